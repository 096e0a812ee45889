package com.miredor.weather.voice;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.miredor.weather.R;
import com.miredor.weather.entities.WeatherTimeUtils;

import java.util.Calendar;

/**
 * One voice alarm as AlarmProvider stores it: time, repeat days, vibrate and message. alarmTime is
 * the firing time of a one-shot alarm (0 for a repeating one) and, in a scheduled alert, the time it
 * was set for.
 */
public class Alarm implements Parcelable {

    public static class AlarmColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.miredor.weather.alarm/alarm");

        /** The order Alarm(Cursor) reads them in. */
        public static final String[] ALARM_QUERY_COLUMNS = {"_id", "hour", "minutes", "daysofweek",
                "alarmtime", "enabled", "vibrate", "message"};

        public static final String[] ALARM_DUP_COLUMNS = {"_id"};
    }

    /**
     * Repeat days as a bitmask, bit 0 for Monday through bit 6 for Sunday. No bit set means the
     * alarm goes off once.
     */
    public static class DaysOfWeek {
        private int days;

        public DaysOfWeek(int days) {
            this.days = days;
        }

        public void set(int day, boolean set) {
            if (set) {
                days |= (1 << day);
            } else {
                days &= ~(1 << day);
            }
        }

        public boolean isSet(int day) {
            return (days & (1 << day)) > 0;
        }

        public boolean isRepeating() {
            return days != 0;
        }

        public int toBitmask() {
            return days;
        }

        /**
         * Days from the calendar's day to the next set day, 0 when that day is set or nothing is.
         */
        public int getDaysUntil(Calendar c) {
            // Calendar.MONDAY is 2, so Monday becomes 0 and Sunday 6.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            for (int i = 0; i < 7; i++) {
                if (isSet((today + i) % 7)) return i;
            }
            return 0;
        }

        /**
         * "每天" for all seven days, else the set days' names; a one-shot alarm gives "只响一次" when
         * showNever is set, else "".
         */
        public String toDisplayString(Context context, boolean showNever) {
            if (days == 0) return showNever ? context.getString(R.string.alarm_once) : "";
            if (days == 0x7f) return context.getString(R.string.alarm_every_day);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                if (!isSet(i)) continue;
                if (sb.length() > 0) sb.append(' ');
                // getWeekName counts like Calendar.DAY_OF_WEEK: 1 is Sunday, 2 Monday.
                sb.append(WeatherTimeUtils.getWeekName(context, (i + 1) % 7 + 1));
            }
            return sb.toString();
        }
    }

    public int id = -1;
    public boolean enabled = true;
    public int hour;
    public int minutes;
    public long alarmTime;
    public DaysOfWeek daysOfWeek = new DaysOfWeek(0);
    public boolean vibrate = true;
    public String message = "";

    /** A new alarm, not stored yet, set to the current time. */
    public Alarm() {
        Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minutes = c.get(Calendar.MINUTE);
    }

    public Alarm(Cursor c) {
        id = c.getInt(0);
        hour = c.getInt(1);
        minutes = c.getInt(2);
        daysOfWeek = new DaysOfWeek(c.getInt(3));
        alarmTime = c.getLong(4);
        enabled = c.getInt(5) == 1;
        vibrate = c.getInt(6) == 1;
        message = c.getString(7);
    }

    private Alarm(Parcel p) {
        id = p.readInt();
        enabled = p.readInt() == 1;
        hour = p.readInt();
        minutes = p.readInt();
        alarmTime = p.readLong();
        daysOfWeek = new DaysOfWeek(p.readInt());
        vibrate = p.readInt() == 1;
        message = p.readString();
    }

    public String getLabel(Context context) {
        if (message == null || message.length() == 0) {
            return context.getString(R.string.alarm_default_label);
        }
        return message;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minutes);
        p.writeLong(alarmTime);
        p.writeInt(daysOfWeek.toBitmask());
        p.writeInt(vibrate ? 1 : 0);
        p.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
