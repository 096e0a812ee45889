/*
 * Checks the app's signing-signature hash and its debuggable flag.
 */
package com.miredor.weather.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

public class SecurityUtils {

    public static void killIfTampered(Context context) {
        // A mismatch with the expected hash kills the current process at once.
        if (!AppUtils.getSignatureHash(context).equals("Dklb295gogyFVPaABDwHTA==")) {
            Process.killProcess(Process.myPid());
        }
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

}
