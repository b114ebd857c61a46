/*
 * Logs item exposures together with a user id cached by setUser. Before setUser runs, the id is 0.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.util.Log;

import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;

/**
 * 资讯模块的统计: 曝光的内容与当前用户
 */
public class Track {
    private static final String TAG = "Track";
    private static int sUserId;

    public static void setUser(Context context) {
        sUserId = ServerConfig.getUserId(context);
    }

    public static void showItem(int id) {
        Log.d(TAG, "show item " + id + " user " + sUserId);
    }
}
