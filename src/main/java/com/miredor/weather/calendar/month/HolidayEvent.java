package com.miredor.weather.calendar.month;

/**
 * A holiday entry; statutory holidays are drawn in their own colour.
 */
public interface HolidayEvent extends EventItem {
    boolean isStatutory();
}
