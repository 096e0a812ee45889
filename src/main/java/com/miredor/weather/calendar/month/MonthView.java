/*
 * Draws one month as a grid of day cells, each with a solar day number, a lunar label that a
 * festival or solar term can replace, rest or work marks, and event labels or dots, and turns
 * touches into day selection or a swipe to the neighbouring month. updateDate fixes the rows,
 * leading cells and selection, then fills per-cell arrays of labels, coordinates and day types
 * that drawDays reads by index row * 7 + column. A horizontal drag prepares the MonthFlipper's
 * other view through shiftMonth, onDraw paints it alongside, and animateSwitch slides offsetX via
 * setViewStartX before the flipper swaps views.
 */
package com.miredor.weather.calendar.month;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
 * Constructed only through the two-argument constructor, which needs the MonthFlipper holding the
 * neighbouring view, so the lint check for the standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public class MonthView extends View {

    /**
     * isGridStyle() on this store switches between the grid layout with event labels and the plain
     * layout with dots, in layout and drawing alike.
     */
    CalendarDataStore displayConfig;
    /**
     * Static, so every MonthView shares it; onSizeChanged sets it to a seventh of the width and
     * ACTION_UP treats it as the shortest drag that commits a month switch, e.g. 154 px on a 1080
     * px view.
     */
    private static int gridCellWidth = 32;
    /**
     * Pixels of accumulated horizontal scroll needed before an undecided drag becomes a month
     * swipe.
     */
    private static int swipeThreshold = 16;

    /**
     * Holds this view and its neighbour; getNextView() is the view that shiftMonth prepares,
     * onDraw paints beside this one and the flipper shows after a swipe.
     */
    private final MonthFlipper monthSwitcher;
    /**
     * Calendar weekday constant for the first column; updateDate's back-stepping loop stops on it.
     */
    private int firstDayOfWeek;
    private int rowCount;
    private Calendar currentMonth;
    /**
     * Count of cells before day 1, derived from the "first_day" preference; drawDays turns a cell
     * index into a day of the shown month as index + 1 - firstDayOffset.
     */
    int firstDayOffset;
    /**
     * Row height from ScreenUtils; marginTop is the extra space that rows gain beyond it.
     */
    private int rowHeight;
    private int marginTop;
    /**
     * Row of the selected cell, kept in step with selectedIndex by selectDate and onTap.
     */
    private int currentLine;
    /**
     * Date in cell 0, which falls in the previous month whenever there are leading cells.
     */
    private Calendar firstCellDate;
    /**
     * Days from firstCellDate to the 1st, counted against firstDayOfWeek; selectDate adds it to
     * the day of the month.
     */
    private int leadingOffset;
    private Calendar selectedDate;
    private Paint solarPaint;
    private Paint highlightSolarPaint;
    private Paint lunarPaint;
    private Paint gridLinePaint;
    private Paint eventPaint;
    private Paint eventTextPaint;
    private Paint markPaint;
    private Paint dotPaint;
    private Paint highlightLunarPaint;
    private Paint selectedStrokePaint;
    private Paint restPaint;
    private Paint workPaint;
    /**
     * Scroll distance accumulated since the gesture began; onScrollGesture zeroes it whenever
     * scrollStarted is set.
     */
    private float scrollX;
    private float scrollY;
    private boolean flinging;
    /**
     * When true, the next onScrollGesture restarts accumulation from zero instead of adding to it.
     */
    private boolean scrollStarted = false;
    private int viewWidth;
    private int viewWidthPx;
    private int contentHeight;
    private boolean needsSizeInit = true;
    private final GestureDetector gestureDetector;
    private final QuinticInterpolator interpolator;
    private float animDistance = 0.0F;
    /**
     * Bit flags held in touchMode; 0 means idle and 1 means a finger is down but the direction is
     * undecided.
     */
    private static final int FLING_MODE = 0x00000040;
    private static final int SCROLL_MODE = 0x00000020;
    private boolean touchEnabled = true;
    private int touchMode = 0;
    /**
     * Set by any scroll so a tap in the same gesture is ignored; cleared on ACTION_UP and
     * ACTION_CANCEL.
     */
    private boolean scrolled = false;
    private int horizontalPadding = 8;
    /**
     * Horizontal drawing shift; onDraw translates by -offsetX, so a positive value moves this
     * month left and the neighbour appears on the right.
     */
    private int offsetX;
    private int offsetY;
    private int scrollDirection;
    protected Context context;
    private boolean isThisMonth = false;
    int edgeInset = 0;
    private float cornerRadius;
    private int maxOffsetY;
    float []cornerRadii = new float[8];
    float circleRadius = 0;
    float []solarTextX;
    float []solarTextY;
    float []lunarTextX;
    float []lunarTextY;
    float []circleCenterX;
    float []circleCenterY;
    float []restMarkX;
    float []restMarkY;
    float []lineStartX;
    float []lineY;
    boolean []inMonthFlags;
    int[] specialDayTypes;  // 0-平常日期，1-假日，2-补班日
    boolean hasSelectedEvent = false;
    private Handler handler;
    private boolean animating = false;
    /**
     * Indexed by day of the month, not by cell, as drawDays and onTap look them up.
     */
    List<EventItem>[] pendingEvents = new List[43];  //待办事件
    List<EventItem> [] holidayEvents = new List[43];  //节日事件
    List<EventItem> [] workEvents = new List[43];  //调休事件
    /**
     * Per-day flags indexed like pendingEvents; updateDate clears it and SpecialDaysLoader
     * replaces it with a fresh array.
     */
    boolean [] pendingMarks;
    boolean [] holidayFlags;
    boolean []workFlags;
    String lunarTexts[];
    String solarTexts[];
    boolean lunarFestivalFlags[];
    boolean mainFestivalFlags[];
    private RectF dayRect = new RectF();
    private int selectedIndex = -1;
    /**
     * Field initializers run right after super(context), so getContext() is already set here.
     */
    float density = getContext().getResources().getDisplayMetrics().density;
    private WeekView.OnDateChangeListener dateChangeListener;
    private MonthViewContainer parentContainer;
    /**
     * Filled only from a non-null SpecialDaysLoader result and cleared on every updateDate.
     */
    private boolean []scheduleFlags;

    public MonthView(Context context, MonthFlipper monthSwitcher) {
        super(context);

        displayConfig = new CalendarDataStore(context);
        ScreenUtils.init(getContext());

        // Corner radius of 2 dp, copied into all eight entries of cornerRadii.
        cornerRadius = density * 2;

        Arrays.fill(cornerRadii, cornerRadius);

        // Five dp subtracted from the width on the first frame in onDraw.
        edgeInset = (int) (density * 5);

        this.context = context;
        this.monthSwitcher = monthSwitcher;
        gestureDetector = new GestureDetector(context, new MonthView.GestureListener());
        // With long press off, a finger held still and then moved keeps producing onScroll instead
        // of being taken over by a long-press callback.
        gestureDetector.setIsLongpressEnabled(false);

        interpolator = new MonthView.QuinticInterpolator();
        // Focusable and clickable so the view keeps receiving the touch stream it consumes in
        // onTouchEvent.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
    }


    // 根据滑动方向，更新下一个视图
    private boolean shiftMonth(int dx) {
        // Prepares the neighbouring view for a drag: dx > 0 gives the previous month and dx <= 0
        // the next; callers pass the negated scroll distance, so a finger moving right (negative
        // distance) shows the previous month.
        boolean isNext = true;
        MonthView nextView = (MonthView) monthSwitcher.getNextView();

        // The clone keeps this view's own month untouched while the neighbour's Calendar is
        // changed in place.
        Calendar nextMonth = (Calendar) currentMonth.clone();

        nextView.currentMonth = nextMonth;

        if (dx > 0) {
            nextView.currentMonth.add(Calendar.MONTH, -1);
            isNext = false;
        } else {
            nextView.currentMonth.add(Calendar.MONTH, 1);
        }

        if (DateHelper.isSameMonth(
                Calendar.getInstance(),
                nextView.currentMonth)) {
            // 如果下个月是当前月，则默认选中今天
            nextView.currentMonth = Calendar.getInstance();
        } else {
            // Other months start on day 1, so updateDate's null-date path selects the 1st; the
            // current month instead holds today, which updateDate selects.
            nextView.currentMonth.set(Calendar.DAY_OF_MONTH, 1);
        }

        // updateDate(null) rebuilds the neighbour's rows, labels and layout for its new month
        // before it is drawn.
        refreshNextView(nextView);

        return isNext;
    }

    /**
     * Must run before computeLayout, which measures text with solarPaint and lunarPaint; drawDays
     * recolours most of these paints from SkinManager on every frame.
     */
    private void initPaints(Context context) {
        // Screen width rather than the view's own width; getRectWidth and the grid lines in
        // drawDays use it.
        viewWidthPx = ScreenUtils.getScreenWidth(context);

        eventPaint = new Paint();
        int eventBgColor = this.context.getResources().getColor(R.color.rili_event_bg_color);
        eventPaint.setColor(eventBgColor);
        eventPaint.setAntiAlias(true);

        solarPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG);

        int solarTextColor = getResources().getColor(R.color.rili_day_solar_text_color);
        solarPaint.setColor(solarTextColor);
        // Text sizes in sp follow the user's font scale, while restPaint and workPaint below use
        // dp and do not.
        solarPaint.setTextSize(DimenUtils.spToPx(context, 20F));
        solarPaint.setAntiAlias(true);

        selectedStrokePaint = new Paint();
        selectedStrokePaint.setStrokeWidth(density * 1.2f);
        // Skin colour; drawDays fetches it again each frame, so a skin change applies without
        // rebuilding paints.
        int selectedColor = SkinManager.getInstance().getColor2("day_selected_bg", R.color.day_selected_bg);
        selectedStrokePaint.setColor(selectedColor);
        selectedStrokePaint.setAntiAlias(true);
        selectedStrokePaint.setStyle(Paint.Style.STROKE);

        gridLinePaint = new Paint();
        int gridLineColor = this.context.getResources().getColor(R.color.rili_grid_line_bg);
        gridLinePaint.setColor(gridLineColor);
        gridLinePaint.setAntiAlias(true);

        eventTextPaint = new Paint();
        int evnetColor = this.context.getResources().getColor(R.color.rili_yiji_bg);
        eventTextPaint.setColor(evnetColor);
        eventTextPaint.setTextSize(DimenUtils.spToPx(context, 10F));
        eventTextPaint.setAntiAlias(true);


        markPaint = new Paint();
        int markColor = SkinManager.getInstance().getColor2("rili_main_color", R.color.rili_main_color);
        markPaint.setColor(markColor);
        markPaint.setAntiAlias(true);
        markPaint.setStyle(Paint.Style.FILL);

        dotPaint = new Paint();
        int dotColor = Color.parseColor("#80ffb70b");
        dotPaint.setColor(dotColor);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        // 周末日期
        highlightSolarPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG);
        highlightSolarPaint.setTextSize(DimenUtils.spToPx(context, 20F));
        highlightSolarPaint.setAntiAlias(true);
        int highlightSloarTextColor = this.context.getResources().getColor(R.color.rili_event_bg_color);
        highlightSolarPaint.setColor(highlightSloarTextColor);

        highlightLunarPaint = new Paint();
        highlightLunarPaint.setTextSize(DimenUtils.spToPx(context, 10F));
        highlightLunarPaint.setAntiAlias(true);
        int lunarBackgroundColor = Color.argb(255, 112, 116, 115);
        highlightLunarPaint.setColor(lunarBackgroundColor);

        // 阴历
        lunarPaint = new Paint();
        int lunarTextColor = getResources().getColor(R.color.rili_day_lunar_text_color);
        lunarPaint.setColor(lunarTextColor);
        lunarPaint.setTextSize(DimenUtils.spToPx(context, 10F));
        lunarPaint.setAntiAlias(true);

        //排班
        restPaint = new Paint();
        restPaint.setFakeBoldText(true);
        restPaint.setTextSize(density * 9.0f);
        restPaint.setColor(Color.parseColor("#000000"));
        restPaint.setStrokeWidth(density * 0.0f);
        restPaint.setStyle(Paint.Style.FILL);

        //排班
        workPaint= new Paint();
        workPaint.setFakeBoldText(true);
        workPaint.setTextSize(density * 9.0f);
        workPaint.setColor(Color.parseColor("#d12d24"));
        workPaint.setStrokeWidth(density * 0.0f);
        workPaint.setStyle(Paint.Style.FILL);
    }

    private void refreshNextView(MonthView nextView) {
        nextView.updateDate(null);
    }

    private boolean isCurrentMonth(Calendar currentDate) {
        Calendar now = Calendar.getInstance();
        return currentDate.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && currentDate.get(Calendar.MONTH) == now.get(Calendar.MONTH);
    }

    /**
     * Cell date is firstCellDate plus index days, compared with today on year, month and day.
     */
    private boolean isTodayAt(int index) {
        Calendar now = Calendar.getInstance();

        Calendar dayAtIndex = (Calendar) firstCellDate.clone();
        dayAtIndex.add(Calendar.DAY_OF_MONTH, index);

        return now.get(Calendar.YEAR) == dayAtIndex.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == dayAtIndex.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) == dayAtIndex.get(Calendar.DAY_OF_MONTH);
    }

    private void clampOffsetY(int width, int height) {
        if (offsetY > maxOffsetY) {
            offsetY = maxOffsetY;
        }
    }

    /**
     * Animates offsetX from startX to plus or minus endX through setViewStartX; e.g. viewWidth
     * 1080 and startX 300 runs 300 to 1080 with animDistance 780, while startX -300 runs -300 to
     * -1080.
     */
    private View animateSwitch(boolean prev, float startX, float endX, float velocity) {
        // Blocks onTouchEvent until onAnimationEnd clears it.
        animating = true;
        animDistance = endX - Math.abs(startX);
        if (startX < 0) {
            endX *= -1;
        }
        // ObjectAnimator finds setViewStartX by reflection from the property name "viewStartX", so
        // that setter must keep its name and float parameter.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "viewStartX", startX, endX);
        objectAnimator.setDuration(AnimationUtils2.getDuration(animDistance, Math.abs(endX), velocity));
        objectAnimator.setInterpolator(interpolator);

        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                offsetX = 0;
                touchMode = 0;
                MonthView nextView = (MonthView) monthSwitcher.getNextView();
                nextView.offsetX = 0;
                nextView.touchMode = 0;
                monthSwitcher.showNextImmediately();
                MonthView currentView = (MonthView) monthSwitcher.getCurrentView();
                if (currentView != null && currentView.dateChangeListener != null) {
                    currentView.dateChangeListener.onDateChanged(currentView.selectedDate, false);
                }
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        objectAnimator.start();
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears needsSizeInit and scrolled, so a view reattached later skips the first-frame
        // clamp and accepts taps.
        resetFlags();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler == null) {
            // Caches the handler the view gets once attached to a window.
            handler = getHandler();
        }
    }

    /**
     * Ease-out curve f(t) = (t - 1)^5 + 1, with f(0) = 0 and f(1) = 1; f(0.5) = 1 - 0.03125 =
     * 0.96875, so almost all travel happens in the first half.
     */
    private class QuinticInterpolator implements Interpolator {
        public QuinticInterpolator() {
        }

        @Override
        public float getInterpolation(float input) {
            float value = (input - 1.0F);
            float result = value * value * value * value * value + 1.0F;

            if ((1.0F - result) * animDistance < 1.0F) {
                onAnimationTick();
            }

            return result;
        }
    }

    private boolean isMonthShiftOutOfRange(int dx) {
        Calendar tempDate = (Calendar) currentMonth.clone();
        // Steps one month in the sign of dx; dx must be nonzero, which both callers ensure before
        // calling.
        tempDate.add(Calendar.MONTH, dx / Math.abs(dx));
        return DateHelper.isOutOfRange(dx, tempDate);
    }

    private void selectDate(Calendar date) {
        selectedDate = (Calendar) date.clone();
        // Uses only the day of the month, so date must lie in currentMonth, which updateDate has
        // set to day 1; e.g. the 15th with leadingOffset 2 gives index 16 on row 2.
        selectedIndex = (date.get(Calendar.DATE) - currentMonth.get(Calendar.DATE)) + leadingOffset;
        currentLine = selectedIndex / 7;
    }

    private int getEmptyPosition() {
        for (int i = 0; i < inMonthFlags.length; i++) {
            if (!inMonthFlags[i] && ((i > 0 && inMonthFlags[i - 1]) || (inMonthFlags[i + 1]))) {
                return i;
            }
        }
        return 42;
    }

    private float getRectWidth() {
        // Cell width from screen width minus padding on both sides; e.g. 1080 px with padding 8
        // gives 1064 / 7 = 152.
        return (1.0F * (viewWidthPx - horizontalPadding * 2)) / 7;
    }

    private void onTouchDown(MotionEvent event) {
        // Mode 1: finger down, direction not yet chosen; onScrollGesture decides between swipe and
        // vertical scroll.
        touchMode = 1;
        offsetX = 0;
        flinging = false;
        invalidate();
    }

    //绘制日历 周
    private void drawDays(Canvas canvas) {
        // Top of the current row, starting below the 35 dp header and advancing by marginTop +
        // rowHeight per row.
        int selectionY = marginTop * 3 / 3 + (int) (35 * density);

        float rectWidth = getRectWidth();

        // Refreshed each frame so a skin change shows on the next redraw.
        selectedStrokePaint.setColor(SkinManager.getInstance().getColor2("day_selected_bg", R.color.day_selected_bg));

        // Read on every draw, so weekend colouring follows the stored week start on the next
        // redraw.
        SharedPreferences sharedPreferences = context.getSharedPreferences("first_day", 0);

        int firstDayType = sharedPreferences.getInt("first_day", 0);

        int dayIndex = 0;
        for (int i = 0; i < rowCount; i++) {
            // 网格样式的横线
            if(displayConfig.isGridStyle()) {
                // Separators go between rows only, so the last row gets none.
                if (i != rowCount - 1) {
                    canvas.drawLine(lineStartX[i], lineY[i],
                            viewWidthPx, lineY[i],
                            gridLinePaint);
                }
            }

            for (int j = 0; j < 7; j++) {
                // 网格样式的竖线
                if(displayConfig.isGridStyle()) {
                    // Vertical lines are drawn once, during the first row, spanning the full
                    // content height below the header.
                    if (i == 0 && j != 0 && j != 7) {
                        canvas.drawLine((j * (rectWidth)) + horizontalPadding, (int) (35 * density),
                                (j * rectWidth) + horizontalPadding, contentHeight + ((int) (35 * density)),
                                gridLinePaint);
                    }
                }

                solarPaint.setColor(SkinManager.getInstance().getColor2("solar_text_color", R.color.solar_text_color));
                lunarPaint.setColor(SkinManager.getInstance().getColor2("lunar_text_color", R.color.lunar_text_color));
                boolean isHoliday = false;
                // Weekend columns: with "first_day" 0, Monday first, columns 5 and 6; otherwise
                // columns 0 and 6.
                if ((firstDayType == 0 && (j % 7 > 4)) || (firstDayType != 0 && (j % 7 == 6 || j % 7 == 0))) {
                    isHoliday = true;
                }
                highlightSolarPaint.setColor(SkinManager.getInstance().getColor2("rili_main_color", R.color.rili_main_color));
                highlightLunarPaint.setColor(SkinManager.getInstance().getColor2("lunar_text_color", R.color.lunar_text_color));
                // The selection wins over the today outline through the else-if; a selected cell
                // gets a filled rounded rect and the selected text colours.
                if (selectedIndex == dayIndex) {
                    float rectWidth1 = getRectWidth();
                    // Half the smaller cell side less one density unit; e.g. width 152, rowHeight
                    // 120 and density 3 give 57.
                    float radius = Math.min(rectWidth1, rowHeight) * 0.5F - density;

                    // Grid style anchors the rect at fixed offsets from the row top, different for
                    // six-row months; the plain style centres a 2 * radius square in the row.
                    if (displayConfig.isGridStyle()) {
                        if (rowCount == 6) {
                            dayRect.left = j * rectWidth1 + rectWidth1 / 2 - radius + horizontalPadding - circleRadius;
                            dayRect.top = (float) (selectionY + density * 2) - circleRadius;
                            dayRect.right = dayRect.left + radius * 2 + circleRadius * 2;
                            dayRect.bottom = dayRect.top + radius * 2 + circleRadius * 2 - density * 2;
                        } else {
                            dayRect.left = j * rectWidth1 + rectWidth1 / 2 - radius + horizontalPadding - circleRadius;
                            dayRect.top = (float) (selectionY - density * 19) - circleRadius;
                            dayRect.right = dayRect.left + radius * 2 + circleRadius * 2;
                            dayRect.bottom = dayRect.top + radius * 2 + circleRadius * 2 - density * 2;
                        }
                    } else {
                        dayRect.left = j * rectWidth1 + rectWidth1 / 2 - radius + horizontalPadding - circleRadius;
                        dayRect.top = rowHeight / 2.0F - radius + selectionY - circleRadius;
                        dayRect.right = dayRect.left + radius * 2 + circleRadius * 2;
                        dayRect.bottom = dayRect.top + radius * 2 + circleRadius * 2;
                    }

                    eventPaint.setColor(SkinManager.getInstance().getColor2("day_selected_bg", R.color.day_selected_bg));
                    eventPaint.setStyle(Paint.Style.STROKE);
                    eventPaint.setStrokeWidth(1 * density);
                    eventPaint.setStyle(Paint.Style.FILL);

                    canvas.drawRoundRect(dayRect, 20, 20, eventPaint);

                    solarPaint.setColor(SkinManager.getInstance().getColor2("solar_text_color_selected", R.color.solar_text_color_selected));
                    lunarPaint.setColor(SkinManager.getInstance().getColor2("lunar_text_color_selected", R.color.lunar_text_color_selected));
                    highlightLunarPaint.setColor(SkinManager.getInstance().getColor2("lunar_text_color_selected", R.color.lunar_text_color_selected));
                } else if (inMonthFlags[dayIndex] && isTodayAt(dayIndex)) { //绘制当月当日
                    float rectWidth1 = getRectWidth();
                    float radius = Math.min(rectWidth1, rowHeight) * 0.5F - density;

                    if (displayConfig.isGridStyle()) {
                        if (rowCount == 6) {
                            dayRect.left = j * rectWidth1 + rectWidth1 / 2 - radius + horizontalPadding - circleRadius;
                            dayRect.top = (float) (selectionY + density * 2) - circleRadius;
                            dayRect.right = dayRect.left + radius * 2 + circleRadius * 2;
                            dayRect.bottom = dayRect.top + radius * 2 + circleRadius * 2 - density * 2;
                        } else {
                            dayRect.left = j * rectWidth1 + rectWidth1 / 2 - radius + horizontalPadding - circleRadius;
                            dayRect.top = (float) (selectionY - density * 19) - circleRadius;
                            dayRect.right = dayRect.left + radius * 2 + circleRadius * 2;
                            dayRect.bottom = dayRect.top + radius * 2 + circleRadius * 2 - density * 2;
                        }
                    } else {
                        dayRect.left = j * rectWidth1 + rectWidth1 / 2 - radius + horizontalPadding;
                        dayRect.top = rowHeight / 2.0F - radius + selectionY;
                        dayRect.right = dayRect.left + radius * 2;
                        dayRect.bottom = dayRect.top + radius * 2 + density * 4;
                    }
                    canvas.drawRoundRect(dayRect, 20.0F, 20.0F, selectedStrokePaint);
                }

                //显示休班
                if (specialDayTypes != null && dayIndex >= 0 && specialDayTypes.length > dayIndex) {
                    if (specialDayTypes[dayIndex] == 1) {
                        float rectWidth1 = getRectWidth();
                        float radius = Math.min(rectWidth1, rowHeight) * 0.4f - density;

                        RectF rect = new RectF();
                        rect.left = restMarkX[dayIndex] - density * 4;
                        rect.top = restMarkY[dayIndex] - density * 13;
                        rect.right = rect.left + radius + circleRadius * 2 - density * 4;
                        rect.bottom = rect.top + radius + circleRadius * 2;

                        Paint bgPaint = new Paint();
                        bgPaint.setAntiAlias(true);
                        bgPaint.setColor(Color.parseColor("#ffffff"));
                        bgPaint.setStrokeWidth(1 * density);
                        bgPaint.setStyle(Paint.Style.FILL);
                        if (inMonthFlags[dayIndex] || selectedIndex == dayIndex) {
                            workPaint.setColor(Color.parseColor("#ff536c"));
                        } else {
                            workPaint.setColor(context.getResources().getColor(R.color.past_week_solar_text_color));
                        }
                        canvas.drawText("休", restMarkX[dayIndex], restMarkY[dayIndex], workPaint);
                    } else if (specialDayTypes[dayIndex] == 2) {
                        float rectWidth1 = getRectWidth();
                        float radius = Math.min(rectWidth1, rowHeight) * 0.4f - density;

                        RectF rect = new RectF();
                        rect.left = restMarkX[dayIndex] - density * 4;
                        rect.top = restMarkY[dayIndex] - density * 13;
                        rect.right = rect.left + radius + circleRadius * 2;
                        rect.bottom = rect.top + radius + circleRadius * 2;
                        if (inMonthFlags[dayIndex] || selectedIndex == dayIndex) {
                            restPaint.setColor(Color.parseColor("#0dbf47"));
                        } else {
                            restPaint.setColor(Color.parseColor("#900dbf47"));
                        }
                        canvas.drawText("班", restMarkX[dayIndex], restMarkY[dayIndex], restPaint);
                    }
                }

                // 展示农历 + 阳历

                int currDay = dayIndex + 1 - firstDayOffset;
                if (isHoliday) {
                    if (!inMonthFlags[dayIndex] && selectedIndex != dayIndex) {
                        highlightSolarPaint.setColor(SkinManager.getInstance().getColor2("past_week_solar_text_color", R.color.past_week_solar_text_color));
                        highlightLunarPaint.setColor(SkinManager.getInstance().getColor2("past_lunar_text_color", R.color.past_lunar_text_color));
                    } else if (selectedIndex == dayIndex) {
                        highlightSolarPaint.setColor(SkinManager.getInstance().getColor2("solar_text_color_selected", R.color.solar_text_color_selected));
                    } else {
                        highlightSolarPaint.setColor(SkinManager.getInstance().getColor2("rili_main_color", R.color.rili_main_color));
                    }
                    // Days 30 and 31 shift the lunar label one density unit left.
                    if (Integer.parseInt(solarTexts[dayIndex]) >= 30) {
                        canvas.drawText(lunarTexts[dayIndex], lunarTextX[dayIndex] - density, lunarTextY[dayIndex], highlightLunarPaint);
                    }  else {
                        canvas.drawText(lunarTexts[dayIndex], lunarTextX[dayIndex], lunarTextY[dayIndex], highlightLunarPaint);
                    }
                    canvas.drawText(solarTexts[dayIndex], solarTextX[dayIndex], solarTextY[dayIndex], highlightSolarPaint);
                } else {
                    if (!inMonthFlags[dayIndex] && selectedIndex != dayIndex) {
                        solarPaint.setColor(SkinManager.getInstance().getColor2("past_solar_text_color", R.color.past_solar_text_color));
                        lunarPaint.setColor(SkinManager.getInstance().getColor2("past_lunar_text_color", R.color.past_lunar_text_color));
                    } else if (selectedIndex == dayIndex) {
                        solarPaint.setColor(SkinManager.getInstance().getColor2("solar_text_color_selected", R.color.solar_text_color_selected));
                        lunarPaint.setColor(SkinManager.getInstance().getColor2("lunar_text_color_selected", R.color.lunar_text_color_selected));
                    } else {
                        solarPaint.setColor(SkinManager.getInstance().getColor2("solar_text_color", R.color.solar_text_color));
                        lunarPaint.setColor(SkinManager.getInstance().getColor2("lunar_text_color", R.color.lunar_text_color));
                    }
                    if (Integer.parseInt(solarTexts[dayIndex]) >= 30) {
                        canvas.drawText(lunarTexts[dayIndex], lunarTextX[dayIndex] - density, lunarTextY[dayIndex], lunarPaint);
                    }  else {
                        canvas.drawText(lunarTexts[dayIndex], lunarTextX[dayIndex], lunarTextY[dayIndex], lunarPaint);
                    }
                    canvas.drawText(solarTexts[dayIndex], solarTextX[dayIndex], solarTextY[dayIndex], solarPaint);
                }

                //here draw dot these hold the date
                // 绘制日程
                if (!inMonthFlags[dayIndex]) {
                    int day = Integer.parseInt(solarTexts[dayIndex]);
                    if (holidayFlags != null && holidayFlags.length > day && day > 0 &&
                            holidayFlags[day]) {  //如果是节日
                        if (displayConfig.isGridStyle()) {
                            drawEventDots(canvas, dayIndex, holidayEvents[day]);
                        } else {
                            canvas.drawCircle(circleCenterX[dayIndex],
                                    circleCenterY[dayIndex] + 5 * density,
                                    density * 2.2f, dotPaint); // dot to highlight the date
                        }
                    }
                    if (workFlags != null && workFlags.length > day && day > 0 &&
                            workFlags[day]) {  //如果是补班
                        if (displayConfig.isGridStyle()) {
                            drawEventDots(canvas, dayIndex, workEvents[day]);
                        }else {
                            canvas.drawCircle(circleCenterX[dayIndex],
                                    circleCenterY[dayIndex] + 5 * density,
                                    density * 2.2f, dotPaint); // dot to highlight the date
                        }
                    }
                }

                //下面画事件的标志
                if ( (scheduleFlags != null && scheduleFlags.length > currDay && currDay > 0 && scheduleFlags[currDay] == true) ||
                    (pendingMarks != null && pendingMarks.length > currDay && currDay > 0 && pendingMarks[currDay] == true) ) {
                    if (displayConfig.isGridStyle()) {
                        drawEventDots(canvas, dayIndex, pendingEvents[currDay]);
                    } else {
                        canvas.drawCircle(circleCenterX[dayIndex],
                                circleCenterY[dayIndex] + 5 * density,
                                density * 2.2f, markPaint); // dot to highlight the date
                    }
                }

                dayIndex++;
            }
            // Moves to the next row; dayIndex keeps counting cells across rows.
            selectionY += marginTop + rowHeight;
        }
    }

    private void onFlingGesture(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        onAnimationTick();
        flinging = true;

        // Only a drag already in FLING_MODE animates a switch, finishing toward the side given by
        // the sign of offsetX; a fling during a vertical drag just returns to idle.
        if ((touchMode & FLING_MODE) != 0) {
            boolean prev = ((int) e2.getX() - (int) e1.getX()) < 0;
            animateSwitch(prev, offsetX, viewWidth, velocityX);
        } else if ((touchMode & SCROLL_MODE) != 0) {
            touchMode = 0;
            offsetX = 0;
        }
    }

    private void onAnimationTick() {
    }

    private void onScrollGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        onAnimationTick();

        // First scroll of a gesture, or one after an out-of-range attempt: accumulation restarts
        // at zero.
        if (this.scrollStarted) {
            this.scrollX = 0.0F;
            this.scrollY = 0.0F;
            this.scrollStarted = false;
        }
        // GestureDetector reports the previous position minus the current one, so a finger moving
        // left gives positive distances.
        this.scrollX += distanceX;
        this.scrollY += distanceY;

        int diffX = (int) this.scrollX;
        int diffY = (int) this.scrollY;

        if (touchMode == 1) {
            int absX = Math.abs(diffX);
            int absY = Math.abs(diffY);

            scrollDirection = 0;

            // Horizontal when absX * 3 > absY, within about 71.6 degrees of horizontal; e.g. absX
            // 20, absY 50 gives 60 > 50, and 20 > 16 starts a swipe.
            if (absX * 3 > absY) {
                if (absX > swipeThreshold) {
                    // No swipe beyond the allowed date range; resetting accumulation keeps the
                    // gesture in mode 1.
                    if (isMonthShiftOutOfRange(diffX)) {
                        this.scrollStarted = true;
                    } else {
                        touchMode = FLING_MODE;
                        offsetX = diffX;
                        shiftMonth(-diffX);
                    }
                }
            } else if (absY > 64) {
                // A mainly vertical drag over 64 px lets the parent container take the gesture.
                touchMode = SCROLL_MODE;
                if (parentContainer != null) parentContainer.allowParentIntercept();
            }
        } else {
            // 处理滑动偏移量
            if ((touchMode & FLING_MODE) != 0) {
                // In a swipe offsetX follows the finger; a change of drag direction rebuilds the
                // neighbour for the other side.
                offsetX = diffX;

                if (diffX != 0)
                {
                    int direction = diffX > 0 ? 1 : -1;

                    // The first move after entering FLING_MODE only records the direction.
                    if (scrollDirection == 0)
                        scrollDirection = direction;
                    else if (direction != scrollDirection)
                    {
                        // A reversal toward a month outside the range drops back to mode 1 with no
                        // offset.
                        if (!isMonthShiftOutOfRange(offsetX)) {
                            shiftMonth(-offsetX);
                            scrollDirection = direction;
                        } else {
                            this.scrollStarted = true;
                            offsetX = 0;
                            scrollDirection = 0;
                            touchMode = 1;
                        }
                    }
                }
            }
        }

        // Vertical scrolling keeps offsetY within 0 to maxOffsetY.
        if ((touchMode & SCROLL_MODE) != 0) {
            if (offsetY < 0) {
                offsetY = 0;
            } else if (offsetY > maxOffsetY) {
                offsetY = maxOffsetY;
            }
        }

        scrolled = true;
        invalidate();
    }

    private void onTap(MotionEvent event) {
        // A tap ending a scroll is ignored.
        if (!touchEnabled || scrolled) return;

        float width = viewWidthPx;
        float rectWidth = (width * 1.0F) / 7;
        float viewY = marginTop * 3 / 3;

        // Removes the 35 dp header so y = 0 is the top of the first row.
        float y = event.getY() - (int) (35 * density); //每月头部高度

        int line = 0;

        while (y > (viewY + rowHeight)) {
            viewY += rowHeight + marginTop;
            ++line;
        }

        int day = 0;
        float pos = 0;

        float x = event.getX();

        // Columns here use the full width / 7; e.g. 1080 px gives about 154.3 per column, so x =
        // 500 passes 154, 308 and 462 and lands in column 3.
        while (x > (pos + rectWidth)) {
            pos += rectWidth;
            ++day;
        }

        int idx = line * 7 + day;

        // Taps below the last row give an index past the grid and are dropped.
        if (idx < inMonthFlags.length) {
            selectedIndex = idx;
            currentLine = line;
            selectedDate = (Calendar) firstCellDate.clone();
            selectedDate.add(Calendar.DAY_OF_MONTH, selectedIndex);
            invalidate();
            int selectedDay = selectedDate.get(Calendar.DATE);
            hasSelectedEvent = false; // 重置事件标志
            // The day of the month picks the event lists; any cell can match pendingEvents, and
            // cells outside the month also check holiday and work lists.
            if (pendingEvents != null && pendingEvents.length > selectedDay && pendingEvents[selectedDay] != null) {
                hasSelectedEvent = true;
            } else if (!inMonthFlags[idx]) {
                // 如果是跨月的天数，检查假期调休事件
                if (holidayEvents != null && holidayEvents.length > selectedDay && holidayEvents[selectedDay] != null) {
                    hasSelectedEvent = true;
                } else if (workEvents != null && workEvents.length > selectedDay && workEvents[selectedDay] != null) {
                    hasSelectedEvent = true;
                }
            }
            if (dateChangeListener != null) {
                // 延迟传递状态
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        dateChangeListener.onDateSelected(selectedDate, hasSelectedEvent);
                        dateChangeListener.onDateChanged(selectedDate, true);
                    }
                });
            }
        }
    }

    /**
     * Row of the selection, read together with getLineHeight and getMarginTop by code that
     * positions rows.
     */
    public int getCurrentLine() {
        return currentLine;
    }

    public int getLineHeight() {
        return rowHeight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public Calendar getSelected() {
        return selectedDate;
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onDraw(Canvas canvas) {
        // One-time step on the first frame; resetFlags also clears the flag on detach.
        if (needsSizeInit) {
            int viewWidth = this.getWidth() - edgeInset;
            clampOffsetY(viewWidth, getHeight());
            needsSizeInit = false;
        }

        canvas.save();

        // Shifts this month by the drag; the save and restore pair undoes every translate below.
        canvas.translate(-offsetX, 0);

        canvas.save();
        drawDays(canvas);   //绘制日子
        canvas.restore();

        // The neighbour goes one view width to the right when offsetX is positive (next month) and
        // to the left otherwise.
        if ((touchMode & FLING_MODE) != 0) {  // Draw neighbors when flinging
            float dx = offsetX > 0 ? viewWidth : -viewWidth;
            canvas.translate(dx, -0);

            MonthView nextView = (MonthView) monthSwitcher.getNextView();
            // Forcing idle makes the neighbour's onDraw paint only its days instead of its own
            // neighbour in turn.
            nextView.touchMode = 0;
            nextView.onDraw(canvas);

            canvas.translate(-dx, 0);
        } else {
            canvas.translate(offsetX, -0);
        }

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        viewWidth = w;
        // Height below the 35 dp header, the same header that drawDays, computeLayout and onTap
        // allow for.
        contentHeight = h - (int) (35 * density);
        // Also sets the shared swipe-commit distance, one column of this view's width.
        gridCellWidth = w / 7;
        clampOffsetY(w, h);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No touch is handled while a switch animates, so no gesture can move offsetX under the
        // animator.
        if (animating) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Makes the first onScrollGesture of this gesture restart from zero.
                scrollStarted = true;
                touchEnabled = true;
                gestureDetector.onTouchEvent(event);
                return true;

            // A cancelled gesture snaps back to idle with no offset.
            case MotionEvent.ACTION_CANCEL:
                gestureDetector.onTouchEvent(event);
                scrolled = false;
                offsetX = 0;
                touchMode = 0;
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                scrollStarted = false;
                // The detector may call onFlingGesture here, which sets flinging and starts the
                // animation itself.
                gestureDetector.onTouchEvent(event);

                if (!touchEnabled) {
                    touchEnabled = true;
                    offsetX = 0;
                    invalidate();
                    return true;
                }

                // A fling already chose the outcome.
                if (flinging) return true;

                if (scrolled) {
                    scrolled = false;
                    invalidate();
                }

                if ((touchMode & FLING_MODE) != 0) {
                    // Release past one column commits the switch with zero velocity; e.g. on a
                    // 1080 px view 200 px switches and 100 px snaps back.
                    if (Math.abs(offsetX) > gridCellWidth) {
                        boolean prev = offsetX > 0;
                        animateSwitch(prev, offsetX, viewWidth, 0);
                        return true;
                    }

                    // invalidate only schedules a redraw, so clearing offsetX afterward still
                    // shows the snapped-back month.
                    invalidate();
                    offsetX = 0;
                }

                return true;
            case MotionEvent.ACTION_MOVE:
                gestureDetector.onTouchEvent(event);
                return true;
            default:
                // Other actions go to the detector first and fall back to the View handling.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                return super.onTouchEvent(event);
        }
    }

    public void resetFlags() {
        needsSizeInit = false;
        scrolled = false;
    }

    public void setFirstDayType(int type) {
        firstDayOfWeek = type;
        // Keeps the selected day if it lies in the shown month, otherwise passes null so
        // updateDate picks today or the 1st.
        updateDate(selectedDate != null && DateHelper.isSameMonth(selectedDate, currentMonth) ? selectedDate : null);
    }

    public void setOnDateChangedListener(WeekView.OnDateChangeListener listener) {
        dateChangeListener = listener;
    }

    public void setParent(MonthViewContainer parent) {
        parentContainer = parent;
    }

    public void setSelected(Calendar calendar) {
        // A date in another month rebuilds the grid for that month first, since selectDate works
        // from the day of the month alone.
        if (!DateHelper.isSameMonth(calendar, currentMonth)) {
            setupCalendar(getContext(), calendar, calendar);
        }

        selectDate(calendar);
        invalidate();
    }

    public void setViewStartX(float value) {
        // Each animation frame sets the drawing shift and redraws.
        offsetX = (int) value;
        invalidate();
    }

    public void setViewStartY(int value) {
        // Caps the vertical offset at maxOffsetY before storing it.
        if (value > maxOffsetY) value = maxOffsetY;
        this.offsetY = value;
        invalidate();
    }

    public void setupCalendar(Context context, Calendar date, Calendar selectedDate) {
        // Cloned because updateDate moves currentMonth to day 1, which would otherwise change the
        // caller's Calendar.
        this.currentMonth = (Calendar) date.clone();
        this.rowHeight = ScreenUtils.getRowHeight(context);
        updateDate(selectedDate);
    }

    public void initialize(Calendar calendar, int firstDayOfWeek, int height) {
        this.firstDayOfWeek = firstDayOfWeek;
        this.contentHeight = height;
        this.rowHeight = ScreenUtils.getRowHeight(getContext());

        // Paints come first because setupCalendar ends in computeLayout, which measures labels
        // with solarPaint and lunarPaint.
        initPaints(getContext());
        setupCalendar(getContext(), calendar, null);
    }

    public void updateDate(Calendar date) {
        // Day 1 anchors rowCount, firstCellDate and selectDate's index arithmetic, so it is set
        // before any of them.
        currentMonth.set(Calendar.DAY_OF_MONTH, 1);
        // 本月需要显示的行数
        rowCount = DateHelper.getWeekRows(currentMonth, firstDayOfWeek);

        firstCellDate = (Calendar) this.currentMonth.clone();

        leadingOffset = 0;
        // Steps back from the 1st until the weekday equals firstDayOfWeek; e.g. a month starting
        // Wednesday with Monday first goes back two days. firstDayOfWeek must be a weekday value 1
        // to 7 or the loop does not end.
        while (firstCellDate.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
            firstCellDate.add(Calendar.DAY_OF_YEAR, -1);
            leadingOffset++;
        }

        int days = firstDayOffset = currentMonth.get(Calendar.DAY_OF_WEEK);

        SharedPreferences sharedPreferences = context.getSharedPreferences("first_day",0);

        int firstDayType = sharedPreferences.getInt("first_day",0);

        // Java weekdays run Sunday = 1 to Saturday = 7; e.g. a Wednesday 1st (4) gives 2 with
        // Monday first and 3 with Sunday first, and a Sunday 1st with Monday first gives 6.
        // drawDays relies on this matching leadingOffset.
        if (firstDayType == 0) {
            if (days == 1) {
                firstDayOffset = 6;
            } else {
                firstDayOffset = days - 2;
            }
        } else {
            firstDayOffset = days - 1;
        }

        // Vertical space per row beyond rowHeight; e.g. contentHeight 900, 6 rows and rowHeight
        // 120 give 150 - 120 = 30.
        marginTop = (contentHeight / rowCount - rowHeight);

        isThisMonth = isCurrentMonth(currentMonth);

        if (date == null) {
            // User probably switched view, so if current month is same as the calendar's month,
            // select today's date.
            if (isThisMonth) {
                selectDate(Calendar.getInstance());
            } else {
                selectDate(currentMonth);
            }
        } else {
            selectDate(date);
        }

        // Marks from the previous month are dropped so drawDays never pairs them with this month's
        // cells.
        scheduleFlags = null;
        specialDayTypes = null;
        pendingMarks = null;

        // Labels must exist before computeLayout, which centres them by measured width.
        computeLunarLabels();
        computeLayout();
        // execute runs doInBackground off the UI thread and onPostExecute back on it;
        // getSpecialDays then fills day types synchronously.
        SpecialDaysLoader specialDaysLoader = new SpecialDaysLoader();
        specialDaysLoader.execute();
        getSpecialDays();
        invalidate();
    }

    /**
     * Walks rowCount * 7 consecutive dates from firstCellDate, advancing the solar day (currDate)
     * and lunar day (nextDayIndex) together, so a full lunar conversion happens only at lunar
     * month starts and month rollovers.
     */
    private void computeLunarLabels() {
        this.lunarTexts = new String[rowCount * 7];
        this.solarTexts = new String[rowCount * 7];
        this.lunarFestivalFlags = new boolean[rowCount *7];
        this.mainFestivalFlags = new boolean[rowCount *7];

        int index = 0;
        FestivalCalendar calendar = new FestivalCalendar();
        Calendar dayIndex = (Calendar) firstCellDate.clone();

        // dayIndex is only moved at month boundaries or set when converting, so currDate and
        // dayOfMonth, the length of the solar month being walked, carry the actual position.
        int currDate = dayIndex.get(Calendar.DAY_OF_MONTH);
        int dayOfMonth = dayIndex.getActualMaximum(Calendar.DAY_OF_MONTH);

        int weekday = dayIndex.get(Calendar.DAY_OF_WEEK);

        LunarCalendar lunarCalendar = new LunarCalendar(getContext());

        int[] terms = new int[2];
        //取得二十四节气日期 公式为 某月在1～12中的位置(从0开始)*2 ,当为0时表示1月第一个节气为小寒,.... ,而同时 月+1(避免为0) *2-1 表示这个月第二个节气
        terms[0] = LunarCalendar.getSolarTermDay(currentMonth.get(Calendar.YEAR), (currentMonth.get(Calendar.MONTH) + 1) * 2 - 2);
        terms[1] = LunarCalendar.getSolarTermDay(currentMonth.get(Calendar.YEAR), (currentMonth.get(Calendar.MONTH) + 1) * 2 - 1);

        Map<Integer, String> mm = lunarCalendar.getFestivals(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH) + 1);
        Map<Integer, String> mm2 = lunarCalendar.getExtraFestivals(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH) + 1);
        // Seeds the lunar day, month and month length for the first cell; a leap month takes its
        // length from the leap table.
        LunarDate lunarData = new LunarDate(dayIndex);
        int nextDayIndex = lunarData.getDay();
        int currMonth = lunarData.getMonth();
        int currDays;
        if (lunarData.isLeap()) {
            currDays = LunarDate.getLeapMonthDays(lunarData.getYear());
        } else {
            currDays = LunarDate.getMonthDays(lunarData.getYear(), lunarData.getMonth() + 1);
        }
        while (index < rowCount * 7) { //遍历取出每天数据
            lunarTexts[index] = "";
            solarTexts[index] = String.valueOf(currDate);
            String dayValue = "";
            // A lunar month's first day is labelled with the month, preceded by a fixed character
            // in a leap month; other days get their day name.
            if (nextDayIndex == 1) {
                // Converts the real date, since dayIndex's day is not kept current.
                dayIndex.set(Calendar.DAY_OF_MONTH, currDate);
                LunarDate currDay = new LunarDate(dayIndex);
                if (currDay.isLeap()) {
                    dayValue = "\u95F0" +currDay.toString();
                } else {
                    dayValue = currDay.toString();
                }
            } else {
                dayValue = LunarDate.getDayName(nextDayIndex);
            }

            // The festival maps belong to currentMonth, so only its cells are matched against them;
            // a term is named from the cell's own date.
            boolean inShownMonth = dayIndex.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH);
            // A solar term replaces the label only when its name is longer than one character;
            // otherwise dayValue stays.
            if (currDate == terms[0] || currDate == terms[1]) {  //节气
                String harmTitle = lunarCalendar.getSolarTermName(dayIndex.get(Calendar.YEAR), dayIndex.get(Calendar.MONTH) + 1, currDate);
                if (harmTitle.length() > 1) {
                    mainFestivalFlags[index] = true;
                } else {
                    harmTitle = dayValue;
                }

                dayValue = harmTitle;
            } else if (inShownMonth && mm.containsKey(currDate)) {
                dayValue = mm.get(currDate);
                mainFestivalFlags[index] = true;
            } else if (inShownMonth && mm2.containsKey(currDate)) {
                dayValue = mm2.get(currDate);
                mainFestivalFlags[index] = true;
            }

            // A lunar festival beats the solar festival and the lunar label; either festival also
            // sets lunarFestivalFlags.
            String lunarDate = calendar.getLunarFestival(currMonth  , nextDayIndex, currDays);

            if (lunarDate.length() > 1) { //如果农历节日存在 用农历节日作为底部标题
                // On solar January 1 the solar festival is used even when a lunar festival exists.
                if (dayIndex.get(Calendar.MONTH) + 1 == 1 && currDate == 1) {  //公历1月1日 用公历节日
                    lunarDate = calendar.getSolarFestival(dayIndex.get(Calendar.YEAR), dayIndex.get(Calendar.MONTH) , currDate, weekday);
                }
                lunarFestivalFlags[index] = true;
            } else {
                lunarDate = calendar.getSolarFestival(dayIndex.get(Calendar.YEAR), dayIndex.get(Calendar.MONTH), currDate, weekday);
                if (lunarDate.length() > 1) {
                    lunarFestivalFlags[index] = true;
                } else {
                    lunarDate = dayValue;
                }
            }

            lunarTexts[index] = lunarDate;

            ++nextDayIndex;
            ++currDate;
            weekday++;
            // Solar rollover runs before the lunar check, so dayIndex is in the right solar month
            // when it is set to currDate below.
            if (currDate > dayOfMonth) {
                dayIndex.add(Calendar.MONTH, 1);
                dayIndex.set(Calendar.DAY_OF_MONTH, 1);
                currDate = 1;
                dayOfMonth = dayIndex.getActualMaximum(Calendar.DAY_OF_MONTH);
            }

            // E.g. after day 29 of a 29-day lunar month nextDayIndex is 30, so the next solar date
            // is converted and counting restarts from its lunar day.
            if (nextDayIndex > currDays) {  // 进入下一个农历月
                dayIndex.set(Calendar.DAY_OF_MONTH, currDate);
                LunarDate nextMonth = new LunarDate(dayIndex);
                nextDayIndex = nextMonth.getDay();
                currMonth = nextMonth.getMonth();
                if (nextMonth.isLeap()) {
                    currDays = LunarDate.getLeapMonthDays(nextMonth.getYear());
                } else {
                    currDays = LunarDate.getMonthDays(nextMonth.getYear(), nextMonth.getMonth() + 1);
                }
            }

            // Weekday wraps from Saturday (7) back to Sunday (1).
            if (weekday > 7) {
                weekday = 1;
            }

            ++index;
        }
    }

    /**
     * Computes each cell's text, dot and mark positions and the row separator positions from the
     * labels of computeLunarLabels; the arrays are resized here, so it must follow every change of
     * rowCount.
     */
    private void computeLayout() {
        int month = currentMonth.get(Calendar.MONTH);
        Calendar objCalendar = (Calendar) firstCellDate.clone();

        // Top of the first row; marginTop * 3 / 3 is marginTop in integer arithmetic.
        int selectionY = marginTop * 3 / 3;

        solarTextX = new float[rowCount * 7];
        solarTextY = new float[rowCount * 7];
        lunarTextX = new float[rowCount * 7];
        lunarTextY = new float[rowCount * 7];
        circleCenterX = new float[rowCount * 7];
        circleCenterY = new float[rowCount * 7];
        inMonthFlags = new boolean[rowCount * 7];
        restMarkX = new float[rowCount * 7];
        restMarkY = new float[rowCount * 7];
        lineStartX = new float[rowCount];
        lineY = new float[rowCount];

        int index = 0;
        float rectWidth = getRectWidth();

        boolean isGrey = displayConfig.isGridStyle();

        for (int i = 0; i < rowCount; ++i) {
            float leftSelection = horizontalPadding;

            for (int j = 0; j < 7; ++j, ++index,leftSelection += rectWidth) {
                // Centres the text in the cell; e.g. cell width 152 and text width 40 put it 56 px
                // from the cell's left.
                solarTextX[index] = leftSelection + (rectWidth - solarPaint.measureText(solarTexts[index])) / 2;
                // Grid style puts the solar baseline a fixed 60 dp (six rows) or 40 dp below the
                // row top.
                if(isGrey) {
                    if (rowCount == 6) {
                        solarTextY[index] = selectionY + (int) (60 * density);
                    } else {
                        solarTextY[index] = selectionY + (int) (40 * density);
                    }
                } else {
                    // Plain style: ascent is negative, so this baseline centres the text in the
                    // row, then raises it a sixth of the row and adds the 35 dp header.
                    solarTextY[index] = selectionY + (rowHeight - (solarPaint.descent() + solarPaint.ascent()))*0.5f - (rowHeight / 6.0F) + (int) (35 * density);
                }
                lunarTextX[index] = leftSelection + (rectWidth - lunarPaint.measureText(lunarTexts[index])) / 2;
                // Lunar text 16 dp under the solar text, the dot centre 5 dp further; drawDays
                // adds another 5 dp when drawing dots.
                lunarTextY[index] = solarTextY[index] + 16 * density;
                circleCenterX[index] = leftSelection + rectWidth / 2;
                circleCenterY[index] = lunarTextY[index] + 5 * density;
                // 处理上月和下月
                if (objCalendar.get(Calendar.MONTH) == month) {
                    inMonthFlags[index] = true;
                } else {
                    inMonthFlags[index] = false;
                }

                //休
                if (isGrey) {
                    // Rest and work marks sit 12 dp in from the cell's right edge.
                    restMarkX[index] = leftSelection + rectWidth - 12 * density;
                    restMarkY[index] = (float) solarTextY[index] - density * 13;
                }else {
                    restMarkX[index] = leftSelection + rectWidth - 12 * density;
                    restMarkY[index] = selectionY + 9 * density + (int) (40 * density);
                }
                objCalendar.add(Calendar.DATE, 1);
            }

            selectionY += marginTop + rowHeight;

            // Separator of row i lies just below it, by 33 dp in six-row months and 12 dp
            // otherwise.
            lineStartX[i] = horizontalPadding;
            if(rowCount == 6) {
                lineY[i] = selectionY + (int) (33 * density);
            }else {
                lineY[i] = selectionY + (int) (12 * density);
            }
        }
    }

    /**
     * Types 42 cells, six full weeks whatever rowCount is: leading cells from the previous month,
     * then days from the 1st, each via FestivalCalendar.getDayType; drawDays reads the first
     * rowCount * 7 and acts on types 1 and 2.
     */
    public void getSpecialDays() {
        specialDayTypes = new int[52];
        FestivalCalendar calendar = new FestivalCalendar();
        Calendar currMonthFirtday = (Calendar) currentMonth.clone();
        currMonthFirtday.set(Calendar.DAY_OF_MONTH, 1);
        int firstWeekDay = currMonthFirtday.get(Calendar.DAY_OF_WEEK);
        Calendar prevCalendar = (Calendar) currMonthFirtday.clone();
        if (firstWeekDay > 0) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("first_day",0);
            int firstDayType = sharedPreferences.getInt("first_day",0);
            // 换算为上月在首行中的天数
            if (firstDayType == 0) {  //第一天为周一的情况
                if (firstWeekDay == 1) {
                    firstWeekDay = 6;
                } else {
                    firstWeekDay = firstWeekDay - 2;
                }
            } else { //第一天为周日的情况
                firstWeekDay = firstWeekDay - 1;
            }
            prevCalendar.add(Calendar.DATE, -firstWeekDay);
        }
        currMonthFirtday.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < 42; ++i) {
            if (firstWeekDay > i) {
                // prevCalendar and currMonthFirtday advance separately, so the two runs of dates
                // stay consecutive.
                specialDayTypes[i] = calendar.getDayType(prevCalendar);
                prevCalendar.add(Calendar.DATE, 1);
            } else {
                specialDayTypes[i] = calendar.getDayType(currMonthFirtday);
                currMonthFirtday.add(Calendar.DATE, 1);
            }
        }
    }

    /**
     * Draws up to four short coloured event labels stacked under a cell's lunar text in grid
     * style; items empty or null draw nothing.
     */
    private void drawEventDots(Canvas canvas,int index,List<EventItem> items) {
        float title_height = 13;
        if (items != null && items.size() > 0) {
            int text_xiahua_height = (int) (title_height * density);
            int size = items.size();
            // Six-row months fit 2 labels, or 3 when rowHeight exceeds 190; shorter months fit 3,
            // or 4.
            if (rowCount == 6) {  //6周就显示2-3个标题
                if (rowHeight <= 190) {
                    if(size>2){
                        size = 2;
                    }
                } else {
                    if (size > 3) {
                        size = 3;
                    }
                }
            } else {
                if (rowHeight <= 190) {
                    if (size > 3) {
                        size = 3;
                    }
                } else {
                    if (size > 4) {
                        size = 4;
                    }
                }
            }

            float rectWidth = getRectWidth();
            int gap = (int) (2 * density);
            for (int xhj = 0; xhj < size; xhj++) {
                RectF title_bg = new RectF();
                EventItem item = items.get(xhj);
                String title = item.getTitle();
                // Titles are cut to their first four characters.
                if (!StringUtils.isEmpty(title) && title.length() > 4) {
                    title = title.substring(0,4); //最多显示4个字
                }
                // Each label is 13 dp tall with a 2 dp gap; e.g. at density 3 tops fall at
                // circleCenterY + 24, + 69 and + 114.
                title_bg.top = circleCenterY[index] + 8 * density + xhj * text_xiahua_height + xhj * gap;
                title_bg.bottom = title_bg.top + text_xiahua_height;  // 文本总高度
                // ColoredEvent uses its own colour or a default; HolidayEvent picks by statutory
                // flag; other items keep eventPaint's last colour.
                if (item != null && item instanceof ColoredEvent) {  //事件
                    String color = ((ColoredEvent) item).getColor();
                    if (StringUtils.isEmpty(color)) {
                        eventPaint.setColor(Color.parseColor("#719cff")); //默认颜色
                    } else {
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse.
                        eventPaint.setColor(Color.parseColor(color));
                    }
                } else if (item != null && item instanceof HolidayEvent) {
                    if (((HolidayEvent)item).isStatutory()) {
                        eventPaint.setColor(Color.parseColor("#b36aeb"));
                    } else {
                        eventPaint.setColor(Color.parseColor("#ff6a86"));
                    }
                }

                eventTextPaint.setColor(Color.WHITE);

                title_bg.left = circleCenterX[index] - (rectWidth / 2) + 2 * density;
                title_bg.right = circleCenterX[index] + (rectWidth / 2) - 2 * density;
                canvas.drawRoundRect(title_bg, 10, 10, eventPaint);
                // Text is centred horizontally and its baseline set 3 dp below the label's middle.
                canvas.drawText(title, circleCenterX[index] - eventTextPaint.measureText(title)/2, title_bg.top+(text_xiahua_height/2)+(3 * density), eventTextPaint);

            }
         }
    }

    // 异步加载事件标记
    public class SpecialDaysLoader extends AsyncTask<Void, Void, boolean[]> {

        /**
         * Runs off the UI thread; without a context it returns null and nothing is applied.
         */
        @Override
        protected boolean[] doInBackground(Void... params) {
            if (getContext() == null) return null;

            // Replaces pendingMarks with a fresh all-false array of 43 day slots.
            pendingMarks = new boolean[43];
            Calendar firstCalendar = (Calendar) currentMonth.clone();
            firstCalendar.set(Calendar.DAY_OF_MONTH, 1);
            int firstWeekDay = firstCalendar.get(Calendar.DAY_OF_WEEK);
            Calendar prevCalendar = (Calendar) firstCalendar.clone();
            if (firstWeekDay > 0) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("first_day",0);
                int firstDayType = sharedPreferences.getInt("first_day",0);
                int isSunday = firstWeekDay;
                if (firstDayType == 0) {  //第一天为周一的情况
                    if (firstWeekDay == 1) {
                        isSunday = 6;
                    } else {
                        isSunday = isSunday - 2;
                    }
                } else { //第一天为周日的情况
                    isSunday = isSunday - 1;
                }
                prevCalendar.add(Calendar.DATE, -isSunday);
            }

            Calendar nextCalendar = (Calendar) currentMonth.clone();
            nextCalendar.set(Calendar.DAY_OF_MONTH, 1);
            nextCalendar.add(Calendar.MONTH, 1);

            return null;
        }

        @Override
        protected void onPostExecute(boolean[] result) { //异步加载完成后执行小圆点的填充
            if (result != null) {
                scheduleFlags = result;
                invalidate();
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Forwards each detector callback to the matching MonthView handler.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            MonthView.this.onTouchDown(event);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            MonthView.this.onFlingGesture(e1, e2, velocityX, velocityY);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            MonthView.this.onScrollGesture(e1, e2, distanceX, distanceY);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Called only once the detector rules out a double tap, so selection follows the tap
            // after the double-tap timeout.
            MonthView.this.onTap(e);
            return true;
        }
    }
}
