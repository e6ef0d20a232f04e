/*
 * Runs one international wallet transfer screen: it fills a transfer model from the dashboard's
 * intent extras, then chains server calls. The chain goes source of funds, then transaction
 * purposes, then server date, then a SwapAbroad authorize request, then the saved receivers list,
 * then a SwapAbroad fee request. Every reply comes back to onRequestCompleted, which dispatches on
 * the service name tag given with each call. For SwapAbroad replies it also reads the model's
 * request type, so that type must be set before each callSwapAbroadService. A receiver is found by
 * phone number (typed, picked from contacts or chosen from the saved list) through
 * GetInternationalCustomer. Execute validates the form and sends an Execute request whose success
 * reply opens the returned URL. State shared across these steps lives in objSwapAbroadModel, the
 * static receiver markers and the isCustomerValid, isReceiverBeingRemoved and lookedUpMobile
 * fields.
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
import android.provider.ContactsContract.CommonDataKinds;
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
 * Button clicks from setOnClickListener(this) reach onClick below, which overrides the base
 * activity's handler and calls it first; focus and spinner events come through the two listener
 * interfaces.
 */
public class OkapiWalletOnlineBankTransfer extends BaseActivity implements View.OnFocusChangeListener,AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Request code passed to startActivityForResult for the contact picker and matched again in
     * onActivityResult.
     */
    private static final int PICK_CONTACT = 1;
    /**
     * Static, so both markers outlive a single activity instance; onCreate resets them. ReceiverId
     * -1 means no row tapped and SelectedReceiverId 0 means no receiver chosen.
     */
    public static int ReceiverId;
    public static int SelectedReceiverId;
    /**
     * The two spinner arrays hold the server items without the placeholder, so spinner position p
     * maps to array index p - 1.
     */
    JSONArray AllInternationalReceivers, sourceOfFundsArray, purposeOfTransactionArray;
    CustomImageButton btnExecute, btn_cancel, btn_addrecepient, btn_Done;
    CustomEditText edtPhoneNumberReceiver, edtReceiverCountry;
    LinearLayout ll_fee, ll_receiverDetails, ll_knownReceiver, ll_mainView;
    AdapterKnownReceivers adapterKnownReceivers;
    WebView webView;
    FrameLayout fl_webView;
    MLRoundedImageView receiverProfileImage;
    ListView lv_knownReceiver;
    CustomTextView txtName, txtEmail, txtMobile, txtId, txtUserCurrency, txtCountry, txtCurrency,
            txtSenderTransactionId, txtTransactionDate, txtAmount, txtSenderFee, txtReceiverFee, txtWhatIsTrustly,
            txtTotalToPay, txtSenderFeeSummary, txtTotalToPaySummary, txtTotalReceived, txtReceiverTransactionId, txtMessage,
            txtReceiverName, txtPleaseWait, txtTotalToReceive, lblTotalToReceive;
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    CustomEditText edt_amount, edt_message, edtPincode;
    SwapAbroadModel objSwapAbroadModel;
    Context context;
    CustomErrorMessage errormessage;
    CustomAnimationBar Anibar;
    ImageButton btn_next_light;
    RelativeLayout rl_successLayout;
    /**
     * A source-of-funds or purpose id of 0 stands for the placeholder row, i.e. nothing chosen
     * yet.
     */
    int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0, ReceiverCountryIdFromDashboard = 0,
            sourceOfFundsId = 0, purposeOfTransactionId = 0;
    Double Amount = 0.0;
    String ReceivingCountryURLFromDashboard = "", ReceiverCountryCode3FromDashboard = "", ReceiverCountryCodeNumFromDashboard = "",
            SenderCountryCodeNumFromDashboard = "", SenderCountryCode3FromDashboard = "";
    int ReceiverCurrencyCodeId = 0;
    String ReceiverCountryNameForDisplay = "";
    int ReceiverCountryOkapiIdFromDashboard = 0;
    int selectedReceiverCountryPosition = -1;
    /**
     * isReceiverBeingRemoved is set true after a removal so the following receivers reload skips
     * the fee request; the authorize reply sets it back to false.
     */
    boolean isReceiverSelected, isReceiverBeingRemoved = false, isReceiverEuropean;
    /**
     * Starts true and turns false after a failed receiver lookup; while false, replies leave the
     * lookup error visible and a receivers reload does not ask for a fee.
     */
    boolean isCustomerValid = true;

    /**
     * Number of the last successful lookup, null until one succeeds; CheckValidationOnExecute
     * compares it with the current field to catch edits made after the lookup.
     */
    String lookedUpMobile;

    /**
     * Binds views and listeners, resets the receiver markers, then getExtras fills the model and
     * starts the service chain. The model is created before getExtras because getExtras writes
     * into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_okapi_wallet_online_bank_transfer);
        context = this;

        edtPhoneNumberReceiver = findViewById(R.id.edtPhoneNumberReceiver);
        edtPhoneNumberReceiver.setOnFocusChangeListener(this);
        edt_amount = findViewById(R.id.edt_amount);
        edt_amount.setOnFocusChangeListener(this);
        edtReceiverCountry = findViewById(R.id.edtReceiverCountry);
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
        txtTotalReceived = findViewById(R.id.txtTotalReceived);
        txtMessage = findViewById(R.id.txtMessage);
        txtTotalToPay = findViewById(R.id.txtTotalToPay);
        lblTotalToReceive = findViewById(R.id.lblTotalToReceive);
        txtTotalToReceive = findViewById(R.id.txtTotalToReceive);
        txtSenderFeeSummary = findViewById(R.id.txtSenderFeeSummary);
        txtTotalToPaySummary = findViewById(R.id.txtTotalToPaySummary);
        txtReceiverName = findViewById(R.id.txtReceiverName);
        txtPleaseWait = findViewById(R.id.txtPleaseWait);
        receiverProfileImage = findViewById(R.id.receiverProfileImage);

        sp_sourceOfFunds = findViewById(R.id.sp_sourceOfFunds);
        sp_sourceOfFunds.setOnItemSelectedListener(this);

        sp_purposeOfTransaction = findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);

        btn_cancel = findViewById(R.id.btn_cancel);
        btnExecute = findViewById(R.id.btnExecute);
        btn_Done = findViewById(R.id.btn_Done);
        btn_addrecepient = findViewById(R.id.btn_addrecepient);
        btn_next_light = findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);
        btn_cancel.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);
        rl_successLayout = findViewById(R.id.rl_successLayout);

        ll_mainView = findViewById(R.id.ll_mainView);
        ll_fee = findViewById(R.id.ll_fee);
        ll_receiverDetails = findViewById(R.id.ll_receiverDetails);
        ll_knownReceiver = findViewById(R.id.ll_knownReceiver);
        fl_webView = findViewById(R.id.fl_webView);
        webView = findViewById(R.id.webView);
        errormessage = findViewById(R.id.inc_ErrorMessage);
        Anibar = findViewById(R.id.inc_AnimationBar);
        objSwapAbroadModel = new SwapAbroadModel();

        // The session is marked as international before any request goes out; the contact picker
        // path sets it again before its lookup.
        SessionManager.setIsInternationalTransaction(true, context);

        lv_knownReceiver = findViewById(R.id.lv_knownReceiver);
        // The static markers may still hold values from an earlier instance, so they are reset
        // before the list can be tapped.
        lv_knownReceiver.clearChoices();
        ReceiverId = -1;
        SelectedReceiverId = 0;
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Keep the parent from stealing the list's scroll gestures
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // The position indexes AllInternationalReceivers directly, which lines up because the
        // adapter is built from that same array in the GetInternationalReceivers reply.
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                view.setSelected(true);
                JSONObject jsonObject = null;

                try {
                    jsonObject = AllInternationalReceivers.getJSONObject(position);
                    ReceiverId = jsonObject.getInt("Id");
                    // Tapping the row that is already selected does nothing, so a repeat tap does
                    // not send another lookup.
                    if(SelectedReceiverId != ReceiverId) {
                        SelectedReceiverId = ReceiverId;
                        isReceiverSelected = true;
                        objSwapAbroadModel.setReceiverCountryCodeId(jsonObject.getInt("ReceiverCountryCodeId"));
                        objSwapAbroadModel.setReceiverCurrencyCodeId(jsonObject.getInt("ReceiverCurrencyCodeId"));
                        objSwapAbroadModel.setReceiverCountryCodeNum(jsonObject.getString("ReceiverCountryCodeNum"));
                        objSwapAbroadModel.setReceiverCountryCode3(jsonObject.getString("ReceiverCountryCode3"));
                        objSwapAbroadModel.setReceivingCountryURL(jsonObject.getString("ReceivingCountryURL"));
                        objSwapAbroadModel.setReceiverCityId(jsonObject.getInt("ReceiverCityId"));

                        // The saved receiver's OkapiId replaces the dashboard value, and
                        // callGetInternationalCustomer sends it with the lookup.
                        ReceiverCountryOkapiIdFromDashboard = jsonObject.getInt("OkapiId");
                        String receiverNum = jsonObject.getString("MobileNumber");
                        String receiverCountryName = jsonObject.getString("ReceiverCountryName");
                        String receiverCityName = jsonObject.getString("ReceiverCityName");
                        int receiverCityId = jsonObject.getInt("ReceiverCityId");

                        edtPhoneNumberReceiver.setText(receiverNum);
                        // A ReceiverCityId of 0 means no city, so only the country is shown;
                        // otherwise city A in country B reads "A, B".
                        if(receiverCityId != 0)
                            edtReceiverCountry.setText(receiverCityName + ", " + receiverCountryName);
                        else
                            edtReceiverCountry.setText(receiverCountryName);

                        //Disable Recepicient fields
                        edtPhoneNumberReceiver.setEnabled(false);
                        // A disabled phone field marks known-receiver mode; the lookup reply
                        // checks isEnabled() to decide whether to request a fee straight away.
                        btn_addrecepient.setEnabled(false);

                        lv_knownReceiver.setSelection(position);
                        adapterKnownReceivers.notifyDataSetChanged();
                        // With the phone field now disabled, a successful reply to this lookup
                        // also sends a fee request for the current amount.
                        callGetInternationalCustomer();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty text is skipped because Double.parseDouble would throw on "". Text that is
                // not numeric shows the amount error.
                if ((v.getId() == R.id.edt_amount) && actionId == EditorInfo.IME_ACTION_DONE && edt_amount.getText().length() != 0) {
                    try {
                        objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    } catch (NumberFormatException e) {
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                        return false;
                    }
                    // The request type has to be set before the call, because the reply is routed
                    // to the fee branch by reading it back from the model.
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
                return false;
            }
        });

        edtPhoneNumberReceiver.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a non-empty number is looked up, and any earlier error is hidden first so
                // the lookup reply's own result is what shows.
                if ((v.getId() == R.id.edtPhoneNumberReceiver) && actionId == EditorInfo.IME_ACTION_DONE && edtPhoneNumberReceiver.getText().length() != 0) {
                    errormessage.HideErrorMessage();
                    callGetInternationalCustomer();
                }
                return false;
            }
        });

        getExtras();
    }

    /**
     * Missing int extras read as 0, missing string extras as null and a missing amount as 0.0. The
     * values are copied into both the fields and the model, because unPopulateReceiver later
     * restores the receiver side from them.
     */
    void getExtras() {
        ServiceId = Constants.enServiceType.TrustlyOkapiWallet.getValue();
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

        // A sender country id of 0 means the dashboard sent none, so the session's country is
        // used.
        if(SenderCountryId == 0)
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
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));
        objSwapAbroadModel.setAmount(Amount);

        // String.valueOf gives a decimal form, so an amount of 25 shows as "25.0" and a missing
        // amount as "0.0".
        edt_amount.setText(String.valueOf(Amount));
        if(getIntent().getIntExtra("selectedReceiverCityId", 0) != 0)
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        else
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));

        setView();
    }

    /**
     * Shows the sender's details from PCsender and the session, then starts the service chain with
     * callGetSourceOfFunds.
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

        callGetSourceOfFunds();
    }

    /**
     * First link of the chain. Batch mode is enabled here and disabled where the chain ends: after
     * the fee reply, after an authorize reply with an empty or "0" amount, or on any failed reply.
     * A thrown exception is only printed, and the chain does not go on.
     */
    void callGetSourceOfFunds() {
        try {
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.GetSourceOfFunds(context, this, "GetSourceOfFunds");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second link, sent from the GetSourceOfFunds reply.
     */
    void callTransactionPurposes() {
        try {
            ServiceBusiness.TransactionPurposes(context, this, "TransactionPurposes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single callback for every request; ServiceName is the tag each call passed as its last
     * argument, compared without case. IsSuccess is read through its string form, so a boolean
     * true and the string "true" both count as success. JSON errors while parsing are thrown to
     * the caller.
     */
    @Override
    public void onRequestCompleted(String response, String ServiceName) throws JSONException {
        JSONObject response_ = new JSONObject(response);
        boolean isSuccess = Boolean.parseBoolean((response_.get("IsSuccess").toString()));

        // After a failed lookup the error stays on screen while other replies arrive, until a
        // later lookup succeeds.
        if(isCustomerValid)
            errormessage.HideErrorMessage();

        if (isSuccess) {
            if (ServiceName.equalsIgnoreCase("GetSourceOfFunds")) {
                sourceOfFundsArray = response_.getJSONArray("items");

                // Index 0 is the placeholder and server names follow in order; for items [A, B]
                // the spinner shows [select, A, B], and picking B (position 2) later reads
                // items[1].
                List<String> categories = new ArrayList<String>();
                categories.add(getString(R.string.select));

                if (response_.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < response_.getJSONArray("items").length(); i++) {
                        categories.add(response_.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, categories);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);

                sp_sourceOfFunds.setAdapter(dataAdapter);

                // Purposes are only requested once the funds list has loaded, keeping the chain in
                // sequence.
                callTransactionPurposes();
            } else if (ServiceName.equalsIgnoreCase("TransactionPurposes")) {
                purposeOfTransactionArray = response_.getJSONArray("items");

                List<String> categories = new ArrayList<String>();
                categories.add(getString(R.string.select));

                if (response_.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < response_.getJSONArray("items").length(); i++) {
                        categories.add(response_.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, categories);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);

                sp_purposeOfTransaction.setAdapter(dataAdapter);

                // Both spinners are filled now, so the chain moves on to the authorization steps.
                authorizeSwapAbroad();
            } else if (ServiceName.equalsIgnoreCase("GetCurrentDateTime")) {
                // The server's date is stored in the model before the authorize request, which is
                // sent straight after.
                String CurrentDateTime = response_.getString("CurrentDateTime");
                objSwapAbroadModel.setDate(CurrentDateTime);

                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            }else if (ServiceName.equalsIgnoreCase("SwapAbroad")) {
                // Re-enables the button that callSwapAbroadService disabled; the failure branch
                // does the same.
                btnExecute.setEnabled(true);
                // The reply is read according to the model's current request type, so that field
                // must still hold the type the request was sent with.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    objSwapAbroadModel.initializeAuthorizeService(response_);
                    // Receivers are loaded only when the amount text is non-empty and not exactly
                    // "0"; otherwise the chain stops here. A text of "0.0" passes this test.
                    if (edt_amount.getText().length() != 0 && !edt_amount.getText().toString().equals("0")) {
                        isReceiverBeingRemoved = false;
                        callGetInternationalReceivers();
                    } else
                        UtilHelper.disableBatchServiceCall(context);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    // Sender-side amounts carry the sender's three-letter code as prefix, e.g. a
                    // fee of 2.5 shows as that code followed by the formatted 2.5.
                    objSwapAbroadModel.initializeFee(response_);

                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));

                    // The choice is made on the dashboard's receiver country id, not on the
                    // country of a saved receiver chosen later.
                    if(ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()){
                        txtReceiverFee.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }

                    ll_fee.setVisibility(View.VISIBLE);
                    UtilHelper.disableBatchServiceCall(context);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    // After the execute reply is stored, the screen returns to the dashboard and
                    // the returned URL is opened with an ACTION_VIEW intent.
                    objSwapAbroadModel.initializeExecute(response_);

                    String trustlyUrl = response_.getString("TrustlyURL");
                    UtilHelper.returnToDashboard(context);
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(trustlyUrl));
                    startActivity(intent);
                }
            }
            else if(ServiceName.equalsIgnoreCase("GetInternationalCustomer")){
                // A found receiver fills the name, app and VIP ids and QA flag in the model, and
                // marks the lookup valid.
                String FullName = response_.getString("Name") + " " + response_.getString("Surname");
                txtReceiverName.setText(FullName);
                objSwapAbroadModel.setRcvAppId(response_.getInt("RcvAppId"));
                objSwapAbroadModel.setRcvVIPId(response_.getInt("RcvVIPId"));
                objSwapAbroadModel.setReceiverIsQA(response_.getBoolean("IsReceiverQA"));
                objSwapAbroadModel.setReceiverFirstName(response_.getString("Name"));
                objSwapAbroadModel.setReceiverSurname(response_.getString("Surname"));
                isCustomerValid = true;
                // Recorded so CheckValidationOnExecute can detect a number edited after this
                // lookup.
                lookedUpMobile = edtPhoneNumberReceiver.getText().toString();

                // The image path joins the dashboard's receiving country URL with the returned
                // image name.
                UtilHelper.LoadImage(context, ReceivingCountryURLFromDashboard + response_.getString("ImageName"), receiverProfileImage, true);
                ll_receiverDetails.setVisibility(View.VISIBLE);

                //Only if a known receiver has been selected
                if(!edtPhoneNumberReceiver.isEnabled() && edt_amount.getText().length() != 0) {
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
            }else if(ServiceName.equalsIgnoreCase("GetInternationalReceivers")){
                // Each reload replaces the list and clears the selection markers, so a receiver
                // chosen before the reload counts as unselected.
                AllInternationalReceivers = new JSONArray();
                AllInternationalReceivers = response_.getJSONArray("AllInternationalReceivers");
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;

                // An empty list hides the saved receivers section; no adapter is set in that case.
                if(AllInternationalReceivers.length() == 0)
                    ll_knownReceiver.setVisibility(View.GONE);
                else{
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new AdapterKnownReceivers(context, AllInternationalReceivers,ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                // A fee is requested after the reload unless the reload followed a removal or the
                // last lookup failed.
                if(!isReceiverBeingRemoved && isCustomerValid) {
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
            }
            else if(ServiceName.equalsIgnoreCase("RemoveInternationalReceiver")){
                // After a removal the fields go back to manual entry and the list is reloaded; the
                // flag set here stops that reload from asking for a fee.
                unPopulateReceiver();
                isReceiverBeingRemoved = true;
                callGetInternationalReceivers();
            }
        } else {
            // A failed fee reply hides the fee panel and clears the fee values through
            // initializeFeeNull; other failed SwapAbroad replies only re-enable the button.
            if(ServiceName.equalsIgnoreCase("SwapAbroad")) {
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }
            else if(ServiceName.equalsIgnoreCase("GetInternationalCustomer")) {
                // A failed lookup clears the number and the receiver's name in the model,
                // re-enables manual entry and sets isCustomerValid to false.
                ll_receiverDetails.setVisibility(View.GONE);
                edtPhoneNumberReceiver.setText("");
                objSwapAbroadModel.setReceiverFirstName("");
                objSwapAbroadModel.setReceiverSurname("");
                edtPhoneNumberReceiver.setEnabled(true);
                btn_addrecepient.setEnabled(true);
                isCustomerValid = false;
            }

            // Every failed reply shows the server's Error text and ends batch mode.
            errormessage.ShowErrorMessage(context, response_.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Asks for confirmation first; Id is passed unchanged to callRemoveInternationalReceiver only
     * when the user answers yes.
     */
    public void callRemoveReceiver(final int Id){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.delete_receiver));
        builder.setMessage(R.string.er_remove_receiver);
        builder.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
            @Override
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
     * Puts the receiver fields back into manual-entry mode, with the dashboard's receiver country
     * and city. Selection markers and receiver details already loaded into the model stay as they
     * are, until a new number is looked up.
     */
    public void unPopulateReceiver(){
        edtPhoneNumberReceiver.setText("");
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));
        ReceiverCountryOkapiIdFromDashboard = getIntent().getIntExtra("ReceiverCountryOkapiId", 0);
        if(getIntent().getIntExtra("selectedReceiverCityId", 0) != 0)
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        else
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        edtPhoneNumberReceiver.setEnabled(true);
        btn_addrecepient.setEnabled(true);
    }

    /**
     * Registered on both the phone and amount fields, but only the amount field is handled. The
     * pincode is cleared whenever the amount gains or loses focus. On losing focus, a text such as
     * "12.5" hides the fee panel and requests a fee for 12.5, while an empty text or exactly "0"
     * shows the amount error instead.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edt_amount) {
            edtPincode.setText("");

            if (!hasFocus) {
                //Hide Fee Panel and show error message if the amount is empty
                //or if the amount is zero
                if (!edt_amount.getText().toString().isEmpty() && !edt_amount.getText().toString().equals("0")) {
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
                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    /**
     * The spinner ids feed the model directly; the placeholder at position 0 stores 0.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // On selecting a spinner item
        switch (adapterView.getId()) {
            case R.id.sp_sourceOfFunds:
                try {
                    if (position > 0) {
                        // Position is shifted by one to skip the placeholder, e.g. position 1
                        // reads the first server item's Id.
                        sourceOfFundsId = sourceOfFundsArray.getJSONObject(position - 1).getInt("Id");
                    } else {
                        sourceOfFundsId = 0;
                    }
                    objSwapAbroadModel.setSourceOfFunds(sourceOfFundsId);
                } catch (JSONException je) {
                    je.printStackTrace();
                    Timber.e("Exception: " + je);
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
                } catch (JSONException je) {
                    je.printStackTrace();
                    Timber.e("Exception: " + je);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * The base handler runs first, and a click that UtilHelper.isExecutionValid rejects ends the
     * handling here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(!UtilHelper.isExecutionValid(v))
            return;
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
                // Picking with the phone content type makes the returned URI point at a phone data
                // row, which onActivityResult queries for NUMBER.
                Intent in = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                in.setType(CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(in, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;
        }
    }

    /**
     * Yes returns to the dashboard and no just closes the dialog.
     */
    public void showCancelAlert() {
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UtilHelper.returnToDashboard(context);
                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}
                }).show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            }
        });

        // The message view is looked up after show(), once the dialog's content views exist.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf");
        textView.setTypeface(face);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Checks run in order and stop at the first failure: required fields and pincode length, then
     * both spinners, then whether the number changed since the last lookup; only then is the
     * Execute request built. An empty pincode is marked required and a one- or two-character
     * pincode is marked invalid.
     */
    void CheckValidationOnExecute() {
        if (edtPhoneNumberReceiver.getText().length() == 0 || edt_amount.getText().length() == 0 || edtPincode.getText().length() < 3)
        {
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
            if (edtPhoneNumberReceiver.getText().length() == 0) {
                edtPhoneNumberReceiver.setError(getString(R.string.required));
            }

            if (edt_amount.getText().length() == 0){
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
            callGetInternationalCustomer();
        } else {
            // The amount is parsed again from the field so any later edit is what gets sent, and
            // the message, pincode and receiver number are copied into the model.
            try {
                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
            } catch (NumberFormatException e) {
                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                return;
            }
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            objSwapAbroadModel.setCode(edtPincode.getText().toString());
            objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            callSwapAbroadService();
        }
    }

    /**
     * Returns true only when the field text matches isPhoneValid and phoneNumStr parses. The
     * format test reads the phone field while the parse reads the argument. Any failure shows the
     * phone-format error.
     */
    public Boolean ValidatePhone(String phoneNumStr) {
        Boolean validate = true;

        try {
            if (!isPhoneValid())
                throw new Exception();

            // With an empty default region the parser needs the leading "+" to read the country
            // calling code, and it throws otherwise.
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            PhoneNumber numberProto = phoneUtil.parse(phoneNumStr, "");
            int countryCode = numberProto.getCountryCode();
        } catch (Exception e) {
            validate = false;
            errormessage.ShowErrorMessage(OkapiWalletOnlineBankTransfer.this, getString(R.string.er_enter_valid_phone_num_with_signs));
        }

        return validate;
    }

    /**
     * Accepts "+" followed by digits only, so "+4412345" matches while "+44 12345" and "004412345"
     * do not.
     */
    public Boolean isPhoneValid() {
        boolean isValid = false;
        String phoneNumberStr = edtPhoneNumberReceiver.getText().toString();
        String expression = "^\\+\\d+$";
        CharSequence inputStr = phoneNumberStr;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Sends the current field text with the receiver country's OkapiId, which is either the
     * dashboard value or the one set by a tapped saved receiver.
     */
    void callGetInternationalCustomer(){
        try {
            String mobileNumber = edtPhoneNumberReceiver.getText().toString();
            String udid = SessionManager.getUdid(context);
            SwapAbroadBusiness.GetInternationalCustomer(ReceiverCountryOkapiIdFromDashboard, SessionManager.getVIPCustomerId(context), 0,
                    mobileNumber, "", "", udid, context, this, "GetInternationalCustomer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receivers are requested for the signed-in VIP customer and this screen's ServiceId.
     */
    void callGetInternationalReceivers() {
        try {
            SwapAbroadBusiness.GetInternationalReceivers(SessionManager.getVIPCustomerId(context), ServiceId, context,
                    this, "GetInternationalReceivers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The parameter shadows the static ReceiverId, so removing a receiver leaves the static marker
     * untouched.
     */
    void callRemoveInternationalReceiver(int ReceiverId) {
        try {
            SwapAbroadBusiness.RemoveInternationalReceiver(ReceiverId, SessionManager.getVIPCustomerId(context), context,
                    this, "RemoveInternationalReceiver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The execute button stays disabled until the SwapAbroad reply arrives; both the success and
     * failure branches turn it back on.
     */
    void callSwapAbroadService(){
        try {
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the sender-side ids and region flags in the model before the authorize request, which
     * is sent from the GetCurrentDateTime reply.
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
     * If the request cannot be sent, a generic error is shown and the chain stops.
     */
    private void callGetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(context, this, "GetCurrentDateTime");
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            errormessage.ShowGenericErrorMessage(OkapiWalletOnlineBankTransfer.this);
        }
    }

    /**
     * Only the contact picker result is handled, and only when the user confirmed a choice that
     * carries a URI.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();

                    if (contactData != null) {
                        Cursor cursor = null;

                        try
                        {
                            cursor = getContentResolver()
                                    .query(contactData,
                                            new String []
                                                    {
                                                            CommonDataKinds.Phone.NUMBER,
                                                            CommonDataKinds.Phone.TYPE
                                                    },
                                            null, null, null);

                            // Only the first row is used; a cursor that is null or has no rows
                            // leaves the field unchanged.
                            if (cursor != null && cursor.moveToFirst()) {
                                String number = cursor.getString(0);
                                int type = cursor.getInt(1);

                                // Only spaces are removed, so "+44 20 1234" becomes "+44201234"
                                // while dashes or brackets stay and fail the "+digits" format
                                // test.
                                number = number.replace(" ", "");

                                edtPhoneNumberReceiver.setText(number);
                                SessionManager.setIsInternationalTransaction(true, context);
                                callGetInternationalCustomer();
                            }
                        } finally {
                            // The cursor is closed in finally so it is released even when reading
                            // a row throws.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }
                break;
        }
    }
}
