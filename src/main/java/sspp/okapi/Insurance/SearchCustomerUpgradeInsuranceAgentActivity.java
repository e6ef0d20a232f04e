/*
 * Looks up a customer by mobile number, or from customer JSON passed in the launch intent, shows
 * their profile, and then lets an agent go on to the insurance upgrade screen. A typed number must
 * pass a "+digits" regex and libphonenumber parsing before CallService runs. onRequestCompleted
 * handles each reply: it fills the profile, asks for a KYC check, and on authorisation calls
 * searchForProduct, whose "Product_Search" reply stores the registered products and enables
 * btn_next. The "search" reply branch calls searchForProduct directly, without the KYC check.
 * Static fields hold the chosen customer and product lists, so they outlive this activity
 * instance.
 */
package sspp.okapi.Insurance;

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
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.customers.SearchCustomer;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.ConnectionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.SendMoneyStrings;

/**
 * Activity class for searching a customer based on mobile no.
 */

public class SearchCustomerUpgradeInsuranceAgentActivity extends BaseActivity implements View.OnClickListener,IServiceInvokerCallback {
	CustomTextView CustomerNo,txtName,PhoneNo,Country,CustType,Add1,Add2;
	ImageView ProfileImage,borderline;
	LinearLayout ll_Detail;
	CustomImageButton btn_ShowDetail,btn_HideDetail,btn_next,btn_Submit,btn_cancel;
	ImageButton btn_next_light;
	EditText edt_CustNo;
	ImageLoader imageLoader;
	CustomErrorMessage er;
	CustomImageButton ibtn_addSender;
	Context context;
	CustomAnimationBar Anibar;
	/**
	 * Copy of the customer id used only as the KYC request argument; it is set together with the
	 * static customerId in the mobile-number reply branch.
	 */
	int CustomerId;
	RelativeLayout Rl_show;
	/**
	 * Id and premium flag of the last customer populated. Because they are static, they persist in
	 * the process and seed the animation bar of the next instance in onCreate.
	 */
	public static int InsCustId = 0;
	public static boolean InsIsPrem = false;
	/**
	 * Raw JSON of the latest customer-detail reply, forwarded unchanged as "CustomerInfo" when
	 * btn_next opens AgentUpgradeInsurance.
	 */
	String resp = "";
	SessionManager sessionManager;
	CustomTextView txt_SearchCust;
	/**
	 * Request code for the contact picker; onActivityResult acts only on results carrying this
	 * value.
	 */
	private static final int PICK_CONTACT = 1;
	/**
	 * Id of the customer currently shown, read from each successful detail reply and sent on to
	 * the product search and the next screen.
	 */
	public static int customerId=0;
	/*getting all registered products*/
	public static JSONArray CustomerRegisteredProducts;
	/**
	 * Both arrays are filled only by a successful "Product_Search" reply; PopulateDetails resets
	 * the product array to null for each new customer.
	 */
	public static JSONArray CustomerRegisteredPackage;
	/**
	 * Service to check in the KYC request; that reply branch continues only when this equals the
	 * insurance service value.
	 */
	int serviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_insurance_agent);
		context=this;
		er = (CustomErrorMessage)findViewById(R.id.errmsg);
		sessionManager = new SessionManager();
		imageLoader=new ImageLoader(SearchCustomerUpgradeInsuranceAgentActivity.this);

		edt_CustNo = (EditText)findViewById(R.id.edt_CustNo);

		btn_Submit = (CustomImageButton)findViewById(R.id.btn_Submit);

		btn_ShowDetail = (CustomImageButton)findViewById(R.id.btn_ShowDetail);
		btn_HideDetail = (CustomImageButton)findViewById(R.id.btn_HideDetail);
		btn_cancel = (CustomImageButton)findViewById(R.id.btn_cancel);
		borderline= (ImageView)findViewById(R.id.borderline);
		ll_Detail = (LinearLayout)findViewById(R.id.ll_Detail);
		Rl_show=(RelativeLayout)findViewById(R.id.Rl_show);
		CustomerNo = (CustomTextView)findViewById(R.id.CustomerNo);

		txt_SearchCust = (CustomTextView)findViewById(R.id.txt_SearchCust);

		ProfileImage = (ImageView)findViewById(R.id.ProfileImage);
		txtName = (CustomTextView)findViewById(R.id.txtName);
		CustType = (CustomTextView)findViewById(R.id.CustType);
		Add1 = (CustomTextView)findViewById(R.id.Add1);
		Add2 = (CustomTextView)findViewById(R.id.Add2);
		Country = (CustomTextView)findViewById(R.id.Country);
		PhoneNo = (CustomTextView)findViewById(R.id.PhoneNo);

		btn_next_light = (ImageButton)findViewById(R.id.btn_next_light);

		btn_next = (CustomImageButton)findViewById(R.id.btn_next);


		ibtn_addSender=(CustomImageButton) findViewById(R.id.ibtn_addSender);

		ibtn_addSender.setOnClickListener(this);


		btn_Submit.setOnClickListener(this);
		btn_ShowDetail.setOnClickListener(this);
		btn_HideDetail.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_next_light.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		txt_SearchCust.setOnClickListener(this);


		Anibar = (CustomAnimationBar)findViewById(R.id.lytAnimation);
		Anibar.SetIsTransactionPage(true);
		// Uses the static values left by the last customer shown, which are 0 and false before any
		// customer has been populated in this process.
		Anibar.SetCustomerProperties(InsCustId, InsIsPrem);

		Anibar.HideLimitmenu(false);

		if(getIntent().getExtras()!=null)
		{
			// A non-empty "CustomerObject" extra starts a lookup at once, so the screen opens
			// already filled; without it the agent types a number or uses the contact picker.
			if(getIntent().getExtras().getString("CustomerObject")!=null && !getIntent().getExtras().getString("CustomerObject").equalsIgnoreCase(""))
			{
				resp=getIntent().getExtras().getString("CustomerObject");
				CallServiceAfterSearch(resp);
			}
		}
	}


	/**
	 * Method for fetching the details of a customer picked from the search screen
	 * 
	 * @param CustomerObject
	 */
	private void CallServiceAfterSearch(String CustomerObject) {
		try {
			JSONObject jobj=new JSONObject(CustomerObject);
			// Needs integer keys "PremiumCustomerId" and "CountryCodeId"; malformed JSON or a
			// missing key lands in the catch and shows the generic error.
			ServiceBusiness.GetCustomerDetailForSenderAfterSearch(jobj.getInt("PremiumCustomerId"),"",jobj.getInt("CountryCodeId"), false,
					context, this,"search");  

		} catch (Exception e) {
			Log.e("in catch block:", e.toString());
			e.printStackTrace();		
			er.ShowGenericErrorMessage(SearchCustomerUpgradeInsuranceAgentActivity.this);
		}
	}
	/**
	 * Method for fetching the customer details by the entered mobile number
	 */
	private void CallService() {
		try {
			// Sends the raw field text, already checked by ValidatePhone, with the session's
			// country code id. The tag "VisaDetails" matches none of the named branches, so the
			// final else in onRequestCompleted handles the reply.
			ServiceBusiness.GetCustomerDetailByMobileNumber(0, edt_CustNo.getText().toString(),
					SessionManager.getCountryCodeId(context), false, context,
					this,"VisaDetails"); 
		} catch (Exception e) {
			Log.e("in catch block:", e.toString());
			e.printStackTrace();		
			er.ShowGenericErrorMessage(SearchCustomerUpgradeInsuranceAgentActivity.this);
		}
	}

	private void callGetKYCServicesByServiceId(){
		try{
			// CustomerId and serviceId must already be set from the detail reply; failures here
			// are only logged, so the screen shows no error.
			ServiceBusiness.GetKYCServicesByServiceId(CustomerId, serviceId, context, this, "GetKYCServicesByServiceId");

		}catch (Exception e) {
			Log.e("in catch block:", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Method to process a image from it's url and display to the screen.
	 * 
	 * @param imgUrl image url string.
	 */
	private void ProcessImageFromUrl(final String imgUrl) {		
		try {
			// An empty URL does nothing; a bitmap that cannot be loaded is only logged and leaves
			// the current image in place.
			if(!imgUrl.isEmpty()){
				Bitmap map = imageLoader.getBitmapDetail(imgUrl);	
				if (map != null) {
					new BitmapDrawable(map);
					Log.e("inside run", "bitmap has size:"+map.toString().length());
					Log.e("inside run", "ob is not null");
					ProfileImage.setBackgroundResource(0);
					ProfileImage.setImageBitmap(map);					
				} else {	
					Log.e("inside run", "bitmap is null");
				}
			}
		} catch (Exception e) {  
			e.printStackTrace();			
			er.ShowGenericErrorMessage(SearchCustomerUpgradeInsuranceAgentActivity.this);
		}


	}


	/**
	 * This method verify valid phone no
	 * 
	 * @param Phone
	 * 
	 * @return Boolean
	 */
	public Boolean ValidatePhone(String Phone) {
		boolean success = false;
		try {
			// Two stages: the regex demands a leading plus and digits only, then libphonenumber
			// must parse the number. With no region given, parsing relies on the plus to supply
			// the country calling code. An unrecognised code makes parse throw, which leads to the
			// same error message through the catch.
			if(isPhoneValid(Phone))
			{
				PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
				// parsing throws for numbers that are not valid
				phoneNumberUtil.parse(Phone, "").getCountryCode();
				success=true;
			}
			else{
				er.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
			}
		} catch (Exception e) {
			er.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));	
		}
		return success;
	}



	/**
	 * This method verifies whether phone is valid or not? based on regular expression
	 * 
	 * @param Phone
	 * 
	 * @return boolean
	 * */
	public Boolean isPhoneValid(String Phone) {
		// Matches the whole string as a plus followed by one or more digits. For example,
		// "+254712345678" matches, while "+254 712345678" (space) and "0712345678" (no plus) do
		// not.
		String expression = "^\\+\\d+$";
		CharSequence inputStr = Phone;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		return matcher.matches();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {	
		case R.id.btn_Submit:
			// Checks run in order: non-empty, online, then format, so the offline message shows
			// even for a badly formed number.
			if(!edt_CustNo.getText().toString().equalsIgnoreCase("")){
				if (ConnectionManager.isOnline(context)) {{
					if(ValidatePhone(edt_CustNo.getText().toString())){
						CallService();	
					}

				}

				}
				else{
					er.ShowErrorMessage(this, context.getString(R.string.dialog_title_alert), context.getString(R.string.er_internet_required),context);
				}
			}
			else{
				// An empty field also hides the profile panel and shows the disabled next button,
				// so an earlier customer cannot be carried forward.
				Rl_show.setVisibility(View.GONE);
				btn_next_light.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.GONE);
				er.ShowErrorMessage(this, context.getString(R.string.dialog_title_alert), context.getString(R.string.title_enter_mobile_number),context);
			}

			break;
		case R.id.btn_HideDetail:
			ll_Detail.setVisibility(View.GONE);
			btn_ShowDetail.setVisibility(View.VISIBLE);
			btn_HideDetail.setVisibility(View.GONE);
			break;
		case R.id.btn_ShowDetail:
			ll_Detail.setVisibility(View.VISIBLE);
			btn_ShowDetail.setVisibility(View.GONE);
			btn_HideDetail.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_cancel:
			showCancelAlert();	
			break;
		case R.id.btn_next:
			// Passes the id as text and the raw reply JSON; finish() removes this screen so that
			// back does not return to it.
			Intent i = new Intent(SearchCustomerUpgradeInsuranceAgentActivity.this,AgentUpgradeInsurance.class);
			i.putExtra("CustomerId", Integer.toString(customerId));
			i.putExtra("CustomerInfo", resp);
			// Requires CustomerRegisteredProducts to have been set by a successful Product_Search
			// response. It is cleared for each new customer, so the tap is ignored while it is
			// still null.
			if (CustomerRegisteredProducts == null) {
				break;
			}
			i.putExtra("CustomerRegisteredProducts", CustomerRegisteredProducts.toString());
			startActivity(i);
			finish();
			break;
		case R.id.ibtn_addSender:
			// Limits the picker to phone-number entries, so the returned URI points at a phone row
			// whose NUMBER column onActivityResult reads.
			Intent intent 				= new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);  
			intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			startActivityForResult(intent, PICK_CONTACT);
			break;
		case R.id.txt_SearchCust:
			startActivity(new Intent(SearchCustomerUpgradeInsuranceAgentActivity.this, 
					SearchCustomer.class).putExtra("return", "UpgradeInsuranceAgent"));
			break;

		}
	}

	private void searchForProduct() throws Exception{
		// Flags the session as an agent-led upgrade before the product request goes out, then
		// stores customerId in the session.
		SessionManager.setUpgradeInsuranceByAgent(true, context);
		ServiceBusiness.GetCustomerRegisteredProductAndPackage(true,customerId, context, this, "Product_Search");

		Anibar.SetCustomerProperties(SessionManager.getCustomerIdOfUpgradeInsByAgent(this), true);
		SessionManager.SetCustomerIdOfUpgradeInsByAgent(customerId, context);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {  
		super.onActivityResult(reqCode, resultCode, data); 
		switch (reqCode) {  
		case (PICK_CONTACT) :  
			if (resultCode == Activity.RESULT_OK) {  
				// Get the URI that points to the selected contact  
				Uri contactUri = data.getData();  
				// Query the number and type columns of the picked phone  
				if (contactUri != null) {  
					// The column order fixes the indexes used below: NUMBER is 0 and TYPE is 1.
					String[] projection = {  
							Phone.NUMBER,  
							Phone.TYPE  
					};  

					Cursor cursor = null;
					try {   
						cursor = getContentResolver().query(contactUri, projection,  
								null, null, null);  

						if (cursor != null && cursor.moveToFirst()) {  
							int phoneNumberColumnIndex = 0;
							String num = cursor.getString(phoneNumberColumnIndex); 

							int phoneTypeColumnIndex = 1;
							int type = cursor.getInt(phoneTypeColumnIndex);

							// Strips spaces, so a stored "+254 712 345 678" becomes
							// "+254712345678" and can pass isPhoneValid; dashes or brackets remain
							// and would fail it.
							String strPhone = num.replace(" ", "");
							edt_CustNo.setText(strPhone);

						}  
					}  
					finally {  
						// The cursor is closed even when reading a column throws.
						if (cursor != null) {  
							cursor.close();  
						}  
					}  
				}  
			}  
		}  
	}  

	@Override
	public void onRequestCompleted(String result, String transferType) {

		JSONObject jobj = null;
		// Replies are routed by the tag given to each ServiceBusiness call. "Product_Search" comes
		// from searchForProduct, "search" from CallServiceAfterSearch and
		// "GetKYCServicesByServiceId" from the KYC check. Any other tag is treated as a
		// mobile-number lookup.
		if(transferType.equalsIgnoreCase("Product_Search")){

			boolean Success=false;
			try
			{
				jobj = new JSONObject(result);
				Success=jobj.getBoolean("IsSuccess");	
				if(Success){
					btn_next_light.setVisibility(View.GONE);
					btn_next.setVisibility(View.VISIBLE);
					// The package array is read first, so if it is missing the products array
					// stays null and btn_next, already visible, ignores taps.
					CustomerRegisteredPackage=jobj.getJSONArray("CustomerRegisteredPackage");
					CustomerRegisteredProducts=jobj.getJSONArray("CustomerRegisteredProducts");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// A message appears only if the error came before IsSuccess was read as true; a
				// successful reply with a missing array is just logged.
				if(!Success){
					er.ShowErrorMessage(this,getResources().getString(R.string.generic_error));
				}
			}
		}
		else if(transferType=="search"){
			er.HideErrorMessage();
			resp=result;
			try {
				JSONObject jobj1=new JSONObject(result);
				// IsSuccess is read through toString, so both a JSON boolean and the string "true"
				// in any case count as success.
				if (Boolean.parseBoolean(jobj1.get("IsSuccess").toString())) {
					customerId = jobj1.getInt("CustomerId");
					PopulateDetails(jobj1);

					if (jobj1.getBoolean("IsActive")) {
						btn_next.setVisibility(View.VISIBLE);
						btn_next_light.setVisibility(View.GONE);
						// Any exception from this call falls into the catch below and is only
						// logged, with no message to the user.
						searchForProduct();
					}
					else {
						btn_next.setVisibility(View.GONE);
						btn_next_light.setVisibility(View.VISIBLE);
						er.ShowErrorMessage(context, getString(R.string.inactive_customer_error));                              
					}
				}
				else{
					er.ShowErrorMessage(this,"ERROR", jobj1.get("Error").toString(), context);
				}
			}
			catch (Exception e) {
				Log.e("in catch block:", e.toString());
				e.printStackTrace();		
			}
		}
		else if(transferType.equalsIgnoreCase("GetKYCServicesByServiceId")){
			try {
				JSONObject jobj1=new JSONObject(result);
				if (Boolean.parseBoolean(jobj1.get("IsSuccess").toString())) {
					// If authorised and serviceId equals the insurance value, the product search
					// starts; if authorised with any other serviceId, nothing changes.
					Boolean isAuthorize = Boolean.valueOf(jobj1.getBoolean("IsAuthorize"));
					if(isAuthorize){
						if(serviceId==Constants.enServiceType.Insurance.getValue()){
							btn_next.setVisibility(View.VISIBLE);
							btn_next_light.setVisibility(View.GONE);
							try {
								searchForProduct();
							} catch (Exception e) {
								e.printStackTrace();
							}
						
						}
					}
					else{
						btn_next.setVisibility(View.GONE);
						btn_next_light.setVisibility(View.VISIBLE);
						er.ShowErrorMessage(context, "" +getString(R.string.upgrade_membership_level_error));	
					}
				}else{
					er.ShowErrorMessage(context , jobj1.getString("Error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			er.HideErrorMessage();
			resp=result;
			// Hands the raw reply to SendMoneyStrings before parsing, so this happens even for a
			// failed lookup.
			SendMoneyStrings.setFirstResponse(result,context);
			try {
				JSONObject jobj1=new JSONObject(result);
				if (Boolean.parseBoolean(jobj1.get("IsSuccess").toString())) {
					customerId = jobj1.getInt("CustomerId");
					PopulateDetails(jobj1);

					if (jobj1.getBoolean("IsActive")) {
						// Set before the KYC call so that its reply branch recognises the
						// insurance service; btn_next stays as it is until that reply arrives.
						serviceId=Constants.enServiceType.Insurance.getValue();
						CustomerId=jobj1.getInt("CustomerId");
						callGetKYCServicesByServiceId();
					}
					else {
						btn_next.setVisibility(View.GONE);
						btn_next_light.setVisibility(View.VISIBLE);
						er.ShowErrorMessage(context, getString(R.string.inactive_customer_error));                              
					}
				}
				else{
					// A failed lookup hides the profile panel and disables next, so a previously
					// shown customer cannot be continued.
					Rl_show.setVisibility(View.GONE);
					btn_next_light.setVisibility(View.VISIBLE);
					btn_next.setVisibility(View.GONE);
					er.ShowErrorMessage(context,"ERROR", jobj1.get("Error").toString(), context);
				}
			}
			catch (Exception e) {
				Log.e("in catch block:", e.toString());
				e.printStackTrace();		
				er.ShowGenericErrorMessage(SearchCustomerUpgradeInsuranceAgentActivity.this);
			}
		}
	}


	/**
	 * Method for assigning values to different fields.
	 * 
	 * @param jsonObj
	 */
	private void PopulateDetails(JSONObject jsonObj) {
		// Cleared first so that btn_next cannot forward the previous customer's products before
		// this customer's Product_Search reply arrives.
		CustomerRegisteredProducts = null;
		try {
			edt_CustNo.setText(jsonObj.getString("CustomerMob"));
			customerId = jsonObj.getInt("CustomerId");
			imageLoader=new ImageLoader(SearchCustomerUpgradeInsuranceAgentActivity.this);
			UtilHelper.LoadImage(context, jsonObj.getString("CustomerImage"), ProfileImage, true);
			txtName.setText((jsonObj.get("CustomerName").toString()+ " "+ jsonObj.get("CustomerSurname").toString())
					.toUpperCase());
			// IsRegistrationPending picks the label: false gives the premium text, and true gives
			// the pending text.
			if (!jsonObj.getBoolean("IsRegistrationPending")) {
				CustType.setText(getString(R.string.okapi_premium));
			} else {
				CustType.setText(getString(R.string.okapi_premium_pending));
			}
			Country.setText(jsonObj.get("CustomerCountry").toString());

			PhoneNo.setText(BaseActivity.maskPhoneNo(jsonObj.get("CustomerMob").toString(),4,false));
			CustomerNo.setText(jsonObj.getString("CustomerNumber"));
			// The static copies set below are what onCreate passes to the animation bar next time
			// and what BuyInsuranceSearchCustActivity receives.
			Anibar.SetCustomerProperties(jsonObj.getInt("CustomerId"), jsonObj.getBoolean("IsPremiumCustomer"));
			InsCustId = jsonObj.getInt("CustomerId");
			InsIsPrem = jsonObj.getBoolean("IsPremiumCustomer");
			BuyInsuranceSearchCustActivity.InsCustId = InsCustId;
			BuyInsuranceSearchCustActivity.InsIsPrem = InsIsPrem;
		}  catch (JSONException e) {
			e.printStackTrace();
			er.ShowGenericErrorMessage(SearchCustomerUpgradeInsuranceAgentActivity.this);			
		}
		// Runs even after a JSON error, so fields set before the failing key stay visible next to
		// the error message.
		Rl_show.setVisibility(View.VISIBLE);
	}

	public void showCancelAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.confirmation_dialog_title));
		builder.setMessage(getString(R.string.confirmation_dialog_cancel_confirmation));
		builder.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) { 
				UtilHelper.CancelCurrentProcess(context);
			}
		});
		builder.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Do nothing
			}
		});
		final AlertDialog alert = builder.create();
		// Button styling waits for onShow because getButton returns null until the dialog is
		// shown; the message view is styled after show() for the same reason.
		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
		});
		alert.show();
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}
}
