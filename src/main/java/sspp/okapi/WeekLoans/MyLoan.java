/*
 * Runs the daily loan screen, where a customer can repay a current loan, request a new one, and
 * see or retract pending requests. onCreate binds the views and starts a call for the maximum loan
 * amount and balance. That response fills the shared fields (CompanyId, MaxLoanAmount, Balance,
 * TotalAmountRepayment and others) and shows or hides the repayment and request sections. It then
 * starts the call that fills the pending list. Button clicks check the inputs against those fields
 * and open confirmation dialogs, whose positive buttons start the request, repayment or retract
 * calls. Every call reports back through onRequestCompleted under its tag, and success opens
 * ActivityDailyLoansSuccess with the server's summary.
 */
package sspp.okapi.WeekLoans;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.LoanBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * Serves as the focus listener for the loan amount field and as the click target for the three
 * action buttons. It also receives the LoanBusiness responses through its override of
 * onRequestCompleted.
 */
public class MyLoan  extends BaseActivity implements View.OnFocusChangeListener{

    /**
     * Holds this activity once onCreate has run; the dialogs, SessionManager reads and error
     * messages all use it.
     */
    Context context;

    RelativeLayout rl_Loan;
    RelativeLayout rl_interest;
    RelativeLayout rl_interest_phase;
    RelativeLayout rlFeeRepayment;
    RelativeLayout rlTotalRepayment;
    RelativeLayout rlFeeLoan;
    RelativeLayout rlTotalLoan;

    CustomEditText edtAmountRepayment;
    CustomEditText edtPinCodeRepayment;
    CustomEditText edtManagerCode;
    CustomEditText edt_amountLoan;

    CustomImageButton btnExecuteRepayment;
    CustomImageButton btnExecuteLoan;
    CustomImageButton btn_cancel;

    LinearLayout ll_req_loan;
    LinearLayout ll_Pending;
    LinearLayout ll_Repayment;
    ListView lv_Pending;

    RelativeLayout SuccessLayout;
    CustomPendingDailyLoanRequestsAdapter customPendingDailyLoanRequestsAdapter;

    CustomTextView txtLoan;
    CustomTextView txtInterest;
    CustomTextView txtInterestPhase;
    CustomTextView txtCurrencyRepayment;
    CustomTextView txtFeeRepayment;
    CustomTextView txtTotalRepayment;
    CustomTextView txtCurrencyLoan;
    CustomTextView txtFeeLaon;
    CustomTextView txtTotalLoan;
    CustomTextView txtTransactionNumber;
    CustomTextView txtTransactionDate;
    CustomTextView txtAmount;
    CustomTextView txtFeeSummary;
    CustomTextView txtTotalAmount;
    CustomTextView txtEligibleLoan;
    CustomTextView txtMaxLoan;
    CustomTextView txtTopDetails;
    CustomTextView txtTopHeading;
    ImageButton btn_next_light;
    CustomErrorMessage errormessage;

    /**
     * The fields from here to LoanAmount are filled only by a successful
     * GetMaxLoanAmountAndBalance response and are read later by onClick and by the calls that send
     * CompanyId.
     */
    String InterestPhase;
    double Interest;
    double RepaymentFee;
    double TotalAmountRepayment;
    /**
     * Starts at 1000 and is replaced by the server value. Until that happens, onClick and
     * onFocusChange accept an amount of 1000 and reject 1000.01.
     */
    double MaxLoanAmount = 1000;
    /**
     * Stays 0 until the first response sets it; the loan request, repayment and pending list calls
     * all send it.
     */
    int CompanyId;
    /**
     * onClick compares this with TotalAmountRepayment before it allows a repayment.
     */
    double Balance;
    double CompoundedInterestAmount;
    double LoanAmount;

    /**
     * While a flag is 0, losing focus runs the field's validation; any other value skips that one
     * pass and resets the flag to 0.
     */
    int PreviousView = 0;
    int PreviousViewRepay = 0;


        /**
         * Views must be bound before callGetMaxLoanAmountAndBalance runs, because its error path
         * uses errormessage and its response writes into these views.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_my_loan);
            context = this;

            rl_Loan = (RelativeLayout)findViewById(R.id.rl_Loan);
            rl_interest = (RelativeLayout)findViewById(R.id.rl_interest);
            rl_interest_phase = (RelativeLayout)findViewById(R.id.rl_interest_phase);
            rlFeeRepayment = (RelativeLayout)findViewById(R.id.rlFeeRepayment);
            rlTotalRepayment = (RelativeLayout)findViewById(R.id.rlTotalRepayment);
            rlFeeLoan = (RelativeLayout)findViewById(R.id.rlFeeLoan);
            rlTotalLoan = (RelativeLayout)findViewById(R.id.rlTotalLoan);

            SuccessLayout = (RelativeLayout)findViewById(R.id.SuccessLayout);

            ll_Pending = (LinearLayout)findViewById(R.id.ll_Pending);
            ll_Repayment = (LinearLayout)findViewById(R.id.ll_Repayment);
            ll_req_loan = (LinearLayout)findViewById(R.id.ll_req_loan);

            txtLoan = (CustomTextView) findViewById(R.id.txtLoan);
            txtInterest = (CustomTextView) findViewById(R.id.txtInterest);
            txtInterestPhase = (CustomTextView) findViewById(R.id.txtInterestPhase);
            txtCurrencyRepayment = (CustomTextView) findViewById(R.id.txtCurrencyRepayment);
            // The same session currency string is later put in front of every formatted amount on
            // this screen.
            txtCurrencyRepayment.setText(SessionManager.getCurrencyReceived(context));
            txtFeeRepayment = (CustomTextView) findViewById(R.id.txtFeeRepayment);
            txtTotalRepayment = (CustomTextView) findViewById(R.id.txtTotalRepayment);
            txtCurrencyLoan = (CustomTextView) findViewById(R.id.txtCurrencyLoan);
            txtCurrencyLoan.setText(SessionManager.getCurrencyReceived(context));
            txtFeeLaon = (CustomTextView) findViewById(R.id.txtFeeLaon);
            txtTotalLoan = (CustomTextView) findViewById(R.id.txtTotalLoan);
            txtTransactionNumber = (CustomTextView) findViewById(R.id.txtTransactionNumber);
            txtTransactionDate = (CustomTextView) findViewById(R.id.txtTransactionDate);
            txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
            txtFeeSummary = (CustomTextView) findViewById(R.id.txtFeeSummary);
            txtTotalAmount = (CustomTextView) findViewById(R.id.txtTotalAmount);
            txtEligibleLoan = (CustomTextView) findViewById(R.id.txtEligibleLoan);
            txtMaxLoan = (CustomTextView) findViewById(R.id.txtMaxLoan);
            txtTopDetails = (CustomTextView) findViewById(R.id.txtTopDetails);
            txtTopHeading = (CustomTextView) findViewById(R.id.txtTopHeading);

            edtAmountRepayment = (CustomEditText)findViewById(R.id.edtAmountRepayment);
            edtPinCodeRepayment = (CustomEditText)findViewById(R.id.edtPinCodeRepayment);
            edt_amountLoan = (CustomEditText)findViewById(R.id.edt_amountLoan);
            // onFocusChange checks the typed loan amount against MaxLoanAmount each time this
            // field loses focus.
            edt_amountLoan.setOnFocusChangeListener(this);

            edtManagerCode = (CustomEditText)findViewById(R.id.edtManagerCode);

            btnExecuteRepayment = (CustomImageButton)findViewById(R.id.btnExecuteRepayment);
            // Clicks reach onClick, which dispatches on the view id.
            btnExecuteRepayment.setOnClickListener(this);

            btnExecuteLoan = (CustomImageButton)findViewById(R.id.btnExecuteLoan);
            btnExecuteLoan.setOnClickListener(this);

            btn_cancel = (CustomImageButton)findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(this);

            btn_next_light = (ImageButton)findViewById(R.id.btn_next_light);
            btn_next_light.setVisibility(View.GONE);

            errormessage = (CustomErrorMessage)findViewById(R.id.errormessage);

            // The pending list sits inside a scrolling parent, so both compete for vertical drags.
            lv_Pending = (ListView)findViewById(R.id.lv_Pending);
            // Keep the parent from stealing touch events while the list is scrolled
            lv_Pending.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(v.getId() == R.id.lv_Pending)
                    {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // Masking drops the pointer index bits that getAction can carry, so only
                        // the action code is compared and the parent gets touch control back on
                        // release.
                        if((event.getAction()&MotionEvent.ACTION_MASK)==MotionEvent.ACTION_UP)
                        {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    // Returning false lets the ListView go on handling the event itself, so
                    // scrolling and item taps still work.
                    return false;
                }
            });

            // Starts the load chain; a successful response to this call goes on to request the
            // pending loan list.
            callGetMaxLoanAmountAndBalance();
        }

        /**
         * Shows the loan terms before a request is sent; choosing proceed calls
         * callRequestDailyLoan. onClick reaches it only after both fields are filled and the
         * amount is within MaxLoanAmount.
         */
        public void showTransactionAlertLoan() {

            String CountryName = SessionManager.getCountryName(context);
            String CountryTitle;

            // The country title depends on the app language and on whether the session country id
            // is Congo's. For example, in English with the name Kenya the title is "Republic of
            // Kenya"; the Congo id always gets the fixed full name, whatever CountryName holds.
            if(SessionManager.getAppLanguage(context).equals("fr"))
            {
                if ( SessionManager.getCountryCodeId(context) == Constants.enCountryId.Congo.getValue()){
                    CountryTitle = "République Démocratique du Congo";
                }else{
                    CountryTitle = "République du " + CountryName;
                }
            }else
            {
                if ( SessionManager.getCountryCodeId(context) == Constants.enCountryId.Congo.getValue()){
                    CountryTitle = "Democratic Republic of Congo";
                }else{
                    CountryTitle = "Republic of " + CountryName;
                }
            }

            String strMessage;
            if (SessionManager.getCountryCodeId(context) == Constants.enCountryId.Congo.getValue()){
                // The string resource holds the literal token countryName, which is swapped for
                // the chosen title.
                strMessage = getString(R.string.daily_loan_tac).replace("countryName", CountryTitle);
            }else{
                strMessage = getString(R.string.daily_loan_tac).replace("countryName",CountryTitle);
            }

            // Newlines become <br> before Html.fromHtml, because HTML rendering would otherwise
            // merge the lines into one paragraph.
            final AlertDialog alert = new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.daily_loan_tac_title))
                    .setMessage(Html.fromHtml(strMessage.replace("\n", "<br>")))
                    .setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callRequestDailyLoan();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();

            // Gives both dialog buttons the bundled Source Sans Pro font at 20dip, matching the
            // message text styled below.
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                }
            });

            // The dialog builds its content views during show(), so the framework message TextView
            // can only be found after that call.
            TextView textView = (TextView) alert.findViewById(android.R.id.message);

            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }

        /**
         * Asks for confirmation before retracting the given request; yes passes the id to
         * callRetractDailyLoan. LoanRequestId is final because the anonymous listener captures it.
         */
        public void callRetractDailyLoanRequest(final int LoanRequestId)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.lbl_retract_loan));
            builder.setMessage(getString(R.string.msg_retract_loan_confirmation));
            builder.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callRetractDailyLoan(LoanRequestId);
                }
            });
            builder.setNegativeButton(getString(R.string.title_okapi_prem_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        }

        /**
         * onClick reaches this only after the PIN has been entered and the balance covers
         * TotalAmountRepayment; yes starts callDailyLoanRepayment.
         */
        public void showTransactionAlertRepayment() {

            final AlertDialog alert = new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.confirmation_dialog_title))
                    .setMessage(getString(R.string.confirmation_dialog_proceed))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callDailyLoanRepayment();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();

            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                }
            });

            TextView textView = (TextView) alert.findViewById(android.R.id.message);

            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }

        /**
         * On yes, leaving the current process is handed to UtilHelper.CancelCurrentProcess.
         */
        public void showCancelAlert() {

            final AlertDialog alert = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.confirmation_dialog_title))
                    .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            UtilHelper.CancelCurrentProcess(context);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        // Nothing else is needed on no, since an AlertDialog dismisses itself when
                        // one of its buttons is pressed.
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();

            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                }
            });

            TextView textView = (TextView) alert.findViewById(android.R.id.message);

            // this and context are the same activity here, so the font asset is loaded the same
            // way as in the other dialogs.
            textView.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/source-sans-pro.regular.ttf"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        }

    /**
     * Each call method follows the same pattern. It reads the VIP customer id and Udid from the
     * session and passes this activity with a tag string; onRequestCompleted branches on that same
     * tag. An exception thrown while starting the call is logged and shown as a generic error.
     */
    void callGetMaxLoanAmountAndBalance() {
        int CustomerId = SessionManager.getVIPCustomerId(context);
        String Udid = SessionManager.getUdid(context);
        try {
            LoanBusiness.GetMaxLoanAmountAndBalance(Udid,CustomerId, context, this, "GetMaxLoanAmountAndBalance");
        } catch (Exception e) {
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(context);
        }

    }

    void callRequestDailyLoan() {
        int CustomerId = SessionManager.getVIPCustomerId(context);
        // The amount is parsed from the text field. Through onClick, this dialog path opens only
        // when the field is non-empty and not above MaxLoanAmount.
        double Amount =  Double.parseDouble(edt_amountLoan.getText().toString());
        String ManagerCode =  edtManagerCode.getText().toString();
        String Udid = SessionManager.getUdid(context);
        try {
            // CompanyId comes from the first response; the manager code is sent exactly as typed.
            LoanBusiness.RequestDailyLoan(Udid,CustomerId, Amount, CompanyId, ManagerCode, context, this, "RequestDailyLoan");
        } catch (Exception e) {
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(context);
        }

    }

    void callRetractDailyLoan(int LoanRequestId) {
        int CustomerId = SessionManager.getVIPCustomerId(context);
        String Udid = SessionManager.getUdid(context);
        try {
            // A successful retract restarts this screen, as handled in onRequestCompleted.
            LoanBusiness.RetractDailyLoan(Udid,LoanRequestId, CustomerId, context, this, "RetractDailyLoan");
        } catch (Exception e) {
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(context);
        }
    }

    void callDailyLoanRepayment() {
        // The first response filled this field with CompoundedInterestAmount and disabled it, so
        // the amount sent is that server value.
        double Amount = Double.parseDouble(edtAmountRepayment.getText().toString());
        int CustomerId = SessionManager.getVIPCustomerId(context);
        // The repayment PIN goes out in the ManagerCode position of DailyLoanRepayment.
        String ManagerCode = edtPinCodeRepayment.getText().toString();
        String Udid = SessionManager.getUdid(context);
        try {
            LoanBusiness.DailyLoanRepayment(Udid,Amount, CustomerId, CompanyId, ManagerCode, context, this, "DailyLoanRepayment");
        } catch (Exception e) {
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(context);
        }

    }

    /**
     * In this activity it runs only after GetMaxLoanAmountAndBalance succeeds, so CompanyId
     * already holds the server value.
     */
    void callGetAllLoanRequests() {
        int CustomerId = SessionManager.getVIPCustomerId(context);
        String Udid = SessionManager.getUdid(context);
        try {
            LoanBusiness.GetAllLoanRequests(Udid,CustomerId, CompanyId, context, this, "GetAllLoanRequests");
        } catch (Exception e) {
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(context);
        }

    }

        /**
         * Each response is expected to carry IsSuccess. On false the server's Error text is shown,
         * whatever the tag. A missing key throws JSONException out of this method rather than
         * being handled here.
         */
        @Override
        public void onRequestCompleted(String response, String method) throws JSONException {

            JSONObject responseObject = new JSONObject(response);

            Boolean isSuccess = responseObject.getBoolean("IsSuccess");
            if (isSuccess) {
                if(method == "GetMaxLoanAmountAndBalance")
                {
                    // These reads fill the shared state that onClick and the later calls depend
                    // on, so they happen before any view update or chained call.
                    CompanyId = responseObject.getInt("CompanyId");
                    MaxLoanAmount = responseObject.getDouble("MaxLoanAmount");
                    Balance = responseObject.getDouble("Balance");
                    CompoundedInterestAmount = responseObject.getDouble("CompoundedInterestAmount");
                    Interest = responseObject.getDouble("Interest");
                    InterestPhase = responseObject.getString("InterestPhase");
                    RepaymentFee = responseObject.getDouble("Fee");
                    TotalAmountRepayment = responseObject.getDouble("TotalAmount");
                    LoanAmount = responseObject.getDouble("LoanAmount");
                    boolean IsLoanRepaymentVisible = responseObject.getBoolean("LoanRepaymentVisible");
                    boolean IsLoanRequestVisible = responseObject.getBoolean("LoanRequestVisible");

                    // First shows the maximum loan; if a repayment is due, the branch below
                    // replaces it with the current LoanAmount.
                    txtLoan.setText(SessionManager.getCurrencyReceived(context)+" "+UtilHelper.FormatDouble(MaxLoanAmount));

                    // A visible repayment means a loan is open. The heading and the amount label
                    // switch to "loan amount," and the interest and phase rows are shown.
                    if(IsLoanRepaymentVisible)
                    {
                        txtTopHeading.setText(getString(R.string.loan_amount));

                        String CountryName = SessionManager.getCountryName(context);
                        String CountryTitle;

                        if(SessionManager.getAppLanguage(context).equals("fr"))
                        {
                            if ( SessionManager.getCountryCodeId(context) == Constants.enCountryId.Congo.getValue()){
                                CountryTitle = "République Démocratique du Congo";
                            }else{
                                CountryTitle = "République du " + CountryName;
                            }
                        }else
                        {
                            if ( SessionManager.getCountryCodeId(context) == Constants.enCountryId.Congo.getValue()){
                                CountryTitle = "Democratic Republic of Congo";
                            }else{
                                CountryTitle = "Republic of " + CountryName;
                            }
                        }

                        String strMessage;
                        if (SessionManager.getCountryCodeId(context) == Constants.enCountryId.Congo.getValue()){
                            strMessage = getString(R.string.daily_loan_requested_details).replace("countryName", CountryTitle);
                        }else{
                            strMessage = getString(R.string.daily_loan_requested_details).replace("countryName",CountryTitle);
                        }

                        txtTopDetails.setText(strMessage);
                        txtMaxLoan.setText(getString(R.string.loan_amount));
                        txtLoan.setText(SessionManager.getCurrencyReceived(context)+" "+UtilHelper.FormatDouble(LoanAmount));
                        txtInterest.setText(SessionManager.getCurrencyReceived(context)+" "+UtilHelper.FormatDouble(Interest));
                        rl_interest.setVisibility(View.VISIBLE);
                        txtInterestPhase.setText(InterestPhase);
                        rl_interest_phase.setVisibility(View.VISIBLE);

                        // A fee of zero or less clears and hides both the fee row and the total
                        // row. Any positive fee shows both the fee and TotalAmount with the
                        // currency prefix.
                        if(RepaymentFee <= 0)
                        {
                            txtFeeRepayment.setText("");
                            txtTotalRepayment.setText("");
                            rlFeeRepayment.setVisibility(View.GONE);
                            rlTotalRepayment.setVisibility(View.GONE);
                        }
                        else
                        {
                            txtFeeRepayment.setText(SessionManager.getCurrencyReceived(context)+" "+UtilHelper.FormatDouble(RepaymentFee));
                            txtTotalRepayment.setText(SessionManager.getCurrencyReceived(context)+" "+UtilHelper.FormatDouble(TotalAmountRepayment));
                            rlFeeRepayment.setVisibility(View.VISIBLE);
                            rlTotalRepayment.setVisibility(View.VISIBLE);
                        }

                        // The repayment amount is fixed to the compounded interest and cannot be
                        // edited; callDailyLoanRepayment later parses this text.
                        edtAmountRepayment.setText(UtilHelper.FormatDouble(CompoundedInterestAmount));
                        edtAmountRepayment.setEnabled(false);
                        ll_Repayment.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // With no repayment due, the repayment section is cleared and hidden.
                        // onClick's balance check still compares against TotalAmountRepayment from
                        // this response.
                        txtInterest.setText("");
                        rl_interest.setVisibility(View.GONE);
                        txtInterestPhase.setText("");
                        rl_interest_phase.setVisibility(View.GONE);

                        rlFeeRepayment.setVisibility(View.GONE);
                        rlTotalRepayment.setVisibility(View.GONE);

                        edtAmountRepayment.setText("");
                        edtAmountRepayment.setEnabled(false);
                        ll_Repayment.setVisibility(View.GONE);
                    }
                    if(IsLoanRequestVisible)
                    {
                        ll_req_loan.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // Clearing the amount means a hidden request section keeps no old value.
                        edt_amountLoan.setText("");
                        ll_req_loan.setVisibility(View.GONE);
                    }

                    // The pending list is requested only once the state above is set, because that
                    // call sends CompanyId.
                    callGetAllLoanRequests();
                }
                else if(method == "GetAllLoanRequests")
                {
                    JSONArray jsonArray = responseObject.getJSONArray("AllLoans");

                    // An empty AllLoans array hides the pending section. Otherwise a new adapter
                    // over the array replaces any earlier one.
                    if(jsonArray.length() == 0)
                    {
                        ll_Pending.setVisibility(View.GONE);
                    }
                    else
                    {
                        customPendingDailyLoanRequestsAdapter = new CustomPendingDailyLoanRequestsAdapter(jsonArray, context);
                        lv_Pending.setAdapter(customPendingDailyLoanRequestsAdapter);
                    }

                }
                else if(method == "RequestDailyLoan")
                {
                    // The request summary's Type, Message, Amount and Date are passed to the
                    // success screen as string extras, with the My Loans heading.
                    JSONObject jsonObject = responseObject.getJSONObject("Summary");

                    String type = jsonObject.getString("Type");
                    String message = jsonObject.getString("Message");
                    String amount = jsonObject.getString("Amount");
                    String date = jsonObject.getString("Date");

                    Intent moveToSuccessActivity = new Intent(MyLoan.this, ActivityDailyLoansSuccess.class);

                    moveToSuccessActivity.putExtra("Type", type);
                    moveToSuccessActivity.putExtra("Message", message);
                    moveToSuccessActivity.putExtra("Amount", amount);
                    moveToSuccessActivity.putExtra("Date", date);
                    moveToSuccessActivity.putExtra("Heading", getString(R.string.my_loans));

                    startActivity(moveToSuccessActivity);
                }
                else if(method == "DailyLoanRepayment")
                {
                    JSONObject jsonObject = responseObject.getJSONObject("Summary");

                    String type = jsonObject.getString("Type");
                    String message = jsonObject.getString("Message");
                    String amount = jsonObject.getString("Amount");
                    String date = jsonObject.getString("Date");
                    // The repayment summary keys contain spaces and must match the server exactly.
                    // "Loan Fee" is passed on as the Interest extra and "Loan Phase" as
                    // InterestPhase.
                    String interest = jsonObject.getString("Loan Fee");
                    String intphase = jsonObject.getString("Loan Phase");
                    String fee = jsonObject.getString("Fee");
                    String totamount = jsonObject.getString("Total Amount");
                    String transactionid = jsonObject.getString("Transaction ID");

                    Intent moveToSuccessActivity = new Intent(MyLoan.this, ActivityDailyLoansSuccess.class);

                    moveToSuccessActivity.putExtra("Type", type);
                    moveToSuccessActivity.putExtra("Message", message);
                    moveToSuccessActivity.putExtra("Amount", amount);
                    moveToSuccessActivity.putExtra("Date", date);
                    moveToSuccessActivity.putExtra("Interest", interest);
                    moveToSuccessActivity.putExtra("InterestPhase", intphase);
                    moveToSuccessActivity.putExtra("Fee", fee);
                    moveToSuccessActivity.putExtra("TotalAmount", totamount);
                    moveToSuccessActivity.putExtra("TransactionId", transactionid);
                    moveToSuccessActivity.putExtra("Heading", getString(R.string.my_loans));

                    startActivity(moveToSuccessActivity);
                }
                else if(method == "RetractDailyLoan")
                {
                    // Starts a fresh instance of this screen, whose onCreate reloads the limits,
                    // the balance and the pending list after the retract.
                    startActivity(new Intent(MyLoan.this, MyLoan.class));
                }
            }

            else{

                    // On failure the server's Error string is shown through the shared error
                    // widget.
                    String messageFromServer = responseObject.getString("Error");

                    errormessage.ShowErrorMessage(context, messageFromServer);

            }
        }

    @Override
    public void onClick(View v) {

        // The BaseActivity handling runs first; then the isExecutionValid check can stop the click
        // before any button logic.
        super.onClick(v);
        if (!UtilHelper.isExecutionValid(v))return;
        switch (v.getId()) {
            case R.id.btnExecuteRepayment:

                // The PIN is required first. Then the balance must cover the total. For example,
                // Balance 80 against TotalAmountRepayment 100 shows insufficient balance, while
                // Balance 100 goes on to the dialog.
                if (edtPinCodeRepayment.getText().length() == 0) {
                    edtPinCodeRepayment.setError(getString(R.string.required));
                }
                else if(Balance < TotalAmountRepayment)
                {
                    errormessage.ShowErrorMessage(context, getString(R.string.insufficient_balance));
                }
                else
                {
                    showTransactionAlertRepayment();
                }
                break;

            case R.id.btnExecuteLoan:

                if(edtManagerCode.getText().length() == 0 || edt_amountLoan.getText().length() == 0){

                    // The two fields are checked separately, so both required errors can show at
                    // once.
                    if (edtManagerCode.getText().length() == 0) {
                        edtManagerCode.setError(getString(R.string.required));
                    }

                    if (edt_amountLoan.getText().length() == 0) {
                        edt_amountLoan.setError(getString(R.string.required));
                    }
                }else if(Double.parseDouble(edt_amountLoan.getText().toString()) > MaxLoanAmount)
                {
                    // An amount above the maximum shows the red exceeds message, and no dialog
                    // opens. For example, with MaxLoanAmount 500, an amount of 600 is stopped
                    // here; unlike onFocusChange, the field is not cleared.
                    txtEligibleLoan.setText(getString(R.string.exceeds_max_loan_amount));
                    txtEligibleLoan.setTextColor(getResources().getColor(R.color.error_color));
                    txtEligibleLoan.setVisibility(View.VISIBLE);
                }else
                {
                    // The amount's range is checked here as well as in onFocusChange when the
                    // field loses focus.
                    showTransactionAlertLoan();
                }

                break;

            case R.id.btn_cancel:
                // Only asks for confirmation; the cancel itself happens in the dialog's yes
                // handler.
                showCancelAlert();
                break;
        }

    }

    /**
     * Checks a field when it loses focus and clears its paired code field when it gains focus. The
     * PreviousView flags let one focus loss go by without a check.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edt_amountLoan:

                if (!hasFocus)
                {
                    if(PreviousView == 0)
                    {
                        errormessage.HideErrorMessage();
                        // The || short-circuits, so parseDouble runs only on non-empty text. Input
                        // such as "0" or "0.00" parses to 0 and gets the amount error, and the
                        // eligibility text and fee rows are hidden.
                        if(edt_amountLoan.getText().toString().isEmpty() || Double.parseDouble(edt_amountLoan.getText().toString()) == 0)
                        {
                            txtEligibleLoan.setText("");
                            txtEligibleLoan.setVisibility(View.GONE);
                            rlFeeLoan.setVisibility(View.GONE);
                            rlTotalLoan.setVisibility(View.GONE);
                            edt_amountLoan.setError(getString(R.string.title_activity_amount_error));
                        }
                        else
                        {
                            rlFeeLoan.setVisibility(View.GONE);
                            rlTotalLoan.setVisibility(View.GONE);

                            // For example, with MaxLoanAmount 1000, typing 1200 clears the field
                            // and shows the red exceeds message, while 800 shows the green
                            // eligible message.
                            if(Double.parseDouble(edt_amountLoan.getText().toString()) > MaxLoanAmount)
                            {
                                edt_amountLoan.setText("");
                                txtEligibleLoan.setText(getString(R.string.exceeds_max_loan_amount));
                                txtEligibleLoan.setTextColor(getResources().getColor(R.color.error_color));
                                txtEligibleLoan.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                txtEligibleLoan.setText(getString(R.string.eligible_for_loan));
                                txtEligibleLoan.setTextColor(getResources().getColor(R.color.success_color));
                                txtEligibleLoan.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    else
                    {
                        PreviousView = 0;
                    }
                }
                else
                {
                    // Gaining focus clears the manager code, so the code must be typed again after
                    // every change to the amount.
                    edtManagerCode.setText("");
                }
                break;
            case R.id.edtAmountRepayment:
                if (!hasFocus)
                {
                    if(PreviousViewRepay == 0)
                    {
                        errormessage.HideErrorMessage();

                        // An empty repayment amount gets the amount error. The fee and total rows
                        // are hidden in both branches.
                        if(edtAmountRepayment.getText().toString().isEmpty())
                        {

                            rlFeeRepayment.setVisibility(View.GONE);
                            rlTotalRepayment.setVisibility(View.GONE);
                            edtAmountRepayment.setError(getString(R.string.title_activity_amount_error));
                        }
                        else
                        {
                            rlFeeRepayment.setVisibility(View.GONE);
                            rlTotalRepayment.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        PreviousViewRepay = 0;
                    }
                }
                else
                {
                    // Gaining focus clears the repayment PIN, so the PIN must be re-entered after
                    // the amount is touched.
                    edtPinCodeRepayment.setText("");
                }
                break;
        }
    }
}
