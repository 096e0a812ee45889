/*
 * Draws a 4x1 weather widget with RemoteViews, using the current city held by CityWeatherManager
 * and the style index stored in WidgetPrefs. buildViews either shows the refreshing state and
 * starts a load, or applies the style colours and fills in weather text, and then it attaches the
 * click intents. The refresh and next-city buttons send broadcasts back to this provider.
 * onReceive turns those into the refreshRequested and defaultCityUpdated flags before calling
 * updateAllWidgets. A load either locates a pending city through LocationHelper and WeatherHandler
 * or runs WeatherRefreshTask directly. Every completion path redraws all instances, and that
 * redraw reloads the city from CityWeatherManager.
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
import com.miredor.weather.AlertActivity;
import com.miredor.weather.MainActivity;
import com.miredor.weather.R;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.LocationHelper;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherRefreshTask;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.WeatherIconUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import dates.DateUtils;
import app.prefs.WidgetPrefs;

public class WeatherWidget4x1 extends AppWidgetProvider {
    /**
     * Replaced with a new prefs object each time applyIcon runs.
     */
    private WidgetPrefs weatherApi;
    private WeatherInfo2 weatherData = null;
    /**
     * Set by onReceive for the refresh action and cleared by the next refreshViews. In
     * updateAllWidgets' loop, only the first instance rebuilt takes the refreshing branch and
     * starts a load; later instances see false and draw normally.
     */
    private boolean refreshRequested = false;
    /**
     * Written by applyIcon and read by fillWeatherData, so applyIcon has to run first, as it does
     * in refreshViews.
     */
    int textColor;
    WeatherHandler weatherHandler;
    /**
     * Style index read from prefs. Styles 4 and 5 use black text and the white variants of the
     * loading and refresh icons. onDisabled stores -1, which falls through to the default
     * branches.
     */
    private int iconStyle = 0;
    /**
     * True only while handling the next-city action, when onReceive skips its own redraw.
     */
    boolean defaultCityUpdated = false;

    /**
     * Marks the widget as present and reads the style before building the views. refreshViews runs
     * before bindClickActions because it loads weatherData, and the click intents take their
     * cityid extra from weatherData.
     */
    private RemoteViews buildViews(Context context) {
        WidgetPrefs widgetPrefs = new WidgetPrefs(context);
        widgetPrefs.setHasWidget4x1(true);
        this.iconStyle = widgetPrefs.getWeatherWidget4x1Bg();

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weatherwidget4x1);
        refreshViews(views, context);
        bindClickActions(views, context);
        return views;
    }

    /**
     * With no current city, only the placeholder text is shown and the brief and loading areas are
     * hidden.
     */
    private void fillWeatherData(RemoteViews views, Context context) {
        weatherData = CityWeatherManager.getCurrentCity(context);
        if(weatherData == null){
            views.setViewVisibility(R.id.tv_none, View.VISIBLE);
            views.setViewVisibility(R.id.ll_brief, View.GONE);
            views.setViewVisibility(R.id.loading, View.GONE);
            return;
        }
        views.setTextColor(R.id.tv_temperature, textColor);
        views.setTextColor(R.id.tv_relative, textColor);
        views.setTextColor(R.id.tv_weather_s, textColor);
        views.setTextColor(R.id.tv_humidity, textColor);
        views.setTextColor(R.id.tv_wind_direction, textColor);
        views.setTextColor(R.id.tv_tips, textColor);
        views.setTextColor(R.id.tv_refresh_time, textColor);
        views.setTextColor(R.id.tv_city_name, textColor);
        views.setTextColor(R.id.tv_temp, textColor);
        views.setInt(R.id.divider, "setBackgroundColor", textColor);

        // A city without a name stops here. Text colours have been applied, but no text or
        // visibility has changed.
        if (this.weatherData == null || StringUtils.isEmpty(this.weatherData.getCityName())) {
            return;
        }

        WeatherInfo currentCondition = weatherData.getCurrentConditionsData();
        List<ForecastDay> forecastList = weatherData.getForecastConditions();
        if (currentCondition == null) {
            return;
        }
        // The alert icon is hidden in every case that reaches this point.
        views.setViewVisibility(R.id.iv_alert, View.GONE);


        String currentDateTime = currentCondition.getUpdateTime();
        if (!StringUtils.isEmpty(currentDateTime)) {
            // Update time is given in seconds
            long timestamp = (long) (Long.valueOf(currentDateTime) * 1000);
            Calendar ca = Calendar.getInstance();
            ca.setTimeInMillis(timestamp);
            int currentHour = ca.get(Calendar.HOUR_OF_DAY);
            int currentMinute = ca.get(Calendar.MINUTE);
            String sCurrectHour = WeatherTimeUtils.padTwoDigits(currentHour);
            String sCurrectMinute = WeatherTimeUtils.padTwoDigits(currentMinute);
            // The hour and minute come from the default time zone's Calendar and are padded by
            // padTwoDigits.
            views.setTextViewText(R.id.tv_refresh_time, "更新 " + sCurrectHour + ":" + sCurrectMinute);
        }

        views.setTextViewText(R.id.tv_city_name, weatherData.getCityName());

        views.setTextViewText(R.id.tv_temperature, currentCondition.getTemperature());

        views.setTextViewText(R.id.tv_weather_s, currentCondition.getWeather());
        views.setTextViewText(R.id.tv_humidity,context.getResources().getString(R.string.label_humidity) + currentCondition.getHumidity() + "%");
        // Direction, power and the degree string resource are joined with no separator.
        views.setTextViewText(R.id.tv_wind_direction, currentCondition.getWindDirection() + currentCondition.getWindPower() + context.getResources().getString(R.string.degree));

        // A tip containing the marker keyword is replaced with a fixed message chosen by the snow
        // or rain keyword. If neither keyword matches, the tip text is left unchanged. Any other
        // non-empty tip is shown as it is.
        if(!StringUtils.isEmpty(currentCondition.getTips())){
            if(currentCondition.getTips().contains("彩云")){
                if(currentCondition.getTips().contains("雪")){
                    views.setTextViewText(R.id.tv_tips, "未来两个小时不会下雪，放心出门吧");
                }else if(currentCondition.getTips().contains("雨")){
                    views.setTextViewText(R.id.tv_tips, "未来两个小时不会下雨，放心出门吧");
                }
            }else{
                views.setTextViewText(R.id.tv_tips, currentCondition.getTips());
            }
        }

        // Fall back to the first hourly description when the tip is empty or generic
        if(StringUtils.isEmpty(currentCondition.getTips()) || currentCondition.getTips().contains("未来两小时不会") || currentCondition.getTips().contains("彩云")){
            // When it applies, the first hourly description overrides whatever tip text was set
            // above.
            if(weatherData.getHourly() != null && weatherData.getHourly().size() > 0){
                WeatherInfo2.HourlyForecast hourly = weatherData.getHourly().get(0);
                if(hourly != null && !StringUtils.isEmpty(hourly.getDescription())){
                    views.setTextViewText(R.id.tv_tips, hourly.getDescription());
                }
            }
        }

        if (!StringUtils.isEmpty(currentCondition.getValue())) {
            // Integer.parseInt throws on a non-numeric value. Zero clears both the label and its
            // background; any other value takes its text and icon from WeatherIconUtils.
            int intAqi = Integer.parseInt(currentCondition.getValue());
            if (intAqi == 0) {
                views.setTextViewText(R.id.tv_aqi, "");
                views.setInt(R.id.tv_aqi, "setBackgroundColor", 0);
            } else {
                String aqiStr = WeatherIconUtils.getAqiDescription(context, intAqi);
                views.setTextViewText(R.id.tv_aqi, aqiStr);
                int resid = WeatherIconUtils.getAqiIconRes(intAqi);
                views.setInt(R.id.tv_aqi, "setBackgroundResource", resid);
            }
        }
        // The progress icon is visible while the city is still marked pending.
        if(weatherData.getPending()){
            views.setViewVisibility(R.id.id_progress, View.VISIBLE);
        }else{
            views.setViewVisibility(R.id.id_progress, View.GONE);
        }

        if (forecastList != null) {
            // Each date is expected as year-month-day, so "Y-M-D" splits into three parts. Entries
            // with fewer than three parts are skipped. The month is reduced by one because
            // Calendar months start at zero. The first entry that daysBetween puts zero days from
            // now supplies the night/day range.
            for (int i = 0; i < forecastList.size(); i++) {
                ForecastDay forecastInfo = forecastList.get(i);
                String date = forecastInfo.getDate();
                if (StringUtils.isEmpty(date) || !date.contains("-")) {
                    continue;
                }
                String[] dateItems = date.split("-");
                if (dateItems.length <= 2) {
                    continue;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, Integer.parseInt(dateItems[0]));
                calendar.set(Calendar.MONTH, Integer.parseInt(dateItems[1]) - 1);
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateItems[2]));
                int differenceDay = DateUtils.daysBetween(Calendar.getInstance(), calendar);
                // Show today's temperature range
                if (differenceDay == 0) {
                    // The night temperature comes first, so a night of 3 and a day of 12 give
                    // "3/12℃".
                    views.setTextViewText(R.id.tv_temp, forecastInfo.getTempNight() + "/" + forecastInfo.getTempDay() + "℃");
                    break;
                }
            }
        }

        // This setting only chooses the image; whether the progress view is visible was already
        // decided from the pending flag.
        if( iconStyle == 4 ||  iconStyle == 5){
            views.setImageViewResource(R.id.id_progress, R.drawable.loading_w);
        }else{
            views.setImageViewResource(R.id.id_progress, R.drawable.loading);
        }
        // These visibilities are set only when a current condition exists. Earlier returns leave
        // the layout defaults in place.
        views.setViewVisibility(R.id.tv_none, View.GONE);
        views.setViewVisibility(R.id.ll_brief, View.VISIBLE);
        views.setViewVisibility(R.id.loading, View.VISIBLE);
    }

    /**
     * Every activity click uses request code 0 with FLAG_UPDATE_CURRENT. Intents that are equal
     * apart from their extras therefore share one PendingIntent, and it carries the latest extras.
     * Each call also pushes the partly built views to every instance of the component given by
     * cls.
     */
    private void setClickIntent(Context context, Class<?> cls, Intent intent, RemoteViews view, int viewId) {
        ComponentName comp = new ComponentName(context, cls);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        view.setOnClickPendingIntent(viewId,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        manager.updateAppWidget(comp, view);
    }


    /**
     * This is an explicit broadcast to cls, with request code 0 and no flags. The two actions
     * differ, so they get separate PendingIntents.
     */
    private static void setBroadcastClick(Context context, Class<?> cls, String action, RemoteViews view, int viewId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, cls));
        intent.setAction(action);
        view.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, 0, intent, 0));
    }

    /**
     * Re-reads the style and chooses the temperature circle. Styles 3 and 4 get no image, 2 and
     * 1/5 each get their own drawable, and any other value, including 0 and -1, gets the default.
     * The text colour is derived last.
     */
    private void applyIcon(RemoteViews view, Context context){
        weatherApi = new WidgetPrefs(context);
        this.iconStyle = weatherApi.getWeatherWidget4x1Bg();
        if( iconStyle == 3 ||  iconStyle == 4){
            view.setImageViewResource(R.id.iv_relative, 0);
        }else if( iconStyle == 2){
            view.setImageViewResource(R.id.iv_relative, R.drawable.lockscreen_circle_bg);
        }else if( iconStyle == 1|| iconStyle==5){
            view.setImageViewResource(R.id.iv_relative, R.drawable.circle_b);
        }else{
            view.setImageViewResource(R.id.iv_relative, R.drawable.lockscreen_circle_bg_a);
        }
        this.textColor = this.getTextColor(context);
    }

    /**
     * Black for styles 4 and 5, white for all others.
     */
    private int getTextColor(Context context){
        int color = R.color.white;
        if( iconStyle == 4 || iconStyle == 5){
            color = R.color.black;
            return context.getResources().getColor(color);
        }else{
            color = R.color.white;
            return context.getResources().getColor(color);
        }
    }

    /**
     * The body, tip, wind and humidity views open MainActivity with the from_widget_in flag and
     * the city id. The placeholder gets an equal intent, and the alert icon opens AlertActivity.
     * The loading area and the next button send this provider's refresh and next-city broadcasts.
     */
    private void bindClickActions(RemoteViews view, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("widget.main");
        intent.putExtra("from_widget_in", true);
        if(weatherData != null){
            intent.putExtra("cityid", weatherData.getCityId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        setClickIntent(context, WeatherWidget4x1.class, intent, view, R.id.weather_layout);
        setClickIntent(context, WeatherWidget4x1.class, intent, view, R.id.tv_tips);
        setClickIntent(context, WeatherWidget4x1.class, intent, view, R.id.tv_wind_direction);
        setClickIntent(context, WeatherWidget4x1.class, intent, view, R.id.tv_humidity);


        Intent intent2 = new Intent(context, MainActivity.class);
        intent2.setAction("widget.main");
        intent2.putExtra("from_widget_in", true);
        if(weatherData != null){
            intent2.putExtra("cityid", weatherData.getCityId());
        }
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickIntent(context, WeatherWidget4x1.class, intent2, view, R.id.tv_none);


        Intent intent3 = new Intent(context, AlertActivity.class);
        intent3.setAction("widget.main");
        if(weatherData != null){
            intent3.putExtra("cityid", weatherData.getCityId());
        }
        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setClickIntent(context, WeatherWidget4x1.class, intent3, view, R.id.iv_alert);


        setBroadcastClick(context, WeatherWidget4x1.class, "com.miredor.weather.widget.WeatherWidget4x1.refresh",
                view, R.id.loading);
        setBroadcastClick(context, WeatherWidget4x1.class, "com.miredor.weather.WeatherWidget4x1.update.default.city",
                view, R.id.iv_next);
    }

    /**
     * The refreshing branch skips applyIcon and fillWeatherData, so the layout's default text
     * shows until the load finishes and redraws.
     */
    private void refreshViews(RemoteViews views, Context context) {
        if(refreshRequested){
            refreshRequested = false;
            this.showRefreshing(views, context);
        }else if(!refreshRequested){
            applyIcon(views, context);

            fillWeatherData(views, context);

            RemoteViews sub = new RemoteViews(context.getPackageName(), R.layout.weatherwidget4x1sub);
            // The loading container is cleared before the child layout is added, so repeated
            // rebuilds don't stack children on the host's live view.
            views.removeAllViews(R.id.loading);

            if(iconStyle == 4 || iconStyle == 5){
                sub.setImageViewResource(R.id.iv_refresh, R.drawable.refresh_w);
            }else{
                sub.setImageViewResource(R.id.iv_refresh, R.drawable.refresh);
            }

            views.addView(R.id.loading, sub);
        }
    }

    private void showRefreshing(RemoteViews views, Context context){
        // A second child layout marks the refreshing state. The toast is shown and the load starts
        // right after the swap.
        RemoteViews sub = new RemoteViews(context.getPackageName(), R.layout.weatherwidget4x1sub2);
        views.removeAllViews(R.id.loading);

        if(iconStyle == 4 || iconStyle == 5){
            sub.setImageViewResource(R.id.iv_refresh, R.drawable.refresh_w);
        }else{
            sub.setImageViewResource(R.id.iv_refresh, R.drawable.refresh);
        }
        views.addView(R.id.loading, sub);
        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
        loadWeather(context);
    }

    /**
     * Runs WeatherRefreshTask with the city id and the cache flag. A failure or an unsuccessful
     * result shows the error toast. Every outcome ends in updateAllWidgets, whose fillWeatherData
     * reloads weatherData from CityWeatherManager.
     */
    private void fetchWeather(Context context,  String cityid, boolean cache){
        new WeatherRefreshTask(context, new WeatherRefreshTask.WeatherRefreshListener() {
            @Override
            public void onFailure() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.widget_request_error), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onComplete(Boolean isSuccess, WeatherInfo2 weatherInfo) {
                if(isSuccess){
                    weatherData = weatherInfo;
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.widget_request_error), Toast.LENGTH_LONG).show();
                }
                updateAllWidgets(context);
            }
        }).execute(cityid, cache);
    }

    private void loadWeather(final Context context){
        // A missing city is redrawn at once, which shows the placeholder. A pending city is
        // located first, and any other city is fetched with the cache flag false.
        weatherData = CityWeatherManager.getCurrentCity(context);
        if(weatherData != null){
            // A pending city is located first; the handler then fetches its weather
            if(weatherData.getPending()){
                weatherHandler = new WeatherHandler(context);
                LocationHelper locationHelper = new LocationHelper(context, weatherHandler);
                locationHelper.startLocation(context);
            }else{
                fetchWeather(context, weatherData.getCityId(), false);
            }
        }else{
            updateAllWidgets(context);
        }
    }

    /**
     * Holds the context weakly. Message 3 fetches the given city id. Message 1 first registers the
     * located city as a pending entry through addLocationCity. Any other code fetches with an
     * empty id. All three fetch with the cache flag true, and nothing happens once the context is
     * gone.
     */
    public class WeatherHandler extends Handler {
        private WeakReference<Context> contextRef;
        public WeatherHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if(this.contextRef.get() != null){
                String cityid = "";
                if(msg.what == 3){
                    cityid = msg.getData().getString("cityid");
                }else if(msg.what == 1){
                    String cityName = msg.getData().getString("city");
                    cityid  = msg.getData().getString("cityid");
                    WeatherInfo2 weatherInfo = new WeatherInfo2();
                    weatherInfo.setCityName(cityName);
                    weatherInfo.setCityId(cityid);
                    weatherInfo.setCurrentDateTime(System.currentTimeMillis());
                    weatherInfo.setPending(true);
                    CityWeatherManager.addLocationCity(contextRef.get(), weatherInfo);
                }
                fetchWeather(contextRef.get(), cityid, true);
            }
        }
    }

    /**
     * Builds fresh views for each id and pushes them only when both the manager and the views are
     * non-null.
     */
    public void updateWidget(Context context, AppWidgetManager gm,
                             int id) {
        RemoteViews rv = buildViews(context);
        if (gm != null && rv != null) {
            gm.updateAppWidget(id, rv);
        }
    }

    /**
     * Returns true only when at least one instance was redrawn. Any exception is logged and
     * yields false.
     */
    public boolean updateAllWidgets(Context ctxt) {
        if (ctxt == null) {
            return (false);
        }

        try {
            boolean updated = false;
            // Built from the package name, so it names this class only while the package is
            // com.miredor.weather.
            ComponentName comp = new ComponentName(ctxt, ctxt.getPackageName() + ".widget.WeatherWidget4x1");
            AppWidgetManager mgr = AppWidgetManager.getInstance(ctxt);

            if (mgr == null) {
                return (false);
            }

            int[] appWidgetIds = mgr.getAppWidgetIds(comp);

            if (appWidgetIds != null) {
                int cnt = appWidgetIds.length;

                for (int appWidgetId : appWidgetIds) {
                    updateWidget(ctxt, mgr, appWidgetId);
                }

                // An empty id array leaves this false, so the result is true only when at least
                // one instance was redrawn.
                updated = (cnt > 0);
            }

            return (updated);
        } catch (Exception e) {
            Log.e("WeatherWidget4x1", "Failed to update widgets", e);
        }

        return (false);
    }

    /**
     * called when the last widget instance is removed from the home screen
     */
    @Override
    public void onDisabled(Context context) {
        // Storing -1 sends later style lookups to the default branches, and the presence flag is
        // cleared.
        WidgetPrefs weatherApi = new WidgetPrefs(context);
        weatherApi.setWeatherWidget4x1Bg(-1);
        weatherApi.setHasWidget4x1(false);
    }

    @Override
    public void onEnabled(Context context) {
        // Enables the app's widget receiver component without killing the app and marks the widget
        // as present.
        StatService.onEvent(context, "添加widget4x1", "添加widget4x1");
        PackageManager pkgmanager = context.getPackageManager();
        ComponentName componentName = new ComponentName("com.miredor.weather", "com.miredor.weather.receiver.WidgetReceiver");
        pkgmanager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        WidgetPrefs weatherApi = new WidgetPrefs(context);
        weatherApi.setHasWidget4x1(true);
    }

    @Override
    public void onReceive(Context ctxt, Intent intent) {
        // The flags are reset for each broadcast. The redraw happens before super.onReceive, so
        // standard widget broadcasts are redrawn here and then passed on to callbacks such as
        // onUpdate.
        defaultCityUpdated = false;
        if (intent.getAction().equals("com.miredor.weather.widget.WeatherWidget4x1.refresh")) {
            this.refreshRequested = true;
            StatService.onEvent(ctxt, "widget4x1点击刷新", "widget4x1点击刷新");
        } else if(intent.getAction().equals("com.miredor.weather.WeatherWidget4x1.update.default.city")){
            this.refreshRequested = false;
            this.defaultCityUpdated = true;
            // The city switch happens without a redraw, because defaultCityUpdated skips
            // updateAllWidgets below.
            CityWeatherManager.switchToNextCity(ctxt);
        }else{
            this.refreshRequested = false;
        }
        if(!defaultCityUpdated){
            updateAllWidgets(ctxt);
        }
        super.onReceive(ctxt, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager gm, int[] appWidgetIds) {
        // One set of views is built once and applied to every id passed in.
        RemoteViews views = buildViews(context);
        gm.updateAppWidget(appWidgetIds, views);
        super.onUpdate(context, gm, appWidgetIds);
    }
}
