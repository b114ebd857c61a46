/*
 * Keeps the module's app config in one shared instance: saveConfig sets the memory copy at once
 * and writes it as JSON to the "matrix_config" preferences on an io thread, and getConfig answers
 * the memory copy, reading the stored JSON only while that copy is null.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixnevex.matrixnum.bean.AppConfig;
import com.pelnelix.ventures.tools.TMSharedP;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 存储下配置文件
 */
public class AppConfiger {
    private static final String SP_NAME = "matrix_config";
    private static final String CONFIG = "config";

    /**
     * The holder class loads on the first getInstance call, so the instance is made then.
     */
    private static class SingletonHolder{
        private static final AppConfiger INSTANCE = new AppConfiger();
    }

    private AppConfiger(){}

    public static AppConfiger getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private AppConfig.Config mConfig;

    public void saveConfig(Context context,AppConfig.Config config){
        // Set before the background write, so getConfig sees the new config at once.
        mConfig = config;
        Observable.create(emitter -> {
            String json = new Gson().toJson(config);
            TMSharedP.putString(context,SP_NAME,CONFIG,json);
            emitter.onNext(true);
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(o -> Log.d("AppConfiger","save complete "));
    }

    @Nullable
    public AppConfig.Config getConfig(Context context){
        if(mConfig == null){
            try {
                String json = TMSharedP.getString(context, SP_NAME, CONFIG);
                // Stays null when nothing is stored or parsing fails, and the read is tried again
                // next call.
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
