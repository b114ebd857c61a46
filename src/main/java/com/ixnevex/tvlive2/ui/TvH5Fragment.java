/*
 * Shows a station's interactive web page in a WebView whose address comes from the load_url
 * argument.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 电视台的互动网页 (参数 load_url)
 */
public class TvH5Fragment extends Fragment {

    /**
     * The given bundle becomes the arguments as it is, so it must already contain load_url.
     */
    public static TvH5Fragment newInstance(Bundle bundle) {
        TvH5Fragment fragment = new TvH5Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        // JavaScript is switched on, so the page's scripts run inside the fragment.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of passing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("load_url"));
        return webView;
    }
}
