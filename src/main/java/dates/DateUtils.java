package dates;

import java.util.Calendar;

/**
 * Date helpers.
 */
public class DateUtils {

    /**
     * True for a calendar that is set to a time after the epoch; null or an unset time is no date.
     */
    public static boolean isValidDate(Calendar calendar) {
        return calendar != null && calendar.getTimeInMillis() > 0;
    }
}
