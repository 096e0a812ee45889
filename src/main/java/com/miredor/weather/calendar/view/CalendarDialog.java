package com.miredor.weather.calendar.view;

import android.app.Dialog;
import android.content.Context;

/** A plain dialog in the given theme; its caller sets the content view. */
public class CalendarDialog extends Dialog {
    public CalendarDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
