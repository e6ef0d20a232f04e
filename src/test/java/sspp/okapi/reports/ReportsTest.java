package sspp.okapi.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import sspp.okapi.AppTest;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.reports.InternationalReports.InternationalTransactionReportPC;
import sspp.okapi.reports.InternationalReports.InternationalTransactionReportTable;
import stubserver.Reports;
import stubserver.StubServer;

/** J60-J63: reports and statements, with rows from the transactions the server recorded. */
public class ReportsTest extends AppTest {
    /** Logs in and opens the reports hub with the home screen's button (from, then to: one or two taps). */
    static CumulativeReportsActivity hub(String user, int... taps) {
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
        assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(List.of(first)));
        return t;
    }

    static boolean shows(Activity a, int text) {
        return texts(a).contains(a.getString(text));
    }

    /** J61 for an agent: the transaction report with totals, its date and empty-list errors, the e-mail, the account statement. */
    @Test
    public void agentReports() {
        Reports.book("Deposit", "agent1", "pc1", 10000);
        Reports.book("Withdrawal", "pc1", "agent1", 5000);
        Reports.book("SendMoney", "pc2", "pc1", 2000);
        CumulativeReportsActivity hub = hub("agent1", R.id.ibtnReports);
        pick(hub, R.id.txtChooseDateFrom, 0);
        pick(hub, R.id.txtChooseDateTo, -1);
        assertTrue(shows(hub, R.string.er_to_date_smaller_than_from));
        pick(hub, R.id.txtChooseDateTo, 0);
        Activity t = table(hub, R.id.ibtnViewReport, TransactionReportTableNew.class, 2, "Withdrawal", "5000.00", "Patrice Lumbu", "Alain Mbala");
        assertTrue(texts(t).containsAll(List.of("15000.00", "1000.00")));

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
        AccountStatementReportForAgent filter = next(hub, AccountStatementReportForAgent.class);
        pick(filter, R.id.txtChooseDateFromCommission, -1);
        pick(filter, R.id.txtChooseDateToCommission, 0);
        t = table(filter, R.id.ibtnCommissionViewReport, AccountStatementReportForAgentTable.class, 2, "5000.00", "4995000.00");
        assertTrue(texts(t).contains("4995000.00"));
    }
}
