package com.ixnevex.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * How the picker shows a picked item.
 */
public interface ImageEngine {
    void loadImage(Context context, ImageView imageView, Uri uri);
}
