package com.miredor.weather.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {

    /**
     * Copies the asset named fileName into the folder dirPath (made when missing), under the same
     * name, replacing what is there. Returns true once the copy is complete.
     */
    public static boolean copy(Context context, String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dirPath);
        }
        try (InputStream in = context.getAssets().open(fileName);
             OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }
}
