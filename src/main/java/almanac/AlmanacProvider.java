package almanac;

import android.content.Context;

import cards.HolidayItem;
import cards.XingZuoItem;

import com.miredor.weather.entities.DayInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The almanac of a day for the weather page and the day detail, and the card sections of the
 * calendar tab: the coming festivals (month), the selected day's almanac (week) and today's
 * horoscope (today).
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

    /** The holiday card: the first three festival days from the date on, within a year. */
    public static List<HolidayItem> getMonthItems(Context context, Calendar calendar) {
        HolidayItem item = new HolidayItem();
        Calendar day = (Calendar) calendar.clone();
        for (int i = 0; i < 366 && item.getEntries().size() < 3; i++, day.add(Calendar.DATE, 1)) {
            String name = new DayInfo(day).getDescription();
            if (!name.isEmpty()) {
                item.getEntries().add(new HolidayItem.HolidayEntry(context, day, name, i == 0 ? "今天" : i + "天后"));
            }
        }
        List<HolidayItem> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    public static List<AlmanacInfo> getWeekItems(Context context, Calendar calendar) {
        return getAlmanacs(context, calendar);
    }

    public static List<XingZuoItem> getTodayItems(Context context, Calendar calendar) {
        List<XingZuoItem> list = new ArrayList<>();
        list.add(new XingZuoItem(context));
        return list;
    }
}
