/*
 * Runs an agent's account-statement screen where the user picks a from date and a to date in date
 * dialogs, can fill one search field, and then requests the statement through ReportBusiness. Each
 * chosen date is kept twice: as day-month-year text on screen, which CheckDates uses to validate,
 * and as month/day/year strings (fromDateSaved, toDateSaved) that go into the request. Service
 * replies come back through onRequestCompleted and are told apart by their request-type string. A
 * successful statement opens AccountStatementReportForAgentTable with the raw response and the
 * filters. The email button sends the same filters with a chosen xlsx or tsv format.
 */
package sspp.okapi.reports;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ReportBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * Implements IServiceInvokerCallback so that ReportBusiness can pass both the statement reply and
 * the email reply back to onRequestCompleted.
 */
public class AccountStatementReportForAgent extends BaseActivity implements IServiceInvokerCallback {

    Spinner SpinnerSortBy;
    Spinner SpinnerTransactionType;
    private CustomTextView ChooseDateFrom, ChooseDateTo;
    CustomImageButton TransactionReportButton, ibtnEmailReport;
    CustomImageButton BackButtonTransactionReport;
    CustomTextView SortBy;

    private int year;
    private int month;
    private int day;
    private int yearTo;
    private int monthTo;
    private int dayTo;
    /**
     * Id for the to-date dialog; it is paired with datePickerListenerTo in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 998;
    /**
     * Id for the from-date dialog; it is paired with datePickerListener in onCreateDialog.
     */
    static final int DATE_DIALOG_IDD = 999;
    private DatePicker dpResult;
    private DatePicker dpResultTo;
    /**
     * Becomes true once the to-date error has been shown, so a rejected pick shows it only once;
     * each click on the to-date field sets it back to false.
     */
    Boolean isValidate = false;
    static SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
    CustomErrorMessage er;
    JSONArray transactions;
    SessionManager sessionManager = new SessionManager();
    Spinner spinnerTransactionType;
    Spinner spinnerSortBy;
    private TransactionReportTable.TransactionAdapter mAdapter;
    /**
     * Sort-by code sent to both service calls and passed on to the table screen.
     */
    private int sortByPositioncountTransactionReport;
    private ListView mListView;
    private int transactionTypePositioncountTransactionReport;
    /**
     * Keeps its last value when the search layout is hidden, because CallTransactionReportService
     * only assigns it when a search field is visible.
     */
    String SearchValue = "";
    EditText searchValueTransaction;
    EditText searchValueCustomerNo;
    EditText searchValueSendingCountry;
    EditText searchValueReceivingCountry;
    JSONArray Response = null;
    CustomTextView Title_serchValue;
    /**
     * The statement request asks for the first page of 15 rows; the email request passes 0 in
     * these two slots instead.
     */
    int pageNumber = 1;
    int pageSize = 15;
    RelativeLayout layout7;
    RelativeLayout bottombar;
    CustomAnimationBar Anibar;
    Context mContext;
    int pos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_statement_report_for_agent);

        mContext = this;
        er = (CustomErrorMessage) findViewById(R.id.errorMessageTransactionReport);
        SpinnerSortBy = (Spinner) findViewById(R.id.spinnerSortByCommission);
        SpinnerTransactionType = (Spinner) findViewById(R.id.spinnerTransactionTypeCommission);
        ChooseDateFrom = (CustomTextView) findViewById(R.id.txtChooseDateFromCommission);
        ChooseDateTo = (CustomTextView) findViewById(R.id.txtChooseDateToCommission);
        dpResult = (DatePicker) findViewById(R.id.dpResult);
        dpResultTo = (DatePicker) findViewById(R.id.dpResultTo);
        TransactionReportButton = (CustomImageButton) findViewById(R.id.ibtnCommissionViewReport);
        ibtnEmailReport = (CustomImageButton) findViewById(R.id.ibtnEmailReport);
        // The activity's own onClick handles this button and opens the format chooser.
        ibtnEmailReport.setOnClickListener(this);
        BackButtonTransactionReport = (CustomImageButton) findViewById(R.id.btn_back);
        bottombar = (RelativeLayout) findViewById(R.id.bottombar);
        Title_serchValue = (CustomTextView) findViewById(R.id.Title_serchValue);
        searchValueTransaction = (EditText) findViewById(R.id.searchValueTransaction);
        searchValueCustomerNo = (EditText) findViewById(R.id.searchValueCustomerNo);
        searchValueSendingCountry = (EditText) findViewById(R.id.searchValueSendingCountry);
        searchValueReceivingCountry = (EditText) findViewById(R.id.searchValueReceivingCountry);
        layout7 = (RelativeLayout) findViewById(R.id.layout7);
        bottombar.setVisibility(View.GONE);
        Anibar = (CustomAnimationBar) findViewById(R.id.anibar);
        Anibar.HideLimitmenu(true);
        // addItemsOnTransactionType wires the view-report and back buttons; the two date calls
        // that follow seed today's date and then attach the date-field listeners.
        addItemsOnTransactionType();
        setDateFrom();
        addListenerFrom();
    }


    @SuppressWarnings("deprecation")
    public void setDateFrom() {


        // Seeds year, month and day with today's date, so the first from-date dialog opens on
        // today; month is zero-based as Calendar returns it.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);


        dpResult.init(year, month, day, null);

    }

    public void addListenerFrom() {

        ChooseDateFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                er.HideErrorMessage();
                // showDialog builds the dialog through onCreateDialog the first time an id is
                // used, and the activity reuses that dialog on later calls.
                showDialog(DATE_DIALOG_IDD);
            }

        });

        ChooseDateTo.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                er.HideErrorMessage();

                // The to date can only be chosen after the from date has been set away from its
                // placeholder text.
                if (ChooseDateFrom.getText().toString().equals("DD-MM-YY")) {
                    er.ShowErrorMessage(AccountStatementReportForAgent.this, getString(R.string.choose_from_date));
                } else {
                    // Lets the next rejected to-date pick show its error again.
                    isValidate = false;
                    showDialog(DATE_DIALOG_ID);
                }
            }
        });
    }

    /**
     * Returns false only when both texts are real dates, not the placeholder, and the first is
     * later than the second, or when either fails to parse; empty or placeholder input returns
     * true. For example, "10-05-2024" against "09-05-2024" gives false. The same dates in the
     * other order give true.
     */
    public static boolean CheckDates(String d1, String d2) {
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yy");
        boolean b = true;
        // The placeholder test ignores case, while the listener that opens the to-date dialog
        // compares it exactly.
        if (!d1.toString().isEmpty() && !d2.toString().isEmpty() && !d1.toString().equalsIgnoreCase("DD-MM-YY") && !d2.toString().equalsIgnoreCase("DD-MM-YY")) {
            try {
                if (dfDate.parse(d1).compareTo(dfDate.parse(d2)) > 0) {
                    b = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Text that cannot be parsed counts as an invalid range.
                b = false;
            }
            return b;
        } else
            return b;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Both dialogs start from the from-date fields, so the to-date dialog first opens on the
        // chosen from date, or on today if none was chosen.
        switch (id) {
            case DATE_DIALOG_IDD:
                return new DatePickerDialog(this, datePickerListener, year, month, day);

            case DATE_DIALOG_ID:

                return new DatePickerDialog(this, datePickerListenerTo, year, month, day);

        }
        return null;
    }

    /**
     * Fills the to-date text with today's date in unpadded day-month-year form plus a trailing
     * space, and points dpResult at that date.
     */
    public void setDateFromTo() {

        final Calendar c = Calendar.getInstance();
        yearTo = c.get(Calendar.YEAR);
        monthTo = c.get(Calendar.MONTH);
        dayTo = c.get(Calendar.DAY_OF_MONTH);

        ChooseDateTo.setText(new StringBuilder().append(dayTo).append("-").append(monthTo + 1).append("-").append(yearTo)
                .append(" "));

        dpResult.init(yearTo, monthTo, dayTo, null);

    }

    /**
     * Replaces the to-date field's click listener with one that opens the from-date dialog.
     */
    public void addListenerFromTo() {

        ChooseDateTo.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                showDialog(DATE_DIALOG_IDD);
            }
        });
    }

    /**
     * From date in the month/day/year form the services receive; it is empty until a date is
     * picked.
     */
    private String fromDateSaved = "";
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @SuppressWarnings("deprecation")
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            // Stores the pick so that both dialogs, on their first creation, start from it.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            ChooseDateFrom.setText(
                    UtilHelper.GetTwoDigitNumber(day) + "-" + UtilHelper.GetTwoDigitNumber(month + 1) + "-" + UtilHelper.GetTwoDigitNumber(year)
            );

            // The request uses month/day/year with slashes, while the text on screen uses
            // day-month-year with dashes.
            fromDateSaved = UtilHelper.GetTwoDigitNumber(month + 1) + "/" + UtilHelper.GetTwoDigitNumber(day) + "/" + UtilHelper.GetTwoDigitNumber(year);


            dpResult.init(year, month, day, null);

        }
    };

    /**
     * To date in month/day/year form; a to date before the from date sets it back to empty.
     */
    private String toDateSaved = "";
    private DatePickerDialog.OnDateSetListener datePickerListenerTo = new DatePickerDialog.OnDateSetListener() {

        @SuppressWarnings("deprecation")
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            yearTo = selectedYear;
            monthTo = selectedMonth;
            dayTo = selectedDay;

            toDateSaved = UtilHelper.GetTwoDigitNumber(monthTo + 1) + "/" + UtilHelper.GetTwoDigitNumber(dayTo) + "/" + UtilHelper.GetTwoDigitNumber(yearTo);


            String str = UtilHelper.GetTwoDigitNumber(dayTo) + "-" + UtilHelper.GetTwoDigitNumber(monthTo + 1) + "-" + UtilHelper.GetTwoDigitNumber(yearTo);

            // The new to date is checked against the from-date text on screen before it is shown.
            if (CheckDates(ChooseDateFrom.getText().toString(), str)) {
                ChooseDateTo.setText(str);
                dpResult.init(yearTo, monthTo, dayTo, null);
            } else {
                // A rejected date puts back the placeholder and clears the saved value, so a later
                // request sends an empty to date.
                ChooseDateTo.setText("DD-MM-YY");
                toDateSaved = "";
                if (!isValidate) {
                    validationDate();
                }
            }
        }
    };


    /**
     * Wires the view-report and back buttons.
     */
    public void addItemsOnTransactionType() {
        TransactionReportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A range where either date is still the placeholder passes this check, so the
                // request can go out with empty saved dates.
                if (CheckDates(ChooseDateFrom.getText().toString(), ChooseDateTo.getText().toString())) {


                    // When the search layout is shown, the first visible search field that is
                    // empty stops the request. The error text takes the search title, drops its
                    // final character and appends "field".
                    if (layout7.getVisibility() == View.VISIBLE && searchValueTransaction.getVisibility() == View.VISIBLE && searchValueTransaction
                            .getText().toString().equals("")) {
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    } else if (layout7.getVisibility() == View.VISIBLE && searchValueCustomerNo.getVisibility() == View.VISIBLE && searchValueCustomerNo.getText()
                            .toString().equals("")) {
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    } else if (layout7.getVisibility() == View.VISIBLE && searchValueSendingCountry.getVisibility() == View.VISIBLE && searchValueSendingCountry
                            .getText().toString().equals("")) {
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    } else if (layout7.getVisibility() == View.VISIBLE && searchValueReceivingCountry.getVisibility() == View.VISIBLE && searchValueReceivingCountry
                            .getText().toString().equals("")) {
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    } else {

                        // Runs only after the dates pass and any visible search field has text.
                        CallTransactionReportService();
                    }

                } else {

                    ShowError(getString(R.string.er_to_date_smaller_than_from));
                }
            }
        });


        BackButtonTransactionReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back opens CumulativeReportsActivity and finishes this screen, so it is not left
                // on the back stack.
                Intent i = new Intent(mContext, CumulativeReportsActivity.class);
                startActivity(i);
                finish();
            }
        });

    }


    /**
     * Marks the to-date error as shown, so datePickerListenerTo does not show it again until the
     * to-date field is clicked.
     */
    public void validationDate() {
        isValidate = true;
        er.ShowErrorMessage(this, getString(R.string.er_to_date_smaller_than_from));
    }

    private void CallTransactionReportService() {
        try {

            // The four fields are checked in a fixed order and the first visible one supplies the
            // search value.
            if (layout7.getVisibility() == View.VISIBLE && searchValueTransaction.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueTransaction.getText().toString();

            } else if (layout7.getVisibility() == View.VISIBLE && searchValueCustomerNo.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueCustomerNo.getText().toString();

            } else if (layout7.getVisibility() == View.VISIBLE && searchValueSendingCountry.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueSendingCountry.getText().toString();

            } else if (layout7.getVisibility() == View.VISIBLE && searchValueReceivingCountry.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueReceivingCountry.getText().toString();

            }
            getSelectedSortBy();
            // The reply arrives in onRequestCompleted with the request type
            // "AllAgents_GetAccountStatement"; the blank string and the two zeros are fixed
            // arguments of this call.
            ReportBusiness.AllAgents_GetAccountStatement(SessionManager.getAgentId(this),
                    fromDateSaved,
                    toDateSaved,
                    sortByPositioncountTransactionReport,
                    transactionTypePositioncountTransactionReport,
                    "",
                    0,
                    SearchValue,
                    0,
                    pageNumber, pageSize,
                    mContext,
                    this);
        } catch (Exception exc) {
            // Any exception while building the request shows a generic error instead of crashing
            // the screen.
            exc.printStackTrace();
            er.ShowGenericErrorMessage(this);

        }
    }


    /**
     * Set by the format chooser just before the email request is sent.
     */
    String reportFormat;

    @Override
    public void onRequestCompleted(String response, String requestType) {


        // The request-type string selects which reply is being handled; a reply of any other type
        // is ignored.
        if (requestType.equals("emailReport")) {
            try {

                JSONObject jsonObject = new JSONObject(response);

                // IsSuccess is read as text, so a JSON boolean true or the string "true" both
                // count as success; anything else counts as failure.
                if (Boolean.parseBoolean(jsonObject.get("IsSuccess").toString())) {

                    er.ShowSuccessMessage(mContext, getString(R.string.msg_report_sent_successfully));

                } else {

                    er.ShowErrorMessage(mContext, jsonObject.getString("Error"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (requestType.equals("AllAgents_GetAccountStatement")) {


            try {
                JSONObject jsonObject = new JSONObject(response);
                // Error is read before the success check, so a reply without that key ends in the
                // JSONException handler with no message shown.
                String Error = jsonObject.getString("Error");

                if (Boolean.parseBoolean(jsonObject.get("IsSuccess").toString())) {


                    // ReportData must be a JSON array or a JSONException is thrown.
                    Response = jsonObject.getJSONArray("ReportData");
                    // AvailableBalance must be present and numeric. A missing key is caught below
                    // as a JSONException, and a non-numeric value as a NumberFormatException.
                    float AvailableBalance = Float.parseFloat(jsonObject.get("AvailableBalance").toString());


                    Intent i = new Intent(mContext, AccountStatementReportForAgentTable.class);
                    // The table screen receives the whole raw reply plus the filters and dates, so
                    // it has everything it needs to request further pages.
                    i.putExtra("response", response);
                    i.putExtra("AvailableBalance", UtilHelper.FormatDouble(AvailableBalance));
                    i.putExtra("transactionTypePositioncountTransactionReport", transactionTypePositioncountTransactionReport);
                    i.putExtra("sortByPositioncountTransactionReport", sortByPositioncountTransactionReport);
                    i.putExtra("SearchValue", SearchValue);
                    i.putExtra("fromDateSaved", fromDateSaved);
                    i.putExtra("toDateSaved", toDateSaved);
                    startActivity(i);
                    // Clears any earlier error left on this screen once the table has been opened.
                    if (!er.ishidden()) {
                        er.HideErrorMessage();
                    }

                } else {

                    // This exact server text is shown as an empty-list alert; any other error
                    // shows the server's own message.
                    if (Error.equals("No transactions were found within selected date range and type")) {
                        er.ShowErrorMessage(this, "ALERT", getString(R.string.title_empty_list), mContext);
                    } else {
                        er.ShowErrorMessage(this, getString(R.string.error), jsonObject.get("Error").toString(), mContext);
                    }
                }
            } catch (JSONException e) {
                // A malformed reply is only logged, so the user sees no message.
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Shows the message on the shared error widget.
     */
    private void ShowError(String error) {
        er.ShowErrorMessage(this, error);
    }

    @Override
    public void onClick(View v) {
        // Any click routed here first clears a visible error.
        if (!er.ishidden()) {
            er.HideErrorMessage();
        }

        if (v.getId() == R.id.ibtnEmailReport) {
            setFormatType();
        }
    }

    /**
     * Offers two formats: the positive button chooses xlsx and the negative button chooses tsv.
     * Each one sets reportFormat and then sends the email request.
     */
    public void setFormatType() {
        new AlertDialog.Builder(mContext).setTitle(getString(R.string.lbl_email_report)).setMessage(getString(R.string.lbl_select_email_format)).setPositiveButton("xlsx", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportFormat = "xlsx";
                callAllAgents_EmailAccountStatement();
            }
        }).setNegativeButton("tsv", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportFormat = "tsv";
                callAllAgents_EmailAccountStatement();
            }
        }).show();
    }

    void callAllAgents_EmailAccountStatement() {
        try {
            // Sends the same agent, dates, type and search value as the statement request, but
            // puts null in the slot where that call passes the sort code and moves the sort code
            // to a later slot. The reply is tagged "emailReport" so that onRequestCompleted can
            // tell it apart.
            ReportBusiness.AllAgents_EmailAccountStatement(
                    SessionManager.getAgentId(this),
                    fromDateSaved,
                    toDateSaved,
                    null,
                    transactionTypePositioncountTransactionReport,
                    "",
                    sortByPositioncountTransactionReport,
                    SearchValue,
                    0,
                    0,
                    reportFormat,
                    mContext,
                    this,
                    "emailReport");
        } catch (Exception exc) {
            exc.printStackTrace();
            er.ShowGenericErrorMessage(mContext);
        }
    }

    /**
     * Maps sort position 3 to 5 and 4 to 6, and returns any other position unchanged; for example
     * 2 returns 2.
     */
    private int getSelectedSortBy() {

        if (sortByPositioncountTransactionReport == 3) {
            return 5;
        } else if (sortByPositioncountTransactionReport == 4) {
            return 6;
        } else {
            return sortByPositioncountTransactionReport;
        }
    }

}
