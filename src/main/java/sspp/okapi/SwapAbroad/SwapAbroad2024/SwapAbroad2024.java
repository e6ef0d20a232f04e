/*
 * Runs a screen for sending money abroad through a chain of server calls, all answered in
 * onRequestCompleted and told apart by request name. setView seeds objSwapAbroadModel with sender
 * session data and requests the server time. Each reply then starts the next request in turn:
 * authorize, source of funds, transaction purposes, receiver countries. A country selection loads
 * receive methods, and a method selection loads known receivers, which may request a fee quote.
 * objSwapAbroadModel is shared by every step, and its request type decides how a "SwapAbroad"
 * reply is read: as an authorize, a fee or an execute result.
 */
package sspp.okapi.SwapAbroad.SwapAbroad2024;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
 * The activity is its own item-click, item-selected and focus listener, and through BaseActivity
 * its own click listener. Server replies come back to it through onRequestCompleted.
 */
public class SwapAbroad2024 extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener
{
    Context context;
    /**
     * Output fields for the sender's name and balance, the fee panel and the receiver details
     * returned by ValidateAndFetchCustomerDetails.
     */
    CustomTextView txtName, txtBalance, txtMessage, txtAmount, txtSenderFee, txtReceiverFee, txtTotalReceived, txtReceiverTransactionId, txtSenderTransactionId, txtTransactionDate, txtReceiverCustomerId, txtReceiverAddress, txtReceiverMobile, txtReceiverAccountName, txtReceiverAccountNo, txtReceiverName, txtPleaseWait, txtSenderFeeSummary, txtTotalToPaySummary, lblTotalToReceive, txtTotalToReceive, txtTotalToPay;
    CustomEditText edt_message, edt_amount, edtPincode, edtGivenNameReceiverCashPickup, edtMiddleNameReceiverCashPickup, edtSurNameReceiverCashPickup, edtReceiverMobile;
    CustomImageButton btn_cancel, btnExecute, btn_addrecepient, btn_Done;
    ImageButton btn_next_light;
    Spinner spReceiverCountry, spReceiveMethod, spLocations, sp_sourceOfFunds, sp_purposeOfTransaction;
    LinearLayout ll_fee, ll_mainView, ll_receiverDetails, ll_knownReceiver, ll_cashPickupFields;
    RelativeLayout rl_successLayout, rl_Mobile;
    CustomErrorMessage errormessage;
    CustomAnimationBar Anibar;
    /**
     * Set in setView and sent both as the model's service id and as the filter for
     * GetTawakalReceivers.
     */
    int ServiceId = 0;
    ListView lv_knownReceiver;
    TawakalAdapterKnownReceivers adapterKnownReceivers;
    SwapAbroadModel objSwapAbroadModel;
    /**
     * Raw server arrays that back the spinners and the known-receiver list. Spinner positions
     * index into them, offset by one where a "select" placeholder comes first.
     */
    JSONArray ReceiverCountriesList, ArrayReceiverMethods, ArrayReceiverLocations, AllTawakalReceivers, sourceOfFundsArray, purposeOfTransactionArray;
    Double Amount = 0.0;
    /**
     * Ids of the current spinner choices. sourceOfFundsId and purposeOfTransactionId stay 0 while
     * the placeholder is chosen.
     */
    int SenderCountryId = 0, SenderCurrencyCodeId = 0, ReceiverCountryId = 0, sourceOfFundsId = 0, purposeOfTransactionId = 0, selectedReceiverMethodId = 0, ReceiverCurrencyCodeId;
    /**
     * Location and agent codes are reset to empty strings whenever the chosen method is not cash
     * pickup or has no locations.
     */
    String ReceiverCountryCodeNum, ReceiverCountryCode3, ReceiverLocationCode="", ReceivingAgentCode="", ReceiverCountryName, ReceiverLocationName = "";

    /**
     * Set when a known receiver is tapped and cleared each time the receiver list is reloaded.
     */
    boolean isReceiverSelected;
    /**
     * Static, so the values are shared across instances. ReceiverId is -1 and SelectedReceiverId
     * is 0 when nothing is chosen, and both are reset in onCreate and on every receiver-list
     * reload.
     */
    public static int ReceiverId, SelectedReceiverId;
    /**
     * Request code that onActivityResult matches to recognise the contact-picker result.
     */
    private static final int PICK_CONTACT = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_abroad2024);
        context = this;
        // The focus listener lets leaving the mobile field go through onFocusChange, which acts
        // only for edt_amount.
        edtReceiverMobile = (CustomEditText) findViewById(R.id.edtReceiverMobile);
        edtReceiverMobile.setOnFocusChangeListener(this);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        edt_amount.setOnFocusChangeListener(this);
        edtPincode = (CustomEditText) findViewById(R.id.edtPincode);
        edtGivenNameReceiverCashPickup = (CustomEditText) findViewById(R.id.edtGivenNameReceiverCashPickup);
        edtMiddleNameReceiverCashPickup = (CustomEditText) findViewById(R.id.edtMiddleNameReceiverCashPickup);
        edtSurNameReceiverCashPickup = (CustomEditText) findViewById(R.id.edtSurNameReceiverCashPickup);
        edtReceiverMobile = (CustomEditText) findViewById(R.id.edtReceiverMobile);

        txtName = (CustomTextView) findViewById(R.id.txtName);
        txtBalance = (CustomTextView) findViewById(R.id.txtBalance);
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

        spReceiverCountry = (Spinner) findViewById(R.id.spReceiverCountry);
        spReceiverCountry.setOnItemSelectedListener(this);

        spReceiveMethod = (Spinner) findViewById(R.id.spReceiveMethod);
        spReceiveMethod.setOnItemSelectedListener(this);

        spLocations = (Spinner) findViewById(R.id.spLocations);
        spLocations.setOnItemSelectedListener(this);

        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btn_Done = (CustomImageButton) findViewById(R.id.btn_done);
        btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        // The next button is hidden, so btnExecute is the only way to submit.
        btn_next_light.setVisibility(View.GONE);

        btn_cancel.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);

        rl_successLayout = (RelativeLayout) findViewById(R.id.rl_successLayout);
        rl_Mobile = (RelativeLayout) findViewById(R.id.rl_Mobile);
        ll_mainView = (LinearLayout) findViewById(R.id.ll_mainView);
        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
        ll_receiverDetails = (LinearLayout) findViewById(R.id.ll_receiverDetails);
        ll_knownReceiver = (LinearLayout) findViewById(R.id.ll_knownReceiver);
        ll_cashPickupFields = (LinearLayout) findViewById(R.id.ll_cashPickupFields);

        errormessage = findViewById(R.id.layoutErrormessage);
        Anibar = findViewById(R.id.animation_bar);
        // The animation bar is shown from the start of the screen.
        Anibar.setVisibility(View.VISIBLE);

        objSwapAbroadModel = new SwapAbroadModel();
        // Marks the session as international before any service call is made. The contact picker
        // sets this flag again.
        SessionManager.setIsInternationalTransaction(true, context);

        lv_knownReceiver = findViewById(R.id.lv_knownReceiver);
        lv_knownReceiver.clearChoices();
        // Resetting the shared static ids means no receiver appears selected when the screen
        // opens.
        ReceiverId = -1;
        SelectedReceiverId = 0;
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //Keep the parent from intercepting touch events so the list can scroll.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event for the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                view.setSelected(true);

                try {
                    // The tapped row index i is also the index into AllTawakalReceivers, because
                    // the adapter is built from that same array.
                    JSONObject jsonObject = AllTawakalReceivers.getJSONObject(i);
                    ReceiverId = jsonObject.getInt("Id");
                    // Tapping the receiver that is already selected exits here, so the customer
                    // lookup is not repeated. ReceiverId has already been updated at this point.
                    if (SelectedReceiverId == ReceiverId) { // already selected
                        return;
                    }
                    SelectedReceiverId = ReceiverId;
                    isReceiverSelected = true;
                    String ReceiverFirstName = jsonObject.getString("ReceiverFirstName");
                    String ReceiverLastName = jsonObject.getString("ReceiverLastName");
                    String ReceiverMobile = jsonObject.getString("ReceiverMobile");

                    populateSelectedReceiver(ReceiverFirstName, ReceiverLastName, ReceiverMobile);

                    // The receiver's own country and currency overwrite the values the country
                    // spinner put into the model.
                    objSwapAbroadModel.setReceiverCountryCodeId(jsonObject.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCountryCode3(jsonObject.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(jsonObject.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(jsonObject.getInt("ReceiverCurrencyCodeId"));

                    lv_knownReceiver.setSelection(i);
                    adapterKnownReceivers.notifyDataSetChanged();

                    // Only cash pickup needs the server to validate the receiver's mobile and
                    // return customer details.
                    if(selectedReceiverMethodId == Constants.enReceiveMethod.CashPickUpTawakal.getValue())
                        callValidateAndFetchCustomerDetails();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId() == R.id.edt_amount) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // A fee is requested only when the field is not empty. The value is parsed
                        // as a double, so the field must hold a number.
                        if (edt_amount.getText().length() != 0) {
                            errormessage.HideErrorMessage();
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                            objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                            callSwapAbroadService();
                        }
                    }
                }
                return false;
            }
        });

        edtReceiverMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId() == R.id.edtReceiverMobile) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Confirming the mobile number through the keyboard starts the same
                        // customer lookup as tapping a known receiver, but only for cash pickup.
                        if (edtReceiverMobile.getText().length() != 0) {
                            errormessage.HideErrorMessage();
                            if(selectedReceiverMethodId == Constants.enReceiveMethod.CashPickUpTawakal.getValue())
                                callValidateAndFetchCustomerDetails();
                        }
                    }
                }
                return false;
            }
        });

        // setView starts the server request chain, so every view and listener above must be ready
        // before it runs.
        setView();
    }

    /**
     * Blanks every receiver field in the model so that nothing from an earlier receiver is sent,
     * then starts authorization.
     */
    void setView() {
        ServiceId = Constants.enServiceType.CardToMobileMoney.getValue(); // service id passed while calling GetTawakalReceivers
        txtName.setText(PCsender.firstNames + " " + PCsender.surNames);
        txtBalance.setText(SessionManager.getBalance(context));
        SenderCountryId = SessionManager.getCountryCodeId(context);
        SenderCurrencyCodeId = SessionManager.getCurrencyCodeId(context);
        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);
        objSwapAbroadModel.setTawakal(true);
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

        authorizeSwapAbroad();
    }

    /**
     * The countries reply fills spReceiverCountry, and the selection event it causes drives the
     * next request.
     */
    void callGetAllTawakalReceiverCountriesDetail() {
        try {
            SwapAbroadBusiness.GetAllTawakalReceiverCountriesDetail(context, this, "GetAllTawakalReceiverCountriesDetail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    void callGetReceiveMethodsAndDetailsAccordingToReceiverCountryId(int ReceiverCountryId){
        try {
            SwapAbroadBusiness.GetReceiveMethodsAndDetailsAccordingToReceiverCountryId(ReceiverCountryId,context,this,"GetReceiveMethodsAndDetailsAccordingToReceiverCountryId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Batch mode is turned on here, at the start of the lookup chain. It is turned off after a
     * successful fee quote, after a receiver reload with no usable amount, or on any failed
     * request.
     */
    void callGetTawakalSourceOfFunds() {
        try {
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
    void callRemoveTawakalReceiver(int ReceiverId) {
        try {
            SwapAbroadBusiness.RemoveTawakalReceiver(ReceiverId, context, this, "RemoveTawakalReceiver");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the mobile number exactly as it is in the field, with 0 and an empty string as the
     * other arguments. The reply fills or clears the receiver-details panel.
     */
    void callValidateAndFetchCustomerDetails() {
        try {
            SwapAbroadBusiness.ValidateAndFetchCustomerDetails(edtReceiverMobile.getText().toString(),0,"",context, this, "ValidateAndFetchCustomerDetails");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestCompleted(final String response, String requestName) throws JSONException {

        JSONObject json = new JSONObject(response);
        int i;

        if (Boolean.parseBoolean(json.get("IsSuccess").toString())) {
            if (requestName.equalsIgnoreCase("GetCurrentDateTime")) {
                // The server time is stored in the model before the authorize request that uses
                // it. This is the first step after setView.
                String strDate = json.getString("CurrentDateTime");
                objSwapAbroadModel.setDate(strDate);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            }
            else if (requestName.equalsIgnoreCase("GetTawakalSourceOfFunds")) {
                sourceOfFundsArray = json.getJSONArray("items");
                List<String> categories = new ArrayList<String>();
                // The placeholder takes position 0, so server item j appears at spinner position
                // j+1. onItemSelected undoes this offset with position - 1.
                categories.add(getString(R.string.select));
                if (json.getJSONArray("items").length() > 0) {
                    for (int j = 0; j < json.getJSONArray("items").length(); j++) {
                        categories.add(json.getJSONArray("items").getJSONObject(j).getString("Name"));
                    }
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, categories);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(dataAdapter);
                // Purposes are requested only after source of funds has arrived, which keeps the
                // lookups in a fixed order.
                callGetTawakalTransactionPurposes();
            }
            else if (requestName.equalsIgnoreCase("GetTawakalTransactionPurposes")) {
                purposeOfTransactionArray = json.getJSONArray("items");
                List<String> categories = new ArrayList<String>();
                categories.add(getString(R.string.select));
                if (json.getJSONArray("items").length() > 0) {
                    for (int j = 0; j < json.getJSONArray("items").length(); j++) {
                        categories.add(json.getJSONArray("items").getJSONObject(j).getString("Name"));
                    }
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, categories);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(dataAdapter);
                // The countries request is the next step in the chain. Its reply sets the country
                // spinner and so leads on to methods and receivers.
                callGetAllTawakalReceiverCountriesDetail();
            }
            else if (requestName.equalsIgnoreCase("GetAllTawakalReceiverCountriesDetail")) {
                ReceiverCountriesList = json.getJSONArray("AllCountries");
                // The list is sorted before the names are taken, so spinner positions match
                // ReceiverCountriesList indexes in onItemSelected.
                ReceiverCountriesList = UtilHelper.sortJSONArrayAlphabetically(ReceiverCountriesList);
                List<String> countryList = new ArrayList<>();
                for (i = 0; i < ReceiverCountriesList.length(); i++) {
                    countryList.add(ReceiverCountriesList.getJSONObject(i).getString("CountryName"));
                }
                int position = 0;
                // Picks the Somalia entry as the default; if more than one entry matches, the last
                // one wins. Position stays 0 when none matches, so the first country in sorted
                // order is chosen.
                for (int pos = 0; pos < ReceiverCountriesList.length(); pos++) {
                    if (ReceiverCountriesList.getJSONObject(pos).getInt("CountryCodeId") == Constants.enCountryId.Somalia.getValue()) {
                        position = pos;
                    }
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, countryList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                spReceiverCountry.setAdapter(dataAdapter);
                // Setting the selection fires onItemSelected for spReceiverCountry, which requests
                // the receive methods for that country.
                spReceiverCountry.setSelection(position);

            }
            else if (requestName.equals("GetReceiveMethodsAndDetailsAccordingToReceiverCountryId")) {
                ArrayReceiverMethods = json.getJSONArray("ReceiverMethods");
                List<String> receiveMethodList = new ArrayList<>();

                // With an empty method list the spinner is given an empty adapter, so no old
                // method stays selectable against the replaced ArrayReceiverMethods.
                if (ArrayReceiverMethods.length() > 0) {
                    for (int j = 0; j < ArrayReceiverMethods.length(); j++) {
                        receiveMethodList.add(ArrayReceiverMethods.getJSONObject(j).getString("ReceiverMethodName"));
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, receiveMethodList);
                    dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                    spReceiveMethod.setAdapter(dataAdapter);
                    // Choosing the first method fires onItemSelected for spReceiveMethod, which
                    // loads the locations and known receivers.
                    spReceiveMethod.setSelection(0);
                } else {
                    spReceiveMethod.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_style_layout, receiveMethodList));
                }

            }
            else if (requestName.equalsIgnoreCase("SwapAbroad")) {
                // callSwapAbroadService disabled this button before sending; it is re-enabled for
                // every SwapAbroad reply.
                btnExecute.setEnabled(true);
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    objSwapAbroadModel.initializeAuthorizeService(json);
                    // A successful authorize reply starts the lookup chain, so the spinners are
                    // filled only for an authorized sender.
                    callGetTawakalSourceOfFunds();
                }
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    objSwapAbroadModel.initializeFee(json);
                    // Sender amounts carry the sender's country code and receiver amounts the
                    // receiver's, each formatted by UtilHelper.FormatDouble.
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                    txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    ll_fee.setVisibility(View.VISIBLE);
                    UtilHelper.disableBatchServiceCall(context);
                }
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    objSwapAbroadModel.initializeExecute(json);
                    // initializeExecute runs first, so the request type it leaves in the model
                    // decides which payment-page URL is read. The URL stays an empty string when
                    // neither redirect type matches.
                    String URL = "";
                    if(objSwapAbroadModel.getRequestType()==Constants.enRequestType.RedirectToEcommpayWebsite.getValue())
                    {
                        URL = json.getString("EcommpayURL");
                    }
                    else if(objSwapAbroadModel.getRequestType()==Constants.enRequestType.RedirectToTrustPaymentWebsite.getValue())
                    {
                        URL = json.getString("TrustPaymentPageURL");
                    }
                    // The app returns to the dashboard before the payment page opens in an
                    // external viewer.
                    UtilHelper.returnToDashboard(context);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));
                }
            }
            else if (requestName.equalsIgnoreCase("ValidateAndFetchCustomerDetails")) {
                String AccNumber = "N/A";
                // A missing or empty account number is shown and stored as "N/A". For example, an
                // account number of "" becomes "N/A".
                if (json.has("ReceiverTPlusAccountNumber") && json.getString("ReceiverTPlusAccountNumber").length()!=0) {
                    AccNumber = json.getString("ReceiverTPlusAccountNumber");
                }
                txtReceiverName.setText(json.getString("ReceiverName"));
                txtReceiverAccountNo.setText(AccNumber);
                txtReceiverAccountName.setText(json.getString("ReceiverAccountName"));
                txtReceiverMobile.setText(json.getString("ReceiverMobile"));
                txtReceiverAddress.setText(json.getString("ReceiverAddress"));
                txtReceiverCustomerId.setText(json.getString("ReceiverCustomerID"));

                // The same receiver fields that setView blanked are filled from the reply, so the
                // execute request carries the validated customer.
                objSwapAbroadModel.setRcvAppId(0);
                objSwapAbroadModel.setRcvVIPId(0);
                objSwapAbroadModel.setReceiverIsQA(false);
                objSwapAbroadModel.setReceiverFirstName(json.getString("ReceiverFirstName"));
                objSwapAbroadModel.setReceiverSurname(json.getString("ReceiverSurname"));
                objSwapAbroadModel.setReceiverMiddleName(json.getString("ReceiverMiddleName"));
                objSwapAbroadModel.setReceiverTPlusAccountNumber(AccNumber);
                objSwapAbroadModel.setReceiverAccountName(json.getString("ReceiverAccountName"));
                objSwapAbroadModel.setReceiverAddress(json.getString("ReceiverAddress"));
                objSwapAbroadModel.setReceiverCustomerID(json.getString("ReceiverCustomerID"));
                objSwapAbroadModel.setReceiverCustomerType(json.getString("ReceiverCustomerType"));

                ll_receiverDetails.setVisibility(View.VISIBLE);
            }
            else if(requestName.equalsIgnoreCase("GetTawakalReceivers")){

                // The array is replaced outright, so row indexes in the item-click handler refer
                // to the new list.
                AllTawakalReceivers = new JSONArray();
                AllTawakalReceivers = json.getJSONArray("AllTawakalReceivers");

                // Reloading drops any earlier selection, including the one made when receive
                // methods changed.
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;

                //Hide listing if there are no known receivers
                if (AllTawakalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);

                    // A new adapter is built only when there are receivers. When the list is empty
                    // it is hidden and the old adapter is left in place.
                    adapterKnownReceivers = new TawakalAdapterKnownReceivers(context, AllTawakalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                //if an amount is filled then get fee
                if (edt_amount.getText().length() != 0 && !edt_amount.getText().toString().equals("0")) {
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
                else {
                    UtilHelper.disableBatchServiceCall(context);
                }
            }
            else if(requestName.equalsIgnoreCase("RemoveTawakalReceiver")){
                // After a removal the mobile field is cleared and unlocked, and the list is
                // fetched again.
                unPopulateReceiver();
                callGetTawakalReceivers();
            }
        }
        else {
             if (requestName.equalsIgnoreCase("SwapAbroad")) {
                // A failed fee quote hides the fee panel and clears the fee data in the model, so
                // stale totals are not shown.
                if (objSwapAbroadModel.getRequestType()==Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                 btnExecute.setEnabled(true);
            }
            else if (requestName.equalsIgnoreCase("ValidateAndFetchCustomerDetails")) {
                 ll_receiverDetails.setVisibility(View.GONE);
                 // A failed lookup clears the mobile number and resets every receiver field in the
                 // model to its blank default from setView.
                 edtReceiverMobile.setText("");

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

                 edtReceiverMobile.setEnabled(true);
                 btn_addrecepient.setEnabled(true);
             }
             // Each failure shows the server's "Error" text and ends batch mode, whatever request
             // failed.
             errormessage.ShowErrorMessage(context, json.get("Error").toString());
             UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Removal is requested only when the user confirms with Yes. Choosing No just closes the
     * dialog.
     */
    public void callRemoveReceiver(final int Id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.delete_receiver));
        builder.setMessage(R.string.er_remove_receiver);
        builder.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callRemoveTawakalReceiver(Id);
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Only the mobile number is shown. Locking the field and the contact button keeps the choice
     * in effect until unPopulateReceiver unlocks them.
     */
    public void populateSelectedReceiver (String FirstName, String LastName, String mobileNumber) {
        edtReceiverMobile.setText(mobileNumber);
        edtReceiverMobile.setEnabled(false);
        btn_addrecepient.setEnabled(false);
    }
    public void unPopulateReceiver () {
        edtReceiverMobile.setText("");
        edtReceiverMobile.setEnabled(true);
        btn_addrecepient.setEnabled(true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The pincode is cleared whenever the amount field gains or loses focus, so a fee change
        // forces it to be entered again.
        if (v.getId() == R.id.edt_amount) {
            edtPincode.setText("");
            if (!hasFocus) {
                // For example, leaving the field with "" or "0" hides the fee panel and shows the
                // amount error, while "25" requests a fee for 25.0.
                if (!edt_amount.getText().toString().isEmpty() && !edt_amount.getText().toString().equals("0")) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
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
            case R.id.spReceiverCountry:
                try {
                    // The position indexes straight into the sorted ReceiverCountriesList, because
                    // the spinner has no placeholder.
                    ReceiverCountryId = ReceiverCountriesList.getJSONObject(position).getInt("CountryCodeId");
                    ReceiverCurrencyCodeId = ReceiverCountriesList.getJSONObject(position).getInt("CurrencyCodeId");
                    ReceiverCountryCodeNum = ReceiverCountriesList.getJSONObject(position).getString("CountryCodeNum");
                    ReceiverCountryCode3 = ReceiverCountriesList.getJSONObject(position).getString("CountryCode3");
                    ReceiverCountryName = ReceiverCountriesList.getJSONObject(position).getString("CountryName");

                    objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryId);
                    // The receiving-country URL is cleared on every country change.
                    objSwapAbroadModel.setReceivingCountryURL("");
                    objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
                    objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNum);
                    objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3);

                    // The reply refills spReceiveMethod and, through its selection event, the
                    // locations and receivers.
                    callGetReceiveMethodsAndDetailsAccordingToReceiverCountryId(ReceiverCountryId);

                } catch (JSONException e) {
                    Timber.e("Exception: " + e);
                    e.printStackTrace();
                }
                break;

            case R.id.spReceiveMethod:
                try {
                    selectedReceiverMethodId = ArrayReceiverMethods.getJSONObject(position).getInt("ReceiverMethodId");
                    ArrayReceiverLocations = ArrayReceiverMethods.getJSONObject(position).getJSONArray("ReceiverLocations");
                    // Only cash pickup shows the name and location fields and fills the location
                    // spinner from this method's ReceiverLocations.
                    if (selectedReceiverMethodId == Constants.enReceiveMethod.CashPickUpTawakal.getValue()) {
                        ll_cashPickupFields.setVisibility(View.VISIBLE);

                        List<String> locationList = new ArrayList<>();
                        if (ArrayReceiverLocations.length() > 0) {
                            for (int i = 0; i < ArrayReceiverLocations.length(); i++) {
                                locationList.add(ArrayReceiverLocations.getJSONObject(i).getString("ReceiverLocationName"));
                            }
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, locationList);
                            dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                            spLocations.setAdapter(dataAdapter);
                            // Selecting the first location fires the spLocations case, which
                            // copies that location's codes into the fields.
                            spLocations.setSelection(0);

                        } else {
                            ReceiverLocationCode = "";
                            ReceiverLocationName = "";
                            ReceivingAgentCode = "";
                        }
                    } else {
                        ll_cashPickupFields.setVisibility(View.GONE);
                        ReceiverLocationCode = "";
                        ReceiverLocationName = "";
                        ReceivingAgentCode = "";
                    }
                    // Known receivers are reloaded after every method change, even when the same
                    // method is chosen again.
                    callGetTawakalReceivers();

                } catch (JSONException e) {
                    // Unlike the country and purpose cases, a malformed method or location entry
                    // is rethrown here and stops the activity.
                    throw new RuntimeException(e);
                }
                break;

            case R.id.spLocations:
                try {
                    ReceiverLocationCode = ArrayReceiverLocations.getJSONObject(position).getString("ReceiverLocationCode");
                    ReceiverLocationName = ArrayReceiverLocations.getJSONObject(position).getString("ReceiverLocationName");
                    ReceivingAgentCode = ArrayReceiverLocations.getJSONObject(position).getString("ReceivingAgentCode");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                break;

            case R.id.sp_sourceOfFunds:
                try
                {
                    // Position 0 is the "select" placeholder and maps to id 0. Position 2, for
                    // example, reads items[1].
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
                try
                {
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        // Clicks are handled only when UtilHelper.isExecutionValid accepts the view.
        if (UtilHelper.isExecutionValid(view)) {

            switch (view.getId()) {
                case R.id.btn_cancel:
                    showCancelAlert();
                    break;

                case R.id.btn_done:
                    UtilHelper.returnToDashboard(context);
                    break;

                case R.id.btnExecute:
                    errormessage.HideErrorMessage();
                    CheckValidationOnExecute();
                    break;

                case R.id.btn_addrecepient:
                    Intent getcontact = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
                    // Restricting the picker to phone content means the returned URI points at a
                    // phone row, which onActivityResult reads.
                    getcontact.setType(Phone.CONTENT_TYPE);
                    startActivityForResult(getcontact, PICK_CONTACT);
                    edtReceiverMobile.requestFocus();
                    break;

                default:
                    break;
            }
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
                })
                .show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // These fonts and sizes are applied from the show listener.
                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);

                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
            }
        });
        // The message view is looked up after show(), when the dialog's views exist.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
    }

    void CheckValidationOnExecute() {
        // The first check fails when the mobile or amount is empty or the pincode has fewer than
        // three characters. Inside it, an empty pincode is marked required and any shorter one is
        // marked invalid. For example, "12" gives the general error plus invalid_pincode, while a
        // three-character pincode passes this check.
        if (edtReceiverMobile.getText().length() == 0 ||
            edt_amount.getText().length() == 0 ||
            edtPincode.getText().length() < 3)
        {
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
            if (edtReceiverMobile.getText().length() == 0) edtReceiverMobile.setError(getString(R.string.required));
            if (edt_amount.getText().length() == 0) edt_amount.setError(getString(R.string.required));
            if (edtPincode.getText().length() == 0)
                edtPincode.setError(getString(R.string.required));
            else if (edtPincode.getText().length() < 4) {
                edtPincode.setError(getString(R.string.invalid_pincode));
            }
        }
        else if (sp_sourceOfFunds.getSelectedItemPosition() == 0)
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
        else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0)
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
        else
        {
            // All form values are copied into the model just before the execute request. The
            // receiver's country, currency and customer fields come from earlier steps.
            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            objSwapAbroadModel.setCode(edtPincode.getText().toString());
            objSwapAbroadModel.setReceiverMobile(edtReceiverMobile.getText().toString());
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            callSwapAbroadService();
        }
    }

    /**
     * Clears the amount and hides the fee panel; the model is left unchanged.
     */
    void resetFields() {
        edt_amount.setText("");
        ll_fee.setVisibility(View.GONE);
    }

    /**
     * Returns true only when the mobile field matches the plus-and-digits pattern and mob parses
     * with libphonenumber. With an empty default region, that parse accepts only numbers given in
     * international form.
     */
    public Boolean ValidatePhone(String mob){
        boolean error = true;

        try{
            // isPhoneValid checks the text in edtReceiverMobile, not the mob argument. Any failure
            // in either check ends in the catch below.
            if (isPhoneValid()) {  // if Mobile number starts with + sign
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                // throws when the number cannot be parsed
                phoneUtil.parse(mob, "").getCountryCode();
            }
            else{
                throw new Exception();
            }
        } catch (Exception e) {
            error = false;
            // Failures from the pattern check and from parsing both produce the same message and a
            // false result.
            errormessage.ShowErrorMessage(SwapAbroad2024.this, getString(R.string.er_enter_valid_phone_num_with_signs));
        }
        return error;
    }
    public Boolean isPhoneValid(){
        String phone = edtReceiverMobile.getText().toString();
        // Accepts a plus sign followed by one or more digits only. For example, "+12345" matches,
        // while "12345" or "+12 345" do not.
        String regex = "^\\+\\d+$";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(phone);
        return  matcher.matches();
    }

    void callSwapAbroadService() {
        try {
            // The button stays disabled until a "SwapAbroad" reply arrives, so a request cannot be
            // sent twice while one is pending.
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void authorizeSwapAbroad() {
        objSwapAbroadModel.setServiceId(ServiceId);
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        objSwapAbroadModel.setIsEurope(false);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);
        // The request type is set to authorize only once the server time arrives, in the
        // GetCurrentDateTime branch of onRequestCompleted.
        callGetCurrentDateTime();
    }

    private void callGetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(context, this, "GetCurrentDateTime");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            // If the request cannot be sent, a generic error is shown and the request chain does
            // not start.
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();

                    if (contactData != null) {
                        Cursor c = null;
                        try {
                            // In the contacts data table, data1 holds the phone number and data2
                            // the number type, so column 0 is the number.
                            c = getContentResolver().query(contactData, new String[]{"data1", "data2"}, null, null, null);

                            if (c != null && c.moveToFirst()) {
                                String number = c.getString(0);
                                int type = c.getInt(1);
                                // Spaces are removed so the number is stored as one unbroken
                                // string.
                                number = number.replace(" ", "");

                                edtReceiverMobile.setText(number);
                                SessionManager.setIsInternationalTransaction(true, context);

                                // As with a typed number, only cash pickup validates the picked
                                // contact with the server.
                                if(selectedReceiverMethodId == Constants.enReceiveMethod.CashPickUpTawakal.getValue())
                                    callValidateAndFetchCustomerDetails();

                            }
                        } finally {
                            // The cursor is closed in finally, so it is released even if reading a
                            // column throws.
                            if (c != null)
                                c.close();
                        }
                    }
                }
                break;
        }
    }
}
