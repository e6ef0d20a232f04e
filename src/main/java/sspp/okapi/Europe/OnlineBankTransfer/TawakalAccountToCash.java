/*
 * Runs one screen for sending money abroad for cash pickup, from the sender's amount and receiver
 * details to a payment page opened in the browser. Startup is a chain of service calls, each
 * started by the response to the one before it: source-of-funds list, then purpose list, then
 * server date, then a SwapAbroad authorize request, then the saved-receivers list, and then a fee
 * quote if an amount is present. Every response arrives in onRequestCompleted, keyed by the
 * method-name string passed with the call. A single SwapAbroadModel holds all request state, and
 * its request type decides how a SwapAbroad reply is read. Picking a saved receiver, editing the
 * amount, or pressing Execute changes that model before the next SwapAbroad call.
 */
package sspp.okapi.Europe.OnlineBankTransfer;

import android.app.Activity;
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
 * Each service call passes this activity and a method name, and onRequestCompleted branches on
 * that same name, so the strings in the call helpers and the branches must match exactly.
 */
public class TawakalAccountToCash extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    Context context;
    CustomEditText edtGivenNameReceiver, edtMiddleNameReceiver, edtSurNameReceiver, edtPhoneNumberReceiver, edtReceiverCountryAndLocation;
    CustomEditText edt_amount, edt_message, edtPincode;
    CustomImageButton btn_cancel, btnExecute, btn_Done, btn_addrecepient;
    ImageButton btn_next_light;
    RelativeLayout rl_successLayout;
    LinearLayout ll_mainView, ll_fee, ll_knownReceiver;
    /**
     * Set true when a saved receiver row is taken, and set false whenever the receiver list is
     * reloaded.
     */
    boolean isReceiverSelected;

    /**
     * AllTawakalReceivers is replaced on every receivers response, and a tapped row's position is
     * used as an index into it.
     */
    JSONArray AllCountriesList, AllTawakalReceivers;
    /**
     * These start from the intent extras, are overwritten when a saved receiver is picked, and are
     * restored from the extras by unPopulateReceiver.
     */
    String ReceiverLocationCode, ReceiverLocationName, ReceivingAgentCode;

    ListView lv_knownReceiver;
    TawakalAdapterKnownReceivers adapterKnownReceivers;

    /**
     * These are static, so they outlive this activity; onCreate and each receivers reload reset
     * them. ReceiverId of -1 means no row tapped, and SelectedReceiverId of 0 means no receiver
     * taken.
     */
    public static int ReceiverId = 0, SelectedReceiverId = 0;
    /**
     * Request code for the contact picker; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int PICK_CONTACT = 1;

    CustomTextView txtName, txtEmail, txtMobile, txtId, txtUserCurrency, txtCountry, txtCurrency, txtSenderTransactionId, txtReceiverTransactionId, txtTransactionDate, txtAmount;
    CustomTextView txtSenderFee, txtReceiverFee, txtTotalReceived, txtMessage, txtSenderFeeSummary, txtTotalToPay, txtTotalToPaySummary, lblTotalToReceive, txtTotalToReceive, txtPleaseWait;
    CustomTextView txtReceiverName, txtReceiverAccountNo, txtReceiverAccountName, txtReceiverMobile, txtReceiverAddress, txtReceiverCustomerId;
    CustomTextView txtWhatIsTrustly;
    CustomErrorMessage errormessage;
    CustomAnimationBar Anibar;

    /**
     * The one request object for every SwapAbroad call (authorize, fee, execute). Fields set for
     * one call stay in place for later calls unless they are overwritten.
     */
    SwapAbroadModel objSwapAbroadModel;
    FrameLayout fl_webView;
    WebView webView;

    /**
     * Raw lists behind the two spinners; spinner position p maps to index p - 1, because position
     * 0 is the "select" placeholder.
     */
    JSONArray purposeOfTransactionArray, sourceOfFundsArray;

    Spinner sp_purposeOfTransaction, sp_sourceOfFunds;

    Double Amount = 0.0;
    /**
     * sourceOfFundsId and purposeOfTransactionId stay 0 while the spinner sits on its placeholder.
     */
    int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0, ReceiverCountryIdFromDashboard = 0, sourceOfFundsId = 0, purposeOfTransactionId = 0, ReceiverCurrencyCodeIdFromDashboard = 0;
    String ReceivingCountryURLFromDashboard = "", ReceiverCountryCode3FromDashboard = "", ReceiverCountryCodeNumFromDashboard = "";
    String SenderCountryCode3FromDashboard = "", SenderCountryCodeNumFromDashboard = "", ReceiverCountryNameForDisplay = "";
    int ReceiverCountryOkapiIdFromDashboard = 0;

    /**
     * Binds every view and listener and clears any saved-receiver selection, then calls getExtras,
     * which reads the intent and starts the service chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tawakal_account_to_cash);

        context = TawakalAccountToCash.this;

        // initialize and typecast global objects and variables (if there are any)
        edtReceiverCountryAndLocation = (CustomEditText) findViewById(R.id.edtReceiverCountryAndLocation);
        edtGivenNameReceiver = (CustomEditText) findViewById(R.id.edtGivenNameReceiver);
        edtMiddleNameReceiver = (CustomEditText) findViewById(R.id.edtMiddleNameReceiver);
        edtSurNameReceiver = (CustomEditText) findViewById(R.id.edtSurNameReceiver);
        edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        // Losing focus on the amount field triggers a new fee request through onFocusChange.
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

        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btn_Done = (CustomImageButton) findViewById(R.id.btn_Done);
        btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        // The light next button is hidden on this screen; btnExecute submits the transfer.
        btn_next_light.setVisibility(View.GONE);

        // These four buttons are routed through onClick below.
        btn_cancel.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);

        rl_successLayout = (RelativeLayout) findViewById(R.id.rl_successLayout);
        ll_mainView = (LinearLayout) findViewById(R.id.ll_mainView);
        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
        ll_knownReceiver = (LinearLayout) findViewById(R.id.ll_knownReceiver);
        fl_webView = (FrameLayout) findViewById(R.id.fl_webView);
        webView = (WebView) findViewById(R.id.webView);

        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);

        objSwapAbroadModel = new SwapAbroadModel();

        // Marks the session as an international transaction; onActivityResult sets the same flag
        // again after a contact is picked.
        SessionManager.setIsInternationalTransaction(true, context);

        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        // Clear known receiver selections
        lv_knownReceiver.clearChoices();
        // The static selection fields may still hold values from an earlier visit to this screen,
        // so they are cleared before any row can be tapped.
        ReceiverId = -1;
        SelectedReceiverId = 0;

        // Lets the list scroll inside a scrolling parent; returning false leaves normal click and
        // scroll handling to the list itself.
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Keep the parent from intercepting the list's scrolling
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Taking a saved receiver fills and locks the name and phone fields, and copies that
        // receiver's location, agent, country and currency into the model. The next fee or execute
        // request therefore uses the receiver's data instead of the dashboard values.
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                view.setSelected(true);

                try {
                    final JSONObject obj = AllTawakalReceivers.getJSONObject(position);
                    ReceiverId = obj.getInt("Id");

                    // A second tap on the receiver already taken returns here without refilling
                    // anything; for example, tapping the row with Id 42 twice leaves the second
                    // tap with SelectedReceiverId already 42.
                    if (SelectedReceiverId == ReceiverId) {
                        return;
                    }

                    SelectedReceiverId = ReceiverId;
                    isReceiverSelected = true;
                    populateSelectedReceiver(obj.getString("ReceiverFirstName"), obj.getString("ReceiverMiddleName"), obj.getString("ReceiverLastName"), obj.getString("ReceiverMobile"));

                    ReceiverLocationCode = obj.getString("ReceiverLocationCode");
                    ReceiverLocationName = obj.getString("ReceiverLocationName");
                    ReceivingAgentCode = obj.getString("ReceivingAgentCode");
                    objSwapAbroadModel.setReceiverLocationCode(ReceiverLocationCode);
                    objSwapAbroadModel.setReceiverLocationName(ReceiverLocationName);
                    objSwapAbroadModel.setReceivingAgentCode(ReceivingAgentCode);
                    objSwapAbroadModel.setReceiverCountryCodeId(obj.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCountryCode3(obj.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(obj.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(obj.getInt("ReceiverCurrencyCodeId"));

                    // Scrolls to the tapped row and redraws the list so the new selection is
                    // shown.
                    lv_knownReceiver.setSelection(position);
                    adapterKnownReceivers.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done with a non-empty amount asks for a fee right away.
                // Text that is not a number shows the amount error and no fee is requested.
                if (v.getId() == R.id.edt_amount && actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edt_amount.getText().length() != 0) {
                        errormessage.HideErrorMessage();

                        try {
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        } catch (NumberFormatException e) {
                            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                            return false;
                        }
                        // A Fee request type makes onRequestCompleted read the SwapAbroad reply as
                        // a fee quote.
                        objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());

                        callSwapAbroadService();
                    }
                }
                // Returning false does not consume the action, so the keyboard still gets its
                // default Done handling.
                return false;
            }
        });

        // Must run after the views are bound, since getExtras writes to edt_amount and setView
        // fills the text views.
        getExtras();
    }

    /**
     * Reads the dashboard's choices from the intent, fills the model with sender, receiver-country
     * and location data, and blanks the receiver identity fields until Execute fills them from the
     * form.
     */
    void getExtras() {
        // The service id is fixed for this screen and is sent with the authorize and receivers
        // requests.
        ServiceId = Constants.enServiceType.AccountToCashTawakal_International.getValue();
        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);

        // getIntExtra returns 0 when the key is absent, so a missing sender country falls back to
        // the one stored in the session.
        if (SenderCountryId == 0) {
            SenderCountryId = SessionManager.getCountryCodeId(context);
        }

        Amount = getIntent().getDoubleExtra("Amount", 0);
        // The field shows the amount rounded to a whole number, and the model keeps the same
        // rounded value. For example, 12.6 shows as "13" and 13 is quoted and sent.
        int Rounding = (int) Math.round(Amount);
        edt_amount.setText(String.valueOf(Rounding));
        objSwapAbroadModel.setAmount((double) Rounding);

        // getStringExtra returns null for an absent key; these values go into the model as they
        // are.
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
        // Receiver identity fields start empty or zero; CheckValidationOnExecute fills the names
        // and mobile from the form just before the Execute request.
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
        objSwapAbroadModel.setTawakal(true);
        // Sender country and currency ids; the country may have come from the session fallback
        // above.
        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);

        setView();
    }

    /**
     * Shows the sender's details from PCsender and the session, and shows the receiving country
     * and location together in the receiver field. Then it starts the service chain.
     */
    void setView() {
        Anibar.setVisibility(View.GONE);
        txtName.setText(PCsender.firstNames + " " + PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));
        txtUserCurrency.setText(SessionManager.getCurrencyReceived(TawakalAccountToCash.this));
        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager.getCurrencyReceived(TawakalAccountToCash.this));
        // Joins country and location with a comma, so a country "Kenya" and a location "Nairobi"
        // show as "Kenya, Nairobi".
        edtReceiverCountryAndLocation.setText(ReceiverCountryNameForDisplay + ", " + ReceiverLocationName);

        // First link of the startup chain; every later call is started from onRequestCompleted.
        callGetTawakalSourceOfFunds();
    }

    /**
     * Enables batch service mode before the first request. The chain disables it when it ends:
     * after a fee quote succeeds, after receivers load with an empty or "0" amount, or on any
     * failed response.
     */
    void callGetTawakalSourceOfFunds() {
        try {
            // If this call throws, the exception is only printed, no response arrives and the
            // chain stops here.
            UtilHelper.enableBatchServiceCall(context);
            SwapAbroadBusiness.GetTawakalSourceOfFunds(context, this, "GetTawakalSourceOfFunds");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second link, called only after the source-of-funds list has loaded.
     */
    void callGetTawakalTransactionPurposes() {
        try {
            SwapAbroadBusiness.GetTawakalTransactionPurposes(context, this, "GetTawakalTransactionPurposes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the saved receivers for this service; it runs once after the authorize reply and again
     * after each removal.
     */
    void callGetTawakalReceivers() {
        try {
            SwapAbroadBusiness.GetTawakalReceivers(ServiceId, context, this, "GetTawakalReceivers");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the saved receiver with this Id; a successful reply clears the form and reloads the
     * list.
     */
    void callRemoveTawakalReceiver(int Id) {
        try {
            SwapAbroadBusiness.RemoveTawakalReceiver(Id, context, this, "RemoveTawakalReceiver");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes every service reply by method name. On success, each branch stores its data and
     * usually starts the next call. On failure, the error text from the reply is shown and batch
     * mode is turned off.
     */
    @Override
    public void onRequestCompleted(String Result, String MethodName) throws JSONException {

        JSONObject json = new JSONObject(Result);
        // IsSuccess is read through its string form; Boolean.parseBoolean is true only for "true"
        // in any case, so any other value goes to the error branch.
        if (Boolean.parseBoolean(json.get("IsSuccess").toString())) {
            if (MethodName.equalsIgnoreCase("GetTawakalSourceOfFunds")) {
                sourceOfFundsArray = json.getJSONArray("items");
                List<String> categories = new ArrayList<String>();
                // The placeholder takes position 0 and the items follow in order. For example,
                // items [A, B] give [select, A, B], and position 2 maps back to index 1, which is
                // B.
                categories.add(getString(R.string.select));
                if (json.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < json.getJSONArray("items").length(); i++) {
                        categories.add(json.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }

                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, categories);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(dataAdapter);
                // Purposes are requested only after sources of funds have loaded, which keeps the
                // chain in order.
                callGetTawakalTransactionPurposes();
            } else if (MethodName.equalsIgnoreCase("GetTawakalTransactionPurposes")) {
                purposeOfTransactionArray = json.getJSONArray("items");
                List<String> categories = new ArrayList<String>();
                categories.add(getString(R.string.select));
                if (json.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < json.getJSONArray("items").length(); i++) {
                        categories.add(json.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }

                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, categories);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(dataAdapter);
                // Both spinners are filled, so the authorize step starts; it first fetches the
                // server date.
                authorizeSwapAbroad();
            } else if (MethodName.equalsIgnoreCase("GetCurrentDateTime")) {
                String CurrentDate = json.getString("CurrentDateTime");
                // The server date goes into the model, and the request type is set to
                // AuthorizeService before the call, so the reply is read by the authorize branch.
                objSwapAbroadModel.setDate(CurrentDate);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            } else if (MethodName.equalsIgnoreCase("SwapAbroad")) {
                // Re-enables the button that callSwapAbroadService disabled, whatever kind of
                // request this reply answers.
                btnExecute.setEnabled(true);
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    // After authorize, the chain continues with the saved-receivers list.
                    objSwapAbroadModel.initializeAuthorizeService(json);
                    callGetTawakalReceivers();
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    objSwapAbroadModel.initializeFee(json);
                    // Sender-side amounts are prefixed with the sender's three-letter country code
                    // and a space.
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));

                    // For Congo as the dashboard's receiving country, receiver-side amounts are
                    // labelled USD instead of the receiver's country code.
                    if (ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()) {
                        txtReceiverFee.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    } else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }

                    ll_fee.setVisibility(View.VISIBLE);
                    // A successful fee quote is the last step of the chain, so batch mode ends
                    // here.
                    UtilHelper.disableBatchServiceCall(context);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    // After the model reads the execute reply, the screen returns to the dashboard
                    // and the payment URL from the reply opens through an ACTION_VIEW intent.
                    objSwapAbroadModel.initializeExecute(json);
                    String trustlyURL = json.getString("TrustlyURL");
                    UtilHelper.returnToDashboard(context);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(trustlyURL));
                    startActivity(browserIntent);
                }
            } else if (MethodName.equalsIgnoreCase("GetTawakalReceivers")) {
                // A reload resets the selection, since list positions and Ids from the old list no
                // longer apply.
                AllTawakalReceivers = new JSONArray();
                AllTawakalReceivers = json.getJSONArray("AllTawakalReceivers");
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;

                // An empty list hides the saved-receivers section; otherwise a new adapter is
                // built over the new array.
                if (AllTawakalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new TawakalAdapterKnownReceivers(context, AllTawakalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                // Only an empty field or the exact text "0" ends the chain without a quote; "0.0"
                // does not equal "0", so it still requests a fee.
                if (edt_amount.getText().length() == 0 || edt_amount.getText().toString().equals("0")) {
                    UtilHelper.disableBatchServiceCall(context);
                } else {
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
            } else if (MethodName.equalsIgnoreCase("RemoveTawakalReceiver")) {
                // After a removal, the form is unlocked and reset to the dashboard values before
                // the list reloads.
                unPopulateReceiver();
                callGetTawakalReceivers();
            }
        } else {
            // A failed fee quote hides the fee section and clears the fee values in the model. Any
            // failed SwapAbroad call re-enables the button so the user can retry.
            if (MethodName.equalsIgnoreCase("SwapAbroad")) {
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }
            errormessage.ShowErrorMessage(context, json.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Asks for confirmation before removing the saved receiver with this Id; only Yes sends the
     * removal request, and No just closes the dialog.
     */
    public void callRemoveReceiver(final int Id) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(getString(R.string.delete_receiver));
        alert.setMessage(R.string.er_remove_receiver);

        alert.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                callRemoveTawakalReceiver(Id);
            }
        });
        alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    /**
     * Fills the receiver fields from a saved receiver and disables them and the contact button, so
     * the saved receiver's name and phone cannot be edited; unPopulateReceiver undoes this.
     */
    public void populateSelectedReceiver(String firstName, String middleName, String lastName, String mobile) {
        edtGivenNameReceiver.setText(firstName);
        edtMiddleNameReceiver.setText(middleName);
        edtSurNameReceiver.setText(lastName);
        edtPhoneNumberReceiver.setText(mobile);

        edtGivenNameReceiver.setEnabled(false);
        edtMiddleNameReceiver.setEnabled(false);
        edtSurNameReceiver.setEnabled(false);
        edtPhoneNumberReceiver.setEnabled(false);
        btn_addrecepient.setEnabled(false);
    }

    /**
     * Clears the receiver fields, restores location, agent, country and currency to the intent and
     * dashboard values, and re-enables the fields and contact button.
     */
    public void unPopulateReceiver() {
        edtGivenNameReceiver.setText("");
        edtMiddleNameReceiver.setText("");
        edtSurNameReceiver.setText("");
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

        edtGivenNameReceiver.setEnabled(true);
        edtMiddleNameReceiver.setEnabled(true);
        edtSurNameReceiver.setEnabled(true);
        edtPhoneNumberReceiver.setEnabled(true);
        btn_addrecepient.setEnabled(true);
    }

    /**
     * Any focus change on the amount field clears the PIN. When focus leaves, a new fee is
     * requested, unless the text is empty, "0", or not a number, in which case the amount error is
     * shown.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edt_amount) {
            // Runs on both gaining and losing focus, so a PIN typed before the amount is edited
            // must be typed again.
            edtPincode.setText("");
            if (!hasFocus) {
                if (edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0")) {
                    ll_fee.setVisibility(View.GONE);
                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));

                } else {
                    // The old quote is hidden until the new one arrives; a successful fee reply
                    // shows the section again.
                    ll_fee.setVisibility(View.GONE);
                    try {
                        // Text such as "abc" throws here, shows the amount error, and sends no
                        // request.
                        objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    } catch (NumberFormatException e) {
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                        return;
                    }
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());

                    callSwapAbroadService();
                }
            }
        }
    }

    /**
     * The saved-receivers list uses its own click listener set in onCreate, not this one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Turns a spinner position into the Id of the matching item and stores it in the model;
     * position 0, the placeholder, stores 0.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // on selecting a spinner item
        switch (parent.getId()) {
            case R.id.sp_sourceOfFunds:
                try {
                    if (position > 0) {
                        // Subtracts 1 because the adapter list has the placeholder in front of the
                        // raw items.
                        sourceOfFundsId = sourceOfFundsArray.getJSONObject(position - 1).getInt("Id");
                    } else {
                        sourceOfFundsId = 0;
                    }

                    objSwapAbroadModel.setSourceOfFunds(sourceOfFundsId);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
                break;
            case R.id.sp_purposeOfTransaction:
                try {
                    if (position > 0) {
                        purposeOfTransactionId = purposeOfTransactionArray.getJSONObject(position - 1).getInt("Id");
                    } else {
                        purposeOfTransactionId = 0;
                    }

                    objSwapAbroadModel.setPurposeOfTransaction(purposeOfTransactionId);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The base activity handles the click first, and UtilHelper.isExecutionValid can stop it
     * before this screen acts on it.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (!UtilHelper.isExecutionValid(view)) {
            return;
        }

        switch (view.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btnExecute:
                // Clears any earlier error before validation shows a new one.
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;
            case R.id.btn_Done:
                UtilHelper.returnToDashboard(context);
                break;
            case R.id.btn_addrecepient:
                // Opens the contact picker limited to phone entries; the chosen number comes back
                // in onActivityResult under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);

                // Moves focus to the phone field that the picked number will fill.
                edtPhoneNumberReceiver.requestFocus();

                break;
        }
    }

    /**
     * Asks the user to confirm cancelling; Yes returns to the dashboard and No leaves the screen
     * as it is.
     */
    public void showCancelAlert() {

        final android.app.AlertDialog alert = new android.app.AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.returnToDashboard(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();

        // Gives both buttons the app font at 20dip once the dialog is shown.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view is looked up after show(), because the dialog's views are created when
        // it is first shown.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

    }

    /**
     * Checks the form in three stages: required fields and PIN length, then both spinners, then
     * the amount as a number. Only when all pass does it copy the form into the model and send the
     * Execute request.
     */
    void CheckValidationOnExecute() {
        // The first gate fails if a required field is empty or the PIN has fewer than 3
        // characters; the middle name and message are optional.
        if (edtGivenNameReceiver.getText().length() == 0 || edtSurNameReceiver.getText().length() == 0 || edtPhoneNumberReceiver.getText().length() == 0 || edt_amount.getText().length() == 0 || edtPincode.getText().length() < 3) {
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));

            if (edtGivenNameReceiver.getText().length() == 0) {
                edtGivenNameReceiver.setError(getString(R.string.required));
            }
            if (edtSurNameReceiver.getText().length() == 0) {
                edtSurNameReceiver.setError(getString(R.string.required));
            }
            if (edtPhoneNumberReceiver.getText().length() == 0) {
                edtPhoneNumberReceiver.setError(getString(R.string.required));
            }
            if (edt_amount.getText().length() == 0) {
                edt_amount.setError(getString(R.string.required));
            }
            // When the gate fails, an empty PIN is marked required and a PIN of 1 to 3 characters
            // is marked invalid; for example, "12" fails the gate and gets the invalid mark.
            if (edtPincode.getText().length() == 0) {
                edtPincode.setError(getString(R.string.required));
            } else if (edtPincode.getText().length() < 4) {
                edtPincode.setError(getString(R.string.invalid_pincode));
            }
        } else {
            // Spinners are checked in order, so only the first unset one is reported.
            if (sp_sourceOfFunds.getSelectedItemPosition() == 0) {
                errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
            } else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
                errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
            } else {
                try {
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                } catch (NumberFormatException e) {
                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                    return;
                }
                // Form values go into the model just before Execute. Location and agent codes were
                // set earlier, from the extras or from a chosen saved receiver.
                objSwapAbroadModel.setCode(edtPincode.getText().toString());
                objSwapAbroadModel.setReceiverFirstName(edtGivenNameReceiver.getText().toString());
                objSwapAbroadModel.setReceiverMiddleName(edtMiddleNameReceiver.getText().toString());
                objSwapAbroadModel.setReceiverSurname(edtSurNameReceiver.getText().toString());
                objSwapAbroadModel.setMessage(edt_message.getText().toString());
                objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());
                // The Execute type makes the reply open the payment URL.
                objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());

                callSwapAbroadService();
            }
        }
    }

    /**
     * Returns true only when the phone field has the form "+" then digits and libphonenumber can
     * parse the argument. The empty default region means the number must carry its own country
     * code. Any failure shows the phone error and returns false.
     */
    public Boolean ValidatePhone(String phone) {
        Boolean valid = false;
        try {
            if (isPhoneValid()) {
                //PhoneNumberUtil instance of the class to parse the phone
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber p;

                //parsing the phone number to local string
                p = phoneUtil.parse(phone, "");

                //returns the country code
                int code = p.getCountryCode();

                //return true
                valid = true;
            } else {
                // Throwing sends a failed format check to the same catch as a parse error, so both
                // show one message.
                throw new Exception();
            }
        } catch (Exception nbe) {
            errormessage.ShowErrorMessage(TawakalAccountToCash.this, getString(R.string.er_enter_valid_phone_num_with_signs));

            valid = false;
        }
        return valid;
    }

    /**
     * Reads the phone field itself, not a parameter, and requires a leading "+" followed by digits
     * only; "+12345678" matches, while "012 345" or "+12 345" does not.
     */
    public Boolean isPhoneValid() {
        String phone = edtPhoneNumberReceiver.getText().toString();
        Pattern pattern = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * Disables Execute until the reply arrives; onRequestCompleted re-enables it in both the
     * success and the failure branch.
     */
    void callSwapAbroadService() {

        try {
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the sender and service parts of the model for the authorize request, then fetches the
     * server date. The date reply sets the AuthorizeService type and sends the request.
     */
    void authorizeSwapAbroad() {
        objSwapAbroadModel.setServiceId(ServiceId);
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        objSwapAbroadModel.setIsEurope(true);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);
        callGetCurrentDateTime();
    }

    /**
     * If the call throws, a generic error is shown and the startup chain stops, since no date
     * reply will arrive.
     */
    private void callGetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(context, this, "GetCurrentDateTime");

        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Acts only on a successful contact pick. It takes the number from the first row, removes
     * spaces, and puts it in the phone field; for example "+12 345 678" becomes "+12345678".
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (reqCode == PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                // A result without data URI leaves the phone field unchanged.
                if (contactData != null) {
                    Cursor cursor = null;

                    try {
                        String phoneNo = null;

                        cursor = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            phoneNo = cursor.getString(0);

                            int type = cursor.getInt(1);
                            phoneNo = phoneNo.replace(" ", "");

                            edtPhoneNumberReceiver.setText(phoneNo);
                            SessionManager.setIsInternationalTransaction(true, context);
                        }

                    } finally {
                        // The finally block closes the cursor on every path, including when the
                        // query returns no rows.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }
}
