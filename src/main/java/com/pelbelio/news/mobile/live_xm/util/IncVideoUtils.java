/*
 * Raises one counter of a video on the server, in the background, and ignores the reply.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;

import com.pelbelio.news.mobile.live_xm.network.Api;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class IncVideoUtils {

    /**
     * 视频的计数字段 (如 scan_num 播放量) 加一
     */
    public static Disposable incVideoScan(Context context, int videoId, String field) {
        // Runs on the io scheduler and ignores a successful reply; errors are only printed. The
        // returned Disposable lets the caller cancel the request.
        return Api.getInstance().service.incVideo(videoId, field)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, Throwable::printStackTrace);
    }
}
