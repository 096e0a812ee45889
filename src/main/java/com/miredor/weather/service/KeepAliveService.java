/*
 * Keeps the app's background work alive. On each startWork it starts a three-second RxJava timer
 * whose completion calls AbsWorkService.cancelWork, and it initialises AppUtils. If a city is
 * stored and the saved update interval has passed, it asks the weather receiver to update, then
 * calls AppUtils.refresh. While the service exists, a runtime receiver turns time, timezone,
 * screen, unlock and boot broadcasts into restart, widget and location broadcasts. The static
 * disposable and the running flag answer the base class's isWorkRunning and shouldStopService
 * queries. receiverRegistered keeps registration in onCreate paired with the three teardown paths.
 */
package com.miredor.weather.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.miredor.weather.keepalive.AbsWorkService;
import com.miredor.weather.preferences.sphelper.SpHelper;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import app.prefs.WeatherPrefs;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * 进程保活service
 */
public class KeepAliveService extends AbsWorkService {
    //是否 任务完成, 不再需要服务运行?
    public static boolean running = false;
    /**
     * Holds the timer from the most recent startWork. isWorkRunning reports true while it is set
     * and not yet disposed.
     */
    private static Disposable disposable;
    public SystemEventReceiver systemReceiver = new SystemEventReceiver();
    /**
     * Every message, including the what = 0 sent by startWork, falls through to return false, so
     * the handler takes no action of its own.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    break;
            }
            return false;
        }
    });

    //定时任务是否仍在运行
    @Override
    public Boolean isWorkRunning(Intent intent, int i, int i1) {
        return disposable != null && !disposable.isDisposed();
    }

    /**
     * The base class is asked whether to stop. running becomes true only in releaseResources, and
     * nothing in this class sets it back to false.
     */
    @Override
    public Boolean shouldStopService(Intent intent, int i, int i1) {
        return running;
    }

    //服务被终止时注销广播接收器
    @Override
    public void onServiceKilled(Intent intent) {
        // The flag lets unregistering happen at most once across onServiceKilled, releaseResources
        // and onDestroy. unregisterReceiver throws IllegalArgumentException for a receiver that is
        // not registered.
        if (receiverRegistered) {
            receiverRegistered = false;
            if (systemReceiver != null)
                unregisterReceiver(systemReceiver);
        }
    }

    //启动任务
    @Override
    @SuppressLint("WrongConstant")
    public void startWork(Intent intent, int i, int i1) {
        Message message = Message.obtain();
        message.what = 0;
        handler.sendMessage(message);
        // Three seconds after each start the timer completes and cancels the work. Until then the
        // stored disposable is what isWorkRunning inspects.
        disposable = Observable.timer(3L, TimeUnit.SECONDS)
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        AbsWorkService.cancelWork();// 3 秒后取消任务
                    }
                })
                .subscribe();
        // AppUtils is initialised before the preference read and the closing refresh call. The
        // update check runs only when a non-empty city is stored.
        AppUtils.init(this.getApplicationContext());
        String url = new WeatherPrefs(this.getApplicationContext()).getCity();
        if (!StringUtils.isEmpty(url)) {
            sendUpdateIfDue();
        }
        AppUtils.refresh();
    }

    /**
     * 达到更新条件且已开启自动更新时广播触发更新。
     */
    private void sendUpdateIfDue() {
        // SpHelper must be initialised with a context before the reads below.
        SpHelper.init(this);
        long lasttime = SpHelper.getLong("lasttime", 0L);
        // The interval is read as an int and widened to long. A stored 0 turns automatic updates
        // off, and the method returns without broadcasting.
        long autoUpdateTime = SpHelper.getInt("auto_udpate_time", 4 * 60 * 60 * 1000);
        if (autoUpdateTime == 0) {
            return;
        }
        // The due moment is lasttime plus the interval, cut to the whole minute. With lasttime
        // 1,000,000,000,000 ms and the default 14,400,000 ms (4 hours), due is 1,000,014,400,000
        // ms minus its seconds part, and the broadcast goes out once the clock is past that. A
        // missing lasttime reads as 0, so due falls four hours after the epoch and the broadcast
        // is sent at once.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(lasttime + autoUpdateTime);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        if (now.getTimeInMillis() < System.currentTimeMillis()) {
            // The explicit component addresses WeatherReceiver directly instead of relying on
            // action matching.
            Intent intent = new Intent("com.miredor.weather.weather.update");
            intent.setComponent(new ComponentName(this,
                    "com.miredor.weather.receiver.WeatherReceiver"));
            sendBroadcast(intent);
        }
    }

    //停止任务
    @Override
    public void stopWork(Intent intent, int i, int i1) {
        releaseResources();
    }

    /**
     * 统一释放资源与清理标志，避免资源泄露。
     */
    private void releaseResources() {
        // From here on shouldStopService answers true, so the base class treats the service as
        // finished.
        running = true;
        if (disposable != null) {
            disposable.dispose();
        }
        AbsWorkService.cancelWork();
        if (receiverRegistered) {
            receiverRegistered = false;
            if (systemReceiver != null) {
                unregisterReceiver(systemReceiver);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent, Void v) {
        return null;
    }

    /**
     * Set when onCreate registers systemReceiver and cleared by whichever teardown path
     * unregisters it first.
     */
    boolean receiverRegistered = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Screen on/off broadcasts are delivered only to receivers registered at runtime, which is
        // why the filter is built here rather than declared statically.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filterSystem = new IntentFilter();
            filterSystem.addAction("android.intent.action.TIME_SET");
            filterSystem.addAction("android.intent.action.TIMEZONE_CHANGED");//Intent.ACTION_TIME_CHANGED - Intent.ACTION_TIMEZONE_CHANGED
            filterSystem.addAction(Intent.ACTION_BOOT_COMPLETED);
            filterSystem.addAction(Intent.ACTION_USER_PRESENT);
            filterSystem.addAction(Intent.ACTION_SCREEN_ON);
            filterSystem.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(systemReceiver, filterSystem);
        }

        Calendar now = Calendar.getInstance();
        now.set(Calendar.MILLISECOND, 0);
        now.set(Calendar.SECOND, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            receiverRegistered = false;
            if (systemReceiver != null) {
                unregisterReceiver(systemReceiver);
            }
        }
    }

    /**
     * Inner, non-static class, so it can call the service's sendBroadcast and getPackageName.
     */
    class SystemEventReceiver extends BroadcastReceiver {

        @SuppressLint("WrongConstant")
        @Override
        public void onReceive(Context context, Intent intent) {

            // Intent.ACTION_TIME_CHANGED holds the action string "android.intent.action.TIME_SET",
            // the same one onCreate's filter registers, so manual clock changes land here.
            if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)
                    | intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                // 时间或时区变化时重启服务
                intent = new Intent("com.miredor.weather.action.Restart_Service");
                intent.setComponent(new ComponentName(context, "com.miredor.weather.receiver.ServiceReceiver"));
                intent.setPackage(getPackageName());//项目包名
                context.sendBroadcast(intent);

            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)
                    || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
                    || intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
                    || intent.getAction().equals(Intent.ACTION_SCREEN_ON)
                    || intent.getAction().equals(Intent.ACTION_TIME_TICK)
                    ) {
                // Screen, unlock, boot and tick actions ask WidgetReceiver to redraw the 4x1
                // widget. This branch is an else, so time and timezone changes never reach it.
                Intent widget1 = new Intent("com.miredor.weather.widget4x1.update");
                widget1.setComponent(new ComponentName(context, "com.miredor.weather.receiver.WidgetReceiver") );

                KeepAliveService.this.sendBroadcast(widget1);// 广播做的更新
            }

            // This check is separate from the chain above. A screen-on, unlock or boot broadcast
            // therefore triggers both the widget update and this location request, while
            // screen-off triggers only the widget update.
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)
                || intent.getAction().equals(Intent.ACTION_SCREEN_ON)
                || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                Intent widget = new Intent("com.miredor.weather.widget.auto.location");
                widget.setComponent(new ComponentName(context, "com.miredor.weather.receiver.WeatherReceiver"));

                context.sendBroadcast(widget);
            }
        }
    }
}
