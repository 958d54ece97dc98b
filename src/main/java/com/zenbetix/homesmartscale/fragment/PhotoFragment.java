/*
 * Shows a full-screen dialog that pages through all stored weigh-ins, newest first, starting at
 * the page passed under KEY_POSITION. initViews loads the weigh-ins from Realm into a
 * ProgressPagerAdapter and wires next and previous arrows whose visibility follows the current
 * page. When the selected page's weigh-in has isNullImageSent below 1, onPageSelected collects up
 * to ten pending weigh-in ids, and downloadImages fetches their images, stores each one in Realm,
 * marks it sent and reloads the pager at the same page. The action bar is hidden in onCreate and
 * shown again in onDestroy.
 */
package com.zenbetix.homesmartscale.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.adapter.ProgressPagerAdapter;
import com.zenbetix.homesmartscale.api.ApiClient;
import com.zenbetix.homesmartscale.api.ApiService;
import com.zenbetix.homesmartscale.api.model.ParticipantWeighInIds;
import com.zenbetix.homesmartscale.api.model.WeighInImage;
import com.zenbetix.homesmartscale.api.model.WeighInImagesResponse;
import com.zenbetix.homesmartscale.database.DatabaseHelper;
import com.zenbetix.homesmartscale.model.WeighInInfo;
import com.zenbetix.homesmartscale.prefs.AppPreferences;

import io.realm.Sort;

import java.util.List;

public class PhotoFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener {

	/**
	 * Static, so it is shared by every instance and outlives this dialog; it is set true on each
	 * page selection.
	 */
	public static boolean userNavigated;
	private ViewPager viewPager;
	private TextView closeLabel;
	private View rootView;
	/**
	 * startPosition comes from the arguments; currentPage records the last selected page so the
	 * pager can return to it after the adapter is reloaded.
	 */
	private int startPosition = 0, currentPage = 0;
	private ImageView nextButton,previousButton;
	List<WeighInInfo> weighIns = null;
	/**
	 * Holds the weigh-ins with isNullImageSent equal to 0, queried again on each page selection
	 * that needs images.
	 */
	private List<WeighInInfo> nullImageWeighIns = null;
	private PhotoCallback listener;
	private ProgressPagerAdapter adapter;
	private AppPreferences prefs;
	private ProgressDialog progressDialog;

	/** Interface for Photo Callback */
	public interface PhotoCallback {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().hide();
		
		// getArguments must be non-null here; a missing KEY_POSITION gives position 0.
		startPosition = this.getArguments().getInt("KEY_POSITION");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_photo, container, false);

		// initialize the layout views
		initViews(rootView);

		return rootView;
	}

	/**
	 * Method to reference Android Widgets from layout file and do required
	 * initializations.
	 */
	private void initViews(View rootLayout) {

		viewPager = (ViewPager) rootLayout.findViewById(R.id.imgPhotoViewer);
		
		closeLabel = (TextView) rootLayout.findViewById(R.id.lblClose);
		nextButton = (ImageView) rootLayout.findViewById(R.id.fp_next);
		previousButton = (ImageView) rootLayout.findViewById(R.id.fp_previous);
		
		// Sorted newest first, so page 0 is the latest weigh-in.
		weighIns = DatabaseHelper.getRealm().where(WeighInInfo.class).findAllSorted("weighinDate", Sort.DESCENDING);
		
		adapter = new ProgressPagerAdapter(this.getContext(), true, null);
		
		// The next arrow starts visible only when there are two or more pages; the previous arrow
		// keeps its layout visibility until a swipe or click changes it.
		if (weighIns != null && weighIns.size() > 1) {
			nextButton.setVisibility(View.VISIBLE);   
		}
		adapter.setWeighIns(weighIns);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(startPosition);

		// The anonymous listeners set below replace this one on both arrows, so onClick in this
		// class handles only the close label.
		closeLabel.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
        
		prefs = new AppPreferences(getContext());
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			 int currentPosition = viewPager.getCurrentItem();
			 int pos = viewPager.getCurrentItem();

				// Moves forward one page only when a later page exists, and reveals the previous
				// arrow after the move.
				if(pos+1 < adapter.getCount()){
					viewPager.setCurrentItem(pos + 1, true);
					if(previousButton.getVisibility() == View.INVISIBLE){
						previousButton.setVisibility(View.VISIBLE);
					}
				}
				// The arrow hides when the step lands on the last page. For example, with
				// adapter.getCount() at 5 and pos at 3, pos+1 is 4, which equals 5-1.
				if ((pos+1) == adapter.getCount()-1) {
					nextButton.setVisibility(View.INVISIBLE);
					if(previousButton.getVisibility() == View.INVISIBLE){
						previousButton.setVisibility(View.VISIBLE);
					}
				}else if(currentPosition == adapter.getCount()){
					nextButton.setVisibility(View.INVISIBLE);

				}    
			}
		});
		previousButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				 // Steps back one page and shows the next arrow. Landing on page 0 hides the
				 // previous arrow; for example, pos 1 gives pos-1 of 0.
				 int pos = viewPager.getCurrentItem();								
					if(pos-1 < adapter.getCount()){
						viewPager.setCurrentItem(pos - 1, true);
						if(nextButton.getVisibility() == View.INVISIBLE){
							nextButton.setVisibility(View.VISIBLE);
						}
					}
					if (pos-1 == 0 ) {
						viewPager.setCurrentItem(pos - 1, true);
						previousButton.setVisibility(View.INVISIBLE);
						if(nextButton.getVisibility() == View.INVISIBLE){
							nextButton.setVisibility(View.VISIBLE);
						}
					}
				
			}
		}); 
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the previous arrow in step with swipes: it is hidden on page 0 and shown
                // on any later page.
                if(position > 0 && previousButton != null && previousButton.getVisibility() == View.INVISIBLE)
                    previousButton.setVisibility(View.VISIBLE);

                if(position == 0 && previousButton != null && previousButton.getVisibility() == View.VISIBLE)
                    previousButton.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onPageSelected(int position) {
                currentPage = position;
                userNavigated = true;

                // Images are requested only when the selected weigh-in is still marked with
                // isNullImageSent below 1, yet the request covers all such weigh-ins, not just
                // this page.
                if(weighIns != null && position < weighIns.size()) {
                    if(weighIns.get(position).getIsNullImageSent() < 1) {
                        // weigh-ins whose images have not been downloaded yet
                        nullImageWeighIns = DatabaseHelper.getRealm().where(WeighInInfo.class).equalTo("isNullImageSent", 0).findAll();

                        int total = 0;

                        if(nullImageWeighIns != null) {
                            total = nullImageWeighIns.size();
                        }

                        ParticipantWeighInIds participantWeighInIds = new ParticipantWeighInIds();

                        try {
                            String participantId = "";
                            String weighInIds = "";

                            if (prefs != null) {
                                participantId = prefs.getString("PARTICIPANT_ID", "");
                            }

                            // The participant id is set only when one is stored; otherwise the
                            // request is sent without it.
                            if (participantId != null && !participantId.isEmpty()) {
                                participantWeighInIds.setParticipantId(participantId);
                            }

                            if (nullImageWeighIns != null && nullImageWeighIns.size() > 0) {

                                // With ten or more pending weigh-ins only the first ten ids are
                                // sent. The loop appends an id and a comma for indices 0 to 8,
                                // then at index 9 appends the last id with no comma and stops. For
                                // example, 12 pending gives ten ids and nine commas, while 3
                                // pending gives all three comma-separated with none after the
                                // last.
                                boolean isSplitRequired = false;

                                if (nullImageWeighIns.size() >= 10) {
                                    isSplitRequired = true;
                                }

                                for (int i = 0; i < nullImageWeighIns.size(); i++) {
                                    WeighInInfo weighInInfo = nullImageWeighIns.get(i);

                                    if (isSplitRequired) {
                                        if (i == 9) {
                                            weighInIds += weighInInfo.getParticipantWeighInID();
                                            break;
                                        } else
                                            weighInIds += (i == 10) ? weighInInfo.getParticipantWeighInID() + "" :
                                                    (weighInInfo.getParticipantWeighInID() + ",");
                                    } else {
                                        weighInIds += (i == (nullImageWeighIns.size() - 1)) ? weighInInfo.getParticipantWeighInID() + "" :
                                                (weighInInfo.getParticipantWeighInID() + ",");
                                    }
                                }


                                participantWeighInIds.setWeighinIds(weighInIds);
                            }

                            // Also runs when nothing was collected, in which case the request
                            // carries no weigh-in ids.
                            downloadImages(participantWeighInIds);

                        } catch (Exception e) {
                            // Any exception from building or starting the request is only printed.
                            e.printStackTrace();
                        }

                    }
                }
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
	}

    /**
     * Shows an indeterminate progress dialog and then enqueues the image request; every path of
     * the callback dismisses the dialog.
     */
    private void downloadImages(ParticipantWeighInIds requestData) {

        progressDialog = ProgressDialog.show(getContext(), "Downloading images", "Loading", true);

        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);

        retrofit2.Call<WeighInImagesResponse> responseCall = apiService.getWeighinImages(requestData);

        responseCall.enqueue(new retrofit2.Callback<WeighInImagesResponse>() {
            @Override
            public void onResponse(retrofit2.Call<WeighInImagesResponse> call, retrofit2.Response<WeighInImagesResponse> response) {
                try {
                    int responseCode = response.code();

                    if (response.isSuccessful() && responseCode == 200) {
                        WeighInImagesResponse imagesResponse = response.body();

                        if(imagesResponse != null) {

                            if(imagesResponse != null && imagesResponse.getWeighinImages() != null && imagesResponse.getWeighinImages().size() > 0) {

                                List<WeighInImage> wImages = imagesResponse.getWeighinImages();
                                WeighInInfo weighInInfo = null;

                                for (WeighInImage weighInImage : wImages) {

                                    // Each image is written in its own transaction. The stored
                                    // weigh-in with the matching participantWeighInID gets the
                                    // image and isNullImageSent 1, so later page selections no
                                    // longer ask for it.
                                    DatabaseHelper.getRealm().beginTransaction();
                                    weighInInfo = DatabaseHelper.getRealm().where(WeighInInfo.class).equalTo("participantWeighInID", weighInImage.getWeighinId()).findFirst();
                                    weighInInfo.setImage(weighInImage.getWeighinImage());
                                    weighInInfo.setIsNullImageSent(1);
                                    DatabaseHelper.getRealm().copyToRealm(weighInInfo);
                                    DatabaseHelper.getRealm().commitTransaction();
                                }

                                // get latest weighins data and refresh list
                                weighIns = DatabaseHelper.getRealm().where(WeighInInfo.class).findAllSorted("weighinDate", Sort.DESCENDING);

                                if (weighIns != null && weighIns.size() > 0 && adapter != null) {
                                    adapter.replaceWeighIns(weighIns);
                                    viewPager.setCurrentItem(currentPage, false);
                                }
                            }
                        }

                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }

                }catch(Exception e) {
                    // An exception while storing images, such as a returned id with no stored
                    // weigh-in, ends here and only dismisses the dialog.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<WeighInImagesResponse> call, Throwable t) {
                progressDialog.dismiss();
            }
        });


    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	
	@Override
	public void onClick(View v) {
		
		// Calling onDestroy directly shows the action bar again; the fragment tagged "dialog" is
		// then dismissed if one is found.
		onDestroy();
		android.support.v4.app.Fragment frag  = getFragmentManager().findFragmentByTag("dialog");
		if(frag != null) 
			((android.support.v4.app.DialogFragment)frag).dismiss();
			
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Restores the action bar hidden in onCreate, which needs getActivity to still return an
		// AppCompatActivity at this point.
		super.onDestroy();
		
		((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().show();
	}
		
}
