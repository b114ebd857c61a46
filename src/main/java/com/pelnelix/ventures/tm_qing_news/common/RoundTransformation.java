/*
 * Glide transform that center-crops a bitmap to the target size and then rounds its corners by a
 * fixed pixel radius. Equality, hashing and the disk cache key all depend on the radius, so Glide
 * can reuse results made with the same radius.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 圆角 (像素) 的 Glide 变换, 先居中裁剪
 */
public class RoundTransformation extends BitmapTransformation {
    private static final String ID = "com.pelnelix.ventures.tm_qing_news.common.RoundTransformation";
    /**
     * Radius in pixels; callers working in dp convert it first.
     */
    private final int radius;

    public RoundTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping to the output size first puts the rounded corners on the visible edges of the
        // image.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with the same radius count as equal, so Glide treats them as the same
        // transform for its memory cache.
        return o instanceof RoundTransformation && ((RoundTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // ID plus radius goes into the digest, so images rounded at different radii are cached
        // apart on disk.
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
