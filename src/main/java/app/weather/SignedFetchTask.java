/*
 * Posts an encrypted form body to a URL on a background thread and returns the decrypted payload
 * of the reply, or null on any failure. Each call encrypts the JSON with a fresh random key and
 * sends that key in encoded form. It also sends the ETag and Last-Modified validators stored in
 * ConfigProvider; forced and normal fetches keep separate validator pairs. After the reply
 * arrives, the pair for that mode is overwritten with the response headers, and the result reaches
 * FetchCallback on the main thread.
 */
package app.weather;

import android.content.Context;
import android.os.AsyncTask;

import com.miredor.weather.utils.CipherUtils;
import com.miredor.weather.utils.CryptoUtils;
import com.miredor.weather.utils.SecureRandomUtils;
import com.miredor.weather.utils.StringUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import config.ConfigProvider;

public class SignedFetchTask extends AsyncTask<Object, Void, String> {
    private static final MediaType FORM_TYPE =
            MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private Context context;
    private FetchCallback listener;
    boolean forceRefresh = false;

    public interface FetchCallback {
        void onSuccess(String response);

        void onFailure();
    }

    public SignedFetchTask(Context context, boolean alwaysReload, FetchCallback callback) {
        this.context = context;
        this.listener = callback;
        this.forceRefresh = alwaysReload;
    }

    /**
     * Joins the two already-encoded values into the form body key=<key>&paramd=<data>; no further
     * escaping is applied here.
     */
    private String buildBody(String keyEncrypted, String dataEncrypted) {
        return "key=" + keyEncrypted + "&paramd=" + dataEncrypted;
    }

    @Override
    protected final String doInBackground(Object... params) {
        try {
            String url = (String) params[0];
            String json = (String) params[1];
            // Generates a new 16-character key for this request; the server receives it only in
            // the form produced by encodeKey below.
            String rawKey = SecureRandomUtils.randomString(16);
            String encrypammt = CipherUtils.encrypt(json, rawKey);
            String encKey = CryptoUtils.encodeKey(rawKey);
            String postParam = buildBody(encKey, encrypammt);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // adjust timeout parameters:
            builder.connectTimeout(10, TimeUnit.SECONDS);
            // Connecting and writing may each take up to 10 seconds and reading up to 30; a
            // timeout throws, and the task returns null.
            builder.writeTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);

            OkHttpClient client = builder.build();
            Request request = null;

            ConfigProvider cfg = new ConfigProvider(context);
            RequestBody postBody = RequestBody.create(FORM_TYPE, postParam);
            // forceRefresh selects which stored validator pair is sent; when that pair's ETag is
            // empty, both headers are omitted even if a Last-Modified value exists.
            if (forceRefresh) {
                if (StringUtils.isEmpty(cfg.getForceEtag())) {
                    Request.Builder reqBuilder = new Request.Builder();
                    reqBuilder.url(url);
                    reqBuilder.post(postBody);
                    request = reqBuilder.build();
                } else {
                    Request.Builder reqBuilder = new Request.Builder();
                    reqBuilder.header("If-None-Match", cfg.getForceEtag());
                    reqBuilder.header("If-Modified-Since", cfg.getForceLastModified());
                    reqBuilder.url(url);
                    reqBuilder.post(postBody);
                    request = reqBuilder.build();
                }
            } else {
                if (StringUtils.isEmpty(cfg.getEtag())) {
                    Request.Builder reqBuilder = new Request.Builder();
                    reqBuilder.url(url);
                    reqBuilder.post(postBody);
                    request = reqBuilder.build();
                } else {
                    Request.Builder reqBuilder = new Request.Builder();
                    reqBuilder.header("If-None-Match", cfg.getEtag());
                    reqBuilder.header("If-Modified-Since", cfg.getLastModified());
                    reqBuilder.url(url);
                    reqBuilder.post(postBody);
                    request = reqBuilder.build();
                }
            }

            // execute() blocks this background thread until the reply arrives, and string() reads
            // the whole body into memory.
            Response response = client.newCall(request).execute();
            String responseJson = response.body().string();
            if (response != null) {
                // Overwrites this mode's stored validators with the reply's headers, which are
                // null when the server omits them.
                if (forceRefresh) {
                    cfg.setForceEtag(response.header("ETag"));
                    cfg.setForceLastModified(response.header("Last-Modified"));
                } else {
                    cfg.setEtag(response.header("ETag"));
                    cfg.setLastModified(response.header("Last-Modified"));
                }
            }

            // A usable reply must carry ret, data and key, or the method falls through to null.
            // The key field decodes to JSON whose value entry is the key for decrypting data; an
            // empty key is used when value is absent.
            if (!StringUtils.isEmpty(responseJson)) {
                JSONObject responseObj = new JSONObject(responseJson);
                if (responseObj.has("ret") && responseObj.has("data") && responseObj.has("key")) {
                    String encResult = responseObj.getString("data");
                    String keyJson = responseObj.getString("key");
                    keyJson = CryptoUtils.decodeKey(keyJson);
                    JSONObject keyObj = new JSONObject(keyJson);
                    String encResultKey = keyObj.has("value") ? keyObj.getString("value") : "";
                    String dataRaw = CipherUtils.decrypt(encResult, encResultKey);
                    return dataRaw;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(String response) {
        // Only a null result counts as failure, so an empty decrypted string still goes to
        // onSuccess.
        if (response != null) {
            if (listener != null) {
                listener.onSuccess(response);
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
        super.onPostExecute(response);
    }
}
