/*
 * Sets or clears the window's translucent-status flag; unlike TMStatusBarUtil, it leaves the bar
 * colour and the layout flags alone.
 */
package com.quavovik.tm_web_contain.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class StatusBarUtilA {

    /**
     * @param translucent true 状态栏透明, 页面延伸到状态栏下
     */
    public static void translucentStatusBar(Activity activity, boolean translucent) {
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
