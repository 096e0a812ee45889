/*
 * Builds every display string for one Gregorian day in the constructor and keeps them fixed, so
 * the getters only return stored values. The lunar date parts come from LunarDate, the ganzhi and
 * 宜/忌 lists from the cn.6tail Lunar of the same year, month and day, the festivals from DayInfo
 * and the holiday tag from AlmanacFormatter. Only the application context and the day's
 * millisecond time are kept beyond that, for getDetailIntent to open HuangLiDetail later.
 */
package almanac;

import android.content.Context;
import android.content.Intent;

import app.horoscope.AlmanacFormatter;

import cards.CalendarEvent;

import com.miredor.weather.calendar.huangli.HuangLiDetail;
import com.miredor.weather.entities.DayInfo;
import com.miredor.weather.entities.LunarDate;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.List;

/**
 * The almanac (黄历) of one day: lunar date, ganzhi, what the day suits and avoids, festivals and
 * the holiday arrangement.
 */
public class AlmanacInfo extends CalendarEvent {
    /** The type of the selected day's (week) section of the calendar tab. */
    public static final int TYPE = 1;

    private final String lunarDate;
    private final String lunarMonth;
    private final String lunarDay;
    private final String ganzhi;
    private final String yi;
    private final String ji;
    private final String festival;
    private final String tag;
    private final String day;
    private final String week;
    private final Context context;
    private final long time;

    public AlmanacInfo(Context context, Calendar calendar) {
        super(TYPE);
        // Calendar.MONTH counts from 0 and Solar.fromYmd from 1, hence the +1: March is 2 in
        // Calendar and is passed as 3. Only year, month and day are read, so the time of day does
        // not change the almanac.
        Lunar lunar = Solar.fromYmd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)).getLunar();
        LunarDate date = new LunarDate(calendar);
        lunarDate = date.toDisplayString();
        // A leap month gets 闰 in front of LunarDate's own text.
        lunarMonth = (date.isLeap() ? "闰" : "") + date.toString();
        lunarDay = LunarDate.getDayName(date.getDay());
        // Shape "<year>年 <month>月 <day>日", with one space between the three parts.
        ganzhi = lunar.getYearInGanZhi() + "年 " + lunar.getMonthInGanZhi() + "月 " + lunar.getDayInGanZhi() + "日";
        yi = join(lunar.getDayYi());
        ji = join(lunar.getDayJi());
        festival = new DayInfo(calendar).getDescription();
        // This is "" unless AlmanacFormatter already holds a record for this date; format also
        // hands it the context it needs to load stored years.
        tag = new AlmanacFormatter().format(context, calendar);
        day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        week = WeatherTimeUtils.getWeekName(context, calendar.get(Calendar.DAY_OF_WEEK));
        // The application context is kept rather than the caller's, so the object does not hold on
        // to an Activity.
        this.context = context.getApplicationContext();
        // getDetailIntent passes this as extra "date", and HuangLiDetail reads it back as the day
        // to show.
        time = calendar.getTimeInMillis();
    }

    /**
     * Joins items with single spaces and no leading or trailing space: [a, b, c] gives "a b c",
     * and an empty list gives "".
     */
    private static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            sb.append(sb.length() > 0 ? " " : "").append(item);
        }
        return sb.toString();
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public String getLunarMonth() {
        return lunarMonth;
    }

    public String getLunarDay() {
        return lunarDay;
    }

    public String getGanzhi() {
        return ganzhi;
    }

    public String getYi() {
        return yi;
    }

    /**
     * The same value as getYi.
     */
    public String getSuit() {
        return yi;
    }

    public String getJi() {
        return ji;
    }

    /**
     * The same value as getJi.
     */
    public String getAvoid() {
        return ji;
    }

    /** 宜 and 忌 in one text. */
    public String getAlmanac() {
        // With yi "a b" and ji "c" this gives "宜 a b" and "忌 c" on two lines.
        return "宜 " + yi + "\n忌 " + ji;
    }

    /** Festivals and solar term of the day, "" when none. */
    public String getFestival() {
        return festival;
    }

    /**
     * The same value as getFestival.
     */
    public String getTip() {
        return festival;
    }

    /** The day's place in the holiday arrangement (e.g. 国庆节 休), "" when none. */
    public String getTag() {
        return tag;
    }

    public String getDay() {
        return day;
    }

    public String getWeek() {
        return week;
    }

    /** Opens this day's almanac page. */
    public Intent getDetailIntent() {
        return new Intent(context, HuangLiDetail.class).putExtra("date", time);
    }
}
