package com.miredor.weather.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView on a filled round-cornered background, as the AQI badges use. */
public class RoundTextView extends TextView {

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fills the background with color, corners of radius dp. */
    public void setRoundColor(int color, int radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(radius * getResources().getDisplayMetrics().density);
        setBackground(background);
    }
}
