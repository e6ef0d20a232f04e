/*
 * Runs a quick-pay screen where the signed-in user picks one of their company's services, enters a
 * recipient phone number (typed or picked from contacts) and a quick PIN, then sends the payment.
 * onCreate requests the service list, and every server reply comes back through
 * onRequestCompleted, which branches on the request tag. Pressing pay starts a chain: a phone
 * lookup ("Search") stores accountNumber, a PIN check ("CheckQuickCode") sets isVerified, and only
 * then does "QuickPayExecute" run with the serviceId chosen in the spinner. The four service lists
 * are parallel and indexed by spinner position.
 */
package sspp.okapi.quickpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.AgentBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * Acts as the click listener for its buttons, through the onClick override, and as the spinner's
 * selection listener.
 */
public class QuickPayTransactionCC extends BaseActivity implements AdapterView.OnItemSelectedListener {
	ImageView CompanyImage, ProfileImage;
	CustomImageButton btn_ok, ibtnTransactionQuickPay;
	Spinner spinner_services;
	String accountNumber;
	EditText edt_acc, edt_quickpin, edt_amount;
	CustomTextView txtCompName, txtCurrency;
	Context context;
	/**
	 * Shared error banner; onClick hides it on each click, so each message lasts until the next
	 * action.
	 */
	CustomErrorMessage er;
	/**
	 * Set only after the server accepts the quick PIN; callQuickPayExecuteService does nothing
	 * while it is false.
	 */
	boolean isVerified = false;

	/**
	 * Holds the id of the service picked in the spinner, parsed from listServiceId; 0 means the
	 * "select" placeholder row.
	 */
	int serviceId, CompId;
	/**
	 * These four lists stay aligned by index, so one spinner position reads the matching name,
	 * fee, charge and id, with index 0 the placeholder row.
	 */
	List<String> listServiceName = new ArrayList<String>();
	List<String> listServiceFee = new ArrayList<String>();
	List<String> listServiceCharges = new ArrayList<String>();
	List<String> listServiceId = new ArrayList<String>();

	/**
	 * Request code that ties the contact picker's result back to the PICK_CONTACT case in
	 * onActivityResult.
	 */
	private static final int PICK_CONTACT = 1;
	String Udid;
	ImageLoader imageLoader;
	ImageButton btn_next_light;
	CustomImageButton btn_cancel;
	SessionManager sessionManager;
	FrameLayout Rl_PayWithOkapi;
	private CustomAnimationBar Anibar;
	CustomTextView tvName, tvAccountNo, tvPhoneNo;

	CustomImageButton ibtn_addSender;

	/**
	 * Binds the views, wires the listeners and starts loading the service list, whose reply later
	 * fills the spinner. The header shows the user's full name in upper case with "!" appended,
	 * for example "ANA LOPEZ!", and loads the customer image into CompanyImage.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		sessionManager = new SessionManager();
		setContentView(R.layout.activity_quickpay_transaction);
		context = this;
		CompanyImage = (ImageView) findViewById(R.id.CompanyImage);
		ProfileImage = (ImageView) findViewById(R.id.ProfileImage);
		btn_ok = (CustomImageButton) findViewById(R.id.btn_ok);
		spinner_services = (Spinner) findViewById(R.id.spinner_services);

		edt_acc = (EditText) findViewById(R.id.edt_acc);

		edt_quickpin = (EditText) findViewById(R.id.edt_quickpin);

		edt_amount = (EditText) findViewById(R.id.edt_amount);

		txtCompName = (CustomTextView) findViewById(R.id.txtCompName);
		txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);

		txtCurrency.setText(SessionManager.getCurrencyReceived(context));
		Rl_PayWithOkapi = (FrameLayout) findViewById(R.id.Rl_PayWithOkapi);
		imageLoader = new ImageLoader(QuickPayTransactionCC.this);
		er = (CustomErrorMessage) findViewById(R.id.errorTransactionQuickPay);

		btn_next_light = (ImageButton) findViewById(R.id.imgbtnBarClickMenuTranQuickPay);

		btn_next_light.setVisibility(View.GONE);
		btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
		ibtnTransactionQuickPay = (CustomImageButton) findViewById(R.id.ibtnTransactionQuickPay);
		btn_cancel.setOnClickListener(this);
		spinner_services.setOnItemSelectedListener(this);
		ibtnTransactionQuickPay.setOnClickListener(this);
		PopulateQuickPayDetails();
		btn_ok.setOnClickListener(this);
		Anibar = (CustomAnimationBar) findViewById(R.id.animBarQuickPay);
		Anibar.HideLimitmenu(true);

		String FirstName = SessionManager.getUserName(context);
		String LastName = SessionManager.getUserSurname(context);
		FirstName = FirstName + " " + LastName;

		txtCompName.setText(FirstName.toUpperCase() + "!");
		String getmProfileImage = SessionManager.getmCustomerImage(context);

		UtilHelper.LoadImage(context, getmProfileImage, CompanyImage, true);

		ibtn_addSender = (CustomImageButton) findViewById(R.id.ibtn_addSender);
		ibtn_addSender.setOnClickListener(this);
		Udid = SessionManager.getUdid(context);
	}

	/**
	 * Asks for the services offered to the session's company customer; the reply arrives in
	 * onRequestCompleted under the tag "GetCompanyServicesByCompanyId".
	 */
	private void PopulateQuickPayDetails() {
		try {

			AgentBusiness.GetCompanyServicesByCompanyId(SessionManager.getcompanyCustomerId(context), true, context, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * First step of the pay chain. It turns on batch service mode, which stays on until
	 * QuickPayExecute succeeds, and looks up the customer by the typed phone number. The tag
	 * "Search" is the one onRequestCompleted matches.
	 */
	public void CheckAccountNumberService() {

		try {

			UtilHelper.enableBatchServiceCall(context);
			ServiceBusiness.GetCustomerDetailByMobileNumber(0, edt_acc.getText().toString(), SessionManager.getCountryCodeId(context), false, context,
					this, "Search");
		} catch (Exception e) {
			e.printStackTrace();
			er.ShowGenericErrorMessage(context);
		}
	}

	/**
	 * Returns true only when the number has the plus-and-digits form and libphonenumber can parse
	 * it. Any other result shows the same error message and returns false.
	 */
	public Boolean ValidatePhone(String str) {
		Boolean state = false;
		try {
			Boolean isValidPhone = isPhoneValid(str);
			if (isValidPhone) {
				PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
				// An empty region is enough here because isPhoneValid already required a leading
				// '+', so the parser reads the country code from the number itself; a number it
				// can't parse throws and lands in the catch.
				PhoneNumber NumberProto = phoneUtil.parse(str, "");

				int CountryCode = NumberProto.getCountryCode();
				state = true;
			} else {
				er.ShowErrorMessage(QuickPayTransactionCC.this, getString(R.string.er_enter_valid_phone_num_with_signs));
				state = false;
			}
		} catch (Exception e) {

			er.ShowErrorMessage(QuickPayTransactionCC.this, getString(R.string.er_enter_valid_phone_num_with_signs));
			state = false;
		}
		return state;
	}

	/**
	 * Checks only the form: a '+' followed by one or more digits, with nothing else.
	 * "+27821234567" passes, while "0821234567" and "+27 82 123" fail.
	 */
	public Boolean isPhoneValid(String phoneNo) {

		Boolean state = false;

		Pattern pattern;
		Matcher matcher;
		String PHONE_PATTERN = "^\\+\\d+$";
		pattern = Pattern.compile(PHONE_PATTERN, Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(phoneNo);
		state = matcher.matches();
		return state;
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case (PICK_CONTACT):
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				if (contactData != null) {
					Cursor cur = null;
					try {
						// Reads only the first row's number and type from the picked contact's
						// data.
						cur = getContentResolver().query(contactData, new String[] { CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE }, null, null,
								null);

						if (cur != null && cur.moveToFirst()) {
							String num = cur.getString(0);
							int type = cur.getInt(1);
							// Only spaces are removed, so "+27 82 123 4567" becomes "+27821234567"
							// and can pass isPhoneValid, while dashes or brackets stay in and will
							// fail it.
							String phone = num.replace(" ", "");

							edt_acc.setText(phone);
						}

					}

					finally {
						// The cursor is closed in finally, so it is released even if reading a
						// column throws.
						if (cur != null)
							cur.close();
					}
				}
			}
		}
	}

	/**
	 * Asks the user to confirm before cancelling; "yes" hands off to
	 * UtilHelper.CancelCurrentProcess and "no" just closes the dialog.
	 */
	public void showCancelAlert() {
		final android.app.AlertDialog alert_dialog = new AlertDialog.Builder(QuickPayTransactionCC.this)
				.setTitle(getString(R.string.confirmation_dialog_title))
				.setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						UtilHelper.CancelCurrentProcess(context);
					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();

		alert_dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				alert_dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(
						Typeface.createFromAsset(QuickPayTransactionCC.this.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				alert_dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

				alert_dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(
						Typeface.createFromAsset(QuickPayTransactionCC.this.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				alert_dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
		});

		// The message view exists only once show() has built the dialog, so this lookup has to
		// come after show().
		TextView textView = (TextView) alert_dialog.findViewById(android.R.id.message);
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}

	@Override
	public void onClick(View v) {

		// Lets the base activity handle the click first; isExecutionValid can then stop the click
		// from doing anything here.
		super.onClick(v);
		if (!UtilHelper.isExecutionValid(v)) {
			return;
		}
		if (!er.ishidden())
			er.HideErrorMessage();
		switch (v.getId()) {
		case R.id.btn_ok:
			// Starts a new copy of this screen and finishes this one, which gives a blank form
			// with a freshly loaded service list.
			startActivity(new Intent(this, QuickPayTransactionCC.class));
			finish();
			break;
		case R.id.btn_cancel:
			showCancelAlert();
			break;
		case R.id.ibtnTransactionQuickPay:
			// Refuses to pay unless the phone and PIN are filled, the service list has loaded and
			// the amount is not exactly "0". The placeholder row sets the amount to "0", so
			// picking no service is refused here.
			if (!edt_acc.getText().toString().equalsIgnoreCase("") && !edt_acc.getText().toString().equalsIgnoreCase(null)
					&& !edt_quickpin.getText().toString().equalsIgnoreCase("") && !edt_quickpin.getText().toString().equalsIgnoreCase(null)
					&& !listServiceId.isEmpty() && !edt_amount.getText().toString().equalsIgnoreCase("0")) {

				if (ValidatePhone(edt_acc.getText().toString())) {

					CheckAccountNumberService();
				}
			} else {
				er.ShowErrorMessage(context, getString(R.string.error_fill_all_fields));
			}
			break;
		case R.id.ibtn_addSender:

			// The contact picker is limited to phone entries, so the returned URI points at a
			// phone row that onActivityResult can read.
			Intent i = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
			i.setType(CommonDataKinds.Phone.CONTENT_TYPE);
			startActivityForResult(i, PICK_CONTACT);

			break;

		}
	}

	/**
	 * Last step of the chain. It needs isVerified and the accountNumber from the Search reply,
	 * sends the chosen serviceId and the PIN, and is answered under "QuickPayExecute".
	 */
	private void callQuickPayExecuteService() {
		try {
			if (isVerified) {
				if (!edt_acc.getText().toString().equalsIgnoreCase("0")) {
					AgentBusiness.QuickPayExecute(-1, accountNumber, SessionManager.getcompanyCustomerId(this), Udid, serviceId, true,
							edt_quickpin.getText().toString(), context, this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Second step, run after Search succeeds. It checks the fields again at reply time, then has
	 * the server verify the PIN against the account found in the lookup.
	 */
	private void checkQuickPinCode() {
		try {
			if (!edt_acc.getText().toString().equalsIgnoreCase("") && !edt_acc.getText().toString().equalsIgnoreCase(null)
					&& !edt_quickpin.getText().toString().equalsIgnoreCase("") && !edt_quickpin.getText().toString().equalsIgnoreCase(null)
					&& !listServiceId.isEmpty()) {
				AgentBusiness.CheckQuickCode(edt_quickpin.getText().toString(), accountNumber, true, context, this);
			} else {
				er.ShowErrorMessage(context, getString(R.string.error_fill_all_fields));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes each reply by its tag, ignoring case, and ignores a null tag. JSON errors in the
	 * Search, CheckQuickCode and QuickPayExecute branches are not caught here and go back to the
	 * caller.
	 */
	@Override
	public void onRequestCompleted(String data, String tag) throws JSONException {
		if (tag != null) {
			if (tag.equalsIgnoreCase("Search")) {
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject.getBoolean("IsSuccess")) {
					accountNumber = jsonObject.getString("AccountNumber");
					checkQuickPinCode();
				} else {
					er.ShowErrorMessage(QuickPayTransactionCC.this, getString(R.string.er_specified_customer_not_found));
				}
			} else if (tag.equalsIgnoreCase("CheckQuickCode")) {
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject.getBoolean("IsSuccess")) {
					isVerified = true;
					callQuickPayExecuteService();
				} else {
					// A rejected PIN clears the PIN field, so the pay button's empty-field check
					// blocks another try until a new PIN is typed.
					edt_quickpin.setText("");
					er.ShowErrorMessage(context, jsonObject.getString("Error"));
				}
			}

			if (tag.equalsIgnoreCase("QuickPayExecute")) {
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject.getBoolean("IsSuccess")) {
					// On success the server's pending quick-pay total is saved in the session, the
					// result frame is shown and batch mode, turned on in
					// CheckAccountNumberService, is turned off.
					double pendingTransfers = jsonObject.getDouble("PendingQuickPayTransfers");
					SessionManager.setPendingQuickPayTransfers(pendingTransfers, QuickPayTransactionCC.this);
					Rl_PayWithOkapi.setVisibility(View.VISIBLE);

					UtilHelper.disableBatchServiceCall(context);

				} else {
					er.ShowErrorMessage(context, jsonObject.getString("Error"));
				}
			}

			if (tag.equalsIgnoreCase("GetCustomerDetailByAccountNum")) {
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject.getBoolean("IsSuccess")) {
					Rl_PayWithOkapi.setVisibility(View.VISIBLE);

					// Only a non-empty image name is loaded; passing false makes
					// ProcessImageFromUrl draw it into ProfileImage.
					if ((!jsonObject.getString("CustomerImage").equalsIgnoreCase("") && jsonObject.getString("CustomerImage") != null)) {
						ProcessImageFromUrl(jsonObject.getString("CustomerImage"), false);
					}
					tvName.setText(jsonObject.getString("FirstName").toUpperCase() + " " + jsonObject.getString("LastName").toUpperCase());
					tvAccountNo.setText(jsonObject.getString("AcountNum"));
					tvPhoneNo.setText(maskPhoneNo(jsonObject.getString("PhoneNum"), 4, false));
				} else {
					er.ShowGenericErrorMessage(context);
				}
			}

			if (tag.equalsIgnoreCase("GetCompanyServicesByCompanyId")) {
				try {

					JSONObject jObj = new JSONObject(data);
					if (jObj.getBoolean("IsSuccess")) {

						JSONArray importantDateArray = jObj.getJSONArray("companyOfferedServices");

						// The placeholder row goes first with fee and charge "0" for every reply,
						// but its id "0" is added only when at least one service came back. An
						// empty reply therefore leaves listServiceId empty, and the pay button is
						// then refused.
						listServiceName.add(getString(R.string.select));
						listServiceFee.add("0");
						listServiceCharges.add("0");

						if (importantDateArray.length() > 0) {
							listServiceId.add("0");
						}
						for (int i = 0; i < importantDateArray.length(); i++) {

							JSONObject objs1 = importantDateArray.getJSONObject(i);

							listServiceName.add(objs1.optString("serviceName").toString());
							listServiceFee.add(objs1.optString("serviceFee").toString());

							listServiceCharges.add(objs1.optString("serviceCharges").toString());
							listServiceId.add(objs1.optString("serviceId").toString());
						}

						// A single-row layout serves as both the closed view and the drop-down,
						// and each row's text1 is centred.
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, listServiceName) {
							// overriding getView() and getDropDownView() to
							// make above list centered
							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								return setCentered(super.getView(position, convertView, parent));
							}

							@Override
							public View getDropDownView(int position, View convertView, ViewGroup parent) {
								return setCentered(super.getDropDownView(position, convertView, parent));
							}

							private View setCentered(View view) {
								TextView textView = ((TextView) view.findViewById(android.R.id.text1));
								textView.setGravity(Gravity.CENTER);
								return view;
							}
						};

						dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
						spinner_services.setAdapter(dataAdapter);
						// Selecting row 0 makes onItemSelected fill the amount with "0" and set
						// serviceId to 0 until the user picks a real service.
						spinner_services.setSelection(0);
						spinner_services.setOnItemSelectedListener(this);

					} else {
						er.ShowErrorMessage(context, jObj.getString("Error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();

					er.ShowGenericErrorMessage(this);
				} catch (Exception e) {
					e.printStackTrace();
					er.ShowGenericErrorMessage(this);
				}
			}
		}
	}

	/**
	 * Spaces in the name are encoded and the name is appended to the image base URL, so "my
	 * pic.png" becomes base + "my%20pic.png". If no bitmap comes back, the view is left as it was.
	 */
	private void ProcessImageFromUrl(String imageUrl, boolean isCompanyImage) {
		imageUrl = imageUrl.replaceAll(" ", "%20");
		try {

			if (!imageUrl.isEmpty()) {
				String urlForImage = UtilHelper.getUrlForImages(context);
				String url = urlForImage + imageUrl;
				Bitmap bitmap = imageLoader.getBitmapDetail(url);
				if (bitmap != null) {
					BitmapDrawable ob = new BitmapDrawable(bitmap);
					Log.e("inside run", "bitmap has size:" + bitmap.toString().length());
					Log.e("inside run", "ob is not null");
					if (isCompanyImage) {
						// The background is cleared first so the placeholder background does not
						// show behind the loaded bitmap.
						CompanyImage.setBackgroundResource(0);
						CompanyImage.setImageBitmap(bitmap);
					} else {
						ProfileImage.setBackgroundResource(0);
						ProfileImage.setImageBitmap(bitmap);
					}
				} else {
					Log.e("inside run", "bitmap is null");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		switch (parent.getId()) {
		case R.id.spinner_services:
			try {
				edt_amount.setText(listServiceCharges.get(position));
				edt_amount.setEnabled(false);
				serviceId = Integer.parseInt(listServiceId.get(position));
			} catch (Exception e) {
				e.printStackTrace();
				er.ShowGenericErrorMessage(this);
			}
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
