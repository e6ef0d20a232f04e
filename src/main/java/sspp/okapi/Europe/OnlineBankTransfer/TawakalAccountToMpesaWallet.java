/*
 * Runs one international transfer screen, from loading its choices to executing the transfer. At
 * start-up the requests are chained, each reply in onRequestCompleted starting the next: source of
 * funds, then purposes, then the current date and time, then a SwapAbroad authorization, then the
 * saved receivers, then a fee quote if an amount is set. The receiver is found by a phone number
 * typed in, picked from the saved list, or taken from a contact. The shared objSwapAbroadModel
 * gathers every value and is sent with each SwapAbroad request. Its request type must be set
 * before each send, because the reply is routed by it.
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
 * Focus changes on the phone and amount fields and item selection on the two spinners come to this
 * activity. Button clicks reach the onClick override below, which calls the base activity's
 * handler first. All service replies come back through onRequestCompleted, matched by the service
 * name string passed with each request.
 */
public class TawakalAccountToMpesaWallet extends BaseActivity implements  View.OnFocusChangeListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{

    CustomEditText edt_amount,edt_message,edtPincode;
    CustomEditText edtPhoneNumberReceiver;

    Context context;

    /**
     * Holds the amount from the intent only until getExtras rounds it into the field and the
     * model.
     */
    Double Amount=0.0;

    TawakalAdapterKnownReceivers adapterKnownReceivers;

    CustomAnimationBar Anibar;
    SwapAbroadModel objSwapAbroadModel;

    /**
     * Set in getExtras to the AccountToMpesaWallet_International service type. It is sent with the
     * saved-receivers request and with the authorization.
     */
    int ServiceId=0;
    int SenderCountryId=0;
    int SenderCurrencyCodeId=0;
    /**
     * Taken from the intent. It picks the USD display for fee replies and is restored into the
     * model by unPopulateReceiver.
     */
    int ReceiverCountryIdFromDashboard = 0;
    int ReceiverCountryId = 0;
    int receiverOkapiId = 0;
    int sourceOfFundsId = 0;
    int purposeOfTransactionId = 0;

    String ReceivingCountryURLFromDashboard = "";
    int ReceiverCurrencyCodeIdFromDashboard = 0;
    String ReceiverCountryCode3FromDashboard = "";
    String ReceiverCountryCodeNumFromDashboard = "";
    String SenderCountryCodeNumFromDashboard = "";
    String SenderCountryCode3FromDashboard = "";
    String ReceiverCountryNameForDisplay = "";
    /**
     * These three start as the intent's values, are overwritten when a saved receiver is picked,
     * and are restored from the intent by unPopulateReceiver. ReceivingAgentCode is also passed to
     * the customer lookup.
     */
    String ReceiverLocationCode;
    String ReceiverLocationName;
    String ReceivingAgentCode;
    int ReceiverCountryOkapiIdFromDashboard = 0;
    int ReceiverCurrencyCodeId;

    LinearLayout ll_fee, ll_receiverDetails, ll_mainView;
    LinearLayout ll_knownReceiver;
    CustomImageButton btn_cancel,btnExecute,btn_Done,btn_addrecepient;
    JSONArray AllCountriesList;
    RelativeLayout rl_successLayout;

    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    /**
     * Raw reply arrays behind the spinners. Spinner position p above 0 maps to index p - 1,
     * because position 0 holds the "select" placeholder.
     */
    JSONArray sourceOfFundsArray, purposeOfTransactionArray;

    CustomTextView txtName,txtEmail,txtUserCurrency,txtMobile,txtId;
    CustomTextView txtCountry,txtCurrency,txtSenderTransactionId,txtReceiverTransactionId;
    CustomTextView txtTransactionDate,txtAmount,txtSenderFee,txtReceiverFee,txtTotalToPay,txtTotalToReceive,txtMessage;
    CustomTextView txtSenderFeeSummary,txtTotalToPaySummary,txtTotalReceived,lblTotalToReceive;
    CustomTextView txtReceiverName, txtReceiverAccountNo, txtReceiverAccountName, txtReceiverMobile, txtReceiverAddress, txtReceiverCustomerId;

    CustomTextView txtPleaseWait;
    CustomTextView txtWhatIsTrustly;
    FrameLayout fl_webView;
    WebView webView;
    CustomErrorMessage errormessage;
    /**
     * Saved receivers from the last GetTawakalReceivers reply. A list row position indexes this
     * array directly.
     */
    JSONArray AllTawakalReceivers;
    ImageButton btn_next_light;
    ListView lv_knownReceiver;
    /**
     * Static, so the values outlive one activity instance, which is why onCreate resets them.
     * ReceiverId holds the last clicked row's Id, or -1 when reset. SelectedReceiverId holds the
     * Id already applied, or 0 for none.
     */
    public static int  ReceiverId;
    public static int  SelectedReceiverId;

    boolean isReceiverSelected;
    /**
     * The phone text at the last successful customer lookup. It is null before any lookup and
     * after a failed one. Execute compares it with the field to detect an edit made after the
     * lookup.
     */
    String lookedUpMobile;

    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    private static final int PICK_CONTACT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds every view and wires listeners first, because getExtras at the end writes into
        // these views and starts the network chain.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tawakal_account_to_mpesa_wallet);

        context = this;
        edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
        edtPhoneNumberReceiver.setOnFocusChangeListener(this);

        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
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
        sp_sourceOfFunds.setOnItemSelectedListener(this);
        sp_purposeOfTransaction = (Spinner) findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);

        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btn_Done = (CustomImageButton) findViewById(R.id.btn_Done);
        btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);
        btn_cancel.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);
        rl_successLayout = (RelativeLayout) findViewById(R.id.rl_successLayout);
        ll_mainView = (LinearLayout) findViewById(R.id.ll_mainView);
        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
        ll_receiverDetails = (LinearLayout) findViewById(R.id.ll_receiverDetails);
        ll_knownReceiver = (LinearLayout) findViewById(R.id.ll_knownReceiver);
        fl_webView = (FrameLayout) findViewById(R.id.fl_webView);
        webView = (WebView) findViewById(R.id.webView);
        errormessage = (CustomErrorMessage) findViewById(R.id.errorLayoutDashboard);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);

        // model sent with every SwapAbroad request
        objSwapAbroadModel = new SwapAbroadModel();
        // Marks the session as international here and again after a contact is picked.
        SessionManager.setIsInternationalTransaction(true, context);

        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        lv_knownReceiver.clearChoices();
        // Reset because the static fields may still hold values from an earlier instance of this
        // screen.
        ReceiverId=-1;
        SelectedReceiverId=0;
        // Keeps the parent from intercepting touches so the ListView can scroll
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the clicked receiver by list position in AllTawakalReceivers. It copies
                // that record into the form and the model, then re-runs the customer lookup.
                view.setSelected(true);
                try {
                    JSONObject obj = AllTawakalReceivers.getJSONObject(position);
                    ReceiverId = obj.getInt("Id");

                    // A second click on the receiver already applied returns early, so no repeated
                    // lookup is sent.
                    if(SelectedReceiverId!= ReceiverId) {
                        SelectedReceiverId = ReceiverId;
                        isReceiverSelected = true;
                        String ReceiverFirstName = obj.getString("ReceiverFirstName");
                        String ReceiverLastName = obj.getString("ReceiverLastName");
                        String ReceiverMobile = obj.getString("ReceiverMobile");
                        // Fills the phone field and locks it, so the lookup below reads this
                        // number.
                        populateSelectedReceiver(ReceiverFirstName,
                                ReceiverLastName,
                                ReceiverMobile);

                        // The receiver's own location and agent codes replace the intent's, so the
                        // lookup and the transfer use this receiver's agent.
                        ReceiverLocationCode = obj.getString("ReceiverLocationCode");
                        ReceiverLocationName = obj.getString("ReceiverLocationName");
                        ReceivingAgentCode = obj.getString("ReceivingAgentCode");

                        objSwapAbroadModel.setReceiverLocationCode(ReceiverLocationCode);
                        objSwapAbroadModel.setReceiverLocationName(ReceiverLocationName);
                        objSwapAbroadModel.setReceivingAgentCode(ReceivingAgentCode);

                        // Country and currency also come from the receiver record and stay until
                        // unPopulateReceiver restores the intent's values.
                        objSwapAbroadModel.setReceiverCountryCodeId(obj.getInt("ReceiverCountryCodeId"));
                        objSwapAbroadModel.setReceiverCountryCode3(obj.getString("ReceiverCountryCode3"));
                        objSwapAbroadModel.setReceiverCountryCodeNum(obj.getString("ReceiverCountryCodeNum"));
                        objSwapAbroadModel.setReceiverCurrencyCodeId(obj.getInt("ReceiverCurrencyCodeId"));

                        lv_knownReceiver.setSelection(position);
                        adapterKnownReceivers.notifyDataSetChanged();
                        // Must come after populateSelectedReceiver, since the lookup reads the
                        // phone field text.
                        callValidateAndFetchCustomerDetails();
                    } else {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // validate amount
        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter on the amount field asks for a fresh fee quote. An empty field is ignored,
                // and text that cannot be parsed as a number shows the amount error.
                if (v.getId() == R.id.edt_amount && actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edt_amount.getText().length() == 0) {
                        return false;
                    } else {
                        errormessage.HideErrorMessage();
                        try {
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        } catch (NumberFormatException e) {
                            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                            return false;
                        }
                        // The request type is set before the send, so the reply is handled by the
                        // fee branch of onRequestCompleted.
                        objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                        callSwapAbroadService();
                    }
                }
                // Returning false leaves the event unconsumed, so the keyboard's default Done
                // handling still runs.
                return false;
            }
        });
        // validate phone number
        edtPhoneNumberReceiver.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the phone field runs the customer lookup for the typed number. An empty
                // field is ignored.
                if (v.getId() == R.id.edtPhoneNumberReceiver && actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edtPhoneNumberReceiver.getText().length() == 0) {
                        return false;
                    } else {
                        errormessage.HideErrorMessage();
                        callValidateAndFetchCustomerDetails();
                    }
                }
                return false;
            }
        });

        // Reads the intent, fills the model and view, then starts the start-up request chain.
        getExtras();
    }

    /**
     * Copies the intent extras into fields and the model, blanks every receiver field until a
     * lookup fills it, then calls setView. setTawakal(true) is applied both before and after the
     * receiver reset.
     */
    void getExtras() {

        ServiceId = Constants.enServiceType.AccountToMpesaWallet_International.getValue();

        // Get currency_info
        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);

        // A missing or zero sender country falls back to the country stored in the session.
        if (SenderCountryId == 0) {
            SenderCountryId = SessionManager.getCountryCodeId(context);
        }


        // A missing extra gives 0, which shows as "0". With 0 the receivers reply ends the chain
        // without asking for a fee.
        Amount = getIntent().getDoubleExtra("Amount", 0);

        // The amount is rounded, for example 12.6 shows as "13", and the model keeps the same
        // rounded value so the fee quote matches what Execute re-reads from the field.
        int roundedValue = (int) Math.round(Amount);
        edt_amount.setText(String.valueOf(roundedValue));

        objSwapAbroadModel.setAmount((double) roundedValue);

        // Get all extras from Receiver Country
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

        // Receiver identity is blank here and is set only by a successful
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


        // Sender country and currency ids come from the intent or the session fallback above.
        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);

        setView();

    }


    /**
     * Shows sender details from the PCsender static fields and the session, then starts the chain
     * with the source-of-funds request.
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

        callGetTawakalSourceOfFunds();

    }



    /**
     * Turns UtilHelper's batch-call mode on at the head of the chain. It is turned off when the
     * fee reply arrives, when the receivers reply finds no amount, or on any failed reply.
     * Exceptions here are only printed, so the chain simply does not start.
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
     * Second link of the start-up chain, sent from the source-of-funds reply.
     */
    void callGetTawakalTransactionPurposes() {
        try {
            SwapAbroadBusiness.GetTawakalTransactionPurposes(context, this, "GetTawakalTransactionPurposes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads the saved receivers for this service. It is sent after authorization and again after a
     * receiver is removed.
     */
    void callGetTawakalReceivers() {
        try {
            SwapAbroadBusiness.GetTawakalReceivers(ServiceId,context, this, "GetTawakalReceivers");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Its reply clears the receiver form and reloads the saved list.
     */
    void callRemoveTawakalReceiver(int _receiverId) {
        try {
            SwapAbroadBusiness.RemoveTawakalReceiver(_receiverId,context, this, "RemoveTawakalReceiver");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Validates the phone field's current text against ReceivingAgentCode. A saved receiver's
     * agent code applies if one was picked, otherwise the intent's.
     */
    void callValidateAndFetchCustomerDetails() {
        try {
            SwapAbroadBusiness.ValidateAndFetchCustomerDetails(edtPhoneNumberReceiver.getText().toString(),0,ReceivingAgentCode,
                    context, this, "ValidateAndFetchCustomerDetails");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestCompleted(String requestResponse, String serviceName) throws JSONException {
        int i;
        JSONObject response = new JSONObject(requestResponse);
        // Parses the string form of IsSuccess, so only "true" in any letter case counts as
        // success. A missing key throws JSONException to the caller.
        boolean isSuccess = Boolean.parseBoolean(response.get("IsSuccess").toString());

        if (isSuccess){

            if (serviceName.equalsIgnoreCase("GetTawakalSourceOfFunds")) {
                sourceOfFundsArray = response.getJSONArray("items");
                List<String> sourceOfFunds = new ArrayList<String>();
                // The placeholder goes at index 0, ahead of the item names, and onItemSelected
                // relies on that offset.
                sourceOfFunds.add(getString(R.string.select));
                if(response.getJSONArray("items").length() > 0){
                    for( i = 0; i < response.getJSONArray("items").length(); i++) {
                        sourceOfFunds.add(response.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter<String> listViewAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, sourceOfFunds);
                listViewAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(listViewAdapter);

                // Purposes are requested only after source of funds succeeds, keeping the chain in
                // order.
                callGetTawakalTransactionPurposes();
            }

            else if (serviceName.equalsIgnoreCase("GetTawakalTransactionPurposes")) {
                purposeOfTransactionArray = response.getJSONArray("items");
                List<String> purposeOfTransactions = new ArrayList<String>();
                purposeOfTransactions.add(getString(R.string.select));
                if(response.getJSONArray("items").length() > 0){
                    for(i = 0; i < response.getJSONArray("items").length(); i++) {
                        purposeOfTransactions.add(response.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter<String> listViewAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, purposeOfTransactions);
                listViewAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(listViewAdapter);

                // With both spinners filled, the chain moves on to authorization via the date
                // request.
                authorizeSwapAbroad();
            }

            else if (serviceName.equalsIgnoreCase("GetCurrentDateTime")) {
                // The server's date is stored before the authorize request, so the authorization
                // carries it.
                String currentDateTime = response.getString("CurrentDateTime");
                objSwapAbroadModel.setDate(currentDateTime);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            }

            else if (serviceName.equalsIgnoreCase("SwapAbroad")) {

                // Execute was disabled when this SwapAbroad request was sent and is enabled again
                // on any reply.
                btnExecute.setEnabled(true);

                // The branch is chosen by the request type stored on the model at reply time,
                // which is the type of the most recent SwapAbroad request sent.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {

                    // The authorization reply fills the model, then the saved receivers are
                    // loaded.
                    objSwapAbroadModel.initializeAuthorizeService(response);
                    callGetTawakalReceivers();

                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {

                    objSwapAbroadModel.initializeFee(response);

                    // Sender amounts are prefixed with the sender's three-letter code, as in code
                    // + " " + the formatted fee.
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));

                    // For Congo the receiver side always shows "USD", for example "USD " followed
                    // by the formatted fee. Other countries show the receiver's three-letter code.
                    if (ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()) {
                        txtReceiverFee.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    } else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }

                    ll_fee.setVisibility(View.VISIBLE);

                    // The fee reply is the last link of the start-up chain, so batch mode ends
                    // here.
                    UtilHelper.disableBatchServiceCall(context);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {

                    // Execute fills the model from the reply and returns to the dashboard. It then
                    // opens the URL from the reply with an ACTION_VIEW intent.
                    objSwapAbroadModel.initializeExecute(response);
                    String TrustlyURL = response.getString("TrustlyURL");

                    UtilHelper.returnToDashboard(context);

                    Intent intent=new Intent(Intent.ACTION_VIEW);
                    Uri u = Uri.parse(TrustlyURL);
                    intent.setData(u);
                    startActivity(intent);

                }
            }
            else if (serviceName.equalsIgnoreCase("ValidateAndFetchCustomerDetails")) {

                // An account number that is missing or empty is shown and stored as "N/A".
                String TPlusAccountNumber;

                if(response.has("ReceiverTPlusAccountNumber")&&response.getString("ReceiverTPlusAccountNumber").length() != 0)
                {
                    TPlusAccountNumber = response.getString("ReceiverTPlusAccountNumber");
                }
                else {
                    TPlusAccountNumber ="N/A";
                }
                txtReceiverName.setText(response.getString("ReceiverName"));
                txtReceiverAccountNo.setText(TPlusAccountNumber);
                txtReceiverAccountName.setText(response.getString("ReceiverAccountName"));
                txtReceiverMobile.setText(response.getString("ReceiverMobile"));
                txtReceiverAddress.setText(response.getString("ReceiverAddress"));
                txtReceiverCustomerId.setText(response.getString("ReceiverCustomerID"));


                // Receiver identity from the lookup goes into the model for the later Execute
                // request. App and VIP ids stay 0.
                objSwapAbroadModel.setRcvAppId(0);
                objSwapAbroadModel.setRcvVIPId(0);
                objSwapAbroadModel.setReceiverIsQA(false);
                objSwapAbroadModel.setReceiverFirstName(response.getString("ReceiverFirstName"));
                objSwapAbroadModel.setReceiverSurname(response.getString("ReceiverSurname"));
                objSwapAbroadModel.setReceiverMiddleName(response.getString("ReceiverMiddleName"));
                objSwapAbroadModel.setReceiverTPlusAccountNumber(TPlusAccountNumber);
                objSwapAbroadModel.setReceiverAccountName(response.getString("ReceiverAccountName"));
                objSwapAbroadModel.setReceiverAddress(response.getString("ReceiverAddress"));
                objSwapAbroadModel.setReceiverCustomerID(response.getString("ReceiverCustomerID"));
                objSwapAbroadModel.setReceiverCustomerType(response.getString("ReceiverCustomerType"));

                ll_receiverDetails.setVisibility(View.VISIBLE);
                // Records which number this lookup matched, for the change check in
                // CheckValidationOnExecute.
                lookedUpMobile = edtPhoneNumberReceiver.getText().toString();
            }
            else if (serviceName.equalsIgnoreCase("GetTawakalReceivers")) {
                // Replaces the saved list and clears any selection, since row positions may no
                // longer match.
                AllTawakalReceivers = new JSONArray();
                AllTawakalReceivers = response.getJSONArray("AllTawakalReceivers");
                ReceiverId=-1;
                SelectedReceiverId=0;
                isReceiverSelected = false;
                // An empty list hides the whole saved-receivers section, and the adapter is not
                // replaced.
                if(AllTawakalReceivers.length() == 0){
                    ll_knownReceiver.setVisibility(View.GONE);

                }else{
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new TawakalAdapterKnownReceivers(context, AllTawakalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                // The text must be exactly "0" to skip: "0" ends the chain here, while "0.0" still
                // sends a fee request.
                if(edt_amount.getText().length()==0 || edt_amount.getText().toString().equals("0"))
                {
                    UtilHelper.disableBatchServiceCall(context);
                }
                else
                {
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }

            }
            else if (serviceName.equalsIgnoreCase("RemoveTawakalReceiver")) {
                // After removal the form goes back to the intent's receiver settings and the list
                // is reloaded.
                unPopulateReceiver();
                callGetTawakalReceivers();
            }

        }else{

            if (serviceName.equalsIgnoreCase("SwapAbroad")) {
            // A failed fee quote hides the fee panel and clears the model's fee values.
            if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                ll_fee.setVisibility(View.GONE);
                objSwapAbroadModel.initializeFeeNull();

            }
            btnExecute.setEnabled(true);
            }else  if (serviceName.equalsIgnoreCase("ValidateAndFetchCustomerDetails")) {
                // A failed lookup clears the number and every receiver value and unlocks the
                // field. The stale receiver can then not be executed.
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

            // Every failed reply, of any service, shows the server's Error text and ends batch
            // mode.
            errormessage.ShowErrorMessage(context, response.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);

        }



    }
    /**
     * Asks for confirmation first. Only the Yes button sends the removal request for Id.
     */
    public void callRemoveReceiver(final int Id){

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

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

    /**
     * Only the phone number is applied. The field and the contact button are disabled, so the
     * number stays that of the picked record.
     */
    public void populateSelectedReceiver(String firstName,String lastName,String Phone)
    {
        edtPhoneNumberReceiver.setText(Phone);
        edtPhoneNumberReceiver.setEnabled(false);
        btn_addrecepient.setEnabled(false);
    }

    /**
     * Clears the number and puts the intent's location, agent, country and currency values back
     * into the model. The phone field and contact button are enabled again.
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

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.edtPhoneNumberReceiver:
                edtPincode.setText("");
                // Leaving the phone field hides the receiver details when it is empty. Otherwise
                // the number is looked up.
                if (!hasFocus) {
                    if(edtPhoneNumberReceiver.getText().length() == 0){
                        ll_receiverDetails.setVisibility(View.GONE);
                    }else{
                        callValidateAndFetchCustomerDetails();
                    }
                }
                break;
            case R.id.edt_amount:
                edtPincode.setText("");
                if (!hasFocus) {



                    // Leaving the amount field with "" or "0" shows the amount error. Any other
                    // text hides the old fee and asks for a new quote, and the panel shows again
                    // when the reply arrives.
                    if(edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0")) {
                        ll_fee.setVisibility(View.GONE);
                        errormessage.ShowErrorMessage(context,getString(R.string.title_activity_amount_error));
                    }else{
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
        }
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.sp_sourceOfFunds:

                try {
                    if (position > 0) {
                        sourceOfFundsId = sourceOfFundsArray.getJSONObject(position-1).getInt("Id");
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
                        purposeOfTransactionId = purposeOfTransactionArray.getJSONObject(position-1).getInt("Id");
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Ignore the click when execution is not allowed
        if (!UtilHelper.isExecutionValid(v)) return;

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
                // Create an implicit intent to pick a contact
                Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                pickContactIntent.setType("vnd.android.cursor.dir/phone_v2"); // Show user only contacts w/ phone numbers

                // Start the activity with a request code
                startActivityForResult(pickContactIntent, PICK_CONTACT);
                // Moves focus to the phone field while the contact picker opens.
                edtPhoneNumberReceiver.requestFocus();
                break;
        }

    }

    /**
     * Confirms leaving the screen. Yes returns to the dashboard, and No only closes the dialog.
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
                        // Do nothing.
                    }
                })
                .show();

        // Restyles both dialog buttons with the bundled Source Sans Pro font at 20 dip.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTypeface(Typeface.createFromAsset(context.getAssets(),
                        "fonts/source-sans-pro.regular.ttf"));
                negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTypeface(Typeface.createFromAsset(context.getAssets(),
                        "fonts/source-sans-pro.regular.ttf"));
                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view is looked up after show() above has built the dialog's content.
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/source-sans-pro.regular.ttf"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }
    /**
     * Checks run in a fixed order and the first failing group stops the rest. The order is
     * required fields and pin length, then source of funds, then purpose, then an edited number.
     * In the first group every empty field is marked at once.
     */
    void CheckValidationOnExecute() {
        if (edtPhoneNumberReceiver.getText().length() == 0 || edt_amount.getText().length() == 0 || edtPincode.getText().length() < 3) {

            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));

            if (edtPhoneNumberReceiver.getText().length() == 0) {
                edtPhoneNumberReceiver.setError(getString(R.string.required));

            }
            if (edt_amount.getText().length() == 0) {
                edt_amount.setError(getString(R.string.required));

            }

            if (edtPincode.getText().length() == 0) {
                edtPincode.setError(getString(R.string.required));
            } else if (edtPincode.getText().length() < 4) {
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
            try {
                // The amount is re-read from the field, so Execute uses the field text even if no
                // fee quote was taken for it.
                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
            } catch (NumberFormatException e) {
                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                return;
            }
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            objSwapAbroadModel.setCode(edtPincode.getText().toString());

            objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());

            // The request type must be Execute before sending, so the reply takes the execute
            // branch.
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            callSwapAbroadService();
        }
    }

    /**
     * Returns true only if the phone field matches "+" followed by digits and the argument parses
     * with libphonenumber. The empty region works because a leading "+" carries the country code.
     * Any failure shows the valid-number error and returns false.
     */
    public Boolean ValidatePhone(String phoneNum) {
        Boolean IsValidate = false;
        try {
            Boolean valid = isPhoneValid();
            if (!valid) {
                throw new Exception();
            }
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phonenumber = phoneUtil.parse(phoneNum, "");
            phonenumber.getCountryCode();
            IsValidate = true;

        } catch (Exception exc) {
            errormessage.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
        }

        return IsValidate;
    }
    /**
     * Reads the phone field, not a parameter. For example "+12345" matches, while "0712345" or
     * "+12 345" do not.
     */
    public Boolean isPhoneValid() {
        final Pattern phonePtrn = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);
        final String phone = edtPhoneNumberReceiver.getText().toString();
        final Matcher phoneMtch = phonePtrn.matcher(phone);
        Boolean valid = false;
        valid = phoneMtch.matches();

        return valid;
    }
    /**
     * Disables Execute until a SwapAbroad reply, success or failure, enables it again, so one
     * request is in flight from this button.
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
     * Sets the service and sender ids on the model, then asks for the server date. The date reply
     * sends the authorize request.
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
     * If the request cannot be started, a generic error is shown and the start-up chain stops
     * here.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                // Get the URI that points to the selected contact
                Uri contactUri = data.getData();
                if (contactUri != null) {
                    // Number and type columns of the picked phone entry
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.DATA,ContactsContract.CommonDataKinds.Phone.TYPE};

                    Cursor cursor=null;

                    try{
                        cursor = getContentResolver()
                                .query(contactUri, projection, null, null, null);
                        if(cursor!= null && cursor.moveToFirst()) {

                            int column = 0;
                            String number = cursor.getString(column);

                            int columnType = cursor.getInt(1);

                            // Spaces are removed, for example "+12 345 678" becomes "+12345678",
                            // before the number is put in the field and looked up.
                            String RecipientMobile = number.replace(" ", "");

                            edtPhoneNumberReceiver.setText(RecipientMobile);

                            SessionManager.setIsInternationalTransaction(true, context);
                            callValidateAndFetchCustomerDetails();
                        }
                    } finally {
                        // The cursor is closed in finally, so it is released even if reading a
                        // column throws.
                        if(cursor!=null){
                            cursor.close();
                        }
                    }
                }
            }
        }
    }
}
