package com.miredor.weather.utils;

import android.content.Context;

/**
 * Screen width and sp to pixels with the context's display metrics.
 */
public class DensityUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
