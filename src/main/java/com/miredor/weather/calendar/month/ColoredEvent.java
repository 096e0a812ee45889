package com.miredor.weather.calendar.month;

/**
 * A user event drawn in its own colour (a "#rrggbb" string, or empty for the default).
 */
public interface ColoredEvent extends EventItem {
    String getColor();
}
