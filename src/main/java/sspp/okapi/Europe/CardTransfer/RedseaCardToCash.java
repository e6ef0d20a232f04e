/*
 * Runs an international card-to-cash transfer screen. It shows the sender's details, loads the
 * source-of-funds and transaction-purpose lists, lists saved receivers, quotes fees for the typed
 * amount, and finally submits the transfer and opens a payment page. Setup is a chain of service
 * calls, each started from onRequestCompleted when the previous one succeeds: source of funds,
 * purposes, server date and time, an authorize request, saved receivers, then a fee quote. Every
 * transfer request goes through the shared objSwapAbroadModel, and a SwapAbroad response is
 * handled according to the request type set on that model just before the call. Any failed
 * response shows the server's error text and ends the chain.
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
 * Focus changes and spinner selections are handled here directly. Clicks arrive through onClick,
 * which overrides the base activity's handler, and every service reply comes back through
 * onRequestCompleted. The request name string passed with each service call is the key that
 * onRequestCompleted matches on.
 */
public class RedseaCardToCash  extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Starting amount taken from the intent, or 0.0 when the extra is absent.
     */
    Double Amount = 0.0;
    /**
     * Id of the chosen source of funds; it stays 0 while the spinner shows its placeholder.
     */
    int sourceOfFundsId = 0;
    /**
     * Id of the chosen transaction purpose; it stays 0 while the spinner shows its placeholder.
     */
    int purposeOfTransactionId = 0;
    int selectedReceiverCountryPosition = -1;
    CustomEditText  edtGivenNameReceiver, edtSurNameReceiver, edtPhoneNumberReceiver, edt_amount, edtReceiverCountry, edt_message, edtPincode;
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    Context context;
    CustomImageButton btn_cancel, btn_addrecepient, btnExecute, btn_Done;
    /**
     * Raw service lists behind the two spinners. Item i of an array sits at spinner position i +
     * 1, because position 0 holds the placeholder.
     */
    JSONArray sourceOfFundsArray, purposeOfTransactionArray;
    /**
     * One model carries all request data: sender, receiver, amount, fees and request type. Each
     * service reply writes its results back into it.
     */
    SwapAbroadModel objSwapAbroadModel;
    CustomErrorMessage errormessage;
    CustomTextView txtName, txtEmail, txtMobile, txtId, txtUserCurrency, txtCountry, txtCurrency, txtWhatIsEcommpay;
    CustomTextView txtSenderTransactionId, txtReceiverTransactionId, txtTransactionDate, txtAmount, txtSenderFee, txtReceiverFee, txtTotalToPay, lblTotalToReceive;
    CustomTextView txtTotalToReceive, txtMessage,txtSenderFeeSummary, txtTotalToPaySummary, txtTotalReceived, txtPleaseWait;
    LinearLayout ll_mainView, ll_fee, ll_knownReceiver;
    RelativeLayout rl_successLayout;
    CustomAnimationBar Anibar;
    /**
     * These are static, so their values are shared by every instance of this screen. ReceiverId
     * holds the Id of the last clicked saved receiver. SelectedReceiverId lets a repeated click on
     * the same row return early. Both are reset in onCreate and after each receiver list load.
     */
    public static int ReceiverId, SelectedReceiverId;
    /**
     * Saved receivers as returned by the server. List positions index straight into this array.
     */
    org.json.JSONArray AllInternationalReceivers;
    AdapterKnownReceivers adapterKnownReceivers;
    ListView lv_knownReceiver;
    /**
     * isReceiverBeingRemoved tells the receiver-list reply whether it was triggered by a removal.
     * When it is true, no new fee quote is requested.
     */
    boolean isReceiverSelected, isReceiverBeingRemoved;

    ImageButton btn_next_light;

    /**
     * ServiceId identifies this transfer type in every request and is set in getExtras.
     */
    int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0;
    /**
     * The dashboard's receiver country values below are kept so unPopulateReceiver can restore
     * them after a saved receiver has overwritten the model.
     */
    int ReceiverCountryIdFromDashboard = 0;
    String ReceivingCountryURLFromDashboard = "";
    String ReceiverCountryCode3FromDashboard="";
    String ReceiverCountryCodeNumFromDashboard = "";
    String SenderCountryCodeNumFromDashboard = "";
    String SenderCountryCode3FromDashboard = "";
    int ReceiverCurrencyCodeId = 0;
    String ReceiverCountryNameForDisplay = "";
    int ReceiverCountryOkapiIdFromDashboard = 0;
    boolean isReceiverEuropean;
    FrameLayout fl_webView;
    WebView webView;

    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    private static final int PICK_CONTACT = 1;

    /**
     * Binds views and wires listeners, then calls getExtras, which starts the service chain.
     * getExtras must come last because it writes into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redsea_card_to_cash);

        context = this;

        edtGivenNameReceiver = (CustomEditText) findViewById(R.id.edtGivenNameReceiver);
        edtSurNameReceiver = (CustomEditText) findViewById(R.id.edtSurNameReceiver);
        edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edtReceiverCountry = (CustomEditText) findViewById(R.id.edtReceiverCountry);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        edtPincode = (CustomEditText) findViewById(R.id.edtPincode);
        // Losing focus on the amount field triggers a new fee quote in onFocusChange.
        edt_amount.setOnFocusChangeListener(this);

        txtName = (CustomTextView) findViewById(R.id.txtName);
        txtEmail = (CustomTextView) findViewById(R.id.txtEmail);
        txtMobile = (CustomTextView) findViewById(R.id.txtMobile);
        txtId = (CustomTextView) findViewById(R.id.txtId);
        txtUserCurrency = (CustomTextView) findViewById(R.id.txtUserCurrency);
        txtCountry = (CustomTextView) findViewById(R.id.txtCountry);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);

        txtWhatIsEcommpay = (CustomTextView) findViewById(R.id.txtWhatIsEcommpay);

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

        // Every one of these clicks is routed to onClick below.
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

        // Flags the session as international before any service call is made.
        SessionManager.setIsInternationalTransaction(true, context);

        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        lv_knownReceiver.clearChoices();

        // Reset here because the fields are static and may still hold values from an earlier visit
        // to this screen.
        ReceiverId = -1;
        SelectedReceiverId = 0;

        // Stops parent views from taking over the touch gesture, so the receiver list can scroll
        // inside them. Returning false leaves the event to the list's own handling, so row clicks
        // still work.
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Fills the receiver fields from the clicked saved receiver, points the model at that
        // receiver's country, currency and city, and asks for a fee quote for the current amount.
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                v.setSelected(true);
                try {
                    JSONObject objLoad = AllInternationalReceivers.getJSONObject(position);

                    ReceiverId = objLoad.getInt("Id");

                    // Clicking the row that is already selected does nothing, which avoids a
                    // duplicate fee request.
                    if (SelectedReceiverId == ReceiverId)
                        return;

                    SelectedReceiverId = ReceiverId;
                    isReceiverSelected = true;

                    // The saved receiver's destination replaces the dashboard's, so the fee is
                    // quoted for where this receiver actually is.
                    objSwapAbroadModel.setReceiverCountryCodeId(objLoad.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(objLoad.getInt("ReceiverCurrencyCodeId"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(objLoad.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCountryCode3(objLoad.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceivingCountryURL(objLoad.getString("ReceivingCountryURL"));
                    objSwapAbroadModel.setReceiverCityId(objLoad.getInt("ReceiverCityId"));

                    String SelectedReceiverFirstName = objLoad.getString("Name");
                    String SelectedReceiverSecondName = objLoad.getString("Surname");
                    String SelectedReceiverPhoneNumber = objLoad.getString("MobileNumber");
                    String SelectedReceiverCountryName = objLoad.getString("ReceiverCountryName");
                    String SelectedReceiverCityName = objLoad.getString("ReceiverCityName");
                    int SelectedReceiverCityId = objLoad.getInt("ReceiverCityId");

                    edtGivenNameReceiver.setText(SelectedReceiverFirstName);
                    edtSurNameReceiver.setText(SelectedReceiverSecondName);
                    edtPhoneNumberReceiver.setText(SelectedReceiverPhoneNumber);

                    // A nonzero city id shows both names. For example, city "A" in country "B" is
                    // shown as "A, B"; with city id 0 only "B" is shown.
                    if(SelectedReceiverCityId != 0)
                        edtReceiverCountry.setText(SelectedReceiverCityName + ", " + SelectedReceiverCountryName);
                    else
                        edtReceiverCountry.setText(SelectedReceiverCountryName);

                    // The fields are locked so the details shown stay those of the saved record.
                    // unPopulateReceiver unlocks them again.
                    edtGivenNameReceiver.setEnabled(false);
                    edtSurNameReceiver.setEnabled(false);
                    edtPhoneNumberReceiver.setEnabled(false);
                    btn_addrecepient.setEnabled(false);

                    lv_knownReceiver.setSelection(position);
                    adapterKnownReceivers.notifyDataSetChanged();

                    // Double.parseDouble throws on empty or non-numeric text. That exception is
                    // caught below along with JSONException, and no quote is requested.
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());

                    callSwapAbroadService();

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        // Pressing the keyboard's Done key in the amount field requests a fee quote, just as
        // leaving the field does.
        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId() == R.id.edt_amount && actionId == EditorInfo.IME_ACTION_DONE) {
                    // Empty text sends nothing. Text that is not a number shows the amount error
                    // and stops before any request.
                    if(edt_amount.getText().length() != 0) {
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
                // Returning false lets the default handling of the editor action run as well.
                return false;
            }
        });

        // Reads the launch data and starts the setup chain. It has to run after every view above
        // is bound.
        getExtras();
    }

    /**
     * Copies the dashboard's launch values into fields and the model, fills the amount and
     * destination fields, then moves on to setView.
     */
    void getExtras()
    {
        ServiceId = Constants.enServiceType.CardToCashRedsea_International.getValue();

        // A missing extra leaves 0 for numbers and null for strings.
        Amount = getIntent().getDoubleExtra("Amount", 0d);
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

        // With no sender country passed in, the country stored in the session is used.
        if(SenderCountryId == 0)
            SenderCountryId = SessionManager.getCountryCodeId(context);

        objSwapAbroadModel.setTawakal(false);

        objSwapAbroadModel.setSenderCountryCodeNum(SenderCountryCodeNumFromDashboard);
        objSwapAbroadModel.setSenderCountryCode3(SenderCountryCode3FromDashboard);

        // These receiver values act as defaults. A saved-receiver click overwrites them, and
        // unPopulateReceiver restores them from the fields.
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));

        objSwapAbroadModel.setAmount(Amount);
        // String.valueOf writes the double as shown by Java. For example, an Amount of 50 appears
        // as "50.0".
        edt_amount.setText(String.valueOf(Amount));

        // Same city-and-country display rule as in the saved-receiver click handler, using the
        // intent's names instead.
        if(getIntent().getIntExtra("selectedReceiverCityId", 0) != 0)
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        else
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));

        setView();
    }

    /**
     * Fills the sender panel from the PCsender static fields and the session, then starts the
     * first service request.
     */
    void setView()
    {
        Anibar.setVisibility(View.GONE);

        txtName.setText(PCsender.firstNames + " " + PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));
        txtUserCurrency.setText(SessionManager.getCurrencyReceived(RedseaCardToCash.this));
        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager.getCurrencyReceived(RedseaCardToCash.this));

        callGetSourceOfFunds();
    }

    void callGetSourceOfFunds() {
        try {
            // Batch service mode is switched on before the first request. It is switched off where
            // the chain ends: after the fee quote, after any failed reply, or after authorize when
            // the amount is empty.
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.GetSourceOfFunds(context, RedseaCardToCash.this, "GetSourceOfFunds");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the chain, started only from the source-of-funds reply.
     */
    void callTransactionPurposes() {
        try {
            ServiceBusiness.TransactionPurposes(context, RedseaCardToCash.this, "TransactionPurposes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the server's date and time for the authorize request. A failure to send shows the
     * generic error instead of continuing the chain.
     */
    private void callGetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(context, RedseaCardToCash.this, "GetCurrentDateTime");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(RedseaCardToCash.this);
        }
    }

    /**
     * Loads the saved receivers for the session's VIP customer and this service. The reply
     * replaces the list and resets the selection.
     */
    void callGetRedseaReceivers() {
        try {
            SwapAbroadBusiness.GetRedseaReceivers(SessionManager.getVIPCustomerId(context),  ServiceId, context, RedseaCardToCash.this, "GetRedseaReceivers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the removal for one saved receiver. Its successful reply clears the receiver fields
     * and reloads the list.
     */
    void callRemoveRedseaReceiver(int ReceiverId)
    {
        try {
            SwapAbroadBusiness.RemoveRedseaReceiver(ReceiverId, SessionManager.getVIPCustomerId(context), context, RedseaCardToCash.this, "RemoveRedseaReceiver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The model's request type must be set before this call, because the reply is routed by it.
     * Execute stays disabled until a SwapAbroad reply arrives, whether it succeeds or fails.
     */
    void callSwapAbroadService() {
        try {
            btnExecute.setEnabled(false);

            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, RedseaCardToCash.this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the sender and service identity fields that the authorize request needs. The actual
     * request goes out from the date-and-time reply, once the server date has been stored.
     */
    void authorizeSwapAbroad()
    {
        objSwapAbroadModel.setServiceId(ServiceId);
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        objSwapAbroadModel.setIsEurope(true);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);

        callGetCurrentDateTime();
    }

    /**
     * Entry point for every service reply. It parses the JSON, checks IsSuccess, and branches on
     * the request name and, for SwapAbroad, on the model's current request type.
     */
    @Override
    public void onRequestCompleted(String Result, String requestName) throws JSONException {
        JSONObject genericResultJSONObj = new JSONObject(Result);

        // The value is read as text and parsed, so only "true", in any letter case, counts as
        // success.
        boolean IsSuccess = Boolean.parseBoolean(genericResultJSONObj.get("IsSuccess").toString());

        errormessage.HideErrorMessage();

        if (IsSuccess) {
            // The placeholder is inserted first, so each server item lands one position after its
            // array index.
            if (requestName.equalsIgnoreCase("GetSourceOfFunds")) {
                sourceOfFundsArray = genericResultJSONObj.getJSONArray("items");
                List<String> sourceOfFunds = new ArrayList<>();
                sourceOfFunds.add(getString(R.string.select));
                if (genericResultJSONObj.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < genericResultJSONObj.getJSONArray("items").length(); i++) {
                        sourceOfFunds.add(genericResultJSONObj.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, sourceOfFunds);
                adapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(adapter);
                // Purposes are requested only after the source-of-funds list has loaded.
                callTransactionPurposes();
            }
            // A plain if rather than else-if. After a source-of-funds reply the chain below is
            // still tested, but none of its names match that request.
            if (requestName.equalsIgnoreCase("TransactionPurposes")) {
                purposeOfTransactionArray = genericResultJSONObj.getJSONArray("items");
                List<String> purposeOfTransaction = new ArrayList<>();
                purposeOfTransaction.add(getString(R.string.select));
                if (genericResultJSONObj.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < genericResultJSONObj.getJSONArray("items").length(); i++) {
                        purposeOfTransaction.add(genericResultJSONObj.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, purposeOfTransaction);
                adapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(adapter);

                // Both spinners are filled before the authorize step starts.
                authorizeSwapAbroad();
            } else if (requestName.equalsIgnoreCase("GetCurrentDateTime")) {
                // The server's date is stored on the model, and the request type is switched to
                // AuthorizeService before the call, so the reply is routed to the authorize
                // branch.
                String currentDateTime = genericResultJSONObj.getString("CurrentDateTime");

                objSwapAbroadModel.setDate(currentDateTime);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            } else if (requestName.equalsIgnoreCase("SwapAbroad")) {
                btnExecute.setEnabled(true);

                // The reply is routed by the type set just before the matching
                // callSwapAbroadService call: authorize, fee quote or execute.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    objSwapAbroadModel.initializeAuthorizeService(genericResultJSONObj);

                    // With no amount, the setup chain stops here: batch mode ends and saved
                    // receivers are not loaded.
                    if (edt_amount.getText().length() == 0 || edt_amount.getText().equals("0"))
                        UtilHelper.disableBatchServiceCall(context);
                    else {
                        // Clearing the flag makes the receiver-list reply go on to request a fee
                        // quote.
                        isReceiverBeingRemoved = false;
                        callGetRedseaReceivers();
                    }
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    objSwapAbroadModel.initializeFee(genericResultJSONObj);

                    // Sender amounts are prefixed with the sender's three-letter country code from
                    // the model, a space, and UtilHelper.FormatDouble's text for the value.
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));

                    if (ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()) // Congo amounts are shown in USD
                    {
                        txtReceiverFee.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    } else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }

                    // The fee panel is shown once a quote has arrived. This is the last step of
                    // the setup chain, so batch mode ends here.
                    ll_fee.setVisibility(View.VISIBLE);
                    UtilHelper.disableBatchServiceCall(context);
                }
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    // initializeExecute runs first, so the two type checks below see whatever
                    // request type the model holds after it. RedirectURL stays empty when neither
                    // type matches.
                    objSwapAbroadModel.initializeExecute(genericResultJSONObj);

                    String RedirectURL = "";

                    if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToEcommpayWebsite.getValue())
                        RedirectURL = genericResultJSONObj.getString("EcommpayURL");
                    else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToTrustPaymentWebsite.getValue())
                        RedirectURL = genericResultJSONObj.getString("TrustPaymentPageURL");

                    // Returns to the dashboard, then hands the payment address to whichever app
                    // handles ACTION_VIEW for it.
                    UtilHelper.returnToDashboard(context);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RedirectURL)));
                }
            }
            else if (requestName.equalsIgnoreCase("GetRedseaReceivers"))
            {
                // The new list replaces the old one, and the selection state is reset, since old
                // row positions no longer match.
                AllInternationalReceivers = new org.json.JSONArray();
                AllInternationalReceivers = genericResultJSONObj.getJSONArray("AllRedseaReceivers");
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;

                // An empty list hides the known-receiver section. Otherwise a new adapter is built
                // over the fresh array.
                if(AllInternationalReceivers.length() == 0)
                    ll_knownReceiver.setVisibility(View.GONE);
                else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);

                    adapterKnownReceivers = new AdapterKnownReceivers(context, AllInternationalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                // A reload caused by a removal skips the fee quote. Any other load quotes the
                // amount currently in the field.
                if(!isReceiverBeingRemoved) {
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());

                    callSwapAbroadService();
                }
            }
            else if (requestName.equalsIgnoreCase("RemoveRedseaReceiver")) {
                // The fields are cleared and unlocked before the list reloads. The flag set next
                // stops that reload from requesting a fee.
                unPopulateReceiver();
                isReceiverBeingRemoved = true;
                callGetRedseaReceivers();
            }
        } else {
            // On failure, only a failed fee quote clears the shown fees, so a stale quote is not
            // left on screen. Every failed SwapAbroad reply re-enables Execute.
            if (requestName.equalsIgnoreCase("SwapAbroad")) {
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue())
                {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }

                btnExecute.setEnabled(true);
            }

            // Shows the server's Error text and ends batch mode, which stops the setup chain at
            // this step.
            errormessage.ShowErrorMessage(RedseaCardToCash.this, genericResultJSONObj.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Asks for confirmation first. Only the Yes button sends the removal for the given receiver
     * Id; No just closes the dialog.
     */
    public void callRemoveReceiver(int Id)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(getString(R.string.delete_receiver));
        alertDialogBuilder.setMessage(R.string.er_remove_receiver);
        alertDialogBuilder.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                callRemoveRedseaReceiver(Id);
            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Empties and unlocks the receiver fields after a saved receiver is removed, and puts back the
     * dashboard's country and city, so a new receiver can be typed or picked.
     */
    public void unPopulateReceiver()
    {
        edtGivenNameReceiver.setText("");
        edtSurNameReceiver.setText("");
        edtPhoneNumberReceiver.setText("");
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
        // The city id comes from the launch intent again, so a removed receiver's city is not
        // kept.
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

    /**
     * Leaving the amount field re-quotes the fee. Any focus change on it, gained or lost, clears
     * the pin field.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edt_amount) {
            edtPincode.setText("");

            if (hasFocus) {}
            else {
                // An empty or "0" amount hides the fee panel and shows the amount error without
                // any request.
                if (edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0")) {
                    ll_fee.setVisibility(View.GONE);
                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                }
                else
                {
                    // The old quote is hidden before the new request, so an outdated fee is never
                    // shown next to a changed amount.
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
        // Spinner position 0 is the "select" placeholder, so items start at position 1
        switch (parent.getId()) {
            case R.id.sp_sourceOfFunds:
                try {
                    // For example, position 2 reads the Id of array item 1.
                    if (position > 0)
                        sourceOfFundsId = sourceOfFundsArray.getJSONObject(position - 1).getInt("Id");
                    else
                        sourceOfFundsId = 0;

                    // The model always gets the current choice, including 0 when the placeholder
                    // is selected.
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

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The base handler runs first. A click that UtilHelper.isExecutionValid rejects is then
     * ignored before any action is dispatched.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (!UtilHelper.isExecutionValid(view))
            return;

        switch (view.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;
            case R.id.btn_addrecepient:
                // The picker is limited to phone entries, so the returned address points at a
                // single phone row. That row is read in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                // Focus moves to the phone field while the picker is open, so the picked number
                // lands where the user is looking.
                edtPhoneNumberReceiver.requestFocus();
                break;
            case R.id.btnDone:
                UtilHelper.returnToDashboard(RedseaCardToCash.this.context);
                break;
            case R.id.txtWhatIsEcommpay:
                // Opens the payment provider's information page in a custom tab.
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.launchUrl(RedseaCardToCash.this, Uri.parse("https://ecommpay.com/"));
                break;
        }
    }

    /**
     * Yes returns to the dashboard and drops the transfer. No only closes the dialog.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UtilHelper.returnToDashboard(RedseaCardToCash.this.context);
                            }
                        })
                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
        // Button styling is applied through the show listener: the bundled regular font at 20dip
        // for both buttons.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(
                        AlertDialog.BUTTON_NEGATIVE)
                        .setTypeface(
                                Typeface.createFromAsset(
                                        context.getAssets(),
                                        "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(
                        AlertDialog.BUTTON_NEGATIVE)
                        .setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                20);
                alert.getButton(
                        AlertDialog.BUTTON_POSITIVE)
                        .setTypeface(
                                Typeface.createFromAsset(
                                        context.getAssets(),
                                        "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(
                        AlertDialog.BUTTON_POSITIVE)
                        .setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                20);
            }
        });
        // show() has already built the dialog above, so its message view can be found and styled
        // here.
        TextView textView = (TextView) alert
                .findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Checks the text fields first, then the two spinners, and only then fills the model and sends
     * the Execute request. The first failed check shows its message and stops.
     */
    void CheckValidationOnExecute() {
        // The pin needs at least 3 characters to pass this check. For example, a 2-character pin
        // fails it and is marked invalid below, while an empty pin is marked required.
        if (edtGivenNameReceiver.getText().length() == 0 || edtSurNameReceiver.getText().length() == 0 || edt_amount.getText().length() == 0
                || edtPincode.getText().length() < 3 || edtPhoneNumberReceiver.getText().length() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));

            if (edtPhoneNumberReceiver.getText().length() == 0)
                edtPhoneNumberReceiver.setError(getString(R.string.required));
            if (edtGivenNameReceiver.getText().length() == 0)
                edtGivenNameReceiver.setError(getString(R.string.required));
            if (edtSurNameReceiver.getText().length() == 0)
                edtSurNameReceiver.setError(getString(R.string.required));
            if (edt_amount.getText().length() == 0)
                edt_amount.setError(getString(R.string.required));
            if (edtPincode.getText().length() == 0) {
                edtPincode.setError(getString(R.string.required));
            } else if (edtPincode.getText().length() < 4) {
                edtPincode.setError(getString(R.string.invalid_pincode));
            }
        } else {
            // Position 0 is the placeholder, so an unchanged spinner blocks execution.
            if (sp_sourceOfFunds.getSelectedItemPosition() == 0)
                errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
            else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0)
                errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
            else {
                try {
                    // The amount is parsed again here, so the executed amount always matches the
                    // field, even if no fee quote followed the last edit.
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
                // The Execute type routes the reply to the branch that opens the payment page.
                objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());

                callSwapAbroadService();
            }
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactUri = data.getData();
                    if (contactUri != null) {
                        // Read the number and its type from the picked phone entry
                        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE};

                        Cursor cursor = null;
                        try {
                            cursor = getContentResolver()
                                    .query(contactUri, projection, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                String number = cursor.getString(0);
                                cursor.getInt(1);
                                // For example, "+12 345 678" becomes "+12345678".
                                number = number.replace(" ", "");
                                edtPhoneNumberReceiver.setText(number);
                                // Sets the international flag again after returning from the
                                // contacts app.
                                SessionManager.setIsInternationalTransaction(true, RedseaCardToCash.this);
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Receiver rows are handled by the list's own listener set in onCreate, so this interface
     * method does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
