/*
 * Turns per-activity resume and pause callbacks into app-wide foreground and background events for
 * listeners. install registers one shared tracker with the Application. After that,
 * onActivityResumed reports foreground at once, while onActivityPaused only posts a background
 * check that runs 500 ms later. A resume inside that window removes the pending check, so passing
 * from one activity to the next fires nothing. The foreground and paused flags are shared by the
 * callbacks and that delayed Runnable.
 */
package com.miredor.weather.entities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks
{
    /**
     * Null until install has run; getInstance returns it unchanged, so it gives null before then.
     */
    private static AppForegroundTracker instance;
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<ForegroundListener>();
    private boolean foreground = false, paused = true;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the tracker, so
     * install must run on a thread that has one, and the delayed check runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable;

    public static AppForegroundTracker getInstance()
    {
        return instance;
    }

    public static AppForegroundTracker install(Application application)
    {
        if (instance == null)
        {
            instance = new AppForegroundTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(ForegroundListener listener)
    {
        listeners.add(listener);
    }

    public void onActivityCreated(Activity activity, Bundle bundle)
    {

    }

    public void onActivityDestroyed(Activity activity)
    {

    }

    public void onActivityPaused(Activity activity)
    {
        paused = true;
        if (runnable != null)
            handler.removeCallbacks(runnable);
        handler.postDelayed(runnable = new Runnable()
        {
            public void run() {
                // Both flags are read again when the delay ends: a resume in between has cleared
                // paused, and a check that finds foreground already false does nothing, so
                // onBackground fires once per switch.
                if ((foreground) && (paused))
                {
                    foreground = false;
                    Iterator<ForegroundListener> iterator = listeners.iterator();
                    while (true)
                    {
                        if (!iterator.hasNext())
                            return;
                        ForegroundListener listener = iterator.next();
                        // An exception from one listener is swallowed so the remaining listeners
                        // still get the event.
                        try
                        {
                            listener.onBackground();
                        } catch (Exception e){

                        }
                    }
                }
            }
        }
                , 500L);
    }

    public void onActivityResumed(Activity activity)
    {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;
        if (runnable != null)
          handler.removeCallbacks(runnable);
        if (wasBackground)
        {
            Iterator<ForegroundListener> iterator = listeners.iterator();
            while (true)
            {
                if (!iterator.hasNext())
                    return;
                ForegroundListener listener = iterator.next();
                try
                {
                    listener.onForeground();
                } catch (Exception e) {

                }
            }
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
    {

    }

    public void onActivityStarted(Activity activity)
    {

    }

    public void onActivityStopped(Activity activity)
    {

    }

    public static abstract interface ForegroundListener
    {
        public abstract void onForeground();

        public abstract void onBackground();
    }
}
