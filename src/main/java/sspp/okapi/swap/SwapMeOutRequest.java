/*
 * Runs the screen where a customer asks another customer, identified by mobile number, for a
 * swap-me-out amount with an optional message. A number is typed, or picked from contacts, and
 * then checked by ValidatePhone; a well-formed number starts a customer lookup, and
 * onRequestCompleted handles both service replies by the request-type string passed with each
 * call. State is shared through two tags on edt_requestTo: the plain tag holds "true" only after
 * the lookup accepts the recipient, and the tag keyed by textbox_tag controls whether losing focus
 * runs validation again. After a successful submission the form is hidden and a summary panel
 * shows amount, recipient, message and server timestamp.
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
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;

public class SwapMeOutRequest extends BaseActivity implements IServiceInvokerCallback
{
	Context context;
	CustomAnimationBar Anibar;
	CustomImageButton ibtn_request, ibtn_addrecepient,btn_Done,btn_cancel;
	CustomEditText edt_requestTo, edt_amount, edt_message;
	CustomTextView txtName,txtCurrency,edt_Recmessage,txtTotalAmount,txtRequestTo,txtAmount,txtDate,txtTime;
	MLRoundedImageView ProfileImage;
	ImageButton btn_next_light;
	CustomErrorMessage er;
	LinearLayout ll_recepient;
	LinearLayout ll_summary_message;
	ImageLoader imageLoader;
	/**
	 * Request code for the contact picker; onActivityResult reads the result only when this code
	 * comes back with RESULT_OK.
	 */
	private static final int PICK_CONTACT = 1;
	RelativeLayout SuccessLayout,SwapLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_swapme_out_request);
		Anibar = (CustomAnimationBar) findViewById(R.id.customAnimationBar1);
		Anibar.SetIsTransactionPage(true);
		btn_next_light = (ImageButton) findViewById(R.id.btn_next);
		btn_next_light.setVisibility(View.GONE);
		ibtn_request = (CustomImageButton) findViewById(R.id.ibtn_request);
		edt_requestTo = (CustomEditText) findViewById(R.id.edt_requestTo);
		edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
		edt_message = (CustomEditText) findViewById(R.id.edt_message);
		txtName = (CustomTextView) findViewById(R.id.txtName);
		txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
		txtCurrency.setText(SessionManager.getCurrencyReceived(context));
		ProfileImage = (MLRoundedImageView) findViewById(R.id.ProfileImage);
		ibtn_addrecepient = (CustomImageButton) findViewById(R.id.ibtn_addrecepient);
		btn_Done= (CustomImageButton) findViewById(R.id.btn_Done);
		btn_cancel= (CustomImageButton) findViewById(R.id.btn_cancel);
		ll_recepient = (LinearLayout) findViewById(R.id.ll_recepient);
		ll_summary_message = (LinearLayout) findViewById(R.id.ll_summary_message);
		er = (CustomErrorMessage) findViewById(R.id.er);
		
		SuccessLayout=(RelativeLayout) findViewById(R.id.SuccessLayout);
		SwapLayout=(RelativeLayout) findViewById(R.id.SwapLayout);
		edt_Recmessage=(CustomTextView) findViewById(R.id.edt_Recmessage);
		txtTotalAmount=(CustomTextView) findViewById(R.id.txtTotalAmount);
		txtRequestTo=(CustomTextView) findViewById(R.id.txtRequestTo);
		txtAmount=(CustomTextView) findViewById(R.id.txtAmount);
		txtDate=(CustomTextView) findViewById(R.id.txtDate);
		txtTime=(CustomTextView) findViewById(R.id.txtTime);
		
		SwapLayout.setVisibility(View.VISIBLE);
		SuccessLayout.setVisibility(View.GONE);
		
		ibtn_request.setOnClickListener(this);
		btn_Done.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		
		
		imageLoader = new ImageLoader(this);

		ibtn_addrecepient.setOnClickListener(this);

		// The plain tag starts as "false", so the request button refuses to submit until a lookup
		// succeeds and sets it to "true".
		edt_requestTo.setTag("false");
		edt_requestTo.setTag(R.string.textbox_tag, "True");
		txtCurrency.setText(SessionManager.getCurrencyReceived(this));
		edt_requestTo.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Validation runs only when the keyed tag reads "True"; after a failed check it
				// reads "False", so the next focus loss only sets it back to "True" and does not
				// validate again.
				if (!hasFocus) 
				{
					// lost focus
					if (edt_requestTo.getTag(R.string.textbox_tag).toString().equalsIgnoreCase("True")) 
					{
						ValidatePhone();
					} else
					{
						edt_requestTo.setTag(R.string.textbox_tag, "True");
					}
				}
			}
		});
		
		  // While the message field is touched, its parent is asked not to intercept touch events,
		  // so gestures go to the field; the request is withdrawn on ACTION_UP, and returning
		  // false lets the field still handle the touch normally.
		  edt_message.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                if (v.getId() ==R.id.edt_message ) {
	                    v.getParent().requestDisallowInterceptTouchEvent(true);
	                    // Masking with ACTION_MASK removes pointer-index bits, so ACTION_UP is
	                    // matched even in multi-touch events.
	                    switch (event.getAction() & MotionEvent.ACTION_MASK){
	                    case MotionEvent.ACTION_UP:
	                        v.getParent().requestDisallowInterceptTouchEvent(false);
	                        break;
	                    }
	                }
	                return false;
	            }
	        });
	}

	void CallGetCustomerDetailsByMobileNumber() 
	{
		try
		{
			// The type string must match the one compared in onRequestCompleted, or the reply is
			// ignored there.
			ServiceBusiness.GetCustomerDetailsByMobileNumber(edt_requestTo.getText().toString(), context, this, "GetCustomerDetailsByMobileNumber");
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}

	void CallExecuteSwapMeOutRequest() {
		try 
		{
			// The amount is converted from the field text here; the summary later formats the same
			// field text, not a server value.
			ServiceBusiness.ExecuteSwapMeOutRequest(SessionManager.getVIPCustomerId(context), edt_requestTo
					.getText().toString(), SessionManager.getTimeZoneInfo(context),
					ConversionHelper.parseDouble(edt_amount.getText().toString()), edt_message.getText().toString(),
					context, this, "ExecuteSwapMeOutRequest");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Returns early when UtilHelper rejects this click, so none of the cases below run.
		if (!UtilHelper.isExecutionValid(v))
			return;

		switch (v.getId()) 
		{
		case R.id.ibtn_request:
			// Submits only when both number and amount are filled and the plain tag equals "true"
			// exactly; the plain tag only ever holds "true" or "false".
			if (edt_requestTo.getText().toString().equals("") || edt_amount.getText().toString().equals("") || !edt_requestTo.getTag().equals("true"))
			{
				// So the fill-all-fields message appears only for a verified recipient with an
				// empty field, for example a confirmed number and a blank amount.
				if (edt_requestTo.getTag().equals("false"))
				{
					// Please enter valid mobile number
					er.ShowErrorMessage(context,getString(R.string.error_enter_valid_mobile));
				} else {
					// Please fill all the fields
					er.ShowErrorMessage(context,getString(R.string.fill_all_fields_error));
				}

			} else {
				er.HideErrorMessage();
				CallExecuteSwapMeOutRequest();
			}

			break;
		case R.id.ibtn_addrecepient:
			Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			// Limiting the picker to phone entries returns a phone data URI, which is why
			// onActivityResult can read Phone.NUMBER from it.
			contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			startActivityForResult(contactPickerIntent, PICK_CONTACT);
			break;
		case R.id.btn_Done:
			UtilHelper.GoToHomePage(this);
			break;
		case R.id.btn_cancel:
			
			showCancelAlert();
			break;

		}
	}

	/**
	 * Returns true only when the format check and parsing pass and the lookup has been started;
	 * the recipient is confirmed later, in onRequestCompleted.
	 */
	public Boolean ValidatePhone() 
	{
	
		// An empty field resets both tags to failure, hides the recipient card and shows an error
		// without calling the service.
		if (!edt_requestTo.getText().toString().isEmpty()) 
		{
			String mobileNumber = edt_requestTo.getText().toString();
			try {
				if (isPhoneValid()) 
				{

					er.HideErrorMessage();
					PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

					// throws when the number cannot be parsed
					Phonenumber.PhoneNumber phone = phoneUtil.parse(mobileNumber, "");

					phone.getCountryCode();

					// JSONException is already handled inside
					// CallGetCustomerDetailsByMobileNumber, so this catch only sees other
					// exceptions thrown while starting the lookup.
					try 
					{
						CallGetCustomerDetailsByMobileNumber();
					} catch (Exception ex)
					{
						edt_requestTo.setTag(R.string.textbox_tag, "False");
						ex.printStackTrace();
						edt_requestTo.setTag("false");
					}
					return true;
				}

				else {
					// Throwing here sends a badly formatted number through the same failure path
					// as a parse error: both tags are reset and the signed-number error is shown.
					throw new Exception();
				}
			} catch (Exception ex) 
			{
				edt_requestTo.setTag(R.string.textbox_tag, "False");
				edt_requestTo.setTag("false");
				er.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs),this);
				return false;
			}
		} else {
			edt_requestTo.setTag(R.string.textbox_tag, "False");
			edt_requestTo.setTag("false");
			ll_recepient.setVisibility(View.GONE);
			er.ShowErrorMessage(context, getString(R.string.er_enter_valid_number),this);
			return false;
		}
	}

	/**
	 * Accepts only a plus sign followed by one or more digits and nothing else: "+15551234"
	 * passes, while "5551234", "+1 555" and "+1-555" fail.
	 */
	public Boolean isPhoneValid() {
		String _PhoneNumber = edt_requestTo.getText().toString();

		Pattern pattern = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);
		return pattern.matcher(_PhoneNumber).matches();
	}

	@Override
	public void onRequestCompleted(String result, String RequestType) throws JSONException
	{
		er.HideErrorMessage();
		try
		{
			JSONObject jsonObject = new JSONObject(result);
			// Reading the value through toString lets both a JSON boolean and the string "true"
			// count as success.
			boolean IsSuccess = Boolean.parseBoolean(jsonObject.get("IsSuccess").toString());
			if (IsSuccess) 
			{
				if (RequestType.equals("GetCustomerDetailsByMobileNumber")) 
				{

					// When the number belongs to the signed-in customer, the field is cleared and
					// the recipient card hidden instead of accepting it.
					if (jsonObject.getInt("RequestedToCustomerId") == SessionManager
							.getVIPCustomerId(context)) 
					{
						ll_recepient.setVisibility(View.GONE);
						edt_requestTo.setText("");
						er.ShowErrorMessage(context,getString(R.string.er_swap_sender_receiver_same));
					} else {
						// Marks the recipient as verified on both tags, which is the only place
						// the plain tag becomes "true" and opens the request button.
						edt_requestTo.setTag(R.string.textbox_tag, "True");
						edt_requestTo.setTag("true");
						txtName.setText(jsonObject.getString("RequestedTo"));
						UtilHelper.LoadImage(context, jsonObject.getString("ImageName"), ProfileImage,true);
						ll_recepient.setVisibility(View.VISIBLE);
					}
				} 
				else if (RequestType.equals("ExecuteSwapMeOutRequest")) 
				{
					
					// Replaces the form with the success panel and hides cancel, so the process
					// can only be left through Done.
					SwapLayout.setVisibility(View.GONE);
					SuccessLayout.setVisibility(View.VISIBLE);
					btn_cancel.setVisibility(View.GONE);
					txtAmount.setText(SessionManager.getCurrencyReceived(this)+" "+ UtilHelper.FormatDouble(edt_amount.getText().toString()));
					txtTotalAmount.setText(SessionManager.getCurrencyReceived(this)+" "+ UtilHelper.FormatDouble(edt_amount.getText().toString()));
					txtRequestTo.setText(txtName.getText().toString());
					// An empty message hides the whole message row of the summary instead of
					// showing a blank line.
					if(edt_message.getText().length()==0){
						ll_summary_message.setVisibility(View.GONE);
					}
					else
					{
						edt_Recmessage.setText(edt_message.getText());	
					}
					// TransactionDate must contain a space: the text before the first space is the
					// date, converted from month-day-year to day-month-year order, and the rest is
					// the time, so a value of the form "MM/DD/YYYY hh:mm" is split at that space.
					txtDate.setText(UtilHelper.parseDateFromMDYToDMY(jsonObject.getString("TransactionDate").substring(0, jsonObject.getString("TransactionDate").indexOf(' '))));
				 	txtTime.setText(jsonObject.getString("TransactionDate").substring(jsonObject.getString("TransactionDate").indexOf(' ')+1));
				}
			} else
			{
				// Only a failed lookup clears the number and resets the verification tags; a
				// failed submission keeps the form as it is so it can be retried.
				if (RequestType.equals("GetCustomerDetailsByMobileNumber")) 
				{
					edt_requestTo.setText("");
					edt_requestTo.setTag("false");
					ll_recepient.setVisibility(View.GONE);
					edt_requestTo.setTag(R.string.textbox_tag, "False");
				}
				jsonObject.getString("Error");
				// Every failed reply, whatever the request type, shows the server's Error text.
				er.ShowErrorMessage(this, jsonObject.getString("Error"),this);
			}
		} catch (JSONException e)
		{
			// Malformed JSON or missing keys end up here and only print a stack trace, so the
			// screen stays unchanged.
			e.printStackTrace();
		}
	}
	 @Override
		public void onActivityResult(int reqCode, int resultCode, Intent data)
		{
	        super.onActivityResult(reqCode, resultCode, data);
	        if(reqCode==PICK_CONTACT && resultCode == Activity.RESULT_OK)
	        {
	        	 // A cancelled or empty pick gives no URI and leaves the field untouched.
	        	 Uri contactData = data.getData();
	             if(contactData!=null)
	             
	        	 {Cursor c =  null; 
	        	 try 
	        	 {
	                 // Only the first row is read, taking the number column at index 0.
	                 c =  getContentResolver().query(contactData, new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE }, null, null, null);
	                 if (c != null && c.moveToFirst()) 
	                 {
	                     String number = c.getString(0);
	                     c.getInt(1);
	                     // Only spaces are removed, so "+1 555 1234" becomes "+15551234" and
	                     // passes isPhoneValid, while numbers with dashes, brackets or no leading
	                     // plus still fail validation.
	                     String fix=number.replace(" ", "");
	                    edt_requestTo.setText(fix);
	                    ValidatePhone();   
	                     
	                     
	                 }
	                 } 
	                 finally 
	                 {
	                 // The finally block closes the cursor even when reading the number or
	                 // validating throws.
	                 if (c != null)
	                     c.close();
	             }
	        	 }
	        }
	    }
	 
	 /**
	  * Confirming cancels the current process through UtilHelper; declining only closes the
	  * dialog.
	  */
	 public void showCancelAlert(){
			
			 final AlertDialog alert = new AlertDialog.Builder(context)
				.setTitle(getString(R.string.confirmation_dialog_title))
				.setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
				.setPositiveButton(android.R.string.yes, new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						UtilHelper.CancelCurrentProcess(context);
					}
				})
				.setNegativeButton(android.R.string.no, new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						// do nothing
					}
				})
				.show();
				// Applies the bundled font and 20dip size to both dialog buttons.
				alert.setOnShowListener(new DialogInterface.OnShowListener() {

				    @Override
				    public void onShow(DialogInterface dialog) {
				    	alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				    	alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize( TypedValue.COMPLEX_UNIT_DIP, 20f);
				    	alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				    	alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize( TypedValue.COMPLEX_UNIT_DIP, 20f);
				    	
				    }
				});
				// The message view is looked up after show, because the dialog's content views are
				// created only when it is shown.
				TextView textView = (TextView) alert.findViewById(android.R.id.message);
				textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				textView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 20f);

		}
}
