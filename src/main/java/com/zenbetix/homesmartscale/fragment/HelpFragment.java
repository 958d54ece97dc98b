/*
 * Shows help text for the user's company in a WebView. onCreateView sets the title, configures the
 * WebView and opens a progress dialog, then loadHelpContent asks the server for the help HTML for
 * one company id. The HTML is shown with a footer of app version, company id and kiosk id, and the
 * dialog closes when the page finishes. Errors close it and show a dialog leading back to Home.
 */
package com.zenbetix.homesmartscale.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenbetix.homesmartscale.ZenbeTixLauncher;
import com.zenbetix.homesmartscale.R;
import com.zenbetix.homesmartscale.api.ApiClient;
import com.zenbetix.homesmartscale.api.ApiService;
import com.zenbetix.homesmartscale.api.model.HelpResponse;
import com.zenbetix.homesmartscale.dialog.MessageDialog;
import com.zenbetix.homesmartscale.prefs.AppPreferences;
import com.zenbetix.homesmartscale.util.AppConstants;
import com.zenbetix.homesmartscale.util.CommonUtil;

public class HelpFragment extends Fragment {

    private AppCompatActivity activity;
    private WebView webView = null;
    private ProgressDialog progressDialog;
    /**
     * Read from preferences in initWebView with "321" as the default when no kiosk id is stored;
     * it is shown only in the footer.
     */
    private String kioskId = "";
    /**
     * Chosen in loadHelpContent; used both for the request and in the footer.
     */
    private String companyId = "";
    private View rootView;
    private AppPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View actionBarView = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
        TextView titleText = (TextView) actionBarView.findViewById(R.id.title_text);
        titleText.setText(R.string.action_help);
        rootView = inflater.inflate(R.layout.fragment_help, container, false);
        activity = (AppCompatActivity) getActivity();
        initWebView(rootView);
        loadHelpContent();
        return rootView;
    }

    /**
     * Also creates prefs, which loadHelpContent reads, so it must run first. A plain WebViewClient
     * keeps followed links inside this WebView. The progress dialog opened here is dismissed only
     * by the callbacks in loadHelpContent.
     */
    private void initWebView(View rootView) {
        webView = (WebView) rootView.findViewById(R.id.web_help);
        prefs = new AppPreferences(activity);
        if(prefs != null)
            kioskId = prefs.getString("LOGGED_USERS_KIOSK_ID", "321");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // enable javascript
        
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);

        webView.setWebViewClient(new WebViewClient());
        progressDialog = ProgressDialog.show(getContext(),
                getResources().getString(R.string.action_help),"Loading", true);
    }

    private void loadHelpContent() {

        // A logged-in user's company id is preferred; otherwise the one stored under COMPANY_ID is
        // used.
        if(prefs.getBoolean("LOGGED_IN", false)) {
            companyId = prefs.getString("LOGGED_USERS_COMPANY_ID", "");
        }else{
            companyId = prefs.getString("COMPANY_ID", "");
        }
        // An empty id falls back to "121"; a null id passes through unchanged.
        if(companyId != null && companyId.isEmpty()) {
            companyId = "121";
        }
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        retrofit2.Call<HelpResponse> call = apiService.getHelp(companyId, 0);
        call.enqueue(new retrofit2.Callback<HelpResponse>() {

            @Override
            public void onResponse(retrofit2.Call<HelpResponse> call, retrofit2.Response<HelpResponse> response) {
                if (response.isSuccessful() && response.code() == 200) { // Success

                    // The footer is appended to the server's HTML. With company "121" and kiosk
                    // "321" it reads "CID: 121 kid: 321" in bold after the build version.
                    webView.loadDataWithBaseURL(null, response.body().getHelpString() + "<br><br><b>&nbsp;&nbsp;&nbsp;Build Version: " + AppConstants.appVersionName
                            + "&nbsp;&nbsp;CID: " + companyId + "&nbsp;&nbsp; kid: " + kioskId + "&nbsp;</b><br><br>", "text/html", "UTF-8", null);

                    // This client replaces the plain one so the dialog closes when the page is
                    // done.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });

                }else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // getResources needs the fragment to be attached, so once it is detached only
                    // the dismissal happens.
                    if (!isAdded()) return;
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_unable_to_process),
                            "Unable to process your request. Please try later or call (555)-010-0100.") {
                        @Override
                        public void onPositiveClick() {
                            CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame,"HomeFragment");
                            ((ZenbeTixLauncher)activity).selectDrawerItem(0);
                            ((ZenbeTixLauncher)activity).resetBottomMenuStyles();
                        }
                    };
                }
            }

            @Override
            public void onFailure(retrofit2.Call<HelpResponse> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (!isAdded()) return;
                // String.valueOf turns a null message into "null", so a failure without a message
                // gets the connection-error dialog.
                if(String.valueOf(t.getMessage()).contains("failed to connect to services.scale-backend.example")) {
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_server_unavailable),
                            "Server unavailable. Please try again later or call (555)-010-0100.") {
                        @Override
                        public void onPositiveClick() {
                            CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame,"HomeFragment");
                            ((ZenbeTixLauncher)activity).selectDrawerItem(0);
                        }
                    };
                }else{
                    new MessageDialog(activity, getResources().getString(R.string.msg_title_internet_connection_error),
                            "It appears your device is not connected to the internet. Please connect to the Internet and try again.") {
                        @Override
                        public void onPositiveClick() {
                            CommonUtil.showFragment(activity, new HomeFragment(), R.id.content_frame,"HomeFragment");
                            ((ZenbeTixLauncher)activity).selectDrawerItem(0);
                        }
                    };
                }
            }
        });
    }
}
