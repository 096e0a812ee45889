/*
 * Produces a device identifier paired with a label naming its source. It uses the Android id when
 * available, otherwise a random id kept in private preferences.
 */
package com.miredor.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;
import java.util.concurrent.Executors;

public class DeviceIds {

    static {
        Executors.newFixedThreadPool(1);
    }

    public static String[] getDeviceIdInfo(Context context) {
        String deviceId = "";
        String[] deviceIds = new String[2];
        // No other device id is read, so the Android id is taken
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = AppUtils.getAndroidId(context);
            deviceIds[0] = "androidId";
        }


        // TextUtils.isEmpty counts only null or zero length as empty, so a whitespace or "null"
        // Android id is returned as it is.
        if (TextUtils.isEmpty(deviceId)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("share_imei", Context.MODE_PRIVATE);
            deviceId = sharedPreferences.getString("uuid", "");
            if (TextUtils.isEmpty(deviceId)) {
                // A 32-character hex UUID with the dashes removed. It is saved so later calls
                // return the same value.
                deviceId = UUID.randomUUID().toString().replaceAll("-", "");
                sharedPreferences.edit().putString("uuid", deviceId).apply();
            }
            deviceIds[0] = "uuid";
        }
        deviceIds[1] = deviceId;

        return deviceIds;
    }

}
