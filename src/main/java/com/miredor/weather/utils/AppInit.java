package com.miredor.weather.utils;

import android.content.Context;

import com.miredor.weather.App;

public class AppInit {

    /** Brings the app-wide look in line with the settings before a screen inflates its views. */
    public static void init(Context context) {
        App.updateDarkMode(context);
    }
}
