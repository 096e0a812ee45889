package com.miredor.weather.calendar.huangli;

import android.content.Context;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Lunar year, ganzhi and the solar terms of Gregorian dates (month 1 to 12), computed with
 * cn.6tail's lunar.
 */
public class LunarCalendar {
    private static final Map<Integer, int[]> TERM_DAYS = new HashMap<>();

    public LunarCalendar(Context context) {
    }

    private static Lunar lunar(int year, int month, int day) {
        return Solar.fromYmd(year, month, day).getLunar();
    }

    /**
     * The day of month of solar term n of a Gregorian year: 0 is 小寒 (January's first term), 1
     * 大寒, ... 23 冬至; term 2m-2 and 2m-1 fall in month m.
     */
    public static int getSolarTermDay(int year, int n) {
        int month = n / 2 + 1;
        int[] days;
        synchronized (TERM_DAYS) {
            days = TERM_DAYS.get(year * 100 + month);
            if (days == null) {
                days = new int[2];
                int found = 0;
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year, month - 1, 1);
                int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int day = 1; day <= max && found < 2; day++) {
                    if (!lunar(year, month, day).getJieQi().isEmpty()) {
                        days[found++] = day;
                    }
                }
                TERM_DAYS.put(year * 100 + month, days);
            }
        }
        return days[n % 2];
    }

    /** The solar term that falls on the date, "" when none does. */
    public static String getSolarTermName(int year, int month, int day) {
        return lunar(year, month, day).getJieQi();
    }

    /** Day of month to solar term name, for the two terms of the month. */
    public static Map<Integer, String> getSolarTerms(int year, int month) {
        Map<Integer, String> terms = new HashMap<>();
        for (int i = month * 2 - 2; i < month * 2; i++) {
            int day = getSolarTermDay(year, i);
            terms.put(day, getSolarTermName(year, month, day));
        }
        return terms;
    }

    /** MonthView's name for getSolarTerms. */
    public Map<Integer, String> getFestivals(int year, int month) {
        return getSolarTerms(year, month);
    }

    /** Day of month to the first day of each 伏 (初伏, 中伏, 末伏) and each 九 (一九 ... 九九). */
    public static Map<Integer, String> getSpecialTerms(int year, int month) {
        Map<Integer, String> terms = new HashMap<>();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= max; day++) {
            Lunar lunar = lunar(year, month, day);
            if (lunar.getFu() != null && lunar.getFu().getIndex() == 1) {
                terms.put(day, lunar.getFu().getName());
            } else if (lunar.getShuJiu() != null && lunar.getShuJiu().getIndex() == 1) {
                terms.put(day, lunar.getShuJiu().getName());
            }
        }
        return terms;
    }

    /** MonthView's name for getSpecialTerms. */
    public Map<Integer, String> getExtraFestivals(int year, int month) {
        return getSpecialTerms(year, month);
    }

    /** The lunar year in Chinese digits: 二〇二五. */
    public static String getLunarYear(int year, int month, int day) {
        return lunar(year, month, day).getYearInChinese();
    }

    /** The lunar day: 初一 ... 三十. */
    public static String getLunarDay(int year, int month, int day) {
        return lunar(year, month, day).getDayInChinese();
    }

    /** The ganzhi of the lunar year (changing at the Spring Festival): 乙巳. */
    public static String getGanZhiYear(int year, int month, int day) {
        return lunar(year, month, day).getYearInGanZhi();
    }

    /** Year and month ganzhi (the month changes at its solar term): 乙巳年戊寅月. */
    public static String getYearMonthGanZhi(int year, int month, int day) {
        Lunar lunar = lunar(year, month, day);
        return lunar.getYearInGanZhi() + "年" + lunar.getMonthInGanZhi() + "月";
    }

    public static String getGanZhi(int year, int month, int day) {
        return getYearMonthGanZhi(year, month, day);
    }

    /** The ganzhi of the day: 甲子. */
    public static String getDayGanZhi(int year, int month, int day) {
        return lunar(year, month, day).getDayInGanZhi();
    }
}
