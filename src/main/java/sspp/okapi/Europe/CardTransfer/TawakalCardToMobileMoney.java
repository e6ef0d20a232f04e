/*
 * Runs a money transfer from the signed-in sender to a receiver's mobile number, starting from
 * sender, country, agent and amount values in the launching intent. Setup is a chain driven by
 * onRequestCompleted: source of funds, transaction purposes, server date, an authorize request,
 * the saved receivers, and a fee quote if an amount is already set, with each reply starting the
 * next call. Every call that uses the "SwapAbroad" tag sends the shared objSwapAbroadModel, and
 * its reply is routed by the request type stored in that model. A receiver comes from a typed
 * number, a picked contact or a saved-receiver row, and a lookup reply fills the receiver part of
 * the model. Execute checks the form, sends the execute request and, on success, returns to the
 * dashboard and opens the returned payment page.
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

public class TawakalCardToMobileMoney extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{

    CustomEditText edtPhoneNumberReceiver, edt_amount, edt_message, edtPincode;
    CustomTextView txtName, txtEmail, txtMobile, txtId, txtUserCurrency, txtCountry, txtCurrency, txtSenderTransactionId;
    CustomTextView txtReceiverTransactionId, txtTransactionDate, txtAmount, txtSenderFee, txtReceiverFee, txtTotalReceived;
    CustomTextView txtMessage, txtTotalToPay, txtTotalToReceive, lblTotalToReceive, txtPleaseWait, txtSenderFeeSummary;
    CustomTextView txtTotalToPaySummary, txtReceiverName, txtReceiverAccountNo, txtReceiverAccountName, txtReceiverMobile;
    CustomTextView txtReceiverAddress, txtReceiverCustomerId;
    Context context;
    CustomImageButton btnExecute, btn_cancel, btn_Done, btn_addrecepient;
    LinearLayout ll_mainView, ll_fee, ll_receiverDetails, ll_knownReceiver;
    RelativeLayout rl_successLayout;
    FrameLayout fl_webView;
    WebView webView;
    /**
     * Amount passed in the intent; it is read only in getExtras, where its rounded value seeds the
     * amount field and the model.
     */
    Double Amount = 0.00;
    CustomErrorMessage errormessage;
    CustomAnimationBar Anibar;
    SwapAbroadModel objSwapAbroadModel;
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    /**
     * ServiceId is set in getExtras and passed to the receiver list call and its adapter; a funds
     * or purpose id of 0 means the spinner's placeholder is chosen.
     */
    int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0;
    int ReceiverCountryIdFromDashboard = 0, ReceiverCountryId = 0, receiverOkapiId = 0, sourceOfFundsId = 0, purposeOfTransactionId = 0;
    String ReceivingCountryURLFromDashboard = "";
    int ReceiverCurrencyCodeIdFromDashboard = 0;
    String ReceiverCountryCode3FromDashboard = "";
    String ReceiverCountryCodeNumFromDashboard = "";
    String SenderCountryCodeNumFromDashboard = "";
    String SenderCountryCode3FromDashboard = "";
    String ReceiverCountryNameForDisplay = "";
    String ReceiverLocationCode, ReceiverLocationName, ReceivingAgentCode;
    int ReceiverCountryOkapiIdFromDashboard = 0;
    JSONArray sourceOfFundsArray, purposeOfTransactionArray, AllCountriesList;
    /**
     * Static, so these ids outlive one screen instance; onCreate and each receiver list reload
     * reset them to -1 and 0. SelectedReceiverId holds the id of the row last chosen and is
     * compared against on each click.
     */
    public static int ReceiverId, SelectedReceiverId;
    ListView lv_knownReceiver;
    JSONArray AllTawakalReceivers;
    /**
     * Set when a saved receiver row is chosen and cleared whenever the receiver list is reloaded.
     */
    boolean isReceiverSelected =false;
    /**
     * The number that the last successful receiver lookup used. It is null before any lookup
     * succeeds and after a failed one, and execute compares it with the current number.
     */
    String lookedUpMobile;
    /**
     * Request code for the contact picker; onActivityResult handles only results that carry this
     * code.
     */
    private static final int PICK_CONTACT = 1;
    TawakalAdapterKnownReceivers adapterKnownReceivers;
    ImageButton btn_next_light;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tawakal_card_to_mobile_money);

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
        btn_next_light = (ImageButton) findViewById(R.id.btn_not_used);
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
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage1);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        objSwapAbroadModel = new SwapAbroadModel();

        // Marks the session as international; onActivityResult sets the same flag again after a
        // contact is picked.
        SessionManager.setIsInternationalTransaction(true, context);

        //region listview select receivers
        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        // Because ReceiverId and SelectedReceiverId are static, they are reset here so a selection
        // from an earlier screen instance does not carry over.
        lv_knownReceiver.clearChoices();
        ReceiverId = -1;
        SelectedReceiverId = 0;
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing scroll container from taking the gesture so the list can
                // scroll itself; returning false lets the list still handle the touch normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                try {
                    // Position maps straight into AllTawakalReceivers because the list adapter is
                    // built from that same array in the GetTawakalReceivers reply.
                    JSONObject jObject = AllTawakalReceivers.getJSONObject(position);
                    ReceiverId = jObject.getInt("Id");

                    // Tapping the row that is already selected does nothing, so a second tap does
                    // not trigger another lookup.
                    if (SelectedReceiverId == ReceiverId)
                        return;
                    else
                        SelectedReceiverId = ReceiverId;

                    isReceiverSelected = true;

                    String rfname = jObject.getString("ReceiverFirstName");
                    String rlname = jObject.getString("ReceiverLastName");
                    String rmobile = jObject.getString("ReceiverMobile");

                    // Fills the number field with the stored mobile and locks it and the contact
                    // button until unPopulateReceiver unlocks them.
                    populateSelectedReceiver(rfname, rlname, rmobile);

                    // The saved receiver's location and agent values replace the ones from the
                    // intent. ReceivingAgentCode must be set before the lookup below, because the
                    // lookup reads this field.
                    ReceiverLocationCode = jObject.getString("ReceiverLocationCode");
                    ReceiverLocationName = jObject.getString("ReceiverLocationName");
                    ReceivingAgentCode = jObject.getString("ReceivingAgentCode");

                    objSwapAbroadModel.setReceiverLocationCode(ReceiverLocationCode);
                    objSwapAbroadModel.setReceiverLocationName(ReceiverLocationName);
                    objSwapAbroadModel.setReceivingAgentCode(ReceivingAgentCode);

                    // Country and currency values stored with the receiver replace the dashboard
                    // ones in the model; unPopulateReceiver puts the dashboard values back.
                    objSwapAbroadModel.setReceiverCountryCodeId(jObject.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCountryCode3(jObject.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(jObject.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(jObject.getInt("ReceiverCurrencyCodeId"));

                    lv_knownReceiver.setSelection(position);
                    adapterKnownReceivers.notifyDataSetChanged();

                    // Looks up the receiver with the number and agent code just set; the reply
                    // fills the receiver panel and the model's receiver fields.
                    callValidateAndFetchCustomerDetails();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //endregion
        //region KeyBoard Enter Key
        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                if (textView.getId() == R.id.edt_amount) {
                    // Action id 6 is EditorInfo.IME_ACTION_DONE, so only the Done key asks for a
                    // fee quote; returning false leaves the editor's default handling of the key
                    // in place.
                    if (actionId == 6) {
                        if (edt_amount.getText().length() != 0) {
                            errormessage.HideErrorMessage();
                            // Text that is not a number shows the amount error and skips the fee
                            // request.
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
                }
                return false;
            }
        });

        edtPhoneNumberReceiver.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // On Done with a non-empty number, the error banner is hidden and the receiver is
                // looked up; the reply shows or hides the receiver panel.
                if (textView.getId() == R.id.edtPhoneNumberReceiver) {
                    if (actionId == 6) {
                        if (edtPhoneNumberReceiver.getText().length() != 0) {
                            errormessage.HideErrorMessage();
                            callValidateAndFetchCustomerDetails();
                        }
                    }
                }
                return false;
            }
        });
        //endregion
        getExtras();
    }

    //region OnCreate Methods
    void getExtras() {
        // The service type is always card to mobile money here, whatever the intent carries.
        ServiceId = Constants.enServiceType.CardToMobileMoney.getValue();
        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);

        // A missing sender country extra reads as 0, so the session's country is used instead.
        if (SenderCountryId == 0)
            SenderCountryId = SessionManager.getCountryCodeId(context);

        Amount = getIntent().getDoubleExtra("Amount", 0);
        // The amount is rounded, e.g. 12.6 shows as "13", and the model holds the same rounded
        // value, so the fee quote matches the amount that is executed.
        int roundEntry = (int) Math.round(Amount);
        // If no amount extra is passed, the field shows "0", and the receiver list reply then
        // skips the fee quote because of that "0".
        edt_amount.setText(String.valueOf(roundEntry));
        objSwapAbroadModel.setAmount((double) roundEntry);

        // getStringExtra returns null for a missing key, so these model values can be null when
        // the caller leaves an extra out.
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

        //region setting all vars to default unless receiver is selected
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
        //endregion

        objSwapAbroadModel.setTawakal(true);
        // Sender country and currency ids go into the model that every SwapAbroad request sends.
        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);

        // Starts the setup chain through setView.
        setView();
    }

    void setView() {
        Anibar.setVisibility(View.GONE);
        // Sender details come from the static PCsender fields and the session, not from the
        // intent.
        String Name = PCsender.firstNames + " " + PCsender.surNames;
        txtName.setText(Name);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));
        txtUserCurrency.setText(SessionManager.getCurrencyReceived(TawakalCardToMobileMoney.this));
        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager.getCurrencyReceived(TawakalCardToMobileMoney.this));

        // First call of the setup chain; the reply for it starts the purposes request.
        callGetTawakalSourceOfFunds();
    }

    void callGetTawakalSourceOfFunds() {
        try {
            // Batch mode is switched on before the first setup request. It is switched off when a
            // fee quote succeeds, when the receiver list loads with no usable amount, or when any
            // request fails.
            UtilHelper.enableBatchServiceCall(context);
            SwapAbroadBusiness.GetTawakalSourceOfFunds(context, this, "GetTawakalSourceOfFunds");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void callGetTawakalTransactionPurposes() {
        try {
            SwapAbroadBusiness.GetTawakalTransactionPurposes(context, this, "GetTawakalTransactionPurposes");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void callGetTawakalReceivers() {
        try {
            SwapAbroadBusiness.GetTawakalReceivers(ServiceId, context, this, "GetTawakalReceivers");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void callRemoveTawakalReceiver(int Id) {
        try {
            SwapAbroadBusiness.RemoveTawakalReceiver(Id, context, this, "RemoveTawakalReceiver");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion
    //region Get & Post Methods
    void callValidateAndFetchCustomerDetails() {
        try {
            // Sends the number as typed plus the current ReceivingAgentCode, which is either the
            // intent's value or the one of the chosen saved receiver.
            SwapAbroadBusiness.ValidateAndFetchCustomerDetails(edtPhoneNumberReceiver.getText().toString(), 0, ReceivingAgentCode, context, this, "ValidateAndFetchCustomerDetails");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestCompleted(String response, String TAG) throws JSONException {
        JSONObject obj;
        obj = new JSONObject(response);
        // IsSuccess is read through toString, so both a JSON boolean and the strings "true" or
        // "TRUE" count as success.
        boolean IsSuccess = Boolean.parseBoolean(obj.get("IsSuccess").toString());
        String redirectionURL = "";
        if (IsSuccess) {

            // The TAG is the name passed with each request, matched without regard to case, and
            // picks which reply branch runs.
            if (TAG.equalsIgnoreCase("GetTawakalSourceOfFunds")) {
                sourceOfFundsArray = obj.getJSONArray("items");

                // Entry 0 is the placeholder, so spinner position p maps to items index p - 1 in
                // onItemSelected.
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.select));
                if (obj.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < obj.getJSONArray("items").length(); i++) {
                        list.add(obj.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(dataAdapter);

                // Second step of the chain: purposes are asked for only after funds loaded
                // successfully.
                callGetTawakalTransactionPurposes();

            } else if (TAG.equalsIgnoreCase("GetTawakalTransactionPurposes")) {
                purposeOfTransactionArray = obj.getJSONArray("items");

                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.select));
                if (obj.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < obj.getJSONArray("items").length(); i++) {
                        list.add(obj.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(dataAdapter);

                // Third step: after both lists are set, the sender data is added to the model and
                // the server date is requested.
                authorizeSwapAbroad();

            } else if (TAG.equalsIgnoreCase("GetCurrentDateTime")) {
                String CurrentDateTime = obj.getString("CurrentDateTime");
                // The server date goes into the model before the authorize request that carries
                // it.
                objSwapAbroadModel.setDate(CurrentDateTime);

                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();

            } else if (TAG.equalsIgnoreCase("SwapAbroad")) {
                // The execute button is disabled by each SwapAbroad call and enabled again on any
                // SwapAbroad reply, success or failure.
                btnExecute.setEnabled(true);

                // One tag serves authorize, fee and execute requests, so the branch is chosen from
                // the request type still held in the model from the call that produced this reply.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    objSwapAbroadModel.initializeAuthorizeService(obj);
                    // After authorization the saved receivers are loaded, which is the next step
                    // of the chain.
                    callGetTawakalReceivers();

                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    // Fee values from the reply are stored in the model before the labels below
                    // read them back.
                    objSwapAbroadModel.initializeFee(obj);

                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    // For the Congo receiver country, receiver fee and total are labelled "USD";
                    // any other country uses the receiver's three-letter code.
                    if(ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()) {
                        txtReceiverFee.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }

                    ll_fee.setVisibility(View.VISIBLE);

                    // A successful fee quote ends the setup chain, so batch mode is switched off
                    // here.
                    UtilHelper.disableBatchServiceCall(context);

                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    // initializeExecute may change the model's request type, and the checks below
                    // read the updated value to pick which key holds the payment page URL.
                    objSwapAbroadModel.initializeExecute(obj);
                    if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToEcommpayWebsite.getValue()) {
                        redirectionURL = obj.getString("EcommpayURL");
                    }
                    else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToTrustPaymentWebsite.getValue())
                        redirectionURL = obj.getString("TrustPaymentPageURL");

                    // The screen returns to the dashboard first, then the URL is opened with an
                    // ACTION_VIEW intent; if neither redirect type matched, the URL string stays
                    // empty.
                    UtilHelper.returnToDashboard(context);

                    Intent request = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectionURL));
                    startActivity(request);
                }
            } else if (TAG.equalsIgnoreCase("ValidateAndFetchCustomerDetails")) {
                // A missing or empty account number is shown as "N/A", and the model receives
                // "N/A" too.
                String AccountNumber = "N/A";
                if (obj.has("ReceiverTPlusAccountNumber") && obj.getString("ReceiverTPlusAccountNumber").length() != 0)
                    AccountNumber = obj.getString("ReceiverTPlusAccountNumber");

                txtReceiverName.setText(obj.getString("ReceiverName"));
                txtReceiverAccountNo.setText(AccountNumber);
                txtReceiverAccountName.setText(obj.getString("ReceiverAccountName"));
                txtReceiverMobile.setText(obj.getString("ReceiverMobile"));
                txtReceiverAddress.setText(obj.getString("ReceiverAddress"));
                txtReceiverCustomerId.setText(obj.getString("ReceiverCustomerID"));

                objSwapAbroadModel.setRcvAppId(0);
                objSwapAbroadModel.setRcvVIPId(0);
                objSwapAbroadModel.setReceiverIsQA(false);
                objSwapAbroadModel.setReceiverFirstName(obj.getString("ReceiverFirstName"));
                objSwapAbroadModel.setReceiverSurname(obj.getString("ReceiverSurname"));
                objSwapAbroadModel.setReceiverMiddleName(obj.getString("ReceiverMiddleName"));
                objSwapAbroadModel.setReceiverTPlusAccountNumber(AccountNumber);
                objSwapAbroadModel.setReceiverAccountName(obj.getString("ReceiverAccountName"));
                objSwapAbroadModel.setReceiverAddress(obj.getString("ReceiverAddress"));
                objSwapAbroadModel.setReceiverCustomerID(obj.getString("ReceiverCustomerID"));
                objSwapAbroadModel.setReceiverCustomerType(obj.getString("ReceiverCustomerType"));

                ll_receiverDetails.setVisibility(View.VISIBLE);
                // Records the number that passed the lookup; CheckValidationOnExecute looks up
                // again if the field no longer matches it.
                lookedUpMobile = edtPhoneNumberReceiver.getText().toString();
            } else if (TAG.equalsIgnoreCase("GetTawakalReceivers")) {

                AllTawakalReceivers = new JSONArray();
                AllTawakalReceivers = obj.getJSONArray("AllTawakalReceivers");

                // A fresh list clears any earlier selection so no stale receiver id stays marked.
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;

                // The known-receiver section is hidden when the server returns no receivers and
                // otherwise gets a new adapter over the new array.
                if (AllTawakalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new TawakalAdapterKnownReceivers(context, AllTawakalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                // A fee quote is asked for only when the amount text is non-empty and not exactly
                // "0"; for example "" and "0" skip it and switch batch mode off, while "0.0" still
                // sends a request.
                if (edt_amount.getText().length() != 0 && !edt_amount.getText().toString().equals("0")) {
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                } else {
                    UtilHelper.disableBatchServiceCall(context);
                }
            } else if (TAG.equalsIgnoreCase("RemoveTawakalReceiver")) {
                // After a delete, the model goes back to the dashboard receiver values and the
                // list is loaded again.
                unPopulateReceiver();
                callGetTawakalReceivers();
            }
        } else {
            if (TAG.equalsIgnoreCase("SwapAbroad")) {
                // A failed fee quote hides the fee box and clears the model's fee values so stale
                // fees are not shown or sent.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            } else if (TAG.equalsIgnoreCase("ValidateAndFetchCustomerDetails")) {
                // A failed lookup clears the number, forgets the looked-up number and blanks every
                // receiver field in the model, then unlocks number entry in case a saved receiver
                // had locked it.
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
            // Each failure shows the server's Error text and switches batch mode off, which stops
            // the setup chain at that step.
            errormessage.ShowErrorMessage(context, obj.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }
    //endregion
    //region KnownBeneficiary Methods
    public void callRemoveReceiver(int Id) {

        // Asks for confirmation before deleting the saved receiver with this Id; only the positive
        // button sends the delete request.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(getString(R.string.delete_receiver));
        builder.setMessage(R.string.er_remove_receiver);

        builder.setPositiveButton(getString(R.string.title_okapi_prem_yes),
                new DialogInterface.OnClickListener() {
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
     * Only the mobile is written to the screen; the number field and the contact button are
     * disabled until the receiver is cleared.
     */
    public void populateSelectedReceiver(String fName, String lName, String mobile) {
        edtPhoneNumberReceiver.setText(mobile);
        edtPhoneNumberReceiver.setEnabled(false);
        btn_addrecepient.setEnabled(false);
    }

    public void unPopulateReceiver() {

        edtPhoneNumberReceiver.setText("");
        // Location and agent values go back to the ones from the launching intent, and the country
        // and currency values to those read in getExtras.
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
    //endregion
    //region onFocusChange
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edt_amount:
                // Any focus change on the amount or number field empties the PIN, so the PIN has
                // to be entered again after either field is touched.
                edtPincode.setText("");
                if (!hasFocus) {
                    // On leaving the amount field, an empty amount or "0" shows the amount error
                    // and hides the fees without a request.
                    if (edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0")) {
                        ll_fee.setVisibility(View.GONE);
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                    } else {
                        // The fee box is hidden until the new quote arrives and the fee branch
                        // makes it visible again.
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

            case R.id.edtPhoneNumberReceiver:
                edtPincode.setText("");
                if (!hasFocus) {
                    // Leaving an empty number field hides the receiver panel; leaving a filled one
                    // starts a lookup.
                    if (edtPhoneNumberReceiver.getText().length() == 0)
                        ll_receiverDetails.setVisibility(View.GONE);
                    else
                        callValidateAndFetchCustomerDetails();
                }
                break;
            default:
                break;
        }
    }
    //endregion
    //region onItemClick or onItemSelected
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        switch (parent.getId()) {
            case R.id.sp_sourceOfFunds:
                try {
                    // Position 0 is the placeholder and gives id 0; position 2, for example, takes
                    // the Id of items index 1.
                    if (pos > 0)
                        sourceOfFundsId = sourceOfFundsArray.getJSONObject(pos - 1).getInt("Id");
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
                    if (pos > 0)
                        purposeOfTransactionId = purposeOfTransactionArray.getJSONObject(pos - 1).getInt("Id");
                    else
                        purposeOfTransactionId = 0;

                    objSwapAbroadModel.setPurposeOfTransaction(purposeOfTransactionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    //endregion
    //region onClick Methods
    @Override
    public void onClick(View v) {
        // Clicks that UtilHelper.isExecutionValid rejects are dropped after the base handling
        // runs.
        super.onClick(v);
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
            case R.id.btn_Done:
                UtilHelper.returnToDashboard(context);
                break;
            case R.id.btn_addrecepient:
                // Opens the phone-number contact picker; the chosen number arrives in
                // onActivityResult under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;
            default:
                break;
        }
    }
    //endregion
    //region Cancel
    public void showCancelAlert() {
        // Yes returns to the dashboard; No only closes the dialog.
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int buttonId) {
                        UtilHelper.returnToDashboard(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int buttonId) {
                    }
                }).show();

        // The show listener gives both dialog buttons the bundled font at 20dp.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view is looked up after show(), since the dialog's views exist only once it
        // is shown.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf");
        textView.setTypeface(face);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }
    //endregion
    //region Validations
    void CheckValidationOnExecute() {
        // This branch runs when the number or amount is empty or the PIN has fewer than 3
        // characters. Each empty field gets its own marker, and a PIN of 1 to 3 characters is
        // marked invalid.
        if (edtPhoneNumberReceiver.getText().length() == 0 || edt_amount.getText().length() == 0
                || edtPincode.getText().length() < 3) {
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
            if (edtPhoneNumberReceiver.getText().length() == 0)
                edtPhoneNumberReceiver.setError(getString(R.string.required));

            if (edt_amount.getText().length() == 0)
                edt_amount.setError(getString(R.string.required));

            if (edtPincode.getText().length() == 0)
                edtPincode.setError(getString(R.string.required));
            else if (edtPincode.getText().length() < 4)
                edtPincode.setError(getString(R.string.invalid_pincode));
        } else if (sp_sourceOfFunds.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
        } else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
        } else if (lookedUpMobile != null && !edtPhoneNumberReceiver.getText().toString().equals(lookedUpMobile)) {
            // The number was changed after a lookup, so the receiver is looked up again first.
            callValidateAndFetchCustomerDetails();
        } else {

            try {
                // The amount is read again from the field here, so an edit made without a fee
                // quote is still what gets sent.
                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
            } catch (NumberFormatException e) {
                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                return;
            }
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            objSwapAbroadModel.setCode(edtPincode.getText().toString());
            objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());

            // Message, PIN and receiver mobile are set on the model before the execute request,
            // whose reply goes to the Execute branch.
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            callSwapAbroadService();
        }
    }

    /**
     * Returns true only when the number field matches isPhoneValid and libphonenumber can parse
     * the given string; any failure shows the valid-number error and returns false.
     */
    public Boolean ValidatePhone(String phnumbers) {
        Boolean ismdnTrue = false;
        try {
            if (!isPhoneValid()) {
                throw new Exception();
            }
            //getting country code from number .
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // With an empty default region, the parse succeeds only for numbers written in
            // international form with a leading "+".
            Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(phnumbers, "");
            int countryCode = parsedNumber.getCountryCode();
            ismdnTrue = true;
        } catch (Exception e) {
            errormessage.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
        }

        return ismdnTrue;
    }

    public Boolean isPhoneValid() {
        String mdn = edtPhoneNumberReceiver.getText().toString();
        // Accepts a "+" followed by one or more digits and nothing else; "+123456" passes, while
        // "123456" and "+12 34" fail.
        Pattern p = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);
        boolean b = p.matcher(mdn).matches();
        if (b) {
            return true;
        } else {
            return false;
        }
    }
    //endregion
    //region Authorize
    void callSwapAbroadService() {
        try {
            // The execute button stays disabled until a SwapAbroad reply comes back, which blocks
            // a second request from the button in the meantime.
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the model's service, sender ids and region flags before the date call, whose reply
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

    private void callGetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(context, this, "GetCurrentDateTime");
        } catch (Exception e) {
            // If the date call throws, the chain stops here and a generic error is shown.
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }
    //endregion

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only a successful pick with the PICK_CONTACT code is handled; a cancelled picker leaves
        // the field as it was.
        if (reqCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            if (contactData != null) {
                Cursor phones = null;
                try {
                    phones = getContentResolver().query(contactData,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);

                    // Only the first row is used; column 0 is the number and column 1 the phone
                    // type.
                    if (phones != null && phones.moveToFirst()) {
                        String phoneNumber = phones.getString(0);
                        int type = phones.getInt(1);
                        // Spaces are removed, for example "+12 345 678" becomes "+12345678",
                        // before the number is put in the field and looked up.
                        phoneNumber = phoneNumber.replace(" ", "");
                        edtPhoneNumberReceiver.setText(phoneNumber);

                        SessionManager.setIsInternationalTransaction(true, context);
                        callValidateAndFetchCustomerDetails();
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even when reading a row
                    // throws.
                    if (phones != null) {
                        phones.close();
                    }
                }
            }
        }
    }
}
