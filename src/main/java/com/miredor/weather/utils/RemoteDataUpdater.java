/*
 * Downloads life index data in the background and caches it in WeatherPrefs, skipping the request
 * when a stored fetch time exists and DateUtils.daysBetween reports zero days between it and now.
 * The JSON "data" string and the fetch time are written together, only on a successful response.
 */
package com.miredor.weather.utils;

import android.content.Context;

import dates.DateUtils;
import app.prefs.WeatherPrefs;

import com.miredor.weather.entities.ApiUrls;
import com.miredor.weather.entities.HttpRequestTask;

import java.util.Calendar;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteDataUpdater {

    // Fetches the life index data at most once per day
    public static void refreshIfStale(Context context) {
        WeatherPrefs prefs = new WeatherPrefs(context);
        long lastUpdate = prefs.getIndexDescDate();
        // A stored time of 0 means nothing has been fetched yet, so the request always goes ahead.
        if (lastUpdate != 0) {
            Calendar cNew = Calendar.getInstance();
            cNew.setTimeInMillis(lastUpdate);
            if (DateUtils.daysBetween(cNew.getTime(), Calendar.getInstance().getTime()) == 0) {
                return;
            }
        }
        // Each call builds a new cached thread pool. A failed request leaves the old data and date
        // untouched, so the next call retries.
        new HttpRequestTask(context, new HttpRequestTask.HttpCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    if (!StringUtils.isEmpty(response)) {
                        final JSONObject jsonObject = new JSONObject(response);
                        // Only responses with code 0 and a non-empty "data" string are stored. The
                        // date is written after the data, so the day counts as done only once data
                        // is saved.
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            String data = jsonObject.getString("data");
                            if (!StringUtils.isEmpty(data)) {
                                prefs.setIndexDescJson(data);
                                prefs.setIndexDescDate(System.currentTimeMillis());
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing "data" key lands here and nothing is saved.
                    e.printStackTrace();
                }
            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), ApiUrls.lifeIndexUrl, "");
    }
}
