/*
 * Lets an agent find a customer by mobile number and, if that customer may take a cash deposit,
 * move on to the deposit details screen. A lookup starts either from the Submit button or, on
 * launch, from a customer JSON passed in by the search or registration screens. Every reply comes
 * back through onRequestCompleted, which branches on the request tag. A mobile-number lookup fills
 * the card and then starts a KYC check, and the Next button is enabled only when that check
 * authorizes the deposit. The last customer reply is kept in resp and passed on when Next is
 * pressed.
 */
package sspp.okapi.depositandwithdrawal;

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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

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

public class DepositToOwnAccount extends BaseActivity implements IServiceInvokerCallback {

    CustomImageButton btn_Submit, btn_ShowDetail,btn_HideDetail
            ,btn_next ,btn_cancel,ibtn_addSender;
    LinearLayout ll_Detail;
    CustomTextView CustomerNo, txt_RegNewCust, txt_SearchCust,PhoneNo,Country,Add1,Add2,CustType,txtName ;
    RelativeLayout Rl_show;
    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    private static final int PICK_CONTACT = 1;
    ImageView borderline,ProfileImage;
    /**
     * Raw JSON of the most recent customer lookup reply. onClick for btn_next forwards it under
     * both the "response" and "sendresp" extras.
     */
    String resp="";
    CustomErrorMessage er;
    ImageButton btn_next_light;
    Context context;
    SessionManager sessionManager;
    ImageLoader imageLoader;
    EditText edt_CustNo;
    CustomAnimationBar Anibar = null;
    
    /**
     * serviceId and CustomerId are set from a successful mobile-number lookup just before the KYC
     * call, and serviceId is read again when the KYC reply arrives.
     */
    int serviceId;
    int CustomerId;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit_to_own_account);

        context=this;
        er=(CustomErrorMessage)findViewById(R.id.er_error_message);
        sessionManager=new SessionManager();
        imageLoader=new ImageLoader(this);

        edt_CustNo = (EditText) findViewById(R.id.edt_CustNo);
        btn_Submit=(CustomImageButton)findViewById(R.id.btn_Submit);
        CustomerNo= (CustomTextView) findViewById(R.id.CustomerNo);
        btn_ShowDetail=(CustomImageButton)findViewById(R.id.btn_ShowDetail);
        btn_HideDetail=(CustomImageButton)findViewById(R.id.btn_HideDetail);
        borderline=(ImageView)findViewById(R.id.borderline);
        ll_Detail=(LinearLayout)findViewById(R.id.ll_Detail);
        Rl_show=(RelativeLayout)findViewById(R.id.Rl_show);
        txt_RegNewCust = (CustomTextView) findViewById(R.id.txt_RegNewCust);
        txt_SearchCust = (CustomTextView) findViewById(R.id.txt_SearchCust);
        ProfileImage=(ImageView)findViewById(R.id.ProfileImage);
        txtName= (CustomTextView) findViewById(R.id.txtName);
        CustType= (CustomTextView) findViewById(R.id.CustType);
        Add1= (CustomTextView) findViewById(R.id.Add1);
        Add2= (CustomTextView) findViewById(R.id.Add2);
        Country= (CustomTextView) findViewById(R.id.Country);
        PhoneNo= (CustomTextView) findViewById(R.id.PhoneNo);
        btn_next_light =(ImageButton)findViewById(R.id.btn_next_light);
        btn_next =(CustomImageButton)findViewById(R.id.btn_next);
        btn_cancel =(CustomImageButton)findViewById(R.id.btn_cancel);

        ibtn_addSender =(CustomImageButton)findViewById(R.id.ibtn_addSender);
        ibtn_addSender.setOnClickListener(this);
        btn_Submit.setOnClickListener(this);
        btn_ShowDetail.setOnClickListener(this);
        btn_HideDetail.setOnClickListener(this);
        btn_next_light.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        txt_SearchCust.setOnClickListener(this);
        txt_RegNewCust.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        Anibar = (CustomAnimationBar)findViewById(R.id.markerbar);
        Anibar.HideLimitmenu(false);

        // CustomerObject wins when both extras are present. CustomerObjectReg is used only when
        // CustomerObject is missing or empty. With neither, the screen waits for a manual lookup.
        if(getIntent().getExtras()!=null){
            if(getIntent().getExtras().getString("CustomerObject")!=null && !getIntent().getExtras().getString("CustomerObject").equalsIgnoreCase("")){
                resp = getIntent().getExtras().getString("CustomerObject");
                CallServiceAfterSearch(resp);
            }else if(getIntent().getExtras().getString("CustomerObjectReg")!=null && !getIntent().getExtras().getString("CustomerObjectReg").equalsIgnoreCase("")){
                resp = getIntent().getExtras().getString("CustomerObjectReg");
                CallServiceAfterRegister(resp);
            }
        }
    }

    /**
     * Expects the search screen's JSON with integer PremiumCustomerId and CountryCodeId. Bad JSON
     * or a missing key shows the generic error instead of making a request. The "search" tag
     * routes the reply to the first branch of onRequestCompleted.
     */
    private void CallServiceAfterSearch(String jObj ) {
        try {
            JSONObject obj = new JSONObject(jObj);
            ServiceBusiness.GetCustomerDetailForSenderAfterSearchInEasyPay(obj.getInt("PremiumCustomerId"), "", obj.getInt("CountryCodeId"), false, context, this, "search");
        } catch(Exception e) {
            Log.e("in catch block:",e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Uses PremCustomerId and CustomerNumber from the registration JSON and passes 0 as the
     * country code. It reuses the "search" tag, so its reply is handled the same way as a search
     * reply.
     */
    private void CallServiceAfterRegister(String jObj) {
        try {
            JSONObject obj = new JSONObject(jObj);
            ServiceBusiness.GetCustomerDetailForSenderAfterRegisterInBillsPayment(obj.getInt("PremCustomerId"), obj.getString("CustomerNumber"), 0, false, context, this, "search");
        } catch(Exception e) {
            Log.e("in catch block:",e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Sends the typed number as it stands, with the session's country code. The tag matches
     * neither named branch of onRequestCompleted, so the reply falls into its final else.
     */
    private void CallService() {
        try {
            ServiceBusiness.GetCustomerDetailByMobileNumber(0, edt_CustNo.getText().toString(), SessionManager.getCountryCodeId(context), false, context, this, "GetCustomerDetailByMobileNumber");
        } catch(Exception e) {
            Log.e("in catch block:",e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * If this throws, the error is only logged. Next stays disabled because the caller hid it
     * before this call.
     */
    private void callGetKYCServicesByServiceId() {
        try{
            ServiceBusiness.GetKYCServicesByServiceId(CustomerId,serviceId, context, this,"GetKYCServicesByServiceId");
        }
        catch(Exception e) {
            Log.e("in catch block:",e.toString());
            e.printStackTrace();
        }
    }

    /* to check phone number is Valid*/
    public Boolean ValidatePhone(String phone){

        Boolean valid = false;
        try{
            if(isPhoneValid(phone))
            {
                // parsing throws for numbers that can't be read
                PhoneNumberUtil.getInstance().parse(phone, "").getCountryCode();
                valid = true;
            }
            else
            {
                er.ShowErrorMessage(this,getString(R.string.er_enter_valid_phone_num_with_signs));
            }
        }
        catch(Exception e)
        {
            er.ShowErrorMessage(this,getString(R.string.er_enter_valid_phone_num_with_signs));
        }
        return valid;
    }

    /*Checks whether phone number is valid or not*/
    public Boolean isPhoneValid(String phone){
        // Accepts only a plus sign followed by one or more digits. "+15550100" passes, while
        // "015550100" or "+1 555" fail.
        return Pattern.compile("^\\+\\d+$",Pattern.CASE_INSENSITIVE).matcher(phone).matches();
    }

    /**
     * Loads the bitmap synchronously through imageLoader. An empty URL does nothing, and a null
     * bitmap is only logged. A null URL throws on isEmpty and ends in the generic error.
     */
    private void ProcessImageFromUrl(String imageURL) {
        try{

            if(!imageURL.isEmpty())
            {
                // -------GetImageFromUrl ------------//
                Bitmap bitmap= imageLoader.getBitmapDetail(imageURL);
                if(bitmap!=null)
                {
                    new BitmapDrawable(bitmap);
                    Log.e("inside run","bitmap has size:"+bitmap.toString().length());
                    Log.e("inside run","ob is not null");
                    ProfileImage.setImageBitmap(bitmap);
                }
                else
                {
                    Log.e("inside run","bitmap is null");
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT) :
                if (resultCode == Activity.RESULT_OK) {
                    // Only a successful pick with a data URI is read. A cancelled pick leaves the
                    // field untouched.
                    Uri contactData = data.getData();
                    if(contactData!=null){
                        Cursor c =  null;
                        try{
                            // Requests number and type, but only the number in column 0 is used.
                            c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.TYPE},null, null, null);
                            if (c != null && c.moveToFirst()) {
                                String num = c.getString(0);
                                c.getInt(1);
                                // Strips spaces so the picked number can pass isPhoneValid, for
                                // example "+1 555 0100" becomes "+15550100". Other separators such
                                // as dashes are kept and will fail validation.
                                String Senderphone = num.replace(" ", "");
                                //Copying the number to the EditText
                                edt_CustNo.setText(Senderphone);
                            }
                        } finally {
                            if (c != null) {
                                // Closed in finally so the cursor is released even if reading a
                                // column throws.
                                c.close();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Passes the same resp under two keys and finishes, so Back from the details
                // screen does not return here.
                startActivity(new Intent(DepositToOwnAccount.this,DepositsTransactionDetails.class).putExtra("response", resp).putExtra("sendresp",resp).putExtra("Ref","DepToOwnAcc"));
                finish();
                break;
            case R.id.ibtn_addSender:
                Intent contactPickerIntent =
                        new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(contactPickerIntent, PICK_CONTACT);
                break;
            case R.id.btn_Submit:
                // Hides the previous customer's card and disables Next before validating. A stale
                // result can't be continued while a new lookup is pending or after it fails.
                Rl_show.setVisibility(View.GONE);
                btn_next_light.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.GONE);

                if (edt_CustNo.getText().toString().equalsIgnoreCase("")) {
                    Rl_show.setVisibility(View.GONE);
                    btn_next_light.setVisibility(View.VISIBLE);
                    btn_next.setVisibility(View.GONE);
                    er.ShowErrorMessage(this, getString(R.string.title_enter_mobile_number));
                }
                else {
                    Boolean valid = ValidatePhone(edt_CustNo.getText().toString());
                    if (valid) {
                        CallService();
                    } else {
                        // Resets the animation bar's customer to none. ValidatePhone has already
                        // shown the error.
                        Anibar.SetCustomerProperties(0, false);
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
            case R.id.txt_SearchCust:
                // Finishes this screen and passes "depositown" so the search screen knows which
                // flow to return to.
                startActivity(new Intent(DepositToOwnAccount.this, SearchCustomer.class).putExtra("return", "depositown"));
                finish();
                break;
            case R.id.txt_RegNewCust:
                // Does not finish, so this screen stays on the back stack under registration.
                startActivity(new Intent(DepositToOwnAccount.this, PremiumCustomerRegistrationLatest.class).putExtra("IsRegistrationFromAgent", true));
                break;
            case R.id.btn_cancel:
                showCancelAlert();
                break;
        }
    }

    @Override
    public void onRequestCompleted(String Response,String tag) {

        // Clears any earlier error before handling a new reply.
        if(!er.ishidden())
            er.HideErrorMessage();
        if(tag =="search") {
            resp=Response;
            try{
            JSONObject myobject = new JSONObject(Response);
                // The flag is read through toString and parseBoolean. Boolean true or the string
                // "true" in any case counts as success, and anything else counts as failure.
                boolean status =Boolean.parseBoolean(myobject.get("IsSuccess").toString());
                if(status)
            {
                // Replies from the search and registration screens enable Next straight away, with
                // no KYC check.
                PopulateDetails(myobject);
                btn_next.setVisibility(View.VISIBLE);
                btn_next_light.setVisibility(View.GONE);
            }
            else
            {
                String Message = myobject.get("Error").toString();
                er.ShowErrorMessage(this,Message);
            }
            } catch(Exception e) {
                Log.e("in catch block:", e.toString());
                e.printStackTrace();
                er.ShowGenericErrorMessage(this);
            }
        }else if(tag.equalsIgnoreCase("GetKYCServicesByServiceId")){
            try {
                JSONObject myob = new JSONObject(Response);
                boolean status = Boolean.parseBoolean(myob.get("IsSuccess").toString());
                if (status) {
                    // An authorized reply enables Next only while serviceId is DepositCash. Any
                    // other service leaves the buttons as they were.
                    if(Boolean.valueOf(myob.getBoolean("IsAuthorize"))){
                        if (serviceId == Constants.enServiceType.DepositCash.getValue()) {
                            btn_next.setVisibility(View.VISIBLE);
                            btn_next_light.setVisibility(View.GONE);
                        }
                    }
                    else{
                        btn_next.setVisibility(View.GONE);
                        btn_next_light.setVisibility(View.VISIBLE);
                        er.ShowErrorMessage(context, getString(R.string.upgrade_membership_level_error));
                    }
                } else {
                    btn_next.setVisibility(View.GONE);
                    btn_next_light.setVisibility(View.VISIBLE);
                    er.ShowErrorMessage(context, myob.getString("Error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                btn_next.setVisibility(View.GONE);
                btn_next_light.setVisibility(View.VISIBLE);
                er.ShowGenericErrorMessage(this);
            }
        }
        else{
            // Handles the mobile-number lookup reply and keeps it in resp for the Next button.
            resp = Response;
            try {
                JSONObject myobject = new JSONObject(Response);
                boolean status = Boolean.parseBoolean(myobject.get("IsSuccess").toString());
                if (status) {
                    // These fields are set here and then set again by PopulateDetails, which shows
                    // the full name in uppercase instead.
                    txtName.setText(myobject.get("CustomerName").toString());
                    if (myobject.getBoolean("IsRegistrationPending")) {
                        CustType.setText(getString(R.string.okapi_premium_pending));
                    } else {
                        CustType.setText(getString(R.string.title_reg_bas_info_oprem));
                    }
                    Country.setText(myobject.get("CustomerCountry").toString());
                    PhoneNo.setText(BaseActivity.maskPhoneNo(myobject.get("CustomerMob").toString(), 4, false));
                    CustomerNo.setText(myobject.getString("CustomerNumber"));
                    Anibar.SetCustomerProperties(myobject.getInt("CustomerId"), true);
                    PopulateDetails(myobject);
                    // Both values must be set before callGetKYCServicesByServiceId, which reads
                    // them.
                    serviceId =Constants.enServiceType.DepositCash.getValue();
                    CustomerId = myobject.getInt("CustomerId");
                    // PopulateDetails has just enabled Next. It is turned off again so that only
                    // an authorizing KYC reply can enable it.
                    btn_next.setVisibility(View.GONE);
                    btn_next_light.setVisibility(View.VISIBLE);
                    callGetKYCServicesByServiceId();
                } else {
                    Anibar.SetCustomerProperties(0, false);
                    String Message = myobject.get("Error").toString();
                    er.ShowErrorMessage(this, Message);
                    // Uses INVISIBLE rather than GONE, so the Next button keeps its layout space.
                    ChangeNextButtonVisibility();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                er.ShowGenericErrorMessage(this);
            }
        }
    }

    /**
     * Fills the customer card from a lookup reply and then always shows it with Next enabled. A
     * missing key stops the filling partway and shows the generic error, but the card is still
     * revealed and Next is still enabled.
     */
    private void PopulateDetails(JSONObject myobject) {

        try {

            String ImageURL = myobject.getString("CustomerImage");
            // Image loading goes through UtilHelper here, not through ProcessImageFromUrl.
            UtilHelper.LoadImage(context,ImageURL,ProfileImage,true);
            // Overwrites whatever the agent typed with the number returned by the service.
            edt_CustNo.setText((myobject.get("CustomerMob").toString()));
            txtName.setText((myobject.get("CustomerName").toString() +" "+myobject.get("CustomerSurname").toString()).toUpperCase());
            if (myobject.getBoolean("IsRegistrationPending"))
            {
                CustType.setText(getString(R.string.okapi_premium_pending));
            }
            else
            {
                CustType.setText(getString(R.string.title_reg_bas_info_oprem));
            }
            Country.setText(myobject.get("CustomerCountry").toString());
            PhoneNo.setText(BaseActivity.maskPhoneNo(myobject.get("CustomerMob").toString(),4,false));
            CustomerNo.setText(myobject.getString("CustomerNumber"));
        } catch (JSONException e) {
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
        Rl_show.setVisibility(View.VISIBLE);
        btn_next_light.setVisibility(View.GONE);
        btn_next.setVisibility(View.VISIBLE);
    }

    /**
     * Disables forward navigation by showing the dimmed Next image in place of the real button.
     */
    public void ChangeNextButtonVisibility() {

        btn_next.setVisibility(View.INVISIBLE);
        btn_next_light.setVisibility(View.VISIBLE);
    }


    /**
     * Asks for confirmation before leaving. Yes hands off to UtilHelper.CancelCurrentProcess, and
     * No just closes the dialog.
     */
    public void showCancelAlert(){

        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();


        // Gives both dialog buttons the app font at 20dip.
        alert.setOnShowListener(new DialogInterface.OnShowListener(){

            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });



        // The message view is looked up only after show(), once the dialog has built its views.
        // Looked up earlier, it would be null.
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

    }

}
