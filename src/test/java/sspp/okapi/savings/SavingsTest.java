/*
 * Each test starts from home(user), opens a savings screen through the given buttons, acts on its
 * widgets and then checks the message shown and the records read by data(...) and
 * StubServer.balanceOf. savings(i) reads one savings balance. move(...) and plan(...) bundle the
 * transfer and monthly-plan steps the tests repeat. The expected numbers assume pc1 starts each
 * test with 250000 in the wallet and 40000 in savings, which the refused-withdrawal test asserts
 * as unchanged.
 */
package sspp.okapi.savings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

import sspp.okapi.ActivityTermsAndConditions;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.SavingAccounts.MoneyTransferActivity;
import sspp.okapi.SavingAccounts.MonthlySavingActivity;
import sspp.okapi.SavingAccounts.MonthlyTransfers;
import sspp.okapi.SavingAccounts.TransferReport;
import sspp.okapi.SavingAccounts.OpenAccount;
import sspp.okapi.SavingAccounts.SavingAccount;
import stubserver.StubServer;

import java.util.Arrays;
import java.util.List;

/** J49-J52: the express savings account beside the wallet. */
public class SavingsTest extends FromHome {
    /** The savings of the i-th account (0: pc1's). */
    static double savings(int i) throws Exception {
        // Index i is the position in ExpressSavingAccounts; j49 expects pc2's newly opened account
        // at index 1, after pc1's at 0.
        return data("ExpressSavingAccounts", i).getJSONObject("Balances").getDouble("congoFranc");
    }

    /** Types an amount on the transfer screen, taps its button and confirms. */
    static void move(MoneyTransferActivity m, int field, int button, String amount) {
        type(m, field, amount);
        click(m, button);
        confirm();
        // Checking the success message here makes a refused transfer fail at this step rather than
        // at the later balance asserts.
        shows(m, m.getString(R.string.transaction_successful_message));
    }

    @Test
    public void j49OpensAccountAfterTerms() throws Exception {
        MainActivityWithTabs home = home("pc2");
        ActivityTermsAndConditions terms = open(home, ActivityTermsAndConditions.class, R.id.ibtnSavingAccounts);
        // The agree button is tapped only once the terms text shows the express saving account.
        waitUntil(() -> texts(terms).toString().contains("Express saving account"));
        OpenAccount open = open(terms, OpenAccount.class, R.id.ibtn_terms_agree);
        click(open, R.id.btnOpenAccount);
        confirm();
        SavingAccount hub = next(open, SavingAccount.class);
        // A new account starts empty, both on the hub screen and in its record.
        shows(hub, hub.getString(R.string.savings) + ": CDF 0.00");
        assertEquals(0, savings(1), 0);
    }

    @Test
    public void j50MovesMoneyBothWays() throws Exception {
        MoneyTransferActivity m = open(home("pc1"), MoneyTransferActivity.class, R.id.ibtnSavingAccounts, R.id.ebtnTransferMoney);
        click(m, R.id.btnDeposit);
        // An empty amount only gives the error, so the balances asserted below still start from
        // 250000 and 40000.
        shows(m, m.getString(R.string.error_enter_amount));
        move(m, R.id.edt_AmountDeposit, R.id.btnDeposit, "5000");
        // Depositing 5000 moves it from wallet to savings without a fee: 250000 - 5000 = 245000
        // and 40000 + 5000 = 45000.
        assertEquals(245000, StubServer.balanceOf("pc1"), 0);
        assertEquals(45000, savings(0), 0);
        move(m, R.id.edt_AmountWithdraw, R.id.btnWithdraw, "2000");
        // Withdrawing 2000 reverses the direction: 245000 + 2000 = 247000 and 45000 - 2000 =
        // 43000.
        assertEquals(247000, StubServer.balanceOf("pc1"), 0);
        assertEquals(43000, savings(0), 0);
    }

    @Test
    public void withdrawalAboveSavingsIsRefused() throws Exception {
        MoneyTransferActivity m = open(home("pc1"), MoneyTransferActivity.class, R.id.ibtnSavingAccounts, R.id.ebtnTransferMoney);
        // 50000 is more than the 40000 in savings, so the withdrawal is refused and both balances
        // stay as they were.
        type(m, R.id.edt_AmountWithdraw, "50000");
        click(m, R.id.btnWithdraw);
        confirm();
        alerted(m.getString(R.string.er_insufficient_balance));
        assertEquals(250000, StubServer.balanceOf("pc1"), 0);
        assertEquals(40000, savings(0), 0);
    }

    /** Fills the monthly transfer form and adds it. */
    static void plan(MonthlySavingActivity m, String title, String amount, int day) {
        type(m, R.id.edt_Title, title);
        type(m, R.id.edt_Amount, amount);
        ((Spinner) m.findViewById(R.id.dd_days)).setSelection(day - 1);
        click(m, R.id.btnDeposit);
        shows(m, m.getString(R.string.msg_monthly_transfer_added));
    }

    @Test
    public void j51SchedulesTwoMonthlyTransfersAndDeletesOne() throws Exception {
        MonthlySavingActivity m = open(home("pc1"), MonthlySavingActivity.class, R.id.ibtnSavingAccounts, R.id.ebtnMonthlySaving);
        // plan() selects position day - 1, so the day list must hold at least 28 entries and
        // account id 1 must be loaded before anything is added.
        waitUntil(() -> ((Spinner) m.findViewById(R.id.dd_days)).getCount() >= 28 && (int) field(m, "ExpressSavingAccountId") == 1);
        plan(m, "Rent", "10000", 5);
        plan(m, "School fees", "7500", 15);
        MonthlyTransfers list = open(m, MonthlyTransfers.class, R.id.btnMonthlyTransfers);
        ListView rows = list.findViewById(R.id.listViewTransferReport);
        // Both plans must be listed before a row is deleted.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        shows(list, "School fees");
        // A ListView has child views only after layout, so getChildAt(0) needs laidOut() first.
        laidOut();
        rows.getChildAt(0).findViewById(R.id.btnDeleteItem).performClick();
        confirm();
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        // The one transfer left is School fees on day 15, so the deleted first row was Rent.
        assertEquals("School fees", data("ExpressSavingAutoTransfers", 0).getString("Title"));
        assertEquals(15, data("ExpressSavingAutoTransfers", 0).getInt("TransferDate"));
    }

    @Test
    public void j52ReportLabelsWithdrawals() {
        MainActivityWithTabs home = home("pc1");
        MoneyTransferActivity m = open(home, MoneyTransferActivity.class, R.id.ibtnSavingAccounts, R.id.ebtnTransferMoney);
        move(m, R.id.edt_AmountDeposit, R.id.btnDeposit, "5000");
        move(m, R.id.edt_AmountWithdraw, R.id.btnWithdraw, "2000");
        // The report is opened from home after both moves.
        TransferReport report = open(home, TransferReport.class, R.id.ebtnTransferReport);
        ListView rows = report.findViewById(R.id.listViewTransferReport);
        waitUntil(() -> rows.getAdapter() != null);
        laidOut();
        List<String> seen = texts(rows);
        // The checked indices imply three texts per row, with the first left unchecked: the newest
        // row (the withdrawal, 2000.0) comes first and the deposit (5000.0) second.
        assertEquals(Arrays.asList("2000.0", report.getString(R.string.withdraw), "5000.0", report.getString(R.string.deposit)),
                Arrays.asList(seen.get(1), seen.get(2), seen.get(4), seen.get(5)));
    }
}
