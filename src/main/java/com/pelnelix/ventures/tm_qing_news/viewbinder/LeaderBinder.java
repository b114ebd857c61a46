/*
 * Keeps PlatformViewBinder's binding and holder and only inflates the leader layout, so that
 * layout must stay compatible with PlatformViewBinder's holder; LeaderTitleBinder does the same
 * with another layout.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 领导 (leader_style): 同 PlatformViewBinder, 只换布局
 */
public class LeaderBinder extends PlatformViewBinder {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_leader_layout, parent, false));
    }
}
