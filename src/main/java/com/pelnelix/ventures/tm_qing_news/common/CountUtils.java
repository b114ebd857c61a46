/*
 * Keeps a start counter as a string in preferences, adds one on each upload call and logs the new
 * value.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.util.Log;

import com.pelnelix.ventures.tools.TMSharedP;

/**
 * 模块启动次数的统计
 */
public class CountUtils {
    private static final String SP_NAME = "tm_qing_news_count", KEY = "start_count";

    public static void upload(Context context) {
        String count = TMSharedP.getString(context, SP_NAME, KEY);
        // An empty stored value counts as 0, so the first call stores "1". A stored value that is
        // not a number makes parseInt throw NumberFormatException.
        int next = (count.isEmpty() ? 0 : Integer.parseInt(count)) + 1;
        TMSharedP.putString(context, SP_NAME, KEY, String.valueOf(next));
        Log.d("CountUtils", "start count " + next);
    }
}
