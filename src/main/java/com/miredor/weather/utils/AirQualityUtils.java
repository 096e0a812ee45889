/*
 * Fetches pollutant description texts from ApiUrls.knowledgeUrl at most once per day and stores
 * them in WeatherPrefs. syncAirQuality checks the stored refresh date, then starts an HttpTask
 * whose callback writes one preference per recognized pollutant id.
 */
package com.miredor.weather.utils;

import android.content.Context;

import app.prefs.WeatherPrefs;

import com.miredor.weather.entities.ApiUrls;
import com.miredor.weather.entities.HttpTask;

import dateutil.DateUtils;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirQualityUtils {

    public static void syncAirQuality(final Context context){
        final WeatherPrefs prefs = new WeatherPrefs(context);
        long lastUpdated = prefs.getAqiDescDate();

        // Only refresh once per day
        if(lastUpdated != 0L) {
            // A stored date of 0 skips this check, so the request always goes out. When
            // DateUtils.daysBetween reports 0 days between the stored time and now, nothing is
            // requested.
            Calendar c1 = Calendar.getInstance();
            c1.setTimeInMillis(lastUpdated);
            Calendar c2 = Calendar.getInstance();

            if (DateUtils.daysBetween(c1.getTime(), c2.getTime()) == 0) {
                return;
            }
        }

        new HttpTask(context, new HttpTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (StringUtils.isEmptyOrNull(result)) {
                        return;
                    }
                    JSONObject root = new JSONObject(result);
                    // Any code other than 0, like an empty body, leaves prefs and the date
                    // untouched, so the next call retries.
                    if (root.has("code") && root.getInt("code") == 0) {
                        String data = root.getString("data");
                        if (!StringUtils.isEmptyOrNull(data)) {
                            JSONArray array = new JSONArray(data);
                            int size = array.length();
                            for(int i=0;i<size;i++){
                                JSONObject item = array.getJSONObject(i);
                                // Ids other than the six pollutant keys are ignored; a repeated id
                                // overwrites the earlier value.
                                if("pm10".equals(item.getString("id"))){
                                    prefs.setAqiPm10Desc(item.getString("value"));
                                }
                                if("pm25".equals(item.getString("id"))){
                                    prefs.setAqiPm25Desc(item.getString("value"));
                                }
                                if("so2".equals(item.getString("id"))){
                                    prefs.setAqiSo2Desc(item.getString("value"));
                                }
                                if("no2".equals(item.getString("id"))){
                                    prefs.setAqiNo2Desc(item.getString("value"));
                                }
                                if("o3".equals(item.getString("id"))){
                                    prefs.setAqiO3Desc(item.getString("value"));
                                }
                                if("co".equals(item.getString("id"))){
                                    prefs.setAqiCoDesc(item.getString("value"));
                                }
                            }
                            // Stamped only after the whole loop, so a JSONException mid-array
                            // keeps values already written but leaves the old date, forcing a
                            // retry; an empty array still stamps it.
                            prefs.setAqiDescDate(System.currentTimeMillis());
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        }, false).request(ApiUrls.knowledgeUrl, "");
    }
}
