package com.miredor.weather.movie;

import android.content.Context;
import android.util.AttributeSet;

/** The standard video view the card layout declares: the plain player of Jzvd. */
public class JzvdStd extends Jzvd {

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
