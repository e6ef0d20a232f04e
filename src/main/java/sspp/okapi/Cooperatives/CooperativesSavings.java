/*
 * Runs the screen for paying an amount into a cooperative member's savings account. On creation it
 * reads the member id from the launching intent and requests the member's accounts. Leaving the
 * amount field requests the service fee. The execute button checks that amount and PIN are filled
 * and asks for confirmation before sending the saving transaction. Request results come back
 * through onRequestCompleted, which branches on the flag string to show the balance, show the fee
 * and total, or open the success screen with the values collected so far.
 */
package sspp.okapi.Cooperatives;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.LoanBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class CooperativesSavings extends BaseActivity implements View.OnFocusChangeListener {
	Context context;
	RelativeLayout rl_balance, rl_fee, rl_Total, SuccessLayout;
	CustomImageButton btnExecute, btn_cancel;
	ImageButton btn_next_light;
	CustomErrorMessage errormessage;
	/**
	 * Read from the "MemberId" intent extra, 0 when the extra is absent, and sent with both the
	 * accounts request and the saving transaction.
	 */
	int MemberId;
	CustomTextView txtBalance, txtFee, txtTotal, txtCurrency;
	CustomEditText edt_amount, edt_PinCode;
	/**
	 * Text of "TotalToPay" from the last successful fee response; null until one arrives, and
	 * forwarded unchanged to the success screen.
	 */
	String TotalAmount;
	/**
	 * While non-zero, the next focus loss on the amount field only resets it to 0 instead of
	 * fetching a fee.
	 */
	int PreviousView = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperatives_savings);

		context = this;

		rl_balance = (RelativeLayout) findViewById(R.id.rl_balance);
		rl_fee = (RelativeLayout) findViewById(R.id.rl_fee);
		rl_Total = (RelativeLayout) findViewById(R.id.rl_Total);
		SuccessLayout = (RelativeLayout) findViewById(R.id.SuccessLayout);
		txtBalance = (CustomTextView) findViewById(R.id.txtBalance);
		txtFee = (CustomTextView) findViewById(R.id.txtFee);
		txtTotal = (CustomTextView) findViewById(R.id.txtTotal);
		txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
		txtCurrency.setText(SessionManager.getCurrencyReceived(context));

		edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
		// Losing focus on the amount field drives the fee lookup in onFocusChange.
		edt_amount.setOnFocusChangeListener(this);
		edt_PinCode = (CustomEditText) findViewById(R.id.edt_PinCode);
		btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
		btnExecute.setOnClickListener(this);
		btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
		btn_next_light.setVisibility(View.GONE);
		errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);

		// Read before callMemberAccounts below, which sends this id.
		MemberId = getIntent().getIntExtra("MemberId", 0);

		callMemberAccounts();

	}

	public void showTransactionAlert() {
		final AlertDialog alert = new AlertDialog.Builder(context).setTitle(getString(R.string.confirmation_dialog_title)).setMessage(getResources().getString(R.string.confirmation_dialog_proceed))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callSavingTransaction();

					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();

		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {

				alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
		});

		// The message view only exists once show() has built the dialog, so this lookup has to
		// come after the builder's show() call.
		TextView dialogText = (TextView) alert.findViewById(android.R.id.message);
		dialogText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
		dialogText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}

	/**
	 * Yes hands off to UtilHelper.CancelCurrentProcess; No does nothing beyond the dialog closing
	 * itself.
	 */
	public void showCancelAlert() {
		final AlertDialog alert = new AlertDialog.Builder(this).setTitle(getString(R.string.confirmation_dialog_title)).setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						UtilHelper.CancelCurrentProcess(context);

					}

				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// do nothing

					}
				}).show();

		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {

				alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
		});

		TextView dialogText = (TextView) alert.findViewById(android.R.id.message);
		dialogText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/source-sans-pro.regular.ttf"));
		dialogText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}

	/**
	 * Any exception from the request call is printed and swallowed; the error banner is hidden
	 * only when the call returns normally.
	 */
	public void callMemberAccounts() {
		String Udid = SessionManager.getUdid(context);
		try {
			LoanBusiness.MemberAccounts(Udid, MemberId, context, this);
			errormessage.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * onClick only guarantees the amount is non-empty, so text that is not a number throws here,
	 * is caught, and no transaction is sent.
	 */
	public void callSavingTransaction() {

		String Udid = SessionManager.getUdid(context);
		try {
			LoanBusiness.SavingTransaction(Udid, Double.parseDouble(edt_amount.getText().toString()), MemberId, edt_PinCode.getText().toString(), context, this);
			errormessage.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike callSavingTransaction, an unparsable amount such as "12a" is reported on the field
	 * itself and no request is made. Receiver, collection point and sender type go out as 0, the
	 * sender is the session's VIP customer id, and the "GetServiceFee" tag identifies the response
	 * in onRequestCompleted.
	 */
	void callGetServiceFee() {
		double TransactionAmount;
		try {
			TransactionAmount = Double.parseDouble(edt_amount.getText().toString());
		} catch (NumberFormatException e) {
			edt_amount.setError(getString(R.string.title_activity_amount_error));
			return;
		}
		int ServiceId = Constants.enServiceType.CooperativeSaving.getValue();
		int SenderId = SessionManager.getVIPCustomerId(context);
		int ReceiverID = 0;
		int CollectionPointID = 0;
		int senderType = 0;
		// Clears any earlier error before the new fee request.
		errormessage.HideErrorMessage();

		try {
			ServiceBusiness.GetServiceFee(TransactionAmount, ServiceId, ReceiverID, SenderId, CollectionPointID, senderType, context, CooperativesSavings.this, "GetServiceFee");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRequestCompleted(String JSONResponseData, String Flag) throws JSONException {
		JSONObject jsonObj = new JSONObject(JSONResponseData);
		if (jsonObj.getBoolean("IsSuccess")) {
			if (Flag == "MemberAccounts") {
				
				// Shown as the session currency, a space, then the formatted
				// "SavingAccountBalance".
				txtBalance.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(jsonObj.getDouble("SavingAccountBalance")));
				rl_balance.setVisibility(View.VISIBLE);
			}
			else if (Flag == "SavingTransaction") {
				// Summary values are read as strings, including the key "Transaction ID" with its
				// space, and passed to the success screen together with TotalAmount from the fee
				// step.
				JSONObject summary = jsonObj.getJSONObject("Summary");
				String Amount = summary.getString("Amount");
				String Fee = summary.getString("Fee");
				String Date = summary.getString("Date");
				String TransactionID = summary.getString("Transaction ID");
				
				Intent intent = new Intent(CooperativesSavings.this, ActivityCooperativeSuccess.class);
				intent.putExtra("Amount", Amount);
				intent.putExtra("TotalAmount", TotalAmount);
				intent.putExtra("Fee", Fee);
				intent.putExtra("Date", Date);
				intent.putExtra("TransactionID", TransactionID);
				intent.putExtra("Heading", getString(R.string.title_activity_saving_account));
				startActivity(intent);
			}
			else if (Flag.equalsIgnoreCase("GetServiceFee")) {
				// Kept as text so the same value can be shown here and later passed to the success
				// screen.
				TotalAmount = jsonObj.getString("TotalToPay");
				double Fee = jsonObj.getDouble("SenderFee");
				// A zero fee hides the fee row and clears its text: SenderFee 0.0 hides it, 1.5
				// shows "<currency> " plus the formatted 1.5.
				if (Fee != 0.00) {
					txtFee.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(Fee));
					rl_fee.setVisibility(View.VISIBLE);
				} else {
					txtFee.setText("");
					rl_fee.setVisibility(View.GONE);
				}
				txtTotal.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(TotalAmount));
				rl_Total.setVisibility(View.VISIBLE);
			}
		}
		else {
			if (Flag.equalsIgnoreCase("GetServiceFee")) {
				edt_amount.setText("");
			}
			errormessage.ShowErrorMessage(context, jsonObj.getString("Error"));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// When UtilHelper.isExecutionValid rejects the view, the click is ignored.
		if (!UtilHelper.isExecutionValid(v)) {
			return;
		}
		switch (v.getId()) {
		case R.id.btnExecute:
			// Each empty field gets its own "required" error, so both can be flagged at once; only
			// when both have text does the confirmation dialog appear.
			if (edt_PinCode.getText().length() == 0 || edt_amount.getText().length() == 0) {
				if (edt_PinCode.getText().length() == 0) {
					edt_PinCode.setError(getString(R.string.required));
				}
				if (edt_amount.getText().length() == 0) {
					edt_amount.setError(getString(R.string.required));
				}
			} else {
				showTransactionAlert();
			}

			break;
		case R.id.btn_cancel:
			showCancelAlert();
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.edt_amount:
			if (!hasFocus) {
				if (PreviousView == 0) {
					errormessage.HideErrorMessage();
					// Old fee and total rows are hidden in both branches, so values from an
					// earlier amount are never shown while a new lookup is pending or after the
					// field is cleared.
					if (!edt_amount.getText().toString().isEmpty()) {
						rl_fee.setVisibility(View.GONE);
						rl_Total.setVisibility(View.GONE);

						callGetServiceFee();
					} else {
						rl_fee.setVisibility(View.GONE);
						rl_Total.setVisibility(View.GONE);
						edt_amount.setError(getString(R.string.title_activity_amount_error));
					}
				} else {
					PreviousView = 0;
				}
			} else {
				// Returning to the amount field wipes the PIN, so any changed amount must be
				// confirmed with the PIN typed again.
				edt_PinCode.setText("");
			}
			break;
		default:
			break;
		}

	}

}
