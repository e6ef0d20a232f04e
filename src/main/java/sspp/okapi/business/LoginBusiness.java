/*
 * Builds JSON request bodies for login, logout, credential recovery, verification and
 * push-unsubscribe calls, and hands each one to VolleyServiceHandling.invokeVolley, except
 * UnsubscribeFireBase, which goes through the inherited invokeWCFService. Every method is static,
 * returns nothing and keeps no state. Any answer reaches the caller only through the
 * IServiceInvokerCallback passed in. Most methods forward the caller's Tag as the request name,
 * while UserLogin, ResetPasswordAndExpiryDate and GetPasswordExpiryDate use a fixed name equal to
 * the server method. IsUserVerified and RecoverPassword read the culture id from SessionManager,
 * and RecoverPassword also reads the device id there, so the session must hold these values before
 * those calls.
 */
package sspp.okapi.business;

import android.content.Context;

import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.service.VolleyServiceHandling;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.CustomJsonStringer;

import timber.log.Timber;

public class LoginBusiness extends BaseBusiness {

    /**
     * Sends only the user name. With Android's org.json, putting a null value removes the key, so
     * a null userName yields an empty object. The request name is fixed to "UserLogin" rather than
     * taken from the caller.
     */
    public static void UserLogin(String userName , Context context, IServiceInvokerCallback callback) throws Exception
    {

        JSONObject jsonParams = new JSONObject();
        jsonParams.put("Username", userName);

        VolleyServiceHandling.invokeVolley("UserLogin", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                "UserLogin");  //RequestName
    }

    /**
     * loginName goes under the "userID" key. Key spellings differ in case between methods (for
     * example "UserName" and "userName"), and JSON keys are case sensitive, so each must stay
     * exactly as written. deviceType is always the constant 1, whichever device runs the code.
     */
    public static void AuthenticateAppUser(String loginName ,String password,String udId,int cultureId, Context context, IServiceInvokerCallback callback, String Tag) throws Exception
    {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("userID", loginName);
        jsonParams.put("password", password);
        jsonParams.put("deviceType", 1);
        jsonParams.put("udId", udId);
        jsonParams.put("cultureId", cultureId);

        VolleyServiceHandling.invokeVolley("AuthenticateAppUser", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                Tag);  //RequestName
    }

    /**
     * Identifies the session to end only by the device id udId; no user id or login name is sent.
     */
    public static void Logout(String udId, Context context, IServiceInvokerCallback callback,String Tag) throws Exception
    {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("udId", udId);

        VolleyServiceHandling.invokeVolley("Logout", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                Tag);  //RequestName

    }

    /**
     * isIPhone is always sent as the constant 0; only the app user id and device token come from
     * the caller.
     */
    public static void UnSubscribePushService(int appUserId, String deviceToken, Context context, IServiceInvokerCallback callback,String Tag) throws Exception
    {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("appUserId", appUserId);
        jsonParams.put("deviceToken", deviceToken);
        jsonParams.put("isIPhone", 0);

        VolleyServiceHandling.invokeVolley("UnSubscribePushService", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                Tag);  //RequestName
    }

    /**
     * Unlike the other methods, this one builds its body with CustomJsonStringer instead of
     * JSONObject and calls the inherited invokeWCFService, with true as its first argument,
     * instead of invokeVolley.
     */
    public static void UnsubscribeFireBase(Context context, IServiceInvokerCallback callback,String Tag) throws Exception
    {
        CustomJsonStringer jsonParams = new CustomJsonStringer();
        // Opens an object, and no keys are added to it before it is logged and sent.
        jsonParams.object();

        // Logs the builder's text at error level through Timber on every call, not only when
        // something fails.
        Timber.e("UnsubscribeFireBase(not a service) Params " + jsonParams.toString());

        invokeWCFService(true, "UnsubscribeFireBase", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                Tag);  //RequestName
    }

    /**
     * Reports a failed login using the device id and the login name that was tried.
     */
    public static void LoginFailureActivity(String udId, String loginName, Context context, IServiceInvokerCallback callback,String Tag) throws Exception
    {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("udId", udId);
        jsonParams.put("loginName", loginName);

        VolleyServiceHandling.invokeVolley("LoginFailureActivity", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                Tag);  //RequestName
    }

    /**
     * The key here is "UserName" with a capital U, which is a different key from the "userName"
     * used by the verification methods.
     */
    public static void ResetPasswordByUserName(String userName, int cultureId, Context context, IServiceInvokerCallback callback,String Tag) throws Exception
    {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("UserName", userName);
        jsonParams.put("cultureId", cultureId);

        VolleyServiceHandling.invokeVolley("ResetPasswordByUserName", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                Tag);  //RequestName
    }

    /**
     * Sends only the user name; whatever the server answers is delivered through the callback
     * under the caller's Tag.
     */
    public static void UserHasCustomerNumberAndPINAndIsNotAdmin (String userName,Context context, IServiceInvokerCallback callback,String Tag) throws Exception
    {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("UserName", userName);

        VolleyServiceHandling.invokeVolley("UserHasCustomerNumberAndPINAndIsNotAdmin", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                Tag);  //RequestName
    }

    /**
     * userGroup and cultureId are passed through as plain ints; nothing here checks their range or
     * supplies a default.
     */
    public static void RecoverUsernameByEmailAndUserGroup(String emailAddress, int userGroup, int cultureId, Context context, IServiceInvokerCallback callback,String Tag) throws Exception
    {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("emailAddress", emailAddress);
        jsonParams.put("userGroup",userGroup);
        jsonParams.put("cultureId",cultureId);

        VolleyServiceHandling.invokeVolley("RecoverUsernameByEmailAndUserGroup", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                Tag);  //RequestName
    }

    /**
     * customerNumber is sent as a string, so any leading zeros survive. No pin is sent, unlike
     * IsUserVerified, which adds pinCode and cultureId.
     */
    public static void UserVerifiedByLoginNameAndCustomerNumber(String userName,String customerNumber,Context context,IServiceInvokerCallback callback,String Tag) throws Exception {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("userName",userName);
        jsonParams.put("customerNumber",customerNumber);

        VolleyServiceHandling.invokeVolley("UserVerifiedByLoginNameAndCustomerNumber", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                Tag);  //RequestName
    }

    /**
     * cultureId comes from SessionManager.getCultureId(context) rather than from a parameter, so
     * the request carries whatever culture the session stores at call time.
     */
    public static void IsUserVerified (String userName,String customerNumber,String pinCode,Context context,IServiceInvokerCallback callback,String Tag) throws Exception {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("userName",userName);
        jsonParams.put("customerNumber",customerNumber);
        jsonParams.put("pinCode",pinCode);
        jsonParams.put("cultureId", SessionManager.getCultureId(context));

        VolleyServiceHandling.invokeVolley("IsUserVerified", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                Tag);  //RequestName
    }

    public static void RecoverPassword(String password,String loginName, String pinCode,Context context,IServiceInvokerCallback callback,String Tag) throws Exception {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("password", password);
        jsonParams.put("loginName", loginName);
        jsonParams.put("pinCode", pinCode);
        // This key is spelled "udID", while the other methods use "udId"; because JSON keys are
        // case sensitive, these are two distinct keys. The value is read from the session rather
        // than passed in.
        jsonParams.put("udID", SessionManager.getUdid(context));
        jsonParams.put("cultureId",SessionManager.getCultureId(context));

        VolleyServiceHandling.invokeVolley("RecoverPassword", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                Tag);  //RequestName
    }

    /**
     * Takes no Tag, so the request name is fixed to "ResetPasswordAndExpiryDate". Key names start
     * with a capital letter except isActive and udId.
     */
    public static void ResetPasswordAndExpiryDate (String password, int userTypeId, int customerId, boolean isActive,String udId, Context context, IServiceInvokerCallback callback) throws Exception {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("Password", password);
        jsonParams.put("UserTypeId", userTypeId);
        jsonParams.put("CustomerId", customerId);
        jsonParams.put("isActive", isActive);
        jsonParams.put("udId", udId);

        VolleyServiceHandling.invokeVolley("ResetPasswordAndExpiryDate", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                "ResetPasswordAndExpiryDate");  //RequestName
    }

    /**
     * Sends the user id and the plain password in the body; the request name is fixed to
     * "GetPasswordExpiryDate".
     */
    public static void GetPasswordExpiryDate(String userID,String password, Context context, IServiceInvokerCallback callback) throws Exception {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("userID", userID);
        jsonParams.put("password", password);

        VolleyServiceHandling.invokeVolley("GetPasswordExpiryDate", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                "GetPasswordExpiryDate");  //RequestName
    }
}
