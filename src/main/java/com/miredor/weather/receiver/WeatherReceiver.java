/*
 * Drives weather refreshes, the daily weather notification and widget-triggered location lookups
 * from system time, screen and boot broadcasts and from app-internal actions. Each action goes
 * through its own if block, network-bound work runs on new threads, and a successful refresh ends
 * with the package-limited "action.weather.update" broadcast, which the notification block here
 * and WidgetReceiver both handle. Location runs in two hops: the auto-location block starts
 * LocationHelper with a CityUpdateHandler, and the handler broadcasts
 * "auto.location.update.weather" back to the last block, which fetches that city. The static
 * currentCityId and canUpdateWeather carry state between those hops.
 */
package com.miredor.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.miredor.weather.WidgetManagerActivity;
import com.miredor.weather.entities.LocationHelper;
import com.miredor.weather.entities.WeatherAlarmScheduler;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.preferences.sphelper.SpHelper;
import com.miredor.weather.utils.NetworkUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.widget.WeatherBigClockWidget4x2;
import com.miredor.weather.widget.WeatherClockDayWidget4x2;
import com.miredor.weather.widget.WeatherClockHourlyWidget4x2;
import com.miredor.weather.widget.WeatherClockWeekWidget4x2;
import com.miredor.weather.widget.WeatherClockWidget4x1;
import com.miredor.weather.widget.WeatherClockWidget4x2;
import com.miredor.weather.widget.WeatherTwoCityWidget4x2;
import com.miredor.weather.widget.WeatherWidget2x2;
import com.miredor.weather.widget.WeatherWidget4x1;
import com.miredor.weather.widget.WeatherWidget4x2;
import com.miredor.weather.widget.WeatherWidget4x3;
import com.miredor.weather.widget.WidgetMonth4x2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dates.DateUtils;

import app.notification.WeatherNotification;
import app.notification.WeatherNotifier;

import app.prefs.WeatherPrefs;

public class WeatherReceiver extends BroadcastReceiver {
    /**
     * Replaced by a new handler on every auto-location broadcast; held only on this receiver
     * instance.
     */
    CityUpdateHandler locationHandler;

    /**
     * Static so that the static nested handler can write it; it holds the last city id the handler
     * received and goes out with every broadcast the handler sends, even when the latest message
     * left it empty.
     */
    static String currentCityId;
    /**
     * Set by the auto-location block from the update-due check, forced to true by a what 1 message
     * and left unchanged by what 3, so a what 3 message reuses whatever the last auto-location
     * broadcast decided.
     */
    static boolean canUpdateWeather;

    /**
     * Rebuilt from the context at the top of every onReceive; the background threads read it later
     * through this receiver instance.
     */
    private WeatherPrefs settings;

    /**
     * Only a working copy: the auto-location block reloads it from preferences before use, so its
     * initial zero has no effect.
     */
    long lastLocationTime = 0;


    /**
     * Turns location results into the follow-up broadcast. The context is held weakly so a queued
     * message does not keep it alive, and once it has been collected messages are dropped. cityIds
     * gathers the id of each what 1 message and each non-empty what 3 id.
     */
    public static class CityUpdateHandler extends Handler {
        final List<String> cityIds = new ArrayList<>();
        private WeakReference<Context> contextRef;


        /**
         * The no-argument Handler constructor binds to the looper of the creating thread, here the
         * thread running onReceive, so messages are handled on that thread.
         */
        public CityUpdateHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            if (contextRef.get() == null) {
                return;
            }
            // what 3 carries only a city id, what 1 a newly located city
            if (msg.what == 3) {
                // A what 3 message overwrites currentCityId even with a missing or empty id; such
                // an id is not added to cityIds but still goes out in the broadcast below, where
                // the receiving block drops it.
                String ids = msg.getData().getString("cityid");
                currentCityId = ids;
                if (!StringUtils.isEmpty(currentCityId)) {
                    cityIds.add(currentCityId);

                }
            } else if (msg.what == 1) {

                // A what 1 message stores the city as a new located entry, pending when
                // "isLocation" is true and stamped with the current time, before the broadcast,
                // and forces canUpdateWeather so the receiving block does a full fetch instead of
                // a refresh.
                String city = msg.getData().getString("city");
                currentCityId = msg.getData().getString("cityid");
                boolean isPending = msg.getData().getBoolean("isLocation", false);
                WeatherInfo2 weatherInfo2 = new WeatherInfo2();
                weatherInfo2.setCityName(city);
                weatherInfo2.setCityId(currentCityId);
                weatherInfo2.setCurrentDateTime(System.currentTimeMillis());
                weatherInfo2.setPending(isPending);

                CityWeatherManager.addLocationCity(contextRef.get(), weatherInfo2);
                cityIds.add(currentCityId);
                canUpdateWeather = true;
            }
            // Sent for every message that gets this far, including what values other than 1 and 3,
            // which resend the previous currentCityId; setPackage keeps the broadcast inside this
            // app.
            Intent serviceIntent = new Intent("com.miredor.weather.auto.location.update.weather");
            serviceIntent.putExtra("canUpdateWeather", canUpdateWeather);
            serviceIntent.putExtra("cityId", currentCityId);
            serviceIntent.setPackage(contextRef.get().getPackageName());
            contextRef.get().sendBroadcast(serviceIntent);
        }

    }

    /**
     * The blocks below are separate ifs, but they test distinct actions, so at most one body runs;
     * a null action skips them all once settings is built.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        settings = new WeatherPrefs(context);
        if (action != null && (action.equals("android.intent.action.TIMEZONE_CHANGED")
                || action.equals("android.intent.action.TIME_SET")
                || action.equals("android.intent.action.DATE_CHANGED"))) {

            // Both guards return from onReceive. The last-update time is saved and the next alarm
            // scheduled before the refresh thread starts, so they record the attempt whether or
            // not the later fetch succeeds.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }
            if (!WeatherAlarmScheduler.isUpdateDue(context)) {
                return;
            }
            WeatherAlarmScheduler.saveLastUpdateTime(context, System.currentTimeMillis());
            WeatherAlarmScheduler.scheduleUpdateAlarm(context);

            // Math.random() lies in [0, 1), so the delay is 0 to 29 whole minutes: 0.52 gives
            // 15.6, truncated to 15, and the thread sleeps 15 * 60 * 1000 = 900000 ms; the
            // largest, 29 * 60000 = 1740000, fits easily in an int.
            final int randomDelay = (int) (Math.random() * 30D);
            try {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // wait a random number of minutes before refreshing
                        try {
                            // An interruption is only printed; the refresh then goes ahead without
                            // the rest of the delay.
                            Thread.sleep(randomDelay * 60 * 1000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();

                        }
                        // With no current city nothing happens. A pending city is fetched through
                        // fetchAndAddLocation, any other through fetchAndAddLocal, and the result
                        // replaces weatherInfo2, so a failed fetch leaves it null.
                        WeatherInfo2 weatherInfo2 = CityWeatherManager.getCurrentCity(context);
                        if (weatherInfo2 != null) {
                            List<String> cityIds = new ArrayList<>();
                            cityIds.add(weatherInfo2.getCityId());
                            if (weatherInfo2.getPending()) {
                                weatherInfo2 = CityWeatherManager.fetchAndAddLocation(context, cityIds,
                                        System.currentTimeMillis());
                            } else {
                                weatherInfo2 = CityWeatherManager.fetchAndAddLocal(context, cityIds,
                                        System.currentTimeMillis());
                            }
                            // The two-city widget's city is fetched on its own only while that
                            // widget is placed and a city is set; its result is not used here.
                            if (WidgetManagerActivity.isWidgetAdded(context, WeatherTwoCityWidget4x2.class)) {
                                String twoCityId = settings.getTwoCityWeather();
                                if (!StringUtils.isEmpty(twoCityId)) {
                                    List<String> twoCityIds = new ArrayList<>();
                                    twoCityIds.add(twoCityId);
                                    CityWeatherManager.fetchAndAddLocal(context, twoCityIds,
                                            System.currentTimeMillis());
                                }
                            }

                            // Only a successful current-city fetch sends the update broadcast,
                            // carrying that city's id.
                            if (weatherInfo2 != null) {
                                Intent weatherIntent = new Intent("com.miredor.weather.action.weather.update");
                                weatherIntent.putExtra("cityid", weatherInfo2.getCityId());
                                weatherIntent.setPackage(context.getPackageName());
                                context.sendBroadcast(weatherIntent);
                            }
                        }
                    }
                }).start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // "com.miredor.weather.weather.update" differs from
        // "com.miredor.weather.action.weather.update" in the notification branch. Unlike the
        // time-change branch, this one starts the refresh without waiting.
        if (action != null && (action.equals("com.miredor.weather.weather.update")

                || action.equals(Intent.ACTION_SCREEN_ON)
                || action.equals(Intent.ACTION_USER_PRESENT)
                || action.equals(Intent.ACTION_BOOT_COMPLETED)
        )) {
            // Same guards and bookkeeping as the time-change block, but the refresh thread starts
            // at once.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }
            if (!WeatherAlarmScheduler.isUpdateDue(context)) {
                return;
            }
            WeatherAlarmScheduler.saveLastUpdateTime(context, System.currentTimeMillis());
            WeatherAlarmScheduler.scheduleUpdateAlarm(context);

            final Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            final int randomDelay = (int) (Math.random() * 30D);

            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Gives this thread a Looper, so code run on it that needs one, such as a
                        // Handler made without an explicit looper, can be created here.
                        Looper.prepare();
                        WeatherInfo2 weatherInfo2 = CityWeatherManager.getCurrentCity(context);

                        if (weatherInfo2 != null) {

                            action.equals("com.miredor.weather.weather.update");

                            List<String> cityIds = new ArrayList<>();
                            cityIds.add(weatherInfo2.getCityId());
                            if (weatherInfo2.getPending()) {
                                weatherInfo2 = CityWeatherManager.fetchAndAddLocation(context, cityIds,
                                        System.currentTimeMillis());
                            } else {
                                weatherInfo2 = CityWeatherManager.fetchAndAddLocal(context, cityIds,
                                        System.currentTimeMillis());
                            }
                            if (WidgetManagerActivity.isWidgetAdded(context, WeatherTwoCityWidget4x2.class)) {
                                String twoCityId = settings.getTwoCityWeather();
                                if (!StringUtils.isEmpty(twoCityId)) {
                                    List<String> twoCityIds = new ArrayList<>();
                                    twoCityIds.add(twoCityId);
                                    CityWeatherManager.fetchAndAddLocal(context, twoCityIds,
                                            System.currentTimeMillis());
                                }
                            }

                            if (weatherInfo2 != null) {
                                // The notification is shown before the update broadcast, and only
                                // when the current-city fetch returned a result.
                                WeatherNotification.showNotification(context);
                                Intent weatherIntent = new Intent("com.miredor.weather.action.weather.update");
                                weatherIntent.putExtra("cityid", weatherInfo2.getCityId());
                                weatherIntent.setPackage(context.getPackageName());
                                context.sendBroadcast(weatherIntent);
                            }
                        }

                        // quitSafely marks the queue to stop, and loop then handles only messages
                        // already due before returning, so the thread runs any pending work and
                        // ends instead of blocking for ever.
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }).start();


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }



        // Handles each completed refresh: the notification is shown first, then the
        // WeatherNotifier update runs at most once per day and never before 05:00.
        if (action != null && (action.equals("com.miredor.weather.action.weather.update")
                || action.equals("com.miredor.weather.action.all.weather.update")
                || action.equals("com.miredor.weather.action.delete.sequence")
                )) {

            WeatherNotification.showNotification(context);
            if (settings == null) {
                return;
            }
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);

            // Hours 0 to 4 return: at 04:59 the hour is 4 and nothing more happens, while at 05:00
            // the check passes.
            if (hour < 5) {
                return;
            }

            // A stored time of 0 means no update has been shown yet, so it runs at once; otherwise
            // it runs only when DateUtils.daysBetween reports a positive count from the stored
            // time to now, and the stored time is then reset to now.
            long lastShowNotifyTime = settings.getShowNotifyTime();
            if (lastShowNotifyTime == 0) {
                WeatherNotifier.updateWeather(context);
                settings.setShowNotifyTime(System.currentTimeMillis());
            } else {
                Calendar c1 = Calendar.getInstance();
                c1.setTimeInMillis(lastShowNotifyTime);
                Calendar currentTime = Calendar.getInstance();
                int days = DateUtils.daysBetween(c1, currentTime);
                if (days > 0) {
                    WeatherNotifier.updateWeather(context);
                    settings.setShowNotifyTime(System.currentTimeMillis());
                }
            }
        }
        // Runs the notifier update on every call, with no hour limit or day check; either way the
        // stored time moves to now, which also restarts the daily count used by the block above.
        if (action != null && action.equals("com.miredor.weather.show.notify")) {
            long lastShowNotifyTime = settings.getShowNotifyTime();
            if (lastShowNotifyTime == 0) {
                WeatherNotifier.updateWeather(context);
                settings.setShowNotifyTime(System.currentTimeMillis());
            } else {
                Calendar c1 = Calendar.getInstance();
                c1.setTimeInMillis(lastShowNotifyTime);
                Calendar currentTime = Calendar.getInstance();
                int days = DateUtils.daysBetween(c1, currentTime);
                WeatherNotifier.updateWeather(context);
                settings.setShowNotifyTime(System.currentTimeMillis());

            }


        }
        // Starts a location lookup for the home-screen widgets, throttled by a rate stored under
        // "widget_auto_loc_rate".
        if (action != null && action.equals("com.miredor.weather.widget.auto.location")) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }

            // SpHelper is initialised with the context before the rate is read; the default rate
            // is 60 * 60 * 1000 = 3600000 ms, one hour.
            SpHelper.init(context);
            int locationRefreshRate = SpHelper.getInt("widget_auto_loc_rate", 60 * 60 * 1000);
            lastLocationTime = settings.getUpdateLocationTime();
            // only locate when at least one weather widget is on the home screen
            if (!WidgetManagerActivity.isWidgetAdded(context, WeatherClockWidget4x1.class)
                    && !WidgetManagerActivity.isWidgetAdded(context, WeatherClockWidget4x2.class)
                    && !WidgetManagerActivity.isWidgetAdded(context, WeatherTwoCityWidget4x2.class)
                    && !WidgetManagerActivity.isWidgetAdded(context, WeatherWidget2x2.class)
                    && !WidgetManagerActivity.isWidgetAdded(context, WeatherWidget4x1.class)
                    && !WidgetManagerActivity.isWidgetAdded(context, WeatherWidget4x2.class)
                    && !WidgetManagerActivity.isWidgetAdded(context, WeatherWidget4x3.class)
                    && !WidgetManagerActivity.isWidgetAdded(context, WidgetMonth4x2.class)
                    && !WidgetManagerActivity.isWidgetAdded(context, WeatherClockDayWidget4x2.class)
                    && !WidgetManagerActivity.isWidgetAdded(context, WeatherClockHourlyWidget4x2.class)
                    && !WidgetManagerActivity.isWidgetAdded(context, WeatherClockWeekWidget4x2.class)
                    && !WidgetManagerActivity.isWidgetAdded(context, WeatherBigClockWidget4x2.class)) {
                return;
            }
            // A stored time of 0 means no lookup yet. Otherwise a lookup is skipped while the
            // elapsed time is positive and under the rate: with the default rate, one 20 minutes
            // ago gives 1200000 ms and returns, while zero or a negative value, as after the clock
            // is set back, lets it run.
            if (lastLocationTime != 0) {
                long timeInterval = Calendar.getInstance().getTimeInMillis() - lastLocationTime;


                if (timeInterval > 0 && timeInterval < locationRefreshRate) {
                    return;
                }
            }
            // The new time is saved before location starts, so a failed lookup still holds off the
            // next one for a full interval.
            lastLocationTime = Calendar.getInstance().getTimeInMillis();
            settings.setUpdateLocationTime(lastLocationTime);

            // Stored in the static field for CityUpdateHandler, which reads it when it builds its
            // broadcast; a what 1 message overrides it to true.
            if (WeatherAlarmScheduler.isUpdateDue(context)) {
                canUpdateWeather = true;
            } else {
                canUpdateWeather = false;
            }
            // The handler is handed to LocationHelper before startLocation; any message that
            // reaches the handler leads to the follow-up broadcast.
            this.locationHandler = new CityUpdateHandler(context);
            final LocationHelper locationHelper = new LocationHelper(context, locationHandler);
            locationHelper.startLocation(context);
            // When an update is due, the two-city widget's city is refreshed right away on its own
            // thread, without waiting for the location result.
            if (canUpdateWeather && WidgetManagerActivity.isWidgetAdded(context, WeatherTwoCityWidget4x2.class)) {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String cityId = settings.getTwoCityWeather();
                            if (!StringUtils.isEmpty(cityId)) {
                                List<String> cityIds = new ArrayList<>();
                                cityIds.add(cityId);
                                WeatherInfo2 weatherInfo2 = CityWeatherManager.fetchAndAddLocal(context, cityIds,
                                        System.currentTimeMillis());
                                if (weatherInfo2 != null) {
                                    Intent weatherIntent = new Intent("com.miredor.weather.action.weather.update");
                                    weatherIntent.putExtra("cityid", weatherInfo2.getCityId());
                                    weatherIntent.setPackage(context.getPackageName());
                                    context.sendBroadcast(weatherIntent);
                                }
                            }

                        }
                    }).start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Second hop of the location flow: the notification is shown first, then a missing or
        // empty city id ends the block.
        if (action != null && action.equals("com.miredor.weather.auto.location.update.weather")) {
            WeatherNotification.showNotification(context);
            final String cityId = intent.getStringExtra("cityId");
            if (StringUtils.isEmpty(cityId)) {
                return;
            }
            // The flag is the value canUpdateWeather had when the handler sent the broadcast; when
            // absent it reads as false.
            boolean updateCurrentCity = intent.getBooleanExtra("canUpdateWeather", false);
            if (updateCurrentCity) {
                // When true, the located city goes through fetchAndAddLocation and, with the
                // two-city widget placed, that widget's city is fetched too; only the located
                // city's result is broadcast.
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<String> cityIds = new ArrayList<>();
                            cityIds.add(cityId);
                            WeatherInfo2 weatherInfo2 = CityWeatherManager.fetchAndAddLocation(context, cityIds,
                                    System.currentTimeMillis());
                            boolean addedWidget3 = WidgetManagerActivity.isWidgetAdded(context, WeatherTwoCityWidget4x2.class);
                            if (addedWidget3) {
                                // This cityId is the two-city widget's id and shadows the located
                                // id captured above.
                                String cityId = settings.getTwoCityWeather();
                                if (!StringUtils.isEmpty(cityId)) {
                                    List<String> cityIds2 = new ArrayList<>();
                                    cityIds2.add(cityId);
                                    CityWeatherManager.fetchAndAddLocal(context, cityIds2,
                                            System.currentTimeMillis());
                                }
                            }
                            if (weatherInfo2 != null) {
                                Intent weatherIntent = new Intent("com.miredor.weather.action.weather.update");
                                weatherIntent.putExtra("cityid", weatherInfo2.getCityId());
                                weatherIntent.setPackage(context.getPackageName());
                                context.sendBroadcast(weatherIntent);
                            }
                        }

                    }).start();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // When false, the city is only passed to CityWeatherManager.refreshCity, and a
                // non-null result is broadcast in the same way.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WeatherInfo2 weatherInfo2 = CityWeatherManager.refreshCity(context, cityId);
                        if (weatherInfo2 != null) {
                            Intent weatherIntent = new Intent("com.miredor.weather.action.weather.update");
                            weatherIntent.putExtra("cityid", weatherInfo2.getCityId());
                            weatherIntent.setPackage(context.getPackageName());
                            context.sendBroadcast(weatherIntent);
                        }
                    }
                }).start();
            }

        }
    }
}
