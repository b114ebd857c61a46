/*
 * Keeps one in-memory copy of the news config and mirrors it to shared preferences as JSON.
 * saveConfig updates memory at once and writes to disk on an IO thread. getConfig returns the
 * memory copy, or loads it from preferences while the copy is still null.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tools.TMSharedP;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 存储资讯模块的 App 配置
 */
public class AppConfiger {
    private static final String SP_NAME = "tm_qing_news_config";
    private static final String CONFIG = "config";

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final AppConfiger INSTANCE = new AppConfiger();
    }

    private AppConfiger() {
    }

    public static AppConfiger getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AppConfig.Config mConfig;

    public void saveConfig(Context context, AppConfig.Config config) {
        mConfig = config;
        // The write runs off the calling thread. A getConfig right after still sees the new
        // config, because mConfig was assigned before the write started.
        Observable.create(emitter -> {
            String json = new Gson().toJson(config);
            TMSharedP.putString(context, SP_NAME, CONFIG, json);
            emitter.onNext(true);
        }).subscribeOn(Schedulers.io())
                .subscribe(o -> Log.d("AppConfiger", "save complete "), Throwable::printStackTrace);
    }

    @Nullable
    public AppConfig.Config getConfig(Context context) {
        // Preferences are read only while mConfig is null. If nothing is saved or parsing throws,
        // null is returned and the next call tries again.
        if (mConfig == null) {
            try {
                String json = TMSharedP.getString(context, SP_NAME, CONFIG);
                if (!TextUtils.isEmpty(json)) {
                    mConfig = new Gson().fromJson(json, AppConfig.Config.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mConfig;
    }
}
