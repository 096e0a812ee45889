/*
 * Hands work either to the shared pool from ExecutorManager or to the thread that owns
 * mainHandler.
 */
package com.miredor.weather.utils;

import android.os.Handler;

import com.miredor.weather.entities.ExecutorManager;

public class ThreadUtils {
    /**
     * A no-argument Handler binds to the Looper of the thread that first loads this class.
     */
    private static Handler mainHandler = new Handler();

    public static void executeInBackground(Runnable runnable) {
        ExecutorManager.getInstance().getThreadPool().execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
