/*
 * Hosts a WeatherTrendFragment for one city and closes when the back view is tapped. onCreate
 * passes the intent's "cityId" and "isLocation" extras to the fragment and places it in the
 * R.id.fragment container. The click on the back view reaches OnClick through the view binding
 * class.
 */
package com.miredor.weather;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.weather.fragment.WeatherTrendFragment;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;

public class WeatherMonthActivity extends BaseActivity {
    WeatherTrendFragment trendFragment;


    @OnClick({R.id.back_view_layout})
    public void OnClick(View view) {
        // The id check keeps other views from closing the screen if more ids are ever added to the
        // annotation.
        if (view.getId() == R.id.back_view_layout) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("main_bg_color", R.color.main_bg_color));

        setContentView(R.layout.activity_weather_month);
        ButterKnife.bind(this);
        Bundle bundle2 = this.getIntent().getExtras();
        // getExtras is dereferenced directly, so this activity must be started with "cityId" and
        // "isLocation" extras.
        trendFragment = WeatherTrendFragment.newInstance(bundle2.getString("cityId"), bundle2.getBoolean("isLocation"));
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // replace, rather than add, leaves only this fragment in the container each time onCreate
        // commits.
        beginTransaction.replace(R.id.fragment, trendFragment);
        beginTransaction.commit();
    }
}
