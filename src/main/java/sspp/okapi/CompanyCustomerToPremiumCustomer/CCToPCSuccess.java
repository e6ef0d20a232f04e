/*
 * Shows the receipt for a company-customer to premium-customer transfer. onCreate reads the
 * amount, both fees, the total, the transaction number and the date from intent extras into
 * fields, and setDetails then writes them to the views. Money values get the session's received
 * currency and FormatDouble, and a fee row is hidden when its fee is exactly 0. Card users get no
 * customer bar, and Done returns to MainActivityWithTabs.
 */
package sspp.okapi.CompanyCustomerToPremiumCustomer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import org.json.JSONException;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.Model.MoneyTransferModel;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class CCToPCSuccess extends BaseActivity implements IServiceInvokerCallback
{

    CustomImageButton btn_Done, btn_cancel, btn_next,btnHome;
    ImageButton btn_next_light;
    LinearLayout ll_receiver_fee, ll_sender_fee;
    CustomTextView txtAmount, txtTotalAmount, txtTransactionNumber, txtTransactionDate, txtSenderFee, txtReceiverFee,txtheading;
    CustomAnimationBar Anibar;

    /**
     * These money fields are 0 whenever their extra is absent, and a 0 fee hides its row in
     * setDetails.
     */
    double amount ;
    String TransactionNumber;
    double SenderFee ;
    double ReceiverFee ;
    double totalAmount ;
    String Date ;
    MoneyTransferModel moneyTransferModel;
    String Txtheading;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccto_pcsuccess);

        ll_sender_fee = (LinearLayout) findViewById(R.id.ll_sender_fee);
        ll_receiver_fee = (LinearLayout) findViewById(R.id.ll_receiver_fee);
        txtAmount = (CustomTextView)findViewById(R.id.txtAmount);
        txtTotalAmount = (CustomTextView)findViewById(R.id.txtTotalAmount);
        txtTransactionNumber = (CustomTextView)findViewById(R.id.txtTransactionNumber);
        txtTransactionDate = (CustomTextView)findViewById(R.id.txtTransactionDate);
        txtSenderFee = (CustomTextView) findViewById(R.id.txtSenderFee);
        txtReceiverFee = (CustomTextView) findViewById(R.id.txtReceiverFee);
        txtheading = (CustomTextView) findViewById(R.id.txtheading);
        btn_Done = (CustomImageButton)findViewById(R.id.btn_Done);
        btn_Done.setOnClickListener(this);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_next = (CustomImageButton) findViewById(R.id.btn_next);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);

        moneyTransferModel = new MoneyTransferModel();

        // The receipt offers no cancel or next step, so these three buttons are hidden and Done is
        // left.
        btn_cancel.setVisibility(View.GONE);
        btn_next_light.setVisibility(View.GONE);

        btn_next.setVisibility(View.GONE);

        // Only card users lose the animation bar; every other user type keeps it visible.
        if (SessionManager.getUserType(this) == Constants.enUserTypes.CardUser.getValue()) {
            Anibar.setVisibility(View.GONE);

        }
        // getDoubleExtra falls back to 0 when the extra is missing or was stored with a different
        // type, such as an int or a String.
        amount=getIntent().getDoubleExtra("Amount",0);
        SenderFee=getIntent().getDoubleExtra("SenderFee", 0);
        ReceiverFee=getIntent().getDoubleExtra("ReceiverFee", 0);
        totalAmount=getIntent().getDoubleExtra("TotalAmount",0);
        TransactionNumber=getIntent().getStringExtra("TransactionNumber");
        Date=getIntent().getStringExtra("Date");

        // Must run after the extras are read into the fields, because setDetails formats those
        // fields.
        setDetails();

    }

    void setDetails()
    {
        txtAmount.setText(SessionManager.getCurrencyReceived(this) + " " +UtilHelper.FormatDouble(amount));
        txtTotalAmount.setText(SessionManager.getCurrencyReceived(this) + " " + UtilHelper.FormatDouble(totalAmount));
        // Exact comparison, so a SenderFee of 0.0 hides the row, while 0.01 keeps it and fills it
        // with the currency and the formatted value.
        if (SenderFee == 0)
            ll_sender_fee.setVisibility(View.GONE);
        else
            txtSenderFee.setText(SessionManager.getCurrencyReceived(this) + " " + UtilHelper.FormatDouble(SenderFee));

        if (ReceiverFee == 0)
            ll_receiver_fee.setVisibility(View.GONE);
        else
            txtReceiverFee.setText(SessionManager.getCurrencyReceived(this) + " " + UtilHelper.FormatDouble(ReceiverFee));

        // String.valueOf turns a missing extra into the literal text "null" on screen instead of
        // leaving the field empty.
        txtTransactionNumber.setText(String.valueOf(TransactionNumber));
        txtTransactionDate.setText(String.valueOf(Date));
    }


    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first, then Done is matched by id.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.btn_Done:
                Intent intent = new Intent(CCToPCSuccess.this, MainActivityWithTabs.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    /**
     * Empty because this screen issues no service calls of its own.
     */
    @Override
    public void onRequestCompleted(String result, String tag) throws JSONException {

    }
}
