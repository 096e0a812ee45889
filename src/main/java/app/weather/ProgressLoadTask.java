/*
 * Runs ZodiacRepository.refreshHoroscope off the main thread after a one-second pause. A progress
 * dialog can be shown from construction until the result arrives. A true result is then reported
 * to the callback as onSuccess and a false one as onFailure.
 */
package app.weather;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.horoscope.ZodiacRepository;

public class ProgressLoadTask extends AsyncTask<Object, Void, Boolean> {
    private Context context;
    LoadCallback callback;
    boolean showProgress = false;
    private ProgressDialog progressDialog;

    public interface LoadCallback {
        void onSuccess(Boolean refresh);

        void onFailure();
    }

    public ProgressLoadTask(Context context, boolean showProgress, LoadCallback listener) {
        this.context = context;
        this.callback = listener;
        this.showProgress = showProgress;

        if (showProgress) {
            // Shown in the constructor rather than in onPreExecute, so it appears before execute()
            // is called; the theme and message come from resource ids.
            progressDialog = new ProgressDialog(context, 2131689845);
            progressDialog.setMessage(context.getResources().getString(2131624062));
            progressDialog.show();
        }
    }

    @Override
    protected final Boolean doInBackground(Object... params) {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // Expects params[0] to be a String and params[1] an Integer; a wrong type or a short
            // array throws inside the try and yields FALSE.
            String cityCode = (String) params[0];
            int daysAhead = (int) params[1];
            return ZodiacRepository.refreshHoroscope(context, cityCode, daysAhead);
        } catch (Exception ex) {
            ex.printStackTrace();
            return Boolean.FALSE;
        }
    }

    @Override
    protected final void onPostExecute(Boolean refresh) {
        // Closes the dialog before the callbacks run, so they run with it already gone.
        if (showProgress && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        if (refresh) {
            if (callback != null) {
                callback.onSuccess(refresh);
            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
        super.onPostExecute(refresh);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
