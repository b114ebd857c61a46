/*
 * Lazily builds one shared OkHttp client with 15-second connect and read timeouts and an
 * interceptor that logs each request's method, URL and response code when debugging is on.
 */
package com.pelnelix.ventures.devkit.network;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 各模块共用的 OkHttp 客户端
 */
public class TmOkClient {
    private static final String TAG = "TmOkClient";
    /**
     * SaaS 域名, 由 App 配置的 saas_domain 设置
     */
    public static String SAAS_V2;

    private static boolean sDebug;
    private static OkHttpClient sClient;

    /**
     * 打开后每次请求在日志里写出地址与返回码
     */
    public static void debugEnable(boolean enable) {
        sDebug = enable;
    }

    public static synchronized OkHttpClient getClient() {
        // Synchronized, so concurrent first calls still build only one client.
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Response response = chain.proceed(chain.request());
                        // sDebug is read on each request, so debugEnable works even after the
                        // client exists; a log line reads like "GET <url> -> 200".
                        if (sDebug) {
                            Log.d(TAG, chain.request().method() + " " + chain.request().url() + " -> " + response.code());
                        }
                        return response;
                    })
                    .build();
        }
        return sClient;
    }
}
