package store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 星座: the picked sign, the cached horoscope pages and the ids of the articles already opened.
 */
public class HoroscopeStore {

    public SharedPreferences prefs = null;

    public HoroscopeStore(Context context) {
        prefs = context.getSharedPreferences("xingzuoPre", Context.MODE_PRIVATE);
    }

    /**
     * Index into XingZuoActivity's sign tables; 0 (白羊座) when none was picked.
     */
    public int getSignIndex() {
        return prefs.getInt("sign_index", 0);
    }

    public void setSignIndex(int index) {
        prefs.edit().putInt("sign_index", index).commit();
    }

    public void saveKey(String key) {
        prefs.edit().putString("key", key).apply();
    }

    /**
     * Cache of the first article page (apn 1), as a JSON map keyed by sign.
     */
    public String getPrimary() {
        return prefs.getString("xz_data", "");
    }

    public void savePrimary(String json) {
        prefs.edit().putString("xz_data", json).commit();
    }

    /**
     * Cache of the later article pages.
     */
    public String getSecondary() {
        return prefs.getString("xz_data_more", "");
    }

    public void saveSecondary(String json) {
        prefs.edit().putString("xz_data_more", json).commit();
    }

    public String getClickedIds() {
        return prefs.getString("clicked_ids", "");
    }

    public void saveClickedIds(String ids) {
        prefs.edit().putString("clicked_ids", ids).apply();
    }
}
