package com.miredor.weather.calendar.huangli;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.miredor.weather.R;

import java.util.Calendar;

import almanac.AlmanacInfo;

/**
 * The almanac (黄历) page of one day, extra "date" in milliseconds (today without it): lunar
 * date, ganzhi, festivals and what the day suits and avoids.
 */
public class HuangLiDetail extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huangli_detail);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getIntent().getLongExtra("date", calendar.getTimeInMillis()));
        AlmanacInfo info = new AlmanacInfo(this, calendar);
        ((TextView) findViewById(R.id.text_lunar_date)).setText(info.getLunarDate());
        ((TextView) findViewById(R.id.text_ganzhi)).setText(info.getGanzhi());
        ((TextView) findViewById(R.id.text_festival)).setText(info.getFestival());
        ((TextView) findViewById(R.id.text_almanac)).setText(info.getAlmanac());
    }
}
