/*
 * Receipt screen shown after a daily-loan transaction. onCreate reads the intent extras, takes the
 * number out of the fee text and the part of the date before its first space, then calls
 * setDetails. setDetails fills the views and hides each optional row whose extra was missing. The
 * Done button opens MainActivityWithTabs.
 */
package sspp.okapi.WeekLoans;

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

public class ActivityDailyLoansSuccess extends BaseActivity {
    CustomTextView txtTransactionNumber, txtTransactionDate,txtAmount ,txtFeeSummary,txtInterest,txtInterestPhase,
            txtTotalAmount,txtTypeId,txtMessage,txtheading;
    LinearLayout ll_fee,ll_interest,ll_interest_phase,ll_transactionId,ll_total_amount,ll_type;
    CustomImageButton btnDone ;
    /**
     * The empty-string starting values are replaced by getStringExtra, which gives null for an
     * absent extra; the null checks in setDetails rely on that.
     */
    String Amount,Date,cutDate,TransactionId="",Interest="",Fee="",subStringFee="",TotalAmount="";
    /**
     * Stays 0.0 when no Fee extra is given, and that hides the fee row.
     */
    Double cutFee=0.0;
    CustomImageButton btn_cancel;
    android.widget.ImageButton btn_next_light;
    String Heading="",Message="",Type="",InterestPhase="";

    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_loans_success);
        context = this;

        txtTransactionNumber = (CustomTextView)findViewById(R.id.txtTransactionNumber);
        txtTransactionDate = (CustomTextView)findViewById(R.id.txtTransactionDate);
        txtAmount = (CustomTextView)findViewById(R.id.txtAmount);
        txtFeeSummary = (CustomTextView)findViewById(R.id.txtFeeSummary);
        txtInterest = (CustomTextView)findViewById(R.id.txtInterest);
        txtInterestPhase = (CustomTextView)findViewById(R.id.txtInterestPhase);
        txtTotalAmount = (CustomTextView)findViewById(R.id.txtTotalAmount);
        txtheading=(CustomTextView)findViewById(R.id.txtheading);
        txtMessage=(CustomTextView)findViewById(R.id.txtMessage);
        txtTypeId=(CustomTextView)findViewById(R.id.txtTypeId);
        ll_type=(LinearLayout)findViewById(R.id.ll_type);
        ll_fee=(LinearLayout)findViewById(R.id.ll_fee);
        ll_interest=(LinearLayout)findViewById(R.id.ll_interest);
        ll_interest_phase=(LinearLayout)findViewById(R.id.ll_interest_phase);
        ll_transactionId=(LinearLayout)findViewById(R.id.ll_transactionId);
        ll_total_amount=(LinearLayout)findViewById(R.id.ll_total_amount);

        btnDone = (CustomImageButton) findViewById(R.id.btnDone);
        // Passing this compiles only because BaseActivity is a View.OnClickListener; the click
        // lands in the onClick override below.
        btnDone.setOnClickListener(this);

        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        // Cancel and next are hidden, so the receipt offers only Done.
        btn_cancel.setVisibility(View.GONE);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);

        Amount = getIntent().getStringExtra("Amount");
        Fee = getIntent().getStringExtra("Fee");
        if(Fee!=null) {
            // Keeps the text after the first space: "X 12.50" becomes "12.50", which parses to
            // 12.5. With no space, indexOf gives -1, the start becomes 0, and the whole string is
            // parsed.
            subStringFee = Fee.substring(Fee.indexOf(" ")+1, Fee.length());
            cutFee= Double.parseDouble(subStringFee);
        }

        Date = getIntent().getStringExtra("Date");
        // Keeps only the text before the first space, dropping the time part of a "date time"
        // value.
        cutDate = Date.substring(0, Date.indexOf(" "));
        TransactionId = getIntent().getStringExtra("TransactionId");
        Heading = getIntent().getStringExtra("Heading");
        Type=getIntent().getStringExtra("Type");
        Message=getIntent().getStringExtra("Message");
        TotalAmount=getIntent().getStringExtra("TotalAmount");
        Interest=getIntent().getStringExtra("Interest");
        InterestPhase=getIntent().getStringExtra("InterestPhase");

        setDetails();
    }


    void setDetails(){

        txtAmount.setText(Amount);
        txtTypeId.setText(Type);
        txtTransactionDate.setText(cutDate);
        txtheading.setText(Heading);

        // The fee row and the TotalAmount extra are used only when the parsed fee is above zero.
        // Otherwise the total falls back to Amount, because no fee was added.
        if (cutFee>0) {
            txtTotalAmount.setText(TotalAmount);
            // The fee is rebuilt from the session currency and the parsed double, so "X 12.50"
            // shows as the currency followed by "12.5".
            txtFeeSummary.setText(SessionManager.getCurrencyReceived(context) + " " + cutFee);
            ll_fee.setVisibility(View.VISIBLE);
        }else{
            txtTotalAmount.setText("");
            txtFeeSummary.setText("");
            ll_fee.setVisibility(View.GONE);
            txtTotalAmount.setText(Amount);
        }

        // This and the checks below test only for null, so an empty string still shows its row.
        if (Message!=null) {
            txtMessage.setText(Message);
            txtMessage.setVisibility(View.VISIBLE);
        }else{
            txtMessage.setText("");
            txtMessage.setVisibility(View.GONE);
        }

        if (TransactionId!=null) {
            txtTransactionNumber.setText(TransactionId);
            ll_transactionId.setVisibility(View.VISIBLE);
        }else{
            txtTransactionNumber.setText("");
            ll_transactionId.setVisibility(View.GONE);
        }

        if (Interest!=null) {
            txtInterest.setText(Interest);
            ll_interest.setVisibility(View.VISIBLE);
        }else{
            txtInterest.setText("");
            ll_interest.setVisibility(View.GONE);
        }

        if (InterestPhase!=null) {
            txtInterestPhase.setText(InterestPhase);
            ll_interest_phase.setVisibility(View.VISIBLE);
        }else{
            txtInterestPhase.setText("");
            ll_interest_phase.setVisibility(View.GONE);
        }

    }
    @Override
    public void onRequestCompleted(String response, String ServiceType) throws JSONException {

    }

    /**
     * Only Done is handled here. This screen is not finished when the main screen starts.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.btnDone:
                intent = new Intent(ActivityDailyLoansSuccess.this, MainActivityWithTabs.class);
                startActivity(intent);
                break;

        }

    }
}
