/*
 * Shows an optional ProgressDialog from onPreExecute and closes it when the task finishes or is
 * cancelled. A subclass that overrides these methods must call super for the dialog to appear and
 * close.
 */
package com.miredor.weather.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * An AsyncTask that can show a progress dialog with a message while it runs. Errors go to the
 * subclass's callback; toastOnError only records the caller's choice.
 */
public abstract class ProgressTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final Context context;
    private ProgressDialog dialog;
    private boolean cancelable;
    private boolean toastOnError = true;
    private int messageRes;
    private boolean showDialog = true;

    public ProgressTask(Context context) {
        this.context = context;
    }

    public void setCancelable(boolean cancelable) { this.cancelable = cancelable; }
    public void setToastOnError(Boolean toastOnError) { this.toastOnError = toastOnError; }
    public void setMessageRes(int messageRes) { this.messageRes = messageRes; }
    public void setShowDialog(boolean showDialog) { this.showDialog = showDialog; }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog = new ProgressDialog(context);
            // messageRes is read as a string resource here, so it must be set before execute while
            // showDialog is on.
            dialog.setMessage(context.getString(messageRes));
            dialog.setCancelable(cancelable);
            dialog.show();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // The isShowing check skips a dialog that was never shown or that the user already
        // cancelled.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
