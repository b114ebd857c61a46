/*
 * Configures PlateBinder with columns 1, a one-column grid that stacks title items vertically.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 上下滚动的标题 (roll_up_down)
 */
public class UpFlipperBinder extends PlateBinder {

    public UpFlipperBinder() {
        super(R.layout.tm_qing_news_plate_up_flipper_layout, R.layout.tm_qing_news_plate_title_item, 1);
    }
}
