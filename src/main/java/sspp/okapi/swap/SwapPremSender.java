/*
 * Runs a money-swap screen where the user enters a recipient phone number, an amount, an optional
 * message and a PIN. Each server call goes through ServiceBusiness with a tag string, and every
 * JSON reply comes back to onRequestCompleted, which branches on that tag. When the recipient
 * field loses focus, the number's format is checked locally and then looked up on the server,
 * which sets isPhoneValidated. When the amount field loses focus, a fee preview is fetched. The
 * swap button starts a chain of PIN check, then fee request, then the transfer. A successful
 * transfer replaces the form with a summary layout.
 */
package sspp.okapi.swap;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.BottomBarView;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;

public class SwapPremSender extends BaseActivity implements View.OnFocusChangeListener {

	MLRoundedImageView ProfileImage;
	Context context;
	CustomTextView txtReceiver, txtTransactionId, txtTotal, txtFee, txtAmount,
			txtDate;
	CustomTextView txtTotalAmount, txtTime, txtsFee, txtCurrency, txtMessage,
			txtErrorMessage;
	CustomImageButton btn_cancel, ibtn_swap, ibtn_addrecepient, ibtn_swapok;
	RelativeLayout swapLayout, rl_fee, rl_Total, successLayout, errorLayout;
	LinearLayout ll_recepeint, BasInfRow1, ll_summary_message;
	CustomAnimationBar Anibar;
	ImageButton btn_next_light;
	BottomBarView bottomtabbar;
    CustomTextView txtRecepientName;
	/**
	 * Filled from the SenderCustomerId field of a successful recipient lookup. The transfer
	 * request itself identifies the recipient by the phone number text, not by this id.
	 */
	int ReceiverCustomerId;
	/**
	 * Both values are set from a successful swap reply and read by ShowSuccessLayout.
	 * TransactionDateTime must contain a space there, because the text is split into date and time
	 * at the first space.
	 */
	String TransactionDateTime, TransactionId;
    /**
     * Tells the fee reply what to do next. When true, the fee came from the swap button's chain,
     * so the transfer follows. When false, the fee is only a preview shown after the amount field
     * loses focus.
     */
    boolean isExecuteService;

	/**
	 * Static, so one value is shared by every instance of this screen. Only a successful recipient
	 * lookup sets it true, and both the swap button and the PIN reply refuse to continue while it
	 * is false.
	 */
	public static boolean isPhoneValidated;
	private static final int PICK_CONTACT = 1;
	/**
	 * Records which result layout is showing, so the OK button knows whether to go back to the
	 * form or end the process. ShowSuccessLayout sets it to "successLayout".
	 */
	String pointer = "";

	EditText edtRecepient, edtamount, edtmessage, edtpin;
	CustomErrorMessage er;

	ImageLoader imageLoader;
	/**
	 * Guards the focus-loss handlers against running twice in a row. It holds the id of the field
	 * whose check just ran, or 0 when the next focus loss may run its check.
	 */
	int PreviousView = 0;
    /**
     * Taken from the fee reply's TotalAmount and shown both on the form and on the success
     * summary.
     */
    Double TotalAmount = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swap_prem_sender);

		context = this;
		Anibar = (CustomAnimationBar) findViewById(R.id.custom_animation_bar);
		Anibar.SetIsTransactionPage(true);

		ibtn_swap = (CustomImageButton) findViewById(R.id.ibtn_swap);
		ibtn_addrecepient = (CustomImageButton) findViewById(R.id.ibtn_addrecepient);
		ibtn_swapok = (CustomImageButton) findViewById(R.id.ibtn_swapok);
		btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
		btn_next_light.setVisibility(View.GONE);
		swapLayout = (RelativeLayout) findViewById(R.id.SwapLayout);
		rl_fee = (RelativeLayout) findViewById(R.id.rl_fee);
		rl_Total = (RelativeLayout) findViewById(R.id.rl_Total);
		successLayout = (RelativeLayout) findViewById(R.id.SuccessLayout);
		errorLayout = (RelativeLayout) findViewById(R.id.ErrorLayout);
		txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
		txtReceiver = (CustomTextView) findViewById(R.id.txtReceiver);
		txtTransactionId = (CustomTextView) findViewById(R.id.txtTransactionId);
		txtTotal = (CustomTextView) findViewById(R.id.txtTotal);
        txtTotalAmount = (CustomTextView) findViewById(R.id.txtTotalAmount);
		txtFee = (CustomTextView) findViewById(R.id.txtFee);
		txtDate = (CustomTextView) findViewById(R.id.txtDate);
		txtTime = (CustomTextView) findViewById(R.id.txtTime);
		txtsFee = (CustomTextView) findViewById(R.id.txtsFee);
		txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
		txtMessage = (CustomTextView) findViewById(R.id.txtMessage);
		txtErrorMessage = (CustomTextView) findViewById(R.id.txtErrorMessage);
        txtRecepientName = (CustomTextView) findViewById(R.id.txtRecepientName);
		edtRecepient = (EditText) findViewById(R.id.edt_recepient);
		edtamount = (EditText) findViewById(R.id.edt_amount);
		edtmessage = (EditText) findViewById(R.id.edt_message);
		edtpin = (EditText) findViewById(R.id.edt_PinCode);
		edtamount = (EditText) findViewById(R.id.edt_amount);
		BasInfRow1 = (LinearLayout) findViewById(R.id.BasInfRow1);
		ll_summary_message = (LinearLayout) findViewById(R.id.ll_summary_message);
		// Focus loss on the amount and recipient fields starts the fee preview and the recipient
		// validation in onFocusChange. Focus changes on BasInfRow1 and the PIN field only reset
		// PreviousView there.
		BasInfRow1.setOnFocusChangeListener(this);
		edtpin.setOnFocusChangeListener(this);
		edtamount.setOnFocusChangeListener(this);
		edtRecepient.setOnFocusChangeListener(this);
		ProfileImage = (MLRoundedImageView) findViewById(R.id.ProfileImage);
        // Both flags restart at false for each new screen. Because isPhoneValidated is static,
        // skipping this reset would let a recipient confirmed on an earlier screen count as
        // validated here.
        isExecuteService = false;
		isPhoneValidated = false;
		ll_recepeint = (LinearLayout) findViewById(R.id.ll_recepeint);
		Anibar = (CustomAnimationBar) findViewById(R.id.custom_animation_bar);
		Anibar.setVisibility(View.VISIBLE);
		er = (CustomErrorMessage) findViewById(R.id.error);
		ibtn_swap.setOnClickListener(this);
		ibtn_addrecepient.setOnClickListener(this);
		ibtn_swapok.setOnClickListener(this);
		// The currency label comes from the session, and the same value prefixes every amount
		// shown later in fee and summary texts.
		txtCurrency.setText(SessionManager.getCurrencyReceived(SwapPremSender.this));

		edtRecepient.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// On the keyboard's Done action, any visible error is hidden. Returning false lets
				// the EditText still run its default Done handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (!er.ishidden()) {
						er.HideErrorMessage();
					}
					if (edtRecepient.getText().toString()
							.equalsIgnoreCase(""))
					return false;
				}
				return false;
			}
		});

		edtmessage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the message box resets the focus guard, so the next focus loss on the
				// amount or recipient field runs its check again.
				PreviousView = 0;
				if (v.getId() == R.id.edt_message) {
					// Stops the parent view from taking over the touch while the user drags inside
					// the message box, so the box can scroll its own text. The hold is released on
					// ACTION_UP so the parent can scroll again afterwards.
					v.getParent().requestDisallowInterceptTouchEvent(true);

					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}

				// Returning false passes the touch on, so the EditText still handles taps and
				// cursor moves itself.
				return false;
			}
		});

	}

	/**
	 * The returned value only reports the local format and parse checks. Server confirmation
	 * arrives later in the MobNumber branch of onRequestCompleted, which is what sets
	 * isPhoneValidated.
	 */
	public Boolean ValidatePhone() {
		Boolean checkphoneAndPinVerification = false;
		String numberProto = edtRecepient.getText().toString();
		try {
			checkphoneAndPinVerification = isPhoneValid();
			if (checkphoneAndPinVerification) {

				PhoneNumberUtil util = PhoneNumberUtil.getInstance();
				// With an empty region, PhoneNumberUtil only accepts numbers in international
				// form, which the leading "+" already required by isPhoneValid provides. A number
				// too short to parse, such as "+1", throws here and is caught by the outer catch,
				// which shows the format error and returns false.
				PhoneNumber nu = util.parse(numberProto, "");
				String phoneNumberGlobalCode = "+" + nu.getCountryCode();

				// code to check if receipeint's number equals to login
				// user(customer)then he can't do swap to own number
				try {
					// An exact string comparison with the logged-in user's number from the
					// session. The same number written with different formatting would not match.
					if (!(edtRecepient.getText().toString()
							.equals(SessionManager.getPCNumber(context)))) {

						// code to check customer valid or not on the basis of
						// mobile no.
						ServiceBusiness
								.GetSwapPayCustomerDetailsByMobileNumber(
										edtRecepient.getText().toString(), context, this, "MobNumber");
					} else {

						er.ShowErrorMessage(this,
								getString(R.string.er_cant_swap_to_own_number), this);
						// Hides any recipient card left over from a previous lookup, so an
						// own-number entry never appears confirmed.
						ll_recepeint.setVisibility(View.GONE);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {

				er.ShowErrorMessage(
								this,
								getString(R.string.er_enter_valid_phone_num_with_signs)
										+ " and without spaces", this);
			}
		} catch (Exception e) {
			checkphoneAndPinVerification = false;

			er.ShowErrorMessage(
							this,
							getString(R.string.er_enter_valid_phone_num_with_signs)
									+ " and without spaces", this);
		}

		return checkphoneAndPinVerification;
	}

	/**
	 * The pattern needs a "+" followed by one or more digits and nothing else. For example,
	 * "+4412345" passes, but "+44 12345", "0044123" and a lone "+" all fail.
	 */
	public Boolean isPhoneValid() {
		String number = edtRecepient.getText().toString();
		String regExpr = "^\\+\\d+$";
		Pattern patt = Pattern.compile(regExpr, Pattern.CASE_INSENSITIVE);
		Matcher matcher = patt.matcher(number);
		return matcher.matches();

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View v = getCurrentFocus();

		boolean ret = super.dispatchTouchEvent(ev);

		if (v instanceof EditText || v instanceof TextView) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];

			if (ev.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
							.getBottom())) {

				w.getId();

			}
		}
		return ret;
	}

	/**
	 * Batch service calls are enabled before the PIN check starts the swap chain; the successful
	 * swap reply disables them again. The reply arrives in the "pincode" branch of
	 * onRequestCompleted.
	 */
	private void CheckPinCode() {
		try {
			UtilHelper.enableBatchServiceCall(context);
			ServiceBusiness.CheckPinCode(
					SessionManager.getVIPCustomerId(context), edtpin
							.getText().toString(), context, this, "pincode");
		} catch (Exception e) {

			Log.e("in catch block:", e.toString());
			e.printStackTrace();
			er.ShowGenericErrorMessage(this);
		}

	}

	/**
	 * Sends the transfer request, with the recipient identified by the phone number text and the
	 * amount read with Double.parseDouble. It runs only from the fee reply when isExecuteService
	 * is true, and its reply is handled in the "swap" branch.
	 */
	public void SwapService() {
		try {
			ServiceBusiness.AddMoneyTransferForSwap(
					SessionManager.getVIPCustomerId(context), edtRecepient
							.getText().toString(), Double.parseDouble(edtamount
							.getText().toString()), SessionManager
							.getTimeZoneInfo(context), edtmessage.getText()
							.toString(), edtpin.getText().toString(), context,
					this, "swap");
		} catch (Exception e) {

			Log.e("in catch block:", e.toString());
			e.printStackTrace();
			er.ShowGenericErrorMessage(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Returns early when UtilHelper.isExecutionValid rejects this click, so none of the
		// actions below run.
		if(!UtilHelper.isExecutionValid(v)){
			return;
		}
		switch (v.getId()) {
		case R.id.btn_cancel:
			showCancelAlert();
			break;
		case R.id.ibtn_addrecepient:
			// Opens the contact picker filtered to phone entries. The number comes back in
			// onActivityResult under the request code PICK_CONTACT.
			Intent intent1 = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			intent1.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			startActivityForResult(intent1, PICK_CONTACT);

			// Puts focus on the recipient field, so that a later focus loss runs validation on the
			// picked number.
			edtRecepient.requestFocus();
			break;

		case R.id.ibtn_swap:

			// All three fields must be non-empty. The recipient must already have been confirmed
			// by the server lookup, and the amount, read as a number, must be at least 10.
			if (!edtRecepient.getText().toString().equals("")
					&& !edtamount.getText().toString().equals("") && !edtpin
					.getText().toString().equals("")) {
				if (isPhoneValidated) {
					if (Double.parseDouble(edtamount.getText().toString()) >= 10) {
						edtRecepient.clearFocus();

						if (isPhoneValidated) {
                            // Marks this fee request as part of the swap. The chain is then PIN
                            // reply, fee request, fee reply, and SwapService.
                            isExecuteService = true;
							CheckPinCode();
						} else {
							er.ShowErrorMessage(
									SwapPremSender.this,
									getString(R.string.er_invalid_phone_number),
									this);
						}

					} else {
						er.ShowErrorMessage(context,
								getString(R.string.er_amount_less_than_10),
								this);
					}
				} else {
					er.ShowErrorMessage(context,
							getString(R.string.er_invalid_phone_number), this);
				}
			} else {
				er.ShowErrorMessage(context,
						getString(R.string.fill_all_fields_error), this);
			}
			break;

		case R.id.ibtn_swapok:
			// to refresh current view on success or error layout
			if (pointer.equalsIgnoreCase("errorLayout")) {
				errorLayout.setVisibility(View.GONE);
				swapLayout.setVisibility(View.VISIBLE);
				ibtn_swapok.setVisibility(View.GONE);
				edtpin.setText("");
			} else if (pointer.equalsIgnoreCase("successLayout")) {
				UtilHelper.CancelCurrentProcess(context);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case (PICK_CONTACT):
			if (resultCode == Activity.RESULT_OK) {

				// Reads the first row's NUMBER column and removes spaces. For example, "+44 20
				// 1234" becomes "+44201234", which can then pass the "+digits" check. The cursor
				// is closed in the finally block even if reading fails.
				Uri contactData = data.getData();
				Cursor c = null;
				if (contactData != null) {
					try {
						c = getContentResolver()
								.query(contactData,
										new String[] {
												ContactsContract.CommonDataKinds.Phone.NUMBER,
												ContactsContract.CommonDataKinds.Phone.TYPE },
										null, null, null);
						if (c != null && c.moveToFirst()) {
							String number = c.getString(0);
							int type = c.getInt(1);
							number = number.replace(" ", "");
							edtRecepient.setText(number);
						}
					} finally {
						if (c != null) {
							c.close();
						}
					}
				}
			}
		}
	}

	/**
	 * Only shows the message in the shared error widget; it does not switch to the error layout.
	 */
	public void ShowErrorLayout(String msg) {
		er.ShowErrorMessage(this, msg, this);
	}

	/**
	 * Fills the summary from the form fields and from values stored by earlier replies: the fee
	 * text, TotalAmount, TransactionId and TransactionDateTime.
	 */
	public void ShowSuccessLayout() { // called when swap done successfully

		pointer = "successLayout";
		swapLayout.setVisibility(View.GONE);
		successLayout.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.GONE);
		ibtn_swapok.setVisibility(View.VISIBLE);
		txtReceiver.setText(edtRecepient.getText().toString());
		txtTransactionId.setText(TransactionId);
		txtsFee.setText(txtFee.getText().toString());
		txtAmount.setText(SessionManager.getCurrencyReceived(this) + " " + UtilHelper.FormatDouble(edtamount.getText().toString()));
        txtTotalAmount.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(TotalAmount));

		// An empty message hides the whole message row instead of showing a blank entry.
		if (edtmessage.getText().toString().length() == 0)
			ll_summary_message.setVisibility(View.GONE);
		else
			txtMessage.setText(edtmessage.getText().toString());

		String date = TransactionDateTime;
		// Text before the first space becomes the date and text after it becomes the time. For
		// example, "A B C" gives date "A" and time "B C". If the value has no space, indexOf
		// returns -1 and substring(0, -1) throws.
		String date1 = date.substring(0, date.indexOf(' ')); // date
		txtDate.setText(UtilHelper.parseDateFromMDYToDMY(date1));

		String time = date;
		String time1 = time.substring(time.indexOf(' ') + 1);// time
		txtTime.setText(time1);
	}

	/**
	 * Choosing yes ends the current process through UtilHelper; choosing no just closes the
	 * dialog.
	 */
	public void showCancelAlert() {
		final AlertDialog alert = new AlertDialog.Builder(context)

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

		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				Button btnNegative = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
				Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
						"fonts/source-sans-pro.regular.ttf");

				btnNegative.setTypeface(typeFace);
				btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

				Button btnPositive = alert.getButton(DialogInterface.BUTTON_POSITIVE);

				btnPositive.setTypeface(typeFace);
				btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
		});

		// The message view is looked up after show(), because the dialog's content views exist
		// only once it has been shown.
		TextView messageText = (TextView) alert.findViewById(android.R.id.message);
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/source-sans-pro.regular.ttf");
		messageText.setTypeface(typeFace);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

	}

	@Override
	public void onRequestCompleted(String response, String serviceType)
			throws JSONException {
		// The reply is parsed before the try block, so malformed JSON is thrown to the caller as
		// JSONException. Errors after this point, such as a missing field, show the generic error
		// message instead.
		JSONObject jobjResponse = new JSONObject(response);
		// check to hide error message in case it is show
		if (!er.ishidden()) {
			er.HideErrorMessage();
		}
		try {
			if (serviceType.equalsIgnoreCase("MobNumber")) {

				// A successful lookup shows the recipient card and confirms the number. A failed
				// lookup hides the card and clears isPhoneValidated, so the swap button then
				// refuses to proceed.
				if (jobjResponse.getBoolean("IsSuccess") == true) {
					PreviousView=0;
					txtRecepientName.setText(jobjResponse
							.getString("SenderName"));

					String profileName = jobjResponse.getString("ImageName");

					UtilHelper.LoadImage(context, profileName, ProfileImage,
							true);

					ll_recepeint.setVisibility(View.VISIBLE);
					ReceiverCustomerId = jobjResponse
							.getInt("SenderCustomerId");
					isPhoneValidated = true;
                    if (!er.ishidden()) {
                        er.HideErrorMessage();
                    }
                } else {
					ll_recepeint.setVisibility(View.GONE);
					isPhoneValidated = false;
					er.ShowErrorMessage(
							SwapPremSender.this,
							jobjResponse.getString("Error"), SwapPremSender.this);
				}
			}

			else if (serviceType.equalsIgnoreCase("swap")) {
				JSONObject jobjResponse1 = new JSONObject(response);
				if (jobjResponse1.getBoolean("IsSuccess") == true) {

					TransactionDateTime = jobjResponse1
							.getString("TransactionDate");
					TransactionId = jobjResponse1.getString("TransactionId");
					// The transaction id and date must be stored before ShowSuccessLayout runs,
					// because it reads both fields.
					ShowSuccessLayout();
					UtilHelper.disableBatchServiceCall(context);
				} else {
					er.ShowErrorMessage(this, jobjResponse1.getString("Error"), this);
                    isExecuteService = false;
				}
			}

			else if (serviceType.equalsIgnoreCase("GetSwapFee")) {
                JSONObject jobjResponse1 = new JSONObject(response);
                if (jobjResponse1.getBoolean("IsSuccess") == true) {
                    PreviousView=0;
					// The swap button is re-enabled in both branches, undoing the disable done in
					// callGetSwapFee.
					ibtn_swap.setEnabled(true);
					TotalAmount = jobjResponse1.getDouble("TotalAmount");
					txtFee.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(jobjResponse1.getString("Fee")));
					txtTotal.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(TotalAmount));
					// The fee row is shown only when the fee is exclusive, meaning it is added on
					// top of the amount. In the other case, the fee row is hidden and the total
					// row keeps its current visibility.
					if (jobjResponse1.getBoolean("IsFeeExclusive")) {
						rl_fee.setVisibility(View.VISIBLE);
						rl_Total.setVisibility(View.VISIBLE);
					} else {
						rl_fee.setVisibility(View.GONE);
					}
                    // Only a fee request started by the swap button goes on to the transfer. A
                    // preview started by the amount field stops here.
                    if(isExecuteService) {
                        SwapService();
                    }
				} else {
					ibtn_swap.setEnabled(true);
					er.ShowErrorMessage(this, jobjResponse1.getString("Error"), this);
					txtFee.setText("");
					txtAmount.setText("");
					rl_fee.setVisibility(View.GONE);
					rl_Total.setVisibility(View.GONE);
                    // Clearing the flag ends the chain, so the next fee reply will not start a
                    // transfer unless the swap button is pressed again.
                    isExecuteService = false;
				}
            }

			else if (serviceType.equalsIgnoreCase("pincode")) {

				// A correct PIN leads to the fee request. isPhoneValidated is checked again here
				// because a recipient lookup may have failed while the PIN check was running.
				if (jobjResponse.getBoolean("IsSuccess") == true) {

					if (isPhoneValidated) {
						callGetSwapFee();
                    } else {
						er.ShowErrorMessage(
								SwapPremSender.this,
								getString(R.string.er_invalid_phone_number),
								this);
					}

				} else {
					er.ShowErrorMessage(SwapPremSender.this,
                            jobjResponse.getString("Error"), SwapPremSender.this);
				}
			}
		} catch (Exception e) {
			er.ShowGenericErrorMessage(SwapPremSender.this);
		}

	}

	/**
	 * Disables the swap button until the fee reply arrives, which prevents a second chain from
	 * starting. The amount goes through ConversionHelper here, while the button check uses
	 * Double.parseDouble.
	 */
	void callGetSwapFee() {

		try {
			ibtn_swap.setEnabled(false);
			ServiceBusiness.GetSwapFee(ConversionHelper.parseDouble(edtamount.getText().toString()), SessionManager.getVIPCustomerId(context), 0,
					SessionManager.getCountryCodeId(context), SessionManager.getCurrencyCodeId(context) , "", context, this, "GetSwapFee");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// For the amount and recipient fields, the check runs only on focus loss and only when
		// PreviousView is 0. For example, if the amount field loses focus with PreviousView 0, the
		// guard becomes edt_amount's id and a fee preview is requested. If the recipient field
		// then loses focus before anything resets the guard, its validation is skipped and the
		// guard returns to 0.
		switch (v.getId()) {
		case R.id.edt_amount:
			if (!hasFocus) { // pop up
				if (PreviousView == 0) {
					PreviousView = R.id.edt_amount;
					if (!edtamount.getText().toString().isEmpty()) {

                        // Marks this as a preview, so the fee reply updates the fee display
                        // without starting a transfer.
                        isExecuteService = false;
                        callGetSwapFee();
					} else {
						rl_fee.setVisibility(View.GONE);
						rl_Total.setVisibility(View.GONE);
						er.ShowErrorMessage(
								context,
								getString(R.string.title_activity_amount_error), SwapPremSender.this);
						hideKeyboard(this);
					}
				} else {
					PreviousView = 0;
				}

			}
			break;

		case R.id.edt_recepient:
			if (!hasFocus) { // pop up
				if (PreviousView == 0) {
					PreviousView = R.id.edt_recepient;
					if (!edtRecepient.getText().toString().equals("")) {
						ValidatePhone();
					} else {
						ll_recepeint.setVisibility(View.GONE);
						isPhoneValidated = false;
						er.ShowErrorMessage(context,
								getString(R.string.er_invalid_rec_mob_num), SwapPremSender.this);
						hideKeyboard(this);
					}
				} else {
					PreviousView = 0;
				}

			}
			break;
		case R.id.BasInfRow1:

			PreviousView = 0;
			hideKeyboard(this); // hide key board on tap

			break;
		case R.id.edt_PinCode:

			PreviousView = 0;
			break;
		default:
			PreviousView = 0;
			hideKeyboard(this);
		}

	}

	/**
	 * When nothing has focus, a new unattached View stands in, so hideSoftInputFromWindow still
	 * receives a view to take a window token from.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// check if no view has focus:
		View v = activity.getCurrentFocus();
		if (v == null)
			v = new View(activity);

		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

}
