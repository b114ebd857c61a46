/*
 * Runs at most one RxJava timer at a time through a static Disposable that every caller shares, so
 * interval or cancel from any caller stops the running timer.
 */
package com.pelnelix.ventures.tools;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 倒计时: 每 period 秒在主线程回调一次, 序号从 0 起
 */
public class TMCountDown {
    private static Disposable sDisposable;

    public interface IRxNext {
        void doNext(long number) throws Exception;
    }

    public static void interval(long period, final IRxNext next) {
        cancel();
        // The first tick, number 0, arrives after one full period and not at once; with period 1
        // the callback sees 0 at one second and 1 at two seconds.
        sDisposable = Observable.interval(period, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next::doNext);
    }

    public static void cancel() {
        if (sDisposable != null) {
            sDisposable.dispose();
            sDisposable = null;
        }
    }
}
