/*
 * Builds the app's top action bar: a menu button that opens and closes a drop-down panel of
 * service shortcuts. The constructor used when the bar is declared in XML inflates the layout,
 * looks up the shortcuts, routes their clicks to onClick and shows or hides each one from the user
 * type, region, country and feature flags stored in SessionManager. onClick reads the user type
 * again on every tap, so the same shortcut can open a different activity for different user types.
 * Some taps start server requests through ServiceBusiness or LoginBusiness, and their responses
 * come back to onRequestCompleted. These are a KYC lookup that sets which shortcuts are enabled
 * before the panel opens, and a logout chain of three requests in which each success starts the
 * next.
 */
package sspp.okapi.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.ActivityTermsAndConditions;
import sspp.okapi.CompanyCustomerToPremiumCustomer.CompanyCustomerToPremiumCustomer;
import sspp.okapi.Cooperatives.Cooperatives;
import sspp.okapi.Eclectics.PaymentServices;
import sspp.okapi.Eclectics.PaymentServicesSearchCustomer;
import sspp.okapi.Europe.AgentTransactions.CashPickupAtAgent;
import sspp.okapi.Extras.Settings.PremiumCustomerSettingsActivity;
import sspp.okapi.Hub2.OkapiToOthers;
import sspp.okapi.Insurance.InsuranceMenuActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.InviteFriend.InviteFriendActivity;
import sspp.okapi.LoanManagement.LoansMenuActivity;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.MoneyTransferServices.ActivityCardServicesPC;
import sspp.okapi.MoneyTransferServices.MoneyTransferActivityNew;
import sspp.okapi.MoneyTransferServices.MoneyTransferServicesMenu;
import sspp.okapi.OverDraft.OverDraft;
import sspp.okapi.R;
import sspp.okapi.SavingAccounts.OpenAccount;
import sspp.okapi.SavingAccounts.SavingAccount;
import sspp.okapi.SwapAbroad.SwapAbroadServices;
import sspp.okapi.SwapAbroad.WalletToWallet;
import sspp.okapi.VisaQR.VisaQrTransactionActivity;
import sspp.okapi.WeekLoans.ActivityDailyLoan;
import sspp.okapi.business.LoginBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.customers.CustomerLevels.AppLimitsMenu;
import sspp.okapi.customers.Customers;
import sspp.okapi.depositandwithdrawal.DepositAndWithdrawNew;
import sspp.okapi.depositandwithdrawal.DepositAndWithdrawal;
import sspp.okapi.findagent.FindAgentNewActivity;
import sspp.okapi.message.MessagesInbox;
import sspp.okapi.quickpay.QuickPayTransaction;
import sspp.okapi.quickpay.QuickPayTransactionCC;
import sspp.okapi.reports.CumulativeReportsActivity;
import sspp.okapi.session.SessionManager;
import sspp.okapi.swap.Redeem;
import sspp.okapi.swap.SwapPaySender;
import sspp.okapi.swap.SwapPaySenderAgent;
import sspp.okapi.swap.SwapServicesActivity;
import sspp.okapi.util.Constants;
import sspp.okapi.util.CurrencyChangeHandler;
import sspp.okapi.util.UtilHelper;

/**
 * The bar is both the click listener for every entry it wires and the callback for every request
 * it starts. Responses are told apart only by the event-type string passed with each request, so a
 * new request needs a matching branch in onRequestCompleted.
 */
public class CustomActionBar extends RelativeLayout implements View.OnClickListener, IServiceInvokerCallback {
	
	/**
	 * Set by init from the constructor argument; the XML constructor passes null here.
	 */
	Activity activity;
	
	public Context context;
	/**
	 * Static, so every instance shares it: each inflated bar overwrites it with its own button.
	 * HideTopMenu, ShowTopMenu and the background changes in the click handlers all act on the
	 * button of the bar inflated most recently.
	 */
	public static ImageButton btn_Menu;
	/**
	 * Static flag read by the XML constructor to choose between the standard and the report
	 * layout. setIsReportPage must be called before the bar is inflated, and the constructor
	 * clears the flag after using the report layout.
	 */
	private static boolean isReportPage;	
	Timer timer;
	final Handler handler = new Handler();

	boolean isBgMenu;	

	/**
	 * Terms-and-conditions type id, sent as the TACID extra when the saving-accounts entry has to
	 * show the terms screen first.
	 */
	int TACID = 0;
	
	/**
	 * Cached once in the XML constructor: VIP customer type, Europe as continent, and the
	 * session's Africa flag. The click and response handlers read these cached values, while the
	 * user type itself is read again from the session on each tap.
	 */
	Boolean isPC = false;
	Boolean isEuropeanPC = false;
	Boolean isAfrica = false;
	
	/**
	 * Called in place of opening Invite Friend or Swap Abroad for Congo users whose selected
	 * currency is USD or CDF respectively.
	 */
	CurrencyChangeHandler currencyChangeHandler;

    /**
     * The two programmatic constructors only store the context, activity and report flag through
     * init and log the current task. They inflate no layout and look up no views; that work is
     * done only in the AttributeSet constructor.
     */
    public CustomActionBar(Context context, boolean isReportPage) {
        super(context);
        isBgMenu = false;
        // The setup is skipped when isInEditMode is true, that is, in a layout editor preview, so
        // the preview does not read session data or query the activity manager.
        if (!isInEditMode()) {
            init(context, null, isReportPage);
            LogCurrentActivity();
        }
    }

	/**
	 * Same as the two-argument form, but also keeps the hosting activity for later use.
	 */
	public CustomActionBar(Context context, Activity activity, boolean isReportPage) {
		super(context);
		isBgMenu = false;
		if (!isInEditMode()) {
			init(context, activity, isReportPage);
			LogCurrentActivity();
		}
	}
	
	/**
	 * Used when the bar is declared in a layout file. The report choice comes from the static
	 * field rather than from an XML attribute, so init receives the current static value and
	 * writes it back unchanged.
	 */
	public CustomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		isBgMenu = false;
        if (!isInEditMode()) {
			init(context, null, isReportPage);
			LogCurrentActivity();
			
			this.context = context;
			LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Standard layout: the panel keeps the margins defined in the layout resource, and no
			// screen measurement is done.
			if (!isReportPage) {
				layoutInflater.inflate(R.layout.custom_action_bar, this, true);
				Menu_Open = (RelativeLayout) findViewById(R.id.Menu_Open);
				isBgMenu = false;
			}
			else{
				// Report layout: the panel's left margin is adjusted to the physical screen
				// diagonal measured from the display metrics below.
				layoutInflater.inflate(R.layout.custom_action_bar_for_report, this, true);
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				
				// inches = sqrt( (width_px/x_dpi)^2 + (height_px/y_dpi)^2 )
				double x = Math.pow(dm.widthPixels/dm.xdpi,2);
				double y = Math.pow(dm.heightPixels/dm.ydpi,2);
				double screenSize = Math.sqrt(x+y);
				Log.d("debug", "Screen inches : " + screenSize);
				
				Menu_Open = (RelativeLayout) findViewById(R.id.Menu_Open);
				// Example: a 1080 x 1920 px screen at 480 dpi on both axes gives 2.25 and 4
				// inches, and sqrt(5.06 + 16) ≈ 4.59, so this branch applies a fixed 75 raw
				// pixels. Screens over 5 inches get 105 dp, which setMargin converts to pixels.
				if (screenSize <=5) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) Menu_Open.getLayoutParams();
					layoutParams.leftMargin = 75;
					Menu_Open.setLayoutParams(layoutParams);
				}else{
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) Menu_Open.getLayoutParams();
					setMargin(context, layoutParams, 105);
				}
				// Cleared so that the next bar built from XML uses the standard layout unless
				// setIsReportPage is called again first.
				isReportPage = false;
			}
			
			txtCardServices = (CustomTextView) findViewById(R.id.txtCardServices);
			txtRedeemValueCode = (CustomTextView) findViewById(R.id.txtRedeemValueCode);
			txtCcToPc = (CustomTextView) findViewById(R.id.txtCcToPc);
			txtSavingAccounts = (CustomTextView) findViewById(R.id.txtSavingAccounts);
			txtOverDraft = (CustomTextView) findViewById(R.id.txtOverDraft);
			txtFindAgent = (CustomTextView) findViewById(R.id.txtFindAgent);
			
			btn_Menu = (ImageButton) findViewById(R.id.btn_Menu);
			txtMembershipPlan = (CustomTextView) findViewById(R.id.txtMembershipPlan);
			txtPaymentServices = (CustomTextView) findViewById(R.id.txtPaymentServices);			
			txtOkapiToOthers = (CustomTextView) findViewById(R.id.txtOkapiToOthers);
			txtLoans = (CustomTextView) findViewById(R.id.txtLoans);
			txtInviteFriend = (CustomTextView) findViewById(R.id.txtInviteFriend);			
			txtDespsitWithdrawals = (CustomTextView) findViewById(R.id.txtDespsitWithdrawals);
			txtRedeemAgent = (CustomTextView) findViewById(R.id.txtRedeemAgent);
			txtSwapPay = (CustomTextView) findViewById(R.id.txtSwapPay);
			txtSwapExtended = (CustomTextView) findViewById(R.id.txtSwapExtended);
			txtSwapServices = (CustomTextView) findViewById(R.id.txtSwapServices);
			txtSwapAbroad = (CustomTextView) findViewById(R.id.txtSwapAbroad);			
			txtCooperatives = (CustomTextView) findViewById(R.id.txtCooperatives);
			txtVisaQRPayments = (CustomTextView) findViewById(R.id.txtVisaQRPayments);		
			txtA2a = (CustomTextView) findViewById(R.id.txtA2a);	
			txtInsurance = (CustomTextView) findViewById(R.id.txtInsurance);
			txtDailyLoan = (CustomTextView) findViewById(R.id.txtDailyLoan);
			txtCustomers = (CustomTextView) findViewById(R.id.txtCustomers);
			txtSettings = (CustomTextView) findViewById(R.id.txtSettings);
			// Settings starts hidden; only the European VIP branch below shows it again.
			txtSettings.setVisibility(View.GONE);
			txtReports = (CustomTextView) findViewById(R.id.txtReports);
			txtQuickPay = (CustomTextView) findViewById(R.id.txtQuickPay);
			txtMessages = (RelativeLayout) findViewById(R.id.txtMessages);
			txtLogout = (CustomTextView) findViewById(R.id.txtLogout);
			txtDepositToCustomer = (CustomTextView) findViewById(R.id.txtDepositToCustomer);
			
			// Badge for the unread message count. Its text is set from the session each time the
			// panel is opened, not here.
			btnMessageNoticesCount = (Button) findViewById(R.id.btnMessageNoticesCount);
			
			// Every entry below routes to onClick, whose switch has no default case: an id that
			// has no case for the current user type does nothing when tapped.
			txtMembershipPlan.setOnClickListener(this);
			txtPaymentServices.setOnClickListener(this);
			btn_Menu.setOnClickListener(this);
			txtLoans.setOnClickListener(this);
			txtOkapiToOthers.setOnClickListener(this);
			txtInviteFriend.setOnClickListener(this);
			txtA2a.setOnClickListener(this);			
			txtDespsitWithdrawals.setOnClickListener(this);
			txtRedeemAgent.setOnClickListener(this);
			txtSwapPay.setOnClickListener(this);
			txtSwapExtended.setOnClickListener(this);			
			txtSwapServices.setOnClickListener(this);
			txtSwapAbroad.setOnClickListener(this);
			txtInsurance.setOnClickListener(this);
			txtDailyLoan.setOnClickListener(this);
			txtCustomers.setOnClickListener(this);
			txtSettings.setOnClickListener(this);
			txtReports.setOnClickListener(this);
			txtMessages.setOnClickListener(this);
			txtLogout.setOnClickListener(this);
			
			txtCardServices.setOnClickListener(this);
			txtRedeemValueCode.setOnClickListener(this);
			txtCcToPc.setOnClickListener(this);
			txtSavingAccounts.setOnClickListener(this);
			txtOverDraft.setOnClickListener(this);
			txtFindAgent.setOnClickListener(this);
			
			txtQuickPay.setOnClickListener(this);
			txtCooperatives.setOnClickListener(this);
			txtVisaQRPayments.setOnClickListener(this);
			txtDepositToCustomer.setOnClickListener(this);
			
			// User type, continent and the Africa flag are read once here and cached for the
			// visibility rules and for later taps.
			isPC = SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue() ? true : false;
			isEuropeanPC = SessionManager.getContinentId(context) != Constants.enContinents.Europe.getValue() ? false : true;
			isAfrica = SessionManager.getIsAfrica(context);

			currencyChangeHandler = new CurrencyChangeHandler(context);
			
			//Toggle Visibilty and Events according to user type
			if (!SessionManager.getIsLoggedIn(this.context))
				btn_Menu.setVisibility(GONE);
			
			// The chain picks exactly one branch: VIP customer (split into European, African and
			// other), receiver user, card user, logged-out user, other African user, and everyone
			// else. Each branch changes only the entries it names; all others keep the visibility
			// given in the layout resource.
			if(isPC){
				// European VIP: of the entries looked up above, only messages with its badge,
				// settings, reports and logout are left unhidden here.
				if(isEuropeanPC){
					txtSwapAbroad.setVisibility(GONE);
					txtMessages.setVisibility(View.VISIBLE);
					btnMessageNoticesCount.setVisibility(View.VISIBLE);
					txtSettings.setVisibility(View.VISIBLE);

					// Props of actionbar
					txtMembershipPlan.setVisibility(GONE);
					txtSwapAbroad.setVisibility(GONE);
					txtSwapExtended.setVisibility(GONE);
					txtSwapServices.setVisibility(GONE);
					txtOkapiToOthers.setVisibility(GONE);
					txtDespsitWithdrawals.setVisibility(GONE);
					txtRedeemAgent.setVisibility(GONE);					
					txtSwapPay.setVisibility(GONE);
					txtInsurance.setVisibility(GONE);
					txtDailyLoan.setVisibility(GONE);
					txtA2a.setVisibility(GONE);
					txtCustomers.setVisibility(GONE);
					txtFindAgent.setVisibility(GONE);					
					txtCardServices.setVisibility(GONE);
					txtRedeemValueCode.setVisibility(GONE);
					txtCcToPc.setVisibility(GONE);
					txtSavingAccounts.setVisibility(GONE);
					txtOverDraft.setVisibility(GONE);
					txtInviteFriend.setVisibility(GONE);
					txtCooperatives.setVisibility(GONE);
					txtVisaQRPayments.setVisibility(GONE);
					txtPaymentServices.setVisibility(GONE);
					txtQuickPay.setVisibility(GONE);
					txtLoans.setVisibility(GONE);
					txtDepositToCustomer.setVisibility(GONE);
				}else if(isAfrica){
					//Toggle Visibilty and Events according to user type
					txtSwapPay.setVisibility(View.VISIBLE);
					txtMessages.setVisibility(View.VISIBLE);
					btnMessageNoticesCount.setVisibility(View.VISIBLE);
					txtReports.setVisibility(View.VISIBLE);
					txtReports.setText(R.string.ac_report);

					// Props of actionbar
					txtMembershipPlan.setVisibility(GONE);
					txtSwapAbroad.setVisibility(GONE);
					txtSwapExtended.setVisibility(GONE);
					txtSwapServices.setVisibility(GONE);
					txtSwapAbroad.setVisibility(GONE);
					txtOkapiToOthers.setVisibility(GONE);
					txtMembershipPlan.setVisibility(GONE);
					txtDespsitWithdrawals.setVisibility(GONE);
					txtRedeemAgent.setVisibility(GONE);
					txtInsurance.setVisibility(GONE);
					txtDailyLoan.setVisibility(GONE);
					txtA2a.setVisibility(GONE);
					txtCustomers.setVisibility(GONE);
					txtFindAgent.setVisibility(GONE);					
					txtCardServices.setVisibility(GONE);
					txtRedeemValueCode.setVisibility(GONE);
					txtCcToPc.setVisibility(GONE);
					txtSavingAccounts.setVisibility(GONE);
					txtOverDraft.setVisibility(GONE);
					txtInviteFriend.setVisibility(GONE);
					txtCooperatives.setVisibility(GONE);
					txtVisaQRPayments.setVisibility(GONE);
					txtPaymentServices.setVisibility(GONE);
					txtQuickPay.setVisibility(GONE);
					txtLoans.setVisibility(GONE);
					txtDepositToCustomer.setVisibility(GONE);
				}else{
					txtDespsitWithdrawals.setVisibility(GONE);				
					txtRedeemAgent.setVisibility(GONE);					
					txtQuickPay.setVisibility(GONE);
					txtA2a.setVisibility(GONE);
					txtSwapPay.setVisibility(GONE);
					txtCustomers.setVisibility(GONE);
					txtSwapExtended.setVisibility(GONE);
					txtDepositToCustomer.setVisibility(GONE);
				}
			}else if(SessionManager.getUserType(this.context) == Constants.enUserTypes.ReceiverUser.getValue()){
				//Toggle Visibilty and Events according to user type
				txtSwapAbroad.setVisibility(GONE);
				txtSwapExtended.setVisibility(GONE);
				txtSwapServices.setVisibility(GONE);
				txtOkapiToOthers.setVisibility(GONE);
				txtDespsitWithdrawals.setVisibility(GONE);
				txtRedeemAgent.setVisibility(GONE);
				txtSwapPay.setVisibility(GONE);
				txtInsurance.setVisibility(GONE);
				txtDailyLoan.setVisibility(GONE);
				txtA2a.setVisibility(GONE);
				txtCustomers.setVisibility(GONE);
				txtMessages.setVisibility(GONE);				
				txtFindAgent.setVisibility(GONE);				
				txtCardServices.setVisibility(GONE);
				txtRedeemValueCode.setVisibility(GONE);
				txtCcToPc.setVisibility(GONE);
				txtSavingAccounts.setVisibility(GONE);
				txtOverDraft.setVisibility(GONE);
				btnMessageNoticesCount.setVisibility(GONE);
				txtInviteFriend.setVisibility(GONE);
				txtCooperatives.setVisibility(GONE);
				txtVisaQRPayments.setVisibility(GONE);
				txtPaymentServices.setVisibility(GONE);
				txtLoans.setVisibility(GONE);
				txtMembershipPlan.setVisibility(GONE);
				txtDepositToCustomer.setVisibility(GONE);
			}else if (SessionManager.getUserType(this.context) == Constants.enUserTypes.CardUser.getValue()) {
				// Toggle Visibilty and Events according to user type
				if (SessionManager.getDefaultCardCustomerId(context) == 0) {
					btn_Menu.setVisibility(GONE);
				} else {
					txtSwapAbroad.setVisibility(GONE);
					txtSwapExtended.setVisibility(GONE);
					txtSwapServices.setVisibility(GONE);
					txtOkapiToOthers.setVisibility(GONE);
					txtReports.setText(context.getResources().getString(R.string.title_cst_act_bar_Transactions));
					txtDespsitWithdrawals.setVisibility(GONE);
					txtRedeemAgent.setVisibility(GONE);
					txtSwapPay.setVisibility(GONE);
					txtInsurance.setVisibility(GONE);
					txtDailyLoan.setVisibility(GONE);
					txtA2a.setVisibility(GONE);
					txtCustomers.setVisibility(GONE);
					txtMessages.setVisibility(GONE);
					txtFindAgent.setVisibility(GONE);
					txtCardServices.setVisibility(GONE);
					txtRedeemValueCode.setVisibility(GONE);
					txtCcToPc.setVisibility(GONE);
					txtSavingAccounts.setVisibility(GONE);
					txtOverDraft.setVisibility(GONE);
					txtQuickPay.setVisibility(GONE);
					txtInviteFriend.setVisibility(GONE);
					btnMessageNoticesCount.setVisibility(GONE);
					txtCooperatives.setVisibility(GONE);
					txtVisaQRPayments.setVisibility(GONE);
					txtPaymentServices.setVisibility(GONE);
					txtLoans.setVisibility(GONE);
					txtMembershipPlan.setVisibility(GONE);
					txtDepositToCustomer.setVisibility(GONE);
				}
			}else if (!SessionManager.getIsLoggedIn(context)) {
				txtOkapiToOthers.setVisibility(GONE);
				txtDespsitWithdrawals.setVisibility(GONE);
				txtRedeemAgent.setVisibility(GONE);
				txtSwapPay.setVisibility(GONE);
				txtInsurance.setVisibility(GONE);
				txtDailyLoan.setVisibility(GONE);
				txtCustomers.setVisibility(GONE);
				txtReports.setVisibility(GONE);
				txtMessages.setVisibility(GONE);
				txtLogout.setVisibility(GONE);
				btn_Menu.setVisibility(GONE);
				txtA2a.setVisibility(GONE);		
				txtInviteFriend.setVisibility(GONE);
				txtCooperatives.setVisibility(GONE);
				txtVisaQRPayments.setVisibility(GONE);
				txtPaymentServices.setVisibility(GONE);
				txtLoans.setVisibility(GONE);
				txtMembershipPlan.setVisibility(GONE);
				txtDepositToCustomer.setVisibility(GONE);
			}else if(isAfrica){
				txtDepositToCustomer.setVisibility(View.VISIBLE);
				txtSwapPay.setVisibility(View.VISIBLE);
				txtMessages.setVisibility(View.VISIBLE);
				btnMessageNoticesCount.setVisibility(View.VISIBLE);
				txtReports.setVisibility(View.VISIBLE);
				txtReports.setText(R.string.ac_report);

				// Props of actionbar
				txtMembershipPlan.setVisibility(GONE);
				txtSwapAbroad.setVisibility(GONE);
				txtSwapExtended.setVisibility(GONE);
				txtSwapServices.setVisibility(GONE);
				txtSwapAbroad.setVisibility(GONE);
				txtOkapiToOthers.setVisibility(GONE);
				txtMembershipPlan.setVisibility(GONE);
				txtDespsitWithdrawals.setVisibility(GONE);
				txtRedeemAgent.setVisibility(GONE);
				txtInsurance.setVisibility(GONE);
				txtDailyLoan.setVisibility(GONE);
				txtA2a.setVisibility(GONE);
				txtCustomers.setVisibility(GONE);
				txtFindAgent.setVisibility(GONE);					
				txtCardServices.setVisibility(GONE);
				txtRedeemValueCode.setVisibility(GONE);
				txtCcToPc.setVisibility(GONE);
				txtSavingAccounts.setVisibility(GONE);
				txtOverDraft.setVisibility(GONE);
				txtInviteFriend.setVisibility(GONE);
				txtCooperatives.setVisibility(GONE);
				txtVisaQRPayments.setVisibility(GONE);
				txtPaymentServices.setVisibility(GONE);
				txtQuickPay.setVisibility(GONE);
				txtLoans.setVisibility(GONE);
			}else{	
				//other user type
				if(!SessionManager.getIsAPGServiceEnabled(context)){
					txtOkapiToOthers.setVisibility(GONE);
				}				
				
				// Props of actionbar			
				txtSwapServices.setVisibility(GONE);
				txtFindAgent.setVisibility(GONE);
				txtInviteFriend.setVisibility(GONE);
				txtCardServices.setVisibility(GONE);
				txtRedeemValueCode.setVisibility(GONE);
				txtCcToPc.setVisibility(GONE);
				txtSavingAccounts.setVisibility(GONE);
				txtOverDraft.setVisibility(GONE);
				txtCooperatives.setVisibility(GONE);
				txtVisaQRPayments.setVisibility(GONE);			
				txtDailyLoan.setVisibility(GONE);
				txtLoans.setVisibility(GONE);
				txtMembershipPlan.setVisibility(GONE);
				txtDepositToCustomer.setVisibility(GONE);
				
				// Redeem	
				if(SessionManager.getCountryCodeId(context) == Constants.enCountryId.Kenya.getValue() 
						|| SessionManager.getCountryCodeId(context) == Constants.enCountryId.Botswana.getValue() 
						|| SessionManager.getCountryCodeId(context) == Constants.enCountryId.Guinea.getValue()
						|| SessionManager.getCountryCodeId(context) == Constants.enCountryId.Senegal.getValue()
						|| SessionManager.getCountryCodeId(context) == Constants.enCountryId.Congo.getValue())
					txtRedeemAgent.setVisibility(VISIBLE);
				else
					txtRedeemAgent.setVisibility(GONE);
			}
			
			// Applied after the branch chain, so it overrides whatever the chain set for cashier
			// agents. A limited cashier is reduced to customers and logout, both forced visible.
			// Other cashiers only lose agent-to-agent and deposit-to-customer.
			if(SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()){				
				if(SessionManager.getIsLimitedCashier(context)){
					txtSwapAbroad.setVisibility(GONE);
					txtSwapExtended.setVisibility(GONE);
					txtSwapServices.setVisibility(GONE);
					txtOkapiToOthers.setVisibility(GONE);
					txtCustomers.setVisibility(VISIBLE);
					txtQuickPay.setVisibility(GONE);
					txtDespsitWithdrawals.setVisibility(GONE);
					txtRedeemAgent.setVisibility(GONE);
					txtSwapPay.setVisibility(GONE);
					txtInsurance.setVisibility(GONE);
					txtDailyLoan.setVisibility(GONE);
					txtReports.setVisibility(GONE);
					txtLogout.setVisibility(VISIBLE);
					txtA2a.setVisibility(GONE);
					txtInviteFriend.setVisibility(GONE);
					txtCooperatives.setVisibility(GONE);
					txtVisaQRPayments.setVisibility(GONE);
					txtPaymentServices.setVisibility(GONE);
					txtLoans.setVisibility(GONE);
					txtMembershipPlan.setVisibility(GONE);
					txtDepositToCustomer.setVisibility(GONE);
				}
				else{
					txtA2a.setVisibility(GONE);
					txtDepositToCustomer.setVisibility(GONE);
				}
			}
			
			// Agent-to-agent is hidden for sub agents that have no own account.
			if(SessionManager.getIsSubAgent(context)){				
				if(!SessionManager.getIsSubAgentOwnAccount(context))
					txtA2a.setVisibility(GONE);
			}
		}
	}

	/**
	 * Converts value from dp to pixels and sets it as the left margin, with top, right and bottom
	 * set to 0. Adding 0.5 before the int cast rounds to the nearest pixel. Example: at density
	 * 1.5, 105 * 1.5 + 0.5 = 158.0, which gives 158 px.
	 */
	public void setMargin (Context context, ViewGroup.LayoutParams lp, int value)
	{    
		final float scale = context.getResources().getDisplayMetrics().density;    
		int marginInDp = (int) (value * scale + 0.5f);    
		((ViewGroup.MarginLayoutParams)lp).setMargins(marginInDp, 0, 0, 0); //left    
		// The params are always applied to Menu_Open, whichever view they were read from.
		Menu_Open.setLayoutParams(lp);
	}
	
	/**
	 * Must be called before the bar is inflated from XML for the report layout to be used; the
	 * constructor resets the flag once it has used it.
	 */
	public static void setIsReportPage(boolean isRP)
	{
		isReportPage = isRP;
	}

	/**
	 * Drop-down panel of shortcuts. Its visibility is toggled by taps on btn_Menu, with is_click
	 * recording whether it is currently open.
	 */
	public RelativeLayout Menu_Open;
	CustomTextView txtMembershipPlan, txtDespsitWithdrawals, txtQuickPay, txtRedeemAgent, txtSwapPay, txtSwapExtended, txtA2a, txtSwapServices, txtSwapAbroad, txtFindAgent, txtInviteFriend;
	CustomTextView txtCardServices, txtRedeemValueCode, txtCcToPc, txtSavingAccounts, txtOverDraft, txtPaymentServices, txtOkapiToOthers, txtCooperatives, txtVisaQRPayments, txtInsurance;
	CustomTextView txtLoans, txtDailyLoan, txtCustomers, txtSettings, txtReports, txtLogout,txtDepositToCustomer;
	
	RelativeLayout txtMessages;	
	Button btnMessageNoticesCount;
	/**
	 * True while the panel is shown. Each tap on the menu button reads it to decide whether to
	 * close or open the panel.
	 */
	public boolean is_click = false;

	/**
	 * Stores the constructor arguments. Because the isReportPage field is static, this assignment
	 * changes the flag for every instance.
	 */
	private void init(Context context, Activity activity,  boolean isReportPage) {		
		this.activity = activity;
		this.isReportPage = isReportPage;
		
		this.context = context;

		
    }

	/**
	 * Debug logging only: writes the class and package name of the top activity of the most recent
	 * task.
	 */
	private void LogCurrentActivity() {
		ActivityManager am = (ActivityManager) getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		// getRunningTasks(1) returns at most one entry, the most recent task, and entry 0 is read
		// without a size check.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		Log.d("in LogCurrentActivity:", "CURRENT Activity ::"
				+ taskInfo.get(0).topActivity.getClassName() + "   "
				+ "Package Name :  " + componentInfo.getPackageName());

	}
	
	// Onclick event
	@Override
	public void onClick(View v) {

		// Dispatches on the user type stored in the session at tap time; the VIP, card user,
		// receiver user and catch-all groups each have their own switch.
		if (SessionManager.getUserType(this.context) == Constants.enUserTypes.VipCustomer.getValue()) {
				switch (v.getId()) {
				// A second tap closes the panel and resets the button background. The opening
				// behaviour differs by region, as the next two branches show.
				case R.id.btn_Menu:
					if (is_click == true) {
						Menu_Open.setVisibility(View.GONE);
						is_click = false;
						btn_Menu.setBackgroundResource(R.drawable.menu_bar);
						
						
					} else if (isAfrica) {						
						btnMessageNoticesCount.setText(String.valueOf(SessionManager.getMessageCount(this.context)));
						Menu_Open.setVisibility(View.VISIBLE);
						is_click = true;						
						
					} else {	
						btnMessageNoticesCount.setText(String.valueOf(SessionManager.getMessageCount(this.context)));
						callGetKYCServices();
					}
					break;					
				case R.id.txtCardServices:					
					getContext().startActivity(new Intent(getContext(), ActivityCardServicesPC.class));					
					break;
				case R.id.txtCcToPc:
					getContext().startActivity(new Intent(getContext(), CompanyCustomerToPremiumCustomer.class));
					break;
				case R.id.txtCooperatives:
					getContext().startActivity(new Intent(getContext(), Cooperatives.class));
					break;
				case R.id.txtDailyLoan:
					getContext().startActivity(new Intent(getContext(), ActivityDailyLoan.class));	
					break;
				case R.id.txtFindAgent:					
					getContext().startActivity(new Intent(getContext(), FindAgentNewActivity.class));
					break;
				case R.id.txtInsurance:
					getContext().startActivity(new Intent(getContext(), InsuranceMenuActivity.class));
					break;
				case R.id.txtInviteFriend:					
					// For Congo users with USD selected, the currency change handler is called
					// instead of opening Invite Friend directly.
					if(SessionManager.getCountryCodeId(this.context) == Constants.enCountryId.Congo.getValue() 
							&& SessionManager.getSelectedCurrency(this.context).equals(this.context.getString(R.string.currency_usd)))
						currencyChangeHandler.changeCurrencyOnInviteFriend(this.context);							
					else
						getContext().startActivity(new Intent(getContext(), InviteFriendActivity.class));
					break;
				case R.id.txtLoans:
					getContext().startActivity(new Intent(getContext(), LoansMenuActivity.class));
					break;
				case R.id.txtLogout:
					// Starts the three-step logout chain: push unsubscribe, then Firebase
					// unsubscribe, then logout, each started from the previous step's success
					// response.
					callUnSubcribePushService();
					break;
				case R.id.txtMembershipPlan:
					getContext().startActivity(new Intent(getContext(), AppLimitsMenu.class));
					break;
				case R.id.txtMessages: 
					getContext().startActivity(new Intent(getContext(), MessagesInbox.class));			
					break;				
				case R.id.txtOkapiToOthers: 
					getContext().startActivity(new Intent(getContext(), OkapiToOthers.class));
					break;	
				case R.id.txtOverDraft: 
					getContext().startActivity(new Intent(getContext(), OverDraft.class));
					break;
				case R.id.txtPaymentServices:
					getContext().startActivity(new Intent(getContext(), PaymentServices.class));
					break;
				case R.id.txtRedeemValueCode:
					getContext().startActivity(new Intent(getContext(), Redeem.class));
					break;
				case R.id.txtReports:
					getContext().startActivity(new Intent(getContext(), CumulativeReportsActivity.class));
					break;
				case R.id.txtSavingAccounts:
					// Until the express saving terms have been accepted, the terms screen opens
					// with the express saving TACID. After that, the entry opens the account
					// screen if the account is already open, or the opening flow if not.
					if(!SessionManager.getIsAgreedOnXpressTAC(getContext())){
						Intent modernAppointment = new Intent(getContext(), ActivityTermsAndConditions.class);
					    TACID = Constants.enTACTypes.TermsAndConditionIdsExpressSavingAccount.getValue();
					    modernAppointment.putExtra("TACID", TACID);
						getContext().startActivity(modernAppointment);
					}
					else{					
						if(SessionManager.getIsExpressSavingAccountOpened(getContext()))
							getContext().startActivity(new Intent(getContext(), SavingAccount.class));						
						else
							getContext().startActivity(new Intent(getContext(), OpenAccount.class));						
					}
					break;
				case R.id.txtSettings:
					getContext().startActivity(new Intent(getContext(), PremiumCustomerSettingsActivity.class));
					break;
				case R.id.txtSwap:
					getContext().startActivity(new Intent(getContext(), SwapServicesActivity.class));
					break; 
				case R.id.txtSwapAbroad: 					
					// For Congo users with CDF selected, the currency change handler is called
					// instead of opening Swap Abroad.
					if(SessionManager.getCountryCodeId(this.context) == Constants.enCountryId.Congo.getValue() 
							&& SessionManager.getSelectedCurrency(this.context).equals(this.context.getString(R.string.currency_cdf)))
						currencyChangeHandler.changeCurrencyOnSwapAbroad(this.context);							
					else
						getContext().startActivity(new Intent(getContext(), SwapAbroadServices.class));
					break;
				case R.id.txtSwapPay:
					// this.context and getContext() refer to the same object here, because the
					// view was constructed with that context.
					getContext().startActivity(new Intent(this.context, SwapPaySender.class));	
					break;
				case R.id.txtSwapServices:
					getContext().startActivity(new Intent(getContext(), SwapServicesActivity.class));
					break;
				case R.id.txtVisaQRPayments:
					getContext().startActivity(new Intent(getContext(), VisaQrTransactionActivity.class));
					break;
				}
			
		}	
		else if (SessionManager.getUserType(this.context) == Constants.enUserTypes.CardUser.getValue()) {
			switch (v.getId()) {
			case R.id.btn_Menu:
				if (is_click == true) {
					Menu_Open.setVisibility(View.GONE);
					is_click = false;
					btn_Menu.setBackgroundResource(R.drawable.menu_bar);
				} else {
					LogCurrentActivity();
					// bringToFront and invalidate make the panel draw above the sibling views it
					// overlaps.
					Menu_Open.setVisibility(View.VISIBLE);
					is_click = true;
					btn_Menu.setBackgroundResource(R.drawable.menu_bar);
					Menu_Open.bringToFront();
					Menu_Open.invalidate();
				}
				break;
			case R.id.txtLogout:
				callUnSubcribePushService();				
				break;			
			case R.id.txtReports:
				getContext().startActivity(
						new Intent(getContext(), CumulativeReportsActivity.class));
				break;

			}
		}
		else if (SessionManager.getUserType(this.context) == Constants.enUserTypes.ReceiverUser.getValue()) {
			switch (v.getId()) {
			case R.id.btn_Menu:
				if (is_click == true) {
					Menu_Open.setVisibility(View.GONE);
					is_click = false;
					btn_Menu.setBackgroundResource(R.drawable.menu_bar);
				} else {
					LogCurrentActivity();
					Menu_Open.setVisibility(View.VISIBLE);
					is_click = true;
					btn_Menu.setBackgroundResource(R.drawable.menu_bar);
					Menu_Open.bringToFront();
					Menu_Open.invalidate();
				}
				break;
			
			case R.id.txtLogout:
				callUnSubcribePushService();
				break;
			case R.id.txtQuickPay:
				getContext().startActivity(new Intent(getContext(), QuickPayTransactionCC.class));
				break;
			case R.id.txtReports:
				getContext().startActivity(new Intent(getContext(), CumulativeReportsActivity.class));
				break;

			}
		}
		else{
				// All other user types, including agents and cashiers. Several ids here open
				// different activities than the same ids do in the VIP branch, for example
				// wallet-to-wallet for Swap Abroad and the money transfer menu for
				// Okapi-to-others.
				switch (v.getId()) {
				case R.id.btn_Menu:
					if (is_click == true) {
						Menu_Open.setVisibility(View.GONE);
						is_click = false;
						btn_Menu.setBackgroundResource(R.drawable.menu_bar);
						
					} else {		
						// Outside Africa, payment services, Okapi-to-others and Swap Abroad are
						// recomputed from the session flags each time the panel opens, so flag
						// changes since construction take effect. A limited cashier never gets any
						// of the three.
						if (!isAfrica) {
							if(SessionManager.getIsPaymentServicesEnabled(this.context) && !SessionManager.getIsLimitedCashier(this.context))								
								txtPaymentServices.setVisibility(VISIBLE);
							else
								txtPaymentServices.setVisibility(GONE);
							if(SessionManager.getIsAPGServiceEnabled(this.context) && !SessionManager.getIsLimitedCashier(this.context))
								txtOkapiToOthers.setVisibility(VISIBLE);
							else
								txtOkapiToOthers.setVisibility(GONE);	
							
							txtSwapAbroad.setVisibility(SessionManager.getIsSwapAbroadServiceEnabled(this.context) && !SessionManager.getIsLimitedCashier(this.context) ? VISIBLE : GONE);
						}
						btnMessageNoticesCount.setText(String.valueOf(SessionManager.getMessageCount(this.context)));
						LogCurrentActivity();
						Menu_Open.setVisibility(View.VISIBLE);
						is_click = true;
						btn_Menu.setBackgroundResource(R.drawable.menu_bar);
						Menu_Open.bringToFront();
						Menu_Open.invalidate();
					}
					break;
				case R.id.txtA2a:
					// Agent-to-agent and swap extended open the same transfer activity. The only
					// difference between the two cases is the service id stored in the session
					// just before the activity starts.
					SessionManager.setServiceId(Constants.enServiceType.AgentToAgent.getValue(), this.context);
					getContext().startActivity(
							new Intent(getContext(), MoneyTransferActivityNew.class));
					break;
				case R.id.txtCustomers:
					getContext().startActivity(
							new Intent(getContext(), Customers.class));
					break;
				case R.id.txtDepositToCustomer:
					getContext().startActivity(new Intent(getContext(), DepositAndWithdrawNew.class));
					break;	
				case R.id.txtDespsitWithdrawals:
					getContext().startActivity(
							new Intent(getContext(), DepositAndWithdrawal.class));
					break;					
				case R.id.txtInsurance:
					getContext().startActivity(new Intent(getContext(), InsuranceMenuActivity.class));
					break;
				case R.id.txtLogout:
					callUnSubcribePushService();
					break;
				case R.id.txtMessages: 
					getContext().startActivity(new Intent(getContext(), MessagesInbox.class));			
					break;				
				case R.id.txtOkapiToOthers: 
					getContext().startActivity(new Intent(getContext(), MoneyTransferServicesMenu.class));					
					break;	
				case R.id.txtPaymentServices: 
					getContext().startActivity(new Intent(getContext(), PaymentServicesSearchCustomer.class));			
					break;
				case R.id.txtQuickPay: 
					getContext().startActivity(new Intent(getContext(), QuickPayTransaction.class));		
					break;
				case R.id.txtRedeemAgent:					
					getContext().startActivity(new Intent(getContext(), CashPickupAtAgent.class));
					break;
				case R.id.txtReports:
					getContext().startActivity(new Intent(getContext(),CumulativeReportsActivity.class));
					break;				
				case R.id.txtSwapAbroad: 		
					// Same Congo and CDF check as in the VIP branch, but the fallback here opens
					// wallet-to-wallet instead of the Swap Abroad services menu.
					if(SessionManager.getCountryCodeId(this.context) == Constants.enCountryId.Congo.getValue() 
							&& SessionManager.getSelectedCurrency(this.context).equals(this.context.getString(R.string.currency_cdf)))
						currencyChangeHandler.changeCurrencyOnSwapAbroad(this.context);							
					else
						getContext().startActivity(new Intent(getContext(), WalletToWallet.class));
					break;					
				case R.id.txtSwapExtended:					
					SessionManager.setServiceId(Constants.enServiceType.SendMoney.getValue(), this.context);
					getContext().startActivity(
							new Intent(getContext(), MoneyTransferActivityNew.class));
					break;				
				case R.id.txtSwapPay:
					getContext().startActivity(new Intent(getContext(), SwapPaySenderAgent.class));
					break;
				
				}

		}

	}
	
	/**
	 * Requests the KYC permissions of the session's VIP customer id; the reply arrives in
	 * onRequestCompleted tagged GetKYCServices. An exception thrown while starting the request is
	 * only logged, and the panel stays closed.
	 */
	private void callGetKYCServices() {
		int cid = SessionManager.getVIPCustomerId(this.context);
		try {
			ServiceBusiness.GetKYCServices(cid, this.context ,this, "GetKYCServices");
		} catch (Exception ex) {
			Log.e("in catch block:", ex.toString());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Second logout step, started after a successful push unsubscribe; its success in turn starts
	 * callLogOut.
	 */
	void callUnsubscribeFireBase() {
		try {
			LoginBusiness.UnsubscribeFireBase(this.context, this, "UnsubscribeFireBase");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}	
	
	/**
	 * Final logout step. It sends the device UDID from the session, and its success clears the
	 * session and returns to the start screen.
	 */
	void callLogOut() {
		String udid = SessionManager.getUdid(this.context);
		try {
			LoginBusiness.Logout(udid, this.context, this, "Logout");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * First logout step. The progress dialog shown here stays up until the Logout response
	 * succeeds or any of the three steps reports failure. The services-series flag set to true
	 * here is reset to false at those same points.
	 */
	void callUnSubcribePushService() {
		try {
			CustomProgressDialog.showProgressDailog(this.context);
			SessionManager.setServicesSeriesEnabled(true, context);
			int CustomerUserId = SessionManager.getApplicationUserId(this.context);
			String DeviceToken = SessionManager.getFirebaseInstanceId(this.context);
			LoginBusiness.UnSubscribePushService(CustomerUserId, DeviceToken, this.context, this, "UnSubscribePushService");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// Handles the responses of the KYC, unsubscribe and logout requests
		@Override
		public void onRequestCompleted(String result, String eventType) {		
			try {
				// Parses the reply text as one JSON object; malformed text throws JSONException
				// and shows the generic error.
				JSONObject responseObject = new JSONObject(result);
				// IsSuccess is read through its string form, so a JSON true and the string "true"
				// in any letter case both count as success, and any other value counts as failure.
				// A missing key throws and ends in the generic error.
				Boolean IsSuccess = Boolean.parseBoolean(responseObject.get("IsSuccess").toString());
				if (IsSuccess) {
					if (eventType.equalsIgnoreCase("UnsubscribeFireBase")) {
						callLogOut();
					}
					else if (eventType.equalsIgnoreCase("GetKYCServices")) {		
							// getBoolean throws JSONException when a key is missing or not a
							// boolean, so every KYC key read here must be present, even where the
							// value is discarded. A missing key skips the rest of this branch,
							// shows the generic error and leaves the panel closed.
							responseObject.getBoolean("KYC_ClaimPayout");
							boolean Kyc_CompanyWalletToPCWallet = responseObject.getBoolean("KYC_CompanyWalletToPCWallet");
							boolean Kyc_Cooperative = responseObject.getBoolean("KYC_Cooperative");
							responseObject.getBoolean("KYC_CooperativeLoan");
							responseObject.getBoolean("KYC_CooperativeLoanRepayment");
							responseObject.getBoolean("KYC_CooperativeSaving");
							responseObject.getBoolean("KYC_CooperativeSavingRepayment");
							boolean Kyc_DailyLoan = responseObject.getBoolean("KYC_DailyLoan");
							responseObject.getBoolean("KYC_DepositCash");
							boolean Kyc_EclecticsPay = responseObject.getBoolean("KYC_EclecticsPay");
							responseObject.getBoolean("KYC_ExpressSaving_Deposit");

							responseObject.getBoolean("KYC_ExpressSaving_Withdraw");
							responseObject.getBoolean("KYC_Insurance");
							responseObject.getBoolean("KYC_KickBack");
							responseObject.getBoolean("KYC_LoanPayout");
							responseObject.getBoolean("KYC_MpesaToOkapi");
							responseObject.getBoolean("KYC_OkapiSwap");

							responseObject.getBoolean("KYC_OkapiToMpesa");
							responseObject.getBoolean("KYC_OkapiToVisa");
							responseObject.getBoolean("KYC_QuickPay");
							boolean Kyc_Redeem = responseObject.getBoolean("KYC_Redeem");
							responseObject.getBoolean("KYC_SalaryPayout");
							responseObject.getBoolean("KYC_SwapExtended");

							responseObject.getBoolean("KYC_SwapNonOkapi");
							responseObject.getBoolean("KYC_SwapPay");
							responseObject.getBoolean("KYC_VisaToOkapi");
							responseObject.getBoolean("KYC_VisaToVisa");
							responseObject.getBoolean("KYC_WithdrawCash");
							responseObject.getBoolean("KYC_LoanModule");
							// The only optional key: when it is absent, Visa QR stays disabled
							// (false).
							boolean KYC_VISAQRPayments = false;
							if (responseObject.has("KYC_VISAQRPayments"))
								KYC_VISAQRPayments = responseObject.getBoolean("KYC_VISAQRPayments");

							// Visibility comes from the session feature flags, while the enabled
							// state comes from the KYC flags. A feature that is switched on but
							// not permitted therefore stays visible, greyed with grey_500, and a
							// disabled view does not deliver taps to onClick.
							txtPaymentServices.setVisibility(SessionManager.getIsPaymentServicesEnabled(this.context) && !isEuropeanPC? View.VISIBLE : View.GONE);
							txtPaymentServices.setEnabled(Kyc_EclecticsPay);
							txtPaymentServices.setTextColor(Kyc_EclecticsPay ? getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));
							txtSwapAbroad.setVisibility(SessionManager.getIsSwapAbroadServiceEnabled(this.context) && !isEuropeanPC  ? View.VISIBLE : View.GONE);
							txtVisaQRPayments.setVisibility(SessionManager.getIsVisaQREnabled(this.context) ? View.VISIBLE : View.GONE);
							txtVisaQRPayments.setEnabled(KYC_VISAQRPayments);
							txtVisaQRPayments.setTextColor(KYC_VISAQRPayments ? getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));
							// Swap services, card services, insurance and redeem visibility are
							// set only for cached VIP customers; otherwise these keep the
							// visibility set by the constructor.
							if (isPC) {
								txtSwapServices.setVisibility(SessionManager.getIsSwapServicesEnabled(this.context) ? View.VISIBLE : View.GONE);
								txtCardServices.setVisibility(SessionManager.getIsCardServicesEnabled(this.context) ? View.VISIBLE : View.GONE);
								txtInsurance.setVisibility(SessionManager.getIsInsuranceEnabled(this.context) ? View.VISIBLE : View.GONE);
								txtRedeemValueCode.setVisibility(SessionManager.getIsRedeemEnabled(this.context) ? View.VISIBLE : View.GONE);
							}
							txtLoans.setVisibility(SessionManager.getIsLoansServiceEnabled(this.context) ? View.VISIBLE : View.GONE);
							txtCooperatives.setVisibility(SessionManager.getIsCooperativeServiceEnabled(this.context) ? View.VISIBLE : View.GONE);
							txtCooperatives.setEnabled(Kyc_Cooperative);
							txtCooperatives.setTextColor(Kyc_Cooperative ? getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));
							// The redeem enabled state and colour are applied even when the VIP
							// block above did not set its visibility.
							txtRedeemValueCode.setEnabled(Kyc_Redeem);
							txtRedeemValueCode.setTextColor(Kyc_Redeem ? getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));
							txtCcToPc.setVisibility(SessionManager.getIsPendingTransferEnabled(this.context) ? View.VISIBLE : View.GONE);
							txtCcToPc.setEnabled(Kyc_CompanyWalletToPCWallet);
							txtCcToPc.setTextColor(Kyc_CompanyWalletToPCWallet ? getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));
							txtSavingAccounts.setVisibility(SessionManager.getIsEcoBankRegistrationEnabled(this.context) ? View.VISIBLE : View.GONE);
							txtDailyLoan.setVisibility(SessionManager.getIsDailyLoanEnabled(this.context) ? View.VISIBLE : View.GONE);
							txtDailyLoan.setEnabled(Kyc_DailyLoan);
							txtDailyLoan.setTextColor(Kyc_DailyLoan ? getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));
							txtOverDraft.setVisibility(SessionManager.getIsOverDraftServiceEnabled(this.context) ? View.VISIBLE : View.GONE);
							
							// Okapi-to-others is hidden only when both the Hub2 and M-Pesa flags
							// are off. Otherwise it keeps whatever visibility the constructor gave
							// it.
							if (!SessionManager.getIsHub2ServicesEnabled(this.context) && !SessionManager.getIsMpesaServiceEnabled(this.context))
								txtOkapiToOthers.setVisibility(View.GONE);
						    	
							LogCurrentActivity();
							// Opens the panel the same way the other user types' menu taps do;
							// this is the only place it opens for a non-African VIP.
							Menu_Open.setVisibility(View.VISIBLE);
							is_click = true;
							btn_Menu.setBackgroundResource(R.drawable.menu_bar);
							Menu_Open.bringToFront();
							Menu_Open.invalidate();
					}		
					else if (eventType.equalsIgnoreCase("UnSubscribePushService")) {
						callUnsubscribeFireBase();
					}
					else if (eventType.equalsIgnoreCase("Logout")) {
						// The last step of a successful logout: clear the session, reset the
						// services-series flag, dismiss the dialog, and start the start screen
						// with flags that clear the existing task, so the back stack is dropped.
						SessionManager.logout(this.context);
						Log.e("CustomActionBar", "Logout");
						SessionManager.setServicesSeriesEnabled(false,this.context);
						CustomProgressDialog.dismissProgressDailog();
						Intent homeAct = new Intent(this.context,	StartActivityModern.class);
						homeAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						this.context.startActivity(homeAct);
					}											
				} else {
					// A failure in any logout step ends the chain here: the flag is reset and the
					// dialog dismissed. A KYC failure only shows the message.
					if (eventType.equalsIgnoreCase("UnSubscribePushService") || eventType.equalsIgnoreCase("UnsubscribeFireBase") || eventType.equalsIgnoreCase("Logout")) {
						SessionManager.setServicesSeriesEnabled(false,this.context);
						CustomProgressDialog.dismissProgressDailog();
					}
					// The server's Error text is shown; if the key is missing, getString throws
					// and the generic error is shown instead.
					UtilHelper.showErrorMessage("Error", responseObject.getString("Error"), this.context);
				}

			} catch (JSONException e) {
				e.printStackTrace(); 
				UtilHelper.showGenericErrorMessage(this.context);
			} catch (Exception e) {
				e.printStackTrace(); 
				UtilHelper.showGenericErrorMessage(this.context);
			}
		}
		
		/**
		 * Acts on the static btn_Menu, so it hides the menu button of the bar inflated most
		 * recently, whichever instance it is called on.
		 */
		public void HideTopMenu()
		{
			btn_Menu.setVisibility(View.GONE);
		}

		/**
		 * Like HideTopMenu, this acts on the static button shared by all instances.
		 */
		public void ShowTopMenu()
		{
			btn_Menu.setVisibility(View.VISIBLE);
		}
}
