/*
 * Builds and posts a persistent weather notification from the current city's stored weather.
 * buildNotification first checks a preference flag and the current city, and when either rules it
 * out it cancels any posted notification and returns null. Otherwise it fills a collapsed
 * RemoteViews with current conditions, the day's temperature range, AQI and the first alert. On
 * API 16 and above it also builds an expanded view that embeds a copy of the collapsed view plus
 * up to two forecast columns. The static fields carry condition text between these steps and end
 * up as the ticker text, and showNotification posts the result under R.id.notify_root, the same id
 * cancelNotification removes.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.miredor.weather.R;

import com.miredor.weather.StartActivity;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.preferences.sphelper.SpHelper;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.WeatherIconUtils;

import java.util.Calendar;
import java.util.List;

import dates.DateUtils;

public class WeatherNotification {
    /*
     * 构建通知栏显示的样式
     */
    private static String conditionText = ""; // 当前天气文字说明
    /**
     * Ticker text chosen near the end of buildNotification: conditionText when it is non-empty,
     * otherwise the app name.
     */
    private static String contentText = "";
    private static int weatherCode;
    /**
     * Day icon code of the forecast entry currently being written into the expanded view.
     */
    private static int iconCode;

    /**
     * Removes the notification that showNotification posts, relying on both using R.id.notify_root
     * as the notification id.
     */
    private static void cancelNotification(Context context) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(R.id.notify_root);
        }
    }

    /**
     * Looks up a view id by resource name at runtime, so the forecast loop can address numbered
     * views such as notify_forecast_temp_0 and notify_forecast_temp_1; getIdentifier returns 0
     * when no id has that name.
     */
    public static int getIdentifier2(Context context, String name) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(name, "id", packageName);
    }

    /**
     * Returns the same launcher drawable on every API level.
     */
    private static int getSmallIconRes() {
        if (Build.VERSION.SDK_INT >= 21) {
        }
        return R.drawable.ic_launcher_material;
    }

    public static Notification buildNotification(Context context) {
        // SpHelper is initialised with a context before any preference is read from it.
        SpHelper.init(context);
        // Defaults to showing the notification when the preference has never been stored.
        boolean showNotify = SpHelper.getBoolean("weather_notify_show", true);
        if (!showNotify) {
            cancelNotification(context);
            return null;
        }

        // A null current city clears any posted notification and returns null, which
        // showNotification treats as nothing to post.
        WeatherInfo2 current = CityWeatherManager.getCurrentCity(context);
        if (current == null) {
            cancelNotification(context);
            return null;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_view10);

        // At least two forecast entries are required because the fallback below reads index 1.
        if (current != null && current.getForecastConditions() != null
                && current.getForecastConditions().size() > 1) {
            List<ForecastDay> weatherLists = current.getForecastConditions();
            // 1.判断该城市是否有今天的数据
            // 2.无。。那么就偷取明天的数据
            // 3.有。。找到它
            ForecastDay forecastDay = null;
            boolean hasToday = false;
            if (weatherLists != null) {
                // Scans for an entry whose date, split on '-' into year, month and day, is today;
                // with no match forecastDay is left holding the last entry, which the fallback
                // then replaces.
                for (int i = 0; i < weatherLists.size(); i++) {
                    forecastDay = weatherLists.get(i);

                    String forecastDate = forecastDay.getDate();
                    if (!StringUtils.isEmpty(forecastDate)
                            && forecastDate.contains("-")) {
                        String[] dates = forecastDate.split("-");

                        if (dates.length > 2) {
                            // Only year, month and day are set, so the calendar keeps the current
                            // time of day from getInstance.
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                            // Calendar months are zero-based, so a month part of 5 is stored as 4.
                            cal.set(Calendar.MONTH,
                                    Integer.parseInt(dates[1]) - 1);
                            cal.set(Calendar.DAY_OF_MONTH,
                                    Integer.parseInt(dates[2]));

                            if (DateUtils.compare(cal, Calendar.getInstance()) == 0) {
                                hasToday = true;// 包含当天的数据
                                break;
                            }
                        }
                    }
                }
            }
            // Without an entry for today the second entry (index 1) is used, which the size check
            // above guarantees exists.
            if (!hasToday) {
                forecastDay = (ForecastDay) current.getForecastConditions().get(
                        1);
            }

            WeatherInfo weBean = current.getCurrentConditionsData();
            if (forecastDay != null && weBean != null) {
                if (current.getPending())
                    remoteViews.setViewVisibility(R.id.notify_weather_pending,
                            View.VISIBLE);
                else
                    remoteViews.setViewVisibility(
                            R.id.notify_weather_pending, View.GONE);

                // Integer.valueOf throws NumberFormatException if the icon string is not a plain
                // integer.
                weatherCode = Integer.valueOf(weBean.getIcon());
                conditionText = weBean.getWeather();

				/*
					每日天气
				 */
                remoteViews.setImageViewResource(R.id.icon,
                        WeatherIconMapper.getDayIconRes(weatherCode));
                remoteViews.setTextViewText(R.id.city, current.getCityName());

                remoteViews.setTextViewText(R.id.current_temp, weBean.getTemperature()
                        + context.getResources().getString(R.string.num_degree));
                remoteViews.setTextViewText(R.id.current_weather, conditionText);
                // Shows the range as night temperature ~ day temperature, each followed by the
                // degree string.
                remoteViews
                        .setTextViewText(
                                R.id.current_weather_temperature,
                                forecastDay.getTempNight()
                                        + context.getResources().getString(
                                        R.string.num_degree)
                                        + " ~ "
                                        + forecastDay.getTempDay()
                                        + context.getResources().getString(
                                        R.string.num_degree));

                // AQI is shown only when a value string is present; a parsed value of 0 still sets
                // the badge text and background but hides the title.
                if (!StringUtils.isEmpty(weBean.getValue())){

                    int aqiValue = Integer.parseInt(weBean.getValue());
                    remoteViews.setTextViewText(R.id.notify_weather10_aqi, aqiValue + " " + WeatherIconUtils.getAqiDescription(context, aqiValue));
                    remoteViews.setInt(R.id.notify_weather10_aqi, "setBackgroundResource", WeatherIconUtils.getAqiIconRes(aqiValue));

                    if (aqiValue == 0)
                        remoteViews.setViewVisibility(R.id.notify_weather10_aqi_title, View.GONE);
                    else
                        remoteViews.setViewVisibility(R.id.notify_weather10_aqi_title, View.VISIBLE);
                }else{
                    remoteViews.setViewVisibility(R.id.notify_weather10_aqi_title, View.GONE);
                }
				/* begin预警bar处理 */
                if (current.getAlerts() != null && current.getAlerts().size() > 0) {
                    remoteViews.setViewVisibility(R.id.alarm,
                            View.VISIBLE);

                    WeatherInfo2.WeatherAlert weatherAlert = (WeatherInfo2.WeatherAlert) current.getAlerts()
                            .get(0);
                    remoteViews.setTextViewText(R.id.alarm,
                            weatherAlert.getName() + "预警");

                    int alrmImage = WeatherIconUtils
                            .getWarningIconRes(weatherAlert);
                    remoteViews.setInt(R.id.alarm,
                            "setBackgroundResource", alrmImage);
                } else {
                    remoteViews.setViewVisibility(R.id.alarm,
                            View.GONE);
                }
				/* end预警bar处理 */
            } else {
                // Missing forecast day or current data falls back to the no-info text and icon
                // code 0; clearing conditionText makes the ticker fall back to the app name.
                conditionText = "";
                remoteViews
                        .setTextViewText(
                                R.id.current_weather,
                                context.getResources().getString(
                                        R.string.no_weather_info));
                remoteViews.setImageViewResource(R.id.icon,
                        WeatherIconMapper.getDayIconRes(0));

            }
        } else {
            conditionText = "";
            remoteViews.setTextViewText(R.id.current_weather, context
                    .getResources().getString(R.string.no_weather_info));
            remoteViews.setImageViewResource(R.id.icon,
                    WeatherIconMapper.getDayIconRes(0));
        }

        // notification的点击事件
        Intent intent = new Intent(context, StartActivity.class);

        // current cannot be null here because of the early return, so the city id is always
        // attached.
        if (current != null) {
            intent.putExtra("cityid", current.getCityId());
        }
        intent.putExtra("from_widget_in", true);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Using request code R.id.notify_root with FLAG_UPDATE_CURRENT makes each build update the
        // extras of the same PendingIntent instead of creating another one.
        PendingIntent pending = PendingIntent.getActivity(context,
                R.id.notify_root, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notify_root, pending);

        // 展开后的通知视图
        RemoteViews remoteViews2 = null;
        String channel = AppUtils.getBrand();
        if (!channel.contains("360")) {
            channel.contains("qiku");
        }
        // The expanded view is built only on API 16 and above; below that remoteViews2 stays null
        // and no big content view is set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            remoteViews2 = new RemoteViews(context.getPackageName(),
                    R.layout.notification_view10_qiku2s);
            // The day-1 container is emptied first so repeated builds do not stack copies of the
            // collapsed view.
            remoteViews2.removeAllViews(R.id.notify_info_day1);
            // The collapsed view's background is cleared before cloning so the embedded copy has
            // no background, then R.drawable.notification_bg_360 is set again on the collapsed
            // view alone.
            remoteViews.setInt(R.id.notify_weather10_info, "setBackgroundColor", 0);

            // clone() snapshots the actions applied so far, so the background reset below does not
            // reach the embedded copy.
            remoteViews2.addView(R.id.notify_info_day1, remoteViews.clone());

            remoteViews.setInt(R.id.notify_weather10_info,
                    "setBackgroundResource", R.drawable.notification_bg_360);

            List<ForecastDay> weatherLists = current.getForecastConditions();
            if (weatherLists != null && weatherLists.size() > 0) {
                Calendar.getInstance();
                // cur indexes the expanded layout's forecast columns, suffix _0 and _1; it
                // advances only for entries that are shown, and the loop stops once it reaches 2.
                int cur = 0;
                for (int i = 0; i < weatherLists.size(); i++) {

                    ForecastDay fWeBean = weatherLists.get(i);
                    String forecastDate = fWeBean.getDate();
                    if (!StringUtils.isEmpty(forecastDate)
                            && forecastDate.contains("-")) {
                        String[] dates = forecastDate.split("-");
                        if (dates.length < 3)
                            continue;

                        Calendar cal2 = Calendar.getInstance();
                        cal2.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                        cal2.set(Calendar.MONTH,
                                Integer.parseInt(dates[1]) - 1);
                        cal2.set(Calendar.DAY_OF_MONTH,
                                Integer.parseInt(dates[2]));
                        // Only entries for which DateUtils.compare returns a positive value are
                        // shown: 1 is labelled today, 2 tomorrow, and anything larger by weekday
                        // name.
                        final Integer DATE = DateUtils.compare(Calendar.getInstance(), cal2);
                        if (DATE > 0) {
                            String dateString;

                            if (DATE == 1) {
                                dateString = context.getResources().getString(
                                        R.string.condition_today);
                            } else if (DATE == 2) {
                                dateString = context.getResources().getString(
                                        R.string.condition_tomorrow);
                            } else {
                                dateString = WeatherTimeUtils.getWeekName(context,
                                        cal2.get(Calendar.DAY_OF_WEEK));
                            }

                            iconCode = Integer
                                    .valueOf(fWeBean.getImageDay());

                            // Builds text such as 18 ~ 26℃ from the night and day temperatures.
                            String temp = fWeBean.getTempNight() + " ~ "
                                    + fWeBean.getTempDay() + "℃";
                            String weatherString = "";
                            // Different day and night conditions are joined with 转, so 晴 and 多云
                            // give 晴转多云; conditionText is overwritten each time, so it ends up as
                            // the last shown entry's text and becomes the ticker.
                            if (!fWeBean.getConditionDay().equals(
                                    fWeBean.getConditionNight())) {
                                weatherString = fWeBean
                                        .getConditionDay()
                                        + "转"
                                        + fWeBean.getConditionNight();
                                conditionText = weatherString; // 文字说明
                            } else {
                                weatherString = fWeBean.getConditionDay();
                                conditionText = weatherString; // 文字说明
                            }

                            //aqi
                            if (!StringUtils.isEmpty(fWeBean.getValue()) && Integer.parseInt(fWeBean.getValue()) >= 0) {
                                // Negative AQI values skip the badge; 污染 is removed from the
                                // description before it is placed in the column.
                                String aqi = WeatherIconUtils.getAqiDescription(context, Integer.parseInt(fWeBean.getValue()));
                                if (!StringUtils.isEmpty(aqi) && aqi.contains("污染"))
                                    aqi = aqi.replace("污染", "");
                                remoteViews2.setTextViewText(getIdentifier2(context, "notify_forecast_aqi_" + cur), aqi);
                                remoteViews2
                                        .setInt(getIdentifier2(context, "notify_forecast_aqi_" + cur),
                                                "setBackgroundResource",
                                                WeatherIconUtils
                                                        .getAqiIconRes(Integer.parseInt(fWeBean.getValue())));
                            }

                            remoteViews2
                                    .setImageViewResource(
                                            getIdentifier2(context, "notify_forecast_weather_" + cur),
                                            WeatherIconMapper.getDayIconRes(iconCode));
                            remoteViews2.setTextViewText(
                                    getIdentifier2(context, "notify_forecast_temp_" + cur), temp);
                            remoteViews2.setTextViewText(
                                    getIdentifier2(context, "notify_forecast_date_" + cur),
                                    dateString);
                            remoteViews2
                                    .setTextViewText(
                                            getIdentifier2(context, "notify_forecast_con_" + cur),
                                            weatherString);
                            cur++;
                        }

                        // Stops once both forecast columns are filled, even if more entries
                        // follow.
                        if (cur >= 2)
                            break;
                    }
                }
            }
        }

        // An empty conditionText means no weather text was produced, so the app name is used as
        // the ticker instead.
        if (!StringUtils.isEmpty(conditionText)) {
            contentText = conditionText;
        } else {
            contentText = context.getResources().getString(
                    R.string.app_name);

        }

        // Manifest meta-data value that is compared with a brand string below to decide whether
        // the notification is ongoing.
        String mBrand = AppUtils.getMetaDataString(context, "BaiduMobAd_CHANNEL");
        // 创建通知渠道
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel1 = new NotificationChannel("channel_id_1", "天气_天气通知栏", NotificationManager.IMPORTANCE_LOW);
            // Creating a channel with an id that already exists does not add a second one, so
            // calling this on every build keeps a single channel.
            notificationManager.createNotificationChannel(channel1);
        }

        // This channel id must match the one created above for the notification to appear on API
        // 26 and above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_id_1");

        builder.setTicker(context.getResources().getString(R.string.app_name));

        builder.setWhen(System.currentTimeMillis()); // 此处用于标记推送时间

        builder.setContent(remoteViews);
   
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

        builder.setContentIntent(pending);
        builder.setTicker(contentText);
        builder.setWhen(0L);
        builder.setPriority(0);
        builder.setSmallIcon(getSmallIconRes());
        // The notification is made ongoing for every meta-data value except that one brand string;
        // an empty or missing value also counts as not matching.
        if (StringUtils.isEmpty(mBrand) || !mBrand.equals("huawei")) {
            builder.setOngoing(true);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            if (remoteViews2 != null) {
                builder.setCustomBigContentView(remoteViews2);
            }

        Notification next = builder.build();

        if (StringUtils.isEmpty(mBrand) || !mBrand.equals("huawei")) {
            // Assigning flags replaces every flag the builder set with FLAG_ONGOING_EVENT alone.
            next.flags = Notification.FLAG_ONGOING_EVENT;// 无法清除
        }

        return next;
    }

    /**
     * show notification
     */
    public static void showNotification(Context context) {
        // A null context is ignored and nothing is posted.
        if (context == null)
            return;

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // A null result means the notification is disabled or there is no current city;
        // buildNotification has already cancelled any posted one, so nothing is posted here.
        Notification notification = buildNotification(context);
        if (notification != null && nm != null)
            nm.notify(R.id.notify_root, notification);
    }

}
