/*
 * Configures PlateBinder with the express layout and the title item layout, passing 1; no behavior
 * is added.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 快讯 (news_express)
 */
public class ExpressViewBinder extends PlateBinder {

    public ExpressViewBinder() {
        super(R.layout.tm_qing_news_plate_express_layout, R.layout.tm_qing_news_plate_title_item, 1);
    }
}
