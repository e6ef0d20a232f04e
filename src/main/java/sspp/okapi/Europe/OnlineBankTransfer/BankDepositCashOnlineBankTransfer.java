/*
 * Collects the receiver, amount and compliance choices for an international account-to-bank
 * deposit, shows the fees, and submits the transfer. After a successful submit it opens the
 * returned Trustly URL in an external viewer. Start-up runs one chain of asynchronous calls, each
 * started from the previous reply in onRequestCompleted: source of funds, transaction purposes,
 * server date, authorization, known receivers, then (when an amount is set) the fee. Every reply
 * arrives in onRequestCompleted keyed by a method name string, and each step reads or writes the
 * single objSwapAbroadModel, whose request type decides how a SwapAbroad reply is read. Picking a
 * saved receiver or changing the amount updates that model and asks for a fresh fee, while
 * removing a receiver restores the receiver details from the launch extras.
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
 * Implements the focus and spinner listeners itself. Its own list-click callback is empty, because
 * the known-receiver list gets a separate listener in onCreate.
 */
public class BankDepositCashOnlineBankTransfer extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Set to this activity in onCreate and passed to every service, session and dialog call as the
     * context.
     */
    Context context;
    /**
     * Request code used by the add-recipient button when it calls startActivityForResult, and
     * matched in onActivityResult.
     */
    private static final int PICK_CONTACT = 1;
    /**
     * Set in getExtras to the international account-to-bank-deposit service type, then sent with
     * authorization and passed to GetInternationalReceivers and the receiver adapter.
     */
    int ServiceId = 0;
    int SenderCountryId = 0, SenderCurrencyCodeId = 0;
    /**
     * The receiver destination from the launching intent. unPopulateReceiver copies these values
     * back into the model after a removal, so they must keep their getExtras values.
     */
    int ReceiverCountryIdFromDashboard = 0;
    int sourceOfFundsId = 0;
    int purposeOfTransactionId = 0;
    /**
     * Starting amount from the intent, 0.0 when the extra is absent. It is shown as text in the
     * amount field, so 25.0 appears as "25.0".
     */
    Double Amount = 0.0;
    String ReceivingCountryURLFromDashboard = "";
    String ReceiverCountryCode3FromDashboard = "";
    String ReceiverCountryCodeNumFromDashboard = "";
    String SenderCountryCodeNumFromDashboard = "";
    String SenderCountryCode3FromDashboard = "";
    int ReceiverCurrencyCodeId = 0;
    int selectedReceiverCountryPosition = -1;


    CustomErrorMessage errormessage;
    /**
     * The one request model shared by every call. The request type set on it just before
     * callSwapAbroadService tells onRequestCompleted which kind of SwapAbroad reply it is
     * handling.
     */
    SwapAbroadModel objSwapAbroadModel;
    CustomAnimationBar Anibar;

    AdapterKnownReceivers adapterKnownReceivers;


    //region View Initialization
    ListView lv_knownReceiver;
    /**
     * Sections whose visibility changes: the saved-receiver list is shown only when the server
     * returns receivers, and the fee box only after a successful Fee reply.
     */
    LinearLayout ll_knownReceiver;
    LinearLayout ll_mainView;
    WebView webView;
    FrameLayout fl_webView;
    RelativeLayout rl_successLayout;

    LinearLayout ll_fee;
    CustomTextView txtWhatIsTrustly, txtName, txtEmail, txtMobile, txtId, txtUserCurrency, txtCountry, txtCurrency, txtSenderTransactionId, txtReceiverTransactionId, txtTransactionDate, txtAmount, txtSenderFee, txtReceiverFee, lblTotalToReceive, txtTotalToReceive, txtTotalReceived, txtMessage, txtTotalToPay, txtSenderFeeSummary, txtTotalToPaySummary, txtPleaseWait;
    CustomTextView txtBankNameReceiver;
    CustomEditText edtGivenNameReceiver, edtSurNameReceiver, edtPhoneNumberReceiver, edtBankAccountNoReceiver, edtReceiverCountry, edt_amount, edt_message, edtPincode;
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    CustomImageButton btnExecute, btn_addrecepient, btn_cancel, btn_Done;
    ImageButton btn_next_light;
    /**
     * Raw items behind the two spinners. Spinner position p maps to index p - 1, because position
     * 0 is the Select placeholder.
     */
    JSONArray sourceOfFundsArray, purposeOfTransactionArray;

    //endregion


//region onCreate and getExtras() and SetView()
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_deposit_cash_online_bank_transfer);
        context = this;

        edtGivenNameReceiver = findViewById(R.id.edtGivenNameReceiver);
        edtSurNameReceiver = findViewById(R.id.edtSurNameReceiver);
        edtPhoneNumberReceiver = findViewById(R.id.edtPhoneNumberReceiver);
        edtBankAccountNoReceiver = findViewById(R.id.edtBankAccountNoReceiver);
        edtReceiverCountry = findViewById(R.id.edtReceiverCountry);
        edt_amount = findViewById(R.id.edt_amount);
        // Losing focus on the amount field triggers a fee request through onFocusChange.
        edt_amount.setOnFocusChangeListener(this);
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
        lblTotalToReceive = findViewById(R.id.lblTotalToReceive);
        txtTotalToReceive = findViewById(R.id.txtTotalToReceive);
        txtTotalReceived = findViewById(R.id.txtTotalReceived);
        txtMessage = findViewById(R.id.txtMessage);

        txtTotalToPay = findViewById(R.id.txtTotalToPay);
        txtSenderFeeSummary = findViewById(R.id.txtSenderFeeSummary);
        txtTotalToPaySummary = findViewById(R.id.txtTotalToPaySummary);
        txtPleaseWait = findViewById(R.id.txtPleaseWait);
        txtBankNameReceiver = findViewById(R.id.txtBankNameReceiver);
        webView = findViewById(R.id.webView);

        //bind and set spinner
        sp_sourceOfFunds = findViewById(R.id.sp_sourceOfFunds);
        // The activity handles both spinners in onItemSelected and tells them apart by view id.
        sp_sourceOfFunds.setOnItemSelectedListener(this);

        sp_purposeOfTransaction = findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_addrecepient = findViewById(R.id.btn_addrecepient);
        btnExecute = findViewById(R.id.btnExecute);
        btn_Done = findViewById(R.id.btn_Done);
        btn_next_light = findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);

        //set onclick on buttons
        btn_cancel.setOnClickListener(this);
        // These clicks reach this class's onClick override, which calls the base handler first.
        btn_addrecepient.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);

        rl_successLayout = findViewById(R.id.rl_successLayout);

        ll_mainView = findViewById(R.id.ll_mainView);

        ll_fee = findViewById(R.id.ll_fee);
        ll_knownReceiver = findViewById(R.id.ll_knownReceiver);
        fl_webView = findViewById(R.id.fl_webView);

        // Used below to show server and validation errors. Every reply hides it first.
        errormessage = findViewById(R.id.errormessage);
        Anibar = findViewById(R.id.Anibar);

        // Created before getExtras, which fills it from the intent.
        objSwapAbroadModel = new SwapAbroadModel();

        //tell the app that its an international transaction
        SessionManager.setIsInternationalTransaction(true, context);


        lv_knownReceiver = findViewById(R.id.lv_knownReceiver);
        lv_knownReceiver.clearChoices();
        // Static fields outlive earlier instances of this screen, so both selection ids are reset
        // here. The list click compares the tapped Id against SelectedReceiverId.
        ReceiverId = -1;
        SelectedReceiverId = 0;

        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the parent from intercepting touch events of the list.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // reports clicks on its own.
                return false;
            }
        });
        // Handles a tap on a saved receiver. It copies that receiver's destination into the model,
        // fills and locks the receiver fields, then requests the fee for that destination.
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                view.setSelected(true);
                try {
                    // pos indexes AllInternationalReceivers, the same array given to the adapter
                    // in the GetInternationalReceivers reply.
                    JSONObject ActiveJsonObject = AllInternationalReceivers.getJSONObject(pos);
                    ReceiverId = ActiveJsonObject.getInt("Id");
                    // A repeat tap on the receiver already chosen does nothing, which avoids a
                    // second fee request.
                    if (SelectedReceiverId == ReceiverId) {
                        return;
                    }
                    SelectedReceiverId = ReceiverId;
                    isReceiverSelected = true;

                    // These values overwrite the destination taken from the intent.
                    // unPopulateReceiver puts the intent values back.
                    objSwapAbroadModel.setReceiverCountryCodeId(ActiveJsonObject.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(ActiveJsonObject.getInt("ReceiverCurrencyCodeId"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(ActiveJsonObject.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCountryCode3(ActiveJsonObject.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceivingCountryURL(ActiveJsonObject.getString("ReceivingCountryURL"));
                    objSwapAbroadModel.setReceiverBankId(ActiveJsonObject.getInt("ReceiverBankId"));
                    objSwapAbroadModel.setReceiverCityId(ActiveJsonObject.getInt("ReceiverCityId"));

                    String Name = ActiveJsonObject.getString("Name");
                    String Surname = ActiveJsonObject.getString("Surname");
                    String MobileNumber = ActiveJsonObject.getString("MobileNumber");
                    String ReceiverBankAccountNo = ActiveJsonObject.getString("ReceiverBankAccountNo");
                    String ReceiverCountryName = ActiveJsonObject.getString("ReceiverCountryName");
                    String ReceiverBankName = ActiveJsonObject.getString("ReceiverBankName");
                    String ReceiverCityName = ActiveJsonObject.getString("ReceiverCityName");
                    int ReceiverCityId = ActiveJsonObject.getInt("ReceiverCityId");

                    // post values to the controls
                    edtGivenNameReceiver.setText(Name);
                    edtSurNameReceiver.setText(Surname);
                    edtPhoneNumberReceiver.setText(MobileNumber);
                    edtBankAccountNoReceiver.setText(ReceiverBankAccountNo);
                    txtBankNameReceiver.setText(ReceiverBankName);
                    // A non-zero city id shows "City, Country". A city id of 0 shows the country
                    // name only.
                    if (ReceiverCityId != 0) {
                        edtReceiverCountry.setText(ReceiverCityName + ", " + ReceiverCountryName);
                    } else {
                        edtReceiverCountry.setText(ReceiverCountryName);
                    }

                    // The fields are locked so the details sent on execute are the saved
                    // receiver's own. unPopulateReceiver unlocks them.
                    edtGivenNameReceiver.setEnabled(false);
                    edtSurNameReceiver.setEnabled(false);
                    edtPhoneNumberReceiver.setEnabled(false);
                    btn_addrecepient.setEnabled(false);
                    edtBankAccountNoReceiver.setEnabled(false);
                    lv_knownReceiver.setSelection(pos);
                    // Redraws the rows after the selection has changed.
                    adapterKnownReceivers.notifyDataSetChanged();
                    // An unparseable amount throws NumberFormatException, which is caught below.
                    // In that case the fee request is skipped, but the receiver fields stay
                    // filled.
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }


            }
        });
        // Pressing the Done key on the amount field requests a fee, the same as leaving the field.
        // Other editor actions are ignored.
        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (v.getId() == R.id.edt_amount) {
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_DONE:
                            if (edt_amount.getText().length() != 0) {

                                try {
                                    // A malformed number such as "12.3.4" shows the amount error
                                    // and stops before any request is sent.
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
                // Returning false lets the default Done handling run as well.
                return false;
            }
        });


        // Must run after all views are bound, because getExtras writes into them and then starts
        // the service chain through setView.
        getExtras();
    }

    /**
     * Reads the launch intent into fields and into the model. Missing int extras default to 0 and
     * missing string extras to null.
     */
    void getExtras() {
        ServiceId = Constants.enServiceType.AccountToBankDepositCash_International.getValue();

        Amount = getIntent().getDoubleExtra("Amount", 0.0);
        ReceivingCountryURLFromDashboard = getIntent().getStringExtra("ReceivingCountryURL");
        ReceiverCountryIdFromDashboard = getIntent().getIntExtra("ReceiverCountryId", 0);
        ReceiverCountryCode3FromDashboard = getIntent().getStringExtra("ReceiverCountryCode3");
        ReceiverCountryCodeNumFromDashboard = getIntent().getStringExtra("ReceiverCountryCodeNum");
        SenderCountryCodeNumFromDashboard = getIntent().getStringExtra("SenderCountryCodeNum");
        SenderCountryCode3FromDashboard = getIntent().getStringExtra("SenderCountryCode3");
        ReceiverCurrencyCodeId = getIntent().getIntExtra("ReceiverCurrencyCodeId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);
        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        // A missing or 0 sender country falls back to the country stored in the session.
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
        // The destination bank and city default to 0 when the intent carries none. The same
        // defaults are reused by unPopulateReceiver.
        objSwapAbroadModel.setReceiverBankId(getIntent().getIntExtra("selectedReceiverBankId", 0));
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));

        edt_amount.setText(String.valueOf(Amount));
        // The model amount starts equal to the field, so the first fee request uses the launch
        // amount.
        objSwapAbroadModel.setAmount(Amount);

        // Same City, Country rule as for a saved receiver: a city id of 0 shows only the display
        // country name.
        if (getIntent().getIntExtra("selectedReceiverCityId", 0) != 0) {
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        } else {
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        }
        setView();


    }

    /**
     * Fills the sender summary from PCsender and the session, then starts the start-up chain. The
     * spinners and the receiver list stay empty until their replies arrive.
     */
    void setView() {
        Anibar.setVisibility(View.GONE);

        // The bank name comes from the launch extras until a saved receiver is tapped.
        txtBankNameReceiver.setText(getIntent().getStringExtra("selectedReceiverBankName"));

        txtName.setText(PCsender.firstNames + " " + PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));
        txtUserCurrency.setText(SessionManager.getCurrencyReceived(this));
        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));

        callGetSourceOfFunds();

    }
//endregion

//region WebServiceCalls
    void callGetSourceOfFunds() {
        try {
            // Batch mode is switched on before the first call of the chain. onRequestCompleted
            // switches it off when the fee arrives, when authorization finds no amount, or when
            // any request fails.
            UtilHelper.enableBatchServiceCall(context);
            // The last argument is the key that onRequestCompleted matches to route the reply.
            ServiceBusiness.GetSourceOfFunds(context, this, "GetSourceOfFunds");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callTransactionPurposes() {
        try {
            // Called only from the GetSourceOfFunds reply, so the two spinners are filled one
            // after the other.
            ServiceBusiness.TransactionPurposes(context, this, "TransactionPurposes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callGetCurrentDateTime() {
        try {
            // Its reply supplies the date stamped on the model before authorization. A failure to
            // send shows the generic error.
            ServiceBusiness.GetCurrentDateTime(context, this, "GetCurrentDateTime");
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Saved receivers from the last GetInternationalReceivers reply. The whole array is replaced
     * on each reload.
     */
    JSONArray AllInternationalReceivers;

    void callGetInternationalReceivers() {
        // get all receiver for a particular user

        try {
            // Loads the saved receivers for the signed-in customer and this service. The reply
            // resets any selection.
            SwapAbroadBusiness.GetInternationalReceivers(SessionManager.getVIPCustomerId(context),
                    ServiceId, context, this, "GetInternationalReceivers");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    void callRemoveInternationalReceiver(int ReceiverId) {
        try {
            // Its reply clears the form and reloads the list without asking for a fee.
            SwapAbroadBusiness.RemoveInternationalReceiver(ReceiverId, SessionManager.getVIPCustomerId(context), context, this, "RemoveInternationalReceiver");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    void callSwapAbroadService() {
        try {
            // Kept disabled until the reply arrives. Both the success and failure branches of
            // onRequestCompleted re-enable it for SwapAbroad.
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
//endregion

    //region Runtime click and Managers
    void authorizeSwapAbroad() {
        // Stamps the sender identity and the Europe flags on the model, then fetches the server
        // date. The authorization request itself goes out from the date reply.
        objSwapAbroadModel.setServiceId(ServiceId);
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        objSwapAbroadModel.setIsEurope(true);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);
        callGetCurrentDateTime();
    }

    @Override
    public void onRequestCompleted(String response, String methodName) throws JSONException {
        // Single callback for every request, dispatched on methodName with case ignored. IsSuccess
        // is read through toString, so a JSON true and the string "true" both count as success. A
        // missing IsSuccess key throws JSONException out of this method.
        JSONObject jObj = new JSONObject(response);
        boolean isSuccess = Boolean.parseBoolean(jObj.get("IsSuccess").toString());
        // Clears any earlier error before the new reply is shown.
        errormessage.HideErrorMessage();

        if (isSuccess) {
            if (methodName.equalsIgnoreCase("GetSourceOfFunds")) {


                // Kept so onItemSelected can map a spinner position back to an item Id.
                sourceOfFundsArray = jObj.getJSONArray("items");
                List<String> SourceOfFunds = new ArrayList<String>();
                // Position 0 is the Select placeholder, so item i appears at position i + 1. An
                // empty items array leaves only the placeholder.
                SourceOfFunds.add(getString(R.string.select));

                if (jObj.getJSONArray("items").length() > 0) {

                    for (int i = 0; i < jObj.getJSONArray("items").length(); i++) {
                        SourceOfFunds.add(jObj.getJSONArray("items").getJSONObject(i).getString("Name"));

                    }
                }
                ArrayAdapter<String> SourceOfFundsAdapater = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, SourceOfFunds);
                // Drop down layout style
                SourceOfFundsAdapater.setDropDownViewResource(R.layout.spinner_style_layout);
                // attaching data adapter to spinner
                sp_sourceOfFunds.setAdapter(SourceOfFundsAdapater);

                // The next link of the start-up chain.
                callTransactionPurposes();
            }
            // This is a separate if, not else-if, so the else-if chain below starts with this
            // check.
            if (methodName.equalsIgnoreCase("TransactionPurposes")) {

                purposeOfTransactionArray = jObj.getJSONArray("items");
                List<String> PurposeOfTransaction = new ArrayList<String>();
                PurposeOfTransaction.add(getString(R.string.select));

                if (jObj.getJSONArray("items").length() > 0) {

                    for (int i = 0; i < jObj.getJSONArray("items").length(); i++) {
                        PurposeOfTransaction.add(jObj.getJSONArray("items").getJSONObject(i).getString("Name"));

                    }
                }
                ArrayAdapter<String> purposeOfTransactionAdapater = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, PurposeOfTransaction);
                // Drop down layout style
                purposeOfTransactionAdapater.setDropDownViewResource(R.layout.spinner_style_layout);
                // attaching data adapter to spinner
                sp_purposeOfTransaction.setAdapter(purposeOfTransactionAdapater);


                // Authorization starts only after both spinners have been filled.
                authorizeSwapAbroad();
            } else if (methodName.equalsIgnoreCase("GetCurrentDateTime")) {

                String CurrentDateTime = jObj.getString("CurrentDateTime");

                // The date from the server, not the device clock, is stored for authorization.
                objSwapAbroadModel.setDate(CurrentDateTime);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();

            } else if (methodName.equalsIgnoreCase("SwapAbroad")) {
                btnExecute.setEnabled(true);

                // The request type that was set before the call tells which reply this is.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    objSwapAbroadModel.initializeAuthorizeService(jObj);

                    // An empty amount or exactly "0" ends the start-up chain here, without loading
                    // receivers or fees.
                    if (edt_amount.getText().length() == 0 || edt_amount.getText().toString().equals("0")) {
                        // No amount entered yet, so there is no need to load the international receivers
                        UtilHelper.disableBatchServiceCall(context);
                        return;
                    }
                    // Cleared so that the receivers reply goes on to request the fee.
                    isReceiverBeingRemoved = false;
                    callGetInternationalReceivers();


                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {

                    objSwapAbroadModel.initializeFee(jObj);
                    // Sender amounts are prefixed with the sender country code and a space.
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));

                    // For Congo, the receiver fee and the total to receive are labelled USD
                    // instead of the receiver country code.
                    if (ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue()) {
                        txtReceiverFee.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    } else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    // The fee box becomes visible only here. Any failed Fee reply hides it again.
                    ll_fee.setVisibility(View.VISIBLE);
                    UtilHelper.disableBatchServiceCall(context);

                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {

                    objSwapAbroadModel.initializeExecute(jObj);

                    String TrustlyURL = jObj.getString("TrustlyURL");

                    // The user is sent back to the dashboard first. Then the payment URL opens in
                    // whichever app handles ACTION_VIEW for it.
                    UtilHelper.returnToDashboard(context);

                    Intent openURL = new Intent(Intent.ACTION_VIEW);
                    openURL.setData(Uri.parse(TrustlyURL));
                    startActivity(openURL);


                }

            } else if (methodName.equalsIgnoreCase("GetInternationalReceivers")) {

                AllInternationalReceivers = new JSONArray();
                AllInternationalReceivers = jObj.getJSONArray("AllInternationalReceivers");
                // reset the receiver selection
                ReceiverId = -1;
                // A reload drops any selection, so the next tap on a row is handled as a new
                // choice.
                SelectedReceiverId = 0;
                isReceiverSelected = false;

                // The adapter is rebuilt only when there are rows. An empty list just hides the
                // section.
                if (AllInternationalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new AdapterKnownReceivers(context, AllInternationalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);

                }


                // request the fee unless the list was reloaded after removing a receiver
                if (!isReceiverBeingRemoved) {
                    // Parses the amount field without a catch, so an unparseable value throws
                    // NumberFormatException out of this callback.
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }

            } else if (methodName.equalsIgnoreCase("RemoveInternationalReceiver")) {
                // A removal first resets the form to the launch receiver, then reloads the list
                // with the flag set so no fee is requested.
                unPopulateReceiver();
                isReceiverBeingRemoved = true;
                callGetInternationalReceivers();
            }
        } else {
            // On failure, a Fee reply hides the fee box and clears the fee values in the model.
            // Every failed SwapAbroad reply re-enables execute.
            if (methodName.equalsIgnoreCase("SwapAbroad")) {
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();

                }
                btnExecute.setEnabled(true);
            }
            // Shows the server's Error text for any failed request.
            errormessage.ShowErrorMessage(this, jObj.get("Error").toString());

            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * isReceiverBeingRemoved tells the GetInternationalReceivers reply whether to follow up with a
     * fee request.
     */
    boolean isReceiverSelected = false;
    boolean isReceiverBeingRemoved = false;

    /**
     * Static, so these are shared by all instances of this activity. They are reset in onCreate
     * and on each receiver reload.
     */
    public static int SelectedReceiverId, ReceiverId;

    /**
     * Asks for confirmation before removing the given receiver. The id is copied to a final local
     * so the Yes listener can use it.
     */
    public void callRemoveReceiver(int ReceiverId) {
        final int Id = ReceiverId;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Set a title for alert dialog
        builder.setTitle(getString(R.string.delete_receiver));

        // Ask the final question
        builder.setMessage(R.string.er_remove_receiver);

        // Set the alert dialog yes button click listener
        builder.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only Yes sends the removal. No just closes the dialog.
                callRemoveInternationalReceiver(Id);

            }
        });


        // Set the alert dialog no button click listener
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();

    }

    /**
     * Clears the typed receiver and restores the destination bank, city and country from the
     * launch intent. This undoes what a saved-receiver tap wrote into the model and the form.
     */
    public void unPopulateReceiver() {

        edtGivenNameReceiver.setText("");
        edtSurNameReceiver.setText("");
        edtPhoneNumberReceiver.setText("");
        edtBankAccountNoReceiver.setText("");
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
        objSwapAbroadModel.setReceiverBankId(getIntent().getIntExtra("selectedReceiverBankId", 0));
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));
        txtBankNameReceiver.setText(getIntent().getStringExtra("selectedReceiverBankName"));
        if (getIntent().getIntExtra("selectedReceiverCityId", 0) != 0) {
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        } else {
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        }
        // Unlocks the fields that a saved-receiver tap disabled, so a new receiver can be typed.
        edtGivenNameReceiver.setEnabled(true);
        edtSurNameReceiver.setEnabled(true);
        edtPhoneNumberReceiver.setEnabled(true);
        btn_addrecepient.setEnabled(true);
        edtBankAccountNoReceiver.setEnabled(true);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edt_amount) {
            // Any focus change on the amount field clears the pin, so the pin must be entered
            // again after the amount is touched.
            edtPincode.setText("");
            // On leaving the field, an empty value or "0" hides the fees and shows the amount
            // error. Any other value hides the fee box until a fresh Fee reply shows it again.
            if (!hasFocus) {
                if (edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0")) {
                    ll_fee.setVisibility(View.GONE);
                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                    return;
                }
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
    }

    /**
     * Maps the chosen position to an item Id. Position 0 gives 0, and position p gives the Id at
     * index p - 1, so position 2 reads index 1.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_sourceOfFunds:
                try {
                    if (position > 0) {
                        sourceOfFundsId = sourceOfFundsArray.getJSONObject(position - 1).getInt("Id");
                    } else {
                        sourceOfFundsId = 0;
                    }

                    // Stored on the model at once, so the Execute request sends the latest choice.
                    objSwapAbroadModel.setSourceOfFunds(sourceOfFundsId);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
                break;
            case R.id.sp_purposeOfTransaction:
                try {
                    if (position > 0) {
                        purposeOfTransactionId = purposeOfTransactionArray.getJSONObject(position - 1).getInt("Id");
                    } else {
                        purposeOfTransactionId = 0;
                    }
                    // Same mapping as for source of funds: 0 means no purpose was chosen.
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
    public void onClick(View view) {
        super.onClick(view);
        // A click is ignored when UtilHelper.isExecutionValid rejects the view.
        if (!UtilHelper.isExecutionValid(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btn_addrecepient:
                // Opens the contact picker limited to phone entries. The result comes back in
                // onActivityResult under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;
            case R.id.btnExecute:
                // Clears the last error before validating, so only new problems are shown.
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;
            case R.id.btn_Done:
                // Leaves this screen. The same call follows a successful execute.
                UtilHelper.returnToDashboard(context);
                break;
        }
    }

    /**
     * Yes returns to the dashboard and drops the form. No leaves the screen as it is.
     */
    public void showCancelAlert() {

        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UtilHelper.returnToDashboard(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                }).show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // The message view is looked up after show(), once the dialog's content exists.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Checks the form in order: required fields first, then source of funds, then purpose. Only
     * the first failing group shows its message.
     */
    void CheckValidationOnExecute() {
        // The pin must have at least 3 characters to pass this combined check.
        if (edtGivenNameReceiver.getText().length() == 0 || edtSurNameReceiver.getText().length() == 0 || edt_amount.getText().length() == 0 || edtPincode.getText().length() < 3 || edtPhoneNumberReceiver.getText().length() == 0 || edtBankAccountNoReceiver.getText().length() == 0) {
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

            if (edtBankAccountNoReceiver.getText().length() == 0) {
                edtBankAccountNoReceiver.setError(getString(R.string.required));
            }
            if (edt_amount.getText().length() == 0) {
                edt_amount.setError(getString(R.string.required));
            }

            // An empty pin is marked required, and a pin of 1 to 3 characters is marked invalid.
            if (edtPincode.getText().length() == 0) {
                edtPincode.setError(getString(R.string.required));
            }else if (edtPincode.getText().length() < 4) {
                edtPincode.setError(getString(R.string.invalid_pincode));

            }

        } else if (sp_sourceOfFunds.getSelectedItemPosition() == 0) {
            // Position 0 is the Select placeholder, so it counts as no choice.
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
        } else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
        } else {
            // Copies the typed receiver, amount, message and pin into the model before the Execute
            // request. The Execute reply in onRequestCompleted opens the returned URL.
            objSwapAbroadModel.setReceiverBankAccountNo(edtBankAccountNoReceiver.getText().toString());
            try {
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

            // Marks the request as Execute, so the reply is read by the Execute branch.
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            callSwapAbroadService();


        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case PICK_CONTACT:
                // A cancelled pick changes nothing, and a missing data URI also returns early.
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    if (contactData == null)
                        return;

                    Cursor c = null;
                    try {
                        // Reads the number and type columns of the picked entry. Only the first
                        // row is used.
                        c = this.getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);

                        if (c != null && c.moveToFirst()) {
                            String number = c.getString(0);
                            c.getInt(1);

                            // Spaces are stripped, so "070 12 34" becomes "0701234". Other
                            // characters stay.
                            String no = number.replace(" ", "");

                            // Replace the text to the EditText
                            edtPhoneNumberReceiver.setText(no);

                            // Sets the international-transaction flag in the session again after
                            // returning from the contact picker.
                            SessionManager.setIsInternationalTransaction(true, context);
                        }
                    } finally {
                        // The cursor is closed in finally, even if reading it throws.
                        if (c != null) {
                            c.close();
                        }
                    }
                }
        }
    }

    /**
     * Left empty. The known-receiver list uses its own listener from onCreate, and no view
     * registers this activity for item clicks.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Nothing is done when a spinner loses its selection. The last chosen Ids stay on the model.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
