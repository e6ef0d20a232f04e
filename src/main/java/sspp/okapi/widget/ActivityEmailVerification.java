/*
 * Sends an email verification code for the signed-in user. If the session already holds an email,
 * the field stays locked and Verify resends the code at once. Otherwise the user types an address,
 * which is first checked for existing use and only then sent. Both replies arrive in
 * onRequestCompleted, which tells them apart by the tag passed as failReason. Batch service mode
 * is switched on before the check and switched off once the email is found taken or the code is
 * sent.
 */
package sspp.okapi.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.Objects.PCsender;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;

public class ActivityEmailVerification extends BaseActivity implements IServiceInvokerCallback {

    CustomErrorMessage er;
    CustomEditText edt_email;
    CustomImageButton btn_verify;
    String emailAddress;
    PCsender Pcsender;
    Context ctx;
    CustomImageButton ibtn_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verification);
        ctx=this;
        er = (CustomErrorMessage) findViewById(R.id.in_show_error_message);
        edt_email = (CustomEditText) findViewById(R.id.edt_email);
        edt_email.setEnabled(false);
        btn_verify = (CustomImageButton) findViewById(R.id.btn_verify);
        btn_verify.setOnClickListener(this);
        ibtn_back = (CustomImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(this);

        Pcsender = new PCsender();
        emailAddress = SessionManager.getEmailAddress(ctx);
        edt_email.setText(emailAddress);

        // An empty stored email is the only case where the user may type an address, and the same
        // test chooses the path in onClick.
        if(SessionManager.getEmailAddress(ctx).length()==0)
            edt_email.setEnabled(true);

    }

    private void callResendVerifyCode() {
        try
        {
            // Sends whatever the field holds, which is either the stored email or the newly
            // entered and checked one, together with the session user id.
            ServiceBusiness.ResendVerifyCode
                    (edt_email.getText().toString(),SessionManager.getappUserId(ctx),ctx,this);

        }
        catch (Exception e){
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    private void callIsUserNameOrEmailAddressAlreadyExist() {

        try {
            // Batch mode is turned on here, before the existence check, and stays on through the
            // resend that may follow.
            UtilHelper.enableBatchServiceCall(ctx);
            ServiceBusiness.IsUserNameOrEmailAddressAlreadyExist("", edt_email.getText().toString(),
                    SessionManager.getappUserId(this), this,
                    this, "IsUserNameOrEmailAddressAlreadyExist");

        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }

    }

    @Override
    public void onRequestCompleted(String result, String failReason) throws JSONException {
        try {
            JSONObject json = new JSONObject(result);
            // IsSuccess is read through toString and parseBoolean, so any value other than true,
            // in any case, counts as failure. A missing key throws and ends in the generic error.
            boolean success = Boolean.parseBoolean(json.get("IsSuccess")
                    .toString());
            if (success) {
                boolean Isuserexist;
                // Here failReason carries the request tag, not a failure reason. A tag that
                // matches neither branch is ignored.
                if (failReason.equalsIgnoreCase("IsUserNameOrEmailAddressAlreadyExist")) {
                    Isuserexist = json.getBoolean("IsEmailExist");

                    // A taken email ends the flow with an error, while a free one chains straight
                    // into sending the code.
                    if (Isuserexist ) {
                        UtilHelper.disableBatchServiceCall(ctx);
                        er.ShowErrorMessage(ctx, getString(R.string.er_email_already_in_use));
                    } else callResendVerifyCode();

                }
                else if(failReason.equals("ResendVerifyCode"))
                {
                    er.ShowSuccessMessage(ctx,getString(R.string.msg_verification_email_sent));
                    // Once the code is sent, the field is locked so the address cannot be changed
                    // again on this screen.
                    edt_email.setEnabled(false);
                    UtilHelper.disableBatchServiceCall(ctx);
                }
            }
            else {
                // Any unsuccessful response shows the server's Error text, whichever request it
                // answers.
                er.ShowErrorMessage(ctx,json.getString("Error").toString());
            }

        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            UtilHelper.showGenericErrorMessage(ctx);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_verify:
                er.setVisibility(View.GONE);
                // With no stored email, an empty field shows an error and a filled one goes
                // through the existence check first. With a stored email, the code is resent
                // without any check.
                if(SessionManager.getEmailAddress(ctx).length()==0)
                {
                    if (edt_email.getText().toString().length() == 0)
                    {
                        er.ShowErrorMessage(ctx, getString(R.string.er_enter_email_add));
                    }
                    else
                    {
                        callIsUserNameOrEmailAddressAlreadyExist();
                    }
                }
                else
                {
                    callResendVerifyCode();
                }
                break;

            case R.id.ibtn_back:
                UtilHelper.returnToDashboard(ctx);
                break;

            default:
                break;
        }
    }
}
