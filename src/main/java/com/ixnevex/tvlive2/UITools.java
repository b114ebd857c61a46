/*
 * View helpers for the TV module: size conversion, null-safe toasts, a plain-text system share,
 * title styling from stored colours, and schedule helpers. isPlayingState compares the current
 * time in seconds with a programme's start and end. getWeekDay builds the Monday-to-Sunday list of
 * the current week and names today with TODAY, which getTodayName also returns so callers can
 * match that entry.
 */
package com.ixnevex.tvlive2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevex.tvlive2.data.WeekDayBean;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.bean.TMLinkShare;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 模块的界面工具: 尺寸, 提示, 分享, 节目日期与播放状态
 */
public class UITools {
    private static final String TODAY = "今天";
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) maps to index 0.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public interface ShareCallBack {
        void onShare();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void toastShowLong(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 用系统分享发出标题、描述和链接
     */
    public static void share(Context context, TMLinkShare share, ShareCallBack callBack) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, share.getTitle());
        // The description and the link are joined by one space into the message body.
        intent.putExtra(Intent.EXTRA_TEXT, share.getDescription() + " " + share.getUrl());
        Intent chooser = Intent.createChooser(intent, share.getTitle());
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        if (callBack != null) {
            // The callback runs right after the chooser opens, not after the user picks a target.
            callBack.onShare();
        }
    }

    /** 今天在日期列表里的名称 */
    public static String getTodayName() {
        return TODAY;
    }

    /**
     * 节目从 startSec 播到 nextStartSec (秒), 最后一个节目 (null) 播到当天结束
     *
     * @return 0 已播放, 1 正在播放, 2 未播放
     */
    public static int isPlayingState(String startSec, String nextStartSec) {
        long now = System.currentTimeMillis() / 1000;
        // Both times are epoch seconds as strings, and parseLong throws NumberFormatException on
        // anything else.
        long start = Long.parseLong(startSec);
        long end;
        if (nextStartSec != null) {
            end = Long.parseLong(nextStartSec);
        } else {
            // The last programme ends at the local midnight after its start. For example, a start
            // at 22:30 gives an end at the next day's 00:00.
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(start * 1000);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.add(Calendar.DAY_OF_MONTH, 1);
            end = day.getTimeInMillis() / 1000;
        }
        // For example, with start 1000 and end 2000: now 999 gives 2, now 1500 gives 1, and now
        // 2000 gives 0.
        return now < start ? 2 : now < end ? 1 : 0;
    }

    /**
     * 本周周一到周日, day 为 "MM-dd", 今天选中
     */
    public static List<WeekDayBean> getWeekDay(Context context) {
        List<WeekDayBean> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);
        Calendar day = Calendar.getInstance();
        int today = day.get(Calendar.DAY_OF_YEAR);
        // Steps back to Monday: Sunday (1) goes back (1+5)%7 = 6 days, Monday (2) goes back 0, and
        // Wednesday (4) goes back 2.
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        for (int i = 0; i < 7; i++) {
            // Comparing day-of-year is enough because all seven dates are consecutive days.
            boolean isToday = day.get(Calendar.DAY_OF_YEAR) == today;
            list.add(new WeekDayBean(format.format(day.getTime()), isToday ? TODAY : WEEK[day.get(Calendar.DAY_OF_WEEK) - 1], isToday));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    public static void initTitleBar(Activity activity, View titleBar) {
        titleBar.setBackgroundColor(ServerConfig.getThemeColor(activity));
    }

    public static void setImageColor(ImageView imageView) {
        // Tints the image with the title colour instead of its own colours.
        imageView.setImageTintList(ColorStateList.valueOf(titleColor(imageView.getContext())));
    }

    public static void setTitleColor(TextView textView) {
        textView.setTextColor(titleColor(textView.getContext()));
    }

    private static int titleColor(Context context) {
        // parseColor throws IllegalArgumentException if the stored title colour is not a valid
        // colour string.
        return Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context));
    }
}
