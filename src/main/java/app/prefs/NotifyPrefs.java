/*
 * Keeps one flag, whether weather notifications are on, in the private "notify_preference" file.
 * It reads as true until false is stored, and the setter writes synchronously with commit().
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class NotifyPrefs {

    private SharedPreferences prefs;

    public NotifyPrefs(Context context) {
        prefs = context.getSharedPreferences("notify_preference", Context.MODE_PRIVATE);
    }

    public boolean isNotifyWeather() {
        return prefs.getBoolean("notify_weather", true);
    }

    public void setNotifyWeather(boolean notifyWeather) {
        prefs.edit().putBoolean("notify_weather", notifyWeather).commit();
    }
}
