/*
 * Shared module state: a static flag for whether the TV player is playing, and the theme colour,
 * parsed from preferences on every call.
 */
package com.ixnevex.tvlive2;

import android.content.Context;
import android.graphics.Color;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * 模块的共享状态与主题色
 */
public class ServerConfig {
    /** 电视播放器是否正在播放 */
    public static boolean tvPlayerIsPlaying = false;

    public static int getThemeColor(Context context) {
        return Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
    }
}
