/*
 * Drives AlertActivity, EarthquakeActivity and MoonDetailActivity over weather that StandIn.cache
 * fetches from WeatherServer and stores per city id. The server's day is fixed by a system
 * property before it starts and cleared after the class. Each test begins with a device id and a
 * cached fetch of city 39. Earthquake and moon expectations are read from the server's own answer
 * through serverAnswer, so they follow whatever it returns, while the alert texts are checked as
 * literals.
 */
package com.miredor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miredor.weather.adapter.MonthPagerAdapter;
import com.miredor.weather.entities.ApiUrls;
import com.miredor.weather.utils.HttpUtils;

import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.WeatherServer;

/**
 * Alerts, earthquakes and the moon from the app's own fetch: on 2025-07-21 the stand-in's climate
 * gives Shanghai (39) a heat and a rainstorm alert and Tianjin (24) none.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertEarthquakeMoonTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Set before start so the fixed day is already in place when the server begins answering.
        System.setProperty("stubserver.date", "2025-07-21");
        WeatherServer.start();
    }

    @AfterClass
    public static void today() {
        // Clears the fixed day so test classes run later do not inherit it.
        System.clearProperty("stubserver.date");
    }

    @Before
    public void fetchShanghai() throws Exception {
        StandIn.giveDeviceAnId(context);
        fetch("39");
    }

    /** The refresh the home page runs for a saved city. */
    private void fetch(String cityId) throws Exception {
        fetch(cityId, false);
    }

    private void fetch(String cityId, boolean location) throws Exception {
        // Anything but Boolean.TRUE, null included, fails the test at this point.
        assertEquals(Boolean.TRUE, StandIn.cache(context, cityId, location));
    }

    private static JSONObject serverAnswer(String cityId) throws Exception {
        // The body is a JSON array whose single element is the object already turned into a
        // string, not a nested object; the reply is keyed by city id.
        String body = HttpUtils.post(ApiUrls.weatherUrl + "?v=110&uuid=t", new JSONArray().put(new JSONObject().put("cityid", cityId).put("isLoc", 0).toString()).toString());
        return new JSONObject(body).getJSONObject(cityId);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int count(View view, int id) {
        // Counts the root itself as well as every descendant with the id, depth first.
        int n = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), id);
        }
        return n;
    }

    private static View page(ViewPager pager, int index) {
        // Relies on getItem returning the fragment the pager already shows; a newly made fragment
        // would have no view yet.
        Fragment fragment = ((MonthPagerAdapter) pager.getAdapter()).getItem(index);
        return fragment.getView();
    }

    @Test
    public void alertOpenedAtTheSecondShowsItsTitleTipsAndTwoTabs() {
        // pos 1 selects the second alert, so the pager must open on index 1.
        Intent intent = new Intent(context, AlertActivity.class).putExtra("cityid", "39").putExtra("pos", 1);
        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
        // Runs the work posted to the main thread so the pager and its pages exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        View second = page(pager, 1);
        assertEquals("暴雨预警", text(second, R.id.alert_name));
        assertTrue(text(second, R.id.alert_desc).startsWith("上海气象台发布暴雨"));
        // The three tip views are joined with spaces so one assertion checks all of them in order.
        assertEquals("远离广告牌 远离树木 带伞", text(second, R.id.text1) + " " + text(second, R.id.text2) + " " + text(second, R.id.text3));
        // Two line views in the indicator means one tab per alert.
        assertEquals(2, count(activity.findViewById(R.id.magicIndicator), R.id.line));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.magicIndicator).getVisibility());
    }

    @Test
    public void aCityWithoutAlertsToastsAndCloses() throws Exception {
        // Caches city 24 as well; the setup fetched only 39.
        fetch("24");
        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class,
                new Intent(context, AlertActivity.class).putExtra("cityid", "24").putExtra("pos", 0)).setup().get();
        // With no alerts the activity shows the toast and finishes during setup, so no pager is
        // read.
        assertEquals("暂无预警信息", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void earthquakesListTheStandInsQuakes() throws Exception {
        JSONArray quakes = serverAnswer("39").getJSONArray("earthquake_conditions");
        EarthquakeActivity activity = Robolectric.buildActivity(EarthquakeActivity.class,
                new Intent(context, EarthquakeActivity.class).putExtra("cityId", "39").putExtra("isLocation", false)).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        // A RecyclerView creates no child rows until measured and laid out; a 1080 × 1920 size
        // lets getChildAt reach both quakes.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, quakes.length());
        assertEquals(quakes.length(), list.getAdapter().getItemCount());
        for (int i = 0; i < quakes.length(); i++) {
            JSONObject quake = quakes.getJSONObject(i);
            String title = text(list.getChildAt(i), R.id.quake_title);
            // Each title must carry the place name and the magnitude followed by 级, in the order
            // the server lists them.
            assertTrue(title, title.contains(quake.getString("locationc")) && title.contains(quake.getString("m") + "级"));
        }
    }

    /** In a locale with a decimal comma; the right arrow steps on from the page shown. */
    @Test
    public void moonPagesShowPhaseAndIlluminationOfTheDayAndTheNextAfterASwipe() throws Exception {
        Locale locale = Locale.getDefault();
        // Under a German default locale DecimalFormat uses a comma, so the expected illumination
        // is built the same way; 45.678 becomes "45,68".
        Locale.setDefault(Locale.GERMANY);
        try {
            JSONArray days = serverAnswer("39").getJSONArray("forecast_conditions");
            MoonDetailActivity activity = Robolectric.buildActivity(MoonDetailActivity.class,
                    new Intent(context, MoonDetailActivity.class).putExtra("cityId", "39").putExtra("isLocation", false)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = activity.findViewById(R.id.view_pager);
            // The check starts from whatever page the activity opens on, and uses the same index
            // into the forecast days.
            int first = pager.getCurrentItem();
            for (int index : new int[]{first, first + 1}) {
                pager.setCurrentItem(index);
                shadowOf(Looper.getMainLooper()).idle();
                View page = page(pager, index);
                assertEquals(days.getJSONObject(index).getString("moonphase"), text(page, R.id.moon_text));
                assertEquals("受照占比" + new DecimalFormat("##0.00").format(days.getJSONObject(index).getDouble("moonIll")) + "%", text(page, R.id.moon_ratio_text));
            }
            // Moving two past the first page tests the arrow away from the start; one click must
            // then advance exactly one page.
            pager.setCurrentItem(first + 2);
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.moon_right).performClick();
            assertEquals(first + 3, pager.getCurrentItem());
        } finally {
            // Restored in finally so a failed assertion does not leave later tests in the German
            // locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theLocatedCityOpensOnlyAsTheLocationCity() throws Exception {
        // City 2 is cached only as the located city, with the location flag true.
        fetch("2", true);
        MoonDetailActivity saved = Robolectric.buildActivity(MoonDetailActivity.class,
                new Intent(context, MoonDetailActivity.class).putExtra("cityId", "2").putExtra("isLocation", false)).setup().get();
        // Opened as a saved city, the same id finds nothing and the activity finishes at once.
        assertTrue(saved.isFinishing());
        MoonDetailActivity located = Robolectric.buildActivity(MoonDetailActivity.class,
                new Intent(context, MoonDetailActivity.class).putExtra("cityId", "2").putExtra("isLocation", true)).setup().get();
        assertEquals(View.VISIBLE, located.findViewById(R.id.location_icon).getVisibility());
        assertEquals(15, ((ViewPager) located.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}
