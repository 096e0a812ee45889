/*
 * Holds process-wide mutable session, device and city values as static fields, the form-encoded
 * request media type, and a server URL passed through ServerHost.rewrite.
 */
package city;

import com.miredor.weather.utils.ServerHost;

import okhttp3.MediaType;

public class ApiConfig {
    public static String sessionToken = null;

    public static String deviceId = null;

    public static String cityName = "";

    public static String cityId = "";

    public static String provinceName = "";

    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    public static String getServerUrl() {
        return ServerHost.rewrite("https://www.weather-api.example/ddn_app/doWhat");
    }
}
