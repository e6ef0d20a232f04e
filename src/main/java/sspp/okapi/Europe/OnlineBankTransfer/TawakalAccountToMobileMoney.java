/*
 * Runs a screen that sends money from the signed-in sender to a mobile-money receiver, using one
 * SwapAbroadModel that every request reads from and writes into. Startup is a chain of requests:
 * getExtras fills the model from the launching intent, setView loads source-of-funds options, then
 * purposes, then server time, then a SwapAbroad authorize call, then saved receivers, and finally
 * a fee quote if an amount is present. Every response arrives in onRequestCompleted, keyed by
 * request name, and each handler starts the next request. SwapAbroad responses are read according
 * to the model's current request type, so that type must be set just before each
 * callSwapAbroadService. Executing returns to the dashboard and opens the URL the server sends
 * back.
 */
package sspp.okapi.Europe.OnlineBankTransfer;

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
 * The activity is its own focus and spinner listener. Its onItemClick is empty, so taps on saved
 * receivers are handled by the anonymous listener set in onCreate.
 */
public class TawakalAccountToMobileMoney extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{
    Context context;
    CustomEditText edtPhoneNumberReceiver,edt_amount,edt_message,edtPincode;
    CustomTextView txtAmount,txtCountry, txtName,txtTransactionDate,txtPleaseWait,txtMobile,txtTotalToPay,txtTotalToReceive,txtSenderTransactionId,txtEmail,txtSenderFeeSummary,txtTotalToPaySummary,txtTotalReceived;
    CustomTextView txtReceiverName,txtReceiverAccountNo,txtCurrency,txtReceiverAccountName,txtReceiverTransactionId,txtMessage,txtId,txtSenderFee;
    CustomTextView txtReceiverMobile, txtReceiverFee,txtReceiverAddress,txtReceiverCustomerId,txtUserCurrency;
    CustomImageButton btnExecute, btn_cancel, btn_Done,btn_addrecepient;
    CustomErrorMessage errormessage;
    /**
     * Amount from the launching intent. It is read only in getExtras, where it is rounded before
     * it reaches the field and the model.
     */
    Double Amount= 0.0;
    ImageButton btn_next_light;
    /**
     * Set when a saved receiver row is tapped, and cleared whenever the receiver list is reloaded.
     */
    boolean isReceiverSelected;
    /**
     * Receiver number from the last successful lookup, or null after a failed one.
     * CheckValidationOnExecute compares the field with it to decide whether to look the receiver
     * up again instead of executing.
     */
    String lookedUpMobile;
    /**
     * One request model shared by the fee, authorize and execute calls. Its request type decides
     * which branch reads the SwapAbroad response.
     */
    SwapAbroadModel objSwapAbroadModel;

    FrameLayout fl_webView;
    WebView webView;

    /**
     * These are public static, so their values are shared by every instance and can be read from
     * other classes. ReceiverId -1 means no row has been tapped, and SelectedReceiverId 0 means
     * nothing is selected.
     */
    public static int ReceiverId;
    public static int SelectedReceiverId;

    LinearLayout ll_fee,ll_receiverDetails,ll_mainView,ll_knownReceiver;
    RelativeLayout rl_successLayout;

    CustomAnimationBar Anibar;
    int ServiceId=0, SenderCountryId=0,SenderCurrencyCodeId=0, ReceiverCountryIdFromDashboard=0, ReceiverCurrencyCodeIdFromDashboard=0;
    String ReceiverCountryCode3FromDashboard="";
    String ReceiverCountryCodeNumFromDashboard="";
    String SenderCountryCodeNumFromDashboard="";
    String SenderCountryCode3FromDashboard = "";
    String ReceiverCountryNameForDisplay = "";
    String ReceivingCountryURLFromDashboard = "";
    String ReceiverLocationName;
    int    ReceiverCountryOkapiIdFromDashboard = 0;
    CustomTextView lblTotalToReceive, txtWhatIsTrustly;
    JSONArray AllCountriesList, AllTawakalReceivers,purposeOfTransactionArray,sourceOfFundsArray;
    /**
     * Request code that onActivityResult checks to recognise the contact picker's result.
     */
    private static final int PICK_CONTACT =1;
    Spinner sp_purposeOfTransaction,sp_sourceOfFunds;
    /**
     * 0 stands for the spinner's leading placeholder row, meaning nothing has been chosen yet.
     */
    int sourceOfFundsId=0,purposeOfTransactionId=0;
    ListView lv_knownReceiver;

    boolean isReceiverEuropean;
    int ReceiverCountryId=0;
    int receiverOkapiId=0;
    int ReceiverCurrencyCodeId;

    TawakalAdapterKnownReceivers adapterKnownReceivers;

    String ReceiverLocationCode,ReceivingAgentCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tawakal_account_to_mobile_money);
        context = this;

        // Initialize variables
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

        sp_sourceOfFunds = (Spinner)findViewById(R.id.sp_sourceOfFunds);
        sp_sourceOfFunds.setOnItemSelectedListener(this);
        sp_purposeOfTransaction = (Spinner)findViewById(R.id.sp_purposeOfTransaction);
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
        fl_webView =(FrameLayout) findViewById(R.id.fl_webView);
        webView = (WebView) findViewById(R.id.webView);
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
        Anibar = (CustomAnimationBar) findViewById(R.id.Ant_Bar_Fee1);

        objSwapAbroadModel = new SwapAbroadModel();

        // Flags the session as an international transaction. The same flag is set again after a
        // contact is picked.
        SessionManager.setIsInternationalTransaction(true,context);
        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        lv_knownReceiver.clearChoices();
        // Both values are reset here and again after every receiver reload, so a previous
        // selection never carries over.
        ReceiverId = -1;
        SelectedReceiverId = 0;



        // Returning false after the parent is told not to intercept lets the list keep its own
        // scrolling and click handling, while the enclosing scroll view stops taking the gesture.
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // A tap on a saved receiver puts that row's number in the field and locks it. It copies
        // the row's location, agent and receiver country data into the model, then looks the
        // receiver up, so the lookup uses the row's agent code.
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                 v.setSelected(true);
                try {
                    JSONObject ReceiverObject = AllTawakalReceivers.getJSONObject(position);
                    ReceiverId = ReceiverObject.getInt("Id");
                    // Tapping the row that is already selected does nothing, which avoids a
                    // repeated lookup for the same receiver.
                    if(SelectedReceiverId == ReceiverId) {
                        return ;
                    }
                    SelectedReceiverId = ReceiverId;

                    isReceiverSelected = true;

                    String ReceiverFirstName = ReceiverObject.getString("ReceiverFirstName");
                    String ReceiverLastName = ReceiverObject.getString("ReceiverLastName");
                    String ReceiverMobileNo = ReceiverObject.getString("ReceiverMobile");
                    // Setting the text here fires neither the Done listener nor the focus
                    // listener. The lookup only runs at the end, after ReceivingAgentCode holds
                    // the row's value.
                    populateSelectedReceiver(ReceiverFirstName,ReceiverLastName,ReceiverMobileNo);

                    ReceiverLocationCode = ReceiverObject.getString("ReceiverLocationCode");
                    ReceiverLocationName = ReceiverObject.getString("ReceiverLocationName");
                    ReceivingAgentCode = ReceiverObject.getString("ReceivingAgentCode");

                    objSwapAbroadModel.setReceiverLocationCode(ReceiverLocationCode);
                    objSwapAbroadModel.setReceiverLocationName(ReceiverLocationName);
                    objSwapAbroadModel.setReceivingAgentCode(ReceivingAgentCode);

                    objSwapAbroadModel.setReceiverCountryCodeId(ReceiverObject.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCountryCode3(ReceiverObject.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverObject.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverObject.getInt("ReceiverCurrencyCodeId"));

                    lv_knownReceiver.setSelection(position);
                    adapterKnownReceivers.notifyDataSetChanged();
                    callValidateAndFetchCustomerDetails();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The Done key asks for a fee quote once the amount field has text. Because the text is
        // parsed as a double, input that is not a number shows the amount error.
        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false in every case leaves the keyboard's default Done behaviour in
                // place.
                if (v.getId()== R.id.edt_amount && actionId == EditorInfo.IME_ACTION_DONE) {
                    if(edt_amount.getText().length() != 0) {
                        errormessage.HideErrorMessage();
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
                return false;
            }
        });

        // Done on a non-empty number starts the receiver lookup. Losing focus with text also
        // starts one, so a single entry can trigger more than one lookup.
        edtPhoneNumberReceiver.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId()==R.id.edtPhoneNumberReceiver && actionId == EditorInfo.IME_ACTION_DONE) {
                    if(edtPhoneNumberReceiver.getText().length() != 0) {
                        errormessage.HideErrorMessage();
                        callValidateAndFetchCustomerDetails();
                    }
                }
                return false;
            }
        });


        // Starts the startup chain: getExtras calls setView, which requests the first list.
        getExtras();
    }

    void getExtras(){
        // The service type is fixed here and is not read from the intent.
        ServiceId = Constants.enServiceType.AccountToMobileMoney.getValue();

        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);
        // 0 means the intent carried no sender country, so the session's country is used.
        // SenderCurrencyCodeId has no such fallback.
        if(SenderCountryId == 0){
            SenderCountryId = SessionManager.getCountryCodeId(context);
        }
        // With no extra the amount is 0, so the field shows "0" and the fee quote is skipped once
        // the receivers have loaded.
        Amount = getIntent().getDoubleExtra("Amount", 0);


        // The field shows the amount rounded to a whole number and the model keeps the same
        // rounded value. For example, 12.6 is shown as "13" and the model holds 13, so the fee
        // quote matches what Execute parses from the field.
        int Amount_i = (int) Math.round(Amount);
        edt_amount.setText(String.valueOf(Amount_i));
        objSwapAbroadModel.setAmount((double) Amount_i);

        // getStringExtra returns null for a missing key, so any of these strings can be null. They
        // are passed to the model as they are.
        ReceivingCountryURLFromDashboard = getIntent().getStringExtra("ReceivingCountryURL");
        ReceiverCountryIdFromDashboard = getIntent().getIntExtra("ReceiverCountryId", 0);
        ReceiverCurrencyCodeIdFromDashboard = getIntent().getIntExtra("ReceiverCurrencyCodeId", 0);
        ReceiverCountryCode3FromDashboard = getIntent().getStringExtra("ReceiverCountryCode3");
        ReceiverCountryCodeNumFromDashboard = getIntent().getStringExtra("ReceiverCountryCodeNum");
        SenderCountryCodeNumFromDashboard = getIntent().getStringExtra("SenderCountryCodeNum");
        SenderCountryCode3FromDashboard = getIntent().getStringExtra("SenderCountryCode3");
        ReceiverCountryNameForDisplay = getIntent().getStringExtra("ReceiverCountryNameForDisplay");
        ReceiverCountryOkapiIdFromDashboard = getIntent().getIntExtra("ReceiverCountryOkapiId", 0);

        // These intent values are the default location and agent. unPopulateReceiver reads them
        // from the intent again to restore them after a saved receiver is removed.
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

        // Receiver fields start blank. A successful lookup fills them and a failed lookup blanks
        // them again.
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

        // Sender country and currency go into the model's own country and currency fields,
        // separate from the receiver's fields above.
        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);

        // Must run after the model is filled, because setView starts the request chain that sends
        // it.
        setView();
    }

    void setView(){
        Anibar.setVisibility(View.GONE);
        // Sender details shown here come from the static PCsender fields and the session, not from
        // the intent.
        txtName.setText(PCsender.firstNames+" "+PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));
        txtUserCurrency.setText(SessionManager.getCurrencyReceived(this));

        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));

        // First link of the startup chain. Each success handler in onRequestCompleted starts the
        // next request.
        callGetTawakalSourceOfFunds();
    }

    void callGetTawakalSourceOfFunds() {
        try {
            // Batch mode is switched on before the first request. It is switched off only after a
            // fee quote, after the receivers load with no usable amount, or on any failed request.
            UtilHelper.enableBatchServiceCall(context);
            // The last argument is the request name that onRequestCompleted matches to choose a
            // handler.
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

    /**
     * Also called after a removal succeeds, and the reload then resets the list selection.
     */
    void callGetTawakalReceivers() {
        try {
            SwapAbroadBusiness.GetTawakalReceivers(ServiceId,context, this, "GetTawakalReceivers");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callRemoveTawakalReceiver(int ReceiverId) {
        try {
            SwapAbroadBusiness.RemoveTawakalReceiver(ReceiverId,context, this, "RemoveTawakalReceiver");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current text of the number field with the current ReceivingAgentCode. That code is
     * the intent's value unless a saved receiver row has replaced it.
     */
    void callValidateAndFetchCustomerDetails() {
        try {
            SwapAbroadBusiness.ValidateAndFetchCustomerDetails(edtPhoneNumberReceiver.getText().toString(),0,ReceivingAgentCode,context, this, "ValidateAndFetchCustomerDetails");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestCompleted(String result, String requestName) throws JSONException {
        // Every response must be JSON with an IsSuccess key. Otherwise a JSONException leaves this
        // method before any handler runs.
        JSONObject jsonObj = new JSONObject(result);

        // parseBoolean is true only for the text "true", ignoring case. Any other value takes the
        // failure branch.
        boolean isSuccess = Boolean.parseBoolean(jsonObj.get("IsSuccess").toString());

        if (isSuccess) {

            // The spinner list starts with a "select" entry, so spinner position n matches items
            // index n-1. For example, position 1 is items[0]. onItemSelected relies on this
            // offset.
            if (requestName.equalsIgnoreCase("GetTawakalSourceOfFunds")) {
                sourceOfFundsArray = jsonObj.getJSONArray("items");

                List<String> SourceOfFundsList = new ArrayList<String>();
                SourceOfFundsList.add(getString(R.string.select));
                if (jsonObj.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jsonObj.getJSONArray("items").length(); i++) {
                        JSONObject Obj = jsonObj.getJSONArray("items").getJSONObject(i);
                        SourceOfFundsList.add(Obj.getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, SourceOfFundsList);
                dataAdapter1.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(dataAdapter1);


                // The purposes list is only requested after the source-of-funds list has loaded,
                // which keeps the chain in order.
                callGetTawakalTransactionPurposes();
            } else if (requestName.equalsIgnoreCase("GetTawakalTransactionPurposes")) {
                purposeOfTransactionArray = jsonObj.getJSONArray("items");

                List<String> TransactionPurposeList = new ArrayList<String>();
                TransactionPurposeList.add(getString(R.string.select));
                if (jsonObj.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jsonObj.getJSONArray("items").length(); i++) {
                        JSONObject Obj = jsonObj.getJSONArray("items").getJSONObject(i);
                        TransactionPurposeList.add(Obj.getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, TransactionPurposeList);
                dataAdapter2.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(dataAdapter2);

                // With both spinners filled, sender identity is put into the model and server time
                // is fetched.
                authorizeSwapAbroad();
            } else if (requestName.equalsIgnoreCase("GetCurrentDateTime")) {
                // The server's date is stored before authorizing, so the authorize request carries
                // it.
                String Date = jsonObj.getString("CurrentDateTime");
                objSwapAbroadModel.setDate(Date);

                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            } else if(requestName.equalsIgnoreCase("SwapAbroad")){
                // callSwapAbroadService disables Execute, and every SwapAbroad response, on
                // success or failure, enables it again.
                btnExecute.setEnabled(true);
                // The model's current request type decides how this response is read. The type set
                // by the most recent call wins.
                if(objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()){
                    objSwapAbroadModel.initializeAuthorizeService(jsonObj);

                    // Saved receivers are only loaded after authorization succeeds.
                    callGetTawakalReceivers();
                }else if(objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()){
                    objSwapAbroadModel.initializeFee(jsonObj);

                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));

                    // When the receiver country from the dashboard is Congo, receiver amounts are
                    // labelled USD. For any other country they use the receiver's three-letter
                    // country code.
                    if(ReceiverCountryIdFromDashboard==Constants.enCountryId.Congo.getValue()){
                        txtReceiverFee.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }

                    ll_fee.setVisibility(View.VISIBLE);

                    // A successful fee quote is one of the points where batch mode ends.
                    UtilHelper.disableBatchServiceCall(context);
                }else if(objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()){
                    objSwapAbroadModel.initializeExecute(jsonObj);

                    // The URL is read before leaving the screen. If the key is missing, a
                    // JSONException is thrown and no navigation happens.
                    String trustlyUrl = jsonObj.getString("TrustlyURL");

                    // Returns to the dashboard first, then opens the returned URL with ACTION_VIEW
                    // in whatever app handles it.
                    UtilHelper.returnToDashboard(context);
                    Intent mobileMoneyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(trustlyUrl));
                    startActivity(mobileMoneyIntent);
                }
            } else if (requestName.equalsIgnoreCase("ValidateAndFetchCustomerDetails")) {
                // Shows "N/A" when the account number is missing or empty, and the model stores
                // that same text.
                String MobileAccountNumber = "N/A";
                if(jsonObj.has("ReceiverTPlusAccountNumber") && jsonObj.getString("ReceiverTPlusAccountNumber").length() != 0 ){
                    MobileAccountNumber = jsonObj.getString("ReceiverTPlusAccountNumber");
                }


                txtReceiverName.setText(jsonObj.getString("ReceiverName"));
                txtReceiverAccountNo.setText(MobileAccountNumber);
                txtReceiverAccountName.setText(jsonObj.getString("ReceiverAccountName"));
                txtReceiverMobile.setText(jsonObj.getString("ReceiverMobile"));
                txtReceiverAddress.setText(jsonObj.getString("ReceiverAddress"));
                txtReceiverCustomerId.setText(jsonObj.getString("ReceiverCustomerID"));


                objSwapAbroadModel.setRcvAppId(0);
                objSwapAbroadModel.setRcvVIPId(0);
                objSwapAbroadModel.setReceiverIsQA(false);
                objSwapAbroadModel.setReceiverFirstName(jsonObj.getString("ReceiverFirstName"));
                objSwapAbroadModel.setReceiverSurname(jsonObj.getString("ReceiverSurname"));
                objSwapAbroadModel.setReceiverMiddleName(jsonObj.getString("ReceiverMiddleName"));
                objSwapAbroadModel.setReceiverTPlusAccountNumber(MobileAccountNumber);
                objSwapAbroadModel.setReceiverAccountName(jsonObj.getString("ReceiverAccountName"));
                objSwapAbroadModel.setReceiverAddress(jsonObj.getString("ReceiverAddress"));
                objSwapAbroadModel.setReceiverCustomerID(jsonObj.getString("ReceiverCustomerID"));
                objSwapAbroadModel.setReceiverCustomerType(jsonObj.getString("ReceiverCustomerType"));


                ll_receiverDetails.setVisibility(View.VISIBLE);
                // Records which number this lookup was for, so Execute can tell if the field was
                // edited afterwards.
                lookedUpMobile = edtPhoneNumberReceiver.getText().toString();

            }  else if (requestName.equalsIgnoreCase("GetTawakalReceivers")) {

                AllTawakalReceivers = new JSONArray();

                AllTawakalReceivers = jsonObj.getJSONArray("AllTawakalReceivers");

                // Any reload clears the selection, including the reload that follows a removal.
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;


                // With no saved receivers the whole section is hidden and no new adapter is set.
                if(AllTawakalReceivers.length() == 0){
                    ll_knownReceiver.setVisibility(View.GONE);
                }else{
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new TawakalAdapterKnownReceivers(context, AllTawakalReceivers, ServiceId);

                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                // A quote is requested only when the field is non-empty and not exactly "0".
                // Otherwise the startup chain ends here and batch mode is switched off.
                if (edt_amount.getText().length() != 0 && !edt_amount.getText().toString().equals("0")) {
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }else{
                    UtilHelper.disableBatchServiceCall(context);
                }

            } else if (requestName.equalsIgnoreCase("RemoveTawakalReceiver")) {
                // After a removal, the receiver fields and model go back to the intent's defaults,
                // and then the list is reloaded.
                unPopulateReceiver();
                callGetTawakalReceivers();
            }

        } else {
            // Failure branch: a fee failure hides the fee box and clears the fee values, and any
            // SwapAbroad failure re-enables Execute.
            if (requestName.equalsIgnoreCase("SwapAbroad")) {
                if(objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()){
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            } else if (requestName.equalsIgnoreCase("ValidateAndFetchCustomerDetails")) {
                // A failed lookup clears the number, forgets lookedUpMobile and blanks the
                // receiver data in the model. It also unlocks the number field and contact button,
                // even if a saved receiver had locked them.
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

            // Every failure shows the server's Error text. A response without that key throws
            // JSONException here.
            errormessage.ShowErrorMessage(context, jsonObj.get("Error").toString());

            // Any failed request ends batch mode, which also ends the startup chain at that point.
            UtilHelper.disableBatchServiceCall(context);

        }

    }

    /**
     * Asks for confirmation first. Only Yes sends the removal request, and its success resets the
     * receiver and reloads the list.
     */
    public void callRemoveReceiver(final int Id){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.delete_receiver));
        builder.setMessage(R.string.er_remove_receiver);

        builder.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callRemoveTawakalReceiver(Id);
            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Locks the number field and contact button, so the number stays the saved receiver's until
     * unPopulateReceiver unlocks them.
     */
    public void populateSelectedReceiver(String firstName, String lastName,String mobileNo) {
        edtPhoneNumberReceiver.setText(mobileNo);

        edtPhoneNumberReceiver.setEnabled(false);
        btn_addrecepient.setEnabled(false);
    }

    /**
     * Undoes a saved-receiver selection by restoring the location, agent and receiver-country
     * values the screen started with, from the intent and the dashboard fields.
     */
    public void unPopulateReceiver() {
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
    public void onFocusChange(View v, boolean hasFocus) {
        // For either field, any focus change clears the code field, so the code must be entered
        // again after the number or amount is touched.
        switch (v.getId()) {
            case R.id.edtPhoneNumberReceiver:
                edtPincode.setText("");
                // The lookup runs only when the field loses focus. An empty field just hides the
                // receiver details.
                if(!hasFocus) {
                    if(edtPhoneNumberReceiver.getText().length() == 0){
                        ll_receiverDetails.setVisibility(View.GONE);
                    }else {
                        callValidateAndFetchCustomerDetails();
                    }
                }
                break;
            case R.id.edt_amount:
                edtPincode.setText("");

                if(!hasFocus){
                    // An empty amount or the exact text "0" hides the fee box and shows the amount
                    // error without asking for a quote.
                    if(edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0")){
                        ll_fee.setVisibility(View.GONE);
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                    } else {
                        // The old fee is hidden at once, and the fee box is shown again only when
                        // the new quote succeeds.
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
        switch(parent.getId()) {
            case R.id.sp_purposeOfTransaction:
                try {
                    // Position 0 is the "select" placeholder and maps to id 0. Position n reads
                    // items[n-1]; for example, position 2 uses the second item's Id.
                    if(position>0){
                        JSONObject JsonObject = purposeOfTransactionArray.getJSONObject(position-1);
                        purposeOfTransactionId = JsonObject.getInt("Id");
                    }else{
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
                    if(position>0){
                        JSONObject JsonObject = sourceOfFundsArray.getJSONObject(position-1);
                        sourceOfFundsId = JsonObject.getInt("Id");
                    }else{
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

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Every click first goes through UtilHelper.isExecutionValid, and it is dropped when that
        // returns false.
        if (!UtilHelper.isExecutionValid(v))
            return;

        switch (v.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;

            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;

            case R.id.btn_addrecepient:
                // Opens the contact picker for phone entries. The chosen number is handled in
                // onActivityResult under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();

                break;

            case R.id.btn_Done:
                UtilHelper.returnToDashboard(context);
                break;
        }
    }

    public void showCancelAlert() {
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UtilHelper.returnToDashboard(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                })
                .show();

        // Button fonts and sizes are applied through the show listener, while the message is
        // styled directly below.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view is looked up after show(), when the dialog's content view exists.
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    void CheckValidationOnExecute() {

        // Execute needs a number, an amount and a code of at least three characters. Then both
        // spinners must be past their placeholder rows.
        if (edtPhoneNumberReceiver.getText().length()!=0 && edt_amount.getText().length()!=0 && edtPincode.getText().length() >= 3) {
            if (sp_sourceOfFunds.getSelectedItemPosition() == 0){
                errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
            }else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0){
                errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
            }else if (lookedUpMobile != null && !edtPhoneNumberReceiver.getText().toString().equals(lookedUpMobile)){
                // The number was changed after a lookup, so the receiver is looked up again first.
                callValidateAndFetchCustomerDetails();
            }else{
                try {
                    // The amount is parsed again from the field, so a value edited without a new
                    // quote is still what gets sent.
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                } catch (NumberFormatException e) {
                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                    return;
                }
                objSwapAbroadModel.setMessage(edt_message.getText().toString());
                objSwapAbroadModel.setCode(edtPincode.getText().toString());
                objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());
                objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
                // Request type is set to Execute just before sending, so the response handler
                // opens the returned URL.
                callSwapAbroadService();
            }
        } else
        {
                errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));

                // Each empty or short field gets its own mark in addition to the general error.
                if(edtPhoneNumberReceiver.getText().length() == 0) {
                    edtPhoneNumberReceiver.setError(getString(R.string.required));
                }
                if (edt_amount.getText().length()==0){
                    edt_amount.setError(getString(R.string.required));
                }
                if(edtPincode.getText().length() == 0) {
                    edtPincode.setError(getString(R.string.required));
                } else if(edtPincode.getText().length() < 4){
                    edtPincode.setError(getString(R.string.invalid_pincode));
                }
        }

    }

    /**
     * Checks two things: the number field must match the plus-and-digits pattern, and the argument
     * must then parse with an empty region. Either failure shows the same error and returns false.
     */
    public Boolean ValidatePhone(String _phoneNo) {
        boolean bl_valid_phone = false;

        try {
            boolean bl_valid_phone_sign = isPhoneValid();
            if (bl_valid_phone_sign == false) {
                throw new Exception();
            }

            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // With an empty region, PhoneNumberUtil can only parse numbers written in
            // international form with a leading "+". Other input throws, which leads to the catch
            // below.
            phoneUtil.parse(_phoneNo, "").getCountryCode();

            bl_valid_phone = true;

        } catch (Exception e) {
            errormessage.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
            bl_valid_phone = false;
        }
        return bl_valid_phone;
    }

    public Boolean isPhoneValid() {
        boolean bl_valid_sign = false;
        String strPhone = edtPhoneNumberReceiver.getText().toString();


        Pattern pattern;
        Matcher matcher;
        // Matches a "+" followed by one or more digits and nothing else. For example, "+4420"
        // matches, but "4420" or "+44 20" do not.
        final String phoneNumberPattern = "^\\+\\d+$";
        pattern = Pattern.compile(phoneNumberPattern, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(strPhone);
        bl_valid_sign = matcher.matches();

        return bl_valid_sign;
    }

    /**
     * Execute stays disabled while a SwapAbroad request is outstanding. Both the success and
     * failure branches in onRequestCompleted enable it again.
     */
    void callSwapAbroadService(){
        try {
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel,context, this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills in the service and sender identity and marks a Europe sender with a non-Europe
     * receiver. Then it fetches server time, whose response sends the authorize request.
     */
    void authorizeSwapAbroad(){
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
            // If the request cannot be started, the chain stops here and only a generic error is
            // shown.
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only a successful pick with this screen's request code is handled. Other results are
        // ignored.
        if (reqCode == PICK_CONTACT && resultCode == RESULT_OK)
        {
            Uri contact = data.getData();
            if(contact == null)
                return;

            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(contact,new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,  ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                // A missing cursor or an empty result leaves the field unchanged, and finally
                // still closes any cursor.
                if (cursor == null || !cursor.moveToFirst())
                    return;
                String mobilenumberOriginal = cursor.getString(0);
                cursor.getInt(1);

                String mobilenumberNew = "";
                // Spaces are removed from the number, so "+44 20 1234" becomes "+44201234" before
                // the lookup sends it.
                mobilenumberNew = mobilenumberOriginal.replace(" ","");
                edtPhoneNumberReceiver.setText(mobilenumberNew);

                SessionManager.setIsInternationalTransaction(true, context);
                // A picked contact is looked up straight away, using the current agent code.
                callValidateAndFetchCustomerDetails();

            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }
}
