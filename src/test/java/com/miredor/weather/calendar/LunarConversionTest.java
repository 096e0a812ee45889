/*
 * Checks the lunar calendar code against known 2025 dates. LunarDate turns a Gregorian day into a
 * lunar year, month and day, LunarCalendar gives ganzhi year names and solar terms,
 * FestivalCalendar names festivals, and LunarConverter turns a lunar date back into a Gregorian
 * one. LunarDate's getMonth is 0-based (正月 is 0), while getMonthDays, getLeapMonth and
 * lunarToSolar take or return 1-based months. The tests therefore shift by one when passing a
 * value between them.
 */
package com.miredor.weather.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miredor.weather.calendar.huangli.LunarCalendar;
import com.miredor.weather.calendar.huangli.LunarConverter;
import com.miredor.weather.entities.DayInfo;
import com.miredor.weather.entities.LunarDate;

import festival.FestivalCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class LunarConversionTest {
    private final FestivalCalendar festivals = new FestivalCalendar();

    @Test
    public void springFestivalIsFirstDayOfFirstMonthOfTheNewGanzhiYear() {
        // GregorianCalendar months are 0-based, so Calendar.JANUARY with 29 is 2025-01-29, the
        // lunar new year's day.
        LunarDate springFestival = new LunarDate(new GregorianCalendar(2025, Calendar.JANUARY, 29));
        assertEquals(2025, springFestival.getYear());
        assertEquals(0, springFestival.getMonth());
        assertEquals(1, springFestival.getDay());
        assertFalse(springFestival.isLeap());
        assertEquals("正月初一", springFestival.getLunarText());
        assertEquals("乙巳年正月初一", springFestival.toFullString());
        // getGanZhiYear takes a 1-based Gregorian month, and the year name changes between January
        // 28 and 29, on the lunar new year's day.
        assertEquals("乙巳", LunarCalendar.getGanZhiYear(2025, 1, 29));
        assertEquals("甲辰", LunarCalendar.getGanZhiYear(2025, 1, 28));
        // The third argument is the length of the lunar month. Here it is 30, and for the eve
        // below it is 29, so that day 29 of 腊月 counts as the month's last day.
        assertEquals("春节", festivals.getLunarFestival(springFestival.getMonth(), springFestival.getDay(), 30));

        // The eve is the last day of 腊月, which has 29 days in 2024.
        LunarDate eve = new LunarDate(new GregorianCalendar(2025, Calendar.JANUARY, 28));
        assertEquals(11, eve.getMonth());
        // getMonthDays takes a 1-based month, hence getMonth() + 1 for 腊月 (index 11). The year is
        // the eve's lunar year, 2024.
        assertEquals(29, LunarDate.getMonthDays(eve.getYear(), eve.getMonth() + 1));
        assertEquals("除夕", festivals.getLunarFestival(eve.getMonth(), eve.getDay(), 29));
    }

    @Test
    public void solarTermsFallOnTheirDays() {
        // getSolarTermDay returns only the day of the month for a 0-based term index. Index 6 on
        // the 4th matches 清明 on April 4 below.
        assertEquals(5, LunarCalendar.getSolarTermDay(2025, 0));
        assertEquals(4, LunarCalendar.getSolarTermDay(2025, 6));
        assertEquals(21, LunarCalendar.getSolarTermDay(2025, 23));
        // getSolarTermName takes a 1-based month (4 for April) and returns an empty string on a
        // day without a term.
        assertEquals("清明", LunarCalendar.getSolarTermName(2025, 4, 4));
        assertEquals("", LunarCalendar.getSolarTermName(2025, 4, 5));
        // getSolarTerms and getSpecialTerms look up names by day of the month within the given
        // month.
        assertEquals("谷雨", LunarCalendar.getSolarTerms(2025, 4).get(20));
        assertEquals("初伏", LunarCalendar.getSpecialTerms(2025, 7).get(20));
    }

    @Test
    public void festivalsAreFoundOnTheirDates() {
        assertEquals("母亲节", festivals.getSolarFestival(2025, Calendar.MAY, 11, Calendar.SUNDAY));
        assertEquals("", festivals.getSolarFestival(2025, Calendar.MAY, 12, Calendar.MONDAY));
        assertTrue(new DayInfo(new GregorianCalendar(2025, Calendar.OCTOBER, 6)).getDescription().contains("中秋节"));
        assertEquals("", new DayInfo(new GregorianCalendar(2025, Calendar.OCTOBER, 7)).getDescription());
    }

    @Test
    public void leapMonthsConvertBothWays() {
        // getLeapMonth gives the leap month as the 1-based number 6. A date in that month reports
        // getMonth 5 with isLeap set.
        assertEquals(6, LunarDate.getLeapMonth(2025));
        LunarDate leap = new LunarDate(new GregorianCalendar(2025, Calendar.JULY, 25));
        assertTrue(leap.isLeap());
        assertEquals(5, leap.getMonth());
        assertEquals(1, leap.getDay());
        assertEquals(29, LunarDate.getLeapMonthDays(2025));
        // The date picker passes a leap month as its number plus 12.
        assertArrayEquals(new int[]{2025, 7, 25}, LunarConverter.lunarToSolar(2025, 18, 1));
        // Without the +12 the same numbers mean the ordinary sixth month, which starts one month
        // earlier, on June 25.
        assertArrayEquals(new int[]{2025, 6, 25}, LunarConverter.lunarToSolar(2025, 6, 1));
    }
}
