/*
 * Configures PlateBinder with the plain banner layout and the common banner item layout, passing
 * 0; no behavior is added.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 轮播 (news_banner)
 */
public class BannerViewBinder extends PlateBinder {

    public BannerViewBinder() {
        super(R.layout.tm_qing_news_plate_banner_layout, R.layout.tm_qing_news_plate_banner_item, 0);
    }
}
