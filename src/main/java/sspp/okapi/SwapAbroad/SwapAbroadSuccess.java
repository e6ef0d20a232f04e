/*
 * Shows the receipt of a completed international transfer, built entirely from extras in the
 * launching Intent. onCreate binds the views, hides the cancel and next buttons, hides the
 * animation bar when the session's continent is Europe, marks the session as an international
 * transaction and then calls setView. setView formats the amounts with the sender's currency code,
 * shows the receiver-country total with the receiver's code, and hides the message, receiver fee
 * and payment source rows when they do not apply. The Done button returns to the dashboard, and
 * onStop clears the international flag that onCreate set.
 */
package sspp.okapi.SwapAbroad;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.json.JSONException;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class SwapAbroadSuccess extends BaseActivity {

    CustomAnimationBar Anibar;

    CustomImageButton btn_cancel;
    CustomImageButton btn_Done;
    ImageButton btn_next_light;
    SwapAbroadModel objSwapAbroadModel;
    /**
     * serviceId defaults to 0 until setView reads it from the Intent, and it decides whether the
     * payment source row is shown.
     */
    int serviceId = 0;
    LinearLayout ll_message;
    LinearLayout ll_receiverFee;
    LinearLayout ll_paymentSource;
    Context context;
    int CustomerIdForLimits = 0;
    double SenderFee,ReceiverFee,TotalToPay,TotalToReceive,TotalToRecForRecCountry;
    double amount;
    String SenderCountryCode3,ReceiverCountryCode3,SenderTransactionNumber,ReceiverTransactionNumber,Date,Message,CardNumber,Heading;
    /**
     * True when the session continent is Europe, in which case the limits animation bar is hidden.
     */
    boolean isEuropeanPC = false;
    CustomTextView txtSenderTransactionNumber,txtReceiverTransactionNumber,txtSenderFee,txtReceiverFee,txtAmount,txtMessage,
                   txtTotalToPay,txtTotalToReceive,lblTotalToRecForRecCountry,txtTotalToRecForRecCountry,txtTransactionDate,txtPaymentSource,txtHeading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_swap_abroad_success);

        context = this;

        ll_message       = (LinearLayout)     findViewById(R.id.ll_message);
        ll_receiverFee   = (LinearLayout)     findViewById(R.id.ll_receiverFee);
        ll_paymentSource = (LinearLayout)     findViewById(R.id.ll_paymentSource);

        txtSenderTransactionNumber   = (CustomTextView) findViewById(R.id.txtSenderTransactionNumber);
        txtReceiverTransactionNumber = (CustomTextView) findViewById(R.id.txtReceiverTransactionNumber);
        txtAmount                    = (CustomTextView) findViewById(R.id.txtAmount);
        txtSenderFee                 = (CustomTextView) findViewById(R.id.txtSenderFee);
        txtReceiverFee               = (CustomTextView) findViewById(R.id.txtReceiverFee);
        txtMessage                   = (CustomTextView) findViewById(R.id.txtMessage);
        txtTotalToPay                = (CustomTextView) findViewById(R.id.txtTotalToPay);
        txtTotalToReceive            = (CustomTextView) findViewById(R.id.txtTotalToReceive);
        lblTotalToRecForRecCountry   = (CustomTextView) findViewById(R.id.lblTotalToRecForRecCountry);
        txtTotalToRecForRecCountry   = (CustomTextView) findViewById(R.id.txtTotalToRecForRecCountry);
        txtTransactionDate           = (CustomTextView) findViewById(R.id.txtTransactionDate);
        txtHeading                   = (CustomTextView) findViewById(R.id.txtHeading);
        txtPaymentSource             = (CustomTextView) findViewById(R.id.txtPaymentSource);

        btn_Done = (CustomImageButton) findViewById(R.id.submit_buy);
        // This activity is the click listener; onClick routes the submit_buy id to the dashboard.
        btn_Done.setOnClickListener(this);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);

        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);

        isEuropeanPC = SessionManager.getContinentId(context) == Constants.enContinents.Europe.getValue();
        Anibar.setVisibility(isEuropeanPC ? View.GONE : View.VISIBLE);

        btn_cancel.setVisibility(View.GONE);
        btn_next_light.setVisibility(View.GONE);

        objSwapAbroadModel = new SwapAbroadModel();

        // The flag stays set while this screen is alive and is reset to false in onStop.
        SessionManager.setIsInternationalTransaction(true, context);

        setView();
    }

    void setView() {

        Heading  = getIntent().getStringExtra("Heading");
        txtHeading.setText(Heading);

        SenderTransactionNumber = getIntent().getStringExtra("SenderTransactionNumber");
        txtSenderTransactionNumber.setText(SenderTransactionNumber);

        ReceiverTransactionNumber  = getIntent().getStringExtra("ReceiverTransactionNumber");
        txtReceiverTransactionNumber.setText(ReceiverTransactionNumber);

        SenderCountryCode3   = getIntent().getStringExtra("SenderCountryCode3");
        ReceiverCountryCode3 = getIntent().getStringExtra("ReceiverCountryCode3");

        Message = getIntent().getStringExtra("Message");

        // getStringExtra returns null for a missing extra, so "Message" must be present or
        // length() throws NullPointerException. The literal text "null" is treated the same as an
        // empty message.
        if (Message.length() == 0 || Message.equalsIgnoreCase("null")) {
            txtMessage.setText("");
            ll_message.setVisibility(View.GONE);
        } else {
            txtMessage.setText(Message);
            ll_message.setVisibility(View.VISIBLE);
        }

        // Amount, like the fees and totals, is a double extra. It defaults to 0 when absent.
        amount = getIntent().getDoubleExtra("Amount",0.0);
        // Amount, sender fee, receiver fee and both totals are prefixed with the sender's
        // three-letter country code.
        txtAmount.setText(SenderCountryCode3 + " " +  UtilHelper.FormatDouble(amount));

        SenderFee = getIntent().getDoubleExtra("SenderFee",0.0);
        txtSenderFee.setText(SenderCountryCode3 + " " +  UtilHelper.FormatDouble(SenderFee));

        ReceiverFee = getIntent().getDoubleExtra("ReceiverFee",0.0);

        // Only an exact 0.0, which includes an absent extra, hides the receiver fee row.
        if(ReceiverFee == 0.0){
            txtReceiverFee.setText("");
            ll_receiverFee.setVisibility(View.GONE);
        } else {
            txtReceiverFee.setText(SenderCountryCode3 + " " +  UtilHelper.FormatDouble(ReceiverFee));
            ll_receiverFee.setVisibility(View.VISIBLE);
        }

        TotalToPay = getIntent().getDoubleExtra("TotalToPay",0.0);
        txtTotalToPay.setText(SenderCountryCode3 + " " +  UtilHelper.FormatDouble(TotalToPay));

        TotalToReceive = getIntent().getDoubleExtra("TotalToReceive",0.0);
        txtTotalToReceive.setText(SenderCountryCode3 + " " +  UtilHelper.FormatDouble(TotalToReceive));

        TotalToRecForRecCountry = getIntent().getDoubleExtra("TotalToReceiveInReceiverCountry",0.0);

        // The label is built by appending the receiver's country code and a closing bracket to the
        // string resource.
        lblTotalToRecForRecCountry.setText(getString(R.string.total_to_receive_bracket) + ReceiverCountryCode3 + ")");
        // This total is the only amount shown with the receiver's code rather than the sender's.
        txtTotalToRecForRecCountry.setText(ReceiverCountryCode3 + " " + UtilHelper.FormatDouble(TotalToRecForRecCountry));

        serviceId = getIntent().getIntExtra("serviceId", 0);
        CustomerIdForLimits = getIntent().getIntExtra("CustomerIdForLimits",0);

        // Limits are passed to the animation bar only for a positive customer id; the default of 0
        // skips it.
        if (CustomerIdForLimits > 0) {
            Anibar.setInternationalCustomerProperties(CustomerIdForLimits, true);
        }

        Date  = getIntent().getStringExtra("Date");
        // The helper reorders the date from year-month-day to day-month-year for display.
        txtTransactionDate.setText(UtilHelper.parseDateFromYMDToDMY(Date));

        // Only card-sourced services show the card number as payment source; all others hide that
        // row.
        if(serviceId == Constants.enServiceType.CardToCard_International.getValue() || serviceId == Constants.enServiceType.CardToWallet_International.getValue()){

            CardNumber  = getIntent().getStringExtra("CardNumber");
            txtPaymentSource.setText(CardNumber);

        } else {
            ll_paymentSource.setVisibility(View.GONE);
        }
    }

    /**
     * This screen sends no requests, so the callback is left empty.
     */
    @Override
    public void onRequestCompleted(String APIName, String Data) throws JSONException {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit_buy:
                // The Done button is the only handled click; other ids fall to default and do
                // nothing.
                UtilHelper.returnToDashboard(context);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the flag set in onCreate. If the screen is restarted after stopping, onCreate
        // does not run again, so the flag stays false.
        SessionManager.setIsInternationalTransaction(false, context);
    }
}
