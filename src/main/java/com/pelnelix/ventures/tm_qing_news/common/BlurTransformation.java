/*
 * Glide bitmap transformation that fills the output with a centre-cropped, strongly blurred copy
 * of the image and then draws the sharp image over it. The blur runs through RenderScript in
 * rsBlur, which writes its result back into the bitmap it is given, so transform takes an
 * unblurred copy before blurring. The same aspect test picks both the background scaling and the
 * placement of the sharp layer.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    /**
     * Shared by both draws; the filter flag smooths the scaled bitmaps and the dither flag reduces
     * colour banding.
     */
    private static final Paint DEFAULT_PAINT = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Context context;

    public BlurTransformation(Context context) {
        // Only the application context is kept, and it is used to create the RenderScript context
        // in rsBlur.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

        Bitmap.Config config = Bitmap.Config.ARGB_8888;

        Matrix matrix = new Matrix();

        float scale = 1;

        float dx = 0;
        float dy = 0;

        // Cross-multiplied aspect test, true when the source is wider than the output. The
        // background scales to cover the output: a 400x200 source into 100x100 gets scale 0.5 from
        // the height, giving a width of 200 and dx = -50, so only the middle half of the blur
        // shows.
        if (toTransform.getWidth() * outHeight > outWidth * toTransform.getHeight()) {
            scale = (float) outHeight / toTransform.getHeight();
            dx = (outWidth - toTransform.getWidth() * scale) * 0.5f;
        } else {

            scale = (float) outWidth / toTransform.getWidth();
            dy = (outHeight - toTransform.getHeight() * scale) * 0.5f;
        }


        matrix.setScale(scale, scale);
        // Adds 0.5 before the int cast so the translation lands on whole pixels.
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        // Must come before rsBlur, which overwrites toTransform with blurred pixels; this copy is
        // the sharp layer drawn later.
        Bitmap bitmap = toTransform.copy(Bitmap.Config.ARGB_8888, false);

        Bitmap result = pool.get(outWidth, outHeight, config);

        Canvas canvas = new Canvas(result);


        // 25 is the top of the allowed radius range, the strongest blur.
        Bitmap blur = rsBlur(context, toTransform, 25);

        canvas.drawBitmap(blur, matrix, DEFAULT_PAINT);


        Rect src;
        Rect inRect;
        // Same test as above. In the wide case the sharp layer is fitted inside rather than
        // cropped, so blurred bands stay visible above and below it.
        if (toTransform.getWidth() * outHeight > outWidth * toTransform.getHeight()) {

            // The sharp image is fitted to the output width and centred vertically. For a 400x200
            // source into 100x100, scale 0.25 gives a height of 50 and y = 25, so it fills rows 25
            // to 75.
            scale = (float) outWidth / toTransform.getWidth();

            int y = (int) ((outHeight - scale * toTransform.getHeight()) * 0.5f);
            src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            inRect = new Rect(0, y, outWidth, outHeight - y);

        } else {

            // The sharp image fills the output, cropped to its aspect ratio and centred. For a
            // 100x150 source into 100x100, scale 1 gives x = 25, so rows 25 to 125 are drawn.
            scale = (float) outWidth / toTransform.getWidth();

            int x = (int) ((bitmap.getHeight() - outHeight / scale) * 0.5f);
            src = new Rect(0, x, bitmap.getWidth(), bitmap.getHeight() - x);
            inRect = new Rect(0, 0, outWidth, outHeight);
        }

        // Drawn after the blur so the sharp image sits on top of the background.
        canvas.drawBitmap(bitmap, src, inRect, DEFAULT_PAINT);
        // Detaches the canvas from result before result is handed back to Glide.
        canvas.setBitmap(null);

        return result;
    }

    private static Bitmap rsBlur(Context context, Bitmap source, int radius) {
        // A RenderScript context is created on each call and destroyed at the end. The output
        // allocation takes the input's type, and U8_4 is the element for four 8-bit channels per
        // pixel.
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, source);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        blurScript.setInput(input);
        // 1-25
        blurScript.setRadius(radius);
        blurScript.forEach(output);
        // The blurred pixels replace the source's own, and the same bitmap object is returned.
        output.copyTo(source);
        rs.destroy();
        return source;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
