/*
 * Pairs one frame of a local video with the video's width and height, both held as strings. All
 * three values are fixed at construction and only read afterwards.
 */
package com.ixnevex.matrixnum.bean;

import android.graphics.Bitmap;

/**
 * A frame of a local video and the video's size.
 */
public class VideoInfo {
    private final Bitmap bitmap;
    private final String width;
    private final String height;

    public VideoInfo(Bitmap bitmap, String width, String height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
