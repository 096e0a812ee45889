/*
 * Decides whether the current time of day falls inside a window given as two time strings parsed
 * by DateUtils.parseTime.
 */
package com.miredor.weather.utils;

import java.util.Calendar;

import dates.DateUtils;

public class TimeWindowUtils {

    public static boolean isNowAllowed(String beginTime, String endTime) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return isTimeAllowed(beginTime, endTime, hour, minute);
    }

    /**
     * 判断时间是否在开始时间之后、结束时间之前（10点前与开始时间比较，10点起与结束时间比较）
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @param hour 小时
     * @param minute 分钟
     * @return true: 在这个范围内 false: 不在这个范围内
     */
    private static boolean isTimeAllowed(String beginTime, String endTime, int hour, int minute) {
        // Empty or "null" bounds disable the check, and so does either bound failing to parse.
        if (!StringUtils.isEmpty(beginTime) && !StringUtils.isEmpty(endTime)) {

            if(DateUtils.parseTime(endTime)==null){
                return true;
            }
            if(DateUtils.parseTime(beginTime)==null){
                return true;
            }

            Calendar eCalendar = Calendar.getInstance();
            eCalendar.setTime(DateUtils.parseTime(endTime));

            int endHour = eCalendar.get(Calendar.HOUR_OF_DAY);
            int endMinute = eCalendar.get(Calendar.MINUTE);
            Calendar sCalendar = Calendar.getInstance();
            sCalendar.setTime(DateUtils.parseTime(beginTime));
            int beginHour = sCalendar.get(Calendar.HOUR_OF_DAY);
            int beginMinute = sCalendar.get(Calendar.MINUTE);

            // Only one bound is checked for each half of the day. With bounds 08:30 and 22:00,
            // 08:30 is refused and 08:31 allowed, while 21:59 is allowed and 22:00 refused. Before
            // 10:00 the end bound is ignored, and from 10:00 on the begin bound is ignored.
            if (hour >= 10) {
                if (hour > endHour || hour == endHour && minute >= endMinute) {
                    return false;
                }
            } else {
                if (hour < beginHour || hour == beginHour && minute <= beginMinute) {
                    return false;
                }
            }
        }
        return true;
    }
}
