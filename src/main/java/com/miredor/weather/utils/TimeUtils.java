/*
 * Decides whether the current hour and minute fall in a window given as start and end time
 * strings. isWithinTimeRange reads the clock and passes it to isWithinTimeRangeAt, which checks
 * one bound depending on the time of day.
 */
package com.miredor.weather.utils;

import java.util.Calendar;
import java.util.Date;

import dates.DateUtils;

public class TimeUtils {
    public static boolean isWithinTimeRange(String startTime, String endTime) {
        Calendar c = Calendar.getInstance();
        return isWithinTimeRangeAt(startTime, endTime, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    private static boolean isWithinTimeRangeAt(String startTime, String endTime, int nowHour, int nowMinute) {
        // Empty, null or unparsable times return true, counting as within range.
        if (!StringUtils.isEmptyOrNull(startTime) && !StringUtils.isEmptyOrNull(endTime)) {
            Date endTiming = DateUtils.parseTime(endTime);
            Date startTiming = DateUtils.parseTime(startTime);

            if (endTiming != null && startTiming != null) {
                Calendar c = Calendar.getInstance();
                c.setTime(endTiming);
                // Only hour and minute of each parsed Date are used.
                int endHour = c.get(Calendar.HOUR_OF_DAY);
                int endMinute = c.get(Calendar.MINUTE);

                c = Calendar.getInstance();
                c.setTime(startTiming);
                int startHour = c.get(Calendar.HOUR_OF_DAY);
                int startMinute = c.get(Calendar.MINUTE);

                // From 10:00 on compare against the end time, before that against the start time
                if (nowHour >= 10) {
                    if (nowHour > endHour) {
                        return false;
                    }

                    if (nowHour == endHour && nowMinute >= endMinute) {
                        return false;
                    }
                } else {
                    if (nowHour < startHour) {
                        return false;
                    }

                    if (nowHour == startHour && nowMinute <= startMinute) {
                        return false;
                    }
                }
            }

            return true;
        } else {
            return true;
        }
    }
}
