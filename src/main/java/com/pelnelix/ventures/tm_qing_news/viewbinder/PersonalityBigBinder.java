/*
 * Passes the big layout to PersonalityTxtBinder, which loads covers into whichever frame views it
 * contains.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 大图的个性化推荐
 */
public class PersonalityBigBinder extends PersonalityTxtBinder {

    public PersonalityBigBinder() {
        super(R.layout.tm_qing_news_personality_big_layout);
    }
}
