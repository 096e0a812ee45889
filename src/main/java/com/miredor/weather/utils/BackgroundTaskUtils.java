package com.miredor.weather.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/** Opens the system page where the user lets the app run in the background (widgets keep updating). */
public class BackgroundTaskUtils {
    private static final BackgroundTaskUtils INSTANCE = new BackgroundTaskUtils();

    public static BackgroundTaskUtils getInstance() {
        return INSTANCE;
    }

    public static void start(BackgroundTaskUtils utils, Context context) {
        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
