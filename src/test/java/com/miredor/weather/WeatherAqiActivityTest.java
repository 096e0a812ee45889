/*
 * Caches city 2 from the WeatherServer through CityWeatherManager, then opens WeatherAqiActivity
 * for it with the parsed AQI. It checks the screen's values, its 24-point chart, a pollutant popup
 * and the ranking. It then opens AqiRankingActivity from the ranking row and checks its list in
 * both orders. The default time zone is JVM-wide, so it is switched to Asia/Shanghai for each test
 * and put back afterwards.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.entities.CityInfo;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.DatabaseInitializer;
import com.miredor.weather.entities.WeatherInfo;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.WeatherServer;

/** The AQI screen of a cached city, its ranking from the stand-in and the ranking screen. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAqiActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    @Before
    public void clockInChina() {
        // the stand-in's hours are China's, as the app's users' clocks are
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void clockBack() {
        TimeZone.setDefault(zone);
    }

    /**
     * The sleep gives the activity's background thread time to post, and the idle then runs what
     * it posted.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aqiScreenShowsTheCityAndOpensItsRanking() throws Exception {
        StandIn.giveDeviceAnId(context);
        DatabaseInitializer.copyDatabaseIfMissing(context);
        // The city is fetched and stored before the activity opens. The stored record read back on
        // the next line supplies every expected value.
        CityWeatherManager.fetchAndAddLocal(context, Collections.singletonList("2"), System.currentTimeMillis());
        WeatherInfo now = CityWeatherManager.findCityByKey(context, "2", false).getCurrentConditionsData();
        // The current conditions' value holds the AQI as a string. For example, "75" parses to 75
        // and selects the 空气相对好 prefix below.
        int aqi = Integer.parseInt(now.getValue());

        Intent intent = new Intent(context, WeatherAqiActivity.class).putExtra("cityId", "2").putExtra("aqi", aqi);
        WeatherAqiActivity activity = Robolectric.buildActivity(WeatherAqiActivity.class, intent).setup().get();
        assertEquals(String.valueOf(aqi), activity.aqiValue.getText().toString());
        assertEquals(now.getPm25(), activity.pm25Value.getText().toString());
        // Three bands: up to 50, up to 100, and above 100.
        assertTrue(text(activity, R.id.text_aqi_description).startsWith(aqi <= 50 ? "空气质量优质" : aqi <= 100 ? "空气相对好" : "敏感人群"));
        assertEquals(24, activity.chartItems.size());
        assertEquals("现在", activity.chartItems.get(0).label);
        assertEquals(aqi, activity.chartItems.get(0).level);

        // each pollutant opens its popup
        activity.findViewById(R.id.pollutant_so2_info).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("SO2", ((TextView) popup.getContentView().findViewById(R.id.pollutant_type_view)).getText().toString());

        // rank stays negative until the ranking arrives. This allows up to 100 rounds of idle,
        // about five seconds.
        for (int i = 0; i < 100 && activity.rank < 0; i++) {
            idle();
        }
        List<CityInfo> ranking = activity.rankings;
        assertEquals(42, ranking.size());
        for (int i = 1; i < ranking.size(); i++) {
            assertTrue(ranking.get(i - 1).rank <= ranking.get(i).rank);
        }
        // activity.rank is 1-based, so a rank of 3 reads index 2. That entry's rank field carries
        // the city's AQI, not its position.
        CityInfo beijing = ranking.get(activity.rank - 1);
        assertEquals("101010100", beijing.pinyin);
        assertEquals(aqi, beijing.rank);
        assertEquals(String.valueOf(activity.rank), activity.aqiNum.getText().toString());

        activity.findViewById(R.id.aqi_rank_layout).performClick();
        // The ranking screen is built from the intent the click started, so it gets whatever
        // extras WeatherAqiActivity put on it.
        AqiRankingActivity screen = Robolectric.buildActivity(AqiRankingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.listView);
        assertEquals(42, list.getAdapter().getItemCount());
        assertEquals(ranking.get(0).provinceName, text(screen, R.id.firstValueText));
        assertEquals(ranking.get(41).provinceName, text(screen, R.id.lastValueText));
        assertEquals(activity.rank, screen.rank);

        // the order toggle turns the list round: the worst air comes first
        String worst = ranking.get(41).provinceName;
        screen.findViewById(R.id.orderIcon).performClick();
        // Lets the list rebind before its first child is read.
        idle();
        View firstRow = list.getChildAt(0);
        assertEquals("42", ((TextView) firstRow.findViewById(R.id.rank)).getText().toString());
        assertEquals(worst, ((TextView) firstRow.findViewById(R.id.city_name)).getText().toString());
    }
}
