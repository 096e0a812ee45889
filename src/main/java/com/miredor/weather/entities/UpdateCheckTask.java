/*
 * Each call to start runs one update check on a new background thread and posts the outcome to the
 * main looper, so the listener callbacks may touch views. The worker builds its query from the
 * package name and the installed version code, then parses the JSON reply. Only when isUpdate
 * equals 1 does it fill an UpdateInfo and write its five fields into UpdatePrefs, before posting.
 * Network failures, parse failures and any other exception are printed and then handled exactly
 * like a reply without an update.
 */
package com.miredor.weather.entities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.HttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.prefs.UpdatePrefs;

/**
 * Asks the update service (the AppUpdate request that MyFragment also sends) whether a newer
 * version exists. A newer one is stored in UpdatePrefs, where the main screen's update dialog
 * reads it, and reported to the listener on the main thread; anything else reports no update.
 * With showResult set, "no update" is also shown as a toast.
 */
public class UpdateCheckTask {

    /**
     * Both callbacks run on the main thread, and exactly one of them fires for each call to start.
     */
    public interface UpdateListener {
        void onUpdateAvailable(UpdateInfo updateInfo);

        void onNoUpdate();
    }

    private final Context context;
    private final boolean showResult;
    private final UpdateListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UpdateCheckTask(Context context, boolean showResult, UpdateListener listener) {
        // Only the application context is stored, so the worker thread and the later toast keep no
        // reference to the context passed in.
        this.context = context.getApplicationContext();
        this.showResult = showResult;
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateInfo info = null;
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("aidx", "45_");
                    params.put("apkname", context.getPackageName());
                    params.put("currentversion", String.valueOf(AppUtils.getVersionCode(context)));
                    String result = HttpUtils.get("https://www.weather-vendor.example/ddn_app/AppUpdate?", params);
                    JSONObject obj = new JSONObject(result);
                    // optInt returns 0 when isUpdate is missing or not a number, so such a reply
                    // counts as "no update" and leaves UpdatePrefs untouched.
                    if (obj.optInt("isUpdate") == 1) {
                        info = new UpdateInfo();
                        info.version = obj.optString("version");
                        info.desc = obj.optString("updatedesc");
                        info.apkUrl = obj.optString("apkUrl");
                        info.rate = obj.optInt("updaterate");
                        info.times = obj.optInt("updatetimes");
                        UpdatePrefs prefs = new UpdatePrefs(context);
                        prefs.setVersion(info.version);
                        prefs.setUpdateDesc(info.desc);
                        prefs.setApkUrl(info.apkUrl);
                        prefs.setUpdateRate(info.rate);
                        prefs.setUpdateTimes(info.times);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An effectively final copy is needed because the anonymous Runnable below
                // captures it, and info itself is reassigned above.
                final UpdateInfo found = info;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (found != null) {
                            listener.onUpdateAvailable(found);
                        } else {
                            if (showResult) {
                                Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                            listener.onNoUpdate();
                        }
                    }
                });
            }
        }).start();
    }
}
