/*
 * Lists the earthquake conditions of one saved city. onCreate looks the city up from the cityId
 * and isLocation extras and finishes at once if none is found; otherwise the conditions feed an
 * EarthquakeAdapter in a vertical RecyclerView. onResume and onPause bracket a StatService page
 * view, and both the back button and the back key finish with a slide animation.
 */
package com.miredor.weather;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.miredor.weather.adapter.EarthquakeAdapter;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;

public class EarthquakeActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private EarthquakeAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("main_bg_color",R.color.main_bg_color));
        setContentView(R.layout.activity_earthquake);

        Bundle extras = getIntent().getExtras();
        WeatherInfo2 weatherInfo = CityWeatherManager.findCityByKey(this, extras.getString("cityId"), extras.getBoolean("isLocation"));
        if (weatherInfo == null) {
            finish();
            // Returning after finish keeps the list setup from running without a city.
            return;
        }
        
        adapter = new EarthquakeAdapter(this, weatherInfo.getEarthquakeConditions());
        recyclerView = findViewById(R.id.listView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ImageView backBt = findViewById(R.id.backBt);   //返回按钮
        backBt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            }
        });
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing begun in onResume under the same page name, so the two calls have
        // to stay paired.
        StatService.onPageEnd(this, "地震详情");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "地震详情");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here: finish with the slide and return false; other keys go to
        // the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
