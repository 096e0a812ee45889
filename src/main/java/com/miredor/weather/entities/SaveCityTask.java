/*
 * Adds a city to the weather repository on a background task, then fetches its weather and reports
 * the outcome to a callback as an integer code. doInBackground takes a name, a code, an id and a
 * location flag, in that order, and rejects a non-location city that is already stored. It then
 * saves a new WeatherData2 and loads its weather through one of two repository paths chosen by the
 * flag. onPostExecute passes the fetched city on code 0 and the code itself otherwise.
 */
package com.miredor.weather.entities;

import android.content.Context;

import com.miredor.weather.utils.ProgressTask;
import com.miredor.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SaveCityTask extends ProgressTask<Object, Void, Integer> {

    private Context context;
    private WeatherData2 savedCity = null;
    private ResultCallback callback;

    public SaveCityTask(Context context, boolean showDialog, ResultCallback callback) {
        super(context);

        this.context = context;
        this.callback = callback;

        setCancelable(true);
        setToastOnError(Boolean.FALSE);
        // Resource id of the message shown in the progress dialog.
        setMessageRes(2131624268);
        setShowDialog(showDialog);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Integer doInBackground(Object... params) {
        try {
            // The params must be String, String, String, Boolean. A wrong type, a null flag or
            // fewer than four entries throws, and the outer catch returns 2.
            String cityName = (String) params[0];
            String cityCode = (String) params[1];
            String cityId = (String) params[2];
            boolean isLocation = (Boolean) params[3];

            // Only a non-location city whose non-empty id is already stored is rejected with 2; a
            // location entry may be added again.
            if (!isLocation && !StringUtils.isEmptyOrNull(cityId) && WeatherRepository.getInstance(context).hasCity(cityId))
                return 2;

            List<String> cityIDs = new ArrayList<>();

            cityIDs.add(cityId);

            WeatherData2 city = new WeatherData2();

            city.setCityName(cityName);
            city.setCityId(cityId);
            city.setUpdateTime(System.currentTimeMillis());
            city.setFlag(isLocation);

            try {
                int result;

                if (isLocation) {
                    // A location city goes through addCity and then refreshLocationCities; any
                    // other city goes through addCityWithLocation and then fetchCities. Both paths
                    // pass the single id in a list.
                    result = WeatherRepository.getInstance(context).addCity(city) ? 0 : 1;
                    if (result == 0)
                        savedCity = WeatherRepository.getInstance(context).refreshLocationCities(cityIDs, System.currentTimeMillis());
                } else {
                    result = WeatherRepository.getInstance(context).addCityWithLocation(city) ? 0 : 1;
                    if (result == 0)
                        savedCity = WeatherRepository.getInstance(context).fetchCities(cityIDs, System.currentTimeMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A repository exception during the add or the fetch gives code 1, which differs
                // from the 2 returned by the outer catch.
                return 1;
            }

            // The add result is not returned directly. Whenever savedCity is null, including after
            // a failed add, the code is 3 for a non-empty id and 1 otherwise.
            if (savedCity != null)
                return 0;
            else if (cityId != null && !cityId.equals(""))
                return 3;
            else
                return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }

    @Override
    protected final void onPostExecute(Integer result) {
        // Every non-zero code goes to onError, and so does a null one. super.onPostExecute runs
        // only after the callback.
        if (result != null && result == 0) {
            if (callback != null)
                callback.onResult(Boolean.TRUE, savedCity);
        } else {
            if (callback != null)
                callback.onError(result);
        }
        super.onPostExecute(result);
    }

    public interface ResultCallback {
        void onResult(Boolean success, WeatherData2 city);

        void onError(Integer code);
    }

}
