/*
 * Configures PlateBinder with columns 0, so service images scroll horizontally and snap one page
 * per swipe.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 服务轮播 (news_service14)
 */
public class ServiceBannerBinder extends PlateBinder {

    public ServiceBannerBinder() {
        super(R.layout.tm_qing_news_plate_service_banner_layout, R.layout.tm_qing_news_plate_image_item, 0);
    }
}
