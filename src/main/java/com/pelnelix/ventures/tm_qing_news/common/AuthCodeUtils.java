/*
 * Stores one authorization code per plate under the key "plate_<id>", so plate 12 uses "plate_12".
 * Saving again overwrites the earlier code.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

import com.pelnelix.ventures.tools.TMSharedP;

/**
 * 每个栏目输入过的授权码
 */
public class AuthCodeUtils {
    private static final String SP_NAME = "tm_qing_news_auth_code";

    public static String getCode(Context context, int plateId) {
        return TMSharedP.getString(context, SP_NAME, "plate_" + plateId);
    }

    public static void saveCode(Context context, int plateId, String code) {
        TMSharedP.putString(context, SP_NAME, "plate_" + plateId, code);
    }
}
