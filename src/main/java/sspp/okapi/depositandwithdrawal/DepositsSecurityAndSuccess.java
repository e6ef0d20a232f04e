/*
 * Runs the confirmation screen of an agent-assisted deposit: the agent checks the customer's ID
 * number and photo, then submits the deposit, and a receipt is shown on success. Customer data
 * comes as a JSON string in the launching intent's "sendresp" extra, and the "Ref" extra picks
 * between an own-account deposit and a deposit to another account. Two tagged buttons act as
 * checkboxes, and both must read "true" before the execute button sends a request. The service
 * replies through onRequestCompleted, which fills the receipt and swaps the security layout for
 * the success layout. The isProcessingInProgress flag links these steps so that only one request
 * is outstanding at a time.
 */
package sspp.okapi.depositandwithdrawal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.widget.ResendCode_PasswordActivity;

/**
 * Acts as its own click listener and as the service callback, so every button tap and every
 * service reply is handled in this class.
 */
public class DepositsSecurityAndSuccess extends BaseActivity implements
		IServiceInvokerCallback {
	Context context;
	RelativeLayout SecurityLayout;
	ImageView picVerification;
	Button checkBoxId;
	Button checkBoxPic;
	CustomImageButton btn_Execute;
	CustomImageButton btn_Execute_agent;
	CustomTextView txt_attested;
	CustomTextView tvIdNumberVerification;
	/**
	 * Int read from the "source" extra and forwarded unchanged to both deposit service calls.
	 */
	int sourceId;
	/**
	 * Guards against double submission: set when a request starts and cleared only on an exception
	 * or a failed reply, so after a successful deposit the execute button cannot send again.
	 */
	private boolean isProcessingInProgress;
	/**
	 * Parsed from sendresp in onCreate; every field the service calls send to the server is read
	 * from this object.
	 */
	JSONObject sender = null;
	RelativeLayout SuccessLayout;
	ResendCode_PasswordActivity CustomControl1;
	CustomImageButton btn_Done;
	CustomImageButton btn_cancel;
	CustomTextView txtHeading;

	LinearLayout ll_securityCode;
	CustomErrorMessage er;
	CustomTextView txt_title;
	CustomTextView txtTransactionNumber;
	CustomTextView txtTransactionDate;
	CustomTextView txtTransactionFee;
	CustomTextView txtTotalAmount;
	CustomTextView Amount;
	/** The image loader. */
	private ImageLoader imageLoader;
	/**
	 * Raw "response" and "sendresp" extras; sendresp must hold valid customer JSON, or the parse
	 * in onCreate fails and the generic error is shown.
	 */
	String resp = "";
	String sendresp = "";
	Boolean isVerified = false;
	/**
	 * Symbol looked up from the customer's CountryId in onCreate.
	 */
	String currencySymbol = "";
	CustomAnimationBar Anibar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposits_security_and_success);
		isProcessingInProgress = false;
		context = this;

		this.er = (CustomErrorMessage) findViewById(R.id.lnr_er);
		txtHeading = (CustomTextView) findViewById(R.id.txtHeading);

		// With no extras, resp and sendresp stay empty, so the JSONObject parse below throws and
		// the generic error is shown.
		if (getIntent().getExtras() != null) {
			resp = getIntent().getExtras().getString("response");
			sendresp = getIntent().getExtras().getString("sendresp");
			sourceId = getIntent().getExtras().getInt("source");
			// "Ref" is also read again in onClick to choose the service call, so both checks must
			// use the same two values.
			if (getIntent().getExtras().getString("Ref")
					.equalsIgnoreCase("TransForDepToOwnAcc")) {
				txtHeading.setText(getString(R.string.title_deposit_to_own_account));
			} else if (getIntent().getExtras().getString("Ref")
					.equalsIgnoreCase("TransForDepToOthAccRec")) {
				txtHeading.setText(getString(R.string.title_deposit_to_other_account_depositor));
			}

		}

		btn_Execute = (CustomImageButton) findViewById(R.id.btn_Execute);
		btn_Execute_agent = (CustomImageButton) findViewById(R.id.btn_Execute_agent);
		txt_attested = (CustomTextView) findViewById(R.id.txt_attested);
		SecurityLayout = (RelativeLayout) findViewById(R.id.SecurityLayout);
		checkBoxId = (Button) findViewById(R.id.checkBoxId);
		checkBoxPic = (Button) findViewById(R.id.checkBoxPic);

		SecurityLayout = (RelativeLayout) findViewById(R.id.SecurityLayout);
		checkBoxId = (Button) findViewById(R.id.checkBoxId);
		checkBoxPic = (Button) findViewById(R.id.checkBoxPic);
		btn_Execute = (CustomImageButton) findViewById(R.id.btn_Execute);
		txt_title = (CustomTextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);

		txt_attested.setText(SessionManager.getUserName(context));
		tvIdNumberVerification = (CustomTextView) findViewById(R.id.tvIdNumberVerification);

		txtTransactionNumber = (CustomTextView) findViewById(R.id.txtTransactionNumber);
		txtTransactionDate = (CustomTextView) findViewById(R.id.txtTransactionDate);
		txtTransactionFee = (CustomTextView) findViewById(R.id.txtTransactionFee);
		txtTotalAmount = (CustomTextView) findViewById(R.id.txtTotalAmount);
		picVerification = (ImageView) findViewById(R.id.picVerification);

		CustomControl1 = (ResendCode_PasswordActivity) findViewById(R.id.CustomControl1);

		// The tag strings are the checkbox state; onClick toggles them and the service calls parse
		// them with Boolean.parseBoolean.
		checkBoxId.setTag("false");
		checkBoxPic.setTag("false");

		// Only the agent execute button is used here; the plain execute button stays hidden.
		btn_Execute.setVisibility(View.GONE);
		btn_Execute_agent.setOnClickListener(this);
		checkBoxId.setOnClickListener(this);
		checkBoxPic.setOnClickListener(this);

		// ///////////////////////***********Success*******//////
		SuccessLayout = (RelativeLayout) findViewById(R.id.SuccessLayout);
		ll_securityCode = (LinearLayout) findViewById(R.id.ll_securityCode);
		btn_Done = (CustomImageButton) findViewById(R.id.btn_Done);
		btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
		Amount = (CustomTextView) findViewById(R.id.Amount);

		btn_Done.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		// initialize image loader
		imageLoader = new ImageLoader(this.context.getApplicationContext());

		try {
			sender = new JSONObject(sendresp);

			// CountryId is used here for the currency symbol and later as the currency id argument
			// in both service calls.
			int customerCountry = sender.getInt("CountryId");
			// get currency symbol
			currencySymbol = UtilHelper.GetCurrencySymbol(customerCountry, this);

			tvIdNumberVerification.setText(sender.getString("IdNumber"));
			String BaseURL = sender.getString("CustomerImage");
			imageLoader.DisplayImage(BaseURL, picVerification);

		} catch (JSONException e) {
			e.printStackTrace();
			er.ShowGenericErrorMessage(this);
		}

		// AnibarId
		Anibar = (CustomAnimationBar) findViewById(R.id.AnibarId);
		Anibar.SetIsTransactionPage(true);
		Anibar.HideLimitmenu(false);
		// Must run after the try block above, because it reads CustomerId and IsPremiumCustomer
		// from sender.
		UpdateAnibarView();
		// The screen always opens on the verification step; the success layout is shown only after
		// a successful deposit reply.
		showSecurityLayout();

	}

	/**
	 * Passes the customer's id and premium status to the animation bar; if sender is null or lacks
	 * those keys, the exception is caught and the generic error is shown.
	 */
	private void UpdateAnibarView() {
		try {
			Anibar.SetIsTransactionPage(true);
			Anibar.SetCustomerProperties(sender.getInt("CustomerId"),
					sender.getBoolean("IsPremiumCustomer"));

		} catch (Exception e) {
			Log.e("in catch block:", e.toString());
			e.printStackTrace();
			er.ShowGenericErrorMessage(this);
		}
	}

	/**
	 * Sends an own-account deposit for the amount in the "amount" extra and disables the execute
	 * button until onRequestCompleted or the catch below enables it again.
	 */
	private void CallServiceForDepToOwnAcc() {
		try {

			// prevent duplicate request
			if (!isProcessingInProgress) {
				isProcessingInProgress = true;

				int currencyId = sender.getInt("CountryId");
				int CurrencyCodeId = UtilHelper.GetCurrencyCodeId(this);

				String userInput = SessionManager.getUdid(context);
				// Disabled before the call so repeated taps cannot queue another request;
				// onRequestCompleted enables it again on any reply.
				btn_Execute_agent.setEnabled(false); // disable button

				// The two Boolean arguments are the verification tags, and onClick only reaches
				// this point when both are "true". Results come back to this activity through
				// onRequestCompleted.
				ServiceBusiness.AddPremiumCustomerDeposit(
						sender.getInt("CustomerId"),
						SessionManager.getAgentId(context), getIntent()
								.getExtras().getDouble("amount"),
						Boolean.parseBoolean(checkBoxId.getTag().toString()),
						Boolean.parseBoolean(checkBoxPic.getTag().toString()),
						sender.getString("CustomerName"),
						sender.getString("CustomerSurname"),
						sender.getString("CustomerAddress"),
						sender.getString("CustomerTelephone"),
						sender.getString("CustomerMob"),
						sender.getString("CustomerEmail"),
						SessionManager.getApplicationUserId(context),
						currencyId,
						CurrencyCodeId,
						"Deposit",
						userInput,
						sourceId,
						context,
						DepositsSecurityAndSuccess.this);
			}
		} catch (Exception ex) {
			Log.e("in catch block:", ex.toString());
			ex.printStackTrace();
			// Clearing the flag and enabling the button here lets the agent retry after a local
			// failure such as a missing JSON key.
			isProcessingInProgress = false;// enable to send another request
			btn_Execute_agent.setEnabled(true);
			er.ShowGenericErrorMessage(this);
		}
	}

	/**
	 * Sends a deposit to another account, passing the receiver value read from a static member of
	 * DepositToOtherAccountReceiver. Its argument order differs from the own-account call:
	 * sourceId comes before "Deposit" and userInput.
	 */
	private void CallServiceForDepToOthAccRec() {
		try {

			// prevent duplicate request
			if (!isProcessingInProgress) {
				isProcessingInProgress = true;

				int currencyId = sender.getInt("CountryId");
				int CurrencyCodeId = UtilHelper.GetCurrencyCodeId(this);
				String userInput = SessionManager.getUdid(context);
				JSONObject senderargs = new JSONObject(sendresp);

				ServiceBusiness.AddPremiumDepositToOtherAccount(
						DepositToOtherAccountReceiver.DepositReceiver,
						sender.getInt("CustomerId"),
						SessionManager.getAgentId(context), getIntent()
								.getExtras().getDouble("amount"),
						Boolean.parseBoolean(checkBoxId.getTag().toString()),
						Boolean.parseBoolean(checkBoxPic.getTag().toString()),
						sender.getString("CustomerName"),
						sender.getString("CustomerSurname"),
						sender.getString("CustomerAddress"),
						sender.getString("CustomerTelephone"),
						sender.getString("CustomerMob"),
						sender.getString("CustomerEmail"),
						SessionManager.getApplicationUserId(context),
						currencyId, CurrencyCodeId, sourceId, "Deposit",
						userInput, context, this);

			}
		} catch (Exception ex) {
			Log.e("in catch block:", ex.toString());
			ex.printStackTrace();
			isProcessingInProgress = false;// enable to send another request
			er.ShowGenericErrorMessage(this);
		}
	}

	/**
	 * Switches to the receipt view; hiding the cancel button stops the agent from cancelling a
	 * deposit that has already completed.
	 */
	private void showSuccessLayout() {
		if (!er.ishidden())
			er.HideErrorMessage();
		SecurityLayout.setVisibility(View.GONE);
		ll_securityCode.setVisibility(View.GONE);
		SuccessLayout.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.GONE);

		// Amount line is built as "<received currency> <formatted amount>" from the session
		// currency and the "amount" extra.
		Amount.setText(SessionManager.getCurrencyReceived(this.context)
				+ " "
				+ UtilHelper.FormatDouble(getIntent().getExtras().getDouble(
						"amount")));

	}

	/**
	 * Shows the verification step and hides the receipt, hiding any visible error message first.
	 */
	private void showSecurityLayout() {
		if (!er.ishidden())
			er.HideErrorMessage();
		SuccessLayout.setVisibility(View.GONE);
		SecurityLayout.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Clicks for which UtilHelper.isExecutionValid returns false are ignored before any action
		// runs.
		if (UtilHelper.isExecutionValid(v) == false) {
			return;
		}

		switch (v.getId()) {

		// Each tap flips the tag between "true" and "false" and swaps the background drawable to
		// match.
		case R.id.checkBoxId:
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
		case R.id.btn_Execute_agent:

			// Both tags must be "true"; if either is still "false", an alert asks the agent to
			// verify all identities and no request is sent.
			if (!((checkBoxId.getTag().equals("true")) && (checkBoxPic.getTag()
					.equals("true")))) {
				
				btn_Execute_agent.setEnabled(true);
				er.ShowErrorMessage(
						this,
						getString(R.string.dialog_title_alert),
						getString(R.string.er_verify_all_identities),
						context);
				return;
			} else {
				// A Ref that matches neither value sends nothing, even with both boxes checked.
				if (getIntent().getExtras().getString("Ref")
						.equalsIgnoreCase("TransForDepToOwnAcc"))
					CallServiceForDepToOwnAcc();
				else if (getIntent().getExtras().getString("Ref")
						.equalsIgnoreCase("TransForDepToOthAccRec")) {
					CallServiceForDepToOthAccRec();
				}

			}

			break;

		case R.id.btn_cancel:
			showCancelAlert();
			break;
		// Finishes this activity before opening the home page, so Back does not return to the
		// receipt.
		case R.id.btn_Done:
			finish();
			UtilHelper.GoToHomePage(context);
			break;

		}
	}

	/**
	 * Handles every service reply. Success on ResendAgentPinCodeByAgentID only shows a message,
	 * while success on any other service is treated as a completed deposit and fills the receipt.
	 * A failed reply shows the server's "Error" text and allows a new attempt.
	 */
	@Override
	public void onRequestCompleted(String result, String serviceName) {

		if (!er.ishidden())
			er.HideErrorMessage();

		// Enabled for every reply; after a success the flag stays set, so a later tap still sends
		// nothing.
		btn_Execute_agent.setEnabled(true);
		JSONObject json;

		try {

			json = new JSONObject(result);

			// IsSuccess is read with get(...).toString(), so either a JSON boolean or the string
			// "true" counts as success.
			if (Boolean.parseBoolean(json.get("IsSuccess").toString())) {
				if (serviceName.equalsIgnoreCase("ResendAgentPinCodeByAgentID")) {
					isVerified = true;
					if (isVerified == true) {
						er.ShowSuccessMessage(this,
								getString(R.string.msg_resend_code_success));
					}
				} else {
					// set transaction number
					txtTransactionNumber.setText(json
							.getString("TransactionNumber"));
					// set transaction date
					String FormattedDate = json.getString("TransactionDate")
							.substring(
									0,
									json.getString("TransactionDate").indexOf(
											" "));
					// The date is the part of TransactionDate before its first space, for example
					// "M/D/Y hh:mm" gives "M/D/Y", which is then reordered from month-day-year to
					// day-month-year.
					FormattedDate = UtilHelper
							.parseDateFromMDYToDMY(FormattedDate);
					txtTransactionDate.setText(FormattedDate);

					// set transaction fee
					txtTransactionFee.setText(SessionManager
							.getCurrencyReceived(this.context)
							+ " "
							+ UtilHelper
									.FormatDouble((SessionManager
											.getDepositWithdrawFee(this.context))));

					// set total amount
					double totalAmount = getIntent().getExtras()
							.getDouble("amount");
					// Total shows the entered amount unchanged; the session fee shown just above
					// is not added to it.
					txtTotalAmount.setText(SessionManager
							.getCurrencyReceived(this.context)
							+ " "
							+ UtilHelper.FormatDouble(totalAmount));
					showSuccessLayout();

				}

			} else {
				// Cleared only on failure, so the agent can correct the problem and submit again.
				isProcessingInProgress = false;
				er.ShowErrorMessage(this, getString(R.string.error), json
						.get("Error").toString(), context);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			isProcessingInProgress = false;

			er.ShowGenericErrorMessage(this);
		}
	}

	private String FormatCurrency(Object value) {
		return UtilHelper.FormatCurrency(currencySymbol, value);
	}

	/**
	 * Asks for confirmation before cancelling. "Yes" hands off to UtilHelper.CancelCurrentProcess,
	 * and "No" only closes the dialog.
	 */
	public void showCancelAlert() {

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
								return;
							}
						}).show();

		// Sets the button font and a 20dip text size when the dialog reports it is shown.
		alert.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {
				alert.getButton(DialogInterface.BUTTON_NEGATIVE)
						.setTypeface(
								Typeface.createFromAsset(context.getAssets(),
										"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(DialogInterface.BUTTON_NEGATIVE)
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

				alert.getButton(DialogInterface.BUTTON_POSITIVE)
						.setTypeface(
								Typeface.createFromAsset(context.getAssets(),
										"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(DialogInterface.BUTTON_POSITIVE)
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

			}
		});
		// The message view is looked up after show(), once the dialog's views exist, and then gets
		// the same font and 20dip size as the buttons.
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		Typeface face = Typeface.createFromAsset(context.getAssets(),
				"fonts/source-sans-pro.regular.ttf");
		textView.setTypeface(face);

		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

	}
}
