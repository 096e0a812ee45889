/*
 * Hosts CalendarFragment in a plain FragmentActivity. Checks the month grid, the header's date
 * picker, swiping between months, the collapsed week view, the first-day-of-week preference and
 * the cards below the grid. open() adds the fragment synchronously and then runs the main looper
 * for two simulated seconds. pick() sets the picker's three wheels and confirms, and tests read
 * results through MonthView's text and flag arrays. The month container and the month scroll view
 * are looked up by the numeric ids 12 and 3888.
 */
package com.miredor.weather.calendar.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;
import com.miredor.weather.calendar.HolidayActivity;
import com.miredor.weather.calendar.huangli.HuangLiDetail;
import com.miredor.weather.calendar.view.picker.WheelView;
import com.miredor.weather.entities.LunarDate;
import com.miredor.weather.fragment.CalendarFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {
    private FragmentActivity host;

    private void open() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CalendarFragment()).commitNow();
        idle();
    }

    private static void idle() {
        // Twenty steps of 100 ms move the looper clock two seconds ahead, letting work posted with
        // delays up to that long run.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private MonthView monthView() {
        // getCurrentView returns the MonthView the container is showing now.
        return ((MonthViewContainer) host.findViewById(12)).getCurrentView();
    }

    private String headerText() {
        return ((TextView) host.findViewById(R.id.textDate)).getText().toString();
    }

    /** Through the header's date picker, as a user picks year, month (0-based) and day. */
    private void pick(int year, int month, int day) {
        host.findViewById(R.id.textDate).performClick();
        // The wheels are set by item index. The year wheel's item 0 is 1901, so 2025 is item 124;
        // the month wheel takes the 0-based Calendar month; the day wheel starts at day 1, hence
        // day - 1.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.lunar_picker_wheel_1)).setCurrentItem(year - 1901);
        ((WheelView) picker.findViewById(R.id.lunar_picker_wheel_2)).setCurrentItem(month);
        ((WheelView) picker.findViewById(R.id.lunar_picker_wheel_3)).setCurrentItem(day - 1);
        // Confirming applies the date to the header and the grid, and idle lets the redraw finish.
        picker.findViewById(R.id.lunar_picker_confirm_parent).performClick();
        idle();
    }

    private int cellOf(MonthView view, int day) {
        // Returns the first cell whose solar text equals the day. Days below 15 cannot meet the
        // previous month's leading cells, and any trailing next-month cells come after the shown
        // month's own match. So the first hit is always in the shown month.
        for (int i = 0; i < view.solarTexts.length; i++) {
            // the first row may start with the previous month's last days (22 and later)
            if (view.solarTexts[i].equals(String.valueOf(day)) && (day < 15 || i >= 7)) {
                return i;
            }
        }
        // Fails the test when the shown grid has no such day.
        throw new AssertionError("no cell for " + day);
    }

    @Test
    public void showsTheMonthWithLunarDaysAndFestivalBadges() {
        open();
        Calendar today = Calendar.getInstance();
        // The header pattern has an unpadded month, e.g. 2025年10月.
        assertEquals(new SimpleDateFormat("yyyy年M月").format(today.getTime()), headerText());
        MonthView month = monthView();
        assertTrue(DateHelper.isSameMonth(today, month.getSelected()));
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)),
                month.solarTexts[cellOf(month, today.get(Calendar.DAY_OF_MONTH))]);

        pick(2025, Calendar.OCTOBER, 1);
        month = monthView();
        // 2025-10-06 is 八月十五 (中秋节), so 10-10 is 八月十九
        assertEquals("十九", month.lunarTexts[cellOf(month, 10)]);
        // A festival replaces the lunar day text in its cell and sets that cell's
        // lunarFestivalFlags entry; an ordinary day such as the 10th leaves the flag false.
        assertEquals("中秋节", month.lunarTexts[cellOf(month, 6)]);
        assertTrue(month.lunarFestivalFlags[cellOf(month, 6)]);
        assertFalse(month.lunarFestivalFlags[cellOf(month, 10)]);

        pick(2026, Calendar.MARCH, 1);
        month = monthView();
        // cells 37-41 are April 1-5: March's 九九 on the 3rd stays off April 3 (二月十六), while
        // April 5 still shows its term
        assertEquals("十六", month.lunarTexts[39]);
        assertEquals("清明", month.lunarTexts[41]);
    }

    private void swipeLeft(View view) {
        // Starts at 80% of the width and moves left by 10% of the width in each of six steps 200
        // ms apart, ending at 20%. With a width of 480, x goes from 384 to 96.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float x = view.getWidth() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x - i * view.getWidth() / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, x - 6 * view.getWidth() / 10f, y, 0));
        idle();
    }

    @Test
    public void swipesToTheNextMonthAndThePickerMovesTheGrid() {
        open();
        swipeLeft(monthView());
        // From day 1, adding a month gives the first day of the next month, rolling into the next
        // year after December.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy年M月").format(next.getTime()), headerText());
        assertTrue(DateHelper.isSameMonth(next, monthView().getSelected()));

        pick(2031, Calendar.MARCH, 15);
        assertEquals("2031年3月", headerText());
        // Picking a day both moves the grid to that month and selects the day.
        Calendar selected = monthView().getSelected();
        assertEquals(2031, selected.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, selected.get(Calendar.MONTH));
        assertEquals(15, selected.get(Calendar.DAY_OF_MONTH));

        host.findViewById(R.id.textDate).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The mode control switches the picker to lunar dates, so the month wheel's item 0 then
        // stands for 正月.
        picker.findViewById(R.id.lunar_picker_mode_parent).performClick();
        ((WheelView) picker.findViewById(R.id.lunar_picker_wheel_1)).setCurrentItem(2025 - 1901);
        ((WheelView) picker.findViewById(R.id.lunar_picker_wheel_2)).setCurrentItem(0);
        // 正月 of 2025 has its own 30 days, not the 29 of that year's leap sixth month
        assertEquals(LunarDate.getMonthDays(2025, 1), ((WheelView) picker.findViewById(R.id.lunar_picker_wheel_3)).getAdapter().getItemsCount());
    }

    @Test
    public void collapsingShowsTheSelectedWeek() {
        open();
        pick(2025, Calendar.OCTOBER, 8);
        // Scrolling through the full range collapses the month to the selected week, which then
        // shows in info_frame.
        MonthScrollView scroll = (MonthScrollView) host.findViewById(3888);
        scroll.scrollTo(0, scroll.getScrollRange());
        idle();
        FrameLayout weekFrame = (FrameLayout) host.findViewById(R.id.info_frame);
        assertEquals(View.VISIBLE, weekFrame.getVisibility());
        // The week frame holds a FrameLayout whose first child is a MonthFlipper, and the
        // flipper's current view is the WeekView.
        MonthFlipper flipper = (MonthFlipper) ((FrameLayout) weekFrame.getChildAt(0)).getChildAt(0);
        WeekView week = (WeekView) flipper.getCurrentView();
        assertEquals(8, week.getSelectedDate().get(Calendar.DAY_OF_MONTH));
        // weeks start on Monday by default: 10-06 to 10-12
        assertTrue(week.isInCurrentWeek(new GregorianCalendar(2025, Calendar.OCTOBER, 6)));
        assertFalse(week.isInCurrentWeek(new GregorianCalendar(2025, Calendar.OCTOBER, 5)));
        assertFalse(week.isInCurrentWeek(new GregorianCalendar(2025, Calendar.OCTOBER, 13)));
    }

    @Test
    public void firstDayPreferenceShiftsTheColumns() {
        // Each case pairs a stored first_day value with the weekday the grid must start on: 0
        // gives Monday, 1 gives Sunday.
        int[][] cases = {{0, Calendar.MONDAY}, {1, Calendar.SUNDAY}};
        for (int[] c : cases) {
            // commit writes synchronously, so the value is stored before open() builds a new host
            // and fragment on each pass.
            RuntimeEnvironment.getApplication().getSharedPreferences("first_day", 0).edit()
                    .putInt("first_day", c[0]).commit();
            open();
            Calendar first = Calendar.getInstance();
            first.set(Calendar.DAY_OF_MONTH, 1);
            // Walks back from the 1st of the month to the nearest start weekday. If the 1st is a
            // Wednesday and weeks start on Monday, the walk stops two days earlier, on a day of
            // the previous month, which is what the first cell shows.
            while (first.get(Calendar.DAY_OF_WEEK) != c[1]) {
                first.add(Calendar.DATE, -1);
            }
            assertEquals(String.valueOf(first.get(Calendar.DAY_OF_MONTH)), monthView().solarTexts[0]);
            // Both the label row above the grid and the scroll view's own labels must begin with
            // the start day.
            LinearLayout labels = (LinearLayout) ((LinearLayout) host.findViewById(R.id.weekRow)).getChildAt(0);
            String head = c[1] == Calendar.MONDAY ? "一" : "日";
            assertEquals(head, ((TextView) labels.getChildAt(0)).getText().toString());
            MonthScrollView scroll = (MonthScrollView) host.findViewById(3888);
            assertEquals(head, scroll.weekLabels[0].getText().toString());
        }
    }

    @Test
    public void cardsFollowThePickedDayAndOpenTheirScreens() {
        open();
        pick(2025, Calendar.SEPTEMBER, 30);
        RecyclerView cards = (RecyclerView) host.findViewById(R.id.recycler_view);
        // Measures the list at 480 pixels wide with unbounded height and lays it out at full
        // height, so every card gets a view holder that findViewHolderForAdapterPosition can
        // return.
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        cards.layout(0, 0, 480, cards.getMeasuredHeight());
        // the card order 1,2,3: the coming festivals, the picked day's almanac, the horoscope
        View holiday = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("国庆节", ((TextView) holiday.findViewById(R.id.name1)).getText().toString());
        // With September 30 picked, 国庆节 on October 1 is one day ahead.
        assertEquals("1天后", ((TextView) holiday.findViewById(R.id.desc1)).getText().toString());
        View almanac = cards.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("30", ((TextView) almanac.findViewById(R.id.day)).getText().toString());

        // content1 opens HuangLiDetail with the picked day as a millisecond date extra; 0 is only
        // getLongExtra's fallback.
        almanac.findViewById(R.id.content1).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(HuangLiDetail.class.getName(), detail.getComponent().getClassName());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(detail.getLongExtra("date", 0));
        assertEquals(30, day.get(Calendar.DAY_OF_MONTH));
        // The festival card's header opens HolidayActivity.
        holiday.findViewById(R.id.header).performClick();
        assertEquals(HolidayActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
