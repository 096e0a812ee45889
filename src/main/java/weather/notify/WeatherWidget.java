/*
 * Builds and posts a status-bar notification summarizing the current city's weather.
 * buildNotification clears any existing entry and checks the preference and the repository. It
 * fills a compact RemoteViews with current conditions, today's temperature range, AQI and the
 * first alert. On API 16 and above it clones that view into an expanded layout and adds up to two
 * forecast slots. It then wraps both in a NotificationCompat build on a fixed channel.
 * showNotification posts the result under R.id.notify_layout_, the same id cancelNotification
 * removes. Preferences are cached statically, and the text and code fields are overwritten on
 * every build.
 */
package weather.notify;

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
import com.miredor.weather.entities.DateUtils;
import com.miredor.weather.entities.WeatherData;
import com.miredor.weather.entities.WeatherDay;
import com.miredor.weather.entities.WeatherData2;
import com.miredor.weather.entities.WeatherRepository;
import com.miredor.weather.entities.WeatherResourceMapper;
import com.miredor.weather.utils.DeviceUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.WeatherDisplayUtils;

import dateutil.CalendarUtils;
import app.prefs.NotifyPrefs;

import java.util.Calendar;
import java.util.List;

/**
 * 天气通知栏
 */
public class WeatherWidget {

	/**
	 * Created lazily on the first build with that call's context and then reused for later calls,
	 * whatever context they pass.
	 */
	private static NotifyPrefs settings;
	/**
	 * These statics are rewritten during each build. summaryText ends up holding the last value
	 * assigned, either the current condition or a forecast slot's text, and notificationText is
	 * derived from it.
	 */
	private static String summaryText = "";
	private static String notificationText = "";
	private static int iconCode = 0;
	private static int forecastCode = 0;

	/**
	 * 移除通知栏
	 */
	private static void cancelNotification(Context context) {
		// Same id as showNotification uses; a null manager is ignored.
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancel(R.id.notify_layout_);
		}
	}

	/**
	 * Resolves a view id by name at runtime so forecast slots can be addressed as a prefix plus
	 * index; getIdentifier returns 0 when no such id exists.
	 */
	public static int getResourceId(Context context, String pVariableName) {
		String pPackageName = context.getPackageName();
		return context.getResources().getIdentifier(pVariableName, "id",
				pPackageName);
	}

	private static int getNotificationIcon() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		}
		return 2131165718;
	}

	/**
	 * 构建天气通知栏
	 */
	public static Notification buildNotification(Context context) {
		if (context == null) {
			return null;
		}
		// The old notification is removed before the checks below, so a disabled preference or
		// missing city leaves the bar empty.
		cancelNotification(context);
		RemoteViews remoteViews2 = null;
		if (settings == null) {
			settings = new NotifyPrefs(context);
		}
		if (!settings.isNotifyEnabled()) {
			return null;
		}
		WeatherData2 cityWeather = WeatherRepository.getInstance(context).getCurrentCity();
		if (cityWeather == null) {
			return null;
		}
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				2131427473);
		WeatherDay today = null;
		// With fewer than two day entries only a placeholder summary and the icon for code 0 are
		// set; city and temperatures stay as the layout defines them.
		if (cityWeather == null || cityWeather.getDays() == null
				|| cityWeather.getDays().size() <= 1) {
			summaryText = "";
			remoteViews.setTextViewText(R.id.summary,
					context.getResources().getString(2131624265));
			int iconId = WeatherResourceMapper.getIconRes(0);
			remoteViews.setImageViewResource(R.id.icon, iconId);
		} else {
			boolean get_today = false;
			List<WeatherDay> days = cityWeather.getDays();
			if (days != null) {
				// Looks for the entry dated today. Dates need at least three hyphen-separated
				// numeric parts; others are skipped, and a non-numeric part makes parseInt throw
				// out of this method.
				for (int i = 0; i < days.size(); i++) {
					WeatherDay day = days.get(i);
					today = day;
					String date = today.getDate();
					if (StringUtils.isEmpty(date)) {
						continue;
					}
					if (date.contains("-")) {
						String[] dateArr = date.split("-");
						if (dateArr.length <= 2) {
							continue;
						}
						Calendar aCalendar = Calendar.getInstance();
						aCalendar.set(Calendar.YEAR, Integer.parseInt(dateArr[0]));
						aCalendar
								.set(Calendar.MONTH, Integer.parseInt(dateArr[1]) - 1);
						aCalendar.set(Calendar.DAY_OF_MONTH,
								Integer.parseInt(dateArr[2]));
						// The forecast loop below passes these arguments in the opposite order and
						// keeps only positive results.
						int diff_days = CalendarUtils.daysBetween(aCalendar,
								Calendar.getInstance());
						if (diff_days == 0) {
							get_today = true;
							break;
						}
					}
				}
			}
			if (!get_today) {
				// With no dated match, the second entry is used; the branch condition guarantees
				// at least two entries.
				today = cityWeather.getDays().get(1);
			}
			WeatherData weather = cityWeather.getCurrent();
			if (today == null || weather == null) {
				summaryText = "";
				remoteViews.setTextViewText(R.id.summary,
						context.getResources().getString(2131624265));
				int iconId = WeatherResourceMapper.getIconRes(0);
				remoteViews.setImageViewResource(R.id.icon, iconId);
			} else {
				// 天气预警
				if (cityWeather.hasWarning()) {
					remoteViews.setViewVisibility(R.id.warn_layout, View.VISIBLE);
				} else {
					remoteViews.setViewVisibility(R.id.warn_layout, View.GONE);
				}

				// Integer.valueOf throws NumberFormatException if the code is not numeric.
				iconCode = Integer.valueOf(weather.getWeatherCode());
				summaryText = weather.getCondition();
				int iconId = WeatherResourceMapper.getIconRes(iconCode);
				remoteViews.setImageViewResource(R.id.icon, iconId);
				remoteViews.setTextViewText(R.id.city, cityWeather.getCityName());
				remoteViews.setTextViewText(R.id.temp, weather.getTemp()
						+ context.getResources().getString(2131624260));
				remoteViews.setTextViewText(R.id.summary, summaryText);
				remoteViews.setTextViewText(
						R.id.temp_range,
						today.getTempLow()
								+ context.getResources().getString(
								2131624260)
								+ " ~ "
								+ today.getTempHigh()
								+ context.getResources().getString(
								2131624260));
				// An empty AQI hides the block. An AQI of 0 hides it too, even though its text and
				// background were just set.
				if (!StringUtils.isEmpty(weather.getAqi())) {
					int aqi = Integer.parseInt(weather.getAqi());
					String quality = WeatherDisplayUtils
							.getAqiDesc(context, aqi);
					remoteViews.setTextViewText(R.id.notify_aqi, aqi + " "
							+ quality);
					remoteViews.setInt(R.id.notify_aqi,
							"setBackgroundResource",
							WeatherDisplayUtils
									.getAqiBackground(aqi));
					if (aqi == 0) {
						remoteViews.setViewVisibility(R.id.notify_aqi_layout,
								View.GONE);
					} else {
						remoteViews.setViewVisibility(R.id.notify_aqi_layout,
								View.VISIBLE);
					}
				} else {
					remoteViews
							.setViewVisibility(R.id.notify_aqi_layout, View.GONE);
				}
				// Only the first alert is shown, with the 预警 suffix appended to its name.
				if (cityWeather.getAlerts() != null && cityWeather.getAlerts().size() > 0) {
					remoteViews.setViewVisibility(R.id.weather_alert, View.VISIBLE);
					WeatherData2.Alert wa = cityWeather.getAlerts().get(0);
					remoteViews.setTextViewText(R.id.weather_alert, wa.getName() + "预警");
					remoteViews
							.setInt(R.id.weather_alert,
									"setBackgroundResource",
									WeatherDisplayUtils.getAlertBackground(wa));
				} else {
					remoteViews.setViewVisibility(R.id.weather_alert, View.GONE);
				}
			}
		}
		// Tapping opens StartActivity with the city id and a marker extra. NEW_TASK is required
		// because the launch comes from a non-activity context.
		Intent intent = new Intent(context, StartActivity.class);
		if (cityWeather != null) {
			intent.putExtra("cityid", cityWeather.getCityId());
		}
		intent.putExtra("from_widget_in", true);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// FLAG_UPDATE_CURRENT with a fixed request code makes each rebuild replace the extras of
		// the existing PendingIntent instead of creating another.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				R.id.notify_layout_, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.notify_layout_, contentIntent);

		String deviceName = DeviceUtils.getDeviceName();
		if (!deviceName.contains("360")) {
			deviceName.contains("qiku");
		}
		if (Build.VERSION.SDK_INT >= 16) {
			remoteViews2 = new RemoteViews(context.getPackageName(),
					2131427543);
			remoteViews2.removeAllViews(R.id.notify_layout_2_include);
			// Order matters: the background is cleared before clone so the copy inside the
			// expanded layout is transparent, then the compact view's own background is restored.
			remoteViews.setInt(R.id.notify_layout_conn, "setBackgroundColor", 0);
			// The clone is a snapshot, so later changes to remoteViews do not reach the expanded
			// layout.
			remoteViews2.addView(R.id.notify_layout_2_include, remoteViews.clone());
			remoteViews.setInt(R.id.notify_layout_conn,
					"setBackgroundResource", 2131165715);

			// Fills at most two forecast slots, suffixes 0 and 1, from days strictly after today.
			// Earlier or same-day entries use no slot. This scan skips dated entries with fewer
			// than three parts.
			List<WeatherDay> days = cityWeather.getDays();
			Calendar aCalendar = null;
			aCalendar = Calendar.getInstance();
			if (days != null && days.size() > 0) {
				int index = 0;
				for (int i = 0; i < days.size(); i++) {
					WeatherDay day = days.get(i);
					String date = day.getDate();
					if (StringUtils.isEmpty(date)) {
						continue;
					}
					if (date.contains("-")) {
						String[] dateArr = date.split("-");
						if (dateArr.length <= 2) {
							continue;
						}
						// A fresh calendar per entry; only year, month and day are set, and the
						// time of day comes from now.
						aCalendar = Calendar.getInstance();
						aCalendar.set(Calendar.YEAR, Integer.parseInt(dateArr[0]));
						aCalendar
								.set(Calendar.MONTH, Integer.parseInt(dateArr[1]) - 1);
						aCalendar.set(Calendar.DAY_OF_MONTH,
								Integer.parseInt(dateArr[2]));
						String diff_date = "";
						int diff_days = CalendarUtils.daysBetween(Calendar.getInstance(),
								aCalendar);
						// A difference of 1 and a difference of 2 each get their own fixed string;
						// 3 or more shows the weekday name of the parsed date.
						if (diff_days > 0) {
							if (diff_days == 1) {
								diff_date = context.getResources().getString(
										2131624195);
							} else if (diff_days == 2) {
								diff_date = context.getResources().getString(
										2131623976);
							} else {
								diff_date = DateUtils.getWeekName(
										context,
										aCalendar
												.get(Calendar.DAY_OF_WEEK));
							}
							forecastCode = Integer.valueOf(day.getWeatherCode());
							// The unit here is a literal ℃, not the resource suffix used for the
							// compact view.
							String day_range = day.getTempLow() + " ~ "
									+ day.getTempHigh() + "℃";
							String condDay = day.getDayCondition();
							String condNight = day.getNightCondition();
							// Differing day and night conditions are joined with 转; identical ones
							// appear once.
							if (!condDay.equals(condNight)) {
								summaryText = condDay + "转" + condNight;
							} else {
								summaryText = condDay;
							}
							// Skipped for empty or negative AQI, leaving that slot's AQI views as
							// the layout defines them. 污染 is stripped from the description to
							// shorten it.
							if (!StringUtils.isEmpty(day.getAqi())
									&& Integer.parseInt(day.getAqi()) >= 0) {
								String quality = WeatherDisplayUtils
										.getAqiDesc(context,
												Integer.parseInt(day.getAqi()));
								if (!StringUtils.isEmpty(quality)
										&& quality.contains("污染")) {
									quality = quality.replace("污染", "");
								}
								remoteViews2.setTextViewText(
										getResourceId(
												context,
												"notify_forecast_aqi_" + index),
										quality);
								remoteViews2
										.setInt(getResourceId(context,
														"notify_forecast_aqi_"
																+ index),
												"setBackgroundResource",
												WeatherDisplayUtils
														.getAqiBackground(Integer
																.parseInt(day.getAqi())));
							}
							remoteViews2.setImageViewResource(getResourceId(
									context,
									"notify_forecast_weather_" + index),
									WeatherResourceMapper.getIconRes(forecastCode));
							remoteViews2.setTextViewText(
									getResourceId(context,
											"notify_forecast_temp_" + index),
									day_range);
							remoteViews2.setTextViewText(
									getResourceId(context,
											"notify_forecast_date_" + index),
									diff_date);
							remoteViews2.setTextViewText(
									getResourceId(context,
											"notify_forecast_con_" + index),
									summaryText);
							// Advances only for future days. Example: entries for yesterday,
							// today, tomorrow, +2 and +3 fill slot 0 with tomorrow and slot 1 with
							// +2, then the loop stops.
							index++;
						}
						if (index >= 2) {
							break;
						}
					}
				}
			}
		}
		// Falls back to the app name when neither the current condition nor a forecast set any
		// text.
		if (!StringUtils.isEmpty(summaryText)) {
			notificationText = summaryText;
		} else {
			notificationText = context.getResources().getString(com.miredor.weather.R.string.app_name);
		}
		// A manifest meta-data value; when it equals the single string compared below, the
		// notification is neither ongoing nor protected from clearing.
		String channel_str = DeviceUtils.getMetaData(context, "BaiduMobAd_CHANNEL");
		NotificationManager notificationManager;
		// Channels exist only from Android O; creating the same id again does not add a duplicate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel channel = new NotificationChannel("channel_id_1",
					"天气_天气通知栏", NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(channel);
		}
		// The same channel id as above; older versions ignore it.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_id_1");
		mBuilder.setTicker(context.getResources().getString(com.miredor.weather.R.string.app_name));
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setContent(remoteViews);
		// Wraps the custom views in the system's standard notification decoration.
		NotificationCompat.DecoratedCustomViewStyle versionStyle = new NotificationCompat.DecoratedCustomViewStyle();
		mBuilder.setStyle(versionStyle);
		mBuilder.setContentIntent(contentIntent);

		mBuilder.setTicker(notificationText);
		mBuilder.setWhen(0);
		mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
		mBuilder.setSmallIcon(getNotificationIcon());

		if (StringUtils.isEmpty(channel_str) || !channel_str.equals("huawei")) {
			mBuilder.setOngoing(true);
		}

		if (Build.VERSION.SDK_INT >= 16) {
			if (remoteViews2 != null) {
				// The expanded view is set only when it was built on API 16 or above.
				mBuilder.setCustomBigContentView(remoteViews2);
			}
		}

		Notification v2Notification = mBuilder.build();
		if (StringUtils.isEmpty(channel_str) || !channel_str.equals("huawei")) {
			// Added after build so clear-all does not remove the notification.
			v2Notification.flags |= Notification.FLAG_NO_CLEAR;
		}

		return v2Notification;
	}

	/**
	 * 显示天气通知栏
	 */
	public static void showNotification(Context context) {
		if (context == null) {
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A null result, for example when disabled, posts nothing; the build has already cancelled
		// the old entry.
		Notification notification = buildNotification(context);
		if (notification != null && notificationManager != null) {
			notificationManager.notify(R.id.notify_layout_, notification);
		}
	}

}
