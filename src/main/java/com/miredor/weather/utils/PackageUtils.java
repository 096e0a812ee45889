package com.miredor.weather.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class PackageUtils {

    /** The installed packages with the given PackageManager flags; empty when the lookup fails. */
    public static List<PackageInfo> getInstalledPackages(Context context, int flags) {
        try {
            return context.getPackageManager().getInstalledPackages(flags);
        } catch (RuntimeException e) {
            return new java.util.ArrayList<>();
        }
    }
}
