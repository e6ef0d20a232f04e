/*
 * Runs two first-login journeys against the stub server. The per-user terms flags set or read with
 * StubServer decide which screen a login lands on. The fingerprint test keeps one shadow reader
 * for its whole run and changes its enrolled count between taps, so the order of those calls is
 * part of what is checked.
 */
package sspp.okapi.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import sspp.okapi.ActivityTermsAndConditions;
import sspp.okapi.Activity_TermsAndConditionsFingerPrint;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.ModernDesign.LoginModernActivity;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.R;
import stubserver.StubServer;

public class TermsTest extends OnboardingTest {
    /** J05: at first login the terms come from the server; disagreeing logs out, agreeing is kept and opens the home. */
    @Test
    public void j05AcceptTerms() {
        // With the flag false, logging in as pc2 must stop on the terms screen instead of the
        // home.
        StubServer.set("pc2", "IsAgreedOnTAC", false);
        ActivityTermsAndConditions terms = (ActivityTermsAndConditions) login("pc2", ActivityTermsAndConditions.class);
        // The terms text arrives from the server after the screen opens, so the test waits for its
        // first words before tapping.
        waitUntil(() -> text(terms, R.id.txtTAC).startsWith("Terms and conditions."));
        click(terms, R.id.ibtn_terms_disagree);
        next(terms, StartActivityModern.class);
        // Disagreeing leaves the flag false, which is why the second login below lands on the
        // terms again.
        assertEquals(false, StubServer.get("pc2", "IsAgreedOnTAC"));
        ActivityTermsAndConditions again = (ActivityTermsAndConditions) login("pc2", ActivityTermsAndConditions.class);
        click(again, R.id.ibtn_terms_agree);
        next(again, MainActivityWithTabs.class);
        assertEquals(true, StubServer.get("pc2", "IsAgreedOnTAC"));
    }

    /** J06: on a device with a fingerprint reader, login offers fingerprint login; after its terms a touch of the finger logs in. */
    @Test
    public void j06FingerprintLogin() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The feature, the detected hardware and one enrolled finger together make the device look
        // fitted for fingerprint login.
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager reader = Shadow.extract(ctx.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        StartActivityModern start = start(StartActivityModern.class);
        click(start, R.id.ibtnLogin);
        LoginModernActivity login = next(start, LoginModernActivity.class);
        type(login, R.id.edt_username, "pc1");
        type(login, R.id.edt_pwd, "Pass@1234");
        click(login, R.id.ibtnLogin);
        assertEquals(login.getString(R.string.msg_enable_fingerprint_login), confirm());
        Activity_TermsAndConditionsFingerPrint terms = next(login, Activity_TermsAndConditionsFingerPrint.class);
        // With no finger enrolled at the moment of the tap, agreeing must ask for one instead of
        // moving on; enrolling one again lets the same tap reach the home.
        reader.setDefaultFingerprints(0);
        click(terms, R.id.ibtn_terms_agree);
        assertTrue(confirm().startsWith("Please add fingerprint"));
        reader.setDefaultFingerprints(1);
        click(terms, R.id.ibtn_terms_agree);
        next(terms, MainActivityWithTabs.class);
        assertEquals(true, StubServer.get("pc1", "IsAgreedOnBiometricTAC"));

        // A fresh start after the fingerprint terms were agreed: nothing is typed, and the
        // shadow's successful authentication alone must carry the login screen to the home.
        StartActivityModern restart = start(StartActivityModern.class);
        click(restart, R.id.ibtnLogin);
        LoginModernActivity touch = next(restart, LoginModernActivity.class);
        reader.authenticationSucceeds();
        next(touch, MainActivityWithTabs.class);
    }
}
