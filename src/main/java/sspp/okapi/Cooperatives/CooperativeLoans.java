/*
 * Runs a cooperative member's loan screen. It loads the loan balance and pending requests, and it
 * lets the member request a new loan, repay a loan, or retract a pending request. Every server
 * call passes this activity as the callback and a method name, and each reply returns to
 * onRequestCompleted, which branches on that name. Leaving a loan amount field runs an eligibility
 * check, and an eligible reply then starts a fee lookup. Leaving a repayment amount field runs a
 * fee lookup directly. The fee replies store the totals that the success screen later shows, and
 * each submit asks for confirmation before it sends anything.
 */
package sspp.okapi.Cooperatives;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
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

public class CooperativeLoans extends BaseActivity implements
		View.OnFocusChangeListener {
	LinearLayout ll_Pending, ll_Repayment;
	RelativeLayout rl_Loan, rlFeeRepayment, rlTotalRepayment, rlFeeLoan,
			rlTotalLoan, SuccessLayout;
	CustomTextView txtLoan, txtCurrencyRepayment, txtFeeRepayment,
			txtTotalRepayment, txtCurrencyLoan, txtFeeLaon, txtTotalLoan,
			txtTransactionNumber, txtTransactionDate, txtAmount,
			txtFeeSummary, txtTotalAmount, txtEligibleLoan;

	CustomEditText edtAmountRepayment, edtPinCodeRepayment, edt_amountLoan,
			edtPinCodeLoan;
	CustomImageButton btnExecuteRepayment, btnExecuteLoan, btn_cancel;
	CustomErrorMessage errormessage;
	ImageButton btn_next_light;
	/**
	 * Read from the "MemberId" intent extra, with 0 when the extra is absent, and sent with every
	 * loan call.
	 */
	int MemberId;
	Context context;
	/**
	 * Filled from each MemberAccounts reply.
	 */
	double SavingAccountBalance;
	ListView lv_Pending;
	/**
	 * A nonzero value makes the next focus loss on the matching amount field skip its checks, and
	 * that focus loss also resets the flag to 0.
	 */
	int PreviousView = 0, PreviousViewRepay = 0;
	CustomPendingLoanRequestsAdapter customPendingLoanRequestsAdapter;
	/**
	 * Hold the "TotalToPay" string from the latest loan and repayment fee replies. They stay null
	 * until a fee reply arrives, and they are passed as the "TotalAmount" extra to the success
	 * screen.
	 */
	String TotalAmount, TotalAmountRepay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperative_loans);
		context = this;
		rl_Loan = (RelativeLayout) findViewById(R.id.rl_Loan);
		rlFeeRepayment = (RelativeLayout) findViewById(R.id.rlFeeRepayment);
		rlTotalRepayment = (RelativeLayout) findViewById(R.id.rlTotalRepayment);
		rlFeeLoan = (RelativeLayout) findViewById(R.id.rlFeeLoan);
		rlTotalLoan = (RelativeLayout) findViewById(R.id.rlTotalLoan);

		SuccessLayout = (RelativeLayout) findViewById(R.id.SuccessLayout);

		ll_Pending = (LinearLayout) findViewById(R.id.ll_Pending);
		ll_Repayment = (LinearLayout) findViewById(R.id.ll_Repayment);

		txtLoan = (CustomTextView) findViewById(R.id.txtLoan);
		txtCurrencyRepayment = (CustomTextView) findViewById(R.id.txtCurrencyRepayment);
		txtCurrencyRepayment.setText(SessionManager
				.getCurrencyReceived(context));
		txtFeeRepayment = (CustomTextView) findViewById(R.id.txtFeeRepayment);
		txtTotalRepayment = (CustomTextView) findViewById(R.id.txtTotalRepayment);
		txtCurrencyLoan = (CustomTextView) findViewById(R.id.txtCurrencyLoan);
		txtCurrencyLoan.setText(SessionManager.getCurrencyReceived(context));
		txtFeeLaon = (CustomTextView) findViewById(R.id.txtFeeLaon);
		txtTotalLoan = (CustomTextView) findViewById(R.id.txtTotalLoan);
		txtTransactionNumber = (CustomTextView) findViewById(R.id.txtTransactionNumber);
		txtTransactionDate = (CustomTextView) findViewById(R.id.txtTransactionDate);
		txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
		txtFeeSummary = (CustomTextView) findViewById(R.id.txtFeeSummary);
		txtTotalAmount = (CustomTextView) findViewById(R.id.txtTotalAmount);
		txtEligibleLoan = (CustomTextView) findViewById(R.id.txtEligibleLoan);

		edtAmountRepayment = (CustomEditText) findViewById(R.id.edtAmountRepayment);
		// Losing focus on this field starts the repayment fee lookup in onFocusChange.
		edtAmountRepayment.setOnFocusChangeListener(this);
		edtPinCodeRepayment = (CustomEditText) findViewById(R.id.edtPinCodeRepayment);
		edt_amountLoan = (CustomEditText) findViewById(R.id.edt_amountLoan);
		// Losing focus on this field starts the eligibility check, which can lead to the loan fee
		// lookup.
		edt_amountLoan.setOnFocusChangeListener(this);
		edtPinCodeLoan = (CustomEditText) findViewById(R.id.edtPinCodeLoan);

		btnExecuteRepayment = (CustomImageButton) findViewById(R.id.btnExecuteRepayment);
		// Button clicks are routed to onClick below.
		btnExecuteRepayment.setOnClickListener(this);
		btnExecuteLoan = (CustomImageButton) findViewById(R.id.btnExecuteLoan);
		btnExecuteLoan.setOnClickListener(this);
		btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
		btn_next_light.setVisibility(View.GONE);
		errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
		lv_Pending = (ListView) findViewById(R.id.lv_Pending);
		lv_Pending.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int i = v.getId();
				if (i == R.id.lv_Pending)

				{
					// We make the parent letting its childs to handle the
					// touch event
					v.getParent().requestDisallowInterceptTouchEvent(true);
					// ACTION_MASK removes the pointer-index bits, so the test matches the final
					// lift no matter which pointer ends the gesture.
					if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
						// Activate parents to intercept all touch events
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				// Returning false leaves the event unconsumed, so the list still handles its own
				// scrolling and item clicks.
				return false;
			}
		});
		MemberId = getIntent().getIntExtra("MemberId", 0);
		// The first load fills the balance line and the pending list, or hides those sections.
		callMemberAccounts();
	}

	/**
	 * Asks the member to confirm a loan request, and only "yes" calls callRequestLoan. The amount
	 * and PIN are read when the member confirms, not when the button is pressed.
	 */
	public void showTransactionAlertLoan() {
		final AlertDialog alert = new AlertDialog.Builder(context)
				.setTitle(getString(R.string.confirmation_dialog_title))
				.setMessage(
						getResources().getString(
								R.string.confirmation_dialog_proceed))
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								callRequestLoan();
							}
						}

				)
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();

		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(
						Typeface.createFromAsset(context.getAssets(),
								"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(
						Typeface.createFromAsset(context.getAssets(),
								"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_POSITIVE)
						.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
			}
		});
		// The dialog is already shown at this point, so its message view exists and can take the
		// custom font and size.
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/source-sans-pro.regular.ttf"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
	}

	/**
	 * Asks the member to confirm before retracting the given request, and "yes" passes the same id
	 * to callRetractLoan. This dialog keeps the default fonts, unlike the other confirmations.
	 */
	public void callRetractLoanRequest(final int LoanRequestId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getResources().getString(R.string.lbl_retract_loan));

		builder.setMessage(getResources().getString(
				R.string.msg_retract_loan_confirmation));
		builder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface, int i) {
						callRetractLoan(LoanRequestId);
					}
				});
		builder.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				});
		builder.show();
	}

	/**
	 * Asks the member to confirm a repayment, and only "yes" calls callLoanRepaymentTransaction.
	 */
	public void showTransactionAlertRepayment() {
		final AlertDialog alert = new AlertDialog.Builder(context)
				.setTitle(getString(R.string.confirmation_dialog_title))
				.setMessage(
						getResources().getString(
								R.string.confirmation_dialog_proceed))
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								callLoanRepaymentTransaction();
							}
						}

				)
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();

		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(
						Typeface.createFromAsset(context.getAssets(),
								"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(
						Typeface.createFromAsset(context.getAssets(),
								"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_POSITIVE)
						.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
			}
		});
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/source-sans-pro.regular.ttf"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
	}

	/**
	 * Asks the member to confirm leaving the process. "Yes" hands control to
	 * UtilHelper.CancelCurrentProcess, and "no" just lets the dialog close.
	 */
	public void showCancelAlert() {

		final AlertDialog alert = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.confirmation_dialog_title))
				.setMessage(
						getString(R.string.confirmation_dialog_cancel_confirmation))
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								UtilHelper.CancelCurrentProcess(context);

							}
						}

				)
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// do nothing
							}
						}).show();

		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(
						Typeface.createFromAsset(context.getAssets(),
								"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(
						Typeface.createFromAsset(context.getAssets(),
								"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_POSITIVE)
						.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
			}
		});
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/source-sans-pro.regular.ttf"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
	}

	/**
	 * Requests the member's balances and pending loans. The reply is handled in the MemberAccounts
	 * branch of onRequestCompleted, and any exception thrown while sending is only logged.
	 */
	public void callMemberAccounts() {
		String udid = SessionManager.getUdid(context);
		try {
			errormessage.setVisibility(View.GONE);
			LoanBusiness.MemberAccounts(udid, MemberId, context, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A successful reply reaches the RetractLoan branch, which reloads the accounts so the pending
	 * list refreshes.
	 */
	public void callRetractLoan(int loanRequestId) {
		String udid = SessionManager.getUdid(context);
		try {
			errormessage.setVisibility(View.GONE);

			LoanBusiness.RetractLoan(udid, loanRequestId, MemberId, context,
					this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The amount is parsed inside the try, so text that is not a number is only logged and no
	 * request is sent.
	 */
	public void callRequestLoan() {
		String udid = SessionManager.getUdid(context);
		try {
			errormessage.setVisibility(View.GONE);

			LoanBusiness.RequestLoan(udid,
					Double.parseDouble(edt_amountLoan.getText().toString()),
					edtPinCodeLoan.getText().toString(), MemberId, context, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The arguments go in the order udid, amount, member id, PIN, which differs from the
	 * RequestLoan call above.
	 */
	public void callLoanRepaymentTransaction() {
		String udid = SessionManager.getUdid(context);
		try {
			errormessage.setVisibility(View.GONE);

			LoanBusiness.LoanRepaymentTransaction(udid, Double
					.parseDouble(edtAmountRepayment.getText().toString()),
					MemberId, edtPinCodeRepayment.getText().toString(),
					context, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The parse runs before the try, so its caller must supply valid text. The only caller here
	 * first checks that the text parses to a nonzero number.
	 */
	void callMemberLoanEligibility() {
		double Amount = Double.parseDouble(edt_amountLoan.getText().toString());
		int ServiceId = Constants.enServiceType.CooperativeLoan.getValue();
		int VIPCustomerId = SessionManager.getVIPCustomerId(context);
		// This tag routes the reply to the eligibility branch of onRequestCompleted.
		String Method = "MemberLoanEligibility";
		try {
			String udid = SessionManager.getUdid(context);
			errormessage.HideErrorMessage();
			LoanBusiness.MemberLoanEligibility(udid, Amount, MemberId, context,
					this, Method);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called only after an eligible reply. The tag routes the fee reply to the GetServiceFeeLoan
	 * branch, where TotalAmount is set.
	 */
	void callGetServiceFeeLoan() {
		double Amount = Double.parseDouble(edt_amountLoan.getText().toString());
		int ServiceId = Constants.enServiceType.CooperativeLoan.getValue();
		int VIPCustomerId = SessionManager.getVIPCustomerId(context);
		String Method = "GetServiceFeeLoan";
		try {
			errormessage.HideErrorMessage();
			ServiceBusiness.GetServiceFee(Amount, ServiceId, 0, VIPCustomerId,
					0, 0, context, this, Method);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parse is inside the try. Non-numeric text, such as "." alone, is only logged and no
	 * fee lookup is sent.
	 */
	void callGetServiceFeeRepay() {
		int ServiceId = Constants.enServiceType.CooperativeLoanRepayment
				.getValue();
		int VIPCustomerId = SessionManager.getVIPCustomerId(context);
		// This tag routes the reply to the repayment fee branch, where TotalAmountRepay is set.
		String Method = "GetServiceFeeRepay";
		errormessage.HideErrorMessage();
		try {
			double Amount = Double.parseDouble(edtAmountRepayment.getText()
					.toString());
			ServiceBusiness.GetServiceFee(Amount, ServiceId, 0, VIPCustomerId,
					0, 0, context, this, Method);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses every reply and branches on IsSuccess and then on the method name. A missing key,
	 * such as IsSuccess or Error, throws JSONException to the caller.
	 */
	@Override
	public void onRequestCompleted(String response, String Method)
			throws JSONException {
		JSONObject jObject = new JSONObject(response);
		boolean isSuccess = jObject.getBoolean("IsSuccess");
		if (isSuccess) {
			if (Method == "MemberAccounts") {
				double LoanAccountBalance = jObject
						.getDouble("LoanAccountBalance");
				SavingAccountBalance = jObject
						.getDouble("SavingAccountBalance");
				// A zero loan balance hides the repayment section. A nonzero balance leaves the
				// section's current visibility as it is.
				if (LoanAccountBalance == 0) {
					ll_Repayment.setVisibility(View.GONE);
				}
				// Shows the currency code, a space, and then the balance formatted by
				// UtilHelper.FormatDouble.
				txtLoan.setText(SessionManager.getCurrencyReceived(context)
						+ " "
						+ UtilHelper
								.FormatDouble(Double.valueOf(LoanAccountBalance)));
				rl_Loan.setVisibility(View.VISIBLE);
				JSONArray PendingLoans = jObject.getJSONArray("PendingLoans");
				// An empty array hides the pending section. Otherwise a new adapter replaces any
				// earlier one, so a reload after a retract shows the fresh list.
				if (PendingLoans.length() == 0) {
					ll_Pending.setVisibility(View.GONE);
				} else {

					customPendingLoanRequestsAdapter = new CustomPendingLoanRequestsAdapter(
							PendingLoans, context);
					lv_Pending.setAdapter(customPendingLoanRequestsAdapter);
				}
			} else if (Method == "RetractLoan") {
				// Reloads the accounts so the retracted request disappears from the list.
				callMemberAccounts();
			} else if (Method == "RequestLoan") {
				JSONObject Summary = jObject.getJSONObject("Summary");
				String Type = Summary.getString("Type");
				String Message = Summary.getString("Message");
				String Amount = Summary.getString("Amount");
				String Date = Summary.getString("Date");
				// The success screen gets the server's summary fields plus TotalAmount from the
				// most recent loan fee reply.
				Intent i = new Intent(this, ActivityCooperativeSuccess.class);
				i.putExtra("Type", Type);
				i.putExtra("Message", Message);
				i.putExtra("Amount", Amount);
				i.putExtra("TotalAmount", TotalAmount);
				i.putExtra("Date", Date);
				i.putExtra("Heading", getString(R.string.loans));
				startActivity(i);

			} else if (Method == "LoanRepaymentTransaction") {
				JSONObject Summary = jObject.getJSONObject("Summary");

				String Amount = Summary.getString("Amount");
				String Fee = Summary.getString("Fee");
				String Date = Summary.getString("Date");
				// The summary key contains a space and must match exactly.
				String TransactionID = Summary.getString("Transaction ID");
				Intent i = new Intent(this, ActivityCooperativeSuccess.class);
				i.putExtra("Amount", Amount);
				i.putExtra("TotalAmount", TotalAmountRepay);
				i.putExtra("Fee", Fee);
				i.putExtra("Date", Date);
				i.putExtra("TransactionID", TransactionID);
				i.putExtra("Heading", getString(R.string.loans));
				startActivity(i);
			} else if (Method.equalsIgnoreCase("MemberLoanEligibility")) {
				// The value is read as a string and parsed. Boolean.parseBoolean returns true only
				// for "true" in any case, so any other value counts as not eligible.
				Boolean IsEligible = Boolean.parseBoolean((jObject
						.getString("IsEligible")));
				if (IsEligible) {
					txtEligibleLoan.setText(getString(R.string.eligible_for_loan));
					txtEligibleLoan.setTextColor(getResources().getColor(
							R.color.success_color));
					txtEligibleLoan.setVisibility(View.VISIBLE);
					// Only an eligible reply continues the chain to the fee lookup.
					callGetServiceFeeLoan();
				} else {
					// Clearing the amount forces the member to type a new one before leaving the
					// field again.
					edt_amountLoan.setText("");
					
					txtEligibleLoan.setText(getString(R.string.not_eligible_for_loan));
					txtEligibleLoan.setTextColor(getResources().getColor(
							R.color.error_color));
					txtEligibleLoan.setVisibility(View.VISIBLE);
				}
			} else if (Method.equalsIgnoreCase("GetServiceFeeLoan")) {
			
			
				// The total is kept as the server's string and shown without reformatting.
				TotalAmount = jObject.getString("TotalToPay");
				double Fee = jObject.getDouble("SenderFee");

				// A zero fee hides the fee row, so only the total is shown.
				if (Fee != 0) {
					// The loan fee is appended as a raw double, unlike the repayment fee, so 2.0
					// appears as "2.0".
					txtFeeLaon.setText(SessionManager
							.getCurrencyReceived(context) + " " + Fee + "");
					rlFeeLoan.setVisibility(View.VISIBLE);
				} else {
					txtFeeLaon.setText("");
					rlFeeLoan.setVisibility(View.GONE);
				}
				txtTotalLoan.setText(SessionManager.getCurrencyReceived(context)
						+ " " + TotalAmount);
				rlTotalLoan.setVisibility(View.VISIBLE);
			} else if (Method.equalsIgnoreCase("GetServiceFeeRepay")) {
				
			
				TotalAmountRepay = jObject.getString("TotalToPay");
				double Fee = jObject.getDouble("SenderFee");

				// The repayment fee goes through FormatDouble, and a zero fee hides its row.
				if (Fee != 0) {
					txtFeeRepayment.setText(SessionManager
							.getCurrencyReceived(context)
							+ " "
							+ UtilHelper.FormatDouble(Double.valueOf(Fee)));
					rlFeeRepayment.setVisibility(View.VISIBLE);
				} else {
					txtFeeRepayment.setText("");
					rlFeeRepayment.setVisibility(View.GONE);
				}

				txtTotalRepayment.setText(SessionManager
						.getCurrencyReceived(context)
						+ " "
						+ UtilHelper.FormatDouble(TotalAmountRepay));
				rlTotalRepayment.setVisibility(View.VISIBLE);
			}
		} else {
			// A failed fee lookup clears the matching amount field. Every failure shows the
			// server's Error text in the banner.
			if (Method.equalsIgnoreCase("GetServiceFeeLoan")) {
				edt_amountLoan.setText("");
			}
			else if (Method.equalsIgnoreCase("GetServiceFeeRepay")) {
				edtAmountRepayment.setText("");
			}
			String errmsg = jObject.getString("Error");
			errormessage.ShowErrorMessage(context, errmsg);
		}

	}

	/**
	 * The base class handles the click first, and then UtilHelper.isExecutionValid can stop the
	 * action before any check runs.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (!UtilHelper.isExecutionValid(v)) {
			return;
		}
		switch (v.getId()) {
		case R.id.btnExecuteRepayment:
			// Both fields are tested separately, so each empty one gets its own "required" error
			// rather than only the first.
			if (edtPinCodeRepayment.getText().length() == 0
					|| edtAmountRepayment.getText().length() == 0) {
				if (edtPinCodeRepayment.getText().length() == 0) {
					edtPinCodeRepayment.setError(getString(R.string.required));
				}
				if (edtAmountRepayment.getText().length() == 0) {
					edtAmountRepayment.setError(getString(R.string.required));
				}

			} else {
				// Nothing is sent until the member says "yes" in the confirmation dialog.
				showTransactionAlertRepayment();

			}
			break;
		case R.id.btnExecuteLoan:
			// Same checks as for repayment, applied to the loan amount and PIN.
			if (edtPinCodeLoan.getText().length() == 0
					|| edt_amountLoan.getText().length() == 0) {
				if (edtPinCodeLoan.getText().length() == 0) {
					edtPinCodeLoan.setError(getString(R.string.required));
				}
				if (edt_amountLoan.getText().length() == 0) {
					edt_amountLoan.setError(getString(R.string.required));
				}

			} else {
				showTransactionAlertLoan();

			}
			break;
		case R.id.btn_cancel:
			showCancelAlert();
			break;
		default:
			break;
		}

	}

	/**
	 * Leaving an amount field validates it and starts the server lookups. Entering an amount field
	 * clears its PIN, so the PIN must be typed again after any change to the amount.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {

		case R.id.edtAmountRepayment:
			if (!hasFocus) {

				// The check runs only when PreviousViewRepay is 0. Otherwise this one focus loss
				// is skipped and the flag is reset.
				if (PreviousViewRepay == 0) {
					errormessage.HideErrorMessage();
					if (!edtAmountRepayment.getText().toString().isEmpty()) {

						// The old fee and total rows are hidden until the new fee reply arrives.
						rlFeeRepayment.setVisibility(View.GONE);
						rlTotalRepayment.setVisibility(View.GONE);
						callGetServiceFeeRepay();
					} else {
										// An empty amount hides the rows and marks the field
										// instead of calling the server.
										rlFeeRepayment.setVisibility(View.GONE);
										rlTotalRepayment.setVisibility(View.GONE);
										edtAmountRepayment
										.setError(this
												.getString(R.string.title_activity_amount_error));
						}
				} else {
					PreviousViewRepay = 0;
				}
			} else {
				
				edtPinCodeRepayment.setText("");
			}
			break;
		case R.id.edt_amountLoan:
			if (!hasFocus) {

				// The same one-time skip flag as for repayment, kept in PreviousView.
				if (PreviousView == 0) {
					errormessage.HideErrorMessage();
					// Short-circuit order matters: emptiness is checked before parsing. A zero
					// amount, or text that is not a number, is rejected here without a server
					// call.
					if (!edt_amountLoan.getText().toString().isEmpty()
							&& isNonZeroAmount(edt_amountLoan.getText()
									.toString())) {

						rlFeeLoan.setVisibility(View.GONE);
						rlTotalLoan.setVisibility(View.GONE);
						// Only the eligibility check runs here. The fee rows stay hidden until an
						// eligible reply starts the loan fee lookup.
						callMemberLoanEligibility();
					} else {
						// The eligibility label is cleared along with the fee rows, so no earlier
						// result stays on screen next to invalid input.
						txtEligibleLoan.setText("");
						txtEligibleLoan.setVisibility(View.GONE);
										rlFeeLoan.setVisibility(View.GONE);
										rlTotalLoan.setVisibility(View.GONE);
									edt_amountLoan.setError(this
												.getString(R.string.title_activity_amount_error));
						}
				} else {
					PreviousView = 0;
				}
			} else {
				edtPinCodeLoan.setText("");
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Returns true only when the text parses to a number other than zero. For example, "0.00"
	 * returns false, "." throws NumberFormatException and returns false, and "-5" returns true.
	 */
	private boolean isNonZeroAmount(String text) {
		try {
			return Double.parseDouble(text) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

}
