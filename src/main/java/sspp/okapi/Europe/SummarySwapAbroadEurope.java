/*
 * Displays the summary of a completed international transfer, filling every field from extras on
 * the launching intent. It marks the session as an international transaction in onCreate and
 * clears that mark in onStop. Sender-side amounts carry the sender country code as a prefix, and
 * receiver-side amounts carry the base currency symbol. No request is made here, so the request
 * callback does nothing, and Done returns to the dashboard.
 */
package sspp.okapi.Europe;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.json.JSONException;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.SwapAbroad.SwapAbroadModel;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class SummarySwapAbroadEurope extends BaseActivity {
    Context context;
    /**
     * Each amount is read with getDoubleExtra and defaults to 0 when its extra is absent.
     */
    double SenderFee, ReceiverFee, TotalToPay, TotalToReceive, TotalToRecForRecCountry;
    CustomTextView txtSenderTransactionNumber, txtAmount, txtSenderFee, txtReceiverFee, txtMessage, txtTotalToPay, txtTotalToReceive, txtTotalToRecForRecCountry, txtTransactionDate, lblTotalToRecForRecCountry;
    String Message, SenderTransactionNumber, SenderCountryCode3, Heading, BaseCurrencySymbolFromDashboard, ReceiverCountryNameForDisplay = "", Date;
    double amount;
    CustomImageButton btn_cancel, btn_Done;
    CustomTextView txtHeading;
    SwapAbroadModel objSwapAbroadModel;
    ImageButton btn_next_light;
    LinearLayout ll_message, ll_receiverFee;
    CustomAnimationBar Anibar;
    int serviceId = 0, CustomerIdForLimits = 0;
    /**
     * True when the session's continent id matches the Europe value; it decides whether the
     * progress bar is shown.
     */
    boolean isEuropeanPC = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_swap_abroad_europe);
        context = SummarySwapAbroadEurope.this;
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        ll_receiverFee = (LinearLayout) findViewById(R.id.ll_receiverFee);
        txtSenderTransactionNumber = (CustomTextView) findViewById(R.id.txtSenderTransactionNumber);
        txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
        txtSenderFee = (CustomTextView) findViewById(R.id.txtSenderFee);
        txtReceiverFee = (CustomTextView) findViewById(R.id.txtReceiverFee);
        txtMessage = (CustomTextView) findViewById(R.id.txtMessage);
        txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
        txtTotalToReceive = (CustomTextView) findViewById(R.id.txtTotalToReceive);
        lblTotalToRecForRecCountry = (CustomTextView) findViewById(R.id.lblTotalToRecForRecCountry);
        txtTotalToRecForRecCountry = (CustomTextView) findViewById(R.id.txtTotalToRecForRecCountry);
        txtTransactionDate = (CustomTextView) findViewById(R.id.txtTransactionDate);
        txtHeading = (CustomTextView) findViewById(R.id.txtHeading);
        btn_Done = (CustomImageButton) findViewById(R.id.btn_Done);
        btn_Done.setOnClickListener(this);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        Anibar = (CustomAnimationBar) findViewById(R.id.logout_progress_bar);
        isEuropeanPC = SessionManager.getContinentId(context) == Constants.enContinents.Europe.getValue();
        // The bar is hidden for Europe and shown for every other continent.
        Anibar.setVisibility(isEuropeanPC ? View.GONE : View.VISIBLE);
        btn_cancel.setVisibility(View.GONE);
        btn_next_light.setVisibility(View.GONE);
        objSwapAbroadModel = new SwapAbroadModel();
        // This flag stays set while the screen is visible; onStop resets it.
        SessionManager.setIsInternationalTransaction(true, context);
        setView();
    }

    void setView() {
        Heading = getIntent().getStringExtra("Heading");
        SenderTransactionNumber = getIntent().getStringExtra("SenderTransactionNumber");
        txtSenderTransactionNumber.setText(SenderTransactionNumber);
        SenderCountryCode3 = getIntent().getStringExtra("SenderCountryCode3");
        BaseCurrencySymbolFromDashboard = getIntent().getStringExtra("BaseCurrencySymbolFromDashboard");
        ReceiverCountryNameForDisplay = getIntent().getStringExtra("ReceiverCountryNameForDisplay");
        Message = getIntent().getStringExtra("Message");
        // An empty message, or the literal text "null" in any case, hides the message row instead
        // of showing blank or placeholder text.
        if (Message.length() == 0 || Message.equalsIgnoreCase("null")) {
            txtMessage.setText("");
            ll_message.setVisibility(View.GONE);
        } else {
            txtMessage.setText(Message);
            ll_message.setVisibility(View.VISIBLE);
        }
        // The amount is read as a double, so it must be sent with putExtra(double); any other type
        // falls back to 0.
        amount = getIntent().getDoubleExtra("Amount", 0);
        // Each sender-side value is shown as the sender country code, a space, then the value
        // formatted by UtilHelper.FormatDouble.
        txtAmount.setText(SenderCountryCode3 + " " + UtilHelper.FormatDouble(amount));
        SenderFee = getIntent().getDoubleExtra("SenderFee", 0);
        txtSenderFee.setText(SenderCountryCode3 + " " + UtilHelper.FormatDouble(SenderFee));
        ReceiverFee = getIntent().getDoubleExtra("ReceiverFee", 0);
        // A fee of exactly 0, including a missing extra, hides the receiver fee row.
        if (ReceiverFee == 0) {
            txtReceiverFee.setText("");
            ll_receiverFee.setVisibility(View.GONE);
        } else {
            // The receiver fee uses the base currency symbol instead of the sender code, matching
            // the receiver-country total below.
            txtReceiverFee.setText(BaseCurrencySymbolFromDashboard + " " + UtilHelper.FormatDouble(ReceiverFee));
            ll_receiverFee.setVisibility(View.VISIBLE);
        }
        TotalToPay = getIntent().getDoubleExtra("TotalToPay", 0);
        txtTotalToPay.setText(SenderCountryCode3 + " " + UtilHelper.FormatDouble(TotalToPay));
        TotalToReceive = getIntent().getDoubleExtra("TotalToReceive", 0);
        txtTotalToReceive.setText(SenderCountryCode3 + " " + UtilHelper.FormatDouble(TotalToReceive));

        TotalToRecForRecCountry = getIntent().getDoubleExtra("TotalToReceiveInReceiverCountry", 0);
        // The label appends a space, the receiver country name and then "):" to the two resource
        // strings, so the bracket-opening resource string must come first.
        lblTotalToRecForRecCountry.setText(getString(R.string.total_to_receive_bracket) + getString(R.string.in) + " " + ReceiverCountryNameForDisplay + "):");
        txtTotalToRecForRecCountry.setText(BaseCurrencySymbolFromDashboard + " " + UtilHelper.FormatDouble(TotalToRecForRecCountry));

        serviceId = getIntent().getIntExtra("serviceId", 0);
        CustomerIdForLimits = getIntent().getIntExtra("CustomerIdForLimits", 0);
        // Only a positive customer id is passed to the bar; a missing extra gives 0, which skips
        // the call.
        if (CustomerIdForLimits > 0) {
            Anibar.setInternationalCustomerProperties(CustomerIdForLimits, true);
        }
        Date = getIntent().getStringExtra("Date");
        txtTransactionDate.setText(UtilHelper.parseDateFromYMDToDMY(Date));
    }

    /**
     * Left empty because this screen never issues a request.
     */
    @Override
    public void onRequestCompleted(String jsonResultString, String callbackName) throws JSONException {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_Done) {
            UtilHelper.returnToDashboard(context);
        }
    }

    /**
     * Clears the flag set in onCreate whenever the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        SessionManager.setIsInternationalTransaction(false, context);
    }
}
