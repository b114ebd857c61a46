/*
 * Wraps a CompositeDisposable so a page can collect its subscriptions and dispose of them all with
 * one clear call.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 页面持有的请求, 页面销毁时一起取消
 */
public class Disposables {
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        // Null disposables are skipped instead of being added.
        if (disposable != null) {
            mDisposables.add(disposable);
        }
    }

    public void clear() {
        // Disposes of the current entries but leaves the container open for new adds.
        mDisposables.clear();
    }
}
