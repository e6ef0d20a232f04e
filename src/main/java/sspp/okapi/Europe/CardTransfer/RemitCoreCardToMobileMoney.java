/*
 * Runs a card-funded transfer to a receiver's mobile money account. It reads the dashboard's
 * choices from the launching Intent, collects the receiver, amount, PIN and compliance answers,
 * and shows fees before executing. Server calls go through ServiceBusiness and SwapAbroadBusiness
 * with this activity as the callback, and every reply comes back to onRequestCompleted, which uses
 * the method tag to start the next step. At start-up the calls run as one chain: source of funds,
 * transaction purposes, server date, an authorize request, saved receivers and finally a fee
 * quote. objSwapAbroadModel is the state that every request reads, and its request type decides
 * which reply branch runs, so it must be set before each callSwapAbroadService call.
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

import androidx.browser.customtabs.CustomTabsIntent;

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
 * Implements the focus, item-click and item-selection listeners itself. Buttons also register this
 * activity with setOnClickListener(this), and onClick calls super.onClick, so BaseActivity
 * supplies the click-listener side.
 */
public class RemitCoreCardToMobileMoney extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    WebView webView;
    FrameLayout fl_webView;
    CustomImageButton btnExecute;
    Context context;
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    CustomEditText edt_amount, edt_message, edtPincode, edtProvider, edtReceiverCountry;
    CustomEditText edtGivenNameReceiver, edtSurNameReceiver, edtPhoneNumberReceiver;
    CustomTextView txtReceiverFee,     txtName, txtEmail, txtMobile, txtId, txtUserCurrency, txtCountry, txtCurrency, txtWhatIsEcommpay, txtTransactionDate, txtAmount, txtSenderFee, lblTotalToReceive, txtTotalToReceive, txtMessage, txtTotalToPay, txtSenderTransactionId, txtReceiverTransactionId, txtTotalReceived, txtSenderFeeSummary, txtTotalToPaySummary, txtPleaseWait;
    CustomAnimationBar Anibar;
    RelativeLayout rl_successLayout;
    LinearLayout ll_mainView, ll_fee, ll_knownReceiver;
    ImageButton btn_next_light;
    ListView lv_knownReceiver;
    CustomErrorMessage errormessage;
    CustomImageButton btn_cancel, btn_addrecepient, btn_Done;
    AdapterKnownReceivers adapterKnownReceivers;
    /**
     * Request model shared by every SwapAbroad call. It is filled from Intent extras, overwritten
     * by a saved receiver's values when one is tapped, and put back to the Intent values by
     * unPopulateReceiver.
     */
    SwapAbroadModel objSwapAbroadModel;
    /**
     * isReceiverSelected is set when a saved receiver is tapped and cleared whenever the receiver
     * list reloads.
     */
    boolean isReceiverSelected, isReceiverEuropean;
    /**
     * The raw server arrays are kept so that list rows and spinner positions can be mapped back to
     * their JSON objects and Id values.
     */
    JSONArray AllInternationalReceivers, sourceOfFundsArray, purposeOfTransactionArray;
    /**
     * Request code that links the contact picker started in onClick to its result in
     * onActivityResult.
     */
    private static final int PICK_CONTACT = 1;
    /**
     * These are filled by getExtras; 0 means the Intent had no such extra, and a SenderCountryId
     * of 0 is then replaced from the session.
     */
    int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0;
    /**
     * The source-of-funds and purpose Ids hold server Ids, or 0 while the spinner's placeholder is
     * chosen.
     */
    int ReceiverCountryIdFromDashboard = 0, sourceOfFundsId = 0, purposeOfTransactionId = 0;
    /**
     * The provider name and Id come from the Intent at start, from a tapped saved receiver later,
     * and from the Intent again in unPopulateReceiver.
     */
    String ReceiverMobileMoneyProviderId = "", ReceiverMobileMoneyProviderName = "";
    /**
     * Amount read from the Intent; it is 0.0 when the extra is absent.
     */
    Double Amount = 0.0;
    /**
     * These are static, so the values are shared by all instances of this activity. onCreate and
     * every receiver reload reset them to -1 and 0, so a leftover selection cannot block the next
     * tap.
     */
    public static int SelectedReceiverId, ReceiverId;
    int selectedReceiverCountryPosition = -1;
    String ReceivingCountryURLFromDashboard = "", ReceiverCountryCode3FromDashboard = "", ReceiverCountryCodeNumFromDashboard = "";
    String SenderCountryCodeNumFromDashboard = "", SenderCountryCode3FromDashboard = "";
    int ReceiverCurrencyCodeId = 0, ReceiverCountryOkapiIdFromDashboard;
    String ReceiverCountryNameForDisplay = "";
    /**
     * True while the receiver list is reloaded after a deletion. The GetInternationalReceivers
     * reply then skips its fee request.
     */
    boolean isReceiverBeingRemoved = false;
    /**
     * Views and listeners are bound first because getExtras, called last, writes to these fields
     * and starts the server chain that updates them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remit_core_card_to_mobile_money);
        context = this;

        edtGivenNameReceiver = findViewById(R.id.edtGivenNameReceiver);
        edtSurNameReceiver = findViewById(R.id.edtSurNameReceiver);
        edtPhoneNumberReceiver = findViewById(R.id.edtPhoneNumberReceiver);

        edt_amount = findViewById(R.id.edt_amount);
        edt_amount.setOnFocusChangeListener(this);
        edtReceiverCountry = findViewById(R.id.edtReceiverCountry);
        edtProvider = findViewById(R.id.edtProvider);
        edt_message = findViewById(R.id.edt_message);
        edtPincode = findViewById(R.id.edtPincode);

        txtName = findViewById(R.id.txtName);
        txtEmail = findViewById(R.id.txtEmail);
        txtMobile = findViewById(R.id.txtMobile);
        txtId = findViewById(R.id.txtId);
        txtUserCurrency = findViewById(R.id.txtUserCurrency);
        txtCountry = findViewById(R.id.txtCountry);
        txtCurrency = findViewById(R.id.txtCurrency);
        txtWhatIsEcommpay = findViewById(R.id.txtWhatIsEcommpay);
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
        webView = findViewById(R.id.webView);


        sp_sourceOfFunds = findViewById(R.id.sp_sourceOfFunds);
        sp_sourceOfFunds.setOnItemSelectedListener(this);
        sp_purposeOfTransaction = findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);


        btn_cancel = findViewById(R.id.btn_cancel);
        btn_addrecepient = findViewById(R.id.btn_addrecepient);
        btnExecute = findViewById(R.id.btnExecute);
        btn_Done = findViewById(R.id.btnDone);
        btn_next_light = findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);

        btn_cancel.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);
        txtWhatIsEcommpay.setOnClickListener(this);

        rl_successLayout = findViewById(R.id.rl_successLayout);
        ll_mainView = findViewById(R.id.ll_mainView);
        ll_fee = findViewById(R.id.ll_fee);
        ll_knownReceiver = findViewById(R.id.ll_knownReceiver);
        fl_webView = findViewById(R.id.fl_webView);
        errormessage = findViewById(R.id.errormessage);
        Anibar = findViewById(R.id.Anibar);
        objSwapAbroadModel = new SwapAbroadModel();
        // Marks the session as international. onActivityResult sets the same flag again after a
        // contact is picked.
        SessionManager.setIsInternationalTransaction(true, context);
        lv_knownReceiver = findViewById(R.id.lv_knownReceiver);
        lv_knownReceiver.clearChoices();
        // The two ids start with different values, so no receiver counts as selected yet.
        ReceiverId = -1;
        SelectedReceiverId = 0;
        //Allows ListView to scroll inside the parent ScrollView
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles item clicks itself.
                return false;
            }
        });

        // Tapping a saved receiver copies its country, currency, city and provider into the model.
        // It then fills and locks the name and phone fields and asks for a new fee quote for that
        // receiver.
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                view.setSelected(true);
                JSONObject jsonObject;
                try {
                    jsonObject = AllInternationalReceivers.getJSONObject(position);
                    ReceiverId = jsonObject.getInt("Id");
                    // Repeated taps on the row already selected do nothing, so only one fee
                    // request is sent. For example, tapping the row with Id 7 twice quotes only
                    // once.
                    if (SelectedReceiverId != ReceiverId) {
                        SelectedReceiverId = ReceiverId;
                        isReceiverSelected = true;
                        objSwapAbroadModel.setReceiverCountryCodeId(jsonObject.getInt("ReceiverCountryCodeId"));
                        objSwapAbroadModel.setReceiverCurrencyCodeId(jsonObject.getInt("ReceiverCurrencyCodeId"));
                        objSwapAbroadModel.setReceiverCountryCodeNum(jsonObject.getString("ReceiverCountryCodeNum"));
                        objSwapAbroadModel.setReceiverCountryCode3(jsonObject.getString("ReceiverCountryCode3"));
                        objSwapAbroadModel.setReceivingCountryURL(jsonObject.getString("ReceivingCountryURL"));
                        objSwapAbroadModel.setReceiverCityId(jsonObject.getInt("ReceiverCityId"));
                        ReceiverMobileMoneyProviderName = jsonObject.getString("ReceiverMobileMoneyProviderName");
                        ReceiverMobileMoneyProviderId = jsonObject.getString("ReceiverMobileMoneyProviderId");
                        objSwapAbroadModel.setReceiverMobileMoneyProviderId(ReceiverMobileMoneyProviderId);
                        objSwapAbroadModel.setReceiverMobileMoneyProviderName(ReceiverMobileMoneyProviderName);

                        String receiverFirstName = jsonObject.getString("Name");
                        String receiverSurname = jsonObject.getString("Surname");
                        String receiverMobileNumber = jsonObject.getString("MobileNumber");
                        String countryName = jsonObject.getString("ReceiverCountryName");

                        edtProvider.setText(ReceiverMobileMoneyProviderName);
                        edtGivenNameReceiver.setText(receiverFirstName);
                        edtSurNameReceiver.setText(receiverSurname);
                        edtPhoneNumberReceiver.setText(receiverMobileNumber);
                        edtReceiverCountry.setText(countryName);
                        // The fields are locked so that what is sent matches the saved record;
                        // unPopulateReceiver unlocks them.
                        edtGivenNameReceiver.setEnabled(false);
                        edtSurNameReceiver.setEnabled(false);
                        edtPhoneNumberReceiver.setEnabled(false);
                        btn_addrecepient.setEnabled(false);

                        lv_knownReceiver.setSelection(position);
                        adapterKnownReceivers.notifyDataSetChanged();

                        // A non-numeric amount throws NumberFormatException here. The catch below
                        // only logs it, so no fee request is sent in that case.
                        objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                        callSwapAbroadService();
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });

        // Pressing Done on the amount keyboard requests a fee quote for the typed value. An empty
        // field does nothing, and a value that fails to parse shows the amount error.
        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (v.getId()) {
                    case R.id.edt_amount:
                        if (actionId == EditorInfo.IME_ACTION_DONE)
                            if (edt_amount.getText().length() != 0) {
                                try {
                                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                                } catch (NumberFormatException e) {
                                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                                    return false;
                                }
                                objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                                callSwapAbroadService();
                                break;
                            } else {
                                break;
                            }
                }
                // Returning false lets the keyboard's default Done handling still run.
                return false;

            }



        });


        getExtras();
    }

    /**
     * Copies the dashboard's choices from the launching Intent into the fields and the model.
     * Missing int extras become 0 and missing string extras become null. The amount field shows
     * the double as text, so 25 becomes "25.0".
     */
    void getExtras() {
        // The service type is fixed for this screen and is sent with the receiver-list and
        // authorize requests.
        ServiceId = Constants.enServiceType.CardToMobileMoneyRemitCore_International.getValue();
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
        if (SenderCountryId == 0)
            SenderCountryId = SessionManager.getCountryCodeId(context);

        ReceiverMobileMoneyProviderName = getIntent().getStringExtra("ReceiverMobileMoneyProviderName");
        ReceiverMobileMoneyProviderId = getIntent().getStringExtra("ReceiverMobileMoneyProviderId");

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

        edtProvider.setText(ReceiverMobileMoneyProviderName);
        edt_amount.setText(String.valueOf(Amount));
        edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        // setView ends by starting the server chain, so the model has to be filled before this
        // call.
        setView();
    }

    /**
     * Shows the sender's details from PCsender and the session, and hides the progress bar. It
     * then requests sources of funds as the first step of the start-up chain.
     */
    void setView() {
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

    /**
     * Turns on batch service call mode before the first request. In this class it is turned off
     * again only in onRequestCompleted: after a failure, after an authorize reply with no amount,
     * or after a fee reply.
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
     * Called from the GetSourceOfFunds reply, so the two spinners are filled one after the other.
     */
    void callTransactionPurposes() {
        try {
            ServiceBusiness.TransactionPurposes(context, this, "TransactionPurposes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the server's date. The GetCurrentDateTime reply writes it into the model before the
     * authorize request is sent. An exception while sending shows a generic error.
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
     * Loads the saved receivers for the signed-in customer and this service; the reply fills the
     * known-receiver list.
     */
    void callGetInternationalReceivers() {
        try {
            SwapAbroadBusiness.GetInternationalReceivers(SessionManager.getVIPCustomerId(context), ServiceId, context, this, "GetInternationalReceivers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one saved receiver by its Id. The reply clears the form and reloads the list.
     */
    void callRemoveInternationalReceiver(int receiver) {
        try {
            SwapAbroadBusiness.RemoveInternationalReceiver(receiver, SessionManager.getVIPCustomerId(context), context, this, "RemoveInternationalReceiver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Execute stays disabled until a SwapAbroad reply arrives; both the success and failure
     * branches of onRequestCompleted enable it again. The request type set by the caller decides
     * what the server does and which reply branch runs.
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
     * Sets the sender identity and the fixed region flags in the model, then fetches the server
     * date. The authorize request itself is sent from the GetCurrentDateTime reply, once the date
     * is in the model.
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
     * Single callback for every request in this activity; method is the tag passed when the call
     * was made, compared without regard to case. IsSuccess is read as text and parsed, so "true"
     * or "TRUE" count as success and any other value as failure. A missing key throws
     * JSONException to the caller.
     */
    @Override
    public void onRequestCompleted(String result, String method) throws JSONException {
        JSONObject jObj = new JSONObject(result);
        boolean success = Boolean.parseBoolean(jObj.get("IsSuccess").toString());
        errormessage.HideErrorMessage();

        if (success) {
            // Builds the spinner entries with a select placeholder at position 0, so array item i
            // sits at position i + 1. onItemSelected relies on this offset.
            if (method.equalsIgnoreCase("GetSourceOfFunds")) {
                sourceOfFundsArray = jObj.getJSONArray("items");
                List<String> options = new ArrayList<String>();

                options.add(getString(R.string.select));
                if (jObj.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jObj.getJSONArray("items").length(); i++) {
                        options.add(jObj.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, options);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(dataAdapter);

                callTransactionPurposes();
            }

            // This starts a separate if chain from the one above. The method names differ, so at
            // most one branch runs per reply.
            if (method.equalsIgnoreCase("TransactionPurposes")) {
                purposeOfTransactionArray = jObj.getJSONArray("items");
                List<String> options = new ArrayList<String>();

                options.add(getString(R.string.select));
                if (jObj.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jObj.getJSONArray("items").length(); i++) {
                        options.add(jObj.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, options);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(dataAdapter);
                // With both lists loaded, the start-up chain moves on to the date and authorize
                // steps.
                authorizeSwapAbroad();

            } else if (method.equalsIgnoreCase("GetCurrentDateTime")) {
                String transactionDate = jObj.getString("CurrentDateTime");
                objSwapAbroadModel.setDate(transactionDate);
                // Switching the request type to authorize here makes the next SwapAbroad reply
                // take the authorize branch.
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            } else if (method.equalsIgnoreCase("SwapAbroad")) {
                btnExecute.setEnabled(true);
                // All SwapAbroad replies share one method tag, so the branch is chosen by the
                // request type that was set before the call.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    objSwapAbroadModel.initializeAuthorizeService(jObj);
                    // Receivers and the fee are loaded only when an amount is present; otherwise
                    // the chain ends here and batch mode is turned off. The exact text "0" counts
                    // as no amount.
                    if (edt_amount.getText().length() != 0 && !edt_amount.getText().toString().equals("0")) {
                        isReceiverBeingRemoved = false;
                        callGetInternationalReceivers();
                    } else {
                        UtilHelper.disableBatchServiceCall(context);
                    }
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    // Each fee is shown as a three-letter code, a space and
                    // UtilHelper.FormatDouble's text. The sender fee and total to pay use the
                    // sender's code; the receiver fee and total to receive use the receiver's
                    // code.
                    objSwapAbroadModel.initializeFee(jObj);
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() +" "+ UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() +" "+ UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                    txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    ll_fee.setVisibility(View.VISIBLE);
                    // A fee reply ends the start-up chain, so batch mode is switched off here.
                    UtilHelper.disableBatchServiceCall(context);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    // The checks below read the request type again after initializeExecute, so the
                    // redirect choice depends on what the model holds after that call. The URL is
                    // then taken from one of two response keys.
                    objSwapAbroadModel.initializeExecute(jObj);
                    String url = "";
                    if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToEcommpayWebsite.getValue())
                        url = jObj.getString("EcommpayURL");
                    else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToTrustPaymentWebsite.getValue())
                        url = jObj.getString("TrustPaymentPageURL");

                    // Returns to the dashboard and then opens the payment page with an ACTION_VIEW
                    // Intent, so the page is shown by whichever app handles that URL.
                    UtilHelper.returnToDashboard(context);
                    Intent intentURL = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intentURL);
                }


            } else if (method.equalsIgnoreCase("GetInternationalReceivers")) {
                // Every reload clears the current selection, so the next tap on any row, even the
                // one chosen before, counts as a new choice.
                AllInternationalReceivers = new JSONArray();
                AllInternationalReceivers = jObj.getJSONArray("AllInternationalReceivers");
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;
                // An empty list hides the known-receiver panel; otherwise a new adapter is built
                // over the new array.
                if (AllInternationalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new AdapterKnownReceivers(context, AllInternationalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                // After a deletion the fee quote is skipped. In the start-up chain this fee
                // request is the final step.
                if (!isReceiverBeingRemoved) {
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
            } else if (method.equalsIgnoreCase("RemoveInternationalReceiver")) {
                // The form is cleared whichever receiver was deleted. The flag is set before the
                // reload so that the reply skips the fee request.
                unPopulateReceiver();
                isReceiverBeingRemoved = true;
                callGetInternationalReceivers();
            }

        } else {
            // A failed fee request hides the fee panel and clears the model's fee values, so old
            // numbers are not left on screen. Any failure shows the server's Error text and ends
            // batch mode.
            if (method.equalsIgnoreCase("SwapAbroad")) {
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }
            errormessage.ShowErrorMessage(this, jObj.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Asks for confirmation before deleting. Only the Yes button sends the removal request with
     * the given receiver Id; No just closes the dialog.
     */
    public void callRemoveReceiver(final int Id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete_receiver));
        builder.setMessage(R.string.er_remove_receiver);
        builder.setPositiveButton(context.getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callRemoveInternationalReceiver(Id);
            }
        });

        builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Clears and unlocks the receiver fields, reversing the lock applied when a saved receiver is
     * picked, and puts back the dashboard's country, city and provider.
     */
    public void unPopulateReceiver() {
        // The values are read again from the same fields and Intent extras that getExtras used, so
        // the model matches its state before any saved receiver was chosen.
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
        // Re-enabling the add-recipient button lets the user pick a contact again.
        edtGivenNameReceiver.setEnabled(true);
        edtSurNameReceiver.setEnabled(true);
        edtPhoneNumberReceiver.setEnabled(true);
        btn_addrecepient.setEnabled(true);
    }

    /**
     * Any focus change on the amount field clears the PIN, so the PIN must be typed again after
     * the amount is touched.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            case R.id.edt_amount:
                edtPincode.setText("");
                // When the field loses focus, a non-empty amount other than "0" hides the old fee
                // panel and requests a new quote; an empty field or "0" hides the panel and shows
                // the amount error. For example, "12.5" sends a fee request for 12.5, while "abc"
                // stops at the parse error.
                if (!hasFocus) {
                    if (!edt_amount.getText().toString().isEmpty() && !edt_amount.getText().toString().equals("0")) {
                        ll_fee.setVisibility(View.GONE);
                        try {
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        } catch (NumberFormatException e) {
                            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                            return;
                        }
                        objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                        callSwapAbroadService();
                    } else {
                        ll_fee.setVisibility(View.GONE);
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                    }
                }
                break;
        }
    }

    /**
     * Required by the interface. The known-receiver list uses its own listener, set in onCreate.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
    }

    /**
     * Maps a spinner position back to the server Id, skipping the placeholder: position 0 gives 0,
     * and position 3 gives the Id of array item 2. The chosen Id is stored in the model for the
     * execute request.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
        switch (parent.getId()) {
            case R.id.sp_sourceOfFunds:
                try {
                    if (position > 0)
                        sourceOfFundsId = sourceOfFundsArray.getJSONObject(position - 1).getInt("Id");
                    else
                        sourceOfFundsId = 0;
                    objSwapAbroadModel.setSourceOfFunds(sourceOfFundsId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
                break;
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
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Runs the base class's click handling first, then returns early when
     * UtilHelper.isExecutionValid rejects the click.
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

            case R.id.btn_addrecepient:
                // Opens the contact picker limited to phone entries. The chosen number is read in
                // onActivityResult under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;

            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                // Clears the old error first, so only the result of this validation is shown.
                CheckValidationOnExecute();
                break;

            case R.id.btnDone:
                UtilHelper.returnToDashboard(context);
                break;

            case R.id.txtWhatIsEcommpay:
                // Opens the payment provider's information page in a Custom Tab.
                CustomTabsIntent.Builder builder =  new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(this,Uri.parse("https://ecommpay.com/"));
                break;

            default:
                break;
        }
    }

    /**
     * Yes returns to the dashboard and drops the form; No only closes the dialog. The buttons and
     * the message are restyled with a bundled font at 20 dip.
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
                        // do nothing
                    }
                })
                .show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view is looked up after show(), because AlertDialog creates its content
        // views when it is shown.
        TextView msg = alert.findViewById(android.R.id.message);
        msg.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        msg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }


    /**
     * Checks run in a fixed order: required fields, then source of funds, then purpose, and only
     * the first failing group is reported. When all pass, the form values go into the model and an
     * Execute request is sent; its reply opens the payment page.
     */
    void CheckValidationOnExecute() {
        // Here the PIN needs at least 3 characters. Inside, an empty PIN is marked required and a
        // shorter one invalid, so a 2-character PIN gets the invalid-PIN error.
        if (edtGivenNameReceiver.getText().length() == 0 || edtSurNameReceiver.getText().length() == 0 || edt_amount.getText().length() == 0 || edtPincode.getText().length() < 3 || edtPhoneNumberReceiver.getText().length() == 0)
        {
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
            if (edtPhoneNumberReceiver.getText().length() == 0)
                edtPhoneNumberReceiver.setError(getString(R.string.required));
            if (edtGivenNameReceiver.getText().length() == 0)
                edtGivenNameReceiver.setError(getString(R.string.required));
            if (edtSurNameReceiver.getText().length() == 0)
                edtSurNameReceiver.setError(getString(R.string.required));
            if (edt_amount.getText().length() == 0)
                edt_amount.setError(getString(R.string.required));
            if (edtPincode.getText().length() == 0)
                edtPincode.setError(getString(R.string.required));
            else if (edtPincode.getText().length() < 4)
                edtPincode.setError(getString(R.string.invalid_pincode));
        } else if (sp_sourceOfFunds.getSelectedItemPosition() == 0) {
            // Position 0 is the select placeholder, so a spinner left untouched fails here.
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
        } else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
        } else {
            try {
                // The amount is parsed again because the field may have changed since the last fee
                // quote. A non-numeric value shows the amount error and sends nothing.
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
     * Handles only a successful PICK_CONTACT result. The first row's number column is read, all
     * spaces are removed ("12 34 56" becomes "123456"), and the result goes into the receiver
     * phone field.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (reqCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                if (contactData != null) {
                    Cursor c = null;
                    try {
                        c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                        if (c != null && c.moveToFirst()) {
                            String number = c.getString(0);
                            c.getInt(1);
                            String num = number.replace(" ", "");
                            edtPhoneNumberReceiver.setText(num);
                            // Sets the international flag again, as onCreate does, after returning
                            // from the contact picker.
                            SessionManager.setIsInternationalTransaction(true, context);
                        }
                    } finally {
                        // The cursor is closed in finally, so it is released even if reading a
                        // column throws.
                        if (c != null) {
                            c.close();
                        }
                    }
                }
            }
        }
    }


}
