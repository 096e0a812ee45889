package dates;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. INSTANCE lets callers written against a singleton reach the same static members.
 */
public class DateUtils {
    public static final DateUtils INSTANCE = new DateUtils();

    /**
     * Calendar days from the day of first to the day of second, times of day ignored: 0 for the
     * same day, positive when second is later.
     */
    public static int daysBetween(Date first, Date second) {
        Calendar from = startOfDay(first);
        Calendar to = startOfDay(second);
        // Noon-to-noon keeps a daylight-saving shift from rounding a day away.
        return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000d);
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
