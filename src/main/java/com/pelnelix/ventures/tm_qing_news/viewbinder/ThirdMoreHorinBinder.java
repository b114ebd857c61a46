/*
 * Configures PlateBinder with columns -1, so three-image items scroll freely in one horizontal
 * row.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 横滑的三图 (slide_three_image)
 */
public class ThirdMoreHorinBinder extends PlateBinder {

    public ThirdMoreHorinBinder() {
        super(R.layout.tm_qing_news_plate_third_more_horin_layout, R.layout.tm_qing_news_plate_third_item, -1);
    }
}
