package com.miredor.weather.entities;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

import java.util.Calendar;

/**
 * The lunar date of a Gregorian day (the arithmetic is cn.6tail's lunar). getMonth is 0-based
 * (0 = 正月), getDay 1-based; a leap month keeps the number of the month it repeats.
 */
public class LunarDate {
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final Calendar calendar;
    private Lunar lunar;
    private int year;
    private int month;
    private int day;
    private boolean leap;

    public LunarDate(Calendar calendar) {
        this.calendar = (Calendar) calendar.clone();
        calculate();
    }

    public void calculate() {
        lunar = Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)).getLunar();
        year = lunar.getYear();
        month = Math.abs(lunar.getMonth()) - 1;
        day = lunar.getDay();
        leap = lunar.getMonth() < 0;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getLunarDay() {
        return day;
    }

    public boolean isLeap() {
        return leap;
    }

    public boolean isLeapMonth() {
        return leap;
    }

    /** 初一 ... 三十. */
    public static String getDayName(int day) {
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        String[] tens = {"初", "十", "廿"};
        return tens[day / 10] + DIGITS[day % 10];
    }

    public static String formatDay(int day) {
        return getDayName(day);
    }

    /** month 1 to 12: 正月 ... 腊月, with 闰 in front for a leap month. */
    public static String getMonthName(int month, boolean leap) {
        return (leap ? "闰" : "") + MONTH_NAMES[month - 1] + "月";
    }

    /** The leap month of a lunar year (1 to 12), 0 when it has none. */
    public static int getLeapMonth(int year) {
        return LunarYear.fromYear(year).getLeapMonth();
    }

    /** Days of the leap month of a lunar year, 0 when it has none. */
    public static int getLeapMonthDays(int year) {
        int leapMonth = getLeapMonth(year);
        return leapMonth == 0 ? 0 : LunarMonth.fromYm(year, -leapMonth).getDayCount();
    }

    /** Days of the ordinary lunar month 1 to 12. */
    public static int getMonthDays(int year, int month) {
        return LunarMonth.fromYm(year, month).getDayCount();
    }

    /** 正月初一 */
    public String getLunarText() {
        return toString() + getDayName(day);
    }

    /** 农历正月初一 */
    public String getLunarString() {
        return "农历" + getLunarText();
    }

    public String getDisplayText() {
        return getLunarText();
    }

    /** 闰六月初一 */
    public String toDisplayString() {
        return (leap ? "闰" : "") + getLunarText();
    }

    /** 乙巳年闰六月初一 */
    public String toFullString() {
        return lunar.getYearInGanZhi() + "年" + toDisplayString();
    }

    /** The month name without 闰 (callers add it). */
    @Override
    public String toString() {
        return getMonthName(month + 1, false);
    }
}
