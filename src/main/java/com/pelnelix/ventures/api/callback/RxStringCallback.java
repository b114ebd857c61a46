/*
 * Receives a request's outcome: the raw reply text, an error, or a cancel.
 */
package com.pelnelix.ventures.api.callback;

/**
 * 请求回调: 服务器回复的原文, 在主线程
 */
public interface RxStringCallback {

    void onNext(Object tag, String s);

    void onError(Object tag, Throwable throwable);

    void onCancel(Object tag, Throwable throwable);
}
