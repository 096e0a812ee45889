package dates;

import android.content.Context;

import com.miredor.weather.entities.LunarDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day arithmetic on the local calendar, and the "HH:mm" clock times of the forecast data. One
 * class for the DateUtils that the sources import under several packages (dates, datetime,
 * dateutil, timeutil ...).
 */
public class DateUtils {
    /** For callers written against a singleton; it reaches the same static members. */
    public static final DateUtils INSTANCE = new DateUtils();

    /**
     * Calendar days from start to end: positive when end is on a later day, 0 on the same day,
     * whatever the hours. Yesterday to today gives 1.
     */
    public static int daysBetween(Calendar start, Calendar end) {
        return (int) Math.round((startOfDay(end) - startOfDay(start)) / 86400000d);
    }

    public static int daysBetween(Date start, Date end) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(start);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(end);
        return daysBetween(c1, c2);
    }

    /** Whole days from start to end, two times in milliseconds, counted as daysBetween counts. */
    public static int daysBetween(long start, long end) {
        return daysBetween(new Date(start), new Date(end));
    }

    /** Whole minutes from start to end, two times in milliseconds. */
    public static long diff(long start, long end) {
        return (end - start) / 60000;
    }

    /** True when the date falls on today's calendar day. */
    public static boolean isToday(Date date) {
        return date != null && daysBetween(date, new Date()) == 0;
    }

    /** The same count as daysBetween, under the name some callers use. */
    public static int dayDiff(Calendar a, Calendar b) {
        return daysBetween(a, b);
    }

    /** The same count as daysBetween: 0 when both fall on one day. */
    public static int compareDays(Calendar a, Calendar b) {
        return daysBetween(a, b);
    }

    /** The same count as daysBetween: 0 when both fall on one day, 1 when b is the next day. */
    public static int compare(Calendar a, Calendar b) {
        return daysBetween(a, b);
    }

    public static boolean isTomorrow(Date date) {
        return daysBetween(new Date(), date) == 1;
    }

    /**
     * "yyyy-MM-dd HH:mm[:ss]" as given, or "HH:mm" as that time today; null when neither parses.
     */
    public static Date parseTime(String time) {
        if (time == null) return null;
        time = time.trim();
        try {
            if (time.contains("-")) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
            }
            return onToday(new SimpleDateFormat("HH:mm").parse(time));
        } catch (ParseException e) {
            return null;
        }
    }

    /** The clock time as "HH:mm"; the text itself when it does not parse. */
    public static String formatHourMinute(String time) {
        Date date = parseTime(time);
        return date == null ? time : new SimpleDateFormat("HH:mm").format(date);
    }

    /** Part 0 (hour) or 1 (minute) of an "HH:mm" time; 0 when it is missing. */
    public static int getTimePart(String time, int index) {
        try {
            return Integer.parseInt(time.split(":")[index].trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Milliseconds of the clock time today; 0 when it does not parse. */
    public static long getTodayMillis(String time) {
        Date date = parseTime(time);
        return date == null ? 0 : onToday(date).getTime();
    }

    /** True once the clock has passed the time of day of the given sunrise. */
    public static boolean isDaytime(Date sunrise) {
        if (sunrise == null) return false;
        Calendar now = Calendar.getInstance();
        Calendar rise = toCalendar(sunrise);
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
                >= rise.get(Calendar.HOUR_OF_DAY) * 60 + rise.get(Calendar.MINUTE);
    }

    /** Today's weekday as 星期一 .. 星期日. */
    public static String getWeekday() {
        return new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date());
    }

    /** The clock time of the date, on today's date. */
    private static Date onToday(Date clock) {
        Calendar c = toCalendar(clock);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
        today.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTime();
    }

    private static Calendar toCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /**
     * True for a calendar that is set to a time after the epoch; null or an unset time is no date.
     */
    public static boolean isValidDate(Calendar calendar) {
        return calendar != null && calendar.getTimeInMillis() > 0;
    }

    /** Today as "M月d日", the date line of the clock widgets. */
    public static String getDateText() {
        return getMonthText() + getDayText();
    }

    /** This month as "M月". */
    public static String getMonthText() {
        return (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
    }

    /** Today's day of the month as "d日". */
    public static String getDayText() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "日";
    }

    /** Today's weekday, "周一" to "周日". */
    public static String getWeekText() {
        return getWeekName(Calendar.getInstance());
    }

    /** The weekday of the calendar, "周一" to "周日". */
    public static String getWeekName(Calendar calendar) {
        return "周" + "日一二三四五六".charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        return daysBetween(a, b) == 0;
    }

    public static boolean isSameMonth(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    /** The lunar date of a day as the cards show it: 腊月初八, 闰六月初一. */
    public static String formatDayLabel(Context context, Calendar calendar) {
        return new LunarDate(calendar).toDisplayString();
    }

    private static long startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
