/*
 * Runs a two-step payout of an international transfer at an agent. First the agent verifies a
 * value code, then redeems it with a pin. A verify tap sends the code and the session's agent id
 * through `ServiceBusiness`. A successful verify response, routed into `onRequestCompleted` by its
 * method name, fills the summary, locks the code field and stores sender, receiver, balance, date,
 * time and message in fields. A redeem tap sends the same code with the pin and the device's udid.
 * A successful redeem response opens `ActivityRedeemSuccess`, using those stored fields plus the
 * new `TransactionId`, so redeem relies on verify having completed first.
 */
package sspp.okapi.Europe.AgentTransactions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.swap.ActivityRedeemSuccess;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class CashPickupAtAgent extends BaseActivity {

    LinearLayout ll_summary_message;

    CustomImageButton ibtn_verify;
    CustomImageButton ibtn_redeem;

    RelativeLayout SuccessLayout;
    CustomErrorMessage er;
    CustomEditText edt_code;
    CustomEditText edtPincode;

    CustomTextView txtSender;
    CustomTextView txtReceiver;

    CustomTextView txtAmount;
    CustomTextView txtDate;
    CustomTextView txtTime;
    CustomTextView txtMessage;

    Context ctx;

    /**
     * Set only by a successful verify response and read again when building the success screen's
     * intent.
     */
    String Code, Date, Balance, Message, ReceiverMobile, SenderMobile, Time;
    /**
     * First whitespace-separated token of `Date`, kept unformatted so it can be converted for both
     * the summary and the success screen.
     */
    String cutDate;

    ImageButton btn_next_light;
    CustomImageButton btn_cancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_pickup_at_agent);

        ll_summary_message = (LinearLayout) findViewById(R.id.ll_summary_message);
        SuccessLayout = (RelativeLayout) findViewById(R.id.SuccessLayout);
        // Stays hidden until a verify request succeeds.
        SuccessLayout.setVisibility(View.GONE);
        edt_code = (CustomEditText) findViewById(R.id.edt_code);
        edtPincode = (CustomEditText) findViewById(R.id.edtPincode);
        ibtn_verify = (CustomImageButton) findViewById(R.id.ibtn_verify);
        ibtn_verify.setOnClickListener(this);
        ibtn_redeem = (CustomImageButton) findViewById(R.id.ibtn_redeem);
        ibtn_redeem.setOnClickListener(this);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);
        txtSender = (CustomTextView) findViewById(R.id.txtSender);
        txtReceiver = (CustomTextView) findViewById(R.id.txtReceiver);
        txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
        txtDate = (CustomTextView) findViewById(R.id.txtDate);
        txtTime = (CustomTextView) findViewById(R.id.txtTime);
        txtMessage = (CustomTextView) findViewById(R.id.txtMessage);
        er = (CustomErrorMessage) findViewById(R.id.er);
        // Used later by the dialog, the font loading and every `SessionManager` call.
        ctx = this;


    }

    /**
     * Asks whether to abandon the payout. Yes calls `UtilHelper.CancelCurrentProcess`; No just
     * closes the dialog.
     */
    public void showCancelAlert() {

        final AlertDialog alert = new AlertDialog.Builder(ctx).setTitle(getString(R.string.confirmation_dialog_title)).setMessage(getString(R.string.confirmation_dialog_cancel_confirmation)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UtilHelper.CancelCurrentProcess(ctx);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();


        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });


        // Looked up after `show()`, because `AlertDialog` creates its content views only when
        // shown.
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

    }

    /**
     * Sends the typed code with the session's agent id; any exception thrown while starting the
     * request is only printed.
     */
    void callVerifyValueCodeInternationalTransaction() {
        try {
            ServiceBusiness.VerifyValueCodeInternationalTransaction(0, SessionManager.getAgentId(ctx), edt_code.getText().toString(), ctx, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the code still in the (now disabled) code field, plus the pin and the device udid from
     * the session.
     */
    void callRedeemInternationalTransaction() {
        try {
            ServiceBusiness.RedeemInternationalTransaction(0, SessionManager.getAgentId(ctx), edt_code.getText().toString(), edtPincode.getText().toString(), SessionManager.getUdid(ctx), ctx, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestCompleted(String result, String method) throws JSONException {
        // Clears any earlier error before handling the new response.
        er.HideErrorMessage();
        try {
            JSONObject json = new JSONObject(result);
            if (json.getBoolean("IsSuccess")) {
                if (method.equalsIgnoreCase("VerifyValueCodeInternationalTransaction")) {
                    // Hides verify and disables the code field, so the code redeemed later is the
                    // one just verified.
                    ibtn_verify.setVisibility(View.GONE);
                    SuccessLayout.setVisibility(View.VISIBLE);
                    edt_code.setEnabled(false);

                    Balance = json.getString("Balance");
                    Code = json.getString("Code");
                    Date = json.getString("Date");
                    // `Date` is expected to hold at least three whitespace-separated tokens. A
                    // value shaped like "M/D/Y hh:mm:ss AM" gives `cutDate` "M/D/Y" and `Time`
                    // "hh:mm:ss AM".
                    String[] items = Date.split("\\s+");
                    cutDate = items[0].toString();
                    String T1 = items[1].toString();
                    String p = items[2].toString();
                    Time = T1 + " " + p;
                    Message = json.getString("Message");
                    ReceiverMobile = json.getString("ReceiverMobile");
                    SenderMobile = json.getString("SenderMobile");

                    txtSender.setText(SenderMobile);
                    txtReceiver.setText(ReceiverMobile);
                    // The amount is prefixed with the received-currency code stored in the
                    // session.
                    txtAmount.setText(SessionManager.getCurrencyReceived(ctx) + " " + UtilHelper.FormatDouble(Balance));
                    // Reorders the date from month-day-year to day-month-year.
                    txtDate.setText(UtilHelper.parseDateFromMDYToDMY(cutDate));
                    txtTime.setText(Time);
                    // An empty message hides the whole message row instead of showing a blank
                    // value.
                    if (Message.length() == 0) {
                        ll_summary_message.setVisibility(View.GONE);
                    } else {

                        txtMessage.setText(Message);
                    }


                } else if (method.equalsIgnoreCase("RedeemInternationalTransaction")) {
                    // Only `TransactionId` comes from the redeem response; the other extras are
                    // the fields stored by the verify response.
                    Intent intent = new Intent(this, ActivityRedeemSuccess.class);
                    intent.putExtra("Time", Time);
                    intent.putExtra("TransactionId", json.getString("TransactionId"));
                    intent.putExtra("Balance", Balance);
                    intent.putExtra("SenderMobile", SenderMobile);
                    intent.putExtra("ReceiverMobile", ReceiverMobile);
                    intent.putExtra("Message", Message);
                    intent.putExtra("Date", UtilHelper.parseDateFromMDYToDMY(cutDate));
                    this.startActivity(intent);
                }
            } else {
                // Any response with `IsSuccess` false, for either call, shows its `Error` text in
                // the error banner.
                er.ShowErrorMessage(this, json.getString("Error"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Stops handling the click when `UtilHelper.isExecutionValid` rejects it.
        if (!UtilHelper.isExecutionValid(v))
            return;
        switch (v.getId()) {
            case R.id.ibtn_verify:
                // Verify needs a non-empty code and otherwise marks the field as required.
                if (edt_code.getText().toString().length() == 0) {
                    edt_code.setError(getString(R.string.required));
                } else {
                    callVerifyValueCodeInternationalTransaction();
                }

                break;
            case R.id.ibtn_redeem:
                // Redeem checks only that the pin is filled in, because the code field was already
                // locked by the verify step.
                if (edtPincode.getText().length() == 0)
                    edtPincode.setError(getString(R.string.required));
                else {
                    callRedeemInternationalTransaction();
                }
                break;

            case R.id.btn_cancel:
                showCancelAlert();

                break;

            default:
                break;
        }

    }
}
