/*
 * Downloads an APK from a URL in a foreground service, showing progress in a custom notification
 * and announcing each stage by broadcast. onStartCommand copies the URL, position, notification id
 * and task id from the intent into fields. startDownload then streams the body on a worker thread
 * into a temporary file, renames it on success and hands off to showCompleteNotification or
 * showFailedNotification. An inner receiver, registered in onCreate and removed in onDestroy,
 * reacts to the completion, restart and dismissal broadcasts, launching the installer and stopping
 * the service once the user taps install. The worker reads the shared fields while it runs, so
 * they hold whatever the latest start set.
 */
package com.miredor.weather.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.miredor.weather.App;
import com.miredor.weather.R;
import com.miredor.weather.utils.AdReporter;
import com.miredor.weather.utils.HashUtils;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A started-only service: all work is driven by start intents and by broadcasts to its inner
 * receiver.
 */
public class DownLoadService extends Service {
    /**
     * Static, so it can be cleared from outside this instance; the download loop checks it after
     * each chunk, and once it is false the loop deletes the temp file, cancels the notification
     * and broadcasts a stop and then a cancel.
     */
    public static boolean keepDownloading = true;
    /**
     * Static and kept across starts: a start intent replaces it only when it carries an eventUrl
     * extra. It rides along on the completion and reload intents and, when non-empty, is reported
     * on completion.
     */
    public static String eventUrl = "";
    /**
     * Incremented before each PendingIntent is built so every one gets its own request code; with
     * FLAG_UPDATE_CURRENT, a reused code for the same action would replace the extras of the
     * earlier pending intent.
     */
    public int requestCode = 3537;
    private int notificationId;
    private String downloadUrl;
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;
    private UserEntryGuideBroadcastReceiver receiver;
    private File downloadFile;
    private String totalSize;
    private int position;
    /**
     * Raised once per progress notification shown, and lowered by the receiver on an install tap,
     * a reload tap or a notification dismissal.
     */
    private int taskCount = 0;
    /**
     * Empty until a start intent carries task_id; it is sent with the progress, completion, cancel
     * and failure broadcasts.
     */
    String taskId = "";

    /**
     * The integer division truncates before rounding, so both 1536 and 2047 bytes give 1.
     */
    private int toKb(int i) {
        i = i / 1024;
        return Math.round(i);
    }

    /**
     * Formats with US symbols so the decimal separator is always a dot that Float.valueOf can
     * parse; 1572864 bytes formats as 1.50, which becomes the float 1.5.
     */
    private float toMegabytes(int i) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Float.valueOf(decimalFormat.format(i / 1024.0 / 1024.0));
    }

    /**
     * Used on the failure path, where either stream may still be null; close errors are dropped so
     * the rest of the cleanup still runs.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The name joins the HashUtils.digest result for the URL's UTF-8 bytes with
                // today's date, so the same URL fetched twice on one day maps to the same pair of
                // files.
                String digest = HashUtils.digest(downloadUrl.getBytes(Charset.forName("UTF-8")));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String dateStr = format.format(new Date());
                String fileName = digest + "$#&" + dateStr;
                HttpURLConnection c = null;
                InputStream input = null;
                FileOutputStream fops = null;
                File downloadTempFile = null;
                try {
                    // Any failure while preparing the directory falls through to the outer catch.
                    DownLoadManagerService.initDownloadDir(DownLoadService.this);
                    File createdFile = DownLoadManagerService.getDownloadDir(DownLoadService.this);
                    downloadFile = new File(createdFile, fileName + ".apk");
                    // Bytes are written here first and only a finished download is renamed to the
                    // .apk name, so a partial file never carries the final name.
                    downloadTempFile = new File(createdFile, fileName + "_false.apk");
                    try {
                        if (!downloadTempFile.exists()) { //后缀为正在下载的安装包标识
                            downloadTempFile.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Builds the fresh RemoteViews and notification that updateProgress and the
                    // finish methods mutate, so it has to run before the first progress update.
                    showProgressNotification(DownLoadService.this);

                    URL url = new URL(downloadUrl);
                    c = (HttpURLConnection) url.openConnection();
                    // Connecting may take 10 s and each read 70 s; when either timeout expires,
                    // the resulting exception lands in the outer catch.
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(70000);
                    c.setDoInput(true);
                    remoteViews.setTextViewText(R.id.wea_push_status_fbb, getString(R.string.connecting) + "...");
                    int len = 0;
                    // getContentLength sends the request and gives -1 when no usable length is
                    // known; formatSize then yields "-1b", which the completion code treats as
                    // unknown size.
                    int totalLen = c.getContentLength();
                    totalSize = formatSize(totalLen);
                    // Any status other than 200, including other 2xx codes, takes the failure
                    // branch.
                    if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        input = c.getInputStream();
                        // append is false, so a leftover temp file from an earlier attempt is
                        // truncated.
                        fops = new FileOutputStream(downloadTempFile, false);
                        byte[] bytes = new byte[92160];
                        int n = 0, m = 0;
                        while ((n = input.read(bytes)) != -1) {
                            fops.write(bytes, 0, n);
                            len += n;
                            // m starts at 0, so the first chunk always updates; after that m
                            // climbs from 2 to 50, so the notification refreshes on reads 1, 50,
                            // 99 and so on.
                            if (m % 50 == 0) {
                                updateProgress(totalLen, len);
                                m = 1;
                            }
                            m++;
                            if (!keepDownloading) {
                                // position is copied before the one-second sleep below, so the
                                // cancel broadcast carries the value from this point.
                                final int positionTemp = position;
                                try {
                                    c.disconnect();
                                    fops.flush();
                                    input.close();
                                    fops.close();
                                    if (downloadTempFile.exists()) {
                                        downloadTempFile.delete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                cancelNotification();

                                // The stop broadcast goes out first, and the cancel broadcast with
                                // position and task id follows one second later.
                                Intent intent = new Intent("com.miredor.weather.download.stop");
                                sendBroadcast(intent);
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Intent intent2 = new Intent("DOWNLOAD_CANCELL_weather");
                                intent2.putExtra("position", positionTemp);
                                intent2.putExtra("task_id", taskId);
                                sendBroadcast(intent2);
                                return;
                            }
                        }

                        // Streams are flushed and closed before the rename so every byte is on
                        // disk.
                        c.disconnect();
                        fops.flush();
                        input.close();
                        fops.close();

                        // Forces a final 100% update, since the last in-loop update may lie up to
                        // 48 reads back.
                        updateProgress(totalLen, totalLen);
                        try {
                            Thread.sleep(400);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // renameTo reports failure by returning false rather than throwing, so
                        // that case deletes the temp file and shows the failure notification
                        // itself.
                        if (downloadTempFile.renameTo(downloadFile)) {
                            showCompleteNotification(len);
                            // stopService "false" makes the receiver report and launch the
                            // installer without stopping the service; a later install tap sends
                            // "true".
                            Intent broadIntent = new Intent("com.miredor.weather.download.complete");
                            broadIntent.putExtra("downLoadPath", downloadFile.toString());
                            broadIntent.putExtra("stopService", "false");
                            broadIntent.putExtra("position", position);
                            broadIntent.putExtra("eventUrl", eventUrl);
                            broadIntent.putExtra("task_id", taskId);
                            sendBroadcast(broadIntent);
                        } else {
                            downloadTempFile.delete();
                            showFailedNotification();
                        }
                    } else {
                        c.disconnect();
                        downloadTempFile.delete();
                        showFailedNotification();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeQuietly(input);
                    closeQuietly(fops);
                    if (c != null) {
                        c.disconnect();
                    }
                    if (downloadTempFile != null && downloadTempFile.exists()) {
                        downloadTempFile.delete();
                    }
                    try {
                        Thread.sleep(400);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    showFailedNotification();
                }
            }
        }).start();
    }

    private void cancelNotification() {
        notificationManager.cancel(notificationId);
    }

    private void showFailedNotification() {
        // Turns the button into a reload action whose pending intent broadcasts the start action
        // with new "no"; this class's receiver uses that only to cancel the old notification. It
        // then sends a completion broadcast with stopService "over", which the receiver ignores,
        // and a fail broadcast with position and task id.
        remoteViews.setViewVisibility(R.id.btn_fail_fbb, View.VISIBLE);
        remoteViews.setTextViewText(R.id.btn_fail_fbb, getString(R.string.reload));
        Intent intent = new Intent("com.miredor.weather.download.start");
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("new", "no");
        intent.putExtra("eventUrl", eventUrl);
        intent.putExtra("position", position);
        intent.putExtra("NOTIFICATION_ID", notificationId);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, ++requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_fail_fbb, pendingIntent);
        remoteViews.setTextViewText(R.id.wea_push_title_fbb, getString(R.string.fail));
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);

        Intent broadIntent = new Intent("com.miredor.weather.download.complete");
        broadIntent.putExtra("stopService", "over");
        sendBroadcast(broadIntent);

        Intent intentFail = new Intent("com.miredor.weather.download.fail");
        intentFail.putExtra("position", position);
        intentFail.putExtra("task_id", taskId);
        sendBroadcast(intentFail);

    }

    /**
     * 显示完成通知栏
     *
     * @param len
     */
    private void showCompleteNotification(int len) {
        // The install button's pending intent re-sends the completion action with stopService
        // "true", so a tap makes the receiver cancel this notification, install and stop both
        // services.
        Intent intent = new Intent("com.miredor.weather.download.complete");
        intent.putExtra("NOTIFICATION_ID", notificationId);
        intent.putExtra("stopService", "true");
        intent.putExtra("position", position);
        intent.putExtra("downLoadPath", downloadFile.toString());
        intent.putExtra("task_id", taskId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, ++requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_fail_fbb, pendingIntent);
        remoteViews.setTextViewText(R.id.btn_fail_fbb, getString(R.string.install));
        remoteViews.setTextViewText(R.id.wea_push_status_fbb, getString(R.string.download_finish));
        // "-1b" is what formatSize gives for an unknown length; the bytes actually read are shown
        // instead, e.g. 3000000 bytes shows "2.86M".
        if (totalSize.equals("-1b")) {
            remoteViews.setTextViewText(R.id.wea_push_progress_size_fbb, formatSize(len));
        } else {
            remoteViews.setTextViewText(R.id.wea_push_progress_size_fbb, totalSize + "/" + totalSize);
        }
        remoteViews.setTextViewText(R.id.wea_push_progress_text_fbb, "100%");
        remoteViews.setProgressBar(R.id.wea_push_pb_fbb, 100, 100, false);
        remoteViews.setTextViewText(R.id.wea_push_title_fbb, getString(R.string.downLoadEnd));
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Thresholds are binary: 1048576 bytes or more gives megabytes (1572864 gives "1.5M"), 1024 or
     * more gives truncated kilobytes (2048 gives "2kb"), and anything smaller, including -1, gives
     * raw bytes (500 gives "500b").
     */
    private String formatSize(int totalLen) {
        String format = "";
        if (totalLen >= 1024 * 1024) {
            format = toMegabytes(totalLen) + "M";
        } else if (totalLen >= 1024) {
            format = toKb(totalLen) + "kb";
        } else {
            format = "" + totalLen + "b";
        }
        return format;
    }

    private void registerStopReceiver() {
        receiver = new UserEntryGuideBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miredor.weather.download.stop.service");
        filter.addAction("com.miredor.weather.download.start");
        filter.addAction("com.miredor.weather.download.complete");
        // From API 33 the receiver is registered as not exported, so other apps' broadcasts do not
        // reach it, while this app's own sendBroadcast calls and pending intents still do.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every branch below calls startForeground with id 506, so the service is in the
        // foreground before any download begins.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // android 8.0版本兼容处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created here at high importance.
            NotificationChannel mChannel = new NotificationChannel(DownLoadManagerService.CHANNEL_ID, DownLoadManagerService.CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            //是否在桌面icon右上角展示小红点
            mChannel.setShowBadge(true);
            //设置指示灯和震动
            mChannel.enableVibration(false); //是否允许震动
            mChannel.setSound(null, null); //不播放声音
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(this, DownLoadManagerService.CHANNEL_ID).setChannelId(DownLoadManagerService.CHANNEL_ID);//创建builder对象
            //设置小图标
            builder.setSmallIcon(R.mipmap.ic_launcher);
            Notification notification = builder.setContentText("下载服务").build();//创建Notification对象
            startForeground(506, notification);//启动前台服务,显示通知
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Notification.Builder builder = new Notification.Builder(this);//创建builder对象
            //设置小图标
            builder.setSmallIcon(R.mipmap.ic_launcher);
            Notification notification = builder.build();//创建Notification对象
            startForeground(506, notification);//启动前台服务,显示通知
            // From API 18 up to API 25, also starts GrayInnerService, which takes the same
            // foreground id 506 and gives it up again after 100 ms.
            Intent innerIntent = new Intent(this, GrayInnerService.class);
            startService(innerIntent);
        } else {
            startForeground(506, new Notification());
        }
        registerStopReceiver();
    }

    @Override
    public void onDestroy() {
        // receiver stays null only if onCreate never reached registration.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts this sticky service after killing it; no
        // download is resumed and all of the app's notifications are cleared.
        if (intent != null) {
            try {
                downloadUrl = intent.getStringExtra("downloadUrl");
                // Without a URL nothing starts, and the default result is returned instead of
                // START_STICKY.
                if (downloadUrl == null) {
                    return super.onStartCommand(intent, flags, startId);
                }
                if (intent.hasExtra("eventUrl")) {
                    eventUrl = intent.getStringExtra("eventUrl");
                }
                // position defaults to 10 and the notification id to 0; eventUrl and taskId keep
                // their earlier values when their extras are missing.
                position = intent.getIntExtra("position", 10);
                notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
                if (intent.hasExtra("task_id")) {
                    taskId = intent.getStringExtra("task_id");
                }
                // Returns at once, since the download runs on its own thread; several starts can
                // therefore run downloads that share these fields.
                startDownload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            notificationManager.cancelAll();
        }
        return Service.START_STICKY;
    }

    /**
     * Runs on the worker thread and replaces remoteViews and notification for this download. The
     * delete intent broadcasts the stop.service action when the user dismisses the notification,
     * and the receiver only lowers taskCount for it.
     */
    public void showProgressNotification(Context context) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        remoteViews.setProgressBar(R.id.wea_push_pb_fbb, 100, 0, false);
        remoteViews.setTextViewText(R.id.wea_push_title_fbb, getString(R.string.downLoadIng) + "...");
        remoteViews.setTextViewText(R.id.btn_fail_fbb, getString(R.string.downLoadIng));
        remoteViews.setImageViewResource(R.id.icon_notification, R.mipmap.ic_launcher);

        // 通知被清除时发送的广播
        Intent intent = new Intent("com.miredor.weather.download.stop.service");

        requestCode++;

        String CHANNEL_ONE_ID = DownLoadManagerService.CHANNEL_ID;
        String CHANNEL_ONE_NAME = DownLoadManagerService.CHANNEL_NAME;
        // android 8.0版本兼容处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);

            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            //是否在桌面icon右上角展示小红点
            mChannel.setShowBadge(true);
            //设置指示灯和震动
            mChannel.enableVibration(false); //是否允许震动
            mChannel.setSound(null, null); //不播放声音
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(mChannel);

            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ONE_ID)
                    .setChannelId(CHANNEL_ONE_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setCustomContentView(remoteViews)
                    .setTicker(getString(R.string.download_start) + "...")
                    .setDeleteIntent(PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            notification = builder.build();

        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setOngoing(true).setSmallIcon(R.mipmap.ic_launcher).setCustomContentView(remoteViews).setTicker(getString(R.string.download_start) + "...")
                    .setDeleteIntent(PendingIntent.getBroadcast(context, requestCode, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT));
            notification = mBuilder.build();
        }
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
        taskCount++;
    }

    public void updateProgress(int totalLen, int len) {
        //当下载大小为-1的时候表示不知道总文件大小,隐藏掉进度条
        int rate = 0;
        // With an unknown length rate stays 0 and the bar is hidden; otherwise it is rounded from
        // the ratio, e.g. 2500000 of 5000000 bytes gives 50. Each call broadcasts the update and
        // re-posts the notification so the RemoteViews changes appear.
        if (totalLen == -1) {
            remoteViews.setTextViewText(R.id.wea_push_progress_size_fbb, formatSize(len));
            remoteViews.setTextViewText(R.id.wea_push_progress_text_fbb, "");
            remoteViews.setViewVisibility(R.id.wea_push_pb_fbb, View.GONE);
        } else {
            remoteViews.setTextViewText(R.id.wea_push_progress_size_fbb, formatSize(len) + "/" + totalSize);
            float rateFloat = ((float) len / (float) totalLen) * 100;
            rate = Math.round(rateFloat);
            remoteViews.setTextViewText(R.id.wea_push_progress_text_fbb, rate + "%");
            remoteViews.setProgressBar(R.id.wea_push_pb_fbb, 100, rate, false);
            remoteViews.setViewVisibility(R.id.wea_push_pb_fbb, View.VISIBLE);
        }
        Intent intent = new Intent("com.miredor.weather.download.update");
        intent.putExtra("position", position);
        intent.putExtra("result", rate);
        intent.putExtra("task_id", taskId);
        sendBroadcast(intent);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Runs on the main thread, so the 200 ms sleep below briefly blocks it before the installer is
     * launched.
     */
    public class UserEntryGuideBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // stopService picks the path: "over" from a failure returns at once, "true" from an
            // install tap cancels the notification and later stops both services, and any other
            // value, such as "false" from the worker, only reports and installs.
            if (action.equals("com.miredor.weather.download.complete")) {
                App.isDebugMode = false;
                String stopService = intent.getStringExtra("stopService");
                if ("true".equals(stopService)) {
                    int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
                    notificationManager.cancel(notificationId);
                    taskCount--;
                } else if ("over".equals(stopService)) {
                    return;
                }
                //上报服务器
                if (!StringUtils.isEmptyOrNull(eventUrl)) {
                    // The report goes out only when eventUrl is non-empty, tagged "down" with the
                    // current time.
                    AdReporter.reportEventAsync(context, "down", eventUrl, System.currentTimeMillis(), 0);
                }

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String downLoadPath = intent.getStringExtra("downLoadPath");
                AppUtils.installApk(context, new File(downLoadPath).getPath());
                if("true".equals(stopService)){
                    DownLoadService.this.stopService(new Intent(DownLoadService.this,DownLoadManagerService.class));
                    DownLoadService.this.stopSelf();
                }

            } else if (action.equals("com.miredor.weather.download.start")) {
                // new is "no" on the reload intent built in showFailedNotification.
                if (intent.getStringExtra("new").equals("no")) {
                    int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
                    notificationManager.cancel(notificationId);
                    taskCount--;
                }
            } else if (action.equals("com.miredor.weather.download.stop.service")) {
                taskCount--;
            }
        }
    }

    /**
     * Enters the foreground with id 506 and, 100 ms later on the main looper, leaves the
     * foreground, cancels id 506 and stops itself.
     */
    public static class GrayInnerService extends Service {

        @Override
        public void onCreate() {
            super.onCreate();
            // android 8.0以上通知适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(this, DownLoadManagerService.CHANNEL_ID).setChannelId(DownLoadManagerService.CHANNEL_ID);//创建builder对象
                //设置小图标
                builder.setSmallIcon(R.mipmap.ic_launcher);
                Notification notification = builder.setContentText("下载服务").build();//创建Notification对象

                startForeground(506, notification);//启动前台服务,显示通知
            } else {
                Notification.Builder builder = new Notification.Builder(this);//创建builder对象
                //设置小图标
                builder.setSmallIcon(R.mipmap.ic_launcher);
                Notification notification = builder.build();//创建Notification对象

                startForeground(506, notification);//启动前台服务,显示通知
            }

            //延时取消前台通知并结束服务
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    //获取NotificationManager实例
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    //取消前台服务的通知
                    notificationManager.cancel(506);
                    //结束掉这个INNER Service
                    stopSelf();
                }
            }, 100);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
