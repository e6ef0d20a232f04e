/*
 * Runs a card-funded transfer to a mobile-money receiver abroad, starting from values passed in
 * the launching intent. Setup is a strict chain of server calls in which each response handler
 * starts the next one: source of funds, then transaction purposes, then server date and time, then
 * service authorisation, then the saved receivers, and finally a fee quote if an amount is
 * present. Every server reply comes back through onRequestCompleted, tagged with the name passed
 * when the call was made. One shared model object collects sender, receiver, amount, fee and code
 * data across all these calls. An execute request then hands the user a payment web page.
 */
package sspp.okapi.Europe.CardTransfer;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
 * Acts as its own listener for focus, spinner selection and clicks, and as the callback for every
 * business-layer request. onRequestCompleted routes each reply by the string tag given when the
 * request was sent. The known-receiver list uses its own anonymous click handler rather than this
 * class's onItemClick.
 */
public class TawakalCardToMpesaWallet extends BaseActivity implements View.OnFocusChangeListener, ListView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    Context context;
    JSONArray AllCountriesList;
    /**
     * Holds the raw items behind the source-of-funds spinner. Spinner position p maps to index p -
     * 1 because position 0 is the "select" placeholder.
     */
    JSONArray sourceOfFundsArray;
    /**
     * Raw items behind the purpose spinner, offset by one from spinner positions in the same way
     * as sourceOfFundsArray.
     */
    JSONArray purposeOfTransactionArray;
    CustomTextView txtName, txtEmail, txtMobile, txtId, txtUserCurrency, txtCountry, txtCurrency, txtReceiverAccountNo, txtReceiverAccountName, txtReceiverMobile, txtReceiverAddress,
            txtSenderTransactionId, txtReceiverTransactionId, txtTransactionDate, txtAmount, txtSenderFee, txtReceiverFee, txtTotalReceived, txtMessage, txtTotalToPay, lblTotalToReceive, txtTotalToReceive, txtSenderFeeSummary, txtTotalToPaySummary, txtPleaseWait,
            txtReceiverName, txtReceiverCustomerId;
    CustomImageButton btn_cancel, btnExecute, btn_Done,btn_addrecepient;
    ImageButton btn_next_light;
    LinearLayout ll_mainView, ll_fee, ll_receiverDetails, ll_knownReceiver;
    RelativeLayout rl_successLayout;
    FrameLayout fl_webView;
    WebView webView;
    CustomEditText edtPincode, edt_amount,edtPhoneNumberReceiver, edt_message;
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    /**
     * Amount as read from the intent, before rounding. The model is updated from the text field
     * afterwards, not from this field.
     */
    Double Amount = 0.0;
    /**
     * Most of these ids default to 0 when no intent extra is given. The ...FromDashboard values
     * are kept so that unPopulateReceiver can restore them after a saved receiver is removed.
     */
    int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0, ReceiverCountryIdFromDashboard = 0, ReceiverCountryId = 0,
            receiverOkapiId = 0, sourceOfFundsId = 0, purposeOfTransactionId = 0, ReceiverCurrencyCodeIdFromDashboard = 0, ReceiverCountryOkapiIdFromDashboard = 0,ReceiverCurrencyCodeId;
    CustomErrorMessage errormessage;
    CustomAnimationBar Anibar;
    /**
     * Single request model shared by every SwapAbroad call. Replies to those calls are told apart
     * only by the model's current request type. Setting a new type before an earlier SwapAbroad
     * reply arrives therefore changes how that earlier reply is handled.
     */
    SwapAbroadModel objSwapAbroadModel;
    String ReceivingCountryURLFromDashboard = "",ReceiverCountryCode3FromDashboard ="",ReceiverCountryCodeNumFromDashboard="",ReceiverCountryNameForDisplay="";
    String SenderCountryCodeNumFromDashboard = "", SenderCountryCode3FromDashboard = "";
    /**
     * Start from the intent extras, are overwritten when a saved receiver is tapped, and are
     * re-read from the intent by unPopulateReceiver.
     */
    String ReceiverLocationCode,ReceiverLocationName,ReceivingAgentCode;
    /**
     * Replaced on every GetTawakalReceivers reply. Its row order matches the list view positions
     * used in the item click handler.
     */
    JSONArray AllTawakalReceivers;
    private static final int PICK_CONTACT = 1;
    ListView lv_knownReceiver;
    TawakalAdapterKnownReceivers adapterKnownReceivers;
    boolean isReceiverSelected;
    /**
     * Phone number from the last successful receiver lookup. It is null before any lookup and
     * after a failed one. CheckValidationOnExecute compares it with the field to catch a number
     * edited after the lookup.
     */
    String lookedUpMobile;

    /**
     * Public and static, so these outlive the activity instance and are visible outside it.
     * onCreate and each receivers reload reset them to -1 and 0. The item click handler uses
     * SelectedReceiverId to ignore a repeat tap on the same receiver.
     */
    public static int ReceiverId;
    public static int SelectedReceiverId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tawakal_card_to_mpesa_wallet);
        context = this;
        edtPhoneNumberReceiver = findViewById(R.id.edtPhoneNumberReceiver);
        // Losing focus on the phone or amount field triggers a receiver lookup or a fee quote in
        // onFocusChange.
        edtPhoneNumberReceiver.setOnFocusChangeListener((View.OnFocusChangeListener) this);
        edt_amount = findViewById(R.id.edt_amount);
        edt_message = findViewById(R.id.edt_message);
        edt_amount.setOnFocusChangeListener((View.OnFocusChangeListener) this);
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
        txtTotalReceived = findViewById(R.id.txtTotalReceived);
        txtMessage = findViewById(R.id.txtMessage);
        txtTotalToPay = findViewById(R.id.txtTotalToPay);
        lblTotalToReceive = findViewById(R.id.lblTotalToReceive);
        txtTotalToReceive = findViewById(R.id.txtTotalToReceive);
        txtSenderFeeSummary = findViewById(R.id.txtSenderFeeSummary);
        txtTotalToPaySummary = findViewById(R.id.txtTotalToPaySummary);
        txtPleaseWait = findViewById(R.id.txtPleaseWait);
        txtReceiverName = findViewById(R.id.txtReceiverName);
        txtReceiverAccountNo = findViewById(R.id.txtReceiverAccountNo);
        txtReceiverAccountName = findViewById(R.id.txtReceiverAccountName);
        txtReceiverMobile = findViewById(R.id.txtReceiverMobile);
        txtReceiverAddress = findViewById(R.id.txtReceiverAddress);
        txtReceiverCustomerId = findViewById(R.id.txtReceiverCustomerId);
        sp_sourceOfFunds = findViewById(R.id.sp_sourceOfFunds);
        sp_sourceOfFunds.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) this);
        sp_purposeOfTransaction = findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) this);
        btn_cancel = findViewById(R.id.btn_cancel);
        btnExecute = findViewById(R.id.btnExecute);
        btn_Done = findViewById(R.id.btn_Done);
        btn_addrecepient = findViewById(R.id.btn_addrecepient);
        btn_next_light = findViewById((R.id.btn_next_light));
        // The forward arrow is not used on this screen; the execute button takes its place.
        btn_next_light.setVisibility(View.GONE);
        btn_cancel.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);
        rl_successLayout = findViewById(R.id.rl_successLayout);
        ll_mainView = findViewById(R.id.ll_mainView);
        ll_fee = findViewById(R.id.ll_fee);
        ll_receiverDetails = findViewById(R.id.ll_receiverDetails);
        ll_knownReceiver = findViewById(R.id.ll_knownReceiver);
        fl_webView = findViewById(R.id.fl_webView);
        webView = findViewById(R.id.webView);
        errormessage = findViewById(R.id.errormessage);
        Anibar = findViewById(R.id.AnimationBar);
        objSwapAbroadModel = new SwapAbroadModel();
        // Marks the session as an international transaction before any request is sent.
        // onActivityResult sets the same flag again after a contact is picked.
        SessionManager.setIsInternationalTransaction(true, context);
        lv_knownReceiver = findViewById(R.id.lv_knownReceiver);
        lv_knownReceiver.clearChoices();
        // Clears any selection left in the static fields by an earlier instance.
        ReceiverId = -1;
        SelectedReceiverId = 0;
        lv_knownReceiver.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keep the parent scroll view from stealing the list's touch events.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves scrolling and item clicks to the list's normal handling.
                return false;
            }
        });

        // Tapping a saved receiver fills the phone field, locks it, copies that receiver's routing
        // and country data into the model, and then looks the receiver up on the server.
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                view.setSelected(true);
                try {
                    // Assumes AllTawakalReceivers is in the same order as the adapter rows. It is
                    // set by the same GetTawakalReceivers reply that creates the adapter.
                    JSONObject ListViewCellObj = AllTawakalReceivers.getJSONObject(position);
                    ReceiverId = ListViewCellObj.getInt("Id");
                    // A second tap on the receiver already selected does nothing. This avoids
                    // repeating the lookup.
                    if (SelectedReceiverId == ReceiverId) {
                        return;
                    }
                    SelectedReceiverId = ReceiverId;
                    isReceiverSelected = true;
                    String firstName = ListViewCellObj.getString("ReceiverFirstName");
                    String lastName = ListViewCellObj.getString("ReceiverLastName");
                    String phoneNumber = ListViewCellObj.getString("ReceiverMobile");
                    // Only the mobile number is used here; the name arguments are passed but not
                    // shown anywhere.
                    populateSelectedReceiver(firstName, lastName, phoneNumber);

                    ReceiverLocationCode = ListViewCellObj.getString("ReceiverLocationCode");
                    ReceiverLocationName = ListViewCellObj.getString("ReceiverLocationName");
                    ReceivingAgentCode = ListViewCellObj.getString("ReceivingAgentCode");

                    // These values override the intent-supplied location, agent and receiver
                    // country in the model. unPopulateReceiver puts the intent values back.
                    objSwapAbroadModel.setReceiverLocationCode(ReceiverLocationCode);
                    objSwapAbroadModel.setReceiverLocationName(ReceiverLocationName);
                    objSwapAbroadModel.setReceivingAgentCode(ReceivingAgentCode);
                    objSwapAbroadModel.setReceiverCountryCodeId(ListViewCellObj.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCountryCode3(ListViewCellObj.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(ListViewCellObj.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(ListViewCellObj.getInt("ReceiverCurrencyCodeId"));
                    lv_knownReceiver.setSelection(position);
                    adapterKnownReceivers.notifyDataSetChanged();
                    // The lookup sends the phone text set just above, together with the
                    // ReceivingAgentCode now taken from this receiver.
                    callValidateAndFetchCustomerDetails();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        // When the keyboard's Done key is pressed in the amount field, a fee quote is requested. A
        // non-numeric entry shows an amount error, and no request is sent.
        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId() == R.id.edt_amount && actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edt_amount.getText().length() != 0) {
                        errormessage.HideErrorMessage();
                        try {
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        } catch (NumberFormatException e) {
                            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                            return false;
                        }
                        objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                        callSwapAbroadService();
                    }
                }
                // Returning false does not consume the action, so the keyboard's default Done
                // behaviour still runs.
                return false;
            }
        });

        // Done in the phone field starts a receiver lookup, but only if something was typed.
        edtPhoneNumberReceiver.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId() == R.id.edtPhoneNumberReceiver && actionId == EditorInfo.IME_ACTION_DONE) {

                    if (edtPhoneNumberReceiver.getText().length() != 0) {
                        errormessage.HideErrorMessage();
                        callValidateAndFetchCustomerDetails();
                    }
                }
                return false;
            }

        });

        // getExtras starts the setup chain through setView.
        getExtras();
    }

    /**
     * Copies intent extras into fields and the model, fixes the service type, and clears all
     * receiver identity fields in the model. The first request therefore carries no receiver until
     * a lookup succeeds. It then calls setView, which starts the server call chain.
     */
    void getExtras() {

        // The service type is fixed for this screen rather than taken from the intent.
        ServiceId = Constants.enServiceType.CardToMpesaWallet_International.getValue();
        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);
        // fall back to the session's country when no sender country was passed
        if (SenderCountryId == 0)
            SenderCountryId = SessionManager.getCountryCodeId(context);

        Amount = getIntent().getDoubleExtra("Amount", 0);
        // The text field and the model both get the rounded amount. For example, 12.6 shows as
        // "13", and 13 is stored.
        int AmountRounded = (int) Math.round(Amount);
        edt_amount.setText(String.valueOf(AmountRounded));
        objSwapAbroadModel.setAmount((double) AmountRounded);
        // getStringExtra returns null for any missing key, so these strings and the model fields
        // built from them can be null.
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
        // Receiver identity is blanked here and filled only by a successful
        // ValidateAndFetchCustomerDetails reply.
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
        // Sender country and currency for the request; the country may be the session fallback
        // applied above.
        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);
        setView();

    }

    /**
     * Shows the sender's details from the PCsender statics and the session, then starts the chain
     * of setup requests.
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
        // First link of the setup chain; each later step is started from onRequestCompleted.
        callGetTawakalSourceOfFunds();

    }

    /**
     * Starts the setup chain and switches on batch service-call mode for it. That mode is switched
     * off when a fee reply arrives, when the receivers reply finds no amount, or when any request
     * fails.
     */
    void callGetTawakalSourceOfFunds() {
        try {
            UtilHelper.enableBatchServiceCall(context);
            SwapAbroadBusiness.GetTawakalSourceOfFunds(context, this, "GetTawakalSourceOfFunds");
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Second link, called only from the source-of-funds reply handler.
     */
    void callGetTawakalTransactionPurposes() {
        try {
            SwapAbroadBusiness.GetTawakalTransactionPurposes(context, this, "GetTawakalTransactionPurposes");
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Called after authorisation succeeds and again after a receiver is removed. Its reply resets
     * the selection and may request a fee.
     */
    void callGetTawakalReceivers() {
        try {
            SwapAbroadBusiness.GetTawakalReceivers(ServiceId, context, this, "GetTawakalReceivers");
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Sends the removal, keyed by the receiver's Id. Its reply handler clears the form's receiver
     * and reloads the list.
     */
    void callRemoveTawakalReceiver(int Id) {
        try {
            SwapAbroadBusiness.RemoveTawakalReceiver(Id, context, this, "RemoveTawakalReceiver");
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Sends whatever is currently in the phone field, together with the current
     * ReceivingAgentCode. That code differs depending on whether a saved receiver was tapped.
     */
    void callValidateAndFetchCustomerDetails() {
        try {
            SwapAbroadBusiness.ValidateAndFetchCustomerDetails(edtPhoneNumberReceiver.getText().toString(), 0, ReceivingAgentCode, context, this, "ValidateAndFetchCustomerDetails");
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Central reply handler. A true IsSuccess value advances the setup chain or updates the
     * screen. A false value resets the state for the failed call, shows the server's Error text
     * and switches batch mode off. A reply without IsSuccess makes get throw a JSONException,
     * which this method passes on.
     */
    @Override
    public void onRequestCompleted(String responseString, String webService) throws JSONException {
        JSONObject responseJSONObject = new JSONObject(responseString);

        // The value is compared as text, so only the string "true" in any case counts as success.
        if (Boolean.parseBoolean(responseJSONObject.get("IsSuccess").toString())) {

            if (webService.equalsIgnoreCase("GetTawakalSourceOfFunds")) {
                sourceOfFundsArray = responseJSONObject.getJSONArray("items");
                List<String> list = new ArrayList<String>();
                // Index 0 is the placeholder, so the spinner has one more entry than the items
                // array.
                list.add(getString(R.string.select));
                if (responseJSONObject.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < responseJSONObject.getJSONArray("items").length(); i++) {
                        String row = responseJSONObject.getJSONArray("items").getJSONObject(i).getString("Name");
                        list.add(row);
                    }
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(dataAdapter);
                // Purposes are fetched only after source of funds succeeds.
                callGetTawakalTransactionPurposes();
            } else if (webService.equalsIgnoreCase("GetTawakalTransactionPurposes")) {
                purposeOfTransactionArray = responseJSONObject.getJSONArray("items");
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.select));
                if (responseJSONObject.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < responseJSONObject.getJSONArray("items").length(); i++) {
                        String row = responseJSONObject.getJSONArray("items").getJSONObject(i).getString("Name");
                        list.add(row);
                    }
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(dataAdapter);
                // Authorisation begins only once both spinners are filled.
                authorizeSwapAbroad();
            } else if (webService.equalsIgnoreCase("GetCurrentDateTime")) {
                // The server's date and time is stored on the model before the authorisation
                // request is sent.
                String currentDateTime = responseJSONObject.getString("CurrentDateTime");
                objSwapAbroadModel.setDate(currentDateTime);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            } else if (webService.equalsIgnoreCase("SwapAbroad")) {
                // Re-enabled here because callSwapAbroadService disables the button for every
                // SwapAbroad request, not just for execute.
                btnExecute.setEnabled(true);
                // Which kind of SwapAbroad reply this is comes from the request type last set on
                // the model.
                if (objSwapAbroadModel.getRequestType() == (Constants.enRequestType.AuthorizeService.getValue())) {
                    objSwapAbroadModel.initializeAuthorizeService(responseJSONObject);
                    callGetTawakalReceivers();
                } else if (objSwapAbroadModel.getRequestType() == (Constants.enRequestType.Fee.getValue())) {
                    // The sender fee and total are labelled with the sender country code. For
                    // example, with code3 "GBR" and a fee of 2.5, the text is "GBR " followed by
                    // FormatDouble's rendering of 2.5.
                    objSwapAbroadModel.initializeFee(responseJSONObject);
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    // For this receiver country the receiver amounts are labelled "USD"; for any
                    // other country they use the receiver country code3.
                    if (ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()) {
                        txtReceiverFee.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    } else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    ll_fee.setVisibility(View.VISIBLE);
                    // The fee reply is the last step of the setup chain, so batch mode ends here.
                    // It also ends here for any later fee quote.
                    UtilHelper.disableBatchServiceCall(context);
                } else if (objSwapAbroadModel.getRequestType() == (Constants.enRequestType.Execute.getValue())) {
                    // The redirect address is chosen by the request type the model holds after
                    // initializeExecute has read the reply.
                    objSwapAbroadModel.initializeExecute(responseJSONObject);
                    String RedirectURL = "";
                    if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToEcommpayWebsite.getValue())
                        RedirectURL = responseJSONObject.getString("EcommpayURL");
                    else if (objSwapAbroadModel.getRequestType() == (Constants.enRequestType.RedirectToTrustPaymentWebsite.getValue()))
                        RedirectURL = responseJSONObject.getString("TrustPaymentPageURL");
                    // Returns to the dashboard and then opens the payment page through an
                    // ACTION_VIEW intent.
                    UtilHelper.returnToDashboard(context);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RedirectURL));
                    startActivity(intent);
                }
            } else if (webService.equalsIgnoreCase("ValidateAndFetchCustomerDetails")) {

                String ReceiverTPlusAccountNumber = "";
                // A missing or empty account number is shown and stored as "N/A".
                if (responseJSONObject.has("ReceiverTPlusAccountNumber") && responseJSONObject.getString("ReceiverTPlusAccountNumber").length() != 0) {
                    ReceiverTPlusAccountNumber = responseJSONObject.getString("ReceiverTPlusAccountNumber");
                } else {
                    ReceiverTPlusAccountNumber = "N/A";
                }

                txtReceiverName.setText(responseJSONObject.getString("ReceiverName"));
                txtReceiverAccountNo.setText(ReceiverTPlusAccountNumber);
                txtReceiverAccountName.setText(responseJSONObject.getString("ReceiverAccountName"));
                txtReceiverMobile.setText(responseJSONObject.getString("ReceiverMobile"));
                txtReceiverAddress.setText(responseJSONObject.getString("ReceiverAddress"));
                txtReceiverCustomerId.setText(responseJSONObject.getString("ReceiverCustomerID"));

                // These ids are reset to 0 on each successful lookup; only the fields below come
                // from the reply.
                objSwapAbroadModel.setRcvAppId(0);
                objSwapAbroadModel.setRcvVIPId(0);
                objSwapAbroadModel.setReceiverIsQA(false);
                objSwapAbroadModel.setReceiverFirstName(responseJSONObject.getString("ReceiverFirstName"));
                objSwapAbroadModel.setReceiverSurname(responseJSONObject.getString("ReceiverSurname"));
                objSwapAbroadModel.setReceiverMiddleName(responseJSONObject.getString("ReceiverMiddleName"));
                objSwapAbroadModel.setReceiverTPlusAccountNumber(ReceiverTPlusAccountNumber);
                objSwapAbroadModel.setReceiverAccountName(responseJSONObject.getString("ReceiverAccountName"));
                objSwapAbroadModel.setReceiverAddress(responseJSONObject.getString("ReceiverAddress"));
                objSwapAbroadModel.setReceiverCustomerID(responseJSONObject.getString("ReceiverCustomerID"));
                objSwapAbroadModel.setReceiverCustomerType(responseJSONObject.getString("ReceiverCustomerType"));
                ll_receiverDetails.setVisibility(View.VISIBLE);
                // Records the number that was just looked up, so a later edit can be detected
                // before execute.
                lookedUpMobile = edtPhoneNumberReceiver.getText().toString();
            } else if (webService.equalsIgnoreCase("GetTawakalReceivers")) {
                // The empty array is replaced by the reply's array on the next line.
                AllTawakalReceivers = new JSONArray();
                AllTawakalReceivers = responseJSONObject.getJSONArray("AllTawakalReceivers");
                // A reload always clears the selection, even when the list looks the same as
                // before.
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;
                // The saved-receiver panel is hidden when the list is empty, and a new adapter is
                // built each time the list is not empty.
                if (AllTawakalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new TawakalAdapterKnownReceivers(context, AllTawakalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                // An empty amount or the exact text "0" ends the setup chain here without a fee
                // request. For example, "0" ends it, while "00" still asks for a fee.
                if (edt_amount.getText().length() == 0 || edt_amount.getText().toString().equals("0")) {
                    UtilHelper.disableBatchServiceCall(context);
                } else {
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
            } else if (webService.equalsIgnoreCase("RemoveTawakalReceiver")) {
                // The form's receiver is cleared before the list reload, which in turn resets the
                // selection.
                unPopulateReceiver();
                callGetTawakalReceivers();
            }
        } else {
            // Failure branch; the error text and the end of batch mode below apply to every failed
            // call.
            if (webService.equalsIgnoreCase("SwapAbroad")) {
                // A failed fee quote hides the fee panel and clears the model's fee values, so
                // stale fees are not shown.
                if (objSwapAbroadModel.getRequestType() == (Constants.enRequestType.Fee.getValue())) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                // Re-enables execute after any failed SwapAbroad call, whatever its request type.
                btnExecute.setEnabled(true);
            } else if (webService.equalsIgnoreCase("ValidateAndFetchCustomerDetails")) {
                // A failed lookup empties the phone field, clears lookedUpMobile and every
                // receiver identity field in the model, and unlocks manual entry again.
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
            errormessage.ShowErrorMessage(context, responseJSONObject.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Asks for confirmation first; only the Yes button sends the removal request for the given Id.
     */
    public void callRemoveReceiver(final int Id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.delete_receiver));
        builder.setMessage(R.string.er_remove_receiver);
        builder.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callRemoveTawakalReceiver(Id);
            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Fills the phone field with the saved receiver's number and locks both the field and the
     * contact picker. unPopulateReceiver and a failed lookup unlock them.
     */
    public void populateSelectedReceiver(String firstName, String lastName, String mobile)
    {
        edtPhoneNumberReceiver.setText(mobile);
        edtPhoneNumberReceiver.setEnabled(false);
        btn_addrecepient.setEnabled(false);
    }

    /**
     * Undoes a saved-receiver selection. It restores the location, agent and receiver country
     * values from the intent and dashboard fields, empties the phone field and unlocks entry. The
     * receiver identity fields in the model are left as they are.
     */
    public void unPopulateReceiver()
    {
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

    /**
     * Any focus change on the phone or amount field clears the entered code, so it has to be typed
     * again after either value changes. Work is done only when the field loses focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edtPhoneNumberReceiver:
                edtPincode.setText("");
                if (!hasFocus) {
                    if (edtPhoneNumberReceiver.getText().length() == 0) {
                        ll_receiverDetails.setVisibility(View.GONE);
                    } else {
                        // Leaving a non-empty phone field always starts a lookup, even if the
                        // number has not changed.
                        callValidateAndFetchCustomerDetails();
                    }
                }
                break;
            case R.id.edt_amount:
                edtPincode.setText("");
                if (!hasFocus) {
                    // An empty amount or the exact text "0" gets an error instead of a fee
                    // request. Any other text is parsed first, and a parse failure also shows the
                    // amount error.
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
            default:
                break;
        }
    }


    /**
     * Copies the chosen item's Id into the model. Position 0 is the placeholder and stores 0. For
     * example, position 3 reads the Id of array item 2.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_purposeOfTransaction:
                try {
                    // If this runs before the reply has filled the array, position stays 0, so the
                    // array is not read.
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
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The base class handles the click first; then UtilHelper.isExecutionValid must return true
     * for this screen to act.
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
            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;
            case R.id.btn_Done:
                UtilHelper.returnToDashboard(context);
                break;
            case R.id.btn_addrecepient:
                // Opens the phone contact picker; the chosen number arrives in onActivityResult
                // under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                // Focus moves to the phone field when the picker is launched.
                edtPhoneNumberReceiver.requestFocus();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Confirms leaving the screen; only the positive button returns to the dashboard. The dialog's
     * buttons and message are given the asset font at 20 dip.
     */
    public void showCancelAlert() {
        AlertDialog alert = new AlertDialog.Builder(context)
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
                }).show();
        // The listener is attached after show() has already been called on the dialog.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button btn_ok = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                Typeface fontfamily = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf");
                btn_ok.setTypeface(fontfamily);
                btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                Button btn_yes = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                Typeface fontfamily1 = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf");
                btn_yes.setTypeface(fontfamily1);
                btn_yes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            }
        });
        // The message view is looked up after show(), when the dialog's content exists.
        TextView textView = alert.findViewById(android.R.id.message);
        Typeface fontfamily = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf");
        textView.setTypeface(fontfamily);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Checks the form in order and stops at the first problem: required fields and code length,
     * then the source spinner, then the purpose spinner, then whether the phone number has changed
     * since the last lookup. Only when all pass does it copy the amount, message, code and phone
     * into the model and send an execute request.
     */
    void CheckValidationOnExecute() {
        // A code shorter than three characters fails this check, along with an empty phone or
        // amount field. Inline errors are then set on each offending field.
        if (edtPhoneNumberReceiver.getText().length() == 0 || edt_amount.getText().length() == 0 || edtPincode.getText().length() < 3) {
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
            if (edtPhoneNumberReceiver.getText().length() == 0)
                edtPhoneNumberReceiver.setError(getString(R.string.required));
            if (edt_amount.getText().length() == 0)
                edt_amount.setError(getString(R.string.required));
            // An empty code gets the "required" error; a non-empty code with fewer than four
            // characters gets the "invalid code" error.
            if (edtPincode.getText().length() == 0)
                edtPincode.setError(getString(R.string.required));
            else {
                if (edtPincode.getText().length() < 4)
                    edtPincode.setError(getString(R.string.invalid_pincode));
            }
        } else if (sp_sourceOfFunds.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
        } else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
        } else if (lookedUpMobile != null && !edtPhoneNumberReceiver.getText().toString().equals(lookedUpMobile)) {
            // The number was changed after a lookup, so the receiver is looked up again first.
            callValidateAndFetchCustomerDetails();
        } else {
            // The amount is parsed again from the field, because it may have been edited without a
            // fee request succeeding.
            try {
                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
            } catch (NumberFormatException e) {
                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                return;
            }
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            objSwapAbroadModel.setCode(edtPincode.getText().toString());
            objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());
            // Once the request is sent, the button stays disabled until the SwapAbroad reply
            // re-enables it.
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            callSwapAbroadService();
        }
    }


    /**
     * Returns false and shows an error unless the phone field passes isPhoneValid and
     * libphonenumber can parse the phone argument. The format check reads the field, while parsing
     * uses the argument.
     */
    public Boolean ValidatePhone(String phone) {
        Boolean IsValidPhone = true;
        try {
            if (isPhoneValid()) {
                com.google.i18n.phonenumbers.PhoneNumberUtil phoneNumberUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
                // An empty default region is given, which works because the format check has
                // already required a leading "+". Any parse failure lands in the catch.
                com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phoneNumberProto = phoneNumberUtil.parse(phone, "");
                phoneNumberProto.getCountryCode();

            } else {
                throw new Exception();
            }

        } catch (Exception e) {
            IsValidPhone = false;
            errormessage.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
        }
        return IsValidPhone;
    }

    /**
     * True only when the phone field is "+" followed by one or more digits. For example, "+12345"
     * matches, while "12345", "+" and "+12 345" do not.
     */
    public Boolean isPhoneValid() {
        String mobileNumber = edtPhoneNumberReceiver.getText().toString();
        Pattern pattern = Pattern
                .compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);
        Matcher m = pattern.matcher(mobileNumber);
        return m.matches();
    }

    /**
     * Sends the model with whatever request type was set just before the call. Execute stays
     * disabled until a SwapAbroad reply comes back.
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
     * Sets the service and sender identity on the model, then asks for the server's date and time.
     * The reply to that request sends the authorisation.
     */
    void authorizeSwapAbroad() {
        objSwapAbroadModel.setServiceId(ServiceId);
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        objSwapAbroadModel.setIsEurope(true);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);
        callGetCurrentDateTime();
    }

    private void callGetCurrentDateTime() {
        try {

            ServiceBusiness.GetCurrentDateTime(context, this, "GetCurrentDateTime");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            // If the request cannot be sent, a generic error is shown and the setup chain stops
            // here.
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Handles the contact picker result. It reads the number from the first row of the returned
     * contact, removes spaces, puts it in the phone field and looks the receiver up. For example,
     * "+12 345 678" becomes "+12345678".
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                if (contactData != null) {
                    Cursor c =  null;
                    try {
                        // Only the number and type columns are requested; a null cursor or an
                        // empty result changes nothing.
                        c = getContentResolver().query(contactData, new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                        if (c != null && c.moveToFirst()) {
                            String phone = c.getString(0);
                            int label = c.getInt(1);
                            phone = phone.replace(" ","");
                            edtPhoneNumberReceiver.setText(phone);
                            SessionManager.setIsInternationalTransaction(true,context);
                            // A picked number always starts a lookup immediately, without waiting
                            // for the field to lose focus.
                            callValidateAndFetchCustomerDetails();
                        }
                    } finally {
                        // The cursor is closed in finally, so it is released even if reading a row
                        // throws.
                        if (c != null) {
                            c.close();
                        }
                    }
                }
            }
        }
    }
}
