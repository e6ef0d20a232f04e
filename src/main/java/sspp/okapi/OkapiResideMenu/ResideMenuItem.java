/*
 * Builds the side-menu views for one signed-in user and turns their taps into navigation. A view
 * is built in one of three modes, chosen by its constructor. The limits mode fills a panel of
 * balance and limit figures from a JSON object. The transactions mode shows service buttons and
 * grouped dropdown panels, with visibility set by the session's user type, continent and JSON
 * feature flags. The date-filter mode holds the from and to date pickers for a report screen. Many
 * service buttons first store a serviceId and sub-choice in fields, send a
 * GetKYCServicesByServiceId request, and open the matching screen only when onRequestCompleted
 * reports the user as authorised.
 */
package sspp.okapi.OkapiResideMenu;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.ActivityTermsAndConditions;
import sspp.okapi.CompanyCustomerToPremiumCustomer.CompanyCustomerToPremiumCustomer;
import sspp.okapi.Cooperatives.Cooperatives;
import sspp.okapi.Eclectics.PaymentServices;
import sspp.okapi.Eclectics.PaymentServicesSearchCustomer;
import sspp.okapi.Insurance.BuyInsuranceSearchCustActivity;
import sspp.okapi.Insurance.BuyInsuranceSearchProductActivity;
import sspp.okapi.Insurance.ClaimInsuranceStatusActivity;
import sspp.okapi.Insurance.FIleClaimSelectProductActivity;
import sspp.okapi.Insurance.FileClaimActivity;
import sspp.okapi.Insurance.MyInsuranceMyProductsActivity;
import sspp.okapi.Insurance.SearchCustomerUpgradeInsuranceAgentActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.LoanManagement.ExistingLoans;
import sspp.okapi.LoanManagement.LoanRequests;
import sspp.okapi.LoanManagement.NewLoan;
import sspp.okapi.MoneyTransferServices.MoneyTransferActivityNew;
import sspp.okapi.MpesaServices.MpesaToOkapi;
import sspp.okapi.MpesaServices.OkapiToMpesa;
import sspp.okapi.R;
import sspp.okapi.SavingAccounts.MoneyTransferActivity;
import sspp.okapi.SavingAccounts.MonthlySavingActivity;
import sspp.okapi.SavingAccounts.OpenAccount;
import sspp.okapi.SavingAccounts.TransferReport;
import sspp.okapi.SwapAbroad.CardToCard;
import sspp.okapi.SwapAbroad.CardToWallet;
import sspp.okapi.SwapAbroad.WalletToCard;
import sspp.okapi.SwapAbroad.WalletToWallet;
import sspp.okapi.WeekLoans.MyLoan;
import sspp.okapi.WeekLoans.OthersLoan;
import sspp.okapi.business.AgentBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.depositandwithdrawal.DepositAndWithdrawNew;
import sspp.okapi.depositandwithdrawal.WithDrawals;
import sspp.okapi.message.MessagesInbox;
import sspp.okapi.reports.AccountStatementReportForDashboard;
import sspp.okapi.reports.CumulativeReportsActivity;
import sspp.okapi.session.SessionManager;
import sspp.okapi.swap.Redeem;
import sspp.okapi.swap.SwapMeActivity;
import sspp.okapi.swap.SwapNonOkapi;
import sspp.okapi.swap.SwapOwnActivity;
import sspp.okapi.swap.SwapPaySender;
import sspp.okapi.swap.SwapPaySenderAgent;
import sspp.okapi.swap.SwapPremSender;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomColorButton;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * A LinearLayout that inflates one of three layouts into itself and is its own click listener for
 * every button it binds, so all taps meet in onClick. It is also the callback for the service
 * requests it sends, so the answer comes back to onRequestCompleted on this same instance.
 */
public class ResideMenuItem extends LinearLayout implements
        IServiceInvokerCallback, View.OnClickListener {

    /**
     * The service chosen by the last tap that needs a GetKYCServicesByServiceId check.
     * onRequestCompleted reads this field, not anything in the response, to pick the screen to
     * open. A second tap before the first response arrives overwrites it, and the first response
     * then opens the second tap's screen.
     */
    int serviceId;
    /**
     * Set only when the saving-account terms screen is opened, and then passed to it as the
     * "TACID" intent extra.
     */
    int TACID = 0;
    /**
     * Sub-choices for services that share one serviceId: LoanModule is "NewLoan" or
     * "LoanRequests", InsuranceModule is "MyInsurance" or "BuyInsurance", and SwapModule is "Swap"
     * or "SwapMe". onRequestCompleted compares them with equals, so any other value, including the
     * initial empty string, opens nothing.
     */
    String LoanModule = "";
    String InsuranceModule = "";
    String SwapModule = "";
    /**
     * Defaults to false. onClick reads it for the saving-accounts tile to choose between expanding
     * the saving-account panel and opening OpenAccount.
     */
    boolean IsExpressSavingAccountOpened;

    Boolean isValidate=false;
    /**
     * Instance of {@link ImageView}
     */
    private ImageView iv_icon;
    /**
     * Instance of {@link TextView}
     */
    private TextView tv_title;
    /**
     * Stored by both init paths and used to inflate layouts, read session values and start
     * activities. In date-filter mode it must be an AccountStatementReportForDashboard, because
     * the click handlers cast it to that type.
     */
    Context context;

    /**
     * The rows of the limits panel and the dropdown panels of the transactions layout. Each field
     * is bound only in the mode whose layout holds it and stays null in the other modes.
     */
    LinearLayout ll_AgentDailyLimit, ll_AgentBalance, ll_DailyLoans, ll_loans, ll_savingAccounts, ll_swapAbroad, ll_swapAbroadAgent,
            ll_InsuranceAgent, ll_InsurancePremium, ll_cardServices, ll_swapServices, ll_MpesaServices, ll_DepositWithdraw,
            ll_SwapDailyLimit, ll_SwapTransactionLimit, ll_CustomerBalance, ll_TransactionLimitAccount, ll_DailyLimitAccount,
            ll_TransactionLimitCash, ll_DailyLimitCash, ll_RemainingDailyFreeOutgoingSwap,
            ll_RemainingDailyFreeIncomingSwap,ll_RemainingDailySwapMeRequests;

    // Reports update

    DatePicker dpResult, dpResultTo;

    /**
     * Picked dates in month/day/year form with slashes, kept apart from the day-month-year text
     * shown on screen. They stay empty until a picker sets them, and the to-date is emptied again
     * when it falls before the from-date.
     */
    private String toDateSaved = "";
    private String fromDateSaved = "";

    /**
     * Dialog ids passed to the activity's showDialog. DATE_DIALOG_IDD opens the from-date picker
     * and DATE_DIALOG_ID opens the to-date picker, matching the cases in onCreateDialog.
     */
    static final int DATE_DIALOG_IDD = 999;
    static final int DATE_DIALOG_ID = 998;

    /**
     * The from and to dates in Calendar terms, so month and monthTo are zero-based (January is 0).
     * setDateFrom seeds year, month and day with today. onCreateDialog opens both pickers on year,
     * month and day.
     */
    private int year, yearTo;
    private int month, monthTo;
    private int day, dayTo;

    CustomTextView txtChooseDateFrom,txtChooseDateTo;
    ImageView imgFrom, imgTo;
    CustomImageButton btnGetReport, btnEmailReport;

    /**
     * Text views in the limits layout. initViews fills them from the JSON object's string values.
     */
    CustomTextView txtAgentDailyLimit, txtCustomerDailyLimitCash, txtCustomerTransactionLimitCash, txtCustomerDailyLimitAccount,
            txtCustomerTransactionLimitAccount, txtCustomerBalance, txtAgentBalanceLimit, txtSwapTransactionLimit, txtSwapDailyLimit,
            txtRemainingdailyfreeincomingswaps, txtremainingdailyfreeoutgoingswap,txtSwapmeOutLimit;
    /**
     * Buttons inside the dropdown panels of the transactions layout. In the other two modes they
     * stay null, so onClick's identity checks against them never match the clicked view.
     */
    CustomColorButton ebtnSwapMe, ebtnOkapiToVisa, ebtnWalletToWallet, ebtnWalletToCard, ebtnCardToWallet, ebtnCardToCard,
            ebtnWalletToWalletAgent, ebtnWalletToCardAgent, ebtnCardToWalletAgent, ebtnCardToCardAgent, ebtnOkapiToMpesa,
            ebtnMpesaToOkapi, ebtnLoanRequests, ebtnMyLoan, ebtnOthersLoan, ebtnVisaToVisa, ebtnVisaToOkapi, ebtnNewLoan, ebtnExistingLoan,
            ebtnSwap, ebtnMonthlySaving, ebtnSwapPay,ebtnTransferMoney,ebtnTransferReport, ebtnSwapNonOkapi,ebtnMyInsurance,ebtnBuyInsurance,
            ebtnUpgradeInsurance,ebtnClaimInsurance,ebtnViewClaim,ebtnMyInsurancePrem,ebtnBuyInsurancePrem,ebtnClaimInsurancePrem,ebtnViewClaimPrem
            ,ebtnDepositMoney,ebtnWithdrawMoney;
    CustomColorButton ebtnVisaToOkapiInternational, ebtnOkapiToVisaInternational, ebtnVisaToVisaInternational,ebtnAgentToVisa,ebtnVisaToAgent;
    Button btnMessageNoticesCount;

    /**
     * Top-level tiles of the transactions layout. Some open a screen directly and others expand a
     * dropdown panel through toggleVisibility.
     */
    LinearLayout ibtnPremSendMoney, ibtnSendNCollMoney, ibtnDepAndWithDrawal, ibtnQuickPay, ibtnSwapPay, ibtnInsurance, ibtnA2A,
            ibtnPaymentServicesAgent,ibtnRedeem,ibtnPremInsurance, ibtnSwap, ibtnCardServices, ibtnMpesaServices,
            ibtnSwapAbroad,ibtnSwapAbroadAgent, ibtnDailyLoans,ibtnLoans, ibtnPaymentServices, ibtnSavingAccounts, ibtnCooperatives, ibtnCcToPc;

    LinearLayout ibtnReports, ibtnMessages;

    /**
     * The three alternative sections of the transactions layout. initViews makes exactly one of
     * them visible, chosen by user type and continent.
     */
    LinearLayout PremiumCustomerLayout ,AgentLayout ,EuropeLayout;

    /**
     * Handles the from-date picker. It stores the picked date, shows it as day-month-year, keeps
     * the slash form for the report request, and moves the inline picker to the new date.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // DatePicker months are zero-based, so month+1 turns the picked index into a calendar
            // month: picking March gives selectedMonth 2, which is written as 3.
            txtChooseDateFrom.setText(UtilHelper.GetTwoDigitNumber(day)+"-"+UtilHelper.GetTwoDigitNumber(month+1)+"-"+UtilHelper.GetTwoDigitNumber(year));
            // Month comes first here, unlike the on-screen text, and no CheckDates test is made
            // against any to-date already chosen.
            fromDateSaved =  UtilHelper.GetTwoDigitNumber(month+1) + "/" + UtilHelper.GetTwoDigitNumber(day) + "/" + UtilHelper.GetTwoDigitNumber(year);
            // A null listener, so moving the inline picker does not fire any callback back into
            // this class.
            dpResult.init(year, month, day, null);
        }
    };

    /**
     * Handles the to-date picker. It accepts the date only when it is not earlier than the current
     * from-date text, and otherwise puts the placeholder back.
     */
    private DatePickerDialog.OnDateSetListener datePickerListenerTo = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            /**
             * Set Date in textVied
             */
            yearTo = selectedYear;
            monthTo = selectedMonth;
            dayTo = selectedDay;
            // toDateSaved is written before the check so the accepted path needs no second write.
            // The rejected branch below must clear it again, or a refused date would still reach
            // the report request.
            toDateSaved = UtilHelper.GetTwoDigitNumber(monthTo+1)+ "/" + UtilHelper.GetTwoDigitNumber(dayTo)+ "/" + UtilHelper.GetTwoDigitNumber(yearTo);
            String toDatedisplay = UtilHelper.GetTwoDigitNumber(dayTo) + "-" + UtilHelper.GetTwoDigitNumber(monthTo+1) + "-" + UtilHelper.GetTwoDigitNumber(yearTo);
            // Compares the displayed from-date text with the new to-date text in the same
            // day-month-year form. CheckDates passes when the from side still shows the
            // placeholder, so a to-date picked first is always accepted.
            if (CheckDates(txtChooseDateFrom.getText().toString(), toDatedisplay)) {
                txtChooseDateTo.setText(toDatedisplay);
                dpResult.init(yearTo, monthTo, dayTo, null);
            } else {
                // A rejected date puts back the "DD-MM-YY" placeholder and empties the saved
                // value, leaving the to field as if no date had been picked.
                txtChooseDateTo.setText("DD-MM-YY");
                toDateSaved = "";
            }

        }
    };


    /**
     * Returns true when either string is empty or is the "DD-MM-YY" placeholder, so comparing
     * against an unset date never blocks a pick. Otherwise it parses both as dd-MM-yy and returns
     * true when d1 is on or before d2. For example, "05-03-24" against "01-03-24" compares greater
     * than zero and returns false, while equal dates return true.
     */
    public static boolean CheckDates(String d1, String d2){
        // The placeholder test ignores case, so "dd-mm-yy" also counts as unset.
        if(d1.toString().isEmpty() || d2.toString().isEmpty()||d1.toString().equalsIgnoreCase("DD-MM-YY")||d2.toString().equalsIgnoreCase("DD-MM-YY"))
            return true;
        else{
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
            boolean b = false;
            try {
                // compareTo on the two parsed Date values is greater than zero only when d1 is
                // later, which is the one case mapped to false.
                b = sdf.parse(d1).compareTo(sdf.parse(d2)) > 0 ? false : true;
            } catch (Exception e) {
                // When either string does not parse, b keeps its initial false, so unparseable
                // input counts as a rejected range.
                e.printStackTrace();
            }
            // Reached on both paths: true when d1 is not after d2, false when it is later or when
            // parsing failed.
            return b;
        }
    }

    /**
     * With showLimit true it builds the limits panel, with false the transaction menu. jsonObj
     * supplies the figures or the feature flags for whichever is built.
     */
    public ResideMenuItem(Context context, boolean showLimit,
                          JSONObject jsonObj) {
        super(context);
        initViews(context, showLimit, jsonObj);
    }

    /**
     * The context-only constructor builds the date-filter mode. Its context must be an
     * AccountStatementReportForDashboard, since its listeners cast to that type.
     */
    public ResideMenuItem(Context context) {
        super(context);
        initFilterView(context);
    }


 /**
  * Inflates the date-filter layout into this view and wires the icons, report buttons and date
  * texts to the click handlers. It then seeds the from picker with today.
  */
 private void initFilterView(Context context){
     // init views
     this.context = context;
     LayoutInflater inflater = (LayoutInflater) context
             .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     // Passing this as the root attaches the inflated layout to this LinearLayout, so the
     // findViewById calls below search inside it.
     inflater.inflate(R.layout.residemenu_item_date_filters, this);
     imgFrom = (ImageView) findViewById(R.id.imgFrom);
     imgTo = (ImageView) findViewById(R.id.imgTo);
     txtChooseDateFrom = (CustomTextView) findViewById(R.id.txtChooseDateFrom);
     txtChooseDateTo = (CustomTextView) findViewById(R.id.txtChooseDateTo);
     dpResult  = (DatePicker) findViewById(R.id.dpResult);
     dpResultTo  = (DatePicker) findViewById(R.id.dpResultTo);
     btnGetReport  = (CustomImageButton) findViewById(R.id.btnGetReport);
     btnEmailReport  = (CustomImageButton) findViewById(R.id.btnEmailReport);

     // Taps on the two calendar icons and the two report buttons all go to this class's onClick.
     // The date texts get their own listeners in addListenerFrom.
     imgFrom.setOnClickListener(this);
     imgTo.setOnClickListener(this);
     btnGetReport.setOnClickListener(this);
     btnEmailReport.setOnClickListener(this);

     // Both calls use views found above. setDateFrom also gives year, month and day the values
     // onCreateDialog opens the pickers with, so a dialog shown before any pick starts on today.
     addListenerFrom();
     setDateFrom();
 }

    /**
     * The icon and title arguments are not used; this always builds the transaction menu, the same
     * as passing showLimit false.
     */
    public ResideMenuItem(Context context, int icon, int title, JSONObject jsonObj) {
        super(context);
        initViews(context, false, jsonObj);
    }

    /**
     * Same as the int-title constructor: the title text is ignored and the transaction menu is
     * built.
     */
    public ResideMenuItem(Context context, int icon, String title, JSONObject jsonObj) {
        super(context);
        initViews(context, false, jsonObj);
    }

    /**
     * Builds either the limits panel or the transaction menu, inflating one layout into this view.
     * Which rows, sections and tiles are shown depends on the session's user type and continent
     * and on jsonObj.
     */
    private void initViews(Context context, boolean showLimit, JSONObject jsonObj) {
        this.context = context;
        LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The limits branch: VipCustomer users see customer cash, account and swap limits, and
        // every other user type sees the agent daily limit and balance.
        if (showLimit) {
            inflater1.inflate(R.layout.residemenu_item, this);

            txtAgentDailyLimit = (CustomTextView) findViewById(R.id.txtAgentDailyLimit);
            txtAgentBalanceLimit = (CustomTextView) findViewById(R.id.txtAgentBalanceLimit);
            txtCustomerDailyLimitCash = (CustomTextView) findViewById(R.id.txtCustomerDailyLimitCash);
            txtCustomerTransactionLimitCash = (CustomTextView) findViewById(R.id.txtCustomerTransactionLimitCash);
            txtCustomerDailyLimitAccount = (CustomTextView) findViewById(R.id.txtCustomerDailyLimitAccount);
            txtCustomerTransactionLimitAccount = (CustomTextView) findViewById(R.id.txtCustomerTransactionLimitAccount);
            txtCustomerBalance = (CustomTextView) findViewById(R.id.txtCustomerBalance);
            txtSwapTransactionLimit = (CustomTextView) findViewById(R.id.txtSwapTransactionLimit);
            txtSwapDailyLimit = (CustomTextView) findViewById(R.id.txtSwapDailyLimit);
            txtremainingdailyfreeoutgoingswap = (CustomTextView) findViewById(R.id.txtremainingdailyfreeoutgoingswap);
            txtRemainingdailyfreeincomingswaps = (CustomTextView) findViewById(R.id.txtRemainingdailyfreeincomingswaps);
            txtSwapmeOutLimit = (CustomTextView) findViewById(R.id.txtSwapmeOutLimit);

            ll_AgentDailyLimit = (LinearLayout) findViewById(R.id.ll_AgentDailyLimit);
            ll_AgentBalance = (LinearLayout) findViewById(R.id.ll_AgentBalance);
            ll_DailyLimitCash = (LinearLayout) findViewById(R.id.ll_DailyLimitCash);
            ll_TransactionLimitCash = (LinearLayout) findViewById(R.id.ll_TransactionLimitCash);
            ll_DailyLimitAccount = (LinearLayout) findViewById(R.id.ll_DailyLimitAccount);
            ll_TransactionLimitAccount = (LinearLayout) findViewById(R.id.ll_TransactionLimitAccount);
            ll_CustomerBalance = (LinearLayout) findViewById(R.id.ll_CustomerBalance);
            ll_SwapTransactionLimit = (LinearLayout) findViewById(R.id.ll_SwapTransactionLimit);
            ll_SwapDailyLimit = (LinearLayout) findViewById(R.id.ll_SwapDailyLimit);
            ll_RemainingDailyFreeOutgoingSwap = (LinearLayout) findViewById(R.id.ll_RemainingDailyFreeOutgoingSwap);
            ll_RemainingDailyFreeIncomingSwap = (LinearLayout) findViewById(R.id.ll_RemainingDailyFreeIncomingSwap);
            ll_RemainingDailySwapMeRequests =  (LinearLayout) findViewById(R.id.ll_RemainingDailySwapMeRequests);

            try {
                // The user type comes from SessionManager, not from jsonObj, so the same JSON
                // shows different rows for different users.
                if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
                    int continent = SessionManager.getContinentId(context);
                    boolean isEurope = false;
                    if (continent == Constants.enContinents.Europe.getValue())
                        isEurope = true;

                    // getString throws JSONException on a missing key. The catch below then skips
                    // every later line, so texts set before the missing key stay filled and the
                    // GONE calls after it never run.
                    txtCustomerDailyLimitCash.setText(jsonObj.getString("CustomerDailyLimitCash"));
                    txtCustomerTransactionLimitCash.setText(jsonObj.getString("CustomerTransactionLimitCash"));
                    txtCustomerDailyLimitAccount.setText(jsonObj.getString("CustomerDailyLimitAccount"));
                    txtCustomerTransactionLimitAccount.setText(jsonObj.getString("CustomerTransactionLimitAccount"));
                    txtCustomerBalance.setText(jsonObj.getString("CustomerBalance"));
                    txtSwapTransactionLimit.setText(jsonObj.getString("SwapTransactionLimit"));
                    txtSwapDailyLimit.setText(jsonObj.getString("SwapDailyLimit"));
                    txtremainingdailyfreeoutgoingswap.setText(jsonObj.getString("RemainingFreeOutgoingSwaps"));
                    txtRemainingdailyfreeincomingswaps.setText(jsonObj.getString("RemainingFreeIncomingSwaps"));

                    txtSwapmeOutLimit.setText(jsonObj.getString("SwapMeDailyOutgoingLimit"));

                    // Agent rows are hidden only for VipCustomer users; the agent branch below
                    // hides the customer rows in the same way.
                    ll_AgentDailyLimit.setVisibility(View.GONE);
                    ll_AgentBalance.setVisibility(View.GONE);

                } else {
                    // Every non-VIP user type takes this branch, and it needs only the
                    // AgentDailyLimit and AgentBalance keys.
                    txtAgentDailyLimit.setText(jsonObj.getString("AgentDailyLimit"));
                    txtAgentBalanceLimit.setText(jsonObj.getString("AgentBalance"));

                    // Hides all ten customer and swap rows so only the two agent rows remain.
                    ll_DailyLimitCash.setVisibility(View.GONE);
                    ll_TransactionLimitCash.setVisibility(View.GONE);
                    ll_DailyLimitAccount.setVisibility(View.GONE);
                    ll_TransactionLimitAccount.setVisibility(View.GONE);
                    ll_CustomerBalance.setVisibility(View.GONE);
                    ll_SwapTransactionLimit.setVisibility(View.GONE);
                    ll_SwapDailyLimit.setVisibility(View.GONE);
                    ll_RemainingDailyFreeOutgoingSwap.setVisibility(View.GONE);
                    ll_RemainingDailyFreeIncomingSwap.setVisibility(View.GONE);
                    ll_RemainingDailySwapMeRequests.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                // A missing key is only logged; the view is still built with whatever was set
                // before the throw.
                e.printStackTrace();
            }
        }

        else {

            // The transaction branch binds every tile, panel and button of the larger layout
            // before deciding which of the three sections to show.
            inflater1.inflate(R.layout.residemenu_item_transactions, this);

            AgentLayout = (LinearLayout)findViewById(R.id.AgentLayout);
            PremiumCustomerLayout = (LinearLayout)findViewById(R.id.PremiumCustomerLayout);
            EuropeLayout = (LinearLayout)findViewById(R.id.EuropeLayout);


            //Top Buttons
            ibtnDepAndWithDrawal = (LinearLayout) findViewById(R.id.ibtnDepAndWithDrawal);
            ibtnSwapPay = (LinearLayout) findViewById(R.id.ibtnSwapPay);
            ibtnSendNCollMoney = (LinearLayout) findViewById(R.id.ibtnSendNCollMoney);
            ibtnSwapAbroadAgent = (LinearLayout) findViewById(R.id.ibtnSwapAbroadAgent);
            ibtnPaymentServicesAgent = (LinearLayout) findViewById(R.id.ibtnPaymentServicesAgent);
            ibtnA2A = (LinearLayout) findViewById(R.id.ibtnA2A);
            ibtnQuickPay = (LinearLayout) findViewById(R.id.ibtnQuickPay);
            ibtnInsurance = (LinearLayout) findViewById(R.id.ibtnInsurance);
            ibtnSwap = (LinearLayout) findViewById(R.id.ibtnSwap);
            ibtnSwapAbroad = (LinearLayout) findViewById(R.id.ibtnSwapAbroad);
            ibtnPaymentServices = (LinearLayout) findViewById(R.id.ibtnPaymentServices);
            ibtnMpesaServices = (LinearLayout) findViewById(R.id.ibtnMpesaServices);
            ibtnCardServices = (LinearLayout) findViewById(R.id.ibtnCardServices);

            //PC Layout

            ibtnPremSendMoney = (LinearLayout) findViewById(R.id.ibtnPremSendMoney);
            ibtnPremInsurance = (LinearLayout) findViewById(R.id.ibtnPremInsurance);
            ibtnDailyLoans = (LinearLayout) findViewById(R.id.ibtnDailyLoans);
            ibtnLoans = (LinearLayout) findViewById(R.id.ibtnLoans);
            ibtnCcToPc = (LinearLayout) findViewById(R.id.ibtnCcToPc);
            ibtnCooperatives = (LinearLayout) findViewById(R.id.ibtnCooperatives);
            ibtnRedeem = (LinearLayout) findViewById(R.id.ibtnRedeem);
            ibtnSavingAccounts = (LinearLayout) findViewById(R.id.ibtnSavingAccounts);
            ibtnReports = (LinearLayout) findViewById(R.id.ibtnReports);
            ibtnMessages = (LinearLayout) findViewById(R.id.ibtnMessages);

            btnMessageNoticesCount = (Button) findViewById(R.id.btnMessageNoticesCount);
            // The badge shows the message count stored in the session when the view is built; it
            // is not refreshed later by this class.
            btnMessageNoticesCount.setText(String.valueOf(SessionManager.getMessageCount(context)));

            ll_DepositWithdraw = (LinearLayout) findViewById(R.id.ll_DepositWithdraw);
            ll_swapAbroadAgent = (LinearLayout) findViewById(R.id.ll_swapAbroadAgent);
            ll_InsuranceAgent = (LinearLayout) findViewById(R.id.ll_InsuranceAgent);
            ll_swapServices = (LinearLayout) findViewById(R.id.ll_swapServices);
            ll_swapAbroad = (LinearLayout) findViewById(R.id.ll_swapAbroad);
            ll_MpesaServices = (LinearLayout) findViewById(R.id.ll_MpesaServices);
            ll_cardServices = (LinearLayout) findViewById(R.id.ll_cardServices);
            ll_InsurancePremium = (LinearLayout) findViewById(R.id.ll_InsurancePremium);
            ll_DailyLoans = (LinearLayout) findViewById(R.id.ll_DailyLoans);
            ll_loans = (LinearLayout) findViewById(R.id.ll_loans);
            ll_savingAccounts = (LinearLayout) findViewById(R.id.ll_savingAccounts);

            ebtnDepositMoney = (CustomColorButton) findViewById(R.id.ebtnDepositMoney);
            ebtnWithdrawMoney = (CustomColorButton) findViewById(R.id.ebtnWithdrawMoney);
            ebtnAgentToVisa = (CustomColorButton) findViewById(R.id.ebtnAgentToVisa);
            ebtnVisaToAgent = (CustomColorButton) findViewById(R.id.ebtnVisaToAgent);
            ebtnNewLoan = (CustomColorButton) findViewById(R.id.ebtnNewLoan);
            ebtnExistingLoan = (CustomColorButton) findViewById(R.id.ebtnExistingLoan);
            ebtnLoanRequests = (CustomColorButton) findViewById(R.id.ebtnLoanRequests);
            ebtnOkapiToVisaInternational = (CustomColorButton) findViewById(R.id.ebtnOkapiToVisaInternational);
            // The three international transfer buttons are hidden as soon as they are found, but
            // their click listeners are still set below.
            ebtnOkapiToVisaInternational.setVisibility(View.GONE);
            ebtnVisaToVisaInternational = (CustomColorButton) findViewById(R.id.ebtnVisaToVisaInternational);
            ebtnVisaToVisaInternational.setVisibility(View.GONE);
            ebtnVisaToOkapiInternational = (CustomColorButton) findViewById(R.id.ebtnVisaToOkapiInternational);
            ebtnVisaToOkapiInternational.setVisibility(View.GONE);

            ebtnOkapiToVisa = (CustomColorButton) findViewById(R.id.ebtnOkapiToVisa);
            ebtnWalletToWallet = (CustomColorButton) findViewById(R.id.ebtnWalletToWallet);
            ebtnWalletToCard = (CustomColorButton) findViewById(R.id.ebtnWalletToCard);
            ebtnCardToWallet = (CustomColorButton) findViewById(R.id.ebtnCardToWallet);
            ebtnCardToCard = (CustomColorButton) findViewById(R.id.ebtnCardToCard);


            ebtnWalletToWalletAgent = (CustomColorButton) findViewById(R.id.ebtnWalletToWalletAgent);
            ebtnWalletToCardAgent = (CustomColorButton) findViewById(R.id.ebtnWalletToCardAgent);
            ebtnCardToWalletAgent = (CustomColorButton) findViewById(R.id.ebtnCardToWalletAgent);
            ebtnCardToCardAgent = (CustomColorButton) findViewById(R.id.ebtnCardToCardAgent);

            ebtnOkapiToMpesa = (CustomColorButton) findViewById(R.id.ebtnOkapiToMpesa);
            ebtnMpesaToOkapi = (CustomColorButton) findViewById(R.id.ebtnMpesaToOkapi);

            ebtnMyLoan = (CustomColorButton) findViewById(R.id.ebtnMyLoan);
            ebtnOthersLoan = (CustomColorButton) findViewById(R.id.ebtnOthersLoan);

            ebtnVisaToVisa = (CustomColorButton) findViewById(R.id.ebtnVisaToVisa);
            ebtnVisaToOkapi = (CustomColorButton) findViewById(R.id.ebtnVisaToOkapi);

            ebtnSwap = (CustomColorButton) findViewById(R.id.ebtnSwap);
            ebtnSwapNonOkapi = (CustomColorButton) findViewById(R.id.ebtnSwapNonOkapi);
            ebtnTransferMoney = (CustomColorButton) findViewById(R.id.ebtnTransferMoney);
            ebtnMonthlySaving = (CustomColorButton) findViewById(R.id.ebtnMonthlySaving);
            
            ebtnTransferReport = (CustomColorButton) findViewById(R.id.ebtnTransferReport);
            ebtnSwapMe = (CustomColorButton) findViewById(R.id.ebtnSwapMe);
            ebtnSwapPay = (CustomColorButton) findViewById(R.id.ebtnSwapPay);

            ebtnMyInsurancePrem =  (CustomColorButton) findViewById(R.id.ebtnMyInsurancePrem);
            ebtnBuyInsurancePrem =  (CustomColorButton) findViewById(R.id.ebtnBuyInsurancePrem);
            ebtnClaimInsurancePrem =  (CustomColorButton) findViewById(R.id.ebtnClaimInsurancePrem);
            ebtnViewClaimPrem =  (CustomColorButton) findViewById(R.id.ebtnViewClaimPrem);


            ebtnMyInsurance = (CustomColorButton) findViewById(R.id.ebtnMyInsurance);

            ebtnBuyInsurance = (CustomColorButton) findViewById(R.id.ebtnBuyInsurance);
            ebtnUpgradeInsurance = (CustomColorButton) findViewById(R.id.ebtnUpgradeInsurance);
            ebtnClaimInsurance = (CustomColorButton) findViewById(R.id.ebtnClaimInsurance);
            ebtnViewClaim = (CustomColorButton) findViewById(R.id.ebtnViewClaim);

            // Every tile and button is wired to this view's onClick. Their identity comparisons
            // there depend on these exact field instances.
            ibtnPremInsurance.setOnClickListener(this);
            ibtnCooperatives.setOnClickListener(this);

            ibtnDailyLoans.setOnClickListener(this);
            ibtnSendNCollMoney.setOnClickListener(this);
            ibtnDepAndWithDrawal.setOnClickListener(this);
            ibtnPremSendMoney.setOnClickListener(this);
            ibtnSwap.setOnClickListener(this);
            ibtnCardServices.setOnClickListener(this);
            ibtnSwapAbroad.setOnClickListener(this);
            ibtnSwapAbroadAgent.setOnClickListener(this);
            ibtnMpesaServices.setOnClickListener(this);
            ibtnRedeem.setOnClickListener(this);
            ibtnCcToPc.setOnClickListener(this);
            ibtnSavingAccounts.setOnClickListener(this);
            ibtnReports.setOnClickListener(this);
            ibtnMessages.setOnClickListener(this);

            ibtnA2A.setOnClickListener(this);
            ibtnSwapPay.setOnClickListener(this);
            ibtnInsurance.setOnClickListener(this);
            ibtnQuickPay.setOnClickListener(this);
            ibtnPaymentServices.setOnClickListener(this);
            ibtnPaymentServicesAgent.setOnClickListener(this);
            ibtnLoans.setOnClickListener(this);


            ebtnNewLoan.setOnClickListener(this);
            ebtnExistingLoan.setOnClickListener(this);
            ebtnLoanRequests.setOnClickListener(this);
            ebtnMyInsurancePrem.setOnClickListener(this);
            ebtnBuyInsurancePrem.setOnClickListener(this);
            ebtnClaimInsurancePrem.setOnClickListener(this);
            ebtnViewClaimPrem.setOnClickListener(this);

            ebtnSwap.setOnClickListener(this);
            ebtnSwapNonOkapi.setOnClickListener(this);
            ebtnTransferMoney.setOnClickListener(this);
            ebtnMonthlySaving.setOnClickListener(this);
            
            ebtnTransferReport.setOnClickListener(this);

            ebtnOkapiToVisa.setOnClickListener(this);
            ebtnWalletToWallet.setOnClickListener(this);
            ebtnWalletToCard.setOnClickListener(this);
            ebtnCardToWallet.setOnClickListener(this);
            ebtnCardToCard.setOnClickListener(this);
            ebtnWalletToWalletAgent.setOnClickListener(this);
            ebtnWalletToCardAgent.setOnClickListener(this);
            ebtnCardToWalletAgent.setOnClickListener(this);
            ebtnCardToCardAgent.setOnClickListener(this);
            ebtnOkapiToMpesa.setOnClickListener(this);
            ebtnMpesaToOkapi.setOnClickListener(this);
            ebtnMyLoan.setOnClickListener(this);
            ebtnOthersLoan.setOnClickListener(this);
            ebtnVisaToVisa.setOnClickListener(this);
            ebtnVisaToOkapi.setOnClickListener(this);
            ebtnOkapiToVisaInternational.setOnClickListener(this);
            ebtnVisaToVisaInternational.setOnClickListener(this);
            ebtnVisaToOkapiInternational.setOnClickListener(this);


            ebtnSwapMe.setOnClickListener(this);
            ebtnSwapPay.setOnClickListener(this);
            ebtnMyInsurance.setOnClickListener(this);
            ebtnBuyInsurance.setOnClickListener(this);
            ebtnUpgradeInsurance.setOnClickListener(this);
            ebtnClaimInsurance.setOnClickListener(this);
            ebtnViewClaim.setOnClickListener(this);
            ebtnDepositMoney.setOnClickListener(this);
            ebtnWithdrawMoney.setOnClickListener(this);
            ebtnAgentToVisa.setOnClickListener(this);
            ebtnVisaToAgent.setOnClickListener(this);

            try {

                // Section choice: a VipCustomer in Europe sees only EuropeLayout, a VipCustomer
                // elsewhere sees PremiumCustomerLayout with flag-driven tiles, and any other user
                // type sees AgentLayout.
                if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
                    boolean isEuropeItem = false;
                    int continent = SessionManager
                            .getContinentId(context);
                    if (continent == Constants.enContinents.Europe.getValue())
                        isEuropeItem = true;

                    // In the Europe case no feature flags are read, so jsonObj may lack them
                    // without any exception.
                    if (isEuropeItem) {
                        PremiumCustomerLayout.setVisibility(View.GONE);
                        AgentLayout.setVisibility(View.GONE);
                        EuropeLayout.setVisibility(View.VISIBLE);
                    }else {
                        PremiumCustomerLayout.setVisibility(View.VISIBLE);
                        AgentLayout.setVisibility(View.GONE);
                        EuropeLayout.setVisibility(View.GONE);

                        // Each tile follows a boolean flag in jsonObj. getBoolean throws on a
                        // missing key, so a missing flag leaves that tile and every tile after it
                        // at their layout visibility.
                        ibtnCcToPc
                                .setVisibility((jsonObj
                                        .getBoolean("IsCCToPCEnabled")) ? View.VISIBLE
                                        : View.GONE);
                        ibtnCooperatives
                                .setVisibility((jsonObj
                                        .getBoolean("IsCooperativeServiceEnabled")) ? View.VISIBLE
                                        : View.GONE);
                        ibtnDailyLoans
                                .setVisibility((jsonObj
                                        .getBoolean("IsDailyLoanServiceEnabled")) ? View.VISIBLE
                                        : View.GONE);
                        ibtnMpesaServices
                                .setVisibility((jsonObj
                                        .getBoolean("IsMpesaServiceEnabled")) ? View.VISIBLE
                                        : View.GONE);
                        ibtnPaymentServices
                                .setVisibility((jsonObj
                                        .getBoolean("IsPaymentServiceEnabled")) ? View.VISIBLE
                                        : View.GONE);

                        ibtnSwapAbroad
                                .setVisibility((jsonObj
                                        .getBoolean("IsSwapAbroadServiceEnabled")) ? View.VISIBLE
                                        : View.GONE);
                    }
                } else {

                    // Agents read only IsSwapAbroadServiceEnabled and IsPaymentServiceEnabled; the
                    // premium-only flags are not looked up here.
                    AgentLayout.setVisibility(View.VISIBLE);
                    PremiumCustomerLayout.setVisibility(View.GONE);
                    EuropeLayout.setVisibility(View.GONE);

                    ibtnSwapAbroadAgent
                            .setVisibility((jsonObj
                                    .getBoolean("IsSwapAbroadServiceEnabled")) ? View.VISIBLE
                                    : View.GONE);
                    ibtnPaymentServicesAgent
                            .setVisibility((jsonObj
                                    .getBoolean("IsPaymentServiceEnabled")) ? View.VISIBLE
                                    : View.GONE);
                }
            }
			catch (JSONException e) {
                // A missing flag only logs; the sections chosen above keep the visibility already
                // set.
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens one dropdown panel and closes the others, or closes it if it was already open. A panel
     * in the hideButtonsDdl list ends up as the only one open.
     */
    void toggleVisibility(LinearLayout view) {
        // This must run before the visibility test, since it leaves the given panel alone and its
        // current state is what gets flipped.
        hideButtonsDdl(view);
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collapses each of the nine listed dropdown panels whose id differs from the given view's id.
     * ll_DailyLoans and ll_loans are not in the list, so they neither close others nor get closed
     * here. All listed fields must be bound, so this is only usable in transaction mode.
     */
    void hideButtonsDdl(LinearLayout view) {

        // The comparison is by view id, so the panels need distinct ids in the layout for the
        // skipped one to be the intended panel.
        if (view.getId() != ll_swapServices.getId()) {

            ll_swapServices.setVisibility(View.GONE);
        }

        if (view.getId() != ll_InsurancePremium.getId()) {
            ll_InsurancePremium.setVisibility(View.GONE);
        }

        if (view.getId() != ll_InsuranceAgent.getId()) {
            ll_InsuranceAgent.setVisibility(View.GONE);
        }

        if (view.getId() != ll_DepositWithdraw.getId()) {
            ll_DepositWithdraw.setVisibility(View.GONE);
        }

        if (view.getId() != ll_cardServices.getId()) {
            ll_cardServices.setVisibility(View.GONE);
        }

        if (view.getId() != ll_swapAbroad.getId()) {
            ll_swapAbroad.setVisibility(View.GONE);
        }

        if (view.getId() != ll_swapAbroadAgent.getId()) {
            ll_swapAbroadAgent.setVisibility(View.GONE);
        }

        if (view.getId() != ll_MpesaServices.getId()) {
            ll_MpesaServices.setVisibility(View.GONE);
        }

        if (view.getId() !=  ll_savingAccounts.getId()) {
            ll_savingAccounts.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the GetKYCServicesByServiceId request for the serviceId field, using the session's VIP
     * customer id as user id. The answer arrives later in onRequestCompleted, which reads
     * serviceId again at that point.
     */
    private void callGetKYCServicesByServiceId() {
        int userId= SessionManager.getVIPCustomerId(context);
        try {
            // The method-name string is the tag onRequestCompleted matches with equalsIgnoreCase;
            // changing one requires changing the other.
            ServiceBusiness.GetKYCServicesByServiceId(userId, serviceId, context, this, "GetKYCServicesByServiceId");
        } catch (Exception ex) {
            // A failure while sending is only logged, so the tap simply does nothing visible.
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Requests the company services for the given agent id with this view as the callback. No
     * method-name tag is passed here, and onRequestCompleted only acts on the
     * GetKYCServicesByServiceId tag, so a successful reply opens nothing from this class.
     */
    private void CallQuickPayService(int agentId) {

        try {
            AgentBusiness.GetCompanyServicesByAgentId(agentId, true, context, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Handles service replies. An IsSuccess of false shows the reply's "Error" text. For the
     * GetKYCServicesByServiceId tag, an IsAuthorize of false shows the membership-upgrade message.
     * Otherwise the screen for the current serviceId is opened. A reply that is not JSON, or lacks
     * IsSuccess, throws JSONException to the caller.
     */
    @Override
    public void onRequestCompleted(String response, String methodName)
            throws JSONException {
        JSONObject jsonRootObject = new JSONObject(response);
        // Read before the method name, so an unsuccessful reply shows its error whatever request
        // it answers.
        boolean success = jsonRootObject.getBoolean("IsSuccess");
        if (success) {
            // Only this request tag leads anywhere on success; replies with other tags fall
            // through silently.
            if (methodName.equalsIgnoreCase("GetKYCServicesByServiceId")) {
                // IsAuthorize is required in the reply; getBoolean throws JSONException when it is
                // absent.
                if(Boolean.valueOf(jsonRootObject.getBoolean("IsAuthorize"))){

                    // The branch chosen here is set by the tap that sent the request. A serviceId
                    // that matches none of these cases opens nothing.
                    if (serviceId == Constants.enServiceType.EclecticsPay
                            .getValue()) {
                        context.startActivity(new Intent(context, PaymentServices.class));
                    } else  if (serviceId == Constants.enServiceType.OkapiSwap
                            .getValue()) {
                        // OkapiSwap is shared by two buttons, and SwapModule, set by the same tap,
                        // picks the sender screen or SwapMeActivity.
                        if (SwapModule.equals("Swap"))
                            context.startActivity(new Intent(context, SwapPremSender.class));
                        else if (SwapModule.equals("SwapMe"))
                            context.startActivity(new Intent(context, SwapMeActivity.class));
                    } else  if (serviceId == Constants.enServiceType.SwapNonOkapi
                            .getValue()) {
                        context.startActivity(new Intent(context, SwapNonOkapi.class));
                    } else if (serviceId == Constants.enServiceType.SwapPay
                            .getValue()) {
                        context.startActivity(new Intent(context, SwapPaySender.class));
                    } else if (serviceId == Constants.enServiceType.SwapOwn
                            .getValue()) {
                        context.startActivity(new Intent(context, SwapOwnActivity.class));
                    } else if (serviceId == Constants.enServiceType.WalletToWallet_International
                            .getValue()) {
                        context.startActivity(new Intent(context, WalletToWallet.class));
                    } else if (serviceId == Constants.enServiceType.WalletToCard_International
                            .getValue()) {
                        context.startActivity(new Intent(context, WalletToCard.class));
                    } else if (serviceId == Constants.enServiceType.CardToWallet_International
                            .getValue()) {
                        context.startActivity(new Intent(context, CardToWallet.class));
                    } else if (serviceId == Constants.enServiceType.CardToCard_International
                            .getValue()) {
                        context.startActivity(new Intent(context, CardToCard.class));
                    } else if (serviceId == Constants.enServiceType.CooperativeLoan
                            .getValue()) {
                        context.startActivity(new Intent(context, Cooperatives.class));

                    } else if (serviceId == Constants.enServiceType.OkapiToMpesa
                            .getValue()) {
                        context.startActivity(new Intent(context, OkapiToMpesa.class));

                    } else if (serviceId == Constants.enServiceType.MpesaToOkapi
                            .getValue()) {
                        context.startActivity(new Intent(context, MpesaToOkapi.class));

                    } else if (serviceId == Constants.enServiceType.OkapiToVisa
                            .getValue()) {
                        // The three card transfers share MoneyTransferActivityNew, and the service
                        // id is stored in the session just before each start so the three stay
                        // apart.
                        SessionManager.setServiceId(Constants.enServiceType.OkapiToVisa.getValue(), context);
                        context.startActivity(new Intent(context, MoneyTransferActivityNew.class));

                    } else if (serviceId == Constants.enServiceType.VisaToVisa
                            .getValue()) {
                        SessionManager.setServiceId(Constants.enServiceType.VisaToVisa.getValue(), context);
                        context.startActivity(new Intent(context, MoneyTransferActivityNew.class));

                    } else if (serviceId == Constants.enServiceType.VisaToOkapi
                            .getValue()) {

                        SessionManager.setServiceId(Constants.enServiceType.VisaToOkapi.getValue(), context);
                        context.startActivity(new Intent(context, MoneyTransferActivityNew.class));
                    } else if (serviceId == Constants.enServiceType.Redeem
                            .getValue()) {

                        context.startActivity(new Intent(context, Redeem.class));

                    } else if (serviceId ==  Constants.enServiceType.CC_To_PC
                            .getValue()) {

                        context.startActivity(new Intent(context, CompanyCustomerToPremiumCustomer.class));
                    } else if (serviceId == Constants.enServiceType.Insurance
                            .getValue()) {
                        // Insurance is shared by two premium buttons; InsuranceModule chooses
                        // between the product list and the product search.
                        if (InsuranceModule.equals("MyInsurance"))
                            context.startActivity(new Intent(context,
                                    MyInsuranceMyProductsActivity.class));
                        else if (InsuranceModule.equals("BuyInsurance"))
                            context.startActivity(new Intent(context,
                                    BuyInsuranceSearchProductActivity.class));
                    } else if (serviceId == Constants.enServiceType.ClaimPayout.getValue()) {
                        context.startActivity(new Intent(context,
                                FIleClaimSelectProductActivity.class));

                    } else if (serviceId == Constants.enServiceType.OkapiWalletToCustomerWallet_DailyLoan.getValue()) {
                        context.startActivity(new Intent(context,
                                MyLoan.class));

                    } else if (serviceId == Constants.enServiceType.DailyLoanRepayment.getValue()) {
                        context.startActivity(new Intent(context,
                                OthersLoan.class));
                    }
                    else if (serviceId == Constants.enServiceType.LoanModule_Payout.getValue()){
                        // LoanModule_Payout is shared by the new-loan and loan-requests buttons,
                        // and LoanModule picks the screen.
                        if (LoanModule.equals("NewLoan")) {
                            context.startActivity(new Intent(context,
                                    NewLoan.class));
                        }
                        else if (LoanModule.equals("LoanRequests")) {
                            context.startActivity(new Intent(context,
                                    LoanRequests.class));
                        }
                    }
                    else if (serviceId == Constants.enServiceType.LoanModule_Repayment.getValue()){
                        context.startActivity(new Intent(context,
                                ExistingLoans.class));
                    }
                }
                else{
                    // Authorisation was refused, so no screen opens and the user sees the
                    // membership-upgrade message from the app's strings.
                    UtilHelper.showErrorMessage("Error" ,context.getString(R.string.upgrade_membership_level_error) ,context);

                }
            }

        }
        else {
            // The text shown comes from the reply's "Error" field; getString throws when that
            // field is missing.
            UtilHelper.showErrorMessage("Error" ,jsonRootObject.getString("Error") ,context);

        }
    }

    public void setTitle(String title) {
    }

    public void setIcon(int icon) {
    }

    public void setTitle(int title) {
    }

    /**
     * Always returns false, so every !isTopBarClicked() guard in onClick passes.
     */
    Boolean isTopBarClicked() {
        return false;
    }

    /**
     * Routes every tap by comparing the clicked view with the bound fields. There are four kinds
     * of branch: open a screen directly, store a service id in the session and open the transfer
     * screen, set serviceId and send the GetKYCServicesByServiceId check, or expand a dropdown
     * panel. In date-filter mode the report and calendar branches cast context to
     * AccountStatementReportForDashboard and call its report and showDialog methods.
     */
    @Override
    public void onClick(View v) {
        // The agent card transfers skip the service check and store their service id in the
        // session before opening the shared transfer screen.
        if (v == ebtnAgentToVisa) {

            if (!isTopBarClicked()) {
                SessionManager.setServiceId(Constants.enServiceType.AgentToVisa.getValue(), context);
                context.startActivity(new Intent(context, MoneyTransferActivityNew.class));
            }
        } else if (v == ebtnVisaToAgent) {

            if (!isTopBarClicked()) {
                SessionManager.setServiceId(Constants.enServiceType.VisaToAgent.getValue(), context);
                context.startActivity(new Intent(context, MoneyTransferActivityNew.class));
            }
        } else if (v == ebtnVisaToOkapiInternational) {

            if (!isTopBarClicked()) {
                SessionManager.setServiceId(
                        Constants.enServiceType.CardToWallet_International.getValue(), context);
                context.startActivity(new Intent(context,
                        MoneyTransferActivityNew.class));
            }
        } else if (v == ebtnVisaToVisaInternational) {

            if (!isTopBarClicked()) {
                context.startActivity(new Intent(context,
                        MoneyTransferActivityNew.class));
            }
        } else if (v == ebtnOkapiToVisaInternational) {

            if (!isTopBarClicked()) {
                context.startActivity(new Intent(context,
                        MoneyTransferActivityNew.class));
            }
        } else if (v == ebtnSwapNonOkapi) {
            // Buttons of this kind only record serviceId here; the screen opens later, and only if
            // the service check authorises the user.
            serviceId = Constants.enServiceType.SwapNonOkapi
                    .getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        }else if (v == ebtnSwap) {

            SwapModule = "Swap";
            serviceId = Constants.enServiceType.OkapiSwap
                    .getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        }else if (v == ebtnTransferMoney) {

            // Saving-account screens open directly, with no service check.
            if (!isTopBarClicked()) {
                context.startActivity(new Intent(context,
                        MoneyTransferActivity.class));
            }
        }
        
        else if (v == ebtnTransferReport) {

            if (!isTopBarClicked()) {
                Intent intent =new Intent(context,
                        TransferReport.class);
                context.startActivity(intent);
            }
        }
        else if (v == ebtnMonthlySaving) {

            if (!isTopBarClicked()) {
                Intent intent =new Intent(context,
                        MonthlySavingActivity.class);
                context.startActivity(intent);
            }
        }
        else if (v == ebtnSwapMe) {

            SwapModule = "SwapMe";
            serviceId = Constants.enServiceType.OkapiSwap
                    .getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        } else if (v == ebtnSwapPay) {
            serviceId = Constants.enServiceType.SwapPay
                    .getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        } else if (v == ebtnCardToCardAgent) {

            if (!isTopBarClicked()) {
                context.startActivity(new Intent(context,
                        CardToCard.class));
            }
        } else if (v == ebtnCardToWalletAgent) {

            if (!isTopBarClicked()) {
                context.startActivity(new Intent(context,
                        CardToWallet.class));
            }
        } else if (v == ebtnWalletToWalletAgent) {

            if (!isTopBarClicked()) {

                context.startActivity(new Intent(context,
                        WalletToWallet.class));
            }
        } else if (v == ebtnWalletToCardAgent) {

            if (!isTopBarClicked()) {
                context.startActivity(new Intent(context,
                        WalletToCard.class));
            }
        } else if (v == ebtnWalletToWallet) {
            // The four international buttons in the customer panel need the service check, while
            // their agent twins above open the same screens directly.
            serviceId = Constants.enServiceType.WalletToWallet_International
                    .getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        } else if (v == ebtnWalletToCard) {
            serviceId = Constants.enServiceType.WalletToCard_International
                    .getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        } else if (v == ebtnCardToWallet) {
            serviceId = Constants.enServiceType.CardToWallet_International
                    .getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        } else if (v == ebtnCardToCard) {
            serviceId = Constants.enServiceType.CardToCard_International
                    .getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        } else if (v == ibtnSendNCollMoney) {

            // SendMoney is stored in the session before the shared transfer screen starts, as the
            // premium send tile does further down.
            if (!isTopBarClicked()) {

                SessionManager.setServiceId(Constants.enServiceType.SendMoney.getValue(), context);
                context.startActivity(new Intent(context,
                        MoneyTransferActivityNew.class));
            }
        } else if (v == ibtnDepAndWithDrawal) {

            if (!isTopBarClicked()) {

                // Expands the deposit and withdrawal panel and collapses the other listed panels.
                // Its buttons then open their screens directly.
                toggleVisibility(ll_DepositWithdraw);
            }
        } else if (v == ibtnQuickPay) {

            if (!isTopBarClicked()) {
                // Quick pay fetches the agent's company services with the session's agent id
                // instead of opening a screen.
                CallQuickPayService(SessionManager.getAgentId(context));
            }
        } else if (v == ibtnA2A) {

            if (!isTopBarClicked()) {
                SessionManager.setServiceId(Constants.enServiceType.AgentToAgent.getValue(), context);
                context.startActivity(new Intent(context,
                        MoneyTransferActivityNew.class));
            }
        } else if (v == ibtnMessages) {

            if (!isTopBarClicked()) {
                context.startActivity(new Intent(context,
                        MessagesInbox.class));
            }
        } else if (v == ibtnReports) {

            if (!isTopBarClicked()) {

                context.startActivity(new Intent(context, CumulativeReportsActivity.class));
            }
        } else if (v == ibtnPaymentServices) {
            serviceId = Constants.enServiceType.EclecticsPay
                    .getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        } else if (v == ibtnPaymentServicesAgent) {

            if (!isTopBarClicked()) {

                context.startActivity(new Intent(context,
                        PaymentServicesSearchCustomer.class));
            }
        } else if (v == ibtnSwapAbroadAgent) {

            if (!isTopBarClicked()) {

                context.startActivity(new Intent(context,
                        WalletToWallet.class));
            }
        } else if (v == ibtnSwapAbroad) {
            if (!isTopBarClicked()) {

                toggleVisibility(ll_swapAbroad);
                // Tells the panel's parent that the panel now holds focus; a scrolling parent uses
                // this to bring the just-opened panel into view.
                ll_swapAbroad.getParent().requestChildFocus(ll_swapAbroad, ll_swapAbroad);
            }
        } else if (v == ibtnSavingAccounts) {

            if (!isTopBarClicked()) {

                // Three outcomes: terms not yet accepted opens the terms screen, terms accepted
                // with no open account opens OpenAccount, and otherwise the saving-account panel
                // is toggled.
                if(SessionManager.getIsAgreedOnXpressTAC(context)) {
                    if (IsExpressSavingAccountOpened) {
                        toggleVisibility(ll_savingAccounts);
                        ll_savingAccounts.getParent().requestChildFocus(ll_savingAccounts, ll_savingAccounts);
                    } else {
                        context.startActivity(new Intent(context,
                                OpenAccount.class));
                    }
                }
                else{
                    Intent intent = new Intent(context,
                            ActivityTermsAndConditions.class);
                    // The terms screen learns which terms to show from this id, passed under the
                    // "TACID" extra.
                    TACID= Constants.enTACTypes.TermsAndConditionIdsExpressSavingAccount.getValue();
                    intent.putExtra("TACID", TACID);
                    context.startActivity(intent);
                }
            }
        }else if (v == ibtnCardServices) {
            if (!isTopBarClicked()) {

                toggleVisibility(ll_cardServices);
                ll_cardServices.getParent().requestChildFocus(ll_cardServices, ll_cardServices);
            }
        } else if (v == ibtnMpesaServices) {
            if (!isTopBarClicked()) {

                toggleVisibility(ll_MpesaServices);
                ll_MpesaServices.getParent().requestChildFocus(ll_MpesaServices, ll_MpesaServices);
            }
        } else if (v == ibtnSwap) {

            if (!isTopBarClicked()) {

                toggleVisibility(ll_swapServices);
                ll_swapServices.getParent()
                        .requestChildFocus(ll_swapServices, ll_swapServices);


            }
        } else if (v == ibtnInsurance) {
            // Unlike most tiles, this toggle has no isTopBarClicked guard; with that method
            // returning false the result is the same.
            toggleVisibility(ll_InsuranceAgent);

        } else if (v == ibtnPremInsurance) {
            if (!isTopBarClicked()) {


                toggleVisibility(ll_InsurancePremium);
                ll_InsurancePremium.getParent().requestChildFocus(ll_InsurancePremium,ll_InsurancePremium);
            }
        }
        else if (v == ibtnDailyLoans) {
            if (!isTopBarClicked()) {

                toggleVisibility(ll_DailyLoans);
                ll_DailyLoans.getParent().requestChildFocus(ll_DailyLoans,ll_DailyLoans);
            }
        } else if (v == ibtnLoans) {
            // ll_loans is not in hideButtonsDdl's list, so opening it leaves the other panels as
            // they are.
            toggleVisibility(ll_loans);
        }
        else if (v == ibtnPremSendMoney) {

            if (!isTopBarClicked()) {
                SessionManager.setServiceId(Constants.enServiceType.SendMoney.getValue(), context);
                context.startActivity(new Intent(context,
                        MoneyTransferActivityNew.class));
            }
        }
        else if (v == ibtnRedeem) {
            serviceId = Constants.enServiceType.Redeem
                    .getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        }
        else if (v == ibtnCooperatives) {
            serviceId = Constants.enServiceType.CooperativeLoan
                    .getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        } else if (v == ibtnCcToPc) {
            serviceId = Constants.enServiceType.CC_To_PC
                    .getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        } else if (v == ebtnLoanRequests) {
            LoanModule = "LoanRequests";
            serviceId =  Constants.enServiceType.LoanModule_Payout.getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        } else if (v == ebtnNewLoan) {
            LoanModule = "NewLoan";
            serviceId = Constants.enServiceType.LoanModule_Payout.getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        } else if (v == ebtnOkapiToVisa) {
            serviceId = Constants.enServiceType.OkapiToVisa.getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        } else if (v == ebtnVisaToVisa) {
            serviceId = Constants.enServiceType.VisaToVisa.getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        } else if (v == ebtnVisaToOkapi) {
            serviceId = Constants.enServiceType.VisaToOkapi.getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        } else if (v == ebtnOkapiToMpesa) {
            serviceId = Constants.enServiceType.OkapiToMpesa.getValue();

            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        } else if (v == ebtnMpesaToOkapi) {
            serviceId = Constants.enServiceType.MpesaToOkapi.getValue();

            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        }
        else if (v == ebtnDepositMoney) {

            if (!isTopBarClicked()) {

                context.startActivity(new Intent(context,
                        DepositAndWithdrawNew.class));
            }
        } else if (v == ebtnWithdrawMoney) {

            if (!isTopBarClicked()) {

                context.startActivity(new Intent(context,
                        WithDrawals.class));
            }

        }
        else if (v == ebtnMyInsurancePrem) {
            InsuranceModule = "MyInsurance";
            serviceId = Constants.enServiceType.Insurance
                    .getValue();
            // The upgrade flag is shared session state read by the insurance screens. Each
            // insurance button sets it before leaving, so a value left by an earlier flow is not
            // reused.
            SessionManager.objInsurance.isUpgrade = false;

            if (!isTopBarClicked()) { //ebtnMyInsurancePrem
                callGetKYCServicesByServiceId();
            }
        }else if (v == ebtnBuyInsurancePrem) {
            InsuranceModule = "BuyInsurance";
            serviceId = Constants.enServiceType.Insurance
                    .getValue();
            SessionManager.objInsurance.isUpgrade = false;
            if (!isTopBarClicked()) { //  ebtnBuyInsurancePrem
                callGetKYCServicesByServiceId();
            }
        }else if (v == ebtnClaimInsurancePrem) { //  ebtnClaimInsurancePrem
            serviceId = Constants.enServiceType.ClaimPayout
                    .getValue();
            SessionManager.objInsurance.isUpgrade = false;

            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        }else if (v == ebtnViewClaimPrem) {
            if (!isTopBarClicked()) {

                // Both view-claim buttons set the flag to true before opening the status screen,
                // while the buy, list and claim buttons set it to false.
                SessionManager.objInsurance.isUpgrade = true;
                context.startActivity(new Intent(context,
                        ClaimInsuranceStatusActivity.class));
            }

        } else if (v == ebtnMyInsurance) {
            if (!isTopBarClicked()) {
                SessionManager.objInsurance.isUpgrade = false;

                context.startActivity(new Intent(context,
                        MyInsuranceMyProductsActivity.class));
            }
        } else if (v == ebtnBuyInsurance) {
            if (!isTopBarClicked()) {
                SessionManager.objInsurance.isUpgrade = false;

                context.startActivity(new Intent(context,
                        BuyInsuranceSearchCustActivity.class));
            }
        } else if (v == ebtnUpgradeInsurance) {
            if (!isTopBarClicked()) {
                SessionManager.objInsurance.isUpgrade = false;
                context.startActivity(new Intent(context,
                        SearchCustomerUpgradeInsuranceAgentActivity.class));
            }
        } else if (v == ebtnClaimInsurance) {
            if (!isTopBarClicked()) {
                SessionManager.objInsurance.isUpgrade = false;

                context.startActivity(new Intent(context,
                        FileClaimActivity.class));
            }
        } else if (v == ebtnViewClaim) {
            if (!isTopBarClicked()) {

                SessionManager.objInsurance.isUpgrade = true;
                context.startActivity(new Intent(context,
                        ClaimInsuranceStatusActivity.class));
            }
        } else if (v == ibtnSwapPay) {
            if (!isTopBarClicked()) {
                context.startActivity(new Intent(context,
                        SwapPaySenderAgent.class));
            }
        } else if (v == ebtnMyLoan) {
            serviceId = Constants.enServiceType.OkapiWalletToCustomerWallet_DailyLoan.getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        } else if (v == ebtnOthersLoan) {
            serviceId = Constants.enServiceType.DailyLoanRepayment.getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        }
        else if (v == ebtnExistingLoan) {
            serviceId =  Constants.enServiceType.LoanModule_Repayment.getValue();
            if (!isTopBarClicked()) {
                callGetKYCServicesByServiceId();
            }
        }
        else if (v == btnGetReport){
            ((AccountStatementReportForDashboard)context).callTransactionReportService();
        }
        else if (v == imgFrom){
            ((AccountStatementReportForDashboard)context).showDialog(DATE_DIALOG_IDD);
        }
        else if (v == imgTo){
            ((AccountStatementReportForDashboard)context).showDialog(DATE_DIALOG_ID);
        }
    }

    /**
     * Creates the picker for a date-dialog id, wired to the from or the to listener. Both start on
     * year, month and day, so the to picker opens on the from date, or today if none was picked.
     * An unknown id gives null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_IDD:
                return new DatePickerDialog(context, datePickerListener, year, month, day);
            case DATE_DIALOG_ID:
                // The to dialog is also seeded with the from fields, not yearTo, monthTo and
                // dayTo.
                return new DatePickerDialog(context, datePickerListenerTo, year, month, day);
        }

        // Any id other than the two constants falls through to null.
        return null;
    }



    /**
     * Sets the from fields to today's date from the default Calendar and moves the inline picker
     * there without a change listener. It must run after dpResult is bound.
     */
    public void setDateFrom(){
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // Only the inline picker moves; the from text and fromDateSaved are left as they are.
        dpResult.init(year, month, day, null);
    }

    /**
     * Wires the two date texts. The from text always opens the from dialog through the activity,
     * while the to text opens its dialog only when its own text is not the placeholder.
     */
    public void addListenerFrom(){
        // Casts context to AccountStatementReportForDashboard, so this listener only works when
        // the view was built for that activity.
        txtChooseDateFrom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            ((AccountStatementReportForDashboard)context).showDialog(DATE_DIALOG_IDD);
            }
        });

        // Tapping the to-date text is the only path in this class that checks the placeholder
        // before showing a dialog.
        txtChooseDateTo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the to text still reads "DD-MM-YY", the choose_from_date error is shown
                // and no dialog opens. The dialog opens only after the text has been changed, for
                // example through setToDate.
                if (txtChooseDateTo.getText().toString().equals("DD-MM-YY")) {
                    UtilHelper.showErrorMessage(getResources().getString(R.string.error), getResources().getString(R.string.choose_from_date), context);
                } else {
                    // isValidate is reset on each accepted tap and is not read anywhere else in
                    // this class.
                    isValidate = false;
                    ((AccountStatementReportForDashboard)context).showDialog(DATE_DIALOG_ID);
                }

            }
        });
    }

    /**
     * Sets only the shown text; year, month, day and fromDateSaved are unchanged, so
     * onCreateDialog and the saved value still use the earlier date.
     */
    public void setFromDate(String date) {
        txtChooseDateFrom.setText(date);
    }

    /**
     * Sets only the shown text; toDateSaved is unchanged. A value other than "DD-MM-YY" lets the
     * to-date text open its picker.
     */
    public void setToDate(String date) {
        txtChooseDateTo.setText(date);
    }
}
