/*
 * Adds a city to the saved list and fetches its weather, behind the loading view managed by
 * AsyncViewTask, then reports through a listener. runInBackground returns a status number: 0 when
 * weather was loaded, 2 when a non-location city is already saved or reading the parameters
 * throws, 3 when a non-empty code produced no weather, and 1 otherwise, including an exception
 * while adding or fetching. onResult sends 0 to onLoaded with the city and passes every other
 * value to onError.
 */
package com.miredor.weather.entities;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.miredor.weather.R;
import com.miredor.weather.utils.AsyncViewTask;
import com.miredor.weather.utils.StringUtils;

public class CityLoadTask extends AsyncViewTask<Object, Void, Integer> {

    private Context context;

    private LoadResultListener listener;
    private WeatherInfo2 loadedCity = null;

    /**
     * Only isTop varies between instances, and it goes to setCancelable; the other settings are
     * the same for every task.
     */
    public CityLoadTask(Context context, boolean isTop, LoadResultListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        setDismissOnPause(true);
        setConfirm(Boolean.valueOf(false));
        setLoadingResId(R.string.results_searching_plain);
        setCancelable(isTop);
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final Integer runInBackground(Object... params) {

        try {
            String key = (String) params[0];
            String keyCN = (String) params[1];
            String weatherCode = (String) params[2];
            // booleanValue throws on a null flag, and the outer catch then returns 2.
            boolean isLocation = ((Boolean) params[3]).booleanValue();
            boolean exists = false;
            // Only non-location cities are checked for duplicates; a location city is stored again
            // without this check.
            if (!isLocation
                    && !StringUtils.isEmpty(weatherCode)
                    && CityWeatherManager.containsCity(context, weatherCode)
                    ) {
                exists = true;
            }
            if (exists) {
                return Integer.valueOf(2);
            }
            List<String> cityIds = new ArrayList<String>();
            // The code is added even when it is empty; only the duplicate check above tests for
            // emptiness.
            cityIds.add(weatherCode);
            WeatherInfo2 city = new WeatherInfo2();
            city.setCityName(key);
            city.setCityId(weatherCode);
            city.setCurrentDateTime(System.currentTimeMillis());
            // Only a location city is marked pending when its placeholder is stored.
            city.setPending(isLocation);
            try {
                if (isLocation) {
                    // The fetch runs only when storing the placeholder succeeds. If storing
                    // returns false, loadedCity stays null and the checks below choose between 3
                    // and 1.
                    if (CityWeatherManager.addLocationCity(context, city)) {
                        loadedCity = CityWeatherManager.fetchAndAddLocation(context, cityIds, System.currentTimeMillis());
                    }
                } else {
                    if (CityWeatherManager.addLocalCity(context, city)) {
                        loadedCity = CityWeatherManager.fetchAndAddLocal(context, cityIds, System.currentTimeMillis());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return Integer.valueOf(1);
            }
            if (loadedCity != null) {
                return Integer.valueOf(0);
            } else {
                // Example: a code of "abc" with no weather gives 3, while an empty or null code
                // gives 1.
                if (weatherCode != null && !weatherCode.equals("")) {
                    return Integer.valueOf(3);
                }

                return Integer.valueOf(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Integer.valueOf(2);
        }
    }

    @Override
    protected final void onResult(Integer errorCode) {

        // A null value, or any value other than 0, goes to onError unchanged.
        if (errorCode != null && errorCode.intValue() == 0 && listener != null) {
            listener.onLoaded(true, loadedCity);
        } else {
            if (listener != null) {
                listener.onError(errorCode);
            }
        }
        super.onResult(errorCode);
    }


    public interface LoadResultListener {

        /**
         * onLoaded has no default, so every listener must implement it; it receives true and the
         * loaded city.
         */
        void onLoaded(Boolean success, WeatherInfo2 model);

        // CityManagerActivity writes the failure as onFailed.
        default void onError(Integer errorCode) { onFailed(errorCode); }

        default void onFailed(Integer errorCode) { }
    }

}
