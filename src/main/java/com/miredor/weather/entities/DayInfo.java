/*
 * Builds once, in the constructor, a space-joined text of a Gregorian day's lunar festival,
 * Gregorian festival and solar term name, skipping empty ones; getDescription only returns it.
 */
package com.miredor.weather.entities;

import com.miredor.weather.calendar.huangli.LunarCalendar;

import festival.FestivalCalendar;

import java.util.Calendar;

/**
 * The festivals and solar term of a Gregorian day, as one text.
 */
public class DayInfo {
    private final String description;

    public DayInfo(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        LunarDate lunar = new LunarDate(calendar);
        // Length of the lunar month the day falls in; getMonth is 0-based, so it is raised by one
        // for getMonthDays.
        int monthDays = lunar.isLeap() ? LunarDate.getLeapMonthDays(lunar.getYear())
                : LunarDate.getMonthDays(lunar.getYear(), lunar.getMonth() + 1);
        FestivalCalendar festivals = new FestivalCalendar();
        StringBuilder sb = new StringBuilder();
        for (String name : new String[]{
                lunar.isLeap() ? "" : festivals.getLunarFestival(lunar.getMonth(), lunar.getDay(), monthDays),
                festivals.getSolarFestival(year, month, day, calendar.get(Calendar.DAY_OF_WEEK)),
                LunarCalendar.getSolarTermName(year, month + 1, day)}) {
            // The separator goes only between names, so festival "A" and term "B" give "A B", and
            // a lone term has no leading space.
            if (!name.isEmpty()) {
                sb.append(sb.length() > 0 ? " " : "").append(name);
            }
        }
        description = sb.toString();
    }

    /** "" on a day without festival or term. */
    public String getDescription() {
        return description;
    }
}
