/*
 * These Robolectric tests drive the loan screens as customer pc1 and check both what each screen
 * shows and what the stub server recorded. Each test logs in through the inherited helpers, moves
 * from screen to screen, types into fields and confirms dialogs, then reads server records through
 * data() and balances through StubServer. The covered flows are a product loan with its payment
 * preview, the list of requests, repaying an instalment with auto-pay, daily loans for oneself and
 * for another customer, cooperative savings and loans, and the overdraft. Every balance check
 * works out to 250000 less the amount the flow took, so the tests rely on the server restoring
 * that state between tests.
 */
package sspp.okapi.loans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import sspp.okapi.Cooperatives.ActivityCooperativeSuccess;
import sspp.okapi.Cooperatives.CooperativeLoans;
import sspp.okapi.Cooperatives.CooperativeServices;
import sspp.okapi.Cooperatives.Cooperatives;
import sspp.okapi.Cooperatives.CooperativesSavings;
import sspp.okapi.LoanManagement.ExistingLoans;
import sspp.okapi.LoanManagement.LoanApplicationSelectedProductDetails;
import sspp.okapi.LoanManagement.LoanApplicationSuccess;
import sspp.okapi.LoanManagement.LoanRepayment;
import sspp.okapi.LoanManagement.LoanRequests;
import sspp.okapi.LoanManagement.MyLoan;
import sspp.okapi.LoanManagement.NewLoan;
import sspp.okapi.LoanManagement.Payments;
import sspp.okapi.LoanManagement.PreviewOfPayments;
import sspp.okapi.LoanManagement.RepaymentSuccess;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.OverDraft.OverDraft;
import sspp.okapi.OverDraft.OverDraftSummary;
import sspp.okapi.R;
import sspp.okapi.WeekLoans.ActivityDailyLoansSuccess;
import sspp.okapi.WeekLoans.OthersLoan;
import sspp.okapi.savings.FromHome;
import stubserver.StubServer;

/** J53-J59: loans from a lender's products with their schedules of payments, daily loans, cooperatives and the overdraft. */
public class LoansTest extends FromHome {
    /**
     * Class literal for the daily-loans MyLoan screen, kept under a short name because the
     * LoanManagement MyLoan is imported under the plain name.
     */
    static final Class<sspp.okapi.WeekLoans.MyLoan> DAILY = sspp.okapi.WeekLoans.MyLoan.class;

    /**
     * Walks the product loan from amount to pending request, checking the refusals on the way: an
     * amount no product covers, a missing PIN and a wrong PIN.
     */
    @Test
    public void j53AppliesForLoan() throws Exception {
        NewLoan form = open(home("pc1"), NewLoan.class, R.id.ibtnLoans, R.id.ebtnNewLoan);
        // 5000000 is above every product, so the form must show the no-product message before
        // 500000 lists two products.
        type(form, R.id.edtAmount, "5000000");
        click(form, R.id.btnSubmit);
        shows(form, form.getString(R.string.no_product_for_entrd_amount));
        type(form, R.id.edtAmount, "500000");
        click(form, R.id.btnSubmit);
        shows(form, "Small business loan");
        assertEquals(2, ((AdapterView<?>) form.findViewById(R.id.gridviewProducts)).getCount());
        // Taps the select button in the first grid row, the small business loan, which starts the
        // product details screen.
        tapRow(form, R.id.gridviewProducts, 0, R.id.ibtnSelect);
        LoanApplicationSelectedProductDetails product = next(form, LoanApplicationSelectedProductDetails.class);
        shows(product, "CDF 120000.00");
        PreviewOfPayments preview = open(product, PreviewOfPayments.class, R.id.btnPreviewOfPayments);
        AdapterView<?> rows = preview.findViewById(R.id.listViewPaymentsPreview);
        // The preview of a 500000 loan has six rows.
        assertEquals(6, rows.getCount());
        // The last row carries the rounding: five rows of 83333.33 make 416666.65, which leaves
        // 83333.35 of the 500000 for row six. Its 20000.00 times six is the 120000.00 shown on the
        // product, and 83333.35 + 20000.00 = 103333.35.
        assertTrue(texts(rows.getAdapter().getView(5, null, rows)).containsAll(List.of("#6", "CDF 83333.35", "CDF 20000.00", "CDF 103333.35")));
        // The PIN field stays hidden until Apply is tapped.
        assertFalse(product.findViewById(R.id.edt_pin).isShown());
        click(product, R.id.btnApplyForLoan);
        // Executing with the PIN still empty must show the PIN error title, not start a call.
        click(product, R.id.btnExecute);
        shows(product, product.getString(R.string.title_activity_pincode_error));
        type(product, R.id.edt_pin, "0000");
        click(product, R.id.btnExecute);
        shows(product, product.getString(R.string.invalid_pincode));
        // Apply is tapped again before the correct PIN is typed, so the field is shown again after
        // the failed attempt.
        click(product, R.id.btnApplyForLoan);
        type(product, R.id.edt_pin, "3333");
        LoanApplicationSuccess done = open(product, LoanApplicationSuccess.class, R.id.btnExecute);
        assertTrue(texts(done).contains("Pending approval"));
        // The new request is stored at index 2 of LoanRequests, after the records the server
        // already holds.
        assertEquals("Small business loan", data("LoanRequests", 2).getString("ProductName"));
    }

    /**
     * The list must show an approved and a refused request, the refusal reason and an amount, all
     * from the server's seeded requests; the list is printed when the check fails.
     */
    @Test
    public void j54ListsLoanRequests() {
        LoanRequests list = open(home("pc1"), LoanRequests.class, R.id.ibtnLoans, R.id.ebtnLoanRequests);
        shows(list, "Salary advance");
        List<String> seen = texts(list);
        assertTrue(seen.toString(), seen.contains(list.getString(R.string.approved)) && seen.contains(list.getString(R.string.not_approved))
                && seen.contains("The amount is above your salary advance limit.") && seen.contains("CDF 600000.00"));
    }

    /**
     * Turns auto-pay on for the first existing loan, then pays its second instalment with a PIN
     * and checks the receipt, the balance and the paid list.
     */
    @Test
    public void j55RepaysInstalmentAndTogglesAutoPay() throws Exception {
        ExistingLoans loans = open(home("pc1"), ExistingLoans.class, R.id.ibtnLoans, R.id.ebtnExistingLoan);
        tapRow(loans, R.id.gridviewLoans, 0, R.id.ibtnViewLoan);
        MyLoan loan = next(loans, MyLoan.class);
        shows(loan, "CDF 500000.00");
        Payments payments = open(loan, Payments.class, R.id.ibtnViewPayments);
        TextView state = payments.findViewById(R.id.txtAutoPayStatus);
        // The status text starts with a space, so the full string is compared after the screen has
        // loaded it.
        waitUntil(() -> state.getText().toString().equals(" " + payments.getString(R.string.inactive)));
        click(payments, R.id.ibtnToggleAutoPay);
        waitUntil(() -> state.getText().toString().equals(" " + payments.getString(R.string.active)));
        // The toggle must reach the server record, not only the label.
        assertTrue(data("CustomerLoans", 0).getBoolean("AutoPay"));
        tapRow(payments, R.id.gridviewPayments, 1, R.id.ibtnPay);
        LoanRepayment pay = next(payments, LoanRepayment.class);
        // The amount due shown before paying matches the total on the receipt.
        shows(pay, "CDF 127744.80");
        click(pay, R.id.btnExecutePayment);
        shows(pay, pay.getString(R.string.error_enter_pin_code));
        type(pay, R.id.edtPinCode, "3333");
        RepaymentSuccess done = open(pay, RepaymentSuccess.class, R.id.btnExecutePayment);
        // The receipt lines add up to the total: 100000 + 24000 + 2480 + 1264.80 = 127744.80.
        assertTrue(texts(done).containsAll(List.of("CDF 100000.00", "CDF 24000.00", "CDF 2480.00", "CDF 1264.80", "CDF 127744.80")));
        // 250000 − 127744.80 = 122255.20.
        assertEquals(122255.2, StubServer.balanceOf("pc1"), 0.001);
        // Row index 1 is instalment 2, so the paid list grows from [1] to [1,2].
        assertEquals("[1,2]", data("CustomerLoans", 0).getJSONArray("Paid").toString());
    }

    /**
     * Repays the open daily loan, requests a new one (first with a wrong manager code), then
     * retracts the pending request.
     */
    @Test
    public void j56RepaysRequestsAndRetractsDailyLoan() throws Exception {
        MainActivityWithTabs home = home("pc1");
        var loan = open(home, DAILY, R.id.ibtnDailyLoans, R.id.ebtnMyLoan);
        // The repayment amount is filled in by the screen after loading, so typing waits for it.
        waitUntil(() -> ((EditText) loan.findViewById(R.id.edtAmountRepayment)).getText().toString().equals("52500.00"));
        type(loan, R.id.edtPinCodeRepayment, "3333");
        click(loan, R.id.btnExecuteRepayment);
        confirm();
        ActivityDailyLoansSuccess repaid = next(loan, ActivityDailyLoansSuccess.class);
        assertTrue(texts(repaid).containsAll(List.of("CDF 52500.00", "CDF 2500.00", "First week", "CDF 53025.00")));
        // 250000 − 53025 = 196975, the total shown on the receipt.
        assertEquals(196975, StubServer.balanceOf("pc1"), 0);
        // Reopens from the same home by tapping only the My loan entry.
        var again = open(home, DAILY, R.id.ebtnMyLoan);
        // The request section only becomes visible once the earlier loan has been repaid and the
        // screen has reloaded.
        waitUntil(() -> again.findViewById(R.id.ll_req_loan).getVisibility() == View.VISIBLE);
        type(again, R.id.edt_amountLoan, "30000");
        type(again, R.id.edtManagerCode, "1234");
        click(again, R.id.btnExecuteLoan);
        confirm();
        // Manager code 1234 is refused; 7788 below is accepted.
        shows(again, "Invalid manager code.");
        type(again, R.id.edtManagerCode, "7788");
        click(again, R.id.btnExecuteLoan);
        confirm();
        shows(next(again, ActivityDailyLoansSuccess.class), "CDF 30000.00");
        var pending = open(home, DAILY, R.id.ebtnMyLoan);
        tapRow(pending, R.id.lv_Pending, 0, R.id.btnRetract);
        confirm();
        // Retracting returns to a daily-loans screen.
        next(pending, DAILY);
        // The retracted request is the record at index 2 of DailyLoans.
        assertEquals("Retracted", data("DailyLoans", 2).getString("Status"));
    }

    @Test
    public void j57RepaysAnotherCustomersDailyLoan() {
        // Repays the daily loan of the customer with this mobile number from pc1's balance.
        OthersLoan other = open(home("pc1"), OthersLoan.class, R.id.ibtnDailyLoans, R.id.ebtnOthersLoan);
        type(other, R.id.edtOthersMobNum, "+243810000004");
        // Leaving the number field triggers the look-up that fills in the borrower's name.
        leave(other, R.id.edtOthersMobNum);
        shows(other, "Grace Mukendi");
        type(other, R.id.edt_PinCode, "3333");
        click(other, R.id.btnExecute);
        confirm();
        shows(next(other, ActivityDailyLoansSuccess.class), "CDF 22500.00");
        // 250000 − 22500 = 227500.
        assertEquals(227500, StubServer.balanceOf("pc1"), 0);
    }

    /**
     * Saves into the second cooperative, asks for a cooperative loan, then repays part of the
     * existing one, checking the fees and the member's loan balance.
     */
    @Test
    public void j58SavesBorrowsAndRepaysInCooperative() throws Exception {
        Cooperatives coop = open(home("pc1"), Cooperatives.class, R.id.ibtnCooperatives);
        Spinner groups = coop.findViewById(R.id.cs_Service);
        // The group spinner holds a prompt and one group once loaded, so index 1 is the group.
        waitUntil(() -> groups.getCount() == 2);
        groups.setSelection(1);
        shows(coop, "Market traders group");
        CooperativeServices services = open(coop, CooperativeServices.class, R.id.btn_next);
        CooperativesSavings saving = open(services, CooperativesSavings.class, R.id.btnSavings);
        shows(saving, "CDF 120000.00");
        type(saving, R.id.edt_amount, "10000");
        leave(saving, R.id.edt_amount);
        // Leaving the amount field shows the total with the fee: 10000 + 500 = 10500.
        shows(saving, "CDF 10500.00");
        type(saving, R.id.edt_PinCode, "3333");
        click(saving, R.id.btnExecute);
        confirm();
        shows(next(saving, ActivityCooperativeSuccess.class), "CDF 500.00");
        // 250000 − 10500 = 239500.
        assertEquals(239500, StubServer.balanceOf("pc1"), 0);
        CooperativeLoans loans = open(services, CooperativeLoans.class, R.id.btnLoans);
        shows(loans, "CDF 80000.00");
        // No transaction number label is shown before any loan call.
        assertFalse(texts(loans).contains(loans.getString(R.string.v_transaction_number)));
        type(loans, R.id.edt_amountLoan, "50000");
        leave(loans, R.id.edt_amountLoan);
        shows(loans, loans.getString(R.string.eligible_for_loan));
        // 50000 + 500 = 50500 is the loan total shown after the eligibility check.
        shows(loans, "CDF 50500.00");
        type(loans, R.id.edtPinCodeLoan, "3333");
        click(loans, R.id.btnExecuteLoan);
        confirm();
        shows(next(loans, ActivityCooperativeSuccess.class), "Cooperative loan request");
        CooperativeLoans repay = open(services, CooperativeLoans.class, R.id.btnLoans);
        // The screen still shows an 80000 loan balance, so the request just made has not changed
        // it.
        shows(repay, "CDF 80000.00");
        type(repay, R.id.edtAmountRepayment, "20000");
        leave(repay, R.id.edtAmountRepayment);
        type(repay, R.id.edtPinCodeRepayment, "3333");
        click(repay, R.id.btnExecuteRepayment);
        confirm();
        shows(next(repay, ActivityCooperativeSuccess.class), "CDF 20000.00");
        // 80000 − 20000 = 60000.
        assertEquals(60000, data("CooperativeMembers", 0).getDouble("LoanBalance"), 0);
        // The new request is the second record, with id 2.
        assertEquals(2, data("CooperativeLoanRequests", 1).getInt("RequestId"));
    }

    /**
     * Applies for a 30000 overdraft from the Others tab and checks the summary's amount, status,
     * today's date and message.
     */
    @Test
    public void j59AppliesForOverdraft() {
        MainActivityWithTabs home = home("pc1");
        click(home, R.id.txtOthersTab);
        OverDraft od = open(home, OverDraft.class, R.id.ibtnOverDraft);
        waitUntil(() -> od.findViewById(R.id.ll_apply).getVisibility() == View.VISIBLE);
        // The request button stays hidden until Apply reveals the amount entry.
        assertFalse(od.findViewById(R.id.btnApplyOverDraftRequest).isShown());
        click(od, R.id.btnApply);
        type(od, R.id.edtAmount, "30000");
        OverDraftSummary summary = open(od, OverDraftSummary.class, R.id.btnApplyOverDraftRequest);
        List<String> seen = texts(summary);
        // The date is expected in dd/MM/yyyy, as the summary shows it; the seen texts are printed
        // when the check fails.
        assertTrue(seen.toString(), seen.containsAll(List.of("CDF 30000.00", "Assigned", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))))
                && seen.stream().anyMatch(t -> t.startsWith("Your overdraft is assigned")));
    }

    /**
     * Customer pc2 is refused before any loan screen opens, with the upgrade-membership alert.
     */
    @Test
    public void basicMemberMayNotBorrow() {
        MainActivityWithTabs home = home("pc2");
        click(home, R.id.ibtnLoans);
        click(home, R.id.ebtnNewLoan);
        alerted(home.getString(R.string.upgrade_membership_level_error));
    }

    @Test
    public void repayingWithTooLittleBalanceIsRefused() {
        // 1000 is below the 22500 repayment that the same flow takes in j57.
        StubServer.setBalance("pc1", "congoFranc", 1000);
        OthersLoan other = open(home("pc1"), OthersLoan.class, R.id.ibtnDailyLoans, R.id.ebtnOthersLoan);
        type(other, R.id.edtOthersMobNum, "+243810000004");
        leave(other, R.id.edtOthersMobNum);
        shows(other, "Grace Mukendi");
        type(other, R.id.edt_PinCode, "3333");
        click(other, R.id.btnExecute);
        shows(other, other.getString(R.string.insufficient_balance));
        // The refusal happens without a transaction reaching the server.
        assertEquals(0, StubServer.txCount());
    }
}
