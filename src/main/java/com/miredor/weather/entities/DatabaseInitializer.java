/*
 * Copies the "sqllite" asset into the app's database directory when that file is absent or the
 * stored search-city version is below 3.
 */
package com.miredor.weather.entities;

import android.content.Context;

import com.miredor.weather.utils.AssetCopier;

import app.prefs.WeatherPrefs;

import java.io.File;
import java.io.IOException;

public class DatabaseInitializer {


    public static void copyDatabaseIfMissing(Context context)
    {
        WeatherPrefs myConfig = new WeatherPrefs(context);
        File databaseFile = context.getApplicationContext().getDatabasePath("sqllite");
        File cityDatabase = new File(databaseFile.getPath());
        if ((!cityDatabase.exists()) || (myConfig.getSearchCityVersion() < 3)) {
            // The version is saved before the copy, so a copy that throws is retried later only if
            // the file is still missing.
            myConfig.setSearchCityVersion(3);
            try {
                AssetCopier.copy(context, databaseFile.getParent() + "/", "sqllite");

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
