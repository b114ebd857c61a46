/*
 * Configures PlateBinder with columns -1, giving a freely scrolling horizontal row of TV and radio
 * items.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 随页面滚动的电视广播 (news_service6)
 */
public class TvRadioBinder extends PlateBinder {

    public TvRadioBinder() {
        super(R.layout.tm_qing_news_plate_tv_radio_layout, R.layout.tm_qing_news_plate_tv_radio_item, -1);
    }
}
