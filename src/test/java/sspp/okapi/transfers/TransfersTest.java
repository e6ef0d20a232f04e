/*
 * End-to-end tests for the app's transfer screens: each test logs a user in, walks a screen
 * through its fields and taps, then checks what the screen shows and the balances or records in
 * StubServer. The shared state is the pending counter, which a request-queue listener added before
 * each test raises on every queued request and lowers on every finished one. settle waits for that
 * counter to reach zero, and this class's click, fill and pick call it first, so each tap happens
 * only after earlier replies have landed. The Browser shadow holds back WebView posts so the 3-D
 * Secure test can replay them over HTTP itself. open and quickPay are public so report tests can
 * build data through the same screens.
 */
package sspp.okapi.transfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import javax.imageio.ImageIO;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.android.volley.RequestQueue;

import sspp.okapi.AppTest;
import sspp.okapi.ApplicationClass;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.Visa3DSecure.VisaAuthenticationActivity;
import sspp.okapi.VisaQR.VisaQrTransactionActivity;
import sspp.okapi.quickpay.QuickPayTransaction;
import sspp.okapi.quickpay.QuickPayTransactionCC;
import sspp.okapi.CompanyCustomerToPremiumCustomer.CCToPCSuccess;
import sspp.okapi.CompanyCustomerToPremiumCustomer.CompanyCustomerToPremiumCustomer;
import sspp.okapi.MoneyTransferServices.ActivityMoneyTransferSuccess;
import sspp.okapi.MoneyTransferServices.MoneyTransferActivityNew;
import sspp.okapi.swap.SwapMeActivity;
import sspp.okapi.swap.SwapMeInRequest;
import sspp.okapi.swap.SwapMeOutRequest;
import sspp.okapi.swap.SwapNonOkapi;
import sspp.okapi.swap.SwapOwnActivity;
import sspp.okapi.swap.SwapPaySender;
import sspp.okapi.swap.SwapPaySenderAgent;
import sspp.okapi.swap.SwapPremSender;
import stubserver.StubServer;

/** Domestic transfers, swaps, card services, Swap Pay, Quick Pay and Visa QR, each from the home screen. */
public class TransfersTest extends AppTest {
    /**
     * Number of requests still in flight on the app's request queue. The listener registered in
     * countRequests raises it on each queued request and lowers it on each finished one.
     */
    static final AtomicInteger pending = new AtomicInteger();

    /**
     * Runs before every test so the counter starts from zero, even if an earlier test left
     * requests open.
     */
    @Before
    public void countRequests() {
        pending.set(0);
        // Events other than queued and finished add 0. A request adds +1 when queued and -1 when
        // finished, so one full round trip leaves the count unchanged. A new listener is added for
        // each test, all of them on the same queue that getInstance returns.
        ApplicationClass.getInstance().getRequestQueue().addRequestEventListener((r, e) -> pending.addAndGet(e == RequestQueue.RequestEvent.REQUEST_QUEUED ? 1 : e == RequestQueue.RequestEvent.REQUEST_FINISHED ? -1 : 0));
    }

    /** A person waits until the screen has its answers before the next tap. */
    static void settle() {
        // Blocks until every queued request has finished. If a request is queued but never
        // finished, the wait is left to waitUntil's own limit.
        waitUntil(() -> pending.get() == 0);
    }

    /**
     * Static methods hide rather than override, so unqualified click calls in this class come here
     * and settle first. AppTest subclasses that call click on their own, such as the report tests,
     * still get AppTest's click with no wait.
     */
    public static void click(Activity a, int id) {
        settle();
        // The qualified call is needed: an unqualified click here would call this method again and
        // never end.
        AppTest.click(a, id);
    }

    /** Logs in and opens a screen from the home's tiles (the first ids open a group, the last starts the screen). */
    public static <T extends Activity> T open(String user, Class<T> screen, int... tiles) {
        // The tile ids are tapped in order with this class's click, so each tap waits for the
        // replies that the previous tap started.
        Activity home = login(user, MainActivityWithTabs.class);
        for (int t : tiles) click(home, t);
        // Returns the screen that the last tap started, typed as the requested class.
        return next(home, screen);
    }

    /** Taps a field and types into it; the field that had the focus loses it, as on a device. */
    static void fill(Activity a, int id, String text) {
        // Settling first lets lookups from the previous field (recipient check, fee) finish before
        // the focus moves, so their replies can't overwrite the new input.
        settle();
        // Moving the focus is what makes the earlier field lose focus; tests that need to skip
        // that step call type directly.
        a.findViewById(id).requestFocus();
        type(a, id, text);
    }

    static boolean shown(Activity a, int id) {
        // isShown is true only when the view and every ancestor are visible, so a success layout
        // inside a hidden container still counts as not shown.
        return a.findViewById(id).isShown();
    }

    static boolean says(Activity a, int text) {
        // Matches the whole resource string exactly against the texts on screen; an error that has
        // a suffix added, like the field-rule message in swapPayByNumber, needs its own check.
        return texts(a).contains(a.getString(text));
    }

    static String find(String text, String regex) {
        // Returns capture group 1 of the first match, so each regex passed in must have at least
        // one group.
        Matcher m = Pattern.compile(regex).matcher(text);
        // With no match the assertion fails and names the regex in its message, so the test stops
        // here instead of hitting an IllegalStateException from group.
        assertTrue(regex, m.find());
        return m.group(1);
    }

    /** The host's web view: the page the app posts to is fetched from the stand-in server, as a WebView does. */
    @Implements(WebView.class)
    public static class Browser extends ShadowWebView {
        /**
         * Static, so the post from the most recent WebView overwrites the one before; the 3-D
         * Secure test reads them right after the app makes a single post.
         */
        static String url, body;

        /**
         * Replaces WebView.postUrl only while a test is configured with this shadow: the target
         * and form are stored and nothing is loaded.
         */
        @Implementation
        protected void postUrl(String url, byte[] data) {
            Browser.url = url;
            // The posted bytes are decoded as UTF-8 so the form can be sent again unchanged by
            // post.
            body = new String(data, StandardCharsets.UTF_8);
        }

        /**
         * Sends the form as a URL-encoded POST and returns the response body as text. The test
         * uses it first to replay the app's post and then to submit the OTP page.
         */
        static String post(String url, String form) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // setDoOutput must come before getOutputStream, or HttpURLConnection refuses to
                // open the stream for the body.
                c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
                // getInputStream throws an IOException when the server answers with an HTTP error
                // status, so a refused step ends up in the catch below.
                return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // Wrapped unchecked so callers need no throws clause; a network failure still
                // fails the test.
                throw new RuntimeException(e);
            }
        }
    }

    static void pick(ListView list, int row) {
        // Settling first keeps an earlier list load from replacing the adapter between getView and
        // the click.
        settle();
        // Both position and id are given as row, so a listener that reads the id gets the
        // position, not the adapter's getItemId.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void swapToAnotherCustomer() { // J23
        SwapPremSender s = open("pc1", SwapPremSender.class, R.id.ibtnSwap, R.id.ebtnSwap);
        // getGlobalVisibleRect is true when any part of the field is on screen; it is checked
        // again after the limits tab is opened and closed.
        assertTrue(s.findViewById(R.id.edt_recepient).getGlobalVisibleRect(new Rect())); // the limits bar leaves the form its room
        click(s, R.id.Clip2);
        click(s, R.id.Clip2); // the tab opens the limits and closes them again
        assertTrue(s.findViewById(R.id.edt_recepient).getGlobalVisibleRect(new Rect()));
        fill(s, R.id.edt_recepient, "+243810000004");
        fill(s, R.id.edt_amount, "9");
        waitUntil(() -> shown(s, R.id.ll_recepeint));
        fill(s, R.id.edt_PinCode, "3333");
        waitUntil(() -> shown(s, R.id.rl_fee));
        click(s, R.id.ibtn_swap);
        // An amount of 9 is refused on the client with er_amount_less_than_10.
        assertTrue(says(s, R.string.er_amount_less_than_10));
        // type sets the amount without moving the focus, so the PIN and recipient already entered
        // stay as they are.
        type(s, R.id.edt_amount, "20000");
        click(s, R.id.ibtn_swap);
        waitUntil(() -> shown(s, R.id.SuccessLayout));
        // 20000 sent costs pc1 20500 (250000 - 20500 = 229500), while pc2 gets the 20000 exactly
        // (50000 + 20000 = 70000), so the 500 fee falls on the sender.
        assertEquals(229500, StubServer.balanceOf("pc1"), 0.001);
        assertEquals(70000, StubServer.balanceOf("pc2"), 0.001);
        assertTrue(texts(s).contains("100001"));
    }
    @Test
    public void swapExtendedAsCustomer() { // J24, a premium customer with PIN
        ActivityMoneyTransferSuccess ok = sendAsCustomer("10000");
        assertTrue(texts(ok).contains("100001"));
        // 10000 sent: 250000 - 10500 = 239500 for pc1 and 50000 + 10000 = 60000 for pc2, again a
        // 500 fee on the sender.
        assertEquals(239500, StubServer.balanceOf("pc1"), 0.001);
        assertEquals(60000, StubServer.balanceOf("pc2"), 0.001);
    }

    @Test
    public void anAmountWithCentsShowsOnTheSuccessScreen() { // J24
        // The success screen keeps the cents: "10000.50" typed is shown as "CDF 10000.50".
        assertEquals("CDF 10000.50", text(sendAsCustomer("10000.50"), R.id.txtAmount));
    }

    /** pc1 sends the amount to pc2 from the premium send-money screen, with PIN, and reaches the success screen. */
    static ActivityMoneyTransferSuccess sendAsCustomer(String amount) {
        MoneyTransferActivityNew m = open("pc1", MoneyTransferActivityNew.class, R.id.ibtnPremSendMoney);
        fill(m, R.id.edt_receiver, "+243810000004");
        fill(m, R.id.edt_amount, amount);
        waitUntil(() -> shown(m, R.id.ll_receiver_details));
        fill(m, R.id.edt_Code, "3333");
        // rl_Total appears only after the fee reply; executing earlier would find no total to
        // confirm.
        waitUntil(() -> shown(m, R.id.rl_Total));
        click(m, R.id.btn_execute);
        return next(m, ActivityMoneyTransferSuccess.class);
    }

    @Test
    public void swapExtendedAndAgentToAgentAtAgent() { // J24, an agent for a walk-in sender with secure code, then Agent-to-Agent
        MoneyTransferActivityNew m = open("agent1", MoneyTransferActivityNew.class, R.id.ibtnSwapExtended);
        // The sender is a walk-in customer, so the agent enters the sender's number and the
        // sender's six-digit secure code instead of a PIN.
        fill(m, R.id.edt_sender, "+243810000003");
        fill(m, R.id.edt_receiver, "+243810000004");
        waitUntil(() -> shown(m, R.id.ll_sender_details));
        fill(m, R.id.edt_amount, "10000");
        waitUntil(() -> shown(m, R.id.ll_receiver_details));
        fill(m, R.id.edt_Code, "313131");
        waitUntil(() -> shown(m, R.id.rl_Total));
        click(m, R.id.btn_execute);
        ActivityMoneyTransferSuccess ok = next(m, ActivityMoneyTransferSuccess.class);
        // Same figures as the customer's own send: pc1 pays 10000 plus the 500 fee, pc2 gets
        // 10000.
        assertEquals(239500, StubServer.balanceOf("pc1"), 0.001);
        assertEquals(60000, StubServer.balanceOf("pc2"), 0.001);
        // Done returns to the home screen, and Agent-to-Agent is then started from there in the
        // same session.
        click(ok, R.id.btn_Done);
        Activity home = next(ok, MainActivityWithTabs.class);
        click(home, R.id.ibtnA2A);
        MoneyTransferActivityNew a2a = next(home, MoneyTransferActivityNew.class);
        fill(a2a, R.id.edt_receiver, "+243810000002");
        fill(a2a, R.id.edt_amount, "100000");
        waitUntil(() -> shown(a2a, R.id.ll_receiver_details));
        fill(a2a, R.id.edt_Code, "1111");
        waitUntil(() -> shown(a2a, R.id.rl_Total));
        click(a2a, R.id.btn_execute);
        next(a2a, ActivityMoneyTransferSuccess.class);
        // After sending 100000 to another agent's number, agent1 ends at 4899000 and cashier1 at
        // 1100000.
        assertEquals(4899000, StubServer.balanceOf("agent1"), 0.001);
        assertEquals(1100000, StubServer.balanceOf("cashier1"), 0.001);
    }

    @Test
    public void walletToVisaWithCardAddAndRemove() { // J27, wallet to Visa; a bad card number is refused
        MoneyTransferActivityNew m = open("pc1", MoneyTransferActivityNew.class, R.id.ibtnCardServices, R.id.ebtnOkapiToVisa);
        ListView cards = m.findViewById(R.id.listview_destination);
        // The destination list starts with one saved card; the wait also covers the adapter being
        // set only after the reply arrives.
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
        click(m, R.id.btnAddCardDestination);
        fill(m, R.id.edtCardNumberDestination, "4000056655665557");
        fill(m, R.id.edtVisaNameDestination, "Patrice Lumbu");
        // The test expects this first number to be refused on the client with
        // error_enter_valid_card_number, and the next number, which differs only in its last
        // digit, to be accepted.
        click(m, R.id.btn_add_new_visa_card_destination);
        assertTrue(says(m, R.string.error_enter_valid_card_number));
        fill(m, R.id.edtCardNumberDestination, "4000056655665556");
        click(m, R.id.btn_add_new_visa_card_destination);
        waitUntil(() -> cards.getAdapter().getCount() == 2);
        // Deletes the card in row 0; the positive button of the confirmation dialog then sends the
        // removal.
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.btnDeleteCard).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the list and the server's Cards record, so the removal is known to have
        // reached the server and not just the adapter.
        waitUntil(() -> cards.getAdapter().getCount() == 1 && !StubServer.get(null, "Cards").toString().contains("4222222222222"));
        // The card left in row 0 becomes the destination; the final transaction's RcvCardId of 600
        // shows which card was paid.
        pick(cards, 0);
        fill(m, R.id.edt_amount, "30000");
        fill(m, R.id.edt_Code, "3333");
        waitUntil(() -> shown(m, R.id.rl_Total));
        click(m, R.id.btn_execute);
        next(m, ActivityMoneyTransferSuccess.class);
        // 30000 to the card costs pc1 30500 (250000 - 30500 = 219500).
        assertEquals(219500, StubServer.balanceOf("pc1"), 0.001);
        assertTrue(StubServer.txJson(-1).contains("\"RcvCardId\":600"));
    }

    @Test
    public void visaToVisa() { // J27
        MoneyTransferActivityNew m = open("pc1", MoneyTransferActivityNew.class, R.id.ibtnCardServices, R.id.ebtnVisaToVisa);
        ListView from = m.findViewById(R.id.listview_source), to = m.findViewById(R.id.listview_destination);
        click(m, R.id.btnAddSourceCard);
        fill(m, R.id.edtCardNumberSourceFl, "4012888888881881");
        // The expiry is typed in the month-year form "10-28" that the add-card form takes.
        fill(m, R.id.edtCardExpirySourceFl, "10-28");
        fill(m, R.id.edtCvvSourceFl, "321");
        fill(m, R.id.edtVisaNameSourceFl, "Patrice Lumbu");
        click(m, R.id.btnAddCardPopUpSource);
        // Waits for the new source card and for the destination list to be loaded, since pick
        // reads from both adapters.
        waitUntil(() -> from.getAdapter() != null && from.getAdapter().getCount() == 1 && to.getAdapter() != null);
        pick(from, 0);
        pick(to, 0);
        fill(m, R.id.edt_amount, "40000");
        fill(m, R.id.edt_Code, "321");
        waitUntil(() -> shown(m, R.id.rl_Total));
        click(m, R.id.btn_execute);
        next(m, ActivityMoneyTransferSuccess.class);
        // The result is read from the server's Cards record, not from a wallet balance.
        assertTrue(StubServer.get(null, "Cards").toString().contains("\"congoFranc\":459500"));
    }

    @Test
    @Config(shadows = Browser.class)
    public void visaToWalletWith3DSecure() { // J27, Visa to wallet; 3-D Secure when Settings asks for it
        // 3-D Secure is switched on both for pc1 and in the global settings; the test expects the
        // authentication screen when both are set.
        StubServer.set("pc1", "Is3DSecurityEnabled", true);
        StubServer.set(null, "Secure3DEnabled", true);
        MoneyTransferActivityNew m = open("pc1", MoneyTransferActivityNew.class, R.id.ibtnCardServices, R.id.ebtnVisaToOkapi);
        fill(m, R.id.edtCardNumberSource, "4012888888881881");
        fill(m, R.id.edtCardExpirySource, "10-28");
        fill(m, R.id.edtVisaNameSource, "Patrice Lumbu");
        click(m, R.id.btnAddOwnAccount);
        // Adding the own account fills in pc1's own number as the receiver, shown once the lookup
        // replies.
        waitUntil(() -> texts(m).contains("+243810000003"));
        fill(m, R.id.edt_amount, "20000");
        waitUntil(() -> shown(m, R.id.ll_receiver_details));
        fill(m, R.id.edt_Code, "321");
        waitUntil(() -> shown(m, R.id.rl_Total));
        click(m, R.id.btn_execute);
        VisaAuthenticationActivity v = next(m, VisaAuthenticationActivity.class);
        // Replays the app's captured post to the server and keeps the returned form, which carries
        // the Session value.
        String form = Browser.post(Browser.url, Browser.body);
        // The one-time code is read from the server's outbox message, as the customer would read
        // it from a text.
        String otp = find(StubServer.get(null, "Outbox").toString(), "Your code is (\\d+)");
        String page = Browser.post(Browser.url, "Session=" + find(form, "name=\"Session\" value=\"([^\"]+)") + "&Otp=" + otp);
        WebView web = v.findViewById(R.id.webview);
        // The returned page names a data: URL; handing it to the app's WebViewClient as a
        // navigation is what lets the app finish the payment.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, find(page, "url=(data:[^\"]+)"));
        next(m, ActivityMoneyTransferSuccess.class);
        // A card-to-wallet transfer adds the full 20000 with no fee taken from the wallet: 250000
        // + 20000 = 270000.
        assertEquals(270000, StubServer.balanceOf("pc1"), 0.001);
    }

    @Test
    public void sendToUnregisteredNumber() { // J25
        SwapNonOkapi s = open("pc1", SwapNonOkapi.class, R.id.ibtnSwap, R.id.ebtnSwapNonOkapi);
        fill(s, R.id.edt_recepient, "+243899000111");
        fill(s, R.id.edt_amount, "15000");
        fill(s, R.id.edt_PinCode, "3333");
        click(s, R.id.ibtn_swap);
        waitUntil(() -> shown(s, R.id.SuccessLayout));
        // 15000 to an unregistered number costs pc1 15500; the money is held as a value code
        // recorded against the receiver's number.
        assertEquals(234500, StubServer.balanceOf("pc1"), 0.001);
        assertTrue(StubServer.get(null, "ValueCodes").toString().contains("\"ReceiverMobile\":\"+243899000111\""));
    }

    @Test
    public void requestMoneyApprovedAndDeclined() { // J26
        SwapMeActivity me = open("pc1", SwapMeActivity.class, R.id.ibtnSwap, R.id.ebtnSwapMe);
        click(me, R.id.btnOutRequest);
        SwapMeOutRequest out = next(me, SwapMeOutRequest.class);
        fill(out, R.id.edt_requestTo, "+243810000004");
        fill(out, R.id.edt_amount, "7000");
        waitUntil(() -> shown(out, R.id.ll_recepient));
        click(out, R.id.ibtn_request);
        waitUntil(() -> shown(out, R.id.SuccessLayout));
        SwapMeActivity other = open("pc2", SwapMeActivity.class, R.id.ibtnSwap, R.id.ebtnSwapMe);
        // The wait for a "2" on pc2's SwapMe screen comes before opening the in-requests, whose
        // list is then expected to hold two entries.
        waitUntil(() -> texts(other).contains("2"));
        click(other, R.id.btnInRequest);
        SwapMeInRequest in = next(other, SwapMeInRequest.class);
        ListView list = in.findViewById(R.id.listViewInRequest);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        pick(list, 0);
        waitUntil(() -> shown(in, R.id.Rl_ReqPopUp));
        // Declining needs the confirmation with btn_yes before the request is marked IsDeclined on
        // the server.
        click(in, R.id.btn_decline);
        click(in, R.id.btn_yes);
        waitUntil(() -> StubServer.get(null, "SwapMeRequests").toString().contains("\"IsDeclined\":true"));
        pick(list, 1);
        waitUntil(() -> shown(in, R.id.Rl_ReqPopUp));
        click(in, R.id.btn_approve);
        // Approving asks for pc2's own PIN before anything is paid.
        fill(in, R.id.edt_PinCode, "4444");
        click(in, R.id.btn_recApprove);
        waitUntil(() -> shown(in, R.id.SuccessLayout));
        // The approved 7000 moves from pc2 to pc1 with a 500 fee on the payer: 50000 - 7500 =
        // 42500 and 250000 + 7000 = 257000.
        assertEquals(42500, StubServer.balanceOf("pc2"), 0.001);
        assertEquals(257000, StubServer.balanceOf("pc1"), 0.001);
    }

    @Test
    public void requestGoesOnlyToACheckedNumber() { // a number typed after the recipient was cleared is looked up first
        SwapMeActivity me = open("pc1", SwapMeActivity.class, R.id.ibtnSwap, R.id.ebtnSwapMe);
        click(me, R.id.btnOutRequest);
        SwapMeOutRequest out = next(me, SwapMeOutRequest.class);
        fill(out, R.id.edt_requestTo, "+243810000004");
        fill(out, R.id.edt_amount, "7000");
        waitUntil(() -> shown(out, R.id.ll_recepient));
        // Snapshot of the requests before the recipient changes; comparing with it at the end
        // shows no new request was stored.
        String requests = StubServer.get(null, "SwapMeRequests").toString();
        // The recipient is cleared and the amount refilled so the focus moves off the field; the
        // new number is then typed and the focus moved again before tapping Request.
        fill(out, R.id.edt_requestTo, "");
        fill(out, R.id.edt_amount, "7000");
        fill(out, R.id.edt_requestTo, "+46700000005");
        fill(out, R.id.edt_amount, "7000");
        click(out, R.id.ibtn_request);
        settle();
        // The new number is refused with error_enter_valid_mobile instead of being sent with the
        // earlier, checked recipient.
        assertTrue(says(out, R.string.error_enter_valid_mobile));
        assertEquals(requests, StubServer.get(null, "SwapMeRequests").toString());
    }

    @Test
    public void swapOwnBalance() { // J28
        SwapOwnActivity s = open("pc1", SwapOwnActivity.class, R.id.ibtnSwap, R.id.ebtnSwapOwn);
        fill(s, R.id.edtAmount, "100000");
        fill(s, R.id.edtPinCode, "3333");
        waitUntil(() -> shown(s, R.id.rlTotalToReceive));
        click(s, R.id.btnExecute);
        waitUntil(() -> shown(s, R.id.rlSuccessLayout));
        // Swapping 100000 of CDF to USD costs 101000 in CDF (250000 - 101000 = 149000) and leaves
        // 340 in the CongoUSD wallet.
        assertEquals(149000, StubServer.balanceOf("pc1"), 0.001);
        assertEquals(340, StubServer.balanceOf("pc1", "CongoUSD"), 0.001);
    }

    @Test
    public void companyWalletToOwnWallet() { // J29
        CompanyCustomerToPremiumCustomer c = open("pc1", CompanyCustomerToPremiumCustomer.class, R.id.ibtnCcToPc);
        // The screen shows a pending company balance of CDF 120000.00, which is the ceiling for
        // the amount.
        waitUntil(() -> texts(c).contains("CDF 120000.00"));
        fill(c, R.id.edt_amount, "130000");
        fill(c, R.id.edt_pin_code, "3333");
        // 130000 is above the 120000 pending, so er_amount_reater_than_pending_balance is shown
        // and nothing is sent.
        assertTrue(says(c, R.string.er_amount_reater_than_pending_balance));
        fill(c, R.id.edt_amount, "50000");
        fill(c, R.id.edt_pin_code, "3333");
        waitUntil(() -> shown(c, R.id.rl_sender_fee));
        // 50000 with its fee is shown as a total of CDF 50500.00, but pc1's wallet receives 50000:
        // 250000 + 50000 = 300000.
        assertTrue(shown(c, R.id.rl_Total) && texts(c).contains("CDF 50500.00"));
        click(c, R.id.btnExecute);
        CCToPCSuccess done = next(c, CCToPCSuccess.class);
        assertTrue(texts(done).contains("100001"));
        assertEquals(300000, StubServer.balanceOf("pc1"), 0.001);
    }

    /** Chooses a service of the Quick Pay screen and pays it for the customer with the quick PIN. */
    public static void quickPay(Activity q, int service, String mobile, String pin) {
        Spinner services = q.findViewById(R.id.spinner_services);
        // The services spinner fills from a reply; service is a position in it, so the wait is for
        // more entries than that index.
        waitUntil(() -> services.getCount() > service);
        services.setSelection(service);
        fill(q, R.id.edt_acc, mobile);
        fill(q, R.id.edt_quickpin, pin);
        click(q, R.id.ibtnTransactionQuickPay);
        // Rl_PayWithOkapi appearing is taken as the payment being done; callers then check
        // balances or reports.
        waitUntil(() -> shown(q, R.id.Rl_PayWithOkapi));
    }

    @Test
    public void quickPayAtAgent() { // J31
        quickPay(open("agent1", QuickPayTransaction.class, R.id.ibtnQuickPay), 1, "+243810000003", "1357");
        // Paid at the agent, pc1 pays 15000 plus 500 (250000 - 15500 = 234500), and cc1's pending
        // Quick Pay total is 15000.
        assertEquals(234500, StubServer.balanceOf("pc1"), 0.001);
        assertEquals(15000.0, StubServer.get("cc1", "PendingQuickPayTransfers"));
    }

    @Test
    public void quickPayAsCompanyCustomer() { // J32
        quickPay(open("cc1", QuickPayTransactionCC.class, R.id.btn_Menu, R.id.txtQuickPay), 2, "+243810000004", "2468");
        // Paid on the company's own screen, pc2 pays 8000 with nothing on top (50000 - 8000 =
        // 42000), and cc1's pending total is 8000.
        assertEquals(42000, StubServer.balanceOf("pc2"), 0.001);
        assertEquals(8000.0, StubServer.get("cc1", "PendingQuickPayTransfers"));
    }

    @Test
    public void swapPayByNumber() { // J33, with the company's field rules
        SwapPaySender p = open("pc1", SwapPaySender.class, R.id.ibtnSwap, R.id.ebtnSwapPay);
        fill(p, R.id.edt_swapPayNumber, "7001");
        fill(p, R.id.edtFieldOne, "INV-12");
        fill(p, R.id.edt_amount, "30000");
        fill(p, R.id.edt_PinCode, "3333");
        click(p, R.id.ibtn_execute);
        // "INV-12" breaks the company's rule for its first field; the error is the generic text
        // with the field's label "Invoice number" appended.
        assertTrue(texts(p).contains(p.getString(R.string.er_enter_valid_value) + "Invoice number"));
        fill(p, R.id.edtFieldOne, "INV-0042");
        click(p, R.id.ibtn_execute);
        waitUntil(() -> shown(p, R.id.SuccessLayout));
        assertEquals(219500, StubServer.balanceOf("pc1"), 0.001);
        // pc1 pays 30000 plus 500: 250000 - 30500 = 219500.
        assertEquals(830000, StubServer.balanceOf("cc1"), 0.001);
    }

    @Test
    public void swapPayNumberEditedLastIsLookedUpBeforePaying() { // the company's lookup asks for the amount again
        SwapPaySender p = open("pc1", SwapPaySender.class, R.id.ibtnSwap, R.id.ebtnSwapPay);
        fill(p, R.id.edt_swapPayNumber, "7001");
        fill(p, R.id.edtFieldOne, "INV-0042");
        fill(p, R.id.edt_amount, "30000");
        fill(p, R.id.edt_PinCode, "3333");
        waitUntil(() -> shown(p, R.id.rl_Total));
        List<String> sent = new ArrayList<>();
        // Records the URL of every request queued after this point, to prove below that the pay
        // call was not sent.
        ApplicationClass.getInstance().getRequestQueue().addRequestEventListener((r, e) -> { if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(r.getUrl()); });
        // Entering the same number again starts a new company lookup, which must finish before any
        // payment.
        fill(p, R.id.edt_swapPayNumber, "7001");
        click(p, R.id.ibtn_execute);
        settle();
        // The lookup clears the amount, and Execute with an empty amount must not queue
        // AddMoneyTransferForSwapPay.
        assertEquals("", ((TextView) p.findViewById(R.id.edt_amount)).getText().toString());
        assertFalse(sent.toString(), sent.stream().anyMatch(u -> u.endsWith("AddMoneyTransferForSwapPay")));
        fill(p, R.id.edt_amount, "30000");
        fill(p, R.id.edt_PinCode, "3333");
        waitUntil(() -> shown(p, R.id.rl_Total));
        click(p, R.id.ibtn_execute);
        waitUntil(() -> shown(p, R.id.SuccessLayout));
        assertEquals(219500, StubServer.balanceOf("pc1"), 0.001);
    }

    @Test
    public void swapPayAtAgent() throws IOException { // J34, a walk-in sender with secure code
        SwapPaySenderAgent p = open("agent1", SwapPaySenderAgent.class, R.id.ibtnSwapPay);
        fill(p, R.id.edt_sender, "+243810000003");
        fill(p, R.id.edt_swapPayNumber, "7001");
        fill(p, R.id.edtFieldOne, "INV-0042");
        fill(p, R.id.edt_amount, "20000");
        fill(p, R.id.edt_SecureCode, "313131");
        click(p, R.id.btn_next);
        // Next moves to the security step, where the agent confirms the sender's ID and picture
        // before Execute.
        waitUntil(() -> shown(p, R.id.SecurityLayout));
        click(p, R.id.checkBoxId);
        click(p, R.id.checkBoxPic);
        // getCreatedFromResId gives the drawable behind each box; that resource is decoded with
        // ImageIO and the pixel at (12, 12) is compared as ARGB.
        for (int box : new int[]{R.id.checkBoxId, R.id.checkBoxPic}) // a confirmed box shows the filled (green) picture, not the empty (grey) one
            assertEquals(0xFF43A047, ImageIO.read(p.getResources().openRawResource(shadowOf(p.findViewById(box).getBackground()).getCreatedFromResId())).getRGB(12, 12));
        click(p, R.id.btn_Execute);
        waitUntil(() -> shown(p, R.id.SuccessLayout));
        // The walk-in sender pays 20000 plus 500: 250000 - 20500 = 229500; the transaction records
        // the agent's id, 11.
        assertEquals(229500, StubServer.balanceOf("pc1"), 0.001);
        assertTrue(StubServer.txJson(-1).contains("\"AgentId\":11"));
    }

    @Test
    public void visaQrPayment() { // J35; scanning nothing shows er_scanned_nothing
        VisaQrTransactionActivity q = open("pc1", VisaQrTransactionActivity.class, R.id.ibtnVisaQR);
        shadowOf(q.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(q, R.id.btnScan);
        // A cancelled scan with no data comes back to the screen as the result of the scanner it
        // started.
        shadowOf(q).receiveResult(shadowOf(q).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(says(q, R.string.er_scanned_nothing));
        click(q, R.id.btnScan);
        // The scan result is passed back in the BRCode extra, as the scanner would return it.
        shadowOf(q).receiveResult(shadowOf(q).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("BRCode", "000201010212021647613400000000195204581253039765405250005802CD5915Chez Maman Kivu6008Kinshasa62150103***0704T0016304BB17"));
        waitUntil(() -> shown(q, R.id.fl_additionalData));
        fill(q, R.id.edtBillNumber, "B-77");
        click(q, R.id.btnAdditionalDataOk);
        waitUntil(() -> shown(q, R.id.ll_fee));
        fill(q, R.id.edtPinCode, "3333");
        click(q, R.id.btnExecute);
        waitUntil(() -> shown(q, R.id.rl_SuccessLayout));
        // The QR payment takes 25500 in all from pc1: 250000 - 25500 = 224500.
        assertEquals(224500, StubServer.balanceOf("pc1"), 0.001);
        assertTrue(texts(q).contains("Chez Maman Kivu"));
    }

    @Test
    public void visaQrExecuteBeforeAScanAsksForOne() {
        VisaQrTransactionActivity q = open("pc1", VisaQrTransactionActivity.class, R.id.ibtnVisaQR);
        // type is used so that no field is filled through a focus change before the tap; with no
        // scan done, Execute must ask for one.
        type(q, R.id.edtAmount, "5000");
        type(q, R.id.edtPinCode, "3333");
        click(q, R.id.btnExecute);
        waitUntil(() -> says(q, R.string.er_scanned_nothing));
        // The balance is unchanged at its starting 250000, so nothing was paid.
        assertEquals(250000, StubServer.balanceOf("pc1"), 0.001);
    }

    @Test
    public void swapRefusesOwnNumberWrongPinAndShortBalance() {
        SwapPremSender s = open("pc1", SwapPremSender.class, R.id.ibtnSwap, R.id.ebtnSwap);
        fill(s, R.id.edt_recepient, "+243810000003");
        fill(s, R.id.edt_amount, "1000");
        // pc1's own number is refused as soon as the amount is entered, before any PIN.
        assertTrue(says(s, R.string.er_cant_swap_to_own_number));
        fill(s, R.id.edt_recepient, "+243810000004");
        fill(s, R.id.edt_PinCode, "9999");
        click(s, R.id.ibtn_swap);
        settle();
        // PIN 9999 is refused by the server with invalid_pincode.
        assertTrue(says(s, R.string.invalid_pincode));
        type(s, R.id.edt_amount, "900000");
        type(s, R.id.edt_PinCode, "3333");
        click(s, R.id.ibtn_swap);
        // 900000 is more than pc1's 250000, so er_insufficient_balance is shown.
        waitUntil(() -> says(s, R.string.er_insufficient_balance));
        assertEquals(250000, StubServer.balanceOf("pc1"), 0.001);
        // None of the three attempts creates a transaction.
        assertEquals(0, StubServer.txCount());
    }

    @Test
    public void basicLevelIsRefusedVisaQr() {
        Activity home = login("pc2", MainActivityWithTabs.class);
        click(home, R.id.ibtnVisaQR);
        // pc2's membership level blocks Visa QR; the refusal comes in an alert dialog, so its
        // texts are read from the dialog's window.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains(home.getString(R.string.upgrade_membership_level_error)));
    }

    @Test
    public void agentNeedsTheSendersSecureCodeAndAnActiveCompany() {
        SwapPaySenderAgent p = open("agent1", SwapPaySenderAgent.class, R.id.ibtnSwapPay);
        fill(p, R.id.edt_sender, "+243810000003");
        fill(p, R.id.edt_swapPayNumber, "7002");
        fill(p, R.id.edtFieldOne, "12345678");
        fill(p, R.id.edt_amount, "20000");
        fill(p, R.id.edt_SecureCode, "313131");
        click(p, R.id.btn_next);
        // Company 7002 is inactive, which stops the agent at Next with
        // inactive_company_customer_error.
        assertTrue(says(p, R.string.inactive_company_customer_error));
        fill(p, R.id.edt_swapPayNumber, "7001");
        fill(p, R.id.edtFieldOne, "INV-0042");
        fill(p, R.id.edt_amount, "20000");
        fill(p, R.id.edt_SecureCode, "111111");
        click(p, R.id.btn_next);
        settle();
        // A wrong secure code keeps the security step hidden and shows the custom error instead.
        assertTrue(!shown(p, R.id.SecurityLayout) && shown(p, R.id.CustomErrorMessage));
        assertEquals(0, StubServer.txCount());
    }

    @Test
    public void agentAmountWaitsForTheCompany() { // the fee needs the company's id
        SwapPaySenderAgent p = open("agent1", SwapPaySenderAgent.class, R.id.ibtnSwapPay);
        fill(p, R.id.edt_sender, "+243810000003");
        fill(p, R.id.edt_message, "Rent");
        settle();
        // A sender lookup alone must not show the membership error.
        assertTrue(shown(p, R.id.ll_sender) && !says(p, R.string.upgrade_membership_level_error));
        // The amount stays disabled while no company number is entered, since the fee needs the
        // company's id.
        assertFalse(p.findViewById(R.id.edt_amount).isEnabled());
    }

    @Test
    public void agentNextAfterTheScreenIsRebuilt() { // a turn of the device brings the typed fields back, not the company
        login("agent1", MainActivityWithTabs.class);
        // Built directly through the controller rather than from a tile, so the test can rebuild
        // the same screen.
        ActivityController<SwapPaySenderAgent> c = Robolectric.buildActivity(SwapPaySenderAgent.class).setup(); // as the home's tile starts it
        fill(c.get(), R.id.edt_sender, "+243810000003");
        fill(c.get(), R.id.edt_swapPayNumber, "7001");
        fill(c.get(), R.id.edtFieldOne, "INV-0042");
        fill(c.get(), R.id.edt_amount, "20000");
        fill(c.get(), R.id.edt_SecureCode, "313131");
        // recreate destroys and rebuilds the activity; c.get() then returns the new instance,
        // which is why every later call goes through it.
        c.recreate();
        fill(c.get(), R.id.edt_sender, "+243810000003");
        fill(c.get(), R.id.edt_message, "Rent");
        click(c.get(), R.id.btn_next);
        // After the rebuild, with the company not looked up again, Next must not open the security
        // step.
        assertFalse(shown(c.get(), R.id.SecurityLayout));
    }
}
