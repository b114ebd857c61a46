/*
 * Wraps the bind-mobile endpoint with a header map that has the stored token added. getInstance
 * copies the caller's map first, so the caller's map is left unchanged and a token key in it is
 * overwritten only in the copy. The token read at creation is used for every later call on that
 * instance.
 */
package com.pelnelix.ventures.usercenter.server.impl;

import android.content.Context;

import com.pelnelix.ventures.api.TMApi;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 已登录用户的接口: 请求头带 token
 */
public class TMLoginedUserAjaxModelImpl {
    private static final String BIND_MOBILE = "api/member/bindMobile";
    private final Map<String, String> mHeader;

    private TMLoginedUserAjaxModelImpl(Map<String, String> header) {
        mHeader = header;
    }

    public static TMLoginedUserAjaxModelImpl getInstance(Context context, Map<String, String> header) {
        Map<String, String> withToken = new HashMap<>(header);
        withToken.put("token", TMSharedPUtil.getTMToken(context));
        return new TMLoginedUserAjaxModelImpl(withToken);
    }

    /**
     * @param json {"mobile", "code", "member_code", "site_code"}
     */
    public void bindMobile(String json, RxStringCallback callback) {
        TMApi.post(BIND_MOBILE, mHeader, json, callback);
    }
}
