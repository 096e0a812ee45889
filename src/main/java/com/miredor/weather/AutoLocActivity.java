/*
 * Settings screen for automatic location updates, with an on/off switch and an update-interval
 * picker whose values are kept through SpHelper. onCreate initialises SpHelper before the setup
 * methods read from it, then wires the back text, the interval row and the switch. Toggling the
 * switch logs a StatService event, starts or stops the auto-location work through WeatherNotifier
 * and saves the new flag. Picking an interval in the bottom dialog saves it in milliseconds and
 * shows its label. Both exit paths set RESULT_OK before finishing.
 */
package com.miredor.weather;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notification.WeatherNotifier;

import com.baidu.mobstat.StatService;
import com.miredor.weather.adapter.TextListAdapter;
import com.miredor.weather.calendar.view.BottomDialog;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.preferences.sphelper.SpHelper;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.utils.AppUtils;

/**
 * 插件自动定位的设置页面
 */
public class AutoLocActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Interval in milliseconds read from the widget_auto_loc_rate preference, defaulting to 10
	 * minutes.
	 */
	private int rateMillis = 0;//定位频率毫秒
	boolean enabled = true;  //插件自动定位是否开启
	private ImageView switchView;  //自动定位的开关
	private TextView rateText;
	/**
	 * Indexed by picker position; positions 0 to 5 map to intervals in onItemClick, and the last
	 * label maps to an interval of 0.
	 */
	private String[] rateLabels = {"10分钟", "30分钟", "1小时", "2小时", "4小时", "6小时", "不更新"};
	private int selectedRate  = 0;  //选择的定位频率
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppUtils.applyStatusBarColor(this, Color.parseColor("#50000000"));
		setContentView(R.layout.activity_auto_loc);
		// Has to run before setupRateRow and setupSwitch, which both read preferences.
		SpHelper.init(this);
		setupBackButton();
		setupRateRow();
		setupSwitch();
	}

	private void setupBackButton() {
		((TextView) findViewById(R.id.backTv)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			}

		});
	}

	private void setupRateRow() {
		RelativeLayout rateRow = findViewById(R.id.widget_auto_loc_rate_row);
		rateText = findViewById(R.id.widget_auto_loc_rate_data);
		rateRow.setOnClickListener(this);
        rateMillis = SpHelper.getInt("widget_auto_loc_rate", 10*60*1000);
        // Splits the stored milliseconds into hours and minutes, each passed through padTwoDigits.
        // Example: 600000 ms gives 600000 / 3600000 = 0 hours and 600000 % 3600000 / 60000 = 10
        // minutes. After a pick, the row shows the picker label instead.
        rateText.setText(WeatherTimeUtils.padTwoDigits(rateMillis / 3600000) + ":" + WeatherTimeUtils.padTwoDigits(rateMillis % 3600000 / 60000));
	}

	private void setupSwitch() {
		switchView = findViewById(R.id.widget_auto_loc_switch);  //插件定位开关
		enabled = SpHelper.getBoolean("widget_auto_loc", true);   //判断插件自动定位是否开启，默认为开启
		if(enabled){
			switchView.setBackgroundResource(R.drawable.btn_on);
		}else{
			switchView.setBackgroundResource(R.drawable.btn_off);
		}
		switchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enabled = !enabled;
				if (!enabled) {
					// The interval text is dimmed while auto-location is off and restored when it
					// is turned on.
					rateText.setTextColor(Color.parseColor("#80888e92"));
					switchView.setBackgroundResource(R.drawable.btn_off);
					StatService.onEvent(App.getContext(), "插件自动定位-关", "插件自动定位-关");
					WeatherNotifier.stopAutoLoc(AutoLocActivity.this);
				} else {
					rateText.setTextColor(Color.parseColor("#888e92"));
					switchView.setBackgroundResource(R.drawable.btn_on);
					StatService.onEvent(App.getContext(), "插件自动定位-开", "插件自动定位-开");
					WeatherNotifier.startAutoLoc(AutoLocActivity.this);
				}

				// Written after the start or stop call, so the stored flag matches the last
				// toggle.
				SpHelper.putBoolean("widget_auto_loc", enabled);  //插件自动定位的开关
			}

		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.out_to_left, R.anim.in_from_right);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.widget_auto_loc_rate_row){
			showRatePicker(this);
		}
		
	}
	
	/**
	 * Opens a bottom dialog listing rateLabels; a tap saves the chosen interval, updates the row
	 * text and dismisses the dialog, while a touch outside cancels without saving.
	 */
	private void showRatePicker(final Context context) {
		final BottomDialog dialog = new BottomDialog(context, R.style.dialog_style_bottom);
	    View inflate = LayoutInflater.from(context).inflate(R.layout.activity_recyclerder_view, null);

	    dialog.setContentView(inflate);
	    dialog.setCanceledOnTouchOutside(true);
		
	    final TextListAdapter rateAdapter = new TextListAdapter(context, rateLabels);  //选择内容
	    RecyclerView rateListView = inflate.findViewById(R.id.listView);
	    rateListView.setHasFixedSize(true);
	    rateListView.setLayoutManager(new LinearLayoutManager(this));
	    rateListView.setAdapter(rateAdapter);
	    rateAdapter.setOnItemClickListener(new TextListAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// Example: position 3 selects 120*60*1000 = 7200000 ms, two hours; any position
				// past 5 stores 0.
				if(position == 0){
					selectedRate = 10*60*1000; //10分钟
				}else if(position == 1){
					selectedRate = 30*60*1000;	//30分钟
				}else if(position == 2){
					selectedRate = 60*60*1000; 	//1小时
				}else if(position == 3){
					selectedRate = 120*60*1000;	//2小时
				}else if(position == 4){
					selectedRate = 240*60*1000; //4小时
				}else if(position == 5){
					selectedRate = 360*60*1000; //6小时
				}else{
					selectedRate = 0;
				}
				// The bounds check keeps rateLabels[position] from indexing past the seven labels.
				if(position < rateLabels.length){
					StatService.onEvent(context, "自动更新" + rateLabels[position], "自动更新" + rateLabels[position]);
				}

                SpHelper.putInt("widget_auto_loc_rate", selectedRate);   //插件定位频率
				if(rateText != null && position < rateLabels.length){
					rateText.setText(rateLabels[position]);
				}
				
				dialog.dismiss();
			}
		});
	    dialog.show();
	}
}
