/*
 * Asks the user to accept the terms for biometric sign-in. Agreeing sends a request only when the
 * device has enrolled fingerprints, and the request is tagged "FPAgreed". A successful reply turns
 * fingerprint login on, stores the username and password from the launching intent in the session,
 * and returns to the dashboard. Declining logs the user out.
 */
package sspp.okapi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;

public class Activity_TermsAndConditionsFingerPrint extends BaseActivity {
    CustomErrorMessage er;
    CustomImageButton ibtn_terms_agree, ibtn_terms_disagree;
    Context ctx;
    FingerprintManagerCompat fingerprintManagerCompat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_fingerprint);
        ctx = this;
        er = (CustomErrorMessage) findViewById(R.id.er_AddBeneficiary);
        ibtn_terms_agree = (CustomImageButton) findViewById(R.id.ibtn_terms_agree);
        ibtn_terms_disagree = (CustomImageButton) findViewById(R.id.ibtn_terms_disagree);

        ibtn_terms_agree.setOnClickListener(this);
        ibtn_terms_disagree.setOnClickListener(this);
        // Created once here and reused in onClick to check fingerprint enrolment.
        fingerprintManagerCompat = FingerprintManagerCompat.from(ctx);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ibtn_terms_disagree: {
                UtilHelper.LogOut(this);
                break;
            }
            case R.id.ibtn_terms_agree: {

                // Without enrolled fingerprints no request is sent; a message is shown and the
                // user stays on this screen.
                if (fingerprintManagerCompat.hasEnrolledFingerprints()) {
                    callAgreedOnBiometricTAC();
                } else {

                    UtilHelper.showErrorMessage("Fingerprint authencation", "Please add fingerprint(s) in your to use this feature to sign in.", ctx);
                }
                break;
            }
            default:
                break;
        }
    }

    void callAgreedOnBiometricTAC() {
        try {
            // Sends the session's app user id; the reply comes back to onRequestCompleted under
            // the tag "FPAgreed".
            ServiceBusiness.AgreedOnBiometricTAC(SessionManager.getappUserId(ctx), ctx, this, "FPAgreed");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestCompleted(String json1, String methodName) throws JSONException {
        JSONObject json = new JSONObject(json1);
        // Clears any earlier error before each reply is handled.
        er.HideErrorMessage();

        if (methodName.equals("FPAgreed")) {
            if (json.getBoolean("IsSuccess")) {
                SessionManager.SetFPActive(this, true);
                // The credentials are read from the intent extras under the lowercase keys
                // "username" and "password".
                SessionManager.SetUsername(this, getIntent().getStringExtra("username"));
                SessionManager.SetPassword(this, getIntent().getStringExtra("password"));
                UtilHelper.returnToDashboard(ctx);
            } else {
                er.ShowErrorMessage(ctx, json.getString("Error"));
            }
        }

    }
}
