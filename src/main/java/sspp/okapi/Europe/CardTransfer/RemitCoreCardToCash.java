/*
 * Runs a card-to-cash international transfer screen. It reads the destination, amount and sender
 * details passed in by the launching Intent, loads lookup lists and stored receivers from the back
 * end, quotes fees, and finally submits the transfer and opens the redirect URL found in the
 * reply. Every server call is asynchronous and answers through onRequestCompleted, which
 * dispatches on the request name and, for SwapAbroad, on the request type held in the shared
 * SwapAbroadModel. Start-up is a fixed chain: source of funds, then transaction purposes, then
 * server date and time, then an authorize call, then the receivers list, then a fee quote. The
 * same model object is filled step by step by the Intent, the receiver list, the spinners and the
 * form, and every SwapAbroad request sends it whole.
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
 * Acts as its own focus, click and spinner listener; onClick overrides the BaseActivity handler,
 * and onRequestCompleted receives every reply from the ServiceBusiness and SwapAbroadBusiness
 * calls made here with this as callback.
 */
public class RemitCoreCardToCash extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    //<editor-fold desc="Variables">

    private static final int PICK_CONTACT = 1;
    /**
     * Receiver form fields. The name and phone fields are locked while a stored receiver is
     * selected and unlocked again by unPopulateReceiver, and edtPincode is cleared whenever the
     * amount field gains or loses focus.
     */
    CustomEditText edt_amount, edtSurNameReceiver, edtGivenNameReceiver, edtPhoneNumberReceiver, edt_message, edtPincode, edtReceiverCountry;
    Context context;
    ImageButton btn_next_light;
    Spinner sp_sourceOfFunds;
    /**
     * Item arrays from the GetSourceOfFunds, TransactionPurposes and GetInternationalReceivers
     * replies; the two lookup arrays are offset by one from their spinners because spinner
     * position 0 holds the placeholder.
     */
    JSONArray purposeOfTransactionArray, sourceOfFundsArray, AllInternationalReceivers;
    /**
     * ServiceId is fixed in getExtras; the sender ids come from the Intent, and the country falls
     * back to the session value when the extra is missing or zero.
     */
    int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0;
    /**
     * Static, so both are reset in onCreate and after each receivers reload to drop a selection
     * left from an earlier screen or list; -1 and 0 mean nothing chosen, and comparing the two
     * lets a repeat tap on the same row be ignored.
     */
    public static int ReceiverId, SelectedReceiverId;
    /**
     * Destination values from the Intent, kept so unPopulateReceiver can write them back into the
     * model after a stored receiver overrides them; the country id also decides the USD display in
     * the fee reply.
     */
    int ReceiverCountryIdFromDashboard = 0, ReceiverCountryOkapiIdFromDashboard, ReceiverCurrencyCodeId = 0;
    /**
     * Ids read from the selected spinner rows, 0 while the placeholder is selected.
     */
    int sourceOfFundsId = 0, purposeOfTransactionId = 0;
    /**
     * Initial amount from the Intent, 0.0 when the extra is absent; every later amount is read
     * from edt_amount instead.
     */
    Double Amount = 0.0;
    LinearLayout ll_fee, ll_knownReceiver;
    FrameLayout fl_webView;
    CustomImageButton btn_cancel, btn_addrecepient, btnExecute, btn_Done;
    Spinner sp_purposeOfTransaction;
    int selectedReceiverCountryPosition = -1;
    /**
     * Raw Intent strings; getStringExtra returns null for a missing key, so these can become null
     * despite their empty initial values.
     */
    String ReceivingCountryURLFromDashboard = "";
    String ReceiverCountryCode3FromDashboard = "", ReceiverCountryCodeNumFromDashboard = "", SenderCountryCodeNumFromDashboard = "";
    String SenderCountryCode3FromDashboard = "";
    /**
     * isReceiverBeingRemoved tells the receivers-list reply whether to follow up with a fee quote;
     * isReceiverSelected is set on a row tap and cleared on each reload.
     */
    boolean isReceiverBeingRemoved, isReceiverEuropean, isReceiverSelected;

    CustomTextView lblTotalToReceive, txtName, txtEmail, txtMobile, txtId, txtCountry, txtCurrency, txtSenderTransactionId, txtReceiverTransactionId,
            txtTransactionDate, txtAmount, txtSenderFee, txtReceiverFee, txtTotalToReceive, txtTotalReceived, txtMessage, txtTotalToPay,
            txtSenderFeeSummary, txtTotalToPaySummary, txtPleaseWait, txtUserCurrency, txtWhatIsEcommpay;
    WebView webView;
    AdapterKnownReceivers adapterKnownReceivers;
    ListView lv_knownReceiver;
    RelativeLayout rl_successLayout;
    LinearLayout ll_mainView;
    CustomErrorMessage errormessage;
    CustomAnimationBar Anibar;
    String ReceiverCountryNameForDisplay = "";
    /**
     * The one request object shared by every SwapAbroad call; its request type decides both what
     * the server is asked and which branch later handles the reply.
     */
    SwapAbroadModel objSwapAbroadModel;

    //</editor-fold>

    //<editor-fold desc="Methods">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds all views and listeners first and ends with getExtras, which reads the Intent and
        // starts the service chain.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remit_core_card_to_cash);
        context = this;
        edtGivenNameReceiver = (CustomEditText) findViewById(R.id.edtGivenNameReceiver);
        edtSurNameReceiver = (CustomEditText) findViewById(R.id.edtSurNameReceiver);
        edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edt_amount.setOnFocusChangeListener(this);
        edtReceiverCountry = (CustomEditText) findViewById(R.id.edtReceiverCountry);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        edtPincode = (CustomEditText) findViewById(R.id.edtPincode);
        txtName = (CustomTextView) findViewById(R.id.txtName);
        txtEmail = (CustomTextView) findViewById(R.id.txtEmail);
        txtMobile = (CustomTextView) findViewById(R.id.txtMobile);
        txtId = (CustomTextView) findViewById(R.id.txtId);
        txtUserCurrency = (CustomTextView) findViewById(R.id.txtUserCurrency);
        txtCountry = (CustomTextView) findViewById(R.id.txtCountry);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        txtWhatIsEcommpay = (CustomTextView)findViewById(R.id.txtWhatIsEcommpay);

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

        sp_sourceOfFunds = (Spinner) findViewById(R.id.sp_sourceOfFunds);
        sp_sourceOfFunds.setOnItemSelectedListener(this);
        sp_purposeOfTransaction = (Spinner) findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btn_Done = (CustomImageButton) findViewById(R.id.btnDone);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);
        btn_cancel.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);
        txtWhatIsEcommpay.setOnClickListener(this);

        rl_successLayout = (RelativeLayout) findViewById(R.id.rl_successLayout);
        ll_mainView = (LinearLayout) findViewById(R.id.ll_mainView);
        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
        ll_knownReceiver = (LinearLayout) findViewById(R.id.ll_knownReceiver);
        fl_webView = (FrameLayout) findViewById(R.id.fl_webView);
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);

        objSwapAbroadModel = new SwapAbroadModel();

        // Marks the session as international before any service call goes out; the contact-picker
        // result sets it again.
        SessionManager.setIsInternationalTransaction(true, context);
        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        lv_knownReceiver.clearChoices();

        ReceiverId = -1;
        SelectedReceiverId = 0;

        // keep the parent from stealing the scroll gesture of the receivers list
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event to the list itself, so its own scrolling and
                // item clicks still work.
                return false;
            }
        });
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                try {
                    // Fills the form from the tapped stored receiver, switches the destination in
                    // the model to that receiver's country, currency and city, and asks for a new
                    // fee quote.
                    JSONObject jobj = AllInternationalReceivers.getJSONObject(position);
                    ReceiverId = jobj.getInt("Id");
                    // A second tap on the already selected row returns here, so no duplicate quote
                    // is requested; tapping the row with Id 42 twice sends one request.
                    if (SelectedReceiverId == ReceiverId)
                        return;
                    SelectedReceiverId = ReceiverId;
                    isReceiverSelected = true;

                    // These replace the Intent destination in the model; unPopulateReceiver puts
                    // it back.
                    objSwapAbroadModel.setReceiverCountryCodeId(jobj.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(jobj.getInt("ReceiverCurrencyCodeId"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(jobj.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCountryCode3(jobj.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceivingCountryURL(jobj.getString("ReceivingCountryURL"));
                    objSwapAbroadModel.setReceiverCityId(jobj.getInt("ReceiverCityId"));
                    String name = jobj.getString("Name");
                    String surname = jobj.getString("Surname");
                    String mobileNumber = jobj.getString("MobileNumber");
                    String countryName = jobj.getString("ReceiverCountryName");
                    String cityName = jobj.getString("ReceiverCityName");
                    int cityId = jobj.getInt("ReceiverCityId");

                    edtGivenNameReceiver.setText(name);
                    edtSurNameReceiver.setText(surname);
                    edtPhoneNumberReceiver.setText(mobileNumber);

                    // A city id of 0 means no city, so only the country name is shown; otherwise
                    // the text reads city, country.
                    if (cityId != 0)
                        edtReceiverCountry.setText(cityName + ", " + countryName);
                    else
                        edtReceiverCountry.setText(countryName);

                    // Locked so the form keeps matching the stored receiver; the add-recipient
                    // button is locked too, so the contact picker cannot replace the phone number.
                    edtGivenNameReceiver.setEnabled(false);
                    edtSurNameReceiver.setEnabled(false);
                    edtPhoneNumberReceiver.setEnabled(false);
                    btn_addrecepient.setEnabled(false);

                    lv_knownReceiver.setSelection(position);
                    adapterKnownReceivers.notifyDataSetChanged();
                    // The amount text is parsed as a double here with no empty check. A parse
                    // failure is caught below together with the JSON errors.
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    // Fee type routes the SwapAbroad reply to the fee branch, which shows the
                    // quote for the new destination.
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();

                } catch (JSONException | NumberFormatException e) {
                    // Any failure stops the handler where it was, possibly with the form partly
                    // filled; the fee request is the last step, so none is sent.
                    e.printStackTrace();
                }
            }
        });
        // Pressing Done in the amount field requests a fee quote without waiting for focus loss;
        // empty text is ignored and unparseable text shows the amount error with no request.
        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId() == R.id.edt_amount && actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edt_amount.getText().length() != 0) {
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
                // Returning false lets the framework's default Done handling also run.
                return false;
            }
        });
        // Reads the Intent and continues into setView and the first service call, so it must come
        // after all views and listeners are bound.
        getExtras();
    }


    void getExtras() {
        // The service type is fixed for this screen and is sent with receiver lookups and the
        // authorize request.
        ServiceId = Constants.enServiceType.CardToCashRemitCore_International.getValue();
        // Missing numeric extras default to 0 and missing string extras to null.
        Amount = getIntent().getDoubleExtra("Amount", 0.0);
        ReceivingCountryURLFromDashboard = getIntent().getStringExtra("ReceivingCountryURL");
        ReceiverCountryIdFromDashboard = getIntent().getIntExtra("ReceiverCountryId", 0);
        ReceiverCountryCode3FromDashboard = getIntent().getStringExtra("ReceiverCountryCode3");
        ReceiverCountryCodeNumFromDashboard = getIntent().getStringExtra("ReceiverCountryCodeNum");
        SenderCountryCodeNumFromDashboard = getIntent().getStringExtra("SenderCountryCodeNum");
        SenderCountryCode3FromDashboard = getIntent().getStringExtra("SenderCountryCode3");
        ReceiverCountryNameForDisplay = getIntent().getStringExtra("ReceiverCountryNameForDisplay");

        ReceiverCurrencyCodeId = getIntent().getIntExtra("ReceiverCurrencyCodeId", 0);
        ReceiverCountryOkapiIdFromDashboard = getIntent().getIntExtra("ReceiverCountryOkapiId", 0);
        SenderCountryId = getIntent().getIntExtra("SenderCountryId",0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId",0);

        // A missing or zero sender country falls back to the country id stored in the session.
        if(SenderCountryId == 0){
            SenderCountryId = SessionManager.getCountryCodeId(context);
        }

        objSwapAbroadModel.setTawakal(false);
        objSwapAbroadModel.setSenderCountryCodeNum(SenderCountryCodeNumFromDashboard);
        objSwapAbroadModel.setSenderCountryCode3(SenderCountryCode3FromDashboard);

        // These Intent destination values are the defaults; a tapped stored receiver overrides
        // them and unPopulateReceiver writes them back.
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);

        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));
        objSwapAbroadModel.setAmount(Amount);

        // String.valueOf on a Double gives a decimal form, so an amount of 150 shows as 150.0 and
        // an absent extra as 0.0.
        edt_amount.setText(String.valueOf(Amount));

        // Shows city, country when a city id was passed, else just the country name;
        // unPopulateReceiver repeats the same rule.
        if (getIntent().getIntExtra("selectedReceiverCityId",0) != 0)
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " +
                    getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        else
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));

        setView();
    }

    void setView() {
        Anibar.setVisibility(View.GONE);
        // Fills the sender summary from the static PCsender fields and the session, then starts
        // the service chain with the source-of-funds request.
        txtName.setText(PCsender.firstNames + " " + PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));


        // Both currency labels show the same session value.
        txtUserCurrency.setText(SessionManager.getCurrencyReceived(this));
        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));

        callGetSourceOfFunds();
    }

    //</editor-fold>

    //<editor-fold desc="Service Callers">
    void callGetSourceOfFunds() {
        try {
            // Batch mode is switched on only here, at the start of the chain, and switched off
            // where the chain ends: after a fee quote, after an authorize reply with no amount, or
            // on any failed reply.
            UtilHelper.enableBatchServiceCall(context);
            // The last argument comes back to onRequestCompleted as requestName and picks its
            // branch, so each name passed here must match the string compared there.
            ServiceBusiness.GetSourceOfFunds(context, this, "GetSourceOfFunds");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callTransactionPurposes() {
        try {
            // Called only from the source-of-funds reply, so the purposes list always loads
            // second.
            ServiceBusiness.TransactionPurposes(context, this, "TransactionPurposes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callGetCurrentDateTime() {
        try {
            // Its reply supplies the date stamped on the model just before the authorize request.
            ServiceBusiness.GetCurrentDateTime(context, this, "GetCurrentDateTime");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    void callGetInternationalReceivers() {
        try {
            // Loaded after the authorize reply and again after a receiver is removed; each reply
            // resets any selection.
            SwapAbroadBusiness.GetInternationalReceivers(SessionManager.getVIPCustomerId(context), ServiceId, context, this, "GetInternationalReceivers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callRemoveInternationalReceiver(int ReceiverId) {
        try {
            // Reached only through the confirmation dialog in callRemoveReceiver; its reply clears
            // the form and reloads the list.
            SwapAbroadBusiness.RemoveInternationalReceiver(ReceiverId, SessionManager.getVIPCustomerId(context), context, this, "RemoveInternationalReceiver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callSwapAbroadService() {
        try {
            // Execute stays disabled until the next SwapAbroad reply; both the success and the
            // failure branch turn it back on.
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void authorizeSwapAbroad() {
        // Fills the fields that identify the service and sender for the authorize request; the
        // request itself goes out only after the date reply arrives.
        objSwapAbroadModel.setServiceId(ServiceId);
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        objSwapAbroadModel.setIsEurope(true);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);
        callGetCurrentDateTime();
    }

    //</editor-fold>

    //<editor-fold desc="Result Listeners">
    @Override
    public void onRequestCompleted(String result, String requestName) throws JSONException {
        // Every reply is a JSON object with an IsSuccess flag; on success the request name picks
        // the branch, and on failure the Error text is shown and batch mode is turned off. The
        // banner is hidden first so a message from an earlier call does not stay on screen.
        JSONObject obj = new JSONObject(result);
        // Going through toString accepts the flag whether it arrives as a boolean or as text;
        // parseBoolean counts only true, in any letter case, as success.
        boolean isSuccess = Boolean.parseBoolean(obj.get("IsSuccess").toString());
        errormessage.HideErrorMessage();

        if (isSuccess) {

            if (requestName.equalsIgnoreCase("GetSourceOfFunds")) {
                sourceOfFundsArray = obj.getJSONArray("items");
                List<String> spinnerArray = new ArrayList<String>();
                // The placeholder goes first, so spinner position n shows items[n - 1].
                spinnerArray.add(getString(R.string.select));

                if (obj.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < obj.getJSONArray("items").length(); i++) {
                        spinnerArray.add(obj.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_style_layout, spinnerArray);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(spinnerArrayAdapter);
                // Next link of the start-up chain.
                callTransactionPurposes();
            }
            if (requestName.equalsIgnoreCase("TransactionPurposes")) {
                purposeOfTransactionArray = obj.getJSONArray("items");
                List<String> spinnerArray = new ArrayList<String>();
                spinnerArray.add(getString(R.string.select));

                if (obj.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < obj.getJSONArray("items").length(); i++) {
                        spinnerArray.add(obj.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_style_layout, spinnerArray);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(spinnerArrayAdapter);
                // Fills the service and sender fields and asks for the server date, the next link
                // in the chain.
                authorizeSwapAbroad();
            } else if (requestName.equalsIgnoreCase("GetCurrentDateTime")) {
                String date = obj.getString("CurrentDateTime");
                // The authorize request goes out carrying this server date.
                objSwapAbroadModel.setDate(date);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            } else if (requestName.equalsIgnoreCase("SwapAbroad")) {
                btnExecute.setEnabled(true);
                // The branch follows the model's request type at the time the reply arrives, which
                // is the type set for the most recent SwapAbroad request.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    objSwapAbroadModel.initializeAuthorizeService(obj);
                    // An empty amount or the exact text 0 ends the chain here, with no receivers
                    // load and no fee quote.
                    if (edt_amount.getText().length() == 0 || edt_amount.getText().toString().equals("0")) {
                        //fields empty
                        UtilHelper.disableBatchServiceCall(context);
                    } else {
                        isReceiverBeingRemoved = false;
                        callGetInternationalReceivers();
                    }
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    // initializeFee reads the quote from the reply into the model; sender amounts
                    // are labelled with the sender country code from the Intent.
                    objSwapAbroadModel.initializeFee(obj);

                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    // The test uses the Intent country, not a tapped receiver's country; for Congo
                    // the receiver amounts are labelled USD instead of the receiver country code.
                    if (ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()) {
                        txtReceiverFee.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    } else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }

                    // The fee block appears only after a successful quote; a failed quote hides it
                    // again in the failure branch.
                    ll_fee.setVisibility(View.VISIBLE);
                    UtilHelper.disableBatchServiceCall(context);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    // initializeExecute reads the reply into the model; the request type is then
                    // compared with the two redirect types to choose which URL key to read from
                    // the reply, and any other value leaves the URL empty.
                    objSwapAbroadModel.initializeExecute(obj);

                    String redirectUrl;
                    if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToEcommpayWebsite.getValue()) {
                        redirectUrl = obj.getString("EcommpayURL");
                    } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToTrustPaymentWebsite.getValue())
                        redirectUrl = obj.getString("TrustPaymentPageURL");
                    else
                        redirectUrl = "";

                    UtilHelper.returnToDashboard(context);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
                }
            } else if (requestName.equalsIgnoreCase("GetInternationalReceivers")) {
                // The receivers list is replaced and any selection cleared, since row positions no
                // longer map to the earlier ids.
                AllInternationalReceivers = new JSONArray();
                AllInternationalReceivers = obj.getJSONArray("AllInternationalReceivers");

                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;

                // An empty list hides the known-receivers block; the previous adapter stays set
                // but hidden.
                if (AllInternationalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new AdapterKnownReceivers(context, AllInternationalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                // After the start-up load the chain continues to a fee quote; after a removal it
                // stops here, because the flag was set true before the reload.
                if (!isReceiverBeingRemoved) {
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
            } else if (requestName.equalsIgnoreCase("RemoveInternationalReceiver")) {
                // Puts the form back to the Intent destination before reloading, and the flag
                // makes the reload skip the fee request.
                unPopulateReceiver();
                isReceiverBeingRemoved = true;
                callGetInternationalReceivers();
            }
        } else {
            // A failed fee quote hides the fee block and clears the quote from the model so old
            // fees are not shown; any failed SwapAbroad reply re-enables Execute.
            if (requestName.equalsIgnoreCase("SwapAbroad")) {
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }
            errormessage.ShowErrorMessage(this, obj.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    public void callRemoveReceiver(final int Id) {
        // Asks for confirmation before removing the stored receiver with the given id; only the
        // positive button sends the request, and the negative button just cancels the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.delete_receiver));
        builder.setMessage(R.string.er_remove_receiver);
        builder.setPositiveButton(getString(R.string.title_okapi_prem_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callRemoveInternationalReceiver(Id);
                    }
                });

        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

    /**
     * Returns the receiver fields, country and city to manual entry after a stored receiver is
     * removed.
     */
    public void unPopulateReceiver() {
        // Clears name and phone only; amount, message, code and spinner choices stay as they are.
        edtGivenNameReceiver.setText("");
        edtSurNameReceiver.setText("");
        edtPhoneNumberReceiver.setText("");
        // Country, currency, codes, URL and city go back to the values the screen was opened with.
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));
        if (getIntent().getIntExtra("selectedReceiverCityId", 0) != 0)
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        else
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        edtGivenNameReceiver.setEnabled(true);
        edtSurNameReceiver.setEnabled(true);
        edtPhoneNumberReceiver.setEnabled(true);
        btn_addrecepient.setEnabled(true);
    }
    //</editor-fold>

    //<editor-fold desc="Listeners">
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the amount field registers this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.edt_amount:
                // The code is cleared on every focus change of the amount, gaining or losing, so
                // it must be typed again after the amount is touched.
                edtPincode.setText("");
                // On losing focus, empty text or exactly 0 hides the quote and shows the amount
                // error; any other number hides the old quote and requests a new one, which shows
                // the block again on success. Text such as 1.2.3 fails to parse and shows the
                // amount error with no request.
                if (!hasFocus) {
                    if (edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0")) {
                        //fields empty
                        ll_fee.setVisibility(View.GONE);
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                        return;
                    }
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
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // position 0 is the "select" placeholder, so item i maps to array index i - 1
        switch (adapterView.getId()) {
            case R.id.sp_purposeOfTransaction:
                try {
                    // Choosing the third row gives i = 2 and reads purposeOfTransactionArray[1];
                    // the placeholder sends 0.
                    if (i > 0)
                        purposeOfTransactionId = purposeOfTransactionArray.getJSONObject(i - 1).getInt("Id");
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
                    if (i > 0)
                        sourceOfFundsId = sourceOfFundsArray.getJSONObject(i - 1).getInt("Id");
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onClick(View view) {
        // The BaseActivity handler runs first for every click; isExecutionValid can then stop this
        // screen's handling.
        super.onClick(view);
        if (! UtilHelper.isExecutionValid(view))
            return;
        switch (view.getId()) {
            case R.id.btn_cancel:
                // Cancel only asks for confirmation; leaving happens in the dialog's positive
                // button.
                showCancelAlert();
                break;

            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                // The banner is hidden so only the outcome of this validation is displayed.
                CheckValidationOnExecute();
                break;

            case R.id.btn_addrecepient:
                // Picks a phone entry rather than a whole contact, so the returned URI can be
                // queried for NUMBER; PICK_CONTACT routes the result to onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;

            case R.id.btnDone:
                UtilHelper.returnToDashboard(context);
                break;

            case R.id.txtWhatIsEcommpay:
                // Opens the information page in a Custom Tab rather than in the WebView of this
                // layout.
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(this, Uri.parse("https://ecommpay.com/"));
                break;
        }
    }

    public void showCancelAlert() {
        // Built and shown in one chain; Yes returns to the dashboard and No just dismisses the
        // dialog.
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

        // Applies the bundled font at 20 dip to both buttons through the show listener.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf");
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(tf);
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(tf);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view exists only after show() has built the dialog, so this lookup must stay
        // after show().
        TextView txtMsg = (TextView) alert.findViewById(android.R.id.message);
        txtMsg.setTypeface(Typeface.
                createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    void CheckValidationOnExecute() {
        // Checks run in order: required text fields, then source of funds, then purpose; only the
        // first failing group reports, and the request is sent only when all pass. The code must
        // have at least 3 characters here.
        if ((edtGivenNameReceiver.getText().length() == 0) || (edtSurNameReceiver.getText().length() == 0)
                || edt_amount.getText().length() == 0 ||
                (edtPincode.getText().length() < 3) || (edtPhoneNumberReceiver.getText().length() == 0)) {

            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
            // Every empty field is marked so all problems appear at once; a non-empty code that
            // failed the length test gets the invalid message instead of required.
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
            // Position 0 is the placeholder, so it counts as nothing chosen.
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
        } else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
        } else {
            try {
                // The amount is read again here because the model may still hold the value of an
                // earlier quote; text that is not a number aborts the submit.
                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
            } catch (NumberFormatException e) {
                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                return;
            }
            // Form values are copied into the model only now, just before Execute, so fee requests
            // sent before the first submit don't carry them.
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            objSwapAbroadModel.setCode(edtPincode.getText().toString());
            objSwapAbroadModel.setReceiverFirstName(edtGivenNameReceiver.getText().toString());
            objSwapAbroadModel.setReceiverSurname(edtSurNameReceiver.getText().toString());
            objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());
            // Execute type makes the reply take the redirect branch in onRequestCompleted.
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            callSwapAbroadService();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only the contact-picker result is handled; other request codes do nothing here.
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    // When the result carries no URI it is ignored.
                    Uri contactData = data.getData();
                    if (null != contactData) {
                        Cursor cursor = null;
                        try {
                            // Reads the number and type columns of the picked phone entry; only
                            // the first row is used.
                            cursor = getContentResolver().query(contactData,
                                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);

                            if (cursor != null && cursor.moveToFirst()) {
                                String number = cursor.getString(0);
                                cursor.getInt(1);
                                // Spaces are removed, so 12 34 56 becomes 123456.
                                String phoneNumber = number.replace(" ", "");
                                edtPhoneNumberReceiver.setText(phoneNumber);
                                SessionManager.setIsInternationalTransaction(true, context);
                            }
                        } finally {
                            // Closing in finally releases the cursor even when reading it throws.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }
                break;
        }

    }
    //</editor-fold>
}
