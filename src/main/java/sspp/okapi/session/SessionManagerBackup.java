/*
 * Holds the signed-in user's session in two places: static fields that last only as long as the
 * process, and a private SharedPreferences file holding the login flag, the raw login JSON, a user
 * id, a dialog flag and three temporary strings. After login, setLoggedInUserData stores the JSON
 * and populateMethod copies it into the static fields. PopulateLoggedInUserDataFromSession
 * rebuilds those fields from the stored JSON, for example after the process has restarted. The
 * plain getters and setters only read and write static fields and ignore their Context argument.
 * logout clears the login flag and stored JSON through SessionManager and resets most of the
 * static fields.
 */
package sspp.okapi.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Objects.BuyInsuranceObj;
import sspp.okapi.R;

public class SessionManagerBackup {

    /**
     * Every method that touches storage reassigns preferences and editor first, so these fields
     * only hold what the last call fetched and no method depends on their earlier value.
     */
    static SharedPreferences preferences;
    /**
     * Every read and write in this class uses this one file in MODE_PRIVATE.
     */
    public static final String PREF_FILE_NAME = "PrefFile";
    static SharedPreferences.Editor editor;

    private static int mUserId;
    private static int mAgentId;
    private static int mappUserId;
    private static int mPackageId;
    private static int mAgentNumber;
    private static int mApplicationUserId;
    private static int mCardUserId;
    private static int mCountryCodeId;
    private static String mCulture;
    private static String mCurrencyS;
    private static int CustomerIdOfUpgradeInsByAgent;
    private static String LoginUsername;
    private static String LoginPassword;
    private static String mPCNumber;
    private static String mLocalDateTime;
    private static int mCurrencyCodeId;
    private static boolean mEasyPayAgent;
    private static boolean mIsSubAgent;
    private static boolean mReceiverAgent;
    private static String mLoginName;
    private static String mTimeZoneInfo;
    private static String mUserName;
    private static String mUserSurname;
    private static int mUserType;
    private static int mVIPCustomerId;
    private static int mfkParentAgentId;
    private static String mCustomerImage;
    private static String udid;
    private static double mpremium;
    private static String UserDob;
    /**
     * Starts as R.id.MyOkapi2, and logout resets it to that value. setIsLoggedIn sets it to
     * R.id.MyOkapi instead.
     */
    private static int bottomBarPressedButtonId=R.id.MyOkapi2;

    /**
     * Stays null until createInsuranceObj runs; each call replaces it with a new, empty object.
     */
    public static BuyInsuranceObj objInsurance ;
    private static boolean UpgradeInsuranceByAgent;
    private static int mMessageId;
    /**
     * Only logout touches this in-memory value, resetting it to 0. The persisted flag is a
     * separate string under the key "CdilogappearedFlag".
     */
    private static int isCdilogappeared;

    /**
     * Boxed Boolean, so it starts as null rather than false.
     */
    public static Boolean IsQuickPayAgent;


    public static String getUserDob(Context context) {
        return SessionManagerBackup.UserDob;
    }

    public static void setUserDob(String userDob, Context context) {
        UserDob = userDob;
    }



    public static void createInsuranceObj(){
        objInsurance = new BuyInsuranceObj();
    }

    /**
     * The id is stored as a string. commit writes synchronously, so the value is on disk when this
     * returns.
     */
    public static void saveUserId(String _userId, Context context) {
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("userId", _userId);
        editor.commit();
    }

    /**
     * Instance method, so it needs a SessionManagerBackup object. The default "0" yields 0 when
     * nothing was saved, and after saveUserId("42") it returns 42. Stored text that is not a
     * number makes Integer.parseInt throw NumberFormatException.
     */
    public int retrieveUserId(Context context) {
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", "0");

        Log.e("userId from sessionMgr:", userId);

        return Integer.parseInt(userId);
    }


    /**
     * Same string-to-int scheme as retrieveUserId. Saving "1" reads back as 1, nothing saved reads
     * back as 0, and non-numeric text throws NumberFormatException.
     */
    public static int retrievesCdilogappearedFlag(Context context) {
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        String CdilogappearedFlag = preferences.getString("CdilogappearedFlag", "0");

        Log.e("userId from sessionMgr:", CdilogappearedFlag);

        return Integer.parseInt(CdilogappearedFlag);
    }


    public static void saveCdilogappearedFlag(String _CdilogappearedFlag, Context context) {
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("CdilogappearedFlag", _CdilogappearedFlag);
        editor.commit();
    }



    /**
     * Agent id lives only in the static field. After a process restart it is lost until
     * PopulateLoggedInUserDataFromSession reloads it from the stored login JSON.
     */
    public static void setAgentId(int _agentId, Context context) {
        SessionManagerBackup.mAgentId = _agentId;

    }

    public static int getAgentId(Context context) {
        return SessionManagerBackup.mAgentId;
    }


    /**
     * Package id and premium are not read from the login JSON, so
     * PopulateLoggedInUserDataFromSession does not restore them and logout leaves them unchanged.
     */
    public static void setPackageId(int _packageId, Context context) {
        SessionManagerBackup.mPackageId = _packageId;
    }

    public static int getPackageId(Context context) {
        return SessionManagerBackup.mPackageId;
    }

    /**
     * The upgrade-by-agent customer id and the upgrade flag below are in memory only and are not
     * reset by logout.
     */
    public static void SetCustomerIdOfUpgradeInsByAgent(int _customerId, Context context) {
        SessionManagerBackup.CustomerIdOfUpgradeInsByAgent = _customerId;
    }

    public static int getCustomerIdOfUpgradeInsByAgent(Context context) {
        return SessionManagerBackup.CustomerIdOfUpgradeInsByAgent;
    }

    public static void setPackagePremium(double _premium, Context context) {
        SessionManagerBackup.mpremium = _premium;
    }

    public static double getPackagePremium(Context context) {
        return SessionManagerBackup.mpremium;
    }

    public static void setBottomBarPressedButtonId(int _bottomBarPressedButtonId, Context context) {
        SessionManagerBackup.bottomBarPressedButtonId = _bottomBarPressedButtonId;
    }

    public static int getBottomBarPressedButtonId(Context context) {
        return SessionManagerBackup.bottomBarPressedButtonId;
    }

    public static void setUpgradeInsuranceByAgent(boolean _upgradeByAgent, Context context) {
        SessionManagerBackup.UpgradeInsuranceByAgent = _upgradeByAgent;
    }

    public static boolean getUpgradeInsuranceByAgent(Context context) {
        return SessionManagerBackup.UpgradeInsuranceByAgent;
    }

    public static void setappUserId(int _appUserId, Context context) {
        SessionManagerBackup.mappUserId = _appUserId;
    }

    public static int getappUserId(Context context) {
        return SessionManagerBackup.mappUserId;
    }

    /**
     * Username and password are held only in static fields and are never written to preferences.
     */
    public static void setLoginUsername(String _LoginUsername, Context context) {
        SessionManagerBackup.LoginUsername = _LoginUsername;
    }

    public static String getLoginUsername(Context context) {
        return SessionManagerBackup.LoginUsername;
    }

    public static void setLoginPassword(String _LoginPassword, Context context) {
        SessionManagerBackup.LoginPassword = _LoginPassword;
    }

    public static String getLoginPassword(Context context) {
        return SessionManagerBackup.LoginPassword;
    }

    public static void setAgentNumber(int _mAgentNumber, Context context) {
        SessionManagerBackup.mAgentNumber = _mAgentNumber;
    }

    public static int getAgentNumber(Context context) {
        return SessionManagerBackup.mAgentNumber;
    }

    /**
     * Takes the Context first, the reverse of most setters here; setLocalDateTime uses the same
     * order.
     */
    public static void setPCNumber(Context context, String _PCNumber) {
        mPCNumber = _PCNumber;
    }

    public static String getPCNumber(Context context) {
        return mPCNumber;
    }

    public static void setApplicationUserId(int _ApplicationUserId, Context context) {
        SessionManagerBackup.mApplicationUserId = _ApplicationUserId;
    }

    public static int getApplicationUserId(Context context) {
        return SessionManagerBackup.mApplicationUserId;
    }

    public static void setMessageId(int _MessageId, Context context) {
        SessionManagerBackup.mMessageId = _MessageId;
    }

    public static int getMessageId(Context context) {
        return SessionManagerBackup.mMessageId;
    }

    public static void setCardUserId(int _CardUserId, Context context) {
        SessionManagerBackup.mCardUserId = _CardUserId;
    }

    public static int getCardUserId(Context context) {
        return SessionManagerBackup.mCardUserId;
    }

    public static void setCountryCodeId(int _CountryCodeId, Context context) {
        SessionManagerBackup.mCountryCodeId = _CountryCodeId;
    }

    public static int getCountryCodeId(Context context) {
        return SessionManagerBackup.mCountryCodeId;
    }

    public static void setCulture(String _Culture, Context context) {
        SessionManagerBackup.mCulture = _Culture;
    }

    public static String getCulture(Context context) {
        return SessionManagerBackup.mCulture;
    }

    public static void setCurrency(String _currency, Context context) {
        SessionManagerBackup.mCurrencyS = _currency;
    }

    public static String getCurrency(Context context) {
        return SessionManagerBackup.mCurrencyS;
    }

    public static void setCurrencyCodeId(int _CurrencyCodeId, Context context) {
        SessionManagerBackup.mCurrencyCodeId = _CurrencyCodeId;
    }

    public static int getCurrencyCodeId(Context context) {
        return SessionManagerBackup.mCurrencyCodeId;
    }

    public static void setIsEasyPayAgent(boolean _EasyPayAgent, Context context) {
        SessionManagerBackup.mEasyPayAgent = _EasyPayAgent;
    }

    /**
     * Returns a Boolean boxed from the primitive field, so the result is never null. The same
     * holds for the receiver-agent and sub-agent getters.
     */
    public static Boolean getIsEasyPayAgent(Context context) {
        return SessionManagerBackup.mEasyPayAgent;
    }

    public static void setIsReceiverAgent(boolean _ReceiverAgent, Context context) {
        SessionManagerBackup.mReceiverAgent = _ReceiverAgent;
    }

    public static Boolean getIsReceiverAgent(Context context) {
        return SessionManagerBackup.mReceiverAgent;
    }

    public static void setIsSubAgent(boolean _isSubAgent, Context context) {
        SessionManagerBackup.mIsSubAgent = _isSubAgent;
    }

    public static Boolean getIsSubAgent(Context context) {
        return SessionManagerBackup.mIsSubAgent;
    }

    public static void setLoginName(String _LoginName, Context context) {
        SessionManagerBackup.mLoginName = _LoginName;
    }

    public static String getLoginName(Context context) {
        return SessionManagerBackup.mLoginName;
    }

    public static void setTimeZoneInfo(String _TimeZoneInfo, Context context) {
        SessionManagerBackup.mTimeZoneInfo = _TimeZoneInfo;
    }

    public static String getTimeZoneInfo(Context context) {
        return SessionManagerBackup.mTimeZoneInfo;
    }

    public static void setUserName(String _UserName, Context context) {
        SessionManagerBackup.mUserName = _UserName;
    }

    public static String getUserName(Context context) {
        return SessionManagerBackup.mUserName;
    }

    public static void setUserSurname(String _UserSurname, Context context) {
        SessionManagerBackup.mUserSurname = _UserSurname;
    }

    public static String getUserSurname(Context context) {
        return SessionManagerBackup.mUserSurname;
    }

    public static void setUserType(int _UserType, Context context) {
        SessionManagerBackup.mUserType = _UserType;
    }

    public static int getUserType(Context context) {
        return SessionManagerBackup.mUserType;
    }

    public static void setVIPCustomerId(int _VIPCustomerId, Context context) {
        SessionManagerBackup.mVIPCustomerId = _VIPCustomerId;
    }

    public static int getVIPCustomerId(Context context) {
        return SessionManagerBackup.mVIPCustomerId;
    }

    public static void setfkParentAgentId(int _fkParentAgentId, Context context) {
        SessionManagerBackup.mfkParentAgentId = _fkParentAgentId;
    }

    public static int getfkParentAgentId(Context context) {
        return SessionManagerBackup.mfkParentAgentId;
    }


    /**
     * Copies the login JSON into the static fields in a fixed order. A missing key or wrong type
     * throws JSONException, which is caught and printed. Fields assigned before the failing key
     * keep their new values, and the rest keep whatever they held before.
     */
    public static void populateMethod(JSONObject jsonObject, Context context) {
        try {
            // A JSON null comes back from get as JSONObject.NULL, whose toString is "null", so
            // {"AgentNumber": null} gives 0 instead of failing getInt. A missing key still throws
            // here, before any field is set.
            if(jsonObject.get("AgentNumber").toString().equalsIgnoreCase("null")){
                mAgentNumber = 0;
            }else{
                mAgentNumber = jsonObject.getInt("AgentNumber");
            }
            // Only ever sets mIsSubAgent to true, and only for UserType 0 with IsSubAgent true. A
            // true value left from an earlier call stays until logout resets it.
            if (jsonObject.getInt("UserType") == 0 && jsonObject.getBoolean("IsSubAgent")){
                mIsSubAgent = true;
            }
            mAgentId = jsonObject.getInt("AgentId");
            mApplicationUserId = jsonObject.getInt("ApplicationUserId");
            mCardUserId = jsonObject.getInt("CardUserId");
            mCountryCodeId = jsonObject.getInt("CountryCodeId");
            mCulture = jsonObject.getString("Culture");
            mCurrencyS = jsonObject.getString("CurrencySymbol");
            mCurrencyCodeId = jsonObject.getInt("CurrencyCodeId");
            mEasyPayAgent = jsonObject.getBoolean("IsEasyPayAgent");
            mReceiverAgent = jsonObject.getBoolean("IsReceiverAgent");
            mLoginName = jsonObject.getString("LoginName");
            mTimeZoneInfo = jsonObject.getString("TimeZoneInfo");
            mUserName = jsonObject.getString("UserName");
            mUserSurname = jsonObject.getString("UserSurname");
            mUserType = jsonObject.getInt("UserType");
            mVIPCustomerId = jsonObject.getInt("VIPCustomerId");
            mfkParentAgentId = jsonObject.getInt("fkParentAgentId");
            mCustomerImage = jsonObject.getString("CustomerImage");
            udid = jsonObject.getString("udid");

        } catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The login flag and stored JSON are cleared through SessionManager, not through this class's
     * own setters. Package id, premium, login username and password, PC number, local date time,
     * user DOB and the upgrade fields are not reset.
     */
    public static void logout(Context context) {

        // Calling SessionManager.setLoggedInUserData with null stores an empty string, which
        // getLoggedInUserData then reads back as null.
        SessionManager.setIsLoggedIn(false, context);
        Log.e("SessionManagerBackup setIsLoggedIn: ", "false");

        //clear logged in user data in session
        SessionManager.setLoggedInUserData(null, context);

        SessionManagerBackup.mUserId = 0;
        SessionManagerBackup.mAgentId = 0;
        SessionManagerBackup.mappUserId = 0;
        SessionManagerBackup.mAgentNumber = 0;
        SessionManagerBackup.mApplicationUserId = 0;
        SessionManagerBackup.mCardUserId = 0;
        SessionManagerBackup.mCountryCodeId = 0;
        SessionManagerBackup.mCulture = null;
        SessionManagerBackup.mCurrencyS = null;
        SessionManagerBackup.mCurrencyCodeId = 0;
        SessionManagerBackup.mVIPCustomerId = 0;
        SessionManagerBackup.mEasyPayAgent = false;
        SessionManagerBackup.mReceiverAgent = false;
        SessionManagerBackup.mLoginName = null;
        mTimeZoneInfo = null;
        mUserName = null;
        mUserSurname = null;
        mUserType = 0;
        mfkParentAgentId = 0;
        SessionManagerBackup.udid = null;
        mMessageId = 0;
        mCustomerImage = null;
        isCdilogappeared = 0;
        mIsSubAgent = false;

        // Put back to the class's initial value so the next session starts on the same bottom-bar
        // button.
        SessionManagerBackup.bottomBarPressedButtonId = R.id.MyOkapi2;

    }

    public static String getUdid(Context context) {
        return udid;
    }

    public static void setUdid(String _udid) {
        SessionManagerBackup.udid = _udid;
    }

    public static String getmCustomerImage(Context context) {
        return mCustomerImage;
    }

    public static void setmCustomerImage(String _mCustomerImage, Context context) {
        SessionManagerBackup.mCustomerImage = _mCustomerImage;
    }

    // Sets user's logged in status in the session
    public static void setIsLoggedIn(boolean isLoggedIn, Context context) {
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

        editor = preferences.edit();
        editor.putBoolean("IsLoggedIn", isLoggedIn);

        // Runs for both true and false, so any change to the login flag selects R.id.MyOkapi as
        // the pressed button.
        bottomBarPressedButtonId = R.id.MyOkapi;
        editor.commit();
    }


    // Retrieves user's logged in status from session
    public static boolean getIsLoggedIn(Context context) {
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // A device that has never saved the flag reads as logged out.
        boolean isLoggedIn = preferences.getBoolean("IsLoggedIn", false);
        Log.e("IsLoggedIn from sessionMgr:", String.valueOf(isLoggedIn));
        return isLoggedIn;
    }

    // Sets logged in user data in the session
    public static void setLoggedInUserData(JSONObject jsonObject, Context context) {
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

        editor = preferences.edit();
        // A null JSON is stored as an empty string rather than by removing the key;
        // getLoggedInUserData treats both the same way.
        if (jsonObject != null) {
            editor.putString("LoggedInUserData", jsonObject.toString());
        } else {
            editor.putString("LoggedInUserData", "");
        }

        editor.commit();
    }

    // Retrieves logged in user data from session
    public static JSONObject getLoggedInUserData(Context context) {
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        String loggedInUserData = preferences.getString("LoggedInUserData", "");
        JSONObject jsonObject = null;
        // Returns null in three cases: nothing stored, an empty string left by logout, or text
        // that fails to parse. A parse failure only prints the stack trace.
        if (loggedInUserData != null && !loggedInUserData.isEmpty()) {
            try {
                jsonObject = new JSONObject(loggedInUserData);
            } catch(JSONException e){
                e.printStackTrace();
            }
            Log.e("loggedInUserData from sessionMgr:", String.valueOf(loggedInUserData));
        }
        return jsonObject;
    }

    // update logged in user static data from session into static properties
    public static void PopulateLoggedInUserDataFromSession(Context context) {
        // Does nothing when no JSON is stored, so the static fields keep their current values.
        JSONObject jsonObject = getLoggedInUserData(context);
        if (jsonObject != null) {
            SessionManagerBackup.populateMethod(jsonObject, context);
        }
    }

    /**
     * Maps the numeric user type to a role name: 0 is agent, 6 is vipcustomer, 11 is carduser, 10
     * is cashieragent and 13 is subagent. Any other value gives an empty string. After logout
     * mUserType is 0, so this returns "agent".
     */
    public static String getUserRole(Context context) {
        if(SessionManagerBackup.mUserType == 0){
            return "agent";
        }else if(SessionManagerBackup.mUserType == 6){
            return "vipcustomer";
        }else if(SessionManagerBackup.mUserType == 11){
            return "carduser";
        }else if(SessionManagerBackup.mUserType == 10){
            return "cashieragent";
        }else if(SessionManagerBackup.mUserType == 13){
            return "subagent";
        }
        return "";
    }

    /**
     * The three temp slots store plain strings under "temp1" to "temp3". Reading a slot that was
     * never saved returns "0".
     */
    public static void saveTemp1(String _temp1, Context context) {
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("temp1", _temp1);
        editor.commit();
    }

    public static String retrieveTemp1(Context context) {
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        String temp1 = preferences.getString("temp1", "0");

        Log.e("temp1 from sessionMgr:", temp1);

        return temp1;
    }


    public static void saveTemp2(String _temp2, Context context) {
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("temp2", _temp2);
        editor.commit();
    }

    public static String retrieveTemp2(Context context) {
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        String temp2 = preferences.getString("temp2", "0");

        Log.e("temp2 from sessionMgr:", temp2);

        return temp2;
    }



    public static void saveTemp3(String _temp3, Context context) {
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("temp3", _temp3);
        editor.commit();
    }

    public static String retrieveTemp3(Context context) {
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        String temp3 = preferences.getString("temp3", "0");

        Log.e("temp3 from sessionMgr:", temp3);

        return temp3;
    }

    public static void setLocalDateTime(Context context, String _LocalDateTime) {
        mLocalDateTime = _LocalDateTime;
    }

    public static String getLocalDateTime(Context context) {
        return mLocalDateTime;
    }
}
