/*
 * Shows a loan product's terms and repayment status for a requested amount, and lets the user
 * apply by entering a PIN. On creation it reads ProductId and Amount from the launching intent and
 * requests the product through LoanBusiness. The reply arrives in onRequestCompleted, which fills
 * the labels and keeps the payment schedule for the preview screen. onClick switches an overlay
 * between a PIN panel (RL_pin) and a password panel (RL_Password) inside fl_PinCode, or hides it.
 * Every service call passes a request-type tag that onRequestCompleted branches on, so each tag
 * must match on both sides.
 */
package sspp.okapi.LoanManagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.LoanBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditBox;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class LoanApplicationSelectedProductDetails extends BaseActivity implements IServiceInvokerCallback, View.OnClickListener {

    CustomImageButton btnPreviewOfPayments, btnApplyForLoan, btn_back, btnExecute, btnCancel, btn_PasswordCancel, btn_PasswordOK;

    CustomTextView txtProductName, txtStartLimit, txtEndLimit, txtInterestRate,
            txtPenaltyRate, txtDuration, txtInterval, txtCustomerName, txtStartDate,
            txtEndDate, txtNextPayment, txtPayments, txtTotalAmount, txtTotalInterest,
            txtLoanAmountWithInterest, txtResendPinCode;

    Context context;
    CustomAnimationBar Anibar;
    /**
     * RL_Password and RL_pin share the fl_PinCode overlay, and onClick and the ResendCode reply
     * show only one of them at a time.
     */
    RelativeLayout RL_Password;
    LinearLayout RL_pin;
    FrameLayout fl_PinCode;
    ScrollView MyScrollView;
    /**
     * Stays null until a GetLoanApplicationProduct reply succeeds, so the preview button does
     * nothing before then.
     */
    JSONArray PaymentPreview;
    /**
     * Read once from the session in onCreate and put in front of every money label.
     */
    String currency;
    /**
     * Taken as the raw string extra "Amount" and sent unchanged with both loan requests.
     */
    String Amount;
    CustomErrorMessage errormessage, errorMessagePinCode;
    LinearLayout ll_productDetails;
    /**
     * Becomes 0 when the launching intent carries no "ProductId" extra.
     */
    int ProductId;
    CustomPreviewOfPaymentsAdapter customPreviewOfPaymentsAdapter;

    CustomEditText edt_pin;
    CustomEditBox edt_pwd;

    String pointer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_application_selected_product_details);
        context = this;
        btnPreviewOfPayments = (CustomImageButton) findViewById(R.id.btnPreviewOfPayments);
        btnApplyForLoan = (CustomImageButton) findViewById(R.id.btnApplyForLoan);
        btn_back = (CustomImageButton) findViewById(R.id.btn_back);
        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btnCancel = (CustomImageButton) findViewById(R.id.btnCancel);
        btn_PasswordOK = (CustomImageButton) findViewById(R.id.btn_PasswordOK);
        btn_PasswordCancel = (CustomImageButton) findViewById(R.id.btn_PasswordCancel);
        edt_pin = (CustomEditText) findViewById(R.id.edt_pin);
        edt_pwd = (CustomEditBox) findViewById(R.id.edt_pwd);
        txtResendPinCode = (CustomTextView) findViewById(R.id.txtResendPinCode);
        txtProductName = (CustomTextView) findViewById(R.id.txtProductName);
        txtStartLimit = (CustomTextView) findViewById(R.id.txtStartLimit);
        txtEndLimit = (CustomTextView) findViewById(R.id.txtEndLimit);
        txtInterestRate = (CustomTextView) findViewById(R.id.txtInterestRate);
        txtPenaltyRate = (CustomTextView) findViewById(R.id.txtPaneltyRate);
        txtDuration = (CustomTextView) findViewById(R.id.txtDuration);
        txtInterval = (CustomTextView) findViewById(R.id.txtInterval);
        txtCustomerName = (CustomTextView) findViewById(R.id.txtCustomerName);
        txtStartDate = (CustomTextView) findViewById(R.id.txtStartDate);
        txtEndDate = (CustomTextView) findViewById(R.id.txtEndDate);
        txtNextPayment = (CustomTextView) findViewById(R.id.txtNextPayment);
        txtPayments = (CustomTextView) findViewById(R.id.txtPayments);
        txtTotalAmount = (CustomTextView) findViewById(R.id.txtTotalAmount);
        txtTotalInterest = (CustomTextView) findViewById(R.id.txtTotalInterest);
        txtLoanAmountWithInterest = (CustomTextView) findViewById(R.id.txtLoanAmountWithInterest);

        errormessage = (CustomErrorMessage) findViewById(R.id.errorMessage);

        errorMessagePinCode = (CustomErrorMessage) findViewById(R.id.errorMessagePinCode);
        MyScrollView = (ScrollView) findViewById(R.id.MyScrollView);
        ll_productDetails = (LinearLayout) findViewById(R.id.ll_productDetails);
        RL_pin = (LinearLayout) findViewById(R.id.RL_pin);
        RL_Password = (RelativeLayout) findViewById(R.id.RL_Password);
        fl_PinCode = (FrameLayout) findViewById(R.id.fl_PinCode);
        pointer="details";

        Anibar = (CustomAnimationBar) findViewById(R.id.ParentanimationBar);
        Anibar.setVisibility(View.GONE);
        ProductId = getIntent().getIntExtra("ProductId", 0);
        Amount = getIntent().getStringExtra("Amount");
        currency = SessionManager.getCurrencyReceived(context);
        btnPreviewOfPayments.setOnClickListener(this);
        btnApplyForLoan.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btn_PasswordOK.setOnClickListener(this);
        btn_PasswordCancel.setOnClickListener(this);
        txtResendPinCode.setOnClickListener(this);





        // The product request is sent only after every view is looked up and every listener is
        // set, so the reply handler can write to all the label fields.
        callGetLoanApplicationProduct();
    }

    void callGetLoanApplicationProduct() {
        try {

            // The tag "GetLoanApplicationProduct" comes back as Requesttype. A JSONException while
            // building the request is only logged, which leaves the labels empty and the preview
            // button inert.
            LoanBusiness.GetLoanApplicationProduct(Amount, ProductId, SessionManager.getVIPCustomerId(context), 1000, 1, context, this, "GetLoanApplicationProduct");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    void callExecuteLoanApplicationRequest() {
        try {

            // Sends the PIN text exactly as typed. The btnExecute branch of onClick calls this
            // only after it has checked that the PIN is not empty.
            LoanBusiness.ExecuteLoanApplicationRequest(Amount, ProductId, SessionManager.getVIPCustomerId(context), edt_pin.getText().toString(), context, this, "ExecuteLoanApplicationRequest");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestCompleted(String result, String Requesttype) throws JSONException {
        // The reply must be a JSON object with a boolean IsSuccess. A parse error or a missing key
        // throws JSONException out to the caller before any view changes.
        JSONObject JSReader = new JSONObject(result);
        Boolean IsSuccess = Boolean.valueOf(JSReader.getBoolean("IsSuccess"));

        if (IsSuccess) {

            errormessage.HideErrorMessage();
            if (Requesttype.equalsIgnoreCase("GetLoanApplicationProduct")) {
                JSONObject jsonObject = JSReader.getJSONObject("Product");
                JSONObject jsonStatus = JSReader.getJSONObject("Status");
                // Picks the unit word from the month count: 12 gives "12 months", while 1 and also
                // 0 take the singular form.
                int Duration = jsonObject.getInt("DurationInMonths");
                String durationunit = "";
                if (Duration > 1)
                    durationunit = " " + context.getString(R.string.months);
                else
                    durationunit = " " + context.getString(R.string.month);

                txtProductName.setText(jsonObject.getString("ProductName"));
                // Limits arrive as strings and go through UtilHelper.FormatDouble, with the
                // session currency and a space in front.
                txtStartLimit.setText(currency + " " + UtilHelper.FormatDouble(jsonObject.getString("StartLimit")));
                txtEndLimit.setText(currency + " " + UtilHelper.FormatDouble(jsonObject.getString("EndLimit")));
                txtInterestRate.setText(jsonObject.getString("InterestRatePercentage") + "% " + context.getString(R.string.per)
                        + " " + UtilHelper.GetLongDurationName(jsonObject.getString("InterestRateFrequency"), context));
                txtPenaltyRate.setText(jsonObject.getString("PenaltyRatePercentage") + "% " + context.getString(R.string.per)
                        + " " + UtilHelper.GetLongDurationName(jsonObject.getString("PenaltyRateFrequency"), context));
                txtDuration.setText(String.valueOf(Duration) + durationunit);
                txtInterval.setText(UtilHelper.GetLongDurationName(jsonObject.getString("RepaymentInterval"), context));

                // Each status date keeps only the text before its first space, so a value with a
                // time part shows just the date part. split always returns at least one element,
                // so index 0 always exists.
                String strstartdate = jsonStatus.getString("StartDate");
                String[] startdate = strstartdate.split(" ");

                String strenddate = jsonStatus.getString("EndDate");
                String[] enddate = strenddate.split(" ");

                String strNextPayment = jsonStatus.getString("NextPaymentDueDate");
                String[] nextPayment = strNextPayment.split(" ");

                txtCustomerName.setText(jsonStatus.getString("CustomerName"));
                txtEndDate.setText(enddate[0]);
                txtNextPayment.setText(nextPayment[0]);
                txtPayments.setText(jsonStatus.getString("NumberOfPayments"));
                txtStartDate.setText(startdate[0]);
                txtTotalAmount.setText(currency + " " + UtilHelper.FormatDouble(jsonStatus.getString("TotalUnpaidAmount")));
                txtTotalInterest.setText(currency + " " + UtilHelper.FormatDouble(jsonStatus.getString("TotalUnpaidInterest")));
                // The total with interest is worked out here rather than read from the reply. For
                // example, an unpaid amount of 1000.0 plus unpaid interest of 150.0 is shown as
                // the formatted 1150.0. Both keys must parse as numbers or getDouble throws.
                Double d = jsonStatus.getDouble("TotalUnpaidAmount");
                Double i = jsonStatus.getDouble("TotalUnpaidInterest");
                Double LoanwithInterest = d + i;
                txtLoanAmountWithInterest.setText(currency + " " + UtilHelper.FormatDouble(LoanwithInterest));

                // Kept as a JSONArray until the preview button serializes it for
                // PreviewOfPayments.
                PaymentPreview = JSReader.getJSONArray("PaymentPreview");

            } else if (Requesttype.equalsIgnoreCase("ExecuteLoanApplicationRequest")) {
                // The Summary object goes to LoanApplicationSuccess as a JSON string. This
                // activity does not call finish here, so it stays on the back stack behind the
                // success screen.
                JSONObject JsoneFinance = JSReader.getJSONObject("Summary");
                Intent i = new Intent(context, LoanApplicationSuccess.class);
                i.putExtra("Summary", JsoneFinance.toString());
                startActivity(i);

            } else if (Requesttype.equalsIgnoreCase("ResendCode")) {

                // A successful resend leaves the password panel and brings back the PIN panel,
                // with a success note in the PIN error view.
                MyScrollView.setVisibility(View.VISIBLE);
                RL_pin.setVisibility(View.VISIBLE);
                RL_Password.setVisibility(View.GONE);
                errorMessagePinCode.ShowSuccessMessage(LoanApplicationSelectedProductDetails.this,getString(R.string.msg_resend_code_success));

            }

        } else {

            // A failed resend keeps the overlay open and reports in the PIN area. Any other
            // failure, such as a rejected product request or execution, closes the whole overlay
            // and reports in the main error view.
            if (Requesttype.equalsIgnoreCase("ResendCode")) {
                errorMessagePinCode.ShowErrorMessage(LoanApplicationSelectedProductDetails.this, JSReader.getString("Error"));
            } else {
                fl_PinCode.setVisibility(View.GONE);
                errormessage.ShowErrorMessage(context, JSReader.getString("Error"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Every button passes through UtilHelper.isExecutionValid first, and when it returns false
        // the click is dropped without any change.
        if (!UtilHelper.isExecutionValid(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnPreviewOfPayments:
                // The field is qualified with the class name because the local Intent below
                // shadows it.
                if (LoanApplicationSelectedProductDetails.this.PaymentPreview == null)
                    break;
                Intent PaymentPreview = new Intent(context, PreviewOfPayments.class);
                PaymentPreview.putExtra("PaymentPreview", LoanApplicationSelectedProductDetails.this.PaymentPreview.toString());
                startActivity(PaymentPreview);
                break;
            case R.id.btn_back:

                finish();
                break;
            case R.id.btnApplyForLoan:
                // Opening the overlay always starts on the PIN panel with both inputs cleared, so
                // nothing typed in an earlier attempt carries over.
                fl_PinCode.setVisibility(View.VISIBLE);
                RL_Password.setVisibility(View.GONE);
                RL_pin.setVisibility(View.VISIBLE);
                edt_pin.setText("");
                edt_pwd.setText("");

                break;
            case R.id.btnExecute:

                // An empty PIN keeps the overlay open and shows an error. Otherwise the scroll
                // view and the PIN error are hidden and the request is sent, and the overlay stays
                // until the reply arrives.
                if (edt_pin.getText().toString().equalsIgnoreCase("") || edt_pin.getText().toString().equalsIgnoreCase(null)) {
                    MyScrollView.setVisibility(View.VISIBLE);
                    errorMessagePinCode.ShowErrorMessage(context, getString(R.string.title_activity_pincode_error));
                } else {
                    MyScrollView.setVisibility(View.GONE);
                    errorMessagePinCode.setVisibility(View.GONE);
                    callExecuteLoanApplicationRequest();
                }

                break;
            case R.id.btnCancel:
                // Closes the whole overlay, not just one panel, and clears both inputs.
                fl_PinCode.setVisibility(View.GONE);
                edt_pin.setText("");
                edt_pwd.setText("");
                errorMessagePinCode.setVisibility(View.GONE);
                break;
            case R.id.btn_PasswordOK:

                // The typed password must equal the stored login password exactly and with the
                // same case. Only then is a new security code requested, using the app user id and
                // device id and tagged "ResendCode".
                if (edt_pwd.getText().toString().equals(SessionManager.getLoginPassword(context))) {

                    try {
                        ServiceBusiness.ResendPinSecurityCodeByAppUser(SessionManager.getappUserId(context), SessionManager.getUdid(context), context, LoanApplicationSelectedProductDetails.this, "ResendCode");
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyScrollView.setVisibility(View.VISIBLE);
                        errorMessagePinCode.ShowGenericErrorMessage(LoanApplicationSelectedProductDetails.this);
                    }
                } else {

                    MyScrollView.setVisibility(View.VISIBLE);
                    errorMessagePinCode.ShowErrorMessage(context, getString(R.string.er_enter_valid_pass));
                }
                break;

            case R.id.btn_PasswordCancel:
                // Goes back from the password panel to the PIN panel without closing the overlay,
                // and clears both inputs.
                RL_pin.setVisibility(View.VISIBLE);
                RL_Password.setVisibility(View.GONE);
                edt_pwd.setText("");
                edt_pin.setText("");
                errorMessagePinCode.setVisibility(View.GONE);
                break;

            case R.id.txtResendPinCode:
                // Switches to the password panel so the user confirms the login password before a
                // new PIN code is sent. The password input is cleared but the PIN text is kept.
                RL_pin.setVisibility(View.GONE);
                edt_pwd.setText("");
                errorMessagePinCode.setVisibility(View.GONE);
                RL_Password.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }
}
