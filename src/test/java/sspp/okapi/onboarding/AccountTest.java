/*
 * Covers three account journeys through the app: resetting a forgotten password in a four-step
 * wizard reached from the login screen, changing a password from the home screen's expiry banner,
 * and adding and verifying an e-mail address from the same banner. Each journey types into fields,
 * reads the refusal banners or alert messages for wrong input, then checks the values the stub
 * server ends up storing. step() is the wizard's type-then-execute move, so any field that must be
 * filled alongside it is typed before step() is called.
 */
package sspp.okapi.onboarding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

import sspp.okapi.ForgetPasswordActivity;
import sspp.okapi.LoginActivityNewPassword;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.ModernDesign.LoginModernLowerActivity;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.R;
import sspp.okapi.widget.ActivityEmailVerification;
import stubserver.StubServer;

public class AccountTest extends OnboardingTest {
    /** Types into the wizard's field of this step and taps execute. */
    static void step(ForgetPasswordActivity a, int field, String value) {
        type(a, field, value);
        click(a, R.id.ibtn_execute);
    }

    /** J03: user name, customer number, PIN, then the new password; a wrong customer number and a weak password are refused. */
    @Test
    public void j03ForgottenPasswordInFourSteps() {
        StartActivityModern start = start(StartActivityModern.class);
        click(start, R.id.ibtnLogin);
        LoginModernLowerActivity login = next(start, LoginModernLowerActivity.class);
        click(login, R.id.txtForgetPassword);
        // Tapping the forgotten-password link opens a panel on the login screen rather than a new
        // screen; the country spinner in it is set to index 1 before going on.
        waitUntil(() -> login.findViewById(R.id.fl_changePassword).isShown());
        pick(login, R.id.ddl_country, 1);
        click(login, R.id.ibtn_Password);
        ForgetPasswordActivity wizard = next(login, ForgetPasswordActivity.class);
        step(wizard, R.id.edt_userName, "pc1");
        waitUntil(() -> wizard.findViewById(R.id.edt_custNumber).isShown());
        step(wizard, R.id.edt_custNumber, "PC999");
        // An unknown customer number brings up an alert; confirm() taps it away and returns its
        // message, and the wizard stays on the customer-number step.
        assertEquals(wizard.getString(R.string.er_cust_detail_not_exist), confirm());
        step(wizard, R.id.edt_custNumber, "PC201");
        waitUntil(() -> wizard.findViewById(R.id.edt_pincode).isShown());
        step(wizard, R.id.edt_pincode, "3333");
        waitUntil(() -> wizard.findViewById(R.id.edt_password).isShown());
        // The confirm field is filled first because step() taps execute right after typing the
        // password itself.
        type(wizard, R.id.edt_confirm_password, "fresh2025");
        step(wizard, R.id.edt_password, "fresh2025");
        // The refused password differs from the accepted one only by an uppercase first letter and
        // a "#" in place of nothing, and the refusal shows in the wizard's error bar.
        banner(wizard, R.id.errorMessageBar, wizard.getString(R.string.er_password_requirements));
        type(wizard, R.id.edt_confirm_password, "Fresh#2025");
        step(wizard, R.id.edt_password, "Fresh#2025");
        assertEquals(wizard.getString(R.string.msg_pass_reset_succ), confirm());
        // After the success alert is dismissed the wizard returns to the start screen, and only
        // then is the stored password checked.
        next(wizard, StartActivityModern.class);
        assertEquals("Fresh#2025", StubServer.get("pc1", "Password"));
    }

    /** J04: the password-expiry banner opens the new-password screen; a weak password and a wrong PIN are refused. */
    @Test
    public void j04ChangePasswordFromExpiryBanner() {
        // A short remaining expiry makes the home screen show the banner whose link opens the
        // new-password screen.
        StubServer.set("pc1", "PasswordExpiryDays", 5);
        Activity home = login("pc1", MainActivityWithTabs.class);
        // tapShown is used because the banner link and the top bar reuse the same id; only the
        // visible one may be tapped.
        tapShown(home, R.id.txt_link);
        LoginActivityNewPassword pwd = next(home, LoginActivityNewPassword.class);
        type(pwd, R.id.edt_pwd, "weakpass1");
        type(pwd, R.id.edt_confirm_pwd, "weakpass1");
        click(pwd, R.id.ibtn_submit);
        banner(pwd, R.id.error_message, pwd.getString(R.string.er_password_requirements));
        type(pwd, R.id.edt_pwd, "Strong#2025");
        type(pwd, R.id.edt_confirm_pwd, "Strong#2025");
        type(pwd, R.id.edt_pin_code, "1234");
        click(pwd, R.id.ibtn_submit);
        // A strong, matching password passes the first check, so the wrong PIN is what the banner
        // now refuses.
        banner(pwd, R.id.error_message, pwd.getString(R.string.invalid_pincode));
        type(pwd, R.id.edt_pin_code, "3333");
        click(pwd, R.id.ibtn_submit);
        confirm();
        next(pwd, StartActivityModern.class);
        assertEquals("Strong#2025", StubServer.get("pc1", "Password"));
        // A successful change also resets the stored expiry to 90 days.
        assertEquals(90, StubServer.get("pc1", "PasswordExpiryDays"));
    }

    /** J09: with no e-mail stored the banner asks for one; an address in use is refused, a new one gets a verification code. */
    @Test
    public void j09VerifyEmail() throws Exception {
        // An empty stored address is what makes the home banner ask for an e-mail.
        StubServer.set("pc2", "EmailAddress", "");
        Activity home = login("pc2", MainActivityWithTabs.class);
        tapShown(home, R.id.txt_link);
        ActivityEmailVerification mail = next(home, ActivityEmailVerification.class);
        // Verifying with an empty field is refused before any address is sent.
        click(mail, R.id.btn_verify);
        banner(mail, R.id.in_show_error_message, mail.getString(R.string.er_enter_email_add));
        // This address already belongs to another user, so the server refuses it.
        type(mail, R.id.edt_email, "pc1@example.com");
        click(mail, R.id.btn_verify);
        banner(mail, R.id.in_show_error_message, mail.getString(R.string.er_email_already_in_use));
        type(mail, R.id.edt_email, "grace.m@example.com");
        click(mail, R.id.btn_verify);
        banner(mail, R.id.in_show_error_message, mail.getString(R.string.msg_verification_email_sent));
        assertEquals("grace.m@example.com", StubServer.get("pc2", "EmailAddress"));
        // sent() searches the outbox from the newest message back, so the code in the latest
        // message to this user must equal the code the server stored.
        assertEquals(StubServer.get("pc2", "VerifyCode"), sent("pc2", "code is (\\d+)"));
    }
}
