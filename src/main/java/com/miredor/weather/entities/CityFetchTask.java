/*
 * Loads one city's weather on a background thread and passes the outcome to a listener on the main
 * thread. doInBackground waits half a second, then asks CityWeatherManager to fetch the city
 * either as the location city or as a local city. It keeps the fetched model in loadedCity so that
 * onPostExecute can hand it on. Callers pass an array in which index 2 is the weather code and
 * index 3 is a Boolean location flag.
 */
package com.miredor.weather.entities;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import com.miredor.weather.utils.StringUtils;

public class CityFetchTask extends AsyncTask<Object, Void, Boolean> {

    private Context context;
    private WeatherInfo2 loadedCity;
    private CityFetchTask.CityFetchListener listener;

    public CityFetchTask(Context context, CityFetchTask.CityFetchListener listener) {
        this.context = context;
        this.listener = listener;

    }

    @Override
    protected final Boolean doInBackground(Object... params) {

        try {
            // The half-second pause runs before any work. An interrupt only prints the trace, and
            // the task carries on.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (context == null) {
            return false;
        }

        try {
            String key = (String) params[0];
            String weatherCode = (String) params[2];
            // isLocation is unboxed below, so a null at index 3 throws and ends in the outer
            // catch, which returns false.
            Boolean isLocation = (Boolean) params[3];
            boolean success = false;
            List<String> cityCodes = new ArrayList<String>();
            // A null or empty code skips the fetch, so loadedCity stays null and the task reports
            // false.
            if (!StringUtils.isEmpty(weatherCode)) {
                cityCodes.add(weatherCode);
                try {
                    if (isLocation) {
                        // The manager gets a one-element code list and a timestamp taken at the
                        // moment of the call.
                        loadedCity = CityWeatherManager.fetchAndAddLocation(context, cityCodes, System.currentTimeMillis());
                    } else {
                        loadedCity = CityWeatherManager.fetchAndAddLocal(context, cityCodes, System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    // A failed fetch is only printed; loadedCity keeps its earlier value, which is
                    // null on a fresh task.
                    e.printStackTrace();
                }
            }
            success = loadedCity != null;
            return success;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    protected final void onPostExecute(Boolean result) {

        // A false result is still delivered through onSuccess, with a null model when nothing was
        // loaded.
        if (result != null) {
            if (listener != null) {
                listener.onSuccess(result, loadedCity);
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
        super.onPostExecute(result);
    }

    /**
     * Users write onResult and onError or onFailed; the task's onSuccess and onFailure hand on to
     * them.
     */
    public interface CityFetchListener {
        /**
         * onSuccess leads to onResult, whose default does nothing. A failure runs onFailure, then
         * onError, then onFailed, so overriding onError skips onFailed unless the override calls
         * it.
         */
        default void onSuccess(Boolean result, WeatherInfo2 model) { onResult(result, model); }
        default void onResult(Boolean result, WeatherInfo2 model) { }

        default void onFailure() { onError(); }
        default void onError() { onFailed(); }
        default void onFailed() { }
    }

}
