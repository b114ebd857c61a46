/*
 * Configures PlateBinder with the left-icon layout, the shared service item layout and 3, the only
 * binder in this package passing 3.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 左侧图标的服务 (news_service5)
 */
public class LeftLogoBinder extends PlateBinder {

    public LeftLogoBinder() {
        super(R.layout.tm_qing_news_plate_left_logo_layout, R.layout.tm_qing_news_plate_service_item, 3);
    }
}
