/*
 * Configures PlateBinder with the one-line horizontal layout, the shared service item layout and
 * -1, like HorizatalImgBinder.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 一行横滑的服务 (news_service7, 不多于 4 个)
 */
public class OneLineHoriBinder extends PlateBinder {

    public OneLineHoriBinder() {
        super(R.layout.tm_qing_news_plate_one_line_hori_layout, R.layout.tm_qing_news_plate_service_item, -1);
    }
}
