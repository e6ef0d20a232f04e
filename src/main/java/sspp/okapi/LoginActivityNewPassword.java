/*
 * Lets a user choose a new password, checks it on the device, then sends it to the server through
 * LoginBusiness.ResetPasswordAndExpiryDate. For the VIP customer type, the pin entered on screen
 * is checked first with ServiceBusiness.CheckPinCode. onRequestCompleted starts the reset only
 * when that reply succeeds, and it tells the two replies apart by the callback name
 * "CheckPinCode". Intent extras set the header text, the back-button route, and the user type id
 * and customer id sent with the reset. The password field is filled on submit and read again when
 * the pin reply arrives, so submit must run first.
 */
package sspp.okapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Extras.Settings.PremiumCustomerSettingsActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.business.LoginBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.util.passwordValidator;
import sspp.okapi.widget.CustomEditBox;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * Both service calls report back through IServiceInvokerCallback into onRequestCompleted, so this
 * one method handles the pin reply and the reset reply.
 */
public class LoginActivityNewPassword extends BaseActivity implements IServiceInvokerCallback {


    CustomImageButton ibtnSubmit;
    CustomImageButton ibtnBack;
    CustomEditBox etNewPass;
    CustomEditBox etConfPass;
    CustomEditBox edt_pin_code;
    CustomErrorMessage er;
    CustomTextView  txt_header;
    Context context;
    /**
     * Set to the trimmed new password on each submit that reaches validation, and read later by
     * callResetPasswordAndExpiryDate; it stays empty until then.
     */
    String password = "";
    boolean isLoggedIn;
    boolean isFromHome = false;
    boolean isFromCompleteRegistrationActivtiy = false;
    boolean isFirstTimeLogin = false;
    /**
     * True only when the session user type equals VipCustomer; it shows the pin row and makes
     * submit go through the pin check before the reset.
     */
    boolean IsPC = false;
    LinearLayout ll_pincode;

    /**
     * Triggers when the activity is created.
     *
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Resets this stored flag to "0" each time the screen is created.
        SessionManager.saveCdilogappearedFlag("0",this);
        setContentView(R.layout.activity_login_newpassword);

        this.context = this;

        ibtnSubmit = findViewById(R.id.ibtn_submit);
        ibtnBack = findViewById(R.id.ibtn_back);
        etNewPass = findViewById(R.id.edt_pwd);
        etConfPass = findViewById(R.id.edt_confirm_pwd);
        edt_pin_code = findViewById(R.id.edt_pin_code);
        ll_pincode = findViewById(R.id.ll_pincode);


        ibtnSubmit.setOnClickListener(this);
        txt_header = findViewById(R.id.txt_header);

        /** Assigning Controls */
        er = (CustomErrorMessage) findViewById(R.id.error_message);
        ibtnBack.setOnClickListener(this);
        // Bundle.getBoolean yields false when the key is absent, so a caller that omits this extra
        // is treated as not a first login.
        isFirstTimeLogin = getIntent().getExtras().getBoolean("isFirstTimeLogin");

        // Only the VIP customer type shows the pin row; the three other listed types hide it, and
        // any other type leaves the row as the layout sets it.
        if (SessionManager.getUserType(context)  == Constants.enUserTypes.VipCustomer.getValue()) {
            IsPC = true;
            ll_pincode.setVisibility(View.VISIBLE);
        } else if (SessionManager.getUserType(context)  == Constants.enUserTypes.ReceiverUser.getValue()) {
            ll_pincode.setVisibility(View.GONE);
        } else if (SessionManager.getUserType(context)  == Constants.enUserTypes.CashierAgent.getValue()) {
            ll_pincode.setVisibility(View.GONE);
        } else if (SessionManager.getUserType(context)  == Constants.enUserTypes.Agent.getValue()) {
            ll_pincode.setVisibility(View.GONE);
        }

        isFromCompleteRegistrationActivtiy = getIntent().getExtras().getBoolean("isFromCompleteRegistrationActivtiy");
        if (getIntent().getExtras() != null) {
            boolean isAppUserActive = getIntent().getExtras().getBoolean("IsAppUserActive");
            isFromHome = getIntent().getExtras().getBoolean("isFromHome");
            // An active app user sees the reset-password title; any other case, including a
            // missing IsAppUserActive extra, is framed as completing activation.
            if (isAppUserActive) {
                txt_header.setText(getString(R.string.reset_pass_caps));
            } else
                txt_header.setText(getString(R.string.complete_activation_caps));
        }

        // Unless the screen was opened from home, the session is marked as not logged in before
        // the user submits anything.
        if (!isFromHome) {
            SessionManager.setIsLoggedIn(false, context);
        }


        //Disable Copy Paste option while using Buttin events

            this.ibtnSubmit
                    .setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                        public boolean onActionItemClicked(ActionMode mode,
                                                           MenuItem item) {
                            return false;
                        }

                        // Returning false here stops the selection action mode from starting, so
                        // no copy, cut or paste menu is offered for this control.
                        public boolean onCreateActionMode(ActionMode mode,
                                                          Menu menu) {
                            return false;
                        }

                        public void onDestroyActionMode(ActionMode mode) {
                        }

                        public boolean onPrepareActionMode(ActionMode mode,
                                                           Menu menu) {
                            return false;
                        }
                    });

            /** Override StrictMode */
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            // permitAll lifts every StrictMode thread check on the thread running onCreate, the
            // main thread, so blocking work done there raises no StrictMode violation.
            StrictMode.setThreadPolicy(policy);

            // Read after the possible setIsLoggedIn(false) above, so it is false whenever
            // isFromHome is false.
            isLoggedIn = SessionManager.getIsLoggedIn(context);

    }

    /**
     * An empty pin only shows an error and sends nothing; otherwise the pin goes out with the
     * stored VIP customer id, tagged "CheckPinCode" so the reply triggers the reset.
     */
    private void callCheckPinCode() {
        try {
            String pin_code = edt_pin_code.getText().toString();
            if (pin_code.length() == 0) {
                er.ShowErrorMessage(context, getString(R.string.title_activity_pincode_error));
            } else {
                ServiceBusiness.CheckPinCode(SessionManager.getVIPCustomerId(context), pin_code, context, this, "CheckPinCode");
            }
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            er.ShowGenericErrorMessage(this);

        }
    }

    /**
     * Runs after a successful pin check and sends the password kept from submit, the user type and
     * customer id extras, and the stored udid; any failure shows the generic error.
     */
    private void callResetPasswordAndExpiryDate() {
        try {
            int UserTypeId = getIntent().getExtras().getInt("UserTypeId");
            int CustomerId = getIntent().getExtras().getInt("CustomerId");

            LoginBusiness.ResetPasswordAndExpiryDate(password, UserTypeId, CustomerId,
                    true, SessionManager.getUdid(context),
                    context, this);
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            er.ShowGenericErrorMessage(this);

        }
    }
    /**
     * Dectects button clicks.
     *
     * @param v represents the current view.
     */
    public void onClick(View v) {
        super.onClick(v);
        try {
            int btnid = v.getId();

            switch (btnid) {
                case R.id.ibtn_back:
                    // "Settings" goes back to premium settings, any other value except "Home" logs
                    // out and returns to the start screen, and "Home" returns to the dashboard.
                    if (getIntent().getStringExtra("FROM_ACTIVITY").equals("Settings")) {
                        startActivity(new Intent(LoginActivityNewPassword.this, PremiumCustomerSettingsActivity.class));
                    } else if (!getIntent().getStringExtra("FROM_ACTIVITY").equals("Home")) {
                        SessionManager.logout(context);
                        startActivity(new Intent(LoginActivityNewPassword.this, StartActivityModern.class));
                    } else if (getIntent().getStringExtra("FROM_ACTIVITY").equals("Home")) {
                        UtilHelper.returnToDashboard(context);
                    }
                    // This check runs apart from the routes above, so a caller from complete
                    // registration also opens the start screen after one of them.
                    if (isFromCompleteRegistrationActivtiy) {
                        startActivity(new Intent(LoginActivityNewPassword.this, StartActivityModern.class));
                    }
                    break;
                case R.id.ibtn_submit:
                    // Offline, nothing is validated and only the internet-required alert appears.
                    if(UtilHelper.isOnline(context)){

                    passwordValidator pwdvalidate = new passwordValidator();
                    // Both entries are trimmed, so " abc1 " and "abc1" count as equal.
                    password = (etNewPass.getText().toString()).trim();
                    String confPassword = (etConfPass.getText().toString()).trim();
                    // Checks run in this order: empty fields, then mismatch, then strength rules.
                    // For example, "abc1" against "abc2" reports the mismatch before any
                    // requirement message.
                    if (password.length() == 0 || confPassword.length() == 0) {
                        er.ShowErrorMessage(this, "ALERT", getString(R.string.er_all_fields_required), context);
                    } else {
                        if (!password.equals(confPassword)) {
                            er.ShowErrorMessage(this, "ALERT", getString(R.string.er_pass_dont_match), context);
                        } else if (!pwdvalidate.validate(password) || !pwdvalidate.validate(confPassword)) {
                            er.ShowErrorMessage(this, "ALERT", getString(R.string.er_password_requirements), context);
                        } else {

                            int UserTypeId = getIntent().getExtras().getInt("UserTypeId");
                            int CustomerId = getIntent().getExtras().getInt("CustomerId");

                            boolean isAppUserActive = getIntent().getExtras().getBoolean("IsAppUserActive");
                            // VIP customers go through the pin check, which reaches the reset only
                            // on success; the two other branches make the same reset call
                            // directly.
                            if (IsPC) {
                                callCheckPinCode();
                            } else if (isAppUserActive) {
                                LoginBusiness.ResetPasswordAndExpiryDate(password, UserTypeId, CustomerId,
                                        true, SessionManager.getUdid(context),
                                        context, this);
                            } else {

                                LoginBusiness.ResetPasswordAndExpiryDate(password,
                                        UserTypeId,
                                        CustomerId,
                                        true, SessionManager.getUdid(context),
                                        context, this);

                            }
                        }
                    }

                }else{
                    UtilHelper.showErrorMessage("ALERT", getString(R.string.er_internet_required),
                            context);
                }
            }
        } catch (Exception e) {
            // Exceptions here are only printed, so the user sees no message for them.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestCompleted(String result, String callBackName) {
        // Clears any earlier message before the reply is shown, so only the latest outcome stays
        // on screen.
        er.HideErrorMessage();

        try {

            JSONObject jobj = new JSONObject(result );
            // Boolean.parseBoolean is true only for "true" in any letter case, so a value such as
            // "1" or "yes" counts as failure.
            boolean isSuccess = Boolean.parseBoolean(jobj.get("IsSuccess").toString());

            if (callBackName.equals("CheckPinCode")) {
                if (isSuccess) {
                    callResetPasswordAndExpiryDate();
                } else {
                    er.ShowErrorMessage(this, jobj.getString("Error"));
                }
            } else {
                if (isSuccess) {
                    // After a successful reset, both stored password values are cleared and
                    // FPActive is set false before the success dialog appears.
                    SessionManager.setLoginPassword("",context);
                    SessionManager.SetPassword(context, "");
                    SessionManager.SetFPActive(context, false);
                    UtilHelper.showPasswordSuccessDialog(jobj.getString("SuccessMessage"),this);
                } else {
                    er.ShowErrorMessage(this, jobj.getString("Error"));
                }
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON, or lacks IsSuccess or the expected message key, is
            // only printed, and the error area stays hidden.
            e.printStackTrace();
        }
    }

}
