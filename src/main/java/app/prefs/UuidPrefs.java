/*
 * Saves a uuid string under key "uuid" in the app-private "xg_preference" shared-preferences file.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class UuidPrefs {
	
	private SharedPreferences prefs;
	
	public UuidPrefs(Context context)
	{
		prefs = context.getSharedPreferences("xg_preference", 0);
	}
	
	public void setUuid(String uuid)
	{
		// apply() updates memory at once but writes to disk in the background, reporting no
		// failure.
		prefs.edit().putString("uuid", uuid).apply();
	}

}
