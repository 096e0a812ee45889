/*
 * Detects the OS brand by calling a vendor build class through reflection, then combines that
 * result with the manufacturer string for the device check.
 */
package com.miredor.weather.utils;

import android.os.Build;

/**
 *系统判定工具类.
 */

public class SystemBrandUtils {

    //鸿蒙OS
    public static String HARMONY_OS = "harmony";

    /**
     * 是否是鸿蒙OS
     */
    public static boolean isHarmonyOs() {
        // Any failure is swallowed and ends in false, such as a class missing on other devices, a
        // missing method or a null brand.
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // The Class object is passed as the receiver, which a static method ignores.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return HARMONY_OS.equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 是否是运行鸿蒙OS的华为手机
     */
    public static boolean isHuawei() {
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")&& isHarmonyOs();
    }
}
