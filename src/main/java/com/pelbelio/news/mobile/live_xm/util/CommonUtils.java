package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;
import android.content.Intent;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

public class CommonUtils {

    /**
     * @return 登录用户; 未登录时打开登录页并返回 null
     */
    public static TMUser toLogin(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        if (user == null) {
            Intent intent = new Intent(context.getPackageName() + ".usercenter.login");
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }
        return user;
    }
}
