package sspp.okapi.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.Test;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import sspp.okapi.AppTest;
import sspp.okapi.ApplicationClass;
import sspp.okapi.Europe.AgentTransactions.CashPickupAtAgent;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.MoneyTransferServices.MoneyTransferActivityNew;
import sspp.okapi.R;
import sspp.okapi.customers.PremiumCustomerRegistrationLatest;
import sspp.okapi.depositandwithdrawal.DepositAndWithdrawNew;
import sspp.okapi.depositandwithdrawal.DepositToOtherAccountDepositor;
import sspp.okapi.depositandwithdrawal.DepositToOtherAccountReceiver;
import sspp.okapi.depositandwithdrawal.DepositToOwnAccount;
import sspp.okapi.depositandwithdrawal.DepositsSecurityAndSuccess;
import sspp.okapi.depositandwithdrawal.DepositsTransactionDetails;
import sspp.okapi.depositandwithdrawal.WithDrawalTransactionProcess;
import sspp.okapi.depositandwithdrawal.WithDrawals;
import sspp.okapi.session.SessionManager;
import sspp.okapi.swap.ActivityRedeemSuccess;
import sspp.okapi.swap.Redeem;
import sspp.okapi.util.Constants;
import stubserver.StubServer;

/** J18-J22 and J48: the agent's cash jobs and the customer's redeem, from the home screen. */
public class CashTest extends AppTest {
    /** The app's server requests sent and not yet answered. */
    static final Set<Object> pending = ConcurrentHashMap.newKeySet();

    /** Follows the app's requests. */
    @Before
    public void reset() {
        pending.clear();
        ApplicationClass.getInstance().getRequestQueue().addRequestEventListener((q, e) -> {
            if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.add(q);
            else if (e == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.remove(q);
        });
    }

    static final String PC1 = "+243810000003", PC2 = "+243810000004";

    /** J18: a deposit to pc1's own account; a zero amount is refused first. */
    @Test
    public void depositToOwnAccount() {
        double before = StubServer.balanceOf("pc1");
        Activity menu = open("agent1", R.id.ebtnDepositMoney, DepositAndWithdrawNew.class);
        click(menu, R.id.ibtnMyOwnAccount);
        DepositsTransactionDetails d = details(find(next(menu, DepositToOwnAccount.class), PC1));
        amount(d, "0");
        shows(d, R.string.title_own_account_amount_cant_be_zero);
        assertReceipt(execute(d, "50000"), "Deposit");
        assertEquals(before + 50000, StubServer.balanceOf("pc1"), 0.001);
    }

    /** An amount changed after its fee was shown has to be priced again before Next. */
    @Test
    public void depositAmountEditedAfterPricing() {
        Activity menu = open("agent1", R.id.ebtnDepositMoney, DepositAndWithdrawNew.class);
        click(menu, R.id.ibtnMyOwnAccount);
        DepositsTransactionDetails d = details(find(next(menu, DepositToOwnAccount.class), PC1));
        amount(d, "50000");
        waitUntil(() -> visible(d, R.id.btn_next));
        type(d, R.id.edt_Amount, "60000");
        assertFalse(visible(d, R.id.btn_next));
    }

    /** The register-new-customer link on the deposit lookup starts the agent's customer registration. */
    @Test
    public void depositRegisterNewCustomer() {
        Activity menu = open("agent1", R.id.ebtnDepositMoney, DepositAndWithdrawNew.class);
        click(menu, R.id.ibtnMyOwnAccount);
        DepositToOwnAccount own = next(menu, DepositToOwnAccount.class);
        click(own, R.id.txt_RegNewCust);
        Intent started = shadowOf(own).getNextStartedActivity();
        assertEquals(PremiumCustomerRegistrationLatest.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("IsRegistrationFromAgent", false));
    }

    /** J19: pc1 deposits for pc2; pc1 as the receiver too is refused. */
    @Test
    public void depositToOtherAccount() {
        double pc1 = StubServer.balanceOf("pc1"), pc2 = StubServer.balanceOf("pc2"), agent = StubServer.balanceOf("agent1");
        Activity menu = open("agent1", R.id.ebtnDepositMoney, DepositAndWithdrawNew.class);
        click(menu, R.id.ibtnOtherAccount);
        Activity depositor = find(next(menu, DepositToOtherAccountDepositor.class), PC1);
        click(depositor, R.id.btn_next);
        Activity receiver = find(next(depositor, DepositToOtherAccountReceiver.class), PC1);
        click(receiver, R.id.btn_next);
        shows(receiver, R.string.er_cant_deposit_to_own_account);
        assertReceipt(execute(details(find(receiver, PC2)), "30000"), "DepositToOtherAccount");
        assertEquals(pc2 + 30000, StubServer.balanceOf("pc2"), 0.001);
        assertEquals(pc1, StubServer.balanceOf("pc1"), 0.001);
        assertEquals(agent - 30000, StubServer.balanceOf("agent1"), 0.001);
    }

    /** J20: a withdrawal for pc1 with pc1's secure code, sent again on the agent's password; a wrong code fails and moves nothing. */
    @Test
    public void withdrawal() {
        double before = StubServer.balanceOf("pc1");
        WithDrawalTransactionProcess w = withdraw(find(open("agent1", R.id.ebtnWithdrawMoney, WithDrawals.class), PC1), "20000");
        click(w, R.id.textView12);
        type(w, R.id.edt_pwd, "Pass@1234");
        click(w, R.id.ibtn_submit);
        shows(w, R.string.msg_resend_code_success);
        assertTrue(StubServer.get(null, "Outbox").toString().contains("313131"));
        type(w, R.id.edt_PremSrcCode, "111111");
        click(w, R.id.btn_Execute);
        shows(w, R.string.er_invalid_secure_code);
        assertEquals(before, StubServer.balanceOf("pc1"), 0.001);
        type(w, R.id.edt_PremSrcCode, "313131");
        click(w, R.id.btn_Execute);
        waitUntil(() -> visible(w, R.id.SuccessLayout));
        assertReceipt(w, "Withdrawal");
        assertEquals(before - 20000 - 1000, StubServer.balanceOf("pc1"), 0.001);
    }

    /** J21: the agent pays out an international transfer by its value code; the agent's PIN authorises it. */
    @Test
    public void cashPickup() {
        double before = StubServer.balanceOf("agent1");
        CashPickupAtAgent p = open("agent1", R.id.ibtnRedeemAgent, CashPickupAtAgent.class);
        type(p, R.id.edt_code, "INT5001");
        click(p, R.id.ibtn_verify);
        waitUntil(() -> visible(p, R.id.SuccessLayout));
        assertEquals("+46700000005", text(p, R.id.txtSender));
        type(p, R.id.edtPincode, "9999");
        click(p, R.id.ibtn_redeem);
        shows(p, R.string.invalid_pincode);
        type(p, R.id.edtPincode, "1111");
        click(p, R.id.ibtn_redeem);
        assertReceipt(next(p, ActivityRedeemSuccess.class), "CashPickup");
        assertEquals(before + 60000, StubServer.balanceOf("agent1"), 0.001);
    }

    /** J22: Agent->Visa and Visa->Agent start the transfer screen with their service; a cashier has neither. */
    @Test
    public void agentVisaFloat() {
        Activity home = home("agent1");
        click(home, R.id.ibtnDepAndWithDrawal);
        int[][] entries = {{R.id.ebtnAgentToVisa, Constants.enServiceType.AgentToVisa.getValue()}, {R.id.ebtnVisaToAgent, Constants.enServiceType.VisaToAgent.getValue()}};
        for (int[] e : entries) {
            click(home, e[0]);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(MoneyTransferActivityNew.class.getName(), started.getComponent().getClassName());
            assertEquals(e[1], SessionManager.getServiceId(home));
        }
        assertEquals(View.GONE, home("cashier1").findViewById(R.id.ebtnAgentToVisa).getVisibility());
    }

    /** J48: pc1 redeems a value code into the wallet; the same code can't be redeemed twice. */
    @Test
    public void redeemIntoWallet() {
        double before = StubServer.balanceOf("pc1");
        Activity home = home("pc1");
        click(home, R.id.ibtnRedeem);
        Redeem r = next(home, Redeem.class);
        click(r, R.id.ibtn_verify);
        shows(r, R.string.er_enter_redeem_code);
        type(r, R.id.edt_code, "INT5003");
        click(r, R.id.ibtn_verify);
        waitUntil(() -> visible(r, R.id.SuccessLayout));
        click(r, R.id.ibtn_redeem);
        assertReceipt(next(r, ActivityRedeemSuccess.class), "RedeemWallet");
        assertEquals(before + 40000, StubServer.balanceOf("pc1"), 0.001);
        click(r, R.id.ibtn_redeem);
        shows(r, R.string.er_value_code_already_redeemed);
        assertEquals(before + 40000, StubServer.balanceOf("pc1"), 0.001);
    }

    /** The lookup's own checks and the server's refusals: no number, a badly written one, nobody's, and more than the wallet holds. */
    @Test
    public void withdrawalRefusals() {
        WithDrawals lookup = open("cashier1", R.id.ebtnWithdrawMoney, WithDrawals.class);
        String[] numbers = {"", "0810000004", "+243899999999"};
        int[] errors = {R.string.title_enter_mobile_number, R.string.er_enter_valid_phone_num_with_signs, R.string.er_specified_customer_not_found};
        for (int i = 0; i < numbers.length; i++) {
            type(lookup, R.id.edt_OkapiAccNo, numbers[i]);
            click(lookup, R.id.btn_Submit);
            shows(lookup, errors[i]);
        }
        WithDrawalTransactionProcess w = withdraw(find(lookup, PC2), "60000");
        type(w, R.id.edt_PremSrcCode, "424242");
        click(w, R.id.btn_Execute);
        shows(w, R.string.er_insufficient_balance);
        assertEquals(50000, StubServer.balanceOf("pc2"), 0.001);
    }

    /** Logs the user in; returns the home screen once its start-up chain has been answered. */
    static Activity home(String user) {
        Activity home = login(user, MainActivityWithTabs.class);
        waitUntil(pending::isEmpty);
        return home;
    }

    /** Logs the user in and taps a home-screen entry (opening the deposit and withdrawal panel first for its entries); returns the screen it starts. */
    static <T extends Activity> T open(String user, int entry, Class<T> screen) {
        Activity home = home(user);
        if (home.findViewById(R.id.ll_DepositWithdraw).findViewById(entry) != null) click(home, R.id.ibtnDepAndWithDrawal);
        click(home, entry);
        return next(home, screen);
    }

    /** Looks a customer up by mobile number and waits for the details. */
    static Activity find(Activity a, String mobile) {
        type(a, a instanceof WithDrawals ? R.id.edt_OkapiAccNo : R.id.edt_CustNo, mobile);
        click(a, R.id.btn_Submit);
        waitUntil(() -> visible(a, R.id.Rl_show) && visible(a, R.id.btn_next) && pending.isEmpty());
        return a;
    }

    static DepositsTransactionDetails details(Activity found) {
        click(found, R.id.btn_next);
        return next(found, DepositsTransactionDetails.class);
    }

    static void amount(Activity a, String amount) {
        type(a, R.id.edt_Amount, amount);
        ((TextView) a.findViewById(R.id.edt_Amount)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** From a found customer to the security step: amount, its fee, Next, the agent's ID and photo checks. */
    static WithDrawalTransactionProcess withdraw(Activity found, String amount) {
        click(found, R.id.btn_next);
        WithDrawalTransactionProcess w = next(found, WithDrawalTransactionProcess.class);
        amount(w, amount);
        waitUntil(() -> visible(w, R.id.btn_next));
        click(w, R.id.btn_next);
        click(w, R.id.checkBoxId);
        click(w, R.id.checkBoxPic);
        return w;
    }

    /** Amount, a source of funds, the agent's ID and photo checks, execute: returns the receipt screen. */
    static Activity execute(DepositsTransactionDetails d, String amount) {
        amount(d, amount);
        Spinner source = d.findViewById(R.id.dd_source);
        waitUntil(() -> visible(d, R.id.btn_next) && source.getCount() > 2);
        source.setSelection(2);
        click(d, R.id.btn_next);
        DepositsSecurityAndSuccess s = next(d, DepositsSecurityAndSuccess.class);
        click(s, R.id.btn_Execute_agent);
        shows(s, R.string.er_verify_all_identities);
        click(s, R.id.checkBoxId);
        click(s, R.id.checkBoxPic);
        click(s, R.id.btn_Execute_agent);
        waitUntil(() -> visible(s, R.id.SuccessLayout));
        return s;
    }

    /** The receipt shows the number of the transaction the server just kept. */
    static void assertReceipt(Activity receipt, String type) {
        String t = StubServer.txJson(-1);
        assertTrue(t, t.contains("\"Type\":\"" + type + "\"") && t.contains("\"TransactionNumber\":\"" + text(receipt, R.id.txtTransactionNumber) + "\""));
    }

    static void shows(Activity a, int message) {
        String m = a.getString(message);
        waitUntil(() -> texts(a).contains(m));
    }

    static boolean visible(Activity a, int id) { return a.findViewById(id).getVisibility() == View.VISIBLE; }
}
