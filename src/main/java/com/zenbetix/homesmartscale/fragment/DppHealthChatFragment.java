/*
 * Fetches chat-page HTML for the stored participant id and shows it in a WebView. onCreateView
 * reads PARTICIPANT_ID, opens a loading dialog, and calls loadChat, which enqueues a Retrofit
 * request. A successful response loads the HTML, and the dialog closes when the page finishes
 * rendering. A rejected response or a failed request closes the dialog at once and shows an error
 * dialog whose OK returns to HomeFragment and resets the host activity's drawer and bottom menu.
 */
package com.zenbetix.homesmartscale.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.api.ApiClient;
import com.zenbetix.homesmartscale.api.ApiService;
import com.zenbetix.homesmartscale.api.model.DppChatResponse;
import com.zenbetix.homesmartscale.dialog.MessageDialog;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.CommonUtil;

/***
 * Menu screen offers the option to join the chat, its loads the chat screen in web view.
 */

public class DppHealthChatFragment extends android.support.v4.app.Fragment {

    //Layout resources
    private View rootView;
    private WebView chatWebView = null;
    private android.support.v7.app.AppCompatActivity activity = null;
    /**
     * The dialog is shared between onCreateView and the callbacks, and whichever path ends the
     * load dismisses it.
     */
    private ProgressDialog progressDialog;

    //Other variables
    private String participantId;
    private AppPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        TextView tv = (TextView) ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.title_text);
        tv.setText(R.string.action_dpp_health_chat);

        activity = (android.support.v7.app.AppCompatActivity) getActivity();
        preferences = new AppPreferences(activity);
        //Get the participant id from the storage.
        if (preferences != null) {
            // A missing id yields "", which is still sent to the API.
            participantId = preferences.getString("PARTICIPANT_ID", "");
        }
        rootView = inflater.inflate(R.layout.fragment_dpp_healthchat, container, false);
        // The dialog is shown before the request so that it covers the whole network round trip.
        progressDialog = ProgressDialog.show(activity, getResources().getString(R.string.action_dpp_health_chat), "Loading", true);
        loadChat(rootView);
        return rootView;
    }

    /**
     * Load the chat screen.
     *
     * @param v
     */
    private void loadChat(final View v) {
        chatWebView = (WebView) v.findViewById(R.id.dppHealthChat);
        // Retrofit's enqueue runs the request in the background and delivers the callbacks on
        // Android's main thread, so the callbacks can touch views directly.
        retrofit2.Call<DppChatResponse> call = ApiClient.getRetrofit().create(ApiService.class).getDppChat(participantId);
        call.enqueue(new retrofit2.Callback<DppChatResponse>() {
            @Override
            public void onResponse(retrofit2.Call<DppChatResponse> call, retrofit2.Response<DppChatResponse> response) {
                String status = "Success";
                DppChatResponse resp = null;
                // Success needs both an HTTP success code and a status field equal to "Success"
                // ignoring case, so "SUCCESS" passes and any other status goes to the error
                // dialog.
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase(status)) {
                    resp = response.body();
                    String htmlData = resp.getDppChatHtmlData();
                    // The HTML is loaded from a string with a null base URL, so it is not tied to
                    // any server address.
                    chatWebView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
                    // The client is attached right after the load starts; the dialog is dismissed
                    // only when onPageFinished fires.
                    chatWebView.setWebViewClient(new WebViewClient() {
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
                    // The dialog is dismissed first, and if the fragment was detached while
                    // waiting, the method returns before getResources, which needs an attached
                    // fragment.
                    if (!isAdded()) return;
                    // OK on this dialog sends the user back to HomeFragment and resets drawer item
                    // 0 and the bottom menu styles.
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
            public void onFailure(retrofit2.Call<DppChatResponse> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (!isAdded()) return;
                // Only a connection failure naming the API host matches this check; any other
                // failure is reported as a missing internet connection.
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
