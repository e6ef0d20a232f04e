/*
 * Shows a terms-and-conditions text fetched from a service for the TAC id in the launching intent,
 * and once the user agrees it records the agreement on the server and sends the user on. The three
 * requests (terms text, agreement flag, push registration) go through ServiceBusiness with a tag
 * string, and onRequestCompleted dispatches each reply on that tag. After a confirmed agreement,
 * the express saving account terms lead to the saving account screens and the registration terms
 * lead to callActivity; any other id turns on fingerprint login and registers for push. TACID is
 * state shared by all these steps, and callActivity can replace it with the biometric id, which
 * changes how the next agreement is handled.
 */
package sspp.okapi;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.SavingAccounts.OpenAccount;
import sspp.okapi.SavingAccounts.SavingAccount;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.customers.CustomerLevels.UpdateCustomerLevel;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomProgressDialog;
import sspp.okapi.widget.CustomTextView;

public class ActivityTermsAndConditions extends BaseActivity {
    CustomTextView txtTAC;
    CustomImageButton ibtn_terms_agree, ibtn_terms_disagree;
    /**
     * Chooses which terms are fetched and which branch runs after agreement; it stays 0 when the
     * intent has no "TACID" extra.
     */
    int TACID = 0;
    int expireDays = 0;
    int CustomerId = 0;
    int UserTypeId;
    boolean IsAppUserActive;
    Boolean IsFingerPrintChecked = false;
    String UserName = "";
    String Password = "";
    Context ctx;
    CustomErrorMessage errormessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        ctx = this;
        errormessage = (CustomErrorMessage) findViewById(R.id.er_AddBeneficiary);
        ibtn_terms_disagree = (CustomImageButton) findViewById(R.id.ibtn_terms_disagree);
        ibtn_terms_disagree.setOnClickListener(this);
        ibtn_terms_agree = (CustomImageButton) findViewById(R.id.ibtn_terms_agree);
        ibtn_terms_agree.setOnClickListener(this);
        txtTAC = (CustomTextView) findViewById(R.id.txtTAC);
        // Must be read before callGetTermsCondition, because the request sends it.
        TACID = getIntent().getIntExtra("TACID", 0);

        callGetTermsCondition();
    }

    void callGetTermsCondition() {
        try {

            // The culture id from the session selects the language of the returned terms.
            int cultureId = SessionManager.getCultureId(ctx);
            // The reply arrives in onRequestCompleted under the tag "GetTermsCondition".
            ServiceBusiness.GetTermsCondition(TACID, cultureId, ctx, this, "GetTermsCondition");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callUpdateUserTermAndConditionFlag() {
        try {
            // Sends the session's app user id with the current TACID; the reply is handled under
            // "UpdateUserTermAndConditionFlag".
            ServiceBusiness.UpdateUserTermAndConditionFlag(SessionManager.getappUserId(ctx), TACID, ctx, this, "UpdateUserTermAndConditionFlag");

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ibtn_terms_disagree:
                // Declining the express saving account terms only returns to the dashboard;
                // declining any other terms logs the user out.
                if (TACID == Constants.enTACTypes.TermsAndConditionIdsExpressSavingAccount.getValue()) {
                    UtilHelper.returnToDashboard(ctx);
                } else {
                    UtilHelper.LogOut(ctx);
                }
                break;
            case R.id.ibtn_terms_agree:
                // Nothing is stored locally here; the session flags are set only after the server
                // confirms the agreement.
                callUpdateUserTermAndConditionFlag();
                break;
        }
    }

    public void callActivity() {
        // These extras come from the intent that started this screen; when an extra is absent its
        // default is false or 0.
        IsAppUserActive = getIntent().getBooleanExtra("IsAppUserActive", false);
        expireDays = getIntent().getIntExtra("expireDays", 0);
        CustomerId = getIntent().getIntExtra("CustomerId", 0);
        UserTypeId = getIntent().getIntExtra("UserTypeId", 0);
        // Below API 23 the fingerprint flag is never read, so it stays false and the biometric
        // branch cannot be taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            IsFingerPrintChecked = getIntent().getBooleanExtra("IsFingerPrintChecked", false);

        }

        // Example: with an active user, expireDays 5 and fingerprint checked, TACID becomes the
        // biometric id and the biometric terms are loaded into this same screen, so the next
        // agreement is handled with that id.
        if (IsAppUserActive && expireDays > 0) {
            if (IsFingerPrintChecked) {
                TACID = Constants.enTACTypes.TermsAndConditionIdsBiometric.getValue();
                UserName = getIntent().getStringExtra("UserName");
                Password = getIntent().getStringExtra("Password");
                callGetTermsCondition();
            } else {
                registerPushNotifications();
            }
        } else {
            // Reached when the user is inactive or expireDays is 0 or less: services are disabled,
            // the progress dialog closes, and the user is sent to the new-password login with the
            // customer and user type.
            SessionManager.setServicesSeriesEnabled(false, ctx);
            CustomProgressDialog.dismissProgressDailog();
            Intent i = new Intent(ActivityTermsAndConditions.this, LoginActivityNewPassword.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("CustomerId", CustomerId);
            i.putExtra("UserTypeId", UserTypeId);
            i.putExtra("isFromHome", false);
            i.putExtra("IsAppUserActive", IsAppUserActive);
            i.putExtra("FROM_ACTIVITY", "Login");
            startActivity(i);
        }
    }


    void registerPushNotifications() {
        try {

            // The Firebase instance id is read from the session, and the reply is handled under
            // the tag "Push".
            ServiceBusiness.RegisterDeviceDetails(SessionManager.getFirebaseInstanceId(this), ctx, this, "Push");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns fingerprint login on and decides which credentials the session keeps. The intent's
     * credentials are stored when the session has none, or when the intent gives a non-empty
     * username different from the stored one together with a non-empty password. Otherwise the
     * stored values are written back unchanged.
     */
    void setFingerPrintActive() {

        UserName = getIntent().getStringExtra("UserName");
        Password = getIntent().getStringExtra("Password");
        SessionManager.SetFPActive(this, true);
        SessionManager.SetFPActive(this, true);

        if (SessionManager.getPassword(this).equalsIgnoreCase("") ||
                SessionManager.getPassword(this) == null ||
                SessionManager.getUsername(this).equalsIgnoreCase("") ||
                SessionManager.getUsername(this) == null) {
            SessionManager.SetUsername(this, UserName);
            SessionManager.SetPassword(this, Password);
        } else if (!UserName.equalsIgnoreCase("")
                && !UserName.equals(SessionManager.getUsername(this))
                && !Password.equalsIgnoreCase("")) {
            SessionManager.SetUsername(this, UserName);
            SessionManager.SetPassword(this, Password);
        } else {
            String username = SessionManager.getUsername(this).toString();
            SessionManager.SetUsername(this, username);
            String FP_Password = SessionManager.getPassword(this).toString();
            SessionManager.SetPassword(this, FP_Password);
        }

    }

    @Override
    public void onRequestCompleted(String json1, String methodName) throws JSONException {
        // Every reply is parsed as a JSON object; a body that is not JSON throws JSONException out
        // of this method.
        JSONObject json = new JSONObject(json1);

        if (methodName.equals("GetTermsCondition")) {

            // On success the "OkapiTAC" HTML is rendered into the text view; on failure the
            // server's "Error" text is shown.
            if (json.getBoolean("IsSuccess")) {
                String htmlstr = json.getString("OkapiTAC");
                txtTAC.setText(Html.fromHtml(htmlstr));
            } else {
                errormessage.ShowErrorMessage(ctx, json.getString("Error"));
            }

        } else if (methodName.equals("UpdateUserTermAndConditionFlag")) {
            if (json.getBoolean("IsSuccess")) {
                // The logged-in flag is set for every confirmed agreement, before the branch on
                // TACID.
                SessionManager.setIsLoggedIn(true, ctx);
                if (TACID == Constants.enTACTypes.TermsAndConditionIdsExpressSavingAccount.getValue()) {
                    SessionManager.setIsAgreedOnXpressTAC(true, ctx);
                    // An already opened express account goes to SavingAccount; otherwise the user
                    // goes to OpenAccount to open one.
                    if (SessionManager.getIsExpressSavingAccountOpened(ctx))
                        startActivity(new Intent(this, SavingAccount.class));
                    else
                        startActivity(new Intent(this, OpenAccount.class));

                } else if (TACID == Constants.enTACTypes.TermsAndConditionIdsOkapiRegistration.getValue()) {
                    SessionManager.setIsAgreeOnTAC(true,ctx);
                    // The registration terms continue with the login extras handled in
                    // callActivity.
                    callActivity();
                } else {
                    // Any other id, including the biometric one set in callActivity, stores
                    // credentials for fingerprint login before push registration.
                    setFingerPrintActive();
                    registerPushNotifications();
                }
            } else {
                errormessage.ShowErrorMessage(ctx, json.getString("Error"));
            }

        } else if (methodName != null && methodName.equals("Push")) {
            if (json.getBoolean("IsSuccess")) {
                // When KYC modules are missing, the user goes to the customer-level update screen
                // marked as coming from login; otherwise to the dashboard.
                if (SessionManager.getIsKYCModulesMissing(ctx)) {
                    Intent cl = new Intent(this, UpdateCustomerLevel.class);
                    cl.putExtra("isFromLogin", true);
                    startActivity(cl);
                } else {
                    UtilHelper.returnToDashboard(ctx);
                }

            } else {
                // On a failed push registration there is no navigation; services are disabled and
                // the progress dialog closes, so the user stays here.
                SessionManager.setServicesSeriesEnabled(false, ctx);
                CustomProgressDialog.dismissProgressDailog();
            }
        }

    }
}
