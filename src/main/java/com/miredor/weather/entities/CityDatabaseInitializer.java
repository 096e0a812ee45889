/*
 * Copies the bundled "citys" database from assets into the app's database directory when that file
 * is missing or the stored search-city version is below 5, and records version 5.
 */
package com.miredor.weather.entities;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import app.prefs.WeatherPrefs;
import com.miredor.weather.utils.AssetCopier;

public class CityDatabaseInitializer {

    public static void initCityDatabase(Context context) {
        WeatherPrefs prefs = new WeatherPrefs(context);
        File dbFile = context.getApplicationContext().getDatabasePath("citys");
        File dbFileCheck = new File(dbFile.getPath());
        // The version is saved before the copy, so if the copy fails while an older file exists,
        // later calls do not try again.
        if (!dbFileCheck.exists() || prefs.getSearchCityVersion() < 5) {
            prefs.setSearchCityVersion(5);
            try {
                AssetCopier.copyAsset(context, dbFile.getParent() + "/", "citys");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
