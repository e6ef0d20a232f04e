/*
 * Shows one existing loan of the current customer. onCreate binds the views, reads the loan id
 * from the intent extra "Id" and the session currency, then asks LoanBusiness for that loan with
 * this activity as the callback. onRequestCompleted parses the reply and fills the product terms,
 * status dates and amounts. It sets the progress bar to the share of principal repaid and keeps
 * the Payments array. The payments button opens the next screen only once that array is stored,
 * passing it as text with the loan id and the repaid percentage.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.LoanBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class MyLoan extends BaseActivity implements IServiceInvokerCallback, View.OnClickListener {

    CustomImageButton btn_back, ibtnViewPayments;
    CustomTextView txtProductName, txtLimitRange, txtInterestRate, txtPaneltyRate, txtDuration,
    txtInterval, txtCustomerName, txtStartDate, txtEndDate, txtNextPayment, txtPayments, txtTotalAmount,
    txtTotalInterest, txtPaidAmount, txtPaidInterest, txtTotalPaid, txtRemainingAmount, txtRemainingInterest,
    txtPaidPenalty, txtRemainingPenalty;
    ProgressBar progressBar;
    CustomAnimationBar Anibar;
    CustomErrorMessage errormessage;
    Context context;
    /**
     * Loan to display, taken from the "Id" extra; it is 0 when the starting intent carries no such
     * extra.
     */
    int loanId;
    /**
     * Percent of principal repaid, set by onRequestCompleted and reused when opening the payments
     * screen.
     */
    double repaidPercentage;
    String currency;
    /**
     * Payment list from the last successful reply; it stays null until then and is the signal the
     * payments button waits for.
     */
    JSONArray Payments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_loans);
        context = this;
        txtProductName = findViewById(R.id.txtProductName);
        txtLimitRange = findViewById(R.id.txtLimitRange);
        txtInterestRate = findViewById(R.id.txtInterestRate);
        txtPaneltyRate = findViewById(R.id.txtPaneltyRate);
        txtDuration = findViewById(R.id.txtDuration);
        txtInterval = findViewById(R.id.txtInterval);
        txtCustomerName = findViewById(R.id.txtCustomerName);
        txtStartDate = findViewById(R.id.txtStartDate);
        txtEndDate = findViewById(R.id.txtEndDate);
        txtNextPayment = findViewById(R.id.txtNextPayment);
        txtPayments = findViewById(R.id.txtPayments);
        txtTotalAmount = findViewById(R.id.txtTotalAmount);
        txtTotalInterest = findViewById(R.id.txtTotalInterest);
        txtPaidAmount = findViewById(R.id.txtPaidAmount);
        txtPaidInterest = findViewById(R.id.txtPaidInterest);
        txtTotalPaid = findViewById(R.id.txtTotalPaid);
        txtRemainingAmount = findViewById(R.id.txtRemainingAmount);
        txtRemainingInterest = findViewById(R.id.txtRemainingInterest);
        txtPaidPenalty = findViewById(R.id.txtPaidPenalty);
        txtRemainingPenalty = findViewById(R.id.txtRemainingPenalty);
        progressBar = findViewById(R.id.progressBar);
        errormessage = findViewById(R.id.error_message);
        ibtnViewPayments = findViewById(R.id.ibtnViewPayments);
        btn_back = findViewById(R.id.btn_back);

        // The animation bar is hidden from the start and nothing here shows it again.
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        Anibar.setVisibility(View.GONE);

        ibtnViewPayments.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        // getIntExtra falls back to 0, so a missing extra still sends a request, for loan id 0.
        loanId = getIntent().getIntExtra("Id", 0);
        currency = SessionManager.getCurrencyReceived(context);

        callGetExistingCustomerLoan();
    }

    /**
     * The last argument tags the request; onRequestCompleted compares the tag case-insensitively
     * to choose how to read the reply. A JSONException is only printed, so no request goes out and
     * the screen stays unfilled.
     */
    void callGetExistingCustomerLoan() {
        try {
            LoanBusiness.GetExistingCustomerLoan(loanId, SessionManager.getVIPCustomerId(context), 0, 10, 1, context, this, "GetExistingCustomerLoan");
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Yes runs UtilHelper.CancelCurrentProcess, and No only closes the dialog; the buttons and
     * message are restyled with the bundled font at 20dp.
     */
    public void showCancelAlert(){
        final android.app.AlertDialog alert = new android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()  {
                    public void onClick(final DialogInterface dialog, final int which) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                }).show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alert.getButton(android.app.AlertDialog.BUTTON_NEGATIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view is looked up after show(), because the dialog builds its views when it
        // is shown.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Every reply must carry IsSuccess; if the key is missing, getBoolean throws and the
     * JSONException goes to the caller. A false value shows the reply's Error text.
     */
    @Override
    public void onRequestCompleted(String result, String Method)
            throws JSONException {
        String durationUnit = "";
        JSONObject jsonObject = new JSONObject(result);
        Boolean IsSuccess = jsonObject
                .getBoolean("IsSuccess");
        if (IsSuccess) {

            errormessage.HideErrorMessage();

            if (Method.equalsIgnoreCase("GetExistingCustomerLoan")) {

                JSONObject product = jsonObject.getJSONObject("Product");
                JSONObject status = jsonObject.getJSONObject("Status");
                JSONObject loan = jsonObject.getJSONObject("Loan");

                int DurationInMonths = product.getInt("DurationInMonths");

                // Any duration of 1 or less, including 0, gets the singular unit, so 1 gives "1
                // month" and 6 gives "6 months".
                if (DurationInMonths > 1)
                    durationUnit = " " + getString(R.string.months);
                else
                    durationUnit = " " + getString(R.string.month);

                txtProductName.setText(product.getString("ProductName"));
                // Both limits carry the currency, e.g. "USD 100 - USD 5000" after FormatDouble.
                txtLimitRange.setText(currency + " " +
                        UtilHelper.FormatDouble(product.getString("StartLimit")) + " - " +
                        currency + " " + UtilHelper.FormatDouble(product.getString("EndLimit")));
                txtInterestRate.setText(product.getString("InterestRatePercentage") + "% " + getString(R.string.per) + " " +
                        UtilHelper.GetLongDurationName(product.getString("InterestRateFrequency"), context));
                txtPaneltyRate.setText(product.getString("PenaltyRatePercentage") + "% " + getString(R.string.per) + " " +
                        UtilHelper.GetLongDurationName(product.getString("PenaltyRateFrequency"), context));
                txtDuration.setText(String.valueOf(DurationInMonths) + durationUnit);
                txtInterval.setText(UtilHelper.GetLongDurationName(product.getString("RepaymentInterval"), context));

                // Only the part before the first space is shown, so "2021-03-05 10:00" becomes
                // "2021-03-05"; the due date is cut at "T" instead.
                String[] StartDates = status.getString("StartDate").split(" ");
                String[] EndDates = status.getString("EndDate").split(" ");
                String[] NextPaymentDueDate = status.getString("NextPaymentDueDate").split("T");

                txtCustomerName.setText(status.getString("CustomerName"));
                txtStartDate.setText(StartDates[0]);
                txtEndDate.setText(EndDates[0]);

                // Covers a due date that comes back as the text null, which is shown as not
                // available.
                if (NextPaymentDueDate[0].equalsIgnoreCase("null"))
                    txtNextPayment.setText(getString(R.string.not_available));
                else
                    txtNextPayment.setText(NextPaymentDueDate[0]);

                txtPayments.setText(status.getString("NumberOfPayments"));

                txtTotalAmount.setText(currency + " " + UtilHelper.FormatDouble(loan.getString("Amount")));
                txtTotalInterest.setText(currency + " " + UtilHelper.FormatDouble(loan.getString("TotalInterest")));

                txtPaidAmount.setText(currency + " " + UtilHelper.FormatDouble(loan.getString("TotalRepaidAmount")));
                txtPaidInterest.setText(currency + " " + UtilHelper.FormatDouble(loan.getString("TotalRepaidInterest")));

                // Principal and interest repaid added together, e.g. 250 + 30 = 280; paid penalty
                // is not part of this total.
                Double totalPaid = loan.getDouble("TotalRepaidAmount") + loan.getDouble("TotalRepaidInterest");
                txtTotalPaid.setText(currency + " " + UtilHelper.FormatDouble(String.valueOf(totalPaid)));

                // Remaining amounts come from the status object, while the paid amounts come from
                // the loan object.
                Double unpaidAmount = status.getDouble("TotalUnpaidAmount");
                Double unpaidInterest = status.getDouble("TotalUnpaidInterest");

                txtRemainingAmount.setText(currency + " " + UtilHelper.FormatDouble(String.valueOf(unpaidAmount)));
                txtRemainingInterest.setText(currency + " " + UtilHelper.FormatDouble(String.valueOf(unpaidInterest)));

                txtPaidPenalty.setText(currency + " " + UtilHelper.FormatDouble(status.getString("TotalPaidPenalty")));
                txtRemainingPenalty.setText(currency + " " + UtilHelper.FormatDouble(status.getString("TotalUnpaidPenalty")));

                double repaid = loan.getDouble("TotalRepaidAmount");
                double total = loan.getDouble("Amount");

                // Counts principal only, e.g. 250 / 1000 * 100 = 25; the int casts below drop any
                // fraction, so 25.9 shows as 25.
                repaidPercentage = repaid/total * 100;

                progressBar.setProgress((int) (repaidPercentage));

                // Stored last, so if any earlier field is missing the exception stops here with
                // Payments still null and the button stays inert.
                Payments = jsonObject.getJSONArray("Payments");
            }
        }
        else{
            errormessage.ShowErrorMessage(context, jsonObject.getString("Error"));
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.ibtnViewPayments:
                // Payments is only set once the response has arrived; tapping before that
                // does nothing.
                if (Payments == null)
                    break;
                Intent intent = new Intent(context, Payments.class);
                // The array goes across as a JSON string that the receiving screen has to parse;
                // the percentage is sent already cut to an int.
                intent.putExtra("Payments", Payments.toString());
                intent.putExtra("LoanId", loanId);
                intent.putExtra("RepaidPercentage", (int) repaidPercentage);
                startActivity(intent);
                break;
        }
    }
}
