/*
 * Calculates transfer fees for premium (VIP) customers and card users. On create, it binds the
 * views, sets a default "at agent" payment choice and requests the VipCustomer transaction types.
 * onRequestCompleted fills the service spinner from that response and tracks the chosen type's Id.
 * Submitting sends the fee request with that Id, the amount and the paymentAt value chosen through
 * the two toggle buttons. The fee response fills the read-only result fields and swaps the input
 * layout for the result layout.
 */
package sspp.okapi.Extras.Calculator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ReportBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.BottomBarView;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * Class calculates fees for Premium Customers and Visa Users.
 */
public class CalculatorActivityPremVisa extends BaseActivity implements
		IServiceInvokerCallback, AdapterView.OnItemSelectedListener {
	CustomAnimationBar Anibar;
	Spinner sp_Service, sp_PayentMethod;
	LinearLayout MainCalculatorLayout, SuccessCalculatorLayout,
			ll_transType;
	Button cb_AtAgent, cb_AtInternet, cb_Excluded_fee, cb_Included_fee;
	CustomTextView txtCurrency,txtCurrency1,txtCurrency2,txtCurrency3,txtCurrency4;
	EditText edt_amount, edt_SenderFee, edt_ReceiverFee, edt_TotalPay,
			edt_Fee, edt_Amount_receeived;
	CustomImageButton btn_Submit, btn_back, btn_calculateFee;
	BottomBarView bottomtabbar;
	Context context;
	CustomErrorMessage er;
	Boolean isFeeIncluded = false;
	/**
	 * Set by the toggle buttons: 1 means the At Agent button was pressed last (the start state), 2
	 * means At Internet. Sent as the payment-at argument of the fee request.
	 */
	int paymentAt = 1;
	/**
	 * Sent as the payment type in every fee request; this class does not reassign it, so it stays
	 * 0.
	 */
	int pcPaymentType = 0;

	/** Id of the selected transaction type */
	private int transactionTypePositioncount;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator_visa_prem_cust);
		context = this;
		ll_transType = (LinearLayout) findViewById(R.id.ll_transType);
		txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
		txtCurrency1 = (CustomTextView) findViewById(R.id.txtCurrency1);
		txtCurrency2 = (CustomTextView) findViewById(R.id.txtCurrency2);
		txtCurrency3 = (CustomTextView) findViewById(R.id.txtCurrency3);
		txtCurrency4 = (CustomTextView) findViewById(R.id.txtCurrency4);

		txtCurrency.setText(SessionManager.getCurrencyReceived(context));
		txtCurrency1.setText(SessionManager.getCurrencyReceived(context));
		txtCurrency2.setText(SessionManager.getCurrencyReceived(context));
		txtCurrency3.setText(SessionManager.getCurrencyReceived(context));
		txtCurrency4.setText(SessionManager.getCurrencyReceived(context));
		bottomtabbar = (BottomBarView) findViewById(R.id.bottomtabbar);
		bottomtabbar.SetVisible();

		// Keep the soft keyboard hidden on start
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
		MainCalculatorLayout = (LinearLayout) findViewById(R.id.mainlayout);
		SuccessCalculatorLayout = (LinearLayout) findViewById(R.id.Succeslayout);

		er = (CustomErrorMessage) findViewById(R.id.Error);
		btn_back = (CustomImageButton) findViewById(R.id.btn_back);

		sp_Service = (Spinner) findViewById(R.id.cs_Service);
		edt_amount = (EditText) findViewById(R.id.edt_Amount);

		edt_TotalPay = (EditText) findViewById(R.id.edt_TotalPay);
		edt_SenderFee = (EditText) findViewById(R.id.edt_SenderFee);
		edt_ReceiverFee = (EditText) findViewById(R.id.edt_ReceiverFee);
		edt_Amount_receeived = (EditText) findViewById(R.id.edt_Amount_receeived);
		cb_AtInternet = (Button) findViewById(R.id.cb_AtInternet);
		cb_AtAgent = (Button) findViewById(R.id.cb_AtAgent);

		cb_AtInternet.setOnClickListener(this);
		cb_AtAgent.setOnClickListener(this);

		btn_Submit = (CustomImageButton) findViewById(R.id.btn_Submit);
		btn_calculateFee = (CustomImageButton) findViewById(R.id.btn_calculateFee);

		btn_Submit.setOnClickListener(this);
		btn_calculateFee.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		// The selected toggle carries the "uncheck" drawable and the tag "true". At Agent starts
		// selected, matching the initial paymentAt of 1.
		cb_AtAgent.setBackgroundResource(R.drawable.uncheck);
		cb_AtAgent.setTag("true");
		cb_AtInternet.setBackgroundResource(R.drawable.check);
		cb_AtInternet.setTag("false");

		// hide limit progress bar
		Anibar.HideLimitmenu(true);

		// Result fields are read-only
		edt_TotalPay.setEnabled(false);
		edt_Amount_receeived.setEnabled(false);
		edt_ReceiverFee.setEnabled(false);
		edt_SenderFee.setEnabled(false);

		// Hide back button
		btn_back.setVisibility(View.GONE);

		// Bind service spinner
		populateServiceSpinnerDetails();

	}

	/**
	 * Method is to populate transaction type spinner details
	 */
	void populateServiceSpinnerDetails() {
		// Requests the VipCustomer transaction types whatever the session user type, so premium
		// customers and card users get the same list.
		try {
			// Bind Transaction Type details of Vip Customer or Card User
			ReportBusiness.GetTransactionTypesByUserTypeIdForCalculator(
					Constants.enUserTypes.VipCustomer.getValue(), context,
					this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Method is to populate payment method spinner details
	 */
	void populatePaymentMethodSpinnerDetails(String serviceName) {

		// Both branches add the same entry, so the list always has two items, with the placeholder
		// at index 0.
		List<String> list = new ArrayList<String>();
		list.add("SELECT TYPE");

		if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer
				.getValue()) {
			list.add("Okapi account");
		} else {
			list.add("Okapi account");
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_style_layout, list);
		// Drop down layout style
		dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
		// attaching data adapter to spinner
		sp_PayentMethod.setAdapter(dataAdapter);
		// Resets to the placeholder, then preselects the account entry only for a card user whose
		// service name is not "SELECT SERVICE".
		sp_PayentMethod.setSelection(0);
		if ((!serviceName.equalsIgnoreCase("SELECT SERVICE"))
				&& (SessionManager.getUserType(context) == Constants.enUserTypes.CardUser
						.getValue())) {
			sp_PayentMethod.setSelection(1);
		}

	}


	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

	
		// Rejects an empty amount, and also a service position of 0 (placeholder) or -1 (nothing
		// loaded). Otherwise it clears any shown message before sending.
		case R.id.btn_Submit:

			// Check for spinner validation
			if (edt_amount.getText().toString().equalsIgnoreCase("")
					|| sp_Service.getSelectedItemPosition() <= 0) {
				er.ShowErrorMessage(this,
						getString(R.string.error_fill_all_fields));
			} else {
		if(!er.ishidden()){
			er.HideErrorMessage();
		}
				callGetAllFeeForCalculator();

			}
			break;

		case R.id.btn_back:

			break;

		// Marks At Internet as selected and At Agent as not selected, and sets paymentAt to 2. The
		// next submit sends that value.
		case R.id.cb_AtInternet:
			cb_AtInternet.setBackgroundResource(R.drawable.uncheck);
			cb_AtInternet.setTag("true");
			cb_AtAgent.setBackgroundResource(R.drawable.check);
			cb_AtAgent.setTag("false");
			paymentAt = 2;
			break;

		// Mirrors the case above: At Agent becomes selected and paymentAt returns to 1.
		case R.id.cb_AtAgent:
			cb_AtAgent.setBackgroundResource(R.drawable.uncheck);
			cb_AtAgent.setTag("true");
			cb_AtInternet.setBackgroundResource(R.drawable.check);
			cb_AtInternet.setTag("false");
			paymentAt = 1;
			break;

		// Starts this activity again with an empty intent to begin a new calculation, so the
		// toggles and paymentAt come back to their defaults.
		case R.id.btn_calculateFee: {
			Intent i = new Intent(CalculatorActivityPremVisa.this,
					CalculatorActivityPremVisa.class);
			startActivity(i);
		}
			break;
		}

	}

	/**
	 * Interface method called on completion of WebService request.
	 * 
	 * @param result
	 *            Received response
	 * @param whichServicecall
	 *            Name of web service call called for method request.
	 */
	@Override
	public void onRequestCompleted(String result, String whichServicecall) {
		// Clears a leftover message before either response is handled.
		if (!er.ishidden()) {
			er.HideErrorMessage();
		}
		try {
			if (whichServicecall
					.equalsIgnoreCase("GetTransactionTypesByUserTypeIdForCalculator")) {
				try {
					JSONObject job = new JSONObject(result);
					// Only the text "true", in any case, counts as success. A missing key or any
					// other value falls through to showing the error.
					if (Boolean.parseBoolean(job.get("IsSuccess").toString())) {
						final JSONArray transTypes = job
								.getJSONArray("TransactionTypes");
						final List<String> list = new ArrayList<String>();
						// The select placeholder at index 0 shifts every transaction type by one,
						// which the listener below undoes with position - 1.
						list.add(getString(R.string.select));
						for (int i = 0; i < transTypes.length(); i++) {

							list.add(transTypes.getJSONObject(i).getString(
									"TransactionType"));

						}

						// Creating adapter for spinner
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
								this, R.layout.spinner_style_layout, list);

						// Drop down layout style
						dataAdapter
								.setDropDownViewResource(R.layout.spinner_style_layout);

						sp_Service.setAdapter(dataAdapter);
						sp_Service
								.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										try {
											// For example, position 2 reads transTypes[1] and
											// stores its "Id". A label equal to "SELECT", ignoring
											// case, resets the Id to 0.
											if (!list
													.get(sp_Service
															.getSelectedItemPosition())
													.equalsIgnoreCase("SELECT")) {
												transactionTypePositioncount = transTypes
														.getJSONObject(
																sp_Service
																		.getSelectedItemPosition() - 1)
														.getInt("Id");
											} else {
												transactionTypePositioncount = 0;
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> arg0) {

									}
								});
					} else {

						// A JSONException in this branch is only printed by the inner catch, so no
						// generic message is shown.
						er.ShowErrorMessage(this, "ERROR", job.get("Error")
								.toString(), context);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (whichServicecall
					.equalsIgnoreCase("GetAllFeeForCalculator")) {
				// A malformed body or a missing result key throws a JSONException, which reaches
				// the outer catch and shows the generic error.
				JSONObject job = new JSONObject(result);
				if (Boolean.parseBoolean(job.get("IsSuccess").toString())) {

					edt_TotalPay.setText(UtilHelper.FormatDouble(job
							.getString("TotalToPay")));
					edt_SenderFee.setText(UtilHelper.FormatDouble(job
							.getString("SenderFee")));
					edt_ReceiverFee.setText(UtilHelper.FormatDouble(job
							.getString("ReceiverFee")));
					edt_Amount_receeived.setText(UtilHelper.FormatDouble(job
							.getString("ReceivedAmount")));
					// Switches from the input layout to the result layout; only the
					// new-calculation button starts over.
					MainCalculatorLayout.setVisibility(View.GONE);
					SuccessCalculatorLayout.setVisibility(View.VISIBLE);
							btn_back.setVisibility(View.GONE);
				} else {
					er.ShowErrorMessage(context, getString(R.string.error),
							job.get("Error").toString(), context);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			er.ShowGenericErrorMessage(this);
		}

	}

	/**
	 * Method is to call GetAllFeeForCalculator web service method
	 */
	private void callGetAllFeeForCalculator() {
		try {

			// Sends the tracked transaction-type Id, the parsed amount and the toggle-driven
			// paymentAt. The tag in the last argument is what onRequestCompleted matches to handle
			// the fee response.
			ServiceBusiness.GetAllFeeForCalculator(SessionManager.getVIPCustomerId(this), isFeeIncluded,
					ConversionHelper.parseDouble(edt_amount.getText()
							.toString()),
					SessionManager.getCountryCodeId(this), SessionManager.getCurrencyCodeId(this), pcPaymentType,
					transactionTypePositioncount ,paymentAt, SessionManager.getAgentId(context),context, this,"GetAllFeeForCalculator");

		} catch (Exception e) {
			Log.e("in catch block:", e.toString());
			e.printStackTrace();
			er.ShowGenericErrorMessage(this);
		}

	}

	/**
	 * Does nothing; once types are loaded, the anonymous listener set in onRequestCompleted
	 * handles service selection instead.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
