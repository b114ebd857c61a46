/*
 * One day in the schedule date strip. WeekDayAdapter paints it white when checked. Because of
 * setChecked, a caller can move the selection by flipping flags instead of rebuilding the beans.
 */
package com.ixnevex.tvlive2.data;

/**
 * 节目单的一天: day 为 "MM-dd", week 为 "周一" ... 或 "今天"
 */
public class WeekDayBean {
    private String day;
    private String week;
    private boolean checked;

    public WeekDayBean(String day, String week, boolean checked) {
        this.day = day;
        this.week = week;
        this.checked = checked;
    }

    public String getDay() {
        return day;
    }

    public String getWeek() {
        return week;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
