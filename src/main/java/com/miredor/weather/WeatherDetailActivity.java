/*
 * Shows the daily forecast of one city as swipeable pages, with a scrollable strip of day titles
 * above them. onCreate reads the city key and a requested time from the intent, then looks up the
 * city. It finishes at once when the city is not found; otherwise it fills the header and builds
 * the pages. initPages turns each forecast day with a usable date into a title label and a
 * fragment, adding both to two parallel lists. It then wires the pager, builds the title strip
 * through initIndicator, and opens the page whose day matches the requested time.
 */
package com.miredor.weather;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miredor.weather.adapter.MonthPagerAdapter;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.DailyChartPoint;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.fragment.WeatherDetailFragment;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.view.magicindicator.MagicIndicator;
import com.miredor.weather.view.magicindicator.ViewPagerHelper;

import dates.DateUtils;
import indicators.LinePagerIndicator;
import navigator.CommonNavigator;
import navigatorapi.PagerAdapter;
import navigatorapi.PagerIndicator;
import navigatorapi.PagerTitleView;
import titles.CustomPagerTitleView;
import uiutil.DensityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherDetailActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate; this class does not otherwise use it.
     */
    @BindView(R.id.layout) RelativeLayout layout;
    private ViewPager viewPager;
    /**
     * Holds one title per page, added in step with fragments, so title index and page index always
     * agree.
     */
    private List<DailyChartPoint> dayLabels;
    /**
     * Replaced in onCreate by the intent's "time" extra, or by the current time when that extra is
     * absent.
     */
    private long time = 1;
    private MagicIndicator magicIndicator;
    private List<Fragment> fragments;
    private WeatherInfo2 cityWeather;
    private Calendar calendar;
    /**
     * Starting page; stays 1 unless initPages finds a forecast day on the same day as calendar.
     */
    private int currentPosition = 1;

    /**
     * Builds the title strip: one custom title view per entry in dayLabels. The line indicator is
     * created but hidden, so only the title styling marks the selected day. Must run after
     * viewPager is set and dayLabels is filled.
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        commonNavigator.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Taking the count from dayLabels keeps the number of titles equal to the number
                // of pages.
                return dayLabels == null ? 0 : dayLabels.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtil.dpToPx(context, 2));
                indicator.setLineWidth(DensityUtil.dpToPx(context, 30D));
                indicator.setRoundRadius(DensityUtil.dpToPx(context, (double) 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.first_line_color));
                indicator.setVisibility(View.GONE);
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(final Context context, final int position) {
                final CustomPagerTitleView pagerTitleView = new CustomPagerTitleView(WeatherDetailActivity.this);
                pagerTitleView.setContentView(R.layout.app_detail_title_day);
                final RelativeLayout container = pagerTitleView.findViewById(R.id.container);
                final TextView dateView = pagerTitleView.findViewById(R.id.date_view);
                final TextView weekView = pagerTitleView.findViewById(R.id.week_view);
                // Guards against a position outside the list or a null entry; such a title keeps
                // the layout's default text.
                if (dayLabels.size() > position && dayLabels.get(position) != null) {
                    dateView.setText(dayLabels.get(position).getDate());
                    weekView.setText(dayLabels.get(position).getWeek());
                }
                pagerTitleView.setOnPagerTitleChangeListener(new CustomPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // A selected title gets the second text colour and the skin's
                        // detail_item_bg background, falling back to the bundled drawable.
                        dateView.setTextColor(context.getResources().getColor(R.color.common_text_color2));
                        weekView.setTextColor(context.getResources().getColor(R.color.common_text_color2));
                        container.setBackground(SkinManager.getInstance().getDrawable2("detail_item_bg", R.drawable.detail_item_bg));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        dateView.setTextColor(context.getResources().getColor(R.color.common_text_color));
                        weekView.setTextColor(context.getResources().getColor(R.color.common_text_color));
                        // A deselected title uses the small icon of the city's current conditions
                        // as its background. The icon string is read as an integer code for
                        // WeatherIconMapper; when the conditions or the icon are missing, it uses
                        // the cloudy icon.
                        WeatherInfo currentWeather = cityWeather.getCurrentConditionsData();
                        if (currentWeather == null || StringUtils.isEmpty(currentWeather.getIcon())) {
                            container.setBackgroundResource(R.drawable.weather_icon_cloudy_small);
                        } else {
                            container.setBackgroundResource(WeatherIconMapper.getSmallIconRes(Integer.valueOf(currentWeather.getIcon())));
                        }
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });

                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a title jumps straight to its page, without the scroll
                        // animation.
                        viewPager.setCurrentItem(position, false);
                    }
                });


                return pagerTitleView;
            }
        });
        // Attaches the navigator, then pairs the indicator with the pager so that swipes and title
        // taps stay in step.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    /**
     * Builds pages only from forecast days whose date holds at least three "-" separated parts;
     * any other day is skipped, together with its title.
     */
    private void initPages() {
        dayLabels = new ArrayList<DailyChartPoint>();
        fragments = new ArrayList<>();
        List<ForecastDay> dailyDatas = cityWeather.getForecastConditions();
        if (dailyDatas != null && dailyDatas.size() > 0) {
            ForecastDay dailyData;
            int dSize = dailyDatas.size();
            for (int i = 0; i < dSize; i++) {
                dailyData = dailyDatas.get(i);
                String dateTime = dailyData.getDate();
                // The first part is read as the year, the second as the month and the third as the
                // day; only the second and third appear in the label.
                if (!StringUtils.isEmpty(dateTime) && dateTime.contains("-")) {
                    DailyChartPoint dailyChartPoint = new DailyChartPoint();
                    String[] dates = dateTime.split("-");
                    if (dates.length > 2) {
                        dailyChartPoint.setDate(dates[1] + "-" + dates[2]);
                        // A fresh Calendar keeps the current time of day; only year, month and
                        // date are replaced.
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                        // Calendar months count from zero, so a month part of "1" becomes 0. A
                        // part that is not a number makes parseInt throw.
                        calendar1.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
                        calendar1.set(Calendar.DATE, Integer.parseInt(dates[2]));
                        // The offset from now decides the label. A result of 0 picks the today
                        // string, 1 the tomorrow string and -1 the yestoday string. Any other
                        // offset gets the weekday name of that date.
                        int diffDays = DateUtils.daysBetween(Calendar.getInstance(), calendar1);
                        String week;
                        if (diffDays == 0) {
                            week = getResources().getString(R.string.today);
                        } else if (diffDays == 1) {
                            week = getResources().getString(R.string.tomorrow);
                        } else if (diffDays == -1) {
                            week = getResources().getString(R.string.yestoday);
                        } else {
                            week = WeatherTimeUtils.getWeekName(this, calendar1.get(Calendar.DAY_OF_WEEK));
                        }
                        // open on the page of the requested day
                        if (DateUtils.daysBetween(calendar1, calendar) == 0) {
                            // Read before the add, the list size is the index this day's page is
                            // about to take.
                            currentPosition = dayLabels.size();
                        }
                        dailyChartPoint.setWeek(week);
                        dayLabels.add(dailyChartPoint);
                        // Each page gets its forecast index, plus the city id and pending flag.
                        fragments.add(WeatherDetailFragment.newInstance(cityWeather.getCityId(), cityWeather.getPending(), i));
                    }
                }
            }
        }
        // Pages are set before initIndicator runs, and the starting page is chosen only after the
        // title strip is bound.
        MonthPagerAdapter adapter = new MonthPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        initIndicator();
        viewPager.setCurrentItem(currentPosition);
    }

    private void setupHeader() {
        ((ImageView) findViewById(R.id.back_view)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView titleText = findViewById(R.id.city_view);
        // For a pending city, the title prefers the manager's current city name and falls back to
        // the stored city name when that name is empty.
        if (cityWeather.getPending()) {
            String currentCity = CityWeatherManager.getCurrentCityName(this);
            if (!StringUtils.isEmpty(currentCity)) {
                titleText.setText(currentCity);
            } else {
                titleText.setText(cityWeather.getCityName());
            }
        } else {
            titleText.setText(cityWeather.getCityName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("main_bg_color", R.color.main_bg_color));
        setContentView(R.layout.activity_weather_detail);
        ButterKnife.bind(this);
        Bundle bundle = this.getIntent().getExtras();
        // Looks up the city by the "cityId" string and the "isLocation" flag from the intent
        // extras.
        cityWeather = CityWeatherManager.findCityByKey(this, bundle.getString("cityId"), bundle.getBoolean("isLocation"));
        time = bundle.getLong("time", Calendar.getInstance().getTimeInMillis());
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // With no matching city there is nothing to show. Returning here means no view is looked
        // up and no page is built.
        if (cityWeather == null) {
            finish();
            return;
        }
        viewPager = findViewById(R.id.pager);
        magicIndicator = findViewById(R.id.magic_view);

        // setupHeader and initPages both read cityWeather, so they can run only after the null
        // check.
        setupHeader();

        initPages();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit goes through finish, so the back view and the back key both get the same
        // slide-down exit animation.
        overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Back is consumed here: the activity finishes itself, so the default back handling is
            // skipped.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
