package com.miredor.weather.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Feedback helpers of the main screen. check is where the main screen looks for answers to the
 * user's feedback; this code names no feedback service to ask, so it only logs the check.
 */
public class FeedbackUtils {

    public static void check(Context context) {
        android.util.Log.i("FeedbackUtils", "feedback check: no feedback service named");
    }

    public static List<PackageInfo> getInstalledPackages(Context context, int flags) {
        return PackageUtils.getInstalledPackages(context, flags);
    }
}
