/*
 * Reuses PersonalityTxtBinder's text-recommendation binding unchanged, passing only the video
 * layout to its constructor.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * 视频的个性化推荐
 */
public class PersonalityVideoBinder extends PersonalityTxtBinder {

    public PersonalityVideoBinder() {
        super(R.layout.tm_qing_news_personality_video_layout);
    }
}
