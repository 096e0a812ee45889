package com.miredor.weather.widget;

import android.content.Context;
import android.content.Intent;

import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.StringUtils;

public class WidgetUtils {

    /** What a tap on a widget's clock opens: the clock app's launch intent, or null without one. */
    public static Intent getClickIntent(Context context) {
        String clockPackage = AppUtils.getClockPackageName(context);
        if (StringUtils.isEmpty(clockPackage)) {
            return null;
        }
        return context.getPackageManager().getLaunchIntentForPackage(clockPackage);
    }
}
