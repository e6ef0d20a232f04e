/*
 * Drives a login screen with two flows built on asynchronous service calls, whose JSON replies
 * come back to onRequestCompleted keyed by a method-name string. Logging in first resolves the
 * user's service URL ("UserLogin") and then authenticates ("AuthenticateAppUser"). It writes the
 * reply into SessionManager and branches on version, batch registration, user type, registration
 * state, password expiry and terms acceptance, before the customer-settings and push-registration
 * calls lead to a dashboard. The username-recovery flow loads live countries, lets the user pick a
 * country and user group, and sends a recovery email. Fields such as username, password,
 * CustomerId, UserTypeId, IsAppUserActive and expireDays carry state between these callbacks, so
 * each step relies on the reply that ran before it.
 */
package sspp.okapi.ModernDesign;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.ActivityTermsAndConditions;
import sspp.okapi.BaseActivity;
import sspp.okapi.Europe.EuropeModernDesign.EuropeModernDesignDashboard;
import sspp.okapi.ForgetPasswordActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.LoginActivityNewPassword;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.Objects.PCsender;
import sspp.okapi.R;
import sspp.okapi.business.LoginBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.customers.CompleteRegistrationOnLogin;
import sspp.okapi.customers.CustomerLevels.UpdateCustomerLevel;
import sspp.okapi.customers.PremiumCustomerRegistrationLatest;
import sspp.okapi.notifications.FirebaseIDService;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.BottomBarView;
import sspp.okapi.widget.CustomEditBox;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomProgressDialog;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.SpinnerAdapterCountries;

/**
 * Receives service replies through IServiceInvokerCallback and spinner selections through
 * OnItemSelectedListener; onCreate registers only the country spinner with it.
 */
public class LoginModernLowerActivity extends BaseActivity implements IServiceInvokerCallback, AdapterView.OnItemSelectedListener {
    Context context;
    CustomImageButton ibtnLogin, btn_sendPassword, ibtn_terms_agree, ibtn_terms_disagree;
    CustomTextView txtForgetPassword, bectoday3, NotOkapi;
    CustomEditBox etLoginPassword, edt_username;
    CustomEditText edtEmailForgetPassword;
    CustomErrorMessage errorMessage;
    ScrollView emailErrorScrollView, sv_terms;
    private SharedPreferences mPrefs;
    private int userId;
    int cultureId, CountryId, position;
    /**
     * username and password are captured from the fields when login is tapped and written to the
     * session only after authentication succeeds. countresp holds the JSON array of live countries
     * in the same order as the country spinner, minus its placeholder row.
     */
    String username = "", password = "", regId = "", dummyToken = "FE8415C07549A899FD2", CustomerNumber, countresp, CountryUrl, newServiceUrlPath;
    SessionManager sessionManager = new SessionManager();
    BottomBarView bottomtabbar;
    Boolean isNewUrl;
    Spinner spnUserGroup, ddl_country;
    CustomImageButton btnclosedialogView, ibtn_UserName, ibtn_Password;
    Button btnclosedialogView1;
    SpinnerAdapterCountries counadapter;
    FrameLayout Rl_AutPopUp, fl_changePassword;
    RelativeLayout rl_terms_conditions, rl_reset, rl_reset_buttons, rl_reset_userName;
    /**
     * CustomerId starts at 0 and is set from the authentication reply only for the user types that
     * carry an id. TACID stays 0 until an authentication reply routes to the terms screen.
     * versionCode is compared with versionCodeServer and AppLastVersion to decide whether the
     * installed build may log in.
     */
    int versionCodeServer, versionCode, CustomerId = 0, UserTypeId, TACID = 0, expireDays = 0, AppLastVersion;
    boolean IsAppUserActive, isLoggedIn;
    Boolean IsRegistrationCompleted, IsKYCModulesMissing = false;
    boolean isEuropeanCountry = false; // variable to hold if Country is European

    /**
     * Binds the views, wires the click listeners and resets session state, so the screen starts
     * logged out. The dialog flag goes to "0", the logged-in flag to false, and the new-URL flag
     * to false both in the field and in the session.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_modern_lower);
        context = this;
        SessionManager.saveCdilogappearedFlag("0", this);
        SessionManager.setIsLoggedIn(false, context);
        bottomtabbar = findViewById(R.id.bottomtabbar);
        bottomtabbar.SetVisible();
        isNewUrl = false;
        SessionManager.setisNewUrl(isNewUrl, context);
        ibtnLogin = findViewById(R.id.ibtnLogin);
        spnUserGroup = findViewById(R.id.spnUserGroup);
        ibtn_terms_agree = findViewById(R.id.ibtn_terms_agree);
        txtForgetPassword = findViewById(R.id.txtForgetPassword);
        ibtn_UserName = findViewById(R.id.ibtn_UserName);
        ibtn_Password = findViewById(R.id.ibtn_Password);
        rl_reset_userName = findViewById(R.id.rl_reset_userName);
        rl_reset = findViewById(R.id.rl_reset);
        rl_reset_buttons = findViewById(R.id.rl_reset_buttons);
        ddl_country = (Spinner) findViewById(R.id.ddl_country);
        // Only the country spinner is registered here; its selection drives the country URL and
        // the user-group list in onItemSelected.
        ddl_country.setOnItemSelectedListener(this);
        ibtn_terms_disagree = findViewById(R.id.ibtn_terms_disagree);
        edt_username = findViewById(R.id.edt_username);
        etLoginPassword = findViewById(R.id.edt_pwd);
        edt_username.setText("");
        etLoginPassword.setText("");
        edtEmailForgetPassword = findViewById(R.id.edtEmailForgetPassword);
        errorMessage = findViewById(R.id.errormessagepassword);
        emailErrorScrollView = findViewById(R.id.emailErrorScrollView);
        rl_terms_conditions = findViewById(R.id.rl_terms_conditions);
        fl_changePassword = findViewById(R.id.fl_changePassword);
        btnclosedialogView = findViewById(R.id.btnclosedialogView);
        btn_sendPassword = findViewById(R.id.btn_sendPassword);
        sv_terms = findViewById(R.id.sv_terms);
        btnclosedialogView1 = findViewById(R.id.btnclosedialogView1);
        ibtnLogin.setOnClickListener(this);
        ibtn_UserName.setOnClickListener(this);
        ibtn_terms_agree.setOnClickListener(this);
        ibtn_terms_disagree.setOnClickListener(this);
        txtForgetPassword.setOnClickListener(this);
        btnclosedialogView.setOnClickListener(this);
        btn_sendPassword.setOnClickListener(this);
        btnclosedialogView1.setOnClickListener(this);

        // Start the Firebase ID service
        FirebaseIDService fid = new FirebaseIDService();
        Intent fidintent = new Intent(getApplicationContext(), fid.getClass());
        startService(fidintent);
        // Disable copy/paste actions on the password field
        etLoginPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, android.view.Menu menu) {
                // Returning false from onCreateActionMode stops the text-selection action mode
                // from starting, so the cut/copy/paste toolbar never appears for the password.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, android.view.Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        bectoday3 = findViewById(R.id.textView10);
        bectoday3.setOnClickListener(this);
        ibtn_Password.setOnClickListener(this);
        // Allow service calls on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        isLoggedIn = SessionManager.getIsLoggedIn(context);
        // The culture id read here is passed to the authentication, username-recovery and
        // password-reset calls.
        cultureId = SessionManager.getCultureId(context);

    }

    /**
     * Fills the user group spinner
     */
    void populateUserGroup() {
        // The index order here must match callRecoverUsernameByEmail, which maps index 1 to
        // premium, 2 to company and anything higher to agent/sub-agent/cashier. European countries
        // get only the placeholder and the premium entry, so index 1 is their only valid choice.
        List<String> categories = new ArrayList<String>();
        if (isEuropeanCountry) {
            categories.add(getString(R.string.select));
            categories.add(getString(R.string.premium_customer));
        } else {
            categories.add(getString(R.string.select));
            categories.add(getString(R.string.premium_customer));
            categories.add(getString(R.string.company_customer));
            categories.add(getString(R.string.agent_subagent_cashier));
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
        spnUserGroup.setAdapter(dataAdapter);
    }


    /**
     * Updates the user's terms and conditions flag with TACID
     */
    public void callUpdateUserTermService() {
        try {
            // Sends the current TACID for the stored app user id. The reply is dispatched to the
            // "UpdateUserTerms" branch of onRequestCompleted, which marks the session logged in
            // and continues with callActivity.
            ServiceBusiness.UpdateUserTermAndConditionFlag(SessionManager.getappUserId(LoginModernLowerActivity.this), TACID, context, this, "UpdateUserTerms");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every click goes through the base class first and proceeds only when
     * UtilHelper.isExecutionValid accepts the view. Any exception thrown by a branch is printed
     * and replaced by a generic error dialog.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (UtilHelper.isExecutionValid(view)) {
            try {
                switch (view.getId()) {
                    case R.id.ibtnLogin:
                        // Login needs a connection plus a non-empty username and password.
                        // Whitespace-only input counts as non-empty: a single space passes this
                        // check and is sent to the server.
                        if (UtilHelper.isOnline(context)) {
                            username = edt_username.getText().toString();
                            password = etLoginPassword.getText().toString();
                            if (username.length() != 0 && password.length() != 0) {
                                callUserLogin();
                            } else
                                UtilHelper.showErrorMessage(getString(R.string.alert_caps), getString(R.string.fill_all_fields_error), context);
                        } else
                            UtilHelper.showErrorMessage(getString(R.string.alert_caps), getString(R.string.er_internet_required), context);
                        break;
                    case R.id.ibtn_terms_agree:
                        // Accepting the terms posts whatever TACID currently holds; see
                        // callUpdateUserTermService.
                        callUpdateUserTermService();
                        break;
                    case R.id.ibtn_terms_disagree:
                        rl_terms_conditions.setVisibility(View.GONE);
                        sv_terms.scrollTo(0, 0);//Reset to top
                        // Declining hides the terms panel and ends the session, leaving the user
                        // on this screen.
                        SessionManager.logout(context);
                        Log.e("LoginModernLower", "Logout");
                        break;
                    case R.id.textView10:
                        startActivity(new Intent(LoginModernLowerActivity.this, PremiumCustomerRegistrationLatest.class));
                        break;
                    case R.id.btnclosedialog:
                        Rl_AutPopUp.setVisibility(View.GONE);
                        break;
                    case R.id.txtForgetPassword:
                        // Any inline error is cleared before the country list is requested; the
                        // reset panel opens only when the directory reply succeeds.
                        if (errorMessage.isShown()) {
                            emailErrorScrollView.setVisibility(View.GONE);
                            errorMessage.HideErrorMessage();
                        }
                        callCountryDirectory();
                        break;
                    case R.id.btnclosedialogView:
                        if (errorMessage.isShown()) {
                            emailErrorScrollView.setVisibility(View.GONE);
                            errorMessage.HideErrorMessage();
                        }
                        fl_changePassword.setVisibility(View.GONE);
                        // Closing either dialog resets the user-group spinner to its placeholder,
                        // so a later recovery attempt must choose a group again.
                        spnUserGroup.setSelection(0);
                        break;
                    case R.id.btnclosedialogView1:
                        if (errorMessage.isShown()) {
                            emailErrorScrollView.setVisibility(View.GONE);
                            errorMessage.HideErrorMessage();
                        }
                        fl_changePassword.setVisibility(View.GONE);
                        spnUserGroup.setSelection(0);
                        break;
                    case R.id.btn_sendPassword:
                        // Checks run in order: offline, then empty, then pattern. Only a trimmed,
                        // non-empty address that passes isEmailValid reaches
                        // callRecoverUsernameByEmail. The trimmed value is used only for these
                        // checks, because callRecoverUsernameByEmail reads the field text again.
                        if (UtilHelper.isOnline(context)) {
                            String email = edtEmailForgetPassword.getText().toString().trim();
                            if (email.length() == 0) {
                                emailErrorScrollView.setVisibility(View.VISIBLE);
                                errorMessage.ShowErrorMessage(context, getString(R.string.er_enter_email_add));
                            } else if (!isEmailValid(email)) {
                                emailErrorScrollView.setVisibility(View.VISIBLE);
                                errorMessage.ShowErrorMessage(context, getString(R.string.invalid_email));
                            } else {
                                if (errorMessage.isShown()) {
                                    emailErrorScrollView.setVisibility(View.GONE);
                                    errorMessage.HideErrorMessage();
                                }
                                callRecoverUsernameByEmail();
                            }
                        }//OFFLINE
                        else {
                            emailErrorScrollView.setVisibility(View.VISIBLE);
                            errorMessage.ShowErrorMessage(context, getString(R.string.er_internet_required));
                        }
                        break;
                    case R.id.ibtn_Password:
                        startActivity(new Intent(context, ForgetPasswordActivity.class));
                        break;
                    case R.id.ibtn_UserName:
                        // Switches the dialog from the country/user-group panel to the
                        // username-recovery panel and hides the second close button; the
                        // CountryDirectory reply does the reverse.
                        if (errorMessage.isShown()) {
                            emailErrorScrollView.setVisibility(View.GONE);
                            errorMessage.HideErrorMessage();
                        }
                        edtEmailForgetPassword.setText("");
                        rl_reset.setVisibility(View.GONE);
                        rl_reset_userName.setVisibility(View.VISIBLE);
                        btnclosedialogView1.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                UtilHelper.showGenericErrorMessage(context);
            }
        }
    }

    public void onFocusChange(View view, boolean isFocused) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Login Service Implementation;
     */
    public void callLoginService() {
        // Reads the device ANDROID_ID and stores it as the session UDID. It then authenticates
        // with the captured username and password plus the culture id, and the reply is handled
        // under "AuthenticateAppUser".
        try {
            SessionManager.setUdid(Settings.System.getString(super.getContentResolver(), Settings.Secure.ANDROID_ID), context);
            LoginBusiness.AuthenticateAppUser(username, password, SessionManager.getUdid(context), cultureId, context, this, "AuthenticateAppUser");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callUserLogin() {
        // First step of login: shows the progress dialog, enables the session's services-series
        // flag and clears the new-URL flag before asking which service URL serves this username.
        // The reply arrives under "UserLogin", and the failure paths in onRequestCompleted dismiss
        // the dialog.
        try {
            CustomProgressDialog.showProgressDailog(context);
            SessionManager.setServicesSeriesEnabled(true, context);
            isNewUrl = false;
            SessionManager.setisNewUrl(isNewUrl, context);
            LoginBusiness.UserLogin(username, context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether Ecobank registration is enabled
     */
    public void callIsEcoBankRegistrationEnabled() {
        try {
            ServiceBusiness.IsEcoBankRegistrationEnabled(context, this, "IsEcoBankRegistrationEnabled");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recover Username Service on Email Implementation;
     */
    public void callRecoverUsernameByEmail() {
        try {
            // Index 0 is the "select" placeholder and is rejected with an inline error. Any other
            // index picks the group id: in a non-European list, index 2 sends CompanyCustomer and
            // index 3 sends AgentSubAgentCashier. The untrimmed email text is sent together with
            // the group id and culture id.
            int userGroupId = 0;
            int selectedIndex = spnUserGroup.getSelectedItemPosition();
            if (selectedIndex == 0) {
                errorMessage.ShowErrorMessage(context, getString(R.string.er_select_user_grp));
                emailErrorScrollView.setVisibility(View.VISIBLE);
            } else {
                errorMessage.HideErrorMessage();
                emailErrorScrollView.setVisibility(View.GONE);
                if (selectedIndex == 1)
                    userGroupId = Constants.enUserGroupOnApp.PremiumCustomer.getValue();
                else if (selectedIndex == 2)
                    userGroupId = Constants.enUserGroupOnApp.CompanyCustomer.getValue();
                else
                    userGroupId = Constants.enUserGroupOnApp.AgentSubAgentCashier.getValue();

                LoginBusiness.RecoverUsernameByEmailAndUserGroup(edtEmailForgetPassword.getText().toString(), userGroupId, cultureId, context, this, "RecoverUsernameByEmail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forgot Password Service Implementation;
     */
    public void ResetPasswordByUserName() {
        try {
            // Sends the text of the email field as the username; the reply is shown inline under
            // "ResetPasswordByUserName".
            LoginBusiness.ResetPasswordByUserName(edtEmailForgetPassword.getText().toString(), cultureId, context, this, "ResetPasswordByUserName");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login Failure Service Implementation;
     */
    public void callLoginFailureActivity() {
        try {
            // Refreshes the session UDID from ANDROID_ID and reports the failed attempt with the
            // username currently in the field.
            SessionManager.setUdid(Settings.System.getString(super.getContentResolver(), Settings.Secure.ANDROID_ID), context);
            LoginBusiness.LoginFailureActivity(SessionManager.getUdid(context), edt_username.getText().toString(), context, this, "LoginFailureActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Country Directory Service Implementation;
     */
    void callCountryDirectory() {
        try {
            // Requests the full country directory with empty filters; the reply is narrowed to
            // live countries in onRequestCompleted.
            ServiceBusiness.CountryDirectory("", "", 0, context, this, "CountryDirectory");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    //----------------------------------------------------------------------------------------------
//                             Validations
//----------------------------------------------------------------------------------------------
    public static boolean isEmailValid(String email) {
        boolean isValid = true;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        } else {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Dispatches every service reply by MethodName. getBoolean, getInt and getString throw
     * JSONException when a key is missing or has the wrong type, and that exception propagates to
     * the caller rather than being caught here. The login chain runs UserLogin, then
     * AuthenticateAppUser, then SenderDetailsPc or the terms screen, then Push, with each branch
     * reading fields set by the one before.
     */
    @Override
    public void onRequestCompleted(String response, String MethodName) throws JSONException {
        JSONObject jObject = new JSONObject(response);
        if (MethodName.equals("AuthenticateAppUser")) {
            if (jObject.getBoolean("IsSuccess")) {
                try {
                    // The installed version code is read before the comparison; if the package
                    // lookup fails, versionCode keeps its previous value, which is 0 on first use.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionCode = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                versionCodeServer = jObject.getInt("AppVersion");
                AppLastVersion = jObject.getInt("AppLastVersion");

                // Login continues if the installed build equals either the current or the last
                // accepted server version. For example, with AppVersion 42 and AppLastVersion 41,
                // builds 42 and 41 pass and build 40 gets the update dialog.
                if ((versionCodeServer == versionCode) || (AppLastVersion == versionCode)) {
                    Boolean isAgreeOnTAC = jObject.getBoolean("IsAgreedOnTAC");
                    final String hashKey = jObject.getString("HashKey");
                    SessionManager.SetHashKey(context, hashKey);
                    SessionManager.setappUserId(jObject.getInt("ApplicationUserId"), context);
                    SessionManager.setApplicationUserId(jObject.getInt("ApplicationUserId"), context);
                    SessionManager.setCustomerNumber(jObject.getString("CustomerNumber"), context);
                    SessionManager.setIsCompanyCustomer(jObject.getBoolean("IsQuickPayCompanyCustomer"), this);
                    SessionManager.setIsEMailVerified(jObject.getBoolean("IsEmailVerified"), this);
                    SessionManager.setIsIs3dSecurityEnabled(jObject.getBoolean("Is3DSecurityEnabled"), context);
                    SessionManager.setEmailAddress(context, jObject.getString("EmailAddress"));
                    SessionManager.setIsSubAgent(jObject.getBoolean("IsSubAgent"), this);
                    SessionManager.setIsSubAgentOwnAccount(jObject.getBoolean("IsSubAgentUsingOwnAccount"), this);
                    SessionManager.setIsAgreeOnTAC(isAgreeOnTAC, this);
                    SessionManager.setUserType(jObject.getInt("UserType"), this);
                    SessionManager.setOkapiId(jObject.getInt("OkapiId"), this);
                    SessionManager.setContinentId(jObject.getInt("ContinentId"), this);
                    SessionManager.setUserName((jObject.get("UserName")).toString(), this);
                    SessionManager.setUserSurname((jObject.get("UserSurname")).toString(), this);
                    SessionManager.setmCustomerImage((jObject.get("CustomerImage")).toString(), this);
                    // Only the first three characters of Currency are kept, so the value must have
                    // at least three characters; "EURO" would be stored as "EUR".
                    SessionManager.setCurrencyReceived(jObject.getString("Currency").substring(0, 3), this);
                    SessionManager.setCurrency(jObject.getString("CurrencySymbol"), this);
                    SessionManager.setLoggedInUserData(jObject, context);
                    SessionManager.setPendingQuickPayTransfers(jObject.getDouble("PendingQuickPayTransfers"), this);
                    SessionManager.setLoginPassword(password, context);
                    SessionManager.setLoginUsername(username, context);
                    SessionManager.setLocalDateTime(context, jObject.getString("CurrentLocalDate"));
                    // IDNumber and IsAfricaRelease are optional in the reply and default to an
                    // empty string and false.
                    String localIdNumber = jObject.has("IDNumber") ? jObject.getString("IDNumber") : "";
                    SessionManager.setIDNumber(localIdNumber, context);
                    if (jObject.has("IsAfricaRelease"))
                        SessionManager.setIsAfrica(context, jObject.getBoolean("IsAfricaRelease"));
                    else
                        SessionManager.setIsAfrica(context, false);
                    SessionManager.IsQuickPayAgent = jObject.getBoolean("IsQuickPayAgent");
                    UserTypeId = jObject.getInt("UserType");

                    SessionManager.setIsLimitedCashier(jObject.getBoolean("IsLimitedCashier"), context);
                    IsRegistrationCompleted = jObject.getBoolean("IsRegistrationCompleted");
                    CustomerNumber = jObject.getString("CustomerNumber");

                    // CustomerId is chosen by user type: Agent, CashierAgent and AgentManager use
                    // AgentId, VipCustomer uses VIPCustomerId, CardUser uses VisaCustomerId and
                    // ReceiverUser uses CompanyCustomerId. Any other type leaves the value already
                    // in the field.
                    if (UserTypeId == Constants.enUserTypes.Agent.getValue() || UserTypeId == Constants.enUserTypes.CashierAgent.getValue() || UserTypeId == Constants.enUserTypes.AgentManager.getValue())
                        CustomerId = jObject.getInt("AgentId");
                    if (UserTypeId == Constants.enUserTypes.VipCustomer.getValue()) {
                        // The assignment inside the call stores the KYC flag both in the field and
                        // in the session, where the Push branch later reads it.
                        SessionManager.setIsKYCModulesMissing(IsKYCModulesMissing = jObject.getBoolean("IsKYCModulesMissing"), context);
                        CustomerId = jObject.getInt("VIPCustomerId");
                        SessionManager.setCustomerAppLevelId(context, jObject.getInt("CustomerAppLevelId"));
                        SessionManager.setCustomerMembershipTitle(context, jObject.getString("CustomerMembershipTitle"));
                    }
                    if (UserTypeId == Constants.enUserTypes.CardUser.getValue()) {
                        CustomerId = jObject.getInt("VisaCustomerId");
                        SessionManager.setDefaultCardCustomerId(jObject.getInt("MainCardId"), context);
                    }
                    if (UserTypeId == Constants.enUserTypes.ReceiverUser.getValue()) {
                        CustomerId = jObject.getInt("CompanyCustomerId");
                        SessionManager.setcompanyCustomerId(CustomerId, this);
                    }
                    IsAppUserActive = jObject.getBoolean("IsAppUserActive");
                    expireDays = jObject.getInt("PasswordExpiryDays");
                    SessionManager.setCurrency(jObject.getString("CurrencySymbol"), this);
                    SessionManager.setLoggedInUserData(jObject, context);
                    SessionManager.populateMethod(jObject, context);
                    SessionManager.setLoginPassword(password, context);
                    SessionManager.setLoginUsername(username, context);
                    SessionManager.setIsPaymentServicesEnabled(jObject.getBoolean("IsPaymentServicesEnabled"), context);
                    // Batch premium customer details
                    boolean isBachPC = jObject.getBoolean("IsBatchPC");
                    int batchPCId = jObject.getInt("BatchPCId");
                    String batchPCMobileNumberNumber = jObject.getString("BatchPCMobileNumber");
                    String batchPCUserName = jObject.getString("UserName");
                    String batchPCUserSurname = jObject.getString("UserSurname");

                    // A batch premium customer goes straight to registration with the batch
                    // details and takes no further login steps. The session fields above are
                    // already written, but the logged-in flag is not set.
                    if (isBachPC) {
                        Intent intent = new Intent(LoginModernLowerActivity.this, PremiumCustomerRegistrationLatest.class);
                        intent.putExtra("IsBatchPC", isBachPC);
                        intent.putExtra("BatchPCId", batchPCId);
                        intent.putExtra("BatchPCMobileNumber", batchPCMobileNumberNumber);
                        intent.putExtra("UserName", batchPCUserName);
                        intent.putExtra("UserSurname", batchPCUserSurname);
                        intent.putExtra("IsRegistrationFromAgent", false);
                        startActivity(intent);
                        // batch premium customer
                    } else {
                        // Check for vip customer

                        if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
                            if (IsRegistrationCompleted) {
                                // Inactive users and expired passwords (expireDays 0 or less) go
                                // to callActivity. Its identical test then fails and opens
                                // LoginActivityNewPassword.
                                if (IsAppUserActive && expireDays > 0) {
                                    // With terms accepted, the session is marked logged in and the
                                    // customer-settings step follows. Otherwise the
                                    // services-series flag is turned off and the terms screen
                                    // receives TACID and the state it needs to continue the login.
                                    if (isAgreeOnTAC) {
                                        SessionManager.setIsLoggedIn(true, context);
                                        SessionManager.setIsFirstTimeLogin(false, context);
                                        callGetDobDetailService(UserTypeId, CustomerId);
                                    } else {
                                        SessionManager.setServicesSeriesEnabled(false, context);
                                        SessionManager.setIsFirstTimeLogin(true, context);
                                        Intent intent = new Intent(LoginModernLowerActivity.this, ActivityTermsAndConditions.class);
                                        TACID = Constants.enTACTypes.TermsAndConditionIdsOkapiRegistration.getValue();
                                        intent.putExtra("TACID", TACID);
                                        intent.putExtra("IsAppUserActive", IsAppUserActive);
                                        intent.putExtra("expireDays", expireDays);
                                        intent.putExtra("CustomerId", CustomerId);
                                        intent.putExtra("UserTypeId", UserTypeId);
                                        startActivity(intent);
                                    }
                                } else {
                                    SessionManager.setIsFirstTimeLogin(true, context);
                                    callActivity();
                                }
                            } else {
                                // VIP customers with unfinished registration are sent to complete
                                // it, keyed by their customer number.
                                Intent intent = new Intent(LoginModernLowerActivity.this, CompleteRegistrationOnLogin.class);
                                intent.putExtra("CustomerNumber", CustomerNumber);
                                startActivity(intent);
                            }
                        } else {
                            // normal customer/ Agent
                            if (IsAppUserActive && expireDays > 0) {
                                if (isAgreeOnTAC) {
                                    SessionManager.setIsLoggedIn(true, context);
                                    SessionManager.setIsFirstTimeLogin(false, context);
                                    callGetDobDetailService(UserTypeId, CustomerId);
                                } else {
                                    SessionManager.setServicesSeriesEnabled(false, context);
                                    SessionManager.setIsFirstTimeLogin(true, context);
                                    Intent intent = new Intent(LoginModernLowerActivity.this, ActivityTermsAndConditions.class);
                                    TACID = Constants.enTACTypes.TermsAndConditionIdsOkapiRegistration.getValue();
                                    intent.putExtra("TACID", TACID);
                                    intent.putExtra("IsAppUserActive", IsAppUserActive);
                                    intent.putExtra("expireDays", expireDays);
                                    intent.putExtra("CustomerId", CustomerId);
                                    intent.putExtra("UserTypeId", UserTypeId);
                                    startActivity(intent);
                                }
                            } else {
                                SessionManager.setIsFirstTimeLogin(true, context);
                                callActivity();
                            }
                        }
                    }
                } else {
                    // The installed build matches neither server version, so the progress dialog
                    // closes and the user is offered a store update.
                    SessionManager.setServicesSeriesEnabled(false, context);
                    CustomProgressDialog.dismissProgressDailog();
                    UtilHelper.showErrorMessageWithStoreButton(getString(R.string.update), getString(R.string.msg_update_okapi), context);
                }
            } else {
                // A rejected authentication shows the server's Error text and then reports the
                // failure with the device UDID and username.
                SessionManager.setServicesSeriesEnabled(false, context);
                CustomProgressDialog.dismissProgressDailog();
                UtilHelper.showErrorMessage(getString(R.string.error), jObject.getString("Error"), context);
                callLoginFailureActivity();
            }
        } else if (MethodName != null && MethodName.equalsIgnoreCase("UserLogin")) {
            if (jObject.getBoolean("IsSuccess")) {
                // The returned OkapiUrl is stored as both the new service path and the current
                // country URL, and the new-URL flag is set, all before callLoginService sends the
                // authentication request.
                newServiceUrlPath = jObject.getString("OkapiUrl");
                SessionManager.setnewServiceUrlPath(newServiceUrlPath, context);
                SessionManager.setCurrentCountryUrl(newServiceUrlPath, context);
                isNewUrl = true;
                SessionManager.setisNewUrl(isNewUrl, context);
                callLoginService();
            } else {
                SessionManager.setServicesSeriesEnabled(false, context);
                CustomProgressDialog.dismissProgressDailog();
                UtilHelper.showErrorMessage(getString(R.string.error), jObject.get("Error").toString(), context);
            }
        } else if (MethodName.equalsIgnoreCase("CountryDirectory")) {

            if (jObject.getBoolean("IsSuccess")) {
                JSONArray countries = jObject.getJSONArray("Countries");
                countries = UtilHelper.localizeCountryNamesInArray(countries, context);
                countries = UtilHelper.sortJSONArrayAlphabetically(countries); // sort alphabetically

                JSONArray countriesIsLive = new JSONArray(); // to store live countries only
                JSONArray countryName = new JSONArray();
                // Index 0 of countryName is the placeholder, so spinner position p matches
                // countriesIsLive index p - 1. For example, with live countries [A, B] the names
                // are [select, A, B], and position 2 maps to B.
                countryName.put(0, getString(R.string.select));

                for (int i = 0; i < countries.length(); i++) {
                    // IsLive is read as a string and parsed, so only "true" in any letter case
                    // keeps a country; "1" or any other text drops it.
                    if (Boolean.parseBoolean(countries.getJSONObject(i).getString("IsLive"))) {
                        countryName.put(countries.getJSONObject(i).getString("CountryName"));
                        countriesIsLive.put(countries.getJSONObject(i));
                    }
                }
                countresp = countriesIsLive.toString();
                // The spinner adapter is replaced only when at least one country is live; the
                // reset panel opens either way.
                if (countriesIsLive.length() > 0) {
                    counadapter = new SpinnerAdapterCountries(context, R.layout.spinner_style_layout, countryName);
                    ddl_country.setAdapter(counadapter);
                    ddl_country.setSelection(0);
                }
                rl_reset_userName.setVisibility(View.GONE);
                rl_reset.setVisibility(View.VISIBLE);
                fl_changePassword.setVisibility(View.VISIBLE);
                btnclosedialogView1.setVisibility(View.VISIBLE);

            } else {
                UtilHelper.showErrorMessage(getString(R.string.error), jObject.getString("Error"), context);
            }
        } else if (MethodName != null && MethodName.equalsIgnoreCase("SenderDetailsPc")) {
            // Reached after callGetPcDetailsService. The date of birth and cell phone from the
            // customer settings are stored, then callActivity continues the login.
            if (jObject.getBoolean("IsSuccess")) {
                PCsender sd = new PCsender();
                sd.setDetails(jObject);
                SessionManager.setUserDob(sd.DOB, context);
                SessionManager.setPCNumber(context, sd.CellPhoneNumber);

                SessionManager.setIsLoggedIn(true, context);
                callActivity();

            } else {
                SessionManager.setServicesSeriesEnabled(false, context);
                CustomProgressDialog.dismissProgressDailog();
            }
        } else if (MethodName != null && MethodName.equals("UpdateUserTerms")) {
            // Only a successful update is handled; it marks the session logged in and continues
            // through callActivity.
            if (jObject.getBoolean("IsSuccess")) {
                SessionManager.setIsLoggedIn(true, context);
                callActivity();
            }
        } else if (MethodName != null && MethodName.equals("Push")) {
            if (jObject.getBoolean("IsSuccess")) {
                // Last login step. When the session flags missing KYC modules, the user is sent to
                // update the customer level. Otherwise the European continent id opens the Europe
                // dashboard, and all others open the tabbed main screen with
                // FLAG_ACTIVITY_CLEAR_TOP.
                if (SessionManager.getIsKYCModulesMissing(context)) {
                    SessionManager.setServicesSeriesEnabled(false, context);
                    CustomProgressDialog.dismissProgressDailog();
                    Intent intent = new Intent(LoginModernLowerActivity.this, UpdateCustomerLevel.class);
                    intent.putExtra("isFromLogin", true);
                    startActivity(intent);
                } else {
                    if (SessionManager.getContinentId(context) == Constants.enContinents.Europe.getValue()) {
                        startActivity(new Intent(LoginModernLowerActivity.this, EuropeModernDesignDashboard.class));
                    } else {
                        Intent intentListen = new Intent(LoginModernLowerActivity.this, MainActivityWithTabs.class);
                        intentListen.putExtra("isFromLogin", true);
                        intentListen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentListen);
                    }
                }
            } else {
                SessionManager.setServicesSeriesEnabled(false, context);
                CustomProgressDialog.dismissProgressDailog();
            }
        } else if (MethodName != null && MethodName.equals("ResetPasswordByUserName")) {
            // Both outcomes are shown inline in the recovery dialog rather than as a separate
            // dialog.
            if (jObject.getBoolean("IsSuccess")) {
                emailErrorScrollView.setVisibility(View.VISIBLE);
                errorMessage.ShowSuccessMessage(context, getString(R.string.msg_confirmation_email_sent));

            } else { // show error
                emailErrorScrollView.setVisibility(View.VISIBLE);
                errorMessage.ShowErrorMessage(context, jObject.get("Error").toString());
            }
        } else if (MethodName != null && MethodName.equals("IsEcoBankRegistrationEnabled")) {
            if (jObject.getBoolean("IsSuccess")) {
                if (jObject.getBoolean("Value")) { //ecobank
                    startActivity(new Intent(LoginModernLowerActivity.this, PremiumCustomerRegistrationLatest.class));
                } else //mycash
                    startActivity(new Intent(LoginModernLowerActivity.this, PremiumCustomerRegistrationLatest.class));
            } else { // show error
                // A failed check shows the server's Error text inline in the recovery dialog.
                emailErrorScrollView.setVisibility(View.VISIBLE);
                errorMessage.ShowErrorMessage(context, jObject.get("Error").toString());
            }
        } else if (MethodName.equalsIgnoreCase("RecoverUsernameByEmail")) {
            // The recovery email result is shown inline: a confirmation on success, otherwise the
            // server's Error text.
            if (jObject.getBoolean("IsSuccess")) {
                emailErrorScrollView.setVisibility(View.VISIBLE);
                errorMessage.ShowSuccessMessage(context, getString(R.string.msg_confirmation_email_sent));
            } else {
                emailErrorScrollView.setVisibility(View.VISIBLE);
                errorMessage.ShowErrorMessage(context, jObject.get("Error").toString());
            }
        }
    }

    /**
     * Agent, CashierAgent and ReceiverUser skip the customer-settings request and go straight to
     * callActivity. Every other type, including AgentManager, first fetches settings for
     * CustomerId.
     */
    private void callGetDobDetailService(int UserTypeId, int CustomerId) {
        if (UserTypeId == Constants.enUserTypes.Agent.getValue() || UserTypeId == Constants.enUserTypes.CashierAgent.getValue() || UserTypeId == Constants.enUserTypes.ReceiverUser.getValue()) {
            callActivity();
        } else
            callGetPcDetailsService(CustomerId);
    }

    void callGetPcDetailsService(int CustomerID) {
        try {
            // The reply is routed to the "SenderDetailsPc" branch, which stores the date of birth
            // and phone number.
            ServiceBusiness.GetCustomerSettings(CustomerID, context, this, "SenderDetailsPc");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    void registerPushNotifications() {
        try {
            // Registers the stored Firebase instance id for this device; the "Push" reply decides
            // the final destination screen.
            ServiceBusiness.RegisterDeviceDetails(SessionManager.getFirebaseInstanceId(LoginModernLowerActivity.this), context, this, "Push");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses IsAppUserActive and expireDays from the last authentication reply. An active user with
     * days left registers for push. Anyone else is sent to set a new password with their customer
     * id and user type, after the terms panel is hidden and the progress dialog closed.
     */
    public void callActivity() {
        if (IsAppUserActive && expireDays > 0) {
            registerPushNotifications();
        } else {
            rl_terms_conditions.setVisibility(View.GONE);
            Intent intent = new Intent(LoginModernLowerActivity.this, LoginActivityNewPassword.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("CustomerId", CustomerId);
            intent.putExtra("UserTypeId", UserTypeId);
            intent.putExtra("isFromHome", false);
            intent.putExtra("IsAppUserActive", IsAppUserActive);
            intent.putExtra("FROM_ACTIVITY", "Login");
            SessionManager.setServicesSeriesEnabled(false, context);
            CustomProgressDialog.dismissProgressDailog();
            startActivity(intent);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spnUserGroup:
                int selectedIndex = spnUserGroup.getSelectedItemPosition();
                if (selectedIndex == 0) {
                    errorMessage.HideErrorMessage();
                    emailErrorScrollView.setVisibility(View.GONE);
                    edtEmailForgetPassword.setText("");
                }
                break;
            case R.id.ddl_country:
                try {
                    // countresp is the live-country array saved by the CountryDirectory reply, in
                    // the order the spinner shows minus the placeholder.
                    JSONArray jsonArr = new JSONArray(countresp);
                    // A real country sets the session URL and the European flag, rebuilds the
                    // user-group list for that flag and shows the reset buttons. For example,
                    // picking a European country leaves only the placeholder and premium entries.
                    if (position > 0) {
                        CountryUrl = jsonArr.getJSONObject(position - 1).getString("CountryURL");
                        SessionManager.setCurrentCountryUrl(CountryUrl, context);
                        // set if country is European
                        isEuropeanCountry = jsonArr.getJSONObject(position - 1).getBoolean("IsEurope");
                        populateUserGroup();
                        rl_reset_buttons.setVisibility(View.VISIBLE);
                    } else {
                        rl_reset_buttons.setVisibility(View.GONE);
                        // Picking the placeholder hides the buttons and clears the current country
                        // URL.
                        SessionManager.setCurrentCountryUrl("", context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
