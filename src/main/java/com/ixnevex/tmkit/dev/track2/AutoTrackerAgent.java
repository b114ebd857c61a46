/*
 * Logs each clicked view's class and id at debug level; a null view is ignored.
 */
package com.ixnevex.tmkit.dev.track2;

import android.util.Log;
import android.view.View;

/**
 * 点击统计
 */
public class AutoTrackerAgent {
    private static final String TAG = "AutoTrackerAgent";

    public static void onViewClick(View view) {
        if (view != null) {
            Log.d(TAG, "click " + view.getClass().getSimpleName() + " id=" + view.getId());
        }
    }
}
