/*
 * Shows a paged, pull-to-refresh news list for one class id. Nothing is fetched when the view is
 * created. loadLazyData triggers autoRefresh, whose listener resets mPage to 1 and calls loadData,
 * and reaching the list's end calls loadData again for the next page. Each response is appended to
 * the MultiTypeAdapter's Items. mPage, which advances after every success, decides whether the
 * refresh state or the load-more state is closed.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationRes;
import com.pelnelix.ventures.tm_qing_news.widget.NewsRectBannerSpace;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class TagFragment extends LazyFragment {

    /**
     * The class id travels in the fragment arguments so that it survives recreation; onViewCreated
     * reads it back.
     */
    public static TagFragment newInstance(long classId) {
        TagFragment fragment = new TagFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("class_id", classId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Number of items requested per page.
     */
    private static final int PAGE_SIZE = 10;

    private long mClassId;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MultiTypeAdapter mAdapter;
    private Disposables mDisposables = new Disposables();
    /**
     * Next page to fetch, starting at 1. It is advanced after each successful response and reset
     * to 1 on refresh.
     */
    private int mPage = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, mClassId stays 0.
            mClassId = getArguments().getLong("class_id");
        }
        // The inflated root view must itself be the RefreshLayout, or this cast throws.
        mRefreshLayout = (RefreshLayout) view;
        mRecyclerView = view.findViewById(R.id.recycler_view);
        initRefreshAndLoad(view.getContext());
        initRecyclerView();
    }

    private void initRefreshAndLoad(Context context) {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));
        mRefreshLayout.setFooterHeight(80);
        // With auto load-more on, reaching the end of the list fetches the next page without a
        // pull.
        mRefreshLayout.setEnableAutoLoadMore(true);

        // The content stays scrollable and touchable while a refresh or load is running.
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setDisableContentWhenRefresh(false);
        mRefreshLayout.setDisableContentWhenLoading(false);

        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            loadData();
        });

        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new MultiTypeAdapter();
        mAdapter.setItems(new Items());

        // Registers the item binders for the row types this list renders.
        CommonUtils.registerTitle(mAdapter);
        CommonUtils.registerDecoration(mAdapter);
        CommonUtils.registerInformationNoTag(mAdapter, false);
        CommonUtils.registerPlates(mAdapter, null);
        CommonUtils.registerDiscoverTitle(mAdapter);

        mRecyclerView.addItemDecoration(new NewsRectBannerSpace(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadData() {
        int userId = ServerConfig.getUserId(getContext());
        Observable<InformationRes> informationObservable = Api.getInstance().service
                .getInformationListByClass(mClassId, mPage, userId, PAGE_SIZE, 1, null, null);

        Disposable subscribe = informationObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(informationRes -> {
                    // initRecyclerView gave the adapter an Items instance, so this cast holds.
                    Items items = (Items) mAdapter.getItems();

                    // On page 1 the old items are cleared and the refresh finishes, also when the
                    // new page is empty.
                    if (mPage == 1) {
                        items.clear();
                        mRefreshLayout.finishRefresh();
                    }
                    if (informationRes.page.list != null && !informationRes.page.list.isEmpty()) {
                        items.addAll(informationRes.page.list);
                    }

                    // Example with totalPage 3: after pages 1 and 2, mPage is 2 and then 3, and
                    // finishLoadMore(300) is called. After page 3, mPage is 4, so load-more is
                    // closed with no more data. A totalPage of 0 closes it after the first page.
                    mPage++;

                    if (mPage > informationRes.page.totalPage) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        mRefreshLayout.finishLoadMore(300);
                    }

                    mAdapter.notifyDataSetChanged();

                }, throwable -> {
                    // mPage is not advanced on failure, so a value of 1 still means the refresh
                    // request failed, and a retried load-more asks for the same page again.
                    if (mPage == 1) {
                        mRefreshLayout.finishRefresh(false);
                    } else {
                        mRefreshLayout.finishLoadMore(false);
                    }

                    throwable.printStackTrace();
                });

        mDisposables.add(subscribe);
    }

    @Override
    protected void loadLazyData() {
        // Starts the refresh, which calls the refresh listener and so loads page 1.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        // Disposes pending requests so that no callback touches the views after they are gone.
        mDisposables.clear();
        super.onDestroyView();
    }
}
