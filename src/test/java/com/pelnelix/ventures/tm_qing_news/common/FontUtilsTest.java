package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class FontUtilsTest {

    @Test
    public void theTitleAndBannerFontsLoadFromTheAppsAssets() {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(FontUtils.getIndicatorTypeFace(context));
        assertNotNull(FontUtils.getBannerOutTitleFont(context));
    }
}
