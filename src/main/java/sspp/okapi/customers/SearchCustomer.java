/*
 * Lets an agent search premium customers by customer number, account number or ID number, list the
 * matches, and then either hand the chosen customer back to the screen named by the "return" extra
 * or load that customer's profile into this same screen. Each service call passes this activity as
 * the callback along with a tag, and onRequestCompleted branches on that tag: "Search" fills the
 * list, "IndSearch" fills the profile, and the two resend tags report the outcome of a code
 * request. Several fields carry state between these steps. searchData and the IsActive and
 * IsRegistrationPending flags come from the last search, PremiumCustomerId comes from the clicked
 * row, and isResendMembershipCodeRequested is set by a profile button before the password popup is
 * submitted. The expected order is search, row click, profile response, then popup submit.
 */
package sspp.okapi.customers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Eclectics.PaymentServicesSearchCustomer;
import sspp.okapi.Insurance.BuyInsuranceSearchCustActivity;
import sspp.okapi.Insurance.FileClaimActivity;
import sspp.okapi.Insurance.SearchCustomerUpgradeInsuranceAgentActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ReportBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.customers.CustomerLevels.AppLimitsMenu;
import sspp.okapi.depositandwithdrawal.DepositToOtherAccountDepositor;
import sspp.okapi.depositandwithdrawal.DepositToOtherAccountReceiver;
import sspp.okapi.depositandwithdrawal.DepositToOwnAccount;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.util.ImageLoader;

public class SearchCustomer extends BaseActivity implements
		IServiceInvokerCallback, AdapterView.OnItemClickListener {

	/**
	 * Holds the activity itself and is used for intents, service calls and session lookups.
	 */
	Context context;
	private SearchAdapter mAdapter;
	private ListView listViewSearchCustomer;

	FrameLayout fl_resendcode;
	ImageView ProfileImage;
	/**
	 * Replaced by each "Search" response that has results, and indexed by row position in
	 * onItemClick, so it must stay the same array the adapter shows. It is null until the first
	 * such response.
	 */
	JSONArray searchData;

	EditText edt_CustNo;
	EditText edt_OkapiAccNo;
	EditText edt_OkapiCstIdNo;
	EditText edt_pwd;
	ScrollView sv;

	/**
	 * Set only in the profile branch of onItemClick and read by both resend calls on popup submit.
	 * It stays 0 if no row has reached that branch.
	 */
	int PremiumCustomerId;
	/* Declaring error messages */
	CustomErrorMessage er;
	CustomErrorMessage errormessagepassword;
	ScrollView MySettingsScrollview;
	/* Creating buttons */
	
	Button btn_crossokapi;
	CustomImageButton ibtn_submit, btn_Search,btn_back;

	/* Creating textviews */
	CustomTextView txt_usrname;
	CustomTextView txt_Custtype;
	CustomTextView txtAddress1;
	CustomTextView txtAddress2;
	CustomTextView txtCountry;
	CustomTextView txtPhoneNo;
	CustomTextView txtOthCustData2;
	CustomTextView CustomerNo;
	ImageView cameraPic;
	RelativeLayout Rl_SearchCust, CustProflayout;
	
	/**
	 * Boxed flags that stay null until a "Search" response with results sets them from the first
	 * entry. getView and SetDetail unbox them, and unboxing a null Boolean throws.
	 */
	Boolean IsActive;
	Boolean IsRegistrationPending;
	/**
	 * Keeps the raw text of the latest "IndSearch" response, whether or not it succeeded.
	 */
	String PremiumCustomerData = "";
	/**
	 * Defaults to an empty string so the many equalsIgnoreCase checks never meet null. It picks
	 * the search service, the back target and what a row click does.
	 */
	String returnPage = "";
	String sendresp = "";
	/**
	 * Chooses which request a correct password triggers: true sends the membership code, false
	 * sends the PIN security code.
	 */
	Boolean isResendMembershipCodeRequested = false;
	/* Creating tabbars */

	private CustomAnimationBar Anibar;
	
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_customer);
		context = this;

		/* Declaring error messages */
		sv = (ScrollView) findViewById(R.id.scrollview1);
		er = (CustomErrorMessage) findViewById(R.id.errormessage1);
		errormessagepassword = (CustomErrorMessage) findViewById(R.id.errormessage2);
		
		edt_CustNo = (EditText) findViewById(R.id.edt_CustNo);
		edt_OkapiAccNo = (EditText) findViewById(R.id.edt_OkapiAccNo);
		edt_OkapiCstIdNo = (EditText) findViewById(R.id.edt_OkapiCstIdNo);
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		ProfileImage = (ImageView) findViewById(R.id.ProfileImage);
		fl_resendcode = (FrameLayout) findViewById(R.id.FL_dialogpincode);
		ibtn_submit = (CustomImageButton) findViewById(R.id.ibtn_submit);
		
		btn_crossokapi = (Button) findViewById(R.id.btn_crossokapi);
		Rl_SearchCust = (RelativeLayout) findViewById(R.id.Rl_SearchCust);
		MySettingsScrollview = (ScrollView) findViewById(R.id.MySettingsScrollview);
		
		/* invoking customer profile textviews */
		CustomerNo = (CustomTextView) findViewById(R.id.CustomerNo);
		btn_back = (CustomImageButton) findViewById(R.id.btn_back);

		txt_usrname = (CustomTextView) findViewById(R.id.txt_usrname);
		txt_Custtype = (CustomTextView) findViewById(R.id.txt_Custtype);
		txtAddress1 = (CustomTextView) findViewById(R.id.txtAddress1);
		txtAddress2 = (CustomTextView) findViewById(R.id.txtAddress2);
		txtCountry = (CustomTextView) findViewById(R.id.txtCountry);
		txtPhoneNo = (CustomTextView) findViewById(R.id.txtPhoneNo);
		txtOthCustData2 = (CustomTextView) findViewById(R.id.txtOthCustData2);
		CustProflayout = (RelativeLayout) findViewById(R.id.CustProflayout);
		/* end */

		listViewSearchCustomer = (ListView) findViewById(R.id.lv_SearchCust);
		listViewSearchCustomer.setOnItemClickListener(this);
		ibtn_submit.setOnClickListener(this);

		/* control to show image in search customer */
		cameraPic = (ImageView) findViewById(R.id.cameraPic);

		btn_Search = (CustomImageButton) findViewById(R.id.btn_Search);
		// The loader is built on the application context and is shared by the list rows and the
		// profile picture.
		imageLoader = new ImageLoader(context.getApplicationContext());

		btn_crossokapi.setOnClickListener(this);
		btn_Search.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
		Anibar = (CustomAnimationBar) findViewById(R.id.AnimbarCurrTrans);
		Anibar.HideLimitmenu(true);
		
        // The list sits inside a ScrollView, so asking the parent not to intercept lets the list
        // scroll on its own. Returning false leaves normal list handling, including item clicks,
        // intact.
        listViewSearchCustomer.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
		
        
        // Each extra is copied only when present, so a missing extra keeps the empty-string
        // default.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("return") != null)
            	returnPage = getIntent().getExtras().getString("return");
            if (getIntent().getExtras().getString("sendresp") != null)
            	sendresp = getIntent().getExtras().getString("sendresp");
        }

	}

	@Override
	public void onClick(View v) {
		
		// Any click clears a general error that is still showing before the click is handled.
		if (!er.ishidden()) {
			er.HideErrorMessage();
		}

		switch (v.getId()) {

		// Search failures that throw before a response arrives show the generic error here.
		// Failures inside the response itself are handled in onRequestCompleted.
		case R.id.btn_Search:
			try {
				searchForCustomers();
			} catch (Exception e) {
				e.printStackTrace();
		        er.ShowErrorMessage(this,getResources().getString(R.string.generic_error));
			}
			break;
		// Runs the same search as the Search button.
		case R.id.btn_UpgradeMembership:
			try {
				searchForCustomers();
			} catch (Exception e) {
				e.printStackTrace();
		        er.ShowErrorMessage(this,getResources().getString(R.string.generic_error));
			}
			break;

		// Goes back to the screen named by returnPage. "DepToOthAccRec" only finishes, while
		// "RegPolicy", "PendingClaims" and "RegClaim" all open DepositToOtherAccountReceiver. Any
		// other value, including an empty one, "prepay" or "cashier", goes to
		// UtilHelper.CancelCurrentProcess.
		case R.id.btn_back: 
			{
				if(returnPage.equalsIgnoreCase("BuyInsurance")) {
					Intent i = new Intent(context,BuyInsuranceSearchCustActivity.class);
					startActivity(i);
					finish();
				}else if(returnPage.equalsIgnoreCase("FileClaim")) {
					Intent i = new Intent(context,FileClaimActivity.class);
					startActivity(i);
					finish();
				}else if(returnPage.equalsIgnoreCase("UpgradeInsuranceAgent")) {
					Intent i = new Intent(context,SearchCustomerUpgradeInsuranceAgentActivity.class);
					startActivity(i);
					finish();				
				}else if(returnPage.equalsIgnoreCase("depositown")) {
					Intent i = new Intent(context,DepositToOwnAccount.class);
					startActivity(i);
					finish();	
				}else if(returnPage.equalsIgnoreCase("depositother")) {
					Intent i = new Intent(context,DepositToOtherAccountDepositor.class);
					startActivity(i);
					finish();	
				}else if(returnPage.equalsIgnoreCase("paymentservices")) {
					Intent i = new Intent(context,PaymentServicesSearchCustomer.class);
					startActivity(i);
					finish();				
				}else if(returnPage.equalsIgnoreCase("DepToOthAccRec")) {
					finish();				
				}else if(returnPage.equalsIgnoreCase("RegPolicy")) {
					Intent i = new Intent(context,DepositToOtherAccountReceiver.class);
					startActivity(i);
					finish();				
				}else if(returnPage.equalsIgnoreCase("PendingClaims")) {
					Intent i = new Intent(context,DepositToOtherAccountReceiver.class);
					startActivity(i);
					finish();							
				}else if(returnPage.equalsIgnoreCase("RegClaim")) {
					Intent i = new Intent(context,DepositToOtherAccountReceiver.class);
					startActivity(i);
					finish();							
				}else {
					UtilHelper.CancelCurrentProcess(context);
				}
			}
			break;
			
		/* listener for popup window */
		case R.id.btn_crossokapi:
			// Closing the password popup also wipes the typed password so it is not shown again
			// the next time.
			fl_resendcode.setVisibility(View.GONE);
			edt_pwd.setText("");
			break;

		// Checks the popup password against the login password stored by SessionManager before
		// sending any code. For example, after btn_ResendMembershipCode sets the flag to true and
		// the right password is entered, the popup closes, the field clears and
		// callResendMembershipCodeBySMSAndEmail runs.
		case R.id.ibtn_submit:

			if (!errormessagepassword.ishidden()) {
				errormessagepassword.HideErrorMessage();
			}

		
			String OldPin = SessionManager.getLoginPassword(context);
			String EnteredPin = edt_pwd.getText().toString();
			
			// equalsIgnoreCase(null) always returns false, so only empty text reaches this branch.
			if (edt_pwd.getText().toString().equalsIgnoreCase("") || edt_pwd.getText().toString().equalsIgnoreCase(null)) {
				MySettingsScrollview.setVisibility(View.VISIBLE);
				errormessagepassword.ShowErrorMessage(context,"ERROR",getString(R.string.er_enter_your_pass),context);
	
			}else if(!EnteredPin.equals(OldPin)){
				MySettingsScrollview.setVisibility(View.VISIBLE);
				errormessagepassword.ShowErrorMessage(context,"ERROR",getString(R.string.invalid_password),context);
	
			}else {
				fl_resendcode.setVisibility(View.GONE);
				edt_pwd.setText("");
				try {
					
					if(isResendMembershipCodeRequested)
					{
						callResendMembershipCodeBySMSAndEmail();
					}else
					{
						// The tag "ResendCode" sends the reply to the matching branch of
						// onRequestCompleted.
						ServiceBusiness.ResendPinSecurityCode(PremiumCustomerId,SessionManager.getUdid(context), this, this, "ResendCode");	
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
					UtilHelper.showGenericErrorMessage(this);
				}
			}
			break;
			
			default:
				break;
		

		}

	}

	/**
	 * Every branch parses the reply as JSON and reads IsSuccess. A missing key or bad JSON throws
	 * JSONException, which shows the generic error. A tag that matches no branch is ignored.
	 */
	@Override
	public void onRequestCompleted(String response, String tag) {

		if (tag.equalsIgnoreCase("Search")) {

			JSONObject jobjSearchCustomer;
			try {
				jobjSearchCustomer = new JSONObject(response);
				boolean Result = jobjSearchCustomer.getBoolean("IsSuccess");

				// The list is shown only when IsSuccess is true and SearchPremiumCustomers has at
				// least one entry. The reply is parsed a second time just for this length check.
				if (Result
						&& new JSONObject(response).getJSONArray("SearchPremiumCustomers").length() > 0) {

					JSONArray jArrySearchedCustomers = jobjSearchCustomer
							.getJSONArray("SearchPremiumCustomers");
					searchData = jArrySearchedCustomers;
					JSONObject custObj = jArrySearchedCustomers
							.getJSONObject(0);

					// The flags and the session's searched user id come from entry 0 only. With
					// two matches, for example, the second customer's IsActive is never read, yet
					// it governs both rows and any profile opened later.
					IsActive = custObj.getBoolean("IsActive");
					IsRegistrationPending = custObj.getBoolean("IsRegistrationPending");
					SessionManager.setSearchedUserId(custObj.getInt("PremiumCustomerId"), context);

					mAdapter = new SearchAdapter(jArrySearchedCustomers);
					
					listViewSearchCustomer.setAdapter(mAdapter);
					listViewSearchCustomer.setVisibility(View.VISIBLE);

				}else if(!Result && !jobjSearchCustomer.getString("Error").equals("null") ){

					listViewSearchCustomer.setVisibility(View.GONE);
					listViewSearchCustomer.requestLayout();
					er.ShowErrorMessage(this, jobjSearchCustomer.getString("Error"));
					
				}else {
					listViewSearchCustomer.setVisibility(View.GONE);
					listViewSearchCustomer.requestLayout();
					er.ShowErrorMessage(this,getString(R.string.er_specified_customer_not_found));
				}

			} catch (JSONException e) {
				e.printStackTrace();
		        er.ShowErrorMessage(this,getResources().getString(R.string.generic_error));
			}

		}else if(tag.equalsIgnoreCase("IndSearch")){
			
			JSONObject jobjSearchCustomer;
			
			try {
				jobjSearchCustomer = new JSONObject(response);
				// The raw reply is stored before IsSuccess is checked, so it is kept even for a
				// failed lookup.
				PremiumCustomerData = response;
				
				boolean Result = jobjSearchCustomer.getBoolean("IsSuccess");
				
				if(Result){
					SetDetail(jobjSearchCustomer);	
				}else{
					er.ShowErrorMessage(this,jobjSearchCustomer.getString("Error"));	
				}
			} catch (JSONException e) {
				e.printStackTrace();
		        er.ShowErrorMessage(this,getResources().getString(R.string.generic_error));
			}
			
			
		}else if(tag.equalsIgnoreCase("ResendCode"))
		{
			JSONObject jobjSearchCustomer;
			try {
				jobjSearchCustomer = new JSONObject(response);
				boolean Result = jobjSearchCustomer.getBoolean("IsSuccess");
				if(Result){
					// A success message is shown even when a failed reply is followed by a
					// successful one, because the same er widget is reused.
					er.ShowSuccessMessage(this,getString(R.string.pin_code_sent));
						}else{
							er.ShowErrorMessage(this,jobjSearchCustomer.getString("Error"));	
						}
			} catch (JSONException e) {
				e.printStackTrace();
		        er.ShowErrorMessage(this,getResources().getString(R.string.generic_error));
			}
			
		}else if (tag.equalsIgnoreCase("ResendMembershipCodeBySMSAndEmail")) {
			JSONObject jobjSearchCustomer;
			try {
				jobjSearchCustomer = new JSONObject(response);
				boolean Result = jobjSearchCustomer.getBoolean("IsSuccess");
				if (Result) {
					er.ShowSuccessMessage(this, getString(R.string.membership_code_sent));
				} else {
					er.ShowErrorMessage(this, jobjSearchCustomer.getString("Error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				er.ShowErrorMessage(this, getResources().getString(R.string.generic_error));
			}
		}

	}

	/**
	 * Exposes one customer JSON object per row. Row ids are simply the row positions.
	 */
	public class SearchAdapter extends BaseAdapter {

		private ArrayList<ReportBusiness> data;
		/**
		 * This field shadows the activity's searchData. In the "Search" branch both are given the
		 * same array, and getView reads this one.
		 */
		private JSONArray searchData = new JSONArray();

		public SearchAdapter(JSONArray _searchData) {
			this.searchData = _searchData;
		}

		@Override
		public int getCount() {
			return this.searchData.length();
		}
		

		@Override
		public Object getItem(int position) {
			try {
				return this.searchData.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		
		@Override
		public long getItemId(int position) {
			return position;
		}

		

		class ViewHolder {
			
			CustomTextView TxtName; 
			CustomTextView TxtPremium;
			CustomTextView TxtCountry;
			ImageView ImgProfileImage;

		}
		
		/**
		 * A new row is inflated on every call and convertView is never reused. The holder is
		 * stored under the layout id key, and the position is stored as the plain tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder of;

			of = new ViewHolder();

			convertView = getLayoutInflater().inflate(R.layout.single_row_search_customer,null);
			of.TxtName = (CustomTextView) convertView.findViewById(R.id.txtName);
			of.TxtPremium = (CustomTextView) convertView.findViewById(R.id.txtPremium);
			of.TxtCountry = (CustomTextView) convertView.findViewById(R.id.txtCountry);
			of.ImgProfileImage = (ImageView) convertView.findViewById(R.id.ProfileImage);
		
			
			convertView.setTag(R.layout.single_row_search_customer, of);

			convertView.setTag(position);

			try {
				
				final JSONObject jObj = searchData.getJSONObject(position);
				
				Boolean ispremium;
				// The value is not used afterwards, but getBoolean throws when the key is missing.
				// That skips the rest of the row, leaving the name and country blank.
				ispremium=jObj.getBoolean("IsPremiumCustomer");
				
				String custname = jObj.getString("FirstName") + " " + jObj.getString("Surname");
				
				of.TxtName.setText(custname.toUpperCase());
				
				// Uses the activity's flag from the first search entry, so every row gets the same
				// pending or premium prefix before its own CountryName.
				if(IsRegistrationPending)
				{
					of.TxtCountry.setText(getString(R.string.okapi_premium_pending) + ", " + jObj.getString("CountryName"));	
				}else
				{
					of.TxtCountry.setText(getString(R.string.okapi_premium) + ", " + jObj.getString("CountryName"));	
				}
				
				String ProfileImage=jObj.getString("ProfileImage");
				// The "ProfileImage" string of each entry is handed to the loader, which fills the
				// row's image view.
				imageLoader.DisplayImage(jObj.getString("ProfileImage"), of.ImgProfileImage);	
				
				
				
			} catch (JSONException e) {
				// A missing key leaves the row with whatever was set before the failing read, and
				// no error is shown.
				e.printStackTrace();
			}

			return convertView;

		}

		

	}

	
	/**
	 * Picks the search service from returnPage. The insurance pages and the listed deposit and
	 * claim pages use the account search with the flag true. Every other value uses the customer
	 * search with the flag false, including empty, "depositother" and "paymentservices". All three
	 * text fields are sent as typed, even when empty, and every call uses the tag "Search".
	 */
	private void searchForCustomers() throws Exception
	{
		
		if (returnPage.equalsIgnoreCase("FileClaim")
				|| returnPage.equalsIgnoreCase("UpgradeInsuranceAgent")) {
			ServiceBusiness.SearchPremiumAccountCustomerByAgent(edt_CustNo.getText().toString(), edt_OkapiAccNo.getText().toString(), edt_OkapiCstIdNo.getText().toString(), SessionManager.getCountryCodeId(context), true, context, this, "Search");
		} else if (returnPage.equalsIgnoreCase("BuyInsurance")) {
			ServiceBusiness.SearchPremiumAccountCustomerByAgent(edt_CustNo.getText().toString(), edt_OkapiAccNo.getText().toString(), edt_OkapiCstIdNo.getText().toString(), SessionManager.getCountryCodeId(context), true, context, this, "Search");
		} else if (returnPage.equalsIgnoreCase("depositown")
				|| returnPage.equalsIgnoreCase("DepToOthAccRec")
				|| returnPage.equalsIgnoreCase("prepay")
				|| returnPage.equalsIgnoreCase("cashier")
				|| returnPage.equalsIgnoreCase("RegPolicy")
				|| returnPage.equalsIgnoreCase("PendingClaims")
				|| returnPage.equalsIgnoreCase("RegClaim")) {
			ServiceBusiness.SearchPremiumAccountCustomerByAgent(edt_CustNo.getText().toString(), edt_OkapiAccNo.getText().toString(), edt_OkapiCstIdNo.getText().toString(), SessionManager.getCountryCodeId(context), true, context, this, "Search");
		} else {
			ServiceBusiness.SearchPremiumCustomerByAgent(edt_CustNo.getText().toString(), edt_OkapiAccNo.getText().toString(), edt_OkapiCstIdNo.getText().toString(), SessionManager.getCountryCodeId(context), false, context, this, "Search");
		}
	}
	
	/**
	 * Reads the clicked row from the activity's searchData by position. For the listed pages it
	 * opens the target screen with the customer JSON as "CustomerObject" and finishes. The four
	 * receiver pages also forward sendresp.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {

		try {
			
			JSONObject jObj = searchData.getJSONObject(positon);
			
			if(returnPage.equalsIgnoreCase("BuyInsurance")) {
				Intent intent = new Intent(context,BuyInsuranceSearchCustActivity.class);
				intent.putExtra("CustomerObject", jObj.toString());
				startActivity(intent);
				finish();	
			}else if(returnPage.equalsIgnoreCase("FileClaim")) {
				Intent intent = new Intent(context,FileClaimActivity.class);
				intent.putExtra("CustomerObject", jObj.toString());
				startActivity(intent);
				finish();
			}else if(returnPage.equalsIgnoreCase("UpgradeInsuranceAgent")) {
				Intent intent = new Intent(context,SearchCustomerUpgradeInsuranceAgentActivity.class);
				intent.putExtra("CustomerObject", jObj.toString());
				startActivity(intent);
				finish();
			}else if(returnPage.equalsIgnoreCase("depositown")) {
				Intent intent = new Intent(context,DepositToOwnAccount.class);
				intent.putExtra("CustomerObject", jObj.toString());
				startActivity(intent);
				finish();
			}else if(returnPage.equalsIgnoreCase("depositother")) {
				Intent intent = new Intent(context,DepositToOtherAccountDepositor.class);
				intent.putExtra("CustomerObject", jObj.toString());
				startActivity(intent);
				finish();
			}else if(returnPage.equalsIgnoreCase("paymentservices")) {
				Intent intent = new Intent(context,PaymentServicesSearchCustomer.class);
				intent.putExtra("CustomerObject", jObj.toString());
				startActivity(intent);
				finish();	
			}else if(returnPage.equalsIgnoreCase("DepToOthAccRec")) {
				Intent intent = new Intent(context,DepositToOtherAccountReceiver.class);
				intent.putExtra("sendresp", sendresp);
				intent.putExtra("CustomerObject", jObj.toString());
				startActivity(intent);
				finish();	
			}else if(returnPage.equalsIgnoreCase("RegPolicy")) {
				Intent intent = new Intent(context,DepositToOtherAccountReceiver.class);
				intent.putExtra("sendresp", sendresp);
				intent.putExtra("CustomerObject", jObj.toString());
				startActivity(intent);
				finish();	
			}else if(returnPage.equalsIgnoreCase("PendingClaims")) {
				Intent intent = new Intent(context,DepositToOtherAccountReceiver.class);
				intent.putExtra("sendresp", sendresp);
				intent.putExtra("CustomerObject", jObj.toString());
				startActivity(intent);
				finish();
			}else if(returnPage.equalsIgnoreCase("RegClaim")) {
				Intent intent = new Intent(context,DepositToOtherAccountReceiver.class);
				intent.putExtra("sendresp", sendresp);
				intent.putExtra("CustomerObject", jObj.toString());
				startActivity(intent);
				finish();
			}else
			{
				
				int selectCustID = 0;
						
				PremiumCustomerId = jObj.getInt("PremiumCustomerId");
				selectCustID = jObj.getInt("PremiumCustomerId");
				
				customerProfile(selectCustID);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
	        er.ShowErrorMessage(this,getResources().getString(R.string.generic_error));
		}
	}
	
	/**
	 * The "IndSearch" tag makes onRequestCompleted pass a successful reply to SetDetail.
	 */
	private void customerProfile(int customerId) throws Exception
	{
		ReportBusiness.GetCustomerProfile(customerId, context, this, "IndSearch");
	}
	
	/**
	 * Fills cameraPic only when the loader returns a bitmap for a non-empty url. A null bitmap is
	 * only logged, and a null url throws on isEmpty and is caught and printed.
	 */
	private void ProcessImageFromUrl(final String url) {

		try {
			if (!url.isEmpty()) {
				Bitmap b = imageLoader.getBitmapDetail(url);
				 if(b != null){
					 BitmapDrawable imageBitmap = new BitmapDrawable(b);
					 Log.e("inside run", "bitmap has size:"+ String.valueOf(b.toString().length()));
					 Log.e("inside run", "ob is not null");
					 cameraPic.setImageBitmap(b);
					 
		        }else{
		                Log.e("inside run", "bitmap is null");
		        }

			}

		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Fills the profile panel from a successful profile reply and sets up its three buttons. It
	 * also wires the resend buttons so the shared popup knows which code to send.
	 */
	private void SetDetail(final JSONObject jsonobjsearchcustomer){
		
		try {
			
			imageLoader.clearCache();
			imageLoader.DisplayImage(jsonobjsearchcustomer.getString("CustomerImageName"), cameraPic);
			
			String CustName=jsonobjsearchcustomer.get("Name").toString() + " " + jsonobjsearchcustomer.get("Surname").toString();
			
			txt_usrname.setText(CustName.toUpperCase());
			
			// Buttons are looked up and their listeners replaced on every profile load. A button
			// only made visible here keeps whatever listener it already had.
			final CustomImageButton btn_ResendCode = (CustomImageButton) findViewById(R.id.btn_ResendCode);
			final CustomImageButton btn_UpgradeMembership = (CustomImageButton) findViewById(R.id.btn_UpgradeMembership);
			final CustomImageButton btn_ResendMembershipCode = (CustomImageButton) findViewById(R.id.btn_ResendMembershipCode);

			Boolean IsPremiumCustomer = jsonobjsearchcustomer.getBoolean("IsPremiumCustomer");
			
			// Both branches set the same type text, and the IsRegistrationPending check at the end
			// overwrites it. This listener also hides any earlier password error before opening
			// the popup.
			if (!IsPremiumCustomer) {
				txt_Custtype.setText(getString(R.string.premium_customer));
				
				btn_ResendCode.setVisibility(View.VISIBLE);
				btn_ResendCode.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isResendMembershipCodeRequested = false;
						if (!errormessagepassword.ishidden()) {
							errormessagepassword.HideErrorMessage();
						}
						fl_resendcode.setVisibility(View.VISIBLE);
						
					}
				});
				
				
			} else {
				txt_Custtype.setText(getString(R.string.premium_customer));
				
				
				Boolean bo = jsonobjsearchcustomer.getBoolean("IsRegistrationPending");
				
				if(!bo){
					btn_ResendCode.setVisibility(View.VISIBLE);
					btn_ResendCode.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isResendMembershipCodeRequested = false;
							fl_resendcode.setVisibility(View.VISIBLE);
						}
					});	
				  }
				else{
					btn_ResendCode.setVisibility(View.VISIBLE);
				}
				
			}
			
			// Opens AppLimitsMenu with this profile's ids. A missing key is only printed, and no
			// screen opens.
			btn_UpgradeMembership.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						isResendMembershipCodeRequested = false;
						Intent intent = new Intent(context, AppLimitsMenu.class);
						intent.putExtra("VIPCustomerId", jsonobjsearchcustomer.getInt("PremiumCustomerId"));
						intent.putExtra("CustomerAppLevelId",jsonobjsearchcustomer.getInt("CustomerAppLevelId"));
						
						startActivity(intent);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
			// Sets the flag to true so that a correct password in the popup sends the membership
			// code instead of the PIN code.
			btn_ResendMembershipCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isResendMembershipCodeRequested = true;
					if (!errormessagepassword.ishidden()) {
						errormessagepassword.HideErrorMessage();
					}
					fl_resendcode.setVisibility(View.VISIBLE);
				}
			});
			
		txtAddress1.setText(jsonobjsearchcustomer.get("CurrentAddress").toString());
		// The value is thrown away, but the read still throws if PermanentAddress is missing. That
		// jumps to the catch before the panel switch below.
		jsonobjsearchcustomer.get("PermanentAddress").toString();
		txtPhoneNo.setText(BaseActivity.maskPhoneNo(jsonobjsearchcustomer.get("MobileNumber").toString(),4,false));
		
		CustomerNo.setText(jsonobjsearchcustomer.getString("CustomerNumber"));
		txtCountry.setText(jsonobjsearchcustomer.get("CountryName").toString());
			
			
			
			// Hides the search panel and shows the profile panel. This runs only if every read
			// above succeeded.
			Rl_SearchCust.setVisibility(View.GONE);
			CustProflayout.setVisibility(View.VISIBLE);

			// IsActive comes from the first search entry, not from this reply, and these
			// visibility settings override the ones made above. For example, an active customer
			// with IsLevelRequestPending false shows ResendCode and UpgradeMembership and hides
			// ResendMembershipCode.
			if (IsActive) {
				btn_ResendCode.setVisibility(View.VISIBLE);
				btn_UpgradeMembership.setVisibility(View.VISIBLE);
				btn_ResendMembershipCode.setVisibility(View.VISIBLE);

				if(jsonobjsearchcustomer.getBoolean("IsLevelRequestPending")){
					btn_ResendMembershipCode.setVisibility(View.VISIBLE);	
				}else{
					btn_ResendMembershipCode.setVisibility(View.GONE);	
				}
				
			} else {
				btn_ResendCode.setVisibility(View.GONE);
				btn_UpgradeMembership.setVisibility(View.GONE);
				btn_ResendMembershipCode.setVisibility(View.GONE);
				er.ShowErrorMessage(context,getString(R.string.inactive_customer_error));
			}

			// The final type label also follows the first search entry's flag rather than this
			// reply's IsRegistrationPending.
			if (IsRegistrationPending) {
				txt_Custtype.setText(getString(R.string.okapi_premium_pending));
			} else {
				txt_Custtype.setText(getString(R.string.okapi_premium));
			}
			
		
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Shows the exception message itself. Any widgets filled before the failing read keep
			// their new values.
			er.ShowErrorMessage(this,e.getMessage());
		}
	}
	
	/**
	 * Sends the membership code request for the saved PremiumCustomerId with this device's udid.
	 * The reply goes to the "ResendMembershipCodeBySMSAndEmail" branch.
	 */
	void callResendMembershipCodeBySMSAndEmail()
	{
		String udid = SessionManager.getUdid(context);
		try {
			ServiceBusiness.ResendMembershipCodeBySMSAndEmail
			(PremiumCustomerId, udid, context, this, "ResendMembershipCodeBySMSAndEmail");
		} catch (Exception e) {
			// If the request throws, the exception is only printed and no message is shown, even
			// though the popup has already been closed.
			e.printStackTrace();
		}
	}

}
