/*
 * Draws the 2x2 weather widget from the stored current city and theme, and handles its refresh and
 * switch-city taps. buildViews is the single render path. refreshViews either paints theme,
 * weather and date, or shows a loading state and starts a fetch; bindClickActions then attaches
 * intents, and a restart broadcast goes to ServiceReceiver. onReceive sets refreshRequested or
 * switches city before updateAllWidgets rebuilds every instance, and a finished fetch (direct, or
 * after location through WidgetUpdateHandler) calls updateAllWidgets again. The fields themeIndex,
 * textColor and currentCity carry values between these steps, so the order of calls inside
 * buildViews matters.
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
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.miredor.weather.MainActivity;
import com.miredor.weather.R;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.LocationHelper;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherRefreshTask;
import com.miredor.weather.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import dates.DateUtils;
import app.prefs.WidgetPrefs;

/**
 * 2x2 天气 Widget
 */
public class WeatherWidget2x2 extends AppWidgetProvider {
    /**
     * Created in applyBackground; onDisabled reuses it if set, otherwise creates its own.
     */
    private WidgetPrefs dataHelper;
    /**
     * Filled by updateWeatherViews or loadCurrentCity and read by bindClickActions for the cityid
     * extra; a successful fetch also stores its result here.
     */
    private WeatherInfo2 currentCity = null;
    /**
     * Set by the refresh action in onReceive and consumed in refreshViews, which resets it, so
     * only the next render shows the loading state.
     */
    private boolean refreshRequested = false;
    /**
     * Theme read from WidgetPrefs: 0 is the black background, 1 and 4 use the second background
     * image, and 3 and 4 switch to the alternate text color and white refresh icon.
     */
    private int themeIndex = 0;
    /**
     * Computed in applyBackground, so that method must run before updateWeatherViews and
     * updateDateText, which apply it.
     */
    int textColor;
    /**
     * Set only for the switch-city action, to skip the immediate rebuild in onReceive.
     */
    boolean cityUpdated = false;
    WidgetUpdateHandler updateHandler;
    /**
     * 构建 RemoteViews（主题、天气、日期、点击事件等）
     */
    private RemoteViews buildViews(Context context) {
        // The theme is read here as well so the loading path in refreshViews, which skips
        // applyBackground, still picks the right refresh icon.
        themeIndex = new WidgetPrefs(context).getWeatherWidget2x2Bg();
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.weather_widget_2x2);
        // refreshViews runs before bindClickActions so currentCity is already loaded when the
        // cityid extra is added.
        refreshViews(views, context);
        bindClickActions(views, context);
        // Every render also sends an explicit restart broadcast to ServiceReceiver in this
        // package.
        Intent intent = new Intent("com.miredor.weather.action.Restart_Service");
        intent.setComponent(new ComponentName(context, "com.miredor.weather.receiver.ServiceReceiver"));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        return views;
    }

    /**
     * 应用 Widget 背景与主题色
     */
    private void applyBackground(RemoteViews views, Context context) {
        dataHelper = new WidgetPrefs(context);
        themeIndex = dataHelper.getWeatherWidget2x2Bg();
        // For example, 0 gives the black background, 1 or 4 gives background_5, and 2, 3 or the -1
        // stored by onDisabled clear the image with resource 0.
        if (themeIndex == 0) {
            views.setImageViewResource(R.id.widget_bk, R.drawable.widget_background_black);
        } else if (themeIndex != 1 && themeIndex != 4) {
            views.setImageViewResource(R.id.widget_bk, 0);
        } else {
            views.setImageViewResource(R.id.widget_bk, R.drawable.weather_wiget_24_background_5);
        }
        textColor = getTextColor(context);
    }

    /**
     * 更新日期文字
     */
    private void updateDateText(Context context, RemoteViews views) {
        views.setTextViewText(R.id.date_text, DateUtils.getDateText());
        views.setTextColor(R.id.date_text, textColor);
    }

    /**
     * 未选择城市时显示提示文案，隐藏天气与刷新区域
     */
    private void showUnselectedCityHint(RemoteViews views) {
        views.setViewVisibility(R.id.widget_no_city_hint, View.VISIBLE);
        views.setViewVisibility(R.id.local_weather, View.GONE);
        views.setViewVisibility(R.id.weather_refresh_container, View.GONE);
    }

    /**
     * 根据当前城市与主题更新天气、温度、城市名、天气图标及定位图标
     */
    private void updateWeatherViews(RemoteViews views, Context context) {
        currentCity = CityWeatherManager.getCurrentCity(context);
        // With no current city, only the hint is shown and none of the weather views are filled
        // in.
        if (currentCity == null) {
            showUnselectedCityHint(views);
            return;
        }
        views.setTextColor(R.id.temp_text, textColor);
        views.setTextColor(R.id.weather_time, textColor);
        views.setTextColor(R.id.city_name, textColor);
        views.setTextColor(R.id.weather_text, textColor);
        views.setTextColor(R.id.temp_range, textColor);
        views.setTextColor(R.id.weatherView, textColor);

        if (currentCity == null || StringUtils.isEmpty(currentCity.getCityName())) {
            return;
        }
        WeatherInfo weatherInfo = currentCity.getCurrentConditionsData();
        // Icon code 1 is used when there is no current-conditions data or its icon is empty;
        // otherwise the icon text is parsed as an integer.
        int weatherIcon = 1;
        if (weatherInfo != null) {
            views.setTextViewText(R.id.temp_text, weatherInfo.getTemperature() + "");
            views.setTextViewText(R.id.weather_text, weatherInfo.getWeather());
            if (!StringUtils.isEmpty(weatherInfo.getIcon())) {
                weatherIcon = Integer.parseInt(weatherInfo.getIcon());
            }
        }
        views.setInt(R.id.weather_temp, "setBackgroundResource",
                WeatherIconMapper.getDayIconRes(weatherIcon));

        views.setTextViewText(R.id.city_name, currentCity.getCityName());
        // Only a forecast entry dated today sets the range text; a date without a dash, or with
        // fewer than three year-month-day parts, is skipped.
        List<ForecastDay> dailyForecast = currentCity.getForecastConditions();
        if (dailyForecast != null) {
            for (int i = 0; i < dailyForecast.size(); i++) {
                ForecastDay day = dailyForecast.get(i);
                String date = day.getDate();
                if (StringUtils.isEmpty(date) || !date.contains("-")) {
                    continue;
                }
                String[] dateList = date.split("-");
                if (dateList.length <= 2) {
                    continue;
                }
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, Integer.parseInt(dateList[0]));
                // Calendar months are zero-based, hence the minus one.
                cal.set(Calendar.MONTH, Integer.parseInt(dateList[1]) - 1);
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateList[2]));
                if (DateUtils.daysBetween(Calendar.getInstance(), cal) == 0) {
                    // For example, night 12 and day 20 give "12~20℃"; if no entry matches today,
                    // the layout's text stays.
                    views.setTextViewText(R.id.weatherView, day.getTempNight() + "~" + day.getTempDay() + "℃");
                }
            }
        } else {
            views.setTextViewText(R.id.weatherView, "");
        }
        // The locate icon is shown only for a city whose pending flag is set, as
        // WidgetUpdateHandler does for located cities.
        if (currentCity.getPending()) {
            views.setViewVisibility(R.id.current_locate, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.current_locate, View.GONE);
        }
        views.setImageViewResource(R.id.current_locate, R.drawable.wiget_location_icon_smal32_0);
        views.setViewVisibility(R.id.local_weather, View.VISIBLE);
        views.setViewVisibility(R.id.weather_refresh_container, View.VISIBLE);
        views.setViewVisibility(R.id.widget_no_city_hint, View.GONE);
    }

    /**
     * 绑定点击事件（打开主界面、刷新天气、切换默认城市等）
     */
    private void bindClickActions(RemoteViews views, Context context) {
        Intent intent = new Intent();
        intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.putExtra("from_widget_in", true);
        // cityid is added only when a city is known, so MainActivity receives it only in that
        // case.
        if (currentCity != null) {
            intent.putExtra("cityid", currentCity.getCityId());
        }
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // The three views share the same intent and request code, so they resolve to one
        // PendingIntent.
        bindActivityClick(context, WeatherWidget2x2.class, intent, views,
                R.id.content_layout);
        bindActivityClick(context, WeatherWidget2x2.class, intent, views,
                R.id.weather_temp);
        bindActivityClick(context, WeatherWidget2x2.class, intent, views,
                R.id.widget_no_city_hint);
        // Refresh and switch-city taps are sent back to this provider and handled in onReceive.
        bindBroadcastClick(context, WeatherWidget2x2.class,
                "com.miredor.weather.widget.WeatherWidget2x2.refresh", views,
                R.id.weather_refresh_container);
        bindBroadcastClick(context, WeatherWidget2x2.class,
                "com.miredor.weather.WeatherWidget2x2.update.default.city", views,
                R.id.city_layout);
    }

    /**
     * 绑定 Widget 点击事件：发送广播
     */
    private static void bindBroadcastClick(Context context, Class<?> cls,
            String broadcastAction, RemoteViews views, int viewId) {
        Intent intent = new Intent();
        // Explicit to the given class; because Intent equality includes the action, the refresh
        // and switch-city intents stay separate PendingIntents even with request code 0.
        intent.setComponent(new ComponentName(context, cls));
        intent.setAction(broadcastAction);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent, 0);
        views.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * 绑定 Widget 点击事件：启动 Activity
     */
    private void bindActivityClick(Context context, Class<?> cls,
            Intent intent, RemoteViews views, int viewId) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
        // changed cityid takes effect.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(viewId, pendingIntent);
        // Each call also pushes the current views to every instance of the provider class.
        manager.updateAppWidget(componentName, views);
    }

    /**
     * 按主题返回文字颜色
     */
    private int getTextColor(Context context) {
        int color = context.getResources().getColor(R.color.widget_2time_sun_color);
        if (themeIndex == 3 || themeIndex == 4) {
            color = context.getResources().getColor(R.color.widget_2time_sun_color_2x2_whith);
        }
        return color;
    }

    /**
     * 异步拉取天气
     */
    private void fetchWeather(final Context appContext, String cityId, boolean isInitlize) {
        // On success the returned city is stored; a false result or onFailure shows the failure
        // toast; in every case all widgets are rebuilt.
        WeatherRefreshTask task = new WeatherRefreshTask(appContext,
                new WeatherRefreshTask.WeatherRefreshListener() {
                    @Override
                    public void onResult(Boolean result, WeatherInfo2 weather) {
                        if (result) {
                            currentCity = weather;
                        } else {
                            Toast.makeText(appContext,
                                    appContext.getResources().getString(R.string.wiget_update_fail),
                                    Toast.LENGTH_LONG).show();
                        }
                        updateAllWidgets(appContext);
                    }

                    @Override
                    public void onFailure() {
                        updateAllWidgets(appContext);
                        Toast.makeText(appContext,
                                appContext.getResources().getString(R.string.wiget_update_fail),
                                Toast.LENGTH_LONG).show();
                    }
                });
        // isInitlize is true when called from WidgetUpdateHandler after location, and false from
        // loadCurrentCity.
        task.execute(cityId, Boolean.valueOf(isInitlize));
    }

    /**
     * 根据 refreshRequested 切换「加载中」与正常视图
     */
    private void refreshViews(RemoteViews views, Context context) {
        // The loading path skips applyBackground and updateWeatherViews, so only the refresh area
        // changes while the fetch runs.
        if (refreshRequested) {
            refreshRequested = false;
            showLoading(views, context);
        } else if (!refreshRequested) {
            applyBackground(views, context);
            updateWeatherViews(views, context);
            updateDateText(context, views);
            RemoteViews loadingViews = new RemoteViews(context.getPackageName(),
                    R.layout.weather_widget_refreshing);
            // The container is emptied before the idle refresh layout is added, so it holds only
            // that one child.
            views.removeAllViews(R.id.weather_refresh_container);
            if (themeIndex == 3 || themeIndex == 4) {
                loadingViews.setImageViewResource(R.id.update_weather_icon,
                        R.drawable.weather_refresh_whith);
            } else {
                loadingViews.setImageViewResource(R.id.update_weather_icon,
                        R.drawable.weather_refresh);
            }
            views.addView(R.id.weather_refresh_container, loadingViews);
        }
    }

    /**
     * 显示「正在刷新」加载状态，并立即请求天气刷新
     */
    private void showLoading(RemoteViews views, Context context) {
        // Uses the light refreshing layout, with the white icon for themes 3 and 4.
        RemoteViews loadingViews = new RemoteViews(context.getPackageName(),
                R.layout.weather_widget_refreshing_light);
        views.removeAllViews(R.id.weather_refresh_container);
        if (themeIndex == 3 || themeIndex == 4) {
            loadingViews.setImageViewResource(R.id.update_weather_icon, R.drawable.weather_refresh_whith);
        } else {
            loadingViews.setImageViewResource(R.id.update_weather_icon, R.drawable.weather_refresh);
        }
        views.addView(R.id.weather_refresh_container, loadingViews);
        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
        // The fetch starts while the views are still being built; when it completes, all widgets
        // are rebuilt with refreshRequested already reset.
        loadCurrentCity(context);
    }

    /**
     * 加载当前城市并拉取天气；无城市时刷新 Widget 显示空态
     */
    private void loadCurrentCity(Context context) {
        currentCity = CityWeatherManager.getCurrentCity(context);
        if (currentCity != null) {
            // A pending city is located first, and WidgetUpdateHandler then starts the fetch; a
            // known city is fetched directly; with no city the widgets are rebuilt to show the
            // hint.
            if (currentCity.getPending()) {
                updateHandler = new WidgetUpdateHandler(context);
                new LocationHelper(context, updateHandler).startLocation(context);
            } else {
                fetchWeather(context, currentCity.getCityId(), false);
            }
        } else {
            updateAllWidgets(context);
        }
    }

    /**
     * 构建 RemoteViews 并更新指定 Widget
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId) {
        RemoteViews views = buildViews(context);
        if (appWidgetManager != null && views != null) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed: WidgetReceiver is disabled without killing the
        // app, and the theme is reset to -1, which applyBackground draws with no background image.
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(
                        "com.miredor.weather",
                        "com.miredor.weather.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        if (dataHelper == null) {
            dataHelper = new WidgetPrefs(context);
        }
        dataHelper.setWeatherWidget2x2Bg(-1);
    }

    @Override
    public void onEnabled(Context context) {
        StatService.onEvent(context, "添加widget4x2闹钟", "添加widget4x2闹钟");
        // Adding the first instance enables WidgetReceiver again.
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                new ComponentName("com.miredor.weather",
                        "com.miredor.weather.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        // 秒与毫秒清零
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
        new WidgetPrefs(context);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reset on each broadcast; only the switch-city action sets it.
        cityUpdated = false;
        String action = intent.getAction();
        if (action != null
                && action.equals("com.miredor.weather.widget.WeatherWidget2x2.refresh")) {
            // The flag makes the updateAllWidgets below show the loading state and start a fetch.
            refreshRequested = true;
            StatService.onEvent(context, "widget4x2闹钟点击刷新", "widget4x2闹钟点击刷新");
        } else if (action != null && action.equals("com.miredor.weather.WeatherWidget2x2.update.default.city")) {
            refreshRequested = false;
            cityUpdated = true;
            // The switch-city action advances the current city and skips the immediate rebuild
            // here.
            CityWeatherManager.switchToNextCity(context);
        } else {
            refreshRequested = false;
        }
        // Every other action rebuilds all instances before super.onReceive dispatches the standard
        // widget callbacks.
        if (!cityUpdated) {
            updateAllWidgets(context);
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        // One RemoteViews is built and applied to all the given ids.
        RemoteViews views = buildViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    // 刷新所有该类型的 Widget
    public boolean updateAllWidgets(Context context) {
        if (context == null) return false;
        try {
            // The component name is built from the package name plus ".widget.WeatherWidget2x2".
            ComponentName thisWidget = new ComponentName(context,
                    context.getPackageName()+".widget.WeatherWidget2x2");
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager == null) return false;
            int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
            if (appWidgetIds == null) return false;
            int len = appWidgetIds.length;
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, manager, appWidgetId);
            }
            // Returns true only when at least one instance exists; a null context, manager or id
            // array returns false, and so does any exception, which is logged.
            return len > 0;
        } catch (Exception e) {
            Log.e("WeatherWidget2x2", "Failed to update widgets", e);
            return false;
        }
    }

    /**
     * Receives location results; the context is held through a WeakReference, so the handler does
     * not keep it from being collected.
     */
    public class WidgetUpdateHandler extends Handler {
        private WeakReference<Context> contextRef;

        public WidgetUpdateHandler(Context context){
            contextRef = new WeakReference<>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            Context mContext = contextRef.get();
            if(mContext == null){
                return;
            }
            String cityId = "";

            // what 1: a location city is built with the reported name and id, marked pending, and
            // added before the fetch.
            if (msg.what == 1) {
                String provider = msg.getData().getString("city");
                cityId = msg.getData().getString("cityid");
                WeatherInfo2 cityWeather = new WeatherInfo2();
                cityWeather.setCityName(provider);
                cityWeather.setCityId(cityId);
                cityWeather.setCurrentDateTime(System.currentTimeMillis());
                cityWeather.setPending(Boolean.TRUE);
                CityWeatherManager.addLocationCity(contextRef.get(), cityWeather);
            }

            // what 3 carries only a city id; for any other code cityId stays the empty string.
            if (msg.what == 3) {
                cityId =msg.getData().getString("cityid");
            }
            // Every message leads to a fetch with isInitlize true.
            fetchWeather(mContext, cityId, true);
        }

    }
}
