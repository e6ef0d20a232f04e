/*
 * Sends JSON POST requests through the application's shared Volley queue and hands the server's
 * reply text to an IServiceInvokerCallback, along with the caller's mode string. invokeVolley is
 * the entry point. For a cashier-agent user calling a method that ServiceHelper does not exempt,
 * it first posts a CheckForCashierCode request through callCheckForCashierCode, and the original
 * call reaches RequestVolleyService only if that reply lets the user continue. Both request paths
 * use the progress dialog and the session's services-series flag in the same way: the dialog is
 * shown only when the flag is off, and every failure clears the flag and dismisses the dialog. On
 * failed replies, the Error value is replaced by a matching string resource when one exists.
 */
package sspp.okapi.service;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.ApplicationClass;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ServiceHelper;
import sspp.okapi.util.ServicePathResolver;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomDialogBox;
import sspp.okapi.widget.CustomProgressDialog;

import timber.log.Timber;

public class VolleyServiceHandling {
    /**
     * Reassigned from ApplicationClass on every RequestVolleyService call. callCheckForCashierCode
     * uses a local variable of the same name, so it leaves this field unchanged.
     */
    public static RequestQueue requestQueue;

    /**
     * Cashier agents are routed through the cashier-code check unless ServiceHelper exempts the
     * method. A CheckForCashierCode call itself is sent directly, because routing it through
     * callCheckForCashierCode would post a second check in front of it.
     */
    public static void invokeVolley(final String method, final JSONObject requestParameters, final Context ctx, final IServiceInvokerCallback callback, final String mode) throws JSONException {
        ServiceHelper svcHelper = new ServiceHelper();
        Boolean isNotForCashier = svcHelper.isServiceNotForCashierWCF(method);
        if (SessionManager.getUserType(ctx) == Constants.enUserTypes.CashierAgent.getValue() && !isNotForCashier) {
            if(method.equals("CheckForCashierCode")){
                RequestVolleyService(method, requestParameters, ctx, callback, mode);
            }else {
                callCheckForCashierCode(method, requestParameters, ctx, callback, mode);
            }
        } else {
            RequestVolleyService(method, requestParameters, ctx, callback, mode);
        }

    }

    /**
     * When offline, nothing is sent and the callback is never invoked; only the progress dialog is
     * dismissed. The JSONException comes from adding keys to requestParameters.
     */
    public static void RequestVolleyService(final String method, final JSONObject requestParameters, final Context ctx, final IServiceInvokerCallback callback, final String mode) throws JSONException {

        if (UtilHelper.isOnline(ctx)) {
            ServiceHelper svcHelper = new ServiceHelper();
            if (!svcHelper.isUnsecureService(method)) {
                // unsecure services are not sent hashKey and executorAppUserId
                requestParameters.put("hashKey", SessionManager.getHashKey(ctx));
                // These puts change the caller's requestParameters object in place, so the
                // caller's object keeps both keys after this returns.
                requestParameters.put("executorAppUserId", SessionManager.getApplicationUserId(ctx));
            }

            ServicePathResolver spr = new ServicePathResolver();
            String servicePath = spr.getServicePath(method, ctx);
            // No separator is inserted, so the method name is appended directly to whatever path
            // the resolver returns.
            String serviceUrl = servicePath + method;

            Timber.e("Volley Request: " + method + " " + requestParameters);
            Timber.e("Service URL: " + serviceUrl);

            requestQueue = ApplicationClass.getInstance().getRequestQueue();

            // In series mode the dialog is neither shown nor dismissed here, so a dialog from an
            // earlier call stays on screen. Methods on the no-progress list never show one.
            if (!SessionManager.getServicesSeriesEnabled(ctx) && !svcHelper.isNoProgressBarServices(method)) {
                CustomProgressDialog.showProgressDailog(ctx);
            }

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, serviceUrl, requestParameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Timber.e("Volley " + method + " Response: " + response + "\n ");
                        try {
                            if (!SessionManager.getServicesSeriesEnabled(ctx)) {
                                CustomProgressDialog.dismissProgressDailog();
                            }

                            String serviceResponse = response.toString();
                            // The reply is re-parsed from its text, and the Error rewrite below is
                            // applied to this copy. A reply without an IsSuccess key throws here
                            // or at the getBoolean below and falls into the generic error branch.
                            JSONObject responseObj = new JSONObject(serviceResponse);

                            if (!responseObj.getBoolean("IsSuccess")) {
                                // Error message from server
                                String serverError = responseObj.getString("Error");
                                // Get error id from strings if it exists
                                int resId = ctx.getResources().getIdentifier(serverError, "string", ctx.getPackageName());
                                // getIdentifier returns 0 when no string resource has that name,
                                // so the server text is kept. For example, an Error of "er_x" with
                                // a resource named er_x becomes that resource's localized text.
                                String errorText = resId == 0 ? responseObj.getString("Error") : ctx.getString(resId);
                                // Update Error object with text from strings
                                responseObj.put("Error", errorText);
                                serviceResponse = responseObj.toString();
                            }

                            // On success, the callback receives the reply text unchanged. On
                            // failure, it receives the copy with the rewritten Error.
                            callback.onRequestCompleted(serviceResponse, mode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Timber.e("Exeption: " + e);
                            UtilHelper.showErrorMessage(ctx.getString(R.string.error), ctx.getString(R.string.er_default_oops_something), ctx);
                            // Clearing the series flag means the next request shows and dismisses
                            // its own dialog again.
                            SessionManager.setServicesSeriesEnabled(false, ctx);
                            CustomProgressDialog.dismissProgressDailog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.e("Volley Error: " + error.toString() + "\n ");
                        // On a network or HTTP error the callback is not invoked; the user sees
                        // only the generic error dialog.
                        UtilHelper.showErrorMessage(ctx.getString(R.string.error), ctx.getString(R.string.er_default_oops_something), ctx);
                        SessionManager.setServicesSeriesEnabled(false, ctx);
                        CustomProgressDialog.dismissProgressDailog();
                    }
                }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Volley calls this when it builds the request. It sends Basic authentication
                    // from the stored login name and password joined by a colon, and NO_WRAP keeps
                    // the Base64 text free of line breaks so the header stays on one line.
                    String creds = String.format("%s:%s", SessionManager.getLoginName(ctx), SessionManager.getLoginPassword(ctx));
                    String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Authorization", auth);
                    return params;
                }
            };
            // Timeout is 150000 ms (150 s) with 0 retries, so a timed-out POST is not sent a
            // second time.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(150000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsObjRequest);
        } else {
            CustomProgressDialog.dismissProgressDailog();
        }
    }

    /**
     * Posts CheckForCashierCode using only session values, not the caller's parameters. The
     * original method, parameters and callback are captured by the listener and sent through
     * RequestVolleyService only when the reply allows it. When offline, only the dialog is
     * dismissed.
     */
    public static void callCheckForCashierCode(final String method, final JSONObject requestParameters, final Context ctx, final IServiceInvokerCallback callback, final String mode) throws JSONException {
        if (UtilHelper.isOnline(ctx)) {

            JSONObject chkCashierReqParams = new JSONObject();
            chkCashierReqParams.put("appUserId", SessionManager.getappUserId(ctx));
            chkCashierReqParams.put("agentId", SessionManager.getAgentId(ctx));
            chkCashierReqParams.put("timeZoneInfo", SessionManager.getTimeZoneInfo(ctx));
            // CheckForCashierCode also requires hashKey and executorAppUserId
            chkCashierReqParams.put("hashKey", SessionManager.getHashKey(ctx));
            chkCashierReqParams.put("executorAppUserId", SessionManager.getApplicationUserId(ctx));

            String method1 = "CheckForCashierCode";

            ServicePathResolver spr = new ServicePathResolver();
            String servicePath = spr.getServicePath(method1, ctx);
            String serviceUrl = servicePath + method1;

            Timber.e("Volley Request: " + method1 + " " + chkCashierReqParams);
            Timber.e("Service URL: " + serviceUrl);

            RequestQueue requestQueue = ApplicationClass.getInstance().getRequestQueue();
            ServiceHelper svcHelper = new ServiceHelper();

            // The no-progress test uses the original method name, not CheckForCashierCode.
            if (!SessionManager.getServicesSeriesEnabled(ctx) && !svcHelper.isNoProgressBarServices(method)) {
                CustomProgressDialog.showProgressDailog(ctx);
            }

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, serviceUrl, chkCashierReqParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Timber.e("Volley Service Response: " + response + "\n ");
                        try {
                            if (!SessionManager.getServicesSeriesEnabled(ctx)) {
                                CustomProgressDialog.dismissProgressDailog();
                            }
                            Boolean isOkToProceed = false;

                            CustomDialogBox cdb = new CustomDialogBox(ctx, "LogincodeRequired");
                            try {
                                if (!cdb.isShowing() || !cdb.isShowing()) {
                                    // Shift completion is checked before the login-code flag, so a
                                    // reply with both flags true shows only the ShiftExpired
                                    // dialog. The cast requires ctx to be an Activity. If that
                                    // activity is finishing, no dialog is shown and the original
                                    // request is sent anyway.
                                    if (response.getBoolean("HasCashierShiftCompleted")) {
                                        CustomDialogBox cdbShift = new CustomDialogBox(ctx, "ShiftExpired");
                                        cdbShift.SetId("ShiftExpired");
                                        if (!((Activity) ctx).isFinishing()) {
                                            cdbShift.show();
                                            // In series mode the dialog was left up at the start
                                            // of this listener, so it is dismissed once the
                                            // blocking dialog appears.
                                            if (SessionManager.getServicesSeriesEnabled(ctx)) {
                                                CustomProgressDialog.dismissProgressDailog();
                                            }
                                            // Marks the cashier as expired, and the original
                                            // request is not sent.
                                            SessionManager.setIsCashierExpired(true, ctx);
                                        } else {
                                            isOkToProceed = true;
                                        }
                                    } else if (response.getBoolean("IsLoginCodeRequired")) {
                                        CustomDialogBox cdbLogincode = new CustomDialogBox(ctx, "LogincodeRequired");
                                        cdbLogincode.SetId("LogincodeRequired");
                                        if (!((Activity) ctx).isFinishing()) {
                                            cdbLogincode.show();
                                            if (SessionManager.getServicesSeriesEnabled(ctx)) {
                                                CustomProgressDialog.dismissProgressDailog();
                                            }
                                            SessionManager.setIsCashierExpired(true, ctx);
                                        } else {
                                            isOkToProceed = true;
                                        }
                                    } else {
                                        // Neither flag is set, so the expired mark is cleared and
                                        // the original request goes ahead.
                                        isOkToProceed = true;
                                        cdb.dismiss();
                                        SessionManager.setIsCashierExpired(false, ctx);
                                    }
                                }

                            } catch (JSONException e) {
                                // A missing flag key lands here, which leaves isOkToProceed false.
                                // The original request is then not sent and no error dialog is
                                // shown, because the outer catch is not reached.
                                e.printStackTrace();
                            }

                            if (isOkToProceed) {
                                // This goes straight to RequestVolleyService rather than
                                // invokeVolley, so the proceeding call is not checked a second
                                // time.
                                VolleyServiceHandling.RequestVolleyService(method, requestParameters, ctx, callback, mode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Timber.e("Exeption: " + e);
                            UtilHelper.showErrorMessage(ctx.getString(R.string.error), ctx.getString(R.string.er_default_oops_something), ctx);
                            SessionManager.setServicesSeriesEnabled(false, ctx);
                            CustomProgressDialog.dismissProgressDailog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.e("Volley Error: " + error.toString() + "\n ");
                        UtilHelper.showErrorMessage(ctx.getString(R.string.error), ctx.getString(R.string.er_default_oops_something), ctx);
                        SessionManager.setServicesSeriesEnabled(false, ctx);
                        CustomProgressDialog.dismissProgressDailog();
                    }
                });
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(150000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsObjRequest);
        } else {
            CustomProgressDialog.dismissProgressDailog();
        }
    }
}
