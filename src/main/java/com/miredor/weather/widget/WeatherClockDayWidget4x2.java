/*
 * Drives a 4x2 home-screen widget showing the time, the date and lunar date, current weather for
 * the current city and up to five forecast days. Every redraw goes through buildViews, which reads
 * the background preference, fills a fresh RemoteViews through refreshViews, binds click targets
 * and broadcasts a service restart. refreshViews runs theme, city weather and time in that order,
 * because the later steps read textColor and weatherCode set by the first. onReceive turns the
 * refresh-button broadcast into refreshPending, so the next build shows a progress overlay and
 * starts an asynchronous weather load whose callbacks redraw all instances through
 * refreshAllWidgets. The switch-city broadcast instead advances the current city without redrawing
 * here.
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
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.miredor.weather.R;

import com.baidu.mobstat.StatService;
import com.miredor.weather.AlertActivity;
import com.miredor.weather.MainActivity;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.LocationHelper;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherRefreshTask;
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
 * Implementation of App Widget functionality.
 */
public class WeatherClockDayWidget4x2 extends AppWidgetProvider {

    /**
     * Parallel arrays indexed by forecast slot 0 to 4, where slot n uses the views named day(n+2);
     * all three must keep the same length and order, since setTimeAndDate loops to 5 and
     * fillCityWeather indexes them by forecastIndex.
     */
    int[] dayDateIds = new int[] {
            R.id.widget_day2_date,
            R.id.widget_day3_date,
            R.id.widget_day4_date,
            R.id.widget_day5_date,
            R.id.widget_day6_date
    };

    /**
     * Forecast icon views; the weather icon is applied as their background resource rather than as
     * an image.
     */
    int[] dayBackgroundIds = new int[] {
            R.id.widget_day2_icon,
            R.id.widget_day3_icon,
            R.id.widget_day4_icon,
            R.id.widget_day5_icon,
            R.id.widget_day6_icon
    };
    int[] dayTemperatureIds = new int[] {
            R.id.widget_day2_temp,
            R.id.widget_day3_temp,
            R.id.widget_day4_temp,
            R.id.widget_day5_temp,
            R.id.widget_day6_temp
    };
    /**
     * Package whose launch intent opens on taps of the date and weekday texts; filled from
     * AppUtils.getCalendarPackageName in buildViews, and empty means none is configured.
     */
    private String clockPackage = "";
    /**
     * Package whose launch intent opens on taps of the time; filled from
     * AppUtils.getClockPackageName, and empty selects the system show-alarms action instead.
     */
    private String alarmPackage = "";
    // 默认城市
    private WeatherInfo2 city = null;

    /**
     * Created only when the current city is still pending location; it receives the location
     * result and starts the weather load.
     */
    RefreshHandler refreshHandler;

    private WidgetPrefs prefs;
    /**
     * Background preference: 0 gives the dark background, 1 or 4 the transparent one, and any
     * other value, including the -1 written by onDisabled, no background; 3 and 4 also select the
     * black text colour and the black refresh and progress drawables.
     */
    private int weatherCode = 0;
    /**
     * Set by applyTheme and read by setTimeAndDate and fillCityWeather, so it must be computed
     * before either runs.
     */
    int textColor;
    /**
     * True only while the switch-city broadcast is handled; it suppresses the redraw at the end of
     * onReceive.
     */
    boolean cityUpdated = false;

    /**
     * Set by the refresh broadcast and cleared by the first refreshViews that follows, so when
     * several instances are redrawn only the first shows the progress overlay and starts a load.
     */
    private boolean refreshPending = false;

    /**
     * Stores the preference in weatherCode and the prefs field, picks the background drawable and
     * derives textColor. Passing 0 as the resource clears the background image; for example with
     * the preference at 3 no background is set and pickTextColor returns the black-named colour.
     */
    private void applyTheme(RemoteViews views, Context context) {
        prefs = new WidgetPrefs(context);
        weatherCode = prefs.getWeatherWidgetDayDate4x2Bg();
        //0 黑色, 1 透明
        if(0 == weatherCode) {
            views.setImageViewResource(R.id.bg_imageview, R.drawable.weather_clock_dark_bg);
        }else if(1 == weatherCode || 4 == weatherCode){
            views.setImageViewResource(R.id.bg_imageview, R.drawable.weather_clock_bg_transparent);
        }else{
            views.setImageViewResource(R.id.bg_imageview, 0);
        }

        textColor = pickTextColor(context);
    }

    private void setTimeAndDate(Context context, RemoteViews views) {

        long curtime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(curtime);

        int hour_24 = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String minuteString = WeatherTimeUtils.padTwoDigits(minute);
        String strTimeFormat = android.provider.Settings.System.getString(context
                .getContentResolver(), Settings.System.TIME_12_24);
        // The time text is written here only below API 17; on newer versions this method leaves
        // the time view's text alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 当前系统时间是否是24时制
            if (DateFormat.is24HourFormat(context)) {
                // 设置时间
                views.setTextViewText(R.id.time, WeatherTimeUtils.padTwoDigits(hour_24)
                        + ":" + WeatherTimeUtils.normalizeTime(minuteString));
            } else {
                int hour_12 = calendar.get(Calendar.HOUR);
                // Calendar.HOUR reports 0 for both the midnight and noon hours, so 0 is shown as
                // 12; 00:30 and 12:30 both read as 12:30.
                hour_12 = hour_12 == 0 ? 12 : hour_12;
                views.setTextViewText(R.id.time, WeatherTimeUtils.padTwoDigits(hour_12)
                        + ":" + WeatherTimeUtils.normalizeTime(minuteString));
            }
        }

        LunarDate lunarCalendar = new LunarDate(calendar);
        // 获取当前日期时间
        StringBuilder DateBuilder = new StringBuilder();
        // The date and weekday line goes into the view named ampm, while the lunar text goes into
        // the view named date.
        DateBuilder.append(DateUtils.getDateText()).append(" ").append(DateUtils.getWeekText());

        // 设置日期
        views.setTextViewText(R.id.ampm, DateBuilder.toString());

        views.setTextViewText(R.id.date, lunarCalendar.getLunarText());

        views.setTextColor(R.id.time, textColor);
        views.setTextColor(2131296526, textColor);
        views.setTextColor(R.id.ampm, textColor);
        views.setTextColor(R.id.date, textColor);
        // The bound of 5 matches the length of the forecast id arrays; every slot is coloured even
        // if no forecast fills it.
        for(int i=0;i<5;i++){
            views.setTextColor(dayDateIds[i], textColor);
            views.setTextColor(dayTemperatureIds[i], textColor);
        }
    }


    /**
     * Re-reads the current city from CityWeatherManager on every build, so the text shown comes
     * from the stored city data. With no city it shows the center placeholder and hides the
     * weather block and refresh control, skipping all text colouring below.
     */
    private void fillCityWeather(RemoteViews views, Context context) {
        city = CityWeatherManager.getCurrentCity(context);
        if(city == null){
            views.setViewVisibility(R.id.center, View.VISIBLE);
            views.setViewVisibility(R.id.weather_info, View.GONE);
            views.setViewVisibility(R.id.refresh, View.GONE);
            return;
        }
        views.setTextColor(R.id.temp, textColor);
        views.setTextColor(R.id.weather_desc, textColor);
        views.setTextColor(R.id.update_date, textColor);
        views.setTextColor(R.id.city, textColor);
        views.setTextColor(R.id.humidity, textColor);
        views.setInt(R.id.divider,"setBackgroundColor",textColor);

        // Icon code used when the current conditions carry none.
        int realtimeIcon = 1;
        if(null != city && !StringUtils.isEmpty(city.getCityName())) {
            WeatherInfo currentInfo = city.getCurrentConditionsData();
            List<ForecastDay> forecastInfos = city.getForecastConditions();

            //天气实况
            if (null != currentInfo) {
                // Tips carrying the source marker are not shown verbatim: a fixed no-snow or
                // no-rain message replaces them, with snow checked first, and if they mention
                // neither the description keeps whatever the layout held.
                if(!StringUtils.isEmpty(currentInfo.getTips())) {
                    if (currentInfo.getTips().contains("彩云")) {
                        if (currentInfo.getTips().contains("雪")) {
                            views.setTextViewText(R.id.weather_desc,
                                    "未来两个小时不会下雪，放心出门吧");
                        } else if (currentInfo.getTips().contains("雨")) {
                            views.setTextViewText(R.id.weather_desc,
                                    "未来两个小时不会下雨，放心出门吧");
                        }
                    } else {
                        views.setTextViewText(R.id.weather_desc,
                                currentInfo.getTips());
                    }
                }else{
                    views.setTextViewText(R.id.weather_desc,
                            "");
                }

                // When the tips are empty, contain the no-precipitation phrase or carry the source
                // marker, the first hourly forecast's non-empty description overrides the text set
                // above.
                if(StringUtils.isEmpty(currentInfo.getTips())
                        || currentInfo.getTips().contains("未来两小时不会")
                        || currentInfo.getTips().contains("彩云")) {
                    if (city.getHourly() != null && city.getHourly().size() > 0) {
                        WeatherInfo2.HourlyForecast hourForecast = (WeatherInfo2.HourlyForecast) city.getHourly().get(0);
                        if(null != hourForecast && !StringUtils.isEmpty(hourForecast.getDescription())) {
                            views.setTextViewText(R.id.weather_desc,hourForecast.getDescription());
                        }
                    }
                }

                views.setTextViewText(R.id.temp, currentInfo.getTemperature()
                        + "°");
                // One line holding wind direction, wind power with the level suffix, then the
                // humidity label and a percentage.
                views.setTextViewText(R.id.humidity, currentInfo.getWindDirection()
                        + currentInfo.getWindPower() + context.getResources().getString(R.string.level)
                        + " | " + context.getResources().getString(R.string.humidity) + currentInfo.getHumidity() + "%");
                if(!StringUtils.isEmpty(currentInfo.getIcon())) {
                    realtimeIcon = Integer.parseInt(currentInfo.getIcon());
                }

                String updateTime = currentInfo.getUpdateTime();
                if (!StringUtils.isEmpty(updateTime)) {
                    Calendar temp = Calendar.getInstance();
                    // The update time is stored in seconds, hence the multiplication: 90 becomes
                    // 90000 ms; only hour and minute are shown.
                    temp.setTimeInMillis(Long.parseLong(updateTime)*1000);
                    StringBuilder updateBuilder = new StringBuilder();
                    updateBuilder.append("更新").append(" ").append(WeatherTimeUtils.padTwoDigits(temp.get(Calendar.HOUR_OF_DAY))).append(":").append(WeatherTimeUtils.padTwoDigits(temp.get(Calendar.MINUTE)));
                    views.setTextViewText(R.id.update_date, updateBuilder.toString());
                }
            }

            if(4 == weatherCode){
                views.setInt(R.id.real_time_icon,"setBackgroundResource", WeatherIconMapper.getDayIconRes(realtimeIcon));
            }else{
                views.setInt(R.id.real_time_icon,"setBackgroundResource", WeatherIconMapper.getDayIconRes(realtimeIcon));
            }
            views.setTextViewText(R.id.city, city.getCityName());

            // The location marker is visible only for a city still waiting for a location fix; its
            // image is chosen further down by theme.
            if(city.getPending()){
                views.setViewVisibility(R.id.location_icon, View.VISIBLE);
            }else{
                views.setViewVisibility(R.id.location_icon, View.GONE);
            }

            //天气预报
            if(null != forecastInfos) {
                // forecastIndex counts filled slots separately from i, so entries without a usable
                // date or lying in the past take no slot.
                int forecastIndex = 0;
                for (int i = 0; i < forecastInfos.size(); i++) {
                    ForecastDay forecastInfo = forecastInfos.get(i);
                    String date = forecastInfo.getDate();
                    if (!StringUtils.isEmpty(date) &&
                            date.contains("-")) {

                        // Dates are expected as year-month-day; anything with fewer than three
                        // parts is skipped. Calendar months count from 0, so a month part of 3 is
                        // stored as 2 and shown again as month 3 after adding 1.
                        String[] dateArr = date.split("-");
                        if (dateArr.length > 2) {
                            // Only year, month and day are set, so the time of day stays that of
                            // now when the distance is computed.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, Integer.parseInt(dateArr[0]));
                            calendar.set(Calendar.MONTH, Integer.parseInt(dateArr[1]) - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArr[2]));

                            int distance = DateUtils.daysBetween(Calendar.getInstance(), calendar);
                            // The slot check keeps writes inside the five-entry arrays; entries
                            // beyond the fifth slot are ignored, and a distance of 0 is labelled
                            // as today.
                            if (forecastIndex < 5 && distance >= 0) {
                                if (distance == 0) {
                                    views.setTextViewText(dayDateIds[forecastIndex], "今天");
                                } else {
                                    views.setTextViewText(dayDateIds[forecastIndex],
                                            WeatherTimeUtils.padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "/" + WeatherTimeUtils.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)));
                                }
                                views.setTextViewText(dayTemperatureIds[forecastIndex], forecastInfo.getTempNight() + "/" + forecastInfo.getTempDay() + "℃");
                                views.setInt(dayBackgroundIds[forecastIndex],"setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(forecastInfo.getImageDay())));
                                forecastIndex++;
                            }
                            if(forecastIndex>5){
                                break;
                            }
                        }
                    }
                }
            }

            // Black refresh selector for themes 3 and 4, matching their black text colour.
            if(weatherCode == 3 || weatherCode == 4) {
                views.setImageViewResource(R.id.location_icon,
                        R.drawable.widget_refresh_black_selector);
            }else {
                views.setImageViewResource(R.id.location_icon,
                        R.drawable.widget_refresh_selector);
            }

            // The weather block and refresh control are shown only once all data above has been
            // filled in.
            views.setViewVisibility(R.id.weather_info, View.VISIBLE);
            views.setViewVisibility(R.id.refresh, View.VISIBLE);
            views.setViewVisibility(R.id.center, View.GONE);
        }
    }


    /**
     * Builds a complete view set and pushes it to one widget id; buildViews always returns a new
     * object, so the null check only matters for the manager.
     */
    public void updateWidget(Context context,AppWidgetManager appWidgetManager,int appWidgetId) {
        RemoteViews views = buildViews(context);
        if (null != appWidgetManager && null != views) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }


    /**
     * Also records in preferences that this widget exists, and reads weatherCode before
     * refreshViews because the refreshing path skips applyTheme yet still needs it to tint the
     * progress overlay.
     */
    private RemoteViews buildViews(Context context) {
        WidgetPrefs prefs = new WidgetPrefs(context);
        prefs.setHasClockWidget4x2(true);
        weatherCode = prefs.getWeatherWidgetDayDate4x2Bg();
        clockPackage = AppUtils
                .getCalendarPackageName(context);
        alarmPackage = AppUtils.getClockPackageName(context);

        // A fresh RemoteViews from the layout on every build, so nothing from earlier builds
        // carries over.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_clock_layout_4x2);

        refreshViews(views, context);

        bindClickTargets(views, context);

        // 启动service
        Intent intentService = new Intent(
                "com.miredor.weather.action.Restart_Service");
        intentService.setComponent(new ComponentName(context,
                "com.miredor.weather.receiver.ServiceReceiver"));
        intentService.setPackage(context.getPackageName());
        context.sendBroadcast(intentService);

        return views;
    }

    /**
     * 点击控件时启动指定的Activity
     *
     * @param context
     * @param myClass
     *            目标Appwidget
     * @param intent
     *            要跳转的Activity参数
     * @param views
     *            视图
     * @param id
     *            控件ID
     */
    private void setClickIntent(Context context, Class<?> myClass,
                                Intent intent, RemoteViews views, int id) {

        // Every activity PendingIntent here uses request code 0, so intents equal apart from their
        // extras share one PendingIntent and FLAG_UPDATE_CURRENT replaces its extras with the
        // latest, such as the city id. Each call also pushes the still-incomplete views to every
        // instance of this provider.
        ComponentName componentName = new ComponentName(context, myClass);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(id, pendingIntent);

        // 更新该AppWidget的界面
        appWidgetManager.updateAppWidget(componentName, views);
    }

    /**
     * 设置按钮监听
     *
     * @param context
     *            上下文
     * @param activityClass
     *            接收广播的类
     * @param action
     *            自定义的action
     * @param views
     *            控件视图
     * @param id
     *            按钮在appWidget的ID
     */
    private static void setBroadcastClick(Context context,
                                          Class<?> activityClass, String action, RemoteViews views, int id) {

        // Explicit broadcast back to the given class; the two actions used differ, so they yield
        // separate PendingIntents despite sharing request code 0.
        Intent intentRefresh = new Intent();
        intentRefresh.setComponent(new ComponentName(context,
                activityClass));
        intentRefresh.setAction(action);
        PendingIntent pendingIntentRefresh = PendingIntent.getBroadcast(
                context, 0, intentRefresh, 0);
        views.setOnClickPendingIntent(id, pendingIntentRefresh);
    }

    /**
     * Must run after fillCityWeather has set city, so that the MainActivity and AlertActivity
     * intents carry the current city id.
     */
    private void bindClickTargets(RemoteViews views, Context context) {
        Intent intent = new Intent();

        /* 设置时间、日期点击事件 */
        if (!StringUtils.isEmpty(alarmPackage)) {
            Intent clockIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(alarmPackage);
            if (clockIntent != null) {
                clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setClickIntent(context, WeatherClockDayWidget4x2.class, clockIntent,
                        views, R.id.time);
            } else {
                // 配置了第三方闹钟，但是在手机里找不到应用时，启动默认闹钟
                clockIntent = new Intent();
                ComponentName com = ClockAppUtils.findAlarmClock(context);
                clockIntent.setComponent(com);
                setClickIntent(context, WeatherClockDayWidget4x2.class, clockIntent,
                        views, R.id.time);
            }

        } else {
            // 系统默认的闹钟
            setClickIntent(context, WeatherClockDayWidget4x2.class, new Intent(
                    AlarmClock.ACTION_SHOW_ALARMS), views, R.id.time);
        }

        /* 设置clock区点击事件 */
        if (!StringUtils.isEmpty(clockPackage)) {
            // If the configured package has no launch intent, no click target is set for the date
            // and weekday texts.
            Intent clockIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(clockPackage);
            if (clockIntent != null) {
                clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setClickIntent(context, WeatherClockDayWidget4x2.class, clockIntent,
                        views, R.id.date);
                setClickIntent(context, WeatherClockDayWidget4x2.class, clockIntent, views, R.id.ampm);
            }
        } else {
            // With no package configured, the date and weekday texts open the intent from
            // AppUtils.getHomeIntent.
            Intent clkIntent = AppUtils
                    .getHomeIntent(context);
            setClickIntent(context, WeatherClockDayWidget4x2.class, clkIntent,
                    views, R.id.date);
            setClickIntent(context, WeatherClockDayWidget4x2.class, clkIntent, views, R.id.ampm);
        }


        /* 设置widget区域点击事件 */

        intent = new Intent(context, MainActivity.class);
        // The same MainActivity intent opens the app from the icons, the description, the
        // placeholder and one more view; the action and extra mark the launch as coming from the
        // widget.
        intent.setAction("widget.main");
        intent.putExtra("from_widget_in", true);
        if(null != city){
            intent.putExtra("cityid", city.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickIntent(context, WeatherClockDayWidget4x2.class, intent,
                views, R.id.icon);
        setClickIntent(context, WeatherClockDayWidget4x2.class, intent,
                views, R.id.real_time_icon);
        setClickIntent(context, WeatherClockDayWidget4x2.class, intent,
                views, 2131296528);
        setClickIntent(context, WeatherClockDayWidget4x2.class, intent,
                views, R.id.weather_desc);
        setClickIntent(context, WeatherClockDayWidget4x2.class, intent,
                views, R.id.center);

        // A separate intent opens AlertActivity for the current city from one view, with the same
        // action and task flags.
        Intent alertintent = new Intent(context, AlertActivity.class);
        alertintent.setAction("widget.main");
        if(null != city){
            alertintent.putExtra("cityid", city.getCityId());
        }
        alertintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickIntent(context, WeatherClockDayWidget4x2.class, alertintent,
                views, 2131297413);

        /* Refresh */
        setBroadcastClick(context, WeatherClockDayWidget4x2.class, "com.miredor.weather.widget.WeatherClockDayWidget4x2.refresh", views, R.id.refresh);

        /* 指定城市点击事件 */
        setBroadcastClick(context, WeatherClockDayWidget4x2.class, "com.miredor.weather.WeatherClockDayWidget4x2.update.default.city", views, R.id.update_points);

    }

    /**
     * 更新widget
     * 默认显示"正在更新天气数据"
     * 请求网络获取天气信息
     * @param context
     * @param views
     */
    private void showRefreshing(RemoteViews views, Context context) {
        // Swaps the refresh container's children for the progress overlay tinted by weatherCode,
        // shows a toast and starts loadCityData; the weather texts are not filled in this pass.
        RemoteViews progressViews = new RemoteViews(context.getPackageName(), R.layout.weather_clock_widget_overlay);
        // Clearing first keeps repeated builds from stacking overlays inside the container.
        views.removeAllViews(R.id.refresh);
        if(weatherCode == 3 || weatherCode == 4) {
            progressViews.setImageViewResource(R.id.widget_progress_bar, R.drawable.widget_progress_black_bar);
        }else {
            progressViews.setImageViewResource(R.id.widget_progress_bar, R.drawable.widget_progress_bar);
        }
        views.addView(R.id.refresh, progressViews);
        String tip = "正在更新天气数据";
        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();

        loadCityData(context);
    }

    private void refreshViews(RemoteViews views, Context context) {
        if (refreshPending) {
            refreshPending = false;
            showRefreshing(views, context);
        } else if (!refreshPending) {
            // Order matters: applyTheme sets weatherCode and textColor, which the next two calls
            // read.
            applyTheme(views, context);

            fillCityWeather(views, context);

            setTimeAndDate(context, views);

            //去除更新遮罩
            RemoteViews progressViews = new RemoteViews(context.getPackageName(), R.layout.weather_clock_widget_overlay_null);
            views.removeAllViews(R.id.refresh);
            if(weatherCode == 3 || weatherCode == 4) {
                progressViews.setImageViewResource(R.id.widget_progress_bar, R.drawable.widget_progress_black_bar);
            }else {
                progressViews.setImageViewResource(R.id.widget_progress_bar, R.drawable.widget_progress_bar);
            }
            views.addView(R.id.refresh, progressViews);
        }
    }

    /**
     * A city pending location first needs a fix, which RefreshHandler receives before calling
     * loadCity with forced loading. Otherwise the stored city id is loaded without forcing; with
     * no city nothing is loaded and the widgets are simply redrawn, dropping the overlay.
     */
    private void loadCityData(Context context) {
        city = CityWeatherManager.getCurrentCity(context);
        if (city != null) {
            if (city.getPending()) {
                //启动定位
                refreshHandler = new RefreshHandler(context);
                LocationHelper locationHelper = new LocationHelper(context, refreshHandler);
                locationHelper.startLocation(context);
            } else {
                loadCity(context, city.getCityId(), false);
            }
        } else {
            refreshAllWidgets(context);
        }
    }

    /**
     * 加载城市天气数据，完成后刷新widget
     */
    private void loadCity(final Context context, final String cityid, boolean foreLoad) {
        // Runs WeatherRefreshTask asynchronously; both callbacks end in refreshAllWidgets so the
        // progress overlay gets replaced, and failures also show the weather_error toast. foreLoad
        // is passed to the task unchanged.
        WeatherRefreshTask weatherRefreshTask = new WeatherRefreshTask(context, new WeatherRefreshTask.WeatherRefreshListener() {
            @Override
            public void onError() {
                refreshAllWidgets(context);
                String weatherError = context.getResources().getString(R.string.weather_error);
                Toast.makeText(context, weatherError, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResult(Boolean result, WeatherInfo2 weatherInfo) {
                if (result) {
                    city = weatherInfo;
                } else {
                    String weatherError = context.getResources().getString(R.string.weather_error);
                    Toast.makeText(context, weatherError, Toast.LENGTH_LONG).show();
                }
                refreshAllWidgets(context);
            }
        });
        weatherRefreshTask.execute(cityid, foreLoad);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // One RemoteViews is built once and applied to all of the given ids.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
    }

    /**
     * 当AppWidget在桌面创建的时候调用，如果你的AppWidget拥有多个实例的话，这个方法只会在第一个实例创建的时候调用
     * 此方法调用在onUpdate()之前调用，所以在你的AppWidget第一次创建的时候，可以在此方法做一些初始化的动作。
     */
    @Override
    public void onEnabled(Context context) {
        // Enables the WidgetReceiver component without killing the app, logs a statistics event
        // and records in preferences that this widget exists.
        Calendar calendar = Calendar.getInstance();
        StatService.onEvent(context, "添加widget4x2闹钟", "添加widget4x2闹钟");
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName("com.miredor.weather", "com.miredor.weather.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED , PackageManager.DONT_KILL_APP);
        calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        WidgetPrefs prefs = new WidgetPrefs(context);
        prefs.setHasClockWidget4x2(true);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * 当widget最后一个实例被从桌面移除时的时候调用
     */
    @Override
    public void onDisabled(Context context) {
        // Reverses onEnabled: disables WidgetReceiver, resets the background preference to -1,
        // which applyTheme treats as no background, and clears the presence flag. prefs may be
        // null here because only applyTheme assigns it.
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName("com.miredor.weather", "com.miredor.weather.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        if (prefs == null) {
            prefs = new WidgetPrefs(context);
        }
        prefs.setWeatherWidgetDayDate4x2Bg(-1);
        prefs.setHasClockWidget4x2(false);
    }

    /***
     * 接收刷新和切换城市的广播，并更新界面。
     *
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // cityUpdated is reset at the start of every broadcast so only the switch-city action
        // suppresses the redraw.
        cityUpdated = false;
        String action = intent.getAction();
        // The refresh action only sets the flag; the redraw further down consumes it through
        // refreshViews.
        if (action != null && action.equals("com.miredor.weather.widget.WeatherClockDayWidget4x2.refresh")) {
            refreshPending = true;
            StatService.onEvent(context, "widget4x2闹钟点击刷新", "widget4x2闹钟点击刷新");
        } else if (intent.getAction().equals(
                "com.miredor.weather.WeatherClockDayWidget4x2.update.default.city")) {
            // Switching cities does not redraw here; the other widget actions and the later
            // refresh paths pick up the new city.
            refreshPending = false;
            cityUpdated = true;

            // 进行切换城市动作
            CityWeatherManager.switchToNextCity(context);

        } else {
            // Any other action, including the framework's widget broadcasts, redraws all instances
            // without the overlay.
            refreshPending = false;
        }

        if (!cityUpdated) {
            refreshAllWidgets(context);
        }
        // super.onReceive then dispatches the framework widget actions, so an update broadcast
        // draws once above and again through onUpdate.
        super.onReceive(context, intent);
    }

    /**
     * 刷新4*2widget
     *
     */
    public boolean refreshAllWidgets(Context context) {
        if( context == null ) {
            return false;
        }

        boolean bSuccess = false;
        try {
            // Looks this provider up by its name under the package name; each instance is then
            // rebuilt separately through updateWidget.
            ComponentName name = new ComponentName(context,
                    context.getPackageName() + ".widget.WeatherClockDayWidget4x2");

            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager == null) {
                return false;
            }

            int[] pWidgetIds = manager.getAppWidgetIds(name);
            if (pWidgetIds == null) {
                return false;
            }

            // Returns true only when at least one instance exists and none threw. Any exception
            // while building, such as a non-numeric icon, temperature image or update time, is
            // logged here. In that case the remaining ids are skipped and false is returned.
            int nCount = pWidgetIds.length;
            for(int nId : pWidgetIds) {
                updateWidget(context, manager, nId);
            }

            if( nCount > 0 ) {
                bSuccess = true;
            }
        } catch (Exception e) {
            Log.e("WeatherClockDayWidget4x2", "Failed to refresh widgets", e);
        }
        return bSuccess;
    }

    /**
     * Being an inner class, it keeps the provider instance reachable and calls its loadCity; the
     * context is held weakly, and once it is cleared the message is dropped.
     */
    public class RefreshHandler extends Handler {
        private WeakReference<Context> contextRef;

        public RefreshHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            String cityName = "";
            String cityid = "";
            if (contextRef.get() == null) {
                return;
            } else if (msg.what == 3) {
                cityid = msg.getData().getString("cityid");
            } else if (msg.what == 1) {
                cityName = msg.getData().getString("city");
                cityid = msg.getData().getString("cityid");
                WeatherInfo2 cityInfo = new WeatherInfo2();
                cityInfo.setCityName(cityName);
                cityInfo.setCityId(cityid);
                cityInfo.setCurrentDateTime(System.currentTimeMillis());
                cityInfo.setPending(true);
                CityWeatherManager.addLocationCity(contextRef.get(), cityInfo);
            }

            //执行更新
            loadCity(contextRef.get(), cityid, true);
        }
    }

    /**
     * Themes 3 and 4 use the black-named text colour and every other value the white-named one,
     * matching the black drawables chosen for those themes elsewhere.
     */
    private int pickTextColor(Context context) {
        int textColor;

        if ((weatherCode == 3) || (weatherCode == 4)) {
            textColor = context.getResources().getColor(R.color.weather_clock_day_or_night_text_color_black);
        } else {
            textColor = context.getResources().getColor(R.color.weather_clock_day_or_night_text_color_white);
        }
        return textColor;
    }
}
