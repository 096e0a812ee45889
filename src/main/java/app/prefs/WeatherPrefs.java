/*
 * Stores the weather app's settings and cached data in the "weatherPre" preferences file: theme
 * choices, permission and first-run flags, push times, widget and location timestamps, and cached
 * JSON or weather strings. Each property is a getter/setter pair on one string key. Setters write
 * with apply() unless noted; some flags and styles use commit(), which writes synchronously before
 * returning. Missing keys fall back to defaults chosen per getter, and many flags read true on an
 * empty file until false is stored. The prefs field is public, so other classes can read or edit
 * the same file directly.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 天气
 */
public class WeatherPrefs {

    /**
     * Public and non-final: code outside this class can edit keys directly or replace the object,
     * bypassing the defaults the getters supply.
     */
    public SharedPreferences prefs = null;

    public WeatherPrefs(Context context) {
        prefs = context.getSharedPreferences("weatherPre", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when unset. setThemeType stores any int without checking a range.
     */
    public int getThemeType() {
        return prefs.getInt("theme_type", 0);
    }

    /**
     * Paired with getShowNotifyTime further down. Both use the "show_notify_time" key, and the
     * getter defaults to 0L.
     */
    public void setShowNotifyTime(long showNotifyTime) {
        prefs.edit().putLong("show_notify_time", showNotifyTime).apply();
    }

    /** Whether the look follows the system's dark mode; it does unless set otherwise. */
    public boolean isThemeSys() {
        return prefs.getBoolean("theme_sys", true);
    }

    public void setThemeSys(boolean themeSys) {
        prefs.edit().putBoolean("theme_sys", themeSys).apply();
    }

    /**
     * Theme version reads 0 when unset and is written with apply() by setThemeVersion. Nothing
     * here compares it with getThemeType.
     */
    public int getThemeVersion() {
        return prefs.getInt("theme_version", 0);
    }

    public void setShowPermissionDialog(boolean show) {
        // commit() writes synchronously on the calling thread, and its boolean result is not used
        // here.
        prefs.edit().putBoolean("show_permission_dialog", show).commit();
    }

    /**
     * Returns "" when nothing is cached. The string is kept exactly as setTwoCityWeather stored it
     * and is not parsed here.
     */
    public String getTwoCityWeather() {
        return prefs.getString("two_city_weather", "");
    }

    public void setTabShow15Day(boolean show) {
        prefs.edit().putBoolean("tab_show_15_day", show).apply();
    }

    /**
     * Returns 0 until setUpdateLocationTime stores a value. The long is stored as given, with no
     * unit conversion.
     */
    public long getUpdateLocationTime() {
        return prefs.getLong("update_location_time", 0);
    }

    public void setThemeType(int type) {
        prefs.edit().putInt("theme_type", type).apply();
    }

    /**
     * Returns 0 until setUpdateWidget4x1Time stores a time. Like the location time, the long is
     * kept exactly as passed.
     */
    public long getUpdateWidget4x1Time() {
        return prefs.getLong("update_widget4x1_time", 0);
    }

    public void setThemeVersion(int version) {
        prefs.edit().putInt("theme_version", version).apply();
    }

    /**
     * Reads 0 when unset. setVersionCode writes with commit(), so the new code is on disk before
     * that call returns.
     */
    public int getVersionCode() {
        return prefs.getInt("versionCode", 0);
    }

    public void setTwoCityWeather(String weatherInfo) {
        prefs.edit().putString("two_city_weather", weatherInfo).apply();
    }

    /**
     * Reads true until setHasWriteExternalStorage(false) is stored.
     */
    public boolean isHasWriteExternalStorage() {
        return prefs.getBoolean("has_WRITE_EXTERNAL_STORAGE", true);
    }

    public void setUpdateLocationTime(long time) {
        prefs.edit().putLong("update_location_time", time).apply();
    }

    /**
     * The camera, location and general permission flags each read true until their setter commits
     * false.
     */
    public boolean isCameraPermissionShow() {
        return prefs.getBoolean("camera_permission_show", true);
    }

    public void setUpdateWidget4x1Time(long time) {
        prefs.edit().putLong("update_widget4x1_time", time).apply();
    }

    public boolean isComment() {
        return prefs.getBoolean("comment", false);
    }

    public void setVersionCode(int versionCode) {
        prefs.edit().putInt("versionCode", versionCode).commit();
    }

    /**
     * Uses the key "isFirthInMain", shared with setFirstInMain, and reads true on an empty file.
     */
    public boolean isFirstInMain() {
        return prefs.getBoolean("isFirthInMain", true);
    }

    public void setVisitorMode(boolean isVisitorMode) {
        prefs.edit().putBoolean("visitor_mode", isVisitorMode).commit();
    }

    /**
     * Key "isFirthInWeather", shared with setFirstInWeather.
     */
    public boolean isFirstInWeather() {
        return prefs.getBoolean("isFirthInWeather", true);
    }

    public void setWeatherLocInfoShow(boolean show) {
        prefs.edit().putBoolean("weather_loc_info_show", show).apply();
    }

    public boolean isLocationPermissionShow() {
        return prefs.getBoolean("location_permission_show", true);
    }

    public void setHasWriteExternalStorage(boolean hasWRITE_EXTERNAL_STORAGE) {
        prefs.edit().putBoolean("has_WRITE_EXTERNAL_STORAGE", hasWRITE_EXTERNAL_STORAGE).apply();
    }

    public boolean isPermissionShow() {
        return prefs.getBoolean("permission_show", true);
    }

    public boolean isShowAgreement() {
        return prefs.getBoolean("show_agreement", true);
    }

    public boolean isTabShow15Day() {
        return prefs.getBoolean("tab_show_15_day", true);
    }

    /**
     * Visitor mode reads false when unset; setVisitorMode commits it synchronously.
     */
    public boolean isVisitorMode() {
        return prefs.getBoolean("visitor_mode", false);
    }

    public boolean isWeatherLocInfoShow() {
        return prefs.getBoolean("weather_loc_info_show", true);
    }

    /**
     * Writes the same key as setAllCityidExceptLocation, so both setter names and both getter
     * names reach one stored value.
     */
    public void setAllCityIdExceptLocation(String cityIds) {
        prefs.edit().putString("all_cityid_except_location", cityIds).apply();
    }

    public void setAqiCoDesc(String desc) {
        prefs.edit().putString("aqi_co_desc", desc).apply();
    }

    public void setAqiDescDate(long time) {
        prefs.edit().putLong("aqi_desc_date", time).apply();
    }

    public void setAqiNo2Desc(String desc) {
        prefs.edit().putString("aqi_no2_desc", desc).apply();
    }

    public void setAqiO3Desc(String desc) {
        prefs.edit().putString("aqi_o3_desc", desc).apply();
    }

    public void setAqiPm10Desc(String desc) {
        prefs.edit().putString("aqi_pm10_desc", desc).apply();
    }

    public void setAqiPm25Desc(String desc) {
        prefs.edit().putString("aqi_pm25_desc", desc).apply();
    }

    public void setAqiSo2Desc(String desc) {
        prefs.edit().putString("aqi_so2_desc", desc).apply();
    }

    public void setCameraPermissionShow(boolean show) {
        prefs.edit().putBoolean("camera_permission_show", show).commit();
    }

    public String getAllCityIdExceptLocation() {
        return prefs.getString("all_cityid_except_location", "");
    }

    public void setComment(boolean comment) {
        prefs.edit().putBoolean("comment", comment).apply();
    }

    public String getAqiCoDesc() {
        return prefs.getString("aqi_co_desc", "");
    }

    public void setCurrentVersion(int version) {
        prefs.edit().putInt("current_version", version).apply();
    }

    /**
     * Reads 0L when unset. Nothing here ties this date to the six aqi_*_desc strings, so the date
     * and the descriptions are saved by separate calls.
     */
    public long getAqiDescDate() {
        return prefs.getLong("aqi_desc_date", 0L);
    }

    public void setDefaultWeather(String cityWeather) {
        prefs.edit().putString("default_weather", cityWeather).apply();
    }

    public String getAqiNo2Desc() {
        return prefs.getString("aqi_no2_desc", "");
    }

    public void setDefaultWeatherLocat(boolean locat) {
        prefs.edit().putBoolean("default_weather_locat", locat).apply();
    }

    public String getAqiO3Desc() {
        return prefs.getString("aqi_o3_desc", "");
    }

    public void setFirstInMain(boolean isFirthInMain) {
        prefs.edit().putBoolean("isFirthInMain", isFirthInMain).apply();
    }

    public String getAqiPm10Desc() {
        return prefs.getString("aqi_pm10_desc", "");
    }

    public void setFirstInWeather(boolean isFirthInWeather) {
        prefs.edit().putBoolean("isFirthInWeather", isFirthInWeather).apply();
    }

    public String getAqiPm25Desc() {
        return prefs.getString("aqi_pm25_desc", "");
    }

    public void setFirstShowBannerAd(boolean first) {
        prefs.edit().putBoolean("first_show_banner_ad", first).apply();
    }

    public String getAqiSo2Desc() {
        return prefs.getString("aqi_so2_desc", "");
    }

    public void setFontSize(int fontSize) {
        prefs.edit().putInt("font_size", fontSize).commit();
    }

    public int getCurrentVersion() {
        return prefs.getInt("current_version", 0);
    }

    public void setFutureStyle(int futureStyle) {
        prefs.edit().putInt("future_style", futureStyle).commit();
    }

    public String getDefaultWeather() {
        return prefs.getString("default_weather", "");
    }

    public void setGameShow(boolean gameShow) {
        prefs.edit().putBoolean("game_show", gameShow).commit();
    }

    public boolean isDefaultWeatherLocat() {
        return prefs.getBoolean("default_weather_locat", true);
    }

    public void setHoulryStyle(int houlryStyle) {
        prefs.edit().putInt("houlry_style", houlryStyle).commit();
    }

    /**
     * Font size and the future and hourly style ints read 0 when unset; their setters write with
     * commit().
     */
    public int getFontSize() {
        return prefs.getInt("font_size", 0);
    }

    public void setIndexDescDate(long time) {
        prefs.edit().putLong("index_desc_date", time).apply();
    }

    public int getFutureStyle() {
        return prefs.getInt("future_style", 0);
    }

    public void setIndexDescJson(String json) {
        prefs.edit().putString("index_desc_json", json).apply();
    }

    public int getHoulryStyle() {
        return prefs.getInt("houlry_style", 0);
    }

    public void setInitHoulryStyle(boolean initHoulryStyle) {
        prefs.edit().putBoolean("init_houlry_style", initHoulryStyle).commit();
    }

    /**
     * Paired with getIndexDescJson. Both are stored by separate calls, so one can be set while the
     * other still holds its default (0L or "").
     */
    public long getIndexDescDate() {
        return prefs.getLong("index_desc_date", 0L);
    }

    public void setSpeaking(boolean isSpeaking) {
        prefs.edit().putBoolean("is_speaking", isSpeaking).apply();
    }

    /**
     * Returns the JSON text as stored, or "" when unset. Nothing here parses or validates it.
     */
    public String getIndexDescJson() {
        return prefs.getString("index_desc_json", "");
    }

    public void setLivingOrderData(String json) {
        prefs.edit().putString("living_order_data", json).apply();
    }

    /**
     * Returns the stored text as is, or "" when unset.
     */
    public String getLivingOrderData() {
        return prefs.getString("living_order_data", "");
    }

    public void saveCityIds(String cityIds) {
        prefs.edit().putString("city_ids", cityIds).apply();
    }

    /**
     * Reads the "city_ids" key written by saveCityIds, returning "" when nothing was saved.
     */
    public String getCity() {
        return prefs.getString("city_ids", "");
    }

    public void setLocalWeatherData(String localWeatherData) {
        prefs.edit().putString("local_weather_data", localWeatherData).apply();
    }

    /**
     * Reads false until setInitHoulryStyle(true) is committed.
     */
    public boolean isInitHoulryStyle() {
        return prefs.getBoolean("init_houlry_style", false);
    }

    public void setLocationPermissionShow(boolean show) {
        prefs.edit().putBoolean("location_permission_show", show).commit();
    }

    public boolean isLatLon() {
        return prefs.getBoolean("lat_lon", false);
    }

    public void setLocationWeatherData(String weatherData) {
        prefs.edit().putString("location_weather_data", weatherData).apply();
    }

    /**
     * Local and location weather data use separate keys, "local_weather_data" and
     * "location_weather_data", so writing one leaves the other unchanged.
     */
    public String getLocalWeatherData() {
        return prefs.getString("local_weather_data", "");
    }

    public void setMorningPushTime(int morningPushTime) {
        prefs.edit().putInt("morning_push_time", morningPushTime).apply();
    }

    /** The saved city ids but the location city's, each followed by a comma ("101,102,"). */
    public String getAllCityidExceptLocation() {
        return prefs.getString("all_cityid_except_location", "");
    }

    /**
     * Same key as setAllCityIdExceptLocation; the two setters differ only in name.
     */
    public void setAllCityidExceptLocation(String cityIds) {
        prefs.edit().putString("all_cityid_except_location", cityIds).apply();
    }

    /** The device's advertising id (OAID), "" until one is stored. */
    public String getOaid() {
        return prefs.getString("oaid", "");
    }

    public String getLocationWeatherData() {
        return prefs.getString("location_weather_data", "");
    }

    public void setNewUser(boolean newUser) {
        prefs.edit().putBoolean("new_user", newUser).apply();
    }

    /**
     * The default is 6*60*60 = 21600. The setter stores any int, and this getter returns it
     * unchanged.
     */
    public int getMorningPushTime() {
        return prefs.getInt("morning_push_time", 6 * 60 * 60);
    }

    public void setNightPushTime(int nightPushTime) {
        prefs.edit().putInt("night_push_time", nightPushTime).apply();
    }

    /**
     * The default is 18*60*60 = 64800, three times the morning default.
     */
    public int getNightPushTime() {
        return prefs.getInt("night_push_time", 18 * 60 * 60);
    }

    public void setMorningNightPush(boolean morningNightPush) {
        prefs.edit().putBoolean("morning_night_push", morningNightPush).apply();
    }

    /**
     * Reads true unless false has been stored.
     */
    public boolean isMorningNightPush() {
        return prefs.getBoolean("morning_night_push", true);
    }

    public void setOpenCount(int openCount) {
        prefs.edit().putInt("openCount", openCount).apply();
    }

    public int getSearchCityVersion() {
        return prefs.getInt("search_city_version", 0);
    }

    public void setPermissionShow(boolean permissionShow) {
        prefs.edit().putBoolean("permission_show", permissionShow).commit();
    }

    public long getShowNotifyTime() {
        return prefs.getLong("show_notify_time", 0L);
    }

    public void setSearchCityVersion(int searchCityVersion) {
        prefs.edit().putInt("search_city_version", searchCityVersion).apply();
    }

    /**
     * Reads true until setShowPermissionDialog(false) is committed.
     */
    public boolean isShowPermissionDialog() {
        return prefs.getBoolean("show_permission_dialog", true);
    }

    /**
     * Also uses commit(), so the agreement flag is on disk before the call returns, unlike the
     * apply() setters.
     */
    public void setShowAgreement(boolean showAgreement) {
        prefs.edit().putBoolean("show_agreement", showAgreement).commit();
    }
}
