package com.miredor.weather.calendar.huangli;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * Lunar to Gregorian dates. The month is 1 to 12; the date picker passes a leap month as its
 * number plus 12.
 */
public class LunarConverter {
    /** {year, month 1 to 12, day} of the Gregorian date. */
    public static int[] lunarToSolar(int year, int month, int day) {
        Solar solar = Lunar.fromYmd(year, month > 12 ? 12 - month : month, day).getSolar();
        return new int[]{solar.getYear(), solar.getMonth(), solar.getDay()};
    }
}
