/*
 * Runs a cashier gate before each WCF request: the background step posts CheckForCashierCode with
 * the session's ids and hash key and turns the answer into dialogId. A shift that has ended gives
 * "ShiftExpired", and a required login code gives "LogincodeRequired". The background step also
 * stores whether either case applies in the session. onPostExecute reads the same dialogId to
 * choose between the parent's normal result handling and a CustomDialogBox with that id.
 */
package sspp.okapi.service;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.CustomJsonStringer;
import sspp.okapi.util.ServicePathResolver;
import sspp.okapi.widget.CustomDialogBox;
import sspp.okapi.widget.CustomProgressDialog;

import timber.log.Timber;

/**
 * WCFServiceClient for cashier agents: CheckForCashierCode runs first, and the request itself is
 * sent only when the cashier's shift is open and no login code is required. Otherwise the matching
 * dialog is shown and the callback is not called.
 */
public class CashierWCFServiceClient extends WCFServiceClient {
    /**
     * Stays null when the cashier may go on; it is set only in doInBackground and read afterwards
     * in onPostExecute.
     */
    private String dialogId;

    public CashierWCFServiceClient(Context context, boolean isPost, String url,
                                   CustomJsonStringer jStr, IServiceInvokerCallback callback, String mode) {
        super(context, isPost, url, jStr, callback, mode);
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            JSONObject request = new JSONObject()
                    .put("appUserId", SessionManager.getappUserId(mCtx))
                    .put("agentId", SessionManager.getAgentId(mCtx))
                    .put("timeZoneInfo", SessionManager.getTimeZoneInfo(mCtx))
                    .put("hashKey", SessionManager.getHashKey(mCtx))
                    .put("executorAppUserId", SessionManager.getApplicationUserId(mCtx));
            String method = "CheckForCashierCode";
            // A blocking call on the background thread; the URL is the resolved service path
            // followed by the method name.
            JSONObject response = new JSONObject(ServiceClient.post(new ServicePathResolver().getServicePath(method, mCtx) + method, request.toString()));
            // The shift check is made first, so when both flags are true the dialog is
            // "ShiftExpired".
            if (response.getBoolean("HasCashierShiftCompleted")) dialogId = "ShiftExpired";
            else if (response.getBoolean("IsLoginCodeRequired")) dialogId = "LogincodeRequired";
            // Stores true for either dialog case and false when the request may go ahead.
            SessionManager.setIsCashierExpired(dialogId != null, mCtx);
        } catch (Exception e) {
            Timber.e(e);
            // A failed check sends no request; the caller gets the answer of a failed request.
            return "";
        }
        // The real request is sent only when no dialog is pending; otherwise the result is empty.
        return dialogId == null ? super.doInBackground(params) : "";
    }

    @Override
    protected void onPostExecute(String result) {
        if (dialogId == null) {
            super.onPostExecute(result);
            return;
        }
        // On the dialog path the context must be an Activity, or this cast throws.
        Activity activity = (Activity) mCtx;
        // The parent's result handling is skipped on this path, so touch input is given back to
        // the window here.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        CustomProgressDialog.dismissProgressDailog();
        // A dialog is not shown over an activity that is finishing.
        if (!activity.isFinishing()) {
            CustomDialogBox dialog = new CustomDialogBox(mCtx, dialogId);
            dialog.SetId(dialogId);
            dialog.show();
        }
    }
}
