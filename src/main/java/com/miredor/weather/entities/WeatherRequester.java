/*
 * Loads weather for one city with RxJava, running the WeatherRepository call on the io scheduler
 * and reporting on the main thread through LoadCallback. The latest result is kept in weatherInfo
 * across calls, so an empty cityId or a failed fetch reports the previous data instead.
 */
package com.miredor.weather.entities;

import android.content.Context;

import com.miredor.weather.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WeatherRequester {
    private Context context;
    private WeatherData2 weatherInfo;

    private LoadCallback callback;

    public interface LoadCallback{
        public void onSuccess(Boolean state, WeatherData2 weatherData2);
        public void onError();
    }

    public WeatherRequester(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestWeather(String cityId, boolean isLocation){
        // The single-element array lets the callable on the io thread hand the loaded data to the
        // subscriber, since lambdas can only capture effectively final locals.
        final WeatherData2[] loaded = new WeatherData2[1];
        Observable.fromCallable(() -> {
            try {
                WeatherData2 data = weatherInfo;
                List<String> cities = new ArrayList<>();
                if(!StringUtils.isEmptyOrNull(cityId)){
                    cities.add(cityId);
                    try {
                        if(isLocation){
                            data = WeatherRepository.getInstance(context)
                                    .refreshLocationCities(cities, System.currentTimeMillis());
                        }else {
                            data = WeatherRepository.getInstance(context)
                                    .fetchCities(cities,System.currentTimeMillis());
                        }
                        weatherInfo = data;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                loaded[0] = data;
                // True whenever any data exists, stale data included; e.g. an empty cityId after
                // an earlier successful load still reports true with the old WeatherData2.
                return data != null;
            }catch (Exception exception){
                exception.printStackTrace();
                return false;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if(callback != null){
                        callback.onSuccess(result, loaded[0]);
                    }
                }, error -> {
                    if(callback != null){
                        callback.onError();
                    }
                });
    }

}
