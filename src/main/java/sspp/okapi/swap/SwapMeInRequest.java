/*
 * Shows the current customer's incoming swap requests and lets them approve a request with a PIN
 * or decline it. onCreate binds the views, routes every button to onClick and starts the list
 * fetch. Each service call passes a tag string, and onRequestCompleted uses that tag to pick the
 * response handler. Tapping a row stores its index and amount, then requests the fee, whose
 * response fills the detail popup. Approval goes PIN check, then execute, then the success screen;
 * decline goes confirm, then the decline call, then a list reload. The fields Request,
 * selectedPosition, amount, fee and TotalAmount are shared across these steps, so each must be set
 * before a later step reads it.
 */
package sspp.okapi.swap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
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

public class SwapMeInRequest extends BaseActivity implements
		IServiceInvokerCallback,OnItemClickListener {

	ListView listViewInRequest;
	Context context;
	CustomEditText edt_PinCode;
	CustomAnimationBar Anibar;
	RelativeLayout SuccessLayout;
	CustomImageButton btn_cancel, btn_No, btn_recApprove;
	RelativeLayout SwapLayout,SwapLayout2;
	FrameLayout Rl_ReqPopUp;
	FrameLayout Rl_declinePopUp;
	CustomTextView txtRecName, txtRecNumber, txtRecAmount, txtRecFee,
			txtRecTotalAmount;

	CustomTextView stxtReceiver, stxtDate, stxtTime, stxtAmount, stxtFee,txtTransactionId;
	CustomTextView txtTotalAmount;
	ImageLoader imageLoader;
	
	CustomTextView textAmount,textFee,textName,textmob,edt_message,edt_Recmessage;
	CustomErrorMessage er;
	Button btnclose,btnclosedialog;
	CustomImageButton btn_approve,btn_yes, btn_decline,btn_Done;
	MLRoundedImageView ProfileImage;
	ImageButton btn_next_light;
	/**
	 * Taken from the GetSwapFee response and shown only on the success screen, not in the popup
	 * totals.
	 */
	Double TotalAmount=0.0;
	/**
	 * amount is parsed from the tapped row before the fee call, and fee is set from the fee
	 * response.
	 */
	double amount,fee;	
	/**
	 * The most recent non-empty SwapMeList from the server; it stays null until the first
	 * non-empty list arrives.
	 */
	JSONArray Request;
	/**
	 * Index into Request of the tapped row; the fee, decline and approve steps all read the row at
	 * this index.
	 */
	int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swapme_in);
		context = this;
		Anibar = (CustomAnimationBar) findViewById(R.id.page_loading_animation);
		listViewInRequest = (ListView)findViewById(R.id.listViewInRequest);
		
		textAmount = (CustomTextView) findViewById(R.id.textAmount);
		textFee = (CustomTextView) findViewById(R.id.textFee);
		textName = (CustomTextView) findViewById(R.id.textName);
		textmob = (CustomTextView) findViewById(R.id.textmob);
		edt_message = (CustomTextView) findViewById(R.id.edt_message);		
		edt_Recmessage = (CustomTextView) findViewById(R.id.edt_Recmessage);	
		btnclose = (Button)findViewById(R.id.btnclose);	
		btn_yes = (CustomImageButton)findViewById(R.id.btn_yes);	
		btn_No = (CustomImageButton)findViewById(R.id.btn_No);	
		Rl_declinePopUp = (FrameLayout)findViewById(R.id.Rl_declinePopUp);
		btn_Done = (CustomImageButton)findViewById(R.id.btn_Done);
		btn_next_light=(ImageButton)findViewById(R.id.btn_next_light);
		btn_next_light.setVisibility(View.GONE);		
		btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
		er = (CustomErrorMessage) findViewById(R.id.login_error_message);
		SuccessLayout = (RelativeLayout) findViewById(R.id.SuccessLayout);		
		Anibar.SetIsTransactionPage(true);
		SwapLayout = (RelativeLayout) findViewById(R.id.SwapLayout);	
		Rl_ReqPopUp = (FrameLayout) findViewById(R.id.Rl_ReqPopUp);
		
		SwapLayout2 = (RelativeLayout) findViewById(R.id.SwapLayout2);	
		ProfileImage = (MLRoundedImageView) findViewById(R.id.ProfileImage);	
		edt_PinCode = (CustomEditText) findViewById(R.id.edt_PinCode);	
		
		txtRecName=(CustomTextView)findViewById(R.id.txtRecName);
		txtRecNumber=(CustomTextView)findViewById(R.id.txtRecNumber);
		txtRecAmount=(CustomTextView)findViewById(R.id.txtRecAmount);
		txtRecFee=(CustomTextView)findViewById(R.id.txtRecFee);
		txtRecTotalAmount=(CustomTextView)findViewById(R.id.txtRecTotalAmount);
		
		stxtReceiver=(CustomTextView)findViewById(R.id.stxtReceiver);
		stxtDate=(CustomTextView)findViewById(R.id.stxtDate);
		stxtTime=(CustomTextView)findViewById(R.id.stxtTime);
		txtTransactionId=(CustomTextView)findViewById(R.id.txtTransactionId);
		stxtAmount=(CustomTextView)findViewById(R.id.stxtAmount);
		stxtFee=(CustomTextView)findViewById(R.id.stxtFee);
		txtTotalAmount=(CustomTextView)findViewById(R.id.txtTotalAmount);
		
		// Starts on the request list, with the PIN screen and success screen hidden until the user
		// moves through the flow.
		SwapLayout.setVisibility(View.VISIBLE);
		SuccessLayout.setVisibility(View.GONE);
		SwapLayout2.setVisibility(View.GONE);
		btn_recApprove=(CustomImageButton)findViewById(R.id.btn_recApprove);
		btn_decline=(CustomImageButton)findViewById(R.id.btn_decline);
		btn_approve=(CustomImageButton)findViewById(R.id.btn_approve);
		btnclosedialog=(Button)findViewById(R.id.btnclosedialog);
		
		// All these buttons share this activity as their click listener, so onClick below switches
		// on the view id.
		btn_recApprove.setOnClickListener(this);
		btnclosedialog.setOnClickListener(this);
		btn_decline.setOnClickListener(this);
		btn_approve.setOnClickListener(this);
		btn_Done.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_yes.setOnClickListener(this);
		btn_No.setOnClickListener(this);
		btnclose.setOnClickListener(this);
		imageLoader = new ImageLoader(this);
		listViewInRequest.setOnItemClickListener(this);			

		// Fetches the list at creation; the reply returns through onRequestCompleted tagged
		// "getRequest".
		CallService();
	}
	
	/**
	 * Also called after a decline to reload the list. Any exception raised while starting the call
	 * shows the generic error instead of a server message.
	 */
	private void CallService(){
		try{
			ServiceBusiness.GetAllSwapMeInRequestsByCustomerId(SessionManager.getVIPCustomerId(context),context,this,"getRequest");
		}catch(Exception ex){
			Log.e("in catch block:", ex.toString());
			ex.printStackTrace();
			er.ShowGenericErrorMessage(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (!UtilHelper.isExecutionValid(v))
			return;
		
		switch (v.getId()) {	
		
		case R.id.btn_cancel:
			showCancelAlert();
			
			break;
			
			case R.id.btnclosedialog:
				Rl_ReqPopUp.setVisibility(View.GONE);
				
				break;
				
			// Only opens the confirmation popup; nothing is sent to the server until btn_yes is
			// pressed.
			case R.id.btn_decline:
				
				SwapLayout.setVisibility(View.VISIBLE);
				Rl_ReqPopUp.setVisibility(View.GONE);
				
				Rl_declinePopUp.setVisibility(View.VISIBLE);
				
			break;
			
			// Switches to the PIN screen; approval is not sent until btn_recApprove passes the PIN
			// check.
			case R.id.btn_approve:
				
				Rl_ReqPopUp.setVisibility(View.GONE);
				SwapLayout.setVisibility(View.GONE);
				SwapLayout2.setVisibility(View.VISIBLE);
				
				break;
				
				// An empty PIN is rejected here without a server call. Any non-empty PIN goes to
				// the server check, and the approval runs only if that check succeeds.
				case R.id.btn_recApprove:
					if(!edt_PinCode.getText().toString().equals(""))
						{
							er.HideErrorMessage();
							CheckPinCode();
						}
						else
						er.ShowErrorMessage(context, getString(R.string.invalid_pincode));
					break;
					
					case R.id.btn_yes:					
						
						CallDeclineSwapMeRequestBySwapMeId();
						
						break;
						
						// Both No and the close button just hide the confirmation, so
						// selectedPosition stays as it was.
						case R.id.btn_No:	
							Rl_declinePopUp.setVisibility(View.GONE);
							break;
							
							case R.id.btnclose:	
								Rl_declinePopUp.setVisibility(View.GONE);
								break;
								
								
			case R.id.btn_Done:
				
				UtilHelper.GoToHomePage(this);
				
			break;
					
		}
	}
	
	
	/**
	 * Enables batch service calls before checking the PIN; the matching disable call is in the
	 * approval success branch of onRequestCompleted. The reply is tagged "pincode".
	 */
	private void CheckPinCode() {
		try {
			UtilHelper.enableBatchServiceCall(context);
			edt_PinCode.getText().toString();
			ServiceBusiness.CheckPinCode(SessionManager.getVIPCustomerId(context), edt_PinCode.getText().toString(), context, this, "pincode");
		} catch (Exception ex) {
			Log.e("in catch block:", ex.toString());
			ex.printStackTrace();
			er.ShowGenericErrorMessage(this);
		}
	}	

	/**
	 * Sends the SwapMeId of the row at selectedPosition. The id goes through toString and
	 * parseInt, so the JSON may hold it as a number or a string. If Request is null or the key is
	 * missing, the exception shows the generic error.
	 */
	private void CallDeclineSwapMeRequestBySwapMeId() {
		try {
			edt_PinCode.getText().toString();
			ServiceBusiness.DeclineSwapMeRequestBySwapMeId(ConversionHelper.parseInt(Request.getJSONObject(selectedPosition).get("SwapMeId").toString()), context, this, "DeclineSwapMeRequestBySwapMeId");
		} catch (Exception ex) {
			Log.e("in catch block:", ex.toString());
			ex.printStackTrace();
			er.ShowGenericErrorMessage(this);
		}
	}
	
	/**
	 * Every request value (SwapMeId, phone, amount, message) comes from the same selected row. The
	 * session supplies the customer id, time zone and device id, and the PIN is read from the
	 * field again here.
	 */
	private void CallExecuteApproveSwapMeOutRequest() {
		try {
			edt_PinCode.getText().toString();
			ServiceBusiness.ExecuteApproveSwapMeOutRequest(ConversionHelper.parseInt(Request.getJSONObject(selectedPosition).get("SwapMeId").toString()), SessionManager.getVIPCustomerId(context), Request.getJSONObject(selectedPosition).getString("PhoneNumber"), SessionManager.getTimeZoneInfo(context), ConversionHelper.parseDouble(Request.getJSONObject(selectedPosition).get("Amount").toString()), Request.getJSONObject(selectedPosition).getString("Message"), edt_PinCode.getText().toString(), SessionManager.getUdid(context), context, this, "ExecuteApproveSwapMeOutRequest");
		} catch (Exception ex) {
			Log.e("in catch block:", ex.toString());
			ex.printStackTrace();
			er.ShowGenericErrorMessage(this);
		}
	}

	/**
	 * Parses the reply as JSON, splits on IsSuccess, then branches on the tag. A JSONException
	 * anywhere, such as a missing key, is only printed, so the screen keeps its current state.
	 */
	@Override
	public void onRequestCompleted(String result, String requestType)
			throws JSONException {
		er.HideErrorMessage();
		JSONObject obj = null;
		try {
			
			obj = new JSONObject(result);
			// IsSuccess is read through toString, so a boolean true and the string "true" both
			// count as success; any other value takes the failure branch.
			if (Boolean.parseBoolean(obj.get("IsSuccess").toString())) {		
				er.HideErrorMessage();
				
				// A passed PIN check leads straight into the approval call, with no further user
				// action.
				if (requestType.equals("pincode")) {
					CallExecuteApproveSwapMeOutRequest();
				}		
				
				else if (requestType.equals("GetSwapFee")) {
					
					// The popup total below is computed locally as fee+amount, not from
					// TotalAmount. For example, amount 50 and fee 1.5 display 51.5.
					fee = ConversionHelper.parseDouble(obj.getString("Fee"));	
					TotalAmount=obj.getDouble("TotalAmount");
					
						// Fills both the request popup (text*) and the PIN screen (txtRec*) from
						// the same row, so the PIN screen needs no further lookup after approve.
						Rl_ReqPopUp.setVisibility(View.VISIBLE);
		
					textName.setText(Request.getJSONObject(selectedPosition).getString("RequestedBy"));
					textAmount.setText(getString(R.string.title_swap_amount)+" "+SessionManager.getCurrencyReceived(context)+" "+Request.getJSONObject(selectedPosition).getString("Amount"));
					textFee.setText(getString(R.string.feewithcolon)+" "+SessionManager.getCurrencyReceived(context)+" "+fee);
					textmob.setText(Request.getJSONObject(selectedPosition).getString("PhoneNumber"));
					
					txtRecName.setText(Request.getJSONObject(selectedPosition).getString("RequestedBy"));
					txtRecAmount.setText(SessionManager.getCurrencyReceived(context)+" "+UtilHelper.FormatDouble(Request.getJSONObject(selectedPosition).getString("Amount")));
					txtRecFee.setText(SessionManager.getCurrencyReceived(context)+" "+UtilHelper.FormatDouble(fee));
					txtRecTotalAmount.setText(SessionManager.getCurrencyReceived(context)+" "+UtilHelper.FormatDouble(fee+amount));
					txtRecNumber.setText(Request.getJSONObject(selectedPosition).getString("PhoneNumber"));
					edt_message.setText(Request.getJSONObject(selectedPosition).getString("Message"));
					edt_Recmessage.setText(Request.getJSONObject(selectedPosition).getString("Message"));	
					
					UtilHelper.LoadImage(context, Request.getJSONObject(selectedPosition).getString("ImageName"), ProfileImage, true);
					
					// A request that is already approved or declined gets the matching button
					// disabled, which stops a repeat action.
					if(Request.getJSONObject(selectedPosition).getBoolean("IsApproved"))
						btn_approve.setEnabled(false);
					else
						btn_approve.setEnabled(true);
					
					if(Request.getJSONObject(selectedPosition).getBoolean("IsDeclined"))
						btn_decline.setEnabled(false);
					else
						btn_decline.setEnabled(true);

					}
				
				
				else if (requestType.equals("getRequest")) {					
					// Request is replaced only when the new list is non-empty; an empty successful
					// list leaves the earlier list and adapter in place.
					JSONObject objGetreq = new JSONObject(result);
					JSONArray arr = objGetreq.getJSONArray("SwapMeList");
					if (arr.length() > 0) {
					 Request = obj.getJSONArray("SwapMeList");
					if (Request.length() > 0) {
						RequestAdapter pbadapter = new RequestAdapter(Request);
						listViewInRequest.setAdapter(pbadapter);
						listViewInRequest.setVisibility(View.VISIBLE);
					} else {
						
						listViewInRequest.setVisibility(View.GONE);
					}
				}
				}
				else if(requestType.equals("ExecuteApproveSwapMeOutRequest")){
					// The transaction is complete, so the cancel button is hidden and only the
					// success details stay visible.
					SwapLayout.setVisibility(View.GONE);
					SwapLayout2.setVisibility(View.GONE);
					SuccessLayout.setVisibility(View.VISIBLE);
					btn_cancel.setVisibility(View.GONE);
					
					// Amount and receiver are copied from the PIN screen's text views rather than
					// read again from Request.
					stxtAmount.setText(txtRecAmount.getText().toString());
					txtTotalAmount.setText(SessionManager.getCurrencyReceived(context)+ " "+ UtilHelper.FormatDouble(TotalAmount));
					stxtFee.setText(SessionManager.getCurrencyReceived(context)+ " "+ UtilHelper.FormatDouble(fee));
					stxtReceiver.setText(txtRecName.getText().toString());
					// TransactionDate holds the date and the time separated by a space
					stxtDate.setText(UtilHelper.parseDateFromMDYToDMY(obj.getString("TransactionDate").substring(0, obj.getString("TransactionDate").indexOf(' '))));
					// The time is everything after the first space in TransactionDate; the date
					// part above is everything before it.
					stxtTime.setText(obj.getString("TransactionDate").substring(obj.getString("TransactionDate").indexOf(' ') + 1));
					txtTransactionId.setText(obj.getString("TransactionId"));	
					// Closes the batch mode that CheckPinCode opened.
					UtilHelper.disableBatchServiceCall(context);
				}								
				else if (requestType.equals("DeclineSwapMeRequestBySwapMeId")) {					
					// After a successful decline, the popups close and the list is fetched again,
					// so the declined entry shows its new state.
					SwapLayout.setVisibility(View.VISIBLE);
					Rl_ReqPopUp.setVisibility(View.GONE);
					Rl_declinePopUp.setVisibility(View.GONE);
					
					CallService();
				}
			}				
			else
			{
				// A failed decline also closes the popups and reloads the list, then falls through
				// to show the server's Error text.
				if(requestType.equals("DeclineSwapMeRequestBySwapMeId"))
				{
					Rl_ReqPopUp.setVisibility(View.GONE);
					Rl_declinePopUp.setVisibility(View.GONE);
					CallService();
				}
				else if (requestType.equals("getRequest")) {					
					// A Count of zero hides the list. Otherwise the last stored Request is shown
					// again, if there is one.
					if (Integer.parseInt(obj.get("Count").toString())== 0) {
						
						listViewInRequest.setVisibility(View.GONE);
					} 
					else if (Request != null)
					{
					 RequestAdapter pbadapter = new RequestAdapter(Request);
						listViewInRequest.setAdapter(pbadapter);
						listViewInRequest.setVisibility(View.VISIBLE);
					}		
				}
				
				// Every failure ends by showing the server's Error string. If that key is missing,
				// getString throws and the catch below only prints it.
				obj.getString("Error");
				er.ShowErrorMessage(this, obj.getString("Error"));						
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads amount, so it must be set first; onItemClick does this. The reply is tagged
	 * "GetSwapFee" and opens the popup.
	 */
	void callGetSwapFee()
	{
		try {
			ServiceBusiness.GetSwapFee(amount, SessionManager.getVIPCustomerId(context), 0, SessionManager.getCountryCodeId(context), SessionManager.getCurrencyCodeId(context), "", context,this, "GetSwapFee");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The position is stored before the fee call because the fee response handler reads Request at
	 * selectedPosition. Errors such as a non-numeric Amount are only printed, and no popup opens.
	 */
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		
		try {
			selectedPosition = position;
			amount = ConversionHelper.parseDouble(Request.getJSONObject(position).getString("Amount"));
			callGetSwapFee();
		} catch (Exception e) {
			e.printStackTrace();
		}
				
	}

	/**
	 * Renders each SwapMeList entry as one row. It keeps the array it was given, and each new list
	 * response creates a new adapter.
	 */
	public class RequestAdapter extends BaseAdapter {

		private JSONArray Data;

		public RequestAdapter(JSONArray data) {
			Data = new JSONArray();
			Data = data;
		}

		/**
		 * The row count follows the stored array, so an empty array shows no rows.
		 */
		public int getCount() {
			return Data.length();
		}

		/**
		 * Returns null if the index is outside the array.
		 */
		public Object getItem(int position) {
			try {
				return Data.get(position);
			} catch (JSONException e) {				
				e.printStackTrace();
			}
			return null;
		}

		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			v = vi.inflate(R.layout.template_request, null);

			holder.txtName = (CustomTextView) v.findViewById(R.id.txtName);
			holder.txtMobileNumber = (CustomTextView) v
					.findViewById(R.id.txtMobileNumber);	
			holder.txtAmount = (CustomTextView) v
					.findViewById(R.id.txtAmount);	
			
			v.setTag(R.layout.template_benefits, holder);

			try {
				holder.txtName.setText(Data.getJSONObject(position).getString(
										"RequestedBy"));
				holder.txtMobileNumber.setText(Data.getJSONObject(position).getString("PhoneNumber"));
				holder.txtAmount.setText(SessionManager.getCurrencyReceived(context)+" "+ UtilHelper.FormatDouble(Data.getJSONObject(position).getString("Amount"))+" >");


			} catch (JSONException ex) {
				ex.printStackTrace();
			}

			return v;
		}
	}

	/**
	 * Holds the three text views of one request row.
	 */
	public static class ViewHolder {
		CustomTextView txtName,txtAmount, txtMobileNumber;
	}
	
	/**
	 * Asks the user to confirm cancelling the process. Yes calls UtilHelper.CancelCurrentProcess,
	 * and No only dismisses the dialog. Both buttons and the message get the bundled font at
	 * 20dip.
	 */
	public void showCancelAlert() {
		
		AlertDialog alert = new AlertDialog.Builder(context)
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

		alert.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
		});
		
		// The message view can only be looked up after show(), because the dialog builds its
		// content views when it is shown.
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/source-sans-pro.regular.ttf"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);		
	}

	
}
