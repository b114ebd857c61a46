/*
 * Only holder creation is overridden: the big advertisement layout is inflated, while the holder
 * type and all binding come unchanged from RoundBigItemBinder, so layout edits must fit that
 * holder.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 大图广告 (BIGIMG): 同 RoundBigItemBinder, 只换布局
 */
public class AdvertisBigBinder extends RoundBigItemBinder {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_advertis_big_layout, parent, false));
    }
}
