package com.miredor.weather.utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls for background threads. Each returns the response body whatever the status
 * (the servers put their error in it, as msg); a failed connection throws IOException. Every URL goes through
 * ServerHost first, so the weather.server setting reaches the calls too.
 */
public class HttpUtils {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    public static String post(String url, String body) throws IOException {
        return execute(new Request.Builder().url(ServerHost.rewrite(url)).post(RequestBody.create(JSON_TYPE, body)).build());
    }

    public static String get(String url) throws IOException {
        return execute(new Request.Builder().url(ServerHost.rewrite(url)).build());
    }

    /**
     * The url ends with "?" or "&"; the params are appended URL-encoded.
     */
    public static String get(String url, Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
        }
        return get(query.toString());
    }

    public static String fetch(String url) throws IOException {
        return get(url);
    }

    private static String execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
