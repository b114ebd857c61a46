package com.ixnevex.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Makes a banner's page view and shows a picture in it.
 */
public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
