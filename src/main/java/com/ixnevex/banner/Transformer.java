package com.ixnevex.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page animations a banner can take.
 */
public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> RotateDown = RotateDownTransformer.class;

    /** Pages turn about their bottom edge while they slide. */
    public static class RotateDownTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setPivotX(page.getWidth() * 0.5f);
            page.setPivotY(page.getHeight());
            page.setRotation(-15f * position);
        }
    }
}
