/*
 * Drives XingZuoActivity under Robolectric against the local WeatherServer. The sign index saved
 * in HoroscopeStore chooses the sign the screen loads, and its summaries and ratings arrive
 * asynchronously. The article list grows through a pull at the bottom of the scroll view. Because
 * loads finish off the main thread, waitFor alternates sleeping with draining the main looper
 * until the shown text changes. The store is read back after actions for the picked sign and
 * clicked article ids. A second opening with the server stopped must show what the first one
 * fetched.
 */
package com.miredor.weather.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;
import com.miredor.weather.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import store.HoroscopeStore;
import stubserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class XingZuoActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Runs before each test, because the cache test stops the server and only restarts it in
        // its finally block.
        WeatherServer.start();
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds, idling the main looper each round so
     * results posted from background threads get delivered. The final assertTrue fails the test if
     * the condition is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String text(XingZuoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Finds one star inside a rating row and returns the drawable resource its background was
     * created from. That resource is what tells a selected star from an empty one.
     */
    private static int star(XingZuoActivity activity, int row, int star) {
        View box = activity.findViewById(row);
        return shadowOf(box.findViewById(star).getBackground()).getCreatedFromResId();
    }

    /**
     * The index is stored before the activity is built, so the activity's setup already sees the
     * chosen sign.
     */
    private XingZuoActivity openWithSign(int signIndex) {
        new HoroscopeStore(context).setSignIndex(signIndex);
        return Robolectric.buildActivity(XingZuoActivity.class).setup().get();
    }

    @Test
    public void savedSignShowsTodayThenGridPicksAnother() throws Exception {
        XingZuoActivity activity = openWithSign(2);
        assertEquals("双子座", text(activity, R.id.sign));
        // The sign name is shown at once, but the summary comes from the server, hence the wait.
        waitFor(() -> !text(activity, R.id.summaryText).isEmpty());
        assertEquals("opens on the week tab", "双子座本周整体运势略有波折，宜多与朋友交流。", text(activity, R.id.summaryText));
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.xingzuo_swiperefreshtarget)).getAdapter().getItemCount());

        // The today tab's texts are asserted without waiting, so switching tabs shows data that is
        // already loaded.
        activity.findViewById(R.id.tab0).performClick();
        assertEquals("双子座今日整体运势起伏，不妨放慢脚步。", text(activity, R.id.summaryText));
        assertEquals("今日感情方面顺利，真诚的沟通最能打动对方。", text(activity, R.id.moodText));
        // A score of 3 matches three selected stars: star3 is selected and star4 is not. Likewise
        // the love row (ratingBox1) shows 4.
        assertEquals("3", text(activity, R.id.scoreText0));
        assertEquals("黄色", text(activity, R.id.detailText0));
        assertEquals(R.drawable.xingzuo_star_sel, star(activity, R.id.ratingBox0, R.id.star3));
        assertEquals(R.drawable.xingzuo_star, star(activity, R.id.ratingBox0, R.id.star4));
        assertEquals(R.drawable.aiqing_icon_sel, star(activity, R.id.ratingBox1, R.id.star4));
        assertEquals(R.drawable.aiqing_icon, star(activity, R.id.ratingBox1, R.id.star5));
        // the fifth row rates health, and a tab switch leaves the article list as it was
        assertEquals(R.drawable.jiankang_star_sel, star(activity, R.id.ratingBox4, R.id.star2));
        assertEquals(R.drawable.jiankang_star, star(activity, R.id.ratingBox4, R.id.star3));
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.xingzuo_swiperefreshtarget)).getAdapter().getItemCount());

        activity.findViewById(R.id.signPicker).performClick();
        // The picker dialog's grid reuses the article list's RecyclerView id. Idling lets the grid
        // lay out its items before a view holder is looked up.
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView grid = picker.findViewById(R.id.xingzuo_swiperefreshtarget);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is 金牛座. Clicking it closes the dialog, stores index 1 and reloads the texts
        // for that sign.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(picker.isShowing());
        assertEquals(1, new HoroscopeStore(context).getSignIndex());
        assertEquals("金牛座", text(activity, R.id.sign));
        // The wait checks the prefix because the summary still holds the 双子座 text until the new
        // answer arrives.
        waitFor(() -> text(activity, R.id.summaryText).startsWith("金牛座"));
        assertEquals("金牛座今日整体运势上扬，宜多与朋友交流。", text(activity, R.id.summaryText));
        assertEquals("2", text(activity, R.id.scoreText0));
    }

    @Test
    public void bottomPullLoadsMoreArticlesAndAnOpenedOneDims() throws Exception {
        XingZuoActivity activity = openWithSign(5);
        RecyclerView articles = activity.findViewById(R.id.xingzuo_swiperefreshtarget);
        waitFor(() -> articles.getAdapter().getItemCount() == 5);
        ScrollView scroll = activity.findViewById(R.id.scrollView);
        // Scrolling to the end of the content first puts the view at its bottom, where the
        // following upward drag counts as a pull for more.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        View swipe = activity.findViewById(R.id.xingzuo_swiperefresh);
        long t = SystemClock.uptimeMillis();
        // A down, two moves and an up form an upward drag of 250 pixels, from y 300 to y 50, over
        // 150 ms.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 280, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 50, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 50, 0));
        // The pull adds five articles, from 5 to 10.
        waitFor(() -> articles.getAdapter().getItemCount() == 10);

        // opening an article dims it and remembers its id
        articles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click starts WebViewActivity, with the article's page under the server's base URL as
        // the url extra.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(WeatherServer.baseUrl() + "/xingzuo/art1001.html", opened.getStringExtra("url"));
        // Each stored id is preceded by a comma, so one click on article 1001 gives ",1001".
        assertEquals(",1001", new HoroscopeStore(context).getClickedIds());
        TextView title = articles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals(0x40383838, title.getCurrentTextColor());
    }

    @Test
    public void secondOpeningReadsTheCacheWithTheServerStopped() throws Exception {
        XingZuoActivity first = openWithSign(3);
        waitFor(() -> !text(first, R.id.summaryText).isEmpty());
        // The first load has already written the cache that the second opening reads after the
        // server stops.
        first.finish();
        WeatherServer.stop();
        try {
            XingZuoActivity second = openWithSign(3);
            // Asserted without any wait, so this text comes from the cache and not from the
            // stopped server.
            assertEquals("巨蟹座本周整体运势平稳，不妨放慢脚步。", text(second, R.id.summaryText));

            // a sign never fetched: the failed load leaves the texts empty
            XingZuoActivity uncached = openWithSign(0);
            // There is no text change to wait for, so a fixed 1.5-second sleep gives the failing
            // request time to end before the looper is drained.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("白羊座", text(uncached, R.id.sign));
            assertEquals("", text(uncached, R.id.summaryText));
        } finally {
            // Restarting in finally keeps the server up for later tests even when an assertion
            // above fails.
            WeatherServer.start();
        }
        // without a network the code only shows its message
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        XingZuoActivity offline = openWithSign(0);
        assertEquals(context.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(offline, R.id.summaryText));
    }
}
