/*
 * Pages through a list of weigh-ins, building each page as either a full-screen photo card or a
 * summary card with a weight or body-fat panel. instantiateItem decrypts the stored value with
 * StringCipher and compares it through CommonUtil against the first value kept in AppConstants. It
 * then picks the arrow and the lost or gained text from that result and from the difference text
 * read in AppConstants. Static flags in ProgressFragment choose which panel a summary page shows,
 * and a page click clears one of them before calling the PageClickListener. getItemPosition
 * returns POSITION_NONE, so replaceWeighIns rebuilds every page.
 */
package com.zenbetix.homesmartscale.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.StringCipher;
import com.zenbetix.homesmartscale.model.WeighInInfo;
import com.zenbetix.homesmartscale.fragment.ProgressFragment;
import com.zenbetix.homesmartscale.util.AppConstants;
import com.zenbetix.homesmartscale.util.CommonUtil;

import java.util.List;

public class ProgressPagerAdapter extends PagerAdapter {

	/**
	 * Null until setWeighIns or replaceWeighIns is called; until then getCount reports 0.
	 */
	private List<WeighInInfo> weighIns = null;
	private LayoutInflater inflater;
	public String defaultText = "";
	/**
	 * Fixed at construction: true builds the full-page photo layout, false builds the summary
	 * card.
	 */
	boolean fullPage;
	/**
	 * Attached only to the summary card's background image, which carries its page position as a
	 * tag.
	 */
	public View.OnClickListener clickListener;
	Context context;

	public ProgressPagerAdapter(Context context, boolean isFullPage, View.OnClickListener inClickListener) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.fullPage = isFullPage;
		clickListener = inClickListener;
	}

	/**
	 * Swaps the list without notifying the pager, unlike replaceWeighIns.
	 */
	public void setWeighIns(List<WeighInInfo> weighIns) {
		this.weighIns = weighIns;
	}

	@Override
	public int getCount() {
		return weighIns == null ? 0 : weighIns.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		Log.i("ScaleApp", "destroyItem() [position: " + position + "]"
				+ " childCount:" + container.getChildCount());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View itemView = null;
		// position must be below getCount, so the list must be set before the pager asks for
		// pages.
		WeighInInfo info = weighIns.get(position);
		try {
			
			if(info != null && fullPage) {
				itemView = inflater.inflate(
					R.layout.fragment_progress_full_page_image_inflatar, container,
					false);
				ImageView participantImage = (ImageView) itemView.findViewById(R.id.imgFpParticipantImage);
				TextView weighInDate = (TextView) itemView.findViewById(R.id.lblFpWeighInDate);
				TextView weightView = (TextView) itemView.findViewById(R.id.lblFpWeight);
				ImageView weightStatusImage = (ImageView) itemView.findViewById(R.id.imgFbWeightStatusSymbol);
				TextView weightLost = (TextView) itemView.findViewById(R.id.lblFpWGLValue);
				TextView poundsLost = (TextView) itemView.findViewById(R.id.lblFpWGLStatusText);

				// decodeImage returns null when the weigh-in has no image.
				participantImage.setImageBitmap(decodeImage(info.getImage()));

				weighInDate.setText(info.getWeighinDateCustomString());

				String weight = info.getWeight();
				if(weight != null && !weight.isEmpty()) {
					// The decrypted text must parse as a number for Double.valueOf below;
					// otherwise the exception ends up in the catch at the end of the build.
					weight = StringCipher.decrypt(weight);
				} else {
					weight = "N/A";
				}
				weightView.setText(weight);

				// A weigh-in with no weight arrives here as "N/A" and shows no change.
				if(!weight.equals("N/A")) {
				Double weightValue = Double.valueOf(weight);

				// The compare uses this weigh-in's value, while the text shown is read from
				// AppConstants.weightDifference after the call.
				if(CommonUtil.storeWeightDifference(AppConstants.firstWeight, weightValue.doubleValue())){
					// On the true branch, an empty or "0.0" difference sets nothing, so the arrow
					// and the texts keep their layout defaults.
					if(!AppConstants.weightDifference.isEmpty() && !AppConstants.weightDifference.equalsIgnoreCase("0.0")){
						weightStatusImage.setImageResource(R.drawable.green_arrow_down);
						weightLost.setText(AppConstants.weightDifference);
						poundsLost.setText(context.getString(R.string.pounds_lost));
					}
				}else{
					// A false result with "0.0" means no change: the value and the lost text show,
					// with no arrow set.
					if(!AppConstants.weightDifference.isEmpty() && AppConstants.weightDifference.equalsIgnoreCase("0.0")){
						weightLost.setText(AppConstants.weightDifference);
						poundsLost.setText(context.getString(R.string.pounds_lost));
					}else{
						weightStatusImage.setImageResource(R.drawable.red_arrow_up);
						weightLost.setText(AppConstants.weightDifference);
						poundsLost.setText(context.getString(R.string.pounds_gained));
					}
				}
				}
			}
			else if (info != null) {
				itemView = inflater.inflate(
						R.layout.fragment_progress_inflatar, container, false);
				
				TextView bodyWeightTextView = (TextView) itemView.findViewById(R.id.lblBodyWeight);
				TextView bodyfatTextView = (TextView) itemView.findViewById(R.id.lblBodyFat);
				TextView lblGLWeight = (TextView) itemView.findViewById(R.id.lblGLWeight);
				TextView gLWeightStatusTextView = (TextView) itemView.findViewById(R.id.lblGLWeightStatus);
				ImageView weightStatusImgView = (ImageView) itemView.findViewById(R.id.imgWeightStatus);
				ImageView fatStatusImgView = (ImageView) itemView.findViewById(R.id.imgFGLStatus);
				TextView fatStatusTextView = (TextView) itemView.findViewById(R.id.lblFGLStatus);
				LinearLayout weightDetailsLayout = (LinearLayout) itemView.findViewById(R.id.layoutWeightDetails);
				LinearLayout fatDetailsLayout = (LinearLayout) itemView.findViewById(R.id.layoutFatDetails);
				
				ImageView imageBackground = (ImageView) itemView.findViewById(R.id.image_background);
				imageBackground.setImageBitmap(decodeImage(info.getImage()));
				if(imageBackground != null){
					// The tag lets the shared clickListener tell which page was tapped.
					imageBackground.setTag(position);

					if(clickListener != null){
						imageBackground.setOnClickListener(clickListener);
					}
				}
			
				if(info != null){

					// Both static flags must be true to show the body-fat panel instead of the
					// weight panel. Its difference is AppConstants.bodyFatDifference followed by a
					// percent sign.
					if(ProgressFragment.isBodyFatTrend && ProgressFragment.isBodyFatChartShown){

						fatDetailsLayout.setVisibility(View.VISIBLE);
						weightDetailsLayout.setVisibility(View.GONE);

						String bodyfatValue = info.getBodyFat();
						if(bodyfatValue != null && !bodyfatValue.isEmpty()) {
							bodyfatValue = StringCipher.decrypt(bodyfatValue);

							// As in the weight panel, the result picks the arrow, and the
							// difference text comes from AppConstants after the call.
							if(CommonUtil.storeBodyFatDifference(AppConstants.firstBodyFat, Double.valueOf(bodyfatValue).doubleValue())){
								if(!AppConstants.bodyFatDifference.isEmpty()){
									fatStatusImgView.setImageResource(R.drawable.green_arrow_down);
									fatStatusTextView.setText(AppConstants.bodyFatDifference + "%");
								}
							}else{

								if(!AppConstants.bodyFatDifference.isEmpty() && AppConstants.bodyFatDifference.equalsIgnoreCase("0.0")){
									// Resource 0 clears the arrow when the body fat did not
									// change.
									fatStatusImgView.setImageResource(0);
									fatStatusTextView.setText(AppConstants.bodyFatDifference + "%");
								}else{
									fatStatusImgView.setImageResource(R.drawable.red_arrow_up);
									fatStatusTextView.setText(AppConstants.bodyFatDifference + "%");
								}
							}
						}else{
							bodyfatValue = "N/A";	
						}
						bodyfatTextView.setText(bodyfatValue);

					}else{

						String weight = info.getWeight();
						if(weight != null && !weight.isEmpty()) {
							weight = StringCipher.decrypt(weight);

							Double weightValue = Double.valueOf(weight);

							// Same three outcomes as the full page: a green arrow with lost text,
							// no arrow for "0.0", or a red arrow with gained text.
							if(CommonUtil.storeWeightDifference(AppConstants.firstWeight, weightValue.doubleValue())){
								if(!AppConstants.weightDifference.isEmpty()){
									lblGLWeight.setText(AppConstants.weightDifference);
									weightStatusImgView.setImageResource(R.drawable.green_arrow_down);
									gLWeightStatusTextView.setText(context.getString(R.string.pounds_lost));
								}
							}else{
								if(!AppConstants.weightDifference.isEmpty() && AppConstants.weightDifference.equalsIgnoreCase("0.0")){
									lblGLWeight.setText(AppConstants.weightDifference);
									gLWeightStatusTextView.setText(context.getString(R.string.pounds_lost));
								}else{
									weightStatusImgView.setImageResource(R.drawable.red_arrow_up);
									lblGLWeight.setText(AppConstants.weightDifference);
									gLWeightStatusTextView.setText(context.getString(R.string.pounds_gained));
								}
							}
						}else{
							weight = "N/A";
						}
						bodyWeightTextView.setText(weight);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// a page that failed to build is not added to the pager
			return itemView;
		}

		try {
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing the flag before notifying makes pages built afterwards show the
					// weight panel.
					ProgressFragment.isBodyFatTrend = false;
					if (listener != null) listener.onPageClick(position);
				}
			});

			((ViewPager) container).addView(itemView);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return itemView;
	}

	public interface PageClickListener {
		public void onPageClick(int position);
	}

	/**
	 * May be null, in which case a page click only clears the flag.
	 */
	PageClickListener listener;
	public void setListener(PageClickListener listener) {
		this.listener = listener;
	}

	/**
	 * notifyDataSetChanged together with POSITION_NONE makes the pager rebuild every page from the
	 * new list.
	 */
	public void replaceWeighIns(List<WeighInInfo> weighIns) {
		this.weighIns = weighIns;
		notifyDataSetChanged();
	}
	
	public Bitmap decodeImage(String image)
	{
		Bitmap bm = null;

		// A weigh-in sent without a photo has no image, so no bitmap.
		if (image == null)
			return bm;
		// Decoded with Base64.DEFAULT. BitmapFactory returns null when the bytes are not an image
		// it can read.
		byte[] imageBytes = Base64.decode(image, Base64.DEFAULT);
		
		bm = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			
		return bm;
	}

	@Override
	public int getItemPosition(Object object) {
	  // Every page counts as changed, so the pager destroys and recreates all of them on each
	  // notifyDataSetChanged.
	  return POSITION_NONE;
	}
}
