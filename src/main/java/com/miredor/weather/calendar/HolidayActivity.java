package com.miredor.weather.calendar;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.miredor.weather.fragment.HolidayFragment;

/**
 * The holiday list screen that the calendar tab's holiday card opens: HolidayFragment, full
 * screen.
 */
public class HolidayActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HolidayFragment())
                    .commit();
        }
    }
}
