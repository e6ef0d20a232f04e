/*
 * Lets the session's VIP customer send money from their company wallet to a premium customer. Each
 * step is a ServiceBusiness call whose JSON reply comes back to onRequestCompleted, which picks a
 * branch by request name. On creation it fetches the company wallet and stores CcId and a numeric
 * Balance, which later requests and checks depend on. Leaving the amount field fetches and shows
 * the sender and receiver fees. Pressing execute repeats the fee lookup under a batch flag and,
 * only if that succeeds, submits the transfer with the PIN and message, then opens CCToPCSuccess
 * with the amount, fees, total, transaction number and date.
 */
package sspp.okapi.CompanyCustomerToPremiumCustomer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * The activity registers itself as focus listener of the amount field and as click listener of
 * both buttons; onClick overrides a superclass method and calls it first.
 */
public class CompanyCustomerToPremiumCustomer extends BaseActivity implements
        View.OnFocusChangeListener {

    Context context;
    RelativeLayout rl_sender_fee, rl_receiver_fee, rl_Total;
    LinearLayout rl_balance;
    ImageView CompanyImage;
    CustomImageButton btnExecute, btn_back;

    CustomErrorMessage errormessage;
    CustomTextView txtCompName, txtReceiverFee, txtSenderFee, txtTotal,
            txtCurrency, txtBalance;
    CustomEditText edt_amount, edt_pin_code, edt_message;
    /**
     * Company id from the wallet info reply; it stays 0 until that reply succeeds, and every fee,
     * wallet type and execute request sends it.
     */
    int CcId;
    String CcName, CcImage;

    int WalletTypeId = 0;
    /**
     * Result of the most recent successful fee reply from either fee request. All three stay 0
     * until such a reply arrives, so an execute pressed before any lookup passes the balance check
     * in onClick.
     */
    double TotalAmount, SenderFee, ReceiverFee;
    /**
     * Numeric balance parsed from the wallet info reply; while it is still 0, any positive amount
     * fails the focus check.
     */
    double Balance = 0;

    // Set to 1 after the execute fee lookup so the next focus loss skips the fee refresh
    int PreviousView = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_customer_to_premium_customer);

        context = this;
        CompanyImage = (ImageView) findViewById(R.id.CompanyImage);
        txtCompName = (CustomTextView) findViewById(R.id.txtCompName);
        txtSenderFee = (CustomTextView) findViewById(R.id.txtSenderFee);
        txtReceiverFee = (CustomTextView) findViewById(R.id.txtReceiverFee);
        txtTotal = (CustomTextView) findViewById(R.id.txtTotal);
        txtBalance = (CustomTextView) findViewById(R.id.txtBalance);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        // The same session currency is used as the prefix of the fee and total texts below.
        txtCurrency.setText(SessionManager.getCurrencyReceived(context));
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edt_amount.setOnFocusChangeListener(this);
        edt_pin_code = (CustomEditText) findViewById(R.id.edt_pin_code);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        rl_sender_fee = (RelativeLayout) findViewById(R.id.rl_sender_fee);
        rl_receiver_fee = (RelativeLayout) findViewById(R.id.rl_receiver_fee);
        rl_Total = (RelativeLayout) findViewById(R.id.rl_Total);
        rl_balance = (LinearLayout) findViewById(R.id.rl_balance);

        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btnExecute.setOnClickListener(this);
        btn_back = (CustomImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);


        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);

        // The reply to this first request sets CcId and Balance, which the rest of the screen
        // uses.
        callGetCompanyWalletInfo();


    }

    /**
     * Requests the company wallet of the session's VIP customer; an exception thrown by the call
     * itself shows a generic error.
     */
    void callGetCompanyWalletInfo() {
        try {
            ServiceBusiness.GetCompanyWalletInfo(
                    SessionManager.getVIPCustomerId(context), context, this,
                    "GetCompanyWalletInfo");
        } catch (Exception ex) {
            ex.printStackTrace();
            errormessage.ShowGenericErrorMessage(context);

        }
    }

    /**
     * Sends CcId as the receiver id, so it gives a meaningful id only after the wallet info reply
     * has succeeded.
     */
    void callMoneyTransfer_GetWalletTypesByReceiverId() {
        try {
            ServiceBusiness.MoneyTransfer_GetWalletTypesByReceiverId(CcId,
                    context, this,
                    "MoneyTransfer_GetWalletTypesByReceiverId");
        } catch (Exception ex) {
            ex.printStackTrace();
            errormessage.ShowGenericErrorMessage(context);

        }
    }

    /**
     * Fee preview request; onFocusChange has already parsed the amount text, and the reply name
     * limits the reply to updating the fee rows.
     */
    void callMoneyTransfer_GetFeeForCCToPC() {
        try {
            ServiceBusiness.MoneyTransfer_GetFeeForCCToPC(Double.parseDouble(edt_amount.getText().toString()), Constants.enServiceType.CC_To_PC.getValue(), CcId, SessionManager.getVIPCustomerId(context), context, this,
                    "MoneyTransfer_GetFeeForCCToPC");
        } catch (Exception ex) {
            ex.printStackTrace();
            errormessage.ShowGenericErrorMessage(context);

        }
    }

    /**
     * Same fee request as the preview, but batch service calls are enabled and the reply name
     * differs, so a successful reply goes on to the transfer. Non-numeric text such as "12a"
     * throws NumberFormatException inside the try, which shows a generic error and sends no
     * request.
     */
    void callMoneyTransfer_GetFeeForCCToPCOnExecute() {
        try {
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.MoneyTransfer_GetFeeForCCToPC(Double.parseDouble(edt_amount.getText().toString()), Constants.enServiceType.CC_To_PC.getValue(), CcId, SessionManager.getVIPCustomerId(context), context, this,
                    "MoneyTransfer_GetFeeForCCToPCOnExecute");
        } catch (Exception ex) {
            ex.printStackTrace();
            errormessage.ShowGenericErrorMessage(context);

        }
    }

    /**
     * Sends the amount, CcId, VIP customer id, PIN and message as currently typed; it is called
     * only from a successful execute fee reply.
     */
    void callExecuteCCToPCTrannsaction() {
        try {
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.ExecuteCCToPCTrannsaction(Double.parseDouble(edt_amount.getText().toString()), CcId, SessionManager.getVIPCustomerId(context), edt_pin_code.getText().toString(), edt_message.getText().toString(), context, this,
                    "ExecuteCCToPCTrannsaction");
        } catch (Exception ex) {
            ex.printStackTrace();
            errormessage.ShowGenericErrorMessage(context);

        }
    }

    /**
     * Every reply is JSON with an IsSuccess flag, and the request name given to each call selects
     * the branch, compared case-insensitively. A failed reply shows its Error text, and names not
     * listed here are ignored. A reply without IsSuccess makes getBoolean throw JSONException out
     * of this method.
     */
    @Override
    public void onRequestCompleted(String result, String requestName)
            throws JSONException {

        JSONObject jobj = new JSONObject(result);
        boolean success = jobj.getBoolean("IsSuccess");
        if (requestName.equalsIgnoreCase("GetCompanyWalletInfo")) {
            if (success) {
                CcImage = jobj.getString("Image");
                UtilHelper.LoadImage(context, CcImage, CompanyImage, true);
                CcName = jobj.getString("CompanyName");
                txtCompName.setText(CcName);
                CcId = jobj.getInt("CompanyId");
                // The server text is kept for display and parsed for checks. For example, "USD
                // 150.50" gives " 150.50", and parseDouble trims the leading space, so Balance
                // becomes 150.5.
                txtBalance.setText(jobj.getString("Balance"));
                // Balance arrives with a currency prefix; parse the part from the first space on
                Balance = Double.parseDouble(jobj.getString("Balance").substring(jobj.getString("Balance").indexOf(" ")));
            } else {
                errormessage.ShowErrorMessage(this, jobj.getString("Error"));
            }


        } else if (requestName.equalsIgnoreCase("MoneyTransfer_GetFeeForCCToPC")) {
            if (success) {
                TotalAmount = jobj.getDouble("TotalAmount");
                SenderFee = jobj.getDouble("SenderFee");
                ReceiverFee = jobj.getDouble("ReceiverFee");
                // The total row is shown only when a fee is non-zero; with both fees 0 it stays
                // hidden, as the focus handler left it before the request.
                if (SenderFee != 0) {
                    txtSenderFee.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(SenderFee));
                    rl_sender_fee.setVisibility(View.VISIBLE);
                    txtTotal.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(TotalAmount));
                    rl_Total.setVisibility(View.VISIBLE);
                } else {
                    txtSenderFee.setText("");
                    rl_sender_fee.setVisibility(View.GONE);
                }
                if (ReceiverFee != 0) {
                    txtReceiverFee.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(ReceiverFee));
                    rl_receiver_fee.setVisibility(View.VISIBLE);
                    txtTotal.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(TotalAmount));
                    rl_Total.setVisibility(View.VISIBLE);
                } else {
                    txtReceiverFee.setText("");
                    rl_receiver_fee.setVisibility(View.GONE);
                }
            } else {
                errormessage.ShowErrorMessage(this, jobj.getString("Error"));
            }
        } else if (requestName.equalsIgnoreCase("MoneyTransfer_GetFeeForCCToPCOnExecute")) {
            if (success) {
                // Reset to 0 in the failure branch below, so after a rejected check the next focus
                // loss still refreshes the fees.
                PreviousView = 1;
                errormessage.HideErrorMessage();
                TotalAmount = jobj.getDouble("TotalAmount");
                SenderFee = jobj.getDouble("SenderFee");
                ReceiverFee = jobj.getDouble("ReceiverFee");
                if (SenderFee != 0) {
                    // Unlike the preview branch, this one formats with String.valueOf rather than
                    // FormatDouble and shows the total row even when both fees are 0.
                    txtSenderFee.setText(SessionManager.getCurrencyReceived(context) + " " + String.valueOf(SenderFee));
                    rl_sender_fee.setVisibility(View.VISIBLE);
                } else {
                    txtSenderFee.setText("");
                    rl_sender_fee.setVisibility(View.GONE);
                }
                if (ReceiverFee != 0) {
                    txtReceiverFee.setText(SessionManager.getCurrencyReceived(context) + " " + String.valueOf(ReceiverFee));
                    rl_receiver_fee.setVisibility(View.VISIBLE);
                } else {
                    txtReceiverFee.setText("");
                    rl_receiver_fee.setVisibility(View.GONE);
                }
                txtTotal.setText(SessionManager.getCurrencyReceived(context) + " " + String.valueOf(TotalAmount));
                rl_Total.setVisibility(View.VISIBLE);
                // The transfer goes out only after this fee check succeeds, so the success screen
                // receives the fees just stored.
                callExecuteCCToPCTrannsaction();
            } else {
                errormessage.ShowErrorMessage(this, jobj.getString("Error"));
                PreviousView = 0;
            }
        } else if (requestName.equalsIgnoreCase("ExecuteCCToPCTrannsaction")) {
            if (success) {
                // The amount is parsed from the field again, so it reflects the text when the
                // reply arrives; batch mode is turned off only on this success path.
                Intent i = new Intent(this, CCToPCSuccess.class);
                i.putExtra("Amount", Double.parseDouble(edt_amount.getText().toString()));
                i.putExtra("SenderFee", SenderFee);
                i.putExtra("ReceiverFee", ReceiverFee);
                i.putExtra("TransactionNumber", jobj.getString("TransactionNumber"));
                i.putExtra("Date", jobj.getString("Date"));
                i.putExtra("TotalAmount", TotalAmount);
                startActivity(i);
                UtilHelper.disableBatchServiceCall(context);
            } else {
                errormessage.ShowErrorMessage(this, jobj.getString("Error"));
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks rejected by UtilHelper.isExecutionValid do nothing.
        if (!UtilHelper.isExecutionValid(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnExecute:
                // The check uses the last fetched TotalAmount, not the typed amount. With Balance
                // 100 and an earlier lookup giving 105, an error shows and no request is sent.
                // When the check passes, the fee rows are hidden until the execute fee reply
                // redraws them.
                if (!edt_amount.getText().toString().isEmpty()) {
                    if (TotalAmount > Balance) {
                        errormessage.ShowErrorMessage(context, getString(R.string.er_total_amount_greater_than_pending_balance));
                    } else {
                        rl_sender_fee.setVisibility(View.GONE);
                        rl_receiver_fee.setVisibility(View.GONE);
                        rl_Total.setVisibility(View.GONE);
                        callMoneyTransfer_GetFeeForCCToPCOnExecute();
                    }
                } else {
                    rl_sender_fee.setVisibility(View.GONE);
                    rl_receiver_fee.setVisibility(View.GONE);
                    rl_Total.setVisibility(View.GONE);
                    errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                }
                break;
            case R.id.btn_back:
                // Opens MainActivityWithTabs without finishing this activity.
                Intent in = new Intent(this, MainActivityWithTabs.class);
                startActivity(in);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edt_amount:
                // Only losing focus refreshes the fees; gaining focus clears the PIN in the else
                // branch.
                if (!hasFocus) {


                    // After a successful execute fee check, the next focus loss only resets the
                    // flag and sends no request.
                    if (PreviousView == 0) {
                        errormessage.HideErrorMessage();
                        if (!edt_amount.getText().toString().isEmpty()) {
                            double amount;
                            try {
                                // On a parse failure a generic error shows, and the break leaves
                                // the switch, so no fee request is sent.
                                amount = Double.parseDouble(edt_amount.getText().toString());
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                                errormessage.ShowGenericErrorMessage(context);
                                break;
                            }
                            // Compares the typed amount without fees. For example, 120 against
                            // Balance 100 shows an error and leaves the fee rows as they were;
                            // fees are checked against the balance only on execute.
                            if (amount > Balance) {
                                errormessage.ShowErrorMessage(context, getString(R.string.er_amount_reater_than_pending_balance));

                            } else {
                                rl_sender_fee.setVisibility(View.GONE);
                                rl_receiver_fee.setVisibility(View.GONE);
                                rl_Total.setVisibility(View.GONE);
                                callMoneyTransfer_GetFeeForCCToPC();
                            }

                        } else {
                            rl_sender_fee.setVisibility(View.GONE);
                            rl_receiver_fee.setVisibility(View.GONE);
                            rl_Total.setVisibility(View.GONE);
                            errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                        }
                    } else {
                        PreviousView = 0;
                    }

                } else {
                    // Whenever the amount field gains focus the PIN is emptied, so the transfer
                    // sends whatever PIN is typed after the amount is edited.
                    edt_pin_code.setText("");
                }

                break;
        }

    }

}
