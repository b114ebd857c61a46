/*
 * A Glide transformation that first center-crops the source to the requested output size and then
 * rounds the corners. The radius is converted from dp to pixels once, in the constructor.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Crops the picture to fill its view and rounds its corners (radius in dp).
 */
public class GlideRoundTransform extends BitmapTransformation {
    private final int radius;

    public GlideRoundTransform(Context context, int dp) {
        // For example, 4dp at density 2.0 becomes 8px, and that pixel value is kept for every
        // transform.
        radius = UITools.dip2px(context, dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The cache key includes the radius, so cached results for different radii never share an
        // entry.
        messageDigest.update(("GlideRoundTransform" + radius).getBytes());
    }
}
