/*
 * Refreshes one city's weather in the background and tells both the rest of the app and a
 * listener. doInBackground waits two seconds, then fetches the city through CityWeatherManager as
 * either the location city or a local one. On success it sends an app-local broadcast carrying the
 * city id. onPostExecute then passes the Boolean and the loaded city to the listener, whose
 * default methods forward from one name to the next.
 */
package com.miredor.weather.entities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import com.miredor.weather.utils.StringUtils;

public class WeatherRefreshTask extends AsyncTask<Object, Void, Boolean> {

    private WeatherRefreshListener listener;
    private WeatherInfo2 loadedCity;
    private Context context;

    public WeatherRefreshTask(Context context, WeatherRefreshListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected final Boolean doInBackground(Object... params) {

        // A null context returns false before the two-second wait begins.
        if (context == null) {
            return false;
        }
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            String weatherCode = (String) params[0];
            // params[0] is the weather code and params[1] is the Boolean location flag. A null
            // flag throws on unboxing below, and the outer catch returns false.
            Boolean isLocation = (Boolean) params[1];
            boolean success = false;
            List<String> cityCodes = new ArrayList<String>();
            if (!StringUtils.isEmpty(weatherCode)) {
                cityCodes.add(weatherCode);
                try {
                    if (isLocation) {
                        loadedCity = CityWeatherManager.fetchAndAddLocation(context, cityCodes, System.currentTimeMillis());
                    } else {
                        loadedCity = CityWeatherManager.fetchAndAddLocal(context, cityCodes, System.currentTimeMillis());
                    }
                    if (loadedCity != null) {
                        // setPackage limits the broadcast to receivers in this app; the "cityid"
                        // extra carries the refreshed city's id.
                        Intent intent = new Intent("com.miredor.weather.action.weather.update");
                        intent.putExtra("cityid", loadedCity.getCityId());
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    // An exception from the broadcast is caught here as well, but loadedCity is
                    // already set by then, so the task still reports true.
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
     * Its users implement one result method and one failure method, each under its own name; every
     * name hands on to the next, so the task's onSuccess and onFailure reach whichever is written.
     */
    public interface WeatherRefreshListener {
        /**
         * Example: a listener that overrides only onComplete receives results there, and
         * onRefreshResult and onFinished are not reached unless its override calls them.
         */
        default void onSuccess(Boolean result, WeatherInfo2 model) { onResult(result, model); }
        default void onResult(Boolean result, WeatherInfo2 model) { onComplete(result, model); }
        default void onComplete(Boolean result, WeatherInfo2 model) { onRefreshResult(result, model); }
        default void onRefreshResult(Boolean result, WeatherInfo2 model) { onFinished(result, model); }
        default void onFinished(Boolean result, WeatherInfo2 model) { }

        /**
         * Failures follow the same pattern: the chain ends at onFailed, whose default does
         * nothing.
         */
        default void onFailure() { onError(); }
        default void onError() { onRefreshFailed(); }
        default void onRefreshFailed() { onFailed(); }
        default void onFailed() { }
    }

    /**
     * Adds no methods, so any RefreshListener can be passed wherever a WeatherRefreshListener is
     * expected.
     */
    public interface RefreshListener extends WeatherRefreshListener {
    }

}
