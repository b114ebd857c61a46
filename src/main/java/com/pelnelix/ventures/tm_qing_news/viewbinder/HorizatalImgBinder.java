/*
 * Configures PlateBinder with the sliding layout and the image item layout, passing -1 as
 * OneLineHoriBinder does.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 横滑的图片 (sliding_banner)
 */
public class HorizatalImgBinder extends PlateBinder {

    public HorizatalImgBinder() {
        super(R.layout.tm_qing_news_plate_horizatal_img_layout, R.layout.tm_qing_news_plate_image_item, -1);
    }
}
