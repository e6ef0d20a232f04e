/*
 * Runs the screen where a sender pays by card for a cross-border bank deposit: it loads lookup
 * lists, authorizes the service, shows fees, lets the user pick or clear a saved receiver, and
 * finally sends the transfer. Startup is a chain of server calls, each started from
 * onRequestCompleted when the previous reply succeeds: source of funds, transaction purposes,
 * server time, the authorize request, saved receivers, then a fee quote. One SwapAbroadModel
 * instance is read and written by every step, and its request type decides how a SwapAbroad reply
 * is read, so callers set it just before each callSwapAbroadService. Editing the amount or picking
 * a receiver asks for a new fee, and a successful execute reply returns to the dashboard and opens
 * a payment page URL.
 */
package sspp.okapi.Europe.CardTransfer;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Europe.Adapter.AdapterKnownReceivers;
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
 * The activity is its own focus listener for the amount field and its own item-selected listener
 * for both spinners; button clicks reach the onClick override further down.
 */
public class RemitCoreCardToBankDepositCash extends BaseActivity implements
        View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * These ids come from the intent or from the spinners, and 0 means none: for the spinners it
     * is the placeholder row, and for SenderCountryId it triggers the session fallback in
     * getExtras.
     */
    int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0, ReceiverCountryIdFromDashboard = 0, sourceOfFundsId = 0, purposeOfTransactionId = 0;
    Context context;
    ListView lv_knownReceiver;
    CustomEditText edtGivenNameReceiver, edtSurNameReceiver,
            edtPhoneNumberReceiver, edtBankAccountNoReceiver, edtPincode,
            edtReceiverCountry;
    CustomTextView txtReceiverFee, txtSenderFeeSummary, txtTotalToPaySummary,
            txtPleaseWait, txtName, txtEmail, txtMobile, txtId, txtCurrency,
            txtAmount, txtSenderFee, txtReceiverTransactionId, txtSenderTransactionId,
            txtTransactionDate, lblTotalToReceive, txtTotalToReceive, txtTotalReceived,
            txtMessage, txtTotalToPay, txtUserCurrency, txtCountry, txtBankNameReceiver;
    CustomEditText edt_amount, edt_message;
    WebView webView;
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    CustomAnimationBar Anibar;
    SwapAbroadModel objSwapAbroadModel;
    /**
     * This is the starting amount from the intent, 0 when the extra is missing; it seeds both the
     * model and the amount field.
     */
    Double Amount = Double.valueOf(0);
    String ReceivingCountryURLFromDashboard = "", ReceiverCountryCode3FromDashboard = "", SenderCountryCode3FromDashboard = "",
            ReceiverCountryCodeNumFromDashboard = "", SenderCountryCodeNumFromDashboard = "";
    /**
     * These are static, so every instance of the activity shares them and they outlive it.
     * onCreate and every receiver-list reload reset them to -1 and 0. SelectedReceiverId holds the
     * last receiver tapped, so tapping the same one again is ignored.
     */
    public static int ReceiverId, SelectedReceiverId;
    /**
     * These JSON arrays are kept from server replies. List positions index them directly; spinner
     * positions are shifted by one because of the placeholder row.
     */
    JSONArray AllInternationalReceivers, sourceOfFundsArray, purposeOfTransactionArray;
    RelativeLayout rl_successLayout;
    LinearLayout ll_mainView, ll_fee, ll_knownReceiver;
    AdapterKnownReceivers adapterKnownReceivers;
    int ReceiverCurrencyCodeId = 0, selectedReceiverCountryPosition = -1;
    FrameLayout fl_webView;
    /**
     * isReceiverBeingRemoved tells the receiver-list reply whether a removal caused it; if so, no
     * fee is requested.
     */
    boolean isReceiverSelected = false, isReceiverBeingRemoved = false;
    ImageButton btn_next_light;
    CustomImageButton btnExecute, btn_cancel, btn_addrecepient, btn_Done;
    CustomErrorMessage errormessage;
    /**
     * onActivityResult matches this request code to recognize the contact picker's result.
     */
    private static final int PICK_CONTACT = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remit_core_card_to_bank_deposit_cash);

        // The activity is kept as a field so that anonymous listeners and later callbacks can pass
        // it as a Context.
        context = this;

        edtGivenNameReceiver = findViewById(R.id.edtGivenNameReceiver);
        edtSurNameReceiver = findViewById(R.id.edtSurNameReceiver);
        edtPhoneNumberReceiver = findViewById(R.id.edtPhoneNumberReceiver);
        edtBankAccountNoReceiver = findViewById(R.id.edtBankAccountNoReceiver);
        edtReceiverCountry = findViewById(R.id.edtReceiverCountry);

        edt_amount = findViewById(R.id.edt_amount);
        // Losing focus on the amount field leads to a fee request through onFocusChange.
        edt_amount.setOnFocusChangeListener(this);
        edt_message = findViewById(R.id.edt_message);
        edtPincode = findViewById(R.id.edtPincode);

        txtName = findViewById(R.id.txtName);
        txtEmail = findViewById(R.id.txtEmail);
        txtMobile = findViewById(R.id.txtMobile);
        txtId = findViewById(R.id.txtId);
        txtUserCurrency = findViewById(R.id.txtUserCurrency);
        txtCountry = findViewById(R.id.txtCountry);
        txtCurrency = findViewById(R.id.txtCurrency);
        txtSenderTransactionId = findViewById(R.id.txtSenderTransactionId);
        txtReceiverTransactionId = findViewById(R.id.txtReceiverTransactionId);
        txtTransactionDate = findViewById(R.id.txtTransactionDate);

        txtAmount = findViewById(R.id.txtAmount);
        txtSenderFee = findViewById(R.id.txtSenderFee);
        txtReceiverFee = findViewById(R.id.txtReceiverFee);
        lblTotalToReceive = findViewById(R.id.lblTotalToReceive);
        txtTotalToReceive = findViewById(R.id.txtTotalToReceive);
        txtTotalReceived = findViewById(R.id.txtTotalReceived);

        txtMessage = findViewById(R.id.txtMessage);
        txtTotalToPay = findViewById(R.id.txtTotalToPay);
        txtSenderFeeSummary = findViewById(R.id.txtSenderFeeSummary);
        txtTotalToPaySummary = findViewById(R.id.txtTotalToPaySummary);
        txtPleaseWait = findViewById(R.id.txtPleaseWait);
        txtBankNameReceiver = findViewById(R.id.txtBankNameReceiver);
        webView = findViewById(R.id.webView);

        sp_sourceOfFunds = findViewById(R.id.sp_sourceOfFunds);
        // Both spinners share onItemSelected, which switches on the spinner's view id.
        sp_sourceOfFunds.setOnItemSelectedListener(this);

        sp_purposeOfTransaction = findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);


        btn_cancel = findViewById(R.id.btn_cancel);
        btn_addrecepient = findViewById(R.id.btn_addrecepient);
        btnExecute = findViewById(R.id.btnExecute);
        btn_Done = findViewById(R.id.btn_Done);
        btn_next_light = findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);

        // All four buttons share the onClick switch below.
        btn_cancel.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);


        rl_successLayout = findViewById(R.id.rl_successLayout);
        ll_mainView = findViewById(R.id.ll_mainView);
        ll_fee = findViewById(R.id.ll_fee);
        ll_knownReceiver = findViewById(R.id.ll_knownReceiver);
        fl_webView = findViewById(R.id.fl_webView);
        errormessage = findViewById(R.id.errormessage);
        Anibar = findViewById(R.id.Lytanimationbar);

        // The model is created before getExtras fills it; every later step reads and writes this
        // same instance.
        objSwapAbroadModel = new SwapAbroadModel();
        // This marks the session as an international transaction; the contact picker result sets
        // the same flag again.
        SessionManager.setIsInternationalTransaction(true, context);


        // Add Receiver start
        lv_knownReceiver = this.findViewById(R.id.lv_knownReceiver);
        // No row starts checked. The statics are reset because an earlier instance may have left
        // them set.
        lv_knownReceiver.clearChoices();

        ReceiverId = -1;
        SelectedReceiverId = 0;


        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Tapping a saved receiver copies its country, currency, bank and city onto the model,
        // fills and locks the receiver fields, and then asks for a fee with the current amount, so
        // the quote uses the new receiver data.
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                try {
                    // The position indexes AllInternationalReceivers directly, the same array the
                    // adapter was built from in the GetInternationalReceivers reply.
                    JSONObject jsonObject = AllInternationalReceivers
                            .getJSONObject(position);
                    ReceiverId = jsonObject.getInt("Id");
                    // Tapping the same receiver again returns before anything changes, so no
                    // duplicate fee request goes out. SelectedReceiverId is 0 after each list
                    // reload, so the first tap goes ahead unless that receiver's Id is itself 0.
                    if (SelectedReceiverId == ReceiverId) {
                        return;
                    } else {
                        SelectedReceiverId = ReceiverId;
                    }
                    isReceiverSelected = true;

                    objSwapAbroadModel.setReceiverCountryCodeId(jsonObject.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(jsonObject.getInt("ReceiverCurrencyCodeId"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(jsonObject.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCountryCode3(jsonObject.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceivingCountryURL(jsonObject.getString("ReceivingCountryURL"));
                    objSwapAbroadModel.setReceiverBankId(jsonObject.getInt("ReceiverBankId"));
                    objSwapAbroadModel.setReceiverCityId(jsonObject.getInt("ReceiverCityId"));

                    String receiverGivenName = jsonObject.getString("Name");
                    String receiverSurname = jsonObject.getString("Surname");
                    String ReceiverPhoneNumber = jsonObject.getString("MobileNumber");
                    String receiverAccountnumber = jsonObject.getString("ReceiverBankAccountNo");
                    String receiverCountry = jsonObject.getString("ReceiverCountryName");
                    String receiverBankName = jsonObject.getString("ReceiverBankName");
                    jsonObject.getString("ReceiverCityName");
                    jsonObject.getInt("ReceiverCityId");

                    edtGivenNameReceiver.setText(receiverGivenName);
                    edtSurNameReceiver.setText(receiverSurname);
                    edtPhoneNumberReceiver.setText(ReceiverPhoneNumber);
                    edtBankAccountNoReceiver.setText(receiverAccountnumber);
                    txtBankNameReceiver.setText(receiverBankName);
                    edtReceiverCountry.setText(receiverCountry);


                    // These fields stay locked until unPopulateReceiver re-enables them after a
                    // removal. The add-recipient button is locked too, so the contact picker
                    // cannot replace the saved phone number.
                    edtGivenNameReceiver.setEnabled(false);
                    edtSurNameReceiver.setEnabled(false);
                    edtPhoneNumberReceiver.setEnabled(false);
                    btn_addrecepient.setEnabled(false);
                    edtBankAccountNoReceiver.setEnabled(false);

                    // This keeps the tapped row in view and redraws the list.
                    lv_knownReceiver.setSelection(position);
                    adapterKnownReceivers.notifyDataSetChanged();

                    // parseDouble throws NumberFormatException on an empty or non-numeric amount;
                    // that is caught below and no fee is requested.
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    // The Fee request type sends the SwapAbroad reply into the branch that fills
                    // the fee block.
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        //end add Receiver

        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 6 is EditorInfo.IME_ACTION_DONE; an empty amount, or a pending
                // authorize request, sends no request.
                if (v.getId() == R.id.edt_amount && actionId == 6) { // 6 is the done action
                    if (edt_amount.getText().length() != 0
                            && !(objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()
                            && !btnExecute.isEnabled())) {
                        try {
                            // A value such as "12.50" parses to 12.5, while text like "1,5"
                            // throws, which shows the amount error and sends no request.
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        } catch (NumberFormatException e) {
                            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                            return false;
                        }
                        objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                        callSwapAbroadService();
                    }
                }
                return false;
            }

        });

        // This runs last because it writes to the views bound above and starts the server chain,
        // whose replies use those views and the model.
        getExtras();
    }

    /**
     * Reads the dashboard's choices from the launching intent, copies them onto the model and the
     * screen, then calls setView, which starts the server chain. Missing int extras become 0 and
     * missing string extras become null.
     */
    void getExtras() {
        ServiceId = Constants.enServiceType.CardToBankDepositCashRemitCore_International.getValue();

        Amount = getIntent().getDoubleExtra("Amount", Double.valueOf(0));
        ReceivingCountryURLFromDashboard = getIntent().getStringExtra("ReceivingCountryURL");
        ReceiverCountryIdFromDashboard = getIntent().getIntExtra("ReceiverCountryId", 0);
        ReceiverCountryCode3FromDashboard = getIntent().getStringExtra("ReceiverCountryCode3");
        ReceiverCountryCodeNumFromDashboard = getIntent().getStringExtra("ReceiverCountryCodeNum");
        SenderCountryCodeNumFromDashboard = getIntent().getStringExtra("SenderCountryCodeNum");
        SenderCountryCode3FromDashboard = getIntent().getStringExtra("SenderCountryCode3");
        ReceiverCurrencyCodeId = getIntent().getIntExtra("ReceiverCurrencyCodeId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);
        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        // A sender country of 0 means the extra was absent, so the id stored in the session is
        // used instead.
        if (SenderCountryId == 0)
            SenderCountryId = SessionManager.getCountryCodeId(context);

        objSwapAbroadModel.setTawakal(false);
        objSwapAbroadModel.setAmount(Amount);
        objSwapAbroadModel.setSenderCountryCodeNum(SenderCountryCodeNumFromDashboard);
        objSwapAbroadModel.setSenderCountryCode3(SenderCountryCode3FromDashboard);
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);
        // Bank and city ids come from the intent, and unPopulateReceiver reads them from it again
        // to restore them after a saved receiver is cleared.
        objSwapAbroadModel.setReceiverBankId(getIntent().getIntExtra("selectedReceiverBankId", 0));
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));

        // String.valueOf on a Double always gives a decimal form, so an amount of 5 shows as "5.0"
        // and a missing amount shows as "0.0".
        edt_amount.setText(String.valueOf(Amount));
        edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));

        setView();
    }

    /**
     * Fills the sender summary from PCsender and the session, hides the animation bar, and starts
     * the first server call; it runs once per onCreate, through getExtras.
     */
    void setView() {
        Anibar.setVisibility(View.GONE);
        txtBankNameReceiver.setText(getIntent().getStringExtra("selectedReceiverBankName"));
        txtName.setText(PCsender.firstNames + " "
                + PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));
        txtUserCurrency.setText(SessionManager
                .getCurrencyReceived(this));
        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager
                .getCurrencyReceived(this));

        callGetSourceOfFunds();

    }

    /**
     * This is the first link in the startup chain and turns batch mode on. disableBatchServiceCall
     * is called in three places in this class: after a fee reply, after an authorize reply when
     * the amount field is empty, and after any failed reply.
     */
    void callGetSourceOfFunds() {

        try {
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.GetSourceOfFunds(context, this, "GetSourceOfFunds");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This request is sent only from the source-of-funds reply, so the purposes list always loads
     * second.
     */
    void callTransactionPurposes() {

        try {

            ServiceBusiness.TransactionPurposes(context, this,
                    "TransactionPurposes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the server's current time for the authorize request; if sending throws, the generic
     * error is shown.
     */
    private void callGetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(context, this,
                    "GetCurrentDateTime");

        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Loads the saved receivers for this customer and service id. The reply rebuilds the list and,
     * unless a removal caused the reload, requests a fee.
     */
    void callGetInternationalReceivers() {
        try {
            SwapAbroadBusiness.GetInternationalReceivers(SessionManager.getVIPCustomerId(context), ServiceId, context, this, "GetInternationalReceivers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to delete one saved receiver; the reply clears the form and reloads the
     * list.
     */
    void callRemoveInternationalReceiver(int AddReceiverId) {
        try {
            SwapAbroadBusiness.RemoveInternationalReceiver(AddReceiverId, SessionManager.getVIPCustomerId(context), context, this, "RemoveInternationalReceiver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every SwapAbroad request goes through here, and the request type the caller set tells the
     * reply which branch to take. The execute button stays disabled until a successful or failed
     * SwapAbroad reply re-enables it, which blocks a second execute while one is pending.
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
     * Adds the sender's identity and the Europe flags to the model, then fetches the server time.
     * The authorize request itself is sent from the GetCurrentDateTime reply, once the date is on
     * the model.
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
     * This is the single callback for every server reply; Service is the tag passed with the
     * request and selects the branch. The reply JSON must hold IsSuccess, and on failure an Error
     * field; if a key is missing, the JSONObject calls throw JSONException to the caller.
     */
    @Override
    public void onRequestCompleted(String result, String Service)
            throws JSONException {
        JSONObject jsonObject;
        jsonObject = new JSONObject(result);
        // Parsing the toString form accepts both a JSON boolean and a "true" or "false" string;
        // any other value reads as false.
        boolean IsSuccess = Boolean.parseBoolean(jsonObject.get("IsSuccess")
                .toString());

        // Any earlier error banner is cleared before this reply is handled; the failure branch
        // shows a new one.
        errormessage.HideErrorMessage();

        if (IsSuccess) {

            if (Service.equalsIgnoreCase("GetSourceOfFunds")) {
                // The spinner list starts with a placeholder row, so spinner position n maps to
                // index n - 1 of items; onItemSelected relies on that shift.
                sourceOfFundsArray = jsonObject.getJSONArray("items");
                List<String> array = new ArrayList<String>();
                array.add(getString(R.string.select));
                if (jsonObject.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jsonObject.getJSONArray("items").length(); i++) {
                        array.add(jsonObject.getJSONArray("items").getJSONObject(i)
                                .getString("Name"));
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        R.layout.spinner_style_layout, array);
                adapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(adapter);

                // Purposes are requested only after the source-of-funds spinner is filled.
                callTransactionPurposes();

            }

            // This is a separate if, not chained to the one above, but a single tag can match only
            // one of the two names.
            if (Service.equalsIgnoreCase("TransactionPurposes")) {
                purposeOfTransactionArray = jsonObject.getJSONArray("items");
                List<String> array = new ArrayList<String>();
                array.add(getString(R.string.select));
                if (jsonObject.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jsonObject.getJSONArray("items").length(); i++) {
                        array.add(jsonObject.getJSONArray("items")
                                .getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        R.layout.spinner_style_layout, array);
                adapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(adapter);
                // With both spinners filled, authorizing the service comes next.
                authorizeSwapAbroad();

            } else if (Service.equalsIgnoreCase("GetCurrentDateTime")) {
                // The server time is stored on the model and the request type is switched to
                // AuthorizeService before the SwapAbroad call, so its reply takes the authorize
                // branch.
                String date = jsonObject.getString("CurrentDateTime");
                objSwapAbroadModel.setDate(date);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();

            } else if (Service.equalsIgnoreCase("SwapAbroad")) {
                // The button is re-enabled after every successful SwapAbroad reply, whatever the
                // request type.
                btnExecute.setEnabled(true);
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    objSwapAbroadModel.initializeAuthorizeService(jsonObject);
                    // After authorizing, receivers are loaded only when the amount field has text.
                    // With an empty field the chain stops here and batch mode is switched off.
                    if (edt_amount.getText().length() != 0 && !edt_amount.getText().equals("0")) {
                        // Cleared so that the receiver reply which follows does request a fee.
                        isReceiverBeingRemoved = false;
                        callGetInternationalReceivers();
                    } else {
                        UtilHelper.disableBatchServiceCall(context);
                    }

                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {

                    objSwapAbroadModel.initializeFee(jsonObject);

                    // Sender fee and total to pay are shown with the sender's three-letter code
                    // and a space before the formatted number.
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));

                    // When the dashboard's receiver country is Congo, receiver amounts are
                    // labelled USD instead of the receiver's code. The test uses the dashboard
                    // country id, not any country a saved receiver put on the model.
                    if (ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()) {
                        txtReceiverFee.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive
                                .setText("USD "
                                        + UtilHelper.FormatDouble(objSwapAbroadModel
                                        .getTotalToReceiveInReceiverCountry()));

                    } else {
                        txtReceiverFee.setText(objSwapAbroadModel
                                .getReceiverCountryCode3()
                                + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3()
                                + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }

                    // The fee block becomes visible only here; focus loss on the amount and a
                    // failed fee reply hide it again.
                    ll_fee.setVisibility(View.VISIBLE);
                    UtilHelper.disableBatchServiceCall(context);

                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute
                        .getValue()) {
                    // initializeExecute reads the execute reply into the model. The request type
                    // is then read again to pick which URL key of the reply to open; if it matches
                    // neither redirect type, redirectToURL stays empty.
                    objSwapAbroadModel.initializeExecute(jsonObject);
                    String redirectToURL = "";

                    if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToEcommpayWebsite
                            .getValue()) {
                        redirectToURL = jsonObject.getString("EcommpayURL");
                    } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToTrustPaymentWebsite
                            .getValue()) {
                        redirectToURL = jsonObject.getString("TrustPaymentPageURL");
                    }
                    // The dashboard is requested before the URL is opened with ACTION_VIEW, which
                    // hands the URL to whichever app handles it.
                    UtilHelper.returnToDashboard(context);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectToURL)));
                }
            } else if (Service.equalsIgnoreCase("GetInternationalReceivers")) {

                AllInternationalReceivers = new JSONArray();
                AllInternationalReceivers = jsonObject.getJSONArray("AllInternationalReceivers");
                // A fresh list makes any earlier selection meaningless, so the ids and the flag
                // are reset, and the next tap on any row counts as new.
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;

                // An empty list hides the whole known-receiver section; otherwise a new adapter
                // replaces the old one.
                if (AllInternationalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new AdapterKnownReceivers(context, AllInternationalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                // A reload caused by a removal stops here; after an authorize reply, the first fee
                // is requested with the current amount.
                if (!isReceiverBeingRemoved) {
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }

            } else if (Service.equalsIgnoreCase("RemoveInternationalReceiver")) {
                // The removal succeeded, so the form is cleared first, and the flag then makes the
                // coming receiver reply skip the fee request.
                unPopulateReceiver();
                isReceiverBeingRemoved = true;
                callGetInternationalReceivers();
            }
        } else {
            if (Service.equalsIgnoreCase("SwapAbroad")) {
                // A failed fee quote hides the fee block and clears the model's fee values; other
                // failed SwapAbroad requests only re-enable the button.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }
            // Every failed reply shows the server's Error text and turns batch mode off, ending
            // the startup chain wherever it was.
            errormessage.ShowErrorMessage(this,
                    jsonObject.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Asks for confirmation before removing a saved receiver. Only the yes button sends the
     * removal with the given Id; no just closes the dialog.
     */
    public void callRemoveReceiver(final int Id) {
        AlertDialog.Builder alertDialog;
        alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(getString(R.string.delete_receiver));
        alertDialog.setMessage(R.string.er_remove_receiver);
        alertDialog.setPositiveButton(getString(R.string.title_okapi_prem_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callRemoveInternationalReceiver(Id);
                    }
                });

        alertDialog.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }

    /**
     * This clears and unlocks the receiver fields that a saved receiver filled, and puts back the
     * dashboard's country, bank and city on screen and on the model.
     */
    public void unPopulateReceiver() {
        edtGivenNameReceiver.setText("");
        edtSurNameReceiver.setText("");
        edtPhoneNumberReceiver.setText("");
        edtBankAccountNoReceiver.setText("");
        // The restored values are the same ones getExtras put on the model, so a later fee request
        // quotes for the dashboard's receiver choice again.
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
        objSwapAbroadModel.setReceiverBankId(getIntent().getIntExtra("selectedReceiverBankId", 0));
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));
        txtBankNameReceiver.setText(getIntent().getStringExtra("selectedReceiverBankName"));
        edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));

        // This unlocks everything the saved-receiver tap disabled, including the contact picker
        // button.
        edtGivenNameReceiver.setEnabled(true);
        edtSurNameReceiver.setEnabled(true);
        edtPhoneNumberReceiver.setEnabled(true);
        btn_addrecepient.setEnabled(true);
        edtBankAccountNoReceiver.setEnabled(true);
    }

    /**
     * The pincode is cleared whenever the amount field gains or loses focus. On focus loss, an
     * empty or "0" amount hides the fee and shows an error; any other text is parsed and a fee is
     * requested. For example, "0.0" passes the check and asks for a fee on 0.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edt_amount:
                edtPincode.setText("");
                if (!hasFocus) {
                    if (edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0")) {
                        ll_fee.setVisibility(View.GONE);
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                    } else {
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
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Maps a spinner row to the server id. Row 0 is the placeholder and gives 0, and row n gives
     * the Id at index n - 1 of items, so row 2 reads index 1. The id goes straight onto the model,
     * so execute sends whatever is selected at that moment.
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
     * BaseActivity's onClick runs first, and UtilHelper.isExecutionValid can stop the click before
     * any case runs.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!UtilHelper.isExecutionValid(v))
            return;

        switch (v.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btn_Done:
                UtilHelper.returnToDashboard(context);
                break;
            case R.id.btn_addrecepient:
                // Opens the phone-contact picker; the chosen number comes back in onActivityResult
                // under PICK_CONTACT. Focus moves to the phone field at once, before the picker
                // returns.
                Intent pickContact = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                pickContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(pickContact, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;
            case R.id.btnExecute:
                // The error banner is cleared so that only the result of this validation shows.
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;

            default:
                break;
        }
    }

    /**
     * Confirms leaving the screen: yes returns to the dashboard and no only dismisses. Fonts and
     * sizes are set on the buttons in the show listener, and on the message view after show(),
     * since a dialog's message view can be found once the dialog has been shown.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(
                        getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.returnToDashboard(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(
                        Typeface.createFromAsset(context.getAssets(),
                                "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(
                        Typeface.createFromAsset(context.getAssets(),
                                "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP, 20);

            }
        });
        TextView message = (TextView) alert
                .findViewById(android.R.id.message);
        message.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/source-sans-pro.regular.ttf"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Checks run in order: required text fields, then source of funds, then purpose, and only the
     * first failing group shows its message. When all pass, the form values go onto the model with
     * request type Execute and one SwapAbroad call is sent.
     */
    void CheckValidationOnExecute() {
        if (edtGivenNameReceiver.getText().length() == 0 ||
                edtSurNameReceiver.getText().length() == 0 ||
                edt_amount.getText().length() == 0 ||
                edtPincode.getText().length() < 3 ||
                edtPhoneNumberReceiver.getText().length() == 0 ||
                edtBankAccountNoReceiver.getText().length() == 0) {
            // The banner is shown once, then each empty field gets its own required marker.
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
            if (edtPhoneNumberReceiver.getText().length() == 0) {
                edtPhoneNumberReceiver.setError(getString(R.string.required));
            }
            if (edtGivenNameReceiver.getText().length() == 0) {
                edtGivenNameReceiver.setError(getString(R.string.required));
            }
            if (edtSurNameReceiver.getText().length() == 0) {
                edtSurNameReceiver.setError(getString(R.string.required));
            }
            if (edtBankAccountNoReceiver.getText().length() == 0) {
                edtBankAccountNoReceiver.setError(getString(R.string.required));
            }
            if (edt_amount.getText().length() == 0) {
                edt_amount.setError(getString(R.string.required));
            }
            // An empty pincode is marked required; one shorter than 4 characters is marked
            // invalid.
            if (edtPincode.getText().length() == 0) {
                edtPincode.setError(getString(R.string.required));
            } else if (edtPincode.getText().length() < 4) {
                edtPincode.setError(getString(R.string.invalid_pincode));
            }

        } else if (sp_sourceOfFunds.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
        } else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
        } else {
            objSwapAbroadModel.setReceiverBankAccountNo(edtBankAccountNoReceiver.getText().toString());
            try {
                // The amount is parsed again here because the field may have changed since the
                // last fee request; text that does not parse stops execute with the amount error.
                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
            } catch (NumberFormatException e) {
                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                return;
            }
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            objSwapAbroadModel.setCode(edtPincode.getText().toString());
            objSwapAbroadModel.setReceiverFirstName(edtGivenNameReceiver.getText().toString());
            objSwapAbroadModel.setReceiverSurname(edtSurNameReceiver.getText().toString());
            objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());

            callSwapAbroadService();
        }
    }

    /**
     * Handles only an OK result from the contact picker; a cancelled pick or a missing data URI
     * leaves the phone field unchanged. The first row's number has its spaces removed, so "12 34
     * 56" becomes "123456", and the finally block closes the cursor even if the query or a read
     * throws.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == PICK_CONTACT && resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            if (contactData == null)
                return;
            Cursor c = null;

            try {
                c = getContentResolver().query(contactData, new String[] {
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE }, null,
                        null, null);
                if (c != null && c.moveToFirst()) {

                    String phoneNo = c.getString(0);
                    c.getInt(1);
                    phoneNo = phoneNo.replace(" ", "");
                    edtPhoneNumberReceiver.setText(phoneNo);
                    SessionManager.setIsInternationalTransaction(true, context);

                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

}
