/*
 * Reuses every binding step, the holder and the click rules of RoundLeft1Binder, and only inflates
 * a different row layout. That layout has to supply the same view ids the inherited holder looks
 * up.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnelix.ventures.tm_qing_news.R;

public class RoundRight1Binder extends RoundLeft1Binder {

    public RoundRight1Binder() {
    }

    public RoundRight1Binder(boolean showTag) {
        super(showTag);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_round_right_layout, parent, false);
        return new ViewHolder(root, showTag);
    }
}
