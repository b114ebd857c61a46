/*
 * Collects a screen's Disposables and disposes them all on clear. A cleared CompositeDisposable
 * still accepts new ones.
 */
package com.ixnevex.tvlive2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 页面发出的请求, 页面销毁时一起取消
 */
public class Disposables {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void clear() {
        disposables.clear();
    }
}
