/*
 * Configures PlateBinder with the single-row discover layout, the shared service item layout and
 * 4.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 一行服务 (不多于 4 个)
 */
public class DiscoverOneViewBinder extends PlateBinder {

    public DiscoverOneViewBinder() {
        super(R.layout.tm_qing_news_plate_discover_one_layout, R.layout.tm_qing_news_plate_service_item, 4);
    }
}
