package com.miredor.weather.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * The voice alarm's time picker: the framework's TimePicker, set from a Calendar, in the device's
 * 12/24-hour mode, that reports every change with itself.
 */
public class ClockDatePicker extends TimePicker {

    public interface OnTimeChangedListener {
        void onTimeChanged(ClockDatePicker view);
    }

    public ClockDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, Calendar calendar) {
        setIs24HourView(DateFormat.is24HourFormat(context));
        setHour(calendar.get(Calendar.HOUR_OF_DAY));
        setMinute(calendar.get(Calendar.MINUTE));
    }

    public void setOnTimeChangedListener(final OnTimeChangedListener listener) {
        super.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                listener.onTimeChanged(ClockDatePicker.this);
            }
        });
    }
}
