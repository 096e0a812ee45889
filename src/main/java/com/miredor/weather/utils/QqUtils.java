/*
 * Uses the PackageManager to check whether a given package is installed and whether any activity
 * can take an intent.
 */
package com.miredor.weather.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class QqUtils {

    public static boolean isQqInstalled(Context context) {
        try {
            // A NameNotFoundException means the package is absent. Flags 0 asks for no extra
            // package info.
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when some activity can handle the intent. */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
