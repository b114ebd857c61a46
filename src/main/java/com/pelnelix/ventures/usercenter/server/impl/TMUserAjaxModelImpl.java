/*
 * Posts the validation-code and third-party login requests through TMApi with the header map given
 * to getInstance, kept as passed without copying and without adding a token.
 */
package com.pelnelix.ventures.usercenter.server.impl;

import android.content.Context;

import com.pelnelix.ventures.api.TMApi;
import com.pelnelix.ventures.api.callback.RxStringCallback;

import java.util.Map;

/**
 * 未登录用户的接口 (登录)
 */
public class TMUserAjaxModelImpl {
    private static final String LOGIN_BY_VALIDATE_CODE = "api/member/loginByValidateCode";
    private static final String THIRD_LOGIN = "api/member/thirdLogin";
    private final Map<String, String> mHeader;

    private TMUserAjaxModelImpl(Map<String, String> header) {
        mHeader = header;
    }

    /**
     * @param header 请求头, 如 TMEncryptBean.getEncryptHeader()
     */
    public static TMUserAjaxModelImpl getInstance(Context context, Map<String, String> header) {
        // Each call returns a new instance bound to its own header map, so headers from one login
        // attempt are not reused by the next.
        return new TMUserAjaxModelImpl(header);
    }

    /**
     * @param json {"mobile", "code"}
     */
    public void loginByValidateCode(String json, RxStringCallback callback) {
        TMApi.post(LOGIN_BY_VALIDATE_CODE, mHeader, json, callback);
    }

    /**
     * @param json 第三方账号信息加 "mobile", "code"
     */
    public void thirdLogin(String json, RxStringCallback callback) {
        TMApi.post(THIRD_LOGIN, mHeader, json, callback);
    }
}
