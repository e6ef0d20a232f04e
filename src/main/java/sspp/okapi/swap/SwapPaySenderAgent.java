/*
 * Runs a form in which the signed-in agent sends a swap-pay transfer from a sender customer to a
 * receiving company, then shows a receipt. Leaving the sender, swap-pay number or amount field
 * starts a server lookup through ServiceBusiness, and each request is tagged with a method name.
 * onRequestCompleted branches on that tag, fills the views and stores the replies in fields such
 * as SenderData, ReceiverData, the custom-field flags and TotalAmount. A found sender triggers a
 * KYC check that enables or locks the other inputs, and a found company supplies up to three
 * custom fields and enables the amount. Next validates the form and checks the secure code, which
 * swaps in an identity-confirmation panel, and Execute then posts the transfer; Next refuses to
 * proceed until the sender lookup has succeeded, because both later requests read the sender's id
 * from SenderData.
 */
package sspp.okapi.swap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;

public class SwapPaySenderAgent extends BaseActivity implements View.OnFocusChangeListener {

    /**
     * Name and image of the last sender found by the mobile-number lookup; the sender field
     * redraws them when it regains focus, once a lookup has stored a non-empty image name.
     */
    String senderName = "";
    String imageName = "";
    /**
     * Image name of the last company found by swap-pay number, redrawn the same way when the
     * number field regains focus.
     */
    String profileImage = "";
    /**
     * Id of the field whose focus loss last started a lookup, or 0. A blur while this is 0 starts
     * that field's lookup and stores the field's id; a blur with any other value here only resets
     * it to 0. Successful sender, company and fee replies reset it to 0; failure replies and the
     * early error paths leave it set.
     */
    int PreviousView = 0;

    /**
     * Copied from the company lookup's Field1..Field3 objects. A required flag is forced to false
     * whenever its field is inactive, so a required field is always an active one; a failed
     * company lookup clears all six flags.
     */
    boolean isFieldOneRequired = false;
    boolean isFieldTwoRequired = false;
    boolean isFieldThreeRequired = false;
    boolean isFieldOneActive = false;
    boolean isFieldTwoActive = false;
    boolean isFieldThreeActive = false;
    /**
     * Patterns and labels of the active custom fields. Next applies each pattern with
     * String.matches, so the whole value must match, and the label is appended to the error text
     * to name the field.
     */
    String fieldOneRegex = "";
    String fieldTwoRegex = "";
    String fieldThreeRegex = "";
    String fieldOneText = "";
    String fieldTwoText = "";
    String fieldThreeText = "";


    // Initialize
    Context context;

    MLRoundedImageView ProfileImage, SenderProfileImage;
    /**
     * Whole JSON replies of the last successful company and sender lookups. SenderData supplies
     * SenderCustomerId for the secure-code check and the transfer, and IdNumber and ImageName for
     * the confirmation panel; ReceiverData supplies the company name on the receipt.
     */
    JSONObject ReceiverData, SenderData;

    CustomImageButton ibtn_swap, ibtn_addrecepient, btn_Done, btn_cancel, btn_next, btn_Execute;
    ImageButton btn_next_light;

    RelativeLayout SwapLayout, SuccessLayout, SecurityLayout, rl_Total, rl_CompanyInfo, rl_fee;
    LinearLayout ll_summary_fee, ll_pin, ll_recepient, ll_sender, ll_summary_message, ll_mainCustomFields, ll_fieldOne, ll_fieldTwo, ll_fieldThree;
    CustomEditText edt_swapPayNumber, edt_amount, edt_message, edt_sender, edt_PinCode, edt_SecureCode, edtFieldOne, edtFieldTwo, edtFieldThree;

    CustomTextView txtCurrency, txtAmount, txtFee, txtsFee, txtTotalAmount, txtTransactionId, txtTotal, txtDate, txtTime, txtFieldOne, txtFieldTwo, txtFieldThree;

    CustomTextView txtComapnyName, txtSenderName, txtReceiver, edt_Recmessage;
    CustomAnimationBar Anibar;
    CustomErrorMessage er;

    /**
     * Request code for the contact picker; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int PICK_CONTACT = 1;

    /**
     * TotalAmount string from the last successful fee reply, shown as the total on the form and
     * reused on the receipt.
     */
    String TotalAmount = "";
    /**
     * Service type sent to the KYC check; the KYC reply unlocks the fields only when this equals
     * the swap-pay type.
     */
    int serviceId;

    /**
     * IsActive and IsActiveCompany stay null until the sender and company lookups succeed. Next
     * unboxes IsActive only once the sender tag is "true", and the sender lookup sets that tag in
     * the same step as IsActive. isKycErrorDisplayed is true while a failed KYC check has locked
     * the form, and it silences the empty-field messages of the company and fee helpers so the KYC
     * message stays on screen.
     */
    Boolean IsActive, IsActiveCompany, isKycErrorDisplayed = false;
    //kyc
    int CustomerId, CcompanyId;

    /**
     * Confirmation toggles whose state lives in their tag as the string "true" or "false"; Execute
     * proceeds only when both tags are "true".
     */
    Button checkBoxId, checkBoxPic;
    MLRoundedImageView picVerification;
    CustomTextView tvIdNumberVerification, txt_attested;

    ImageLoader
            imageLoader;

    /**
     * Binds the views, starts with the amount field disabled until a company is known, installs
     * the amount filter and registers this activity as click and focus listener. The three
     * looked-up fields act only through onFocusChange, so nothing is fetched until one of them
     * loses focus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_pay_agent);

        context = this;

        ll_summary_message = (LinearLayout) findViewById(R.id.ll_summary_message);

        // Initiate Anibar
        Anibar = (CustomAnimationBar) findViewById(R.id.animationBar);
        Anibar.SetIsTransactionPage(true);
        er = (CustomErrorMessage) findViewById(R.id.CustomErrorMessage);

        SecurityLayout = (RelativeLayout) findViewById(R.id.SecurityLayout);
        Anibar = (CustomAnimationBar) findViewById(R.id.animationBar);


        // Add action bar buttons defaults
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_Done = (CustomImageButton) findViewById(R.id.btn_Done);

        // Find View By Id for shared elements
        ll_summary_fee = (LinearLayout) findViewById(R.id.ll_summary_fee);
        ll_pin = (LinearLayout) findViewById(R.id.ll_pin);

        ll_mainCustomFields = (LinearLayout) findViewById(R.id.ll_mainCustomFields);
        ll_fieldOne = (LinearLayout) findViewById(R.id.ll_fieldOne);
        ll_fieldTwo = (LinearLayout) findViewById(R.id.ll_fieldTwo);
        ll_fieldThree = (LinearLayout) findViewById(R.id.ll_fieldThree);
        ll_pin.setVisibility(View.GONE);

        //show actionbar
        btn_cancel.setOnClickListener(this);
        btn_Done.setOnClickListener(this);
        Anibar.setVisibility(View.VISIBLE);

        tvIdNumberVerification = (CustomTextView) findViewById(R.id.tvIdNumberVerification);

        checkBoxId = (Button) findViewById(R.id.checkBoxId);
        checkBoxPic = (Button) findViewById(R.id.checkBoxPic);
        txt_attested = (CustomTextView) findViewById(R.id.txt_attested);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);


        // The currency label comes from the session, the same value that is prefixed to the fee,
        // total and receipt amounts.
        txtCurrency.setText(SessionManager.getCurrencyReceived(context));

        picVerification = (MLRoundedImageView) findViewById(R.id.picVerification);
        btn_Execute = (CustomImageButton) findViewById(R.id.btn_Execute);

        edt_Recmessage = (CustomTextView) findViewById(R.id.edt_Recmessage);
        txtFieldOne = (CustomTextView) findViewById(R.id.txtFieldOne);
        txtFieldTwo = (CustomTextView) findViewById(R.id.txtFieldTwo);
        txtFieldThree = (CustomTextView) findViewById(R.id.txtFieldThree);

        edt_swapPayNumber = (CustomEditText) findViewById(R.id.edt_swapPayNumber);
        edtFieldOne = (CustomEditText) findViewById(R.id.edtFieldOne);
        edtFieldTwo = (CustomEditText) findViewById(R.id.edtFieldTwo);
        edtFieldThree = (CustomEditText) findViewById(R.id.edtFieldThree);

        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        // The amount stays disabled until a company lookup succeeds, or until an authorized KYC
        // reply finds the company info row visible.
        edt_amount.setEnabled(false);
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable; the same split recurs wherever a field's look changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            edt_amount.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
        } else {
            edt_amount.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
        }

        // Allows up to nine digits before the decimal point and two after it.
        setAmountMaxLength(9, 2);

        txtFee = (CustomTextView) findViewById(R.id.txtFee);

        txtReceiver = (CustomTextView) findViewById(R.id.txtReceiver);


        txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
        txtsFee = (CustomTextView) findViewById(R.id.txtsFee);
        txtDate = (CustomTextView) findViewById(R.id.txtDate);
        txtTime = (CustomTextView) findViewById(R.id.txtTime);


        txtTransactionId = (CustomTextView) findViewById(R.id.txtTransactionId);

        txtTotalAmount = (CustomTextView) findViewById(R.id.txtTotalAmount);
        txtTotal = (CustomTextView) findViewById(R.id.txtTotal);


        // Layouts
        SuccessLayout = (RelativeLayout) findViewById(R.id.SuccessLayout);
        SwapLayout = (RelativeLayout) findViewById(R.id.SwapLayout);

        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        edt_SecureCode = (CustomEditText) findViewById(R.id.edt_SecureCode);
        edt_PinCode = (CustomEditText) findViewById(R.id.edt_PinCode);

        //buttons
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next = (CustomImageButton) findViewById(R.id.btn_next);

        ProfileImage = (MLRoundedImageView) findViewById(R.id.ProfileImage);
        txtComapnyName = (CustomTextView) findViewById(R.id.txtComapnyName);

        rl_CompanyInfo = (RelativeLayout) findViewById(R.id.rl_CompanyInfo);
        ll_recepient = (LinearLayout) findViewById(R.id.ll_recepient);
        rl_Total = (RelativeLayout) findViewById(R.id.rl_Total);
        rl_fee = (RelativeLayout) findViewById(R.id.rl_fee);

        edt_sender = (CustomEditText) findViewById(R.id.edt_sender);
        txtSenderName = (CustomTextView) findViewById(R.id.txtSenderName);
        ll_sender = (LinearLayout) findViewById(R.id.ll_sender);
        ibtn_addrecepient = (CustomImageButton) findViewById(R.id.ibtn_addrecepient);
        SenderProfileImage = (MLRoundedImageView) findViewById(R.id.SenderProfileImage);
        ibtn_addrecepient.setOnClickListener(this);

        edt_amount.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edt_swapPayNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);

        btn_next.setOnClickListener(this);
        btn_Execute.setOnClickListener(this);

        checkBoxId.setOnClickListener(this);
        checkBoxPic.setOnClickListener(this);
        txt_attested.setText(SessionManager.getUserName(context));

        // setAllCaps exists only from API 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            txt_attested.setAllCaps(true);


        // The tags start as "false" so the getTag().equals calls in onClick never meet a null tag;
        // the sender tag turns "true" only after a successful sender lookup.
        checkBoxId.setTag("false");
        checkBoxPic.setTag("false");
        edt_sender.setTag("false");

        // These three fields drive the server lookups through onFocusChange.
        edt_sender.setOnFocusChangeListener(this);
        edt_amount.setOnFocusChangeListener(this);
        edt_swapPayNumber.setOnFocusChangeListener(this);

        // The screen opens on the entry form, with the receipt panel hidden.
        btn_next.setVisibility(View.VISIBLE);
        SwapLayout.setVisibility(View.VISIBLE);
        SuccessLayout.setVisibility(View.GONE);

        // Lets the message field keep a whole touch gesture: on touch its parent is told not to
        // intercept, and that hold is released when the finger lifts.
        edt_message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edt_message) {
                    // requestDisallowInterceptTouchEvent passes up through every ancestor, so no
                    // enclosing view takes the move events while the finger is down.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event to the field's own handling, so typing and
                // cursor placement still work.
                return false;
            }
        });

    }

    /**
     * Installs an input filter on the amount field that accepts an edit only if the resulting text
     * still fits a digits-and-decimals pattern built from the two limits.
     */
    void setAmountMaxLength(int maxLengthBeforDecimalPoint, int maxLengthAfterDecimalPoint) {

        InputFilter inputFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int endValue,
                                       Spanned dest, int dstart, int dend) {

                // With (9, 2) this is (([1-9]{1})([0-9]{0,8})?)?(\.[0-9]{0,2})?, an optional whole
                // part of one to nine digits not starting with 0, then an optional point with up
                // to two decimals. The empty string, "1234", ".5" and "12." match; "0", "0.5", a
                // tenth whole digit or a third decimal do not.
                String regex =
                        "(([1-9]{1})([0-9]{0," + (maxLengthBeforDecimalPoint - 1) + "})?)?(\\.[0-9]{0,"
                                + maxLengthAfterDecimalPoint + "})?";

                // Builds the text as it would read after the edit by replacing the changed range
                // of the current text with the incoming characters.
                StringBuilder inputBuilder = new StringBuilder(dest);

                inputBuilder.replace(dstart, dend, source.subSequence(start, endValue).toString());
                Matcher matcher = Pattern.compile(regex).matcher(inputBuilder.toString());

                // On a match, returning null keeps the edit. On a mismatch, an insertion is
                // dropped by returning "", while a deletion (empty source) returns the removed
                // characters, which puts them back. Example: deleting the 1 from "10" would leave
                // "0", which fails, so "1" is returned and the text stays "10".
                if (!matcher.matches())
                    if (source.length() == 0)
                        return dest.subSequence(dstart, dend);
                    else
                        return "";
                else
                    return null;
            }

        };
        edt_amount.setFilters(new InputFilter[]{inputFilter});
    }

    /**
     * Handles the screen's buttons after the base class has seen the click; when
     * UtilHelper.isExecutionValid returns false, nothing below runs.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!UtilHelper.isExecutionValid(v))
            return;

        switch (v.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;

            case R.id.btn_Done:
                UtilHelper.GoToHomePage(this);
                break;

            case R.id.btn_next:
                // Next needs the sender, amount, swap-pay number and secure code filled and the
                // sender tag "true". A sender that has not been confirmed gets the mobile-number
                // message first, whatever else is empty; with the sender confirmed, any other
                // empty field gets the fill-all message.
                if (edt_sender.getText().toString().equals("") || edt_amount.getText().toString().equals("")
                        || edt_swapPayNumber.getText().toString().equals("")
                        || edt_SecureCode.getText().toString().equals("") || !edt_sender.getTag().equals("true")) {
                    if (edt_sender.getTag().equals("false")) {
                        er.ShowErrorMessage(context, getString(R.string.error_enter_valid_mobile));
                    } else {
                        er.ShowErrorMessage(context, getString(R.string.fill_all_fields_error), this);
                    }
                } else {
                    er.HideErrorMessage();
                    // The sender's and the company's active flags must both be set. Both come from
                    // the two lookups; a company not looked up on this screen counts as inactive.
                    if (IsActive && Boolean.TRUE.equals(IsActiveCompany)) {
                        // Custom-field checks run in the order one, two, three and stop at the
                        // first failure, whose label is appended to the message; the break leaves
                        // the switch, so no secure-code check is sent. A required field must be
                        // non-empty and match its pattern, an optional active field is checked
                        // only when it holds text, and an inactive field is never checked.
                        // Example: with pattern [0-9]{4}, "12345" fails because matches needs the
                        // whole value to match.
                        if (isFieldOneRequired) {
                            if (edtFieldOne.getText().toString().length() == 0) {
                                er.ShowErrorMessage(context, getString(R.string.er_enter_value_in) + fieldOneText, this);
                                break;
                            } else if (isFieldOneActive && !edtFieldOne.getText().toString().matches(fieldOneRegex)) {
                                er.ShowErrorMessage(context, getString(R.string.er_enter_valid_value) + fieldOneText, this);
                                break;
                            }
                        } else {
                            if (isFieldOneActive && edtFieldOne.getText().toString().length() != 0
                                    && !edtFieldOne.getText().toString().matches(fieldOneRegex)) {
                                er.ShowErrorMessage(context, getString(R.string.er_enter_valid_value) + fieldOneText, this);
                                break;
                            }
                        }
                        if (isFieldTwoRequired) {
                            if (edtFieldTwo.getText().toString().length() == 0) {
                                er.ShowErrorMessage(context, getString(R.string.er_enter_value_in) + fieldTwoText, this);
                                break;
                            } else if (isFieldTwoActive && !edtFieldTwo.getText().toString().matches(fieldTwoRegex)) {
                                er.ShowErrorMessage(context, getString(R.string.er_enter_valid_value) + fieldTwoText, this);
                                break;
                            }
                        } else {
                            if (!isFieldTwoRequired && isFieldTwoActive && edtFieldTwo.getText().toString().length() != 0
                                    && !edtFieldTwo.getText().toString().matches(fieldTwoRegex)) {
                                er.ShowErrorMessage(context, getString(R.string.er_enter_valid_value) + fieldTwoText, this);
                                break;
                            }
                        }
                        if (isFieldThreeRequired) {
                            if (edtFieldThree.getText().toString().length() == 0) {
                                er.ShowErrorMessage(context, getString(R.string.er_enter_value_in) + fieldThreeText, this);
                                break;
                            } else if (isFieldThreeActive && !edtFieldThree.getText().toString().matches(fieldThreeRegex)) {
                                er.ShowErrorMessage(context, getString(R.string.er_enter_valid_value) + fieldThreeText, this);
                                break;
                            }
                        } else {
                            if (!isFieldThreeRequired && isFieldThreeActive && edtFieldThree.getText().toString().length() != 0
                                    && !edtFieldThree.getText().toString().matches(fieldThreeRegex)) {
                                er.ShowErrorMessage(context, getString(R.string.er_enter_valid_value) + fieldThreeText, this);
                                break;
                            }
                        }

                        // Every check passed: the server verifies the secure code for the sender's
                        // customer id, and a successful check_securecode reply opens the
                        // confirmation panel.
                        callCheckSecureCode(edt_SecureCode.getText().toString());
                    } else {
                        // IsActive is tested first, so when both the sender and the company are
                        // inactive only the customer message appears.
                        if (!IsActive) {
                            er.ShowErrorMessage(context, getString(R.string.inactive_customer_error));
                        } else {
                            er.ShowErrorMessage(context, getString(R.string.inactive_company_customer_error));
                        }
                    }
                }

                break;

            case R.id.btn_Execute:
                // Both identity confirmations must be ticked before the transfer is posted.
                if (!checkBoxId.getTag().equals("true") || !checkBoxPic.getTag().equals("true")) {
                    er.ShowErrorMessage(context, getString(R.string.fill_all_fields_error), this);

                    break;
                } else {
                    er.HideErrorMessage();
                    CallAddMoneyTransferForSwapPay();
                }
                break;

            case R.id.checkBoxId:
                // Flips the tag between "true" and "false" and swaps the drawable with it; Execute
                // reads only the tag.
                if (checkBoxId.getTag().equals("true")) {
                    checkBoxId.setTag("false");
                    checkBoxId.setBackgroundResource(R.drawable.check);
                } else {
                    checkBoxId.setTag("true");
                    checkBoxId.setBackgroundResource(R.drawable.uncheck);
                }

                break;

            case R.id.checkBoxPic:
                if (checkBoxPic.getTag().equals("true")) {
                    checkBoxPic.setTag("false");
                    checkBoxPic.setBackgroundResource(R.drawable.check);
                } else {
                    checkBoxPic.setTag("true");
                    checkBoxPic.setBackgroundResource(R.drawable.uncheck);
                }

                break;


            case R.id.ibtn_addrecepient:
                // Opens the phone-number picker; the chosen number arrives in onActivityResult
                // under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                break;

        }

    }

    /**
     * Puts the number picked from contacts into the sender field. Only a PICK_CONTACT result with
     * RESULT_OK and a returned URI is read, and only the first row of it.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        Cursor cursor = null;
        try {
            String phoneNumber = "";
            int phoneIdx = 0;
            int phoneTypeIdx = 0;
            if (reqCode == PICK_CONTACT) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri result = data.getData();
                    if (result != null) {
                        // Phone.NUMBER and Phone.DATA name the same column, so the index lookup
                        // below finds the first projected column.
                        cursor = getContentResolver()
                                .query(result, new String[]{ContactsContract.CommonDataKinds.Phone.DATA,
                                        ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                phoneTypeIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                                phoneNumber = cursor.getString(phoneIdx);
                                int mobileType = cursor.getInt(phoneTypeIdx);
                                // Only spaces are stripped, so "+12 345 678" becomes "+12345678";
                                // other separators such as dashes remain and fail the +digits
                                // check later.
                                phoneNumber = phoneNumber.replace(" ", "");

                                // Focusing the sender field means that when focus leaves it,
                                // onFocusChange runs ValidatePhone and then the sender lookup.
                                edt_sender.setText(phoneNumber);
                                edt_sender.requestFocus();
                            }

                        }
                    }
                }
            }
        } finally {
            // The cursor is closed on every path, including when reading a column throws.
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Starts the company lookup for the typed swap-pay number. With an empty number the company
     * rows are hidden and a message is shown, unless the KYC message is already showing.
     */
    void CallGetCompanyDetailsBySwapPayNumber() {

        if (!edt_swapPayNumber.getText().toString().isEmpty()) {
            try {
                ServiceBusiness.GetCompanyDetailsBySwapPayNumber(edt_swapPayNumber.getText().toString(), context, this, "GetCompanyDetailsBySwapPayNumber");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ll_recepient.setVisibility(View.GONE);
            rl_CompanyInfo.setVisibility(View.GONE);
            if (!isKycErrorDisplayed)
                er.ShowErrorMessage(context, getString(R.string.er_enter_valid_swap_pay_num), this);
        }
    }

    /**
     * Sends the raw sender text, which ValidatePhone has already required to be a leading +
     * followed by digits only.
     */
    void CallGetSwapPayCustomerDetailsByMobileNumber() {
        try {
            ServiceBusiness.GetSwapPayCustomerDetailsByMobileNumber(edt_sender.getText().toString(), context, this, "GetSwapPayCustomerDetailsByMobileNumber");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception here, including a missing SenderCustomerId or a null SenderData, is logged and
     * turned into the generic error message.
     */
    void callCheckSecureCode(String securecode) {
        try {
            ServiceBusiness.CheckSecureCode(context, SenderData.getInt("SenderCustomerId"), securecode, this, "check_securecode");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(SwapPaySenderAgent.this);
        }
    }

    /**
     * Asks whether the sender's KYC level allows the current serviceId; the reply lands in
     * onRequestCompleted under GetKYCServicesByServiceId. A failure to send is only logged.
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
     * Requests the fee for the typed amount and the company found by the last lookup; CcompanyId
     * is 0 until a company lookup succeeds.
     */
    void CallGetSwapPayFee() {
        if (!edt_amount.getText().toString().isEmpty()) {
            try {
                ServiceBusiness.GetSwapPayFee(SessionManager.getAgentId(context), CcompanyId, ConversionHelper.parseDouble(edt_amount.getText().toString()), SessionManager.getCountryCodeId(context), SessionManager.getCurrencyCodeId(context), context, this, "GetSwapPayFee");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            rl_fee.setVisibility(View.GONE);
            rl_Total.setVisibility(View.GONE);
            // An empty amount hides the fee and total rows and shows the amount message, unless
            // the KYC message is showing.
            if (!isKycErrorDisplayed)
                er.ShowErrorMessage(context, getString(R.string.title_activity_amount_error), this);

        }
    }

    void CallAddMoneyTransferForSwapPay() {
        try {
            // Posts the transfer with the sender id from SenderData and the current field texts;
            // the custom-field texts are sent as they stand, whether their rows are shown or
            // hidden. A successful reply shows the receipt.
            ServiceBusiness.AddMoneyTransferForSwapPay(SessionManager.getAgentId(context),
                    SenderData.getInt("SenderCustomerId"),
                    edt_swapPayNumber.getText().toString(),
                    ConversionHelper.parseDouble(edt_amount.getText().toString()),
                    SessionManager.getTimeZoneInfo(context).toString(),
                    edt_message.getText().toString(),
                    SessionManager.getCountryCodeId(context),
                    SessionManager.getCurrencyCodeId(context),
                    edt_SecureCode.getText().toString(),
                    "",
                    edtFieldOne.getText().toString(),
                    edtFieldTwo.getText().toString(),
                    edtFieldThree.getText().toString(),
                    context, this, "AddMoneyTransferForSwapPay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives every server reply, tagged with the method name its request was sent with.
     * IsSuccess picks the branch: the success side fills the views for that request, and the
     * failure side undoes that request's state and shows the server's Error text. A JSONException,
     * such as from a missing key, ends processing at that point and is only logged, so views set
     * before it keep their new values.
     */
    @Override
    public void onRequestCompleted(String result, String methodName) throws JSONException {
        er.HideErrorMessage();
        try {
            JSONObject mJsonObject = new JSONObject(result);
            // Reading IsSuccess through toString and parseBoolean accepts both a JSON boolean and
            // the string "true" in any letter case.
            String IsSuccess = mJsonObject.get("IsSuccess").toString();
            boolean boolIsSuccess = Boolean.parseBoolean(IsSuccess);
            if (boolIsSuccess) {
                er.HideErrorMessage();
                if (methodName.equals("GetCompanyDetailsBySwapPayNumber")) {
                    ll_mainCustomFields.setVisibility(View.VISIBLE);
                    // The company's IsActive feeds the check on Next, and CcompanyId feeds the fee
                    // request.
                    IsActiveCompany = mJsonObject.getBoolean("IsActive");
                    PreviousView = 0;
                    ReceiverData = mJsonObject;
                    txtComapnyName.setText(mJsonObject.getString("ReceiverCompanyName"));
                    CcompanyId = mJsonObject.getInt("ReceiverCompanyId");

                    profileImage = mJsonObject.getString("ImageName");

                    UtilHelper.LoadImage(context, mJsonObject.getString("ImageName"), ProfileImage, true);

                    JSONObject Field1 = new JSONObject();
                    JSONObject Field2 = new JSONObject();
                    JSONObject Field3 = new JSONObject();

                    Field1 = mJsonObject.getJSONObject("Field1");
                    Field2 = mJsonObject.getJSONObject("Field2");
                    Field3 = mJsonObject.getJSONObject("Field3");

                    // IsRequired is read first and then forced to false when the field is
                    // inactive, so a hidden field can never block Next. Example: IsRequired true
                    // with IsActive false leaves the row hidden and isFieldOneRequired false.
                    // Fields two and three follow the same steps.
                    isFieldOneRequired = Field1.getBoolean("IsRequired");
                    isFieldOneActive = Field1.getBoolean("IsActive");
                    if (!(Field1.getBoolean("IsActive"))) {
                        ll_fieldOne.setVisibility(View.GONE);
                        isFieldOneRequired = false;
                    } else {
                        fieldOneRegex = Field1.getString("RegEx");
                        fieldOneText = Field1.getString("Label");
                        // A required field gets an asterisk after its label.
                        if (isFieldOneRequired)
                            txtFieldOne.setText(Field1.getString("Label") + "*");
                        else
                            txtFieldOne.setText(Field1.getString("Label"));

                        // org.json's getString returns "null" for a JSON null, so both that text
                        // and an empty placeholder give an empty hint.
                        if (Field1.getString("Placeholder").equalsIgnoreCase("null") || Field1.getString("Placeholder").equalsIgnoreCase(""))
                            edtFieldOne.setHint("");
                        else
                            edtFieldOne.setHint(Field1.getString("Placeholder"));
                        ll_fieldOne.setVisibility(View.VISIBLE);
                    }

                    isFieldTwoRequired = Field2.getBoolean("IsRequired");
                    isFieldTwoActive = Field2.getBoolean("IsActive");
                    if (!(Field2.getBoolean("IsActive"))) {
                        ll_fieldTwo.setVisibility(View.GONE);
                        isFieldTwoRequired = false;
                    } else {
                        fieldTwoRegex = Field2.getString("RegEx");
                        fieldTwoText = Field2.getString("Label");
                        if (isFieldTwoRequired)
                            txtFieldTwo.setText(Field2.getString("Label") + "*");
                        else
                            txtFieldTwo.setText(Field2.getString("Label"));

                        if (Field2.getString("Placeholder").equalsIgnoreCase("null") || Field2.getString("Placeholder").equalsIgnoreCase(""))
                            edtFieldTwo.setHint("");
                        else
                            edtFieldTwo.setHint(Field2.getString("Placeholder"));
                        ll_fieldTwo.setVisibility(View.VISIBLE);
                    }

                    isFieldThreeRequired = Field3.getBoolean("IsRequired");
                    isFieldThreeActive = Field3.getBoolean("IsActive");
                    if (!(Field3.getBoolean("IsActive"))) {
                        ll_fieldThree.setVisibility(View.GONE);
                        isFieldThreeRequired = false;
                    } else {
                        fieldThreeRegex = Field3.getString("RegEx");
                        fieldThreeText = Field3.getString("Label");
                        if (isFieldThreeRequired)
                            txtFieldThree.setText(Field3.getString("Label") + "*");
                        else
                            txtFieldThree.setText(Field3.getString("Label"));

                        if (Field3.getString("Placeholder").equalsIgnoreCase("null") || Field3.getString("Placeholder").equalsIgnoreCase(""))
                            edtFieldThree.setHint("");
                        else
                            edtFieldThree.setHint(Field3.getString("Placeholder"));
                        ll_fieldThree.setVisibility(View.VISIBLE);
                    }

                    // A new company invalidates the previous amount, fee and total, so they are
                    // cleared and hidden and the amount field opens for entry.
                    rl_CompanyInfo.setVisibility(View.VISIBLE);
                    ll_recepient.setVisibility(View.VISIBLE);
                    edt_amount.setText("");
                    txtTotal.setText("");
                    txtFee.setText("");
                    rl_Total.setVisibility(View.GONE);
                    rl_fee.setVisibility(View.GONE);
                    edt_amount.setEnabled(true);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        edt_amount.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                    } else {
                        edt_amount.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                    }

                } else if (methodName.equals("GetSwapPayFee")) {
                    // TotalAmount is kept as the server's string and formatted for display here
                    // and on the receipt.
                    TotalAmount = mJsonObject.getString("TotalAmount");
                    PreviousView = 0;
                    // The fee row is shown only for an exclusive fee; the receipt later uses this
                    // row's visibility to decide whether to list the fee.
                    if (mJsonObject.getBoolean("IsFeeExclusive")) {
                        txtFee.setVisibility(View.VISIBLE);
                        txtFee.setText(SessionManager.getCurrencyReceived(this) +  " " + UtilHelper.FormatDouble(mJsonObject.getString("Fee")));
                        rl_fee.setVisibility(View.VISIBLE);
                    } else {
                        rl_fee.setVisibility(View.GONE);
                        txtFee.setVisibility(View.GONE);
                    }
                    txtTotal.setText(SessionManager.getCurrencyReceived(this) +  " " + UtilHelper.FormatDouble(TotalAmount));
                    rl_Total.setVisibility(View.VISIBLE);
                } else if (methodName.equalsIgnoreCase("GetKYCServicesByServiceId")) {
                    try {
                        JSONObject mJsonObjectKYC = new JSONObject(result);
                        if (boolIsSuccess) {
                            // Authorized: the lock flag is cleared below, so the empty-field
                            // messages show again.
                            if (mJsonObjectKYC.getBoolean("IsAuthorize")) {
                                // Fields are unlocked only when the check was made for this
                                // screen's service type. The amount also needs a company found
                                // by the last lookup (its info row shows exactly then).
                                if (serviceId == Constants.enServiceType.SwapPay.getValue()) {
                                    edt_swapPayNumber.setEnabled(true);
                                    edt_amount.setEnabled(rl_CompanyInfo.getVisibility() == View.VISIBLE);
                                    edt_SecureCode.setEnabled(true);
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        edt_swapPayNumber.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                                        edt_amount.setBackgroundDrawable(ContextCompat.getDrawable(context, edt_amount.isEnabled() ? R.drawable.edittext_drawable : R.drawable.edittext_drawable_disabled));
                                        edt_SecureCode.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));

                                    } else {
                                        edt_swapPayNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                                        edt_amount.setBackground(ContextCompat.getDrawable(context, edt_amount.isEnabled() ? R.drawable.edittext_drawable : R.drawable.edittext_drawable_disabled));
                                        edt_SecureCode.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                                    }
                                }
                                isKycErrorDisplayed = false;
                            } else {
                                // Not authorized: hides the custom fields and the fee, total and
                                // recipient rows, empties and disables the number, amount and
                                // secure code, and sets isKycErrorDisplayed so later blur checks
                                // on those empty fields do not replace the upgrade message.
                                ll_fieldOne.setVisibility(View.GONE);
                                ll_fieldTwo.setVisibility(View.GONE);
                                ll_fieldThree.setVisibility(View.GONE);
                                rl_fee.setVisibility(View.GONE);
                                rl_Total.setVisibility(View.GONE);
                                ll_recepient.setVisibility(View.GONE);

                                edt_swapPayNumber.setText("");
                                edt_amount.setText("");
                                edt_SecureCode.setText("");

                                edt_swapPayNumber.setEnabled(false);
                                edt_amount.setEnabled(false);
                                edt_SecureCode.setEnabled(false);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    edt_swapPayNumber.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                                    edt_amount.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                                    edt_SecureCode.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));

                                } else {
                                    edt_swapPayNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                                    edt_amount.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                                    edt_SecureCode.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                                }
                                isKycErrorDisplayed = true;
                                er.ShowErrorMessage(context, getString(R.string.upgrade_membership_level_error));
                            }
                        } else {
                            UtilHelper.showErrorMessage(getString(R.string.error), mJsonObjectKYC.getString("Error"), context);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (methodName.equals("AddMoneyTransferForSwapPay")) {
                    // Switches from the form and confirmation panel to the receipt, and hides the
                    // cancel and secondary next buttons once the transfer is done.
                    SwapLayout.setVisibility(View.GONE);
                    SecurityLayout.setVisibility(View.GONE);
                    SuccessLayout.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.GONE);
                    btn_cancel.setVisibility(View.GONE);
                    btn_next_light.setVisibility(View.GONE);

                    // The amount comes from the field's text and the total from the last fee
                    // reply, both prefixed with the session currency.
                    txtAmount.setText(SessionManager.getCurrencyReceived(context) +  " " + UtilHelper.FormatDouble(edt_amount.getText().toString()));
                    txtTotalAmount.setText(SessionManager.getCurrencyReceived(context) +  " " + UtilHelper.FormatDouble(TotalAmount));
                    // The fee line is copied from the form's fee text when its row was shown;
                    // otherwise the receipt hides its fee row. An empty message likewise hides the
                    // message row.
                    if (rl_fee.getVisibility() == View.VISIBLE) {
                        txtsFee.setText(txtFee.getText().toString());
                    } else {
                        ll_summary_fee.setVisibility(View.GONE);
                    }
                    if (edt_message.getText().length() == 0) {
                        ll_summary_message.setVisibility(View.GONE);

                    } else {
                        edt_Recmessage.setText(edt_message.getText());
                    }
                    txtReceiver.setText(ReceiverData.getString("ReceiverCompanyName"));
                    // TransactionDate is expected as a date and a time separated by a space: the
                    // text before the first space is reordered from month-day-year to
                    // day-month-year, and everything after it is shown as the time.
                    txtDate.setText(UtilHelper.parseDateFromMDYToDMY(mJsonObject.getString("TransactionDate").substring(0, mJsonObject.getString("TransactionDate").indexOf(' '))));
                    txtTime.setText(mJsonObject.getString("TransactionDate").substring(mJsonObject.getString("TransactionDate").indexOf(' ') + 1));
                    txtTransactionId.setText(mJsonObject.getString("TransactionId"));

                } else if (methodName.equals("GetSwapPayCustomerDetailsByMobileNumber")) {
                    IsActive = mJsonObject.getBoolean("IsActive");
                    // Marks the sender as confirmed; Next checks this tag and reads the IsActive
                    // and SenderData values set alongside it.
                    edt_sender.setTag("true");
                    PreviousView = 0;
                    SenderData = mJsonObject;
                    CustomerId = mJsonObject.getInt("SenderCustomerId");
                    ll_sender.setVisibility(View.VISIBLE);
                    Anibar.SetCustomerProperties(mJsonObject.getInt("SenderCustomerId"), true);
                    senderName = mJsonObject.getString("SenderName");
                    imageName = mJsonObject.getString("ImageName");
                    txtSenderName.setText(mJsonObject.getString("SenderName"));
                    // Spaces in the image name are encoded as %20 before loading.
                    UtilHelper.LoadImage(context, mJsonObject.getString("ImageName").replaceAll(" ", "%20"), SenderProfileImage, true);
                    // KYC membership level validation
                    serviceId = Constants.enServiceType.SwapPay.getValue();
                    callGetKYCServicesByServiceId();

                } else if (methodName.equals("check_securecode")) {
                    // Secure code accepted: hides Next and shows the confirmation panel with the
                    // sender's id number and photo for the agent to tick off.
                    btn_next.setVisibility(View.GONE);
                    tvIdNumberVerification.setText(SenderData.getString("IdNumber"));
                    UtilHelper.LoadImage(context, SenderData.getString("ImageName"), picVerification, true);
                    SwapLayout.setVisibility(View.GONE);
                    SecurityLayout.setVisibility(View.VISIBLE);
                }

            } else {

                // Company not found: the custom fields are hidden and all their flags cleared so
                // Next skips them, and the number is emptied while the amount is locked and
                // cleared.
                if (methodName.equals("GetCompanyDetailsBySwapPayNumber")) {
                    ll_mainCustomFields.setVisibility(View.GONE);
                    isFieldOneRequired = false;
                    isFieldTwoRequired = false;
                    isFieldThreeRequired = false;
                    isFieldOneActive = false;
                    isFieldTwoActive = false;
                    isFieldThreeActive = false;

                    edt_swapPayNumber.setText("");

                    rl_CompanyInfo.setVisibility(View.GONE);
                    ll_recepient.setVisibility(View.GONE);


                    edt_amount.setEnabled(false);
                    edt_amount.setText("");
                    rl_fee.setVisibility(View.GONE);
                    rl_Total.setVisibility(View.GONE);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        edt_amount.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                    } else {
                        edt_amount.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                    }

                } else if (methodName.equals("GetSwapPayFee")) {

                    // A failed fee request clears the amount, so no total remains for a rejected
                    // amount.
                    edt_amount.setText("");
                    rl_fee.setVisibility(View.GONE);
                    rl_Total.setVisibility(View.GONE);
                } else if (methodName.equals("GetSwapPayCustomerDetailsByMobileNumber")) {
                    // Sender not found: the field is emptied and its tag set to "false", which
                    // makes Next ask for a valid mobile number.
                    edt_sender.setText("");
                    edt_sender.setTag("false");
                    ll_sender.setVisibility(View.GONE);
                    Anibar = (CustomAnimationBar) findViewById(R.id.animationBar);
                    Anibar.SetCustomerProperties(0, false);
                }
                mJsonObject.getString("Error");
                // After the per-request reset the server's Error text is shown; failures of the
                // KYC, secure-code and transfer requests only show this message.
                er.ShowErrorMessage(this, mJsonObject.getString("Error"), this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the sender number and, if it passes, starts the sender lookup. Empty text resets the
     * sender state and asks for a mobile number. A number without a leading + and digits, or one
     * that PhoneNumberUtil cannot parse, is cleared and reported, and the agent's own number is
     * refused with its own message. Returns true once the format and parse checks pass, including
     * when the own-number case stops the lookup.
     */
    public Boolean ValidatePhone() {
        // Get Sender Mobile Number
        String senderMobileNumber = "";
        Boolean IsMobileNumberValid = false;
        if (edt_sender.getText().toString().isEmpty()) {
            edt_sender.setText("");
            edt_sender.setTag("false");
            ll_sender.setVisibility(View.GONE);
            rl_fee.setVisibility(View.GONE);
            rl_Total.setVisibility(View.GONE);
            Anibar = (CustomAnimationBar) findViewById(R.id.animationBar);
            Anibar.SetCustomerProperties(0, false);
            er.ShowErrorMessage(context, getString(R.string.error_enter_valid_mobile), this);
        } else {
            senderMobileNumber = edt_sender.getText().toString();
            try {
                // When isPhoneValid fails, an exception is thrown, so the outer catch handles a
                // bad format and a bad parse the same way.
                if (isPhoneValid()) {
                    er.HideErrorMessage();
                    // With an empty default region, the number is read from its + country calling
                    // code; parse throws NumberParseException for an unknown code or a length out
                    // of range, which reaches the outer catch.
                    PhoneNumberUtil.getInstance().parse(senderMobileNumber, "");
                    try {
                        // The number is compared as typed against the agent's number from the
                        // session, so only an exact text match is refused.
                        if (!edt_sender.getText().toString().equals(SessionManager.getAgentNumber(context))) {
                            CallGetSwapPayCustomerDetailsByMobileNumber();
                        } else {
                            edt_sender.setTag("false");
                            edt_sender.setText("");
                            Anibar = (CustomAnimationBar) findViewById(R.id.animationBar);
                            Anibar.SetCustomerProperties(0, false);
                            er.ShowErrorMessage(this, getString(R.string.er_cant_swap_to_own_num), this);
                        }
                    } catch (Exception ex) {
                        // An exception while starting the lookup clears the sender and its tag
                        // without showing a message.
                        edt_sender.setText("");
                        edt_sender.setTag("false");
                        ex.printStackTrace();
                    }
                    IsMobileNumberValid = true;
                } else {
                    Anibar = (CustomAnimationBar) findViewById(R.id.animationBar);
                    Anibar.SetCustomerProperties(0, false);
                    throw new Exception();
                }
            } catch (Exception e) {
                edt_sender.setText("");
                ll_sender.setVisibility(View.GONE);
                edt_sender.setTag("false");
                Anibar = (CustomAnimationBar) findViewById(R.id.animationBar);
                Anibar.SetCustomerProperties(0, false);
                er.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
            }
        }
        return IsMobileNumberValid;
    }

    /**
     * True only if the whole sender text is a + followed by one or more digits: "+12345678"
     * passes, while "12345678", "+12 345" and "+" fail.
     */
    public Boolean isPhoneValid() {
        Boolean IsPhoneValid = false;
        String regex = "^\\+\\d+$";
        String sender = edt_sender.getText().toString();
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(sender);
        IsPhoneValid = m.matches();
        return IsPhoneValid;
    }


    /**
     * Asks for confirmation before cancelling; Yes hands over to UtilHelper.CancelCurrentProcess
     * and No just closes the dialog.
     */
    public void showCancelAlert() {
        final android.app.AlertDialog alert = new android.app.AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
        // Restyles both buttons with the asset font at 20dp when the dialog reports that it is
        // shown.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // Set font
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        // alert.findViewById finds android.R.id.message only once show() has built the dialog's
        // content, which is why the message is styled after show().
        textView.setTypeface(android.graphics.Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }


    /**
     * Drives the three lookups from focus loss, guarded by PreviousView: a blur starts its field's
     * lookup only when PreviousView is 0, and otherwise just resets it to 0. Example: leaving the
     * sender field with PreviousView at 0 stores its id and runs ValidatePhone; a successful
     * sender reply resets it to 0, so leaving the amount next fetches the fee. Gaining focus on
     * the sender or number field redraws the cached card.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            case R.id.edt_amount:
                if (!hasFocus) {
                    if (PreviousView == 0) {
                        PreviousView = R.id.edt_amount;
                        CallGetSwapPayFee();
                    } else
                        PreviousView = 0;
                }
                break;
            case R.id.edt_sender:
                if (!hasFocus) {
                    if (PreviousView == 0) {
                        PreviousView = R.id.edt_sender;
                        ValidatePhone();
                    } else
                        PreviousView = 0;
                } else {
                    // Redraws the last found sender's name and image, once a lookup has stored an
                    // image name.
                    if (!(imageName.isEmpty()) && imageName != null) {
                        txtSenderName.setText(senderName);
                        UtilHelper.LoadImage(context, imageName, SenderProfileImage, true);
                    }
                }
                break;
            case R.id.edt_swapPayNumber:
                if (!hasFocus) {
                    if (PreviousView == 0) {
                        PreviousView = R.id.edt_swapPayNumber;
                        CallGetCompanyDetailsBySwapPayNumber();
                    } else
                        PreviousView = 0;
                } else {
                    // Reloads the last found company's image.
                    if (!(profileImage.isEmpty()) && profileImage != null)
                        UtilHelper.LoadImage(context, profileImage, ProfileImage, true);
                }
                break;
        }
    }

}
