/*
 * Extends the password login with fingerprint login. At start, if fingerprint login is on and a
 * finger is enrolled, the sensor listens, and a match replays the saved username and password
 * through callUserLogin. Replies are screened first: AuthenticateAppUser records whether the
 * biometric terms were agreed, and a successful Push for a user with complete KYC and no
 * fingerprint login yet becomes the offer dialog instead of the normal handling. The cancellation
 * signal ties the sensor's listening to the activity's life.
 */
package sspp.okapi.ModernDesign;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Activity_TermsAndConditionsFingerPrint;
import sspp.okapi.Interface.IFingerPrintInvokerCallBack;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomProgressDialog;

/**
 * Login on a device with a fingerprint reader: the password login of LoginModernLowerActivity,
 * plus fingerprint login. Once it is on, an enrolled finger logs in with the saved credentials.
 * After a password login the user is offered to turn it on; the biometric terms come first unless
 * the server says they were already agreed.
 */
public class LoginModernActivity extends LoginModernLowerActivity implements IFingerPrintInvokerCallBack {
    FingerprintManagerCompat fingerprintManagerCompat;
    /**
     * Shared with onDestroy, which cancels it so the sensor stops listening once the screen is
     * gone.
     */
    CancellationSignal cancellationSignal = new CancellationSignal();
    /**
     * Read when the offer is answered, so it must already be set by an AuthenticateAppUser reply;
     * it stays false when no reply carried the flag, which sends a yes to the terms screen.
     */
    boolean isAgreedOnBiometricTAC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fingerprintManagerCompat = FingerprintManagerCompat.from(this);
        // Listening starts only when the user turned fingerprint login on and the device still has
        // an enrolled finger.
        if (SessionManager.iSFPActive(this) && fingerprintManagerCompat.hasEnrolledFingerprints()) {
            fingerprintManagerCompat.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    try {
                        // Any error from the replayed login shows the generic message instead of
                        // escaping the sensor callback.
                        OnSuccess();
                    } catch (Exception e) {
                        UtilHelper.showGenericErrorMessage(context);
                    }
                }
            }, null);
            Toast.makeText(this, R.string.msg_touch_fingerprint_sensor, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void OnSuccess() throws Exception {
        // Loads the credentials saved when fingerprint login was turned on into the inherited
        // username and password fields and the username box, then runs the normal login call.
        username = SessionManager.getUsername(this);
        password = SessionManager.getPassword(this);
        edt_username.setText(username);
        callUserLogin();
    }

    @Override
    protected void onDestroy() {
        cancellationSignal.cancel();
        super.onDestroy();
    }

    @Override
    public void onRequestCompleted(String response, String MethodName) throws JSONException {
        JSONObject jObject = new JSONObject(response);
        // The has check keeps the previous value when the reply carries no flag.
        if (MethodName.equals("AuthenticateAppUser") && jObject.has("IsAgreedOnBiometricTAC")) {
            isAgreedOnBiometricTAC = jObject.getBoolean("IsAgreedOnBiometricTAC");
        }
        // Only a successful Push for a user with no missing KYC modules, no fingerprint login and
        // an enrolled finger gets the offer; every other reply goes to the password login's
        // handling.
        if (MethodName.equals("Push") && jObject.getBoolean("IsSuccess") && !SessionManager.getIsKYCModulesMissing(context)
                && !SessionManager.iSFPActive(context) && fingerprintManagerCompat.hasEnrolledFingerprints()) {
            offerFingerprintLogin(response);
        } else {
            super.onRequestCompleted(response, MethodName);
        }
    }

    void offerFingerprintLogin(final String pushResponse) {
        SessionManager.setServicesSeriesEnabled(false, context);
        // The login's progress dialog is closed so the offer is not left behind it.
        CustomProgressDialog.dismissProgressDailog();
        new AlertDialog.Builder(context).setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.msg_enable_fingerprint_login)).setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With the terms agreed, fingerprint login is switched on and the
                        // credentials are saved right away; otherwise they go as extras to the
                        // terms screen.
                        if (isAgreedOnBiometricTAC) {
                            SessionManager.SetFPActive(context, true);
                            SessionManager.SetUsername(context, username);
                            SessionManager.SetPassword(context, password);
                            UtilHelper.returnToDashboard(context);
                        } else {
                            startActivity(new Intent(context, Activity_TermsAndConditionsFingerPrint.class)
                                    .putExtra("username", username).putExtra("password", password));
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // No leaves fingerprint login off and runs the Push handling the
                            // parent would have done, with the same response kept by the closure.
                            LoginModernActivity.super.onRequestCompleted(pushResponse, "Push");
                        } catch (JSONException e) {
                            UtilHelper.showGenericErrorMessage(context);
                        }
                    }
                }).show();
    }
}
