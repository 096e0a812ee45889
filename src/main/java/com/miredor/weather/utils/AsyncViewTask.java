/*
 * Runs work through AsyncTask while an optional ProgressDialog covers the calling Activity. The
 * setters configure the dialog and the executor before load is called. onPreExecute shows the
 * dialog and then calls onStart on the UI thread, doInBackground forwards to runInBackground, and
 * onPostExecute closes the dialog before passing the result to onResult. With dismissOnPause, the
 * task also listens to the application's activity callbacks, so pausing the calling Activity
 * closes the dialog early.
 */
package com.miredor.weather.utils;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * An AsyncTask that shows a loading dialog on the caller's screen while it runs. Subclasses write
 * runInBackground, onStart and onResult, or override the AsyncTask methods directly and call super.
 * load starts it, in parallel with other tasks when setParallel(true) was called.
 */
public abstract class AsyncViewTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
        implements Application.ActivityLifecycleCallbacks {

    /**
     * Only an Activity context gets a dialog or lifecycle listening.
     */
    private final Context context;
    private ProgressDialog dialog;
    private int loadingResId;
    private boolean showProgress = true;
    private boolean cancelable;
    private boolean dismissOnPause;
    private boolean parallel;
    private Boolean confirm = Boolean.FALSE;

    public AsyncViewTask(Context context) {
        this.context = context;
    }

    public void setLoadingResId(int loadingResId) { this.loadingResId = loadingResId; }
    public void setShowProgress(boolean showProgress) { this.showProgress = showProgress; }
    public void setCancelable(boolean cancelable) { this.cancelable = cancelable; }
    public void setDismissOnPause(boolean dismissOnPause) { this.dismissOnPause = dismissOnPause; }
    public void setParallel(boolean parallel) { this.parallel = parallel; }
    public void setConfirm(Boolean confirm) { this.confirm = confirm; }
    public void setInitialValue(Boolean confirm) { this.confirm = confirm; }

    @SafeVarargs
    public final void load(Params... params) {
        if (parallel) {
            // Without parallel, execute uses AsyncTask's default serial executor, so this task
            // waits for earlier ones.
            executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        } else {
            execute(params);
        }
    }

    protected void onStart() {
    }

    /**
     * The default returns null, so a subclass that writes neither this nor doInBackground gets
     * null in onResult.
     */
    protected Result runInBackground(Params... params) {
        return null;
    }

    protected void onResult(Result result) {
    }

    @Override
    protected void onPreExecute() {
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            // The dialog is indeterminate with an empty title; its message is the loadingResId
            // string, or empty when that id is 0.
            dialog = ProgressDialog.show(context, "", loadingResId != 0 ? context.getString(loadingResId) : "", true, cancelable);
            if (dismissOnPause) {
                ((Activity) context).getApplication().registerActivityLifecycleCallbacks(this);
            }
        }
        onStart();
    }

    @Override
    protected Result doInBackground(Params... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        // The dialog and the lifecycle listener are removed before onResult runs.
        dismiss();
        onResult(result);
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // This unregisters whenever the context is an Activity, even if nothing was registered, so
        // dismiss is the one cleanup path.
        if (context instanceof Activity) {
            ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The application reports every activity's pause, and only the calling one closes the
        // dialog.
        if (activity == context) {
            dismiss();
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
