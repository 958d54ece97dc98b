/*
 * Shows either an upgrade prompt or a rewards page fetched from the server. onCreateView reads
 * company id, subscription status and participant id from preferences, and initViews uses the
 * first two to choose the branch. Company 121 with status 0 gets the upgrade panel and button,
 * which opens subscription management. Everyone else triggers loadRewards, which shows a blocking
 * progress dialog, requests the RewardPyramid for the participant and renders its HTML in the
 * WebView. Error replies and failures show a MessageDialog whose positive button returns to
 * HomeFragment.
 */
package com.zenbetix.homesmartscale.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.api.ApiClient;
import com.zenbetix.homesmartscale.api.ApiService;
import com.zenbetix.homesmartscale.api.model.RewardPyramid;
import com.zenbetix.homesmartscale.dialog.MessageDialog;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.AppConstants;
import com.zenbetix.homesmartscale.util.CommonUtil;

public class RewardsFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

		
	private WebView webView                  = null;
	private android.support.v7.app.AppCompatActivity activity = null;
	private View rootView                    = null;
	private TextView lblSubscription         = null;
	private Button btnUpgrade                = null;
	private AppPreferences preferences       = null;
	private LinearLayout layoutParent        = null;
	private LinearLayout layoutChild         = null;
	private String participantId             = null;
	private int companyId                    = 0;
	/**
	 * Must appear word for word in R.string.subscription_rewards. If it does not, indexOf gives -1
	 * and setSpan throws.
	 */
	private String subscriptionText          = "cash rewards every 90 days for losing weight!";
	/**
	 * 0 both when the key is missing and when it is stored as 0; only 0 counts as unsubscribed.
	 */
	private int subscriptionStatus           = 0;
	private ProgressDialog progressDialog    = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		TextView title = (TextView) ((android.support.v7.app.AppCompatActivity)getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.title_text);
		title.setText(R.string.action_rewards);
		
		activity = (android.support.v7.app.AppCompatActivity) getActivity();
		preferences = new AppPreferences(activity);
		rootView = inflater.inflate(R.layout.fragment_rewards, container, false);
		
		if (preferences != null)
		{
			String companyIdString = preferences.getString("LOGGED_USERS_COMPANY_ID", "");
			subscriptionStatus     = preferences.getInt("SUBSCRIPTION_STATUS",0);
			participantId          = preferences.getString("PARTICIPANT_ID", "");
			
			// An empty value leaves companyId at 0, which never matches 121. A non-numeric value
			// makes parseInt throw.
			if ((companyIdString != null) && !companyIdString.isEmpty())
				companyId = Integer.parseInt(companyIdString);
		}
		
		initViews(rootView);
		return rootView;
    }

	private void initViews(View rootView)
	{
		layoutParent = (LinearLayout) rootView.findViewById(R.id.layoutRewardsParent);
		layoutChild  = (LinearLayout) rootView.findViewById(R.id.layoutRewardsChild);
		webView      = (WebView) rootView.findViewById(R.id.webRewardsPyramid);

		// Only this pairing shows the upgrade panel; the rewards layout keeps its default
		// visibility.
		if ((companyId == 121) && (subscriptionStatus == 0))
		{
			btnUpgrade = (Button) rootView.findViewById(R.id.btnRewardsUpgradeNow);
			btnUpgrade.setOnClickListener(this);
			SpannableStringBuilder rewardsText = new SpannableStringBuilder(getResources().getString(R.string.subscription_rewards));
	        StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
	        String rewards= activity.getResources().getString(R.string.subscription_rewards);
	        // Bolds the first occurrence. Example: if the 45-character phrase starts at index 20,
	        // the span covers 20 to 65.
	        if (rewardsText != null)
	        	rewardsText.setSpan(boldSpan, rewards.indexOf(subscriptionText), rewards.indexOf(subscriptionText) + String.valueOf(subscriptionText).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        
	        lblSubscription = (TextView)rootView.findViewById(R.id.lblRewardSubscription);
	        lblSubscription.setText(rewardsText);
		}
		else
		{
			// Swaps the upgrade panel for the rewards panel. The plain WebViewClient keeps any
			// link inside this view, and the transparent background shows app_bg.
			loadRewards();
			
	        layoutChild.setVisibility(LinearLayout.VISIBLE);
			layoutParent.setVisibility(LinearLayout.GONE);
			
			webView.getSettings().setJavaScriptEnabled(true);
			webView.clearCache(true);
		    webView.clearHistory();
		    webView.setWebViewClient(new WebViewClient());
			webView.setBackgroundResource(R.drawable.app_bg);
		    webView.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	private void loadRewards()
	{
		// Indeterminate and not cancelable. Each branch below dismisses it, either at once or when
		// the page finishes loading.
		progressDialog= ProgressDialog.show(activity, getResources().getString(R.string.action_rewards), "Loading",true);
      		
		ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
		retrofit2.Call<RewardPyramid> callEndPoint = apiService.getRewardPyramid(participantId);
		callEndPoint.enqueue(new retrofit2.Callback<RewardPyramid>() 
		{
		
		@Override
		public void onResponse(retrofit2.Call<RewardPyramid> call, retrofit2.Response<RewardPyramid> response)
		{
			// Only a 200 is parsed; any other code goes to the server-unavailable dialog.
			if (response.code() == 200)
			{	
				
				RewardPyramid body = response.body();
				String status      = body.getStatus();
				
				if (status.equalsIgnoreCase("Success"))
				{	
					// The field is rendered as HTML markup through loadDataWithBaseURL, not opened as a URL.
					String rewardsHtml = body.getRewardsHtml();
					// More than five characters counts as real content; shorter text, for example
					// "", falls back to rendering the body's message instead.
					if(rewardsHtml.length()>5){
						webView.loadDataWithBaseURL(null, rewardsHtml,"text/html", "UTF-8", null);

						// The client is replaced after the load is started, so the dialog closes
						// when the page finishes rendering rather than when the reply arrives.
						webView.setWebViewClient(new WebViewClient() {
							public void onPageFinished(WebView view, String url) {
								if (progressDialog != null)
									progressDialog.dismiss();
							}

						});
						
					}else{
						String message = body.getMessage();
						webView.loadDataWithBaseURL(null, message,"text/html", "UTF-8", null);
						webView.setWebViewClient(new WebViewClient() {
							public void onPageFinished(WebView view, String url) {
								if (progressDialog != null)
									progressDialog.dismiss();
							}
							});}
				}
				else
				{
					if (progressDialog != null)
						progressDialog.dismiss();
					// getResources needs the fragment to be attached, so the dialog is skipped
					// once it has been removed.
					if (!isAdded()) return;
					
					new MessageDialog(activity, getResources().getString(R.string.msg_title_unable_to_process), "Unable to process your request. Please try later or call (555)-010-0100.") 
					{
						@Override
						public void onPositiveClick() {
							CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
							((ZenbeTixLauncher) activity).selectDrawerItem(0);
							((ZenbeTixLauncher) activity).resetBottomMenuStyles();
						}
					};
				}
			}
			else
			{
			if (progressDialog != null)
				progressDialog.dismiss();
			
				new MessageDialog(activity, AppConstants.serverUnavailableMessage, "Server unavailable. Please try again later or call (555)-010-0100.") {
					@Override
					public void onPositiveClick() {
						CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
						((ZenbeTixLauncher) activity).selectDrawerItem(0);
						((ZenbeTixLauncher) activity).updateMenuSelection();
					}
				};
			}
		}
		
		@Override
		public void onFailure(retrofit2.Call<RewardPyramid> call, Throwable t)
		{
			if (progressDialog != null)
				progressDialog.dismiss();
			if (!isAdded()) return;
			
			// String.valueOf turns a null message into "null", so contains() cannot throw. A
			// connect failure to this one host is treated as the server being down; any other
			// failure is reported as no internet.
			if (String.valueOf(t.getMessage()).contains("failed to connect to api.backend.example"))
			{
				new MessageDialog(activity, AppConstants.serverUnavailableMessage, "Server unavailable. Please try again later or call (555)-010-0100.") {
					@Override
					public void onPositiveClick() {
						CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
						((ZenbeTixLauncher) activity).selectDrawerItem(0);
						((ZenbeTixLauncher) activity).updateMenuSelection();
					}
				};
			}
			else
			{
				new MessageDialog(activity, getResources().getString(R.string.msg_title_internet_connection_error), "It appears your device is not connected to the internet. Please connect to the Internet and try again.") 
				{
					@Override
					public void onPositiveClick() {
						CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame, "HomeFragment");
						((ZenbeTixLauncher) activity).selectDrawerItem(0);
						((ZenbeTixLauncher) activity).updateMenuSelection();
					}
				};
			}
		}
	});
	}

	@Override
	public void onClick(View view) {
		
		switch(view.getId())
		{
			case R.id.btnRewardsUpgradeNow:
			     // Also selects drawer item 10 and hides the bottom menu while subscriptions are
			     // managed.
			     CommonUtil.showFragment(activity, new ManageSubscriptionFragment(), R.id.content_frame, "ManageSubscription");
			     ((ZenbeTixLauncher) activity).selectDrawerItem(10);
			     ((ZenbeTixLauncher) activity).setBottomMenuVisible(false);
			     ((ZenbeTixLauncher) activity).resetBottomMenuStyles();
		         break;
		}
	}
}
