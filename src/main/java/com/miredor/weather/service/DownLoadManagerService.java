package com.miredor.weather.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

/**
 * Holds the download folder of DownLoadService (apk/ in the app's external files, or in its
 * internal files when no storage is mounted) and its notification channel. Started as a service,
 * it makes the folder ready.
 */
public class DownLoadManagerService extends Service {

    public static final String CHANNEL_ID = "download";
    public static final String CHANNEL_NAME = "下载";

    public static File getDownloadDir(Context context) {
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(null) : context.getFilesDir();
        return new File(base, "apk");
    }

    public static void initDownloadDir(Context context) {
        File dir = getDownloadDir(context);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initDownloadDir(this);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
