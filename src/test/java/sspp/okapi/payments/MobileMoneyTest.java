/*
 * Runs pc1's payments between its wallet and outside mobile-money accounts, M-Pesa and a Hub2
 * provider, each in both directions, and checks receipts and the stub server's balances. Two
 * helpers reach the screen of a direction: mpesa takes the first button of the providers' layout,
 * provider waits for Hub2 to be enabled and takes the button labelled Orange Money. Payments out
 * of the wallet take a PIN; payments into it take none, and the provider's one asks for an OTP
 * read from the server's records. Every wallet check starts from pc1's 250000.
 */
package sspp.okapi.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sspp.okapi.Hub2.MobileMoneyToOkapi;
import sspp.okapi.Hub2.OkapiToFromProvider;
import sspp.okapi.Hub2.OkapiToMobileMoney;
import sspp.okapi.Hub2.OkapiToOthers;
import sspp.okapi.MpesaServices.ActivityMpesaServices;
import sspp.okapi.MpesaServices.MpesaToOkapi;
import sspp.okapi.MpesaServices.OkapiToMpesa;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import stubserver.StubServer;

/** J42-J45: the wallet to and from M-Pesa and the Hub2 mobile-money providers. */
public class MobileMoneyTest extends PayTest {
    /** The balance the server keeps for a phone's M-Pesa or mobile-money account. */
    static double account(String list, String phone) throws Exception {
        // Matches the first flat object (no nested braces) that holds the phone in quotes, in the
        // server-wide list read with a null user; Pattern.quote keeps the leading + literal, and
        // an entry with nested braces would not match.
        Matcher m = Pattern.compile("\\{[^{}]*\"" + Pattern.quote(phone) + "\"[^{}]*}").matcher((String) StubServer.get(null, list));
        assertTrue(m.find());
        return new JSONObject(m.group()).getDouble("Balance");
    }

    /** From the home screen's "wallet to others" and its M-Pesa button (the first) to the screen of that direction. */
    static <T extends Activity> T mpesa(int direction, Class<T> screen) {
        OkapiToOthers others = open("pc1", OkapiToOthers.class, R.id.ibtnOkapiToOthers);
        // tap is used because this button is built at run time with no id; find returns the first
        // visible Button, depth first.
        tap(find(others.findViewById(R.id.ll_buttonLayout), Button.class));
        ActivityMpesaServices menu = next(others, ActivityMpesaServices.class);
        click(menu, direction);
        return next(menu, screen);
    }

    /** Waits for the receipt and checks it names the server's last transaction. */
    static void receipt(Activity a) {
        // The receipt appears on the same screen, so the wait is on its layout's visibility rather
        // than on a new activity.
        waitUntil(() -> a.findViewById(R.id.SuccessLayout).getVisibility() == View.VISIBLE);
        assertEquals(lastTx("TransactionNumber"), ((TextView) a.findViewById(R.id.txtTransactionNumber)).getText().toString());
    }

    @Test
    public void walletToMpesa() throws Exception {
        OkapiToMpesa s = mpesa(R.id.btnOkapiToMpesa, OkapiToMpesa.class);
        type(s, R.id.edt_recepient, "+254712345678");
        type(s, R.id.edt_amount, "10000");
        type(s, R.id.edt_message, "School fees");
        type(s, R.id.edt_PinCode, "3333");
        click(s, R.id.btn_execute);
        receipt(s);
        // The 500 fee comes on top of the 10000 sent: 250000 - 10000 - 500 = 239500.
        assertEquals(250000 - 10000 - 500, StubServer.balanceOf("pc1"), 0.001);
        assertEquals(20000 + 500, account("MpesaAccounts", "+254712345678"), 0.001);
    }

    @Test
    public void mpesaChecksNumberAndPin() {
        OkapiToMpesa s = mpesa(R.id.btnOkapiToMpesa, OkapiToMpesa.class);
        // A number without the leading + and country code is refused, and with the PIN still empty
        // it is this error that shows.
        type(s, R.id.edt_recepient, "0712345678");
        type(s, R.id.edt_amount, "10000");
        click(s, R.id.btn_execute);
        shows(s, string(s, R.string.er_enter_valid_phone_num_with_signs));
        type(s, R.id.edt_recepient, "+254712345678");
        // A wrong PIN (3333 is the one accepted for pc1) must be refused too, and neither attempt
        // may record a transaction.
        type(s, R.id.edt_PinCode, "1234");
        click(s, R.id.btn_execute);
        shows(s, string(s, R.string.invalid_pincode));
        assertEquals(0, StubServer.txCount());
    }

    @Test
    public void mpesaToWallet() throws Exception {
        MpesaToOkapi s = mpesa(R.id.btnMpesaToOkapi, MpesaToOkapi.class);
        type(s, R.id.edt_recepient, "+254712345678");
        type(s, R.id.edt_amount, "10000");
        // No PIN is typed: money coming into the wallet is executed without one, and all 10000
        // arrives.
        click(s, R.id.btn_execute);
        receipt(s);
        assertEquals(250000 + 10000, StubServer.balanceOf("pc1"), 0.001);
        assertEquals(20000 - 525, account("MpesaAccounts", "+254712345678"), 0.001);
    }

    /** From the home screen's "wallet to others" to the provider's screen in that direction. */
    static <T extends Activity> T provider(int direction, Class<T> screen) {
        Activity home = login("pc1", MainActivityWithTabs.class);
        // The Hub2 flag reaches the session some time after login, so the providers' buttons are
        // looked for only once it is set.
        waitUntil(() -> SessionManager.getIsHub2ServicesEnabled(home));
        click(home, R.id.ibtnOkapiToOthers);
        OkapiToOthers others = next(home, OkapiToOthers.class);
        shows(others, "Orange Money");
        Button orange = null;
        // Every touchable in the layout is cast to Button, and the one whose text is Orange Money
        // is kept.
        for (View v : others.findViewById(R.id.ll_buttonLayout).getTouchables()) if (((Button) v).getText().toString().equals("Orange Money")) orange = (Button) v;
        tap(orange);
        OkapiToFromProvider both = next(others, OkapiToFromProvider.class);
        click(both, direction);
        return next(both, screen);
    }

    @Test
    public void walletToProvider() throws Exception {
        OkapiToMobileMoney s = provider(R.id.ibtnOkapiToProvider, OkapiToMobileMoney.class);
        type(s, R.id.edt_phoneNumber, "+243890000001");
        type(s, R.id.edt_amount, "20000");
        type(s, R.id.edt_PinCode, "3333");
        click(s, R.id.btn_execute);
        receipt(s);
        // 250000 - 20000 - 500 = 229500, the same 500 fee as for M-Pesa.
        assertEquals(250000 - 20000 - 500, StubServer.balanceOf("pc1"), 0.001);
    }

    @Test
    public void providerToWalletWithOtp() throws Exception {
        MobileMoneyToOkapi s = provider(R.id.ibtnProviderToOkapi, MobileMoneyToOkapi.class);
        type(s, R.id.edt_phoneNumber, "+243890000001");
        type(s, R.id.edt_amount, "20000");
        click(s, R.id.btn_execute);
        waitUntil(() -> s.findViewById(R.id.ll_Otp).getVisibility() == View.VISIBLE);
        String otp = new JSONArray((String) StubServer.get(null, "Hub2Intents")).getJSONObject(0).getString("Otp");
        // Picks a code that surely differs from the real one read above: 654321 if the OTP is
        // 123456, otherwise 123456; the refusal leaves the wallet at 250000.
        type(s, R.id.edtOTP, otp.equals("123456") ? "654321" : "123456");
        click(s, R.id.btnContinueOtp);
        shows(s, "Invalid OTP code.");
        assertEquals(250000, StubServer.balanceOf("pc1"), 0.001);
        type(s, R.id.edtOTP, otp);
        click(s, R.id.btnContinueOtp);
        receipt(s);
        assertEquals(250000 + 20000, StubServer.balanceOf("pc1"), 0.001);
        // The provider's account pays the amount plus the 500 fee: 300000 - 20500 = 279500.
        assertEquals(300000 - 20500, account("MobileMoneyProviders", "+243890000001"), 0.001);
    }
}
