/*
 * Logs error messages under one fixed tag. String.valueOf turns a null message into the text
 * "null".
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.util.Log;

public class Logger {
    private static final String TAG = "TMQingNews";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
