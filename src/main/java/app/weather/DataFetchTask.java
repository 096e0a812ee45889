/*
 * Sends an encrypted form to a URL on a background thread and gives the decrypted reply to a
 * ResultListener on the main thread. doInBackground takes the URL and the plaintext payload and
 * encrypts the payload with a fresh random 16-character key. That key goes into the body only in
 * its CryptoUtils-encrypted form. forceRefresh decides which stored tag/date pair in DateSettings
 * is sent as conditional headers and then replaced from the response. Any exception or unexpected
 * reply gives a null result, which onPostExecute reports as onFailure.
 */
package app.weather;

import android.content.Context;
import android.os.AsyncTask;

import com.miredor.weather.utils.AesUtils;
import com.miredor.weather.utils.CryptoUtils;
import com.miredor.weather.utils.SecureRandomUtils;
import com.miredor.weather.utils.StringUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import settings.DateSettings;

public class DataFetchTask extends AsyncTask<Object, Void, String> {
    /**
     * Content type for the two-field body that buildBody produces.
     */
    private static final MediaType FORM_MEDIA_TYPE = MediaType.c("application/x-www-form-urlencoded; charset=utf-8");
    private Context context = null;
    private ResultListener callback;
    boolean forceRefresh = false;

    public DataFetchTask(Context context, boolean forceRefresh, ResultListener callback) {
        this.context = context;
        this.callback = callback;
        this.forceRefresh = forceRefresh;
    }

    /**
     * Puts the encrypted key and the encrypted payload into the fields key and paramd, inserting
     * each value exactly as given.
     */
    private String buildBody(String key, String data) {
        return "key="+key+"&paramd="+data;
    }

    @Override
    protected final String doInBackground(Object... o1) {

        try {
            // params[0] must be the URL String and params[1] the plaintext String. A missing or
            // non-String value throws, and the task then returns null.
            String url = (String) o1[0];
            String content = (String) o1[1];
            // A new key for every request; the payload is AES-encrypted with it and the key itself
            // is then encrypted by CryptoUtils.
            String key = SecureRandomUtils.randomString(16);
            String aesdata = AesUtils.encrypt(content,key);
            String secKey = CryptoUtils.encrypt(key);


            Request request = null;
            // client timeouts
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.b(10L, TimeUnit.SECONDS);
            builder.g(10L, TimeUnit.SECONDS);
            builder.e(30L, TimeUnit.SECONDS);
            OkHttpClient client =builder.build();
            DateSettings dateSettings = new DateSettings(context);
            String body = buildBody(secKey,aesdata);
            RequestBody requestBody = RequestBody.create(FORM_MEDIA_TYPE, body);
            // send the encrypted form, with the stored validators if any
            if(forceRefresh){
                if (StringUtils.isEmptyOrNull(dateSettings.getETag())) {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.m(url);
                    requestBuilder.k(requestBody);
                    request = requestBuilder.build();
                } else {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.f("If-None-Match", dateSettings.getETag());
                    requestBuilder.f("If-Modified-Since", dateSettings.getLastModified());
                    requestBuilder.m(url);
                    requestBuilder.k(requestBody);
                    request=requestBuilder.build();
                }
            }else{
                if (StringUtils.isEmptyOrNull(dateSettings.getCachedETag())) {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.m(url);
                    requestBuilder.k(requestBody);
                    request = requestBuilder.build();
                } else {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.f("If-None-Match", dateSettings.getCachedETag());
                    requestBuilder.f("If-Modified-Since", dateSettings.getCachedLastModified());
                    requestBuilder.m(url);
                    requestBuilder.k(requestBody);
                    request = requestBuilder.build();
                }
            }

            // A blocking call, which is acceptable here because doInBackground runs off the main
            // thread.
            Response response = client.newCall(request).execute();
            String responseString = response.body().string();

            if (response != null) {
                if(forceRefresh){
                    // OkHttp's header() returns null for an absent header, so a reply without ETag
                    // or Last-Modified clears the stored value.
                    dateSettings.setETag(response.header("ETag"));
                    dateSettings.setLastModified(response.header("Last-Modified"));
                }else{
                    dateSettings.setCachedETag(response.header("ETag"));
                    dateSettings.setCachedLastModified(response.header("Last-Modified"));
                }

            }
            // An empty body skips parsing and yields null, so the listener gets onFailure even
            // though the headers were already saved. A 304 reply to the conditional request is one
            // such case.
            if (!StringUtils.isEmptyOrNull(responseString)) {
                JSONObject jsonObject = new JSONObject(responseString);
                // "ret" is only checked for presence. "key" is decrypted by CryptoUtils into a
                // JSON object whose "value" field is the AES key for "data". A body that is not
                // JSON throws and ends as null.
                if (jsonObject.has("ret") && jsonObject.has("data") &&jsonObject.has("key")) {
                    String resultStr = jsonObject.getString("data");
                    String dsKey = jsonObject.getString("key");
                    String decKey = CryptoUtils.decrypt(dsKey);
                    JSONObject desJsonObj = new JSONObject(decKey);
                    return AesUtils.decrypt(resultStr,desJsonObj.has("value") ? desJsonObj.getString("value") : "");
                }
            }
        } catch (Exception e) {
            // Errors are only logged; control falls through to the null return.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected final void onPostExecute(String result) {
        // Runs on the main thread. Every failure arrives as a null result, so onFailure carries no
        // cause, and a null callback drops the result without notice.
        if (result != null) {
            if (callback != null)
                callback.onSuccess(result);
        } else {
            if (callback != null)
                callback.onFailure();
        }
        super.onPostExecute(result);
    }

    public interface ResultListener {
        void onSuccess(String json);

        void onFailure();
    }

}
