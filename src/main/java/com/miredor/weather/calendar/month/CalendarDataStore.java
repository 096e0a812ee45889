package com.miredor.weather.calendar.month;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The calendar grid's display style, kept in the "calendar_style" preferences: grid style draws
 * cell lines and event titles in the month view, and the week view then uses its compact rows.
 */
public class CalendarDataStore {
    private final SharedPreferences prefs;

    public CalendarDataStore(Context context) {
        prefs = context.getSharedPreferences("calendar_style", Context.MODE_PRIVATE);
    }

    public boolean isGridStyle() {
        return prefs.getBoolean("grid_style", false);
    }

    public boolean isCompactMode() {
        return isGridStyle();
    }
}
