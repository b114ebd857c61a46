/*
 * One shared instance whose only job is to detach a WebView from its parent and destroy it; null
 * is ignored.
 */
package com.quavovik.tm_web_contain.util;

import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

/**
 * 网页容器用过的 WebView 的回收
 */
public class WebViewPool {
    private static final WebViewPool INSTANCE = new WebViewPool();

    public static WebViewPool getInstance() {
        return INSTANCE;
    }

    /**
     * 从页面上移除并释放
     */
    public void removeWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // Detaching first keeps the destroyed view out of any layout that still holds it.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
