/*
 * Opens WeatherDetailActivity and WeatherHourDetailActivity for cities 2 and 39. Before each test,
 * StandIn.cache fetches both from WeatherServer, and the pages are checked against the same data
 * read back through CityWeatherManager.findCityByKey. Each screen gets a city id, a false
 * isLocation flag and a time; the tests expect tomorrow to open day 1 and now to open hour 0. The
 * main looper is idled after every open and pager move so the page fragments have views before
 * they are read.
 */
package com.miredor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherInfo2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.WeatherServer;

/** The day and hour detail screens over two cities cached from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    @Before
    public void cacheTwoCities() throws Exception {
        for (String id : new String[]{"2", "39"}) {
            // Each city must fetch successfully; anything else stops the test before any screen
            // opens.
            assertEquals(Boolean.TRUE, StandIn.cache(context, id, false));
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> screen, String cityId, long time) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("cityId", cityId).putExtra("isLocation", false).putExtra("time", time);
        // setup() takes the activity through create, start, resume and visible; the idle after it
        // lets posted pager work finish.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The page view of a pager position: the adapter hands out the fragments of its list. */
    private static View page(FragmentActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Works only for a page the pager has created; the fragment's getView is null otherwise.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void collect(View view, int id, List<TextView> found) {
        // The cast assumes every view with this id is a TextView; the root itself is checked too.
        if (view.getId() == id) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    @Test
    public void dayDetailOpensOnTheRequestedDayAndSwipesToTheNext() {
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add carries over month and year ends, so tomorrow is right on the last day of a
        // month.
        tomorrow.add(Calendar.DATE, 1);
        WeatherDetailActivity activity = open(WeatherDetailActivity.class, "39", tomorrow.getTimeInMillis());
        List<ForecastDay> days = CityWeatherManager.findCityByKey(context, "39", false).getForecastConditions();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Tomorrow's time opens index 1, index 0 being today.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("上海", text(activity.getWindow().getDecorView(), R.id.city_view));
        View day2 = page(activity, 1);
        // Day temperature is shown with a degree sign and the night temperature after a slash,
        // each from the same forecast entry.
        assertEquals(days.get(1).getTempDay() + "°", text(day2, R.id.temperature_range));
        assertEquals("/" + days.get(1).getTempNight() + "°", text(day2, R.id.temperature));
        assertEquals(days.get(1).getSunrise(), text(day2, R.id.sunrise_text));
        // The strip names the first days today and tomorrow, and marks the shown one.
        List<TextView> weeks = new ArrayList<>();
        collect(activity.findViewById(R.id.magic_view), R.id.week_view, weeks);
        // One label per forecast day, in the same order, so label i belongs to page i.
        assertEquals(days.size(), weeks.size());
        assertEquals("今天", weeks.get(0).getText().toString());
        assertEquals("明天", weeks.get(1).getText().toString());
        // The shown day's label uses common_text_color2 and the others common_text_color.
        int selected = context.getResources().getColor(R.color.common_text_color2);
        assertEquals(selected, weeks.get(1).getCurrentTextColor());

        // After the swipe the highlight must move: day 2 selected, day 1 back to the plain color.
        pager.setCurrentItem(2);
        idle();
        assertEquals(days.get(2).getTempDay() + "°", text(page(activity, 2), R.id.temperature_range));
        assertEquals(selected, weeks.get(2).getCurrentTextColor());
        assertEquals(context.getResources().getColor(R.color.common_text_color), weeks.get(1).getCurrentTextColor());
    }

    @Test
    public void hourDetailShowsTheHourAndTheNextArrowMovesOneHour() {
        WeatherHourDetailActivity activity = open(WeatherHourDetailActivity.class, "2", System.currentTimeMillis());
        List<WeatherInfo2.HourlyForecast> hours = CityWeatherManager.findCityByKey(context, "2", false).getHourly();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(hours.get(0).getTemp() + "°", text(page(activity, 0), R.id.temperature));
        // On the first hour the previous arrow is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.prev_button).getVisibility());

        // One click on next moves exactly one page and brings the previous arrow back.
        activity.findViewById(R.id.next_button).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(hours.get(1).getTemp() + "°", text(page(activity, 1), R.id.temperature));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prev_button).getVisibility());
    }

    @Test
    public void anUnknownCityClosesBothScreens() {
        // An id with no cached weather makes each screen finish during setup.
        assertTrue(open(WeatherDetailActivity.class, "99999", System.currentTimeMillis()).isFinishing());
        assertTrue(open(WeatherHourDetailActivity.class, "99999", System.currentTimeMillis()).isFinishing());
    }
}
