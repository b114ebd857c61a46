/*
 * Lazily built process-wide Retrofit client for the short-video endpoints. It uses Gson for bodies
 * and the RxJava2 call adapter, so each ApiService method returns an Observable.
 */
package com.pelbelio.news.mobile.live_xm.network;

import com.pelnelix.ventures.config.TMServerConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 短视频模块的接口 (应用服务器 TMServerConfig.BASE_URL)
 */
public class Api {
    private static Api sInstance;
    public final ApiService service;

    private Api() {
        service = new Retrofit.Builder().baseUrl(TMServerConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ApiService.class);
    }

    /**
     * synchronized so that concurrent first calls build only one Retrofit instance; later calls
     * return the same service.
     */
    public static synchronized Api getInstance() {
        if (sInstance == null) {
            sInstance = new Api();
        }
        return sInstance;
    }
}
