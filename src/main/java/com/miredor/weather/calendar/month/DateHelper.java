package com.miredor.weather.calendar.month;

import java.util.Calendar;

/**
 * Date arithmetic for the month and week grids. The grids cover the lunar tables' range,
 * 1901 to 2048, the same as the date picker.
 */
public class DateHelper {
    public static final int MIN_YEAR = 1901;
    public static final int MAX_YEAR = 2048;

    /**
     * Rows a month needs when weeks start on firstDayOfWeek: the leading days of the first week
     * plus the month's days, in sevens.
     */
    public static int getWeekRows(Calendar month, int firstDayOfWeek) {
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int leading = (first.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int cells = leading + first.getActualMaximum(Calendar.DAY_OF_MONTH);
        return (cells + 6) / 7;
    }

    public static boolean isSameMonth(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    /**
     * True when a month swipe in direction dx would land on target outside the range.
     */
    public static boolean isOutOfRange(int dx, Calendar target) {
        return target.get(Calendar.YEAR) < MIN_YEAR || target.get(Calendar.YEAR) > MAX_YEAR;
    }

    /**
     * True when a week swipe in direction offset would land on day outside the range (callers
     * refuse the swipe then).
     */
    public static boolean isShiftOutOfRange(int offset, Calendar day) {
        return isOutOfRange(offset, day);
    }
}
