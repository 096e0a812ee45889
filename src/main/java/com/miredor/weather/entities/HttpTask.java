package com.miredor.weather.entities;

import android.content.Context;

import com.miredor.weather.utils.StringUtils;

import i3.b;

import j3.e_2;

import java.util.concurrent.TimeUnit;

/**
 * Runs one HTTP request and reports through ResultCallback. A thrown exception, a non-success
 * status or an empty body all make the task produce null.
 */
public class HttpTask {
    public interface ResultCallback {
        void onSuccess(String result);
        void onError();
    }
    private ResultCallback callback;
    private static final v3.v_2 MEDIA_TYPE_FORM = v3.v_2.c("application/x-www-form-urlencoded; charset=utf-8");

    int connectTimeout = 10;

    int writeTimeout = 10;

    int readTimeout = 15;

    boolean useForm = true;

    public HttpTask(Context context, ResultCallback callback, boolean useForm) {
        this.callback = callback;
        this.useForm = useForm;
    }

    /**
     * @param args url
     *             params
     */
    public void request(Object... args) {
        e_2.b(() -> {
            try {
                String url = (String) args[0];
                String params = (String) args[1];
                // A new client with these timeouts, in seconds, is built for every request.
                v3.w_2.b builder = new v3.w_2.b();
                builder.b(connectTimeout, TimeUnit.SECONDS);
                builder.g(writeTimeout, TimeUnit.SECONDS);
                builder.e(readTimeout, TimeUnit.SECONDS);
                v3.w_2 client = builder.a();
                v3.z_2 request;
                if (useForm) {
                    v3.a0_2 body = v3.a0_2.create(MEDIA_TYPE_FORM, params);
                    v3.z_2.b requestBuilder = new v3.z_2.b();
                    requestBuilder.m(url);
                    requestBuilder.k(body);
                    request = requestBuilder.g();
                } else {
                    v3.z_2.b requestBuilder = new v3.z_2.b();
                    // The params are appended to the URL exactly as given, with no separator
                    // added, so they must carry their own "?" or "&".
                    requestBuilder.m(url + params);
                    request = requestBuilder.g();
                }
                v3.b0_2 response = client.r(request).a();
                if (response.u()) {
                    String result = response.V().string();
                    if (!StringUtils.isEmptyOrNull(result)) {
                        return result;
                    }
                } else {
                    System.out.println("@@@@ response.code() is  " + response.X());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }).f(u3.a.b())
                .c(b.d())
                .d(it -> {
                    if (callback != null) {
                        callback.onSuccess(it);
                    }
                }, throwable -> {
                    if (callback != null) {
                        callback.onError();
                    }
                });
    }
}
