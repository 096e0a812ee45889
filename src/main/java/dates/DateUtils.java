package dates;

import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic on the local calendar.
 */
public class DateUtils {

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

    private static long startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
