package com.miredor.weather.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of a keep-alive work service. Each start asks the subclass whether it should stop; if not,
 * its work is started unless it is already running. cancelWork ends the running work service.
 */
public abstract class AbsWorkService extends Service {

    private static AbsWorkService current;

    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    public abstract void onServiceKilled(Intent rootIntent);

    /**
     * Stops the work service that is running, if any.
     */
    public static void cancelWork() {
        AbsWorkService service = current;
        if (service != null) {
            current = null;
            service.stopSelf();
        }
    }

    protected int onStart(Intent intent, int flags, int startId) {
        if (Boolean.TRUE.equals(shouldStopService(intent, flags, startId))) {
            stopWork(intent, flags, startId);
            stopSelf();
            return START_NOT_STICKY;
        }
        current = this;
        if (!Boolean.TRUE.equals(isWorkRunning(intent, flags, startId))) {
            startWork(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return onStart(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        onStart(intent, 0, 0);
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onServiceKilled(rootIntent);
    }

    @Override
    public void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
