/*
 * Every accessor goes through the static instance set by init, so any call before init throws a
 * NullPointerException. Writes use apply, which makes them visible to reads at once and saves them
 * to disk asynchronously. Calling init again swaps in another instance for the same file.
 */
package com.miredor.weather.preferences.sphelper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide access to the app's "weather_update" preference file: init once with any context,
 * then read and write by key. WeatherAlarmScheduler reads "lasttime" from the same file directly.
 */
public class SpHelper {

    private static final String FILE_NAME = "weather_update";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        // Reading a key stored with a different type, such as getInt on a String, throws a
        // ClassCastException instead of returning the default.
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
