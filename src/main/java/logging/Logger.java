package logging;

import android.util.Log;

/**
 * The app's log, written to logcat under one tag.
 */
public class Logger {
    private static final String TAG = "weather";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
