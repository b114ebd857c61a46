/*
 * Reads the list-video autoplay switch from the app's shared settings through TMSharedPUtil.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

public class AppInfoUtils {

    /**
     * 列表视频自动播放, 即 App 设置里的同一项
     */
    public static boolean getVideoAutoPlay(Context context) {
        return TMSharedPUtil.getTMListVideoAutoPlay(context);
    }
}
