/*
 * Shows a web page in a WebView under a title bar, reading the title and URL from Intent extras.
 * startH5 and its two aliases build the Intent. onCreate reads the extras through titleKey and
 * urlKey, which subclasses override to use other extra names. Back first walks the WebView history
 * and only then closes the activity, and the WebView is destroyed along with the activity.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;

/**
 * 资讯的网页: 标题栏与 WebView. extras TITLE, LOAD_URL, DESCRIPTION, THUMBNAIL (分享用), ID
 */
public class H5Activity extends TMActivity {
    public static final String TITLE = "TITLE";
    public static final String LOAD_URL = "LOAD_URL";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String THUMBNAIL = "THUMBNAIL";
    public static final String ID = "ID";

    public static void startH5(Context context, String title, String url, String description, String thumbnail, int id) {
        Intent intent = new Intent(context, H5Activity.class);
        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK; an Activity context keeps the page in the caller's task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(TITLE, title);
        intent.putExtra(LOAD_URL, url);
        intent.putExtra(DESCRIPTION, description);
        intent.putExtra(THUMBNAIL, thumbnail);
        // The id is stored as an int extra, so a reader must use getIntExtra.
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    /**
     * Delegates straight to startH5, so recommendation links open the same page with the same
     * extras.
     */
    public static void startRecommendH5(Context context, String title, String url, String description, String thumbnail, int id) {
        startH5(context, title, url, description, thumbnail, id);
    }

    /**
     * Delegates straight to startH5, so external links open the same page with the same extras.
     */
    public static void startExternalH5(Context context, String title, String url, String description, String thumbnail, int id) {
        startH5(context, title, url, description, thumbnail, id);
    }

    protected WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_h5);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        TextView title = findViewById(R.id.title);
        CommonUtils.setTitleColor(title);
        // The extra name comes from titleKey, so a subclass can read a differently named extra
        // without touching onCreate.
        title.setText(getIntent().getStringExtra(titleKey()));
        findViewById(R.id.back).setOnClickListener(this);
        webView = findViewById(R.id.web_view);
        // Enables JavaScript and DOM storage (localStorage) for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a plain WebViewClient set, link navigation stays inside this WebView instead of
        // going to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(urlKey()));
    }

    protected String titleKey() {
        return TITLE;
    }

    protected String urlKey() {
        return LOAD_URL;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's own history first, and only with no history left does the
        // activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources when the activity is destroyed.
        webView.destroy();
        super.onDestroy();
    }
}
