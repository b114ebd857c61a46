/*
 * Bridges JavaScript to native code: postMessage forwards the raw string to at most one listener
 * and drops it when none is set.
 */
package com.quavovik.tm_web_contain;

import android.webkit.JavascriptInterface;

/**
 * 网页调用原生的入口: 页面执行 window.android.postMessage('{"fcName":...,"data":...}')
 */
public class AnalyticsWebInterface {
    private AnalyticsWebListener mListener;

    public interface AnalyticsWebListener {
        void onPostMessage(String answerData);
    }

    /**
     * WebView calls this on its own background thread, so a listener that touches views must post
     * to the main thread.
     */
    @JavascriptInterface
    public void postMessage(String answerData) {
        if (mListener != null) {
            mListener.onPostMessage(answerData);
        }
    }

    public void setListeners(AnalyticsWebListener listener) {
        mListener = listener;
    }

    public void removeListener() {
        mListener = null;
    }
}
