/*
 * Runs a money-transfer form that collects a receiver, amount, pin code, source of funds and
 * transaction purpose, and sends them to a mobile money provider abroad. All request details live
 * in one SwapAbroadModel that each step fills in turn. On start, a chain of server calls runs
 * through onRequestCompleted, and each response picks the next call by its tag: source-of-funds
 * list, transaction purposes, server date and time, an authorize request, the saved receivers,
 * then a fee quote. Picking a saved receiver, or finishing an edit of the amount, asks for a new
 * fee quote. Execute validates the form, copies it into the model and sends an execute request; a
 * successful reply returns to the dashboard and opens the returned payment URL. The model's
 * request type tells the shared SwapAbroad response branch which kind of answer has arrived, so it
 * must be set before each call.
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
 * Activity that is its own click, focus and spinner listener; onRequestCompleted receives every
 * server response, told apart by the tag string passed with each call.
 */
public class CardToMobileMoneyHub2 extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{

    /**
     * Request code for the contact picker started by the add-recipient button; onActivityResult
     * acts only on this code.
     */
    private static final int PICK_CONTACT = 1;
	CustomAnimationBar Anibar;
	ListView lv_knownReceiver ;
	/**
	 * Saved receivers from the last GetInternationalReceivers response; list positions index
	 * straight into it because the same array backs the adapter.
	 */
	JSONArray AllInternationalReceivers;
	/**
	 * Static, so the value is shared by every instance of this screen and outlives it; set to -1
	 * when no receiver is chosen and to the clicked item's Id on a click.
	 */
	public static int ReceiverId = 0;
	AdapterKnownReceivers adapterKnownReceivers;
	/**
	 * Id of the receiver whose details are loaded into the form, 0 for none; a second click on the
	 * same receiver is ignored by comparing against it.
	 */
	public static int SelectedReceiverId = 0;
	CustomEditText edtPincode,edtGivenNameReceiver,edtSurNameReceiver,edtPhoneNumberReceiver,edt_amount,edtReceiverCountry,edtProvider, edt_message;
	CustomTextView txtName,txtEmail,txtMobile,txtId,txtUserCurrency,txtCountry,txtCurrency,txtWhatIsEcommpay,
			   txtSenderTransactionId,txtReceiverTransactionId,txtTransactionDate,txtAmount,txtSenderFee,txtReceiverFee,lblTotalToReceive,
			   txtTotalToReceive,txtTotalReceived,txtMessage,txtTotalToPay,txtSenderFeeSummary,
			   txtTotalToPaySummary,txtPleaseWait;

	CustomErrorMessage errormessage;
	CustomImageButton btnExecute,btn_Done,btn_cancel,btn_addrecepient ;

    LinearLayout ll_mainView,ll_fee,ll_knownReceiver;
    RelativeLayout rl_successLayout;
    /**
     * Holds every field of the transfer request; getExtras, the list click, the spinners and
     * validation all write into it, and each SwapAbroad call sends it whole.
     */
    SwapAbroadModel objSwapAbroadModel;
	boolean isReceiverSelected;
	/**
	 * ServiceId is fixed in getExtras; the two spinner ids stay 0 while the placeholder row is
	 * selected.
	 */
	int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0, ReceiverCountryIdFromDashboard = 0,
			sourceOfFundsId = 0, purposeOfTransactionId = 0;
	String ReceiverMobileMoneyProviderId = "",ReceiverMobileMoneyProviderName ="";
    boolean isReceiverEuropean;

    /**
     * Amount passed in by the launching screen; it seeds both the model and the amount field.
     */
    Double Amount = 0D;
    Context context;
    int selectedReceiverCountryPosition = -1;
	/**
	 * Receiver values from the launching intent, kept so unPopulateReceiver can put them back into
	 * the model after a saved receiver is removed.
	 */
	String ReceivingCountryURLFromDashboard = "", ReceiverCountryCode3FromDashboard = "" , ReceiverCountryCodeNumFromDashboard = "",
		   SenderCountryCodeNumFromDashboard = "", SenderCountryCode3FromDashboard = "";
	int ReceiverCurrencyCodeId = 0, ReceiverCountryOkapiIdFromDashboard;

    Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
    /**
     * Raw arrays behind the two spinners; spinner rows are offset by one from these because row 0
     * is a placeholder.
     */
    JSONArray sourceOfFundsArray, purposeOfTransactionArray;

    ImageButton btn_next_light;
    WebView webView;
    FrameLayout fl_webView;
    String ReceiverCountryNameForDisplay = "";
    /**
     * Set while the receiver list is reloaded after a removal, so that reload does not send a fee
     * request.
     */
    boolean isReceiverBeingRemoved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_card_to_mobile_money_hub2);
	    context = this;
	    edtGivenNameReceiver = (CustomEditText) findViewById(R.id.edtGivenNameReceiver);
	    edtSurNameReceiver = (CustomEditText) findViewById(R.id.edtSurNameReceiver);
	    edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
	    edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
	    edt_amount.setOnFocusChangeListener(this);
	    edtReceiverCountry =  (CustomEditText) findViewById(R.id.edtReceiverCountry);
	    edtProvider =  (CustomEditText) findViewById(R.id.edtProvider);
	    edt_message = (CustomEditText) findViewById(R.id.edt_message);
		edtPincode= (CustomEditText) findViewById(R.id.edtPincode);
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
		txtAmount= (CustomTextView) findViewById(R.id.txtAmount);
	    txtSenderFee = (CustomTextView) findViewById(R.id.txtSenderFee);
		txtReceiverFee = (CustomTextView) findViewById(R.id.txtReceiverFee);
		lblTotalToReceive= (CustomTextView) findViewById(R.id.lblTotalToReceive);
		txtTotalToReceive = (CustomTextView) findViewById(R.id.txtTotalToReceive);
		txtTotalReceived = (CustomTextView) findViewById(R.id.txtTotalReceived);
		txtMessage= (CustomTextView) findViewById(R.id.txtMessage);
		txtTotalToPay= (CustomTextView) findViewById(R.id.txtTotalToPay);
	    txtSenderFeeSummary= (CustomTextView) findViewById(R.id.txtSenderFeeSummary);
		txtTotalToPaySummary= (CustomTextView) findViewById(R.id.txtTotalToPaySummary);
		txtPleaseWait = (CustomTextView) findViewById(R.id.txtPleaseWait);
        webView = (WebView) findViewById(R.id.webView);

        sp_sourceOfFunds = (Spinner) findViewById(R.id.sp_sourceOfFunds);
		sp_sourceOfFunds.setOnItemSelectedListener(this);
        sp_purposeOfTransaction = (Spinner) findViewById(R.id.sp_purposeOfTransaction);
		sp_purposeOfTransaction.setOnItemSelectedListener(this);

        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
		btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
	    btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
	    btn_Done= (CustomImageButton) findViewById(R.id.btnDone);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);btn_next_light.setVisibility(View.GONE);

	    btn_cancel.setOnClickListener(this);
		btn_addrecepient.setOnClickListener(this);
	    btnExecute.setOnClickListener(this);
	    btn_Done.setOnClickListener(this);
		txtWhatIsEcommpay.setOnClickListener(this);

        rl_successLayout = (RelativeLayout) findViewById(R.id.rl_successLayout);
	    ll_mainView= (LinearLayout) findViewById(R.id.ll_mainView);
        ll_fee=(LinearLayout) findViewById(R.id.ll_fee);
        ll_knownReceiver=(LinearLayout) findViewById(R.id.ll_knownReceiver);
        fl_webView = (FrameLayout) findViewById(R.id.fl_webView);

	    errormessage= (CustomErrorMessage) findViewById(R.id.customerrormssage);
	    Anibar = (CustomAnimationBar)findViewById(R.id.cuator);
        objSwapAbroadModel= new SwapAbroadModel();
        // Marks the session as an international transaction; the contact picker result sets it
        // again.
        SessionManager.setIsInternationalTransaction(true, context);
        lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);

        // Resets the static receiver ids, which would otherwise keep values from an earlier
        // instance of this screen.
        lv_knownReceiver.clearChoices();
        ReceiverId = -1;
        SelectedReceiverId = 0;

        lv_knownReceiver.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from intercepting the gesture so the list can scroll inside
                // them; returning false still lets the list handle the touch itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                return false;
            }
        });

        lv_knownReceiver.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
            {

                view.setSelected(true);
                try
                {
                    // The clicked position doubles as the index into AllInternationalReceivers.
                    JSONObject obj= AllInternationalReceivers.getJSONObject(position);

                    ReceiverId = obj.getInt("Id");
                    // Clicking the receiver already loaded does nothing, so no duplicate fee
                    // request is sent.
                    if (SelectedReceiverId == ReceiverId) {
                        return;
                    }
                    SelectedReceiverId = ReceiverId;
                    isReceiverSelected = true;

                    // Copies the saved receiver's country, currency, city and provider into the
                    // model, replacing the values that came from the intent.
                    objSwapAbroadModel.setReceiverCountryCodeId(obj.getInt("ReceiverCountryCodeId"));
                    objSwapAbroadModel.setReceiverCurrencyCodeId(obj.getInt("ReceiverCurrencyCodeId"));
                    objSwapAbroadModel.setReceiverCountryCodeNum(obj.getString("ReceiverCountryCodeNum"));
                    objSwapAbroadModel.setReceiverCountryCode3(obj.getString("ReceiverCountryCode3"));
                    objSwapAbroadModel.setReceivingCountryURL(obj.getString("ReceivingCountryURL"));
                    objSwapAbroadModel.setReceiverCityId(obj.getInt("ReceiverCityId"));
                    ReceiverMobileMoneyProviderName = obj.getString("ReceiverMobileMoneyProviderName");
                    ReceiverMobileMoneyProviderId = obj.getString("ReceiverMobileMoneyProviderId");
                    objSwapAbroadModel.setReceiverMobileMoneyProviderId(ReceiverMobileMoneyProviderId);
                    objSwapAbroadModel.setReceiverMobileMoneyProviderName(ReceiverMobileMoneyProviderName);

                    String FirstName = obj.getString("Name");
                    String SurName = obj.getString("Surname");
                    String PhoneNumber = obj.getString("MobileNumber");
                    String countryName = obj.getString("ReceiverCountryName");

                    edtProvider.setText(ReceiverMobileMoneyProviderName);
                    edtGivenNameReceiver.setText(FirstName);
                    edtSurNameReceiver.setText(SurName);
                    edtPhoneNumberReceiver.setText(PhoneNumber);
                    edtReceiverCountry.setText(countryName);

                    // Locks the name and phone fields and the contact picker so the loaded
                    // receiver's details are sent as saved; unPopulateReceiver unlocks them.
                    edtGivenNameReceiver.setEnabled(false);
                    edtSurNameReceiver.setEnabled(false);
                    edtPhoneNumberReceiver.setEnabled(false);
                    btn_addrecepient.setEnabled(false);
                    lv_knownReceiver.setSelection(position);
                    adapterKnownReceivers.notifyDataSetChanged();
                    // Parses the amount field as it stands. Empty or non-numeric text throws
                    // NumberFormatException here, which is caught below with JSONException.
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    // A fresh fee quote is requested for the receiver just loaded, using the
                    // amount now in the field.
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
                catch (JSONException | NumberFormatException e)
                {
                    // On bad JSON or an unparsable amount no fee request is sent, and fields set
                    // before the failure stay as they are.
                    e.printStackTrace();
                }
            }
        });

        edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (v.getId()) {
                    case R.id.edt_amount:
                        // Only the keyboard's Done action triggers a quote; empty text is ignored
                        // with no error shown.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            if (edt_amount.getText().length() != 0) {
                                try {
                                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                                } catch (NumberFormatException e) {
                                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                                    // Returning false leaves the action unconsumed, so the
                                    // keyboard's default Done handling still runs.
                                    return false;
                                }
                                objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                                callSwapAbroadService();
                            }
                        }
                        break;
                }
                return false;
            }
        });

        // Must run after all views are found, since it writes into them and starts the server call
        // chain through setView.
        getExtras();

	}

	/**
	 * Reads the values passed by the launching screen into fields and the model, shows them in the
	 * form, then calls setView.
	 */
	void getExtras()
	{
		ServiceId = Constants.enServiceType.CardToMobileMoneyHub2_International.getValue();
		// A missing Amount extra defaults to 0, which String.valueOf later shows as "0.0" in the
		// amount field.
		Amount = getIntent().getDoubleExtra("Amount", 0D);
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

        // A sender country id of 0, whether absent or passed as zero, falls back to the one stored
        // in the session.
        if(SenderCountryId==0){
            SenderCountryId = SessionManager.getCountryCodeId(context);
        }

		ReceiverMobileMoneyProviderName = getIntent().getStringExtra("ReceiverMobileMoneyProviderName");
		ReceiverMobileMoneyProviderId = getIntent().getStringExtra("ReceiverMobileMoneyProviderId");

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
		objSwapAbroadModel.setReceiverMobileMoneyProviderName(ReceiverMobileMoneyProviderName);
		objSwapAbroadModel.setReceiverMobileMoneyProviderId(ReceiverMobileMoneyProviderId);

        edtProvider.setText(ReceiverMobileMoneyProviderName);
		// The field shows the double as text, e.g. 25 becomes "25.0"; later checks compare this
		// text with "0" literally.
		edt_amount.setText(String.valueOf(Amount));
		edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));

		setView();
	}

	/**
	 * Fills the sender panel from PCsender and the session, then starts the server call chain with
	 * the source-of-funds request.
	 */
	void setView()
	{

		Anibar.setVisibility(View.GONE);
		txtName.setText(PCsender.firstNames + " "+ PCsender.surNames);
		txtEmail.setText(PCsender.EmailAddress);
		txtMobile.setText(PCsender.mobile);
		txtId.setText(SessionManager.getIDNumber(context));
		txtUserCurrency.setText(SessionManager.getCurrencyReceived(this));
		txtCountry.setText(SessionManager.getCountryName(context));
		txtCurrency.setText(SessionManager.getCurrencyReceived(this));
		callGetSourceOfFunds();

	}

	void callGetSourceOfFunds()
	{

		try
		{
			// Batch mode is switched on at the start of the chain; each end point of the chain
			// switches it off with disableBatchServiceCall.
			UtilHelper.enableBatchServiceCall(context);
			ServiceBusiness.GetSourceOfFunds(context, this, "GetSourceOfFunds");
		}   //ending try
		catch (Exception e)
		{
			e.printStackTrace();
		}   //ending catch
	}   //ending method callGetSourceOfFunds()

	/**
	 * Second step of the start-up chain, called only once the source-of-funds list has arrived;
	 * its response leads to authorizeSwapAbroad.
	 */
	void callTransactionPurposes()
	{
		try
		{
			ServiceBusiness.TransactionPurposes(context, this, "TransactionPurposes");
		} catch (Exception e) {
			e.printStackTrace();
		}   //ending catch
	}   //ending method callTransactionPurposes()


	/**
	 * Asks the server for its current date and time; the response stores it in the model and sends
	 * the authorize request. A local failure shows a generic error.
	 */
	private void callGetCurrentDateTime()
	{

		try {
			ServiceBusiness.GetCurrentDateTime(context, this, "GetCurrentDateTime");

		} catch (Exception e) {
			Log.e("in catch block:", e.toString());
			e.printStackTrace();
			errormessage.ShowGenericErrorMessage(this);
		}
	}

	/**
	 * Loads the customer's saved receivers for this service; the response rebuilds the list and,
	 * unless a removal is in progress, asks for a fee quote.
	 */
	void callGetInternationalReceivers()
	{
		try
		{
			SwapAbroadBusiness.GetInternationalReceivers(SessionManager.getVIPCustomerId(context)
				, ServiceId, context, this, "GetInternationalReceivers");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}   //ending method callGetInternationalReceivers()

	/**
	 * Deletes one saved receiver on the server; callRemoveReceiver calls it after the user
	 * confirms.
	 */
	void callRemoveInternationalReceiver(int receiverID)
	{
		try
		{
			SwapAbroadBusiness.RemoveInternationalReceiver(receiverID, SessionManager.getVIPCustomerId(context)
					, context, this, "RemoveInternationalReceiver");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}   //ending method callRemoveInternationalReceiver()

	/**
	 * Single entry point for all SwapAbroad requests; the model's request type decides whether it
	 * is an authorize, fee or execute call.
	 */
	void callSwapAbroadService()
	{
		try
		{
			// Execute stays disabled until the SwapAbroad response arrives, on success or failure,
			// so the button cannot start a second request meanwhile.
			btnExecute.setEnabled(false);
			SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the service and sender identity fields that the authorize request needs, then fetches
	 * the server time, whose response sends that request.
	 */
	@SuppressWarnings("deprecation")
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
	 * Receives every server response; the TAG passed with the call picks the branch, and a false
	 * IsSuccess goes to the error branch whatever the tag.
	 */
	@Override
	public void onRequestCompleted(String resultSet, String TAG) throws JSONException
	{
		JSONObject jObj = new JSONObject(resultSet);
		final String result = jObj.get("IsSuccess").toString();
		// Boolean.parseBoolean accepts only "true", in any letter case; any other text, such as
		// "1", counts as failure.
		boolean isSuccess = Boolean.parseBoolean(result);
		errormessage.HideErrorMessage();

		if (isSuccess)
		{
            if(TAG.equalsIgnoreCase("GetSourceOfFunds"))
            {
                // Keeps the raw array so onItemSelected can map a spinner row back to its Id.
                sourceOfFundsArray = jObj.getJSONArray("items");
                List<String> spinnerArray = new ArrayList<String>();
                // Row 0 is a placeholder, so item i of the array appears at spinner row i + 1;
                // validation treats row 0 as nothing chosen.
                spinnerArray.add(this.getString(R.string.select));

                if (jObj.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jObj.getJSONArray("items").length(); i++) {
                        spinnerArray.add(jObj.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, spinnerArray);
                spinnerAdapter.setDropDownViewResource(R.layout.spinner_style_layout);

                sp_sourceOfFunds.setAdapter(spinnerAdapter);

                // Chains to the transaction purposes request only after this spinner is filled.
                callTransactionPurposes();
            }    //ending if

            if(TAG.equalsIgnoreCase("TransactionPurposes"))
            {
                purposeOfTransactionArray = jObj.getJSONArray("items");
                List<String> spinnerArray = new ArrayList<String>();
                spinnerArray.add(this.getString(R.string.select));

                if (jObj.getJSONArray("items").length() > 0) {
                    for (int i = 0; i < jObj.getJSONArray("items").length(); i++) {
                        spinnerArray.add(jObj.getJSONArray("items").getJSONObject(i).getString("Name"));
                    }
                }

                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, spinnerArray);
                spinnerAdapter.setDropDownViewResource(R.layout.spinner_style_layout);

                sp_purposeOfTransaction.setAdapter(spinnerAdapter);

                // Starts the authorize step once both spinners are filled.
                authorizeSwapAbroad();
            }    //ending if TransactionPurposes
			else if (TAG.equalsIgnoreCase("GetCurrentDateTime"))
			{
				String CurrentDateTime = jObj.getString("CurrentDateTime");
				// The server time becomes the request date, and the request type is switched to
				// AuthorizeService before the call so the SwapAbroad branch knows what to parse.
				objSwapAbroadModel.setDate(CurrentDateTime);
				objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
				callSwapAbroadService();
			}   //ending elseif
			else if (TAG.equalsIgnoreCase("SwapAbroad"))	//when we get authorizeservice/fee/execute response
			{
				btnExecute.setEnabled(true);

				// The request type set before the call tells which kind of SwapAbroad answer this
				// is.
				if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue())
				{
					objSwapAbroadModel.initializeAuthorizeService(jObj);
					// An empty or "0" amount ends the chain here without loading receivers or a
					// quote; other text, such as "0.0", goes on.
					if(edt_amount.getText().length() == 0 || edt_amount.getText().toString().equals("0"))
					{
						UtilHelper.disableBatchServiceCall(context);

					} else {
						// Clears the flag so the receiver list response goes on to request a fee
						// quote.
						isReceiverBeingRemoved = false;
                        callGetInternationalReceivers();
					}
				}
				else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue())
				{
					objSwapAbroadModel.initializeFee(jObj);
					// Sender amounts are labelled with the sender country code and receiver
					// amounts with the receiver country code, each followed by its formatted
					// value.
					txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " +
                            UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
					txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " +
							UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
					txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " +
							UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
					txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " +
                            UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
					ll_fee.setVisibility(View.VISIBLE);

                    // A successful quote is an end point of the start-up chain, so batch mode is
                    // switched off here.
                    UtilHelper.disableBatchServiceCall(context);
                }
				else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue())
				{
					objSwapAbroadModel.initializeExecute(jObj);
                    String URL = "";
                    // The URL key is chosen by the request type as it stands after
                    // initializeExecute; when neither redirect type matches, URL stays empty.
                    if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToEcommpayWebsite.getValue())
                    {
                        URL = jObj.getString("EcommpayURL");
                    } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.RedirectToTrustPaymentWebsite.getValue())
                    {
                        URL = jObj.getString("TrustPaymentPageURL");
                    }
                    // Returns to the dashboard first, then opens the payment URL with an
                    // ACTION_VIEW intent.
                    UtilHelper.returnToDashboard(context);
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                    startActivity(browse);
				}
			}   //ending elseif SwapAbroad

			else if (TAG.equalsIgnoreCase("GetInternationalReceivers"))
			{
				// Replacing the array also clears the selection state, since list positions now
				// refer to the new data.
				AllInternationalReceivers = new JSONArray();

				AllInternationalReceivers = jObj.getJSONArray("AllInternationalReceivers");
				ReceiverId = -1;
				SelectedReceiverId = 0;
				isReceiverSelected = false;
				// With no saved receivers the list section is hidden, and the adapter is not
				// replaced.
				if(AllInternationalReceivers.length() == 0)
					ll_knownReceiver.setVisibility(View.GONE);
				else {
					ll_knownReceiver.setVisibility(View.VISIBLE);
					adapterKnownReceivers = new AdapterKnownReceivers(context, AllInternationalReceivers, ServiceId);
					lv_knownReceiver.setAdapter(adapterKnownReceivers);
				}

				// After a removal the list is only refreshed; otherwise this reload is part of the
				// start-up chain and is followed by a fee request.
				if(!isReceiverBeingRemoved) {
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
			}   //ending elseif GetInternationalReceivers

			else if (TAG.equalsIgnoreCase("RemoveInternationalReceiver"))
			{
				// Resets the form to the intent values first, then reloads the list with the flag
				// set so no fee request follows.
				unPopulateReceiver();
				isReceiverBeingRemoved = true;
				callGetInternationalReceivers();
			}

		}	//isSuccess
		else	//when isSuccess is false
        {
            if (TAG.equalsIgnoreCase("SwapAbroad"))
            {
                // A failed fee quote hides the fee panel and clears the model's fee values, so an
                // old quote is neither shown nor kept.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue())
                {
                    ll_fee.setVisibility(View.GONE);
					objSwapAbroadModel.initializeFeeNull();
                }
                btnExecute.setEnabled(true);
            }
			// Any failure shows the server's Error text and turns batch mode off, ending the
			// chain.
			errormessage.ShowErrorMessage(this, jObj.get("Error").toString());
			UtilHelper.disableBatchServiceCall(context);
		}
    }

	/**
	 * Public; only the Yes button sends the removal request for Id, and No just closes the dialog.
	 */
	public void callRemoveReceiver(final int Id)
	{

		AlertDialog.Builder dialog=new AlertDialog.Builder(context);
		dialog.setTitle(getString(R.string.delete_receiver));
		dialog.setMessage(R.string.er_remove_receiver);
		dialog.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				callRemoveInternationalReceiver(Id);
			}
		});

		dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.show();

	}   //ending method callRemoveReceiver()

	/**
	 * Undoes a saved-receiver selection: empties the name and phone fields, restores country,
	 * currency, city and provider from the launching intent, and unlocks the fields the list click
	 * locked.
	 */
	public void unPopulateReceiver()
	{
		edtGivenNameReceiver.setText("");
		edtSurNameReceiver.setText("");
		edtPhoneNumberReceiver.setText("");
		objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
		objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
		objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
		objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
		objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
		objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));
		ReceiverMobileMoneyProviderName = getIntent().getStringExtra("ReceiverMobileMoneyProviderName");
		ReceiverMobileMoneyProviderId = getIntent().getStringExtra("ReceiverMobileMoneyProviderId");
		objSwapAbroadModel.setReceiverMobileMoneyProviderName(ReceiverMobileMoneyProviderName);
		objSwapAbroadModel.setReceiverMobileMoneyProviderId(ReceiverMobileMoneyProviderId);
		edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));
		edtProvider.setText(ReceiverMobileMoneyProviderName);
		edtGivenNameReceiver.setEnabled(true);
		edtSurNameReceiver.setEnabled(true);
		edtPhoneNumberReceiver.setEnabled(true);
		btn_addrecepient.setEnabled(true);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		switch (v.getId())
		{
			case R.id.edt_amount:
				edtPincode.setText("");
				// Work happens only when focus leaves the field; the fee panel is hidden in each
				// case and reappears only when a new quote succeeds.
				if (!hasFocus)
				{
					// Empty text or exactly "0" shows the amount error without a request; e.g.
					// "0.5" passes and is quoted.
					if(edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0"))
					{
                        ll_fee.setVisibility(View.GONE);
                        errormessage.ShowErrorMessage(context,getString(R.string.title_activity_amount_error));
					}
					else
					{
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
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
	}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.sp_sourceOfFunds:
                try {
                    if(position>0){
                        // The row position is one past the array index; e.g. row 3 reads item 2.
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
                try {
                    if(position>0){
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
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (!UtilHelper.isExecutionValid(v))
            return;
        Intent i;
        switch (v.getId())
        {
            case R.id.btnDone:
                UtilHelper.returnToDashboard(context);
                break;

            case R.id.btn_addrecepient:
                // Opens the contacts picker limited to phone entries; the result arrives in
                // onActivityResult under PICK_CONTACT.
                i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(i, PICK_CONTACT);
                edtPhoneNumberReceiver.requestFocus();
                break;

            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;

            case R.id.btn_cancel:
				showCancelAlert();
                break;

			case R.id.txtWhatIsEcommpay:
				// Opens a fixed informational web page in a Custom Tab.
				CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
				CustomTabsIntent customTabsIntent = builder.build();
				customTabsIntent.launchUrl(this, Uri.parse("https://ecommpay.com/"));
				break;
        }
    }

	/**
	 * Asks before leaving; Yes returns to the dashboard and No only closes the dialog.
	 */
	public void showCancelAlert()
	{
		final AlertDialog alert = new AlertDialog.Builder(context)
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
						//do nothing here
					}
				})
				.show();
		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {

				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets()
						, "fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 20);
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets()
						, "fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_POSITIVE)
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 20);
			}
		});

		// The message view is looked up after show(), once the dialog has built its content, and
		// is restyled with the bundled font at 20 dip.
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 20);
	}

	/**
	 * Validates the form before the execute request: required fields first, then both spinners,
	 * then the amount as a number; only when all pass is the form copied into the model and sent.
	 */
	void CheckValidationOnExecute()
	{
		// A pin code shorter than three characters fails this check, as does any empty required
		// field.
		if (edtGivenNameReceiver.getText().length() == 0 || edtSurNameReceiver.getText().length() == 0
				|| edt_amount.getText().length() == 0 || edtPincode.getText().length() < 3
				|| edtPhoneNumberReceiver.getText().length() == 0)
		{

			// One summary error is shown, then each failing field is marked on its own.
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
			if (edt_amount.getText().length() == 0)
			{
				edt_amount.setError(getString(R.string.required));
			}
            // The pin field is marked required when empty and invalid when shorter than four
            // characters.
            if (edtPincode.getText().length() == 0) {
                edtPincode.setError(getString(R.string.required));
            } else if(edtPincode.getText().length() < 4){
                edtPincode.setError(getString(R.string.invalid_pincode));
            }
		}
		else
		{
            // Position 0 is the placeholder row, so it counts as no choice.
            if(sp_sourceOfFunds.getSelectedItemPosition() == 0){
                errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
            } else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
                errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
            } else {

                try {
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                } catch (NumberFormatException e) {
                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                    return;
                }
                // Message, pin code and receiver details are read from the fields only now, at
                // execute time.
                objSwapAbroadModel.setMessage(edt_message.getText().toString());

                objSwapAbroadModel.setCode(edtPincode.getText().toString());

                objSwapAbroadModel.setReceiverFirstName(edtGivenNameReceiver.getText().toString());
                objSwapAbroadModel.setReceiverSurname(edtSurNameReceiver.getText().toString());
                objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());

                // Execute type tells the response branch to read the payment redirect rather than
                // a fee or authorization.
                objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
                callSwapAbroadService();
            }
		}
	}   //ending function CheckValidationOnExecute

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			case (PICK_CONTACT):
				if (resultCode == Activity.RESULT_OK) {
					Uri contactData = intent.getData();
					if (contactData != null) {
						Cursor c = null;
						try {
							c = getContentResolver()
									.query(contactData,
											new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
													ContactsContract.CommonDataKinds.Phone.TYPE}, null, null,
											null);
							// A null or empty cursor leaves the field unchanged.
							if (c != null && c.moveToFirst()) {
								String number = c.getString(0);
								c.getInt(1);
								// Only spaces are removed; e.g. "12 34 56" becomes "123456", while
								// dashes or brackets stay.
								number = number.replace(" ", "");
								edtPhoneNumberReceiver.setText(number);
								SessionManager.setIsInternationalTransaction(true, context);
							}
						} finally {
							// The cursor is closed in finally so it is released even if reading it
							// throws.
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
