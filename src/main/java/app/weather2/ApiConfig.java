/*
 * Holds process-wide API settings: a form-encoded media type for request bodies, shared mutable
 * session and profile fields, and the service URL, which is passed through ServerHost.rewrite
 * before use.
 */
package app.weather2;

import com.miredor.weather.utils.ServerHost;

import okhttp3.MediaType;

public class ApiConfig {
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * Token and session ID start as null, while the profile fields start as empty strings.
     */
    public static String token = null;
    public static String sessionId = null;
    public static String phone = "";
    public static String nickname = "";
    public static String avatar = "";

    public static String getApiUrl() {
        return ServerHost.rewrite("https://www.service.example/ddn_app/doWhat");
    }
}
