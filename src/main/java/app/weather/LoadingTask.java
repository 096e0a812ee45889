/*
 * Reports through TaskCallback whether ZodiacRepository.refreshHoroscope succeeded for a given
 * string and int flag. The constructor optionally shows a progress dialog, and onPostExecute
 * closes that dialog before calling the callback. The callback gets onSuccess only for true and
 * onFailure for false or any exception.
 */
package app.weather;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.horoscope.ZodiacRepository;

/**
 * Shows an optional progress dialog, waits a second, then runs ZodiacRepository.refreshHoroscope
 * off the UI thread.
 */
public class LoadingTask extends AsyncTask<Object, Void, Boolean> {

    private ProgressDialog progressDialog;

    private Context context = null;
    TaskCallback callback;
    boolean showProgress = false;

    public LoadingTask(Context context, boolean showProgress, TaskCallback taskCallback) {
        this.context = context;
        this.callback = taskCallback;
        this.showProgress = showProgress;
        // The dialog is created and shown inside the constructor, so construct the task on the
        // main thread; the dialog stays up until onPostExecute.
        if (showProgress) {
            this.progressDialog = new ProgressDialog(context, 2131689845);
            progressDialog.setMessage(this.context.getResources().getString(2131624062));
            progressDialog.show();
        }
    }

    @Override
    protected final Boolean doInBackground(Object... params) {
        try {
            // A fixed one-second pause before the refresh; an interrupt is only logged and the
            // refresh still runs.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // params[0] must be a String and params[1] an Integer. The (int) cast unboxes the
            // Integer, so null or another type throws and the result is false.
            String xz = (String) params[0];
            int isFirstRun = (int) params[1];

            return ZodiacRepository.refreshHoroscope(this.context, xz, isFirstRun);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected final void onPostExecute(Boolean aBoolean) {
        // The dialog is cancelled only while it is still showing, so a dialog that was already
        // dismissed is left alone.
        if (showProgress && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        // In this branch aBoolean is always true, so onSuccess never sees false.
        if (aBoolean) {
            if (callback != null)
                callback.onSuccess(aBoolean);
        } else {
            if (callback != null)
                callback.onFailure();
        }
        super.onPostExecute(aBoolean);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    public interface TaskCallback {
        void onSuccess(Boolean success);

        void onFailure();
    }
}
