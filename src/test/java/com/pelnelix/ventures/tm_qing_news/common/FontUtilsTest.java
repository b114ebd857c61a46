package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class FontUtilsTest {

    @Test
    public void theTitleAndBannerFontsLoadFromTheAppsAssets() {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(FontUtils.getIndicatorTypeFace(context));
        assertNotNull(FontUtils.getBannerOutTitleFont(context));
    }

    /** A red picture with a green band across rows top to bottom, through BlurTransformation into 100x100. */
    private static Bitmap blurred(int width, int height, int top, int bottom) {
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(source).drawRect(0, top, width, bottom, green);
        return new BlurTransformation(RuntimeEnvironment.getApplication()).transform(new BitmapPoolAdapter(), source, 100, 100);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBlurredCoverShowsTheSharpPictureInItsOwnProportions() {
        // a wide picture is fitted to the width: 400x200 fills rows 25 to 75, its band rows 25 to 30
        assertEquals(Color.GREEN, blurred(400, 200, 0, 20).getPixel(50, 27));
        // a tall picture is cropped to its middle: of 100x150 rows 25 to 125 show, the band rows 35 to 65
        Bitmap tall = blurred(100, 150, 60, 90);
        assertEquals(Color.RED, tall.getPixel(50, 32));
        assertEquals(Color.GREEN, tall.getPixel(50, 50));
    }
}
