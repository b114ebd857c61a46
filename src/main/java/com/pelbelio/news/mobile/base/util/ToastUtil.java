/*
 * Shows a short toast with no Context passed in, using the application object that the framework
 * reports through reflection.
 */
package com.pelbelio.news.mobile.base.util;

import android.app.Application;
import android.widget.Toast;

/**
 * 不带 Context 的提示: 用当前应用
 */
public class ToastUtil {

    public static void showToast(String msg) {
        try {
            // ActivityThread.currentApplication is a hidden framework method, reached only by
            // reflection; if any reflective step fails, the trace is printed and no toast appears.
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
