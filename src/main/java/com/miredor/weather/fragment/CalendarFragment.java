/*
 * Shows a month calendar with a one-week strip and a header of date text, lunar text and a today
 * button, keeping one selected date in step across all of them. The week strip is a MonthFlipper
 * with two WeekView pages inside a FlingLayout. The month grid is a MonthViewContainer that
 * MonthScrollView builds and that is found by id 12. Every date source (today button, lunar
 * picker, strip listener, grid listener) writes selectedDate and then refreshes the header text,
 * the grid selection or strip page, and the scroll view. onCreate must set context and density,
 * and onCreateView must set rootView, mainFrame and monthContainer, before initCalendar reads
 * them.
 */
package com.miredor.weather.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.miredor.weather.R;
import com.miredor.weather.calendar.huangli.LunarCalendar;
import com.miredor.weather.calendar.month.InfoContainer;
import com.miredor.weather.calendar.month.MainFrame;
import com.miredor.weather.calendar.month.MonthFlipper;
import com.miredor.weather.calendar.month.MonthScrollView;
import com.miredor.weather.calendar.month.MonthViewContainer;
import com.miredor.weather.calendar.month.WeekView;
import com.miredor.weather.calendar.view.picker.LunarDatePickerDialog;
import com.miredor.weather.entities.LunarDate;
import com.miredor.weather.skin.SkinFragment;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.StringUtils;
import config.ConfigProvider;
import dateutil.AnimationRes;
import dates.DateUtils;
import screen.ScreenUtils;
import app.prefs.NewsPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarFragment extends SkinFragment {
    /**
     * Formats selectedDate for dateText as year and month, with the month not zero-padded.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月");
    /**
     * Holds Calendar.MONDAY or Calendar.SUNDAY from loadFirstDayOfWeek, and sets both the order of
     * the header labels and the weekday that week pages walk back to.
     */
    int firstDayType;
    private TextView lunarText;
    private MonthFlipper flipper;
    /**
     * The one date shown by the header, strip and grid; each reassignment below stores a clone, so
     * a caller changing its own Calendar afterwards does not move it.
     */
    private Calendar selectedDate = Calendar.getInstance();
    View rootView;
    LinearLayout weekHeader;
    private TextView todayButton;
    FrameLayout monthContainer;
    private RelativeLayout monthLayout;
    LinearLayout weekRowLayout;
    FrameLayout infoFrame;
    LinearLayout scrollContainer;
    private MonthScrollView scrollView;
    private FlingLayout flingLayout;
    private MonthViewContainer monthViewContainer;
    ImageView headerIcon;
    private TextView dateText;
    ImageView gameIcon;
    FrameLayout expandOverlay;
    /**
     * updateSizes sets the screen sizes provisionally, and observeLayout overwrites them with
     * mainFrame's measured size once layout has run.
     */
    private int screenHeight;
    private int screenWidth;
    private int monthViewHeight;
    private int infoHeight;
    private int cellHeight;
    float density;
    Context context;
    /**
     * 是否有点击功能，在TextView上有部分功能
     */
    boolean clickable = true;
    private MainFrame mainFrame;
    /**
     * Shared with the Runnable posted in onScrolled, which reads it only when the frame runs, so a
     * later scroll event may have changed it by then.
     */
    int scrollOffset = 0;
    private MonthScrollView.ScrollListener scrollListener = new MonthScrollView.ScrollListener() {
        @Override
        public void onWeekModeChanged(boolean atTop) {
            if (atTop) {
                infoFrame.setVisibility(View.VISIBLE);
                weekRowLayout.setVisibility(View.VISIBLE);
            } else {
                weekRowLayout.setVisibility(View.GONE);
                infoFrame.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrolled(int x, int y, int oldx, int oldy) {
            // Holds the distance between the old scroll y and the scroll range, whichever side it
            // is on: with range 400, oldy 350 gives 50 and oldy 430 gives 30.
            if (oldy >= scrollView.getScrollRange()) {
                scrollOffset = oldy - scrollView.getScrollRange();
            } else {
                scrollOffset = scrollView.getScrollRange() - oldy;
            }
            // Deferred to the next animation frame; the container scrolls only while the offset is
            // within the header height, so the header moves at most its own height.
            ViewCompat.postOnAnimation(scrollContainer, new Runnable() {
                @Override
                public void run() {
                    if (scrollOffset <= ScreenUtils.getHeaderHeight(getContext())) {
                        scrollContainer.scrollTo(0, scrollOffset);
                    }
                }
            });

            // The cutoff is the scroll range plus 33dp, so with density 3 and range 400 it is 499;
            // at or below it the today button follows updateTodayButton, and past it the button is
            // always hidden.
            int threshold = scrollView.getScrollRange() + (int) (density * 33);
            if (oldy <= threshold) {

                updateTodayButton();
            } else {
                todayButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onOverScrolled2(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        }
    };

    /**
     * For message what 1, the callback shows gameIcon and loads its image with Glide when both
     * gameURL and gameIconURL are non-empty, and hides it otherwise. Any exception is printed, and
     * the message is always reported as handled.
     */
    public CalendarFragment() {
        // 处理游戏图标消息的 Handler，实例未被保存
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                try {
                    if (message.what == 1) {
                        String gameUrl = message.getData().getString("gameURL");
                        String gameIconUrl = message.getData().getString("gameIconURL");
                        if (!StringUtils.isEmpty(gameUrl) && !StringUtils.isEmpty(gameIconUrl)) {
                            gameIcon.setVisibility(View.VISIBLE);
                            Glide.with(getContext()).load(gameIconUrl).into(gameIcon);
                            gameIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        } else {
                            gameIcon.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * 获取每一周的第一天类型,获取的值符合java.util.Calendar
     */
    private int loadFirstDayOfWeek(Context context) {
        // A stored 0, which is also the default when nothing is stored, means Monday; any other
        // value gives Sunday.
        SharedPreferences prefs = context.getSharedPreferences("first_day", 0);
        int day = prefs.getInt("first_day", 0);

        if (day == 0) {
            return Calendar.MONDAY; //一周的第一天为周一
        }

        return Calendar.SUNDAY; //一周的第一天为周日
    }

    /**
     * When the scroll view reports being at top, the date goes through selectDate, which pages the
     * month grid; otherwise changeDate flips the week strip with animation.
     */
    TextView.OnClickListener todayClick = new TextView.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (scrollView.isAtTop()) {
                selectDate(Calendar.getInstance(), true);
            } else {
                changeDate(Calendar.getInstance(), true, true);
            }
        }
    };

    private void updateSizes(ViewGroup rootView) {
        // Width is reduced by 50dp, so density must already be set by onCreate.
        this.screenWidth = ScreenUtils.getScreenWidth(context) - (int) (50 * density);
        this.screenHeight = ScreenUtils.getScreenHeight(context) - ScreenUtils.getStatusBarHeight(context);
    }

    TextView.OnClickListener noopClick = new TextView.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    TextView.OnClickListener dateClick = new TextView.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clickable flag gates only the picker; the dialog opens on selectedDate's year,
            // zero-based month and day, and a confirm is routed the same way as the today button.
            if (!clickable) return;
            LunarDatePickerDialog datePickerDialog = new LunarDatePickerDialog(context, true,
                    selectedDate.get(Calendar.YEAR),
                    selectedDate.get(Calendar.MONTH),
                    selectedDate.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setOnConfirmListener(new LunarDatePickerDialog.LunarPickerConfirmListener() {
                @Override
                public void onConfirm(LunarDatePickerDialog view) {
                    if (scrollView.isAtTop()) {
                        selectDate(view.getCalendar(), true);
                    } else {
                        changeDate(view.getCalendar(), true, true);
                    }
                }
            });
            datePickerDialog.show();
        }
    };

    /**
     * This is a no-op until onCreateView has inflated rootView. It runs again each time the fragment is
     * shown, so every step here has to be safe to repeat.
     */
    private void bindHeader() {
        if (rootView == null) {
            return;
        }
        weekHeader = rootView.findViewById(R.id.weekHeader);
        todayButton = rootView.findViewById(R.id.btnToday);
        todayButton.setOnClickListener(todayClick);
        headerIcon = rootView.findViewById(R.id.headerIcon);
        headerIcon.setOnClickListener(noopClick);
        dateText = rootView.findViewById(R.id.textDate);
        lunarText = rootView.findViewById(R.id.textLunar);
        // updateDateText writes dateText and lunarText and calls updateTodayButton, so these three
        // views must be looked up before this call.
        updateDateText();
        dateText.setOnClickListener(dateClick);
        lunarText.setOnClickListener(dateClick);
        // addWeekHeader clears the week row before adding labels, so running bindHeader again does
        // not stack a second row.
        addWeekHeader(firstDayType);
        weekHeader.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandMonthView();
            }
        });
    }

    /**
     * Order matters here. firstDayType must be loaded before createDayView and bindHeader use it,
     * flipper must exist before createDayView passes it to WeekView, and monthContainer must
     * already be set by onCreateView.
     */
    private void initCalendar() {
        firstDayType = loadFirstDayOfWeek(context);
        monthLayout = rootView.findViewById(R.id.month_layout);
        scrollContainer = rootView.findViewById(R.id.scroll_container);
        infoFrame = rootView.findViewById(R.id.info_frame);
        scrollView = new MonthScrollView(context,
                getActivity());
        scrollView.setOnScrollChangedListener(scrollListener);
        // Clearing first leaves scrollView as the only child even if initCalendar runs again on
        // the same container.
        monthContainer.removeAllViews();
        monthContainer.addView(scrollView);

        flipper = new MonthFlipper(context);
        flipper.addPage(createDayView());
        flipper.addPage(createDayView());
        // One cell height, the week view height plus 10dp, sizes both the flipper inside
        // FlingLayout and FlingLayout inside infoFrame.
        cellHeight = ScreenUtils.getWeekViewHeight(context) + (int) (this.density * 10);
        // A width of -1 is MATCH_PARENT.
        FrameLayout.LayoutParams FP = new FrameLayout.LayoutParams(-1, cellHeight);

        flingLayout = new FlingLayout(context);
        flingLayout.removeAllViews();
        flingLayout.addView(flipper, FP);
        FrameLayout.LayoutParams FP2 = new FrameLayout.LayoutParams(-1, cellHeight);
        infoFrame.removeAllViews();
        infoFrame.addView(flingLayout, FP2);

        monthViewContainer = scrollView.findViewById(12);
        monthViewContainer.setParent(scrollView);
        monthViewContainer.setFirstDayType(firstDayType);
        // Grid date changes go to monthDateListener, while the week pages built by createDayView
        // report to dateChangeListener.
        monthViewContainer.setOnDateChangedListener(monthDateListener);
        monthViewContainer.setBackground(SkinManager.getInstance().getDrawable2("monthview_bg_shape_corner", R.drawable.monthview_bg_shape_corner));
        // Sizes here are provisional; observeLayout replaces them after the first layout pass with
        // non-zero heights.
        updateSizes(mainFrame);
        scrollView.getScrollRange();
        bindHeader();
        observeLayout();
        TextView icon = rootView.findViewById(R.id.gameLayout);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the header does not shift when it
     * toggles.
     */
    private void updateTodayButton() {
        if (DateUtils.isSameDay(selectedDate, Calendar.getInstance())) {
            todayButton.setVisibility(View.INVISIBLE);
        } else {
            todayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The month shown by the grid (or today's month when the target is today) is compared with
     * selectedDate to decide whether the grid must page. In the same month only the grid selection
     * moves. Otherwise the grid moves to previous when the old selectedDate is later than that
     * month's selection, or to next when it is not, and sm is passed through. Both paths then
     * refresh the header, the strip and the scroll view.
     */
    private void selectDate(Calendar date, boolean sm){
        Calendar currCal = monthViewContainer.getCurrentView().getSelected();
        Calendar today = Calendar.getInstance();
        if (DateUtils.isSameDay(date, today)) {
            currCal = (Calendar) date.clone();
        }
        if (DateUtils.isSameMonth(currCal, selectedDate)) {
            selectedDate = (Calendar) date.clone();
            syncMonthView();
        } else {
            if (selectedDate.after(currCal)) {
                monthViewContainer.moveToPrevious(date, sm);
            } else {
                monthViewContainer.moveToNext(date, sm);
            }
            selectedDate = (Calendar) date.clone();
        }
        updateDateText();
        syncFlipperToDate();
        updateMonthView();
    }

    private void observeLayout() {
        // The listener stays registered until a layout pass gives both monthLayout and mainFrame a
        // non-zero height, then removes itself, so the measuring below runs once. The older
        // removal method is used below Jelly Bean because removeOnGlobalLayoutListener was added
        // in that release.
        monthLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (monthLayout.getHeight() == 0 || mainFrame.getHeight() == 0) {
                    return;
                }
                monthViewHeight = monthLayout.getHeight();
                screenWidth = mainFrame.getWidth();
                screenHeight = mainFrame.getHeight();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    monthLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    monthLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // The info area is what is left below the month layout: a 1800px frame with a
                // 600px month layout leaves 1200px.
                infoHeight = screenHeight - monthViewHeight;
                // Posting defers the re-measure until after the current layout pass. The scroll
                // view's info height then excludes the week view height and getWASHeight, and it
                // is measured exactly to the frame width and infoHeight.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.setInfoHeight(infoHeight - ScreenUtils.getWeekViewHeight(context) - scrollView.getWASHeight());
                        scrollView.measure(View.MeasureSpec.
                                makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.
                                makeMeasureSpec(infoHeight, View.MeasureSpec.EXACTLY));
                        scrollView.requestLayout();
                    }
                });
            }
        });
    }

    private void syncMonthView() {
        monthViewContainer.setSelectedDate(selectedDate);
    }

    /**
     * Watches every touch through the gesture detector without consuming it, then dispatches
     * normally so the flipper's children still get the events. A downward fling ends the week mode
     * by smooth-scrolling the month scroll view back to its top.
     */
    class FlingLayout extends FrameLayout {
        private GestureDetectorCompat gestureHelper;
        private float flingVelocity;
        private float flingDistance;

        private void init(Context context) {
            gestureHelper = new GestureDetectorCompat(context, new FlingListener());
            ViewConfiguration.get(context);
            float density = context.getResources().getDisplayMetrics().density;
            // getMinimumFlingVelocity gives a dp-based value, and multiplying by density turns it
            // and the 50dp distance into pixels; at density 3 the distance is 150px.
            flingVelocity = ViewConfiguration.getMinimumFlingVelocity() * density;
            flingDistance = 50 * density;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            gestureHelper.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        }

        public FlingLayout(Context context) {
            super(context);
            init(context);
        }

        @Override
        public void setBackgroundColor(int color) {
            super.setBackgroundColor(color);
        }

        @Override
        @Deprecated
        public void setBackgroundDrawable(Drawable background) {
            super.setBackgroundDrawable(background);
        }

        class FlingListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Positive velocityY is downward, and the finger must also have travelled farther
                // than flingDistance, so a fast but short flick does nothing.
                if (velocityY > 0 && velocityY > flingVelocity && (e2.getY() - e1.getY() > flingDistance)) {
                    scrollView.smoothScrollTo(0, 0);
                }
                return true;
            }
        }
    }

    /**
     * Listener for the week strip pages: a change there updates the header, grid selection and
     * scroll view, but not the strip, which already shows the date.
     */
    WeekView.OnDateChangeListener dateChangeListener = new WeekView.OnDateChangeListener() {
        @Override
        public void onDateSelected(Calendar date, boolean hasEvent) {
            DateUtils.daysBetween(selectedDate, date);
        }

        @Override
        public void onDateChanged(Calendar date, boolean byPicker) {
            selectedDate = (Calendar) date.clone();
            updateDateText();
            syncMonthView();
            updateMonthView();
        }
    };

    boolean visible = true;

    WeekView.OnDateChangeListener monthDateListener = new WeekView.OnDateChangeListener() {
        @Override
        public void onDateSelected(Calendar date, boolean hasEvent) {
            DateUtils.daysBetween(selectedDate, date);
        }

        @Override
        public void onDateChanged(Calendar date, boolean byPicker) {
            // Because && binds tighter than ||, selectDate runs when the view is at top, byPicker
            // is set and the month differs, or whenever the year differs regardless of the other
            // two; all other changes update the strip page in place.
            if (scrollView.isAtTop() && byPicker && (date.get(Calendar.MONTH) != selectedDate.get(Calendar.MONTH)
                    || date.get(Calendar.YEAR) != selectedDate.get(Calendar.YEAR))) {
                selectDate(date, true);
            } else {
                selectedDate = (Calendar) date.clone();
                updateDateText();
                syncFlipperToDate();
                updateMonthView();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a strip page bound to flipper, so flipper must exist first. The page's first day is
     * found by stepping back from selectedDate one day at a time until it reaches firstDayType, at
     * most six steps: a Wednesday with a Monday start steps back two days.
     */
    public View createDayView() {
        WeekView weekView = new WeekView(this.context, flipper, ScreenUtils.getDayCellSize(context));

        weekView.setBackgroundColor(Color.TRANSPARENT);
        // Side padding is 3dp and bottom padding 5dp, converted to pixels with density.
        weekView.setPadding((int) (3 * this.density), 0, (int) (3 * this.density), (int) (5 * this.density));

        Calendar cal = (Calendar) selectedDate.clone();
        Calendar firstDay = (Calendar) cal.clone();
        while (firstDay.get(Calendar.DAY_OF_WEEK) != firstDayType) {
            firstDay.add(Calendar.DAY_OF_YEAR, -1);
        }
        weekView.setDates(firstDay, cal);
        weekView.setOnDateChange(dateChangeListener);
        return weekView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hides the overlay if there is one, clears the expanded flag and restores the saved pager
     * position before scrolling. The scroll and the today-button refresh run inside the Runnable
     * handed to ViewCompat.postOnAnimation.
     */
    public void expandMonthView() {
        if (expandOverlay != null) {
            expandOverlay.setVisibility(View.GONE);
        }
        NewsPrefs newsPrefs = new NewsPrefs(getContext());
        newsPrefs.setExpanded(false);
        scrollView.setViewPagerPos(newsPrefs.getViewPagerPos());

        ViewCompat.postOnAnimation(scrollView, new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
                updateTodayButton();
            }
        });


    }

    public void updateMonthView() {
        scrollView.setDate(selectedDate);
    }

    public void updateDateText() {
        dateText.setText(dateFormat.format(selectedDate.getTime()));
        // Calendar months are zero-based, so the month is passed on one-based below.
        new LunarCalendar(getContext());
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH) + 1;
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);
        String gz = LunarCalendar.getGanZhi(year, month, day);
        String d = LunarCalendar.getLunarDay(year, month, day) + getString(R.string.lunar_suffix);
        LunarDate lunarDate = new LunarDate(selectedDate);
        String str = lunarDate.getDisplayText();
        lunarText.setText(gz + d + str);
        // The lunar line is built in full but stays hidden, and the method ends by refreshing the
        // today button, so every caller of updateDateText updates that button too.
        lunarText.setVisibility(View.GONE);
        updateTodayButton();
    }

    /**
     * A date inside the current page's week only moves the selection; any other date reloads the
     * same page with the new week, without a flip or animation.
     */
    private void syncFlipperToDate() {
        WeekView curView = (WeekView) flipper.getCurrentView();
        if (curView.isInCurrentWeek(selectedDate)) {
            curView.setSelected(selectedDate);
        } else {
            Calendar firstDay = (Calendar) selectedDate.clone();
            while (firstDay.get(Calendar.DAY_OF_WEEK) != firstDayType) {
                firstDay.add(Calendar.DAY_OF_YEAR, -1);
            }
            curView.setDates(firstDay, selectedDate);
        }
    }

    /**
     * The flipper shows one page and keeps the other ready: a date outside the shown week is
     * loaded into the next page, which is then flipped in. currCal is read before selectedDate
     * changes, so the flip direction compares the new date with the strip's previous selection,
     * and a later date uses the next animations.
     */
    private void changeDate(Calendar date, final boolean updateMonth, boolean flipAnim) {
        WeekView currView = (WeekView) flipper.getCurrentView();
        WeekView nextView = (WeekView) flipper.getNextView();
        Calendar currCal = currView.getSelectedDate();

        selectedDate = (Calendar) date.clone();

        updateDateText();

        syncMonthView();

        // the first condition is, the selected day is in currCal view
        if (currView.isInCurrentWeek(date)) {
            currView.setSelected(date);
            if (updateMonth) {
                updateMonthView();
            }
        } else {
            Calendar firstDay = (Calendar) date.clone();
            while (firstDay.get(Calendar.DAY_OF_WEEK) != firstDayType) {
                firstDay.add(Calendar.DAY_OF_YEAR, -1);
            }
            nextView.setDates(firstDay, date);
            if (flipAnim) {
                if (date.after(currCal)) {
                    flipper.setInAnimation(AnimationRes.inNext);
                    flipper.setOutAnimation(AnimationRes.outNext);
                } else {
                    flipper.setInAnimation(AnimationRes.inPrevious);
                    flipper.setOutAnimation(AnimationRes.outPrevious);
                }
                flipper.flipWithAnimation(new Runnable() {
                    @Override
                    public void run() {
                        if (updateMonth) {
                            updateMonthView();
                        }
                    }
                });
            } else {
                flipper.showNextImmediately();
                updateMonthView();
            }
        }
    }

    /**
     * 刷新信息区
     */
    public void refreshInfo() {
        InfoContainer infoContainer = scrollView.getInfoContainer();
        // Does nothing until the scroll view has created its info container.
        if (infoContainer != null) {
            infoContainer.refresh(32);
        }
    }

    public void addWeekHeader(int firstDayOfWeek) {
        weekRowLayout = rootView.findViewById(R.id.weekRow);
        weekRowLayout.removeAllViews();
        LinearLayout weekLayout = new LinearLayout(getContext());
        weekLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row is 35dp tall with 8dp top and 6dp bottom padding.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (35 * density));
        param.gravity = Gravity.CENTER;
        weekLayout.setLayoutParams(param);
        weekLayout.setPadding(0, (int) (8 * density), 0, (int) (6 * density));
        // The seven labels follow the same first day as the strip pages, Monday-first for MONDAY
        // and Sunday-first for any other value.
        String[] weeks = null;
        if (firstDayOfWeek == Calendar.MONDAY) {
            weeks = new String[]{"一", "二", "三", "四", "五", "六", "日"};
        } else {
            weeks = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        }
        for (int i = 0; i < 7; i++) {
            TextView tvWeek = new TextView(context);
            tvWeek.setIncludeFontPadding(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Equal weights give each of the seven labels the same share of the row width.
            params.weight = 0.1f;
            tvWeek.setTextSize(15);
            tvWeek.setText(weeks[i]);
            // Colors come from the current skin, with week_text_color as the fallback resource.
            tvWeek.setTextColor(SkinManager.getInstance().getColor2("week_text_color", R.color.week_text_color));
            tvWeek.setLayoutParams(params);
            tvWeek.setGravity(Gravity.CENTER_HORIZONTAL);
            weekLayout.addView(tvWeek);
        }
        weekRowLayout.addView(weekLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and density are set here because initCalendar and the size math in onCreateView
        // depend on them.
        context = getContext();
        density = getResources().getDisplayMetrics().density;
        new ConfigProvider(this.context);
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        // Checks for null because the skin can change before onCreateView has built these views.
        if (monthViewContainer != null) {
            monthViewContainer.setBackground(
                    SkinManager.getInstance().getDrawable2("monthview_bg_shape_corner",
                            R.drawable.monthview_bg_shape_corner));
        }
        if (null != scrollView) {
            scrollView.refreshColors();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; mainFrame and monthContainer must be set
        // before initCalendar, which clears and fills monthContainer.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_calendar, container, false);
        mainFrame = rootView.findViewById(R.id.mainFrame);
        monthContainer = mainFrame.findViewById(R.id.monthContainer);
        initCalendar();
        ButterKnife.bind(rootView);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible re-binds the header, which rewrites the date text and today button from
        // selectedDate and rebuilds the week labels.
        visible = !hidden;
        if (visible) {
            bindHeader();
        }
    }
}
