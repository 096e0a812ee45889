/*
 * Runs a one-city weather load as an AsyncTask. doInBackground waits two seconds, then fetches or
 * refreshes the city through WeatherRepository, keeps the result in weatherInfo and broadcasts an
 * update. onPostExecute then passes the flag and data to TaskCallback on the main thread. execute
 * must receive a String city id followed by a Boolean location flag.
 */
package com.miredor.weather.entities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.miredor.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WeatherUpdateTask extends AsyncTask<Object, Void, Boolean> {
    private WeatherData2 weatherInfo;
    private Context context;
    private TaskCallback callback;

    public interface TaskCallback{
        public void onSuccess(Boolean state, WeatherData2 weatherData2);
        public void onError();
    }

    public WeatherUpdateTask(Context context, TaskCallback callback){
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final Boolean doInBackground(Object... params) {
        if(this.context == null){
            return false;
        }
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // A missing or wrongly typed parameter, or a null Boolean in params[1], throws here
            // and is caught below, so the task returns false.
            String cityId = (String) params[0];
            boolean isLocationCity = (Boolean) params[1];
            List<String> cities = new ArrayList<>();
            if(!StringUtils.isEmptyOrNull(cityId)){
                cities.add(cityId);
                try {
                    if(isLocationCity){
                        weatherInfo = WeatherRepository.getInstance(this.context)
                                .refreshLocationCities(cities, System.currentTimeMillis());
                    }else {
                        weatherInfo = WeatherRepository.getInstance(this.context)
                                .fetchCities(cities,System.currentTimeMillis());
                    }
                    if (weatherInfo != null) {//数据更新后发送广播
                        // The broadcast is limited to this app's own package and carries the
                        // loaded city's id under the cityid extra.
                        Intent intent = new Intent("com.miredor.weather.action.weather.update");
                        intent.putExtra("cityid", weatherInfo.getCityId());
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An AsyncTask runs once per instance, so weatherInfo starts null; an empty cityId or
            // a failed fetch therefore yields false.
            return weatherInfo != null;
        }catch (Exception exception){
            exception.printStackTrace();
            return false;
        }
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        if(result != null){
            if(callback != null){
                callback.onSuccess(result, weatherInfo);
            }
        }else {
            if(callback != null){
                callback.onError();
            }
        }
        super.onPostExecute(result);
    }
}
