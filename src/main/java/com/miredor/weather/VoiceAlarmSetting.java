/*
 * Editor for a single voice alarm, opened from VoiceAlarmActivity. onCreate reads an Alarm
 * parcelable from the intent; without one it creates a new Alarm and hides the delete button.
 * initAlarmState copies the alarm's repeat days into repeatDays and its time into calendar, which
 * the picker listener then keeps current. Save writes calendar and repeatDays back into the alarm,
 * refuses duplicates, adds or updates through AlarmScheduler and returns RESULT_OK. Delete removes
 * the alarm by id.
 */
package com.miredor.weather;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.ToastUtils;
import com.miredor.weather.view.ClockDatePicker;
import com.miredor.weather.voice.Alarm;
import com.miredor.weather.voice.AlarmScheduler;

import java.util.Calendar;

public class VoiceAlarmSetting extends AppCompatActivity {

    @BindView(R.id.back)
    TextView back;
    @BindView(2131297248)
    ClockDatePicker clockDatePicker;
    @BindView(R.id.mon_text)
    TextView monText;
    @BindView(R.id.tues_text)
    TextView tuesText;
    @BindView(R.id.wed_text)
    TextView wedText;
    @BindView(R.id.thur_text)
    TextView thurText;
    @BindView(R.id.fri_text)
    TextView friText;
    @BindView(R.id.sat_text)
    TextView satText;
    @BindView(R.id.sun_text)
    TextView sunText;
    @BindView(R.id.delete_bt)
    TextView deleteBt;


    /**
     * Edited in place on save. An id of -1 marks an alarm that AlarmScheduler does not store yet.
     */
    private Alarm alarm;

    /**
     * Index 0 is Monday through 6 for Sunday. This matches the day views in updateDayViews and the
     * indices passed to alarm.daysOfWeek.
     */
    boolean[] repeatDays = new boolean[7];

    /**
     * Only HOUR_OF_DAY and MINUTE are set and read back, so its date part does not matter.
     */
    Calendar calendar;

    /**
     * A non-repeating alarm gets all seven days false, whatever bits are set. Example: a repeating
     * alarm with Monday and Friday set gives {true,false,false,false,true,false,false}.
     */
    private void initAlarmState() {
        for (int i = 0; i < 7; i++) {
            if (alarm.daysOfWeek.isRepeating()) {
                repeatDays[i] = alarm.daysOfWeek.isSet(i);
            } else {
                repeatDays[i] = false;
            }
        }

        updateDayViews();

        // Created here if needed, so it exists before the picker listener below writes to it.
        if (calendar == null)
            calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,alarm.hour);
        calendar.set(Calendar.MINUTE,alarm.minutes);
        clockDatePicker.init(this,calendar);
        // Without this listener, save would read the alarm's original time instead of the picker's
        // latest value.
        clockDatePicker.setOnTimeChangedListener(new ClockDatePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(ClockDatePicker view) {
                int hour = view.getHour();
                int minute = view.getMinute();

                calendar.set(Calendar.HOUR_OF_DAY,hour);
                calendar.set(Calendar.MINUTE,minute);
            }
        });


    }

    private void closeWithAnimation(){
        finish();
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
    }

    /**
     * Each of the seven day views takes the selected color and background pair when its repeatDays
     * slot is true, and the other pair when it is false. Every view is redrawn on each call, so
     * calling it after any toggle is enough.
     */
    private void updateDayViews() {
        if (repeatDays[0]){
            monText.setTextColor(getResources().getColor(2131034342));
            monText.setBackgroundResource(2131166119);
        }else {
            monText.setTextColor(getResources().getColor(2131034172));
            monText.setBackgroundResource(2131166118);
        }

        if (repeatDays[1]){
            tuesText.setTextColor(getResources().getColor(2131034342));
            tuesText.setBackgroundResource(2131166119);
        }else {
            tuesText.setTextColor(getResources().getColor(2131034172));
            tuesText.setBackgroundResource(2131166118);
        }

        if (repeatDays[2]){
            wedText.setTextColor(getResources().getColor(2131034342));
            wedText.setBackgroundResource(2131166119);
        }else {
            wedText.setTextColor(getResources().getColor(2131034172));
            wedText.setBackgroundResource(2131166118);
        }

        if (repeatDays[3]){
            thurText.setTextColor(getResources().getColor(2131034342));
            thurText.setBackgroundResource(2131166119);
        }else {
            thurText.setTextColor(getResources().getColor(2131034172));
            thurText.setBackgroundResource(2131166118);
        }

        if (repeatDays[4]){
            friText.setTextColor(getResources().getColor(2131034342));
            friText.setBackgroundResource(2131166119);
        }else {
            friText.setTextColor(getResources().getColor(2131034172));
            friText.setBackgroundResource(2131166118);
        }

        if (repeatDays[5]){
            satText.setTextColor(getResources().getColor(2131034342));
            satText.setBackgroundResource(2131166119);
        }else {
            satText.setTextColor(getResources().getColor(2131034172));
            satText.setBackgroundResource(2131166118);
        }

        if (repeatDays[6]){
            sunText.setTextColor(getResources().getColor(2131034342));
            sunText.setBackgroundResource(2131166119);
        }else {
            sunText.setTextColor(getResources().getColor(2131034172));
            sunText.setBackgroundResource(2131166118);
        }

    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is also set on back, so the list screen reloads even when nothing was saved.
        setResult(RESULT_OK);
        closeWithAnimation();
        super.onBackPressed();
    }

    @OnClick({R.id.back, R.id.mon_text, R.id.tues_text, R.id.wed_text, R.id.thur_text, R.id.fri_text, R.id.sat_text, R.id.sun_text, 2131297065, R.id.delete_bt})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {//返回
            closeWithAnimation();

        } else if (id == R.id.mon_text) {
            repeatDays[0] = !repeatDays[0];
            updateDayViews();

        } else if (id == R.id.tues_text) {
            repeatDays[1] = !repeatDays[1];
            updateDayViews();

        } else if (id == R.id.wed_text) {
            repeatDays[2] = !repeatDays[2];
            updateDayViews();

        } else if (id == R.id.thur_text) {
            repeatDays[3] = !repeatDays[3];
            updateDayViews();

        } else if (id == R.id.fri_text) {
            repeatDays[4] = !repeatDays[4];
            updateDayViews();

        } else if (id == R.id.sat_text) {
            repeatDays[5] = !repeatDays[5];
            updateDayViews();

        } else if (id == R.id.sun_text) {
            repeatDays[6] = !repeatDays[6];
            updateDayViews();

        } else if (id == 2131297065) {
            // Saving always enables the alarm and overwrites all seven day bits from repeatDays,
            // so a day that was cleared is cleared in the alarm too.
            alarm.hour = calendar.get(Calendar.HOUR_OF_DAY);
            alarm.minutes = calendar.get(Calendar.MINUTE);
            alarm.enabled = true;
            for (int i = 0; i < repeatDays.length; i++) {
                alarm.daysOfWeek.set(i, repeatDays[i]);
            }
            // When isDuplicate returns true, a toast is shown and the screen stays open. Only a
            // false result saves.
            if (AlarmScheduler.isDuplicate(this, alarm)) {
                ToastUtils.show(this, 2131623981, 1);
            } else {
                // -1 is the id of an Alarm created in onCreate, so a new alarm is added and an
                // existing one is updated.
                if (alarm.id == -1) AlarmScheduler.add(this, alarm);
                else AlarmScheduler.update(this, alarm);
                setResult(RESULT_OK);
                closeWithAnimation();
            }

        } else if (id == R.id.delete_bt) {
            // The delete button is hidden for a new alarm, so this runs only for an alarm passed
            // in through the intent.
            AlarmScheduler.delete(this, alarm.id);
            setResult(RESULT_OK);
            closeWithAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils.applyStatusBarColor(this, Color.parseColor("#50000000"));
        setContentView(2131427511);

        ButterKnife.bind(this);

        // Alarms passed in by the caller are expected under the key "intent.extra.alarm".
        alarm = getIntent().getParcelableExtra("intent.extra.alarm");
        if (alarm == null) {
            alarm = new Alarm();
            deleteBt.setVisibility(View.GONE);
        }else deleteBt.setVisibility(View.VISIBLE);

        initAlarmState();


    }
}
