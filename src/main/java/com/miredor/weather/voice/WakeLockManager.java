package com.miredor.weather.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

/**
 * Creates partial wake locks for the voice alarm and holds one shared lock
 * while the alarm service runs.
 */
public class WakeLockManager {
    /**
     * The shared lock is held from showAlarmNotification until AlarmService.onDestroy. null means
     * no lock is held.
     */
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * Acquire wake lock if we don't already have one.
     */
    static void acquireWakeLock(Context context) {
        // Repeat calls do not stack acquisitions, so one releaseWakeLock balances them.
        if (wakeLock != null) {
            return;
        }
        wakeLock = createWakeLock(context);
        wakeLock.acquire();
    }

    @SuppressLint("InvalidWakeLockTag")
    public static PowerManager.WakeLock createWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Each call returns a new, unacquired lock. The caller acquires and releases it.
        PowerManager.WakeLock newLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VoiceAlarmLock");
        return newLock;
    }

    /**
     * Release the shared wake lock if one is held.
     */
    static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
