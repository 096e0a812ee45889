/*
 * Tracks whether any of the app's activities is resumed and tells registered listeners when the
 * app moves between foreground and background. A resume marks the app as foreground at once and
 * fires onForeground only on a change from background. A pause schedules a check 500 ms later that
 * fires onBackground if no activity has resumed in between. install must run before getInstance
 * returns anything but null.
 */
package com.miredor.weather.entities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static ForegroundTracker instance;
    private boolean isForeground = false;
    private boolean isPaused = true;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates it, so install must
     * be called on a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private Runnable pendingRunnable;

    /**
     * 获取全局前后台状态监听器
     */
    public static ForegroundTracker getInstance() {
        return instance;
    }

    /**
     * 安装应用前后台监听器
     */
    public static ForegroundTracker install(Application application) {
        // Only the first install creates and registers the tracker. Later calls return the same
        // instance without registering again, whatever application they pass.
        if (instance == null) {
            instance = new ForegroundTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isPaused = false;
        boolean wasBackground = !isForeground;
        isForeground = true;

        // Cancelling the pending pause check here keeps a quick switch from one activity to
        // another from being reported as a trip to the background.
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        if (wasBackground) {
            // A listener that throws is skipped so the others still receive the event. The
            // copy-on-write list also lets listeners be added while dispatch is running.
            for (ForegroundListener listener : listeners) {
                try {
                    listener.onForeground();
                } catch (Exception ignore) {
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isPaused = true;
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        handler.postDelayed(pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // Both flags are checked again when the delayed task runs. For example, a pause at
                // t=0 followed by a resume at t=300 ms clears isPaused, so even a run at t=500 ms
                // changes nothing.
                if (isForeground && isPaused) {
                    isForeground = false;
                    for (ForegroundListener listener : listeners) {
                        try {
                            listener.onBackground();
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public interface ForegroundListener {

        /**
         * 应用退到后台时执行
         */
        void onBackground();

        /**
         * 应用进入前台时执行
         */
        void onForeground();
    }

}
