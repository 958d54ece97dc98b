/*
 * Sets the action bar title and loads a fixed store page into a WebView with JavaScript switched
 * on.
 */
package com.zenbetix.homesmartscale.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenbetix.homesmartscale.R;

/**
 * Shows the online store page where a scale can be bought (the page the weigh-in screen links to).
 */
public class BuyScaleFragment extends Fragment {

    private static final String STORE_URL = "http://vitalmark.example/smartscale";

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public BuyScaleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be an AppCompatActivity whose support action bar has a custom view
        // containing title_text; otherwise the cast or a null lookup throws.
        View actionBarView = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
        TextView titleText = (TextView) actionBarView.findViewById(R.id.title_text);
        titleText.setText(R.string.action_buy_scale);
        View rootView = inflater.inflate(R.layout.fragment_buy_scale, container, false);

        // The page loads on every onCreateView call, so coming back to this fragment reloads it.
        WebView webView = (WebView) rootView.findViewById(R.id.web_buy_scale);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(STORE_URL);
        return rootView;
    }
}
