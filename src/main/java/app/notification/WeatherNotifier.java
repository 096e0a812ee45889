/*
 * Drives the twice-daily weather notification and the widgets' auto-location alarm. scheduleAlarm
 * sets a one-shot broadcast to WeatherReceiver at the next morning or night push time, and
 * cancelAlarm removes it by rebuilding a matching PendingIntent. updateWeather fetches the current
 * city through CityFetchTask; on success it broadcasts an update and posts the result of
 * buildNotification under a fixed id that cancelNotification also uses. buildNotification turns
 * the forecast, air quality and traffic-limit prompts into day or night text, and returns null,
 * cancelling any shown notification, when there is nothing to show. The static icon code and
 * ticker text persist across calls.
 */
package app.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.miredor.weather.R;

import com.miredor.weather.StartActivity;
import com.miredor.weather.entities.CityFetchTask;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.preferences.sphelper.SpHelper;
import com.miredor.weather.receiver.WeatherReceiver;
import com.miredor.weather.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.prefs.WeatherPrefs;
import dates.DateUtils;

public class WeatherNotifier {
    /**
     * Persists across calls, so when the current conditions carry an empty icon string, the code
     * from an earlier notification, or 0, is reused.
     */
    private static int weatherIconCode = 0;
    private static String lastText = "";

    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager!=null){
            // This is the same id that updateWeather posts under, so it removes that notification.
            manager.cancel(4822121);
        }
    }

    /**
     * Rebuilds the intent with the same component, action and request code 0 as scheduleAlarm, so
     * the PendingIntent matches the scheduled one and cancel removes it.
     */
    public static void cancelAlarm(Context context) {
        AlarmManager mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, WeatherReceiver.class);
        intent.setAction("com.miredor.weather.show.notify");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (mAlarmManager != null) {
            mAlarmManager.cancel(pendingIntent);
        }
    }

    public static void scheduleAlarm(Context context) {
        Intent intent = new Intent(context, WeatherReceiver.class);
        intent.setAction("com.miredor.weather.show.notify");
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Calendar startTime = Calendar.getInstance();
        int hour = startTime.get(Calendar.HOUR_OF_DAY);
        int min = startTime.get(Calendar.MINUTE);
        WeatherPrefs mWeatherPrefs = new WeatherPrefs(context);
        int nPushMorningTime = mWeatherPrefs.getMorningPushTime();
        int nPushNightTime = mWeatherPrefs.getNightPushTime();

        // Times are seconds since midnight and the current seconds are ignored. With morning 25200
        // (07:00) and night 68400 (19:00), 12:30 is 45000 and picks 19:00 today, while 20:00 is
        // 72000 and falls to the next day at 07:00.
        if (hour * 3600 + min * 60 < nPushMorningTime) {
            startTime.set(Calendar.HOUR_OF_DAY, nPushMorningTime / 3600);
            startTime.set(Calendar.MINUTE, (nPushMorningTime % 3600) / 60);
        } else if (hour * 3600 + min * 60 >= nPushMorningTime && hour * 3600 + min * 60 < nPushNightTime) {
            startTime.set(Calendar.HOUR_OF_DAY, nPushNightTime / 3600);
            startTime.set(Calendar.MINUTE, (nPushNightTime % 3600) / 60);
        } else {
            // The day is added before the hour is set, and Calendar rolls over month and year ends
            // by itself.
            startTime.add(Calendar.DAY_OF_MONTH, 1);
            startTime.set(Calendar.HOUR_OF_DAY, nPushMorningTime / 3600);
            startTime.set(Calendar.MINUTE, (nPushMorningTime % 3600) / 60);
        }

        // Zeroing seconds and milliseconds makes the alarm fire exactly on the chosen minute
        // rather than at the current second offset.
        startTime.set(Calendar.MILLISECOND, 0);
        startTime.set(Calendar.SECOND, 0);
        // Holds whichever trigger was chosen above, morning or night.
        long morningtimer = startTime.getTimeInMillis();

        int currentapiVersion = Build.VERSION.SDK_INT;
        // Each branch sets a single one-shot alarm; this method never makes it repeat. On API 23+
        // a failed exact alarm falls back to an inexact one; any other exception, including one
        // caused by a null AlarmManager, is only printed, and no alarm is set.
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            try {
                mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, morningtimer, mPendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    mAlarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, morningtimer, mPendingIntent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            try {
                mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, morningtimer, mPendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, morningtimer, mPendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The widgets' periodic relocation: a repeating alarm of widget.auto.location to WeatherReceiver
     * every widget_auto_loc_rate ms (1 hour by default; 0 sets none).
     */
    public static void startAutoLoc(Context context) {
        // Cancelling first means a rate of 0 or less, or a missing AlarmManager, leaves no earlier
        // repeating alarm running.
        stopAutoLoc(context);
        SpHelper.init(context);
        int rate = SpHelper.getInt("widget_auto_loc_rate", 60 * 60 * 1000);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (rate > 0 && mAlarmManager != null) {
            // The first trigger comes one interval from now, and later triggers follow every rate
            // ms.
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + rate, rate, autoLocIntent(context));
        }
    }

    public static void stopAutoLoc(Context context) {
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (mAlarmManager != null) {
            mAlarmManager.cancel(autoLocIntent(context));
        }
    }

    /**
     * A distinct action and request code 1 keep this PendingIntent separate from the push alarm's
     * (code 0), so cancelling one leaves the other in place.
     */
    private static PendingIntent autoLocIntent(Context context) {
        Intent intent = new Intent(context, WeatherReceiver.class);
        intent.setAction("com.miredor.weather.widget.auto.location");
        return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns null on every path with nothing to show. Turning the preference off also cancels the
     * pending push alarm, so no further push fires until scheduleAlarm runs again.
     */
    private static Notification buildNotification(Context context, WeatherInfo2 weather) {
        WeatherPrefs prefs = new WeatherPrefs(context);

        if (!prefs.isMorningNightPush()) {
            cancelNotification(context);
            cancelAlarm(context);
            return null;
        }

        if (weather == null) {
            return null;
        }

        Calendar ct = Calendar.getInstance();
        int hour = ct.get(Calendar.HOUR_OF_DAY);
        int min = ct.get(Calendar.MINUTE);
        prefs.getMorningPushTime();
        int nPushNightTime = prefs.getNightPushTime();
        // Any time before the night push time counts as day, including early morning before the
        // morning push; for example, 06:00 is 21600 < 68400, so day.
        boolean mIsDay = (hour * 3600 + min * 60) < nPushNightTime ? true : false;

        String contentText = "";
        ForecastDay today = null;
        ForecastDay tomorrow = null;
        String promptText = "";
        String limitText = "";
        String tips = "";
        // Summary without the traffic limit; shown in the layout and used as ticker
        String summaryText = "";

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_weather);

        if (weather != null) {
            // At least two entries are required because the fallback below reads index 1.
            if (weather.getForecastConditions() != null && weather.getForecastConditions().size() > 1) {
                boolean hasFound = false;
                int toIndex = 0;
                // Looks for the entry whose year-month-day date is today; toIndex keeps the
                // matched index for the tomorrow lookup at night. A non-numeric date part makes
                // Integer.parseInt throw out of this method.
                for (int i = 0; i < weather.getForecastConditions().size(); i++) {
                    toIndex = i;
                    ForecastDay forecastDay = weather.getForecastConditions().get(i);
                    String date = forecastDay.getDate();
                    if (!StringUtils.isEmpty(date) && date.contains("-")) {
                        String[] str = date.split("-");
                        if (str.length > 2) {
                            Calendar day = Calendar.getInstance();
                            day.set(Calendar.YEAR, Integer.parseInt(str[0]));
                            // Calendar months are zero-based, so the parsed month is reduced by
                            // one.
                            day.set(Calendar.MONTH, Integer.parseInt(str[1]) - 1);
                            day.set(Calendar.DAY_OF_MONTH, Integer.parseInt(str[2]));

                            Calendar today_debug = Calendar.getInstance();
                            if (DateUtils.daysBetween(day, today_debug) == 0) {
                                today = forecastDay;
                                hasFound = true;
                                break;
                            }
                        }
                    }
                }
                if (!hasFound) {
                    // Fall back to the second forecast entry
                    toIndex = 1;
                    // With toIndex at 1, the night branch reads tomorrow from index 2.
                    today = weather.getForecastConditions().get(toIndex);
                }
                WeatherInfo today_weatherInfo = weather.getCurrentConditionsData();
                if (today != null && today_weatherInfo != null) {
                    if (!StringUtils.isEmpty(today_weatherInfo.getIcon())) {
                        // Integer.valueOf throws on an icon string that is not an integer.
                        weatherIconCode = Integer.valueOf(today_weatherInfo.getIcon());
                    }
                    contentView.setImageViewResource(R.id.icon, WeatherIconMapper.getDayIconRes(weatherIconCode));

                    tips = today_weatherInfo.getTips();
                    // getTips must not return null here. Tips with certain marker text and a snow
                    // or rain character are replaced by fixed sentences.
                    if (tips.contains("彩云")) {
                        if (tips.contains("雪")) {
                            tips = "未来两个小时不会下雪，放心出门吧";
                        } else if (tips.contains("雨")) {
                            tips = "未来两个小时不会下雨，放心出门吧";
                        }
                    }
                    if (mIsDay) {
                        String day = today.getConditionDay();
                        String night = today.getConditionNight();
                        // When the day and night conditions differ, they are joined into one
                        // phrase; the range then runs from the night temperature to the day
                        // temperature.
                        if (!day.equals(night)) {
                            day = day + "转" + night;
                        }
                        contentText = day;
                        contentText = contentText + ",  " + today.getTempNight() + " ~ " + today.getTempDay() + context.getResources().getString(R.string.double_centigrade);

                        if (!StringUtils.isEmpty(today_weatherInfo.getValue())) {
                            // Bands are inclusive at the top: up to 50 gives level 1, 51–100 level
                            // 2, and so on, while above 500 gives level 7; 120 gives level 3. A
                            // non-integer value makes parseInt throw.
                            int aQI = Integer.parseInt(today_weatherInfo.getValue());
                            String air;
                            if (aQI <= 50) {
                                air = context.getResources().getString(R.string.level1_good);
                            } else if (50 < aQI && aQI <= 100) {
                                air = context.getResources().getString(R.string.level2_common);
                            } else if (100 < aQI && aQI <= 150) {
                                air = context.getResources().getString(R.string.level3_light_pollution);
                            } else if (150 < aQI && aQI <= 200) {
                                air = context.getResources().getString(R.string.level4_medium_pollution);
                            } else if (200 < aQI && aQI <= 300) {
                                air = context.getResources().getString(R.string.level5_heavily_polluted);
                            } else if (300 < aQI && aQI <= 500) {
                                air = context.getResources().getString(R.string.level6_serious_pollution);
                            } else {
                                air = context.getResources().getString(R.string.level7_over_pollution);
                            }
                            contentText = contentText + ",  空气" + air;
                        }

                        // By day, the summary and ticker repeat the title text, and the body shows
                        // the tips.
                        summaryText = contentText;
                        promptText = tips;
                    } else {
                        // At night, the title gives tonight's condition, the current temperature
                        // and the tips, while the summary and body describe tomorrow from the
                        // entry after toIndex.
                        contentText = "今夜" + today.getConditionNight();
                        contentText = contentText + ",  " + today_weatherInfo.getTemperature() + "℃";
                        contentText = contentText + ", " + tips;

                        String tomorrow_weatherDay = "";
                        if (toIndex + 1 < weather.getForecastConditions().size()) {
                            ForecastDay last = weather.getForecastConditions().get(toIndex + 1);
                            if (last != null) {
                                tomorrow = last;
                                String day = tomorrow.getConditionDay();
                                String night = tomorrow.getConditionNight();
                                if (!day.equals(night)) {
                                    day = day + "转" + night;
                                }
                                tomorrow_weatherDay = "明天" + day;
                                tomorrow_weatherDay = tomorrow_weatherDay + ", " +
                                        tomorrow.getTempNight() + " ~ " +
                                        tomorrow.getTempDay() + context.getResources().getString(R.string.double_centigrade);
                            }
                        }

                        // Stays empty when there is no next entry, which makes the check further
                        // down cancel the notification.
                        summaryText = tomorrow_weatherDay;
                        promptText = tomorrow_weatherDay;
                    }

                    // Only the first prompt dated today by day, or tomorrow at night, is used;
                    // null entries, empty dates and dates that fail to parse are skipped.
                    ArrayList<WeatherInfo2.DatePrompt> prompts = weather.getLimits();
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                    if (prompts != null && prompts.size() > 0) {
                        for (int i = 0; i < prompts.size(); i++) {
                            if (prompts.get(i) == null || StringUtils.isEmpty(prompts.get(i).getDate())) {
                                continue;
                            }
                            Date date = null;
                            try {
                                date = fmt.parse(prompts.get(i).getDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            if (mIsDay) {
                                if (date != null && DateUtils.isToday(date)) {
                                    limitText = prompts.get(i).getPrompt();
                                } else {
                                    continue;
                                }
                            } else {
                                if (date != null && DateUtils.isTomorrow(date)) {
                                    limitText = prompts.get(i).getPrompt();
                                } else {
                                    continue;
                                }
                            }
                            break;
                        }
                        // W, H, F and U all map to the forward string, and S, D, DT and DTA map to
                        // their own strings. Any other code of two or more characters becomes its
                        // first two characters joined by a separator, so "49" becomes "4、9"; a
                        // single character stays as it is.
                        if (!StringUtils.isEmpty(limitText)) {
                            if (limitText.equals("W")) {
                                limitText = context.getResources().getString(R.string.forward);
                            } else if (limitText.equals("H")) {
                                limitText = context.getResources().getString(R.string.forward);
                            } else if (limitText.equals("F")) {
                                limitText = context.getResources().getString(R.string.forward);
                            } else if (limitText.equals("S")) {
                                limitText = context.getResources().getString(R.string.limit_all);
                            } else if (limitText.equals("D")) {
                                limitText = context.getResources().getString(R.string.limit_old_car);
                            } else if (limitText.equals("U")) {
                                limitText = context.getResources().getString(R.string.forward);
                            } else if (limitText.equals("DT")) {
                                limitText = context.getResources().getString(R.string.limit_truck);
                            } else if (limitText.equals("DTA")) {
                                limitText = context.getResources().getString(R.string.limit_truck_taxi);
                            } else {
                                if (limitText.length() > 1) {
                                    limitText = limitText.charAt(0) + "、" + limitText.charAt(1);
                                }
                            }
                            // A forward value gets a today or tomorrow prefix, and any other value
                            // gets the limit prefix. By day it extends the title; at night it
                            // extends the body.
                            if (!StringUtils.isEmpty(limitText) && limitText.equals(context.getResources().getString(R.string.forward))) {
                                if (mIsDay) {
                                    contentText = contentText + ",  " + "今天" + limitText;
                                } else {
                                    promptText = promptText + ",  " + "明天" + limitText;
                                }
                            } else {
                                if (mIsDay) {
                                    contentText = contentText + ",  " + "限行" + limitText;
                                } else {
                                    promptText = promptText + ",  " + "限行" + limitText;
                                }
                            }
                        }
                    }
                } else {
                    // Missing current conditions or a missing today entry end with no
                    // notification.
                    cancelNotification(context);
                    return null;
                }
            } else {
                cancelNotification(context);
                return null;
            }
        } else {
            cancelNotification(context);
            return null;
        }

        // Reached with an empty summary mainly at night when no next-day entry exists.
        if (StringUtils.isEmpty(summaryText)) {
            cancelNotification(context);
            return null;
        }

        contentView.setTextViewText(R.id.temp, weather.getCityName());
        contentView.setTextViewText(R.id.location, summaryText);
        contentView.setTextViewText(R.id.weather, tips);

        Intent mLaunchPendingIntent = new Intent();
        mLaunchPendingIntent.setClass(context, StartActivity.class);
        Bundle bundle2 = new Bundle();
        bundle2.putString("notify", "cityid");
        mLaunchPendingIntent.putExtras(bundle2);
        // Request code R.id.right keeps this PendingIntent apart from the content intent, which
        // uses code 0.
        contentView.setOnClickPendingIntent(R.id.right, PendingIntent.getActivity(context, R.id.right, mLaunchPendingIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        if (!StringUtils.isEmpty(summaryText)) {
            lastText = summaryText;
        } else {
            lastText = context.getResources().getString(R.string.notify_info);
        }

        Intent resultIntent = new Intent();
        resultIntent.setClass(context, StartActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("notify", "cityid");
        resultIntent.putExtras(bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

        String channelID = "channel_id_2";
        String channelName = "channel_name_2";
        // The low-importance channel is registered on API 26+, where a builder without an existing
        // channel is not shown; re-creating an existing id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelID);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setTicker(lastText);
        mBuilder.setContentText(promptText);
        // The title carries contentText and the body carries promptText, so the day and night
        // branches fill them differently.
        mBuilder.setContentTitle(contentText);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setPriority(0);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(bitmap);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        Notification notificationxs = mBuilder.build();
        // Assigning the flags replaces any set by the builder and leaves only auto-cancel, so a
        // tap dismisses the notification.
        notificationxs.flags = Notification.FLAG_AUTO_CANCEL;
        return notificationxs;
    }

    /**
     * Without a saved current city, nothing is fetched and any shown notification is removed.
     */
    public static void updateWeather(Context context) {
        WeatherInfo2 weatherInfo = CityWeatherManager.getCurrentCity(context);
        if (weatherInfo == null) {
            cancelNotification(context);
            return;
        }
        new CityFetchTask(context, new CityFetchTask.CityFetchListener() {
            @Override
            public void onResult(Boolean success, final WeatherInfo2 weatherInfo) {
                if (success) {
                    // setComponent changes this one intent, so the first send is implicit and the
                    // next two go explicitly to each named receiver in turn.
                    Intent initWidgetIntent = new Intent("com.miredor.weather.action.weather.update");
                    initWidgetIntent.putExtra("cityid", weatherInfo.getCityId());
                    context.sendBroadcast(initWidgetIntent);
                    initWidgetIntent.setComponent(new ComponentName(context, "com.miredor.weather.receiver.WidgetReceiver"));
                    context.sendBroadcast(initWidgetIntent);
                    initWidgetIntent.setComponent(new ComponentName(context, "com.miredor.weather.receiver.WeatherReceiver"));
                    context.sendBroadcast(initWidgetIntent);

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Uses the freshly fetched weatherInfo passed to the callback, not the stored
                    // one read above.
                    Notification notification = buildNotification(context, weatherInfo);
                    if (notification != null && notificationManager != null) {
                        notificationManager.notify(4822121, notification);
                    }
                }
            }

            // A failed fetch does nothing, so any notification already shown stays as it was.
            @Override
            public void onFailed() {

            }
        }).execute(weatherInfo.getCityName(), "", weatherInfo.getCityId(), weatherInfo.getPending());
    }
}
