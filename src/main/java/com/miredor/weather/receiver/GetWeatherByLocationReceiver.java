/*
 * Handles the location-success broadcast: an empty or missing action is filtered out by
 * StringUtils.isEmpty before the string comparison, and a matching action leads to a network
 * availability check on the given context.
 */
package com.miredor.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miredor.weather.utils.NetworkUtils;
import com.miredor.weather.utils.StringUtils;

public class GetWeatherByLocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!StringUtils.isEmpty(action)) {
            if (action.equals("com.miredor.weather.action.location.success")) {
                NetworkUtils.isNetworkAvailable(context);
            }
        }
    }
}
