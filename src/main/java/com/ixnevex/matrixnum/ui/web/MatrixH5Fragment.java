/*
 * Shows a web page inside a fragment, taking its address from the "LOAD_URL" argument that
 * newInstance attaches and onCreateView reads to build a JavaScript-enabled WebView. The fragment
 * also reports that its page may be shared, and it shows a long toast once a share completes.
 */
package com.ixnevex.matrixnum.ui.web;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMFragment;

/**
 * A matrix page in a web view (argument LOAD_URL).
 */
public class MatrixH5Fragment extends TMFragment {

    /**
     * The bundle becomes the fragment's arguments, so Android hands it back when it recreates the
     * fragment. It must hold "LOAD_URL", because onCreateView reads that key.
     */
    public static MatrixH5Fragment newInstance(Bundle args) {
        MatrixH5Fragment fragment = new MatrixH5Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this view instead of handing
        // links to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // getArguments() is non-null only when arguments were set, as newInstance sets them.
        webView.loadUrl(getArguments().getString("LOAD_URL"));
        return webView;
    }

    /** Whether the page may be shared on; matrix pages may. */
    public boolean canReprint() {
        return true;
    }

    public void handleShareCallback() {
        UITools.toastShowLong(getContext(), "分享成功");
    }
}
