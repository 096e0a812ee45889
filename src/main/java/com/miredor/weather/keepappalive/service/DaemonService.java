package com.miredor.weather.keepappalive.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.miredor.weather.R;
import com.miredor.weather.keepalive.WatchDogUtils;
import com.miredor.weather.service.KeepAliveService;

/**
 * The keep-alive daemon, started by MainActivity and ServiceReceiver (from API 26 as a foreground
 * service). It starts the work service KeepAliveService and the watchdog alarm, then ends, so the
 * next restart broadcast finds it stopped and starts it again.
 */
public class DaemonService extends Service {

    private static final String CHANNEL_ID = "keep_alive";

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        startForeground(507, builder.setSmallIcon(R.mipmap.ic_launcher).build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, KeepAliveService.class));
        WatchDogUtils.start(this);
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
