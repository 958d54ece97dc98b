/*
 * Builds the home screen, showing a quote view to a logged-in user and a start view with weigh-in
 * and join buttons to everyone else. onCreateView reads stored preferences, pushes pending offline
 * data when a network is available, and then calls initViews. For a logged-in user with a
 * participant id, initViews requests a quote asynchronously and may start an audio download. The
 * quote callbacks write quoteContent and quoteAuthor, and a runnable posted one second later reads
 * those fields to fill the quote views, so the fetched quote appears only if the response arrives
 * within that delay. onClick opens the login or contact-info screen from the start view.
 */
package com.zenbetix.homesmartscale.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.api.ApiClient;
import com.zenbetix.homesmartscale.api.ApiService;
import com.zenbetix.homesmartscale.api.model.QuoteResponse;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.CommonUtil;

import org.json.JSONObject;

/**
 * Main fragment class to display app home screen. Different views can be
 * displayed based on the login status.
 */
public class HomeFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
	private View rootView;
	private AppPreferences prefs;
	private RelativeLayout quoteLayout;
	private LinearLayout appStartLayout;
	private TextView quoteText = null, authorText = null, titleView = null;
	/**
	 * Copied from the LOGGED_IN preference in initViews and decides which of the two layouts is
	 * shown.
	 */
	private boolean loggedIn;
	private ImageView weighInImage = null, joinNowImage = null;
	private android.support.v7.app.AppCompatActivity activity;

	/**
	 * Written by the loadQuote callbacks and parseQuote, and read by the delayed runnable; they
	 * stay empty strings until a response is handled.
	 */
	private String quoteContent = "", quoteAuthor = "", participantId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting activity must be an AppCompatActivity whose action bar has a custom view
		// holding title_text, because initViews sets the title on it.
		titleView = (TextView) ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar()
				.getCustomView().findViewById(R.id.title_text);
		activity = (android.support.v7.app.AppCompatActivity) getActivity();
		prefs = new AppPreferences(activity);

		CommonUtil.applyLocale(activity);

		rootView = inflater.inflate(R.layout.fragment_home, container, false);

		// initialize all widgets
		initViews(rootView);

		hideKeyboard();

        int offlineStatus = prefs.getInt("OFF_LINE_DATA", 0);
        Log.d("SmartScaleApp", "HomeFragment Offline Data Status: "+offlineStatus);

        // An OFF_LINE_DATA value of 1 marks data waiting to be sent. It is pushed only when a
        // network is available; otherwise this method leaves the flag as it is.
        if(offlineStatus == 1 && CommonUtil.isNetworkAvailable(activity.getApplicationContext())) {
            CommonUtil.pushOfflineData(activity, 0);
        }

        // Runs on every view creation, whatever the login state.
        CommonUtil.syncWeighIns();

		return rootView;
	}

	/**
	 * Method to reference Android Widgets from layout file and do required
	 * initializations.
	 */
	private void initViews(final View view1) {
		loggedIn = prefs.getBoolean("LOGGED_IN", false);
		quoteLayout = (RelativeLayout) view1.findViewById(R.id.layout_quote);
		appStartLayout = (LinearLayout) view1
				.findViewById(R.id.layout_appstart);
		quoteText = (TextView) view1.findViewById(R.id.txtQuote);
		authorText = (TextView) view1.findViewById(R.id.txtAuthor);

		// In the logged-in branch the host must be a ZenbeTixLauncher for the cast; drawer item 0
		// is selected and the home title is shown.
		if (loggedIn) {
			((ZenbeTixLauncher) activity).selectDrawerItem(0);

			titleView.setText(R.string.title_activity_home);

			if (prefs != null) {
				participantId = prefs.getString(
						"PARTICIPANT_ID", "");
				if (participantId != null && !participantId.isEmpty()) {
					// Every branch of the loadQuote callbacks dismisses the progress shown here.
					CommonUtil.showProgress(activity, "Loading");
                    if(quoteLayout.getVisibility() == View.VISIBLE) {
                        quoteLayout.setVisibility(View.GONE);
                    }
					// get quote
					loadQuote(participantId);
					// loadQuote only enqueues the request, so these lines show whatever
					// quoteContent and quoteAuthor held before; the delayed runnable below
					// replaces them.
					quoteText.setText(quoteContent);
					authorText.setText("- " + quoteAuthor);

				} else {
					quoteText.setText(getResources().getString(
							R.string.home_screen_quote));
					authorText.setText("-"
							+ getResources().getString(
									R.string.home_screen_author));
				}

                // Audio download runs only while AUDIO_DOWNLOAD_STATUS is 0. Company id 121 also
                // needs a non-zero SUBSCRIPTION_STATUS, while any other id, including 0 when none
                // is stored, starts the download directly. For example, cid 121 with subscription
                // 0 only logs, and cid 45 with subscription 0 downloads.
                int status = prefs.getInt("AUDIO_DOWNLOAD_STATUS", 0);
                String companyId = prefs.getString("LOGGED_USERS_COMPANY_ID", "");
                int subscription = prefs.getInt("SUBSCRIPTION_STATUS", 0);

                int cid = 0;
                if(companyId != null && !companyId.isEmpty())
                    cid = Integer.parseInt(companyId);

                Log.d("SmartScaleApp", "Company ID: "+cid);
                Log.d("SmartScaleApp", "Audio Download : "+status);
                Log.d("SmartScaleApp", "Subscription Status: "+subscription);

                if (status == 0 && loggedIn) {

                    if(cid == 121) {
                        if(subscription == 0) {
                            Log.d("SmartScaleApp", "Audio download not required!");
                        }else {
                            Log.d("SmartScaleApp", "Audio download started!");
                            // start audio download
							new CommonUtil.AudioDownloadTask(activity).execute();
                        }
                    }else {
                        Log.d("SmartScaleApp", "Audio download started!");
                        // start audio download
						new CommonUtil.AudioDownloadTask(activity).execute();
                    }
                }
			}

	        // One second after setup the quote layout is shown again and filled from the fields,
	        // falling back to the default strings while quoteContent is still empty. isAdded
	        // guards against a fragment removed in the meantime, since getResources needs an
	        // attached fragment.
	        new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	if (!isAdded()) return;
	            	quoteLayout.setVisibility(View.VISIBLE);
	            	
	            	// update default quote, if any issue with api response
	    			if (quoteContent == null || quoteContent.isEmpty()) {
		    			quoteText.setText(getResources().getString(R.string.home_screen_quote));
		    			authorText.setText("-" + getResources().getString(R.string.home_screen_author));
	    			} else {
		    			quoteText.setText(quoteContent);
		    			authorText.setText("-" + quoteAuthor);	    			
	    			}
	            }
	        }, 1000);
			
		} else {
			// In the logged-out branch only the start layout is shown, and its two images route
			// their taps to onClick.
			quoteLayout.setVisibility(View.GONE);
			appStartLayout.setVisibility(View.VISIBLE);
			weighInImage = (ImageView) view1.findViewById(R.id.imgWeighIn);
			joinNowImage = (ImageView) view1.findViewById(R.id.imgJoinNow);
			weighInImage.setOnClickListener(this);
			joinNowImage.setOnClickListener(this);
			titleView.setText(R.string.app_name);
		}
	}

	/**
	 * Maps the tapped image to the next screen: weigh-in opens login, and join now clears stored
	 * sign-up data before opening contact info. Any other id leaves fragment null, so nothing is
	 * shown.
	 */
	@Override
	public void onClick(View v) {
		String tag = "";
		android.support.v4.app.Fragment fragment = null;

		switch (v.getId()) {
		
		case R.id.imgWeighIn:
			fragment = new LoginFragment();
			tag = "LoginFragment";
			break;

		case R.id.imgJoinNow:
			fragment = new ContactInfoFragment();
			tag = "ContactInfo";

            if(prefs != null) {
                prefs.clearSignupData();
            }
			break;

		default:
			break;
		}

		if (fragment != null) {
			CommonUtil.showFragment(activity, fragment, R.id.content_frame, tag);
		}
	}

	/**
	 * Needs activity to be set first, as onCreateView does. The keyboard is hidden through the
	 * focused view's window token, so when nothing has focus the method does nothing.
	 */
	public void hideKeyboard() {
		if (activity.getWindow() != null
				&& activity.getWindow().getCurrentFocus() != null
				&& activity.getWindow().getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getWindow()
					.getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Fetches the participant's quote through Retrofit. The response only updates the quote
	 * fields, and display is left to parseQuote or the delayed runnable in initViews.
	 */
	private void loadQuote(String pid) {
		
		ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
		
		retrofit2.Call<QuoteResponse> call = apiService.getQuote(pid);

		call.enqueue(new retrofit2.Callback<QuoteResponse>() {

			@Override
			public void onResponse(retrofit2.Call<QuoteResponse> call,
					retrofit2.Response<QuoteResponse> response) {

				// Only code 200 reads the body: a Success status parses the quote, a Failure
				// status falls back to the defaults, and any other status leaves the fields
				// unchanged.
				if (response.code() == 200) {
					if (response.body().getStatus()
							.equalsIgnoreCase("Success")) {
						// Show quote from API
						parseQuote(response.body().getQuote());

					} else if (isAdded() && response.body().getStatus()
							.equalsIgnoreCase("Failure")) {
						// show default
						quoteContent = getResources().getString(
								R.string.home_screen_quote);
						quoteAuthor = getResources().getString(
								R.string.home_screen_author);
					}
					CommonUtil.dismissProgress();

				} else {
					
					CommonUtil.dismissProgress();
					// Fragment.getResources fails once the fragment is detached, hence the return
					// before loading the defaults.
					if (!isAdded()) return;
					// show default quote
					quoteContent = getResources().getString(
							R.string.home_screen_quote);
					quoteAuthor = getResources().getString(
							R.string.home_screen_author);
				}
			}

			@Override
			public void onFailure(retrofit2.Call<QuoteResponse> call, Throwable t) {
				
				// A network or conversion failure gets the same default quote as a non-200 reply.
				CommonUtil.dismissProgress();
				if (!isAdded()) return;
				// show default quote
				quoteContent = getResources().getString(
						R.string.home_screen_quote);
				quoteAuthor = getResources().getString(
						R.string.home_screen_author);
			}
	    });
	}
	
	// parse string response to nested json to get desired values
	private void parseQuote(String quote) {
		
		// Any parse error or missing key lands in the catch, which shows the default quote in the
		// views without resetting quoteContent and quoteAuthor.
		try {
				
			// The WellnessQuote value is itself a JSON string, so it is parsed a second time
			// before QuoteData is read from it.
			JSONObject responseJson = new JSONObject(quote);
			String data = responseJson.getString("WellnessQuote");
			JSONObject wellnessQuote = new JSONObject(data);
			JSONObject object = wellnessQuote.getJSONObject("QuoteData");
			quoteContent = object.getString("QuoteContent");
			quoteAuthor = object.getString("QuoteAuthor");

			// The author is set here without the dash prefix; the delayed runnable later rewrites
			// both views with it.
			quoteText.setText(quoteContent);
			authorText.setText(quoteAuthor);

		} catch (Exception exception) {
			// show default
			quoteText.setText(getResources().getString(
					R.string.home_screen_quote));
			authorText.setText(getResources().getString(
					R.string.home_screen_author));
		}
		
	}
	
}
