package com.miredor.weather.entities;

import java.util.Calendar;

/**
 * The date picker's name for LunarDate: the lunar date of a Gregorian day and the month tables.
 */
public class LunarCalendar extends LunarDate {
    public LunarCalendar(Calendar calendar) {
        super(calendar);
    }
}
