/*
 * Drives a card-funded transfer screen: intent extras seed one SwapAbroadModel, and a chain of
 * server requests then fills the screen before the user can execute. Each request's reply arrives
 * in onRequestCompleted under the name passed with the request, and a success there starts the
 * next step: source of funds, then transaction purposes, then server date, then the SwapAbroad
 * authorize call, then the known receivers, then the fee. Receiver lookups start from a list tap,
 * the Done key, focus loss or a picked contact. Execute sends the same model with the Execute type
 * and opens the returned payment page. The model's request type, set just before each SwapAbroad
 * call, decides which reply branch runs.
 */
package sspp.okapi.Europe.CardTransfer;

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
import sspp.okapi.util.Constants.enCountryId;
import sspp.okapi.util.Constants.enRequestType;
import sspp.okapi.util.Constants.enServiceType;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

import timber.log.Timber;

/**
 * The activity listens for focus changes, item clicks and spinner selections itself; button clicks
 * reach onClick, which it overrides from BaseActivity, because setOnClickListener(this) needs this
 * object to be a click listener.
 */
public class TawakalCardToTPlusWallet extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
    Context context;

    /**
     * One model is reused for every SwapAbroad call, so receiver, fee and amount fields left by
     * one step are still there for the next; lookups, list taps and unPopulateReceiver overwrite
     * its receiver fields.
     */
    SwapAbroadModel objSwapAbroadModel;

    CustomAnimationBar Anibar;

    CustomTextView txtName, txtEmail,  txtMobile, txtId, txtUserCurrency, txtCurrency, txtCountry,
            txtSenderTransactionId, txtReceiverTransactionId, txtTransactionDate,
            txtAmount, txtMessage, txtSenderFee, txtTotalToPay, txtTotalToPaySummary, txtSenderFeeSummary, txtPleaseWait,
            txtReceiverFee, lblTotalToReceive, txtTotalToReceive, txtReceiverName, txtReceiverAccountNo,
            txtReceiverAccountName, txtReceiverMobile, txtReceiverAddress, txtReceiverCustomerId, txtTotalReceived;

    CustomEditText edtPhoneNumberReceiver, edt_amount, edt_message, edtPincode;

    CustomImageButton btn_cancel, btnExecute, btn_Done, btn_addrecepient;

    RelativeLayout rl_successLayout;
    LinearLayout ll_mainView, ll_fee, ll_receiverDetails, ll_knownReceiver;

    FrameLayout fl_webView;
    WebView webView;

    CustomErrorMessage errormessage;
    ListView lv_knownReceiver;

    TawakalAdapterKnownReceivers adapterKnownReceivers;
    /**
     * AllTawakalReceivers is indexed directly by list position in the item-click handler, so it
     * must stay the same array the adapter was built from.
     */
    JSONArray AllTawakalReceivers, AllCountriesList;

    boolean isReceiverSelected;
    /**
     * Holds the number that last passed a lookup; it is null before any lookup succeeds and after
     * a failed one. CheckValidationOnExecute compares the field against it.
     */
    String lookedUpMobile;

    /**
     * The FromDashboard ids come from the intent; unPopulateReceiver uses them to restore the
     * model after a list pick has replaced them, and the receiver country id also selects the USD
     * display for Congo.
     */
    int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0,
            ReceiverCountryIdFromDashboard = 0, ReceiverCountryId = 0,  receiverOkapiId = 0,
            ReceiverCurrencyCodeIdFromDashboard = 0, ReceiverCurrencyCodeId, ReceiverCountryOkapiIdFromDashboard = 0;

    Double Amount = 0.0;

    /**
     * Both selection ids are static, so they outlive any one instance of this screen; onCreate and
     * each receivers reply reset them to 0 and -1.
     */
    public static int SelectedReceiverId;

    public static int ReceiverId;

    String ReceiverLocationCode, ReceiverLocationName, ReceivingAgentCode;

    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    private static final int PICK_CONTACT = 1;

    /**
     * The dashboard strings are kept apart from the model so that removing a receiver can put the
     * original country codes back.
     */
    String ReceivingCountryURLFromDashboard = "", ReceiverCountryCode3FromDashboard = "", ReceiverCountryCodeNumFromDashboard = "",
            SenderCountryCodeNumFromDashboard = "", SenderCountryCode3FromDashboard = "", ReceiverCountryNameForDisplay = "";

    ImageButton btn_next_light;

    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;

    /**
     * Each spinner has a "select" placeholder at position 0, so spinner position p maps to index
     * p-1 in these arrays.
     */
    JSONArray sourceOfFundsArray, purposeOfTransactionArray;

    int sourceOfFundsId = 0, purposeOfTransactionId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tawakal_card_to_tplus_wallet);
        context = this;

        edtPhoneNumberReceiver =  (CustomEditText)findViewById(R.id.edtPhoneNumberReceiver);
        // Losing focus on the phone or amount field starts a lookup or a fee request in
        // onFocusChange.
        edtPhoneNumberReceiver.setOnFocusChangeListener(this);
        edt_amount =  (CustomEditText)findViewById(R.id.edt_amount);
        edt_message =  (CustomEditText)findViewById(R.id.edt_message);
        edt_amount.setOnFocusChangeListener(this);
        edtPincode =  (CustomEditText)findViewById(R.id.edtPincode);

        txtName = (CustomTextView) findViewById(R.id.txtName);
        txtEmail  = (CustomTextView) findViewById(R.id.txtEmail);
        txtMobile  = (CustomTextView) findViewById(R.id.txtMobile);
        txtId = (CustomTextView) findViewById(R.id.txtId);
        txtUserCurrency = (CustomTextView) findViewById(R.id.txtUserCurrency);
        txtCountry  = (CustomTextView) findViewById(R.id.txtCountry);
        txtCurrency  = (CustomTextView) findViewById(R.id.txtCurrency);
        txtSenderTransactionId  = (CustomTextView) findViewById(R.id.txtSenderTransactionId);
        txtReceiverTransactionId  = (CustomTextView) findViewById(R.id.txtReceiverTransactionId);
        txtTransactionDate  = (CustomTextView) findViewById(R.id.txtTransactionDate);
        txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
        txtSenderFee  = (CustomTextView) findViewById(R.id.txtSenderFee);
        txtReceiverFee  = (CustomTextView) findViewById(R.id.txtReceiverFee);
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
        txtReceiverCustomerId  = (CustomTextView) findViewById(R.id.txtReceiverCustomerId);

        sp_sourceOfFunds =  (Spinner)findViewById(R.id.sp_sourceOfFunds);
        sp_sourceOfFunds.setOnItemSelectedListener(this);
        sp_purposeOfTransaction =  (Spinner)findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);

        btn_cancel = (CustomImageButton)findViewById(R.id.btn_cancel) ;
        btnExecute  = (CustomImageButton)findViewById(R.id.btnExecute);
        btn_Done = (CustomImageButton)findViewById(R.id.btn_Done);
        btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        btn_next_light = (ImageButton)findViewById(R.id.btn_next_light);
        // The light "next" button is hidden for this flow.
        btn_next_light.setVisibility(View.GONE);

        btn_cancel.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);

        rl_successLayout = (RelativeLayout)findViewById(R.id.rl_successLayout);
        ll_mainView = (LinearLayout) findViewById(R.id.ll_mainView);
        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
        ll_receiverDetails  = (LinearLayout)findViewById(R.id.ll_receiverDetails);
        ll_knownReceiver = (LinearLayout)findViewById(R.id.ll_knownReceiver);
        fl_webView = (FrameLayout)findViewById(R.id.fl_webView);
        webView = (WebView) findViewById(R.id.webView);
        errormessage = (CustomErrorMessage)findViewById(R.id.errormessage);
        Anibar = (CustomAnimationBar)findViewById(R.id.Anibar);

        objSwapAbroadModel =  new SwapAbroadModel();
        // Marks the session as international before any request is sent.
        SessionManager.setIsInternationalTransaction(true, context);

        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        // No receiver is selected at start: ReceiverId -1 and SelectedReceiverId 0 mean nothing
        // picked, so the first tap on any row with a non-zero Id is treated as a new choice.
        lv_knownReceiver.clearChoices();
        ReceiverId = -1;
        SelectedReceiverId = 0;

        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops a scrolling parent from taking the touch so the list can scroll on its
                // own; returning false leaves normal list handling in place.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // A tap acts only when the row's Id differs from SelectedReceiverId. For example, tapping
        // Id 7 starts a lookup, tapping Id 7 again does nothing, and tapping Id 9 starts a new
        // lookup.
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                JSONObject row;
                try {
                    // A missing key throws JSONException here or below; the catch only prints it,
                    // so any fields already assigned before the failing key keep their new values.
                    row = AllTawakalReceivers.getJSONObject(position);
                    ReceiverId = row.getInt("Id");

                    if(SelectedReceiverId != ReceiverId) {
                        SelectedReceiverId = ReceiverId;

                        isReceiverSelected = true;

                        String receiverFirstName = row.getString("ReceiverFirstName");
                        String receiverLastName = row.getString("ReceiverLastName");
                        String receiverMobile = row.getString("ReceiverMobile");

                        // Fills in and locks the phone field; the lookup at the end of this
                        // handler reads that field.
                        populateSelectedReceiver(receiverFirstName, receiverLastName, receiverMobile);

                        ReceiverLocationCode = row.getString("ReceiverLocationCode");
                        ReceiverLocationName= row.getString("ReceiverLocationName");
                        ReceivingAgentCode = row.getString("ReceivingAgentCode");
                        // The row's location and agent codes replace the intent values, so the
                        // lookup below uses the row's ReceivingAgentCode.
                        objSwapAbroadModel.setReceiverLocationCode(ReceiverLocationCode);
                        objSwapAbroadModel.setReceiverLocationName(ReceiverLocationName);
                        objSwapAbroadModel.setReceivingAgentCode(ReceivingAgentCode);

                        //from rowobject
                        objSwapAbroadModel.setReceiverCountryCodeId(row.getInt("ReceiverCountryCodeId"));
                        // The row's country and currency ids replace the dashboard values in the
                        // model until unPopulateReceiver restores them.
                        objSwapAbroadModel.setReceiverCountryCode3(row.getString("ReceiverCountryCode3"));
                        objSwapAbroadModel.setReceiverCountryCodeNum(row.getString("ReceiverCountryCodeNum"));
                        objSwapAbroadModel.setReceiverCurrencyCodeId(row.getInt("ReceiverCurrencyCodeId"));

                        lv_knownReceiver.setSelection(position);
                        // Redraws the rows so the new selection shows.
                        adapterKnownReceivers.notifyDataSetChanged();

                        callValidateAndFetchCustomerDetails();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // On Done, a non-empty amount is parsed and a fee is requested. Returning false lets the
        // keyboard's default Done handling still run.
        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId() == R.id.edt_amount && actionId == EditorInfo.IME_ACTION_DONE) {
                    if(edt_amount.getText().length() != 0) {
                        errormessage.HideErrorMessage();

                        try {
                            // Text that is not a number, such as "." or "12,5", shows the amount
                            // error and no fee request is sent.
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        } catch (NumberFormatException e) {
                            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                            return false;
                        }
                        objSwapAbroadModel.setRequestType(enRequestType.Fee.getValue());

                        callSwapAbroadService();
                    }
                }
                return false;
            }
        });

        this.edtPhoneNumberReceiver.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on a non-empty phone field starts a receiver lookup with whatever text is
                // in the field.
                if (v.getId() == R.id.edtPhoneNumberReceiver && actionId == EditorInfo.IME_ACTION_DONE) {
                    if(edtPhoneNumberReceiver.getText().length() != 0) {
                        errormessage.HideErrorMessage();

                        callValidateAndFetchCustomerDetails();
                    }
                }
                return false;
            }
        });

        // getExtras ends by calling setView, which starts the request chain.
        getExtras();
    }

    void getExtras()
    {
        // The service type is fixed to the card-to-wallet value, whatever the intent carries.
        ServiceId = enServiceType.CardToTPlusWallet.getValue();
        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);

        // A missing or zero sender country extra falls back to the session's country id.
        if(SenderCountryId == 0)
            SenderCountryId = SessionManager.getCountryCodeId(context);

        Amount = getIntent().getDoubleExtra("Amount", 0.0);
        // The amount field and the model both get the rounded whole number, for example 12.5
        // becomes "13" and 13 is stored, so the first fee request uses the amount that is sent.
        int senderAmount = (int)Math.round(Amount);
        edt_amount.setText(String.valueOf(senderAmount));
        objSwapAbroadModel.setAmount((double) senderAmount);

        // String extras that are absent come back null and are passed into the model as null.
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

        // The model is filled from the dashboard extras first; a list tap later overrides the
        // receiver country, currency, location and agent fields.
        objSwapAbroadModel.setTawakal(true);
        objSwapAbroadModel.setSenderCountryCodeNum(SenderCountryCodeNumFromDashboard);
        objSwapAbroadModel.setSenderCountryCode3(SenderCountryCode3FromDashboard);
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId( ReceiverCurrencyCodeIdFromDashboard);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);

        objSwapAbroadModel.setReceiverLocationCode(ReceiverLocationCode);
        objSwapAbroadModel.setReceiverLocationName(ReceiverLocationName);
        objSwapAbroadModel.setReceivingAgentCode(ReceivingAgentCode);


        // Receiver identity fields start blank and are filled only by a successful lookup.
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

        // Sender country and currency ids go into the model's own country and currency fields.
        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);

        setView();

    }

    /**
     * Hides the animation bar and shows sender details from PCsender's static fields and the
     * session, then starts the first request.
     */
    void setView()
    {
        Anibar.setVisibility(View.GONE);

        // The name is first names and surname joined by one space.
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
     * Turns on batch mode for the chain. In the code shown, it is turned off when a fee reply
     * succeeds, when the receivers reply skips the fee, and on any failed reply.
     */
    void callGetTawakalSourceOfFunds() {
        try
        {
            UtilHelper.enableBatchServiceCall(context);
            // The name string passed here is the RequestName that onRequestCompleted checks. An
            // exception is only printed, so the chain goes no further.
            SwapAbroadBusiness.GetTawakalSourceOfFunds(context, this, "GetTawakalSourceOfFunds");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void callGetTawakalTransactionPurposes() {
        try
        {
            // Sent only after the source-of-funds reply has filled its spinner.
            SwapAbroadBusiness.GetTawakalTransactionPurposes(context, this, "GetTawakalTransactionPurposes");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    void callGetTawakalReceivers() {
        try
        {
            // Loads saved receivers for this service id; it is also called again after a receiver
            // is removed.
            SwapAbroadBusiness.GetTawakalReceivers(ServiceId, context, this, "GetTawakalReceivers");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void callRemoveTawakalReceiver(int Id) {
        try
        {
            // Sent only after the user confirms in callRemoveReceiver.
            SwapAbroadBusiness.RemoveTawakalReceiver(Id, context, this, "RemoveTawakalReceiver");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void callValidateAndFetchCustomerDetails() {
        try
        {
            // Sends the raw phone text, including spaces or a plus sign, together with
            // ReceivingAgentCode from the intent or from the last tapped row.
            SwapAbroadBusiness.ValidateAndFetchCustomerDetails(edtPhoneNumberReceiver.getText().toString(), 0, ReceivingAgentCode, context, this, "ValidateAndFetchCustomerDetails");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply and branches on RequestName, ignoring case. IsSuccess is read through
     * toString, so both a JSON boolean and the string "true" count as success. A missing IsSuccess
     * or Error key throws out of this method.
     */
    @Override
    public void onRequestCompleted(String message, String RequestName) throws JSONException
    {
        JSONObject json = new JSONObject(message);
        boolean IsSuccessstatus = Boolean.parseBoolean(json.get("IsSuccess").toString());

        if (IsSuccessstatus) {
            if(RequestName.equalsIgnoreCase("GetTawakalSourceOfFunds"))
            {
                // The spinner list starts with the "select" placeholder. For example, two items
                // give three entries, and spinner position 2 maps to items[1].
                sourceOfFundsArray = json.getJSONArray("items");

                List<String> list = new ArrayList<String>();
                list.add(context.getString(R.string.select));
                if (json.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < json.getJSONArray("items").length(); i++)
                    {
                        JSONObject obj1 = json.getJSONArray("items").getJSONObject(i);
                        list.add(obj1.getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(dataAdapter);

                // The purposes request starts only after the source-of-funds reply succeeds,
                // keeping the chain in order.
                callGetTawakalTransactionPurposes();
            }else if(RequestName.equalsIgnoreCase("GetTawakalTransactionPurposes"))
            {
                purposeOfTransactionArray = json.getJSONArray("items");

                List<String> list = new ArrayList<String>();
                list.add(context.getString(R.string.select));
                if (json.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < json.getJSONArray("items").length(); i++)
                    {
                        JSONObject obj1 = json.getJSONArray("items").getJSONObject(i);
                        list.add(obj1.getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(dataAdapter);

                // Both spinners are filled, so the model is prepared and the server date is
                // requested next.
                authorizeSwapAbroad();
            }
            else if (RequestName.equalsIgnoreCase("GetCurrentDateTime"))
            {
                //if success call SwapAbroadService
                String currentDateTime = json.getString("CurrentDateTime");
                // The server's date is stored before the authorize call so that call carries it.
                objSwapAbroadModel.setDate(currentDateTime);

                objSwapAbroadModel.setRequestType(enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            }
            else if (RequestName.equalsIgnoreCase("SwapAbroad"))
            {
                // callSwapAbroadService disabled the button, so each SwapAbroad reply turns it
                // back on, on success as well as on failure.
                btnExecute.setEnabled(true);
                String Url = "";
                // The request type read here is the one set just before the call, so one reply
                // name can be handled in three ways.
                if(objSwapAbroadModel.getRequestType() == enRequestType.AuthorizeService.getValue())
                {
                    objSwapAbroadModel.initializeAuthorizeService(json);

                    //start get Tawakal Receivers
                    callGetTawakalReceivers();
                }
                else if(objSwapAbroadModel.getRequestType() == enRequestType.Fee.getValue())
                {
                    //set objSwapAbroad model
                    objSwapAbroadModel.initializeFee(json);

                    //display fee
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));

                    // For Congo, the receiver fee and the total to receive are shown in USD; every
                    // other country uses the receiver's three-letter country code.
                    if(ReceiverCountryIdFromDashboard == enCountryId.Congo.getValue())
                    {
                        txtReceiverFee.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    else
                    {
                        //display receiver fee
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }

                    // The fee section is shown and batch mode ends; a successful fee reply is the
                    // last step of the start-up chain.
                    ll_fee.setVisibility(View.VISIBLE);
                    UtilHelper.disableBatchServiceCall(context);
                }
                else if(objSwapAbroadModel.getRequestType() == enRequestType.Execute.getValue())
                {
                    // initializeExecute may change the request type, so it is checked again for
                    // the two redirect values to choose which URL key to read. If neither matches,
                    // Url stays "".
                    objSwapAbroadModel.initializeExecute(json);

                    if(objSwapAbroadModel.getRequestType() == enRequestType.RedirectToEcommpayWebsite.getValue())
                        Url = json.getString("EcommpayURL");
                    else if(objSwapAbroadModel.getRequestType() == enRequestType.RedirectToTrustPaymentWebsite.getValue())
                        Url = json.getString("TrustPaymentPageURL");

                    // Goes back to the dashboard, then opens the payment page URL with an
                    // ACTION_VIEW intent.
                    UtilHelper.returnToDashboard(context);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(Url));
                    startActivity(i);
                }
            }
            else if(RequestName.equalsIgnoreCase("ValidateAndFetchCustomerDetails"))
            {
                String ReceiverTPlusAccountNumber;
                // The account number becomes "N/A" when the key is missing or empty, and that same
                // text is also stored in the model.
                if(json.has("ReceiverTPlusAccountNumber"))
                {
                    if(json.getString("ReceiverTPlusAccountNumber").length() != 0)
                        ReceiverTPlusAccountNumber = json.getString("ReceiverTPlusAccountNumber");
                    else
                        ReceiverTPlusAccountNumber = "N/A";
                }
                else
                    ReceiverTPlusAccountNumber = "N/A";


                // getString throws if any of these keys is missing, which skips the rest of this
                // branch, including showing the details.
                txtReceiverName.setText(json.getString("ReceiverName"));
                txtReceiverAccountNo.setText(ReceiverTPlusAccountNumber);
                txtReceiverAccountName.setText(json.getString("ReceiverAccountName"));
                txtReceiverMobile.setText(json.getString("ReceiverMobile"));
                txtReceiverAddress.setText(json.getString("ReceiverAddress"));
                txtReceiverCustomerId.setText(json.getString("ReceiverCustomerID"));

                // App and VIP ids are reset to 0 and QA to false, while the name, account, address
                // and customer fields come from the reply.
                objSwapAbroadModel.setRcvAppId(0);
                objSwapAbroadModel.setRcvVIPId(0);
                objSwapAbroadModel.setReceiverIsQA(false);
                objSwapAbroadModel.setReceiverFirstName(json.getString("ReceiverFirstName"));
                objSwapAbroadModel.setReceiverSurname(json.getString("ReceiverSurname"));
                objSwapAbroadModel.setReceiverMiddleName(json.getString("ReceiverMiddleName"));
                objSwapAbroadModel.setReceiverTPlusAccountNumber(ReceiverTPlusAccountNumber);
                objSwapAbroadModel.setReceiverAccountName(json.getString("ReceiverAccountName"));
                objSwapAbroadModel.setReceiverAddress(json.getString("ReceiverAddress"));
                objSwapAbroadModel.setReceiverCustomerID(json.getString("ReceiverCustomerID"));
                objSwapAbroadModel.setReceiverCustomerType(json.getString("ReceiverCustomerType"));

                ll_receiverDetails.setVisibility(View.VISIBLE);
                // Records the number that passed the lookup, so a later change to the field can be
                // caught before execute.
                lookedUpMobile = edtPhoneNumberReceiver.getText().toString();
            }
            else if(RequestName.equalsIgnoreCase("GetTawakalReceivers"))
            {
                // The new empty array is replaced at once by the reply's array.
                AllTawakalReceivers = new JSONArray();
                AllTawakalReceivers =json.getJSONArray("AllTawakalReceivers");

                // A fresh list means any earlier selection no longer applies, so the selection
                // state is reset to nothing picked.
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;

                if (AllTawakalReceivers.length() ==0)
                {
                    // With no saved receivers the whole section is hidden and no adapter is set.
                    ll_knownReceiver.setVisibility(View.GONE);
                }
                else
                {
                    ll_knownReceiver.setVisibility(View.VISIBLE);

                    adapterKnownReceivers = new TawakalAdapterKnownReceivers(context, AllTawakalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                // A fee is requested only when the amount text is neither empty nor exactly "0".
                // For example, "25" requests a fee, while "" or "0" ends batch mode here.
                if(edt_amount.getText().length() != 0 && !edt_amount.getText().toString().equals("0"))
                {
                    //start get Fees
                    objSwapAbroadModel.setRequestType(enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
                else
                    UtilHelper.disableBatchServiceCall(context);
            }
            else if(RequestName.equalsIgnoreCase("RemoveTawakalReceiver"))
            {
                // After removal, the receiver fields go back to the intent values and the list is
                // reloaded.
                unPopulateReceiver();
                callGetTawakalReceivers();
            }
        }
        else
        {
            if (RequestName.equalsIgnoreCase("SwapAbroad"))
            {
                // A failed fee request hides the fee section and clears the model's fee values.
                if(objSwapAbroadModel.getRequestType() == enRequestType.Fee.getValue())
                {
                    ll_fee.setVisibility(View.GONE);

                    objSwapAbroadModel.initializeFeeNull();
                }

                btnExecute.setEnabled(true);
            }
            else if(RequestName.equalsIgnoreCase("ValidateAndFetchCustomerDetails"))
            {
                // A failed lookup clears the phone field and lookedUpMobile, blanks the receiver
                // fields, and unlocks the field and picker button that a list pick may have
                // locked.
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


            // Every failure, whatever the request, shows the reply's Error text and ends batch
            // mode.
            errormessage.ShowErrorMessage(context, json.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }


    /**
     * Asks for confirmation first; only "yes" sends the removal request for this Id, and "no" just
     * closes the dialog.
     */
    public void callRemoveReceiver(final int Id)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(getString(R.string.delete_receiver));
        alertDialogBuilder.setMessage(R.string.er_remove_receiver);
        alertDialogBuilder.setPositiveButton(getString(R.string.title_okapi_prem_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        callRemoveTawakalReceiver(Id);
                    }
                });

        alertDialogBuilder.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Only the mobile number is written to the screen. The phone field and picker button are
     * locked so the number stays tied to the list pick until unPopulateReceiver or a failed lookup
     * unlocks them.
     */
    public void populateSelectedReceiver(String ReceiverFirstName, String ReceiverLastName, String ReceiverMobile)
    {
        edtPhoneNumberReceiver.setText(ReceiverMobile);
        edtPhoneNumberReceiver.setEnabled(false);
        btn_addrecepient.setEnabled(false);
    }

    /**
     * Clears the phone field and puts the intent's location, agent and dashboard country values
     * back into the model, undoing what a list tap set.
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

    /**
     * Any focus change on either field, gained or lost, clears the PIN, so it must be entered
     * again after editing the receiver or amount. Requests start only when focus is lost.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        switch (v.getId())
        {
            case R.id.edtPhoneNumberReceiver:
                edtPincode.setText("");

                if(!hasFocus)
                {
                    // An empty number just hides the receiver details; any other text starts a
                    // lookup.
                    if(edtPhoneNumberReceiver.getText().length() == 0)
                        ll_receiverDetails.setVisibility(View.GONE);
                    else
                    {
                        callValidateAndFetchCustomerDetails();
                    }
                }

                break;
            case R.id.edt_amount:
                edtPincode.setText("");

                if(!hasFocus)
                {
                    // An empty amount or exactly "0" hides the fee and shows the amount error
                    // without sending a request.
                    if(edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0"))
                    {
                        ll_fee.setVisibility(View.GONE);
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                    }
                    else
                    {
                        // The old fee is hidden until the new fee reply shows it again.
                        ll_fee.setVisibility(View.GONE);

                        try {
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        } catch (NumberFormatException e) {
                            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                            return;
                        }

                        objSwapAbroadModel.setRequestType(enRequestType.Fee.getValue());
                        callSwapAbroadService();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * The receiver list uses its own listener set in onCreate, so this method stays empty.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    /**
     * Position 0 is the placeholder and gives id 0; any other position p reads the Id at index
     * p-1, so position 3 uses item 2. The chosen id goes straight into the model.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId())
        {
            case R.id.sp_sourceOfFunds:

                try
                {
                    if(position > 0)
                    {
                        sourceOfFundsId  = sourceOfFundsArray.getJSONObject(position-1).getInt("Id");
                    }
                    else
                        sourceOfFundsId = 0;

                    objSwapAbroadModel.setSourceOfFunds(sourceOfFundsId);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // A missing Id key is logged and the previous id is kept in the model.
                    Timber.e("Exception: " +e);
                }
                break;
            case R.id.sp_purposeOfTransaction:

                try
                {
                    if(position > 0)
                    {
                        purposeOfTransactionId  = purposeOfTransactionArray.getJSONObject(position-1).getInt("Id");
                    }
                    else
                        purposeOfTransactionId = 0;

                    objSwapAbroadModel.setPurposeOfTransaction(purposeOfTransactionId);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Timber.e("Exception: " +e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }

    @Override
    public void onClick(View v)
    {
        // The base handler runs first; isExecutionValid then decides whether this click is handled
        // at all.
        super.onClick(v);
        if (!UtilHelper.isExecutionValid(v)) {
            return;
        }

        switch (v.getId())
        {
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
                // Opens the phone-number contact picker; the number arrives in onActivityResult
                // under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);

                // Focus moves to the phone field, so a later loss of focus sends that field to
                // lookup too.
                edtPhoneNumberReceiver.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * "Yes" returns to the dashboard and "no" only closes the dialog; both buttons and the message
     * get the same font at 20dp.
     */
    public void showCancelAlert()
    {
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
                    }
                })
                .show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view is looked up after show(), once the dialog has built its content.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

    }

    /**
     * Checks run in this order: required fields with a PIN of at least 3 characters, then source
     * of funds, then purpose, then whether the number changed since the last lookup. Only when all
     * pass is the Execute request sent.
     */
    void CheckValidationOnExecute()
    {

        if(edtPhoneNumberReceiver.getText().length() == 0 || edt_amount.getText().length() == 0 || edtPincode.getText().length() < 3)
        {
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));

            if (edtPhoneNumberReceiver.getText().length() == 0)
                edtPhoneNumberReceiver.setError(getString(R.string.required));

            if (edt_amount.getText().length() == 0)
                edt_amount.setError(getString(R.string.required));

            // Inside the failed branch, an empty PIN is marked required and a short one is marked
            // invalid.
            if (edtPincode.getText().length() == 0)
                edtPincode.setError(getString(R.string.required));
            else if (edtPincode.getText().length() < 4)
                edtPincode.setError(getString(R.string.invalid_pincode));
        }
        else if (sp_sourceOfFunds.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
        }
        else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
        }
        else if (lookedUpMobile != null && !edtPhoneNumberReceiver.getText().toString().equals(lookedUpMobile))
        {
            // The number was changed after a lookup, so the receiver is looked up again first.
            callValidateAndFetchCustomerDetails();
        }
        else
        {
            try
            {
                // The amount is parsed again from the field, since the user may have edited it
                // without leaving the field.
                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
            }
            catch (NumberFormatException e)
            {
                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                return;
            }
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            objSwapAbroadModel.setCode(edtPincode.getText().toString());
            // The receiver mobile sent is the field's text at the moment of execute.
            objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());

            objSwapAbroadModel.setRequestType(enRequestType.Execute.getValue());

            callSwapAbroadService();
        }
    }

    /**
     * Returns true only if the phone field matches isPhoneValid and the given string parses with
     * libphonenumber using an empty default region. Any exception shows the phone error and
     * returns false.
     */
    public Boolean ValidatePhone(String phoneNumber)
    {
        boolean ReturnValue = true;
        try
        {
            if (!isPhoneValid())
            {
                throw new Exception();
            }
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber number = phoneUtil.parse(phoneNumber, "");

            int code = number.getCountryCode();
        }
        catch (Exception ex)
        {
            errormessage.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));

            ReturnValue = false;
        }

        return ReturnValue;
    }

    /**
     * Reads the phone field itself, not an argument, and accepts a plus sign followed only by
     * digits. For example, "+25261123" matches, but "25261123" and "+252 61" do not.
     */
    public Boolean isPhoneValid()
    {
        String phone = edtPhoneNumberReceiver.getText().toString();
        Pattern digitsPattern;
        digitsPattern = Pattern
                .compile("^\\+\\d+$",
                        Pattern.CASE_INSENSITIVE);
        Matcher phoneMatcher = digitsPattern.matcher(phone);
        return phoneMatcher.matches();
    }

    /**
     * Disables execute until a SwapAbroad reply re-enables it. If a JSONException is thrown here
     * it is only printed, and the button then stays disabled.
     */
    void callSwapAbroadService()
    {
        try
        {
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Puts the service id, the sender's app and VIP ids from the session, and the Europe flags
     * into the model, then asks for the server date. The authorize call follows only when that
     * reply succeeds.
     */
    void authorizeSwapAbroad()
    {
        objSwapAbroadModel.setServiceId(ServiceId);
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        objSwapAbroadModel.setIsEurope(true);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);

        //call get current date
        callGetCurrentDateTime();
    }

    private void callGetCurrentDateTime()
    {
        try {
            // If the request cannot be started, a generic error is shown and the chain stops here.
            ServiceBusiness.GetCurrentDateTime(context, this, "GetCurrentDateTime");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Handles the contact picker result: the first row's number has its spaces removed and is
     * looked up at once. For example, "+252 61 123" becomes "+25261123".
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode)
        {
            case (PICK_CONTACT):
                if (resultCode == android.app.Activity.RESULT_OK)
                {
                    Uri contactData = data.getData();
                    if(contactData != null)
                    {
                        Cursor c = null;
                        try {
                            // Queries the picked contact for its number and type; the number is
                            // read from column 0.
                            c = getContentResolver().query(contactData,
                                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                                            ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                            if (c != null && c.moveToFirst()) {
                                String number = c.getString(0);
                                int type = c.getInt(1);

                                // Only spaces are removed; dashes or brackets stay in the number.
                                String newAccNo = number.replace(" ", "");

                                edtPhoneNumberReceiver.setText(newAccNo);
                                // The session is marked international again before the lookup is
                                // sent.
                                SessionManager.setIsInternationalTransaction(true, context);

                                callValidateAndFetchCustomerDetails();
                            }
                        } finally {
                            // The cursor is closed in finally, so it is released even if reading
                            // it throws.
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
