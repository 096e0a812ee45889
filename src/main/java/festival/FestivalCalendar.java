package festival;

import app.horoscope.AlmanacFormatter;
import app.horoscope.ZodiacRecord;

import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.List;

/**
 * Festival names of a day and its place in the official holiday arrangement.
 */
public class FestivalCalendar {
    private static final String[][] LUNAR_FESTIVALS = {
            {"1-1", "春节"}, {"1-15", "元宵节"}, {"2-2", "龙抬头"}, {"5-5", "端午节"}, {"7-7", "七夕节"},
            {"7-15", "中元节"}, {"8-15", "中秋节"}, {"9-9", "重阳节"}, {"12-8", "腊八节"}, {"12-23", "小年"}};

    /** 1 for a day off, 2 for a make-up working day, 0 otherwise (from the stored arrangement). */
    public int getDayType(Calendar calendar) {
        String date = String.format("%04d-%02d-%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        ZodiacRecord record = new AlmanacFormatter().getRecords().get(date);
        return record == null ? 0 : record.getLevel();
    }

    /**
     * The festival of a lunar day, "" when none: month is 0-based (0 = 正月), monthDays the length
     * of that lunar month, so that 除夕 is the last day of 腊月.
     */
    public String getLunarFestival(int month, int day, int monthDays) {
        if (month == 11 && day == monthDays) {
            return "除夕";
        }
        String key = (month + 1) + "-" + day;
        for (String[] festival : LUNAR_FESTIVALS) {
            if (festival[0].equals(key)) {
                return festival[1];
            }
        }
        return "";
    }

    /**
     * The first festival of a Gregorian day (fixed dates and those set by week, such as 母亲节),
     * "" when none: month is 0-based; weekday is the day's Calendar.DAY_OF_WEEK.
     */
    public String getSolarFestival(int year, int month, int day, int weekday) {
        List<String> festivals = Solar.fromYmd(year, month + 1, day).getFestivals();
        return festivals.isEmpty() ? "" : festivals.get(0);
    }
}
