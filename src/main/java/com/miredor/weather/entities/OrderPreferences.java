/*
 * Keeps a sort position per city as a long in the private "order" SharedPreferences file, keyed by
 * city id, and sorts WeatherData2 lists by it. saveOrder and updateOrder write the same way, and
 * nextOrder gives one past the largest stored value so a new city lands at the end. Writes use
 * apply, which updates the in-memory values at once and saves to disk in the background, so a
 * following nextOrder or sortByOrder already sees them.
 */
package com.miredor.weather.entities;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class OrderPreferences {

    private static Map<String, ?> getOrderMap(Context context) {
        SharedPreferences sp = context.getSharedPreferences("order", Context.MODE_PRIVATE);
        Map<String, ?> kv = sp.getAll();
        return kv;
    }

    public static void saveOrder(Context context, String cityId, long order) {
        SharedPreferences sp = context.getSharedPreferences("order", Context.MODE_PRIVATE);
        sp.edit().putLong(cityId, order).apply();
    }

    public static void updateOrder(Context context, String cityId, long order) {
        SharedPreferences sp = context.getSharedPreferences("order", Context.MODE_PRIVATE);
        sp.edit().putLong(cityId, order).apply();
    }

    public static long nextOrder(Context context) {
        long newOrder = -1;
        Map<String, ?> orders = getOrderMap(context);
        long order = -1;
        for (Map.Entry<String, ?> entry : orders.entrySet()) {
            // Every value in the file must be a Long written by putLong; any other type makes this
            // cast throw ClassCastException.
            order = (long) entry.getValue();
            if (order > newOrder)
                newOrder = order;
        }
        // Stored orders 0, 3 and 1 give 4; with nothing stored the start value -1 becomes 0.
        newOrder++;
        return newOrder;
    }

    public static void removeOrder(Context context, String cityId) {
        SharedPreferences sp = context.getSharedPreferences("order", Context.MODE_PRIVATE);
        sp.edit().remove(cityId).apply();
    }

    public static void clearOrders(Context context) {
        SharedPreferences sp = context.getSharedPreferences("order", Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }

    /**
     * Records that are null or have no city id compare equal to everything; records with no stored
     * order sort after those that have one.
     * Collections.sort is stable, so such pairs keep their relative order.
     */
    public static void sortByOrder(Context context, List<WeatherData2> records) {

        Map<String, ?> orders = getOrderMap(context);
        if (orders==null)
            return;
        // The caller's list is reordered in place.
        Collections.sort(records, new Comparator<WeatherData2>() {
            @Override
            public int compare(WeatherData2 lhs, WeatherData2 rhs) {

                if (lhs == null || rhs == null) {
                    return 0;
                }
                if (lhs.getCityId() == null || rhs.getCityId() == null) {
                    return 0;
                }
                boolean hasL = orders.containsKey(lhs.getCityId());
                boolean hasR = orders.containsKey(rhs.getCityId());
                if (!hasL || !hasR) {
                    // If only the left record has an order it sorts first (-1), if only the right
                    // has one the result is 1, and if neither has one they compare equal.
                    return hasL == hasR ? 0 : (hasL ? -1 : 1);
                }
                long a = (long) orders.get(lhs.getCityId());
                long b = (long) orders.get(rhs.getCityId());
                // Only the sign of the difference is used: orders 5 and 2 give 3, so lhs sorts
                // after rhs.
                a = a - b;
                if (a < 0) {
                    return -1;
                }
                if (a > 0) {
                    return 1;
                }
                return 0;
            }
        });
    }
}
