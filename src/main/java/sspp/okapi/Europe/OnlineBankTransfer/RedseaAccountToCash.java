/*
 * Runs the screen for an account-to-cash money transfer of service type
 * AccountToCashRedsea_International, from a sender's account to a cash receiver abroad. getExtras
 * copies the dashboard's intent extras into one shared SwapAbroadModel, and setView then starts a
 * chain of service calls: source of funds, then transaction purposes, then server time, then a
 * SwapAbroad AuthorizeService request, then the saved receivers, then a Fee request. Each reply
 * arrives in onRequestCompleted, tagged with the method name passed to its call. For SwapAbroad
 * replies, the request type last stored in the model decides the branch. Later amount edits and
 * receiver taps send new Fee requests. Execute submits the transfer and opens the returned Trustly
 * URL.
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

/**
 * Registers itself as focus, list-click and spinner listener for its own views; button clicks
 * reach the onClick override, which first defers to BaseActivity.
 */
public class RedseaAccountToCash extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    //Controls

    CustomImageButton btnExecute, btn_cancel, btn_addrecepient, btn_Done;
    CustomTextView lblTotalToReceive, txtName, txtEmail, txtMobile, txtId, txtUserCurrency, txtCountry, txtCurrency, txtSenderTransactionId, txtReceiverTransactionId, txtTransactionDate, txtAmount, txtSenderFee, txtReceiverFee, txtTotalToReceive, txtTotalReceived, txtTotalToPay, txtSenderFeeSummary, txtTotalToPaySummary, txtWhatIsTrustly, txtPleaseWait, txtMessage;
    RelativeLayout rl_successLayout;
    LinearLayout ll_mainView, ll_fee, ll_knownReceiver;
    FrameLayout fl_webView;
    WebView webView;
    ImageButton btn_next_light;

    /**
     * Request model shared by every service call on this screen; its request type must be set
     * before each SwapAbroad call, because the reply handler branches on it rather than on the
     * reply.
     */
    SwapAbroadModel objSwapAbroadModel;

    CustomAnimationBar Anibar;
    CustomEditText edtGivenNameReceiver, edtSurNameReceiver, edtPhoneNumberReceiver, edt_amount, edtReceiverCountry, edtPincode, edt_message;
    CustomErrorMessage errormessage;

    Spinner sp_sourceOfFunds;
    Spinner sp_purposeOfTransaction;

    //Variables
    private static final int PICK_CONTACT = 1;

    /**
     * The source-of-funds and purpose ids stay 0 while a spinner shows its placeholder entry, and
     * hold the server item Id once a real entry is picked.
     */
    int ServiceId = 0,
            SenderCountryId = 0,
            SenderCurrencyCodeId = 0,
            ReceiverCountryIdFromDashboard = 0,
            sourceOfFundsId = 0,
            purposeOfTransactionId = 0;
    int ReceiverCountryOkapiIdFromDashboard;
    /**
     * Amount passed in by the dashboard; 0.00 when the extra is absent.
     */
    Double Amount = 0.00;

    /**
     * The dashboard's receiver country values are kept apart from the model so unPopulateReceiver
     * can restore them after a saved receiver is cleared.
     */
    String ReceivingCountryURLFromDashboard = "";
    String ReceiverCountryCode3FromDashboard = "";
    String ReceiverCountryCodeNumFromDashboard = "";
    String SenderCountryCodeNumFromDashboard = "";
    String SenderCountryCode3FromDashboard = "";
    int ReceiverCurrencyCodeId = 0;
    String ReceiverCountryNameForDisplay = "";

    int selectedReceiverCountryPosition = -1;

    /**
     * Kept in the same order as the spinner entries after the leading placeholder, so spinner
     * position p maps to array index p - 1.
     */
    JSONArray sourceOfFundsArray;
    JSONArray purposeOfTransactionArray;

    /**
     * isReceiverSelected becomes true when a saved receiver is tapped and false again each time
     * the receiver list is reloaded.
     */
    boolean isReceiverSelected, isReceiverEuropean;
    Context context;

    /**
     * Receiver list from the last GetRedseaReceivers reply; a row position in lv_knownReceiver
     * indexes it directly.
     */
    JSONArray AllInternationalReceivers;
    AdapterKnownReceivers adapterKnownReceivers;

    ListView lv_knownReceiver;

    /**
     * Static, so the values outlive this instance; -1 and 0 mean no receiver chosen, and both are
     * reset in onCreate and on every receiver list reload.
     */
    public static int ReceiverId;
    public static int SelectedReceiverId;


    /**
     * Binds views and listeners, resets the receiver selection, then calls getExtras, which starts
     * the service chain. Nothing is sent to the server before that last step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redsea_account_to_cash);
        context = RedseaAccountToCash.this;

        edtGivenNameReceiver = (CustomEditText) findViewById(R.id.edtGivenNameReceiver);
        edtSurNameReceiver = (CustomEditText) findViewById(R.id.edtSurNameReceiver);
        edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        // Losing focus on the amount field triggers a fee recalculation in onFocusChange.
        edt_amount.setOnFocusChangeListener(this);
        edtReceiverCountry = (CustomEditText) findViewById(R.id.edtReceiverCountry);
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
        btn_next_light.setVisibility(View.GONE);

        // All four buttons route to this class's onClick, which dispatches on view id.
        btn_cancel.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);

        rl_successLayout = (RelativeLayout) findViewById(R.id.rl_successLayout);
        ll_mainView = (LinearLayout) findViewById(R.id.ll_mainView);
        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
        ll_knownReceiver = (LinearLayout) findViewById(R.id.ll_knownReceiver);

        fl_webView = (FrameLayout) findViewById(R.id.fl_webView);

        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
        Anibar = (CustomAnimationBar) findViewById(R.id.ani);

        objSwapAbroadModel = new SwapAbroadModel();

        // Flags the session as international before any service call is made.
        SessionManager.setIsInternationalTransaction(true, context);

        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        // The selection statics are reset here because a static value could still hold a receiver
        // chosen on an earlier instance of this screen.
        lv_knownReceiver.clearChoices();
        ReceiverId = -1;
        SelectedReceiverId = 0;

        // The receiver list sits inside a scrolling parent; blocking the parent's intercept lets
        // the list scroll itself, and returning false leaves the touch for the list to handle.
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        // Applies a tapped saved receiver to the form and the model, then refreshes the fee if an
        // amount is present.
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                try {
                    // The tapped position indexes AllInternationalReceivers directly, which relies
                    // on the adapter showing rows in the array's order.
                    JSONObject jo = AllInternationalReceivers.getJSONObject(position);
                    ReceiverId = jo.getInt("Id");
                    // Tapping the receiver that is already selected returns at once, so no
                    // duplicate fee request is sent.
                    if (SelectedReceiverId != ReceiverId) {
                        SelectedReceiverId = ReceiverId;
                        isReceiverSelected = true;
                        // These overwrite the dashboard's receiver country, currency, URL and city
                        // in the model with the saved receiver's; unPopulateReceiver puts the
                        // dashboard values back.
                        objSwapAbroadModel.setReceiverCountryCodeId(jo.getInt("ReceiverCountryCodeId"));
                        objSwapAbroadModel.setReceiverCurrencyCodeId(jo.getInt("ReceiverCurrencyCodeId"));
                        objSwapAbroadModel.setReceiverCountryCodeNum(jo.getString("ReceiverCountryCodeNum"));
                        objSwapAbroadModel.setReceiverCountryCode3(jo.getString("ReceiverCountryCode3"));
                        objSwapAbroadModel.setReceivingCountryURL(jo.getString("ReceivingCountryURL"));
                        objSwapAbroadModel.setReceiverCityId(jo.getInt("ReceiverCityId"));

                        String name = jo.getString("Name");
                        String surname = jo.getString("Surname");
                        String mobile = jo.getString("MobileNumber");
                        String selectedReceiverCountryName = jo.getString("ReceiverCountryName");
                        String selectedReceiverCityName = jo.getString("ReceiverCityName");
                        int selectedReceiverCityId = jo.getInt("ReceiverCityId");

                        edtGivenNameReceiver.setText(name);
                        edtSurNameReceiver.setText(surname);
                        edtPhoneNumberReceiver.setText(mobile);

                        // A city id of 0 means the receiver has no city, so only the country is
                        // shown; otherwise the field reads "City, Country".
                        if (selectedReceiverCityId != 0) {
                            edtReceiverCountry.setText(selectedReceiverCityName + ", " + selectedReceiverCountryName);
                        } else {
                            edtReceiverCountry.setText(selectedReceiverCountryName);
                        }

                        // Name, surname and phone are locked so the transfer goes to the saved
                        // receiver as stored; unPopulateReceiver unlocks them.
                        edtGivenNameReceiver.setEnabled(false);
                        edtSurNameReceiver.setEnabled(false);
                        edtPhoneNumberReceiver.setEnabled(false);
                        btn_addrecepient.setEnabled(false);

                        lv_knownReceiver.setSelection(position);
                        adapterKnownReceivers.notifyDataSetChanged();

                        // With an empty amount field no fee request is sent; otherwise the fee is
                        // recomputed for the newly chosen receiver's country and currency.
                        if (edt_amount.getText().length() != 0) {
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                            objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                            callSwapAbroadService();
                        }
                    } else {
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Pressing Done on the keyboard in the amount field requests a fee for the typed amount;
        // text that does not parse as a double shows the amount error and sends nothing.
        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId() == R.id.edt_amount && actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edt_amount.getText().length() != 0) {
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
                // Returning false leaves the action unconsumed, so the keyboard's default Done
                // handling still runs.
                return false;
            }
        });

        // Reading the extras fills the model and ends in setView, which starts the service chain.
        getExtras();

    }

    /**
     * Reads the dashboard's extras into fields and the model. Missing int extras become 0 and
     * missing string extras become null.
     */
    void getExtras() {
        ServiceId = Constants.enServiceType.AccountToCashRedsea_International.getValue();
        Amount = getIntent().getDoubleExtra("Amount", 0.00);
        ReceivingCountryURLFromDashboard = getIntent().getStringExtra("ReceivingCountryURL");
        ReceiverCountryIdFromDashboard = getIntent().getIntExtra("ReceiverCountryId",0);
        ReceiverCountryCode3FromDashboard = getIntent().getStringExtra("ReceiverCountryCode3");
        ReceiverCountryCodeNumFromDashboard = getIntent().getStringExtra("ReceiverCountryCodeNum");
        SenderCountryCodeNumFromDashboard = getIntent().getStringExtra("SenderCountryCodeNum");
        SenderCountryCode3FromDashboard = getIntent().getStringExtra("SenderCountryCode3");
        ReceiverCountryNameForDisplay = getIntent().getStringExtra("ReceiverCountryNameForDisplay");
        ReceiverCurrencyCodeId = getIntent().getIntExtra("ReceiverCurrencyCodeId",0);
        ReceiverCountryOkapiIdFromDashboard = getIntent().getIntExtra("ReceiverCountryOkapiId", 0);
        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);


        // A sender country id of 0 falls back to the country stored in the session.
        if (SenderCountryId == 0) {
            SenderCountryId = SessionManager.getCountryCodeId(context);
        }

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


        // String.valueOf on a double always shows a decimal part, for example 25.0 shows as
        // "25.0", and a missing extra shows as "0.0".
        edt_amount.setText(String.valueOf(Amount));
        // The city is taken from the intent here; unPopulateReceiver repeats the same rule when a
        // saved receiver is removed.
        if (getIntent().getIntExtra("selectedReceiverCityId", 0) != 0) {
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        } else {
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        }

        // Sender details are shown only after the model is filled, and setView then starts the
        // first service call.
        setView();

    }

    /**
     * Shows the sender's name, email, mobile, id number, currency and country from PCsender and
     * the session, then starts fetching the spinner data.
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
     * Batch mode is enabled before the first call of the chain and disabled when the chain ends:
     * after a fee reply, after any failed reply, or when the authorize reply finds no usable
     * amount.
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
     * Called only after the source-of-funds reply has filled its spinner, so the two lists load
     * one after the other.
     */
    void callTransactionPurposes() {
        try {
            ServiceBusiness.TransactionPurposes(context, this, "TransactionPurposes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the server's current time for the authorize request; an exception before sending
     * shows the generic error message.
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

    /**
     * Loads the saved receivers for the session's VIP customer and this screen's service id; the
     * reply is handled in the GetRedseaReceivers branch.
     */
    void callGetRedseaReceivers() {
        try {
            SwapAbroadBusiness.GetRedseaReceivers(SessionManager.getVIPCustomerId(context), ServiceId, context, this, "GetRedseaReceivers");
        } catch (JSONException jex) {
            jex.printStackTrace();
        }
    }

    /**
     * True while a list reload follows a removal, so that reload sends no fee request; false for
     * the reload that follows authorization.
     */
    boolean isReceiverBeingRemoved = false;
    /**
     * Asks the server to delete one saved receiver; a successful reply clears the form and reloads
     * the list.
     */
    void callRemoveRedseaReceiver(int receiverId) {
        try {
            SwapAbroadBusiness.RemoveRedseaReceiver(receiverId, SessionManager.getVIPCustomerId(context), context, this, "RemoveRedseaReceiver");
        } catch (JSONException jex) {
            jex.printStackTrace();
        }
    }

    /**
     * Disables Execute until the SwapAbroad reply arrives; both the success and the failure
     * branches of onRequestCompleted enable it again.
     */
    void callSwapAbroadService() {
        try {
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        } catch (JSONException jex) {
            jex.printStackTrace();
        }
    }

    /**
     * Stamps the service, app user and VIP ids onto the model and marks the sender side as
     * European and the receiver side as not. It then fetches the server time, and that reply sends
     * the AuthorizeService request.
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
     * Handles every reply on this screen. IsSuccess decides between the success branches, picked
     * by WebMethod, and a shared failure path that shows the reply's Error text and ends batch
     * mode.
     */
    @Override
    public void onRequestCompleted(String response, String WebMethod) throws JSONException {

        JSONObject json_data = new JSONObject(response);
        boolean status = Boolean.parseBoolean(json_data.get("IsSuccess").toString());
        // Any error shown by an earlier reply is cleared before this one is handled.
        errormessage.HideErrorMessage();

        if (status) {
            // This check is not chained to the else-if below, but each WebMethod name matches only
            // one branch, so at most one runs.
            if (WebMethod.equalsIgnoreCase("GetSourceOfFunds")) {
                sourceOfFundsArray = json_data.getJSONArray("items");

                // Entry 0 is the "select" placeholder, so server item i lands at spinner position
                // i + 1; an empty items array leaves only the placeholder.
                List<String> spinnerArray = new ArrayList<String>();
                spinnerArray.add(getString(R.string.select));
                if (json_data.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < json_data.getJSONArray("items").length(); i++) {
                        spinnerArray.add(json_data.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, spinnerArray);
                adapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(adapter);
                // The next link in the chain starts only after this spinner has its adapter.
                callTransactionPurposes();
            }

            if (WebMethod.equalsIgnoreCase("TransactionPurposes")) {
                purposeOfTransactionArray = json_data.getJSONArray("items");

                List<String> spinnerArray = new ArrayList<String>();
                spinnerArray.add(getString(R.string.select));
                if (json_data.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < json_data.getJSONArray("items").length(); i++) {
                        spinnerArray.add(json_data.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, spinnerArray);
                adapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(adapter);
                // Once both spinners are filled, the chain moves on to authorization.
                authorizeSwapAbroad();
            } else if (WebMethod.equalsIgnoreCase("GetCurrentDateTime")) {

                // The server's time, not the device clock, is stored as the request date before
                // the authorize call.
                String date = json_data.getString("CurrentDateTime");
                objSwapAbroadModel.setDate(date);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            } else if (WebMethod.equalsIgnoreCase("SwapAbroad")) {

                // Execute is enabled again whatever type of request this reply answers.
                btnExecute.setEnabled(true);
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    objSwapAbroadModel.initializeAuthorizeService(json_data);
                    // An empty field or exactly "0" ends the chain without loading receivers. A
                    // value such as "0.0", which getExtras writes when no amount was passed, does
                    // not match and goes on to load receivers.
                    if (edt_amount.getText().length() == 0 || edt_amount.getText().toString().equals("0")) {
                        UtilHelper.disableBatchServiceCall(context);
                    } else {
                        isReceiverBeingRemoved = false;
                        callGetRedseaReceivers();
                    }

                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    // Sender amounts carry the sender's three-letter country code. Receiver
                    // amounts carry the receiver's, except for the Congo country id, which is
                    // always labelled USD.
                    objSwapAbroadModel.initializeFee(json_data);
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    if (ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()) {
                        txtReceiverFee.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    } else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    // The fee panel is shown and batch mode ends here, which closes the startup
                    // chain.
                    ll_fee.setVisibility(View.VISIBLE);
                    UtilHelper.disableBatchServiceCall(context);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    // On a successful execute the app returns to the dashboard and then opens the
                    // reply's TrustlyURL with an ACTION_VIEW intent.
                    objSwapAbroadModel.initializeExecute(json_data);

                    String trustlyURL = json_data.getString("TrustlyURL");

                    UtilHelper.returnToDashboard(context);
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(trustlyURL));
                    startActivity(intent);

                }

            } else if (WebMethod.equalsIgnoreCase("GetRedseaReceivers")) {
                AllInternationalReceivers = new JSONArray();
                AllInternationalReceivers = json_data.getJSONArray("AllInternationalReceivers");
                // The reload clears any selection, because list positions from the previous array
                // may no longer match the new one.
                ReceiverId = -1;
                SelectedReceiverId  = 0;
                isReceiverSelected = false;
                // An empty list hides the saved-receivers section; otherwise a new adapter is
                // built over the fresh array.
                if (AllInternationalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new AdapterKnownReceivers(context, AllInternationalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }
                // After authorization the chain continues with a fee request for the amount
                // field's value, for example "0.0" parses to 0.0. After a removal no fee request
                // is sent.
                if (isReceiverBeingRemoved == false) {
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }

            } else if (WebMethod.equalsIgnoreCase("RemoveRedseaReceiver")) {
                // Clears the form and restores the dashboard's receiver values before reloading,
                // with the flag set so the reload skips the fee request.
                unPopulateReceiver();
                isReceiverBeingRemoved = true;
                callGetRedseaReceivers();
            }
        } else {
            // A failed Fee request hides the fee panel and clears the model's fee values so stale
            // figures are not shown; other failed SwapAbroad types only enable Execute again.
            if (WebMethod.equalsIgnoreCase("SwapAbroad")) {
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }
            errormessage.ShowErrorMessage(this, json_data.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }


    /**
     * Asks for confirmation before deleting a saved receiver; Yes sends the removal request and No
     * only closes the dialog.
     */
    public void callRemoveReceiver(final int receiverId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(getString(R.string.delete_receiver));
        alertDialogBuilder.setMessage(R.string.er_remove_receiver);
        alertDialogBuilder.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                callRemoveRedseaReceiver(receiverId);
            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Undoes a saved-receiver selection: it empties the name and phone fields, restores the
     * dashboard's receiver country, currency, URL and city in the model and the country field, and
     * unlocks the fields and the add-recipient button.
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
        if (getIntent().getIntExtra("selectedReceiverCityId", 0) != 0) {
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        } else {
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        }

        edtGivenNameReceiver.setEnabled(true);
        edtSurNameReceiver.setEnabled(true);
        edtPhoneNumberReceiver.setEnabled(true);
        btn_addrecepient.setEnabled(true);
    }

    /**
     * Clears the PIN whenever the amount field gains or loses focus. On losing focus an empty or
     * "0" amount hides the fee panel and shows an error. Any other amount hides the panel and
     * requests a new fee, whose reply shows the panel again; unparsable text shows the amount
     * error instead.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            case R.id.edt_amount:
                edtPincode.setText("");
                if (!hasFocus) {
                    if (edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0")) {
                        ll_fee.setVisibility(View.GONE);
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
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

            default:
                break;
        }
    }

    /**
     * Maps the picked spinner position to the server item's Id, with position 0 (the placeholder)
     * giving 0. For example, position 2 reads item 1 of the array.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            switch (parent.getId()) {
                case R.id.sp_sourceOfFunds:

                    if (position > 0) {
                        sourceOfFundsId = sourceOfFundsArray.getJSONObject(position - 1).getInt("Id");
                    } else {
                        sourceOfFundsId = 0;
                    }
                    objSwapAbroadModel.setSourceOfFunds(sourceOfFundsId);

                    break;

                case R.id.sp_purposeOfTransaction:

                    if (position > 0) {
                        purposeOfTransactionId = purposeOfTransactionArray.getJSONObject(position - 1).getInt("Id");
                    } else {
                        purposeOfTransactionId = 0;
                    }
                    objSwapAbroadModel.setPurposeOfTransaction(purposeOfTransactionId);

                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Timber.e("Exception: " + e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The base class handles the click first; UtilHelper.isExecutionValid can then veto it before
     * any button action runs.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!UtilHelper.isExecutionValid(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;

            case R.id.btn_addrecepient:
                // Opens the contact picker limited to phone numbers; the chosen number comes back
                // in onActivityResult under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;

            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;

            case R.id.btn_Done:

                UtilHelper.returnToDashboard(context);
                break;

            default:
                break;
        }
    }

    /**
     * Asks whether to abandon the transfer; Yes returns to the dashboard and No only dismisses the
     * dialog. The dialog text and buttons are restyled with a font from the app's assets.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                UtilHelper.returnToDashboard(context);
                            }
                        })
                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                .show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
            }
        });
        // The message view is looked up after show(), when the dialog's views exist.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
    }

    /**
     * Checks the form in order: required fields first, then source of funds, then purpose; only a
     * form that passes all three sends the Execute request.
     */
    void CheckValidationOnExecute() {
        // A PIN shorter than 3 characters blocks execution, for example "12" fails this test while
        // "123" passes it.
        if (edtGivenNameReceiver.getText().length() == 0 ||
                edtSurNameReceiver.getText().length() == 0 ||
                edt_amount.getText().length() == 0 ||
                edtPincode.getText().length() < 3 ||
                edtPhoneNumberReceiver.getText().length() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
            if (edtPhoneNumberReceiver.getText().length() == 0) {
                edtPhoneNumberReceiver.setError(getString(R.string.required));
            }
            if (edtGivenNameReceiver.getText().length() == 0) {
                edtGivenNameReceiver.setError(getString(R.string.required));
            }
            if (edtSurNameReceiver.getText().length() == 0) {
                edtSurNameReceiver.setError(getString(R.string.required));
            }
            if (edt_amount.getText().length() == 0) {
                edt_amount.setError(getString(R.string.required));
            }
            // An empty PIN is marked required, and a non-empty PIN shorter than 4 characters is
            // marked invalid.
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
                // The amount is parsed again at submit time; text that is not a number shows the
                // amount error and sends nothing.
                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
            } catch (NumberFormatException e) {
                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                return;
            }
            // The message, PIN and receiver details are copied from the form into the model only
            // here, just before the Execute request.
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            objSwapAbroadModel.setCode(edtPincode.getText().toString());
            objSwapAbroadModel.setReceiverFirstName(edtGivenNameReceiver.getText().toString());
            objSwapAbroadModel.setReceiverSurname(edtSurNameReceiver.getText().toString());
            objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());
            // The Execute reply is handled in the SwapAbroad Execute branch of onRequestCompleted.
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            callSwapAbroadService();
        }
    }

    /**
     * For the contact pick, reads the first row's phone number, removes its spaces (for example
     * "+12 345 678" becomes "+12345678") and puts it in the receiver phone field.
     */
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
                            c = this.getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);

                            if (c != null && c.moveToFirst()) {
                                String number = c.getString(0);
                                int type = c.getInt(1);
                                number = number.replace(" ", "");
                                edtPhoneNumberReceiver.setText(number);

                                // The international flag is set again after returning from the
                                // contact picker.
                                SessionManager.setIsInternationalTransaction(true, context);
                            }
                        } finally {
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
