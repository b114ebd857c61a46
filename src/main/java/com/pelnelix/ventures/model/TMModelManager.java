/*
 * Requests an SMS validation code through TMApi.post, turns the raw string reply into a
 * TMValidateCode with Gson, and hands code, message and bean to the caller's callback. Errors and
 * cancellations are passed through unchanged with their tag. The request body is the caller's JSON
 * string, and the header map is empty.
 */
package com.pelnelix.ventures.model;

import android.content.Context;

import com.google.gson.Gson;
import com.pelnelix.ventures.api.TMApi;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMValidateCode;

import java.util.HashMap;

/**
 * 公共接口
 */
public class TMModelManager {
    private static final String VALIDATE_CODE = "api/member/getValidateCode";
    /**
     * Created eagerly and shared; getInstance ignores its Context argument and returns this same
     * object on every call.
     */
    private static final TMModelManager INSTANCE = new TMModelManager();

    public static TMModelManager getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * 发送短信验证码
     *
     * @param json {"mobile", "state": TMUCConstant.ValidateCodeType}
     */
    public void getValidateCode(String json, final TMValidateCodeCallback<TMValidateCode> callback) {
        TMApi.post(VALIDATE_CODE, new HashMap<String, String>(), json, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String s) {
                // The whole reply string is mapped onto TMValidateCode, and its code and msg are
                // read out so the callback gets them next to the bean.
                TMValidateCode bean = new Gson().fromJson(s, TMValidateCode.class);
                callback.onNext(tag, bean.getCode(), bean.getMsg(), bean);
            }

            @Override
            public void onError(Object tag, Throwable throwable) {
                callback.onError(tag, throwable);
            }

            @Override
            public void onCancel(Object tag, Throwable throwable) {
                callback.onCancel(tag, throwable);
            }
        });
    }
}
