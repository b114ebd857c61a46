/*
 * Passes info-level messages with the caller's tag straight to Android's Log.i.
 */
package com.pelnelix.ventures.log;

import android.util.Log;

/**
 * 日志
 */
public class TMLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
