/*
 * Configures PlateBinder with the multi-row discover layout, the shared service item layout and 5,
 * as FiveleftLogoBinder does.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 多行服务 (多于 4 个)
 */
public class DiscoverViewBinder extends PlateBinder {

    public DiscoverViewBinder() {
        super(R.layout.tm_qing_news_plate_discover_layout, R.layout.tm_qing_news_plate_service_item, 5);
    }
}
