/*
 * Screen for the morning and evening weather push settings, backed by WeatherPrefs. onCreate
 * creates the prefs first, then fills the two time rows and then the on/off toggle from stored
 * values. Tapping the toggle flips alarmEnabled, restyles the rows, saves the flag and cancels or
 * schedules the alarm through WeatherNotifier. Tapping a time row, which is allowed only while
 * enabled, opens a picker. Confirming it saves the new time in seconds since midnight and
 * reschedules the alarm.
 */
package com.miredor.weather;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.miredor.weather.calendar.view.picker.TimePickerDialog;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;

import app.notification.WeatherNotifier;
import app.prefs.WeatherPrefs;

public class PushAlarmSettingActivity extends BaseActivity implements View.OnClickListener {
    private WeatherPrefs alarmSettings;    // 晨晚推送设置
    private ImageView toggleView;
    private TextView startTimeText;
    private TextView endTimeText;

    /**
     * The in-memory copy of the saved flag; setupAlarmToggle overwrites it from prefs, and the
     * toggle and time-row clicks read it.
     */
    private boolean alarmEnabled = true;
    private int startTime = 0;
    /**
     * startTime and endTime are seconds since midnight, for example 7:30 is 7 * 3600 + 30 * 60 =
     * 27000.
     */
    private int endTime = 0;

    /**
     * 返回键
     */
    private void setupBackButton() {
        TextView btnBack = findViewById(R.id.back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View btnBack) {
                // -1 is Activity.RESULT_OK; the caller gets it on every exit through this button.
                setResult(-1);
                finish();
                overridePendingTransition(R.anim.activity_back_center_in,
                        R.anim.activity_back_right_out);
            }
        });
    }

    /**
     * alarmEnabled单选框
     */
    private void setupAlarmToggle() {

        toggleView = findViewById(R.id.pushsettings_timealarm_toggle);
        // Only the switch image is set here; the two time texts keep their layout color until the
        // first toggle.
        if (alarmSettings.isMorningNightPush()) {
            alarmEnabled = true;
            toggleView.setBackgroundResource(R.drawable.switch_on);
        } else {
            alarmEnabled = false;
            toggleView.setBackgroundResource(R.drawable.switch_off);
        }

        toggleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The new state is applied to the UI and the alarm before it is written to prefs.
                alarmEnabled = !alarmEnabled;
                if (!alarmEnabled) {
                    // "#80888e92" is the same gray with alpha 0x80, about half opacity, to show
                    // the times cannot be edited.
                    startTimeText.setTextColor(Color.parseColor("#80" + "888e92"));
                    endTimeText.setTextColor(Color.parseColor("#80" + "888e92"));
                    toggleView.setBackgroundResource(R.drawable.switch_off);
                    StatService.onEvent(App.getContext(), "早晚天气提醒-关", "早晚天气提醒-关");
                    WeatherNotifier.cancelAlarm(PushAlarmSettingActivity.this);
                } else {
                    startTimeText.setTextColor(Color.parseColor("#888e92"));
                    endTimeText.setTextColor(Color.parseColor("#888e92"));
                    toggleView.setBackgroundResource(R.drawable.switch_on);
                    StatService.onEvent(App.getContext(), "早晚天气提醒-开", "早晚天气提醒-开");
                    WeatherNotifier.scheduleAlarm(PushAlarmSettingActivity.this);
                }

                // Saved on every toggle, so the flag survives leaving the screen even without
                // pressing back.
                alarmSettings.setMorningNightPush(alarmEnabled);

            }
        });

    }

    /**
     * 时间
     */
    private void setupTimeViews() {

        RelativeLayout startTimeLayout = findViewById(R.id.pushsettings_starttime_layout);
        RelativeLayout endTimeLayout = findViewById(R.id.pushsettings_endtime_layout);
        startTimeText = findViewById(R.id.pushsettings_starttime);
        endTimeText = findViewById(R.id.pushsettings_endtime);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);

        // 初始化时间
        startTime = alarmSettings.getMorningPushTime();
        endTime = alarmSettings.getNightPushTime();
        // A stored 0 is read as "no value": the defaults are 21600 (06:00) and 64800 (18:00).
        if (startTime == 0) startTime = 6 * 3600;
        if (endTime == 0) endTime = 18 * 3600;
        // Hours are seconds / 3600 and minutes are (seconds % 3600) / 60: 27000 gives 7 and 1800 /
        // 60 = 30, shown as "07:30" after padTwoDigits.
        startTimeText.setText(WeatherTimeUtils.padTwoDigits((startTime / 3600)) + ":" + WeatherTimeUtils.padTwoDigits(((startTime % 3600) / 60)));
        endTimeText.setText((WeatherTimeUtils.padTwoDigits((endTime / 3600)) + ":" + WeatherTimeUtils.padTwoDigits(((endTime % 3600) / 60))));
    }

    /**
     * @param isStart 开始时间
     * @param seconds 秒
     */
    private void showTimePicker(final boolean isStart, int seconds) {

        // The picker starts from the current hour and minute, split from seconds the same way as
        // in setupTimeViews.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, seconds / 3600, seconds % 3600 / 60, false);
        timePickerDialog.setOnConfirmListener(new TimePickerDialog.TimePickerConfirmListener() {
            @Override
            public void onConfirm(TimePickerDialog dialog) {
                if (isStart) {
                    // The choice is converted back to seconds since midnight before saving, so
                    // prefs and the fields share one unit.
                    startTime = dialog.getHour() * 3600 + dialog.getMinute() * 60;
                    alarmSettings.setMorningPushTime(startTime);
                    startTimeText.setText(WeatherTimeUtils.padTwoDigits(dialog.getHour()) + ":" + WeatherTimeUtils.padTwoDigits(dialog.getMinute()));
                } else {
                    endTime = dialog.getHour() * 3600 + dialog.getMinute() * 60;
                    alarmSettings.setNightPushTime(endTime);
                    endTimeText.setText(WeatherTimeUtils.padTwoDigits(dialog.getHour()) + ":" + WeatherTimeUtils.padTwoDigits(dialog.getMinute()));
                }
                // Rescheduled after either time changes so the alarm uses the new value.
                WeatherNotifier.scheduleAlarm(PushAlarmSettingActivity.this);
            }
        });
        timePickerDialog.show();
    }


    /**
     * 返回按键事件
     */
    @Override
    public void onBackPressed() {
        // Sets the same OK result as the back button, but with a different exit animation.
        setResult(-1);
        finish();
        overridePendingTransition(R.anim.activity_center_in, R.anim.activity_center_out);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.pushsettings_starttime_layout:
                // While alarms are off, taps on a time row are ignored and no picker opens.
                if (this.alarmEnabled) {
                    showTimePicker(true, startTime);
                }
                break;
            case R.id.pushsettings_endtime_layout:
                if (this.alarmEnabled) {
                    showTimePicker(false, endTime);
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // alarmSettings must be created before setupTimeViews and setupAlarmToggle, since both
        // read it; the time texts are found before the toggle listener can use them.
        AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("main_bg_color", R.color.main_bg_color));
        setContentView(R.layout.push_alarm_settings);

        // 晨晚推送设置
        alarmSettings = new WeatherPrefs(this);

        // 设置返回键
        setupBackButton();

        // 时间
        setupTimeViews();

        // alarmEnabled
        setupAlarmToggle();
    }


}
