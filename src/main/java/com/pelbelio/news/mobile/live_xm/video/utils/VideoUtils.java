/*
 * Fetches the app config through the shared Api service off the main thread and reports it to a
 * ConfigCallBack on the main thread.
 */
package com.pelbelio.news.mobile.live_xm.video.utils;

import android.content.Context;

import com.pelbelio.news.mobile.live_xm.network.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VideoUtils {

    /**
     * 取应用配置, 在主线程回调
     */
    public static Disposable initConfig(Context context, ConfigCallBack callBack) {
        // Keep the returned Disposable and dispose it when the caller goes away, so the callback
        // is not run after that.
        return Api.getInstance().service.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.data != null && result.data.config != null) {
                        callBack.onSuccess(result.data.config);
                    } else {
                        callBack.onFailure();
                    }
                }, e -> callBack.onFailure());
    }
}
