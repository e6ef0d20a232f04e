/*
 * Runs an international card transfer to a receiver's bank account: it collects receiver details,
 * loads form data and fees through a chain of server calls, and submits the transfer. onCreate
 * wires the views and calls getExtras, which fills objSwapAbroadModel from the launching Intent
 * and starts the chain through setView. Every reply comes back to onRequestCompleted, keyed by the
 * tag string sent with the request, and each reply starts the next call: source of funds,
 * transaction purposes, server time, an AuthorizeService SwapAbroad request, the saved receivers,
 * then a Fee request. objSwapAbroadModel is the state every step reads or writes, and its request
 * type decides how a SwapAbroad reply is handled. Changing the amount or tapping a saved receiver
 * asks for new fees, and Execute validates the form and sends a request whose reply opens a
 * payment URL.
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
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
 * Buttons register this activity as their click listener, so clicks arrive in onClick. The amount
 * field reports focus changes to onFocusChange, and both spinners report to onItemSelected. The
 * item-click method from the implemented interface has an empty body.
 */
public class BankDepositCashCardTransfer extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{

    /**
     * Set to this activity in onCreate and passed to every service, session and helper call below.
     */
    Context context;
    /**
     * The first two arrays keep the server's items in the order they were added to their spinners,
     * after the placeholder entry, so spinner position p maps to index p - 1.
     * AllInternationalReceivers holds the saved receivers in list order and is read by row
     * position when one is tapped.
     */
    JSONArray sourceOfFundsArray, purposeOfTransactionArray, AllInternationalReceivers;
    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    CustomImageButton btn_cancel, btn_addrecepient, btnExecute, btn_Done;
    LinearLayout ll_mainView, ll_fee, ll_knownReceiver;
    RelativeLayout rl_successLayout;
    CustomTextView txtName, txtEmail, txtMobile, txtId, txtUserCurrency, txtCountry, txtCurrency, txtSenderTransactionId,
            txtReceiverTransactionId, txtTransactionDate, txtAmount, txtSenderFee, txtReceiverFee, lblTotalToReceive,
            txtTotalToReceive, txtTotalReceived, txtMessage, txtTotalToPay, txtSenderFeeSummary, txtTotalToPaySummary,
            txtPleaseWait,txtBankNameReceiver;

    CustomEditText edtGivenNameReceiver, edtSurNameReceiver, edtPhoneNumberReceiver, edtReceiverCountry, edt_amount, edt_message,
            edtPincode,edtBankAccountNoReceiver;

    CustomAnimationBar Anibar;
    CustomErrorMessage errormessage;
    WebView webView;
    FrameLayout fl_webView;
    AdapterKnownReceivers adapterKnownReceivers;
    ImageButton btn_next_light;

    /**
     * The request being built. Each step fills in sender, receiver, amount, fee or request-type
     * values, and every SwapAbroad call sends the model as it stands.
     */
    SwapAbroadModel objSwapAbroadModel;

    /**
     * Ids taken from the launching Intent or picked in the form; zero means none was passed or
     * chosen.
     */
    int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0, ReceiverCountryIdFromDashboard = 0, sourceOfFundsId = 0, purposeOfTransactionId = 0;
    /**
     * Starting amount from the Intent only; later amounts are parsed straight from edt_amount into
     * the model.
     */
    Double Amount = 0.00;
    /**
     * Receiver and sender codes from the Intent, kept so unPopulateReceiver can put the receiver
     * values back after a saved receiver replaced them.
     */
    String ReceivingCountryURLFromDashboard = "", ReceiverCountryCode3FromDashboard = "",
            ReceiverCountryCodeNumFromDashboard = "", SenderCountryCodeNumFromDashboard = "",
            SenderCountryCode3FromDashboard = "";
    int ReceiverCurrencyCodeId = 0;

    ListView lv_knownReceiver;
    /**
     * Request code that onActivityResult matches to recognise the contact picker's result.
     */
    private static final int PICK_CONTACT = 1;
    /**
     * These are static, so they are held at class level rather than per instance. ReceiverId is
     * the last tapped receiver and SelectedReceiverId the one currently applied; -1 and 0 are the
     * reset values used in onCreate and after each receiver-list load.
     */
    public static int ReceiverId, SelectedReceiverId;
    /**
     * isReceiverSelected marks that a saved receiver was applied. isReceiverBeingRemoved tells the
     * receiver-list reply not to request fees when the list is reloaded after a deletion.
     */
    boolean isReceiverSelected = false, isReceiverBeingRemoved = false;

    int selectedReceiverCountryPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_deposit_cash_card_transfer);

        context = this;

        edtGivenNameReceiver = ((CustomEditText) findViewById(R.id.edtGivenNameReceiver));
        edtSurNameReceiver = ((CustomEditText) findViewById(R.id.edtSurNameReceiver));
        edtPhoneNumberReceiver = ((CustomEditText) findViewById(R.id.edtPhoneNumberReceiver));
        edtBankAccountNoReceiver=((CustomEditText)findViewById(R.id.edtBankAccountNoReceiver));
        edtReceiverCountry = ((CustomEditText) findViewById(R.id.edtReceiverCountry));
        edt_amount = ((CustomEditText) findViewById(R.id.edt_amount));
        // Focus changes on the amount field go to onFocusChange, which asks for new fees when
        // focus leaves the field.
        edt_amount.setOnFocusChangeListener(this);
        edt_message = ((CustomEditText) findViewById(R.id.edt_message));
        edtPincode = ((CustomEditText) findViewById(R.id.edtPincode));
        txtName = ((CustomTextView) findViewById(R.id.txtName));
        txtEmail = ((CustomTextView) findViewById(R.id.txtEmail));
        txtMobile = ((CustomTextView) findViewById(R.id.txtMobile));
        txtId = ((CustomTextView) findViewById(R.id.txtId));
        txtUserCurrency = ((CustomTextView) findViewById(R.id.txtUserCurrency));
        txtCountry = ((CustomTextView) findViewById(R.id.txtCountry));
        txtCurrency = ((CustomTextView) findViewById(R.id.txtCurrency));
        txtSenderTransactionId = ((CustomTextView) findViewById(R.id.txtSenderTransactionId));
        txtReceiverTransactionId = ((CustomTextView) findViewById(R.id.txtReceiverTransactionId));
        txtTransactionDate = ((CustomTextView) findViewById(R.id.txtTransactionDate));
        txtAmount = ((CustomTextView) findViewById(R.id.txtAmount));
        txtSenderFee = ((CustomTextView) findViewById(R.id.txtSenderFee));
        txtReceiverFee = ((CustomTextView) findViewById(R.id.txtReceiverFee));
        lblTotalToReceive = ((CustomTextView) findViewById(R.id.lblTotalToReceive));
        txtTotalToReceive = ((CustomTextView) findViewById(R.id.txtTotalToReceive));
        txtTotalReceived = ((CustomTextView) findViewById(R.id.txtTotalReceived));
        txtMessage = ((CustomTextView) findViewById(R.id.txtMessage));
        txtTotalToPay = ((CustomTextView) findViewById(R.id.txtTotalToPay));
        txtSenderFeeSummary = ((CustomTextView) findViewById(R.id.txtSenderFeeSummary));
        txtTotalToPaySummary = ((CustomTextView) findViewById(R.id.txtTotalToPaySummary));
        txtPleaseWait = ((CustomTextView) findViewById(R.id.txtPleaseWait));
        txtBankNameReceiver=((CustomTextView)findViewById(R.id.txtBankNameReceiver));
        webView = ((WebView) findViewById(R.id.webView));

        sp_sourceOfFunds = (Spinner) findViewById(R.id.sp_sourceOfFunds);
        // Both spinners share onItemSelected, which tells them apart by view id.
        sp_sourceOfFunds.setOnItemSelectedListener(this);

        sp_purposeOfTransaction = (Spinner) findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);

        btn_cancel = (CustomImageButton)findViewById(R.id.btn_cancel);
        btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btn_Done = (CustomImageButton) findViewById(R.id.btn_Done);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        // The next-arrow button is hidden from the start and is given no listener here.
        btn_next_light.setVisibility(View.GONE);

        // Each button passes its clicks to onClick, which dispatches on view id.
        btn_cancel.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_Done.setOnClickListener(this);

        rl_successLayout = ((RelativeLayout) findViewById(R.id.rl_successLayout));
        ll_mainView = ((LinearLayout) findViewById(R.id.ll_mainView));
        ll_fee = ((LinearLayout) findViewById(R.id.ll_fee));
        ll_knownReceiver = ((LinearLayout) findViewById(R.id.ll_knownReceiver));
        fl_webView = ((FrameLayout) findViewById(R.id.fl_webView));

        errormessage = ((CustomErrorMessage) findViewById(R.id.errormessage));
        Anibar = ((CustomAnimationBar) findViewById(R.id.anibar));

        objSwapAbroadModel = new SwapAbroadModel();

        // Marks the session as an international transaction before any service call is made.
        SessionManager.setIsInternationalTransaction(true, context);

        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
        // Clears any checked row and resets both receiver ids, so no saved receiver counts as
        // applied yet.
        lv_knownReceiver.clearChoices();
        ReceiverId = -1;
        SelectedReceiverId = 0;

        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Stops the parent from intercepting this touch, so a drag scrolls the list
                // instead of any scrolling ancestor.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the ListView still handles the
                // scroll and the tap itself.
                return false;
            }
        });

        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Highlights the tapped row.
                view.setSelected(true);

                try
                {
                    // The row position indexes AllInternationalReceivers directly, so the adapter
                    // must be built from that same array in the same order.
                    JSONObject jsonObject = AllInternationalReceivers.getJSONObject(position);

                    ReceiverId = jsonObject.getInt("Id");

                    // Only a different receiver is applied; tapping the one already applied does
                    // nothing. The ids are reset to -1 and 0 each time the list reloads, so the
                    // first tap after a reload always counts.
                    if (SelectedReceiverId != ReceiverId)
                    {

                        SelectedReceiverId = ReceiverId;

                        isReceiverSelected = true;

                        // Switches the model's receiver country, currency, bank and city to the
                        // saved receiver's, so the next fee request is priced for that receiver.
                        // unPopulateReceiver restores the Intent's values.
                        objSwapAbroadModel.setReceiverCountryCodeId(jsonObject.getInt("ReceiverCountryCodeId"));
                        objSwapAbroadModel.setReceiverCurrencyCodeId(jsonObject.getInt("ReceiverCurrencyCodeId"));
                        objSwapAbroadModel.setReceiverCountryCodeNum(jsonObject.getString("ReceiverCountryCodeNum"));
                        objSwapAbroadModel.setReceiverCountryCode3(jsonObject.getString("ReceiverCountryCode3"));
                        objSwapAbroadModel.setReceivingCountryURL(jsonObject.getString("ReceivingCountryURL"));
                        objSwapAbroadModel.setReceiverBankId(jsonObject.getInt("ReceiverBankId"));
                        objSwapAbroadModel.setReceiverCityId(jsonObject.getInt("ReceiverCityId"));

                        String givenname = jsonObject.getString("Name");
                        String surname = jsonObject.getString("Surname");
                        String phonenumber = jsonObject.getString("MobileNumber");
                        String bankAccountNo = jsonObject.getString("ReceiverBankAccountNo");
                        String countryName = jsonObject.getString("ReceiverCountryName");
                        String bankName = jsonObject.getString("ReceiverBankName");
                        String cityName = jsonObject.getString("ReceiverCityName");
                        int cityId=jsonObject.getInt("ReceiverCityId");


                        edtGivenNameReceiver.setText(givenname);
                        edtSurNameReceiver.setText(surname);
                        edtPhoneNumberReceiver.setText(phonenumber);
                        edtBankAccountNoReceiver.setText(bankAccountNo);
                        txtBankNameReceiver.setText(bankName);

                        // A city id of 0 means no city, so only the country name is shown;
                        // otherwise the field reads cityName, countryName.
                        if(cityId != 0) {
                            edtReceiverCountry.setText(cityName + ", " + countryName);
                        }
                        else
                        {
                            edtReceiverCountry.setText(countryName);
                        }

                        // Locks the filled fields and the contact button, so the saved receiver's
                        // details stay as loaded until unPopulateReceiver unlocks them.
                        edtGivenNameReceiver.setEnabled(false);
                        edtSurNameReceiver.setEnabled(false);
                        edtPhoneNumberReceiver.setEnabled(false);
                        btn_addrecepient.setEnabled(false);
                        edtBankAccountNoReceiver.setEnabled(false);

                        lv_knownReceiver.setSelection(position);
                        adapterKnownReceivers.notifyDataSetChanged();

                        // Double.parseDouble throws NumberFormatException on empty or non-numeric
                        // text. It is caught below together with JSONException.
                        objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        // Asks for fees again with the current amount and the newly applied
                        // receiver.
                        objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());

                        callSwapAbroadService();

                    }
                }
                catch (JSONException | NumberFormatException e)
                {
                    // A missing key or a bad amount ends this handler early; fields and ids set
                    // before the failure keep their new values and no fee request is sent.
                    e.printStackTrace();
                }
            }
        });

        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the Done action on the amount field, with some text in it, triggers a fee
                // request.
                if (v.getId() == R.id.edt_amount)
                {
                    if (actionId == EditorInfo.IME_ACTION_DONE)
                    {
                        if (edt_amount.getText().length() != 0)
                        {
                            try
                            {
                                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                            }
                            catch (NumberFormatException e)
                            {
                                // Text that is not a number, such as a lone '.', shows the amount
                                // error and skips the fee request.
                                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                                return false;
                            }
                            objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());

                            callSwapAbroadService();
                        }
                    }

                }
                // Returning false leaves the action unconsumed, so the keyboard's default Done
                // handling still runs.
                return false;
            }
        });

        // Reads the Intent and, through setView, starts the chain of service calls.
        getExtras();
    }

    /**
     * Copies the amount, countries, currencies, bank and city passed by the launching activity
     * into objSwapAbroadModel, shows the amount and the receiver's location, then calls setView.
     * Absent int and double extras read as 0 and absent string extras as null.
     */
    void getExtras()
    {
        // The service id is fixed for this screen; it is sent with the receiver-list request and
        // set on the model before authorizing.
        ServiceId = Constants.enServiceType.CardToBankDepositCash_International.getValue();

        Amount = getIntent().getDoubleExtra("Amount", 0);
        ReceivingCountryURLFromDashboard = getIntent().getStringExtra("ReceivingCountryURL");
        ReceiverCountryIdFromDashboard = getIntent().getIntExtra("ReceiverCountryId", 0);
        ReceiverCountryCode3FromDashboard = getIntent().getStringExtra("ReceiverCountryCode3");
        ReceiverCountryCodeNumFromDashboard = getIntent().getStringExtra("ReceiverCountryCodeNum");
        SenderCountryCodeNumFromDashboard = getIntent().getStringExtra("SenderCountryCodeNum");
        SenderCountryCode3FromDashboard = getIntent().getStringExtra("SenderCountryCode3");
        ReceiverCurrencyCodeId = getIntent().getIntExtra("ReceiverCurrencyCodeId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);

        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);

        // With no sender country in the Intent, the country stored in the session is used instead.
        if (SenderCountryId == 0)
        {
            SenderCountryId = SessionManager.getCountryCodeId(context);
        }

        objSwapAbroadModel.setTawakal(false);
        objSwapAbroadModel.setAmount(Amount);
        objSwapAbroadModel.setSenderCountryCodeNum(SenderCountryCodeNumFromDashboard);
        objSwapAbroadModel.setSenderCountryCode3(SenderCountryCode3FromDashboard);
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);
        // Bank and city picked before this screen opened; 0 when none was passed.
        objSwapAbroadModel.setReceiverBankId(getIntent().getIntExtra("selectedReceiverBankId", 0));
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId",0));

        // String.valueOf always prints a double with a decimal part, so an amount of 25 shows as
        // 25.0 and a missing amount as 0.0.
        edt_amount.setText(String.valueOf(Amount));

        // Same rule as for a tapped receiver: a non-zero city id puts the city name before the
        // country name.
        if(getIntent().getIntExtra("selectedReceiverCityId",0)!=0){
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        }
            else
        {
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        }

        setView();
    }

    /**
     * Hides the animation bar, shows the sender's details from PCsender and the session and the
     * bank name from the Intent, then loads the source-of-funds list.
     */
    void setView()
    {
        Anibar.setVisibility(View.GONE);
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

    /**
     * First call of the chain. It turns on batch mode through UtilHelper, which stays on until a
     * later reply or an error calls disableBatchServiceCall.
     */
    void callGetSourceOfFunds()
    {
        try
        {
            UtilHelper.enableBatchServiceCall(context);
            // The tag string is the reqCode that onRequestCompleted matches to route this reply.
            ServiceBusiness.GetSourceOfFunds(context, this, "GetSourceOfFunds");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Called from the source-of-funds reply, so the two spinner lists load one after the other.
     */
    void callTransactionPurposes()
    {
        try
        {
            ServiceBusiness.TransactionPurposes(context, this, "TransactionPurposes");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the server's current time; its reply stores the time in the model and sends the
     * AuthorizeService request.
     */
    private void callGetCurrentDateTime()
    {
        try
        {
            ServiceBusiness.GetCurrentDateTime(context, this, "GetCurrentDateTime");
        }
        catch (Exception e)
        {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Loads the saved receivers for this customer and service id; the reply rebuilds the
     * known-receiver list.
     */
    void callGetInternationalReceivers()
    {
        try
        {
            SwapAbroadBusiness.GetInternationalReceivers(SessionManager.getVIPCustomerId(context), ServiceId, context, this, "GetInternationalReceivers");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one saved receiver by id; the reply clears the receiver fields and reloads the list.
     */
    void callRemoveInternationalReceiver(int id)
    {
        try
        {
            SwapAbroadBusiness.RemoveInternationalReceiver(id, SessionManager.getVIPCustomerId(context), context, this, "RemoveInternationalReceiver");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The model's request type (AuthorizeService, Fee or Execute) decides what is asked for and
     * how onRequestCompleted reads the reply.
     */
    void callSwapAbroadService()
    {
        try
        {
            // Execute stays disabled until the SwapAbroad reply, success or failure, turns it back
            // on, so it cannot start a second request while one is pending.
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds the service, sender and region values the SwapAbroad requests need, marking the sender
     * side as Europe and the receiver side as not, then fetches the server time before
     * authorizing.
     */
    void authorizeSwapAbroad()
    {
        objSwapAbroadModel.setServiceId(ServiceId);
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        objSwapAbroadModel.setIsEurope(true);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);

        callGetCurrentDateTime();
    }

    /**
     * Single reply handler for every service call. It parses IsSuccess, hides any shown error and
     * routes by reqCode. On success each reply starts the next call; on failure it shows the
     * server's Error text and turns batch mode off.
     */
    @Override
    public void onRequestCompleted(String json, String reqCode) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(json);
        // IsSuccess goes through toString, so both a JSON true and the string "true" parse as
        // true; any other value counts as failure.
        boolean isSuccess = Boolean.parseBoolean(jsonObject.get("IsSuccess").toString());
        errormessage.HideErrorMessage();

        if (isSuccess == true)
        {
            if (reqCode.equalsIgnoreCase("GetSourceOfFunds"))
            {
                // Kept so onItemSelected can map a spinner position back to the item's Id.
                sourceOfFundsArray = jsonObject.getJSONArray("items");
                List<String> list = new ArrayList<String>();
                // Placeholder at position 0; onItemSelected treats it as no choice and
                // CheckValidationOnExecute rejects it.
                list.add(getString(R.string.select));

                if (jsonObject.getJSONArray("items").length() > 0)
                {
                    for (int i = 0; i < jsonObject.getJSONArray("items").length(); i++)
                    {
                        list.add(jsonObject.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }

                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(dataAdapter);

                // Next step in the chain.
                callTransactionPurposes();
            }

            // This is an if rather than an else-if, but the tags differ, so at most one of the
            // first two branches runs for a given reply.
            if (reqCode.equalsIgnoreCase("TransactionPurposes"))
            {
                purposeOfTransactionArray = jsonObject.getJSONArray("items");
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.select));

                if (jsonObject.getJSONArray("items").length() > 0)
                {
                    for (int i = 0; i < jsonObject.getJSONArray("items").length(); i++)
                    {
                        list.add(jsonObject.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(dataAdapter);

                authorizeSwapAbroad();
            }
            else if (reqCode.equalsIgnoreCase("GetCurrentDateTime"))
            {
                // Server time stored in the model for the authorize request.
                String date = jsonObject.getString("CurrentDateTime");

                objSwapAbroadModel.setDate(date);
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());

                // The AuthorizeService type set just above tells the SwapAbroad branch below how
                // to handle the reply.
                callSwapAbroadService();
            }
            else if (reqCode.equalsIgnoreCase("SwapAbroad"))
            {
                // Turns back on the Execute button that callSwapAbroadService disabled.
                btnExecute.setEnabled(true);

                // The type is read from the model, so it must still hold the value set before this
                // request was sent.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue())
                {
                    objSwapAbroadModel.initializeAuthorizeService(jsonObject);

                    // With an amount present the chain goes on to the receiver list; otherwise it
                    // ends here and batch mode is switched off.
                    if (edt_amount.getText().length() != 0 && !edt_amount.getText().equals("0"))
                    {
                        isReceiverBeingRemoved = false;

                        callGetInternationalReceivers();
                    }
                    else
                    {
                        UtilHelper.disableBatchServiceCall(context);
                    }
                }
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue())
                {
                    // Fee reply: the model takes the fees and totals, shown formatted by
                    // FormatDouble with a code prefix.
                    objSwapAbroadModel.initializeFee(jsonObject);

                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));

                    // For Congo the receiver fee and total are labelled USD instead of with the
                    // receiver's code3 value.
                    if (ReceiverCountryIdFromDashboard == Constants.enCountryId.Congo.getValue())
                    {
                        txtReceiverFee.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    else
                    {
                        txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                        txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    }
                    ll_fee.setVisibility(View.VISIBLE);
                    // The fee reply is the last step of the load chain, so batch mode ends here.
                    UtilHelper.disableBatchServiceCall(context);
                }
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue())
                {
                    // Execute reply: the model reads the reply, and then its request type picks
                    // which URL key to read.
                    objSwapAbroadModel.initializeExecute(jsonObject);
                    String redirectURL = "";

                    // redirectURL stays empty unless the type, read after initializeExecute,
                    // equals one of the two redirect values.
                    if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToEcommpayWebsite.getValue())
                    {
                        redirectURL = jsonObject.getString("EcommpayURL");
                    }
                    else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToTrustPaymentWebsite.getValue())
                    {
                        redirectURL = jsonObject.getString("TrustPaymentPageURL");
                    }

                    // Returns to the dashboard, then opens the payment URL with ACTION_VIEW,
                    // handing it to whichever app handles the link.
                    UtilHelper.returnToDashboard(context);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectURL));
                    startActivity(i);
                }
            }
            else if (reqCode.equalsIgnoreCase("GetInternationalReceivers"))
            {

                // Replaces the receiver list and resets the selection ids and flag, so the first
                // tap after a reload always applies a receiver.
                AllInternationalReceivers = new JSONArray();
                AllInternationalReceivers = jsonObject.getJSONArray("AllInternationalReceivers");
                ReceiverId = -1;
                SelectedReceiverId = 0;

                isReceiverSelected = false;

                // An empty list hides the section and leaves the previous adapter in place; a
                // non-empty list gets a fresh adapter over the new array.
                if (AllInternationalReceivers.length() == 0)
                {
                    ll_knownReceiver.setVisibility(View.GONE);
                }
                else
                {
                    ll_knownReceiver.setVisibility(View.VISIBLE);

                    adapterKnownReceivers = new AdapterKnownReceivers(context, AllInternationalReceivers, ServiceId);
                    lv_knownReceiver.setAdapter(adapterKnownReceivers);

                }

                // On the load chain this reply leads to the Fee request; after a removal, the flag
                // set in the removal branch skips it.
                if (!isReceiverBeingRemoved)
                {
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());

                    callSwapAbroadService();
                }

            }
            else if (reqCode.equalsIgnoreCase("RemoveInternationalReceiver"))
            {

                // Clears the removed receiver's data first, then reloads the list without asking
                // for fees.
                unPopulateReceiver();

                isReceiverBeingRemoved = true;

                callGetInternationalReceivers();
            }
        }
        else
        {
            // A failed SwapAbroad turns Execute back on; a failed Fee request also hides the fee
            // section and clears the model's fee values, so earlier fees are not left on screen.
            if (reqCode.equalsIgnoreCase("SwapAbroad"))
            {
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue())
                {
                    ll_fee.setVisibility(View.GONE);

                    objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }

            // Every failure shows the server's Error text and ends batch mode.
            errormessage.ShowErrorMessage(this, jsonObject.get("Error").toString());
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Asks for confirmation before deleting the saved receiver with the given id; only Yes sends
     * the removal request, and No just closes the dialog.
     */
    public void callRemoveReceiver(final int Id)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.delete_receiver));
        builder.setMessage(R.string.er_remove_receiver);

        builder.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                callRemoveInternationalReceiver(Id);
            }

        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Clears and unlocks the receiver fields filled by a tapped known receiver, and puts back the
     * dashboard's bank, city and country.
     */
    public void unPopulateReceiver()
    {
        edtGivenNameReceiver.setText("");
        edtSurNameReceiver.setText("");
        edtPhoneNumberReceiver.setText("");
        edtBankAccountNoReceiver.setText("");
        // The model fields reset here are the same ones a tapped receiver overwrote, so the next
        // fee request uses the Intent's receiver again.
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
        objSwapAbroadModel.setReceiverBankId(getIntent().getIntExtra("selectedReceiverBankId", 0));
        objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));
        txtBankNameReceiver.setText(getIntent().getStringExtra("selectedReceiverBankName"));
        if (getIntent().getIntExtra("selectedReceiverCityId", 0) != 0)
            edtReceiverCountry.setText(getIntent().getStringExtra("selectedReceiverCityName") + ", " + getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
        else
            edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));

        // Reverses the setEnabled(false) calls in the known-receiver click handler.
        edtGivenNameReceiver.setEnabled(true);
        edtSurNameReceiver.setEnabled(true);
        edtPhoneNumberReceiver.setEnabled(true);
        btn_addrecepient.setEnabled(true);
        edtBankAccountNoReceiver.setEnabled(true);
    }

    /**
     * Handles focus changes on the amount field only.
     */
    @Override
    public void onFocusChange(View view, boolean b)
    {
        if (view.getId() == R.id.edt_amount)
        {
            // The PIN is cleared whenever the amount field gains or loses focus, so it has to be
            // typed again after the amount field is visited.
            edtPincode.setText("");

            // On losing focus, a non-empty amount other than "0" hides the old fees and asks for
            // new ones, while an empty or "0" amount hides them and shows the amount error.
            // Example: "0" shows the error, but "0.0" parses to 0.0 and still goes to the fee
            // request.
            if (!b)
            {
                if (!edt_amount.getText().toString().isEmpty() && !edt_amount.getText().toString().equals("0"))
                {
                    ll_fee.setVisibility(View.GONE);

                    try
                    {
                        objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    }
                    catch (NumberFormatException e)
                    {
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                        return;
                    }
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());

                    callSwapAbroadService();
                }
                else
                {
                    ll_fee.setVisibility(View.GONE);
                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        JSONObject jsObject;

        // The view id picks which list to read and which model field to set.
        switch (parent.getId())
        {
            case R.id.sp_sourceOfFunds:
                try
                {
                    // Position 0 is the placeholder and maps to id 0; position p reads array item
                    // p - 1, so position 3 reads item 2.
                    if (position > 0)
                    {
                        jsObject = sourceOfFundsArray.getJSONObject(position - 1);
                        sourceOfFundsId = jsObject.getInt("Id");
                    }
                    else
                    {
                        sourceOfFundsId = 0;
                    }

                    objSwapAbroadModel.setSourceOfFunds(sourceOfFundsId);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
                break;
            case R.id.sp_purposeOfTransaction:
                try
                {
                    if (position > 0)
                    {
                        jsObject = purposeOfTransactionArray.getJSONObject(position - 1);
                        purposeOfTransactionId = jsObject.getInt("Id");
                    }
                    else
                    {
                        purposeOfTransactionId = 0;
                    }
                    objSwapAbroadModel.setPurposeOfTransaction(purposeOfTransactionId);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
                break;
        }
    }

    /**
     * Required by the OnItemClickListener interface; the known-receiver list uses its own
     * anonymous listener instead.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
    }

    /**
     * Clearing a spinner's selection changes nothing here.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {
    }

    @Override
    public void onClick(View view)
    {
        // BaseActivity handles the click first, and isExecutionValid can then stop this handler
        // before any button action runs.
        super.onClick(view);

        if (!UtilHelper.isExecutionValid(view))
        {
            return;
        }

        switch (view.getId())
        {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btn_addrecepient:
                // Opens the contact picker limited to phone entries; the chosen number comes back
                // in onActivityResult under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;
            case R.id.btn_Done:
                UtilHelper.returnToDashboard(context);
                break;
            case R.id.btnExecute:
                // Hides any earlier message before validating, so only the new result shows.
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before leaving: Yes returns to the dashboard and No only closes the
     * dialog. The message and both buttons are then set to the font bundled in assets at 20dp.
     */
    public void showCancelAlert()
    {
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        UtilHelper.returnToDashboard(context);
                    }

                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                })
                .show();


        // The button styling runs from the show listener.
        alert.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf");
                negativeButton.setTypeface(typeface);
                negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                Typeface typeface1 = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf");
                positiveButton.setTypeface(typeface1);
                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view exists only once the dialog is shown, so it is looked up after show().
        TextView textview = (TextView) alert.findViewById(android.R.id.message);
        Typeface typeface2 = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf");
        textview.setTypeface(typeface2);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Checks the form in three stages: required fields and PIN length, then source of funds, then
     * purpose. Only when all pass does it copy the form into the model and send the Execute
     * request.
     */
    void CheckValidationOnExecute()
    {
        // A PIN shorter than 3 characters fails here. Inside this branch an empty PIN is marked
        // required and one of 1 to 3 characters invalid, so a 2-character PIN gets the
        // invalid-pincode mark, while a 3-character PIN passes this check.
        if (edtGivenNameReceiver.getText().length() == 0
                || edtSurNameReceiver.getText().length() == 0
                || edt_amount.getText().length() == 0
                || edtPincode.getText().length() < 3
                || edtPhoneNumberReceiver.getText().length() == 0
                || edtBankAccountNoReceiver.getText().length() == 0)
        {
            // One general message covers every failed field, and each empty field also gets its
            // own error mark.
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));

            if (edtPhoneNumberReceiver.getText().length() == 0)
            {
                edtPhoneNumberReceiver.setError(getString(R.string.required));
            }

            if (edtGivenNameReceiver.getText().length() == 0)
            {
                edtGivenNameReceiver.setError(getString(R.string.required));
            }

            if (edtSurNameReceiver.getText().length() == 0)
            {
                edtSurNameReceiver.setError(getString(R.string.required));
            }

            if(edtBankAccountNoReceiver.getText().length() == 0)
            {
                edtBankAccountNoReceiver.setError(getString(R.string.required));
            }

            if (edt_amount.getText().length() == 0)
            {
                edt_amount.setError(getString(R.string.required));
            }

            if (edtPincode.getText().length() == 0)
            {
                edtPincode.setError(getString(R.string.required));
            }
            else if (edtPincode.getText().length() < 4)
            {
                edtPincode.setError(getString(R.string.invalid_pincode));
            }
        }
        else if (sp_sourceOfFunds.getSelectedItemPosition() == 0)
        {
            // Position 0 is the placeholder, so a spinner left unchosen blocks Execute.
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
        }
        else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0)
        {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
        }
        else
        {

            objSwapAbroadModel.setReceiverBankAccountNo(edtBankAccountNoReceiver.getText().toString());
            try
            {
                // A non-numeric amount stops here, before the message, PIN and receiver names are
                // copied to the model.
                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
            }
            catch (NumberFormatException e)
            {
                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                return;
            }
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            // The PIN goes into the model as its code value.
            objSwapAbroadModel.setCode(edtPincode.getText().toString());
            objSwapAbroadModel.setReceiverFirstName(edtGivenNameReceiver.getText().toString());
            objSwapAbroadModel.setReceiverSurname(edtSurNameReceiver.getText().toString());
            objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());
            // The Execute type makes the reply branch open the payment page.
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());

            callSwapAbroadService();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode)
        {
            // Only the contact picker's result is handled.
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK)
                {
                    // The returned URI is queried for the phone number and its type, and only the
                    // first row is used.
                    Uri contactData = data.getData();
                    if (contactData != null)
                    {
                        Cursor c = null;
                        try
                        {
                            c = getContentResolver().query(contactData, new String[]{
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.TYPE
                            }, null, null, null);
                            if (c != null)
                            {
                                if (c.moveToFirst())
                                {
                                    String number = c.getString(0);
                                    int type = c.getInt(1);
                                    // Spaces are removed, so "12 34 56" becomes "123456".
                                    number = number.replace(" ", "");
                                    edtPhoneNumberReceiver.setText(number);

                                    // The international flag set in onCreate is set again after
                                    // the picker returns.
                                    SessionManager.setIsInternationalTransaction(true, context);
                                }
                            }
                        }
                        finally
                        {
                            // The cursor is closed whether or not reading it succeeded.
                            if (c != null)
                            {
                                c.close();
                            }
                        }
                    }
                }
                break;
        }
    }
}
