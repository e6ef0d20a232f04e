/*
 * Shows the receipt for a finished APG transfer, filling every field from intent extras in
 * onCreate. The serviceId extra decides whether the customer bar is set up in international or
 * regular mode, and the matching international flag is written to the session. Only Done stays
 * usable, and it opens MainActivityWithTabs.
 */
package sspp.okapi.APG;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import org.json.JSONException;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class APGServicesSuccess extends BaseActivity
{
    CustomTextView txtTransactionNumber, txtStatus, txtAmount, txtTransactionDate, txtFee, txtTotalToPay, txtHeading;
    CustomImageButton btn_Done, btn_cancel;
    CustomAnimationBar Anibar;
    ImageButton btn_next_light;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apgservices_success);

        txtTransactionNumber = (CustomTextView)findViewById(R.id.txtTransactionNumber);
        txtStatus = (CustomTextView)findViewById(R.id.txtStatus);
        txtAmount = (CustomTextView)findViewById(R.id.txtAmount);
        txtTransactionDate = (CustomTextView)findViewById(R.id.txtTransactionDate);
        txtFee = (CustomTextView) findViewById(R.id.txtFee);
        txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
        txtHeading = (CustomTextView) findViewById(R.id.txtHeading);
        btn_Done = (CustomImageButton)findViewById(R.id.btn_Done);
        btn_Done.setOnClickListener(this);
        btn_next_light =(ImageButton) findViewById(R.id.btn_next_light);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        btn_Done.setOnClickListener(this);

        txtHeading.setText(getIntent().getStringExtra("txtheading"));
        txtTransactionNumber.setText(getIntent().getStringExtra("transactionNumber"));
        txtTransactionDate.setText(getIntent().getStringExtra("transactionDate"));
        txtStatus.setText(getIntent().getStringExtra("status"));
        // Only the amount is passed through FormatDouble and prefixed with the session's received
        // currency; Fee and TotalToPay are shown exactly as the sender put them.
        txtAmount.setText(SessionManager.getCurrencyReceived(this) + " " +  UtilHelper.FormatDouble(getIntent().getStringExtra("Amount")));
        txtFee.setText(getIntent().getStringExtra("Fee"));
        txtTotalToPay.setText(getIntent().getStringExtra("TotalToPay"));

        // international services use the international customer bar
        if (getIntent().getIntExtra("serviceId", 0) == Constants.enServiceType.Okapi_To_APG_Bank_International.getValue() || getIntent().getIntExtra("serviceId", 0) == Constants.enServiceType.Okapi_To_APG_Wallet_International.getValue()) {
            // A missing SenderCustomerId extra becomes 0; a missing serviceId also reads as 0 and
            // so takes the regular branch unless a constant equals 0.
            Anibar.setInternationalCustomerProperties(getIntent().getIntExtra("SenderCustomerId",0), true);
            // Stores in the session whether this transaction was international, overwriting any
            // value left by an earlier one.
            SessionManager.setIsInternationalTransaction(true, this);
        } else {
            Anibar.SetCustomerProperties(getIntent().getIntExtra("SenderCustomerId",0), true);
            SessionManager.setIsInternationalTransaction(false, this);
        }
        // Cancel and the light next button are hidden, so Done is the only way forward on the
        // receipt.
        btn_cancel.setVisibility(View.GONE);
        btn_next_light.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        // Unlike the menu screen, the click is not passed to BaseActivity first.
        int id = v.getId();
        switch (id)
        {
            case R.id.btn_Done:
                Intent intent = new Intent(APGServicesSuccess.this, MainActivityWithTabs.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Left empty because this screen starts no service requests.
     */
    @Override
    public void onRequestCompleted(String result, String tag) throws JSONException
    {

    }
}
