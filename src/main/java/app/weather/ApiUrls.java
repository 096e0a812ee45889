/*
 * Builds service endpoint strings, each passed through ServerHost.rewrite; the holiday URLs are
 * fixed once, at class load, from the rewritten base.
 */
package app.weather;

import com.miredor.weather.utils.ServerHost;

public class ApiUrls {
    /**
     * Must stay above the holiday URLs, because static fields initialize in textual order and
     * those fields read it.
     */
    public static final String BASE_URL = getBaseUrl();
    public static final String HOLIDAYS_URL = BASE_URL + "/auth/api/queryHolidays";
    public static final String HOLIDAY_DESC_URL = BASE_URL + "/auth/api/queryHolidayDesc";

    public static String getBaseUrl() {
        return ServerHost.rewrite("https://member.service.example");
    }

    public static String getZodiacDataUrl() {
        return ServerHost.rewrite("https://weather.service.example/calendar/xingzuo/getXzData?");
    }
}
