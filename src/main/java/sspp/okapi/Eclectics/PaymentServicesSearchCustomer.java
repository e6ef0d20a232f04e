/*
 * Lets the user choose the sender for a payment. A customer is found by a mobile number that is
 * typed or taken from the phone's contacts, or arrives from the search or registration screens as
 * a JSON string extra. Every lookup goes through ServiceBusiness with this activity as callback
 * and an operation tag, and onRequestCompleted routes each reply by that tag. A found customer is
 * shown through PopulateDetails, and if active, a KYC check for the EclecticsPay service type
 * follows. Only an authorized KYC reply swaps the light next button for the real one, which
 * forwards the stored customer response to PaymentServices.
 */
package sspp.okapi.Eclectics;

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
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.customers.PremiumCustomerRegistrationLatest;
import sspp.okapi.customers.SearchCustomer;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class PaymentServicesSearchCustomer extends BaseActivity implements IServiceInvokerCallback{

	EditText edt_CustNo;
	CustomImageButton btn_Submit, btn_ShowDetail, btn_HideDetail, btn_next, btn_cancel;
	ImageView borderline;
	LinearLayout ll_Detail;
	RelativeLayout Rl_show;
	CustomTextView txt_RegNewCust, txt_SearchCust, CustNo, txtName, CustType, Add1, Add2,Country, PhoneNo;
	CustomErrorMessage er;
	SessionManager sessionManager;
	Context context;
	ImageLoader imageLoader;
	ImageView ProfileImage;
	ImageButton btn_next_light;
	/**
	 * Holds the latest customer JSON as a string, first from an intent extra and then from each
	 * service reply; btn_next forwards whatever it holds at that moment.
	 */
	String resp="";
	public static String CountryResp="";
	/**
	 * Set from a successful, active customer reply just before callGetKYCServicesByServiceId,
	 * which reads both; the KYC branch compares serviceId again before enabling next.
	 */
	int CustomerId, serviceId;
	CustomAnimationBar Anibar;
	CustomImageButton ibtn_addSender;
	/**
	 * Request code that ties the contact picker started in onClick to its result in
	 * onActivityResult.
	 */
	private static final int PICK_CONTACT = 1;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_services_search_customer);
		context = this;
		
		 er = (CustomErrorMessage)findViewById(R.id.ErrLayout);
			sessionManager=new SessionManager();
			
			imageLoader = new ImageLoader(this);
			
			//Get Object References
			edt_CustNo=(EditText)findViewById(R.id.edt_CustNo);
			btn_Submit=(CustomImageButton)findViewById(R.id.btn_Submit);
			btn_ShowDetail=(CustomImageButton)findViewById(R.id.btn_ShowDetail);
			btn_HideDetail=(CustomImageButton)findViewById(R.id.btn_HideDetail);
			borderline = (ImageView)findViewById(R.id.borderline);
			ll_Detail = (LinearLayout)findViewById(R.id.ll_Detail);
			Rl_show = (RelativeLayout)findViewById(R.id.Rl_show);
			txt_RegNewCust = (CustomTextView)findViewById(R.id.txt_RegNewCust);
			txt_SearchCust = (CustomTextView)findViewById(R.id.txt_SearchCust);
			CustNo=(CustomTextView)findViewById(R.id.CustomerNo);
			ProfileImage=(ImageView)findViewById(R.id.ProfileImage);
			txtName=(CustomTextView)findViewById(R.id.txtName);
			CustType=(CustomTextView)findViewById(R.id.CustType);
			Add1=(CustomTextView)findViewById(R.id.Add1);
			Add2=(CustomTextView)findViewById(R.id.Add2);
			Country=(CustomTextView)findViewById(R.id.Country);
			PhoneNo=(CustomTextView)findViewById(R.id.PhoneNo);
			btn_next_light =(ImageButton)findViewById(R.id.btn_next_light);
			btn_next =(CustomImageButton)findViewById(R.id.btn_next);
			btn_cancel =(CustomImageButton)findViewById(R.id.btn_cancel);
					
			//Set OnClick Listeners
			btn_Submit.setOnClickListener(this);
			btn_ShowDetail.setOnClickListener(this);
			btn_HideDetail.setOnClickListener(this);
			btn_next_light.setOnClickListener(this);
			btn_next.setOnClickListener(this);
			txt_RegNewCust.setOnClickListener(this);
			txt_SearchCust.setOnClickListener(this);
			btn_cancel.setOnClickListener(this);
			
			ibtn_addSender = (CustomImageButton)findViewById(R.id.ibtn_addSender);
			ibtn_addSender.setOnClickListener(this);
	
		Anibar=(CustomAnimationBar) findViewById(R.id.animationBar);
		Anibar.HideLimitmenu(false);
		
		// A customer handed over by another screen is loaded at once; the search extra wins when
		// both are present, and an empty string counts as absent.
		if(getIntent().getExtras()!=null)
        {
			if(getIntent().getExtras().getString("CustomerObject")!=null && !getIntent().getExtras().getString("CustomerObject").equalsIgnoreCase(""))
        	{
				
				// resp holds the raw extra until the reply arrives, so pressing next before then
				// would forward this unverified JSON.
				resp = getIntent().getExtras().getString("CustomerObject");
				CallServiceAfterSearch(resp);
        	}
			
			else if(getIntent().getExtras().getString("CustomerObjectReg")!=null && !getIntent().getExtras().getString("CustomerObjectReg").equalsIgnoreCase(""))
	        {
				

				// The registration JSON uses different keys (PremCustomerId, CustomerNumber) from
				// the search JSON, and sends a country code id of 0; both paths share the "search"
				// tag, so their replies are handled alike.
				resp = getIntent().getExtras().getString("CustomerObjectReg");
				CallServiceAfterRegister(resp);
	        }
			
        }
		
		
	}

	private void CallCountryService()
    {
        try
        {
        	ServiceBusiness.GetAllCountries(this,  this,"getcountries");
        }
        catch (Exception e)
        {
           Log.e("in catch block:", e.toString());
        	e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }
	
	/**
	 * Expects the extra to be JSON with integer PremiumCustomerId and CountryCodeId; bad JSON or a
	 * missing key is caught and shown as a generic error without calling the service.
	 */
	private void CallServiceAfterSearch(String resp)
	{
		try
        {
        	JSONObject obj=new JSONObject(resp);
			ServiceBusiness.GetCustomerDetailForSenderAfterSearchInEasyPay(obj.getInt("PremiumCustomerId"),"",obj.getInt("CountryCodeId"),false,context,this,"search");
        }
        catch (Exception e)
        {
           Log.e("in catch block:", e.toString());
        	e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
	}
	
	private void CallServiceAfterRegister(String resp)
	{
		try
        {
        	JSONObject obj=new JSONObject(resp);
			ServiceBusiness.GetCustomerDetailForSenderAfterRegisterInBillsPayment(obj.getInt("PremCustomerId"),obj.getString("CustomerNumber"),0,false,context,this,"search");
        }
        catch (Exception e)
        {
        	Log.e("in catch block:", e.toString());
        	e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
	}
	
	/**
	 * Looks the customer up by the typed number and the session's country code id; the reply
	 * arrives with tag "GetCustomerDetail" and is handled by the final branch of
	 * onRequestCompleted.
	 */
	private void CallService()
    { 
        try
        {
        		ServiceBusiness.GetCustomerDetailByMobileNumber(0,edt_CustNo.getText().toString(),SessionManager.getCountryCodeId(context),false,context,this,"GetCustomerDetail");
        }
        catch (Exception e)
        {
        	Log.e("in catch block:", e.toString());
        	e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }
	
	/**
	 * Relies on CustomerId and serviceId having been set by the caller. A failure here is only
	 * logged, so the light next button stays visible and no message is shown.
	 */
	private void callGetKYCServicesByServiceId() {
		
		try {
			
			ServiceBusiness.GetKYCServicesByServiceId(CustomerId, serviceId, context, this, "GetKYCServicesByServiceId");
			
		} catch (Exception e) {
			
			Log.e("in catch block:", e.toString());
	         e.printStackTrace();
		}
	}
	
	/**
	 * Runs two checks and shows the same error for either failure. A string must first match the
	 * plus-and-digits pattern, then parse with libphonenumber, where the leading plus lets the
	 * country code be read without a region. Returns true only if both succeed.
	 */
	public Boolean ValidatePhone(String PhoneNo)
	  {
	      Boolean Result=false;

	      try
	      {
	          if(isPhoneValid(PhoneNo).booleanValue())
	          {
	              // Parsing throws if the number is not well formed
	              PhoneNumberUtil util = PhoneNumberUtil.getInstance();
	              // parse throws when the digits after the plus cannot form a number; the catch
	              // below turns that into the error message and a false result.
	              PhoneNumber pn = util.parse(PhoneNo, "");
	              pn.getCountryCode();
	              
	              Result=true;
	          }
	          else
	          {
	              er.ShowErrorMessage(PaymentServicesSearchCustomer.this,getString(R.string.er_enter_valid_phone_num_with_signs));
	          }
	        
	      }
	      catch (Exception e)
	      {

	          er.ShowErrorMessage(PaymentServicesSearchCustomer.this,getString(R.string.er_enter_valid_phone_num_with_signs));
	      }
	      return Result;
	  } 
	  
	  /**
	   * Accepts only a plus sign followed by one or more digits and nothing else: "+254712345678"
	   * passes, while "254712345678", "+254 712" and the empty string fail.
	   */
	  public Boolean isPhoneValid(String Phone)
	  {
	      String PhoneReg = "^\\+\\d+$";
	      Pattern p = Pattern.compile(PhoneReg, Pattern.CASE_INSENSITIVE);
	      Matcher m = p.matcher(Phone);
	      return m.matches();
	  }
	  
	  /**
	   * Sets the profile picture from a URL through imageLoader. An empty URL is skipped, and a
	   * null bitmap is only logged. Any exception, including a null URL, shows the generic error.
	   */
	  private void ProcessImageFromUrl(String imageUrl)
	      {
	         try
	          {
	             
	              if (!imageUrl.isEmpty())
	              {
			        
	            	  
	                  Bitmap bitmap = imageLoader.getBitmapDetail(imageUrl);
	                  
	                  if (bitmap != null)
	                  {
	                	  
	                	  new BitmapDrawable(bitmap);

	                      Log.e("inside run","bitmap has size:"+bitmap.toString().length());
	                      Log.e("inside run","ob is not null");
	                      ProfileImage.setImageBitmap(bitmap);
	                  }
	                  else {
	                	  
	                      Log.e("inside run","bitmap is null");
	                  }
	              }
        	
	          }
	          catch (Exception e)
	          {
	              e.printStackTrace();
	              er.ShowGenericErrorMessage(PaymentServicesSearchCustomer.this);
	          }
	        }
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
	    super.onActivityResult(reqCode, resultCode, data);

	    // Only the contact-picker request is handled; other request codes fall through the switch
	    // untouched.
	    switch (reqCode) {
	    case (PICK_CONTACT) :
	        if (resultCode == Activity.RESULT_OK) {
	            // A cancelled pick gives a result other than RESULT_OK and skips this block, so
	            // data is read only after a confirmed pick.
	            Uri contactData = data.getData();
	            if (contactData != null) {
	            Cursor c = null;
	            try {
	                // The picker was limited to phone entries in onClick, so the returned URI
	                // points at a phone row that has the NUMBER and TYPE columns requested here.
	                c =  getContentResolver().query(contactData, new String[]  {ContactsContract.CommonDataKinds.Phone.NUMBER, 
	                      ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
	                if (c != null && c.moveToFirst()) {

	                String number = c.getString(0);
	                int type = c.getInt(1);
	                        
	                	String tempPhone = "";
	                	
	                	// Spaces are removed so that a number like "+254 712 345 678" becomes
	                	// "+254712345678" and can pass isPhoneValid. The lookup is not started
	                	// here; the user still presses submit.
	                	tempPhone = number.replace(" ", "");
	                	edt_CustNo.setText(tempPhone);
		              	
	                }
	            } finally {
	                // Closed in finally so the cursor is released even when reading a column
	                // throws.
	                if (c != null) {
	                      c.close();
	                 }
	            }
	            }
	        }
	        break;
	    }
	}

	@Override
	public void onClick(View v)
    {
		super.onClick(v);
		
	     switch (v.getId())
        {
        // The result area is reset before validation, so a failed or empty entry never leaves
        // details or the real next button from an earlier customer on screen.
        case R.id.btn_Submit:
        	Rl_show.setVisibility(View.GONE);
        	btn_next_light.setVisibility(View.VISIBLE);
    		btn_next.setVisibility(View.GONE);
        	if(edt_CustNo.getText().toString().equalsIgnoreCase(""))
			{
        		Rl_show.setVisibility(View.GONE);
            	btn_next_light.setVisibility(View.VISIBLE);
        		btn_next.setVisibility(View.GONE);
			er.ShowErrorMessage(PaymentServicesSearchCustomer.this, getString(R.string.title_enter_mobile_number));
			}
        	else
        	{
        	// CallService runs only after ValidatePhone passes; ValidatePhone has already shown
        	// its own message on failure.
        	if(ValidatePhone(edt_CustNo.getText().toString()))
	          {
        		
	        	  CallService();
	          }
		
		
        	}
        	break;
        case R.id.btn_ShowDetail:
        	ll_Detail.setVisibility(View.VISIBLE);
        	btn_ShowDetail.setVisibility(View.GONE);
        	btn_HideDetail.setVisibility(View.VISIBLE);
        	break;
        	
        case R.id.btn_HideDetail:
        	ll_Detail.setVisibility(View.GONE);
        	btn_ShowDetail.setVisibility(View.VISIBLE);
        	btn_HideDetail.setVisibility(View.GONE);
        	break;
		
        case R.id.ibtn_addSender:			//click on add sender button
			Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);	//new intent to get the contact
			// Setting the phone content type makes the picker return a phone-number row instead of
			// a whole contact.
			intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        	startActivityForResult(intent, PICK_CONTACT);					//send the intent and get activity for result
			break;
		
        case R.id.btn_next:
        	
			// Passes the stored reply as "sendresp" and finishes this screen, so going back from
			// PaymentServices does not return here.
			Intent i1= new Intent(this,PaymentServices.class);
			i1.putExtra("sendresp", resp);
            startActivity(i1);
            finish();
        	break;
		
        // The "return" extra carries "paymentservices" to SearchCustomer.
        case R.id.txt_SearchCust:
        	Intent i= new Intent(this, SearchCustomer.class);
        	i.putExtra("return", "paymentservices");
            startActivity(i);
        	break;

        // Opens registration with IsRegistrationFromAgent set to true.
        case R.id.txt_RegNewCust:
        	Intent reg= new Intent(this, PremiumCustomerRegistrationLatest.class);
        	reg.putExtra("IsRegistrationFromAgent", true);
            startActivity(reg);
        	break;
        	
        case R.id.btn_cancel:
        	
        	showCancelAlert();
        	break;
        
        default:
            break;
            }
    }
	
	@Override
	public void onRequestCompleted(String resp,String operationType) 
	{
		// Handles replies to the lookups started from intent extras, which both use this tag.
		if(operationType == "search")
		{
			this.resp=resp;
				 try
		        	{
		        	  
		        	    JSONObject objJson=new JSONObject(resp);

		        	    // Parsing the string form of IsSuccess accepts both a JSON boolean true
		        	    // and the text "true" in any case; anything else counts as failure.
		        	    Boolean bl = Boolean.parseBoolean(objJson.get("IsSuccess").toString()) ;
	
					    if (bl)
					    {
					    	
					    	// PopulateDetails always ends by showing the real next button, so both
					    	// branches below must hide it again until the KYC reply authorizes the
					    	// customer.
					    	PopulateDetails(objJson);
					    	if(objJson.getBoolean("IsActive"))
					    	{
					    		btn_next.setVisibility(View.GONE);
					    		btn_next_light.setVisibility(View.VISIBLE);
					    		// Both fields must be set before the KYC call, which reads them.
					    		serviceId = Constants.enServiceType.EclecticsPay.getValue();
					    		CustomerId = objJson.getInt("CustomerId");
					    		callGetKYCServicesByServiceId();
					    		
					    	}
					    	else
					    	{
					    		btn_next.setVisibility(View.GONE);
					    		btn_next_light.setVisibility(View.VISIBLE);
					    		er.ShowErrorMessage(context, getString(R.string.inactive_customer_error));
					    	}
					    		
					    	
					    }
					    else
					    {

				            // A failed lookup shows the server's Error text but leaves resp set to
				            // this failed reply.
				            er.ShowErrorMessage(PaymentServicesSearchCustomer.this,objJson.get("Error").toString());
					    }
		        
		        	}
		        	catch (Exception ex) 
		        	{
		        		Log.e("in catch block:", ex.toString());
	               	    ex.printStackTrace();
	                    er.ShowGenericErrorMessage(this);               
		        	}
		}
		else if(operationType.equalsIgnoreCase("GetKYCServicesByServiceId")) {
			
			try {
				
				JSONObject responseObject = new JSONObject(resp);
				
				// A reply without success, or without authorization, keeps the light next button
				// and shows a message. The real button appears only when IsAuthorize is true and
				// the service is still EclecticsPay.
				if(Boolean.parseBoolean(responseObject.get("IsSuccess").toString())) {
					
					if(Boolean.valueOf(responseObject.getBoolean("IsAuthorize"))) {
						if(serviceId == Constants.enServiceType.EclecticsPay.getValue()){
							btn_next.setVisibility(View.VISIBLE);
				    		btn_next_light.setVisibility(View.GONE);
						}
						
					} else {
						
						btn_next.setVisibility(View.GONE);
			    		btn_next_light.setVisibility(View.VISIBLE);
						er.ShowErrorMessage(context, context.getString(R.string.upgrade_membership_level_error));
					}
					
				} else {
					btn_next.setVisibility(View.GONE);
		    		btn_next_light.setVisibility(View.VISIBLE);
					er.ShowErrorMessage(context, responseObject.getString("Error"));
				}
				
			} catch (JSONException e) {
				
				// A malformed KYC reply is only logged, leaving the buttons as the customer reply
				// set them, with next still light.
				e.printStackTrace();
			}
		}
		else{
			
			// Handles the reply to a typed-number lookup ("GetCustomerDetail"); any other tag also
			// lands here and is parsed as a customer reply.
			try
			{
				
				this.resp=resp;
			JSONObject objJson = new JSONObject(resp);
			
			Boolean bl = Boolean.parseBoolean(objJson.get("IsSuccess").toString()) ;
			  if (bl)
			    {
				  // These texts are set first but PopulateDetails below overwrites the name,
				  // addresses and phone with its own formatting, so its values are the ones that
				  // stay on screen.
				  txtName.setText(objJson.get("CustomerName").toString());
								if(!objJson.getBoolean("IsRegistrationPending"))
								 CustType.setText(getString(R.string.okapi_premium)); 
								else
								 CustType.setText(getString(R.string.okapi_premium_pending));
								Add1.setText(objJson.get("CustomerAddress").toString());
								Add2.setText(objJson.get("CustomerAddress").toString());
								Country.setText(objJson.get("CustomerCountry").toString());
								PhoneNo.setText(objJson.get("CustomerMob").toString());
				  
				  Anibar.SetCustomerProperties(objJson.getInt("CustomerId"), true);				  
				 
				  
				  
				    // Clears a message left by an earlier failed attempt before showing the new
				    // customer.
				    if(!er.ishidden())
				    	er.HideErrorMessage();
				    
				    
				    {
			    		PopulateDetails(objJson);
				    	
				    	// As in the "search" branch, this must follow PopulateDetails so the real
				    	// next button is hidden again until KYC authorizes.
				    	if(objJson.getBoolean("IsActive"))
			    		{
				    		
				    		//set service and customer id
				    		serviceId = Constants.enServiceType.EclecticsPay.getValue();
				    		CustomerId = objJson.getInt("CustomerId");
				    		callGetKYCServicesByServiceId();
			    			
			    		}
			    		else
			    		{
			    			btn_next.setVisibility(View.GONE);
				    		btn_next_light.setVisibility(View.VISIBLE);
				    		er.ShowErrorMessage(context, getString(R.string.inactive_customer_error));
			    		}
				    }
			    }
				   else
			       {
				   er.ShowErrorMessage(PaymentServicesSearchCustomer.this,objJson.get("Error").toString());
			       // Resets the animation bar's customer to 0 and hides the next button, so a
			       // failed lookup cannot be carried forward.
			       Anibar.SetCustomerProperties(0, false); 
			       ChangeNextButtonVisibility();
			       }
			}
			catch (Exception ex) 
        	{
        		Log.e("in catch block:", ex.toString());
               	 ex.printStackTrace();
                    er.ShowGenericErrorMessage(this);               
        	}

		}
	}
	
	/**
	 * Fills the detail panel from a customer reply and then always shows it, with the real next
	 * button visible. get(...).toString() throws JSONException for a missing key and yields "null"
	 * for a JSON null value; a missing key stops the filling but not the visibility changes at the
	 * end.
	 */
	private void PopulateDetails(final JSONObject objJson)
    {
        try
        {
			JSONObject objJson2 = objJson;
			String Imageurl=objJson2.getString("CustomerImage");
            
            imageLoader = new ImageLoader(this);
			// Loads the image through UtilHelper; the imageLoader rebuilt above is not used for
			// this load.
			UtilHelper.LoadImage(context,objJson2.getString("CustomerImage") , ProfileImage, true);	  
            
            edt_CustNo.setText(objJson2.get("CustomerMob").toString());
            // Joins first name and surname with a space and uppercases them, so "Name" and
            // "Surname" show as "NAME SURNAME".
            txtName.setText((objJson2.get("CustomerName").toString() + " " + objJson2.get("CustomerSurname").toString()).toUpperCase());
            CustNo.setText(objJson2.get("CustomerNumber").toString());
            if(!objJson2.getBoolean("IsRegistrationPending"))
            	 CustType.setText(getString(R.string.okapi_premium)); 
            else
            	 CustType.setText(getString(R.string.okapi_premium_pending));
           
            // An empty first address line hides that row instead of showing a blank line.
            if(!objJson2.get("AddressLine1").toString().equalsIgnoreCase(""))
            {
            	Add1.setText(objJson2.get("AddressLine1").toString());
            }
                else
                	Add1.setVisibility(View.GONE);
            
                // The second line combines postal code and city, for example "12345 City".
                Add2.setText(objJson2.get("PostalCode").toString() + " " + objJson2.get("City").toString());
            
            Country.setText(objJson2.get("CustomerCountry").toString());
            PhoneNo.setText(BaseActivity.maskPhoneNo(objJson2.get("CustomerMob").toString(),4,false));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
        // Runs after the try block even when parsing failed, so callers that need next disabled
        // must change it after this call.
        Rl_show.setVisibility(View.VISIBLE);
		btn_next_light.setVisibility(View.GONE);
		btn_next.setVisibility(View.VISIBLE);
    }
	
	public void ChangeNextButtonVisibility()
	{
		// INVISIBLE keeps the button's space in the layout while the light button is shown.
		btn_next.setVisibility(View.INVISIBLE);
		btn_next_light.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Asks for confirmation before cancelling. Yes hands off to UtilHelper.CancelCurrentProcess,
	 * and no only closes the dialog.
	 */
	public void showCancelAlert()
    {
        final AlertDialog alert = new AlertDialog.Builder(context)
        // set dialog title
        .setTitle(getString(R.string.confirmation_dialog_title))
        // set dialog message
        .setMessage(
        		getString(R.string.confirmation_dialog_cancel_confirmation))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
				{
	                public void onClick(DialogInterface dialog, int which) 
	                {
	                    UtilHelper.CancelCurrentProcess(context); 
	                }
	
	            })
	            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
	            {
	                public void onClick(DialogInterface dialog, int which) 
	                {
	                    
	                }
	            }).show();
        alert.setOnShowListener(new DialogInterface.OnShowListener(){
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegative.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // Set dialog message font and size.
        TextView msgView = (TextView) alert.findViewById(android.R.id.message);
        // The message view can be found here because show() has already built the dialog's
        // content; the font comes from the app's assets and the size is set in dp.
        msgView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }
}
