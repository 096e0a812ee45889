package city;

import n3.v_2;

public class ApiConfig {
    /**
     * These are process-wide mutable statics. Session and device values start null, city values
     * empty.
     */
    public static String sessionToken = null;

    public static String deviceId = null;

    public static String cityName = "";

    public static String cityId = "";

    public static String provinceName = "";

    public static final v_2 FORM_MEDIA_TYPE = v_2.c("application/x-www-form-urlencoded; charset=utf-8");

    public static String getServerUrl() {
        return "https://www.weather-api.example/ddn_app/doWhat";
    }
}
