/*
 * Runs password recovery as a four-step wizard whose current step is held in the pointer string.
 * onClick checks the field for the current step and calls a LoginBusiness method, passing a tag
 * string. onRequestCompleted uses that tag to pick a branch, and on success it advances pointer
 * and swaps the visible panels: username, then customer number, then PIN, then new password. If
 * the username check reports that the user lacks a customer number and PIN, or is an admin, the
 * flow stops and ResetPasswordByUserName is called instead. The username typed in the first step
 * is read again from its hidden edit box in every later request, so that field must never be
 * cleared.
 */
package sspp.okapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.business.LoginBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.util.passwordValidator;
import sspp.okapi.widget.CustomEditBox;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;

public class ForgetPasswordActivity extends BaseActivity implements IServiceInvokerCallback {

    CustomImageButton btn_back;
    CustomImageButton ibtn_execute;
    CustomEditBox edt_custNumber;
    CustomErrorMessage errorMessage;
    CustomEditBox edt_password;
    CustomEditBox edt_confirm_password;
    LinearLayout ll_userName;
    LinearLayout ll_customerNumber;
    CustomEditBox edt_userName;
    Context context;
    /**
     * Wizard step, one of "username", "customernumber", "pincode" or "password", compared
     * case-insensitively. Only onRequestCompleted advances it, and only when the server returns
     * success, so a failed or rejected request leaves the user on the same step.
     */
    String pointer = "username";
    /**
     * Step panels. The first holds the username and customer-number rows, the second the PIN entry
     * and the third the new-password pair. Only onRequestCompleted changes their visibility.
     */
    LinearLayout ll_ResetPass1, ll_ResetPass2, ll_ResetPass3;
    CustomEditBox edt_pincode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget_password);

        context = this;
        errorMessage = (CustomErrorMessage) findViewById(R.id.errorMessageBar);

        ll_ResetPass1 = (LinearLayout) findViewById(R.id.ll_ResetPass1);
        ll_ResetPass2 = (LinearLayout) findViewById(R.id.ll_ResetPass2);
        ll_ResetPass3 = (LinearLayout) findViewById(R.id.ll_ResetPass3);
        ll_userName = (LinearLayout) findViewById(R.id.ll_userName);
        ll_customerNumber = (LinearLayout) findViewById(R.id.ll_customerNumber);

        edt_userName = (CustomEditBox) findViewById(R.id.edt_userName);
        edt_custNumber = (CustomEditBox) findViewById(R.id.edt_custNumber);
        edt_pincode = (CustomEditBox) findViewById(R.id.edt_pincode);
        edt_password = (CustomEditBox) findViewById(R.id.edt_password);
        edt_confirm_password = (CustomEditBox) findViewById(R.id.edt_confirm_password);

        ibtn_execute = (CustomImageButton) findViewById(R.id.ibtn_execute);
        btn_back = (CustomImageButton) findViewById(R.id.btn_back);
        // Both buttons go to this activity's onClick. The execute button's meaning depends on
        // pointer.
        btn_back.setOnClickListener(this);
        ibtn_execute.setOnClickListener(this);
    }

    /**
     * Asks for confirmation before leaving. Yes opens StartActivityModern and No only closes the
     * dialog.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(this).setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        startActivity(new Intent(context, StartActivityModern.class));
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                }).show();

        // Sets the bundled font and a 20dip text size on both dialog buttons. Each local variable
        // is named after the opposite button constant, but both buttons get the same styling, so
        // the result is the same.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button bPositive = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                bPositive.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                bPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);


                Button bNegative = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                bNegative.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                bNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // alert.findViewById can only find the message view because show() has already built the
        // dialog's layout. Called on an unshown dialog it would return null and the next line
        // would throw.
        TextView titleView = (TextView) alert.findViewById(android.R.id.message);

        titleView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    //UserVerifiedByLoginNameAndCustomerNumber
    void callUserVerifiedByLoginNmaeAndCustomerNumber() {

        try {

            // The trailing tag must match, ignoring case, the flag branch in onRequestCompleted,
            // or the response is ignored. A thrown exception is only logged, and no error is shown
            // to the user.
            LoginBusiness.UserVerifiedByLoginNameAndCustomerNumber(edt_userName.getText().toString(),
                    edt_custNumber.getText().toString(), context, this, "UserVerifiedByLoginNameAndCustomerNumber");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //IsUserVerified
    void callIsUserVerified() {

        try {

            // Sends username, customer number and PIN together, so all three fields must still
            // hold the values from the earlier steps.
            LoginBusiness.IsUserVerified(edt_userName.getText().toString(),
                    edt_custNumber.getText().toString(),
                    edt_pincode.getText().toString(), context, this, "IsUserVerified");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //RecoverPassword
    void callRecoverPassword() {

        try {

            // Sends the new password with the username and PIN. The customer number is not part of
            // this request.
            LoginBusiness.RecoverPassword(edt_password.getText().toString(), edt_userName.getText().toString(),
                    edt_pincode.getText().toString(), context, this, "RecoverPassword");

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    //ResetPasswordByUserName
    void callResetPasswordByUserName() {

        try {
            // Uses the culture id stored in the session, presumably so the temporary-password
            // message is localized. This is the only request here that reads session state.
            int cultureId = SessionManager.getCultureId(context);
            LoginBusiness.ResetPasswordByUserName(edt_userName.getText().toString(), cultureId, context, this, "ResetPasswordByUserName");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        try {
            switch (view.getId()) {

                case R.id.btn_back:
                    // Back leaves immediately with no confirmation dialog, unlike showCancelAlert.
                    startActivity(new Intent(context, StartActivityModern.class));

                    break;
                case R.id.ibtn_execute:

                    // Each step first checks only that its field is non-empty. A string of spaces
                    // passes, and any further checks happen on the server.
                    if (pointer.equalsIgnoreCase("username")) {
                        if (edt_userName.getText().toString().length() != 0) {

                            // Called directly rather than through a call* helper, so an exception
                            // here is caught by this method's catch, which shows the generic error
                            // message.
                            LoginBusiness.UserHasCustomerNumberAndPINAndIsNotAdmin(edt_userName.getText().toString(), context, this, "UserHasCustomerNumberAndPINAndIsNotAdmin");
                        } else {
                            errorMessage.ShowErrorMessage(context, getString(R.string.er_all_fields_required));
                        }
                    } else if (pointer.equalsIgnoreCase("customernumber")) {
                        if (edt_custNumber.getText().toString().length() != 0) {
                            callUserVerifiedByLoginNmaeAndCustomerNumber();
                        } else {
                            errorMessage.ShowErrorMessage(context, getString(R.string.er_all_fields_required));
                        }
                    } else if (pointer.equalsIgnoreCase("pincode")) {
                        if (edt_pincode.getText().toString().length() != 0) {

                            callIsUserVerified();
                        } else {
                            errorMessage.ShowErrorMessage(context, getString(R.string.er_all_fields_required));
                        }
                    } else if (pointer.equalsIgnoreCase("password")) {
                        if (edt_password.getText().toString().length() != 0) {
                            // Compares the two entries exactly, case included. For example
                            // "Abc123" and "abc123" give the mismatch message before any rule is
                            // checked.
                            if (edt_password.getText().toString().equals(edt_confirm_password.getText().toString())) {

                                passwordValidator passwordValidator = new passwordValidator();
                                // Both entries must pass passwordValidator. Because they are
                                // already equal, the second call returns the same result as the
                                // first.
                                if (passwordValidator.validate(edt_password.getText().toString()) && passwordValidator.validate(edt_confirm_password.getText().toString())) {
                                    callRecoverPassword();
                                } else {
                                    // Uses the four-argument ShowErrorMessage overload with an
                                    // "ALERT" title, which the other messages in this method do
                                    // not use.
                                    errorMessage.ShowErrorMessage(this, "ALERT", getString(R.string.er_password_requirements), context);

                                }


                            } else {
                                errorMessage.ShowErrorMessage(context, getString(R.string.er_pass_dont_match));
                            }
                        } else {
                            errorMessage.ShowErrorMessage(context, getString(R.string.er_all_fields_required));
                        }

                    }
                    break;
            }
        } catch (Exception e) {
            // Covers any unexpected failure while handling the click, including null views, and
            // reports it through the generic error message.
            e.printStackTrace();
            UtilHelper.showGenericErrorMessage(context);
        }
    }

    @Override
    public void onRequestCompleted(String response, String flag) throws JSONException {

        // Clears any validation message left from the last click, so it doesn't stay on screen
        // next to the server's result.
        if (errorMessage.isShown())
            errorMessage.HideErrorMessage();

        // Response format: IsSuccess is read first; on failure, Error carries the text to show. A
        // missing key or a body that is not JSON throws JSONException to the caller.
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.getBoolean("IsSuccess")) {

            if (flag.equalsIgnoreCase("UserHasCustomerNumberAndPINAndIsNotAdmin")) {

                // True moves to the customer-number step. False means the user can't verify by
                // customer number and PIN, so the temporary-password fallback runs. In that case
                // pointer stays "username", and another tap repeats the check.
                if (jsonObject.getBoolean("UserHasCustomerNumberAndPINAndIsNotAdmin")) {
                    pointer = "customernumber";
                    ll_customerNumber.setVisibility(View.VISIBLE);
                    ll_userName.setVisibility(View.GONE);
                } else {
                    // Its response arrives under the "ResetPasswordByUserName" flag and only shows
                    // a success message. The wizard doesn't advance.
                    callResetPasswordByUserName();
                }
            } else if (flag.equalsIgnoreCase("ResetPasswordByUserName")) {
                errorMessage.ShowSuccessMessage(context, getString(R.string.msg_temp_pass_sent));

            } else if (flag.equalsIgnoreCase("UserVerifiedByLoginNameAndCustomerNumber")) {
                // "Value" false means the username and customer number did not match. An error
                // dialog is shown and the user stays on this step.
                if (jsonObject.getBoolean("Value")) {
                    pointer = "pincode";
                    ll_ResetPass1.setVisibility(View.GONE);
                    ll_ResetPass2.setVisibility(View.VISIBLE);
                } else {
                    UtilHelper.showErrorMessageForResetPassword(getString(R.string.error), getString(R.string.er_cust_detail_not_exist), context);
                }

            } else if (flag.equalsIgnoreCase("IsUserVerified")) {
                if (jsonObject.getBoolean("Value")) {
                    // Hides the first two panels explicitly, so the password panel is the only one
                    // shown whichever panels were visible before.
                    pointer = "password";
                    ll_ResetPass1.setVisibility(View.GONE);
                    ll_ResetPass2.setVisibility(View.GONE);
                    ll_ResetPass3.setVisibility(View.VISIBLE);
                } else {
                    UtilHelper.showErrorMessageForResetPassword(getString(R.string.error), getString(R.string.er_cust_detail_not_exist), context);
                }

            } else if (flag.equalsIgnoreCase("RecoverPassword")) {
                // Clears the session's FP flag before showing the success dialog. This branch does
                // not change pointer.
                SessionManager.SetFPActive(context, false);
                UtilHelper.showPasswordSuccessDialog(getString(R.string.msg_pass_reset_succ), context);
            }

        } else {
            // Covers every tag: any IsSuccess false shows the server's Error text in a generic
            // error dialog.
            UtilHelper.showErrorMessage(getString(R.string.error), jsonObject.getString("Error"), context);
        }
    }
}
