/*
 * Static helpers for showing dates and times. They pick a day name from string resources, pad
 * numbers to two digits, turn a time string such as "8:5" into "08:05", format epoch milliseconds
 * with a pattern, and count the week of the year with Monday as the first day.
 */
package com.miredor.weather.entities;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WeatherTimeUtils {

    public static String getWeekName(Context context, int index)
    {
        // Index 0 holds an empty entry and 1 to 7 the seven resource strings; any other index
        // throws ArrayIndexOutOfBoundsException. All seven are looked up on every call.
        String[] weekarr = new String[] {
                "",
                context.getResources().getString(2131624161),
                context.getResources().getString(2131624122),
                context.getResources().getString(2131624198),
                context.getResources().getString(2131624182),
                context.getResources().getString(2131624056),
                context.getResources().getString(2131624055),
                context.getResources().getString(2131624169) };

        return weekarr[index];
    }

    public static String padTwoDigits(int value) {
        String str;
        if (value < 10)
            str = "0" + value;
        else
            str = "" + value;
        return str;
    }
    public static String normalizeTime(String time) {
        String fullTime = time;

        // Longer inputs are cut to the text between the first space and the last colon: "day
        // 8:5:30" becomes "8:5", then "08:5", then "08:05". Inputs of 5 characters or fewer skip
        // this cut, so "9:30" gives "09:30".
        if (fullTime.length() > 5) {
            fullTime = fullTime.substring(1 + fullTime.indexOf(" ", 0), fullTime
                    .lastIndexOf(":"));
        }

        if (fullTime.indexOf(":", 0) == 1) {
            fullTime = "0" + fullTime;
        }
        if (fullTime.length() - fullTime.indexOf(":", 0) == 2) {
            fullTime = fullTime.substring(0, 1 + fullTime.indexOf(":", 0))
                    + "0" + fullTime.substring(1 + fullTime.indexOf(":", 0));
        }
        return fullTime;
    }

    public static String formatDate(long millis, String pattern) {
        Date date = new Date(millis);
        return new SimpleDateFormat(pattern).format(date);
    }

    public static int getWeekOfYear(Calendar source) {
        Calendar calendar = Calendar.getInstance();
        // Monday is set before the time, so the week number does not follow the locale's first
        // day; only the instant is taken from source.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(source.getTime());
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }
}
