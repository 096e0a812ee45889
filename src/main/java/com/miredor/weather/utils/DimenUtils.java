package com.miredor.weather.utils;

import android.content.Context;

/**
 * dp and sp to pixels with the context's display metrics, rounded to the nearest pixel.
 */
public class DimenUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
