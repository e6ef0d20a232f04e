/*
 * Lets a premium customer filter international transactions by date range, transaction type and
 * one chosen search field, then view the report or have it emailed as xlsx or tsv. onCreate binds
 * the views and wires the listeners, and it starts an asynchronous lookup whose answer fills the
 * transaction-type spinner later through onRequestCompleted. Date dialogs, spinners and search
 * fields write into shared fields: the saved dates, the sort code, the type Id and SearchValue.
 * Both the view request and the email request read those fields. onRequestCompleted dispatches on
 * the service name string, and a successful report is totalled and handed to
 * InternationalTransactionReportTable.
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
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * Acts as the callback for every ReportBusiness request it starts, so all server answers for this
 * screen arrive in onRequestCompleted.
 */
public class InternationalTransactionReportPC extends BaseActivity implements IServiceInvokerCallback {
    Context ctx;
    Spinner SpinnerSortBy, SpinnerTransactionType;
    /**
     * Holds the sort code sent to the server rather than the raw spinner position, because the
     * sort-by listener skips the value 2.
     */
    private int sortByPositioncountTransactionReport;
    /**
     * Holds the server Id of the chosen transaction type, or 0 while "SELECT" is chosen.
     */
    private int transactionTypePositioncountTransactionReport;
    CustomImageButton BackButtonTransactionReport;
    CustomImageButton TransactionReportButton, ibtnEmailReport;
    /**
     * Dialog id for the To date picker; onCreateDialog switches on it.
     */
    static final int DATE_DIALOG_ID = 998;
    /**
     * Dialog id for the From date picker.
     */
    static final int DATE_DIALOG_IDD = 999;
    CustomTextView SortBy;
    EditText searchValueTransaction, searchValueSenderName, searchValueReceiverName;
    EditText searchValueSendingCountry, searchValueReceivingCountry;
    /**
     * From-date parts, starting at today; onCreateDialog seeds both date dialogs from these, not
     * from the To fields.
     */
    private int year, day, month;
    /**
     * Static so the service calls and error popups can reach the activity; it is reassigned on
     * every onCreate.
     */
    static Context mContext;
    private int yearTo, dayTo, monthTo;

    /**
     * Paging values passed to the view request; the email request sends 0 and 0 instead.
     */
    int pageNumber = 1;
    int pageSize = 15;
    /**
     * Set once the "To date" error has been shown, so one To dialog session shows it at most once;
     * clicking the To label resets it.
     */
    Boolean isValidate = false;
    /**
     * Refreshed only in CallTransactionReportService, so the email request sends the value from
     * the last view request, or "" before any.
     */
    String SearchValue = "";
    static CustomErrorMessage er;
    CustomTextView Title_serchValue;
    CustomAnimationBar Anibar;
    private DatePicker dpResult;
    private DatePicker dpResultTo;
    private CustomTextView ChooseDateFrom;
    private CustomTextView ChooseDateTo;
    RelativeLayout bottombar, layout7;
    /**
     * Report rows from the last successful view request; they are used only to compute the totals.
     */
    JSONArray Response = null;
    /**
     * Type list from the server, kept so that a spinner position can be mapped back to its Id.
     */
    JSONArray transTypes;
    /**
     * Month/day/year string sent to the services; it stays empty until a From date is picked.
     */
    private String fromDateSaved = "";
    /**
     * Runs when the From dialog is confirmed and stores the date in two formats: one for display
     * and one for the request.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // set selected date into textview
            ChooseDateFrom.setText(UtilHelper.GetTwoDigitNumber(day)
                    + "-" + UtilHelper.GetTwoDigitNumber(month + 1) + "-"
                    + UtilHelper.GetTwoDigitNumber(year));
            // Calendar months are zero-based, so month + 1 is used; for example, March (month 2)
            // is written as 03.
            fromDateSaved = (UtilHelper.GetTwoDigitNumber(month + 1) + "/" + UtilHelper.GetTwoDigitNumber(day)
                    + "/" + UtilHelper.GetTwoDigitNumber(year));
            // Keeps the hidden From picker in step with the chosen date.
            dpResult.init(year, month, day, null);

        }
    };

    /**
     * Month/day/year string for the To date; it is cleared again whenever the chosen To date fails
     * CheckDates.
     */
    private String toDateSaved = "";
    private DatePickerDialog.OnDateSetListener datePickerListenerTo = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            yearTo = selectedYear;
            monthTo = selectedMonth;
            dayTo = selectedDay;

            // Built before validation so that it can be discarded if the range is rejected.
            toDateSaved = (UtilHelper.GetTwoDigitNumber(monthTo + 1) + "/" + UtilHelper.GetTwoDigitNumber(dayTo)
                    + "/" + UtilHelper.GetTwoDigitNumber(yearTo));
            // set selected date into textview
            String chkDate = UtilHelper.GetTwoDigitNumber(dayTo) + "-" + UtilHelper.GetTwoDigitNumber(monthTo + 1) + "-"
                    + UtilHelper.GetTwoDigitNumber(yearTo);

            // Compares against the From label text, which is in the same day-month-year dash form
            // as chkDate.
            if (CheckDates(ChooseDateFrom.getText().toString(), chkDate)) {
                ChooseDateTo.setText(chkDate);
                dpResult.init(yearTo, monthTo, dayTo, null);
            } else {
                // A rejected To date puts the placeholder back, and the empty toDateSaved then
                // means no To date.
                ChooseDateTo.setText("DD-MM-YY");
                toDateSaved = "";
                if (!isValidate) {
                    validationDate();
                }
            }

        }
    };
    String reportFormat;

    /**
     * Returns true when the range is acceptable or not yet complete. An empty or "DD-MM-YY" value
     * on either side passes, so the view button can proceed with only one date set. Otherwise both
     * strings are parsed as dd-MM-yy. Equal dates pass because compareTo gives 0. For example,
     * from "05-03-24" and to "01-03-24" gives false.
     */
    public static boolean CheckDates(String fromD, String toD) {
        boolean ret = true;
        if (fromD.toString().isEmpty() || toD.toString().isEmpty() || fromD.toString().equalsIgnoreCase("DD-MM-YY")
                || toD.toString().equalsIgnoreCase("DD-MM-YY")) {
            ret = true;
        } else {
            // The result starts as false, so a parse exception falls through and rejects the
            // range.
            SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yy");
            // an unparsable date counts as an invalid range
            ret = false;
            try {
                if (dfDate.parse(fromD).compareTo(dfDate.parse(toD)) <= 0) {
                    ret = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Every view lookup below depends on this layout having been set first.
        setContentView(R.layout.activity_international_transaction_report_pc);
        mContext = this;
        er = (CustomErrorMessage) findViewById(R.id.errorMessage);
        SpinnerSortBy = (Spinner) findViewById(R.id.spinnerSortBy);
        SpinnerTransactionType = (Spinner) findViewById(R.id.spinnerTransactionType);
        ChooseDateFrom = (CustomTextView) findViewById(R.id.txtChooseDateFrom);
        ChooseDateTo = (CustomTextView) findViewById(R.id.txtChooseDateTo);
        dpResult = (DatePicker) findViewById(R.id.dpResult);
        dpResultTo = (DatePicker) findViewById(R.id.dpResultTo);
        Title_serchValue = (CustomTextView) findViewById(R.id.Title_serchValue);
        SortBy = (CustomTextView) findViewById(R.id.txtTransactionSortBy);
        TransactionReportButton = (CustomImageButton) findViewById(R.id.ibtnTransactionViewReport);
        BackButtonTransactionReport = (CustomImageButton) findViewById(R.id.btn_back);
        ibtnEmailReport = (CustomImageButton) findViewById(R.id.ibtnEmailReport);
        bottombar = (RelativeLayout) findViewById(R.id.bottombar);
        Title_serchValue = (CustomTextView) findViewById(R.id.Title_serchValue);
        searchValueTransaction = (EditText) findViewById(R.id.searchValueTransaction);
        searchValueSenderName = (EditText) findViewById(R.id.searchValueSenderName);
        searchValueReceiverName = (EditText) findViewById(R.id.searchValueReceiverName);
        searchValueSendingCountry = (EditText) findViewById(R.id.searchValueSendingCountry);
        searchValueReceivingCountry = (EditText) findViewById(R.id.searchValueReceivingCountry);


        layout7 = (RelativeLayout) findViewById(R.id.layout7);
        // The bottom bar and the limit menu are hidden on this screen.
        bottombar.setVisibility(View.GONE);
        Anibar = (CustomAnimationBar) findViewById(R.id.animationMainBar);
        Anibar.HideLimitmenu(true);
        // The email button routes to this activity's onClick, which opens the format chooser.
        ibtnEmailReport.setOnClickListener(this);
        // Order matters: the sort spinner and the button listeners are wired before today's date
        // is loaded into the From fields and the date labels become clickable.
        addItemsOnSortBy();
        addItemsOnTransactionType();
        setDateFrom();
        addListenerFrom();

    }

    /**
     * Starts the From fields at today, which is also the date the first From dialog opens on.
     */
    public void setDateFrom() {

        // Get current date by calender

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Show current date

        dpResult.init(year, month, day, null);

    }

    public void addListenerFrom() {
        // The From label opens the From dialog and clears any error that is showing.
        ChooseDateFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                er.HideErrorMessage();
                showDialog(DATE_DIALOG_IDD);

            }

        });
        ChooseDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                er.HideErrorMessage();
                // The To dialog is refused until a From date exists, because the To listener
                // validates against the From label text.
                if (ChooseDateFrom.getText().toString().equals("DD-MM-YY")) {
                    er.ShowErrorMessage(InternationalTransactionReportPC.this, "Choose From Date first");
                } else {
                    // Resets the guard so a bad To date in this new dialog session can raise the
                    // error again.
                    isValidate = false;
                    showDialog(DATE_DIALOG_ID);
                }


            }

        });
    }

    /**
     * Activity.showDialog builds a dialog through this method only the first time each id is used
     * and reuses it after that, so the initial date shown comes from year/month/day at that first
     * call.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_IDD:
                return new DatePickerDialog(this, datePickerListener, year,
                        month, day);
            case DATE_DIALOG_ID:
                // The To dialog also opens on the From date fields, so once a From date is chosen
                // it starts there.
                return new DatePickerDialog(this, datePickerListenerTo, year,
                        month, day);
        }
        return null;
    }

    /**
     * Sets the To fields to today and writes them into the To label without zero padding and with
     * a trailing space, for example "5-3-2024 "; it also moves the From picker to that date.
     */
    public void setDateFromTo() {

        // Get current date by calender

        final Calendar c = Calendar.getInstance();
        yearTo = c.get(Calendar.YEAR);
        monthTo = c.get(Calendar.MONTH);
        dayTo = c.get(Calendar.DAY_OF_MONTH);

        // Show current date

        ChooseDateTo.setText(new StringBuilder()
                .append(dayTo).append("-").append(monthTo + 1).append("-")
                .append(yearTo).append(" "));

        dpResult.init(yearTo, monthTo, dayTo, null);

    }

    /**
     * Replaces the To label handler set in addListenerFrom with one that shows the dialog for
     * DATE_DIALOG_IDD.
     */
    public void addListenerFromTo() {
        ChooseDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_IDD);
            }
        });
    }

    /**
     * Fills the sort-by spinner with a "SELECT" entry at position 0 followed by five search
     * fields, and reacts to a choice by showing the matching input box.
     */
    public void addItemsOnSortBy() {
        List<String> list = new ArrayList<String>();
        list.add("SELECT");
        list.add("Transaction number");
        list.add("Sender name");
        list.add("Receiver name");
        list.add("Sending country");
        list.add("Receiving country");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_style_layout, list);
        dataAdapter
                .setDropDownViewResource(R.layout.spinner_style_layout);
        SpinnerSortBy.setAdapter(dataAdapter);

        SpinnerSortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {

                // Positions above 1 are shifted up by one, giving 0→0, 1→1, 2→3, 3→4, 4→5 and 5→6;
                // "Sender name" at position 2 therefore sends 3.
                sortByPositioncountTransactionReport = SpinnerSortBy.getSelectedItemPosition();
                if (sortByPositioncountTransactionReport > 1) {
                    sortByPositioncountTransactionReport++;
                }


                // Any real choice shows the search panel; "SELECT" (0) hides it, and the view
                // button then skips the search-field checks.
                if (sortByPositioncountTransactionReport > 0) {
                    if (position == 1) {
                        searchValueTransaction.setVisibility(View.VISIBLE);

                        searchValueSenderName.setVisibility(View.GONE);
                        searchValueReceiverName.setVisibility(View.GONE);
                        searchValueSendingCountry.setVisibility(View.GONE);
                        searchValueReceivingCountry.setVisibility(View.GONE);

                        // Only the box for the chosen field stays visible, and it is emptied so
                        // that text from an earlier choice is not carried over.
                        searchValueTransaction.setText("");
                    } else if (position == 2) {
                        searchValueTransaction.setVisibility(View.GONE);
                        searchValueSenderName.setVisibility(View.VISIBLE);
                        searchValueReceiverName.setVisibility(View.GONE);
                        searchValueSendingCountry.setVisibility(View.GONE);
                        searchValueReceivingCountry.setVisibility(View.GONE);
                        searchValueSenderName.setText("");
                    } else if (position == 3) {
                        searchValueTransaction.setVisibility(View.GONE);
                        searchValueSenderName.setVisibility(View.GONE);
                        searchValueReceiverName.setVisibility(View.VISIBLE);
                        searchValueSendingCountry.setVisibility(View.GONE);
                        searchValueReceivingCountry.setVisibility(View.GONE);
                        searchValueReceiverName.setText("");
                    } else if (position == 4) {
                        searchValueTransaction.setVisibility(View.GONE);
                        searchValueSenderName.setVisibility(View.GONE);
                        searchValueReceiverName.setVisibility(View.GONE);
                        searchValueSendingCountry.setVisibility(View.VISIBLE);
                        searchValueReceivingCountry.setVisibility(View.GONE);
                        searchValueSendingCountry.setText("");
                    } else if (position == 5) {
                        searchValueTransaction.setVisibility(View.GONE);
                        searchValueSenderName.setVisibility(View.GONE);
                        searchValueReceiverName.setVisibility(View.GONE);
                        searchValueSendingCountry.setVisibility(View.GONE);
                        searchValueReceivingCountry.setVisibility(View.VISIBLE);
                        searchValueReceivingCountry.setText("");
                    }
                    // The title ends in " :", and the empty-field message trims its last
                    // character.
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
     * Add items into spinner dynamically
     */
    public void addItemsOnTransactionType() {
        try {
            // Asks the server for the transaction types for the VIP customer user type and the
            // session continent; the spinner is filled later, when onRequestCompleted receives
            // "GetInternationalTransactionTypesByUserTypeId".
            ReportBusiness.GetInternationalTransactionTypesByUserTypeId(Constants.enUserTypes.VipCustomer.getValue(), SessionManager.getContinentId(mContext), mContext, this);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Checks the date range and then the visible search box before it requests the report.
        TransactionReportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check passes while either date is still the placeholder, so the request can
                // go out with an empty saved date.
                if (CheckDates(ChooseDateFrom.getText().toString(), ChooseDateTo.getText().toString())) {

                    if (layout7.getVisibility() == View.VISIBLE && searchValueTransaction.getVisibility() == View.VISIBLE && searchValueTransaction.getText().toString().equals("")) {
                        // Dropping the final ":" of the title gives, for "Sender name :", the
                        // message "Please fill Sender name field".
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    } else if (layout7.getVisibility() == View.VISIBLE && searchValueSenderName.getVisibility() == View.VISIBLE && searchValueSenderName.getText().toString().equals("")) {
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    } else if (layout7.getVisibility() == View.VISIBLE && searchValueReceiverName.getVisibility() == View.VISIBLE && searchValueReceiverName.getText().toString().equals("")) {
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    } else if (layout7.getVisibility() == View.VISIBLE && searchValueSendingCountry.getVisibility() == View.VISIBLE && searchValueSendingCountry.getText().toString().equals("")) {
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    } else if (layout7.getVisibility() == View.VISIBLE && searchValueReceivingCountry.getVisibility() == View.VISIBLE && searchValueReceivingCountry.getText().toString().equals("")) {
                        ShowError("Please fill " + Title_serchValue.getText().toString().substring(0, Title_serchValue.getText().toString().length() - 1) + "field");
                    } else {
                        // The request is sent only when the dates pass and the visible search box,
                        // if any, has text.
                        CallTransactionReportService();
                    }
                } else {
                    // The range check failed, so no request is sent.
                    ShowError("\"To date\" must be after \"From date\".");
                }
            }
        });

        BackButtonTransactionReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes this screen.
                finish();

            }
        });
    }

    /**
     * Shows the range error and sets the guard so the To listener does not repeat it within the
     * same dialog session.
     */
    public void validationDate() {
        isValidate = true;
        ShowError("\"To date\" must be after \"From date\".");
    }

    /**
     * Call Transaction Report Service
     */
    private void CallTransactionReportService() {

        try {
            // Reads the text of the one visible search box; if the panel is hidden, SearchValue
            // keeps its previous value.
            if (layout7.getVisibility() == View.VISIBLE && searchValueTransaction.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueTransaction.getText().toString();
            } else if (layout7.getVisibility() == View.VISIBLE && searchValueSenderName.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueSenderName.getText().toString();
            } else if (layout7.getVisibility() == View.VISIBLE && searchValueReceiverName.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueReceiverName.getText().toString();
            } else if (layout7.getVisibility() == View.VISIBLE && searchValueSendingCountry.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueSendingCountry.getText().toString();
            } else if (layout7.getVisibility() == View.VISIBLE && searchValueReceivingCountry.getVisibility() == View.VISIBLE) {
                SearchValue = searchValueReceivingCountry.getText().toString();
            }
            // The third and fifth arguments are fixed at 0 and "". The type Id, the sort code and
            // the page values come from the fields, and the answer arrives in onRequestCompleted
            // as "PremiumCustomer_GetInternationalTransactionReport".
            ReportBusiness.PremiumCustomer_GetInternationalTransactionReport(SessionManager.getVIPCustomerId(this), fromDateSaved, toDateSaved,
                    0, transactionTypePositioncountTransactionReport, "", sortByPositioncountTransactionReport,
                    SearchValue, pageNumber, pageSize, mContext, this);

        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure while building the request shows the generic error instead of leaving the
            // screen silent.
            er.ShowGenericErrorMessage(this);
        }

    }

    /**
     * Handles the answers to all three requests. The name string picks the branch: email result,
     * type list or report. An unknown name does nothing beyond hiding the current error.
     */
    @Override
    public void onRequestCompleted(String result, String methodIorService) {
        // Any message left from an earlier step is cleared before the new answer is handled.
        if (!er.ishidden()) {
            er.HideErrorMessage();
        }

        // Matched case-sensitively, and it must equal the name passed in
        // callPremiumCustomer_EmailTransactionReport.
        if (methodIorService.equals("PremiumCustomer_EmailInternationalTransactionReport")) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                // IsSuccess is read as a string and parsed, so only a value whose text is "true"
                // (any case) counts as success.
                boolean IsSuccess = Boolean.parseBoolean(jsonObject.get("IsSuccess").toString());
                if (IsSuccess) {
                    UtilHelper.showErrorMessage("SUCCESS", "Report sent successfully", this);
                } else {
                    String erroSTR = jsonObject.getString("Error");
                    er.ShowErrorMessage(this, erroSTR);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (methodIorService.equalsIgnoreCase("GetInternationalTransactionTypesByUserTypeId")) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                boolean IsSuccess = Boolean.parseBoolean(jsonObject.get("IsSuccess").toString());
                if (IsSuccess) {


                    // The spinner list is "SELECT" followed by each TransactionType name in server
                    // order, so spinner position n maps to transTypes entry n - 1.
                    transTypes = jsonObject.getJSONArray("TransactionTypes");
                    List<String> list = new ArrayList<String>();
                    list.add("SELECT");
                    for (int i = 0; i < transTypes.length(); i++) {
                        JSONObject object = transTypes.getJSONObject(i);
                        list.add(object.getString("TransactionType"));

                    }

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                            R.layout.spinner_style_layout, list);
                    dataAdapter
                            .setDropDownViewResource(R.layout.spinner_style_layout);
                    SpinnerTransactionType.setAdapter(dataAdapter);

                    // The listener is set only after a successful lookup; until then the type Id
                    // stays 0.
                    SpinnerTransactionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView,
                                                   View selectedItemView, int position, long id) {
                            try {
                                // The name of the selected entry decides whether a type has been
                                // picked at all.
                                String tran_type = list.get(SpinnerTransactionType.getSelectedItemPosition());
                                if (tran_type.equalsIgnoreCase("SELECT")) {
                                    transactionTypePositioncountTransactionReport = 0;
                                } else {
                                    // Converts the position into the server Id; for example,
                                    // position 2 reads the Id of transTypes entry 1.
                                    transactionTypePositioncountTransactionReport =
                                            transTypes.getJSONObject(SpinnerTransactionType.getSelectedItemPosition() - 1).getInt("Id");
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
            // Report answers only; any other name falls through with no action.
            if (methodIorService.equalsIgnoreCase("PremiumCustomer_GetInternationalTransactionReport")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Error is read before IsSuccess, so an answer without an "Error" key throws
                    // and ends in the generic error message.
                    String errMsgStr = jsonObject.getString("Error");
                    boolean IsSuccess = Boolean.parseBoolean(jsonObject.get("IsSuccess").toString());
                    if (IsSuccess) {
                        Response = jsonObject.getJSONArray("ReportData");
                        // Totals are summed over the returned rows. Fee is skipped when it is
                        // empty, so Amounts "100.50" and "20" with Fees "2.5" and "" give 120.5
                        // and 2.5.
                        double totalAmount = 0, totalFee = 0;

                        for (int i = 0; i < Response.length(); i++) {
                            JSONObject object = Response.getJSONObject(i);
                            totalAmount += Double.parseDouble(object.getString("Amount"));
                            if (!object.getString("Fee").equalsIgnoreCase("")) {
                                totalFee += Double.parseDouble(object.getString("Fee"));
                            }
                        }
                        // The table screen receives the raw answer, the totals and every filter
                        // value used for this request.
                        Intent intet = new Intent(this, InternationalTransactionReportTable.class);
                        intet.putExtra("response", result);
                        intet.putExtra("totalAmount", totalAmount);
                        intet.putExtra("totalFee", totalFee);
                        intet.putExtra("transactionTypePositioncountTransactionReport", transactionTypePositioncountTransactionReport);
                        intet.putExtra("sortByPositioncountTransactionReport", sortByPositioncountTransactionReport);
                        intet.putExtra("SearchValue", SearchValue);
                        intet.putExtra("fromDateSaved", fromDateSaved);
                        intet.putExtra("toDateSaved", toDateSaved);

                        if (!er.ishidden()) {
                            er.HideErrorMessage();
                        }

                        startActivity(intet);
                    } else {
                        // This exact server message is shown as a friendlier "No record found!"
                        // alert, and any other error text is shown as it is.
                        if (errMsgStr.equals("No transactions were found within selected date range and type")) {
                            er.ShowErrorMessage(this, "ALERT",
                                    "No record found!", mContext);
                        } else {
                            er.ShowErrorMessage(this, "ERROR", jsonObject.get("Error").toString(), mContext);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON in the report answer shows the generic error.
                    er.ShowGenericErrorMessage(this);
                }
            }
        }
    }

    /**
     * Shows the message under the "ALERT" title.
     */
    private void ShowError(String message) {
        er.ShowErrorMessage(this, "ALERT", message, mContext);
    }

    @Override
    public void onClick(View v) {
        // Only the email button is routed here; other ids are ignored.
        if (v.getId() == R.id.ibtnEmailReport) {
            setFormatType();
        }
    }


    /**
     * Asks for the email format. The positive button means xlsx and the negative button means tsv,
     * and either choice sends the request at once.
     */
    public void setFormatType() {

        new AlertDialog.Builder(mContext).setTitle("Email Report").setMessage("Please select an email format!").
                setPositiveButton("xlsx", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The format is stored in the field before the call, because the email
                        // request reads reportFormat.
                        reportFormat = "xlsx";
                        callPremiumCustomer_EmailTransactionReport();

                    }
                }).setNegativeButton("tsv", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportFormat = "tsv";
                        callPremiumCustomer_EmailTransactionReport();
                    }
                }).show();
    }

    /**
     * Sends the current filters to the email service with null and two zeros in the slots the view
     * request fills differently. The last argument is the name that onRequestCompleted matches to
     * handle the reply.
     */
    void callPremiumCustomer_EmailTransactionReport() {
        try {
            ReportBusiness.PremiumCustomer_EmailInternationalTransactionReport(SessionManager.getVIPCustomerId(this), fromDateSaved, toDateSaved,
                    null, transactionTypePositioncountTransactionReport, sortByPositioncountTransactionReport, SearchValue, 0, 0,
                    reportFormat, mContext, this, "PremiumCustomer_EmailInternationalTransactionReport");
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the request shows the generic error.
            er.ShowGenericErrorMessage(this);
        }

    }
}
