/*
 * Configures PlateBinder with columns -1, giving live items in a free horizontal list without page
 * snapping.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 横滑的慢直播 (slow_live)
 */
public class SlowLiveBinder extends PlateBinder {

    public SlowLiveBinder() {
        super(R.layout.tm_qing_news_plate_slow_live_layout, R.layout.tm_qing_news_plate_live_item, -1);
    }
}
