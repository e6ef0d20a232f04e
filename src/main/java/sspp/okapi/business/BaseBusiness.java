/*
 * Supplies the shared sending logic that the business classes inherit. For secured services, the
 * session hash key and executor user id are appended to the still-open CustomJsonStringer body
 * before the object is closed. invokeServicenew first runs a cashier session check, then waits for
 * a JSON reply and returns or throws depending on IsSuccess. invokeWCFService checks connectivity,
 * blocks touches on the activity window, and starts either a cashier or a regular WCF client that
 * reports through the callback.
 */
package sspp.okapi.business;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.service.CashierWCFServiceClient;
import sspp.okapi.service.ServiceClient;
import sspp.okapi.service.WCFServiceClient;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.CustomJsonStringer;
import sspp.okapi.util.ServiceHelper;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomProgressDialog;

public class BaseBusiness {

    /**
     * There are three outcomes. A reply with IsSuccess true is returned. A reply with IsSuccess
     * false throws OkapiBusinessException carrying its Error text. A null or empty reply, or a
     * failed cashier check, returns a local object with IsSuccess false. A reply that has no
     * IsSuccess key makes getBoolean throw JSONException.
     */
    public static JSONObject  invokeServicenew(final boolean ShowProgress, String ServiceName, CustomJsonStringer ObjectBody, Context context, IServiceInvokerCallback callback) throws Exception {
        // When the cashier check fails, no request is sent and a failure object is returned.
        if (!validateSession(context, null, callback, ServiceName)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("IsSuccess", false);
            jsonObject.put("Error", "Cashier session is not valid.");
            return jsonObject;
        }
        Boolean unsecured = false;

        // A service counts as unsecured only when its name exactly equals an enUnSecureServices
        // constant name, case included. Any other spelling is treated as secured.
        List<Constants.enUnSecureServices> unSecureServicesList = new ArrayList<Constants.enUnSecureServices>(EnumSet.allOf(Constants.enUnSecureServices.class));

        for (Constants.enUnSecureServices unSecureService : unSecureServicesList) {
            if (unSecureService.toString().equals(ServiceName)) {
                unsecured = true;
                break;
            }
        }

        // The session fields must be the last keys written, because endObject follows them
        // immediately.
        if (!unsecured) {
            ObjectBody.key("hashKey").value(SessionManager.getHashKey(context));
            ObjectBody.key("executorAppUserId").value(SessionManager.getApplicationUserId(context));
            ObjectBody.endObject();
        }

        ServiceClient serviceClient = new ServiceClient(ShowProgress, ServiceName, ObjectBody, context, callback);
        // get() waits for the client to finish, so this method blocks its caller until the reply
        // arrives.
        String jsonResult = serviceClient.execute().get();

        if (jsonResult != null && !jsonResult.isEmpty()) {
            JSONObject jsonObject = new JSONObject(jsonResult);

            if (jsonObject.getBoolean("IsSuccess"))
                return jsonObject;
            else {
                throw new OkapiBusinessException(jsonObject.getString("Error"));
            }

        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("IsSuccess", false);
            jsonObject.put("Error", "No internet connectivity. Please check internet connection!");
            return jsonObject;
        }
    }

    /**
     * Returns false only when all of these hold: the service is not AuthenticateAppUser, the user
     * type is CashierAgent, the stored dialog flag is 0, the cashier check returns a non-empty
     * reply, and that reply has HasCashierShiftCompleted or IsLoginCodeRequired set to true. For
     * example, a reply with both false keeps true. A reply with IsLoginCodeRequired true gives
     * false, and the request is then not sent.
     */
    private static Boolean validateSession(Context context, Activity activity, IServiceInvokerCallback callback, String ServiceName) {
        Boolean result = true;
        if (!ServiceName.equals("AuthenticateAppUser")) {
            if (SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {
                try {
                    if (SessionManager.retrievesCdilogappearedFlag(context) == 0) {
                        String cashierDetailsResponse = null;

                        if (activity == null) {
                            try {
                                cashierDetailsResponse = AsyncServiceBusiness.CheckForCashierCode(context, activity, callback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                cashierDetailsResponse = AsyncServiceBusiness.CheckForCashierCode(context, activity, callback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (cashierDetailsResponse != null && !cashierDetailsResponse.isEmpty()) {


                            JSONObject obj = null;
                            // If parsing fails, obj stays null. getBoolean then throws
                            // NullPointerException, the outer catch prints it, and result stays
                            // true.
                            try {
                                obj = new JSONObject(cashierDetailsResponse);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // If HasCashierShiftCompleted is missing, the JSONException also
                                // skips the IsLoginCodeRequired check, and result is left
                                // unchanged.
                                if (obj.getBoolean("HasCashierShiftCompleted"))
                                    result = false;
                                if (obj.getBoolean("IsLoginCodeRequired"))
                                    result = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * ObjectBody must still be open, because every branch below calls endObject on it. The context
     * must be an Activity.
     */
    public static void invokeWCFService(final boolean ShowProgress, final String ServiceName, final CustomJsonStringer ObjectBody,
                                        final Context context, final IServiceInvokerCallback callback, final String uniqueTag) throws JSONException {

        if (UtilHelper.isOnline(context)) {

            ServiceHelper helper = new ServiceHelper();

            Boolean unsecured = false;

            unsecured = helper.isUnsecureService(ServiceName);

            if (!unsecured) {

                // SaveVisaCustomer is treated as secured but is sent with an empty hash key and
                // executor id 0 instead of the session values.
                if (ServiceName.equals("SaveVisaCustomer")) {
                    ObjectBody.key("hashKey").value("");
                    ObjectBody.key("executorAppUserId").value(0L);
                    ObjectBody.endObject();
                } else {
                    ObjectBody.key("hashKey").value(SessionManager.getHashKey(context));
                    ObjectBody.key("executorAppUserId").value(SessionManager.getApplicationUserId(context));
                    ObjectBody.endObject();
                }
            } else ObjectBody.endObject();
            // Any Context that is not an Activity throws ClassCastException here. Touches on the
            // window are blocked from this point, and this method does not clear the flag.
            Window window = ((Activity) context).getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            Boolean notForCashier = false;

            notForCashier = helper.isServiceNotForCashierWCF(ServiceName);


            // Cashier agents use CashierWCFServiceClient unless the service is on the
            // not-for-cashier list. All other users, and cashier agents calling those listed
            // services, use WCFServiceClient.
            if (SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue() && !notForCashier) {
                CashierWCFServiceClient wcfServiceClient = new CashierWCFServiceClient(context, ShowProgress, ServiceName, ObjectBody, callback, uniqueTag);
                wcfServiceClient.execute();
            } else {
                WCFServiceClient wcfServiceClient = new WCFServiceClient(context, ShowProgress, ServiceName, ObjectBody, callback, uniqueTag);
                wcfServiceClient.execute();
            }
        } else {
            // When offline, no request is sent and the callback is not called from here; only the
            // progress dialog is dismissed.
            CustomProgressDialog.dismissProgressDailog();
        }
    }

}
