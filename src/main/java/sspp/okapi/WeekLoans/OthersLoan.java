/*
 * Runs a screen where the signed-in customer repays a daily loan for another customer, found by
 * mobile number. The page first asks for the user's balance; leaving the mobile field checks the
 * number's format and asks for that customer's loan details; the reply fills the amount, interest
 * and fee rows and stores the customer, company and loan request ids. Execute checks the PIN, the
 * number and the balance, asks for confirmation, and then sends the repayment. All three requests
 * pass a tag string, and onRequestCompleted uses that tag to route each JSON reply to its branch.
 */
package sspp.okapi.WeekLoans;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.LoanBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;

/**
 * The setOnClickListener(this) calls in onCreate compile only because BaseActivity supplies
 * View.OnClickListener; this class adds focus handling for the mobile field.
 */
public class OthersLoan extends BaseActivity implements View.OnFocusChangeListener {
    Context context;
    RelativeLayout rl_balance, rl_fee, rl_Total, rl_interest, rl_interest_phase, SuccessLayout;
    CustomEditText edtOthersMobNum, edt_amount, edt_PinCode;
    CustomTextView txtBalance, txtTotal, txtInterest, txtInterestPhase, txtFee, txtCurrency, txtSearchedCustomerName;
    CustomImageButton btnExecute, btn_cancel, btnSearchContacts;
    ImageButton btn_next_light;
    CustomErrorMessage errormessage;
    /**
     * The ids stay 0 until a loan lookup succeeds, and the repayment request sends whatever ids
     * the last successful lookup stored. PreviousView starts at 0, and a nonzero value makes the
     * next blur of the mobile field skip its check once.
     */
    int SearchedCustomerId, SearchedCustomerLoanRequestId, SearchedCustomerCompanyId, PreviousView = 0;
    LinearLayout ll_SearchedCustomer;
    /**
     * Balance comes from the balance request; the other amounts come from the latest successful
     * lookup. Execute compares Balance with TotalAmountRepayment.
     */
    double CompoundedInterestAmount, Balance, Interest, RepaymentFee, TotalAmountRepayment;
    String InterestPhase;
    MLRoundedImageView SearchedCustomerImage;
    /**
     * Request code for the contact picker; onActivityResult handles only results that carry this
     * code.
     */
    private static final int PICK_CONTACT = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others_loan);
        context = this;

        rl_balance = (RelativeLayout) findViewById(R.id.rl_balance);
        rl_fee = (RelativeLayout) findViewById(R.id.rl_fee);
        rl_Total = (RelativeLayout) findViewById(R.id.rl_Total);
        rl_interest = (RelativeLayout) findViewById(R.id.rl_interest);
        rl_interest_phase = (RelativeLayout) findViewById(R.id.rl_interest_phase);

        SuccessLayout = (RelativeLayout) findViewById(R.id.SuccessLayout);
        txtBalance = (CustomTextView) findViewById(R.id.txtBalance);
        txtFee = (CustomTextView) findViewById(R.id.txtFee);
        txtTotal = (CustomTextView) findViewById(R.id.txtTotal);
        txtInterest = (CustomTextView) findViewById(R.id.txtInterest);
        txtInterestPhase = (CustomTextView) findViewById(R.id.txtInterestPhase);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        // The currency label comes from the session, and the same value prefixes every amount
        // shown on this screen.
        txtCurrency.setText(SessionManager.getCurrencyReceived(context));
        txtSearchedCustomerName = (CustomTextView) findViewById(R.id.txtSearchedCustomerName);
        SearchedCustomerImage = (MLRoundedImageView) findViewById(R.id.SearchedCustomerImage);
        ll_SearchedCustomer = (LinearLayout) findViewById(R.id.ll_SearchedCustomer);
        // The searched customer's name and photo stay hidden until a lookup succeeds.
        ll_SearchedCustomer.setVisibility(View.GONE);

        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edtOthersMobNum = (CustomEditText) findViewById(R.id.edtOthersMobNum);
        // Leaving this field starts the number check and the loan lookup in onFocusChange.
        edtOthersMobNum.setOnFocusChangeListener(this);
        edt_PinCode = (CustomEditText) findViewById(R.id.edt_PinCode);

        btnExecute = (CustomImageButton)findViewById(R.id.btnExecute);
        btnExecute.setOnClickListener(this);
        btn_cancel = (CustomImageButton)findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btnSearchContacts = (CustomImageButton)findViewById(R.id.btnSearchContacts);
        btnSearchContacts.setOnClickListener(this);
        btn_next_light = (ImageButton)findViewById(R.id.btn_next_light);

        errormessage = (CustomErrorMessage)findViewById(R.id.errormessage);

        // The next button is not used on this screen.
        btn_next_light.setVisibility(View.GONE);

        // Only the balance is requested at start; its reply fills txtBalance and sets the Balance
        // used by the Execute check.
        this.callGetMaxLoanAmountAndBalance();
    }


    /**
     * Confirms the repayment; only Yes sends it, and No just closes the dialog.
     */
    public void showTransactionAlert(){
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_proceed))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callDailyLoanOtherCustomerRepayment();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
        // The show listener sets the same font and a 20dip size on both buttons as on the message
        // text.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // The message view is looked up after show() has built the dialog's views.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Asks before leaving the flow; Yes hands off to UtilHelper.CancelCurrentProcess, and No only
     * lets the dialog close.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(OthersLoan.this)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Sends the number exactly as typed, together with the signed-in user's VIP customer id and
     * the device UDID. Only exceptions thrown while starting the call are caught here; the
     * server's answer arrives later in onRequestCompleted under the tag
     * "GetDailyLoanDetailsByMobileNumber".
     */
    void callGetDailyLoanDetailsByMobileNumber(){
        String OthersMobileNumber = edtOthersMobNum.getText().toString();
        int CustomerId = SessionManager.getVIPCustomerId(context);
        String UDID = SessionManager.getUdid(context);
        try {
            LoanBusiness.GetDailyLoanDetailsByMobileNumber(UDID,OthersMobileNumber, CustomerId, context, this,
                    "GetDailyLoanDetailsByMobileNumber");
        } catch (Exception e) {
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(context);
        }
    }

    /**
     * Builds the repayment from the last lookup's results, so it depends on a successful lookup
     * having run first.
     */
    void callDailyLoanOtherCustomerRepayment(){
        // The amount is parsed from edt_amount, which the lookup fills and then disables, so the
        // user cannot change it.
        double Amount = Double.parseDouble(edt_amount.getText().toString());
        int CusId = SearchedCustomerId;
        int CompId = SearchedCustomerCompanyId;
        String Pin = edt_PinCode.getText().toString();
        int VipCusId = SessionManager.getVIPCustomerId(context);
        int LoanRequestId = SearchedCustomerLoanRequestId;
        String UDID = SessionManager.getUdid(context);
        try {
            LoanBusiness.DailyLoanOtherCustomerRepayment(UDID,Amount,CusId,CompId,Pin,VipCusId,LoanRequestId, context, this,
                    "DailyLoanOtherCustomerRepayment");
        } catch (Exception e) {
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(context);
        }
    }

    /**
     * Reply comes back through onRequestCompleted under the tag "GetMaxLoanAmountAndBalance".
     */
    void callGetMaxLoanAmountAndBalance(){
        int CustomerId = SessionManager.getVIPCustomerId(context);
        String UDID = SessionManager.getUdid(context);
        try {
            LoanBusiness.GetMaxLoanAmountAndBalance(UDID,CustomerId, context, this,
                    "GetMaxLoanAmountAndBalance");
        } catch (Exception e) {
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(context);
        }
    }

    /**
     * A number passes only if it matches the plus-and-digits pattern and the phone library can
     * parse it. Either failure shows the same error and clears the field, so the user sees one
     * message for both cases.
     */
    public Boolean ValidatePhone(String OthersMobNum){
        boolean IsNumValid = false;
        try {
            if(isPhoneValid(OthersMobNum)){
                // Parsing throws for numbers the library does not accept
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                // The empty region is passed because the accepted format always starts with +, so
                // the country code is read from the number itself.
                Phonenumber.PhoneNumber phone = phoneUtil.parse(OthersMobNum, "");
                phone.getCountryCode();
                IsNumValid = true;
            }else {
                errormessage.ShowErrorMessage(OthersLoan.this, getString(R.string.er_enter_valid_phone_num_with_signs));
                edtOthersMobNum.setText("");
            }
        } catch (Exception e) {
            errormessage.ShowErrorMessage(OthersLoan.this, getString(R.string.er_enter_valid_phone_num_with_signs));
            edtOthersMobNum.setText("");
        }
        return IsNumValid;
    }

    /**
     * Accepts a leading + followed by one or more digits and nothing else. For example,
     * "+254712345678" matches, while "0712345678", "+254 712" and "+" do not. Spaces from the
     * contact picker are removed before the text reaches this field.
     */
    public Boolean isPhoneValid(String OthersMobNum) {
        final Pattern PHONE_PATTERN = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = PHONE_PATTERN.matcher(OthersMobNum);
        return matcher.matches();
    }

    /**
     * Parses every reply as JSON and reads IsSuccess first. On success the tag picks the branch;
     * on failure the reply's Error text is shown whatever the tag. The tag strings must match
     * exactly the ones passed by the call methods above.
     */
    @Override
    public void onRequestCompleted(String response, String RequestFrom) throws JSONException {
        JSONObject json = new JSONObject(response);

        if (json.getBoolean("IsSuccess")) {
            if(RequestFrom == "GetMaxLoanAmountAndBalance"){
                Balance = json.getDouble("Balance");
                txtBalance.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(Balance));

            }else if(RequestFrom == "GetDailyLoanDetailsByMobileNumber"){
                // These fields hold the ids and amounts that callDailyLoanOtherCustomerRepayment
                // and the Execute balance check use later.
                CompoundedInterestAmount = json.getDouble("CompoundedInterestAmount");
                String CustomerImage = json.getString("CustomerImage");
                String CustomerName = json.getString("CustomerName");
                SearchedCustomerId = json.getInt("CustomerId");
                SearchedCustomerCompanyId = json.getInt("CompanyId");
                SearchedCustomerLoanRequestId = json.getInt("LoanRequestId");
                Interest = json.getDouble("Interest");
                InterestPhase = json.getString("InterestPhase");
                RepaymentFee = json.getDouble("Fee");
                TotalAmountRepayment = json.getDouble("TotalAmount");

                txtInterest.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(Interest));
                rl_interest.setVisibility(View.VISIBLE);
                txtInterestPhase.setText(InterestPhase);
                rl_interest_phase.setVisibility(View.VISIBLE);
                // With a fee of zero or less, the fee and total rows are blanked and hidden.
                // TotalAmountRepayment is still stored and used in the balance check. For example,
                // with Fee 5 and TotalAmount 105, both rows show, and Execute needs a Balance of
                // at least 105.
                if(RepaymentFee <= 0){
                    txtFee.setText("");
                    rl_fee.setVisibility(View.GONE);
                    txtTotal.setText("");
                    rl_Total.setVisibility(View.GONE);
                }else {
                    txtFee.setText(SessionManager.getCurrencyReceived(context)+ " " + UtilHelper.FormatDouble(RepaymentFee));
                    rl_fee.setVisibility(View.VISIBLE);
                    txtTotal.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(TotalAmountRepayment));
                    rl_Total.setVisibility(View.VISIBLE);
                }

                // The amount field shows the compounded interest amount and is locked, so the
                // repayment always sends the looked-up figure.
                edt_amount.setText(UtilHelper.FormatDouble(CompoundedInterestAmount));
                edt_amount.setEnabled(false);

                UtilHelper.LoadImage(context, CustomerImage, SearchedCustomerImage, true);

                txtSearchedCustomerName.setText(CustomerName);
                ll_SearchedCustomer.setVisibility(View.VISIBLE);
            }else if(RequestFrom == "DailyLoanOtherCustomerRepayment"){
                // The Summary object's keys are renamed as extras: "Loan Fee" becomes Interest,
                // "Loan Phase" becomes InterestPhase and "Transaction ID" becomes TransactionId. A
                // missing key throws JSONException before the success screen opens.
                JSONObject b;

                b = json.getJSONObject("Summary");
                String type = b.getString("Type");
                String message = b.getString("Message");
                String amount = b.getString("Amount");
                String date = b.getString("Date");
                String interest = b.getString("Loan Fee");
                String interestphase = b.getString("Loan Phase");
                String fee = b.getString("Fee");
                String totalamount = b.getString("Total Amount");
                String TransactionId = b.getString("Transaction ID");

                Intent intent = new Intent(OthersLoan.this, ActivityDailyLoansSuccess.class);
                intent.putExtra("Type", type);
                intent.putExtra("Message", message);
                intent.putExtra("Amount", amount);
                intent.putExtra("Date", date);
                intent.putExtra("Interest", interest);
                intent.putExtra("InterestPhase", interestphase);
                intent.putExtra("Fee", fee);
                intent.putExtra("TotalAmount", totalamount);
                intent.putExtra("TransactionId", TransactionId);
                // The heading tells the shared success screen that this was a repayment for
                // another customer.
                intent.putExtra("Heading", getString(R.string.others_loan));
                // This screen is not finished here, so it stays in the back stack behind the
                // success screen.
                startActivity(intent);

            }
        } else {

            // A failed lookup blanks the number, the amount and the detail rows, and hides the
            // customer panel. The stored ids and amounts keep their last values.
            if(RequestFrom == "GetDailyLoanDetailsByMobileNumber"){
                edt_amount.setText("");
                edtOthersMobNum.setText("");
                txtFee.setText("");
                txtTotal.setText("");
                txtInterestPhase.setText("");
                txtInterest.setText("");
                ll_SearchedCustomer.setVisibility(View.GONE);
                rl_interest_phase.setVisibility(View.GONE);
                rl_interest.setVisibility(View.GONE);
                rl_fee.setVisibility(View.GONE);
                rl_Total.setVisibility(View.GONE);
            }
            String Error = json.getString("Error");

            errormessage.ShowErrorMessage(context, Error);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The click is ignored when UtilHelper.isExecutionValid reports false for the view.
        if (!UtilHelper.isExecutionValid(v)){
            return;
        }
        switch(v.getId()){
            // Ui ButtonS
            case R.id.btnExecute: {
                // The PIN is checked before the number, so when both are empty only the PIN error
                // appears. The number is only checked for being non-empty here; its format was
                // checked on blur.
                if (edt_PinCode.getText().length()==0 || edtOthersMobNum.getText().length()==0){
                    if (edt_PinCode.getText().length()==0){
                        edt_PinCode.setError(getString(R.string.required));
                    }else if (edtOthersMobNum.getText().length()==0){
                        errormessage.ShowErrorMessage(OthersLoan.this, getString(R.string.er_enter_customer_mobile_number));
                    }

                }else if (Balance < TotalAmountRepayment){
                    errormessage.ShowErrorMessage(OthersLoan.this, getString(R.string.insufficient_balance));
                }else{
                    showTransactionAlert();
                }
                break;
            }
            case R.id.btn_cancel: {
                showCancelAlert();
                break;
            }
            case R.id.btnSearchContacts: {
                // The chosen contact comes back to onActivityResult with request code
                // PICK_CONTACT.
                Intent in = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // Show user only contacts w/ phone numbers
                in.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(in, PICK_CONTACT);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                // A cancelled pick, or a result without a data URI, leaves the field as it was.
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        Cursor c = null;
                        try {
                            // Queries the chosen contact for its number and type and reads only
                            // the first row.
                            c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE }, null, null, null);
                            if (c != null && c.moveToFirst()) {

                                String number = c.getString(0);
                                c.getInt(1);
                                // Spaces are removed so a formatted contact number can still match
                                // the plus-and-digits pattern. Setting the text does not start a
                                // lookup; that happens when the field later loses focus.
                                number = number.replace(" ", "");
                                edtOthersMobNum.setText(number);
                            }
                        } finally {
                            // The finally block closes the cursor even if reading the row throws.
                            if (c != null) {
                                c.close();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edtOthersMobNum:
                if (!hasFocus) {

                    // When PreviousView is nonzero, this blur is skipped and PreviousView is reset
                    // to 0, so the next blur is checked normally.
                    if (PreviousView == 0) {
                        // Any earlier error is hidden first, so only the result of this check
                        // stays visible.
                        errormessage.HideErrorMessage();
                        if ( !edtOthersMobNum.getText().toString().isEmpty() ) {
                            Boolean IsIdValid = ValidatePhone(edtOthersMobNum.getText().toString());
                            if (IsIdValid) {
                                callGetDailyLoanDetailsByMobileNumber();
                            }
                        }else{
                            // Leaving the field empty shows the missing-number error, and no
                            // request is sent.
                            errormessage.ShowErrorMessage(OthersLoan.this, getString(R.string.er_enter_customer_mobile_number));
                        }

                    }
                    else{
                        PreviousView = 0;
                    }

                } else {
                    edt_PinCode.setText("");
                }
                break;
        }
    }
}
