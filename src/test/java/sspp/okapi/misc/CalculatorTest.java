/*
 * These tests check that the fee calculator quotes the same fee as StubServer.fee for the same
 * transaction type, amount and currency. open() logs in, taps the calculator on the home and
 * returns the calculator screen for that user group. quote() then selects a type by its label,
 * types the amount, calculates and reads back the sender fee. Expected amounts go through
 * UtilHelper.FormatDouble so that they compare as the screen formats them.
 */
package sspp.okapi.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sspp.okapi.login.LoginTest.home;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import sspp.okapi.AppTest;
import sspp.okapi.Extras.Calculator.AgentCalculatorActivity;
import sspp.okapi.Extras.Calculator.CalculatorActivityPremVisa;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.util.UtilHelper;
import stubserver.StubServer;

/** J71: the fee calculator quotes the fee that the server's transaction of that type charges (StubServer.fee, the rule the transaction ops use). */
public class CalculatorTest extends AppTest {
    /** Picks the transaction type, types the amount, calculates and returns the sender fee shown. */
    static String quote(Activity calc, String type, String amount, int calculate) {
        // The type list arrives from the server, so selection waits for more than the prompt item.
        Spinner types = calc.findViewById(R.id.cs_Service);
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
        // Selects every matching label in turn, so the last match wins; with no match the spinner
        // keeps its current item.
        for (int i = 0; i < types.getAdapter().getCount(); i++) if (type.equals(types.getAdapter().getItem(i))) types.setSelection(i);
        type(calc, R.id.edt_Amount, amount);
        click(calc, calculate);
        TextView fee = calc.findViewById(R.id.edt_SenderFee);
        waitUntil(() -> fee.getText().length() > 0);
        // A result must replace the input layout, not sit beside it.
        assertTrue(fee.isShown() && !calc.findViewById(R.id.mainlayout).isShown());
        return fee.getText().toString();
    }

    static <T extends Activity> T open(String user, Class<T> calculator) {
        MainActivityWithTabs home = home(user);
        click(home, R.id.Calculator);
        return next(home, calculator);
    }

    @Test
    public void premiumCustomerAndAgentQuotesMatchTheCharge() {
        CalculatorActivityPremVisa pc = open("pc1", CalculatorActivityPremVisa.class);
        // The premium customer sends 100000 and must see the server's send-money fee for that
        // amount.
        assertEquals(UtilHelper.FormatDouble(StubServer.fee("SendMoney", 100000, "congoFranc")), quote(pc, "Send money", "100000", R.id.btn_Submit));
        // The total to pay is the amount plus that fee.
        assertEquals(UtilHelper.FormatDouble(100000 + StubServer.fee("SendMoney", 100000, "congoFranc")), ((TextView) pc.findViewById(R.id.edt_TotalPay)).getText().toString());
        AgentCalculatorActivity agent = open("agent1", AgentCalculatorActivity.class);
        // The agent's screen calculates with its own button and a withdrawal type.
        assertEquals(UtilHelper.FormatDouble(StubServer.fee("Withdrawal", 20000, "congoFranc")), quote(agent, "Withdrawal", "20000", R.id.btn_calculate));
        // The agent's transfer amount field repeats 20000 in two-decimal form.
        assertEquals("20000.00", ((TextView) agent.findViewById(R.id.edt_Amount_ransfer)).getText().toString());
    }

    @Test
    public void asksForTypeAndAmount() {
        // With the type left unselected, calculating must show the fill-all-fields error even
        // though an amount is typed.
        CalculatorActivityPremVisa pc = open("pc1", CalculatorActivityPremVisa.class);
        waitUntil(() -> ((Spinner) pc.findViewById(R.id.cs_Service)).getAdapter() != null);
        type(pc, R.id.edt_Amount, "5000");
        click(pc, R.id.btn_Submit);
        assertTrue(texts(pc).contains(pc.getString(R.string.error_fill_all_fields)));
    }

    @Test
    public void paymentAtAgentIsDrawnChosenAtStart() { // the fee request starts with payment at the agent
        CalculatorActivityPremVisa pc = open("pc1", CalculatorActivityPremVisa.class);
        // The background's source resource is compared, since the drawable objects themselves may
        // differ.
        int atStart = shadowOf(pc.findViewById(R.id.cb_AtAgent).getBackground()).getCreatedFromResId();
        click(pc, R.id.cb_AtAgent);
        // Tapping the payment-at-agent box leaves its drawn state as it was at start.
        assertEquals(shadowOf(pc.findViewById(R.id.cb_AtAgent).getBackground()).getCreatedFromResId(), atStart);
    }
}
