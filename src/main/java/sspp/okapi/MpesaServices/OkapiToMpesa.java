/*
 * Screen for sending money from the user's account to a phone number: the user enters or picks a
 * recipient, an amount, a PIN and a message, and the screen shows the fee and total before and
 * after sending. When the amount field loses focus, the screen asks the server for a fee preview.
 * The execute button first checks the phone number, then asks for the fee again under its own
 * request name, and sends the transfer only when that fee reply succeeds. All server replies
 * arrive in onRequestCompleted, which dispatches on the request name and swaps the entry layout
 * for a receipt layout after a successful transfer. The PreviousView flag and the Fee value are
 * shared by the focus, click and reply handlers.
 */
package sspp.okapi.MpesaServices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;

/**
 * @category Okapi to Safaricom Mpesa activity
 */

public class OkapiToMpesa extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * Entry form container, hidden once the transfer succeeds so the receipt layout takes its
     * place.
     */
    RelativeLayout MpessaLayout;
    RelativeLayout SuccessLayout;
    CustomImageButton btn_execute;
    CustomImageButton btn_Done;
    CustomImageButton btn_cancel;
    CustomImageButton ibtn_addrecepient;
    /**
     * Holds the view with id btn_back_light, which onCreate only hides.
     */
    ImageButton btn_next_light;
    CustomEditText edt_recepient;
    CustomErrorMessage errormessage;
    Context context;
    RelativeLayout rl_fee;
    /**
     * Request code passed to startActivityForResult for the contact picker and matched again in
     * onActivityResult.
     */
    private static final int PICK_CONTACT = 1;
    RelativeLayout rl_Total;
    CustomEditText edt_PinCode;
    CustomEditText edt_message;
    CustomEditText edt_amount;
    CustomTextView txtCalculatedFee;
    CustomTextView txtCurrency;
    CustomTextView txtTotal;
    CustomTextView txtTransactionNumber;
    CustomTextView txtTransactionDate;
    CustomTextView txtAmount;
    CustomTextView txtFee;
    CustomTextView txtTotalAmount;
    CustomTextView txtAppUserName;
    /**
     * Date part of the server's TransferDate, cut at the first space before being reformatted for
     * the receipt.
     */
    String cutDate;
    String Date;
    LinearLayout ll_SuccessFee;
    MLRoundedImageView AppUserImage;
    /**
     * Flag that gates the fee preview in onFocusChange: zero lets the next focus loss on the
     * amount field request a fee, while any other value skips one request and resets the flag to
     * zero. It is set to 1 by an empty recipient or a successful execute-time fee reply, set to
     * the amount field's id after a preview request, and reset to 0 by preview replies and failed
     * fee replies.
     */
    int PreviousView = 0;
    ImageLoader imageLoader;
    /**
     * Fee variable to check fee
     */
    Double Fee = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, otherwise each lookup finds no
        // view.
        setContentView(R.layout.activity_okapi_to_mpesa);
        context = OkapiToMpesa.this;
        errormessage = (CustomErrorMessage) findViewById(R.id.FailureErrorMessage);
        MpessaLayout = (RelativeLayout) findViewById(R.id.MpessaLayout);
        this.rl_fee = (RelativeLayout) findViewById(R.id.rl_fee);
        // The fee, total and receipt sections start hidden and are revealed only by server
        // replies.
        rl_fee.setVisibility(View.GONE);
        this.rl_Total = (RelativeLayout) findViewById(R.id.rl_Total);
        rl_Total.setVisibility(View.GONE);
        this.SuccessLayout = (RelativeLayout) findViewById(R.id.SuccessLayout);
        SuccessLayout.setVisibility(View.GONE);
        AppUserImage = (MLRoundedImageView) findViewById(R.id.AppUserImage);
        imageLoader = new ImageLoader(this);
        edt_recepient = (CustomEditText) findViewById(R.id.edt_recepient);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        this.edt_PinCode = (CustomEditText) findViewById(R.id.edt_PinCode);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        // The activity listens for focus changes on the amount field, and losing focus there
        // triggers the fee preview.
        edt_amount.setOnFocusChangeListener(this);
        this.ll_SuccessFee = (LinearLayout) findViewById(R.id.ll_SuccessFee);
        ibtn_addrecepient = (CustomImageButton) findViewById(R.id.ibtn_addrecepient);
        // The activity is the click listener for all four buttons, and onClick routes each click
        // by view id.
        ibtn_addrecepient.setOnClickListener(this);
        btn_execute = (CustomImageButton) findViewById(R.id.btn_execute);
        btn_execute.setOnClickListener(this);
        btn_Done = (CustomImageButton) findViewById(R.id.btn_Done);
        btn_Done.setOnClickListener(this);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_next_light = (ImageButton) findViewById(R.id.btn_back_light);
        btn_next_light.setVisibility(View.GONE);
        txtTransactionNumber = (CustomTextView) findViewById(R.id.txtTransactionNumber);
        txtTransactionDate = (CustomTextView) findViewById(R.id.txtTransactionDate);
        txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
        txtFee = (CustomTextView) findViewById(R.id.txtFee);
        txtTotalAmount = (CustomTextView) findViewById(R.id.txtTotalAmount);
        txtCalculatedFee = (CustomTextView) findViewById(R.id.txtCalculatedFee);
        txtTotal = (CustomTextView) findViewById(R.id.txtTotal);
        txtAppUserName = (CustomTextView) findViewById(R.id.txtAppUserName);
        txtCurrency = (CustomTextView)findViewById(R.id.txtCurrency);

        // The currency comes from the session and is also used as the prefix of every formatted
        // amount shown on this screen.
        txtCurrency.setText(SessionManager.getCurrencyReceived(context));

        UtilHelper.LoadImage(context,
                SessionManager.getmCustomerImage(context), AppUserImage,
                true);
        // The receipt header shows the session user's image and full name.
        txtAppUserName.setText(SessionManager.getUserName(context) + " " + SessionManager.getUserSurname(context));

    }

    /**
     * Validate phone number of destination mobile
     */

    public Boolean ValidatePhone() {

        // Returns true only when the recipient is non-empty, matches isPhoneValid and parses with
        // libphonenumber. Any failure clears the field, tags it "false" and shows an error, so a
        // rejected number must be typed again.
        if (!edt_recepient.getText().toString().isEmpty()) {
            String mobile = edt_recepient.getText().toString();
            Boolean str = false;

            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                // A number that fails the regex is turned into an exception so it takes the same
                // clearing path as one the parser rejects.
                if (isPhoneValid() == true) {
                    errormessage.HideErrorMessage();
                    // The parse result is discarded; the call only serves to throw on numbers the
                    // library cannot read.
                    phoneUtil.parse(mobile, "");
                    str = true;

                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                edt_recepient.setText("");
                edt_recepient.setTag("false");
                errormessage.ShowErrorMessage(OkapiToMpesa.this, getString(R.string.er_enter_valid_phone_num_with_signs));
                str = false;

            }
            return str;
        } else {
            edt_recepient.setText("");
            edt_recepient.setTag("false");
            // A nonzero flag here makes the next focus loss on the amount field skip the fee
            // preview.
            PreviousView = 1;
            errormessage.ShowErrorMessage(this.context, getString(R.string.error_enter_valid_mobile),this);
            return false;
        }
    }

    /**
     * Accepts only a plus sign followed by one or more digits: "+12345" passes, while "12345",
     * "+12 345" and "+" fail.
     */
    public Boolean isPhoneValid() {
        String phone = edt_recepient.getText().toString();
        String regex = "^\\+\\d+$";

        Pattern pat = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pat.matcher(phone);
        return matcher.matches();

    }

    /**
     * Asks the user to confirm cancelling; Yes hands over to UtilHelper.CancelCurrentProcess, and
     * No only closes the dialog.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                UtilHelper.CancelCurrentProcess(context);

                            }
                        })
                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                            }
                        }).show();

        // The buttons are restyled from an OnShowListener, and the message view is restyled
        // directly below; both use the bundled Source Sans Pro font at 20dp.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // Looking up android.R.id.message works here because show() has already built the dialog's
        // views.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Sends the transfer with the customer id, recipient, parsed amount, PIN, message and device
     * id; the reply is handled in onRequestCompleted.
     */
    void callMpesaServices_OkapiToMpesaExecute() {
        try {
            // Disabled while the request is pending. onRequestCompleted enables it again after a
            // successful transfer or after a failure reply that is not a fee reply.
            btn_execute.setEnabled(false);
            ServiceBusiness.MpesaServices_OkapiToMpesaExecute(SessionManager.getVIPCustomerId(context), edt_recepient.getText().toString(), ConversionHelper.parseDouble(edt_amount.getText().toString()), edt_PinCode.getText().toString(), edt_message.getText().toString(), SessionManager.getUdid(context), context, this);
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only PICK_CONTACT results are handled; other request codes fall through the switch.
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        Cursor c = null;
                        try {
                            c = this.getContentResolver()
                                    .query(contactData, new String[]{
                                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                                            ContactsContract.CommonDataKinds.Phone.TYPE},
                                            null,
                                            null,
                                            null);
                            // Only the first row is read: column 0 is the number and column 1 the
                            // type, which is read but not kept.
                            if (c != null && c.moveToFirst()) {
                                String number = c.getString(0);
                                c.getInt(1); //Obtain the type.
                                // Spaces are stripped, so "+12 345 678" becomes "+12345678", which
                                // then passes isPhoneValid.
                                number = number.replace(" ", "");
                                edt_recepient.setText(number);
                            }
                        } finally {
                            // The cursor is closed even when the query or the reads throw.
                            if (c != null) {
                                c.close();
                            }
                        }
                    }
                }
                break;
        }
    }

    @SuppressWarnings({"ConstantConditions", "unused", "ConstantConditions"})
    @Override
    public void onRequestCompleted(String result, String requestName) throws JSONException {
        // Any error still showing is cleared first, so only this reply's error, if any, appears.
        if(!errormessage.ishidden())
        {
            errormessage.HideErrorMessage();
        }
        try {
            JSONObject jObjResult = new JSONObject(result);
            // The outcome comes from the text of the IsSuccess field; a missing field or malformed
            // JSON throws and ends in the generic error at the bottom.
            if (Boolean.parseBoolean(jObjResult.get("IsSuccess").toString()) == true) {
                if (requestName == "MpesaServices_OkapiToMpesaExecute") {

                    btn_execute.setEnabled(true);
                    txtTransactionNumber.setText(jObjResult.getString("TransactionNumber"));
                    Date = jObjResult.getString("TransferDate");
                    // Keeps the text before the first space. If TransferDate has no space, indexOf
                    // returns -1, substring throws and the catch shows the generic error.
                    cutDate = Date.substring(0, Date.indexOf(" "));
                    txtTransactionDate.setText(UtilHelper.parseDateFromMDYToDMY(cutDate));
                    txtAmount.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(edt_amount.getText().toString()));
                    // The receipt's fee and total are copied from the preview labels filled by the
                    // last fee reply, not read from this reply.
                    txtFee.setText(txtCalculatedFee.getText());
                    txtTotalAmount.setText(txtTotal.getText());
                    // Fee holds the last fee reply's value, so a zero fee hides the fee row on the
                    // receipt.
                    if (Fee == 0.0) {
                        ll_SuccessFee.setVisibility(View.GONE);
                    }
                    MpessaLayout.setVisibility(View.GONE);
                    SuccessLayout.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.GONE);
                    // Ends the batch mode that callMpesaServices_GetMpesaFeeOnExecute switched on
                    // before the fee request.
                    UtilHelper.disableBatchServiceCall(context);

                } // end if of MpesaServices_OkapiToMpesaExecute

                else if (requestName == "MpesaServices_GetMpesaFee") {
                    // Reset so the next focus loss on the amount field can request a fee again.
                    PreviousView = 0;
                    Fee = ConversionHelper.parseDouble(jObjResult.getString("VisibleFee"));
                    // A zero visible fee hides the fee row, but the total row is still shown
                    // below.
                    if (ConversionHelper.parseDouble(jObjResult.getString("VisibleFee")) == 0.0) {
                        this.rl_fee.setVisibility(View.GONE);
                    } else {
                        txtCalculatedFee.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(jObjResult.getString("VisibleFee")));
                        this.rl_fee.setVisibility(View.VISIBLE);
                    }
                    txtTotal.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(jObjResult.getString("TotalAmount")));
                    this.rl_Total.setVisibility(View.VISIBLE);
                    hideKeyboard(this);

                }// end if of MpesaServices_GetMpesaFee
                else if (requestName == "MpesaServices_GetMpesaFeeOnExecute") {

                    String amount = edt_amount.getText().toString();
                    // An empty amount shows an error and stops here, so no transfer is sent.
                    if (amount.equals("")) {
                        errormessage.ShowErrorMessage(this.context, getString(R.string.title_activity_amount_error));
                    } else {

                        // Nonzero, so the next focus loss on the amount field skips one fee
                        // preview request.
                        PreviousView = 1;
                        Fee = ConversionHelper.parseDouble(jObjResult.getString("VisibleFee"));
                        if (ConversionHelper.parseDouble(jObjResult.getString("VisibleFee")) == 0.0) {
                            this.rl_fee.setVisibility(View.GONE);
                        } else {
                            txtCalculatedFee.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(jObjResult.getString("VisibleFee")));
                            this.rl_fee.setVisibility(View.VISIBLE);
                        }
                        txtTotal.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(jObjResult.getString("TotalAmount")));
                        this.rl_Total.setVisibility(View.VISIBLE);
                        hideKeyboard(this);
                        // Second step of the execute sequence: the transfer is sent only from this
                        // successful fee reply.
                        callMpesaServices_OkapiToMpesaExecute();
                    }
                }
            }// end if of success
            else {

                // A failed fee reply hides and empties the fee and total labels, so no old total
                // is copied onto a later receipt.
                if (requestName == "MpesaServices_GetMpesaFee") {
                    PreviousView = 0;
                    errormessage.ShowErrorMessage(this, jObjResult.get("Error").toString());
                    this.rl_fee.setVisibility(View.GONE);
                    txtCalculatedFee.setText("");
                    this.rl_Total.setVisibility(View.GONE);
                    txtTotal.setText("");

                }//end if of MpesaServices_GetMpesaFee
                else if (requestName == "MpesaServices_GetMpesaFeeOnExecute") {
                    PreviousView = 0;
                    errormessage.ShowErrorMessage(this, jObjResult.get("Error").toString());
                    this.rl_fee.setVisibility(View.GONE);
                    txtCalculatedFee.setText("");
                    this.rl_Total.setVisibility(View.GONE);
                    txtTotal.setText("");

                }//end if of MpesaServices_GetMpesaFeeOnExecute
                else {
                    // Any other failure, including a failed transfer, enables execute again so the
                    // user can retry after reading the error.
                    btn_execute.setEnabled(true);
                    errormessage.ShowErrorMessage(this, jObjResult.get("Error").toString());
                }
            }// end if of error
        } catch (Exception ex) {
            // Parse errors and missing reply fields from any branch above end here with the
            // generic message.
            errormessage.ShowGenericErrorMessage(context);
        }  //end catch block
    }// end onRequestCompleted


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks that UtilHelper.isExecutionValid rejects are ignored.
        if (UtilHelper.isExecutionValid(v) == false)
            return;

        switch (v.getId()) {
            case R.id.btn_execute: {
                // The phone check runs first; the transfer itself follows only from the fee reply
                // in onRequestCompleted.
                if (ValidatePhone() == true) {
                    callMpesaServices_GetMpesaFeeOnExecute();
                }
                break;
            }
            case R.id.ibtn_addrecepient: {
                Intent contactPickerIntent =
                        new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                // Setting the type to phone entries makes the picker return a phone data URI,
                // which onActivityResult queries for NUMBER and TYPE.
                contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                // Set the request code to 1
                startActivityForResult(contactPickerIntent, PICK_CONTACT);
                // Moves focus to the recipient field, which also takes focus away from the amount
                // field if it had it.
                edt_recepient.requestFocus();
                break;
            }
            case R.id.btn_cancel: {
                showCancelAlert();
                break;
            }
            case R.id.btn_Done: {
                // Done opens the tabbed main screen; this activity is not finished here.
                Intent mainIntent = new Intent(OkapiToMpesa.this, MainActivityWithTabs.class);
                startActivity(mainIntent);
                break;
            }
        }

    }

    /**
     * Get Mpesa Fee service function
     */
    void callMpesaServices_GetMpesaFee() {
        try {
            // Fee preview for the current amount, using the OkapiToMpesa transfer type; the reply
            // is dispatched in onRequestCompleted under "MpesaServices_GetMpesaFee".
            ServiceBusiness.MpesaServices_GetMpesaFee(ConversionHelper.parseDouble(edt_amount.getText().toString()), Constants.enMpesaTypes.OkapiToMpesa.getValue(), 0, SessionManager.getVIPCustomerId(context), 0, context, this, "MpesaServices_GetMpesaFee");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }// end function

    /**
     * Get Mpesa Fee service
     * function called before executing the transfer.
     */
    void callMpesaServices_GetMpesaFeeOnExecute() {
        try {
            // enable batch service calling for the fee and execute sequence
            UtilHelper.enableBatchServiceCall(context);
            // Same fee request as the preview, but the distinct request name makes a successful
            // reply continue into the transfer.
            ServiceBusiness.MpesaServices_GetMpesaFee(ConversionHelper.parseDouble(edt_amount.getText().toString()), Constants.enMpesaTypes.OkapiToMpesa.getValue(), 0, SessionManager.getVIPCustomerId(context), 0, context, this, "MpesaServices_GetMpesaFeeOnExecute");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param activity hide soft keyboard on page.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View v = activity.getCurrentFocus();
        // When nothing has focus, a new View is created so that getWindowToken still has an object
        // to be called on.
        if (v == null)
            v = new View(activity);

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.edt_amount:
                // Only focus loss matters. With PreviousView at 0, the flag is set to the field's
                // id and a fee is requested, or an error is shown if the field is empty. On the
                // next focus loss, the nonzero flag is just reset to 0, unless a fee reply has
                // already reset it.
                if (!hasFocus) {
                    if (PreviousView == 0) {
                        PreviousView = R.id.edt_amount;
                        if (edt_amount.getText().toString().isEmpty() == false) {
                            callMpesaServices_GetMpesaFee();
                        }else {
                            // An empty amount hides any fee and total rows left over from an
                            // earlier preview.
                            rl_fee.setVisibility(View.GONE);
                            rl_Total.setVisibility(View.GONE);
                            errormessage.ShowErrorMessage(this.context, getString(R.string.title_activity_amount_error), this);
                            hideKeyboard(this);
                        }
                    } else {
                        PreviousView = 0;
                    }
                }
                break;
        }

    }
}
