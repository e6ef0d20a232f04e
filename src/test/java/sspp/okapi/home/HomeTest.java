/*
 * Tests the home screen for several user types, logging each in with LoginTest's home() after
 * StubServer has been seeded for that user. The helpers build on each other: shown() backs tiles()
 * and opens(), and balance() waits for the server's figure in the limits panel. The tests read the
 * activity's static pager2 and the validator's static txt_link directly.
 */
package sspp.okapi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sspp.okapi.login.LoginTest.home;
import static sspp.okapi.login.LoginTest.shows;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import sspp.okapi.AppTest;
import sspp.okapi.LoginActivityNewPassword;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.MoneyTransferServices.MoneyTransferActivityNew;
import sspp.okapi.R;
import sspp.okapi.customers.Customers;
import sspp.okapi.depositandwithdrawal.DepositAndWithdrawNew;
import sspp.okapi.message.MessagesInbox;
import sspp.okapi.session.SessionManager;
import sspp.okapi.swap.SwapPremSender;
import sspp.okapi.swap.SwapServicesActivity;
import sspp.okapi.widget.ActivityEmailVerification;
import sspp.okapi.widget.CustomPasswordExpiryDateValidator;
import stubserver.StubServer;

/** The home (MainActivityWithTabs): tiles per user type, balance, tabs, menus, banners and the currency switch (J10). */
public class HomeTest extends AppTest {
    /**
     * isShown() also requires every ancestor to be visible, so a tile inside a hidden group counts
     * as not shown. An id missing from the layout gives false instead of a null-pointer failure.
     */
    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    /**
     * On failure the message names the resource entry of the tile that is wrongly shown or hidden.
     * The first expected tile must lie at or below the top bar's bottom edge. getGlobalVisibleRect
     * returns false for a fully clipped view, which also fails. shownIds needs at least one id, or
     * shownIds[0] throws.
     */
    static void tiles(String user, int[] shownIds, int[] hiddenIds) {
        MainActivityWithTabs home = home(user);
        for (int id : shownIds) assertTrue(user + " lacks " + home.getResources().getResourceEntryName(id), shown(home, id));
        for (int id : hiddenIds) assertFalse(user + " sees " + home.getResources().getResourceEntryName(id), shown(home, id));
        Rect bar = new Rect(), first = new Rect();
        assertTrue(home.findViewById(R.id.topbar).getGlobalVisibleRect(bar));
        assertTrue(user + "'s first tile is off screen", home.findViewById(shownIds[0]).getGlobalVisibleRect(first) && first.top >= bar.bottom);
    }

    @Test
    public void eachUserTypeSeesItsTiles() {
        // Flags are seeded before tiles() logs each user in. pc1's loans flag set to false pairs
        // with ibtnLoans in pc1's hidden list.
        StubServer.set("pc1", "Services", "{\"IsLoansServiceEnabled\":false}");
        StubServer.set("agent1", "Services", "{\"IsAPGServicesEnabled\":false}");
        tiles("pc1", new int[]{R.id.ibtnSwap, R.id.ibtnCardServices, R.id.ibtnRedeem, R.id.ibtnSavingAccounts, R.id.ibtnPremMessage}, new int[]{R.id.ibtnLoans, R.id.AgentLayout});
        tiles("agent1", new int[]{R.id.ibtnA2A, R.id.ibtnDepAndWithDrawal, R.id.ibtnQuickPay, R.id.ibtnSwapAbroadAgent, R.id.ibtnCustomers}, new int[]{R.id.ibtnOkapiToOthersAgent, R.id.PremiumCustomerLayout});
        tiles("cashier1", new int[]{R.id.ibtnDepAndWithDrawal, R.id.ibtnInsurance, R.id.ibtnOkapiToOthersAgent}, new int[]{R.id.ibtnA2A, R.id.PremiumCustomerLayout});
        tiles("cashier2", new int[]{R.id.ibtnSwapExtended}, new int[]{R.id.ibtnDepAndWithDrawal, R.id.ibtnInsurance, R.id.ibtnQuickPay, R.id.ibtnA2A});
        tiles("cc1", new int[]{R.id.ll_pendingQuickpay}, new int[]{R.id.AgentLayout, R.id.PremiumCustomerLayout});
        tiles("card1", new int[]{R.id.pager2}, new int[]{R.id.AgentLayout, R.id.PremiumCustomerLayout, R.id.ll_pendingQuickpay, R.id.ibtnReports, R.id.ibtnPremReports});
    }

    /** Opens the limits panel and waits for the balance the server sends. */
    static void balance(Activity home, String expected) {
        click(home, R.id.Clip2);
        TextView b = home.findViewById(R.id.txtCustomerBalance);
        // Both conditions must hold, so a matching figure in a panel that is not shown keeps the
        // wait going.
        waitUntil(() -> b.getText().toString().equals(expected) && b.isShown());
    }

    @Test
    public void showsServerBalanceAndSwitchesTabs() {
        // This is seeded before login, and the expected text shows it with two decimals,
        // 123456.78.
        StubServer.setBalance("pc1", "congoFranc", 123456.78);
        MainActivityWithTabs home = home("pc1");
        balance(home, "123456.78");
        click(home, R.id.txtOthersTab);
        // pager2 is a static field of the activity: the Others tab moves it to page 1 and the
        // Transaction tab moves it back to 0.
        assertEquals(1, MainActivityWithTabs.pager2.getCurrentItem());
        click(home, R.id.txtTransactionTab);
        assertEquals(0, MainActivityWithTabs.pager2.getCurrentItem());
    }

    /** Taps each view once it shows, then expects the screen started. */
    static Intent opens(Activity a, Class<?> screen, int... taps) {
        // Each tap waits for its view to show, so an entry that only appears once the previous tap
        // opens its group can be reached.
        for (int id : taps) {
            waitUntil(() -> shown(a, id));
            click(a, id);
        }
        // A one-element array lets the lambda keep the intent. getNextStartedActivity removes what
        // it returns, so each call checks the oldest start not yet checked, and a leftover earlier
        // start fails the class comparison.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void tilesStartTheirScreens() {
        MainActivityWithTabs pc = home("pc1");
        opens(pc, SwapPremSender.class, R.id.ibtnSwap, R.id.ebtnSwap);
        opens(pc, MoneyTransferActivityNew.class, R.id.ibtnPremSendMoney);
        opens(pc, MessagesInbox.class, R.id.txtOthersTab, R.id.ibtnPremMessage);
        opens(pc, SwapServicesActivity.class, R.id.btn_Menu, R.id.txtSwapServices);
        MainActivityWithTabs agent = home("agent1");
        opens(agent, DepositAndWithdrawNew.class, R.id.ibtnDepAndWithDrawal, R.id.ebtnDepositMoney);
        opens(agent, MoneyTransferActivityNew.class, R.id.ibtnA2A);
        opens(agent, Customers.class, R.id.btn_Menu, R.id.txtCustomers);
        MainActivityWithTabs basic = home("pc2");
        // For pc2 the new-loan entry must show the upgrade-membership error and start nothing.
        // Here shows is LoginTest's string check, used as the wait condition.
        click(basic, R.id.ibtnLoans);
        click(basic, R.id.ebtnNewLoan);
        waitUntil(() -> shows(basic.getString(R.string.upgrade_membership_level_error)));
        assertEquals(null, shadowOf(basic).getNextStartedActivity());
    }

    @Test
    public void passwordExpiryBannerOpensNewPassword() {
        // With five days seeded, the banner must read the reset message, then " 5 ", then the days
        // word.
        StubServer.set("pc1", "PasswordExpiryDays", 5);
        MainActivityWithTabs home = home("pc1");
        View banner = home.findViewById(R.id.fragment_errorMessage);
        waitUntil(() -> texts(banner).contains(home.getString(R.string.reset_password_msg) + " 5 " + home.getString(R.string.title_days)));
        assertTrue(CustomPasswordExpiryDateValidator.txt_link.isShown());
        // txt_link is tapped directly through the static field. opens() with no taps then collects
        // the intent that this tap started.
        CustomPasswordExpiryDateValidator.txt_link.performClick();
        assertEquals("Home", opens(home, LoginActivityNewPassword.class).getStringExtra("FROM_ACTIVITY"));
    }

    @Test
    public void unverifiedEmailBannerOpensVerification() {
        MainActivityWithTabs home = home("pc2");
        View banner = home.findViewById(R.id.fragment_errorMessage);
        waitUntil(() -> texts(banner).contains(home.getString(R.string.v_verify_email)));
        // performClick returns true only when a click listener was set and ran.
        assertTrue(banner.findViewById(R.id.txt_linkVerify).performClick());
        opens(home, ActivityEmailVerification.class);
    }

    @Test
    public void congoCustomerSwitchesWalletCurrency() {
        MainActivityWithTabs home = home("pc1");
        balance(home, "250000.00");
        Spinner currency = home.findViewById(R.id.sp_currency);
        // Starting from 250000.00, choosing item 1 is awaited through the session: the currency
        // becomes USD, the services series is off, and the service path ends in CongoUSD. The
        // limits panel then shows 300.00.
        currency.setSelection(1);
        waitUntil(() -> "USD".equals(SessionManager.getCurrencyReceived(home)) && !SessionManager.getServicesSeriesEnabled(home));
        assertTrue(SessionManager.getnewServiceUrlPath(home).endsWith(".com/CongoUSD"));
        click(home, R.id.Clip2);
        balance(home, "300.00");
    }
}
