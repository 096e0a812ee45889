/*
 * Draws one seven-day calendar row and lets the user swipe sideways to the previous or next week.
 * Each day shows its solar date number, a lunar or festival label, selection and today highlights,
 * work or rest marks, and either an event dot or event title strips. setDates fixes the week start
 * and the selection, then calls rebuildWeek, which fills the per-column text and coordinate arrays
 * that drawWeek reads from onDraw. Touch events go through a GestureDetector whose callbacks move
 * touchMode from idle to down and then to a vertical or horizontal scroll. A horizontal scroll
 * rebuilds the flipper's other WeekView for the adjacent week and paints it beside this one; on
 * release or fling an ObjectAnimator drives setViewStartX until the flipper swaps views.
 */
package com.miredor.weather.calendar.month;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.miredor.weather.R;
import com.miredor.weather.calendar.huangli.LunarCalendar;
import com.miredor.weather.entities.LunarDate;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.DimenUtils;
import com.miredor.weather.utils.StringUtils;

import screen.ScreenUtils;
import festival.FestivalCalendar;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Used in pairs inside a MonthFlipper: the results of getNextView and getCurrentView are cast to
 * WeekView, so both children of the flipper must be instances of this class.
 */
@SuppressLint("ViewConstructor")
public class WeekView extends View {
    // Touch modes
    private static final int TOUCH_MODE_IDLE = 0;
    private static final int TOUCH_MODE_DOWN = 1;
    /**
     * The two scroll modes are single bits tested with &, so a check such as (touchMode &
     * TOUCH_MODE_HSCROLL) != 0 is false for both IDLE (0) and DOWN (1).
     */
    private static final int TOUCH_MODE_VSCROLL = 0x20;
    private static final int TOUCH_MODE_HSCROLL = 0x40;

    /**
     * Static, so all instances share it; onSizeChanged sets it to a seventh of the view width, and
     * ACTION_UP treats a drag longer than this as a finished swipe. For example, a 1080 px wide
     * view gives 154, so a 160 px drag flips the week and a 100 px drag snaps back. rebuildWeek
     * declares a local float of the same name that hides it.
     */
    private static int cellWidth = 32;
    /**
     * A horizontal drag must be longer than this many pixels before onScrollEvent locks the
     * horizontal axis.
     */
    private static int touchSlop;
    /**
     * Long press is disabled so that a press held still and then lifted is still reported through
     * onSingleTapUp.
     */
    private final GestureDetector gestureDetector;
    /**
     * One shared instance; it reads animDistance, so it only reports progress correctly for the
     * animation that animateSwipe most recently started.
     */
    private final SettleInterpolator interpolator;
    /**
     * Taken from the view once it is attached to a window.
     */
    private Handler handler;
    private int scrollY;
    /**
     * Upper bound applied to scrollY by setViewStartY.
     */
    private int maxScrollY;
    protected Context context;
    private Paint lunarPaint, solarPaint, solarNumberPaint, lunarNumberPaint, dotPaint;
    private Paint todayPaint;
    private Paint workPaint, restPaint;
    /**
     * Baseline position of the work or rest mark in each column, set by rebuildWeek.
     */
    private float restX[], restY[];
    /**
     * Pixels the current swipe animation still has to cover when it starts, set by animateSwipe
     * and read by SettleInterpolator to work out how much distance remains.
     */
    private float animDistance = 0;
    /**
     * Per-column day type from getDayType; drawWeek draws a mark for types 1 and 2 and nothing for
     * other values. It is null between the start of rebuildWeek and getSpecialDays.
     */
    int[] specialDayTypes;
    /**
     * View width from onSizeChanged. It is the full travel of a swipe animation and the offset at
     * which onDraw paints the neighbouring week.
     */
    private int width;

    private int touchMode = TOUCH_MODE_IDLE;
    /**
     * Horizontal shift of the content in pixels. It is positive when the finger has moved left,
     * because GestureDetector reports distances as previous minus current position; onDraw then
     * shifts this week left and paints the later week on the right.
     */
    private int scrollOffset;
    /**
     * True while a horizontal drag is in progress, and taps are ignored while it is set. It is
     * cleared on release, cancel, swipe end and detach.
     */
    private boolean settling = false;
    /**
     * Set by onFlingEvent so that the ACTION_UP handler, which runs after the detector has
     * processed the same event, does not start a second animation.
     */
    private boolean flingHandled;
    /**
     * While true, onTouchEvent rejects every event, so a swipe in flight cannot be interrupted.
     */
    private boolean animating = false;
    /**
     * Its isCompactMode result picks between the compact layout, with dividers and event title
     * strips, and the standard layout with centred numbers and dots.
     */
    CalendarDataStore lunarHelper;

    private final MonthFlipper switcher;
    /**
     * Sign of the current horizontal drag (1 or -1), or 0 when the axis has just been locked. When
     * the sign flips, the neighbouring view is rebuilt for the other week.
     */
    private int swipeDirection;
    /**
     * Set on ACTION_DOWN so that the first onScrollEvent of a gesture resets the accumulated drag
     * distances.
     */
    private boolean scrollStarted;
    /**
     * Accumulated scroll distances since the gesture began. The sums are kept as floats so that
     * fractional steps are not lost before they are truncated to whole pixels.
     */
    private float dragX;
    private float dragY;
    /**
     * Raw pixels, not scaled by density, applied to both the left and right sides of the row.
     */
    private int horizontalPadding = 8;
    private Paint dividerPaint;
    /**
     * First day shown, in column 0. setDates must set it before rebuildWeek, drawing or touch
     * handling, because all of them clone or read it.
     */
    private Calendar weekStartDate;
    private Calendar selectedDate;
    /**
     * screenWidth comes from the display in initPaints rather than from the view size;
     * screenHeight is the cellHeight passed to the constructor.
     */
    private int screenWidth, screenHeight;
    /**
     * When true, taps no longer change or report the selection, but swipes still work.
     */
    public boolean touchLocked;
    /**
     * Extra margin added around the selected highlight, and in compact mode around the today
     * highlight.
     */
    float selectionRadius = 0;
    /**
     * Indexed by day of month, not by column, like markedDays; a true entry gets an event dot or
     * event strips in drawWeek.
     */
    private boolean[] holidayFlags;
    /**
     * Result of the most recent tap: whether dayEvents holds a list for the selected day of month.
     */
    boolean hasEvents;
    private float cornerRadius;
    /**
     * Eight values, an x and a y radius for each of the four corners, all filled with cornerRadius
     * by the constructor.
     */
    private float[] cornerRadii = new float[8];
    private Paint eventTextPaint;
    private String[] solarTexts;
    private String[] lunarTexts;
    /**
     * Per-column positions computed by rebuildWeek: text origins and baselines, the column centre,
     * and the top of the mark or event area.
     */
    private float solarX[], solarY[], lunarX[], lunarY[], centerX[], markY[];
    /**
     * Set by loadDayLabels when a column's label is a festival (lunarFestive) or a solar term or
     * special term (solarFestive).
     */
    boolean[] lunarFestive, solarFestive;
    /**
     * Column 0 to 6 of the selected day; -1 means no column is highlighted.
     */
    private int selectedIndex = -1;
    private RectF selectedRect = new RectF();
    private RectF todayRect = new RectF();
    private float density;
    boolean[] markedDays;
    private OnDateChangeListener dateListener = null;
    private Paint eventBgPaint;
    /**
     * Indexed by day of month, so slot 0 is not used by the lookups in onTapEvent and drawWeek; a
     * non-null list means the day has events.
     */
    List<EventItem>[] dayEvents = new List[43];

    public interface OnDateChangeListener {
        /**
         * Called on every tap that lands in a column, with whether that day has events.
         */
        void onDateSelected(Calendar selectedDate, boolean hasEvent);

        /**
         * Called when a tap moves the selection and after a swipe completes; in both cases
         * isUserAction is passed as false.
         */
        void onDateChanged(Calendar selectedDate, boolean isUserAction);
    }

    /**
     * density is read before initPaints runs, because initPaints scales the stroke and text sizes
     * of several paints by it. cellHeight becomes screenHeight, which sets the vertical layout of
     * every column.
     */
    public WeekView(Context context, MonthFlipper switcher, int cellHeight) {
        super(context);
        int buleColor = Color.parseColor("#2196F3");
        int greenColor = Color.parseColor("#0FDA7B");
        int yellowColor = Color.parseColor("#EAD51A");
        int pinkColor = Color.parseColor("#F16893");
        density = getContext().getResources().getDisplayMetrics().density;
        cornerRadius = 2 * density;
        Arrays.fill(cornerRadii, cornerRadius);
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        screenHeight = cellHeight;
        this.context = context;
        this.switcher = switcher;
        gestureDetector = new GestureDetector(context,

                new GestureListener());
        gestureDetector.setIsLongpressEnabled(false);
        interpolator = new SettleInterpolator();
        initPaints(context);
    }

    /**
     * Compares year, month and day of month, so the time of day does not matter. The row argument
     * is a column offset from weekStartDate; for example, 3 checks the fourth day shown.
     */
    private boolean isToday(int row) {
        boolean isToday = false;
        Calendar curCalendar = Calendar.getInstance();
        Calendar startCalendar = (Calendar) weekStartDate.clone();
        startCalendar.add(Calendar.DAY_OF_MONTH, row);
        if (curCalendar.get(Calendar.YEAR) == startCalendar.get(Calendar.YEAR)
                && curCalendar.get(Calendar.MONTH) == startCalendar
                .get(Calendar.MONTH) && curCalendar.get(Calendar.DATE) == startCalendar.get(Calendar.DATE)) {
            isToday = true;
        }
        return isToday;
    }

    /**
     * The animator runs from the current offset to one full width in the drag's direction. For
     * example, with width 1080 and start -300, animDistance is 1080 - 300 = 780, end becomes
     * -1080, and setViewStartX receives values moving from -300 to -1080. The duration comes from
     * the remaining distance and the fling velocity, which is 0 for a release without a fling.
     */
    private View animateSwipe(boolean forward, float start, float end,
                              float velocity) {
        animating = true;
        animDistance = end - Math.abs(start);
        if (start < 0) end = end * -1f;
        // ObjectAnimator resolves the property name viewStartX to the public setViewStartX method,
        // so renaming that method would stop the animation from moving the view.
        ObjectAnimator a = ObjectAnimator.ofFloat(this, "viewStartX",
                new float[]{start, end});
        a.setDuration(AnimationUtils2.getDuration(animDistance,
                Math.abs(end), velocity));
        a.setInterpolator(interpolator);
        a.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both views are reset to unshifted and idle before the swap, so the newly shown
                // view is drawn at rest. After showNextImmediately, the former neighbour is
                // current and its own listener is told the new selection; that listener must have
                // been set through setOnDateChange.
                scrollOffset = 0;
                touchMode = TOUCH_MODE_IDLE;
                clearScrollFlag();
                WeekView wvNext = (WeekView) switcher.getNextView();
                wvNext.scrollOffset = 0;
                wvNext.touchMode = TOUCH_MODE_IDLE;
                switcher.showNextImmediately();
                WeekView wvCurrent = (WeekView) switcher.getCurrentView();
                wvCurrent.dateListener.onDateChanged(wvCurrent.selectedDate,
                        false);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        a.start();
        return null;
    }

    /**
     * The sign of offset picks the day before or after weekStartDate; for example, -40 / 40 gives
     * -1. offset must not be zero, which holds here because onScrollEvent only calls this when
     * horizontal travel exceeds vertical travel, so it is at least 1.
     */
    private boolean isSwipeOutOfRange(int offset) {
        Calendar c = (Calendar) weekStartDate.clone();
        c.add(Calendar.DATE, offset / Math.abs(offset));
        return DateHelper.isShiftOutOfRange(offset, c);
    }

    /**
     * The column is the difference in day of year, wrapped once across a year boundary. For
     * example, a week starting on day 364 of a 366-day year with the selection on day 2 gives 2 -
     * 364 = -362, plus 366 = 4. A date outside the week gives an index outside 0 to 6, so no
     * column is highlighted.
     */
    private void applySelection(Calendar calendar) {
        selectedDate = (Calendar) calendar.clone();
        int oldSelection = selectedIndex;
        selectedIndex = calendar.get(Calendar.DAY_OF_YEAR)
                - weekStartDate.get(Calendar.DAY_OF_YEAR);
        if (selectedIndex < 0)
            selectedIndex += weekStartDate
                    .getActualMaximum(Calendar.DAY_OF_YEAR);
        if (oldSelection != selectedIndex)
            onSelectionMoved(oldSelection, selectedIndex);
    }

    /**
     * The order matters: the solar numbers and then loadDayLabels fill both text arrays before
     * their widths are measured for centring. The special-day data is cleared before the selection
     * is reapplied and then refilled. For example, a screen width of 1080 with padding 8 gives
     * columns (1080 - 16) / 7 = 152 px wide.
     */
    private void rebuildWeek() {
        Calendar c = (Calendar) weekStartDate.clone();
        for (int i = 0; i < 7; i++) {
            solarTexts[i] = "" + c.get(Calendar.DAY_OF_MONTH);
            c.add(Calendar.DATE, 1);
        }
        loadDayLabels();
        float cellWidth = (screenWidth - 2 * horizontalPadding) * 1.0f / 7;
        float baseX = horizontalPadding;
        // Compact mode places the date numbers near the top to leave room for event strips below
        // them.
        boolean preferCompact = lunarHelper.isCompactMode();
        for (int i = 0; i < 7; i++) {
            solarX[i] = baseX
                    + (cellWidth - solarPaint.measureText(solarTexts[i])) / 2;
            if (preferCompact) {
                solarY[i] = (int) (25 * density);
            } else {
                // Centres the baseline vertically, since ascent is negative, and then lifts the
                // text by a sixth of the cell height. For example, a 300 px cell puts the baseline
                // 50 px above centre, corrected by the font's ascent and descent.
                solarY[i] = (0.5f * (float) screenHeight - 0.5f
                        * (solarPaint.descent() + solarPaint.ascent()))
                        - (float) screenHeight / 6;
            }
            lunarX[i] = baseX
                    + (cellWidth - lunarPaint.measureText(lunarTexts[i])) / 2;
            // The lunar label sits 16 dp below the date number, the mark area 5 dp below the
            // label, and the work or rest mark 12 dp in from the column's right edge.
            lunarY[i] = solarY[i] + 16 * density;
            centerX[i] = baseX + cellWidth / 2;
            markY[i] = lunarY[i] + 5 * density;
            restX[i] = baseX + cellWidth - 12 * density;
            if (preferCompact) {
                restY[i] = 13 * density;
            } else {
                restY[i] = 15 * density;
            }
            baseX += cellWidth;
        }
        // Clearing these stops marks from the previously shown week being drawn until fresh data
        // arrives.
        holidayFlags = null;
        specialDayTypes = null;
        markedDays = null;
        applySelection(selectedDate);
        // getSpecialDays then fills specialDayTypes straight away on this thread.
        new SpecialDaysTask().execute();
        getSpecialDays();
        invalidate();
    }

    /**
     * onPostExecute runs on the UI thread. It replaces holidayFlags and redraws only when
     * doInBackground returns a non-null array.
     */
    class SpecialDaysTask extends AsyncTask<Void, Void, boolean[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected boolean[] doInBackground(Void... params) {
            if (getContext() == null) {
                return null;
            }
            return null;

        }

        @Override
        protected void onPostExecute(boolean[] booleans) {
            if (booleans != null) {
                holidayFlags = booleans;
                invalidate();
            }
            super.onPostExecute(booleans);
        }
    }

    /**
     * Same column width formula as in rebuildWeek: the padded width divided into seven.
     */
    private float getRectWidth() {
        return (screenWidth - 2 * horizontalPadding) * 1.0f / 7;
    }

    /**
     * Quintic ease-out: r = (t - 1)^5 + 1. For example, t = 0.5 gives r = 1 - 0.03125 = 0.96875,
     * so with animDistance 780 about 24 px remain. It calls onAnimationProgress once less than 1
     * px remains.
     */
    private class SettleInterpolator implements Interpolator {
        public SettleInterpolator() {
        }

        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            float r = (t * t * t * t * t) + 1;
            float distance = (1 - r) * animDistance;
            if (distance < 1) onAnimationProgress();
            return r;
        }
    }

    /**
     * Forwards each detector callback to this view's handlers; single taps are dropped while
     * touchLocked is set.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            onDownEvent(e);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!touchLocked) onTapEvent(e);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            onFlingEvent(e1, e2, velocityX, velocityY);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            onScrollEvent(e1, e2, distanceX, distanceY);
            return true;
        }
    }

    /**
     * Labels each of the seven days, counting the solar day, the lunar day and the weekday side by
     * side. The lunar date is only recomputed when its month rolls over. Each label starts as the
     * lunar day, or the lunar month name on day 1 with a leap prefix for leap months. A solar term
     * or special term replaces it, and a lunar or solar festival replaces it again.
     */
    private void loadDayLabels() {
        lunarTexts = new String[7];
        lunarFestive = new boolean[7];
        solarFestive = new boolean[7];
        FestivalCalendar lc = new FestivalCalendar();
        Calendar c = (Calendar) weekStartDate.clone();
        int day = c.get(Calendar.DAY_OF_MONTH);// 阳历
        int maxDate = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int week = c.get(Calendar.DAY_OF_WEEK);
        LunarCalendar solar = new LunarCalendar(
                getContext());
        LunarDate ld = new LunarDate(c);
        int currdate = ld.getDay();// 农历
        int month = ld.getMonth();// 农历
        // Length of the current lunar month, used to detect when the lunar day counter rolls over;
        // leap months take their length from getLeapMonthDays.
        int maxselectedDate;
        if (ld.isLeapMonth())
            maxselectedDate = LunarDate.getLeapMonthDays(ld.getYear());
        else
            maxselectedDate = LunarDate.getMonthDays(ld.getYear(),
                    ld.getMonth() + 1);
        for (int i = 0; i < 7; i++) {
            lunarTexts[i] = "";
            // 农历
            String strLabel = "";
            if (currdate == 1) {
                // c only changes at a solar month rollover, so its day of month has to be set from
                // the separate day counter before it is converted to a lunar date.
                c.set(Calendar.DAY_OF_MONTH, day);
                ld = new LunarDate(c);
                if (ld.isLeapMonth())
                    strLabel = "闰" + ld.toString();
                else
                    strLabel = ld.toString();
            } else
                strLabel = LunarDate.formatDay(currdate);
            // 节气
            int solarDay[] = {
                    LunarCalendar.getSolarTermDay(c.get(Calendar.YEAR),
                            (c.get(Calendar.MONTH) + 1) * 2 - 2),
                    LunarCalendar.getSolarTermDay(c.get(Calendar.YEAR),
                            (c.get(Calendar.MONTH) + 1) * 2 - 1)};
            // Each solar month has two term days; for example, a Calendar.MONTH of 2 asks for term
            // indices (3 * 2) - 2 = 4 and 5.
            Map<Integer, String> solarTerm = solar.getSolarTerms(
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
            Map<Integer, String> specialTerm = solar.getSpecialTerms(
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
            if (day == solarDay[0] || day == solarDay[1]) {
                String termName = solar.getSolarTermName(c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH) + 1, day);
                // A name of length 0 or 1 is treated as no term, so the lunar label stays.
                if (termName.length() > 1) {
                    strLabel = termName;
                    solarFestive[i] = true;
                }
            } else if (solarTerm.containsKey(day)) {
                strLabel = solarTerm.get(day);
                solarFestive[i] = true;
            } else if (specialTerm.containsKey(day)) {
                strLabel = specialTerm.get(day);
                solarFestive[i] = true;
            }
            // 农历节日
            String strFestival = lc.getLunarFestival(month, currdate,
                    maxselectedDate);
            if (strFestival.length() > 1) {
                // When a lunar festival falls on the first of the first solar month, the solar
                // festival text is shown in its place.
                if (c.get(Calendar.MONTH) + 1 == 1 && day == 1)
                    strLabel = lc.getSolarFestival(c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH), day, week);
                else
                    strLabel = strFestival;
                lunarFestive[i] = true;
            } else {
                // 阳历节日
                strFestival = lc.getSolarFestival(c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH), day, week);
                if (strFestival.length() > 1) {
                    lunarFestive[i] = true;
                    strLabel = strFestival;
                }
            }
            lunarTexts[i] = strLabel;
            // 推进一天
            currdate++;
            day++;
            week++;
            // Solar rollover: for example, after the 31st of a 31-day month, c moves to the 1st of
            // the next month and maxDate becomes that month's length.
            if (day > maxDate) {
                c.add(Calendar.MONTH, 1);
                c.set(Calendar.DATE, 1);
                maxDate = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                day = 1;
            }
            // Lunar rollover: the lunar date is rebuilt from the current solar day. For example,
            // after day 29 of a 29-day lunar month, the counter reaches 30, which exceeds the
            // month length, and the rebuild gives day 1 of the next lunar month.
            if (currdate > maxselectedDate) {
                c.set(Calendar.DAY_OF_MONTH, day);
                ld = new LunarDate(c);
                currdate = ld.getDay();
                month = ld.getMonth();
                if (ld.isLeapMonth())
                    maxselectedDate = LunarDate.getLeapMonthDays(ld.getYear());
                else
                    maxselectedDate = LunarDate.getMonthDays(ld.getYear(),
                            ld.getMonth() + 1);
            }
            // Wraps back to 1 after 7, matching Calendar.DAY_OF_WEEK numbering.
            if (week > 7) {
                week = 1;
            }
        }
    }

    private void onSelectionMoved(int left, int right) {
    }

    /**
     * Every press starts in DOWN mode with no offset, so onScrollEvent decides the axis again for
     * each gesture.
     */
    private void onDownEvent(MotionEvent e) {
        touchMode = TOUCH_MODE_DOWN;
        scrollOffset = 0;
        flingHandled = false;
        invalidate();
    }

    private void onAnimationProgress() {
    }


    /**
     * A positive direction means the finger moved right, so the neighbour shows the previous week;
     * otherwise it shows the next week. The neighbour selects its first day, or today if today
     * falls within that week, and is rebuilt before it is drawn. For example, a 50 px drag to the
     * left is passed in as -50 and gives the following week.
     */
    private boolean prepareNextView(int direction) {
        boolean isForward = true;
        WeekView nextWeekView = (WeekView) switcher.getNextView();
        nextWeekView.weekStartDate = (Calendar) weekStartDate.clone();
        nextWeekView.selectedDate = (Calendar) selectedDate.clone();
        if (direction > 0) {
            nextWeekView.weekStartDate.add(Calendar.WEEK_OF_YEAR, -1);
            isForward = false;
        } else {
            nextWeekView.weekStartDate.add(Calendar.WEEK_OF_YEAR, 1);
        }
        nextWeekView.selectedDate = (Calendar) nextWeekView.weekStartDate.clone();
        if (nextWeekView.isInCurrentWeek(Calendar.getInstance()))
            nextWeekView.selectedDate = Calendar.getInstance();
        refreshView(nextWeekView);
        return isForward;
    }

    /**
     * In horizontal mode, any fling completes the swipe, whatever distance has been dragged, using
     * the fling velocity for the animation timing. A vertical fling only returns the view to idle.
     */
    private void onFlingEvent(MotionEvent e1, MotionEvent e2, float velocityX,
                              float velocityY) {
        onAnimationProgress();
        flingHandled = true;
        if ((touchMode & TOUCH_MODE_HSCROLL) != 0) {
            int direction = (int) e2.getX() - (int) e1.getX();
            boolean forward = false;
            if (direction < 0) forward = true;
            animateSwipe(forward, scrollOffset, width, velocityX);
        } else if ((touchMode & TOUCH_MODE_VSCROLL) != 0) {
            touchMode = TOUCH_MODE_IDLE;
            scrollOffset = 0;
        }
    }

    /**
     * Distances come from GestureDetector as previous minus current position, so moving the finger
     * left adds positive values to dragX.
     */
    private void onScrollEvent(MotionEvent e1, MotionEvent e2, float distanceX,
                               float distanceY) {
        onAnimationProgress();
        if (scrollStarted) {
            dragX = 0;
            dragY = 0;
            scrollStarted = false;
        }
        dragX += distanceX;
        dragY += distanceY;
        int deltaX = (int) dragX;
        int deltaY = (int) dragY;
        // The axis is locked on the first decisive move. It goes vertical whenever vertical travel
        // is at least the horizontal, even below touchSlop. It goes horizontal only beyond
        // touchSlop and when isSwipeOutOfRange returns false for that direction.
        if (touchMode == TOUCH_MODE_DOWN) {
            // Absolute horizontal and vertical travel since the press, compared to choose the
            // axis.
            int graceDistance = Math.abs(deltaX);
            int verticalGrace = Math.abs(deltaY);
            swipeDirection = 0;
            if (graceDistance > verticalGrace) {
                if (graceDistance > touchSlop) {
                    if (!isSwipeOutOfRange(deltaX)) {
                        touchMode = TOUCH_MODE_HSCROLL;
                        scrollOffset = deltaX;
                        prepareNextView(-scrollOffset);
                    }
                }
            } else {
                touchMode = TOUCH_MODE_VSCROLL;
            }
        } else if ((touchMode & TOUCH_MODE_HSCROLL) != 0) {
            // The offset follows the finger. If the drag crosses back over its start point, the
            // neighbour is rebuilt for the other week. For example, a drag left to +30 that comes
            // back to -10 flips the sign, and prepareNextView(10) loads the previous week.
            scrollOffset = deltaX;
            if (scrollOffset != 0) {
                int newDirection = scrollOffset > 0 ? 1 : -1;
                if (swipeDirection == 0) {
                    swipeDirection = newDirection;
                } else if (newDirection != swipeDirection) {
                    prepareNextView(-scrollOffset);
                    swipeDirection = newDirection;
                }
            }
            // Marks a drag in progress so that a tap reported at the end of this gesture is
            // ignored.
            settling = true;
            invalidate();
        }
    }

    /**
     * Finds the column from x using a seventh of the screen width, without padding. For example,
     * with 1080 px columns are about 154 px wide, so x = 400 passes the 154 and 308 bounds and
     * lands in column 2. A tap on the column already selected only reports onDateSelected.
     */
    private void onTapEvent(MotionEvent e) {
        if (settling) return;
        float x = e.getX();
        float boxwidth = screenWidth * 1.0f / 7;
        int lastSelection = selectedIndex;
        float start = 1.0f * boxwidth;
        for (float offset = start, i = 0; i < 7; i++, offset += boxwidth) {
            if (x < offset) {
                if (i != lastSelection) {
                    if (selectedDate == null) {
                        selectedDate = (Calendar) weekStartDate.clone();
                        selectedDate.add(Calendar.DATE, (int) i);
                    } else {
                        // selectedDate is moved in place by the number of columns between the old
                        // and the new selection.
                        selectedDate.add(Calendar.DATE, (int) i - selectedIndex);
                    }
                    selectedIndex = (int) i;
                    onSelectionMoved(lastSelection, selectedIndex);
                    // The highlight is a circle of half the smaller of column width and cell
                    // height, minus 5 px, centred in the tapped column; drawWeek computes its own
                    // bounds each time it draws.
                    float radiusRemoveHeight = 5;
                    float dayRadius = (Math.min(boxwidth, screenHeight) * .5f)
                            - radiusRemoveHeight;
                    selectedRect.left = selectedIndex * boxwidth + boxwidth / 2
                            - dayRadius;
                    selectedRect.top = screenHeight / 2.0f - dayRadius;
                    selectedRect.right = (selectedRect.left + 2 * dayRadius);
                    selectedRect.bottom = (selectedRect.top + 2 * dayRadius);
                    // Events are looked up by day of month, not by column, so the dayEvents slot
                    // must exist and be non-null.
                    int day = selectedDate.get(Calendar.DAY_OF_MONTH);
                    hasEvents = false;
                    if (dayEvents != null && dayEvents.length > day
                            && dayEvents[day] != null) {
                        hasEvents = true;
                    }
                    // onDateSelected is called before onDateChanged, so a listener sees the event
                    // flag before the change notice.
                    if (dateListener != null) {
                        dateListener.onDateSelected(selectedDate, hasEvents);
                        dateListener.onDateChanged(selectedDate, false);
                    }
                    invalidate();
                } else {
                    if (selectedDate != null) {
                        int day = selectedDate.get(Calendar.DAY_OF_MONTH);
                        hasEvents = false;
                        if (dayEvents != null && dayEvents.length > day
                                && dayEvents[day] != null) {
                            hasEvents = true;
                        }
                        if (dateListener != null) {
                            dateListener.onDateSelected(selectedDate, hasEvents);
                        }
                    }
                }
                return;
            }
        }
    }

    private void refreshView(WeekView weekView) {
        weekView.rebuildWeek();
    }

    /**
     * Draws each column in turn. A saved first-day setting of 0 gives columns 5 and 6 the weekend
     * paints; any other value gives them to columns 0 and 6. The translation applied here is
     * undone by the save and restore in onDraw.
     */
    private void drawWeek(Canvas canvas) {
        float radius, lineWidth, dayWidth, offset;
        int value = this.getContext().getSharedPreferences("first_day", Context.MODE_PRIVATE).getInt("first_day", 0);
        // Moves the row down by a sixth of the screen height minus the status bar height before
        // any column is drawn.
        canvas.translate(0, ScreenUtils.getScreenHeight(getContext())/6 - ScreenUtils.getStatusBarHeight(getContext()));
        Calendar c = Calendar.getInstance();
        Calendar c2 = (Calendar) weekStartDate.clone();

        dayWidth = getRectWidth();

        // Highlight radius is half the smaller of column width and cell height, minus 1 dp.
        lineWidth = Math.min(dayWidth, screenHeight);
        radius = lineWidth * 0.5f - 1 * density;
        for (int i = 0; i < 7; i++) {
            offset = i * dayWidth;
            // Colours are read again from SkinManager for each column, so selected colours set for
            // one column do not carry over to the next.
            solarPaint.setColor(SkinManager.getInstance().getColor2("solar_text_color", R.color.solar_text_color));
            lunarPaint.setColor(SkinManager.getInstance().getColor2("lunar_text_color", R.color.lunar_text_color));

            // In compact mode, a divider is drawn at the left edge of every column after the
            // first.
            if (lunarHelper.isCompactMode() && i != 0 && i != 7) {
                canvas.drawLine(offset + horizontalPadding, (int) (35 * density),
                        offset + horizontalPadding, screenHeight + (int) (35 * density), dividerPaint);
            }
            boolean isHoliday;
            if (value == 0) {
                isHoliday = ((i % 7) > 4);
            } else {
                isHoliday = ((i % 7) == 6) || ((i % 7) == 0);
            }
            solarNumberPaint.setColor(SkinManager.getInstance().getColor2("rili_main_color", R.color.rili_main_color));
            lunarNumberPaint.setColor(SkinManager.getInstance().getColor2("lunar_text_color", R.color.lunar_text_color));
            // The selection takes priority over today: a selected today gets only the filled
            // selection shape, and an unselected today gets the outline drawn with todayPaint.
            if (selectedIndex == i) {
                if (lunarHelper.isCompactMode()) {
                    selectedRect.left = offset + dayWidth / 2 - radius + horizontalPadding
                            - selectionRadius;
                    selectedRect.top = 2 * density + selectionRadius;
                    selectedRect.right = (selectedRect.left + 2 * radius)
                            + 2 * selectionRadius;
                    selectedRect.bottom = (selectedRect.top + 2 * radius)
                            + 2 * selectionRadius - 4 * density;
                } else {
                    selectedRect.left = offset + dayWidth / 2 - radius + horizontalPadding
                            - selectionRadius;
                    selectedRect.top = screenHeight / 2.0f - radius
                            - selectionRadius;
                    selectedRect.right = (selectedRect.left + 2 * radius)
                            + 2 * selectionRadius;
                    selectedRect.bottom = (selectedRect.top + 2 * radius)
                            + 2 * selectionRadius + 2 * density;
                }
                eventBgPaint.setColor(SkinManager.getInstance().getColor2("day_selected_bg", R.color.day_selected_bg));
                eventBgPaint.setStyle(Style.STROKE);
                eventBgPaint.setStrokeWidth(1 * density);
                // The last setStyle call decides the style, so the selection highlight is filled.
                eventBgPaint.setStyle(Style.FILL);
                canvas.drawRoundRect(selectedRect, 20, 20, eventBgPaint);
                solarPaint.setColor(SkinManager.getInstance().getColor2("solar_text_color_selected", R.color.solar_text_color_selected));
                lunarPaint.setColor(SkinManager.getInstance().getColor2("lunar_text_color_selected", R.color.lunar_text_color_selected));
                lunarNumberPaint.setColor(
                        SkinManager.getInstance().getColor2("lunar_text_color_selected", R.color.lunar_text_color_selected));
            } else if (isToday(i)) {
                if (lunarHelper.isCompactMode()) {
                    todayRect.left = offset + dayWidth / 2 - radius + horizontalPadding
                            - selectionRadius;
                    todayRect.top = 2 * density + selectionRadius;
                    todayRect.right = (todayRect.left + 2 * radius)
                            + 2 * selectionRadius;
                    todayRect.bottom = (todayRect.top + 2 * radius)
                            + 2 * selectionRadius - 4 * density;
                } else {
                    todayRect.left = offset + dayWidth / 2 - radius + horizontalPadding;
                    todayRect.top = screenHeight / 2.0f - radius;
                    todayRect.right = todayRect.left + 2 * radius;
                    todayRect.bottom = todayRect.top + 2 * radius + 2 * density;
                }
                canvas.drawRoundRect(todayRect, 20, 20, todayPaint);
            }
            if (i != 0) {
                c2.add(Calendar.DATE, 1);
            }

            if (specialDayTypes != null) {
                // Type 1 draws its mark with workPaint and type 2 with restPaint, each at the
                // column's restX/restY position.
                if (specialDayTypes[i] == 1) {
                    RectF rect = new RectF();
                    rect.left = offset + dayWidth / 2 - radius + horizontalPadding
                            - selectionRadius;
                    rect.top = markY[i] - 2 * density;
                    rect.right = (rect.left + 2 * radius);
                    rect.bottom = (rect.top + 13 * density);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.parseColor("#ffe6e6"));
                    paint.setStrokeWidth(1 * density);
                    paint.setStyle(Style.FILL);
                    workPaint.setColor(Color.parseColor("#ff536c"));

                    canvas.drawText("休", restX[i], restY[i], workPaint);
                } else if (specialDayTypes[i] == 2) {
                    RectF rect = new RectF();
                    rect.left = offset + dayWidth / 2 - radius + horizontalPadding
                            - selectionRadius;
                    rect.top = markY[i] - 2 * density;
                    rect.right = (rect.left + 2 * radius);
                    rect.bottom = (rect.top + 13 * density);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.parseColor("#dfdfdf"));
                    paint.setStrokeWidth(1 * density);
                    paint.setStyle(Style.FILL);
                    restPaint.setColor(Color.parseColor("#0dbf47"));
                    canvas.drawText("班", restX[i], restY[i], restPaint);
                }
            }

            if (isHoliday) {
                if (selectedIndex == i) {
                    solarNumberPaint.setColor(
                            SkinManager.getInstance().getColor2("solar_text_color_selected", R.color.solar_text_color_selected));
                    lunarNumberPaint.setColor(SkinManager.getInstance().getColor2("lunar_text_color_selected", R.color.lunar_text_color_selected));
                } else {
                    solarNumberPaint.setColor(SkinManager.getInstance().getColor2("rili_main_color", R.color.rili_main_color));
                    lunarNumberPaint.setColor(SkinManager.getInstance().getColor2("lunar_text_color", R.color.lunar_text_color));
                }
                // Two-digit dates of 30 or more shift the lunar label 1 dp to the left.
                if (Integer.parseInt(solarTexts[i]) >= 30) {
                    canvas.drawText(lunarTexts[i], lunarX[i] - 1 * density, lunarY[i], lunarNumberPaint);
                } else {
                    canvas.drawText(lunarTexts[i], lunarX[i], lunarY[i], lunarNumberPaint);
                }
                canvas.drawText(solarTexts[i], solarX[i], solarY[i], solarNumberPaint);
            } else {
                if (selectedIndex == i) {
                    solarPaint.setColor(SkinManager.getInstance().getColor2("solar_text_color_selected", R.color.solar_text_color_selected));
                    lunarPaint.setColor(
                            SkinManager.getInstance().getColor2("lunar_text_color_selected", R.color.lunar_text_color_selected));
                } else {
                    solarPaint.setColor(SkinManager.getInstance().getColor2("solar_text_color", R.color.solar_text_color));
                    lunarPaint.setColor(SkinManager.getInstance().getColor2("lunar_text_color", R.color.lunar_text_color));
                }

                if (Integer.parseInt(solarTexts[i]) >= 30) {
                    canvas.drawText(lunarTexts[i], lunarX[i] - 1 * density, lunarY[i], lunarPaint);
                } else {
                    canvas.drawText(lunarTexts[i], lunarX[i], lunarY[i], lunarPaint);
                }
                canvas.drawText(solarTexts[i], solarX[i], solarY[i], solarPaint);
            }
            // The date number is parsed back from the column text to index the day-of-month
            // arrays. A day is marked when holidayFlags or markedDays has a true entry for it.
            int days = Integer.parseInt(solarTexts[i]);
            if ((holidayFlags != null && days > 0
                    && holidayFlags.length > days && holidayFlags[days])
                    || (markedDays != null && days > 0
                    && markedDays.length > days && markedDays[days])) {
                // Compact mode shows the day's event titles; otherwise a dot marks the day
                if (lunarHelper.isCompactMode() && dayEvents != null
                        && dayEvents.length > days) {
                    List<EventItem> eim = dayEvents[days];
                    // At most four strips are drawn when the cell is taller than 190 px and three
                    // otherwise, with titles cut to four characters.
                    if (eim != null && eim.size() > 0) {
                        int textHeight = (int) (13 * density);
                        int mt = textHeight;
                        int len;
                        if(screenHeight > 190) {
                            len = eim.size() > 4 ? 4 : eim.size();
                        }else {
                            len = eim.size() > 3 ? 3 : eim.size();
                        }
                        int spacing = (int) (2 * density);
                        for (int j = 0; j < len; j++) {
                            EventItem ei = eim.get(j);
                            String title = ei.getTitle();
                            if (!StringUtils.isEmpty(title)
                                    && title.length() > 4) {
                                title = title.substring(0, 4);
                            }
                            // Each strip is 13 dp tall with 2 dp gaps, starting 6 dp below markY.
                            // For example, at density 3 strip j starts at markY + 18 + 45j px.
                            float top = markY[i] + 6 * density + j * mt + j
                                    * spacing;
                            if (ei != null
                                    && ei instanceof ColoredEvent) {
                                String color = ((ColoredEvent) ei)
                                        .getColor();
                                if (StringUtils.isEmpty(color))
                                    eventBgPaint.setColor(Color.parseColor("#719cff"));
                                else
                                    eventBgPaint.setColor(Color
                                            .parseColor(color));
                            } else if (ei != null
                                    && (ei instanceof HolidayEvent)) {
                                HolidayEvent ce = (HolidayEvent) ei;
                                if (ce.isStatutory()) {

                                    eventBgPaint.setColor(Color.parseColor("#b36aeb"));
                                } else {
                                    eventBgPaint.setColor(Color.parseColor("#ff6a86"));
                                }
                            }
                            eventTextPaint.setColor(Color.WHITE);
                            RectF rectF = new RectF();
                            rectF.left = centerX[i] - dayWidth / 2 + 2
                                    * density;
                            rectF.top = top;
                            rectF.right = centerX[i] + dayWidth / 2 - 2
                                    * density;
                            rectF.bottom = top + mt;
                            canvas.drawRoundRect(rectF, 10, 10,
                                    eventBgPaint);

                            // Centred on the column, with the baseline 3 dp below the strip's
                            // middle.
                            canvas.drawText(title, centerX[i]
                                    - eventTextPaint.measureText(title) / 2f,
                                    top + textHeight / 2 + 3 * density,
                                    eventTextPaint);

                        }

                    }
                } else {
                    // Outside compact mode, or when the day has no event list, a 2.2 dp dot 5 dp
                    // below markY marks the day.
                    canvas.drawCircle(centerX[i],
                            markY[i] + 5 * density, 2.2f * density, dotPaint);
                }
            }
        }
    }

    /**
     * Must run before rebuildWeek: it creates lunarHelper and every paint, and allocates the
     * seven-slot arrays that rebuildWeek fills. Text sizes use DimenUtils conversions, while mark
     * sizes and stroke widths use density, which the constructor sets first.
     */
    private void initPaints(Context context) {

        lunarHelper = new CalendarDataStore(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        selectedIndex = -1;
        eventBgPaint = new Paint();
        eventBgPaint.setColor(context.getResources().getColor(R.color.current_day_soild_cir));
        eventBgPaint.setAntiAlias(true);
        solarPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);//主日期画笔
        solarPaint.setColor(getResources().getColor(R.color.weekday_text_color));
        solarPaint.setTextSize(DimenUtils.dpToPx(context, 20));//字体大小
        solarPaint.setAntiAlias(true);
        eventTextPaint = new Paint();
        eventTextPaint.setColor(context.getResources().getColor(R.color.event_bg_block));
        eventTextPaint.setTextSize(DimenUtils.dpToPx(context, 10));
        eventTextPaint.setAntiAlias(true);
        todayPaint = new Paint();
        todayPaint.setStrokeWidth(1 * density);
        todayPaint.setColor(SkinManager.getInstance().getColor2("day_selected_bg", R.color.day_selected_bg));
        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Style.STROKE);
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.line_gray));
        dividerPaint.setAntiAlias(true);

        dotPaint = new Paint();
        dotPaint.setColor(
                SkinManager.getInstance().getColor2("rili_main_color", R.color.rili_main_color));
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Style.FILL);
        lunarPaint = new Paint();
        lunarPaint.setColor(getResources().getColor(R.color.lunar_gray));
        lunarPaint.setTextSize(DimenUtils.dpToPx(context, 10));
        lunarPaint.setAntiAlias(true);
        solarNumberPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);//主日期画笔
        solarNumberPaint.setTextSize(DimenUtils.dpToPx(context, 20));//字体大小
        solarNumberPaint.setAntiAlias(true);
        solarNumberPaint.setColor(context.getResources().getColor(R.color.current_day_soild_cir));
        lunarNumberPaint = new Paint();
        lunarNumberPaint.setTextSize(DimenUtils.dpToPx(context, 10));
        lunarNumberPaint.setAntiAlias(true);
        lunarNumberPaint.setColor(Color.argb(255, 112, 116, 115));
        restPaint = new Paint();
        restPaint.setFakeBoldText(true);
        restPaint.setTextSize(9 * density);
        restPaint.setColor(Color.parseColor("#ff3535"));
        restPaint.setStrokeWidth(0 * density);
        restPaint.setStyle(Style.FILL);
        workPaint = new Paint();
        workPaint.setFakeBoldText(true);
        workPaint.setTextSize(9 * density);
        workPaint.setColor(Color.parseColor("#25a337"));
        workPaint.setStrokeWidth(0 * density);
        workPaint.setStyle(Style.FILL);
        // Taken from the display, not from the view, so layout and tap hit-testing assume the row
        // spans the full screen width.
        screenWidth = ScreenUtils.getScreenWidth(context);
        solarX = new float[7];
        solarY = new float[7];
        lunarX = new float[7];
        lunarY = new float[7];
        centerX = new float[7];
        markY = new float[7];
        restX = new float[7];
        restY = new float[7];
        solarTexts = new String[7];
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    /**
     * Uses getDayType for eight consecutive days from weekStartDate, storing entries 0 to 7;
     * drawWeek reads entries 0 to 6.
     */
    public void getSpecialDays() {
        this.specialDayTypes = new int[52];
        FestivalCalendar lc = new FestivalCalendar();
        Calendar c = (Calendar) weekStartDate.clone();
        for (int i = 0; i <= 7; i++) {
            int value = lc.getDayType(c);
            specialDayTypes[i] = value;
            c.add(Calendar.DATE, 1);
        }


    }

    /**
     * Ends the drag state so that taps are accepted again.
     */
    public void clearScrollFlag() {
        settling = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler == null) {
            handler = this.getHandler();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the drag flag so a view that is detached mid-drag does not come back ignoring
        // taps.
        clearScrollFlag();
        super.onDetachedFromWindow();
    }

    @Override
    @SuppressLint("WrongCall")
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(-scrollOffset, 0);
        canvas.save();
        drawWeek(canvas);
        canvas.restore();
        if ((touchMode & TOUCH_MODE_HSCROLL) != 0) {
            float next = scrollOffset > 0 ? width : -width;
            canvas.translate(next, 0);
            WeekView nextView = (WeekView) switcher.getNextView();
            nextView.touchMode = TOUCH_MODE_IDLE;
            nextView.onDraw(canvas);
            canvas.translate(-next, 0);
        } else {
            canvas.translate(scrollOffset, 0);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Sets the static swipe threshold to a seventh of the new width; for example, w = 1080
        // gives 154.
        width = w;
        cellWidth = width / 7;
    }

    /**
     * getAction is compared without masking, so pointer-down and pointer-up events for a second
     * finger match none of the cases and go to the final detector call. On ACTION_UP the detector
     * runs first, so a fling it reports can end the handling before the release logic runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (animating) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                scrollStarted = true;
                gestureDetector.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                gestureDetector.onTouchEvent(event);
                settling = false;
                scrollOffset = 0;
                touchMode = TOUCH_MODE_IDLE;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                scrollStarted = false;
                gestureDetector.onTouchEvent(event);
                if (flingHandled) return true;
                if (settling) {
                    settling = false;
                    invalidate();
                }
                if ((touchMode & TOUCH_MODE_HSCROLL) != 0) {
                    // A drag longer than one column completes the swipe with zero velocity; a
                    // shorter one snaps back to the current week.
                    if (Math.abs(scrollOffset) > cellWidth) {
                        animateSwipe(scrollOffset > 0, scrollOffset, width, 0);
                    } else {
                        invalidate();
                        scrollOffset = 0;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                gestureDetector.onTouchEvent(event);
                return true;
        }
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }


    /**
     * The range runs from midnight at the start of the week up to, but not including, midnight
     * seven days later. A time on the last day therefore counts, and any time on the following day
     * does not.
     */
    public boolean isInCurrentWeek(Calendar date) {
        Calendar startDateFixed = (Calendar)weekStartDate.clone();
        startDateFixed.set(Calendar.HOUR_OF_DAY, 0);
        startDateFixed.set(Calendar.MINUTE, 0);
        startDateFixed.set(Calendar.SECOND, 0);
        startDateFixed.set(Calendar.MILLISECOND, 0);
        Calendar endDate = (Calendar)startDateFixed.clone();
        endDate.add(Calendar.DATE, 7);
        return date.getTimeInMillis()>=startDateFixed.getTimeInMillis() &&
                date.getTimeInMillis()<endDate.getTimeInMillis();
    }

    /**
     * Moves the row between a Sunday-start and a Monday-start week while keeping the selected day
     * visible. For example, going from Sunday start to Monday start with that Sunday selected
     * moves back six days, so the Sunday becomes the seventh column.
     */
    public void setFirstDayType(int first_day) {
        if(first_day==2){//星期一
            if(weekStartDate.get(Calendar.DAY_OF_WEEK)==1){//if showing  Sunday
                if(selectedDate.get(Calendar.DAY_OF_WEEK)==1){//if selected day is Sunday
                    weekStartDate.add(Calendar.DATE, -6);
                }else {
                    weekStartDate.add(Calendar.DATE, 1);
                }
                rebuildWeek();
            }
        } else {
            // Going back to Sunday start with the last Sunday of the row selected moves forward
            // six days so that Sunday begins the row; otherwise the row moves back one day to the
            // preceding Sunday.
            if(weekStartDate.get(Calendar.DAY_OF_WEEK)==2){//if showing  Monday
                if(selectedDate.get(Calendar.DAY_OF_WEEK)==1){//if selected day is Sunday
                    weekStartDate.add(Calendar.DATE, 6);
                }else {
                    weekStartDate.add(Calendar.DATE, -1);
                }
                rebuildWeek();
            }
        }
    }


    /**
     * Both views in the flipper need a listener before a swipe finishes, because onAnimationEnd
     * calls the listener of the newly current view without checking for null.
     */
    public void setOnDateChange(OnDateChangeListener onDateChange) {
        this.dateListener = onDateChange;
    }

    /**
     * The date should lie within the shown week; otherwise the computed column falls outside 0 to
     * 6 and nothing is highlighted.
     */
    public void setSelected(Calendar day) {
        applySelection(day);
        invalidate();
    }

    /**
     * Animation target for animateSwipe; the value is truncated to whole pixels.
     */
    public void setViewStartX(float x) {
        scrollOffset = (int) x;
        invalidate();
    }

    /**
     * Both Calendars are cloned because the view later changes its own copies in place, for
     * example when onTapEvent moves selectedDate, so the caller's objects stay unchanged.
     */
    public void setDates(Calendar display, Calendar selected) {
        weekStartDate = (Calendar) display.clone();
        selectedDate = (Calendar) selected.clone();
        rebuildWeek();
    }

    /**
     * Values above maxScrollY are clamped to it before the view is redrawn.
     */
    public void setViewStartY(int y) {
        if (y > maxScrollY)
            y = maxScrollY;
        this.scrollY = y;
        invalidate();
    }
}
