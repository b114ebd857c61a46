/*
 * A Glide transformation that redraws the source at its own size through a bitmap shader and
 * rounds all four corners. For TOP or BOTTOM it then paints the strip along the opposite edge
 * square again, so only one side stays rounded. The radius is used in pixels exactly as given, and
 * the output keeps the source's width and height.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Rounds the corners of one side of the picture (radius in px).
 */
public class RoundedCornersTransform extends BitmapTransformation {
    public enum CornerType {
        ALL, TOP, BOTTOM
    }

    private final int radius;
    private final CornerType cornerType;

    public RoundedCornersTransform(Context context, int radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // BitmapPool.get returns a cleared bitmap, so the cut-away corners stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP with a canvas of the same size maps the source pixels one-to-one onto the result.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // square the corners of the other side again
        if (cornerType == CornerType.TOP) {
            // For example, with height 300 and radius 20, TOP repaints rows 280–300 at full width,
            // squaring the bottom corners.
            canvas.drawRect(0, height - radius, width, height, paint);
        } else if (cornerType == CornerType.BOTTOM) {
            canvas.drawRect(0, 0, width, radius, paint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key holds both the radius and the corner type, so each combination is cached
        // separately.
        messageDigest.update(("RoundedCornersTransform" + radius + cornerType).getBytes());
    }
}
