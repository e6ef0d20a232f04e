/*
 * Tests an agent registering a new customer and then finishing that pending registration later by
 * its code. register() opens the sign-up form from the agent's home, skipping the tab and panel
 * taps when the customers panel is already shown, so the same home can be reused for the second
 * visit. The completion screen takes next-of-kin details and three checks before the server marks
 * the registration complete.
 */
package sspp.okapi.onboarding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;

import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.customers.CompleteRegistrationOnLogin;
import sspp.okapi.customers.PremiumCustomerRegistrationLatest;
import stubserver.StubServer;

public class AgentRegistrationTest extends OnboardingTest {
    /**
     * Returns the registration form started from the agent's home; the caller must be logged in on
     * that home.
     */
    static PremiumCustomerRegistrationLatest register(Activity home) {
        if (!home.findViewById(R.id.ll_Customers).isShown()) { // the others tab's customers panel stays open on return
            click(home, R.id.txtOthersTab);
            click(home, R.id.ibtnCustomers);
        }
        click(home, R.id.ebtnRegNewCustomer);
        return next(home, PremiumCustomerRegistrationLatest.class);
    }

    /** J13 and J13b: the agent registers a customer, then resumes the pending registration by its code and completes it. */
    @Test
    public void j13AgentRegistersAndResumesByCode() {
        Activity home = login("agent1", MainActivityWithTabs.class);
        PremiumCustomerRegistrationLatest form = register(home);
        // Ticking the new-application box selects a fresh registration rather than the pending one
        // used later.
        click(form, R.id.chkBoxNewApp);
        // fillForm waits for the look-ups to arrive before typing, so the form is ready even right
        // after opening.
        fillForm(form, "baraka", "+243822223333", 1985);
        click(form, R.id.btn_next);
        waitUntil(() -> form.findViewById(R.id.llSignUpComplete).isShown());
        String code = text(form, R.id.txt_code);
        // The code shown on the completion panel must match the transaction code the server stored
        // for the new user.
        assertEquals(StubServer.get("baraka", "TransactionCode"), code);
        // The server records which agent registered the customer, here the logged-in agent's
        // stored id.
        assertEquals(11, StubServer.get("baraka", "RegisteredByAgentId"));

        // The home is still on the customers panel, so register() skips straight to the
        // new-customer button.
        PremiumCustomerRegistrationLatest resume = register(home);
        click(resume, R.id.chkBoxPendingApp);
        TextView edt = resume.findViewById(R.id.edt_transcode);
        // Pressing Done on an empty code field is refused with the fill-all-fields banner before
        // anything is sent.
        edt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        banner(resume, R.id.error, resume.getString(R.string.error_fill_all_fields));
        type(resume, R.id.edt_transcode, code);
        edt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A valid code opens the completion screen for that customer, whose number must match the
        // server's.
        CompleteRegistrationOnLogin kin = next(resume, CompleteRegistrationOnLogin.class);
        assertEquals(StubServer.get("baraka", "CustomerNumber"), text(kin, R.id.txtCustomerNumber));
        type(kin, R.id.edtGivenName, "Neema");
        type(kin, R.id.edtLastName, "Kabeya");
        type(kin, R.id.edtRelationship, "Sister");
        type(kin, R.id.edtContactNumber, "+243899990000");
        // All three verification boxes must be ticked before Finish completes the registration.
        for (int id : new int[]{R.id.checkBoxIdNo, R.id.checkBoxPicVeri, R.id.chkBoxPer}) click(kin, id);
        click(kin, R.id.btnFinish);
        waitUntil(() -> kin.findViewById(R.id.llSignUpComplete).isShown());
        assertEquals(true, StubServer.get("baraka", "IsRegistrationCompleted"));
        click(kin, R.id.btnDone);
        // Done returns to the agent's home screen.
        next(kin, MainActivityWithTabs.class);
    }
}
