/*
 * Posts a weather notification at two user-chosen daily times and arms the alarm broadcast for
 * those times. scheduleAlarm sets a one-shot wake-up broadcast to WeatherReceiver for the next
 * morning or night push time, and cancelAlarm removes it by rebuilding an identical PendingIntent.
 * updateNotification requests the current city's weather and, on new data, broadcasts an update
 * and posts buildNotification's result under a fixed id that cancelNotification also uses.
 * buildNotification picks today's forecast entry, writes lines that differ before and after the
 * night push time, and adds any matching limit notice. Two static fields carry the last icon and
 * title between calls.
 */
package weather.notify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.miredor.weather.R;

import com.miredor.weather.StartActivity;
import com.miredor.weather.entities.WeatherData;
import com.miredor.weather.entities.WeatherData2;
import com.miredor.weather.entities.WeatherDay;
import com.miredor.weather.entities.WeatherRepository;
import com.miredor.weather.entities.WeatherRequester;
import com.miredor.weather.entities.WeatherResourceMapper;
import com.miredor.weather.receiver.WeatherReceiver;
import com.miredor.weather.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.date.DateUtils;
import app.prefs.WeatherPrefs;

public class WeatherNotifier {
    /**
     * Icon code from the latest current conditions; when a later update has no icon, the previous
     * value (0 before any) is shown again.
     */
    private static int iconRes;
    /**
     * Title of the last built notification, shared across calls.
     */
    private static String notifyTitle = "";

    /**
     * Removes the notification that updateNotification posts; the id here must match the one given
     * to notify there.
     */
    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(4822121);
        }
    }

    /**
     * Rebuilds the PendingIntent exactly as scheduleAlarm does (same receiver, action and request
     * code 0) so AlarmManager matches and cancels that alarm; if either side changes, the armed
     * alarm is left in place.
     */
    public static void cancelAlarm(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, WeatherReceiver.class);
        intent.setAction("com.miredor.weather.show.notify");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (manager != null) {
            manager.cancel(pendingIntent);
        }
    }

    /**
     * Arms a single alarm for the next push slot after now; a fired alarm does not repeat, so
     * another call is needed for the slot after it.
     */
    public static void scheduleAlarm(Context context) {
        Intent intent = new Intent(context, WeatherReceiver.class);
        intent.setAction("com.miredor.weather.show.notify");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currectMinute = calendar.get(Calendar.MINUTE);
        int notifyStart = 0, notifyEnd = 0;
        WeatherPrefs prefs = new WeatherPrefs(context);
        // Both push times are seconds after midnight, as the /3600 hour and %3600/60 minute
        // conversions below show.
        notifyStart = prefs.getMorningPushTime();
        notifyEnd = prefs.getNightPushTime();
        // Current time in the same unit, dropping seconds: at 12:15 this is 44100.
        int current = currentHour * 3600 + currectMinute * 60;
        // With morning 27000 (07:30) and night 72000 (20:00): at 06:00 (21600) the alarm goes to
        // 07:30 today, at 12:15 (44100) to 20:00 today, and at 21:00 (75600) to 07:30 tomorrow.
        if (current < notifyStart) {
            calendar.set(Calendar.HOUR_OF_DAY, notifyStart / 3600);
            calendar.set(Calendar.MINUTE, (notifyStart % 3600) / 60);
        } else if (current >= notifyStart && current < notifyEnd) {
            calendar.set(Calendar.HOUR_OF_DAY, notifyEnd / 3600);
            calendar.set(Calendar.MINUTE, (notifyEnd % 3600) / 60);
        } else if (current >= notifyEnd) {
            // Adding a day before setting the clock lets Calendar roll over month and year ends.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, notifyStart / 3600);
            calendar.set(Calendar.MINUTE, (notifyStart % 3600) / 60);
        }
        // Zeroing seconds and milliseconds makes the alarm fire at the start of the chosen minute,
        // not at the current second within it.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);

        long triggerAtTime = calendar.getTimeInMillis();
        // API 23+ fires even while idle; 19–22 need setExact because plain set is inexact there.
        // On API 23+ a failed exact alarm falls back to an inexact one; any other failure only
        // prints a stack trace and leaves no alarm.
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= 23) {
            try {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else if (SDK_INT >= 19) {
            try {
                manager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                manager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when pushes are off (also clearing notification and alarm), when the data is
     * null, or when no title comes out (also clearing the notification); otherwise the built
     * notification.
     */
    private static Notification buildNotification(final Context context, WeatherData2 weatherData) {
        WeatherPrefs prefs = new WeatherPrefs(context);
        // With pushes turned off, both the posted notification and the pending alarm are cleared.
        if (!prefs.isMorningNightPush()) {
            cancelNotification(context);
            cancelAlarm(context);
            return null;
        }
        if (weatherData == null) return null;
        WeatherDay today = null;
        WeatherData weather = null;
        String title = "";
        String tips = "";
        String tip1 = "";
        String tip2 = "";
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minite = calendar.get(Calendar.MINUTE);
        prefs.getMorningPushTime();
        int nightSave = prefs.getNightPushTime();
        // Only the night time decides: anything before it, including after midnight and before the
        // morning time, counts as day. With night 72000, 19:59 (71940) is day and 20:00 (72000) is
        // night.
        boolean isDay = (hour * 3600 + minite * 60) < nightSave;
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), 2131427472);
        // Needs at least two forecast entries, since the fallback below reads index 1; with fewer,
        // the title stays empty and the notification is cancelled.
        if (weatherData != null && weatherData.getForecastConditions() != null && weatherData.getForecastConditions().size() > 1) {
            int WeatherDayDefaultIndex = 0;
            boolean flag = false;
            for (int i = 0; i < weatherData.getForecastConditions().size(); i++) {
                WeatherDay weatherDay = weatherData.getForecastConditions().get(i);
                String date = weatherDay.getDate();
                // Dates are read as year-month-day split on '-', needing at least three parts; the
                // month is made 0-based for Calendar, and non-numeric parts make parseInt throw
                // NumberFormatException.
                if (!StringUtils.isEmptyOrNull(date) && date.contains("-")) {
                    String dates[] = date.split("-");
                    if (dates.length > 2) {
                        Calendar day = Calendar.getInstance();
                        day.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                        day.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
                        day.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
                        // The first entry for which DateUtils.compareDays against now returns 0
                        // becomes today, and the loop stops there.
                        flag = DateUtils.compareDays(day, Calendar.getInstance()) == 0;
                        if (flag) {
                            WeatherDayDefaultIndex = i;
                            break;
                        }
                    }
                }
            }
            if (flag) {
                today = weatherData.getForecastConditions().get(WeatherDayDefaultIndex);
            } else {
                // No entry matches today: fall back to the second forecast day
                WeatherDayDefaultIndex = 1;
                today = weatherData.getForecastConditions().get(WeatherDayDefaultIndex);
            }
            // Both today's forecast and the current conditions are required; without either, the
            // title stays empty and the notification is cancelled.
            weather = weatherData.getCurrentConditions();
            if (today != null && weather != null) {
                // An empty icon keeps the icon from an earlier call in the static field.
                if (!StringUtils.isEmptyOrNull(weather.getIcon())) {
                    iconRes = Integer.valueOf(weather.getIcon());
                }
                remoteView.setImageViewResource(R.id.icon, WeatherResourceMapper.getWeatherIconRes(iconRes));
                tips = weather.getTips();
                // Tips that mention 彩云 together with snow (雪) or rain (雨) are replaced with a
                // fixed two-hour reassurance, snow checked first; other tips pass through
                // unchanged.
                if (tips.contains("彩云")) {
                    if (tips.contains("雪")) {
                        tips = "未来两个小时不会下雪，放心出门吧";
                    } else if (tips.contains("雨")) {
                        tips = "未来两个小时不会下雨，放心出门吧";
                    }
                }

                String summary;
                if (isDay) {
                    String conditionDawn = today.getConditionDay();
                    String conditionDusk = today.getConditionNight();
                    // Day and night conditions are joined with 转 only when they differ; equal ones
                    // appear once.
                    if (!conditionDawn.equals(conditionDusk)) {
                        conditionDawn += "转" + conditionDusk;
                    }
                    String tempNight = today.getTempNight();
                    String tempDay = today.getTempDay();

                    // Format: condition, two spaces, night temperature ~ day temperature, then a
                    // string resource.
                    summary = conditionDawn + ",  " + tempNight + " ~ " + tempDay + context.getResources().getString(2131624256);
                    // The air value must parse as an int when present; an empty value leaves the
                    // air part off.
                    if (!StringUtils.isEmptyOrNull(weather.getValue())) {
                        String air;
                        int airInt = Integer.parseInt(weather.getValue());
                        // Bands: up to 50, 51–100, 101–150, 151–200, 201–300, 301–500, and
                        // anything above 500 takes the last resource; 120 lands in the third band
                        // and values below 0 in the first.
                        if (airInt <= 50) {
                            air = context.getResources().getString(2131624039);
                        } else if (50 < airInt && airInt <= 100) {
                            air = context.getResources().getString(2131624064);
                        } else if (100 < airInt && airInt <= 150) {
                            air = context.getResources().getString(2131624170);
                        } else if (150 < airInt && airInt <= 200) {
                            air = context.getResources().getString(2131624100);
                        } else if (200 < airInt && airInt <= 300) {
                            air = context.getResources().getString(2131624066);
                        } else if (300 < airInt && airInt <= 500) {
                            air = context.getResources().getString(2131624162);
                        } else {
                            air = context.getResources().getString(2131624001);
                        }
                        summary += ",  空气" + air;
                    }

                    tip1 = summary;
                    tip2 = tips;
                } else {
                    // At night the first line gives tonight's condition, the getCo value with ℃,
                    // and the tips.
                    tip1 = "今夜" + today.getConditionNight() + ",  " + weather.getCo() + "℃, " + tips;

                    // Tomorrow is the entry after today's, so index 2 after the index 1 fallback;
                    // past the list end the summary is empty, which empties the title and cancels
                    // the notification.
                    int dayIndex = WeatherDayDefaultIndex + 1;
                    WeatherDay tomorrow;
                    if (dayIndex < weatherData.getForecastConditions().size()
                            && (tomorrow = weatherData.getForecastConditions().get(dayIndex)) != null) {
                        String conditionDayding = tomorrow.getConditionDay();
                        String conditionDaydusk = tomorrow.getConditionNight();
                        if (!conditionDayding.equals(conditionDaydusk)) {
                            conditionDayding += "转" + conditionDaydusk;
                        }
                        String daydingTempNight = tomorrow.getTempNight();
                        String daydingTempDay = tomorrow.getTempDay();
                        summary = "明天" + conditionDayding + ", " + daydingTempNight + " ~ " + daydingTempDay + context.getResources().getString(2131624256);
                    } else {
                        summary = "";
                    }
                    tip2 = summary;
                }

                // Looks for the first limit notice dated today (day) or tomorrow (night); its
                // getLimit value becomes appContent.
                String appContent = "";
                ArrayList<WeatherData2.LimitNotice> limitNotices = weatherData.getAlerts();
                if (limitNotices != null && limitNotices.size() > 0) {
                    // Notices with null, empty or unparsable dates are skipped; a parse failure
                    // only prints the stack trace and leaves date null.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    for (int i = 0; i < limitNotices.size(); i++) {
                        if (limitNotices.get(i) == null) continue;
                        if (StringUtils.isEmptyOrNull(limitNotices.get(i).getDate())) continue;
                        Date date = null;
                        try {
                            date = dateFormat.parse(limitNotices.get(i).getDate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (isDay) {
                            if (date != null && DateUtils.isToday(date)) {
                                appContent = limitNotices.get(i).getLimit();
                                break;
                            }
                        } else {
                            if (date != null && DateUtils.isTomorrow(date)) {
                                appContent = limitNotices.get(i).getLimit();
                                break;
                            }
                        }
                    }
                }
                // Known codes map to string resources, with W, H, F and U sharing one; any other
                // value of two or more characters keeps just its first two joined by 、, so 49
                // becomes 4、9, and a single character stays as is.
                if (!StringUtils.isEmptyOrNull(appContent)) {
                    if (appContent.equals("W")) {
                        appContent = context.getResources().getString(2131624091);
                    } else if (appContent.equals("H")) {
                        appContent = context.getResources().getString(2131624091);
                    } else if (appContent.equals("F")) {
                        appContent = context.getResources().getString(2131624091);
                    } else if (appContent.equals("S")) {
                        appContent = context.getResources().getString(2131624089);
                    } else if (appContent.equals("D")) {
                        appContent = context.getResources().getString(2131624086);
                    } else if (appContent.equals("U")) {
                        appContent = context.getResources().getString(2131624091);
                    } else if (appContent.equals("DT")) {
                        appContent = context.getResources().getString(2131624087);
                    } else if (appContent.equals("DTA")) {
                        appContent = context.getResources().getString(2131624088);
                    } else {
                        if (appContent.length() > 1)
                            appContent = appContent.charAt(0) + "、" + appContent.charAt(1);
                    }
                    // The shared resource is added after 今天 or 明天, every other result after 限行; it
                    // goes into the first line by day and the second by night.
                    if (!StringUtils.isEmptyOrNull(appContent) && appContent.equals(context.getResources().getString(2131624091))) {
                        if (isDay) {
                            tip1 += ",  今天" + appContent;
                        } else {
                            tip2 += ",  明天" + appContent;
                        }
                    } else {
                        if (isDay) {
                            tip1 += ",  限行" + appContent;
                        } else {
                            tip2 += ",  限行" + appContent;
                        }
                    }
                }
                // The title is the summary as built before the limit notice, which only touches
                // tip1 and tip2.
                title = summary;
            }
        }

        // An empty title removes the notification posted earlier.
        if (StringUtils.isEmptyOrNull(title)) {
            cancelNotification(context);
            return null;
        }
        remoteView.setTextViewText(R.id.city, weatherData.getCityName());
        remoteView.setTextViewText(R.id.title, title);
        remoteView.setTextViewText(R.id.tip1, tips);
        // Both tap intents open StartActivity with a notify extra of cityid.
        Intent intent = new Intent();
        intent.setClass(context, StartActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("notify", "cityid");
        intent.putExtras(bundle);
        // R.id.add doubles as the request code, which keeps this PendingIntent apart from the
        // content intent below that uses 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.id.add, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.add, pendingIntent);

        if (!StringUtils.isEmptyOrNull(title)) {
            notifyTitle = title;
        } else {
            notifyTitle = context.getResources().getString(com.miredor.weather.R.string.app_name);
        }
        Intent intentOld = new Intent();
        intentOld.setClass(context, StartActivity.class);
        Bundle bundleOld = new Bundle();
        bundleOld.putString("notify", "cityid");
        intentOld.putExtras(bundleOld);
        // With flags 0, an existing matching PendingIntent is reused as it is, extras included.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intentOld, 0);
        String id = "channel_id_2";
        String name = "channel_name_2";
        // Channels exist only from API 26; creating channel_id_2 again on each build is allowed,
        // and the builder below must use the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, id);
        builder.l(contentIntent);
        builder.w(notifyTitle);
        builder.m(tip2);
        builder.n(tip1);
        builder.x(System.currentTimeMillis());
        builder.t(0);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 2131558402));
        builder.u(2131558402);
        Notification notification = builder.a();
        // Assigned rather than OR-ed, so auto-cancel is the only flag left on the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * Refreshes the current city's weather and reposts the notification; with no current city, the
     * notification is cancelled and no request is made.
     */
    public static void updateNotification(final Context context) {
        WeatherRepository instance = WeatherRepository.getInstance(context);
        WeatherData2 cityWeather = instance.getCurrentCity();
        if (null == cityWeather) {
            cancelNotification(context);
            return;
        }
        String cityId = cityWeather.getCityId();
        String flag = cityWeather.getFlag();
        final WeatherRequester requester = new WeatherRequester(context, new WeatherRequester.LoadCallback() {
            @Override
            public void onSuccess(Boolean isNewData, WeatherData2 weatherData) {
                // Only new data triggers broadcasts and a repost; unchanged data leaves the
                // current notification as it is.
                if (isNewData) {
                    // One Intent is sent three times: first by action alone, then, after each
                    // setComponent, explicitly to WidgetReceiver and then to WeatherReceiver.
                    Intent intent = new Intent("com.miredor.weather.action.weather.update");
                    intent.putExtra("cityid", weatherData.getCityId());
                    context.sendBroadcast(intent);
                    intent.setComponent(new ComponentName(context, "com.miredor.weather.receiver.WidgetReceiver"));
                    context.sendBroadcast(intent);
                    intent.setComponent(new ComponentName(context, "com.miredor.weather.receiver.WeatherReceiver"));
                    context.sendBroadcast(intent);
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Posts under the id cancelNotification removes; a null result posts nothing,
                    // and buildNotification may already have cancelled the old one.
                    Notification notification = buildNotification(context, weatherData);
                    if (null != notification && null != manager) {
                        manager.notify(4822121, notification);
                    }
                }
            }

            @Override
            public void onError() {
            }
        });
        requester.requestWeather(cityId, flag);
    }

}
