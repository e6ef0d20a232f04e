/*
 * Runs a quick-pay screen where an agent picks a company service, enters a customer phone number
 * and quick PIN, and submits a payment. onCreate binds the views and asks the business layer for
 * the agent's company services, whose reply fills the service spinner. Submitting chains three
 * requests in order: a customer search by phone number, a quick-code check, then the payment
 * itself. Each reply arrives in onRequestCompleted, keyed by a tag string, and the next call is
 * made from there. The searched account number, chosen service id, company id and the verified
 * flag are fields shared across these steps.
 */
package sspp.okapi.quickpay;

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
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.AgentBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class QuickPayTransaction extends BaseActivity implements AdapterView.OnItemSelectedListener {
    /**
     * The image buttons are bound in onCreate and all route clicks to this activity's onClick.
     */
    CustomImageButton btn_cancel, btn_ok, ibtnTransactionQuickPay, ibtn_addSender;
    ImageButton btn_next_light;
    private CustomAnimationBar Anibar;
    ImageView CompanyImage, ProfileImage;
    /**
     * CompId comes from the services reply and serviceId from the spinner row; both are sent with
     * the payment request.
     */
    int CompId, serviceId;
    /**
     * accountNumber is filled only by a successful "Search" reply, so the quick-code check and the
     * payment always use the account the server returned, not the typed phone number.
     */
    String accountNumber, Udid;
    /**
     * Request code that onActivityResult matches to tell a contact-picker result apart from other
     * results.
     */
    private static final int PICK_CONTACT = 1;

    FrameLayout Rl_PayWithOkapi;
    Spinner spinner_services;
    EditText edt_acc, edt_amount, edt_quickpin;
    Context context;
    ImageLoader imageLoader;
    /**
     * Becomes true only after a successful "CheckQuickCode" reply, and callQuickPayExecuteService
     * refuses to send the payment while it is false.
     */
    boolean isVerified = false;
    CustomErrorMessage er;
    /**
     * The four lists are index-aligned with spinner positions: index 0 is the "Select"
     * placeholder, and index i above 0 holds service i-1 from the server array.
     */
    List<String> listServiceName, listServiceFee, listServiceCharges, listServiceId;
    CustomTextView txtCompName, txtCurrency, tvAccountNo, tvName, tvPhoneNo;

    /**
     * The lists are created here, before onCreate, so the services reply and onItemSelected can
     * append to them and read them.
     */
    public QuickPayTransaction() {
        listServiceName = new ArrayList<String>();
        listServiceFee = new ArrayList<String>();
        listServiceCharges = new ArrayList<String>();
        listServiceId = new ArrayList<String>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quickpay_transaction);
        context = QuickPayTransaction.this;
        CompanyImage = (ImageView) findViewById(R.id.CompanyImage);
        ProfileImage = (ImageView) findViewById(R.id.ProfileImage);
        btn_ok = (CustomImageButton) findViewById(R.id.btn_ok);
        spinner_services = (Spinner) findViewById(R.id.spinner_services);
        edt_acc = (EditText) findViewById(R.id.edt_acc);
        edt_quickpin = (EditText) findViewById(R.id.edt_quickpin);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        // The currency label comes from the session, not from the services reply.
        txtCurrency.setText(SessionManager.getCurrencyReceived(context));
        edt_amount = (EditText) findViewById(R.id.edt_amount);
        txtCompName = (CustomTextView) findViewById(R.id.txtCompName);
        Rl_PayWithOkapi = (FrameLayout) findViewById(R.id.Rl_PayWithOkapi);
        imageLoader = new ImageLoader(this);
        ibtn_addSender = (CustomImageButton) findViewById(R.id.ibtn_addSender);
        ibtn_addSender.setOnClickListener(this);
        er = (CustomErrorMessage) findViewById(R.id.error_message_for_transaction);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        // The next-arrow button is hidden for the whole life of this screen.
        btn_next_light.setVisibility(View.GONE);
        ibtnTransactionQuickPay = (CustomImageButton) findViewById(R.id.ibtnTransactionQuickPay);
        btn_cancel.setOnClickListener(this);
        spinner_services.setOnItemSelectedListener(this);
        ibtnTransactionQuickPay.setOnClickListener(this);
        // Starts the asynchronous services request. The spinner stays empty until its reply
        // reaches onRequestCompleted.
        PopulateQuickPayDetails();
        btn_ok.setOnClickListener(this);
        Anibar = (CustomAnimationBar) findViewById(R.id.custom_bar);
        // Passing false to HideLimitmenu hides the limit menu on the animation bar, going by its
        // code use here.
        Anibar.HideLimitmenu(false);
        // The device id is cached here because the payment request needs it later.
        Udid = SessionManager.getUdid(context);
    }


    /**
     * Picks whose services to load: a cashier agent uses its parent agent's id, while any other
     * user type uses its own agent id.
     */
    private void PopulateQuickPayDetails() {
        try {
            int agentId = 0;
            if (SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue())
                agentId = SessionManager.getfkParentAgentId(context);
            else
                agentId = SessionManager.getAgentId(context);
            // The reply comes back through onRequestCompleted under the tag
            // "GetCompanyServicesByAgentId".
            AgentBusiness.GetCompanyServicesByAgentId(agentId, true, context, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * First request of the submit chain. It looks up the customer by the typed phone number in the
     * session's country, and its reply is tagged "Search".
     */
    public void CheckAccountNumberService() {
        try {
            // Batch service calls are enabled before the chain starts and disabled only after a
            // successful payment reply.
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.GetCustomerDetailByMobileNumber(0, edt_acc.getText().toString(), SessionManager.getCountryCodeId(context), false, context, this, "Search");
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure while sending shows the generic error, so the user sees that the submit
            // did not start.
            er.ShowGenericErrorMessage(context);
        }
    }

    /**
     * Accepts only numbers that pass isPhoneValid and that the phone-number library can parse with
     * no default region. Both failure paths show the same message, for example for "0812345678",
     * which has no leading plus sign.
     */
    public Boolean ValidatePhone(String Phone) {
        boolean IsSuccess = false;
        try {

            if (isPhoneValid(Phone.toString())) {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                // With an empty region the parser needs the leading plus sign and country code. A
                // number it cannot parse throws, and the catch below reports it as invalid.
                PhoneNumber phone = phoneUtil.parse(Phone, "");
                int countryCode = phone.getCountryCode();
                IsSuccess = true;
            } else {
                er.ShowErrorMessage(QuickPayTransaction.this, getString(R.string.er_enter_valid_phone_num_with_signs));
            }
        } catch (Exception e) {
            er.ShowErrorMessage(QuickPayTransaction.this, getString(R.string.er_enter_valid_phone_num_with_signs));
        }
        return IsSuccess;
    }

    /**
     * Matches a plus sign followed by one or more digits and nothing else. "+243812345678" passes,
     * while "+243 812" fails because of the space.
     */
    public Boolean isPhoneValid(String cellphone) {
        String EMAIL_STRING = "^\\+\\d+$";
        return Pattern.compile(EMAIL_STRING, Pattern.CASE_INSENSITIVE).matcher(cellphone).matches();
    }

    /**
     * Asks for confirmation before cancelling. Only the positive button acts, by cancelling the
     * current process through the helper. The negative button just closes the dialog.
     */
    public void showCancelAlert() {
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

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

        // The message view is looked up after show(), once the dialog's views have been created,
        // so the custom font and size can be applied.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Returns early when the helper rejects the click, so none of the cases below runs for it.
        if (!UtilHelper.isExecutionValid(view)) {
            return;
        }
        // Any error from an earlier action is cleared before the new click is handled.
        if (!er.ishidden()) {
            er.HideErrorMessage();
        }
        switch (view.getId()) {
            case R.id.ibtnTransactionQuickPay:
                // Blocks submit when the phone or PIN is empty, when no service ids were loaded,
                // or when the amount reads "0". Selecting the "Select" placeholder fills the
                // amount with its "0" charge, so this check rejects it.
                if (edt_acc.getText().toString().equalsIgnoreCase("") || edt_acc.getText().toString().equalsIgnoreCase(null) || edt_quickpin.getText().toString().equalsIgnoreCase("") || edt_quickpin.getText().toString().equalsIgnoreCase(null) || listServiceId.isEmpty() || edt_amount.getText().toString().equalsIgnoreCase("0")) {
                    er.ShowErrorMessage(context, getString(R.string.er_all_fields_required));
                } else {
                    // The search request is sent only after the phone format passes. Otherwise
                    // ValidatePhone has already shown the error.
                    if (ValidatePhone(edt_acc.getText().toString())) {
                        CheckAccountNumberService();
                    }
                }
                break;
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.ibtn_addSender:

                // The picked contact is handled in onActivityResult under PICK_CONTACT.
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

                // Show user only contacts w/ phone numbers
                i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(i, PICK_CONTACT);
                break;
            // Restarts this activity fresh and closes the current one, which resets the lists, the
            // verified flag and every input.
            case R.id.btn_ok:
                startActivity(new Intent(QuickPayTransaction.this, QuickPayTransaction.class));
                finish();
                break;

        }
    }

    /**
     * Sends an account-number lookup whose reply is tagged "GetCustomerDetailByAccountNum". That
     * reply fills the customer name, account and masked phone views.
     */
    private void callGetCustomerDetailByAccountNum(String accountno) {
        try {
            AgentBusiness.GetCustomerDetailByAccountNum(accountno, true, context, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Last request of the chain, made from the "CheckQuickCode" reply. It sends the logged-in
     * agent's own id, even for a cashier, together with the searched account number, company,
     * device id, service and PIN.
     */
    private void callQuickPayExecuteService() {
        try {
            if (isVerified && !edt_acc.getText().toString().equalsIgnoreCase("0")) {
                AgentBusiness.QuickPayExecute(SessionManager.getAgentId(context), accountNumber, CompId, Udid, serviceId, true, edt_quickpin.getText().toString(), context, this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkQuickPinCode() {
        try {
            // Repeats the field checks, because the inputs can change between sending the search
            // and receiving its reply.
            if (edt_acc.getText().toString().equalsIgnoreCase("") || edt_acc.getText().toString().equalsIgnoreCase(null) || edt_quickpin.getText().toString().equalsIgnoreCase("") || edt_quickpin.getText().toString().equalsIgnoreCase(null) || listServiceId.isEmpty()) {
                er.ShowErrorMessage(context, getString(R.string.er_all_fields_required));
            } else {
                // Sends the typed PIN with the account number from the search reply. The result is
                // tagged "CheckQuickCode".
                AgentBusiness.CheckQuickCode(edt_quickpin.getText().toString(), accountNumber, true, context, this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // check whether the result is ok
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_CONTACT:
                    contactPicked(data);
                    break;
            }
        }
    }

    // Query the Uri and read contact details. Handle the picked contact data.
    @SuppressWarnings("deprecation")
    private void contactPicked(Intent data) {
        // The cursor is closed in the finally block, even when reading the row throws.
        Cursor cursor = null;
        try {
            String phoneNo = null;
            // getData() method will have the Content Uri of the selected contact
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            //Query the content uri
            cursor = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // column index of the phone number
                int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                phoneNo = cursor.getString(phoneIndex);
                int phoneType = cursor.getInt(1);

                String ACC_NAME = phoneNo;
                // Spaces are removed so the number can pass isPhoneValid, for example "+243 81 234
                // 5678" becomes "+243812345678".
                ACC_NAME = ACC_NAME.replace(" ", "");
                edt_acc.setText(ACC_NAME);


            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Dispatches each reply by its tag, which is compared case-insensitively. A malformed JSON
     * body throws JSONException to the caller, except in the services branch, which catches it.
     */
    @Override
    public void onRequestCompleted(String response, String URL) throws JSONException {
        if (URL != null) {
            if (URL.equalsIgnoreCase("Search")) {
                JSONObject item = new JSONObject(response);
                if (item.getBoolean("IsSuccess")) {
                    // Saves the server's account number for the PIN check and the payment, then
                    // moves straight to the PIN check.
                    accountNumber = item.getString("AccountNumber");
                    checkQuickPinCode();
                } else {
                    er.ShowErrorMessage(QuickPayTransaction.this, getString(R.string.er_specified_customer_not_found));
                    edt_acc.setText("");
                    edt_quickpin.setText("");
                    // A failed search clears both inputs and selects row 0, which through
                    // onItemSelected puts the placeholder's "0" charge back in the amount field.
                    spinner_services.setSelection(0);
                }

            } else if (URL.equalsIgnoreCase("CheckQuickCode")) {
                JSONObject item = new JSONObject(response);
                if (item.getBoolean("IsSuccess")) {
                    isVerified = true;
                    callQuickPayExecuteService();
                } else {
                    edt_quickpin.setText("");
                    // A wrong PIN is cleared so it can be typed again, and the server's own error
                    // text is shown.
                    er.ShowErrorMessage(context, item.getString("Error"));

                }

            }
            if (URL.equalsIgnoreCase("QuickPayExecute")) {
                JSONObject item = new JSONObject(response);
                if (item.getBoolean("IsSuccess")) {
                    // A successful payment reveals the result panel and turns batch calls back
                    // off, which closes the chain that CheckAccountNumberService opened.
                    Rl_PayWithOkapi.setVisibility(View.VISIBLE);
                    UtilHelper.disableBatchServiceCall(context);
                } else {
                    er.ShowErrorMessage(context, item.getString("Error"));
                }
            }
            if (URL.equalsIgnoreCase("GetCustomerDetailByAccountNum")) {
                JSONObject item = new JSONObject(response);
                if (item.getBoolean("IsSuccess")) {
                    Rl_PayWithOkapi.setVisibility(View.VISIBLE);
                    if (!item.getString("CustomerImage").equalsIgnoreCase("") && item.getString("CustomerImage") != null) {
                        ProcessImageFromUrl(item.getString("CustomerImage"), false);
                    }
                    // Names are shown in upper case, and the phone number is masked with the
                    // shared helper using the argument 4.
                    tvName.setText(item.getString("FirstName").toUpperCase() + " " + item.getString("LastName").toUpperCase());
                    tvAccountNo.setText(item.getString("AcountNum"));
                    tvPhoneNo.setText(BaseActivity.maskPhoneNo(item.getString("PhoneNum"), 4, false));
                } else {
                    er.ShowGenericErrorMessage(context);
                }
            }
            if (URL.equalsIgnoreCase("GetCompanyServicesByAgentId")) {

                try {
                    JSONObject item = new JSONObject(response);
                    if (item.getBoolean("IsSuccess")) {
                        txtCompName.setText(item.getString("companyName"));
                        // The company id arrives as a string, so a non-numeric value throws here
                        // and the generic error is shown by the catch below.
                        CompId = Integer.parseInt(item.getString("companyId"));
                        if (!item.getString("companyImage").equalsIgnoreCase("") && item.getString("companyImage") != null) {
                            // For Congo the image value is used as it is. For other countries it
                            // is a path that gets the configured image base URL in front. In both
                            // cases spaces become "%20".
                            if (SessionManager.getCountryCodeId(context) == Constants.enCountryId.Congo.getValue()) {
                                ProcessImageFromUrl(item.getString("companyImage").replaceAll(" ", "%20"), true);
                            } else {
                                ProcessImageFromUrl(UtilHelper.getUrlForImages(context) + item.getString("companyImage").replaceAll(" ", "%20"), true);
                            }
                        }
                        JSONArray array = item.getJSONArray("companyOfferedServices");

                        // The placeholder row goes first so that spinner position 0 means no
                        // service, with a fee and charge of "0".
                        listServiceName.add(getString(R.string.select));
                        listServiceFee.add("0");
                        listServiceCharges.add("0");

                        // The id list gets its "0" placeholder only when services exist, so with
                        // no services it stays empty and submit is rejected by the required-fields
                        // check.
                        if (array.length() > 0) {
                            listServiceId.add("0");
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);

                            // optString returns an empty string for a missing key, so an absent
                            // field does not throw here.
                            listServiceName.add(obj.optString("serviceName").toString());
                            listServiceFee.add(obj.optString("serviceFee").toString());
                            listServiceCharges.add(obj.optString("serviceCharges").toString());
                            listServiceId.add(obj.optString("serviceId").toString());
                        }


                        // The adapter shows listServiceName. Its overrides center the text of both
                        // the selected item and each dropdown row through the standard text1 view.
                        ArrayAdapter<String> dataAdapter_login = new ArrayAdapter<String>(this,
                                R.layout.spinner_style_layout, listServiceName) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                return setCentered(super.getView(position, convertView, parent));
                            }

                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                return setCentered(super.getDropDownView(position, convertView, parent));
                            }

                            private View setCentered(View view) {
                                ((TextView) view.findViewById(android.R.id.text1)).setGravity(Gravity.CENTER);
                                return view;
                            }
                        };
                        dataAdapter_login.setDropDownViewResource(R.layout.spinner_style_layout);
                        spinner_services.setAdapter(dataAdapter_login);
                        // Selecting row 0 fires onItemSelected, which sets the amount to "0" and
                        // serviceId to 0.
                        spinner_services.setSelection(0);
                        spinner_services.setOnItemSelectedListener(this);
                    } else {
                        er.ShowErrorMessage(context, item.getString("Error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    er.ShowGenericErrorMessage(QuickPayTransaction.this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    er.ShowGenericErrorMessage(QuickPayTransaction.this);
                }
            }
        }
    }

    /**
     * Loads the image at the URL and shows it in the company view when IsCompany is true, or in
     * the profile view otherwise. Nothing is shown for an empty URL or a null bitmap, and any
     * exception is only printed.
     */
    private void ProcessImageFromUrl(String url, boolean IsCompany) {
        String urlForImages = "";
        Bitmap bitmap;
        // Spaces are encoded again here, which leaves an already encoded URL unchanged since it
        // has no spaces left.
        url = url.replaceAll(" ", "%20");

        try {
            if (!url.isEmpty()) {
                urlForImages = UtilHelper.getUrlForImages(context);
                bitmap = imageLoader.getBitmapDetail(url);
                if (bitmap != null) {

                    Drawable ob = new BitmapDrawable(bitmap);
                    Log.e("inside run", "bitmap has size:" + bitmap.toString().length());
                    Log.e("inside run", "ob is not null");
                    if (IsCompany) {
                        // The background resource is cleared before the bitmap is set so that only
                        // the loaded image shows.
                        CompanyImage.setBackgroundResource(0);
                        CompanyImage.setImageBitmap(bitmap);
                    } else {
                        ProfileImage.setBackgroundResource(0);
                        ProfileImage.setImageBitmap(bitmap);
                    }
                } else {
                    Log.e("inside run", "bitmap is null");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() == R.id.spinner_services) {
            try {
                edt_amount.setText(listServiceCharges.get(i));
                edt_amount.setEnabled(false);
                // If the id list has no entry at this position, or the id is not numeric, the
                // exception is caught and the generic error is shown.
                serviceId = Integer.parseInt(listServiceId.get(i));
            } catch (Exception e) {
                e.printStackTrace();
                er.ShowGenericErrorMessage(QuickPayTransaction.this);
            }
        }
    }

    /**
     * Nothing is cleared when the selection goes away, so serviceId and the amount keep their last
     * values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
