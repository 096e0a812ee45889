/*
 * Robolectric tests for how holiday data reaches the app from the WeatherServer and what the
 * screens then show. The first two tests go through the static HolidayFragment.holidays list, its
 * adapter and the map stored under "holiday_desc_key", with the year kept in ConfigProvider. The
 * third points the server at a holidays.json written by the test and checks the day types
 * FestivalCalendar derives from it. The last two call SignedFetchTask directly through fetch,
 * which appends one entry to results per callback and stores null for a failure.
 */
package com.miredor.weather.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.almanac.HolidayAdapter;
import app.horoscope.AlmanacFormatter;
import app.weather.ApiUrls;
import app.weather.SignedFetchTask;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;
import com.miredor.weather.calendar.HolidayActivity;

import config.ConfigProvider;

import festival.FestivalCalendar;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class HolidayFetchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so this list starts empty per test and index i
     * holds the i-th callback of that test.
     */
    private final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    /**
     * Polls at most 500 times with a 10 ms sleep, about 5 seconds plus looper time. It returns
     * quietly on timeout, so the assertions that follow are what report a slow or missing load.
     * Idling the main looper on each pass lets work posted to the main thread run while waiting.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Runs one SignedFetchTask against the holiday description URL with the given query
     * parameters; force is passed straight to the task and selects which stored ETag is used, as
     * the last test shows.
     */
    private void fetch(boolean force, String params) throws Exception {
        SignedFetchTask task = new SignedFetchTask(context, force, new SignedFetchTask.FetchCallback() {
            @Override
            public void onSuccess(String response) {
                results.add(response);
            }

            @Override
            public void onFailure() {
                results.add(null);
            }
        });
        // get blocks for at most 10 seconds and throws a TimeoutException after that, so a hung
        // request fails the test rather than blocking it.
        task.execute(ApiUrls.HOLIDAY_DESC_URL, params).get(10, TimeUnit.SECONDS);
        // Runs main-looper work after the background part ends, so any callback posted there has
        // added to results before the caller reads it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void yearArrivesDecryptedIntoTheStoredList() throws Exception {
        // The adapter wraps the same static list that loadYear fills, so the bind below reads the
        // freshly loaded entries.
        HolidayFragment.adapter = new HolidayAdapter(context, HolidayFragment.holidays);
        HolidayFragment.loadYear(context, 2025, true);
        // Six entries is the full answer for the requested year; the wait ends as soon as the list
        // reaches that size.
        await(() -> HolidayFragment.holidays.size() == 6);

        assertEquals(6, HolidayFragment.holidays.size());
        assertEquals(2025, new ConfigProvider(context).getHolidayYear());
        // The stored text for the year holds the festival name as plain text, which shows it is
        // kept decoded rather than as received.
        assertTrue(AlmanacFormatter.getMap(context, "holiday_desc_key").get("2025").contains("春节"));

        FrameLayout parent = new FrameLayout(context);
        HolidayAdapter.HolidayViewHolder holder = HolidayFragment.adapter.onCreateViewHolder(parent, 0);
        // Binds position 1, the second holiday, and the row's views are then read back one by one:
        // name, holiday range, working days, total days, start date as MM.dd and the year
        // subtitle.
        HolidayFragment.adapter.onBindViewHolder(holder, 1);
        assertEquals("春节", text(holder, R.id.content));
        assertEquals("假期：1月28日至2月4日", text(holder, R.id.condition));
        assertEquals("1月26日（周日）、2月8日（周六）上班", text(holder, R.id.detail));
        assertEquals("共8天", text(holder, R.id.degress));
        assertEquals("01.28", text(holder, R.id.time));
        assertEquals("二〇二五[乙巳]年", text(holder, R.id.subtitle));
    }

    /**
     * Casts the found view to TextView, so an id that is missing or names another kind of view
     * fails with an exception rather than an assertion.
     */
    private static String text(HolidayAdapter.HolidayViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void holidayScreenShowsTheStoredYear() {
        // Taking the current year keeps the test independent of when it runs.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        new ConfigProvider(context).setHolidayYear(year);
        Map<String, String> stored = new HashMap<>();
        stored.put(String.valueOf(year), "[{\"id\":\"" + year + "-10-01\",\"name\":\"国庆节\",\"range\":\"10月1日至7日\",\"exchange\":\"\",\"days\":7}]");
        // Next year stored too: nothing is fetched, whatever the month.
        stored.put(String.valueOf(year + 1), "[]");
        // Writes under the same key that loadYear fills, so the activity finds the year already
        // stored and shows it without a network answer.
        AlmanacFormatter.putMap(context, "holiday_desc_key", stored);

        HolidayActivity activity = Robolectric.setupActivity(HolidayActivity.class);
        RecyclerView list = activity.findViewById(R.id.holidayList);
        // One row, matching the single entry in the stored JSON for the stored year.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("国庆节", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void holidayDataOfTheYearMarksDaysOffAndWorkingDays() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The file maps a year to its publication day and a holiday list, each with from and to
        // days and an array of working days.
        Path dir = Files.createTempDirectory("holidays");
        Files.write(dir.resolve("holidays.json"), ("{\"" + year + "\":{\"published\":\"" + (year - 1) + "-11-01\",\"holidays\":"
                + "[{\"name\":\"国庆节\",\"from\":\"" + year + "-10-01\",\"to\":\"" + year + "-10-07\",\"work\":[\"" + year + "-10-11\"]}]}}")
                .getBytes(StandardCharsets.UTF_8));
        // Points the WeatherServer at this directory, so it serves the file written above instead
        // of its bundled data.
        System.setProperty("stubserver.data", dir.toString());
        try {
            new AlmanacFormatter().requestData(true, context);
            // The last day of the range appearing in the records shows the whole range has been
            // stored, not only its first day.
            await(() -> new AlmanacFormatter().getRecords().containsKey(year + "-10-07"));
        } finally {
            // Cleared in finally, so later tests get the bundled data even if the wait or request
            // throws.
            System.clearProperty("stubserver.data");
        }
        FestivalCalendar festivals = new FestivalCalendar();
        // Day types as asserted here: 1 for a day inside the holiday range, 2 for a listed working
        // day, and 0 for a day covered by neither.
        assertEquals(1, festivals.getDayType(new GregorianCalendar(year, Calendar.OCTOBER, 1)));
        assertEquals(2, festivals.getDayType(new GregorianCalendar(year, Calendar.OCTOBER, 11)));
        assertEquals(0, festivals.getDayType(new GregorianCalendar(year, Calendar.OCTOBER, 9)));
        assertEquals("国庆节 休", new AlmanacFormatter().format(context, new GregorianCalendar(year, Calendar.OCTOBER, 3)));
    }

    @Test
    public void replyWithoutKeyOrDataFails() throws Exception {
        // A query with no year gets a reply the task rejects, so exactly one callback arrives and
        // it is the failure.
        fetch(false, "month=3");
        assertEquals(1, results.size());
        assertNull(results.get(0));
    }

    @Test
    public void storedEtagIsSentBackAsIfNoneMatch() throws Exception {
        fetch(false, "year=2026");
        assertTrue(results.get(0).contains("国庆节"));
        // The ETag is kept in its quoted HTTP form, starting with a double quote.
        assertTrue(new ConfigProvider(context).getEtag().startsWith("\""));

        // Same answer, same ETag: the server answers 304 and the task reports failure.
        fetch(false, "year=2026");
        assertNull(results.get(1));

        // Forced fetches keep their own ETag, so the first one gets the full answer.
        fetch(true, "year=2026");
        assertTrue(results.get(2).contains("国庆节"));
    }
}
