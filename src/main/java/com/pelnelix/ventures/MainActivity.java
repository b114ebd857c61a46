/*
 * Hosts one fragment chosen by the launching intent: the class named in extra url, or the news
 * home when url is absent, with all extras as its arguments. Type 2 instead hands the url to the
 * web container fragment as load_url. The back key goes first to that fragment when it is a
 * TMFragment.
 */
package com.pelnelix.ventures;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

/**
 * 启动页, 也是 "<包名>.find.normal" 的宿主: 显示 extra "url" 指定类名的 Fragment,
 * 全部 extras (param, type ...) 作为它的参数. 没有 url 时显示新闻首页.
 */
public class MainActivity extends TMActivity implements TitleChange {
    public static final String HOME = "com.pelnelix.ventures.tm_qing_news.ui.TMNewsMainFragment";
    public static final String WEB = "com.quavovik.tm_web_contain.entry.MainFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the added fragment by itself, and adding it
        // again would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        // the app's start: the kit's settings and the host's base config come from the app config
        TmDevkit.init(this);
        Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String url = args.getString("url", HOME);
        // getInt answers 0 when type is absent, so only an explicit 2 switches to the web
        // container.
        if (args.getInt("type") == 2) {
            // type 2: url 是网页地址, 由网页容器显示
            args.putString("load_url", url);
            url = WEB;
        }
        try {
            Fragment fragment = Fragment.instantiate(this, url, args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        } catch (Fragment.InstantiationException e) {
            Log.e("MainActivity", "no page " + url, e);
            Toast.makeText(this, R.string.page_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void hideTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only a TMFragment can claim the back key; any other fragment, or none, gets the normal
        // back navigation.
        if (fragment instanceof TMFragment && ((TMFragment) fragment).onBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
