/*
 * Static helpers that read the app's display label from a Context and test the device brand taken
 * from Build.BRAND.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class AndroidUtil {

    /**
     * Returns null when context is null or the label lookup throws; the throwable is only logged,
     * never rethrown.
     */
    public static String getAppName(Context context) {
        String ret = null;
        try {
            if (context != null) {
                ret = String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
            }
        } catch (Throwable e) {
            Log.i("AndroidUtil", "getAppName >> e:" + e.toString());
        }
        return ret;
    }

    /**
     * Logs the upper-cased brand on every call but returns it unchanged, so callers upper-case it
     * themselves before comparing.
     */
    public static String getDeviceBrand() {
        Log.i("AndroidUtil", "getDeviceBrand >> e:" + android.os.Build.BRAND.toUpperCase());
        return android.os.Build.BRAND;
    }

    /**
     * 是否是OPPO
     */
    public static boolean isOppo() {
        // Each brand check compares the upper-cased brand against fixed names, so the letter case
        // of Build.BRAND does not matter.
        return getDeviceBrand().toUpperCase().equals("OPPO");
    }

    /**
     * 是否是vivo
     */
    public static boolean isVivo() {
        return getDeviceBrand().toUpperCase().equals("VIVO");
    }

    /**
     * 华为
     */
    public static boolean isHuawei() {
        // Either of two brand names counts as a match, and getDeviceBrand runs and logs once per
        // comparison, so up to twice here.
        return getDeviceBrand().toUpperCase().equals("HUAWEI") || getDeviceBrand().toUpperCase().equals("HONOR");
    }

    /**
     * 小米
     */
    public static boolean isXiaomi() {
        return getDeviceBrand().toUpperCase().equals("XIAOMI") || getDeviceBrand().toUpperCase().equals("REDMI");
    }

    /**
     * 魅族
     */
    public static boolean isMeizu() {
        return getDeviceBrand().toUpperCase().equals("MEIZU");
    }

}
