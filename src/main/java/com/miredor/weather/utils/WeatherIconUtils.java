/*
 * Turns weather alerts, AQI values, precipitation proximity and wind speed into drawable, colour
 * and string ids or labels through static lookups. Alert methods test getLevel() or getName() by
 * substring in a fixed order and return the first match, so the order of the checks decides
 * results for overlapping names. Numeric methods test bands from low to high, so every int falls
 * into exactly one branch. A null alert or a null level or name throws a NullPointerException.
 */
package com.miredor.weather.utils;

import android.content.Context;

import com.miredor.weather.entities.WeatherInfo2;

import java.text.SimpleDateFormat;

// Maps weather alerts, AQI values and wind speeds to resource ids and labels
public class WeatherIconUtils {

    // Drawable id of the warning icon for the alert level colour
    public static int getWarningIconRes(WeatherInfo2.WeatherAlert alert) {
        // The checks run yellow, blue, red. Any other level, orange included, gets the last id. A
        // level containing two colour characters takes the first one tested.
        return alert.getLevel().contains("黄")
                ? 2131165276
                : alert.getLevel().contains("蓝")
                ? 2131165273
                : alert.getLevel().contains("红")
                ? 2131165275
                : 2131165274;
    }

    public static String getWarningColor(WeatherInfo2.WeatherAlert alert) {
        // Unlike the icon, orange has its own colour here. Unknown levels reuse the blue value
        // "#3366ff".
        return alert.getLevel().contains("黄")
                ? "#fada28"
                : alert.getLevel().contains("蓝")
                ? "#3366ff"
                : alert.getLevel().contains("红")
                ? "#e60512"
                : alert.getLevel().contains("橙") ? "#ff9900" : "#3366ff";
    }

    // Drawable id of the icon for the alert type
    public static int getWeatherIconRes(WeatherInfo2.WeatherAlert alert) {
        // Order matters. "寒潮" or exactly "持续低温" is tested before the general "低温", so "持续低温" gets
        // 2131165282 rather than 2131165301. "大风" excludes "雷雨大风" so that name reaches its own
        // later branch and gets 2131165312. Unmatched names get 2131165314.
        return alert.getName().contains("台风")
                ? 2131165309
                : alert.getName().contains("暴雨")
                ? 2131165303
                : alert.getName().contains("寒潮") || alert.getName().equals("持续低温")
                ? 2131165282
                : alert.getName().contains("大风") && !alert.getName().contains("雷雨大风")
                ? 2131165317
                : alert.getName().contains("沙尘")
                ? 2131165308
                : alert.getName().contains("高温")
                ? 2131165297
                : alert.getName().contains("低温")
                ? 2131165301
                : alert.getName().contains("干旱")
                ? 2131165277
                : alert.getName().contains("雷电")
                ? 2131165311
                : alert.getName().contains("冰雹")
                ? 2131165292
                : alert.getName().contains("霜冻")
                ? 2131165289
                : alert.getName().contains("大雾")
                ? 2131165287
                : alert.getName().contains("霾")
                ? 2131165294
                : alert.getName().contains("道路结冰")
                ? 2131165299
                : alert.getName().contains("雷雨大风")
                ? 2131165312
                : alert.getName().contains("森林火险")
                ? 2131165286
                : alert.getName().contains("暴雪") ? 2131165280 : 2131165314;
    }

    // Drawable id of the background for the alert type
    public static int getWeatherBackgroundRes(WeatherInfo2.WeatherAlert alert) {
        // Follows the icon order but has no separate "低温" branch. A name like "低温" that is not
        // exactly "持续低温" falls to the default 2131165283, which is the same id used for "干旱".
        return alert.getName().contains("台风")
                ? 2131165313
                : alert.getName().contains("暴雨")
                ? 2131165304
                : alert.getName().equals("持续低温") || alert.getName().contains("寒潮")
                ? 2131165315
                : alert.getName().contains("大风") && !alert.getName().contains("雷雨大风")
                ? 2131165290
                : alert.getName().contains("沙尘")
                ? 2131165307
                : alert.getName().contains("高温")
                ? 2131165296
                : alert.getName().contains("干旱")
                ? 2131165283
                : alert.getName().contains("雷电")
                ? 2131165300
                : alert.getName().contains("雷雨大风")
                ? 2131165310
                : alert.getName().contains("冰雹")
                ? 2131165291
                : alert.getName().contains("霜冻")
                ? 2131165288
                : alert.getName().contains("大雾")
                ? 2131165295
                : alert.getName().contains("霾")
                ? 2131165293
                : alert.getName().contains("道路结冰")
                ? 2131165306
                : alert.getName().contains("森林火险")
                ? 2131165285
                : alert.getName().contains("暴雪") ? 2131165279 : 2131165283;
    }

    // Drawable id of the badge for the alert level colour
    public static int getWarningBadgeRes(WeatherInfo2.WeatherAlert alert) {
        // Same order as getWarningIconRes. Orange and unknown levels share the last id.
        return alert.getLevel().contains("黄")
                ? 2131165318
                : alert.getLevel().contains("蓝")
                ? 2131165281
                : alert.getLevel().contains("红")
                ? 2131165305
                : 2131165302;
    }

    // Label of an alert level 1 to 4 (blue, yellow, orange, red)
    public static String getAlertName(Context context, int level) {
        // Level 3 gives charAt(2), so the label is "橙" + "色预警" = "橙色预警". A level of 0, 5 or a
        // negative number yields "预警". The context is not read.
        return level >= 1 && level <= 4 ? "蓝黄橙红".charAt(level - 1) + "色预警" : "预警";
    }

    // Badge of an alert level, the same drawables as getWarningBadgeRes
    public static int getAlertBackground(int level) {
        // Level 3 and any value other than 1, 2 or 4 return 2131165302, the same id
        // getWarningBadgeRes gives orange or unknown levels.
        return level == 1 ? 2131165281 : level == 2 ? 2131165318 : level == 4 ? 2131165305 : 2131165302;
    }

    public static String getAqiDescription(Context context, int aqi) {
        // The bands are up to 50, 51 to 100, 101 to 150, 151 to 200, 201 to 300, 301 to 500, and
        // above 500. For example, aqi 120 picks 2131624170. Zero and negative values fall into the
        // first band.
        return aqi <= 50
                ? context.getResources().getString(2131624039)
                : 50 < aqi && aqi <= 100
                ? context.getResources().getString(2131624064)
                : 100 < aqi && aqi <= 150
                ? context.getResources().getString(2131624170)
                : 150 < aqi && aqi <= 200
                ? context.getResources().getString(2131624100)
                : 200 < aqi && aqi <= 300
                ? context.getResources().getString(2131624066)
                : 300 < aqi && aqi <= 500
                ? context.getResources().getString(2131624162)
                : aqi > 500
                ? context.getResources().getString(2131624001)
                : context.getResources().getString(2131624199);
    }

    public static int getMax(int[] hourMax) {
        // A null or empty array yields 0, which cannot be told apart from a real maximum of 0.
        if (hourMax == null || hourMax.length == 0) return 0;
        int max = hourMax[0];
        for (int i : hourMax) {
            if (max < i) max = i;
        }
        return max;
    }

    public static int getMin(int[] hourMin) {
        // A null or empty array yields 0, which cannot be told apart from a real minimum of 0.
        if (hourMin == null || hourMin.length == 0) return 0;
        int min = hourMin[0];
        for (int i : hourMin) {
            if (min > i) min = i;
        }
        return min;
    }

    // Converts a wind speed to its Beaufort level
    public static String getBeaufortScale(float windSpeed) {
        int i = 0;
        // Going through String.valueOf keeps the decimal as printed. For example, 5.4f becomes
        // exactly 5.4 and gives level 3, whereas a direct cast gives 5.400000095… and level 4.
        double a = Double.parseDouble(String.valueOf(windSpeed));
        // Each upper bound is inclusive. For example, 8.0 exceeds 7.9 but not 10.7, so it returns
        // "5". NaN fails every comparison and stays at "0".
        if (a < 0.2) i = 0;
        else if (a <= 1.5) i = 1;
        else if (a <= 3.3) i = 2;
        else if (a <= 5.4) i = 3;
        else if (a <= 7.9) i = 4;
        else if (a <= 10.7) i = 5;
        else if (a <= 13.8) i = 6;
        else if (a <= 17.1) i = 7;
        else if (a <= 20.7) i = 8;
        else if (a <= 24.4) i = 9;
        else if (a <= 28.4) i = 10;
        else if (a <= 32.6) i = 11;
        else if (a > 32.6) i = 12;
        return String.valueOf(i);
    }

    // Color id for the AQI value
    public static int getAqiColorRes(int value) {
        // Uses the same bands as the AQI description up to 300. Every value above 300 shares the
        // last id.
        return value <= 50
                ? 2131034160
                : 50 < value && value <= 100
                ? 2131034161
                : 100 < value && value <= 150
                ? 2131034162
                : 150 < value && value <= 200
                ? 2131034163 : 200 < value && value <= 300 ? 2131034164 : 2131034165;
    }

    public static int getAqiIconRes(int aqi) {
        // Uses the same six bands as getAqiColorRes.
        return aqi <= 50
                ? 2131165755
                : 50 < aqi && aqi <= 100
                ? 2131165778
                : 100 < aqi && aqi <= 150
                ? 2131165766
                : 150 < aqi && aqi <= 200
                ? 2131165769
                : 200 < aqi && aqi <= 300 ? 2131165771 : 2131165770;
    }

    public static int getPrecipIconRes(int proximity) {

        // A proximity of 1000 is grouped with values up to 50. Other values above 150 get the last
        // id. For example, 120 returns 2131165759.
        if (proximity == 1000 || proximity <= 50) {
            return 2131165758;
        } else if (50 < proximity && proximity <= 100) {
            return 2131165760;
        } else if (100 < proximity && proximity <= 150) {
            return 2131165759;
        } else {
            return 2131165761;
        }
    }

    public static int getPrecipBgRes(int proximity) {

        // Uses the same bands as getPrecipIconRes, including the special case for 1000.
        if (proximity == 1000 || proximity <= 50) {
            return 2131165762;
        } else if (50 < proximity && proximity <= 100) {
            return 2131165763;
        } else if (100 < proximity && proximity <= 150) {
            return 2131165764;
        } else {
            return 2131165765;
        }
    }

    public static int getAqiBgRes(int aqi) {
        // Uses the same six AQI bands. Values above 300 share 2131165776.
        return aqi <= 50
                ? 2131165757
                : 50 < aqi && aqi <= 100
                ? 2131165780
                : 100 < aqi && aqi <= 150
                ? 2131165768
                : 150 < aqi && aqi <= 200
                ? 2131165775
                : 200 < aqi && aqi <= 300 ? 2131165777 : 2131165776;
    }

    public static int getAqiTextColorRes(int aqi) {
        // Uses the same six AQI bands, returning one drawable id per band.
        return aqi <= 50
                ? 2131165337
                : 50 < aqi && aqi <= 100
                ? 2131165338
                : 100 < aqi && aqi <= 150
                ? 2131165339
                : 150 < aqi && aqi <= 200
                ? 2131165340 : 200 < aqi && aqi <= 300 ? 2131165341 : 2131165342;
    }

    private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

}
