/*
 * Shows a message in a non-cancelable progress dialog while the task runs, and dismisses it in
 * onPostExecute. doInBackground returns null at once.
 */
package sspp.okapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class ProgressAsyncTask extends AsyncTask<String, Integer, String> {
    ProgressDialog pd;
    Context classContext;
    String message;

    public ProgressAsyncTask(Context ctx, String message) {
        this.classContext = ctx;
        this.message = message;
    }

    /**
     * Only has an effect if called before execute, since onPreExecute reads the message once.
     */
    public void setLoadingMessage(String msg) {
        this.message = msg;
    }

    @Override
    protected void onPreExecute() {
        pd = new ProgressDialog(classContext);
        pd.setMessage(message);
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected String doInBackground(String... arg0) {
        return null;
    }

    /**
     * Calls onProgressUpdate directly on the calling thread rather than through AsyncTask's own
     * publishing, so it must run on the UI thread.
     */
    public void publishProgress(int i) {
        onProgressUpdate(i);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        pd.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (pd.isShowing())
            pd.dismiss();
    }
}
