package com.miredor.weather.calendar.view.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's confirm dialog: a plain AlertDialog with a title, a message and two buttons.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
