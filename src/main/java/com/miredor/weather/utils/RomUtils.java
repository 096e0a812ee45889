/*
 * Maps the device manufacturer to an integer: huawei, xiaomi, oppo and vivo defer to
 * CityCacheHelper checks, samsung and meizu give 0, any other gives 2.
 */
package com.miredor.weather.utils;

import android.content.Context;
import android.os.Build;

public class RomUtils {

    /**
     * Lowercased once at class load; matching uses contains, so the first branch whose name
     * appears wins.
     */
    public static final String manufacturer = Build.MANUFACTURER.toLowerCase();

    public static int getRomType(Context context){
        if (manufacturer.contains("huawei")) {
            return CityCacheHelper.checkHuawei(context);
        } else if (manufacturer.contains("xiaomi")) {
            return CityCacheHelper.checkXiaomi(context);
        } else if (manufacturer.contains("oppo")) {
            return CityCacheHelper.checkOppo(context);
        } else if (manufacturer.contains("vivo")) {
            return CityCacheHelper.checkVivo(context);
        } else if (manufacturer.contains("samsung")) {
            return 0;
        } else if (manufacturer.contains("meizu")) {
            return 0;
        }
        return 2;
    }
}
