/*
 * Collects the third party who will receive a claim and forwards the claim extras to
 * FileClaimUploadDocumentsActivity, together with that person as a JSON "claimant" string. The
 * person is either an existing customer found by mobile number or a new person typed in by hand.
 * The two choices share one Next button, and the pointer field decides which path onClick follows.
 * The existing-customer path needs two presses of Next: the first sends a lookup, after which
 * onRequestCompleted fills obj and sets isDataValid, and the second forwards. The new-person path
 * checks its fields locally, then chains a mobile-uniqueness request and an ID-number request
 * through onRequestCompleted before it builds obj and forwards, each reply being matched to its
 * step by the method-name string sent with the request.
 */
package sspp.okapi.Insurance;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;

/**
 * Acts as the click listener for its buttons and is passed to ServiceBusiness as the target whose
 * onRequestCompleted receives each service response.
 */
public class FileClaimThirdPartyActivity extends BaseActivity {
    int BenefitId;
    int PackageId;
    int CustomerId;
    Double ClaimedAmount;

    Context context;
    CustomImageButton btn_back, btn_next, ibtn_okapiCustomer, ibtn_nonOkapiCustomer;
    CustomImageButton ibtn_addrecepient, ibtn_addrecepientNonOkapi;
    ImageButton btn_next_light;
    CustomEditText edt_recepient, edt_firstName, edt_lastName, edt_idNumber, edt_mobile,
            edt_adress, edt_city;
    CustomTextView txtRecepientName;
    LinearLayout ll_okapiCustomer, ll_nonOkapiCustomer, ll_recepeint;
    /**
     * Holds either "okapi" (look up an existing customer by mobile) or "nonOkapi" (enter a new
     * person); Next and the failure handling in onRequestCompleted branch on it with a
     * case-insensitive comparison.
     */
    String pointer = "";
    CustomErrorMessage errormessage;
    MLRoundedImageView ProfileImage;
    /**
     * Becomes true only after a lookup succeeds, finds an active customer and that customer
     * differs from the filing customer; editing the number or switching panels resets it, so Next
     * never forwards a stale lookup.
     */
    Boolean isDataValid = false;
    /**
     * Id of the customer filing the claim, compared against the looked-up recipient so a customer
     * cannot name themselves; it stays 0 for user types other than agent, cashier agent and VIP
     * customer.
     */
    int VIPCustomerId;
    ImageLoader imageLoader;
    /**
     * Set just before the contact picker opens, so onActivityResult knows which field receives the
     * number, because both pickers share PICK_CONTACT.
     */
    Boolean isOkapiRecipient;
    /**
     * Claimant record shared across callbacks: on the existing-customer path it is built from the
     * lookup response, and on the new-person path it is created on Next and filled after the ID
     * check; Next on the existing path reads it only when isDataValid is true.
     */
    JSONObject obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_claim_third_party);
        context = this;
        ibtn_okapiCustomer = (CustomImageButton) findViewById(R.id.ibtn_okapiCustomer);
        ibtn_nonOkapiCustomer = (CustomImageButton) findViewById(R.id.ibtn_nonOkapiCustomer);

        btn_back = findViewById(R.id.btn_back);
        btn_next = findViewById(R.id.btn_next);
        btn_next_light = findViewById(R.id.btn_next_light);
        ibtn_addrecepient = findViewById(R.id.ibtn_addrecepient);
        ibtn_addrecepientNonOkapi = findViewById(R.id.ibtn_addrecepientNonOkapi);
        edt_recepient = (CustomEditText) findViewById(R.id.edt_recepient);
        edt_firstName = (CustomEditText) findViewById(R.id.edt_firstName);
        edt_lastName = (CustomEditText) findViewById(R.id.edt_lastName);
        edt_idNumber = (CustomEditText) findViewById(R.id.edt_idNumber);
        edt_mobile = (CustomEditText) findViewById(R.id.edt_mobile);
        edt_adress = (CustomEditText) findViewById(R.id.edt_adress);
        edt_city = (CustomEditText) findViewById(R.id.edt_city);
        txtRecepientName = (CustomTextView) findViewById(R.id.txtRecepientName);
        ll_okapiCustomer = (LinearLayout) findViewById(R.id.ll_okapiCustomer);
        ll_nonOkapiCustomer = (LinearLayout) findViewById(R.id.ll_nonOkapiCustomer);
        ll_recepeint = (LinearLayout) findViewById(R.id.ll_recepeint);
        ProfileImage = (MLRoundedImageView) findViewById(R.id.ProfileImage);
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);

        ibtn_okapiCustomer.setOnClickListener(this);
        ibtn_nonOkapiCustomer.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        ibtn_addrecepient.setOnClickListener(this);
        ibtn_addrecepientNonOkapi.setOnClickListener(this);

        // Starts on the existing-customer path but with both panels hidden, so nothing can be
        // entered until the user picks a recipient type.
        pointer = "okapi";
        ll_nonOkapiCustomer.setVisibility(View.GONE);
        ll_okapiCustomer.setVisibility(View.GONE);
        btn_next.setVisibility(View.VISIBLE);
        btn_next_light.setVisibility(View.GONE);

        // Agents file for a customer passed in the intent, while a VIP customer files for
        // themselves, so in that case the id comes from the session.
        if (SessionManager.getUserType(FileClaimThirdPartyActivity.this) == Constants.enUserTypes.Agent.getValue() ||
                SessionManager.getUserType(FileClaimThirdPartyActivity.this) == Constants.enUserTypes.CashierAgent.getValue()
        ) {
            VIPCustomerId = getIntent().getIntExtra("CustomerId", 0);
        } else if (SessionManager.getUserType(FileClaimThirdPartyActivity.this) == Constants.enUserTypes.VipCustomer.getValue()) {
            VIPCustomerId = SessionManager.getVIPCustomerId(context);
        }
        edt_recepient.addTextChangedListener(new TextWatcher() {

            boolean hyphenExists;

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit invalidates a previously looked-up recipient
                isDataValid = false;
                // Restores the normal Next button in case an inactive-customer lookup had swapped
                // in the light one.
                btn_next.setVisibility(View.VISIBLE);
                btn_next_light.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_okapiCustomer:
                ll_nonOkapiCustomer.setVisibility(View.GONE);
                ll_okapiCustomer.setVisibility(View.VISIBLE);
                ll_recepeint.setVisibility(View.GONE);
                // Clearing the number also fires the text watcher, which resets isDataValid and
                // the buttons again.
                edt_recepient.setText("");
                pointer = "okapi";
                isDataValid = false;
                errormessage.HideErrorMessage();
                break;
            case R.id.ibtn_nonOkapiCustomer:
                ll_nonOkapiCustomer.setVisibility(View.VISIBLE);
                ll_okapiCustomer.setVisibility(View.GONE);
                edt_firstName.setText("");
                edt_lastName.setText("");
                edt_idNumber.setText("");
                edt_mobile.setText("");
                edt_adress.setText("");
                edt_city.setText("");
                pointer = "nonOkapi";
                isDataValid = false;
                btn_next.setVisibility(View.VISIBLE);
                btn_next_light.setVisibility(View.GONE);
                errormessage.HideErrorMessage();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                // A first press without a valid lookup checks the number and starts the lookup;
                // once the response sets isDataValid, the next press forwards obj.
                if (pointer.equalsIgnoreCase("okapi")) {
                    if (isDataValid) {
                        Intent intent = new Intent(context, FileClaimUploadDocumentsActivity.class);
                        // Passes the incoming claim extras through unchanged, using 0 defaults for
                        // missing ids and amount; the two forwarding branches of
                        // onRequestCompleted build the same set of extras.
                        intent.putExtra("Amount", getIntent().getStringExtra("Amount"));
                        intent.putExtra("BenefitId", getIntent().getIntExtra("BenefitId", 0));
                        intent.putExtra("PackageId", getIntent().getIntExtra("PackageId", 0));
                        intent.putExtra("CustomerId", getIntent().getIntExtra("CustomerId", 0));
                        intent.putExtra("ClaimedAmount", getIntent().getDoubleExtra("ClaimedAmount", 0D));
                        intent.putExtra("claimant", obj.toString());
                        startActivity(intent);
                    } else {
                        if (edt_recepient.getText().toString().length() == 0) {
                            errormessage.ShowErrorMessage(context, getString(R.string.er_enter_receipient_number));
                            ll_recepeint.setVisibility(View.GONE);
                            break;
                        }

                        Boolean isValidMobileFormat;
                        // For example "+15551234" passes, while "15551234" and "+1 555 1234" fail,
                        // so the number must carry the leading plus sign and no spaces.
                        isValidMobileFormat = isPhoneValid(edt_recepient.getText().toString());
                        if (!isValidMobileFormat) {
                            isDataValid = false;
                            errormessage.ShowErrorMessage(context, getString(R.string.er_invalid_rec_mob_num));
                            ll_recepeint.setVisibility(View.GONE);
                            break;
                        }

                        // The call is asynchronous; its result comes back through
                        // onRequestCompleted under the tag "GetCustomerDetailByMobileNumber".
                        CallGetCustomerDetailByMobileNumber();
                    }
                } else {
                    // Created before the checks so that the IsIDNumberAlreadyExist response later
                    // has an object to fill.
                    obj = new JSONObject();
                    try {
                        // Each break leaves the whole switch, so only the first empty field in
                        // this order gets flagged and no request is sent.
                        if (edt_firstName.getText().toString().length() == 0) {
                            edt_firstName.setError(getString(R.string.required));
                            break;
                        }
                        if (edt_lastName.getText().toString().length() == 0) {
                            edt_lastName.setError(getString(R.string.required));
                            break;
                        }
                        if (edt_mobile.getText().toString().length() == 0) {
                            edt_mobile.setError(getString(R.string.required));
                            break;
                        }
                        if (edt_idNumber.getText().toString().length() == 0) {
                            edt_idNumber.setError(getString(R.string.required));
                            break;
                        }
                        if (edt_adress.getText().toString().length() == 0) {
                            edt_adress.setError(getString(R.string.required));
                            break;
                        }
                        if (edt_city.getText().toString().length() == 0) {
                            edt_city.setError(getString(R.string.required));
                            break;
                        }

                        Boolean isValidMobileFormat;
                        isValidMobileFormat = isPhoneValid(edt_mobile.getText().toString());
                        if (!isValidMobileFormat) {
                            errormessage.ShowErrorMessage(context, getString(R.string.er_enter_valid_phone_num_with_signs));
                            break;
                        }

                        // Starts the chain: a unique mobile leads to the ID-number check, and an
                        // unused ID number leads to forwarding.
                        CallIsUnique_InPrivateCustomer_Mobile();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.ibtn_addrecepient:
                // Both picker buttons use the same request code, so this flag tells
                // onActivityResult to fill edt_recepient.
                isOkapiRecipient = true;
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Setting the phone content type makes the picker return a phone-number row, whose
                // URI onActivityResult can query for NUMBER and TYPE.
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                edt_recepient.requestFocus();
                break;

            case R.id.ibtn_addrecepientNonOkapi:
                isOkapiRecipient = false;
                Intent intent2 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent2.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent2, PICK_CONTACT);
                edt_mobile.requestFocus();
                break;
            default:
                break;
        }
    }


    /**
     * Request code shared by both contact pickers and checked in onActivityResult.
     */
    private static final int PICK_CONTACT = 1;

    /**
     * Accepts only a plus sign followed by one or more digits and nothing else: "+4420" passes,
     * but "+44 20", "0044" and "+" fail; the case-insensitive flag has no effect on this pattern.
     */
    public Boolean isPhoneValid(String no) {
        return Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE).
                matcher(no).matches();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Cancelled picks and other request codes are ignored, which leaves the fields as they
        // were.
        if (reqCode == PICK_CONTACT && resultCode == RESULT_OK) {
            Cursor cursor = null;

            // getData() method will have the Content Uri of the selected contact
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    cursor = getContentResolver().query(
                            uri,
                            new String[]{Phone.NUMBER, Phone.TYPE},
                            null,
                            null,
                            null);

                    // If the cursor returned is valid, get the phone number
                    if (cursor != null && cursor.moveToFirst()) {
                        int numberIndex = cursor.getColumnIndex(Phone.NUMBER);
                        int typeIndex = cursor.getColumnIndex(Phone.TYPE);
                        String number = cursor.getString(numberIndex);
                        int type = cursor.getInt(typeIndex);
                        // Spaces are stripped so that a stored "+1 555 1234" becomes "+15551234"
                        // and can pass isPhoneValid; other separators, such as dashes or brackets,
                        // are kept.
                        String text_new = number.replace(" ", "");
                        // Filling edt_recepient fires its text watcher, so a new pick also resets
                        // isDataValid.
                        if (isOkapiRecipient)
                            edt_recepient.setText(text_new);
                        else
                            edt_mobile.setText(text_new);
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading a column throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * Looks up a customer by the typed number within the session's country, with the reply routed
     * to onRequestCompleted; only exceptions thrown while starting the request are caught here,
     * and they show a generic error.
     */
    private void CallGetCustomerDetailByMobileNumber() {
        try {
            ServiceBusiness.GetCustomerDetailByMobileNumber(0, edt_recepient.getText().toString(), SessionManager.getCountryCodeId(context), false, context, FileClaimThirdPartyActivity.this, "GetCustomerDetailByMobileNumber");
        } catch (Exception Ex) {
            Log.e("in catch block:", Ex.toString());
            Ex.printStackTrace();
            errormessage.ShowGenericErrorMessage(FileClaimThirdPartyActivity.this);
        }
    }

    /**
     * First request of the new-person path; it asks whether the typed mobile is still unused and
     * passes the session's application user id.
     */
    private void CallIsUnique_InPrivateCustomer_Mobile() {
        try {
            ServiceBusiness.IsUnique_InPrivateCustomer_Mobile(edt_mobile.getText().toString(), SessionManager.getApplicationUserId(context), context, FileClaimThirdPartyActivity.this, "IsUnique_InPrivateCustomer_Mobile");
        } catch (Exception Ex) {
            Log.e("in catch block:", Ex.toString());
            Ex.printStackTrace();
            errormessage.ShowGenericErrorMessage(FileClaimThirdPartyActivity.this);
        }
    }

    /**
     * Second request of the new-person path, started only after the mobile is reported unique.
     */
    private void CallIsIDNumberAlreadyExist() {
        try {
            ServiceBusiness.IsIDNumberAlreadyExist(edt_idNumber.getText().toString(), 0, context, FileClaimThirdPartyActivity.this, "IsIDNumberAlreadyExist");
        } catch (Exception Ex) {
            Log.e("in catch block:", Ex.toString());
            Ex.printStackTrace();
            errormessage.ShowGenericErrorMessage(FileClaimThirdPartyActivity.this);
        }
    }

    /**
     * Shows the looked-up customer's photo and upper-cased full name, so "Ann" and "Lee" become
     * "ANN LEE"; a missing key shows a generic error, but the recipient panel is still made
     * visible afterwards.
     */
    private void PopulateDetails(JSONObject receiptInfo) {
        String image = "";

        try {


            image = receiptInfo.getString("CustomerImage");

            imageLoader = new ImageLoader(FileClaimThirdPartyActivity.this);
            UtilHelper.LoadImage(context, receiptInfo.getString("CustomerImage"), ProfileImage, true);
            String custName = (receiptInfo.get("CustomerName").toString() + " " + receiptInfo.get("CustomerSurname").toString()).toUpperCase();
            txtRecepientName.setText(custName);


        } catch (JSONException e) {
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(FileClaimThirdPartyActivity.this);
        }

        ll_recepeint.setVisibility(View.VISIBLE);
        btn_next_light.setVisibility(View.GONE);
        btn_next.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestCompleted(String result, String method) throws JSONException {

        // Every response must parse as JSON and carry an IsSuccess flag, or a JSONException is
        // thrown to the caller.
        JSONObject mainNode = new JSONObject(result);
        Boolean Success = mainNode.getBoolean("IsSuccess");

        if (Success) {

            if (method.equalsIgnoreCase("IsUnique_InPrivateCustomer_Mobile")) {

                Boolean isUnique = mainNode.getBoolean("IsUnique");
                if (isUnique) {

                    if (!errormessage.ishidden())
                        errormessage.HideErrorMessage();

                    // Hides an earlier error only if one is showing, then moves on to the
                    // ID-number check.
                    CallIsIDNumberAlreadyExist();
                } else {
                    errormessage.ShowErrorMessage(context, getString(R.string.er_number_already_registered));
                }

            } else if (method.equalsIgnoreCase("IsIDNumberAlreadyExist")) {

                // Success responses are read with the key "isIdNumberExist" and failure responses
                // below with "IsIDNumberExist"; getBoolean throws JSONException if the named key
                // is absent.
                boolean isIdNumberExist = mainNode.getBoolean("isIdNumberExist");
                if (isIdNumberExist) {
                    errormessage.ShowErrorMessage(context, getString(R.string.er_id_already_used));
                } else {
                    // A VIPCustomerId of 0 marks a claimant who is not an existing customer; the
                    // other values come straight from the input fields.
                    obj.put("VIPCustomerId", 0);
                    obj.put("MobileNumber", edt_mobile.getText());
                    obj.put("FirstName", edt_firstName.getText());
                    obj.put("LastName", edt_lastName.getText());
                    obj.put("Address", edt_adress.getText());
                    obj.put("City", edt_city.getText());
                    obj.put("IDNumber", edt_idNumber.getText());


                    Intent intent = new Intent(context, FileClaimUploadDocumentsActivity.class);
                    intent.putExtra("Amount", getIntent().getStringExtra("Amount"));
                    intent.putExtra("BenefitId", getIntent().getIntExtra("BenefitId", 0));
                    intent.putExtra("PackageId", getIntent().getIntExtra("PackageId", 0));
                    intent.putExtra("CustomerId", getIntent().getIntExtra("CustomerId", 0));
                    intent.putExtra("ClaimedAmount", getIntent().getDoubleExtra("ClaimedAmount", 0D));
                    intent.putExtra("claimant", obj.toString());
                    startActivity(intent);
                }
            } else if (method.equalsIgnoreCase("GetCustomerDetailByMobileNumber")) {
                // Fills the recipient panel before IsActive is checked, so an inactive customer's
                // name and photo stay visible while the inactive error is shown.
                PopulateDetails(mainNode);
                boolean is_active = mainNode.getBoolean("IsActive");
                if (is_active) {
                    obj = new JSONObject();
                    int customerId = mainNode.getInt("CustomerId");
                    // For example, an agent passed CustomerId 42 who looks up a number belonging
                    // to customer 42 is stopped here, because the claimant must differ from the
                    // customer.
                    if (customerId == VIPCustomerId) {
                        errormessage.ShowErrorMessage(context, getString(R.string.er_customer_and_claimant_must_be_diff));
                        isDataValid = false;
                        ll_recepeint.setVisibility(View.GONE);
                    } else {
                        // Lookup fields are copied under the same claimant keys that the
                        // new-person path uses, so the next activity receives one shape either
                        // way.
                        obj.put("VIPCustomerId", mainNode.getString("CustomerId"));
                        obj.put("MobileNumber", mainNode.getString("CustomerMob"));
                        obj.put("FirstName", mainNode.getString("CustomerName"));
                        obj.put("LastName", mainNode.getString("CustomerSurname"));
                        obj.put("Address", mainNode.getString("CustomerAddress"));
                        obj.put("City", mainNode.getString("City"));
                        obj.put("IDNumber", mainNode.getString("IdNumber"));
                        isDataValid = true;
                        btn_next.setVisibility(View.VISIBLE);
                        btn_next_light.setVisibility(View.GONE);
                        errormessage.HideErrorMessage();
                    }
                } else {
                    // Swaps Next for the light button, which has no click listener, so nothing
                    // more happens until the number is edited and the watcher restores Next.
                    isDataValid = false;
                    btn_next.setVisibility(View.GONE);
                    btn_next_light.setVisibility(View.VISIBLE);
                    errormessage.ShowErrorMessage(context, getString(R.string.inactive_customer_error));
                }

            }

        } else {

            // On the existing-customer path, any failed response shows the server's Error text and
            // hides the recipient panel.
            if (pointer.equalsIgnoreCase("okapi")) {
                isDataValid = false;
                errormessage.ShowErrorMessage(FileClaimThirdPartyActivity.this, mainNode.get("Error").toString());
                ll_recepeint.setVisibility(View.GONE);
            } else {

                // On the new-person path only a failed ID-number check is handled, and it is
                // handled like a success: a false flag still builds obj and forwards, while
                // failures of the mobile check leave the screen unchanged.
                if (method.equalsIgnoreCase("IsIDNumberAlreadyExist")) {
                    boolean isIdNumberExist = mainNode.getBoolean("IsIDNumberExist");
                    if (isIdNumberExist) {
                        errormessage.ShowErrorMessage(context, getString(R.string.er_id_already_used));
                    } else {
                        obj.put("VIPCustomerId", 0);
                        obj.put("MobileNumber", edt_mobile.getText());
                        obj.put("FirstName", edt_firstName.getText());
                        obj.put("LastName", edt_lastName.getText());
                        obj.put("Address", edt_adress.getText());
                        obj.put("City", edt_city.getText());
                        obj.put("IDNumber", edt_idNumber.getText());

                        Intent intent = new Intent(context, FileClaimUploadDocumentsActivity.class);
                        intent.putExtra("Amount", getIntent().getStringExtra("Amount"));
                        intent.putExtra("BenefitId", getIntent().getIntExtra("BenefitId", 0));
                        intent.putExtra("PackageId", getIntent().getIntExtra("PackageId", 0));
                        intent.putExtra("CustomerId", getIntent().getIntExtra("CustomerId", 0));
                        intent.putExtra("ClaimedAmount", getIntent().getDoubleExtra("ClaimedAmount", 0D));
                        intent.putExtra("claimant", obj.toString());
                        startActivity(intent);
                    }
                }
            }

        }
    }
}
