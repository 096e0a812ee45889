/*
 * A settings screen. It offers toggles for the weather notification and for location info,
 * bottom-sheet pickers for the weather auto-update interval and the widget auto-location interval,
 * links to the voice alarm and font size screens, and a hidden app-info panel that appears after
 * the title is tapped five times. onCreate binds the views with ButterKnife, creates both prefs
 * objects and initialises SpHelper before initAllSettings, because the refresh methods read from
 * them. Interval choices are stored as milliseconds in SpHelper. Each toggle writes both SpHelper
 * and its prefs object, then sends a broadcast. Picking an update interval also records the
 * current time and reschedules the update alarm.
 */
package com.miredor.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.NotifyPrefs;
import app.prefs.WeatherPrefs;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.miredor.weather.adapter.TextListAdapter;
import com.miredor.weather.calendar.view.BottomDialog;
import com.miredor.weather.entities.WeatherAlarmScheduler;
import com.miredor.weather.preferences.sphelper.SpHelper;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppInfo;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.DeviceIds;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

	@BindView(R.id.switch_weather)
	ImageView switchWeather;
	@BindView(R.id.loc_info_switch)
	ImageView locInfoSwitch;
	/**
	 * These two are not bound; onCreate constructs them before initAllSettings reads them.
	 */
	NotifyPrefs weatherNotifySetting;
	WeatherPrefs locationInfoSetting;
	@BindView(R.id.title_text)
	TextView titleText;
	
	@BindView(R.id.auto_update_text)
	TextView autoUpdateText;
	@BindView(R.id.widget_auto_loc_text)
	TextView widgetAutoLocText;

	@BindView(R.id.app_info_layout)
	RelativeLayout appInfoLayout;
	@BindView(R.id.app_info_text)
	TextView appInfoText;

	/**
	 * Both flags are loaded from the prefs objects by the refresh methods and flipped on each tap.
	 * The click handler toggles these cached values rather than rereading the prefs.
	 */
	private boolean weatherShown = true;
	private boolean locInfoShown = true;

	/**
	 * Set by refreshAutoUpdateText, and given in seconds rather than milliseconds.
	 */
	private long autoUpdateSeconds = 0;
	/**
	 * The index in this array is the position the picker reports. Positions 0–6 map to 30 minutes
	 * through 10 hours, and the last entry ("no update") maps to 0.
	 */
	private String[] autoUpdateOptions = new String[]{"半小时","1小时","2小时","4小时","6小时","8小时","10小时", "不更新"};
	/**
	 * Stored in milliseconds as an int; the largest value, 600 × 60000 = 36,000,000, fits easily.
	 */
	private int autoUpdateInterval = 0;

	/**
	 * Seven entries: positions 0–5 map to 10, 30, 60, 120, 240 and 360 minutes, and position 6
	 * ("no update") maps to 0.
	 */
	private String[] widgetAutoLocOptions = new String[]{"10分钟","30分钟","1小时","2小时","4小时","6小时", "不更新"};
	private int widgetAutoLocInterval = 0;

	/**
	 * Builds a dismiss-on-outside-touch BottomDialog from the option_list layout, with the options
	 * in a RecyclerView. A tap computes the interval, logs an event, saves the value, updates the
	 * label and closes the dialog. Unlike showAutoUpdateDialog, it does not set the dialog title
	 * and does not touch the alarm.
	 */
	private void showWidgetAutoLocDialog(final Context context) {
		final BottomDialog dialog = new BottomDialog(context, R.style.ActionSheetDialogStyle);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.option_list, null);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);

		final TextListAdapter mOptionAdapter = new TextListAdapter(context, widgetAutoLocOptions);
		RecyclerView typeList = dialogView.findViewById(R.id.option_list);
		typeList.setHasFixedSize(true);
		typeList.setLayoutManager(new LinearLayoutManager(this));
		typeList.setAdapter(mOptionAdapter);
		mOptionAdapter.setOnItemClickListener(new TextListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// For example, position 2 gives 60 × 60000 = 3,600,000 ms, and the label becomes
				// "1小时".
				if (position==0){
					widgetAutoLocInterval = 10 * 60000;
				} else if (position==1){
					widgetAutoLocInterval = 30 * 60000;
				} else if (position==2){
					widgetAutoLocInterval = 60 * 60000;
				} else if (position==3){
					widgetAutoLocInterval = 120 * 60000;
				} else if (position==4){
					widgetAutoLocInterval = 240 * 60000;
				} else if (position==5){
					widgetAutoLocInterval = 360 * 60000;
				} else {
					widgetAutoLocInterval = 0;
				}
				// The bounds check guards the array index before the label is used for the stats
				// event; the interval itself has already been chosen.
				if(position < widgetAutoLocOptions.length) {
					StatService.onEvent(context, "自动更新" + widgetAutoLocOptions[position], "自动更新" + widgetAutoLocOptions[position]);
				}
				// The value is saved whether or not the position was in range.
				SpHelper.putInt("widget_auto_loc_rate", widgetAutoLocInterval);
				if(widgetAutoLocText != null && position < widgetAutoLocOptions.length) {
					widgetAutoLocText.setText(widgetAutoLocOptions[position]);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Follows the same dialog pattern as showWidgetAutoLocDialog, but also sets the title
	 * ("auto-update frequency"), and after saving it records the current time and reschedules the
	 * update alarm.
	 */
	private void showAutoUpdateDialog(final Context context) {
		final BottomDialog dialog = new BottomDialog(context, R.style.ActionSheetDialogStyle);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.option_list, null);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);

		((TextView)dialogView.findViewById(R.id.title_text)).setText("自动更新频率");

		final TextListAdapter mOptionAdapter = new TextListAdapter(context, autoUpdateOptions);
		RecyclerView typeList = dialogView.findViewById(R.id.option_list);
		typeList.setHasFixedSize(true);
		typeList.setLayoutManager(new LinearLayoutManager(this));
		typeList.setAdapter(mOptionAdapter);
		mOptionAdapter.setOnItemClickListener(new TextListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// For example, position 0 gives 30 × 60000 = 1,800,000 ms, and position 7 ("no
				// update") falls through to 0.
				if (position==0){
					autoUpdateInterval = 30 * 60000;
				} else if (position==1){
					autoUpdateInterval = 60 * 60000;
				} else if (position==2){
					autoUpdateInterval = 120 * 60000;
				} else if (position==3){
					autoUpdateInterval = 240 * 60000;
				} else if (position==4){
					autoUpdateInterval = 360 * 60000;
				} else if (position==5){
					autoUpdateInterval = 480 * 60000;
				} else if (position==6){
					autoUpdateInterval = 600 * 60000;
				} else {
					autoUpdateInterval = 0;
				}
				if(position < autoUpdateOptions.length) {
					StatService.onEvent(context, "自动更新" + autoUpdateOptions[position], "自动更新" + autoUpdateOptions[position]);
				}
				SpHelper.putInt("auto_udpate_time", autoUpdateInterval);
				if(autoUpdateText != null && position < autoUpdateOptions.length) {
					autoUpdateText.setText(autoUpdateOptions[position]);
				}
				// The current time is written as the last update time before scheduleUpdateAlarm
				// runs; onActivityResult uses the same two calls in the same order.
				WeatherAlarmScheduler.saveLastUpdateTime(context, System.currentTimeMillis());
				WeatherAlarmScheduler.scheduleUpdateAlarm(context);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Builds the device-info text once. Index 1 is shown as the uuid and index 0 as the idType,
	 * but only when the array has at least two entries; otherwise the text stays empty. The panel
	 * starts hidden, and title taps reveal it.
	 */
	private void setupAppInfo(){
		String deviceInfoStr = "";
		String[] deviceInfos = DeviceIds.getDeviceIdInfo(this);
		if (deviceInfos != null && deviceInfos.length > 1){
			deviceInfoStr = "uuid："+deviceInfos[1]+"\nidType："+deviceInfos[0];
		}
		appInfoLayout.setVisibility(View.GONE);
		final String deviceInfo = deviceInfoStr;
		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titleClickCount ++;
				// The first four taps do nothing. From the fifth tap on, every tap shows the panel
				// and rebuilds the text. The counter is never reset.
				if (titleClickCount >= 5){
					appInfoLayout.setVisibility(View.VISIBLE);
					String info = "VersionCode : "+ AppInfo.getVersionCode()+""
							+"\nVersionName : "+AppInfo.getExtraInfo()+""
							+"\n渠道 : "+AppInfo.getChannel()+""
							+"\n"+deviceInfo;
					appInfoText.setText(info);
				}
			}
		});
	}

	/**
	 * Every refresh reads either the prefs objects or SpHelper, so this must run after onCreate
	 * has set both up.
	 */
	private void initAllSettings(){
		refreshWeatherSwitch();
		refreshAutoUpdateText();
		refreshWidgetAutoLocText();
		refreshLocInfoSwitch();
		setupAppInfo();
	}

	private void refreshLocInfoSwitch(){
		locInfoShown = locationInfoSetting.isWeatherLocInfoShow();
		if(locInfoShown) {
			locInfoSwitch.setBackgroundResource(R.drawable.push_on);
		} else {
			locInfoSwitch.setBackgroundResource(R.drawable.push_off);
		}
	}

	/**
	 * If the key is missing, the default is 14400 × 1000 = 14,400,000 ms, which is four hours. A
	 * value of 0 reads "no update", anything under an hour reads "half an hour", and otherwise
	 * whole hours are shown. For example, 7,200,000 ms becomes 7200 s, then 2 hours, then "2小时".
	 */
	private void refreshAutoUpdateText(){
		long autoUpdateTime = SpHelper.getInt("auto_udpate_time", 14400 * 1000);
		autoUpdateSeconds = autoUpdateTime/1000;
		int hours = (int) autoUpdateSeconds / 3600;
		int minutes = (int) (autoUpdateSeconds % 3600) / 60;
		if (autoUpdateSeconds == 0){
			autoUpdateText.setText("不更新");
		} else if (hours == 0){
			autoUpdateText.setText("半小时");
		} else {
			autoUpdateText.setText(hours+"小时");
		}
	}

	private void refreshWeatherSwitch(){
		weatherShown = weatherNotifySetting.isNotifyWeather();
		if(weatherShown) {
			switchWeather.setBackgroundResource(R.drawable.push_on);
		} else {
			switchWeather.setBackgroundResource(R.drawable.push_off);
		}
	}

	private void refreshWidgetAutoLocText(){
		// If the key is missing, the default is one hour. Values under an hour are shown in
		// minutes: for example, 600,000 ms becomes 600 s, which is 0 hours and 10 minutes, so the
		// label reads "10分钟".
		int autoLocTime = SpHelper.getInt("widget_auto_loc_rate", 3600000);
		autoLocTime = autoLocTime / 1000;
		int hours = autoLocTime / 3600;
		int minutes = (autoLocTime % 3600) / 60;
		if (autoLocTime == 0){
			widgetAutoLocText.setText("不更新");
		} else if (hours == 0){
			widgetAutoLocText.setText(minutes+"分钟");
		} else {
			widgetAutoLocText.setText(hours+"小时");
		}
	}

	/**
	 * Only request code 1 with RESULT_OK is handled. The label comes from the "autoTime" extra,
	 * followed by the same save-time-then-reschedule steps as the dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String autoUpdateText = data.getStringExtra("autoTime");
			this.autoUpdateText.setText(autoUpdateText);
			WeatherAlarmScheduler.saveLastUpdateTime(this, System.currentTimeMillis());
			WeatherAlarmScheduler.scheduleUpdateAlarm(this);
		}
	}

	/**
	 * Runs the default back handling, then finishes with the pop animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_pop_in, R.anim.activity_pop_out);
	}

	/**
	 * Clicks reach this method through the listeners installed by SettingActivity_ViewBinding. The
	 * two exit buttons and the voice alarm screen use the pop_in2/pop_out2 animations, while the
	 * font size screen uses pop_in/pop_out.
	 */
	@SuppressLint("ResourceType")
	@Override
	@OnClick({R.id.button_layout, R.id.auto_update_button, R.id.widget_auto_loc_button, R.id.voice_alarm_button, R.id.font_size_button, R.id.switch_weather, R.id.loc_info_switch})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_layout:
			finish();
			overridePendingTransition(R.anim.activity_pop_in2, R.anim.activity_pop_out2);
			break;
		case R.id.auto_update_button:
			showAutoUpdateDialog(this);
			break;
		case R.id.widget_auto_loc_button:
			showWidgetAutoLocDialog(this);
			break;
		case R.id.voice_alarm_button:
			startActivity(new Intent(SettingActivity.this, VoiceAlarmActivity.class));
			overridePendingTransition(R.anim.activity_pop_in2, R.anim.activity_pop_out2);
			break;
		case R.id.font_size_button:
			startActivity(new Intent(SettingActivity.this, FontSizeSettingActivity.class));
			overridePendingTransition(R.anim.activity_pop_in, R.anim.activity_pop_out);
			break;
		case R.id.switch_weather:
			// The new state is written to NotifyPrefs and to SpHelper under "weather_notify_show".
			// The icon is then updated and a stats event logged, and the change is broadcast with
			// an "isShow" extra.
			weatherShown = !weatherShown;
			weatherNotifySetting.setNotifyWeather(weatherShown);
			SpHelper.putBoolean("weather_notify_show", weatherShown);
			if(!weatherShown) {
				switchWeather.setBackgroundResource(R.drawable.push_off);
				StatService.onEvent(SettingActivity.this, "显示天气-关", "显示天气-关");
			} else {
				switchWeather.setBackgroundResource(R.drawable.push_on);
				StatService.onEvent(SettingActivity.this, "显示天气-开", "显示天气-开");
			}

			Intent intent = new Intent("com.miredor.weather.show.weather.notify");
			intent.putExtra("isShow", weatherShown);
			sendBroadcast(intent);
			break;

		case R.id.loc_info_switch:
			// The new state is written to SpHelper under "weather_loc_info_show" and to
			// WeatherPrefs, then an update action with no extras is broadcast.
			locInfoShown = !locInfoShown;
			SpHelper.putBoolean("weather_loc_info_show", locInfoShown);
			locationInfoSetting.setWeatherLocInfoShow(locInfoShown);
			if(!locInfoShown) {
				locInfoSwitch.setBackgroundResource(R.drawable.push_off);
			} else {
				locInfoSwitch.setBackgroundResource(R.drawable.push_on);
			}
			sendBroadcast(new Intent("com.miredor.weather.action.weather.update"));
			break;
		}
	}

	/**
	 * Counts title taps for the listener in setupAppInfo, and keeps counting for the life of the
	 * activity.
	 */
	int titleClickCount = 0;
	@SuppressLint("ResourceType")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("main_bg_color", R.color.deep_dn));
		setContentView(R.layout.activity_setting_v2);
		// Bind must follow setContentView, because the binding looks views up in the inflated
		// layout.
		ButterKnife.bind(this);

		weatherNotifySetting = new NotifyPrefs(this);
		locationInfoSetting = new WeatherPrefs(this);

		// SpHelper must be initialised before initAllSettings, because the refresh methods read
		// interval values from it.
		SpHelper.init(this);
		initAllSettings();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
