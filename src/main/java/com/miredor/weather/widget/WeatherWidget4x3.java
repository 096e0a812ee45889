/*
 * Draws a 4x3 home-screen weather widget from the current city's cached data and reloads that data
 * when the user taps refresh. Broadcasts arrive in onReceive, which either marks a refresh or
 * moves to the next city, and updateAllWidgets then rebuilds the RemoteViews for each widget id
 * through buildViews, updateViews and bindClickIntents. A refresh pass shows a loading view and
 * calls loadWeather, which either starts a location lookup whose UpdateHandler later fetches
 * weather or fetches directly. Either way the fetch callback calls updateAllWidgets again to
 * redraw. The fields themeMode, textColor and cityWeather are shared between these steps, so
 * applyThemeIcon must run before fillWeatherViews, and fillWeatherViews before bindClickIntents.
 */
package com.miredor.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.miredor.weather.R;

import com.baidu.mobstat.StatService;
import com.miredor.weather.AlertActivity;
import com.miredor.weather.MainActivity;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.LocationHelper;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherRefreshTask;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.WeatherIconUtils;

import dates.DateUtils;
import app.prefs.WidgetPrefs;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

/**
 * Provider for every 4x3 widget instance; all ids are redrawn together from the same city data.
 */
public class WeatherWidget4x3 extends AppWidgetProvider {

	/**
	 * Last city data drawn or fetched; bindClickIntents reads it to put the city id into the click
	 * intents.
	 */
	private WeatherInfo2 cityWeather = null;
	/**
	 * 更新 或者 取消正在更新状态
	 */
	private boolean refreshRequested = false;
	/**
	 * Background theme index read from WidgetPrefs; values 4 and 5 select dark text and dark icons
	 * throughout this class.
	 */
	private int themeMode = 0;
	/**
	 * Package whose launch intent the date/time view opens; an empty value makes that view open
	 * the home intent instead.
	 */
	private String launcherPackage = "";
	private WidgetPrefs widgetSettings;
	/**
	 * Text and divider color for the current theme, set by applyThemeIcon through resolveTextColor
	 * before fillWeatherViews uses it.
	 */
	int textColor;
	/**
	 * Set when onReceive has just switched city, so that onReceive skips its own redraw for that
	 * broadcast.
	 */
	boolean defaultCityUpdated = false;
	/**
	 * Handler given to LocationHelper during a refresh of a city that is still pending.
	 */
	UpdateHandler updateHandler;

	/**
	 * Receives location results and starts the weather fetch for the located city.
	 */
	public class UpdateHandler extends Handler {
		/**
		 * Weak so that a pending message does not keep the context alive; messages that arrive
		 * after the context is gone are dropped.
		 */
		private WeakReference<Context> contextRef = null;

		public UpdateHandler(Context context) {
			contextRef = new WeakReference(context);
		}

		@Override
		public void handleMessage(Message message) {
			// For any what value other than 1 or 3, cityid stays empty and the fetch below still
			// runs with it.
			if (contextRef.get() != null) {
				String cityid = "";
				// What 3 carries only a city id; what 1 carries a name and an id for a new
				// location city.
				if (message.what == 3) {
					cityid = message.getData().getString("cityid");
				} else if (message.what == 1) {
					Bundle data = message.getData();
					String cityName = data.getString("city");
					cityid = data.getString("cityid");

					// Stored as pending with the current time, so the widget shows its refresh
					// spinner until the fetch replaces it.
					WeatherInfo2 weatherData = new WeatherInfo2();
					weatherData.setCityName(cityName);
					weatherData.setCityId(cityid);
					weatherData.setCacheTime(System.currentTimeMillis());
					weatherData.setPending(true);

					CityWeatherManager.addLocationCity(contextRef.get(), weatherData);
				}
				// Always fetched as a location city (isLocation true).
				fetchCityWeather(contextRef.get(), cityid, true);
			}

		}
	};

	/**
	 * Chooses the settings icon for the theme, then derives textColor. Themes 3 and 4 clear the
	 * icon with resource 0, theme 2 uses icon_3, themes 1 and 5 use icon_5, and all other values
	 * use icon_1.
	 */
	private void applyThemeIcon(RemoteViews views, Context context) {
		widgetSettings = new WidgetPrefs(context);
		themeMode = widgetSettings.getWeatherWidget4x3Bg();
		if (themeMode == 3 || themeMode == 4) {
			views.setImageViewResource(R.id.widget_setting_icon, 0);
		} else if (themeMode == 2) {
			views.setImageViewResource(R.id.widget_setting_icon, R.drawable.widget41_setting_icon_3);
		} else if (themeMode == 1 || themeMode == 5) {
			views.setImageViewResource(R.id.widget_setting_icon, R.drawable.widget41_setting_icon_5);
		} else {
			views.setImageViewResource(R.id.widget_setting_icon, R.drawable.widget41_setting_icon_1);
		}
		textColor = resolveTextColor(context);
	}

	/**
	 * Fills the main weather panel from CityWeatherManager's current city. With no city, only the
	 * "no weather" view is shown and the refresh area is hidden.
	 */
	private void fillWeatherViews(RemoteViews views, Context context) {
		cityWeather = CityWeatherManager.getCurrentCity(context);
		if (cityWeather == null) {
			views.setViewVisibility(R.id.no_weather, View.VISIBLE);
			views.setViewVisibility(R.id.valid_weather, View.GONE);
			views.setViewVisibility(R.id.load_more, View.GONE);
			return;
		}
		views.setTextColor(R.id.weather_temp, textColor);
		views.setTextColor(R.id.weather_pm25, textColor);
		views.setTextColor(R.id.weather_day, textColor);
		views.setTextColor(R.id.weather_humidity, textColor);
		views.setTextColor(R.id.weather_wind, textColor);
		views.setTextColor(R.id.weather_tips, textColor);
		views.setTextColor(R.id.weather_update_time, textColor);
		views.setTextColor(R.id.weather_city, textColor);
		views.setTextColor(R.id.weather_air, textColor);

		views.setInt(R.id.divide_line, "setBackgroundColor", textColor);
		views.setInt(R.id.line1, "setBackgroundColor", textColor);

		// 未来七天天气
		views.setTextColor(R.id.next_day1_name, textColor);
		views.setTextColor(R.id.next_day1_statue, textColor);
		views.setTextColor(R.id.next_day2_name, textColor);
		views.setTextColor(R.id.next_day2_statue, textColor);
		views.setTextColor(R.id.next_day3_name, textColor);
		views.setTextColor(R.id.next_day3_statue, textColor);
		views.setTextColor(R.id.next_day4_name, textColor);
		views.setTextColor(R.id.next_day4_statue, textColor);
		views.setTextColor(R.id.next_day5_name, textColor);
		views.setTextColor(R.id.next_day5_statue, textColor);
		views.setTextColor(R.id.next_day6_name, textColor);

		// The warning icon is hidden on every pass; nothing below makes it visible again.
		views.setViewVisibility(R.id.warn_icon, View.GONE);
		// A city with an empty name leaves the text and visibility state set above untouched.
		if (cityWeather != null && !StringUtils.isEmpty(cityWeather.getCityName())) {
			WeatherInfo current = cityWeather.getCurrentConditionsData();
			List<ForecastDay> forecast = cityWeather.getForecastConditions();

			if (current != null) {
				views.setTextViewText(R.id.weather_temp, current.getTemperature());
				views.setTextViewText(R.id.weather_day, current.getWeather());
				views.setTextViewText(R.id.weather_humidity, context.getResources().getString(R.string.weather_humidity) + current.getHumidity() + "%");
				views.setTextViewText(R.id.weather_wind, current.getWindDirection() + current.getWindPower() + context.getResources().getString(R.string.weather_wind_power));
				// An empty icon code falls back to the day icon for code 1.
				if (!StringUtils.isEmpty(current.getIcon())) {
					views.setInt(R.id.icon, "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(current.getIcon())));
				} else {
					views.setInt(R.id.icon, "setBackgroundResource", WeatherIconMapper.getDayIconRes(1));
				}

				// A tip that contains a particular keyword is replaced by a fixed "no snow" or "no
				// rain" message, chosen by its snow or rain keyword. Any other tip is shown as it
				// is.
				if (!StringUtils.isEmpty(current.getTips())) {
					if (current.getTips().contains("彩云")) {
						if (current.getTips().contains("雪")) {
							views.setTextViewText(R.id.weather_tips, "未来两个小时不会下雪，放心出门吧");
						} else if (current.getTips().contains("雨")) {
							views.setTextViewText(R.id.weather_tips, "未来两个小时不会下雨，放心出门吧");
						}
					} else {
						views.setTextViewText(R.id.weather_tips, current.getTips());
					}
				}

				// Empty tips, keyword tips and "none in the next two hours" tips are then
				// overridden by the first hourly forecast's description when that description is
				// not empty.
				if (StringUtils.isEmpty(current.getTips()) || current.getTips().contains("未来两小时不会") || current.getTips().contains("彩云")) {
					if (cityWeather.getHourly() != null && cityWeather.getHourly().size() > 0) {
						WeatherInfo2.HourlyForecast hour = cityWeather.getHourly().get(0);
						if (hour != null && !StringUtils.isEmpty(hour.getDescription())) {
							views.setTextViewText(R.id.weather_tips, hour.getDescription());
						}
					}
				}

				String updateTime = current.getUpdateTime();
				if (!StringUtils.isEmpty(updateTime)) {
					Calendar calendar = Calendar.getInstance();
					// The update time is stored as seconds since the epoch, so it is scaled to
					// milliseconds before the hour and minute are read.
					calendar.setTimeInMillis(Long.valueOf(updateTime) * 1000L);
					views.setTextViewText(R.id.weather_update_time, "更新 " + WeatherTimeUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + WeatherTimeUtils.padTwoDigits(calendar.get(Calendar.MINUTE)));
				}
			}
			views.setTextViewText(R.id.weather_city, cityWeather.getCityName());

			if (current != null && !StringUtils.isEmpty(current.getValue())) {
				int pmValue = Integer.parseInt(current.getValue());
				// An AQI of 0 clears the badge text and its background. Any other value gets a
				// description and an icon chosen from the value.
				if (pmValue == 0) {
					views.setTextViewText(R.id.weather_air1, "");
					views.setInt(R.id.weather_air1, "setBackgroundColor", 0);
				} else {
					views.setTextViewText(R.id.weather_air1, WeatherIconUtils.getAqiDescription(context, pmValue));
					views.setInt(R.id.weather_air1, "setBackgroundResource", WeatherIconUtils.getAqiIconRes(pmValue));
				}
			}

			// The pending flag drives the spinner shown next to the city.
			if (cityWeather.getPending()) {
				views.setViewVisibility(R.id.refresh, View.VISIBLE);
			} else {
				views.setViewVisibility(R.id.refresh, View.GONE);
			}

			if (forecast != null) {
				// Each forecast date is placed by its distance from today rather than by its list
				// index. With today the 10th and a date of the 12th, for example, d is 2 and the
				// entry fills the "day after tomorrow" slot. Entries before today or beyond six
				// days are skipped.
				for (int i = 0; i < forecast.size(); i++) {
					ForecastDay item = forecast.get(i);
					String date = item.getDate();
					// Dates must split on "-" into at least year, month and day, with the month
					// 1-based as written; other dates are ignored.
					if (!StringUtils.isEmpty(date) && date.contains("-")) {
						String[] dateItm = date.split("-");
						if (dateItm.length > 2) {
							Calendar nextDay = Calendar.getInstance();
							nextDay.set(Calendar.YEAR, Integer.parseInt(dateItm[0]));
							nextDay.set(Calendar.MONTH, Integer.parseInt(dateItm[1]) - 1);
							nextDay.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateItm[2]));
							Calendar now = Calendar.getInstance();
							int d = DateUtils.daysBetween(now, nextDay);
							// Today's entry sets no slot; it writes the night-to-day range, for
							// example "12 ~ 20", into the header air field.
							if (d == 0) {
								// 设置温度范围
								views.setTextViewText(R.id.weather_air, item.getTempNight() + " ~ " + item.getTempDay());
							} else if (d == 1) {
								int imageDay = Integer.valueOf(item.getImageDay());
								if (themeMode == 4) {
									views.setInt(R.id.next_day1_icon, "setBackgroundResource", WeatherIconMapper.getDayIconRes(imageDay));
								} else {
									views.setInt(R.id.next_day1_icon, "setBackgroundResource", WeatherIconMapper.getDayIconRes(imageDay));
								}
								views.setTextViewText(R.id.next_day1_name, context.getResources().getString(R.string.tomorrow));
								views.setTextViewText(R.id.next_day1_statue, item.getTempNight() + " ~ " + item.getTempDay());
							} else if (d == 2) {
								int imageDay = Integer.valueOf(item.getImageDay());
								if (themeMode == 4) {
									views.setInt(R.id.next_day2_icon, "setBackgroundResource", WeatherIconMapper.getDayIconRes(imageDay));
								} else {
									views.setInt(R.id.next_day2_icon, "setBackgroundResource", WeatherIconMapper.getDayIconRes(imageDay));
								}
								views.setTextViewText(R.id.next_day2_name, context.getResources().getString(R.string.weather_after_day));
								views.setTextViewText(R.id.next_day2_statue, item.getTempNight() + " ~ " + item.getTempDay());
							} else if (d == 3) {
								int imageDay = Integer.valueOf(item.getImageDay());
								if (themeMode == 4) {
									views.setInt(R.id.next_day3_icon, "setBackgroundResource", WeatherIconMapper.getDayIconRes(imageDay));
								} else {
									views.setInt(R.id.next_day3_icon, "setBackgroundResource", WeatherIconMapper.getDayIconRes(imageDay));
								}
								// Slots 3 to 6 are labelled day/month; March 15, for example,
								// becomes "15/3" because Calendar months start at 0.
								views.setTextViewText(R.id.next_day3_name, nextDay.get(Calendar.DAY_OF_MONTH) + "/" + (nextDay.get(Calendar.MONTH) + 1));
								views.setTextViewText(R.id.next_day3_statue, item.getTempNight() + " ~ " + item.getTempDay());
							} else if (d == 4) {
								int imageDay = Integer.valueOf(item.getImageDay());
								if (themeMode == 4) {
									views.setInt(R.id.next_day4_icon, "setBackgroundResource", WeatherIconMapper.getDayIconRes(imageDay));
								} else {
									views.setInt(R.id.next_day4_icon, "setBackgroundResource", WeatherIconMapper.getDayIconRes(imageDay));
								}
								views.setTextViewText(R.id.next_day4_name, nextDay.get(Calendar.DAY_OF_MONTH) + "/" + (nextDay.get(Calendar.MONTH) + 1));
								views.setTextViewText(R.id.next_day4_statue, item.getTempNight() + " ~ " + item.getTempDay());
							} else if (d == 5) {
								int imageDay = Integer.valueOf(item.getImageDay());
								if (themeMode == 4) {
									views.setInt(R.id.next_day5_icon, "setBackgroundResource", WeatherIconMapper.getDayIconRes(imageDay));
								} else {
									views.setInt(R.id.next_day5_icon, "setBackgroundResource", WeatherIconMapper.getDayIconRes(imageDay));
								}
								views.setTextViewText(R.id.next_day5_name, nextDay.get(Calendar.DAY_OF_MONTH) + "/" + (nextDay.get(Calendar.MONTH) + 1));
								views.setTextViewText(R.id.next_day5_statue, item.getTempNight() + " ~ " + item.getTempDay());

							} else if (d == 6) {
								int imageDay = Integer.valueOf(item.getImageDay());
								if (themeMode == 4) {
									views.setInt(R.id.next_day6_icon, "setBackgroundResource", WeatherIconMapper.getDayIconRes(imageDay));
								} else {
									views.setInt(R.id.next_day6_icon, "setBackgroundResource", WeatherIconMapper.getDayIconRes(imageDay));
								}
								views.setTextViewText(R.id.next_day6_name, nextDay.get(Calendar.DAY_OF_MONTH) + "/" + (nextDay.get(Calendar.MONTH) + 1));
								views.setTextViewText(R.id.next_day6_statue, item.getTempNight() + " ~ " + item.getTempDay());
								// The loop stops after the six-day slot, so any later entries are
								// not read.
								break;
							}
						}
					}
				}
			}
			// The spinner icon follows the same dark-theme rule as textColor.
			if (themeMode == 4 || themeMode == 5) {
				views.setImageViewResource(R.id.refresh, R.drawable.widget_cycle_load_black_icon);
			} else {
				views.setImageViewResource(R.id.refresh, R.drawable.widget_cycle_load_white_icon);
			}
			views.setViewVisibility(R.id.load_more, View.VISIBLE);
			views.setViewVisibility(R.id.valid_weather, View.VISIBLE);
			views.setViewVisibility(R.id.no_weather, View.GONE);
		}
	}

	/**
	 * Records that a 4x3 widget exists, reads the theme and clock package, then fills the views
	 * and binds their clicks in that order. Binding must follow filling because the intents carry
	 * cityWeather's id.
	 */
	private RemoteViews buildViews(Context context) {
		WidgetPrefs widgetPrefs = new WidgetPrefs(context);
		widgetPrefs.setHasWidget4x3(true);
		themeMode = widgetPrefs.getWeatherWidget4x3Bg();

		launcherPackage = AppUtils.getClockPackageName(context);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_4x3);
		updateViews(views, context);
		bindClickIntents(views, context);
		return views;
	}

	/**
	 * Each call also pushes the views to every widget of this provider. All calls use request code
	 * 0, so intents that are equal under Intent.filterEquals share one PendingIntent, and
	 * FLAG_UPDATE_CURRENT replaces its extras with the latest ones.
	 */
	private void bindActivityClick(Context context, Class<?> cls, Intent intent, RemoteViews views, int viewId) {
		ComponentName componentName = new ComponentName(context, cls);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(viewId, pendingIntent);
		appWidgetManager.updateAppWidget(componentName, views);
	}

	/**
	 * Builds an explicit broadcast back to the given class, so a tap returns to onReceive with the
	 * given action.
	 */
	private static void bindBroadcastClick(Context context, Class<?> cls, String action, RemoteViews views, int viewId) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context, cls));
		intent.setAction(action);
		views.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, 0, intent, 0));
	}

	/**
	 * Themes 4 and 5 get the black text color; every other theme gets widget_view_color3.
	 */
	private int resolveTextColor(Context context) {
		if (themeMode == 4 || themeMode == 5) {
			return context.getResources().getColor(R.color.widget_black_text);
		}
		return context.getResources().getColor(R.color.widget_view_color3);
	}

	/**
	 * Runs WeatherRefreshTask for one city. On failure or an unsuccessful result it shows an error
	 * toast, and it redraws all widgets in every case, so a stuck spinner is cleared even when the
	 * fetch fails.
	 */
	private void fetchCityWeather(final Context context, String cityId, boolean isLocation) {
		new WeatherRefreshTask(context, new WeatherRefreshTask.WeatherRefreshListener() {
			@Override
			public void onFailure() {
				updateAllWidgets(context);
				Toast.makeText(context, context.getResources().getString(R.string.weather_refresh_error), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onResult(Boolean taskRefresh, WeatherInfo2 data) {
				if (taskRefresh) {
					// Kept only when the task reports success; the redraw itself reloads the city
					// from CityWeatherManager.
					cityWeather = data;
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.weather_refresh_error), Toast.LENGTH_LONG).show();
				}
				updateAllWidgets(context);
			}
		}).execute(cityId, isLocation);
	}

	/**
	 * The date/time view opens the clock app when its package resolves to a launch intent. If the
	 * package is set but has no launch intent, that view gets no click. If no package is set, the
	 * home intent is used.
	 */
	private void bindClickIntents(RemoteViews views, Context context) {
		if (!StringUtils.isEmpty(launcherPackage)) {
			PackageManager packageManager = context.getPackageManager();
			Intent startIntent = packageManager.getLaunchIntentForPackage(launcherPackage);
			if (startIntent != null) {
				startIntent.setFlags(270532608);
				bindActivityClick(context, WeatherWidget4x3.class, startIntent, views, R.id.time);
			}
		} else {
			bindActivityClick(context, WeatherWidget4x3.class, AppUtils.getHomeIntent(context), views, R.id.time);
		}

		// Every weather area opens the main screen for the shown city; the extras mark the launch
		// as coming from the widget.
		Intent mainIntent = new Intent(context, MainActivity.class);
		mainIntent.setAction("widget.main");
		mainIntent.putExtra("from_widget_in", true);
		if (cityWeather != null) {
			mainIntent.putExtra("cityid", cityWeather.getCityId());
		}
		mainIntent.setFlags(270532608);
		bindActivityClick(context, WeatherWidget4x3.class, mainIntent, views, R.id.icon);
		bindActivityClick(context, WeatherWidget4x3.class, mainIntent, views, R.id.weather_day);
		bindActivityClick(context, WeatherWidget4x3.class, mainIntent, views, R.id.weather_layout);
		bindActivityClick(context, WeatherWidget4x3.class, mainIntent, views, R.id.weather_detail_layout);
		bindActivityClick(context, WeatherWidget4x3.class, mainIntent, views, R.id.weather_top_layout);
		bindActivityClick(context, WeatherWidget4x3.class, mainIntent, views, R.id.weather_tips);
		bindActivityClick(context, WeatherWidget4x3.class, mainIntent, views, R.id.next_day1_layout);
		bindActivityClick(context, WeatherWidget4x3.class, mainIntent, views, R.id.next_day2_layout);
		bindActivityClick(context, WeatherWidget4x3.class, mainIntent, views, R.id.next_day3_layout);
		bindActivityClick(context, WeatherWidget4x3.class, mainIntent, views, R.id.next_day4_layout);
		bindActivityClick(context, WeatherWidget4x3.class, mainIntent, views, R.id.next_day5_layout);

		// Equal to mainIntent, so the "no weather" view shares its PendingIntent.
		Intent locationHome = new Intent(context, MainActivity.class);
		locationHome.setAction("widget.main");
		locationHome.putExtra("from_widget_in", true);
		if (cityWeather != null) {
			locationHome.putExtra("cityid", cityWeather.getCityId());
		}
		locationHome.setFlags(270532608);
		bindActivityClick(context, WeatherWidget4x3.class, locationHome, views, R.id.no_weather);

		// The warning icon opens the alert screen for the same city.
		Intent alertIntent = new Intent(context, AlertActivity.class);
		alertIntent.setAction("widget.main");
		if (cityWeather != null) {
			alertIntent.putExtra("cityid", cityWeather.getCityId());
		}
		alertIntent.setFlags(270532608);
		bindActivityClick(context, WeatherWidget4x3.class, alertIntent, views, R.id.warn_icon);

		// These two actions are the strings that onReceive compares against; changing one requires
		// changing the other.
		bindBroadcastClick(context, WeatherWidget4x3.class, "com.miredor.weather.widget.WeatherWidget4x3.refresh", views, R.id.load_more);
		bindBroadcastClick(context, WeatherWidget4x3.class, "com.miredor.weather.WeatherWidget4x3.update.default.city", views, R.id.city_layout);
	}

	/**
	 * Refresh pass: swaps the refresh area for a spinner layout, shows a toast, then starts
	 * loading. The weather fields are not filled on this pass; they are redrawn when the load
	 * finishes.
	 */
	private void showLoading(RemoteViews views, Context context) {
		RemoteViews loadingViews = new RemoteViews(context.getPackageName(), R.layout.widget_weather_loading_layout);
		views.removeAllViews(R.id.load_more);
		if (themeMode == 4 || themeMode == 5) {
			loadingViews.setImageViewResource(R.id.image_loading, R.drawable.widget_loading_icon1);
		} else {
			loadingViews.setImageViewResource(R.id.image_loading, R.drawable.widget_loading_icon);
		}
		views.addView(R.id.load_more, loadingViews);
		Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
		loadWeather(context);
	}

	/**
	 * The branch is chosen by refreshRequested, which the first widget's pass clears. With several
	 * widget ids, only the first shows the loading view and only one load starts.
	 */
	private void updateViews(RemoteViews views, Context context) {
		if (refreshRequested) {
			refreshRequested = false;
			showLoading(views, context);
		} else if (!refreshRequested) {
			applyThemeIcon(views, context);
			fillWeatherViews(views, context);

			Calendar now = Calendar.getInstance();
			// Date line as month/day plus the weekday text; March 5, for example, gives "3/5 "
			// followed by the weekday.
			views.setTextViewText(R.id.time, (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH) + " " + DateUtils.getWeekText());
			views.setTextColor(R.id.time, textColor);

			// The normal pass still resets the refresh area to the idle loading layout for the
			// current theme.
			RemoteViews loadingView = new RemoteViews(context.getPackageName(), R.layout.widget_loading_layout);
			views.removeAllViews(R.id.load_more);
			if (themeMode == 4 || themeMode == 5) {
				loadingView.setImageViewResource(R.id.image_loading, R.drawable.widget_loading_icon1);
			} else {
				loadingView.setImageViewResource(R.id.image_loading, R.drawable.widget_loading_icon);
			}
			views.addView(R.id.load_more, loadingView);
		}
	}

	/**
	 * A pending city is first located, and UpdateHandler then fetches it. A city that is not
	 * pending is fetched by its stored id. With no city, the widgets are redrawn, which shows the
	 * "no weather" state because refreshRequested is already cleared.
	 */
	private void loadWeather(Context context) {
		WeatherInfo2 currentCity = CityWeatherManager.getCurrentCity(context);
		this.cityWeather = currentCity;
		if (currentCity != null) {
			if (currentCity.getPending()) {
				updateHandler = new UpdateHandler(context);
				new LocationHelper(context, updateHandler).startLocation(context);
			} else {
				fetchCityWeather(context, cityWeather.getCityId(), false);
			}
		} else {
			updateAllWidgets(context);
		}
	}

	/**
	 * Builds a fresh set of views for one widget id; the views are only applied when the manager
	 * is present.
	 */
	public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews views = buildViews(context);
		if (appWidgetManager != null && views != null) {
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	/**
	 * Returns true only when at least one widget id exists and each was updated. A null context,
	 * manager or id array returns false, and so does any exception, which is logged.
	 */
	public boolean updateAllWidgets(Context context) {
		if (context == null) {
			return false;
		}
		try {
			// The component is found by the package name plus a fixed class path, so this class
			// must stay at widget.WeatherWidget4x3 under the app package.
			ComponentName componentName = new ComponentName(context, context.getPackageName() + ".widget.WeatherWidget4x3");
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			if (appWidgetManager == null) {
				return false;
			}
			int[] ids = appWidgetManager.getAppWidgetIds(componentName);
			if (ids == null) {
				return false;
			}
			int count = ids.length;
			for (int id : ids) {
				updateWidget(context, appWidgetManager, id);
			}
			return count > 0;
		} catch (Exception e) {
			Log.e("WeatherWidget4x3", "Failed to update widgets", e);
			return false;
		}
	}

	@Override
	public void onDisabled(Context context) {
		PackageManager pm = context.getPackageManager();
		ComponentName componentName = new ComponentName("com.miredor.weather", "com.miredor.weather.receiver.WidgetReceiver");
		pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

		WidgetPrefs widgetPrefs = new WidgetPrefs(context);
		widgetPrefs.setWeatherWidget4x3Bg(-1);
		widgetPrefs.setHasWidget4x3(false);
	}

	@Override
	public void onEnabled(Context context) {
		// Records an analytics event for the first widget being added.
		StatService.onEvent(context, "添加widget4x3", "添加widget4x3");
		PackageManager pm = context.getPackageManager();
		ComponentName componentName = new ComponentName("com.miredor.weather", "com.miredor.weather.receiver.WidgetReceiver");
		pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

		WidgetPrefs widgetPrefs = new WidgetPrefs(context);
		widgetPrefs.setHasWidget4x3(true);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		defaultCityUpdated = false;
		if (intent.getAction().equals("com.miredor.weather.widget.WeatherWidget4x3.refresh")) {
			refreshRequested = true;
			StatService.onEvent(context, "widget4x3点击刷新", "widget4x3点击刷新");
		} else if (intent.getAction().equals("com.miredor.weather.WeatherWidget4x3.update.default.city")) {
			refreshRequested = false;
			defaultCityUpdated = true;
			CityWeatherManager.switchToNextCity(context);
		} else {
			refreshRequested = false;
		}
		if (!defaultCityUpdated) {
			updateAllWidgets(context);
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
