/*
 * Shows the receipt for a finished redemption. onCreate binds the layout's text views and hides
 * the cancel and next buttons. It then reads the transfer details passed as string extras on the
 * launching intent, and setDetails writes them to the screen. The Done button opens
 * MainActivityWithTabs. onRequestCompleted has an empty body, and nothing in this class sends a
 * request.
 */
package sspp.okapi.swap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import org.json.JSONException;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.Model.MoneyTransferModel;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class ActivityRedeemSuccess extends BaseActivity implements IServiceInvokerCallback{

    CustomTextView txtAmount,txtReceiverNumber,txtTotalAmount,txtTransactionNumber,
    txtTransactionDate,txtTime,txtheading;

    CustomImageButton btnHome;
    String Balance,Message,ReceiverMobile,SenderMobile,Date,Time,TransactionNumber;
    MoneyTransferModel moneyTransferModel;

    int amount;
    Context context;
    CustomImageButton btn_Done,btn_cancel,btn_next;
    ImageButton btn_next_light;
    CustomAnimationBar Anibar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_success);
        context=this;
        txtAmount= (CustomTextView) findViewById(R.id.txtAmount);
        txtReceiverNumber= (CustomTextView) findViewById(R.id.txtReceiverNumber);
        txtTotalAmount= (CustomTextView) findViewById(R.id.txtTotalAmount);
        txtTransactionNumber= (CustomTextView) findViewById(R.id.txtTransactionNumber);
        txtTransactionDate= (CustomTextView) findViewById(R.id.txtTransactionDate);
        txtTime= (CustomTextView) findViewById(R.id.txtTime);
        txtheading= (CustomTextView) findViewById(R.id.txtheading);

        btn_Done = (CustomImageButton) findViewById(R.id.btn_Done);
        // Only Done gets this activity as its click listener; the cancel and next buttons below
        // are hidden instead of wired.
        btn_Done.setOnClickListener(this);

        btn_next_light= (ImageButton) findViewById(R.id.btn_next_light);
        btn_cancel= (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_next= (CustomImageButton) findViewById(R.id.btn_next);
        Anibar= (CustomAnimationBar) findViewById(R.id.Anibar);
        moneyTransferModel=new MoneyTransferModel();
        btn_cancel.setVisibility(View.GONE);
        btn_next_light.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);
        
        // These keys must match the ones the launching screen puts; the transaction id arrives
        // under "TransactionId". getStringExtra returns null for a key that was not put.
        Balance=getIntent().getStringExtra("Balance");
        Message=getIntent().getStringExtra("Message");
        ReceiverMobile=getIntent().getStringExtra("ReceiverMobile");
        SenderMobile=getIntent().getStringExtra("SenderMobile");
        Date=getIntent().getStringExtra("Date");
        Time=getIntent().getStringExtra("Time");
        TransactionNumber=getIntent().getStringExtra("TransactionId");
        // setDetails reads the fields set just above, so it must run after them.
        setDetails();
    }


    void setDetails()
    {
        // Amount and total show the same Balance, formatted by UtilHelper.FormatDouble and
        // prefixed with the session's received currency and one space.
        txtAmount.setText(SessionManager.getCurrencyReceived(context)+ " " +UtilHelper.FormatDouble(Balance));
        txtTotalAmount.setText(SessionManager.getCurrencyReceived(context)+" "+ UtilHelper.FormatDouble(Balance));
        txtReceiverNumber.setText(ReceiverMobile);
        // String.valueOf turns a null field into the text "null" instead of throwing.
        txtTransactionDate.setText(String.valueOf(Date));
        txtTransactionNumber.setText(String.valueOf(TransactionNumber));
        txtTime.setText(String.valueOf(Time));
    }

    @Override
    public void onRequestCompleted(String response, String requestName)
            throws JSONException {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Clicks on other views get only the base class handling above.
        if (view.getId()==R.id.btn_Done) {
            // Starts the tab screen without calling finish, so this receipt stays on the back
            // stack.
            Intent intent=new Intent(this,MainActivityWithTabs.class);
            startActivity(intent);
         }
    }
}
