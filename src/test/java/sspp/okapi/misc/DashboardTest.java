/*
 * Drives the balance dashboard that a statement detail screen's home button opens, for a premium
 * customer and for agents, and checks that its drawer, its two boom menus, the limits side menu
 * and its buttons each start the expected screen. dashboard builds the screen. drawer, boom and
 * limits each perform one gesture and let the main looper run the work it posted, and opens then
 * waits for the matching start. Because opens takes started intents off the shadow's queue up to
 * the match, each check only sees starts made after the previous match.
 */
package sspp.okapi.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sspp.okapi.login.LoginTest.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import sspp.okapi.AppTest;
import stubserver.StubServer;
import sspp.okapi.Extras.Settings.AgentSettingsActivity;
import sspp.okapi.LoanManagement.LoansMenuActivity;
import sspp.okapi.MainActivityWithBalance;
import sspp.okapi.MoneyTransferServices.MoneyTransferActivityNew;
import sspp.okapi.R;
import sspp.okapi.depositandwithdrawal.DepositAndWithdrawNew;
import sspp.okapi.message.MessagesInbox;
import sspp.okapi.reports.SelectedAccountStatementDetails;
import sspp.okapi.swap.SwapPaySenderAgent;
import sspp.okapi.swap.SwapPremSender;
import sspp.okapi.swap.SwapServicesActivity;
import sspp.okapi.Extras.Settings.PremiumCustomerSettingsActivity;

/** The drawer dashboard (MainActivityWithBalance) as a statement's detail screen opens it: drawer, boom menus and reside menus open the screens they name. */
public class DashboardTest extends AppTest {
    /**
     * Logs the user in through LoginTest.home, starts the statement detail screen with an empty
     * JSON object as its Details extra and taps its home button. The dashboard is returned only
     * once its bottom button bar is shown, so callers can tap its controls straight away.
     */
    static MainActivityWithBalance dashboard(String user) {
        home(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedAccountStatementDetails.class).putExtra("Details", "{}");
        SelectedAccountStatementDetails details = start(SelectedAccountStatementDetails.class, intent);
        click(details, R.id.btnHome);
        MainActivityWithBalance d = next(details, MainActivityWithBalance.class);
        waitUntil(() -> d.findViewById(R.id.ll_bottomButtons).isShown());
        return d;
    }

    /** Waits until the screen starts the expected one (earlier starts are passed over). */
    static void opens(Activity a, Class<?> screen) {
        // A one-element array lets the lambda keep the intent it pulled.
        Intent[] started = new Intent[1];
        // Each poll removes the next started intent from the queue, so starts of other screens are
        // dropped rather than kept for a later call.
        waitUntil(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null && screen.getName().equals(started[0].getComponent().getClassName()));
    }

    /** Taps the drawer entry of this name (and its child at position, if one is given). */
    static void drawer(MainActivityWithBalance d, int name, int... child) {
        ExpandableListView list = d.findViewById(R.id.expandableListView);
        int g = 0;
        while (!d.getString(name).equals(((sspp.okapi.widget.DashboardMenuModel) list.getExpandableListAdapter().getGroup(g)).menuName)) g++;
        long packed = child.length == 0 ? ExpandableListView.getPackedPositionForGroup(g) : ExpandableListView.getPackedPositionForChild(g, child[0]);
        // The group is expanded before the flat position is read, because a collapsed group's
        // children are not in the flat list.
        if (child.length > 0) list.expandGroup(g);
        list.performItemClick(null, list.getFlatListPosition(packed), 0);
        // Runs the work the click posted to the main looper, so the start is queued before opens
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a boom menu and picks the button with this text. */
    static void boom(MainActivityWithBalance d, int menu, String text) {
        click(d, menu);
        // The menu tap is expected to leave an alert dialog whose list items are the buttons'
        // texts.
        AlertDialog items = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = items.getListView();
        // Every item with that text is clicked, and none is clicked if nothing matches; in that
        // case the caller's following opens is what fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (text.equals(list.getAdapter().getItem(i))) shadowOf(items).clickOnItem(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the limits side menu, which shows the balance the server sent. */
    static void limits(MainActivityWithBalance d, int row, String balance) {
        TextView shown = d.findViewById(row);
        // The row must be hidden before the tap, so the check below proves that the tap showed it.
        assertFalse(shown.isShown());
        click(d, R.id.txtLimits);
        // The text must match exactly, two decimals included.
        assertTrue(shown.isShown() && balance.equals(shown.getText().toString()));
    }

    @Test
    public void premiumCustomerDashboard() {
        MainActivityWithBalance d = dashboard("pc1");
        click(d, R.id.btn_MenuDashboard);
        DrawerLayout drawer = d.findViewById(R.id.drawer_layout_dashboard);
        // One second of looper time lets the drawer's opening slide run after the menu tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        drawer.computeScroll(); // the frame that ends the slide
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        drawer(d, R.string.title_cst_act_bar_messages);
        opens(d, MessagesInbox.class);
        // Child 0 of the Swap group, which drawer expands first, opens the customer swap screen.
        drawer(d, R.string.title_cst_act_bar_Swap_2, 0);
        opens(d, SwapPremSender.class);
        boom(d, R.id.bmbTransfers, d.getString(R.string.title_cst_act_bar_Swap_2));
        opens(d, SwapServicesActivity.class);
        boom(d, R.id.bmbPayments, d.getString(R.string.cust_act_bar_loans));
        opens(d, LoansMenuActivity.class);
        limits(d, R.id.txtCustomerBalance, "250000.00");
        // The transactions entry is tapped without a check of what it opens.
        click(d, R.id.txtTransactions);
        click(d, R.id.ibtnMessages);
        opens(d, MessagesInbox.class);
        click(d, R.id.btnSettings);
        opens(d, PremiumCustomerSettingsActivity.class);
    }

    @Test
    public void agentDashboard() {
        MainActivityWithBalance d = dashboard("agent1");
        // The agent's transfer menu holds seven buttons.
        assertEquals(7, ((com.nightonke.boommenu.BoomMenuButton) d.findViewById(R.id.bmbTransfers)).getBuilders().size());
        boom(d, R.id.bmbTransfers, "Deposit Money");
        opens(d, DepositAndWithdrawNew.class);
        boom(d, R.id.bmbPayments, "Swap pay");
        opens(d, SwapPaySenderAgent.class);
        drawer(d, R.string.settings);
        opens(d, AgentSettingsActivity.class);
        limits(d, R.id.txtAgentBalanceLimit, "5000000.00");
    }

    /** With Swap Abroad and Payment Services off, an agent's shrunk menus keep their last buttons, Swap (Extended) and Quick Pay. */
    @Test
    public void agentDashboardWithServicesOff() {
        // The flags are set before the dashboard starts, so its start-up requests already get both
        // services off.
        StubServer.set("agent1", "Services", "{\"IsSwapAbroadServiceEnabled\":false,\"IsPaymentServiceEnabled\":false}");
        MainActivityWithBalance d = dashboard("agent1");
        // With the services off, the payment menu shrinks to two buttons.
        assertEquals(2, ((com.nightonke.boommenu.BoomMenuButton) d.findViewById(R.id.bmbPayments)).getBuilders().size());
        boom(d, R.id.bmbTransfers, "Swap (Extended)");
        opens(d, MoneyTransferActivityNew.class);
    }
}
