/*
 * Runs the weather fetch and refresh tasks against the local WeatherServer and checks what
 * CityWeatherManager then holds. fetch() starts a CityFetchTask for one city id, waits for it,
 * drains the main looper so the listener has run, and returns what the listener got.
 * serverAnswer() posts the same kind of request directly, so cached values can be compared with
 * the server's own answer. The server starts once for the class, and each test first calls
 * StandIn.giveDeviceAnId.
 */
package com.miredor.weather.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.miredor.weather.StandIn;
import com.miredor.weather.utils.HttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.LocationPrefs;
import stubserver.WeatherServer;

/** Weather data through the app's tasks and CityWeatherManager, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CityWeatherManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    @Before
    public void deviceHasAnAndroidId() {
        StandIn.giveDeviceAnId(context);
    }

    /** Runs a task to its end and returns {result, model} as its listener got them. */
    private static Object[] run(AsyncTask<Object, Void, Boolean> task, Object[] got, Object... params) throws Exception {
        task.execute(params);
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    private Object[] fetch(String cityId, boolean location) throws Exception {
        // got[0] receives the success flag and got[1] the model.
        Object[] got = new Object[2];
        return run(new CityFetchTask(context, new CityFetchTask.CityFetchListener() {
            @Override
            public void onResult(Boolean success, WeatherInfo2 model) { got[0] = success; got[1] = model; }
        }), got, "", "", cityId, location);
    }

    /** The stand-in's own answer for one city of a request. */
    private static JSONObject serverAnswer(JSONObject city) throws Exception {
        // The body is a JSON array whose items are city objects serialized as strings. The answer
        // is an object keyed by city id, from which this city's entry is taken.
        String body = HttpUtils.post(ApiUrls.weatherUrl + "?v=110&uuid=t&idType=androidId_md5&channel=t&aidx=45_",
                new JSONArray().put(city.toString()).toString());
        return new JSONObject(body).getJSONObject(city.getString("cityid"));
    }

    @Test
    public void twoSavedCitiesAreFetchedAndReadBackFromTheCache() throws Exception {
        // Two cities fetched one after the other both land in the cache, so listLocalCities
        // returns two.
        assertEquals(Boolean.TRUE, fetch("2", false)[0]);
        assertEquals(Boolean.TRUE, fetch("39", false)[0]);
        List<WeatherInfo2> cached = CityWeatherManager.listLocalCities(context);
        assertEquals(2, cached.size());
        for (WeatherInfo2 city : cached) {
            JSONObject server = serverAnswer(new JSONObject().put("cityid", city.getCityId()).put("isLoc", 0));
            assertEquals(server.getJSONObject("current_conditions").getString("temp"), city.getCurrentConditionsData().getTemperature());
            JSONArray days = server.getJSONArray("forecast_conditions");
            assertEquals(days.length(), city.getForecastConditions().size());
            // Index 14 is the last of the 15 forecast days.
            assertEquals(days.getJSONObject(14).getString("tempNight"), city.getForecastConditions().get(14).getTempNight());
        }
        assertEquals("上海", CityWeatherManager.getCachedCity(context, "39").getCityName());
    }

    @Test
    public void locationCityIsSentWithIsLocAndItsLocation() throws Exception {
        LocationPrefs prefs = new LocationPrefs(context);
        // The stored coordinates go out as location "87.6,43.8" with isLoc 1. The server answers
        // that spot with a sunrise different from the city's own.
        prefs.setLongitude(87.6f);
        prefs.setLatitude(43.8f);
        assertEquals(Boolean.TRUE, fetch("2", true)[0]);
        WeatherInfo2 located = CityWeatherManager.getLocationCity(context, "2");
        String sunrise = located.getForecastConditions().get(0).getSunrise();
        JSONObject there = serverAnswer(new JSONObject().put("cityid", "2").put("isLoc", 1).put("location", "87.6,43.8"));
        assertEquals(there.getJSONArray("forecast_conditions").getJSONObject(0).getString("sunrise"), sunrise);
        JSONObject inTheCity = serverAnswer(new JSONObject().put("cityid", "2").put("isLoc", 0));
        assertNotEquals(inTheCity.getJSONArray("forecast_conditions").getJSONObject(0).getString("sunrise"), sunrise);
        // The location city is kept apart: after a fetch with location true, listLocalCities is
        // still empty.
        assertTrue(CityWeatherManager.listLocalCities(context).isEmpty());
    }

    @Test
    public void withTheServerStoppedTheRefreshFailsAndTheCacheStays() throws Exception {
        assertEquals(Boolean.TRUE, fetch("892", false)[0]);
        String cachedTemp = CityWeatherManager.getCachedCity(context, "892").getCurrentConditionsData().getTemperature();
        // got starts with a non-null model, so the later assertNull proves the listener really
        // cleared it.
        Object[] got = new Object[]{null, "untouched"};
        WeatherServer.stop();
        try {
            run(new WeatherRefreshTask(context, new WeatherRefreshTask.RefreshListener() {
                @Override
                public void onFinished(Boolean success, WeatherInfo2 model) { got[0] = success; got[1] = model; }
            }), got, "892", false);
        } finally {
            WeatherServer.start();
        }
        // The failed refresh reports FALSE with no model, and the cached entry keeps its
        // temperature and all 15 forecast days.
        assertEquals(Boolean.FALSE, got[0]);
        assertNull(got[1]);
        WeatherInfo2 kept = CityWeatherManager.getCachedCity(context, "892");
        assertEquals(cachedTemp, kept.getCurrentConditionsData().getTemperature());
        assertEquals(15, kept.getForecastConditions().size());
    }

    @Test
    public void anAnswerWithoutMsgOkIsNotCached() throws Exception {
        // The stand-in refuses a city id that is not a number with msg ERROR.
        assertEquals(Boolean.FALSE, fetch("beijing", false)[0]);
        // Nothing is cached for the refused id, and the whole local map stays empty.
        assertFalse(CityWeatherManager.containsCity(context, "beijing"));
        assertTrue(CityWeatherManager.loadLocalMap(context).isEmpty());
    }
}
