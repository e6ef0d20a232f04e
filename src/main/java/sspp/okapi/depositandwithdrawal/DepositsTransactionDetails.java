/*
 * Lets the user enter a deposit amount, prices it with a fee request and then forwards the deposit
 * to DepositsSecurityAndSuccess. onCreate reads the "response", "Ref" and "sendresp" extras.
 * Pressing Next or Done on the amount field stores the amount and sends GetDepositFee. Its reply
 * in onRequestCompleted shows the fee panel, swaps the dimmed Next button for the live one and
 * requests the source-of-funds list for the spinner. Any later edit hides the panel and restores
 * the dimmed button, so a fresh fee request is needed again. The fields savedAmount, resp and
 * sendres carry state from these callbacks to the Next click.
 */
package sspp.okapi.depositandwithdrawal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.SpinnerAdapterSourceOfFunds;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * Implements TextWatcher to reset pricing on edits and IServiceInvokerCallback to receive the fee
 * and source-of-funds replies; the buttons register this activity as their click listener, so
 * onClick comes through BaseActivity's listener type.
 */
public class DepositsTransactionDetails extends BaseActivity implements TextWatcher,IServiceInvokerCallback  {

	EditText edt_Amount ,edt_SourceofFunds;
	CustomTextView txtFee, txtTotalToPay ,txtCurrency ,txtHeading;
	CustomAnimationBar Anibar;
	RelativeLayout Rl_show;
	CustomImageButton btn_next,btn_cancel;
	ImageButton btn_next_light;
	
	CustomErrorMessage er;
	Context context;
	/**
	 * Holds the "response" extra at first, and every GetDepositFee reply overwrites it, successful
	 * or not; Next passes it on as "response".
	 */
	String resp = "";
	/**
	 * Last positive amount sent for pricing; Next forwards it as "amount" and the total line shows
	 * it, rather than the live text of the field.
	 */
	double savedAmount =0;
	String source ="";
	
	Spinner dd_source;
	SpinnerAdapterSourceOfFunds spinnerAdapterSourceOfFunds;
	/**
	 * Source-of-funds items with a "{SELECT}" placeholder at index 0, so spinner positions of real
	 * items start at 1.
	 */
	JSONArray sourceArray =null;
	/**
	 * Parsed "sendresp" extra; it supplies CountryId for the currency symbol and CustomerId for
	 * the fee request.
	 */
	JSONObject sendres = null;
	
	/**
	 * Symbol from UtilHelper.GetCurrencySymbol for the sendresp country, read by FormatCurrency.
	 */
	String currencySymbol = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposits_transaction_details);
		context = this;
		er = (CustomErrorMessage) findViewById(R.id.er);
		txtFee = (CustomTextView) findViewById(R.id.txtFee);
		txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
		txtHeading = (CustomTextView) findViewById(R.id.txtHeading);
		txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
		edt_Amount = (EditText) findViewById(R.id.edt_Amount);
		Rl_show = (RelativeLayout) findViewById(R.id.Rl_show);
		btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
		btn_next = (CustomImageButton) findViewById(R.id.btn_next);
		btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
		dd_source =  (Spinner) findViewById(R.id.dd_source);
		

		// The session's received currency is also the prefix used for the fee and total lines in
		// onRequestCompleted.
		txtCurrency.setText(SessionManager.getCurrencyReceived(context));
		
		edt_Amount.addTextChangedListener(this);
		btn_next_light.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		
		if (getIntent().getExtras() != null) {
			resp = getIntent().getExtras().getString("response");
			String pContent = getIntent().getExtras().getString("Ref");
			
			
			// Ref picks the heading here and the next screen's Ref in onClick; the comparison
			// ignores case, and any other value leaves the layout's heading unchanged.
			if(pContent.equalsIgnoreCase("DepToOwnAcc"))
			{
				
				txtHeading.setText(getString(R.string.title_deposit_to_own_account));
			}
			else if (pContent.equalsIgnoreCase("DepToOthAccRec"))
			{
				txtHeading.setText(getString(R.string.title_deposit_to_other_account_depositor));
				
			}
		}
		
		edt_Amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			     boolean handled = false;
			     
				// Both the Next and Done keyboard actions trigger pricing; text that
				// ConversionHelper parses to zero or less hides the panel and shows the
				// zero-amount error instead.
				if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
					String amount = edt_Amount.getText().toString();
					if (amount.length() > 0) {
						double amt = ConversionHelper.parseDouble(amount);
						if (amt > 0) {
							// Stored before the request so that the reply handler and the Next
							// click use the amount that was priced; for example, typing 250 and
							// pressing Done saves 250.0.
							savedAmount = amt;
							isAmountLimitVerified(amt);
							if(!er.ishidden())
								er.HideErrorMessage();
						} else {
							Rl_show.setVisibility(View.GONE);
							btn_next_light.setVisibility(View.VISIBLE);
							btn_next.setVisibility(View.GONE);
							er.ShowErrorMessage(context, getString(R.string.dialog_title_error),getString(R.string.title_own_account_amount_cant_be_zero), context);
						}
					}
			     }
			     // Returning false lets the keyboard's default action still run after pricing
			     // starts.
			     return handled;
		    }
		});
		
		
		// Reads CountryId from the sendresp JSON to pick the currency symbol; a missing key or bad
		// JSON shows the generic error and leaves currencySymbol unset.
		try {
		sendres = new JSONObject(getIntent().getExtras().getString("sendresp"));
		int countryId =	sendres.getInt("CountryId");
		currencySymbol = UtilHelper.GetCurrencySymbol(countryId, DepositsTransactionDetails.this);
		
		} catch (JSONException e) {
			Log.e("in catch block:", e.toString());
			e.printStackTrace();
			er.ShowGenericErrorMessage(DepositsTransactionDetails.this);
		}
		
		
		Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
		Anibar.HideLimitmenu(false);
		
		
		
		
	}
	/**
	 * Sends the GetDepositFee request with the session's agent and country and the CustomerId from
	 * sendres, and no limit check happens in this method; onRequestCompleted handles the reply,
	 * and any exception here, such as a missing CustomerId, shows the generic error.
	 */
	private void isAmountLimitVerified(double amount) {
		 

		try {

		int CustId = -1;
		int AgentId=    SessionManager.getAgentId(context);
		int countryId = SessionManager.getCountryCodeId(DepositsTransactionDetails.this);
		CustId = sendres.getInt("CustomerId");

		
					ServiceBusiness.GetDepositFee(AgentId,
							CustId, amount, countryId, context,	DepositsTransactionDetails.this,"GetDepositFee");
				

			
		} catch (Exception e) {
			Log.e("in catch block:", e.toString());
			e.printStackTrace();
			er.ShowGenericErrorMessage(DepositsTransactionDetails.this);
		}

	}
	
	/**
	 * Marks the animation bar as a transaction page and gives it the customer id and premium flag
	 * from sendres, skipping that step when sendres is null.
	 */
	private void UpdateAnibarView() {
		try {

			Anibar.SetIsTransactionPage(true);

			if (sendres != null) {
				Anibar.SetCustomerProperties(
						sendres.getInt("CustomerId"),
						sendres.getBoolean("IsPremiumCustomer"));
			}

		} catch (JSONException e) {
			Log.e("in catch block:", e.toString());
			e.printStackTrace();
			er.ShowGenericErrorMessage(DepositsTransactionDetails.this);
		}
	}
	/**
	 * Requests the source-of-funds list under the "source" tag; it is called from the successful
	 * fee branch, so the spinner is filled after pricing succeeds.
	 */
	private void getTransactionPurposes() {
		try {

				ServiceBusiness.GetSourceOfFunds(	context, DepositsTransactionDetails.this,"source");
			

		} catch (Exception e) {
			Log.e("in catch block:", e.toString());
			e.printStackTrace();
			er.ShowGenericErrorMessage(DepositsTransactionDetails.this);
		}

	}
	
	/**
	 * Formats an amount with the currency symbol chosen in onCreate.
	 */
	private String FormatCurrency(Object amount) { 
		return UtilHelper.FormatCurrency(currencySymbol,
				amount);}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit drops the earlier pricing, so the new amount must be priced before Next.
		Rl_show.setVisibility(View.GONE);
		btn_next_light.setVisibility(View.VISIBLE);
		btn_next.setVisibility(View.GONE);
	}

	@SuppressWarnings("unused")
	@Override
	public void onClick(View v) {

		// btn_next_light is registered too but has no case, so a tap on it falls to default and
		// does nothing.
		switch (v.getId()) {

		case R.id.btn_cancel:
			showCancelAlert();
			break;
		case R.id.btn_next:
			// Both branches launch DepositsSecurityAndSuccess with the same extras except Ref,
			// which becomes "TransForDepToOwnAcc" or "TransForDepToOthAccRec"; "source" is the
			// spinner position, where 0 is the "{SELECT}" placeholder.
			if (getIntent().getExtras().getString("Ref").equalsIgnoreCase("DepToOwnAcc"))
			{
				startActivity(new Intent(DepositsTransactionDetails.this,
						DepositsSecurityAndSuccess.class)
				.putExtra("response", resp)
				.putExtra("source", dd_source.getSelectedItemPosition())
				.putExtra("sendresp", getIntent().getExtras().getString("sendresp"))
				.putExtra("amount",savedAmount)
				.putExtra("Ref", "TransForDepToOwnAcc")
				.putExtra("sourceOfFunds", ""));
				// finish() removes this screen from the back stack, so going back from the next
				// screen skips it.
				finish();
				
			}
			else if (getIntent().getExtras().getString("Ref").equalsIgnoreCase("DepToOthAccRec")){

				String sendresp = getIntent().getExtras().getString("sendresp");
				
				startActivity(new Intent(DepositsTransactionDetails.this,
						DepositsSecurityAndSuccess.class)
				.putExtra("response", resp)
				.putExtra("source", dd_source.getSelectedItemPosition())
				
				.putExtra("amount",savedAmount)
				.putExtra("Ref", "TransForDepToOthAccRec")
				.putExtra("sendresp", getIntent().getExtras().getString("sendresp"))
				.putExtra("sourceOfFunds", ""));
				finish();
				
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onRequestCompleted(String data, String request_type)
			throws JSONException {

		// Every reply first clears a visible error, so a stale message does not stay beside the
		// new result.
		if (!er.ishidden())
			er.HideErrorMessage();

		if (request_type == "GetDepositFee") {
			// Stored before parsing, so even a failed pricing reply replaces the response that
			// Next passes on.
			resp = data;
			try { 
				
					JSONObject json = new JSONObject(data);
				
					// parseBoolean on the string form accepts a JSON boolean true or the text
					// "true" in any case; anything else counts as failure and shows the reply's
					// Error text.
					Boolean isSucc = Boolean.parseBoolean(json.get("IsSuccess").toString()); 
					if (isSucc) { 
						Rl_show.setVisibility(View.VISIBLE);
						String fee = json.getString("Fee");
						// The fee is shown with the session's received currency and also saved in
						// the session through setDepositWithdrawFee.
						txtFee.setText(SessionManager.getCurrencyReceived(context) + " "	+ UtilHelper.FormatDouble(fee));
						SessionManager.setDepositWithdrawFee(fee, context);
						// The total is formatted from savedAmount, the amount that was priced, not
						// from the field's current text.
						txtTotalToPay.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(Double.valueOf(savedAmount)));
						btn_next_light.setVisibility(View.GONE);
						btn_next.setVisibility(View.VISIBLE);
						// Fetching the source of funds here ties the spinner contents to a
						// successful pricing.
						getTransactionPurposes();
						if (!er.ishidden())
							er.HideErrorMessage();
					} else {
						// On failure the panel and the live Next button are hidden again, leaving
						// only the dimmed button.
						er.ShowErrorMessage(DepositsTransactionDetails.this,json.get("Error").toString());
						Rl_show.setVisibility(View.GONE);
						btn_next_light.setVisibility(View.VISIBLE);
						btn_next.setVisibility(View.GONE);

					}
			} catch (Exception e) {
				Log.e("in catch block:", e.toString());
				e.printStackTrace();
				er.ShowGenericErrorMessage(DepositsTransactionDetails.this);
			} 
		} else if (request_type.equalsIgnoreCase("source")) {

			// If the source reply is not valid JSON, jsonObject stays empty and the generic error
			// is shown; getJSONArray then throws a JSONException out of this method.
			source = data;
			
			JSONObject jsonObject = new JSONObject();
			
			try {
				jsonObject = new JSONObject(source);
				
				
				
			} catch (JSONException e) {
				e.printStackTrace();
				er.ShowGenericErrorMessage(DepositsTransactionDetails.this);
			}

			sourceArray = null;
			sourceArray = jsonObject.getJSONArray("items");
			
			// Prepend a placeholder entry so the spinner starts with no selection
			JSONArray sArray = new JSONArray();
			// The placeholder string goes in first, ahead of the copied items, so the adapter
			// receives it at position 0.
			sArray.put("{SELECT}");
			
			for (int i = 0; i < sourceArray.length(); i++) {
				sArray.put(sourceArray.get(i));
			}
			
			sourceArray = sArray;
			// The placeholder makes the length at least one, so this branch runs for every parsed
			// reply, including one with an empty items list.
			if (sourceArray.length() > 0) {
				
				spinnerAdapterSourceOfFunds = new SpinnerAdapterSourceOfFunds(
						context,
						sourceArray);
				dd_source.setAdapter(spinnerAdapterSourceOfFunds);
				 
			}
		}

	}

	
	 /**
	  * Asks for confirmation before abandoning the deposit; yes hands off to
	  * UtilHelper.CancelCurrentProcess, and no only closes the dialog.
	  */
	 public void showCancelAlert(){
		 
		 final AlertDialog alert= new AlertDialog.Builder(context)
			.setTitle(getString(R.string.confirmation_dialog_title))
			.setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
			.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						UtilHelper.CancelCurrentProcess(context);
					}

					
			 })
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
							// do nothing
						}
				}).show();
			
			 // Sets the font and a 20dip text size on both dialog buttons in the show callback.
			 alert.setOnShowListener(new DialogInterface.OnShowListener() {

		            @Override

		            public void onShow(DialogInterface arg0) {

		            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));

		            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));

		            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

		        }

		    });

		    // The message view is looked up after show(), because the dialog's content views exist
		    // once it has been shown.
		    TextView message = (TextView) alert.findViewById(android.R.id.message);

		    message.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));

		    message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			
	 }
}
