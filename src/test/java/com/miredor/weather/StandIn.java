package com.miredor.weather;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.miredor.weather.entities.CityFetchTask;

/** Caches cities from the stand-in server the way the app does, for the tests that need some. */
public final class StandIn {
    private StandIn() {
    }

    /** A device always has an android_id; the weather request's uuid is its md5. */
    public static void giveDeviceAnId(Context context) {
        Settings.System.putString(context.getContentResolver(), "android_id", "5e1f7c9a3b2d4e60");
    }

    /**
     * Fetches a city through the app's CityFetchTask (as the home page's refresh does), lets its
     * result reach the main thread and returns the task's result.
     */
    public static Boolean cache(Context context, String cityId, boolean location) throws Exception {
        giveDeviceAnId(context);
        Boolean fetched = new CityFetchTask(context, null).execute("", "", cityId, location).get();
        shadowOf(Looper.getMainLooper()).idle();
        return fetched;
    }
}
