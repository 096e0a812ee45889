/*
 * Shows a full-screen alert over the lock screen with the current weather and today's day and
 * night forecast, taken from the launching intent's "voice_weather" extra, and lets the user
 * snooze or dismiss it. onCreate sets the window flags, inflates and binds the views, then calls
 * refreshViews. refreshViews looks for today's forecast entry to get sunset and sunrise times,
 * which decide the day or night icon. The snooze button, screen-off and the dismiss broadcast all
 * go through dismissAlarm, which either broadcasts "alarm_hide" or stops the alert service, then
 * finishes. A newer intent replaces the shown data through onNewIntent.
 */
package com.miredor.weather.voice;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.weather.R;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.DailyChartPoint;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.TimeWindowUtils;
import com.miredor.weather.utils.WeatherIconUtils;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.view.WeatherFragment;

import java.util.Calendar;
import java.util.List;

import dates.DateUtils;

public class VoiceAlertFullScreen extends Activity implements View.OnClickListener {

	@BindView(R.id.img) ImageView img;
	@BindView(R.id.currCity) TextView currCity;
	@BindView(R.id.currTemp) TextView currTemp;
	@BindView(R.id.currWind) TextView currWind;
	@BindView(R.id.currCond) TextView currCond;
	@BindView(R.id.currAqi) TextView currAqi;
	@BindView(R.id.dayTemp) TextView dayTemp;
	@BindView(R.id.dayWind) TextView dayWind;
	@BindView(R.id.dayImg) ImageView dayImg;
	@BindView(R.id.dayCond) TextView dayCond;
	@BindView(R.id.nightTemp) TextView nightTemp;
	@BindView(R.id.nightWind) TextView nightWind;
	@BindView(R.id.nightImg) ImageView nightImg;
	@BindView(R.id.nightCond) TextView nightCond;
	@BindView(R.id.date) TextView date;
	@BindView(R.id.hit) TextView hit;

	/**
	 * Read from the intent on each refresh; dismissAlarm uses its id for the notification and
	 * forwards it in the hide broadcast.
	 */
	protected Alarm alarm = null;
	WeatherInfo2 weather = null;
	/**
	 * startTime holds sunset and endTime holds sunrise. These defaults are used when no forecast
	 * day matches today, and they are not reset between refreshes, so a later refresh with no
	 * match keeps the previous values.
	 */
	String startTime = "18:00", endTime = "06:00";

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * Fills every bound view from the current intent, so it must run after ButterKnife.bind and
	 * again whenever the intent is replaced.
	 */
	private void refreshViews() {
		Intent intent = getIntent();
		alarm = intent.getParcelableExtra("intent.extra.alarm");
		weather = (WeatherInfo2) intent.getExtras().getSerializable("voice_weather");
		// With no weather there is nothing to show, so the activity closes before touching any
		// view.
		if (weather == null) {
			finish();
			return;
		}

		// Ends on today's forecast, or on the last one if today is not in the list.
		ForecastDay today = null;
		List<ForecastDay> days = weather.getForecastConditions();
		for (int i = 0; i < days.size(); i++) {
			ForecastDay t = days.get(i);
			today = t;
			String d = t.getDate();
			// Entries without a dash-separated date are skipped, but they still become today if
			// they are last in the list.
			if (StringUtils.isEmpty(d) || !d.contains("-")) {
				continue;
			}

			DailyChartPoint point = new DailyChartPoint();
			String[] arr = d.split("-");
			// Parts are read as year, month and day. The month is reduced by one because Calendar
			// months start at 0, so month "3" is set as 2. Only the date fields change, and a
			// compareDays result of 0 is treated as today.
			if (arr.length > 2) {
				String m = arr[1], s = arr[2];
				point.setDate(m + "/" + s);
				Calendar c = Calendar.getInstance();
				c.set(Calendar.YEAR, Integer.parseInt(arr[0]));
				c.set(Calendar.MONTH, Integer.parseInt(arr[1]) - 1);
				c.set(Calendar.DATE, Integer.parseInt(arr[2]));
				if (DateUtils.compareDays(c, Calendar.getInstance()) == 0) {
					// On a match the loop stops, so today stays on this entry and its sunset and
					// sunrise replace the defaults.
					startTime = t.getSunset();
					endTime = t.getSunrise();
					break;
				}
			}
		}

		WeatherInfo condition = weather.getCurrentConditionsData();
		if (condition != null) {
			setWeatherIcon(condition.getIcon(), startTime, endTime);
			currTemp.setText(condition.getTemperature());
			currCond.setText(condition.getWeather());
			// The wind text is the direction, then the power, then a fixed suffix.
			currWind.setText(condition.getWindDirection() + condition.getWindPower() + "级");
			currCity.setText(condition.getCityName());
			// The AQI view is filled only when a value is present. The same parsed number selects
			// both the description text and the background.
			if (!StringUtils.isEmpty(condition.getValue())) {
				int value = Integer.parseInt(condition.getValue());
				currAqi.setText(value + " " + WeatherIconUtils.getAqiDescription(this, value));
				currAqi.setBackgroundResource(WeatherIconUtils.getAqiIconRes(value));
			}
			hit.setText(condition.getTips());
		}

		if (today != null) {
			String tempDay = today.getImageDay();
			if (!StringUtils.isEmpty(tempDay)) {
				// The icon code string is parsed to an integer before it is mapped to a resource.
				Integer iconId = Integer.valueOf(tempDay);
				int resId = WeatherIconMapper.getDayIconRes(iconId);
				dayImg.setBackgroundResource(resId);
			}
			dayTemp.setText(today.getTempDay());
			dayWind.setText(today.getWindDirectionDay() + today.getWindPowerDay());
			dayCond.setText(today.getConditionDay());

			String tempNight = today.getImageNight();
			if (!StringUtils.isEmpty(tempNight)) {
				Integer iconId = Integer.valueOf(tempNight);
				int resId = WeatherIconMapper.getDayIconRes(iconId);
				nightImg.setBackgroundResource(resId);
			}
			nightTemp.setText(today.getTempNight());
			nightWind.setText(today.getWindDirectionNight() + today.getWindPowerNight());
			nightCond.setText(today.getConditionNight());
		}

		// The date line is built from DateUtils, not from the forecast entry.
		date.setText(DateUtils.getDateText() + " " + DateUtils.getWeekText());
	}

	/**
	 * Tests the condition code against the category lists in order, and the first match sets the
	 * resource. Codes found in no list, and sunny codes by day, keep the starting value.
	 */
	private void setWeatherIcon(String icon, String startTime, String endTime) {
		int day = 2131165965;
		// Sunrise is passed first and sunset second.
		boolean isDay = TimeWindowUtils.isNowAllowed(endTime, startTime);

		// If the code lists are comma-delimited strings, the surrounding commas make only whole
		// codes match, so ",1," is not found inside ",11,".
		String c = "," + icon + ",";
		if (WeatherFragment.CLOUDY_CODES.contains(c)) {
			// 多云
			if (!isDay) {
				day = 2131165973;
			} else {
				day = 2131165964;
			}
		} else if (WeatherFragment.RAINY_CODES.contains(c)) {
			// 雨
			if (isDay) {
				day = 2131165976;
			} else {
				day = 2131165967;
			}
		} else if (WeatherFragment.SNOWY_CODES.contains(c)) {
			// 雪
			if (!isDay) {
				day = 2131165978;
			} else {
				day = 2131165969;
			}
		} else if (WeatherFragment.SUNNY_CODES.contains(c)) {
			// 晴
			if (!isDay) {
				day = 2131165974;
			}
		} else if (WeatherFragment.WINDY_CODES.contains(c)) {
			// 风
			if (!isDay) {
				day = 2131165977;
			} else {
				day = 2131165968;
			}
		} else if (WeatherFragment.FOGGY_CODES.contains(c)) {
			// 雾
			if (isDay) {
				day = 2131165976;
			} else {
				day = 2131165967;
			}
		} else if (WeatherFragment.THUNDER_CODES.contains(c)) {
			// 雷暴
			day = 2131165981;
		} else if (WeatherFragment.SLEET_CODES.contains(c)) {
			// 雨夹雪
			day = 2131165979;
		} else if (WeatherFragment.HAZE_CODES.contains(c)) {
			// 霾
			if (!isDay) {
				day = 2131165975;
			} else {
				day = 2131165966;
			}
		}

		img.setBackgroundResource(day);
	}

	/**
	 * Routes three actions. Screen-off is handled like snooze, so the alert is hidden rather than
	 * stopped.
	 */
	private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.miredor.weather.ALARM_DISMISS")) {
				dismissAlarm(true);
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				dismissAlarm(false);
			}  else if (action.equals("finish_voice_alert")) {
				finish();
			}
		}
	};

	protected void dismissAlarm(boolean dismissAll) {
		if (dismissAll) {
			NotificationManager nm = getNotificationManager();
			// The notification is cancelled under the alarm's id.
			nm.cancel(alarm.id);
			Intent stoppedIntent = new Intent("com.miredor.weather.ALARM_ALERT");
			stoppedIntent.setPackage(getPackageName());
			// The action and package together identify the alert service to stop.
			stopService(stoppedIntent);
		} else {
			// The hide path forwards both the alarm and the weather so the receiver of
			// "alarm_hide" has the same data this screen showed.
			Intent hiddenIntent = new Intent("alarm_hide");
			hiddenIntent.putExtra("intent.extra.alarm", alarm);
			Bundle b = new Bundle();
			b.putSerializable("voice_weather", weather);
			hiddenIntent.putExtras(b);
			hiddenIntent.setPackage(getPackageName());
			sendBroadcast(hiddenIntent);
		}

		// Both paths close the screen.
		finish();
	}

	@Override
	@OnClick({R.id.snooze, R.id.dismiss}) public void onClick(View v) {
		switch (v.getId()) {
			case R.id.snooze:
				dismissAlarm(false);
				break;

			case R.id.dismiss:
				dismissAlarm(true);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the alert is shown.
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		final Window window = getWindow();
		// These flags let the alert appear over the lock screen.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		Intent i = getIntent();
		boolean isTurnOn = i.getBooleanExtra("screen_off", false);
		// When the "screen_off" extra is true, the screen is not forced on or kept on.
		if (!isTurnOn) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}
		AppUtils.applyStatusBarColor(this, Color.TRANSPARENT);
		// Layout and binding must come before refreshViews, which writes to the bound views.
		setContentView(getLayoutId());
		ButterKnife.bind(this);

		refreshViews();

		// Registration still happens when refreshViews has already called finish, and onDestroy
		// then unregisters it.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction("com.miredor.weather.ALARM_DISMISS");
		filter.addAction("finish_voice_alert");
		registerReceiver(alarmReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This balances the registration in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(alarmReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// refreshViews reads getIntent, so the new alarm replaces the old one first.
		setIntent(intent);
		refreshViews();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Subclasses can override this to supply a different layout with the same view ids.
	 */
	protected int getLayoutId() {
		return 2131427509;
	}

}
