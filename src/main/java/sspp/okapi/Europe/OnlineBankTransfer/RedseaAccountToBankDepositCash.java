/*
 * Android screen that collects an international bank-deposit transfer, shows the sender and
 * receiver fees, and on execution opens the TrustlyURL returned by the service. Start-up is a
 * chain of asynchronous calls, each one started from onRequestCompleted when the previous reply
 * succeeds: source of funds, transaction purposes, server date and time, an AuthorizeService
 * request, the saved receivers, and last a Fee request. Every SwapAbroad request goes through the
 * one shared SwapAbroadModel, and the model's request type decides how the reply is read, so each
 * caller sets the type before calling callSwapAbroadService. Picking a saved receiver copies its
 * route into the model and locks the receiver fields. Removing a receiver restores the route that
 * the dashboard passed in the intent.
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
 * Acts as its own focus listener (for the amount field only), item-selected listener (for both
 * spinners) and click listener (through BaseActivity). Every network reply arrives in
 * onRequestCompleted, keyed by the method name string passed with each request.
 */
public class RedseaAccountToBankDepositCash extends BaseActivity implements
        View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Request code for the contact picker started by btn_addrecepient. onActivityResult matches on
     * it.
     */
    private static final int PICK_CONTACT = 1;
    /**
     * Id of the saved receiver that is currently applied to the model, or 0 when none is. Because
     * it is static, it is shared by every instance of this screen and is reset in onCreate and
     * whenever the receiver list reloads.
     */
    public static int SelectedReceiverId;
    /**
     * Id of the most recently clicked saved receiver, or -1 after onCreate or a list reload. It is
     * static, like SelectedReceiverId.
     */
    public static int ReceiverId;
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    RelativeLayout rl_successLayout;
    LinearLayout ll_mainView, ll_fee, ll_knownReceiver;
    FrameLayout fl_webView;
    CustomImageButton btnExecute, btn_cancel, btn_Done, btn_addrecepient;
    CustomEditText edt_amount, edtPhoneNumberReceiver, edt_message, edtPincode, edtGivenNameReceiver, edtSurNameReceiver, edtBankAccountNoReceiver, edtReceiverCountry;
    CustomTextView txtName, txtEmail, txtMobile, txtId, txtUserCurrency, txtCountry, txtCurrency,
            txtSenderTransactionId, txtReceiverTransactionId, txtTransactionDate, txtAmount, txtSenderFee, txtReceiverFee,
            lblTotalToReceive, txtTotalToReceive, txtTotalReceived, txtMessage, txtTotalToPay, txtBankNameReceiver, txtSenderFeeSummary, txtTotalToPaySummary, txtPleaseWait, txtWhatIsTrustly;
    ListView lv_knownReceiver;

    AdapterKnownReceivers adapterKnownReceivers;

    ImageButton btn_next_light;
    Context context;

    WebView webView;

    /**
     * Raw reply arrays. Their order matches the list rows and the spinner entries after the
     * leading placeholder, so UI positions index straight into them.
     */
    JSONArray AllInternationalReceivers, sourceOfFundsArray, purposeOfTransactionArray;
    CustomErrorMessage errormessage;
    CustomAnimationBar Anibar;
    SwapAbroadModel objSwapAbroadModel;
    int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0;
    /**
     * Receiver route as passed by the dashboard intent. These values are kept apart from the model
     * so that unPopulateReceiver can restore them after a saved receiver has overwritten the
     * model.
     */
    int ReceiverCountryIdFromDashboard = 0;
    int sourceOfFundsId = 0, purposeOfTransactionId = 0;
    Double Amount = 0.0;
    String ReceivingCountryURLFromDashboard = "";
    String ReceiverCountryCode3FromDashboard = "";
    String ReceiverCountryCodeNumFromDashboard = "";
    String SenderCountryCodeNumFromDashboard = "";
    String SenderCountryCode3FromDashboard = "";
    int ReceiverCurrencyCodeId = 0;

    int selectedReceiverCountryPosition = -1;
    /**
     * Set when a saved receiver is applied and cleared when the receiver list reloads.
     */
    boolean isReceiverSelected = false;
    /**
     * Tells the GetRedseaReceivers reply whether it is a reload after a removal. In that case the
     * reply skips the follow-up Fee request.
     */
    boolean isReceiverBeingRemoved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds every view before getExtras runs, because getExtras and the network chain it
        // starts write into these views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redsea_account_to_bank_deposit_cash);
        context = this;
        edtGivenNameReceiver = (CustomEditText) findViewById(R.id.edtGivenNameReceiver);
        edtSurNameReceiver = (CustomEditText) findViewById(R.id.edtSurNameReceiver);
        edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
        edtBankAccountNoReceiver = (CustomEditText) findViewById(R.id.edtBankAccountNoReceiver);
        edtReceiverCountry = (CustomEditText) findViewById(R.id.edtReceiverCountry);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edt_amount.setOnFocusChangeListener(this);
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
        txtBankNameReceiver = (CustomTextView) findViewById(R.id.txtBankNameReceiver);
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
        errormessage = (CustomErrorMessage) findViewById(R.id.error_message);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);

        objSwapAbroadModel = new SwapAbroadModel();
        // Marks the session as international before any service call is made.
        SessionManager.setIsInternationalTransaction(true, context);

        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        // Clears any previous list selection. ReceiverId and SelectedReceiverId are static, so
        // they are reset here and do not carry over from an earlier instance.
        lv_knownReceiver.clearChoices();
        ReceiverId = -1;
        SelectedReceiverId = 0;

        // The list sits inside a scrolling parent. Stopping the parent from intercepting touches
        // lets the list scroll by itself. Returning false leaves normal touch and click handling
        // to the list.
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Disallow the parent to intercept touch events.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                try {
                    // The row position indexes AllInternationalReceivers directly, because the
                    // adapter is built from that same array in the GetRedseaReceivers reply.
                    JSONObject value = AllInternationalReceivers.getJSONObject(position);
                    ReceiverId = value.getInt("Id");
                    // Clicking the receiver that is already applied does nothing. This avoids a
                    // second identical Fee request.
                    if (SelectedReceiverId == ReceiverId) {
                        return;
                    }

                    SelectedReceiverId = ReceiverId;
                    isReceiverSelected = true;

                    // Overwrites the dashboard route in the model with the saved receiver's
                    // country, currency, URL, bank and city, so that fees and execution use the
                    // saved route.
                    objSwapAbroadModel.setReceiverCountryCodeId(value.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(value.getInt("ReceiverCurrencyCodeId"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(value.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCountryCode3(value.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceivingCountryURL(value.getString("ReceivingCountryURL"));
                    objSwapAbroadModel.setReceiverBankId(value.getInt("ReceiverBankId"));
                    objSwapAbroadModel.setReceiverCityId(value.getInt("ReceiverCityId"));

                    String Name = value.getString("Name");
                    String Surname = value.getString("Surname");
                    String MobileNumber = value.getString("MobileNumber");
                    String ReceiverBankAccountNo = value.getString("ReceiverBankAccountNo");
                    String ReceiverCountryName = value.getString("ReceiverCountryName");
                    String ReceiverBankName = value.getString("ReceiverBankName");
                    String ReceiverCityName = value.getString("ReceiverCityName");
                    int cityId = value.getInt("ReceiverCityId");

                    edtGivenNameReceiver.setText(Name);
                    edtSurNameReceiver.setText(Surname);
                    edtPhoneNumberReceiver.setText(MobileNumber);
                    edtBankAccountNoReceiver.setText(ReceiverBankAccountNo);
                    txtBankNameReceiver.setText(ReceiverBankName);

                    // A city id of 0 means the receiver has no city, so only the country is shown.
                    // Otherwise the text reads "City, Country".
                    if (cityId != 0) {
                        edtReceiverCountry.setText(ReceiverCityName + ", " + ReceiverCountryName);
                    } else {
                        edtReceiverCountry.setText(ReceiverCountryName);
                    }

                    // Locks the receiver fields so the saved details cannot be edited.
                    // unPopulateReceiver unlocks them.
                    edtGivenNameReceiver.setEnabled(false);
                    edtSurNameReceiver.setEnabled(false);
                    edtPhoneNumberReceiver.setEnabled(false);
                    btn_addrecepient.setEnabled(false);
                    edtBankAccountNoReceiver.setEnabled(false);

                    // Refreshes the adapter so rows redraw their selected state after the static
                    // ids change.
                    lv_knownReceiver.setSelection(position);
                    adapterKnownReceivers.notifyDataSetChanged();

                    // The route has changed, so the fee is requested again, but only when an
                    // amount has been entered.
                    if (edt_amount.getText().length() != 0) {
                        objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                        callSwapAbroadService();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Pressing Done on the amount keyboard asks for the fee again. Focus loss does the same in
        // onFocusChange.
        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled. Any other action id falls through.
                if (v.getId() == R.id.edt_amount && actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edt_amount.getText().length() != 0) {
                        try {
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        } catch (NumberFormatException e) {
                            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                            // Text that fails to parse shows the amount error and sends no
                            // request.
                            return false;
                        }
                        objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                        callSwapAbroadService();
                    }

                }
                // Returns false in every case, so the keyboard's default handling of the action
                // still runs.
                return false;
            }
        });

        getExtras();
    }

    /**
     * Loads the dashboard's choices from the intent into the model, then starts the start-up chain
     * through setView.
     */
    void getExtras() {

        // The service id is fixed for this screen and is sent with the receiver list request and
        // the execute request.
        ServiceId = Constants.enServiceType.AccountToBankDepositCashRedsea_International.getValue();
        Amount = getIntent().getDoubleExtra("Amount", 0);
        ReceivingCountryURLFromDashboard = getIntent().getStringExtra("ReceivingCountryURL");
        ReceiverCountryIdFromDashboard = getIntent().getIntExtra("ReceiverCountryId", 0);
        ReceiverCountryCode3FromDashboard = getIntent().getStringExtra("ReceiverCountryCode3");
        ReceiverCountryCodeNumFromDashboard = getIntent().getStringExtra("ReceiverCountryCodeNum");
        SenderCountryCodeNumFromDashboard = getIntent().getStringExtra("SenderCountryCodeNum");
        SenderCountryCode3FromDashboard = getIntent().getStringExtra("SenderCountryCode3");
        ReceiverCurrencyCodeId = getIntent().getIntExtra("ReceiverCurrencyCodeId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);
        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);

        // When the intent carries no sender country, the session's country is used instead.
        if (SenderCountryId == 0)
            SenderCountryId = SessionManager.getCountryCodeId(context);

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
        objSwapAbroadModel.setReceiverBankId(getIntent().getIntExtra("selectedReceiverBankId", 0));
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));

        //set view
        edt_amount.setText(String.valueOf(Amount));
        // The amount from the intent, with a default of 0, seeds both the field and the model. The
        // first Fee request reads the field again.
        objSwapAbroadModel.setAmount(Amount);

        // Builds the same "City, Country" or country-only text as a saved receiver, using the city
        // id from the intent.
        if (getIntent().getIntExtra("selectedReceiverCityId", 0) != 0)
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        else
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));

        // Runs last, because setView starts network calls that read the model filled above.
        setView();
    }

    /**
     * Fills the sender summary from the static PCsender fields and the session, then starts the
     * chain with the source-of-funds request.
     */
    void setView() {
        Anibar.setVisibility(View.GONE);
        txtBankNameReceiver.setText(getIntent().getStringExtra("selectedReceiverBankName"));
        txtName.setText(PCsender.firstNames + " " + PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));
        txtUserCurrency.setText(SessionManager.getCurrencyReceived(this));
        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));
        // The start of the asynchronous chain. Each later step is started from onRequestCompleted.
        callGetSourceOfFunds();
    }

    /**
     * Turns on batch mode in UtilHelper for the whole start-up chain. Batch mode is turned off
     * only where the chain ends: after a Fee reply, after an AuthorizeService reply that fails the
     * amount check, or after any failed reply.
     */
    void callGetSourceOfFunds() {
        try {
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.GetSourceOfFunds(context, this, "GetSourceOfFunds");
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Called only after the source-of-funds reply succeeds. Its own reply goes on to
     * authorizeSwapAbroad.
     */
    void callTransactionPurposes() {
        try {
            ServiceBusiness.TransactionPurposes(context, this, "TransactionPurposes");
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }


    /**
     * Asks for the server's current date and time. The reply sets the model's date and then sends
     * the AuthorizeService request.
     */
    private void callGetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(context, this, "GetCurrentDateTime");
        } catch (Exception exc) {

            Log.e("in catch block:", exc.toString());
            exc.printStackTrace();
            // A request that cannot be started shows the generic error, and the chain stops here.
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Loads the saved receivers for this VIP customer and service id. The reply rebuilds the list,
     * and unless isReceiverBeingRemoved is set, it goes on to a Fee request.
     */
    void callGetRedseaReceivers() {
        try {
            SwapAbroadBusiness.GetRedseaReceivers(SessionManager.getVIPCustomerId(context), ServiceId,
                    context, this, "GetRedseaReceivers");
        } catch (JSONException exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Sends the removal for one receiver id. On success, the reply clears the form and reloads the
     * list without asking for a fee.
     */
    void callRemoveRedseaReceiver(int Id) {
        try {
            SwapAbroadBusiness.RemoveRedseaReceiver(Id, SessionManager.getVIPCustomerId(context), context,
                    this, "RemoveRedseaReceiver");
        } catch (JSONException exc) {
            exc.printStackTrace();
        }
    }


    /**
     * The single entry point for SwapAbroad requests. The model's current request type
     * (AuthorizeService, Fee or Execute) chooses how onRequestCompleted reads the reply.
     */
    void callSwapAbroadService() {
        try {
            // Execute stays disabled while a request is in flight. Both the success and the
            // failure branch for "SwapAbroad" enable it again.
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        } catch (JSONException exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Fills the sender identity and the Europe flags that every later SwapAbroad request carries,
     * then fetches the server time that the AuthorizeService request needs.
     */
    void authorizeSwapAbroad() {
        objSwapAbroadModel.setServiceId(ServiceId);
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        objSwapAbroadModel.setIsEurope(true);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);
        callGetCurrentDateTime();
    }

    @Override
    public void onRequestCompleted(String result, String methodName) throws JSONException {
        JSONObject airtimeObject = new JSONObject(result);
        Boolean isSuccess = Boolean.parseBoolean(airtimeObject.get("IsSuccess").toString());
        errormessage.HideErrorMessage();
        if (isSuccess) {

            // This check is a separate if, not part of the else-if chain below. After it runs, the
            // chain is still checked, but no other method name matches.
            if (methodName.equalsIgnoreCase("GetSourceOfFunds")) {
                sourceOfFundsArray = airtimeObject.getJSONArray("items");
                List<String> arraySpinnerDropDown = new ArrayList<>();
                arraySpinnerDropDown.add(getString(R.string.select));
                // Entry 0 of the spinner is the "select" placeholder, so the item at index i
                // appears at spinner position i + 1.
                if (airtimeObject.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < airtimeObject.getJSONArray("items").length(); i++) {
                        arraySpinnerDropDown.add(airtimeObject.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter<String> dropDownAdapter = new ArrayAdapter<String>(this,
                        R.layout.spinner_style_layout,
                        arraySpinnerDropDown);
                dropDownAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(dropDownAdapter);
                // Moves to the next step only once the spinner has its adapter.
                callTransactionPurposes();
            }

            if (methodName.equalsIgnoreCase("TransactionPurposes")) {
                purposeOfTransactionArray = airtimeObject.getJSONArray("items");
                List<String> arraySpinnerDropDown = new ArrayList<>();
                arraySpinnerDropDown.add(getString(R.string.select));
                if (airtimeObject.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < airtimeObject.getJSONArray("items").length(); i++) {
                        arraySpinnerDropDown.add(airtimeObject.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter<String> dropDownAdapter = new ArrayAdapter<String>(this,
                        R.layout.spinner_style_layout,
                        arraySpinnerDropDown);
                dropDownAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(dropDownAdapter);
                // Both spinners are filled, so the chain goes on to the authorization steps.
                authorizeSwapAbroad();

            } else if (methodName.equalsIgnoreCase("GetCurrentDateTime")) {
                String date = airtimeObject.getString("CurrentDateTime");
                objSwapAbroadModel.setDate(date);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            } else if (methodName.equalsIgnoreCase("SwapAbroad")) {
                // The first SwapAbroad reply of any type enables Execute again. From here the
                // branch follows the request type stored in the model.
                btnExecute.setEnabled(true);
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    objSwapAbroadModel.initializeAuthorizeService(airtimeObject);
                    // With no usable amount, the start-up chain ends without loading receivers,
                    // and batch mode is turned off. Otherwise the receiver list is loaded, and its
                    // reply asks for the fee.
                    if (edt_amount.getText().length() == 0 || edt_amount.getText().equals("0")) {
                        UtilHelper.disableBatchServiceCall(context);
                    } else {
                        isReceiverBeingRemoved = false;
                        callGetRedseaReceivers();
                    }

                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    // Sender fee and total are labelled with the sender's country code3, and the
                    // receiver figures with the receiver's code3.
                    objSwapAbroadModel.initializeFee(airtimeObject);
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    // For the Congo country id from the dashboard, the receiver fee and total are
                    // labelled "USD" instead of the receiver country code. The check uses the
                    // dashboard id even when a saved receiver is applied.
                    if (ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()) {
                        txtReceiverFee.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    } else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    ll_fee.setVisibility(View.VISIBLE);
                    // A Fee reply is the normal end of the start-up chain, so batch mode is turned
                    // off here.
                    UtilHelper.disableBatchServiceCall(context);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {

                    // The execute reply carries the TrustlyURL. The app first returns to the
                    // dashboard and then opens that URL with an ACTION_VIEW intent.
                    objSwapAbroadModel.initializeExecute(airtimeObject);
                    String trustlyUrl = airtimeObject.getString("TrustlyURL");

                    UtilHelper.returnToDashboard(context);

                    Intent gotoActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(trustlyUrl));
                    startActivity(gotoActivity);

                }
            } else if (methodName.equalsIgnoreCase("GetRedseaReceivers")) {
                // A reload resets the static selection ids, so no list row stays marked as applied
                // after the list is rebuilt.
                AllInternationalReceivers = new JSONArray();
                AllInternationalReceivers = airtimeObject.getJSONArray("AllInternationalReceivers");
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;

                // An empty reply hides the whole saved-receiver section. A non-empty reply builds
                // a new adapter from the array that the row clicks index into.
                if (AllInternationalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new AdapterKnownReceivers(context, AllInternationalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }
                // A reload after a removal stops here. Any other reload asks for the fee with the
                // amount currently in the field.
                if (!isReceiverBeingRemoved) {
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
            } else if (methodName.equalsIgnoreCase("RemoveRedseaReceiver")) {
                // The form and the model go back to the dashboard route before the list reload.
                // The flag set here makes that reload skip the Fee request.
                unPopulateReceiver();
                isReceiverBeingRemoved = true;
                callGetRedseaReceivers();
            }

        } else {
            // When a Fee request fails, the fee panel is hidden and the model's fee values are
            // cleared, so stale figures are not shown.
            if (methodName.equalsIgnoreCase("SwapAbroad")) {
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }

            // The server's Error text is shown for every failed method, and batch mode is turned
            // off, which also ends the start-up chain.
            errormessage.ShowErrorMessage(this, airtimeObject.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Asks the user to confirm before removing the saved receiver with the given id. Only the Yes
     * button sends the request, and No just closes the dialog.
     */
    public void callRemoveReceiver(final int Id) {
        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getString(R.string.delete_receiver));
        dialog.setMessage(R.string.er_remove_receiver);
        dialog.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callRemoveRedseaReceiver(Id);
            }
        });
        dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Empties the receiver fields, puts back the dashboard's route and unlocks the fields for
     * manual entry. The selection IDs are reset when the list reloads.
     */
    public void unPopulateReceiver() {
        edtGivenNameReceiver.setText("");
        edtSurNameReceiver.setText("");
        edtPhoneNumberReceiver.setText("");
        edtBankAccountNoReceiver.setText("");
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
        objSwapAbroadModel.setReceiverBankId(getIntent().getIntExtra("selectedReceiverBankId", 0));
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));
        txtBankNameReceiver.setText(getIntent().getStringExtra("selectedReceiverBankName"));
        if (getIntent().getIntExtra("selectedReceiverCityId", 0) != 0)
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        else
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        edtGivenNameReceiver.setEnabled(true);
        edtSurNameReceiver.setEnabled(true);
        edtPhoneNumberReceiver.setEnabled(true);
        btn_addrecepient.setEnabled(true);
        edtBankAccountNoReceiver.setEnabled(true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            case R.id.edt_amount:
                // The pincode is cleared when the amount field gains or loses focus, so a code
                // entered earlier is typed again after the amount changes.
                edtPincode.setText("");
                // On losing focus, an empty amount or the text "0" hides the fees and shows the
                // amount error. Any other text hides the old fees and asks for new ones.
                if (!hasFocus) {
                    if (edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0")) {
                        ll_fee.setVisibility(View.GONE);
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                    } else {
                        // The fee panel is hidden before the request. The Fee reply shows it again
                        // only if the request succeeds.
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


            default:
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_sourceOfFunds:
                try {

                    // Before the reply has filled a spinner, the array is still null. The
                    // position-0 path never reads the array.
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
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!UtilHelper.isExecutionValid(v))
            return;
        switch (v.getId()) {

            // Opens the contact picker limited to phone numbers. The chosen number is written into
            // the receiver phone field in onActivityResult.
            case R.id.btn_addrecepient:
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;

            // Clears the last error before validating, so only the errors from this attempt are
            // shown.
            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;

            case R.id.btn_cancel:
                showCancelAlert();
                break;

            // Done and the confirmed Cancel both lead back to the dashboard through UtilHelper.
            case R.id.btn_Done:
                UtilHelper.returnToDashboard(context);
                break;
            default:
                break;
        }

    }

    /**
     * Asks the user to confirm before leaving for the dashboard. No only closes the dialog.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UtilHelper.returnToDashboard(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
        // The show listener sets the font and size of both buttons.
        alert.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button buttonNo = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonNo.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                buttonNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);

                Button buttonYes = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonYes.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                buttonYes.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            }
        });
        // The message view is styled after show(), because the dialog creates its views when it is
        // first shown.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
    }

    /**
     * Checks the form before execution in three stages: required text fields and the pincode
     * length, then both spinner choices, then the model is filled and the Execute request is sent.
     */
    void CheckValidationOnExecute() {
        // Any empty receiver field, an empty amount, or a pincode shorter than three characters
        // shows one summary error and marks the fields at fault.
        if (edtGivenNameReceiver.getText().length() == 0 || edtSurNameReceiver.getText().length() == 0 ||
                edt_amount.getText().length() == 0 ||
                edtPincode.getText().length() < 3 ||
                edtPhoneNumberReceiver.getText().length() == 0 || edtBankAccountNoReceiver.getText().length() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));

            if (edtPhoneNumberReceiver.getText().length() == 0)
                edtPhoneNumberReceiver.setError(getString(R.string.required));

            if (edtGivenNameReceiver.getText().length() == 0)
                edtGivenNameReceiver.setError(getString(R.string.required));

            if (edtSurNameReceiver.getText().length() == 0) {
                edtSurNameReceiver.setError(getString(R.string.required));
            }

            if (edtBankAccountNoReceiver.getText().length() == 0)
                edtBankAccountNoReceiver.setError(getString(R.string.required));

            if (edt_amount.getText().length() == 0)
                edt_amount.setError(getString(R.string.required));

            // An empty pincode is marked as required, and one shorter than four characters is
            // marked as invalid.
            if (edtPincode.getText().length() == 0)
                edtPincode.setError(getString(R.string.required));
            else if (edtPincode.getText().length() < 4)
                edtPincode.setError(getString(R.string.invalid_pincode));

        } else {
            // Position 0 is the "select" placeholder, so a spinner left there blocks execution
            // with its own message.
            if (sp_sourceOfFunds.getSelectedItemPosition() == 0) {
                errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
            } else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
                errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
            } else {
                // The receiver details are read from the fields, whether a saved receiver filled
                // them or the user typed them. The route fields in the model stay as the dashboard
                // or the saved receiver set them.
                objSwapAbroadModel.setReceiverBankAccountNo(edtBankAccountNoReceiver.getText().toString());
                try {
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
                // The request type changes to Execute just before sending, so the reply opens the
                // TrustlyURL instead of showing fees.
                objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
                callSwapAbroadService();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        Cursor c = null;
                        try {
                            // Asks for the number and type columns of the picked phone entry. Only
                            // the first row is read, and the cursor is closed in finally even when
                            // reading fails.
                            c = getContentResolver().query(contactData, new String[]{
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.TYPE
                            }, null, null, null);
                            if (c != null && c.moveToFirst()) {
                                String number = c.getString(0);
                                int type = c.getInt(1);

                                // Spaces are removed from the number, so "12 34 56" becomes
                                // "123456" in the phone field.
                                number = number.replace(" ", "");
                                edtPhoneNumberReceiver.setText(number);
                                // The international flag from onCreate is set again after
                                // returning from the picker.
                                SessionManager.setIsInternationalTransaction(true, context);
                            }
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                    }
                }
                break;
        }
    }

}
