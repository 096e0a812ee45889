/*
 * Draws a 4x2 home-screen widget that shows two cities' weather side by side and reacts to taps on
 * it. Every redraw runs through updateAllWidgets, then updateWidget, buildViews and updateViews.
 * updateViews either shows a loading overlay and starts a data refresh, or applies the theme and
 * fills both city panels from CityWeatherManager. onReceive sets refreshPending before the redraw,
 * so a refresh tap takes the loading branch and later taps take the normal one. Refresh results
 * come back through WeatherRefreshTask callbacks or, for a location-based city, through
 * CityHandler, and both end in another updateAllWidgets.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.miredor.weather.utils.WeatherIconUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import dates.DateUtils;
import app.prefs.WeatherPrefs;
import app.prefs.WidgetPrefs;

public class WeatherTwoCityWidget4x2 extends AppWidgetProvider {

    /**
     * First (current) city; reloaded by fillWeatherViews and refreshData on each pass and read by
     * bindClickIntents for the main tap's city id.
     */
    private WeatherInfo2 defaultCity=null;
    /**
     * Second city shown on the right; when null, bindClickIntents sets no click targets for its
     * panel.
     */
    private WeatherInfo2 twoCity=null;
    /**
     * Set by onReceive for the refresh action and read once by updateViews, which clears it before
     * showing the loading overlay.
     */
    private boolean refreshPending = false;
    /**
     * Background style read from WidgetPrefs; 2 and 4 select the dark-on-light drawables and
     * colours, and 3 and 4 remove the background image.
     */
    private int styleType = 0;
    int textColor;
    private WidgetPrefs widgetPrefs;
    private WeatherPrefs cityStore;

    /**
     * Reloads the style from prefs on every call, then sets the root background and all text
     * colours to match it.
     */
    private void applyTheme(RemoteViews views, Context context) {
        widgetPrefs = new WidgetPrefs(context);
        styleType = widgetPrefs.getWeatherWidget4x2TwoCityBg();
        // Resource id 0 clears the image, so styles 3 and 4 draw with no background drawable.
        if (styleType == 3 || styleType == 4) {
            views.setImageViewResource(R.id.root_view, 0);
        } else if (styleType == 1 || styleType == 2) {
            views.setImageViewResource(R.id.root_view, R.drawable.widget_bg_4);
        } else {
            views.setImageViewResource(R.id.root_view, R.drawable.widget_bg_3);
        }
        // textColor must be set before applyTextColors, which reads the field rather than taking a
        // parameter.
        textColor = getTextColor(context);
        applyTextColors(views);
    }

    /**
     * Fills the left panel from the current city and the right panel from the second city, and
     * stores both in fields for bindClickIntents.
     */
    private void fillWeatherViews(RemoteViews views, Context context) {
        defaultCity = CityWeatherManager.getCurrentCity(context);
        // With no current city, both placeholders show (visibility 0 is View.VISIBLE), the refresh
        // overlay is hidden and the method returns early, so the second city, the location icon
        // and the alpha overlay are left untouched.
        if (defaultCity == null) {
            views.setViewVisibility(R.id.no_city, 0);
            views.setViewVisibility(R.id.no_city_ly, android.view.View.GONE);
            views.setViewVisibility(R.id.no_two_city, 0);
            views.setViewVisibility(R.id.two_city_ly, android.view.View.GONE);
            views.setViewVisibility(R.id.alpha, android.view.View.GONE);
            return;
        } else if (defaultCity != null && StringUtils.isEmpty(defaultCity.getCityName())) {
            views.setViewVisibility(R.id.no_city, 0);
            views.setViewVisibility(R.id.no_city_ly, android.view.View.GONE);
        } else {
            views.setViewVisibility(R.id.no_city, android.view.View.GONE);
            views.setViewVisibility(R.id.no_city_ly, android.view.View.VISIBLE);
            WeatherInfo weather = defaultCity.getCurrentConditionsData();
            List<ForecastDay> forecasts = defaultCity.getForecastConditions();
            views.setTextViewText(R.id.city_text, defaultCity.getCityName());
            if (weather != null) {
                views.setTextViewText(R.id.temp_text, weather.getTemperature());
                views.setTextViewText(R.id.wea_text, weather.getWeather());
                // The icon code is a string, so Integer.valueOf throws NumberFormatException if it
                // is not numeric.
                views.setInt(R.id.bg, "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(weather.getIcon())));
                // The value field is an AQI number; 0 clears both the label and its background,
                // and any other value gets a description and a matching icon from
                // WeatherIconUtils.
                if (!StringUtils.isEmpty(weather.getValue())) {
                    int aqi = Integer.parseInt(weather.getValue());
                    if (aqi == 0) {
                        views.setTextViewText(R.id.air_text, "");
                        views.setInt(R.id.air_text, "setBackgroundColor", 0);
                    } else {
                        views.setTextViewText(R.id.air_text, WeatherIconUtils.getAqiDescription(context, aqi));
                        views.setInt(R.id.air_text, "setBackgroundResource", WeatherIconUtils.getAqiIconRes(aqi));
                    }
                }
                String updateTime = weather.getUpdateTime();
                if (!StringUtils.isEmpty(updateTime)) {
                    Calendar calendar = Calendar.getInstance();
                    // The stored update time is in seconds, so it is multiplied by 1000 for
                    // Calendar; for example "1000" becomes 1,000,000 ms. Only hour and minute are
                    // shown.
                    calendar.setTimeInMillis(Long.parseLong(updateTime)*1000);
                    views.setTextViewText(R.id.update_time_text, "更新 " + WeatherTimeUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + WeatherTimeUtils.padTwoDigits(calendar.get(Calendar.MINUTE)));
                }
            }
            // A pending city is the location-based one, and only that city shows the location
            // icon.
            if (defaultCity.getPending()) {
                views.setViewVisibility(R.id.location, android.view.View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.location, android.view.View.GONE);
            }
            if (forecasts != null) {
                // Looks through the forecast list for today's and tomorrow's entries; entries for
                // other days leave the views unchanged.
                for (int i = 0; i < forecasts.size(); ++i) {
                    ForecastDay forecast = forecasts.get(i);
                    String date = forecast.getDate();
                    // Dates need at least three dash-separated parts in year-month-day order;
                    // anything else is skipped without error.
                    if (!StringUtils.isEmpty(date) && date.contains("-")) {
                        String[] parts = date.split("-");
                        if (parts.length > 2) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, Integer.parseInt(parts[0]));
                            // Calendar months count from zero, so a month part of "3" is stored as
                            // MONTH 2.
                            calendar.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
                            // 0 = today, 1 = tomorrow
                            int diff = DateUtils.daysBetween(Calendar.getInstance(), calendar);
                            if (diff == 0) {
                                views.setInt(R.id.bg_today, "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(forecast.getImageDay())));
                                views.setTextViewText(R.id.date_day, context.getResources().getString(R.string.today));
                                views.setTextViewText(R.id.temp_today, forecast.getTempNight() + "~" + forecast.getTempDay() + "℃");
                            } else if (diff == 1) {
                                views.setInt(R.id.bg_tomorrow, "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(forecast.getImageDay())));
                                views.setTextViewText(R.id.date_day_tow, context.getResources().getString(R.string.tomorrow));
                                views.setTextViewText(R.id.temp_tomorrow, forecast.getTempNight() + "~" + forecast.getTempDay() + "℃");
                                // Stops the scan once tomorrow is filled, assuming today appears
                                // before tomorrow in the list.
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The second city is chosen by CityWeatherManager using the first city's pending flag;
        // with no current city, false is passed.
        WeatherInfo2 cityinfo2 = CityWeatherManager.getDefaultCity(context, defaultCity != null ? defaultCity.getPending() : false);
        twoCity = cityinfo2;
        if (cityinfo2 == null || StringUtils.isEmpty(cityinfo2.getCityName())) {
			// Records the shown second city's id in WeatherPrefs, or an empty string when there is
			// none. cityStore is set up in buildViews, so this method must run after it.
			cityStore.setTwoCityWeather("");
            views.setViewVisibility(R.id.no_two_city, 0);
            views.setViewVisibility(R.id.two_city_ly, android.view.View.GONE);
        } else {
			cityStore.setTwoCityWeather(twoCity.getCityId());
            views.setViewVisibility(R.id.no_two_city, android.view.View.GONE);
            views.setViewVisibility(R.id.two_city_ly, android.view.View.VISIBLE);
            List<ForecastDay> forecasts = twoCity.getForecastConditions();
            views.setTextViewText(R.id.two_city_text, twoCity.getCityName());
            WeatherInfo weather = twoCity.getCurrentConditionsData();
            if (weather != null) {
                views.setTextViewText(R.id.two_temp_text, weather.getTemperature());
                views.setTextViewText(R.id.two_wea_text, weather.getWeather());
                views.setInt(R.id.two_bg, "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(weather.getIcon())));
                // Same AQI rule as the left panel: 0 clears the label, and other values get a
                // description and an icon.
                if (!StringUtils.isEmpty(weather.getValue())) {
                    int aqi = Integer.parseInt(weather.getValue());
                    if (aqi == 0) {
                        views.setTextViewText(R.id.two_air_text, "");
                        views.setInt(R.id.two_air_text, "setBackgroundColor", 0);
                    } else {
                        views.setTextViewText(R.id.two_air_text, WeatherIconUtils.getAqiDescription(context, aqi));
                        views.setInt(R.id.two_air_text, "setBackgroundResource", WeatherIconUtils.getAqiIconRes(aqi));
                    }
                }
            }
            // Same today and tomorrow scan as the left panel, writing to the two_ views; no
            // update-time label is shown for this city.
            if (forecasts != null) {
                for (int i = 0; i < forecasts.size(); ++i) {
                    ForecastDay day = forecasts.get(i);
                    String date = day.getDate();
                    if (!StringUtils.isEmpty(date) && date.contains("-")) {
                        String[] parts = date.split("-");
                        if (parts.length > 2) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, Integer.parseInt(parts[0]));
                            calendar.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
                            int diff = DateUtils.daysBetween(Calendar.getInstance(), calendar);
                            if (diff == 0) {
                                views.setInt(R.id.two_bg_today, "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(day.getImageDay())));
                                views.setTextViewText(R.id.two_date_day, context.getResources().getString(R.string.today));
                                views.setTextViewText(R.id.two_temp_today, day.getTempNight() + "~" + day.getTempDay() + "℃");
                            } else if (diff == 1) {
                                views.setInt(R.id.two_bg_tomorrow, "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(day.getImageDay())));
                                views.setTextViewText(R.id.two_date_day_tow, context.getResources().getString(R.string.tomorrow));
                                views.setTextViewText(R.id.two_temp_tomorrow, day.getTempNight() + "~" + day.getTempDay() + "℃");
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Picks the location icon drawable from the style after both panels are filled; this step
        // is skipped when the early return above fires.
        if (styleType == 2 || styleType == 4) {
            views.setImageViewResource(R.id.location, R.drawable.edit_w);
        } else {
            views.setImageViewResource(R.id.location, R.drawable.edit);
        }
        // Shows the refresh overlay that the no-city branch hides.
        views.setViewVisibility(R.id.alpha, android.view.View.VISIBLE);

    }

    /**
     * Builds a fresh RemoteViews for the two-city layout. Prefs are created lazily, and styleType
     * is read before updateViews so the loading branch, which skips applyTheme, still uses the
     * current style.
     */
    private RemoteViews buildViews(Context context) {
        if (widgetPrefs == null) {
            widgetPrefs = new WidgetPrefs(context);
        }
        styleType = widgetPrefs.getWeatherWidget4x2TwoCityBg();
		if (cityStore == null) {
			cityStore = new WeatherPrefs(context);
		}
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_two_city_4x2);
        // Content must be filled before the clicks are bound, because bindClickIntents reads
        // defaultCity and twoCity, which fillWeatherViews sets.
        updateViews(views, context);
        bindClickIntents(views, context);
        return views;
    }

    /**
     * Attaches an activity launch to one view and then pushes the partly built views to every
     * instance of the provider, so each call in bindClickIntents triggers its own updateAppWidget.
     */
    private void setActivityClick(Context context, Class<?> widgetClass, Intent intent, RemoteViews views, int resourceId) {
        ComponentName componentName = new ComponentName(context, widgetClass);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // All activity intents share request code 0. They stay distinct PendingIntents because
        // their actions differ, and FLAG_UPDATE_CURRENT replaces the extras so widgetCityId stays
        // current.
        views.setOnClickPendingIntent(resourceId, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetManager.updateAppWidget(componentName, views);
    }

    /**
     * Sends a broadcast back to this provider with the given action; the action strings here must
     * match the ones onReceive compares against.
     */
    private static void setBroadcastClick(Context context, Class<?> clickClass, String action, RemoteViews views, int resourceId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, clickClass));
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        views.setOnClickPendingIntent(resourceId, PendingIntent.getBroadcast(context, 0, intent, 0));
    }

    private int getTextColor(Context context) {
        // Styles 2 and 4 use the widgetBlack2 colour and all others use tline, the same split as
        // the drawables in applyTextColors and showLoading.
        return (styleType == 2 || styleType == 4) ? context.getResources().getColor(R.color.widgetBlack2) : context.getResources().getColor(R.color.tline);
    }

    /**
     * Applies the one textColor to every label of both panels, then sets the AQI badge backgrounds
     * and the dividers for the style.
     */
    public void applyTextColors(RemoteViews views) {
        views.setTextColor(R.id.temp_text, textColor);
        views.setTextColor(R.id.text_today, textColor);
        views.setTextColor(R.id.wea_text, textColor);
        views.setTextColor(R.id.city_text, textColor);
        views.setTextColor(R.id.update_time_text, textColor);
        views.setTextColor(R.id.date_day, textColor);
        views.setTextColor(R.id.temp_today, textColor);
        views.setTextColor(R.id.date_day_tow, textColor);
        views.setTextColor(R.id.temp_tomorrow, textColor);
        views.setTextColor(R.id.add_city_text, textColor);
        views.setTextColor(R.id.two_temp_text, textColor);
        views.setTextColor(R.id.text_tow, textColor);
        views.setTextColor(R.id.two_wea_text, textColor);
        views.setTextColor(R.id.two_city_text, textColor);
        views.setTextColor(R.id.two_date_day, textColor);
        views.setTextColor(R.id.two_temp_today, textColor);
        views.setTextColor(R.id.two_date_day_tow, textColor);
        views.setTextColor(R.id.two_temp_tomorrow, textColor);
        views.setTextColor(R.id.two_add_city_text, textColor);

        if (styleType == 2 || styleType == 4) {
            views.setInt(R.id.home_aqi_ly, "setBackgroundResource", R.drawable.city_aqi_bg_w);
            views.setInt(R.id.home_aqi_two_ly, "setBackgroundResource", R.drawable.city_aqi_bg_w);
            // #80000000 is half-transparent black in ARGB, for dark dividers on the light styles.
            views.setInt(R.id.divider_vertical, "setBackgroundColor", Color.parseColor("#80000000"));
            views.setInt(R.id.line1, "setBackgroundColor", Color.parseColor("#80000000"));
            views.setInt(R.id.divider_vertical2, "setBackgroundColor", Color.parseColor("#80000000"));
        } else {
            views.setInt(R.id.home_aqi_ly, "setBackgroundResource", R.drawable.city_aqi_bg);
            views.setInt(R.id.home_aqi_two_ly, "setBackgroundResource", R.drawable.city_aqi_bg);
            // #80ffffff is half-transparent white, used for every style other than 2 and 4.
            views.setInt(R.id.divider_vertical, "setBackgroundColor", Color.parseColor("#80ffffff"));
            views.setInt(R.id.line1, "setBackgroundColor", Color.parseColor("#80ffffff"));
            views.setInt(R.id.divider_vertical2, "setBackgroundColor", Color.parseColor("#80ffffff"));
        }
    }

    /**
     * Binds all tap targets: the add-city placeholders, each city panel opening MainActivity for
     * its city, and three broadcasts for refresh and city switching.
     */
    private void bindClickIntents(RemoteViews views, Context context) {
        Intent addCityIntent = new Intent(context, MainActivity.class);
        addCityIntent.setAction("widget.add.city");
        addCityIntent.putExtra("widget_add_city", true);
        addCityIntent.setFlags(0x10000000 | 0x00200000);
        // Both placeholders share one intent, so either opens MainActivity with the
        // widget_add_city extra.
        setActivityClick(context, WeatherTwoCityWidget4x2.class, addCityIntent, views, R.id.no_city);
        setActivityClick(context, WeatherTwoCityWidget4x2.class, addCityIntent, views, R.id.no_two_city);
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setAction("widget.main");
        mainIntent.putExtra("from_widget_in", true);
        // widgetCityId is omitted when there is no current city, and MainActivity then gets only
        // from_widget_in.
        if (defaultCity != null) {
            mainIntent.putExtra("widgetCityId", defaultCity.getCityId());
        }
        mainIntent.setFlags(0x10000000 | 0x00200000);
        setActivityClick(context, WeatherTwoCityWidget4x2.class, mainIntent, views, R.id.rill);
        setActivityClick(context, WeatherTwoCityWidget4x2.class, mainIntent, views, R.id.weather_panel);
        // The second panel gets click targets only when a second city was found during this pass.
        if (twoCity != null) {
            Intent twoCityIntent = new Intent(context, MainActivity.class);
            twoCityIntent.setAction("widget.two.city.main");
            twoCityIntent.putExtra("from_widget_in", true);
            twoCityIntent.putExtra("widgetCityId", twoCity.getCityId());
            twoCityIntent.setFlags(0x10000000 | 0x00200000);
            setActivityClick(context, WeatherTwoCityWidget4x2.class, twoCityIntent, views, R.id.two_rill);
            setActivityClick(context, WeatherTwoCityWidget4x2.class, twoCityIntent, views, R.id.two_weather_panel);
        }
        // The alpha overlay is the refresh button; onReceive turns this action into a loading
        // pass.
        setBroadcastClick(context, WeatherTwoCityWidget4x2.class, "com.miredor.weather.widget.WeatherTwoCityWidget4x2.refresh", views, R.id.alpha);
        String action1="com.miredor.weather.WeatherTwoCityWidget4x2.update.default.city";
        // Tapping the first city's name area cycles the current city through
        // CityWeatherManager.switchToNextCity.
        setBroadcastClick(context,WeatherTwoCityWidget4x2.class,action1,views,R.id.city_name_ly);
        String action2="com.miredor.weather.WeatherTwoCityWidget4x2.update.two.city";
        // Tapping the second city's name cycles it through switchToNextLocalCity.
        setBroadcastClick(context,WeatherTwoCityWidget4x2.class,action2,views,R.id.two_city_text);
    }

    /**
     * Replaces the alpha overlay with an animated loading layout matched to the style, shows a
     * toast and starts the refresh. It leaves the panels unfilled in this RemoteViews.
     */
    private void showLoading(RemoteViews views, Context context) {
        RemoteViews loadingLayout = new RemoteViews(context.getPackageName(), R.layout.loading_2x1);
        // Child views are removed first so repeated passes do not stack one loading layout on
        // another.
        views.removeAllViews(R.id.alpha);
        if (styleType == 2 || styleType == 4) {
            loadingLayout.setImageViewResource(R.id.loading_anim, R.drawable.loading_anim_w);
        } else {
            loadingLayout.setImageViewResource(R.id.loading_anim, R.drawable.loading_anim);
        }
        views.addView(R.id.alpha, loadingLayout);
        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
        refreshData(context);
    }

    /**
     * Chooses between the loading pass and the normal pass. Clearing refreshPending first means
     * the redraw that follows a refresh shows data instead of looping into another loading pass.
     */
    private void updateViews(RemoteViews views, Context context) {
        boolean pending = refreshPending;
        if (pending) {
            refreshPending = false;
            showLoading(views, context);
        } else if (!pending) {
            applyTheme(views, context);
            fillWeatherViews(views, context);
            // Puts the hidden-loading layout into the overlay so a spinner left from an earlier
            // loading pass is replaced.
            RemoteViews loadingLayout = new RemoteViews(context.getPackageName(), R.layout.loading_hide_layout);
            views.removeAllViews(R.id.alpha);
            if (styleType == 2 || styleType == 4) {
                loadingLayout.setImageViewResource(R.id.loading_anim, R.drawable.loading_anim_w);
            } else {
                loadingLayout.setImageViewResource(R.id.loading_anim, R.drawable.loading_anim);
            }
            views.addView(R.id.alpha, loadingLayout);
        }
    }

    /**
     * Starts fetching weather for both cities. A location-based current city first gets a location
     * fix, and CityHandler fetches once it has a city id; any other current city is fetched
     * directly.
     */
    private void refreshData(Context context) {
        defaultCity = CityWeatherManager.getCurrentCity(context);
        if (defaultCity != null) {
            if (defaultCity.getPending()) {
                handler = new CityHandler(context);
                new LocationHelper(context, handler).startLocation(context);
            } else {
                fetchCityWeather(context, defaultCity.getCityId(), false);
            }
        } else {
            // With no current city there is nothing to fetch for the left panel, so widgets are
            // redrawn at once to end the loading state.
            updateAllWidgets(context);
        }
        // The second city is fetched regardless of how the first is handled, and its result
        // triggers its own redraw.
        WeatherInfo2 cityinfo2 = CityWeatherManager.getDefaultCity(context, defaultCity != null ? defaultCity.getPending() : false);
        twoCity = cityinfo2;
        if (cityinfo2 != null) {
            fetchCityWeather(context, twoCity.getCityId(), false);
        }
    }

    /**
     * Checked by onReceive before it redraws; it is reset to false at the start of each broadcast.
     */
    boolean suppressUpdate = false;

    /**
     * Receives results from LocationHelper on the thread that created it. As an inner class it
     * calls the enclosing widget's fetchCityWeather; the context is held weakly and the message is
     * dropped once it is gone.
     */
    public class CityHandler extends Handler {
        private WeakReference<Context> contextRef;

        public CityHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef.get() == null) return;
            String cityId = "";
            // what 3 only carries a city id to fetch. what 1 also carries a city name, which is
            // saved as a new pending location city before fetching.
            if (msg.what == 3) {
                cityId = msg.getData().getString("cityid");
            } else if (msg.what == 1) {
                String cityName = msg.getData().getString("city");
                cityId = msg.getData().getString("cityid");
                WeatherInfo2 weatherInfo = new WeatherInfo2();
                weatherInfo.setCityName(cityName);
                weatherInfo.setCityId(cityId);
                weatherInfo.setCurrentDateTime(System.currentTimeMillis());
                weatherInfo.setPending(true);
                CityWeatherManager.addLocationCity(contextRef.get(), weatherInfo);
            }
            // Any other what value leaves cityId as an empty string, which is still passed to
            // fetchCityWeather, and the fetch is always forced.
            fetchCityWeather(contextRef.get(), cityId, true);
        }
    }

    /**
     * Runs WeatherRefreshTask for one city. Each callback redraws every instance, so the loading
     * overlay is replaced whether the fetch fails or succeeds.
     */
    private void fetchCityWeather(Context context, String cityId, boolean forceRefresh) {
        new WeatherRefreshTask(context, new WeatherRefreshTask.WeatherRefreshListener() {
            @Override
            public void onError() {
                updateAllWidgets(context);
                Toast.makeText(context, context.getResources().getString(R.string.set_2x1_widget), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResult(Boolean pending, WeatherInfo2 weatherInfo2) {
                // A pending result is the location city and is kept as defaultCity; the next
                // fillWeatherViews reloads it from CityWeatherManager anyway.
                if (pending) {
                    defaultCity = weatherInfo2;
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.set_2x1_widget), Toast.LENGTH_LONG).show();
                }
                updateAllWidgets(context);
            }
        }).execute(cityId, forceRefresh);
    }

    /**
     * Builds views for one widget id and pushes them; a null manager skips the push but views are
     * still built, which can start a refresh.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        RemoteViews views = buildViews(context);
        if (appWidgetManager != null && views != null) {
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    @Override
    public void onDisabled(Context context) {
        if (widgetPrefs == null) {
            widgetPrefs = new WidgetPrefs(context);
        }
        // Clears the pref flag once the last instance of this widget is removed.
        widgetPrefs.setHasTwoCityWidget4x2(false);
    }

    @Override
    public void onEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        // Enables the app's WidgetReceiver component without killing the app process when the
        // first instance is added.
        pm.setComponentEnabledSetting(new ComponentName("com.miredor.weather", "com.miredor.weather.receiver.WidgetReceiver"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        if (widgetPrefs == null) {
            widgetPrefs = new WidgetPrefs(context);
        }
        widgetPrefs.setHasTwoCityWidget4x2(true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action decides only whether the next redraw is a loading pass or a normal pass. The
        // two switch actions change the stored city first, so the redraw shows the new one.
        suppressUpdate = false;
        // getAction() is dereferenced directly, so a broadcast without an action throws here.
        if (intent.getAction().equals("com.miredor.weather.widget.WeatherTwoCityWidget4x2.refresh")) {
            refreshPending = true;
        }else if (intent.getAction().equals("com.miredor.weather.WeatherTwoCityWidget4x2.update.default.city")){
            refreshPending = false;
            CityWeatherManager.switchToNextCity(context);
        }else if (intent.getAction().equals("com.miredor.weather.WeatherTwoCityWidget4x2.update.two.city")){
            refreshPending = false;
            suppressUpdate = false;
            CityWeatherManager.switchToNextLocalCity(context);
        } else {
            refreshPending = false;
        }
        if (!suppressUpdate) {
            updateAllWidgets(context);
        }
        // The base class then dispatches standard widget broadcasts, so an APPWIDGET_UPDATE causes
        // onUpdate to build the views again after updateAllWidgets already did.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One RemoteViews instance is built and shared by every id passed in.
        RemoteViews views = buildViews(context);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Redraws every placed instance and returns true only if at least one exists; a null context,
     * manager or id array, or any exception thrown while building views, gives false.
     */
    public boolean updateAllWidgets(Context context) {
        if (context == null) return false;
        try {
            ComponentName componentName = new ComponentName(context, WeatherTwoCityWidget4x2.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) return false;
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds == null) return false;
            int widgetCount = appWidgetIds.length;
            // Each id gets its own buildViews call, so a pending refresh on the first instance
            // clears refreshPending and the later instances get a normal pass.
            for (int widgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, widgetId);
            }
            return widgetCount > 0;
        } catch (Exception e) {
            Log.e("WeatherTwoCityWidget4x2", "Failed to update widgets", e);
            return false;
        }
    }

    /**
     * Holds the CityHandler created in refreshData while the location request is in flight.
     */
    CityHandler handler;
}
