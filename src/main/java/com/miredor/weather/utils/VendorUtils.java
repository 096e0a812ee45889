/*
 * Maps the device manufacturer to an integer type, handing four manufacturers to VendorTypeUtils.
 */
package com.miredor.weather.utils;

import android.content.Context;
import android.os.Build;

public class VendorUtils {

    /**
     * Read and lowercased once, when the class loads.
     */
    public final static String manufacturer = Build.MANUFACTURER.toLowerCase();

    public static int getVendorType(Context context){
        // The substring tests run in this order and the first match wins. Two further
        // manufacturers give 0, and any other gives 2.
        if(manufacturer.contains("huawei")){
            return VendorTypeUtils.getHuaweiType(context);
        }else if(manufacturer.contains("xiaomi")){
            return VendorTypeUtils.getXiaomiType(context);
        }else if(manufacturer.contains("oppo")){
            return VendorTypeUtils.getOppoType(context);
        }else if(manufacturer.contains("vivo")){
            return VendorTypeUtils.getVivoType(context);
        }else if(manufacturer.contains("samsung") || manufacturer.contains("meizu")){
            return 0;
        }
        return 2;
    }
}
