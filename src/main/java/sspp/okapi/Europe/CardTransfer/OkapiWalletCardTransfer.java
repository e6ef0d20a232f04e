/*
 * Runs a screen for sending money from a card to a wallet abroad. It fills one SwapAbroadModel
 * from the launching intent and the session, looks up the receiver, quotes fees, submits the
 * transfer and then opens the payment page URL the server returns. Start-up is a chain of server
 * calls, each started from onRequestCompleted when the one before succeeds: source of funds,
 * transaction purposes, current date-time, an authorize request, the known-receiver list and a fee
 * quote. The model's request type decides how a SwapAbroad reply is read, so it is set just before
 * each callSwapAbroadService. Picking a known receiver or a contact, editing the amount, and
 * pressing Execute all feed the same model and the same response handler.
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
import sspp.okapi.widget.MLRoundedImageView;

import timber.log.Timber;

/**
 * Implements the focus, list-item and spinner listeners itself. Button clicks reach the onClick
 * override below, since setOnClickListener(this) is used for them.
 */
public class OkapiWalletCardTransfer extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Request code for the contacts picker; onActivityResult acts on this code only.
     */
    private static final int PICK_CONTACT = 1;
    CustomEditText edtPhoneNumberReceiver, edt_amount, edtReceiverCountry, edt_message, edtPincode;
    CustomTextView txtCurrency, txtName, txtEmail, txtMobile, txtId, txtUserCurrency, txtCountry, txtWhatIsEcommpay, txtPleaseWait;
    CustomTextView txtAmount, txtTotalReceived, txtReceiverFee, txtSenderFee,txtMessage;
    CustomTextView txtTotalToPay, lblTotalToReceive, txtTotalToReceive, txtSenderFeeSummary, txtTotalToPaySummary;
    CustomTextView txtSenderTransactionId, txtReceiverTransactionId, txtTransactionDate, txtReceiverName;
    CustomImageButton btnExecute, btn_Done, btn_cancel, btn_addrecepient;
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    WebView webView;
    Context context;

    /**
     * Set in getExtras to the international card-to-wallet service, and sent with the
     * receiver-list and SwapAbroad requests.
     */
    int ServiceId = 0;
    int SenderCountryId = 0;

    /**
     * Static, so the values are shared across all instances of this activity. ReceiverId holds the
     * Id of the last tapped known receiver (-1 for none) and SelectedReceiverId the one whose
     * details are loaded (0 for none). Both are reset in onCreate and on every receiver-list
     * reload.
     */
    public static int ReceiverId;
    public static int SelectedReceiverId;
    int SenderCurrencyCodeId = 0;
    int ReceiverCountryIdFromDashboard = 0;
    /**
     * Ids chosen in the two spinners; 0 means the placeholder row is selected.
     */
    int sourceOfFundsId = 0;
    int purposeOfTransactionId = 0;

    Double Amount = 0.0;

    /**
     * Receiver and sender details taken from the launching intent. unPopulateReceiver copies them
     * back into the model after a saved receiver is removed.
     */
    String ReceivingCountryURLFromDashboard = "";
    String ReceiverCountryCode3FromDashboard = "";
    String ReceiverCountryCodeNumFromDashboard = "";
    String SenderCountryCodeNumFromDashboard = "";
    String SenderCountryCode3FromDashboard = "";
    int ReceiverCurrencyCodeId = 0;
    String ReceiverCountryNameForDisplay = "";
    /**
     * Starts as the intent value, is overwritten when a known receiver is tapped and is put back
     * by unPopulateReceiver. It is the country id sent with every receiver lookup.
     */
    int ReceiverCountryOkapiIdFromDashboard = 0;

    /**
     * Raw server lists behind the two spinners and the known-receiver list. Spinner row n maps to
     * item n-1 because row 0 is a placeholder.
     */
    JSONArray sourceOfFundsArray;
    JSONArray purposeOfTransactionArray;
    JSONArray AllInternationalReceivers;

    AdapterKnownReceivers adapterKnownReceivers;



    LinearLayout ll_fee, ll_receiverDetails,ll_mainView,ll_knownReceiver;
    RelativeLayout rl_successLayout;
    MLRoundedImageView receiverProfileImage;
    ImageButton btn_next_light;
    FrameLayout fl_webView;


    CustomErrorMessage errormessage;
    /**
     * The one request model shared by every SwapAbroad call (authorize, fee, execute). Its request
     * type tells onRequestCompleted how to read the reply.
     */
    SwapAbroadModel objSwapAbroadModel;
    CustomAnimationBar Anibar;
    ListView lv_knownReceiver;

    /**
     * Set by a known-receiver tap and cleared whenever the receiver list reloads.
     */
    boolean isReceiverSelected;

    int selectedReceiverCountryPosition = -1;
    boolean isReceiverEuropean;
    /**
     * isReceiverBeingRemoved keeps the list reload that follows a removal from starting a fee
     * request. isCustomerValid turns false after a failed receiver lookup. While it is false,
     * replies don't hide the shown error and a reloaded list requests no fee.
     */
    boolean isReceiverBeingRemoved = false;
    boolean isCustomerValid = true;
    /**
     * The phone number as it was when the last lookup succeeded, or null before any.
     * CheckValidationOnExecute compares it to the field to catch later edits.
     */
    String lookedUpMobile;
    /**
     * Binds views and listeners, flags the session as an international transaction and resets the
     * static receiver ids. It then calls getExtras, which starts the chain of start-up calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_okapi_wallet_card_transfer);
        context = this;
        edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
        edtPhoneNumberReceiver.setOnFocusChangeListener(this);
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
        txtWhatIsEcommpay = (CustomTextView) findViewById(R.id.txtWhatIsEcommpay);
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
        txtReceiverName = (CustomTextView) findViewById(R.id.txtReceiverName);
        txtPleaseWait = (CustomTextView) findViewById(R.id.txtPleaseWait);
        receiverProfileImage =(MLRoundedImageView) findViewById(R.id.receiverProfileImage);
        sp_sourceOfFunds = (Spinner) findViewById(R.id.sp_sourceOfFunds);
        sp_sourceOfFunds.setOnItemSelectedListener(this);
        sp_purposeOfTransaction = (Spinner) findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_next_back);
        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btn_Done = (CustomImageButton) findViewById(R.id.btnDone);
        btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next);
        btn_next_light.setVisibility(View.GONE);
        btn_cancel.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);
        txtWhatIsEcommpay.setOnClickListener(this);
        rl_successLayout = (RelativeLayout) findViewById(R.id.rl_successLayout);
        ll_mainView = (LinearLayout) findViewById(R.id.ll_mainView);
        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
        ll_receiverDetails = (LinearLayout) findViewById(R.id.ll_receiverDetails);
        ll_knownReceiver = (LinearLayout) findViewById(R.id.ll_knownReceiver);
        fl_webView = (FrameLayout) findViewById(R.id.fl_webView);
        webView = (WebView) findViewById(R.id.webView);
        errormessage = (CustomErrorMessage) findViewById(R.id.custom_error_message);
        Anibar = (CustomAnimationBar) findViewById(R.id.animationBar);
        objSwapAbroadModel= new SwapAbroadModel();
        SessionManager.setIsInternationalTransaction(true,context);
        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        lv_knownReceiver.clearChoices();
        // The static values can still hold what an earlier instance left, so they are cleared
        // before any list is shown.
        ReceiverId=-1;
        SelectedReceiverId=0;


        // Keep the parent from intercepting touches so the list can scroll on its own
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // A tap copies the receiver's country, currency and city into the model, locks the phone
        // field and the contact button, and looks the receiver up. Tapping the receiver that is
        // already selected returns early, so no second lookup is made. Because the phone field is
        // now locked, a successful lookup goes on to a fee request.
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                view.setSelected(true);

                try {

                    // position indexes AllInternationalReceivers directly, the same array the
                    // adapter was built on.
                    JSONObject objkknownReceiver = AllInternationalReceivers.getJSONObject(position);

                    ReceiverId = objkknownReceiver.getInt("Id");
                    if (SelectedReceiverId==ReceiverId) {
                        return;
                    }
                    SelectedReceiverId = ReceiverId;
                    isReceiverSelected = true;
                    objSwapAbroadModel.setReceiverCountryCodeId(objkknownReceiver.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(objkknownReceiver.getInt("ReceiverCurrencyCodeId"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(objkknownReceiver.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCountryCode3(objkknownReceiver.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceivingCountryURL(objkknownReceiver.getString("ReceivingCountryURL"));
                    objSwapAbroadModel.setReceiverCityId(objkknownReceiver.getInt("ReceiverCityId"));
                    ReceiverCountryOkapiIdFromDashboard = objkknownReceiver.getInt("OkapiId");
                    String phoneNumber = objkknownReceiver.getString("MobileNumber");
                    String countryName = objkknownReceiver.getString("ReceiverCountryName");
                    String cityName = objkknownReceiver.getString("ReceiverCityName");
                    int cityId = objkknownReceiver.getInt("ReceiverCityId");
                    edtPhoneNumberReceiver.setText(phoneNumber);
                    // City id 0 means no city, so only the country is shown; otherwise the field
                    // reads "CityName, CountryName".
                    if (cityId== 0) {
                        edtReceiverCountry.setText(countryName);
                    }
                    else{
                        edtReceiverCountry.setText(cityName + ", " + countryName);
                    }
                    edtPhoneNumberReceiver.setEnabled(false);
                    btn_addrecepient.setEnabled(false);
                    lv_knownReceiver.setSelection(position);
                    adapterKnownReceivers.notifyDataSetChanged();
                    callGetInternationalCustomer();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A fee is only requested when Done is pressed on a non-empty amount. Text that is
                // not a number shows the amount error instead.
                if (v.getId()==R.id.edt_amount &&actionId== EditorInfo.IME_ACTION_DONE) {
                    if(edt_amount.getText().length()!=0){
                        try {
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        } catch (NumberFormatException e) {
                            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                            return false;
                        }
                        // The request type is set before the call so the reply is read as a fee
                        // quote.
                        objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                        callSwapAbroadService();
                    }
                }
                return false;
            }
        });

        // Done on the phone keyboard looks the typed number up; an empty field does nothing. The
        // field is still enabled here, so a successful lookup alone asks for no fee.
        edtPhoneNumberReceiver.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId()==R.id.edtPhoneNumberReceiver &&actionId== EditorInfo.IME_ACTION_DONE) {
                    if(edtPhoneNumberReceiver.getText().length()!=0) {
                        // Cleared first so an older error is not left beside the new result.
                        errormessage.HideErrorMessage();
                        callGetInternationalCustomer();
                    }
                }
                return false;
            }
        });
        getExtras();

    }

    /**
     * Copies the dashboard's sender and receiver details from the intent into fields and the
     * model, fills the amount and destination fields, then calls setView. Missing int extras read
     * as 0 and a missing amount as 0.00.
     */
    void getExtras() {
        ServiceId = Constants.enServiceType.CardToWallet_International.getValue();
        Amount = getIntent().getDoubleExtra("Amount",0.00);
        ReceivingCountryURLFromDashboard = getIntent().getStringExtra("ReceivingCountryURL");
        ReceiverCountryIdFromDashboard = getIntent().getIntExtra("ReceiverCountryId",0);
        ReceiverCountryCode3FromDashboard = getIntent().getStringExtra("ReceiverCountryCode3");
        ReceiverCountryCodeNumFromDashboard = getIntent().getStringExtra("ReceiverCountryCodeNum");
        SenderCountryCodeNumFromDashboard = getIntent().getStringExtra("SenderCountryCodeNum");
        SenderCountryCode3FromDashboard = getIntent().getStringExtra("SenderCountryCode3");
        ReceiverCountryNameForDisplay = getIntent().getStringExtra("ReceiverCountryNameForDisplay");
        ReceiverCurrencyCodeId =getIntent().getIntExtra("ReceiverCurrencyCodeId",0);
        ReceiverCountryOkapiIdFromDashboard =getIntent().getIntExtra("ReceiverCountryOkapiId",0);
        SenderCountryId=getIntent().getIntExtra("SenderCountryId",0);
        SenderCurrencyCodeId =getIntent().getIntExtra("SenderCurrencyCodeId",0);
        // With no sender country in the intent, the session's country is used.
        if (SenderCountryId==0){
            SenderCountryId = SessionManager.getCountryCodeId(context);
        }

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
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId",0));
        objSwapAbroadModel.setAmount(Amount);
        // Shows the amount as Java prints a double, so 150 appears as "150.0".
        edt_amount.setText(String.valueOf(Amount));
        // A city id of 0 means only a country was chosen on the dashboard.
        if (getIntent().getIntExtra("selectedReceiverCityId",0)==0){
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        }
        else {
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        }
        setView();
    }

    /**
     * Shows the sender's details from PCsender and the session, then starts the chain with the
     * source-of-funds request.
     */
    void setView() {
        Anibar.setVisibility(View.GONE);
        txtName.setText(PCsender.firstNames+" "+PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));
        txtUserCurrency.setText(SessionManager.getCurrencyReceived(this));
        txtCountry.setText(SessionManager.getCountryName(context));
       txtCurrency.setText(SessionManager.getCurrencyReceived(this));
       callGetSourceOfFunds();
    }

    /**
     * Turns on UtilHelper's batch mode before the first call of the chain. It is turned off after
     * a fee quote, after an authorize reply with no amount, and after any failed reply.
     */
    void callGetSourceOfFunds () {
        try {
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.GetSourceOfFunds(this.context, this, "GetSourceOfFunds");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the chain, called only once the source-of-funds list has loaded.
     */
    void callTransactionPurposes () {
        try {
            ServiceBusiness.TransactionPurposes(this.context, this, "TransactionPurposes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single callback for every service call made here. methodName is the tag passed with the call
     * and picks the branch. IsSuccess is read through its text, so both a JSON true and the string
     * "true" count as success. A failed reply shows its Error text and ends batch mode.
     */
    @Override
    public void onRequestCompleted(String result, String methodName) throws JSONException {
        JSONObject response = new JSONObject(result);
        boolean isSuccess = Boolean.parseBoolean(response.get("IsSuccess").toString());
        // After a failed receiver lookup, the error stays on screen through later replies until a
        // lookup succeeds.
        if (isCustomerValid){
            errormessage.HideErrorMessage();
        }
        String url = "";
        if (isSuccess) {
            // Row 0 is the Select placeholder, so server item i becomes spinner row i+1.
            // onItemSelected undoes this shift.
            if (methodName.equalsIgnoreCase("GetSourceOfFunds")) {
                sourceOfFundsArray = response.getJSONArray("items");
                List<String> spinnerArray =  new ArrayList<>();
                spinnerArray.add(getString(R.string.select));
                if (response.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < response.getJSONArray("items").length(); i++) {
                        spinnerArray.add(response.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, R.layout.spinner_style_layout, spinnerArray);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(spinnerArrayAdapter);
                callTransactionPurposes();
            } else if (methodName.equalsIgnoreCase("TransactionPurposes")) {
                purposeOfTransactionArray = response.getJSONArray("items");
                List<String> spinnerArray =  new ArrayList<String>();
                spinnerArray.add(getString(R.string.select));
                if (response.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < response.getJSONArray("items").length(); i++) {
                        spinnerArray.add(response.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, R.layout.spinner_style_layout, spinnerArray);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(spinnerArrayAdapter);
                // Both lists are loaded, so the sender details go into the model and the date-time
                // fetch begins.
                authorizeSwapAbroad();
            } else if (methodName.equalsIgnoreCase("GetCurrentDateTime")) {
                // The server's current time is stored in the model, and the authorize request goes
                // out with it.
                String dateTime = response.getString("CurrentDateTime");
                objSwapAbroadModel.setDate(dateTime);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            } else if (methodName.equalsIgnoreCase("SwapAbroad")) {
                // Re-enables Execute, which callSwapAbroadService disabled, on every successful
                // SwapAbroad reply; the failure branch does the same.
                btnExecute.setEnabled(true);
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    objSwapAbroadModel.initializeAuthorizeService(response);
                    // Only an amount field that is neither empty nor exactly "0" goes on to the
                    // receiver list. Otherwise the chain stops here.
                    if (edt_amount.getText().length() != 0 && !edt_amount.getText().toString().equals("0")) {
                        // Clearing the flag lets the coming receiver-list reply request a fee.
                        isReceiverBeingRemoved = false;
                        callGetInternationalReceivers();
                    }
                    else {
                    UtilHelper.disableBatchServiceCall(context);
                    }
                }
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    objSwapAbroadModel.initializeFee(response);
                    // Sender fee and total are prefixed with the sender's three-letter code and a
                    // space, then the FormatDouble text.
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    // Receiver amounts are labelled USD when the dashboard's receiver country is
                    // Congo, and with the receiver's three-letter code otherwise.
                    if(ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()){
                        txtReceiverFee.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    ll_fee.setVisibility(View.VISIBLE);
                    UtilHelper.disableBatchServiceCall(context);
                }
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    // The request type is read again after initializeExecute. The value it then
                    // holds picks the URL field: EcommpayURL or TrustPaymentPageURL.
                    objSwapAbroadModel.initializeExecute(response);
                    if(objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToEcommpayWebsite.getValue()) {
                        url = response.getString("EcommpayURL");
                    }
                    else if(objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToTrustPaymentWebsite.getValue()){
                        url = response.getString("TrustPaymentPageURL");
                    }
                    // The dashboard is brought back first, and then the payment page is opened
                    // with an ACTION_VIEW intent.
                    UtilHelper.returnToDashboard(context);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
            else if(methodName.equalsIgnoreCase("GetInternationalCustomer")){
                // Stores the receiver's names and ids in the model, marks the customer valid and
                // remembers the number looked up. The picture URL is the dashboard's
                // receiving-country URL followed by ImageName.
                final String fullName = response.getString("Name") + " " + response.getString("Surname");
                txtReceiverName.setText(fullName);
                objSwapAbroadModel.setRcvAppId(response.getInt("RcvAppId"));
                objSwapAbroadModel.setRcvVIPId(response.getInt("RcvVIPId"));
                objSwapAbroadModel.setReceiverIsQA(response.getBoolean("IsReceiverQA"));
                objSwapAbroadModel.setReceiverFirstName(response.getString("Name"));
                objSwapAbroadModel.setReceiverSurname(response.getString("Surname"));
                isCustomerValid=true;
                lookedUpMobile = edtPhoneNumberReceiver.getText().toString();
                UtilHelper.LoadImage(this.context,ReceivingCountryURLFromDashboard + response.getString("ImageName"),receiverProfileImage,true);
                ll_receiverDetails.setVisibility(View.VISIBLE);
                // Only a known-receiver lookup (phone field locked) with an amount entered goes on
                // to a fee request. A number typed by hand does not.
                if (!edtPhoneNumberReceiver.isEnabled() && edt_amount.getText().length() != 0) {
                    // Throws NumberFormatException if the amount field is not a number.
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
            }

            else if(methodName.equalsIgnoreCase("GetInternationalReceivers")){
                // The new array replaces the old list, so any earlier selection is dropped and the
                // static ids are reset.
                AllInternationalReceivers = new JSONArray();
                AllInternationalReceivers = response.getJSONArray("AllInternationalReceivers");

                ReceiverId=-1;
                SelectedReceiverId=0;
                isReceiverSelected=false;

                // An empty list hides the known-receiver section. Otherwise a new adapter is built
                // over the new array.
                if(AllInternationalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new AdapterKnownReceivers(this.context,AllInternationalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }
                // After a removal, or while the last lookup failed, the list is only redrawn.
                // Otherwise the current amount is quoted.
                if (!isReceiverBeingRemoved && isCustomerValid){
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
            }
            else if(methodName.equalsIgnoreCase("RemoveInternationalReceiver")){
                // The removed receiver may be the one on screen, so the phone field is cleared and
                // unlocked and the dashboard's receiver restored before the list reloads.
                unPopulateReceiver();
                isReceiverBeingRemoved =true;
                callGetInternationalReceivers();
            }
        } else {
            // A failed fee request hides the fee box and clears the quoted fees in the model, so
            // no old quote stays on screen.
            if (methodName.equalsIgnoreCase("SwapAbroad")) {
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }
            else if(methodName.equalsIgnoreCase("GetInternationalCustomer")){
                // A failed lookup clears the number and the receiver's names and unlocks the field
                // and the contact button, so another number can be entered.
                ll_receiverDetails.setVisibility(View.GONE);
                edtPhoneNumberReceiver.setText("");
                objSwapAbroadModel.setReceiverFirstName("");
                objSwapAbroadModel.setReceiverSurname("");
                edtPhoneNumberReceiver.setEnabled(true);
                btn_addrecepient.setEnabled(true);
                isCustomerValid=false;

            }
            errormessage.ShowErrorMessage(this.context, response.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Asks for confirmation before removing a saved receiver. Only Yes sends the removal, and its
     * reply clears the form and reloads the list.
     */
    public void callRemoveReceiver(final int Id)
    {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.delete_receiver)
                .setMessage(R.string.er_remove_receiver)
                .setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        callRemoveInternationalReceiver(Id);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Unlocks the phone entry that a known-receiver tap had locked, and puts back the dashboard's
     * receiver country and city.
     */
    public void unPopulateReceiver(){
        edtPhoneNumberReceiver.setText("");
        // Restores every receiver field that a known-receiver tap overwrote, including the Okapi
        // country id used for lookups.
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));
        ReceiverCountryOkapiIdFromDashboard = getIntent().getIntExtra("ReceiverCountryOkapiId", 0);
        if (getIntent().getIntExtra("selectedReceiverCityId", 0) != 0)
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        else
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        edtPhoneNumberReceiver.setEnabled(true);
        btn_addrecepient.setEnabled(true);
    }

    /**
     * Only the amount field is handled. Any focus change on it clears the PIN field, whether focus
     * is gained or lost. On focus loss, an amount other than empty or "0" is quoted again; an
     * empty or "0" amount hides the fee and shows the amount error.
     */
    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (v.getId() == R.id.edt_amount) {
            edtPincode.setText("");
            if (!hasFocus) {
                if (!edt_amount.getText().toString().isEmpty() && !edt_amount.getText().toString().equals("0")) {
                    // The old quote is hidden while the new one is fetched; a successful fee reply
                    // shows it again.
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
                    errormessage.ShowErrorMessage(this.context, getString(R.string.title_activity_amount_error));
                }
            }
        }
    }

    /**
     * The known-receiver list uses its own listener set in onCreate, so this method has no work.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long l) {

    }

    /**
     * Maps a spinner row to a server id. Row 0 is the placeholder and gives 0; row n gives the Id
     * of item n-1. Picking position 2, for example, stores the Id of the second server item. The
     * id goes straight into the model for the execute request.
     */
    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long l) {
        final int id = parent.getId();
        switch (id) {
            case R.id.sp_purposeOfTransaction:
                try {
                    if (position > 0) {
                        purposeOfTransactionId = purposeOfTransactionArray.getJSONObject(position - 1).getInt("Id");
                    } else {
                        purposeOfTransactionId = 0;
                    }
                    objSwapAbroadModel.setPurposeOfTransaction(purposeOfTransactionId);
                } catch (final JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
                break;
            case R.id.sp_sourceOfFunds:
                try {
                    if (position > 0) {
                        sourceOfFundsId = sourceOfFundsArray.getJSONObject(position - 1).getInt("Id");
                    } else {
                        sourceOfFundsId = 0;
                    }
                    objSwapAbroadModel.setSourceOfFunds(sourceOfFundsId);
                } catch (final JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
                break;
        }
    }

    /**
     * The model keeps the ids last chosen, so nothing is reset here.
     */
    @Override
    public void onNothingSelected(final AdapterView<?> parent) {

    }
    /**
     * BaseActivity's handler runs first. UtilHelper.isExecutionValid can then drop the click
     * before any action here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!UtilHelper.isExecutionValid(v)) {
            return;
        }
        switch (v.getId()) {
            // btn_next_back is the cancel button; it asks before leaving the transfer.
            case R.id.btn_next_back:
                showCancelAlert();
                break;
            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;

            case R.id.btnDone:
                UtilHelper.returnToDashboard(context);
                break;
            // Opens the payment provider's site in a Custom Tab.
            case R.id.txtWhatIsEcommpay:
                String url = "https://ecommpay.com/";
                final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.launchUrl(this, Uri.parse(url));
                break;

            // Opens the contacts picker limited to phone entries. The chosen number comes back in
            // onActivityResult under PICK_CONTACT.
            case R.id.btn_addrecepient:
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;
        }
    }

    /**
     * Confirms leaving the transfer: Yes returns to the dashboard, No only closes the dialog. The
     * message view is styled after show(), because an AlertDialog builds its views when it is
     * shown.
     */
    public void showCancelAlert(){
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        UtilHelper.returnToDashboard(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                })
                .show();
        // Styles both buttons with the bundled Source Sans Pro font at 20dip.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Checks the form in order and stops at the first problem. The order is: an empty phone or
     * amount or a PIN shorter than 3, no source of funds, no purpose, then a number changed since
     * the last successful lookup. That last check is skipped while lookedUpMobile is null. Only
     * when all pass do the amount, message, PIN and receiver number go into the model and an
     * execute request go out.
     */
    void CheckValidationOnExecute(){
        if( (edtPhoneNumberReceiver.getText().length()!=0) && (edt_amount.getText().length()!=0) && (edtPincode.getText().length() >=3)) {
            if (sp_sourceOfFunds.getSelectedItemPosition() == 0) {
                errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
            } else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
                errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
            } else if (lookedUpMobile != null && !edtPhoneNumberReceiver.getText().toString().equals(lookedUpMobile)) {
                // The number was changed after a lookup, so the receiver is looked up again first.
                callGetInternationalCustomer();
            } else {
                try {
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                } catch (NumberFormatException e) {
                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                    return;
                }
                objSwapAbroadModel.setMessage(edt_message.getText().toString());
                objSwapAbroadModel.setCode(edtPincode.getText().toString());
                objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());
                // Execute as the request type makes onRequestCompleted read the reply with
                // initializeExecute and then open the payment page.
                objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
                callSwapAbroadService();
            }
        }
        else{
            // Each empty field gets a Required marker; a non-empty PIN shorter than 4 gets the
            // invalid-PIN marker instead.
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
    }

    /**
     * Returns true only if the phone field matches a plus sign followed by digits and
     * libphonenumber can parse PhoneNumber with no default region. Any failure shows the
     * phone-format error and returns false. The pattern is tested against the field, while the
     * parse uses the argument. For example, "+27821234567" passes the pattern, while "0821234567"
     * and "+27 82 123" fail it.
     */
    public Boolean ValidatePhone(final String PhoneNumber)
    {
        try {
            if (!isPhoneValid())
                throw new Exception();

            final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            final Phonenumber.PhoneNumber number = phoneUtil.parse(PhoneNumber, "");
            number.getCountryCode();
            return true;

        } catch (final Exception e) {
            errormessage.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
            return false;
        }
    }

    /**
     * True when the phone field holds exactly a "+" followed by one or more digits, with nothing
     * else.
     */
    public Boolean isPhoneValid(){

        final String phone= edtPhoneNumberReceiver.getText().toString();

        final Pattern patternContainingPlus = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);

        final Matcher matcher = patternContainingPlus.matcher(phone);
        return  matcher.matches();
    }


    /**
     * Looks the receiver up by the number in the field, using the current Okapi country id and the
     * sender's VIP id; name and email go out empty. The reply comes back tagged
     * GetInternationalCustomer.
     */
    void callGetInternationalCustomer(){
        try {
            String PhoneNumber = edtPhoneNumberReceiver.getText().toString();
            String Name = "";
            String Email = "";
            String UDID = SessionManager.getUdid(context);
            SwapAbroadBusiness.GetInternationalCustomer(ReceiverCountryOkapiIdFromDashboard, SessionManager.getVIPCustomerId(context),0,PhoneNumber,Name,Email,UDID, context, this, "GetInternationalCustomer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Loads the sender's saved receivers for this service. The reply resets any receiver
     * selection.
     */
    void callGetInternationalReceivers(){
        try {
            SwapAbroadBusiness.GetInternationalReceivers(SessionManager.getVIPCustomerId(context),ServiceId, context, this, "GetInternationalReceivers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the removal for the given receiver Id; this parameter hides the static field of the
     * same name.
     */
    void callRemoveInternationalReceiver(int ReceiverId){
        try {
            SwapAbroadBusiness.RemoveInternationalReceiver(ReceiverId, SessionManager.getVIPCustomerId(context), context, this, "RemoveInternationalReceiver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables Execute until a SwapAbroad reply, success or failure, re-enables it. The model's
     * request type must be set before this is called.
     */
    void callSwapAbroadService(){
        try {
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel,context,this,"SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the sender's ids and the Europe flags into the model, then fetches the server time. The
     * authorize request follows in the GetCurrentDateTime reply.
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
     * If the call cannot be started, the generic error is shown and the start-up chain stops
     * there.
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
     * Handles only the contacts picker. On success, the first row's number is read with its spaces
     * removed and the receiver is looked up at once. For example, "+27 82 123 4567" becomes
     * "+27821234567". The cursor is closed in finally even if reading fails.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    Uri result = data.getData();
                    if (result != null) {
                        Cursor c = null;
                        try {
                            c = getContentResolver().query( result, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE},null, null, null);
                            if (c != null && c.moveToFirst()) {
                                String phoneNumber = c.getString(0);
                                c.getInt(1);
                                phoneNumber = phoneNumber.replace(" ", "");
                                edtPhoneNumberReceiver.setText(phoneNumber);
                                SessionManager.setIsInternationalTransaction(true,context);
                                callGetInternationalCustomer();

                            }
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
