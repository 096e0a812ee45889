/*
 * Starts MainActivity against the WeatherServer, with cities cached first through StandIn. It
 * checks the weather tab's pager and header, the widget add-city intent, the header buttons,
 * switching between four fragments found by tag, the update dialog built from the server's version
 * data, and the add-city result path. Helpers walk the view tree to reach the ViewPager and the
 * shown texts, which have no ids here. Server answers come back off the main thread, so the tests
 * alternate idling the looper with short sleeps.
 */
package com.miredor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.fragment.CalendarFragment;
import com.miredor.weather.fragment.MyFragment;
import com.miredor.weather.fragment.PhotoFragment;
import com.miredor.weather.fragment.WeatherTrendFragment;
import com.miredor.weather.view.WeatherViewPager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.UpdatePrefs;
import app.prefs.WeatherPrefs;

import stubserver.WeatherServer;

/** The main shell with its four tabs and the add-city result, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class.
        WeatherServer.start();
    }

    @Before
    public void deviceHasAnAndroidId() {
        StandIn.giveDeviceAnId(context);
    }

    /** Caches a city the way the app does: its weather fetched from the server and saved. */
    static void cacheCity(Context context, String cityId) throws Exception {
        StandIn.cache(context, cityId, false);
    }

    /**
     * Gives background work about half a second: twenty rounds of running the main looper's queue,
     * then sleeping 25 ms, so results posted from other threads get run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Depth-first search for the first ViewPager at or below the view; returns null when there is
     * none.
     */
    private static ViewPager pagerIn(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pagerIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a TextView under the view shows the text (the pager's header shows the city). */
    private static boolean shows(View view, String text) {
        // contentEquals compares with any CharSequence, styled text included. A match counts only
        // if isShown is true, meaning the view and all its ancestors are visible and it is
        // attached.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        // The search goes through every child, so a later visible copy of the text still counts
        // after a hidden one.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Fragment tab(MainActivity activity, int index) {
        // Fragments are found by the tag MainActivity.fragmentTag gives for the tab index; a tab
        // never opened yields null.
        return activity.getSupportFragmentManager().findFragmentByTag(activity.fragmentTag(index));
    }

    @Test
    public void twoCachedCitiesShowOnTheWeatherTab() throws Exception {
        cacheCity(context, "2");
        cacheCity(context, "39");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        Fragment weather = tab(activity, 0);
        assertTrue(weather instanceof WeatherViewPager);
        assertTrue(weather.isAdded() && !weather.isHidden());
        ViewPager pager = pagerIn(weather.getView());
        // Two cached cities give two pages, 北京 (id 2) first and 上海 (id 39) second, as asserted.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(shows(weather.getView(), "北京"));
        // false turns off smooth scrolling so the page switches at once, and the idle runs the
        // layout work that follows.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(weather.getView(), "上海"));
        assertTrue(activity.findViewById(R.id.weather_layuot).isSelected());
    }

    @Test
    public void aWidgetsAddCityIntentOpensAddCityOverTheCityItNames() throws Exception {
        cacheCity(context, "2");
        cacheCity(context, "39");
        new WeatherPrefs(context).setDefaultWeatherLocat(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // newIntent hands the widget's extras to the running activity. City 39 is the second
        // cached city, so the pager must end on page 1.
        controller.newIntent(new Intent(context, MainActivity.class).putExtra("widget_add_city", true).putExtra("cityid", "39"));
        settle();

        MainActivity activity = controller.get();
        assertEquals(WeatherAddCity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(1, pagerIn(tab(activity, 0).getView()).getCurrentItem());
        assertTrue(shows(tab(activity, 0).getView(), "上海"));
    }

    @Test
    public void theHeadersButtonsShowAndOpenTheCityManagerAndTheMePage() throws Exception {
        cacheCity(context, "2");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        for (int id : new int[]{R.id.tv_summary, R.id.iv_add_city, R.id.iv_skin, R.id.iv_il}) {
            // getGlobalVisibleRect returns true only if part of the view lies on screen, so each
            // header view must be laid out and visible.
            assertTrue(activity.findViewById(id).getGlobalVisibleRect(new Rect()));
        }
        activity.findViewById(R.id.iv_add_city).performClick();
        // The add-city button opens the city manager for a result.
        assertEquals(CityManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        settle();
        activity.findViewById(R.id.iv_il).performClick();
        assertEquals(MyFragment.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTabSwitchesToItsFragment() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Parallel arrays: tab button, expected fragment type and fragment index for each step.
        // Weather comes last so it is reselected after the others.
        int[] tabs = {R.id.weather_15day_layuot, R.id.calendar_layuot, R.id.record_layuot, R.id.weather_layuot};
        Class<?>[] types = {WeatherTrendFragment.class, CalendarFragment.class, PhotoFragment.class, WeatherViewPager.class};
        int[] indexes = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = tab(activity, indexes[i]);
            assertTrue(types[i].isInstance(shown));
            assertTrue(shown.isAdded() && !shown.isHidden());
            assertTrue(activity.findViewById(tabs[i]).isSelected());
            for (int other = 0; other < 4; other++) {
                // Tabs not opened yet have no fragment and are skipped; every other added one must
                // be hidden, not removed.
                if (other != indexes[i] && tab(activity, other) != null) {
                    assertTrue(tab(activity, other).isHidden());
                }
            }
        }
    }

    @Test
    public void aLaterVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls until a dialog with a dialog_msg view appears, since the version check answers off
        // the main thread.
        SettingActivityTest.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg) != null);
        UpdatePrefs update = new UpdatePrefs(context);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg);
        // The stored description is the failure message, so a mismatch shows what was stored.
        assertTrue(update.getUpdateDesc(), update.getUpdateDesc().startsWith("2.1.0"));
        assertEquals(update.getUpdateDesc(), message.getText().toString());
        // The APK URL must be built on the server's base URL, whatever port it runs on.
        assertEquals(WeatherServer.baseUrl() + "/download/weather-2.1.0.apk", update.getApkUrl());
    }

    @Test
    public void aCityFromAddCityIsAddedAndShown() throws Exception {
        // No city and no fix: the add-city screen opens for a result (request code 3).
        Intent launch = new Intent(context, MainActivity.class).putExtra("location_fail", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // This intent is kept because receiveResult pairs the result with this request.
        Intent addCity = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WeatherAddCity.class.getName(), addCity.getComponent().getClassName());

        Intent chosen = new Intent().putExtra("city", "北京").putExtra("cityid", "2").putExtra("isLocation", false);
        // Result code 2 with the chosen city's extras, as the add-city screen would return it.
        shadowOf(activity).receiveResult(addCity, 2, chosen);
        settle();

        WeatherInfo2 saved = CityWeatherManager.findCity(activity, "2");
        assertNotNull(saved);
        ViewPager pager = pagerIn(tab(activity, 0).getView());
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(shows(tab(activity, 0).getView(), "北京"));
    }
}
