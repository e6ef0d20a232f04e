/*
 * Shows a receipt after a loan repayment, filling labelled fields from the "Summary" JSON passed
 * in the intent. The penalty row is shown only when the summary carries a penalty text and, if
 * present, a penalty value above zero. The date shown is cut to its first space-separated word.
 * "Done" opens MainActivityWithTabs.
 */
package sspp.okapi.LoanManagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class RepaymentSuccess extends BaseActivity implements View.OnClickListener {
    Context context;
    CustomImageButton btn_cancel,btnDone;
    CustomTextView txtAmount,txtTotalAmount,txtInterest,txtFee,txtPenalty,txtTransactionNumber,txtTransactionDate;
    String Amount,Interest;
    LinearLayout ll_Penalty;
    /**
     * Holds the receipt as sent by the caller. Its keys are read by their exact labels, spaces
     * included.
     */
    JSONObject Summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_success);
        context = this;
        txtTransactionNumber = (CustomTextView)findViewById(R.id.txtTransactionNumber);
        txtTransactionDate = (CustomTextView)findViewById(R.id.txtTransactionDate);
        txtAmount = (CustomTextView)findViewById(R.id.txtLoanAmount);
        txtFee = (CustomTextView)findViewById(R.id.txtFee);
        txtTotalAmount = (CustomTextView)findViewById(R.id.txtTotalAmount);
        txtInterest = (CustomTextView)findViewById(R.id.txtInterest);
        txtPenalty = (CustomTextView)findViewById(R.id.txtPenalty);
        ll_Penalty = (LinearLayout)findViewById(R.id.ll_Penalty);
        btnDone = (CustomImageButton) findViewById(R.id.btnDone);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);

        btnDone.setOnClickListener(this);

        // The cancel button is hidden, so "Done" is the only way forward from here.
        btn_cancel.setVisibility(View.GONE);
        try {
            // A malformed "Summary" extra throws here and also skips reading Amount and Interest.
            Summary = new JSONObject(getIntent().getStringExtra("Summary"));
            Amount = getIntent().getStringExtra("Amount");
            Interest = getIntent().getStringExtra("Interest");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        populateSummary();
    }
    /**
     * All the fields are filled inside one try block. If one key is missing, every field after it
     * stays unset; for example, a missing "Fee" also leaves interest, penalty and date blank.
     */
    void populateSummary(){
        try {
            txtTransactionNumber.setText(Summary.getString("Transaction ID"));
            txtTotalAmount.setText(Summary.getString("Total Amount"));
            txtAmount.setText(Summary.getString("Loan Amount"));
            txtFee.setText(Summary.getString("Fee"));
            txtInterest.setText(Summary.getString("Interest Amount"));


            // Presence is tested on "Penalty Amount", a text with the currency; the value
            // compared is "Penalty" when the summary holds it, so the row is hidden only for a
            // penalty that is not above zero.
            if(Summary.has("Penalty Amount")) {
                // Example: "Penalty" of "0.00" parses to 0, so the row is hidden. "12.5" parses
                // above zero, so the row is shown. With no "Penalty" key at all, the row is shown.
                if(!Summary.has("Penalty") || Double.parseDouble(UtilHelper.FormatDouble(Summary.getString("Penalty"))) >0){
                    txtPenalty.setText(Summary.getString("Penalty Amount"));
                    ll_Penalty.setVisibility(View.VISIBLE);
                }else{
                    ll_Penalty.setVisibility(View.GONE);
                }
            }else{
                ll_Penalty.setVisibility(View.GONE);
            }

            String DateTime = Summary.getString("Date");
            // Keeps the text before the first space. For example, "A B" shows "A"; a value with no
            // space is shown whole.
            String Date[] = DateTime.split(" ");
            txtTransactionDate.setText(Date[0]);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // BaseActivity gets the click first, then this screen handles its own buttons.
        super.onClick(view);
        int id = view.getId();
        switch (id){
            case R.id.btnDone:
                // Starts the tabbed main screen. This activity is not finished here.
                Intent intent = new Intent(context,MainActivityWithTabs.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestCompleted(String result, String RequestName) throws JSONException {

    }
}
