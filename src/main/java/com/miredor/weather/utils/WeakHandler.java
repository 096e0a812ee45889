package com.miredor.weather.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler on the main looper that hands its messages to a Callback held weakly, so a queued
 * message keeps no activity alive; once the callback is collected, messages are dropped.
 */
public class WeakHandler extends Handler {

    public interface Callback {
        void handleMessage(Message msg);
    }

    private final WeakReference<Callback> callbackRef;

    public WeakHandler(Callback callback) {
        super(Looper.getMainLooper());
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
