/*
 * Opens the invite screen from the Others tab after logging in, and sends numbers through the
 * recipient field and the send button. The tests follow the remaining-invites counter as invites
 * go out, along with the pending and joined lists and the outbox the stub keeps. They also check
 * the refusals for a number without the plus sign, an already registered number and a used-up
 * quota. The last test shows that a USD session is asked to switch to the franc service before the
 * screen opens.
 */
package sspp.okapi.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sspp.okapi.login.LoginTest.home;
import static sspp.okapi.misc.MessagesTest.waitFor;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import sspp.okapi.AppTest;
import sspp.okapi.InviteFriend.InviteFriendActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import stubserver.StubServer;

/** J70: a premium customer invites friends by phone number within a quota; pending, joined and declined invites are listed. */
public class InviteFriendTest extends AppTest {
    /**
     * The Others tab must be shown before its invite button is clicked.
     */
    static InviteFriendActivity open(String user) {
        MainActivityWithTabs home = home(user);
        click(home, R.id.txtOthersTab);
        click(home, R.id.ibtnPremInviteFriend);
        return next(home, InviteFriendActivity.class);
    }

    static void send(InviteFriendActivity a, String number) {
        type(a, R.id.edt_recepient, number);
        click(a, R.id.ibtn_send);
    }

    @Test
    public void invitesTwoFriends() {
        InviteFriendActivity invite = open("pc1");
        // Five is the starting quota for this customer on the stub, and each accepted invite
        // lowers it by one, so two sends leave 3.
        waitFor(invite, "5 " + invite.getString(R.string.invites_remaining));
        send(invite, "+243820000021");
        waitFor(invite, invite.getString(R.string.msg_req_sent) + " +243820000021");
        send(invite, "+243820000022");
        waitFor(invite, "3 " + invite.getString(R.string.invites_remaining));
        ListView pending = invite.findViewById(R.id.lv_Pending);
        waitUntil(() -> pending.getAdapter() != null && pending.getAdapter().getCount() == 2); // the list comes in its own reply
        for (int i = 0; i < 2; i++)
            assertEquals("+24382000002" + (i + 1), ((TextView) pending.getAdapter().getView(i, null, pending).findViewById(R.id.txtNumber)).getText().toString());
        // The pending badge counts the two new invites.
        assertEquals("2", ((TextView) invite.findViewById(R.id.btnNoticesCount_pending)).getText().toString());
        // The joined list already holds one entry from the stub's data.
        assertEquals(1, ((ListView) invite.findViewById(R.id.lv_Joined)).getAdapter().getCount());
        // The second invite must have reached the stub's outbox.
        assertTrue(((String) StubServer.get(null, "Outbox")).contains("+243820000022"));
    }

    @Test
    public void refusesBadNumberKnownCustomerAndEmptyQuota() {
        // A quota of 1 makes the third send the only accepted one and the fourth the one refused
        // for lack of quota.
        StubServer.set(null, "InvitesPerCustomer", 1);
        InviteFriendActivity invite = open("pc1");
        // With one invite left, the singular label is used.
        waitFor(invite, "1 " + invite.getString(R.string.invite_remaining));
        send(invite, "0812345678");
        // A number without the leading plus is refused on the screen, so the error is checked at
        // once without waiting.
        assertTrue(texts(invite).contains(invite.getString(R.string.er_enter_valid_phone_num_with_signs)));
        send(invite, "+243810000004");
        // A number the stub already knows as a customer is refused, and the quota stays at 1, as
        // the next send shows.
        waitFor(invite, invite.getString(R.string.er_number_already_registered));
        send(invite, "+243820000031");
        waitFor(invite, "0 " + invite.getString(R.string.invite_remaining));
        send(invite, "+243820000032");
        // At zero, the send is refused on the screen.
        assertTrue(texts(invite).contains(invite.getString(R.string.er_remaining_reqs_zero)));
    }

    @Test
    public void usdWalletSwitchesToFrancsFirst() {
        MainActivityWithTabs home = home("pc1");
        ((Spinner) home.findViewById(R.id.sp_currency)).setSelection(1);
        waitUntil(() -> "USD".equals(SessionManager.getCurrencyReceived(home)) && !SessionManager.getServicesSeriesEnabled(home));
        click(home, R.id.txtOthersTab);
        click(home, R.id.ibtnPremInviteFriend);
        // From USD the app asks first; accepting it switches the service path to the franc one
        // before the invite screen opens.
        MessagesTest.confirm(home, R.string.redirect_to_cdf_for_invite_friend);
        InviteFriendActivity invite = next(home, InviteFriendActivity.class);
        assertTrue(SessionManager.getnewServiceUrlPath(invite).endsWith(".com/congoFranc"));
        waitFor(invite, "5 " + invite.getString(R.string.invites_remaining));
    }
}
