/*
 * Tests the home-screen widget providers through Robolectric's ShadowAppWidgetManager, which
 * creates each widget and exposes its last RemoteViews as a view tree that text reads. Cities are
 * fetched from the local WeatherServer into CityWeatherManager's cache, sometimes with edited
 * fields saved back, before widgets are placed, so the drawn text can be compared with cached
 * values. Actions go straight to onReceive of WeatherWidget4x2 or WidgetReceiver, covering
 * refresh, switching city, the weather update broadcast and the two-city widget.
 */
package com.miredor.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.miredor.weather.R;
import com.miredor.weather.StandIn;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.receiver.WidgetReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.WeatherServer;

/** The home-screen widgets draw the cities cached from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    /** Fetches a city from the stand-in into the cache (the request's uuid needs an android_id). */
    private WeatherInfo2 cache(String cityId, boolean location) throws Exception {
        StandIn.cache(context, cityId, location);
        // The location flag chooses which lookup returns the city just fetched: getLocationCity
        // for a located city, getCachedCity for a saved one.
        return location ? CityWeatherManager.getLocationCity(context, cityId) : CityWeatherManager.getCachedCity(context, cityId);
    }

    private String text(int widgetId, int viewId) {
        // The view comes from the widget's latest RemoteViews, so this reads what the provider
        // last pushed.
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    @Test
    public void placedWidgetShowsTheCachedCity() throws Exception {
        WeatherInfo2 city = cache("39", false);
        int id = widgets.createWidget(WeatherWidget4x2.class, R.layout.widget4x2);
        assertEquals("上海", text(id, R.id.now_city));
        assertEquals(city.getCurrentConditionsData().getTemperature(), text(id, R.id.now_temp));
        assertEquals(city.getCurrentConditionsData().getWeather(), text(id, R.id.now_weather));
        // A cached city hides empty_view on the placed widget.
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.empty_view).getVisibility());

        // a city saved without current conditions still draws in the hourly clock widget
        city.setCurrentConditions(null);
        // Saving the city with null current conditions replaces its cache entry, and the hourly
        // clock widget must still draw its name.
        CityWeatherManager.addLocalCity(context, city);
        int hourly = widgets.createWidget(WeatherClockHourlyWidget4x2.class, R.layout.app_widget_layout_clock_hourly_4x2_v2);
        assertEquals("上海", text(hourly, R.id.widget_module_city));
    }

    @Test
    public void refreshButtonFetchesFromTheServerAndRedraws() throws Exception {
        WeatherInfo2 city = cache("39", false);
        String served = city.getCurrentConditionsData().getTemperature();
        // The -99 value marks the drawn temperature as the local edit, so only a new fetch can
        // bring back the served one.
        city.getCurrentConditionsData().setTemperature("-99");
        CityWeatherManager.addLocalCity(context, city);
        int id = widgets.createWidget(WeatherWidget4x2.class, R.layout.widget4x2);
        assertEquals("-99", text(id, R.id.now_temp));

        new WeatherWidget4x2().onReceive(context, new Intent("com.miredor.weather.widget.WeatherWidget4x2.refresh"));
        assertEquals("正在更新天气数据", ShadowToast.getTextOfLatestToast());
        // The task waits 2 s before it fetches; its result redraws the widget on the main looper.
        for (int i = 0; i < 100 && text(id, R.id.now_temp).equals("-99"); i++) {
            // 100 rounds of 100 ms, about ten seconds, cover the two-second delay plus the fetch;
            // idle runs the redraw posted to the looper.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(served, text(id, R.id.now_temp));
        // The fetched value is also written back to the cache, not only to the widget.
        assertEquals(served, CityWeatherManager.getCachedCity(context, "39").getCurrentConditionsData().getTemperature());
    }

    @Test
    public void switchCityButtonMovesToTheSecondSavedCity() throws Exception {
        cache("2", false);
        cache("39", false);
        int id = widgets.createWidget(WeatherWidget4x2.class, R.layout.widget4x2);
        // The widget starts on the first listed city; the switch action then makes id 39 current.
        assertEquals(CityWeatherManager.listAllCities(context).get(0).getCityName(), text(id, R.id.now_city));

        new WeatherWidget4x2().onReceive(context, new Intent("com.miredor.weather.WeatherWidget4x2.update.default.city"));
        assertEquals("39", CityWeatherManager.getCurrentCity(context).getCityId());
        // switchToNextCity hands the redraw to WidgetReceiver with action.delete.sequence.
        Intent redraw = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        // The last broadcast sent is taken as the redraw request and delivered to a new
        // WidgetReceiver by hand.
        assertEquals("com.miredor.weather.action.delete.sequence", redraw.getAction());
        new WidgetReceiver().onReceive(context, redraw);
        assertEquals("上海", text(id, R.id.now_city));
    }

    @Test
    public void weatherUpdateBroadcastRedrawsThePlacedWidgets() throws Exception {
        int big = widgets.createWidget(WeatherWidget4x2.class, R.layout.widget4x2);
        int twoCity = widgets.createWidget(WeatherTwoCityWidget4x2.class, R.layout.widget_layout_two_city_4x2);
        // Widgets placed before any city is cached show empty_view; the update broadcast below
        // must redraw both providers.
        assertEquals(View.VISIBLE, widgets.getViewFor(big).findViewById(R.id.empty_view).getVisibility());
        cache("39", false);

        new WidgetReceiver().onReceive(context, new Intent("com.miredor.weather.action.weather.update"));
        assertEquals("上海", text(big, R.id.now_city));
        assertEquals("上海", text(twoCity, R.id.city_text));
    }

    @Test
    public void twoCityWidgetShowsTheLocatedCityAndTheSavedOne() throws Exception {
        cache("2", true);
        WeatherInfo2 saved = cache("39", false);
        int id = widgets.createWidget(WeatherTwoCityWidget4x2.class, R.layout.widget_layout_two_city_4x2);
        assertEquals(CityWeatherManager.getCurrentCity(context).getCityName(), text(id, R.id.city_text));
        assertEquals("上海", text(id, R.id.two_city_text));
        // The two slots must show different cities: the located one in city_text and the saved one
        // in two_city_text.
        assertNotEquals(text(id, R.id.city_text), text(id, R.id.two_city_text));
        assertEquals(saved.getCurrentConditionsData().getTemperature(), text(id, R.id.two_temp_text));
    }
}
