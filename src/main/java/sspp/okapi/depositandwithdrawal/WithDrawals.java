/*
 * Looks up a customer by mobile number for a cash withdrawal and lets the user move to the
 * transaction step only once the customer checks out. The number is typed in or taken from a
 * picked contact. Submit checks that it looks like "+digits" and parses with libphonenumber before
 * ServiceBusiness runs the lookup. onRequestCompleted tells the replies apart by request-type
 * string: a lookup reply fills the detail panel, keeps the raw JSON in resp and, for an active
 * customer, stores CustomerId and serviceId and then asks for the KYC check. A KYC reply alone can
 * show btn_next, which hands resp to WithDrawalTransactionProcess.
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
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class WithDrawals extends BaseActivity implements IServiceInvokerCallback {

    /**
     * Set to this activity in onCreate; used for service calls, dialogs, assets and error
     * messages.
     */
    Context context;
    CustomImageButton btn_ShowDetail, btn_HideDetail, btn_next, btn_Submit, btn_cancel;
    EditText edt_OkapiAccNo;
    RelativeLayout Rl_show;
    LinearLayout ll_Detail;
    SessionManager sessionManager;
    ImageView ProfileImage, borderline;
    CustomTextView txt_RegNewCust, txtName, CustType, Add1, Add2, Country, PhoneNo, CustomerNo;
    ImageLoader imageLoader;
    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private static final int PICK_CONTACT = 1;
    ImageButton btn_next_light;
    /**
     * The last lookup reply passed to PopulateDetails.
     */
    JSONObject re;
    CustomAnimationBar Anibar;
    CustomImageButton ibtn_addSender;
    /**
     * Set together from an active lookup reply just before the KYC call reads them. serviceId is
     * also checked against WithdrawCash when the KYC reply arrives.
     */
    int CustomerId, serviceId;
    CustomErrorMessage er;
    /**
     * Raw JSON text of the most recent non-KYC reply, forwarded unchanged by the Next button. It
     * stays "" until a reply arrives.
     */
    String resp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or each lookup would return
        // null.
        setContentView(R.layout.activity_withdrawal);
        context = this;
        er = (CustomErrorMessage) findViewById(R.id.error_box);
        sessionManager = new SessionManager();
        edt_OkapiAccNo = (EditText) findViewById(R.id.edt_OkapiAccNo);
        btn_Submit = (CustomImageButton) findViewById(R.id.btn_Submit);
        btn_ShowDetail = (CustomImageButton) findViewById(R.id.btn_ShowDetail);
        btn_HideDetail = (CustomImageButton) findViewById(R.id.btn_HideDetail);
        borderline = (ImageView) findViewById(R.id.borderline);
        ll_Detail = (LinearLayout) findViewById(R.id.ll_Detail);
        Rl_show = (RelativeLayout) findViewById(R.id.Rl_show);
        ProfileImage = (ImageView) findViewById(R.id.ProfileImage);
        txtName = (CustomTextView) findViewById(R.id.txtNameNew);
        CustType = (CustomTextView) findViewById(R.id.CustType);
        CustomerNo = (CustomTextView) findViewById(R.id.CustomerNo);
        Add1 = (CustomTextView) findViewById(R.id.Add1);
        Add2 = (CustomTextView) findViewById(R.id.Add2);
        Country = (CustomTextView) findViewById(R.id.Country);
        PhoneNo = (CustomTextView) findViewById(R.id.PhoneNo);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next = (CustomImageButton) findViewById(R.id.btn_next);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        ibtn_addSender = (CustomImageButton) findViewById(R.id.ibtn_addSender);
        // Every button shares this activity as its listener, and onClick tells them apart by view
        // id.
        ibtn_addSender.setOnClickListener(this);
        btn_Submit.setOnClickListener(this);
        btn_ShowDetail.setOnClickListener(this);
        btn_HideDetail.setOnClickListener(this);
        btn_next_light.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        Anibar = (CustomAnimationBar) findViewById(R.id.AniBar);
        Anibar.HideLimitmenu(false);
    }

    /**
     * Starts the customer lookup for the entered number, passing 0 and the session's country-code
     * id. The reply comes back to onRequestCompleted under the tag
     * "GetCustomerDetailByMobileNumber". An empty field resets the panel and Next buttons and
     * shows an error instead of calling the service.
     */
    private void CallService() {
        try {
            if (!edt_OkapiAccNo.getText().toString().equalsIgnoreCase("")) {


                ServiceBusiness.GetCustomerDetailByMobileNumber(0, edt_OkapiAccNo.getText().toString(), SessionManager.getCountryCodeId(context), false, context, this, "GetCustomerDetailByMobileNumber");
            } else {
                Rl_show.setVisibility(View.GONE);
                btn_next_light.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.GONE);
                er.ShowErrorMessage(WithDrawals.this, getString(R.string.title_deposit_and_withdrawal_please_enter_account_number));

            }
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            er.ShowGenericErrorMessage(WithDrawals.this);
        }
    }

    /**
     * Asks for the KYC services of the stored CustomerId and serviceId. The reply comes back to
     * onRequestCompleted tagged "GetKYCServicesByServiceId". Failures here are only logged, so the
     * Next button stays in its light state.
     */
    private void callGetKYCServicesByServiceId() {
        try {
            ServiceBusiness.GetKYCServicesByServiceId(CustomerId, serviceId, context, this, "GetKYCServicesByServiceId");

        } catch (Exception ex) {

            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when the text passes isPhoneValid and libphonenumber can also parse it
     * with an empty default region. That parse succeeds only for a number with a leading "+" and a
     * known country code. Otherwise the parser throws, the catch shows the same error as a bad
     * format, and false is returned.
     */
    public Boolean ValidatePhone(String PhoneNo) {

        Boolean Isvalid = false;
        try {
            if (isPhoneValid(PhoneNo)) {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber number = phoneUtil.parse(PhoneNo, "");
                number.getCountryCode();
                Isvalid = true;
            } else {
                er.ShowErrorMessage(WithDrawals.this, getString(R.string.er_enter_valid_phone_num_with_signs));
            }
        } catch (Exception e) {
            er.ShowErrorMessage(WithDrawals.this, getString(R.string.er_enter_valid_phone_num_with_signs));
        }
        return Isvalid;
    }

    public Boolean isPhoneValid(String phoneNo) {
        // Needs a leading "+" and then digits only, with nothing else: "+12345678" matches, while
        // "12345678" and "+12 345" do not.
        Pattern pattern = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(phoneNo);
        return matcher.matches();
    }

    /**
     * Shows imageLoader's bitmap for a non-empty file name in ProfileImage. A null bitmap is only
     * logged, and any exception shows the generic error.
     */
    private void ProcessImageFromUrl(final String filename) {
        try {
            if (!filename.isEmpty()) {
                Bitmap ob = imageLoader.getBitmapDetail(filename);
                if (ob != null) {
                    BitmapDrawable adrawable = new BitmapDrawable(ob);
                    Log.e("inside run", "bitmap has size:" + ob.toString().length());
                    Log.e("inside run", "ob is not null");
                    ProfileImage.setImageBitmap(ob);
                } else {
                    Log.e("inside run", "bitmap is null");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            er.ShowGenericErrorMessage(WithDrawals.this);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only the contact-picker request is handled; other request codes fall through with
        // nothing done.
        switch (reqCode) {
            case PICK_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        Cursor c = null;
                        try {
                            // The picker was started with the phone content type, so the returned
                            // URI points at a phone row. That is why NUMBER and TYPE can be read
                            // from it, at indexes 0 and 1 in this projection order.
                            c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                                            ContactsContract.CommonDataKinds.Phone.TYPE}, null,
                                    null, null);

                            if (c != null && c.moveToFirst()) {

                                String number = c.getString(0);

                                c.getInt(1);
                                // Spaces are stripped so the number can pass the "+digits" check,
                                // for example "+12 345 678" becomes "+12345678".
                                String MobileNo = number.replace(" ", "");
                                edt_OkapiAccNo.setText(MobileNo);
                            }
                        } finally {
                            // The finally block closes the cursor even when reading it throws.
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
            case R.id.ibtn_addSender:

                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // Restricting the picker to phone items makes it return a single number rather
                // than a whole contact.
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                break;
            case R.id.btn_next:
                // Passes the raw lookup JSON on to the next screen. finish() takes this screen off
                // the back stack.
                Intent iBenInfo = new Intent(WithDrawals.this, WithDrawalTransactionProcess.class).putExtra("response", resp);
                startActivity(iBenInfo);
                finish();
                break;

            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btn_HideDetail:
                ll_Detail.setVisibility(View.GONE);
                btn_ShowDetail.setVisibility(View.VISIBLE);
                btn_HideDetail.setVisibility(View.GONE);
                break;
            case R.id.btn_ShowDetail:
                ll_Detail.setVisibility(View.VISIBLE);
                btn_ShowDetail.setVisibility(View.GONE);
                btn_HideDetail.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_Submit:
                // The panel and Next buttons are reset first, so a customer from an earlier lookup
                // can't be carried forward while the new number is checked.
                Rl_show.setVisibility(View.GONE);
                btn_next_light.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.GONE);
                if (edt_OkapiAccNo.getText().toString().length() == 0) {
                    er.ShowErrorMessage(WithDrawals.this, getString(R.string.title_enter_mobile_number));
                    ChangeNextButtonVisibility();
                } else {
                    if (ValidatePhone(edt_OkapiAccNo.getText().toString()))
                        CallService();
                    else {
                        // A badly formatted number gets the same SetCustomerProperties(0, false)
                        // call as a failed lookup.
                        Anibar.SetCustomerProperties(0, false);
                    }
                }
                break;
        }

    }

    @Override
    public void onRequestCompleted(String respo, final String requestType) {

        // The request-type tag given when the service was called picks the branch. Any tag other
        // than the KYC one is treated as a customer lookup reply.
        if (requestType.equalsIgnoreCase("GetKYCServicesByServiceId")) {
            try {

                JSONObject result = new JSONObject(respo);
                // Reading IsSuccess through toString and parseBoolean accepts either a JSON
                // boolean or the string "true" in any case.
                if (Boolean.parseBoolean(result.get("IsSuccess").toString())) {

                    if (result.getBoolean("IsAuthorize") == Boolean.valueOf(true)) {
                        // btn_next is shown only when the stored serviceId is the withdraw-cash
                        // type, which the lookup branch sets before making this call.
                        if (serviceId == Constants.enServiceType.WithdrawCash.getValue()) {
                            btn_next.setVisibility(View.VISIBLE);
                            btn_next_light.setVisibility(View.GONE);
                        }
                    } else {
                        btn_next.setVisibility(View.GONE);
                        btn_next_light.setVisibility(View.VISIBLE);
                        er.ShowErrorMessage(context, getString(R.string.upgrade_membership_level_error));
                    }
                } else {
                    // A failed KYC reply shows the server's Error text, and any JSON problem here
                    // shows the generic error. In both cases the Next buttons are reset.
                    btn_next.setVisibility(View.GONE);
                    btn_next_light.setVisibility(View.VISIBLE);
                    er.ShowErrorMessage(context, result.getString(("Error")));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                btn_next.setVisibility(View.GONE);
                btn_next_light.setVisibility(View.VISIBLE);
                er.ShowGenericErrorMessage(WithDrawals.this);
            }


        } else {
            // Submit is enabled again on every lookup reply, whether it succeeded or not.
            btn_Submit.setEnabled(true);

            try {
                // The reply is kept before parsing, so resp holds the text even if parsing then
                // fails.
                resp = respo;
                JSONObject result = new JSONObject(resp);
                if (Boolean.parseBoolean(result.get("IsSuccess").toString())) {
                    er.HideErrorMessage();
                    txtName.setText(result.get("CustomerName").toString());
                    Add1.setText(result.get("CustomerAddress").toString());
                    Add2.setText(result.get("CustomerAddress").toString());
                    Country.setText(result.get("CustomerCountry").toString());
                    PhoneNo.setText(result.get("CustomerMob").toString());
                    Anibar.SetCustomerProperties(result.getInt("CustomerId"), true);
                    // PopulateDetails overwrites the name, address, country and phone fields set
                    // just above, and it also shows btn_next. The active branch below greys it out
                    // until the KYC reply decides, and the inactive branch hides it.
                    PopulateDetails(result);
                    if (result.getBoolean("IsActive") == Boolean.valueOf(true)) {
                        // Both fields must be set before callGetKYCServicesByServiceId, which
                        // reads them rather than taking parameters.
                        serviceId = Constants.enServiceType.WithdrawCash.getValue();
                        CustomerId = result.getInt("CustomerId");
                        btn_next.setVisibility(View.GONE);
                        btn_next_light.setVisibility(View.VISIBLE);
                        callGetKYCServicesByServiceId();

                    } else {
                        btn_next.setVisibility(View.GONE);
                        btn_next_light.setVisibility(View.VISIBLE);
                        er.ShowErrorMessage(context, getString(R.string.inactive_customer_error));
                    }


                } else {
                    // On a failed lookup the server's Error text is shown, and the panel and Next
                    // button are put back to their idle state.
                    Anibar.SetCustomerProperties(0, false);
                    er.ShowErrorMessage(WithDrawals.this, result.get("Error").toString());
                    ChangeNextButtonVisibility();
                }
            } catch (Exception ex) {
                Log.e("in catch block:", ex.toString());
                ex.printStackTrace();
                er.ShowGenericErrorMessage(WithDrawals.this);
            }
        }
    }

    /**
     * Fills the detail panel from the lookup reply. The name is "CustomerName CustomerSurname" in
     * upper case, for example "ab" and "cd" become "AB CD". The type line depends on
     * IsRegistrationPending. Add1 is hidden when AddressLine1 is "", and Add2 is "PostalCode
     * City".
     */
    private void PopulateDetails(JSONObject result) {
        try {
            re = result;
            txtName.setText((re.get("CustomerName").toString() + " " + re.get("CustomerSurname").toString()).toUpperCase());


            if (!result.getBoolean("IsRegistrationPending")) {
                CustType.setText(getString(R.string.title_reg_bas_info_oprem));
            } else {
                CustType.setText(getString(R.string.okapi_premium_pending));
            }
            if (!re.get("AddressLine1").toString().equalsIgnoreCase("")) {
                Add1.setText(re.get("AddressLine1").toString());
            } else {
                Add1.setVisibility(View.GONE);
            }
            Add2.setText(re.get("PostalCode").toString() + " " + re.get("City").toString());
            Country.setText(re.get("CustomerCountry").toString());
            //phone to be masked
            PhoneNo.setText(BaseActivity.maskPhoneNo(re.get("CustomerMob").toString(), 4, false));
            CustomerNo.setText(result.getString("CustomerNumber"));
            UtilHelper.LoadImage(context, result.getString("CustomerImage"), ProfileImage, true);
        } catch (JSONException e) {
            e.printStackTrace();
            er.ShowGenericErrorMessage(WithDrawals.this);
        }
        // These three lines run outside the try, so the panel and btn_next are shown even if a
        // JSON field is missing and only part of the details got filled in.
        Rl_show.setVisibility(View.VISIBLE);
        btn_next_light.setVisibility(View.GONE);
        btn_next.setVisibility(View.VISIBLE);

    }

    /**
     * Uses INVISIBLE, not GONE, for btn_next, so it keeps its place in the layout while the light
     * button is shown.
     */
    public void ChangeNextButtonVisibility() {
        Rl_show.setVisibility(View.GONE);
        btn_next.setVisibility(View.INVISIBLE);
        btn_next_light.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the user to confirm cancelling. Yes calls UtilHelper.CancelCurrentProcess, and No only
     * closes the dialog.
     */
    public void showCancelAlert() {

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

        // The message view exists only once show() has built the dialog, which is why it is looked
        // up and styled after the builder chain.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }
}
