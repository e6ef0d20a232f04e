/*
 * Runs the login screen, whose sign-in takes two service calls. UserLogin first resolves a service
 * URL for the username, and AuthenticateAppUser then checks the password. The same screen has a
 * username-recovery panel that loads live countries, asks for a user group and emails the user.
 * Every request passes this activity as the callback, together with a service-name tag, and
 * onRequestCompleted branches on that tag, so each tag in a call method must match a branch there.
 * After authentication succeeds, the response is copied into SessionManager. The user is then sent
 * on by user type, registration state, account activity, password expiry and terms agreement.
 * Fields such as username, password, CustomerId, UserTypeId, IsAppUserActive and expireDays carry
 * state between these asynchronous steps.
 */
package sspp.okapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import sspp.okapi.Europe.EuropeModernDesign.EuropeModernDesignDashboard;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.Objects.PCsender;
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
 * Receives selection events from both spinners through onItemSelected and every service response
 * through onRequestCompleted, so one instance coordinates the whole login and recovery flow.
 */
public class LoginActivityLower extends BaseActivity implements IServiceInvokerCallback, AdapterView.OnItemSelectedListener {

    CustomErrorMessage errorMessage;

    BottomBarView bottomtabbar;
    private SharedPreferences mPrefs;

    CustomEditBox etLoginPassword;
    CustomEditText edtEmailForgetPassword;
    CustomEditBox edt_username;

    FrameLayout fl_changePassword;
    RelativeLayout rl_reset, rl_reset_buttons;

    CustomImageButton ibtnLogin, ibtn_UserName, ibtn_Password;

    CustomTextView textView11, bectoday3, NotOkapi;
    Spinner spnUserGroup;

    /**
     * IsAppUserActive comes from the authentication response and, together with expireDays,
     * decides in callActivity whether the user reaches push registration or the new-password
     * screen.
     */
    boolean isLoggedIn, IsAppUserActive;
    /**
     * Instance used for the non-static SessionManager calls (saveCdilogappearedFlag,
     * setIsLoggedIn); most other session access goes through static methods.
     */
    SessionManager sessionManager = new SessionManager();
    RelativeLayout rl_terms_conditions, rl_reset_userName;
    ScrollView sv_terms, emailErrorScrollView;
    CustomImageButton ibtn_terms_agree, ibtn_terms_disagree, btn_sendPassword, btnclosedialogView;

    Context context;
    FrameLayout Rl_AutPopUp;
    Button btnclosedialogView1;
    private int userId;
    /**
     * CustomerId starts at 0 and is overwritten only for agent, agent manager, cashier agent, VIP,
     * card and receiver user types; for any other type it keeps its current value when passed on
     * to later screens.
     */
    int position, UserTypeId, CustomerId = 0, AppLastVersion;
    String regId = "", dummyToken = "FE66489F304DC75BBAA";

    /**
     * TACID stays 0 until the authentication path sets it to the registration terms id before
     * opening the terms screen. callUpdateUserTermService sends whatever value it holds at that
     * time.
     */
    int cultureId, TACID = 0, expireDays = 0, versionCodeServer, versionCode;

    /**
     * Captured from the input boxes when Login is clicked. They are reused by callUserLogin and
     * callLoginService and stored in the session after a successful authentication.
     */
    String username = "", password = "", newServiceUrlPath;

    /**
     * countresp holds the JSON text of the live countries only, in the same order as the country
     * spinner minus its leading placeholder; onItemSelected parses it on every selection.
     */
    String countresp, CustomerNumber;
    SpinnerAdapterCountries counadapter;
    /**
     * isNewUrl is false until a successful UserLogin response, and is written to the session each
     * time it changes.
     */
    Boolean isNewUrl, IsKYCModulesMissing = false, IsRegistrationCompleted;
    /**
     * Set from the selected country's IsEurope value; populateUserGroup offers two user-group
     * entries when true and four when false.
     */
    boolean isEuropeanCountry = false;

    String CountryUrl;
    int CountryId;
    Spinner ddl_country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Clears the logged-in flag and a dialog flag when the screen opens, so that the session
        // does not look signed in before a new authentication succeeds.
        sessionManager.saveCdilogappearedFlag("0", this);
        sessionManager.setIsLoggedIn(false, context);
        setContentView(R.layout.activity_login_lower);
        context = this;
        bottomtabbar = (BottomBarView) findViewById(R.id.bottomtabbar);
        bottomtabbar.SetVisible();

        // Persists isNewUrl as false so later calls do not use a service URL resolved by an
        // earlier login.
        isNewUrl = false;
        sessionManager.setisNewUrl(isNewUrl, context);
        ibtnLogin = (CustomImageButton) findViewById(R.id.ibtnLogin);
        spnUserGroup = (Spinner) findViewById(R.id.spnUserGroup);
        ibtn_terms_agree = (CustomImageButton) findViewById(R.id.ibtn_terms_agree);
        txtForgetPassword = (CustomTextView) findViewById(R.id.txtForgetPassword);
        ibtn_UserName = (CustomImageButton) findViewById(R.id.ibtn_UserName);
        ibtn_Password = (CustomImageButton) findViewById(R.id.ibtn_Password);
        rl_reset_userName = (RelativeLayout) findViewById(R.id.rl_reset_userName);
        rl_reset = (RelativeLayout) findViewById(R.id.rl_reset);
        rl_reset_buttons = (RelativeLayout) findViewById(R.id.rl_reset_buttons);

        ddl_country = (Spinner) findViewById(R.id.ddl_country);
        // The country spinner reports to onItemSelected, which uses countresp to choose the
        // country URL and user-group list.
        ddl_country.setOnItemSelectedListener(this);

        ibtn_terms_disagree = (CustomImageButton) findViewById(R.id.ibtn_terms_disagree);

        edt_username = (CustomEditBox) findViewById(R.id.edt_username);

        etLoginPassword = (CustomEditBox) findViewById(R.id.edt_pwd);
        // Both credential boxes start empty each time the activity is created.
        edt_username.setText("");
        etLoginPassword.setText("");
        edtEmailForgetPassword = (CustomEditText) findViewById(R.id.edtEmailForgetPassword);
        errorMessage = (CustomErrorMessage) findViewById(R.id.errormessagepassword);
        emailErrorScrollView = (ScrollView) findViewById(R.id.emailErrorScrollView);
        rl_terms_conditions = (RelativeLayout) findViewById(R.id.rl_terms_conditions);
        fl_changePassword = (FrameLayout) findViewById(R.id.fl_changePassword);
        btnclosedialogView = (CustomImageButton) findViewById(R.id.btnclosedialogView);
        btn_sendPassword = (CustomImageButton) findViewById(R.id.btn_sendPassword);
        sv_terms = (ScrollView) findViewById(R.id.sv_terms);

        btnclosedialogView1 = (Button) findViewById(R.id.btnclosedialogView1);

        ibtnLogin.setOnClickListener(this);
        ibtn_UserName.setOnClickListener(this);
        ibtn_terms_agree.setOnClickListener(this);
        ibtn_terms_disagree.setOnClickListener(this);
        txtForgetPassword.setOnClickListener(this);
        btnclosedialogView.setOnClickListener(this);
        btn_sendPassword.setOnClickListener(this);
        btnclosedialogView1.setOnClickListener(this);
        // Starts FirebaseIDService; registerPushNotifications later sends the id returned by
        // SessionManager.getFirebaseInstanceId to the server.
        FirebaseIDService myFireBaseIDService = new FirebaseIDService();
        startService(new Intent(getApplicationContext(), myFireBaseIDService.getClass()));

        // Block the copy/paste action mode on the password field
        etLoginPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false here cancels the action mode before it appears, so no selection
                // menu is shown for the password box.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        });

        bectoday3 = (CustomTextView) findViewById(R.id.textView10);
        textView11 = (CustomTextView) findViewById(R.id.textView11);
        textView11.setOnClickListener(this);
        bectoday3.setOnClickListener(this);
        ibtn_Password.setOnClickListener(this);

        // Replaces this thread's StrictMode policy with one that permits everything, so no
        // thread-policy violation is detected or penalised for work on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // cultureId is read once here and sent with the authentication and recovery requests.
        isLoggedIn = SessionManager.getIsLoggedIn(context);

        cultureId = SessionManager.getCultureId(context);

    }

    CustomTextView txtForgetPassword;

    /**
     * Entry order matters: callRecoverUsernameByEmail maps index 1, 2 and 3 to the premium,
     * company and agent/cashier groups, and index 0 is the placeholder. For a European country
     * only indexes 0 and 1 exist, so only the premium group can be chosen.
     */
    void populateUserGroup() {
        List<String> userGroup = new ArrayList<>();
        if (isEuropeanCountry) {
            userGroup.add(getString(R.string.select));
            userGroup.add(getString(R.string.premium_customer));
        } else {
            userGroup.add(getString(R.string.select));
            userGroup.add(getString(R.string.premium_customer));
            userGroup.add(getString(R.string.company_customer));
            userGroup.add(getString(R.string.agent_subagent_cashier));
        }

        // Creating adapter for userGroup spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, userGroup);
        adapter.setDropDownViewResource(R.layout.spinner_style_layout);
        spnUserGroup.setAdapter(adapter);
    }

    /**
     * Sends the stored app user id and TACID. The UpdateUserTerms branch of onRequestCompleted
     * marks the session logged in and calls callActivity on success, and does nothing on failure.
     */
    public void callUpdateUserTermService() {
        try {
            ServiceBusiness.UpdateUserTermAndConditionFlag(SessionManager.getappUserId(this), TACID, context, this, "UpdateUserTerms");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when UtilHelper.isExecutionValid rejects the view. Any exception thrown by a
     * handler below is caught at the end and shown as a generic error.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (!UtilHelper.isExecutionValid(view))
            return;

        try {
            switch (view.getId()) {

                case R.id.ibtnLogin:
                    // Login needs a connection and both boxes non-empty. For example, username
                    // "abc" with an empty password shows the fill-all-fields alert and sends no
                    // request.
                    if (UtilHelper.isOnline(context)) {
                        username = edt_username.getText().toString();
                        password = etLoginPassword.getText().toString();


                        if (username.length() == 0 || password.length() == 0) {
                            UtilHelper.showErrorMessage(getString(R.string.alert_caps), getString(R.string.fill_all_fields_error), context);
                        } else {
                            // Starts the two-step sign-in; the UserLogin response triggers the
                            // authentication call.
                            callUserLogin();
                        }
                    } else {
                        UtilHelper.showErrorMessage(getString(R.string.alert_caps), getString(R.string.er_internet_required), context);

                    }
                    break;

                case R.id.ibtn_Password:
                    Intent fp_intent = new Intent(context, ForgetPasswordActivity.class);
                    startActivity(fp_intent);
                    break;
                case R.id.btnclosedialog:
                    Rl_AutPopUp.setVisibility(View.GONE);
                    break;

                // Both close buttons hide the error area and the recovery panel, and reset the
                // user-group spinner to its placeholder. onItemSelected clears the email box if
                // that causes a selection event.
                case R.id.btnclosedialogView:
                    if (errorMessage.isShown()) {
                        emailErrorScrollView.setVisibility(View.GONE);
                        errorMessage.HideErrorMessage();
                    }
                    fl_changePassword.setVisibility(View.GONE);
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

                // Switches the panel from the reset view to the username view, with an empty email
                // box and without the second close button.
                case R.id.ibtn_UserName:
                    if (errorMessage.isShown()) {
                        emailErrorScrollView.setVisibility(View.GONE);
                        errorMessage.HideErrorMessage();
                    }

                    edtEmailForgetPassword.setText("");
                    rl_reset.setVisibility(View.GONE);
                    rl_reset_userName.setVisibility(View.VISIBLE);
                    btnclosedialogView1.setVisibility(View.GONE);
                    break;

                case R.id.ibtn_terms_agree:
                    callUpdateUserTermService();
                    break;

                // Declining the terms hides them and scrolls them back to the top for the next
                // display, then logs the session out.
                case R.id.ibtn_terms_disagree:
                    rl_terms_conditions.setVisibility(View.GONE);
                    sv_terms.scrollTo(0, 0);
                    SessionManager.logout(context);
                    Log.e("LoginActivityLower", "Logout");
                    break;
                case R.id.textView10:
                    Intent intent = new Intent(LoginActivityLower.this, PremiumCustomerRegistrationLatest.class);
                    startActivity(intent);
                    break;

                // The recovery panel is opened only later, by the CountryDirectory branch of
                // onRequestCompleted when the country list loads successfully.
                case R.id.txtForgetPassword:
                    if (errorMessage.isShown()) {
                        emailErrorScrollView.setVisibility(View.GONE);
                        errorMessage.HideErrorMessage();
                    }
                    callCountryDirectory();
                    break;

                // Checks run in order: connection, then non-empty trimmed email, then
                // isEmailValid. Only then does callRecoverUsernameByEmail run, and it also
                // requires a user group to be selected.
                case R.id.btn_sendPassword:

                    if (!UtilHelper.isOnline(context)) {
                        emailErrorScrollView.setVisibility(View.VISIBLE);
                        errorMessage.ShowErrorMessage(context, getString(R.string.er_internet_required));
                    } else {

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

                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            UtilHelper.showGenericErrorMessage(context);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }


    /**
     * Stores the device's ANDROID_ID as the Udid and authenticates with it. The response arrives
     * under the AuthenticateAppUser tag. This is called only after a successful UserLogin
     * response.
     */
    public void callLoginService() {
        try {
            SessionManager.setUdid(Settings.System.getString(super.getContentResolver(), Settings.Secure.ANDROID_ID), context);
            LoginBusiness.AuthenticateAppUser(username, password, SessionManager.getUdid(context), cultureId, context, this, "AuthenticateAppUser");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress dialog shown here stays open across both requests. It is dismissed by a failure
     * branch, by callActivity's new-password route, or in the Push branch when KYC modules are
     * missing. The response is handled by the UserLogin branch of onRequestCompleted.
     */
    public void callUserLogin() {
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


    public void callIsEcoBankRegistrationEnabled() {
        try {
            ServiceBusiness.IsEcoBankRegistrationEnabled(context, this, "IsEcoBankRegistrationEnabled");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the spinner index to a group value. Index 1 gives PremiumCustomer, index 2 gives
     * CompanyCustomer, and any higher index gives AgentSubAgentCashier. Index 0 shows the
     * select-group error and sends nothing.
     */
    public void callRecoverUsernameByEmail() {
        try {
            int index = spnUserGroup.getSelectedItemPosition();
            if (index == 0) {
                errorMessage.ShowErrorMessage(context, getString(R.string.er_select_user_grp));
                emailErrorScrollView.setVisibility(View.VISIBLE);
            } else {
                errorMessage.HideErrorMessage();
                emailErrorScrollView.setVisibility(View.GONE);
                int userGroup = index == 1 ? Constants.enUserGroupOnApp.PremiumCustomer.getValue()
                        : index == 2 ? Constants.enUserGroupOnApp.CompanyCustomer.getValue() : Constants.enUserGroupOnApp.AgentSubAgentCashier.getValue();

                LoginBusiness.RecoverUsernameByEmailAndUserGroup(edtEmailForgetPassword.getText().toString(), userGroup, cultureId, context, this, "RecoverUsernameByEmail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void ResetPasswordByUserName() {
        try {
            LoginBusiness.ResetPasswordByUserName(edtEmailForgetPassword.getText().toString(), cultureId, context, this, "ResetPasswordByUserName");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a failed authentication, reporting the device id and the username currently in
     * the box under the LoginFailureActivity tag.
     */
    public void callLoginFailureActivity() {
        try {
            SessionManager.setUdid(Settings.System.getString(super.getContentResolver(), Settings.Secure.ANDROID_ID), context);

            LoginBusiness.LoginFailureActivity(SessionManager.getUdid(context), edt_username.getText().toString(), context, this, "LoginFailureActivity");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // validating email
    public static boolean isEmailValid(String email) {
        boolean isValid = false;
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

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spnUserGroup:
                // Going back to the placeholder group clears the error area and the email box.
                if (spnUserGroup.getSelectedItemPosition() == 0) {
                    errorMessage.HideErrorMessage();
                    emailErrorScrollView.setVisibility(View.GONE);
                    edtEmailForgetPassword.setText("");
                }
                break;
            case R.id.ddl_country:

                try {
                    // The parameter position shadows the field of the same name and is changed
                    // only locally.
                    JSONArray countrylist = new JSONArray(countresp);
                    // Spinner position p maps to entry p-1 of the live list. For example, position
                    // 3 reads countrylist[2], stores its CountryURL as the current country URL and
                    // rebuilds the user groups from its IsEurope flag.
                    if (position > 0) {
                        // First spinner entry is the "select" placeholder
                        position -= 1;

                        CountryUrl = countrylist.getJSONObject(position).getString("CountryURL");
                        SessionManager.setCurrentCountryUrl(CountryUrl, context);
                        isEuropeanCountry = countrylist.getJSONObject(position).getBoolean("IsEurope");
                        populateUserGroup();
                        rl_reset_buttons.setVisibility(View.VISIBLE);
                    } else {
                        // The placeholder hides the reset buttons and stores an empty current
                        // country URL. This branch also runs when a new adapter is set with
                        // selection 0.
                        rl_reset_buttons.setVisibility(View.GONE);
                        SessionManager.setCurrentCountryUrl("", context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
        }
    }

    public void onFocusChange(View view, boolean b) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Parses every response before dispatching on the service-name tag, so a malformed body throws
     * JSONException to the caller. org.json getters also throw when a required key is missing.
     */
    @Override
    public void onRequestCompleted(String resp, String ServiceName) throws JSONException {
        JSONObject jObject = new JSONObject(resp);

        if (ServiceName.equals("AuthenticateAppUser")) {
            if (jObject.getBoolean("IsSuccess")) {
                try {
                    // Installed version code, compared below against the two versions reported by
                    // the server.
                    versionCode = super.getPackageManager().getPackageInfo(super.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                versionCodeServer = jObject.getInt("AppVersion");
                AppLastVersion = jObject.getInt("AppLastVersion");
                // An update is required only when the installed version matches neither AppVersion
                // nor AppLastVersion. With server 42, last 41 and installed 41 the login
                // continues; with installed 40 the store dialog is shown and the flow stops.
                if (versionCodeServer != versionCode && AppLastVersion != versionCode) {
                    SessionManager.setServicesSeriesEnabled(false, context);
                    CustomProgressDialog.dismissProgressDailog();
                    UtilHelper.showErrorMessageWithStoreButton(getString(R.string.update), getString(R.string.msg_update_okapi), context);

                } else {
                    Boolean isAgreedTAC = jObject.getBoolean("IsAgreedOnTAC");

                    // Copies the authenticated user's data into the session. IDNumber and
                    // IsAfricaRelease are optional and fall back to "" and false; every other key
                    // read here must be present.
                    SessionManager.SetHashKey(context, jObject.getString("HashKey"));
                    SessionManager.setappUserId(jObject.getInt("ApplicationUserId"), context);
                    SessionManager.setApplicationUserId(jObject.getInt("ApplicationUserId"), context);
                    SessionManager.setCustomerNumber(jObject.getString("CustomerNumber"), context);
                    SessionManager.setIsCompanyCustomer(jObject.getBoolean("IsQuickPayCompanyCustomer"), this);
                    SessionManager.setIsEMailVerified(jObject.getBoolean("IsEmailVerified"), this);
                    SessionManager.setIsIs3dSecurityEnabled(jObject.getBoolean("Is3DSecurityEnabled"), context);
                    SessionManager.setEmailAddress(context, jObject.getString("EmailAddress"));
                    SessionManager.setIsSubAgent(jObject.getBoolean("IsSubAgent"), this);
                    SessionManager.setIsSubAgentOwnAccount(jObject.getBoolean("IsSubAgentUsingOwnAccount"), this);
                    SessionManager.setIsAgreeOnTAC(isAgreedTAC, this);
                    SessionManager.setUserType(jObject.getInt("UserType"), this);
                    SessionManager.setOkapiId(jObject.getInt("OkapiId"), this);
                    SessionManager.setContinentId(jObject.getInt("ContinentId"), this);
                    SessionManager.setUserName(jObject.get("UserName").toString(), this);
                    SessionManager.setUserSurname(jObject.get("UserSurname").toString(), this);

                    SessionManager.setmCustomerImage(jObject.get("CustomerImage").toString(), this);
                    // Keeps only the first three characters of Currency, so a value like "USD
                    // Dollar" is stored as "USD". A value shorter than three characters throws.
                    SessionManager.setCurrencyReceived(jObject.getString("Currency").substring(0, 3), this);
                    SessionManager.setCurrency(jObject.getString("CurrencySymbol"), this);
                    SessionManager.setLoggedInUserData(jObject, context);
                    SessionManager.setPendingQuickPayTransfers(jObject.getDouble("PendingQuickPayTransfers"), this);
                    SessionManager.setLoginPassword(password, context);
                    SessionManager.setLoginUsername(username, context);
                    SessionManager.setLocalDateTime(context, jObject.getString("CurrentLocalDate"));
                    SessionManager.setIDNumber(jObject.has("IDNumber") ? jObject.getString("IDNumber") : "", context);
                    if (jObject.has("IsAfricaRelease"))
                        SessionManager.setIsAfrica(context, jObject.getBoolean("IsAfricaRelease"));
                    else SessionManager.setIsAfrica(context, false);
                    SessionManager.IsQuickPayAgent = jObject.getBoolean("IsQuickPayAgent");
                    UserTypeId = jObject.getInt("UserType");
                    SessionManager.setIsLimitedCashier(jObject.getBoolean("IsLimitedCashier"), context);
                    IsRegistrationCompleted = jObject.getBoolean("IsRegistrationCompleted");
                    CustomerNumber = jObject.getString("CustomerNumber");

                    // CustomerId is taken from a different response key per user type: AgentId for
                    // the agent types, VIPCustomerId for VIP (also storing KYC and level data),
                    // VisaCustomerId for card users, and CompanyCustomerId for receivers.
                    if (UserTypeId == Constants.enUserTypes.Agent.getValue() || UserTypeId == Constants.enUserTypes.CashierAgent.getValue() ||
                            UserTypeId == Constants.enUserTypes.AgentManager.getValue()) {
                        CustomerId = jObject.getInt("AgentId");
                    }

                    if (UserTypeId == Constants.enUserTypes.VipCustomer.getValue()) {

                        IsKYCModulesMissing = jObject.getBoolean("IsKYCModulesMissing");
                        SessionManager.setIsKYCModulesMissing(IsKYCModulesMissing, context);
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
                    // The batch PC fields are read for every user type, so the response must
                    // contain them even when IsBatchPC is false.
                    Boolean IsBatchPc = jObject.getBoolean("IsBatchPC");
                    int BatchPCId = jObject.getInt("BatchPCId");
                    String BatchPCMobileNumber = jObject.getString("BatchPCMobileNumber");
                    String userName = jObject.getString("UserName");
                    String userSurname = jObject.getString("UserSurname");

                    // A batch PC user is sent to registration with prefilled extras, and none of
                    // the routing below runs.
                    if (IsBatchPc) {
                        Intent intent = new Intent(this, PremiumCustomerRegistrationLatest.class);
                        intent.putExtra("IsBatchPC", IsBatchPc);
                        intent.putExtra("BatchPCId", BatchPCId);
                        intent.putExtra("BatchPCMobileNumber", BatchPCMobileNumber);
                        intent.putExtra("UserName", userName);
                        intent.putExtra("UserSurname", userSurname);
                        intent.putExtra("IsRegistrationFromAgent", false);
                        startActivity(intent);
                    } else {
                        // VIP customers must first have completed registration; otherwise they go
                        // to CompleteRegistrationOnLogin with their customer number.
                        if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
                            if (IsRegistrationCompleted) {
                                // The routing below repeats the one used for other user types. An
                                // active user with unexpired password who has agreed to the terms
                                // proceeds to callGetDobDetailService. One who has not agreed sees
                                // the terms screen with the data needed to continue. Inactive or
                                // expired users go to callActivity, which then opens the
                                // new-password screen; expireDays 0 is one case of this.
                                if (IsAppUserActive && expireDays > 0) {
                                    if (isAgreedTAC) {
                                        sessionManager.setIsLoggedIn(true, context);
                                        SessionManager.setIsFirstTimeLogin(false, context);
                                        callGetDobDetailService(UserTypeId, CustomerId);
                                    } else {
                                        SessionManager.setServicesSeriesEnabled(false, context);
                                        SessionManager.setIsFirstTimeLogin(true, context);

                                        Intent intent1 = new Intent(context, ActivityTermsAndConditions.class);
                                        TACID = Constants.enTACTypes.TermsAndConditionIdsOkapiRegistration.getValue();
                                        intent1.putExtra("TACID", (TACID));
                                        intent1.putExtra("IsAppUserActive", IsAppUserActive);
                                        intent1.putExtra("expireDays", expireDays);
                                        intent1.putExtra("CustomerId", CustomerId);
                                        intent1.putExtra("UserTypeId", UserTypeId);

                                        startActivity(intent1);
                                        //show terms and condition screen
                                    }
                                } else {
                                    SessionManager.setIsFirstTimeLogin(true, context);
                                    callActivity();
                                }
                            } else {
                                Intent intentCompleteRegistrationOnLogin = new Intent(this, CompleteRegistrationOnLogin.class);
                                intentCompleteRegistrationOnLogin.putExtra("CustomerNumber", CustomerNumber);
                                startActivity(intentCompleteRegistrationOnLogin);
                            }
                        } else {
                            // Same routing as for VIP customers, without the registration check.
                            if (IsAppUserActive && expireDays > 0) {
                                if (isAgreedTAC) {
                                    sessionManager.setIsLoggedIn(true, context);
                                    SessionManager.setIsFirstTimeLogin(false, context);
                                    callGetDobDetailService(UserTypeId, CustomerId);
                                } else {
                                    SessionManager.setServicesSeriesEnabled(false, context);
                                    SessionManager.setIsFirstTimeLogin(true, context);

                                    Intent intent1 = new Intent(context, ActivityTermsAndConditions.class);
                                    TACID = Constants.enTACTypes.TermsAndConditionIdsOkapiRegistration.getValue();
                                    intent1.putExtra("TACID", (TACID));
                                    intent1.putExtra("IsAppUserActive", IsAppUserActive);
                                    intent1.putExtra("expireDays", expireDays);
                                    intent1.putExtra("CustomerId", CustomerId);
                                    intent1.putExtra("UserTypeId", UserTypeId);

                                    startActivity(intent1);
                                    //show terms and condition screen
                                }
                            } else {
                                SessionManager.setIsFirstTimeLogin(true, context);
                                callActivity();
                            }
                        }
                    }
                }
            } else {
                // On failed authentication the request series flag is cleared, the progress dialog
                // is closed, the server error is shown and the failure is reported.
                SessionManager.setServicesSeriesEnabled(false, context);
                CustomProgressDialog.dismissProgressDailog();
                UtilHelper.showErrorMessage(getString(R.string.error), jObject.getString("Error"), context);
                callLoginFailureActivity();
            }
        } else if (ServiceName != null && ServiceName.equalsIgnoreCase("UserLogin")) {
            if (jObject.getBoolean("IsSuccess")) {
                // The returned OkapiUrl is stored both as the new service path and as the current
                // country URL, and isNewUrl is marked true, before authentication starts.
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

        } else if (ServiceName.equalsIgnoreCase("CountryDirectory")) {

            if (jObject.getBoolean("IsSuccess")) {
                // Localizes and sorts the countries alphabetically, then keeps only those whose
                // IsLive string parses as true. For example, [A live, B not live, C live] gives
                // spinner names [Select, A, C], and countries [A, C] line up with positions 1 and
                // 2.
                JSONArray countrylist = jObject.getJSONArray("Countries");
                JSONArray file_migration = UtilHelper.localizeCountryNamesInArray(countrylist, context);
                countrylist = UtilHelper.sortJSONArrayAlphabetically(file_migration);
                JSONArray countries = new JSONArray();
                JSONArray countryName = new JSONArray();
                countryName.put(0, getString(R.string.select));
                for (int i = 0; i < countrylist.length(); i++) {
                    if (Boolean.parseBoolean(countrylist.getJSONObject(i).getString("IsLive"))) {
                        countryName.put(countrylist.getJSONObject(i).getString("CountryName"));
                        countries.put(countrylist.getJSONObject(i));
                    }
                }


                countresp = countries.toString();
                // The adapter is replaced only when at least one country is live, but the panel
                // opens in the username-reset view either way.
                if (countries.length() > 0) {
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

        } else if (ServiceName != null && ServiceName.equalsIgnoreCase("SenderDetailsPc")) {
            // Stores the date of birth and phone number from the customer settings, marks the
            // session logged in and continues through callActivity. On failure the dialog is
            // closed without a message.
            if (jObject.getBoolean("IsSuccess")) {

                PCsender obj = new PCsender();
                obj.setDetails(jObject);
                SessionManager.setUserDob(obj.DOB, context);
                SessionManager.setPCNumber(context, obj.CellPhoneNumber);
                SessionManager.setIsLoggedIn(true, context);
                callActivity();
            } else {
                SessionManager.setServicesSeriesEnabled(false, context);
                CustomProgressDialog.dismissProgressDailog();
            }
        } else if (ServiceName != null && ServiceName.equals("UpdateUserTerms")) {
            if (jObject.getBoolean("IsSuccess")) {

                SessionManager.setIsLoggedIn(true, context);
                callActivity();
            }

        } else if (ServiceName != null && ServiceName.equals("Push")) {

            // Push registration is the last step of a normal login. A missing KYC module leads to
            // UpdateCustomerLevel. Otherwise a European continent id opens the modern dashboard,
            // and anything else opens the tabbed main screen.
            if (jObject.getBoolean("IsSuccess")) {
                if (SessionManager.getIsKYCModulesMissing(context)) {
                    SessionManager.setServicesSeriesEnabled(false, context);
                    CustomProgressDialog.dismissProgressDailog();
                    Intent intent = new Intent(this, UpdateCustomerLevel.class);
                    intent.putExtra("isFromLogin", true);
                    startActivity(intent);
                } else {

                    if (SessionManager.getContinentId(context) == Constants.enContinents.Europe.getValue()) {
                        Intent intent = new Intent(this, EuropeModernDesignDashboard.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, MainActivityWithTabs.class);
                        intent.putExtra("isFromLogin", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            } else {
                SessionManager.setServicesSeriesEnabled(false, context);
                CustomProgressDialog.dismissProgressDailog();
            }
        } else if (ServiceName != null && ServiceName.equals("ResetPasswordByUserName")) {

            // Reset and recovery results are shown inside the recovery panel's message area rather
            // than as an alert.
            if (jObject.getBoolean("IsSuccess")) {

                emailErrorScrollView.setVisibility(View.VISIBLE);
                errorMessage.ShowSuccessMessage(context, getString(R.string.msg_confirmation_email_sent));
            } else {
                emailErrorScrollView.setVisibility(View.VISIBLE);
                errorMessage.ShowErrorMessage(context, jObject.get("Error").toString());
            }
        } else if (ServiceName != null && ServiceName.equals("IsEcoBankRegistrationEnabled")) {
            // Either Value opens PremiumCustomerRegistrationLatest; only a failed response shows
            // an error.
            if (jObject.getBoolean("IsSuccess")) {

                if (jObject.getBoolean("Value")) {

                    Intent intent = new Intent(LoginActivityLower.this, PremiumCustomerRegistrationLatest.class);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(LoginActivityLower.this, PremiumCustomerRegistrationLatest.class);
                    startActivity(intent);
                }
            } else {
                emailErrorScrollView.setVisibility(View.VISIBLE);
                errorMessage.ShowErrorMessage(context, jObject.get("Error").toString());
            }
        } else if (ServiceName.equalsIgnoreCase("RecoverUsernameByEmail")) {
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
     * Cashier agents, agents and receiver users go straight to callActivity. Every other type,
     * including agent manager, VIP and card user, first loads customer settings under
     * SenderDetailsPc, whose success path also ends in callActivity.
     */
    private void callGetDobDetailService(int userTypeId, int customerId) {
        if (userTypeId == Constants.enUserTypes.CashierAgent.getValue() || userTypeId == Constants.enUserTypes.Agent.getValue()
                || userTypeId == Constants.enUserTypes.ReceiverUser.getValue()) {
            callActivity();
        } else {
            callGetPcDetailsService(customerId);
        }

    }

    /**
     * Requests the country directory with two empty strings and 0. The CountryDirectory branch
     * builds the country spinner and opens the recovery panel.
     */
    void callCountryDirectory() {
        try {
            ServiceBusiness.CountryDirectory("", "", 0, context, this, "CountryDirectory");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Sends the session's Firebase id under the Push tag. The Push branch of onRequestCompleted
     * then opens the next screen.
     */
    void registerPushNotifications() {
        try {
            ServiceBusiness.RegisterDeviceDetails(SessionManager.getFirebaseInstanceId(this), context, this, "Push");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All login routes meet here. An active user with unexpired password continues to push
     * registration. Otherwise the terms layout is hidden, the dialog closed and
     * LoginActivityNewPassword opened with the user ids, the active flag and FROM_ACTIVITY
     * "Login". For example, IsAppUserActive false with expireDays 30 still takes this second
     * branch.
     */
    public void callActivity() {

        if (IsAppUserActive && expireDays > 0) {
            registerPushNotifications();

        } else {
            rl_terms_conditions.setVisibility(View.GONE);
            Intent intent = new Intent(this, LoginActivityNewPassword.class);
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

    /**
     * Loads customer settings for the given id under the SenderDetailsPc tag. A request error is
     * only logged, leaving the progress dialog open.
     */
    void callGetPcDetailsService(int customerId) {
        try {
            ServiceBusiness.GetCustomerSettings(customerId, context, this, "SenderDetailsPc");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }
}
