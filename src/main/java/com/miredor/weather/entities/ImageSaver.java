/*
 * Saves a Bitmap as a JPEG into the device's MediaStore image collection. saveBitmap first calls
 * createImageUri to get a new MediaStore entry, then writes the compressed bitmap through a
 * ContentResolver output stream, then broadcasts the Uri so the media scanner indexes it.
 * createImageUri is static and can be used on its own; when storage permission is missing it
 * requests the permission instead of creating an entry.
 */
package com.miredor.weather.entities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageSaver {
    /**
     * 传入上下文
     */
    Context context;

    /**
     * Keeps the given Context; saveBitmap uses it both for the ContentResolver and to send
     * broadcasts.
     */
    public ImageSaver(Context context) {
        this.context = context;
    }

    /**
     * 创建图片地址uri,用于保存bitmap
     */
    public static Uri createImageUri(Context context) {
        Uri imageUri = null;
        // Without WRITE_EXTERNAL_STORAGE the context is cast to Activity to show the permission
        // request, so callers must pass an Activity here; the request code is 1.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((((Activity) context)), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            imageUri = Uri.parse("");
        }
        else {
            String status = Environment.getExternalStorageState();
            // The display name is the current time formatted as yyyyMMdd_HHmmss, and the same
            // millisecond value is stored as DATE_TAKEN.
            SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
            long time = System.currentTimeMillis();
            String imageName = timeFormatter.format(new Date(time));
            // 保存的位置
            ContentValues values = new ContentValues(3);
            // 设置文件名
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
            // 存储图片时间戳
            values.put(MediaStore.Images.Media.DATE_TAKEN, time);
            // 图片类型
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            // 如果有外部存储则保存在外部存储中
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                imageUri = context.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // 如果没有外部存储则保存在内部存储中
            else {
                imageUri = context.getContentResolver()
                        .insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            }
        }
        return imageUri;
    }

    /**
     * 保存bitmap至相册
     */
    public void saveBitmap(Bitmap bitmap) {
        //获取地址
        Uri uri = createImageUri(context);
        OutputStream outputStream = null;
        try {
            //传入地址打开输出流用于写入bitmap到设定的地址中
            outputStream = context.getContentResolver().openOutputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 输出流打开失败时无法保存
        if (outputStream == null) {
            return;
        }
        //将bitmap压缩保存到上面输出流指定的地址中
        boolean saved;
        try {
            // Quality 100 is the maximum JPEG quality; the finally block closes the stream even if
            // compress throws, and an IOException on close is only logged.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Broadcasts only when compress reported success; the second intent asks the media scanner
        // to index the new Uri.
        if (saved) {
            Intent intent = new Intent();
            intent.setData(uri);
            context.sendBroadcast(intent);
            // 广播保存新文件
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
    }
}
