/*
 * Drives a 4x2 home-screen widget that shows the current city's weather above a month calendar
 * grid. Each redraw goes from updateAllWidgets or onUpdate to buildRemoteViews and then to
 * refreshViews. refreshViews reads the theme and then either shows a refreshing logo and starts a
 * weather load, or fills the weather area, the calendar and the refresh button. Taps become
 * activity launches or broadcasts that return through onReceive: the refresh action sets
 * refreshRequested for the next redraw, and the city action moves to the next city. Loads run
 * through WeatherRefreshTask, or for a pending city first through LocationHelper and
 * WeatherHandler, and the task's callbacks redraw all widgets.
 */
package com.miredor.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.miredor.weather.MainActivity;
import com.miredor.weather.R;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.LocationHelper;
import com.miredor.weather.entities.LunarDate;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherRefreshTask;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.receiver.WidgetReceiver;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.WeatherIconUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.prefs.WidgetPrefs;
import dates.DateUtils;

public class WidgetMonth4x2 extends AppWidgetProvider {
	Context context;
	/**
	 * Set by setWeatherIcon from the theme and read by fillWeatherViews and fillCalendar, so it
	 * only holds the right value after setWeatherIcon has run in the same redraw.
	 */
	int textColor;
	WidgetPrefs settings;
	/**
	 * Taken when this object is created and rebuilt in refreshViews only if null, so the month
	 * drawn is the one current at creation, not at each redraw.
	 */
	Calendar calendar = Calendar.getInstance();
	WeatherHandler handler;
	/**
	 * Reloaded from WidgetPrefs at the start of every refreshViews; 2 and 4 select gray text and
	 * the darker weekend colour, while 0, 3 and 4 pick a widget_light image and any other value
	 * clears it.
	 */
	private int theme = 0;// 主題
	private WeatherInfo2 cityWeather = null;
	/**
	 * Set by onReceive for the refresh action and cleared by the first refreshViews that sees it,
	 * so only that one redraw takes the refreshing path.
	 */
	private boolean refreshRequested = false;

	/**
	 * Despite its name, this picks the widget_light image by theme: 0 gets the normal image, 3 and
	 * 4 the sunny one, and other themes none (resource 0). It then derives textColor, which the
	 * later fill steps depend on.
	 */
	@SuppressWarnings("deprecation")
	private void setWeatherIcon(RemoteViews contentView, Context context) {
		// 根据设置内容设置小部件主题
		switch (theme) {
		case 0:
			contentView.setImageViewResource(R.id.widget_light, R.drawable.no2_ic_rain_gray_normal_holo);
			break;
		case 3:
		case 4:
			contentView.setImageViewResource(R.id.widget_light, R.drawable.no2_ic_rain_gray_sunny_holo);
			break;
		default:
			contentView.setImageViewResource(R.id.widget_light, 0);
		}

		textColor = getTextColor(context);// 获取主题背景颜色以后根据情况决定字体颜色
	}

	/**
	 * Reloads the current city itself instead of using the field set earlier. With no city, only
	 * the tip stays visible. With a city whose name is empty, the colours are set but the tip,
	 * refresh and detail views keep the visibility the layout gives them.
	 */
	@SuppressWarnings("deprecation")
	private void fillWeatherViews(RemoteViews contentView, Context context) {
		contentView.setTextColor(R.id.widget_tip, textColor);

		cityWeather = CityWeatherManager.getCurrentCity(context);
		if (cityWeather == null) {
			contentView.setViewVisibility(R.id.widget_tip, View.VISIBLE);
			contentView.setViewVisibility(R.id.widget_refresh, View.GONE);
			contentView.setViewVisibility(R.id.widget_detail, View.GONE);
		} else {
			contentView.setTextColor(R.id.tvTemp, textColor);
			contentView.setTextColor(R.id.tvWeather, textColor);
			contentView.setTextColor(R.id.tvCity, textColor);
			contentView.setTextColor(R.id.tvTime, textColor);
			contentView.setTextColor(R.id.tvWeatherShow, textColor);

			if (cityWeather != null && !StringUtils.isEmpty(cityWeather.getCityName())) {
				WeatherInfo currentWeather = cityWeather.getCurrentConditionsData();
				// The icon id defaults to 1 when there is no current data or no code, and any
				// parsed code above 45 also falls back to 1, so code 46 becomes 1. A code that is
				// not an integer makes parseInt throw out of this method.
				int weatherId = 1;
				List<ForecastDay> forecastDays = cityWeather.getForecastConditions();
				if (currentWeather != null) {
					contentView.setTextViewText(R.id.tvTemp, currentWeather.getTemperature());
					contentView.setTextViewText(R.id.tvWeather, currentWeather.getWeather());
					if (!StringUtils.isEmpty(currentWeather.getWeatherCode())) {
						weatherId = Integer.parseInt(currentWeather.getWeatherCode());
					}
					if (weatherId > 45) {
						weatherId = 1;
					}
				}
				contentView.setInt(R.id.md_backgroundspinner, "setBackgroundResource", WeatherIconMapper.getDayIconRes(weatherId));

				contentView.setTextViewText(R.id.tvCity, cityWeather.getCityName());
				// 空气质量
				if (currentWeather != null && !StringUtils.isEmpty(currentWeather.getAqi())) {
					// An AQI of 0 clears both the text and the background; any other value gets a
					// description and a background from WeatherIconUtils. A non-numeric AQI throws
					// from parseInt.
					int airQuality = Integer.parseInt(currentWeather.getAqi());
					if (airQuality == 0) {
						contentView.setTextViewText(R.id.widget_weather_airquality, "");
						contentView.setInt(R.id.widget_weather_airquality, "setBackgroundColor", 0);
					} else {
						contentView.setTextViewText(R.id.widget_weather_airquality, WeatherIconUtils.getAqiDescription(context, airQuality));
						contentView.setInt(R.id.widget_weather_airquality, "setBackgroundResource", WeatherIconUtils.getAqiIconRes(airQuality));
					}
				}
				// A pending city, as WeatherHandler creates from a location result, shows the
				// location marker.
				if(cityWeather.getPending()){
					contentView.setViewVisibility(R.id.widget_location, View.VISIBLE);
				}else {
					contentView.setViewVisibility(R.id.widget_location, View.GONE);
				}
				// Looks for today's forecast entry. A date split on '-' into at least three parts
				// is read as year, 1-based month (turned into Calendar's 0-based month) and day,
				// with the time fields left at now. daysBetween returning 0 marks today, and that
				// entry writes 'low ~ high℃'. If no entry matches, this method leaves
				// tvWeatherShow unset.
				if (forecastDays != null) {
					for (int i = 0; i < forecastDays.size(); i++) {
						ForecastDay d = forecastDays.get(i);
						String day = d.getDate();
						if (!StringUtils.isEmpty(day) && day.contains("-")) {
							String[] ss = day.split("-");
							if (ss.length > 2) {
								Calendar cc = Calendar.getInstance();
								cc.set(Calendar.YEAR, Integer.parseInt(ss[0]));
								cc.set(Calendar.MONTH, Integer.parseInt(ss[1]) - 1);
								cc.set(Calendar.DAY_OF_MONTH, Integer.parseInt(ss[2]));
								Calendar c = Calendar.getInstance();
								int n = DateUtils.daysBetween(c, cc);
								if (n == 0) {
									contentView.setTextViewText(R.id.tvWeatherShow, d.getLowTemp() + " ~ " + d.getHighTemp() + "℃");
								}
							}
						}
					}
				} else {
					contentView.setTextViewText(R.id.tvWeatherShow, "");
				}
				// Reached only with a named city, so the refresh and detail views show and the tip
				// hides.
				contentView.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
				contentView.setViewVisibility(R.id.widget_detail, View.VISIBLE);
				contentView.setViewVisibility(R.id.widget_tip, View.GONE);
			}
		}
	}

	/**
	 * Builds a fresh layout on every call, so nothing from an earlier redraw carries over. The
	 * city is loaded before the clicks are bound so the app intent can carry its id.
	 */
	private RemoteViews buildRemoteViews(Context context) {
		this.context = context;
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.widget_day_month_4x2);

		cityWeather = CityWeatherManager.getCurrentCity(context);
		refreshViews(contentView, context);// 填充信息到界面上
		bindClickActions(contentView, context);// 绑定点击事件
		return contentView;
	}

	// 设置前往程序的点击事件
	private void setClickActivity(Context context, Class<?> cls, Intent intent, RemoteViews views, int id) {
		// cls only names the provider whose widgets get updated; the click opens whatever the
		// intent targets. Every launch shares request code 0, so only the differing actions keep
		// the app and calendar PendingIntents apart, and FLAG_UPDATE_CURRENT replaces extras such
		// as cityid on each bind. Each call also pushes the views to every widget of the provider
		// at once.
		ComponentName componentName = new ComponentName(context, cls);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		views.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		manager.updateAppWidget(componentName, views);
	}

	// 设置发送广播的点击事件
	private static void setClickBroadcast(Context context, Class<?> cls, String act, RemoteViews views, int id) {
		// An explicit broadcast back to cls; onReceive tells the two taps apart only by the action
		// string.
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context, cls));
		intent.setAction(act);
		views.setOnClickPendingIntent(id, PendingIntent.getBroadcast(context, 0, intent, 0));
	}

	@SuppressWarnings("deprecation")
	private void fillCalendar(RemoteViews views, Context context, Date sysDate) {
		// The 42 cells give six rows of seven days. The cell at index k shows day k minus the
		// leading blanks plus 1, and bgids holds the matching backgrounds used for the today
		// highlight.
		int rids[] = { R.id.day_month_date_1, R.id.day_month_date_2, R.id.day_month_date_3, R.id.day_month_date_4, R.id.day_month_date_5, R.id.day_month_date_6, R.id.day_month_date_7,
				R.id.day_month_date_8, R.id.day_month_date_9, R.id.day_month_date_10, R.id.day_month_date_11, R.id.day_month_date_12, R.id.day_month_date_13, R.id.day_month_date_14,
				R.id.day_month_date_15, R.id.day_month_date_16, R.id.day_month_date_17, R.id.day_month_date_18, R.id.day_month_date_19, R.id.day_month_date_20, R.id.day_month_date_21,
				R.id.day_month_date_22, R.id.day_month_date_23, R.id.day_month_date_24, R.id.day_month_date_25, R.id.day_month_date_26, R.id.day_month_date_27, R.id.day_month_date_28,
				R.id.day_month_date_29, R.id.day_month_date_30, R.id.day_month_date_31, R.id.day_month_date_32, R.id.day_month_date_33, R.id.day_month_date_34, R.id.day_month_date_35,
				R.id.day_month_date_36, R.id.day_month_date_37, R.id.day_month_date_38, R.id.day_month_date_39, R.id.day_month_date_40, R.id.day_month_date_41, R.id.day_month_date_42 };
		int bgids[] = { R.id.day_bg_date_1, R.id.day_bg_date_2, R.id.day_bg_date_3, R.id.day_bg_date_4, R.id.day_bg_date_5, R.id.day_bg_date_6, R.id.day_bg_date_7, R.id.day_bg_date_8,
				R.id.day_bg_date_9, R.id.day_bg_date_10, R.id.day_bg_date_11, R.id.day_bg_date_12, R.id.day_bg_date_13, R.id.day_bg_date_14, R.id.day_bg_date_15, R.id.day_bg_date_16,
				R.id.day_bg_date_17, R.id.day_bg_date_18, R.id.day_bg_date_19, R.id.day_bg_date_20, R.id.day_bg_date_21, R.id.day_bg_date_22, R.id.day_bg_date_23, R.id.day_bg_date_24,
				R.id.day_bg_date_25, R.id.day_bg_date_26, R.id.day_bg_date_27, R.id.day_bg_date_28, R.id.day_bg_date_29, R.id.day_bg_date_30, R.id.day_bg_date_31, R.id.day_bg_date_32,
				R.id.day_bg_date_33, R.id.day_bg_date_34, R.id.day_bg_date_35, R.id.day_bg_date_36, R.id.day_bg_date_37, R.id.day_bg_date_38, R.id.day_bg_date_39, R.id.day_bg_date_40,
				R.id.day_bg_date_41, R.id.day_bg_date_42 };
		int weekids[] = { R.id.day_week_1, R.id.day_week_2, R.id.day_week_3, R.id.day_week_4, R.id.day_week_5, R.id.day_week_6, R.id.day_week_7 };
		Calendar c = Calendar.getInstance();
		c.setTime(sysDate);
		// The header shows the month (Calendar months are 0-based, hence the +1) and the day of
		// sysDate.
		views.setTextViewText(R.id.current_date, WeatherTimeUtils.padTwoDigits(c.get(Calendar.MONTH) + 1) + "月" + WeatherTimeUtils.padTwoDigits(c.get(Calendar.DAY_OF_MONTH)) + "日");
		views.setTextColor(R.id.current_date, textColor);
		RemoteViews rowContent = new RemoteViews(context.getPackageName(), R.layout.widget_day_month_4x2_row);

		// From here c points at the first of the month, so lastDayNum is the month's length and
		// dayweek is its weekday, from 1 for Sunday to 7 for Saturday. Sunday is moved to 8 so
		// that Monday-first weeks end on it.
		c.set(Calendar.DAY_OF_MONTH, 1);
		int lastDayNum = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int dayweek = c.get(Calendar.DAY_OF_WEEK);
		if (dayweek == 1) {
			dayweek = 7 + 1;
		}
		boolean isMondayStart = true;
		// Any stored value other than 1 gives a Monday-first week.
		int weekStartCode = context.getSharedPreferences("first_day", Context.MODE_PRIVATE).getInt("first_day", 0);
		// 1 表示一周从周日开始
		if (weekStartCode == 1) {
			// Shifts by one so the blank count below also covers the leading Sunday column.
			dayweek = dayweek + 1;
			rowContent.setTextViewText(R.id.day_week_1, "日");
			rowContent.setTextViewText(R.id.day_week_2, "一");
			rowContent.setTextViewText(R.id.day_week_3, "二");
			rowContent.setTextViewText(R.id.day_week_4, "三");
			rowContent.setTextViewText(R.id.day_week_5, "四");
			rowContent.setTextViewText(R.id.day_week_6, "五");
			rowContent.setTextViewText(R.id.day_week_7, "六");
			isMondayStart = false;
		} else {
			rowContent.setTextViewText(R.id.day_week_1, "一");
			rowContent.setTextViewText(R.id.day_week_2, "二");
			rowContent.setTextViewText(R.id.day_week_3, "三");
			rowContent.setTextViewText(R.id.day_week_4, "四");
			rowContent.setTextViewText(R.id.day_week_5, "五");
			rowContent.setTextViewText(R.id.day_week_6, "六");
			rowContent.setTextViewText(R.id.day_week_7, "日");

		}
		String weekEndColor = "";
		switch (theme) {
		case 2:
		case 4:
			weekEndColor = "#B3000000";
			break;
		default:
			weekEndColor = "#B3ffffff";
		}
		// The weekend header columns are 5 and 6 in a Monday-first row and 0 and 6 in a
		// Sunday-first row.
		for (int i = 0; i < 7; i++) {
			if (isMondayStart) {
				if (i == 5 || i == 6) {
					rowContent.setTextColor(weekids[i], Color.parseColor(weekEndColor));
				} else {
					rowContent.setTextColor(weekids[i], textColor);
				}
			} else {
				if (i == 0 || i == 6) {
					rowContent.setTextColor(weekids[i], Color.parseColor(weekEndColor));
				} else {
					rowContent.setTextColor(weekids[i], textColor);
				}
			}
		}
		// 月初之前的空白格子数
		int naturalFirstDayWeek = dayweek - 2;
		// naturalFirstDayWeek blank cells come first. In a Monday-first week, a month starting on
		// Monday gives 2-2 = 0 and one starting on Sunday gives 8-2 = 6. In a Sunday-first week, a
		// Monday start gives 3-2 = 1 and a Sunday start gives 9-2 = 7, a whole blank row.
		// visibleDayNum then goes on counting from there as the next free cell.
		int visibleDayNum = 0;
		for (; visibleDayNum < naturalFirstDayWeek; visibleDayNum++) {
			rowContent.setTextViewText(rids[visibleDayNum], "");
		}
		c.add(Calendar.DATE, lastDayNum - 1);
		LunarDate ld = new LunarDate(c);
		c.add(Calendar.DATE, 1 - lastDayNum);
		int lastDayLunarDay = ld.getLunarDay();
		ld = new LunarDate(c);
		int curDayLunarDay = ld.getLunarDay();
		ld.calculate();
		int index = 1;
		// The two adds above cancel out, so c is back on the 1st and this is the 1st's weekday;
		// inside the loop it wraps from 8 back to 1.
		int weekIndex = c.get(Calendar.DAY_OF_WEEK);
		int tsw = 0;
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);
		while (index <= lastDayNum) {
			if (weekIndex == 8) {
				weekIndex = 1;
			}
			// 今天天数用红色标识
			Calendar tc = Calendar.getInstance();
			// Today is matched by the year and month of c plus the loop's day number, and it gets
			// the highlight background and its own text colour. Other days clear the background,
			// and Saturdays (7) and Sundays (1) take weekEndColor.
			if (c.get(Calendar.YEAR) == tc.get(Calendar.YEAR) && c.get(Calendar.MONTH) == tc.get(Calendar.MONTH) && index == tc.get(Calendar.DAY_OF_MONTH)) {
				rowContent.setInt(bgids[visibleDayNum], "setBackgroundResource", R.drawable.ic_bg_today);
				rowContent.setTextColor(rids[visibleDayNum], Color.parseColor("#ff3250"));
			} else {
				rowContent.setInt(bgids[visibleDayNum], "setBackgroundResource", android.R.color.transparent);
				if (weekIndex == 1 || weekIndex == 7) {
					rowContent.setTextColor(rids[visibleDayNum], Color.parseColor(weekEndColor));
				} else {
					rowContent.setTextColor(rids[visibleDayNum], textColor);
				}
			}
			rowContent.setTextViewText(rids[visibleDayNum], index + "");
			c.set(curYear, curMonth, index);

			tsw++;
			if (tsw == lastDayNum - lastDayLunarDay) {
				tsw = 1 - curDayLunarDay;
			}

			if (curDayLunarDay - 10 > lastDayLunarDay) {
				c.set(curYear, curMonth, index);
				c.add(Calendar.DATE, 1);
				ld = new LunarDate(c);
				curDayLunarDay = ld.getLunarDay();
				lastDayLunarDay++;
				tsw = 0;
			}
			visibleDayNum++;
			index++;
			weekIndex++;
		}
		// Cells after the last day are blanked. At most 7 + 31 = 38 cells are used, so the day
		// loop stays within the 42 ids.
		for (int i = visibleDayNum; i < 42; i++) {
			rowContent.setTextViewText(rids[i], "");
		}
		// With seven leading blanks the first row is empty, and the header view is hidden.
		if (naturalFirstDayWeek >= 7) {
			rowContent.setViewVisibility(R.id.day_bg_header, View.GONE);
		} else {
			rowContent.setViewVisibility(R.id.day_bg_header, View.VISIBLE);
		}
		// The footer shows only when a cell at index 35 or later is used, that is when the month
		// spills into the sixth row. For example, a 31-day month starting on Saturday in a
		// Monday-first week has 5 blanks and reaches 36.
		if (visibleDayNum < 36) {
			rowContent.setViewVisibility(R.id.day_bg_footer, View.GONE);
		} else {
			rowContent.setViewVisibility(R.id.day_bg_footer, View.VISIBLE);
		}
		// refreshViews clears dayMonth4x2 before calling this, so the grid is added once per
		// redraw.
		views.addView(R.id.dayMonth4x2, rowContent);

	}

	// 获取主题背景颜色以后根据情况决定字体颜色
	private int getTextColor(Context context) {
		// Themes 2 and 4 use gray text; every other theme uses white.
		switch (theme) {
		case 2:
		case 4:
			return context.getResources().getColor(R.color.color_gray_normal);
		default:
			return context.getResources().getColor(R.color.color_white);
		}
	}

	/**
	 * Runs WeatherRefreshTask for cityId and passes isUpdateWidget through. A success stores the
	 * result in cityWeather, while a failure or an unsuccessful result shows the error toast.
	 * Every path then redraws all widgets, and that redraw reloads the city from
	 * CityWeatherManager, so what gets drawn is what the manager returns.
	 */
	private void fetchCityWeather(Context context, String cityId, boolean isUpdateWidget) {
		new WeatherRefreshTask(context, new WeatherRefreshTask.WeatherRefreshListener() {

			@Override
			public void onResult(Boolean success, WeatherInfo2 result) {
				if (success) {
					cityWeather=result;
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.weather_error_tip), Toast.LENGTH_LONG).show();
				}
				updateAllWidgets(context);
			}

			@Override
			public void onFailure() {
				updateAllWidgets(context);
				Toast.makeText(context, context.getResources().getString(R.string.weather_error_tip), Toast.LENGTH_LONG).show();
			}
		}).execute(cityId, isUpdateWidget);
	}

	private void bindClickActions(RemoteViews contentView, Context context) {
		Intent appIntent = new Intent(context, MainActivity.class);
		// This action is replaced by ACTION_MAIN below. The intent therefore leaves with
		// ACTION_MAIN, the from_widget_in flag and, when a city exists, its id.
		appIntent.setAction("widget.weather");
		appIntent.putExtra("from_widget_in", true);
		if(cityWeather!=null){
			appIntent.putExtra("cityid", cityWeather.getCityId());
		}
		appIntent.setAction(Intent.ACTION_MAIN);
		appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// 点击信息或者气温跳转天气app
		setClickActivity(context, WidgetMonth4x2.class, appIntent, contentView, R.id.weatherCardBackground);
		setClickActivity(context, WidgetMonth4x2.class, appIntent, contentView, R.id.md_backgroundspinner);
		setClickActivity(context, WidgetMonth4x2.class, appIntent, contentView, R.id.widget_tip);

		// The calendar launch keeps its own action, and that is what sets it apart from the
		// weather launch under the shared request code.
		Intent calendarIntent = new Intent(context, MainActivity.class);
		// 点击日期结构
		calendarIntent.setAction("widget.main");
		calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		setClickActivity(context, WidgetMonth4x2.class, calendarIntent, contentView, R.id.calendar_container);

		// 点击刷新按钮，发送广播刷新天气
		setClickBroadcast(context, WidgetMonth4x2.class, "com.miredor.weather.widget.WidgetMonth4x2.refresh", contentView, R.id.widget_refresh);

		// 点击下一个默认城市
		setClickBroadcast(context, WidgetMonth4x2.class, "com.miredor.weather.WidgetMonth4x2.update.default.city", contentView, R.id.border);

	}

	/**
	 * Set by onReceive when the city-switch tap arrives; while it is true, onReceive skips its own
	 * redraw.
	 */
	boolean defaultCityChanged = false;

	/**
	 * Replaces the refresh button with a logo-only layout using the theme's icon, shows a toast
	 * and starts loadWeather. The weather and calendar areas of this fresh layout stay unfilled.
	 * The redraws issued once loading finishes take the normal path, since the flag is already
	 * cleared.
	 */
	private void showRefreshing(RemoteViews contentView, Context context) {
		RemoteViews contentLogoView = new RemoteViews(context.getPackageName(), R.layout.widget_day_month_4x2_logo_only);
		contentView.removeAllViews(R.id.widget_refresh);
		switch (theme) {
		case 2:
			contentLogoView.setImageViewResource(R.id.widget_logo, R.drawable.refresh2);
			break;
		case 4:
			contentLogoView.setImageViewResource(R.id.widget_logo, R.drawable.refresh2);
			break;
		default:
			contentLogoView.setImageViewResource(R.id.widget_logo, R.drawable.refresh3);
		}
		contentView.addView(R.id.widget_refresh, contentLogoView);
		Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();
		loadWeather(context);
	}

	private void refreshViews(RemoteViews contentView, Context context) {
		this.context = context;

		// Settings are created lazily here because redraws can arrive through onReceive before
		// onUpdate has set them.
		if (settings == null) {
			settings = new WidgetPrefs(context);
		}
		// 读取设置的主题
		theme = settings.getWidgetDayMonth4x2Bg();
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		// The else-if branch is always true when it is reached. The normal path clears the
		// calendar container first, then calls setWeatherIcon before the fill methods so that
		// textColor is ready.
		if (refreshRequested) {
			refreshRequested = false;
			showRefreshing(contentView, context);
		} else if (!refreshRequested) {
			contentView.removeAllViews(R.id.dayMonth4x2);
			setWeatherIcon(contentView, context);
			fillWeatherViews(contentView, context);
			fillCalendar(contentView, context, calendar.getTime());
			// Swaps in the refresh button layout, themed like the refreshing logo, so the
			// container holds one child in either case.
			RemoteViews contentRefreshView = new RemoteViews(context.getPackageName(), R.layout.widget_day_month_4x2_refresh);
			contentView.removeAllViews(R.id.widget_refresh);
			switch (theme) {
			case 2:
				contentRefreshView.setImageViewResource(R.id.widget_logo, R.drawable.refresh2);
				break;
			case 4:
				contentRefreshView.setImageViewResource(R.id.widget_logo, R.drawable.refresh2);
				break;
			default:
				contentRefreshView.setImageViewResource(R.id.widget_logo, R.drawable.refresh3);
			}
			contentView.addView(R.id.widget_refresh, contentRefreshView);
		}

	}

	private void loadWeather(Context context) {
		// A pending city first goes through LocationHelper, whose results reach WeatherHandler and
		// then fetchCityWeather. A settled city is fetched directly by its id. With no city, the
		// widgets are just redrawn, which shows the tip.
		cityWeather = CityWeatherManager.getCurrentCity(context);
		if (cityWeather != null) {
			if (cityWeather.getPending()) {
				handler = new WeatherHandler(context);
				new LocationHelper(context, handler).startLocation(context);
			} else {
				fetchCityWeather(context, cityWeather.getCityId(), false);
			}
		} else {
			updateAllWidgets(context);
		}
	}

	/**
	 * Builds a separate RemoteViews for each widget id.
	 */
	public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews views = buildRemoteViews(context);
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	@Override
	public void onEnabled(Context context) {
		// Enables WidgetReceiver when the first widget of this provider is added, without killing
		// the app process.
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(new ComponentName(context, WidgetReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		super.onEnabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
	}

	@Override
	public void onDisabled(Context context) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every broadcast resets defaultCityChanged. The refresh action sets refreshRequested, and
		// the city action switches city and skips the redraw here. Anything else, including system
		// widget broadcasts, clears the flag and redraws. The redraw runs before super.onReceive,
		// which still dispatches onUpdate and the other callbacks.
		this.context = context;
		defaultCityChanged = false;

		if (intent.getAction() != null && intent.getAction().equals("com.miredor.weather.widget.WidgetMonth4x2.refresh")) {
			refreshRequested = true;
		} else if (intent.getAction().equals("com.miredor.weather.WidgetMonth4x2.update.default.city")) {
			refreshRequested = false;
			defaultCityChanged = true;
			CityWeatherManager.switchToNextCity(context);
		} else {
			refreshRequested = false;
		}

		if (!defaultCityChanged) {
			updateAllWidgets(context);
		}

		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// One RemoteViews, built once, is applied to every id, whereas updateAllWidgets builds one
		// per id. Settings are replaced after the build, so the build used whatever settings
		// refreshViews created or already held.
		RemoteViews views = buildRemoteViews(context);
		appWidgetManager.updateAppWidget(appWidgetIds, views);
		this.context = context;
		settings = new WidgetPrefs(context);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	public boolean updateAllWidgets(Context context) {
		// Returns true only when at least one widget exists and all of them were redrawn without
		// an exception. A null context, manager or id array, no widgets, or an exception during
		// any redraw gives false, and the exception is logged.
		boolean result = false;
		if (context == null)
			return result;

		try {
			ComponentName metroWidget = new ComponentName(context, WidgetMonth4x2.class);
			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			if (awm == null)
				return result;

			int[] widgetIds = awm.getAppWidgetIds(metroWidget);
			if (widgetIds == null)
				return result;
			int widgetCount = widgetIds.length;

			for (int appWidgetId : widgetIds) {
				updateWidget(context, awm, appWidgetId);
			}
			result = widgetCount > 0 ? true : false;
		} catch (Exception e) {
			Log.e("WidgetMonth4x2", "updateAllWidgets failed", e);
		}

		return result;
	}

	/**
	 * An inner class, so it can call the provider's fetchCityWeather; it uses the Looper of the
	 * thread that creates it in loadWeather. The context is held weakly, and a message is dropped
	 * once that reference is cleared.
	 */
	public class WeatherHandler extends Handler {
		private WeakReference<Context> contextRef;

		public WeatherHandler(Context context) {
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			if (contextRef.get() == null)
				return;
			String city = "";
			String cityid = "";
			boolean isUpdateWidget = true;
			// what 3 carries only a city id. what 1 is a location result, saved as a new pending
			// city with its name, id and the current time before fetching. Any other what still
			// fetches, with an empty id. These fetches always pass isUpdateWidget as true, while
			// loadWeather passes false.
			if (msg.what == 3) {
				cityid = msg.getData().getString("cityid");
			} else if (msg.what == 1) {
				// location
				city = msg.getData().getString("city");
				cityid = msg.getData().getString("cityid");
				WeatherInfo2 c = new WeatherInfo2();
				c.setCityName(city);
				c.setCityId(cityid);
				c.setCurrentDateTime(System.currentTimeMillis());
				c.setPending(true);
				CityWeatherManager.addLocationCity(contextRef.get(), c);
			}

			// 加载数据
			fetchCityWeather(contextRef.get(), cityid, isUpdateWidget);

		}

	}
}
