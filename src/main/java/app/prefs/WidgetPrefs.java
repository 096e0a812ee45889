/*
 * Stores per-widget settings in the private "widgetPre" file: an int background choice for each
 * widget layout and boolean has_* flags. Each background getter reads its own key and returns 1
 * when that key is unset, and each setter writes one key with apply(). The getter and setter for a
 * layout must use the same key string; otherwise reads stay at the default 1.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 小工具
 */
public class WidgetPrefs {

    /**
     * Set once by the constructor and read by every method without a null check.
     */
    private SharedPreferences prefs = null;

    public WidgetPrefs(Context context) {
        prefs = context.getSharedPreferences("widgetPre", Context.MODE_PRIVATE);
    }

    /**
     * Background values are stored as given, with no range check, so any int written here is
     * returned by getWeatherWidget2x2Bg.
     */
    public void setWeatherWidget2x2Bg(int weatherWidget2x2Bg) {
        prefs.edit().putInt("weather_widget_2x2_bg", weatherWidget2x2Bg).apply();
    }

    public void setWeatherWidget4x1Bg(int weatherWidget4x1Bg) {
        prefs.edit().putInt("weather_widget_4x1_bg", weatherWidget4x1Bg).apply();
    }

    public void setWeatherWidget4x2Bg(int weatherWidget4x2Bg) {
        prefs.edit().putInt("weather_widget_4x2_bg", weatherWidget4x2Bg).apply();
    }

    public void setWeatherWidget4x3Bg(int weatherWidget4x3Bg) {
        prefs.edit().putInt("weather_widget_4x3_bg", weatherWidget4x3Bg).apply();
    }

    /**
     * Uses its own key, "weather_widget_4x2_two_city_bg", so it does not overwrite the plain 4x2
     * background set by setWeatherWidget4x2Bg.
     */
    public void setWeatherWidget4x2TwoCityBg(int weatherWidget4x2Bg) {
        prefs.edit().putInt("weather_widget_4x2_two_city_bg", weatherWidget4x2Bg).apply();
    }

    public void setWidgetDayMonth4x2Bg(int widgetDayMonth4x2Bg) {
        prefs.edit().putInt("widget_day_month_4x2_bg", widgetDayMonth4x2Bg).apply();
    }

    /**
     * The default 1 applies until setClockWidget4x1Bg writes a value.
     */
    public int getClockWidget4x1Bg() {
        return prefs.getInt("clock_widget_4x1_bg", 1);
    }

    public int getWeatherWidgetClock4x2Bg() {
        return prefs.getInt("weather_widget_clock_4x2_bg", 1);
    }

    public int getWeatherWidgetDayDate4x2Bg() {
        return prefs.getInt("weather_widget_day_date_4x2_bg", 1);
    }

    public int getWeatherWidgetHourlyDate4x2Bg() {
        return prefs.getInt("weather_widget_hourly_date_4x2_bg", 1);
    }

    public int getWeatherWidgetHourlyDate4x3Bg() {
        return prefs.getInt("weather_widget_hourly_date_4x3_bg", 1);
    }

    public int getWeatherWidgetDate4x2Bg() {
        return prefs.getInt("weather_widget_date_4x2_bg", 1);
    }

    public int getWeatherWidgetWeekDate4x2Bg() {
        return prefs.getInt("weather_widget_week_date_4x2_bg", 1);
    }

    /**
     * As with the other background getters, an unset key yields 1, not 0.
     */
    public int getWeatherWidget2x2Bg() {
        return prefs.getInt("weather_widget_2x2_bg", 1);
    }

    public int getWeatherWidget4x1Bg() {
        return prefs.getInt("weather_widget_4x1_bg", 1);
    }

    public int getWeatherWidget4x2Bg() {
        return prefs.getInt("weather_widget_4x2_bg", 1);
    }

    public int getWeatherWidget4x3Bg() {
        return prefs.getInt("weather_widget_4x3_bg", 1);
    }

    public int getWeatherWidget4x2TwoCityBg() {
        return prefs.getInt("weather_widget_4x2_two_city_bg", 1);
    }

    public int getWidgetDayMonth4x2Bg() {
        return prefs.getInt("widget_day_month_4x2_bg", 1);
    }

    public void setClockWidget4x1Bg(int clockWidget4x1Bg) {
        prefs.edit().putInt("clock_widget_4x1_bg", clockWidget4x1Bg).apply();
    }

    /**
     * The has_* flags are booleans written with apply(), so the in-memory value changes at once
     * and the disk write happens later.
     */
    public void setHasClockWidget4x1(boolean hasClockWidget4x1) {
        prefs.edit().putBoolean("has_clock_widget_4x1", hasClockWidget4x1).apply();
    }

    public void setHasClockWidget4x2(boolean hasClockWidget4x2) {
        prefs.edit().putBoolean("has_clock_widget_4x2", hasClockWidget4x2).apply();
    }

    /**
     * The key "has_two_city_widget_4x2" is separate from "has_widget_4x2", so the two-city and
     * plain 4x2 flags are independent.
     */
    public void setHasTwoCityWidget4x2(boolean hasWidget4x2) {
        prefs.edit().putBoolean("has_two_city_widget_4x2", hasWidget4x2).apply();
    }

    public void setHasWidget4x1(boolean hasWidget4x1) {
        prefs.edit().putBoolean("has_widget_4x1", hasWidget4x1).apply();
    }

    public void setHasWidget4x2(boolean hasWidget4x2) {
        prefs.edit().putBoolean("has_widget_4x2", hasWidget4x2).apply();
    }

    public void setHasWidget4x3(boolean hasWidget4x3) {
        prefs.edit().putBoolean("has_widget_4x3", hasWidget4x3).apply();
    }

    /**
     * Writes "weather_widget_clock_4x2_bg", the key read by getWeatherWidgetClock4x2Bg.
     */
    public void setWeatherWidgetClock4x2Bg(int weatherWidgetDate4x2Bg) {
        prefs.edit().putInt("weather_widget_clock_4x2_bg", weatherWidgetDate4x2Bg).apply();
    }

    public void setWeatherWidgetDayDate4x2Bg(int weatherWidgetDayDate4x2Bg) {
        prefs.edit().putInt("weather_widget_day_date_4x2_bg", weatherWidgetDayDate4x2Bg).apply();
    }

    /**
     * The hourly 4x2 and 4x3 backgrounds use separate keys, so each layout keeps its own choice.
     */
    public void setWeatherWidgetHourlyDate4x2Bg(int weatherWidgetHourlyDate4x2Bg) {
        prefs.edit().putInt("weather_widget_hourly_date_4x2_bg", weatherWidgetHourlyDate4x2Bg).apply();
    }

    public void setWeatherWidgetHourlyDate4x3Bg(int weatherWidgetHourlyDate4x3Bg) {
        prefs.edit().putInt("weather_widget_hourly_date_4x3_bg", weatherWidgetHourlyDate4x3Bg).apply();
    }

    public void setWeatherWidgetDate4x2Bg(int weatherWidgetDate4x2Bg) {
        prefs.edit().putInt("weather_widget_date_4x2_bg", weatherWidgetDate4x2Bg).apply();
    }

    /**
     * The last of the background setters; like the rest, it writes one key with apply().
     */
    public void setWeatherWidgetWeekDate4x2Bg(int weatherWidgetWeekDate4x2Bg) {
        prefs.edit().putInt("weather_widget_week_date_4x2_bg", weatherWidgetWeekDate4x2Bg).apply();
    }
}
