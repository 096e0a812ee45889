/*
 * Drives a 4x2 home-screen widget that shows the time, the date with a lunar date and the current
 * city's weather, and handles its tap and refresh broadcasts. onUpdate, onReceive and the loadCity
 * callbacks all end in buildViews. buildViews calls updateViews, which either draws the full
 * widget or, once after a refresh tap, swaps in a loading layout and starts loadWeather.
 * loadWeather gets data through a location lookup or WeatherRefreshTask, and both paths call
 * updateAllWidgets to redraw every instance. The instance fields weatherType, textColor,
 * currentInfo and refreshing carry state between these steps, so setWeatherIcon must run before
 * the methods that read the colour and background type.
 */
package com.miredor.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.miredor.weather.AlertActivity;
import com.miredor.weather.MainActivity;
import com.miredor.weather.R;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.LocationHelper;
import com.miredor.weather.entities.LunarDate;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherRefreshTask;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.ClockAppUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.WeatherIconUtils;

import dates.DateUtils;
import app.prefs.WidgetPrefs;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

/**
 * Everything drawn here is built into one RemoteViews per pass; the pass starts at buildViews and
 * is reached from onUpdate or updateAllWidgets.
 */
public class WeatherClockWidget4x2 extends AppWidgetProvider {
    /**
     * City data read from CityWeatherManager in updateWeatherViews and loadWeather, or replaced by
     * a successful WeatherRefreshTask result; bindClickIntents reads its city id for the tap
     * extras.
     */
    private WeatherInfo2 currentInfo = null;

    private WidgetPrefs prefs;
    /**
     * One-shot flag: onReceive sets it for the refresh action and updateViews clears it before
     * drawing the loading state.
     */
    private boolean refreshing = false;
    /**
     * Cached background preference; the values 4 and 5 select white text and white refresh icons,
     * and setWeatherIcon maps each value to a wallpaper drawable.
     */
    private int weatherType = 0;
    // 应用相关数据
    private String clockPackage = "";
    /**
     * Filled by buildViews from AppUtils.getClockPackageName and used for the time tap target.
     */
    private String alarmPackage = "";
    /**
     * Created in loadWeather only when the current city is still pending a location result.
     */
    UpdateHandler updateHandler;

    /**
     * Reset on every broadcast; true means the city-switch action was handled and onReceive skips
     * its own redraw.
     */
    boolean cityUpdated = false;
    /**
     * Derived from weatherType in setWeatherIcon and applied by updateTime and updateWeatherViews,
     * so it must be set before either runs.
     */
    int textColor;

    /***
     * 设置天气图标
     */
    private void setWeatherIcon(RemoteViews remoteViews, Context context) {
        // The preference is re-read on every draw, so a background change shows on the next update
        // without a separate notification.
        prefs = new WidgetPrefs(context);
        int weatherType = prefs.getWeatherWidgetDate4x2Bg();
        this.weatherType = weatherType;
        // Values 3 and 4 clear the image (resource 0), 2 and 1 or 5 pick the two alternate
        // wallpapers, and anything else, including the -1 written by onDisabled, falls back to the
        // default wallpaper.
        if (weatherType == 3 || weatherType == 4) {
            remoteViews.setImageViewResource(R.id.weatherImage, 0);
        } else if (weatherType == 2) {
            remoteViews.setImageViewResource(R.id.weatherImage, R.drawable.widget_wallpaper_church);
        } else if (weatherType == 1 || weatherType == 5) {
            remoteViews.setImageViewResource(R.id.weatherImage, R.drawable.widget_wallpaper_wintersports);
        } else {
            remoteViews.setImageViewResource(R.id.weatherImage, R.drawable.widget_wallpaper);
        }
        // getTextColor reads this.weatherType, which is why the field is assigned just above
        // before this call.
        textColor = getTextColor(context);
    }

    /**
     * Fills the clock row; the time text itself is only written below API 17, while the AM/PM
     * marker, date line and colours are set on every version.
     */
    private void updateTime(Context context, RemoteViews remoteViews) {
        Calendar calendar;
        long currentTimeMillis = System.currentTimeMillis();
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        int int1 = calendar.get(Calendar.HOUR_OF_DAY);
        String padTwoDigits = WeatherTimeUtils.padTwoDigits(calendar.get(Calendar.MINUTE));
        String string = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (DateFormat.is24HourFormat(context)) {
                remoteViews.setTextViewText(R.id.time, WeatherTimeUtils.padTwoDigits(int1) + ":" + WeatherTimeUtils.normalizeTime(padTwoDigits));
            } else {
                // Calendar.HOUR is 0 at midnight and noon, so 0 is shown as 12; for example 00:05
                // becomes 12:05 with the morning marker.
                int int10_12 = calendar.get(Calendar.HOUR);
                if (int10_12 == 0) {
                    int10_12 = 12;
                }
                remoteViews.setTextViewText(R.id.time, WeatherTimeUtils.padTwoDigits(int10_12) + ":" + WeatherTimeUtils.normalizeTime(padTwoDigits));
            }
        }
        if (DateFormat.is24HourFormat(context)) {
            // INVISIBLE rather than GONE keeps the marker's space in the layout, so the time does
            // not shift when switching between 12- and 24-hour mode.
            remoteViews.setViewVisibility(R.id.m_view, View.INVISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.m_view, View.VISIBLE);
            int amPmState = calendar.get(Calendar.AM_PM);
            // AM_PM is 0 before noon and 1 after, which selects the morning or afternoon label.
            if (amPmState == 0) {
                remoteViews.setTextViewText(R.id.m_view, "上午");
            } else if (amPmState == 1) {
                remoteViews.setTextViewText(R.id.m_view, "下午");
            }
        }
        LunarDate lunarDate = new LunarDate(calendar);
        StringBuilder curTime = new StringBuilder();
        // The date line is the date text, the weekday and the lunar date, joined by single spaces.
        curTime.append(DateUtils.getDateText()).append(" " + DateUtils.getWeekText() + " ").append(lunarDate.getLunarString());
        remoteViews.setTextViewText(R.id.widget_text_date, curTime);
        remoteViews.setTextColor(R.id.time, textColor);
        remoteViews.setTextColor(R.id.m_view, textColor);
        remoteViews.setTextColor(R.id.widget_text_date, textColor);
    }

    /**
     * Fills the weather block from the current city; with no city it shows the init layout
     * instead, and with a city but an empty name none of the visibility switches below run.
     */
    private void updateWeatherViews(RemoteViews remoteViews, Context context) {
        currentInfo = CityWeatherManager.getCurrentCity(context);
        if (currentInfo == null) {
            // Only the init layout stays visible, and bindClickIntents points it at MainActivity
            // so a tap can set up a city.
            remoteViews.setViewVisibility(R.id.widget_init_layout, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_info_layout, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_main_refresh_actionbar, View.GONE);
            return;
        }
        //设置文字初始颜色，如果后面还有修改一遍即可
        remoteViews.setTextColor(R.id.temp_view, textColor);
        remoteViews.setTextColor(R.id.temp_symbol, textColor);
        remoteViews.setTextColor(R.id.curr_weather_view, textColor);
        remoteViews.setTextColor(R.id.rain_view, textColor);
        remoteViews.setTextColor(R.id.wind_view, textColor);
        remoteViews.setTextColor(R.id.weather_tips, textColor);
        remoteViews.setTextColor(R.id.updatetime, textColor);
        remoteViews.setTextColor(R.id.city_name, textColor);
        remoteViews.setTextColor(R.id.high_low_temp, textColor);
        remoteViews.setInt(R.id.div, "setBackgroundColor", textColor);

        remoteViews.setViewVisibility(R.id.warn_layout, View.GONE);
        if (currentInfo != null && !StringUtils.isEmpty(currentInfo.getCityName())) {
            WeatherInfo current_day_forecast = currentInfo.getCurrentConditionsData();
            List<ForecastDay> forecast_days = currentInfo.getForecastConditions();
            // Icon code used when there are no current conditions or their icon is empty; it is
            // parsed as an integer for the icon lookup below.
            String icon = "1";
            if (current_day_forecast != null) {
                if (!StringUtils.isEmpty(current_day_forecast.getTips())) {
                    // Tips that contain the first marker are replaced by a fixed no-snow or
                    // no-rain message; if they contain neither keyword, the text is left unchanged
                    // from any earlier draw.
                    if (current_day_forecast.getTips().contains("彩云")) {
                        if (current_day_forecast.getTips().contains("雪")) {
                            remoteViews.setTextViewText(R.id.weather_tips, "未来两个小时不会下雪，放心出门吧");
                        } else if (current_day_forecast.getTips().contains("雨")) {
                            remoteViews.setTextViewText(R.id.weather_tips, "未来两个小时不会下雨，放心出门吧");
                        }
                    } else {
                        remoteViews.setTextViewText(R.id.weather_tips, current_day_forecast.getTips());
                    }
                } else {
                    remoteViews.setTextViewText(R.id.weather_tips, "");
                }
                //如果分钟级降水没有数据，则使用每小时数据
                if (StringUtils.isEmpty(current_day_forecast.getTips()) || current_day_forecast.getTips().contains("未来两小时不会") || current_day_forecast.getTips().contains("彩云")) {
                    if (currentInfo.getHourly() != null && currentInfo.getHourly().size() > 0) {
                        WeatherInfo2.HourlyForecast hourlyForecast = currentInfo.getHourly().get(0);
                        if (hourlyForecast != null && !StringUtils.isEmpty(hourlyForecast.getDescription())) {
                            remoteViews.setTextViewText(R.id.weather_tips, hourlyForecast.getDescription());
                        }
                    }
                }
                remoteViews.setTextViewText(R.id.temp_view, current_day_forecast.getTemperature());
                remoteViews.setTextViewText(R.id.curr_weather_view, current_day_forecast.getWeather());
                remoteViews.setTextViewText(R.id.rain_view, context.getResources().getString(R.string.str_humidity) + current_day_forecast.getHumidity() + "%");
                remoteViews.setTextViewText(R.id.wind_view, current_day_forecast.getWindDirection() + current_day_forecast.getWindPower() + context.getResources().getString(R.string.str_level));

                if (!StringUtils.isEmpty(current_day_forecast.getIcon())) {
                    icon = current_day_forecast.getIcon();
                }
                int n = Integer.parseInt(icon);
                String updateTimestamp = current_day_forecast.getUpdateTime();
                if (!StringUtils.isEmpty(updateTimestamp)) {
                    Calendar mCalendar = Calendar.getInstance();
                    // The update time is stored in seconds since the epoch, so it is multiplied by
                    // 1000 before being shown as zero-padded HH:mm.
                    mCalendar.setTimeInMillis(Long.parseLong(updateTimestamp) * 1000);
                    remoteViews.setTextViewText(R.id.updatetime, "更新 " + WeatherTimeUtils.padTwoDigits(mCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + WeatherTimeUtils.padTwoDigits(mCalendar.get(Calendar.MINUTE)));
                }
            }
            // The icon code, defaulting to 1, is mapped through WeatherIconMapper.getDayIconRes
            // and set as the icon view's background.
            if (this.weatherType == 4) {
                remoteViews.setInt(R.id.weaher_icon, "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.parseInt(icon)));
            } else {
                remoteViews.setInt(R.id.weaher_icon, "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.parseInt(icon)));
            }
            remoteViews.setTextViewText(R.id.city_name, currentInfo.getCityName());
            //空气质量数据
            if (current_day_forecast != null && !StringUtils.isEmpty(current_day_forecast.getValue())) {
                int aqiValue = Integer.parseInt(current_day_forecast.getValue());
                if (aqiValue == 0) {
                    remoteViews.setTextViewText(R.id.curr_aqi_view, "");
                    remoteViews.setInt(R.id.curr_aqi_view, "setBackgroundColor", 0);
                } else {
                    remoteViews.setTextViewText(R.id.curr_aqi_view, WeatherIconUtils.getAqiDescription(context, aqiValue));
                    remoteViews.setInt(R.id.curr_aqi_view, "setBackgroundResource", WeatherIconUtils.getAqiIconRes(aqiValue));
                }
            }
            // A pending city is one still waiting for location data, and the loading indicator
            // stays visible until that changes.
            if (currentInfo.getPending()) {
                remoteViews.setViewVisibility(R.id.loading_position, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.loading_position, View.GONE);
            }
            // Only a forecast day dated today fills the range; a date split on "-" into at least
            // three parts is read as year, month and day, and the month is reduced by 1 because
            // Calendar months start at 0.
            if (forecast_days != null) {
                for (int i = 0; i < forecast_days.size(); i++) {
                    ForecastDay forecast_day_weather = forecast_days.get(i);
                    String week = forecast_day_weather.getDate();
                    if (StringUtils.isEmpty(week) || !week.contains("-")) continue;
                    String[] strs = week.split("-");
                    if (strs.length > 2) {
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.set(Calendar.YEAR, Integer.parseInt(strs[0]));
                        mCalendar.set(Calendar.MONTH, Integer.parseInt(strs[1]) - 1);
                        mCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strs[2]));
                        // If no entry matches today, the high/low text keeps whatever an earlier
                        // draw wrote.
                        if (DateUtils.daysBetween(Calendar.getInstance(), mCalendar) == 0) {
                            // The text is written as night temperature, then day temperature, then
                            // the degree sign, for example "12 ~ 20℃".
                            remoteViews.setTextViewText(R.id.high_low_temp, forecast_day_weather.getTempNight() + " ~ " + forecast_day_weather.getTempDay() + "℃");
                        }
                    }

                }
            } else {
                remoteViews.setTextViewText(R.id.high_low_temp, "");
            }
            if (weatherType == 4 || weatherType == 5) {
                remoteViews.setImageViewResource(R.id.loading_position, R.drawable.refresh_white_default);
            } else {
                remoteViews.setImageViewResource(R.id.loading_position, R.drawable.refresh_long);
            }
            remoteViews.setViewVisibility(R.id.widget_info_layout, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_main_refresh_actionbar, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_init_layout, View.GONE);
        }
    }

    /**
     * Builds the complete widget for one update: it records in the preferences that the widget
     * exists, caches the background type and tap-target packages, fills the layout, binds taps and
     * asks ServiceReceiver to restart its service.
     */
    private RemoteViews buildViews(Context context) {
        WidgetPrefs widgetPrefs = new WidgetPrefs(context);
        widgetPrefs.setHasClockWidget4x2(true);
        this.weatherType = widgetPrefs.getWeatherWidgetDate4x2Bg();
        this.clockPackage = AppUtils.getCalendarPackageName(context);
        this.alarmPackage = AppUtils.getClockPackageName(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_main_clock_4x2);
        this.updateViews(remoteViews, context);
        this.bindClickIntents(remoteViews, context);
        // The explicit component and package restrict the restart broadcast to that receiver
        // inside this app.
        Intent serviceIntent = new Intent("com.miredor.weather.action.Restart_Service");
        serviceIntent.setComponent(new ComponentName(context, "com.miredor.weather.receiver.ServiceReceiver"));
        serviceIntent.setPackage(context.getPackageName());
        context.sendBroadcast(serviceIntent);
        return remoteViews;
    }

    /**
     * Receives location results for a pending city. what 1 stores a pending placeholder for the
     * named city before loading, what 3 only carries the city id, and any other value loads with
     * an empty id. Every path calls loadCity with update_currcity true.
     */
    public class UpdateHandler extends Handler {
        /**
         * A weak reference, so the handler does not keep the Context reachable; a cleared
         * reference makes handleMessage do nothing.
         */
        private WeakReference<Context> contextRef;

        public UpdateHandler(Context parent) {
            super();
            contextRef = new WeakReference<Context>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef.get() != null) {
                String cityId = "";
                if (msg.what == 3) {
                    cityId = msg.getData().getString("cityid");
                } else if (msg.what == 1) {
                    String name = msg.getData().getString("city");
                    cityId = msg.getData().getString("cityid");
                    WeatherInfo2 weatherInfo = new WeatherInfo2();
                    weatherInfo.setCityName(name);
                    weatherInfo.setCityId(cityId);
                    long currentTimeMillis = System.currentTimeMillis();
                    weatherInfo.setCurrentDateTime(currentTimeMillis);
                    weatherInfo.setPending(true);
                    CityWeatherManager.addLocationCity(contextRef.get(), weatherInfo);
                }
                loadCity(contextRef.get(), cityId, true);
            }
        }
    }

    /**
     * 设置目标app,activity版
     */
    private void setActivityClickIntent(Context context, Class<?> cls, Intent intent, RemoteViews remoteViews, int id) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        PendingIntent activity = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(id, activity);
        // Updating by ComponentName pushes the views to every instance of this provider, and this
        // happens once for each binding made in bindClickIntents.
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * 设置点击广播
     */
    private static void setBroadcastClickIntent(Context context, Class<?> cls, String action,
                                                RemoteViews remoteViews, int id) {
        // The explicit component limits the broadcast to this provider, and the action is what
        // onReceive compares against.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, cls));
        // onReceive compares against this action. The explicit component means only this provider
        // receives it.
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(id, pendingIntent);
    }


    /**
     * 更新点击事件
     */
    private void bindClickIntents(RemoteViews remoteViews, Context context) {

        // Binds every tap target and must run after updateViews, because the city-id extras come
        // from the currentInfo that updateWeatherViews has just loaded.
        Intent intent = new Intent();

        // 点击时间打开闹钟
        if (!StringUtils.isEmpty(this.alarmPackage)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(this.alarmPackage);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClickIntent(context, WeatherClockWidget4x2.class, intent, remoteViews, (int) R.id.time);
            } else {
                // No launch intent for the alarm package, so fall back to the component
                // ClockAppUtils reports.
                intent = new Intent();
                intent.setComponent(ClockAppUtils.findAlarmClock(context));
                setActivityClickIntent(context, WeatherClockWidget4x2.class, intent, remoteViews, (int) R.id.time);
            }
        } else {
            intent = new Intent("android.intent.action.SHOW_ALARMS");
            setActivityClickIntent(context, WeatherClockWidget4x2.class, intent, remoteViews, (int) R.id.time);
        }

        // 点击日期打开对应应用
        if (!StringUtils.isEmpty(this.clockPackage)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(this.clockPackage);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClickIntent(context, WeatherClockWidget4x2.class, intent, remoteViews, (int) R.id.widget_text_date);
            }
        } else {
            // With no date package, the date tap falls back to AppUtils.getHomeIntent.
            intent = AppUtils.getHomeIntent(context);
            setActivityClickIntent(context, WeatherClockWidget4x2.class, intent, remoteViews, (int) R.id.widget_text_date);
        }

        // 点击天气信息打开天气app
        intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.putExtra("from_widget_in", true);
        if (currentInfo != null) {
            intent.putExtra("cityid", currentInfo.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClickIntent(context, WeatherClockWidget4x2.class, intent, remoteViews, (int) R.id.today_info);
        setActivityClickIntent(context, WeatherClockWidget4x2.class, intent, remoteViews, (int) R.id.weaher_icon);
        setActivityClickIntent(context, WeatherClockWidget4x2.class, intent, remoteViews, (int) R.id.curr_weather_view);
        setActivityClickIntent(context, WeatherClockWidget4x2.class, intent, remoteViews, (int) R.id.high_low_temp);
        setActivityClickIntent(context, WeatherClockWidget4x2.class, intent, remoteViews, (int) R.id.suggestion);
        setActivityClickIntent(context, WeatherClockWidget4x2.class, intent, remoteViews, (int) R.id.weather_tips);
        setActivityClickIntent(context, WeatherClockWidget4x2.class, intent, remoteViews, (int) R.id.widget_init_layout);
        //预警信息
        Intent alert_intent = new Intent(context, AlertActivity.class);
        alert_intent.setAction("widget.main");
        if (currentInfo != null) {
            alert_intent.putExtra("cityid", currentInfo.getCityId());
        }
        alert_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClickIntent(context, WeatherClockWidget4x2.class, alert_intent, remoteViews, (int) R.id.warn_layout);
        //更新图标点击事件
        setBroadcastClickIntent(context, WeatherClockWidget4x2.class, "com.miredor.weather.widget.WeatherClockWidget4x2.refresh", remoteViews, (int) R.id.widget_main_refresh_actionbar);

        // 区分城市更新
        setBroadcastClickIntent(context, WeatherClockWidget4x2.class, "com.miredor.weather.WeatherClockWidget4x2.update.default.city", remoteViews, (int) R.id.city_layout);

    }

    /**
     * Returns white for background types 4 and 5 and black for every other value.
     */
    private int getTextColor(Context context) {
        int textcolor = 0;
        if (this.weatherType == 4 || this.weatherType == 5) {
            textcolor = context.getResources().getColor(R.color.white);
        } else {
            textcolor = context.getResources().getColor(R.color.black);
        }
        return textcolor;
    }

    /**
     * Runs WeatherRefreshTask for the given city. Both callbacks end in updateAllWidgets so the
     * widget redraws with the new or the stale data, and a failure also shows a long toast.
     */
    private void loadCity(final Context context, String cityid, boolean update_currcity) {
        WeatherRefreshTask task = new WeatherRefreshTask(context, new WeatherRefreshTask.RefreshListener() {

            @Override
            public void onFailed() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.str_updated_failed), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished(Boolean success, WeatherInfo2 weatherInfo) {
                if (success) {
                    // Only a successful result replaces currentInfo; on failure the redraw reloads
                    // the stored city in updateWeatherViews.
                    currentInfo = weatherInfo;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.str_updated_failed), Toast.LENGTH_LONG).show();
                }
                updateAllWidgets(context);
            }
        });
        task.execute(cityid, update_currcity);
    }

    /**
     * 处理刷新动画
     */
    private void showRefreshing(RemoteViews remoteViews, Context context) {
        RemoteViews clockViews = new RemoteViews(context.getPackageName(), R.layout.widget_main_clock_loading_4x2);
        remoteViews.removeAllViews(R.id.widget_main_refresh_actionbar);
        if (weatherType == 4 || weatherType == 5) {
            clockViews.setImageViewResource(R.id.widget_refresh_bg, R.drawable.refresh_white);
        } else {
            clockViews.setImageViewResource(R.id.widget_refresh_bg, R.drawable.refresh);
        }
        remoteViews.addView(R.id.widget_main_refresh_actionbar, clockViews);
        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
        loadWeather(context);
    }

    /**
     * 更新界面显示
     */
    private void updateViews(RemoteViews clockView, Context context) {
        if (refreshing) {
            refreshing = false;
            showRefreshing(clockView, context);
        } else if (!refreshing) {
            // setWeatherIcon must come first because it sets weatherType and textColor for the
            // next two calls.
            setWeatherIcon(clockView, context);
            updateWeatherViews(clockView, context);
            updateTime(context, clockView);
            RemoteViews clockViews = new RemoteViews(context.getPackageName(), R.layout.widget_main_clock_normal_4x2);
            // The refresh bar's child is replaced rather than appended to, so repeated draws do
            // not stack copies of the normal layout.
            clockView.removeAllViews(R.id.widget_main_refresh_actionbar);
            if (weatherType == 4 || weatherType == 5) {
                clockViews.setImageViewResource(R.id.widget_refresh_bg, R.drawable.refresh_white);
            } else {
                clockViews.setImageViewResource(R.id.widget_refresh_bg, R.drawable.refresh);
            }
            clockView.addView(R.id.widget_main_refresh_actionbar, clockViews);
        }
    }

    /**
     * 数据重新加载
     */
    private void loadWeather(Context context) {
        currentInfo = CityWeatherManager.getCurrentCity(context);
        if (currentInfo != null) {
            if (currentInfo.getPending()) {
                updateHandler = new UpdateHandler(context);
                LocationHelper mLocationHelper = new LocationHelper(context, updateHandler);
                mLocationHelper.startLocation(context);
            } else {
                loadCity(context, currentInfo.getCityId(), false);
            }
        } else {
            updateAllWidgets(context);
        }
    }

    /**
     * Builds fresh views through buildViews for each widget id, so every instance repeats the
     * preference writes and the service broadcast.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = buildViews(context);
        if (appWidgetManager != null && remoteViews != null) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * When the last instance is removed, WidgetReceiver is disabled, the background preference is
     * reset to -1 (the default wallpaper) and the widget-present flag is cleared.
     */
    @Override
    public void onDisabled(Context context) {
        context.getPackageManager()
                .setComponentEnabledSetting(new ComponentName("com.miredor.weather", "com.miredor.weather.receiver.WidgetReceiver"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
        if (prefs == null) {
            prefs = new WidgetPrefs(context);
        }
        prefs.setWeatherWidgetDate4x2Bg(-1);
        prefs.setHasClockWidget4x2(false);
    }

    /**
     * When the first instance is added, a statistics event is logged, WidgetReceiver is enabled
     * and the widget-present flag is set.
     */
    @Override
    public void onEnabled(Context context) {
        Calendar mCalendar = Calendar.getInstance();
        StatService.onEvent(context, "添加widget4x2闹钟", "添加widget4x2闹钟");
        context.getPackageManager()
                .setComponentEnabledSetting(new ComponentName("com.miredor.weather", "com.miredor.weather.receiver.WidgetReceiver"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        new WidgetPrefs(context).setHasClockWidget4x2(true);
    }

    /**
     * Sorts broadcasts into a refresh, a city switch or anything else. Every action other than the
     * city switch redraws all instances here before super dispatches it, so a standard widget
     * update is built here and again in onUpdate.
     */
    @Override
    public void onReceive(Context context, final Intent intent) {
        cityUpdated = false;
        String action = intent.getAction();
        if (action != null && action.equals("com.miredor.weather.widget.WeatherClockWidget4x2.refresh")) {
            refreshing = true;
            StatService.onEvent(context, "widget4x2闹钟点击刷新", "widget4x2闹钟点击刷新");
        } else if (intent.getAction().equals("com.miredor.weather.WeatherClockWidget4x2.update.default.city")) {
            refreshing = false;
            cityUpdated = true;
            // The city switch skips the redraw in this method and relies on
            // CityWeatherManager.switchToNextCity to change the current city.
            CityWeatherManager.switchToNextCity(context);
        } else {
            refreshing = false;
        }
        if (!cityUpdated) {
            updateAllWidgets(context);
        }
        // AppWidgetProvider.onReceive routes the standard widget actions to onUpdate, onEnabled,
        // onDisabled and onDeleted.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One RemoteViews, built once, is applied to all the ids in the request.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
    }

    /**
     * Redraws every instance of this provider. It returns true only if at least one id exists and
     * all were updated without an exception; a null context, manager or id array, zero ids or any
     * exception gives false.
     */
    public boolean updateAllWidgets(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        try {
            // Resolves to this provider only while the app package name equals the Java package
            // prefix com.miredor.weather.
            ComponentName componentName = new ComponentName(context, context.getPackageName() + ".widget.WeatherClockWidget4x2");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds == null) {
                return false;
            }
            // i and j both hold the id count; for example, with 2 ids updateWidget runs for ids[0]
            // and ids[1], then the loop returns true, while with 0 ids it returns false straight
            // away.
            int i = appWidgetIds.length;
            int j = appWidgetIds.length;
            for (int k = 0; ; k++) {
                if (k >= j) {
                    if (i > 0) {
                        result = true;
                    }
                    return result;
                }
                int appWidgetId = appWidgetIds[k];
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        } catch (Exception innerException) {
            Log.e("WeatherClockWidget4x2", "updateAllWidgets failed", innerException);
        }
        // Reached only after an exception; it is logged and reported as false.
        return false;
    }
}
