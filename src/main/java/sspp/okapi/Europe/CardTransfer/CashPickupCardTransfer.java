/*
 * Runs a card-to-cash-pickup transfer screen: it shows the sender's session details, takes the
 * receiver's name, phone, amount, pincode, source of funds and purpose, and sends them through the
 * SwapAbroad service. Every server reply arrives in onRequestCompleted, which uses the method name
 * to pick the next call. After start-up the calls run in a fixed chain: source of funds, then
 * transaction purposes, then current date/time, then an AuthorizeService SwapAbroad request, then
 * known receivers, then a Fee quote. One shared SwapAbroadModel collects all request data, and its
 * request type decides how each SwapAbroad reply is handled. Picking a saved receiver, editing the
 * amount, removing a receiver and pressing Execute all send further SwapAbroad requests through
 * the same model.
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

import androidx.browser.customtabs.CustomTabsIntent;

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
 * Buttons and the what-is link register this activity as their click listener, the two spinners
 * use onItemSelected, the amount field uses onFocusChange, and service replies come back through
 * onRequestCompleted from BaseActivity.
 */
public class CashPickupCardTransfer extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Request code passed to startActivityForResult for the contact picker; onActivityResult reads
     * a phone number only when the returned code matches it.
     */
    private static final int PICK_CONTACT = 1;
    Context context;

    //Edit Texts
    CustomEditText edtReceiverCountry, edt_amount, edt_message, edtGivenNameReceiver, edtSurNameReceiver,
            edtPhoneNumberReceiver, edtPincode;

    //Buttons
    CustomImageButton btn_cancel, btn_addrecepient, btnExecute, btn_Done;
    ImageButton btn_next_light;

    //TextViews
    CustomTextView txtCurrency, txtName, txtEmail, txtMobile, txtId, txtCountry, txtWhatIsEcommpay,
            txtSenderTransactionId, txtReceiverTransactionId, txtTransactionDate, txtAmount, txtSenderFee,
            txtReceiverFee, lblTotalToReceive, txtTotalToReceive, txtTotalReceived, txtMessage, txtTotalToPay, txtSenderFeeSummary,
            txtTotalToPaySummary, txtPleaseWait, txtUserCurrency;

    //Spinner
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;

    //Layouts
    RelativeLayout rl_successLayout;
    FrameLayout fl_webView;
    LinearLayout ll_mainView, ll_fee, ll_knownReceiver;

    //Others
    ListView lv_knownReceiver;
    /**
     * Rebuilt from AllInternationalReceivers each time the receiver list reloads, and notified
     * after a click so the row selection redraws.
     */
    AdapterKnownReceivers adapterKnownReceivers;
    CustomErrorMessage errormessage; // for showing errors
    CustomAnimationBar Anibar;
    /**
     * Id of the receiver row clicked most recently; -1 means no row has been clicked since the
     * list last loaded.
     */
    public static int ReceiverId;
    /**
     * Id of the receiver whose data is currently in the model. A click whose Id matches this value
     * is ignored, so the same receiver does not trigger a second fee request.
     */
    public static int SelectedReceiverId;
    int ServiceId = 0;
    int SenderCountryId = 0;
    int SenderCurrencyCodeId = 0;
    int ReceiverCountryIdFromDashboard = 0;
    int sourceOfFundsId = 0, purposeOfTransactionId = 0;
    /**
     * Starting amount from the intent; it defaults to 0.0 when the caller sends none.
     */
    Double Amount = 0.0;
    int selectedReceiverCountryPosition = -1;
    /**
     * The values from the starting intent are kept in fields so unPopulateReceiver can put the
     * model's receiver data back after a saved receiver has replaced it.
     */
    String ReceivingCountryURLFromDashboard = "";
    String ReceiverCountryCode3FromDashboard = "";
    String ReceiverCountryCodeNumFromDashboard = "";
    String SenderCountryCodeNumFromDashboard = "";
    String SenderCountryCode3FromDashboard = "";
    int ReceiverCurrencyCodeId = 0;
    int ReceiverCountryOkapiIdFromDashboard;
    String ReceiverCountryNameForDisplay = "";
    /**
     * Saved receivers from the last GetInternationalReceivers reply; list positions index straight
     * into this array.
     */
    JSONArray AllInternationalReceivers;
    /**
     * Raw purpose items; spinner position p maps to index p-1 because position 0 holds the
     * "select" placeholder.
     */
    JSONArray purposeOfTransactionArray;
    /**
     * Raw source-of-funds items, indexed the same way as purposeOfTransactionArray, with a one-row
     * offset for the placeholder.
     */
    JSONArray sourceOfFundsArray;
    SwapAbroadModel objSwapAbroadModel;
    /**
     * isReceiverBeingRemoved tells the GetInternationalReceivers handler to skip the Fee request
     * when the reload was caused by a removal rather than by authorization.
     */
    boolean isReceiverSelected, isReceiverEuropean, isReceiverBeingRemoved = false;
    //Web View
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_pickup_card_transfer);
        context = this;

        //EditTexts
        edtGivenNameReceiver = (CustomEditText) findViewById(R.id.edtGivenNameReceiver);
        edtSurNameReceiver = (CustomEditText) findViewById(R.id.edtSurNameReceiver);
        edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edtReceiverCountry = (CustomEditText) findViewById(R.id.edtReceiverCountry);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        edtPincode = (CustomEditText) findViewById(R.id.edtPincode);

        //TextView
        txtName = (CustomTextView) findViewById(R.id.txtName);
        txtEmail = (CustomTextView) findViewById(R.id.txtEmail);
        txtMobile = (CustomTextView) findViewById(R.id.txtMobile);
        txtId = (CustomTextView) findViewById(R.id.txtId);
        txtUserCurrency = (CustomTextView) findViewById(R.id.txtUserCurrency);
        txtCountry = (CustomTextView) findViewById(R.id.txtCountry);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        txtWhatIsEcommpay = (CustomTextView) findViewById(R.id.txtWhatIsEcommpay);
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

        //Spinners
        sp_sourceOfFunds = (Spinner) findViewById(R.id.sp_sourceOfFunds);
        // Both spinners share this activity as listener; onItemSelected tells them apart by view
        // id.
        sp_sourceOfFunds.setOnItemSelectedListener(this);
        sp_purposeOfTransaction = (Spinner) findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);

        //Buttons
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btn_Done = (CustomImageButton) findViewById(R.id.btnDone);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        // The next arrow is hidden on this screen; btnExecute is the action button.
        btn_next_light.setVisibility(View.GONE);

        // These views route to onClick, which dispatches on the view id.
        btn_cancel.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);
        txtWhatIsEcommpay.setOnClickListener(this);


        //Layouts
        rl_successLayout = (RelativeLayout) findViewById(R.id.rl_successLayout);

        ll_mainView = (LinearLayout) findViewById(R.id.ll_mainView);
        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
        ll_knownReceiver = (LinearLayout) findViewById(R.id.ll_knownReceiver);
        fl_webView = (FrameLayout) findViewById(R.id.fl_webView);

        //Others
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar); // Animation Bar
        objSwapAbroadModel = new SwapAbroadModel();


        // Marks the session as international; onActivityResult sets the same flag again after a
        // contact is picked.
        SessionManager.setIsInternationalTransaction(true, context);
        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        lv_knownReceiver.clearChoices();


        // Starting values: no row clicked, and SelectedReceiverId 0, so the first click on any
        // receiver with a non-zero Id goes through.
        ReceiverId = -1;
        SelectedReceiverId = 0;

        // Stops the parent layout from taking over touch gestures so the nested list can scroll
        // itself. Returning false lets the list process the event as usual.
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        //Listeners
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                try {
                    // The adapter is built from AllInternationalReceivers, so the clicked position
                    // is the array index of that receiver.
                    JSONObject receiver = AllInternationalReceivers.getJSONObject(position);
                    ReceiverId = receiver.getInt("Id");

                    if (SelectedReceiverId == ReceiverId) //that means item has not changed
                        return;

                    // Example: clicking the receiver with Id 42 stores 42 here; clicking it again
                    // returns early at the check above until a list reload resets this value to 0.
                    SelectedReceiverId = ReceiverId;
                    isReceiverSelected = true;
                    // Replaces the model's receiver country, currency, codes, URL and city with
                    // the chosen receiver's, overriding the values from the starting intent.
                    objSwapAbroadModel.setReceiverCountryCodeId(receiver.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(receiver.getInt("ReceiverCurrencyCodeId"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(receiver.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCountryCode3(receiver.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceivingCountryURL(receiver.getString("ReceivingCountryURL"));
                    objSwapAbroadModel.setReceiverCityId(receiver.getInt("ReceiverCityId"));

                    String receiverFName = receiver.getString("Name");
                    String receiverSName = receiver.getString("Surname");
                    String receiverMobileNumber = receiver.getString("MobileNumber");
                    String receiverCountry = receiver.getString("ReceiverCountryName");
                    String receiverCityName = receiver.getString("ReceiverCityName");
                    int receiverCityId = receiver.getInt("ReceiverCityId");

                    edtGivenNameReceiver.setText(receiverFName);
                    edtSurNameReceiver.setText(receiverSName);
                    edtPhoneNumberReceiver.setText(receiverMobileNumber);
                    // A city id of 0 means the receiver has no city, so only the country name is
                    // shown; otherwise the text reads "City, Country".
                    if (receiverCityId != 0)
                        edtReceiverCountry.setText(receiverCityName + ", " + receiverCountry);
                    else
                        edtReceiverCountry.setText(receiverCountry);

                    // A saved receiver's name and phone are locked, and contact picking is
                    // disabled, until unPopulateReceiver re-enables them after a removal.
                    edtGivenNameReceiver.setEnabled(false);
                    edtSurNameReceiver.setEnabled(false);
                    edtPhoneNumberReceiver.setEnabled(false);
                    btn_addrecepient.setEnabled(false);

                    // Scrolls to the clicked row and redraws the list so the selected state shows.
                    lv_knownReceiver.setSelection(position);
                    adapterKnownReceivers.notifyDataSetChanged();

                    // This throws NumberFormatException when the amount field is empty or not
                    // numeric. That exception is caught together with JSONException.
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    // Requests a new Fee quote, because a different receiver country or currency
                    // can change the fees.
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });

        // Pressing Done on the keyboard in the amount field asks for a Fee quote straight away,
        // without waiting for the field to lose focus.
        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled. The listener always returns false, so the
                // keyboard still carries out its default Done behaviour.
                if (v.getId() == R.id.edt_amount && actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edt_amount.getText().length() != 0) {
                        try {
                            // A value such as "12,5" or "abc" fails to parse; the error banner is
                            // shown and no request is sent.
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

        // Focus changes on the amount field clear the pincode and, when focus is lost, refresh the
        // fee quote.
        edt_amount.setOnFocusChangeListener(this);

        // Reads the intent and, through setView, starts the chain of service calls.
        getExtras();
    }

    /**
     * get all extras passed from previous activity
     */
    void getExtras() {
        // The service type is always card-to-cash and never comes from the intent; it is passed to
        // the receiver list request and to the adapter.
        ServiceId = Constants.enServiceType.EcommpayCardToCash.getValue();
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
        // A missing or zero sender country from the intent falls back to the country id stored in
        // the session.
        if (SenderCountryId == 0)
            SenderCountryId = SessionManager.getCountryCodeId(context);

        // Fills the model with the sender and receiver data from the intent before any service
        // call, so the authorization and Fee requests have both countries and currencies.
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
        // City id 0, the default when the extra is absent, means no city was chosen.
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));

        objSwapAbroadModel.setAmount(Amount);
        // Shows the amount as Java prints a double; for example 50 arrives as 50.0 and appears as
        // "50.0".
        edt_amount.setText(String.valueOf(Amount));

        // Builds the destination text the same way as the receiver click handler: "City, Country"
        // when a city id is present, otherwise the country alone.
        if(getIntent().getIntExtra("selectedReceiverCityId", 0) != 0)
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " +getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        else
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));

        // setView must run after the model is filled, because it starts the calls that end in
        // SwapAbroad requests.
        setView();
    }

    /**
     * place data from user session on the relevant txtFields
     * then start loading the source of funds
     */
    void setView() {
        // Hides the animation bar.
        Anibar.setVisibility(View.GONE);

        // Sender name, email and mobile come from static PCsender fields; the id number, country
        // and currency come from the session.
        txtName.setText(PCsender.firstNames + " " + PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));
        txtUserCurrency.setText(SessionManager.getCurrencyReceived(this));

        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));

        // First call in the start-up chain; each later call is started from onRequestCompleted.
        callGetSourceOfFunds();
    }

    void callGetSourceOfFunds() {
        try {
            // Batch mode is switched on once at the start of the chain and switched off where the
            // chain ends: after the Fee reply, after authorization when the amount field is empty,
            // or on any failed reply.
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.GetSourceOfFunds(context, this, "GetSourceOfFunds");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callTransactionPurposes() {
        try {
            // Its reply fills the purpose spinner and then starts authorization.
            ServiceBusiness.TransactionPurposes(context, this, "TransactionPurposes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * requests the current date/time, which is then set as the date of the transaction.
     */
    private void callGetCurrentDateTime() {
        try {
            // The reply's CurrentDateTime becomes the model's date, and the AuthorizeService
            // request follows. A failure to send shows a generic error, and the chain stops.
            ServiceBusiness.GetCurrentDateTime(context, CashPickupCardTransfer.this, "GetCurrentDateTime");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(CashPickupCardTransfer.this);
        }
    }

    void callGetInternationalReceivers() {
        try {
            // Loads the sender's saved receivers for this service type, keyed by the VIP customer
            // id from the session.
            SwapAbroadBusiness.GetInternationalReceivers(SessionManager.getVIPCustomerId(context), ServiceId, context, this, "GetInternationalReceivers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callRemoveInternationalReceiver(int ReceiverId) {
        try {
            // A successful reply clears the receiver fields and reloads the list.
            SwapAbroadBusiness.RemoveInternationalReceiver(ReceiverId, SessionManager.getVIPCustomerId(context), context, this, "RemoveInternationalReceiver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callSwapAbroadService() {
        try {
            // Execute stays disabled while any SwapAbroad request is running; only the SwapAbroad
            // branches of onRequestCompleted enable it again, on success and on failure.
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * this method sets a few relevant parameters on the objSwapAbroad object
     * then calls method to set start date
     */
    void authorizeSwapAbroad() {
        // Adds the sender identity and Europe flags that the authorization request needs, then
        // fetches the server time; the request itself is sent when GetCurrentDateTime replies.
        objSwapAbroadModel.setServiceId(ServiceId);
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        objSwapAbroadModel.setIsEurope(true);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);
        // Gets the server time before the AuthorizeService request is sent.
        callGetCurrentDateTime();
    }

    /**
     * handles any api responses
     *
     * @param ReturnValue - out-string from api
     * @param MethodName  - out-name of the method to handle the returned json
     * @throws JSONException
     */

    @Override

    public void onRequestCompleted(String ReturnValue, String MethodName) throws JSONException {
        // A reply that is not valid JSON, or that has no IsSuccess key, throws JSONException out
        // of this method.
        JSONObject jsonobject = new JSONObject(ReturnValue);

        // Going through toString lets IsSuccess arrive as a JSON boolean or as the string "true";
        // any other text counts as failure.
        boolean success = Boolean.parseBoolean(jsonobject.get("IsSuccess").toString());

        // Clears any earlier error before the new reply is handled; a failed reply shows its own
        // error below.
        errormessage.HideErrorMessage();

        if (success) {

            if (MethodName.equalsIgnoreCase("GetSourceOfFunds")) {
                // The raw items are kept so onItemSelected can map a spinner position to an item
                // Id.
                sourceOfFundsArray = jsonobject.getJSONArray("items");

                List<String> spinnerArray = new ArrayList<String>();
                // Position 0 is always the "select" placeholder, which CheckValidationOnExecute
                // rejects.
                spinnerArray.add(getString(R.string.select));
                if (jsonobject.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jsonobject.getJSONArray("items").length(); i++) {
                        spinnerArray.add(jsonobject.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        this, R.layout.spinner_style_layout, spinnerArray);
                adapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(adapter);

                // Next step in the chain: purposes are requested only after the funds spinner is
                // filled.
                callTransactionPurposes();
            }

            // Written as a separate if rather than else-if, but method names are compared, so at
            // most one branch of the two chains runs for a reply.
            if (MethodName.equalsIgnoreCase("TransactionPurposes")) {
                purposeOfTransactionArray = jsonobject.getJSONArray("items");

                List<String> spinnerArray = new ArrayList<String>();
                spinnerArray.add(getString(R.string.select));
                if (jsonobject.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jsonobject.getJSONArray("items").length(); i++) {
                        spinnerArray.add(jsonobject.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        this, R.layout.spinner_style_layout, spinnerArray);
                adapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(adapter);
                // After both spinners are filled, the authorization step begins.
                authorizeSwapAbroad();

            } else if (MethodName.equalsIgnoreCase("GetCurrentDateTime")) {
                // Stores the server time and switches the model to AuthorizeService before the
                // SwapAbroad call, so the reply is sent to the authorization branch.
                String date = jsonobject.getString("CurrentDateTime");
                objSwapAbroadModel.setDate(date);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            } else if (MethodName.equalsIgnoreCase("SwapAbroad")) {
                // A SwapAbroad reply ends the request, so Execute is enabled again; the model's
                // request type then shows which kind of request this reply answers.
                btnExecute.setEnabled(true);
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    // Stores the authorization result in the model, which later Fee and Execute
                    // requests send along.
                    objSwapAbroadModel.initializeAuthorizeService(jsonobject);
                    // Receivers are loaded only when this check passes; when the amount field is
                    // empty, the chain ends here and batch mode is turned off.
                    if (edt_amount.getText().length() != 0 && !edt_amount.getText().equals("0")) {
                        isReceiverBeingRemoved = false;
                        callGetInternationalReceivers();
                    }
                    else
                        UtilHelper.disableBatchServiceCall(context);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    // Stores the fee breakdown; sender amounts use the sender's 3-letter code and
                    // receiver amounts use the code chosen below.
                    objSwapAbroadModel.initializeFee(jsonobject);

                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));

                    // For Congo the receiver fee and total are labelled USD instead of the
                    // receiver country's 3-letter code.
                    if(ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()) {
                        txtReceiverFee.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }

                    // Shows the fee panel and turns off batch mode; a successful Fee reply is the
                    // normal end of the start-up chain.
                    ll_fee.setVisibility(View.VISIBLE);
                    UtilHelper.disableBatchServiceCall(context);

                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {

                    // The request type is read again after initializeExecute. redirectUrl stays
                    // empty unless the type now equals one of the two redirect values.
                    objSwapAbroadModel.initializeExecute(jsonobject);
                    String redirectUrl = "";

                    if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToEcommpayWebsite.getValue()) {
                        redirectUrl = jsonobject.getString("EcommpayURL");
                    } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToTrustPaymentWebsite.getValue())
                        redirectUrl = jsonobject.getString("TrustPaymentPageURL");

                    // Goes back to the dashboard first, then opens the payment page URL in a
                    // browser view intent.
                    UtilHelper.returnToDashboard(context);
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(redirectUrl)));
                }

            } else if (MethodName.equalsIgnoreCase("GetInternationalReceivers")) {
                // The empty array is replaced at once by the reply's receivers; a reply without
                // that key throws JSONException.
                AllInternationalReceivers = new JSONArray();
                AllInternationalReceivers = jsonobject.getJSONArray("AllInternationalReceivers");
                // New list contents make earlier selections invalid, so the Ids and selection flag
                // are reset, and the next click on any row goes through.
                ReceiverId = -1;
                SelectedReceiverId = 0;
                isReceiverSelected = false;

                // With no saved receivers the section is hidden and no adapter is made; otherwise
                // a new adapter replaces the old one.
                if (AllInternationalReceivers.length() == 0)
                    ll_knownReceiver.setVisibility(View.GONE);
                else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new AdapterKnownReceivers(context, AllInternationalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }
                // After authorization a Fee quote follows; after a removal it is skipped, because
                // the amount and receiver country did not change through the reload.
                if (!isReceiverBeingRemoved){
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }

            } else if (MethodName.equalsIgnoreCase("RemoveInternationalReceiver")) {
                // Clears the receiver fields and puts the intent's receiver data back in the
                // model, then reloads the list without a fee request.
                unPopulateReceiver();
                isReceiverBeingRemoved = true;
                callGetInternationalReceivers();
            }
        } else {
            // A failed Fee reply hides the fee panel and clears the fee values, so old fees are
            // not shown for new input; every failed SwapAbroad reply re-enables Execute.
            if (MethodName.equalsIgnoreCase("SwapAbroad")) {
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }

            // Any failed reply shows the server's Error text and turns off batch mode, which stops
            // the chain at this step.
            errormessage.ShowErrorMessage(CashPickupCardTransfer.this, jsonobject.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Asks for confirmation first; only the positive button sends the removal request for the
     * given receiver Id, and the negative button just closes the dialog.
     */
    public void callRemoveReceiver(final int Id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.delete_receiver));
        builder.setMessage(R.string.er_remove_receiver);
        builder.setPositiveButton(getString(R.string.title_okapi_prem_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callRemoveInternationalReceiver(Id);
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
     * Reverses a saved-receiver selection: empties the name and phone, restores the receiver data
     * the model got from the starting intent, and re-enables manual entry and contact picking.
     */
    public void unPopulateReceiver() {
        //Edit Texts
        edtGivenNameReceiver.setText("");
        edtSurNameReceiver.setText("");
        edtPhoneNumberReceiver.setText("");
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));
        if (getIntent().getIntExtra("selectedReceiverCityId", 0) != 0)
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        else
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        edtGivenNameReceiver.setEnabled(true);
        edtSurNameReceiver.setEnabled(true);
        edtPhoneNumberReceiver.setEnabled(true);
        btn_addrecepient.setEnabled(true);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The pincode is cleared whenever the amount field gains or loses focus, so after an
        // amount change the user has to enter the pincode again.
        if (view.getId() == R.id.edt_amount) {
            //Clear the pincode if there is any
            edtPincode.setText("");
            // On focus loss, an amount that is non-empty and not exactly "0" hides the old fees
            // and requests a new quote; anything else hides the fees and shows the amount error.
            if (!hasFocus) {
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
                    // Example: an empty field or "0" shows the amount error, and no request is
                    // sent.
                    ll_fee.setVisibility(View.GONE);
                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                }
            }
        }
    }

    /**
     * The activity is registered as an item-click listener by its interface, but the list uses its
     * own anonymous click listener, so this method does nothing.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the model's source-of-funds and purpose ids in step with the spinners; the
        // placeholder row sets the id to 0.
        switch (parent.getId()) {
            case R.id.sp_sourceOfFunds:
                try {
                    // Example: position 3 reads sourceOfFundsArray index 2 and stores that item's
                    // Id; position 0 stores 0.
                    if (position > 0)
                        sourceOfFundsId = sourceOfFundsArray.getJSONObject(position - 1).getInt("Id");
                    else {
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

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; when UtilHelper.isExecutionValid rejects the
        // view, nothing in the switch runs.
        super.onClick(v);

        if (!UtilHelper.isExecutionValid(v)) {
            return;
        }

        switch (v.getId()) {

            case R.id.btn_cancel:
                showCancelAlert();
                break;

            case R.id.btn_addrecepient:
                // Opens the contact picker limited to phone entries; the chosen number is handled
                // in onActivityResult under PICK_CONTACT.
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(i, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();//after returning to this activity edit text gets focused by default change focus respectively
                break;


            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                 // Validation either shows errors or sends the Execute request.
                 CheckValidationOnExecute();
                break;

            case R.id.btnDone:
                UtilHelper.returnToDashboard(context);
                break;

            case R.id.txtWhatIsEcommpay:
                // Opens the provider's public site in a Custom Tab.
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.launchUrl(this, Uri.parse("https://ecommpay.com/"));
                break;
        }
    }

    public void showCancelAlert(){
        // The dialog is shown as it is built; only the positive button leaves the screen, going
        // back to the dashboard.
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                //set positive button
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        UtilHelper.returnToDashboard(context);
                    }
                })
                //set negative button
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

        // The button typefaces are applied from a show listener.
        alert.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            }
        });

        // After show() the dialog has its view tree, so the message TextView can be found and
        // restyled here.
        TextView alertTextView = (TextView) alert.findViewById(android.R.id.message);
        alertTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        alertTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
    }

    void CheckValidationOnExecute() {
        // All required fields are checked together, so every empty field gets its own error mark
        // along with the banner. Example: a 2-character pincode fails here and is marked invalid,
        // while a 3-character pincode passes this check.
        if (edtGivenNameReceiver.getText().length() == 0 ||
                edtSurNameReceiver.getText().length() == 0 ||
                edt_amount.getText().length() == 0  ||
                edtPincode.getText().length() < 3 ||
                edtPhoneNumberReceiver.getText().length() == 0)
        {
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));

            if(edtPhoneNumberReceiver.getText().length() == 0){
                edtPhoneNumberReceiver.setError(getString(R.string.required));
            }
            if(edtGivenNameReceiver.getText().length() == 0){
                edtGivenNameReceiver.setError(getString(R.string.required));
            }
            if(edtSurNameReceiver.getText().length() == 0){
                edtSurNameReceiver.setError(getString(R.string.required));
            }
            if(edt_amount.getText().length() == 0){
                edt_amount.setError(getString(R.string.required));
            }
            // An empty pincode is marked required; one of 1 or 2 characters is marked invalid.
            if(edtPincode.getText().length() == 0){
                edtPincode.setError(getString(R.string.required));
            }
            else if(edtPincode.getText().length() < 4){
                edtPincode.setError(getString(R.string.invalid_pincode));
            }
        } else if(sp_sourceOfFunds.getSelectedItemPosition()==0){
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
        } else if(sp_purposeOfTransaction.getSelectedItemPosition()==0){
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
        } else {
             try {
                 // The amount is parsed again at execute time, so the request uses the field's
                 // current text and not an earlier quote.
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
             // Switches the model to Execute, so the SwapAbroad reply takes the redirect branch in
             // onRequestCompleted.
             objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
             callSwapAbroadService();
         }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the contact request is handled; a cancelled picker leaves
        // the phone field unchanged.
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            Cursor phones = null;
            if (uri != null) {
                try {
                    // Asks the picked phone row for its number (column 0) and type (column 1).
                    phones = getContentResolver().query(uri,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE},
                            null, null, null);

                    // Only the first row is read; an empty cursor leaves the phone field as it is.
                    if (phones != null && phones.moveToFirst()) {
                        String number = phones.getString(0);
                        phones.getInt(1);
                        // Spaces are removed, so "+1 555 0100" becomes "+15550100".
                        String newNumber = number.replace(" ", "");
                        edtPhoneNumberReceiver.setText(newNumber);
                        SessionManager.setIsInternationalTransaction(true, context);
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even when reading it
                    // throws.
                    if (phones != null) {
                        phones.close();
                    }
                }
            }
        }
    }
}
