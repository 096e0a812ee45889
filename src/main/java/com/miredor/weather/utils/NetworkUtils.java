/*
 * Reports whether an active network exists and is available; a missing connectivity service or no
 * active network gives false.
 */
package com.miredor.weather.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
        if (manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo != null) {
                return networkinfo.isAvailable();
            }
        }
        return false;
    }
}
