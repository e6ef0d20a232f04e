/*
 * Shows the receipt for a finished money transfer: amount, fee, their total, transaction number
 * and date, plus the paying card for card-sourced services. onCreate reads all values from intent
 * extras, hides the cancel and next buttons, and hides the animation bar for card users. It then
 * calls setDetails to fill the views. The Done button returns to the tabbed main screen.
 */
package sspp.okapi.MoneyTransferServices;

import android.content.Context;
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

public class ActivityMoneyTransferSuccess extends BaseActivity implements IServiceInvokerCallback{

    Context context;

    CustomTextView txtAmount;
    CustomTextView txtTransactionNumber;
    CustomTextView txtTransactionDate;
    CustomTextView txtTotalAmount;
    CustomTextView txtFee;
    CustomTextView txtheading;
    /**
     * Heading text from the "txtheading" extra, separate from the txtheading view above; it is
     * null when the extra is missing.
     */
    String Txtheading;
    CustomTextView txtPaymentSource;

    CustomImageButton btn_cancel;
    CustomImageButton btn_next;
    ImageButton btn_next_light;
    CustomAnimationBar Anibar;
    CustomImageButton btn_Done;

    CustomImageButton btnHome;

    double amount;
    double fee;
    double totalAmount;
    /**
     * Service type id from the "serviceId" extra; setDetails uses it to decide on the payment
     * source row and the agent customer setup of the animation bar.
     */
    int serviceId=0;
    String TransactionNumber;
    String Date;
    MoneyTransferModel moneyTransferModel;
    LinearLayout ll_paymentSource;
    String CardNumber;
    /**
     * Sender customer id from the caller, used only on an agent's SendMoney receipt.
     */
    int SenderCustomerIdForSendMoneyAgent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer_success);
        context = this;

        txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
        txtTotalAmount = (CustomTextView) findViewById(R.id.txtTotalAmount);
        txtTransactionNumber = (CustomTextView) findViewById(R.id.txtTransactionNumber);
        txtTransactionDate = (CustomTextView) findViewById(R.id.txtTransactionDate);
        txtFee = (CustomTextView) findViewById(R.id.txtFee);
        txtheading = (CustomTextView) findViewById(R.id.txtheading);
        txtPaymentSource = (CustomTextView) findViewById(R.id.txtPaymentSource);


        btn_Done = (CustomImageButton) findViewById(R.id.btn_Done);
        btn_Done.setOnClickListener(this);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_next = (CustomImageButton) findViewById(R.id.btn_next);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        ll_paymentSource = (LinearLayout)findViewById(R.id.ll_paymentSource);
        moneyTransferModel = new MoneyTransferModel();

        // The receipt offers only Done, so the cancel and both next buttons are removed from the
        // layout.
        btn_cancel.setVisibility(View.GONE);
        btn_next_light.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);

        // Card users get no animation bar at all; for other user types it stays and may be set up
        // in setDetails.
        if(SessionManager.getUserType(ActivityMoneyTransferSuccess.this) == Constants.enUserTypes.CardUser.getValue())
        {
            Anibar.setVisibility(View.GONE);
        }

        // Amount and fee are doubles; for example amount 100 and fee 2.5 give a total of
        // 102.5. Missing extras count as 0.
        amount = getIntent().getDoubleExtra("Amount",0.00);
        fee = getIntent().getDoubleExtra("Fee",0.00);
        totalAmount = amount + fee;
        Txtheading = getIntent().getStringExtra("txtheading");
        serviceId = getIntent().getIntExtra("serviceId",0);
        SenderCustomerIdForSendMoneyAgent = getIntent().getIntExtra("SenderCustomerIdForSendMoneyAgent",0);
        TransactionNumber = getIntent().getStringExtra("TransactionNumber");
        Date = getIntent().getStringExtra("Date");

        // setDetails reads every field set above, so it has to run after the extras are loaded.
        setDetails();
    }

    /**
     * Fills the views from the fields read in onCreate, and prefixes each amount with the
     * session's received currency before formatting it with UtilHelper.FormatDouble.
     */
    void setDetails()
    {
        // The animation bar is pointed at the sender customer only when an agent made a SendMoney
        // transfer.
        if(serviceId == Constants.enServiceType.SendMoney.getValue() && SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue())
                Anibar.SetCustomerProperties(SenderCustomerIdForSendMoneyAgent,true);

        txtheading.setText(Txtheading);
        txtAmount.setText(SessionManager.getCurrencyReceived(ActivityMoneyTransferSuccess.this)+" "+UtilHelper.FormatDouble(amount));
        txtTotalAmount.setText(SessionManager.getCurrencyReceived(ActivityMoneyTransferSuccess.this) + " " + UtilHelper.FormatDouble(totalAmount));
        txtFee.setText(SessionManager.getCurrencyReceived(ActivityMoneyTransferSuccess.this)+" "+UtilHelper.FormatDouble(fee));
        // String.valueOf turns a missing TransactionNumber or Date into the text "null" rather
        // than throwing.
        txtTransactionNumber.setText(String.valueOf(TransactionNumber));
        txtTransactionDate.setText(UtilHelper.parseDateFromYMDToDMY(String.valueOf(Date)));

        // For the three Visa-sourced services, the card number from the "CardNumber" extra is
        // shown as payment source; for every other service the whole payment source row is hidden.
        if(serviceId == Constants.enServiceType.VisaToAgent.getValue() || serviceId == Constants.enServiceType.VisaToVisa.getValue() || serviceId == Constants.enServiceType.VisaToOkapi.getValue())
        {
            CardNumber = getIntent().getStringExtra("CardNumber");
            txtPaymentSource.setText(CardNumber);
        }
        else
            ll_paymentSource.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            // Starts the tabbed main screen; no finish call follows, so this receipt is not closed
            // here.
            case R.id.btn_Done:
                startActivity(new Intent(ActivityMoneyTransferSuccess.this, MainActivityWithTabs.class));
                break;
        }
    }

    @Override
    public void onRequestCompleted(String handlerResult, String reference) throws JSONException {

    }
}
