/*
 * Calculates transfer fees for agents and cashier agents. On create, it binds the views, shows the
 * session's received currency beside each amount field and requests the transaction types for the
 * current user type. onRequestCompleted fills the service spinner from that response and records
 * the chosen type's Id. Pressing calculate checks the inputs and sends the fee request with that
 * Id and the entered amount. The fee response is handled by the same callback, which fills the
 * read-only result fields and swaps the input layout for the result layout.
 */
package sspp.okapi.Extras.Calculator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
 * Class calculates fees for Agent and Cashier Agent.
 */
public class AgentCalculatorActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, IServiceInvokerCallback {
	Spinner cs_Service, cs_Payment;

	Button cb_Excluded_fee, cb_Included_fee;
	CustomTextView txtCurrency,txtCurrency1,txtCurrency2,txtCurrency3,txtCurrency4;
	EditText edt_TotalPay, edt_Amount, edt_Amount_ransfer, edt_SenderFee,
			edt_ReceiverFee;
	CustomImageButton btn_calculate, btn_new_calculations, btn_back;
	boolean isPremiumCustomer;
	BottomBarView bottomtabbar;
	Context context;
	CustomAnimationBar Anibar;
	CustomErrorMessage er;
	LinearLayout Succeslayout, mainlayout;
	/**
	 * Sent unchanged as the payment type in every fee request, together with isFeeIncluded
	 * (false); this class assigns neither field after this point.
	 */
	int PaymentType = 0;
	Boolean isFeeIncluded = false;

	/** Id of the selected transaction type */
	private int transactionTypePositioncount;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_calculator);
		context = this;

		bottomtabbar = (BottomBarView) findViewById(R.id.bottomtabbar);
		cs_Service = (Spinner) findViewById(R.id.cs_Service);
		txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
		txtCurrency1 = (CustomTextView) findViewById(R.id.txtCurrency1);
		txtCurrency2 = (CustomTextView) findViewById(R.id.txtCurrency2);
		txtCurrency3 = (CustomTextView) findViewById(R.id.txtCurrency3);
		txtCurrency4 = (CustomTextView) findViewById(R.id.txtCurrency4);

		// All five currency labels show the same session value, so each amount field, input and
		// result alike, is read in the received currency.
		txtCurrency.setText(SessionManager.getCurrencyReceived(context));
		txtCurrency1.setText(SessionManager.getCurrencyReceived(context));
		txtCurrency2.setText(SessionManager.getCurrencyReceived(context));
		txtCurrency3.setText(SessionManager.getCurrencyReceived(context));
		txtCurrency4.setText(SessionManager.getCurrencyReceived(context));

		edt_Amount = (EditText) findViewById(R.id.edt_Amount);
		edt_Amount_ransfer = (EditText) findViewById(R.id.edt_Amount_ransfer);
		edt_SenderFee = (EditText) findViewById(R.id.edt_SenderFee);
		edt_ReceiverFee = (EditText) findViewById(R.id.edt_ReceiverFee);
		edt_TotalPay = (EditText) findViewById(R.id.edt_TotalPay);

		btn_calculate = (CustomImageButton) findViewById(R.id.btn_calculate);
		btn_new_calculations = (CustomImageButton) findViewById(R.id.btn_new_calculations);
		btn_back = (CustomImageButton) findViewById(R.id.btn_back);
		Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
		er = (CustomErrorMessage) findViewById(R.id.Error);
		Succeslayout = (LinearLayout) findViewById(R.id.Succeslayout);
		mainlayout = (LinearLayout) findViewById(R.id.mainlayout);

		// Only calculate and new-calculation get this activity as click listener; the back button
		// is hidden twice below and never wired here.
		btn_calculate.setOnClickListener(this);
		btn_new_calculations.setOnClickListener(this);

		Anibar.HideLimitmenu(true);
		btn_back.setVisibility(View.GONE);

		// Result fields are read-only
		edt_TotalPay.setEnabled(false);
		edt_SenderFee.setEnabled(false);
		edt_ReceiverFee.setEnabled(false);
		edt_Amount_ransfer.setEnabled(false);

		btn_back.setVisibility(View.GONE);

			// Only starts the request; the spinner is filled later, when onRequestCompleted
			// receives "GetTransactionTypesByUserTypeIdForCalculator".
			populateServiceSpinnerDetails();

		bottomtabbar.SetVisible();

	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// A position of 0 is the placeholder entry and -1 means the spinner has no items yet, so
		// both are rejected. The amount is only checked for empty text, so a value such as " "
		// passes on to the request.
		case R.id.btn_calculate:
			// Check for spinner validation
			if (cs_Service.getSelectedItemPosition() <= 0
					|| edt_Amount.getText().toString().equalsIgnoreCase("")) {
				er.ShowErrorMessage(this,
						getString(R.string.error_fill_all_fields));
			} else {
				callGetAllFeeForCalculator();

			}
			break;

		case R.id.btn_back:

			break;

		case R.id.btn_new_calculations: {

			// Starts this same activity again with an empty intent to begin a new calculation,
			// instead of clearing the fields in place.
			Intent i = new Intent(AgentCalculatorActivity.this,
					AgentCalculatorActivity.class);
			startActivity(i);
		}
			break;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Method is to populate transaction type spinner details
	 */
	void populateServiceSpinnerDetails() {
		try {
			// Only Agent and CashierAgent trigger a request. For any other user type the spinner
			// stays empty, its position stays -1, and calculate keeps failing validation.
			if (SessionManager.getUserType(this) == Constants.enUserTypes.Agent
					.getValue()) {
				// Bind Transaction Type details of Agent
				ReportBusiness.GetTransactionTypesByUserTypeIdForCalculator(
						Constants.enUserTypes.Agent.getValue(), context, this);
			} else if (SessionManager.getUserType(this) == Constants.enUserTypes.CashierAgent
					.getValue()) {
				// Bind Transaction Type details of Cashier Agent
				ReportBusiness
						.GetTransactionTypesByUserTypeIdForCalculator(
								Constants.enUserTypes.CashierAgent.getValue(),
								context, this);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the transaction-type response arrives later, the anonymous listener set in
		// onRequestCompleted replaces this one.
		cs_Service.setOnItemSelectedListener(this);
	}

	/**
	 * Method is to populate payment method spinner details
	 */
	void populatePaymentMethodSpinnerDetails(String serviceName) {

			// The list holds two fixed entries, with the placeholder at index 0.
			List<String> list = new ArrayList<String>();
			list.add("SELECT TYPE");
			list.add("Okapi account");

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					R.layout.spinner_style_layout, list);
			// Drop down layout style
			dataAdapter
					.setDropDownViewResource(R.layout.spinner_style_layout);
			// attaching data adapter to spinner
			cs_Payment.setAdapter(dataAdapter);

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
		// Clears any message left by an earlier request before this response is handled.
		if (!er.ishidden()) {
			er.HideErrorMessage();
		}
		try {
			if (whichServicecall
					.equalsIgnoreCase("GetTransactionTypesByUserTypeIdForCalculator")) {
				try {
					JSONObject job = new JSONObject(result);
					// parseBoolean returns true only for the text "true" in any case, so a missing
					// key fails, and a value such as "1" counts as failure.
					if (Boolean.parseBoolean(job.get("IsSuccess").toString())) {
						final JSONArray transTypes = job
								.getJSONArray("TransactionTypes");
						final List<String> list = new ArrayList<String>();
						// The placeholder sits at index 0, so spinner position p maps to
						// transTypes entry p - 1.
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

						cs_Service.setAdapter(dataAdapter);
						// This listener replaces the activity-level one, so the activity's own
						// empty onItemSelected does nothing once types are loaded.
						cs_Service
								.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										try {
											// Choosing spinner position 3 reads transTypes[2] and
											// stores its "Id". Any entry whose label equals
											// "SELECT", ignoring case, resets the Id to 0.
											if (!list
													.get(cs_Service
															.getSelectedItemPosition())
													.equalsIgnoreCase("SELECT")) {
												transactionTypePositioncount = transTypes
														.getJSONObject(
																cs_Service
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

						// Shows the server's "Error" text. A JSONException in this branch is
						// caught by the inner catch, which only prints it, so no generic message
						// appears.
						er.ShowErrorMessage(this, "ERROR", job.get("Error")
								.toString(), context);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (whichServicecall.equalsIgnoreCase("GetAllFeeForCalculator")) {
				// Unlike the branch above, a JSONException here, for example a missing
				// "TotalToPay" key, reaches the outer catch and shows the generic error.
				JSONObject job = new JSONObject(result);
				if (Boolean.parseBoolean(job.get("IsSuccess").toString())) {

					// Each value is read as a string and passed through FormatDouble before
					// display.
					edt_TotalPay.setText(UtilHelper.FormatDouble(job
							.getString("TotalToPay")));
					edt_SenderFee.setText(UtilHelper.FormatDouble(job
							.getString("SenderFee")));
					edt_ReceiverFee.setText(UtilHelper.FormatDouble(job
							.getString("ReceiverFee")));
					edt_Amount_ransfer.setText(UtilHelper.FormatDouble(job
							.getString("ReceivedAmount")));
					// Hides the inputs and shows the results. After this, only the new-calculation
					// button restarts the flow.
					mainlayout.setVisibility(View.GONE);
					Succeslayout.setVisibility(View.VISIBLE);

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

			// The selected type's Id is sent as it stands, so 0 goes out if the listener never
			// resolved an entry. The payment-at argument is fixed at 1 here. The last argument is
			// the tag that onRequestCompleted matches to route the fee response.
			ServiceBusiness.GetAllFeeForCalculator(SessionManager.getVIPCustomerId(context), isFeeIncluded,
					ConversionHelper.parseDouble(edt_Amount.getText()
							.toString()),
							SessionManager.getCountryCodeId(this), SessionManager.getCurrencyCodeId(this),PaymentType,
					transactionTypePositioncount ,1, SessionManager.getAgentId(context),context, this,"GetAllFeeForCalculator");

		} catch (Exception e) {
			// Covers failures while building the request, for example while parsing the amount,
			// and shows the generic error instead of sending.
			Log.e("in catch block:", e.toString());
			e.printStackTrace();
			er.ShowGenericErrorMessage(this);
		}

	}

}
