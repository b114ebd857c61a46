/*
 * Binds an Information item as a single banner image whose width and shape come from
 * item.informationExtend, plus a live-state overlay for live items. onBindViewHolder sizes the
 * RatioImageView, picks the image url, loads it and then sets or clears the live state inherited
 * from BaseViewHolder. The holder only finds the image and sets a row click that navigates with
 * the last bound item.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.RatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class NewsRectBannerBinder extends ItemViewBinder<Information, NewsRectBannerBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_news_rect_banner_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        holder.item = item;
        Track.showItem(item.informationId);
        // When informationExtend is null, the image view is left with its current width and ratio.
        if (item.informationExtend != null) {

            ViewGroup.LayoutParams layoutParams = holder.imv.getLayoutParams();
            // Horizontal margin in dp by images per row: 0 for one (or none given), 30 for two or
            // three, 40 for four or more.
            int space = 0;
            if (item.informationExtend.row <= 1) {
                space = 0;
            } else if (item.informationExtend.row < 4) {
                space = 30;
            } else {
                space = 40;
            }

            // Each image gets an equal share of the window width left after the margin. For
            // example, a 1080px window with row 2, where 30dp is 90px, gives (1080 - 90) / 2 =
            // 495px. A row of zero counts as one.
            layoutParams.width = (UIUtils.getWindowWidth(holder.itemView.getContext()) - UIUtils.dip2px(holder.itemView.getContext(), space)) / Math.max(item.informationExtend.row, 1);
            holder.imv.setLayoutParams(layoutParams);
            float ratio = 2.0f;
            // A widthHeight of zero or less keeps the default ratio of 2.0.
            if (item.informationExtend.widthHeight <= 0) {
                ratio = 2.00f;
            } else {
                ratio = 10000 / (item.informationExtend.widthHeight * 100) / 100f;
            }
            holder.imv.setRatio(ratio);
        }

        // The whole thumbnail string is the default url. Only when informationImg is non-empty and
        // contains a comma is thumbnail cut to its first comma-separated part.
        String url = item.thumbnail;
        if (!TextUtils.isEmpty(item.informationImg) && item.informationImg.contains(",")) {
            url = item.thumbnail.split(",")[0];
        }
        GlideApp.with(holder.imv).load(url).placeholder(R.mipmap.tm_qing_news_placeholder).
                error(R.mipmap.tm_qing_news_placeholder).into(holder.imv);
        //文章直播态
        if ("fslive".equals(item.moduleName)) {
            holder.moduleInfo = item.moduleInfo;
            holder.setLive();
        } else {
            holder.liveState.setVisibility(View.GONE);
            holder.setLiveDownViewState(false);
        }
    }

    static class ViewHolder extends BaseViewHolder {
        private Information item;
        private RatioImageView imv;

        ViewHolder(View itemView) {
            super(itemView);
            imv = itemView.findViewById(R.id.news_thumbnail);
            // Reads the item field at tap time, so it follows the item set by the latest
            // onBindViewHolder.
            itemView.setOnClickListener(v -> {
                NavigateUtils.navigate(itemView.getContext(), item);
            });
        }
    }
}
