/*
 * Configures PlateBinder with columns 1, stacking service title items vertically in a one-column
 * grid.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 上下滚动的服务 (news_service14)
 */
public class UpFlipperServiceBinder extends PlateBinder {

    public UpFlipperServiceBinder() {
        super(R.layout.tm_qing_news_plate_up_flipper_service_layout, R.layout.tm_qing_news_plate_title_item, 1);
    }
}
