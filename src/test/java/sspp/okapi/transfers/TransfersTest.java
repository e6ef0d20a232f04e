package sspp.okapi.transfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

import sspp.okapi.AppTest;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.CompanyCustomerToPremiumCustomer.CCToPCSuccess;
import sspp.okapi.CompanyCustomerToPremiumCustomer.CompanyCustomerToPremiumCustomer;
import sspp.okapi.MoneyTransferServices.ActivityMoneyTransferSuccess;
import sspp.okapi.MoneyTransferServices.MoneyTransferActivityNew;
import sspp.okapi.swap.SwapMeActivity;
import sspp.okapi.swap.SwapMeInRequest;
import sspp.okapi.swap.SwapMeOutRequest;
import sspp.okapi.swap.SwapNonOkapi;
import sspp.okapi.swap.SwapOwnActivity;
import sspp.okapi.swap.SwapPremSender;
import sspp.okapi.util.UtilHelper;
import stubserver.StubServer;

/** Domestic transfers, swaps, card services, Swap Pay, Quick Pay and Visa QR, each from the home screen. */
public class TransfersTest extends AppTest {
    @Before
    public void tapGuard() throws ReflectiveOperationException { // the app keeps its last tap time in statics; each test starts the clock anew
        for (String f : new String[]{"lastButtonPressTime", "lastExecuteTime"}) {
            Field t = UtilHelper.class.getDeclaredField(f);
            t.setAccessible(true);
            t.setLong(null, 0);
        }
    }

    /** Logs in and opens a screen from the home's tiles (the first ids open a group, the last starts the screen). */
    static <T extends Activity> T open(String user, Class<T> screen, int... tiles) {
        Activity home = login(user, MainActivityWithTabs.class);
        for (int t : tiles) click(home, t);
        return next(home, screen);
    }

    /** Taps a field and types into it; the field that had the focus loses it, as on a device. */
    static void fill(Activity a, int id, String text) {
        a.findViewById(id).requestFocus();
        type(a, id, text);
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    static boolean says(Activity a, int text) {
        return texts(a).contains(a.getString(text));
    }

    static void pick(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void swapToAnotherCustomer() { // J23
        SwapPremSender s = open("pc1", SwapPremSender.class, R.id.ibtnSwap, R.id.ebtnSwap);
        fill(s, R.id.edt_recepient, "+243810000004");
        fill(s, R.id.edt_amount, "9");
        waitUntil(() -> shown(s, R.id.ll_recepeint));
        fill(s, R.id.edt_PinCode, "3333");
        waitUntil(() -> shown(s, R.id.rl_fee));
        click(s, R.id.ibtn_swap);
        assertTrue(says(s, R.string.er_amount_less_than_10));
        type(s, R.id.edt_amount, "20000");
        click(s, R.id.ibtn_swap);
        waitUntil(() -> shown(s, R.id.SuccessLayout));
        assertEquals(229500, StubServer.balanceOf("pc1"), 0.001);
        assertEquals(70000, StubServer.balanceOf("pc2"), 0.001);
        assertTrue(texts(s).contains("100001"));
    }
    @Test
    public void swapExtendedAsCustomer() { // J24, a premium customer with PIN
        MoneyTransferActivityNew m = open("pc1", MoneyTransferActivityNew.class, R.id.ibtnSwapExtended);
        fill(m, R.id.edt_receiver, "+243810000004");
        fill(m, R.id.edt_amount, "10000");
        waitUntil(() -> shown(m, R.id.ll_receiver_details));
        fill(m, R.id.edt_Code, "3333");
        waitUntil(() -> shown(m, R.id.rl_Total));
        click(m, R.id.btn_execute);
        ActivityMoneyTransferSuccess ok = next(m, ActivityMoneyTransferSuccess.class);
        assertTrue(texts(ok).contains("100001"));
        assertEquals(239500, StubServer.balanceOf("pc1"), 0.001);
        assertEquals(60000, StubServer.balanceOf("pc2"), 0.001);
    }

    @Test
    public void sendToUnregisteredNumber() { // J25
        SwapNonOkapi s = open("pc1", SwapNonOkapi.class, R.id.ibtnSwap, R.id.ebtnSwapNonOkapi);
        fill(s, R.id.edt_recepient, "+243899000111");
        fill(s, R.id.edt_amount, "15000");
        fill(s, R.id.edt_PinCode, "3333");
        click(s, R.id.ibtn_swap);
        waitUntil(() -> shown(s, R.id.SuccessLayout));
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
        waitUntil(() -> texts(other).contains("2"));
        click(other, R.id.btnInRequest);
        SwapMeInRequest in = next(other, SwapMeInRequest.class);
        ListView list = in.findViewById(R.id.listViewInRequest);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        pick(list, 0);
        waitUntil(() -> shown(in, R.id.Rl_ReqPopUp));
        click(in, R.id.btn_decline);
        click(in, R.id.btn_yes);
        waitUntil(() -> StubServer.get(null, "SwapMeRequests").toString().contains("\"IsDeclined\":true"));
        pick(list, 1);
        waitUntil(() -> shown(in, R.id.Rl_ReqPopUp));
        click(in, R.id.btn_approve);
        fill(in, R.id.edt_PinCode, "4444");
        click(in, R.id.btn_recApprove);
        waitUntil(() -> shown(in, R.id.SuccessLayout));
        assertEquals(42500, StubServer.balanceOf("pc2"), 0.001);
        assertEquals(257000, StubServer.balanceOf("pc1"), 0.001);
    }

    @Test
    public void swapOwnBalance() { // J28
        SwapOwnActivity s = open("pc1", SwapOwnActivity.class, R.id.ibtnSwap, R.id.ebtnSwapOwn);
        fill(s, R.id.edtAmount, "100000");
        fill(s, R.id.edtPinCode, "3333");
        waitUntil(() -> shown(s, R.id.rlTotalToReceive));
        click(s, R.id.btnExecute);
        waitUntil(() -> shown(s, R.id.rlSuccessLayout));
        assertEquals(149000, StubServer.balanceOf("pc1"), 0.001);
        assertEquals(340, StubServer.balanceOf("pc1", "CongoUSD"), 0.001);
    }

    @Test
    public void companyWalletToOwnWallet() { // J29
        CompanyCustomerToPremiumCustomer c = open("pc1", CompanyCustomerToPremiumCustomer.class, R.id.ibtnCcToPc);
        waitUntil(() -> texts(c).contains("CDF 120000.00"));
        fill(c, R.id.edt_amount, "130000");
        fill(c, R.id.edt_pin_code, "3333");
        assertTrue(says(c, R.string.er_amount_reater_than_pending_balance));
        fill(c, R.id.edt_amount, "50000");
        fill(c, R.id.edt_pin_code, "3333");
        waitUntil(() -> shown(c, R.id.rl_sender_fee));
        click(c, R.id.btnExecute);
        CCToPCSuccess done = next(c, CCToPCSuccess.class);
        assertTrue(texts(done).contains("100001"));
        assertEquals(300000, StubServer.balanceOf("pc1"), 0.001);
    }
}
