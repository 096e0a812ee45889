/*
 * Drives LocationHelper's location request with the device position given through location.*
 * system properties. Checks the message sent to a handler and what is stored in LocationPrefs. The
 * handler copies each message into results, because a dispatched message is recycled, and locate()
 * polls until one arrives. tearDown clears the properties and restores weather.server, which one
 * test points at an address with no server.
 */
package com.miredor.weather.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.LocationPrefs;
import stubserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    /**
     * The order of KEYS fixes placeDevice's argument order.
     */
    private static final String[] KEYS = {"latitude", "longitude", "province", "city", "district", "street", "pois"};
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Message> results = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> results.add(Message.obtain(msg)));
    private final LocationPrefs prefs = new LocationPrefs(context);
    private String server;

    @Before
    public void setUp() throws Exception {
        server = WeatherServer.start();
        DatabaseInitializer.copyDatabaseIfMissing(context);
    }

    @After
    public void tearDown() {
        for (String key : KEYS) {
            System.clearProperty("location." + key);
        }
        // Restores the address that start returned, undoing tests that point weather.server
        // elsewhere.
        System.setProperty("weather.server", server);
    }

    private void placeDevice(String... values) {
        // Only as many keys as there are values are set; the rest keep whatever they had.
        for (int i = 0; i < values.length; i++) {
            System.setProperty("location." + KEYS[i], values[i]);
        }
    }

    /** Starts a location request and waits (clock stopped: one fix) for the helper's message. */
    private Message locate() throws InterruptedException {
        new LocationHelper(context, handler).startLocation(context);
        // Up to 1000 polls 10 ms apart, about ten seconds. results.get(0) throws if no message
        // arrived by then.
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return results.get(0);
    }

    @Test
    public void cityInTheDatabaseResolvesWithoutTheServer() throws Exception {
        System.setProperty("weather.server", "http://127.0.0.1:1"); // no server there
        placeDevice("24.45", "118.08", "福建省", "厦门", "", "中山路", "鼓浪屿,中山公园");

        Message msg = locate();
        // what 1 means a city was resolved. The database answers 1665, so hasLocation is false,
        // and the stored name joins the city with the first poi, 厦门 and 鼓浪屿.
        assertEquals(1, msg.what);
        assertEquals("1665", msg.getData().getString("cityid"));
        assertFalse(msg.getData().getBoolean("hasLocation"));
        assertEquals("1665", prefs.getCityId());
        assertEquals("厦门鼓浪屿", prefs.getCityCn());
        assertEquals("福建", prefs.getProvince());
    }

    @Test
    public void placeTheDatabaseLacksResolvesThroughTheServer() throws Exception {
        prefs.setCityId("2");
        placeDevice("22.53", "113.93", "广东省", "深圳市", "南山区", "科苑路", "");

        Message msg = locate();
        assertEquals(1, msg.what);
        // The server resolves 892, which replaces the stored 2 (reported as oldCity). hasLocation
        // is true, and the stored name joins district and street.
        assertEquals("892", msg.getData().getString("cityid"));
        assertEquals("2", msg.getData().getString("oldCity"));
        assertTrue(msg.getData().getBoolean("hasLocation"));
        assertEquals("南山区科苑路", prefs.getCityCn());

        // the same place again leaves the city as it is (what 3); a place that neither the database
        // nor the server knows fails
        results.clear();
        assertEquals(3, locate().what);
        results.clear();
        placeDevice("39.47", "75.99", "新疆维吾尔自治区", "喀什地区", "喀什市", "", "");
        assertEquals(2, locate().what);
        // The failed lookup keeps the city id from the earlier success.
        assertEquals("892", prefs.getCityId());
    }

    @Test
    public void failedFixTakesTheFailurePathAndKeepsTheStoredCity() throws Exception {
        prefs.setCityId("892");
        prefs.setCityCn("南山区科苑路");

        new LocationHelper(context, handler).startLocation(context);
        // no place set: a failed fix each second; the third ends the request, and no more follow
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 s only one failed fix has passed, so no message yet. Five more seconds cover
        // the third, which sends a single what 2 message.
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, results.size());
        assertEquals(2, results.get(0).what);
        // The failure path leaves the stored city id and name as they were.
        assertEquals("892", prefs.getCityId());
        assertEquals("南山区科苑路", prefs.getCityCn());
    }
}
