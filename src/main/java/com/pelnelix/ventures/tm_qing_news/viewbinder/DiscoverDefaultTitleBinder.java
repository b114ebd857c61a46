/*
 * Passes the default layout to DiscoverTitleBinder, which sets the name, prefix color and
 * background on it.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 默认的发现标题
 */
public class DiscoverDefaultTitleBinder extends DiscoverTitleBinder {

    public DiscoverDefaultTitleBinder() {
        super(R.layout.tm_qing_news_discover_default_title_layout);
    }
}
