/*
 * Draws a 4x3 home-screen widget with the date and time, current conditions for the selected city,
 * today and tomorrow forecasts with air-quality badges, and a six-slot hourly strip that can hold
 * sunrise or sunset markers. A redraw runs buildRemoteViews, then refreshViews, then
 * bindClickActions. The refresh task callbacks, the location handler and most broadcasts in
 * onReceive end in updateAllWidgets, which rebuilds the views for each widget id. Instance fields
 * carry state between these steps. refreshRequested is set by the refresh click and consumed by
 * the next build. weatherStyle and textColor are computed before details and colors are applied.
 * The sunrise and sunset fields filled from today's forecast are read later in the same pass by
 * the hourly strip. A refresh swaps the update button for a progress view, then either locates the
 * device or fetches the stored city, and redraws when the result arrives.
 */
package com.miredor.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.AlarmClock;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.miredor.weather.R;

import com.miredor.weather.MainActivity;
import com.miredor.weather.entities.LocationHelper;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherRefreshTask;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.ClockAppUtils;
import com.miredor.weather.utils.WeatherIconUtils;
import com.miredor.weather.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import dates.DateUtils;
import app.prefs.WidgetPrefs;

public class WeatherClockHourlyWidget4x3 extends AppWidgetProvider {
    /**
     * The three id arrays are parallel: entry k of each names the time label, icon and temperature
     * of hourly slot k. Both the color loop and the hourly strip index them from 0 to 5.
     */
    int[] timeViewIds = {R.id.time_00, R.id.time_03, R.id.time_06, R.id.time_09, R.id.time_12, R.id.time_15};
    int[] iconViewIds = {R.id.weather_00, R.id.weather_03, R.id.weather_06, R.id.weather_09, R.id.weather_12, R.id.weather_15};
    int[] tempViewIds = {R.id.temp_00, R.id.temp_03, R.id.temp_06, R.id.temp_09, R.id.temp_12, R.id.temp_15};
    /**
     * Parses the full timestamp of an hourly entry. timeFormat then renders that instant, or a
     * sunrise or sunset instant, as hour:minute for a slot label.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Reloaded from CityWeatherManager at the start of every details pass and by startCityLoad.
     * bindClickActions reads it afterwards to put the city id on the app-launch intent.
     */
    private WeatherInfo2 currentWeather = null;
    /**
     * Set only by the refresh action in onReceive and cleared by refreshViews when it draws the
     * progress view. Within one updateAllWidgets pass, only the first instance rebuilt shows the
     * progress view.
     */
    private boolean refreshRequested = false;

    /**
     * Background style, read from WidgetPrefs on every build. Styles 3 and 4 select dark text and
     * dark accents; every other value selects white text and light accents. onDisabled stores -1.
     */
    private int weatherStyle = 0;
    private String secondaryPackage = "";
    private String clockPackage = "";

    CityUpdateHandler cityHandler;
    /**
     * Reset at the start of each onReceive and set true only after the switch-city action, where
     * it stops onReceive from redrawing.
     */
    boolean cityUpdating = false;
    /**
     * Filled from today's forecast sunrise and sunset. Until such an entry is seen, both calendars
     * keep the instant the provider was created, and both hour fields stay 0.
     */
    Calendar sunsetCalendar = Calendar.getInstance();
    Calendar sunriseCalendar = Calendar.getInstance();
    /**
     * Hour of day only, used for the day/night icon test in the hourly strip; the calendars
     * themselves decide where a marker goes.
     */
    private int sunsetHour;
    private int sunriseHour;

    private WidgetPrefs themeHelper;
    /**
     * Derived from weatherStyle by updateWeatherIcon, which has to run before the details and time
     * passes that apply it.
     */
    int textColor;

    /**
     * Chooses the background image by style: 2 and 3 clear it (resource 0), 1 and 4 use the normal
     * background, and any other value, including -1, uses the date background. It then derives
     * textColor from the same style.
     */
    private void updateWeatherIcon(RemoteViews view, Context context) {
        if (themeHelper == null) {
            themeHelper = new WidgetPrefs(context);
        }
        weatherStyle = themeHelper.getWeatherWidgetHourlyDate4x3Bg();
        if (weatherStyle == 2 || weatherStyle == 3) {
            view.setImageViewResource(R.id.weather_bg, 0);
        } else if (weatherStyle == 1 || weatherStyle == 4) {
            view.setImageViewResource(R.id.weather_bg, R.mipmap.widget_bg_normal1);
        } else {
            view.setImageViewResource(R.id.weather_bg, R.mipmap.widget_date_bg1);
        }
        textColor = resolveTextColor(context);
    }

    /**
     * 刷新时间
     *
     * @param context
     * @param surfViews
     */
    private void updateTimeAndColors(Context context, RemoteViews surfViews) {
        // The current instant is read once, so hour and minute come from the same moment.
        long currMillis = System.currentTimeMillis();
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(currMillis);
        int hours = rightNow.get(Calendar.HOUR_OF_DAY);
        String minutes = WeatherTimeUtils.padTwoDigits(rightNow.get(Calendar.MINUTE));

        // Only below API 17 is the clock text written here, from the current hour and zero-padded
        // minute. From API 17 on, this method leaves R.id.time's text as it is and only colors it.
        if (Build.VERSION.SDK_INT < 17) {
            if (DateFormat.is24HourFormat(context)) {
                String hr = WeatherTimeUtils.padTwoDigits(hours);
                surfViews.setTextViewText(R.id.time, hr + ":" + WeatherTimeUtils.normalizeTime(minutes));
            } else {
                // Calendar.HOUR runs 0–11, so noon and midnight read 0 and are shown as 12. For
                // example, five past noon gives HOUR 0 and the label "12:05".
                int cHours = rightNow.get(Calendar.HOUR);
                if (cHours == 0) {
                    cHours = 12;
                }
                String hr = WeatherTimeUtils.padTwoDigits(cHours);
                surfViews.setTextViewText(R.id.time, hr + ":" + WeatherTimeUtils.normalizeTime(minutes));
            }
        }

        // The date label and the listed text views all get textColor, so a style change recolors
        // them on the next build.
        surfViews.setTextViewText(R.id.date_day, DateUtils.getMonthText() + " " + DateUtils.getDayText());
        surfViews.setTextColor(R.id.date_day, textColor);
        surfViews.setTextColor(R.id.weather_temp, textColor);
        surfViews.setTextColor(R.id.time, textColor);
        surfViews.setTextColor(R.id.weather_temp_label, textColor);
        surfViews.setTextColor(R.id.weather_desc1, textColor);
        surfViews.setTextColor(R.id.weather_today_temp, textColor);
        surfViews.setTextColor(R.id.weather_desc2, textColor);
        surfViews.setTextColor(R.id.weather_temp_tomorrow, textColor);

        // Six is the length of the slot id arrays.
        for (int i = 0; i < 6; i++) {
            surfViews.setTextColor(timeViewIds[i], textColor);
            surfViews.setTextColor(tempViewIds[i], textColor);
        }
    }

    /**
     * 刷新逐小时天气/未来天气
     *
     * @param remoteViews
     * @param context
     */
    private void updateWeatherDetails(RemoteViews remoteViews, Context context) {
        // Reads the stored current city. With none, only the add-city prompt is made visible and
        // the rest of this method is skipped, so the forecast views keep their layout defaults.
        currentWeather = CityWeatherManager.getCurrentCity(context);
        if (null == currentWeather) {
            remoteViews.setViewVisibility(R.id.ic_add_city, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.weather_content, View.GONE);
            remoteViews.setViewVisibility(R.id.update, View.GONE);
            return;
        }

        remoteViews.setTextColor(R.id.weather, textColor);
        remoteViews.setTextColor(R.id.weather_desc, textColor);
        remoteViews.setTextColor(R.id.city, textColor);
        // Styles 3 and 4 pair dark text with translucent black panels; other styles pair white
        // text with translucent white panels.
        if (weatherStyle == 3 || weatherStyle == 4) {
            remoteViews.setInt(R.id.weather_day_bg, "setBackgroundColor", Color.parseColor("#30000000"));
            remoteViews.setInt(R.id.line1, "setBackgroundColor", Color.parseColor("#30000000"));
        } else {
            remoteViews.setInt(R.id.weather_day_bg, "setBackgroundColor", Color.parseColor("#30ffffff"));
            remoteViews.setInt(R.id.line1, "setBackgroundColor", Color.parseColor("#30ffffff"));
        }

        // A city without a name returns after the colors are set, leaving the content and update
        // views at their layout visibility.
        if (currentWeather == null || StringUtils.isEmpty(currentWeather.getCityName())) {
            return;
        }
        WeatherInfo currentConditionsData = currentWeather.getCurrentConditionsData();
        List<ForecastDay> forecastConditions = currentWeather.getForecastConditions();
        // The current-condition icon code falls back to 1 when there are no current conditions or
        // the icon string is empty. Otherwise it must be a decimal number for parseInt.
        int icon = 1;
        if (currentConditionsData != null) {
            String todayTemp = currentConditionsData.getTemperature() + "°";
            remoteViews.setTextViewText(R.id.weather_temp, todayTemp);
            remoteViews.setTextViewText(R.id.weather, currentConditionsData.getWeather());
            if (!StringUtils.isEmpty(currentConditionsData.getIcon())) {
                icon = Integer.parseInt(currentConditionsData.getIcon());
            }
        }
        remoteViews.setInt(R.id.weather_now_bg, "setBackgroundResource", WeatherIconMapper.getDayIconRes(icon));
        remoteViews.setTextViewText(R.id.city, currentWeather.getCityName());
        if (currentWeather.getPending()) {
            //本次定位返回信息
            remoteViews.setViewVisibility(R.id.pd_here, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.pd_here, View.GONE);
        }
        // Each forecast date is split on '-' into year, month and day. Entries with no dash or
        // fewer than three parts are skipped, and only entries for today (diff 0) or tomorrow
        // (diff 1) are drawn.
        if (forecastConditions != null) {
            for (int i = 0; i < forecastConditions.size(); i++) {
                ForecastDay forecastDay = forecastConditions.get(i);
                String dateStr = forecastDay.getDate();
                if (StringUtils.isEmpty(dateStr) || !dateStr.contains("-")) {
                    continue;
                }
                String[] strArray = dateStr.split("-");
                if (null != strArray && strArray.length > 2) {
                    // getInstance keeps the present time of day, so both calendars passed to
                    // daysBetween share it and only the date fields differ. Calendar months are
                    // zero-based, so a month part "05" becomes index 4.
                    Calendar date1 = Calendar.getInstance();
                    date1.set(Calendar.YEAR, Integer.parseInt(strArray[0]));
                    date1.set(Calendar.MONTH, Integer.parseInt(strArray[1]) - 1);
                    date1.set(Calendar.DATE, Integer.parseInt(strArray[2]));

                    // Today's entry also fills the sunrise and sunset fields that the hourly strip
                    // reads below, so this loop has to run before the strip is drawn.
                    int diff = DateUtils.daysBetween(Calendar.getInstance(), date1);
                    if (diff == 0) {
                        sunsetCalendar.setTime(DateUtils.parseTime(forecastDay.getSunset()));
                        sunsetHour = sunsetCalendar.get(Calendar.HOUR_OF_DAY);
                        sunsetCalendar.get(Calendar.MINUTE);
                        sunriseCalendar.setTime(DateUtils.parseTime(forecastDay.getSunrise()));
                        sunriseHour = sunriseCalendar.get(Calendar.HOUR_OF_DAY);
                        sunriseCalendar.get(Calendar.MINUTE);
                        // The forecast icon is taken from the night condition code, and the range
                        // is written night~day: night 18 and day 27 give "18~27℃".
                        remoteViews.setInt(R.id.weather_today_bg, "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(forecastDay.getConditionNightCode())));
                        remoteViews.setTextViewText(R.id.weather_desc1, context.getResources().getString(R.string.today));
                        String todayRange = forecastDay.getTempNight() + "~" + forecastDay.getTempDay() + "℃";
                        remoteViews.setTextViewText(R.id.weather_today_temp, todayRange);
                        // The air-quality value must parse as an integer. 0 blanks the badge text
                        // and background; any other level gets a description and a background
                        // chosen by level. An empty value leaves the badge as laid out.
                        if (!StringUtils.isEmpty(forecastDay.getValue())) {
                            int aqiLevel = 0;
                            aqiLevel = Integer.parseInt(forecastDay.getValue());
                            if (aqiLevel == 0) {
                                remoteViews.setTextViewText(R.id.weather_level1, "");
                                remoteViews.setInt(R.id.weather_level1, "setBackgroundColor", 0);
                            } else {
                                remoteViews.setTextViewText(R.id.weather_level1, WeatherIconUtils.getAqiDescription(context, aqiLevel));
                                remoteViews.setInt(R.id.weather_level1, "setBackgroundResource", WeatherIconUtils.getAqiIconRes(aqiLevel));
                            }
                        }
                    } else if (diff == 1) {
                        remoteViews.setInt(R.id.weather_tomorrow_bg, "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(forecastDay.getConditionNightCode())));
                        remoteViews.setTextViewText(R.id.weather_desc2, context.getResources().getString(R.string.tomorrow));
                        String tomorrowRange = forecastDay.getTempNight() + "~" + forecastDay.getTempDay() + "℃";
                        remoteViews.setTextViewText(R.id.weather_temp_tomorrow, tomorrowRange);
                        if (!StringUtils.isEmpty(forecastDay.getValue())) {
                            int aqiLevel = 0;
                            aqiLevel = Integer.parseInt(forecastDay.getValue());
                            if (aqiLevel == 0) {
                                remoteViews.setTextViewText(R.id.weather_level2, "");
                                remoteViews.setInt(R.id.weather_level2, "setBackgroundColor", 0);
                            } else {
                                remoteViews.setTextViewText(R.id.weather_level2, WeatherIconUtils.getAqiDescription(context, aqiLevel));
                                remoteViews.setInt(R.id.weather_level2, "setBackgroundResource", WeatherIconUtils.getAqiIconRes(aqiLevel));
                            }
                        }
                    }

                }
            }
        }

        List<WeatherInfo2.HourlyForecast> hourlyForecastList = currentWeather.getHourly();
        // With fewer than six hourly entries, the whole strip keeps its layout defaults.
        if (hourlyForecastList != null && hourlyForecastList.size() > 5) {
            // index counts filled slots and can run ahead of i, because a sunrise or sunset marker
            // takes a slot of its own; i picks the hourly entry.
            int index = 0;
            int i;
            for (i = 0; i < 6; i++) {
                // Trace with sunrise between entries 1 and 2: entry 1 goes to slot 1, the marker
                // to slot 2, entry 2 to slot 3, entry 3 to slot 4 and entry 4 to slot 5. At i = 5,
                // index is 6, so the loop stops and entry 5 is not shown.
                if (index > 5) {
                    break;
                }
                Calendar calendar = Calendar.getInstance();
                // Slot 0 gets the fixed label 现在 and the current conditions, so hourly entry 0 is
                // never displayed; entries 1 to 5 fill the later slots.
                if (i == 0) {
                    remoteViews.setTextViewText(timeViewIds[index], "现在");
                    if (currentConditionsData != null) {
                        String todayTemp = currentConditionsData.getTemperature() + "°";
                        remoteViews.setTextViewText(tempViewIds[index], todayTemp);
                        if (!StringUtils.isEmpty(currentConditionsData.getIcon())) {
                            remoteViews.setInt(iconViewIds[index], "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(currentConditionsData.getIcon())));
                        }
                    }
                } else {
                    WeatherInfo2.HourlyForecast hourlyForecast = hourlyForecastList.get(i);
                    // An empty or unparsable timestamp leaves calendar at the current time, which
                    // is then shown and used for the day/night test.
                    if (!StringUtils.isEmpty(hourlyForecast.getFullTime())) {
                        try {
                            calendar.setTime(dateTimeFormat.parse(hourlyForecast.getFullTime()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    String time = timeFormat.format(calendar.getTime());
                    remoteViews.setTextViewText(timeViewIds[index], time);
                    int hourInt = calendar.get(Calendar.HOUR_OF_DAY);
                    // Day icons apply to hours after sunriseHour up to and including sunsetHour.
                    // With sunrise 6 and sunset 18, hour 6 gets the night icon, 7 through 18 the
                    // day icon, and 19 the night icon. A missing icon code leaves the slot's icon
                    // as laid out.
                    if (hourInt <= sunsetHour && hourInt > sunriseHour) {
                        if (!StringUtils.isEmpty(hourlyForecast.getIconDay())) {
                            remoteViews.setInt(iconViewIds[index], "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(hourlyForecast.getIconDay())));
                        }
                    } else {
                        if (!StringUtils.isEmpty(hourlyForecast.getIconNight())) {
                            remoteViews.setInt(iconViewIds[index], "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(hourlyForecast.getIconNight())));
                        }
                    }
                    String temp = hourlyForecast.getTemp() + "°";
                    remoteViews.setTextViewText(tempViewIds[index], temp);
                    // This increment covers the hour slot just written; a marker, if any, goes
                    // into the next one.
                    index++;

                    // 日出/日落落在这一小时与下一小时之间时，插入一格
                    if ((i + 1) < 6) {
                        Calendar nextCalendar = Calendar.getInstance();
                        hourlyForecast = hourlyForecastList.get(i + 1);
                        if (!StringUtils.isEmpty(hourlyForecast.getFullTime())) {
                            try {
                                nextCalendar.setTime(dateTimeFormat.parse(hourlyForecast.getFullTime()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Both tests are strict, so an event exactly on an hour gets no marker.
                        // Sunrise is checked first, so if both events fall in one gap only sunrise
                        // is shown. The index < 6 guard drops a marker when the hour just written
                        // filled the last slot.
                        if (sunriseCalendar.after(calendar) && sunriseCalendar.before(nextCalendar)) {
                            if (index < 6) {
                                time = timeFormat.format(sunriseCalendar.getTime());
                                remoteViews.setTextViewText(timeViewIds[index], time);
                                remoteViews.setInt(iconViewIds[index], "setBackgroundResource", R.mipmap.weather_icon_sunrise);
                                temp = "日出";
                                remoteViews.setTextViewText(tempViewIds[index], temp);
                            }
                        } else if (sunsetCalendar.after(calendar) && sunsetCalendar.before(nextCalendar)) {
                            if (index < 6) {
                                time = timeFormat.format(sunsetCalendar.getTime());
                                remoteViews.setTextViewText(timeViewIds[index], time);
                                remoteViews.setInt(iconViewIds[index], "setBackgroundResource", R.mipmap.weather_icon_sunset);
                                temp = "日落";
                                remoteViews.setTextViewText(tempViewIds[index], temp);
                            }
                        } else {
                            // Without a marker, continue skips the second increment below, so the
                            // next hour goes straight into the following slot.
                            continue;
                        }
                    }
                }
                // Reached after slot 0, after a marker, and after entry 5, which has no following
                // entry to test.
                index++;
            }
        }
        // The location-pending indicator uses the same dark/light split as the text color.
        if (weatherStyle == 3 || weatherStyle == 4) {
            remoteViews.setImageViewResource(R.id.pd_here, R.mipmap.widget_refresh_black1);
        } else {
            remoteViews.setImageViewResource(R.id.pd_here, R.mipmap.widget_refresh_blue1);
        }
        // Reaching here means a named city was drawn, so the content and update button are shown
        // and the add-city prompt is hidden.
        remoteViews.setViewVisibility(R.id.weather_content, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.update, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.ic_add_city, View.GONE);
    }

    /**
     * Builds a fresh RemoteViews from the 4x3 layout on every call, so any view not set in this
     * pass shows its layout default. refreshViews runs before bindClickActions because the content
     * pass loads currentWeather, whose city id goes on the app intent.
     */
    private RemoteViews buildRemoteViews(Context context) {
        if (themeHelper == null) {
            themeHelper = new WidgetPrefs(context);
        }
        weatherStyle = themeHelper.getWeatherWidgetHourlyDate4x3Bg();
        // The calendar and clock package names decide what the date and time views open.
        secondaryPackage = AppUtils.getCalendarPackageName(context);
        clockPackage = AppUtils.getClockPackageName(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.wdt_weather_clock_hourly_4x3);
        refreshViews(remoteViews, context);
        bindClickActions(remoteViews, context);
        // Every build also sends an explicit restart-service broadcast to the app's own
        // ServiceReceiver, so every widget redraw triggers it.
        Intent updIntent = new Intent("com.miredor.weather.action.Restart_Service");
        updIntent.setComponent(new ComponentName(context, "com.miredor.weather.receiver.ServiceReceiver"));
        updIntent.setPackage(context.getPackageName());
        context.sendBroadcast(updIntent);
        return remoteViews;
    }

    /**
     * All activity clicks use request code 0 with FLAG_UPDATE_CURRENT. PendingIntents whose
     * intents match on action, data, component and categories are the same object and have their
     * extras replaced; different targets stay distinct. After binding, the whole RemoteViews is
     * pushed to every instance of the provider named by cls, so each binding in bindClickActions
     * repaints all instances.
     */
    private void setActivityClick(Context context, Class<?> cls, Intent intent, RemoteViews remoteViews, int viewId) {
        ComponentName component = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        remoteViews.setOnClickPendingIntent(viewId, PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));//此处ACTION点击控件的 Action,要跳转的 Activity
        manager.updateAppWidget(component, remoteViews);
    }

    /**
     * Sends the action as an explicit broadcast back to the given provider, where onReceive
     * matches it by action string.
     */
    private static void setBroadcastClick(Context context, Class<?> cls, String action, RemoteViews remoteViews, int viewId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setComponent(new ComponentName(context, cls));
        broadcastIntent.setAction(action);
        remoteViews.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, 0, broadcastIntent, 0));
    }

    private int resolveTextColor(Context context) {
        if (weatherStyle == 3 || weatherStyle == 4) {
            return context.getResources().getColor(R.color.grey_black_900);
        } else {
            return context.getResources().getColor(R.color.white);
        }
    }

    /**
     * 刷新数据
     *
     * @param context
     * @param cityId
     * @param checkUpdateProcess
     */
    private void fetchWeather(Context context, String cityId, boolean checkUpdateProcess) {
        // Runs WeatherRefreshTask for the given city id and redraws every instance when it reports
        // back, whether it succeeded, failed or errored. Failure and error both show the
        // open-network hint. The redraw reads the current city from CityWeatherManager.
        WeatherRefreshTask task = new WeatherRefreshTask(context, new WeatherRefreshTask.WeatherRefreshListener() {
            @Override
            public void onResult(Boolean success, WeatherInfo2 info) {
                if (success) {
                    currentWeather = info;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.temp_hint_open_network), Toast.LENGTH_LONG).show();
                }
                updateAllWidgets(context);
            }

            @Override
            public void onError() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.temp_hint_open_network), Toast.LENGTH_LONG).show();
            }
        });
        // checkUpdateProcess is true when the id comes from the location handler and false for a
        // stored city.
        task.execute(cityId, checkUpdateProcess);
    }


    /**
     * The clock label opens the clock app's launch intent. If that app has none, it opens the
     * component found by ClockAppUtils; if no clock package is known, it uses the show-alarms
     * action.
     */
    private void bindClickActions(RemoteViews remoteViews, Context context) {
        Intent intent = new Intent();
        if (!StringUtils.isEmpty(clockPackage)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(clockPackage);
            if (null != intent) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherClockHourlyWidget4x3.class, intent, remoteViews, R.id.time);
            } else {
                intent = new Intent();
                intent.setComponent(ClockAppUtils.findAlarmClock(context));
                setActivityClick(context, WeatherClockHourlyWidget4x3.class, intent, remoteViews, R.id.time);
            }
        } else {
            intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            setActivityClick(context, WeatherClockHourlyWidget4x3.class, intent, remoteViews, R.id.time);
        }

        // The date label opens the calendar app. When a calendar package is known but has no
        // launch intent, no click is bound; with no package, it opens the home intent.
        if (!StringUtils.isEmpty(secondaryPackage)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(secondaryPackage);
            if (null != intent) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherClockHourlyWidget4x3.class, intent, remoteViews, R.id.date_day);
            }
        } else {
            intent = AppUtils.getHomeIntent(context);
            setActivityClick(context, WeatherClockHourlyWidget4x3.class, intent, remoteViews, R.id.date_day);
        }

        // One main-activity intent, marked as coming from the widget and carrying the city id when
        // a city is loaded, backs four views.
        intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.putExtra("from_widget_in", true);//标记为来自于桌面小部件
        if (currentWeather != null) {
            intent.putExtra("cityid", currentWeather.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherClockHourlyWidget4x3.class, intent, remoteViews, R.id.weather_layout);
        setActivityClick(context, WeatherClockHourlyWidget4x3.class, intent, remoteViews, R.id.add_city_layout);
        setActivityClick(context, WeatherClockHourlyWidget4x3.class, intent, remoteViews, R.id.update_day);
        setActivityClick(context, WeatherClockHourlyWidget4x3.class, intent, remoteViews, R.id.ic_add_city);

        // The refresh and switch-city buttons broadcast back to this provider; these action
        // strings must match the ones tested in onReceive.
        setBroadcastClick(context, WeatherClockHourlyWidget4x3.class, "com.miredor.weather.widget.WeatherClockHourlyWidget4x3.refresh", remoteViews, R.id.update);
        setBroadcastClick(context, WeatherClockHourlyWidget4x3.class, "com.miredor.weather.WeatherClockHourlyWidget4x3.update.default.city", remoteViews, R.id.cup_city);
    }

    /**
     * 显示刷新
     *
     * @param remoteViews
     * @param context
     */
    private void showUpdatingView(RemoteViews remoteViews, Context context) {
        // Replaces the update button's child with the progress layout, tinted to match the style,
        // shows a toast, and then starts loading.
        RemoteViews updatingRemoteView = new RemoteViews(context.getPackageName(), R.layout.weather_view_update_weather);
        remoteViews.removeAllViews(R.id.update);
        if (weatherStyle == 3 || weatherStyle == 4) {
            updatingRemoteView.setImageViewResource(R.id.wait_bg, R.mipmap.update_black);
        } else {
            updatingRemoteView.setImageViewResource(R.id.wait_bg, R.mipmap.update_blue);
        }
        remoteViews.addView(R.id.update, updatingRemoteView);
        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
        // Runs during a build, so the load begins before these views are pushed. When there is no
        // city, startCityLoad redraws at once.
        startCityLoad(context);
    }

    /**
     * 刷新布局
     *
     * @param remoteViews
     * @param context
     */
    private void refreshViews(RemoteViews remoteViews, Context context) {
        // The flag is cleared before showUpdatingView because startCityLoad can call
        // updateAllWidgets synchronously. That call builds again and would otherwise show the
        // progress view and start another load.
        if (refreshRequested) {
            refreshRequested = false;
            showUpdatingView(remoteViews, context);
        } else if (!refreshRequested) {
            // updateWeatherIcon runs first so weatherStyle and textColor are set before the other
            // two passes use them. The update container then gets the finished layout in place of
            // any progress view.
            updateWeatherIcon(remoteViews, context);
            updateWeatherDetails(remoteViews, context);
            updateTimeAndColors(context, remoteViews);
            RemoteViews normalRemoteView = new RemoteViews(context.getPackageName(), R.layout.weather_view_update_weather_done);
            remoteViews.removeAllViews(R.id.update);
            if (weatherStyle == 3 || weatherStyle == 4) {
                normalRemoteView.setImageViewResource(R.id.wait_bg, R.mipmap.update_black);
            } else {
                normalRemoteView.setImageViewResource(R.id.wait_bg, R.mipmap.update_blue);
            }
            remoteViews.addView(R.id.update, normalRemoteView);
        }
    }

    /**
     * 开始刷新
     *
     * @param context
     */
    private void startCityLoad(Context context) {
        // A pending city is located again through LocationHelper, whose result reaches
        // CityUpdateHandler. A non-pending city is fetched by its stored id. With no city, the
        // widgets are redrawn, which shows the add-city prompt.
        currentWeather = CityWeatherManager.getCurrentCity(context);
        if (currentWeather != null) {
            if (currentWeather.getPending()) {
                cityHandler = new CityUpdateHandler(context);
                new LocationHelper(context, cityHandler).startLocation(context);
            } else {
                fetchWeather(context, currentWeather.getCityId(), false);
            }
        } else {
            updateAllWidgets(context);
        }
    }

    /**
     * 更新widget
     *
     * @param context
     * @param mgr
     * @param appWidgetId
     */
    public void updateWidget(Context context, AppWidgetManager mgr, int appWidgetId) {
        // Builds the views for one instance id and applies them to that id, after the click
        // bindings have already pushed the same views to all instances.
        RemoteViews remoteViews = buildRemoteViews(context);
        if (mgr != null && remoteViews != null) {
            mgr.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * 删除widget
     *
     * @param context
     * @param appWidgetIds
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed. Storing -1 makes later builds use the date
        // background and white text.
        if (themeHelper == null) {
            themeHelper = new WidgetPrefs(context);
        }
        themeHelper.setWeatherWidgetHourlyDate4x3Bg(-1);
    }

    @Override
    public void onEnabled(Context context) {
        // Enables the app's WidgetReceiver component when the first instance is added, with
        // DONT_KILL_APP so the running process is kept.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("com.miredor.weather", "com.miredor.weather.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new broadcast starts with no city switch in progress.
        cityUpdating = false;
        String action = intent.getAction();
        // A refresh click sets the flag, so the redraw below shows the progress view and starts a
        // load.
        if (action != null && action.equals("com.miredor.weather.widget.WeatherClockHourlyWidget4x3.refresh")) {
            refreshRequested = true;
        } else if (action != null && action.equals("com.miredor.weather.WeatherClockHourlyWidget4x3.update.default.city")) {
            // Switching city moves CityWeatherManager to its next city; this method then draws
            // nothing.
            refreshRequested = false;
            cityUpdating = true;
            CityWeatherManager.switchToNextCity(context);
        } else {
            // Any other action redraws normally. super.onReceive then dispatches the standard
            // widget broadcasts, so an update broadcast is drawn here and again in onUpdate.
            refreshRequested = false;
        }
        if (!cityUpdating) {
            updateAllWidgets(context);
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One RemoteViews is built and applied to every id in the batch.
        RemoteViews remoteViews = buildRemoteViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

    /**
     * Returns true only when at least one instance exists and all were rebuilt. A null context,
     * manager or id array, zero instances, or an exception while building returns false, and the
     * exception is logged.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ComponentName thisWidget = new ComponentName(context, WeatherClockHourlyWidget4x3.class);
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            if (mgr == null) {
                return false;
            }
            int[] widgetIds = mgr.getAppWidgetIds(thisWidget);
            if (widgetIds == null) {
                return false;
            }
            int N = widgetIds.length;
            for (int appWidgetId : widgetIds) {
                updateWidget(context, mgr, appWidgetId);
            }
            return N > 0;
        } catch (Exception e) {
            Log.e("WeatherClockHourlyWidget4x3", "Failed to update widgets", e);
            return false;
        }
    }

    /**
     * Non-static, so it also holds this provider. The context is held weakly, and messages are
     * ignored once it has been collected. The no-argument Handler constructor binds to the looper
     * of the creating thread, here the one that ran startCityLoad.
     */
    public class CityUpdateHandler extends Handler {
        private WeakReference<Context> contextRef;

        public CityUpdateHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef.get() != null) {
                String cityId = "";
                // Code 3 carries only a city id. Code 1 carries a located city name and id, which
                // are stored as a new pending city stamped with the current time before the fetch.
                if (msg.what == 3) {
                    cityId = msg.getData().getString("cityid");
                } else if (msg.what == 1) {
                    String cityName = msg.getData().getString("city");
                    cityId = msg.getData().getString("cityid");

                    WeatherInfo2 info2 = new WeatherInfo2();
                    info2.setCityName(cityName);
                    info2.setCityId(cityId);
                    info2.setCurrentDateTime(System.currentTimeMillis());
                    info2.setPending(true);
                    CityWeatherManager.addLocationCity(contextRef.get(), info2);
                }
                // Every message handled while the context is still alive ends in a fetch with
                // checkUpdateProcess true.
                fetchWeather(contextRef.get(), cityId, true);
            }
        }
    }
}
