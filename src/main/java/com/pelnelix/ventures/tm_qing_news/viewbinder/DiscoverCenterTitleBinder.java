/*
 * Passes the centered layout to DiscoverTitleBinder, which sets the name, prefix color and
 * background on it.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 居中的发现标题
 */
public class DiscoverCenterTitleBinder extends DiscoverTitleBinder {

    public DiscoverCenterTitleBinder() {
        super(R.layout.tm_qing_news_discover_center_title_layout);
    }
}
