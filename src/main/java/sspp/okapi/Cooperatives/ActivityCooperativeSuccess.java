/*
 * Shows a confirmation screen for a finished cooperative transaction, filling its text views from
 * string extras in the launching Intent. onCreate binds the views, hides the cancel and next
 * buttons, and reads the extras. When a "Type" extra is present it switches which rows are shown.
 * The Done button leads on to MainActivityWithTabs through onClick, which runs BaseActivity's
 * handler first.
 */
package sspp.okapi.Cooperatives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.json.JSONException;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class ActivityCooperativeSuccess extends BaseActivity {
    Context context;
    CustomImageButton btnDone, btn_cancel;
    LinearLayout Row1Success, ll_type, ll_fee, ll_transactionId;
    CustomTextView txtTransactionNumber, txtTransactionDate, txtAmount, txtFeeSummary, txtTotalAmount, txtheading, txtMessage, txtTypeId;
    ImageButton btn_next_light;
    String Amount, Fee, Date, TransactionID, TotalAmount;
    String Heading = "",Message="",Type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperative_success);
        context = this;
        txtTransactionNumber = (CustomTextView) findViewById(R.id.txtTransactionNumber);
        txtTransactionDate = (CustomTextView) findViewById(R.id.txtTransactionDate);
        txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
        txtFeeSummary = (CustomTextView) findViewById(R.id.txtFeeSummary);
        txtTotalAmount = (CustomTextView) findViewById(R.id.txtTotalAmount);
        txtheading = (CustomTextView) findViewById(R.id.txtheading);
        txtMessage = (CustomTextView) findViewById(R.id.txtMessage);
        txtTypeId = (CustomTextView) findViewById(R.id.txtTypeId);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
        ll_transactionId = (LinearLayout) findViewById(R.id.ll_transactionId);
        Row1Success = (LinearLayout) findViewById(R.id.Row1Success);
        btnDone = (CustomImageButton) findViewById(R.id.btnDone);
        // Passes this activity as the listener, so taps on Done reach onClick below.
        btnDone.setOnClickListener(this);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_cancel.setVisibility(View.GONE);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);

        //Get values from intents
        Amount = getIntent().getStringExtra("Amount");
        Fee = getIntent().getStringExtra("Fee");
        Date = getIntent().getStringExtra("Date");
        // Keep only the date part of the received timestamp
        String date = Date.substring(0, 10);
        TransactionID = getIntent().getStringExtra("TransactionID");
        Heading = getIntent().getStringExtra("Heading");
        Type = getIntent().getStringExtra("Type");
        Message = getIntent().getStringExtra("Message");
        // Prefixes the stored currency and a space, so a currency "X" and an extra "25" give "X
        // 25". A missing TotalAmount extra is shown as the text "null".
        TotalAmount = SessionManager.getCurrencyReceived(context) + " " + getIntent().getStringExtra("TotalAmount");


        // Show the received values
        txtAmount.setText(Amount);
        txtTotalAmount.setText(TotalAmount);
        txtFeeSummary.setText(Fee);
        txtTransactionDate.setText(date);
        txtTransactionNumber.setText(TransactionID);
        txtheading.setText(Heading);

        // A Type extra replaces the transaction id and fee rows with the type row. It also
        // overwrites the total set above with the plain Amount, which has no currency prefix.
        if (Type!=null){
            txtTypeId.setText(Type);

            ll_type.setVisibility(View.VISIBLE);
            ll_transactionId.setVisibility(View.GONE);
            ll_fee.setVisibility(View.GONE);
            txtTotalAmount.setText(Amount);
        }

        // The message view is made visible only when a message extra arrives. Otherwise it keeps
        // the visibility set in the layout.
        if (Message!=null){
            txtMessage.setText(Message);
            txtMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handle Click events
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // No flags are set and this activity is not finished here, so it stays below the new
        // screen.
        if (v.getId() == R.id.btnDone) {
            Intent newactivity = new Intent(ActivityCooperativeSuccess.this, MainActivityWithTabs.class);
            startActivity(newactivity);
        }
    }

    /**
     * Left empty, so any response delivered to this screen is ignored.
     */
    @Override
    public void onRequestCompleted(String requestTag, String response) throws JSONException {

    }
}
