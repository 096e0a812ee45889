package app.weather2;

import v3.NetworkUtils;

public class ApiConfig {
    /**
     * Content type for form-encoded request bodies, parsed once and shared.
     */
    public static final NetworkUtils FORM_MEDIA_TYPE = NetworkUtils.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * Session fields start unset: token and sessionId null, profile strings empty.
     */
    public static String token = null;
    public static String sessionId = null;
    public static String phone = "";
    public static String nickname = "";
    public static String avatar = "";

    public static String getApiUrl() {
        return "https://www.service.example/ddn_app/doWhat";
    }
}
