/*
 * Runs the screen where an agent picks a date range, a transaction type and an optional search
 * field, then either views an international commission report or has it emailed. The From and To
 * date dialogs store display labels and separate month/day/year strings in shared fields, and the
 * View, Email and spinner handlers all read those fields. Every server call goes through
 * ReportBusiness with this activity as the callback, and onRequestCompleted tells the replies
 * apart by apiName. Transaction types load asynchronously at start-up. A successful report reply
 * opens InternationalCommissionReportTable with the raw JSON, the formatted totals and the filters
 * that were used.
 */
package sspp.okapi.reports.InternationalReports;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ReportBusiness;
import sspp.okapi.reports.CumulativeReportsActivity;
import sspp.okapi.reports.TransactionReportTable;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * Implements IServiceInvokerCallback so that the ReportBusiness calls made here deliver their
 * replies to onRequestCompleted, each tagged with the API name.
 */
public class InternationalCommissionReportAgent extends BaseActivity implements IServiceInvokerCallback {
    CustomErrorMessage er;
    Context mContext;
    RelativeLayout bottombar;
    CustomImageButton TransactionReportButton;
    CustomImageButton BackButtonTransactionReport;
    CustomImageButton ibtnEmailReport;
    Spinner SpinnerSortBy, SpinnerTransactionType;
    EditText searchValueTransaction, searchValueCustomerNo, searchValueSendingCountry, searchValueReceivingCountry;
    static SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
    private TransactionReportTable.TransactionAdapter mAdapter;
    private ListView mListView;
    /**
     * The sort field holds the raw spinner position (0–4). The transaction-type field holds the
     * server Id of the chosen type, or 0 for "SELECT", not a spinner position.
     */
    private int sortByPositioncountTransactionReport, transactionTypePositioncountTransactionReport;
    /**
     * Reset to false each time the To label is clicked and set to true by validationDate, so the
     * date-order error is raised at most once for each opening of the To dialog.
     */
    Boolean isValidate = false;
    int pos;
    String reportFormat;
    private CustomTextView ChooseDateFrom, ChooseDateTo;
    /**
     * Stays empty until a From date is picked. It is sent to the services in month/day/year order,
     * unlike the day-month-year label.
     */
    private String fromDateSaved = "";
    private DatePicker dpResult, dpResultTo;
    /**
     * Seeded with today by setDateFrom and overwritten by the From dialog. onCreateDialog uses
     * these same three values as the starting date for both dialogs.
     */
    private int year;
    private int month;
    private int day;
    private int yearTo;
    private int monthTo;
    private int dayTo;
    /**
     * onCreateDialog maps 998 to the To date listener and 999 to the From date listener.
     */
    static final int DATE_DIALOG_ID = 998;
    static final int DATE_DIALOG_IDD = 999;
    CustomAnimationBar Anibar;
    RelativeLayout layout7;
    CustomTextView Title_serchValue;
    CustomTextView SortBy;
    SessionManager sessionManager = new SessionManager();
    /**
     * Returns true when either string is empty or still the "DD-MM-YY" placeholder, or when d1
     * parses to a date on or before d2. For example, "10-05-2024" against "12-05-2024" compares
     * below zero and gives true, while the reverse order gives false.
     */
    public static boolean CheckDates(String d1, String d2) {
        boolean b = false;
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yy");
        try {
            if (d1.toString().isEmpty() || d2.toString().isEmpty() || d1.toString().equalsIgnoreCase("DD-MM-YY") || d2.toString().equalsIgnoreCase("DD-MM-YY")) {
                b = true;
            } else if (dfDate.parse(d1).compareTo(dfDate.parse(d2)) <= 0) {
                b = true;//If start date is before or equal to end date
            } else if (dfDate.parse(d1).compareTo(dfDate.parse(d2)) > 0) {
                b = false;//If start date is after end date
            }
        } catch (Exception e) {
            // A parse failure leaves b at false, so text that cannot be parsed is treated the same
            // as a From date that is after the To date.
            e.printStackTrace();
        }
        return b;
    }
    /**
     * Filled only in CallTransactionReportService. The email call and the report table later reuse
     * whatever that call stored.
     */
    String SearchValue = "";
    /**
     * The view request always asks for the first page of 15 rows. The email request passes 0 for
     * both values instead.
     */
    int pageNumber = 1, pageSize = 15;
    /**
     * transTypes keeps the server's type list in order, so spinner position p (for p ≥ 1) matches
     * entry p − 1.
     */
    JSONArray transactions, transTypes;
    /**
     * Holds the ReportData array of the last successful report. The table activity receives the
     * full JSON string separately.
     */
    JSONArray Response = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_international_commission_report_agent);

        mContext = this;
        er = (CustomErrorMessage) findViewById(R.id.errorMessage);
        SpinnerSortBy = (Spinner) findViewById(R.id.spinnerSortByCommission);
        SpinnerTransactionType = (Spinner) findViewById(R.id.spinnerTransactionTypeCommission);
        ChooseDateFrom = (CustomTextView) findViewById(R.id.txtChooseDateFromCommission);
        ChooseDateTo = (CustomTextView) findViewById(R.id.txtChooseDateToCommission);
        dpResult = (DatePicker) findViewById(R.id.dpResult);
        dpResultTo = (DatePicker) findViewById(R.id.dpResultTo);
        SortBy = (CustomTextView) findViewById(R.id.txtSortByCommission);

        TransactionReportButton = (CustomImageButton) findViewById(R.id.ibtnCommissionViewReport);
        BackButtonTransactionReport = (CustomImageButton) findViewById(R.id.btn_back);
        ibtnEmailReport = (CustomImageButton) findViewById(R.id.ibtnEmailReport);

        bottombar = (RelativeLayout) findViewById(R.id.bottombar);
        Title_serchValue = (CustomTextView) findViewById(R.id.Title_serchValue);
        searchValueTransaction = (EditText) findViewById(R.id.searchValueTransaction);
        searchValueCustomerNo = (EditText) findViewById(R.id.searchValueCustomerNo);
        searchValueSendingCountry = (EditText) findViewById(R.id.searchValueSendingCountry);
        searchValueReceivingCountry = (EditText) findViewById(R.id.searchValueReceivingCountry);
        layout7 = (RelativeLayout) findViewById(R.id.layout7);
        bottombar.setVisibility(View.GONE);
        Anibar = (CustomAnimationBar) findViewById(R.id.CustomAnimationBar);
        Anibar.HideLimitmenu(true);
        ibtnEmailReport.setOnClickListener(this);
        addItemsOnSortBy();
        // Besides starting the transaction-type request, this call also attaches the View and Back
        // button handlers, so those buttons do nothing until it has run.
        addItemsOnTransactionType();
        // Must run before either date dialog is first shown, because onCreateDialog reads year,
        // month and day as the initial date.
        setDateFrom();
        addListenerFrom();

    }

    // display current date in the datepicker
    public void setDateFrom() {

        // Current Date
        final Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based (0 for January), which matches what DatePicker and
        // DatePickerDialog expect, so it is stored without adjustment.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // set current date into datepicker
        dpResult.init(year, month, day, null);

    }

    public void addListenerFrom() {

        ChooseDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                er.HideErrorMessage();
                // Android's managed dialogs call onCreateDialog only the first time an id is shown
                // and reuse that dialog afterwards.
                showDialog(DATE_DIALOG_IDD);
            }
        });

        ChooseDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                er.HideErrorMessage();
                // If the From label still shows the placeholder text, no From date has been picked
                // yet, and the To dialog is refused.
                if (ChooseDateFrom.getText().toString().equals("DD-MM-YY")) {
                    er.ShowErrorMessage(InternationalCommissionReportAgent.this, "Choose From Date first.");
                } else {
                    // Clearing the flag lets the date-order error appear again if this new pick is
                    // also earlier than the From date.
                    isValidate = false;
                    showDialog(DATE_DIALOG_ID);
                }
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // A switch on the dialog id. Any id other than the two date ids returns null, so no dialog
        // is created for it.
        switch (id) {
            case DATE_DIALOG_IDD:
                return new DatePickerDialog(this, datePickerListener, year, month, day);
            case DATE_DIALOG_ID:
                // The To dialog starts at the From date fields (or today), not at yearTo, monthTo
                // and dayTo.
                return new DatePickerDialog(this, datePickerListenerTo, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // Keeping the pick in the shared fields also sets the start date of the To dialog if
            // that dialog has not been created yet.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // set selected date into textview
            ChooseDateFrom.setText(UtilHelper.GetTwoDigitNumber(day) + "-"
                    + UtilHelper.GetTwoDigitNumber(month + 1) + "-" + UtilHelper.GetTwoDigitNumber(year));
            // The month goes first and is shifted from zero-based. Picking March, which is month
            // index 2, puts 3 before the day in this string.
            fromDateSaved = (UtilHelper.GetTwoDigitNumber(month + 1)) + "/" + UtilHelper.GetTwoDigitNumber(day) + "/" + UtilHelper.GetTwoDigitNumber(year);
            // set selected date into datepicker also
            dpResult.init(year, month, day, null);

        }
    };
    /**
     * Empty until a valid To date is picked, and cleared again when a pick comes before the From
     * date, so the services then receive an empty To date.
     */
    private String toDateSaved = "";

    /**
     * Seeds the To fields with today and writes the To label straight from the numbers with a
     * trailing space and no padding. The DatePicker it initialises is dpResult.
     */
    public void setDateFromTo() {

        // Current Date
        final Calendar c = Calendar.getInstance();
        yearTo = c.get(Calendar.YEAR);
        monthTo = c.get(Calendar.MONTH);
        dayTo = c.get(Calendar.DAY_OF_MONTH);
        ChooseDateTo.setText(new StringBuilder().append(dayTo).append("-").append(monthTo + 1).append("-").append(yearTo).append(" "));

        // set current date into datepicker
        dpResult.init(yearTo, monthTo, dayTo, null);

    }

    /**
     * A view keeps only one click listener, so calling this would replace the To handler from
     * addListenerFrom with one that opens the From dialog id.
     */
    public void addListenerFromTo() {

        ChooseDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_IDD);
            }
        });

    }

    private DatePickerDialog.OnDateSetListener datePickerListenerTo = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            yearTo = selectedYear;
            monthTo = selectedMonth;
            dayTo = selectedDay;
            // Built before the order check and cleared again in the else branch, so it keeps a
            // value only when the check passes.
            toDateSaved = UtilHelper.GetTwoDigitNumber(monthTo + 1) + "/" + UtilHelper.GetTwoDigitNumber(dayTo) + "/" + UtilHelper.GetTwoDigitNumber(yearTo);
            // set selected date into textview
            String labelDate = UtilHelper.GetTwoDigitNumber(dayTo) + "-" + UtilHelper.GetTwoDigitNumber(monthTo + 1) + "-" + UtilHelper.GetTwoDigitNumber(yearTo);
            // Compares the From label with the new To label in the same day-month-year layout, so
            // both strings are parsed by one pattern.
            boolean checkDates = CheckDates(ChooseDateFrom.getText().toString(), labelDate);
            if (checkDates) {
                ChooseDateTo.setText(labelDate);
                dpResult.init(yearTo, monthTo, dayTo, null);
            } else {
                // Putting the placeholder back makes CheckDates treat the range as open, so the
                // View button will not repeat this error later.
                ChooseDateTo.setText("DD-MM-YY");
                toDateSaved = "";
                if (!isValidate) {
                    validationDate();
                }
            }
        }
    };

    /**
     * Position 0 ("SELECT") means no search filter. Positions 1 to 4 each show exactly one
     * matching search field, and its text is cleared on every selection. The position is sent as
     * the sort value after getSelectedSortBy remaps it.
     */
    public void addItemsOnSortBy() {

        // The order of this list fixes the positions that getSelectedSortBy remaps. Positions 3
        // and 4 become 5 and 6 on the wire.
        List<String> list = new ArrayList<String>();
        list.add("SELECT");
        list.add("Transaction number");
        list.add("Customer number");
        list.add("Sending country");
        list.add("Receiving country");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_style_layout, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
        SpinnerSortBy.setAdapter(dataAdapter);
        SpinnerSortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // This equals arg2 here. getSelectedSortBy remaps it before the report and email
                // services receive it.
                sortByPositioncountTransactionReport = SpinnerSortBy.getSelectedItemPosition();


                // Position 0 hides the whole search row. The View validation and
                // CallTransactionReportService only read search fields while that row is visible.
                if (sortByPositioncountTransactionReport > 0) {
                    if (arg2 == 1) {
                        searchValueTransaction.setVisibility(View.VISIBLE);
                        searchValueCustomerNo.setVisibility(View.GONE);
                        searchValueSendingCountry.setVisibility(View.GONE);
                        searchValueReceivingCountry.setVisibility(View.GONE);
                        searchValueTransaction.setText("");
                    } else if (arg2 == 2) {
                        searchValueTransaction.setVisibility(View.GONE);
                        searchValueCustomerNo.setVisibility(View.VISIBLE);
                        searchValueSendingCountry.setVisibility(View.GONE);
                        searchValueReceivingCountry.setVisibility(View.GONE);
                        searchValueCustomerNo.setText("");
                    } else if (arg2 == 3) {
                        searchValueTransaction.setVisibility(View.GONE);
                        searchValueCustomerNo.setVisibility(View.GONE);
                        searchValueSendingCountry.setVisibility(View.VISIBLE);
                        searchValueReceivingCountry.setVisibility(View.GONE);
                        searchValueSendingCountry.setText("");
                    } else if (arg2 == 4) {
                        searchValueTransaction.setVisibility(View.GONE);
                        searchValueCustomerNo.setVisibility(View.GONE);
                        searchValueSendingCountry.setVisibility(View.GONE);
                        searchValueReceivingCountry.setVisibility(View.VISIBLE);
                        searchValueReceivingCountry.setText("");
                    }

                    // The " :" suffix is relied on by the View validation, which strips the last
                    // character to build its error text.
                    Title_serchValue.setText(SpinnerSortBy.getSelectedItem().toString() + " :");
                    layout7.setVisibility(View.VISIBLE);
                } else {
                    layout7.setVisibility(View.GONE);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
    }

    /**
     * Requests the agent's international transaction types for the session's continent. The
     * spinner is filled later in onRequestCompleted, not here.
     */
    public void addItemsOnTransactionType() {

        try {
            // An exception thrown while starting the request is only printed, so the type spinner
            // stays empty and the type value stays 0.
            ReportBusiness.GetInternationalTransactionTypesByUserTypeId(Constants.enUserTypes.Agent.getValue(),
                    SessionManager.getContinentId(mContext), mContext, this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        TransactionReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the visible labels rather than the saved strings. Placeholder labels
                // count as valid, so a report can be requested with empty saved dates.
                boolean checkDates = CheckDates(ChooseDateFrom.getText().toString(), ChooseDateTo.getText().toString());
                if (checkDates) {

                    // Exactly one search field is visible while the row is shown, so at most one
                    // of these four branches can match. An empty visible field blocks the request.
                    if (layout7.getVisibility() == View.VISIBLE && searchValueTransaction.getVisibility() == View.VISIBLE && searchValueTransaction.getText().toString().equals("")) {
                        // With the title "Customer number :", dropping the last character leaves
                        // "Customer number ", which gives the message "Please fill Customer number
                        // field".
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    } else if (layout7.getVisibility() == View.VISIBLE && searchValueCustomerNo.getVisibility() == View.VISIBLE && searchValueCustomerNo.getText().toString().equals("")) {
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    } else if (layout7.getVisibility() == View.VISIBLE && searchValueSendingCountry.getVisibility() == View.VISIBLE && searchValueSendingCountry.getText().toString().equals("")) {
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    } else if (layout7.getVisibility() == View.VISIBLE && searchValueReceivingCountry.getVisibility() == View.VISIBLE && searchValueReceivingCountry.getText().toString().equals("")) {
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    } else {
                        CallTransactionReportService();
                    }
                } else {
                    ShowError("\"To date\" must not be smaller than \"From date\".");
                }

            }


        });
        BackButtonTransactionReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cumulative reports screen is started and this one is finished, so Back does
                // not return here.
                Intent intent = new Intent(mContext, CumulativeReportsActivity.class);
                startActivity(intent);
                finish();


            }
        });
    }

    /**
     * Sets the flag before showing the message, so the check in the To listener skips repeats
     * until the To label is clicked again.
     */
    public void validationDate() {
        isValidate = true;
        er.ShowErrorMessage(this, "\"To date\" must not be smaller than \"From date\"..");

    }

    /**
     * Copies the text of whichever search field is visible into SearchValue, then requests the
     * report. Any exception is printed and a generic error is shown.
     */
    private void CallTransactionReportService() {
        try {
            if (layout7.getVisibility() == View.VISIBLE && searchValueTransaction.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueTransaction.getText().toString();
            } else if (layout7.getVisibility() == View.VISIBLE && searchValueCustomerNo.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueCustomerNo.getText().toString();
            } else if (layout7.getVisibility() == View.VISIBLE && searchValueSendingCountry.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueSendingCountry.getText().toString();
            } else if (layout7.getVisibility() == View.VISIBLE && searchValueReceivingCountry.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueReceivingCountry.getText().toString();
            }
            // The remapped value (3 becomes 5, 4 becomes 6) is sent rather than the raw spinner
            // position.
            int selectedSortBy = getSelectedSortBy();


            // The view request always uses the "xlsx" format and the fixed page values. The type
            // argument is the server Id chosen in the type spinner, or 0.
            ReportBusiness.AllAgents_GetInterntionalCommissionReport(
                    SessionManager.getAgentId(this), fromDateSaved, toDateSaved,
                    null, transactionTypePositioncountTransactionReport, "",
                    selectedSortBy,
                    SearchValue, pageNumber, pageSize,
                    "xlsx", mContext, this);
        } catch (Exception e) {
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Dispatches on apiName: "emailReport" for the email reply, the type-list name for spinner
     * data, and any other name is handled as a report reply.
     */
    @Override
    public void onRequestCompleted(String jSonString, String apiName) {

        if (apiName.equals("emailReport")) {

            try {
                JSONObject jSonObject = new JSONObject(jSonString);
                // parseBoolean on the string form accepts either a JSON boolean or the text "true"
                // in any case. Anything else counts as failure.
                if (Boolean.parseBoolean(jSonObject.get("IsSuccess").toString())) {
                    er.ShowSuccessMessage(mContext, "Report sent successfully");

                } else {
                    er.ShowErrorMessage(mContext, jSonObject.getString("Error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (apiName.equalsIgnoreCase("GetInternationalTransactionTypesByUserTypeId")) {

            // When IsSuccess is false, nothing is shown and the spinner is left as it was.
            try {
                JSONObject jSonObject = new JSONObject(jSonString);
                if (Boolean.parseBoolean(jSonObject.get("IsSuccess").toString())) {
                    transTypes = jSonObject.getJSONArray("TransactionTypes");
                    List<String> list = new ArrayList<String>();
                    // The leading "SELECT" entry shifts every server type up one position. The
                    // listener below undoes that shift with the "- 1".
                    list.add("SELECT");
                    for (int i = 0; i < transTypes.length(); i++) {
                        list.add(transTypes.getJSONObject(i).getString("TransactionType"));
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                            R.layout.spinner_style_layout, list);
                    dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                    SpinnerTransactionType.setAdapter(dataAdapter);
                    SpinnerTransactionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {
                            try {

                                // Choosing position 2, for example, reads the Id of transTypes
                                // entry 1. "SELECT" resets the value to 0.
                                if (list.get(SpinnerTransactionType.getSelectedItemPosition()).equalsIgnoreCase("SELECT")) {
                                    transactionTypePositioncountTransactionReport = 0;
                                } else {
                                    transactionTypePositioncountTransactionReport = transTypes.getJSONObject(SpinnerTransactionType.getSelectedItemPosition() - 1).getInt("Id");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }

                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Reads the Error key before testing IsSuccess, so the reply must contain Error even
            // on success. Otherwise the JSONException handler only prints it.
            try {
                JSONObject jSonObject = new JSONObject(jSonString);
                String error = jSonObject.getString("Error");
                if (Boolean.parseBoolean(jSonObject.get("IsSuccess").toString())) {
                    Response = jSonObject.getJSONArray("ReportData");
                    // Each sum arrives as a string and is parsed to a double, then formatted by
                    // UtilHelper before being passed to the table.
                    double totalAgentCommission = Double.parseDouble(jSonObject.getJSONObject("ReportSums").getString("Commision"));
                    double totalManagerCommission = Double.parseDouble(jSonObject.getJSONObject("ReportSums").getString("AgentManagerCommision"));
                    double totalSubagentCommission = Double.parseDouble(jSonObject.getJSONObject("ReportSums").getString("SubAgentCommision"));
                    double totalAmount = Double.parseDouble(jSonObject.getJSONObject("ReportSums").getString("Amount"));
                    double totalFee = Double.parseDouble(jSonObject.getJSONObject("ReportSums").getString("Fee"));
                    // The table receives the whole JSON string and the same filter values used
                    // here, including the remapped sort value.
                    Intent intent = new Intent(mContext, InternationalCommissionReportTable.class);
                    intent.putExtra("response",jSonString);
                    intent.putExtra("totalAmount",UtilHelper.FormatDouble(totalAmount));
                    intent.putExtra("totalFee",UtilHelper.FormatDouble(totalFee));
                    intent.putExtra("totalAgentCommission", UtilHelper.FormatDouble(totalAgentCommission));
                    intent.putExtra("totalSubagentCommission", UtilHelper.FormatDouble(totalSubagentCommission));
                    intent.putExtra("totalManagerCommission", UtilHelper.FormatDouble(totalManagerCommission));
                    intent.putExtra("transactionTypePositioncountTransactionReport", transactionTypePositioncountTransactionReport);
                    intent.putExtra("sortByPositioncountTransactionReport", getSelectedSortBy());
                    intent.putExtra("SearchValue", SearchValue);
                    intent.putExtra("fromDateSaved", fromDateSaved);
                    intent.putExtra("toDateSaved", toDateSaved);
                    startActivity(intent);
                    // Clears any message left from earlier validation or a failed request once the
                    // report opens.
                    if(!er.ishidden()){
                        er.HideErrorMessage();
                    }

                } else if (error.equals("No transactions were found within selected date range and type")) {
                    // Only this exact server text is shown as the "No record found!" alert. Any
                    // other failure text is shown as an ERROR.
                    er.ShowErrorMessage(this, "ALERT", "No record found!", mContext);
                } else {
                    er.ShowErrorMessage(this, "ERROR", jSonObject.get("Error").toString(), mContext);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void ShowError(String message) {
        er.ShowErrorMessage(this, message);
    }

    /**
     * Hides any visible message first. In the shown code, only the email button is routed to this
     * handler.
     */
    @Override
    public void onClick(View v) {
        if(!er.ishidden()){
            er.HideErrorMessage();
        }
        switch (v.getId()) {
            case R.id.ibtnEmailReport:
                setFormatType();
                break;
            default:
                break;
        }
    }

    /**
     * The positive button sends the email as xlsx and the negative button as tsv. Dismissing the
     * dialog any other way sends nothing.
     */
    public void setFormatType() {

        new AlertDialog.Builder(mContext)
                .setTitle("Email Report")
                .setMessage("Please select an email format!")
                .setPositiveButton("xlsx", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        reportFormat = "xlsx";
                        callAllAgents_EmailCommissionReport();
                    }
                })
                .setNegativeButton("tsv", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        reportFormat = "tsv";
                        callAllAgents_EmailCommissionReport();

                    }
                })
                .show();

    }

    /**
     * Uses the current date, type and sort fields, but the SearchValue stored by the last View
     * request, with paging 0 and 0. The reply arrives tagged "emailReport".
     */
    void callAllAgents_EmailCommissionReport() {
        try {
            ReportBusiness.AllAgents_EmailInternationalCommissionReport(
                    SessionManager.getAgentId(this), fromDateSaved, toDateSaved,
                    null, transactionTypePositioncountTransactionReport, "",
                    getSelectedSortBy(),
                    SearchValue, 0, 0,
                    reportFormat, mContext, this, "emailReport");
        } catch (Exception e) {
            e.printStackTrace();
            er.ShowGenericErrorMessage(mContext);
        }
    }

    /**
     * Maps the sort position to the value the services expect. Positions 0, 1 and 2 pass through
     * unchanged, 3 becomes 5 and 4 becomes 6, so "Receiving country" sends 6.
     */
    private int getSelectedSortBy() {
        int selectedSortBy = 0;
        selectedSortBy = sortByPositioncountTransactionReport;
        if (selectedSortBy == 3) {
            selectedSortBy = 5;
        } else if (selectedSortBy == 4) {
            selectedSortBy = 6;
        }
        return selectedSortBy;
    }

}
