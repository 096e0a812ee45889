/*
 * Holds app update data (apk URL, description, version string, several int counters and a
 * timestamp) in the private "update_preference" file. Each value has a getter and a setter on the
 * same key. Setters use apply(), so writes reach disk in the background. Missing keys read as ""
 * for strings, 0 for ints and 0L for the time.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * app版本更新
 */
public class UpdatePrefs {

    private SharedPreferences prefs;

    public UpdatePrefs(Context context) {
        prefs = context.getSharedPreferences("update_preference", Context.MODE_PRIVATE);
    }

    /**
     * Counts are plain ints with no bounds. A caller that increments one must read it, add to it
     * and call setAppUpdateCount itself.
     */
    public int getAppUpdateCount() {
        return prefs.getInt("appUpdateCount", 0);
    }

    public long getAppUpdateTime() {
        return prefs.getLong("appUpdateTime", 0L);
    }

    /**
     * Returns "" rather than null when no URL is stored, so an emptiness test, not a null test,
     * detects the unset case.
     */
    public String getApkUrl() {
        return prefs.getString("apkUrl", "");
    }

    public String getUpdateDesc() {
        return prefs.getString("updatedesc", "");
    }

    public int getUpdateRate() {
        return prefs.getInt("updaterate", 0);
    }

    public int getUpdateTimes() {
        return prefs.getInt("updatetimes", 0);
    }

    public String getVersion() {
        return prefs.getString("version", "");
    }

    public void setApkUrl(String apkUrl) {
        prefs.edit().putString("apkUrl", apkUrl).apply();
    }

    public void setAppUpdateCount(int appUpdateCount) {
        prefs.edit().putInt("appUpdateCount", appUpdateCount).apply();
    }

    public void setAppUpdateTime(long appUpdateTime) {
        prefs.edit().putLong("appUpdateTime", appUpdateTime).apply();
    }

    public void setUpdateDesc(String updateDesc) {
        prefs.edit().putString("updatedesc", updateDesc).apply();
    }

    public void setUpdateRate(int updateRate) {
        prefs.edit().putInt("updaterate", updateRate).apply();
    }

    public void setUpdateTimes(int updateTimes) {
        prefs.edit().putInt("updatetimes", updateTimes).apply();
    }

    public void setVersion(String version) {
        prefs.edit().putString("version", version).apply();
    }
}
