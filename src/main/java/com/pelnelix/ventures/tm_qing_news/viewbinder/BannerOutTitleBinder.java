/*
 * Configures PlateBinder with the out-title layout and an item layout that
 * BannerOutTitleLogoBinder also uses, passing 0.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 标题在图外的轮播 (news_banner3)
 */
public class BannerOutTitleBinder extends PlateBinder {

    public BannerOutTitleBinder() {
        super(R.layout.tm_qing_news_plate_banner_out_title_layout, R.layout.tm_qing_news_plate_banner_out_title_item, 0);
    }
}
