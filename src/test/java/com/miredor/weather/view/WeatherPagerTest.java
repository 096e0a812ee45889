/*
 * Drives the home weather pager under Robolectric over two cities fetched from the local
 * WeatherServer before each test. The UI tests host WeatherViewPager in a fresh FragmentActivity
 * through showPager. They then read the first page's WeatherFragment and its card RecyclerView and
 * compare the bound text with the cached WeatherInfo2 from CityWeatherManager. Other tests cover
 * tap-target sizes at a phone configuration, the 15-day list style and its detail intent, a
 * pull-to-refresh that refetches the city and posts the notification, the hourly and daily curve
 * views as their data shrinks, and the AQI card's intent. idle moves the main looper on after each
 * step that posts work.
 */
package com.miredor.weather.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.miredor.weather.R;
import com.miredor.weather.StandIn;
import com.miredor.weather.WeatherAqiActivity;
import com.miredor.weather.WeatherDetailActivity;
import com.miredor.weather.adapter.HourlyForecastAdapter;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.receiver.WeatherReceiver;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import stubserver.WeatherServer;

/** The home weather page over two cities cached from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherPagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private FragmentActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    @Before
    public void cacheTwoCities() throws Exception {
        for (String id : new String[]{"2", "39"}) {
            // Comparing with Boolean.TRUE also fails on a null result, so a failed fetch stops
            // setup here instead of leaving fewer than two pages.
            assertEquals(Boolean.TRUE, StandIn.cache(context, id, false));
        }
        idle();
    }

    private static void idle() {
        // idleFor runs every task due within the next 100 ms of looper time, not only those
        // already due, so short delayed posts after a commit or a click also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private ViewPager showPager() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist when idle runs the posted
        // layout work and the pager is looked up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WeatherViewPager()).commitNow();
        idle();
        return activity.findViewById(R.id.view_pager);
    }

    /** The card list of the first city's page. */
    private RecyclerView firstPageCards() {
        // getView is read at once, so this needs getItem(0) to hand back a fragment whose view has
        // already been created by the pager.
        WeatherFragment first = (WeatherFragment) ((androidx.fragment.app.FragmentStatePagerAdapter) showPager().getAdapter()).getItem(0);
        return first.getView().findViewById(R.id.weather_base_recyclerView);
    }

    /** The now card (position 0) of the first page. */
    private static View nowCard(ViewPager pager) {
        WeatherFragment first = (WeatherFragment) ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView cards = first.getView().findViewById(R.id.weather_base_recyclerView);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out;
        // position 0 is on screen after showPager's idle, so no scroll is needed.
        return cards.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String temperature(ViewPager pager) {
        return ((TextView) nowCard(pager).findViewById(R.id.tv_temp)).getText().toString();
    }

    @Test
    public void twoCitiesGiveTwoPagesAndTheFirstNowCardShowsTheServersWeather() {
        ViewPager pager = showPager();
        assertEquals(2, pager.getAdapter().getCount());
        WeatherInfo2 first = CityWeatherManager.listAllCities(context).get(0);
        // The temperature is compared as the raw string stored in the cache, so any unit or
        // formatting the card adds would fail this check.
        assertEquals(first.getCurrentConditionsData().getTemperature(), temperature(pager));
        String condition = ((TextView) nowCard(pager).findViewById(R.id.tv_gengxin)).getText().toString();
        // Only a prefix is checked because the view may carry more text after the weather word;
        // the assertion message shows the full text on failure.
        assertTrue(condition, condition.startsWith(first.getCurrentConditionsData().getWeather()));
    }

    /** At a phone's size, with real text widths, so that the tap targets are measured as a user meets them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void everyCardBindsAndTheForecastCardListsItsDaysInTheDefaultStyle() {
        // RecyclerView binds only positions near the screen, so each position is scrolled to and
        // idled before its holder is read and its clickable views are checked for size.
        RecyclerView cards = firstPageCards();
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            idle();
            assertNotNull("card " + i, cards.findViewHolderForAdapterPosition(i));
            assertTapTargetsHaveSize(cards.findViewHolderForAdapterPosition(i).itemView);
        }
        // Position 2 is the forecast card; a non-empty hourList shows that its days were bound in
        // the default style.
        cards.scrollToPosition(2);
        idle();
        RecyclerView days = cards.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.hourList);
        assertTrue(days.getChildCount() > 0);
    }

    /** The 15-day card's list style (折线): a day a row, its six views in the row that carries the background. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theListStyleShowsADayARowThatOpensThatDaysDetail() {
        RecyclerView cards = firstPageCards();
        cards.scrollToPosition(2);
        idle();
        // Clicking tab_fold switches the card to its list style. The holder is looked up again
        // after idle because the rebind may have replaced the item view.
        cards.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tab_fold).performClick();
        idle();
        View card = cards.findViewHolderForAdapterPosition(2).itemView;
        RecyclerView days = card.findViewById(R.id.dayList2);
        // Adapter position 1 is tomorrow, matching getForecastConditions().get(1), which is used
        // for the intent check below.
        View tomorrow = days.findViewHolderForAdapterPosition(1).itemView;
        ViewGroup row = tomorrow.findViewById(R.id.lat_icon);
        for (int id : new int[]{R.id.groups, R.id.goto_top, R.id.gridview_item_layout, R.id.goto_right, R.id.gridview, R.id.group_divider}) {
            // Each of the six views must be a direct child of lat_icon, the row that carries the
            // background, and not nested deeper.
            assertEquals(row, row.findViewById(id).getParent());
        }
        // At xhdpi one dp is two pixels, so 200 px bounds a day's row at 100 dp.
        assertTrue("row " + tomorrow.getHeight() + " px", tomorrow.getHeight() <= 200);

        tomorrow.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherDetailActivity.class.getName(), started.getComponent().getClassName());
        String day = CityWeatherManager.listAllCities(context).get(0).getForecastConditions().get(1).getDate();
        // The detail intent carries the day as the millisecond extra "time". Formatted as
        // yyyy-MM-dd in the default time zone, it must equal the forecast's date string.
        assertEquals(day, new SimpleDateFormat("yyyy-MM-dd").format(started.getLongExtra("time", 0)));

        // After future_curve_desc is clicked, the list holds one row for each forecast day in the
        // cache.
        card.findViewById(R.id.future_curve_desc).performClick();
        idle();
        assertEquals(CityWeatherManager.listAllCities(context).get(0).getForecastConditions().size(), days.getAdapter().getItemCount());
    }

    /** Every shown view of a card that has a click listener can be reached by a finger. */
    private static void assertTapTargetsHaveSize(View view) {
        // Views that are not VISIBLE are skipped together with all their children, since such
        // subtrees take no taps.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.hasOnClickListeners()) {
            // A view with no id is reported as "card", because getResourceEntryName needs a real
            // resource id.
            String name = view.getId() == View.NO_ID ? "card" : view.getResources().getResourceEntryName(view.getId());
            // The bound is 8 px on each side, so a clickable view left at zero width or height
            // fails with its name and size in the message.
            assertTrue(name + " " + view.getWidth() + "x" + view.getHeight(), view.getWidth() >= 8 && view.getHeight() >= 8);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Recursion walks every child, so clickable views nested at any depth in the card
                // are checked.
                assertTapTargetsHaveSize(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void aPullPastTheHeaderRefetchesTheCityFromTheServer() throws Exception {
        WeatherInfo2 first = CityWeatherManager.listAllCities(context).get(0);
        String served = first.getCurrentConditionsData().getTemperature();
        // The cached temperature is overwritten with -99 and saved. The page then shows a value
        // the server never sends, and a change after the pull proves a refetch.
        first.getCurrentConditionsData().setTemperature("-99");
        CityWeatherManager.addLocalCity(context, first);
        ViewPager pager = showPager();
        assertEquals("-99", temperature(pager));
        // The refresh's broadcast names WidgetReceiver; Robolectric also hands it to WeatherReceiver,
        // which posts the notification too.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Only WeatherReceiver instances are dropped, so the notification checked at the end
            // must come from the refresh path itself.
            if (receiver.broadcastReceiver instanceof WeatherReceiver) {
                context.unregisterReceiver(receiver.broadcastReceiver);
            }
        }

        View page = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
        TwinklingRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        // The gesture starts 10 px from the top and drags to 400 px in events 10 ms apart. That
        // 390 px pull must carry the layout past its header so that ACTION_UP starts a refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 400, 0));
        assertTrue(refresh.isRefreshing());
        // Up to 100 rounds of a 20 ms real sleep plus a 100 ms idle give the fetch on another
        // thread time to finish while the looper delivers its result.
        for (int i = 0; i < 100 && refresh.isRefreshing(); i++) {
            Thread.sleep(20);
            idle();
        }
        // One more idle runs any redraw posted as the refresh ended.
        idle();
        assertEquals(served, temperature(pager));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up with R.id.notify_root as its notification id.
        assertNotNull("the weather notification", shadowOf(nm).getNotification(R.id.notify_root));
    }

    @Test
    public void theHourlyChartStillDrawsAfterAnEmptyHourListAndBesideALongerChart() {
        WeatherInfo2 city = CityWeatherManager.listAllCities(context).get(0);
        // The chart is built with a null AttributeSet and is fed two hours and then an empty list,
        // so it carries state from both updates into the draw.
        Today24HourView chart = new Today24HourView(context, null);
        chart.setHourlyData(city, HourlyForecastAdapter.buildHourlyItems(city, 12).subList(0, 2), 19, 5);
        chart.setHourlyData(city, new ArrayList<>(), 19, 5);
        // another city's page with three hours, then this two-hour chart scrolled half-way
        new Today24HourView(context, null).setHourlyData(city, HourlyForecastAdapter.buildHourlyItems(city, 12).subList(0, 3), 19, 5);
        chart.setScrollPosition(1, 2);
        // The test passes only if layout and drawing after these updates throw nothing; the drawn
        // output itself is not checked.
        layOutAndDraw(chart);
    }

    /** A new day or hour count lays the curves out again; fewer than two days draw no curve. */
    @Test
    public void theDayAndHourCurvesFollowANewCountAndDrawAfterOneOrNoDays() {
        WeatherInfo2 city = CityWeatherManager.listAllCities(context).get(0);
        WeatherDayView days = new WeatherDayView(context);
        WeatherHourlyView hours = new WeatherHourlyView(context);
        android.widget.LinearLayout column = new android.widget.LinearLayout(context);
        column.setOrientation(android.widget.LinearLayout.VERTICAL);
        column.addView(days);
        column.addView(hours);
        days.setShowData(city);
        hours.setShowData(city);
        layOutAndDraw(column);
        // dayWidth is the width of one day's column; for example, a 600 px view over 15 days gives
        // 40 px. After the days are cut to one, the view must be exactly that width.
        int dayWidth = days.getWidth() / city.getForecastConditions().size();
        int hourWidth = hours.getWidth();

        // The cached lists are cut in place, so setShowData must read the new counts from the same
        // WeatherInfo2 object.
        city.getHourly().subList(0, 4).clear();
        hours.setShowData(city);
        city.getForecastConditions().subList(1, city.getForecastConditions().size()).clear();
        days.setShowData(city);
        layOutAndDraw(column);
        assertEquals(dayWidth, days.getWidth());
        assertTrue(hours.getWidth() < hourWidth);
        // An empty forecast list must still lay out and draw without an exception.
        city.getForecastConditions().clear();
        days.setShowData(city);
        layOutAndDraw(column);
    }

    private static void layOutAndDraw(View view) {
        // UNSPECIFIED lets each view choose its own size, so the widths follow the data counts and
        // not a parent limit.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(any, any);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void tappingTheAqiCardOpensTheAirScreenOfThatCity() {
        ViewPager pager = showPager();
        nowCard(pager).findViewById(R.id.aqi_layout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherAqiActivity.class.getName(), started.getComponent().getClassName());
        // The cityId extra must equal the first cached city's id, which ties the AQI screen to the
        // page that was tapped.
        assertEquals(CityWeatherManager.listAllCities(context).get(0).getCityId(), started.getStringExtra("cityId"));
    }
}
