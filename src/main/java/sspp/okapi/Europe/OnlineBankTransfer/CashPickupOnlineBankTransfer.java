/*
 * Runs a cash pickup money transfer screen. It reads the receiver country, city and amount from
 * the launching Intent into a SwapAbroadModel, then chains server calls through
 * onRequestCompleted, each one keyed by a name string: source of funds, transaction purposes,
 * current date time, an AuthorizeService SwapAbroad request, the saved international receivers,
 * and finally a Fee request whose result fills the fee rows. The model object is the state
 * everything shares: saved receiver taps, amount edits and form values all write into it, and each
 * SwapAbroad response is read according to the request type last set on it. Pressing execute
 * validates the form and sends an Execute request; on success the screen returns to the dashboard
 * and opens the URL from the response.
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
 * Implements the focus, item click and item selected listeners itself, so it can register this as
 * the listener. Button clicks arrive through onClick, which overrides a BaseActivity method and
 * receives the buttons registered with setOnClickListener(this).
 */
public class CashPickupOnlineBankTransfer extends BaseActivity implements View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Request code passed to startActivityForResult for the contact picker; onActivityResult acts
     * only on results carrying this code together with RESULT_OK.
     */
    static final private int PICK_CONTACT = 1;

    /**
     * Static, so these values are shared by every instance of this activity in the process.
     * onCreate and each receiver list load reset them to -1 and 0, and a row click sets both to
     * the row's Id so that a repeat tap on the same row is ignored.
     */
    public static int ReceiverId, SelectedReceiverId;
    /**
     * Holds every value sent with SwapAbroad requests; the request type set on it before a call
     * decides how onRequestCompleted reads the response.
     */
    SwapAbroadModel objSwapAbroadModel;
    Context context;
    /**
     * ServiceId is set in getExtras from a fixed service type. SenderCountryId falls back to the
     * session's country code id when the Intent extra is missing or 0.
     */
    int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0;
    int ReceiverCountryIdFromDashboard = 0;
    int sourceOfFundsId = 0, purposeOfTransactionId = 0;
    /**
     * Amount from the launching Intent, 0.0 when the extra is missing; it only seeds the model and
     * the amount field.
     */
    Double Amount = 0.0;
    /**
     * Spinner entries are these arrays' Name values after a leading select entry, so spinner
     * position p maps to index p - 1 here.
     */
    JSONArray sourceOfFundsArray;
    JSONArray purposeOfTransactionArray;
    /**
     * Saved receivers from the last GetInternationalReceivers response; the list click handler
     * reads the row at the tapped position from this array.
     */
    JSONArray AllInternationalReceivers;
    /**
     * Set to true after a removal so the reload that follows skips the Fee request; set back to
     * false before the load that follows authorization.
     */
    boolean isReceiverBeingRemoved = false;
    AdapterKnownReceivers adapterKnownReceivers;

    /**
     * Dashboard values are kept here so unPopulateReceiver can put them back into the model after
     * a saved receiver's values replaced them.
     */
    String ReceivingCountryURLFromDashboard = "", ReceiverCountryCode3FromDashboard = "";
    String ReceiverCountryCodeNumFromDashboard = "", SenderCountryCodeNumFromDashboard = "";
    String SenderCountryCode3FromDashboard = "";

    int ReceiverCountryOkapiIdFromDashboard;

    int ReceiverCurrencyCodeId = 0;
    String ReceiverCountryNameForDisplay = "";

    /* Views */
    CustomEditText edtPincode, edt_amount, edt_message;
    CustomEditText edtGivenNameReceiver, edtSurNameReceiver, edtPhoneNumberReceiver, edtReceiverCountry;
    CustomTextView txtName, txtEmail, txtMobile, txtId, txtUserCurrency, txtCountry, txtCurrency,
            txtSenderTransactionId, txtReceiverTransactionId, txtTransactionDate, txtAmount, txtSenderFee,
            txtReceiverFee;
    CustomTextView txtTotalReceived, txtMessage, txtSenderFeeSummary, lblTotalToReceive;
    CustomTextView txtTotalToReceive, txtTotalToPay, txtTotalToPaySummary, txtPleaseWait, txtWhatIsTrustly;
    LinearLayout ll_knownReceiver, ll_fee;
    ListView lv_knownReceiver;
    CustomErrorMessage errormessage;
    CustomAnimationBar Anibar;
    ImageButton btn_next_light;
    RelativeLayout rl_successLayout;
    CustomImageButton btnExecute, btn_addrecepient, btn_cancel, btn_Done;
    LinearLayout ll_mainView;
    FrameLayout fl_webView;
    WebView webView;
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;

    int selectedReceiverCountryPosition = -1;
    /**
     * True after a saved receiver row is clicked; reset to false whenever the receiver list
     * reloads.
     */
    boolean isReceiverSelected;
    boolean isReceiverEuropean;

    /**
     * Binds the views and listeners, marks the session as international and resets the static
     * receiver ids. getExtras runs last because it writes to the views and the model created here
     * and starts the server calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_pickup_online_bank_transfer);
        context = this;
        /* Views */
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
        btn_Done = (CustomImageButton) findViewById(R.id.btn_Done);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);
        btn_cancel.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);
        rl_successLayout = (RelativeLayout) findViewById(R.id.rl_successLayout);
        ll_mainView = (LinearLayout) findViewById(R.id.ll_mainView);
        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
        ll_knownReceiver = (LinearLayout) findViewById(R.id.ll_knownReceiver);
        fl_webView = (FrameLayout) findViewById(R.id.fl_webView);
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);

        objSwapAbroadModel = new SwapAbroadModel();

        // onActivityResult sets the same session flag again after a contact is picked.
        SessionManager.setIsInternationalTransaction(true, context);

        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        lv_knownReceiver.clearChoices();
        // Reset so that no saved receiver counts as selected; SelectedReceiverId is what the row
        // click handler compares a tapped row's Id against.
        ReceiverId = -1;
        SelectedReceiverId = 0;

        // Keep the parent from intercepting touches so the list view can scroll
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event to the list's own touch handling, so taps still
                // reach the item click listener.
                return false;
            }
        });
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                try {
                    JSONObject jsonObject = AllInternationalReceivers.getJSONObject(position);

                    ReceiverId = jsonObject.getInt("Id");

                    // A second tap on the row already in use does nothing, so no duplicate Fee
                    // request is sent.
                    if (SelectedReceiverId == ReceiverId) {
                        return;
                    }

                    SelectedReceiverId = ReceiverId;
                    isReceiverSelected = true;

                    // These six values replace the dashboard's receiver country, currency and city
                    // in the model; unPopulateReceiver puts the dashboard values back.
                    objSwapAbroadModel.setReceiverCountryCodeId(jsonObject.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(jsonObject.getInt("ReceiverCurrencyCodeId"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(jsonObject.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCountryCode3(jsonObject.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceivingCountryURL(jsonObject.getString("ReceivingCountryURL"));
                    objSwapAbroadModel.setReceiverCityId(jsonObject.getInt("ReceiverCityId"));

                    String Name = jsonObject.getString("Name");
                    String Surname = jsonObject.getString("Surname");
                    String MobileNumber = jsonObject.getString("MobileNumber");
                    String ReceiverCountryName = jsonObject.getString("ReceiverCountryName");
                    String ReceiverCityName = jsonObject.getString("ReceiverCityName");
                    int ReceiverCityId = jsonObject.getInt("ReceiverCityId");

                    edtGivenNameReceiver.setText(Name);
                    edtSurNameReceiver.setText(Surname);
                    edtPhoneNumberReceiver.setText(MobileNumber);

                    // A city id of 0 means no city, so only the country name is shown; a row with
                    // city Nairobi in Kenya shows "Nairobi, Kenya".
                    if (ReceiverCityId != 0) {
                        edtReceiverCountry.setText(ReceiverCityName + ", " + ReceiverCountryName);
                    } else {
                        edtReceiverCountry.setText(ReceiverCountryName);
                    }

                    // Name, surname, phone and the add recipient button stay disabled until
                    // unPopulateReceiver enables them again after a removal.
                    edtGivenNameReceiver.setEnabled(false);
                    edtSurNameReceiver.setEnabled(false);
                    edtPhoneNumberReceiver.setEnabled(false);
                    btn_addrecepient.setEnabled(false);
                    lv_knownReceiver.setSelection(position);
                    adapterKnownReceivers.notifyDataSetChanged();

                    // Throws NumberFormatException if the amount field is empty or not a number;
                    // the catches here handle it as well as JSONException.
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    // The Fee request type makes onRequestCompleted fill and show the fee rows
                    // from the response.
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        // Occurs when user clicks on done button
        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Handles the keyboard's done action on the amount field by sending a Fee request for
            // the typed amount. Text that doesn't parse returns without a request. Returning false
            // in every case leaves the framework's default done handling in place.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Perform action on key press
                if ((v.getId() == R.id.edt_amount) && (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // An empty field is skipped, and text such as "." requests no fee.
                    if (edt_amount.getText().length() != 0) {
                        try {
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());

                        callSwapAbroadService();
                    }
                }
                return false;
            }
        });
        // Must run after the model exists and the views are bound, because it fills both and
        // starts the chain of server calls.
        getExtras();
    }

    /*
     * retrieve all info sent by dashBoard
     */
    void getExtras() {
        // Numeric extras fall back to 0, while missing string extras come back null and are stored
        // as is. For example, with no SenderCountryId extra the value is 0, and the check below
        // replaces it with the session's country code id.
        ServiceId = Constants.enServiceType.TrustlyCashPickup.getValue();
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
        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);

        // If senderCountryCodeId is not sent by Dashboard or is 0, set from session
        if (SenderCountryId == 0) {
            SenderCountryId = SessionManager.getCountryCodeId(context);
        }

        // Sender fields go to the model first. The receiver fields come from the dashboard until a
        // saved receiver row overrides them.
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
        // Shows the amount as Double text, so 25 becomes "25.0" and the default becomes "0.0".
        edt_amount.setText(String.valueOf(Amount));
        // Same city or country display rule as the saved receiver click: a city id of 0 shows only
        // the country name.
        if (getIntent().getIntExtra("selectedReceiverCityId", 0) != 0) {
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", "
                    + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        } else {
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        }

        // setView starts the first server call, so it has to come after the model is filled.
        setView();
    }

    /*
     * Shows sender info and starts loading the source of funds
     */
    void setView() {
        Anibar.setVisibility(View.GONE);
        // Sender details come from the static PCsender fields and the session; both currency
        // labels show the session's received currency.
        txtName.setText(PCsender.firstNames + " " + PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));
        txtUserCurrency.setText(SessionManager.getCurrencyReceived(this));
        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));

        // First link of the request chain: GetSourceOfFunds, TransactionPurposes,
        // GetCurrentDateTime, the authorize SwapAbroad, GetInternationalReceivers, then a Fee
        // request. Each call is started from onRequestCompleted.
        callGetSourceOfFunds();
    }

    void callGetSourceOfFunds() {
        // Turns batch service calls on before the first request. onRequestCompleted turns them off
        // when the chain ends: after a Fee response, after an empty or "0" amount at
        // authorization, or after any failed response. An exception here is only printed, so the
        // chain stops with no message.
        try {
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.GetSourceOfFunds(context, this, "GetSourceOfFunds");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second link of the chain, started from the GetSourceOfFunds response.
     */
    void callTransactionPurposes() {
        try {
            ServiceBusiness.TransactionPurposes(context, this, "TransactionPurposes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure here is logged and also shows the generic error message; the response's date is
     * stored on the model before the authorize request.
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

    // calls the API to get the receiver list
    void callGetInternationalReceivers() {
        try {
            SwapAbroadBusiness.GetInternationalReceivers(SessionManager.getVIPCustomerId(context), ServiceId, context,
                    this, "GetInternationalReceivers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // calls the API to remove a selected or non selected international receiver
    void callRemoveInternationalReceiver(int receiverId) {
        try {
            SwapAbroadBusiness.RemoveInternationalReceiver(receiverId, SessionManager.getVIPCustomerId(context),
                    context, this, "RemoveInternationalReceiver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every SwapAbroad request goes through here. Execute stays disabled until a SwapAbroad
     * response arrives in onRequestCompleted, whether it succeeds or fails, so execute can't be
     * pressed while a request is pending.
     */
    void callSwapAbroadService() {
        try {
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * Sets the sender info on the model and requests the current date time
     */
    void authorizeSwapAbroad() {
        objSwapAbroadModel.setServiceId(ServiceId);
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        // Fixed flags for this screen: the sender is in Europe and the receiver country is not.
        // They stay on the model for the later Fee and Execute requests.
        objSwapAbroadModel.setIsEurope(true);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);
        callGetCurrentDateTime();
    }

    @Override
    public void onRequestCompleted(String responseString, String name) throws JSONException {
        JSONObject responseJSON = new JSONObject(responseString);
        // Boolean.parseBoolean gives true only for the text "true" in any case, so any other value
        // takes the failure branch.
        boolean IsSuccess = Boolean.parseBoolean(responseJSON.get("IsSuccess").toString());
        errormessage.HideErrorMessage();
        if (IsSuccess) {
            if (name.equalsIgnoreCase("GetSourceOfFunds")) {
                // Get the source of funds array
                sourceOfFundsArray = responseJSON.getJSONArray("items");

                List<String> sourceOfFundsList = new ArrayList<String>();
                // The leading select entry keeps spinner position 0 as "no choice"; onItemSelected
                // and CheckValidationOnExecute both rely on this offset.
                sourceOfFundsList.add(getString(R.string.select));
                if (responseJSON.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < responseJSON.getJSONArray("items").length(); i++) {
                        sourceOfFundsList.add(responseJSON.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout,
                        sourceOfFundsList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(dataAdapter);

                // Next link of the chain, started only after the source of funds spinner is
                // filled.
                callTransactionPurposes();

            }
            if (name.equalsIgnoreCase("TransactionPurposes")) {

                purposeOfTransactionArray = responseJSON.getJSONArray("items");

                List<String> purposeOfTransactionList = new ArrayList<String>();

                purposeOfTransactionList.add(getString(R.string.select));
                if (responseJSON.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < responseJSON.getJSONArray("items").length(); i++) {
                        purposeOfTransactionList.add(responseJSON.getJSONArray("items").getJSONObject(i)
                                .getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, R.layout.spinner_style_layout,
                        purposeOfTransactionList);
                dataAdapter2.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(dataAdapter2);

                // With both spinners filled, the authorize step begins by fetching the server
                // date.
                authorizeSwapAbroad();
            } else if (name.equalsIgnoreCase("GetCurrentDateTime")) {
                String date = responseJSON.getString("CurrentDateTime");
                // The server date goes on the model before the AuthorizeService request is sent.
                objSwapAbroadModel.setDate(date);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            } else if (name.equalsIgnoreCase("SwapAbroad")) {
                // Re-enabled for every successful SwapAbroad response. The branch is then chosen
                // by the request type last set on the model, not by anything in the response.
                btnExecute.setEnabled(true);
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    objSwapAbroadModel.initializeAuthorizeService(responseJSON);
                    // Call GetInternationalReceivers after calling authorizeService
                    if ((edt_amount.getText().length() == 0) || edt_amount.getText().toString().equals("0")) {
                        UtilHelper.disableBatchServiceCall(context);
                    } else {
                        // Cleared so the receiver list response goes on to request the fee.
                        isReceiverBeingRemoved = false;
                        callGetInternationalReceivers();
                    }

                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    objSwapAbroadModel.initializeFee(responseJSON);

                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " "
                            + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));

                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " "
                            + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));

                    // When the dashboard's receiver country is Congo, the receiver amounts are
                    // labeled USD; every other country uses the model's ReceiverCountryCode3. The
                    // check uses the dashboard's country even after a saved receiver has changed
                    // the model's country.
                    if (ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()) {
                        txtReceiverFee.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD "
                                + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    } else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " "
                                + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " "
                                + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    ll_fee.setVisibility(View.VISIBLE);

                    // A Fee response ends the chain, so batch calls are turned off here.
                    UtilHelper.disableBatchServiceCall(context);

                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    objSwapAbroadModel.initializeExecute(responseJSON);
                    // Execute succeeded: the screen hands off to the dashboard, then an
                    // ACTION_VIEW intent opens the URL from the response in whichever app handles
                    // it. A missing URL key throws JSONException before either step runs.
                    String TrustlyURL = responseJSON.getString("TrustlyURL");
                    UtilHelper.returnToDashboard(context);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(TrustlyURL));
                    startActivity(i);
                }
            } else if (name.equalsIgnoreCase("GetInternationalReceivers")) {
                AllInternationalReceivers = new JSONArray();

                // Replaces the previous list. The static ids and isReceiverSelected are reset
                // because row positions from the old list no longer apply.
                AllInternationalReceivers = responseJSON.getJSONArray("AllInternationalReceivers");

                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;

                // An empty list hides the saved receiver section; otherwise a new adapter is built
                // over the fresh array.
                if (AllInternationalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new AdapterKnownReceivers(context, AllInternationalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                // After a removal the fee is not requested again. After the authorize step it is,
                // using the amount text that step already checked is neither empty nor "0".
                if (!isReceiverBeingRemoved) {
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
            } else if (name.equalsIgnoreCase("RemoveInternationalReceiver")) {
                // Clears the form first, because the removed receiver may be the one filled in,
                // then reloads the list with the flag set so no fee request follows.
                unPopulateReceiver();
                isReceiverBeingRemoved = true;
                callGetInternationalReceivers();
            }
        } else {
            // A failed Fee request hides the fee rows and resets the model's fee values, and any
            // failed SwapAbroad re-enables execute. Every failure shows the response's Error text
            // and turns batch calls off, which ends the chain.
            if (name.equalsIgnoreCase("SwapAbroad")) {
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }
            errormessage.ShowErrorMessage(this, responseJSON.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /*
     * shows dialog about deleting selected receiver
     */
    public void callRemoveReceiver(final int Id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.delete_receiver));
        builder.setMessage(R.string.er_remove_receiver);
        builder.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the yes button sends the removal; no just closes the dialog.
                callRemoveInternationalReceiver(Id);
            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /*
     * clears the receiver fields, puts back the dashboard's receiver country and city, and enables
     * the fields again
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
        // The city id is read from the Intent again, so it goes back to the dashboard's choice, or
        // to 0 when none was sent.
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));
        if (getIntent().getIntExtra("selectedReceiverCityId", 0) != 0) {
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", "
                    + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        } else {
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        }
        edtGivenNameReceiver.setEnabled(true);
        edtSurNameReceiver.setEnabled(true);
        edtPhoneNumberReceiver.setEnabled(true);
        btn_addrecepient.setEnabled(true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edt_amount) {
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
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
        }
    }

    /**
     * Required by AdapterView.OnItemClickListener; the saved receiver list uses its own anonymous
     * listener set in onCreate, so this stays empty.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Nothing is reset when a spinner loses its selection; the stored ids keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (!UtilHelper.isExecutionValid(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btn_Done:
                UtilHelper.returnToDashboard(this);
                break;
            case R.id.btn_addrecepient:
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE); // Show user only contacts w/
                // phone numbers
                startActivityForResult(intent, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;

            case R.id.btnExecute:
                // Clears any earlier error before validation shows a new one.
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();

                break;
        }

    }

    /**
     * Asks for confirmation before leaving: yes returns to the dashboard and no just closes the
     * dialog. The message view is looked up after show(), when the dialog's views exist, and uses
     * a font from assets at 20 dip; an OnShowListener sets the same font and size on both buttons.
     */
    public void showCancelAlert() {
        final android.app.AlertDialog alert;
        alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.returnToDashboard(context);
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(
                        Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(
                        Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        TextView messageView = (TextView) alert.findViewById(android.R.id.message);
        messageView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /*
     * Checks validation before sending execute service request
     */
    void CheckValidationOnExecute() {
        // Checks run in order: required fields and pin code length, then source of funds, then
        // purpose, and only the first failing group shows its message. In the first group every
        // empty field is marked required, and a pin code of 1 to 3 characters is marked invalid
        // instead.
        if (edtGivenNameReceiver.getText().length() == 0 || edtSurNameReceiver.getText().length() == 0
                || edt_amount.getText().length() == 0 || edtPincode.getText().length() < 3
                || edtPhoneNumberReceiver.getText().length() == 0) {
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
            else if (edtPincode.getText().length() < 4) {
                edtPincode.setError(getString(R.string.invalid_pincode));
            }

        } else if (sp_sourceOfFunds.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
        } else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
        } else {
            try {
                // The amount is parsed again because the field may have changed since the last Fee
                // request; text that doesn't parse stops here with the amount error.
                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
            } catch (NumberFormatException e) {
                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                return;
            }
            // Form values go on the model only at this point, so the Execute request carries what
            // is on screen; the pin code, for example, is sent as Code.
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            objSwapAbroadModel.setCode(edtPincode.getText().toString());
            objSwapAbroadModel.setReceiverFirstName(edtGivenNameReceiver.getText().toString());
            objSwapAbroadModel.setReceiverSurname(edtSurNameReceiver.getText().toString());
            objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            callSwapAbroadService();
        }
    }

    // Manipulate the result returned by a picker started with startActivityForResult().
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful contact pick is handled; cancelled picks and other request codes are
        // ignored after the base class has seen them.
        if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            // Check whether the result contains any data.
            Uri contactData = data.getData();
            if (contactData != null) { // If so, then the request was successful.
                Cursor c = null;
                try {
                    // Reads the number and type columns of the picked phone entry. Only the first
                    // row is used, and the type value is read but not kept.
                    c = getContentResolver().query(contactData,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                    if (c != null && c.moveToFirst()) {
                        String phoneNumber = c.getString(0);
                        c.getInt(1);

                        // Spaces are removed, so "070 123 45 67" becomes "0701234567".
                        String phoneString = phoneNumber.replace(" ", "");
                        edtPhoneNumberReceiver.setText(phoneString);
                        SessionManager.setIsInternationalTransaction(true, context);
                    }

                } finally {
                    // The cursor is closed even when reading it throws.
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }

    }

}
