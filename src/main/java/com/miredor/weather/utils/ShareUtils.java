/*
 * Opens the system chooser to share one image file, optionally limited to one package, and reports
 * whether it started.
 */
package com.miredor.weather.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.miredor.weather.App;

import logging.Logger;

import java.io.File;

public class ShareUtils {
    public static boolean shareImage(Activity context, String sharePic, String pkg) {
        Logger.debug("sysShareImg:" + sharePic);
        // A null path or activity, or a missing file, returns false before any intent is built.
        if (sharePic == null || context == null) {
            return false;
        }
        Intent share_intent = new Intent();
        File f = new File(sharePic);
        if (!f.exists()) {
            return false;
        }
        Uri u;
        // From Android N the file goes through the FileProvider authority package name plus
        // .fileprovider, with read permission granted; older versions use a file Uri.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            u = FileProvider.getUriForFile(App.getContext(), context.getPackageName() + ".fileprovider", f);
        }else {
            u =  Uri.fromFile(f);
        }
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share_intent.setType("image/*");
        share_intent.putExtra(Intent.EXTRA_STREAM, u);
        share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (pkg != null) {
            share_intent.setPackage(pkg);
        }
        Intent intent = Intent.createChooser(share_intent, "");

        // Any exception from startActivity is logged and returned as false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("sysShareImg Exception:" + e.getMessage());
            return false;
        }
    }
}
