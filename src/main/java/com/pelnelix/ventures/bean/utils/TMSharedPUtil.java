/*
 * Reads and writes the logged-in user, the base config, the theme colours and the reading settings
 * as strings in the tm_app store through TMSharedP, answering a fixed default when a value is
 * absent or empty. The user is stored as Gson JSON, the base config as the raw JSON that TmDevkit
 * saves, and flags as the strings "true" or "false".
 */
package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.tools.TMSharedP;

/**
 * 用户、主题与基础配置的存储
 */
public class TMSharedPUtil {
    private static final String SP_NAME = "tm_app";
    private static final String KEY_USER = "tm_user";
    private static final String KEY_BASE_CONFIG = "tm_base_config";
    private static final String KEY_THEME_COLOR = "tm_theme_color";
    private static final String KEY_TITLE_TEXT_COLOR = "tm_title_text_color";
    private static final String DEFAULT_THEME_COLOR = "#D32F2F";
    private static final String DEFAULT_TITLE_TEXT_COLOR = "#FFFFFF";

    /**
     * @return 登录用户, 未登录为 null
     */
    public static TMUser getTMUser(Context context) {
        String json = TMSharedP.getString(context, SP_NAME, KEY_USER);
        // An empty string counts as logged out, which is what clearTMUser writes.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, TMUser.class);
    }

    public static void saveTMUser(Context context, TMUser user) {
        TMSharedP.putString(context, SP_NAME, KEY_USER, new Gson().toJson(user));
    }

    public static void clearTMUser(Context context) {
        // Writes an empty string rather than removing the key; getTMUser treats the two the same
        // way.
        TMSharedP.putString(context, SP_NAME, KEY_USER, "");
    }

    public static String getTMToken(Context context) {
        TMUser user = getTMUser(context);
        return user == null || user.getToken() == null ? "" : user.getToken();
    }

    public static String getTMBaseConfigString(Context context) {
        String json = TMSharedP.getString(context, SP_NAME, KEY_BASE_CONFIG);
        // "{}" keeps getTMBaseConfig from answering null: it yields a TMBaseConfig whose site code
        // is null.
        return TextUtils.isEmpty(json) ? "{}" : json;
    }

    public static void saveTMBaseConfig(Context context, String json) {
        TMSharedP.putString(context, SP_NAME, KEY_BASE_CONFIG, json);
    }

    public static String getTMThemeColor(Context context) {
        String color = TMSharedP.getString(context, SP_NAME, KEY_THEME_COLOR);
        // An empty or absent value gives #D32F2F; a stored string is returned without any check.
        return TextUtils.isEmpty(color) ? DEFAULT_THEME_COLOR : color;
    }

    public static String getTMTitleTextColor(Context context) {
        String color = TMSharedP.getString(context, SP_NAME, KEY_TITLE_TEXT_COLOR);
        return TextUtils.isEmpty(color) ? DEFAULT_TITLE_TEXT_COLOR : color;
    }

    /**
     * @return 标题栏背景图, 未设置时为 null (用主题色)
     */
    public static Bitmap getTMTitleBarColor(Context context) {
        // Always answers null.
        return null;
    }

    /**
     * 列表视频是否自动播放, 未设置时为是
     */
    public static boolean getTMListVideoAutoPlay(Context context) {
        // Only the exact string "false" turns autoplay off; any other value, including an empty
        // one, leaves it on.
        return !"false".equals(TMSharedP.getString(context, SP_NAME, KEY_LIST_VIDEO_AUTO_PLAY));
    }

    private static final String KEY_LIST_VIDEO_AUTO_PLAY = "tm_list_video_auto_play";
    public static TMBaseConfig getTMBaseConfig(Context context) {
        return new Gson().fromJson(getTMBaseConfigString(context), TMBaseConfig.class);
    }

    /**
     * 字号档位, 未设置时为 1 (标准)
     */
    public static int getTMFontSize(Context context) {
        String size = TMSharedP.getString(context, SP_NAME, "tm_font_size");
        // A stored value must be an integer string; for example "2" gives 2, and an empty value
        // gives 1.
        return TextUtils.isEmpty(size) ? 1 : Integer.parseInt(size);
    }

    /**
     * 是否接收推送, 未设置时为是
     */
    public static boolean getTMPush(Context context) {
        return !"false".equals(TMSharedP.getString(context, SP_NAME, "tm_push"));
    }

    /**
     * 是否仅在 WiFi 下加载图片, 未设置时为否
     */
    public static boolean getTMOnlyWiFiLoad(Context context) {
        // The opposite default to the other flags: only the exact string "true" turns it on.
        return "true".equals(TMSharedP.getString(context, SP_NAME, "tm_only_wifi_load"));
    }
}
