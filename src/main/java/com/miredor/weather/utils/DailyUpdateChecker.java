/*
 * Fetches the life-index description JSON at most once a day and caches it in WeatherPrefs. The
 * saved fetch time is compared with now through DateUtils.daysBetween, and a result of 0 skips the
 * request. Otherwise an HttpTask requests the life-index URL. Its success callback stores the data
 * field and a new timestamp only when the response parses, has code 0 and carries non-empty data.
 */
package com.miredor.weather.utils;

import android.content.Context;

import app.prefs.WeatherPrefs;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import com.miredor.weather.entities.ApiUrls;
import com.miredor.weather.entities.HttpTask;

import dates.DateUtils;

public class DailyUpdateChecker {

    //检查每日更新的生活指数描述Json文件
    public static void updateDailyData(Context context){
        WeatherPrefs prefs = new WeatherPrefs(context);
        long getTime = prefs.getIndexDescDate();
        // A stored time of 0 means nothing has been cached yet, so the day check is skipped and
        // the request is made.
        if (0 != getTime){
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(getTime);
            if (0 == DateUtils.daysBetween(mCalendar.getTime(), Calendar.getInstance().getTime())) {
                return;
            }
        }
        final HttpTask task = new HttpTask(context,new HttpTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if(!StringUtils.isEmptyOrNull(result)){
                        JSONObject obj = new JSONObject(result);
                        if (obj.has("code") && obj.getInt("code") == 0){
                            String data = obj.getString("data");
                            if(!StringUtils.isEmptyOrNull(data)){
                                //成功获得描述文件
                                prefs.setIndexDescJson(data);
                                // The date is written only after the JSON is stored, so a failed
                                // or empty response keeps the old date and a later call tries
                                // again.
                                prefs.setIndexDescDate(System.currentTimeMillis());
                            }
                        }
                    }
                }catch (JSONException e){
                    // A malformed response is only logged, and the cached description and date
                    // stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                //光更新数据，不用报错
            }
        },false);
        task.request(ApiUrls.lifeIndexUrl,"");
    }
}
