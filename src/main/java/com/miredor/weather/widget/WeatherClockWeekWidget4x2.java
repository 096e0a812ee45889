/*
 * Drives a 4x2 home-screen widget that combines a clock, the date and lunar text with the current
 * city's weather and up to five forecast days. Every redraw goes through buildRemoteViews, which
 * reads the background choice from WidgetPrefs, fills the views from CityWeatherManager data and
 * then binds click intents; refreshAllWidgets pushes that result to every placed instance.
 * onReceive maps the widget's own refresh and switch-city broadcasts onto flags before redrawing.
 * A requested refresh shows a busy layout and starts a WeatherRefreshTask, either directly or
 * after a location lookup answered through WidgetHandler. Fields such as weather, weatherCode and
 * textColor carry values between the steps of one redraw, so those steps must run in the order
 * updateViews and buildRemoteViews lay out.
 */
package com.miredor.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.miredor.weather.R;

import com.baidu.mobstat.StatService;
import com.miredor.weather.AlertActivity;
import com.miredor.weather.MainActivity;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherRefreshTask;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.entities.LocationHelper;
import com.miredor.weather.entities.LunarDate;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.ClockAppUtils;
import com.miredor.weather.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import dates.DateUtils;
import app.prefs.WidgetPrefs;

/**
 * Android creates a new instance of a manifest-declared receiver for each broadcast it delivers,
 * so the fields below live only for one onReceive call and the work it starts, including async
 * callbacks that capture this instance.
 */
public class WeatherClockWeekWidget4x2 extends AppWidgetProvider {
    private WidgetPrefs prefs;
    /**
     * Set by updateWeatherIcon from weatherCode and reused for every text view and the divider
     * during the same redraw.
     */
    int textColor;
    private WeatherInfo2 weather = null;
    /**
     * Set by onReceive for the refresh broadcast and cleared by the first updateViews call that
     * sees it, so with several placed instances only the first one rebuilt shows the busy layout.
     */
    private boolean refreshRequested = false;
    /**
     * Background choice from WidgetPrefs: 0 selects the day image, 1 or 4 the night image, and any
     * other value no image; 3 and 4 also switch the text and icons to their white variants.
     */
    private int weatherCode = 0;
    /**
     * clockPackage receives AppUtils.getCalendarPackageName and feeds the date and lunar taps,
     * while alarmPackage receives getClockPackageName and feeds the time tap.
     */
    private String clockPackage = "";
    private String alarmPackage = "";
    /**
     * The three arrays are parallel: slot i of each holds the label, icon and temperature view of
     * the i-th forecast column, five columns in all, indexed by the running count in
     * updateWeatherInfo.
     */
    int[] dayLabelIds = {R.id.tv_6days1Date, R.id.tv_6days2Date, R.id.tv_6days3Date, R.id.tv_6days4Date, R.id.tv_6days5Date};
    int[] dayIconIds = {R.id.iv_6week1Icon, R.id.iv_6week2Icon, R.id.iv_6week3Icon, R.id.iv_6week4Icon, R.id.iv_6week5Icon};
    int[] dayTempIds = {R.id.tv_6week1Low, R.id.tv_6week2Low, R.id.tv_6week3Low, R.id.tv_6week4Low, R.id.tv_6week5Low};
    WidgetHandler handler = null;
    /**
     * True only while handling the switch-city broadcast, where onReceive skips its own redraw.
     */
    boolean defaultCityUpdated = false;

    /**
     * Builds the views separately for each placed instance, so every instance triggers a full
     * buildRemoteViews that re-reads prefs and city data. With zero instances the loop does
     * nothing and false comes back.
     */
    public boolean refreshAllWidgets(Context context) {
        AppWidgetManager appWidgetManager;
        int[] appWidgetIds;
        boolean updated = false;
        if (context == null) {
            return false;
        }
        try {
            // Resolves to this class only while the package name is com.miredor.weather. Returns
            // true only when at least one instance exists; any exception yields false.
            ComponentName componentName = new ComponentName(context, context.getPackageName() + ".widget.WeatherClockWeekWidget4x2");
            appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager != null && (appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)) != null) {
                int length = appWidgetIds.length;
                for (int appWidgetId : appWidgetIds) {
                    updateWidget(context, appWidgetManager, appWidgetId);
                }
                if (length > 0) {
                    updated = true;
                }
                return updated;
            }
            return false;
        } catch (Exception e) {
            Log.e("WeatherClockWeekWidget4x2", "Failed to update widgets", e);
            return false;
        }
    }

    /**
     * Builds fresh views for this one id and replaces that instance's layout with them.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews buildRemoteViews = buildRemoteViews(context);
        if (appWidgetManager == null || buildRemoteViews == null) {
            return;
        }
        appWidgetManager.updateAppWidget(appWidgetId, buildRemoteViews);
    }

    /**
     * Must run before the other view updates, because getTextColor reads the weatherCode stored
     * here and the resulting textColor is used by updateWeatherInfo and updateTimeDisplay.
     */
    private void updateWeatherIcon(RemoteViews remoteViews, Context context) {
        WidgetPrefs widgetPrefs = new WidgetPrefs(context);
        this.prefs = widgetPrefs;
        int weatherWidgetWeekDate4x2Bg = widgetPrefs.getWeatherWidgetWeekDate4x2Bg();
        this.weatherCode = weatherWidgetWeekDate4x2Bg;
        // Example: a stored 4 fails the first test and the inner test, so it gets the night image;
        // a stored 2 passes the inner test and gets resource 0, which leaves the background view
        // without an image.
        if (weatherWidgetWeekDate4x2Bg == 0) {
            remoteViews.setImageViewResource(R.id.iv_week_widget_bg, R.drawable.skin_weather_day_bg);
        } else if (weatherWidgetWeekDate4x2Bg != 1 && weatherWidgetWeekDate4x2Bg != 4) {
            remoteViews.setImageViewResource(R.id.iv_week_widget_bg, 0);
        } else {
            remoteViews.setImageViewResource(R.id.iv_week_widget_bg, R.drawable.night_icon_bg);
        }
        this.textColor = getTextColor(context);
    }

    /**
     * Formats the clock text and the date and lunar lines from one Calendar snapshot, then
     * recolors those lines and the forecast labels with textColor.
     */
    private void updateTimeDisplay(Context context, RemoteViews remoteViews) {
        int displayHour;
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        // Calendar field 11 is HOUR_OF_DAY, running 0 to 23, and field 12 is MINUTE.
        int hour = calendar.get(11);
        String minute = WeatherTimeUtils.padTwoDigits(calendar.get(12));
        Settings.System.getString(context.getContentResolver(), "time_12_24");
        // The time text is only written here on releases before API 17
        if (Build.VERSION.SDK_INT < 17) {
            if (DateFormat.is24HourFormat(context)) {
                remoteViews.setTextViewText(R.id.time, WeatherTimeUtils.padTwoDigits(hour) + ":" + WeatherTimeUtils.normalizeTime(minute));
            } else {
                // Field 10 is HOUR, which runs 0 to 11, so noon and midnight read 0 and are shown
                // as 12; 13:05 gives hour 1, padded by padTwoDigits.
                int hour12 = calendar.get(10);
                if (hour12 != 0) {
                    displayHour = hour12;
                } else {
                    displayHour = 12;
                }
                remoteViews.setTextViewText(R.id.time, WeatherTimeUtils.padTwoDigits(displayHour) + ":" + WeatherTimeUtils.normalizeTime(minute));
            }
        }
        LunarDate lunarDate = new LunarDate(calendar);
        remoteViews.setTextViewText(R.id.tv_nShortWeek, DateUtils.getDateText() + " " + DateUtils.getWeekText());
        remoteViews.setTextViewText(R.id.lunar_text, lunarDate.getLunarText());
        remoteViews.setTextColor(R.id.time, this.textColor);
        remoteViews.setTextColor(R.id.tv_nDate, this.textColor);
        remoteViews.setTextColor(R.id.tv_nShortWeek, this.textColor);
        remoteViews.setTextColor(R.id.lunar_text, this.textColor);
        // The bound of 5 matches the length of the parallel id arrays.
        for (int i = 0; i < 5; i++) {
            remoteViews.setTextColor(this.dayLabelIds[i], this.textColor);
            remoteViews.setTextColor(this.dayTempIds[i], this.textColor);
        }
    }

    /**
     * Stores the current city in this.weather, which bindClickActions reads afterwards for the
     * cityid extra.
     */
    private void updateWeatherInfo(RemoteViews remoteViews, Context context) {
        WeatherInfo2.HourlyForecast hourlyForecast;
        this.weather = CityWeatherManager.getCurrentCity(context);
        // With no city, only the add-city prompt is made visible (0 is VISIBLE, 8 is GONE) and the
        // method returns before any color or text is set.
        if (this.weather == null) {
            remoteViews.setViewVisibility(R.id.add_city, 0);
            remoteViews.setViewVisibility(R.id.ll_cur_weather, 8);
            remoteViews.setViewVisibility(R.id.refresh_layout, 8);
            return;
        }
        remoteViews.setTextColor(R.id.tv_temperature, this.textColor);
        remoteViews.setTextColor(R.id.tv_weather, this.textColor);
        remoteViews.setTextColor(R.id.tv_update_time, this.textColor);
        remoteViews.setTextColor(R.id.tv_cityname, this.textColor);
        remoteViews.setTextColor(R.id.tv_wind, this.textColor);
        remoteViews.setInt(R.id.divider_line, "setBackgroundColor", this.textColor);
        // A city without a name stops here, after the colors are set, so none of the text or the
        // visibility switches at the end are applied.
        if (this.weather == null || StringUtils.isEmpty(this.weather.getCityName())) {
            return;
        }
        WeatherInfo currentConditionsData = this.weather.getCurrentConditionsData();
        List<ForecastDay> forecastConditions = this.weather.getForecastConditions();
        int iconCode;
        if (currentConditionsData != null) {
            // A tip containing the marker substring is replaced by one of two fixed messages
            // chosen by further substrings; if neither matches, tv_weather keeps its layout text
            // unless the hourly override below applies.
            if (!StringUtils.isEmpty(currentConditionsData.getTips())) {
                if (currentConditionsData.getTips().contains("彩云")) {
                    if (currentConditionsData.getTips().contains("雪")) {
                        remoteViews.setTextViewText(R.id.tv_weather, "未来两个小时不会下雪，放心出门吧");
                    } else if (currentConditionsData.getTips().contains("雨")) {
                        remoteViews.setTextViewText(R.id.tv_weather, "未来两个小时不会下雨，放心出门吧");
                    }
                } else {
                    remoteViews.setTextViewText(R.id.tv_weather, currentConditionsData.getTips());
                }
            } else {
                remoteViews.setTextViewText(R.id.tv_weather, "");
            }
            // The first hourly entry's description replaces the tip when the tip is empty or
            // contains either marker substring, and only when that description is non-empty.
            if ((StringUtils.isEmpty(currentConditionsData.getTips()) || currentConditionsData.getTips().contains("未来两小时不会") || currentConditionsData.getTips().contains("彩云")) && this.weather.getHourly() != null && this.weather.getHourly().size() > 0 && (hourlyForecast = (WeatherInfo2.HourlyForecast) this.weather.getHourly().get(0)) != null && !StringUtils.isEmpty(hourlyForecast.getDescription())) {
                remoteViews.setTextViewText(R.id.tv_weather, hourlyForecast.getDescription());
            }
            remoteViews.setTextViewText(R.id.tv_temperature, currentConditionsData.getTemperature() + "°");
            // Joins wind direction, wind power and the wind unit, then a bar separator, the
            // humidity label, the humidity value and a percent sign.
            remoteViews.setTextViewText(R.id.tv_wind, currentConditionsData.getWindDirection() + currentConditionsData.getWindPower() + context.getResources().getString(R.string.unit_wind) + " | " + context.getResources().getString(R.string.humidity) + currentConditionsData.getHumidity() + "%");
            if (!StringUtils.isEmpty(currentConditionsData.getIcon())) {
                // An empty icon falls back to code 1; a non-numeric one throws
                // NumberFormatException out of the redraw.
                iconCode = Integer.parseInt(currentConditionsData.getIcon());
            } else {
                iconCode = 1;
            }
            String updateTime = currentConditionsData.getUpdateTime();
            if (!StringUtils.isEmpty(updateTime)) {
                Calendar calendar = Calendar.getInstance();
                // updateTime is in epoch seconds and is scaled to milliseconds, so 90 becomes
                // 90000; the label then shows the device-local hour and minute.
                calendar.setTimeInMillis(Long.parseLong(updateTime) * 1000);
                remoteViews.setTextViewText(R.id.tv_update_time, "更新 " + WeatherTimeUtils.padTwoDigits(calendar.get(11)) + ":" + WeatherTimeUtils.padTwoDigits(calendar.get(12)));
            }
        } else {
            iconCode = 1;
        }
        if (this.weatherCode == 4) {
            remoteViews.setInt(R.id.iv_cur_weather, "setBackgroundResource", WeatherIconMapper.getDayIconRes(iconCode));
        } else {
            remoteViews.setInt(R.id.iv_cur_weather, "setBackgroundResource", WeatherIconMapper.getDayIconRes(iconCode));
        }
        remoteViews.setTextViewText(R.id.tv_cityname, this.weather.getCityName());
        // The location marker is shown only for a city whose pending flag is set, the same flag
        // loadWeatherData uses to start a location lookup.
        if (this.weather.getPending()) {
            remoteViews.setViewVisibility(R.id.iv_location, 0);
        } else {
            remoteViews.setViewVisibility(R.id.iv_location, 8);
        }
        // Walks the forecasts in list order and fills at most five columns with days from today
        // onward; past dates and dates without three dash-separated parts are skipped without
        // using a slot.
        if (forecastConditions != null) {
            int count = 0;
            for (int index = 0; index < forecastConditions.size(); index++) {
                ForecastDay forecastDay = forecastConditions.get(index);
                String date = forecastDay.getDate();
                if (!StringUtils.isEmpty(date) && date.contains("-")) {
                    String[] split = date.split("-");
                    if (split.length > 2) {
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.set(1, Integer.parseInt(split[0]));
                        // Calendar months are zero-based, so a month part of 3 is stored as 2;
                        // fields 1 and 5 are YEAR and DAY_OF_MONTH, and the time of day stays at
                        // the current time.
                        calendar2.set(2, Integer.parseInt(split[1]) - 1);
                        calendar2.set(5, Integer.parseInt(split[2]));
                        // Example: with today's entry first and six later days after it, today
                        // fills slot 0 with the fixed today label, the next four fill slots 1 to 4
                        // with week names, and the last two fail count < 5.
                        int dayDiff = DateUtils.daysBetween(Calendar.getInstance(), calendar2);
                        if (count < 5 && dayDiff >= 0) {
                            if (dayDiff == 0) {
                                remoteViews.setTextViewText(this.dayLabelIds[count], "今天");
                            } else {
                                remoteViews.setTextViewText(this.dayLabelIds[count], DateUtils.getWeekName(calendar2));
                            }
                            // The night value comes first, so night 12 and day 20 show as 12/20℃.
                            remoteViews.setTextViewText(this.dayTempIds[count], forecastDay.getTempNight() + "/" + forecastDay.getTempDay() + "℃");
                            // Integer.valueOf throws on a non-numeric image code, just as the
                            // current icon parse above does.
                            remoteViews.setInt(this.dayIconIds[count], "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(forecastDay.getImageDay())));
                            count++;
                        }
                        if (count > 5) {
                            break;
                        }
                    } else {
                        continue;
                    }
                }
            }
        }
        // The location icon variant follows the same 3-or-4 rule as the text color.
        if (this.weatherCode == 3 || this.weatherCode == 4) {
            remoteViews.setImageViewResource(R.id.iv_location, R.drawable.location);
        } else {
            remoteViews.setImageViewResource(R.id.iv_location, R.drawable.location_n);
        }
        // Reached only with a named city; reveals the current weather and the refresh area and
        // hides the add-city prompt.
        remoteViews.setViewVisibility(R.id.ll_cur_weather, 0);
        remoteViews.setViewVisibility(R.id.refresh_layout, 0);
        remoteViews.setViewVisibility(R.id.add_city, 8);
    }

    /**
     * Order matters: weatherCode and both package names are loaded before updateViews and
     * bindClickActions read them, and updateViews runs first so this.weather is set when the
     * cityid extra is added.
     */
    private RemoteViews buildRemoteViews(Context context) {
        WidgetPrefs widgetPrefs = new WidgetPrefs(context);
        // Records in prefs that a 4x2 clock widget exists; onEnabled sets the same flag.
        widgetPrefs.setHasClockWidget4x2(true);
        this.weatherCode = widgetPrefs.getWeatherWidgetWeekDate4x2Bg();
        this.clockPackage = AppUtils.getCalendarPackageName(context);
        this.alarmPackage = AppUtils.getClockPackageName(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_clock_week4x2);
        updateViews(remoteViews, context);
        bindClickActions(remoteViews, context);
        // Every build also broadcasts the restart-service action to ServiceReceiver, addressed by
        // both component and package.
        Intent intent = new Intent("com.miredor.weather.action.Restart_Service");
        intent.setComponent(new ComponentName(context, "com.miredor.weather.receiver.ServiceReceiver"));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        return remoteViews;
    }

    /**
     * cls only names the provider whose instances receive the intermediate push; the click target
     * is the intent itself.
     */
    private void setClickIntent(Context context, Class<?> cls, Intent intent, RemoteViews remoteViews, int viewId) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // With request code 0, intents that differ only in extras share one PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces its extras so cityid follows the current city. Each call
        // also pushes the views built so far to every instance of this provider.
        remoteViews.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * Taps come back to this provider as broadcasts and arrive in onReceive; the two actions used
     * differ, so they get separate PendingIntents despite sharing request code 0.
     */
    private static void setBroadcastClick(Context context, Class<?> cls, String action, RemoteViews remoteViews, int viewId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, cls));
        intent.setAction(action);
        remoteViews.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, 0, intent, 0));
    }

    /**
     * The time view opens the clock app's launcher entry, or the component from
     * ClockAppUtils.findAlarmClock when that package has no launcher intent, or the system
     * show-alarms action when no clock package is known.
     */
    private void bindClickActions(RemoteViews remoteViews, Context context) {
        Intent intent = new Intent();
        if (!StringUtils.isEmpty(this.alarmPackage)) {
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(this.alarmPackage);
            if (launchIntentForPackage != null) {
                launchIntentForPackage.setFlags(270532608);
                setClickIntent(context, WeatherClockWeekWidget4x2.class, launchIntentForPackage, remoteViews, R.id.time);
            } else {
                intent.setComponent(ClockAppUtils.findAlarmClock(context));
                setClickIntent(context, WeatherClockWeekWidget4x2.class, intent, remoteViews, R.id.time);
            }
        } else {
            setClickIntent(context, WeatherClockWeekWidget4x2.class, new Intent("android.intent.action.SHOW_ALARMS"), remoteViews, R.id.time);
        }
        // If the calendar package is known but has no launcher intent, the date and lunar views
        // get no click binding in this build.
        if (!StringUtils.isEmpty(this.clockPackage)) {
            Intent launchIntentForPackage2 = context.getPackageManager().getLaunchIntentForPackage(this.clockPackage);
            if (launchIntentForPackage2 != null) {
                launchIntentForPackage2.setFlags(270532608);
                setClickIntent(context, WeatherClockWeekWidget4x2.class, launchIntentForPackage2, remoteViews, R.id.lunar_text);
                setClickIntent(context, WeatherClockWeekWidget4x2.class, launchIntentForPackage2, remoteViews, R.id.tv_nShortWeek);
            }
        } else {
            Intent homeIntent = AppUtils.getHomeIntent(context);
            setClickIntent(context, WeatherClockWeekWidget4x2.class, homeIntent, remoteViews, R.id.lunar_text);
            setClickIntent(context, WeatherClockWeekWidget4x2.class, homeIntent, remoteViews, R.id.tv_nShortWeek);
        }
        // Five views share one MainActivity intent carrying from_widget_in and, when a city was
        // loaded, its id.
        Intent intent2 = new Intent(context, MainActivity.class);
        intent2.setAction("widget.main");
        intent2.putExtra("from_widget_in", true);
        if (this.weather != null) {
            intent2.putExtra("cityid", this.weather.getCityId());
        }
        intent2.setFlags(270532608);
        setClickIntent(context, WeatherClockWeekWidget4x2.class, intent2, remoteViews, R.id.main);
        setClickIntent(context, WeatherClockWeekWidget4x2.class, intent2, remoteViews, R.id.iv_cur_weather);
        setClickIntent(context, WeatherClockWeekWidget4x2.class, intent2, remoteViews, R.id.date_layout);
        setClickIntent(context, WeatherClockWeekWidget4x2.class, intent2, remoteViews, R.id.tv_weather);
        setClickIntent(context, WeatherClockWeekWidget4x2.class, intent2, remoteViews, R.id.add_city);
        // Its different component keeps this PendingIntent apart from the MainActivity one, even
        // with the same action and request code.
        Intent intent3 = new Intent(context, AlertActivity.class);
        intent3.setAction("widget.main");
        if (this.weather != null) {
            intent3.putExtra("cityid", this.weather.getCityId());
        }
        intent3.setFlags(270532608);
        setClickIntent(context, WeatherClockWeekWidget4x2.class, intent3, remoteViews, R.id.widget_alibtn);
        setBroadcastClick(context, WeatherClockWeekWidget4x2.class, "com.miredor.weather.widget.WeatherClockWeekWidget4x2.refresh", remoteViews, R.id.refresh_layout);
        setBroadcastClick(context, WeatherClockWeekWidget4x2.class, "com.miredor.weather.WeatherClockWeekWidget4x2.update.default.city", remoteViews, R.id.city_layout);
    }

    /**
     * Depends on weatherCode, so it gives the intended color only after that field has been loaded
     * from prefs.
     */
    private int getTextColor(Context context) {
        if (this.weatherCode == 3 || this.weatherCode == 4) {
            return context.getResources().getColor(R.color.white);
        }
        return context.getResources().getColor(R.color.main_text_color);
    }

    /**
     * Swaps the busy layout into the refresh area, shows a fixed progress toast and starts
     * loading; the weather text, time and colors are not refilled in this build.
     */
    private void showUpdatingState(RemoteViews remoteViews, Context context) {
        RemoteViews remoteViews2 = new RemoteViews(context.getPackageName(), R.layout.widget_clock_week4x2_refresh_layout);
        remoteViews.removeAllViews(R.id.refresh_layout);
        if (this.weatherCode == 3 || this.weatherCode == 4) {
            remoteViews2.setImageViewResource(R.id.iv_refresh, R.drawable.refresh_white);
        } else {
            remoteViews2.setImageViewResource(R.id.iv_refresh, R.drawable.refresh);
        }
        remoteViews.addView(R.id.refresh_layout, remoteViews2);
        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
        loadWeatherData(context);
    }

    /**
     * Clearing the flag first means a later rebuild in the same broadcast, for a second instance
     * or after the fetch completes, takes the normal path.
     */
    private void updateViews(RemoteViews remoteViews, Context context) {
        boolean wasRequested = this.refreshRequested;
        if (wasRequested) {
            this.refreshRequested = false;
            showUpdatingState(remoteViews, context);
        } else if (!wasRequested) {
            updateWeatherIcon(remoteViews, context);
            updateWeatherInfo(remoteViews, context);
            updateTimeDisplay(context, remoteViews);
            // The normal path swaps in the idle refresh layout, whose icon variant follows the
            // 3-or-4 rule.
            RemoteViews remoteViews2 = new RemoteViews(context.getPackageName(), R.layout.widget_clock_week4x2_refresh_layout_one);
            remoteViews.removeAllViews(R.id.refresh_layout);
            if (this.weatherCode == 3 || this.weatherCode == 4) {
                remoteViews2.setImageViewResource(R.id.iv_refresh, R.drawable.refresh_white);
            } else {
                remoteViews2.setImageViewResource(R.id.iv_refresh, R.drawable.refresh);
            }
            remoteViews.addView(R.id.refresh_layout, remoteViews2);
        }
    }

    /**
     * A pending city starts a location lookup whose result reaches WidgetHandler, a known city is
     * fetched by its id, and no city redraws at once; that redraw cannot loop back here because
     * updateViews has already cleared refreshRequested.
     */
    private void loadWeatherData(Context context) {
        this.weather = CityWeatherManager.getCurrentCity(context);
        if (this.weather != null) {
            if (this.weather.getPending()) {
                // The handler keeps only a weak reference to the context.
                this.handler = new WidgetHandler(context);
                new LocationHelper(context, this.handler).startLocation(context);
                return;
            }
            fetchWeather(context, this.weather.getCityId(), false);
            return;
        }
        refreshAllWidgets(context);
    }

    /**
     * Builds one RemoteViews and applies it to all the ids passed in, whereas refreshAllWidgets
     * builds per instance.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appWidgetManager.updateAppWidget(appWidgetIds, buildRemoteViews(context));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Called when the last instance is removed; stores background choice 1, the night image, which
     * the next build reads.
     */
    @Override
    public void onDisabled(Context context) {
        if (this.prefs == null) {
            this.prefs = new WidgetPrefs(context);
        }
        this.prefs.setWeatherWidgetWeekDate4x2Bg(1);
    }

    /**
     * Runs when the first instance is added: logs a statistics event, enables WidgetReceiver
     * (state 1 is ENABLED, flag 1 is DONT_KILL_APP) and sets the has-widget flag.
     */
    @Override
    public void onEnabled(Context context) {
        Calendar.getInstance();
        StatService.onEvent(context, "添加widget4x2闹钟", "添加widget4x2闹钟");
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("com.miredor.weather", "com.miredor.weather.receiver.WidgetReceiver"), 1, 1);
        Calendar calendar = Calendar.getInstance();
        calendar.set(13, 0);
        calendar.set(14, 0);
        new WidgetPrefs(context).setHasClockWidget4x2(true);
    }

    /**
     * Sets the flags for this call's redraw, then redraws all instances before AppWidgetProvider
     * dispatches standard widget actions, so a system update broadcast goes through both
     * refreshAllWidgets and onUpdate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.defaultCityUpdated = false;
        String action = intent.getAction();
        if (action != null && action.equals("com.miredor.weather.widget.WeatherClockWeekWidget4x2.refresh")) {
            this.refreshRequested = true;
            StatService.onEvent(context, "widget4x2闹钟点击刷新", "widget4x2闹钟点击刷新");
        } else if ("com.miredor.weather.WeatherClockWeekWidget4x2.update.default.city".equals(action)) {
            this.refreshRequested = false;
            this.defaultCityUpdated = true;
            CityWeatherManager.switchToNextCity(context);
        } else {
            this.refreshRequested = false;
        }
        if (!this.defaultCityUpdated) {
            refreshAllWidgets(context);
        }
        super.onReceive(context, intent);
    }

    /**
     * WeatherRefreshTask receives the city id and a Boolean telling whether it came from a
     * location lookup. Every outcome ends in refreshAllWidgets, which reloads the city from
     * CityWeatherManager for the views; onError and a false result also show the failure toast.
     */
    private void fetchWeather(final Context context, String cityId, boolean isLocation) {
        new WeatherRefreshTask(context, new WeatherRefreshTask.WeatherRefreshListener() {
            @Override
            public void onError() {
                refreshAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.date_refresh_fail_msg), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResult(Boolean success, WeatherInfo2 weatherInfo2) {
                if (success.booleanValue()) {
                    weather = weatherInfo2;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.date_refresh_fail_msg), Toast.LENGTH_LONG).show();
                }
                refreshAllWidgets(context);
            }
        }).execute(cityId, Boolean.valueOf(isLocation));
    }

    /**
     * Non-static inner class, so it can call fetchWeather on the provider that created it. Code 3
     * carries only a city id, code 1 carries a name and id that are first stored as a pending
     * city, and any other code fetches with an empty id.
     */
    public class WidgetHandler extends Handler {
        private WeakReference<Context> contextRef;

        public WidgetHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message message) {
            // If the context has been garbage collected, the message is dropped without fetching.
            if (this.contextRef.get() != null) {
                int what = message.what;
                String cityId;
                if (what == 3) {
                    cityId = message.getData().getString("cityid");
                } else if (what == 1) {
                    String cityName = message.getData().getString("city");
                    cityId = message.getData().getString("cityid");
                    // The new record is marked pending and stamped with the current time before
                    // CityWeatherManager.addLocationCity stores it.
                    WeatherInfo2 weatherInfo2 = new WeatherInfo2();
                    weatherInfo2.setCityName(cityName);
                    weatherInfo2.setCityId(cityId);
                    weatherInfo2.setCurrentDateTime(System.currentTimeMillis());
                    weatherInfo2.setPending(true);
                    CityWeatherManager.addLocationCity(this.contextRef.get(), weatherInfo2);
                } else {
                    cityId = "";
                }
                fetchWeather(this.contextRef.get(), cityId, true);
            }
        }
    }
}
