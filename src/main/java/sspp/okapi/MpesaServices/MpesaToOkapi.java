/*
 * Drives a mobile-money-to-wallet transfer screen: the user enters a recipient phone number, an
 * amount and a message, sees the fee and total quoted by the server, then executes the transfer
 * and lands on a receipt view. Requests go out through ServiceBusiness with this activity as the
 * callback, and every reply returns to onRequestCompleted, which branches on the method name that
 * was passed in. Pressing execute chains three steps: phone validation, a fee request tagged as
 * on-execute, and, if that fee reply succeeds, the execute call itself. Leaving the amount field
 * requests a fee quote on its own, gated by the PreviousView flag.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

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
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class MpesaToOkapi extends BaseActivity implements
        View.OnFocusChangeListener {

    /**
     * One-shot gate for the amount field's focus-loss handler. While it is 0, the next focus loss
     * requests a fee and stores the field id here. Any other value makes the next focus loss skip
     * the request and reset it to 0. It is set to 1 by an empty recipient and by a successful
     * on-execute fee reply, and set back to 0 by a plain fee reply or a failed on-execute fee
     * reply.
     */
    int PreviousView = 0;

    CustomImageButton ibtn_addrecepient, btn_execute, btn_cancel, btnCancelMpesaToOkapi, btnConfirmMpesaToOkapi, btn_Done;

    RelativeLayout MpessaLayout, SuccessLayout;
    ImageButton btn_next_light;

    LinearLayout ll_SuccessFee;

    /**
     * Date holds the raw TransferDate from a success reply, and cutDate holds its part before the
     * first space. UniqueIdentifier is kept from the execute reply and later sent by the confirm
     * call.
     */
    String  Date, cutDate, UniqueIdentifier;

    ScrollView MyScrollViewConfirm;
    CustomErrorMessage errormessage, errorConfirm;

    Context context;

    RelativeLayout rl_Total, rl_fee;
    CustomTextView txtTransactionNumber, txtTransactionDate, txtAmount, txtFee, txtTotal, txtTotalAmount, txtCalculatedFee, txtCurrency;

    CustomEditText edt_recepient;

    CustomEditText edt_message;

    CustomEditText edt_amount;

    /**
     * Request code for the contact picker. onActivityResult handles only results that carry this
     * code.
     */
    private static final int PICK_CONTACT = 1;
    /**
     * Visible fee from the latest successful fee reply. When it is zero, the fee line is hidden on
     * the receipt.
     */
    Double Fee = 0.0;
    FrameLayout fl_confirm_mpesaToOkapi;

    /**
     * Binds every view and wires the click and focus listeners. It starts with the confirm frame,
     * the fee row, the total row, the receipt layout and the next button hidden, so only the entry
     * form shows until a server reply reveals more.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpesa_to_okapi);
        context = this;

        MyScrollViewConfirm = (ScrollView) findViewById(R.id.MyScrollViewConfirm);

        fl_confirm_mpesaToOkapi = (FrameLayout) findViewById(R.id.fl_confirm_mpesaToOkapi);
        fl_confirm_mpesaToOkapi.setVisibility(View.GONE);
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
        errorConfirm = (CustomErrorMessage) findViewById(R.id.errorConfirm);
        MpessaLayout = (RelativeLayout) findViewById(R.id.MpessaLayout);

        rl_fee = (RelativeLayout) findViewById(R.id.rl_fee);
        rl_fee.setVisibility(View.GONE);
        rl_Total = (RelativeLayout) findViewById(R.id.rl_Total);
        rl_Total.setVisibility(View.GONE);
        SuccessLayout = (RelativeLayout) findViewById(R.id.SuccessLayout);
        SuccessLayout.setVisibility(View.GONE);

        edt_recepient = (CustomEditText) findViewById(R.id.edt_recepient);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edt_amount.setOnFocusChangeListener(this);
        ll_SuccessFee = (LinearLayout) findViewById(R.id.ll_SuccessFee);
        ibtn_addrecepient = (CustomImageButton) findViewById(R.id.ibtn_addrecepient);
        ibtn_addrecepient.setOnClickListener(this);
        btn_execute = (CustomImageButton) findViewById(R.id.btn_execute);
        btn_execute.setOnClickListener(this);
        btn_Done = (CustomImageButton) findViewById(R.id.btn_Done);
        btn_Done.setOnClickListener(this);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);

        btnConfirmMpesaToOkapi = (CustomImageButton) findViewById(R.id.btnConfirmMpesaToOkapi);
        btnConfirmMpesaToOkapi.setOnClickListener(this);
        btnCancelMpesaToOkapi = (CustomImageButton) findViewById(R.id.btnCancelMpesaToOkapi);
        btnCancelMpesaToOkapi.setOnClickListener(this);

        txtTransactionNumber = (CustomTextView) findViewById(R.id.txtTransactionNumber);
        txtTransactionDate = (CustomTextView) findViewById(R.id.txtTransactionDate);
        txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
        txtFee = (CustomTextView) findViewById(R.id.txtFee);
        txtTotal = (CustomTextView) findViewById(R.id.txtTotal);
        txtTotalAmount = (CustomTextView) findViewById(R.id.txtTotalAmount);
        txtCalculatedFee = (CustomTextView) findViewById(R.id.txtCalculatedFee);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        txtCurrency.setText(SessionManager.getCurrencyReceived(context));
    }

    /**
     * Returns true only for a non-empty recipient that matches isPhoneValid and that
     * PhoneNumberUtil can parse. A regex miss is turned into an exception on purpose, so that it
     * shares the catch path with a parse failure. Both cases clear the field, tag it "false" and
     * show the error that asks for the number with its sign. An empty field follows a separate
     * path that also sets PreviousView to 1, so the next focus loss of the amount field does not
     * trigger a fee request.
     */
    public Boolean ValidatePhone() {
        if (!edt_recepient.getText().toString().isEmpty()) {
            try {
                String number = edt_recepient.getText().toString();
                if (!isPhoneValid()) {
                    throw new Exception();
                }
                errormessage.HideErrorMessage();
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                phoneUtil.parse(number, "");
                return true;
            } catch (Exception e) {
                edt_recepient.setText("");
                edt_recepient.setTag("false");
                errormessage.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
                return false;
            }
        } else {
            edt_recepient.setText("");
            edt_recepient.setTag("false");
            PreviousView = 1;
            errormessage.ShowErrorMessage(context, getString(R.string.error_enter_valid_mobile), this);
            return false;
        }
    }
    /**
     * Accepts a plus sign followed by one or more digits and nothing else. For example,
     * "+15550100" passes, while "15550100" and "+1 555 0100" both fail.
     */
    public Boolean isPhoneValid() {

        final String phone = edt_recepient.getText().toString();
        final String phonePattern="^\\+\\d+$";
        return Pattern.compile(phonePattern, Pattern.CASE_INSENSITIVE).matcher(phone).matches();
    }

    /**
     * Asks the user to confirm leaving the transfer. Yes hands off to
     * UtilHelper.CancelCurrentProcess, and No only closes the dialog.
     */
    public void showCancelAlert() {


        final AlertDialog alert = new AlertDialog.Builder(context).setTitle(getString(R.string.confirmation_dialog_title)).setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing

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

        // The message view is looked up after show(), once the dialog has created its content. It
        // is then set to the same font and 20dip size used for the buttons.
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

    }

    /**
     * Disables the execute button so a second tap cannot send a duplicate transfer while the
     * request is pending. The button is enabled again by the success branch for this method, or by
     * the final failure branch in onRequestCompleted.
     */
    void callMpesaServices_MpesaToOkapiExecute() {
        try {
            btn_execute.setEnabled(false);
            ServiceBusiness.MpesaServices_MpesaToOkapiExecute(edt_recepient.getText().toString(), SessionManager.getVIPCustomerId(context), ConversionHelper.parseDouble(edt_amount.getText().toString()), edt_message.getText().toString(), SessionManager.getUdid(context), context, this);
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }

    }

    /**
     * Sends the UniqueIdentifier stored from a successful execute reply. It therefore relies on
     * execute having succeeded first.
     */
    void callMpesaServices_MpesaToOkapiConfirm() {
        try {
            ServiceBusiness.MpesaServices_MpesaToOkapiConfirm(UniqueIdentifier, context, this);

        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }

    }



    /**
     * The picker asks for phone-typed content, so the returned URI points at a phone data row,
     * which is why the projection uses Phone columns. Only the first row's number is used. Its
     * spaces are stripped so it can pass isPhoneValid; for example, "+1 555 0100" becomes
     * "+15550100".
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == PICK_CONTACT && resultCode == RESULT_OK) {
            Uri contactUri = data.getData();
            if (contactUri != null) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(contactUri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String mobileNumber = cursor.getString(0);
                        cursor.getInt(1);

                        String trimmedmobileNumber = mobileNumber.replace(" ", "");
                        edt_recepient.setText(trimmedmobileNumber);

                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        }
    }

    /**
     * Any visible form error is cleared first, so each reply starts from a clean message area. The
     * IsSuccess flag then selects the success or failure set of branches. Within each set, the
     * method name passed when the request was made picks the UI update. Any exception, such as a
     * missing JSON key, falls to the generic error.
     */
    @Override
    public void onRequestCompleted(String response, String method) throws JSONException {

        if (!errormessage.ishidden()) {
            errormessage.HideErrorMessage();
        }
        try {
            JSONObject jobj = new JSONObject(response);
            if (Boolean.parseBoolean(jobj.get("IsSuccess").toString())) {
                // Stores the identifier for a later confirm call and fills the receipt. The fee
                // and total are copied from the text the earlier fee reply placed in
                // txtCalculatedFee and txtTotal, rather than recomputed. The form is then replaced
                // by the receipt and the cancel button is hidden.
                if (method == "MpesaServices_MpesaToOkapiExecute") {
                    btn_execute.setEnabled(true);
                    UniqueIdentifier = jobj.getString("UniqueIdentifier");

                    errorConfirm.setVisibility(View.GONE);
                    MyScrollViewConfirm.setVisibility(View.GONE);
                    txtTransactionNumber.setText(jobj.getString("TransactionNumber"));
                    Date = jobj.getString("TransferDate");
                    // Keeps the text before the first space of TransferDate, so a value like
                    // "M/D/Y h:mm" keeps only "M/D/Y". If there is no space, indexOf gives -1 and
                    // substring throws, which ends in the generic error.
                    cutDate = Date.substring(0, Date.indexOf(" "));
                    txtTransactionDate.setText(UtilHelper.parseDateFromMDYToDMY(cutDate));
                    txtAmount.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(edt_amount.getText().toString()));
                    txtFee.setText(txtCalculatedFee.getText());
                    if(Fee == 0){
                        ll_SuccessFee.setVisibility(View.GONE);
                    }
                    txtTotalAmount.setText(txtTotal.getText());
                    fl_confirm_mpesaToOkapi.setVisibility(View.GONE);
                    MpessaLayout.setVisibility(View.GONE);
                    SuccessLayout.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.GONE);
                    // Pairs with the enableBatchServiceCall made before the on-execute fee
                    // request, turning that mode off once the transfer has gone through.
                    UtilHelper.disableBatchServiceCall(context);
                } else if (method == "MpesaServices_MpesaToOkapiConfirm") {

                    txtTransactionNumber.setText(jobj.getString("TransactionNumber"));
                    Date = jobj.getString("TransferDate");
                    // As in the execute branch, TransferDate is cut at its first space and
                    // converted before it is shown.
                    cutDate = Date.substring(0, Date.indexOf(" "));
                    txtTransactionDate.setText(UtilHelper.parseDateFromMDYToDMY(cutDate));
                    txtAmount.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(edt_amount.getText().toString()));
                    txtFee.setText(txtCalculatedFee.getText());
                    if(Fee == 0){
                        ll_SuccessFee.setVisibility(View.GONE);
                    }
                    txtTotalAmount.setText(txtTotal.getText());
                    fl_confirm_mpesaToOkapi.setVisibility(View.GONE);
                    MpessaLayout.setVisibility(View.GONE);
                    SuccessLayout.setVisibility(View.VISIBLE);

                } else if (method == "MpesaServices_GetMpesaFee") {
                    PreviousView = 0;
                    Fee = ConversionHelper.parseDouble(jobj.getString("VisibleFee"));
                    if (ConversionHelper.parseDouble(jobj.getString("VisibleFee")) == 0) {
                        rl_fee.setVisibility(View.GONE);
                    } else {
                        txtCalculatedFee.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(jobj.getString("VisibleFee")));
                        rl_fee.setVisibility(View.VISIBLE);
                    }
                    txtTotal.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(jobj.getString("TotalAmount")));
                    rl_Total.setVisibility(View.VISIBLE);
                    hideKeyboard(this);
                } else if (method == "MpesaServices_GetMpesaFeeOnExecute") {
                    if (edt_amount.getText().toString().equals("")) {
                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                    } else {
                        PreviousView = 1;
                        Fee = ConversionHelper.parseDouble(jobj.getString("VisibleFee"));
                        if (ConversionHelper.parseDouble(jobj.getString("VisibleFee")) == 0) {
                            rl_fee.setVisibility(View.GONE);
                        } else {
                            txtCalculatedFee.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(jobj.getString("VisibleFee")));
                            rl_fee.setVisibility(View.VISIBLE);
                        }
                        txtTotal.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(jobj.getString("TotalAmount")));
                        rl_Total.setVisibility(View.VISIBLE);
                        hideKeyboard(this);

                        callMpesaServices_MpesaToOkapiExecute();


                    }
                }
            } else {
                // Both fee failures clear and hide the fee and total rows, so no stale quote stays
                // next to the error. Only the on-execute failure resets PreviousView.
                if (method == "MpesaServices_GetMpesaFee") {
                    errormessage.ShowErrorMessage(this, jobj.get("Error").toString());
                    rl_fee.setVisibility(View.GONE);
                    txtCalculatedFee.setText("");
                    rl_Total.setVisibility(View.GONE);
                    txtTotal.setText("");
                } else if (method == "MpesaServices_GetMpesaFeeOnExecute") {
                    PreviousView = 0;
                    errormessage.ShowErrorMessage(this, jobj.get("Error").toString());
                    rl_fee.setVisibility(View.GONE);
                    txtCalculatedFee.setText("");
                    rl_Total.setVisibility(View.GONE);
                    txtTotal.setText("");
                } else if (method == "MpesaServices_MpesaToOkapiConfirm") {
                    errorConfirm.ShowErrorMessage(this, jobj.get("Error").toString());
                    MyScrollViewConfirm.setVisibility(View.VISIBLE);
                } else {
                    btn_execute.setEnabled(true);
                    errormessage.ShowErrorMessage(this, jobj.get("Error").toString());
                }
            }
        } catch (Exception e) {
            errormessage.ShowGenericErrorMessage(context);
        }

    }

    /**
     * Runs the base handler first. It then drops the click if UtilHelper.isExecutionValid rejects
     * the view, before acting on the button id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!UtilHelper.isExecutionValid(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnCancelMpesaToOkapi:
                fl_confirm_mpesaToOkapi.setVisibility(View.GONE);
                break;
            case R.id.btnConfirmMpesaToOkapi:
                MyScrollViewConfirm.setVisibility(View.GONE);
                callMpesaServices_MpesaToOkapiConfirm();
                break;
            case R.id.btn_cancel:
                showCancelAlert();

                break;
            case R.id.btn_Done:
                startActivity(new Intent(this, MainActivityWithTabs.class));
                break;
            case R.id.btn_execute:
                    // A fee request is made only for a valid phone. Its reply, not this click,
                    // starts the transfer.
                    if(ValidatePhone()) {
                        callMpesaServices_GetMpesaFeeOnExecute();
                    }
                break;
            case R.id.ibtn_addrecepient:
                // Restricting the picker to phone-typed contacts makes the result a single number
                // row, which onActivityResult reads. Requesting focus on the recipient field makes
                // a focused amount field lose focus, so its focus-loss handler runs.
                final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                edt_recepient.requestFocus();
                break;
        }
    }


    /**
     * Requests a quote for the typed amount as a wallet-bound mobile-money transfer, with zeros in
     * the other numeric slots. The reply is tagged "MpesaServices_GetMpesaFee" so
     * onRequestCompleted only updates the fee and total rows.
     */
    void callMpesaServices_GetMpesaFee() {
        try {

            ServiceBusiness.MpesaServices_GetMpesaFee(ConversionHelper.parseDouble(edt_amount.getText().toString()), Constants.enMpesaTypes.MpesaToOkapi.getValue(), 0, SessionManager.getVIPCustomerId(context), 0, context, this, "MpesaServices_GetMpesaFee");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as callMpesaServices_GetMpesaFee, but with batch service calls enabled first.
     * It is tagged "MpesaServices_GetMpesaFeeOnExecute" so a successful reply goes on to execute
     * the transfer.
     */
    void callMpesaServices_GetMpesaFeeOnExecute() {
        try {
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.MpesaServices_GetMpesaFee(ConversionHelper.parseDouble(edt_amount.getText().toString()), Constants.enMpesaTypes.MpesaToOkapi.getValue(), 0, SessionManager.getVIPCustomerId(context), 0, context, this, "MpesaServices_GetMpesaFeeOnExecute");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Falls back to a newly created View when nothing has focus, so getWindowToken is called on a
     * view that exists.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }


    /**
     * Only the amount field's focus loss is handled. With an empty amount it hides the fee and
     * total rows and shows an error instead of sending a request.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {

            case R.id.edt_amount:
                if (!hasFocus) {
                    if (PreviousView == 0) {
                        PreviousView = R.id.edt_amount;
                        if (!edt_amount.getText().toString().isEmpty()) {
                            callMpesaServices_GetMpesaFee();
                        } else
                        {
                            rl_fee.setVisibility(View.GONE);
                            rl_Total.setVisibility(View.GONE);
                            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error), this);
                            hideKeyboard(this);
                        }
                    } else {
                        // Consumes the skip set by an earlier step, so the following focus loss
                        // requests a fee again.
                        PreviousView = 0;
                    }
                }
                break;


        }
    }


}
