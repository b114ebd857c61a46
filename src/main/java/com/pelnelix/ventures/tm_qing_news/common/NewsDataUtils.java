/*
 * Builds the header date text: the Gregorian month and day, the weekday name from a fixed table,
 * and the Chinese lunar date from Android's ICU ChineseCalendar.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.icu.util.ChineseCalendar;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 头部显示的日期: 阳历日期, 星期, 农历日期
 */
public class NewsDataUtils {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] LUNAR_MONTH = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] LUNAR_TEN = {"初", "十", "廿", "三"};
    private static final String[] LUNAR_DIGIT = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    public static String getYLDate() {
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date());
    }

    public static String getWeek() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the index
        // into WEEK.
        return WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String lunar() {
        return lunar(new Date());
    }

    /**
     * 如 "冬月廿八"; 闰月前加 "闰". 农历历法自 Android 7.0 起由系统提供, 更早的系统返回空串
     */
    private static String lunar(Date date) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        ChineseCalendar calendar = new ChineseCalendar(date);
        // ICU lunar months are 0-based, which matches the LUNAR_MONTH index. A leap month repeats
        // its base month number and is marked only by IS_LEAP_MONTH.
        int month = calendar.get(ChineseCalendar.MONTH);
        int day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
        String leap = calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
        String dayText;
        // Days 10, 20 and 30 are handled apart because the tens and units tables would otherwise
        // pair the wrong prefix with the units entry at index 0.
        if (day == 10) {
            dayText = "初十";
        } else if (day == 20) {
            dayText = "二十";
        } else if (day == 30) {
            dayText = "三十";
        } else {
            // The tens digit picks the prefix and the units digit picks the numeral. Day 5 uses
            // LUNAR_TEN[0] with LUNAR_DIGIT[5], and day 28 uses LUNAR_TEN[2] with LUNAR_DIGIT[8].
            dayText = LUNAR_TEN[day / 10] + LUNAR_DIGIT[day % 10];
        }
        return leap + LUNAR_MONTH[month] + "月" + dayText;
    }
}
