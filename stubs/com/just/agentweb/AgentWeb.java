// Stand-in for AgentWeb 4.x (com.just.agentweb): an android.webkit.WebView put into the given parent, with a
// thin loading line above it, JavaScript on, the caller's WebViewClient and JS objects, loading the url given.
// The getters for settings, JS objects, the view and the loader all answer this object.
package com.just.agentweb;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Builds the whole view in the constructor; the chained calls and getters after that only reach
 * the one WebView.
 */
public class AgentWeb {
    private final WebView mWebView;

    /** The platform's WebView already calls only @JavascriptInterface methods of JS objects: the strict check. */
    public enum SecurityType {
        STRICT_CHECK
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity());
    }

    public static final class Builder {
        private final Context mContext;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mParams;
        private boolean mIndicator;
        private WebViewClient mClient;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            mParent = parent;
            mParams = params;
            return this;
        }

        public Builder useDefaultIndicator() {
            mIndicator = true;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            mClient = client;
            return this;
        }

        public Builder setSecurityType(SecurityType type) {
            return this;
        }

        /** Links leave the page only through the caller's WebViewClient, which decides about other apps. */
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        /**
         * Ignored in this stub, unlike AgentWeb, where it keeps links with unknown schemes from
         * opening.
         */
        public Builder interceptUnkownUrl() {
            return this;
        }

        /**
         * Returns the AgentWeb with its view already in the parent, unlike AgentWeb, whose
         * createAgentWeb returns a PreAgentWeb that reaches it through ready() and go().
         */
        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }

    private AgentWeb(Builder builder) {
        FrameLayout frame = new FrameLayout(builder.mContext);
        mWebView = new WebView(builder.mContext);
        frame.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (builder.mClient != null) {
            mWebView.setWebViewClient(builder.mClient);
        }
        if (builder.mIndicator) {
            final ProgressBar line = new ProgressBar(builder.mContext, null, android.R.attr.progressBarStyleHorizontal);
            int height = (int) (2 * builder.mContext.getResources().getDisplayMetrics().density);
            frame.addView(line, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    line.setProgress(newProgress);
                    line.setVisibility(newProgress < 100 ? ProgressBar.VISIBLE : ProgressBar.GONE);
                }
            });
        }
        builder.mParent.addView(frame, builder.mParams);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        return this;
    }

    public AgentWeb getAgentWebSettings() {
        return this;
    }

    public WebSettings getWebSettings() {
        return mWebView.getSettings();
    }

    public AgentWeb getJsInterfaceHolder() {
        return this;
    }

    public void addJavaObject(String name, Object object) {
        mWebView.addJavascriptInterface(object, name);
    }

    public AgentWeb getWebCreator() {
        return this;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public AgentWeb getUrlLoader() {
        return this;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }
}
