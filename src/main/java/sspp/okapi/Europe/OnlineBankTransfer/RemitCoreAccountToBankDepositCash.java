/*
 * Runs an international transfer screen that sends money from the user's account to a receiver's
 * bank account, with every server exchange going through onRequestCompleted, which routes each
 * response by the method name string given to the call. On start it runs a fixed chain of calls:
 * source of funds, transaction purposes, server date and time, an AuthorizeService request, the
 * saved receivers list and finally a Fee request. objSwapAbroadModel is the one request object
 * that the launching intent, the receiver list, the spinners and the form fields all write into,
 * and its request type decides how each SwapAbroad reply is read. Picking a saved receiver fills
 * in and locks the receiver fields. Removing one restores the values from the intent. Execute
 * sends the form and opens the payment URL from the reply.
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
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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

import static sspp.okapi.util.UtilHelper.disableBatchServiceCall;
import static sspp.okapi.util.UtilHelper.enableBatchServiceCall;
import static sspp.okapi.util.UtilHelper.isExecutionValid;
import static sspp.okapi.util.UtilHelper.returnToDashboard;

/**
 * Also acts as the focus listener for the amount field and the item-selected listener for both
 * spinners; its click handling goes through BaseActivity's onClick.
 */
public class RemitCoreAccountToBankDepositCash extends BaseActivity implements OnFocusChangeListener, OnItemClickListener, OnItemSelectedListener
{

	//Fields
	Context context;
	/**
	 * Values taken from the launching intent in getExtras; unPopulateReceiver uses the
	 * *FromDashboard ones to undo a saved-receiver pick.
	 */
	int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0, ReceiverCountryIdFromDashboard = 0;
	int sourceOfFundsId = 0, purposeOfTransactionId = 0;
	Double Amount = 0.0;
	String ReceivingCountryURLFromDashboard = "", ReceiverCountryCode3FromDashboard = "", ReceiverCountryCodeNumFromDashboard = "";
	String SenderCountryCodeNumFromDashboard = "", SenderCountryCode3FromDashboard = "";
	int ReceiverCurrencyCodeId = 0;
	public static int SelectedReceiverId;


	//UI Refrences
	CustomEditText edtGivenNameReceiver, edtSurNameReceiver, edtPhoneNumberReceiver, edtBankAccountNoReceiver, edtReceiverCountry, edt_amount, edt_message, edtPincode;
	CustomTextView txtName, txtEmail, txtMobile, txtId, txtUserCurrency, txtCountry, txtCurrency, txtSenderTransactionId,
			txtReceiverTransactionId, txtTransactionDate, txtAmount, txtSenderFee, txtReceiverFee, lblTotalToReceive, txtTotalToReceive,
			txtTotalReceived, txtMessage, txtTotalToPay, txtSenderFeeSummary,
			txtTotalToPaySummary, txtPleaseWait, txtBankNameReceiver;
	CustomImageButton btn_cancel, btn_addrecepient, btnExecute, btn_Done;
	RelativeLayout rl_successLayout;
	LinearLayout ll_mainView, ll_fee, ll_knownReceiver;
	Spinner sp_sourceOfFunds, sp_purposeOfTransaction;
	WebView webView;
	FrameLayout fl_webView;
	ImageButton btn_next_light;
	CustomErrorMessage errormessage;
	CustomAnimationBar Anibar;


	//Data Refrences
	SwapAbroadModel objSwapAbroadModel;
	/**
	 * Each array keeps the server's order, so spinner position p maps to index p - 1 (position 0
	 * is the "select" entry); AllInternationalReceivers is indexed by list row position.
	 */
	JSONArray sourceOfFundsArray, purposeOfTransactionArray, AllInternationalReceivers;
	ListView lv_knownReceiver;
	AdapterKnownReceivers adapterKnownReceivers;
	/**
	 * Static, so it is shared by every instance and by any other class; -1 means nothing has been
	 * clicked since the last list load.
	 */
	public static int ReceiverId;

	int selectedReceiverCountryPosition = -1;
	/**
	 * isReceiverBeingRemoved tells the GetInternationalReceivers handler whether the list was
	 * reloaded after a removal, in which case no fee request follows.
	 */
	boolean isReceiverSelected = false, isReceiverBeingRemoved = false;
	/**
	 * Request code that onActivityResult matches to recognise the contact picker's result.
	 */
	private static final int PICK_CONTACT = 1;

	/**
	 * Binds the views and attaches the listeners, marks the session as international, resets the
	 * receiver selection, and then hands off to getExtras, which starts the chain of service
	 * calls.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remit_core_account_to_bank_deposit_cash);

		context = this;
		edtGivenNameReceiver = (CustomEditText) findViewById(R.id.edtGivenNameReceiver);
		edtSurNameReceiver = (CustomEditText) findViewById(R.id.edtSurNameReceiver);
		edtPhoneNumberReceiver = (CustomEditText) findViewById(R.id.edtPhoneNumberReceiver);
		edtBankAccountNoReceiver = (CustomEditText) findViewById(R.id.edtBankAccountNoReceiver);
		edtReceiverCountry = (CustomEditText) findViewById(R.id.edtReceiverCountry);

		edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
		edt_amount.setOnFocusChangeListener(this);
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
		txtBankNameReceiver = (CustomTextView) findViewById(R.id.txtBankNameReceiver);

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
		Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);

		objSwapAbroadModel = new SwapAbroadModel();

		// The same flag is set again after a contact is picked in onActivityResult.
		SessionManager.setIsInternationalTransaction(true, context);
		lv_knownReceiver = (ListView) findViewById(R.id.lv_knownReceiver);
		lv_knownReceiver.clearChoices();
		// Resets the static selection values, which would otherwise keep the values left by an
		// earlier instance of this screen.
		ReceiverId = -1;
		SelectedReceiverId = 0;

		// Stops the scrolling parent from taking over touches so the embedded list can scroll by
		// itself; returning false leaves normal list handling in place.
		lv_knownReceiver.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				//    Disallow the touch request for parent scroll on touch of child view
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// Fills the form from a saved receiver and, if an amount is entered, asks for a new fee
		// for that receiver's country and currency.
		lv_knownReceiver.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> a, View v, int position, long id)
			{
				v.setSelected(true);
				try
				{
					// getInt and getString throw JSONException on a missing key, so a bad entry
					// stops partway through and keeps the setters already applied.
					JSONObject item = AllInternationalReceivers.getJSONObject(position);
					ReceiverId = item.getInt("Id");
					// Clicking the row that is already selected returns early, so no fields are
					// rewritten and no fee request is sent again.
					if (SelectedReceiverId == ReceiverId)
					{
						return;
					}
					SelectedReceiverId = ReceiverId;

					isReceiverSelected = true;
					objSwapAbroadModel.setReceiverCountryCodeId(item.getInt("ReceiverCountryCodeId"));
					objSwapAbroadModel.setReceiverCurrencyCodeId(item.getInt("ReceiverCurrencyCodeId"));
					objSwapAbroadModel.setReceiverCountryCodeNum(item.getString("ReceiverCountryCodeNum"));
					objSwapAbroadModel.setReceiverCountryCode3(item.getString("ReceiverCountryCode3"));
					objSwapAbroadModel.setReceivingCountryURL(item.getString("ReceivingCountryURL"));
					objSwapAbroadModel.setReceiverBankId(item.getInt("ReceiverBankId"));
					objSwapAbroadModel.setReceiverCityId(item.getInt("ReceiverCityId"));

					String firstName = item.getString("Name");
					String surName = item.getString("Surname");
					String mobileNumber = item.getString("MobileNumber");
					String ReceiverBankAccountNo = item.getString("ReceiverBankAccountNo");
					String ReceiverCountryName = item.getString("ReceiverCountryName");
					String ReceiverBankName = item.getString("ReceiverBankName");
					String ReceiverCityName = item.getString("ReceiverCityName");
					int ReceiverCityId = item.getInt("ReceiverCityId");

					edtGivenNameReceiver.setText(firstName);
					edtSurNameReceiver.setText(surName);
					edtPhoneNumberReceiver.setText(mobileNumber);

					edtBankAccountNoReceiver.setText(ReceiverBankAccountNo);
					txtBankNameReceiver.setText(ReceiverBankName);
					edtReceiverCountry.setText(ReceiverCountryName);

					// Locks the receiver fields and the contact-picker button so the saved
					// receiver cannot be edited; unPopulateReceiver unlocks them.
					edtGivenNameReceiver.setEnabled(false);
					edtSurNameReceiver.setEnabled(false);
					edtPhoneNumberReceiver.setEnabled(false);
					btn_addrecepient.setEnabled(false);
					edtBankAccountNoReceiver.setEnabled(false);

					lv_knownReceiver.setSelection(position);
					adapterKnownReceivers.notifyDataSetChanged();

					// A fee is only requested when the amount field has text; with an empty field
					// the receiver is filled in but the fee panel is left alone.
					if (edt_amount.getText().length() != 0)
					{
						objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
						objSwapAbroadModel.setRequestType(enRequestType.Fee.getValue());

						callSwapAbroadService();
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});

		// Pressing Done on the keyboard in the amount field requests a fee straight away, without
		// waiting for the field to lose focus.
		edt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event)
			{
				if (v.getId() == R.id.edt_amount)
				{
					// Text that does not parse, such as "12,5", shows the amount error and sends
					// no request.
					if (keyCode == EditorInfo.IME_ACTION_DONE)
					{
						if (edt_amount.getText().length() != 0)
						{
							try
							{
								objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
							}
							catch (NumberFormatException e)
							{
								errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
								return false;
							}
							objSwapAbroadModel.setRequestType(enRequestType.Fee.getValue());

							callSwapAbroadService();
						}
					}
				}
				// Returning false leaves the event unconsumed, so the keyboard's default Done
				// behaviour still runs.
				return false;
			}
		});

		getExtras();
	}

	/**
	 * Copies the intent extras into fields and into objSwapAbroadModel, puts the amount in the
	 * field, then calls setView. Missing int extras read as 0 and missing strings as null.
	 */
	void getExtras(){

		// The service id is fixed for this screen; it is sent with the receivers lookup and set on
		// the model in authorizeSwapAbroad.
		ServiceId = enServiceType.AccountToBankDepositCashRemitCore_International.getValue();
		// The amount goes into the field through String.valueOf, so 50 shows as "50.0" and a
		// missing extra shows as "0.0".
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
		// A sender country of 0, meaning the extra was absent, falls back to the country stored in
		// the session.
		if (SenderCountryId == 0)
		{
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

		objSwapAbroadModel.setReceiverBankId(getIntent().getIntExtra("selectedReceiverBankId", 0));
		objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));

		// Because "0.0" is not empty, the authorize step later goes on to load receivers and
		// request a fee even when no amount was passed.
		edt_amount.setText(String.valueOf(Amount));

		objSwapAbroadModel.setAmount(Amount);
		edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));

		setView();
	}

	/**
	 * Shows the sender's details from PCsender and the session, then starts the chain of service
	 * calls.
	 */
	void setView(){

		Anibar.setVisibility(View.GONE);

		txtBankNameReceiver.setText(getIntent().getStringExtra("selectedReceiverBankName"));

		txtName.setText(PCsender.firstNames + " " + PCsender.surNames);
		txtEmail.setText(PCsender.EmailAddress);
		txtMobile.setText(PCsender.mobile);
		txtId.setText(SessionManager.getIDNumber(context));
		txtUserCurrency.setText(SessionManager.getCurrencyReceived(this));
		txtCountry.setText(SessionManager.getCountryName(context));
		txtCurrency.setText(SessionManager.getCurrencyReceived(this));

		// From here each step is started by the reply to the step before it in onRequestCompleted,
		// not by this method.
		callGetSourceOfFunds();

	}

	/**
	 * First call of the start-up chain; enables batch service calls, which disableBatchServiceCall
	 * turns off at each point where the chain ends.
	 */
	void callGetSourceOfFunds(){

		try
		{
			enableBatchServiceCall(context);
			ServiceBusiness.GetSourceOfFunds(context, this, "GetSourceOfFunds");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Called only from the GetSourceOfFunds success branch, so the two spinners are loaded one
	 * after the other.
	 */
	void callTransactionPurposes(){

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
	 * Fetches the server's date and time, which the GetCurrentDateTime branch puts on the model
	 * before the AuthorizeService request. Failure to send shows the generic error.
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
	 * Loads the user's saved receivers for this service; the reply replaces the list and, unless a
	 * removal is under way, triggers a fee request.
	 */
	void callGetInternationalReceivers(){

		try
		{
			SwapAbroadBusiness.GetInternationalReceivers(SessionManager.getVIPCustomerId(context), ServiceId, context, this,
					"GetInternationalReceivers");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Removes one saved receiver by id; the reply clears the form and reloads the list.
	 */
	void callRemoveInternationalReceiver(int Id){

		try
		{
			SwapAbroadBusiness.RemoveInternationalReceiver(Id, SessionManager.getVIPCustomerId(context), context, this,
					"RemoveInternationalReceiver");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends objSwapAbroadModel with whatever request type was set last; the reply is read by that
	 * same type, so set the type before calling this.
	 */
	void callSwapAbroadService()
	{
		try
		{
			// Execute stays disabled until a SwapAbroad reply arrives; both the success and the
			// failure branches of onRequestCompleted enable it again.
			btnExecute.setEnabled(false);

			SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sets the service and sender ids and the region flags on the model, then fetches the server
	 * time; the AuthorizeService request is sent from that reply.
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
	 * Single handler for every service reply, chosen by MethodName. A reply missing IsSuccess, or
	 * one that is not JSON, throws JSONException to the caller.
	 */
	@Override
	public void onRequestCompleted(String jsonData, String MethodName) throws JSONException
	{

		JSONObject j = new JSONObject(jsonData);

		// parseBoolean gives true only for "true" in any case; any other value goes to the failure
		// branch.
		boolean IsSuccess = Boolean.parseBoolean(j.get("IsSuccess").toString());

		// Any error left from an earlier call is cleared before each reply is handled.
		errormessage.HideErrorMessage();

		if (IsSuccess)
		{

			if (MethodName.equalsIgnoreCase("GetSourceOfFunds"))
			{

				// Entries go into the spinner after the "select" entry, so item i of the array
				// ends up at position i + 1.
				sourceOfFundsArray = j.getJSONArray("items");

				List<String> spinnerArray = new ArrayList<String>();
				spinnerArray.add(getString(R.string.select));

				if (j.getJSONArray("items").length() > 0)
				{
					for (int i = 0; i < j.getJSONArray("items").length(); i++)
					{
						spinnerArray.add(j.getJSONArray("items").getJSONObject(i).getString("Name"));
					}
				}

				ArrayAdapter<String> adapterFrom = new ArrayAdapter<String>(this, R.layout.spinner_style_layout,
						spinnerArray);
				adapterFrom.setDropDownViewResource(R.layout.spinner_style_layout);
				sp_sourceOfFunds.setAdapter(adapterFrom);
				// Source of funds is loaded first; purposes are requested only once it arrives.
				callTransactionPurposes();

			}

			// A plain if, not part of the chain below, but the two names differ, so only one of
			// these branches runs per reply.
			if (MethodName.equalsIgnoreCase("TransactionPurposes"))
			{

				purposeOfTransactionArray = j.getJSONArray("items");

				List<String> spinnerArray = new ArrayList<String>();
				spinnerArray.add(getString(R.string.select));

				if (j.getJSONArray("items").length() > 0)
				{
					for (int i = 0; i < j.getJSONArray("items").length(); i++)
					{
						spinnerArray.add(j.getJSONArray("items").getJSONObject(i).getString("Name"));
					}
				}

				ArrayAdapter<String> adapterFrom = new ArrayAdapter<String>(this, R.layout.spinner_style_layout,
						spinnerArray);
				adapterFrom.setDropDownViewResource(R.layout.spinner_style_layout);
				sp_purposeOfTransaction.setAdapter(adapterFrom);

				// Both spinners are filled, so the authorize step starts.
				authorizeSwapAbroad();

			}
			else if (MethodName.equalsIgnoreCase("GetCurrentDateTime"))
			{
				// The server's time, not the device clock, becomes the model date used in the
				// requests that follow.
				String currentDateTime = j.getString("CurrentDateTime");
				objSwapAbroadModel.setDate(currentDateTime);

				// Marks the next SwapAbroad reply to be read as the authorize result.
				objSwapAbroadModel.setRequestType(enRequestType.AuthorizeService.getValue());
				callSwapAbroadService();

			}
			else if (MethodName.equalsIgnoreCase("SwapAbroad"))
			{

				// Any SwapAbroad reply, whatever its type, enables Execute again.
				btnExecute.setEnabled(true);
				if (objSwapAbroadModel.getRequestType() == enRequestType.AuthorizeService.getValue())
				{
					objSwapAbroadModel.initializeAuthorizeService(j);

					// When the check fails the chain ends here and batch calls are switched off;
					// otherwise it goes on to the receivers list.
					if (edt_amount.getText().length() != 0 && !edt_amount.getText().equals("0"))
					{
						isReceiverBeingRemoved = false;
						callGetInternationalReceivers();
					}
					else
					{
						disableBatchServiceCall(context);
					}
				}
				else if (objSwapAbroadModel.getRequestType() == enRequestType.Fee.getValue())
				{
					// Reads the fee reply into the model, then shows the sender fee and total to
					// pay with the sender's three-letter code, e.g. code "EUR" and fee 2.5 give
					// "EUR " plus the formatted 2.5.
					objSwapAbroadModel.initializeFee(j);

					txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " +
							UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
					txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " +
							UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));

					// For Congo the receiver fee and the amount to receive are prefixed "USD"
					// instead of the receiver country's code.
					if (ReceiverCountryIdFromDashboard == enCountryId.Congo.getValue())
					{
						txtReceiverFee.setText("USD " +
								UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
						txtTotalToReceive.setText("USD " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
					}
					else
					{
						txtReceiverFee.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " +
								UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
						txtTotalToReceive.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " +
								UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
					}

					ll_fee.setVisibility(View.VISIBLE);
					// A shown fee is one end of the start-up chain, so batch calls are switched
					// off here.
					disableBatchServiceCall(context);

				}
				else if (objSwapAbroadModel.getRequestType() == enRequestType.Execute.getValue())
				{

					// After an Execute reply, the screen goes back to the dashboard and the
					// TrustlyURL from the reply opens with ACTION_VIEW, so the system chooses the
					// app that shows it.
					objSwapAbroadModel.initializeExecute(j);
					String TrustlyURL = j.getString("TrustlyURL");

					returnToDashboard(context);
					Uri uri = Uri.parse(TrustlyURL);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);

					startActivity(intent);
				}
			}
			else if (MethodName.equalsIgnoreCase("GetInternationalReceivers"))
			{

				// A new list clears the selection, because row positions and the saved receivers
				// may have changed.
				AllInternationalReceivers = new JSONArray();
				AllInternationalReceivers = j.getJSONArray("AllInternationalReceivers");
				ReceiverId = -1;
				SelectedReceiverId = 0;
				isReceiverSelected = false;
				// With no saved receivers the section is hidden and no adapter is set.
				if (AllInternationalReceivers.length() == 0)
				{
					ll_knownReceiver.setVisibility(View.GONE);
				}
				else
				{

					ll_knownReceiver.setVisibility(View.VISIBLE);
					adapterKnownReceivers = new AdapterKnownReceivers(context, AllInternationalReceivers,
							ServiceId);

					lv_knownReceiver.setAdapter(adapterKnownReceivers);
				}

				// The usual load, reached from the authorize step, goes on to a fee request; a
				// reload after a removal does not.
				if (!isReceiverBeingRemoved)
				{
					objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
					objSwapAbroadModel.setRequestType(enRequestType.Fee.getValue());

					callSwapAbroadService();
				}

			}
			else if (MethodName.equalsIgnoreCase("RemoveInternationalReceiver"))
			{
				// Clears the form before reloading, since the removed receiver may be the one
				// filled in.
				unPopulateReceiver();
				isReceiverBeingRemoved = true;
				callGetInternationalReceivers();
			}
		}
		else
		{

			// On a failed fee reply the fee panel is hidden and the model's fee values are reset
			// so old fees are not shown; on any failed SwapAbroad Execute is enabled again.
			if (MethodName.equalsIgnoreCase("SwapAbroad"))
			{
				if (objSwapAbroadModel.getRequestType() == enRequestType.Fee.getValue())
				{
					ll_fee.setVisibility(View.GONE);
					objSwapAbroadModel.initializeFeeNull();
				}
				btnExecute.setEnabled(true);
			}

			// Every failure shows the server's Error text and ends the batch, whichever step
			// failed.
			errormessage.ShowErrorMessage(this, j.get("Error").toString());
			disableBatchServiceCall(context);
		}
	}

	/**
	 * Asks for confirmation before removing saved receiver Id; only Yes sends the request and No
	 * just closes the dialog.
	 */
	public void callRemoveReceiver(final int Id)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setTitle(getString(R.string.delete_receiver));
		builder.setMessage(R.string.er_remove_receiver);
		builder.setPositiveButton(getString(R.string.title_okapi_prem_yes),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						callRemoveInternationalReceiver(Id);
					}
				});
		builder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// if this button is clicked, just close
						// the dialog box and do nothing
						dialog.cancel();
					}
				});

		// create alert dialog
		builder.show();
	}


	/**
	 * Undoes a saved-receiver pick: clears the typed receiver fields, puts back the receiver
	 * values from the intent and unlocks the fields and contact button. Amount, message and PIN
	 * are left as they are.
	 */
	public void unPopulateReceiver(){

		edtGivenNameReceiver.setText("");
		edtSurNameReceiver.setText("");
		edtPhoneNumberReceiver.setText("");
		edtBankAccountNoReceiver.setText("");

		// These match the values getExtras set, so a fee asked for afterwards uses the country,
		// currency, bank and city from the launching intent.
		objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
		objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
		objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
		objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
		objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
		objSwapAbroadModel.setReceiverBankId(getIntent().getIntExtra("selectedReceiverBankId", 0));
		objSwapAbroadModel.setReceiverCityId(getIntent().getIntExtra("selectedReceiverCityId", 0));
		txtBankNameReceiver.setText(getIntent().getStringExtra("selectedReceiverBankName"));
		edtReceiverCountry.setText(getIntent().getStringExtra("ReceiverCountryNameForDisplay"));

		edtGivenNameReceiver.setEnabled(true);
		edtSurNameReceiver.setEnabled(true);
		edtPhoneNumberReceiver.setEnabled(true);
		btn_addrecepient.setEnabled(true);
		edtBankAccountNoReceiver.setEnabled(true);
	}

	/**
	 * Handles focus changes of the amount field only. Losing focus with a usable amount hides the
	 * old fee and asks for a new one.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (v.getId() == R.id.edt_amount)
		{
			// Clears the PIN on every focus change of the amount field, whether it gains or loses
			// focus.
			edtPincode.setText("");
			if (!hasFocus)
			{
				// Only an empty field or exactly "0" counts as missing; "0.0" or "00" falls
				// through and is parsed and sent for a fee.
				if (edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0"))
				{
					ll_fee.setVisibility(View.GONE);
					errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
				}
				else
				{
					// The fee panel is hidden before the request and shown again only when the Fee
					// reply succeeds.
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
					objSwapAbroadModel.setRequestType(enRequestType.Fee.getValue());

					callSwapAbroadService();
				}
			}
		}
	}

	/**
	 * Turns a spinner position into the chosen item's Id on the model. Position 0 is the "select"
	 * entry and gives 0; position 3, for example, reads index 2 of the array.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{

		switch (parent.getId())
		{

			case R.id.sp_sourceOfFunds:
				try
				{
					// If no array has loaded yet, as before the first reply, the lookup on a null
					// array throws and is not caught here.
					if (position > 0)
					{
						sourceOfFundsId = sourceOfFundsArray.getJSONObject(position - 1).getInt("Id");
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
						purposeOfTransactionId = purposeOfTransactionArray.getJSONObject(position - 1).getInt("Id");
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
	 * Handles the four buttons only after BaseActivity's onClick has run and isExecutionValid
	 * accepts the view.
	 */
	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		// When the check fails, nothing below runs for this click.
		if (!isExecutionValid(view))
			return;

		switch(view.getId()){
			case R.id.btn_Done:
				returnToDashboard(context);
				break;

			case R.id.btn_addrecepient:
				// Opens the contact picker limited to phone entries; the number comes back through
				// onActivityResult with PICK_CONTACT.
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

				startActivityForResult(intent, PICK_CONTACT);
				edtPhoneNumberReceiver.requestFocus();
				break;

			case R.id.btnExecute:
				errormessage.HideErrorMessage();

				CheckValidationOnExecute();
				break;
			case R.id.btn_cancel:
				showCancelAlert();
				break;
		}
	}

	/**
	 * Asks before leaving; Yes goes back to the dashboard and No only closes the dialog. The
	 * buttons and message are given a custom font and 20dp text.
	 */
	public void showCancelAlert()
	{
		final AlertDialog alert= new AlertDialog.Builder(context)
				.setTitle(getString(R.string.confirmation_dialog_title))
				.setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						returnToDashboard(context);
					}})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						//nothing
					}
				}).show();

		// Sets the button font when the dialog reports that it is shown.
		alert.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface arg0)
			{
				alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
		});

		// Done after show() because the dialog's message view only exists once the dialog has been
		// shown.
		TextView alertTextView = (TextView) alert.findViewById(android.R.id.message);
		alertTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
		alertTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}

	/**
	 * Checks the form before sending Execute: required fields first, then both spinners, then it
	 * copies the fields into the model. Only the first failed check shows its message.
	 */
	void CheckValidationOnExecute(){
		// A PIN shorter than three characters fails the required-fields check along with any empty
		// field.
		if (edtGivenNameReceiver.getText().length() == 0 || edtSurNameReceiver.getText().length() == 0
				|| edt_amount.getText().length() == 0 || edtPincode.getText().length() < 3
				|| edtPhoneNumberReceiver.getText().length() == 0 || edtBankAccountNoReceiver.getText().length() == 0)
		{
			errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
			if(edtPhoneNumberReceiver.getText().length()==0){edtPhoneNumberReceiver.setError(getString(R.string.required));}
			if(edtGivenNameReceiver.getText().length()==0){edtGivenNameReceiver.setError(getString(R.string.required));}
			if(edtSurNameReceiver.getText().length()==0){edtSurNameReceiver.setError(getString(R.string.required));}
			if(edtBankAccountNoReceiver.getText().length()==0){edtBankAccountNoReceiver.setError(getString(R.string.required));}

			if(edt_amount.getText().length()==0){edt_amount.setError(getString(R.string.required));}
			// An empty PIN gets the required mark; one to three characters get the invalid-PIN
			// mark instead.
			if(edtPincode.getText().length()==0){edtPincode.setError(getString(R.string.required));}

			else if(edtPincode.getText().length()<4){edtPincode.setError(getString(R.string.invalid_pincode));}
		}
		else if(sp_sourceOfFunds.getSelectedItemPosition()==0){
			// The spinners are checked only after every text field passes; position 0 is the
			// unselected "select" entry.
			errormessage.ShowErrorMessage(context,getString(R.string.er_select_source_of_funds));
		}
		else if(sp_purposeOfTransaction.getSelectedItemPosition()==0){
			errormessage.ShowErrorMessage(context,getString(R.string.er_select_transaction_purpose));
		}
		else
		{
			// The receiver's bank, country and city are not read from the form here; they come
			// from the intent or from a saved-receiver pick.
			objSwapAbroadModel.setReceiverBankAccountNo(edtBankAccountNoReceiver.getText().toString());
			try
			{
				objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
			}
			catch (NumberFormatException e)
			{
				errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
				return;
			}
			objSwapAbroadModel.setMessage(edt_message.getText().toString());
			objSwapAbroadModel.setCode(edtPincode.getText().toString());

			objSwapAbroadModel.setReceiverFirstName(edtGivenNameReceiver.getText().toString());
			objSwapAbroadModel.setReceiverSurname(edtSurNameReceiver.getText().toString());
			objSwapAbroadModel.setReceiverMobile(edtPhoneNumberReceiver.getText().toString());

			// Marks the reply as the Execute result, whose handler opens the payment URL.
			objSwapAbroadModel.setRequestType(enRequestType.Execute.getValue());
			callSwapAbroadService();
		}
	}

	/**
	 * Puts the phone number from the picked contact into the receiver phone field; a cancelled
	 * pick or a missing URI changes nothing.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode)
		{
			case (PICK_CONTACT):
				if (resultCode == Activity.RESULT_OK)
				{

					// Reads only the first row of the result, asking for the NUMBER and TYPE
					// columns.
					Uri contactData = data.getData();

					if (contactData != null)
					{
						Cursor c = null;

						try
						{
							c = getContentResolver().query(
									contactData,
									new String[]{
											ContactsContract.CommonDataKinds.Phone.NUMBER,
											ContactsContract.CommonDataKinds.Phone.TYPE,
									},
									null,
									null,
									null
							);

							if (c != null && c.moveToFirst())
							{

								String number = c.getString(0);
								int type = c.getInt(1);
								// Removes spaces, so "012 345 678" becomes "012345678"; other
								// characters are left as they are.
								number = number.replace(" ", "");

								edtPhoneNumberReceiver.setText(number);

								SessionManager.setIsInternationalTransaction(true, context);
							}
						}
						finally
						{
							// The finally block closes the cursor even if reading a row throws.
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

	/**
	 * Does nothing; clicks on the receivers list go to the listener attached to it in onCreate.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{


	}

	/**
	 * Does nothing, so a spinner with no selection keeps its last Id on the model.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{


	}
}
