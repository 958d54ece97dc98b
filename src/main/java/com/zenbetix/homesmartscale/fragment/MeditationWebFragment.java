/*
 * Shows an external page in a dialog fragment with JavaScript enabled, hiding the host's action
 * bar from onCreate until onDestroy shows it again. setupWebView starts the load and shows a
 * progress dialog. The WebViewClient set last keeps followed links inside the WebView, shows the
 * progress dialog again for each one, and dismisses it when a page finishes. onDestroy also
 * dismisses the dialog so it is not left over the activity.
 */
package com.zenbetix.homesmartscale.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbetix.homesmartscale.R;

public class MeditationWebFragment extends DialogFragment {
    private WebView webView;
    private View rootView;
    private android.support.v7.app.AppCompatActivity activity;
    private ProgressDialog progressDialog;

    private WebFragmentCallback callback;

    public interface WebFragmentCallback{
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide the action bar while the page is shown
        ((AppCompatActivity) getActivity())
                .getSupportActionBar().hide();
        // Kept as a field because setupWebView needs it as the context for the progress dialog.
        activity = (AppCompatActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_meditation_web_fragment, container, false);
        setupWebView(rootView);
        return rootView;
    }

    private void setupWebView(View rootView) {
        webView = (WebView) rootView.findViewById(R.id.exploreWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MeditationWebViewClient());
        webView.loadUrl("https://www.jordanblake.example");
        progressDialog = new ProgressDialog(activity);
        // ProgressDialog.show creates and displays a new indeterminate dialog and replaces the
        // instance built on the line above.
        progressDialog = ProgressDialog.show(activity, "Meditation", "Please wait...", true);
        // This client replaces the MeditationWebViewClient set earlier, so these overrides are the
        // ones in effect.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                progressDialog.setMessage("Please wait...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                view.loadUrl(url);
                // Returning true after loading the URL in the same view keeps navigation inside
                // the WebView instead of handing it to another app.
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
            }
        });
    }
    public class MeditationWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no callback reference once it has left the
        // activity.
        this.callback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog exists only after setupWebView runs, so it is checked for null before being
        // dismissed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Show the action bar again
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }
}
