/*
 * Drives the European dashboard against a stub server. Each test logs in as eupc1 and uses the
 * shared steps to pick the receiving country, receive method and payment and continue to a
 * transfer screen, then fills and executes that screen. Results are checked in three places: the
 * screen's texts, the transaction the stub server recorded last, and the browser intent the screen
 * starts. The expected numbers come from the stub's quotes. With 500 sent the fee is 5.00 and the
 * rate 0.1000, and settle() waits for every queued request so the text read is the final quote.
 */
package sspp.okapi.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;

import java.net.URL;
import java.util.Locale;
import java.util.Scanner;

import sspp.okapi.Europe.EuropeModernDesign.EuropeModernDesignDashboard;
import sspp.okapi.Europe.InternationalTransactionCompleteView;
import sspp.okapi.Europe.CardTransfer.*;
import sspp.okapi.Europe.OnlineBankTransfer.*;
import sspp.okapi.reports.AccountStatementReportForDashboard;
import stubserver.StubServer;
import sspp.okapi.R;

/** J40: a European customer quotes and sends money abroad; the provider's page brings the app back through the deep link. */
public class EuropeSendAbroadTest extends IntlTest {
    @Test
    public void quoteSendAndReturnFromProviderPage() throws Exception {
        // The dashboard is kept as eud because the fee and rate labels stay on it, while the
        // receiver country and total are read from the transfer screen s.
        Activity eud = login("eupc1", EuropeModernDesignDashboard.class);
        Activity s = open(eud, CashPickupOnlineBankTransfer.class, "Congo", "Cash pickup", true);
        assertEquals("5.00", text(eud, R.id.txtFee));
        assertEquals("1 SEK = 0.1000 USD", text(eud, R.id.txtConversionRate));
        assertEquals("Kinshasa, Congo", text(s, R.id.edtReceiverCountry));
        // With the default amount of 500 and a fee of 5.00, the total is 500 + 5.00 = SEK 505.00.
        assertEquals("SEK 505.00", text(s, R.id.txtTotalToPay));
        // The returned intent is the ACTION_VIEW the screen started, and its data string is the
        // provider page URL served by the stub.
        Intent browser = execute(s, "+243820000001");
        JSONObject t = lastTx();
        // The stub's record must match the quote: an online-bank screen pays with Trustly, and 500
        // SEK at 0.1000 gives 50.0 USD received.
        assertEquals(140, t.getInt("ServiceId"));
        assertEquals("Trustly", t.getString("PaidWith"));
        assertEquals(50.0, t.getDouble("ReceivedAmount"), 0);
        // The "\\A" delimiter makes the Scanner return the whole stream as one token, so page
        // holds the complete provider page.
        String page = new Scanner(new URL(browser.getDataString()).openStream()).useDelimiter("\\A").next();
        // page is also the assertion message, so a failure prints what the page actually
        // contained.
        assertTrue(page, page.contains("SEK 505.00") && page.contains(t.getString("TransactionNumber")));
        // Each deep link is tried in turn. The two Trustly links must appear on the page, but
        // startsWith exempts the macropay link from that check.
        for (String link : new String[]{"okapi://trustly/success", "okapi://trustly/fail", "okapi://macropay/processing"}) {
            assertTrue(link.startsWith("okapi://macropay") || page.contains(link));
            // The completion view is launched with the link as its data, the way the system
            // delivers it when the provider page redirects.
            Activity done = start(InternationalTransactionCompleteView.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            // The link's ending selects the panel that must show: "success" gives the success
            // view, "fail" the fail view, and anything else, here "processing", the macropay view.
            int shown = link.endsWith("success") ? R.id.ll_successView : link.endsWith("fail") ? R.id.ll_failView : R.id.ll_macropayView;
            // Exactly one panel may be VISIBLE, and the other two must be GONE, not merely
            // INVISIBLE. The link is the message, so a failure names it.
            for (int id : new int[]{R.id.ll_successView, R.id.ll_failView, R.id.ll_macropayView})
                assertEquals(link, id == shown ? View.VISIBLE : View.GONE, done.findViewById(id).getVisibility());
        }
        click(eud, R.id.txtBalance); // J62: the dashboard's balance opens the statement, its limits the limits menu
        // next waits for the statement screen that the dashboard started.
        Activity st = next(eud, AccountStatementReportForDashboard.class);
        waitUntil(() -> texts(st).contains(st.getString(R.string.title_empty_list))); // paid by bank transfer: no wallet entries, still the balance
        assertTrue(texts(st).contains("SEK 5000.00"));
        // The limits are checked on eud itself, so the limits menu's text is expected among the
        // dashboard's own views.
        click(eud, R.id.txtLimits);
        assertTrue(texts(eud).contains("5000.00"));
    }

    /** Each of the 28 transfer screens opens from the dashboard with its caller's extras, shows the quote, and sends to its provider's page. */
    @Test
    public void everyTransferScreenOpensAndSends() throws Exception {
        // Each row gives a screen class, a country, and the receive method as the dashboard
        // spinner labels it. Account and card variants come in pairs, 14 pairs or 28 rows,
        // matching the count asserted at the end.
        Object[][] screens = {
                {CashPickupOnlineBankTransfer.class, "Congo", "Cash pickup"}, {CashPickupCardTransfer.class, "Congo", "Cash pickup"},
                {OkapiWalletOnlineBankTransfer.class, "Congo", "Wallet"}, {OkapiWalletCardTransfer.class, "Congo", "Wallet"},
                {BankDepositCashOnlineBankTransfer.class, "Congo", "Bank deposit"}, {BankDepositCashCardTransfer.class, "Congo", "Bank deposit"},
                {AccountToMobileMoneyHub2.class, "Senegal", "Mobile money (Hub2)"}, {CardToMobileMoneyHub2.class, "Senegal", "Mobile money (Hub2)"},
                {TawakalAccountToCash.class, "Somalia", "Cash pickup (Tawakal)"}, {TawakalCardToCash.class, "Somalia", "Cash pickup (Tawakal)"},
                {TawakalAccountToBankDeposit.class, "Somalia", "Bank deposit (Tawakal)"}, {TawakalCardToBankDeposit.class, "Somalia", "Bank deposit (Tawakal)"},
                {TawakalAccountToMobileMoney.class, "Somalia", "Mobile money"}, {TawakalCardToMobileMoney.class, "Somalia", "Mobile money"},
                {TawakalAccountToMpesaWallet.class, "Somalia", "M-Pesa"}, {TawakalCardToMpesaWallet.class, "Somalia", "M-Pesa"},
                {TawakalAccountToTPlusWallet.class, "Somalia", "T-Plus"}, {TawakalCardToTPlusWallet.class, "Somalia", "T-Plus"},
                {RedseaAccountToCash.class, "Ethiopia", "Cash pickup (Redsea)"}, {RedseaCardToCash.class, "Ethiopia", "Cash pickup (Redsea)"},
                {RedseaAccountToBankDepositCash.class, "Ethiopia", "Bank deposit (Redsea)"}, {RedseaCardToBankDepositCash.class, "Ethiopia", "Bank deposit (Redsea)"},
                {RemitCoreAccountToCash.class, "Uganda", "Cash pickup (RemitCore)"}, {RemitCoreCardToCash.class, "Uganda", "Cash pickup (RemitCore)"},
                {RemitCoreAccountToBankDepositCash.class, "Uganda", "Bank deposit (RemitCore)"}, {RemitCoreCardToBankDepositCash.class, "Uganda", "Bank deposit (RemitCore)"},
                {RemitCoreAccountToMobileMoney.class, "Uganda", "Mobile money (RemitCore)"}, {RemitCoreCardToMobileMoney.class, "Uganda", "Mobile money (RemitCore)"}};
        // One login serves all rows, and each open starts again from the same dashboard.
        Activity eud = login("eupc1", EuropeModernDesignDashboard.class);
        for (Object[] row : screens) {
            // The cast is unchecked because the table is Object[][].
            Class<? extends Activity> c = (Class<? extends Activity>) row[0];
            // The payment choice comes from the class name. Only names containing "OnlineBank"
            // select online bank, so every Account* screen here is opened with card payment.
            boolean bank = c.getName().contains("OnlineBank");
            Activity s = open(eud, c, (String) row[1], (String) row[2], bank);
            // Somalia rows get a +252 number and all others a +243 number.
            Intent browser = execute(s, row[1].equals("Somalia") ? "+252610000002" : "+243810000003");
            // Bank screens must send the browser to a Trustly page and all others to an Ecommpay
            // page. The class name is the message, so a failure names the screen.
            assertTrue(c.getName(), browser.getDataString().contains(bank ? "/pay/trustly-" : "/pay/ecommpay-"));
            assertEquals(c.getName(), bank ? "Trustly" : "Ecommpay", lastTx().getString("PaidWith"));
        }
        // 28 means one recorded transaction per row; a screen that sent twice or not at all
        // changes the count.
        assertEquals(28, StubServer.txCount());
    }

    /** A Tawakal screen shows a fractional amount rounded; the total it quotes is the one the transfer charges. */
    @Test
    public void tawakalQuotesTheRoundedAmountItSends() throws Exception {
        Activity eud = login("eupc1", EuropeModernDesignDashboard.class);
        // The six-argument open quotes 12.6 instead of the default 500.
        Activity s = open(eud, TawakalCardToMpesaWallet.class, "Somalia", "M-Pesa", false, "12.6");
        // The screen shows 12.6 rounded to the whole amount 13.
        assertEquals("13", text(s, R.id.edt_amount));
        // The quote is captured before execute so it can be compared afterwards with the charged
        // Amount + Fee. Locale.US keeps the decimal point whatever the JVM's default locale is.
        String quoted = text(s, R.id.txtTotalToPay);
        execute(s, "+252610000002");
        JSONObject t = lastTx();
        assertEquals(String.format(Locale.US, "SEK %.2f", t.getDouble("Amount") + t.getDouble("Fee")), quoted);
    }

    /** An amount changed on the screen is quoted anew once the person moves on, without pressing Done. */
    @Test
    public void amountLeftWithoutDoneIsQuotedAnew() {
        Activity eud = login("eupc1", EuropeModernDesignDashboard.class);
        // One online-bank screen and one card screen, so both payment kinds must requote.
        Object[][] screens = {{CashPickupOnlineBankTransfer.class, "Cash pickup", true}, {BankDepositCashCardTransfer.class, "Bank deposit", false}};
        for (Object[] row : screens) {
            Activity s = open(eud, (Class<? extends Activity>) row[0], "Congo", (String) row[1], (Boolean) row[2]);
            type(s, R.id.edt_amount, "300");
            // blur calls the focus listener directly with hasFocus false and sends no Done action.
            // With the stub's fee, 300 then totals 303.00, as 500 totalled 505.00.
            blur(s, R.id.edt_amount);
            assertEquals(s.getLocalClassName(), "SEK 303.00", text(s, R.id.txtTotalToPay));
        }
    }

    /** A lone decimal point left in the amount is an amount error, not a crash. */
    @Test
    public void loneDecimalPointIsAnAmountError() {
        Activity eud = login("eupc1", EuropeModernDesignDashboard.class);
        Activity s = open(eud, TawakalCardToBankDeposit.class, "Somalia", "Bank deposit (Tawakal)", false);
        type(s, R.id.edt_amount, ".");
        blur(s, R.id.edt_amount);
        // A crash would fail the test before this line; the amount error text must be on the
        // screen instead.
        assertTrue(texts(s).contains(s.getString(R.string.title_activity_amount_error)));
    }

    /** A saved receiver tapped while the amount field is empty fills the form; the screen does not crash. */
    @Test
    public void savedReceiverWithEmptyAmount() {
        Activity eud = login("eupc1", EuropeModernDesignDashboard.class);
        // This first transfer leaves +243820000001 as a known receiver for the second screen to
        // list.
        execute(open(eud, CashPickupOnlineBankTransfer.class, "Congo", "Cash pickup", true), "+243820000001");
        Activity s = open(eud, CashPickupOnlineBankTransfer.class, "Congo", "Cash pickup", true);
        // The amount is emptied before tapping the row, which is the case under test.
        type(s, R.id.edt_amount, "");
        // row waits until the list holds exactly one entry, the receiver saved above.
        row(s, R.id.lv_knownReceiver);
        assertEquals("+243820000001", text(s, R.id.edtPhoneNumberReceiver));
    }

    /** Tawakal: a fractional dashboard amount is quoted as the whole amount that the screen shows and sends. */
    @Test
    public void tawakalQuotesTheAmountItSends() throws Exception {
        Activity eud = login("eupc1", EuropeModernDesignDashboard.class);
        // The dashboard is filled step by step here, with online-bank payment and 500.6 as the
        // sending amount.
        pick(eud, R.id.spReceiverCountry, "Somalia");
        pick(eud, R.id.spReceiveMethod, "Bank deposit (Tawakal)");
        eud.findViewById(R.id.radioOnlineBankPayment).performClick();
        type(eud, R.id.edtAmountSending, "500.6");
        // Clearing the receiving amount leaves the sending amount as the one quoted.
        type(eud, R.id.edtAmountReceiving, "");
        click(eud, R.id.btnContinue);
        Activity s = next(eud, TawakalAccountToBankDeposit.class);
        // settle waits for the quote requests the transfer screen starts, so the total read next
        // is final.
        settle();
        String quoted = text(s, R.id.txtTotalToPay);
        execute(s, "+252610000002");
        // 500.6 is sent as 501, and 501 plus a fee of 5.01 gives the quoted 506.01.
        assertEquals(501, lastTx().getDouble("Amount"), 0);
        assertEquals("SEK 506.01", quoted);
    }

    /** T-Plus: a number changed after its lookup is looked up again; nothing is sent with the earlier receiver's details. */
    @Test
    public void changedNumberIsLookedUpBeforeSending() {
        Activity eud = login("eupc1", EuropeModernDesignDashboard.class);
        Activity s = open(eud, TawakalAccountToTPlusWallet.class, "Somalia", "T-Plus", true);
        // The blur triggers the first lookup, which fills TWK-5501 as the receiver's customer id.
        type(s, R.id.edtPhoneNumberReceiver, "+252610000002");
        blur(s, R.id.edtPhoneNumberReceiver);
        assertEquals("TWK-5501", text(s, R.id.txtReceiverCustomerId));
        // The second number is typed without a blur, so no lookup runs on a focus change;
        // executing must look it up again.
        type(s, R.id.edtPhoneNumberReceiver, "+252610000009");
        type(s, R.id.edtPincode, "5555");
        pick(s, R.id.sp_sourceOfFunds, 1);
        pick(s, R.id.sp_purposeOfTransaction, 3);
        // The stub does not know +252610000009, so executing must end with customer not found and
        // record no transaction.
        click(s, R.id.btnExecute);
        settle();
        assertEquals(0, StubServer.txCount());
        assertTrue(texts(s).contains(s.getString(R.string.er_specified_customer_not_found)));
    }

    /** The dashboard wants an amount; a transfer screen wants a source of funds, then the customer's PIN. */
    @Test
    public void amountSourceOfFundsAndPinAreChecked() {
        Activity eud = login("eupc1", EuropeModernDesignDashboard.class);
        // settle lets the dashboard's startup requests finish before both amounts are cleared.
        settle();
        type(eud, R.id.edtAmountSending, "");
        type(eud, R.id.edtAmountReceiving, "");
        click(eud, R.id.btnContinue);
        // With both amounts empty, the error shows on the dashboard itself and no transfer screen
        // opens.
        assertEquals(eud.getString(R.string.title_activity_amount_error), text(eud, R.id.txtErrorMessage));
        Activity s = open(eud, CashPickupOnlineBankTransfer.class, "Congo", "Cash pickup", true);
        // The same string goes into the given name, surname and phone fields, since this step only
        // needs them filled.
        for (int id : new int[]{R.id.edtGivenNameReceiver, R.id.edtSurNameReceiver, R.id.edtPhoneNumberReceiver}) type(s, id, "+243820000001");
        type(s, R.id.edtPincode, "1234");
        click(s, R.id.btnExecute);
        // Source of funds is not picked yet, so this error comes before any PIN check.
        assertTrue(texts(s).contains(s.getString(R.string.er_select_source_of_funds)));
        pick(s, R.id.sp_sourceOfFunds, 1);
        pick(s, R.id.sp_purposeOfTransaction, 1);
        click(s, R.id.btnExecute);
        // Once both spinners are set, PIN 1234 is rejected; execute() succeeds elsewhere with
        // 5555.
        waitUntil(() -> texts(s).contains(s.getString(R.string.invalid_pincode)));
        // Neither failed attempt may leave a recorded transaction.
        assertEquals(0, StubServer.txCount());
    }
}
