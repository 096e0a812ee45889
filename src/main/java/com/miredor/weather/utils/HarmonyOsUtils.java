/*
 * Detects whether the device runs an OS whose brand, read by reflection, equals "harmony" ignoring
 * case, and adds a manufacturer check on top of that test.
 */
package com.miredor.weather.utils;

import android.os.Build;

import java.lang.reflect.Method;

public class HarmonyOsUtils {

    public static String harmonyBrand = "harmony";

    //判断是否是鸿蒙系统
    public static boolean isHarmonyOs() {
        boolean flag = false;
        // Any failure is caught below and leaves flag false, so the method never throws: for
        // example a missing class or method, a failed invoke, or a null brand.
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method methodGet = buildExClass.getMethod("getOsBrand");
            Object osBrand = methodGet.invoke(buildExClass);
            flag = harmonyBrand.equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
        }
        return flag;
    }

    public static boolean isHuawei() {
        // Devices from other manufacturers return false without attempting the reflective lookup.
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            return isHarmonyOs();
        } else {
            return false;
        }
    }
}
