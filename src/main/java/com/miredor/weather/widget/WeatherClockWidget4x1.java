/*
 * Draws a 4x1 home-screen widget that shows the time, date, lunar date and the current city's
 * weather, and handles its own refresh and switch-city broadcasts. buildViews reads the theme from
 * WidgetPrefs and then calls refreshViews, which either shows a progress popup and starts loading
 * data (after a refresh tap) or draws the background, the weather and the clock. bindClickActions
 * then attaches the launch and broadcast intents. onReceive sets refreshRequested and
 * defaultCityChanged before refreshAllWidgets rebuilds every placed instance, so those flags must
 * be set before the rebuild. Fresh data comes from WeatherRefreshTask, and a pending (located)
 * city first goes through LocationHelper, whose result reaches CityHandler, which fetches and
 * redraws.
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

import com.miredor.weather.R;

import com.baidu.mobstat.StatService;
import com.miredor.weather.AlertActivity;
import com.miredor.weather.MainActivity;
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
import java.util.Calendar;
import java.util.List;

import dates.DateUtils;
import app.prefs.WidgetPrefs;

/**
 * Drawing state is kept in instance fields that are written while one set of views is built and
 * read later in the same call chain, so the order of the update methods matters.
 */
public class WeatherClockWidget4x1 extends AppWidgetProvider {
	/**
	 * Kept so the location helper started in loadSavedCity can post its result back to this
	 * provider.
	 */
	CityHandler handler;
	/**
	 * Set by updateWeatherContent, loadSavedCity and a successful refresh. bindClickActions reads
	 * it for the cityid extra, so it must run after refreshViews has loaded the city.
	 */
	private WeatherInfo2 cityWeather=null;
	/**
	 * Set to true only by the refresh broadcast. refreshViews resets it to false, so only the next
	 * build shows the progress popup.
	 */
	private boolean refreshRequested= false;
	/**
	 * Values 3 and 4 clear the background, 2 is dark, 1 and 5 are white, and anything else
	 * (including the -1 written by onDisabled) is transparent. Values 4 and 5 also switch the text
	 * colour and the button icons.
	 */
	private int themeMode=0;
	/**
	 * Filled by updateWeatherIcon. Until then it is 0, which as an ARGB colour is fully
	 * transparent, so updateClock and updateWeatherContent must run after it.
	 */
	int textColor;//字体颜色
	private WidgetPrefs prefs;
	/**
	 * Looked up on every buildViews call. An empty value makes bindClickActions use its fallbacks.
	 */
	private	 String calendarPackage="";//日历
	private	 String clockPackage="";//闹钟
	/**
	 * Reset on every onReceive. It is true only for the switch-city broadcast, which then skips
	 * the immediate redraw.
	 */
	boolean defaultCityChanged=false;

	/**
	 * Reads the theme from preferences again before choosing the background, so it does not depend
	 * on the value buildViews stored. For example, theme 2 gives the dark month background, and
	 * resource 0 removes the image.
	 */
	private void updateWeatherIcon(RemoteViews remoteViews,Context context) {
		prefs=new WidgetPrefs(context);
		themeMode = prefs.getClockWidget4x1Bg();
	    if(themeMode==3 || themeMode==4){
	    	remoteViews.setImageViewResource(R.id.iv_weather_bg, 0);
	    }else if(themeMode==2){
	    	remoteViews.setImageViewResource(R.id.iv_weather_bg,R.drawable.app_widget_month_bg_dark);
	    }else if(themeMode==1 || themeMode==5){
	    	remoteViews.setImageViewResource(R.id.iv_weather_bg,R.drawable.app_widget_month_bg_white);
	    }else{
	    	remoteViews.setImageViewResource(R.id.iv_weather_bg, R.drawable.app_widget_month_bg_transparent);
	    }
	    // The colour depends on themeMode, so it is computed only after the theme has been read
	    // above.
	    textColor=getThemeColor(context);
	}
	
	//更新时间与日期
	private void updateClock(Context context, RemoteViews remoteViews) {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String hour_min = WeatherTimeUtils.padTwoDigits(calendar.get(Calendar.MINUTE));

        Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if(Build.VERSION.SDK_INT<17) {
            if (DateFormat.is24HourFormat(context)) {
                remoteViews.setTextViewText(R.id.time, WeatherTimeUtils.padTwoDigits(hour) + ":" + WeatherTimeUtils.normalizeTime(hour_min));
            } else {
                // Calendar.HOUR gives 0 for twelve o'clock, so 0:05 in the morning shows as
                // "12:05" with the 上午 label.
                int hour12 = calendar.get(Calendar.HOUR);
                remoteViews.setTextViewText(R.id.time, WeatherTimeUtils.padTwoDigits(hour12 == 0 ? 12 : hour12) + ":" + WeatherTimeUtils.normalizeTime(hour_min));
            }
        }
        //24小时制
        if (DateFormat.is24HourFormat(context)) {
            // INVISIBLE rather than GONE keeps the label's space, so the time does not shift when
            // the 12/24 setting changes.
            remoteViews.setViewVisibility(R.id.tv_am, View.INVISIBLE);
		}else {
			remoteViews.setViewVisibility(R.id.tv_am, View.VISIBLE);
            int ampm = calendar.get(Calendar.AM_PM);
            if (ampm==Calendar.AM) {
            	remoteViews.setTextViewText(R.id.tv_am,"上午");
			} else if(ampm==Calendar.PM) {
				remoteViews.setTextViewText(R.id.tv_am,"下午");
			}
		}

        LunarDate lunarDate = new LunarDate(calendar);
        // Calendar months start at 0, hence the +1. The day of the ninth month therefore reads as
        // "9/day", followed by the lunar text.
        remoteViews.setTextViewText(R.id.date, DateUtils.getWeekText()+" "+ (calendar.get(Calendar.MONTH) + 1)+"/"+calendar.get(Calendar.DAY_OF_MONTH)+" "+ lunarDate.getLunarText());
        remoteViews.setTextColor(R.id.time,textColor);
		remoteViews.setTextColor(R.id.date,textColor);
		remoteViews.setTextColor(R.id.tv_am,textColor);
    	
	}
	
	/**
	 * With no stored city it shows only the loading view. Otherwise it colours the text, fills in
	 * the current conditions, icon, AQI, today's range and the pending marker, and finally
	 * switches the weather and hint views on.
	 */
	private void updateWeatherContent(RemoteViews remoteViews,Context context) {		
						
		cityWeather = CityWeatherManager.getCurrentCity(context);
		if (cityWeather == null) {
			remoteViews.setViewVisibility(R.id.data_loading, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.weather, View.GONE);
			remoteViews.setViewVisibility(R.id.rl_hint, View.GONE);
			return;
		}
		//字体颜色
		remoteViews.setTextColor(R.id.temperature,textColor);
		remoteViews.setTextColor(R.id.temperature_unit,textColor);
		remoteViews.setTextColor(R.id.weather_today,textColor);
		remoteViews.setTextColor(R.id.humidity_text,textColor);
		remoteViews.setTextColor(R.id.wind_text,textColor);
		remoteViews.setTextColor(R.id.weather_tips,textColor);
		remoteViews.setTextColor(R.id.update_time,textColor);
		remoteViews.setTextColor(R.id.city,textColor);
		remoteViews.setTextColor(R.id.weather_tomorrow,textColor);
		//分割线颜色
		remoteViews.setInt(R.id.hor_line, "setBackgroundColor", textColor);
		
		WeatherInfo weatherInfo=null;
		
		// A city with no name returns here after the colours are set, without changing the
		// visibility of the loading and weather views.
		if(cityWeather ==null || StringUtils.isEmpty(cityWeather.getCityName())){
			return;
		}
		//解析天气信息
		weatherInfo=cityWeather.getCurrentConditionsData();
		List<ForecastDay> forecast = cityWeather.getForecastConditions();
		// Used as the icon code when there are no current conditions or the icon string is empty.
		int weatherIcon = 1;
		
		if(weatherInfo!=null){
			//当前气温温度
			remoteViews.setTextViewText(R.id.temperature, weatherInfo.getTemperature());
			//显示天气
			remoteViews.setTextViewText(R.id.weather_today, weatherInfo.getWeather());
			// A humidity of "65" becomes the localized label followed by "65%".
			String humidity = context.getResources().getString(R.string.elements_humidity)+""+weatherInfo.getHumidity()+"%"; //湿度
			String windDirection = weatherInfo.getWindDirection();
			String windPower = weatherInfo.getWindPower();
			String wind = windDirection + windPower + context.getResources().getString(R.string.wind_lv);//风力
			remoteViews.setTextViewText(R.id.humidity_text,humidity);
			remoteViews.setTextViewText(R.id.wind_text,wind);//风向
			// Tips containing 彩云 are replaced by a fixed no-snow line if they mention 雪 (snow is
			// checked first) or by a no-rain line if they mention 雨. If they mention neither, the
			// tips text is left as it was.
			if(!StringUtils.isEmpty(weatherInfo.getTips())){
				if(weatherInfo.getTips().contains("彩云")){
					if(weatherInfo.getTips().contains("雪")){
						remoteViews.setTextViewText(R.id.weather_tips, "未来两个小时不会下雪，放心出门吧");
					}else if(weatherInfo.getTips().contains("雨")){
						remoteViews.setTextViewText(R.id.weather_tips, "未来两个小时不会下雨，放心出门吧");
					}
				}else{
					remoteViews.setTextViewText(R.id.weather_tips, weatherInfo.getTips());
				}
			}
			// When the tips are empty or match these phrases, the first hourly forecast's
			// description, if it is not empty, takes priority over whatever was set above.
			if((StringUtils.isEmpty(weatherInfo.getTips()) || weatherInfo.getTips().contains("未来两小时不会") || weatherInfo.getTips().contains("彩云"))
					&& (this.cityWeather.getHourly()!=null && this.cityWeather.getHourly().size()>0)){
				WeatherInfo2.HourlyForecast hourlyForecast= this.cityWeather.getHourly().get(0);
				if(hourlyForecast!=null && !StringUtils.isEmpty(hourlyForecast.getDescription())){
					remoteViews.setTextViewText(R.id.weather_tips, hourlyForecast.getDescription());
				}
			}
			String value = weatherInfo.getIcon();
			if(!StringUtils.isEmpty(value)){
				// A non-numeric icon code throws NumberFormatException, which is not caught in
				// this method.
				weatherIcon=Integer.parseInt(value);
			}
			//更新时间
			String currentDate = weatherInfo.getUpdateTime();//更新时间时间戳
			if(!StringUtils.isEmpty(currentDate)){
				Calendar mCalendar = Calendar.getInstance();
				// The update time is stored in seconds since the epoch, so it is multiplied by
				// 1000 and shown as HH:mm in the device time zone.
				mCalendar.setTimeInMillis(Long.valueOf(currentDate) * 1000L);
			    remoteViews.setTextViewText(R.id.update_time, "更新 "+WeatherTimeUtils.padTwoDigits(mCalendar.get(Calendar.HOUR_OF_DAY))+":"+WeatherTimeUtils.padTwoDigits(mCalendar.get(Calendar.MINUTE)));		    
			}
		}	
		
		// Both theme branches map the code through getDayIconRes and set it as the background of
		// R.id.img.
		int resId = 0;
		if(themeMode==4){
			resId = WeatherIconMapper.getDayIconRes(weatherIcon);
		 	remoteViews.setInt(R.id.img,"setBackgroundResource", resId);
		}else{
			resId = WeatherIconMapper.getDayIconRes(weatherIcon);
			remoteViews.setInt(R.id.img,"setBackgroundResource", resId);
		}
		
		//城市名称
		remoteViews.setTextViewText(R.id.city, cityWeather.getCityName());
		
		
		//AQI指数
		if(weatherInfo!=null && !StringUtils.isEmpty(weatherInfo.getValue())){
			// An AQI of 0 clears the label and gives it a fully transparent background. Any other
			// value gets a description and a badge from WeatherIconUtils.
			int aqi_number = Integer.parseInt(weatherInfo.getValue());
			if(aqi_number==0){
				remoteViews.setTextViewText(R.id.aqi_text, "");
				remoteViews.setInt(R.id.aqi_text, "setBackgroundColor", 0x00000000);  
			}else{
				remoteViews.setTextViewText(R.id.aqi_text, WeatherIconUtils.getAqiDescription(context, aqi_number));
				remoteViews.setInt(R.id.aqi_text, "setBackgroundResource", WeatherIconUtils.getAqiIconRes(aqi_number)); 
			}
			
	    }

		// A pending city is one added from location but not yet confirmed with fetched data (see
		// CityHandler), and it shows the notify marker.
		if(cityWeather.getPending()){
	    	remoteViews.setViewVisibility(R.id.widget_notify, View.VISIBLE);
		}else{
	    	remoteViews.setViewVisibility(R.id.widget_notify, View.GONE);
		}
				
		// Dates are expected as year-month-day. Calendar fields 1, 2 and 5 are YEAR, MONTH
		// (0-based, hence -1) and DAY_OF_MONTH. The entry whose day difference from today is 0
		// writes night/day temperatures, for example 12 and 20 give "12/20℃", and a later match
		// overwrites an earlier one. An empty list or no match leaves the text unchanged; only a
		// null list clears it.
		if(forecast!=null){
			for (int i = 0; i < forecast.size(); i++) {
				ForecastDay weatherDay = forecast.get(i);
				String date = weatherDay.getDate();
				if(StringUtils.isEmpty(date) || !date.contains("-")){	
					continue;
				}
				String tvDate[] = date.split("-");
				if (tvDate.length > 2) {
					Calendar tillDate = Calendar.getInstance();
					tillDate.set(1, Integer.parseInt(tvDate[0]));
					tillDate.set(2, Integer.parseInt(tvDate[1]) - 1);
					tillDate.set(5, Integer.parseInt(tvDate[2]));
					int sinceDay = DateUtils.daysBetween(Calendar.getInstance(), tillDate);
					if (sinceDay == 0) {
						remoteViews.setTextViewText(R.id.weather_tomorrow,
								weatherDay.getTempNight()+"/"+weatherDay.getTempDay()+"℃");	
					}
				}
			}
		}else{
			remoteViews.setTextViewText(R.id.weather_tomorrow,"");			
		}
				
		// The notify image is chosen after its visibility so that the icon matches the theme.
		if(themeMode==4 || themeMode==5){
			remoteViews.setImageViewResource(R.id.widget_notify, R.drawable.setting_btn_loc);
		}else{
			remoteViews.setImageViewResource(R.id.widget_notify, R.drawable.setting_btn_more);
		}
		// These are set last so the panel appears only after every field has been filled.
		remoteViews.setViewVisibility(R.id.weather, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.rl_hint, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.data_loading, View.GONE);
	}

	/**
	 * Marks the widget as placed, reads the theme and creates fresh views. The app package names
	 * are resolved before refreshViews and bindClickActions run, and refreshViews loads
	 * cityWeather before bindClickActions reads it. Every build also sends the restart broadcast.
	 */
	private RemoteViews buildViews(Context context) {
		 WidgetPrefs widgetPrefs=new WidgetPrefs(context);
		 widgetPrefs.setHasClockWidget4x1(true);
		 themeMode = widgetPrefs.getClockWidget4x1Bg();
		int layoutResID = R.layout.appwidget_clock_weather_4x1;
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutResID);

		calendarPackage=AppUtils.getCalendarPackageName(context);
		clockPackage=AppUtils.getClockPackageName(context);
		
		// 更新风格字体颜色及背景style
		refreshViews(remoteViews, context);
		
		bindClickActions(remoteViews, context);
		
		 //重启服务
		 Intent intent = new Intent("com.miredor.weather.action.Restart_Service");
		   ComponentName componentName = new ComponentName(context, "com.miredor.weather.receiver.ServiceReceiver");
		   intent.setComponent(componentName);
		   intent.setPackage(context.getPackageName());
		   context.sendBroadcast(intent);
		return remoteViews;
	}
	

	
	/**
	 * With request code 0 and FLAG_UPDATE_CURRENT, intents that compare equal (extras are not part
	 * of the comparison) share one PendingIntent, whose extras are replaced by the latest ones.
	 * Each call also pushes the whole view set to every instance of the component.
	 */
	private void setActivityClick(Context context,Class<?> clsClockWidget4x1, Intent it, RemoteViews remoteViews, int id) {
		ComponentName cm = new ComponentName(context, clsClockWidget4x1);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(id, pendingIntent);
        appWidgetManager.updateAppWidget(cm, remoteViews);
	}
	
	/**
	 * The explicit component routes the tap back to this provider's onReceive. Unlike
	 * setActivityClick it does not push an update, so the views must be applied afterwards by
	 * updateWidget or onUpdate.
	 */
	private static void setBroadcastClick(Context context,Class<?> clsClockWidget4x1, String action,
			RemoteViews remoteViews, int id) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context, clsClockWidget4x1));
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,intent, 0);
		remoteViews.setOnClickPendingIntent(id, pendingIntent);
	}
	
	/**
	 * Themes 4 and 5 use the alternate text colour; all other values, including -1, use the
	 * default one.
	 */
	private int getThemeColor(Context context){
		if(themeMode==4 || themeMode==5){
			return context.getResources().getColor(R.color.app_widget_text_color_5);
		}else{
			return context.getResources().getColor(R.color.app_widget_text_color);
		}
	}
	
	
	/**
	 * Runs WeatherRefreshTask for an area code. coldHit is true from the location path and false
	 * for a saved city. Every outcome redraws all widgets, and a failure or a result with no new
	 * data also shows a failure toast.
	 */
	private void fetchCityWeather(final Context context, String area_code,boolean coldHit) {
		final WeatherRefreshTask task = new WeatherRefreshTask(context,new WeatherRefreshTask.WeatherRefreshListener(){
			@Override
			public void onRefreshFailed() {
		    	refreshAllWidgets(context);		    	
		    	Toast.makeText(context, context.getResources().getString(R.string.refresh_failure), Toast.LENGTH_LONG).show();
			}
			@Override
			public void onRefreshResult(Boolean isNewData, WeatherInfo2 weatherInfo2) {
		    	if(isNewData){
		    		// The redraw that follows still reads the city from CityWeatherManager in
		    		// updateWeatherContent, so what is drawn comes from there.
		    		cityWeather =weatherInfo2;
		    	}else{
		    		Toast.makeText(context, context.getResources().getString(R.string.refresh_failure), Toast.LENGTH_LONG).show();
		    	}					
		    	refreshAllWidgets(context);	
			}
		});
		task.execute(area_code, Boolean.valueOf(coldHit));
	}
	
	/**
	 * The time view opens the clock app. The date view opens the calendar app if its launch intent
	 * resolves; if a package is found but has no launch intent, the date gets no new tap action.
	 * Without a calendar package it opens the home screen. Five views open MainActivity, the
	 * settings button opens AlertActivity, and two views send broadcasts.
	 */
	private void bindClickActions(RemoteViews remotViews, Context context){
		
		Intent intent = new Intent();
		
		if(!StringUtils.isEmpty(clockPackage)){
			// Falls back first to the component ClockAppUtils finds, and without any package to
			// the system alarms screen.
			intent = context.getPackageManager().getLaunchIntentForPackage(clockPackage);
			if(intent!=null){
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				setActivityClick(context,WeatherClockWidget4x1.class, intent,remotViews, R.id.time);
			}else{
				intent = new Intent();
				intent.setComponent(ClockAppUtils.findAlarmClock(context));
				setActivityClick(context,WeatherClockWidget4x1.class, intent,remotViews, R.id.time);
			}
		}else{
			intent=new Intent(AlarmClock.ACTION_SHOW_ALARMS);
			setActivityClick(context,WeatherClockWidget4x1.class, intent,remotViews, R.id.time);		
		}
		
		if(!StringUtils.isEmpty(calendarPackage)){
			intent = context.getPackageManager().getLaunchIntentForPackage(calendarPackage);
			if(intent!=null){
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				setActivityClick(context,WeatherClockWidget4x1.class, intent,remotViews, R.id.date);
			}
		}else{
			intent = AppUtils.getHomeIntent(context);
			setActivityClick(context,WeatherClockWidget4x1.class, intent,remotViews, R.id.date);
		}
		// All five views share this one intent, so they also share one PendingIntent carrying the
		// same cityid.
		intent = new Intent(context, MainActivity.class);
		intent.setAction("widget.main");
		intent.putExtra("from_widget_in", true);
		if(cityWeather !=null){
			intent.putExtra("cityid", cityWeather.getCityId());
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		setActivityClick(context,WeatherClockWidget4x1.class, intent,remotViews,R.id.img);
		setActivityClick(context,WeatherClockWidget4x1.class, intent,remotViews,R.id.data_loading);
		setActivityClick(context,WeatherClockWidget4x1.class, intent,remotViews,R.id.linearLayout);
		setActivityClick(context,WeatherClockWidget4x1.class, intent,remotViews,R.id.weather_panel);
        setActivityClick(context,WeatherClockWidget4x1.class, intent,remotViews,R.id.weather_tips);
		
		// The same action is used here, but the different component keeps this PendingIntent
		// separate from MainActivity's.
		intent = new Intent(context, AlertActivity.class);
		intent.setAction("widget.main");
		if(cityWeather !=null){
			intent.putExtra("cityid", cityWeather.getCityId());
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		setActivityClick(context,WeatherClockWidget4x1.class, intent, remotViews, R.id.ib_settings);
				
		 //点击刷新
		setBroadcastClick(context,WeatherClockWidget4x1.class, "com.miredor.weather.widget.WeatherClockWidget4x1.refresh",remotViews,R.id.rl_hint);	
		//切换默认城市
		setBroadcastClick(context,WeatherClockWidget4x1.class, "com.miredor.weather.WeatherClockWidget4x1.update.default.city",remotViews,R.id.now);
	}		

	
	/**
	 * Swaps the hint area's children for the progress popup and starts loading. It draws neither
	 * the weather nor the clock in this build.
	 */
	private void showUpdating(RemoteViews remoteViews,Context context){
		RemoteViews updatingPopup = new RemoteViews(context.getPackageName(), R.layout.widget_progress_popup);
		remoteViews.removeAllViews(R.id.rl_hint);		
		if(themeMode==4 || themeMode==5){
			updatingPopup.setImageViewResource(R.id.clock_weather_refresh_progress,R.drawable.clock_weather_refresh_progress_5);
		}else{
			updatingPopup.setImageViewResource(R.id.clock_weather_refresh_progress,R.drawable.clock_weather_refresh_progress_1);
		}
		remoteViews.addView(R.id.rl_hint, updatingPopup);	
		Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();		
		loadSavedCity(context);
	}
	
	/**
	 * Each widget id gets its own freshly built views, so N placed widgets mean N builds and N
	 * restart broadcasts.
	 */
	public void updateWidget(Context context, AppWidgetManager appWidgetManager, int mAppWidgetId){
        RemoteViews rv = null;
    	rv = buildViews(context);
    	if(appWidgetManager != null  && rv != null){
        	appWidgetManager.updateAppWidget(mAppWidgetId, rv);
        }		
	}
	
	
	/**
	 * The normal path must run in this order: the theme and colour first, then the content, then
	 * the clock, which both read textColor. It finishes by putting the static (no-progress) popup
	 * into the hint area.
	 */
	private void refreshViews(RemoteViews remoteViews,Context context) {
		//初始化style及点击刷新动画
		if (refreshRequested) {
			refreshRequested=false;			
	       showUpdating(remoteViews,context);
		}else if(!refreshRequested) {
			//更新风格
			updateWeatherIcon(remoteViews,context);
			//更新天气预报
			updateWeatherContent(remoteViews,context);
			//更新时钟
			updateClock(context, remoteViews); 
			
			//初始化动画
		    RemoteViews updatingPopup = new RemoteViews(context.getPackageName(), R.layout.widget_no_progress_popup);
		    remoteViews.removeAllViews(R.id.rl_hint);
			if(themeMode==4 || themeMode==5){
			    updatingPopup.setImageViewResource(R.id.clock_weather_refresh_progress,R.drawable.clock_weather_refresh_progress_5);
			}else{
				updatingPopup.setImageViewResource(R.id.clock_weather_refresh_progress,R.drawable.clock_weather_refresh_progress_1);
			}
			remoteViews.addView(R.id.rl_hint, updatingPopup);			 
		}
	}
	
	
	//初始化小部件
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {		
        // One view set built once is applied to all the given ids.
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	
	//移除小部件
	@Override
	public void onDisabled(Context context) {
		// Runs when the last instance is removed. It disables WidgetReceiver and resets the theme
		// to -1, which updateWeatherIcon treats as transparent.
		context.getPackageManager().setComponentEnabledSetting(
				new ComponentName("com.miredor.weather", "com.miredor.weather.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
		 //移除小部件时清空style
        WidgetPrefs prefs = new WidgetPrefs(context);
	    prefs.setClockWidget4x1Bg(-1);
		prefs.setHasClockWidget4x1(false);
	}

	
	//添加小部件
	@Override
	public void onEnabled(Context context) {
		//当天时间
		Calendar today = Calendar.getInstance();
		// Runs when the first instance is added. It records an analytics event and enables
		// WidgetReceiver.
		StatService.onEvent(context,"添加widget4x1闹钟","添加widget4x1闹钟");

		context.getPackageManager().setComponentEnabledSetting(
				new ComponentName("com.miredor.weather", "com.miredor.weather.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
	    //添加窗口小部件时指示已安置的窗口小部件
		WidgetPrefs prefs = new WidgetPrefs(context);
		prefs.setHasClockWidget4x1(true);
	}
	//响应广播
	@Override
	public void onReceive(Context context, Intent intent) {
		// The refresh tap sets the flag used by the next build. A switch-city tap advances the
		// city and skips the redraw here. Any other action redraws immediately, so a system update
		// broadcast is drawn here and again by onUpdate through super.onReceive.
		defaultCityChanged=false;
		if(intent.getAction() !=null  && intent.getAction().equals("com.miredor.weather.widget.WeatherClockWidget4x1.refresh")){
			refreshRequested=true;
			StatService.onEvent(context,"widget4x1闹钟点击刷新","widget4x1闹钟点击刷新");
		}else if("com.miredor.weather.WeatherClockWidget4x1.update.default.city".equals(intent.getAction())){
			refreshRequested=false;
			defaultCityChanged=true;
			CityWeatherManager.switchToNextCity(context);
		}else{
			refreshRequested=false;
		}
		
		if(!defaultCityChanged){
			refreshAllWidgets(context);			
		}
		
        // The base class sends the standard widget actions on to onUpdate, onEnabled and
        // onDisabled.
        super.onReceive(context, intent);
	}
	 

	public boolean refreshAllWidgets (Context context) {
		
		if(context == null) return false;		
		int count = 0;			
		try {
			int[] appWidgetIds = null;
		    // The component name is built from the package name, so this matches this class only
		    // when that package name is the one in the class's own package path.
		    ComponentName componentName =  new ComponentName(context, context.getPackageName()+".widget.WeatherClockWidget4x1");
			AppWidgetManager gm = AppWidgetManager.getInstance(context);				
			if(gm == null) return false;
			 appWidgetIds = gm.getAppWidgetIds(componentName);
			if(appWidgetIds == null) return false;
			for (int widgetId : appWidgetIds) {
				updateWidget(context,gm,widgetId);				
			}
			// Two placed widgets give two updateWidget calls and return true. An exception is
			// logged and leaves count at 0, so the method returns false even if some instances
			// were already updated.
			count = appWidgetIds.length;			
		} catch (Exception ex) {
			Log.e("WeatherClockWidget4x1", "Failed to update widgets", ex);
		}
		return count > 0;
	}
	
	
	/**
	 * 获取当前城市并刷新天气
	 */
	public void loadSavedCity(Context context) {	
		
		// A pending city first needs a location fix and waits for CityHandler to fetch its
		// weather. A saved city is fetched by id, and with no city at all the widgets redraw into
		// the loading view.
		cityWeather = CityWeatherManager.getCurrentCity(context);
		if(cityWeather!=null){
			if(cityWeather.getPending()){
				handler=new CityHandler(context);
				LocationHelper locationHelper = new LocationHelper(context,handler);
				locationHelper.startLocation(context);						
		}else{
			//获取天气数据和更新小部件
    		fetchCityWeather(context,cityWeather.getCityId(),false);			
		}
		}else{
			refreshAllWidgets(context);
		}
	}
	
	
    /**
     * An inner class, so it can call this provider's fetchCityWeather. It holds the context weakly
     * and drops the message once that context has been collected.
     */
    public class CityHandler extends Handler{  
    	private WeakReference<Context> contextRef;
        public CityHandler(Context context) {
        	contextRef = new WeakReference<Context>(context);
        }  
  
         @Override  
        public void handleMessage(Message msg) {  
            String citycode ="";           
	    	if(contextRef.get()==null){
	    		return;
	    	}
            // Message 3 carries only a city id. Message 1 also stores the located city as a new
            // pending entry before fetching. Any other message fetches with an empty code.
            if(msg.what==3){
               	citycode= msg.getData().getString("cityid");
            }else if(msg.what ==1){
            	// 保存定位城市
            	String citystr = msg.getData().getString("city");
            	citycode = msg.getData().getString("cityid");
            	WeatherInfo2 tom = new WeatherInfo2();
           	  	tom.setCityName(citystr);
           	  	tom.setCityId(citycode);
           	  	tom.setCurrentDateTime(System.currentTimeMillis());
           	  	tom.setPending(true);
           	    CityWeatherManager.addLocationCity(contextRef.get(),tom);
            }
            // coldHit is true here, unlike the false passed for a saved city in loadSavedCity.
            fetchCityWeather(contextRef.get(), citycode,true);
            
        }
    }		



}
