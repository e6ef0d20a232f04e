/*
 * Runs service calls synchronously and returns the raw response string instead of reporting
 * through a callback. Each method builds a closed JSON body from values stored in SessionManager,
 * starts a ServiceClient and waits on get() for its result. The calling thread stays blocked until
 * the call ends. Every caught failure is printed, and the method then returns null.
 */
package sspp.okapi.business;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.service.ServiceClient;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.CustomJsonStringer;
import sspp.okapi.util.HttpManager;

import timber.log.Timber;

public class AsyncServiceBusiness {

    /**
     * Returns whatever HttpManager produces for the given file name and data; nothing is added
     * here.
     */
    public static String SubmitPictureChangeRequest(String FileName, String FileData, Context applicationContext) {
        return HttpManager.SubmitPictureChangeRequest(FileName, FileData, applicationContext);
    }

    /**
     * The object is closed here with endObject, because the body goes straight to ServiceClient
     * and not through invokeWCFService. The method returns null if the wait is interrupted, the
     * call fails, or building the JSON throws.
     */
    public static String AuthenticateLoginCode(String LoginCode, Context applicationContext) {
        CustomJsonStringer json = new CustomJsonStringer();

        String result = null;
        try {
            json.object();

            json.key("appUserId").value(SessionManager.getappUserId(applicationContext));
            json.key("agentId").value(SessionManager.getAgentId(applicationContext));
            json.key("loginCode").value(LoginCode);
            json.key("hashKey").value(SessionManager.getHashKey(applicationContext));
            json.key("executorAppUserId").value(SessionManager.getApplicationUserId(applicationContext));

            json.endObject();

            Timber.e("Login Params " + json.toString());

            ServiceClient serviceClient = new ServiceClient(true, "AuthenticateLoginCode", json, applicationContext, null, "AuthenticateLoginCode");
            result = serviceClient.execute().get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * BaseBusiness.validateSession passes its own activity argument here, and its caller
     * invokeServicenew sets that argument to null. So from that path the callback-and-tag
     * constructor is used; a non-null activity selects the constructor that takes the activity.
     */
    public static String CheckForCashierCode(Context applicationContext, Activity activity, IServiceInvokerCallback callback) {
        CustomJsonStringer json = new CustomJsonStringer();

        String result = null;

        try {
            json.object();

            json.key("appUserId").value(SessionManager.getappUserId(applicationContext));
            json.key("agentId").value(SessionManager.getAgentId(applicationContext));
            json.key("timeZoneInfo").value(SessionManager.getTimeZoneInfo(applicationContext));
            json.key("hashKey").value(SessionManager.getHashKey(applicationContext));
            json.key("executorAppUserId").value(SessionManager.getApplicationUserId(applicationContext));
            json.key("udId").value(SessionManager.getUdid(applicationContext));

            json.endObject();
            if (activity == null) {
                try {
                    ServiceClient serviceClient = new ServiceClient(true,
                            "CheckForCashierCode", json, applicationContext, callback, "CheckForCashierCode");
                    result = serviceClient.execute().get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            } else {

                try {
                    ServiceClient serviceClient = new ServiceClient(true,
                            "CheckForCashierCode", json, applicationContext, activity);
                    result = serviceClient.execute().get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null here means no answer was obtained, and validateSession then leaves the session
        // treated as valid.
        return result;
    }
}
