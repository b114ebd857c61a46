/*
 * Configures PlateBinder with the attention grid layout, the shared service item layout and 4, the
 * same item layout and value as DiscoverOneViewBinder.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 推荐关注的宫格 (recommend_matrix)
 */
public class AttentionGridBinder extends PlateBinder {

    public AttentionGridBinder() {
        super(R.layout.tm_qing_news_plate_attention_grid_layout, R.layout.tm_qing_news_plate_service_item, 4);
    }
}
