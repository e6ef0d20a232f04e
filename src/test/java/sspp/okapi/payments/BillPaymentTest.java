/*
 * Pays bills through PaymentServices, whose form is a list of rows built for the chosen service.
 * Payments run as a premium customer and as an agent for a searched customer, and the cases check
 * validation and membership-level refusals. row waits for a row to exist, while open, choose,
 * shows, find, tap, texts, string and lastTx come from PayTest. Balances read back from StubServer
 * show that the amount plus a fee was debited, or that nothing was when the payment was refused.
 */
package sspp.okapi.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import sspp.okapi.Eclectics.PaymentServices;
import sspp.okapi.Eclectics.PaymentServicesSearchCustomer;
import sspp.okapi.Eclectics.PaymentServicesSuccess;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.customers.SearchCustomer;
import stubserver.StubServer;

/** J30: bill payments through the form each service defines. */
public class BillPaymentTest extends PayTest {
    /** Row i of the form, once the list shows it. */
    static View row(PaymentServices ps, int i) {
        // getChildAt counts from the first visible child, so i matches the form's row i only while
        // the list is scrolled to the top.
        ListView lv = ps.findViewById(R.id.listViewDynamicControls);
        waitUntil(() -> lv.getChildCount() > i);
        return lv.getChildAt(i);
    }

    @Test
    public void premiumCustomerPaysElectricity() {
        PaymentServices ps = open("pc1", PaymentServices.class, R.id.ibtnPaymentServices);
        // The service at position 1 has a form that starts with a meter number row.
        choose(ps, R.id.sp_services, 1);
        shows(ps, "Meter number*");
        // Row 0 is a choice, row 1 the meter number with its check button, row 3 the amount and
        // row 4 a phone number; row 2 is left alone.
        choose(find(row(ps, 0), Spinner.class), 1);
        find(row(ps, 1), EditText.class).setText("11112222");
        find(row(ps, 3), EditText.class).setText("15000");
        find(row(ps, 4), EditText.class).setText("+243810000003");
        // Tapping row 1's button looks the meter up, and this first number is not found.
        tap(find(row(ps, 1), Button.class));
        shows(ps, "Meter number not found");
        find(row(ps, 1), EditText.class).setText("12345678");
        tap(find(row(ps, 1), Button.class));
        shows(ps, "Jean Kabongo");
        type(ps, R.id.edt_PinCode, "3333");
        click(ps, R.id.btn_execute);
        PaymentServicesSuccess done = next(ps, PaymentServicesSuccess.class);
        shows(done, "Jean Kabongo");
        // 15350.00 CDF is the 15000 typed plus a 350 fee.
        assertTrue(texts(done).containsAll(Arrays.asList("Prepaid", "+243810000003", "15350.00 CDF", lastTx("TransactionNumber"))));
        // 250000 - 15000 - 350 leaves 234650.
        assertEquals(250000 - 15000 - 350, StubServer.balanceOf("pc1"), 0.001);
    }

    @Test
    public void agentPaysWaterBillForSearchedCustomer() {
        PaymentServicesSearchCustomer search = open("agent1", PaymentServicesSearchCustomer.class, R.id.ibtnPaymentServicesAgent);
        type(search, R.id.edt_CustNo, "+243810000003");
        click(search, R.id.btn_Submit);
        // The next button appears only once the searched customer is found.
        waitUntil(() -> search.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE);
        click(search, R.id.btn_next);
        PaymentServices ps = next(search, PaymentServices.class);
        choose(ps, R.id.sp_services, 2);
        shows(ps, "Bill reference*");
        find(row(ps, 0), EditText.class).setText("204518");
        tap(find(row(ps, 0), Button.class));
        shows(ps, "Marie Tshibanda");
        tap(find(row(ps, 3), Button.class));
        type(ps, R.id.edt_PinCode, "1111");
        click(ps, R.id.btn_execute);
        PaymentServicesSuccess done = next(ps, PaymentServicesSuccess.class);
        shows(done, "Marie Tshibanda");
        // The amount is not typed here: 23500 is debited with 500 more, shown together as 24000.00
        // CDF, leaving 5000000 - 24000 = 4976000.
        assertTrue(texts(done).containsAll(Arrays.asList("Patrice Lumbu", "24000.00 CDF", lastTx("TransactionNumber"))));
        assertEquals(5000000 - 23500 - 500, StubServer.balanceOf("agent1"), 0.001);
    }

    @Test
    public void formRulesAndCodeChecks() {
        PaymentServices ps = open("pc1", PaymentServices.class, R.id.ibtnPaymentServices);
        choose(ps, R.id.sp_services, 1);
        shows(ps, "Meter number*");
        // Executing before any field is filled is refused for the form as a whole.
        click(ps, R.id.btn_execute);
        shows(ps, string(ps, R.string.fill_all_fields_error));
        choose(find(row(ps, 0), Spinner.class), 2);
        // A three-digit meter number fails the row's rule, and the message names the row by its
        // label.
        find(row(ps, 1), EditText.class).setText("123");
        find(row(ps, 3), EditText.class).setText("500");
        tap(find(row(ps, 1), Button.class));
        shows(ps, string(ps, R.string.invalid_value_for) + "Meter number");
        find(row(ps, 1), EditText.class).setText("87654321");
        tap(find(row(ps, 1), Button.class));
        // With a valid meter, the amount of 500 is below the minimum of 1000.
        shows(ps, "The amount must be at least 1000");
        find(row(ps, 3), EditText.class).setText("2000");
        click(ps, R.id.btn_execute);
        shows(ps, string(ps, R.string.er_enter_pin_code));
        type(ps, R.id.edt_PinCode, "9999");
        click(ps, R.id.btn_execute);
        shows(ps, string(ps, R.string.invalid_pincode));
        // A wrong PIN also clears the PIN field.
        assertEquals("", ((EditText) ps.findViewById(R.id.edt_PinCode)).getText().toString());
        // None of the refusals reached a debit or a transaction.
        assertEquals(250000, StubServer.balanceOf("pc1"), 0.001);
        assertEquals(0, StubServer.txCount());
    }

    /** A customer the agent picks through the search needs the level for bill payments too. */
    @Test
    public void searchedCustomerNeedsTheLevel() {
        PaymentServicesSearchCustomer search = open("agent1", PaymentServicesSearchCustomer.class, R.id.ibtnPaymentServicesAgent);
        click(search, R.id.txt_SearchCust);
        SearchCustomer s = next(search, SearchCustomer.class);
        type(s, R.id.edt_CustNo, "PC202");
        click(s, R.id.btn_Search);
        ListView list = s.findViewById(R.id.lv_SearchCust);
        waitUntil(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        PaymentServicesSearchCustomer picked = next(s, PaymentServicesSearchCustomer.class);
        shows(picked, string(picked, R.string.upgrade_membership_level_error));
        // The next button stays hidden for a customer below the level.
        assertFalse(picked.findViewById(R.id.btn_next).isShown());
    }

    @Test
    public void basicLevelMayNotPayBills() {
        // pc2 is at the basic level and is refused before any payment screen starts.
        Activity home = login("pc2", MainActivityWithTabs.class);
        click(home, R.id.ibtnPaymentServices);
        // The test passes on any shown alert with the level message, not only the latest dialog.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && string(home, R.string.upgrade_membership_level_error).equals(shadowOf((AlertDialog) d).getMessage().toString())));
    }
}
