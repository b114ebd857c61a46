/*
 * Hosts one page chosen at runtime, either a web page or a Fragment class. Without a service_id
 * extra it shows the title, url and plate_id straight from the intent. With one, it fetches those
 * three values from the server and finishes if the request fails. show() picks a WebView or
 * Fragment.instantiate depending on whether url starts with "http". On recreation onCreate returns
 * early, leaving restoration to the system.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsNavigateCallback;
import com.pelnelix.ventures.tm_qing_news.common.CategoryHelper;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 承载一个页面: extras title, url (Fragment 类名, 或网页地址) 与 plate_id. 服务 (navigate2Service)
 * 的标题, 页面与参数向服务器按 service_id 取
 */
public class TMNewsNavigateActivity extends TMActivity implements TMNewsNavigateCallback {
    private final Disposables disposables = new Disposables();

    /**
     * The service_id extra sends onCreate down the server path. information_id and thumbnail stay
     * in the extras, and show copies them into the Fragment's arguments.
     */
    public static void navigate2Service(Context context, int serviceId, int informationId, String thumbnail) {
        Intent intent = new Intent(context, TMNewsNavigateActivity.class);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("information_id", informationId);
        intent.putExtra("thumbnail", thumbnail);
        context.startActivity(intent);
    }

    /**
     * Passes no title and no plate_id. The CategoryHelper constant is treated as a class name
     * unless it starts with "http".
     */
    public static void navigate2Matrixa(Activity activity) {
        Intent intent = new Intent(activity, TMNewsNavigateActivity.class);
        intent.putExtra("url", CategoryHelper.MATRIX_RECOMMEND);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_navigate);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        CommonUtils.setTitleColor(findViewById(R.id.title));
        findViewById(R.id.back).setOnClickListener(this);
        // The fragment manager restores an added fragment by itself. Returning before show avoids
        // adding a second one on top of it.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        // Tests whether the extra is present, not its value, so a service_id of 0 still takes the
        // server path.
        if (!intent.hasExtra("service_id")) {
            show(intent.getStringExtra("title"), intent.getStringExtra("url"), intent.getStringExtra("plate_id"));
            return;
        }
        disposables.add(Api.getInstance().service.getService(intent.getIntExtra("service_id", 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> show(res.data.title, res.data.url, res.data.param), e -> {
                    ToastUtils.showToast(this, NetDataUtil.getMessage(e));
                    // Closes the activity, because without the server's title and url there is
                    // nothing to show.
                    finish();
                }));
    }

    /**
     * 网页地址显示在 WebView 里; 否则 url 是 Fragment 类名, 全部 extras 作为它的参数, plate_id 为数字时以 int 给出
     */
    private void show(String title, String url, String plateId) {
        ((TextView) findViewById(R.id.title)).setText(title);
        // "https" also matches this prefix. Any other value, including null, is tried as a
        // Fragment class name.
        if (url != null && url.startsWith("http")) {
            WebView webView = findViewById(R.id.web_view);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
            return;
        }
        // Works on a copy of the extras so the intent's own bundle is unchanged. On the server
        // path the copy also carries service_id, information_id and thumbnail.
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        try {
            // "12" becomes the int 12. A non-numeric string or null makes parseInt throw, and the
            // raw value is stored as a string instead.
            args.putInt("plate_id", Integer.parseInt(plateId));
        } catch (NumberFormatException e) {
            args.putString("plate_id", plateId);
        }
        try {
            Fragment fragment = Fragment.instantiate(this, url, args);
            // commitAllowingStateLoss is used because show can run from the async server result
            // after the activity's state has been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "页面不存在");
            finish();
        }
    }

    @Override
    public void finishNavigate() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
