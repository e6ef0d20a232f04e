/*
 * Runs a screen that sends a transfer to a receiver who is looked up by mobile number, from
 * fetching the choice lists through a fee quote to execution, which ends by opening the URL the
 * server returns. Each server call passes this activity as the callback together with a
 * request-type string, and onRequestCompleted uses that string to start the next step. Start-up is
 * therefore a fixed chain: source of funds, transaction purposes, current server time,
 * authorization, saved receivers, and then a fee quote if an amount is present. All SwapAbroad
 * calls share one model object, and the request type stored in it when a response arrives decides
 * whether the reply is read as authorization, fee or execution. The mobile of the last successful
 * lookup is kept, so Execute runs the lookup again instead of executing if the mobile text has
 * changed since then.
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

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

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
 * The activity is its own focus and spinner-selection listener, and it handles clicks in onClick,
 * which overrides a superclass method and calls it first.
 */
public class TawakalAccountToTPlusWallet extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Static, so one value is shared by every instance of this class. ReceiverId is -1 until a
     * saved receiver is tapped, and SelectedReceiverId is 0 while none is selected. Both are reset
     * in onCreate and whenever the saved-receiver list is reloaded.
     */
    public static int SelectedReceiverId, ReceiverId;

    Context context;
    WebView webView;
    FrameLayout fl_webView;
    CustomAnimationBar Anibar;
    LinearLayout ll_mainView, ll_knownReceiver, ll_fee, ll_receiverDetails;

    CustomEditText edt_message, edtPincode;

    /**
     * The amount passed in the intent, or 0 when the extra is missing. getExtras rounds it before
     * showing it.
     */
    Double Amount = 0.0;

    CustomTextView txtName, txtEmail, txtMobile, txtId, txtCountry, txtCurrency, txtSenderTransactionId, txtReceiverTransactionId, txtAmount,
            txtSenderFee, txtReceiverFee, txtTransactionDate, txtUserCurrency, txtTotalReceived, txtMessage, txtTotalToPay, lblTotalToReceive, txtTotalToReceive,
            txtSenderFeeSummary, txtTotalToPaySummary, txtPleaseWait, txtReceiverName, txtReceiverAccountNo, txtReceiverAccountName, txtReceiverMobile, txtReceiverAddress, txtReceiverCustomerId, txtWhatIsTrustly;

    CustomErrorMessage errormessage;
    CustomImageButton btn_cancel, btnExecute, btn_Done, btn_addrecepient;
    ImageButton btn_next_light;
    RelativeLayout rl_successLayout;

    ListView lv_knownReceiver;

    TawakalAdapterKnownReceivers adapterKnownReceivers;

    /**
     * ServiceId is fixed in getExtras and sent with authorization and the saved-receivers request.
     * The two spinner ids stay 0 while the placeholder row is selected.
     */
    int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0, ReceiverCountryIdFromDashboard = 0, ReceiverCountryId = 0, receiverOkapiId = 0, sourceOfFundsId = 0, purposeOfTransactionId = 0;

    int ReceiverCurrencyCodeIdFromDashboard = 0, ReceiverCountryOkapiIdFromDashboard = 0;

    int ReceiverCurrencyCodeId;

    String ReceivingCountryURLFromDashboard = "", ReceiverCountryCode3FromDashboard = "", ReceivingAgentCode, ReceiverLocationCode, ReceiverLocationName, ReceiverCountryCodeNumFromDashboard = "", SenderCountryCodeNumFromDashboard = "", SenderCountryCode3FromDashboard = "", ReceiverCountryNameForDisplay = "";

    /**
     * Set true when a saved receiver is tapped and false when the list is reloaded.
     */
    boolean isReceiverSelected;

    /**
     * requestedMobile is the text sent with the latest lookup. A successful lookup copies it to
     * lookedUpMobile, and a failed lookup sets lookedUpMobile to null. CheckValidationOnExecute
     * compares the current text against lookedUpMobile.
     */
    String requestedMobile, lookedUpMobile;

    /**
     * One request object is filled step by step and reused for authorization, fee and execute
     * calls. Its request type must be set before each callSwapAbroadService, because the response
     * handler reads that same field to decide how to parse the reply.
     */
    SwapAbroadModel objSwapAbroadModel;

    /**
     * The two lookup arrays line up with their spinners offset by one, because each spinner starts
     * with a placeholder row. AllTawakalReceivers is the same array the known-receiver adapter is
     * built from, so list positions index it directly.
     */
    JSONArray AllTawakalReceivers, sourceOfFundsArray, purposeOfTransactionArray;
    JSONArray AllCountriesList;

    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;

    CustomEditText edtPhoneNumberReceiver, edt_amount;

    /**
     * Request code that ties the contact picker started in onClick to its result in
     * onActivityResult.
     */
    private static final int PICK_CONTACT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tawakal_account_to_tplus_wallet);

        // Kept as a field so the anonymous listeners and the dialog builders below use the
        // activity as their context.
        context = this;

        edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
        // Losing focus on the mobile or amount field starts a lookup or a fee quote, handled in
        // onFocusChange.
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

        // This screen does not use the next button, so it stays hidden.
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

        errormessage = (CustomErrorMessage) findViewById(R.id.error_msg);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);

        objSwapAbroadModel = new SwapAbroadModel();

        // Marks the session as international before any request is sent. The contact-pick result
        // sets it again before its lookup.
        SessionManager.setIsInternationalTransaction(true, context);

        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        // No receiver starts selected. The -1 and 0 sentinels differ so the first tap on any
        // receiver passes the same-receiver check below.
        lv_knownReceiver.clearChoices();
        ReceiverId = -1;
        SelectedReceiverId = 0;

        // Stops the parent view from taking touch events, so the list can scroll inside it.
        // Returning false lets the list still handle the touch itself.
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                view.setSelected(true);
                JSONObject temp = null;
                try {
                    // The position indexes the same array the adapter was built from. The
                    // receiver's Id is read before the same-receiver check.
                    temp = AllTawakalReceivers.getJSONObject(position);
                    ReceiverId = temp.getInt("Id");

                    // Tapping the receiver that is already selected does nothing, so no second
                    // lookup is sent.
                    if (SelectedReceiverId == ReceiverId) {
                        return;
                    }

                    SelectedReceiverId = ReceiverId;
                    isReceiverSelected = true;
                    String firstName = temp.getString("ReceiverFirstName"), lastName = temp.getString("ReceiverLastName"),
                            mobile = temp.getString("ReceiverMobile");
                    // Fills the mobile field and locks it and the contact picker, so the lookup
                    // below uses this receiver's number.
                    populateSelectedReceiver(firstName, lastName, mobile);
                    ReceiverLocationCode = temp.getString("ReceiverLocationCode");
                    ReceiverLocationName = temp.getString("ReceiverLocationName");
                    ReceivingAgentCode = temp.getString("ReceivingAgentCode");
                    // Routing values from the saved receiver replace the ones from the intent.
                    // unPopulateReceiver restores the intent values after a removal.
                    objSwapAbroadModel.setReceiverLocationCode(ReceiverLocationCode);
                    objSwapAbroadModel.setReceiverLocationName(ReceiverLocationName);
                    objSwapAbroadModel.setReceivingAgentCode(ReceivingAgentCode);
                    objSwapAbroadModel.setReceiverCountryCodeId(temp.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCountryCode3(temp.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(temp.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(temp.getInt("ReceiverCurrencyCodeId"));
                    lv_knownReceiver.setSelection(position);
                    adapterKnownReceivers.notifyDataSetChanged();
                    // The lookup runs after ReceivingAgentCode is updated, because it sends that
                    // agent code along with the mobile.
                    callValidateAndFetchCustomerDetails();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (v.getId()) {
                    case R.id.edt_amount:
                        // Only the keyboard's Done action requests a fee quote. An empty field is
                        // ignored, and any other non-numeric text shows the amount error.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            if (edt_amount.getText().length() != 0) {
                                errormessage.HideErrorMessage();
                                try {
                                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                                } catch (NumberFormatException e) {
                                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                                    // Bad input stops here, before the request type is changed, so
                                    // no fee request is sent.
                                    return false;
                                }
                                objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                                callSwapAbroadService();
                            }
                        }
                        break;
                }
                return false;
            }
        });

        // Pressing Done with a non-empty mobile starts the lookup. An empty field is left alone.
        // Returning false leaves the key event unconsumed.
        edtPhoneNumberReceiver.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                switch (v.getId()) {

                    case R.id.edtPhoneNumberReceiver:
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            if (edtPhoneNumberReceiver.getText().length() != 0) {
                                errormessage.HideErrorMessage();
                                callValidateAndFetchCustomerDetails();
                            }
                        }
                }
                return false;
            }
        });

        // Runs last, once every view and listener is bound, because it continues into setView,
        // which starts the network chain.
        getExtras();
    }

    void getExtras() {
        // The service id is fixed for this screen and is not read from the intent.
        ServiceId = Constants.enServiceType.AccountToTPlusWallet.getValue();
        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);
        // A missing SenderCountryId extra arrives as 0, and the session's country is used instead.
        if (SenderCountryId == 0) {
            SenderCountryId = SessionManager.getCountryCodeId(context);
        }

        Amount = getIntent().getDoubleExtra("Amount", 0);
        // The amount field shows a rounded whole number, and the model keeps the same rounded
        // value. For example, 12.6 shows as 13 and is 13 in the model, so the fee quote matches
        // what Execute parses from the field.
        int am = (int) Math.round(Amount);

        edt_amount.setText(String.valueOf(am));
        objSwapAbroadModel.setAmount((double) am);

        // getStringExtra returns null for a missing key, so these strings and the model fields set
        // from them can be null.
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

        // Receiver identity starts blank. The lookup response fills these fields, and a failed
        // lookup blanks them again.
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

        // Sender country and currency come from the intent, except that the country falls back to
        // the session when the extra is absent.
        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);

        setView();
    }

    void setView() {
        Anibar.setVisibility(View.GONE);
        // Sender details come from the static PCsender fields and the session. Both currency views
        // show the session's received currency.
        txtName.setText(PCsender.firstNames + " " + PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));
        txtUserCurrency.setText(SessionManager.getCurrencyReceived(this));
        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));
        // Starts the start-up request chain. Each later step is started from onRequestCompleted.
        callGetTawakalSourceOfFunds();
    }

    void callGetTawakalSourceOfFunds() {
        try {
            // Batch mode is switched on before the first call of the chain. It is switched off
            // where the chain ends: after a fee quote, when the receivers load without an amount
            // to quote, or on any failed response.
            UtilHelper.enableBatchServiceCall(context);
            SwapAbroadBusiness.GetTawakalSourceOfFunds(context, this, "GetTawakalSourceOfFunds");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callGetTawakalTransactionPurposes() {
        try {
            SwapAbroadBusiness.GetTawakalTransactionPurposes(context, this, "GetTawakalTransactionPurposes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callGetTawakalReceivers() {
        try {
            SwapAbroadBusiness.GetTawakalReceivers(ServiceId, context, this, "GetTawakalReceivers");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callRemoveTawakalReceiver(int Id) {
        try {
            SwapAbroadBusiness.RemoveTawakalReceiver(Id, context, this, "RemoveTawakalReceiver");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callValidateAndFetchCustomerDetails() {
        try {
            // Stores the number that was sent, so that a successful response can record which
            // mobile the shown details belong to.
            requestedMobile = edtPhoneNumberReceiver.getText().toString();
            // The agent code is the intent's value, or the one copied from a tapped saved
            // receiver.
            SwapAbroadBusiness.ValidateAndFetchCustomerDetails(edtPhoneNumberReceiver.getText().toString(), 0, ReceivingAgentCode, context, this, "ValidateAndFetchCustomerDetails");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRequestCompleted(String response, String requestType) throws JSONException {

        JSONObject json = new JSONObject(response);
        // IsSuccess is read through toString, so both a JSON boolean and the string "true" count
        // as success. Any other value takes the failure branch.
        if (Boolean.parseBoolean(json.get("IsSuccess").toString())) {
            if (requestType.equalsIgnoreCase("GetTawakalSourceOfFunds")) {
                sourceOfFundsArray = json.getJSONArray("items");
                List<String> li = new ArrayList<String>();
                // The placeholder row is added first. The spinner position p then maps to items[p
                // - 1], so for example position 2 selects items[1].
                li.add(getString(R.string.select));
                if (json.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < json.getJSONArray("items").length(); i++) {
                        li.add(json.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, li);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(dataAdapter);

                // Purposes are fetched only after source of funds succeeds. That keeps the two
                // lists loading in order within the chain.
                callGetTawakalTransactionPurposes();
            } else if (requestType.equalsIgnoreCase("GetTawakalTransactionPurposes")) {
                purposeOfTransactionArray = json.getJSONArray("items");
                List<String> li = new ArrayList<String>();
                li.add(getString(R.string.select));
                if (json.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < json.getJSONArray("items").length(); i++) {
                        li.add(json.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, li);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(dataAdapter);

                // Authorization starts only after both spinners are filled. It first fetches the
                // server time.
                authorizeSwapAbroad();
            } else if (requestType.equalsIgnoreCase("GetCurrentDateTime")) {
                String CurrentDateTime = json.getString("CurrentDateTime");
                // The server time is stored on the model before the authorize request, so that
                // request carries it.
                objSwapAbroadModel.setDate(CurrentDateTime);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            } else if (requestType.equalsIgnoreCase("SwapAbroad")) {
                // Any SwapAbroad success enables Execute again. callSwapAbroadService disabled it
                // when sending.
                btnExecute.setEnabled(true);
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    // Authorization leads on to loading the saved receivers, which then decides
                    // whether a fee quote follows.
                    objSwapAbroadModel.initializeAuthorizeService(json);
                    callGetTawakalReceivers();
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    objSwapAbroadModel.initializeFee(json);
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    // When the receiver country id from the intent equals the Congo constant, the
                    // receiver-side figures are labelled USD. Otherwise they are labelled with the
                    // receiver country's three-letter code. Each text reads "<code> <formatted
                    // amount>".
                    if (ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()) {
                        txtReceiverFee.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    } else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }

                    ll_fee.setVisibility(View.VISIBLE);
                    // A fee quote is the normal end of the start-up chain, so batch mode is
                    // switched off here.
                    UtilHelper.disableBatchServiceCall(context);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    objSwapAbroadModel.initializeExecute(json);
                    String url = json.getString("TrustlyURL");
                    // The dashboard is restored first, and then the payment URL from the response
                    // opens in an external viewer.
                    UtilHelper.returnToDashboard(context);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            } else if (requestType.equalsIgnoreCase("ValidateAndFetchCustomerDetails")) {
                // An absent or empty account number is shown as "N/A", and that same text is
                // stored on the model.
                String tPlusAccountNumber = "N/A";
                if (json.has("ReceiverTPlusAccountNumber") && json.getString("ReceiverTPlusAccountNumber").length() != 0) {
                    tPlusAccountNumber = json.getString("ReceiverTPlusAccountNumber");
                }
                txtReceiverName.setText(json.getString("ReceiverName"));
                txtReceiverAccountNo.setText(tPlusAccountNumber);
                txtReceiverAccountName.setText(json.getString("ReceiverAccountName"));
                txtReceiverMobile.setText(json.getString("ReceiverMobile"));
                txtReceiverAddress.setText(json.getString("ReceiverAddress"));
                txtReceiverCustomerId.setText(json.getString("ReceiverCustomerID"));

                objSwapAbroadModel.setRcvAppId(0);
                objSwapAbroadModel.setRcvVIPId(0);
                objSwapAbroadModel.setReceiverIsQA(false);
                objSwapAbroadModel.setReceiverFirstName(json.getString("ReceiverFirstName"));
                objSwapAbroadModel.setReceiverSurname(json.getString("ReceiverSurname"));
                objSwapAbroadModel.setReceiverMiddleName(json.getString("ReceiverMiddleName"));
                objSwapAbroadModel.setReceiverTPlusAccountNumber(tPlusAccountNumber);
                objSwapAbroadModel.setReceiverAccountName(json.getString("ReceiverAccountName"));
                objSwapAbroadModel.setReceiverAddress(json.getString("ReceiverAddress"));
                objSwapAbroadModel.setReceiverCustomerID(json.getString("ReceiverCustomerID"));
                objSwapAbroadModel.setReceiverCustomerType(json.getString("ReceiverCustomerType"));

                ll_receiverDetails.setVisibility(View.VISIBLE);
                // lookedUpMobile is updated only on success, so it always names the number whose
                // details are shown.
                lookedUpMobile = requestedMobile;
            } else if (requestType.equalsIgnoreCase("GetTawakalReceivers")) {
                // Reloading the list clears any selection, including one made before a removal.
                AllTawakalReceivers = new JSONArray();
                AllTawakalReceivers = json.getJSONArray("AllTawakalReceivers");
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;
                // The saved-receiver section is hidden when the list is empty. Otherwise a new
                // adapter replaces the old one.
                if (AllTawakalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new TawakalAdapterKnownReceivers(context, AllTawakalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                // A fee quote follows only when the amount text is non-empty and not exactly "0".
                // Text such as "00" still requests a quote.
                if (edt_amount.getText().length() != 0 && !edt_amount.getText().toString().equals("0")) {
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                } else {
                    UtilHelper.disableBatchServiceCall(context);
                }
            } else if (requestType.equalsIgnoreCase("RemoveTawakalReceiver")) {
                // After a removal, the intent's routing values are restored and the list is
                // fetched again. The fetch resets the selection.
                unPopulateReceiver();
                callGetTawakalReceivers();
            }

        } else {
            if (requestType.equalsIgnoreCase("SwapAbroad")) {
                // A failed fee quote hides the fee panel and clears the fee values on the model,
                // so stale figures are not kept. Failed authorize or execute replies only enable
                // Execute again.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            } else if (requestType.equalsIgnoreCase("ValidateAndFetchCustomerDetails")) {
                ll_receiverDetails.setVisibility(View.GONE);
                // A failed lookup clears the mobile and unlocks the field and the contact picker,
                // which a saved-receiver tap may have locked. Receiver identity on the model is
                // blanked.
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
            // Every failure shows the server's Error text and switches batch mode off, whatever
            // the request type.
            errormessage.ShowErrorMessage(context, json.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Shows a Yes/No dialog before removal. Only Yes sends the request, and the list is reloaded
     * from the response handler.
     */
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

    /**
     * Only the mobile is put into the form. The field and the contact picker stay locked until
     * unPopulateReceiver runs or a lookup fails.
     */
    public void populateSelectedReceiver(String fName, String lName, String mobile) {
        edtPhoneNumberReceiver.setText(mobile);
        edtPhoneNumberReceiver.setEnabled(false);
        btn_addrecepient.setEnabled(false);
    }

    public void unPopulateReceiver() {
        edtPhoneNumberReceiver.setText("");
        // Restores the routing and receiver-country values that getExtras took from the intent.
        // This replaces values copied from a saved receiver.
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

    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edtPhoneNumberReceiver:
                // Any focus change on the mobile or amount field clears the pincode, gained or
                // lost. Changing either one therefore means the code must be typed again.
                edtPincode.setText("");
                // On losing focus, an empty mobile hides the receiver details without a lookup.
                // Any other text starts a lookup.
                if (!hasFocus) {
                    if (edtPhoneNumberReceiver.getText().length() == 0) {
                        ll_receiverDetails.setVisibility(View.GONE);
                        return;
                    } else {
                        callValidateAndFetchCustomerDetails();
                    }
                }
                break;
            case R.id.edt_amount:
                edtPincode.setText("");
                if (!hasFocus) {
                    // On losing focus, an empty amount or exactly "0" hides the fee panel and
                    // shows the amount error. Otherwise the panel is hidden until the new fee
                    // response shows it again.
                    if (edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0")) {
                        ll_fee.setVisibility(View.GONE);
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                        return;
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
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View v, int position, long arg3) {

        switch (arg0.getId()) {
            case R.id.sp_purposeOfTransaction:
                try {
                    // Position 0 is the placeholder and stores 0. Position p reads the Id of array
                    // entry p - 1.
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
            case R.id.sp_sourceOfFunds:
                try {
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
        }
    }

    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The validity check runs before any button is handled. When it fails, the click is
        // ignored.
        if (!UtilHelper.isExecutionValid(view)) {
            return;
        }

        switch (view.getId()) {
            case R.id.btn_Done:
                UtilHelper.returnToDashboard(context);
                break;
            case R.id.btn_addrecepient:
                // Opens a picker limited to phone entries. The chosen number comes back in
                // onActivityResult under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;

            case R.id.btn_cancel:
                showCancelAlert();
                break;
            // Clears the previous error before validating, so only new errors show.
            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;
        }
    }

    public void showCancelAlert() {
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
                }).show();

        // The buttons get the bundled font and a 20dp size when the dialog reports it is shown.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view is looked up after show(), when the dialog's views have been created.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    void CheckValidationOnExecute() {

        // Proceeds only when the mobile and amount are non-empty and the pincode has at least 3
        // characters. Otherwise the general error is shown and each field at fault is marked.
        if (!(edtPhoneNumberReceiver.getText().length() != 0 && edt_amount.getText().length() != 0 && edtPincode.getText().length() >= 3)) {
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));

            if (edtPhoneNumberReceiver.getText().length() == 0) {
                edtPhoneNumberReceiver.setError(getString(R.string.required));
            }
            if (edt_amount.getText().length() == 0) {
                edt_amount.setError(getString(R.string.required));
            }
            // Per-field pincode marking: empty gets the required marker, and 1 to 3 characters get
            // the invalid-pincode marker.
            if (edtPincode.getText().length() == 0)
                edtPincode.setError(getString(R.string.required));
            else if (edtPincode.getText().length() < 4)
                edtPincode.setError(getString(R.string.invalid_pincode));
        } else if (sp_sourceOfFunds.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
        } else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
        } else if (lookedUpMobile != null && !edtPhoneNumberReceiver.getText().toString().equals(lookedUpMobile)) {
            callValidateAndFetchCustomerDetails();
        } else {
            try {
                // The amount is parsed again from the field, so execution uses the current text
                // and not the value quoted earlier.
                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
            } catch (NumberFormatException e) {
                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                return;
            }
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            objSwapAbroadModel.setCode(edtPincode.getText().toString());
            objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());
            // Message, pincode and receiver mobile are copied onto the model just before the
            // request type becomes Execute.
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            callSwapAbroadService();
        }
    }

    public Boolean isPhoneValid() {
        String pho = edtPhoneNumberReceiver.getText().toString();
        // Accepts a plus sign followed only by digits. For example "+25261" matches, while "25261"
        // and "+252 61" do not.
        Pattern pattern = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(pho);
        return matcher.matches();
    }

    /**
     * The pattern check reads the mobile field, while the parse uses strMobile. The parse has an
     * empty default region, so strMobile must be in international form. Any exception from either
     * step shows the phone error and returns false.
     */
    public Boolean ValidatePhone(String strMobile) {
        try {
            if (!isPhoneValid())
                throw new Exception();
            // phone must begin with '+'
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            PhoneNumber numberProto = phoneUtil.parse(strMobile, "");
            int countryCode = numberProto.getCountryCode();
            return true;
        } catch (Exception e) {
            errormessage.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
        }
        return false;
    }

    void callGetAllCountriesLookup() {
        try {
            SwapAbroadBusiness.GetAllCountriesLookup("", 0, context, this, "GetAllCountriesLookup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callSwapAbroadService() {
        try {
            // Execute stays disabled until a SwapAbroad response arrives, success or failure.
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void authorizeSwapAbroad() {
        // Sender identity and region flags are set on the model before the server time is fetched,
        // so the authorize request sent afterwards carries them.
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
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    if (contactData == null) {
                        return;
                    }
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver()
                                .query(contactData, new String[]{
                                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                                        ContactsContract.CommonDataKinds.Phone.TYPE}, null, null,
                                        null);
                        if (cursor != null) {
                            // Only the first row is used. Spaces are removed from the number, so
                            // "+252 61 234" becomes "+25261234" before the lookup.
                            if (cursor.moveToFirst()) {
                                String number = cursor.getString(0);
                                int type = cursor.getInt(1);
                                number = number.replace(" ", "");
                                edtPhoneNumberReceiver.setText(number);
                                SessionManager.setIsInternationalTransaction(true, context);
                                callValidateAndFetchCustomerDetails();
                            }
                        }
                    } finally {
                        // The cursor is closed in finally, so it is released even if reading a row
                        // throws.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                break;
        }
    }

    /**
     * The known-receiver list registers its own anonymous listener in onCreate, so this interface
     * method does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
