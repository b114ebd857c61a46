/*
 * Searches news by a typed keyword and shows the results page by page in a pull-to-refresh list.
 * Tapping search stores the trimmed keyword and triggers an automatic refresh, whose listener
 * requests page 1. Loading more requests the page held in page. Each response replaces the list
 * when it is page 1 and appends to it otherwise, then advances page and tells the refresh layout
 * whether more pages remain. Requests run on the io scheduler and deliver on the main thread, and
 * each subscription is added to disposables.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 资讯搜索: 输入关键字, 服务端按标题找出的资讯以新闻列表的样式分页显示
 */
public class TMNewsSearchActivity extends TMActivity {
    private final Disposables disposables = new Disposables();
    private final Items items = new Items();
    private MultiTypeAdapter adapter;
    private RefreshLayout refreshLayout;
    private EditText input;
    private String keyword;
    /**
     * Next page to request, always one past the last page loaded: after page 3 arrives it holds 4.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_search);
        input = findViewById(R.id.search_input);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(r -> search(1));
        refreshLayout.setOnLoadMoreListener(r -> search(page));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter(items);
        CommonUtils.registerAll(adapter, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.search) {
            keyword = input.getText().toString().trim();
            // Nothing is sent from here; autoRefresh fires the refresh listener, which calls
            // search(1) with the keyword just stored.
            refreshLayout.autoRefresh();
        }
    }

    private void search(int toPage) {
        disposables.add(Api.getInstance().service.searchInformation(keyword, toPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // Only a first-page result replaces the list; later pages append to what is
                    // shown.
                    if (toPage == 1) {
                        items.clear();
                    }
                    // A null list still finishes the refresh and advances page.
                    if (res.page.list != null) {
                        items.addAll(res.page.list);
                    }
                    adapter.notifyDataSetChanged();
                    page = toPage + 1;
                    refreshLayout.finishRefresh();
                    // With totalPage 3, loading page 3 sets page to 4, which is greater, so
                    // load-more closes with no more data; loading page 2 sets 3 and load-more
                    // stays open.
                    if (page > res.page.totalPage) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }, e -> {
                    // Both indicators end as failed and page is left unchanged, so the next
                    // load-more asks for the same page again.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                }));
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
