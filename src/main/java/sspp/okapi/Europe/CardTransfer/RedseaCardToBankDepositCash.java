/*
 * Runs a form for sending a card-funded transfer to a receiver's bank account in another country,
 * using route details passed in by the launching intent. A chain of server calls starts from
 * setView: sources of funds, then transaction purposes, then the current date time, then a
 * SwapAbroad authorize request, then the saved receiver list, then a fee request. Every reply
 * comes back to onRequestCompleted, which picks its branch by the tag string given with each call
 * and starts the next step. All steps read and write the one objSwapAbroadModel, and its request
 * type decides how a SwapAbroad reply is read. Picking a saved receiver, editing the amount or
 * pressing Execute sends more SwapAbroad requests, and a successful Execute reply opens a returned
 * payment URL outside the app.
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
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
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
 * Acts as its own focus listener for the amount field and its own item-selected listener for both
 * spinners; button clicks go to the onClick override below, which first calls the BaseActivity
 * version.
 */
public class RedseaCardToBankDepositCash extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener{

    /**
     * Request code for the contact picker started in onClick; onActivityResult only handles
     * results that carry this value.
     */
    private static final int PICK_CONTACT = 1;
    Context context;
    CustomEditText edtGivenNameReceiver, edtSurNameReceiver, edtPhoneNumberReceiver, edtBankAccountNoReceiver, edtReceiverCountry,
            edt_amount, edt_message, edtPincode;
    LinearLayout ll_mainView, ll_fee, ll_knownReceiver;
    FrameLayout fl_webView;
    CustomImageButton btnExecute, btn_addrecepient, btn_Done, btn_cancel;
    CustomErrorMessage errormessage;
    /**
     * Server Ids of the chosen spinner entries, or 0 while the leading placeholder entry is
     * selected.
     */
    int sourceOfFundsId, purposeOfTransactionId;
    /**
     * One model object holds the whole transaction (route, amount, receiver, fee, request type)
     * and is sent on every SwapAbroad request, so each step builds on values set by earlier ones.
     */
    SwapAbroadModel objSwapAbroadModel;
    /**
     * Route and currency values from the launching intent; the receiver values are kept so
     * unPopulateReceiver can restore them after a saved receiver is cleared.
     */
    int SenderCountryId, SenderCurrencyCodeId, ReceiverCountryIdFromDashboard, ReceiverCurrencyCodeId, selectedReceiverCountryPosition;
    CustomAnimationBar Anibar;
    CustomTextView txtName, txtAmount, txtEmail, txtId, txtMobile, txtCountry, txtCurrency, txtMessage, txtUserCurrency, txtSenderFee, txtReceiverFee,
            txtTotalReceived, txtTransactionDate, txtSenderTransactionId, txtReceiverTransactionId, lblTotalToReceive, txtTotalToReceive,
            txtBankNameReceiver, txtTotalToPay, txtSenderFeeSummary, txtTotalToPaySummary, txtPleaseWait;
    WebView webView;
    /**
     * Raw item arrays from the server replies; onItemSelected and the known-receiver click handler
     * index into them, so their order must match the spinner and list adapters.
     */
    JSONArray sourceOfFundsArray, purposeOfTransactionArray, AllInternationalReceivers;
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    /**
     * Set in getExtras and sent both with the authorize data and with the receiver list and
     * removal calls.
     */
    int ServiceId = 0;
    Double Amount = 0.0;
    /**
     * Intent strings, kept apart from the model so a removed receiver's route can be replaced by
     * these originals.
     */
    String ReceivingCountryURLFromDashboard = "", ReceiverCountryCode3FromDashboard = "", ReceiverCountryCodeNumFromDashboard = "", SenderCountryCodeNumFromDashboard = "", SenderCountryCode3FromDashboard = "";
    RelativeLayout rl_successLayout;
    boolean isReceiverSelected;
    AdapterKnownReceivers adapterKnownReceivers;
    /**
     * Static, so the values live on the class and carry across instances; ReceiverId is the last
     * clicked row's Id and SelectedReceiverId the one applied to the form. The reset pair (-1 and
     * 0) lets the first click go through, but a row whose Id is 0 equals the reset value and is
     * ignored.
     */
    public static int SelectedReceiverId;
    public static int ReceiverId;
    ListView lv_knownReceiver;
    ImageButton btn_next_light;
    /**
     * Set before each reload of the receiver list; when true, the reload that follows a removal
     * skips the fee request.
     */
    boolean isReceiverBeingRemoved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redsea_card_to_bank_deposit_cash);
        context = this;
        // Fields are reset here because the static receiver Ids and the model may hold values from
        // an earlier screen.
        isReceiverSelected = false;
        selectedReceiverCountryPosition = -1;
        ReceiverCurrencyCodeId = 0;
        ReceiverCountryCodeNumFromDashboard = "";
        ReceiverCountryCode3FromDashboard = "";
        ReceivingCountryURLFromDashboard = "";
        ReceiverCountryIdFromDashboard = 0;
        Amount = 0D;
        SenderCountryId = 0;
        SenderCurrencyCodeId = 0;
        edtGivenNameReceiver = findViewById(R.id.edtGivenNameReceiver);
        edtSurNameReceiver = findViewById(R.id.edtSurNameReceiver);
        edtPhoneNumberReceiver = findViewById(R.id.edtPhoneNumberReceiver);
        edtBankAccountNoReceiver = findViewById(R.id.edtBankAccountNoReceiver);
        edtReceiverCountry = findViewById(R.id.edtReceiverCountry);
        edt_amount = findViewById(R.id.edt_amount);
        // Losing focus on the amount field triggers a fee request through onFocusChange.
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
        sp_sourceOfFunds.setOnItemSelectedListener(this);
        sp_purposeOfTransaction = findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_addrecepient = findViewById(R.id.btn_addrecepient);
        btnExecute = findViewById(R.id.btnExecute);
        btn_Done = findViewById(R.id.btn_Done);
        btn_next_light = findViewById(R.id.btn_next_light);
        // This arrow button is hidden and never wired to a listener here.
        btn_next_light.setVisibility(View.GONE);
        // All four buttons route through onClick below, which switches on the view id.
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
        Anibar = findViewById(R.id.Anibar);
        objSwapAbroadModel = new SwapAbroadModel();
        // Marks the session as international before any request goes out; the contact picker
        // result sets it again.
        SessionManager.setIsInternationalTransaction(true, context);
        lv_knownReceiver = findViewById(R.id.lv_knownReceiver);
        lv_knownReceiver.clearChoices();
        ReceiverId = -1;
        SelectedReceiverId = 0;
        // Stops the parent container from taking over touch events so the list can scroll inside
        // it; returning false still lets the list handle the touch itself.
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                v.setSelected(true);
                try {
                    // The clicked position indexes AllInternationalReceivers directly, which holds
                    // because the adapter is built from that same array.
                    JSONObject objectTemp = AllInternationalReceivers.getJSONObject(position);
                    ReceiverId = objectTemp.getInt("Id");
                    // A second click on the row already applied returns early, so the form is not
                    // refilled and no duplicate fee request is sent.
                    if (SelectedReceiverId == ReceiverId)
                        return;

                    SelectedReceiverId = ReceiverId;
                    isReceiverSelected = true;
                    // Overwrites the route in the model with the saved receiver's country,
                    // currency, URL, bank and city, replacing the intent values until
                    // unPopulateReceiver restores them.
                    objSwapAbroadModel.setReceiverCountryCodeId(objectTemp.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(objectTemp.getInt("ReceiverCurrencyCodeId"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(objectTemp.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCountryCode3(objectTemp.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceivingCountryURL(objectTemp.getString("ReceivingCountryURL"));
                    objSwapAbroadModel.setReceiverBankId(objectTemp.getInt("ReceiverBankId"));
                    objSwapAbroadModel.setReceiverCityId(objectTemp.getInt("ReceiverCityId"));
                    String Name = objectTemp.getString("Name");
                    String Surname = objectTemp.getString("Surname");
                    String MobileNumber = objectTemp.getString("MobileNumber");
                    String ReceiverBankAccountNo = objectTemp.getString("ReceiverBankAccountNo");
                    String ReceiverCountryName = objectTemp.getString("ReceiverCountryName");
                    String ReceiverBankName = objectTemp.getString("ReceiverBankName");
                    String ReceiverCityName = objectTemp.getString("ReceiverCityName");
                    int ReceiverCityId = objectTemp.getInt("ReceiverCityId");

                    edtGivenNameReceiver.setText(Name);
                    edtSurNameReceiver.setText(Surname);
                    edtPhoneNumberReceiver.setText(MobileNumber);
                    edtBankAccountNoReceiver.setText(ReceiverBankAccountNo);
                    txtBankNameReceiver.setText(ReceiverBankName);
                    // A city Id of 0 means no city, so only the country is shown; otherwise the
                    // text is "City, Country".
                    if (ReceiverCityId != 0)
                        edtReceiverCountry.setText(ReceiverCityName+", "+ ReceiverCountryName);
                    else
                        edtReceiverCountry.setText(ReceiverCountryName);

                    // Locks the receiver fields and the contact button so a picked receiver cannot
                    // be edited; unPopulateReceiver unlocks them.
                    edtGivenNameReceiver.setEnabled(false);
                    edtSurNameReceiver.setEnabled(false);
                    edtPhoneNumberReceiver.setEnabled(false);
                    btn_addrecepient.setEnabled(false);
                    edtBankAccountNoReceiver.setEnabled(false);

                    lv_knownReceiver.setSelection(position);

                    // Redraws the rows so the adapter can show which receiver is now selected.
                    adapterKnownReceivers.notifyDataSetChanged();

                    // Double.parseDouble throws NumberFormatException if the amount field is empty
                    // or not numeric. In that case no fee request is made.
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    // With the new route in the model, a Fee request recalculates the fees; its
                    // reply is read in onRequestCompleted under the Fee branch.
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

                // Only acts on the amount field; other views fall through to return false.
                if (v.getId() == R.id.edt_amount) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // An empty field sends nothing; a non-numeric one shows the amount error
                        // and stops before any request.
                        if (edt_amount.getText().length() != 0){
                            try {
                                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                            } catch (NumberFormatException e) {
                                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                                return false;
                            }
                            objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                            callSwapAbroadService();
                        }
                        // Returning false even after sending a request lets the framework carry
                        // out its default Done handling as well.
                        handled = false;
                    }
                    return handled;
                }
                return false;
            }
        });
        // Must run after every view is bound, since it writes into the amount and country fields
        // and then calls setView.
        getExtras();
    }

    void getExtras(){
        // The service type is fixed for this screen, not read from the intent.
        ServiceId = Constants.enServiceType.CardToBankDepositCashRedsea_International.getValue();
        // A missing Amount extra leaves 0, which the authorize step later meets as a non-empty
        // "0.0" field.
        Amount = getIntent().getDoubleExtra("Amount", 0D);
        ReceivingCountryURLFromDashboard = getIntent().getStringExtra("ReceivingCountryURL");
        ReceiverCountryIdFromDashboard = getIntent().getIntExtra("ReceiverCountryId", 0);
        ReceiverCountryCode3FromDashboard = getIntent().getStringExtra("ReceiverCountryCode3");
        ReceiverCountryCodeNumFromDashboard = getIntent().getStringExtra("ReceiverCountryCodeNum");
        SenderCountryCodeNumFromDashboard = getIntent().getStringExtra("SenderCountryCodeNum");
        SenderCountryCode3FromDashboard = getIntent().getStringExtra("SenderCountryCode3");
        ReceiverCurrencyCodeId = getIntent().getIntExtra("ReceiverCurrencyCodeId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);
        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);

        // A sender country of 0 means the intent had none, so the session's country is used
        // instead.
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
        // Bank and city Ids default to 0 when the intent lacks them, the same defaults
        // unPopulateReceiver uses.
        objSwapAbroadModel.setReceiverBankId(getIntent().getIntExtra("selectedReceiverBankId", 0));
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));

        // String.valueOf on a Double always adds a decimal part, e.g. an amount of 25 is shown as
        // "25.0".
        edt_amount.setText(String.valueOf(Amount));
        // Same "City, Country" rule as in the list click handler, using intent strings for the
        // names.
        if (getIntent().getIntExtra("selectedReceiverCityId", 0) != 0)
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName")+", "+ getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        else
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));

        // Starts the request chain via setView, so it runs only after the model holds the intent
        // values.
        setView();

    }

    void setView(){
        // The animation bar is hidden while the form is filled.
        Anibar.setVisibility(View.GONE);
        txtBankNameReceiver.setText(getIntent().getStringExtra("selectedReceiverBankName"));
        // Sender details come from static fields on PCsender and from the session, not from the
        // intent.
        txtName.setText(PCsender.firstNames + " " + PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));
        txtUserCurrency.setText(SessionManager.getCurrencyReceived(this));
        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));
        // First link of the chain; the reply leads to callTransactionPurposes.
        callGetSourceOfFunds();
    }

    void callGetSourceOfFunds(){
        try{
            // Enabled once at the start of the chain; onRequestCompleted disables it where the
            // chain ends: after a fee reply, after an authorize reply with an empty amount, and
            // after any failed reply.
            UtilHelper.enableBatchServiceCall(context);
            // The last string is the tag returned as requestFrom in onRequestCompleted, so it must
            // match the string tested there.
            ServiceBusiness.GetSourceOfFunds(context, this, "GetSourceOfFunds");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called only from the sources-of-funds reply, so both spinners are filled before
     * authorization starts.
     */
    void callTransactionPurposes(){
        try{
            ServiceBusiness.TransactionPurposes(context, this, "TransactionPurposes");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The server's date time is fetched so it can be stored in the model before the authorize
     * request.
     */
    private void callGetCurrentDateTime()
    {
        try {
            ServiceBusiness.GetCurrentDateTime(context, this, "GetCurrentDateTime");

        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            // A call that fails to start shows a generic error, and the chain stops here.
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * The reply fills the known-receiver list and, unless a removal is under way, sends a fee
     * request.
     */
    void callGetRedseaReceivers(){
        try{
            SwapAbroadBusiness.GetRedseaReceivers(SessionManager.getVIPCustomerId(context),  ServiceId, context, this, "GetRedseaReceivers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the static ReceiverId field; only the passed value is sent.
     */
    void callRemoveRedseaReceiver(int ReceiverId){
        try{
            SwapAbroadBusiness.RemoveRedseaReceiver(ReceiverId, SessionManager.getVIPCustomerId(context),  context, this, "RemoveRedseaReceiver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each SwapAbroad request reuses the model's current request type; what the server does and
     * how the reply is read both follow that value.
     */
    void callSwapAbroadService(){
        try{
            // Execute stays disabled until a SwapAbroad reply arrives; both the success and
            // failure branches in onRequestCompleted enable it again.
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills in the sender identity and flags, then asks for the date; the AuthorizeService request
     * itself is sent from the date reply.
     */
    void authorizeSwapAbroad(){
        objSwapAbroadModel.setServiceId(ServiceId);
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        objSwapAbroadModel.setIsEurope(true);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);
        callGetCurrentDateTime();
    }

    @Override
    public void onRequestCompleted(String response, String requestFrom) throws JSONException {
        JSONObject jsonObject1 = new JSONObject(response);
        // IsSuccess is read through its string form, so both a JSON boolean and a "true"/"false"
        // string work.
        boolean status = Boolean.parseBoolean(jsonObject1.get("IsSuccess").toString());
        // Any earlier error is cleared on every reply before the new result is shown.
        errormessage.HideErrorMessage();
        if (status) {
            if (requestFrom.equalsIgnoreCase("GetSourceOfFunds")) {
                // The array is kept for onItemSelected, which maps spinner positions back to
                // server Ids.
                sourceOfFundsArray = jsonObject1.getJSONArray("items");
                List<String> list = new ArrayList<String>();
                // The placeholder takes spinner position 0, so every server item shifts down by
                // one.
                list.add(getString(R.string.select));
                if (jsonObject1.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jsonObject1.getJSONArray("items")
                            .length(); i++) {
                        list.add(jsonObject1.getJSONArray("items").getJSONObject(i)
                                .getString("Name"));
                    }
                }
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                        R.layout.spinner_style_layout, list);
                // Drop down layout style
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                // attaching data adapter to spinner
                sp_sourceOfFunds.setAdapter(dataAdapter);
                // Next link: purposes are requested only after sources of funds have loaded.
                callTransactionPurposes();
            }
            if(requestFrom.equalsIgnoreCase("TransactionPurposes")){
                purposeOfTransactionArray = jsonObject1.getJSONArray("items");
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.select));
                if (jsonObject1.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jsonObject1.getJSONArray("items")
                            .length(); i++) {
                        list.add(jsonObject1.getJSONArray("items").getJSONObject(i)
                                .getString("Name"));
                    }
                }
                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                        R.layout.spinner_style_layout, list);
                // Drop down layout style
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                // attaching data adapter to spinner
                sp_purposeOfTransaction.setAdapter(dataAdapter);
                // Once both spinners are filled, authorization starts by asking for the date.
                authorizeSwapAbroad();
            }
            else if(requestFrom.equalsIgnoreCase("GetCurrentDateTime")){
                String Date = jsonObject1.getString("CurrentDateTime");
                // The server date goes into the model so the AuthorizeService request carries it.
                objSwapAbroadModel.setDate(Date);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            }
            else if (requestFrom.equalsIgnoreCase("SwapAbroad")) {
                // Re-enabled first for every SwapAbroad reply, whatever its request type.
                btnExecute.setEnabled(true);
                if(objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()){
                    // The authorize reply is read into the model before any fee or execute request
                    // depends on it.
                    objSwapAbroadModel.initializeAuthorizeService(jsonObject1);
                    // With an empty amount the chain stops here and the receiver list is not
                    // loaded.
                    if (edt_amount.getText().length() == 0 || edt_amount.getText().equals("0")) {
                        UtilHelper.disableBatchServiceCall(context);
                    }
                    else {
                        // Cleared so the list reload that follows goes on to a fee request.
                        isReceiverBeingRemoved = false;
                        callGetRedseaReceivers();
                    }
                }
                else if(objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()){
                    // Fee reply: fees and totals are read into the model and then shown with a
                    // currency prefix.
                    objSwapAbroadModel.initializeFee(jsonObject1);
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    // For Congo the receiver side is labelled USD; other countries use the
                    // receiver's three-letter country code as the prefix.
                    if(ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()) {
                        txtReceiverFee.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    ll_fee.setVisibility(View.VISIBLE);
                    // A fee reply is an end point of the chain, so batch calls are turned off.
                    UtilHelper.disableBatchServiceCall(context);
                }
                else if(objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()){
                    // Execute reply: the model is filled from the response first.
                    objSwapAbroadModel.initializeExecute(jsonObject1);
                    String RedirectURL = "";
                    // The request type is read again after initializeExecute, so the URL used
                    // depends on the value that call leaves in the model; if it matches neither
                    // redirect value, RedirectURL stays empty.
                    if(objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToEcommpayWebsite.getValue()) {
                        RedirectURL = jsonObject1.getString("EcommpayURL");
                    }
                    else if(objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToTrustPaymentWebsite.getValue()){
                        RedirectURL = jsonObject1.getString("TrustPaymentPageURL");
                    }
                    // The app goes back to the dashboard and the payment page opens in an outside
                    // viewer with the returned URL.
                    UtilHelper.returnToDashboard(context);
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(RedirectURL)));
                }
            }
            else if (requestFrom.equalsIgnoreCase("GetRedseaReceivers")) {
                // The list replaces any earlier one, and the selection state resets so the next
                // row click is always applied.
                AllInternationalReceivers = new JSONArray();
                AllInternationalReceivers = jsonObject1.getJSONArray("AllInternationalReceivers");
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;
                // An empty list hides the whole known-receiver section and keeps the old adapter.
                if (AllInternationalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new AdapterKnownReceivers(context, AllInternationalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }
                // After a removal the fee is not requested again. Otherwise the current amount is
                // parsed; a non-numeric amount throws NumberFormatException out of this method.
                if(!isReceiverBeingRemoved) {
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
            }
            else if (requestFrom.equalsIgnoreCase("RemoveRedseaReceiver")) {
                // A removal clears and unlocks the form, sets the flag, then reloads the list
                // without a fee request.
                unPopulateReceiver();
                isReceiverBeingRemoved = true;
                callGetRedseaReceivers();
            }

        } else {
            // On a failed SwapAbroad reply, a failed fee hides the fee panel and clears the fee
            // values in the model; other request types keep the panel as it was.
            if (requestFrom.equalsIgnoreCase("SwapAbroad")) {
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()){
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }
            // The server's Error text is shown as is, and batch calls are turned off whatever step
            // failed.
            errormessage.ShowErrorMessage(this, jsonObject1.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Asks for confirmation first; only the Yes button sends the removal request for the Id passed
     * in.
     */
    public void callRemoveReceiver(final int Id) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(getString(R.string.delete_receiver));
        alertDialog.setMessage(R.string.er_remove_receiver);

        alertDialog.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callRemoveRedseaReceiver(Id);
            }
        });
        alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // No just closes the dialog; nothing is sent.
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Clears and unlocks the receiver fields, and puts back the dashboard's route in the model.
     */
    public void unPopulateReceiver(){
        edtGivenNameReceiver.setText("");
        edtSurNameReceiver.setText("");
        edtPhoneNumberReceiver.setText("");
        edtBankAccountNoReceiver.setText("");
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
        // Bank and city fall back to the intent values with 0 defaults, the same way getExtras set
        // them, so the model matches the form again.
        objSwapAbroadModel.setReceiverBankId(getIntent().getIntExtra("selectedReceiverBankId", 0));
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));
        txtBankNameReceiver.setText(getIntent().getStringExtra("selectedReceiverBankName"));
        if (getIntent().getIntExtra("selectedReceiverCityId", 0) != 0)
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        else
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));

        // Re-enables the fields locked in the list click handler; the static selection Ids are
        // reset on the list reload that follows a removal.
        edtGivenNameReceiver.setEnabled(true);
        edtSurNameReceiver.setEnabled(true);
        edtPhoneNumberReceiver.setEnabled(true);
        btn_addrecepient.setEnabled(true);
        edtBankAccountNoReceiver.setEnabled(true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change on the amount field, gained or lost, clears the pincode.
        if (v.getId() == R.id.edt_amount){
            edtPincode.setText("");
            // On losing focus, an empty field or exactly "0" shows the amount error. Other text,
            // such as "0.0", is parsed and sent as a fee request.
            if (hasFocus == false) {
                if ((edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0"))) {
                    ll_fee.setVisibility(View.GONE);
                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                }
                else {
                    // The fee panel is hidden until a new fee reply shows it again.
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
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Spinner position 0 is the "select" entry, so item n maps to array index n - 1
        switch (parent.getId()) {
            case R.id.sp_sourceOfFunds:
                try {
                    if(position > 0)
                        sourceOfFundsId = sourceOfFundsArray.getJSONObject(position - 1).getInt("Id");
                    else
                        sourceOfFundsId = 0;
                    // The chosen Id, or 0 for the placeholder, goes straight into the model;
                    // Execute refuses to send while either spinner is at position 0.
                    objSwapAbroadModel.setSourceOfFunds(sourceOfFundsId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
                break;

            case R.id.sp_purposeOfTransaction:
                try {
                    if(position > 0)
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
     * Left empty; the known-receiver list uses its own listener set in onCreate.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // UtilHelper.isExecutionValid decides whether the click is handled at all; when it returns
        // false the click is ignored.
        if (!UtilHelper.isExecutionValid(v))
            return;
        switch (v.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btn_addrecepient:
                // The picker is limited to phone entries, so the returned URI can be queried for a
                // number in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
                intent.setType(Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;
            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                // Errors are hidden before validation so only the new result shows.
                CheckValidationOnExecute();
                break;
            case R.id.btn_Done:
                // Done goes back to the dashboard without confirmation, unlike Cancel.
                UtilHelper.returnToDashboard(context);
                break;
        }
    }

    /**
     * Yes leaves for the dashboard; No closes the dialog and keeps the form.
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
                        // do nothing
                    }
                }).show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(
                        Typeface.createFromAsset(context.getAssets(),"fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(
                        Typeface.createFromAsset(context.getAssets(),"fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // The message view is looked up after show(), once the dialog's content views exist, and
        // given the app font at 20dp.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    void CheckValidationOnExecute(){
        // A pincode under three characters fails this check. Below, an empty pincode is marked
        // required and a one or two character pincode is marked invalid.
        if (edtGivenNameReceiver.getText().length() == 0 || edtSurNameReceiver.getText().length() == 0 || edt_amount.getText().length() == 0 || edtPincode.getText().length() < 3 || edtPhoneNumberReceiver.getText().length() == 0 || edtBankAccountNoReceiver.getText().length() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
            // Each empty field gets its own inline error beside the shared message.
            if(edtPhoneNumberReceiver.getText().length() == 0)
                edtPhoneNumberReceiver.setError(getString(R.string.required));
            if(edtGivenNameReceiver.getText().length() == 0)
                edtGivenNameReceiver.setError(getString(R.string.required));
            if(edtSurNameReceiver.getText().length() == 0)
                edtSurNameReceiver.setError(getString(R.string.required));
            if(edtBankAccountNoReceiver.getText().length() == 0)
                edtBankAccountNoReceiver.setError(getString(R.string.required));
            if(edt_amount.getText().length() == 0)
                edt_amount.setError(getString(R.string.required));
            if(edtPincode.getText().length() == 0)
                edtPincode.setError(getString(R.string.required));
            else if(edtPincode.getText().length() < 4)
                edtPincode.setError(getString(R.string.invalid_pincode));
        } else {
            // Spinners are checked only once every text field passes, and only the first
            // unselected spinner is reported.
            if(sp_sourceOfFunds.getSelectedItemPosition() == 0)
                errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
            else if(sp_purposeOfTransaction.getSelectedItemPosition() == 0)
                errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
            else {
                // Form values are copied into the model only here, just before the Execute
                // request, so they reflect what is on screen at send time.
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
                // The Execute reply is handled in onRequestCompleted, which opens the payment URL
                // on success.
                objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
                callSwapAbroadService();
            }
        }
    }
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // check which request we're responding to
        if (reqCode == PICK_CONTACT) {
            // make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                // get the URI that points to the selected contact
                Uri contactUri = data.getData();
                // Query the number and type of the picked phone
                if (contactUri != null) {
                    Cursor cursor = null;
                    try {
                        // Asks for the number and type of the picked phone; only the first row is
                        // read.
                        cursor = getContentResolver().query(contactUri, new String[] { Phone.NUMBER, Phone.TYPE }, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // Let's read the first row only
                            String phoneNumber = cursor.getString(0);
                            cursor.getInt(1);
                            // Spaces are removed, e.g. "12 34 56" becomes "123456".
                            phoneNumber = phoneNumber.replace(" ", "");
                            edtPhoneNumberReceiver.setText(phoneNumber);
                            SessionManager.setIsInternationalTransaction(true, context);
                        }
                    } finally {
                        // If the cursor returned is valid, close it.
                        if (cursor != null) {
                            // The cursor is closed in finally, so it is released even if reading a
                            // column throws.
                            cursor.close();
                        }
                    }
                }
            }
        }
    }
}
