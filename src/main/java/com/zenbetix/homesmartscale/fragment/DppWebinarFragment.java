/*
 * Fetches webinar-video HTML for the stored participant id and plays it in a WebView. onCreateView
 * reads PARTICIPANT_ID, shows a loading dialog, and calls loadWebinar. loadWebinar configures the
 * WebView for scripts and DOM storage, then enqueues a Retrofit request. A successful response is
 * written to nutrition.html in app storage, its path is kept in AppConstants.nutritionPagePath,
 * and it is loaded by file URL, with the dialog closing when the page finishes. Errors close the
 * dialog and show a message whose OK returns to HomeFragment.
 */
package com.zenbetix.homesmartscale.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.api.ApiClient;
import com.zenbetix.homesmartscale.api.ApiService;
import com.zenbetix.homesmartscale.api.model.DppVideoResponse;
import com.zenbetix.homesmartscale.dialog.MessageDialog;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.AppConstants;
import com.zenbetix.homesmartscale.util.CommonUtil;

/***
 * Show the webinar video.
 */
public class DppWebinarFragment extends android.support.v4.app.Fragment {

    //Layout resources
    private View rootView;
    private WebView webinarWebView = null;
    private android.support.v7.app.AppCompatActivity activity = null;
    /**
     * The dialog is dismissed by whichever callback ends the load: page finished, rejected
     * response or failure.
     */
    private ProgressDialog progressDialog;

    //Other variables
    private String participantId;
    private AppPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        TextView tv = (TextView) ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.title_text);
        tv.setText(R.string.action_dpp_webinar);

        activity = (android.support.v7.app.AppCompatActivity) getActivity();
        preferences = new AppPreferences(activity);
        //Get the participant id from the storage.
        if (preferences != null) {
            // A missing id yields "", which is still sent with the request.
            participantId = preferences.getString("PARTICIPANT_ID", "");
        }
        rootView = inflater.inflate(R.layout.fragment_dpp_webinar, container, false);
        // The dialog is shown before loadWebinar so that it covers both the request and the page
        // render.
        progressDialog = ProgressDialog.show(activity, getResources().getString(R.string.action_dpp_webinar), "Loading", true);
        loadWebinar(rootView);
        return rootView;
    }

    private void loadWebinar(final View v) {
        webinarWebView = (WebView) v.findViewById(R.id.dppWebinr);
        // A WebChromeClient lets the page's JavaScript UI callbacks, such as alerts, be handled
        // inside this WebView.
        webinarWebView.setWebChromeClient(new WebChromeClient());
        // Scripts and DOM storage are turned on so the webinar page can run its player code.
        webinarWebView.getSettings().setJavaScriptEnabled(true);
        webinarWebView.getSettings().setDomStorageEnabled(true);
        // The page is loaded from a file URL, and these settings stop it from reading other files
        // or cross-origin content through that URL.
        webinarWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        webinarWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // The cache and history are cleared before each load so that a page shown earlier is not
        // reused.
        webinarWebView.clearCache(true);
        webinarWebView.clearHistory();

        retrofit2.Call<DppVideoResponse> call = ApiClient.getRetrofit().create(ApiService.class).getDppVideo(participantId);
        call.enqueue(new retrofit2.Callback<DppVideoResponse>() {
            @Override
            public void onResponse(retrofit2.Call<DppVideoResponse> call, retrofit2.Response<DppVideoResponse> response) {
                String status = "Success";
                DppVideoResponse resp = null;
                // Success needs an HTTP success code and a status equal to "Success" ignoring
                // case; anything else shows the error dialog.
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase(status)) {
                    resp = response.body();
                    // The full HTML is logged at debug level under the ScaleApp tag.
                    Log.d("ScaleApp", "Response: " + resp.getDppVideoHtmlData());
                    String htmlData = resp.getDppVideoHtmlData();
                    // Write the html to internal storage and load it from there
                    CommonUtil.writeFile(activity.getApplicationContext(), "nutrition.html", htmlData);
                    AppConstants.nutritionPagePath = activity.getApplicationContext().getFilesDir() + "/nutrition.html";
                    webinarWebView.loadUrl("file:///" + AppConstants.nutritionPagePath);
                    // The client is attached after loadUrl starts, and the dialog closes when
                    // onPageFinished fires.
                    webinarWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // If the fragment was detached while the request was in flight, the method
                    // returns before getResources, which needs an attached fragment.
                    if (!isAdded()) return;
                    // OK on this dialog replaces the screen with HomeFragment and resets drawer
                    // item 0 and the bottom menu styles.
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_unable_to_process), "Unable to process your request. Please try later or call (303)-555-0100.") {
                        @Override
                        public void onPositiveClick() {
                            android.support.v4.app.Fragment homeFragment = new HomeFragment();
                            CommonUtil.showFragment(activity, homeFragment, R.id.content_frame, "HomeFragment");
                            ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                            ((ZenbeTixLauncher) activity).resetBottomMenuStyles();
                        }
                    };
                }
            }

            @Override
            public void onFailure(retrofit2.Call<DppVideoResponse> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (!isAdded()) return;
                // Only a connection failure naming the API host counts as the server being
                // unavailable; every other failure is reported as a missing internet connection.
                if (t.getMessage() != null && t.getMessage().contains("failed to connect to api.service.example")) {
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_server_unavailable), "Server unavailable. Please try again later or call (303)-555-0100.") {
                        @Override
                        public void onPositiveClick() {
                            //Redirect to home screen.
                            android.support.v4.app.Fragment homeFragment = new HomeFragment();
                            CommonUtil.showFragment(activity, homeFragment, R.id.content_frame, "HomeFragment");
                            ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                            ((ZenbeTixLauncher) activity).resetBottomMenuStyles();
                        }
                    };
                } else {
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_internet_connection_error), "It appears your device is not connected to the internet. Please connect to the Internet and try again.") {
                        @Override
                        public void onPositiveClick() {
                            //Redirect to home screen.
                            android.support.v4.app.Fragment homeFragment = new HomeFragment();
                            CommonUtil.showFragment(activity, homeFragment, R.id.content_frame, "HomeFragment");
                            ((ZenbeTixLauncher) activity).selectDrawerItem(0);
                            ((ZenbeTixLauncher) activity).resetBottomMenuStyles();
                        }
                    };
                }
            }
        });
    }
}
