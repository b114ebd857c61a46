/*
 * Reuses DiscoverTitleBinder with a line layout; if that layout has no news_group_text, the text
 * step is skipped.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 发现的分隔线
 */
public class DiscoverLineBinder extends DiscoverTitleBinder {

    public DiscoverLineBinder() {
        super(R.layout.tm_qing_news_discover_line_layout);
    }
}
