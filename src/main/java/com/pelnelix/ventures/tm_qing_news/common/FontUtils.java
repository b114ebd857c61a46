/*
 * Loads typefaces from the app's assets and keeps them in static fields: the banner title font is
 * loaded again on every call, while the tab title font is loaded once and then reused.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

    private static final String FONT_BANNER_OUT_TITLE = "bannerOutTitle.ttc" ;
    private static Typeface sTypeface;

    /**
     * 获取新闻栏目条目字体
     */
    public static Typeface getBannerOutTitleFont(Context context) {
        try {
            // Any failure is ignored, so the typeface from an earlier successful call is returned,
            // or null if none succeeded.
            sTypeface = Typeface.createFromAsset(context.getAssets(), FONT_BANNER_OUT_TITLE);
        } catch (Exception e) {
        }
        return sTypeface;
    }

    private static Typeface sIndicatorTypeFace;

    /**
     * 获取TabLayout Title栏目字体
     */
    public static Typeface getIndicatorTypeFace(Context context) {
        if (sIndicatorTypeFace != null) {
            return sIndicatorTypeFace;
        }
        // With a null context and nothing cached, null is returned and the next call tries again.
        if (context != null) {
            try {
                sIndicatorTypeFace = Typeface.createFromAsset(context.getAssets(), "TitleFont.ttc");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sIndicatorTypeFace;
    }
}
