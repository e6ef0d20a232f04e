/*
 * Runs a merchant QR payment screen: the user scans a code, the merchant details are fetched, any
 * consumer-supplied fields and the tip are collected, a fee quote is requested, and after a PIN
 * check the payment is executed and a receipt is shown. Each server call goes through
 * ServiceBusiness with this activity as listener plus a service name, and onRequestCompleted
 * branches on that name to move to the next step. Scan results arrive in onActivityResult, while
 * the tip card, the additional-data card and focus loss on the amount field feed amounts into
 * callGetVISAQRPaymentFee. The fetched merchant payload is kept in fields and edited in place,
 * then sent back on execution; its values are held as strings where the text "null" marks an
 * absent value and "***" marks one the consumer must type.
 */
package sspp.okapi.VisaQR;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class VisaQrTransactionActivity extends BaseActivity implements View.OnFocusChangeListener{
    /**
     * Set to this activity in onCreate and passed to every session, helper and service call.
     */
    Context context;

    //region BaseActivity
    CustomImageButton btn_cancel;
    /**
     * Found only to be hidden in onCreate; this screen moves forward through the scan, tip,
     * additional-data and execute buttons instead.
     */
    ImageButton btn_next_light;
    CustomAnimationBar Anibar;
    CustomErrorMessage errormessage;
    //endregion

    //region Layouts
    RelativeLayout rl_SuccessLayout;
    /**
     * Row containers that are shown or hidden per scanned code; callGetQRCodeDetails and a failed
     * GetQRCodeDetails reply hide most of them again.
     */
    LinearLayout ll_transactionLayout,
            ll_recipient,
            ll_fee,
            ll_convenienceFee,
            ll_Tip,
            ll_storeId,
            ll_billNumber,
            ll_referenceId,
            ll_terminalId,
            ll_transactionAmount,
            ll_ConsumerMobileNumber,
            ll_Email,
            ll_MerchantMobile,
            ll_LoyaltyNumber,
            ll_CustomerLabel,
            ll_transactionPurpose,
            ll_billNumberSummary;
    /**
     * Overlay cards: fl_tip collects a tip and fl_additionalData collects the values a static code
     * marks with "***".
     */
    FrameLayout fl_tip,
            fl_additionalData;
    //endregion

    //region EditTexts
    CustomEditText edtAmount,
            edtMessage,
            edtPinCode,
            edtTip,
            edtBillNumber,
            edtMerchantMobile,
            edtStoreLabel,
            edtLoyaltyNumber,
            edtReferenceNumber,
            edtCustomerLabel,
            edtTerminalLabel,
            edtTransactionPurpose;
    //endregion

    //region TextViews
    CustomTextView txtCurrency,
            txtMerchantId,
            txtRecipient,
            txtMerchantCity,
            txtConsumerMobileNumber,
            txtTransactionAmount,
            txtEmail,
            txtSenderFee,
            txtTotalToPay,
            txtReceiverFee,
            txtTotalToReceive,
            txtConvenienceFee,
            txtTip,
            txtStoreId,
            txtBillNumber,
            txtReferenceId,
            txtTerminalId,
            txtMerchantMobile,
            txtLoyaltyNumber,
            txtCustomerLabel,
            txtTransactionPurpose,
            txtTransactionId,
            txtRecipientSummary,
            txtCitySummary,
            txtBillNumberSummary,
            txtAmountSummary,
            txtFeeSummary,
            txtDate,
            txtTime,
            txtMessage,
            txtTotalAmountSummary;
    //endregion

    //region Buttons
    CustomImageButton btnScan,
            btnExecute,
            btnDone,
            btnTipOk,
            btnAdditionalDataOk;
    //endregion

    //region Objects/Strings/Doubles
    JSONObject MerchantPayload, MerchantInformation, AdditionalData;
    /**
     * The "null" defaults let the equals("null") checks run before any scan; the second-line
     * strings stay null until a successful GetQRCodeDetails reply fills them, so
     * additionalDataChecks and validateAdditionalData depend on that reply.
     */
    String recipientName = "", recipientCity = "", TipOrConvenienceIndicator = "null", ValueOfConvenienceFeeFixed = "null", ValueOfConvenienceFeePercentage = "null", TransactionAmount,
            BillNumber, MerchantMobileNumber, StoreLabel, LoyaltyNumber, ReferenceLabel, CustomerLabel, TerminalLabel, PurposeOfTransaction, AdditionalConsumerDataRequest;
    /**
     * totalAmount is the amount sent to ExecuteVisaQRPayment, including any convenience fee;
     * ValueOfConvenienceFeeFromPercentage is only set when the fee comes from a percentage.
     */
    Double totalAmount, ValueOfConvenienceFeeFromPercentage;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below can return the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visa_qr_transaction);

        //region Initialize
        context = this;

        Anibar = findViewById(R.id.Anibar);
        errormessage = findViewById(R.id.errormessage);
        // Called right after the lookup because the bar is configured for this page before any
        // other setup.
        Anibar.SetIsTransactionPage(true);

        btn_cancel = findViewById(R.id.btn_cancel);
        // The activity is the click listener for all buttons; onClick routes them by view id.
        btn_cancel.setOnClickListener(this);

        btn_next_light = findViewById(R.id.btn_next_light);
        // Hidden for the whole life of this screen.
        btn_next_light.setVisibility(View.GONE);

        rl_SuccessLayout = findViewById(R.id.rl_SuccessLayout);
        ll_transactionLayout = findViewById(R.id.ll_transactionLayout);
        ll_recipient = findViewById(R.id.ll_recipient);
        ll_fee = findViewById(R.id.ll_fee);
        ll_convenienceFee = findViewById(R.id.ll_convenienceFee);
        ll_Tip = findViewById(R.id.ll_Tip);
        ll_storeId = findViewById(R.id.ll_storeId);
        ll_billNumber = findViewById(R.id.ll_billNumber);
        ll_billNumberSummary = findViewById(R.id.ll_billNumberSummary);
        ll_referenceId = findViewById(R.id.ll_referenceId);
        ll_terminalId = findViewById(R.id.ll_terminalId);
        ll_MerchantMobile = findViewById(R.id.ll_MerchantMobile);
        ll_LoyaltyNumber = findViewById(R.id.ll_LoyaltyNumber);
        ll_CustomerLabel = findViewById(R.id.ll_CustomerLabel);
        ll_transactionPurpose = findViewById(R.id.ll_transactionPurpose);
        ll_transactionAmount = findViewById(R.id.ll_transactionAmount);
        ll_ConsumerMobileNumber = findViewById(R.id.ll_ConsumerMobileNumber);
        ll_Email = findViewById(R.id.ll_Email);
        fl_tip = findViewById(R.id.fl_tip);
        fl_additionalData = findViewById(R.id.fl_additionalData);

        edtAmount = findViewById(R.id.edtAmount);
        // Losing focus on the amount field triggers the fee request in onFocusChange.
        edtAmount.setOnFocusChangeListener(this);
        edtMessage = findViewById(R.id.edtMessage);
        edtPinCode = findViewById(R.id.edtPinCode);
        edtTip = findViewById(R.id.edtTip);
        edtBillNumber = findViewById(R.id.edtBillNumber);
        edtMerchantMobile = findViewById(R.id.edtMerchantMobile);
        edtStoreLabel = findViewById(R.id.edtStoreLabel);
        edtLoyaltyNumber = findViewById(R.id.edtLoyaltyNumber);
        edtReferenceNumber = findViewById(R.id.edtReferenceNumber);
        edtCustomerLabel = findViewById(R.id.edtCustomerLabel);
        edtTerminalLabel = findViewById(R.id.edtTerminalLabel);
        edtTransactionPurpose = findViewById(R.id.edtTransactionPurpose);

        txtCurrency = findViewById(R.id.txtCurrency);
        // The currency label comes from the session and is the same prefix used for every amount
        // shown later.
        txtCurrency.setText(SessionManager.getCurrencyReceived(context));
        txtMerchantId = findViewById(R.id.txtMerchantId);
        txtRecipient = findViewById(R.id.txtRecipient);
        txtMerchantCity = findViewById(R.id.txtMerchantCity);
        txtConsumerMobileNumber = findViewById(R.id.txtConsumerMobileNumber);
        txtTransactionAmount = findViewById(R.id.txtTransactionAmount);
        txtEmail = findViewById(R.id.txtEmail);
        txtSenderFee = findViewById(R.id.txtSenderFee);
        txtTotalToPay = findViewById(R.id.txtTotalToPay);
        txtReceiverFee = findViewById(R.id.txtReceiverFee);
        txtTotalToReceive = findViewById(R.id.txtTotalToReceive);
        txtConvenienceFee = findViewById(R.id.txtConvenienceFee);
        txtTip = findViewById(R.id.txtTip);
        txtStoreId = findViewById(R.id.txtStoreId);
        txtBillNumber = findViewById(R.id.txtBillNumber);
        txtReferenceId = findViewById(R.id.txtReferenceId);
        txtTerminalId = findViewById(R.id.txtTerminalId);
        txtMerchantMobile = findViewById(R.id.txtMerchantMobile);
        txtLoyaltyNumber = findViewById(R.id.txtLoyaltyNumber);
        txtCustomerLabel = findViewById(R.id.txtCustomerLabel);
        txtTransactionPurpose = findViewById(R.id.txtTransactionPurpose);
        txtTransactionId = findViewById(R.id.txtTransactionId);
        txtRecipientSummary = findViewById(R.id.txtRecipientSummary);
        txtCitySummary = findViewById(R.id.txtCitySummary);
        txtBillNumberSummary = findViewById(R.id.txtBillNumberSummary);
        txtAmountSummary = findViewById(R.id.txtAmountSummary);
        txtFeeSummary = findViewById(R.id.txtFeeSummary);
        txtDate = findViewById(R.id.txtDate);
        txtTime = findViewById(R.id.txtTime);
        txtMessage = findViewById(R.id.txtMessage);
        txtTotalAmountSummary = findViewById(R.id.txtTotalAmountSummary);

        btnScan = findViewById(R.id.btnScan);
        // Each button below shares the single onClick handler.
        btnScan.setOnClickListener(this);
        btnExecute = findViewById(R.id.btnExecute);
        btnExecute.setOnClickListener(this);
        btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        btnTipOk = findViewById(R.id.btnTipOk);
        btnTipOk.setOnClickListener(this);
        btnAdditionalDataOk = findViewById(R.id.btnAdditionalDataOk);
        btnAdditionalDataOk.setOnClickListener(this);
        //endregion
    }

    /**
     * Clears the previous scan's values and rows, then asks the server to decode the scanned text;
     * the reply lands in the GetQRCodeDetails branch of onRequestCompleted.
     */
    void callGetQRCodeDetails(String code) {
        //region Reset all the Layouts and values to null in order to populate once the scanned QRCode details are retrieved
        edtAmount.setText("");
        // Rows stay hidden until the reply shows again only those that have values.
        ll_fee.setVisibility(View.GONE);
        ll_recipient.setVisibility(View.GONE);
        ll_storeId.setVisibility(View.GONE);
        ll_billNumber.setVisibility(View.GONE);
        ll_referenceId.setVisibility(View.GONE);
        ll_terminalId.setVisibility(View.GONE);
        ll_transactionAmount.setVisibility(View.GONE);
        ll_ConsumerMobileNumber.setVisibility(View.GONE);
        ll_Email.setVisibility(View.GONE);
        ll_MerchantMobile.setVisibility(View.GONE);
        ll_LoyaltyNumber.setVisibility(View.GONE);
        ll_CustomerLabel.setVisibility(View.GONE);
        ll_transactionPurpose.setVisibility(View.GONE);

        // Resetting the sentinels means a fee or tip step triggered before the new reply arrives
        // sees no stale amount, tip or fee from the previous code.
        TransactionAmount = "null";
        TipOrConvenienceIndicator = "null";
        ValueOfConvenienceFeeFixed = "null";
        ValueOfConvenienceFeePercentage = "null";
        //endregion

        try {
            ServiceBusiness.GetQRCodeDetails(code,
                    context,
                    this,
                    "GetQRCodeDetails");

        } catch (JSONException e) {
            // A JSON error only prints the stack trace and no request is made.
            e.printStackTrace();
        }
    }

    /**
     * Adds the merchant's convenience fee to the given amount, stores the result in totalAmount
     * and requests a fee quote for it; a fixed fee is checked first, so when both fixed and
     * percentage values exist only the fixed one counts.
     */
    void callGetVISAQRPaymentFee(Double amount) {
        //region Add the convenience fee on top of the amount
        if(!ValueOfConvenienceFeeFixed.equals("null")) {
            //region Convenience fee fixed charge
            amount = amount + Double.parseDouble(ValueOfConvenienceFeeFixed);
            //endregion
        }
        else if(!ValueOfConvenienceFeePercentage.equals("null")) {
            //region Convenience fee percentage charge
            ValueOfConvenienceFeeFromPercentage = Double.parseDouble(edtAmount.getText().toString()) * Double.parseDouble(ValueOfConvenienceFeePercentage)/100;

            try {
                // The computed fee replaces the percentage in the outgoing payload under the same
                // key, while the ValueOfConvenienceFeePercentage field keeps the percentage, so a
                // later call still recalculates from the rate.
                MerchantPayload.put("ValueOfConvenienceFeePercentage", ValueOfConvenienceFeeFromPercentage);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            amount = amount + ValueOfConvenienceFeeFromPercentage;
            //endregion
        }
        // This total is what ExecuteVisaQRPayment later charges, so it must be set before the PIN
        // step.
        totalAmount = amount;
        //endregion

        try {
            // The reply is handled in the GetVISAQRPaymentFee branch of onRequestCompleted.
            ServiceBusiness.GetVISAQRPaymentFee(amount,
                    context,
                    this,
                    "GetVISAQRPaymentFee");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the typed PIN with the session's customer id; a successful reply makes
     * onRequestCompleted call callExecuteVisaQRPayment, so the payment only runs after this check
     * passes.
     */
    private void callCheckPinCode() {
        try {
            // Paired with disableBatchServiceCall, which this file calls when no code was scanned
            // and after a successful payment.
            UtilHelper.enableBatchServiceCall(context);

            String userPin = edtPinCode.getText().toString();

            ServiceBusiness.CheckPinCode(SessionManager.getVIPCustomerId(context),
                    userPin,
                    context,
                    this,
                    "CheckPinCode");
        } catch (Exception ex) {
            Log.e("in catch block:", "" + ex.toString());
            ex.printStackTrace();
            // Any failure while building or sending the request shows the generic error and stops
            // the flow.
            errormessage.ShowGenericErrorMessage(context);
        }
    }

    /**
     * Sends the merchant payload, including any typed additional data and tip already written into
     * it, together with totalAmount, the message and the PIN.
     */
    void callExecuteVisaQRPayment() {
        //region Add an empty MerchantNameAlternateLanguage to the merchant information before sending the payload
        if (MerchantInformation == null) {
            UtilHelper.disableBatchServiceCall(context);
            errormessage.ShowErrorMessage(context, getString(R.string.er_scanned_nothing));
            return;
        }
        try {
            // MerchantInformation is the object read from MerchantPayload, so this edit changes
            // the payload's copy too; the put below attaches it again under the same key.
            MerchantInformation.put("MerchantNameAlternateLanguage","");

            MerchantPayload.put("MerchantInformation",MerchantInformation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //endregion

        String Message = edtMessage.getText().toString();
        // The PIN text must parse as an int; checkValidation has only made sure it is not empty.
        int PIN = Integer.parseInt(edtPinCode.getText().toString());

        try {
            ServiceBusiness.ExecuteVisaQRPayment(MerchantPayload,
                    totalAmount,
                    Message,
                    PIN,
                    context,
                    this,
                    "ExecuteVisaQRPayment");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //region Check for Validation
    private void checkValidation() {
        // Both fields are checked together so the user sees every missing field at once instead of
        // one per tap.
        if (edtAmount.getText().length() == 0 || edtPinCode.getText().length() == 0) {
            if (edtAmount.getText().length() == 0) {
                edtAmount.setError(getString(R.string.required));
            }
            if (edtPinCode.getText().length() == 0) {
                edtPinCode.setError(getString(R.string.required));
            }
        } else {
            // Only a non-empty amount and PIN reach the PIN check.
            callCheckPinCode();
        }
    }
    //endregion

    //region Checks for Amount and Tip
    void amountAndTipChecks() {
        if (!TransactionAmount.equals("null") || !TipOrConvenienceIndicator.equals("null")) {
            //region Tip Indicator (Or) Convenience Fee indicator is set but the transaction amount is not
            if(TransactionAmount.equals("null") && !TipOrConvenienceIndicator.equals("null")) {
                // The tip card is prefilled with the indicator value from the code; btnTipOk later
                // replaces the indicator with what the user leaves there.
                edtTip.setText(TipOrConvenienceIndicator);
                fl_tip.setVisibility(View.VISIBLE);
            }
            //endregion

            //region Transaction amount is set but not the Tip Indicator (Or) Convenience Fee indicator
            else if(!TransactionAmount.equals("null") && TipOrConvenienceIndicator.equals("null")) {
                edtAmount.setText(TransactionAmount);
                // A fixed amount from the code cannot be edited, and the fee is requested at once
                // for it.
                edtAmount.setEnabled(false);

                callGetVISAQRPaymentFee(Double.parseDouble(TransactionAmount));
            }
            //endregion

            //region Transaction amount and the Tip Indicator (Or) Convenience Fee indicator are set
            else if (!TransactionAmount.equals("null") && !TipOrConvenienceIndicator.equals("null")){
                // The fee request waits until btnTipOk adds the tip to the fixed amount.
                fl_tip.setVisibility(View.VISIBLE);
                edtTip.setText(TipOrConvenienceIndicator);
            }
            //endregion
        }
    }
    //endregion

    //region Checkings of QR Additional Data Elements
    void additionalDataChecks() {
        /*
            Elements of Additional Data field where '***' marked are intended to receive data from the consumer in case of static QR
         */

        //region Checks to set the Visibility to Views where Dynamic QR has Values (Or) Static QR has specific messages/values
        if (!BillNumber.equals("null") && !BillNumber.equals("***")) {
            // Each of the following blocks shows a value that is neither absent nor left for the
            // consumer, using the same pattern.
            txtBillNumber.setText(BillNumber);
            ll_billNumber.setVisibility(View.VISIBLE);
        }
        if (!MerchantMobileNumber.equals("null") && !MerchantMobileNumber.equals("***")) {
            txtMerchantMobile.setText(MerchantMobileNumber);
            ll_MerchantMobile.setVisibility(View.VISIBLE);
        }
        if (!StoreLabel.equals("null") && !StoreLabel.equals("***")) {
            txtStoreId.setText(StoreLabel);
            ll_storeId.setVisibility(View.VISIBLE);
        }
        if (!LoyaltyNumber.equals("null") && !LoyaltyNumber.equals("***")) {
            txtLoyaltyNumber.setText(LoyaltyNumber);
            ll_LoyaltyNumber.setVisibility(View.VISIBLE);
        }
        if (!ReferenceLabel.equals("null") && !ReferenceLabel.equals("***")) {
            txtReferenceId.setText(ReferenceLabel);
            ll_referenceId.setVisibility(View.VISIBLE);
        }
        if (!CustomerLabel.equals("null") && !CustomerLabel.equals("***")) {
            txtCustomerLabel.setText(CustomerLabel);
            ll_CustomerLabel.setVisibility(View.VISIBLE);
        }
        if (!TerminalLabel.equals("null") && !TerminalLabel.equals("***")) {
            txtTerminalId.setText(TerminalLabel);
            ll_terminalId.setVisibility(View.VISIBLE);
        }
        if (!PurposeOfTransaction.equals("null") && !PurposeOfTransaction.equals("***")) {
            txtTransactionPurpose.setText(PurposeOfTransaction);
            ll_transactionPurpose.setVisibility(View.VISIBLE);
        }
        //endregion

        //region Checks based of Consumer's Additional Data Request Element ('M','E','ME','EM')
        if (!AdditionalConsumerDataRequest.equals("null")) {
            // "M" shows the mobile number, "E" the email, and "ME" or "EM" both; any other code
            // shows neither.
            if(AdditionalConsumerDataRequest.equals("M")) {
                // The mobile number is read from SessionManager.objInsurance and the email from
                // the session.
                txtConsumerMobileNumber.setText(SessionManager.objInsurance.payerMobNum);
                ll_ConsumerMobileNumber.setVisibility(View.VISIBLE);
            }
            else if (AdditionalConsumerDataRequest.equals("E")) {
                txtEmail.setText(SessionManager.getEmailAddress(context));
                ll_Email.setVisibility(View.VISIBLE);
            }
            else if (AdditionalConsumerDataRequest.equals("ME") || AdditionalConsumerDataRequest.equals("EM")) {
                txtConsumerMobileNumber.setText(SessionManager.objInsurance.payerMobNum);
                ll_ConsumerMobileNumber.setVisibility(View.VISIBLE);
                txtEmail.setText(SessionManager.getEmailAddress(context));
                ll_Email.setVisibility(View.VISIBLE);
            }
        }
        //endregion

        /***
         * Check condition to verify the availability of Dynamic QR data or if any elements are marked how '***' in Static QR
         * Display Additional Data Layout Card to get the values from the consumer
         * If this condition fails, directly go for Amount and Tip checks
         ***/
        if (BillNumber.equals("***") ||
                MerchantMobileNumber.equals("***") ||
                StoreLabel.equals("***") ||
                LoyaltyNumber.equals("***") ||
                ReferenceLabel.equals("***") ||
                CustomerLabel.equals("***") ||
                TerminalLabel.equals("***") ||
                PurposeOfTransaction.equals("***")) {

            //region Enable the View to enter the value for values marked as '***'
            if (BillNumber.equals("***")) {
                // Each requested field is cleared so text typed for a previous code is not reused.
                edtBillNumber.setText("");
                edtBillNumber.setVisibility(View.VISIBLE);
            }

            if (MerchantMobileNumber.equals("***")) {
                edtMerchantMobile.setText("");
                edtMerchantMobile.setVisibility(View.VISIBLE);
            }

            if (StoreLabel.equals("***")) {
                edtStoreLabel.setText("");
                edtStoreLabel.setVisibility(View.VISIBLE);
            }

            if (LoyaltyNumber.equals("***")) {
                edtLoyaltyNumber.setText("");
                edtLoyaltyNumber.setVisibility(View.VISIBLE);
            }

            if (ReferenceLabel.equals("***")) {
                edtReferenceNumber.setText("");
                edtReferenceNumber.setVisibility(View.VISIBLE);
            }

            if (CustomerLabel.equals("***")) {
                edtCustomerLabel.setText("");
                edtCustomerLabel.setVisibility(View.VISIBLE);
            }

            if (TerminalLabel.equals("***")) {
                edtTerminalLabel.setText("");
                edtTerminalLabel.setVisibility(View.VISIBLE);
            }

            if (PurposeOfTransaction.equals("***")) {
                edtTransactionPurpose.setText("");
                edtTransactionPurpose.setVisibility(View.VISIBLE);
            }
            //endregion

            fl_additionalData.setVisibility(View.VISIBLE);
        } else {
            amountAndTipChecks();
        }
    }
    //endregion

    //region Validate Additional Data
    void validateAdditionalData() {
        /***
         * Condition check to verify if all the editText values marked as '***' are filled or empty
         ***/
        if ((BillNumber.equals("***") && edtBillNumber.getText().length() == 0) ||
                (MerchantMobileNumber.equals("***") && edtMerchantMobile.getText().length() == 0) ||
                (StoreLabel.equals("***") && edtStoreLabel.getText().length() == 0) ||
                (LoyaltyNumber.equals("***") && edtLoyaltyNumber.getText().length() == 0) ||
                (ReferenceLabel.equals("***") && edtReferenceNumber.getText().length() == 0) ||
                (CustomerLabel.equals("***") && edtCustomerLabel.getText().length() == 0) ||
                (TerminalLabel.equals("***") && edtTerminalLabel.getText().length() == 0) ||
                (PurposeOfTransaction.equals("***") && edtTransactionPurpose.getText().length() == 0)) {

            //region Show the required error on each field marked as '***' that is still empty
            if (BillNumber.equals("***") && edtBillNumber.getText().length() == 0) {
                edtBillNumber.setError(getString(R.string.required));
            }

            if (MerchantMobileNumber.equals("***") && edtMerchantMobile.getText().length() == 0) {
                edtMerchantMobile.setError(getString(R.string.required));
            }

            if (StoreLabel.equals("***") && edtStoreLabel.getText().length() == 0) {
                edtStoreLabel.setError(getString(R.string.required));
            }

            if (LoyaltyNumber.equals("***") && edtLoyaltyNumber.getText().length() == 0) {
                edtLoyaltyNumber.setError(getString(R.string.required));
            }

            if (ReferenceLabel.equals("***") && edtReferenceNumber.getText().length() == 0) {
                edtReferenceNumber.setError(getString(R.string.required));
            }

            if (CustomerLabel.equals("***") && edtCustomerLabel.getText().length() == 0) {
                edtCustomerLabel.setError(getString(R.string.required));
            }

            if (TerminalLabel.equals("***") && edtTerminalLabel.getText().length() == 0) {
                edtTerminalLabel.setError(getString(R.string.required));
            }

            if (PurposeOfTransaction.equals("***") && edtTransactionPurpose.getText().length() == 0) {
                edtTransactionPurpose.setError(getString(R.string.required));
            }
            //endregion
        }

        /***
         * If all the values entered in the editTexts are valid, store them in the payload and continue with the Amount and Tip checks
         ***/
        else {
            try {
                if (BillNumber.equals("***")) {
                    // Each "***" field is overwritten with the typed value, so it no longer
                    // matches "***" afterwards; the receipt then shows the typed bill number, and
                    // the same payload key that carried "***" now carries the user's text.
                    BillNumber = edtBillNumber.getText().toString();
                    txtBillNumber.setText(BillNumber);
                    ll_billNumber.setVisibility(View.VISIBLE);
                    AdditionalData.put("BillNumber",BillNumber);
                }

                if (MerchantMobileNumber.equals("***")) {
                    MerchantMobileNumber = edtMerchantMobile.getText().toString();
                    txtMerchantMobile.setText(MerchantMobileNumber);
                    ll_MerchantMobile.setVisibility(View.VISIBLE);
                    AdditionalData.put("MobileNumber",MerchantMobileNumber);
                }

                if (StoreLabel.equals("***")) {
                    StoreLabel = edtStoreLabel.getText().toString();
                    txtStoreId.setText(StoreLabel);
                    ll_storeId.setVisibility(View.VISIBLE);
                    AdditionalData.put("StoreLabel",StoreLabel);
                }

                if (LoyaltyNumber.equals("***")) {
                    LoyaltyNumber = edtLoyaltyNumber.getText().toString();
                    txtLoyaltyNumber.setText(LoyaltyNumber);
                    ll_LoyaltyNumber.setVisibility(View.VISIBLE);
                    AdditionalData.put("LoyaltyNumber",LoyaltyNumber);
                }

                if (ReferenceLabel.equals("***")) {
                    ReferenceLabel = edtReferenceNumber.getText().toString();
                    txtReferenceId.setText(ReferenceLabel);
                    ll_referenceId.setVisibility(View.VISIBLE);
                    AdditionalData.put("ReferenceLabel",ReferenceLabel);
                }

                if (CustomerLabel.equals("***")) {
                    CustomerLabel = edtCustomerLabel.getText().toString();
                    txtCustomerLabel.setText(CustomerLabel);
                    ll_CustomerLabel.setVisibility(View.VISIBLE);
                    AdditionalData.put("CustomerLabel",CustomerLabel);
                }

                if (TerminalLabel.equals("***")) {
                    TerminalLabel = edtTerminalLabel.getText().toString();
                    txtTerminalId.setText(TerminalLabel);
                    ll_terminalId.setVisibility(View.VISIBLE);
                    AdditionalData.put("TerminalLabel",TerminalLabel);
                }

                if (PurposeOfTransaction.equals("***")) {
                    PurposeOfTransaction = edtTransactionPurpose.getText().toString();
                    txtTransactionPurpose.setText(PurposeOfTransaction);
                    ll_transactionPurpose.setVisibility(View.VISIBLE);
                    AdditionalData.put("PurposeOfTransaction",PurposeOfTransaction);
                }

                //region Put the updated Additional Data back into the merchant payload
                MerchantPayload.put("AdditionalData",AdditionalData);
                //endregion
            } catch (JSONException e) {
                e.printStackTrace();
            }

            fl_additionalData.setVisibility(View.GONE);

            // Runs only when every required field was filled, so the tip and fee steps follow the
            // additional data.
            amountAndTipChecks();
        }
    }
    //endregion

    @Override
    public void onRequestCompleted(String result, String serviceName) throws JSONException {
        // Any earlier error banner is cleared before the new reply is handled.
        errormessage.HideErrorMessage();

        // A reply without IsSuccess, or with IsSuccess false and no Error key, makes the getters
        // throw JSONException out of this method.
        JSONObject resultJson = new JSONObject(result);

        if (resultJson.getBoolean("IsSuccess")) {
            // A verified PIN leads straight to the payment request.
            if (serviceName.equalsIgnoreCase("CheckPinCode")) {
                callExecuteVisaQRPayment();
            }
            else if (serviceName.equalsIgnoreCase("GetQRCodeDetails")) {
                // The payload kept here is the one edited by later steps and sent on execution.
                MerchantPayload = resultJson.getJSONObject("MerchantPayload");

                txtMerchantId.setText(MerchantPayload.getString("MerchantID"));

                // When the merchant's language preference is "FR" the alternate-language name is
                // shown; any other value shows MerchantName.
                if(MerchantPayload.getJSONObject("MerchantInformation").getString("LanguagePreference").equals("FR"))
                    recipientName = MerchantPayload.getJSONObject("MerchantInformation").getString("MerchantNameAlternateLanguage");
                else
                    recipientName = MerchantPayload.getString("MerchantName");
                txtRecipient.setText(recipientName);

                recipientCity = MerchantPayload.getString("MerchantCity");
                txtMerchantCity.setText(recipientCity);

                // getString returns "null" for a JSON null value, which is exactly the sentinel
                // the rest of this class tests for.
                TransactionAmount = MerchantPayload.getString("TransactionAmount");
                TipOrConvenienceIndicator = MerchantPayload.getString("TipOrConvenienceIndicator");
                ValueOfConvenienceFeeFixed = MerchantPayload.getString("ValueOfConvenienceFeeFixed");
                ValueOfConvenienceFeePercentage = MerchantPayload.getString("ValueOfConvenienceFeePercentage");

                if (!TransactionAmount.equals("null")) {
                    Double value = Double.parseDouble(TransactionAmount);
                    // BigDecimal built from the string keeps the digits as sent, so "12.50" is
                    // shown as "12.50" rather than 12.5.
                    BigDecimal txnAmountRoundOff = new BigDecimal(TransactionAmount);
                    txtTransactionAmount.setText(SessionManager.getCurrencyReceived(context) + " " + txnAmountRoundOff);
                    ll_transactionAmount.setVisibility(View.VISIBLE);
                } else {
                    ll_transactionAmount.setVisibility(View.GONE);
                }

                MerchantInformation = MerchantPayload.getJSONObject("MerchantInformation");

                // Every additional-data key read below must be present, or getString throws and
                // the remaining setup is skipped.
                AdditionalData = MerchantPayload.getJSONObject("AdditionalData");
                BillNumber = AdditionalData.getString("BillNumber");
                MerchantMobileNumber = AdditionalData.getString("MobileNumber");
                StoreLabel = AdditionalData.getString("StoreLabel");
                LoyaltyNumber = AdditionalData.getString("LoyaltyNumber");
                ReferenceLabel = AdditionalData.getString("ReferenceLabel");
                CustomerLabel = AdditionalData.getString("CustomerLabel");
                TerminalLabel = AdditionalData.getString("TerminalLabel");
                PurposeOfTransaction = AdditionalData.getString("PurposeOfTransaction");
                AdditionalConsumerDataRequest = AdditionalData.getString("AdditionalConsumerDataRequest");

                ll_recipient.setVisibility(View.VISIBLE);

                // Re-enabled because a previous fixed-amount code or a failed lookup left the
                // field disabled.
                edtAmount.setEnabled(true);

                // Continues to the additional-data and then the amount and tip steps for this
                // code.
                additionalDataChecks();
            }
            else if (serviceName == "GetVISAQRPaymentFee") {
                // Each fee figure from the reply is shown with the session currency prefix.
                txtSenderFee.setText(SessionManager.getCurrencyReceived(context) + " " + resultJson.getString("SenderFee"));
                txtTotalToPay.setText(SessionManager.getCurrencyReceived(context) + " " + resultJson.getString("TotalToPay"));
                txtReceiverFee.setText(SessionManager.getCurrencyReceived(context) + " " + resultJson.getString("ReceiverFee"));
                txtTotalToReceive.setText(SessionManager.getCurrencyReceived(context) + " " + resultJson.getString("TotalToReceive"));

                // The fixed fee is shown with the currency prefix, while the percentage case shows
                // the computed fee number as stored by callGetVISAQRPaymentFee.
                if(!ValueOfConvenienceFeeFixed.equals("null")) {
                    txtConvenienceFee.setText(SessionManager.getCurrencyReceived(context) + " " + ValueOfConvenienceFeeFixed);
                    ll_convenienceFee.setVisibility(View.VISIBLE);
                }
                else if(!ValueOfConvenienceFeePercentage.equals("null")) {
                    txtConvenienceFee.setText(ValueOfConvenienceFeeFromPercentage.toString());
                    ll_convenienceFee.setVisibility(View.VISIBLE);
                }
                else
                    ll_convenienceFee.setVisibility(View.GONE);

                if(!TipOrConvenienceIndicator.equals("null")) {
                    // An empty tip field is shown as 0 so the tip row always has a value when the
                    // code has a tip indicator.
                    if(edtTip.getText().length() == 0)
                        txtTip.setText(SessionManager.getCurrencyReceived(context) + " " + 0);
                    else
                        txtTip.setText(SessionManager.getCurrencyReceived(context) + " " + edtTip.getText().toString());

                    ll_Tip.setVisibility(View.VISIBLE);
                }
                else
                    ll_Tip.setVisibility(View.GONE);


                // The fee block is shown only after all its rows are filled.
                ll_fee.setVisibility(View.VISIBLE);
            }
            else if (serviceName == "ExecuteVisaQRPayment") {
                // The receipt values come from the reply's Summary object, except recipient, city
                // and amount, which are copied from this screen.
                JSONObject SummaryJSON = resultJson.getJSONObject("Summary");

                txtTransactionId.setText(SummaryJSON.getString("Transaction ID"));
                txtRecipientSummary.setText(txtRecipient.getText().toString());
                txtCitySummary.setText(txtMerchantCity.getText().toString());
                // Shown only when a real bill number exists, including one the consumer typed in
                // validateAdditionalData.
                if (!BillNumber.equals("null") && !BillNumber.equals("***")) {
                    txtBillNumberSummary.setText(BillNumber);
                    ll_billNumberSummary.setVisibility(View.VISIBLE);
                }
                // The amount field text is used, which in the tip case already includes the tip
                // added by btnTipOk.
                txtAmountSummary.setText(SessionManager.getCurrencyReceived(context) + " " + edtAmount.getText().toString());
                txtFeeSummary.setText(SummaryJSON.getString("Fee"));

                String date = SummaryJSON.getString("Date");
                // The first ten characters are taken as the date and everything from index 11 as
                // the time, so a value such as "YYYY-MM-DD hh:mm:ss" splits at its single
                // separator; the string must have at least eleven characters.
                txtDate.setText(date.substring(0, 10));
                txtTime.setText(date.substring(11, date.length()));

                txtMessage.setText(SummaryJSON.getString("Message"));
                txtTotalAmountSummary.setText(SummaryJSON.getString("Amount"));

                // Swaps the form for the success view; btnDone then leaves the screen.
                ll_transactionLayout.setVisibility(View.GONE);
                rl_SuccessLayout.setVisibility(View.VISIBLE);

                UtilHelper.disableBatchServiceCall(context);
            }
        } else {
            if (serviceName == "GetVISAQRPaymentFee") {
                // A failed fee quote clears the amount so the user enters it again.
                edtAmount.setText("");
                ll_fee.setVisibility(View.GONE);
            }
            else if (serviceName == "GetQRCodeDetails") {
                // A failed lookup hides every merchant row and disables the amount field, so
                // nothing can be paid until a new code is scanned successfully.
                ll_fee.setVisibility(View.GONE);
                ll_recipient.setVisibility(View.GONE);
                ll_storeId.setVisibility(View.GONE);
                ll_billNumber.setVisibility(View.GONE);
                ll_referenceId.setVisibility(View.GONE);
                ll_terminalId.setVisibility(View.GONE);
                ll_transactionAmount.setVisibility(View.GONE);
                ll_ConsumerMobileNumber.setVisibility(View.GONE);
                ll_Email.setVisibility(View.GONE);
                ll_MerchantMobile.setVisibility(View.GONE);
                ll_LoyaltyNumber.setVisibility(View.GONE);
                ll_CustomerLabel.setVisibility(View.GONE);
                ll_transactionPurpose.setVisibility(View.GONE);

                edtAmount.setEnabled(false);
                edtAmount.setText("");
            }
            // Each failure path ends by showing the server's Error text.
            errormessage.ShowErrorMessage(context, resultJson.getString("Error"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 100 is the request code used by the scan button's camera permission request.
            case 100:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Scanning starts as soon as permission is granted, without a second tap.
                    callScanActivity();
                } else {
                    Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    //region Call ScanActivity
    void callScanActivity() {
        // Request code 2 starts the scan screen; its result comes back through onActivityResult.
        startActivityForResult(new Intent(VisaQrTransactionActivity.this, sspp.okapi.VisaQR.ScanActivity.class),
                2);
    }
    //endregion

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks that UtilHelper.isExecutionValid rejects are ignored before any button logic
        // runs.
        if (!UtilHelper.isExecutionValid(v))
            return;
        switch (v.getId()) {
            case R.id.btn_cancel:
                UtilHelper.showCancelAlert(context);
                break;

            case R.id.btnScan:
                // Camera permission is requested first when it is denied; the scan then starts
                // from onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
                } else {
                    callScanActivity();
                }
                break;

            case R.id.btnExecute:
                // Validation leads to the PIN check, which leads to the payment.
                checkValidation();
                break;

            case R.id.btnDone:
                // Done opens the main tabbed screen.
                startActivity(new Intent(VisaQrTransactionActivity.this, MainActivityWithTabs.class));
                break;

            case R.id.btnTipOk:
                //region Tip Indicator are set but the transaction amount is not
                if(TransactionAmount.equals("null") && !TipOrConvenienceIndicator.equals("null")) {
                    // Only the tip is stored here; the user still types the amount, and
                    // onFocusChange adds this tip when the amount field loses focus.
                    TipOrConvenienceIndicator = edtTip.getText().toString();

                    try {
                        MerchantPayload.put("TipOrConvenienceIndicator",TipOrConvenienceIndicator);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //endregion

                //region Transaction amount and the Tip Indicator are set
                else if (!TransactionAmount.equals("null") && !TipOrConvenienceIndicator.equals("null")){
                    // This local shadows the field; callGetVISAQRPaymentFee sets the field from
                    // the value passed to it.
                    Double totalAmount;

                    // A blank or zero tip leaves the scanned amount alone and keeps the indicator
                    // from the code; the tip text must otherwise parse as a number.
                    if(edtTip.getText().length() == 0 || Double.parseDouble(edtTip.getText().toString()) == 0) {
                        totalAmount = Double.parseDouble(TransactionAmount);
                    }
                    else {
                        TipOrConvenienceIndicator = edtTip.getText().toString();

                        try {
                            MerchantPayload.put("TipOrConvenienceIndicator",TipOrConvenienceIndicator);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Example: amount "50" and tip "5" give 55.0, which is written into the
                        // locked amount field and sent for a fee quote.
                        totalAmount = Double.parseDouble(TransactionAmount) + Double.parseDouble(TipOrConvenienceIndicator);
                    }
                    edtAmount.setText(totalAmount.toString());
                    edtAmount.setEnabled(false);

                    callGetVISAQRPaymentFee(totalAmount);
                }
                //endregion

                fl_tip.setVisibility(View.GONE);
                break;

            case R.id.btnAdditionalDataOk:
                // Validation continues into the amount and tip checks only when all required
                // fields are filled.
                validateAdditionalData();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The button reads as rescan after any return from the scan screen, whether or not a code
        // came back.
        btnScan.setText(R.string.rescan);

        // The parsed result is not used; the code is read from the returned intent's "BRCode"
        // extra.
        IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // Any returned intent starts a lookup, whatever the request or result code.
        if (data != null) {
            callGetQRCodeDetails(data.getStringExtra("BRCode"));
        } else{
            // A return without an intent shows the nothing-scanned error and keeps the previous
            // scan's data.
            errormessage.ShowErrorMessage(context, getString(R.string.er_scanned_nothing));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the amount field registered this listener.
        switch (v.getId()) {
            case R.id.edtAmount:
                // The PIN is cleared whenever the amount field gains or loses focus, so a PIN is
                // typed again after any amount change.
                edtPinCode.setText("");
                if (!hasFocus) {
                    errormessage.HideErrorMessage();

                    // An empty amount hides the fee block instead of requesting a quote.
                    if (edtAmount.getText().length() != 0) {
                        Double TransactionAmount;

                        if(TipOrConvenienceIndicator == "null" || TipOrConvenienceIndicator.length() == 0) {
                            TransactionAmount = Double.parseDouble(edtAmount.getText().toString());
                        }
                        else {
                            // The stored tip is added before the fee request: amount "30" with tip
                            // "5" requests a quote for 35.
                            TransactionAmount = Double.parseDouble(edtAmount.getText().toString()) + Double.parseDouble(TipOrConvenienceIndicator);
                        }

                        // callGetVISAQRPaymentFee then adds any convenience fee on top.
                        callGetVISAQRPaymentFee(TransactionAmount);
                    }
                    else {
                        ll_fee.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }
}
