/*
 * Configures PlateBinder with the bordered banner layout and the common banner item layout, also
 * used by BannerViewBinder and BannerAngleGradientBinder, passing 0.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 带边框的轮播 (news_banner2)
 */
public class BannerBorderViewBinder extends PlateBinder {

    public BannerBorderViewBinder() {
        super(R.layout.tm_qing_news_plate_banner_border_layout, R.layout.tm_qing_news_plate_banner_item, 0);
    }
}
