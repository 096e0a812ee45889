/*
 * Saves a uuid string in the private "xg_preference" file with apply(), so the write reaches disk
 * in the background.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPrefs {

    private SharedPreferences prefs;

    public PushPrefs(Context context) {
        prefs = context.getSharedPreferences("xg_preference", Context.MODE_PRIVATE);
    }

    public void setUuid(String uuid) {
        prefs.edit().putString("uuid", uuid).apply();
    }
}
