/*
 * Tests an agent finding a customer by number, opening the profile and resending the customer's
 * PIN and membership code. Each resend opens a password pop-up; resend() opens it, types the
 * agent's password and sends it, and the codes are then read back from the messages the stub
 * server recorded for that customer.
 */
package sspp.okapi.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

import sspp.okapi.R;
import sspp.okapi.customers.SearchCustomer;
import stubserver.StubServer;

public class CustomerSearchTest extends OnboardingTest {
    /** Opens the password pop-up with the button, types the agent's password and sends. */
    static void resend(SearchCustomer s, int button, String password) {
        click(s, button);
        type(s, R.id.edt_pwd, password);
        click(s, R.id.ibtn_submit);
    }

    /** J15: the agent finds a customer by number, opens the profile and resends the PIN and the membership code. */
    @Test
    public void j15SearchProfileAndResendCodes() throws Exception {
        // A pending level request with a membership code gives the membership-code resend
        // something to send.
        StubServer.set("pc2", "RequestedAppLevelId", 2);
        StubServer.set("pc2", "MembershipCode", "482913");
        SearchCustomer s = fromAgentCustomers(R.id.ebtnSearcCustomer, SearchCustomer.class);
        // Searching with an empty number shows the not-found banner.
        click(s, R.id.btn_Search);
        banner(s, R.id.errormessage1, s.getString(R.string.er_specified_customer_not_found));
        type(s, R.id.edt_CustNo, "PC202");
        click(s, R.id.btn_Search);
        ListView list = s.findViewById(R.id.lv_SearchCust);
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("GRACE MUKENDI"));
        // ListView.performItemClick needs the row view, its position and its id; the first and
        // only row opens the profile.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil(() -> s.findViewById(R.id.CustProflayout).isShown());
        assertEquals("PC202", text(s, R.id.CustomerNo));
        // The profile shows the phone number masked, with only the last four digits visible.
        assertEquals("+********0004", text(s, R.id.txtPhoneNo));
        resend(s, R.id.btn_ResendCode, "wrong");
        // A wrong password is reported inside the pop-up, in its own banner, and the pop-up stays
        // open.
        banner(s, R.id.errormessage2, s.getString(R.string.invalid_password));
        type(s, R.id.edt_pwd, "Pass@1234");
        // The corrected password is sent from the same open pop-up, without pressing the resend
        // button again.
        click(s, R.id.ibtn_submit);
        banner(s, R.id.errormessage1, s.getString(R.string.pin_code_sent));
        // The PIN is read back from the newest outbox message to this customer that matches the
        // pattern.
        assertEquals("4444", sent("pc2", "PIN is (\\d+)"));
        resend(s, R.id.btn_ResendMembershipCode, "Pass@1234");
        banner(s, R.id.errormessage1, s.getString(R.string.membership_code_sent));
        assertEquals("482913", sent("pc2", "code is (\\d+)"));
    }
}
