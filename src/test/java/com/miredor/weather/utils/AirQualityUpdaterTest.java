package com.miredor.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.WeatherPrefs;
import stubserver.WeatherServer;

/** The pollutant descriptions, fetched from the stand-in at most once a day. */
@RunWith(RobolectricTestRunner.class)
public class AirQualityUpdaterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WeatherPrefs prefs = new WeatherPrefs(context);

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    /** Runs the update, then lets its request (if it makes one) answer for up to two seconds. */
    private void updateAndWait(String staleCo) throws Exception {
        AirQualityUpdater.updateAirQuality(context);
        for (int i = 0; i < 40 && staleCo.equals(prefs.getAqiCoDesc()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void descriptionsAreFetchedOnceADay() throws Exception {
        updateAndWait("");
        assertTrue(prefs.getAqiPm25Desc().startsWith("细颗粒物"));
        assertTrue(prefs.getAqiCoDesc().startsWith("一氧化碳"));
        for (String desc : new String[]{prefs.getAqiPm10Desc(), prefs.getAqiSo2Desc(), prefs.getAqiNo2Desc(), prefs.getAqiO3Desc()}) {
            assertTrue(desc.length() > 10);
        }

        // the same day asks nothing: a description changed here stays
        prefs.setAqiCoDesc("stale");
        updateAndWait("stale");
        assertEquals("stale", prefs.getAqiCoDesc());

        // stamped yesterday: fetched again
        prefs.setAqiDescDate(System.currentTimeMillis() - 24 * 3600 * 1000L);
        updateAndWait("stale");
        assertTrue(prefs.getAqiCoDesc().startsWith("一氧化碳"));
    }
}
