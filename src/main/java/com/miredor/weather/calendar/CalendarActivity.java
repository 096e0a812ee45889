/*
 * Runs a two-layer calendar screen: a bottom MonthScrollView holds a MonthViewContainer and a
 * per-day info list, and a white overlay FlingFrameLayout holds a MonthFlipper with two
 * MonthViews. The overlay starts invisible and is shown or hidden whenever the scroll view reports
 * its panel state. All selection state lives in selectedDate, and every change is stored as a
 * clone. The today button and the date picker route a new date through selectDate when the scroll
 * view is expanded, or through selectDateAnimated when it is not. Both paths then refresh the
 * header and the info list. onCreate also starts a download service, checks that holiday data
 * covers the needed Octobers, and registers a receiver that redraws the bottom grid when new
 * holiday data is broadcast.
 */
package com.miredor.weather.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.miredor.weather.R;
import com.miredor.weather.calendar.huangli.LunarCalendar;
import com.miredor.weather.calendar.nd.MainFrame;
import com.miredor.weather.calendar.nd.MonthFlipper;
import com.miredor.weather.calendar.nd.MonthScrollView;
import com.miredor.weather.calendar.nd.MonthView;
import com.miredor.weather.calendar.nd.MonthViewContainer;
import com.miredor.weather.calendar.view.ScrollUtils;
import com.miredor.weather.calendar.view.WelcomeDialog;
import com.miredor.weather.calendar.view.picker.DatePickerDialog;
import com.miredor.weather.entities.DayInfo;
import com.miredor.weather.service.DownLoadManagerService;
import com.miredor.weather.utils.CalendarUtils;
import com.miredor.weather.utils.ConfigUtils;
import gesture.GestureHelper;
import holiday.HolidayInfo;
import holiday.HolidayManager;
import prefs.AppPrefs;
import ui.AnimationPresets;
import ui.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * 万年历
 */
public class CalendarActivity extends AppCompatActivity {
    /**
     * Preferences used for the first-launch flag and the holiday data version.
     */
    AppPrefs appState;
    private MainFrame mainFrame;
    private MonthScrollView scrollContainer;//底层的月视图容器，包括底部的日历信息列表
    private FlingFrameLayout scrollLayout;//放置上层月视图的容器

    /**
     * Height from UiUtils, used both for the flipper's layout and for the overlay's own layout, so
     * the two layers line up.
     */
    private int panelHeight;
    private float density;//屏幕密度
    private int firstDayOfWeek;//周起始日

    /**
     * Starts as the current moment, so the header first shows today and the today button starts
     * hidden.
     */
    private Calendar selectedDate = Calendar.getInstance();//当前被选中的日期
    private TextView dateText, lunarText;//日期、农历
    private ImageView todayButton;
    private Context context;
    private MonthFlipper viewFlipper;//用于月视图切换的ViewFlipper
    private MonthViewContainer monthContainer;
    private View headerView;
    private Intent serviceIntent;
    /**
     * Builds the yyyy-MM-dd keys that updateHolidayData looks up in the holiday map.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    HolidayReceiver holidayReceiver = new HolidayReceiver();
    /**
     * Set only after registerReceiver succeeds, so onDestroy unregisters only a receiver that was
     * actually registered.
     */
    boolean receiverRegistered = false;

    //内部月视图
    private final MonthView.OnDateChangeListener monthViewDateListener = new MonthView.OnDateChangeListener() {
        @Override
        public void onDateChanged(Calendar date, boolean doItAnimated) {
            selectedDate = (Calendar) date.clone();
            updateDateHeader();
            refreshInfoList();
            refreshMonthView();
        }
    };

    //MonthViewContainer
    private MonthView.OnDateChangeListener monthChangeListener = new MonthView.OnDateChangeListener() {
        @Override
        public void onDateChanged(Calendar date, boolean doItAnimated) {
            // The date is just adopted, without paging, when the panel is collapsed, when the
            // change is not animated, or when it stays in the selected month. Example: expanded,
            // the 10th of one month selected, an animated change to the 2nd of the next month goes
            // to selectDate, which calls showNextMonth.
            if (!scrollContainer.isExpanded() || !doItAnimated || date.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)) {
                selectedDate = (Calendar) date.clone();
                updateDateHeader();
                refreshInfoList();
                return;
            }
            selectDate(date, true);
        }
    };

    //包括月视图和底部日历信息列表
    private MonthScrollView.OnScrollChangedListener scrollListener = new MonthScrollView.OnScrollChangedListener() {
        @Override
        public void onOverScrolled(int dx, int dy, boolean dragging, boolean stateChanged) {
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            scrollContainer.getScrollRange();
        }

        @Override
        public void onPanelShown(boolean isShown) {
            // Keeps the overlay flipper visible exactly while the scroll view reports its panel as
            // shown.
            if (isShown) {
                scrollLayout.setVisibility(View.VISIBLE);
            } else {
                scrollLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    //单击处理
    private View.OnClickListener todayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When expanded, the bottom container is the visible grid and gets paged; otherwise
            // the overlay flipper switches with animation.
            if (scrollContainer.isExpanded()) {
                selectDate(Calendar.getInstance(), true);
            } else {
                selectDateAnimated(Calendar.getInstance(), true, true);
            }
        }
    };

    private View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens on the current selection; Calendar.MONTH is passed through zero-based as it
            // stands.
            final DatePickerDialog dialog = new DatePickerDialog(context,
                    true, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
                    selectedDate.get(Calendar.DAY_OF_MONTH));
            dialog.setOnDatePickedListener(new DatePickerDialog.OnDatePickedListener() {
                @Override
                public void onDatePicked(DatePickerDialog dialog) {
                    // Uses the same layer choice as the today button, so the picked date moves
                    // whichever grid is on screen.
                    if (scrollContainer.isExpanded()) {
                        selectDate(dialog.getDate(), true);
                    } else {
                        selectDateAnimated(dialog.getDate(), true, true);
                    }
                }
            });
            dialog.show();
        }
    };

    @Override
    public void onBackPressed() {
        finish();
        // Sets the exit animation for the finishing activity: the next screen slides in from the
        // top while this one slides out to the bottom.
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_bottom_out);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Starts the download service on each creation of this activity, before any views are
        // built.
        serviceIntent = new Intent(this, DownLoadManagerService.class);
        startService(serviceIntent);
        appState = new AppPrefs(this);

        this.context = this;
        this.density = getResources().getDisplayMetrics().density;
        // Read before any views are built, because makeView, the container and the week titles all
        // depend on it.
        this.firstDayOfWeek = getFirstDayOfWeek(this.context);
        setContentView(R.layout.activity_calendar);
        UiUtils.setStatusBarColor(this, Color.parseColor("#5d9bf8"));

        this.mainFrame = findViewById(R.id.mainFrame);
        this.headerView = this.mainFrame.findViewById(R.id.headerView);
        FrameLayout contentFrame = this.mainFrame.findViewById(R.id.content);

        //创建底层滚动容器和上层月视图切换器
        this.scrollContainer = new MonthScrollView(this.context);
        this.scrollContainer.setOnScrollChangedListener(this.scrollListener);
        contentFrame.addView(this.scrollContainer);
        this.viewFlipper = new MonthFlipper(this.context);
        // Two month views let the flipper swap them: selectDateAnimated fills the hidden one with
        // the target month and then shows it.
        this.viewFlipper.addMonthView(makeView());
        this.viewFlipper.addMonthView(makeView());

        this.panelHeight = UiUtils.getPanelHeight(this.context);
        FrameLayout.LayoutParams flipperLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.panelHeight);
        scrollLayout = new FlingFrameLayout(this.context);
        scrollLayout.addView(viewFlipper, flipperLp);
        // Stays hidden until onPanelShown(true) arrives from the scroll view.
        scrollLayout.setVisibility(View.INVISIBLE);
        scrollLayout.setBackgroundColor(Color.WHITE);
        // 0.1 * density is truncated to an int. With density 3 this gives 0.3, which becomes 0 px,
        // so the padding is zero unless density reaches 10.
        scrollLayout.setPadding((int) (0.1 * density), 0, (int) (0.1 * density), 0);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, this.panelHeight);
        // 8 dp side margins; with density 2 that is 16 px on each side.
        lp.setMargins((int) (8 * density), 0, (int) (8 * density), 0);
        contentFrame.addView(scrollLayout, lp);

        // The container is found inside scrollContainer, so it can only be looked up after the
        // scroll view exists. If no view with this id is found, findViewById returns null and the
        // next line throws.
        this.monthContainer = this.scrollContainer.findViewById(12);
        this.monthContainer.setParent(this.scrollContainer);
        this.monthContainer.setFirstDayType(this.firstDayOfWeek);
        this.monthContainer.setOnDateChangedListener(this.monthChangeListener);

        applyWindowStyle(this.mainFrame);
        this.scrollContainer.getScrollRange();
        initViews();
        // If the saved "month" flag is false, the scroll view is scrolled to its full range. This
        // waits for the first layout, because the range is not known before then. The listener
        // removes itself so the scroll happens only once.
        SharedPreferences sp = this.context.getSharedPreferences("last_state", Context.MODE_PRIVATE);
        boolean showMonth = sp.getBoolean("month", true);
        if (!showMonth) {
            this.scrollContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int scrollTop = scrollContainer.getScrollRange();
                            scrollContainer.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            ScrollUtils.scrollTo(scrollContainer, scrollTop);
                        }
                    });
        }
        // The flag is cleared before the dialog is shown, so the guide appears on one launch only.
        if (this.appState.isFirstLaunch()) {
            this.appState.setFirstLaunch(false);
            showGuideDialog();
        }
        // Holiday data is checked only when ConfigUtils enables updates; the receiver is
        // registered either way.
        if (ConfigUtils.isUpdateEnabled(this)) {
            updateHolidayData();
        }
        IntentFilter receiverFilter = new IntentFilter();
        // Must match the action string HolidayReceiver compares against, or broadcasts would pass
        // the filter but be ignored.
        receiverFilter.addAction("com.miredor.weather.action.holiday.update");
        registerReceiver(holidayReceiver, receiverFilter);
        receiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both conditions are needed: the receiver field is created with the activity, but
        // registration only happens at the end of onCreate.
        if (holidayReceiver != null && receiverRegistered) {
            unregisterReceiver(holidayReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onResume, so the statistics service pairs each start with its
        // end.
        StatService.onPageEnd(this, "日历主页面");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "日历主页面");
    }

    //初始化视图
    private void initViews() {
        this.todayButton = headerView.findViewById(R.id.todayButton);
        this.todayButton.setOnClickListener(this.todayClickListener);
        this.dateText = headerView.findViewById(R.id.dateText);
        this.lunarText = headerView.findViewById(R.id.lunar);
        Button btnBack = findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run after dateText, lunarText and todayButton are assigned, since updateDateHeader
        // writes to all three.
        updateDateHeader();
        this.dateText.setOnClickListener(pickerClickListener);
        this.lunarText.setOnClickListener(pickerClickListener);
        // Forces the button hidden at startup, matching the initial selection of today.
        this.todayButton.setVisibility(View.INVISIBLE);
        buildWeekTitles(this.firstDayOfWeek);
    }

    //刷新底部日历信息列表
    private void refreshInfoList() {
        this.scrollContainer.updateInfo(this.selectedDate);
    }

    //刷新月视图
    private void refreshMonthView() {
        this.monthContainer.setSelectedDate(this.selectedDate);
    }

    //更新头部日期与农历显示
    private void updateDateHeader() {
        // Shows year and month, with the month unpadded, as the header title.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月");
        this.dateText.setText(sdf.format(this.selectedDate.getTime()));
        new LunarCalendar(this);
        int year = this.selectedDate.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to give 1–12 for the LunarCalendar lookups.
        int month = this.selectedDate.get(Calendar.MONTH) + 1;
        int day = this.selectedDate.get(Calendar.DATE);
        String gz = LunarCalendar.getYearMonthGanZhi(year, month, day);
        String ln = LunarCalendar.getDayGanZhi(year, month, day);
        DayInfo dayInfo = new DayInfo(selectedDate);
        // Concatenates the year-month gan-zhi, the day gan-zhi with its suffix string, and the
        // DayInfo description. The view is then set to GONE, so the text is built but not
        // displayed.
        String lunar = gz + (ln + context.getString(R.string.gan_zhi_day)) + dayInfo.getDescription();
        this.lunarText.setText(lunar);
        this.lunarText.setVisibility(View.GONE);
        // The today button is only visible when the selected date's year, month and day differ
        // from now.
        if (isToday(this.selectedDate)) {
            this.todayButton.setVisibility(View.INVISIBLE);
        } else {
            this.todayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overlay container that feeds every touch to a gesture helper, so that a strong downward
     * fling can scroll the bottom layer back to its top.
     */
    class FlingFrameLayout extends FrameLayout {
        private GestureHelper gestureDetector;
        private float flingVelocity;
        private float flingDistance;

        public FlingFrameLayout(Context context) {
            super(context);
            initGesture(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // The helper sees each event before normal dispatch, and its result is ignored, so
            // children still receive taps and drags unchanged.
            this.gestureDetector.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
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

        private void initGesture(Context context) {
            this.gestureDetector = new GestureHelper(context,
                    new FlingListener());
            ViewConfiguration.get(context);
            float density = context.getResources().getDisplayMetrics().density;
            // Threshold is density times the platform minimum fling velocity. The distance
            // threshold is 50 dp; with density 2 a fling must exceed 100 px of travel.
            this.flingVelocity = density
                    * ViewConfiguration.getMinimumFlingVelocity();
            this.flingDistance = 50.0f * density;
        }

        //向下快速滑动时收起底部信息列表
        class FlingListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float xv,
                                   float yv) {
                float direction = yv;
                // Positive y velocity means a downward fling. It must beat both thresholds; then
                // the scroll view and its current info list are scrolled back to the top.
                // Returning true reports every fling as handled.
                if (direction > 0 && direction > flingVelocity
                        && e2.getY() - e1.getY() > flingDistance) {
                    ListView list = scrollContainer.getCurrentInfoList();
                    scrollContainer.smoothScrollTo(0, 0);
                    list.scrollTo(0, 0);
                }
                return true;
            }
        }
    }

    //创建月视图
    private View makeView() {
        // Each view is bound to the flipper and uses the cell height from UiUtils.
        MonthView view1 = new MonthView(this.context, this.viewFlipper,
                UiUtils.getCellHeight(this.context));
        view1.setBackgroundColor(Color.TRANSPARENT);
        Calendar selected = (Calendar) this.selectedDate.clone();//选中的日期
        Calendar first = (Calendar) selected.clone();//月视图第一天
        // Walks back day by day to the configured week start. Example: a Wednesday selection with
        // a Monday start moves back two days, to the start of the week that contains the selected
        // date.
        while (first.get(Calendar.DAY_OF_WEEK) != this.firstDayOfWeek) {
            first.add(Calendar.DAY_OF_YEAR, -1);
        }
        view1.setDates(first, selected);
        view1.setOnDateChange(monthViewDateListener);
        return view1;
    }

    //每周起始日
    private int getFirstDayOfWeek(Context context) {
        SharedPreferences sp = context.getSharedPreferences("first_day", Context.MODE_PRIVATE);
        int firDay = sp.getInt("first_day", 0);
        // The stored value 0, or a missing value, gives MONDAY; any other value gives SUNDAY.
        return firDay == 0 ? Calendar.MONDAY : Calendar.SUNDAY;
    }

    //应用页面风格
    private void applyWindowStyle(ViewGroup mainFrame) {
        UiUtils.getTitleBarId(this.context);
        UiUtils.getTitleColor(this.context);
        UiUtils.getBackgroundColor(this.context);
    }

    private void showGuideDialog() {
        // The guide closes when its image is tapped or when the user touches outside the dialog.
        final WelcomeDialog dialog = new WelcomeDialog(this, R.style.app_dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_button, null);
        ((ImageView) view.findViewById(R.id.guide_img)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    //通过底层月视图容器跳转到指定日期
    private void selectDate(Calendar date, boolean doItAnimated) {
        this.monthContainer.getCurrentView().getSelected();
        // Same month: only the grid selection moves. Later date: the next month is shown. Earlier
        // date: the previous month is shown. Example: going from the 31st to the 1st of the next
        // month takes the showNextMonth branch.
        if (CalendarUtils.isSameMonth(this.selectedDate, date)) {
            this.selectedDate = (Calendar) date.clone();
            refreshMonthView();
        } else if (date.after(this.selectedDate)) {
            this.monthContainer.showNextMonth(date, doItAnimated);
        } else {
            this.monthContainer.showPreviousMonth(date, doItAnimated);
        }
        // Assigned only after the branches, so the comparisons above still see the old selection.
        this.selectedDate = (Calendar) date.clone();
        updateDateHeader();
        refreshInfoList();
    }

    //通过上层视图切换跳转到指定日期
    private void selectDateAnimated(final Calendar date, boolean refresh,
                                    boolean doItAnimated) {
        MonthView cur = (MonthView) this.viewFlipper.getCurrentView();
        MonthView next = (MonthView) this.viewFlipper.getNextView();
        // The old selection in the visible view sets the slide direction below.
        Calendar curFirstDate = cur.getSelectedDate();

        // State, header and bottom container are updated before any flip, so both layers agree on
        // the date even while the animation runs.
        this.selectedDate = (Calendar) date.clone();
        updateDateHeader();
        refreshMonthView();

        // If the visible view already covers the date, it is selected in place. Otherwise the
        // hidden view is filled starting at the week start containing the date, and the flipper
        // switches to it.
        if (cur.contains(date)) {
            cur.setSelected(date);
            if (refresh)
                refreshInfoList();
        } else {
            final Calendar first = (Calendar) date.clone();
            while (first.get(Calendar.DAY_OF_WEEK) != this.firstDayOfWeek) {
                first.add(Calendar.DAY_OF_YEAR, -1);
            }
            next.setDates(first, date);

            // Final copy so the Runnable can read the flag after the animation.
            final boolean doRefresh = refresh;
            if (doItAnimated) {
                // A date after the old selection slides in the "next" direction; any other date
                // slides in the "previous" direction.
                if (date.after(curFirstDate)) {
                    this.viewFlipper.setInAnimation(AnimationPresets.nextIn);
                    this.viewFlipper.setOutAnimation(AnimationPresets.nextOut);
                } else {
                    this.viewFlipper.setInAnimation(AnimationPresets.prevIn);
                    this.viewFlipper.setOutAnimation(AnimationPresets.prevOut);
                }

                // The info list is refreshed only when the animation finishes, and only if refresh
                // was requested.
                this.viewFlipper.showNextAnimated(new Runnable() {
                    @Override
                    public void run() {
                        if (doRefresh)
                            refreshInfoList();
                    }
                });
            } else {
                // Without animation the list is refreshed even when refresh is false.
                this.viewFlipper.showNextWithoutAnimation();
                refreshInfoList();
            }
        }
    }

    private boolean isToday(Calendar date) {
        Calendar today = Calendar.getInstance();
        // Compares only year, month and day, so the time of day does not matter.
        return date.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && date.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && date.get(Calendar.DATE) == today.get(Calendar.DATE);
    }

    //制作周视图标题
    private void buildWeekTitles(int firstDay) {
        LinearLayout weekTitleRow = mainFrame.findViewById(R.id.week_title);
        weekTitleRow.removeAllViews();
        // Only MONDAY gives a Monday-first row; every other value gives a Sunday-first row.
        String[] strs = firstDay == Calendar.MONDAY ? new String[]{"一", "二",
                "三", "四", "五", "六", "日"} : new String[]{"日", "一", "二", "三",
                "四", "五", "六",};
        for (String s : strs) {
            TextView view = new TextView(this.context);
            view.setIncludeFontPadding(false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // All seven labels get the same weight, so they share the row's width equally.
            lp.weight = 1f / 10f;
            view.setTextSize(15);
            view.setText(s);
            view.setTextColor(getResources().getColor(R.color.week_title_color));
            view.setLayoutParams(lp);
            view.setGravity(Gravity.CENTER);
            weekTitleRow.addView(view);
        }
    }

    //检查节假日数据，缺少今年或明年10月的数据时请求更新
    private void updateHolidayData() {
        // Imports the bundled defaults once, then stores version 1 so later launches skip the
        // import.
        if (appState.getHolidayDataVersion() < 1) {
            HolidayManager manager = new HolidayManager();
            manager.importDefaults();
            appState.setHolidayDataVersion(1);
        }
        HolidayManager holidayManager = new HolidayManager();
        Map<String, HolidayInfo> dateInfoMap = holidayManager.getHolidays();
        // A null or empty map requests an update with true.
        if (dateInfoMap == null || dateInfoMap.size() == 0) {
            holidayManager.requestUpdate(true);
        } else {
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, 1);
            // Month index 9 is October, because Calendar months are zero-based; this key is for
            // the following year.
            calendar.set(calendar.get(Calendar.YEAR), 9, 1);
            String nextYearOct = dateFormat.format(calendar.getTime());
            calendar = Calendar.getInstance();
            calendar.set(calendar.get(Calendar.YEAR), 9, 1);
            String thisYearOct = dateFormat.format(calendar.getTime());
            // A missing entry for October 1 of this year requests an update with true. In November
            // and December, a missing entry for next October requests one with false.
            if (!dateInfoMap.containsKey(thisYearOct)) {
                holidayManager.requestUpdate(true);
            } else if (month == 11 || month == 12) {
                if (!dateInfoMap.containsKey(nextYearOct)) {
                    holidayManager.requestUpdate(false);
                }
            }
        }
    }

    /**
     * Listens for the holiday update broadcast registered in onCreate.
     */
    class HolidayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.miredor.weather.action.holiday.update")) {
                // Only the bottom container is redrawn; the overlay flipper's month views are not
                // refreshed here.
                monthContainer.refresh();
            }
        }
    }
}
