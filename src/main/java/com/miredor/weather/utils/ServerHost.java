package com.miredor.weather.utils;

/**
 * The one setting that points the app's hosts at another server: the Java system property
 * weather.server (e.g. http://127.0.0.1:8080). When it is set, every http(s) URL keeps its path and
 * query and takes that scheme and host; when it is unset, URLs stand as written.
 */
public class ServerHost {

    public static String rewrite(String url) {
        String server = System.getProperty("weather.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        return url.replaceFirst("^https?://[^/?#]+", server);
    }
}
