/*
 * Runs a send-to-mobile-money form for the provider name passed in the launching intent under
 * "selectedProvider". When focus leaves the amount field, a fee quote is requested; the reply
 * reaches onRequestCompleted, which shows the fee and total and locks the amount. Execute checks
 * the required fields and submits the transfer, and the same callback, routed by its mode string,
 * replaces the form with a receipt. A contact picker can fill the phone number, and cancel asks
 * for confirmation before abandoning the process.
 */
package sspp.okapi.Hub2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class OkapiToMobileMoney extends BaseActivity implements View.OnFocusChangeListener{

    /**
     * Shared error banner: onRequestCompleted hides it before handling each reply, and the parse
     * and validation paths show it again.
     */
    CustomErrorMessage errormessage;
    CustomAnimationBar Anibar;
    ImageButton btn_next_light;
    Context context;
    CustomImageButton btn_cancel, btn_Done, btn_execute;
    RelativeLayout MainLayout, SuccessLayout;
    LinearLayout ll_SuccessFee;
    RelativeLayout rl_fee, rl_Total;
    CustomTextView txtTransactionNumber, txtTransactionDate, txtAmount,txtTotalAmount, txtFee, txtCalculatedFee, txtTotal;
    CustomEditText edt_phoneNumber, edt_description, edt_PinCode;
    CustomEditText edt_amount;
    CustomTextView txtheading;
    CustomImageButton btn_addrecepient;
    CustomTextView txtCurrency;
    /**
     * Request code passed to startActivityForResult for the contact picker and matched again in
     * onActivityResult.
     */
    private static final int PICK_CONTACT = 1;

    /**
     * selectedProvider is replaced in onCreate by the intent extra and then sent with both the fee
     * request and the transfer.
     */
    String cutDate, Date, selectedProvider="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_okapi_to_mobile_money);
        context = this;
        Anibar = (CustomAnimationBar) findViewById(R.id.animationbar);
        // The fee and total rows and the receipt layout start hidden and appear only once the
        // matching server reply succeeds.
        Anibar.HideLimitmenu(false);
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
        MainLayout = (RelativeLayout) findViewById(R.id.MainLayout);
        rl_fee=(RelativeLayout)findViewById(R.id.rl_fee);
        rl_fee.setVisibility(View.GONE);
        rl_Total=(RelativeLayout)findViewById(R.id.rl_Total);
        rl_Total.setVisibility(View.GONE);
        SuccessLayout = (RelativeLayout) findViewById(R.id.SuccessLayout);
        SuccessLayout.setVisibility(View.GONE);
        edt_phoneNumber=(CustomEditText)findViewById(R.id.edt_phoneNumber);
        edt_description= (CustomEditText)findViewById(R.id.edt_description);
        edt_PinCode=(CustomEditText)findViewById(R.id.edt_PinCode);
        edt_amount= (CustomEditText)findViewById(R.id.edt_amount);
        // Focus changes on the amount field drive the fee lookup in onFocusChange, so this
        // registration is what triggers fee quotes.
        edt_amount.setOnFocusChangeListener(this);
        ll_SuccessFee=(LinearLayout)findViewById(R.id.ll_SuccessFee);
        btn_execute=(CustomImageButton)findViewById(R.id.btn_execute);
        btn_execute.setOnClickListener(this);
        btn_Done=(CustomImageButton)findViewById(R.id.btnDone);
        btn_Done.setOnClickListener(this);
        btn_cancel =(CustomImageButton)findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_next_light =(ImageButton)findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);
        btn_addrecepient=(CustomImageButton)findViewById(R.id.btn_addrecepient);
        btn_addrecepient.setOnClickListener(this);
        txtheading=(CustomTextView)findViewById(R.id.txtheading);
        txtTransactionNumber= (CustomTextView)findViewById(R.id.txtTransactionNumber);
        txtTransactionDate=(CustomTextView)findViewById(R.id.txtTransactionDate);
        txtAmount=(CustomTextView)findViewById(R.id.txtAmount);
        txtFee=(CustomTextView)findViewById(R.id.txtFee);
        txtTotalAmount=(CustomTextView)findViewById(R.id.txtTotalAmount);
        txtCalculatedFee=(CustomTextView)findViewById(R.id.txtCalculatedFee);
        txtTotal=(CustomTextView)findViewById(R.id.txtTotal);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        // The currency label comes from the session, not from the provider or the server reply.
        txtCurrency.setText(SessionManager.getCurrencyReceived(context));

        Intent intent = getIntent();
        selectedProvider = intent.getStringExtra("selectedProvider");

        // The heading is built from the provider name, so the same layout serves every provider.
        txtheading.setText("Okapi To " + selectedProvider);

    }

    /**
     * Asks before abandoning the transfer; only the positive button calls CancelCurrentProcess,
     * and the negative button only closes the dialog.
     */
    public void showCancelAlert(){
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(this.getString(R.string.confirmation_dialog_title))
                .setMessage(this.getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }
                }).create();

        // The dialog buttons can be restyled only once the dialog is shown, so their font and size
        // are set in the show listener.
        alert.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        });
        alert.show();

        // The message view is looked up after show(), because the dialog builds its content views
        // when it is shown.
        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
        messageText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

    }

    @Override
    public void onRequestCompleted(String result, String mode) throws JSONException {

        if (!errormessage.ishidden()) {
            errormessage.HideErrorMessage();
        }

        JSONObject json;

        try {
            json = new JSONObject(result);
            // Boolean.parseBoolean is true only for the text "true", ignoring case, so any other
            // IsSuccess value is treated as a failure. A missing key throws and falls through to
            // the generic error.
            if (Boolean.parseBoolean(json.get("IsSuccess").toString())) {
                if (mode.equals("ExecuteOkapiToMobileMoneyTransaction")) {
                    txtTransactionNumber.setText(json.getString("TransactionNumber"));
                    txtTransactionDate.setText(json.getString("TransactionDate"));
                    txtAmount.setText(json.getString("Amount"));
                    txtFee.setText(json.getString("Fee"));
                    txtTotalAmount.setText(json.getString("TotalToPay"));
                    // On success the form is swapped for the receipt, and cancel is hidden because
                    // there is nothing left to abandon.
                    MainLayout.setVisibility(RelativeLayout.GONE);
                    SuccessLayout.setVisibility(RelativeLayout.VISIBLE);
                    btn_cancel.setVisibility(View.GONE);

                    UtilHelper.disableBatchServiceCall(context);
                }

                else if (mode.equals("GetOkapiToMobileMoneyFee")) {
                    txtCalculatedFee.setText(json.getString("Fee"));
                    txtTotal.setText(json.getString("TotalToPay"));
                    rl_Total.setVisibility(RelativeLayout.VISIBLE);
                    rl_fee.setVisibility(RelativeLayout.VISIBLE);
                    // Locking the amount keeps the shown fee and total matched to the amount that
                    // will be submitted.
                    edt_amount.setEnabled(false);
                }
            }

            else{
                // A failed fee quote clears and hides the fee and total and unlocks the amount so
                // the user can try another value.
                if(mode.equals("GetOkapiToMobileMoneyFee")) {
                    errormessage.ShowErrorMessage(OkapiToMobileMoney.this, json.get("Error").toString());
                    rl_fee.setVisibility(View.GONE);
                    txtCalculatedFee.setText("");
                    rl_Total.setVisibility(View.GONE);
                    txtTotal.setText("");
                    edt_amount.setEnabled(true);
                }
                else{
                    errormessage.ShowErrorMessage(OkapiToMobileMoney.this, json.get("Error").toString());
                }
            }

        }
        catch (Exception e) {
            errormessage.ShowGenericErrorMessage(context);
        }

    }

    /**
     * Amount, phone number and PIN are required; each empty one gets its own error marker, and the
     * transfer is sent only when all three have text. The description may be empty.
     */
    private void checkValidation(){

        if(edt_amount.getText().length()==0 || edt_phoneNumber.getText().length()==0 || edt_PinCode.getText().length()==0){
            if(edt_amount.getText().length()==0){
                edt_amount.setError(getString(R.string.required));
            }
            if(edt_phoneNumber.getText().length()==0){
                edt_phoneNumber.setError(getString(R.string.required));
            }
            if(edt_PinCode.getText().length()==0){
                edt_PinCode.setError(getString(R.string.required));
            }
        }
        else{
            callExecuteOkapiToMobileMoneyTransaction();
        }
    }

    @Override
    public void onClick(View v) {

        // Clicks pass through the base class first, and isExecutionValid can stop any further
        // handling of this click.
        super.onClick(v);
        if(!UtilHelper.isExecutionValid(v))
            return;

        int view_id = v.getId();
        Intent i;

        switch (view_id) {

            case R.id.btn_cancel:
                showCancelAlert();
                break;

            case R.id.btnDone:
                i = new Intent(this, MainActivityWithTabs.class);
                startActivity(i);
                break;

            case R.id.btn_execute:
                checkValidation();
                break;

            case R.id.btn_addrecepient:
                // Opens the contacts picker limited to phone entries; the picked number comes back
                // in onActivityResult with the PICK_CONTACT code.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                // Focus moves to the phone field, which also takes it off the amount field and so
                // can trigger a fee lookup.
                edt_phoneNumber.requestFocus();
                break;
        }
    }

    /**
     * Requests the fee for the current provider and integer amount; the reply comes back under the
     * "GetOkapiToMobileMoneyFee" mode. A JSONException is only printed, so no error is shown to
     * the user.
     */
    void callGetOkapiToMobileMoneyFee() {

        try {
            // Integer.parseInt throws NumberFormatException for non-integer or out-of-range text
            // such as "12.5". That case shows the amount error instead of calling the server.
            ServiceBusiness.GetOkapiToMobileMoneyFee(selectedProvider, Integer.parseInt(edt_amount.getText().toString()), context, this, "GetOkapiToMobileMoneyFee");
        } catch (NumberFormatException e) {
            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends PIN, amount, description, phone number and provider; the reply comes back under the
     * "ExecuteOkapiToMobileMoneyTransaction" mode.
     */
    void callExecuteOkapiToMobileMoneyTransaction() {

        try {
            // The amount is parsed again at submit time, and unparsable text shows the same amount
            // error as the fee call.
            ServiceBusiness.ExecuteOkapiToMobileMoneyTransaction(edt_PinCode.getText().toString(),Integer.parseInt(edt_amount.getText().toString()),
                    edt_description.getText().toString(), edt_phoneNumber.getText().toString(), selectedProvider, context, this, "ExecuteOkapiToMobileMoneyTransaction");
        } catch (NumberFormatException e) {
            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (v.getId() == R.id.edt_amount) {
            // Leaving the amount field with text requests a fee; leaving it empty hides the fee
            // and total rows and shows the amount error instead.
            if (!hasFocus) {

                if (!edt_amount.getText().toString().isEmpty()) {
                    callGetOkapiToMobileMoneyFee();
                } else {
                    rl_fee.setVisibility(View.GONE);
                    rl_Total.setVisibility(View.GONE);
                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error), this);
                }
            } else {
                // Entering the amount field clears the PIN, so a PIN must be typed again after the
                // amount is revisited.
                edt_PinCode.setText("");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the contact request is handled; a cancelled pick leaves the
        // phone field unchanged.
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK) {
            Uri contactUri = data.getData();
            if (contactUri != null)
            {
                Cursor cur = null;
                try {
                    cur = getContentResolver().query(contactUri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                    // Only the first row is read. Spaces are removed from the number, so "081 234
                    // 5678" becomes "0812345678"; other characters are kept.
                    if (cur != null && cur.moveToFirst()) {
                        String number = cur.getString(0);
                        cur.getInt(1);
                        String newNumber = number.replace(" ", "");
                        edt_phoneNumber.setText(newNumber);
                        // A number picked from contacts sets the session's
                        // international-transaction flag to true.
                        SessionManager.setIsInternationalTransaction(true,context);
                    }
                } finally {
                    // The cursor is closed in finally so it is released even if reading a column
                    // throws.
                    if (cur != null) {
                        cur.close();
                    }
                }
            }
        }
    }
}
