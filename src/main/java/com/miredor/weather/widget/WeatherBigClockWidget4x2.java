/*
 * Draws and maintains a 4x2 home-screen widget that combines a clock area, the date and the
 * current city's weather, and turns taps into app launches or broadcasts back to itself. Every
 * redraw runs updateAllWidgets → updateWidget → buildViews → refreshViews. refreshViews either
 * paints theme, weather and date, or, when a refresh tap has set the refreshing flag, swaps in a
 * loading icon and starts a weather or location fetch. Fetch results come back through
 * WeatherRefreshTask callbacks or the inner WidgetHandler, and each ends in another
 * updateAllWidgets pass. The instance fields carry state only between calls made on the same
 * provider instance.
 */
package com.miredor.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.miredor.weather.MainActivity;
import com.miredor.weather.R;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.LocationHelper;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherRefreshTask;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.ClockAppUtils;
import com.miredor.weather.utils.WeatherIconUtils;
import com.miredor.weather.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import dates.DateUtils;
import app.prefs.WidgetPrefs;

public class WeatherBigClockWidget4x2 extends AppWidgetProvider
{

    /**
     * Created in refreshWeather for a city whose getPending() is true and passed to
     * LocationHelper; its messages are turned into a weather fetch.
     */
    WeatherBigClockWidget4x2.WidgetHandler handler;
    /**
     * 当前城市信息
     */
    private WeatherInfo2 currentCity = null;
    /**
     * 是否在刷新中
     */
    private boolean refreshing = false;

    /**
     * 主题皮肤-模式
     **/
    private int themeMode = 0;
    /**
     * 闹钟app包
     **/
    private String alarmPackage = "";
    /**
     * 时钟app包
     **/
    private String clockPackage = "";
    /**
     * Set by applyTheme and read by updateWeather and updateDateTime, so applyTheme has to run
     * before them, as refreshViews does.
     */
    int textColor;
    /**
     * applyTheme creates a new instance on every themed redraw; onDisabled creates one only if it
     * is still null.
     */
    private WidgetPrefs settings;
    /**
     * 是否更新过默认城市
     */
    boolean cityUpdated = false;

    /**
     * 应用主题
     */
    private void applyTheme(RemoteViews views, Context context)
    {
        // 主题模式
        settings = new WidgetPrefs(context);
        // The background mode comes from preferences: 0 selects the dark image, and any other
        // value, including the -1 written by onDisabled, selects the white one.
        themeMode = settings.getWeatherWidgetClock4x2Bg();
        if (themeMode == 0)
        {
            views.setImageViewResource(R.id.clock_container, R.drawable.widget4x2_bg_dark);
        } else
        {
            views.setImageViewResource(R.id.clock_container, R.drawable.widget4x2_bg_white);
        }
        // resolveTextColor ignores the mode, so both backgrounds get the same text colour.
        textColor = resolveTextColor(context);
    }

    /**
     * 更新时间
     */
    private void updateDateTime(Context context, RemoteViews views)
    {
        long time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        // 如果是24小时格式，不进行显示
        if (DateFormat.is24HourFormat(context)) {
            // INVISIBLE rather than GONE keeps the AM/PM slot's space in the layout when the
            // 24-hour format is on.
            views.setViewVisibility(R.id.clock_am_pm, View.INVISIBLE);
        } else {
            views.setViewVisibility(R.id.clock_am_pm, View.VISIBLE);
            // Calendar.AM_PM yields only AM or PM, so one of the two branches below always sets
            // the label.
            int ampm = calendar.get(Calendar.AM_PM);
            if (ampm == Calendar.AM) {
                views.setTextViewText(R.id.clock_am_pm, "AM");
            } else if (ampm == Calendar.PM) {
                views.setTextViewText(R.id.clock_am_pm, "PM");
            }
        }

        // The date and weekday text come from DateUtils, joined with two spaces.
        views.setTextViewText(R.id.clock_date, DateUtils.getDateText() + "  " + DateUtils.getWeekText());
        //设置字体颜色
        views.setTextColor(R.id.clock_date, textColor);
    }

    /**
     * 更新天气
     */
    private void updateWeather(RemoteViews views, Context context) {
        // 获取当前的城市天气数据
        currentCity = CityWeatherManager.getCurrentCity(context);

        // With no current city, the widget shows only the no-data text: the weather block and the
        // refresh button are hidden, and no colours are applied.
        if (currentCity == null)
        {
            views.setViewVisibility(R.id.no_data_text, View.VISIBLE);
            views.setViewVisibility(R.id.weather_layout, View.GONE);
            views.setViewVisibility(R.id.refresh_btn, View.GONE);
            return;
        }
        // 设置文本颜色
        views.setTextColor(R.id.weather_desc_text, textColor);
        views.setTextColor(R.id.update_time, textColor);
        views.setTextColor(R.id.current_wind_text, textColor);
        views.setTextColor(R.id.location, textColor);
        views.setTextColor(R.id.temperature_text, textColor);
        // The divider takes the text colour as its background so that it matches the labels.
        views.setInt(R.id.widget_divider, "setBackgroundColor", textColor);

        if (currentCity == null || StringUtils.isEmpty(currentCity.getCityName())) {
            return;
        }

        WeatherInfo weatherNow = null;
        List<ForecastDay> forecastDays = null;
        // Icon code 1 is used whenever there is no current-conditions data or its weather code is
        // empty.
        int iconId = 1;
        weatherNow = currentCity.getCurrentConditionsData();
        forecastDays = currentCity.getForecastConditions();
        // 当日天气
        if (weatherNow != null)
        {
            views.setTextViewText(R.id.weather_desc_text, weatherNow.getWeatherDesc());
            views.setTextViewText(R.id.current_wind_text, weatherNow.getWind());

            if (!StringUtils.isEmpty(weatherNow.getWeatherCode())) {
                // parseInt throws NumberFormatException for a non-numeric code. Through
                // updateAllWidgets that exception is caught and logged, and the remaining widgets
                // of that pass are not updated.
                iconId = Integer.parseInt(weatherNow.getWeatherCode());
            }
        }
        // 根据天气代码选择对应的天气icon
        int drawableId = WeatherIconMapper.getDayIconRes(iconId);
        // The weather icon is applied as the view's background resource, not as its image.
        views.setInt(R.id.weather_icon,
                "setBackgroundResource", drawableId);

         /*
        城市
         */
        views.setTextViewText(R.id.location, currentCity.getCityName());

        //天气上的预警图标
        if (weatherNow != null && !StringUtils.isEmpty(weatherNow.getAlertLevel())) {
            // Level 0 clears the alert label and gives it a transparent background; any other
            // level gets a name and a background from WeatherIconUtils. An empty level leaves the
            // label as the layout defines it.
            int alertId = Integer.parseInt(weatherNow.getAlertLevel());
            if (alertId == 0) {
                views.setTextViewText(R.id.alert_txt, "");
                views.setInt(R.id.alert_txt, "setBackgroundColor", 0);
            } else {
                views.setTextViewText(R.id.alert_txt, WeatherIconUtils.getAlertName(context, alertId));
                views.setInt(R.id.alert_txt, "setBackgroundResource",
                        WeatherIconUtils.getAlertBackground(alertId));
            }
        }

        //是否定位
        if (currentCity.getPending()) {
            // 是否定位显示
            views.setViewVisibility(R.id.locationlogo,
                    View.VISIBLE);
        } else {
            // The location marker shows only for cities whose getPending() is true, the same flag
            // refreshWeather uses to decide whether to locate before fetching.
            views.setViewVisibility(R.id.locationlogo,
                    View.GONE);
        }


        //当日的温度
        if (forecastDays != null)
        {
            // Scans every forecast day for the one dated today. If several match, the last one
            // wins; if none matches, the temperature label keeps its layout value.
            for (int i = 0; i < forecastDays.size(); i++)
            {
                ForecastDay forecastDay = forecastDays.get(i);
                String date = forecastDay.getDate();
                if (!StringUtils.isEmpty(date) && date.contains("-"))
                {
                    // Dates are split on "-" into year, month and day, and entries with fewer than
                    // three parts are skipped.
                    String[] ymd = date.split("-");
                    if (ymd.length > 2)
                    {
                        Calendar day = Calendar.getInstance();
                        day.set(Calendar.YEAR, Integer.parseInt(ymd[0]));
                        // Calendar months are zero-based, so a month part of "1" becomes
                        // Calendar.JANUARY (0).
                        day.set(Calendar.MONTH, Integer.parseInt(ymd[1]) - 1);
                        day.set(Calendar.DAY_OF_MONTH, Integer.parseInt(ymd[2]));
                        // d is 0 when the forecast date is today, and the label then reads
                        // low~high with a Celsius sign; for example, low 12 and high 20 give
                        // "12~20℃".
                        int d = DateUtils.daysBetween(Calendar.getInstance(), day);
                        if (d == 0)
                        {
                            views.setTextViewText(R.id.temperature_text,
                                    forecastDay.getLowTemp() + "~" + forecastDay.getHighTemp() + "℃");
                        }
                    }
                }
            }
        }else {
            // Without a forecast list the temperature label is blanked.
            views.setTextViewText(R.id.temperature_text, "");
        }
        // Reached only when the city has a name, so the weather block and the refresh button
        // replace the no-data text.
        views.setViewVisibility(R.id.weather_layout, View.VISIBLE);
        views.setViewVisibility(R.id.refresh_btn, View.VISIBLE);
        views.setViewVisibility(R.id.no_data_text, View.GONE);
    }

    /**
     * 构建视图
     */
    private RemoteViews buildViews(Context context) {
        // Each build records in preferences that this widget type is present.
        WidgetPrefs prefs = new WidgetPrefs(context);
        prefs.setHasClockWidget4x2(true);
        themeMode = prefs.getWeatherWidgetClock4x2Bg();
        // alarmPackage receives the calendar app's package and later drives the date tap;
        // clockPackage drives the clock tap.
        alarmPackage = AppUtils.getCalendarPackageName(context);
        clockPackage =  AppUtils.getClockPackageName(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_clock_4x2);
        //刷新界面
        refreshViews(views, context);
        //单击事件
        bindClickActions(views, context);

        //重启服务
        Intent intent2 = new Intent("com.miredor.weather.action.Restart_Service");
        // The explicit component and package send the restart broadcast only to ServiceReceiver in
        // this app. It goes out on every build, so once per widget id in an update pass.
        intent2.setComponent(new ComponentName(context, "com.miredor.weather.receiver.ServiceReceiver"));
        intent2.setPackage(context.getPackageName());
        context.sendBroadcast(intent2);
        return views;
    }

    private void setActivityClick(Context context, Class<?> cls, Intent intent, RemoteViews remoteViews, int id)
    {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Request code 0 with FLAG_UPDATE_CURRENT means that intents comparing equal (action,
        // component, data, categories; extras are ignored) share one PendingIntent, whose extras
        // are replaced by the latest ones.
        remoteViews.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Also pushes the partly bound views to every instance of this provider right away, before
        // the caller finishes binding.
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    private static void setBroadcastClick(Context context, Class<?> cls, String action, RemoteViews remoteViews, int id)
    {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, cls));
        intent.setAction(action);
        // The explicit component routes the tap straight back to this provider's onReceive. The
        // refresh and switch-city actions differ, so their PendingIntents stay separate; onReceive
        // sets the refreshing flag for the first and advances the city for the second.
        remoteViews.setOnClickPendingIntent(id, PendingIntent.getBroadcast(context, 0, intent, 0));
    }

    /**
     * 获取字体颜色
     */
    private int resolveTextColor(Context context)
    {
        // A fixed colour from resources, independent of the background mode.
        return context.getResources().getColor(R.color.widget_txt_dark_4x2);
    }

    /**
     * 获取天气数据
     */
    private void fetchWeather(Context context, String cityId, boolean isFront)
    {
        // Runs the fetch through WeatherRefreshTask with the city id and the isFront flag. Both
        // outcomes end in updateAllWidgets, so the widget leaves the loading state.
        new WeatherRefreshTask(context, new WeatherRefreshTask.WeatherRefreshListener() {
            @Override
            public void onFailure() {
                //更新时间刷新时间,更新天气
                updateAllWidgets(context);
                // The retry toast is shown both on failure and on an unsuccessful result.
                Toast.makeText(context, context.getResources()
                        .getString(R.string.widget_click_to_retry), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResult(Boolean success, WeatherInfo2 city) {
                //更新时间刷新时间,更新天气
                if (success) {
                    // Only a successful result replaces currentCity, but the following redraw
                    // still rereads the city from CityWeatherManager in updateWeather.
                    currentCity = city;
                } else {
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.widget_click_to_retry), Toast.LENGTH_LONG).show();
                }
                updateAllWidgets(context);

            }
        }).execute(cityId, isFront);
    }

    /**
     * 绑定点击事件
     */
    private void bindClickActions(RemoteViews views, Context context)
    {
        Intent clockIntent = new Intent();
        if (!StringUtils.isEmpty(clockPackage)) {
            // getLaunchIntentForPackage returns null when the package has no launcher activity,
            // and that selects the component fallback below.
            clockIntent = context.getPackageManager().getLaunchIntentForPackage(clockPackage);
            if (clockIntent != null) {
                clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherBigClockWidget4x2.class, clockIntent, views,
                        R.id.clock_alarm);
            } else {
                Intent fallbackIntent = new Intent();
                // ClockAppUtils.findAlarmClock supplies the component for this fallback launch.
                fallbackIntent.setComponent(ClockAppUtils.findAlarmClock(context));
                setActivityClick(context, WeatherBigClockWidget4x2.class, fallbackIntent, views,
                        R.id.clock_alarm);
            }
        } else {
            // When no clock package is known, the clock tap sends the standard SHOW_ALARMS action
            // instead.
            Intent fallbackIntent = new Intent("android.intent.action.SHOW_ALARMS");
            setActivityClick(context, WeatherBigClockWidget4x2.class, fallbackIntent, views,
                    R.id.clock_alarm);
        }

        if (!StringUtils.isEmpty(alarmPackage)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(alarmPackage);
            // If the calendar package has no launch intent, the date tap is left unbound.
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                setActivityClick(context, WeatherBigClockWidget4x2.class, intent, views,
                        R.id.clock_date);
            }
        } else {
            // Without a calendar package, the date tap opens the intent from
            // AppUtils.getHomeIntent.
            setActivityClick(context, WeatherBigClockWidget4x2.class, AppUtils.getHomeIntent(context),
                    views, R.id.clock_date);
        }
        Intent intent = new Intent(context, MainActivity.class);

        //带回默认城市进行更新
        intent.setAction("widget.main");
        // The action and this extra mark the launch as coming from the widget; cityid is added
        // only when a current city exists.
        intent.putExtra("from_widget_in", true);
        if(currentCity != null){
            intent.putExtra("cityid", currentCity.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // One intent backs five views, and because it compares equal each time, they all share one
        // PendingIntent.
        setActivityClick(context, WeatherBigClockWidget4x2.class, intent, views,
                R.id.main_container);

        setActivityClick(context, WeatherBigClockWidget4x2.class, intent, views,
                R.id.weather_icon);

        setActivityClick(context, WeatherBigClockWidget4x2.class, intent, views,
                R.id.current_wind_text);

        setActivityClick(context, WeatherBigClockWidget4x2.class, intent, views,
                R.id.temperature_text);

        setActivityClick(context, WeatherBigClockWidget4x2.class, intent, views,
                R.id.no_data_text);

        //刷新
        setBroadcastClick(context, WeatherBigClockWidget4x2.class,
                "com.miredor.weather.widget.WeatherBigClockWidget4x2.refresh", views, R.id.refresh_btn);

        //更新默认城市数据
        setBroadcastClick(context, WeatherBigClockWidget4x2.class,
                "com.miredor.weather.WeatherBigClockWidget4x2.update.default.city",
                views, R.id.update_default_city);
    }

    private void showUpdating(RemoteViews views, Context context)
    {
        // Replaces the refresh button's contents with the loading layout, then shows a toast and
        // starts the refresh.
        RemoteViews rt = new RemoteViews(context.getPackageName(), R.layout.weather_widget_update_loading_4x2);
        views.removeAllViews(R.id.refresh_btn);
        rt.setImageViewResource(R.id.loading_icon, R.drawable.widget_refresh);
        views.addView(R.id.refresh_btn, rt);
        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();

        //更新
        refreshWeather(context);
    }

    /**
     * 刷新UI
     */
    private void refreshViews(RemoteViews views, Context context)
    {
        // The flag is cleared before showUpdating, so in one pass only the first widget id shows
        // loading and starts a fetch. Later ids, and the pass that runs when the fetch ends, draw
        // normally. The loading branch sets no theme, weather or date.
        if (refreshing)
        {
            refreshing = false;
            showUpdating(views, context);
        } else if (!refreshing)
        {
            // Order matters: applyTheme sets textColor, which updateWeather and updateDateTime
            // then apply.
            applyTheme(views, context);
            updateWeather(views, context);
            updateDateTime(context, views);
            //设置为刷新图标
            RemoteViews rt = new RemoteViews(context.getPackageName(), R.layout.weather_widget_update_btn_4x2);
            // Clears the refresh container and adds the idle button layout, which replaces any
            // loading icon from an earlier draw.
            views.removeAllViews(R.id.refresh_btn);
            rt.setImageViewResource(R.id.loading_icon, R.drawable.widget_refresh);
            views.addView(R.id.refresh_btn, rt);
        }
    }

    /**
     * 手动刷新天气
     * */
    private void refreshWeather(Context context){
        // Rereads the city each time. With no city it only redraws; a getPending() city is located
        // first through LocationHelper; any other city is fetched directly with isFront false.
        currentCity = CityWeatherManager.getCurrentCity(context);
        //如果当前城市为空执行默认城市逻辑
        if (currentCity == null) {
            //默认逻辑
            updateAllWidgets(context);

        } else {
            if (currentCity.getPending()) {
                //首先需要定位
                handler = new WidgetHandler(context);
                LocationHelper helper = new LocationHelper(context, handler);
                helper.startLocation(context);
            } else {
                // 刷新天气
                fetchWeather(context, currentCity.getCityId(), false);
            }
        }
    }

    /**
     * 更新指定widget
     * */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Public so that the configuration activity can render one widget after saving its style.
        RemoteViews views = buildViews(context);
        if (appWidgetManager != null && views != null) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * 当widget被删除时调用该方法
     */
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * 当最后一个该类型的widget被删除时调用该方法
     */
    public void onDisabled(Context context)
    {
        // Runs when no instance of this widget is left: it disables the app's WidgetReceiver,
        // resets the stored background to -1 and clears the presence flag.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("com.miredor.weather",
                "com.miredor.weather.receiver.WidgetReceiver"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        if (settings == null)
        {
            settings = new WidgetPrefs(context);
        }
        settings.setWeatherWidgetClock4x2Bg(-1);
        settings.setHasClockWidget4x2(false);
    }

    /**
     * 当第一个该类型的widget被创建时调用该方法
     */
    public void onEnabled(Context context)
    {
        // When the first instance is added, this records an analytics event, enables
        // WidgetReceiver and sets the presence flag.
        StatService.onEvent(context,"添加widget4x2闹钟", "添加widget4x2闹钟");

        context.getPackageManager().setComponentEnabledSetting(new ComponentName("com.miredor.weather",
                "com.miredor.weather.receiver.WidgetReceiver"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Calendar cd = Calendar.getInstance();
        cd.set(Calendar.SECOND, 0);
        cd.set(Calendar.MILLISECOND, 0);
        new WidgetPrefs(context).setHasClockWidget4x2(true);

    }

    /**
     * 接收广播
     */
    public void onReceive(Context context, Intent intent)
    {
        // cityUpdated is reset for every broadcast. Only the switch-city action sets it, and that
        // path skips updateAllWidgets.
        cityUpdated = false;
        if (intent.getAction() != null && intent.getAction().equals("com.miredor.weather.widget.WeatherBigClockWidget4x2.refresh"))
        {
            // Consumed by refreshViews during the updateAllWidgets call just below.
            refreshing = true;
            StatService.onEvent(context,"widget4x2闹钟点击刷新", "widget4x2闹钟点击刷新");

        } else if ("com.miredor.weather.WeatherBigClockWidget4x2.update.default.city".equals(intent.getAction())) {
            //更新默认城市
            refreshing = false;
            cityUpdated = true;
            CityWeatherManager.switchToNextCity(context);

        } else {
            refreshing = false;
        }
        if(!cityUpdated) {
            //更新时间刷新时间,更新天气
            updateAllWidgets(context);
        }
        // super.onReceive dispatches standard widget broadcasts to onUpdate, onEnabled, onDisabled
        // or onDeleted, so a system update broadcast is drawn twice: once above and once in
        // onUpdate.
        super.onReceive(context, intent);
    }

    /**
     * 当widget更新时调用该方法
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Builds one view set and applies it to all the given ids at once.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
    }

    /**
     * 更新所有的widget
     */
    public boolean updateAllWidgets(Context context)
    {
        if(context == null){
            return false ;
        }
        // Returns false for a null context, a null id array, zero ids or any logged exception, and
        // true only when at least one id was found and every one was updated.
        boolean result = false ;
        try{
            // Must match this class's full name; it resolves only while the application package
            // equals the Java package com.miredor.weather.
            ComponentName cn =
                    new ComponentName(context,  context.getPackageName() + ".widget.WeatherBigClockWidget4x2");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager != null) {
                int[] appIds = appWidgetManager.getAppWidgetIds(cn);
                if(appIds == null){
                    return false ;
                }
                for (int appId : appIds) {
                    updateWidget(context, appWidgetManager, appId);
                }
                result = (appIds.length > 0);
            }
        }catch (Exception e){
            Log.e("WeatherBigClockWidget4x2", "updateAllWidgets failed", e);
        }

        return result ;
    }

    /**
     * Handles LocationHelper results on the Looper of the thread that created it, and holds the
     * context only weakly.
     */
    public class WidgetHandler extends Handler
    {
        private WeakReference<Context> contextRef;

        public WidgetHandler(Context context)
        {
            contextRef = new WeakReference(context);
        }

        public void handleMessage(Message msg)
        {
            String cityid = "" ;
            // Stops if the context has already been collected.
            if (contextRef.get() == null)
            {
                return;
            }
            // what 3 carries just a city id. what 1 also carries a city name, and a pending city
            // built from both is registered with CityWeatherManager first. Any other what value
            // fetches with the empty id.
            if(msg.what == 3){
                cityid = msg.getData().getString("cityid");
            }else if (msg.what == 1) {
                //定位成功
                String city = msg.getData().getString("city");
                cityid = msg.getData().getString("cityid");
                //刷新当前数据
                WeatherInfo2 weatherInfo = new WeatherInfo2();
                weatherInfo.setCityName(city);
                weatherInfo.setCityId(cityid);
                weatherInfo.setCurrentDateTime(System.currentTimeMillis());
                weatherInfo.setPending(true);
                CityWeatherManager.addLocationCity(contextRef.get(), weatherInfo);
            }
            // Fetches with isFront true; when the fetch finishes, its callbacks redraw every
            // widget.
            fetchWeather(contextRef.get(), cityid, true);
        }
    }
}
