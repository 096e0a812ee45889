/*
 * The application context is kept in a static field, so that stop, which takes no context, can
 * rebuild the same PendingIntent and cancel the alarm.
 */
package com.miredor.weather.keepalive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * The keep-alive watchdog: a repeating alarm that sends the restart broadcast to ServiceReceiver,
 * which starts DaemonService again when it is not running.
 */
public class WatchDogUtils {

    private static final long INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
    private static Context appContext;

    public static void start(Context context) {
        appContext = context.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        // The first alarm fires one interval after start, and later ones roughly every fifteen
        // minutes. Being inexact, the alarm may be batched with others, and since ELAPSED_REALTIME
        // does not wake the device, a due alarm waits until the device next wakes.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL,
                INTERVAL, restartIntent(appContext));
    }

    public static void stop() {
        // Calling stop before any start does nothing.
        if (appContext != null) {
            ((AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE)).cancel(restartIntent(appContext));
        }
    }

    private static PendingIntent restartIntent(Context context) {
        Intent intent = new Intent("com.miredor.weather.action.Restart_Service");
        intent.setComponent(new ComponentName(context, "com.miredor.weather.receiver.ServiceReceiver"));
        // The same action, component and request code 0 produce a matching PendingIntent each
        // time. So cancel finds the alarm that start set, and calling start again replaces that
        // alarm instead of adding a second one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
