/*
 * Configures PlateBinder with the 3:4 banner layout and item layout, passing 0 like the other
 * banner binders.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 3:4 的轮播 (news_banner7)
 */
public class Banner3Bi4ViewBinder extends PlateBinder {

    public Banner3Bi4ViewBinder() {
        super(R.layout.tm_qing_news_plate_banner34_layout, R.layout.tm_qing_news_plate_banner34_item, 0);
    }
}
