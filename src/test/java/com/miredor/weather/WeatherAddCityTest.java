/*
 * Opens WeatherAddCity with is_first_in false against the WeatherServer and checks three outcomes.
 * A searched city returns to the caller as result 2 with its name and id. A city already cached is
 * refused with a toast. The hot-city grid mirrors the server's list. Each helper step ends with
 * 100 ms of looper time so posted work runs before the checks.
 */
package com.miredor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.miredor.weather.adapter.HotCityAdapter;
import com.miredor.weather.entities.ApiUrls;
import com.miredor.weather.utils.HttpUtils;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.WeatherServer;

/** Adding a city from search, refusing a saved one, and the stand-in's hot cities. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAddCityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static WeatherAddCity open() {
        WeatherAddCity activity = Robolectric.buildActivity(WeatherAddCity.class,
                new Intent().putExtra("is_first_in", false)).setup().get();
        idle();
        return activity;
    }

    private static void searchAndPickFirst(WeatherAddCity activity, String key) {
        ((EditText) activity.findViewById(R.id.searchInput)).setText(key);
        ListView results = activity.findViewById(R.id.cityList);
        // populateItems makes the ListView's shadow create its rows; without it performItemClick
        // would have no row 0 to click.
        shadowOf(results).populateItems();
        shadowOf(results).performItemClick(0);
        idle();
    }

    @Test
    public void aSearchedCityIsReturnedWithResultTwo() {
        WeatherAddCity activity = open();
        searchAndPickFirst(activity, "杭州");
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("杭州", result.getStringExtra("city"));
        assertEquals("1185", result.getStringExtra("cityid"));
        assertFalse(result.getBooleanExtra("isLocation", true));
    }

    @Test
    public void aCityAlreadySavedIsRefused() throws Exception {
        // Caching 1185 first, the id the search for 杭州 returns in the test above, makes the same
        // pick hit the duplicate check.
        assertEquals(Boolean.TRUE, StandIn.cache(context, "1185", false));
        idle();

        WeatherAddCity activity = open();
        searchAndPickFirst(activity, "杭州");
        assertFalse(activity.isFinishing());
        assertEquals(context.getString(R.string.city_already_exists), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHotCityGridShowsTheServersList() throws Exception {
        // Expected values come straight from the server's hot-city endpoint, so the test follows
        // the server's data rather than fixed names.
        JSONArray served = new JSONArray(HttpUtils.get(ApiUrls.hotCitiesUrl));
        WeatherAddCity activity = open();
        GridView grid = activity.findViewById(R.id.gridView);
        // Polls up to 100 times, each with 20 ms of real sleep plus 100 ms of looper time, until
        // the grid's first label matches the server's first city. The grid is looked up again each
        // round.
        for (int i = 0; i < 100 && !served.getJSONObject(0).getString("city").equals(label(grid)); i++) {
            Thread.sleep(20);
            idle();
            grid = activity.findViewById(R.id.gridView);
        }
        HotCityAdapter hot = (HotCityAdapter) grid.getAdapter();
        assertEquals(served.length(), hot.getCount());
        for (int i = 0; i < served.length(); i++) {
            assertEquals(served.getJSONObject(i).getString("city"), hot.getLabel(i));
            assertEquals(served.getJSONObject(i).getString("cityid"), hot.getKey(i));
        }
    }

    private static String label(GridView grid) {
        HotCityAdapter hot = (HotCityAdapter) grid.getAdapter();
        // An empty adapter gives null, which never equals the served name, so the wait goes on.
        return hot.getCount() == 0 ? null : hot.getLabel(0);
    }
}
