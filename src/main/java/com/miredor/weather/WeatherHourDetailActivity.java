/*
 * Shows one page per hourly forecast entry of a city, with prev and next buttons that step through
 * the pages. onCreate resolves the city from the intent extras and finishes when the city is not
 * found. It then runs initViews, which must come before initPager because initPager uses the
 * pager, the title and the next button. currentIndex is shared by the buttons and the page
 * listener: the buttons move it, and the listener sets it to whichever page was selected.
 */
package com.miredor.weather;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miredor.weather.adapter.MonthPagerAdapter;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.fragment.HourDetailFragment;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.view.ViewPagerForScrollView;
import com.miredor.weather.view.ViewPagerScroller;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherHourDetailActivity extends BaseActivity {
    @BindView(R.id.layout) RelativeLayout layout;
    /**
     * Assigned in initViews by findViewById; ButterKnife binds only layout.
     */
    private ViewPagerForScrollView pager;
    /**
     * Read from the intent in onCreate along with calendar; neither is used later in this class.
     */
    private long time = 1;
    private List<Fragment> fragments;
    private WeatherInfo2 cityWeather;
    private Calendar calendar;
    ImageView prevButton;
    ImageView nextButton;
    TextView titleView;
    /**
     * Index of the shown page. It is also used to decide whether prev and next are visible.
     */
    int currentIndex = 0;

    /**
     * Creates one fragment per hourly entry, passing the city id, the pending flag and the entry's
     * index. It then selects currentIndex if such a page exists and sets the next button's first
     * visibility.
     */
    private void initPager() {
        fragments = new ArrayList<>();
        int dSize = cityWeather.getHourly().size();
        for (int i = 0; i < dSize; i++) {
            Fragment fragment = HourDetailFragment.newInstance(cityWeather.getCityId(), cityWeather.getPending(), i);
            fragments.add(fragment);
        }
        MonthPagerAdapter adapter = new MonthPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);

        if (fragments.size() > currentIndex) {
            pager.setCurrentItem(currentIndex);
        }
        // Captured by the page listener below, so the listener always compares against the page
        // count at build time.
        int count = dSize;
        titleView.setText(cityWeather.getCityName());
        // Example: with 24 entries, next is hidden only when currentIndex is 23.
        if (currentIndex == count - 1) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                if (position == 0) {
                    prevButton.setVisibility(View.GONE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                }
                if (currentIndex == count - 1) {
                    nextButton.setVisibility(View.GONE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.back_view)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // This class does not override finish, so the exit animation is requested here and
                // again in onKeyDown.
                overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
            }
        });

        pager = findViewById(R.id.pager);

        titleView = findViewById(R.id.title_view);
        prevButton = findViewById(R.id.prev_button);
        nextButton = findViewById(R.id.next_button);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrements first, then clamps. At index 0 the value returns to 0 and the pager
                // is left alone; otherwise the pager scrolls to the new index with animation.
                currentIndex--;
                if (currentIndex < 0) {
                    currentIndex = 0;
                } else {
                    pager.setCurrentItem(currentIndex, true);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors prev: the index is clamped to the last page, and the pager moves only
                // when the new index is in range.
                currentIndex++;
                if (currentIndex > fragments.size() - 1) {
                    currentIndex = fragments.size() - 1;
                } else {
                    pager.setCurrentItem(currentIndex, true);
                }
            }
        });

        // Only prev is set here. next is set in initPager, once the page count is known.
        if (currentIndex == 0) {
            prevButton.setVisibility(View.GONE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("title_bg_color", R.color.title_bg_color));

        setContentView(R.layout.activity_hour_weather_detail);
        ButterKnife.bind(this);

        Bundle bundle = this.getIntent().getExtras();

        // The "cityId" string and the "isLocation" flag select the city; a null result ends the
        // activity before any view is touched.
        cityWeather = CityWeatherManager.findCityByKey(this, bundle.getString("cityId"), bundle.getBoolean("isLocation"));
        time = bundle.getLong("time", Calendar.getInstance().getTimeInMillis());
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (cityWeather == null) {
            finish();
            return;
        }

        initViews();

        initPager();

        // Sets the pager's scroller duration to 1200. This runs last, after the adapter has been
        // set.
        ViewPagerScroller scroller = new ViewPagerScroller(this);
        scroller.setDuration(1200);
        scroller.injectScroller(pager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
            // Back is consumed: the activity finishes with the slide-down animation, and the
            // default handling is skipped.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
