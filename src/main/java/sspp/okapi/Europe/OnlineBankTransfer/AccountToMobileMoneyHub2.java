/*
 * Runs a screen for sending money from the user's account to a receiver's mobile-money provider
 * abroad. Every server call reports back through onRequestCompleted, which tells the replies apart
 * by their service-name string. Start-up copies the intent extras into one shared SwapAbroadModel
 * and then chains these requests in order: source of funds, transaction purposes, server time, an
 * AuthorizeService SwapAbroad call, known receivers and a Fee SwapAbroad call that fills the fee
 * panel. Picking a known receiver, pressing Done in the amount field or leaving that field sends a
 * new Fee request. Execute sends the checked form as an Execute request and passes the URL in its
 * reply to an ACTION_VIEW intent. The model's request type decides how each SwapAbroad reply is
 * read, so every caller sets the type just before it sends.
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

public class AccountToMobileMoneyHub2 extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Request code for the contact picker. onActivityResult matches against it to know the result
     * is a picked phone contact.
     */
    private static final int PICK_CONTACT = 1;
    CustomEditText edt_amount, edtGivenNameReceiver, edtSurNameReceiver, edt_message, edtPhoneNumberReceiver, edtPincode, edtReceiverCountry, edtProvider;
    CustomErrorMessage errormessage;
    CustomImageButton btnExecute, btn_Done, btn_addrecepient, btn_cancel;
    WebView webView;
    FrameLayout fl_webView;
    CustomTextView txtWhatIsTrustly, txtName, txtEmail, txtMobile, txtId, txtUserCurrency, txtCountry, txtCurrency, txtSenderTransactionId, txtTransactionDate, txtAmount, txtSenderFee,
            lblTotalToReceive, txtTotalToReceive, txtMessage, txtTotalToPay, txtSenderFeeSummary, txtReceiverFee, txtTotalReceived, txtTotalToPaySummary, txtReceiverTransactionId, txtPleaseWait;
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    /**
     * Holds the raw items behind the source-of-funds spinner. Spinner entry 0 is the "select"
     * placeholder, so spinner position p maps to item p - 1.
     */
    JSONArray sourceOfFundsArray;
    /**
     * Holds the items behind the purpose spinner, with the same offset of one as the
     * source-of-funds array.
     */
    JSONArray purposeOfTransactionArray;
    /**
     * The single request model shared by every SwapAbroad call. Each call overwrites some of its
     * fields, so a later request carries whatever the earlier steps left in it.
     */
    SwapAbroadModel objSwapAbroadModel;
    int ServiceId = 0;
    int SenderCountryId = 0;
    int SenderCurrencyCodeId = 0;
    int ReceiverCountryIdFromDashboard = 0;
    ListView lv_knownReceiver;
    AdapterKnownReceivers adapterKnownReceivers;
    RelativeLayout rl_successLayout;
    LinearLayout ll_mainView;
    CustomAnimationBar Anibar;
    LinearLayout ll_fee;
    LinearLayout ll_knownReceiver;
    /**
     * Holds the known-receivers array from the last GetInternationalReceivers reply. A position
     * clicked in the list indexes straight into this array.
     */
    JSONArray AllInternationalReceivers;
    int sourceOfFundsId = 0;
    int purposeOfTransactionId = 0;
    String ReceiverMobileMoneyProviderId = "";
    String ReceiverMobileMoneyProviderName = "";
    Double Amount = 0.0;
    String ReceivingCountryURLFromDashboard = "";
    String ReceiverCountryCode3FromDashboard = "", ReceiverCountryCodeNumFromDashboard = "", SenderCountryCodeNumFromDashboard = "", SenderCountryCode3FromDashboard = "";
    int ReceiverCurrencyCodeId = 0;
    String ReceiverCountryNameForDisplay = "";
    boolean isReceiverSelected;
    /**
     * Static, so its value outlives this activity and is shared with any other code that reads it.
     * onCreate and each receivers reply reset it to -1.
     */
    public static int ReceiverId;
    /**
     * Static, like ReceiverId. It holds the Id of the receiver whose details are currently loaded
     * into the form, and 0 means none is loaded.
     */
    public static int SelectedReceiverId;
    int selectedReceiverCountryPosition = -1;
    /**
     * Tells the receivers reply whether the list is being refreshed after a removal. When it is
     * true, the reply skips the follow-up Fee request.
     */
    boolean isReceiverBeingRemoved = false;
    Context context;
    int ReceiverCountryOkapiIdFromDashboard;
    boolean isReceiverEuropean;
    ImageButton btn_next_light;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below; otherwise each lookup returns
        // null.
        setContentView(R.layout.activity_account_to_mobile_money_hub2);

        // Kept as a field so the anonymous listeners and dialog callbacks can pass the activity
        // wherever a Context is needed.
        context = this;

        edtGivenNameReceiver = (CustomEditText) findViewById(R.id.edtGivenNameReceiver);
        edtSurNameReceiver = (CustomEditText) findViewById(R.id.edtSurNameReceiver);
        edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edt_amount.setOnFocusChangeListener(this);
        edtReceiverCountry = (CustomEditText) findViewById(R.id.edtReceiverCountry);
        edtProvider = (CustomEditText) findViewById(R.id.edtProvider);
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
        // The light next button is looked up only to be hidden, and it gets no click listener.
        btn_next_light.setVisibility(View.GONE);
        // The activity itself handles these four buttons, and onClick tells them apart by view id.
        btn_cancel.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);

        rl_successLayout = (RelativeLayout) findViewById(R.id.rl_successLayout);
        ll_mainView = (LinearLayout) findViewById(R.id.ll_mainView);
        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
        ll_knownReceiver = (LinearLayout) findViewById(R.id.ll_knownReceiver);
        fl_webView = (FrameLayout) findViewById(R.id.fl_webView);

        errormessage = (CustomErrorMessage) findViewById(R.id.err_msg);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        // A fresh model is created for each screen, so nothing from an earlier transfer carries
        // over into the requests.
        objSwapAbroadModel = new SwapAbroadModel();
        SessionManager.setIsInternationalTransaction(true,context);
        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        // The selection fields are static and keep values from an earlier screen, so they are
        // reset before any receiver list arrives.
        lv_knownReceiver.clearChoices();
        ReceiverId = -1;
        SelectedReceiverId = 0;
        //event handler for the listview inside the scrollview
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parent chain not to intercept this gesture, so the list can scroll
                // itself inside its scrolling container. Returning false still lets the list
                // handle the touch normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                view.setSelected(true);

                try {
                    // The position is used as an index into AllInternationalReceivers, which
                    // relies on the adapter showing that array in the same order.
                    JSONObject obj = AllInternationalReceivers.getJSONObject(position);
                    ReceiverId = obj.getInt("Id");

                    // Tapping the receiver that is already loaded does nothing. This stops a
                    // repeat Fee request for the same person.
                    if (SelectedReceiverId == ReceiverId)
                        return;

                    SelectedReceiverId = ReceiverId;
                    isReceiverSelected = true;
                    // Replaces the dashboard's receiver country, currency, city and provider in
                    // the model with this saved receiver's values. The Fee request below is then
                    // priced for this receiver.
                    objSwapAbroadModel.setReceiverCountryCodeId(obj.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(obj.getInt("ReceiverCurrencyCodeId"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(obj.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCountryCode3(obj.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceivingCountryURL(obj.getString("ReceivingCountryURL"));
                    objSwapAbroadModel.setReceiverCityId(obj.getInt("ReceiverCityId"));
                    ReceiverMobileMoneyProviderName = obj.getString("ReceiverMobileMoneyProviderName");
                    ReceiverMobileMoneyProviderId = obj.getString("ReceiverMobileMoneyProviderId");
                    objSwapAbroadModel.setReceiverMobileMoneyProviderId(ReceiverMobileMoneyProviderId);
                    objSwapAbroadModel.setReceiverMobileMoneyProviderName(ReceiverMobileMoneyProviderName);

                    String FirstName = obj.getString("Name");
                    String Surname = obj.getString("Surname");
                    String MobileNumber = obj.getString("MobileNumber");
                    String CountryName = obj.getString("ReceiverCountryName");

                    edtProvider.setText(ReceiverMobileMoneyProviderName);
                    edtGivenNameReceiver.setText(FirstName);
                    edtSurNameReceiver.setText(Surname);
                    edtPhoneNumberReceiver.setText(MobileNumber);
                    edtReceiverCountry.setText(CountryName);

                    // The name and phone fields are locked while a saved receiver is loaded.
                    // unPopulateReceiver unlocks them again.
                    edtGivenNameReceiver.setEnabled(false);
                    edtSurNameReceiver.setEnabled(false);
                    edtPhoneNumberReceiver.setEnabled(false);
                    btn_addrecepient.setEnabled(false);

                    lv_knownReceiver.setSelection(position);
                    // Redraws the rows so the adapter can show which receiver is now selected.
                    adapterKnownReceivers.notifyDataSetChanged();

                    // The amount field is parsed with no check here. If it is empty or not a
                    // number, parseDouble throws NumberFormatException, which the catch below
                    // handles, so no Fee request is sent.
                    objSwapAbroadModel.setAmount(Double.parseDouble((edt_amount.getText().toString())));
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

                // Only the Done action from the amount field is handled. An empty field sends
                // nothing, and text that is not a number returns early without a request.
                if (v.getId() == R.id.edt_amount && actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edt_amount.getText().length() != 0){
                        try {
                            objSwapAbroadModel.setAmount(Double.parseDouble((edt_amount.getText().toString())));
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                        callSwapAbroadService();
                    }
                }
                // Returning false leaves the action unconsumed, so the field's default Done
                // handling still runs.
                return false;
            }
        });
        // Runs last, once every view and listener exists, because getExtras writes into the
        // amount, country and provider fields and then starts the request chain.
        getExtras();
    }


    void getExtras() {

        // The service id is fixed for this screen rather than read from the intent. It is sent
        // both with the receivers request and with the transfer.
        ServiceId = Constants.enServiceType.AccountToMobileMoneyHub2_International.getValue();
        // A missing extra gives 0, which String.valueOf later shows as "0.0". A passed 25 shows as
        // "25.0".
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
        // A sender country id of 0 means the extra was not supplied, so the id stored in the
        // session is used instead.
        if (SenderCountryId == 0) {
            SenderCountryId = SessionManager.getCountryCodeId(context);
        }
        ReceiverMobileMoneyProviderName = getIntent().getStringExtra("ReceiverMobileMoneyProviderName");
        ReceiverMobileMoneyProviderId = getIntent().getStringExtra("ReceiverMobileMoneyProviderId");
        // Seeds the model with the dashboard's sender and receiver choices. unPopulateReceiver
        // writes the same receiver values again when a saved receiver is removed.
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
        edt_amount.setText(String.valueOf(Amount));
        edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        edtProvider.setText(ReceiverMobileMoneyProviderName);
        // Moves on to fill the sender panel, which in turn starts the network chain.
        setView();

    }

    void setView() {

        // The animation bar is hidden, and then the sender panel is filled from the static
        // PCsender fields and the session.
        Anibar.setVisibility(View.GONE);
        txtName.setText(PCsender.firstNames + " " + PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));
        txtUserCurrency.setText(SessionManager.getCurrencyReceived(this));
        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));

        // The chain starts here. Each later step is sent from onRequestCompleted only after the
        // step before it succeeds.
        callGetSourceOfFunds();
    }


    void callGetSourceOfFunds() {
        try {
            // Turns on batch mode before the first request of the start-up chain. The chain turns
            // it off again after the Fee reply, after an AuthorizeService reply with an empty
            // amount field, or on any failed reply.
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.GetSourceOfFunds(context, this, "GetSourceOfFunds");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sent only from the GetSourceOfFunds reply, so the purpose spinner is filled after the
     * source-of-funds spinner.
     */
    void callTransactionPurposes() {
        try {
            ServiceBusiness.TransactionPurposes(context, this, "TransactionPurposes");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the other senders, this one also logs the exception and shows the generic error when
     * sending fails.
     */
    private void callGetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(context, this, "GetCurrentDateTime");
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    void callGetInternationalReceivers() {

        try {
            // Lists the receivers saved for this customer under this screen's service id. The
            // reply rebuilds the list and resets the selection.
            SwapAbroadBusiness.GetInternationalReceivers(SessionManager.getVIPCustomerId(context),ServiceId,context,this,"GetInternationalReceivers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callRemoveInternationalReceiver(int ReceiverId) {

        try {
            // Sends the removal for the given receiver id. The reply clears the form and reloads
            // the list.
            SwapAbroadBusiness.RemoveInternationalReceiver(ReceiverId,SessionManager.getVIPCustomerId(context),context,this,"RemoveInternationalReceiver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callSwapAbroadService() {

        try {
            // Execute stays disabled while a SwapAbroad request is in flight. Both the success and
            // the failure branch of onRequestCompleted enable it again.
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel,context,this,"SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Completes the model with the service and sender identity and marks the transfer as sent from
     * Europe to a receiver outside Europe. It then asks for the server time, and that reply sends
     * the AuthorizeService request stamped with it.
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
    public void onRequestCompleted(String response, String serviceName) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        // IsSuccess is read through toString, so a JSON boolean true and the string "true" (in any
        // case) both count as success.
        boolean success = Boolean.parseBoolean(jsonObject.get("IsSuccess").toString());
        // Any earlier error banner is cleared on every reply, successful or not.
        errormessage.HideErrorMessage();
        if (success) {

            if (serviceName.equalsIgnoreCase("GetSourceOfFunds")) {

                sourceOfFundsArray = jsonObject.getJSONArray("items");

                List<String> sourceOfFunds = new ArrayList<String>();
                // The placeholder goes first, so a server item at index i lands at spinner
                // position i + 1. onItemSelected depends on this offset.
                sourceOfFunds.add(getString(R.string.select));

                if (jsonObject.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jsonObject.getJSONArray("items").length(); i++)
                        sourceOfFunds.add(jsonObject.getJSONArray("items").getJSONObject(i).getString("Name"));
                }

                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, sourceOfFunds);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(dataAdapter);
                // The purposes request is sent only after the source-of-funds spinner has its
                // adapter, which keeps the chain in order.
                callTransactionPurposes();
            }

            // This is a separate if, not an else-if, so a GetSourceOfFunds reply also runs through
            // the chain below, where no other name matches it.
            if (serviceName.equalsIgnoreCase("TransactionPurposes")) {
                purposeOfTransactionArray = jsonObject.getJSONArray("items");

                List<String> purposesOfTransaction = new ArrayList<String>();
                purposesOfTransaction.add(getString(R.string.select));

                if (jsonObject.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jsonObject.getJSONArray("items").length(); i++)
                        purposesOfTransaction.add(jsonObject.getJSONArray("items").getJSONObject(i).getString("Name"));
                }


                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, purposesOfTransaction);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(dataAdapter);
                // Both spinners are filled by now, so the chain moves on to authorizing.
                authorizeSwapAbroad();
            } else if (serviceName.equalsIgnoreCase("GetCurrentDateTime")) {
                String CurrentDateTime = jsonObject.getString("CurrentDateTime");
                // The server's time becomes the date of the AuthorizeService request, so it is
                // stamped with server time rather than device time.
                objSwapAbroadModel.setDate(CurrentDateTime);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();

            } else if (serviceName.equalsIgnoreCase("SwapAbroad")) {

                btnExecute.setEnabled(true);
                // All three SwapAbroad calls share one service name. The request type still set in
                // the model is what says which of them this reply answers.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    objSwapAbroadModel.initializeAuthorizeService(jsonObject);
                    // An empty amount field ends the chain here. Otherwise the receivers are
                    // loaded with the removal flag cleared, so that reply goes on to send a Fee
                    // request.
                    if (edt_amount.getText().length() == 0 || edt_amount.getText().equals("0")) {
                        UtilHelper.disableBatchServiceCall(context);
                    } else {
                        isReceiverBeingRemoved = false;
                        callGetInternationalReceivers();
                    }
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    objSwapAbroadModel.initializeFee(jsonObject);

                    // Sender amounts carry the sender's three-letter code and receiver amounts
                    // carry the receiver's, each formatted by UtilHelper.FormatDouble.
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                    txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    ll_fee.setVisibility(View.VISIBLE);

                    // The Fee reply is the normal last step of the start-up chain, so batch mode
                    // is turned off here.
                    UtilHelper.disableBatchServiceCall(context);

                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {

                    objSwapAbroadModel.initializeExecute(jsonObject);
                    String TrustlyURL = jsonObject.getString("TrustlyURL");
                    // The app goes back to the dashboard first, and then the URL from the reply is
                    // passed to an ACTION_VIEW intent to finish the payment outside this screen.
                    UtilHelper.returnToDashboard(context);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TrustlyURL)));

                }
            } else if (serviceName.equalsIgnoreCase("GetInternationalReceivers")) {

                AllInternationalReceivers = new JSONArray();
                AllInternationalReceivers = jsonObject.getJSONArray("AllInternationalReceivers");
                // The list has just been replaced, so any earlier selection no longer points into
                // it and is reset.
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;
                // An empty result hides the whole known-receivers section. A non-empty one gets a
                // new adapter over the new array.
                if (AllInternationalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);

                    adapterKnownReceivers = new AdapterKnownReceivers(context, AllInternationalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                // After a removal the list is only refreshed. On first load the amount is priced,
                // which sends the Fee request that ends the chain.
                if (!isReceiverBeingRemoved) {
                    objSwapAbroadModel.setAmount(Double.parseDouble((edt_amount.getText().toString())));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
            } else if (serviceName.equalsIgnoreCase("RemoveInternationalReceiver")) {
                // A successful removal sets the form back to the dashboard's receiver, then
                // reloads the list with the removal flag set so no Fee request follows.
                unPopulateReceiver();
                isReceiverBeingRemoved = true;
                callGetInternationalReceivers();
            }

        } else { //error handler
            if (serviceName.equalsIgnoreCase("SwapAbroad")) {
                // A failed Fee request hides the fee panel and clears the fee values in the model,
                // so no stale prices stay on screen.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }
            // Every failure, whatever the service, shows the server's Error text and ends batch
            // mode.
            errormessage.ShowErrorMessage(this, jsonObject.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Asks for confirmation before removing a saved receiver. Only Yes sends the removal request
     * for Id, and No just closes the dialog.
     */
    public void callRemoveReceiver(final int Id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(getString(R.string.delete_receiver));
        builder.setMessage(R.string.er_remove_receiver);
        builder.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callRemoveInternationalReceiver(Id);
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Undoes a loaded saved receiver by clearing the receiver's name and phone, copying the
     * intent's receiver country, currency, city and provider back into the model, and unlocking
     * the fields. It does not touch the selection fields, because the receivers reply that follows
     * resets them.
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


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.edt_amount) {

            // The PIN field is cleared whenever the amount field gains or loses focus, so a
            // changed amount always needs the PIN typed again.
            edtPincode.setText("");

            if (!hasFocus) {
                // On leaving the field, an amount that is neither empty nor "0" is priced again.
                // The fee panel is hidden until the reply arrives. Text such as "abc" shows the
                // amount error and sends nothing.
                if (!edt_amount.getText().toString().isEmpty() && !edt_amount.getText().toString().equals("0")) {
                    ll_fee.setVisibility(View.GONE);
                    try {
                        objSwapAbroadModel.setAmount(Double.parseDouble((edt_amount.getText().toString())));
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
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.sp_sourceOfFunds:

                try {

                    // Position 0 is the placeholder and is stored as id 0. Position 2, for
                    // example, reads the Id of array item 1.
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
     * Empty. The shown code never sets this activity as an item-click listener; the
     * known-receivers list uses the anonymous listener set in onCreate.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }



    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first. Then isExecutionValid can drop the click before
        // any button logic runs.
        super.onClick(v);
        if (!UtilHelper.isExecutionValid(v))
            return;

        switch (v.getId()) {
            case R.id.btn_Done:

                UtilHelper.returnToDashboard(context);
                break;
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;

            case R.id.btn_addrecepient:

                // Limiting the picker to phone-type data makes the returned URI a phone row, so
                // onActivityResult can read its NUMBER and TYPE columns.
                Intent phonePickerIntent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                phonePickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(phonePickerIntent, PICK_CONTACT);
                // Focus moves to the phone field so the number the picker fills in is the next
                // thing the user sees.
                edtPhoneNumberReceiver.requestFocus();


                break;

        }
    }

    /**
     * Only the positive button acts: it returns to the dashboard and drops the transfer. The
     * negative button just closes the dialog.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context).setTitle(getString(R.string.confirmation_dialog_title)).setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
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
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // The message view is looked up after show(), when the dialog's content view exists. Its
        // font and size are then set to match the buttons.
        TextView textViewMessage = (TextView) alert.findViewById(android.R.id.message);
        textViewMessage.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textViewMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

    }

    /**
     * Checks run in this order: required text fields, then the source-of-funds spinner, then the
     * purpose spinner, then a numeric amount. The Execute request is sent only if all of them
     * pass.
     */
    void CheckValidationOnExecute() {

        // A PIN shorter than three characters fails this check.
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

            // Of the PIN lengths that fail here, an empty one is marked required and one of one or
            // two characters is marked invalid.
            if (edtPincode.getText().length() == 0) {
                edtPincode.setError(getString(R.string.required));
            } else if (edtPincode.getText().length() < 4) {
                edtPincode.setError(getString(R.string.invalid_pincode));
            }

        } else if (sp_sourceOfFunds.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
        } else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
        } else {
            try {
                // The amount is parsed again at send time, because the field may have changed
                // since the last Fee request.
                objSwapAbroadModel.setAmount(Double.parseDouble((edt_amount.getText().toString())));
            } catch (NumberFormatException e) {
                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                return;
            }
            // Fills the model with the current form values and switches the request type to
            // Execute, so its reply takes the URL branch in onRequestCompleted.
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            objSwapAbroadModel.setCode(edtPincode.getText().toString());
            objSwapAbroadModel.setReceiverFirstName(edtGivenNameReceiver.getText().toString());
            objSwapAbroadModel.setReceiverSurname(edtSurNameReceiver.getText().toString());
            objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            callSwapAbroadService();
        }

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                // Nothing happens unless the picker returned OK with a data URI.
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        Cursor c = null;
                        try {
                            c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                            // Only the first row of the cursor is used. Spaces are removed from
                            // the number, so "12 34 56" becomes "123456".
                            if (c != null && c.moveToFirst()) {
                                String number = c.getString(0);
                                c.getInt(1);
                                number = number.replace(" ", "");
                                edtPhoneNumberReceiver.setText(number);
                                // Marks the session as an international transaction again after
                                // coming back from the contact picker.
                                SessionManager.setIsInternationalTransaction(true,context);
                            }
                        } finally {
                            // The finally block closes the cursor even if reading a column throws.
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
