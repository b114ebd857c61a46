/*
 * The layout is the only change: the holder type and all binding come from NewsItem1Binder, so
 * edits to the card single-image layout must be checked against that holder.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 卡片样式的单图资讯: 同 NewsItem1Binder, 只换布局
 */
public class CardNewsItem1Binder extends NewsItem1Binder {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_card_item1_layout, parent, false));
    }
}
