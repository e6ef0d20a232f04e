/*
 * Lets an agent choose the depositor for a deposit to another account. The customer is found by a
 * +-prefixed mobile number, which is typed or picked from contacts, or arrives as JSON from the
 * search or registration screens. Each lookup goes through ServiceBusiness with this activity as
 * the callback, and onRequestCompleted branches on the request code it gets back. A successful
 * detail reply fills the panel through PopulateDetails. On the mobile-number path it also starts a
 * KYC check for the DepositCash service, which decides whether btn_next is shown in place of
 * btn_next_light. The last detail reply is kept in resp and handed to
 * DepositToOtherAccountReceiver when next is pressed.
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

/**
 * Registers itself as the click listener for every button and as the IServiceInvokerCallback for
 * every service call, so onClick dispatches on the view id and onRequestCompleted dispatches on
 * the request code.
 */
public class DepositToOtherAccountDepositor extends BaseActivity implements IServiceInvokerCallback {

    CustomTextView txt_RegNewCust, txt_SearchCust;
    CustomAnimationBar Anibar;
    EditText edt_CustNo;
    CustomImageButton btn_Submit, btn_next,
            btn_ShowDetail, btn_HideDetail, btn_cancel;
    ImageView borderline;
    LinearLayout ll_Detail;
    RelativeLayout Rl_show;
    ImageButton btn_next_light;
    public static String CountryResp = "";
    /**
     * Raw JSON of the customer on screen. It is set from an intent extra in onCreate and replaced
     * by each "search" or customer-detail reply, but not by the KYC reply. It is forwarded as
     * "sendresp" when next is pressed.
     */
    String resp = "";

    /**
     * Request code for the contact picker; onActivityResult reacts only to this value.
     */
    private static final int PICK_CONTACT = 1;
    CustomErrorMessage er;
    Context context;
    CustomImageButton ibtn_addSender;

    //------Details-Components------------//
    ImageView ProfileImage;
    CustomTextView CustType, CustNo, Add1, Add2, Country, PhoneNo, txtName;
    //-------PREFS--------//
    SessionManager sessionManager;

    ImageLoader imageLoader;


    /**
     * Both are set just before callGetKYCServicesByServiceId runs; serviceId is compared with
     * DepositCash when the KYC reply arrives.
     */
    int CustomerId;
    int serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_to_other_account_depositor);
        context = this;
        // The error widget is bound early because most failure paths below report through er.
        er=(CustomErrorMessage)findViewById(R.id.errormsg);
        sessionManager = new SessionManager();
        imageLoader = new ImageLoader(this);
        edt_CustNo = (EditText) findViewById(R.id.edt_CustNo);
        btn_Submit = (CustomImageButton) findViewById(R.id.btn_Submit);
        btn_ShowDetail = (CustomImageButton) findViewById(R.id.btn_ShowDetail);
        btn_HideDetail = (CustomImageButton) findViewById(R.id.btn_HideDetail);
        borderline = (ImageView) findViewById(R.id.borderline);
        ll_Detail = (LinearLayout) findViewById(R.id.ll_Detail);
        Rl_show = (RelativeLayout) findViewById(R.id.Rl_show);
        txt_RegNewCust = (CustomTextView) findViewById(R.id.txt_RegNewCust);
        txt_SearchCust = (CustomTextView) findViewById(R.id.txt_SearchCust);
        //-----------------Details---------------//
        CustNo = (CustomTextView) findViewById(R.id.CustomerNo);
        ProfileImage = (ImageView) findViewById(R.id.ProfileImage);
        txtName = (CustomTextView) findViewById(R.id.txtName);
        CustType = (CustomTextView) findViewById(R.id.CustType);
        Add1 = (CustomTextView) findViewById(R.id.Add1);
        Add2 = (CustomTextView) findViewById(R.id.Add2);
        Country = (CustomTextView) findViewById(R.id.Country);
        PhoneNo = (CustomTextView) findViewById(R.id.PhoneNo);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next = (CustomImageButton) findViewById(R.id.btn_next);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_Submit.setOnClickListener(this);
        btn_ShowDetail.setOnClickListener(this);
        btn_HideDetail.setOnClickListener(this);
        btn_next_light.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        txt_RegNewCust.setOnClickListener(this);
        txt_SearchCust.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        ibtn_addSender = (CustomImageButton) findViewById(R.id.ibtn_addSender);
        ibtn_addSender.setOnClickListener(this);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        Anibar.HideLimitmenu(false);
        // A non-empty CustomerObject extra takes priority over CustomerObjectReg. An extra that is
        // missing or equals "" is skipped, and with neither the screen waits for a number to be
        // entered.
        if(getIntent().getExtras()!=null) {
            if(getIntent().getExtras().getString("CustomerObject")!=null
                    && !getIntent().getExtras().getString("CustomerObject").equalsIgnoreCase(""))
            {
                resp = getIntent().getExtras().getString("CustomerObject");
                CallServiceAfterSearch(resp);
            }
            else if(getIntent().getExtras().getString("CustomerObjectReg")!=null
                    && !getIntent().getExtras().getString("CustomerObjectReg").equalsIgnoreCase(""))
            {
                resp = getIntent().getExtras().getString("CustomerObjectReg");
                CallServiceAfterRegister(resp);
            }
        }
    }


    /**
     * The reply carries the code "getcountries", which matches neither named branch of
     * onRequestCompleted and so reaches its final else.
     */
    private void CallCountryService() {
        try {
            ServiceBusiness.GetAllCountries(this, this, "getcountries");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            //show custom error alert to user
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Expects the search screen's JSON with PremiumCustomerId and CountryCodeId; a missing key
     * throws and shows the generic error. The reply is tagged "search", so the first branch of
     * onRequestCompleted handles it and no KYC check follows.
     */
    private void CallServiceAfterSearch(String resp) {
        try {
            JSONObject Response = new JSONObject(resp);
            ServiceBusiness.GetCustomerDetailForSenderAfterSearchInEasyPay(Response.getInt("PremiumCustomerId"), "", Response.getInt("CountryCodeId"), false, context, this, "search");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            //show custom error alert to user
            er.ShowGenericErrorMessage(this);
        }


    }

    /**
     * Registration JSON uses different keys, PremCustomerId and CustomerNumber, and passes 0 as
     * the country code id; its reply also comes back tagged "search".
     */
    private void CallServiceAfterRegister(String resp) {
        try {
            JSONObject Response = new JSONObject(resp);
            ServiceBusiness.GetCustomerDetailForSenderAfterRegisterInBillsPayment(Response.getInt("PremCustomerId"), Response.getString("CustomerNumber"), 0, false, context, this, "search");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            //show custom error alert to user
            er.ShowGenericErrorMessage(this);
        }


    }

    //---------------------- CALL CUSTOMER DETAIL SERVICE -------------------------//
    private void CallService() {
        try {
            // Looks the customer up by the raw text of edt_CustNo, with customer id 0 and the
            // session's country code id. The code "GetCustomerDetail" reaches the final else
            // branch of onRequestCompleted.
            ServiceBusiness.GetCustomerDetailByMobileNumber(0, edt_CustNo.getText().toString(), SessionManager.getCountryCodeId(context), false, context, DepositToOtherAccountDepositor.this, "GetCustomerDetail");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            //show custom error alert to user
            er.ShowGenericErrorMessage(this);
        }
    }

    private void callGetKYCServicesByServiceId() {
        try {
            // Failures here are only logged and no error is shown, so btn_next_light stays as the
            // caller left it.
            ServiceBusiness.GetKYCServicesByServiceId(CustomerId,serviceId,context,DepositToOtherAccountDepositor.this,"GetKYCServicesByServiceId");
        } catch(Exception e){
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Runs in two stages: the regex gate first, then libphonenumber parsing with an empty region,
     * which only accepts numbers in international form. Any parse exception shows the same message
     * as a regex miss and returns false.
     */
    public Boolean ValidatePhone(String Phone)
    {
        try {
                if(isPhoneValid(Phone))
                {

                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                PhoneNumber  phone = phoneUtil.parse(Phone,"");
                int k = phone.getCountryCode();
                return  true;
                }
            else
            {
                er.ShowErrorMessage(DepositToOtherAccountDepositor.this, getString(R.string.er_enter_valid_phone_num_with_signs));
                return  false;
            }
        }
        catch (Exception e)
        {
            er.ShowErrorMessage(DepositToOtherAccountDepositor.this, getString(R.string.er_enter_valid_phone_num_with_signs));
            return false;
        }
    }

    public Boolean isPhoneValid(String PhoneNo)
    {
        // Accepts a plus followed by one or more digits and nothing else. For example, "+4412345"
        // matches, while "004412345", "+44 123" and "+44-123" do not. CASE_INSENSITIVE has no
        // effect on this pattern.
        Pattern pattern = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(PhoneNo);
        return matcher.matches();
    }

    //------------------------- Set customer Image from url ---------------------------//
    private void ProcessImageFromUrl(String imageUrl) {
        try {
            // A null imageUrl throws on isEmpty and lands in the catch, which shows the generic
            // error; an empty one is ignored.
            if (!imageUrl.isEmpty()) {
                Bitmap bitmap = imageLoader.getBitmapDetail(imageUrl);
                if (null != bitmap) {
                    BitmapDrawable ob = new BitmapDrawable(bitmap);
                    Log.e("inside run", "bitmap has size:" + bitmap.toString().length());
                    Log.e("inside run", "ob is not null");
                    ProfileImage.setImageBitmap(bitmap);
                } else {
                    Log.e("inside run", "bitmap is null");
                }
            }
        }
        catch (Exception e1) {

            e1.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }



    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                // A cancelled picker leaves the number field unchanged.
                if (resultCode == Activity.RESULT_OK) {

                    Uri contactData = data.getData();
                    if (contactData != null) {
                        Cursor c = null;
                        try {
                            // Queries the picked phone row for its number and type; only the first
                            // row is read.
                            c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.TYPE
                            }, null, null, null);

                            if (c != null && c.moveToFirst()) {
                                String number = c.getString(0);
                                int type = c.getInt(1);
                                // Only spaces are stripped, so a stored number must already be in
                                // +digits form, with no dashes or brackets, to pass ValidatePhone
                                // on submit.
                                String phoneNo = number.replace(" ", "");
                                edt_CustNo.setText(phoneNo);
                            }
                        } finally {
                            // The cursor is closed even when the query or the read throws.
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
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_Submit:
                // Hides the panel and swaps in btn_next_light before validating, so the next
                // button for a previously found customer is withdrawn while a new number is
                // checked.
                Rl_show.setVisibility(View.GONE);
                btn_next_light.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.GONE);
                // Empty input gets its own message. Otherwise only a number that passes
                // ValidatePhone triggers the lookup, and ValidatePhone shows its own error on
                // failure.
                if (edt_CustNo.getText().toString().equalsIgnoreCase("")) {
                    Rl_show.setVisibility(View.GONE);
                    btn_next_light.setVisibility(View.VISIBLE);
                    btn_next.setVisibility(View.GONE);
                    er.ShowErrorMessage(DepositToOtherAccountDepositor.this, getString(R.string.title_enter_mobile_number));
                } else {
                    if (ValidatePhone(edt_CustNo.getText().toString())) {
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

            case R.id.btn_cancel:
                showCancelAlert();
                break;

            case R.id.btn_next:
                // Forwards resp, the last customer reply, then finishes so that back does not
                // return to this screen.
                startActivity(new Intent(DepositToOtherAccountDepositor.this,DepositToOtherAccountReceiver.class).putExtra("sendresp",resp));
                finish();
                break;

            case R.id.ibtn_addSender:
                // Setting the type narrows the picker to phone entries, so the returned URI points
                // at a row with NUMBER and TYPE columns.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                break;

            case R.id.txt_SearchCust:
                // Unlike next, the search and registration screens are opened without finish(), so
                // this activity stays on the back stack.
                startActivity(new Intent(DepositToOtherAccountDepositor.this, SearchCustomer.class).putExtra("return", "depositother"));
                break;

            case R.id.txt_RegNewCust:
                startActivity(new Intent(DepositToOtherAccountDepositor.this, PremiumCustomerRegistrationLatest.class).putExtra("IsRegistrationFromAgent", true));
                break;

        }
    }

    @Override
    public void onRequestCompleted(String object_DotNet, String RequestCode) {
        // Handles replies to both CallServiceAfterSearch and CallServiceAfterRegister. resp is
        // replaced before parsing, even when the reply reports failure.
        if ("search".equals(RequestCode)) {
            resp = object_DotNet;
            try {
                JSONObject Response = new JSONObject(object_DotNet);
                // IsSuccess is read through toString and parseBoolean, so a JSON boolean true and
                // the string "true" in any case both count as success.
                if (Boolean.parseBoolean(Response.get("IsSuccess").toString())) {
                    PopulateDetails(Response);
                    // On this path next is enabled straight away and no KYC call is made.
                    btn_next.setVisibility(View.VISIBLE);
                    btn_next_light.setVisibility(View.GONE);
                } else {
                    er.ShowErrorMessage(DepositToOtherAccountDepositor.this, Response.get("Error").toString());
                }
            } catch (Exception e) {
                Log.e("in catch block:", e.toString());
                e.printStackTrace();
                //show custom error alert to user
                er.ShowGenericErrorMessage(this);
            }

        }
            else if (RequestCode.equalsIgnoreCase("GetKYCServicesByServiceId"))
            {
            try {
                JSONObject getKYCServicesByServiceIdResponse = new JSONObject(object_DotNet);
                if (Boolean.parseBoolean(getKYCServicesByServiceIdResponse.get("IsSuccess").toString())) {
                    // An authorised customer gets btn_next only when serviceId is DepositCash. An
                    // unauthorised one gets the membership-upgrade message and btn_next_light.
                    if(Boolean.valueOf(getKYCServicesByServiceIdResponse.getBoolean("IsAuthorize"))) {
                        if (serviceId == Constants.enServiceType.DepositCash.getValue()) {
                            btn_next.setVisibility(View.VISIBLE);
                            btn_next_light.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        btn_next.setVisibility(View.GONE);
                        btn_next_light.setVisibility(View.VISIBLE);
                        er.ShowErrorMessage(context, getString(R.string.upgrade_membership_level_error));
                    }
                } else {
                    btn_next.setVisibility(View.GONE);
                    btn_next_light.setVisibility(View.VISIBLE);
                    er.ShowErrorMessage(context, getKYCServicesByServiceIdResponse.getString("Error"));
                }
            } catch (JSONException e) {
                // Only JSONException is caught in this branch, while the other branches catch
                // Exception.
                e.printStackTrace();
                btn_next.setVisibility(View.GONE);
                btn_next_light.setVisibility(View.VISIBLE);
                er.ShowGenericErrorMessage(this);
            }
        }

            else

        {
            // Catch-all branch for any other request code, covering the mobile-number lookup among
            // others.
            try {
                resp = object_DotNet;
                JSONObject CustmerSearchResponse = new JSONObject(object_DotNet);
                if (Boolean.parseBoolean(CustmerSearchResponse.get("IsSuccess").toString())) {
                    // PopulateDetails below writes these views again, so its values replace these
                    // for every field it reaches: full name, premium label, postal code with city,
                    // and masked phone.
                    txtName.setText(CustmerSearchResponse.get("CustomerName").toString());
                    if (!CustmerSearchResponse.getBoolean("IsRegistrationPending")) {
                        CustType.setText(getString(R.string.title_reg_bas_info_oprem));
                    }
                    else
                        CustType.setText(R.string.okapi_premium_pending);
                    Add1.setText(CustmerSearchResponse.get("CustomerAddress").toString());
                    Add2.setText(CustmerSearchResponse.get("CustomerAddress").toString());
                    Country.setText(CustmerSearchResponse.get("CustomerCountry").toString());
                    PhoneNo.setText(CustmerSearchResponse.get("CustomerMob").toString());
                    // Anibar gets the customer id and true here, and 0 with false on failure.
                    Anibar.SetCustomerProperties(CustmerSearchResponse.getInt("CustomerId"), true);
                    if (!er.ishidden())
                        er.HideErrorMessage();
                    PopulateDetails(CustmerSearchResponse);

                    // PopulateDetails has just shown btn_next, so it is swapped back to
                    // btn_next_light until the KYC reply for DepositCash authorises this customer.
                    serviceId = Constants.enServiceType.DepositCash.getValue();
                    CustomerId = CustmerSearchResponse.getInt("CustomerId");
                    btn_next.setVisibility(View.GONE);
                    btn_next_light.setVisibility(View.VISIBLE);
                    callGetKYCServicesByServiceId();
                } else {
                    er.ShowErrorMessage(DepositToOtherAccountDepositor.this, CustmerSearchResponse.get("Error").toString());
                    // On failure the customer is cleared from Anibar and next is withdrawn, though
                    // resp already holds this failed reply.
                    Anibar.SetCustomerProperties(0, false);
                    ChangeNextButtonVisibility();
                }

            } catch (
                    Exception e
                    )

            {
                Log.e("in catch block:", e.toString());
                e.printStackTrace();
                //show custom error alert to user
                er.ShowGenericErrorMessage(this);
            }
    }
    }

    /**
     * Fills the detail panel from a customer JSON object and reveals it. It reads CustomerImage,
     * CustomerMob, CustomerName, CustomerSurname, CustomerNumber, IsRegistrationPending,
     * AddressLine1, PostalCode, City and CustomerCountry in that order. The first missing key
     * stops the remaining setters through JSONException.
     */
    private void PopulateDetails(JSONObject customerDetailData) {

        try {
            String profileImagePathJsonStr = customerDetailData.getString("CustomerImage");

            imageLoader = new ImageLoader(this);
            UtilHelper.LoadImage(context,customerDetailData.getString("CustomerImage"), ProfileImage,true);

            // The input box is overwritten with the customer's mobile, so a customer arriving from
            // search or registration also fills the number field.
            edt_CustNo.setText(customerDetailData.get("CustomerMob").toString());
            // First and last name are joined with one space and upper-cased.
            txtName.setText((customerDetailData.get("CustomerName").toString() + " " + customerDetailData.get("CustomerSurname").toString()).toUpperCase());
            CustNo.setText(customerDetailData.get("CustomerNumber").toString());

            if (!customerDetailData.getBoolean("IsRegistrationPending"))
            {
                this.CustType.setText(getString(R.string.okapi_premium));

            }
            else
            {
                this.CustType.setText(getString(R.string.okapi_premium_pending));

            }
            // An empty AddressLine1 hides the Add1 row instead of showing a blank line.
            if (!customerDetailData.get("AddressLine1").toString().equalsIgnoreCase(""))
                Add1.setText(customerDetailData.get("AddressLine1").toString());
            else
                Add1.setVisibility(View.GONE);
            // The second address line is built as postal code, one space, then city.
            Add2.setText(customerDetailData.get("PostalCode").toString() + " " + customerDetailData.get("City").toString());
            Country.setText(customerDetailData.get("CustomerCountry").toString());
            PhoneNo.setText(BaseActivity.maskPhoneNo(customerDetailData.get("CustomerMob").toString(),4,false));
        } catch (JSONException e) {
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }


        // These run after the catch, so the panel and btn_next appear even when a key was missing
        // and the generic error was shown.
        Rl_show.setVisibility(View.VISIBLE);
        btn_next_light.setVisibility(View.GONE);
        btn_next.setVisibility(View.VISIBLE);
    }

    public void ChangeNextButtonVisibility()
    {
        // INVISIBLE keeps btn_next's layout space, unlike the GONE used elsewhere in this class.
        btn_next.setVisibility(View.INVISIBLE);
        btn_next_light.setVisibility(View.VISIBLE);
    }
    /////--------------------------------------ALERT-----------------------------------////
    public void showCancelAlert()
    {
        // Yes hands off to UtilHelper.CancelCurrentProcess; No only dismisses the dialog.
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
                })
                .show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // Gives both buttons the bundled Source Sans Pro font at 20dp.
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view is looked up after show(), once the dialog has built its content, and
        // gets the same font and 20dp size as the buttons.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }
}
