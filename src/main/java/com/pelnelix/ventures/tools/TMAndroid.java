/*
 * Reads the device's ANDROID_ID from the secure settings through the given context's content
 * resolver.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息
 */
public class TMAndroid {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
