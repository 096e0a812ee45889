/*
 * Drives a 4x2 home-screen weather widget. Each build reads the stored theme, fills a RemoteViews
 * from the widget4x2 layout, attaches click intents and pushes the result to AppWidgetManager.
 * Broadcasts enter through onReceive, which marks a manual refresh, switches to the next stored
 * city, or redraws every instance through updateAllWidgets. A manual refresh makes the next build
 * show a loading view and call refresh. That step either resolves a location through
 * LocationHelper and UpdateHandler or calls fetchWeather directly, and the fetch callback redraws
 * all widgets again. The fields cityWeather, themeMode, textColor and refreshPending carry state
 * between these steps inside one provider instance.
 */
package com.miredor.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.miredor.weather.R;

import com.baidu.mobstat.StatService;
import com.miredor.weather.AlertActivity;
import com.miredor.weather.MainActivity;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.LocationHelper;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherRefreshTask;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.TimeWindowUtils;
import com.miredor.weather.utils.WeatherIconUtils;

import dates.DateUtils;
import app.prefs.WidgetPrefs;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

public class WeatherWidget4x2 extends AppWidgetProvider {

    /**
     * City data for the current build. It is loaded by bindWeatherData and refresh and replaced in
     * fetchWeather's onResult. bindClickIntents reads it to add the cityid extra, so it must be
     * loaded before the intents are built.
     */
    private WeatherInfo2 cityWeather = null;
    /**
     * Set only by onReceive for the refresh action. updateViews consumes it once, so in a pass
     * over several widget ids only the first widget built shows the loading view and starts a
     * refresh.
     */
    private boolean refreshPending = false;
    /**
     * Background choice read from WidgetPrefs. 3 and 4 show no background image, 4 and 5 select
     * dark text and the alternate refresh icon, and any other value, including the -1 written by
     * onDisabled, falls through to the defaults.
     */
    private int themeMode = 0;
    /**
     * True only while handling the switch-city action. It stops onReceive from redrawing right
     * away.
     */
    boolean cityUpdated = false;
    private WidgetPrefs settings;
    /**
     * Created by refresh only when the stored city is still waiting for a location. It receives
     * LocationHelper's results.
     */
    UpdateHandler handler;
    /**
     * Derived from themeMode in applyWeatherIcon. bindWeatherData applies it to every text view
     * and divider, so applyWeatherIcon must run first.
     */
    int textColor;

    // ==================== 私有方法 ====================

    private void applyWeatherIcon(RemoteViews rv, Context context) {
        // Re-reads the theme here so that the background and text colour follow the latest
        // preference even when buildViews read it earlier. Example: a value of 2 gives bg40b with
        // light text, and 5 gives the blue background with dark text.
        settings = new WidgetPrefs(context);
        themeMode = settings.getWeatherWidget4x2Bg();
        if (themeMode != 3 && themeMode != 4) {
            if (themeMode == 2) {
                rv.setImageViewResource(R.id.background, R.drawable.bg40b);
            } else if (themeMode == 1 || themeMode == 5) {
                rv.setImageViewResource(R.id.background, R.drawable.climpse_widget_background_blue_);
            } else {
                rv.setImageViewResource(R.id.background, R.drawable.bg20b);
            }
        } else {
            // Themes 3 and 4 pass resource id 0, which leaves the background ImageView without a
            // drawable.
            rv.setImageViewResource(R.id.background, 0);
        }
        textColor = getTextColor(context);
    }

    /**
     * Fills the data views from the current city, or switches to the empty state and returns when
     * no city is stored. The order is colours first, then current conditions, AQI, location marker
     * and the forecast rows, and finally the container visibility.
     */
    private void bindWeatherData(RemoteViews rv, Context context) {
        cityWeather = CityWeatherManager.getCurrentCity(context);
        if (cityWeather == null) {
            rv.setViewVisibility(R.id.empty_view, View.VISIBLE);
            rv.setViewVisibility(R.id.weather_container, View.GONE);
            rv.setViewVisibility(R.id.refresh_layout, View.GONE);
            return;
        }

        rv.setTextColor(R.id.now_temp, textColor);
        rv.setTextColor(R.id.wind_tv, textColor);
        rv.setTextColor(R.id.now_weather, textColor);
        rv.setTextColor(R.id.now_temp_f, textColor);
        rv.setTextColor(R.id.wind_speed_tv, textColor);
        rv.setTextColor(R.id.tips, textColor);
        rv.setTextColor(R.id.update_time, textColor);
        rv.setTextColor(R.id.now_city, textColor);
        rv.setTextColor(R.id.currentdate, textColor);
        rv.setInt(R.id.line, "setBackgroundColor", textColor);
        rv.setInt(R.id.line1, "setBackgroundColor", textColor);
        rv.setInt(R.id.line3, "setBackgroundColor", textColor);
        rv.setTextColor(R.id.tomorrow_label, textColor);
        rv.setTextColor(R.id.tomorrow_weather, textColor);
        rv.setTextColor(R.id.tomorrow_temp, textColor);
        rv.setTextColor(R.id.tomorrow_wind, textColor);
        rv.setTextColor(R.id.next_label, textColor);
        rv.setTextColor(R.id.next_weather, textColor);
        rv.setTextColor(R.id.next_temp, textColor);
        rv.setTextColor(R.id.next_wind, textColor);
        // The alert icon is hidden on every bind, and nothing in this method shows it again.
        rv.setViewVisibility(R.id.alerticon, View.GONE);

        if (cityWeather == null || StringUtils.isEmpty(cityWeather.getCityName())) {
            return;
        }

        WeatherInfo info = cityWeather.getCurrentConditionsData();
        List<ForecastDay> forecasts = cityWeather.getForecastConditions();

        if (info != null) {
            rv.setTextViewText(R.id.now_temp, info.getTemperature());
            rv.setTextViewText(R.id.now_weather, info.getWeather());
            rv.setTextViewText(R.id.now_temp_f,
                context.getResources().getString(R.string.w_menshidu)
                + info.getHumidity() + "%");
            rv.setTextViewText(R.id.wind_speed_tv,
                info.getWindDirection() + info.getWindPower()
                + context.getResources().getString(R.string.w_fengli));

            // Tips containing the marker text are replaced with a fixed snow or rain message,
            // chosen by whether the tip mentions snow or rain. Any other non-empty tip is shown as
            // is.
            if (!StringUtils.isEmpty(info.getTips())) {
                if (info.getTips().contains("彩云")) {
                    if (info.getTips().contains("雪")) {
                        rv.setTextViewText(R.id.tips,
                            "未来两个小时不会下雪，放心出门吧");
                    } else if (info.getTips().contains("雨")) {
                        rv.setTextViewText(R.id.tips,
                            "未来两个小时不会下雨，放心出门吧");
                    }
                } else {
                    rv.setTextViewText(R.id.tips, info.getTips());
                }
            }

            // When the tip is empty or is one of the generic messages, the first hourly entry's
            // description replaces whatever the tips view got above. This only happens if that
            // entry exists and has text.
            if ((StringUtils.isEmpty(info.getTips())
                || info.getTips().contains("未来两小时不会")
                || info.getTips().contains("彩云"))
                && cityWeather.getHourly() != null
                && cityWeather.getHourly().size() > 0) {
                WeatherInfo2.HourlyForecast hourlyForecast =
                    cityWeather.getHourly().get(0);
                if (hourlyForecast != null
                    && !StringUtils.isEmpty(hourlyForecast.getDescription())) {
                    rv.setTextViewText(R.id.tips,
                        hourlyForecast.getDescription());
                }
            }

            String updateTime = info.getUpdateTime();
            if (!StringUtils.isEmpty(updateTime)) {
                Calendar calendar = Calendar.getInstance();
                // updateTime holds seconds, so it is scaled to milliseconds. The hour and minute
                // are taken in the device's default time zone. A non-numeric string makes
                // Long.valueOf throw NumberFormatException out of this method.
                calendar.setTimeInMillis(Long.valueOf(updateTime) * 1000L);
                rv.setTextViewText(R.id.update_time,
                    "更新 " + WeatherTimeUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
                    + ":" + WeatherTimeUtils.padTwoDigits(calendar.get(Calendar.MINUTE)));
            }
        }

        rv.setTextViewText(R.id.now_city, cityWeather.getCityName());

        if (info != null && !StringUtils.isEmpty(info.getValue())) {
            // info.getValue() is treated as an integer AQI. 0 clears both the label and its
            // background, and any other number gets a description and a background drawable from
            // WeatherIconUtils. A non-numeric value throws out of the bind.
            int aqi = Integer.parseInt(info.getValue());
            if (aqi == 0) {
                rv.setTextViewText(R.id.now_wind_level, "");
                rv.setInt(R.id.now_wind_level, "setBackgroundColor", 0);
            } else {
                rv.setTextViewText(R.id.now_wind_level,
                    WeatherIconUtils.getAqiDescription(context, aqi));
                rv.setInt(R.id.now_wind_level, "setBackgroundResource",
                    WeatherIconUtils.getAqiIconRes(aqi));
            }
        }

        // A pending city is one whose location lookup has not finished. It is marked by showing
        // locationImage, whose drawable is set by theme further down.
        if (cityWeather.getPending()) {
            rv.setViewVisibility(R.id.locationImage, View.VISIBLE);
        } else {
            rv.setViewVisibility(R.id.locationImage, View.GONE);
        }

        // Today, tomorrow and day-after forecast
        if (forecasts != null) {
            // Each entry's date must be at least three dash-separated numbers: year, month, day.
            // Entries without a dash or with fewer parts are skipped.
            for (int i = 0; i < forecasts.size(); i++) {
                ForecastDay day = forecasts.get(i);
                String fdate = day.getDate();
                if (StringUtils.isEmpty(fdate) || !fdate.contains("-")) {
                    continue;
                }
                String[] strings = fdate.split("-");
                if (strings.length <= 2) {
                    continue;
                }
                Calendar forecastCal = Calendar.getInstance();
                forecastCal.set(Calendar.YEAR, Integer.parseInt(strings[0]));
                // Calendar months start at 0, so a month field of 3 is stored as 2.
                forecastCal.set(Calendar.MONTH, Integer.parseInt(strings[1]) - 1);
                forecastCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strings[2]));
                // forecastCal keeps the current time of day and only changes year, month and day.
                // The branches below treat td values of 0, 1 and 2 as today, tomorrow and the day
                // after, matching the labels they set. Other values are ignored.
                int td = DateUtils.daysBetween(Calendar.getInstance(), forecastCal);

                if (td == 0) {
                    // Today's entry only fills the date line with the day and night temperatures,
                    // for example 25 and 18 give 25/18℃.
                    rv.setTextViewText(R.id.currentdate,
                        day.getTempDay() + "/" + day.getTempNight() + "℃");
                } else if (td == 1) {
                    // The day image code must be a numeric string. Integer.valueOf throws on
                    // anything else.
                    int dayIcon = Integer.valueOf(day.getImageDay());
                    String conditionDay = day.getConditionDay();
                    String windText = day.getWindDirectionDay() + day.getWindPowerDay();
                    if (themeMode == 4) {
                        rv.setInt(R.id.next_icon, "setBackgroundResource",
                            WeatherIconMapper.getDayIconRes(dayIcon));
                    } else {
                        rv.setInt(R.id.next_icon, "setBackgroundResource",
                            WeatherIconMapper.getDayIconRes(dayIcon));
                    }
                    rv.setTextViewText(R.id.tomorrow_label,
                        context.getResources().getString(R.string.w_tomorrow));
                    rv.setTextViewText(R.id.tomorrow_weather, conditionDay);
                    rv.setTextViewText(R.id.tomorrow_temp,
                        day.getTempDay() + "/" + day.getTempNight() + "℃");
                    rv.setTextViewText(R.id.tomorrow_wind, windText);
                } else if (td == 2) {
                    TimeWindowUtils.isNowAllowed(day.getSunrise(), day.getSunset());
                    int dayIcon = Integer.valueOf(day.getImageDay());
                    String conditionDay = day.getConditionDay();
                    String windText = day.getWindDirectionDay() + day.getWindPowerDay();
                    if (themeMode == 4) {
                        rv.setInt(R.id.tomorrow_icon, "setBackgroundResource",
                            WeatherIconMapper.getDayIconRes(dayIcon));
                    } else {
                        rv.setInt(R.id.tomorrow_icon, "setBackgroundResource",
                            WeatherIconMapper.getDayIconRes(dayIcon));
                    }
                    rv.setTextViewText(R.id.next_label,
                        context.getResources().getString(R.string.weather_after_day));
                    rv.setTextViewText(R.id.next_weather, conditionDay);
                    rv.setTextViewText(R.id.next_temp,
                        day.getTempDay() + "/" + day.getTempNight() + "℃");
                    rv.setTextViewText(R.id.next_wind, windText);
                    // Stops at the first day-after entry, so any later entries in the list are
                    // never examined.
                    break;
                }
            }
        }

        // The location marker drawable follows the theme whether or not the marker is visible.
        if (themeMode == 4 || themeMode == 5) {
            rv.setImageViewResource(R.id.locationImage, R.drawable.locate_no);
        } else {
            rv.setImageViewResource(R.id.locationImage, R.drawable.location_yellow_circle_background);
        }

        // Reaching this point switches the widget from the empty state to the data state.
        rv.setViewVisibility(R.id.weather_container, View.VISIBLE);
        rv.setViewVisibility(R.id.refresh_layout, View.VISIBLE);
        rv.setViewVisibility(R.id.empty_view, View.GONE);
    }

    /**
     * Records that a 4x2 widget exists, reads the theme, and builds the layout. updateViews runs
     * before bindClickIntents because the click intents need the cityWeather that the update step
     * loads.
     */
    private RemoteViews buildViews(Context context) {
        WidgetPrefs prefs4x2 = new WidgetPrefs(context);
        // Also sets the flag that onEnabled sets, so the flag is restored on every build even if
        // it was cleared.
        prefs4x2.setHasWidget4x2(true);
        themeMode = prefs4x2.getWeatherWidget4x2Bg();
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget4x2);
        updateViews(rv, context);
        bindClickIntents(rv, context);
        return rv;
    }

    /**
     * Uses request code 0 with FLAG_UPDATE_CURRENT. PendingIntents whose intents differ only in
     * extras are shared, and the latest extras replace the earlier ones. Each call also pushes the
     * views bound so far to every instance of this provider.
     */
    private void setActivityClick(Context context, Class<?> cls, Intent intent,
                                  RemoteViews rv, int id) {
        ComponentName componentName = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(id, pendingIntent);
        appWidgetManager.updateAppWidget(componentName, rv);
    }

    /**
     * Sends an explicit broadcast back to this provider carrying the given action. onReceive tells
     * the refresh and switch-city clicks apart by that action, so the two PendingIntents stay
     * distinct.
     */
    private static void setBroadcastClick(Context context, Class<?> cls, String action,
                                          RemoteViews rv, int id) {
        Intent intentClick = new Intent();
        intentClick.setComponent(new ComponentName(context, cls));
        intentClick.setAction(action);
        PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, 0, intentClick, 0);
        rv.setOnClickPendingIntent(id, pendingIntentClick);
    }

    /**
     * Dark text for themes 4 and 5, light text for every other value.
     */
    private int getTextColor(Context context) {
        if (themeMode == 4 || themeMode == 5) {
            return context.getResources().getColor(R.color.widget_text_dark);
        }
        return context.getResources().getColor(R.color.widget_text_light);
    }

    /**
     * Starts a WeatherRefreshTask for the given city id. isManual is true when called from
     * UpdateHandler and false when called from refresh. Both callbacks end in updateAllWidgets.
     * That redraw reloads cityWeather from CityWeatherManager unless a refresh is still pending,
     * so the value stored in onResult only survives in the pending case.
     */
    private void fetchWeather(final Context mContext, String cityid, boolean isManual) {
        WeatherRefreshTask task = new WeatherRefreshTask(mContext,
            new WeatherRefreshTask.WeatherRefreshListener() {
            @Override
            public void onFailure() {
                updateAllWidgets(mContext);
                Toast.makeText(mContext, mContext.getResources().getString(R.string.w_getweatherfail),
                    Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResult(Boolean currentLocationCity, WeatherInfo2 weather) {
                // A result that is not for the current location city is not stored and only
                // produces the failure toast.
                if (currentLocationCity) {
                    cityWeather = weather;
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.w_getweatherfail),
                        Toast.LENGTH_LONG).show();
                }
                updateAllWidgets(mContext);
            }
        });
        task.execute(cityid, isManual);
    }

    /**
     * Tapping the data area or the empty view opens MainActivity, and tapping the alert icon opens
     * AlertActivity. These intents carry the city id when a city is loaded. The refresh area and
     * the locations view send broadcasts back to this provider instead.
     */
    private void bindClickIntents(RemoteViews rv, Context context) {
        Intent intentClick = new Intent(context, MainActivity.class);
        intentClick.setAction("widget.main");
        intentClick.putExtra("from_widget_in", true);
        if (cityWeather != null) {
            intentClick.putExtra("cityid", cityWeather.getCityId());
        }
        intentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherWidget4x2.class, intentClick, rv, R.id.now_layout);
        setActivityClick(context, WeatherWidget4x2.class, intentClick, rv, R.id.wind_speed_tv);
        setActivityClick(context, WeatherWidget4x2.class, intentClick, rv, R.id.now_temp_f);
        setActivityClick(context, WeatherWidget4x2.class, intentClick, rv, R.id.tips);
        setActivityClick(context, WeatherWidget4x2.class, intentClick, rv, R.id.main_layout);

        Intent intentClickDay = new Intent(context, MainActivity.class);
        intentClickDay.setAction("widget.main");
        intentClickDay.putExtra("from_widget_in", true);
        if (cityWeather != null) {
            intentClickDay.putExtra("cityid", cityWeather.getCityId());
        }
        intentClickDay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherWidget4x2.class, intentClickDay, rv, R.id.empty_view);

        Intent mIntent3 = new Intent(context, AlertActivity.class);
        mIntent3.setAction("widget.main");
        if (cityWeather != null) {
            mIntent3.putExtra("cityid", cityWeather.getCityId());
        }
        mIntent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        setActivityClick(context, WeatherWidget4x2.class, mIntent3, rv, R.id.alerticon);

        setBroadcastClick(context, WeatherWidget4x2.class,
            "com.miredor.weather.widget.WeatherWidget4x2.refresh", rv, R.id.refresh_layout);
        setBroadcastClick(context, WeatherWidget4x2.class,
            "com.miredor.weather.WeatherWidget4x2.update.default.city", rv, R.id.locations);
    }

    /**
     * Replaces the refresh area's content with the refreshing layout. removeAllViews first keeps a
     * single child there. It then shows a toast and starts refresh right away, while the widget is
     * still being built.
     */
    private void showLoading(RemoteViews rv, Context context) {
        RemoteViews loadingView = new RemoteViews(context.getPackageName(), R.layout.layout_widget_refreshing_2);
        rv.removeAllViews(R.id.refresh_layout);
        if (themeMode == 4 || themeMode == 5) {
            loadingView.setImageViewResource(R.id.refreshingImageView, R.drawable.refreshing);
        } else {
            loadingView.setImageViewResource(R.id.refreshingImageView, R.drawable.location_no);
        }
        rv.addView(R.id.refresh_layout, loadingView);
        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
        refresh(context);
    }

    /**
     * Chooses between the loading path and the normal bind. The flag is cleared before showLoading
     * because refresh can call updateAllWidgets again when no city is stored, and a flag still set
     * at that point would start the loading path again on every rebuild.
     */
    private void updateViews(RemoteViews rv, Context context) {
        if (refreshPending) {
            refreshPending = false;
            showLoading(rv, context);
        } else if (!refreshPending) {
            applyWeatherIcon(rv, context);
            bindWeatherData(rv, context);

            // After a normal bind, the refresh area gets the idle layout, whose icon follows the
            // theme in the same way as the loading view.
            RemoteViews locationView = new RemoteViews(context.getPackageName(), R.layout.layout_widget_refreshing);
            rv.removeAllViews(R.id.refresh_layout);
            if (themeMode == 4 || themeMode == 5) {
                locationView.setImageViewResource(R.id.refreshingImageView, R.drawable.refreshing);
            } else {
                locationView.setImageViewResource(R.id.refreshingImageView, R.drawable.location_no);
            }
            rv.addView(R.id.refresh_layout, locationView);
        }
    }

    /**
     * Reloads the current city. A pending city first gets a location lookup whose result reaches
     * UpdateHandler. A known city is fetched by its id, and with no city the widgets are only
     * redrawn.
     */
    private void refresh(Context context2) {
        cityWeather = CityWeatherManager.getCurrentCity(context2);
        if (cityWeather != null) {
            if (cityWeather.getPending()) {
                handler = new UpdateHandler(context2);
                LocationHelper locationHelper = new LocationHelper(context2, handler);
                locationHelper.startLocation(context2);
            } else {
                fetchWeather(context2, cityWeather.getCityId(), false);
            }
        } else {
            updateAllWidgets(context2);
        }
    }

    // Inner class UpdateHandler
    public class UpdateHandler extends Handler {

        /**
         * Holds the context weakly so that the pending handler does not keep it alive. Messages
         * that arrive after it has been collected are dropped.
         */
        private WeakReference<Context> mContext;

        public UpdateHandler(Context context) {
            mContext = new WeakReference<>(context);
        }

        /**
         * Message code 3 carries only a city id. Code 1 carries a city name and id and registers a
         * new pending location city before fetching. Any other code fetches with an empty id.
         * Every message that gets past the context check leads to a manual fetch.
         */
        @Override
        public void handleMessage(Message msg) {
            if (mContext.get() == null)
                return;

            String cityid = "";

            if (msg.what == 3) {
                Bundle mBundle = msg.getData();
                cityid = mBundle.getString("cityid");
            }

            if (msg.what == 1) {
                Bundle mBundle = msg.getData();
                String city = mBundle.getString("city");
                cityid = mBundle.getString("cityid");
                WeatherInfo2 city2 = new WeatherInfo2();
                city2.setCityName(city);
                city2.setCityId(cityid);
                city2.setCurrentDateTime(System.currentTimeMillis());
                city2.setPending(Boolean.TRUE);
                CityWeatherManager.addLocationCity(mContext.get(), city2);
            }

            fetchWeather(mContext.get(), cityid, true);
        }
    }

    // ==================== 公开方法 ====================

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // Builds a fresh RemoteViews for this one id. buildViews may also start a refresh as a
        // side effect.
        RemoteViews rv = buildViews(context);
        if (appWidgetManager != null && rv != null) {
            appWidgetManager.updateAppWidget(widgetId, rv);
        }
    }

    /**
     * Redraws every placed instance of this widget. It returns true only when at least one id was
     * found and no exception occurred. A null context, a missing manager, a null id array, an
     * empty array or an exception all give false, and exceptions are logged.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) {
            return false;
        }

        try {
            // This name matches this class only when the package name is com.miredor.weather.
            ComponentName thisWidget = new ComponentName(context, context.getPackageName() + ".widget.WeatherWidget4x2");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return false;
            }

            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            if (allWidgetIds == null) {
                return false;
            }

            for (int widgetId : allWidgetIds) {
                updateWidget(context, appWidgetManager, widgetId);
            }

            return allWidgetIds.length > 0;
        } catch (Exception e) {
            Log.e("WeatherWidget4x2", "Failed to update widgets", e);
        }

        return false;
    }

    @Override
    public void onDisabled(Context context) {
        // Sets WidgetReceiver to enabled even though the last widget is being removed, the same
        // setting onEnabled applies.
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName("com.miredor.weather", "com.miredor.weather.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        WidgetPrefs prefs4x2 = new WidgetPrefs(context);
        // Resets the theme to -1, which later builds treat as the default background with light
        // text, and clears the presence flag.
        prefs4x2.setWeatherWidget4x2Bg(-1);
        prefs4x2.setHasWidget4x2(false);
    }

    @Override
    public void onEnabled(Context context) {
        // Records an analytics event, enables WidgetReceiver and sets the presence flag when the
        // first instance is placed.
        StatService.onEvent(context, "添加widget4x2", "添加widget4x2");
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName("com.miredor.weather", "com.miredor.weather.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        new WidgetPrefs(context).setHasWidget4x2(true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cleared at the start of each broadcast so that only the switch-city action skips the
        // redraw below.
        cityUpdated = false;
        if (intent.getAction().equals("com.miredor.weather.widget.WeatherWidget4x2.refresh")) {
            refreshPending = true;
            StatService.onEvent(context, "widget4x2点击刷新", "widget4x2点击刷新");
        } else if (intent.getAction().equals("com.miredor.weather.WeatherWidget4x2.update.default.city")) {
            refreshPending = false;
            cityUpdated = true;
            // Moves the stored current city on. No redraw happens here, so the widget shows the
            // new city only when a later broadcast triggers an update.
            CityWeatherManager.switchToNextCity(context);
        } else {
            refreshPending = false;
        }

        // For the standard widget update broadcast this redraws every instance, and
        // super.onReceive then calls onUpdate, which builds the views once more.
        if (!cityUpdated) {
            updateAllWidgets(context);
        }
        super.onReceive(context, intent);
    }

    /**
     * Builds one RemoteViews and applies it to every id in the batch, so all instances show the
     * same content.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews rv = buildViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, rv);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
