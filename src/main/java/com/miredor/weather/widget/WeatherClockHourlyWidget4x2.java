/*
 * Draws and updates a 4x2 home-screen widget that combines a clock, the date and lunar date,
 * current weather, air quality and a five-slot hourly strip for the current city. Every redraw
 * goes through refreshAllWidgets, updateAppWidgetInstance, buildViews and refreshViews, which
 * either shows a loading indicator and starts a weather load, or renders the background, weather
 * and clock and then binds click targets. The steps share instance fields: weatherType and
 * textColor, set first, drive the colours and icons used later. The day/night hours, taken from
 * today's forecast, pick the hourly icons, and cityWeather supplies the city id for click intents.
 * Refresh and switch-city clicks come back as broadcasts to onReceive, and weather results come
 * back through fetchWeather's listener or MessageHandler, which redraw all instances.
 */
package com.miredor.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.miredor.weather.AlertActivity;
import com.miredor.weather.MainActivity;
import com.miredor.weather.R;
import com.miredor.weather.entities.LocationHelper;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherRefreshTask;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.LunarDate;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.ClockAppUtils;
import com.miredor.weather.utils.WeatherIconUtils;
import com.miredor.weather.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import dates.DateUtils;
import app.prefs.WidgetPrefs;

public class WeatherClockHourlyWidget4x2 extends AppWidgetProvider {

	/**
	 * Set by updateWeatherIcon from weatherType, so it must run before any step that colours text.
	 */
	int textColor;
	MessageHandler handler;

	/**
	 * Hour of today's sunset and hour of today's sunrise, in that order, filled by
	 * updateWeatherViews. If no forecast day matches today both stay 0, so the test "hour <= 0 &&
	 * hour > 0" never holds and every hourly slot takes its night icon.
	 */
	private int dayStartHour, dayEndHour;

	/**
	 * The three id arrays are index-aligned: slot i uses hourLabelIds[i], iconIds[i] and
	 * tempIds[i], and the loops assume exactly five entries in each.
	 */
	int[] hourLabelIds = {
			R.id.widget_hourly_time1,
			R.id.widget_hourly_time2,
			R.id.widget_hourly_time3,
			R.id.widget_hourly_time4,
			R.id.widget_hourly_time5
	};

	int[] iconIds = {
			R.id.widget_hourly_icon1,
			R.id.widget_hourly_icon2,
			R.id.widget_hourly_icon3,
			R.id.widget_hourly_icon4,
			R.id.widget_hourly_icon5
	};

	int[] tempIds = {
			R.id.widget_hourly_temp1,
			R.id.widget_hourly_temp2,
			R.id.widget_hourly_temp3,
			R.id.widget_hourly_temp4,
			R.id.widget_hourly_temp5
	};

	/**
	 * The first pattern must match the hourly forecast's full time text; the second formats the
	 * slot label, for example "13:00".
	 */
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat timeFormat     = new SimpleDateFormat("HH:mm");

	/**
	 * 当前城市
	 */
	private WeatherInfo2 cityWeather = null;

	/**
	 * 点击刷新数据按钮
	 */
	private boolean refreshPending = false;

	private WidgetPrefs settings;

	/**
	 * 小部件背景样式
	 */
	private int weatherType = 0;

	/**
	 * 根据用户选择的背景设置更新背景和文字颜色
	 */
	private void updateWeatherIcon(RemoteViews views, Context context) {
		// Reloads the background choice on every redraw, so a changed preference shows on the next
		// update.
		settings   = new WidgetPrefs(context);
		weatherType = settings.getWeatherWidgetHourlyDate4x2Bg();

		// Background choice 0 uses the dark 4x2 image, 1 and 4 use the white one, and any other
		// value, including the -1 written by onDisabled, clears the image.
		if (weatherType == 0){
			views.setImageViewResource(R.id.widget_bg, R.drawable.weather_widget_bg_4x2);
		}else if(weatherType ==1 || weatherType ==4){
			views.setImageViewResource(R.id.widget_bg, R.drawable.weather_widget_bg_4x2_white);
		}else{
			views.setImageViewResource(R.id.widget_bg, 0);
		}
		// Styles 3 and 4 get the white title colour; all others get the default title colour.
		textColor = resolveTextColor(context);
	}

	/**
	 * 更新文字时间显示
	 */
	private void updateClockText(Context context, RemoteViews views) {
		//获取 系统当前时间
		long millis = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);

		//小时
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		//分钟
		int minute = calendar.get(Calendar.MINUTE);
		//分钟补零
	    String closeZero = WeatherTimeUtils.padTwoDigits(minute);
		//获取 时间格式
		Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);

		// Below API 17 the time text is written here; on newer versions this method leaves the
		// time view's text to the layout.
		if (Build.VERSION.SDK_INT < 17){
			if (DateFormat.is24HourFormat(context)) {
				views.setTextViewText(R.id.time, WeatherTimeUtils.padTwoDigits(hour) + ":" + WeatherTimeUtils.normalizeTime(closeZero));
			} else {
				// Calendar.HOUR runs 0 to 11, so midnight and noon read 0 and are shown as 12; for
				// example 00:05 is shown as 12:05.
				hour = calendar.get(Calendar.HOUR);
				if (hour == 0) {
					hour = 12;
				}
				views.setTextViewText(R.id.time, WeatherTimeUtils.padTwoDigits(hour) + ":" + WeatherTimeUtils.normalizeTime(closeZero));
			}
		}

		LunarDate lunarDate = new LunarDate(calendar);
		// The Gregorian date and weekday text come from DateUtils, while the lunar line is
		// computed from the same calendar instant.
		views.setTextViewText(R.id.anchor, DateUtils.getDateText() + " " + DateUtils.getWeekText());
		views.setTextViewText(R.id.lunar, lunarDate.getLunarText());

		//颜色
		views.setTextColor(R.id.time, textColor);
		views.setTextColor(R.id.city, textColor);
		views.setTextColor(R.id.anchor, textColor);
		views.setTextColor(R.id.lunar, textColor);

		// Colours all five hourly labels and temperatures; the icons are images and take no text
		// colour.
		for (int i = 0; i < 5; i++) {
			views.setTextColor(hourLabelIds[i], textColor);
			views.setTextColor(tempIds[i], textColor);
		}
	}

	/**
	 * 更新天气视图
	 */
	private void updateWeatherViews(RemoteViews views, Context context) {

		//获取 所在城市
		cityWeather = CityWeatherManager.getCurrentCity(context);

		//获取不到城市，出现定位当前城市界面
		if(cityWeather == null) {
			// Without a current city only the location prompt stays visible, and the refresh
			// button and weather block are hidden.
			views.setViewVisibility(R.id.locationview, View.VISIBLE);
			views.setViewVisibility(R.id.tempview, View.GONE);
			views.setViewVisibility(R.id.widget_module_btn_refresh, View.GONE);
		} else {
			views.setTextColor(R.id.widget_module_time, textColor);
			views.setTextColor(R.id.widget_weather_tip, textColor);
			views.setTextColor(R.id.widget_module_date, textColor);
			views.setTextColor(R.id.widget_module_city, textColor);
			views.setTextColor(R.id.widget_module_temphl, textColor);
			// The detail view's background takes the text colour, so it switches between the two
			// title colours with the style.
			views.setInt(R.id.detailview, "setBackgroundColor", textColor);

			// A city with an empty name gets the colours above but none of its weather fields, and
			// the visibilities are left unchanged.
			if(cityWeather != null && !StringUtils.isEmpty(cityWeather.getCityName())) {
				WeatherInfo weatherNow = cityWeather.getCurrentConditionsData();
				List<ForecastDay> daysWeathers = cityWeather.getForecastConditions();

				//天气图标
				int weatherCode = 1;
				//显示天气提示
				if(weatherNow != null){
					//天气提示为空就显示 空字符串
					if(!StringUtils.isEmpty(weatherNow.getTips())) {
						// A tip containing this marker text is replaced by a fixed message: one
						// for snow if it mentions snow, otherwise one for rain if it mentions
						// rain. If it mentions neither, the tip view keeps its previous text.
						if(weatherNow.getTips().contains("彩云")) {
							//如果 含有雪，显示不会下雪。
							if(weatherNow.getTips().contains("雪")) {
								views.setTextViewText(R.id.widget_weather_tip, "未来两个小时不会下雪，放心出门吧");
							}else if(weatherNow.getTips().contains("雨")) {
								//如果含有雨，显示不会下雨。
								views.setTextViewText(R.id.widget_weather_tip, "未来两个小时不会下雨，放心出门吧");
							}
						} else {
							views.setTextViewText(R.id.widget_weather_tip, weatherNow.getTips());
						}
					}else{
						views.setTextViewText(R.id.widget_weather_tip, "");
					}

					// When the tip is empty, says nothing will fall in the next two hours, or
					// contains the marker, the description of the first hourly entry replaces it,
					// provided that description is non-empty.
					if((StringUtils.isEmpty(weatherNow.getTips())
							|| weatherNow.getTips().contains("未来两小时不会")
							|| weatherNow.getTips().contains("彩云"))){

						//check hourly data
						if(cityWeather.getHourly() != null && cityWeather.getHourly().size() > 0) {
							// Entry 0 is only used for this tip; the hourly strip reads entries 1
							// to 4.
							WeatherInfo2.HourlyForecast info = cityWeather.getHourly().get(0);
							if(info != null && !StringUtils.isEmpty(info.getDescription())) {
								views.setTextViewText(R.id.widget_weather_tip, info.getDescription());
							}
						}
					}

					views.setTextViewText(R.id.widget_module_time, weatherNow.getWeather());
					if(!StringUtils.isEmpty(weatherNow.getIcon())){
					    // The weather code stays 1 when there is no icon; a non-numeric icon
					    // throws NumberFormatException, which refreshAllWidgets catches and logs.
					    weatherCode = Integer.parseInt(weatherNow.getIcon());
					}
					String timeText = weatherNow.getUpdateTime();

					//设置天气更新时间
					if(!StringUtils.isEmpty(timeText)){
						Calendar calendar=Calendar.getInstance();
						// The update time is stored in epoch seconds, so it is scaled to
						// milliseconds and shown as local HH:mm after the word for "updated".
						calendar.setTimeInMillis(Long.parseLong(timeText)*1000);
						views.setTextViewText(R.id.widget_module_date, "更新 "+WeatherTimeUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))+":"+
								WeatherTimeUtils.padTwoDigits(calendar.get(Calendar.MINUTE)));
					}
				}

				//设置天气图标,根据返回值设置天气图标
				if(weatherType == 4){
					views.setInt(R.id.widget_module_weatherimage, "setBackgroundResource",
							WeatherIconMapper.getDayIconRes(weatherCode));
				}else{
					views.setInt(R.id.widget_module_weatherimage, "setBackgroundResource",
							WeatherIconMapper.getDayIconRes(weatherCode));
				}

				views.setTextViewText(R.id.widget_module_city, cityWeather.getCityName());

				//设置空气质量
				if(weatherNow != null && !StringUtils.isEmpty(weatherNow.getValue())){
					// An air-quality value of 0 clears both the label and its background; any
					// other value picks a description and a badge from WeatherIconUtils.
					int aqiLevel = Integer.parseInt(weatherNow.getValue());
					if(aqiLevel == 0){
						views.setTextViewText(R.id.widget_module_pm25,  "");
						views.setInt(R.id.widget_module_pm25, "setBackgroundColor", 0);
					} else {
						views.setTextViewText(R.id.widget_module_pm25,  WeatherIconUtils.getAqiDescription(context, aqiLevel));
						views.setInt(R.id.widget_module_pm25, "setBackgroundResource",
								WeatherIconUtils.getAqiIconRes(aqiLevel));
					}

				}

				//定位中状态
				if(cityWeather.getPending()) {
					// The status image is shown while the city is still being located; its
					// drawable is chosen further down by style.
					views.setViewVisibility(R.id.widget_module_status, View.VISIBLE);
				} else {
					views.setViewVisibility(R.id.widget_module_status, View.GONE);
				}

				//设置当天温度范围
				if(daysWeathers != null) {
					// Scans the forecast for the entry dated today, then stops at the first match;
					// dates without three dash-separated parts are skipped.
					for (int wi = 0; wi < daysWeathers.size(); wi++) {
						ForecastDay day = daysWeathers.get(wi);
						String sdate = day.getDate();
						if(!StringUtils.isEmpty(sdate) && sdate.contains("-")) {
							String[] ss = sdate.split("-");
							if(ss.length > 2) {
								Calendar cnow = Calendar.getInstance();
								Calendar cwk = Calendar.getInstance();
								cwk.set(Calendar.YEAR, Integer.parseInt(ss[0]));
								// Calendar months are zero-based, so the month text "1" becomes 0.
								cwk.set(Calendar.MONTH, Integer.parseInt(ss[1]) - 1);
								cwk.set(Calendar.DAY_OF_MONTH, Integer.parseInt(ss[2]));
								// A difference of 0 days from now selects today's entry, which
								// supplies the low ~ high range and the sun times.
								int codelta = DateUtils.daysBetween(cnow, cwk);
								if(codelta == 0) {
									//今日天气
									views.setTextViewText(R.id.widget_module_temphl, day.getTempNight() + " ~ " + day.getTempDay() + "℃");

									//判断 是白天还是黑夜
									//日落，夜晚
									Calendar night = Calendar.getInstance();
									// Sunset sets dayStartHour and sunrise sets dayEndHour. For
									// sunrise 06:10 and sunset 18:40 they become 18 and 6, so
									// hours 7 to 18 get day icons and hours 19 to 6 get night
									// icons.
									night.setTime(DateUtils.parseTime(day.getSunset()));
									dayStartHour = night.get(Calendar.HOUR_OF_DAY);
									int m = night.get(Calendar.MINUTE);
									//早晨，白天
									Calendar morning = Calendar.getInstance();
									morning.setTime(DateUtils.parseTime(day.getSunrise()));
									dayEndHour = morning.get(Calendar.HOUR_OF_DAY);
									int mp = morning.get(Calendar.MINUTE);
									break;
								}
							}
						}
					}
				}else{
					views.setTextViewText(R.id.widget_module_temphl, "");
				}

				List<WeatherInfo2.HourlyForecast> hourlies = cityWeather.getHourly();
				// This needs at least five entries, since the list supplies slots 1-4.
				// With fewer, the whole strip is left unset.
				if(hourlies != null && hourlies.size() > 4) {
					for (int i = 0; i < 5; i++) {
						// Slot 0 is labelled with the word for "now" and shows the current
						// temperature and icon instead of hourly entry 0.
						if(i == 0) {
							views.setTextViewText(hourLabelIds[i], "现在");
							if(weatherNow != null) {
								views.setTextViewText(tempIds[i], weatherNow.getTemperature() + "°");
								if(!StringUtils.isEmpty(weatherNow.getIcon())){
									views.setInt(iconIds[i], "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(weatherNow.getIcon())));
								}
							}
						} else {
							// If the full time is empty or fails to parse, ct keeps the current
							// time, so the day/night choice uses the present hour and the label
							// keeps its previous text.
							Calendar ct = Calendar.getInstance();
							WeatherInfo2.HourlyForecast hf = hourlies.get(i);
							if (!StringUtils.isEmpty(hf.getFullTime())) {
								try {
									Date date = dateTimeFormat.parse(hf.getFullTime());
									ct.setTime(date);
									views.setTextViewText(hourLabelIds[i], timeFormat.format(date));
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							int hour = ct.get(Calendar.HOUR_OF_DAY);
							// A slot is daytime when its hour is after the sunrise hour and no
							// later than the sunset hour; a missing day or night icon leaves the
							// previous image.
							if(hour <= dayStartHour && hour > dayEndHour) {
								if(!StringUtils.isEmpty(hf.getIconDay())) {
									views.setInt(iconIds[i], "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(hf.getIconDay())));
								}
							} else {
								if(!StringUtils.isEmpty(hf.getIconNight())) {
									views.setInt(iconIds[i], "setBackgroundResource", WeatherIconMapper.getDayIconRes(Integer.valueOf(hf.getIconNight())));
								}
							}
							views.setTextViewText(tempIds[i], hf.getTemp()+ "°");
						}
					}
				}

				//刷新按钮图标
				if(weatherType == 3 || weatherType == 4){
					// Styles 3 and 4 use the white refresh icon, matching their white text.
					views.setImageViewResource(R.id.widget_module_status, R.drawable.weather_widget_btn_refresh_white);
				}else{
					views.setImageViewResource(R.id.widget_module_status, R.drawable.widget_btn_update);
				}

				// These visibilities are only set for a city with a non-empty name, reversing the
				// location prompt state.
				views.setViewVisibility(R.id.widget_module_btn_refresh, View.VISIBLE);
				views.setViewVisibility(R.id.tempview, View.VISIBLE);
				views.setViewVisibility(R.id.locationview, View.GONE);
			}
		}
	}

	/**
	 * 构造 RemoteViews
	 * @return views
	 */
	private RemoteViews buildViews(Context context) {
		// Records that this widget exists and reads the style before anything is drawn;
		// updateWeatherIcon reads the style again during a normal render.
		WidgetPrefs settings = new WidgetPrefs(context);
		settings.setHasClockWidget4x2(true);
		// Both packages must be resolved before bindClickHandlers, and refreshViews must run first
		// so cityWeather holds the city id for the weather intents.
		weatherType = settings.getWeatherWidgetHourlyDate4x2Bg();

		//1.获取日历的包名
		calendarPackage=AppUtils.getCalendarPackageName(context);
		//2.获取闹钟的包名
		alarmPackage=AppUtils.getClockPackageName(context);

		//3.构建 view
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_layout_clock_hourly_4x2_v2);

		//4.-------------------------------------------------------天气部分
		//更新 天气视图、刷新数据
		refreshViews(views, context);

		//5.-------------------------------------------------------绑定Click
		bindClickHandlers(views, context);

		//通知服务重启
		Intent it = new Intent("com.miredor.weather.action.Restart_Service");
		// An explicit component and package limit this broadcast to the app's own ServiceReceiver;
		// it is sent on every build.
		ComponentName cmou = new ComponentName(context, "com.miredor.weather.receiver.ServiceReceiver");
		it.setComponent(cmou);
		it.setPackage(context.getPackageName());
		context.sendBroadcast(it);

		return views;
	}

	/**
	 * 绑定 Activity 点击事件
	 */
	private void bindActivityClick(Context context,Class activity,Intent intent, RemoteViews views,int idViewClick) {
		// Builds the activity PendingIntent with request code 0 and FLAG_UPDATE_CURRENT. Intents
		// that differ only in extras therefore share one PendingIntent whose extras are replaced,
		// while the MainActivity and AlertActivity intents stay distinct by component.
		ComponentName componentName = null;
		AppWidgetManager appWidgetManager = null;
		PendingIntent pending = null;
		componentName = new ComponentName(context, activity);
		appWidgetManager = AppWidgetManager.getInstance(context);
		pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(idViewClick, pending);
		// Each binding also pushes the partly built views to every instance of this provider,
		// before the caller's own update.
		appWidgetManager.updateAppWidget(componentName, views);
	}

	/**
	 * 绑定 Receiver 点击事件
	 */
	private static void bindBroadcastClick(Context context,Class activity,String action, RemoteViews views, int idViewClick) {
		// The intent names this class explicitly, so a click is delivered back to onReceive with
		// the given action.
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context, activity));
		intent.setAction(action);
		views.setOnClickPendingIntent(idViewClick,
                PendingIntent.getBroadcast(context, 0, intent, 0));
	}

	/**
	 * Only styles 3 and 4 get the white text colour.
	 */
	private int resolveTextColor(Context context) {
		if(weatherType == 3 || weatherType == 4){
			return context.getResources().getColor(R.color.weather_widget_text_title_color_white);
		}else{
			return context.getResources().getColor(R.color.weather_widget_text_title_color);
		}
	}

	/**
	 * Runs WeatherRefreshTask for the city id; the refresh flag is false from loadWeather and true
	 * from MessageHandler. Every outcome, including failure, ends with a redraw of all instances,
	 * and a failure also shows a toast.
	 */
	private void fetchWeather(Context context, String cityid, boolean refresh) {
		//更新 Widget界面信息
		new WeatherRefreshTask(context, new WeatherRefreshTask.WeatherRefreshListener() {
			@Override
			public void onFailure() {
				refreshAllWidgets(context);
				Toast.makeText(context, context.getResources().getString(R.string.refresh_failed), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onResult(Boolean result, WeatherInfo2 w2) {
				// A successful result is kept in cityWeather; the redraw itself reloads the
				// current city from CityWeatherManager.
				if (result) {
					cityWeather = w2;
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.refresh_failed), Toast.LENGTH_LONG).show();
				}
				refreshAllWidgets(context);
			}
		}).execute(cityid, refresh);
	}

	private String calendarPackage="";
	private String alarmPackage="";
	/**
	 * 绑定 Click
	 */
	private void bindClickHandlers(RemoteViews views, Context context) {
		Intent intent = new Intent();
		//时间绑定
		if (!StringUtils.isEmpty(alarmPackage)) {
			// A known clock package opens its launcher activity if it has one; otherwise the
			// component from ClockAppUtils is used. With no known package, the system's
			// show-alarms action is used.
			PackageManager packageManager = context.getPackageManager();
			Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(alarmPackage);
			if(launchIntentForPackage!=null){
				launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				bindActivityClick(context,WeatherClockHourlyWidget4x2.class,launchIntentForPackage,views,R.id.time);
			}else{
				intent.setComponent(ClockAppUtils.findAlarmClock(context));
				bindActivityClick(context,WeatherClockHourlyWidget4x2.class,intent,views,R.id.time);
			}
		} else {
			intent.setAction(AlarmClock.ACTION_SHOW_ALARMS);
			bindActivityClick(context,WeatherClockHourlyWidget4x2.class,intent,views,R.id.time);
		}
		//日历
		if (StringUtils.isEmpty(calendarPackage)) {
			// With no calendar package both date views open the home intent; a package without a
			// launch intent leaves them unbound.
			Intent launcherIntent = AppUtils.getHomeIntent(context);
			bindActivityClick(context,WeatherClockHourlyWidget4x2.class,launcherIntent,views,R.id.lunar);
			bindActivityClick(context,WeatherClockHourlyWidget4x2.class,launcherIntent,views,R.id.anchor);
		}else{
			PackageManager packageManager = context.getPackageManager();
			Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(calendarPackage);
			if (launchIntentForPackage!=null) {
				launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				bindActivityClick(context,WeatherClockHourlyWidget4x2.class,launchIntentForPackage,views,R.id.lunar);
				bindActivityClick(context,WeatherClockHourlyWidget4x2.class,launchIntentForPackage,views,R.id.anchor);
			}
		}

		//------------------------------------------------ 天气部分
		intent = new Intent(context, MainActivity.class);
		// A fixed action and a flag extra tell MainActivity the launch came from the widget; the
		// city id is added only when a city is loaded.
		intent.setAction("widget.main");
		intent.putExtra("from_widget_in",true);

		if(cityWeather != null){
		    intent.putExtra("cityid", cityWeather.getCityId());
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		bindActivityClick(context,WeatherClockHourlyWidget4x2.class,intent,views,R.id.widget_module_btn_pending);
		bindActivityClick(context,WeatherClockHourlyWidget4x2.class,intent,views,R.id.widget_module_weatherimage);
		bindActivityClick(context,WeatherClockHourlyWidget4x2.class,intent,views,R.id.widget_module_time);
		bindActivityClick(context,WeatherClockHourlyWidget4x2.class,intent,views,R.id.widget_module_temphl);
		bindActivityClick(context,WeatherClockHourlyWidget4x2.class,intent,views,R.id.widget_weather_tip);
		bindActivityClick(context,WeatherClockHourlyWidget4x2.class,intent,views,R.id.widget_hourly_layout);
		bindActivityClick(context,WeatherClockHourlyWidget4x2.class,intent,views,R.id.locationview);

		// The alert view opens AlertActivity with the same action and city id but its own
		// component.
		Intent alertintent = new Intent(context, AlertActivity.class);
		alertintent.setAction("widget.main");

		if (cityWeather != null){
			alertintent.putExtra("cityid", cityWeather.getCityId());
		}

		alertintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		bindActivityClick(context,WeatherClockHourlyWidget4x2.class,alertintent,views,R.id.widget_daily_alert);

		//---------------------------------------点击刷新数据
		bindBroadcastClick(context, WeatherClockHourlyWidget4x2.class, "com.miredor.weather.widget.WeatherClockHourlyWidget4x2.refresh", views, R.id.widget_module_btn_refresh);
		//---------------------------------------点击定位城市
		bindBroadcastClick(context, WeatherClockHourlyWidget4x2.class, "com.miredor.weather.WeatherClockHourlyWidget4x2.update.default.city", views, R.id.locationbtn);
	}

	/**
	 * Replaces the refresh button's contents with the loading layout, in white for styles 3 and 4,
	 * then starts loading. If no city is loaded, loadWeather redraws at once.
	 */
	private void showLoading(RemoteViews views, Context context) {
		RemoteViews updateView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_loading);
		views.removeAllViews(R.id.widget_module_btn_refresh);
		if(weatherType == 3 || weatherType == 4){
			updateView.setImageViewResource(R.id.widget_module_loading, R.drawable.ic_refresh_center_white);
		}else{
			updateView.setImageViewResource(R.id.widget_module_loading, R.drawable.loading);
		}
		views.addView(R.id.widget_module_btn_refresh, updateView);
		Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
		loadWeather(context);
	}

	/**
	 * 判断是否是刷新，刷新就提示正在刷新数据
	 */
	private void refreshViews(RemoteViews views, Context context) {
		// The flag is cleared before showLoading so that the redraw started by loadWeather takes
		// the normal branch. Otherwise a missing city would send buildViews back into loading
		// again and again. With several instances, only the first one built shows the loading
		// state.
		if(refreshPending) {
			refreshPending = false;
			showLoading(views, context);
		} else if (!refreshPending){
			//更新背景
			updateWeatherIcon(views, context);

			//更新 天气显示View
			updateWeatherViews(views, context);

			//更新 文字，例如 当前时间显示
			updateClockText(context, views);

			// The normal render also replaces the refresh button's contents, with the forecast
			// layout and the style's refresh image.
			RemoteViews views2 = new RemoteViews(context.getPackageName(), R.layout.widget_layout_forecast_v2);
			views.removeAllViews(R.id.widget_module_btn_refresh);
			if(weatherType == 3 || weatherType == 4){
				views2.setImageViewResource(R.id.widget_module_loading, R.drawable.ic_refresh_center_white);
			}else{
				views2.setImageViewResource(R.id.widget_module_loading, R.drawable.loading);
			}
			views.addView(R.id.widget_module_btn_refresh, views2);
		}
	}

	/**
	 * 加载 天气信息
	 */
	private void loadWeather(Context context) {
		//获取当前天气
		cityWeather = CityWeatherManager.getCurrentCity(context);
		// A city still being located starts LocationHelper, which reports back through
		// MessageHandler. A located city is fetched directly, and no city just redraws.
		if(cityWeather != null){
			//开始加载定位
			if(cityWeather.getPending()) {
				handler = new MessageHandler(context);
				LocationHelper lh = new LocationHelper(context, handler);
				lh.startLocation(context);
			} else {
				//更新 Widget界面信息
				fetchWeather(context, cityWeather.getCityId(), false);
			}
		} else {
			refreshAllWidgets(context);
		}
	}

	/**
	 * 刷新指定 Widget
	 */
	public void updateAppWidgetInstance(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		// Builds a fresh set of views for each id, so each instance also repeats the service
		// broadcast and the click bindings.
		RemoteViews views = buildViews(context);
		if (appWidgetManager != null && views != null) {
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		// When the last instance is removed, the app's widget receiver is disabled without killing
		// the process.
		PackageManager pm = context.getPackageManager();
		ComponentName cn = new ComponentName("com.miredor.weather", "com.miredor.weather.receiver.WidgetReceiver");
		pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		// Instance fields are not set in this callback path, so the preferences object may still
		// be null here.
		if (settings == null) {
			settings = new WidgetPrefs(context);
		}
		// Setting -1 resets the background choice, which updateWeatherIcon then treats as no
		// background image, and the has-widget flag is cleared.
		settings.setWeatherWidgetHourlyDate4x2Bg(-1);
		settings.setHasClockWidget4x2(false);
	}

	@Override
	public void onEnabled(Context context) {
		final Calendar TIME = Calendar.getInstance();
		StatService.onEvent(context, "添加widget4x2闹钟", "添加widget4x2闹钟");
		// When the first instance is added, the widget receiver is enabled, an analytics event is
		// logged and the has-widget flag is set.
		PackageManager pm = context.getPackageManager();
		ComponentName cn = new ComponentName("com.miredor.weather", "com.miredor.weather.receiver.WidgetReceiver");
		pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		WidgetPrefs settings = new WidgetPrefs(context);
		settings.setHasClockWidget4x2(true);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Reset on every broadcast so that only the switch-city action suppresses the redraw
		// below.
		isDefaultCityUpdate =false;
		String action = intent.getAction();
		// The refresh action only sets the flag; the redraw that follows consumes it and shows the
		// loading state.
		if(action != null && action.equals("com.miredor.weather.widget.WeatherClockHourlyWidget4x2.refresh")){
			refreshPending = true;
			StatService.onEvent(context, "widget4x2闹钟点击刷新", "widget4x2闹钟点击刷新");
		} else if("com.miredor.weather.WeatherClockHourlyWidget4x2.update.default.city".equals(action)) {
			// Switching city changes the default city in CityWeatherManager, and this broadcast
			// does not redraw the widgets.
			refreshPending = false;
			isDefaultCityUpdate = true;
			//切换默认城市
			CityWeatherManager.switchToNextCity(context);
		} else {
			// Any other action, including the framework's own widget broadcasts, redraws normally.
			refreshPending = false;
		}

		if (!isDefaultCityUpdate) {
			refreshAllWidgets(context);
		}
		// The superclass then dispatches framework actions to onUpdate, onEnabled, onDisabled and
		// onDeleted.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		//更新 小部件信息
		RemoteViews views = buildViews(context);
		// One set of views is built and applied to every id passed in.
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}

	/**
	 * 更新 所有Widget信息
	 * @return 是否有Widget被更新
	 */
	public boolean refreshAllWidgets(Context context) {
		// Returns true only when at least one instance exists and every update finishes without an
		// exception.
		boolean flag = false;
		if (context == null) {
			return false;
		}
		try {
			// Instance ids are looked up by the package name plus this widget's class path.
			ComponentName componentName = new ComponentName(context, context.getPackageName() + ".widget.WeatherClockHourlyWidget4x2");
			AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			if (mgr == null) {
				return false;
			}
			int appids[] = mgr.getAppWidgetIds(componentName);
			if (appids == null) {
				return false;
			}
			int size = appids.length;
			for (int appWidgetId : appids) {
				// 构造 RemoteViews
				updateAppWidgetInstance(context, mgr, appWidgetId);
			}
			if (size > 0) {
				flag = true;
			}
		} catch (Exception e) {
			// Any exception during the update is logged and reported as false.
			Log.e("WeatherClockHourlyWidget4x2", "Failed to update widgets", e);
			flag = false;
		}
		return flag;
	}

	/**
	 * Being an inner class, it calls the enclosing provider's fetchWeather. It holds the Context
	 * weakly and ignores messages once that Context is gone.
	 */
	public class MessageHandler extends Handler {
		private WeakReference<Context> WeakReference;

		public MessageHandler(Context pactivity) {
			WeakReference = new WeakReference<Context>(pactivity);
		}
		@Override
		public void handleMessage(Message msg) {
			if (WeakReference.get() == null) {
				return;
			}

			String cityid;
			// Message 3 carries just a city id. Message 1 carries a located city's name and id,
			// which is first stored as a pending city. Any other message fetches with an empty id,
			// and every case fetches with refresh set to true.
			if (msg.what==3) {
				cityid=msg.getData().getString("cityid");
			} else if(msg.what==1) {
				String name=msg.getData().getString("city");
				cityid=msg.getData().getString("cityid");
				WeatherInfo2 w = new WeatherInfo2();
				w.setCityName(name);
				w.setCityId(cityid);
				w.setCurrentDateTime(System.currentTimeMillis());
				w.setPending(true);
				CityWeatherManager.addLocationCity(WeakReference.get(), w);
			} else {
				cityid = "";
			}

			//更新 Widget界面信息
			fetchWeather(WeakReference.get(), cityid, true);
		}
	}
	/**
	 * Set by onReceive for the switch-city action and read there to skip the redraw.
	 */
	boolean isDefaultCityUpdate =false;
}
