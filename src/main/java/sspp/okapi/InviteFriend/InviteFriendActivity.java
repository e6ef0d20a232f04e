/*
 * Activity screen that lets the signed-in customer invite friends by mobile number and shows their
 * invitations in three lists: pending, joined and declined. On creation it requests the number of
 * invites the customer has left, and handling that reply stores the count and then requests the
 * three lists, which fill the list views and their count badges. Sending an invite first checks
 * the number's format and country code, then requires a remaining count above zero. A successful
 * send or decline runs the count request again, which in turn reloads the lists. Service replies
 * are handled in onRequestCompleted, which branches on the caller string each request passes
 * along.
 */
package sspp.okapi.InviteFriend;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.CustomAcceptedDeclinedFriendsAdapter;
import sspp.okapi.util.CustomInviteFriendListAdapter;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class InviteFriendActivity extends BaseActivity {

	CustomImageButton btn_cancel, ibtn_send, ibtn_addrecepient;
	ListView lv_Pending, lv_Joined, lv_Declined;
	EditText edt_recepient;
	Context ctx;
	CustomErrorMessage er;
	/**
	 * Request code for the contact picker; onActivityResult only acts on results tagged with it.
	 */
	private static final int PICK_CONTACT = 1;
	
	ImageButton btn_next_light;
	Button btnNoticesCount_pending,btnNoticesCount_Joined,btnNoticesCount_Declined;
	LinearLayout ll_Joined,ll_Pending,ll_Declined,ll_pendingtxt,ll_joinedtxt,ll_declinedxt;
	CustomTextView Joined_empty,Pending_empty,Declined_empty,txtInvitiesRemaining;
	
	CustomInviteFriendListAdapter pendingListViewAdapter;
	CustomAcceptedDeclinedFriendsAdapter joinedListViewAdapter,declinedListViewAdapter;
	
	/**
	 * Starts at zero, so sending is refused until the remaining-count reply has arrived and set
	 * it.
	 */
	int RemainingCounts = 0;
	



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);

		ctx = InviteFriendActivity.this;
		 ll_Pending = (LinearLayout) findViewById(R.id.ll_Pending);
		 ll_Joined = (LinearLayout) findViewById(R.id.ll_Joined);
		 ll_Declined = (LinearLayout) findViewById(R.id.ll_Declined);
		 ll_pendingtxt = (LinearLayout) findViewById(R.id.ll_pendingtxt);
		 ll_joinedtxt = (LinearLayout) findViewById(R.id.ll_joinedtxt);
		 ll_declinedxt = (LinearLayout) findViewById(R.id.ll_declinedxt);
         
		 btn_next_light = (ImageButton) findViewById(R.id.ibtn_next_light);
		     // The shared next button is not used on this screen, so it is hidden.
		     btn_next_light.setVisibility(View.GONE);
		
		btnNoticesCount_pending = (Button) findViewById(R.id.btnNoticesCount_pending);
		btnNoticesCount_Joined = (Button) findViewById(R.id.btnNoticesCount_Joined);
		btnNoticesCount_Declined = (Button) findViewById(R.id.btnNoticesCount_Declined);
		
		ibtn_send = (CustomImageButton) findViewById(R.id.ibtn_send);
		ibtn_addrecepient = (CustomImageButton) findViewById(R.id.ibtn_addrecepient);

		btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
		lv_Pending = (ListView) findViewById(R.id.lv_Pending);
		lv_Joined = (ListView) findViewById(R.id.lv_Joined);
		lv_Declined = (ListView) findViewById(R.id.lv_Declined);
		edt_recepient = (EditText) findViewById(R.id.edt_recepient);
		er = (CustomErrorMessage) findViewById(R.id.er);
		
		Pending_empty = (CustomTextView) findViewById(R.id.Pending_empty);
		Joined_empty = (CustomTextView) findViewById(R.id.Joined_empty);
		Declined_empty = (CustomTextView) findViewById(R.id.Declined_empty);
		txtInvitiesRemaining = (CustomTextView) findViewById(R.id.txtInvitiesRemaining);

		btn_cancel.setOnClickListener(this);
		ibtn_send.setOnClickListener(this);
		ibtn_addrecepient.setOnClickListener(this);
		
		// Each list shows its empty-state text while it has no adapter or an empty one, which
		// covers the time before the lists reply arrives.
		lv_Pending.setEmptyView(Pending_empty);
		lv_Joined.setEmptyView(Joined_empty);
		lv_Declined.setEmptyView(Declined_empty);
		
		// The lists sit inside a scrolling parent, so while a finger is down the parent is told
		// not to intercept and the list scrolls itself. On ACTION_UP the parent gets its touches
		// back. Returning false lets the list handle the event normally.
		lv_Pending.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    if (v.getId() == R.id.lv_Pending) {
			        v.getParent().requestDisallowInterceptTouchEvent(true);
			        switch (event.getAction() & MotionEvent.ACTION_MASK) {
			        case MotionEvent.ACTION_UP:
			            v.getParent().requestDisallowInterceptTouchEvent(false);
			            break;
			      }
			    }
			    return false;
			}
			});
		
		// Same nested-scroll handling as the pending list.
		lv_Joined.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    if (v.getId() == R.id.lv_Joined) {
			        v.getParent().requestDisallowInterceptTouchEvent(true);
			        switch (event.getAction() & MotionEvent.ACTION_MASK) {
			        case MotionEvent.ACTION_UP:
			            v.getParent().requestDisallowInterceptTouchEvent(false);
			            break;
			      }
			    }
			    return false;
			}
			});
		
		
		// Same nested-scroll handling as the pending list.
		lv_Declined.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    if (v.getId() == R.id.lv_Declined) {
			        v.getParent().requestDisallowInterceptTouchEvent(true);
			        switch (event.getAction() & MotionEvent.ACTION_MASK) {
			        case MotionEvent.ACTION_UP:
			            v.getParent().requestDisallowInterceptTouchEvent(false);
			            break;
			      }
			    }
			    return false;
			}
			});
		
	     // Starts the load chain: the count reply triggers the list request.
	     callGetCustomerPendingFriendInvitesCount();
		
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_cancel: {
			showCancelAlert();
		}
			break;
		case R.id.ibtn_send: {
			// ValidatePhone shows its own error message when it fails, so a rejected number never
			// reaches the send call.
			if(ValidatePhone(edt_recepient.getText().toString())){
			callInviteFriendRequestService();
			} 
			
		}
			break;
		case R.id.ibtn_addrecepient: {
			
			// Restricting the picker to phone data makes the returned URI point at a phone row,
			// which onActivityResult can query for NUMBER.
			Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			startActivityForResult(contactPickerIntent, PICK_CONTACT);
			
			
		}break;

		}
	}
	
	/**
	 * Asks for confirmation before leaving. Yes hands off to UtilHelper.CancelCurrentProcess; No
	 * only closes the dialog.
	 */
	public void showCancelAlert() {
		final AlertDialog alert = new AlertDialog.Builder(InviteFriendActivity.this)
				.setTitle(getString(R.string.confirmation_dialog_title))
				.setMessage(
						getString(R.string.confirmation_dialog_cancel_confirmation))
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								
								UtilHelper.CancelCurrentProcess(ctx);

							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();

		alert.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {

				alert.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setTypeface(
								Typeface.createFromAsset(ctx.getAssets(),
										"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 20);

				alert.getButton(AlertDialog.BUTTON_POSITIVE)
						.setTypeface(
								Typeface.createFromAsset(ctx.getAssets(),
										"fonts/source-sans-pro.regular.ttf"));
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(
						TypedValue.COMPLEX_UNIT_DIP, 20);

			}
		});

		// The message view exists only after show() has built the dialog, so this lookup must stay
		// after the builder's show call.
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setTypeface(Typeface.createFromAsset(this.getAssets(),
				"fonts/source-sans-pro.regular.ttf"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}
	
	
	
	/**
	 * Confirms before removing a pending invite for the given mobile number. Only Yes goes on to
	 * the decline request.
	 */
	public void callRemovePendingInvite(final String inviteeMobNum){
		
		AlertDialog.Builder adb = new AlertDialog.Builder(ctx); 
		 
		adb.setTitle(getString(R.string.delete_pending_request));

		// set message
		adb.setMessage(getString(R.string.msg_delete_request));

		// set positive button: Yes message
		adb.setPositiveButton(getString(R.string.title_okapi_prem_yes), new AlertDialog.OnClickListener() 
		{
		  public void onClick(DialogInterface dialog,int which) 
		    {
			  callDeclineFriendInvite(inviteeMobNum);
		    }});

		// set negative button: No message
		adb.setNegativeButton(getString(R.string.title_okapi_prem_no),new AlertDialog.OnClickListener() 
		{
		  public void onClick(DialogInterface dialog,int which) 
		    {
			    dialog.cancel();
		     }});
		
		//make it visible 
		adb.show();

	}
	
	/**
	 * Sends the decline for that number under the current customer id. The reply, tagged
	 * "DeclineFriendInvite", reruns the count request, which refreshes the lists.
	 */
	public void callDeclineFriendInvite(String inviteeMobileNumber) {

		try {
			ServiceBusiness.DeclineFriendInvite(
					inviteeMobileNumber,SessionManager.getVIPCustomerId(this), 
					 this, this,"DeclineFriendInvite");
			
			// Any earlier error banner is cleared as soon as the request is dispatched.
			er.setVisibility(View.GONE);
		}  catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Invoked from the count reply, so the lists always load after RemainingCounts has been
	 * updated.
	 */
	void callInviteFriendListService(){
		
		try {
			ServiceBusiness.GetCustomerFriendInvitationLists(
					 SessionManager.getVIPCustomerId(this),this, this,"GetCustomerFriendInvitationLists");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Checks the remaining count before checking the field. For example, with RemainingCounts at 0
	 * the out-of-invites message is shown even for a valid number. The empty-string comparison
	 * only tests whether the field is blank.
	 */
	void callInviteFriendRequestService(){

		
		try {
			if(RemainingCounts>0){
				if(!edt_recepient.getText().toString().equalsIgnoreCase("")){
					ServiceBusiness.SendRequestToInvitee(
							SessionManager.getVIPCustomerId(this),edt_recepient.getText().toString(),this, this,"SendRequestToInvitee");
				
				}else{
					er.ShowErrorMessage(ctx, getString(R.string.error_enter_valid_mobile));
				}
			}else {
				er.ShowErrorMessage(ctx, getString(R.string.er_remaining_reqs_zero));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	void callGetCustomerPendingFriendInvitesCount(){
		
		try {
			ServiceBusiness.GetCustomerPendingFriendInvitesCount(
					 SessionManager.getVIPCustomerId(this),this, this,"GetCustomerPendingFriendInvitesCount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	@Override
	public void onRequestCompleted(String responseStr, String caller)
			throws JSONException {
		try {
			JSONObject res = new JSONObject(responseStr);
			// IsSuccess is read through toString and parseBoolean, so both a JSON boolean and a
			// "true" string, in any letter case, count as success. Any other value shows the
			// server's Error text instead.
			if (Boolean.parseBoolean(res.get("IsSuccess").toString())) {
				
				
				
				
				if (caller.equalsIgnoreCase("GetCustomerFriendInvitationLists")) {
					      
					        // Each list gets a new adapter built from its own array, replacing the
					        // previous one on every refresh.
					        pendingListViewAdapter  = new CustomInviteFriendListAdapter(res.getJSONArray("Pending"), ctx);
							joinedListViewAdapter  = new CustomAcceptedDeclinedFriendsAdapter(res.getJSONArray("Joined"), ctx);
							declinedListViewAdapter  = new CustomAcceptedDeclinedFriendsAdapter(res.getJSONArray("Declined"), ctx);
							
							lv_Pending.setAdapter(pendingListViewAdapter);
							lv_Joined.setAdapter(joinedListViewAdapter);
							lv_Declined.setAdapter(declinedListViewAdapter);
							
							
							JSONArray jaPending = res.getJSONArray("Pending");
							JSONArray jaJoined = res.getJSONArray("Joined");
							JSONArray jaDeclined = res.getJSONArray("Declined");
			
							
							// Each badge shows its list's size only when the list is non-empty.
							// For example, 3 pending items show "3", while 0 hides the badge.
							if (jaPending.length() > 0) { btnNoticesCount_pending.setText(String.valueOf(jaPending.length()));btnNoticesCount_pending.setVisibility(View.VISIBLE);}else {btnNoticesCount_pending.setVisibility(View.GONE);}
							if (jaJoined.length() > 0) { btnNoticesCount_Joined.setText(String.valueOf(jaJoined.length()));btnNoticesCount_Joined.setVisibility(View.VISIBLE);}else {btnNoticesCount_Joined.setVisibility(View.GONE);}
							if (jaDeclined.length() > 0) {btnNoticesCount_Declined.setText(String.valueOf(jaDeclined.length()));btnNoticesCount_Declined.setVisibility(View.VISIBLE);}else {btnNoticesCount_Declined.setVisibility(View.GONE);}
							
				}
				
				if (caller.equalsIgnoreCase("DeclineFriendInvite")) {
					callGetCustomerPendingFriendInvitesCount();
				}
				
				// The success message reads the recipient from the field, so it must be built
				// before the field is cleared two lines below.
				if (caller.equalsIgnoreCase("SendRequestToInvitee")) {
					er.HideErrorMessage();
					er.ShowSuccessMessage(ctx, getString(R.string.msg_req_sent)+" "+edt_recepient.getText().toString());
					edt_recepient.setText("");
					// Refreshes the remaining count, and through it the lists, so the new invite
					// appears under pending.
					callGetCustomerPendingFriendInvitesCount();
				}
				
				if (caller.equalsIgnoreCase("GetCustomerPendingFriendInvitesCount")) {
                     
					// Storing the count before requesting the lists means a send attempt made
					// after this reply sees the current limit.
					RemainingCounts = res.getInt("Count");
					callInviteFriendListService();
					// The plural text is used only above 1. Both 1 and 0 use the singular string,
					// for example "0 " followed by invite_remaining.
					if(RemainingCounts>1){
					txtInvitiesRemaining.setText(RemainingCounts+" "+getString(R.string.invites_remaining));
					}else txtInvitiesRemaining.setText(RemainingCounts+" "+getString(R.string.invite_remaining));
				}
			
				
			} else {
				er.ShowErrorMessage(ctx, res.getString("Error"));

			}

		} catch (Exception e) {
			// Any failure, including a missing key or an unparsable reply, is shown in the error
			// banner with the exception's message.
			er.ShowErrorMessage(ctx, e.getMessage());
		}

	}
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
	   super.onActivityResult(reqCode, resultCode, data);
	   
	   switch (reqCode) {
	   case (PICK_CONTACT):
	   // A cancelled picker returns a result code other than RESULT_OK and leaves the field
	   // unchanged.
	   if (resultCode == RESULT_OK) {

	   Uri contactData = data.getData();
	    Cursor c = null;
	    try {
	    if (contactData != null){
	     
	     c =  getContentResolver().query(contactData,
	                         new String[] {
	                         ContactsContract.CommonDataKinds.Phone.NUMBER,
	                         ContactsContract.CommonDataKinds.Phone.TYPE
	                         }, null, null, null);
	    // Only the first row of the returned phone data is used.
	    if (c != null && c.moveToFirst()) {
	    String number = c.getString(0);
	    c.getInt(1);
	    // Only spaces are removed. For example, "+12 345 678" becomes "+12345678", while other
	    // separators such as dashes stay and will fail isPhoneValid.
	    String converter = number.replace(" ", ""); 
	    edt_recepient.setText(converter);
	    }
	    
	    }
	    }finally {
	    if (c != null) {
	    c.close();
	    }
	    }
	    }
	    break;
	   }
	   }  
	
   /**
    * Validates in two stages. First the string must be "+" followed by digits. It is then parsed
    * with an empty default region, so the parse can succeed only if the leading country code is
    * known. Either failure shows the same message and returns false.
    */
   public Boolean ValidatePhone(String phoneNumberWithCountryCode){
	   
	   boolean valid = false;
		
		
		try {
			
			
			
			if(isPhoneValid(phoneNumberWithCountryCode)==true){
				// throws when the number carries no valid country code
				PhoneNumberUtil.getInstance().parse(phoneNumberWithCountryCode, "").getCountryCode();
					
					valid = true;
				
			}else{
				er.ShowErrorMessage(ctx, getString(R.string.er_enter_valid_phone_num_with_signs));
			}
			
			
		} catch (Exception ne) {
			
			// Parse failures land here and get the same message as a format failure, so the user
			// sees one error either way.
			er.ShowErrorMessage(ctx, getString(R.string.er_enter_valid_phone_num_with_signs));
			
		}
		
		return valid;
   }
   
   /**
    * Matches only when the whole string is "+" followed by one or more digits. For example,
    * "+441234" passes, while "441234" and "+44 1234" fail. The case-insensitive flag has no effect
    * on this pattern.
    */
   public Boolean isPhoneValid(String phone){

       Pattern p = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);

       Matcher m = p.matcher(phone);

       return m.matches();

   }

}
