/*
 * Shows the outcome of a loan application from a JSON string passed in the Summary intent extra.
 * onCreate fills the amount, total, status, date and message views from that object and hides the
 * cancel and next buttons. That leaves Done as the only action, and it opens MainActivityWithTabs.
 * No service requests are made, so the request callback does nothing.
 */
package sspp.okapi.LoanManagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

import timber.log.Timber;

public class LoanApplicationSuccess extends BaseActivity implements View.OnClickListener {

    ImageButton btn_next_light;
    CustomImageButton btnDone, btn_cancel;
    Context context;
    CustomTextView txtAmount,txtStatus,txtTransactionDate,txtMessage,txtTotalAmount;
    JSONObject Summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_application_success);
        context = this;
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btnDone = (CustomImageButton) findViewById(R.id.btnDone);
        txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
        txtStatus = (CustomTextView) findViewById(R.id.txtStatus);
        txtTransactionDate = (CustomTextView) findViewById(R.id.txtTransactionDate);
        txtMessage = (CustomTextView) findViewById(R.id.txtMessage);
        txtTotalAmount = (CustomTextView) findViewById(R.id.txtTotalAmount);

        try {
            // If any read throws JSONException, the fields after it keep their layout defaults,
            // and the error is printed and logged while the screen still shows.
            Summary = new JSONObject(getIntent().getStringExtra("Summary"));
            final String TransactionDate = Summary.getString("Date");
            // Only the first space-separated token of Date is shown, so "A B" displays "A". split
            // always returns at least one element, so index 0 exists even when Date has no space.
            final String[] TransactionDateFormat = TransactionDate.split(" ");
            txtAmount.setText(Summary.getString("Amount"));
            txtStatus.setText(Summary.getString("Status"));
            txtTransactionDate.setText(TransactionDateFormat[0]);
            txtMessage.setText(Summary.getString("Message"));
            // The total view shows the same Amount value as txtAmount.
            txtTotalAmount.setText(Summary.getString("Amount"));

        } catch (JSONException e) {
            e.printStackTrace();
            Timber.e("Exception :"+e);

        }


        // These run after the try block, so both buttons are hidden even when parsing failed.
        btn_cancel.setVisibility(View.GONE);
        btn_next_light.setVisibility(View.GONE);
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onRequestCompleted(String result, String Requesttype) throws JSONException {

    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before the Done check.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnDone:
                Intent i = new Intent(context, MainActivityWithTabs.class);
                // No flags are set and this activity is not finished, so it stays in the back
                // stack beneath the new screen.
                startActivity(i);
                break;
            default:
                break;
        }
    }
}
