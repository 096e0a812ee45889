/*
 * Shows a bottom-anchored dialog with an hour wheel from 0 to 23 and a minute wheel from 0 to 59,
 * whose positions are the chosen values. The constructor runs setupLayout, which sets up the
 * window, wires cancel and confirm, and then calls setupWheels. The confirm listener runs after
 * dismiss and reads getHour and getMinute.
 */
package com.miredor.weather.calendar.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.miredor.weather.R;

//--------------------------------------------------------------------------
public class TimePickerDialog extends Dialog {

    /**
     * Both adapters start at zero, so each wheel's current item equals the hour or minute it
     * shows.
     */
    private WheelView hourWheel;
    private WheelView minuteWheel;

    private TimePickerConfirmListener confirmListener;

    //--------------------------------------------------------------------------
    public TimePickerDialog(Context context, int currentHour, int currentMinute, boolean is24Hour) {
        super(context);
        // Initial values are used directly as wheel positions, so they must lie within 0 to 23 and
        // 0 to 59.
        setupLayout(currentHour, currentMinute, is24Hour);
    }

    private void setupLayout(final int currentHour, final int currentMinute, final boolean is24Hour) {
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.time_picker);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        // Cancel only dismisses; no listener is told.
        findViewById(R.id.time_picker_cancel_parent).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.time_picker_confirm_parent).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissed first; the wheels keep their positions for the listener to read.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(TimePickerDialog.this);
                }
            }
        });

        setupWheels(currentHour, currentMinute, is24Hour);
    }

    private void setupWheels(int currentHour, int currentMinute, boolean is24Hour) {
        View parent = findViewById(R.id.time_picker_parent);
        RelativeLayout.LayoutParams layoutPrams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Converts 46 density-independent pixels to pixels, e.g. 92 px at density 2.0; the top and
        // bottom margin of 2 is in raw pixels.
        int px = (int) (46 * this.getContext().getResources().getDisplayMetrics().density);
        layoutPrams.setMargins(px, 2, px, 2);
        parent.setLayoutParams(layoutPrams);

        hourWheel = findViewById(R.id.time_picker_wheel_hours);
        minuteWheel = findViewById(R.id.time_picker_wheel_minutes);

        // The hour wheel is shown in both modes, so getHour returns the hour the user picks.
        hourWheel.setVisibility(View.VISIBLE);
        minuteWheel.setVisibility(View.VISIBLE);

        // The hour range is 0 to 23 whatever is24Hour is.
        hourWheel.setAdapter(new NumberWheelAdapter(0, 23));
        hourWheel.setCyclic(true);
        hourWheel.setCurrentItem(currentHour);

        minuteWheel.setAdapter(new NumberWheelAdapter(0, 59));
        minuteWheel.setCyclic(true);
        minuteWheel.setCurrentItem(currentMinute);
    }

    public int getHour() {
        return hourWheel.getCurrentItem();
    }

    public int getMinute() {
        return minuteWheel.getCurrentItem();
    }

    //--------------------------------------------------------------------------
    public interface TimePickerConfirmListener {
        void onConfirm(TimePickerDialog dialog);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public TimePickerDialog setOnConfirmListener(TimePickerConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

}
