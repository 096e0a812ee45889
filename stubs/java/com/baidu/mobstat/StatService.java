/*
 * Each call only writes a debug log line under the tag StatService; unlike the real SDK, nothing
 * is counted, stored or uploaded.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu mobile statistics SDK (not served by any registry here): it logs each
 * event and sends nothing. Only the members the app calls.
 */
public class StatService {
    private static final String TAG = "StatService";

    public static void browseMode(boolean browseMode) {
        Log.d(TAG, "browseMode " + browseMode);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, 1);
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
        Log.d(TAG, "event " + eventId + " " + label + " x" + acc);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        Log.d(TAG, "event start " + eventId + " " + label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        Log.d(TAG, "event end " + eventId + " " + label);
    }

    public static void onPageStart(Context context, String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
