/*
 * Runs a screen that sends a card-funded cash transfer to a receiver abroad. It builds one
 * SwapAbroadModel from the launching intent and then from user input. On start it chains server
 * calls, each launched from the success branch of the previous one in onRequestCompleted: source
 * of funds, transaction purposes, current date-time, an authorize request, the saved receivers,
 * and finally a fee quote when an amount is present. Every SwapAbroad request goes through
 * callSwapAbroadService, and the model's request type (Fee, AuthorizeService or Execute) decides
 * how the response is read. Execute validates the form, sends the model and hands the returned
 * payment URL to an ACTION_VIEW intent.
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
 * Acts as its own focus, list-click and spinner-selection listener. Button clicks arrive through
 * an override of BaseActivity's onClick, because onCreate passes this activity to
 * setOnClickListener.
 */
public class TawakalCardToCash extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Request code for the contact picker started from btn_addrecepient; onActivityResult matches
     * on it.
     */
    private static final int PICK_CONTACT = 1;

    //region member
    Double Amount = 0.0;
    /**
     * The ...FromDashboard values come from the intent and are kept so unPopulateReceiver can put
     * them back into the model. A sourceOfFundsId or purposeOfTransactionId of 0 means the spinner
     * placeholder is chosen.
     */
    int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0, ReceiverCountryIdFromDashboard = 0, ReceiverCountryId = 0, receiverOkapiId = 0, ReceiverCurrencyCodeId, sourceOfFundsId = 0, purposeOfTransactionId = 0
            , ReceiverCurrencyCodeIdFromDashboard = 0, ReceiverCountryOkapiIdFromDashboard = 0;

    /**
     * ReceiverLocationName, ReceiverLocationCode and ReceivingAgentCode start as intent extras.
     * Picking a saved receiver overwrites them, and unPopulateReceiver reads them from the intent
     * again.
     */
    String ReceivingCountryURLFromDashboard = "", ReceiverCountryCode3FromDashboard = "", ReceiverCountryCodeNumFromDashboard = "", SenderCountryCodeNumFromDashboard = ""
            , SenderCountryCode3FromDashboard = "", ReceiverCountryNameForDisplay = "", ReceiverLocationName, ReceiverLocationCode, ReceivingAgentCode;
    /**
     * Set to true when a saved receiver is applied, and back to false whenever the receivers list
     * is reloaded.
     */
    boolean isReceiverSelected;

    JSONArray AllCountriesList;
    /**
     * Row positions in lv_knownReceiver index straight into this array, because the adapter is
     * built from this same array in the GetTawakalReceivers branch.
     */
    JSONArray AllTawakalReceivers;

    LinearLayout ll_mainView, ll_fee, ll_knownReceiver;
    RelativeLayout rl_successLayout;
    FrameLayout fl_webView;

    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    CustomTextView txtName, txtEmail, txtMobile, txtId, txtUserCurrency, txtCountry, txtCurrency, txtAmount, txtSenderFee, txtReceiverFee, txtTotalReceived, txtMessage, txtTotalToPay
            , txtTotalToReceive, txtTransactionDate, txtSenderTransactionId, txtReceiverTransactionId, txtSenderFeeSummary, txtTotalToPaySummary, txtPleaseWait
            , txtReceiverName, txtReceiverAccountName, txtReceiverAccountNo, txtReceiverMobile, txtReceiverAddress, lblTotalToReceive, txtReceiverCustomerId;
    CustomEditText edtReceiverCountryAndLocation, edtGivenNameReceiver, edtMiddleNameReceiver, edtSurNameReceiver, edtPhoneNumberReceiver, edt_amount, edtPincode;
    CustomEditText edt_message;
    CustomImageButton btnExecute, btn_Done, btn_cancel, btn_addrecepient;
    ImageButton btn_next_light;
    WebView webView;
    CustomErrorMessage errormessage;
    CustomAnimationBar Anibar;
    /**
     * Holds only the server items, while the spinner also has a placeholder at position 0, so
     * spinner position p maps to index p - 1 here.
     */
    JSONArray sourceOfFundsArray;
    JSONArray purposeOfTransactionArray;
    TawakalAdapterKnownReceivers adapterKnownReceivers;
    ListView lv_knownReceiver;
    /**
     * The single request model sent on every SwapAbroad call. Each step sets the fields and
     * request type it needs before calling callSwapAbroadService, and response handlers read
     * results back from it.
     */
    SwapAbroadModel objSwapAbroadModel;
    /**
     * Static, so these values outlive an instance of the activity; onCreate and each receivers
     * reload reset them to -1 and 0. ReceiverId is the Id of the last tapped row, and
     * SelectedReceiverId is the one whose data is in the form.
     */
    public static int ReceiverId, SelectedReceiverId;

    Context context;
    // endregion

    //region init_method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tawakal_card_to_cash);

        // Stored before any service call, because every call and dialog here passes this context.
        context = this;
        edtReceiverCountryAndLocation = (CustomEditText) findViewById(R.id.edtReceiverCountryAndLocation);
        edtGivenNameReceiver = (CustomEditText) findViewById(R.id.edtGivenNameReceiver);
        edtMiddleNameReceiver = (CustomEditText) findViewById(R.id.edtMiddleNameReceiver);
        edtSurNameReceiver = (CustomEditText) findViewById(R.id.edtSurNameReceiver);
        edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        // Losing focus on the amount field asks for a fee quote; see onFocusChange.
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
        // Both spinners report to onItemSelected, which tells them apart by view id.
        sp_sourceOfFunds.setOnItemSelectedListener(this);
        sp_purposeOfTransaction = (Spinner) findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);

        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btn_Done = (CustomImageButton) findViewById(R.id.btn_Done);
        btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        // Hidden for the whole life of this screen; nothing here shows it again.
        btn_next_light.setVisibility(View.GONE);

        btn_cancel.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);
        // All four buttons route to onClick, which switches on the view id.
        btn_addrecepient.setOnClickListener(this);

        rl_successLayout = (RelativeLayout) findViewById(R.id.rl_successLayout);
        ll_mainView = (LinearLayout) findViewById(R.id.ll_mainView);
        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
        ll_knownReceiver = (LinearLayout) findViewById(R.id.ll_knownReceiver);
        fl_webView = (FrameLayout) findViewById(R.id.fl_webView);
        webView = (WebView) findViewById(R.id.webView);

        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);

        // Created before getExtras fills it, since the listeners above write into it.
        objSwapAbroadModel = new SwapAbroadModel();

        // Also set again after a contact is picked in onActivityResult.
        SessionManager.setIsInternationalTransaction(true, context);

        //Tawakal Cash
        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        // Selection state is cleared here because the static fields would otherwise keep the
        // values left by an earlier instance.
        lv_knownReceiver.clearChoices();
        ReceiverId = -1;
        SelectedReceiverId = 0;
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting the touch so the list handles its own drag.
                // Returning false leaves the list's normal touch handling in place.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                try {
                    // Position indexes AllTawakalReceivers directly; the two only line up while
                    // the adapter holds that same array.
                    JSONObject jsonObject = AllTawakalReceivers.getJSONObject(position);
                    ReceiverId = jsonObject.getInt("Id");

                    // Tapping the row that is already applied returns early, so the form and model
                    // are not refilled.
                    if (SelectedReceiverId == ReceiverId) {
                        return;
                    }
                    SelectedReceiverId = ReceiverId;

                    isReceiverSelected = true;
                    // A missing key throws JSONException, caught below, after any earlier steps of
                    // this block have already run.
                    String firstname = jsonObject.getString("ReceiverFirstName");
                    String middleName = jsonObject.getString("ReceiverMiddleName");
                    String surname = jsonObject.getString("ReceiverLastName");
                    String ReceiverMobile = jsonObject.getString("ReceiverMobile");
                    // Fills the name and mobile fields and locks them, so a saved receiver's
                    // details are sent as stored.
                    populateSelectedReceiver(firstname, middleName, surname, ReceiverMobile);

                    ReceiverLocationCode = jsonObject.getString("ReceiverLocationCode");
                    ReceiverLocationName = jsonObject.getString("ReceiverLocationName");
                    ReceivingAgentCode = jsonObject.getString("ReceivingAgentCode");

                    // These replace the intent's location and agent values in the model until
                    // unPopulateReceiver restores them.
                    objSwapAbroadModel.setReceiverLocationCode(ReceiverLocationCode);
                    objSwapAbroadModel.setReceiverLocationName(ReceiverLocationName);
                    objSwapAbroadModel.setReceivingAgentCode(ReceivingAgentCode);

                    // The saved receiver's country and currency replace the dashboard values, so
                    // later fee quotes use this receiver's country.
                    objSwapAbroadModel.setReceiverCountryCodeId(jsonObject.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCountryCode3(jsonObject.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(jsonObject.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(jsonObject.getInt("ReceiverCurrencyCodeId"));

                    lv_knownReceiver.setSelection(position);
                    // Redraws the rows so the adapter can show the new selection.
                    adapterKnownReceivers.notifyDataSetChanged();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done key on the amount field asks for a quote; other editor actions
                // fall through.
                if (v.getId() == R.id.edt_amount && actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edt_amount.getText().length() != 0) {
                        errormessage.HideErrorMessage();
                        try {
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        } catch (NumberFormatException e) {
                            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                            // Text that cannot be parsed, such as "-", shows the amount error and
                            // sends no request.
                            return false;
                        }
                        // The request type must be set before the call, since the SwapAbroad
                        // branch of onRequestCompleted reads it to pick the Fee handler.
                        objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                        callSwapAbroadService();
                    }
                }
                // Returns false so the event is not consumed and the keyboard's default Done
                // handling still runs.
                return false;
            }
        });

        // Starts the loading chain: getExtras calls setView, which calls
        // callGetTawakalSourceOfFunds.
        getExtras();
    }

    void getExtras() {
        // Fixed for this screen; it selects which saved receivers the server returns and is sent
        // with authorization.
        ServiceId = Constants.enServiceType.CardToCashTawakal_International.getValue();

        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);
        // Only the country falls back to the session; a missing SenderCurrencyCodeId stays 0.
        if (SenderCountryId == 0) {
            SenderCountryId = SessionManager.getCountryCodeId(context);
        }
        // Defaults to 0 when the extra is absent; the field then shows "0", and the
        // GetTawakalReceivers branch skips the first fee quote.
        Amount = getIntent().getDoubleExtra("Amount", 0);
        // The field and the model both get the whole number. For example, 12.6 shows as "13",
        // and 13 is stored, so the first quote is for the amount that is executed.
        int roundedAmount = (int) Math.round(Amount);
        edt_amount.setText(String.valueOf(roundedAmount));
        objSwapAbroadModel.setAmount((double) roundedAmount);

        // getStringExtra returns null for an absent key, so these fields can hold null.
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

        //Set other fields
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

        //:TODO - other fields need to be set which are required in model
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
        //Set other fields

        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);

        setView();
    }

    void setView() {
        // The animation bar starts hidden.
        Anibar.setVisibility(View.GONE);
        // Sender details come from the static PCsender fields and the session, not from the
        // intent.
        txtName.setText(PCsender.firstNames + " " + PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));
        txtUserCurrency.setText(SessionManager.getCurrencyReceived(this));
        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));

        // Combines two intent extras, for example "Ghana, Accra"; an absent extra appears as the
        // text null through string concatenation.
        edtReceiverCountryAndLocation.setText(ReceiverCountryNameForDisplay + ", " + ReceiverLocationName);
        // Last step of setup; everything after this happens in onRequestCompleted as each response
        // arrives.
        callGetTawakalSourceOfFunds();
    }
    //endregion

    //region service call
    void callGetTawakalSourceOfFunds() {
        try {
            // Batch mode is switched on at the start of the loading chain. onRequestCompleted
            // switches it off when the chain ends: after the first fee quote, when there is no
            // amount to quote, or on any failure.
            UtilHelper.enableBatchServiceCall(context);
            // The tag passed as the last argument comes back as servicename in onRequestCompleted
            // and must match its branch, compared without regard to case.
            SwapAbroadBusiness.GetTawakalSourceOfFunds(context, TawakalCardToCash.this, "GetTawakalSourceOfFunds");// Sources Of Funds
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callGetTawakalTransactionPurposes() {
        try {
            // Called only from the source-of-funds success branch, so purposes load after sources.
            SwapAbroadBusiness.GetTawakalTransactionPurposes(context, TawakalCardToCash.this, "GetTawakalTransactionPurposes");// Purpose Of Transaction
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Tawakal Known Receiver
    void callGetTawakalReceivers() {
        try {
            // Passes ServiceId so the server returns receivers for this service; the response
            // rebuilds the list and resets selection.
            SwapAbroadBusiness.GetTawakalReceivers(ServiceId, context, TawakalCardToCash.this, "GetTawakalReceivers");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callRemoveTawakalReceiver(int Id) {
        try {
            // Reached only through the confirmation dialog in callRemoveReceiver; success clears
            // the form and reloads the list.
            SwapAbroadBusiness.RemoveTawakalReceiver(Id, context, TawakalCardToCash.this, "RemoveTawakalReceiver");// Remove receiver from list
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region response handling
    @Override
    public void onRequestCompleted(String result, String servicename) throws JSONException {
        JSONObject jsonObject = null;
        jsonObject = new JSONObject(result);
        // parseBoolean is true only for the text "true" in any case; any other value, such as "1",
        // takes the failure branch.
        if (Boolean.parseBoolean(jsonObject.get("IsSuccess").toString())) {
            if (servicename.equalsIgnoreCase("GetTawakalSourceOfFunds")) {
                sourceOfFundsArray = jsonObject.getJSONArray("items");
                List<String> list = new ArrayList<String>();
                // The placeholder at position 0 is why onItemSelected subtracts one and why
                // Execute requires a position above 0.
                list.add(context.getString(R.string.select));
                if (jsonObject.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jsonObject.getJSONArray("items").length(); i++) {
                        list.add(jsonObject.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(dataAdapter);
                // Next step of the chain, started only after the sources spinner is filled.
                callGetTawakalTransactionPurposes();
            }
            else if (servicename.equalsIgnoreCase("GetTawakalTransactionPurposes")) {
                purposeOfTransactionArray = jsonObject.getJSONArray("items");
                List<String> list = new ArrayList<String>();
                list.add(context.getString(R.string.select));
                if (jsonObject.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jsonObject.getJSONArray("items").length(); i++) {
                        list.add(jsonObject.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(dataAdapter);

                // After both spinners are filled, authorization starts by fetching the server
                // date.
                authorizeSwapAbroad();
            }
            else if (servicename.equalsIgnoreCase("GetCurrentDateTime")) {
                String Date = jsonObject.getString("CurrentDateTime");
                // The server's date is stored before the authorize request, which goes out right
                // after with this model.
                objSwapAbroadModel.setDate(Date);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            }
            else if (servicename.equalsIgnoreCase("SwapAbroad")) {
                // Every SwapAbroad success re-enables Execute, which callSwapAbroadService
                // disabled.
                btnExecute.setEnabled(true);
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    objSwapAbroadModel.initializeAuthorizeService(jsonObject);
                    // Saved receivers are loaded only after authorization succeeds.
                    callGetTawakalReceivers();
                }
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    objSwapAbroadModel.initializeFee(jsonObject);
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    // For a Congo receiver the receiver fee and total are labelled USD, not the
                    // receiver country's code.
                    if (ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()) {
                        txtReceiverFee.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    ll_fee.setVisibility(View.VISIBLE);
                    // Ends batch mode begun in callGetTawakalSourceOfFunds.
                    UtilHelper.disableBatchServiceCall(context);
                }
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    objSwapAbroadModel.initializeExecute(jsonObject);
                    String EcommpayURL = "";
                    // The request type is read again after initializeExecute, and its value
                    // chooses which response key holds the payment page URL.
                    if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToEcommpayWebsite.getValue()) {
                        EcommpayURL = jsonObject.getString("EcommpayURL");
                    }
                    else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToTrustPaymentWebsite.getValue()) {
                        EcommpayURL = jsonObject.getString("TrustPaymentPageURL");
                    }
                    // Returns to the dashboard before opening the payment page, so the user does
                    // not come back to this form.
                    UtilHelper.returnToDashboard(context);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(EcommpayURL)));
                }
            }

            else if (servicename.equalsIgnoreCase("GetTawakalReceivers")) {
                AllTawakalReceivers = new JSONArray();
                AllTawakalReceivers = jsonObject.getJSONArray("AllTawakalReceivers");

                // A reload clears any earlier choice, since the list and its positions may have
                // changed.
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;

                // With no saved receivers the section is hidden and the adapter is left as it was.
                if (AllTawakalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);

                }
                else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new TawakalAdapterKnownReceivers(context, AllTawakalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }
                // Only a non-empty amount other than the exact text "0" gets a quote; for example
                // "50" sends a Fee request, while "0" ends batch mode here.
                if (edt_amount.getText().length() != 0 && !edt_amount.getText().toString().equals("0")) {
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
                else {
                    UtilHelper.disableBatchServiceCall(context);
                }
            }
            else if (servicename.equalsIgnoreCase("RemoveTawakalReceiver")) {
                // After a removal the form is cleared and the list reloaded, which also resets the
                // selection fields.
                unPopulateReceiver();
                callGetTawakalReceivers();
            }

        }
        else {
            if (servicename.equalsIgnoreCase("SwapAbroad")) {
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    // A failed quote hides the fee panel and clears the model's fee values, so old
                    // figures are not shown.
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }
            // Shown for every failed service, followed by ending batch mode.
            errormessage.ShowErrorMessage(context, jsonObject.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    //Tawakal Cash Known Receiver
    public void callRemoveReceiver(final int Id) {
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

    //Tawakal Cash Known Receiver
    public void populateSelectedReceiver(String firstName, String middleName, String surname, String ReceiverMobile) {
        edtGivenNameReceiver.setText(firstName);
        edtMiddleNameReceiver.setText(middleName);
        edtSurNameReceiver.setText(surname);
        edtPhoneNumberReceiver.setText(ReceiverMobile);

        edtGivenNameReceiver.setEnabled(false);
        edtMiddleNameReceiver.setEnabled(false);
        edtSurNameReceiver.setEnabled(false);
        edtPhoneNumberReceiver.setEnabled(false);

        btn_addrecepient.setEnabled(false);
    }

    /**
     * Undoes populateSelectedReceiver and puts the intent's location, agent, country and currency
     * values back into the model. ReceiverId and SelectedReceiverId are left alone; the reload
     * that follows in the RemoveTawakalReceiver branch resets them.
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

    //endregion

    @Override
    public void onFocusChange(View view, boolean b) {
        if (view.getId() == R.id.edt_amount) {
            // The PIN is cleared on every focus change of the amount field, so it has to be typed
            // after the final amount.
            edtPincode.setText("");
            // A quote is asked for only when focus leaves the field.
            if (!b) {
                if (!edt_amount.getText().toString().isEmpty() && !edt_amount.getText().toString().equals("0")) {
                    // The old fee panel is hidden before the new quote; the Fee success branch
                    // shows it again.
                    ll_fee.setVisibility(View.GONE);
                    // Text that is not a number, such as ".", shows the amount error and asks for
                    // no quote.
                    try {
                        objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    } catch (NumberFormatException e) {
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                        return;
                    }
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
                else {
                    // An empty amount or the exact text "0" hides the fee and shows the amount
                    // error without a request.
                    ll_fee.setVisibility(View.GONE);
                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                }
            }
        }
    }

    //region event handler click
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_sourceOfFunds:
                try {
                    if (position > 0) {
                        sourceOfFundsId = sourceOfFundsArray.getJSONObject(position - 1).getInt("Id");
                    }
                    else {
                        sourceOfFundsId = 0;
                    }
                    objSwapAbroadModel.setSourceOfFunds(sourceOfFundsId);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                    Timber.e("Exception: " + ex);
                }
                break;

            case R.id.sp_purposeOfTransaction:

                try {
                    if (position > 0) {
                        purposeOfTransactionId = purposeOfTransactionArray.getJSONObject(position - 1).getInt("Id");
                    }
                    else {
                        purposeOfTransactionId = 0;
                    }
                    objSwapAbroadModel.setPurposeOfTransaction(purposeOfTransactionId);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                    Timber.e("Exception: " + ex);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long popupId) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Returns early when UtilHelper.isExecutionValid rejects the view, before any button is
        // handled.
        if (!UtilHelper.isExecutionValid(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                // Clears the old error first so only the validation result is shown.
                CheckValidationOnExecute();
                break;
            case R.id.btn_Done:
                UtilHelper.returnToDashboard(context);
                break;
            case R.id.btn_addrecepient:
                // Asks for a phone data row rather than a whole contact, so onActivityResult can
                // read the number column directly.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;
        }
    }

    /**
     * Asks before leaving; Yes returns to the dashboard and No only closes the dialog.
     */
    public void showCancelAlert() {
        AlertDialog alert = new AlertDialog.Builder(context).setTitle(getString(R.string.confirmation_dialog_title)).setMessage(getString(R.string.confirmation_dialog_cancel_confirmation)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UtilHelper.returnToDashboard(context);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        }).show();
        // Sets the typeface and size of the two dialog buttons when the dialog shows.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(),
                        "fonts/source-sans-pro.regular.ttf"));

                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(),
                        "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // Looked up after show(), since the dialog's message view exists only once the dialog is
        // shown.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Checks the form in order: required fields and PIN length, then source of funds, then
     * purpose. It stops at the first failing group, and only a fully valid form sends the Execute
     * request.
     */
    void CheckValidationOnExecute() {
        // A PIN shorter than three characters blocks execution even when every other field is
        // filled; the middle name and message are optional.
        if (edtGivenNameReceiver.getText().length() == 0 || edtSurNameReceiver.getText().length() == 0 || edtPhoneNumberReceiver.getText().length() == 0 || edt_amount.getText().length() == 0
                || edtPincode.getText().length() < 3) {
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
            // An empty PIN is marked required, and a PIN of one to three characters is marked
            // invalid. For example, a two-character PIN shows the fill-all error and marks the PIN
            // invalid.
            if (edtPincode.getText().length() == 0) {
                edtPincode.setError(getString(R.string.required));
            }
            else
                if (edtPincode.getText().length() < 4) {
                    edtPincode.setError(getString(R.string.invalid_pincode));
                }
        }
        else
            if (sp_sourceOfFunds.getSelectedItemPosition() == 0) {
                errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
            }
            else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
                errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
            }
            else {
                try {
                    // The amount is parsed again here, so the Execute request uses the text in the
                    // field even if no quote was fetched for it.
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                } catch (NumberFormatException e) {
                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                    return;
                }
                // The PIN is sent as the model's code, along with the receiver fields as they
                // stand in the form.
                objSwapAbroadModel.setCode(edtPincode.getText().toString());
                objSwapAbroadModel.setReceiverFirstName(edtGivenNameReceiver.getText().toString());
                objSwapAbroadModel.setReceiverMiddleName(edtMiddleNameReceiver.getText().toString());
                objSwapAbroadModel.setReceiverSurname(edtSurNameReceiver.getText().toString());
                objSwapAbroadModel.setMessage(edt_message.getText().toString());
                objSwapAbroadModel.setReceiverMobile((edtPhoneNumberReceiver.getText().toString()));
                // The Execute type makes the SwapAbroad branch read the response as a payment
                // redirect.
                objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
                callSwapAbroadService();
            }
    }

    /**
     * Returns true only when the receiver field matches isPhoneValid and the given number parses.
     * Any failure, including the exception thrown for a regex mismatch, shows the signed-number
     * error and returns false.
     */
    public Boolean ValidatePhone(String phoneNumber) {
        boolean status = false;

        try {
            if (isPhoneValid()) {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

                // With an empty region the library can parse only numbers in international form,
                // so a leading plus is needed.
                Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse(phoneNumber, "");
                int countryCode = phoneNumberProto.getCountryCode();
                status = true;
            }
            else {
                throw new Exception();
            }
        }
        catch (Exception e) {
            errormessage.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
            status = false;
        }
        return status;
    }

    public Boolean isPhoneValid() {
        String role = edtPhoneNumberReceiver.getText().toString();
        Boolean isRoleValid = true;
        // Needs a plus followed only by digits: "+254712345678" matches, while "0712345678" and
        // "+254 712" do not.
        Pattern pattern = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(role);
        if (!matcher.matches()) {
            isRoleValid = false;
        }
        return isRoleValid;
    }
    //endregion

    //region contact import
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                // A cancelled pick or a null data Uri leaves the phone field unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        Cursor c = null;
                        try {
                            // Only the first row of the picked Uri is read, with the number in
                            // column 0 and its type in column 1.
                            c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                            if (c != null && c.moveToFirst()) {
                                String number = c.getString(0);
                                int type = c.getInt(1);

                                // Spaces are removed, so "+44 20 7946 0000" becomes
                                // "+442079460000".
                                String num = number.replace(" ", "");
                                edtPhoneNumberReceiver.setText(num);
                                SessionManager.setIsInternationalTransaction(true, context);
                            }
                        }
                        finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                    }
                }
                break;
        }
    }
    //endregion

    //region authorize method
    void callSwapAbroadService() {
        try {
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, TawakalCardToCash.this, "SwapAbroad");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the sender's identity and the region flags to the model, then fetches the server date;
     * the date response sends the authorize request.
     */
    void authorizeSwapAbroad() {
        objSwapAbroadModel.setServiceId(ServiceId);
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        objSwapAbroadModel.setIsEurope(true);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);
        callGetCurrentDateTime();
    }

    // region call Current DateTime
    private void callGetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(context, TawakalCardToCash.this, "GetCurrentDateTime");

        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            // If the date call cannot be started, a generic error is shown and the loading chain
            // stops here.
            errormessage.ShowGenericErrorMessage(this);
        }

    }

    // endregion
}
