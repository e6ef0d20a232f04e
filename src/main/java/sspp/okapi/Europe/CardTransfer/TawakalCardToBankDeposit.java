/*
 * Drives an international card-to-bank-deposit transfer screen: it loads lookup lists, authorizes
 * the sender, shows saved receivers, quotes fees and finally executes the transfer. Each service
 * call passes this activity and a tag string, and every reply is dispatched in onRequestCompleted
 * by that tag. Several calls are chained there: source of funds, then purposes, then the server
 * date, then authorization, then saved receivers, then a fee quote when an amount is present. All
 * values to be sent build up in the one shared objSwapAbroadModel. For a SwapAbroad reply, the
 * branch taken depends on the request type the model holds when the reply arrives.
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
 * Listens for focus changes on the phone and amount fields and for item selection on the two
 * spinners. Button clicks arrive through the onClick override, which is registered in onCreate.
 */
public class TawakalCardToBankDeposit extends BaseActivity implements View.OnFocusChangeListener,AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Static, so the value is shared by every instance of this activity. It holds the Id of the
     * last tapped saved receiver, and -1 means none; onCreate and every receiver-list reload reset
     * it.
     */
    public static int ReceiverId;
    /**
     * Static. It holds the Id of the saved receiver whose details were last applied, and 0 means
     * none. Tapping the row whose Id already equals this value does nothing, which avoids a second
     * lookup.
     */
    public static int SelectedReceiverId;
    /**
     * Set to true when a saved receiver row is applied and cleared when the receiver list is
     * reloaded.
     */
    boolean isReceiverSelected = false;
    /**
     * The phone number that the last successful receiver lookup used, or null after a failed
     * lookup. CheckValidationOnExecute compares it with the field so that a number edited after
     * the lookup gets checked again before execution.
     */
    String lookedUpMobile;
    TawakalAdapterKnownReceivers adapterKnownReceivers;
    /**
     * Raw items from the lookup services. Spinner position p corresponds to array index p-1,
     * because position 0 is the "select" placeholder.
     */
    JSONArray sourceOfFundsArray, purposeOfTransactionArray;
    /**
     * Rows of saved receivers, in the same order as the adapter, so a list position indexes
     * straight into this array.
     */
    JSONArray AllTawakalReceivers,AllCountriesList;

    /**
     * Start from the intent extras. Tapping a saved receiver overwrites them, and
     * unPopulateReceiver restores them from the extras.
     */
    String ReceiverLocationCode,ReceiverLocationName,ReceivingAgentCode;

    /**
     * Request code used to match the contact picker's result in onActivityResult.
     */
    private static final int PICK_CONTACT = 1;
    CustomEditText edt_amount,edtPincode,edt_message;
    CustomEditText edtPhoneNumberReceiver;

    CustomTextView txtName,txtEmail,txtMobile,txtId,txtTransactionDate;
    CustomTextView txtUserCurrency, txtCountry,txtCurrency;

    LinearLayout ll_mainView,ll_fee,ll_receiverDetails,ll_knownReceiver;
    ListView lv_knownReceiver;
    RelativeLayout rl_successLayout;
    FrameLayout fl_webView;
    WebView webView;
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;

    CustomAnimationBar Anibar;
    CustomErrorMessage errormessage;
    CustomImageButton btn_cancel,
            btnExecute,btn_Done,btn_addrecepient;

    ImageButton btn_next_light;
    CustomTextView txtSenderTransactionId, txtReceiverTransactionId, txtAmount,
            txtSenderFee,txtReceiverFee,txtTotalReceived, txtMessage, txtTotalToPay,lblTotalToReceive,
            txtTotalToReceive, txtSenderFeeSummary, txtTotalToPaySummary, txtPleaseWait, txtReceiverName,
            txtReceiverAccountNo, txtReceiverAccountName, txtReceiverMobile, txtReceiverAddress,
            txtReceiverCustomerId;

    /**
     * The single request model sent by every SwapAbroad call. Setters across the activity fill it
     * step by step, and the reply handlers write fee and execution results back into it.
     */
    SwapAbroadModel objSwapAbroadModel;
    Context context;
    /**
     * The raw amount extra. It is used only to seed the amount field and the model, after
     * rounding.
     */
    Double Amount = 0.0;
    /**
     * ServiceId is set in getExtras. sourceOfFundsId and purposeOfTransactionId stay 0 until a
     * real spinner item is chosen.
     */
    int ServiceId = 0, SenderCountryId = 0,SenderCurrencyCodeId = 0,
            ReceiverCountryIdFromDashboard = 0,  ReceiverCountryId = 0,
            receiverOkapiId = 0,sourceOfFundsId = 0, purposeOfTransactionId = 0;
    /**
     * The receiver country values from the intent are kept separately so that unPopulateReceiver
     * can restore them after a saved receiver has replaced them in the model.
     */
    String ReceivingCountryURLFromDashboard = "";
    int ReceiverCurrencyCodeIdFromDashboard = 0;
    String ReceiverCountryCode3FromDashboard = "", ReceiverCountryCodeNumFromDashboard = "";
    String SenderCountryCodeNumFromDashboard = "", SenderCountryCode3FromDashboard = "";
    String ReceiverCountryNameForDisplay = "";
    int ReceiverCountryOkapiIdFromDashboard=0;
    /**
     * Binds the views and wires the listeners, resets the static receiver selection, and then
     * calls getExtras. getExtras fills the model and starts the service chain through setView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tawakal_card_to_bank_deposit);

        // Stored so that anonymous listeners and service calls can pass the activity as their
        // Context.
        context = this;
        edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
        // Leaving the phone field with text in it triggers a receiver lookup in onFocusChange.
        edtPhoneNumberReceiver.setOnFocusChangeListener(this);
        edt_amount = (CustomEditText)findViewById(R.id.edt_amount);
        edt_message = (CustomEditText)findViewById(R.id.edt_message);
        // Leaving the amount field requests a fresh fee quote in onFocusChange.
        edt_amount.setOnFocusChangeListener(this);

        edtPincode = (CustomEditText)findViewById(R.id.edtPincode);

        txtName = (CustomTextView) findViewById(R.id.txtName);
        txtEmail = (CustomTextView) findViewById(R.id.txtEmail);
        txtMobile = (CustomTextView) findViewById(R.id.txtMobile);
        txtId = (CustomTextView) findViewById(R.id.txtId);
        txtUserCurrency = (CustomTextView) findViewById(R.id.txtUserCurrency);
        txtCountry = (CustomTextView) findViewById(R.id.txtCountry);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);

        txtSenderTransactionId   = (CustomTextView)findViewById(R.id.txtSenderTransactionId);
        txtReceiverTransactionId   = (CustomTextView)findViewById(R.id.txtReceiverTransactionId);
        txtTransactionDate   = (CustomTextView)findViewById(R.id.txtTransactionDate);
        txtAmount   = (CustomTextView)findViewById(R.id.txtAmount);
        txtSenderFee   = (CustomTextView)findViewById(R.id.txtSenderFee);
        txtReceiverFee   = (CustomTextView)findViewById(R.id.txtReceiverFee);
        txtTotalReceived   = (CustomTextView)findViewById(R.id.txtTotalReceived);
        txtMessage   = (CustomTextView)findViewById(R.id.txtMessage);

        txtTotalToPay   = (CustomTextView)findViewById(R.id.txtTotalToPay);
        lblTotalToReceive   = (CustomTextView)findViewById(R.id.lblTotalToReceive);
        txtTotalToReceive   = (CustomTextView)findViewById(R.id.txtTotalToReceive);
        txtSenderFeeSummary   = (CustomTextView)findViewById(R.id.txtSenderFeeSummary);
        txtTotalToPaySummary   = (CustomTextView)findViewById(R.id.txtTotalToPaySummary);
        txtPleaseWait   = (CustomTextView)findViewById(R.id.txtPleaseWait);

        txtReceiverName   = (CustomTextView)findViewById(R.id.txtReceiverName);
        txtReceiverAccountNo   = (CustomTextView)findViewById(R.id.txtReceiverAccountNo);
        txtReceiverAccountName   = (CustomTextView)findViewById(R.id.txtReceiverAccountName);
        txtReceiverMobile   = (CustomTextView)findViewById(R.id.txtReceiverMobile);
        txtReceiverAddress   = (CustomTextView)findViewById(R.id.txtReceiverAddress);
        txtReceiverCustomerId   = (CustomTextView)findViewById(R.id.txtReceiverCustomerId);

        sp_sourceOfFunds = (Spinner) findViewById(R.id.sp_sourceOfFunds);
        // Both spinners report to onItemSelected, which maps the chosen position to an Id on the
        // model.
        sp_sourceOfFunds.setOnItemSelectedListener(this);
        sp_purposeOfTransaction = (Spinner) findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);

        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btnExecute =  (CustomImageButton) findViewById(R.id.btnExecute);
        btn_Done = (CustomImageButton) findViewById(R.id.btn_Done);
        btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        btn_next_light = (ImageButton)findViewById(R.id.btn_next_light);
        // The next button is hidden on this screen.
        btn_next_light.setVisibility(View.GONE);

        // All four buttons go through onClick, which first passes the click to BaseActivity and
        // then checks UtilHelper.isExecutionValid.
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

        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        // The model must exist before getExtras writes into it, and before any listener can fire.
        objSwapAbroadModel = new SwapAbroadModel();
        // Marks the session as an international transaction. onActivityResult sets the same flag
        // again after a contact is picked.
        SessionManager.setIsInternationalTransaction(true, context);

        lv_knownReceiver  = (ListView) findViewById(R.id.lv_knownReceiver);
        // The selection IDs are static and could still hold values from an earlier screen, so they
        // are cleared here.
        lv_knownReceiver.clearChoices();
        ReceiverId = -1;
        SelectedReceiverId = 0;
        // Returning false leaves the event to the ListView, so the list still scrolls and its rows
        // still receive clicks.
        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Tapping a saved receiver copies its routing and country data into the model and fills
        // the phone field. It then looks the receiver up, so the details panel and the model's
        // receiver fields come from the lookup reply.
        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
                v.setSelected(true);
                try {
                    // The row position indexes directly into AllTawakalReceivers, because the
                    // adapter was built from the same array.
                    JSONObject jo = AllTawakalReceivers.getJSONObject(pos);
                    ReceiverId = jo.getInt("Id");
                    // Tapping the receiver that is already applied returns early, with no second
                    // lookup.
                    if(SelectedReceiverId == ReceiverId){
                        return;
                    }
                    SelectedReceiverId = ReceiverId;
                    isReceiverSelected = true;
                    String  fn = jo.getString("ReceiverFirstName"),
                            sn = jo.getString("ReceiverLastName"),
                            mo = jo.getString("ReceiverMobile");

                    // Fills and locks the phone field before the lookup, because
                    // callValidateAndFetchCustomerDetails reads the number from that field.
                    populateSelectedReceiver(fn,sn,mo);

                    // ReceivingAgentCode must be updated before the lookup below, which sends this
                    // field's value.
                    ReceiverLocationCode = jo.getString("ReceiverLocationCode");
                    ReceiverLocationName = jo.getString("ReceiverLocationName");
                    ReceivingAgentCode = jo.getString("ReceivingAgentCode");

                    objSwapAbroadModel.setReceiverLocationCode(ReceiverLocationCode);
                    objSwapAbroadModel.setReceiverLocationName(ReceiverLocationName);
                    objSwapAbroadModel.setReceivingAgentCode(ReceivingAgentCode);
                    // The saved receiver's country and currency replace the values the dashboard
                    // supplied.
                    objSwapAbroadModel.setReceiverCountryCodeId(jo.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCountryCode3(jo.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(jo.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(jo.getInt("ReceiverCurrencyCodeId"));

                    lv_knownReceiver.setSelection(pos);
                    adapterKnownReceivers.notifyDataSetChanged();
                    // Looks up the receiver by the mobile just placed in the field, using the
                    // receiver's own agent code.
                    callValidateAndFetchCustomerDetails();

                } catch (JSONException e) {e.printStackTrace();}
            }});
        // Pressing Done on the amount keyboard re-quotes the fee right away, without waiting for
        // the field to lose focus.
        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId()==R.id.edt_amount && actionId == EditorInfo.IME_ACTION_DONE ) {
                    if(edt_amount.getText().length() != 0) {
                        errormessage.HideErrorMessage();
                        // Text that Double.parseDouble can't parse shows the amount error and asks
                        // for no fee quote.
                        try {
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        } catch (NumberFormatException nfe) {
                            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                            return false;
                        }
                        // Marks the request as a fee quote, so the SwapAbroad reply is handled by
                        // the Fee branch.
                        objSwapAbroadModel.setRequestType(enRequestType.Fee.getValue());
                        callSwapAbroadService();
                    }
                }
                return false;
            }
        });
        // Pressing Done on the phone keyboard looks the receiver up, provided the field is not
        // empty.
        edtPhoneNumberReceiver.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId()==R.id.edtPhoneNumberReceiver && actionId == EditorInfo.IME_ACTION_DONE ) {
                    if(edtPhoneNumberReceiver.getText().length() != 0) {
                        errormessage.HideErrorMessage();
                        callValidateAndFetchCustomerDetails();
                    }
                }
                return false;
            }
        });

        // Runs last, so all views and listeners exist before the model is filled and the first
        // service call starts.
        getExtras();
    }
    /**
     * Copies the intent extras into fields and the model, blanks the receiver identity fields,
     * then calls setView, which starts the load chain. Missing int extras default to 0, and
     * missing string extras give null.
     */
    void getExtras(){
        // The service type is fixed for this screen and is sent later by authorizeSwapAbroad and
        // GetTawakalReceivers.
        ServiceId = enServiceType.CardToBankDeposit_International.getValue();
        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);

        // A sender country of 0 means the extra was absent, so the country from the session is
        // used instead.
        if (SenderCountryId == 0) {
            SenderCountryId = SessionManager.getCountryCodeId(context);
        }

        Amount = getIntent().getDoubleExtra("Amount",0);
        // The display and the model are both rounded. For example, an extra of 12.6 shows "13"
        // and 13 is stored, the same value that blur, Done or Execute parse from the field.
        int am = (int) Math.round(Amount);
        edt_amount.setText(String.valueOf(am));
        objSwapAbroadModel.setAmount((double) am);

        // These dashboard values are stored in fields as well as in the model, because
        // unPopulateReceiver restores from them.
        ReceivingCountryURLFromDashboard = getIntent().getStringExtra("ReceivingCountryURL");
        ReceiverCountryIdFromDashboard = getIntent().getIntExtra("ReceiverCountryId", 0);
        ReceiverCurrencyCodeIdFromDashboard = getIntent().getIntExtra("ReceiverCurrencyCodeId", 0);
        ReceiverCountryCode3FromDashboard = getIntent().getStringExtra("ReceiverCountryCode3");
        ReceiverCountryCodeNumFromDashboard = getIntent().getStringExtra("ReceiverCountryCodeNum");
        SenderCountryCodeNumFromDashboard = getIntent().getStringExtra("SenderCountryCodeNum");
        SenderCountryCode3FromDashboard = getIntent().getStringExtra("SenderCountryCode3");
        ReceiverCountryNameForDisplay = getIntent().getStringExtra("ReceiverCountryNameForDisplay");
        ReceiverCountryOkapiIdFromDashboard = getIntent().getIntExtra("ReceiverCountryOkapiId",0);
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

        // Receiver identity fields start empty. A successful lookup fills them, and a failed
        // lookup empties them again.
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
        // The sender country here may come from the session fallback above. The sender currency is
        // used exactly as passed, including 0.
        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);

        setView();
    }
    /**
     * Fills the sender summary from PCsender and the session, then starts the first service call
     * of the load chain.
     */
    void setView(){
        Anibar.setVisibility(View.GONE);
        txtName.setText(PCsender.firstNames+ " "+ PCsender.surNames);
        txtEmail.setText(PCsender.EmailAddress);
        txtMobile.setText(PCsender.mobile);
        txtId.setText(SessionManager.getIDNumber(context));
        txtUserCurrency.setText(SessionManager.getCurrencyReceived(this));
        txtCountry.setText(SessionManager.getCountryName(context));
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));

        // This call starts the chain. Each reply in onRequestCompleted triggers the next call.
        callGetTawakalSourceOfFunds();
    }
    /**
     * Enables batch service mode before the first call. Batch mode is turned off again in
     * onRequestCompleted when a fee reply arrives, when receivers load without an amount, or when
     * any call fails.
     */
    void callGetTawakalSourceOfFunds() {
        try {
            UtilHelper.enableBatchServiceCall(context);
            SwapAbroadBusiness.GetTawakalSourceOfFunds(context, this, "GetTawakalSourceOfFunds");
        }
        catch (Exception ex){
            ex.printStackTrace();}
    }
    /**
     * Called from the source-of-funds reply. Its own reply fills the purpose spinner and continues
     * with authorization.
     */
    void callGetTawakalTransactionPurposes() {
        try {
            SwapAbroadBusiness.GetTawakalTransactionPurposes(context, this, "GetTawakalTransactionPurposes");
        }
        catch (Exception ex){
            ex.printStackTrace();}
    }
    /**
     * Called after authorization and after a receiver is removed. The reply rebuilds the saved
     * receiver list and may request a fee.
     */
    void callGetTawakalReceivers() {
        try {
            SwapAbroadBusiness.GetTawakalReceivers(ServiceId, context, this, "GetTawakalReceivers");
        }
        catch (Exception ex){
            ex.printStackTrace();}
    }
    /**
     * Called only after the user confirms the dialog in callRemoveReceiver.
     */
    void callRemoveTawakalReceiver(int ReceiverId) {
        try {
            SwapAbroadBusiness.RemoveTawakalReceiver(ReceiverId,context, this, "RemoveTawakalReceiver");
        }
        catch (Exception ex){
            ex.printStackTrace();}
    }
    /**
     * Looks up the receiver by whatever the phone field holds at call time. A saved receiver tap,
     * the Done key, losing focus, the contact picker and Execute all trigger it.
     */
    void callValidateAndFetchCustomerDetails() {
        try {
            // Sends the current ReceivingAgentCode, which is either the extra or the value from
            // the last saved receiver applied.
            SwapAbroadBusiness.ValidateAndFetchCustomerDetails(edtPhoneNumberReceiver.getText().toString(),
                    0,ReceivingAgentCode, context, this, "ValidateAndFetchCustomerDetails");
        }
        catch (Exception ex){
            ex.printStackTrace();}
    }
    /**
     * Handles every service reply by its tag, compared case-insensitively. A successful reply
     * updates the model and the UI and often starts the next call. A failed reply resets the
     * affected state and shows the server's "Error" text.
     */
    @Override
    public void onRequestCompleted(String result, String Tag) throws JSONException {
        JSONObject jObj = new JSONObject(result);
        // Parsing the string form accepts either a JSON boolean or the string "true". Any other
        // value counts as failure.
        boolean isSuccess = Boolean.parseBoolean(jObj.get("IsSuccess").toString());
        if (isSuccess) {
            // Rebuilds the source spinner with a "select" entry first, so that item i of the reply
            // appears at position i+1.
            if (Tag.equalsIgnoreCase("GetTawakalSourceOfFunds")) {
                sourceOfFundsArray = jObj.getJSONArray("items");
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.select));

                if (jObj.getJSONArray("items").length() > 0 ) {
                    for (int i = 0; i < jObj.getJSONArray("items").length(); i++) {
                        list.add(jObj.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter spinner_adapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                spinner_adapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(spinner_adapter);

                // Continues the load chain.
                callGetTawakalTransactionPurposes();
            }
            else if (Tag.equalsIgnoreCase("GetTawakalTransactionPurposes")) {
                purposeOfTransactionArray = jObj.getJSONArray("items");
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.select));

                if (jObj.getJSONArray("items").length() > 0 ) {
                    for (int i = 0; i < jObj.getJSONArray("items").length(); i++) {
                        list.add(jObj.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter spinner_adapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                spinner_adapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(spinner_adapter);

                 // Continues the load chain: authorization first needs the server date.
                 authorizeSwapAbroad();
            }else if (Tag.equalsIgnoreCase("GetCurrentDateTime")) {
                    // The server's date and time is stored on the model, and the request type is
                    // switched to AuthorizeService, so the coming SwapAbroad reply is treated as
                    // an authorization.
                    String currentDateTime = jObj.getString("CurrentDateTime");
                    objSwapAbroadModel.setDate(currentDateTime);
                    objSwapAbroadModel.setRequestType(enRequestType.AuthorizeService.getValue());
                    callSwapAbroadService();
            }
            else if (Tag.equalsIgnoreCase("SwapAbroad")) {
                // Any SwapAbroad reply re-enables Execute, after callSwapAbroadService disabled
                // it.
                btnExecute.setEnabled(true);
                String redirectUrl = "";
                // The model's request type at the moment the reply arrives picks the branch. Any
                // request started before this reply arrives changes which branch runs.
                if (objSwapAbroadModel.getRequestType() == enRequestType.AuthorizeService.getValue()) {
                    objSwapAbroadModel.initializeAuthorizeService(jObj);
                    // After authorization, the saved receivers are loaded.
                    callGetTawakalReceivers();
                }
                else if (objSwapAbroadModel.getRequestType() == enRequestType.Fee.getValue()) {
                    // Sender-side amounts use the sender's 3-letter code, for example "EUR"
                    // followed by the formatted sender fee.
                    objSwapAbroadModel.initializeFee(jObj);
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));

                    // For the Congo receiver country, receiver amounts are labelled "USD". Every
                    // other country uses the model's receiver 3-letter code.
                    if(ReceiverCountryIdFromDashboard == enCountryId.Congo.getValue()){
                        txtReceiverFee.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }else{
                    txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                    txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                     }

                    ll_fee.setVisibility(View.VISIBLE);
                    // A fee reply ends the load chain, so batch mode is turned off here.
                    UtilHelper.disableBatchServiceCall(context);
                }

                else if (objSwapAbroadModel.getRequestType() == enRequestType.Execute.getValue()) {
                    // After initializeExecute, the model's request type is checked again. A
                    // redirect type selects which URL key in the reply is read.
                    objSwapAbroadModel.initializeExecute(jObj);
                    if (objSwapAbroadModel.getRequestType() == enRequestType.RedirectToEcommpayWebsite.getValue())
                        redirectUrl = jObj.getString("EcommpayURL");
                    else if (objSwapAbroadModel.getRequestType() == enRequestType.RedirectToTrustPaymentWebsite.getValue())
                        redirectUrl = jObj.getString("TrustPaymentPageURL");

                    // Goes back to the dashboard first, then opens the returned URL with
                    // ACTION_VIEW, normally in the browser.
                    UtilHelper.returnToDashboard(context);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(redirectUrl));
                    startActivity(i);
                }
            }
            else if (Tag.equalsIgnoreCase("ValidateAndFetchCustomerDetails")) {

                String receiverMobile = "";
                // The account number is shown as "N/A" when the key is absent or empty. That same
                // value is also stored on the model.
                if (jObj.has("ReceiverTPlusAccountNumber") && jObj.getString("ReceiverTPlusAccountNumber").length() != 0) {
                    receiverMobile = jObj.getString("ReceiverTPlusAccountNumber");
                } else {
                    receiverMobile = "N/A";
                }

                // The details panel shows the lookup result. A key missing from the reply throws
                // JSONException out of this method.
                txtReceiverName.setText(jObj.getString("ReceiverName"));
                txtReceiverAccountNo.setText(receiverMobile);
                txtReceiverAccountName.setText(jObj.getString("ReceiverAccountName"));
                txtReceiverMobile.setText(jObj.getString("ReceiverMobile"));
                txtReceiverAddress.setText(jObj.getString("ReceiverAddress"));
                txtReceiverCustomerId.setText(jObj.getString("ReceiverCustomerID"));

                // The model's receiver identity is replaced with the looked-up values, which
                // Execute later sends.
                objSwapAbroadModel.setRcvAppId(0);
                objSwapAbroadModel.setRcvVIPId(0);
                objSwapAbroadModel.setReceiverIsQA(false);
                objSwapAbroadModel.setReceiverFirstName(jObj.getString("ReceiverFirstName"));
                objSwapAbroadModel.setReceiverSurname(jObj.getString("ReceiverSurname"));
                objSwapAbroadModel.setReceiverMiddleName(jObj.getString("ReceiverMiddleName"));
                objSwapAbroadModel.setReceiverTPlusAccountNumber(receiverMobile);
                objSwapAbroadModel.setReceiverAccountName(jObj.getString("ReceiverAccountName"));
                objSwapAbroadModel.setReceiverAddress(jObj.getString("ReceiverAddress"));
                objSwapAbroadModel.setReceiverCustomerID(jObj.getString("ReceiverCustomerID"));
                objSwapAbroadModel.setReceiverCustomerType(jObj.getString("ReceiverCustomerType"));

                ll_receiverDetails.setVisibility(View.VISIBLE);
                // Records the number that produced these details so that CheckValidationOnExecute
                // can detect a later edit.
                lookedUpMobile = edtPhoneNumberReceiver.getText().toString();
            }
            else if (Tag.equalsIgnoreCase("GetTawakalReceivers")) {
                // Any earlier selection becomes invalid with the new list, so the static IDs and
                // the flag are reset.
                AllTawakalReceivers = new JSONArray();
                AllTawakalReceivers = jObj.getJSONArray("AllTawakalReceivers");

                ReceiverId =-1;
                SelectedReceiverId = 0;
                isReceiverSelected =false;

                // The saved receiver section is hidden when the list is empty. The adapter is
                // replaced only when there are rows.
                if(AllTawakalReceivers.length() == 0){
                    ll_knownReceiver.setVisibility(View.GONE);
                }else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new TawakalAdapterKnownReceivers(context, AllTawakalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }

                // A fee is quoted only for a non-empty amount that is not exactly "0". For
                // example, "0" skips the quote and ends batch mode, while "0.0" still requests
                // one.
                if(edt_amount.getText().length() != 0 && !edt_amount.getText().toString().equals("0")) {
                    objSwapAbroadModel.setRequestType(enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }else{
                    UtilHelper.disableBatchServiceCall(context);
                }
            }
            else if (Tag.equalsIgnoreCase("RemoveTawakalReceiver")) {
                // After a removal, the form's receiver data falls back to the dashboard values and
                // the list is reloaded.
                unPopulateReceiver();
                callGetTawakalReceivers();
            }

        }else {
            if (Tag.equalsIgnoreCase("SwapAbroad")) {
                // A failed fee quote hides the fee panel and clears the model's fee values, so
                // stale amounts are not shown.
                if (objSwapAbroadModel.getRequestType() == enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                // Execute is re-enabled after any failed SwapAbroad, because callSwapAbroadService
                // disabled it.
                btnExecute.setEnabled(true);
            } else if (Tag.equalsIgnoreCase("ValidateAndFetchCustomerDetails")) {
                // A failed lookup clears the number, the details panel and the model's receiver
                // identity. lookedUpMobile becomes null, so Execute skips the changed-number
                // check.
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

                // Unlocks the phone field and the contact button, which populateSelectedReceiver
                // may have disabled.
                edtPhoneNumberReceiver.setEnabled(true);
                btn_addrecepient.setEnabled(true);
            }
            // Every failed reply shows the server's "Error" text and turns off batch mode,
            // whatever its tag.
            errormessage.ShowErrorMessage(context, jObj.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }
    /**
     * Asks for confirmation before removing a saved receiver. Yes sends the removal, and No only
     * cancels the dialog.
     */
    public void callRemoveReceiver(final int ReceiverId) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getString(R.string.delete_receiver));
        dialog
                .setMessage(R.string.er_remove_receiver);

        dialog.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface inter, int which) {
                callRemoveTawakalReceiver(ReceiverId);
            }
        });
        dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface inter, int which) {
                inter.cancel();
            }
        });

        dialog.show();
    }
    /**
     * Only the mobile is written to the form. The phone field and the contact button are disabled,
     * so the number stays that of the chosen saved receiver until unPopulateReceiver or a failed
     * lookup re-enables them.
     */
    public void populateSelectedReceiver(String fn,String sn,String mo){
        edtPhoneNumberReceiver.setText(mo);
        edtPhoneNumberReceiver.setEnabled(false);
        btn_addrecepient.setEnabled(false);
    }
    /**
     * Undoes a saved receiver selection. It clears and unlocks the phone field and restores the
     * routing, country and currency values in the model from the intent extras and the dashboard
     * fields.
     */
    public void unPopulateReceiver(){
        edtPhoneNumberReceiver.setText("");
        // Read again from the intent, because a saved receiver tap overwrote these fields.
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
     * Does nothing; clicks on saved receiver rows are handled by the listener set in onCreate.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    /**
     * Any focus change on the phone or amount field clears the pincode. Focus loss triggers a
     * lookup or a fee quote.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edtPhoneNumberReceiver:
                edtPincode.setText("");
                // Leaving an empty phone field only hides the details panel. Leaving a non-empty
                // one runs a lookup.
                if (!hasFocus) {
                    if(edtPhoneNumberReceiver.getText().length() == 0)
                    ll_receiverDetails.setVisibility(View.GONE);
                    else {
                        callValidateAndFetchCustomerDetails();
                    }
                }
                break;
            case R.id.edt_amount:
                edtPincode.setText("");
                if (!hasFocus) {
                    // An empty amount or "0" hides the fee panel and shows the amount error. Any
                    // other text is parsed and quoted, and the fee panel is hidden until the new
                    // quote arrives.
                    if (!edt_amount.getText().toString().isEmpty() && !edt_amount.getText().toString().equals("0")) {
                        ll_fee.setVisibility(View.GONE);
                        try {
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        } catch (NumberFormatException nfe) {
                            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                            // Unparsable text shows the amount error and leaves the switch without
                            // asking for a quote.
                            break;
                        }
                        objSwapAbroadModel.setRequestType(enRequestType.Fee.getValue());
                        callSwapAbroadService();
                    } else {
                        ll_fee.setVisibility(View.GONE);
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Maps a spinner position to a server Id on the model. Position 0, the placeholder, maps to 0.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.sp_sourceOfFunds:
                try {
                    // Example: position 2 reads item 1 of the stored array and takes its "Id".
                    if (position > 0) {
                        sourceOfFundsId = sourceOfFundsArray.getJSONObject(position-1).getInt("Id");
                    } else {
                        sourceOfFundsId = 0;
                    }
                    objSwapAbroadModel.setSourceOfFunds(sourceOfFundsId);
                } catch (JSONException jex) {
                    jex.printStackTrace();
                    Timber.e("Exception: " + jex);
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
                } catch (JSONException jex) {
                    jex.printStackTrace();
                    Timber.e("Exception: " + jex);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Nothing to do. The model keeps the last Id set by onItemSelected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Routes button clicks. The base class handles the click first, and
     * UtilHelper.isExecutionValid can stop it before the switch.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (!UtilHelper.isExecutionValid(view)) return;

        switch (view.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btn_Done:
                UtilHelper.returnToDashboard(context);
                break;
            case R.id.btn_addrecepient:
                // Opens the contact picker limited to phone entries. Its result comes back in
                // onActivityResult under PICK_CONTACT.
                Intent contactPickerIntent =
                        new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(contactPickerIntent, PICK_CONTACT);
                // Focus moves to the phone field, so leaving it later also triggers a lookup.
                edtPhoneNumberReceiver.requestFocus();
                break;
            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;
            default:
                break;
        }
    }
    /**
     * Asks before leaving. Yes returns to the dashboard, and No closes the dialog.
     */
    public void showCancelAlert() {
        final AlertDialog alert =
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.confirmation_dialog_title))
                        .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                        .setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                                UtilHelper.returnToDashboard(context);
                            } })
                        .setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                            } }).show();

        // The listener styles both buttons with the bundled font at 20dp.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                alert.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            }
        });
        // The message view is fetched after show(), once the dialog's views have been created, and
        // is given the same font and size.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }
    /**
     * Validates in a fixed order: required fields, then source of funds, then purpose, then
     * whether the number changed since the last lookup. Only when all of these pass does it send
     * the Execute request.
     */
    void CheckValidationOnExecute(){

       // The number and amount must be non-empty and the pincode at least three characters.
       // Otherwise the general fill-all-fields error is shown and field errors are marked.
       if (edtPhoneNumberReceiver.getText().length() == 0 ||
               edt_amount.getText().length() == 0 || edtPincode.getText().length() < 3
               ) {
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
            // Position 0 is the "select" placeholder, so no real choice has been made.
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
        } else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
        }
        else if (lookedUpMobile != null && !edtPhoneNumberReceiver.getText().toString().equals(lookedUpMobile)) {
            // The number was changed after a lookup, so the receiver is looked up again first.
            callValidateAndFetchCustomerDetails();
        }
        else {
            // The amount is parsed again from the field, so edits made since the last quote are
            // what gets sent.
            try {
                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
            } catch (NumberFormatException e) {
                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                return;
            }
            // Message, pincode and receiver mobile are copied to the model only at this point,
            // right before the Execute request.
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            objSwapAbroadModel.setCode(edtPincode.getText().toString());
            objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());
            // The Execute request type makes the reply go to the branch that reads the redirect
            // URL.
            objSwapAbroadModel.setRequestType(enRequestType.Execute.getValue());
            callSwapAbroadService();
        }
    }
    /**
     * Returns true only if the phone field matches isPhoneValid and the given text parses as an
     * international number. Any failure shows the phone error and returns false.
     */
    public Boolean ValidatePhone(String phone) {
        try {
            if (!isPhoneValid())
                throw new Exception();
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            // With an empty region, parsing needs a leading "+" and country code; otherwise it
            // throws, and the catch handles that.
            phoneNumberUtil.parse(phone, "").getCountryCode();
            return true;
        } catch (Exception ex) {
            errormessage.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
            return false;
        }
    }
    /**
     * Checks only the format of the phone field, not the phone argument passed to ValidatePhone.
     */
    public Boolean isPhoneValid() {
        String phoneValue = edtPhoneNumberReceiver.getText().toString();
        Pattern pattern;
        // A "+" followed by one or more digits and nothing else. For example, "+25261234" matches,
        // while "0612 34" and "+44 20" do not.
        String phoneNumRegex = "^\\+\\d+$";
        pattern = Pattern.compile(phoneNumRegex, Pattern.CASE_INSENSITIVE);
        return pattern.matcher(phoneValue).matches();
    }
    /**
     * Execute is disabled while a SwapAbroad request is outstanding. Both success and failure
     * replies re-enable it.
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
     * Puts the sender identity and service flags on the model, then fetches the server time. The
     * time reply sends the authorization.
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
     * A failure to start the call shows the generic error. The chain then stops at this step.
     */
    private void callGetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(context, this, "GetCurrentDateTime");
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            errormessage.ShowGenericErrorMessage(TawakalCardToBankDeposit.this);
        }
    }
    /**
     * Handles the contact picker result: reads the chosen phone number, puts it in the field and
     * looks the receiver up.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                Uri contactUri = data.getData();
                if (contactUri != null) {
                    Cursor cursor = null;
                    try {
                        // Only the number and type columns are requested from the picked contact
                        // URI.
                        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE};
                        cursor = getContentResolver().query(contactUri, projection, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int numberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            int typeColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                            int type = cursor.getInt(typeColumn);
                            String number = cursor.getString(numberColumn);
                            // Spaces are removed. For example, "+44 20 1234" becomes "+44201234",
                            // which isPhoneValid's pattern accepts.
                            number = number.replace(" ", "");
                            edtPhoneNumberReceiver.setText(number);
                            SessionManager.setIsInternationalTransaction(true, context);
                            // The lookup uses the number just written to the field.
                            callValidateAndFetchCustomerDetails();
                        }
                    } finally {
                        // Closes the cursor in every case, including when the query returns no
                        // row.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
    }



}
