package com.miredor.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The big current temperature of the now card. */
public class TempTextView extends TextView {

    public TempTextView(Context context) {
        super(context);
    }

    public TempTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
