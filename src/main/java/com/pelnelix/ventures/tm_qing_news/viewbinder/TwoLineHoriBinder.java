/*
 * Configures PlateBinder with columns 4, so services wrap into a grid four per row; eight items
 * make two rows.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 两行服务 (news_service7, 多于 4 个)
 */
public class TwoLineHoriBinder extends PlateBinder {

    public TwoLineHoriBinder() {
        super(R.layout.tm_qing_news_plate_two_line_hori_layout, R.layout.tm_qing_news_plate_service_item, 4);
    }
}
