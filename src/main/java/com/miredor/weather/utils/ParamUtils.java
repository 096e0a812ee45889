package com.miredor.weather.utils;

import android.content.Context;

/**
 * The tail of a request form: the API version the request is written against, as the
 * "&apiv=" field that MainActivity's form also ends with.
 */
public class ParamUtils {

    public static String buildParam(Context context, String apiVersion) {
        return "&apiv=" + apiVersion;
    }
}
