/*
 * Runs one account-to-cash international remittance screen. It reads the sender and receiver
 * country data passed by the launching intent into a single SwapAbroadModel, then runs a chain of
 * asynchronous service calls whose responses all come back through onRequestCompleted, where the
 * request name picks the branch. The chain on start is: source of funds, transaction purposes,
 * server date and time, an authorize request, saved receivers, and then a fee quote. After that,
 * editing the amount or tapping a saved receiver asks for a new fee quote. Execute validates the
 * form and sends an execute request, and the URL in that response is opened. The model's request
 * type is shared state: the type set just before a SwapAbroad call decides how its response is
 * parsed.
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
 * Listens for focus changes on the amount field and for selections on the two spinners. The
 * item-click handler required by the interface does nothing; saved-receiver taps use their own
 * listener set in onCreate. Button clicks reach the onClick override, which first calls the base
 * activity's version.
 */
public class RemitCoreAccountToCash extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    AdapterKnownReceivers adapterKnownReceivers;
    /**
     * Public static, so the value outlives a single instance of the activity. It holds the Id of
     * the last tapped saved receiver, or -1 when none has been tapped since the list was last
     * loaded.
     */
    public static int ReceiverId;
    /**
     * Id of the saved receiver whose details are loaded into the form, or 0 when none is loaded. A
     * tap on a row with this same Id returns early, so a second tap does not ask for another fee
     * quote.
     */
    public static int SelectedReceiverId;
    /**
     * Request code passed to the contacts picker and matched again in onActivityResult.
     */
    private static final int PICK_CONTACT = 1;
    /**
     * One request object shared by every SwapAbroad call. Each step fills in more of its fields,
     * and its request type (authorize, fee or execute) decides which branch parses the reply.
     */
    SwapAbroadModel objSwapAbroadModel;
    CustomImageButton btnExecute;
    Context context; CustomImageButton btn_Done; CustomImageButton btn_addrecepient;
    CustomEditText edtGivenNameReceiver; CustomEditText edtSurNameReceiver;
    CustomEditText edtPhoneNumberReceiver; CustomEditText edt_amount; CustomEditText edtReceiverCountry;
    CustomErrorMessage errormessage; LinearLayout ll_mainView;
    ListView lv_knownReceiver; CustomImageButton btn_cancel;
    CustomTextView txtName; CustomTextView txtEmail; CustomTextView txtMobile;
    CustomTextView txtId; CustomTextView txtUserCurrency; CustomTextView txtCountry; CustomTextView txtSenderFee;
    CustomTextView txtCurrency; CustomTextView txtAmount; CustomEditText edt_message;
    CustomTextView txtTotalToReceive; CustomTextView txtReceiverFee;
    CustomTextView txtWhatIsTrustly; CustomTextView txtTotalToPay; CustomEditText edtPincode;
    RelativeLayout rl_successLayout;
    CustomTextView txtSenderTransactionId; CustomTextView txtReceiverTransactionId;
    CustomTextView txtTransactionDate;  CustomTextView txtTotalReceived; CustomTextView txtMessage;
    FrameLayout fl_webView; boolean isReceiverSelected; LinearLayout ll_fee;
    /**
     * Kept after the spinner is filled because spinner position p maps to array index p - 1.
     * Position 0 holds the "select" placeholder.
     */
    JSONArray sourceOfFundsArray;
    JSONArray purposeOfTransactionArray;
    Spinner sp_sourceOfFunds; Spinner sp_purposeOfTransaction;
    /**
     * Saved receivers from the last GetInternationalReceivers reply. The list adapter is built
     * from this same array, so a row position is also an index into it.
     */
    LinearLayout ll_knownReceiver; WebView webView; JSONArray AllInternationalReceivers;
    CustomAnimationBar Anibar; CustomTextView txtSenderFeeSummary;CustomTextView txtTotalToPaySummary; CustomTextView txtPleaseWait;
    CustomTextView lblTotalToReceive;
    ImageButton btn_next_light;
    /**
     * ServiceId is set in getExtras to the international account-to-cash service. The sender ids
     * fall back to the session when the intent gives 0.
     */
    int ServiceId = 0; int SenderCountryId = 0; int SenderCurrencyCodeId = 0;
    int ReceiverCountryIdFromDashboard = 0;
    int sourceOfFundsId = 0; int purposeOfTransactionId = 0;
    /**
     * Amount comes from the intent and defaults to 0.0. The fields ending in FromDashboard keep
     * the intent's receiver data so unPopulateReceiver can restore it after a saved receiver is
     * removed.
     */
    Double Amount = 0.0; String ReceivingCountryURLFromDashboard= "";
    String ReceiverCountryCode3FromDashboard= ""; String ReceiverCountryCodeNumFromDashboard= ""; String SenderCountryCodeNumFromDashboard= ""; String SenderCountryCode3FromDashboard= "";
    int ReceiverCountryOkapiIdFromDashboard; int ReceiverCurrencyCodeId = 0;
    String ReceiverCountryNameForDisplay = "";
    int selectedReceiverCountryPosition = -1;
    /**
     * Set to true just before the receiver list is reloaded after a removal, so that reload does
     * not send a fee request. It is reset to false after the authorize reply.
     */
    boolean isReceiverBeingRemoved = false;
    boolean isReceiverEuropean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.activity_remit_core_account_to_cash);
        context = this;
        edtGivenNameReceiver = (CustomEditText) findViewById(R.id.edtGivenNameReceiver);
        edtSurNameReceiver = (CustomEditText) findViewById(R.id.edtSurNameReceiver);
        edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        // When the amount field loses focus, onFocusChange asks for a new fee quote.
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
        lblTotalToReceive = (CustomTextView)findViewById(R.id.lblTotalToReceive);
        txtTotalToReceive = (CustomTextView) findViewById(R.id.txtTotalToReceive);
        txtTotalReceived = (CustomTextView) findViewById(R.id.txtTotalReceived);
        txtMessage = (CustomTextView) findViewById(R.id.txtMessage);
        txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
        txtSenderFeeSummary = (CustomTextView) findViewById(R.id.txtSenderFeeSummary);
        txtTotalToPaySummary = (CustomTextView) findViewById(R.id.txtTotalToPaySummary);
        txtPleaseWait= (CustomTextView) findViewById(R.id.txtPleaseWait);
        webView = (WebView) findViewById(R.id.webView);
        sp_sourceOfFunds = (Spinner) findViewById(R.id.sp_sourceOfFunds);
        // Spinner choices are turned into ids on the model in onItemSelected.
        sp_sourceOfFunds.setOnItemSelectedListener(this);
        sp_purposeOfTransaction = (Spinner) findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btn_Done = (CustomImageButton) findViewById(R.id.btn_Done);
        btn_next_light = (ImageButton)findViewById(R.id.btn_next_light) ;
        btn_next_light.setVisibility(View.GONE);
        // All four buttons go through onClick, which runs the isExecutionValid gate first.
        btn_cancel.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);
        rl_successLayout = (RelativeLayout) findViewById(R.id.rl_successLayout);
        ll_mainView = (LinearLayout) findViewById(R.id.ll_mainView);
        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
        ll_knownReceiver = (LinearLayout) findViewById(R.id.ll_knownReceiver);
        fl_webView = (FrameLayout) findViewById(R.id.fl_webView);
        errormessage = (CustomErrorMessage) findViewById(R.id.errorMessageNonFatal);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        // The model has to exist before getExtras fills it and before any of the callbacks below
        // can run.
        objSwapAbroadModel = new SwapAbroadModel();
        SessionManager.setIsInternationalTransaction(true, context);
        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        // The static selection ids are reset here because static fields keep their values from any
        // earlier instance of this activity.
        lv_knownReceiver.clearChoices();
        ReceiverId = -1;
        SelectedReceiverId = 0;

        // Stops the parent view from taking the touch, so the list scrolls on its own inside a
        // scrolling layout. Returning false still lets the list handle the event normally.
        lv_knownReceiver.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow ScrollView to intercept touch events.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                JSONObject objReceiver = null;
                try {
                    // Row position indexes AllInternationalReceivers directly. This works because
                    // the adapter was built from that array in onRequestCompleted.
                    objReceiver = AllInternationalReceivers.getJSONObject(position);
                    ReceiverId = objReceiver.getInt("Id");
                    if (SelectedReceiverId == ReceiverId) {
                        return;
                    }
                    SelectedReceiverId = ReceiverId;

                    isReceiverSelected = true;
                    // The saved receiver's country, currency and city replace the values from the
                    // dashboard, so the fee quote below is priced for that receiver.
                    objSwapAbroadModel.setReceiverCountryCodeId(objReceiver.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(objReceiver.getInt("ReceiverCurrencyCodeId"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(objReceiver.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCountryCode3(objReceiver.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceivingCountryURL(objReceiver.getString("ReceivingCountryURL"));
                    objSwapAbroadModel.setReceiverCityId(objReceiver.getInt("ReceiverCityId"));

                    String strName = objReceiver.getString("Name");
                    String strSurName = objReceiver.getString("Surname");
                    String strNumber = objReceiver.getString("MobileNumber");
                    String ReceiverCountryName = objReceiver.getString("ReceiverCountryName");
                    String ReceiverCityName = objReceiver.getString("ReceiverCityName");
                    int ReceiverCityId = objReceiver.getInt("ReceiverCityId");

                    edtGivenNameReceiver.setText(strName);
                    edtSurNameReceiver.setText(strSurName);
                    edtPhoneNumberReceiver.setText(strNumber);
                    // A city Id of 0 means no city is set. For example, a city named A in country
                    // B shows "A, B"; with city Id 0 only "B" is shown.
                    if (ReceiverCityId != 0) {
                        edtReceiverCountry.setText(ReceiverCityName + ", " + ReceiverCountryName);
                    } else {
                        edtReceiverCountry.setText(ReceiverCountryName);
                    }

                    // Locks the receiver fields and the contact picker while a saved receiver is
                    // loaded. unPopulateReceiver unlocks them again.
                    edtGivenNameReceiver.setEnabled(false);
                    edtSurNameReceiver.setEnabled(false);
                    edtPhoneNumberReceiver.setEnabled(false);
                    btn_addrecepient.setEnabled(false);

                    lv_knownReceiver.setSelection(position);
                    adapterKnownReceivers.notifyDataSetChanged();

                    // The amount field must hold a number here. Empty or non-numeric text makes
                    // parseDouble throw NumberFormatException, and no fee quote is requested.
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    // The request type must be set before the call, because the SwapAbroad reply
                    // is parsed by the type held on the model.
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action on the amount field does anything, and empty text is
                // ignored. Returning false in every case leaves the keyboard's default Done
                // handling in place.
                if ((v.getId() == R.id.edt_amount) && (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (edt_amount.getText().length() != 0) {

                        try {
                            // Text that is not a number, such as "12a", shows the amount error,
                            // and no fee request is sent.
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

        // Continues the start-up chain: getExtras calls setView, and setView starts the first
        // service call.
        getExtras();
    }

    /**
     * Copies the intent extras into fields and the model. A missing int extra reads as 0 and a
     * missing string extra reads as null. Then it fills the amount and receiver-country fields and
     * hands on to setView.
     */
    void getExtras() {
        ServiceId = Constants.enServiceType.AccountToCashRemitCore_International.getValue();
        Amount = getIntent().getDoubleExtra("Amount", 0);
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
        // A sender country of 0 means the intent did not supply one, so the country id stored in
        // the session is used instead.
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
        // The intent's receiver city, or 0 for none. The same extra is read again in
        // unPopulateReceiver to restore it.
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));

        objSwapAbroadModel.setAmount(Amount);

        // String.valueOf on a Double always shows a decimal part, so an amount of 50 appears as
        // "50.0". A missing amount appears as "0.0".
        edt_amount.setText(String.valueOf(Amount));
        // Same label rule as a saved-receiver tap: "city, country" when a city id is given,
        // otherwise the country name only.
        if (getIntent().getIntExtra("selectedReceiverCityId", 0) != 0) {
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", "
                    + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        } else {
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        }
        setView();
    }

    /**
     * Hides the animation bar and fills the sender summary from the static PCsender fields and the
     * session. It then starts the service chain by asking for source-of-funds options.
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

    void callGetSourceOfFunds() {

        try {
            // Batch mode is switched on before the first call of the chain. It is switched off
            // where the chain ends: after a fee reply, after an authorize reply with an empty
            // amount, and after any failed reply.
            UtilHelper.enableBatchServiceCall(context);
            // The reply comes back through onRequestCompleted under the name "GetSourceOfFunds",
            // which then calls callTransactionPurposes. If this call throws, the exception is only
            // printed and the chain stops here.
            ServiceBusiness.GetSourceOfFunds(context,this,"GetSourceOfFunds");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void callTransactionPurposes(){
        try {
            // Second step of the chain. Its reply fills the purpose spinner and then calls
            // authorizeSwapAbroad.
            ServiceBusiness.TransactionPurposes(context,this,"TransactionPurposes");
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void callGetCurrentDateTime(){
        try{
            // The server's date and time are fetched so the authorize request can carry them. If
            // the call throws, a generic error is shown and the chain stops.
            ServiceBusiness.GetCurrentDateTime(context,this,"GetCurrentDateTime");
        } catch (Exception e) {
            Log.e("in catch block:",e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }

    }
    void callGetInternationalReceivers() {
        try {
            // Loads the saved receivers for this customer's VIP id, filtered by this screen's
            // service id.
            SwapAbroadBusiness.GetInternationalReceivers(SessionManager.getVIPCustomerId(context),
                    ServiceId, context, this, "GetInternationalReceivers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    void callRemoveInternationalReceiver(int Id) {
        try {
            // The reply reloads the receiver list with isReceiverBeingRemoved set to true, so no
            // fee request follows that reload.
            SwapAbroadBusiness.RemoveInternationalReceiver(Id, SessionManager.getVIPCustomerId(context),
                    context, this, "RemoveInternationalReceiver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    void callSwapAbroadService() {
        try {
            // Execute stays disabled until a SwapAbroad reply arrives. Both the success and the
            // failure branches of onRequestCompleted turn it back on.
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the service and sender identity fields and the Europe flags on the model. It does not
     * send the authorize request itself: it first fetches the server time, and the time reply
     * sends the request.
     */
    void authorizeSwapAbroad() {
        objSwapAbroadModel.setServiceId(ServiceId);
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        objSwapAbroadModel.setIsEurope(true);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);
        callGetCurrentDateTime();
    }

    @Override
    public void onRequestCompleted(String Response,String RequestName) throws JSONException {

        JSONObject jObject = new JSONObject(Response);
        // The value is read as text and then parsed, so only a case-insensitive "true" counts as
        // success. Anything else goes to the error branch.
        boolean isSuccess = Boolean.parseBoolean(jObject.get("IsSuccess").toString());
        errormessage.HideErrorMessage();
        if (isSuccess) {
            if(RequestName.equalsIgnoreCase("GetSourceOfFunds")){
                sourceOfFundsArray = jObject.getJSONArray("items");
                List<String> list = new ArrayList<String>();
                // The placeholder takes position 0, so item i of the array sits at spinner
                // position i + 1. An empty array leaves only the placeholder.
                list.add(getString(R.string.select));
                if(jObject.getJSONArray("items").length()>0){
                    for(int i = 0 ; i < jObject.getJSONArray("items").length() ; i++){
                        list.add(jObject.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,R.layout.spinner_style_layout,list);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_style_layout);

                sp_sourceOfFunds.setAdapter(arrayAdapter);
                // The next step of the chain starts only after the source-of-funds spinner has
                // been filled.
                callTransactionPurposes();
            }
            if(RequestName.equalsIgnoreCase("TransactionPurposes")){
                purposeOfTransactionArray = jObject.getJSONArray("items");
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.select));
                if(jObject.getJSONArray("items").length()>0){
                    for (int i =0;i<jObject.getJSONArray("items").length();i++){
                        list.add(jObject.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                                R.layout.spinner_style_layout,list);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_style_layout);

                sp_purposeOfTransaction.setAdapter(arrayAdapter);
               // Once both spinners are filled, the chain moves on to the authorize step.
               authorizeSwapAbroad();
            }
            else if (RequestName.equalsIgnoreCase("GetCurrentDateTime")){
                String strCurrentDate = jObject.getString("CurrentDateTime");
                // The server time goes on the model before the authorize request is sent, so the
                // request carries it.
                objSwapAbroadModel.setDate(strCurrentDate);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            }
            else if (RequestName.equalsIgnoreCase("SwapAbroad")) {
                // The reply has arrived, so Execute is usable again. This happens before the
                // request type is examined.
                btnExecute.setEnabled(true);

                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {

                    // After authorize, the saved receivers are loaded, and their reply sends the
                    // first fee request. If the amount field is empty, batch mode ends here
                    // instead.
                    objSwapAbroadModel.initializeAuthorizeService(jObject);
                    if (edt_amount.getText().length() != 0 && !edt_amount.getText().equals("0")) {
                        isReceiverBeingRemoved = false;
                        callGetInternationalReceivers();
                    } else {
                        UtilHelper.disableBatchServiceCall(context);
                    }
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    // Fill the fee fields on the model, then show them with a currency code: the
                    // sender's code3 for the sender fee and the total to pay, and the receiver's
                    // code3 for receiver amounts.
                    objSwapAbroadModel.initializeFee(jObject);

                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3()
                            + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3()
                            + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    // When the dashboard receiver country is the Congo entry of the country-id
                    // constants, receiver amounts are labelled USD instead of the receiver
                    // country's code3.
                    if(ReceiverCountryIdFromDashboard ==Constants.enCountryId.Congo.getValue()){
                        txtReceiverFee.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD" + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    else {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3()
                                + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " "
                                + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    // The fee panel only becomes visible after a successful fee reply. It is
                    // hidden again by amount edits and by failed fee replies.
                    ll_fee.setVisibility(View.VISIBLE);
                    UtilHelper.disableBatchServiceCall(context);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    objSwapAbroadModel.initializeExecute(jObject);

                    // Reading TrustlyURL throws JSONException if the key is missing, and in that
                    // case nothing is opened. Otherwise the screen returns to the dashboard first,
                    // and the URL is then opened with a VIEW intent.
                    String TrustlyUrl = jObject.getString("TrustlyURL");
                    UtilHelper.returnToDashboard(context);
                    Intent transferAmountIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(TrustlyUrl));
                    startActivity(transferAmountIntent);
                }
            } else if (RequestName.equalsIgnoreCase("GetInternationalReceivers")) {
                AllInternationalReceivers = new JSONArray();
                // Replacing the array resets the selection ids as well, since old ids may no
                // longer be in the list. No row counts as selected after a reload.
                AllInternationalReceivers = jObject.getJSONArray("AllInternationalReceivers");
                ReceiverId = -1;
                SelectedReceiverId=0;
                isReceiverSelected = false;

                // An empty list hides the whole saved-receivers section. In that case the adapter
                // is not rebuilt.
                if (AllInternationalReceivers.length() == 0) {
                    ll_knownReceiver.setVisibility(View.GONE);
                } else {
                    ll_knownReceiver.setVisibility(View.VISIBLE);
                    adapterKnownReceivers = new AdapterKnownReceivers(context,
                            AllInternationalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);
                }
                // After a removal, no fee request is sent, because the form has just been reset.
                // Otherwise a fee request goes out with the amount text. Empty or non-numeric text
                // throws NumberFormatException out of this method.
                if (!isReceiverBeingRemoved) {
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
            } else if (RequestName.equalsIgnoreCase("RemoveInternationalReceiver")) {
                // The form goes back to the dashboard receiver before the list is reloaded. The
                // flag stops that reload from sending a fee request.
                unPopulateReceiver();
                isReceiverBeingRemoved = true;
                callGetInternationalReceivers();
            }
        } else {
            // A failed fee quote hides the panel and clears the fee values on the model. Execute
            // is re-enabled after any failed SwapAbroad reply. Then, for every failed reply, the
            // server's Error text is shown and batch mode ends.
            if (RequestName.equalsIgnoreCase("SwapAbroad")) {
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    ll_fee.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }
            // A failed reply with no Error key throws JSONException here, so no message is shown.
            String error = jObject.get("Error").toString();
            errormessage.ShowErrorMessage(this, error);
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Asks for confirmation before removing the saved receiver with this Id. Yes sends the remove
     * request; No just closes the dialog.
     */
    public void callRemoveReceiver(final int Id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(getString(R.string.delete_receiver));
        builder.setMessage(R.string.er_remove_receiver);
        builder.setPositiveButton(getString(R.string.title_okapi_prem_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callRemoveInternationalReceiver(Id);
                    }
                });
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }
    /**
     * Undoes a saved-receiver selection. It clears the name and phone fields and puts the model's
     * receiver country, currency, code, URL and city back to the dashboard values saved in
     * getExtras. It restores the country label with the same rule and unlocks the fields and the
     * contact picker.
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
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", "
                    + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        } else {
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        }

        edtGivenNameReceiver.setEnabled(true);
        edtSurNameReceiver.setEnabled(true);
        edtPhoneNumberReceiver.setEnabled(true);
        btn_addrecepient.setEnabled(true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edt_amount) {

            // The pincode is cleared on every focus change of the amount field, both when it gains
            // focus and when it loses it.
            edtPincode.setText("");
            if (!hasFocus) {
                // Only the exact texts "" and "0" count as no amount. The "0.0" that getExtras
                // writes for a missing amount passes this check and is sent for a fee quote.
                if (edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0")) {
                    ll_fee.setVisibility(View.GONE);
                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                } else {
                    // The old quote is hidden until a new fee reply shows the panel again.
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
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Turns a spinner position into the matching id on the model. For example, position 2 reads
     * the Id of array item 1, and position 0, the placeholder, stores 0.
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
                    objSwapAbroadModel.setSourceOfFunds(sourceOfFundsId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: "+e);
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
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: "+e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        // The base activity handles the click first. The isExecutionValid check can then stop the
        // click from reaching the switch.
        super.onClick(v);
        if(!UtilHelper.isExecutionValid(v))
            return;
        switch (v.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btn_Done:
                UtilHelper.returnToDashboard(context);
                break;

            case R.id.btn_addrecepient:
                // Opens the contacts picker limited to phone-number entries. The result comes back
                // in onActivityResult with PICK_CONTACT.
                Intent i = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(i, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;

            case R.id.btnExecute: {
                // Any earlier error message is cleared before validation runs, so only the new
                // result is shown.
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;
            }
        }
    }

    public void showCancelAlert() {
        // Yes goes back to the dashboard and drops this remittance; No just closes the dialog.
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.returnToDashboard(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
        // Sets the buttons to the bundled Source Sans Pro font at 20dip when the show listener
        // runs.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(),
                                "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTypeface(Typeface.createFromAsset(
                                context.getAssets(),
                                "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // The message view is looked up after show(), once the dialog has its views, and is given
        // the same font and size as the buttons.
        final TextView txt = (TextView) alert.findViewById(android.R.id.message);
        txt.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Checks the form in a fixed order and sends the execute request only if every check passes.
     * First come the required text fields, with the pincode needing at least three characters.
     * Then a real choice, not the placeholder, in each spinner. Then an amount that parses as a
     * number. Only the first failing group's message is shown.
     */
    void CheckValidationOnExecute() {
        if (edtGivenNameReceiver.getText().length() == 0
                || edtSurNameReceiver.getText().length() == 0
                || edt_amount.getText().length() == 0
                || edtPincode.getText().length() < 3
                || (edtPhoneNumberReceiver.getText().length() == 0)) {

            // Every empty field is marked. The pincode is marked as required when it is empty, or
            // as invalid when it is shorter than four characters.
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
                // The amount is read again here, so edits made without leaving the field are still
                // used.
                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
            } catch (NumberFormatException e) {
                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                return;
            }
            // The form's text values are copied onto the model only once every check has passed.
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            objSwapAbroadModel.setCode(edtPincode.getText().toString());
            objSwapAbroadModel.setReceiverFirstName(edtGivenNameReceiver.getText().toString());
            objSwapAbroadModel.setReceiverSurname(edtSurNameReceiver.getText().toString());
            objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());


                // Set just before the call, so the reply is handled by the execute branch, which
                // opens the returned URL.
                objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
                callSwapAbroadService();

        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    // Only a successful pick with a contact URI is used. A cancelled pick changes
                    // nothing.
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        Cursor c = null;
                        try {
                            // Only the number and type columns are asked for, so index 0 is the
                            // number and index 1 is the type.
                            c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                            if (c != null && c.moveToFirst()) {
                                String contactNumber = c.getString(0);
                                int type = c.getInt(1);
                                // Every space is removed before the number is shown. For example,
                                // "12 34 56" becomes "123456".
                                String numberFinal = contactNumber.replace(" ","");
                                edtPhoneNumberReceiver.setText(numberFinal);
                                SessionManager.setIsInternationalTransaction(true, context);

                            }
                        }
                        finally {
                            // The cursor is closed whether or not a row was read.
                            if (c != null) {
                                c.close();
                            }
                        }
                    }
                }
                break;
        }}}
