/*
 * Configures PlateBinder with its own big-title layout and item layout, passing 0 like the other
 * banner binders; it adds no behavior.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 大标题在图外的轮播 (news_banner4)
 */
public class BannerOutBigTitleBinder extends PlateBinder {

    public BannerOutBigTitleBinder() {
        super(R.layout.tm_qing_news_plate_banner_out_big_title_layout, R.layout.tm_qing_news_plate_banner_out_big_title_item, 0);
    }
}
