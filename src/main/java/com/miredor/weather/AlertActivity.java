/*
 * Shows one city's weather alerts as pages of a ViewPager, one AlertFragment per alert, with a row
 * of tabs above it. onCreate reads the city id and start page from the intent extras and looks up
 * the city's weather. When there are no alerts it shows a toast and closes at once. Otherwise
 * setupViewPager builds the pages and then calls setupIndicator, which builds the tab titles and
 * binds them to the pager. Tab and status bar colours are fetched through SkinManager, each by
 * name together with a resource id.
 */
package com.miredor.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miredor.weather.adapter.MonthPagerAdapter;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.fragment.AlertFragment;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.view.magicindicator.MagicIndicator;
import com.miredor.weather.view.magicindicator.ViewPagerHelper;

import navigator.CommonNavigator;
import navigatorapi.PagerAdapter;
import navigatorapi.PagerIndicator;
import navigatorapi.PagerTitleView;
import titles.CustomPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class AlertActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.layout)
    RelativeLayout layout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;
    private List<Fragment> fragments;
    /**
     * Starts as an empty list so that getCount and setupViewPager never see null before onCreate
     * points it at the city's list.
     */
    List<WeatherInfo2.WeatherAlert> alerts = new ArrayList<>();
    /**
     * Page to show first, taken from the "pos" extra; it is ignored when it is not below the alert
     * count.
     */
    int initialPosition = 0;


    /**
     * Builds one title view per alert, installs them in magicIndicator, and then binds the
     * indicator to mViewPager.
     */
    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        PagerAdapter commonNavigatorAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Guards against a null list; with three alerts there are three tabs.
                return alerts == null ? 0 : alerts.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                CustomPagerTitleView simplePagerTitleView = new CustomPagerTitleView(AlertActivity.this);
                simplePagerTitleView.setContentView(R.layout.tab_line);

                final TextView textView = simplePagerTitleView.findViewById(R.id.line);
                // The plain background is set only for an index inside the list whose alert is not
                // null; other tabs keep the layout's own look.
                if (alerts.size() > index && alerts.get(index) != null) {
                    Drawable src = SkinManager.getInstance().getDrawable2("pager_line_corner", R.drawable.pager_line_corner);
                    textView.setBackground(src);
                }

                // onSelected sets the selected background and onDeselected restores the plain one. The other two
                // callbacks do nothing.
                simplePagerTitleView.setOnPagerTitleChangeListener(new CustomPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        Drawable src = SkinManager.getInstance().getDrawable2("pager_line_selected_corner", R.drawable.pager_line_selected_corner);
                        textView.setBackground(src);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        Drawable src = SkinManager.getInstance().getDrawable2("pager_line_corner", R.drawable.pager_line_corner);
                        textView.setBackground(src);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }
                });
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false jumps straight to the tapped page without the scrolling
                        // animation.
                        mViewPager.setCurrentItem(index, false);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                // No separate indicator view is drawn, so the selected page shows only through the
                // title backgrounds.
                return null;
            }
        };

        commonNavigator.setAdapter(commonNavigatorAdapter);

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }


    /**
     * Must run after alerts is set. It builds the fragments in alert order, so page i shows
     * alerts.get(i).
     */
    private void setupViewPager() {
        fragments = new ArrayList<>();
        int count = alerts.size();
        for (int i = 0; i < count; i++) {
            AlertFragment alertFragment = AlertFragment.newInstance(alerts.get(i));
            fragments.add(alertFragment);
        }
        MonthPagerAdapter fragmentListAdapter = new MonthPagerAdapter(
                getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(fragmentListAdapter);
        // A single alert needs no tabs: with a count of 1 the strip is hidden, and with 2 or more
        // it is shown.
        if (count < 2) {
            magicIndicator.setVisibility(View.GONE);
        } else {
            magicIndicator.setVisibility(View.VISIBLE);
        }
        setupIndicator();
        // Example: a pos of 3 with 2 alerts leaves the pager on page 0.
        if (initialPosition < count) {
            mViewPager.setCurrentItem(initialPosition);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Colours the status bar with the skin's main background colour before the layout is set.
        AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("main_bg_color", R.color.themes_main_color));
        setContentView(R.layout.activity_alert);
        // Must follow setContentView so that the bound views already exist.
        ButterKnife.bind(this);
        Bundle bundle = this.getIntent().getExtras();
        String id = bundle.getString("cityid");
        // Looks up the stored weather for the city id; a null result or a missing or empty alert
        // list ends the screen just below.
        WeatherInfo2 weatherData2 = CityWeatherManager.findCity(this, id);
        if (weatherData2 == null || weatherData2.getAlerts() == null || weatherData2.getAlerts().size() == 0) {
            Toast.makeText(this, "暂无预警信息", Toast.LENGTH_SHORT).show();
            finish();
            // The return keeps setupViewPager from running once finish has been called.
            return;
        }
        // getInt returns 0 when "pos" is absent, so the first page is the default.
        initialPosition = bundle.getInt("pos");
        // Empties the initial list and then points the field at the city's own list, which later
        // reads use.
        alerts.clear();
        alerts = weatherData2.getAlerts();

        setupViewPager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen through finish and returns false without calling the base
        // handler; other keys go to the base class.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
