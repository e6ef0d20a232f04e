/*
 * Shows the user's account statement and available balance for a chosen date range. onCreate
 * builds the screen and asks for the statement at once, with both saved dates still empty. The
 * date picker callbacks fill fromDateSaved and toDateSaved, and callTransactionReportService sends
 * them with the next request. The reply reaches onRequestCompleted, which swaps in a new list
 * adapter and writes the balance, or shows the server's error over an empty list. Premium
 * customers and all other users go to different report operations, chosen by the session's user
 * type.
 */
package sspp.okapi.reports;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.OkapiResideMenu.ResideMenuItem;
import sspp.okapi.R;
import sspp.okapi.business.ReportBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.AccountStatementForDashboardAdapter;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomTextView;

/**
 * Account statement opened by tapping the balance on a dashboard. Its date filter is the reside
 * menu's filter view, which opens this screen's date pickers and calls callTransactionReportService
 * from its report button. Tapping an entry opens SelectedAccountStatementDetails.
 */
public class AccountStatementReportForDashboard extends BaseActivity {
    // The ids ResideMenuItem passes to showDialog: 999 for the From date, 998 for the To date.
    static final int DATE_DIALOG_IDD = 999, DATE_DIALOG_ID = 998;
    /**
     * Built in code and added into ll_filter; onCreateDialog writes its From and To labels.
     */
    ResideMenuItem filter;
    ListView lvAccountStatement;
    CustomTextView txtAvailableBalance;
    CustomErrorMessage er;
    /**
     * The dates stay empty until one is picked, so the first request sends them empty.
     * fromDateLabel keeps the From date in label form because CheckDates compares labels, not
     * saved dates.
     */
    String fromDateSaved = "", toDateSaved = "", fromDateLabel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_statement_report_for_dashboard);
        filter = new ResideMenuItem(this);
        ((LinearLayout) findViewById(R.id.ll_filter)).addView(filter);
        lvAccountStatement = (ListView) findViewById(R.id.lvAccountStatement);
        txtAvailableBalance = (CustomTextView) findViewById(R.id.txtAvailableBalance);
        er = (CustomErrorMessage) findViewById(R.id.errormessage);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // Runs before any date is chosen, so the first load sends both dates as empty strings.
        callTransactionReportService();
    }

    /**
     * The saved dates are month/day/year, as the other reports send them; the labels are
     * day-month-year. Choosing a From date also sets the To date to it, so the range is one day
     * until a later To date is chosen.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        // The calendar is read when the dialog is created, so the picker starts on that day.
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The month is zero-based, hence the + 1. For example, day 5 with month 2 gives
                // 05-03 in the label and 03/05 in the saved form.
                String label = UtilHelper.GetTwoDigitNumber(day) + "-" + UtilHelper.GetTwoDigitNumber(month + 1) + "-" + UtilHelper.GetTwoDigitNumber(year);
                String saved = UtilHelper.GetTwoDigitNumber(month + 1) + "/" + UtilHelper.GetTwoDigitNumber(day) + "/" + year;
                if (id == DATE_DIALOG_IDD) {
                    fromDateSaved = toDateSaved = saved;
                    fromDateLabel = label;
                    filter.setFromDate(label);
                    filter.setToDate(label);
                } else if (ResideMenuItem.CheckDates(fromDateLabel, label)) {
                    toDateSaved = saved;
                    filter.setToDate(label);
                } else {
                    er.ShowErrorMessage(AccountStatementReportForDashboard.this, getString(R.string.er_to_date_smaller_than_from));
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public void callTransactionReportService() {
        // Clears any earlier message before a new request starts.
        er.HideErrorMessage();
        try {
            // Premium customers ask for page 1 with 50 entries, and the reply comes back through
            // onRequestCompleted.
            if (SessionManager.getUserType(this) == Constants.enUserTypes.VipCustomer.getValue()) {
                ReportBusiness.PremiumCustomer_GetAccountStatement(SessionManager.getVIPCustomerId(this), fromDateSaved, toDateSaved, 1, 50, this, this);
            } else {
                // Any other user type goes to the agent operation with zeros and empty strings for
                // the remaining arguments, and the same page 1 of 50.
                ReportBusiness.AllAgents_GetAccountStatement(SessionManager.getAgentId(this), fromDateSaved, toDateSaved, 0, 0, "", 0, "", 0, 1, 50, this, this);
            }
        } catch (Exception e) {
            // A failure while building or sending the request shows the generic error, and the
            // list keeps what it had.
            er.ShowGenericErrorMessage(this);
        }
    }

    @Override
    public void onRequestCompleted(String response, String tag) throws JSONException {
        // A reply that is not JSON makes this throw JSONException to the caller.
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.getBoolean("IsSuccess")) {
            JSONArray entries = jsonObject.getJSONArray("ReportData");
            // The adapter is replaced on each reply, so a new range shows only the new entries.
            lvAccountStatement.setAdapter(new AccountStatementForDashboardAdapter(entries, this));
            // The balance is written only when the reply carries AvailableBalance; otherwise the
            // label keeps its previous text.
            if (jsonObject.has("AvailableBalance")) {
                txtAvailableBalance.setText(SessionManager.getCurrencyReceived(this) + " " + UtilHelper.FormatDouble(jsonObject.get("AvailableBalance")));
            }
            // An empty list still counts as success, and the empty message is shown over it.
            if (entries.length() == 0) {
                er.ShowErrorMessage(this, getString(R.string.title_empty_list));
            }
        } else {
            // On failure the list is emptied, so entries from an earlier range do not stay next to
            // the error.
            lvAccountStatement.setAdapter(new AccountStatementForDashboardAdapter(new JSONArray(), this));
            er.ShowErrorMessage(this, jsonObject.getString("Error"));
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first. The back button then closes only this screen and returns to
        // whatever opened it.
        super.onClick(v);
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
