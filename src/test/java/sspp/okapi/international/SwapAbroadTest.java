/*
 * Exercises the four Swap Abroad screens for a customer and for an agent through helpers that each
 * drive one part of a screen. open reaches the screen, sender and receiver fill and look up the
 * parties, card adds and selects a card, and send quotes, executes and checks the success screen.
 * The tests call them in that order, after open has switched the session currency to USD. Amounts
 * are checked against the stub server's balances and recorded transactions: sending 10 costs USD
 * 10.20 and delivers KES 1250.00.
 */
package sspp.okapi.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.SwapAbroad.CardToCard;
import sspp.okapi.SwapAbroad.CardToWallet;
import sspp.okapi.SwapAbroad.SwapAbroadSuccess;
import sspp.okapi.SwapAbroad.WalletToCard;
import sspp.okapi.SwapAbroad.WalletToWallet;
import sspp.okapi.reports.ReportsTest;
import sspp.okapi.session.SessionManager;
import stubserver.StubServer;

/** J36-J39: Swap Abroad from the home screen, each for a premium customer (pc1) and for an agent (agent1), both in Congo. */
public class SwapAbroadTest extends IntlTest {
    /**
     * Each flow test loops over both users. A name starting with "agent" takes the agent path in
     * open and sender.
     */
    static final String[] USERS = {"pc1", "agent1"};

    /**
     * Logs in and opens the screen as the home screen does. A customer on CDF opens the Swap Abroad panel, accepts the switch to
     * USD and taps the panel's button (the level check passes); an agent's Swap Abroad button asks for the switch and opens wallet
     * to wallet; the agent's other screens open from its menu once its top bar shows USD.
     */
    static Activity open(String user, int button, Class<? extends Activity> screen) {
        // An agent going to any screen but WalletToWallet switches its top-bar currency spinner to
        // USD and later starts the screen directly. Otherwise the Swap Abroad entry button is
        // awaited, clicked, and the currency dialog's positive button accepted.
        Activity home = login(user, MainActivityWithTabs.class);
        boolean agent = user.startsWith("agent");
        if (agent && screen != WalletToWallet.class) pick(home, R.id.sp_currency, "USD");
        else {
            int entry = agent ? R.id.ibtnSwapAbroadAgent : R.id.ibtnSwapAbroad;
            waitUntil(() -> home.findViewById(entry).getVisibility() == View.VISIBLE);
            click(home, entry);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Both paths wait until the session's received currency is USD, then let its requests
        // finish.
        waitUntil(() -> SessionManager.getCurrencyReceived(home).equals("USD"));
        settle();
        // Only the customer taps a button on the panel, because the agent's entry button already
        // opened WalletToWallet.
        if (!agent) click(home, button);
        Activity s = agent && screen != WalletToWallet.class ? start(screen) : next(home, screen);
        settle();
        return s;
    }

    /** An agent sends for a customer it looks up by mobile number. */
    static void sender(Activity s, String user) {
        // A customer sends for itself, so it has no sender to fill.
        if (!user.startsWith("agent")) return;
        type(s, R.id.edt_sender, "+243810000004");
        blur(s, R.id.edt_sender);
        // The blur starts the sender lookup, and the name it fills is awaited.
        waitUntil(() -> text(s, R.id.txtSenderName).equals("Grace Mukendi"));
    }

    static void receiver(Activity s) {
        // Kenya is picked first; the recipient lookup starts on the blur and fills the awaited
        // name.
        pick(s, R.id.ddl_country, "Kenya");
        type(s, R.id.edt_recepient, "+254700000001");
        blur(s, R.id.edt_recepient);
        waitUntil(() -> text(s, R.id.txtRecepientName).equals("Wanjiru Kamau"));
    }

    /** Adds a card through the screen's pop-up and selects it in its list. */
    static void card(Activity s, boolean source) {
        if (source) {
            click(s, R.id.btnAddSourceCard);
            type(s, R.id.edtCardNumberSourceFl, "4111111111111111");
            type(s, R.id.edtCardExpirySourceFl, "12-39");
            type(s, R.id.edt_add_card_cvv_source, "123");
            type(s, R.id.edtVisaNameSourceFl, "Card Owner");
            click(s, R.id.btnAddCardPopUpSource);
        } else {
            // The destination add button has one of two ids, and whichever exists on this screen
            // is clicked.
            click(s, s.findViewById(R.id.btnAddDestinationCard) != null ? R.id.btnAddDestinationCard : R.id.btnAddCardDestination);
            pick(s, R.id.ddl_country, "Kenya");
            type(s, R.id.edtCardNumberDestination, "4012888888881881");
            type(s, R.id.edtVisaNameDestination, "Wanjiru Kamau");
            click(s, R.id.btnAddCardPopUp);
        }
        // row waits until the list holds exactly one card, the one just added, and selects it.
        row(s, source ? R.id.lv_sourceCard : R.id.lv_destinationCard);
    }

    /** Types the amount, waits for the quote, enters the code and executes; returns the success screen after checking its numbers. */
    static void send(Activity s, String code) throws Exception {
        type(s, R.id.edt_amount, "10");
        blur(s, R.id.edt_amount);
        // 10 plus a 0.20 fee quotes USD 10.20, and 10 converts to KES 1250.00.
        waitUntil(() -> text(s, R.id.txtTotalToPay).equals("USD 10.20"));
        assertEquals("KES 1250.00", text(s, R.id.txtTotalToReceiveInRecCountry));
        // The code goes into edt_cvv where it exists, otherwise into edt_PinCode.
        type(s, s.findViewById(R.id.edt_cvv) != null ? R.id.edt_cvv : R.id.edt_PinCode, code);
        click(s, R.id.btnExecute);
        Activity done = next(s, SwapAbroadSuccess.class);
        JSONObject t = lastTx();
        // The success screen must show both transaction numbers the stub recorded, and the same
        // total as the quote.
        assertEquals(t.getString("TransactionNumber"), text(done, R.id.txtSenderTransactionNumber));
        assertEquals(t.getString("ReceiverTransactionNumber"), text(done, R.id.txtReceiverTransactionNumber));
        assertEquals("USD 10.20", text(done, R.id.txtTotalToPay));
    }

    /**
     * The PINs the stub accepts for pc1 and agent1.
     */
    static String pin(String user) { return user.equals("pc1") ? "3333" : "1111"; }

    /**
     * The user's balance on its CongoUSD account, as the stub holds it.
     */
    static double usd(String user) { return StubServer.balanceOf(user, "CongoUSD"); }

    /**
     * Searches the JSON text of the stub's IntlWallets for a "Balance" of exactly this whole
     * number.
     */
    static boolean kenyaWallet(int balance) { return StubServer.get(null, "IntlWallets").toString().contains("\"Balance\":" + balance); }

    @Test
    public void walletToWallet() throws Exception {
        for (String user : USERS) {
            double before = usd(user);
            Activity s = open(user, R.id.ebtnWalletToWallet, WalletToWallet.class);
            sender(s, user);
            receiver(s);
            send(s, pin(user));
            // Each wallet send debits the full total of 10.20 from the sender's USD balance.
            assertEquals(before - 10.2, usd(user), 0.001);
        }
        // Both sends land in the Kenyan wallet, and its balance must then read 3500.
        assertTrue(kenyaWallet(3500));
        // pc1's international report must list the transfer to Wanjiru Kamau as 10.00 USD.
        ReportsTest.intlReport(ReportsTest.hub("pc1", R.id.ibtnPremReports), 1, "Wanjiru Kamau", "10.00", "USD");
    }

    @Test
    public void walletToCard() throws Exception {
        for (String user : USERS) {
            double before = usd(user);
            Activity s = open(user, R.id.ebtnWalletToCard, WalletToCard.class);
            sender(s, user);
            card(s, false);
            send(s, pin(user));
            assertEquals(before - 10.2, usd(user), 0.001);
            // Wallet-to-card transfers are recorded under service 62.
            assertEquals(62, lastTx().getInt("ServiceId"));
        }
    }

    @Test
    public void cardToWallet() throws Exception {
        for (String user : USERS) {
            double before = usd(user);
            Activity s = open(user, R.id.ebtnCardToWallet, CardToWallet.class);
            card(s, true);
            receiver(s);
            send(s, "123");
            // A card pays, so the USD balance stays exactly as it was.
            assertEquals(before, usd(user), 0);
            assertEquals("Card", lastTx().getString("PaidWith"));
        }
        assertTrue(kenyaWallet(3500));
    }

    @Test
    public void cardToCard() throws Exception {
        for (String user : USERS) {
            Activity s = open(user, R.id.ebtnCardToCard, CardToCard.class);
            card(s, true);
            card(s, false);
            send(s, "123");
            // Card-to-card transfers are recorded under service 64.
            assertEquals(64, lastTx().getInt("ServiceId"));
        }
    }

    /** An amount with cents shows on the success screen as sent. */
    @Test
    public void anAmountWithCentsShowsOnTheSuccessScreen() throws Exception {
        Activity s = open("pc1", R.id.ebtnWalletToWallet, WalletToWallet.class);
        receiver(s);
        type(s, R.id.edt_amount, "12.50");
        blur(s, R.id.edt_amount);
        // 12.50 plus the 0.20 fee quotes 12.70. The success screen's amount field shows the 12.50
        // sent, not the total.
        waitUntil(() -> text(s, R.id.txtTotalToPay).equals("USD 12.70"));
        type(s, R.id.edt_PinCode, pin("pc1"));
        click(s, R.id.btnExecute);
        assertEquals("USD 12.50", text(next(s, SwapAbroadSuccess.class), R.id.txtAmount));
    }

    /** A lone decimal point in the amount gets no quote, and the amount typed next gets its quote. */
    @Test
    public void aLoneDecimalPointGetsNoQuote() throws Exception {
        Activity s = open("pc1", R.id.ebtnWalletToWallet, WalletToWallet.class);
        receiver(s);
        type(s, R.id.edt_amount, ".");
        blur(s, R.id.edt_amount);
        type(s, R.id.edt_amount, "10");
        blur(s, R.id.edt_amount);
        // After the lone point, a valid 10 must still get its normal quote.
        waitUntil(() -> text(s, R.id.txtTotalToPay).equals("USD 10.20"));
    }

    /** What a transfer abroad rests on: the membership level, filled fields, the PIN and the balance. */
    @Test
    public void levelFieldsPinAndBalanceAreChecked() throws Exception {
        // pc2 passes the currency switch but is refused at the screen button for its membership
        // level.
        Activity home = login("pc2", MainActivityWithTabs.class);
        waitUntil(() -> home.findViewById(R.id.ibtnSwapAbroad).getVisibility() == View.VISIBLE);
        click(home, R.id.ibtnSwapAbroad);
        AlertDialog usd = ShadowAlertDialog.getLatestAlertDialog();
        usd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> SessionManager.getCurrencyReceived(home).equals("USD"));
        settle();
        click(home, R.id.ebtnWalletToWallet);
        String denied = home.getString(R.string.upgrade_membership_level_error);
        // Every shown dialog is searched for the refusal text, not only the latest one.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> texts(d.getWindow().getDecorView()).contains(denied)));
        Activity s = open("pc1", R.id.ebtnWalletToWallet, WalletToWallet.class);
        // Executing with nothing filled must give the fill-all-fields error.
        click(s, R.id.btnExecute);
        assertTrue(texts(s).contains(s.getString(R.string.fill_all_fields_error)));
        receiver(s);
        type(s, R.id.edt_amount, "1000");
        blur(s, R.id.edt_amount);
        // 1000 quotes 1010.00, a fee of 10.00.
        waitUntil(() -> text(s, R.id.txtTotalToPay).equals("USD 1010.00"));
        // 0000 is a wrong PIN. 3333 is pc1's right PIN, but a balance of 300 cannot cover 1010.00.
        for (String[] pinError : new String[][]{{"0000", "invalid_pincode"}, {"3333", "er_insufficient_balance"}}) {
            type(s, R.id.edt_PinCode, pinError[0]);
            click(s, R.id.btnExecute);
            // The error string is resolved from its resource name in the pair.
            String error = s.getString(s.getResources().getIdentifier(pinError[1], "string", s.getPackageName()));
            waitUntil(() -> texts(s).contains(error));
        }
        // Neither rejected attempt may debit pc1 or record a transaction.
        assertEquals(300, usd("pc1"), 0);
        assertEquals(0, StubServer.txCount());
    }
}
