/*
 * Fetches descriptive texts for six air-quality measures at most once per day and stores them in
 * WeatherPrefs. updateAirQuality first reads the stored fetch time and returns early on the same
 * day. Otherwise it starts an HttpRequestTask whose success callback parses the reply and writes
 * each matching text plus a new fetch time. Failures are ignored, so the next call simply tries
 * again.
 */
package com.miredor.weather.utils;

import android.content.Context;

import java.util.Calendar;
import java.util.concurrent.Executors;

import app.prefs.WeatherPrefs;
import dates.DateUtils;
import com.miredor.weather.entities.ApiUrls;
import com.miredor.weather.entities.HttpRequestTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirQualityUpdater {

    public static void updateAirQuality(Context context) {
        WeatherPrefs prefs = new WeatherPrefs(context);
        long dateLong = prefs.getAqiDescDate();
        // A stored time of 0 means no fetch has completed yet, so the same-day check is skipped.
        if (dateLong != 0) {
            Calendar calendar1 = Calendar.getInstance();;
            calendar1.setTimeInMillis(dateLong);
            // Same day as the last fetch when DateUtils.daysBetween reports 0, so nothing is
            // requested.
            if(DateUtils.daysBetween(calendar1.getTime(), Calendar.getInstance().getTime()) == 0){
                return;
            }
        }

        HttpRequestTask taskDes = new HttpRequestTask(context, new HttpRequestTask.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (!StringUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only replies whose code field is 0 are used. A missing code or any other
                        // value leaves the stored texts and the fetch time untouched.
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            String data = jsonObject.getString("data");
                            if(!StringUtils.isEmpty(data)){
                                JSONArray array = new JSONArray(data);
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    // Each element's id selects which preference receives its
                                    // value, and unknown ids are skipped. A missing id or value
                                    // throws and ends the loop.
                                    if ("pm10".equals(object.getString("id"))) {
                                        prefs.setAqiPm10Desc(object.getString("value"));
                                    }
                                    if ("pm25".equals(object.getString("id"))) {
                                        prefs.setAqiPm25Desc(object.getString("value"));
                                    }
                                    if ("so2".equals(object.getString("id"))) {
                                        prefs.setAqiSo2Desc(object.getString("value"));
                                    }
                                    if ("no2".equals(object.getString("id"))) {
                                        prefs.setAqiNo2Desc(object.getString("value"));
                                    }
                                    if ("o3".equals(object.getString("id"))) {
                                        prefs.setAqiO3Desc(object.getString("value"));
                                    }
                                    if ("co".equals(object.getString("id"))) {
                                        prefs.setAqiCoDesc(object.getString("value"));
                                    }
                                }
                                // Written only after the whole array is read. A JSONException part
                                // way through keeps the old date, so the next call refetches,
                                // though entries read before the error are already saved.
                                prefs.setAqiDescDate(System.currentTimeMillis());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {

            }
        }, false);
        // Each call creates a new cached thread pool for this one task.
        taskDes.executeOnExecutor(Executors.newCachedThreadPool(), ApiUrls.knowledgeUrl, "");
    }
}
