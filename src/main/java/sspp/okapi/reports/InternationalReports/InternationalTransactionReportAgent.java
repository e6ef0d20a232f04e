/*
 * Collects filters for an international transaction report, asks ReportBusiness for the report,
 * and either opens InternationalTransactionReportTable with the reply or has the same report
 * emailed. onCreate binds the views, fills the sort-by spinner, requests the transaction types and
 * wires the date pickers and buttons. Every service reply comes back through onRequestCompleted,
 * which branches on the tag. The dates, sort position, type Id and search value sit in fields that
 * both the view path and the email path read, so an email uses whatever filters were last set. The
 * static error widget and context are assigned in onCreate and must be set before any listener or
 * callback runs.
 */
package sspp.okapi.reports.InternationalReports;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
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
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class InternationalTransactionReportAgent extends BaseActivity implements IServiceInvokerCallback {

    Spinner SpinnerSortBy, SpinnerTransactionType;
    EditText searchValueTransaction, searchValueCustomerNo, searchValueSenderName, searchValueReceiverName, searchValueSendingCountry, searchValueReceivingCountry;
    private DatePicker dpResult, dpResultTo;
    private CustomTextView ChooseDateFrom, ChooseDateTo, Title_serchValue;
    CustomImageButton TransactionReportButton, BackButtonTransactionReport, ibtnEmailReport;

    /**
     * From-date parts; they also seed both picker dialogs in onCreateDialog.
     */
    private int year, yearTo;
    private int month, monthTo;
    private int day, dayTo;
    /**
     * DATE_DIALOG_ID opens the To picker and DATE_DIALOG_IDD opens the From picker.
     */
    static final int DATE_DIALOG_ID = 998;
    static final int DATE_DIALOG_IDD = 999;
    /**
     * Index of the chosen sort-by row: 0 is SELECT, meaning no search filter, and 1 to 6 follow
     * the list in addItemsOnSortBy. It is sent to the service unchanged.
     */
    private int sortByPositioncountTransactionReport;
    /**
     * Holds the Id field of the chosen transaction type from the service data, not a spinner
     * index. It is 0 while SELECT is chosen or before the types arrive.
     */
    private int transactionTypePositioncountTransactionReport;
    private CustomTextView SortBy;
    /**
     * Set to false each time the To picker is opened and to true once the date-order error has
     * been shown, so validationDate runs at most once per opening.
     */
    Boolean validate;
    RelativeLayout bottombar, layout7;
    public CustomAnimationBar Anibar;
    /**
     * Search text sent with the report. It is filled only from the field shown for the current
     * sort choice and otherwise keeps its previous value.
     */
    String SearchValue = "";
    /**
     * ReportData array of the last successful report reply.
     */
    JSONArray Response = null;
    /**
     * Set to "xlsx" or "tsv" in setFormatType and null until then.
     */
    String reportFormat;
    /**
     * Paging for the view request: the first page of 15 rows. The email calls pass 0 for both
     * instead.
     */
    int pageNumber = 1;
    int pageSize = 15;
    /**
     * Dates in month/day/year order with slashes, as sent to the service. Both are empty until a
     * date is picked, and the To value is emptied again when a picked date is rejected.
     */
    private String fromDateSaved = "";
    private String toDateSaved = "";
    JSONArray transTypes;
    /**
     * Static, so the listeners, the callbacks and the static helpers share one instance; both are
     * assigned in onCreate.
     */
    static CustomErrorMessage er;
    static Context CurrentContext;

    /**
     * Returns true when d1 is not after d2, so equal dates pass. An empty value or the "DD-MM-YY"
     * placeholder on either side also returns true, which lets an unset range through. Both dates
     * parse with the dd-MM-yy pattern, and a parse failure leaves the result false. Example:
     * "05-03-24" against "04-03-24" compares greater than zero and gives false.
     */
    public static boolean CheckDates(String d1, String d2) {
        if (d1.toString().isEmpty() || d2.toString().isEmpty() || d1.toString().equalsIgnoreCase("DD-MM-YY") || d2.toString().equalsIgnoreCase("DD-MM-YY"))
            return true;
        boolean b = false;
        try {
            b = new SimpleDateFormat("dd-MM-yy").parse(d1).compareTo(new SimpleDateFormat("dd-MM-yy").parse(d2)) > 0 ? false : true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_international_transaction_report_agent);
        // The statics are assigned first because the helpers called at the end of onCreate and
        // every service callback use them.
        CurrentContext = this;
        er = (CustomErrorMessage) findViewById(R.id.MSerError);

        SpinnerSortBy = (Spinner) findViewById(R.id.spinnerSortBy);
        SpinnerTransactionType = (Spinner) findViewById(R.id.spinnerTransactionType);
        ChooseDateFrom = (CustomTextView) findViewById(R.id.txtChooseDateFrom);
        ChooseDateTo = (CustomTextView) findViewById(R.id.txtChooseDateTo);
        dpResult = (DatePicker) findViewById(R.id.dpResult);
        dpResultTo = (DatePicker) findViewById(R.id.dpResultTo);
        SortBy = (CustomTextView) findViewById(R.id.txtTransactionSortBy);
        TransactionReportButton = (CustomImageButton) findViewById(R.id.ibtnTransactionViewReport);
        BackButtonTransactionReport = (CustomImageButton) findViewById(R.id.btn_back);
        ibtnEmailReport = (CustomImageButton) findViewById(R.id.ibtnEmailReport);
        bottombar = (RelativeLayout) findViewById(R.id.bottombar);
        Title_serchValue = (CustomTextView) findViewById(R.id.Title_serchValue);
        searchValueTransaction = (EditText) findViewById(R.id.searchValueTransaction);
        searchValueCustomerNo = (EditText) findViewById(R.id.searchValueCustomerNo);
        searchValueSenderName = (EditText) findViewById(R.id.searchValueSenderName);
        searchValueReceiverName = (EditText) findViewById(R.id.searchValueReceiverName);
        searchValueSendingCountry = (EditText) findViewById(R.id.searchValueSendingCountry);
        searchValueReceivingCountry = (EditText) findViewById(R.id.searchValueReceivingCountry);
        layout7 = (RelativeLayout) findViewById(R.id.layout7);
        bottombar.setVisibility(View.GONE);
        Anibar = (CustomAnimationBar) findViewById(R.id.AnimationBar);
        Anibar.HideLimitmenu(true);

        // The activity is the click listener for the email button, and its onClick checks the view
        // id.
        ibtnEmailReport.setOnClickListener(this);

        // Order matters. The type request is sent and the view and back buttons are wired inside
        // addItemsOnTransactionType. setDateFrom must run before the first From dialog so that
        // year, month and day hold today.
        addItemsOnSortBy();
        addItemsOnTransactionType();
        setDateFrom();
        addListenerFrom();
    }

    public void setDateFrom() {
        // Seeds the From fields with today so the first From dialog opens on today. The From label
        // text is left unchanged.
        final Calendar c = Calendar.getInstance();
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
                // Clears any earlier error before the From picker opens.
                er.HideErrorMessage();
                showDialog(DATE_DIALOG_IDD);
            }
        });
        ChooseDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                er.HideErrorMessage();
                // A To date can only be picked once a From date has replaced the placeholder text.
                if (ChooseDateFrom.getText().toString().equals("DD-MM-YY")) {
                    er.ShowErrorMessage(InternationalTransactionReportAgent.this, "Choose From Date first.");
                } else {
                    // Reset here so the order error can be shown once for this opening.
                    validate = false;
                    showDialog(DATE_DIALOG_ID);
                }
            }
        });
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // Stores the pick, shows it as day-month-year with dashes, and builds fromDateSaved as
            // month/day/year for the service. DatePicker months are zero-based, so March arrives
            // as 2 and is written as 2 + 1.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // set selected date into textview
            ChooseDateFrom.setText(UtilHelper.GetTwoDigitNumber(day) + "-" + UtilHelper.GetTwoDigitNumber(month + 1) + "-" + UtilHelper.GetTwoDigitNumber(year));
            fromDateSaved = UtilHelper.GetTwoDigitNumber(month + 1) + "/" + UtilHelper.GetTwoDigitNumber(day) + "/" + UtilHelper.GetTwoDigitNumber(year);
            // set selected date into datepicker also
            dpResult.init(year, month, day, null);
        }

    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Android creates each managed dialog once per id and reuses it on later showDialog calls,
        // so these start dates apply only the first time. Both pickers start from the From fields,
        // so the To picker first opens on the From date, or on today if none was picked.
        switch (id) {
            case DATE_DIALOG_IDD:
                return new DatePickerDialog(this, datePickerListener, year, month, day);
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, datePickerListenerTo, year, month, day);
        }
        // Any other id gets no dialog.
        return null;
    }

    /**
     * Set date as current date for report period TO
     */
    public void setDateFromTo() {
        // Sets the To fields and the To label to today without zero padding and with a trailing
        // space, then moves dpResult, the From picker view, to that date.
        final Calendar c = Calendar.getInstance();
        yearTo = c.get(Calendar.YEAR);
        monthTo = c.get(Calendar.MONTH);
        dayTo = c.get(Calendar.DAY_OF_MONTH);
        // set current date into textview
        ChooseDateTo.setText(new StringBuilder()
                        // Month is 0 based, just add 1
                        .append(dayTo).append("-").append(monthTo + 1).append("-")
                        .append(yearTo).append(" ")
        );
        // set current date into datepicker also
        dpResult.init(yearTo, monthTo, dayTo, null);

    }

    /**
     * Replaces the To label listener with one that shows the DATE_DIALOG_IDD dialog. It skips the
     * From-date check and the error clearing done in addListenerFrom.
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
        public void onDateSet(DatePicker view, int selectedYearTo, int selectedMonthTo, int selectedDayTo) {
            // The parts and toDateSaved are stored before the order check, and toDateSaved is
            // cleared again if the date is rejected.
            yearTo = selectedYearTo;
            monthTo = selectedMonthTo;
            dayTo = selectedDayTo;
            toDateSaved = UtilHelper.GetTwoDigitNumber(monthTo + 1) + "/" + UtilHelper.GetTwoDigitNumber(dayTo) + "/" + UtilHelper.GetTwoDigitNumber(yearTo);
            String selectedDate = UtilHelper.GetTwoDigitNumber(dayTo) + "-" + UtilHelper.GetTwoDigitNumber(monthTo + 1) + "-" + UtilHelper.GetTwoDigitNumber(yearTo);
            // Checks the pick against the From label. Example: with From "10-03-24", picking 9
            // March gives "09-03-24", CheckDates returns false, the label goes back to the
            // placeholder and toDateSaved becomes empty.
            if (CheckDates(ChooseDateFrom.getText().toString(), selectedDate)) {
                ChooseDateTo.setText(selectedDate);
                // set selected date into datepicker also
                dpResult.init(yearTo, monthTo, dayTo, null);
            } else {
                ChooseDateTo.setText("DD-MM-YY");
                toDateSaved = "";
                // validationDate runs only while validate is false and then sets it to true, so
                // repeated rejections within one opening show the message once.
                if (validate == false)
                    validationDate();
            }
        }
    };

    /**
     * Adding the option in SpinnerSortBy
     */
    public void addItemsOnSortBy() {
        // Row order sets the sort codes sent to the service: 0 SELECT, then 1 transaction number
        // through 6 receiving country. Reordering the rows changes what the service receives.
        List<String> listSortBy = new ArrayList<String>();
        listSortBy.add("SELECT");
        listSortBy.add("Transaction number");
        listSortBy.add("Customer number");
        listSortBy.add("Sender name");
        listSortBy.add("Receiver name");
        listSortBy.add("Sending country");
        listSortBy.add("Receiving country");
        ArrayAdapter<String> adapterStatus = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, listSortBy);
        adapterStatus.setDropDownViewResource(R.layout.spinner_style_layout);
        SpinnerSortBy.setAdapter(adapterStatus);
        SpinnerSortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same value as the position argument, read back from the spinner.
                sortByPositioncountTransactionReport = SpinnerSortBy
                        .getSelectedItemPosition();
                // For rows 1 to 6, exactly one search field is shown and cleared, and layout7
                // shows the group. SELECT hides the group, so no search value is then required.
                if (sortByPositioncountTransactionReport > 0) {
                    if (position == 1) {
                        searchValueTransaction.setVisibility(View.VISIBLE);
                        searchValueCustomerNo.setVisibility(View.GONE);
                        searchValueSenderName.setVisibility(View.GONE);
                        searchValueReceiverName.setVisibility(View.GONE);
                        searchValueSendingCountry.setVisibility(View.GONE);
                        searchValueReceivingCountry.setVisibility(View.GONE);
                        searchValueTransaction.setText("");
                    } else if (position == 2) {
                        searchValueTransaction.setVisibility(View.GONE);
                        searchValueCustomerNo.setVisibility(View.VISIBLE);
                        searchValueSenderName.setVisibility(View.GONE);
                        searchValueReceiverName.setVisibility(View.GONE);
                        searchValueSendingCountry.setVisibility(View.GONE);
                        searchValueReceivingCountry.setVisibility(View.GONE);
                        searchValueCustomerNo.setText("");
                    } else if (position == 3) {
                        searchValueTransaction.setVisibility(View.GONE);
                        searchValueCustomerNo.setVisibility(View.GONE);
                        searchValueSenderName.setVisibility(View.VISIBLE);
                        searchValueReceiverName.setVisibility(View.GONE);
                        searchValueSendingCountry.setVisibility(View.GONE);
                        searchValueReceivingCountry.setVisibility(View.GONE);
                        searchValueSenderName.setText("");
                    } else if (position == 4) {
                        searchValueTransaction.setVisibility(View.GONE);
                        searchValueCustomerNo.setVisibility(View.GONE);
                        searchValueSenderName.setVisibility(View.GONE);
                        searchValueReceiverName.setVisibility(View.VISIBLE);
                        searchValueSendingCountry.setVisibility(View.GONE);
                        searchValueReceivingCountry.setVisibility(View.GONE);
                        searchValueReceiverName.setText("");
                    } else if (position == 5) {
                        searchValueTransaction.setVisibility(View.GONE);
                        searchValueCustomerNo.setVisibility(View.GONE);
                        searchValueSenderName.setVisibility(View.GONE);
                        searchValueReceiverName.setVisibility(View.GONE);
                        searchValueSendingCountry.setVisibility(View.VISIBLE);
                        searchValueReceivingCountry.setVisibility(View.GONE);
                        searchValueSendingCountry.setText("");
                    } else if (position == 6) {
                        searchValueTransaction.setVisibility(View.GONE);
                        searchValueCustomerNo.setVisibility(View.GONE);
                        searchValueSenderName.setVisibility(View.GONE);
                        searchValueReceiverName.setVisibility(View.GONE);
                        searchValueSendingCountry.setVisibility(View.GONE);
                        searchValueReceivingCountry.setVisibility(View.VISIBLE);
                        searchValueReceivingCountry.setText("");
                    }
                    // The title is the item text plus " :", and the button check later trims the
                    // last character from it.
                    Title_serchValue.setText(SpinnerSortBy.getSelectedItem()
                            .toString() + " :");
                    layout7.setVisibility(View.VISIBLE);
                } else {
                    layout7.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Requests the transaction types for SpinnerTransactionType and sets up the report buttons
     */
    public void addItemsOnTransactionType() {
        try {
            // Only Agent and CashierAgent users trigger the type request, with their user type and
            // continent id. For any other user type the type spinner gets no adapter and the type
            // Id stays 0. The reply is handled in the onRequestCompleted branch that matches this
            // method name.
            if (SessionManager.getUserType(this) == Constants.enUserTypes.Agent.getValue())
                ReportBusiness.GetInternationalTransactionTypesByUserTypeId(Constants.enUserTypes.Agent.getValue(), SessionManager.getContinentId(CurrentContext), CurrentContext, this);
            else if (SessionManager.getUserType(this) == Constants.enUserTypes.CashierAgent.getValue())
                ReportBusiness.GetInternationalTransactionTypesByUserTypeId(Constants.enUserTypes.CashierAgent.getValue(), SessionManager.getContinentId(CurrentContext), CurrentContext, this);
        } catch (Exception e) {
            // A failed request is only logged, and the button wiring below still runs.
            e.printStackTrace();
        }
        TransactionReportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Date order is checked first, then the visible search field must not be empty.
                if (CheckDates(ChooseDateFrom.getText().toString(), ChooseDateTo.getText().toString())) {
                    // The substring drops the last character of the title. For example, "Sender
                    // name :" becomes "Sender name ", giving "Please fill Sender name field".
                    if (layout7.getVisibility() == View.VISIBLE && searchValueTransaction.getVisibility() == View.VISIBLE && searchValueTransaction.getText().toString().equals(""))
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    else if (layout7.getVisibility() == View.VISIBLE && searchValueCustomerNo.getVisibility() == View.VISIBLE && searchValueCustomerNo.getText().toString().equals(""))
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    else if (layout7.getVisibility() == View.VISIBLE && searchValueSenderName.getVisibility() == View.VISIBLE && searchValueSenderName.getText().toString().equals(""))
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    else if (layout7.getVisibility() == View.VISIBLE && searchValueReceiverName.getVisibility() == View.VISIBLE && searchValueReceiverName.getText().toString().equals(""))
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    else if (layout7.getVisibility() == View.VISIBLE && searchValueSendingCountry.getVisibility() == View.VISIBLE && searchValueSendingCountry.getText().toString().equals(""))
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    else if (layout7.getVisibility() == View.VISIBLE && searchValueReceivingCountry.getVisibility() == View.VISIBLE && searchValueReceivingCountry.getText().toString().equals(""))
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    else {
                        // Every check passed, so the report is requested.
                        CallTransactionReportService();
                    }
                } else {
                    // Reached when CheckDates is false, which covers both a From date after the To
                    // date and an unparsable date.
                    ShowError("\"To date\" must not be smaller than \"From date\".");
                }
            }
        });
        BackButtonTransactionReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Returns to CumulativeReportsActivity and finishes this activity so it does not
                // stay in the back stack.
                Intent intent = new Intent(InternationalTransactionReportAgent.this, CumulativeReportsActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Display error message if Period From and Period To are not correct
     */
    public void validationDate() {
        // Records that the message has been shown for this opening of the To picker.
        validate = true;
        er.ShowErrorMessage(this, "\"To date\" should be after \"From date\".");
    }

    /**
     * Shows an alert with one button, and that button's handler is empty, so it only closes the
     * alert.
     */
    public void showAlert(String Title, String Message) {
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                .setTitle(Title)
                .setMessage(Message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.show();
    }

    private void CallTransactionReportService() {
        try {

            // Takes the search value from the one visible field, checking in the same order as the
            // button validation.
            if (layout7.getVisibility() == View.VISIBLE && searchValueTransaction.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueTransaction.getText().toString();
            } else if (layout7.getVisibility() == View.VISIBLE && searchValueCustomerNo.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueCustomerNo.getText().toString();
            } else if (layout7.getVisibility() == View.VISIBLE && searchValueSenderName.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueSenderName.getText().toString();
            } else if (layout7.getVisibility() == View.VISIBLE && searchValueReceiverName.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueReceiverName.getText().toString();
            } else if (layout7.getVisibility() == View.VISIBLE && searchValueSendingCountry.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueSendingCountry.getText().toString();
            } else if (layout7.getVisibility() == View.VISIBLE && searchValueReceivingCountry.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueReceivingCountry.getText().toString();
            }

            // Sends the agent id, the saved dates, 0, the type Id, an empty string, the sort
            // position, the search text and the paging values. The reply goes to the last branch
            // of onRequestCompleted.
            ReportBusiness.AllAgents_GetInternationalTransactionReport(SessionManager.getAgentId(this), fromDateSaved, toDateSaved, 0, transactionTypePositioncountTransactionReport, "", sortByPositioncountTransactionReport, SearchValue, pageNumber, pageSize, CurrentContext, this);
        } catch (Exception e) {
            // Any exception while reading the fields or sending shows the generic error.
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    @Override
    public void onRequestCompleted(String result, String Tag) {
        // Clears the previous message before showing this reply's outcome.
        if (!er.ishidden())
            er.HideErrorMessage();
        // Dispatch on tag: "emailReport" must match exactly, the types tag matches ignoring case,
        // and any other tag is treated as report data.
        if (Tag.equals("emailReport")) {
            try {
                JSONObject jsonRoot = new JSONObject(result);
                // IsSuccess is read as text, and parseBoolean is true only for "true" in any case.
                if (Boolean.parseBoolean(jsonRoot.get("IsSuccess").toString()))
                    er.ShowSuccessMessage(CurrentContext, "Report sent successfully");
                else
                    er.ShowErrorMessage(CurrentContext, jsonRoot.getString("Error"));
            } catch (JSONException e) {
                // A malformed email reply is only logged, and no message is shown.
                e.printStackTrace();
            }
        } else if (Tag.equalsIgnoreCase("GetInternationalTransactionTypesByUserTypeId")) {
            JSONObject jsonRoot;
            try {
                jsonRoot = new JSONObject(result);
                if (Boolean.parseBoolean(jsonRoot.get("IsSuccess").toString())) {
                    transTypes = jsonRoot.getJSONArray("TransactionTypes");
                    // The list starts with SELECT, so spinner row i + 1 matches transTypes entry
                    // i.
                    final List<String> listReportType = new ArrayList<String>();
                    listReportType.add("SELECT");
                    for (int i = 0; i < transTypes.length(); i++) {
                        JSONObject c = transTypes.getJSONObject(i);
                        String para = c.getString("TransactionType");
                        listReportType.add(para);
                    }
                    ArrayAdapter<String> adapterReport = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, listReportType);
                    adapterReport.setDropDownViewResource(R.layout.spinner_style_layout);

                    SpinnerTransactionType.setAdapter(adapterReport);
                    SpinnerTransactionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // Example: row 2 maps to transTypes index 1, and that entry's Id
                                // is stored.
                                if ((listReportType.get(SpinnerTransactionType
                                        .getSelectedItemPosition())).equalsIgnoreCase("SELECT")) {
                                    transactionTypePositioncountTransactionReport = 0;
                                } else {
                                    transactionTypePositioncountTransactionReport = transTypes.getJSONObject(SpinnerTransactionType
                                            .getSelectedItemPosition() - 1).getInt("Id");
                                }
                            } catch (JSONException e) {
                                // On a JSON error the previously stored type Id is kept.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    er.ShowErrorMessage(this, "ERROR", jsonRoot.get("Error").toString(), CurrentContext);
                }
            } catch (JSONException e) {
                // A malformed types reply is only logged, and the spinner keeps its previous
                // state.
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jsonRoot = new JSONObject(result);
                // Error is read before IsSuccess, and getString throws when the key is missing,
                // which leads to the generic error below. The reply must therefore carry Error
                // even on success.
                final String error = jsonRoot.getString("Error");
                JSONObject jsonReportSums;
                if (Boolean.parseBoolean(jsonRoot.get("IsSuccess").toString())) {
                    // Response keeps ReportData, but the table screen is handed the whole raw
                    // reply string.
                    Response = jsonRoot.getJSONArray("ReportData");
                    jsonReportSums = jsonRoot.getJSONObject("ReportSums");
                    String totalAmount = jsonReportSums.getString("Amount");
                    // Amount and Fee arrive as strings and are passed on to the table screen as
                    // doubles.
                    double totalamount= Double.parseDouble(totalAmount);
                    // Fee gets the same string-to-double handling as Amount.
                    String totalFee = jsonReportSums.getString("Fee");
                    double totalfee= Double.parseDouble(totalFee);
                    Log.d("totalfee",""+totalfee);

                    Log.d("totalamount",""+totalamount);



                    // Passes the raw reply, the two totals and every filter used for this request
                    // to the table screen.
                    Intent intent = new Intent(InternationalTransactionReportAgent.this, InternationalTransactionReportTable.class);
                    intent.putExtra("response", result);
                    intent.putExtra("totalAmount", totalamount);
                    intent.putExtra("totalFee",totalfee );
                    intent.putExtra("transactionTypePositioncountTransactionReport", transactionTypePositioncountTransactionReport);
                    intent.putExtra("sortByPositioncountTransactionReport", sortByPositioncountTransactionReport);
                    intent.putExtra("SearchValue", SearchValue);
                    intent.putExtra("fromDateSaved", fromDateSaved);
                    intent.putExtra("toDateSaved", toDateSaved);
                    if (!er.ishidden())
                        er.HideErrorMessage();
                    startActivity(intent);
                } else if (error.equals("No transactions were found within selected date range and type")) {
                    er.ShowErrorMessage(this, "ALERT", "No record found!", CurrentContext);
                } else {
                    er.ShowErrorMessage(this, "ERROR", jsonRoot.get("Error").toString(), CurrentContext);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed report reply shows the generic error.
                er.ShowGenericErrorMessage(this);
            }
        }
    }

    /**
     * Every validation message is shown with the ALERT title.
     */
    private void ShowError(String message) {
        er.ShowErrorMessage(this, "ALERT", message, CurrentContext);
    }

    @Override
    public void onClick(View view) {
        // Only the email button is handled here.
        if (view.getId() == R.id.ibtnEmailReport) {
            try {
                // VIP customers send at once with their customer id and the current reportFormat,
                // without being asked for a format. All other users choose a format first.
                if (SessionManager.getUserType(CurrentContext) == Constants.enUserTypes.VipCustomer.getValue()) {
                    ReportBusiness.PremiumCustomer_EmailInternationalTransactionReport(SessionManager.getVIPCustomerId(this), fromDateSaved, toDateSaved, null, transactionTypePositioncountTransactionReport, sortByPositioncountTransactionReport, SearchValue, 0, 0, reportFormat, CurrentContext, this, "emailReport");
                } else {
                    setFormatType();
                }
            } catch (Exception e) {
                e.printStackTrace();
                er.ShowGenericErrorMessage(CurrentContext);
            }
        }
    }

    /**
     * The positive button sets xlsx and the negative sets tsv, and each then sends the request.
     * Dismissing the dialog any other way sends nothing.
     */
    public void setFormatType() {
        new AlertDialog.Builder(CurrentContext)
                .setTitle("Email Report")
                .setMessage("Please select an email format!")
                .setPositiveButton("xlsx", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        reportFormat = "xlsx";
                        callAllAgents_EmailTransactionReport();
                    }
                })
                .setNegativeButton("tsv", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        reportFormat = "tsv";
                        callAllAgents_EmailTransactionReport();
                    }
                })
                .show();
    }

    void callAllAgents_EmailTransactionReport() {
        try {
            // Sends the agent id, the saved dates, null, the type Id, an empty string, the sort
            // position, the search text, 0 and 0 for paging, and the chosen format. The reply
            // returns under the "emailReport" tag.
            ReportBusiness.AllAgents_EmailInternationalTransactionReport(SessionManager.getAgentId(this), fromDateSaved, toDateSaved, null, transactionTypePositioncountTransactionReport, "", sortByPositioncountTransactionReport, SearchValue, 0, 0, reportFormat, CurrentContext, this, "emailReport");
        } catch (Exception e) {
            // A failure is only logged, and the user sees no message.
            e.printStackTrace();
        }
    }
}
