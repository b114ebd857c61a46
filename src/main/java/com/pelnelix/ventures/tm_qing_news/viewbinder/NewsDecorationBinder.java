/*
 * Shows a fixed layout for an item of any type, since the binder is typed on Object and never
 * reads the item. Subclasses pass only another layout.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelnelix.ventures.tm_qing_news.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 列表里的分隔 (NewsDecoration); 各种分隔只差布局
 */
public class NewsDecorationBinder extends ItemViewBinder<Object, RecyclerView.ViewHolder> {
    private final int layout;

    public NewsDecorationBinder() {
        this(R.layout.tm_qing_news_decoration_layout);
    }

    /**
     * Package-private, so only code in this package, such as NewsDecoration2Binder, can pick
     * another layout.
     */
    NewsDecorationBinder(int layout) {
        this.layout = layout;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    /**
     * Left empty because the layout is static and has no item data to show.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
    }
}
