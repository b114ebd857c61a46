/*
 * Receives a request's outcome: its code, message and bean, or an error or cancel.
 */
package com.pelnelix.ventures.api.callback;

/**
 * 获取验证码回调, 在主线程
 */
public interface TMValidateCodeCallback<T> {

    void onNext(Object tag, int code, String message, T bean);

    void onError(Object tag, Throwable throwable);

    void onCancel(Object tag, Throwable throwable);
}
