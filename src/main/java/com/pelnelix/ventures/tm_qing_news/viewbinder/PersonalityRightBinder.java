/*
 * Passes the right-image layout to PersonalityTxtBinder, which loads covers into whichever frame
 * views it contains.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 右图的个性化推荐
 */
public class PersonalityRightBinder extends PersonalityTxtBinder {

    public PersonalityRightBinder() {
        super(R.layout.tm_qing_news_personality_right_layout);
    }
}
