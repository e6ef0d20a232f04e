package sspp.okapi.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import sspp.okapi.AppTest;
import sspp.okapi.MainActivityWithBalance;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.quickpay.QuickPayTransaction;
import sspp.okapi.quickpay.QuickPayTransactionCC;
import sspp.okapi.reports.InternationalReports.InternationalCommissionReportAgent;
import sspp.okapi.reports.InternationalReports.InternationalCommissionReportTable;
import sspp.okapi.reports.InternationalReports.InternationalTransactionReportAgent;
import sspp.okapi.reports.InternationalReports.InternationalTransactionReportPC;
import sspp.okapi.reports.InternationalReports.InternationalTransactionReportTable;
import sspp.okapi.swap.SwapMeActivity;
import sspp.okapi.swap.SwapMeOutRequest;
import sspp.okapi.transfers.TransfersTest;
import sspp.okapi.widget.AccountStatementReportPortraitAdapter;
import stubserver.Reports;
import stubserver.StubServer;

/** J60-J63: reports and statements, with rows from the transactions the server recorded. */
public class ReportsTest extends AppTest {
    /** Logs in and opens the reports hub with the home screen's taps (its button, or the menu and its item). */
    public static CumulativeReportsActivity hub(String user, int... taps) {
        Activity home = login(user, MainActivityWithTabs.class);
        for (int id : taps) click(home, id);
        CumulativeReportsActivity hub = next(home, CumulativeReportsActivity.class);
        waitUntil(() -> hub.spTransactionType.getCount() > 1);
        return hub;
    }

    /** Chooses a date (days from today) in the dialog that the view opens. */
    static void pick(Activity a, int id, int days) {
        click(a, id);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now().plusDays(days);
        d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    /** Taps the view-report button and returns the table opened, after checking its row count and first row's texts. */
    static <T extends Activity> T table(Activity filter, int button, Class<T> screen, int count, String... first) {
        click(filter, button);
        T t = next(filter, screen);
        ListView list = t.findViewById(R.id.listViewTransactionReport);
        assertEquals(count, list.getAdapter().getCount());
        List<String> row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row.toString(), row.containsAll(List.of(first)));
        return t;
    }

    /** Opens the international transaction report from a customer's hub and checks its rows. */
    public static Activity intlReport(CumulativeReportsActivity hub, int count, String... first) {
        hub.spReportType.setSelection(1);
        click(hub, R.id.ibtnViewReport);
        return table(next(hub, InternationalTransactionReportPC.class), R.id.ibtnTransactionViewReport, InternationalTransactionReportTable.class, count, first);
    }

    static boolean shows(Activity a, int text) {
        return texts(a).contains(a.getString(text));
    }

    /** J61 for an agent: the transaction report with totals, its date and empty-list errors, the e-mail, the statement, the international reports. */
    @Test
    public void agentReports() {
        Reports.book("Deposit", "agent1", "pc1", 10000);
        Reports.book("Withdrawal", "pc1", "agent1", 5000);
        Reports.book("SendMoney", "pc2", "pc1", 2000);
        Reports.book("WalletToWallet", "agent1", "eupc1", 20000);
        CumulativeReportsActivity hub = hub("agent1", R.id.ibtnReports);
        pick(hub, R.id.txtChooseDateFrom, 0);
        pick(hub, R.id.txtChooseDateTo, -1);
        assertTrue(shows(hub, R.string.er_to_date_smaller_than_from));
        pick(hub, R.id.txtChooseDateFrom, -1);
        pick(hub, R.id.txtChooseDateTo, 0);
        Activity t = table(hub, R.id.ibtnViewReport, TransactionReportTableNew.class, 3, "WalletToWallet", "20000.00", "Alain Mbala", "Erik Lindqvist");
        assertTrue(texts(t).containsAll(List.of("35000.00", "1500.00")));

        click(hub, R.id.ibtnEmailReport);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shows(hub, R.string.msg_report_sent_successfully));
        assertTrue(StubServer.get(null, "Outbox").toString().contains("AllAgents_EmailTransactionReport"));

        pick(hub, R.id.txtChooseDateFrom, -30);
        pick(hub, R.id.txtChooseDateTo, -20);
        click(hub, R.id.ibtnViewReport);
        waitUntil(() -> shows(hub, R.string.title_empty_list));

        hub.spReportType.setSelection(1);
        click(hub, R.id.ibtnViewReport);
        AccountStatementReportForAgent statement = next(hub, AccountStatementReportForAgent.class);
        pick(statement, R.id.txtChooseDateFromCommission, -1);
        pick(statement, R.id.txtChooseDateToCommission, 0);
        t = table(statement, R.id.ibtnCommissionViewReport, AccountStatementReportForAgentTable.class, 3, "-20500.00", "4974500.00");
        assertTrue(texts(t).contains("4974500.00"));

        hub.spReportType.setSelection(2);
        click(hub, R.id.ibtnViewReport);
        t = table(next(hub, InternationalTransactionReportAgent.class), R.id.ibtnTransactionViewReport, InternationalTransactionReportTable.class, 1, "20000.00", "Erik Lindqvist", "SEK");
        assertTrue(texts(t).containsAll(List.of("20000.00", "500.00")));
        hub.spReportType.setSelection(3);
        click(hub, R.id.ibtnViewReport);
        t = table(next(hub, InternationalCommissionReportAgent.class), R.id.ibtnCommissionViewReport, InternationalCommissionReportTable.class, 1, "20000.00", "200.00", "50.00");
        assertTrue(texts(t).containsAll(List.of("20000.00", "500.00", "200.00", "50.00", "0.00")));
    }

    /** The international tables (agent, commission, premium customer) show totals in the millions with their cents. */
    @Test
    public void internationalTotalsInMillions() {
        Reports.book("WalletToWallet", "agent1", "pc1", 1234567.89);
        CumulativeReportsActivity hub = hub("agent1", R.id.ibtnReports);
        hub.spReportType.setSelection(2);
        click(hub, R.id.ibtnViewReport);
        Activity t = table(next(hub, InternationalTransactionReportAgent.class), R.id.ibtnTransactionViewReport, InternationalTransactionReportTable.class, 1, "1234567.89");
        assertEquals("1234567.89", text(t, R.id.txtAvailableBalance));
        assertEquals("12345.68", text(t, R.id.txtTotalFee));
        hub.spReportType.setSelection(3);
        click(hub, R.id.ibtnViewReport);
        t = table(next(hub, InternationalCommissionReportAgent.class), R.id.ibtnCommissionViewReport, InternationalCommissionReportTable.class, 1, "1234567.89");
        assertEquals("1234567.89", text(t, R.id.txtAvailableBalance));
        assertEquals("4938.27", text(t, R.id.txtAgentFee));
        t = intlReport(hub("pc1", R.id.ibtnPremReports), 1, "1234567.89");
        assertEquals("1234567.89", text(t, R.id.txtAvailableBalance));
        assertEquals("12345.68", text(t, R.id.txtTotalFee));
    }

    /** The hub's filters: a transaction type, a search field left empty, a transaction number. */
    @Test
    public void reportFilters() {
        Reports.book("Deposit", "agent1", "pc1", 10000);
        Reports.book("Withdrawal", "pc1", "agent1", 5000);
        CumulativeReportsActivity hub = hub("agent1", R.id.ibtnReports);
        hub.spTransactionType.setSelection(1);
        table(hub, R.id.ibtnViewReport, TransactionReportTableNew.class, 1, "Deposit", "10000.00", "100001");
        hub.spTransactionType.setSelection(0);
        hub.spSearchBy.setSelection(1);
        click(hub, R.id.ibtnViewReport);
        assertTrue(shows(hub, R.string.fill_all_fields_error));
        type(hub, R.id.edtSearchValue, "100002");
        table(hub, R.id.ibtnViewReport, TransactionReportTableNew.class, 1, "Withdrawal", "5000.00", "100002");
    }

    /** J61 for a premium customer: the transaction report searched by receiver and whole (sums in its wallet's currency), the swap-own and the international reports. */
    @Test
    public void premiumCustomerReports() {
        Reports.book("WalletToWallet", "eupc1", "pc1", 100);
        Reports.book("SendMoney", "pc1", "pc2", 3000);
        Reports.book("SendMoney", "pc1", "cc1", 4000);
        Reports.book("SwapOwn", "pc1", "pc1", 1000);
        Reports.book("WalletToWallet", "pc1", "eupc1", 20000);
        CumulativeReportsActivity hub = hub("pc1", R.id.ibtnPremReports);
        hub.spSearchBy.setSelection(3);
        type(hub, R.id.edtSearchValue, "mukendi");
        Activity t = table(hub, R.id.ibtnViewReport, TransactionReportTableNew.class, 1, "Send Money", "3000.00", "Grace Mukendi");
        assertTrue(texts(t).containsAll(List.of("3000.00", "500.00")));
        hub.spSearchBy.setSelection(0);
        type(hub, R.id.edtSearchValue, "");
        t = table(hub, R.id.ibtnViewReport, TransactionReportTableNew.class, 5, "WalletToWallet", "20000.00");
        assertEquals("28000.00", ((TextView) t.findViewById(R.id.txtAvailableBalance)).getText().toString());
        hub.spReportType.setSelection(2);
        table(hub, R.id.ibtnViewReport, SwapOwnReportTable.class, 1, "1000.00", "CDF");
        t = intlReport(hub, 2, "WalletToWallet", "20000.00", "Erik Lindqvist", "SEK");
        assertTrue(texts(t).containsAll(List.of("20000.00", "500.00")));
    }

    /** J61 for a company customer: the Quick Pay report from the top bar's menu lists those paid at its agent and on its own screen, sorted by amount, with its totals. */
    @Test
    public void companyCustomerQuickPayReport() {
        TransfersTest.quickPay(TransfersTest.open("agent1", QuickPayTransaction.class, R.id.ibtnQuickPay), 1, "+243810000003", "1357");
        TransfersTest.quickPay(TransfersTest.open("cc1", QuickPayTransactionCC.class, R.id.btn_Menu, R.id.txtQuickPay), 2, "+243810000004", "2468");
        Reports.book("SendMoney", "pc1", "cc1", 3000);
        CumulativeReportsActivity hub = hub("cc1", R.id.btn_Menu, R.id.txtReports);
        hub.spTransactionType.setSelection(2);
        Activity t = table(hub, R.id.ibtnViewReport, TransactionReportTableNewCC.class, 2, "Patrice Lumbu", "15500.00", "15000.00");
        assertTrue(texts(t).containsAll(List.of("23500.00", "23000.00", "500.00")));
    }

    /** The dashboard with balance, as SelectedAccountStatementDetails' home button opens it, once it shows the balance. */
    static Activity balanceHome(String balance) {
        Activity home = start(MainActivityWithBalance.class);
        waitUntil(() -> texts(home).contains(balance));
        return home;
    }

    /** J62: tapping the balance opens the statement; an entry opens its details (home: the dashboard), and the portrait entry. */
    @Test
    public void balanceOpensAccountStatement() {
        Reports.book("Deposit", "agent1", "pc1", 10000);
        Reports.book("SendMoney", "pc1", "pc2", 3000);
        login("pc1", MainActivityWithTabs.class);
        Activity home = balanceHome("256500.00");
        click(home, R.id.txtBalance);
        AccountStatementReportForDashboard st = next(home, AccountStatementReportForDashboard.class);
        ListView list = st.findViewById(R.id.lvAccountStatement);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(texts(st).contains("CDF 256500.00"));
        assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(List.of("SendMoney", "-3500.00")));
        list.getAdapter().getView(0, null, list).performClick();
        SelectedAccountStatementDetails details = next(st, SelectedAccountStatementDetails.class);
        assertTrue(texts(details).toString(), texts(details).containsAll(List.of("SendMoney", "-3500.00", "256500.00", "CDF")));
        click(details, R.id.btnHome);
        next(details, MainActivityWithBalance.class);

        JSONArray rows = new JSONArray(List.of(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
        new AccountStatementReportPortraitAdapter(rows, "256500.00", st).getView(1, null, list).performClick();
        Activity entry = next(st, SelectedAccountStatementReportPortrait.class);
        assertTrue(texts(entry).containsAll(List.of("100001", "Deposit", "10000.00", "260000.00", "CDF")));
    }

    /** Logs a premium customer in and opens SwapMe from the home's transactions tab. */
    static SwapMeActivity swapMe() {
        Activity home = login("pc1", MainActivityWithTabs.class);
        click(home, R.id.ibtnSwap);
        click(home, R.id.ebtnSwapMe);
        return next(home, SwapMeActivity.class);
    }

    /** J60: the SwapMe in and out reports list the requests made to and by the customer. */
    @Test
    public void swapMeReports() {
        Reports.set("SwapMeRequests", "[{SwapMeId: 1, RequestedByCustomerId: 202, RequestedToCustomerId: 201, Amount: 1500, Message: 'Lunch'},"
                + "{SwapMeId: 2, RequestedByCustomerId: 201, RequestedToCustomerId: 203, Amount: 700, Message: '', IsApproved: true}]");
        SwapMeActivity swap = swapMe();
        click(swap, R.id.btnSwapReports);
        SwapMeReports reports = next(swap, SwapMeReports.class);
        reports.TypeReportSpinner.setSelection(1);
        table(reports, R.id.btn_next, SwapMeReportDetail.class, 1, "Grace Mukendi", "1500.00", "+243810000004", "Lunch", "Pending");
        reports.TypeReportSpinner.setSelection(2);
        table(reports, R.id.btn_next, SwapMeReportDetail.class, 1, "Erik Lindqvist", "700.00", "+46700000005", "Approved");
    }

    /** J63: the slide panel shows the balance and the next transaction number; the home's limits panel shows the limits. */
    @Test
    public void limitsAndNextTransactionNumber() {
        Reports.book("Deposit", "agent1", "pc1", 10000);
        SwapMeActivity swap = swapMe();
        click(swap, R.id.btnOutRequest);
        Activity out = next(swap, SwapMeOutRequest.class);
        click(out, R.id.Clip2);
        waitUntil(() -> texts(out).containsAll(List.of("100002", "260000.00"))); // two replies: the number, the balance with the limits
        assertTrue(texts(out).containsAll(List.of("260000.00", "2000000.00", "5000000.00")));

        Activity home = balanceHome("260000.00");
        click(home, R.id.txtLimits);
        assertTrue(texts(home).containsAll(List.of("2000000.00", "5000000.00", "1000000.00")));
    }
}
