/*
 * Keeps the home screen's city order in a private SharedPreferences file named "order", which maps
 * each city id to a long rank. Ranks are written with saveOrder or saveOrderTime. nextOrder reads
 * every rank and returns one more than the largest, and sortByOrder sorts a city list by these
 * ranks. Writes use apply, so they reach disk later, but reads through the same preferences see
 * them immediately.
 */
package com.miredor.weather.entities;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CityOrderStore {
    /***
     * 获取首页城市顺序
     * @param context
     * @return
     */
    private static Map<String, ?> getOrderMap(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("order", Context.MODE_PRIVATE);
        Map<String, ?> all = sharedPreferences.getAll();
        return all;
    }

    /**
     * 增加城市顺序
     *
     * @param context
     * @param key     城市代码
     * @param time    顺序 添加时间
     */
    public static void saveOrder(Context context, String key, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("order", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(key, time).apply();
    }


    public static void saveOrderTime(Context context, String key, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("order", Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(key, time).apply();
    }

    /***
     * 删除城市顺序
     * @param context
     * @param key
     */
    public static void removeOrder(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("order", Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(key).apply();
    }

    /***
     * 清除首页城市排序
     * @param context
     */
    public static void clearOrders(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("order", Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }

    public static long nextOrder(Context context) {
        // Starting at -1 makes an empty file return 0. With ranks 0, 3 and 5 stored, the result is
        // 6.
        long maxOrder = -1;
        Map<String, ?> orderMap = getOrderMap(context);
        Set<? extends Map.Entry<String, ?>> entries = orderMap.entrySet();
        for (Map.Entry entry : entries) {

            // Every stored value is cast to Long, so the file must hold only longs; any other type
            // throws ClassCastException here.
            Long order = (Long) entry.getValue();
            if (order > maxOrder) {
                maxOrder = order;
            }
        }
        return maxOrder + 1;
    }

    /***
     * 对列表重新按照orderMap 中的顺序排序
     * @param context
     * @param models
     */
    public static void sortByOrder(Context context, List<WeatherInfo2> models) {

        final Map<String, ?> orderMap = getOrderMap(context);
        if (orderMap != null) {
            // Collections.sort is stable, so cities that compare equal keep their current relative
            // order.
            Collections.sort(models, new Comparator<WeatherInfo2>() {
                @Override
                public int compare(WeatherInfo2 lhs, WeatherInfo2 rhs) {
                    long c1 = 0, c2 = 0;

                    // If either city lacks an id, both sides count as 0 and compare equal; a city
                    // with no stored order sorts after those that have one.
                    if (lhs != null && rhs != null
                            && lhs.getCityId() != null
                            && rhs.getCityId() != null) {
                        c1 = orderMap.containsKey(lhs.getCityId()) ? (long) orderMap.get(lhs.getCityId()) : Long.MAX_VALUE;
                        c2 = orderMap.containsKey(rhs.getCityId()) ? (long) orderMap.get(rhs.getCityId()) : Long.MAX_VALUE;
                    }
                    // Example: ranks 2 and 7 give a difference of -5, so the city ranked 2 sorts
                    // first.
                    long result = c1 - c2;
                    if (result < 0) {
                        return -1;
                    }
                    if (result > 0) {
                        return 1;
                    }
                    // Only the sign of the difference matters, so the comparator returns nothing
                    // but -1, 0 or 1.
                    if (result == 0) {
                        return 0;
                    }
                    return 0;
                }
            });
        }
    }

}
