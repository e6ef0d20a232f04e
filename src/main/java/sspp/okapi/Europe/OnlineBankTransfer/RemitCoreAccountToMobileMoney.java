/*
 * Runs an international transfer from the user's account to a mobile money receiver, ending with a
 * payment URL that is opened outside the app. At start it copies the dashboard's country,
 * currency, provider and amount from the intent into one shared SwapAbroadModel. It then chains
 * service calls through onRequestCompleted, each response starting the next: source of funds,
 * transaction purposes, server date and time, an authorize request, the saved receivers list and a
 * fee request. Every SwapAbroad response is handled according to the request type stored on the
 * model, so each caller sets that type just before calling callSwapAbroadService. Picking a saved
 * receiver, leaving or confirming the amount field, and the execute button all reuse that same
 * model and call.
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
 * Serves as the focus listener for the amount field and as the item-selected listener for both
 * spinners. Button clicks arrive through the onClick override, which first passes them to the base
 * activity.
 */
public class RemitCoreAccountToMobileMoney extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    Context context;
    CustomErrorMessage errormessage;

    CustomTextView txtAmount, txtCurrency,txtSenderFee, txtSenderTransactionId, txtReceiverFee, lblTotalToReceive, txtTransactionDate, txtReceiverTransactionId, txtCountry
            , txtUserCurrency, txtId, txtMobile, txtEmail, txtName
            , txtTotalToReceive, txtTotalReceived, txtMessage, txtTotalToPay, txtSenderFeeSummary, txtTotalToPaySummary
            , txtPleaseWait, txtWhatIsTrustly;

    CustomImageButton btnExecute, btn_Done, btn_cancel, btn_addrecepient;
    LinearLayout ll_knownReceiver;
    ListView lv_knownReceiver;
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    LinearLayout ll_mainView, ll_fee;
    RelativeLayout rl_successLayout;
    WebView webView;
    FrameLayout fl_webView;
    /**
     * Set true when a saved receiver row is applied, and back to false whenever the receivers list
     * is reloaded.
     */
    boolean isReceiverSelected;
    CustomAnimationBar Anibar;
    /**
     * Server lists kept so that spinner and list positions can be mapped back to their JSON
     * objects. The two spinner arrays sit one place behind the spinner positions because of the
     * placeholder entry.
     */
    JSONArray purposeOfTransactionArray, sourceOfFundsArray, AllInternationalReceivers;
    AdapterKnownReceivers adapterKnownReceivers;

    ImageButton btn_next_light;
    /**
     * ReceiverId holds the Id of the last clicked saved receiver, or -1 before any click.
     * SelectedReceiverId holds the receiver currently applied, or 0 when none is. Both are static,
     * so they belong to the class and not to one screen, and both are reset in onCreate and on
     * every list reload.
     */
    public static int ReceiverId;
    public static int SelectedReceiverId;
    /**
     * The single request object shared by every SwapAbroad call; its request type decides how the
     * next SwapAbroad response is read.
     */
    SwapAbroadModel objSwapAbroadModel;
    int ServiceId = 0;
    int SenderCountryId = 0;
    int SenderCurrencyCodeId = 0;
    /**
     * Dashboard values are kept apart from the model so that unPopulateReceiver can restore them
     * after a saved receiver has overwritten the model.
     */
    int ReceiverCountryIdFromDashboard = 0;
    int ReceiverCountryOkapiIdFromDashboard;
    int sourceOfFundsId = 0;
    int purposeOfTransactionId = 0;
    CustomEditText edtPincode, edtReceiverCountry, edtProvider, edtGivenNameReceiver, edtSurNameReceiver,
            edtPhoneNumberReceiver, edt_amount, edt_message;

    /**
     * Request code that ties the contact picker result in onActivityResult to the add-recipient
     * button.
     */
    private static final int PICK_CONTACT = 1;

    String ReceiverMobileMoneyProviderId = "", ReceiverMobileMoneyProviderName = "";
    Double Amount = 0.0;
    String ReceivingCountryURLFromDashboard = "", ReceiverCountryCode3FromDashboard = "", ReceiverCountryCodeNumFromDashboard = "",
            SenderCountryCodeNumFromDashboard = "", SenderCountryCode3FromDashboard = "", ReceiverCountryNameForDisplay = "";

    int ReceiverCurrencyCodeId = 0;
    int selectedReceiverCountryPosition = -1;

    /**
     * isReceiverBeingRemoved tells the receivers-list response whether it follows a delete; in
     * that case no fee request is sent.
     */
    boolean isReceiverEuropean, isReceiverBeingRemoved = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remit_core_account_to_mobile_money);

        context = this;


        //------ TextBoxes -----//
        edtPincode = (CustomEditText) findViewById(R.id.edtPincode);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        // Leaving the amount field triggers a fee recalculation in onFocusChange.
        edt_amount.setOnFocusChangeListener(this);
        edtReceiverCountry = (CustomEditText) findViewById(R.id.edtReceiverCountry);
        edtGivenNameReceiver = (CustomEditText) findViewById(R.id.edtGivenNameReceiver);
        edtSurNameReceiver = (CustomEditText) findViewById(R.id.edtSurNameReceiver);
        edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        edtProvider = (CustomEditText) findViewById(R.id.edtProvider);

        // Sender --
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
        lblTotalToReceive = (CustomTextView) findViewById(R.id.lblTotalToReceive);
        txtTotalToReceive = (CustomTextView) findViewById(R.id.txtTotalToReceive);
        txtTotalReceived = (CustomTextView) findViewById(R.id.txtTotalReceived);
        txtMessage = (CustomTextView) findViewById(R.id.txtMessage);

        txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
        txtSenderFeeSummary = (CustomTextView) findViewById(R.id.txtSenderFeeSummary);
        txtTotalToPaySummary = (CustomTextView) findViewById(R.id.txtTotalToPaySummary);

        txtPleaseWait = (CustomTextView) findViewById(R.id.txtPleaseWait);

        webView = (WebView) findViewById(R.id.webView);
        //------ TextBoxes -----//


        sp_sourceOfFunds = (Spinner) findViewById(R.id.sp_sourceOfFunds);
        // Both spinners report to onItemSelected, which maps the chosen position to a server Id on
        // the model.
        sp_sourceOfFunds.setOnItemSelectedListener(this);

        sp_purposeOfTransaction = (Spinner) findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);

        //------ Buttons -----//
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btn_Done = (CustomImageButton) findViewById(R.id.btn_Done);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);

        // All four buttons are handled by this class's onClick override.
        btn_cancel.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);

        rl_successLayout = (RelativeLayout) findViewById(R.id.rl_successLayout);
        ll_mainView = (LinearLayout) findViewById(R.id.ll_mainView);
        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
        ll_knownReceiver = (LinearLayout) findViewById(R.id.ll_knownReceiver);
        fl_webView = (FrameLayout) findViewById(R.id.fl_webView);

        //------ CustomErrorMessage -----//
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);

        //------ CustomAnimations -----//
        Anibar = (CustomAnimationBar) findViewById(R.id.ani);

        // The model must exist before getExtras fills it and before any listener below can fire.
        objSwapAbroadModel = new SwapAbroadModel();
        SessionManager.setIsInternationalTransaction(true, context);
        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        lv_knownReceiver.clearChoices();
        // Start with no receiver chosen: -1 for the clicked Id and 0 for the applied one.
        ReceiverId = -1;
        SelectedReceiverId = 0;

        // Keep the list scrollable inside the parent scroll view
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent view from taking over the gesture so the list can scroll on its
                // own; returning false still lets the list handle the touch.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                v.setSelected(true);
                try {
                    // The row position is used as an index into AllInternationalReceivers, the
                    // array the adapter was built from.
                    JSONObject objReceiver = AllInternationalReceivers.getJSONObject(position);
                    ReceiverId = objReceiver.getInt("Id");
                    // Clicking the receiver that is already applied does nothing, which avoids
                    // refilling the fields and sending a second fee request.
                    if (SelectedReceiverId == ReceiverId)
                        return;

                    SelectedReceiverId = ReceiverId;
                    isReceiverSelected = true;

                    // The receiver's own country, currency, city and provider replace the
                    // dashboard values in the model; unPopulateReceiver puts the dashboard values
                    // back.
                    objSwapAbroadModel.setReceiverCountryCodeId(objReceiver.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(objReceiver.getInt("ReceiverCurrencyCodeId"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(objReceiver.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCountryCode3(objReceiver.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceivingCountryURL(objReceiver.getString("ReceivingCountryURL"));
                    objSwapAbroadModel.setReceiverCityId(objReceiver.getInt("ReceiverCityId"));
                    ReceiverMobileMoneyProviderName = objReceiver.getString("ReceiverMobileMoneyProviderName");
                    ReceiverMobileMoneyProviderId = objReceiver.getString("ReceiverMobileMoneyProviderId");
                    objSwapAbroadModel.setReceiverMobileMoneyProviderId(ReceiverMobileMoneyProviderId);
                    objSwapAbroadModel.setReceiverMobileMoneyProviderName(ReceiverMobileMoneyProviderName);
                    String Name = objReceiver.getString("Name");
                    String Surname = objReceiver.getString("Surname");
                    String MobileNumber = objReceiver.getString("MobileNumber");
                    String ReceiverCountryName = objReceiver.getString("ReceiverCountryName");
                    edtProvider.setText(ReceiverMobileMoneyProviderName);
                    edtGivenNameReceiver.setText(Name);
                    edtSurNameReceiver.setText(Surname);
                    edtPhoneNumberReceiver.setText(MobileNumber);
                    edtReceiverCountry.setText(ReceiverCountryName);
                    // Name and phone fields and the contact button stay locked while a saved
                    // receiver is applied, so the details sent match the stored receiver.
                    edtGivenNameReceiver.setEnabled(false);
                    edtSurNameReceiver.setEnabled(false);
                    edtPhoneNumberReceiver.setEnabled(false);
                    btn_addrecepient.setEnabled(false);
                    lv_knownReceiver.setSelection(position);
                    adapterKnownReceivers.notifyDataSetChanged();

                    //----------Then populate Fees Section of Layout
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action on the amount field with non-empty text leads to a fee
                // request.
                if (v.getId() == R.id.edt_amount) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (edt_amount.getText().length() == 0) {
                            return false;
                        }
                        //----------Then populate Fees Section of Layout
                        try {
                            // Text such as "12.50" becomes 12.5. Text that cannot be parsed shows
                            // the amount error and skips the fee request.
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        } catch (NumberFormatException e) {
                            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                            return false;
                        }
                        objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                        callSwapAbroadService();
                    }
                }

                // Returning false leaves the Done action's default handling to the framework, even
                // after a fee request has been sent.
                return false;
            }
        });

        // Must run after every view lookup above, because getExtras writes into the amount,
        // country and provider fields and then starts the service chain.
        getExtras(); //Getting Bundle values from Dashboard
    }


    /*******************************************************************************
     * Description  : Setup UI
     * <p>
     ******************************************************************************/

    void getExtras() {

        // The service type is fixed for this screen. It is sent with the receivers-list request
        // and set on the model during authorization.
        ServiceId = Constants.enServiceType.AccountToMobileMoneyRemitCore_International.getValue();
        // Missing numeric extras fall back to 0; missing string extras stay null.
        Amount = getIntent().getDoubleExtra("Amount", 0);
        ReceivingCountryURLFromDashboard = getIntent().getStringExtra("ReceivingCountryURL");
        ReceiverCountryIdFromDashboard = getIntent().getIntExtra("ReceiverCountryId", 0);
        ReceiverCountryCode3FromDashboard = getIntent().getStringExtra("ReceiverCountryCode3");
        ReceiverCountryCodeNumFromDashboard = getIntent().getStringExtra("ReceiverCountryCodeNum");
        SenderCountryCodeNumFromDashboard = getIntent().getStringExtra("SenderCountryCodeNum");
        SenderCountryCode3FromDashboard = getIntent().getStringExtra("SenderCountryCode3");
        ReceiverCountryNameForDisplay = getIntent().getStringExtra("ReceiverCountryNameForDisplay");
        ReceiverCurrencyCodeId = getIntent().getIntExtra("ReceiverCurrencyCodeId", 0);
        ReceiverCountryOkapiIdFromDashboard = getIntent().getIntExtra("ReceiverCountryOkapiId", 0);
        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);
        //----------Use Session ID If SenderCountry Id is Zero
        if (SenderCountryId == 0) SenderCountryId = SessionManager.getCountryCodeId(context);

        ReceiverMobileMoneyProviderName = getIntent().getStringExtra("ReceiverMobileMoneyProviderName");
        ReceiverMobileMoneyProviderId = getIntent().getStringExtra("ReceiverMobileMoneyProviderId");

        // The model is filled from the dashboard values before any request is built, so the first
        // authorize and fee calls use the dashboard's receiver country and provider.
        objSwapAbroadModel.setTawakal(false);
        objSwapAbroadModel.setSenderCountryCodeNum(SenderCountryCodeNumFromDashboard);
        objSwapAbroadModel.setSenderCountryCode3(SenderCountryCode3FromDashboard);
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));
        objSwapAbroadModel.setAmount(Amount);
        objSwapAbroadModel.setReceiverMobileMoneyProviderName(ReceiverMobileMoneyProviderName);
        objSwapAbroadModel.setReceiverMobileMoneyProviderId(ReceiverMobileMoneyProviderId);

        //----------Set Received Fields
        edt_amount.setText(String.valueOf(Amount));
        edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        edtProvider.setText(ReceiverMobileMoneyProviderName);

        // setView runs last so that the model is complete before the first service call.
        setView();
    }

    void setView() {

        // Hides the animation bar and fills the sender panel from the PCsender fields and the
        // session, then starts the service chain with callGetSourceOfFunds.
        Anibar.setVisibility(View.GONE);
        txtName.setText(PCsender.firstNames + " " + PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));

        txtUserCurrency.setText(SessionManager.getCurrencyReceived(this));
        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));

        callGetSourceOfFunds();
    }

    /*******************************************************************************
     * Description  : Service Calls
     * <p>
     ******************************************************************************/

    void callGetSourceOfFunds() {
        try {
            // Batch mode is switched on at the head of the startup chain. onRequestCompleted
            // switches it off when the authorize response finds no amount, at a fee response, or
            // on any failed response.
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.GetSourceOfFunds(context, this, "GetSourceOfFunds");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callTransactionPurposes() {
        try {
            // Runs only after the source-of-funds response has been handled, as the second step of
            // the chain.
            ServiceBusiness.TransactionPurposes(context, this, "TransactionPurposes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callGetCurrentDateTime() {
        try {
            // The server time fetched here becomes the model's date before the authorize request.
            // An exception while sending shows the generic error instead.
            ServiceBusiness.GetCurrentDateTime(context, this, "GetCurrentDateTime");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    void callGetInternationalReceivers() {
        try {
            // Receivers are requested for the user's VIP customer Id and this screen's service Id.
            SwapAbroadBusiness.GetInternationalReceivers(SessionManager.getVIPCustomerId(context), ServiceId, context, this, "GetInternationalReceivers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callRemoveInternationalReceiver(int receiverID) {
        try {
            // A successful removal returns through onRequestCompleted, which clears the receiver
            // fields and reloads the list.
            SwapAbroadBusiness.RemoveInternationalReceiver(receiverID, SessionManager.getVIPCustomerId(context), context, this, "RemoveInternationalReceiver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callSwapAbroadService() {
        try {
            // The execute button stays disabled until a SwapAbroad response, successful or failed,
            // re-enables it. This blocks a second execute while an authorize, fee or execute call
            // is pending.
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /*******************************************************************************
     * Description  : Service Calls Responses and request authorization tasks
     * <p>
     ******************************************************************************/

    void authorizeSwapAbroad() {
        //---Populate All objects
        objSwapAbroadModel.setServiceId(ServiceId);
        // Fills the sender and service fields on the model and marks the sender side as Europe and
        // the receiver side as not Europe. It then fetches the server time; the authorize request
        // itself is sent from the date-time response.
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        objSwapAbroadModel.setIsEurope(true);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);
        callGetCurrentDateTime();
    }

    @Override
    public void onRequestCompleted(String response, String REQUEST_NAME) throws JSONException {

        //Attempting to parse the response.
        JSONObject json = new JSONObject(response);
        // IsSuccess is read through toString, so both a JSON true and the string "true" count as
        // success, and any other value counts as failure.
        boolean res = Boolean.parseBoolean(json.get("IsSuccess").toString());
        // Any earlier error banner is cleared on every response, successful or not.
        errormessage.HideErrorMessage();
        if (res) {
            if (REQUEST_NAME.equalsIgnoreCase("GetSourceOfFunds")) {
                // Spinner position 0 holds the placeholder, so item i of this array appears at
                // spinner position i+1; onItemSelected depends on that offset.
                sourceOfFundsArray = json.getJSONArray("items");
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.select));
                if (json.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < json.getJSONArray("items").length(); i++) {
                        list.add(json.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(dataAdapter);

                // The purposes request is sent only after this spinner has been filled.
                callTransactionPurposes();
            }

            // A new if chain starts here, so a GetSourceOfFunds response is also tested against
            // the names below but matches none of them.
            if (REQUEST_NAME.equalsIgnoreCase("TransactionPurposes")) {
                purposeOfTransactionArray = json.getJSONArray("items");
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.select));
                if (json.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < json.getJSONArray("items").length(); i++) {
                        list.add(json.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(dataAdapter);

                // Authorization starts only once both spinners have their lists.
                authorizeSwapAbroad();
            } else if (REQUEST_NAME.equalsIgnoreCase("GetCurrentDateTime")) {
                String _currDate = json.getString("CurrentDateTime");
                // The server's time string becomes the model's date for the authorize request.
                objSwapAbroadModel.setDate(_currDate);

                //---Now complete the SwapAbroadModel Authorization
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();

            } else if (REQUEST_NAME.equalsIgnoreCase("SwapAbroad")) { //---Service Response

                // Re-enables the execute button that callSwapAbroadService disabled.
                btnExecute.setEnabled(true);
                //-------------------------//
                //----Authorise Response----//
                //-------------------------//
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    //Load data from Service Response
                    objSwapAbroadModel.initializeAuthorizeService(json);

                    //----if user entered an Amount
                    if (edt_amount.getText().length() != 0 && !edt_amount.getText().toString().equals("0")) {
                        //----------Get Receivers Populated
                        isReceiverBeingRemoved = false;
                        // With an amount present, loading the receivers leads on to the fee
                        // request; the removal flag is cleared so that the fee request is not
                        // skipped.
                        callGetInternationalReceivers();
                    } else
                        UtilHelper.disableBatchServiceCall(context);
                }
                //---------------------//
                //----Fee Response----//
                //---------------------//
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    //Load data from Service Response
                    objSwapAbroadModel.initializeFee(json);

                    // Each fee and total is prefixed with the three-letter code of the side it
                    // applies to. Sender fee and total to pay use the sender code; receiver fee
                    // and total to receive use the receiver code.
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                    txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));

                    //----show fee info layouts pay
                    ll_fee.setVisibility(View.VISIBLE);

                    // A fee response ends the startup chain, so batch mode is switched off here.
                    UtilHelper.disableBatchServiceCall(context);
                }
                //-----------------------//
                //----Execute Response----//
                //-----------------------//
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    //Load data from Service Response
                    objSwapAbroadModel.initializeExecute(json);

                    // The execute response carries the payment URL in TrustlyURL; getString throws
                    // JSONException if that field is absent. The screen returns to the dashboard,
                    // and the URL goes to whichever app handles ACTION_VIEW for it.
                    String url = json.getString("TrustlyURL");
                    UtilHelper.returnToDashboard(context);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }
            //-----------------------------------//
            //--- GetInternationalReceivers Response---//
            else if (REQUEST_NAME.equalsIgnoreCase("GetInternationalReceivers")) {
                // The server's array replaces the old list, and the selection is reset because
                // positions now index the new array.
                AllInternationalReceivers = new JSONArray();
                AllInternationalReceivers = json.getJSONArray("AllInternationalReceivers");
                //--Reset ID
                ReceiverId = -1;
                //--Reset SelectedReceiverID
                SelectedReceiverId = 0;
                isReceiverSelected = false;

                // An empty list hides the saved receivers panel; otherwise a new adapter is built
                // over the new array.
                if (AllInternationalReceivers.length() == 0)
                    ll_knownReceiver.setVisibility(View.GONE);
                else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    //----Fill List here
                    adapterKnownReceivers = new AdapterKnownReceivers(context, AllInternationalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                //------
                if (!isReceiverBeingRemoved) {
                    //----------Then populate Fees Section of Layout
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    // Only a reload that does not follow a delete goes on to the fee request,
                    // which parses the amount field again.
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
            } else if (REQUEST_NAME.equalsIgnoreCase("RemoveInternationalReceiver")) {
                // Clears the receiver fields first, then sets the removal flag so that the reload
                // which follows does not request fees.
                unPopulateReceiver();
                isReceiverBeingRemoved = true;
                callGetInternationalReceivers();
            }
        } else {
            //--------if Service fail due to internet or else issue.
            if (REQUEST_NAME.equalsIgnoreCase("SwapAbroad")) {
                //-----If the request Fails Re-Enable
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    // A failed fee request hides the fee panel and clears the model's fee values,
                    // so old fees are neither shown nor reused.
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }
            // The server's Error text is shown for every failed request, and batch mode is
            // switched off because the chain stops here.
            errormessage.ShowErrorMessage(this, json.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    public void callRemoveReceiver(final int receiverID) {
        // Asks for confirmation before deleting a saved receiver. Only Yes sends the removal
        // request; No just closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(getString(R.string.delete_receiver));
        alert.setMessage(R.string.er_remove_receiver);
        alert.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                callRemoveInternationalReceiver(receiverID);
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
     * This clears and unlocks the receiver fields, and puts back the dashboard's country, city and
     * provider in the fields and the model.
     */
    public void unPopulateReceiver() {
        edtGivenNameReceiver.setText("");
        edtSurNameReceiver.setText("");
        edtPhoneNumberReceiver.setText("");
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));
        ReceiverMobileMoneyProviderName = getIntent().getStringExtra("ReceiverMobileMoneyProviderName");
        ReceiverMobileMoneyProviderId = getIntent().getStringExtra("ReceiverMobileMoneyProviderId");
        objSwapAbroadModel.setReceiverMobileMoneyProviderName(ReceiverMobileMoneyProviderName);
        objSwapAbroadModel.setReceiverMobileMoneyProviderId(ReceiverMobileMoneyProviderId);
        edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        edtProvider.setText(ReceiverMobileMoneyProviderName);
        edtGivenNameReceiver.setEnabled(true);
        edtSurNameReceiver.setEnabled(true);
        edtPhoneNumberReceiver.setEnabled(true);
        btn_addrecepient.setEnabled(true);
    }

    /*******************************************************************************
     * Description  : Over-ridden Methods
     * <p>
     ******************************************************************************/

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // The pincode is cleared whenever the amount field gains or loses focus, so any change to
        // the amount forces the code to be entered again.
        if (v.getId() == R.id.edt_amount) {
            edtPincode.setText("");
            if (!hasFocus) {
                // An empty amount or exactly "0" hides the fees and shows the amount error. Any
                // other text hides the old fees and asks for new ones; for example, "40" sends a
                // fee request for 40.0.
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
                    callSwapAbroadService(); //----- Calculate Fees
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Both spinners share this listener and are told apart by view Id. Position 0 is the
        // placeholder and maps to Id 0, and position p maps to array entry p-1; for example,
        // position 3 gives the Id of the third item.
        int parentId = parent.getId();
        switch (parentId) {
            case R.id.sp_sourceOfFunds: {

                try {
                    if (position > 0)
                        sourceOfFundsId = sourceOfFundsArray.getJSONObject(position - 1).getInt("Id");
                    else
                        sourceOfFundsId = 0;

                    //--Set Selected
                    objSwapAbroadModel.setSourceOfFunds(sourceOfFundsId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
            }
            break;
            case R.id.sp_purposeOfTransaction: {
                try {
                    //--Set Selected
                    if (position > 0)
                        purposeOfTransactionId = purposeOfTransactionArray.getJSONObject(position - 1).getInt("Id");
                    else
                        purposeOfTransactionId = 0;

                    objSwapAbroadModel.setPurposeOfTransaction(purposeOfTransactionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
            }
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks that isExecutionValid rejects are dropped before any button is handled.
        if (!UtilHelper.isExecutionValid(v)) return;
        switch (v.getId()) {
            case R.id.btn_cancel: {
                showCancelAlert();
            }
            break;
            case R.id.btn_addrecepient: {
                // The picker is limited to phone entries, so the returned row carries a number;
                // the result arrives in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
            }
            break;
            case R.id.btnExecute: {
                errormessage.HideErrorMessage(); //--Hide Error Message if is showing
                // The banner is hidden before validation so that only the current problem is
                // shown.
                CheckValidationOnExecute();
            }
            break;
            case R.id.btn_Done:
                UtilHelper.returnToDashboard(context);
                break;
        }
    }

    /*******************************************************************************
     * Description  : Helper Method
     * <p>
     ******************************************************************************/

    public void showCancelAlert() {
        // Confirming returns to the dashboard; declining just closes the dialog.
        AlertDialog alert = new AlertDialog.Builder(context).setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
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
            public void onShow(DialogInterface dialogInterface) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view is looked up after show() has built the dialog's views, then set to the
        // bundled font at 20dp.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf");
        textView.setTypeface(face);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Checks run in order and stop at the first failing group: first the required text fields plus
     * a pincode of at least three characters, then the source of funds, then the purpose. Only
     * when all of them pass is the model filled and sent as an Execute request.
     */
    void CheckValidationOnExecute() {

        if (edtGivenNameReceiver.getText().length() == 0 ||
                edtSurNameReceiver.getText().length() == 0 || edt_amount.getText().length() == 0 ||
                edtPincode.getText().length() < 3 ||
                edtPhoneNumberReceiver.getText().length() == 0) {

            // One banner covers every missing field, and each empty field is then also marked on
            // its own.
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
            if (edt_amount.getText().length() == 0) {
                edt_amount.setError(getString(R.string.required));
            }
            if (edtPincode.getText().length() == 0) {
                edtPincode.setError(getString(R.string.required));
            } else if (edtPincode.getText().length() < 4) {
                edtPincode.setError(getString(R.string.invalid_pincode));
            }

        } else if (sp_sourceOfFunds.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
        } else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
        }
        //-------If Validation Passes execute the transfer
        else {
            try {
                // The amount is parsed again at execute time, so the request uses the field's
                // current text rather than the value from the last fee call.
                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
            } catch (NumberFormatException e) {
                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                return;
            }
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            // The entered pincode goes out as the model's code together with the execute request.
            objSwapAbroadModel.setCode(edtPincode.getText().toString());
            objSwapAbroadModel.setReceiverFirstName(edtGivenNameReceiver.getText().toString());
            objSwapAbroadModel.setReceiverSurname(edtSurNameReceiver.getText().toString());
            objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            callSwapAbroadService();
        }
    }

    /*******************************************************************************
     * Description  : Over-ridden Methods for getting Contacts list
     * <p>
     ******************************************************************************/


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only PICK_CONTACT results are handled, and only when the picker returned RESULT_OK.
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {

                    Uri contactData = data.getData();
                    Cursor cursor = null;
                    if (contactData != null) {
                        try {
                            // Reads only the number and type columns, and only from the first row.
                            cursor = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                String contactnumber = cursor.getString(0);
                                int phoneType = cursor.getInt(1);
                                // Spaces are removed, so "07 12 34" becomes "071234".
                                contactnumber = contactnumber.replace(" ", "");

                                edtPhoneNumberReceiver.setText(contactnumber);
                                SessionManager.setIsInternationalTransaction(true, context);
                            }
                        } finally {
                            // The cursor is closed in finally, so it is released whether or not a
                            // row was found.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }
                break;
        }
    }
}
