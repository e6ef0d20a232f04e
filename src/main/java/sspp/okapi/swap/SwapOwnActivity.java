/*
 * Runs a screen where the user swaps their own balance from the session's received currency into
 * the other currency. onCreate binds the views and asks for the balance. Leaving the amount field
 * asks for fees. The execute button validates the amount and PIN and then sends the transaction.
 * Every response arrives in onRequestCompleted, which dispatches on the request-name string given
 * to ServiceBusiness, so those strings must match exactly. The view fields are the shared state. A
 * session flag marking an international transaction is set in onCreate and onStart and cleared in
 * onStop.
 */
package sspp.okapi.swap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tooltip.Tooltip;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * Clicks from every button are wired with setOnClickListener(this), so BaseActivity must supply
 * the click listener that onClick below overrides; this class adds only focus handling for the
 * amount field.
 */
public class SwapOwnActivity extends BaseActivity implements View.OnFocusChangeListener {

    /**
     * Holds this activity; it is passed to SessionManager, ServiceBusiness, the dialog builder and
     * asset loading.
     */
    Context context;
    CustomTextView txtBalance, txtCurrency;
    CustomTextView txtDestinationCurrency, txtSenderFee, txtTotalToPay;
    CustomTextView txtReceiverFee, txtTotalToReceive;

    Button btnToolTip;

    /**
     * The PIN field is emptied each time the amount field gains focus, so a PIN is always entered
     * after the last amount change.
     */
    CustomEditText edtAmount, edtMessage, edtPinCode;

    CustomTextView txtTransactionType, txtSenderTransactionId, txtReceiverTransactionId;
    CustomTextView txtAmountSummary, txtSenderFeeSummary, txtReceiverFeeSummary;
    CustomTextView txtDateSummary, txtTotalAmountSummary, txtMessageSummary;

    CustomImageButton btnExecute, btnDone, btn_cancel;
    ImageButton btn_next_light;

    LinearLayout llTransactionLayout, llMessageSummary;
    /**
     * The four fee rows are always shown or hidden together. rlSuccessLayout takes the place of
     * llTransactionLayout once a swap succeeds.
     */
    RelativeLayout rlSuccessLayout, rlSenderFee, rlTotalToPay, rlReceiverFee, rlTotalToReceive;

    CustomErrorMessage errormessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_own);

        context = this;

        txtBalance = (CustomTextView) findViewById(R.id.txtBalance);
        txtDestinationCurrency = (CustomTextView) findViewById(R.id.txtDestinationCurrency);

        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        // The session's received currency labels the amount field, prefixes the balance and
        // decides the destination currency.
        txtCurrency.setText(SessionManager.getCurrencyReceived(context));

        txtSenderFee = (CustomTextView) findViewById(R.id.txtSenderFee);

        txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
        txtReceiverFee = (CustomTextView) findViewById(R.id.txtReceiverFee);

        txtTotalToReceive = (CustomTextView) findViewById(R.id.txtTotalToReceive);

        btnToolTip = (Button) findViewById(R.id.btnToolTip);
        // Passing this routes the tap to onClick, which shows the tooltip.
        btnToolTip.setOnClickListener(this);

        txtMessageSummary = (CustomTextView) findViewById(R.id.txtMessageSummary);
        txtTransactionType = (CustomTextView) findViewById(R.id.txtTransactionType);
        txtSenderTransactionId = (CustomTextView) findViewById(R.id.txtSenderTransactionId);
        txtReceiverTransactionId = (CustomTextView) findViewById(R.id.txtReceiverTransactionId);

        txtAmountSummary = (CustomTextView) findViewById(R.id.txtAmountSummary);
        txtSenderFeeSummary = (CustomTextView) findViewById(R.id.txtSenderFeeSummary);
        txtReceiverFeeSummary = (CustomTextView) findViewById(R.id.txtReceiverFeeSummary);

        txtDateSummary = (CustomTextView) findViewById(R.id.txtDateSummary);
        txtTotalAmountSummary = (CustomTextView) findViewById(R.id.txtTotalAmountSummary);

        edtAmount = (CustomEditText) findViewById(R.id.edtAmount);
        // Losing focus on the amount field is what triggers the fee lookup; there is no separate
        // button for it.
        edtAmount.setOnFocusChangeListener(this);

        edtMessage = (CustomEditText) findViewById(R.id.edtMessage);
        edtPinCode = (CustomEditText) findViewById(R.id.edtPinCode);

        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btnExecute.setOnClickListener(this);

        btnDone = (CustomImageButton) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);

        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);

        llTransactionLayout = (LinearLayout) findViewById(R.id.llTransactionLayout);
        llMessageSummary = (LinearLayout) findViewById(R.id.llMessageSummary);

        rlSenderFee = (RelativeLayout) findViewById(R.id.rlSenderFee);
        rlReceiverFee = (RelativeLayout) findViewById(R.id.rlReceiverFee);
        rlTotalToPay = (RelativeLayout) findViewById(R.id.rlTotalToPay);
        rlTotalToReceive = (RelativeLayout) findViewById(R.id.rlTotalToReceive);
        rlSuccessLayout = (RelativeLayout) findViewById(R.id.rlSuccessLayout);

        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);

        // Marks the session as international while this screen is active. onStop clears the flag
        // again, so it is also cleared when the activity is merely backgrounded. onStart sets it
        // again on return.
        SessionManager.setIsInternationalTransaction(true, context);

        // The response is handled by the "GetBalanceLimit" branch of onRequestCompleted.
        callGetBalanceLimit();
    }

    // region Calling WebServices
    private void callGetBalanceLimit() {
        ServiceBusiness.GetBalanceLimit(0, SessionManager.getVIPCustomerId(context),
                SessionManager.getCountryCodeId(context), SessionManager.getTimeZoneInfo(context), context, this,
                "GetBalanceLimit");
    }

    private void callGetSwapOwnFeeInDRC() {
        // The raw text is sent without parsing; the only check before this call is that it is
        // non-empty.
        String amount = edtAmount.getText().toString();

        try {
            ServiceBusiness.GetSwapOwnFeeInDRC(amount, context, this, "GetSwapOwnFeeInDRC");
        } catch (JSONException e) {
            // The exception is only printed, so the user sees no error message and the fee rows
            // keep their current visibility.
            e.printStackTrace();
        }
    }

    /**
     * Reached only from checkValidation, after the amount is non-empty and the PIN has at least
     * four characters.
     */
    private void callExecuteSwapOwnTransactionInDRC() {
        String amount = edtAmount.getText().toString();
        String pinCode = edtPinCode.getText().toString();
        String message = edtMessage.getText().toString();

        try {
            ServiceBusiness.ExecuteSwapOwnTransactionInDRC(amount, pinCode, message, context, this,
                    "ExecuteSwapOwnTransactionInDRC");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // endregion

    // region Alerts

    public void showCancelAlert() {

        // Yes goes to MainActivityWithTabs. No has an empty handler, so the dialog simply closes
        // and the form stays as it is.
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // This activity is not finished here, so it stays on the back stack;
                        // onStop will clear the international flag.
                        Intent Logout = new Intent(SwapOwnActivity.this, MainActivityWithTabs.class);
                        startActivity(Logout);
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();

        // The buttons are styled in onShow because the dialog's buttons are reliably available
        // only once it is shown.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(
                        Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(
                        Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        alert.show();

        // The message view is looked up after show(), when the dialog's content views exist.
        TextView alertMessage = (TextView) alert.findViewById(android.R.id.message);
        alertMessage.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        alertMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    // endregion

    // region SetInputsValidaitons
    void checkValidation() {
        // For example, amount "50" with PIN "123" fails because 3 < 4, so the PIN gets
        // er_invalid_pincode and nothing is sent. An empty amount with PIN "1234" marks only the
        // amount as required.
        if (edtAmount.getText().length() == 0 || edtPinCode.getText().length() == 0
                || edtPinCode.getText().length() < 4) {
            if (edtAmount.getText().length() == 0)
                edtAmount.setError(getString(R.string.required));

            // An empty PIN gets "required", and only a non-empty PIN shorter than four gets the
            // invalid-PIN error, so the field never shows both.
            if (edtPinCode.getText().length() == 0)
                edtPinCode.setError(getString(R.string.required));
            else if (edtPinCode.getText().length() < 4)
                edtPinCode.setError(getString(R.string.er_invalid_pincode));

        } else {
            callExecuteSwapOwnTransactionInDRC();
        }
    }
    // endregion

    // region RequestHandler
    @Override
    public void onRequestCompleted(String result, String requestName) throws JSONException {
        // Any earlier error is hidden before each response, so only the latest failure stays on
        // screen.
        errormessage.HideErrorMessage();

        JSONObject Object = new JSONObject(result);

        // A response without IsSuccess makes getBoolean throw a JSONException, which is passed on
        // to the caller.
        if (Object.getBoolean("IsSuccess")) {
            if (requestName.equals("GetBalanceLimit")) {
                txtBalance.setText(
                        SessionManager.getCurrencyReceived(context) + " " + UtilHelper
                                .FormatDouble(Object.getString("CustomerBalance")));

                // If the received currency is "CDF", the destination is "USD"; any other value,
                // such as "USD", gives "CDF".
                txtDestinationCurrency
                        .setText(SessionManager.getCurrencyReceived(context).equals("CDF") ? "USD" : "CDF");
            } else if (requestName.equals("GetSwapOwnFeeInDRC")) {
                // Fee values are shown exactly as the server returned them, while the balance
                // above goes through FormatDouble.
                txtSenderFee.setText(Object.getString("SenderFee"));
                txtTotalToPay.setText(Object.getString("TotalToPay"));
                txtReceiverFee.setText(Object.getString("ReceiverFee"));
                txtTotalToReceive.setText(Object.getString("TotalToReceive"));

                // The fee rows appear only after a successful lookup; a failed lookup or an
                // emptied amount hides them again.
                rlSenderFee.setVisibility(View.VISIBLE);
                rlTotalToPay.setVisibility(View.VISIBLE);
                rlReceiverFee.setVisibility(View.VISIBLE);
                rlTotalToReceive.setVisibility(View.VISIBLE);
            } else if (requestName.equals("ExecuteSwapOwnTransactionInDRC")) {
                // The Summary keys contain spaces and must match the server's names exactly; a
                // missing key throws and leaves the form visible.
                JSONObject Summary = Object.getJSONObject("Summary");

                txtTransactionType.setText(Summary.getString("Type"));
                txtSenderTransactionId.setText(Summary.getString("Sender Transaction ID"));
                txtReceiverTransactionId.setText(Summary.getString("Receiver Transaction ID"));
                txtAmountSummary.setText(Summary.getString("Amount"));
                txtSenderFeeSummary.setText(Summary.getString("Sender Fee"));
                txtReceiverFeeSummary.setText(Summary.getString("Receiver Fee"));
                // Only the text before the first space of the Date value is kept; anything after
                // that space is dropped.
                txtDateSummary.setText(Summary.getString("Date")
                        .substring(0, Summary.getString("Date").indexOf(" ")));
                txtTotalAmountSummary.setText(Summary.getString("Total Paid"));
                txtMessageSummary.setText(Summary.getString("Message"));

                // The message row is hidden when the server returns an empty message.
                if (Summary.getString("Message") == null || Summary.getString("Message").equals("")) {
                    llMessageSummary.setVisibility(View.GONE);
                } else {
                    llMessageSummary.setVisibility(View.VISIBLE);
                }

                // The form is swapped for the success summary and Cancel is hidden, so Done is the
                // only way forward.
                llTransactionLayout.setVisibility(View.GONE);
                rlSuccessLayout.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
            }
        } else {
            // Only a failed fee lookup hides the fee rows, so stale fees are not left next to a
            // new amount; other failures keep the screen as it is.
            if (requestName.equals("GetSwapOwnFeeInDRC")) {
                rlSenderFee.setVisibility(View.GONE);
                rlTotalToPay.setVisibility(View.GONE);
                rlReceiverFee.setVisibility(View.GONE);
                rlTotalToReceive.setVisibility(View.GONE);
            }

            // The server's Error text is shown for every failed request, whichever branch ran
            // above.
            errormessage.ShowErrorMessage(context, Object.getString("Error"));
        }
    }

    // endregion

    // region ButtonsListeners
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only edtAmount registers this listener, but the id check keeps other views from
        // triggering a fee request.
        if (view.getId() == R.id.edtAmount) {
            if (!hasFocus) {
                // For example, typing "100" and moving to the PIN field requests fees for "100";
                // clearing the field and leaving it hides the rows without a request.
                if (edtAmount.getText().length() != 0)
                    callGetSwapOwnFeeInDRC();
                else {
                    rlSenderFee.setVisibility(View.GONE);
                    rlTotalToPay.setVisibility(View.GONE);
                    rlReceiverFee.setVisibility(View.GONE);
                    rlTotalToReceive.setVisibility(View.GONE);
                }
            } else {
                // Resetting pin
                edtPinCode.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first, for every click, before the gate and the
        // switch below.
        super.onClick(v);

        // When UtilHelper.isExecutionValid returns false for the view, none of the cases below
        // run.
        if (!UtilHelper.isExecutionValid(v))
            return;

        switch (v.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;

            case R.id.btnExecute:
                checkValidation();
                break;

            case R.id.btnDone:
                // Starts the tab activity without finishing this one, as the cancel dialog does.
                startActivity((new Intent(this,
                        MainActivityWithTabs.class)));
                break;

            case R.id.btnToolTip:
                Button toolTipButton = (Button) v;

                // The tooltip is anchored above the button and closes on a tap.
                new Tooltip.Builder(toolTipButton)
                        .setText(R.string.txt_tooltip_values_may_differ)
                        .setTextColor(Color.WHITE)
                        .setGravity(Gravity.TOP)
                        .setCancelable(true)
                        .setDismissOnClick(true)
                        .show();
                break;
        }
    }

    // endregion

    @Override
    protected void onStart() {
        // Sets the flag again after an earlier onStop cleared it.
        super.onStart();

        // Sets the flag again after onStop cleared it.
        SessionManager.setIsInternationalTransaction(true, context);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // This runs whenever the activity stops, including after Done or a confirmed cancel opens
        // MainActivityWithTabs.
        SessionManager.setIsInternationalTransaction(false, context);
    }
}
