/*
 * Builds the transactions tab by binding service tiles, sub-buttons and collapsible panels, then
 * shows the agent or premium-customer part of the layout according to the user type stored in the
 * session. Each tap goes to one of three places: a panel toggle, a transaction activity started
 * directly, or a per-service authorization request whose reply opens the activity. On creation the
 * fragment also starts a chain of server requests, where each reply handled in onRequestCompleted
 * sends the next request: email verification, password expiry, unread messages, user country, then
 * base currency and sender details for premium customers, and finally the service status flags
 * that decide which tiles stay visible. A progress dialog and the session's services-series flag
 * are raised in onCreateView and cleared at the ends of that chain. The serviceId field and the
 * module strings carry the choice made in onClick over to the asynchronous reply that acts on it.
 */
package sspp.okapi.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.APG.OkapiToAPGBank;
import sspp.okapi.APG.OkapiToAPGWallet;
import sspp.okapi.ActivityTermsAndConditions;
import sspp.okapi.CompanyCustomerToPremiumCustomer.CompanyCustomerToPremiumCustomer;
import sspp.okapi.Cooperatives.Cooperatives;
import sspp.okapi.Eclectics.PaymentServices;
import sspp.okapi.Eclectics.PaymentServicesSearchCustomer;
import sspp.okapi.Europe.AgentTransactions.CashPickupAtAgent;
import sspp.okapi.Hub2.OkapiToOthers;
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
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.MoneyTransferServices.MoneyTransferActivityNew;
import sspp.okapi.MpesaServices.ActivityMpesaServices;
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
import sspp.okapi.VisaQR.VisaQrTransactionActivity;
import sspp.okapi.WeekLoans.MyLoan;
import sspp.okapi.WeekLoans.OthersLoan;
import sspp.okapi.business.AgentBusiness;
import sspp.okapi.business.LoginBusiness;
import sspp.okapi.business.MessageBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.business.SwapAbroadBusiness;
import sspp.okapi.depositandwithdrawal.DepositAndWithdrawNew;
import sspp.okapi.depositandwithdrawal.WithDrawals;
import sspp.okapi.quickpay.QuickPayTransaction;
import sspp.okapi.session.SessionManager;
import sspp.okapi.swap.Redeem;
import sspp.okapi.swap.SwapMeActivity;
import sspp.okapi.swap.SwapNonOkapi;
import sspp.okapi.swap.SwapOwnActivity;
import sspp.okapi.swap.SwapPaySender;
import sspp.okapi.swap.SwapPaySenderAgent;
import sspp.okapi.swap.SwapPremSender;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.CurrencyChangeHandler;
import sspp.okapi.util.UtilHelper;

/**
 * Passes itself as the callback to the business-layer requests, whose replies it handles in
 * onRequestCompleted by function name. It is also the single click listener for every tile and
 * button, dispatching in onClick on the view id.
 */
public class TransactionFragment extends Fragment implements IServiceInvokerCallback, View.OnClickListener {


    /**
     * Tappable LinearLayout tiles. Some of them expand a panel, some start an activity, and some
     * are shown or hidden from the flags in the service status reply.
     */
    LinearLayout ibtnSwapExtended, ibtnSwapAbroadAgent, ibtnOkapiToOthersAgent, ibtnRedeemAgent, ibtnPaymentServicesAgent, ibtnPaymentServices, ibtnPremInsurance, ibtnQuickPay, ibtnA2A, ibtnVisaQR, PremiumCustomerLayout;
    /**
     * Sub-buttons that sit inside the collapsible panels. onCreateView registers each of them with
     * this fragment's onClick.
     */
    CustomColorButton ebtnNewLoan, ebtnExistingLoan, ebtnLoanRequests, ebtnOkapiToVisa, ebtnMyLoan, ebtnOthersLoan,
            ebtnVisaToVisa, ebtnVisaToOkapi, ebtnTransferMoney, ebtnMonthlySaving, ebtnTransferReport,
            ebtnMyInsurancePrem, ebtnBuyInsurancePrem, ebtnClaimInsurancePrem, ebtnViewClaimPrem, ebtnOkapiToBanksAgent, ebtnOkapiToBanks, ebtnOkapiToOtherWallets, ebtnOkapiToOtherWalletsAgent, ebtnSwap, ebtnSwapNonOkapi, ebtnSwapMe, ebtnSwapPay, ebtnSwapOwn,
            ebtnWalletToWallet, ebtnWalletToCard, ebtnCardToWallet, ebtnCardToCard, ebtnOkapiToVisaInternational, ebtnVisaToVisaInternational,
            ebtnVisaToOkapiInternational, ebtnMyInsurance, ebtnBuyInsurance, ebtnUpgradeInsurance, ebtnClaimInsurance, ebtnViewClaim, ebtnDepositMoney,
            ebtnWithdrawMoney, ebtnAgentToVisa, ebtnVisaToAgent, ebtnMpesaServices;
    LinearLayout ibtnSwapPay, ibtnDepAndWithDrawal, ibtnInsurance, ibtnSwapAbroad, ibtnCardServices, ibtnSwap, ibtnRedeem, ibtnCcToPc, ibtnCooperatives, ibtnOkapiToOthers;
    /**
     * Host activity captured in onAttach. Session reads, intents, dialogs and every service
     * request go through it, so the code below runs only while the fragment is attached.
     */
    Context context;
    /**
     * Used only when an agent opens Swap Abroad in Congo while CDF is the selected currency.
     */
    CurrencyChangeHandler currencyChangeHandler;
    LinearLayout pendingQuickpayLayout, AgentLayout, ibtnSavingAccounts, ibtnPremSendMoney, ibtnDailyLoans, ibtnLoans;
    CustomActionBarWithTabs topbar;
    /**
     * Inline error banner. onClick and onRequestCompleted hide it first, so only the message from
     * the latest action stays on screen.
     */
    CustomErrorMessage er;
    ImageView quickPayIcon;
    CustomTextView txtQuickPay;
    /**
     * Static field, so all instances of this fragment share it, and it is replaced each time a
     * view is created.
     */
    static AlertDialog.Builder alertDialogBuilder;
    /**
     * IsExpressSavingAccountOpened is set only from the IsExpressSavingAccountOpened reply and is
     * read when the savings tile is tapped. Until that reply arrives it stays false, so an early
     * tap leads to OpenAccount rather than the savings panel.
     */
    boolean IsExpressSavingAccountOpened, IsAgreedOnXpressTAC = false;
    ScrollView scrollview1;
    /**
     * Terms-and-conditions id sent as the "TACID" extra when the savings tile opens the terms
     * screen.
     */
    int TACID = 0;
    /**
     * serviceId holds the service type picked by the most recent KYC-gated click. The
     * GetKYCServicesByServiceId reply reads it again to choose which activity to start.
     */
    int agentId = 0, serviceId;
    /**
     * Last answer from the host activity about a top-bar click; isTopBarClicked refreshes it on
     * each call.
     */
    Boolean isTopBarClick;
    //Check Services Status
    boolean IsCCToPCEnabled = false;
    /**
     * Each flag starts false and is overwritten only when the OkapiServicesStatus reply contains
     * its key. A key that is absent from the reply keeps the value from an earlier reply in this
     * instance, or false.
     */
    boolean IsCooperativeServiceEnabled = false;
    boolean IsDailyLoanServiceEnabled = false;
    boolean IsEcoBankServiceEnabled = false;
    boolean IsMpesaServiceEnabled = false;
    boolean IsPaymentServiceEnabled = false;
    boolean IsSwapAbroadServiceEnabled = false;
    boolean IsLoansServiceEnabled = false;
    boolean IsOverDraftServiceEnabled = false;
    boolean IsAPGServicesEnabled = false;
    boolean IsVISAQRPaymentServiceEnabled = false;
    boolean IsSwapServicesEnabled = false;
    boolean IsCardServicesEnabled = false;
    boolean IsInsuranceEnabled = false;
    boolean IsRedeemEnabled = false;
    boolean IsHub2ServicesEnabled = false;
    /**
     * Collapsible panels opened by tile taps. hideButtonsDdl collapses all eleven except the one
     * being toggled, so at most one is expanded after a toggle.
     */
    LinearLayout ll_swapServices, ll_DepositWithdraw, ll_InsurancePremium, ll_InsuranceAgent, ll_loans, ll_savingAccounts, ll_cardServices, ll_swapAbroad, ll_OkapiToOthers, ll_OkapiToOthersAgent, ll_DailyLoans;
    /**
     * isEmailVerified selects which banner the host shows after the password-expiry reply; that
     * reply also sets isPasswordExpired.
     */
    Boolean isEmailVerified = false, isPasswordExpired = false;
    /**
     * Tells apart buttons that share one serviceId. For example, ebtnSwap and ebtnSwapMe both send
     * OkapiSwap, and SwapModule ("Swap" or "SwapMe") decides which activity the reply starts.
     */
    String InsuranceModule = "", SwapModule = "", LoanModule = "";


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public TransactionFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        // The context is stored before the super call, so it is ready for anything that runs
        // during attachment.
        context = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_transaction, container, false);

        // The progress dialog goes up before any request is sent. It is dismissed where the
        // startup chain ends in onRequestCompleted, or in that method's exception handler.
        CustomProgressDialog.showProgressDailog(context);
        // Marks the startup request series as running. It is set back to false at the same points
        // where the progress dialog is dismissed.
        SessionManager.setServicesSeriesEnabled(true, context);

        ebtnNewLoan = (CustomColorButton) view.findViewById(R.id.ebtnNewLoan);
        ebtnExistingLoan = (CustomColorButton) view.findViewById(R.id.ebtnExistingLoan);
        ebtnLoanRequests = (CustomColorButton) view.findViewById(R.id.ebtnLoanRequests);

        ebtnOkapiToVisaInternational = (CustomColorButton) view.findViewById(R.id.ebtnOkapiToVisaInternational);
        // The three international buttons are hidden here, and no code in this class makes them
        // visible again.
        ebtnOkapiToVisaInternational.setVisibility(View.GONE);
        ebtnVisaToVisaInternational = (CustomColorButton) view.findViewById(R.id.ebtnVisaToVisaInternational);
        ebtnVisaToVisaInternational.setVisibility(View.GONE);
        ebtnVisaToOkapiInternational = (CustomColorButton) view.findViewById(R.id.ebtnVisaToOkapiInternational);
        ebtnVisaToOkapiInternational.setVisibility(View.GONE);
        ebtnOkapiToVisa = (CustomColorButton) view.findViewById(R.id.ebtnOkapiToVisa);
        ebtnMyLoan = (CustomColorButton) view.findViewById(R.id.ebtnMyLoan);
        ebtnOthersLoan = (CustomColorButton) view.findViewById(R.id.ebtnOthersLoan);
        ebtnVisaToVisa = (CustomColorButton) view.findViewById(R.id.ebtnVisaToVisa);
        ebtnVisaToOkapi = (CustomColorButton) view.findViewById(R.id.ebtnVisaToOkapi);
        ebtnTransferMoney = (CustomColorButton) view.findViewById(R.id.ebtnTransferMoney);
        ebtnMonthlySaving = (CustomColorButton) view.findViewById(R.id.ebtnMonthlySaving);
        ebtnTransferReport = (CustomColorButton) view.findViewById(R.id.ebtnTransferReport);
        ebtnMyInsurancePrem = (CustomColorButton) view.findViewById(R.id.ebtnMyInsurancePrem);
        ebtnBuyInsurancePrem = (CustomColorButton) view.findViewById(R.id.ebtnBuyInsurancePrem);
        ebtnClaimInsurancePrem = (CustomColorButton) view.findViewById(R.id.ebtnClaimInsurancePrem);
        ebtnViewClaimPrem = (CustomColorButton) view.findViewById(R.id.ebtnViewClaimPrem);
        ebtnOkapiToOtherWalletsAgent = (CustomColorButton) view.findViewById(R.id.ebtnOkapiToOtherWalletsAgent);
        ebtnOkapiToBanksAgent = (CustomColorButton) view.findViewById(R.id.ebtnOkapiToBanksAgent);
        ebtnMyInsurance = (CustomColorButton) view.findViewById(R.id.ebtnMyInsurance);
        ebtnBuyInsurance = (CustomColorButton) view.findViewById(R.id.ebtnBuyInsurance);
        ebtnUpgradeInsurance = (CustomColorButton) view.findViewById(R.id.ebtnUpgradeInsurance);
        ebtnClaimInsurance = (CustomColorButton) view.findViewById(R.id.ebtnClaimInsurance);
        ebtnViewClaim = (CustomColorButton) view.findViewById(R.id.ebtnViewClaim);
        ebtnDepositMoney = (CustomColorButton) view.findViewById(R.id.ebtnDepositMoney);
        ebtnWithdrawMoney = (CustomColorButton) view.findViewById(R.id.ebtnWithdrawMoney);
        ebtnAgentToVisa = (CustomColorButton) view.findViewById(R.id.ebtnAgentToVisa);
        ebtnVisaToAgent = (CustomColorButton) view.findViewById(R.id.ebtnVisaToAgent);
        ebtnMpesaServices = (CustomColorButton) view.findViewById(R.id.ebtnMpesaServices);
        ebtnOkapiToOtherWallets = (CustomColorButton) view.findViewById(R.id.ebtnOkapiToOtherWallets);
        ebtnOkapiToBanks = (CustomColorButton) view.findViewById(R.id.ebtnOkapiToBanks);
        ebtnSwap = (CustomColorButton) view.findViewById(R.id.ebtnSwap);
        ebtnSwapNonOkapi = (CustomColorButton) view.findViewById(R.id.ebtnSwapNonOkapi);
        ebtnSwapMe = (CustomColorButton) view.findViewById(R.id.ebtnSwapMe);
        ebtnSwapPay = (CustomColorButton) view.findViewById(R.id.ebtnSwapPay);
        ebtnSwapOwn = (CustomColorButton) view.findViewById(R.id.ebtnSwapOwn);
        // Swap Own is offered only when the session country is Congo; for every other country the
        // button is hidden.
        if (SessionManager.getCountryCodeId(context) != Constants.enCountryId.Congo.getValue())
            ebtnSwapOwn.setVisibility(View.GONE);
        ebtnWalletToWallet = (CustomColorButton) view.findViewById(R.id.ebtnWalletToWallet);
        ebtnWalletToCard = (CustomColorButton) view.findViewById(R.id.ebtnWalletToCard);
        ebtnCardToWallet = (CustomColorButton) view.findViewById(R.id.ebtnCardToWallet);
        ebtnCardToCard = (CustomColorButton) view.findViewById(R.id.ebtnCardToCard);

        ibtnPaymentServices = (LinearLayout) view.findViewById(R.id.ibtnPaymentServices);
        ibtnPaymentServicesAgent = (LinearLayout) view.findViewById(R.id.ibtnPaymentServicesAgent);
        ibtnLoans = (LinearLayout) view.findViewById(R.id.ibtnLoans);
        ibtnCooperatives = (LinearLayout) view.findViewById(R.id.ibtnCooperatives);
        ibtnDailyLoans = (LinearLayout) view.findViewById(R.id.ibtnDailyLoans);
        ibtnSwapPay = (LinearLayout) view.findViewById(R.id.ibtnSwapPay);
        ibtnA2A = (LinearLayout) view.findViewById(R.id.ibtnA2A);
        ibtnDepAndWithDrawal = (LinearLayout) view.findViewById(R.id.ibtnDepAndWithDrawal);
        ibtnRedeemAgent = (LinearLayout) view.findViewById(R.id.ibtnRedeemAgent);
        ibtnPremInsurance = (LinearLayout) view.findViewById(R.id.ibtnPremInsurance);
        ibtnCardServices = (LinearLayout) view.findViewById(R.id.ibtnCardServices);
        ibtnRedeem = (LinearLayout) view.findViewById(R.id.ibtnRedeem);
        ibtnCcToPc = (LinearLayout) view.findViewById(R.id.ibtnCcToPc);
        ibtnSavingAccounts = (LinearLayout) view.findViewById(R.id.ibtnSavingAccounts);
        ibtnPremSendMoney = (LinearLayout) view.findViewById(R.id.ibtnPremSendMoney);
        ibtnInsurance = (LinearLayout) view.findViewById(R.id.ibtnInsurance);
        ibtnQuickPay = (LinearLayout) view.findViewById(R.id.ibtnQuickPay);
        ibtnSwap = (LinearLayout) view.findViewById(R.id.ibtnSwap);
        ll_swapServices = (LinearLayout) view.findViewById(R.id.ll_swapServices);
        ibtnSwapAbroad = (LinearLayout) view.findViewById(R.id.ibtnSwapAbroad);
        ibtnVisaQR = (LinearLayout) view.findViewById(R.id.ibtnVisaQR);
        ll_swapAbroad = (LinearLayout) view.findViewById(R.id.ll_swapAbroad);
        ibtnOkapiToOthers = (LinearLayout) view.findViewById(R.id.ibtnOkapiToOthers);
        ll_OkapiToOthers = (LinearLayout) view.findViewById(R.id.ll_OkapiToOthers);
        ibtnSwapExtended = (LinearLayout) view.findViewById(R.id.ibtnSwapExtended);
        ibtnSwapAbroadAgent = (LinearLayout) view.findViewById(R.id.ibtnSwapAbroadAgent);
        ibtnOkapiToOthersAgent = (LinearLayout) view.findViewById(R.id.ibtnOkapiToOthersAgent);
        ll_OkapiToOthersAgent = (LinearLayout) view.findViewById(R.id.ll_OkapiToOthersAgent);

        quickPayIcon = (ImageView) view.findViewById(R.id.quickPayIcon);
        txtQuickPay = (CustomTextView) view.findViewById(R.id.txtQuickPay);

        alertDialogBuilder = new AlertDialog.Builder(context);

        AgentLayout = (LinearLayout) view.findViewById(R.id.AgentLayout);
        PremiumCustomerLayout = (LinearLayout) view.findViewById(R.id.PremiumCustomerLayout);
        pendingQuickpayLayout = (LinearLayout) view.findViewById(R.id.pendingQuickpayLayout);
        ll_loans = (LinearLayout) view.findViewById(R.id.ll_loans);
        ll_cardServices = (LinearLayout) view.findViewById(R.id.ll_cardServices);
        ll_DailyLoans = (LinearLayout) view.findViewById(R.id.ll_DailyLoans);
        ll_savingAccounts = (LinearLayout) view.findViewById(R.id.ll_savingAccounts);
        ll_InsurancePremium = (LinearLayout) view.findViewById(R.id.ll_InsurancePremium);
        ll_InsuranceAgent = (LinearLayout) view.findViewById(R.id.ll_InsuranceAgent);
        ll_DepositWithdraw = (LinearLayout) view.findViewById(R.id.ll_DepositWithdraw);

        topbar = new CustomActionBarWithTabs(context, false);
        topbar = (CustomActionBarWithTabs) view.findViewById(R.id.topbar);
        er = (CustomErrorMessage) view.findViewById(R.id.er);
        scrollview1 = (ScrollView) view.findViewById(R.id.scrollview1);

        // Uses the payment-services flag already stored in the session, for example by an earlier
        // OkapiServicesStatus reply. For premium customers and agents the new reply overwrites it
        // later.
        if (SessionManager.getIsPaymentServicesEnabled(context)) {
            ibtnPaymentServices.setVisibility(View.VISIBLE);
            ibtnPaymentServicesAgent.setVisibility(View.VISIBLE);
        } else {
            ibtnPaymentServices.setVisibility(View.GONE);
            ibtnPaymentServicesAgent.setVisibility(View.GONE);
        }


        // Every button and tile uses this fragment as its listener; onClick tells them apart by
        // view id.
        ebtnNewLoan.setOnClickListener(this);
        ebtnExistingLoan.setOnClickListener(this);
        ebtnLoanRequests.setOnClickListener(this);
        ebtnMyInsurancePrem.setOnClickListener(this);
        ebtnBuyInsurancePrem.setOnClickListener(this);
        ebtnClaimInsurancePrem.setOnClickListener(this);
        ebtnViewClaimPrem.setOnClickListener(this);
        ebtnMpesaServices.setOnClickListener(this);
        ebtnSwap.setOnClickListener(this);
        ebtnSwapNonOkapi.setOnClickListener(this);
        ebtnSwapMe.setOnClickListener(this);
        ebtnSwapPay.setOnClickListener(this);
        ebtnSwapOwn.setOnClickListener(this);
        ebtnWalletToWallet.setOnClickListener(this);
        ebtnWalletToCard.setOnClickListener(this);
        ebtnCardToWallet.setOnClickListener(this);
        ebtnCardToCard.setOnClickListener(this);
        ebtnOkapiToOtherWallets.setOnClickListener(this);
        ebtnOkapiToBanks.setOnClickListener(this);
        ebtnOkapiToOtherWalletsAgent.setOnClickListener(this);
        ebtnOkapiToBanksAgent.setOnClickListener(this);
        ebtnTransferMoney.setOnClickListener(this);
        ebtnMonthlySaving.setOnClickListener(this);
        ebtnTransferReport.setOnClickListener(this);
        ebtnOkapiToVisa.setOnClickListener(this);
        ebtnMyLoan.setOnClickListener(this);
        ebtnOthersLoan.setOnClickListener(this);
        ebtnVisaToVisa.setOnClickListener(this);
        ebtnVisaToOkapi.setOnClickListener(this);
        ebtnOkapiToVisaInternational.setOnClickListener(this);
        ebtnVisaToVisaInternational.setOnClickListener(this);
        ebtnVisaToOkapiInternational.setOnClickListener(this);
        ebtnMyInsurance.setOnClickListener(this);
        ebtnBuyInsurance.setOnClickListener(this);
        ebtnUpgradeInsurance.setOnClickListener(this);
        ebtnClaimInsurance.setOnClickListener(this);
        ebtnViewClaim.setOnClickListener(this);
        ebtnDepositMoney.setOnClickListener(this);
        ebtnWithdrawMoney.setOnClickListener(this);
        ebtnAgentToVisa.setOnClickListener(this);
        ebtnVisaToAgent.setOnClickListener(this);
        ibtnPremInsurance.setOnClickListener(this);
        ibtnCooperatives.setOnClickListener(this);
        ibtnDailyLoans.setOnClickListener(this);
        ibtnDepAndWithDrawal.setOnClickListener(this);
        ibtnRedeemAgent.setOnClickListener(this);
        ibtnPremSendMoney.setOnClickListener(this);
        ibtnSwap.setOnClickListener(this);
        ibtnSwapAbroad.setOnClickListener(this);
        ibtnVisaQR.setOnClickListener(this);
        ibtnOkapiToOthers.setOnClickListener(this);
        ibtnSwapExtended.setOnClickListener(this);
        ibtnSwapAbroadAgent.setOnClickListener(this);
        ibtnOkapiToOthersAgent.setOnClickListener(this);
        ibtnCardServices.setOnClickListener(this);
        ibtnRedeem.setOnClickListener(this);
        ibtnCcToPc.setOnClickListener(this);
        ibtnSavingAccounts.setOnClickListener(this);
        ibtnA2A.setOnClickListener(this);
        ibtnSwapPay.setOnClickListener(this);
        ibtnInsurance.setOnClickListener(this);
        ibtnQuickPay.setOnClickListener(this);
        ibtnPaymentServices.setOnClickListener(this);
        ibtnPaymentServicesAgent.setOnClickListener(this);
        ibtnLoans.setOnClickListener(this);
        // Read once per view creation. The quick-pay tap reads the agent id from the session again
        // instead of using this copy.
        agentId = SessionManager.getAgentId(context);
        currencyChangeHandler = new CurrencyChangeHandler(context);

        // Must run after every view is bound, because it changes their visibility and starts the
        // request chain that later updates them.
        adjustLayouts();

        return view;

    }

    /**
     * Applies visibility rules by role, then starts the startup request chain. Agent and
     * CashierAgent get the agent layout and VipCustomer gets the premium layout; other user types
     * keep the layout's default visibility. Later, the OkapiServicesStatus reply can hide or show
     * tiles again.
     */
    void adjustLayouts() {

        if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {
            ShowAgentLayout();
            // A limited cashier keeps the agent layout but loses deposit/withdrawal, Swap Pay,
            // insurance, A2A and Quick Pay.
            if (SessionManager.getIsLimitedCashier(context))
                ShowLimitedCashierLayout();
            // Greys out Quick Pay for agents who are not quick-pay agents.
            PopulateQuickPayDetails(agentId);
            // The agent Redeem tile is shown only for Kenya, Botswana, Guinea, Senegal and Congo,
            // and hidden for every other country.
            if (SessionManager.getCountryCodeId(context) == Constants.enCountryId.Kenya.getValue() || SessionManager.getCountryCodeId(context) == Constants.enCountryId.Botswana.getValue() || SessionManager.getCountryCodeId(context) == Constants.enCountryId.Guinea.getValue() || SessionManager.getCountryCodeId(context) == Constants.enCountryId.Senegal.getValue() || SessionManager.getCountryCodeId(context) == Constants.enCountryId.Congo.getValue()) {
                ibtnRedeemAgent.setVisibility(View.VISIBLE);
            } else {
                ibtnRedeemAgent.setVisibility(View.GONE);
            }

        } else if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
            ShowPremiumCustomerLayout();
        }
        // Runs after the role layout, so cashier agents always lose agent-to-visa, visa-to-agent
        // and A2A, even though the agent layout is shown.
        if (SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {
            ebtnAgentToVisa.setVisibility(View.GONE);
            ebtnVisaToAgent.setVisibility(View.GONE);
            ibtnA2A.setVisibility(View.GONE);
        }
        // A sub-agent without its own account loses the same three entries as a cashier agent.
        if (SessionManager.getIsSubAgent(context) && !SessionManager.getIsSubAgentOwnAccount(context)) {
            ebtnAgentToVisa.setVisibility(View.GONE);
            ebtnVisaToAgent.setVisibility(View.GONE);
            ibtnA2A.setVisibility(View.GONE);
        }

        //Initialize Insurance Object
        SessionManager.createInsuranceObj();
        // A fresh insurance object is created and initialized for each view. The insurance clicks
        // in onClick then set its isUpgrade flag before opening a screen.
        SessionManager.objInsurance.initialize(context);

        // Agents and cashier agents see Upgrade Insurance unless they are limited cashiers, and
        // never see My Insurance. Premium customers see the reverse.
        if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {
            ebtnMyInsurance.setVisibility(View.GONE);
            if (!SessionManager.getIsLimitedCashier(context))
                ebtnUpgradeInsurance.setVisibility(View.VISIBLE);
        } else if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
            ebtnMyInsurance.setVisibility(View.VISIBLE);
            ebtnUpgradeInsurance.setVisibility(View.GONE);
        }

        // With no stored email address, the verification request is skipped. The chain starts at
        // the password-expiry step with isEmailVerified set to false.
        if (SessionManager.getEmailAddress(context).length() == 0) {
            isEmailVerified = false;
            callGetPasswordExpiryDate();
        } else {
            CallIsEmailVerified();
        }


    }

    /**
     * Shows the agent tiles and hides the premium-customer block.
     */
    private void ShowAgentLayout() {
        AgentLayout.setVisibility(View.VISIBLE);
        PremiumCustomerLayout.setVisibility(View.GONE);

    }

    /**
     * Keeps the agent block visible but hides the tiles a limited cashier may not use, and also
     * hides the premium block.
     */
    private void ShowLimitedCashierLayout() {
        AgentLayout.setVisibility(View.VISIBLE);
        ibtnDepAndWithDrawal.setVisibility(View.GONE);
        ibtnSwapPay.setVisibility(View.GONE);
        ibtnInsurance.setVisibility(View.GONE);
        ibtnA2A.setVisibility(View.GONE);
        ibtnQuickPay.setVisibility(View.GONE);
        PremiumCustomerLayout.setVisibility(View.GONE);

    }

    /**
     * Shows the premium-customer block and hides the agent block.
     */
    private void ShowPremiumCustomerLayout() {
        AgentLayout.setVisibility(View.GONE);
        PremiumCustomerLayout.setVisibility(View.VISIBLE);


    }

    /**
     * For an agent who is not a quick-pay agent, the tile's icon and label are tinted brown and
     * the tile is disabled, so taps no longer reach onClick. The agentId parameter is not read.
     */
    private void PopulateQuickPayDetails(int agentId) {
        if (!SessionManager.getIsQuickPayAgent(context)) {
            quickPayIcon.setColorFilter(getResources().getColor(R.color.brown));
            txtQuickPay.setTextColor(getResources().getColor(R.color.brown));
            ibtnQuickPay.setEnabled(false);
        }

    }

    /**
     * First step of the startup chain. If starting the request throws, the exception is only
     * logged and no later step is requested from here.
     */
    private void CallIsEmailVerified() {
        try {
            ServiceBusiness.IsEmailVerified(SessionManager.getEmailAddress(context), context, this);
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();

        }

    }

    /**
     * Fourth step of the chain, after the unread-message count. If the request cannot be started,
     * a generic error is shown in the banner.
     */
    private void CallCountryService() {
        try {
            ServiceBusiness.GetAppUserCountry(context, this, "GetAppUserCountry");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(context);
        }

    }

    /**
     * Third step. Its reply stores the count and moves on to the country request.
     */
    void callGetUnreadMessagesCount() {
        try {
            MessageBusiness.GetUnreadMessagesCount(SessionManager.getApplicationUserId(context), context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Premium-customer step after the country reply. Its reply stores the base currency and then
     * requests the sender details.
     */
    void callGetBaseCurrencyInfo() {
        try {
            SwapAbroadBusiness.GetBaseCurrencyInfo(context, this, "GetBaseCurrencyInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Its reply, when successful, leads to GetKYCServices and from there to OkapiServicesStatus.
     */
    private void CallCheckKYCPlanForCustomer() {

        try {
            ServiceBusiness.CheckKYCPlanForCustomer(SessionManager.getVIPCustomerId(context), context, this, "CheckKYCPlanForCustomer");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(context);
        }

    }

    /**
     * On success, its reply moves on to the service status request.
     */
    private void CallGetKYCServices() {

        try {
            ServiceBusiness.GetKYCServices(SessionManager.getVIPCustomerId(context), context, this, "GetKYCServices");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(context);

        }

    }

    /**
     * Sends the premium customer id together with the serviceId that onClick set just before. The
     * reply is matched as GetKYCServicesByServiceId and starts the activity for that service.
     */
    private void callGetKYCServicesByServiceId() {

        int custId = SessionManager.getVIPCustomerId(context);
        try {
            ServiceBusiness.GetKYCServicesByServiceId(custId, serviceId, context, this, "GetKYCServicesByServiceId");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(context);

        }

    }

    /**
     * Sent only for premium customers whose status reply has EcoBank enabled. Its reply is the
     * last step of that path and ends the series.
     */
    void callIsExpressSavingAccountOpened() {
        try {
            ServiceBusiness.IsExpressSavingAccountOpened(SessionManager.getVIPCustomerId(context), context, this, "IsExpressSavingAccountOpened");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step. It sends the stored login username and password, and its reply is handled as
     * GetPasswordExpiryDate.
     */
    void callGetPasswordExpiryDate() {
        try {
            LoginBusiness.GetPasswordExpiryDate(SessionManager.getLoginUsername(context), SessionManager.getLoginPassword(context), context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the premium customer's sender details by customer id and session country, with an
     * empty second argument and false. The reply comes back under the name "search" and fills the
     * insurance object's sender details.
     */
    private void CallServiceAfterSearch() {
        try {
            ServiceBusiness.GetCustomerDetailForSenderAfterSearch(SessionManager.getVIPCustomerId(context),
                    "", SessionManager.getCountryCodeId(context), false, context, this, "search");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(context);
        }
    }

    /**
     * Sends the app user id tagged "SubscriptionStatusPcServices"; onRequestCompleted has no
     * branch for that name.
     */
    public void callSubscriptionStatusPcServices() {
        try {
            ServiceBusiness.SubscriptionStatusPcServices(context, SessionManager.getappUserId(context), this, "SubscriptionStatusPcServices");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Final shared step for both roles. Its reply sets the service flags, saves them to the
     * session and, for most paths, ends the series.
     */
    public void callOkapiServicesStatus() {
        try {
            ServiceBusiness.OkapiServicesStatus(context, SessionManager.getappUserId(context), this, "OkapiServicesStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts the host to MainActivityWithTabs, so the fragment must be hosted by that activity.
     * When it returns true, most click cases do nothing, although some cases update serviceId or a
     * module string first.
     */
    Boolean isTopBarClicked() {
        isTopBarClick = ((MainActivityWithTabs) getActivity()).isTopBarClicked();
        return isTopBarClick;
    }

    /**
     * Shown to a premium customer in Congo who taps Swap Abroad while CDF is the selected
     * currency.
     */
    void showCurrencyChangeDialogForSwapAbroad() {


        // show() returns the AlertDialog once it is displayed, so the message view can be looked
        // up below.
        AlertDialog alert = new AlertDialog.Builder(context).setTitle(context.getString(R.string.confirmation_dialog_title)).setMessage(getString(R.string.redirect_to_usd_for_swap_abroad))

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        {
                            // Stores the string resource currency_cdf as the selected currency,
                            // asks the host to switch to USD, then opens the Swap Abroad panel and
                            // brings it into view.
                            SessionManager.setSelectedCurrency(context.getString(R.string.currency_cdf), context);
                            ((MainActivityWithTabs) getActivity()).setCurrencyToUSD();
                            toggleVisibility(ll_swapAbroad);
                            // Asking the parent to focus the panel lets an enclosing ScrollView
                            // scroll to it.
                            ll_swapAbroad.getParent().requestChildFocus(ll_swapAbroad, ll_swapAbroad);
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Declining closes the dialog with no other change, so the panel stays shut.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
        // Sets the button font and size when the dialog fires its show event.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(alert.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(alert.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(alert.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(alert.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // The message view exists only after show() has built the dialog content, which is why
        // this lookup comes after the builder chain.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }


    @Override
    public void onClick(View view) {
        // Clears any earlier error before acting on the new tap.
        if (!er.ishidden())
            er.HideErrorMessage();
        switch (view.getId()) {

            // KYC-gated tiles share one pattern: store the service type in serviceId, then request
            // authorization for it. The activity opens only in the reply, and only if the reply
            // has IsAuthorize set.
            case R.id.ibtnCcToPc:
                serviceId = Constants.enServiceType.CC_To_PC.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            // Agent redeem opens the cash pickup screen directly, with no KYC check.
            case R.id.ibtnRedeemAgent:
                if (!isTopBarClicked())
                    startActivity(new Intent(context, CashPickupAtAgent.class));
                break;
            case R.id.ibtnRedeem:
                serviceId = Constants.enServiceType.Redeem.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            // Panel tiles toggle their panel through toggleVisibility, which collapses the others,
            // and then bring it into view.
            case R.id.ibtnPremInsurance:
                if (!isTopBarClicked()) {
                    toggleVisibility(ll_InsurancePremium);
                    ll_InsurancePremium.getParent().requestChildFocus(ll_InsurancePremium, ll_InsurancePremium);
                }
                break;
            // Unlike most cases, this toggle does not check for a top-bar click.
            case R.id.ibtnInsurance:
                toggleVisibility(ll_InsuranceAgent);
                ll_InsuranceAgent.getParent().requestChildFocus(ll_InsuranceAgent, ll_InsuranceAgent);
                break;
            // Agent-side insurance screens open directly, without the KYC request. Each one resets
            // the shared insurance object's isUpgrade flag first.
            case R.id.ebtnBuyInsurance:
                if (!isTopBarClicked()) {
                    SessionManager.objInsurance.isUpgrade = false;
                    startActivity(new Intent(context, BuyInsuranceSearchCustActivity.class));
                }
                break;
            case R.id.ebtnMyInsurance:
                if (!isTopBarClicked()) {
                    SessionManager.objInsurance.isUpgrade = false;
                    startActivity(new Intent(context, MyInsuranceMyProductsActivity.class));
                }
                break;
            case R.id.ebtnUpgradeInsurance:
                if (!isTopBarClicked()) {
                    SessionManager.objInsurance.isUpgrade = false;
                    startActivity(new Intent(context, SearchCustomerUpgradeInsuranceAgentActivity.class));
                }
                break;
            case R.id.ebtnClaimInsurance:
                if (!isTopBarClicked()) {
                    SessionManager.objInsurance.isUpgrade = false;
                    startActivity(new Intent(context, FileClaimActivity.class));
                }
                break;
            // View Claim is the only agent insurance entry that sets isUpgrade to true before
            // opening the status screen.
            case R.id.ebtnViewClaim:
                if (!isTopBarClicked()) {
                    SessionManager.objInsurance.isUpgrade = true;
                    startActivity(new Intent(context, ClaimInsuranceStatusActivity.class));
                }
                break;

            // My Insurance and Buy Insurance share the Insurance service type. InsuranceModule
            // tells the reply whether to open the products list or the product search.
            case R.id.ebtnMyInsurancePrem:
                InsuranceModule = "MyInsurance";
                serviceId = Constants.enServiceType.Insurance.getValue();
                SessionManager.objInsurance.isUpgrade = false;
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ebtnBuyInsurancePrem:
                InsuranceModule = "BuyInsurance";
                serviceId = Constants.enServiceType.Insurance.getValue();
                SessionManager.objInsurance.isUpgrade = false;
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            // The claim payout check leads to the claim product selection screen.
            case R.id.ebtnClaimInsurancePrem:
                serviceId = Constants.enServiceType.ClaimPayout.getValue();
                SessionManager.objInsurance.isUpgrade = false;
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            // The premium View Claim opens the status screen directly with isUpgrade set to true,
            // like the agent entry.
            case R.id.ebtnViewClaimPrem:
                if (!isTopBarClicked()) {
                    SessionManager.objInsurance.isUpgrade = true;
                    startActivity(new Intent(context, ClaimInsuranceStatusActivity.class));
                }
                break;
            // Several entries open MoneyTransferActivityNew and differ only in the service type
            // stored in the session just before.
            case R.id.ibtnA2A:
                if (!isTopBarClicked()) {
                    SessionManager.setServiceId(Constants.enServiceType.AgentToAgent.getValue(), context);
                    startActivity(new Intent(context, MoneyTransferActivityNew.class));
                }
                break;
            // Quick Pay asks the server for the agent's company services first.
            // QuickPayTransaction starts only if that reply reports success.
            case R.id.ibtnQuickPay:
                if (!isTopBarClicked())
                    CallQuickPayService(SessionManager.getAgentId(context));
                break;
            case R.id.ibtnSwapPay:
                if (!isTopBarClicked())
                    startActivity(new Intent(context, SwapPaySenderAgent.class));
                break;
            // This toggle does not scroll the panel into view, unlike the other panel tiles.
            case R.id.ibtnDepAndWithDrawal:
                if (!isTopBarClicked()) {
                    toggleVisibility(ll_DepositWithdraw);
                }
                break;
            case R.id.ebtnDepositMoney:
                if (!isTopBarClicked())
                    startActivity(new Intent(context, DepositAndWithdrawNew.class));
                break;
            case R.id.ebtnWithdrawMoney:
                if (!isTopBarClicked())
                    startActivity(new Intent(context, WithDrawals.class));
                break;
            case R.id.ebtnAgentToVisa:
                if (!isTopBarClicked()) {
                    SessionManager.setServiceId(Constants.enServiceType.AgentToVisa.getValue(), context);
                    startActivity(new Intent(context, MoneyTransferActivityNew.class));
                }
                break;
            case R.id.ebtnVisaToAgent:
                if (!isTopBarClicked()) {
                    SessionManager.setServiceId(Constants.enServiceType.VisaToAgent.getValue(), context);
                    startActivity(new Intent(context, MoneyTransferActivityNew.class));
                }
                break;
            // Cooperatives go through the KYC check under the CooperativeLoan service type.
            case R.id.ibtnCooperatives:
                serviceId = Constants.enServiceType.CooperativeLoan.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ibtnDailyLoans:
                if (!isTopBarClicked()) {
                    toggleVisibility(ll_DailyLoans);
                    ll_DailyLoans.getParent().requestChildFocus(ll_DailyLoans, ll_DailyLoans);
                }
                break;
            // Premium send money sets the SendMoney service type and opens the shared transfer
            // activity.
            case R.id.ibtnPremSendMoney:
                if (!isTopBarClicked()) {
                    SessionManager.setServiceId(Constants.enServiceType.SendMoney.getValue(), context);
                    startActivity(new Intent(context, MoneyTransferActivityNew.class));
                }
                break;
            case R.id.ibtnSwap:
                if (!isTopBarClicked()) {
                    toggleVisibility(ll_swapServices);
                    ll_swapServices.getParent().requestChildFocus(ll_swapServices, ll_swapServices);
                }
                break;
            // Swap and Swap Me both use OkapiSwap; the module string set here is what the reply
            // uses to choose the screen.
            case R.id.ebtnSwap:
                SwapModule = "Swap";
                serviceId = Constants.enServiceType.OkapiSwap.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ebtnSwapMe:
                SwapModule = "SwapMe";
                serviceId = Constants.enServiceType.OkapiSwap.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ebtnSwapNonOkapi:
                serviceId = Constants.enServiceType.SwapNonOkapi.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ebtnSwapPay:
                serviceId = Constants.enServiceType.SwapPay.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ebtnSwapOwn:
                serviceId = Constants.enServiceType.SwapOwn.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            // The extended swap tile reuses the SendMoney service type and the shared transfer
            // activity.
            case R.id.ibtnSwapExtended:
                if (!isTopBarClicked()) {
                    SessionManager.setServiceId(Constants.enServiceType.SendMoney.getValue(), context);
                    startActivity(new Intent(context, MoneyTransferActivityNew.class));
                }
                break;
            // Savings has three outcomes. Without agreed terms, the terms screen opens. With
            // agreed terms but no opened express account, OpenAccount starts. Otherwise the
            // savings panel toggles.
            case R.id.ibtnSavingAccounts:
                if (!isTopBarClicked()) {

                    // The agreement flag comes from the session, where the OkapiServicesStatus
                    // reply stores it.
                    if (SessionManager.getIsAgreedOnXpressTAC(context)) {
                        // Reads this fragment's field, which only the IsExpressSavingAccountOpened
                        // reply sets, rather than the session copy.
                        if (IsExpressSavingAccountOpened) {
                            toggleVisibility(ll_savingAccounts);
                            ll_savingAccounts.getParent().requestChildFocus(ll_savingAccounts, ll_savingAccounts);
                        } else {
                            startActivity(new Intent(context, OpenAccount.class));
                        }
                    } else {
                        Intent i = new Intent(context, ActivityTermsAndConditions.class);
                        // The terms screen receives the express-saving-account terms id under the
                        // "TACID" key.
                        TACID = Constants.enTACTypes.TermsAndConditionIdsExpressSavingAccount.getValue();
                        i.putExtra("TACID", TACID);
                        startActivity(i);
                    }

                }
                break;
            // The savings sub-buttons open their screens directly, without a KYC check.
            case R.id.ebtnTransferMoney:
                if (!isTopBarClicked())
                    startActivity(new Intent(context, MoneyTransferActivity.class));
                break;
            case R.id.ebtnMonthlySaving:
                if (!isTopBarClicked())
                    startActivity(new Intent(context, MonthlySavingActivity.class));
                break;
            case R.id.ebtnTransferReport:
                if (!isTopBarClicked())
                    startActivity(new Intent(context, TransferReport.class));
                break;
            case R.id.ibtnSwapAbroad:
                if (!isTopBarClicked()) {
                    // In Congo with CDF selected, a premium customer must confirm a currency
                    // switch before the Swap Abroad panel opens. Otherwise the panel toggles at
                    // once.
                    if (SessionManager.getCountryCodeId(context) == Constants.enCountryId.Congo.getValue() && SessionManager.getSelectedCurrency(context).equals(context.getString(R.string.currency_cdf))) {
                        showCurrencyChangeDialogForSwapAbroad();
                    } else {
                        toggleVisibility(ll_swapAbroad);
                        ll_swapAbroad.getParent().requestChildFocus(ll_swapAbroad, ll_swapAbroad);
                    }
                }
                break;
            case R.id.ibtnSwapAbroadAgent:
                if (!isTopBarClicked()) {
                    // Agents under the same Congo/CDF condition hand over to the currency change
                    // handler. Otherwise they go straight to WalletToWallet.
                    if (SessionManager.getCountryCodeId(context) == Constants.enCountryId.Congo.getValue() && SessionManager.getSelectedCurrency(context).equals(context.getString(R.string.currency_cdf))) {
                        currencyChangeHandler.changeCurrencyOnSwapAbroad(context);
                    } else {
                        startActivity(new Intent(context, WalletToWallet.class));
                    }
                }
                break;
            case R.id.ibtnVisaQR:
                serviceId = Constants.enServiceType.VISAQRPayments.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            // Premium payment services go through the KYC check; the agent tile below opens
            // customer search directly.
            case R.id.ibtnPaymentServices:
                serviceId = Constants.enServiceType.EclecticsPay.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ibtnPaymentServicesAgent:
                if (!isTopBarClicked())
                    startActivity(new Intent(context, PaymentServicesSearchCustomer.class));
                break;
            // The Loans panel, like the agent insurance panel, toggles without the top-bar check.
            case R.id.ibtnLoans:
                toggleVisibility(ll_loans);
                ll_loans.getParent().requestChildFocus(ll_loans, ll_loans);
                break;
            // New Loan and Loan Requests share LoanModule_Payout; LoanModule decides which screen
            // the reply opens.
            case R.id.ebtnNewLoan:
                LoanModule = "NewLoan";
                serviceId = Constants.enServiceType.LoanModule_Payout.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ebtnExistingLoan:
                serviceId = Constants.enServiceType.LoanModule_Repayment.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ebtnLoanRequests:
                LoanModule = "LoanRequests";
                serviceId = Constants.enServiceType.LoanModule_Payout.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            // Stores CardToWallet_International before opening the shared transfer activity, with
            // no KYC request.
            case R.id.ebtnVisaToOkapiInternational:
                if (!isTopBarClicked()) {
                    SessionManager.setServiceId(Constants.enServiceType.CardToWallet_International.getValue(), context);
                    startActivity(new Intent(context, MoneyTransferActivityNew.class));
                }
                break;
            // No service type is stored for this button or the next one, so the transfer activity
            // sees whatever the session held last.
            case R.id.ebtnVisaToVisaInternational:
                if (!isTopBarClicked())
                    startActivity(new Intent(context, MoneyTransferActivityNew.class));
                break;
            case R.id.ebtnOkapiToVisaInternational:
                if (!isTopBarClicked())
                    startActivity(new Intent(context, MoneyTransferActivityNew.class));
                break;
            // Okapi-to-Visa goes through the KYC check, and the reply stores the service type
            // before opening the transfer activity.
            case R.id.ebtnOkapiToVisa:
                serviceId = Constants.enServiceType.OkapiToVisa.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ebtnMyLoan:
                serviceId = Constants.enServiceType.OkapiWalletToCustomerWallet_DailyLoan.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ebtnOthersLoan:
                serviceId = Constants.enServiceType.DailyLoanRepayment.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ebtnVisaToVisa:
                serviceId = Constants.enServiceType.VisaToVisa.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ebtnVisaToOkapi:
                serviceId = Constants.enServiceType.VisaToOkapi.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            // The APG wallet and bank entries, for premium users and agents alike, open directly
            // without a KYC request.
            case R.id.ebtnOkapiToOtherWallets:
                if (!isTopBarClicked())
                    startActivity(new Intent(context, OkapiToAPGWallet.class));
                break;
            case R.id.ebtnOkapiToOtherWalletsAgent:
                if (!isTopBarClicked())
                    startActivity(new Intent(context, OkapiToAPGWallet.class));
                break;
            case R.id.ebtnOkapiToBanks:
                if (!isTopBarClicked())
                    startActivity(new Intent(context, OkapiToAPGBank.class));
                break;
            case R.id.ebtnOkapiToBanksAgent:
                if (!isTopBarClicked())
                    startActivity(new Intent(context, OkapiToAPGBank.class));
                break;
            // The four international card/wallet buttons go through the KYC check; the reply maps
            // each service type to its own screen.
            case R.id.ebtnWalletToWallet:
                serviceId = Constants.enServiceType.WalletToWallet_International.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ebtnWalletToCard:
                serviceId = Constants.enServiceType.WalletToCard_International.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ebtnCardToCard:
                serviceId = Constants.enServiceType.CardToCard_International.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ebtnCardToWallet:
                serviceId = Constants.enServiceType.CardToWallet_International.getValue();
                if (!isTopBarClicked())
                    callGetKYCServicesByServiceId();
                break;
            case R.id.ibtnCardServices:
                if (!isTopBarClicked()) {
                    toggleVisibility(ll_cardServices);
                    ll_cardServices.getParent().requestChildFocus(ll_cardServices, ll_cardServices);
                }
                break;
            // Premium Okapi-to-Others opens its activity directly, while the agent tile below
            // toggles a panel instead.
            case R.id.ibtnOkapiToOthers:
                if (!isTopBarClicked())
                    startActivity(new Intent(context, OkapiToOthers.class));
                break;
            case R.id.ibtnOkapiToOthersAgent:
                if (!isTopBarClicked()) {
                    toggleVisibility(ll_OkapiToOthersAgent);
                    ll_OkapiToOthersAgent.getParent().requestChildFocus(ll_OkapiToOthersAgent, ll_OkapiToOthersAgent);
                }
                break;
            // Mpesa services open directly.
            case R.id.ebtnMpesaServices:
                if (!isTopBarClicked())
                    startActivity(new Intent(context, ActivityMpesaServices.class));
                break;
        }

    }

    /**
     * Works like an accordion: hideButtonsDdl first collapses every other panel, then the target
     * flips state. For example, with Loans open, tapping Swap hides Loans and opens Swap; tapping
     * Swap again closes it, leaving no panel open.
     */
    void toggleVisibility(LinearLayout llayout) {
        hideButtonsDdl(llayout);
        if (llayout.getVisibility() == View.VISIBLE) {
            llayout.setVisibility(View.GONE);
        } else {
            llayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares view ids rather than references. Any panel whose id matches the argument is left
     * alone, so its current state decides the flip in toggleVisibility.
     */
    void hideButtonsDdl(LinearLayout llayout) {
        if (llayout.getId() != ll_swapServices.getId())
            ll_swapServices.setVisibility(View.GONE);
        if (llayout.getId() != ll_swapAbroad.getId())
            ll_swapAbroad.setVisibility(View.GONE);
        if (llayout.getId() != ll_OkapiToOthers.getId())
            ll_OkapiToOthers.setVisibility(View.GONE);
        if (llayout.getId() != ll_OkapiToOthersAgent.getId())
            ll_OkapiToOthersAgent.setVisibility(View.GONE);
        if (llayout.getId() != ll_InsurancePremium.getId())
            ll_InsurancePremium.setVisibility(View.GONE);
        if (llayout.getId() != ll_InsuranceAgent.getId())
            ll_InsuranceAgent.setVisibility(View.GONE);
        if (llayout.getId() != ll_DepositWithdraw.getId())
            ll_DepositWithdraw.setVisibility(View.GONE);
        if (llayout.getId() != ll_cardServices.getId())
            ll_cardServices.setVisibility(View.GONE);
        if (llayout.getId() != ll_savingAccounts.getId())
            ll_savingAccounts.setVisibility(View.GONE);
        if (llayout.getId() != ll_loans.getId())
            ll_loans.setVisibility(View.GONE);
        if (llayout.getId() != ll_DailyLoans.getId())
            ll_DailyLoans.setVisibility(View.GONE);
    }

    /**
     * The reply is matched as GetCompanyServicesByAgentId. A failure to start the request is only
     * logged, so the tap then has no visible effect.
     */
    private void CallQuickPayService(int agentId) {

        try {
            AgentBusiness.GetCompanyServicesByAgentId(agentId, true, context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Dispatches on FunctionName, and each branch parses Result as a JSON object. Most names are
     * matched ignoring case, but GetBaseCurrencyInfo, search and OkapiServicesStatus must match
     * exactly. An exception in any branch except search's inner try reaches the outer catch, which
     * ends the series and shows a generic error.
     */
    @Override
    public void onRequestCompleted(String Result, String FunctionName)
            throws JSONException {
        // Only the search branch uses this, so that its inner catch can tell whether the failure
        // came before or after a successful status.
        boolean IsTransactionSuccess = false;
        try {

            // Clears a banner left by an earlier click or reply before handling this one.
            if (!er.ishidden())
                er.HideErrorMessage();

            // A failed email check leaves the email flag as it was; the chain continues to the
            // password expiry check either way.
            if (FunctionName.equalsIgnoreCase("IsEmailVerified")) {

                // Only when IsSuccess is true does the Value field update the email flag. The next
                // step is requested either way.
                JSONObject jo = new JSONObject(Result);
                if (jo.getBoolean("IsSuccess")) {
                    jo.getBoolean("Value");
                    isEmailVerified = jo.getBoolean("Value");
                }
                callGetPasswordExpiryDate();
            } else if (FunctionName.equalsIgnoreCase("GetPasswordExpiryDate")) {
                // Password-expiry step. The host's banners depend on both the remaining days and
                // the email flag from the previous step.
                JSONObject jo = new JSONObject(Result);
                if (jo.getBoolean("IsSuccess")) {
                    int passExpiry = jo.getInt("Days");

                    // Ten days or fewer counts as near expiry. For example, Days = 7 is stored as
                    // "7"; with a verified email the host shows the expiry notice, otherwise it
                    // starts its message timer. With Days = 30, the email-verification notice
                    // appears if the email is unverified, or the errors are hidden if it is
                    // verified.
                    if (passExpiry < 11) {
                        SessionManager.setPasswordExpiryDate(context, String.valueOf(passExpiry));

                        if (isEmailVerified) {
                            ((MainActivityWithTabs) getActivity()).ShowErrors();
                            isPasswordExpired = true;
                            ((MainActivityWithTabs) getActivity()).showPasswordExpiry();
                        } else {
                            ((MainActivityWithTabs) getActivity()).ShowErrors();
                            ((MainActivityWithTabs) getActivity()).StartMessageTimer();
                        }
                    } else {
                        if (!isEmailVerified) {
                            ((MainActivityWithTabs) getActivity()).ShowErrors();
                            ((MainActivityWithTabs) getActivity()).showEmailVerification();
                        } else {
                            ((MainActivityWithTabs) getActivity()).hideErrors();
                        }
                        isPasswordExpired = false;
                    }
                }
                // Runs whether or not the expiry reply succeeded, so a failed expiry check does
                // not stop the chain.
                callGetUnreadMessagesCount();

            } else if (FunctionName.equalsIgnoreCase("GetUnreadMessagesCount")) {
                JSONObject jo = new JSONObject(Result);
                // The count arrives as a string field and goes through ConversionHelper before
                // being stored in the session.
                int messagesCount = ConversionHelper.parseInt(jo.getString("count"));
                SessionManager.setMessageCount(messagesCount, context);
                CallCountryService();
            } else if (FunctionName.equalsIgnoreCase("GetAppUserCountry")) {
                JSONObject jo = new JSONObject(Result);

                // The chain continues only on success. Otherwise this branch makes no further
                // request.
                if (jo.getBoolean("IsSuccess")) {
                    SessionManager.setCountryCode2Char(context, jo.getString("CountryCode2Char"));
                    // Premium customers also store the country name and go on to the base
                    // currency. Other user types skip straight to the service status request.
                    if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
                        SessionManager.setCountryName(jo.getString("CountryName"), context);
                        callGetBaseCurrencyInfo();
                    } else {
                        callOkapiServicesStatus();
                    }

                }
            } else if (FunctionName.equals("GetBaseCurrencyInfo")) {
                JSONObject jsonObject = new JSONObject(Result);

                if (jsonObject.getBoolean("IsSuccess")) {
                    // The three-letter base currency code is stored as the currency symbol, along
                    // with its numeric id, before the sender details are requested.
                    SessionManager.setBaseCurrencySymbol(context, jsonObject.getString("BaseCurrency3Char"));
                    SessionManager.setBaseCurrencyCodeId(context, jsonObject.getInt("BaseCurrencyCodeId"));
                    CallServiceAfterSearch();
                } else {
                    UtilHelper.showGenericErrorMessage(context);
                }
            } else if (FunctionName.equalsIgnoreCase("GetCompanyServicesByAgentId")) {
                JSONObject jo = new JSONObject(Result);
                // Logs the whole reply at error level before checking success.
                Log.e("Result", jo.toString());

                if (jo.getBoolean("IsSuccess")) {
                    startActivity(new Intent(context, QuickPayTransaction.class));
                } else {
                    // On failure, the server's Error text is shown in a dialog and Quick Pay does
                    // not open.
                    UtilHelper.showErrorMessage("Error", jo.getString("Error"), context);
                }

            } else if (FunctionName.equals("search")) {
                try {
                    JSONObject jo = new JSONObject(Result);

                    // Converting through toString accepts either a JSON boolean or the string
                    // "true". Any other value counts as failure.
                    IsTransactionSuccess = Boolean.parseBoolean(jo.get("IsSuccess").toString());

                    if (IsTransactionSuccess) {
                        // The sender details go into the shared insurance object before the
                        // service status request.
                        SessionManager.objInsurance.setDetailsForSenderCustomer(jo);
                        callOkapiServicesStatus();
                    } else {
                        er.ShowErrorMessage(context, "ERROR", jo.get("Error").toString(), context);
                    }
                } catch (Exception e) {
                    Log.e("in catch block:", e.toString());
                    e.printStackTrace();
                    // The generic error appears only if the failure happened before success was
                    // established. For example, if the reply succeeded but storing the sender
                    // details threw, no error is shown and the status request is not sent.
                    if (!IsTransactionSuccess)
                        er.ShowGenericErrorMessage(context);
                }

            } else if (FunctionName.equalsIgnoreCase("IsExpressSavingAccountOpened")) {

                JSONObject jo = new JSONObject(Result);
                if (jo.getBoolean("IsSuccess")) {
                    // The result is kept both in this fragment's field, which the savings tap
                    // reads, and in the session.
                    IsExpressSavingAccountOpened = jo.getBoolean("Value");
                    SessionManager.setIsExpressSavingAccountOpened(IsExpressSavingAccountOpened, context);
                } else {
                    er.ShowErrorMessage(context, "ERROR", jo.get("Error").toString(), context);
                }

                // End of the premium path with EcoBank enabled. The series ends and the dialog
                // closes, even when this reply reports an error.
                SessionManager.setServicesSeriesEnabled(false, context);
                CustomProgressDialog.dismissProgressDailog();

            } else if (FunctionName.equalsIgnoreCase("CheckKYCPlanForCustomer")) {

                JSONObject jo = new JSONObject(Result);
                // A failed KYC plan check stops here without a message.
                if (jo.getBoolean("IsSuccess")) {
                    CallGetKYCServices();
                }

            } else if (FunctionName.equalsIgnoreCase("GetKYCServices")) {

                JSONObject jo = new JSONObject(Result);
                if (jo.getBoolean("IsSuccess")) {
                    callOkapiServicesStatus();
                }

            } else if (FunctionName.equalsIgnoreCase("GetKYCServicesByServiceId")) {

                // Reply to the authorization request sent by onClick. The routing below reads
                // serviceId as it stands when the reply arrives, so it follows the most recent
                // KYC-gated click.
                JSONObject jo = new JSONObject(Result);
                if (jo.getBoolean("IsSuccess")) {
                    //require authorization
                    Boolean IsAuthorize = jo.getBoolean("IsAuthorize");
                    // A false IsAuthorize means the account level does not allow the service. The
                    // user is told to upgrade membership, and no screen opens.
                    if (IsAuthorize) {
                        // Maps the service type to its screen. For example, tapping Swap Me sets
                        // OkapiSwap and SwapModule "SwapMe", so an authorized reply opens
                        // SwapMeActivity.
                        if (serviceId == Constants.enServiceType.EclecticsPay.getValue())
                            startActivity(new Intent(context, PaymentServices.class));
                        else if (serviceId == Constants.enServiceType.OkapiSwap.getValue()) {
                            // A module string with neither value opens nothing.
                            if (SwapModule.equals("Swap")) {
                                startActivity(new Intent(context, SwapPremSender.class));
                            } else if (SwapModule.equals("SwapMe")) {
                                startActivity(new Intent(context, SwapMeActivity.class));
                            }
                        } else if (serviceId == Constants.enServiceType.SwapNonOkapi.getValue())
                            startActivity(new Intent(context, SwapNonOkapi.class));
                        else if (serviceId == Constants.enServiceType.SwapPay.getValue())
                            startActivity(new Intent(context, SwapPaySender.class));
                        else if (serviceId == Constants.enServiceType.SwapOwn.getValue())
                            startActivity(new Intent(context, SwapOwnActivity.class));
                        else if (serviceId == Constants.enServiceType.WalletToWallet_International.getValue())
                            startActivity(new Intent(context, WalletToWallet.class));
                        else if (serviceId == Constants.enServiceType.WalletToCard_International.getValue())
                            startActivity(new Intent(context, WalletToCard.class));
                        else if (serviceId == Constants.enServiceType.CardToWallet_International.getValue())
                            startActivity(new Intent(context, CardToWallet.class));
                        else if (serviceId == Constants.enServiceType.CardToCard_International.getValue())
                            startActivity(new Intent(context, CardToCard.class));
                        else if (serviceId == Constants.enServiceType.VISAQRPayments.getValue())
                            startActivity(new Intent(context, VisaQrTransactionActivity.class));
                        else if (serviceId == Constants.enServiceType.CooperativeLoan.getValue())
                            startActivity(new Intent(context, Cooperatives.class));
                        else if (serviceId == Constants.enServiceType.OkapiToMpesa.getValue())
                            startActivity(new Intent(context, OkapiToMpesa.class));
                        else if (serviceId == Constants.enServiceType.MpesaToOkapi.getValue())
                            startActivity(new Intent(context, MpesaToOkapi.class));
                        else if (serviceId == Constants.enServiceType.OkapiToVisa.getValue()) {
                            // These three card transfers store their service type in the session
                            // first, because they all share MoneyTransferActivityNew.
                            SessionManager.setServiceId(Constants.enServiceType.OkapiToVisa.getValue(), context);
                            startActivity(new Intent(context, MoneyTransferActivityNew.class));
                        } else if (serviceId == Constants.enServiceType.VisaToVisa.getValue()) {
                            SessionManager.setServiceId(Constants.enServiceType.VisaToVisa.getValue(), context);
                            startActivity(new Intent(context, MoneyTransferActivityNew.class));
                        } else if (serviceId == Constants.enServiceType.VisaToOkapi.getValue()) {
                            SessionManager.setServiceId(Constants.enServiceType.VisaToOkapi.getValue(), context);
                            startActivity(new Intent(context, MoneyTransferActivityNew.class));
                        } else if (serviceId == Constants.enServiceType.Redeem.getValue()) {
                            startActivity(new Intent(context, Redeem.class));
                        } else if (serviceId == Constants.enServiceType.CC_To_PC.getValue()) {
                            startActivity(new Intent(context, CompanyCustomerToPremiumCustomer.class));
                        } else if (serviceId == Constants.enServiceType.Insurance.getValue()) {
                            // An authorized Insurance reply with any other module string opens
                            // nothing.
                            if (InsuranceModule.equals("MyInsurance"))
                                startActivity(new Intent(context, MyInsuranceMyProductsActivity.class));
                            else if (InsuranceModule.equals("BuyInsurance"))
                                startActivity(new Intent(context, BuyInsuranceSearchProductActivity.class));

                        } else if (serviceId == Constants.enServiceType.ClaimPayout.getValue()) {
                            startActivity(new Intent(context, FIleClaimSelectProductActivity.class));
                        } else if (serviceId == Constants.enServiceType.OkapiWalletToCustomerWallet_DailyLoan.getValue()) {
                            startActivity(new Intent(context, MyLoan.class));
                        } else if (serviceId == Constants.enServiceType.DailyLoanRepayment.getValue()) {
                            startActivity(new Intent(context, OthersLoan.class));
                        } else if (serviceId == Constants.enServiceType.LoanModule_Payout.getValue()) {
                            // Payout requests open either the new-loan form or the request list,
                            // depending on which button set LoanModule.
                            if (LoanModule.equals("NewLoan"))
                                startActivity(new Intent(context, NewLoan.class));
                            else if (LoanModule.equals("LoanRequests"))
                                startActivity(new Intent(context, LoanRequests.class));
                        } else if (serviceId == Constants.enServiceType.LoanModule_Repayment.getValue()) {
                            startActivity(new Intent(context, ExistingLoans.class));
                        } else if (serviceId == Constants.enServiceType.Okapi_To_APG_Wallet.getValue())
                            startActivity(new Intent(context, OkapiToAPGWallet.class));
                        else if (serviceId == Constants.enServiceType.Okapi_To_APG_Bank.getValue())
                            startActivity(new Intent(context, OkapiToAPGBank.class));
                    } else {
                        UtilHelper.showErrorMessage("Error", getString(R.string.upgrade_membership_level_error), context);
                    }

                } else {
                    // A failed authorization reply shows the server's Error text.
                    UtilHelper.showErrorMessage("Error", jo.getString("Error"), context);
                }


            } else if (FunctionName.equals("OkapiServicesStatus")) {
                // Last step for agents and for premium customers without EcoBank. It updates the
                // service flags, stores them in the session, adjusts tile visibility and usually
                // ends the series.
                JSONObject jo = new JSONObject(Result);
                if (jo.getBoolean("IsSuccess")) {
                    // Each has() check means a missing key keeps the previous value of the field
                    // instead of failing the parse.
                    if (jo.has("IsAgreedOnXpressTAC"))
                        IsAgreedOnXpressTAC = jo.getBoolean("IsAgreedOnXpressTAC");
                    if (jo.has("IsCCToPCEnabled"))
                        IsCCToPCEnabled = jo.getBoolean("IsCCToPCEnabled");
                    if (jo.has("IsCooperativeServiceEnabled"))
                        IsCooperativeServiceEnabled = jo.getBoolean("IsCooperativeServiceEnabled");
                    if (jo.has("IsDailyLoanServiceEnabled"))
                        IsDailyLoanServiceEnabled = jo.getBoolean("IsDailyLoanServiceEnabled");
                    if (jo.has("IsEcoBankServiceEnabled"))
                        IsEcoBankServiceEnabled = jo.getBoolean("IsEcoBankServiceEnabled");
                    if (jo.has("IsMpesaServiceEnabled"))
                        IsMpesaServiceEnabled = jo.getBoolean("IsMpesaServiceEnabled");
                    if (jo.has("IsPaymentServiceEnabled"))
                        IsPaymentServiceEnabled = jo.getBoolean("IsPaymentServiceEnabled");
                    if (jo.has("IsSwapAbroadServiceEnabled"))
                        IsSwapAbroadServiceEnabled = jo.getBoolean("IsSwapAbroadServiceEnabled");
                    if (jo.has("IsLoansServiceEnabled"))
                        IsLoansServiceEnabled = jo.getBoolean("IsLoansServiceEnabled");
                    if (jo.has("IsOverDraftServiceEnabled"))
                        IsOverDraftServiceEnabled = jo.getBoolean("IsOverDraftServiceEnabled");
                    if (jo.has("IsAPGServicesEnabled"))
                        IsAPGServicesEnabled = jo.getBoolean("IsAPGServicesEnabled");
                    if (jo.has("IsVISAQRPaymentServiceEnabled"))
                        IsVISAQRPaymentServiceEnabled = jo.getBoolean("IsVISAQRPaymentServiceEnabled");
                    if (jo.has("IsHub2ServicesEnabled"))
                        IsHub2ServicesEnabled = jo.getBoolean("IsHub2ServicesEnabled");

                    if (jo.has("IsSwapServicesEnabled"))
                        IsSwapServicesEnabled = jo.getBoolean("IsSwapServicesEnabled");
                    if (jo.has("IsCardServicesEnabled"))
                        IsCardServicesEnabled = jo.getBoolean("IsCardServicesEnabled");
                    if (jo.has("IsInsuranceEnabled"))
                        IsInsuranceEnabled = jo.getBoolean("IsInsuranceEnabled");
                    if (jo.has("IsRedeemEnabled"))
                        IsRedeemEnabled = jo.getBoolean("IsRedeemEnabled");
                    // Every flag is written to the session, including those unchanged by this
                    // reply, so other screens read the same values.
                    SessionManager.setIsAgreedOnXpressTAC(IsAgreedOnXpressTAC, context);
                    // The CC-to-PC flag is saved through the pending-transfer setter.
                    SessionManager.setIsPendingTransferEnabled(IsCCToPCEnabled, context);
                    SessionManager.setIsCooperativeServiceEnabled(IsCooperativeServiceEnabled, context);
                    SessionManager.setIsDailyLoanEnabled(IsDailyLoanServiceEnabled, context);
                    SessionManager.setIsEcoBankRegistrationEnabled(IsEcoBankServiceEnabled, context);
                    SessionManager.setIsMpesaServiceEnabled(IsMpesaServiceEnabled, context);
                    SessionManager.setIsPaymentServicesEnabled(IsPaymentServiceEnabled, context);
                    SessionManager.setIsSwapAbroadServiceEnabled(IsSwapAbroadServiceEnabled, context);
                    SessionManager.setIsLoansServiceEnabled(IsLoansServiceEnabled, context);
                    SessionManager.setIsOverDraftServiceEnabled(IsOverDraftServiceEnabled, context);
                    SessionManager.setIsAPGServiceEnabled(IsAPGServicesEnabled, context);
                    SessionManager.setIsVisaQREnabled(IsVISAQRPaymentServiceEnabled, context);
                    SessionManager.setIsSwapServicesEnabled(IsSwapServicesEnabled, context);
                    SessionManager.setIsCardServicesEnabled(IsCardServicesEnabled, context);
                    SessionManager.setIsInsuranceEnabled(IsInsuranceEnabled, context);
                    SessionManager.setIsRedeemEnabled(IsRedeemEnabled, context);
                    SessionManager.setIsHub2ServicesEnabled(IsHub2ServicesEnabled, context);

                    // Premium customers have one tile per flag. Okapi-to-Others is shown if either
                    // Mpesa or Hub2 is enabled.
                    if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
                        ibtnCcToPc.setVisibility(IsCCToPCEnabled ? View.VISIBLE : View.GONE);
                        ibtnCooperatives.setVisibility(IsCooperativeServiceEnabled ? View.VISIBLE : View.GONE);
                        ibtnDailyLoans.setVisibility(IsDailyLoanServiceEnabled ? View.VISIBLE : View.GONE);
                        ibtnPaymentServices.setVisibility(IsPaymentServiceEnabled ? View.VISIBLE : View.GONE);
                        ibtnSwapAbroad.setVisibility(IsSwapAbroadServiceEnabled ? View.VISIBLE : View.GONE);
                        ibtnLoans.setVisibility(IsLoansServiceEnabled ? View.VISIBLE : View.GONE);
                        ibtnVisaQR.setVisibility(IsVISAQRPaymentServiceEnabled ? View.VISIBLE : View.GONE);
                        ibtnSwap.setVisibility(IsSwapServicesEnabled ? View.VISIBLE : View.GONE);
                        ibtnCardServices.setVisibility(IsCardServicesEnabled ? View.VISIBLE : View.GONE);
                        ibtnPremInsurance.setVisibility(IsInsuranceEnabled ? View.VISIBLE : View.GONE);
                        ibtnRedeem.setVisibility(IsRedeemEnabled ? View.VISIBLE : View.GONE);
                        ibtnOkapiToOthers.setVisibility(IsMpesaServiceEnabled || (IsHub2ServicesEnabled) ? View.VISIBLE : View.GONE);
                        // With EcoBank enabled, the chain goes on to the express savings check,
                        // which ends the series itself. Otherwise the savings tile is hidden, the
                        // account is recorded as not opened, and the series ends here.
                        if (IsEcoBankServiceEnabled) {
                            callIsExpressSavingAccountOpened();
                        } else {
                            SessionManager.setIsExpressSavingAccountOpened(false, context);
                            ibtnSavingAccounts.setVisibility(View.GONE);
                            SessionManager.setServicesSeriesEnabled(false, context);
                            CustomProgressDialog.dismissProgressDailog();
                        }
                    } else {
                        // Agents and cashier agents have only three flag-driven tiles. The agent
                        // Okapi-to-Others tile follows the APG flag rather than the Mpesa or Hub2
                        // flags.
                        ibtnPaymentServicesAgent.setVisibility(IsPaymentServiceEnabled ? View.VISIBLE : View.GONE);
                        ibtnSwapAbroadAgent.setVisibility(IsSwapAbroadServiceEnabled ? View.VISIBLE : View.GONE);
                        ibtnOkapiToOthersAgent.setVisibility(IsAPGServicesEnabled  ? View.VISIBLE : View.GONE);
                        SessionManager.setServicesSeriesEnabled(false, context);
                        CustomProgressDialog.dismissProgressDailog();
                    }
                } else {
                    // A failed status reply shows the server's Error text in the banner.
                    er.ShowErrorMessage(context, "ERROR", jo.get("Error").toString(), context);
                }

            }

        } catch (Exception e) {
            // Any failure while handling a reply ends the series, closes the progress dialog and
            // shows a generic error, so a bad reply does not leave the spinner up.
            e.printStackTrace();
            SessionManager.setServicesSeriesEnabled(false, context);
            CustomProgressDialog.dismissProgressDailog();
            er.ShowGenericErrorMessage(context);
        }

    }
}
