package com.miredor.weather.entities;

import java.text.SimpleDateFormat;

/** The date format of the forecast days ("yyyy-MM-dd"). */
public class DateFormats {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
}
