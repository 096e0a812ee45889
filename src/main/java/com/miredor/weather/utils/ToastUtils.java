package com.miredor.weather.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Shows the string resource resId; duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1).
     */
    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
