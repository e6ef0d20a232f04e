/*
 * Lets an agent choose the customer who receives a deposit into another customer's account, then
 * passes that customer on to the transaction-details screen. The receiver comes from a search
 * result in the "CustomerObject" extra, or from a mobile number that is typed or picked from
 * contacts. Each lookup goes through ServiceBusiness with a tag, and onRequestCompleted uses that
 * tag to route the reply. A mobile-number reply fills the detail card and then starts a KYC check,
 * whose reply decides whether the next button is enabled. The field resp keeps the last customer
 * reply, which btn_next compares with the sender reply in the "sendresp" extra before forwarding
 * both.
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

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
 * Every place that changes btn_next also sets btn_next_light to the opposite visibility, so the
 * greyed button stands in whenever the real one is hidden.
 */
public class DepositToOtherAccountReceiver  extends BaseActivity implements IServiceInvokerCallback {
    EditText edt_CustNo;
    CustomImageButton btn_next, btn_ShowDetail, btn_HideDetail, btn_cancel, btn_Submit, ibtn_addSender;

    LinearLayout ll_Detail;
    RelativeLayout Rl_show;
    ImageView borderline, ProfileImage;

    ImageButton btn_next_light;
    SessionManager sessionManager;
    /**
     * Raw JSON of the last customer-detail reply, from either the search lookup or the
     * mobile-number lookup but never the KYC reply. It stays empty until the first reply arrives,
     * and btn_next forwards it as the "response" extra.
     */
    String resp = "";
    String depositorInfo = "";
    CustomTextView txt_RegNewCust, txt_SearchCust, txtName, CustType, Add1, Add2, Country, PhoneNo, CustomerNo;
    CustomAnimationBar Anibar;

    CustomErrorMessage er;
    Context context;
    ImageLoader imageLoader;
    /**
     * CustomerId of the last receiver shown. It is static, so every instance of this screen shares
     * it and it keeps its value after the screen closes.
     */
    public static int DepositReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_to_other_account_receiver);
        // Kept as a field because the service calls and dialog code pass it on as the Context.
        context = this;
        er = (CustomErrorMessage) findViewById(R.id.errorMessage);
        sessionManager = new SessionManager();
        imageLoader = new ImageLoader(DepositToOtherAccountReceiver.this);
        edt_CustNo = (EditText) findViewById(R.id.edt_CustNo);
        btn_Submit = (CustomImageButton) findViewById(R.id.btn_Submit);
        btn_ShowDetail = (CustomImageButton) findViewById(R.id.btn_ShowDetail);
        btn_HideDetail = (CustomImageButton) findViewById(R.id.btn_HideDetail);
        borderline = (ImageView) findViewById(R.id.borderline);
        ll_Detail = (LinearLayout) findViewById(R.id.ll_Detail);
        Rl_show = (RelativeLayout) findViewById(R.id.Rl_show);
        txt_RegNewCust = (CustomTextView) findViewById(R.id.txt_RegNewCust);
        txt_SearchCust = (CustomTextView) findViewById(R.id.txt_SearchCust);


        ProfileImage = (ImageView) findViewById(R.id.ProfileImage);
        txtName = (CustomTextView) findViewById(R.id.txtName);
        CustType = (CustomTextView) findViewById(R.id.CustType);
        Add1 = (CustomTextView) findViewById(R.id.Add1);
        Add2 = (CustomTextView) findViewById(R.id.Add2);
        Country = (CustomTextView) findViewById(R.id.Country);
        PhoneNo = (CustomTextView) findViewById(R.id.PhoneNo);
        CustomerNo = (CustomTextView) findViewById(R.id.CustomerNo);


        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next = (CustomImageButton) findViewById(R.id.btn_next);

        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);


        ibtn_addSender = (CustomImageButton) findViewById(R.id.ibtn_addSender);

        // All these views report to the same onClick, which branches on the view id.
        ibtn_addSender.setOnClickListener(this);
        btn_Submit.setOnClickListener(this);
        btn_ShowDetail.setOnClickListener(this);
        btn_HideDetail.setOnClickListener(this);
        btn_next_light.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        txt_SearchCust.setOnClickListener(this);
        txt_RegNewCust.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        Anibar.HideLimitmenu(false);

        if (getIntent().getExtras() != null) {
            String customerObject = getIntent().getExtras().getString("CustomerObject");
        }
        // A non-empty CustomerObject means this screen was opened from a customer search, so the
        // receiver is loaded at once under the "search" tag instead of waiting for a typed number.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("CustomerObject") != null && !getIntent().getExtras().getString("CustomerObject").equalsIgnoreCase("")) {
            resp = getIntent().getExtras().getString("CustomerObject");
            CallServiceAfterSearch(resp);
        }
    }

    /**
     * Reads the sender reply from "sendresp" and, unless it is empty, marks the animation bar as a
     * transaction page and passes it that sender's CustomerId and IsPremiumCustomer flag.
     * Malformed JSON or a missing key shows the generic error.
     */
    private void UpdateAnibarView() {
        try {
            if (!getIntent().getExtras().getString("sendresp").equals("")) {
                JSONObject resp = new JSONObject(getIntent().getExtras().getString("sendresp"));
                Anibar.SetIsTransactionPage(true);
                Anibar.SetCustomerProperties(resp.getInt("CustomerId"), resp.getBoolean("IsPremiumCustomer"));
            }
        } catch (JSONException e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Takes PremiumCustomerId and CountryCodeId from the JSON that the search screen passed in and
     * requests that customer's details under the "search" tag. Any failure, including a missing
     * key, ends in the generic error message, and no request is sent.
     */
    private void CallServiceAfterSearch(String value) {


        try {
            JSONObject jsonResponse = new JSONObject(value);
            ServiceBusiness.GetCustomerDetailForSenderAfterSearchInEasyPay(jsonResponse.getInt("PremiumCustomerId"), "", jsonResponse.getInt("CountryCodeId"), false, context, this, "search");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Looks the customer up by the number in edt_CustNo, using 0 as the id and the session's
     * country code id. The reply arrives under the tag "GetCustomerDetailByMobileNumber".
     */
    private void CallService() {


        try {
            ServiceBusiness.GetCustomerDetailByMobileNumber(0, edt_CustNo.getText().toString(), sessionManager.getCountryCodeId(context), false, context, this, "GetCustomerDetailByMobileNumber");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Inputs for the KYC check. The mobile-number reply sets both just before
     * callGetKYCServicesByServiceId reads them, so that order must be kept.
     */
    int CustomerId;
    int serviceId;


    /**
     * Unlike the lookups, a failure here is only logged, so btn_next stays greyed out as it was
     * set before the call.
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
     * Request code that onActivityResult matches to tell the contact-picker result apart.
     */
    private static final int PICK_CONTACT = 1;

    /**
     * Returns true only when the number passes isPhoneValid and libphonenumber parses it with an
     * empty default region, which needs the country code after the leading "+". "+441234567890"
     * passes, while "01234567890" fails the pattern. Every false result has already shown the
     * valid-number message, so callers show none of their own.
     */
    public Boolean ValidatePhone(String phone) {
        Boolean result = false;
        try {

//Get an instance of PhoneNumberUtil class
            if (isPhoneValid(phone)) {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

//Cteate PhoneNumber Object that is used to store to the details of the given Phone Number
                PhoneNumber phoneNumber = phoneUtil.parse(phone, "");

                int CountryCode = phoneNumber.getCountryCode();
                result = true;
            } else {
                er.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
            }

        } catch (Exception e) {
            er.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
        }

        return result;
    }

    public Boolean isPhoneValid(String PhoneNo) {
        //accepts a leading "+" followed by digits only
        return Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE).matcher(PhoneNo).matches();
    }


    /**
     * Asks imageLoader for a bitmap when the URL is non-empty and puts it into ProfileImage. A
     * null bitmap only logs and leaves the current image, and an empty URL does nothing.
     */
    private void ProcessImageFromUrl(final String update_url) {

        try {
            if (!update_url.isEmpty()) {
                Bitmap ob = imageLoader.getBitmapDetail(update_url);
                if (ob != null) {

                    Drawable d = new BitmapDrawable(ob);

                    Log.e("inside run", "bitmap has size:" + ob.toString().length());


                    Log.e("inside run", "ob is not null");

                    ProfileImage.setImageBitmap(ob);

                } else {

                    Log.e("inside run", "bitmap is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }


    }

    /**
     * Handles only PICK_CONTACT with RESULT_OK and a non-null data URI; anything else leaves
     * edt_CustNo unchanged.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {

                    Uri contactData = data.getData();
                    if (contactData != null) {
                        Cursor c = null;
                        String name = "";
                        int type;
                        try {
                            // Asks for the phone number and its type, and reads just the first
                            // row; the cursor is closed in finally even if reading fails.
                            c = getContentResolver().query(contactData, new String[]{Phone.NUMBER, Phone.TYPE}, null, null, null);

                            if (c != null && c.moveToFirst()) {
                                name = c.getString(0);

                                type = c.getInt(1);

                                // Only spaces are removed, so "+44 1234 567890" becomes
                                // "+441234567890". Dashes or brackets stay and will fail
                                // ValidatePhone when Submit is pressed.
                                String p_no = name.replace(" ", "");
                                edt_CustNo.setText(p_no);

                            }
                        } finally {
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
            case R.id.btn_HideDetail: {
                ll_Detail.setVisibility(View.GONE);
                btn_ShowDetail.setVisibility(View.VISIBLE);
                btn_HideDetail.setVisibility(View.GONE);
            }
            break;
            case R.id.btn_ShowDetail: {
                ll_Detail.setVisibility(View.VISIBLE);
                btn_ShowDetail.setVisibility(View.GONE);
                btn_HideDetail.setVisibility(View.VISIBLE);
            }
            break;

            case R.id.txt_SearchCust: {
                // Forwards the sender reply and the marker "DepToOthAccRec" so the search screen
                // has both.
                startActivity(new Intent(this, SearchCustomer.class).putExtra("sendresp", getIntent().getExtras().getString("sendresp")).putExtra("return", "DepToOthAccRec"));
            }
            break;
            case R.id.txt_RegNewCust:
                startActivity(new Intent(this, PremiumCustomerRegistrationLatest.class).putExtra("IsRegistrationFromAgent", true));
                break;
            case R.id.btn_Submit:
                // The card is hidden first so that details from an earlier lookup are not left
                // showing while a new number is checked.
                Rl_show.setVisibility(View.GONE);

                if (edt_CustNo.getText().toString().equalsIgnoreCase("")) {
                    Rl_show.setVisibility(View.GONE);

                    btn_next_light.setVisibility(View.VISIBLE);
                    btn_next.setVisibility(View.GONE);

                    er.ShowErrorMessage(DepositToOtherAccountReceiver.this, getString(R.string.title_enter_mobile_number));
                } else {
                    // No else branch is needed, because ValidatePhone has already shown its
                    // message when it returns false.
                    if (ValidatePhone(edt_CustNo.getText().toString())) {
                        CallService();
                    }
                }
                break;
            case R.id.ibtn_addSender: {
                // Opens the contacts picker limited to phone entries; the chosen number comes back
                // through onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
            }
            break;


            case R.id.btn_next:
                // Only when the receiver differs from the sender does it go to
                // DepositsTransactionDetails with the receiver reply, the sender reply and the
                // "DepToOthAccRec" reference. It then closes this screen so that back does not
                // return here.
                if (!isSenderReceiverSame()) {
                    startActivity(new Intent(this, DepositsTransactionDetails.class).putExtra("response", resp).putExtra("sendresp", getIntent().getExtras().getString("sendresp")).putExtra("Ref", "DepToOthAccRec"));
                    finish();
                }
                break;
            case R.id.btn_cancel:
                showCancelAlert();
                break;
        }
    }

    /**
     * Compares CustomerId in resp with CustomerId in the "sendresp" extra and shows the
     * own-account message when they match. A JSON failure, such as an empty resp, returns false.
     */
    public boolean isSenderReceiverSame() {
        Boolean result = false;
        try {
            JSONObject receiver = new JSONObject(resp);
            JSONObject sender = new JSONObject(getIntent().getExtras().getString("sendresp"));
            if (receiver.getInt("CustomerId") == sender.getInt("CustomerId")) {
                result = true;
                er.ShowErrorMessage(this, getString(R.string.er_cant_deposit_to_own_account));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onRequestCompleted(String response, String tag) {

        if (!er.ishidden()) {
            er.HideErrorMessage();
        }
        // A reply from the search path fills the card and enables next directly, without the KYC
        // check that the mobile-number path makes.
        if (tag == "search") {

            resp = response;

            try {
                JSONObject jsonobj = new JSONObject(response);

                if (Boolean.parseBoolean(jsonobj.get("IsSuccess").toString())) {

                    PopulateDetails(jsonobj);
                    btn_next.setVisibility(View.VISIBLE);
                    btn_next_light.setVisibility(View.GONE);

                } else {

                    er.ShowErrorMessage(DepositToOtherAccountReceiver.this, jsonobj.get("Error").toString());
                }
            } catch (Exception e) {
                Log.e("in catch block:", e.toString());
                e.printStackTrace();
                er.ShowGenericErrorMessage(this);
            }

        } else {
            // The KYC reply only changes the next buttons; it leaves the card and the stored
            // customer reply as they are.
            if (tag.equalsIgnoreCase("GetKYCServicesByServiceId")) {
                try {
                    // This local resp hides the field, so the field keeps holding the customer
                    // reply that btn_next forwards.
                    JSONObject resp = new JSONObject(response);
                    if (Boolean.parseBoolean(resp.get("IsSuccess").toString())) {
                        final Boolean IsAuthorized = resp.getBoolean("IsAuthorize");
                        if (IsAuthorized) {
                            // An authorized reply for any service other than DepositCash changes
                            // neither button, so next stays greyed out.
                            if (serviceId == Constants.enServiceType.DepositCash.getValue()) {
                                btn_next.setVisibility(View.VISIBLE);
                                btn_next_light.setVisibility(View.GONE);
                            }
                        } else {
                            btn_next.setVisibility(View.GONE);
                            btn_next_light.setVisibility(View.VISIBLE);
                            er.ShowErrorMessage(context, getString(R.string.upgrade_membership_level_error));
                        }
                    } else {
                        btn_next.setVisibility(View.GONE);
                        btn_next_light.setVisibility(View.VISIBLE);
                        er.ShowErrorMessage(context, resp.getString("Error"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    btn_next.setVisibility(View.GONE);
                    btn_next_light.setVisibility(View.VISIBLE);
                    er.ShowGenericErrorMessage(this);
                }
            } else {
                // Handles the mobile-number lookup, and also any tag not matched above.
                try {

                    resp = response;
                    JSONObject jsonobj = new JSONObject(response);

                    if (Boolean.parseBoolean(jsonobj.get("IsSuccess").toString())) {

                        txtName.setText(jsonobj.get("CustomerName").toString());
                        CustType.setText(jsonobj.get("CustomerName").toString());
                        Add1.setText(jsonobj.get("CustomerAddress").toString());
                        Add2.setText(jsonobj.get("CustomerAddress").toString());
                        Country.setText(jsonobj.get("CustomerCountry").toString());
                        PhoneNo.setText(jsonobj.get("CustomerMob").toString());
                        DepositReceiver = jsonobj.getInt("CustomerId");
                        PopulateDetails(jsonobj);
                        // Sets the KYC inputs only after a successful reply, so the check always
                        // uses this customer's id.
                        serviceId = Constants.enServiceType.DepositCash.getValue();
                        CustomerId = jsonobj.getInt("CustomerId");

                        // PopulateDetails has shown btn_next; it is greyed out until the KYC reply
                        // shows it again for an authorized receiver.
                        btn_next.setVisibility(View.GONE);
                        btn_next_light.setVisibility(View.VISIBLE);
                        callGetKYCServicesByServiceId();
                    } else {
                        btn_next.setVisibility(View.GONE);
                        btn_next_light.setVisibility(View.VISIBLE);
                        er.ShowErrorMessage(DepositToOtherAccountReceiver.this, jsonobj.get("Error").toString());
                    }
                } catch (Exception e) {
                    Log.e("in catch block:", e.toString());
                    e.printStackTrace();
                    er.ShowGenericErrorMessage(this);
                }
            }
        }
    }

    /**
     * Fills the detail card from a customer reply and then shows the card with next enabled. The
     * callers that need the KYC check grey next out again after it returns.
     */
    private void PopulateDetails(JSONObject jsonobj) {

        try {
            UtilHelper.LoadImage(this, jsonobj.getString("CustomerImage"), ProfileImage, true);

            edt_CustNo.setText(jsonobj.get("CustomerMob").toString());
            // For example, "Ann" and "Lee" become "ANN LEE".
            txtName.setText((jsonobj.get("CustomerName").toString() + " " + jsonobj.get("CustomerSurname").toString()).toUpperCase());

            // A pending registration shows the pending label; otherwise the basic-information
            // label is shown.
            if (!jsonobj.getBoolean("IsRegistrationPending")) {
                CustType.setText(getString(R.string.title_reg_bas_info_oprem));
            } else {
                CustType.setText(getString(R.string.okapi_premium_pending));
            }

            // An empty first address line hides Add1, and no code here makes it visible again, so
            // it stays hidden for later lookups on this screen.
            if (!jsonobj.get("AddressLine1").toString().equalsIgnoreCase("")) {
                Add1.setText(jsonobj.get("AddressLine1").toString());
            } else {
                Add1.setVisibility(View.GONE);
            }
            PhoneNo.setText(maskPhoneNo(jsonobj.get("CustomerMob").toString(), 4, false));
            CustomerNo.setText(jsonobj.getString("CustomerNumber"));
            // For example, PostalCode "1000" and City "Gent" give "1000 Gent".
            Add2.setText(jsonobj.get("PostalCode").toString() + " " + jsonobj.get("City").toString());
            Country.setText(jsonobj.get("CustomerCountry").toString());
            PhoneNo.setText(maskPhoneNo(jsonobj.get("CustomerMob").toString(), 4, false));
            DepositReceiver = jsonobj.getInt("CustomerId");

        } catch (JSONException e) {
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }

        // These steps run even after a JSON error above, so the card appears and next is enabled
        // with whatever fields were filled before the error.
        Rl_show.setVisibility(View.VISIBLE);
        btn_next_light.setVisibility(View.GONE);
        btn_next.setVisibility(View.VISIBLE);
    }


    /**
     * Asks for confirmation before cancelling the whole current process; both buttons and the
     * message use the bundled Source Sans Pro font at 20dp.
     */
    public void showCancelAlert() {
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Cancellation itself is left to UtilHelper.CancelCurrentProcess.
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    // Empty on purpose: an AlertDialog button dismisses the dialog by itself, so
                    // "no" just returns to this screen.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // Looked up after show(), once the dialog has built its content view; before that, the
        // message view does not exist yet.
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Task that takes a customer reply as params[0] and applies it to the views on the UI thread.
     * The constructors only set mode.
     */
    class GetDepositToOtherAccountReceiver extends AsyncTask<String, Integer, String> {

        String mode = "";

        public GetDepositToOtherAccountReceiver() {
            mode = "";
        }

        public GetDepositToOtherAccountReceiver(String mode) {
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            JSONObject jsonObj;

            try {

                jsonObj = new JSONObject(params[0]);

            } catch (JSONException e) {
                e.printStackTrace();

            }

            // The input is returned unchanged; the parse above only logs malformed JSON, and
            // onPostExecute parses the string again.
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonobj = new JSONObject(result);

                if (Boolean.parseBoolean(jsonobj.get("IsSuccess").toString())) {
                    txtName.setText(jsonobj.get("CustomerName").toString());
                    CustType.setText(jsonobj.get("CustomerName").toString());
                    Add1.setText(jsonobj.get("CustomerAddress").toString());
                    Add2.setText(jsonobj.get("CustomerAddress").toString());
                    Country.setText(jsonobj.get("CustomerCountry").toString());
                    PhoneNo.setText(jsonobj.get("CustomerMob").toString());
                    PopulateDetails(jsonobj);
                    if (!er.ishidden()) {
                        er.HideErrorMessage();
                    }
                } else {
                    er.ShowErrorMessage(context, jsonobj.get("Error").toString());
                }
            } catch (Exception e) {
                Log.e("in catch block:", e.toString());
                e.printStackTrace();
            }
        }
    }

}
