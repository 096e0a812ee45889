/*
 * Checks that RemoteDataUpdater.refreshIfStale stores the life-index descriptions from the local
 * WeatherServer in WeatherPrefs, and then fetches again only once the stored date is a day old.
 * One sequence of calls covers three cases: a first refresh stores a six-entry JSON array, a
 * second refresh on the same day leaves an emptied value empty, and a third after backdating the
 * date brings back the same array.
 */
package com.miredor.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.WeatherPrefs;
import stubserver.WeatherServer;

/** The life-index descriptions, fetched from the stand-in server through ApiUrls.lifeIndexUrl. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDataUpdaterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    /** Runs the main looper until the descriptions are stored, or for two seconds. */
    private static String awaitDescriptions(WeatherPrefs prefs) throws InterruptedException {
        // The loop ends as soon as the JSON is non-empty. Forty rounds of 50 ms give up after
        // about two seconds, so an empty result here means no fetch arrived.
        for (int i = 0; i < 40 && prefs.getIndexDescJson().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return prefs.getIndexDescJson();
    }

    @Test
    public void fetchesOnceADay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WeatherPrefs prefs = new WeatherPrefs(context);
        RemoteDataUpdater.refreshIfStale(context);
        JSONArray descriptions = new JSONArray(awaitDescriptions(prefs));
        assertEquals("穿衣", descriptions.getJSONObject(0).getString("name"));
        assertEquals(6, descriptions.length());

        prefs.setIndexDescJson("");
        RemoteDataUpdater.refreshIfStale(context);
        assertEquals("", awaitDescriptions(prefs));

        prefs.setIndexDescDate(System.currentTimeMillis() - 24 * 3600 * 1000L);
        RemoteDataUpdater.refreshIfStale(context);
        assertEquals(descriptions.toString(), new JSONArray(awaitDescriptions(prefs)).toString());
    }
}
