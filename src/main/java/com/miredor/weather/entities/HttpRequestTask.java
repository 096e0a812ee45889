/*
 * Sends one HTTP request with OkHttp on a background thread and passes the body text to a callback
 * on the main thread. params[0] is the address, run through ServerHost.rewrite. params[1] is
 * either a form-encoded POST body or, when useForm is false, text appended to the address for a
 * GET. A non-empty body from a successful response goes to onSuccess; an error status, an empty
 * body or an exception gives null, which goes to onFailure.
 */
package com.miredor.weather.entities;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.miredor.weather.utils.ServerHost;
import com.miredor.weather.utils.StringUtils;

public class HttpRequestTask extends AsyncTask<Object, Void, String> {

    private HttpCallback callback;
    boolean useForm = true;
    /**
     * Timeouts are in seconds: 10 to connect, 10 to read and 15 to write. They are applied to a
     * new client built for each request.
     */
    int connectTimeout = 10;
    int readTimeout = 10;
    int writeTimeout = 15;
    private static final MediaType FORM_TYPE
            = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    public HttpRequestTask(Context context, HttpCallback callback, boolean useForm) {
        this.callback = callback;
        this.useForm = useForm;
    }

    @Override
    protected final String doInBackground(Object... params) {

        try {
            String url = ServerHost.rewrite((String) params[0]);
            String contents = (String) params[1];
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            builder.readTimeout(readTimeout, TimeUnit.SECONDS);
            builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            Request request = null;
            if (useForm) {
                RequestBody body = RequestBody.create(FORM_TYPE, contents);
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                requestBuilder.post(body);
                request = requestBuilder.build();
            } else {
                Request.Builder requestBuilder = new Request.Builder();
                // The GET address is plain concatenation, so contents must already begin with its
                // own separator and be encoded.
                requestBuilder.url(url + contents);
                request = requestBuilder.build();
            }
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                // string() reads the whole body into memory and closes it.
                String result = response.body().string();
                // An empty body counts as failure, the same as no body at all.
                if (!StringUtils.isEmpty(result)) {
                    return result;
                }
            } else {
                System.out.println("@@@@ response.code() is  " + response.code());
                response.body().close();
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
