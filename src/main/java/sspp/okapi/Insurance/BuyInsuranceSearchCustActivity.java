/*
 * Screen for finding the customer who will buy insurance, either from a phone number that is typed
 * or picked from contacts, or from customer JSON passed in the launching Intent after a search or
 * a registration. Each lookup goes through ServiceBusiness with this activity as the callback.
 * onRequestCompleted picks its branch by the method tag ("search", "GetKYCServicesByServiceId", or
 * anything else) to fill the profile panel and decide whether the active Next button or its greyed
 * twin is shown. A phone lookup of an active customer needs a second, KYC authorization call to
 * succeed before Next appears. The latest customer JSON is kept in resp and handed to the product
 * screen on Next.
 */
package sspp.okapi.Insurance;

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

public class BuyInsuranceSearchCustActivity extends BaseActivity implements View.OnClickListener, IServiceInvokerCallback {

    /**
     * Request code for the contact picker; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int PICK_CONTACT = 1;
    CustomTextView txt_RegNewCust, txt_SearchCust;
    Context context;
    EditText edt_CustNo;
    SessionManager sessionManager;
    /**
     * Last raw customer JSON, taken from the Intent extras or from a lookup reply; Next forwards
     * it unchanged as "CustomerInfo", so a Next click before any lookup would forward the empty
     * string.
     */
    String resp = "";
    public int searchedCustomerId;
    RelativeLayout Rl_show;
    ImageButton btn_next_light;
    CustomImageButton btn_next, btn_Submit, btn_ShowDetail, btn_HideDetail, btn_cancel, ibtn_addSender;
    CustomErrorMessage er;
    LinearLayout ll_Detail;
    ImageView ProfileImage, borderline;
    CustomTextView txtName, CustomerNo, CustType, Add1, Add2, Country, PhoneNo;
    ImageLoader imageLoader;
    CustomAnimationBar Anibar;
    /**
     * serviceId and CustomerId stay 0 until an active customer is found by phone; they are set
     * just before callGetKYCServicesByServiceId, which reads them.
     */
    int serviceId, CustomerId;

    /**
     * Static, so the last populated customer id and premium flag can be read from this class
     * without an instance and outlive the activity; PopulateDetails overwrites both each time it
     * reads them successfully.
     */
    public static int InsCustId;
    public static boolean InsIsPrem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_insurance_search_cust);

        context = this;
        er = (CustomErrorMessage) findViewById(R.id.cem_error);
        sessionManager = new SessionManager();
        imageLoader = new ImageLoader(this);

        edt_CustNo = (EditText) findViewById(R.id.edt_CustNo);
        CustomerNo = (CustomTextView) findViewById(R.id.CustomerNo);
        btn_Submit = (CustomImageButton) findViewById(R.id.btn_Submit);
        btn_ShowDetail = (CustomImageButton) findViewById(R.id.btn_ShowDetail);
        btn_HideDetail = (CustomImageButton) findViewById(R.id.btn_HideDetail);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        borderline = (ImageView) findViewById(R.id.borderline);
        ll_Detail = (LinearLayout) findViewById(R.id.ll_Detail);
        Rl_show = (RelativeLayout) findViewById(R.id.Rl_show);
        txt_RegNewCust = (CustomTextView) findViewById(R.id.txt_RegNewCust);
        txt_SearchCust = (CustomTextView) findViewById(R.id.txt_SearchCust);

        // PRofile Elements
        ProfileImage = (ImageView) findViewById(R.id.ProfileImage);
        txtName = (CustomTextView) findViewById(R.id.txtName);
        CustType = (CustomTextView) findViewById(R.id.CustType);
        Add1 = (CustomTextView) findViewById(R.id.Add1);
        Add2 = (CustomTextView) findViewById(R.id.Add2);
        Country = (CustomTextView) findViewById(R.id.Country);
        PhoneNo = (CustomTextView) findViewById(R.id.PhoneNo);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next = (CustomImageButton) findViewById(R.id.btn_next);


        ibtn_addSender = (CustomImageButton) findViewById(R.id.ibtn_addSender);
        ibtn_addSender.setOnClickListener(this);

        btn_Submit.setOnClickListener(this);
        btn_ShowDetail.setOnClickListener(this);
        btn_HideDetail.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_next_light.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        txt_SearchCust.setOnClickListener(this);
        txt_RegNewCust.setOnClickListener(this);

        // The registration link starts hidden and nothing in this class shows it again, so only
        // the search link and phone entry are offered.
        txt_RegNewCust.setVisibility(View.GONE);

        Anibar = (CustomAnimationBar) findViewById(R.id.t);
        Anibar.SetIsTransactionPage(true);
        Anibar.HideLimitmenu(false);


        // Extras decide whether the screen starts with a lookup. "CustomerObject" is checked
        // first, so if both keys are present the registration one is ignored; an empty string
        // counts as absent.
        if (getIntent().getExtras() != null)
        {
            if (getIntent().getExtras().getString("CustomerObject") != null && !getIntent().getExtras().getString("CustomerObject").equalsIgnoreCase("")) {
                resp = getIntent().getExtras().getString("CustomerObject");
                CallServiceAfterSearch(resp);
            }
            else if (getIntent().getExtras().getString("CustomerObjectReg") != null && !getIntent().getExtras().getString("CustomerObjectReg").equalsIgnoreCase("")) {
                resp = getIntent().getExtras().getString("CustomerObjectReg");
                CallServiceAfterRegister(resp);
            }
        }

    }


    /**
     * Reads PremiumCustomerId and CountryCodeId from the search JSON, stores the id as the session
     * VIP customer id, and requests details with an empty customer number; the reply returns to
     * onRequestCompleted tagged "search". A missing key throws before any request and shows a
     * generic error.
     */
    private void CallServiceAfterSearch(String resp) {
        try {
            JSONObject total = new JSONObject(resp);
            SessionManager.setVIPCustomerId(total.getInt("PremiumCustomerId"), this);

            ServiceBusiness.GetCustomerDetailForSenderAfterSearch(total.getInt("PremiumCustomerId"), "", total.getInt("CountryCodeId"), false, context, this, "search");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }

    }

    /**
     * Registration JSON uses other keys, PremCustomerId and CustomerNumber, and passes country
     * code id 0. The call is also tagged "search", so its reply takes the same path as a search
     * result; the VIP id is set later by PopulateDetails instead of here.
     */
    private void CallServiceAfterRegister(String resp) {
        try {
            JSONObject total = new JSONObject(resp);
            ServiceBusiness.GetCustomerDetailForSenderAfterSearch(total.getInt("PremCustomerId"), total.getString("CustomerNumber"), 0, false, context, this, "search");

        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }

    }

    /**
     * Phone lookup with customer id 0, the typed number and the session country code id. The
     * "VisaDetails" tag matches neither named branch in onRequestCompleted, so its reply takes the
     * final else branch.
     */
    private void CallService() {

        try {
            ServiceBusiness.GetCustomerDetailByMobileNumber(0, edt_CustNo.getText().toString(), SessionManager.getCountryCodeId(context), false, context, this, "VisaDetails");

        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }

    }

    /**
     * Asks whether CustomerId may use serviceId; both fields must be set before this call. A
     * failure here is only logged, with no message, leaving Next greyed.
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
     * Loads a bitmap for Url through imageLoader and puts it on ProfileImage, clearing the
     * background resource first. An empty Url does nothing, a null bitmap is only logged, and a
     * null Url throws and shows the generic error.
     */
    private void ProcessImageFromUrl(String Url) {
        try {

            if (!Url.isEmpty()) {
                Bitmap bitmap = imageLoader.getBitmapDetail(Url);
                if (bitmap != null) {

                    new BitmapDrawable(bitmap);
                    Log.e("inside run", "bitmap has size:" + bitmap.toString().length());
                    Log.e("inside run", "ob is not null");
                    ProfileImage.setBackgroundResource(0);
                    ProfileImage.setImageBitmap(bitmap);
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
     * Two checks in turn: the pattern in isPhoneValid, then a libphonenumber parse with an empty
     * default region, which can only succeed when the country code is read from the leading plus.
     * For example "0791234" fails the pattern (no plus) and "+44 79" fails it (space). Both a
     * failed pattern and any parse exception show the same error and return false.
     */
    public Boolean ValidatePhone(String Phoneno) {

        Boolean flag = false;
        try {
            Boolean phoneValid = isPhoneValid(Phoneno);
            if (phoneValid)
            {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                // Parsing throws for numbers that are not valid international numbers
                phoneUtil.parse(Phoneno, "").getCountryCode();
                // Reached only when parse did not throw; the country code itself is discarded.
                flag = true;
            }
            else
            {
                er.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
                flag = false;
            }
        } catch (Exception e) {
            er.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
            flag = false;
        }
        return flag;
    }

    public Boolean isPhoneValid(String phone) {
        // Whole string must be a plus followed by one or more digits, so an empty string, spaces
        // or dashes all fail.
        Pattern pattern = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(phone).matches();

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        super.onActivityResult(reqCode, resultCode, data);

        String phoneNumber;
        switch (reqCode) {
            case (PICK_CONTACT):
                // A cancelled pick leaves the number field untouched.
                if (resultCode == Activity.RESULT_OK) {
                    Cursor cursor = null;
                    Uri contactData = data.getData();

                    if (contactData != null)
                    {
                        try{
                            // The projection order fixes column 0 as the number and column 1 as
                            // its type.
                            cursor =  getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                            // Only the first row is read; an empty cursor changes nothing.
                            if (cursor != null && cursor.moveToFirst()) {
                                phoneNumber = cursor.getString(0);
                                int phoneType = cursor.getInt(1);
                                // Spaces are stripped, so a contact stored as "+44 20 1234"
                                // becomes "+44201234" and can pass isPhoneValid; dashes or
                                // brackets stay and make it fail on Submit.
                                phoneNumber=phoneNumber.replace(" ", "");
                                edt_CustNo.setText(phoneNumber);
                            }
                        }
                        finally {
                            // Closed in finally so the cursor is released even if reading a column
                            // throws.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {

            // The previous profile is hidden first, so a stale customer is never shown next to a
            // new number; empty input also resets Next to its greyed state.
            case R.id.btn_Submit:
                Rl_show.setVisibility(View.GONE);
                if (edt_CustNo.getText().toString().equalsIgnoreCase("")) {
                    Rl_show.setVisibility(View.GONE);
                    btn_next_light.setVisibility(View.VISIBLE);
                    btn_next.setVisibility(View.GONE);
                    er.ShowErrorMessage(this, getString(R.string.dialog_title_alert), getString(R.string.title_enter_mobile_number), context);
                } else {
                    // Order is connectivity, then format, then request. ValidatePhone shows its
                    // own error, so nothing more is needed here when it returns false.
                    if (ConnectionManager.isOnline(context)) {
                        if (ValidatePhone(edt_CustNo.getText().toString())) {
                            CallService();
                        }
                    } else {
                        er.ShowErrorMessage(this, getString(R.string.dialog_title_alert), getString(R.string.er_internet_required), context);
                    }
                }
                break;

            // Show and Hide swap each other, so exactly one of the two is visible after either
            // click.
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

            // finish() removes this screen, so going back from the product screen skips it.
            case R.id.btn_next:

                startActivity(new Intent(this, BuyInsuranceSearchProductActivity.class).putExtra("CustomerInfo", resp));
                finish();
                break;

            // Unlike Next, this does not finish, so this screen stays on the back stack beneath
            // the search screen.
            case R.id.txt_SearchCust: {
                startActivity(new Intent(this, SearchCustomer.class).putExtra("return", "BuyInsurance"));
            }
            break;

            case R.id.ibtn_addSender:
            {
                // Let the user pick a phone number from the contacts
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // The phone content type makes the picker return a phone data row, matching the
                // NUMBER and TYPE projection read in onActivityResult.
                intent.setType (ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onRequestCompleted(String response, String Methodname) {
        // Any visible error is cleared before a new reply is handled.
        if (!er.ishidden())
            er.HideErrorMessage();

        // Replies from CallServiceAfterSearch and CallServiceAfterRegister. Here an active
        // customer gets Next at once, without the KYC check used on the phone path.
        if (Methodname == "search") {
            resp = response;
            try {
                JSONObject total = new JSONObject(response);

                // IsSuccess goes through toString and parseBoolean, so a JSON boolean true and the
                // string "true" in any case both count as success.
                if (Boolean.parseBoolean(total.get("IsSuccess").toString())) {
                    PopulateDetails(total);
                    // PopulateDetails has already shown Next; this keeps it for an active customer
                    // or greys it again for an inactive one.
                    if (total.getBoolean("IsActive")) {
                        btn_next.setVisibility(View.VISIBLE);
                        btn_next_light.setVisibility(View.GONE);
                    }
                    else
                    {
                        btn_next.setVisibility(View.GONE);
                        btn_next_light.setVisibility(View.VISIBLE);

                        er.ShowErrorMessage(context, getString(R.string.inactive_customer_error));
                    }
                    // The customer JSON is stored on the session insurance object whether the
                    // customer is active or not.
                    SessionManager.objInsurance.setDetailsForSenderCustomer(total);
                } else {
                    // A reply with no "Error" key throws here and is only logged below.
                    er.ShowErrorMessage(this, getString(R.string.error), total.get("Error").toString(), context);
                }

            } catch (Exception e) {
                Log.e("in catch block:", e.toString());
                e.printStackTrace();
            }
        } else if (Methodname.equalsIgnoreCase("GetKYCServicesByServiceId")) {
            try {
                JSONObject total = new JSONObject(response);
                if (Boolean.parseBoolean(total.get("IsSuccess").toString())) {
                    if (Boolean.valueOf(total.getBoolean("IsAuthorize"))) {
                        if (serviceId == Constants.enServiceType.Insurance.getValue()) {
                            btn_next.setVisibility(View.VISIBLE);
                            btn_next_light.setVisibility(View.GONE);
                        }
                    } else {
                        btn_next.setVisibility(View.GONE);
                        btn_next_light.setVisibility(View.VISIBLE);
                        er.ShowErrorMessage(context, getString(R.string.upgrade_membership_level_error));
                    }
                } else {
                    er.ShowErrorMessage(context, total.getString("Error"));
                }
            } catch (JSONException e) {
                // JSON errors here are only logged, leaving Next greyed from the phone branch.
                e.printStackTrace();
            }

        } else {
            // Phone lookup reply. It is stored in resp and SendMoneyStrings before parsing, so
            // even a failed reply replaces the previous resp that Next would forward.
            resp = response;
            SendMoneyStrings.setFirstResponse(response, context);
            try {
                JSONObject total = new JSONObject(response);
                if (Boolean.parseBoolean(total.get("IsSuccess").toString())) {
                    SessionManager.setSearchedUserId(total.getInt("CustomerId"), context);
                    PopulateDetails(total);

                    // At this point PopulateDetails has already made Next visible. For an active
                    // customer it is hidden until the KYC response confirms it.
                    if (total.getBoolean("IsActive"))
                    {
                        btn_next.setVisibility(View.GONE);
                        btn_next_light.setVisibility(View.VISIBLE);
                        // Both fields are set before the call because
                        // callGetKYCServicesByServiceId reads them, not parameters.
                        serviceId = Constants.enServiceType.Insurance.getValue();
                        CustomerId = total.getInt("CustomerId");
                        callGetKYCServicesByServiceId();

                    } else {
                        btn_next.setVisibility(View.GONE);
                        btn_next_light.setVisibility(View.VISIBLE);
                        er.ShowErrorMessage(context, getString(R.string.inactive_customer_error));
                    }
                    SessionManager.objInsurance.setDetailsForSenderCustomer(total);
                } else {
                    // A failed lookup hides the profile panel and greys Next so no earlier
                    // customer can be carried forward.
                    Rl_show.setVisibility(View.GONE);
                    btn_next_light.setVisibility(View.VISIBLE);
                    btn_next.setVisibility(View.GONE);
                    er.ShowErrorMessage(context, getString(R.string.error), total.get("Error").toString(), context);
                }

            } catch (Exception e) {
                Log.e("in catch block:", e.toString());
                e.printStackTrace();
                er.ShowGenericErrorMessage(this);
            }
        }

    }

    /**
     * Fills the profile panel from the customer JSON and records the id and premium flag in the
     * session, Anibar and the static fields. Keys are read in order, so the first missing key
     * throws, leaves earlier fields set and later ones stale, and shows the generic error. The
     * lines after the try run either way, so the panel and active Next become visible even then;
     * callers that want Next greyed must hide it afterwards.
     */
    private void PopulateDetails(JSONObject total) {
        try {
            edt_CustNo.setText(total.getString("CustomerMob"));

            imageLoader = new ImageLoader(this);
            UtilHelper.LoadImage(context, total.getString("CustomerImage"), ProfileImage, true);
            // Example: CustomerName "jo" and CustomerSurname "lee" display as "JO LEE".
            txtName.setText((total.get("CustomerName").toString() + " " + total.get("CustomerSurname").toString()).toUpperCase());
            SessionManager.setVIPCustomerId(total.getInt("CustomerId"), this);
            // Both labels are premium variants; IsRegistrationPending only picks the pending one.
            if (total.getBoolean("IsRegistrationPending")) {
                CustType.setText(context.getString(R.string.okapi_premium_pending));
            } else {
                CustType.setText(context.getString(R.string.okapi_premium));
            }
            Country.setText(total.get("CustomerCountry").toString());
            // Only this label shows the number through maskPhoneNo; edt_CustNo above holds it
            // unmasked.
            PhoneNo.setText(BaseActivity.maskPhoneNo(total.get("CustomerMob").toString(), 4, false));
            CustomerNo.setText(total.getString("CustomerNumber"));

            Anibar.SetCustomerProperties(total.getInt("CustomerId"), total.getBoolean("IsPremiumCustomer"));

            InsCustId = total.getInt("CustomerId");
            InsIsPrem = total.getBoolean("IsPremiumCustomer");
        } catch (JSONException e) {
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }

        Rl_show.setVisibility(View.VISIBLE);
        btn_next_light.setVisibility(View.GONE);
        btn_next.setVisibility(View.VISIBLE);

    }

    /**
     * Asks for confirmation before cancelling: Yes calls UtilHelper.CancelCurrentProcess, No only
     * dismisses. The dialog's buttons and message are given the bundled font at 20 dip.
     */
    public void showCancelAlert() {

        final AlertDialog alert = new AlertDialog.Builder(context).setTitle(getString(R.string.confirmation_dialog_title)).setMessage(getString(R.string.confirmation_dialog_cancel_confirmation)).setPositiveButton(android.R.string.yes, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // The message view is looked up after show(), since the dialog builds its content views
        // only when it is shown.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

    }

}
