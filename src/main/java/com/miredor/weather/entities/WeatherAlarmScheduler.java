package com.miredor.weather.entities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.miredor.weather.preferences.sphelper.SpHelper;

import java.util.Calendar;

public class WeatherAlarmScheduler {

    /**
     * 是否需要立即触发一次天气更新
     * 对比当前时间与上次更新时间之差和设定的刷新间隔，若超出则返回 true
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isUpdateDue(Context context)
    {
        SpHelper.init(context);
        long lastTime = SpHelper.getLong("lasttime", 0L);
        long interval = SpHelper.getInt("auto_udpate_time", 14400000);
        // The extra 60000 ms makes an update due one minute early. With the 14400000 ms default (4
        // h), it is due after 3 h 59 min. A lastTime of 0 or an interval of 0 always counts as
        // due, and so does a lastTime in the future (the clock set back).
        return System.currentTimeMillis() < lastTime || System.currentTimeMillis() - lastTime + 60000L > interval;
    }

    public static void cancelUpdateAlarm(Context context)
    {
        Intent intent = new Intent().setClassName(context, "com.miredor.weather.receiver.WeatherReceiver");
        intent.setAction("com.miredor.weather.weather.update");
        // The request code, action and receiver must match scheduleUpdateAlarm. Otherwise cancel
        // targets a different PendingIntent and the old alarm remains.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2131297434, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
        if (alarmManager != null){
            alarmManager.cancel(pendingIntent);
        }

    }


    public static boolean isFirstRun(Context context)
    {
        // This reads the "weather_update" file directly, not through SpHelper. It reflects
        // saveLastUpdateTime only if SpHelper writes to that same file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("weather_update", 0);
        return sharedPreferences.getLong("lasttime", 0L) == 0L;
    }


    public static void saveLastUpdateTime(Context context, long time)
    {
        SpHelper.init(context);
        SpHelper.putLong("lasttime", time);
    }

    /**
     * 设置下一次刷新时间的闹钟广播
     * 根据上次更新时间和刷新间隔计算触发时间，并向 AlarmManager 注册 PendingIntent
     *
     * @param context Context
     */
    public static void scheduleUpdateAlarm(Context context)
    {
        // 先取消旧的闹钟，避免重复注册
        cancelUpdateAlarm(context);
        SpHelper.init(context);
        // 从 SpHelper 读取上次更新时间和刷新间隔
        long lastTime = SpHelper.getLong("lasttime", 0L);
        long interval = SpHelper.getInt("auto_udpate_time", 14400000);
        // An interval of 0 schedules nothing. The old alarm was already cancelled above, so none
        // remains.
        if (interval == 0L)
            return;
        Calendar triggerAt = Calendar.getInstance();
        // The trigger time is lastTime plus the interval. A time already in the past, including
        // when lastTime is 0, makes AlarmManager fire at once.
        triggerAt.setTimeInMillis(lastTime + interval);
        Intent intent = new Intent().setClassName(context, "com.miredor.weather.receiver.WeatherReceiver");
        intent.setAction("com.miredor.weather.weather.update");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2131297434, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
        // API 23 and up uses the variant that also fires while the device is idle; API 19 to 22
        // uses setExact; older versions use set. On API 23+ a failed exact alarm falls back to an
        // inexact one; any other thrown exception is only logged, which leaves no alarm, since the
        // old one is already gone.
        if (alarmManager != null)
            if (Build.VERSION.SDK_INT >= 23){
                try
                {
                    alarmManager.setExactAndAllowWhileIdle(0, triggerAt.getTimeInMillis(), pendingIntent);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    try
                    {
                        alarmManager.setAndAllowWhileIdle(0, triggerAt.getTimeInMillis(), pendingIntent);
                    } catch (Exception e2)
                    {
                        e2.printStackTrace();
                    }
                }
            }
            else if (Build.VERSION.SDK_INT >= 19){
                try
                {
                    alarmManager.setExact(0, triggerAt.getTimeInMillis(), pendingIntent);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            else
                try{
                    alarmManager.set(0, triggerAt.getTimeInMillis(), pendingIntent);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
    }
}
