/*
 * Shows the cost breakdown of one scheduled loan payment and submits that payment with the
 * customer's PIN. onCreate reads the loan id, payment id and amount from the launching intent,
 * wires the two buttons, then requests the payment details. Both server calls report back through
 * onRequestCompleted, which tells them apart by the API name string passed when each call was
 * made. A successful details response fills the amount labels. A successful execute response
 * forwards the summary and two of those labels to RepaymentSuccess, and any failed response shows
 * the server's Error text in the inline error widget.
 */
package sspp.okapi.LoanManagement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.LoanBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * Assembles the required information for someone's Loan Repayment and completes the Loan Repayment Process
 */
public class LoanRepayment extends BaseActivity implements IServiceInvokerCallback, View.OnClickListener {

    Context context;

    CustomEditText edtPinCode;
    CustomImageButton btnExecutePayment;
    CustomImageButton btn_back;

    CustomTextView txtPaymentOrder;
    CustomTextView txtLoanAmount;
    CustomTextView txtInterestAmount;
    CustomTextView txtFeeAmount;
    CustomTextView txtTotalToPay;
    CustomTextView txtPenaltyAmount;

    LinearLayout ll_PenaltyAmount;
    CustomErrorMessage errormessage;

    int PaymentId;
    int LoanId;
    String Amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_repayment);

        context = this;

        txtPaymentOrder = (CustomTextView) findViewById(R.id.txtPaymentOrder);
        txtLoanAmount = (CustomTextView) findViewById(R.id.txtLoanAmount);
        txtInterestAmount = (CustomTextView) findViewById(R.id.txtInterestAmount);
        txtFeeAmount = (CustomTextView) findViewById(R.id.txtFeeAmount);
        txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
        txtPenaltyAmount = (CustomTextView) findViewById(R.id.txtPenaltyAmount);
        ll_PenaltyAmount = (LinearLayout) findViewById(R.id.ll_PenaltyAmount);

        btnExecutePayment = (CustomImageButton) findViewById(R.id.btnExecutePayment);
        btn_back = (CustomImageButton) findViewById(R.id.btn_back);

        edtPinCode = (CustomEditText) findViewById(R.id.edtPinCode);
        errormessage = (CustomErrorMessage) findViewById(R.id.errorMessage);

        // Missing int extras default to 0 and a missing Amount extra leaves the field null, so the
        // caller must supply all three for the requests below to refer to a real payment.
        PaymentId = getIntent().getIntExtra("PaymentId", 0);
        LoanId = getIntent().getIntExtra("LoanId", 0);

        Amount = getIntent().getStringExtra("Amount");

        btnExecutePayment.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        // The details request goes out as soon as the views are bound, so the labels stay empty
        // until onRequestCompleted handles the reply.
        callGetCustomerLoanRepayment();
    }

    /**
     * Executes the GetCustomerLoanRepayment api call
     */
    void callGetCustomerLoanRepayment() {
        try {
            // The final tag is what onRequestCompleted compares case-insensitively; renaming it
            // here without changing the check there makes the reply fall through silently. A
            // JSONException is only printed, which leaves the screen blank with no message.
            LoanBusiness.GetCustomerLoanRepayment(LoanId, SessionManager.getVIPCustomerId(context), PaymentId, 10, 1, context, this, "GetCustomerLoanRepayment");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Executes the ExecuteCustomerLoanRepayment api call
     */
    void callExecuteCustomerLoanRepayment() {
        try {
            // The PIN is read from the field at call time; onClick has already refused an empty
            // one, and no other check is made on it here.
            LoanBusiness.ExecuteCustomerLoanRepayment(LoanId, SessionManager.getVIPCustomerId(context), PaymentId, edtPinCode.getText().toString(), context, this, "ExecuteCustomerLoanRepayment");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles what is to be done when cancelling a loan repayment
     */
    public void showCancelAlert() {
        // Yes hands off to UtilHelper.CancelCurrentProcess, and No just closes the dialog.
        final AlertDialog alert;
        alert = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface alertdialog) {
                Button button = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                button = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // Looking up the message view works here because show() has already built the dialog's
        // content.
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Retrieves the data for displaying and completing the loan repayment
     * @param result the response from the api call
     * @param APIName the name of the api being executed
     * @throws JSONException
     */
    @Override
    public void onRequestCompleted(String result, String APIName) throws JSONException {
        JSONObject mainObject = new JSONObject(result);

        if (Boolean.valueOf(mainObject.getBoolean("IsSuccess"))) {
            // Clears any earlier error, such as the missing-PIN message, once a call succeeds.
            errormessage.HideErrorMessage();

            if (APIName.equalsIgnoreCase("GetCustomerLoanRepayment")) {

                txtPaymentOrder.setText(getString(R.string.payment_no) + mainObject.getString("PaymentOrder") + " " + getString(R.string.lbl_for) + " " + mainObject.getString("ProductName"));
                // The loan amount comes from the intent's Amount extra, not from the response.
                // Every amount is prefixed with the session currency and a space, for example the
                // currency, then a space, then the formatted value.
                txtLoanAmount.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(Amount));
                txtInterestAmount.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(mainObject.getString("Interest")));
                txtFeeAmount.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(mainObject.getString("Fee")));
                txtTotalToPay.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(mainObject.getDouble("TotalToPay")));

                // Penalty is formatted and then parsed back to compare with zero, so 0 or a
                // negative value hides the whole penalty row, while 12.5 shows the row with its
                // formatted value.
                if (Double.parseDouble(UtilHelper.FormatDouble(mainObject.getString("Penalty"))) <= 0)
                    ll_PenaltyAmount.setVisibility(View.GONE);
                else {
                    ll_PenaltyAmount.setVisibility(View.VISIBLE);
                    txtPenaltyAmount.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(mainObject.getDouble("Penalty")));
                }
            } else if (APIName.equalsIgnoreCase("ExecuteCustomerLoanRepayment")) {
                // The Summary object travels as its JSON string because intent extras here carry
                // strings. Amount and Interest are taken from the on-screen labels, currency
                // prefix included, so they reflect whatever the details reply last displayed.
                JSONObject jsonObjSummary = mainObject.getJSONObject("Summary");

                Intent intent = new Intent(context, RepaymentSuccess.class);
                intent.putExtra("Summary", jsonObjSummary.toString());
                intent.putExtra("Amount", txtLoanAmount.getText().toString());
                intent.putExtra("Interest", txtInterestAmount.getText().toString());
                startActivity(intent);
            }
        } else {
            // Covers failure from either API; the server's Error text is shown as-is.
            errormessage.ShowErrorMessage(context, mainObject.getString("Error"));
        }
    }

    /**
     * Handles frontend clicks of the user interface
     * @param v the view clicked
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // When UtilHelper.isExecutionValid rejects the view, the click is dropped before any
        // button is handled.
        if (!UtilHelper.isExecutionValid(v)) return;

        switch (v.getId()) {
            case R.id.btnExecutePayment:

                // An empty PIN shows a local error instead of calling the server.
                if (edtPinCode.getText().toString().length() > 0) {
                    callExecuteCustomerLoanRepayment();
                } else {
                    errormessage.ShowErrorMessage(context, getString(R.string.error_enter_pin_code));
                }

                break;

            case R.id.btn_back:
                // Back closes this screen directly, without the confirmation that showCancelAlert
                // offers.
                finish();
                break;
        }
    }
}
