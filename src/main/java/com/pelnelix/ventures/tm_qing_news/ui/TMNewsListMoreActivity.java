/*
 * Pages through one plate's items in a RecyclerView with pull-to-refresh and load-more. onCreate
 * reads the extras, decides grid mode and the column count, then calls load for the current page.
 * Refresh resets page to 1, while load-more reuses the value the last success already advanced. In
 * grid mode each item gets an InformationExtend with its position, column count and aspect ratio.
 * Both success and failure finish the refresh layout's pending gesture.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationExtend;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 版块的全部资讯, 分页加载. extras: title, plate_id (int), plate_style, 以及宫格样式 (jx_banner) 的
 * jx_banner_wh (宽高比) 与 jx_banner_row (每行个数)
 */
public class TMNewsListMoreActivity extends TMActivity {
    /**
     * Number of items requested per page.
     */
    private static final int PAGE_SIZE = 10;
    private final Disposables disposables = new Disposables();
    private final MultiTypeAdapter adapter = new MultiTypeAdapter(new Items());
    private RefreshLayout refreshLayout;
    private int plateId;
    /**
     * Next page to request, starting at 1. Only a successful load advances it.
     */
    private int page = 1;
    /**
     * Column count for the grid. It stays 1 outside grid mode, giving a single-column list.
     */
    private int row = 1;
    private float widthHeight = 1f;
    private boolean grid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_list_more);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        TextView title = findViewById(R.id.title);
        CommonUtils.setTitleColor(title);
        title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(this);
        plateId = getIntent().getIntExtra("plate_id", 0);
        String style = getIntent().getStringExtra("plate_style");
        // Only these two style strings turn grid mode on; null or any other style leaves it off.
        grid = "jx_banner".equals(style) || "news_service16".equals(style);
        if (grid) {
            // Integer.parseInt(null) and Float.parseFloat(null) both throw, so a missing extra
            // keeps the defaults. If the row parses but the ratio fails, row keeps its new value
            // and widthHeight stays 1.
            try {
                row = Integer.parseInt(getIntent().getStringExtra("jx_banner_row"));
                widthHeight = Float.parseFloat(getIntent().getStringExtra("jx_banner_wh"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CommonUtils.registerInformation(adapter);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Math.max keeps the span count at 1 or more, because GridLayoutManager rejects a count
        // below 1, such as a row extra of 0.
        recyclerView.setLayoutManager(new GridLayoutManager(this, Math.max(row, 1)));
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(layout -> {
            // Resetting before load makes refresh fetch the first page, which the success handler
            // treats as a replacement.
            page = 1;
            load();
        });
        // Load-more requests whatever page the last successful load advanced to.
        refreshLayout.setOnLoadMoreListener(layout -> load());
        load();
    }

    private void load() {
        disposables.add(Api.getInstance().service
                .getInformationList(plateId, page, ServerConfig.getUserId(this), PAGE_SIZE, 1, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    Items items = (Items) adapter.getItems();
                    // The first page replaces the whole list; later pages append.
                    if (page == 1) {
                        items.clear();
                    }
                    for (Information information : res.page.list) {
                        // 宫格按每行个数与宽高比排 (NewsRectBannerBinder 读 informationExtend)
                        if (grid) {
                            information.informationExtend = new InformationExtend();
                            // The position counts across the whole list before this item is added.
                            // The first item gets 0, and the first item of page 2 after ten items
                            // gets 10.
                            information.informationExtend.posInGroup = items.size();
                            information.informationExtend.row = row;
                            information.informationExtend.widthHeight = widthHeight;
                        }
                        items.add(information);
                    }
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    // Compares before incrementing. On page 2 of 2, 2 >= 2 stops load-more and
                    // page becomes 3. A totalPage of 0 stops after the first page.
                    if (page++ >= res.page.totalPage) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }, e -> {
                    // Both finish calls report failure because either gesture may have started the
                    // request. page is unchanged, so the next attempt asks for the same page.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    ToastUtils.showToast(this, NetDataUtil.getMessage(e));
                }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing here drops a request still in flight, so its callback does not touch a
        // destroyed screen.
        disposables.clear();
        super.onDestroy();
    }
}
