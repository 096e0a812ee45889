/*
 * Static shortcuts that read the channel meta-data value, version code and version name through
 * AppUtils, using the context held by App.
 */
package com.miredor.weather.utils;

import com.miredor.weather.App;

public class AppInfo {

    public static String getChannel() {
        return AppUtils.getMetaDataString(App.getContext(), "BaiduMobAd_CHANNEL");
    }

    public static int getVersionCode() {
        return AppUtils.getVersionCode(App.getContext());
    }


    /**
     * Returns the version name.
     */
    public static String getExtraInfo() {
        return AppUtils.getVersionName(App.getContext());
    }



}
