package com.miredor.weather.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad report service (an outside ad service, not rebuilt here): it records each
 * report in memory and the log, and sends nothing. Only the member the app calls.
 */
public class AdReporter {

    public static final List<String> reports = new ArrayList<>();

    public static void reportEventAsync(Context context, String event, String eventUrl, long time, int position) {
        String report = event + " " + eventUrl + " " + time + " " + position;
        synchronized (reports) {
            reports.add(report);
        }
        Log.d("AdReporter", report);
    }
}
