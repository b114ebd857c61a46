/*
 * Passes the multi-image layout to PersonalityTxtBinder, which loads covers into whichever frame
 * views it contains.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 多图的个性化推荐
 */
public class PersonalityImgTxtBinder extends PersonalityTxtBinder {

    public PersonalityImgTxtBinder() {
        super(R.layout.tm_qing_news_personality_img_txt_layout);
    }
}
