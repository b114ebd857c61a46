/*
 * Screen and formatting helpers: window width, dp to pixel conversion, color blending, compact
 * point counts and relative publish times.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.animation.ArgbEvaluator;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UIUtils {

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 2dp at density 2.75 gives
        // 5.5 + 0.5 = 6px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @param fraction 0 为 startColor, 1 为 endColor
     */
    public static int getCurrentColor(float fraction, int startColor, int endColor) {
        return (int) new ArgbEvaluator().evaluate(fraction, startColor, endColor);
    }

    /**
     * 积分: 一万以上写作 "1.2万"
     */
    public static String getPointNumber(int point) {
        if (point < 10000) {
            return String.valueOf(point);
        }
        // 12345 becomes 1.2345, which formats as "1.2万". %.1f rounds half up, so 12500 becomes
        // "1.3万".
        return String.format(Locale.CHINA, "%.1f万", point / 10000f);
    }

    /**
     * 发布时间: 刚刚 / n分钟前 / n小时前 / n天前, 更早的写日期
     */
    public static String getTimeFormatText(long millis) {
        // A time in the future gives a negative diff, which falls into the first branch.
        long diff = System.currentTimeMillis() - millis;
        long minute = 60 * 1000L, hour = 60 * minute, day = 24 * hour;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < hour) {
            return diff / minute + "分钟前";
        } else if (diff < day) {
            return diff / hour + "小时前";
        } else if (diff < 7 * day) {
            // Up to six whole days back shows days; seven days or older shows the full date.
            return diff / day + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
