/*
 * Runs the screen for an international account-to-bank-deposit transfer, from loading choices
 * through fee quotes to the final execute request. Startup is a chain of service calls (source of
 * funds, transaction purposes, current date and time, authorization, known receivers, then a fee
 * quote), and each call's callback starts the next one. All replies come back through
 * onRequestCompleted, which picks a branch by task name. The shared objSwapAbroadModel collects
 * sender, receiver, amount, choices and request type, and is sent on every SwapAbroad request.
 * Execute validates the form, sends the request and opens the URL from the reply.
 */
package sspp.okapi.Europe.OnlineBankTransfer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Europe.Adapter.TawakalAdapterKnownReceivers;
import sspp.okapi.Objects.PCsender;
import sspp.okapi.R;
import sspp.okapi.SwapAbroad.SwapAbroadModel;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.business.SwapAbroadBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

import timber.log.Timber;

/**
 * Acts as its own focus, click and spinner listener, so onFocusChange, onClick and onItemSelected
 * each switch on the view id to tell the fields apart.
 */
public class TawakalAccountToBankDeposit extends BaseActivity implements View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Request code for the contact picker; onActivityResult only handles results that carry this
     * code.
     */
    private static final int PICK_CONTACT = 1;
    // ui stuff
    LinearLayout ll_fee,ll_knownReceiver,ll_receiverDetails,ll_mainView;
    /**
     * ReceiverId is the id of the known receiver clicked last, and -1 means none.
     * SelectedReceiverId lets a second click on the same receiver be ignored. Both are static, so
     * they are shared by every instance of this class, and both are reset whenever the receiver
     * list is reloaded.
     */
    public static int ReceiverId,SelectedReceiverId;
    RelativeLayout rl_successLayout;
    CustomEditText edt_amount, edt_message,edtPincode,edtPhoneNumberReceiver;
    CustomTextView txtReceiverName,txtReceiverAccountNo,txtReceiverAccountName,txtReceiverMobile,txtReceiverAddress,txtReceiverCustomerId;
    CustomTextView txtName, txtEmail, txtMobile, txtId, txtUserCurrency, txtCountry, txtCurrency, txtAmount, txtSenderFee, txtReceiverFee,
            txtTotalReceived, txtTotalToPay, txtTotalToReceive, txtSenderFeeSummary, txtTotalToPaySummary, txtPleaseWait, txtMessage,lblTotalToReceive,
            txtSenderTransactionId, txtReceiverTransactionId, txtTransactionDate,txtWhatIsTrustly;
    CustomImageButton btn_cancel,btnExecute,btn_Done,btn_addrecepient;
    CustomErrorMessage errormessage;
    WebView webView;
    CustomAnimationBar Anibar;
    TawakalAdapterKnownReceivers adapterKnownReceivers;
    FrameLayout fl_webView;
    ListView lv_knownReceiver;

    /**
     * AllTawakalReceivers holds the known-receiver rows in list order, so a list position is also
     * an index into this array.
     */
    JSONArray AllCountriesList,AllTawakalReceivers;
    ImageButton btn_next_light;
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    /**
     * Raw items behind the two spinners. Each spinner has a "select" entry in front, so spinner
     * position p maps to index p - 1 here.
     */
    JSONArray sourceOfFundsArray, purposeOfTransactionArray;


    /**
     * The activity itself, kept for dialogs, session lookups and service calls.
     */
    Context context; // context for alert dialogs

    /**
     * Amount as passed in the intent; getExtras rounds it before it reaches the field and the
     * model.
     */
    Double Amount = 0.00;
    int ServiceId = 0,SenderCountryId =0,SenderCurrencyCodeId=0, ReceiverCountryIdFromDashboard =0,ReceiverCountryId=0,receiverOkapiId = 0,ReceiverCurrencyCodeId ;
    int sourceOfFundsId =0,purposeOfTransactionId =0;
    String ReceiverLocationCode, ReceiverLocationName, ReceivingAgentCode;
    /**
     * True after a known receiver is clicked and false again after each reload of the receiver
     * list.
     */
    boolean isReceiverSelected;
    /**
     * Receiver number of the last successful lookup, or null after a failed lookup. Execute
     * compares the field against it to catch a number that was edited after the lookup.
     */
    String lookedUpMobile;
    //for Sov - receiver other okapi
    String  ReceivingCountryURLFromDashboard="";
    int ReceiverCurrencyCodeIdFromDashboard=0;
    String ReceiverCountryCode3FromDashboard="",ReceiverCountryCodeNumFromDashboard="",SenderCountryCodeNumFromDashboard="",SenderCountryCode3FromDashboard="";
    String ReceiverCountryNameForDisplay="";
    int ReceiverCountryOkapiIdFromDashboard =0;
    /**
     * Request model shared by every step. Its request type decides how the next SwapAbroad reply
     * is read in onRequestCompleted.
     */
    SwapAbroadModel objSwapAbroadModel;

    /**
     * Binds the views and listeners, clears the known-receiver selection, and finishes with
     * getExtras. getExtras has to run last, because it writes to edt_amount and starts the startup
     * chain of service calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tawakal_account_to_bank_deposit);

        context = this;

        edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
        edtPhoneNumberReceiver.setOnFocusChangeListener(this);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        edt_amount.setOnFocusChangeListener(this);
        edtPincode = (CustomEditText) findViewById(R.id.edtPincode);
        txtName = (CustomTextView) findViewById(R.id.txtName);
        txtEmail = (CustomTextView) findViewById(R.id.txtEmail);
        txtMobile = (CustomTextView) findViewById(R.id.txtMobile);
        txtId = (CustomTextView) findViewById(R.id.txtId);
        txtUserCurrency = (CustomTextView) findViewById(R.id.txtUserCurrency);
        txtCountry = (CustomTextView) findViewById(R.id.txtCountry);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        txtSenderTransactionId = (CustomTextView) findViewById(R.id.txtSenderTransactionId);
        txtReceiverTransactionId = (CustomTextView) findViewById(R.id.txtReceiverTransactionId);
        txtTransactionDate = (CustomTextView) findViewById(R.id.txtTransactionDate);
        txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
        txtSenderFee = (CustomTextView) findViewById(R.id.txtSenderFee);
        txtReceiverFee = (CustomTextView) findViewById(R.id.txtReceiverFee);
        txtTotalReceived = (CustomTextView) findViewById(R.id.txtTotalReceived);
        txtMessage = (CustomTextView) findViewById(R.id.txtMessage);
        txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
        lblTotalToReceive = (CustomTextView) findViewById(R.id.lblTotalToReceive);
        txtTotalToReceive = (CustomTextView) findViewById(R.id.txtTotalToReceive);
        txtSenderFeeSummary = (CustomTextView) findViewById(R.id.txtSenderFeeSummary);
        txtTotalToPaySummary = (CustomTextView) findViewById(R.id.txtTotalToPaySummary);
        txtPleaseWait = (CustomTextView) findViewById(R.id.txtPleaseWait);

        txtReceiverName = (CustomTextView) findViewById(R.id.txtReceiverName);
        txtReceiverAccountNo = (CustomTextView) findViewById(R.id.txtReceiverAccountNo);
        txtReceiverAccountName = (CustomTextView) findViewById(R.id.txtReceiverAccountName);
        txtReceiverMobile = (CustomTextView) findViewById(R.id.txtReceiverMobile);
        txtReceiverAddress = (CustomTextView) findViewById(R.id.txtReceiverAddress);
        txtReceiverCustomerId = (CustomTextView) findViewById(R.id.txtReceiverCustomerId);

        sp_sourceOfFunds = (Spinner) findViewById(R.id.sp_sourceOfFunds);
        sp_sourceOfFunds.setOnItemSelectedListener(this);
        sp_purposeOfTransaction = (Spinner) findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);


        btn_cancel = (CustomImageButton) findViewById(R.id.btnCancel);
        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btn_Done = (CustomImageButton) findViewById(R.id.btnDone);
        btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        btn_next_light = (ImageButton) findViewById(R.id.btnActionBarOptions);
        btn_next_light.setVisibility(View.GONE);
        btn_cancel.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);

        rl_successLayout = (RelativeLayout) findViewById(R.id.rl_successLayout);
        ll_mainView = (LinearLayout) findViewById(R.id.ll_mainView);
        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
        ll_receiverDetails = (LinearLayout) findViewById(R.id.ll_receiverDetails);

        ll_knownReceiver = (LinearLayout) findViewById(R.id.ll_knownReceiver);



        fl_webView = (FrameLayout) findViewById(R.id.fl_webView);
        webView = (WebView) findViewById(R.id.webView);
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
        Anibar = (CustomAnimationBar) findViewById(R.id.footerProgressBar);


        objSwapAbroadModel = new SwapAbroadModel();
        // Marks the session as international before any service call is made.
        SessionManager.setIsInternationalTransaction(true, context);

        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        // Clears any earlier selection, since ReceiverId and SelectedReceiverId are static and may
        // hold values from an earlier visit.
        lv_knownReceiver.clearChoices();
        ReceiverId = -1;
        SelectedReceiverId = 0;
        // The list scrolls inside a scrolling parent. Asking the parent not to intercept touches
        // lets the list keep its own scroll, and returning false still lets the click reach the
        // list.
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // keep the parent from stealing the list's scroll gestures
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Clicking a known receiver fills the number from that row, copies the row's location,
        // agent and country values into the model, and then looks the receiver up.
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                view.setSelected(true);
                try {
                    JSONObject knownReceiver = AllTawakalReceivers.getJSONObject(position);
                    ReceiverId = knownReceiver.getInt("Id");
                    // Clicking the row that is already selected ends here, so no duplicate lookup
                    // is sent.
                    if (SelectedReceiverId == ReceiverId)
                        return;
                    else
                        SelectedReceiverId = ReceiverId;

                    isReceiverSelected = true;

                    // populate selected receiver in text box
                    String receiverFName = knownReceiver.getString("ReceiverFirstName");
                    String receiverLName = knownReceiver.getString("ReceiverLastName");
                    String receiverPhone = knownReceiver.getString("ReceiverMobile");
                    // Besides setting the number, this locks the number field and the contact
                    // button so that the chosen receiver stays in place.
                    populateSelectedReceiver(receiverFName, receiverLName, receiverPhone);

                    ReceiverLocationCode = knownReceiver.getString("ReceiverLocationCode");
                    ReceiverLocationName = knownReceiver.getString("ReceiverLocationName");
                    ReceivingAgentCode = knownReceiver.getString("ReceivingAgentCode");
                    objSwapAbroadModel.setReceiverLocationCode(ReceiverLocationCode);
                    objSwapAbroadModel.setReceiverLocationName(ReceiverLocationName);
                    objSwapAbroadModel.setReceivingAgentCode(ReceivingAgentCode);
                    // The receiver's own country and currency replace the values taken from the
                    // dashboard intent; unPopulateReceiver puts the intent values back.
                    objSwapAbroadModel.setReceiverCountryCodeId(knownReceiver.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCountryCode3(knownReceiver.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(knownReceiver.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(knownReceiver.getInt("ReceiverCurrencyCodeId"));

                    lv_knownReceiver.setSelection(position);
                    // Redraws the rows so the adapter can show the new selection.
                    adapterKnownReceivers.notifyDataSetChanged();

                    // validate tawakal known receiver for selected country
                    callValidateAndFetchCustomerDetails();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Pressing Done on the amount field asks for a new fee. An empty field does nothing.
        // Returning false lets the keyboard also run its default action.
        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if(view.getId()==R.id.edt_amount) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (edt_amount.getText().length() != 0) {
                            errormessage.HideErrorMessage();
                            // Pressing Done with a non-empty amount requests a new fee for that
                            // amount. Input that is not numeric shows the amount error.
                            try {
                                objSwapAbroadModel.setAmount (Double.parseDouble(edt_amount.getText().toString()));
                            } catch (NumberFormatException e) {
                                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                                return false;
                            }
                            objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                            callSwapAbroadService();
                        }
                    }
                }
                return false;
            }
        });
        // Pressing Done on a non-empty number field starts a receiver lookup for that number.
        edtPhoneNumberReceiver.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if(view.getId()==R.id.edtPhoneNumberReceiver) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (edtPhoneNumberReceiver.getText().length() != 0) {
                            errormessage.HideErrorMessage();
                            callValidateAndFetchCustomerDetails();
                        }
                    }
                }
                return false;
            }
        });

        getExtras();
    }

    /**
     * Copies the transfer setup from the launching intent into the fields and the model, clears
     * the model's receiver data, and then calls setView to start loading. The sender country falls
     * back to the session when the intent gives 0.
     */
    void getExtras(){
        ServiceId = Constants.enServiceType.AccountToBankDeposit_International.getValue();
        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);
        if (SenderCountryId == 0)
            SenderCountryId = SessionManager.getCountryCodeId(context);
        // With no "Amount" extra the value is 0.00, which shows as "0". A later fee request is
        // then skipped, because the receiver-list branch treats "0" as no amount.
        Amount = getIntent().getDoubleExtra("Amount", 0.00);
        // The field shows the amount rounded to a whole number, and the model holds the same
        // rounded value. For example, 12.6 shows as "13" and is 13 on the model, so the fee
        // matches the amount that Execute parses from the field.
        int roundedAmount = (int) Math.round(Amount);
        edt_amount.setText(String.valueOf(roundedAmount));
        objSwapAbroadModel.setAmount((double) roundedAmount);
        // getStringExtra returns null for a missing key, so any of these strings can reach the
        // model as null.
        ReceivingCountryURLFromDashboard = getIntent().getStringExtra("ReceivingCountryURL");
        ReceiverCountryIdFromDashboard = getIntent().getIntExtra("ReceiverCountryId", 0);
        ReceiverCurrencyCodeIdFromDashboard = getIntent().getIntExtra("ReceiverCurrencyCodeId", 0);
        ReceiverCountryCode3FromDashboard = getIntent().getStringExtra("ReceiverCountryCode3");
        ReceiverCountryCodeNumFromDashboard = getIntent().getStringExtra("ReceiverCountryCodeNum");
        SenderCountryCodeNumFromDashboard = getIntent().getStringExtra("SenderCountryCodeNum");
        SenderCountryCode3FromDashboard = getIntent().getStringExtra("SenderCountryCode3");
        ReceiverCountryNameForDisplay = getIntent().getStringExtra("ReceiverCountryNameForDisplay");
        ReceiverCountryOkapiIdFromDashboard = getIntent().getIntExtra("ReceiverCountryOkapiId", 0);
        ReceiverLocationCode = getIntent().getStringExtra("ReceiverLocationCode");
        ReceiverLocationName = getIntent().getStringExtra("ReceiverLocationName");
        ReceivingAgentCode = getIntent().getStringExtra("ReceivingAgentCode");
        // set the values in the objSwapAbroadModel
        objSwapAbroadModel.setTawakal(true);
        objSwapAbroadModel.setSenderCountryCodeNum(SenderCountryCodeNumFromDashboard);
        objSwapAbroadModel.setSenderCountryCode3(SenderCountryCode3FromDashboard);
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeIdFromDashboard);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
        objSwapAbroadModel.setReceiverLocationCode(ReceiverLocationCode);
        objSwapAbroadModel.setReceiverLocationName(ReceiverLocationName);
        objSwapAbroadModel.setReceivingAgentCode(ReceivingAgentCode);

        // Until a lookup succeeds the model holds zero ids and empty receiver strings. A failed
        // lookup puts it back into this same state.
        objSwapAbroadModel.setRcvAppId(0);
        objSwapAbroadModel.setRcvVIPId(0);
        objSwapAbroadModel.setReceiverIsQA(false);
        objSwapAbroadModel.setReceiverFirstName("");
        objSwapAbroadModel.setReceiverSurname("");
        objSwapAbroadModel.setReceiverMiddleName("");
        objSwapAbroadModel.setReceiverTPlusAccountNumber("");
        objSwapAbroadModel.setReceiverAccountName("");
        objSwapAbroadModel.setReceiverAddress("");
        objSwapAbroadModel.setReceiverCustomerID("");
        objSwapAbroadModel.setReceiverCustomerType("");

        // set tawakal specific values
        objSwapAbroadModel.setTawakal(true);

        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);

        setView();
    }

    /**
     * Fills the sender panel from PCsender and the session, hides the progress bar, and starts the
     * startup chain by asking for the sources of funds.
     */
    void setView()
    {
        Anibar.setVisibility(View.GONE);
        txtName.setText(PCsender.firstNames + " " + PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));
        txtUserCurrency.setText(SessionManager.getCurrencyReceived(this));
        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));

        callGetTawakalSourceOfFunds();
    }

    /**
     * Turns batch service calls on for the whole startup chain. onRequestCompleted turns them off
     * after a fee reply, after a receiver list when there is no amount, or after any failed reply.
     */
    void callGetTawakalSourceOfFunds()
    {
        try {
            UtilHelper.enableBatchServiceCall(context);
            String taskName = "GetTawakalSourceOfFunds";
            SwapAbroadBusiness.GetTawakalSourceOfFunds(context, this, taskName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void callGetTawakalTransactionPurposes()
    {
        try {
            String taskName = "GetTawakalTransactionPurposes";
            SwapAbroadBusiness.GetTawakalTransactionPurposes(context, this, taskName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void callGetTawakalReceivers()
    {
        try {
            String taskName = "GetTawakalReceivers";
            SwapAbroadBusiness.GetTawakalReceivers(ServiceId, context, this, taskName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Called from the removal dialog. A successful reply clears the chosen receiver and reloads
     * the list.
     */
    void callRemoveTawakalReceiver(int Id)
    {
        try {
            String taskName = "RemoveTawakalReceiver";
            SwapAbroadBusiness.RemoveTawakalReceiver(Id, context, this, taskName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks the receiver up by the text in the number field, together with ReceivingAgentCode.
     * That code comes from the intent, or from the last known receiver that was clicked.
     */
    void callValidateAndFetchCustomerDetails()
    {
        try {
            String taskName = "ValidateAndFetchCustomerDetails";
            SwapAbroadBusiness.ValidateAndFetchCustomerDetails(edtPhoneNumberReceiver.getText().toString(), 0, ReceivingAgentCode, context, this, taskName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Central callback for every service call. It parses the reply and reads IsSuccess through its
     * string form, so only a value whose text is "true" (in any case) counts as success. On
     * success it branches by task name, and several branches start the next call in the chain. A
     * reply with no IsSuccess or with malformed JSON throws out of this method.
     */
    @Override
    public void onRequestCompleted(String result, String taskName) throws JSONException
    {
        JSONObject jsonObj = new JSONObject(result);
        if (Boolean.parseBoolean(jsonObj.get("IsSuccess").toString())) {
            if (taskName.equalsIgnoreCase("GetTawakalSourceOfFunds")) {
                sourceOfFundsArray = jsonObj.getJSONArray("items");
                List<String> sourceOfFundList = new ArrayList<String>();
                // The "select" text goes at position 0, so a spinner at position 0 means nothing
                // has been chosen yet.
                String defaultSelect = getResources().getString(R.string.select);
                sourceOfFundList.add(defaultSelect);
                if (jsonObj.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jsonObj.getJSONArray("items").length(); i++) {
                        String type = jsonObj.getJSONArray("items").getJSONObject(i).getString("Name");
                        sourceOfFundList.add(type);
                    }
                }
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, sourceOfFundList);
                // Drop down layout style
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                // attaching data adapter to spinner
                sp_sourceOfFunds.setAdapter(dataAdapter);

                // Second step of the chain: once the sources of funds are loaded, the transaction
                // purposes are fetched.
                callGetTawakalTransactionPurposes();
            }
            else if (taskName.equalsIgnoreCase("GetTawakalTransactionPurposes")) {
                purposeOfTransactionArray = jsonObj.getJSONArray("items");
                List<String> purposeOfTransactionList = new ArrayList<String>();
                String defaultSelect = getResources().getString(R.string.select);
                purposeOfTransactionList.add(defaultSelect);
                if (jsonObj.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jsonObj.getJSONArray("items").length(); i++) {
                        String type = jsonObj.getJSONArray("items").getJSONObject(i).getString("Name");
                        purposeOfTransactionList.add(type);
                    }
                }
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, purposeOfTransactionList);
                // Drop down layout style
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                // attaching data adapter to spinner
                sp_purposeOfTransaction.setAdapter(dataAdapter);

                // Third step: purposes are loaded, so the sender ids are set and the server date
                // and time are requested.
                authorizeSwapAbroad();
            }
            else if (taskName.equalsIgnoreCase("GetCurrentDateTime")){
                // The server date is stamped on the model before the AuthorizeService request, and
                // its reply starts the receiver-list load.
                String CurrentDateTime = jsonObj.getString("CurrentDateTime");
                objSwapAbroadModel.setDate(CurrentDateTime);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            }
            else if (taskName.equalsIgnoreCase("SwapAbroad")) {
                // callSwapAbroadService disables Execute before every SwapAbroad request, and
                // every reply turns it back on here or in the failure branch.
                btnExecute.setEnabled(true);
                // The reply is read according to the model's request type at the time it arrives.
                // Changing the type before a reply comes back therefore changes which branch
                // handles that reply.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {

                    objSwapAbroadModel.initializeAuthorizeService(jsonObj);
                    callGetTawakalReceivers();
                }
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue())
                {
                    objSwapAbroadModel.initializeFee(jsonObj);
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    // When the receiving country is Congo, the receiver side is shown in USD.
                    // Every other country uses the receiver country code from the model.
                    if (ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()) {
                        //for DCR
                        txtReceiverFee.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    } else {
                        //for others
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    ll_fee.setVisibility(View.VISIBLE);
                    // Ends a batch that was started at startup. A later fee refresh calls this
                    // again.
                    UtilHelper.disableBatchServiceCall(context);
                }
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue())
                {
                    objSwapAbroadModel.initializeExecute(jsonObj);
                    String TrustlyURL = jsonObj.getString("TrustlyURL");
                    // After a successful execute, the screen returns to the dashboard and the URL
                    // from the reply opens in a browser through ACTION_VIEW.
                    UtilHelper.returnToDashboard(context);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(TrustlyURL));
                    startActivity(browserIntent);
                }
            }
            else if (taskName.equalsIgnoreCase("ValidateAndFetchCustomerDetails")) {
                // "N/A" is kept when the reply has no account number or an empty one, and that
                // same text is then stored on the model.
                String receiverTPlusAccountNumber = "N/A";
                if (jsonObj.has("ReceiverTPlusAccountNumber") && jsonObj.getString("ReceiverTPlusAccountNumber").length() != 0) {
                    receiverTPlusAccountNumber = jsonObj.getString("ReceiverTPlusAccountNumber");
                }

                txtReceiverName.setText(jsonObj.getString("ReceiverName"));
                txtReceiverAccountNo.setText(receiverTPlusAccountNumber);
                txtReceiverAccountName.setText(jsonObj.getString("ReceiverAccountName"));
                txtReceiverMobile.setText(jsonObj.getString("ReceiverMobile"));
                txtReceiverAddress.setText(jsonObj.getString("ReceiverAddress"));
                txtReceiverCustomerId.setText(jsonObj.getString("ReceiverCustomerID"));

                // set the values in the objSwapAbroadModel
                objSwapAbroadModel.setRcvAppId(0);
                objSwapAbroadModel.setRcvVIPId(0);
                objSwapAbroadModel.setReceiverIsQA(false);
                objSwapAbroadModel.setReceiverFirstName(jsonObj.getString("ReceiverFirstName"));
                objSwapAbroadModel.setReceiverSurname(jsonObj.getString("ReceiverSurname"));
                objSwapAbroadModel.setReceiverMiddleName(jsonObj.getString("ReceiverMiddleName"));
                objSwapAbroadModel.setReceiverTPlusAccountNumber(receiverTPlusAccountNumber);
                objSwapAbroadModel.setReceiverAccountName(jsonObj.getString("ReceiverAccountName"));
                objSwapAbroadModel.setReceiverAddress(jsonObj.getString("ReceiverAddress"));
                objSwapAbroadModel.setReceiverCustomerID(jsonObj.getString("ReceiverCustomerID"));
                objSwapAbroadModel.setReceiverCustomerType(jsonObj.getString("ReceiverCustomerType"));
                ll_receiverDetails.setVisibility(View.VISIBLE);
                // Stores the number that was just confirmed. Execute compares the field with it to
                // catch later edits.
                lookedUpMobile = edtPhoneNumberReceiver.getText().toString();

            }
            else if (taskName.equalsIgnoreCase("GetTawakalReceivers")) {
                // Loading a new list drops any earlier selection, including the static ids, so a
                // click on any row counts as a new choice.
                AllTawakalReceivers = new JSONArray();
                AllTawakalReceivers = jsonObj.getJSONArray("AllTawakalReceivers");
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;
                if (AllTawakalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new TawakalAdapterKnownReceivers(context, AllTawakalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }
                // A fee is requested only when the amount field is neither empty nor the exact
                // text "0". For example "0.0" still leads to a fee request, but "0" ends the batch
                // here.
                if (edt_amount.getText().length() == 0 || edt_amount.getText().toString().equals("0")) {
                    UtilHelper.disableBatchServiceCall(context);
                }
                else{
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
            }
            else if (taskName.equalsIgnoreCase("RemoveTawakalReceiver")) {
                // A successful removal clears the chosen receiver, then reloads the list, which
                // resets the selection state again.
                unPopulateReceiver();
                callGetTawakalReceivers();
            }

        } else {
            // Failure branch: each failed reply runs the cleanup for its task below, then shows
            // the server's Error text and turns batch calls off.
            if (taskName.equalsIgnoreCase("SwapAbroad")) {
                // A failed fee reply hides the fee panel and clears the fee values on the model,
                // so old fees are not shown next to a new amount.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }
            else if (taskName.equalsIgnoreCase("ValidateAndFetchCustomerDetails")) {
                // A failed lookup clears the number and the model's receiver data, and unlocks the
                // field and the contact button. This also undoes the lock that a known-receiver
                // click sets.
                ll_receiverDetails.setVisibility(View.GONE);
                edtPhoneNumberReceiver.setText("");
                lookedUpMobile = null;

                objSwapAbroadModel.setRcvAppId(0);
                objSwapAbroadModel.setRcvVIPId(0);
                objSwapAbroadModel.setReceiverIsQA(false);
                objSwapAbroadModel.setReceiverFirstName("");
                objSwapAbroadModel.setReceiverSurname("");
                objSwapAbroadModel.setReceiverMiddleName("");
                objSwapAbroadModel.setReceiverTPlusAccountNumber("");
                objSwapAbroadModel.setReceiverAccountName("");
                objSwapAbroadModel.setReceiverAddress("");
                objSwapAbroadModel.setReceiverCustomerID("");
                objSwapAbroadModel.setReceiverCustomerType("");

                edtPhoneNumberReceiver.setEnabled(true);
                btn_addrecepient.setEnabled(true);
            }

            errormessage.ShowErrorMessage(context,jsonObj.get("Error").toString());

            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Asks for confirmation before a saved receiver is removed. Only "yes" sends the removal
     * request; "no" just closes the dialog.
     */
    public void callRemoveReceiver(final int Id)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.delete_receiver));
        builder.setMessage(R.string.er_remove_receiver);
        builder.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callRemoveTawakalReceiver(Id);
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * Only the phone number is used; the names are accepted but not shown. Locking the field and
     * the contact button keeps the known receiver's number from being edited.
     */
    public void populateSelectedReceiver(String receiverFName, String receiverLName, String receiverPhone) {

        edtPhoneNumberReceiver.setText(receiverPhone);
        edtPhoneNumberReceiver.setEnabled(false);
        btn_addrecepient.setEnabled(false);
    }

    /**
     * Clears the number and puts back the location, agent, country and currency values from the
     * launching intent. This undoes what a known-receiver click copied into the model.
     */
    public void unPopulateReceiver() {
        edtPhoneNumberReceiver.setText("");
        ReceiverLocationCode = getIntent().getStringExtra("ReceiverLocationCode");
        ReceiverLocationName = getIntent().getStringExtra("ReceiverLocationName");
        ReceivingAgentCode = getIntent().getStringExtra("ReceivingAgentCode");
        objSwapAbroadModel.setReceiverLocationCode(ReceiverLocationCode);
        objSwapAbroadModel.setReceiverLocationName(ReceiverLocationName);
        objSwapAbroadModel.setReceivingAgentCode(ReceivingAgentCode);
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeIdFromDashboard);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        edtPhoneNumberReceiver.setEnabled(true);
        btn_addrecepient.setEnabled(true);
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edtPhoneNumberReceiver:
                edtPincode.setText("");
                if (!hasFocus) {
                    if (edtPhoneNumberReceiver.getText().length() == 0) {
                        ll_receiverDetails.setVisibility(View.GONE);
                    } else {
                        // Leaving the number field with text in it starts a lookup. Leaving it
                        // empty only hides the receiver details.
                        callValidateAndFetchCustomerDetails();
                    }
                }
                break;
            case R.id.edt_amount:
                edtPincode.setText("");
                if (!hasFocus) {

                    // An empty amount or the exact text "0" hides the fee panel and shows the
                    // amount error without asking for a fee.
                    if (edt_amount.getText().toString().isEmpty() ||  edt_amount.getText().toString().equals("0")) {
                        ll_fee.setVisibility(View.GONE);
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                        return;
                    }
                    // The old fee is hidden before the new request, so it stays hidden if parsing
                    // fails or the fee request fails.
                    ll_fee.setVisibility(View.GONE);
                    try {
                        objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    } catch (NumberFormatException e) {
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                        return;
                    }
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps a spinner choice to an id from the server list. Position p reads items[p - 1], so
     * position 2 gives items[1].Id. Position 0 (the "select" entry) stores 0.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_sourceOfFunds:
                try {
                    if (position > 0) {
                        sourceOfFundsId = sourceOfFundsArray.getJSONObject(position - 1).getInt("Id");
                    } else {
                        sourceOfFundsId = 0;
                    }
                    objSwapAbroadModel.setSourceOfFunds(sourceOfFundsId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
                return;
            case R.id.sp_purposeOfTransaction:
                try {
                    if (position > 0)
                        purposeOfTransactionId = purposeOfTransactionArray.getJSONObject(position - 1).getInt("Id");
                    else
                        purposeOfTransactionId = 0;
                    objSwapAbroadModel.setPurposeOfTransaction(purposeOfTransactionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
                return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Clicks that UtilHelper.isExecutionValid rejects are dropped before the switch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (UtilHelper.isExecutionValid(v) == false) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;
            case R.id.btnCancel:
                showCancelAlert();
                break;
            case R.id.btnDone:
                UtilHelper.returnToDashboard(context);
                break;
            case R.id.btn_addrecepient:
                // Picking from phone entries means the returned URI points to one phone number
                // row, which onActivityResult reads directly.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(contactPickerIntent, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * Asks before leaving the transfer; "yes" goes back to the dashboard and "no" just closes the
     * dialog.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.returnToDashboard(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

        // Sets the font and a 20dip text size on both dialog buttons.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view is styled after show(), because it only exists once the dialog has been
        // shown.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf");
        textView.setTypeface(face);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Runs the checks in order and stops at the first that fails: required fields and PIN length,
     * source of funds, purpose, and a number changed since the last lookup. Only when all pass is
     * the model filled and sent as Execute. For example, a PIN of "12" fails the first check and
     * gets the invalid-PIN hint.
     */
    void CheckValidationOnExecute() {
        if (edtPhoneNumberReceiver.getText().length() == 0 || edt_amount.getText().length() == 0||
                edtPincode.getText().length() < 3) {
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
            if (edtPhoneNumberReceiver.getText().length() == 0) {
                edtPhoneNumberReceiver.setError(getString(R.string.required));
            }
            if (edt_amount.getText().length() == 0) {
                edt_amount.setError(getString(R.string.required));
            }
            if (edtPincode.getText().length() == 0) {
                edtPincode.setError(getString(R.string.required));
            }
            else if (edtPincode.getText().length() < 4) {
                edtPincode.setError(getString(R.string.invalid_pincode));
            }
        }
        else if (sp_sourceOfFunds.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
        }
        else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
        }
        else if (lookedUpMobile != null && !edtPhoneNumberReceiver.getText().toString().equals(lookedUpMobile)) {
            // The number was changed after a lookup, so the receiver is looked up again first.
            callValidateAndFetchCustomerDetails();
        }
        else {
            try {
                // The amount is parsed again here, so the model holds the amount as it is in the
                // field right now, even if no fee was requested for it.
                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
            } catch (NumberFormatException e) {
                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                return;
            }
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            objSwapAbroadModel.setCode(edtPincode.getText().toString());

            // The mobile sent is the field's current text. The check above has already made sure
            // it matches the last successful lookup when one exists.
            objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            callSwapAbroadService();
        }
    }
    /**
     * Accepts the number only if the field is a "+" followed by digits and libphonenumber can
     * parse toNumber with no default region. Without a region, parsing needs the number in
     * international form with its leading "+". On any failure it shows the phone-format error and
     * returns false.
     */
    public Boolean ValidatePhone(String toNumber) {
        boolean isValid = false;
        try {
            if (!isPhoneValid())
                throw new Exception();
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse(toNumber, "");
            phoneNumberProto.getCountryCode();
            isValid = true;
        } catch (Exception ex) {
            errormessage.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
        }
        return isValid;
    }
    /**
     * Matches the number field against a "+" followed only by digits. For example, "+12345"
     * passes, while "12345" and "+12 345" fail.
     */
    public Boolean isPhoneValid() {
        CharSequence mobilephone = edtPhoneNumberReceiver.getText().toString();
        Pattern pattern = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(mobilephone);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Execute stays disabled until onRequestCompleted handles the SwapAbroad reply, which blocks a
     * second request in the meantime.
     */
    void callSwapAbroadService() {
        try {
            btnExecute.setEnabled(false);
            String taskName = "SwapAbroad";
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, taskName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Puts the service id, sender ids and region flags on the model before the AuthorizeService
     * request. That request is sent once the server time arrives.
     */
    void authorizeSwapAbroad () {
        objSwapAbroadModel.setServiceId(ServiceId);
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));

        objSwapAbroadModel.setIsEurope(true);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);
        callGetCurrentDateTime();
    }
    /**
     * If the call cannot be started, a generic error is shown and the startup chain stops here.
     */
    private void callGetCurrentDateTime() {

        try {
            String taskName = "GetCurrentDateTime";
            ServiceBusiness.GetCurrentDateTime(context, this, taskName);
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }
    /**
     * For a picked contact, reads the first row using projection index 0 for the number and 1 for
     * the type. It strips spaces from the number and starts a lookup, so "+12 345 678" becomes
     * "+12345678". The cursor is closed in finally even if reading fails.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                Uri contactUri = data.getData();
                if (contactUri != null) {
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(contactUri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE},
                                null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int phoneIndex = 0;
                            String pno = cursor.getString(phoneIndex);
                            int phoneTypeIndex = 1;
                            int phoneType = cursor.getInt(phoneTypeIndex);
                            pno = pno.replace(" ", "");
                            edtPhoneNumberReceiver.setText(pno);
                            SessionManager.setIsInternationalTransaction(true, context);
                            callValidateAndFetchCustomerDetails();
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }
}
