/*
 * Redraws the home-screen widgets when time, boot or the app's weather broadcasts arrive. One
 * block redraws every widget type, and the other, for clock ticks, redraws a subset and is
 * throttled to once per five seconds through a time stored in WeatherPrefs. Each widget call sits
 * in its own try, so a NoClassDefFoundError from one type does not stop the rest.
 */
package com.miredor.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miredor.weather.widget.WeatherBigClockWidget4x2;
import com.miredor.weather.widget.WeatherClockDayWidget4x2;
import com.miredor.weather.widget.WeatherClockHourlyWidget4x2;
import com.miredor.weather.widget.WeatherClockHourlyWidget4x3;
import com.miredor.weather.widget.WeatherClockWeekWidget4x2;
import com.miredor.weather.widget.WeatherClockWidget4x1;
import com.miredor.weather.widget.WeatherClockWidget4x2;
import com.miredor.weather.widget.WeatherTwoCityWidget4x2;
import com.miredor.weather.widget.WeatherWidget2x2;
import com.miredor.weather.widget.WeatherWidget4x1;
import com.miredor.weather.widget.WeatherWidget4x2;
import com.miredor.weather.widget.WeatherWidget4x3;
import com.miredor.weather.widget.WidgetMonth4x2;

import java.util.Calendar;

import app.prefs.WeatherPrefs;

public class WidgetReceiver extends BroadcastReceiver {
    /**
     * Reloaded from preferences before use; the stored value, not this field, carries the throttle
     * from one call to the next.
     */
    long lastUpdateTime = 0;
    private WeatherPrefs settings;


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        settings = new WeatherPrefs(context);

        // Includes "action.weather.update", which WeatherReceiver broadcasts after each successful
        // fetch, so every such fetch redraws all widget types.
        if (action != null && (action.equals("android.intent.action.TIMEZONE_CHANGED")
                || action.equals("android.intent.action.TIME_SET")
                || action.equals("android.intent.action.TIME_SET")
                || action.equals("android.intent.action.DATE_CHANGED")
                || action.equals("android.intent.action.BOOT_COMPLETED")
                || action.equals("com.miredor.weather.action.weather.update")
                || action.equals("com.miredor.weather.action.delete.sequence")
                || action.equals("com.miredor.weather.action.all.weather.update")
                || action.equals("com.miredor.weather.widget.update")
        )) {
            // Only NoClassDefFoundError is caught; any other exception ends onReceive and skips
            // the widget calls after it. Some types redraw through refreshAllWidgets and others
            // through updateAllWidgets, as each class provides.
            try {
                new WeatherWidget4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
                new WeatherWidget4x1().updateAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
                new WeatherWidget2x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
                new WeatherClockWidget4x1().refreshAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
                new WeatherClockWidget4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
                new WeatherWidget4x3().updateAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
                new WeatherClockDayWidget4x2().refreshAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
                new WeatherClockWeekWidget4x2().refreshAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
                new WeatherClockHourlyWidget4x2().refreshAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
                new WeatherBigClockWidget4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
                new WidgetMonth4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
                new WeatherTwoCityWidget4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
                new WeatherClockHourlyWidget4x3().updateAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }

        }


        if (action != null && (action.equals("com.miredor.weather.widget4x1.update")
                || action.equals("com.miredor.weather.widget.time.update"))) {
            // skip clock refreshes requested less than 5 seconds apart
            lastUpdateTime = settings.getUpdateWidget4x1Time();
            // The stored time persists across receiver instances. If the clock was set back, the
            // difference is negative, and the request is not dropped.
            long elapsed = Calendar.getInstance().getTimeInMillis() - lastUpdateTime;
            // For example, saved at 12:00:00.000 with now at 12:00:03.200 gives 3200 ms and the
            // request is dropped; at 12:00:06.000 it gives 6000 and the widgets are redrawn.
            if (elapsed >= 0 && elapsed < 5000) {
                return;
            }
            // The new time is saved before the redraws, so a tick arriving during them is
            // throttled.
            lastUpdateTime = Calendar.getInstance().getTimeInMillis();
            settings.setUpdateWidget4x1Time(lastUpdateTime);
            try {
            new WeatherClockWidget4x1().refreshAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
                new WeatherClockWidget4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
            new WeatherClockDayWidget4x2().refreshAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
            new WeatherClockWeekWidget4x2().refreshAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }    try {
            new WeatherClockHourlyWidget4x2().refreshAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }


            // The tick block also redraws the 2x2, big clock, month and hourly 4x3 widgets, while
            // WeatherWidget4x1, WeatherWidget4x2, WeatherWidget4x3 and WeatherTwoCityWidget4x2 are
            // redrawn only by the first block.
            try {
                new WeatherWidget2x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
                new WeatherBigClockWidget4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
            try {
                new WidgetMonth4x2().updateAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }  try {
            new WeatherClockHourlyWidget4x3().updateAllWidgets(context);
            } catch (NoClassDefFoundError ex) {

            }
        }
    }
}
