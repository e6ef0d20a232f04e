/*
 * Keeps the app's session and settings in one private SharedPreferences file named by
 * PREF_FILE_NAME, offered as static get and set methods that each reopen the file and, for writes,
 * take an editor, put one key and commit synchronously. Many setters also copy the value into a
 * static field, but most getters read the file, so the file is what callers normally see. Login
 * data arrives as a JSONObject: setLoggedInUserData stores it as text, populateMethod unpacks its
 * fields into static fields and preference keys, and PopulateLoggedInUserDataFromSession replays
 * that from the stored text. logout undoes this by clearing the login flag, the stored JSON and
 * the identity fields in one commit. getMessageId, getLoginPassword and getUserRole answer from
 * static fields alone, so after a process restart they fall back to field defaults until the
 * matching setter or populateMethod runs again.
 */
package sspp.okapi.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Objects.BuyInsuranceObj;
import sspp.okapi.R;
import sspp.okapi.util.Constants;

/**
 * Holds no per-instance state: every field is static. The five instance methods (setClassData,
 * getClassData, setSortByData, getSortByData, retrieveUserId) also touch only static fields, so
 * any instance gives the same result, while all other members are called on the class itself.
 */
public class SessionManager {
    //region variables
    static SharedPreferences.Editor editor;
    /**
     * Name of the preferences file every method opens in MODE_PRIVATE. getToken, getUserDob,
     * setUserDob, saveUserId and the Cdilogappeared pair write the same name as a literal, so
     * changing this constant alone would leave those methods reading and writing a different file
     * from the rest.
     */
    public static final String PREF_FILE_NAME = "PrefFile";
    /**
     * Reassigned to a fresh handle on the same file by nearly every method, as is the static
     * editor declared above it. Neither carries meaning between calls: each method obtains them
     * and uses them at once, so they only ever hold whichever handle or editor was obtained most
     * recently.
     */
    static SharedPreferences preferences;
    private static String LoginUsername;
    /**
     * setLoginPassword deletes the stored LoginPassword key and keeps the password only in this
     * field, so this is the one place the login password lives and it is gone when the process
     * ends. LoginUsername and HashKey are set by their setters, but their getters read the file
     * instead.
     */
    private static String LoginPassword;
    private static String HashKey;
    /**
     * These public flags are boxed Booleans and start out null. isNewUrl is filled by setisNewUrl
     * and logout, mIsGetAppVersionCallRequired by its setter, IsQuickPayAgent by its setter,
     * populateMethod and logout. Unboxing any of them to a primitive while it is still null throws
     * a NullPointerException.
     */
    public static Boolean isNewUrl;
    public static Boolean mIsGetAppVersionCallRequired ;
    public static Boolean IsQuickPayAgent;
    public static Boolean IsSetLocaleMethodCallRequired ;

    /**
     * Integer ids mirroring preference keys of similar names. populateMethod fills most of them
     * from the login JSON and logout resets them to 0, but the matching getters read the file
     * rather than these fields, so the fields matter only to code that reads them directly.
     */
    private static int mApplicationUserId = 0;
    /**
     * Distinct from the capitalised HashKey field. Only logout assigns this one, setting it to the
     * empty string and writing that under the hashKey key, which is also the key SetHashKey and
     * getHashKey use.
     */
    private static String hashKey;
    private static int mAgentId = 0;
    private static int mAgentNumber = 0;
    private static int mAppUserId = 0;
    private static int mCardUserId = 0;
    private static int mOkapiId = 0;
    private static String mPCNumber;
    private static String mCustomerNumber;
    private static int mCompanyCustomerId;

    /**
     * Only logout touches this field: it sets it to 0 and writes it under the mUserId key.
     */
    private static int mUserId = 0;

    private static int mContinentId = 0;
    private static int mVIPCustomerId =0;
    private static String mCurrencyS ;
    private static int mCurrencyCodeId ;
    /**
     * getUserRole reads this field directly, so the role string depends on the in-memory value set
     * by populateMethod or setUserType, not on the stored key. logout sets it to -1 rather than 0.
     */
    private static int mUserType;
    private static String mUserName ;
    private static String mUserSurname ;
    private static int mSearchedUserId = 0;
    private static int mfkParentAgentId = 0;
    private static String mCulture ;
    private static int mCountryCodeId = 0;
    private static String mCurrencyReceived ;
    private static String mIDNumber;
    private static boolean mEasyPayAgent = false;
    private static boolean mReceiverAgent = false;
    private static String mLoginName ;
    private static String mTimeZoneInfo ;
    private static String mDepositWithdrawFee ;
    /**
     * populateMethod copies the stored udid value into this field and writes it back; logout sets
     * it to null, and storing null removes the udid key.
     */
    private static String udid;
    /**
     * Kept only in memory by setMessageId and getMessageId, so it reads 0 after every process
     * start; logout resets it to 0 as well.
     */
    private static int mMessageId = 0;
    private static String mCustomerImage;
    /**
     * logout resets this to 0 and writes it under the int key isCdilogappeared, which is separate
     * from the string key CdilogappearedFlag used by saveCdilogappearedFlag and
     * retrievesCdilogappearedFlag; that stored flag is not changed by logout.
     */
    private static int isCdilogappeared = 0;
    /**
     * populateMethod only ever sets this to true, never back to false, so once true it stays true
     * until logout resets it.
     */
    private static boolean mIsSubAgent =false;
    /**
     * Starts as R.id.MyOkapi2. setIsLoggedIn replaces it with R.id.MyOkapi on every call,
     * setBottomBarPressedButtonId sets any id, and logout returns it to R.id.MyOkapi2 after its
     * setIsLoggedIn call.
     */
    private static int bottomBarPressedButtonId = R.id.MyOkapi2;
    private static boolean UpgradeInsuranceByAgent = false;
    private static int CustomerIdOfUpgradeInsByAgent = 0;
    private static String CustomerNumberSource;
    private static String CustomerNumberDestination;
    private static String UserDob;

    private static String mLocalDateTime;
    /**
     * Null until createInsuranceObj runs; it is a single shared object, so every caller that
     * reaches it through this field sees and changes the same instance.
     */
    public static BuyInsuranceObj objInsurance;

    private static int mPackageId = 0;
    /**
     * In-memory copy of the last premium passed to setPackagePremium; getPackagePremium decodes
     * the stored bits instead of reading this.
     */
    private static double mpremium = 0;
    private static int mMessageCount = 0;
    //endregion

    //region AppFirst Time Launch


    public static Boolean getIsAppFirstRun(Context context) {
        // The default is true, so a fresh install with no IsAppFirstRun key counts as a first run
        // until setIsAppFirstRun(false) is stored.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsAppFirstRun", true);
    }

    public static void setIsAppFirstRun(Boolean isAppFirstRun,Context con) {
        // The boxed argument is unboxed by putBoolean, so passing null throws a
        // NullPointerException before anything is written; the same holds for every setter here
        // that takes a Boolean. commit writes synchronously and its success result is ignored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsAppFirstRun",isAppFirstRun);
        editor.commit();
    }

    //endregion

    //region Country Variable set.
    public static String getAppUserCountryName(Context context) {
        // Returns the empty string until setAppUserCountryName has run. This key is separate from
        // CountryName, so the two names can differ.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return  preferences.getString("AppUserCountryName", "");
    }

    public static void setAppUserCountryName(String countryName,Context con) {
        // Stores the name under AppUserCountryName only; CountryName is left untouched.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("AppUserCountryName",countryName);
        editor.commit();
    }

    public static String getCountryName(Context context) {
        // Reads the CountryName key, independent of AppUserCountryName; empty string when never
        // set.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("CountryName", "");
    }

    public static void setCountryName(String countryName,Context con) {
        // Overwrites only the CountryName key; there is no static mirror for this value.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("CountryName",countryName);
        editor.commit();
    }

    public static String getAppLanguage(Context context) {
        // Reads the language key; the empty string comes back until setAppLanguage has stored a
        // value.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("language", "");
    }

    public static void setAppLanguage(String content,Context con) {
        // Stores the value as given under language with no validation.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("language",content);
        editor.commit();
    }

    //CustomerNumberSource

    public static String getCustomerNumberSource(Context context) {
        // Reads the file, not the CustomerNumberSource field, so the result is the last committed
        // value even in a new process.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("CustomerNumberSource", "");
    }
    public static void setCustomerNumberSource(String content,Context con) {
        // The static copy is assigned after commit whatever commit returns, so the field and the
        // file agree only while every write goes through this method.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("CustomerNumberSource",content);
        editor.commit();
        SessionManager.CustomerNumberSource = content;
    }

    //CustomerNumberDestination

    public static String getCustomerNumberDestination(Context context) {
        // Reads the stored CustomerNumberDestination; empty string when none was saved.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("CustomerNumberDestination", "");
    }

    public static void setCustomerNumberDestination(String content,Context con) {
        // Like setCustomerNumberSource, commits first and then updates the static copy.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("CustomerNumberDestination",content);
        editor.commit();
        SessionManager.CustomerNumberDestination = content;
    }
    //endregion

    //region sorting query
    public void setClassData(String object,Context c) {
        // Stores the caller's text verbatim under ClassData; any serialisation of the object is
        // the caller's job.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("ClassData",object);
        editor.commit();
    }

    public String getClassData(Context context) {
        // Unlike most string getters here the default is null, not the empty string, so callers
        // must check for null before using the result.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("ClassData", null);
    }

    //endregion

    //region Quick Pay

    public static Boolean getIsQuickPayAgent(Context context) {
        // Reads the stored flag, defaulting to false; the public IsQuickPayAgent field may hold a
        // different value if it was assigned directly.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsQuickPayAgent",false);
    }

    public static void setIsQuickPayAgent(Boolean value,Context c) {
        // Writes the key and then mirrors the value into the public IsQuickPayAgent field;
        // populateMethod and logout also write this key.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsQuickPayAgent",value);
        editor.commit();
        IsQuickPayAgent = value;
    }
    //endregion

    //#region Cashier Expired  #

    public static Boolean getIsCashierExpired(Context context) {
        // False until setIsCashierExpired stores true.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsCashierExpired",false);
    }

    public static void setIsCashierExpired(Boolean value,Context c) {
        // No static mirror exists for this flag, so only the file records it.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsCashierExpired",value);
        editor.commit();
    }

    //#endregion

    //#region IsNewUrl#
    public static Boolean getisNewUrl(Context context) {
        // Defaults to false; logout also writes false here through setisNewUrl.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("isNewUrl",false);
    }

    public static void setisNewUrl(Boolean value,Context c) {
        // Writes the isNewUrl key and the public isNewUrl field together.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("isNewUrl",value);
        editor.commit();
        isNewUrl = value;
    }

    //#endregion

    //#region IsGetAppVersionCall Required#
    public static Boolean getIsGetAppVersionCallRequired(Context context) {
        // The key carries an m prefix, mIsGetAppVersionCallRequired; its default is true, so the
        // call counts as required until false is stored.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("mIsGetAppVersionCallRequired",true);
    }

    public static void setIsGetAppVersionCallRequired(Boolean value,Context c) {
        // Updates the key and then the public field of the same name.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("mIsGetAppVersionCallRequired",value);
        editor.commit();
        mIsGetAppVersionCallRequired = value;
    }

    //#endregion

    //#region FirstTimeLogin#

    public static Boolean getIsFirstTimeLogin(Context context) {
        // Reads FirstTimeLogin, false by default; its setter, setIsFirstTimeLogin, appears further
        // down.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("FirstTimeLogin",false);
    }

    //#endregion

    //#region UrlForFindAgent#

    public static void setUrlForFindAgent(String value,Context c) {
        // Stores the value as given under UrlForFindAgent, replacing any earlier value.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("UrlForFindAgent",value);
        editor.commit();
    }
    //#endregion

    //#region CurrentCountryUrl#

    public static String getCurrentCountryUrl(Context context) {
        // Empty string until setCurrentCountryUrl runs.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("CurrentCountryUrl","");
    }

    public static void setCurrentCountryUrl(String value,Context c) {
        // Overwrites CurrentCountryUrl with the value as given.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("CurrentCountryUrl",value);
        editor.commit();
    }

    //#endregion

    //#region mSelectedCountryUrl#

    public static String getSelectedCountryImgUrl(Context context) {
        // The key is mSelectedCountryUrl, even though the method names speak of an image URL.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("mSelectedCountryUrl","");
    }

    public static void setSelectedCountryImgUrl(String value,Context c) {
        // Writes the same mSelectedCountryUrl key that getSelectedCountryImgUrl reads.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("mSelectedCountryUrl",value);
        editor.commit();
    }

    //#endregion

    //#region getURLForSwapAbroadReceiver#

    public static String getURLForSwapAbroadReceiver(Context context) {
        // The stored key is literally getURLForSwapAbroadReceiver, the getter's own name; the
        // setter below uses the same string.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("getURLForSwapAbroadReceiver","");
    }

    public static void setURLForSwapAbroadReceiver(String value,Context c) {
        // Writes under the same getURLForSwapAbroadReceiver key so the getter above finds it.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("getURLForSwapAbroadReceiver",value);
        editor.commit();
    }

    //#endregion

    //#region UrlForRegisterCustomer#

    public static String getUrlForRegisterCustomer(Context context) {
        // Reads UrlForRegisterCustomer and returns the empty string when it is absent.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("UrlForRegisterCustomer","");
    }

    //#endregion

    public static void setIsFirstTimeLogin(Boolean value,Context c) {
        // Writes the FirstTimeLogin key that getIsFirstTimeLogin reads.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("FirstTimeLogin",value);
        editor.commit();
    }

    //region OkapiTokenSection
    public static void setToken(String token,Context con) {
        // Stores the token under the token key; getToken reads it back with the empty string as
        // default.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("token",token);
        editor.commit();

    }

    public static void setBalance(String balance,Context con) {
        // The balance is kept as the caller's string, so its formatting is preserved exactly.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("balance",balance);
        editor.commit();
    }

    public static String getBalance(Context context) {
        // The default is the string 0.0, so a caller that parses the result gets zero before any
        // balance was stored rather than a parse failure.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("balance", "0.0");
    }
    //#region newServiceUrl#

    public static void setnewServiceUrlPath(String value,Context c) {
        // Stores the path under newServiceUrlPath exactly as passed.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("newServiceUrlPath",value);
        editor.commit();
    }
    public static String getnewServiceUrlPath(Context context) {
        // Empty string until setnewServiceUrlPath has run.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("newServiceUrlPath", "");
    }

    //#endregion

    //region SortByData

    public void setSortByData(String object,Context c) {
        // Instance method; stores the caller's text verbatim under SortByData.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("SortByData",object);
        editor.commit();
    }

    public String getSortByData(Context context) {
        // Default is null, not the empty string, when SortByData was never written.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("SortByData", null);
    }

    //endregion
    public static void setFirebaseInstanceId(Context context, String firebase_instance_id){

        // The key comes from the string resource pref_firebase_instance_id_key. A local editor
        // shadows the static one here, and apply is used instead of commit, so the write reaches
        // disk asynchronously while later reads in the same process already see the new value.
        preferences = context.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(context.getString(R.string.pref_firebase_instance_id_key), firebase_instance_id);
        editor.apply();
    }

    public static String getFirebaseInstanceId(Context context){
        // Both the key and the fallback value come from string resources, so the default returned
        // when nothing is stored is the resource pref_firebase_instance_id_default_key, not the
        // empty string.
        preferences = context.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getString(context.getString(R.string.pref_firebase_instance_id_key), context.getString(R.string.pref_firebase_instance_id_default_key));
    }

    public static String getToken(Context con){
        // Opens the file by the literal name PrefFile, which equals PREF_FILE_NAME, so it reads
        // the same token key setToken writes.
        preferences = con.getSharedPreferences("PrefFile",
                Context.MODE_PRIVATE);
        return preferences.getString("token","");
    }

    public static String getUserDob(Context con){
        // Returns the stored date of birth text as saved, or the empty string.
        preferences = con.getSharedPreferences("PrefFile",
                Context.MODE_PRIVATE);
        return preferences.getString("UserDob","");
    }

    public static void setUserDob(String userDOB,Context con) {
        // Commits the text under UserDob and mirrors it into the static UserDob field; no date
        // parsing happens here.
        preferences = con.getSharedPreferences("PrefFile", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("UserDob",userDOB);
        editor.commit();
        SessionManager.UserDob = userDOB;
    }
    //endregion OkapiTokenSection

    //region BillPayment

    public static int getServiceId(Context context) {
        // Returns 0 when no service id was stored.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("ServiceId", 0);
    }

    public static void setServiceId(int serviceId,Context con) {
        // Stores the id as an int under ServiceId.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("ServiceId",serviceId);
        editor.commit();
    }

    public static void createInsuranceObj() {
            // Replaces any earlier objInsurance with a fresh BuyInsuranceObj, so data held by the
            // previous object is no longer reachable through this field.
            objInsurance =  new BuyInsuranceObj();
    }

    public static void saveUserId(String UserId,Context con){
        // The id is stored as a string under userId; retrieveUserId parses it back to an int, so
        // only integer text can be read back.
        preferences = con.getSharedPreferences("PrefFile",
                Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("userId", UserId);
        editor.commit();

    }

    public static   int   retrievesCdilogappearedFlag(Context con){
        // Reads the flag as a string and parses it. With nothing stored the default 0 parses to 0;
        // a stored 1 gives 1; empty or non-numeric text makes Integer.parseInt throw
        // NumberFormatException, which is not caught here. The raw value is logged at error level
        // on every call.
        preferences = con.getSharedPreferences("PrefFile",
                Context.MODE_PRIVATE);
        String userId = preferences.getString("CdilogappearedFlag", "0");
        Log.e("userId from sessionMgr:",userId);
        return Integer.parseInt(userId);
    }
    public static void saveCdilogappearedFlag(String loginStatusFlag,Context con) {
        // Takes the flag as a string; retrievesCdilogappearedFlag parses it, so it must be integer
        // text such as 0 or 1.
        preferences = con.getSharedPreferences("PrefFile",
        Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("CdilogappearedFlag", loginStatusFlag);
        editor.commit();
    }

    //endregion BillPayment

    //#Region IsAgreeOnTAC

    public static Boolean getIsAgreedOnTAC(Context context) {
        // Reads isAgreedOnTAC, false by default; the setter is named setIsAgreeOnTAC but writes
        // the same key.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("isAgreedOnTAC", false);
    }

    public static void setIsAgreeOnTAC(Boolean isAgreedOnTAC,Context con){
        // Writes the isAgreedOnTAC key; the separate IsAgreedOnXpressTAC flag is kept elsewhere
        // and is not affected.
        preferences = con.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("isAgreedOnTAC", isAgreedOnTAC);
        editor.commit();
    }

    //#endregion IsAgreedOnTAC

    //region Space

    //region IsKYCModulesMissing
    public static Boolean getIsKYCModulesMissing(Context context) {
        // False until setIsKYCModulesMissing stores true.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsKYCModulesMissing",false);
    }

    public static void setIsKYCModulesMissing(Boolean value,Context c) {
        // Writes only the file; there is no static copy.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsKYCModulesMissing",value);
        editor.commit();
    }
    //endregion

    public static Boolean getIsLimitedCashier(Context context) {
        // Reads IsLimitedCashier, false by default.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsLimitedCashier",false);
    }

    public static void setIsLimitedCashier(Boolean value,Context c) {
        // Stores the flag under IsLimitedCashier.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsLimitedCashier",value);
        editor.commit();
    }

    public static Boolean getIsInternationalTransaction(Context context) {
        // Reads IsInternationalTransaction, false when it was never set.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsInternationalTransaction",false);
    }

    public static void setIsInternationalTransaction(Boolean value,Context c) {
        // Stores the flag for later reads by getIsInternationalTransaction.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsInternationalTransaction",value);
        editor.commit();
    }

    //endregion

    //#Region CanCallService

    public static Boolean CanCallService(Context context) {
        // The default is true, so service calls count as allowed until setCanCallService(false) is
        // stored.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("CanCallService",true);
    }
    public static void setCanCallService(Boolean value,Context c) {
        // Stores the flag under CanCallService; the key has the same name as the getter
        // CanCallService.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("CanCallService",value);
        editor.commit();
    }

    //#endregion CanCallService

    //#region AgentId

    public static void setAgentId(int AgentId,Context con) {
        // Writes mAgentId, the same key populateMethod fills from the login JSON and logout sets
        // to 0, then mirrors the value into the static field.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("mAgentId",AgentId);
        editor.commit();
        mAgentId = AgentId;
    }

    public static int getAgentId(Context con) {
        // Reads the stored agent id; 0 when absent or after logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("mAgentId", 0);
    }

    //#endregion AgentId

    //#region DefaultCardCustomerId
    public static void setDefaultCardCustomerId(int DefCardCusId,Context con) {
        // Neither populateMethod nor logout writes this key, so the stored value stays in place
        // across logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("DefaultCardCustomerId",DefCardCusId);
        editor.commit();
    }

    public static int getDefaultCardCustomerId(Context con) {
        // Returns 0 when no default card customer id was stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("DefaultCardCustomerId", 0);
    }
    //#endregion DefaultCardCustomerId

    //#region CompanyCustomerId

    public static void setcompanyCustomerId(int CompCusId,Context con) {
        // Writes mCompanyCustomerId and the static field; logout writes 0 to this key.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("mCompanyCustomerId",CompCusId);
        editor.commit();
        mCompanyCustomerId = CompCusId;
    }

    public static int getcompanyCustomerId(Context con) {
        // Returns 0 when absent, including after logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("mCompanyCustomerId", 0);
    }

    //#endregion CompanyCustomerId

    //#region PackageId
    public static void setPackageId(int packId,Context con) {
        // Stores mPackageId and mirrors it into the static field.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("mPackageId",packId);
        editor.commit();
        mPackageId = packId;
    }

    public static int getPackageId(Context con) {
        // Returns 0 until a package id was stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("mPackageId", 0);
    }

    //#endregion PackageId

    //#region Messages Count

    public static void setMessageCount(int messageCount,Context con) {
        // Commits the count and mirrors it into mMessageCount.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("mMessageCount",messageCount);
        editor.commit();
        mMessageCount = messageCount;
    }

    public static int getMessageCount(Context con) {
        // Refreshes the static mMessageCount from the file before returning it, so the field
        // matches the file after every call.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        mMessageCount = preferences.getInt("mMessageCount", 0);
        return mMessageCount;
    }

    //#endregion Messages Count

    //#region Customer Id of upgrade InsuranceByAgent

    public static void SetCustomerIdOfUpgradeInsByAgent(int customerId,Context con) {
        // Stores the customer id under CustomerIdOfUpgradeInsByAgent and in the static field.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("CustomerIdOfUpgradeInsByAgent",customerId);
        editor.commit();
        CustomerIdOfUpgradeInsByAgent = customerId;
    }

    public static int getCustomerIdOfUpgradeInsByAgent(Context con) {
        // Returns 0 when no customer id was stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("CustomerIdOfUpgradeInsByAgent", 0);
    }

    //#endregion Customer Id of upgrade Insurance by Agent

    //#region Package Premium

    public static void setPackagePremium(double packageP, Context con){
        // SharedPreferences has no double type, so the value is stored as its raw IEEE 754 bit
        // pattern in a long. The round trip is exact: 0.1 comes back as exactly the same double,
        // which storing it as a float would not give.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putLong("mpremium", Double.doubleToRawLongBits(packageP));
        editor.commit();
        mpremium = packageP;
    }

    public static double getPackagePremium(Context con) {
        // Decodes the stored long back into a double. The default is the bit pattern of 0 widened
        // to 0.0, which is 0L, so with nothing stored the result is 0.0.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return Double.longBitsToDouble((preferences.getLong("mpremium", Double.doubleToRawLongBits(0))));
    }

    //#endregion Package Premium

    //#region BottomBarPressedButton CUD
        public static void setBottomBarPressedButtonId(int bottomBarPressedButtonId,Context con) {
            // Unlike most setters here, the static field is assigned before the file is opened;
            // both end up holding the same id.
            SessionManager.bottomBarPressedButtonId = bottomBarPressedButtonId;
            preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
            editor = preferences.edit();
            editor.putInt("bottomBarPressedButtonId",bottomBarPressedButtonId);
            editor.commit();
        }

        public static int getBottomBarPressedButtonId(Context con) {
            // The default is 0, not the field's initial R.id.MyOkapi2, so with nothing stored
            // callers get 0.
            preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
            return preferences.getInt("bottomBarPressedButtonId", 0);
        }
    //#endregion BottomBarPressedButton CUD

    //#region UpgradeInsuranceByAgent CUD
    public static void setUpgradeInsuranceByAgent(boolean upgradeInsuranceByAgent,Context con) {
        // Stores the flag under UpgradeInsuranceByAgent and in the static field.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("UpgradeInsuranceByAgent",upgradeInsuranceByAgent);
        editor.commit();
        UpgradeInsuranceByAgent = upgradeInsuranceByAgent;
    }

    public static boolean getUpgradeInsuranceByAgent(Context con) {
        // Returns false until the setter stores true.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("UpgradeInsuranceByAgent", false);
    }
    //#endregion UpgradeInsuranceByAgent

    //#region appUserId CUD

    public static void setappUserId(int appUserId,Context con) {
        // The key is mappUserId, which logout also writes, resetting it to 0.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("mappUserId",appUserId);
        editor.commit();
        mAppUserId = appUserId;
    }

    public static int getappUserId(Context con) {
        // Returns 0 when the key is absent or after logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("mappUserId", 0);
    }

    //#endregion appUserId CUD

    //#region   SelectedCurrency

    public static void setSelectedCurrency(String currency, Context con) {
        // Uses the currency key, separate from the mCurrencyS key that setCurrency and
        // populateMethod write, so the two currency values are independent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("currency",currency);
        editor.commit();
    }

    public static String getSelectedCurrency(Context con) {
        // Empty string until setSelectedCurrency has stored a value.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("currency", "");
    }

    //#endregion

    //#region SearchedUserId CUD

    public static void setSearchedUserId(int searchedUserId, Context con) {
        // Stores mSearchedUserId and mirrors it into the static field.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("mSearchedUserId",searchedUserId);
        editor.commit();
        mSearchedUserId = searchedUserId;
    }

    public static int getSearchedUserId(Context con) {
        // Like getMessageCount, reloads the static field from the file and then returns it.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        mSearchedUserId = preferences.getInt("mSearchedUserId", 0);
        return mSearchedUserId;
    }

    //#endregion SearchedUserId CUD

    //#region LoginUsername
    public static void setLoginUsername(String username, Context con) {
        // Stores the user name under LoginUsername; this key is separate from UsernameFp, which
        // the FP section uses.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("LoginUsername",username);
        editor.commit();
        SessionManager.LoginUsername = username;
    }

    public static String getLoginUsername(Context con) {
        // Reads LoginUsername from the file; empty string when absent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("LoginUsername", "");
    }
    //#endregion


    //#region Swap Limit
    public static void setSwapTransactionLimit(String swapTransactionLimit,Context con) {
        // The limit is stored as text, so any numeric parsing happens at the caller.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("SwapTransactionLimit",swapTransactionLimit);
        editor.commit();
    }
    public static String getSwapTransactionLimit(Context con) {
        // Empty string when no transaction limit was stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("SwapTransactionLimit", "");
    }
    //#endregion
    //#region Daily Swap Limit
    public static void setSwapDailyLimit(String SwapDailyLimit,Context con) {
        // Stores the daily limit as text under SwapDailyLimit.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("SwapDailyLimit",SwapDailyLimit);
        editor.commit();
    }
    public static String getSwapDailyLimit(Context con) {
        // Empty string until setSwapDailyLimit runs.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("SwapDailyLimit", "");
    }
    //#endregion

    //#region LoginPassword
    public static void setLoginPassword(String password, Context con) {
        // Removes any LoginPassword entry from the file and keeps the password only in the static
        // field, so getLoginPassword returns the empty string in a new process until this runs
        // again.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.remove("LoginPassword");
        editor.commit();
        SessionManager.LoginPassword = password;
    }

    public static String getLoginPassword(Context con) {
        // Ignores the Context and answers from memory; a null field is turned into the empty
        // string.
        return LoginPassword == null ? "" : LoginPassword;
    }
    //#endregion

    //#region AgentNumber
    public static void setAgentNumber(int mAgentNumber, Context con) {
        // The parameter shadows the static field, so the SessionManager prefix is what makes the
        // last line assign the field instead of the parameter.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("mAgentNumber",mAgentNumber);
        editor.commit();
        SessionManager.mAgentNumber = mAgentNumber;
    }

    public static int getAgentNumber(Context con) {
        // Returns the stored agent number; populateMethod stores 0 when the login JSON carries
        // null for it.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("mAgentNumber", 0);
    }

    //#endregion

    //#region PCNumber
    public static void setPCNumber(Context con, String mPCNumber) {
        // Note the argument order, Context first. The parameter shadows the field, hence the
        // class-qualified assignment.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("mPCNumber",mPCNumber);
        editor.commit();
        SessionManager.mPCNumber = mPCNumber;
    }

    public static String getPCNumber(Context con) {
        // Empty string until a PC number was stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("mPCNumber", "");
    }

    //#endregion

    //#region ApplicationUserId
    public static void setApplicationUserId(int mApplicationUserId, Context con) {
        // Parameter shadows the field; the qualified assignment updates the static copy.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("mApplicationUserId",mApplicationUserId);
        editor.commit();
        SessionManager.mApplicationUserId = mApplicationUserId;
    }

    public static int getApplicationUserId(Context con) {
        // Returns 0 when absent or after logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("mApplicationUserId", 0);
    }

    //#endregion

    //#region CustomerNumber CUD

    public static void setCustomerNumber(String CustomerNumber, Context con) {
        // Stores mCustomerNumber and the static field; logout does not write this key.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("mCustomerNumber",CustomerNumber);
        editor.commit();
        mCustomerNumber = CustomerNumber;
    }

    public static String getCustomerNumber(Context con) {
        // Empty string when no customer number was stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("mCustomerNumber", "");
    }

    //#endregion CustomerNumber CUD

    //#region DepositWithdrawFee CUD

    public static void setDepositWithdrawFee(String DepositWithdrawFee, Context con) {
        // The fee is kept as the caller's text under mDepositWithdrawFee.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("mDepositWithdrawFee",DepositWithdrawFee);
        editor.commit();
        mDepositWithdrawFee = DepositWithdrawFee;
    }

    public static String getDepositWithdrawFee(Context con) {
        // Empty string when no fee was stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("mDepositWithdrawFee", "");
    }

    //#endregion DepositWithdrawFee CUD

    //#region MessageId CUD

    public static void setMessageId(int messageId, Context con) {
        // Holds the id only in memory; the Context parameter is not used and nothing is written to
        // the file.
        mMessageId = messageId;
    }

    public static int getMessageId(Context con) {
        // Returns the in-memory id, which is 0 after process start and after logout.
        return mMessageId;
    }

    //#endregion MessageId CUD

    //#region CardUserId CUD

    public static void setCardUserId(int CardUserId, Context con) {
        // The key is mVisaCustomerId, the same one populateMethod fills from the VisaCustomerId
        // field of the login JSON, so both routes update one stored value.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("mVisaCustomerId",CardUserId);
        editor.commit();
        mCardUserId = CardUserId;
    }

    public static int getCardUserId(Context con) {
        // Returns 0 when absent or after logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("mVisaCustomerId", 0);
    }

    //#endregion CardUserId CUD

    //#region CountryCodeId CUD

    public static void setCountryCodeId(int CountryCodeId, Context con) {
        // Stores mCountryCodeId, also written by populateMethod and zeroed by logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

        editor = preferences.edit();
        editor.putInt("mCountryCodeId",CountryCodeId);
        editor.commit();
        mCountryCodeId = CountryCodeId;
    }

    public static int getCountryCodeId(Context con) {
        // Returns 0 when nothing is stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("mCountryCodeId", 0);
    }

    //#endregion CountryCodeId CUD

    //region DropDownIndex CUD

    public static void setDropDownIndex(int DropDownIndex, Context con) {
        // Stores the index as an int under DropDownIndex.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

        editor = preferences.edit();
        editor.putInt("DropDownIndex",DropDownIndex);
        editor.commit();
    }

    public static int getDropDownIndex(Context con) {
        // The default 0 is also a valid first index, so callers cannot tell an unset index from a
        // stored 0.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("DropDownIndex", 0);
    }

    //#endregion DropDownIndex CUD

    //#region Culture CUD

    public static void setCulture(String Culture, Context con) {
        // Writes mCulture and the static field; logout later stores null there, which removes the
        // key.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("mCulture",Culture);
        editor.commit();
        SessionManager.mCulture = Culture;
    }

    public static String getCulture(Context con) {
        // After logout the key is removed, so this returns the empty string rather than null.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("mCulture", "");
    }

    //#endregion Culture CUD

    //#region Currency CUD

    public static void setCurrency(String mCurrency, Context con) {
        // The key is mCurrencyS, shared with populateMethod, which fills it from CurrencySymbol.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("mCurrencyS",mCurrency);
        editor.commit();
        SessionManager.mCurrencyS = mCurrency;
    }

    public static String getCurrency(Context con) {
        // Empty string when absent, which includes the state after logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("mCurrencyS", "");
    }

    //#endregion Currency CUD

    //#region Currency Received CUD

    public static void setCurrencyReceived(String CurrencyReceived, Context con) {
        // Stores mCurrencyReceived and mirrors it in memory.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("mCurrencyReceived",CurrencyReceived);
        editor.commit();

        SessionManager.mCurrencyReceived = CurrencyReceived;
    }

    public static String getCurrencyReceived(Context con) {
        // Empty string until setCurrencyReceived runs.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("mCurrencyReceived", "");
    }

    //#endregion Currency Received CUD

    //#region IDNumber CUD

    public static void setIDNumber(String IDNumber, Context con) {
        // The key is IDNumber without the m prefix, while the static field is mIDNumber.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("IDNumber",IDNumber);
        editor.commit();
        SessionManager.mIDNumber = IDNumber;
    }
    public static String getIDNumber(Context con) {
        // Reads IDNumber; empty string when absent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("IDNumber","");
    }

    //#endregion IDNumber CUD

    //#region CurrencyCodeId CUD

    public static void setCurrencyCodeId(int CurrencyCodeId, Context con) {
        // Stores mCurrencyCodeId, also written by populateMethod and zeroed by logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("mCurrencyCodeId",CurrencyCodeId);
        editor.commit();
        SessionManager.mCurrencyCodeId = CurrencyCodeId;
    }

    public static int getCurrencyCodeId(Context con) {
        // Returns 0 when absent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("mCurrencyCodeId", 0);
    }

    //#endregion CurrencyCodeId CUD

    //#region IsEasyPayAgent CUD

    public static void setIsEasyPayAgent(boolean EasyPayAgent, Context con) {
        // Stores mEasyPayAgent, also written by populateMethod and reset to false by logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("mEasyPayAgent",EasyPayAgent);
        editor.commit();
        SessionManager.mEasyPayAgent = EasyPayAgent;
    }

    public static Boolean getIsEasyPayAgent(Context con) {
        // Returns a boxed Boolean read from the stored primitive, so it is never null.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("mEasyPayAgent", false);
    }

    //#endregion IsEasyPayAgent CUD

    //#region IsReceiverAgent CUD

    public static void setIsReceiverAgent(boolean ReceiverAgent, Context con) {
        // Stores mReceiverAgent, the same key populateMethod and logout write.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("mReceiverAgent",ReceiverAgent);
        editor.commit();
        SessionManager.mReceiverAgent = ReceiverAgent;
    }

    public static Boolean getIsReceiverAgent(Context con) {
        // False when absent or after logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("mReceiverAgent", false);
    }

    //#endregion IsReceiverAgent CUD


    public static void setIsSubAgent(boolean SubAgent, Context con) {
        // The key is subAgent; this setter keeps no static copy.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("subAgent", SubAgent);
        editor.commit();
    }

    public static Boolean getIsSubAgent(Context con){
        // Reads subAgent, false by default.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("subAgent", false);
    }

    public static void setIsExpressSavingAccountOpened(boolean IsExpressSavingAccountOpened, Context con) {
        // This and most feature flags that follow share one pattern: a boolean stored under a key
        // equal to the setter's parameter name, committed synchronously, read back as false when
        // absent, with no static copy; logout leaves all of them in place.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsExpressSavingAccountOpened", IsExpressSavingAccountOpened);
        editor.commit();
    }

    public static Boolean getIsExpressSavingAccountOpened(Context con){
        // False until setIsExpressSavingAccountOpened stores true.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsExpressSavingAccountOpened", false);
    }

    public static void setIsCooperativeServiceEnabled(boolean IsCooperativeServiceEnabled, Context con) {
        // Same pattern as above, under IsCooperativeServiceEnabled.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsCooperativeServiceEnabled", IsCooperativeServiceEnabled);
        editor.commit();
    }

    public static Boolean getIsCooperativeServiceEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsCooperativeServiceEnabled", false);
    }

    public static void setIsDailyLoanEnabled(boolean IsDailyLoanEnabled, Context con) {
        // Stores IsDailyLoanEnabled.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsDailyLoanEnabled", IsDailyLoanEnabled);
        editor.commit();
    }

    public static Boolean getIsDailyLoanEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsDailyLoanEnabled", false);
    }

    public static void setIsEcoBankRegistrationEnabled(boolean IsEcoBankRegistrationEnabled, Context con) {
        // Stores IsEcoBankRegistrationEnabled.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsEcoBankRegistrationEnabled", IsEcoBankRegistrationEnabled);
        editor.commit();
    }

    public static Boolean getIsEcoBankRegistrationEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsEcoBankRegistrationEnabled", false);
    }

    public static void setIsBatchRegistrationEnabled(boolean IsBatchRegistrationEnabled, Context con) {
        // Stores IsBatchRegistrationEnabled.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsBatchRegistrationEnabled", IsBatchRegistrationEnabled);
        editor.commit();
    }

    public static Boolean getIsBatchRegistrationEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsBatchRegistrationEnabled", false);
    }

    public static void setIsMpesaServiceEnabled(boolean IsMpesaServiceEnabled, Context con) {
        // Stores IsMpesaServiceEnabled.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsMpesaServiceEnabled", IsMpesaServiceEnabled);
        editor.commit();
    }

    public static Boolean getIsMpesaServiceEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsMpesaServiceEnabled", false);
    }

    public static void setIsSwapAbroadServiceEnabled(boolean IsSwapAbroadServiceEnabled, Context con) {
        // Stores IsSwapAbroadServiceEnabled, independent of the IsSwapServicesEnabled flag.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsSwapAbroadServiceEnabled", IsSwapAbroadServiceEnabled);
        editor.commit();
    }

    public static Boolean getIsSwapAbroadServiceEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsSwapAbroadServiceEnabled", false);
    }

    public static void setIsLoansServiceEnabled(boolean IsLoansServiceEnabled, Context con) {
        // Stores IsLoansServiceEnabled, separate from IsDailyLoanEnabled.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsLoansServiceEnabled", IsLoansServiceEnabled);
        editor.commit();
    }

    public static Boolean getIsLoansServiceEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsLoansServiceEnabled", false);
    }

    public static void setIsOverDraftServiceEnabled(boolean IsOverDraftServiceEnabled, Context con) {
        // Stores IsOverDraftServiceEnabled.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsOverDraftServiceEnabled", IsOverDraftServiceEnabled);
        editor.commit();
    }

    public static Boolean getIsOverDraftServiceEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsOverDraftServiceEnabled", false);
    }

    public static void setIs3DSEuropeEnabled(boolean Is3DSEuropeEnabled, Context con) {
        // Stores Is3DSEuropeEnabled, separate from the Is3dSecurityEnabled key.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("Is3DSEuropeEnabled", Is3DSEuropeEnabled);
        editor.commit();
    }

    public static Boolean getIs3DSEuropeEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("Is3DSEuropeEnabled", false);
    }

    public static void setIsAPGServiceEnabled(boolean IsAPGServiceEnabled, Context con) {
        // Stores IsAPGServiceEnabled.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsAPGServiceEnabled", IsAPGServiceEnabled);
        editor.commit();
    }

    public static Boolean getIsAPGServiceEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsAPGServiceEnabled", false);
    }

    public static void setIsVisaQREnabled(boolean IsVisaQREnabled, Context con) {
        // Stores IsVisaQREnabled.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsVisaQREnabled", IsVisaQREnabled);
        editor.commit();
    }

    public static Boolean getIsVisaQREnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsVisaQREnabled", false);
    }

    public static void setIsSwapServicesEnabled(boolean IsSwapServicesEnabled, Context con) {
        // Stores IsSwapServicesEnabled.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsSwapServicesEnabled", IsSwapServicesEnabled);
        editor.commit();
    }

    public static Boolean getIsSwapServicesEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsSwapServicesEnabled", false);
    }

    public static void setIsCardServicesEnabled(boolean IsCardServicesEnabled, Context con) {
        // Stores IsCardServicesEnabled.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsCardServicesEnabled", IsCardServicesEnabled);
        editor.commit();
    }

    public static Boolean getIsCardServicesEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsCardServicesEnabled", false);
    }

    public static void setIsInsuranceEnabled(boolean IsInsuranceEnabled, Context con) {
        // Stores IsInsuranceEnabled.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsInsuranceEnabled", IsInsuranceEnabled);
        editor.commit();
    }

    public static Boolean getIsInsuranceEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsInsuranceEnabled", false);
    }

    public static void setIsRedeemEnabled(boolean IsRedeemEnabled, Context con) {
        // Stores IsRedeemEnabled.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsRedeemEnabled", IsRedeemEnabled);
        editor.commit();
    }

    public static Boolean getIsRedeemEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsRedeemEnabled", false);
    }

    public static void setIsHub2ServicesEnabled(boolean IsHub2ServicesEnabled, Context con) {
        // Stores IsHub2ServicesEnabled.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsHub2ServicesEnabled", IsHub2ServicesEnabled);
        editor.commit();
    }

    public static Boolean getIsHub2ServicesEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsHub2ServicesEnabled", false);
    }

    public static void setIsAgreedOnXpressTAC(boolean IsAgreedOnXpressTAC, Context con) {
        // Stores IsAgreedOnXpressTAC, separate from the isAgreedOnTAC key.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsAgreedOnXpressTAC", IsAgreedOnXpressTAC);
        editor.commit();
    }

    public static Boolean getIsAgreedOnXpressTAC(Context con){
        // False until agreement is stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsAgreedOnXpressTAC", false);
    }

    public static void setIsPendingTransferEnabled(boolean IsPendingTransferEnabled, Context con) {
        // Stores IsPendingTransferEnabled.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsPendingTransferEnabled", IsPendingTransferEnabled);
        editor.commit();
    }

    public static Boolean getIsPendingTransferEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsPendingTransferEnabled", false);
    }

    public static void setIsCompanyCustomer(boolean IsCompanyCustomer, Context con) {
        // Stores IsCompanyCustomer; the company customer id is kept under its own key by
        // setcompanyCustomerId.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsCompanyCustomer", IsCompanyCustomer);
        editor.commit();
    }

    public static Boolean getIsCompanyCustomer(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsCompanyCustomer", false);
    }

    public static void setIsEMailVerified(boolean IsEMailVerified, Context con) {
        // Stores IsEMailVerified; the matching getter sits after the 3D security pair.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsEMailVerified", IsEMailVerified);
        editor.commit();
    }

    public static Boolean getIs3dSecurityEnabled(Context con){
        // Reads Is3dSecurityEnabled; the setter for it is named setIsIs3dSecurityEnabled.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("Is3dSecurityEnabled", false);
    }

    public static void setIsIs3dSecurityEnabled(boolean value, Context con) {
        // Here the parameter is named value, so the key Is3dSecurityEnabled does not follow the
        // parameter-name pattern.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("Is3dSecurityEnabled", value);
        editor.commit();
    }

    public static Boolean getIsEMailVerified(Context con){
        // Reads the key that setIsEMailVerified writes; false by default.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsEMailVerified", false);
    }

    public static void setIsSubAgentOwnAccount(boolean mIsSubAgentOwnAccount, Context con) {
        // Stores mIsSubAgentOwnAccount, a key separate from both subAgent and the mIsSubAgent key
        // populateMethod writes.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("mIsSubAgentOwnAccount", mIsSubAgentOwnAccount);
        editor.commit();
    }

    public static Boolean getIsSubAgentOwnAccount(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("mIsSubAgentOwnAccount", false);
    }

    public static void setServicesSeriesEnabled(boolean IsServicesSeries, Context con) {
        // The key is ServicesSeriesEnabled while the parameter is IsServicesSeries.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("ServicesSeriesEnabled", IsServicesSeries);
        editor.commit();
    }

    public static Boolean getServicesSeriesEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("ServicesSeriesEnabled", false);
    }

    //#region LoginName CUD

    public static void setLoginName(String LoginName, Context con) {
        // Stores mLoginName and the static field; populateMethod fills the same key from
        // LoginName.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("mLoginName",LoginName);
        editor.commit();
        SessionManager.mLoginName = LoginName;
    }

    public static String getLoginName(Context con) {
        // logout stores null, which removes the key, so this returns the empty string afterwards.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("mLoginName", "");
    }

    //#endregion LoginName CUD

    //#region TimeZoneInfo CUD

    public static void setTimeZoneInfo(String TimeZoneInfo, Context con) {
        // Stores mTimeZoneInfo as the caller's text.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("mTimeZoneInfo",TimeZoneInfo);
        editor.commit();
        SessionManager.mTimeZoneInfo = TimeZoneInfo;
    }

    public static String getTimeZoneInfo(Context con) {
        // Empty string when absent or after logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("mTimeZoneInfo", "");
    }

    //#endregion TimeZoneInfo CUD

    //#region UserName CUD

    public static void setUserName(String UserName, Context con) {
        // Stores mUserName; populateMethod fills the same key from UserName.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("mUserName",UserName);
        editor.commit();
        SessionManager.mUserName = UserName;
    }

    public static String getUserName(Context con) {
        // Empty string when absent or after logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("mUserName", "");
    }

    //#endregion UserName CUD

    //#region UserSurname CUD

    public static void setUserSurname(String UserSurname, Context con) {
        // Stores mUserSurname; populateMethod fills it from UserSurname.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("mUserSurname",UserSurname);
        editor.commit();

        SessionManager.mUserSurname = UserSurname;
    }


    public static String getUserSurname(Context con) {
        // Empty string when no surname was stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("mUserSurname", "");
    }

    //#endregion UserSurname CUD

    //#region FP Section

    public static void ClearFPData(Context con)
    {
        // Three separate commits: the flag goes false first, then the user name and password are
        // blanked. Afterwards iSFPActive returns false both through the stored flag and through
        // its empty-credentials check.
        SetFPActive(con,false);
        SetUsername(con,"");
        SetPassword(con,"");
    }

    public static void SetFPActive(Context con, Boolean isfpActive) {
        // Stores isFpActive; the boxed argument must not be null.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("isFpActive",isfpActive);
        editor.commit();
    }

    public static Boolean iSFPActive(Context con){
        // Has a side effect: when both UsernameFp and PasswordFp are empty it first stores false,
        // so with no credentials the result is always false. If either is non-empty, the stored
        // flag is returned unchanged. getUsername and getPassword reopen the same file, so
        // preferences still points at it for the final read.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        if(getUsername(con).equals("") && getPassword(con).equals(""))
            SetFPActive(con,false);

        return preferences.getBoolean("isFpActive", false);
    }

    public static void SetUsername(Context con, String Username) {
        // Stores UsernameFp, separate from LoginUsername.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("UsernameFp",Username);
        editor.commit();
    }

    public static String getUsername(Context con) {
        // Empty string when absent; iSFPActive relies on this default.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("UsernameFp", "");
    }

    public static void SetPassword(Context con, String password) {
        // Stores PasswordFp in the preferences file; unlike setLoginPassword, this value stays on
        // disk.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("PasswordFp",password);
        editor.commit();
    }

    public static String getPassword(Context con) {
        // Empty string when absent; iSFPActive checks this together with getUsername.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("PasswordFp", "");
    }


    //#endregion

    //#region PasswordExpiryDate CUD

    public static void setPasswordExpiryDate(Context con, String PasswordExpiryDate) {
        // The key is ExpiryDate and the date is kept as the caller's text, with no parsing.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("ExpiryDate",PasswordExpiryDate);
        editor.commit();
    }

    public static String getPasswordExpiryDate(Context con) {
        // Empty string when no expiry date was stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("ExpiryDate", "");
    }

    //#endregion

    //#region UserType CUD

    public static void setUserType(int UserType, Context con) {
        // Stores mUserType and the static field that getUserRole reads.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("mUserType",UserType);
        editor.commit();
        SessionManager.mUserType = UserType;
    }

    public static int getUserType(Context con) {
        // Returns 0 when the key was never written but -1 after logout, which stores -1 there.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("mUserType", 0);
    }

    //#endregion UserType CUD

    //#region OkapiId CUD

    public static void setOkapiId(int OkapiId, Context con) {
        // Neither populateMethod nor logout writes mOkapiId, so it survives logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("mOkapiId",OkapiId);
        editor.commit();
        SessionManager.mOkapiId = OkapiId;
    }

    public static int getOkapiId(Context con) {
        // Returns 0 when absent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("mOkapiId", 0);
    }

    //#endregion OkapiId CUD

    //#region ContinentId CUD

    public static void setContinentId(int ContinentId, Context con) {
        // Not touched by populateMethod or logout; only this setter writes mContinentId.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("mContinentId",ContinentId);
        editor.commit();
        SessionManager.mContinentId = ContinentId;
    }

    public static int getContinentId(Context con) {
        // Returns 0 when absent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("mContinentId", 0);
    }

    //#endregion ContinentId CUD

    //#region VIPCustomerId CUD

    public static void setVIPCustomerId(int VIPCustomerId, Context con) {
        // Stores mVIPCustomerId, also written by populateMethod and zeroed by logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("mVIPCustomerId",VIPCustomerId);
        editor.commit();
        SessionManager.mVIPCustomerId = VIPCustomerId;
    }

    public static int getVIPCustomerId(Context con) {
        // Returns 0 when absent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("mVIPCustomerId", 0);
    }

    //#endregion VIPCustomerId CUD

    //#region fkParentAgentId CUD

    public static void setfkParentAgentId(int fkParentAgentId, Context con) {
        // Stores mfkParentAgentId, which getParentAgentId reads as well.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("mfkParentAgentId",fkParentAgentId);
        editor.commit();
        SessionManager.mfkParentAgentId = fkParentAgentId;
    }

    public static int getfkParentAgentId(Context con) {
        // Same key and default as getParentAgentId, so both return the same number.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("mfkParentAgentId", 0);
    }

    //#endregion fkParentAgentId CUD

    public static void populateMethod(JSONObject loggedInUserData,Context con) {
        // Every getInt, getString and getBoolean below throws JSONException when its key is
        // missing or of the wrong type. The catch prints the trace, and because commit sits inside
        // the try, nothing is saved on failure, while the static fields assigned before the
        // failing key keep their new values.
        try {
            // A JSON null is returned by get as JSONObject.NULL, whose text is null, so it is
            // stored as 0. Example: AgentNumber null gives 0, AgentNumber 1042 gives 1042.
            if (loggedInUserData.get("AgentNumber").toString().equalsIgnoreCase("null")) {
                mAgentNumber = 0;
            } else {
                mAgentNumber = loggedInUserData.getInt("AgentNumber");
            }
            // The && short-circuits, so IsSubAgent is read only for the agent user type; for other
            // types a missing IsSubAgent key does not throw. The field is only ever set to true
            // here.
            if (loggedInUserData.getInt("UserType") == Constants.enUserTypes.Agent.getValue()
                    && loggedInUserData.getBoolean("IsSubAgent"))
                mIsSubAgent = true;

            // From here on each field of the login JSON is copied into its static mirror; the key
            // names in the JSON differ from some stored keys, such as VisaCustomerId feeding
            // mCardUserId.
            mAgentId = loggedInUserData.getInt("AgentId");
            mApplicationUserId = loggedInUserData.getInt("ApplicationUserId");
            mCardUserId = loggedInUserData.getInt("VisaCustomerId");
            mCountryCodeId = loggedInUserData.getInt("CountryCodeId");
            mCulture = loggedInUserData.getString("Culture");
            mCurrencyS = loggedInUserData.getString("CurrencySymbol");
            mCurrencyCodeId = loggedInUserData.getInt("CurrencyCodeId");
            mEasyPayAgent = loggedInUserData.getBoolean("IsEasyPayAgent");
            mReceiverAgent = loggedInUserData.getBoolean("IsReceiverAgent");
            mLoginName = loggedInUserData.getString("LoginName");
            mTimeZoneInfo = loggedInUserData.getString("TimeZoneInfo");
            mUserName = loggedInUserData.getString("UserName");
            mUserSurname = loggedInUserData.getString("UserSurname");
            mUserType = loggedInUserData.getInt("UserType");
            IsQuickPayAgent = loggedInUserData.getBoolean("IsQuickPayAgent");
            mVIPCustomerId = loggedInUserData.getInt("VIPCustomerId");
            mfkParentAgentId = loggedInUserData.getInt("fkParentAgentId");
            mCustomerImage = loggedInUserData.getString("CustomerImage");
            // All values go into one editor and one commit, so the stored keys change together or
            // not at all.
            preferences =  con.getSharedPreferences(PREF_FILE_NAME,
                    Context.MODE_PRIVATE);
            // A local editor shadows the static one, so this batch is not affected by other
            // methods that reassign the static editor.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("mIsSubAgent",mIsSubAgent);
            editor.putInt("mAgentNumber",mAgentNumber);
            editor.putInt("mAgentId", mAgentId);
            editor.putInt("mApplicationUserId", mApplicationUserId);
            editor.putInt("mVisaCustomerId",mCardUserId);
            editor.putInt("mCountryCodeId", mCountryCodeId);
            editor.putString("mCulture",mCulture);
            editor.putBoolean("mEasyPayAgent",mEasyPayAgent);
            editor.putString("mCurrencyS",mCurrencyS);
            editor.putInt("mCurrencyCodeId",mCurrencyCodeId);
            editor.putBoolean("mReceiverAgent",mReceiverAgent);
            editor.putString("mLoginName",mLoginName);
            editor.putString("mTimeZoneInfo",mTimeZoneInfo);
            editor.putString("mUserName",mUserName);
            editor.putString("mUserSurname",mUserSurname);
            editor.putInt("mUserType",mUserType);
            editor.putInt("mVIPCustomerId",mVIPCustomerId);
            editor.putInt("mfkParentAgentId",mfkParentAgentId);
            editor.putString("mCustomerImage",mCustomerImage);
            // Reads the udid already stored, before this commit, and writes the same value back;
            // after logout has removed the key this stores the empty string.
            udid = getUdid(con);
            editor.putString("udid", udid);
            editor.putBoolean("IsQuickPayAgent", IsQuickPayAgent);
            // Note that mIsSubAgent is written under mIsSubAgent, not under the subAgent key that
            // getIsSubAgent reads.
            editor.commit();

        } catch (JSONException e) {
            // On any JSON error the trace is printed and the method returns normally, so callers
            // get no signal that the data was only partly applied.
            e.printStackTrace();
        }

    }
    public static void logout(Context con) {
        // setIsLoggedIn writes R.id.MyOkapi as the bottom bar id; the final commit below
        // overwrites it with R.id.MyOkapi2, so the value after logout is MyOkapi2.
        setIsLoggedIn(false,con);
        setLoggedInUserData(null,con);
        // Storing null login data saves the empty string, which getLoggedInUserData turns into
        // null.
        isNewUrl = false;
        setisNewUrl(isNewUrl,con);
        mUserId = 0;
        mAgentId = 0;
        mAppUserId = 0;
        mAgentNumber = 0;
        mApplicationUserId = 0;
        hashKey = "";
        mCardUserId = 0;
        mCountryCodeId = 0;
        mCulture = null;
        mCurrencyS = null;
        mCurrencyCodeId = 0;
        mVIPCustomerId = 0;
        mEasyPayAgent = false;
        mReceiverAgent = false;
        mLoginName = null;
        mTimeZoneInfo = null;
        mUserName = null;
        mUserSurname = null;
        // -1 rather than 0 is both kept in memory and stored, so getUserType returns -1 after
        // logout.
        mUserType = -1;
        mfkParentAgentId = 0;
        udid = null;
        mMessageId = 0;
        IsQuickPayAgent = false;
        mCustomerImage = null;
        isCdilogappeared=0;
        mIsSubAgent = false;
        // Set after the earlier setIsLoggedIn call, which had changed it to R.id.MyOkapi.
        bottomBarPressedButtonId = R.id.MyOkapi2;
        // Every reset below goes into one editor and one commit.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("mUserId",mUserId);
        editor.putInt("mAgentId", mAgentId);
        editor.putInt("mappUserId", mAppUserId);
        editor.putInt("mAgentNumber",mAgentNumber);
        editor.putInt("mApplicationUserId", mApplicationUserId);
        editor.putString("hashKey",hashKey);
        editor.putInt("mVisaCustomerId",mCardUserId);
        editor.putInt("mCountryCodeId", mCountryCodeId);
        // putString with null removes the key, so mCulture, mCurrencyS, mLoginName, mTimeZoneInfo,
        // mUserName, udid and mCustomerImage read back as the empty string default afterwards.
        editor.putString("mCulture",mCulture);
        editor.putInt("mCurrencyCodeId",mCurrencyCodeId);
        editor.putString("mCurrencyS",mCurrencyS);
        editor.putInt("mVIPCustomerId",mVIPCustomerId);
        editor.putBoolean("mEasyPayAgent",mEasyPayAgent);
        editor.putBoolean("mReceiverAgent",mReceiverAgent);
        editor.putString("mLoginName",mLoginName);
        editor.putString("mTimeZoneInfo",mTimeZoneInfo);
        editor.putString("mUserName",mUserName);
        editor.putInt("mUserType",mUserType);
        editor.putInt("mfkParentAgentId",mfkParentAgentId);
        editor.putString("udid",udid);
        // The company customer id is written as 0 directly.
        editor.putInt("mCompanyCustomerId", 0);
        editor.putInt("mMessageId", mMessageId);
        editor.putBoolean("IsQuickPayAgent", IsQuickPayAgent);
        editor.putString("mCustomerImage", mCustomerImage);
        editor.putInt("isCdilogappeared", isCdilogappeared);
        editor.putBoolean("mIsSubAgent",mIsSubAgent);
        editor.putInt("bottomBarPressedButtonId",bottomBarPressedButtonId);
        // Also clears the IsAfrica flag that setIsAfrica stores.
        editor.putBoolean("IsAfrica",false);
        editor.commit();
    }

    public static String getUdid(Context con) {
        // Empty string when no udid is stored, including after logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("udid", "");
    }

    public static void setPendingQuickPayTransfers(Double quickPayTransfers,Context con) {
        // Stored as text via Double.toString, such as 1500.0; a null argument throws a
        // NullPointerException at toString before anything is written.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("PendingQuickPayTransfers", quickPayTransfers.toString());
        editor.commit();
    }

    public static Double getPendingQuickPayTransfers(Context con) {
        // With nothing stored the default 0 parses to 0.0; text stored by the setter parses back
        // to the same value.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        String data = preferences.getString("PendingQuickPayTransfers", "0");
        return Double.parseDouble(data);
    }

    public static void setUdid(String udid,Context con) {
        // Writes the udid key directly; populateMethod later reads and re-stores whatever this
        // left.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("udid", udid);
        editor.commit();
    }

    //#region CustomerImage CUD
    public static String getmCustomerImage(Context con) {
        // Empty string when absent or after logout, since logout removes the key.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("mCustomerImage", "");
    }

    public static void setmCustomerImage(String CustomerImage, Context con) {
        // Stores mCustomerImage and the static field; populateMethod fills the same key from
        // CustomerImage.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("mCustomerImage",CustomerImage);
        editor.commit();
        mCustomerImage = CustomerImage;
    }

    //#endregion CustomerImage CUD

    //#region IsLoggedIn

    public static void setIsLoggedIn(boolean isLoggedIn, Context con) {

        // Besides the login flag, this resets the bottom bar selection to R.id.MyOkapi in the
        // field and the file, in the same commit, whether logging in or out.
        preferences =  con.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsLoggedIn", isLoggedIn);
        bottomBarPressedButtonId = R.id.MyOkapi;
        editor.putInt("bottomBarPressedButtonId",bottomBarPressedButtonId);
        editor.commit();
    }

    public static boolean getIsLoggedIn(Context con) {
        // False when the key was never written.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsLoggedIn", false);
    }

    //#endregion IsLoggedIn

    //#region ParentAgentId
    public static int getParentAgentId(Context context){
        // Reads mfkParentAgentId, the same key as getfkParentAgentId.
        preferences = context.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getInt("mfkParentAgentId",0);
    }

    //#endregion ParentAgentId

    //#region LoggedInUserData

    public static void setLoggedInUserData(JSONObject loggedInUserData, Context con) {

        // The object is stored as its JSON text; null is saved as the empty string instead of
        // removing the key.
        preferences =  con.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        editor = preferences.edit();
        if (loggedInUserData != null)
            editor.putString("LoggedInUserData", loggedInUserData.toString());
        else
            editor.putString("LoggedInUserData","");

        editor.commit();
    }

    public static JSONObject getLoggedInUserData(Context con) {
        // Returns null in three cases: nothing stored, the empty string saved by
        // setLoggedInUserData(null), or text that fails to parse, where the exception is printed
        // and swallowed.
        JSONObject loggedInUserData = null;
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        String value = preferences.getString("LoggedInUserData", "");
        if(value != null && value != "") {
            try {
                loggedInUserData = new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loggedInUserData;
    }

    public static void PopulateLoggedInUserDataFromSession(Context con){
        // Rebuilds the static fields and keys from the stored JSON; does nothing when
        // getLoggedInUserData returns null, so after logout the fields stay at their reset values.
        JSONObject loggedInUserData = getLoggedInUserData(con);
        if (loggedInUserData != null) {
            populateMethod(loggedInUserData,con);
        }

    }
    //#endregion

    //#region UserRole
    public static String getUserRole(Context con){
        // Uses the in-memory mUserType, so it reflects populateMethod or setUserType in this
        // process, not the stored key. A user type of 13 yields subagent, and a value matching
        // none of the listed ones, such as -1 after logout, yields the empty string.
        if(mUserType == Constants.enUserTypes.Agent.getValue())
            return "agent";
        else if(mUserType == Constants.enUserTypes.VipCustomer.getValue())
            return "vipcustomer";
        else if(mUserType == Constants.enUserTypes.CardUser.getValue())
            return "carduser";
        else if(mUserType == Constants.enUserTypes.CashierAgent.getValue())
            return "cashieragent";
        else if(mUserType == 13)
            return "subagent";
        else
            return "";

    }
    //#endregion

    //#region Temp Vars

    public static void saveTemp1(String value,Context con){
        // Stores an arbitrary string under temp1, overwriting any earlier value.
        preferences = con.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("temp1", value);
        editor.commit();
    }

    public static String retrieveTemp1(Context con){
        // Default is the string 0, not the empty string; the value is logged at error level on
        // each read.
        preferences = con.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        String value = preferences.getString("temp1", "0");
        Log.e("temp1 from sessionMgr:",value);
        return value;
    }

    public static void saveTemp2(String value,Context con){
        // Stores an arbitrary string under temp2.
        preferences = con.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("temp2", value);
        editor.commit();
    }

    public static String retrieveTemp2(Context con){
        // Default 0 and an error-level log, as in retrieveTemp1.
        preferences = con.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        String value = preferences.getString("temp2", "0");
        Log.e("temp2 from sessionMgr:",value);
        return value;
    }

    public static void saveTemp3(String value,Context con){
        // Stores an arbitrary string under temp3.
        preferences = con.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("temp3", value);
        editor.commit();
    }

    public static String retrieveTemp3(Context con){
        // Default 0 and an error-level log, as in retrieveTemp1.
        preferences = con.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        String value = preferences.getString("temp3", "0");
        Log.e("temp3 from sessionMgr:",value);
        return value;
    }

    //#endregion

    //#region HashKey

    public static void SetHashKey(Context con, String hashKey) {
        // Writes hashKey and the capitalised HashKey field; logout writes the empty string under
        // the same key.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("hashKey",hashKey);
        editor.commit();
        SessionManager.HashKey = hashKey;
    }

    public static String getHashKey(Context con) {
        // Empty string when absent or after logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("hashKey", "");
    }

    //#endregion

    //#region EmailAddress
    public static void setEmailAddress(Context con, String emailAddress) {
        // Stores the address under EmailAddress exactly as passed.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("EmailAddress",emailAddress);
        editor.commit();
    }

    public static String getEmailAddress(Context con) {
        // Empty string when no address was stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("EmailAddress", "");
    }

    //region LocalDateTime CUD

    public static void setLocalDateTime(Context con, String LocalDateTime) {
        // Stores mLocalDateTime as text and mirrors it into the static field.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("mLocalDateTime",LocalDateTime);
        editor.commit();
        SessionManager.mLocalDateTime = LocalDateTime;
    }


    public static String getLocalDateTime(Context con) {
        // Empty string when absent; no date parsing happens here.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("mLocalDateTime", "");
    }

    //#endregion LocalDateTime CUD

    //#endregion

    public static void setIsTransExecuted(Context c,Boolean isTransExecuted){
        // Stores IsTransExecuted; not reset by logout.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsTransExecuted",isTransExecuted);
        editor.commit();
    }

    public static Boolean getIsTransExecuted(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsTransExecuted", false);
    }

    public int retrieveUserId(Context con){
        // Instance method reading the string saved by saveUserId; default 0 gives 0, and empty or
        // non-numeric text makes parseInt throw NumberFormatException, which is not caught.
        preferences = con.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", "0");
        Log.e("userId from sessionMgr:",userId);
        return Integer.parseInt(userId);
    }

    //Set PaymentRequestType
    public static void setPaymentRequestType(Context c,int PaymentRequestType){
        // Stores the request type as an int under PaymentRequestType.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("PaymentRequestType",PaymentRequestType);
        editor.commit();
    }

    //Get PaymentRequestType
    public static int getPaymentRequestType(Context con){
        // Returns 0 when no type was stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("PaymentRequestType", 0);
    }

    //region SenderId
    public static void setSenderId(Context context, String senderId) {
        // Stores SenderId as passed.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("SenderId",senderId);
        editor.commit();
    }

    public static String getSenderId(Context con) {
        // Empty string when absent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("SenderId", "");
    }
    //endregion

    //region CustomerAppLevelId
    public static void setCustomerAppLevelId(Context context, int customerAppLevelId) {
        // Stores CustomerAppLevelId as an int.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("CustomerAppLevelId",customerAppLevelId);
        editor.commit();
    }

    public static int getCustomerAppLevelId(Context con) {
        // Returns 0 when absent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("CustomerAppLevelId", 0);
    }
    //endregion

    //region CustomerMembershipTitle
    public static void setCustomerMembershipTitle(Context context, String customerMembershipTitle) {
        // Stores the title text under CustomerMembershipTitle.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("CustomerMembershipTitle",customerMembershipTitle);
        editor.commit();
    }

    public static String getCustomerMembershipTitle(Context con) {
        // Empty string when absent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("CustomerMembershipTitle", "");
    }
    //endregion

    //region DependentControls
    public static void setDependentControls(Context context, String DependentControls) {
        // Stores the text under DependentControls as given; any structure in it is handled by
        // callers.
        preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("DependentControls",DependentControls);
        editor.commit();
    }

    public static String getDependentControls(Context con) {
        // Empty string when absent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("DependentControls", "");
    }
    //endregion

    //region ParentDropDown
    public static void setParentDropDown(Context c, String jSon) {
        // Stores the caller's JSON text under ParentDropDown without parsing it.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("ParentDropDown", jSon);
        editor.commit();
    }

    public static String getParentDropDown(Context con) {
        // Empty string when absent, not an empty JSON value.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("ParentDropDown", "");
    }
    //endregion

    //region IsParentDropDownClicked
    public static void setIsParentDropDownClicked(Context c, Boolean value) {
        // Stores IsParentDropDownClicked; a null Boolean throws on unboxing.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsParentDropDownClicked", value);
        editor.commit();
    }

    public static Boolean getIsParentDropDownClicked(Context con) {
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsParentDropDownClicked", false);
    }
    //endregion

    //region Is3DAuthenticationSucced
    public static void setIs3DAuthenticationSucced(Context c, Boolean value) {
        // Stores under Is3DAuthenticationSucced, the same spelling the getter reads.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("Is3DAuthenticationSucced", value);
        editor.commit();
    }

    public static Boolean getIs3DAuthenticationSuccesd(Context con) {
        // Reads the key written by setIs3DAuthenticationSucced despite the differing method
        // spelling; false by default.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("Is3DAuthenticationSucced", false);
    }
    //endregion

    //#region JWT
    public static void setJWT(Context con, String value) {
        // Stores the string under the JWT key as given.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("JWT",value);
        editor.commit();
    }

    public static String getJWT(Context con) {
        // Empty string when absent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("JWT", "");
    }
    //#endregion

    //#region CMPI
    public static void setCMPI(Context con, String value) {
        // Stores the string under the CMPI key.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("CMPI",value);
        editor.commit();
    }

    public static String getCMPI(Context con) {
        // Empty string when absent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("CMPI", "");
    }
    //#endregion

    //#region BaseCurrencySymbol
    public static void setBaseCurrencySymbol(Context con, String value) {
        // Stores BaseCurrencySymbol, separate from mCurrencyS.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("BaseCurrencySymbol",value);
        editor.commit();
    }

    public static String getBaseCurrencySymbol(Context con) {
        // Empty string when absent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("BaseCurrencySymbol", "");
    }
    //#endregion

    //#region BaseCurrencyCodeId
    public static void setBaseCurrencyCodeId(Context con, int value) {
        // Stores BaseCurrencyCodeId, separate from mCurrencyCodeId.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("BaseCurrencyCodeId",value);
        editor.commit();
    }

    public static int getBaseCurrencyCodeId(Context con) {
        // Returns 0 when absent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("BaseCurrencyCodeId", 0);
    }
    //#endregion

    //#region CountryCode2Char
    public static void setCountryCode2Char(Context con, String value) {
        // Stores the two-character code text as given; its length is not checked.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("CountryCode2Char",value);
        editor.commit();
    }

    public static String getCountryCode2Char(Context con) {
        // Empty string when absent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("CountryCode2Char", "");
    }
    //#endregion

    //#region IsPaymentServicesEnabled
    public static void setIsPaymentServicesEnabled(boolean IsPaymentServicesEnabled, Context con) {
        // Stores IsPaymentServicesEnabled, following the feature-flag pattern.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsPaymentServicesEnabled", IsPaymentServicesEnabled);
        editor.commit();
    }

    public static Boolean getIsPaymentServicesEnabled(Context con){
        // False when never stored.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsPaymentServicesEnabled", false);
    }
    //#endregion

    //#region CultureId
    public static int getCultureId(Context con) {
        // Unlike the other int getters here, the default is 1, so a missing cultureId reads as 1,
        // not 0.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt("cultureId", 1);
    }

    public static void setCultureId(int cultureId, Context con) {
        // Stores cultureId as an int; independent of the mCulture string.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("cultureId",cultureId);
        editor.commit();
    }
    //#endregion

    //#region AccountStatementReportData
    public static void setAccountStatementReportData(Context c, String value) {
        // Stores the report text under AccountStatementReportData as passed.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("AccountStatementReportData", value);
        editor.commit();
    }

    public static String getAccountStatementReportData(Context con) {
        // Empty string when absent.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("AccountStatementReportData", "");
    }
    //#endregion

    //#region IsAfrica
    public static void setIsAfrica(Context c, Boolean value) {
        // Stores IsAfrica; logout writes false here as well.
        preferences = c.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("IsAfrica", value);
        editor.commit();
    }

    public static Boolean getIsAfrica(Context con) {
        // False when never stored or after logout.
        preferences = con.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsAfrica", false);
    }
    //#endregion
}
