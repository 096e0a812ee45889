/*
 * Works out when the next automatic weather update is due, and arms or cancels a one-shot alarm
 * that broadcasts the update action to WeatherReceiver. The last update time (key lasttime) and
 * the interval in milliseconds (key auto_udpate_time, default four hours) are read through
 * SpHelper, and saveLastTime writes the former. scheduleUpdate sets the alarm for lastTime plus
 * the interval, reading lasttime when it is called, so a time saved afterwards does not move an
 * alarm that is already set. cancelUpdate and scheduleUpdate build the same intent, so each one
 * removes or replaces the alarm the other made.
 */
package com.miredor.weather.entities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.miredor.weather.R;
import com.miredor.weather.preferences.sphelper.SpHelper;
import com.miredor.weather.receiver.WeatherReceiver;

import java.util.Calendar;

public class AlarmScheduler {

    /**
     * Returns true once the interval has passed, with one minute of slack. With the default
     * 14,400,000 ms and a last update 14,370,000 ms ago, 14,370,000 + 60,000 = 14,430,000 is above
     * the interval, so an update is due. An interval of 0 counts as due at any time. A lasttime of
     * 0 makes the elapsed time the whole epoch offset, so it is due at once.
     */
    public static boolean needsUpdate(Context context) {
        SpHelper.init(context);
        long lastTime = SpHelper.getLong("lasttime", 0L);
        // getInt's result widens to long. The default 240 * 60 * 1000 = 14,400,000 is computed as
        // an int and fits.
        long delay = SpHelper.getInt("auto_udpate_time", 240 * 60 * 1000);
        return (System.currentTimeMillis() - lastTime + 60 * 1000) > delay;
    }
    /**
     * The alarm is found by the receiver class, the action and the request code R.id.auto_update.
     * These must stay identical to scheduleUpdate's, or cancel misses the armed alarm, since
     * PendingIntent matching ignores extras but not these.
     */
    public static void cancelUpdate(Context context) {
        Intent i = new Intent(context, WeatherReceiver.class);
        i.setAction("com.miredor.weather.weather.update");
        PendingIntent pi = PendingIntent.getBroadcast(context, R.id.auto_update, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(pi);
        }
    }
    /**
     * Reads the weather_update preferences file directly, not through SpHelper. A first run means
     * lasttime there is absent or 0.
     */
    public static boolean isFirstRun(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("weather_update", Context.MODE_PRIVATE);
        return prefs.getLong("lasttime", 0) == 0;
    }
    public static void saveLastTime(Context context, long last) {
        SpHelper.init(context);
        SpHelper.putLong("lasttime", last);
    }
    public static void scheduleUpdate(Context context) {
        // Cancelling first keeps at most one pending update alarm. Because this runs before the
        // delay check, an interval of 0 also leaves no alarm at all.
        cancelUpdate(context);
        SpHelper.init(context);
        long lastTime = SpHelper.getLong("lasttime", 0L);
        long delay = SpHelper.getInt("auto_udpate_time", 240 * 60 * 1000);
        if (delay == 0) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // The trigger time is lastTime plus the interval, for example 1,000,000 + 14,400,000 =
        // 15,400,000 ms. A lasttime older than one interval gives a time already past, which
        // AlarmManager fires right away.
        calendar.setTimeInMillis(lastTime + delay);
        Intent i = new Intent(context, WeatherReceiver.class);
        i.setAction("com.miredor.weather.weather.update");
        PendingIntent pi = PendingIntent.getBroadcast(context, R.id.auto_update, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // From API 23 the alarm may also fire while idle. From 19 plain set() is inexact,
            // hence setExact. On API 23+ a failed exact alarm falls back to an inexact one; other
            // errors are only printed, which leaves no alarm set.
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                            calendar.getTimeInMillis(), pi);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else if (Build.VERSION.SDK_INT >= 19) {
                try {
                    am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
