/*
 * Runs one HTTP call off the main thread and reports the body text back on the main thread through
 * ResultCallback. request builds a fresh OkHttpClient from the timeout fields and sends either a
 * form-encoded POST or a GET with the parameters appended to the URL. The call runs in an RxJava
 * callable on the io scheduler. On a non-2xx status, an empty body or a thrown exception, the
 * callable returns null. RxJava 2 turns that null into an error, so the callback gets onError
 * instead of onSuccess.
 */
package com.miredor.weather.entities;

import android.content.Context;

import com.miredor.weather.utils.ServerHost;
import com.miredor.weather.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpTask {
    /**
     * onSuccess only ever receives a non-empty body string. onError carries no detail about what
     * failed.
     */
    public interface ResultCallback {
        void onSuccess(String result);
        void onError();
    }
    private ResultCallback callback;
    private static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * These three timeouts are in seconds and are read each time request runs, so changing them
     * affects later calls only.
     */
    int connectTimeout = 10;

    int writeTimeout = 10;

    int readTimeout = 15;

    /**
     * When true, params is sent as a POST body. When false, params is appended to the URL of a
     * GET.
     */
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
        // args[0] must be the URL String and args[1] the parameter String. A missing or non-String
        // argument throws inside the callable and ends in onError.
        Observable.fromCallable(() -> {
            try {
                String url = ServerHost.rewrite((String) args[0]);
                String params = (String) args[1];
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
                builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
                builder.readTimeout(readTimeout, TimeUnit.SECONDS);
                OkHttpClient client = builder.build();
                Request request;
                if (useForm) {
                    // params is sent as given under the form-urlencoded type; no encoding is added
                    // here.
                    RequestBody body = RequestBody.create(MEDIA_TYPE_FORM, params);
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(url);
                    requestBuilder.post(body);
                    request = requestBuilder.build();
                } else {
                    Request.Builder requestBuilder = new Request.Builder();
                    // Plain concatenation: nothing is inserted between url and params, so params
                    // must carry its own separator such as "?".
                    requestBuilder.url(url + params);
                    request = requestBuilder.build();
                }
                // execute() blocks, which is allowed because subscribeOn moves this callable to
                // the io scheduler.
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it.
                    String result = response.body().string();
                    if (!StringUtils.isEmptyOrNull(result)) {
                        return result;
                    }
                } else {
                    System.out.println("@@@@ response.code() is  " + response.code());
                    // A failed response is closed here, and control falls through to return null.
                    response.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This null is what routes every failure to onError.
            return null;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    // it is never null here, since a null result goes to the error consumer
                    // instead.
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
