/*
 * Robolectric tests that open WeatherMonthActivity for a cached city and check its
 * WeatherTrendFragment's texts, chart, dialog and month pages against the JSON the local
 * WeatherServer returns for that same city. Expected values are recomputed from a fresh request
 * through HttpUtils rather than fixed numbers, so the tests follow whatever data the server holds.
 * The main looper is idled after opening, touching or reloading so posted UI work has run before
 * anything is read.
 */
package com.miredor.weather.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.miredor.weather.R;
import com.miredor.weather.StandIn;
import com.miredor.weather.WeatherMonthActivity;
import com.miredor.weather.entities.ApiUrls;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.utils.HttpUtils;

import app.prefs.WeatherPrefs;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.WeatherServer;

/** The trend through WeatherMonthActivity and its fragment, with cities cached from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTrendFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    @Before
    public void cacheTwoCities() {
        // Runs before the two fetches; each test then relies on both cities being in the local
        // cache, as the last test's findCity shows.
        StandIn.giveDeviceAnId(context);
        CityWeatherManager.fetchAndAddLocal(context, Collections.singletonList("2"), null);
        CityWeatherManager.fetchAndAddLocal(context, Collections.singletonList("39"), null);
    }

    private WeatherTrendFragment open(String cityId) {
        // The fragment is reached only through the activity, which reads the city from these two
        // extras.
        Intent intent = new Intent(context, WeatherMonthActivity.class).putExtra("cityId", cityId).putExtra("isLocation", false);
        WeatherMonthActivity activity = Robolectric.buildActivity(WeatherMonthActivity.class, intent).setup().get();
        // Advances simulated time by 300 ms so work posted with a delay in that window runs before
        // the fragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Throws ClassCastException if R.id.fragment holds another fragment type.
        return (WeatherTrendFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** The stand-in's forecast and season days for one city. */
    private static List<JSONObject> serverDays(JSONObject answer) throws Exception {
        List<JSONObject> days = new ArrayList<>();
        // Forecast days come before season days, so list indices line up with chart entries and
        // dailyWeathers, and the last index is the last season day.
        for (String key : new String[]{"forecast_conditions", "season"}) {
            JSONArray array = answer.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) days.add(array.getJSONObject(i));
        }
        return days;
    }

    private static JSONObject serverAnswer(String cityId) throws Exception {
        // Each city is sent as a JSON string inside an array, not as a nested object.
        String city = new JSONObject().put("cityid", cityId).put("isLoc", 0).toString();
        String body = HttpUtils.post(ApiUrls.weatherUrl + "?v=110&uuid=t&idType=androidId_md5&channel=t&aidx=45_",
                new JSONArray().put(city).toString());
        // The response holds one object per requested city id.
        return new JSONObject(body).getJSONObject(cityId);
    }

    @Test
    public void theMonthScreenShowsTheGivenCitysHighestLowestAndRainDays() throws Exception {
        WeatherTrendFragment fragment = open("39");
        JSONObject answer = serverAnswer("39");
        // Starting at the int extremes lets the first day set both; days (tempDay, tempNight) of
        // (30, 22) and (33, 24) give high 33 and low 22.
        int high = Integer.MIN_VALUE, low = Integer.MAX_VALUE;
        for (JSONObject day : serverDays(answer)) {
            high = Math.max(high, day.getInt("tempDay"));
            low = Math.min(low, day.getInt("tempNight"));
        }
        assertEquals("上海", fragment.cityText.getText().toString());
        assertEquals(high + "°", fragment.tempHighText.getText().toString());
        assertEquals(low + "°", fragment.tempLowText.getText().toString());
        int rainDays = answer.getJSONObject("stat").getJSONObject("precip").getInt("count");
        // A rain-day count of zero is expected to show as empty text, not "0".
        assertEquals(rainDays > 0 ? String.valueOf(rainDays) : "", fragment.rainNumText.getText().toString());

        fragment.highTempLayout.performClick();
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.day_list);
        // The dialog lists one row per day counted in stat.highTemp.
        assertEquals(answer.getJSONObject("stat").getJSONObject("highTemp").getInt("count"), rows.getChildCount());
    }

    @Test
    public void theChartHoldsEachDayAndNightAndATouchShowsThatDay() throws Exception {
        WeatherTrendFragment fragment = open("2");
        List<JSONObject> days = serverDays(serverAnswer("2"));
        // Set 0 is compared with nothing here; set 1 is checked against tempNight below, so it is
        // the night line.
        assertEquals(2, fragment.lineChart.getLineData().getDataSets().size());
        for (int set = 0; set < 2; set++) {
            assertEquals(days.size(), fragment.lineChart.getLineData().getDataSets().get(set).getEntryCount());
        }
        JSONObject last = days.get(days.size() - 1);
        // A delta of 0 demands the exact temperature.
        assertEquals(last.getInt("tempNight"), fragment.lineChart.getLineData().getDataSets().get(1)
                .getEntryForIndex(days.size() - 1).getY(), 0f);

        long now = SystemClock.uptimeMillis();
        // A press on the rightmost pixel at mid height selects the last entry, which is the last
        // season day.
        fragment.lineChart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                fragment.lineChart.getWidth() - 1, fragment.lineChart.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Calendar date = Calendar.getInstance();
        date.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(last.getString("date")));
        // Calendar.MONTH is zero-based, so a MONTH of 0 is shown as 1.
        assertEquals((date.get(Calendar.MONTH) + 1) + "月" + date.get(Calendar.DATE) + "日", fragment.dateText.getText().toString());
        ForecastDay lastDay = fragment.dailyWeathers.get(days.size() - 1);
        // The range shows the night temperature first, then the day one.
        assertEquals(lastDay.getTempNight() + "~" + lastDay.getTempDay() + "°", fragment.tempText.getText().toString());
    }

    @Test
    public void theMonthPagesPutEachDayUnderItsWeekdaySundayFirstAlsoAfterAReload() throws Exception {
        WeatherTrendFragment fragment = open("2");
        assertEachDayOnItsPage(fragment);
        // the main screen's trend tab reloads the current city when its weather changes
        new WeatherPrefs(context).setDefaultWeather("2");
        fragment.loadWeather(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEachDayOnItsPage(fragment);
    }

    private static void assertEachDayOnItsPage(WeatherTrendFragment fragment) throws Exception {
        List<String> shown = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (WeatherMonthFragment page : new WeatherMonthFragment[]{fragment.monthFragment, fragment.nextMonthFragment}) {
            // The adapter must show exactly the page's items.
            assertEquals(page.items.size(), page.mRecyclerView.getAdapter().getItemCount());
            for (int i = 0; i < page.items.size(); i++) {
                ForecastDay day = page.items.get(i).weather;
                Calendar date = Calendar.getInstance();
                date.setTime(format.parse(day.getDate()));
                // Pages are Sunday-first grids: Calendar.SUNDAY is 1, so item 9 (9 % 7 = 2) must
                // fall on weekday 3, a Tuesday.
                assertEquals(Calendar.SUNDAY + i % 7, date.get(Calendar.DAY_OF_WEEK));
                // Items with an empty tempDay are padding cells; only filled days are collected.
                if (!day.getTempDay().isEmpty()) shown.add(day.getDate());
            }
        }
        List<String> expected = new ArrayList<>();
        for (ForecastDay day : fragment.dailyWeathers) expected.add(day.getDate());
        // Filled cells across both pages, in order, must match dailyWeathers exactly, so no day is
        // lost or repeated between pages.
        assertEquals(expected, shown);
        // Guards against a short data set passing trivially; more than four weeks must be shown.
        assertTrue(shown.size() > 28);
    }

    @Test
    public void aCityOfTwentyOneDaysShowsThemAllOnOnePage() throws Exception {
        WeatherInfo2 city = CityWeatherManager.findCity(context, "2");
        // Clearing the sublist shortens the season list in place so forecast plus season totals
        // 21; with 7 forecast days, season keeps indices 0 to 13.
        city.getSeason().subList(21 - city.getForecastConditions().size(), city.getSeason().size()).clear();
        // The trimmed city is stored again before opening, so the activity loads the 21-day
        // version.
        CityWeatherManager.addLocalCity(context, city);
        WeatherTrendFragment fragment = open("2");
        int shown = 0;
        for (WeatherMonthFragment.DayItem item : fragment.monthFragment.items) {
            if (!item.weather.getTempDay().isEmpty()) shown++;
        }
        assertEquals(21, fragment.dailyWeathers.size());
        // All 21 filled days must sit on monthFragment alone, none on nextMonthFragment.
        assertEquals(21, shown);
    }
}
