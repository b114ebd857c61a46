/*
 * Builds on PlateBinder's holder and adds a scroll listener to its inner list that turns the
 * horizontal position into two theme colors and a fraction. The listener is attached once per
 * created holder, not on each bind. It reads the holder's adapter list each time it fires, so it
 * always sees the current pages.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 渐变背景的轮播 (news_banner5): 翻页时把当前与下一张的主题色 (themeColor) 和翻过的比例交给 listener,
 * 由页面渐变头部的颜色
 */
public class BannerAngleGradientBinder extends PlateBinder {

    public interface BannerSelectListener {
        void onBannerScroll(String startColor, String endColor, float fraction);
    }

    private final BannerSelectListener listener;

    public BannerAngleGradientBinder(BannerSelectListener listener) {
        super(R.layout.tm_qing_news_plate_banner_angle_layout, R.layout.tm_qing_news_plate_banner_item, 0);
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ViewHolder holder = super.onCreateViewHolder(inflater, parent);
        holder.list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Assumes the inner list uses a LinearLayoutManager; any other manager fails this
                // cast.
                int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View page = recyclerView.getLayoutManager().findViewByPosition(first);
                // Skipped when there is no listener, when the first item has no laid-out view yet,
                // or when its width is 0, which would make the fraction undefined.
                if (listener == null || page == null || page.getWidth() == 0) {
                    return;
                }
                // Clamped so the last page pairs with itself: with 5 pages and first at 4, next
                // stays 4.
                int next = Math.min(first + 1, holder.adapter.list.size() - 1);
                // The fraction is how far the first page has slid left: a width of 1000 with left
                // at -250 gives 0.25, and at rest it is 0.
                listener.onBannerScroll(holder.adapter.list.get(first).themeColor, holder.adapter.list.get(next).themeColor,
                        -page.getLeft() / (float) page.getWidth());
            }
        });
        return holder;
    }
}
