/*
 * Keeps RoundBigItemBinder's binding and holder and only inflates the rectangle card layout, so
 * that layout must stay compatible with RoundBigItemBinder's holder; FilletSquareBinder differs
 * only in its layout.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 横向的直播卡片, 一行两个 (live_horizontally): 同 RoundBigItemBinder, 只换布局
 */
public class FilletRectangleBinder extends RoundBigItemBinder {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_fillet_rectangle_layout, parent, false));
    }
}
