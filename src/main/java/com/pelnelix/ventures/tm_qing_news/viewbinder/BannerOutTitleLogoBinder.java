/*
 * Differs from BannerOutTitleBinder only in its outer layout; the item layout and the 0 passed to
 * PlateBinder are the same.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 带图标, 标题在图外的轮播 (news_banner6)
 */
public class BannerOutTitleLogoBinder extends PlateBinder {

    public BannerOutTitleLogoBinder() {
        super(R.layout.tm_qing_news_plate_banner_out_title_logo_layout, R.layout.tm_qing_news_plate_banner_out_title_item, 0);
    }
}
