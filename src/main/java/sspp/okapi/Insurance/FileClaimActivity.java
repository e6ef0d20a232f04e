/*
 * An Android screen that finds a customer and leads on to filing an insurance claim. The customer
 * comes from a phone number (typed in or picked from contacts) or from a customer JSON handed over
 * by the search screen, and ServiceBusiness fetches the details asynchronously. Each reply comes
 * back through onRequestCompleted and is routed by its tag. For a number lookup of an active
 * customer, a second KYC request follows, and its reply decides whether the bright next button
 * appears. PopulateDetails stores customerId, which the next button forwards to product selection.
 */
package sspp.okapi.Insurance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.regex.Pattern;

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

public class FileClaimActivity extends BaseActivity implements OnClickListener,IServiceInvokerCallback {
	/**
	 * Request code given to startActivityForResult for the contact picker and matched again in
	 * onActivityResult.
	 */
	private static final int PICK_CONTACT = 1;
	ImageView borderline;
	ImageLoader imageLoader;
	EditText edt_CustNo;
	CustomErrorMessage er;
	Context context;
	SessionManager sessionManager;
	CustomImageButton ibtn_addSender,btn_Submit,btn_ShowDetail,btn_HideDetail,btn_cancel,btn_next;
	/**
	 * Dimmed counterpart of btn_next; the code toggles the two so one is visible and the other
	 * gone, and only btn_next moves to the next screen.
	 */
	ImageButton btn_next_light;
	LinearLayout ll_Detail;
	RelativeLayout Rl_show;
	CustomTextView CustomerNo,txt_SearchCust,txtName,CustType,PhoneNo,Add1,Add2,Country;
	CustomAnimationBar Anibar;
	ImageView ProfileImage;
	/**
	 * CustomerId and serviceId are the inputs of the KYC request and are set just before it;
	 * customerId is filled by PopulateDetails and forwarded to the next screen.
	 */
	int CustomerId;int customerId,serviceId;
/**
 * Latest reply text from the customer search or number lookup; KYC replies do not overwrite it.
 */
String resp="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_claim);
		context=this;
		er=(CustomErrorMessage)findViewById(R.id.er);
		sessionManager = new SessionManager();
		imageLoader = new ImageLoader(FileClaimActivity.this);
		edt_CustNo=(EditText) findViewById(R.id.edt_CustNo);
		btn_Submit=(CustomImageButton) findViewById(R.id.btn_Submit);
		btn_ShowDetail=(CustomImageButton) findViewById(R.id.btn_ShowDetail);
		btn_HideDetail=(CustomImageButton) findViewById(R.id.btn_HideDetail);
		btn_cancel=(CustomImageButton) findViewById(R.id.btn_cancel);
		borderline=(ImageView)findViewById(R.id.borderline);
		ll_Detail=(LinearLayout)findViewById(R.id.ll_Detail);
		Rl_show=(RelativeLayout)findViewById(R.id.Rl_show);
		CustomerNo=(CustomTextView) findViewById(R.id.CustomerNo);
		txt_SearchCust=(CustomTextView) findViewById(R.id.txt_SearchCust);
		ProfileImage=(ImageView) findViewById(R.id.ProfileImage);
		txtName=(CustomTextView)findViewById(R.id.txtName);
		CustType=(CustomTextView)findViewById(R.id.CustType);
		Add1=(CustomTextView)findViewById(R.id.Add1);
		Add2=(CustomTextView)findViewById(R.id.Add2);
		Country=(CustomTextView)findViewById(R.id.Country);
		PhoneNo=(CustomTextView)findViewById(R.id.PhoneNo);
		btn_next_light = (ImageButton)findViewById(R.id.btn_next_light);
		btn_next = (CustomImageButton)findViewById(R.id.btn_next);

		
		ibtn_addSender = (CustomImageButton)findViewById(R.id.ibtn_addSender);
		ibtn_addSender.setOnClickListener(this);
		btn_Submit.setOnClickListener(this);
		btn_ShowDetail.setOnClickListener(this);
		btn_HideDetail.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_next_light.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		txt_SearchCust.setOnClickListener(this);
		
		Anibar = (CustomAnimationBar)findViewById(R.id.Anibar);
		Anibar.SetIsTransactionPage(true);
		Anibar.HideLimitmenu(false);


		// When started from customer search with a non-empty "CustomerObject" extra, the details
		// are requested at once and manual entry is skipped.
		if(getIntent().getExtras()!=null&&getIntent().getExtras().getString("CustomerObject")!=null&&!getIntent().getExtras().getString("CustomerObject").equalsIgnoreCase(""))
		{
			resp=getIntent().getExtras().getString("CustomerObject");
			CallServiceAfterSearch(resp);
		}
	
	}
	/**
	 * Reads PremiumCustomerId and CountryCodeId from the search JSON and requests details under
	 * tag "search", so the first branch of onRequestCompleted handles the reply; a missing key
	 * throws and shows the generic error.
	 */
	private void CallServiceAfterSearch(String resp) {

		 try {
			JSONObject JsonPage =  new JSONObject(resp);
			ServiceBusiness.GetCustomerDetailForSenderAfterSearch(JsonPage.getInt("PremiumCustomerId"), "", JsonPage.getInt("CountryCodeId"), false, this, this, "search");

	        
	} catch (Exception e) {
		Log.e("in catch block:", e.toString());
		e.printStackTrace();
		er.ShowGenericErrorMessage(FileClaimActivity.this);
	}
	

	}

	/**
	 * Looks up the typed number in the session's country; the tag "VisaDetails" matches no named
	 * branch, so the last branch of onRequestCompleted handles the reply.
	 */
	private void CallService() {


		 try {
			ServiceBusiness.GetCustomerDetailByMobileNumber(0, edt_CustNo.getText().toString(),SessionManager.getCountryCodeId(this), false, this, this, "VisaDetails");

	        
	} catch (Exception e) {
		Log.e("in catch block:", e.toString());
		e.printStackTrace();
		er.ShowGenericErrorMessage(FileClaimActivity.this);
	}
	
	}
	/**
	 * Requires CustomerId and serviceId to be set beforehand; a failure here is only logged, and
	 * the user sees no message.
	 */
	private void callGetKYCServicesByServiceId() {

		 try {
			ServiceBusiness.GetKYCServicesByServiceId(CustomerId,  serviceId, this, this, "GetKYCServicesByServiceId");

	        
	} catch (Exception e) {
		Log.e("in catch block:", e.toString());
		e.printStackTrace();
	}
	}
	/**
	 * An empty url does nothing and a null bitmap is only logged; a null url throws inside the try
	 * and shows the generic error.
	 */
	private void ProcessImageFromUrl(String url) 
	{
		try
		{
			if(!url.isEmpty())
			{

				Bitmap bmp = imageLoader.getBitmapDetail(url);
				if(bmp!=null)
				{
					Drawable ob = new BitmapDrawable(bmp);
		        	Log.e("inside run", "bitmap has size:"+bmp.toString().length());
		        	Log.e("inside run", "ob is not null");
		        	// Clears any background so only the loaded bitmap is drawn.
		        	ProfileImage.setBackgroundResource(0);
		        	ProfileImage.setImageBitmap(bmp);
				}
				else
				{
					Log.e("inside run", "bitmap is null");
				}
		         
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
			er.ShowGenericErrorMessage(FileClaimActivity.this);
		}
		
	}
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
	    super.onActivityResult(reqCode, resultCode, data);

	    // Only the contact-picker result is handled; a cancelled pick or a null data URI leaves
	    // the number field unchanged.
	    switch (reqCode) {
	    case (PICK_CONTACT) :
	      if (resultCode == Activity.RESULT_OK) {

	         Uri contactData = data.getData();
	         if (contactData != null) {
	         Cursor c =  null;
				
	        try
	        { 
	        ContentResolver cr = this.getContentResolver();
	         // Asks for the number and type columns and uses only the first row, so a contact with
	         // several numbers yields just one.
	         c =  cr.query(contactData,new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.TYPE},null, null, null);
	        
						   if (c != null && c.moveToFirst()) {            
							   
		                   String phone = c.getString(0);
		                   int phoneType = c.getInt(1);
		                   // Spaces are stripped because the "+digits" check rejects them, e.g.
		                   // "+1 555 0100" becomes "+15550100".
		                   phone = phone.replace(" ","");
		                  
		                   edt_CustNo.setText(phone);
		                   }
		               }
	         finally 
	         {
	            // The finally block closes the cursor even when reading a column throws.
	            if (c != null) {
	               c.close();
	            }
	         }
	         }
	        }
	        

	      break;
	    }
	}

	/**
	 * Validation has two stages: the number must match "+" followed by digits, then libphonenumber
	 * must parse it with an empty region, which relies on the leading country code. Either failure
	 * shows the same error and returns false, e.g. "+15550100" passes the pattern but "0555 0100"
	 * does not.
	 */
	public Boolean ValidatePhone(String phonenumber)
	{
		PhoneNumber number;
		Boolean phoneNumberValid=false;
		try
		{
			if(isPhoneValid(phonenumber))
			{		

			final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

			number = phoneNumberUtil.parse(phonenumber,"");
			int countryCode = number.getCountryCode();

			phoneNumberValid=true;
			}
			else
			{
			er.ShowErrorMessage(FileClaimActivity.this,getString(R.string.er_enter_valid_phone_num_with_signs));
			}
		}
		catch (Exception e)
		{
		 er.ShowErrorMessage(FileClaimActivity.this,getString(R.string.er_enter_valid_phone_num_with_signs));
		}
		return phoneNumberValid;
	}
	
	public Boolean isPhoneValid(String phno)
	{
		// Anchored at both ends, so "+123" matches but "+12-3", "123" and "+" do not;
		// case-insensitivity has no effect on digits.
		String pattern = "^\\+\\d+$";
		boolean inputPatternMatchFound = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(phno).matches();
		return inputPatternMatchFound;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_addSender:
			Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			startActivityForResult(contactPickerIntent, PICK_CONTACT);
			break;
		case R.id.btn_Submit:

			// An empty field hides the details panel and dims next before showing the alert, so
			// the details of an earlier customer cannot be carried forward.
			if (edt_CustNo
					.getText()
					.toString()
					.equalsIgnoreCase(
							"")) {
				Rl_show.setVisibility(View.GONE);
				btn_next_light.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.GONE);

				er.ShowErrorMessage(FileClaimActivity.this,
						getString(R.string.dialog_title_alert),
						getString(R.string.title_enter_mobile_number), context);
			} else {
				if (ConnectionManager.isOnline(context)) {

					// The lookup starts only when the device is online and the number passes both
					// validation stages.
					if(ValidatePhone(edt_CustNo.getText().toString()))
					CallService();
				} else {
					er.ShowErrorMessage(FileClaimActivity.this,getString(R.string.dialog_title_alert),getString(R.string.er_internet_required), context);
				}
			}			
		break;
		case R.id.btn_ShowDetail:
			ll_Detail.setVisibility(View.VISIBLE);
			btn_ShowDetail
					.setVisibility(View.GONE);
			btn_HideDetail.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_HideDetail:
			ll_Detail
					.setVisibility(View.GONE);
			btn_ShowDetail
					.setVisibility(View.VISIBLE);
			btn_HideDetail.setVisibility(View.GONE);
			break;
		case R.id.btn_cancel:
			showCancelAlert();
			break;
		
		case R.id.btn_next:
			// The customer id travels as a string extra; finish() takes this screen off the back
			// stack.
			Intent i2 = new Intent(FileClaimActivity.this, FIleClaimSelectProductActivity.class);
			i2.putExtra("CustomerId", Integer.toString(customerId));
			startActivity(i2);
			finish();
			break;
		case R.id.txt_SearchCust:
			// Opens customer search with "FileClaim" under the "return" extra; this screen stays
			// open.
			Intent intent = new Intent(FileClaimActivity.this, SearchCustomer.class)
			.putExtra("return", "FileClaim");
					startActivity(intent);
			break;
		
			default:
			break;
		}
	}

	@Override
	public void onRequestCompleted(String resp, String tag) {		

		// Any error still on screen is hidden before the new reply is handled.
		if(!er.ishidden()){
			er.HideErrorMessage();
		}
		// Search replies enable next straight from IsActive, with no KYC check, unlike the
		// number-lookup branch below.
		if(tag=="search"){
        	this.resp = resp;
            try {
    			JSONObject JsonPage =  new JSONObject(resp);
    			if (Boolean.parseBoolean(JsonPage.get("IsSuccess").toString())) {
    					PopulateDetails(JsonPage);
    					if(JsonPage.getBoolean("IsActive")){
    						btn_next.setVisibility(View.VISIBLE);
    						btn_next_light.setVisibility(View.GONE);
    					}
    					else
    					{
    						btn_next.setVisibility(View.GONE);
    						btn_next_light.setVisibility(View.VISIBLE);
    						er.ShowErrorMessage(context,getString(R.string.inactive_customer_error));
    					}						
    				}
    				else
    				{
    					er.ShowErrorMessage(FileClaimActivity.this,getString(R.string.error), JsonPage.get("Error").toString(),context);
    				}				
			
    		} catch (Exception e) {
    			Log.e("in catch block:", e.toString());
    			e.printStackTrace();
    		}
}
		else if(tag.equalsIgnoreCase("GetKYCServicesByServiceId"))
		{
			try {
		          
				JSONObject JsonPage =  new JSONObject(resp);				
				if (Boolean.parseBoolean(JsonPage.get("IsSuccess").toString())) {
					Boolean isAuthorize=JsonPage.getBoolean("IsAuthorize");
					if(isAuthorize)
					{
						
						if(serviceId==Constants.enServiceType.ClaimPayout.getValue())
						{
							btn_next.setVisibility(View.VISIBLE);
							btn_next_light.setVisibility(View.GONE);						
						}
					}
					else
					{
						btn_next.setVisibility(View.GONE);
						btn_next_light.setVisibility(View.VISIBLE);
	                    er.ShowErrorMessage(context,getString(R.string.upgrade_membership_level_error));
					}
				}
				else
				{
					er.ShowErrorMessage(context,JsonPage.getString("Error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			
			}
		else
		{
		// Number-lookup reply: it is also passed to SendMoneyStrings.setFirstResponse before
		// parsing, so it is stored even if parsing then fails.
		this.resp = resp;
		SendMoneyStrings.setFirstResponse(resp, context);
	try {
      
		JSONObject JsonPage =  new JSONObject(resp);
		if (Boolean.parseBoolean(JsonPage.get("IsSuccess").toString())) {
				Rl_show.setVisibility(View.VISIBLE);
				PopulateDetails(JsonPage);
					// For an active customer, the final state of the next button is decided by the
					// KYC response that arrives later. Until then it is dimmed.
					if(JsonPage.getBoolean("IsActive")){
					btn_next.setVisibility(View.GONE);
					btn_next_light.setVisibility(View.VISIBLE);
					// Sets the two fields that callGetKYCServicesByServiceId reads, so this order
					// must stay ahead of that call.
					serviceId=Constants.enServiceType.ClaimPayout.getValue();
					CustomerId=JsonPage.getInt("CustomerId");
					callGetKYCServicesByServiceId();
					}
					else
					{
						btn_next.setVisibility(View.GONE);
						btn_next_light.setVisibility(View.VISIBLE);	
					er.ShowErrorMessage(context,getString(R.string.inactive_customer_error));
					}
			}
		else
		{
			Rl_show.setVisibility(View.GONE);

			er.ShowErrorMessage(FileClaimActivity.this,getString(R.string.error), JsonPage.get("Error").toString(),context);
		}

		}
	catch(Exception e)	
	{
		Log.e("in catch block:", e.toString());
		e.printStackTrace();
		er.ShowGenericErrorMessage(FileClaimActivity.this);
	}

	}
	}
	
	/**
	 * Fills the profile views from the reply and records customerId. After the try block it always
	 * shows the panel and the bright next button, even when a key was missing. Callers that need
	 * next dimmed must therefore change the buttons after calling it, as both reply branches do.
	 */
	private void PopulateDetails(JSONObject JsonPage) {
		try {
			
			edt_CustNo.setText(JsonPage.getString("CustomerMob"));
			customerId = JsonPage.getInt("CustomerId");

			 imageLoader=new ImageLoader(FileClaimActivity.this);
			 UtilHelper.LoadImage(context, JsonPage.getString("CustomerImage"), ProfileImage, true);


			// Given name and surname are joined with one space and upper-cased, e.g. "Ann" and
			// "Lee" give "ANN LEE".
			txtName.setText((JsonPage.get("CustomerName").toString()+" "+JsonPage.get("CustomerSurname").toString()).toUpperCase());
			// IsRegistrationPending picks between the premium label and the pending-premium label.
			if(!JsonPage.getBoolean("IsRegistrationPending"))
				CustType.setText(getString(R.string.okapi_premium));
			else
				CustType.setText(getString(R.string.okapi_premium_pending));

			Country.setText(JsonPage.get("CustomerCountry").toString());
			PhoneNo.setText(BaseActivity.maskPhoneNo(JsonPage.get("CustomerMob").toString(), 4, false));

			CustomerNo.setText(JsonPage.getString("CustomerNumber"));
			// Passes the customer's id and premium flag on to the animation bar.
			Anibar.SetCustomerProperties(JsonPage.getInt("CustomerId"), JsonPage.getBoolean("IsPremiumCustomer"));
			
		} catch (JSONException e) {
			e.printStackTrace();
			er.ShowGenericErrorMessage(FileClaimActivity.this);
		}
		Rl_show.setVisibility(View.VISIBLE);
		btn_next_light.setVisibility(View.GONE);						
		btn_next.setVisibility(View.VISIBLE);		
		
	}
	
	/**
	 * Asks the user to confirm cancelling. "Yes" calls UtilHelper.CancelCurrentProcess and "no"
	 * only closes the dialog; both buttons and the message use the bundled font at 20 dip.
	 */
	public void showCancelAlert(){
		  final AlertDialog alert = new AlertDialog.Builder(context)
			        .setTitle(getString(R.string.confirmation_dialog_title))
			        .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
			        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            		UtilHelper.CancelCurrentProcess(context);	
			            }
			        })
			        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            }
			        }).show();
		  
		  // The dialog buttons are restyled in an OnShowListener rather than inline.
		  alert.setOnShowListener( new DialogInterface.OnShowListener() {
		        @Override
		        public void onShow(DialogInterface arg0) {
		            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
		            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
		            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		        }
		    });
		  
		  // The message view is looked up after show() in the builder chain has built the dialog's
		  // content.
		  TextView textView = (TextView) alert.findViewById(android.R.id.message);
		  textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
		  textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}

}
