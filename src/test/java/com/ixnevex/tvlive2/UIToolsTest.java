/*
 * Checks UITools' time rules for a schedule. isPlayingState takes a programme's start and the next
 * programme's start as epoch-second strings and answers 0 for past, 1 for playing and 2 for not
 * yet started. getWeekDay builds the current Monday-to-Sunday week with today checked. Expected
 * values are worked out from the real clock and the default time zone.
 */
package com.ixnevex.tvlive2;

import com.ixnevex.tvlive2.data.WeekDayBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UIToolsTest {

    /**
     * Builds epoch-second strings relative to now, so the three cases land an hour clear of the
     * boundaries.
     */
    private static String secondsFromNow(long seconds) {
        return String.valueOf(System.currentTimeMillis() / 1000 + seconds);
    }

    @Test
    public void aProgrammeIsPlayedPlayingOrNotYetByItsStartAndTheNextStart() {
        assertEquals(0, UITools.isPlayingState(secondsFromNow(-7200), secondsFromNow(-3600)));
        assertEquals(1, UITools.isPlayingState(secondsFromNow(-3600), secondsFromNow(3600)));
        assertEquals(2, UITools.isPlayingState(secondsFromNow(3600), secondsFromNow(7200)));
    }

    /**
     * A null next start means the programme runs until the end of its own day. One that started at
     * today's midnight is still playing (1), but one that started an hour earlier belongs to
     * yesterday and is past (0).
     */
    @Test
    public void theLastProgrammeRunsToTheEndOfItsDay() {
        Calendar startOfToday = Calendar.getInstance();
        startOfToday.set(Calendar.HOUR_OF_DAY, 0);
        startOfToday.set(Calendar.MINUTE, 0);
        startOfToday.set(Calendar.SECOND, 0);
        String today = String.valueOf(startOfToday.getTimeInMillis() / 1000);
        assertEquals(1, UITools.isPlayingState(today, null));
        assertEquals(0, UITools.isPlayingState(String.valueOf(startOfToday.getTimeInMillis() / 1000 - 3600), null));
    }

    @Test
    public void theWeekRunsMondayToSundayWithTodayCheckedAndNamed() {
        List<WeekDayBean> week = UITools.getWeekDay(RuntimeEnvironment.getApplication());
        assertEquals(7, week.size());
        Calendar day = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and adding 5 modulo 7 gives the index
        // from Monday. For example, Monday 2 → 0, Saturday 7 → 5, Sunday 1 → 6.
        int fromMonday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        WeekDayBean today = week.get(fromMonday);
        assertEquals(UITools.getTodayName(), today.getWeek());
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date()), today.getDay());
        for (WeekDayBean bean : week) {
            assertEquals(bean == today, bean.isChecked());
        }
        // When today is Monday, entry 0 carries today's name instead of the weekday label, so the
        // check is skipped.
        if (fromMonday != 0) {
            assertEquals("周一", week.get(0).getWeek());
        }
        // Moves the calendar forward to this week's Sunday, which must be the date of the last
        // entry.
        day.add(Calendar.DAY_OF_MONTH, 6 - fromMonday);
        assertEquals(new SimpleDateFormat("MM-dd").format(day.getTime()), week.get(6).getDay());
    }
}
