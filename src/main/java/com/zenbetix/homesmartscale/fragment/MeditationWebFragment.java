package com.zenbetix.homesmartscale.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.b.l;
import android.support.v7.app.d;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbetix.homesmartscale.R;

public class MeditationWebFragment extends l {
    private WebView webView;
    private View rootView;
    private android.support.v7.app.d activity;
    private ProgressDialog progressDialog;

    private WebFragmentCallback callback;

    public interface WebFragmentCallback{
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Hide the action bar while the page is shown
        ((d) j())
                .f().d();
        activity = (d) j();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_meditation_web_fragment, container, false);
        setupWebView(rootView);
        return rootView;
    }

    private void setupWebView(View rootView) {
        webView = (WebView) rootView.findViewById(R.id.exploreWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MeditationWebViewClient());
        webView.loadUrl("http://www.jordanblake.example");
        progressDialog = new ProgressDialog(activity);
        progressDialog = ProgressDialog.show(activity, "Meditation", "Please wait...", true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                progressDialog.setMessage("Please wait...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                view.loadUrl(url);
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
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void c() {
        super.c();
        this.callback = null;
    }

    @Override
    public void r() {
        super.r();
    }

    @Override
    public void t() {
        super.t();
        // Show the action bar again
        ((d) j()).f().c();
    }
}
