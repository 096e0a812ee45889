package com.miredor.weather.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

/**
 * Whether the vendor's launcher lets this app add to the home screen: 0 allowed, 1 refused,
 * 2 unknown (the vendor gives no way to read it, or the check fails).
 */
public class VendorTypeUtils {

    /** MIUI's app-op for "install shortcut on the home screen". */
    private static final int MIUI_OP_INSTALL_SHORTCUT = 10017;

    public static int getXiaomiType(Context context) {
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Object mode = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(ops, MIUI_OP_INSTALL_SHORTCUT, Binder.getCallingUid(), context.getPackageName());
            return AppOpsManager.MODE_ALLOWED == (Integer) mode ? 0 : 1;
        } catch (Exception e) {
            return 2;
        }
    }

    public static int getHuaweiType(Context context) {
        return 2;
    }

    public static int getOppoType(Context context) {
        return 2;
    }

    public static int getVivoType(Context context) {
        return 2;
    }
}
