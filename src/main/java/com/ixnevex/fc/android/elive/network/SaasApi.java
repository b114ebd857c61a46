package com.ixnevex.fc.android.elive.network;

import android.content.Context;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The live platform (云平台), set up by {@link #initialize} with the host and access key of the app config.
 * Read both as {@code SaasApi.service} and {@code SaasApi.getService()}.
 */
public class SaasApi {
    public static SaasService service;
    /** The app, whose logged-in user's token goes with each call; set by BaseLiveViewModel. */
    public static Context sContext;

    public static SaasService getService() {
        return service;
    }

    public static boolean isInitialize() {
        return service != null;
    }

    /** @param host the platform's address; one without a scheme (such as "/saas/") is taken on the app server */
    public static void initialize(String host, String accessKey) {
        service = retrofit(HttpUrl.get(TMServerConfig.BASE_URL).resolve(host).toString(), accessKey).create(SaasService.class);
    }

    static Retrofit retrofit(String baseUrl, String accessKey) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .header("accessKey", accessKey == null ? "" : accessKey)
                .header("token", sContext == null ? "" : TMSharedPUtil.getTMToken(sContext)).build())).build();
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }
}
