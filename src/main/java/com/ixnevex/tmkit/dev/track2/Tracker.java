/*
 * Logs the package name and the given track id at debug level; nothing is stored.
 */
package com.ixnevex.tmkit.dev.track2;

import android.content.Context;
import android.util.Log;

/**
 * 统计: 以 App 的统计 id 开始
 */
public class Tracker {
    private static final String TAG = "Tracker";

    public static void init(Context context, String trackId) {
        Log.d(TAG, "init " + context.getPackageName() + " track id " + trackId);
    }
}
