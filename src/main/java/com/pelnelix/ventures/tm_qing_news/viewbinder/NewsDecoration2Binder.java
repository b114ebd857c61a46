/*
 * Passes the second decoration layout to NewsDecorationBinder, which inflates it and binds
 * nothing.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 第二种分隔 (NewsDecoration2)
 */
public class NewsDecoration2Binder extends NewsDecorationBinder {

    public NewsDecoration2Binder() {
        super(R.layout.tm_qing_news_decoration2_layout);
    }
}
