package dates;

import java.util.Calendar;

/**
 * Date helpers.
 */
public class DateUtils {

    /**
     * Calendar days from the day of first to the day of second, times of day ignored: 0 for the
     * same day, positive when second is later.
     */
    public static int daysBetween(Calendar first, Calendar second) {
        // Noon to noon, so a daylight-saving shift can't round a day away.
        return (int) Math.round((noon(second) - noon(first)) / 86400000d);
    }

    private static long noon(Calendar day) {
        Calendar calendar = (Calendar) day.clone();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
