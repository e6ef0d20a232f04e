/*
 * Runs the self sign-up form and the first login that completes a registration, checking field
 * errors, server refusals and what StubServer records for each new user. openSignUp, fillForm,
 * pick, banner and sent come from OnboardingTest. Each case fixes only the field at fault and taps
 * next again, so the rest of the form's input must survive a refusal.
 */
package sspp.okapi.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import sspp.okapi.ActivityTermsAndConditions;
import sspp.okapi.LoginActivityNewPassword;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.R;
import sspp.okapi.customers.CompleteRegistrationOnLogin;
import sspp.okapi.customers.PremiumCustomerRegistrationLatest;
import stubserver.StubServer;

public class SignUpTest extends OnboardingTest {
    /**
     * String.valueOf turns a missing error into "null", so a comparison with a message fails
     * instead of throwing.
     */
    static String error(TextView field) {
        return String.valueOf(field.getError());
    }

    /** J12: a short username, an age under 18 and a wrong phone number are refused; a valid form ends on the complete panel. */
    @Test
    public void j12SelfSignUp() {
        PremiumCustomerRegistrationLatest form = openSignUp();
        fillForm(form, "amani", "+243811112222", 1990);
        click(form, R.id.btn_next);
        assertEquals(form.getString(R.string.required), error(form.findViewById(R.id.edtUserName)));
        type(form, R.id.edtUserName, "amani.k");
        // The year spinner is picked by position counted from 1929. Here 2015 - 1929 = 86 selects
        // 2015, making the user under 18, and 1990 - 1929 = 61 below selects 1990 again.
        pick(form, R.id.sp_year, 2015 - 1929);
        click(form, R.id.btn_next);
        banner(form, R.id.error, form.getString(R.string.error_underage));
        pick(form, R.id.sp_year, 1990 - 1929);
        // A number without the country code is refused.
        type(form, R.id.edtMobile, "0811112222");
        click(form, R.id.btn_next);
        assertTrue(error(form.findViewById(R.id.edtMobile)).startsWith("Please enter valid phone number"));
        type(form, R.id.edtMobile, "+243811112222");
        click(form, R.id.btn_next);
        waitUntil(() -> form.findViewById(R.id.llSignUpComplete).isShown());
        // The customer number on the complete panel is the one the server stored for the new user.
        assertEquals(StubServer.get("amani.k", "CustomerNumber"), text(form, R.id.txt_CustNo));
        // Sign-up alone leaves the registration incomplete; the next-of-kin step in J14 is what
        // completes it.
        assertEquals(false, StubServer.get("amani.k", "IsRegistrationCompleted"));
    }

    /** The server refuses a user name already taken and a mobile number already registered. */
    @Test
    public void signUpRefusesTakenNameAndNumber() {
        PremiumCustomerRegistrationLatest form = openSignUp();
        fillForm(form, "cashier1", "+243810000003", 1990);
        click(form, R.id.btn_next);
        // The server refuses the taken name first; once the name is new, the same number is
        // refused next.
        banner(form, R.id.error, form.getString(R.string.username_exists));
        type(form, R.id.edtUserName, "zawadi.n");
        click(form, R.id.btn_next);
        banner(form, R.id.error, form.getString(R.string.er_number_already_registered));
        // indexOf -1 means no stored user carries the new name, so neither refused attempt created
        // one.
        assertEquals(-1, String.valueOf(StubServer.get(null, "Users")).indexOf("zawadi.n"));
    }

    /** A champion picked and then unticked is not registered with the customer. */
    @Test
    public void untickedChampionIsNotSubmitted() {
        PremiumCustomerRegistrationLatest form = openSignUp();
        fillForm(form, "baraka.t", "+243855556666", 1990);
        // The first tap ticks the champion box; the second tap below unticks it after a champion
        // was picked.
        click(form, R.id.chkBoxPer);
        type(form, R.id.edtChampionName, "Jean");
        click(form, R.id.btnSearch);
        ListView champions = form.findViewById(R.id.lvChampions);
        waitUntil(() -> champions.isShown() && champions.getAdapter().getCount() > 0);
        // The click carries a row view built by the adapter for position 0.
        champions.performItemClick(champions.getAdapter().getView(0, null, champions), 0, 0);
        click(form, R.id.chkBoxPer);
        click(form, R.id.btn_next);
        waitUntil(() -> form.findViewById(R.id.llSignUpComplete).isShown());
        // ChampionId 0 shows that no champion went with the registration.
        assertEquals(0, StubServer.get("baraka.t", "ChampionId"));
    }

    /** J14: the new customer logs in with the temporary password, gives the next of kin, sets the first password and logs in with it. */
    @Test
    public void j14CompleteRegistrationThenFirstPassword() throws Exception {
        PremiumCustomerRegistrationLatest form = openSignUp();
        fillForm(form, "kito.m", "+243833334444", 1992);
        click(form, R.id.btn_next);
        waitUntil(() -> form.findViewById(R.id.llSignUpComplete).isShown());
        // The temporary password is the first group of the pattern in the message sent to the new
        // user.
        CompleteRegistrationOnLogin kin = (CompleteRegistrationOnLogin) login("kito.m", sent("kito.m", "password (\\S+) and"), CompleteRegistrationOnLogin.class);
        assertEquals("PC204", text(kin, R.id.txtCustomerNumber));
        type(kin, R.id.edtGivenName, "Neema");
        type(kin, R.id.edtLastName, "Mbuyi");
        type(kin, R.id.edtRelationship, "Mother");
        // A contact number without the plus and country code is refused on finish.
        type(kin, R.id.edtContactNumber, "0899990000");
        click(kin, R.id.chkBoxPer);
        click(kin, R.id.btnFinish);
        assertEquals(kin.getString(R.string.er_enter_valid_phone_num_with_signs), error(kin.findViewById(R.id.edtContactNumber)));
        type(kin, R.id.edtContactNumber, "+243899990000");
        click(kin, R.id.btnFinish);
        LoginActivityNewPassword pwd = next(kin, LoginActivityNewPassword.class);
        type(pwd, R.id.edt_pwd, "Kito#2025");
        type(pwd, R.id.edt_confirm_pwd, "Kito#2025");
        // The PIN typed is the one in the message sent to the user.
        type(pwd, R.id.edt_pin_code, sent("kito.m", "PIN (\\d+)"));
        click(pwd, R.id.ibtn_submit);
        assertEquals("Your password has been changed. Please log in with the new password.", confirm());
        next(pwd, StartActivityModern.class);
        // Setting the first password marks the registration completed.
        assertEquals(true, StubServer.get("kito.m", "IsRegistrationCompleted"));
        // Logging in with the new password reaches the terms screen.
        login("kito.m", "Kito#2025", ActivityTermsAndConditions.class);
    }
}
