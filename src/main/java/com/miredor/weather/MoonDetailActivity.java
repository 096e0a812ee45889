/*
 * Shows a city's moon details as one page per forecast day, with a scrolling strip of day titles
 * above the pager and left and right arrows beside it. onCreate loads the city's weather by the
 * intent's "cityId" and "isLocation" extras and closes the screen if none is found. Otherwise it
 * fills the header and calls setupDays, which builds labels and fragments and then calls
 * setupIndicator to build the strip for the pager. currentIndex is shared: setupDays sets it to
 * today's page, each title deselect rewrites it from the pager's position and sets the arrows'
 * visibility, and the arrow clicks step it.
 */
package com.miredor.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import butterknife.OnClick;

import com.miredor.weather.adapter.MonthPagerAdapter;
import com.miredor.weather.entities.DailyWeather;
import com.miredor.weather.entities.DateLabel;
import com.miredor.weather.entities.WeatherData;
import com.miredor.weather.entities.WeatherData2;
import com.miredor.weather.entities.WeatherRepository;
import com.miredor.weather.entities.WeatherResourceMapper;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.fragment.MoonDetailFragment;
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

import app.prefs.LocationPrefs;

import titles.CustomPagerTitleView;

import uiutil.DensityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MoonDetailActivity extends BaseActivity {

    @BindView(R.id.location_icon)
    ImageView locationIcon;

    @BindView(R.id.moon_left)
    ImageView moonLeftIcon;

    @BindView(R.id.moon_right)
    ImageView moonRightIcon;

    /**
     * Set once in onCreate; the setup methods and the strip callbacks read it, so they may run
     * only after its null check has passed.
     */
    private WeatherData2 cityWeather;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    /**
     * One label per forecast entry with a usable date; page j, its fragment and its strip title
     * all use index j.
     */
    private List<DateLabel> dayItems;
    private List<Fragment> fragments;
    /**
     * Captured once in onCreate and compared with each forecast date to find the starting page.
     */
    private Calendar today;

    /**
     * Stays 1 when no forecast date falls on the day captured in today.
     */
    private int currentIndex = 1;

    private void setupDays() {
        dayItems = new ArrayList<>();
        List<DailyWeather> forecastConditions = cityWeather.getForecastConditions();
        // A null or empty forecast leaves dayItems empty, so the pager and the strip get no pages.
        if(forecastConditions != null && forecastConditions.size() > 0) {
            int size = forecastConditions.size();
            for(int i = 0;i < size;i++) {
                DailyWeather dailyWeather = forecastConditions.get(i);
                String dateText = dailyWeather.getDate();
                // Entries without a date or a dash, or with fewer than three dash-separated parts,
                // get no label and no page, so later entries move down one index.
                if(!StringUtils.isEmptyOrNull(dateText) && dateText.contains("-")) {
                    DateLabel dateLabel = new DateLabel();
                    String[] splitText = dateText.split("-");
                    if(splitText.length > 2) {
                        // The label keeps the second and third parts as written, so an entry split
                        // into parts A, B and C shows "B-C".
                        dateLabel.setDate(splitText[1] + "-" + splitText[2]);
                        // The calendar keeps the current time of day and replaces only year, month
                        // and day; Calendar months count from zero, hence the minus one.
                        // Non-numeric parts make parseInt throw NumberFormatException.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, Integer.parseInt(splitText[0]));
                        cal.set(Calendar.MONTH, Integer.parseInt(splitText[1]) - 1);
                        cal.set(Calendar.DATE, Integer.parseInt(splitText[2]));
                        // Relative label for the day: today, tomorrow, yesterday or the weekday name
                        int diffDay = DateUtils.daysBetween(Calendar.getInstance(), cal);
                        String weekText;
                        if (diffDay == 0) {
                            weekText = getResources().getString(R.string.day_today);
                        } else if (diffDay == 1) {
                            weekText = getResources().getString(R.string.day_tomorrow);
                        } else if (diffDay == -1) {
                            weekText = getResources().getString(R.string.day_yesterday);
                        } else {
                            weekText = WeatherTimeUtils.getWeekName(this, cal.get(Calendar.DAY_OF_WEEK));
                        }
                        // Measured against today rather than a fresh calendar. The size() taken
                        // before the add below is the index this label will take, so a matching
                        // third kept label gives 2, and a later duplicate of the same date
                        // replaces the earlier index.
                        int dt = DateUtils.daysBetween(today, cal);
                        if(dt == 0) {
                            currentIndex = dayItems.size();
                        }
                        dateLabel.setWeekLabel(weekText);
                        dayItems.add(dateLabel);
                    }
                }
            }
        }
        fragments = new ArrayList<>();
        int dsize = dayItems.size();
        for(int j = 0; j < dsize; j++) {
            // Each fragment gets the city id, the value of getFlag and its page index j.
            fragments.add(MoonDetailFragment.newInstance(cityWeather.getCityId(), cityWeather.getFlag(), j));
        }
        viewPager.setAdapter(new MonthPagerAdapter(getSupportFragmentManager(), fragments));
        // ViewPager clamps the index to the page range and ignores the call when there are no
        // pages. It runs before the strip is built, whose deselect callbacks rewrite currentIndex.
        viewPager.setCurrentItem(currentIndex);
        setupIndicator();
    }

    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        commonNavigator.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                // Returns zero before dayItems exists; the strip asks this adapter for one title
                // per label.
                return dayItems == null ? 0 : dayItems.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line is hidden, so the selected day shows only through the title's colors
                // and background.
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtil.dpToPx(context, 2.0D));
                indicator.setLineWidth(DensityUtil.dpToPx(context, 30.0D));
                indicator.setRoundRadius(DensityUtil.dpToPx(context, 2.0D));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
                indicator.setColors(ContextCompat.getColor(context, R.color.text_highlight));
                indicator.setVisibility(View.GONE);
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                CustomPagerTitleView commonPagerTitleView = new CustomPagerTitleView(MoonDetailActivity.this);
                // Each title inflates item_moon_day and fills its date and weekday text from the
                // label at the same index; if no such label exists, the texts keep their layout
                // defaults.
                commonPagerTitleView.setContentView(R.layout.item_moon_day);
                final RelativeLayout container = commonPagerTitleView.findViewById(R.id.item_container);
                final TextView dateText = commonPagerTitleView.findViewById(R.id.date_num_text);
                final TextView weekText = commonPagerTitleView.findViewById(R.id.date_week_text);
                if(dayItems.size() > index && dayItems.get(index) != null) {
                    dateText.setText(dayItems.get(index).getDate());
                    weekText.setText(dayItems.get(index).getWeekLabel());
                }
                commonPagerTitleView.setOnPagerTitleChangeListener(new CustomPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Selected title: highlight text color and the skin drawable
                        // "detail_item_bg", with container_normal_bg as its fallback.
                        dateText.setTextColor(context.getResources().getColor(R.color.home_date_text_selected));
                        weekText.setTextColor(context.getResources().getColor(R.color.home_date_text_selected));
                        Drawable drawable = SkinManager.getInstance().getDrawable2("detail_item_bg", R.drawable.container_normal_bg);
                        container.setBackground(drawable);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        dateText.setTextColor(context.getResources().getColor(R.color.text_second));
                        weekText.setTextColor(context.getResources().getColor(R.color.text_second));
                        // The deselected background follows the city's current weather: the icon
                        // text is parsed as an integer and mapped to a color resource, and a
                        // missing icon uses col_fff7e2. A non-numeric icon makes Integer.valueOf
                        // throw NumberFormatException.
                        WeatherData currentWeather = cityWeather.getCurrentConditions();
                        if(currentWeather != null && !StringUtils.isEmptyOrNull(currentWeather.getIcon())) {
                            int colorRes = WeatherResourceMapper.getWeatherTextColorRes(Integer.valueOf(currentWeather.getIcon()));
                            container.setBackgroundResource(colorRes);
                        } else {
                            container.setBackgroundResource(R.drawable.col_fff7e2);
                        }
                        // currentIndex follows the pager here, so the arrows step from the page
                        // actually shown. The left arrow hides on page 0 and the right arrow from
                        // page 15 on, the same cap onClick uses; the right arrow's visibility does
                        // not depend on the page count.
                        currentIndex = viewPager.getCurrentItem();
                        if(currentIndex > 0) {
                            moonLeftIcon.setVisibility(View.VISIBLE);
                        } else {
                            moonLeftIcon.setVisibility(View.GONE);
                        }
                        if(currentIndex > 14) {
                            moonRightIcon.setVisibility(View.GONE);
                        } else {
                            moonRightIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps to its page without the scroll animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return commonPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void setupHeader() {
        ImageView backView = findViewById(R.id.back_imgview);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through the overridden finish, so the slide animation applies.
                finish();
            }
        });
        TextView titleTextView = findViewById(R.id.city_name);
        // When getFlag is true, the location icon shows and the title prefers the city saved in
        // LocationPrefs, falling back to the weather's own city name when that is empty or null.
        if(cityWeather.getFlag()) {
            locationIcon.setVisibility(View.VISIBLE);
            String location = new LocationPrefs(this).getCity();
            if(!StringUtils.isEmptyOrNull(location)) {
                titleTextView.setText(location);
            } else {
                titleTextView.setText(cityWeather.getCityName());
            }
        } else {
            locationIcon.setVisibility(View.GONE);
            titleTextView.setText(cityWeather.getCityName());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing uses the slide-right enter and exit animations;
        // the back image, the back key and the missing-city case all close through here.
        overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_right_out);
    }

    /**
     * Each arrow moves one page. The index is kept between 0 and 15 and within the page count, and
     * ViewPager clamps it further.
     */
    @OnClick({R.id.moon_left, R.id.moon_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.moon_left: {
                currentIndex -= 1;
                if(currentIndex < 0) {
                    currentIndex = 0;
                }
                viewPager.setCurrentItem(currentIndex);
            }
            break;
            case R.id.moon_right: {
                currentIndex += 1;
                if(currentIndex > 15) {
                    currentIndex = 15;
                }
                // Example with 10 labels at page 9: the index becomes 10, passes the cap of 15,
                // then drops to 9, so the pager stays put. With no labels it becomes 0.
                if(currentIndex > dayItems.size() - 1) {
                    currentIndex = Math.max(0, dayItems.size() - 1);
                }
                viewPager.setCurrentItem(currentIndex);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("main_bg_color", R.color.theme_white));
        setContentView(R.layout.activity_moon_detail);
        ButterKnife.bind(this);
        // The intent must carry extras; "cityId" and "isLocation" are passed together to the
        // repository lookup.
        Bundle bundle = getIntent().getExtras();
        String cityId = bundle.getString("cityId");
        boolean isLocation = bundle.getBoolean("isLocation");
        cityWeather = WeatherRepository.getInstance(this).getCity(cityId, isLocation);
        today = Calendar.getInstance();
        if(cityWeather == null) {
            // Returning here keeps setupHeader and setupDays from running without weather data.
            finish();
            return;
        }
        // setupDays uses viewPager and magicIndicator, so these lookups must come before it.
        viewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);
        setupHeader();
        setupDays();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // The back key closes through the overridden finish and returns false instead of
            // passing the event to the superclass.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
