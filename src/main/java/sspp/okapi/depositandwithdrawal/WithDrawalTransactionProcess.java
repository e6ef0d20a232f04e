/*
 * Runs a customer withdrawal in three stages on one screen: amount entry with a fee lookup, a
 * security step needing a secure code and two identity confirmations, and a success summary.
 * Customer data comes from the JSON string in the "response" intent extra. Each service call is
 * tagged "amount" or "execute", and the replies come back to onRequestCompleted, which branches on
 * that tag; it also handles "Resendcode". A successful fee lookup fills the amount and fee fields,
 * which the execute request and the success screen then read, and isProcessingInProgress keeps the
 * withdrawal from being sent twice.
 */
package sspp.okapi.depositandwithdrawal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomResendCodeControl;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.widget.ResendCode_PasswordActivity;

public class WithDrawalTransactionProcess extends BaseActivity implements
		TextWatcher, IServiceInvokerCallback {
	Context context;
	EditText edt_Amount, edt_PremSrcCode;
	CustomImageButton btn_next, btn_Done, btn_cancel, btn_Execute;
	CustomAnimationBar Anibar;
	RelativeLayout TransLayout, SuccessLayout, SecurityLayout;
	CustomResendCodeControl btn_resendCode;
	CustomTextView txt_attested, txt_title, tvIdNumberVerification,
			txtTotalToPay, txtTotalReceived, Amount, txtCurrency, txtFee,
			txtTransactionDate, txtTransactionFee;
	CustomTextView txtTotalAmount, txtTransactionNumber;
	Button checkBoxId, checkBoxPic;
	CustomErrorMessage er;
	ImageButton btn_next_light;
	ImageView picVerification;
	LinearLayout Rl_show;
	ResendCode_PasswordActivity CustomControl1;
	/**
	 * Filled only by a successful "amount" reply. totalReceived feeds the success screen,
	 * withdrawalfee goes into the execute request, and totalpaid is shown as the total on success.
	 */
	double totalpaid, tot_amount, totalReceived, withdrawalfee;
	/**
	 * resp stays empty when the intent has no extras, and then every parse of it below throws and
	 * shows the generic error. ref picks what the next button does; nothing in this class
	 * reassigns it, so it keeps "amount".
	 */
	String resp = "", ref = "amount", currencySymbol = "";
	/**
	 * This is the amount sent by the execute request. It is captured at the last successful fee
	 * lookup, not read from the field at submit time.
	 */
	double savedAmount = 0;
    private ImageLoader imageLoader;
	/**
	 * Set just before the execute request and cleared only when that request fails, so once a
	 * withdrawal succeeds, later taps send nothing.
	 */
	private boolean isProcessingInProgress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal_transaction_process);
		context = this;
		er = (CustomErrorMessage) findViewById(R.id.er);
        imageLoader = new ImageLoader(this);

		if (getIntent().getExtras() != null) {
			resp = getIntent().getExtras().getString("response");
		}
		// This first parse only derives the currency symbol. It runs before most views are bound,
		// which is why er is looked up earlier.
		try {
			JSONObject json = new JSONObject(resp);
			int countryId = json.getInt("CountryId");
			currencySymbol = UtilHelper.GetCurrencySymbol(countryId, this);
		} catch (Exception e) {
			Log.e("in catch block:", e.toString());
			e.printStackTrace();
			er.ShowGenericErrorMessage(this);
		}

		txtFee = (CustomTextView) findViewById(R.id.txtFee);
		txtTransactionNumber = (CustomTextView) findViewById(R.id.txtTransactionNumber);
		txtTransactionDate = (CustomTextView) findViewById(R.id.txtTransactionDate);
		txtTransactionFee = (CustomTextView) findViewById(R.id.txtTransactionFee);
		txtTotalAmount = (CustomTextView) findViewById(R.id.txtTotalAmount);
		txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
		txtTotalReceived = (CustomTextView) findViewById(R.id.txtTotalReceived);
		txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
		edt_Amount = (EditText) findViewById(R.id.edt_Amount);
		Rl_show = (LinearLayout) findViewById(R.id.Rl_show);
		btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
		btn_next = (CustomImageButton) findViewById(R.id.btn_next);
		TransLayout = (RelativeLayout) findViewById(R.id.TransLayout);
		edt_Amount.addTextChangedListener(this);
		CustomControl1 = (ResendCode_PasswordActivity) findViewById(R.id.CustomControl1);
		btn_resendCode = (CustomResendCodeControl) findViewById(R.id.btn_resendCode);
		SecurityLayout = (RelativeLayout) findViewById(R.id.SecurityLayout);
		txt_attested = (CustomTextView) findViewById(R.id.txt_attested);
		edt_PremSrcCode = (EditText) findViewById(R.id.edt_PremSrcCode);
		btn_Execute = (CustomImageButton) findViewById(R.id.btn_Execute);
		checkBoxId = (Button) findViewById(R.id.checkBoxId);
		checkBoxPic = (Button) findViewById(R.id.checkBoxPic);
		// The tags hold the strings "true" or "false" as the confirmation state. onClick compares
		// them, and CallExecuteService parses them into booleans; both start unconfirmed.
		checkBoxId.setTag("false");
		checkBoxPic.setTag("false");
		checkBoxId.setOnClickListener(this);
		checkBoxPic.setOnClickListener(this);
		btn_Execute.setOnClickListener(this);
		txt_attested = (CustomTextView) findViewById(R.id.txt_attested);
		txt_title = ((CustomTextView) findViewById(R.id.txt_title));
		txt_title.setVisibility(View.VISIBLE);
		txt_attested.setText(SessionManager.getUserName(context));
		tvIdNumberVerification = (CustomTextView) findViewById(R.id.tvIdNumberVerification);
		picVerification = (ImageView) findViewById(R.id.picVerification);

		txtCurrency.setText(SessionManager.getCurrencyReceived(context));
		SuccessLayout = (RelativeLayout) findViewById(R.id.SuccessLayout);
		Amount = (CustomTextView) findViewById(R.id.Amount);
		btn_Done = (CustomImageButton) findViewById(R.id.btn_Done);
		btn_Done.setOnClickListener(this);
		btn_next_light.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		Anibar = (CustomAnimationBar) findViewById(R.id.costom1);
		Anibar.SetIsTransactionPage(true);
		Anibar.HideLimitmenu(false);

		// The second parse fills the ID number, photo, animation bar and resend control from the
		// same customer JSON. A missing key skips the rest of this block and shows the generic
		// error.
		try {

			JSONObject json = new JSONObject(resp);
			int CountryId = json.getInt("CountryId");
			currencySymbol = UtilHelper.GetCurrencySymbol(CountryId, this);

			String verificationNumber = json.getString("IdNumber");
			tvIdNumberVerification.setText(verificationNumber);
            imageLoader.clearCache();

            String img = json.getString("CustomerImage");
            UtilHelper.LoadImage(context,img,picVerification,true);
			Anibar.SetIsTransactionPage(true);
			Anibar.SetCustomerProperties(json.getInt("CustomerId"),
					json.getBoolean("IsPremiumCustomer"));
			btn_resendCode.showControl(this, "", json.getInt("CustomerId"), this, CustomControl1);

		} catch (JSONException e) {
			e.printStackTrace();
			er.ShowGenericErrorMessage(this);
		}

		edt_Amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				UtilHelper.Log("edt_Amount action:", String.valueOf(actionId));
				// Only action id 6 starts a fee lookup. Returning false lets the editor go on with
				// its default handling of the action.
				if (actionId == 6) {
					String amountStr = edt_Amount.getText().toString();
					if (amountStr.length() > 0) {
						double amount = ConversionHelper.parseDouble(amountStr);
						if (amount > 0) {
							amountStr = edt_Amount.getText().toString();
							// An amount ending in a decimal point, such as "12.", is rejected and
							// the dim next button stays shown; "12.5" passes and triggers the
							// lookup.
							if (amountStr.substring(amountStr.length() - 1)
									.equalsIgnoreCase(".")) {
								er.ShowErrorMessage(
										context,
										getString(R.string.dialog_title_alert),
										getString(R.string.title_activity_amount_error),
										context);
								btn_next_light.setVisibility(View.VISIBLE);
								btn_next.setVisibility(View.GONE);
							} else {
								CallAmountService();
								if (!er.ishidden())
									er.HideErrorMessage();
							}
						} else {
							er.ShowErrorMessage(
									context,
									getString(R.string.title_own_account_amount_cant_be_zero));
						}
					}
				}
				return false;
			}

		});

	}

	/**
	 * Asks the service for the withdrawal fee on the typed amount under the tag "amount". The
	 * answer arrives in onRequestCompleted. If building the request throws, the dim next button
	 * comes back so the user cannot move on.
	 */
	private void CallAmountService() {
		try {
			int agentId = SessionManager.getAgentId(context);

			JSONObject json = new JSONObject(resp);
			int CustomerId = json.getInt("CustomerId");
			double Amount = ConversionHelper.parseDouble(edt_Amount.getText()
					.toString());
			int CountryCode = SessionManager.getCountryCodeId(this);
			ServiceBusiness.GetWithdrawalFee(agentId, CustomerId, Amount,
					CountryCode, context, this, "amount");
		} catch (Exception e) {
			btn_next_light.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.GONE);
			Log.e("in catch block:", e.toString());
			er.ShowGenericErrorMessage(this);

		}
	}

	/**
	 * Sends the withdrawal with the customer's details, the amount and fee from the last lookup,
	 * both confirmation flags and the secure code, under the tag "execute".
	 */
	private void CallExecuteService() {
		try {
			if (!isProcessingInProgress) {
				isProcessingInProgress = true;

				// Reads the extra straight from the intent rather than from resp. With no extras
				// this throws, and the catch below handles it.
				JSONObject json = new JSONObject(getIntent().getExtras()
						.getString("response"));
				int agentId = SessionManager.getAgentId(context);
				int CountryId = json.getInt("CountryId");
				int ApplicationUserId = SessionManager
						.getApplicationUserId(context);
				int CurrencyCodeId = UtilHelper.GetCurrencyCodeId(this);
				String TransactionType = "Deposit";
				String Udid = SessionManager.getUdid(context);

				ServiceBusiness.AddPremiumCustomerWithdraw(
						json.getInt("CustomerId"), agentId,
						savedAmount, withdrawalfee, Boolean
								.parseBoolean(checkBoxId.getTag().toString()),
						Boolean.parseBoolean(checkBoxPic.getTag().toString()),
						json.getString("CustomerName"),
						json.getString("CustomerSurname"),
						json.getString("CustomerAddress"),
						json.getString("CustomerTelephone"),
						json.getString("CustomerMob"),
						json.getString("CustomerEmail"), ApplicationUserId,
						CountryId, CurrencyCodeId, TransactionType, Udid,
						edt_PremSrcCode.getText().toString(), context, this,
						"execute");
			}
		} catch (Exception e) {
			// Clearing the flag and re-enabling the button lets the user try again after a failure
			// while building the request.
			Log.e("in catch block:", e.toString());
			e.printStackTrace();
			er.ShowGenericErrorMessage(this);
			btn_Execute.setEnabled(true);
			isProcessingInProgress = false;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Stops here when UtilHelper.isExecutionValid rejects the click, so none of the cases
		// below run.
		if (!UtilHelper.isExecutionValid(v))
			return;
		switch (v.getId()) {
			case R.id.btn_Execute:
				// The button is disabled first to block repeat taps. Each validation failure
				// enables it again, while a sent request leaves it disabled until
				// onRequestCompleted turns it back on.
				btn_Execute.setEnabled(false);
				if (!edt_PremSrcCode.getText().toString().equalsIgnoreCase("")) {

					// Both identity confirmations must be set before the request goes out.
					if (checkBoxId.getTag().equals("true")
							&& checkBoxPic.getTag().equals("true")) {
						CallExecuteService();
						if (!er.ishidden())
							er.HideErrorMessage();
					} else {
						btn_Execute.setEnabled(true);
						er.ShowErrorMessage(this,
								getString(R.string.er_verify_all_identities));
					}
				} else {
					btn_Execute.setEnabled(true);
					er.ShowErrorMessage(this,
							getString(R.string.error_enter_secure_code));

				}

				break;
			case R.id.checkBoxId:
				// Each tap flips the tag between "true" and "false" and swaps the background
				// drawable to match.
				if (checkBoxId.getTag().equals("true")) {
					checkBoxId.setTag("false");
					checkBoxId.setBackgroundResource(R.drawable.check);
				} else {
					checkBoxId.setTag("true");
					checkBoxId.setBackgroundResource(R.drawable.uncheck);
				}
				break;
			case R.id.checkBoxPic:
				if (checkBoxPic.getTag().equals("true")) {
					checkBoxPic.setTag("false");
					checkBoxPic.setBackgroundResource(R.drawable.check);
				} else {
					checkBoxPic.setTag("true");
					checkBoxPic.setBackgroundResource(R.drawable.uncheck);
				}
				break;
			case R.id.btn_Done:
				// Closes this screen before going to the home page, so Back does not return to a
				// finished withdrawal.
				finish();
				UtilHelper.GoToHomePage(context);
				break;
			case R.id.btn_cancel:
				showCancelAlert();

				break;
			case R.id.btn_next:
				// The "security" and "success" branches run only if ref changes. With ref at
				// "amount", the next button opens the security step.
				if (ref.equalsIgnoreCase("amount")) {
					showSecurityLayout();
				} else if (ref.equalsIgnoreCase("security")) {
					showSuccessLayout();
				} else if (ref.equalsIgnoreCase("success")) {
				}
				break;
		}
	}

	/**
	 * Hides the amount and success views and both next buttons, so the execute button becomes the
	 * only way forward.
	 */
	private void showSecurityLayout() {
		if (!er.ishidden())
			er.HideErrorMessage();
		Anibar.HideLimitmenu(false);
		TransLayout.setVisibility(View.GONE);
		SuccessLayout.setVisibility(View.GONE);
		SecurityLayout.setVisibility(View.VISIBLE);
		btn_next.setVisibility(View.GONE);
		btn_next_light.setVisibility(View.GONE);
	}

	/**
	 * Shows the received amount from the last fee lookup. Hiding cancel leaves Done as the only
	 * way out of this screen.
	 */
	private void showSuccessLayout() {
		if (!er.ishidden())
			er.HideErrorMessage();
		Amount.setText(SessionManager.getCurrencyReceived(context) + " "
				+ UtilHelper.FormatDouble(totalReceived));
		TransLayout.setVisibility(View.GONE);
		SecurityLayout.setVisibility(View.GONE);
		SuccessLayout.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	/**
	 * Any edit of the amount hides the active next button until a new fee lookup succeeds.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		btn_next.setVisibility(View.GONE);
		btn_next_light.setVisibility(View.VISIBLE);
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	/**
	 * Shows a toast on each layout pass, based on the root view's width-to-height ratio.
	 */
	public void setListenerToRootView() {
		final View activityRootView = findViewById(R.id.activityRoot);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// heightDiff is the root's full height, not a difference. A 1080 by 300
						// root gives 3.6, which is above 3, so the "not visible" toast shows.
						int heightDiff = activityRootView.getHeight();
						if (activityRootView.getWidth() * 1.0
								/ heightDiff > 3.0) {
							Toast.makeText(context,
									"Make changes for Keyboard not visible",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context,
									"Make changes for keyboard visible",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onRequestCompleted(String json, String ref) {
		if (!er.ishidden())
			er.HideErrorMessage();
		btn_Execute.setEnabled(true);

		if (ref.equalsIgnoreCase("amount")) {
			try {
				JSONObject json_obj = new JSONObject(json);
				boolean responseStatus = Boolean.parseBoolean(json_obj.get(
						"IsSuccess").toString());

				// IsSuccess is read as a string and parsed, so anything other than "true" (in any
				// case) counts as failure.
				if (responseStatus == true) {
					// Taking the amount here ties it to the fee just quoted. An edit made
					// afterwards hides the next button again until a new lookup succeeds.
					savedAmount = ConversionHelper.parseDouble(edt_Amount
							.getText().toString());

					Rl_show.setVisibility(View.VISIBLE);
					btn_next_light.setVisibility(View.GONE);
					btn_next.setVisibility(View.VISIBLE);
					double Fee = Double.parseDouble(json_obj.get("Fee")
							.toString());
					// The fee is also kept as a string in the session, and the success branch
					// later reads it back to show the transaction fee.
					SessionManager.setDepositWithdrawFee(
							json_obj.get("Fee").toString(), context);
					totalpaid = Double.parseDouble(json_obj.get("TotalAmount")
							.toString());
					txtFee.setText(SessionManager.getCurrencyReceived(context)
							+ " " + UtilHelper.FormatDouble(Fee));
					txtTotalToPay.setText(SessionManager
							.getCurrencyReceived(context)
							+ " "
							+ UtilHelper.FormatDouble(totalpaid));
					// For example, TotalAmount 105 and Fee 5 give totalReceived 100, the figure
					// shown as received and later on the success screen.
					totalReceived = totalpaid - Fee;
					txtTotalReceived.setText(SessionManager
							.getCurrencyReceived(context)
							+ " "
							+ UtilHelper.FormatDouble(totalReceived));
					withdrawalfee = Double.parseDouble(json_obj.get("Fee")
							.toString());
					tot_amount = Double.parseDouble(json_obj.get("TotalAmount")
							.toString());
					btn_next.setVisibility(View.VISIBLE);
					btn_next_light.setVisibility(View.GONE);
					if (!er.ishidden())
						er.HideErrorMessage();

				} else {
					btn_next_light.setVisibility(View.VISIBLE);
					btn_next.setVisibility(View.GONE);
					er.ShowErrorMessage(this, json_obj.get("Error").toString());
				}
			} catch (Exception e) {
				btn_Execute.setEnabled(true);
				Log.e("in catch block:", e.toString());
				e.printStackTrace();
				er.ShowGenericErrorMessage(this);
			}
		} else if ((ref.equalsIgnoreCase("Resendcode"))) {
			try {
				JSONObject json_obj = new JSONObject(json);
				boolean responseStatus = Boolean.parseBoolean(json_obj.get(
						"IsSuccess").toString());
				if (responseStatus == true) {

					er.ShowSuccessMessage(this,
							getString(R.string.msg_resend_code_success));
				} else {

					er.ShowErrorMessage(this, json_obj.getString("Error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (ref.equalsIgnoreCase("execute")) {
			try {
				JSONObject json_obj = new JSONObject(json);
				boolean responseStatus = Boolean.parseBoolean(json_obj.get(
						"IsSuccess").toString());
				// On success isProcessingInProgress stays true, so the withdrawal cannot be
				// submitted again from this screen.
				if (responseStatus == true) {
					txtTransactionNumber.setText(json_obj
							.getString("TransactionNumber"));
					// Keeps the text before the first space of TransactionDate. With no space,
					// indexOf gives -1, substring throws, and the catch shows the generic error
					// and resets the flag.
					String date = json_obj.getString("TransactionDate")
							.substring(
									0,
									json_obj.getString("TransactionDate")
											.indexOf(" "));

					txtTransactionDate.setText(UtilHelper
							.parseDateFromMDYToDMY(date));
					txtTransactionFee.setText(SessionManager
							.getCurrencyReceived(context)
							+ " "
							+ UtilHelper
									.FormatDouble(SessionManager
											.getDepositWithdrawFee(context)));
					double fee = Double.parseDouble(SessionManager
							.getDepositWithdrawFee(context));
					txtTotalAmount.setText(SessionManager
							.getCurrencyReceived(context)
							+ " "
							+ UtilHelper.FormatDouble(totalpaid));
					showSuccessLayout();
					if (!er.ishidden())
						er.HideErrorMessage();

				} else {
					// A refused withdrawal clears the guard so the user can correct the code or
					// confirmations and submit again.
					isProcessingInProgress = false;
					er.ShowErrorMessage(this, json_obj.get("Error").toString());
				}
			} catch (Exception e) {
				isProcessingInProgress = false;
				Log.e("in catch block:", e.toString());
				btn_Execute.setEnabled(true);
				e.printStackTrace();
				er.ShowGenericErrorMessage(this);
			}

		}
	}

	/**
	 * Formats a value with the currency symbol derived from the customer's CountryId in onCreate.
	 */
	private String FormatCurrency(Object o) {

		return UtilHelper.FormatCurrency(currencySymbol, o);

	}

	public void showCancelAlert() {
		// A yes answer cancels the current process through UtilHelper, and a no answer only closes
		// the dialog.
		AlertDialog alert = new AlertDialog.Builder(context)
				.setTitle(getString(R.string.confirmation_dialog_title))
				.setMessage(
						getString(R.string.confirmation_dialog_cancel_confirmation))
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								UtilHelper.CancelCurrentProcess(context);
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

		// Styles both dialog buttons with the bundled font at 20 dip once the dialog reports it is
		// shown.
		alert.setOnShowListener(new AlertDialog.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				alert.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTypeface(
								Typeface.createFromAsset(context.getAssets(),
										"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 20);
				alert.getButton(AlertDialog.BUTTON_POSITIVE)
						.setTypeface(
								Typeface.createFromAsset(context.getAssets(),
										"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 20);
			}
		});

		// The message view is looked up after show(), because the dialog builds its content only
		// when it is shown.
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/source-sans-pro.regular.ttf"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}

}
