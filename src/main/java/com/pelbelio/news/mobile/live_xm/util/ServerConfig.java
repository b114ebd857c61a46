package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

public class ServerConfig {

    /**
     * @return 登录用户的 id, 未登录为 0
     */
    public static int getUserId(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        return user == null ? 0 : user.getMember_id();
    }
}
