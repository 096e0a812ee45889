package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The calendar's stored settings: the validators of the last holiday fetch (normal and forced
 * kept apart), the year of the stored holiday list, the date of the last holiday-data check and
 * the order of the calendar cards.
 */
public class ConfigProvider {
    private final SharedPreferences prefs;

    public ConfigProvider(Context context) {
        prefs = context.getSharedPreferences("calendar_config", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs.getString(key, "");
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getEtag() {
        return get("etag");
    }

    public void setEtag(String etag) {
        put("etag", etag);
    }

    public String getLastModified() {
        return get("last_modified");
    }

    public void setLastModified(String lastModified) {
        put("last_modified", lastModified);
    }

    public String getForceEtag() {
        return get("force_etag");
    }

    public void setForceEtag(String etag) {
        put("force_etag", etag);
    }

    public String getForceLastModified() {
        return get("force_last_modified");
    }

    public void setForceLastModified(String lastModified) {
        put("force_last_modified", lastModified);
    }

    public int getHolidayYear() {
        return prefs.getInt("holiday_year", 0);
    }

    public void setHolidayYear(int year) {
        prefs.edit().putInt("holiday_year", year).apply();
    }

    public String getLastDate() {
        return get("last_date");
    }

    public String getCardOrder() {
        return get("card_order");
    }
}
