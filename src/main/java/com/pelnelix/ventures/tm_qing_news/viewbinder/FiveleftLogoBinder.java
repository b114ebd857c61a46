/*
 * Configures PlateBinder with the five-column left-icon layout, the shared service item layout and
 * 5.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 左侧图标的五列服务 (news_service13)
 */
public class FiveleftLogoBinder extends PlateBinder {

    public FiveleftLogoBinder() {
        super(R.layout.tm_qing_news_plate_five_left_logo_layout, R.layout.tm_qing_news_plate_service_item, 5);
    }
}
