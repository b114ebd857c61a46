/*
 * Reads and writes strings in a named private SharedPreferences file; writes use apply, so they
 * are stored asynchronously, and a missing key reads back as an empty string.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;

/**
 * SharedPreferences 读写
 */
public class TMSharedP {

    public static void putString(Context context, String spName, String key, String value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "");
    }
}
