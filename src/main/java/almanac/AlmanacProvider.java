package almanac;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The almanac of a day for the weather page and the day detail.
 */
public class AlmanacProvider {
    /** One entry, for the given day. */
    public static List<AlmanacInfo> getAlmanacs(Context context, Calendar calendar) {
        List<AlmanacInfo> list = new ArrayList<>();
        list.add(new AlmanacInfo(context, calendar));
        return list;
    }

    public static List<AlmanacInfo> getAlmanacList(Context context, Calendar calendar) {
        return getAlmanacs(context, calendar);
    }
}
