/*
 * Keeps opened external links as a JSON array string in preferences, newest first, with at most
 * MAX entries.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.tools.TMSharedP;

/**
 * 浏览足迹: 打开过的外链, 最新的在前
 */
public class FootprintUtils {
    private static final String SP_NAME = "tm_qing_news_footprint", KEY = "ext_url";
    private static final int MAX = 50;

    public static void addExtUrlFootprint(Context context, int informationId, String module, String url) {
        String saved = TMSharedP.getString(context, SP_NAME, KEY);
        // An empty saved string starts a fresh array instead of being parsed.
        JsonArray old = saved.isEmpty() ? new JsonArray() : new Gson().fromJson(saved, JsonArray.class);
        JsonObject item = new JsonObject();
        item.addProperty("id", informationId);
        item.addProperty("module", module);
        item.addProperty("url", url);
        // Time is stored in epoch milliseconds.
        item.addProperty("time", System.currentTimeMillis());
        // The new entry goes first, then older entries are copied until the list holds 50. With 50
        // already saved, the oldest one is dropped.
        JsonArray list = new JsonArray();
        list.add(item);
        for (int i = 0; i < old.size() && list.size() < MAX; i++) {
            list.add(old.get(i));
        }
        TMSharedP.putString(context, SP_NAME, KEY, list.toString());
    }
}
