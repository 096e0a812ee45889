/*
 * A CalendarEvent of TYPE 3 that holds a mutable list of HolidayEntry, filled by callers through
 * getEntries. Each entry fixes its date, name and relative description, and prepares the Intent
 * that opens HuangLiDetail for that day.
 */
package cards;

import android.content.Context;
import android.content.Intent;

import com.miredor.weather.calendar.huangli.HuangLiDetail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The holiday card of the calendar tab (month section): the coming festival days, each opening
 * its almanac page.
 */
public class HolidayItem extends CalendarEvent {
    public static final int TYPE = 3;
    private final List<HolidayEntry> entries = new ArrayList<>();

    public HolidayItem() {
        super(TYPE);
    }

    /**
     * Returns the live list, so adding to it changes the card directly.
     */
    public List<HolidayEntry> getEntries() {
        return entries;
    }

    public static class HolidayEntry {
        private final Date date;
        private final String name;
        private final String desc;
        private final Intent intent;

        public HolidayEntry(Context context, Calendar day, String name, String desc) {
            // getTime takes a snapshot, so the entry keeps its date even when the caller goes on
            // advancing the same Calendar, as getMonthItems does.
            this.date = day.getTime();
            this.name = name;
            this.desc = desc;
            intent = new Intent(context, HuangLiDetail.class);
            intent.putExtra("date", day.getTimeInMillis());
            // NEW_TASK lets the intent be started from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        public Date getDate() {
            return date;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
