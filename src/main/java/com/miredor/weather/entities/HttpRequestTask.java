package com.miredor.weather.entities;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.TimeUnit;

import com.miredor.weather.utils.StringUtils;

/**
 * Runs one request off the main thread and hands the body to the callback on the main thread. A
 * null result stands for any failure.
 */
public class HttpRequestTask extends AsyncTask<Object, Void, String> {

    private HttpCallback callback;
    boolean useForm = true;
    /**
     * All three timeouts are in seconds.
     */
    int connectTimeout = 10;
    int readTimeout = 10;
    int writeTimeout = 15;
    private static final n3.v_2 FORM_TYPE
            = n3.v_2.c("application/x-www-form-urlencoded; charset=utf-8");

    public HttpRequestTask(Context context, HttpCallback callback, boolean useForm) {
        this.callback = callback;
        this.useForm = useForm;
    }

    @Override
    protected final String doInBackground(Object... params) {

        try {
            String url = (String) params[0];
            String contents = (String) params[1];
            n3.w_2.b_2 builder = new n3.w_2.b_2();
            builder.b(connectTimeout, TimeUnit.SECONDS);
            builder.f(readTimeout, TimeUnit.SECONDS);
            builder.d(writeTimeout, TimeUnit.SECONDS);
            n3.w_2 client = builder.a();
            n3.z_2 request = null;
            // With useForm, the contents are sent as a UTF-8 form body. Otherwise they are
            // concatenated onto the url, so they must carry their own "?" or "&" and their own
            // encoding.
            if (useForm) {
                n3.a0_2 body = n3.a0_2.create(FORM_TYPE, contents);
                n3.z_2.b_2 requestBuilder = new n3.z_2.b_2();
                requestBuilder.m(url);
                requestBuilder.k(body);
                request = requestBuilder.g();
            } else {
                n3.z_2.b_2 requestBuilder = new n3.z_2.b_2();
                requestBuilder.m(url + contents);
                request = requestBuilder.g();
            }
            n3.b0_2 response = client.r(request).a();
            if (response.G()) {
                String result = response.V().string();
                // An empty body counts as failure, the same as an exception or a rejected
                // response.
                if (!StringUtils.isEmpty(result)) {
                    return result;
                }
            } else {
                System.out.println("@@@@ response.code() is  " + response.X());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(String result) {

        if (result != null) {
            if (callback != null) {
                callback.onSuccess(result);
            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
        super.onPostExecute(result);
    }

    public interface HttpCallback {
        void onSuccess(String result);

        void onFailure();
    }
}
