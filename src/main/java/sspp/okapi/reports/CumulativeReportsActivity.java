/*
 * Lets the user pick a report, set dates and search filters, and then view the report or have it
 * e-mailed. onCreate builds the report codes for the user's type into reports, whose order matches
 * the report spinner, and asks the server for the type spinner's items. The date pickers fill
 * fromDateSaved and toDateSaved. The view and e-mail buttons check the filter and call the
 * operation for the selected report and user type. Replies come back to onRequestCompleted, which
 * fills the type spinner, confirms an e-mail, or opens the report table with the first page.
 */
package sspp.okapi.reports;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.ReportBusiness;
import sspp.okapi.reports.InternationalReports.InternationalCommissionReportAgent;
import sspp.okapi.reports.InternationalReports.InternationalTransactionReportAgent;
import sspp.okapi.reports.InternationalReports.InternationalTransactionReportPC;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomTextView;

/**
 * Reports hub. It lists the reports of the user's type. The transaction report (premium, agent and
 * card users), the swap-own report (premium customers in Congo) and the company customer's Quick
 * Pay report are filtered here and open their table, or are e-mailed; the account statement, the
 * international reports and the commission report open their own filter screens.
 */
public class CumulativeReportsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Report codes. Each one is also an index into reportNames, and the first three, up to
     * QUICK_PAY, are filtered on this screen, which onItemSelected tests with report <= QUICK_PAY.
     */
    static final int TRANSACTIONS = 0, SWAP_OWN = 1, QUICK_PAY = 2, ACCOUNT_STATEMENT = 3, INTERNATIONAL = 4, COMMISSION = 5;
    /**
     * Ids for showDialog; onCreateDialog tells the From date from the To date by them.
     */
    static final int DATE_DIALOG_FROM = 1, DATE_DIALOG_TO = 2;
    /**
     * Indexed by report code, so this order must follow the constants above.
     */
    final int[] reportNames = {R.string.title_transactions_report, R.string.title_swap_own_report, R.string.title_quick_pay_report,
            R.string.title_account_statement, R.string.title_international_report, R.string.title_international_commission_report};
    /**
     * Report codes in spinner order: position i of spReportType shows reportNames[reports.get(i)].
     */
    List<Integer> reports = new ArrayList<Integer>();
    Spinner spReportType, spTransactionType, spSearchBy;
    CustomTextView txtChooseDateFrom, txtChooseDateTo;
    CustomEditText edtSearchValue;
    CustomErrorMessage er;
    /**
     * Transaction types or Quick Pay sort items from the server, in spinner order after the
     * leading Select row.
     */
    JSONArray types = new JSONArray();
    String fromDateSaved = "", toDateSaved = "";
    int userType;
    /**
     * True for agents and cashier agents.
     */
    boolean isAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cumulative_reports);
        userType = SessionManager.getUserType(this);
        isAgent = userType == Constants.enUserTypes.Agent.getValue() || userType == Constants.enUserTypes.CashierAgent.getValue();
        // The first report is Quick Pay for a receiver user and the transaction report for
        // everyone else. onCreate later tests reports.get(0) to pick the source of the type
        // spinner.
        reports.add(userType == Constants.enUserTypes.ReceiverUser.getValue() ? QUICK_PAY : TRANSACTIONS);
        // Agents and cashier agents also get the account statement, international and commission
        // reports, in that spinner order.
        if (isAgent) {
            reports.add(ACCOUNT_STATEMENT);
            reports.add(INTERNATIONAL);
            reports.add(COMMISSION);
        } else if (userType == Constants.enUserTypes.VipCustomer.getValue()) {
            reports.add(INTERNATIONAL);
            if (SessionManager.getCountryCodeId(this) == Constants.enCountryId.Congo.getValue())
                reports.add(SWAP_OWN);
        }
        List<String> names = new ArrayList<String>();
        // The names follow the order of reports, so a spinner position maps back through reports.
        for (int report : reports) names.add(getString(reportNames[report]));

        spReportType = (Spinner) findViewById(R.id.spReportType);
        spTransactionType = (Spinner) findViewById(R.id.spTransactionType);
        spSearchBy = (Spinner) findViewById(R.id.spSearchBy);
        txtChooseDateFrom = (CustomTextView) findViewById(R.id.txtChooseDateFrom);
        txtChooseDateTo = (CustomTextView) findViewById(R.id.txtChooseDateTo);
        edtSearchValue = (CustomEditText) findViewById(R.id.edtSearchValue);
        CustomTextView txtTypeLabel = (CustomTextView) findViewById(R.id.txtTypeLabel);
        er = (CustomErrorMessage) findViewById(R.id.errormessage);
        setItems(spReportType, names);
        // Search-by choices. Position 0 is Select and means no search; searchBy() turns the
        // positions into the operations' field codes.
        List<String> searchBy = new ArrayList<String>();
        searchBy.add(getString(R.string.select));
        searchBy.add(getString(R.string.title_limit_window_transaction_number));
        searchBy.add(getString(R.string.title_transaction_report_table_sender));
        searchBy.add(getString(R.string.title_transaction_report_table_receiver));
        setItems(spSearchBy, searchBy);
        // The listener is set after the adapter. Android then reports the initial selection, which
        // sets which filters are visible.
        spReportType.setOnItemSelectedListener(this);
        for (int id : new int[]{R.id.btn_back, R.id.txtChooseDateFrom, R.id.txtChooseDateTo, R.id.ibtnViewReport, R.id.ibtnEmailReport})
            findViewById(id).setOnClickListener(this);

        // The type spinner lists transaction types, or for a company customer the Quick Pay sort orders.
        try {
            // Only one list request is sent. Until its reply arrives the type spinner has no
            // items, and selectedTypeId gives 0.
            if (reports.get(0) == QUICK_PAY) {
                txtTypeLabel.setText(R.string.lbl_sort_by);
                ReportBusiness.GetSortByItemsForQuickPayCompanyCustomerReport(this, this);
            } else
                ReportBusiness.GetTransactionTypesByUserTypeId(userType, this, this);
        } catch (Exception e) {
            // A failure leaves the type spinner empty, but reports can still be requested with
            // type 0.
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * The same layout serves both the closed spinner and its drop-down rows.
     */
    void setItems(Spinner spinner, List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, items);
        adapter.setDropDownViewResource(R.layout.spinner_style_layout);
        spinner.setAdapter(adapter);
    }

    /**
     * Maps the spinner position back to a report code through reports.
     */
    int selectedReport() {
        return reports.get(spReportType.getSelectedItemPosition());
    }

    /**
     * Position 0 is Select and gives 0. Position n reads the Id of entry n - 1 in types, because
     * the spinner has one extra row in front; for example, position 2 gives the Id of types[1]. An
     * empty spinner reports position -1, which also gives 0.
     */
    int selectedTypeId() throws JSONException {
        int position = spTransactionType.getSelectedItemPosition();
        return position > 0 ? types.getJSONObject(position - 1).getInt("Id") : 0;
    }

    /**
     * The search field as the report operations number it (1 transaction number, 3 sender, 4 receiver).
     */
    int searchBy() {
        int position = spSearchBy.getSelectedItemPosition();
        // Positions 0 and 1 stay as they are, while 2 and 3 shift by one to 3 and 4, so code 2 is
        // never sent.
        return position > 1 ? position + 1 : position;
    }

    String searchValue() {
        // The typed value is sent only when a search field is chosen; with Select it is empty,
        // whatever the field holds.
        return spSearchBy.getSelectedItemPosition() > 0 ? edtSearchValue.getText().toString().trim() : "";
    }

    /**
     * Only the reports filtered here show the filters; the type spinner is not used by swap-own.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position argument is not used; the report is read back from the spinner instead.
        int report = selectedReport();
        // The filters and the e-mail button appear only for the transaction, swap-own and Quick
        // Pay reports; the other reports open their own screens from the view button.
        findViewById(R.id.ll_filters).setVisibility(report <= QUICK_PAY ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_transactionType).setVisibility(report == SWAP_OWN ? View.GONE : View.VISIBLE);
        // Quick Pay has no search row, and isFilterValid skips the search check for it.
        findViewById(R.id.ll_search).setVisibility(report == QUICK_PAY ? View.GONE : View.VISIBLE);
        findViewById(R.id.ibtnEmailReport).setVisibility(report <= QUICK_PAY ? View.VISIBLE : View.GONE);
    }

    /**
     * Nothing needs resetting when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Dates are saved month/day/year, as every report sends them, and shown day-month-year.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        // The calendar is read when the dialog is created, so the picker starts on that day.
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                String label = UtilHelper.GetTwoDigitNumber(day) + "-" + UtilHelper.GetTwoDigitNumber(month + 1) + "-" + UtilHelper.GetTwoDigitNumber(year);
                String saved = UtilHelper.GetTwoDigitNumber(month + 1) + "/" + UtilHelper.GetTwoDigitNumber(day) + "/" + year;
                // A new From date clears the To date, so an older To date that falls before the
                // new From date cannot remain.
                if (id == DATE_DIALOG_FROM) {
                    fromDateSaved = saved;
                    txtChooseDateFrom.setText(label);
                    toDateSaved = "";
                    txtChooseDateTo.setText("DD-MM-YY");
                } else if (InternationalTransactionReportAgent.CheckDates(txtChooseDateFrom.getText().toString(), label)) {
                    toDateSaved = saved;
                    txtChooseDateTo.setText(label);
                } else {
                    er.ShowErrorMessage(CumulativeReportsActivity.this, getString(R.string.er_to_date_smaller_than_from));
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Passes when no search field is chosen, when a value is typed, or for Quick Pay. Dates are
     * not checked here, so they may be sent empty.
     */
    boolean isFilterValid() {
        if (spSearchBy.getSelectedItemPosition() > 0 && searchValue().length() == 0 && selectedReport() != QUICK_PAY) {
            er.ShowErrorMessage(this, getString(R.string.fill_all_fields_error));
            return false;
        }
        return true;
    }

    void callReport() throws Exception {
        // Each report asks for page 1 with 15 rows; the table screen asks for later pages itself.
        int report = selectedReport(), searchBy = searchBy();
        // Quick Pay and swap-own are decided by report. The transaction report is then chosen by
        // user type, and any type other than premium customer or card user goes to the agent
        // operation.
        if (report == QUICK_PAY)
            ReportBusiness.Company_GetQuickPayReport(SessionManager.getcompanyCustomerId(this), selectedTypeId(), fromDateSaved, toDateSaved, 1, 15, this, this);
        else if (report == SWAP_OWN)
            ReportBusiness.PremiumCustomer_GetSwapOwnTransactionReport(SessionManager.getVIPCustomerId(this), fromDateSaved, toDateSaved, searchBy, searchValue(), 1, 15, this, this);
        else if (userType == Constants.enUserTypes.VipCustomer.getValue())
            ReportBusiness.PremiumCustomer_GetTransactionReport(SessionManager.getVIPCustomerId(this), fromDateSaved, toDateSaved, 0, selectedTypeId(), "", searchBy, searchValue(), 1, 15, this, this);
        else if (userType == Constants.enUserTypes.CardUser.getValue())
            ReportBusiness.VisaCustomer_GetTransactionReport(SessionManager.getCardUserId(this), fromDateSaved, toDateSaved, 0, selectedTypeId(), "", searchBy, searchValue(), 1, 15, this, this);
        else
            ReportBusiness.AllAgents_GetTransactionReport(SessionManager.getAgentId(this), fromDateSaved, toDateSaved, 0, selectedTypeId(), "", searchBy, searchValue(), 1, 15, this, this);
    }

    void callEmailReport(String format) throws Exception {
        // Page and size go as 0 and 0 here, unlike the 1 and 15 of callReport. Three of the calls
        // pass the tag emailReport, which onRequestCompleted checks for.
        int report = selectedReport(), searchBy = searchBy();
        if (report == QUICK_PAY)
            ReportBusiness.Company_EmailQuickPayReport(SessionManager.getcompanyCustomerId(this), selectedTypeId(), fromDateSaved, toDateSaved, 0, 0, format, this, this);
        else if (report == SWAP_OWN)
            ReportBusiness.PremiumCustomer_EmailSwapOwnTransactionReport(SessionManager.getVIPCustomerId(this), fromDateSaved, toDateSaved, searchBy, searchValue(), 0, 0, format, this, this, "emailReport");
        else if (userType == Constants.enUserTypes.VipCustomer.getValue())
            ReportBusiness.PremiumCustomer_EmailTransactionReport(SessionManager.getVIPCustomerId(this), fromDateSaved, toDateSaved, null, selectedTypeId(), searchBy, searchValue(), 0, 0, format, this, this, "emailReport");
        else if (userType == Constants.enUserTypes.CardUser.getValue())
            ReportBusiness.VisaCustomer_EmailTransactionReport(SessionManager.getCardUserId(this), fromDateSaved, toDateSaved, 0, selectedTypeId(), 0, searchBy, searchValue(), 0, 0, format, this, this);
        else
            ReportBusiness.AllAgents_EmailTransactionReport(SessionManager.getAgentId(this), fromDateSaved, toDateSaved, null, selectedTypeId(), "", searchBy, searchValue(), 0, 0, format, this, this, "emailReport");
    }

    void emailReport() {
        // One listener serves both buttons: the positive button sends xlsx and the negative one
        // sends tsv. Dismissing the dialog sends nothing.
        DialogInterface.OnClickListener send = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    callEmailReport(which == DialogInterface.BUTTON_POSITIVE ? "xlsx" : "tsv");
                } catch (Exception e) {
                    // A failure from inside the dialog shows the generic error on this screen.
                    er.ShowGenericErrorMessage(CumulativeReportsActivity.this);
                }
            }
        };
        new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_email_report)).setMessage(getString(R.string.lbl_select_email_format))
                .setPositiveButton("xlsx", send).setNegativeButton("tsv", send).show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each click first hides the earlier message, so a new error replaces it.
        er.HideErrorMessage();
        // Read before the switch because the view button needs it.
        int report = selectedReport();
        try {
            switch (v.getId()) {
                case R.id.btn_back:
                    // Back leads to the dashboard rather than just closing this screen.
                    UtilHelper.returnToDashboard(this);
                    break;
                case R.id.txtChooseDateFrom:
                    showDialog(DATE_DIALOG_FROM);
                    break;
                case R.id.txtChooseDateTo:
                    // The To picker opens only after a From date has been chosen, because its
                    // check compares against the From label.
                    if (fromDateSaved.length() == 0)
                        er.ShowErrorMessage(this, getString(R.string.choose_from_date));
                    else
                        showDialog(DATE_DIALOG_TO);
                    break;
                case R.id.ibtnViewReport:
                    // The account statement, international and commission reports open their own
                    // screens and need no filters here. The international screen depends on
                    // whether the user is an agent.
                    if (report == ACCOUNT_STATEMENT)
                        startActivity(new Intent(this, AccountStatementReportForAgent.class));
                    else if (report == INTERNATIONAL)
                        startActivity(new Intent(this, isAgent ? InternationalTransactionReportAgent.class : InternationalTransactionReportPC.class));
                    else if (report == COMMISSION)
                        startActivity(new Intent(this, InternationalCommissionReportAgent.class));
                    else if (isFilterValid())
                        callReport();
                    break;
                case R.id.ibtnEmailReport:
                    // E-mail asks for the format first, and the request is sent from the dialog.
                    if (isFilterValid())
                        emailReport();
                    break;
            }
        } catch (Exception e) {
            // Any exception while requesting, including from reading the type list, shows the
            // generic error.
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * A report reply opens its table with the first page, the sums and the filters, so the table
     * can ask for the next pages itself.
     */
    @Override
    public void onRequestCompleted(String response, String tag) throws JSONException {
        // A reply that is not JSON makes this throw JSONException to the caller.
        JSONObject json = new JSONObject(response);
        // Any failure shows the server's message, whichever request the reply answers.
        if (!json.getBoolean("IsSuccess")) {
            er.ShowErrorMessage(this, json.getString("Error"));
        } else if (tag.equals("GetTransactionTypesByUserTypeId") || tag.equals("GetSortByItemsForQuickPayCompanyCustomerReport")) {
            // Both lists share the spinner, and isSort picks the keys: SortByItems with Name, or
            // TransactionTypes with TransactionType. Select is put first, matching the position -
            // 1 in selectedTypeId.
            boolean isSort = !tag.equals("GetTransactionTypesByUserTypeId");
            types = json.getJSONArray(isSort ? "SortByItems" : "TransactionTypes");
            List<String> names = new ArrayList<String>();
            names.add(getString(R.string.select));
            for (int i = 0; i < types.length(); i++)
                names.add(types.getJSONObject(i).getString(isSort ? "Name" : "TransactionType"));
            setItems(spTransactionType, names);
        } else if (tag.equals("emailReport") || tag.equals("AllEmailReports")) {
            // An e-mail reply carries no data to show; only the success message appears.
            er.ShowSuccessMessage(this, getString(R.string.msg_report_sent_successfully));
        } else if (json.getJSONArray("ReportData").length() == 0) {
            er.ShowErrorMessage(this, getString(R.string.title_empty_list));
        } else {
            // The report is read from the spinner when the reply arrives, so changing the
            // selection while waiting changes which table opens.
            int report = selectedReport();
            // Missing sums give an empty object, so each opt call falls back: optString to an
            // empty string, optDouble to 0.
            JSONObject sums = json.has("ReportSums") ? json.getJSONObject("ReportSums") : new JSONObject();
            Intent intent;
            if (report == QUICK_PAY) {
                // Quick Pay sends its sort Id and its own set of sums, with the commissions as
                // floats.
                intent = new Intent(this, TransactionReportTableNewCC.class).putExtra("sortId", selectedTypeId())
                        .putExtra("totalamount", sums.optString("TotalAmount")).putExtra("netamount", sums.optString("NetAmount"))
                        .putExtra("fee", sums.optString("Fee")).putExtra("mycommission", (float) sums.optDouble("MyCommission", 0))
                        .putExtra("partnerscommission", (float) sums.optDouble("PartnersCommission", 0));
            } else if (report == SWAP_OWN) {
                // Swap-own gets the search field code under SearchByPosition.
                intent = new Intent(this, SwapOwnReportTable.class).putExtra("SearchByPosition", searchBy());
            } else {
                // These keys carry the type Id and the search field code, not spinner positions.
                intent = new Intent(this, TransactionReportTableNew.class).putExtra("transactionTypePositioncountTransactionReport", selectedTypeId())
                        .putExtra("sortByPositioncountTransactionReport", searchBy());
            }
            // Every table gets the whole first reply and the filters used, so it can ask for later
            // pages with the same dates and search.
            intent.putExtra("response", response).putExtra("totalAmount", sums.optString("Amount")).putExtra("totalFee", sums.optString("Fee"))
                    .putExtra("SearchValue", searchValue()).putExtra("fromDateSaved", fromDateSaved).putExtra("toDateSaved", toDateSaved);
            // The table opens on top, and this screen stays below it with its filters.
            startActivity(intent);
        }
    }
}
