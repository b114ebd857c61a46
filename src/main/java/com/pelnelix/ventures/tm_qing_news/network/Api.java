/*
 * Builds the Retrofit service for the news API on the shared OkHttp client, with Gson conversion
 * and RxJava2 call adapters. The built service is cached until the configured base URL changes.
 */
package com.pelnelix.ventures.tm_qing_news.network;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 资讯模块的接口: Api.getInstance().service
 */
public class Api {
    private static Api sInstance;
    private static String sBaseUrl;

    /**
     * Callers use this field directly. It is fixed for the life of its Api, so code that keeps an
     * old Api keeps the old base URL.
     */
    public final ApiService service;

    private Api(String baseUrl) {
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(TmOkClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * 服务器地址 (TMServerConfig.BASE_URL) 变化后重新创建
     */
    public static synchronized Api getInstance() {
        // Comparing with the URL used last means a changed TMServerConfig.BASE_URL rebuilds the
        // service on the next call. synchronized stops two threads from building at once.
        if (sInstance == null || !TMServerConfig.BASE_URL.equals(sBaseUrl)) {
            sBaseUrl = TMServerConfig.BASE_URL;
            sInstance = new Api(sBaseUrl);
        }
        return sInstance;
    }
}
