/*
 * Builds a top bar with a menu button, a home button and a drop-down panel of feature entries, and
 * sends taps on those entries to other screens. The attribute-set constructor inflates one of two
 * layouts, chosen by a static one-shot report-page flag. It then shows or hides each entry by the
 * session's user type, login state, cashier flag and sub-agent flag. onClick branches first on
 * user type, then on the tapped view id, and either toggles the panel or starts an activity.
 * Opening the panel for a non-European premium customer, and every logout, go through asynchronous
 * service calls whose replies arrive in onRequestCompleted, told apart by a function-name tag.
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
import sspp.okapi.Europe.SwapAbroadEuropeServices;
import sspp.okapi.Insurance.InsuranceMenuActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.InviteFriend.InviteFriendActivity;
import sspp.okapi.LoanManagement.LoansMenuActivity;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.MoneyTransferServices.ActivityCardServicesPC;
import sspp.okapi.MoneyTransferServices.MoneyTransferActivityNew;
import sspp.okapi.MpesaServices.ActivityMpesaServices;
import sspp.okapi.R;
import sspp.okapi.SavingAccounts.OpenAccount;
import sspp.okapi.SavingAccounts.SavingAccount;
import sspp.okapi.SwapAbroad.SwapAbroadServices;
import sspp.okapi.SwapAbroad.WalletToWallet;
import sspp.okapi.WeekLoans.ActivityDailyLoan;
import sspp.okapi.business.LoginBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.customers.CustomerLevels.AppLimitsMenu;
import sspp.okapi.customers.Customers;
import sspp.okapi.depositandwithdrawal.DepositAndWithdrawal;
import sspp.okapi.findagent.FindAgentNewActivity;
import sspp.okapi.message.MessagesInbox;
import sspp.okapi.quickpay.QuickPayTransaction;
import sspp.okapi.quickpay.QuickPayTransactionCC;
import sspp.okapi.reports.CumulativeReportsActivity;
import sspp.okapi.session.SessionManager;
import sspp.okapi.swap.Redeem;
import sspp.okapi.swap.SwapPaySenderAgent;
import sspp.okapi.swap.SwapServicesActivity;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;

/**
 * Acts as its own click listener for every entry and as the callback for the service calls it
 * starts, so replies for all tags arrive in the single onRequestCompleted method below.
 */
public class TopMenuBar extends RelativeLayout implements View.OnClickListener, IServiceInvokerCallback {
	public Context context;
	/**
	 * Static, so each bar that runs the attribute constructor overwrites these with its own
	 * buttons. HideTopMenu, ShowTopMenu and the icon changes in onClick therefore act on the most
	 * recently built bar.
	 */
	public static ImageButton btn_Menu,btnHome;
	/**
	 * True while the drop-down panel is open. Each btn_Menu branch in onClick reads it to choose
	 * between closing and opening. The swap-abroad entries reset it to false after hiding the
	 * panel.
	 */
	public boolean is_click = false;
	
	/**
	 * The drop-down panel. It is shown and hidden by btn_Menu, and for European premium customers
	 * it is also slid down or back up.
	 */
	public RelativeLayout Menu_Open;

	CustomTextView txtSwap, txtCardServices, txtSwapAbroad, txtMpesaServices, txtRedeemValueCode, txtCcToPc,
			txtSavingAccounts, txtFindAgent, txtMembershipPlan, txtPaymentServices,
			txtSndCollectMoney,txtLoans, txtInviteFriend,txtDespsitWithdrawals, txtSwapPay,txtCooperatives,txtA2a,txtInsurance,txtDailyLoan,
			txtCustomers,txtReports, txtQuickPay, txtLogout;
	RelativeLayout txtMessages;


	Activity activity;
	
	boolean isBgMenu=false;
	/**
	 * Set only when opening the saving-accounts terms screen; it is sent there as the "TACID"
	 * extra.
	 */
	int TACID=0;
	
	/**
	 * One-shot flag shared by all instances. setIsReportPage and the two programmatic constructors
	 * write it. The attribute constructor reads it to pick the report layout, then resets it to
	 * false, so the next bar gets the normal layout.
	 */
	private static boolean isReportPage = false;
	Button btnMessageNoticesCount;
	Timer timer;
    final Handler handler = new Handler();
    /**
     * Filled only by the attribute constructor from the session. onClick reads isEuropeanPC to
     * choose between the animated opening and the KYC round trip.
     */
    Boolean isPC = false, isEuropeanPC = false;
    
	/**
	 * Used when the bar is inflated from XML. It is the only constructor that inflates a layout,
	 * looks up the child views and registers click listeners, and onClick relies on those fields
	 * being set.
	 */
	public TopMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Skip setup in the layout designer
				 if (this.isInEditMode()){
					 return ;
				 }
		// Passes the static flag back into itself, so init here only stores the context and leaves
		// activity null.
		init(context,null,isReportPage);
         // Log the current activity
           LogCurrentActivity();
		this.context = context; 
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The normal layout is used unless setIsReportPage(true) or a programmatic constructor
		// raised the flag before this bar was inflated.
		if (!isReportPage) {
			inflater.inflate(R.layout.activity_top_menu_bar, this, true);
			Menu_Open = (RelativeLayout) findViewById(R.id.Menu_Open);
			isBgMenu = false;
		} else {
			inflater.inflate(R.layout.custom_action_bar_for_report, this, true);
			// Adjust the menu margin to the screen size
		      DisplayMetrics dm = new DisplayMetrics();
		      WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		      windowManager.getDefaultDisplay().getMetrics(dm);
		      
		      // Works out the physical screen diagonal from pixels and dots per inch. For example,
		      // 1080/400 = 2.7 in and 1920/400 = 4.8 in, and sqrt(2.7² + 4.8²) ≈ 5.51 in, which
		      // takes the else branch.
		      double x = Math.pow(dm.widthPixels/dm.xdpi,2);
		      double y = Math.pow(dm.heightPixels/dm.ydpi,2);
		      double screenInches = Math.sqrt(x+y);
		      
		      Log.d("debug","Screen inches : " + screenInches);
		      Menu_Open = (RelativeLayout) findViewById(R.id.Menu_Open);
		      
		      // Screens up to 5 inches get a left margin of 75 set directly in pixels. Larger
		      // screens go through setMargin, which treats 105 as dp and converts it for the
		      // device density.
		      if(screenInches<=5) {
		    	  RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) Menu_Open.getLayoutParams();
		    	  param.leftMargin = 75;
		    	  Menu_Open.setLayoutParams(param);
		      } else {
		    	  RelativeLayout.LayoutParams paramRL = (RelativeLayout.LayoutParams) Menu_Open.getLayoutParams();
		    	  int y_margin = 105;
		    	  setMargin(context, paramRL, y_margin);
		      }
			
			// Clears the shared flag so the report layout is used for this one bar only.
			isReportPage=false;
		}

		// Both layouts must contain every id looked up here. A missing id returns null, and the
		// setOnClickListener or setVisibility calls below would then throw NullPointerException.
		txtSwap = (CustomTextView) findViewById(R.id.txtSwap);
		txtCardServices = (CustomTextView) findViewById(R.id.txtCardServices);
		txtSwapAbroad = (CustomTextView) findViewById(R.id.txtSwapAbroad);
		txtMpesaServices = (CustomTextView) findViewById(R.id.txtMpesaServices);
		txtRedeemValueCode = (CustomTextView) findViewById(R.id.txtRedeemValueCode);
		txtCcToPc = (CustomTextView) findViewById(R.id.txtCcToPc);
		txtSavingAccounts = (CustomTextView) findViewById(R.id.txtSavingAccounts);
		txtFindAgent = (CustomTextView) findViewById(R.id.txtFindAgent);
		
		btn_Menu = (ImageButton) findViewById(R.id.btn_Menu);
		btnHome = (ImageButton) findViewById(R.id.btnHome);
		
		txtMembershipPlan = (CustomTextView) findViewById(R.id.txtMembershipPlan);
		txtPaymentServices = (CustomTextView) findViewById(R.id.txtPaymentServices);
		txtSwap = (CustomTextView) findViewById(R.id.txtSwap);
		txtSndCollectMoney = (CustomTextView) findViewById(R.id.txtSndCollectMoney);
		txtLoans = (CustomTextView) findViewById(R.id.txtLoans);
		txtInviteFriend = (CustomTextView) findViewById(R.id.txtInviteFriend);
		txtDespsitWithdrawals = (CustomTextView) findViewById(R.id.txtDespsitWithdrawals);
		txtSwapPay = (CustomTextView) findViewById(R.id.txtSwapPay);
		txtCooperatives = (CustomTextView) findViewById(R.id.txtCooperatives);
		txtA2a= (CustomTextView) findViewById(R.id.txtA2a);
		txtInsurance= (CustomTextView) findViewById(R.id.txtInsurance);
		txtDailyLoan = (CustomTextView) findViewById(R.id.txtDailyLoan);
		txtCustomers= (CustomTextView) findViewById(R.id.txtCustomers);
		txtReports =  (CustomTextView) findViewById(R.id.txtReports);
		txtQuickPay = (CustomTextView) findViewById(R.id.txtQuickPay);
		txtMessages= (RelativeLayout) findViewById(R.id.txtMessages);
		txtLogout = (CustomTextView) findViewById(R.id.txtLogout);
		btnMessageNoticesCount = (Button) findViewById(R.id.btnMessageNoticesCount);
		
		
		// Every entry routes to this.onClick, which tells them apart by view id within the current
		// user-type branch.
		txtMembershipPlan.setOnClickListener(this);
		txtPaymentServices.setOnClickListener(this);
		btn_Menu.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		txtLoans.setOnClickListener(this);
		txtSndCollectMoney.setOnClickListener(this);
		txtInviteFriend.setOnClickListener(this);
		txtA2a.setOnClickListener(this);
		txtDespsitWithdrawals.setOnClickListener(this);
		txtSwapPay.setOnClickListener(this);
		txtInsurance.setOnClickListener(this);
		txtDailyLoan.setOnClickListener(this);
		txtCustomers.setOnClickListener(this);
		txtReports.setOnClickListener(this);
		txtMessages.setOnClickListener(this);
		txtLogout.setOnClickListener(this);
		txtSwap.setOnClickListener(this);
		txtCardServices.setOnClickListener(this);
		txtSwapAbroad.setOnClickListener(this);
		txtMpesaServices.setOnClickListener(this);
		txtRedeemValueCode.setOnClickListener(this);
		txtCcToPc.setOnClickListener(this);
		txtSavingAccounts.setOnClickListener(this);
		txtFindAgent.setOnClickListener(this);
		txtQuickPay.setOnClickListener(this);
		txtCooperatives.setOnClickListener(this);

		// Compared once here. onClick, however, reads the user type from the session again on
		// every tap.
		isPC = SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer
				.getValue();
		
		// The ternary only restates the comparison; the result is true only when the session
		// continent id equals Europe's value.
		isEuropeanPC = (SessionManager.getContinentId(context) == Constants.enContinents.Europe.getValue()) ? true : false;

		
		// Hide the menu button when not logged in
		if (!SessionManager.getIsLoggedIn(context)) {
			btn_Menu.setVisibility(View.GONE);
		}

		// Premium-customer branch. For Europe, the entries it does not hide are Messages with its
		// count badge, Reports and Logout.
		if (isPC) {
			if (isEuropeanPC) {
    	    	
        		txtSwapAbroad.setVisibility(View.GONE);
    	        
        		txtMessages.setVisibility(View.VISIBLE);
    			btnMessageNoticesCount.setVisibility(View.VISIBLE);
    			txtMembershipPlan.setVisibility(View.GONE);
        		txtSndCollectMoney.setVisibility(View.GONE);
        		txtDespsitWithdrawals.setVisibility(View.GONE);
        		txtSwapPay.setVisibility(View.GONE);
        		txtInsurance.setVisibility(View.GONE);
        		txtDailyLoan.setVisibility(View.GONE);
        		txtA2a.setVisibility(View.GONE);
        		txtCustomers.setVisibility(View.GONE);
        		txtFindAgent.setVisibility(View.GONE);
        		txtSwap.setVisibility(View.GONE);
        		txtCardServices.setVisibility(View.GONE);
        		txtMpesaServices.setVisibility(View.GONE);
        		txtRedeemValueCode.setVisibility(View.GONE);
        		txtCcToPc.setVisibility(View.GONE);
        		txtSavingAccounts.setVisibility(View.GONE);
        		txtInviteFriend.setVisibility(View.GONE);
        		txtCooperatives.setVisibility(View.GONE);
        		txtPaymentServices.setVisibility(View.GONE);
        		txtQuickPay.setVisibility(View.GONE);
        		txtLoans.setVisibility(View.GONE);
			} else {
				// For non-European premium customers, several entries hidden or left here are
				// re-shown, enabled or greyed later from the KYC reply in onRequestCompleted, each
				// time the menu opens.
				txtSndCollectMoney.setText(context.getResources().getString(R.string.swap_extended));
				txtSndCollectMoney.setVisibility(View.GONE);
				txtDespsitWithdrawals.setVisibility(View.GONE);
				txtQuickPay.setVisibility(View.GONE);
				txtA2a.setVisibility(View.GONE);
				txtSwapPay.setVisibility(View.GONE);
				txtCustomers.setVisibility(View.GONE);
			}

		} else if (SessionManager.getUserType(context) == Constants.enUserTypes.ReceiverUser
				.getValue()) {

			// hide the view that is related to Agent
			txtSndCollectMoney.setVisibility(View.GONE);
			// Leaves Reports, QuickPay and Logout untouched. These, together with btn_Menu, are
			// the ids handled by the receiver branch of onClick.
			txtDespsitWithdrawals.setVisibility(View.GONE);
			txtSwapPay.setVisibility(View.GONE);
			txtInsurance.setVisibility(View.GONE);
			txtDailyLoan.setVisibility(View.GONE);
			txtA2a.setVisibility(View.GONE);
			txtCustomers.setVisibility(View.GONE);
			txtMessages.setVisibility(View.GONE);
			txtFindAgent.setVisibility(View.GONE);
			txtSwap.setVisibility(View.GONE);
			txtCardServices.setVisibility(View.GONE);
			txtSwapAbroad.setVisibility(View.GONE);
			txtMpesaServices.setVisibility(View.GONE);
			txtRedeemValueCode.setVisibility(View.GONE);
			txtCcToPc.setVisibility(View.GONE);
			txtSavingAccounts.setVisibility(View.GONE);
			btnMessageNoticesCount.setVisibility(View.GONE);
			txtInviteFriend.setVisibility(View.GONE);
			txtCooperatives.setVisibility(View.GONE);
			txtPaymentServices.setVisibility(View.GONE);
			txtLoans.setVisibility(View.GONE);
			txtMembershipPlan.setVisibility(View.GONE);
		} 
		//*** If User is from Card
		else if(SessionManager.getUserType(context) == Constants.enUserTypes.CardUser
				 .getValue() ){
			
			//*** If no customer card is bound hide the menu button
			if(SessionManager.getDefaultCardCustomerId(context)==0){
				// A card user with no default card customer id (0) loses only the menu button, so
				// the panel cannot be opened from this bar.
				btn_Menu.setVisibility(View.GONE);
				
			}else{
				// hide the view that is related to Agent
				txtSndCollectMoney.setVisibility(View.GONE);
				// For card users, the Reports entry is relabelled, and Reports and Logout are the
				// only entries left untouched.
				txtReports.setText(context.getResources().getString(R.string.title_cst_act_bar_Transactions));
				txtDespsitWithdrawals.setVisibility(View.GONE);
				txtSwapPay.setVisibility(View.GONE);
				txtInsurance.setVisibility(View.GONE);
				txtDailyLoan.setVisibility(View.GONE);
				txtA2a.setVisibility(View.GONE);
				txtCustomers.setVisibility(View.GONE);
				txtMessages.setVisibility(View.GONE);
				txtFindAgent.setVisibility(View.GONE);
				txtSwap.setVisibility(View.GONE);
				txtCardServices.setVisibility(View.GONE);
				txtSwapAbroad.setVisibility(View.GONE);
				txtMpesaServices.setVisibility(View.GONE);
				txtRedeemValueCode.setVisibility(View.GONE);
				txtCcToPc.setVisibility(View.GONE);
				txtSavingAccounts.setVisibility(View.GONE);
				txtQuickPay.setVisibility(View.GONE);
				txtInviteFriend.setVisibility(View.GONE);
				btnMessageNoticesCount.setVisibility(View.GONE);
				txtCooperatives.setVisibility(View.GONE);
				txtPaymentServices.setVisibility(View.GONE);
				txtLoans.setVisibility(View.GONE);
				txtMembershipPlan.setVisibility(View.GONE);
			}
		}
		//******* If application is not login
		else if(!SessionManager.getIsLoggedIn(context)){
			
				// hide the view that is related to Agent
				txtSndCollectMoney.setVisibility(View.GONE);
				// Reached only when the user type is none of premium, receiver or card. btn_Menu
				// is hidden here as well, so the panel cannot be opened.
				txtDespsitWithdrawals.setVisibility(View.GONE);
				txtSwapPay.setVisibility(View.GONE);
				txtInsurance.setVisibility(View.GONE);
				txtDailyLoan.setVisibility(View.GONE);
				txtCustomers.setVisibility(View.GONE);
				txtReports.setVisibility(View.GONE);
				txtMessages.setVisibility(View.GONE);
				txtLogout.setVisibility(View.GONE);
				btn_Menu.setVisibility(View.GONE);
				txtA2a.setVisibility(View.GONE);
				txtInviteFriend.setVisibility(View.GONE);
				txtCooperatives.setVisibility(View.GONE);
				txtPaymentServices.setVisibility(View.GONE);
				txtLoans.setVisibility(View.GONE);
				txtMembershipPlan.setVisibility(View.GONE);
		}
		//***** If user is otherthan vip,reciver user,card user
		else {

			// It is sending money from agent so change here the text only here
			txtSndCollectMoney.setText(context.getResources().getString(
					R.string.swap_extended));
			
			// Agents and other logged-in users: customer-only entries are hidden, and the agent
			// entries keep their layout visibility.
			txtFindAgent.setVisibility(View.GONE);
			txtSwap.setVisibility(View.GONE);
			txtInviteFriend.setVisibility(View.GONE);
			txtCardServices.setVisibility(View.GONE);
			txtMpesaServices.setVisibility(View.GONE);
			txtRedeemValueCode.setVisibility(View.GONE);
			txtCcToPc.setVisibility(View.GONE);
			txtSavingAccounts.setVisibility(View.GONE);
			txtCooperatives.setVisibility(View.GONE);
			txtDailyLoan.setVisibility(View.GONE);
			txtLoans.setVisibility(View.GONE);
			txtMembershipPlan.setVisibility(View.GONE);
		}

		//**** if user is cashier
		if (SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent
				.getValue()) {
			// Runs after the user-type chain, so it overrides it. A limited cashier gets Customers
			// and Logout forced visible even if an earlier branch hid them.
			if (SessionManager.getIsLimitedCashier(context)) {
				txtCustomers.setVisibility(View.VISIBLE);
				txtSndCollectMoney.setVisibility(View.GONE);
				txtQuickPay.setVisibility(View.GONE);
				txtDespsitWithdrawals.setVisibility(View.GONE);
				txtSwapPay.setVisibility(View.GONE);
				txtSwapAbroad.setVisibility(View.GONE);
				txtInsurance.setVisibility(View.GONE);
				txtDailyLoan.setVisibility(View.GONE);
				txtReports.setVisibility(View.GONE);
				txtLogout.setVisibility(View.VISIBLE);
				txtA2a.setVisibility(View.GONE);
				txtInviteFriend.setVisibility(View.GONE);
				txtCooperatives.setVisibility(View.GONE);
				txtPaymentServices.setVisibility(View.GONE);
				txtLoans.setVisibility(View.GONE);
				txtMembershipPlan.setVisibility(View.GONE);
			} else {
				txtA2a.setVisibility(View.GONE);
			}
		}
		
		//*** Sub Agent
		if(SessionManager.getIsSubAgent(context)){
			// Applied last. A sub-agent without its own account loses the agent-to-agent entry,
			// whatever the branches above set.
			if(!SessionManager.getIsSubAgentOwnAccount(context)){
				// hide A2A if false
				txtA2a.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets the shared static flag from IsReportPage and stores the context. Nothing is inflated
	 * and no views are looked up here, so the flag takes effect only when the attribute
	 * constructor next runs.
	 */
	public TopMenuBar(Context context,boolean IsReportPage) {
		super(context);
		// Skip setup in the layout designer
				 if (this.isInEditMode()){
					 return ;
				 }
		
		init(context,null,IsReportPage);
		// Log the current activity
        LogCurrentActivity();
		
	}
	
	/**
	 * Same as the previous constructor, but it also stores the activity. This is the only place
	 * the activity field gets a non-null value.
	 */
	public TopMenuBar(Context context,Activity activity,boolean IsReportPage) {
		super(context);
		// Skip setup in the layout designer
				 if (this.isInEditMode()){
					 return ;
				 }
		
		init(context,activity,IsReportPage);
		// Log the current activity
          LogCurrentActivity();
		
	}

	/**
	 * Converts height from dp to pixels and applies it as the left margin only, setting the top,
	 * right and bottom margins to 0. For example, 105 dp at density 2.0 gives 210 + 0.5 = 210.5,
	 * which truncates to 210 px. The +0.5 makes the cast round to the nearest pixel. params must
	 * be a MarginLayoutParams, or the cast throws ClassCastException.
	 */
	public void setMargin(Context context,ViewGroup.LayoutParams params, int height) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // convert the DP into pixel
	    int pixel =  (int)((height * scale) + 0.5f);
	 
	    ((ViewGroup.MarginLayoutParams) params).setMargins(pixel, 0, 0, 0);
	    
	    Menu_Open.setLayoutParams(params);
	}
	 
	/**
	 * Must be called before the layout holding the bar is inflated, because the attribute
	 * constructor reads the flag during inflation.
	 */
	public static void setIsReportPage(boolean isReportPage) {
		TopMenuBar.isReportPage = isReportPage;
	}

	/**
	 * Writes the static isReportPage through this, so the value affects every later instance until
	 * it is consumed.
	 */
	private void init(Context context,Activity activity,boolean IsReportPage){
		this.activity = activity;
		this.isReportPage = IsReportPage;
		this.context = context;
	}
	
	/**
	 * Logs the class and package of the top activity in the first running task. getRunningTasks(1)
	 * returns at most one entry, and get(0) throws IndexOutOfBoundsException if the list is empty.
	 */
	private void LogCurrentActivity(){
		String CURRENT_ACTIVITY_CLASS = null;
		ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo>taskInfo=am.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		CURRENT_ACTIVITY_CLASS = taskInfo.get(0).topActivity.getClassName();
		
				
		Log.d("in LogCurrentActivity:", "CURRENT Activity ::" +  CURRENT_ACTIVITY_CLASS + "   Package Name :  " +componentInfo .getPackageName() );
	}

		/**
		 * Branches on the session user type first, read fresh on each tap, then on the view id.
		 * The same id can therefore do different things, or nothing, depending on who is logged
		 * in.
		 */
		@Override
		public void onClick(View v) {
			
			//*** Premium customer clicks
			if(SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()){

				switch (v.getId()) {
				case R.id.btn_Menu:

					// Closing path. For European premium customers the slide is reset to 0 with no
					// duration, so the next opening animates from the top again.
					if (is_click==true) {
						
						if(isEuropeanPC) {
							Menu_Open.animate().translationY(0).setDuration(0).start();
						};
						
						Menu_Open.setVisibility(View.GONE);
						is_click = false;
						
						btn_Menu.setBackgroundResource(R.drawable.menu_bar_white);
						
					} else {
						
						// Refreshes the unread-message badge from the session each time the panel
						// is about to open.
						btnMessageNoticesCount.setText(String.valueOf(SessionManager.getMessageCount(context)));
				    	
				    	if(isEuropeanPC) {
				    	
				    		Menu_Open.setVisibility(View.VISIBLE);
				    		// Slides the panel down by the top_menu_margin_top dimension over 800
				    		// ms, after making it visible so the movement can be seen.
				    		Menu_Open.animate().translationY(context.getResources().getDimension(R.dimen.top_menu_margin_top)).setDuration(800).start();
				    		is_click = true;
			    	
				    	} else {
				    		
				    		// The panel is not opened here. It opens only when the GetKYCServices
				    		// reply succeeds in onRequestCompleted. If the call throws or fails,
				    		// is_click stays false, so the next tap tries again.
				    		callGetKYCServices();
				    	}
					}
					
					break;
				case R.id.btnHome:
					// Home button behaviour is the same for premium customers here; the other
					// user-type branches do not handle btnHome.
					UtilHelper.returnToDashboard(getContext());
					break;
				case R.id.txtMessages:
					Intent intent = new Intent (getContext(), MessagesInbox.class);
					getContext().startActivity(intent);
					break;
				case R.id.txtCcToPc:
					Intent intentTransferCCToPC = new Intent (getContext(), CompanyCustomerToPremiumCustomer.class);
					getContext().startActivity(intentTransferCCToPC);
					break;
				case R.id.txtSwapAbroad:
					// it is to control dual click event
					Menu_Open.setVisibility(View.GONE);
					is_click = false;
					
					// This local is in scope for every later case in the switch but is assigned
					// only on this path. Later cases therefore use getContext() or this.context to
					// reach a context.
					Context context;
					context = getContext();
					
					if(isEuropeanPC) {
						Intent intentSwapEurope = new Intent (context, SwapAbroadEuropeServices.class);
						context.startActivity(intentSwapEurope);
					} else {
						Intent intentSwapAbroad = new Intent (context, SwapAbroadServices.class);
						context.startActivity(intentSwapAbroad);
					}
					break;
				case R.id.txtReports:
					Intent intentReports = new Intent (getContext(), CumulativeReportsActivity.class);
					getContext().startActivity(intentReports);
					break;
				case R.id.txtLogout:
					callUnSubcribePushService();
					break;
				case R.id.txtMpesaServices:
					Intent intentMpesa = new Intent (getContext(), ActivityMpesaServices.class);
					getContext().startActivity(intentMpesa);
					break;
				case R.id.txtSndCollectMoney:
				     Intent intentMoneyTransfer = new Intent (getContext(), MoneyTransferActivityNew.class);	
				     
				     // this.context is needed here because the plain name refers to the unassigned
				     // local declared in the txtSwapAbroad case.
				     SessionManager.setServiceId( Constants.enServiceType.SendMoney.getValue(), this.context);
				     getContext().startActivity(intentMoneyTransfer);
					break;
				case R.id.txtFindAgent:
					Intent intentFindAgent = new Intent (getContext(), FindAgentNewActivity.class);
					getContext().startActivity(intentFindAgent);
					break;
				case R.id.txtDailyLoan:
					Intent intentDailyLoan = new Intent (getContext(), ActivityDailyLoan.class);
					getContext().startActivity(intentDailyLoan);
					break;
				case R.id.txtInviteFriend:
					Intent intentInvite = new Intent (getContext(), InviteFriendActivity.class);
					getContext().startActivity(intentInvite);
					break;
				case R.id.txtMembershipPlan:
					Intent intentMembership = new Intent (getContext(), AppLimitsMenu.class);
					getContext().startActivity(intentMembership);
					break;
				case R.id.txtPaymentServices:
					Intent intentPaymentServices= new Intent (getContext(), PaymentServices.class);
					getContext().startActivity(intentPaymentServices);
					break;
				case R.id.txtLoans:
					Intent intentLoans= new Intent (getContext(), LoansMenuActivity.class);
					getContext().startActivity(intentLoans);
					break;
				case R.id.txtCooperatives:
					Intent cooperativesIntent= new Intent (getContext(), Cooperatives.class);
					getContext().startActivity(cooperativesIntent);
					break;
				case R.id.txtInsurance:
					Intent insuranceIntent = new Intent (getContext(), InsuranceMenuActivity.class);
					getContext().startActivity(insuranceIntent);
					break;
				case R.id.txtCardServices:
					Intent CardServicesIntent = new Intent (getContext(), ActivityCardServicesPC.class);
					getContext().startActivity(CardServicesIntent);
					break;
				case R.id.txtSwap:
					Intent intentSwap = new Intent (getContext(), SwapServicesActivity.class);
					getContext().startActivity(intentSwap);
					break;
				case R.id.txtRedeemValueCode:
					Intent RedeemIntent = new Intent (getContext(), Redeem.class);
					getContext().startActivity(RedeemIntent);
					break;
				case R.id.txtSavingAccounts:
					
					Context savingAccountContext = getContext();
					
	  			  	
	  			   // Three possible outcomes. With terms not yet agreed, the terms screen opens
	  			   // with the express-saving TACID. With terms agreed and an account already
	  			   // opened, the account screen opens. Otherwise the open-account screen appears.
	  			   if (SessionManager.getIsAgreedOnXpressTAC(savingAccountContext)) {   
	  				  
		  			  	if (SessionManager.getIsExpressSavingAccountOpened(savingAccountContext)) {
		    				Intent savingAccountintent = new Intent(savingAccountContext, SavingAccount.class);
		    				savingAccountContext.startActivity(savingAccountintent);	
		    			} else {
		    				Intent savingAccountintent = new Intent(savingAccountContext, OpenAccount.class);
		    				savingAccountContext.startActivity(savingAccountintent);
		    			}
	  			   } else {
	  				   Intent savingAccountTACIntent = new Intent(savingAccountContext, ActivityTermsAndConditions.class);
	  				   // The terms screen reads this id from the "TACID" extra; the value is also
	  				   // kept in the TACID field.
	  				   this.TACID=Constants.enTACTypes.TermsAndConditionIdsExpressSavingAccount.getValue();
	  				   savingAccountTACIntent.putExtra("TACID", this.TACID );
		    			
	  				   savingAccountContext.startActivity(savingAccountTACIntent);   			
	  			   }
									
					break;
				
				default:
						break;
				}
			}
			else if(SessionManager.getUserType(context) == Constants.enUserTypes.CardUser
					.getValue()){
					// Card users are handled with an if-chain on the id. Each money-transfer id
					// stores its own service id in the session before MoneyTransferActivityNew
					// starts, so that screen can tell the four transfer types apart.
					int id = v.getId();
					if(id == R.id.txtVisaToOkapi) {
						Context context;
		     			context = getContext();
		     			
		     		   SessionManager.setServiceId(Constants.enServiceType.VisaToOkapi.getValue(), context);
		     			
		     		   Intent intentTransferTo = new Intent (context, MoneyTransferActivityNew.class);
		     		   context.startActivity(intentTransferTo);
					} else if(id == R.id.txtVisaToOkapiInternational) {

		     			Context context;
		     			context = getContext();
		     			
		     		   SessionManager.setServiceId( Constants.enServiceType.CardToWallet_International.getValue(), context);
		     			
		     		   Intent intentTransferTo = new Intent (context, MoneyTransferActivityNew.class);
		     		   context.startActivity(intentTransferTo);					
					}				
					else if(id == R.id.txtVisaToVisa) {					
							Context context;
	     					context = getContext();
	     			
	     					SessionManager.setServiceId( Constants.enServiceType.VisaToVisa.getValue(), context);
	     			
	     					Intent intentTransferTo = new Intent (context, MoneyTransferActivityNew.class);
	     					context.startActivity(intentTransferTo);		
					}
					else if(id == R.id.txtVisaToVisaInternational) {
						Context context;
		     			context = getContext();
		     			
		     		   SessionManager.setServiceId( Constants.enServiceType.CardToCard_International.getValue(), context);
		     			
		     		   Intent intentTransferTo = new Intent (context, MoneyTransferActivityNew.class);
		     		   context.startActivity(intentTransferTo);
					}
					else if(id == R.id.txtReports){
						Intent intentReports = new Intent (getContext(), CumulativeReportsActivity.class);
						getContext().startActivity(intentReports);
					}
					else if(id == R.id.txtLogout){
						callUnSubcribePushService();
					}
					else if(id == R.id.btn_Menu){
						if (is_click==true) {
		
							Menu_Open.setVisibility(View.GONE);
							is_click = false;
							
							btn_Menu.setBackgroundResource(R.drawable.menu_bar_white);
							
						} else {
								
							// Opening path shared by card, receiver and agent users: the current
							// activity is logged, the panel is shown, and bringToFront raises it
							// above its siblings in the bar.
							LogCurrentActivity();
							
							Menu_Open.setVisibility(View.VISIBLE);
							is_click = true;
							
							btn_Menu.setBackgroundResource(R.drawable.menu_bar_white);
							
							// bringToFront changes the child drawing order, and invalidate asks
							// for a redraw so the change shows at once.
							Menu_Open.bringToFront();
							Menu_Open.invalidate();
						}
					}
				
			}
			//**** for Receiver Recipient
			else if(SessionManager.getUserType(context) == Constants.enUserTypes.ReceiverUser
					.getValue()){
					// Receivers reach only Logout, the menu toggle, QuickPay (the CC variant) and
					// Reports; any other id falls through to default.
					switch (v.getId()) {
	
					case R.id.txtLogout:
						callUnSubcribePushService();
						break;
					case R.id.btn_Menu:
						if (is_click==true) {
		
							Menu_Open.setVisibility(View.GONE);
							is_click = false;
							
							btn_Menu.setBackgroundResource(R.drawable.menu_bar_white);
							
						} else {
								
							LogCurrentActivity();
							
							Menu_Open.setVisibility(View.VISIBLE);
							is_click = true;
							
							btn_Menu.setBackgroundResource(R.drawable.menu_bar_white);
							
							Menu_Open.bringToFront();
							Menu_Open.invalidate();
						}
						break;
						case R.id.txtQuickPay:
							Intent intentQuickPay= new Intent (getContext(), QuickPayTransactionCC.class);
							getContext().startActivity(intentQuickPay);
							break;
						case R.id.txtReports:
							Intent intentReports = new Intent (getContext(), CumulativeReportsActivity.class);
							getContext().startActivity(intentReports);
							break;
						default:
							break;
					}
				}
				
			else {

				//**** Agents and other users
				switch (v.getId()) {
				
				// Agents and all other user types share this switch, including users who are not
				// logged in; their btn_Menu is hidden, though.
				case R.id.btn_Menu:
					if (is_click==true) {
	
						Menu_Open.setVisibility(View.GONE);
						is_click = false;
						
						btn_Menu.setBackgroundResource(R.drawable.menu_bar_white);
						
					} else {
							
						btnMessageNoticesCount.setText(String.valueOf(SessionManager.getMessageCount(context)));
						
						//****Payment Services are hidden for limited cashiers
						if (SessionManager.getIsPaymentServicesEnabled(context) && !SessionManager.getIsLimitedCashier(context) )   {
							this.txtPaymentServices.setVisibility(View.VISIBLE);
						} else {
							this.txtPaymentServices.setVisibility(View.GONE);
						}
						
						LogCurrentActivity();
						
						Menu_Open.setVisibility(View.VISIBLE);
						is_click = true;
						
						btn_Menu.setBackgroundResource(R.drawable.menu_bar_white);
						
						Menu_Open.bringToFront();
						Menu_Open.invalidate();
					}
					break;
				case R.id.txtDespsitWithdrawals:
					Intent intentDepositWithdrawal = new Intent (getContext(), DepositAndWithdrawal.class);
					getContext().startActivity(intentDepositWithdrawal);
					break;
				case R.id.txtLogout:
					callUnSubcribePushService();
					break;
				case R.id.txtSndCollectMoney:
				    Intent intentMoneyTransfer = new Intent (getContext(), MoneyTransferActivityNew.class);	
				    // Here the plain name refers to the field, because the local context is
				    // declared in a later case.
				    SessionManager.setServiceId( Constants.enServiceType.SendMoney.getValue(), context);
				    
				    getContext().startActivity(intentMoneyTransfer);
					break;
				case R.id.txtCustomers:
					Intent intentCustomers = new Intent (getContext(), Customers.class);
					getContext().startActivity(intentCustomers);
					break;
				case R.id.txtSwapPay:
					Intent intentSwapPay = new Intent (getContext(), SwapPaySenderAgent.class);
					getContext().startActivity(intentSwapPay);
					break;
				case R.id.txtSwapAbroad:
					// it is to control dual click event
					Menu_Open.setVisibility(View.GONE);
					is_click = false;
					
					// As in the premium branch, this local is in scope but unassigned for later
					// cases, which is why the txtA2a case uses this.context.
					Context context;
					context = getContext();
					
					// Agents go to the wallet-to-wallet screen from this entry, while premium
					// customers get one of the swap-abroad service screens.
					Intent intentSwapAbroad = new Intent (context, WalletToWallet.class);
					context.startActivity(intentSwapAbroad);
					break;
				case R.id.txtMessages:
					Intent intentMessagesIntent = new Intent (getContext(), MessagesInbox.class);
					getContext().startActivity(intentMessagesIntent);
					break;
				case R.id.txtInsurance:
					Intent insuranceIntent = new Intent (getContext(), InsuranceMenuActivity.class);
					getContext().startActivity(insuranceIntent);
					break;
				case R.id.txtReports:
					Intent intentReports = new Intent (getContext(), CumulativeReportsActivity.class);
					getContext().startActivity(intentReports);
					break;
				case R.id.txtA2a:
					Intent intentA2A = new Intent (getContext(), MoneyTransferActivityNew.class);
					// Agent-to-agent reuses the money-transfer screen and is told apart only by
					// the service id stored in the session first.
					SessionManager.setServiceId(Constants.enServiceType.AgentToAgent.getValue(), this.context);
					getContext().startActivity(intentA2A);
					break;
				case R.id.txtQuickPay:
					Intent intentQuickPay= new Intent (getContext(), QuickPayTransaction.class);
					getContext().startActivity(intentQuickPay);
					break;
				case R.id.txtPaymentServices:
					// Agents start payment services from the customer search screen, whereas
					// premium customers open PaymentServices directly.
					Intent intentPaymentServices= new Intent (getContext(), PaymentServicesSearchCustomer.class);
					getContext().startActivity(intentPaymentServices);
					break;
				
					
				default:
						break;
				}
			}

	}
		
		/**
		 * Sends the premium customer id with the tag "GetKYCServices", which must match the branch
		 * in onRequestCompleted. An exception thrown by the call itself is only logged, so the
		 * panel stays closed.
		 */
		private void callGetKYCServices() {
			int cusomerId = SessionManager.getVIPCustomerId(context);
			try {
				ServiceBusiness.GetKYCServices(cusomerId,context,this,"GetKYCServices");
			} catch (Exception e) {
				
				Log.e("in catch block:", e.toString() );
				e.printStackTrace();
			}
		}
		
		//******For Unsubscribing from FireBase
		
		void callUnsubscribeFireBase()
		{
			try {
				
				LoginBusiness.UnsubscribeFireBase(context, this,"UnsubscribeFireBase");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Third and last logout step. It sends the device udid from the session, and a successful
		 * "Logout" reply clears the session and restarts at the start screen.
		 */
		void callLogOut()
		{
			String udid = SessionManager.getUdid(context);
			try {
				
				LoginBusiness.Logout(udid, context, this,"Logout");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * First logout step, reached from every Logout entry. It shows the progress dialog and
		 * raises the services-series flag. onRequestCompleted later lowers the flag and dismisses
		 * the dialog, on either the final success or any failed step of the chain.
		 */
		void callUnSubcribePushService()
		{
			try {
				
				CustomProgressDialog.showProgressDailog(context);
				
				SessionManager.setServicesSeriesEnabled(true, context);
				
				// Sends the application user id and the stored Firebase instance id under the tag
				// "UnSubscribePushService".
				LoginBusiness.UnSubscribePushService(SessionManager.getApplicationUserId(context),
						SessionManager.getFirebaseInstanceId(context), context, this,"UnSubscribePushService");
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Single callback for all four tags. The tag is compared case-insensitively, and success
		 * is read from "IsSuccess" before any tag-specific handling.
		 */
		@Override
		public void onRequestCompleted(String servicerResponse, String functionName) {
			try {
				
				
		
				JSONObject objResponse = new JSONObject(servicerResponse);
				
				// get throws JSONException when "IsSuccess" is absent. Boolean.parseBoolean treats
				// only "true", in any case, as success, so "1", "false" or null all take the
				// failure branch.
				String isSuccessful = objResponse.get("IsSuccess").toString();
				
				if (Boolean.parseBoolean(isSuccessful)) {
					
					// Logout runs as a chain: UnSubscribePushService, then UnsubscribeFireBase,
					// then Logout. Each success starts the next call, and only the last one clears
					// the session.
					if (functionName.equalsIgnoreCase("UnsubscribeFireBase")) {
						callLogOut();
					} else if (functionName.equalsIgnoreCase("GetKYCServices")) {
						
						//Vip Customer Menus
						boolean isClaimPayOutEnabled = objResponse.getBoolean("KYC_ClaimPayout");
						boolean isC_To_PC_TransferEnabled = objResponse.getBoolean("KYC_CompanyWalletToPCWallet");
						boolean isCooperativeEnabled = objResponse.getBoolean("KYC_Cooperative");
						boolean isCoopLoanEnabled = objResponse.getBoolean("KYC_CooperativeLoan");
						boolean isCoopLoanRepayEnabled = objResponse.getBoolean("KYC_CooperativeLoanRepayment");
						boolean isCoopSavingsEnabled = objResponse.getBoolean("KYC_CooperativeSaving");
						boolean isCoopSavingsRepayEnabled = objResponse.getBoolean("KYC_CooperativeSavingRepayment");
						boolean isDailyLoanEnabled = objResponse.getBoolean("KYC_DailyLoan");
						boolean isDepositCashEnabled = objResponse.getBoolean("KYC_DepositCash");
						boolean isEclecticsServicesEnabled = objResponse.getBoolean("KYC_EclecticsPay");
						boolean isExpressSavingsDepositEnabled = objResponse.getBoolean("KYC_ExpressSaving_Deposit");
						boolean isExpressSavingsWithdrawEnabled = objResponse.getBoolean("KYC_ExpressSaving_Withdraw");
						boolean isInsuranceEnabled = objResponse.getBoolean("KYC_Insurance");
						boolean isKickBackEnabled = objResponse.getBoolean("KYC_KickBack");
						boolean isLoanPayoutEnabled = objResponse.getBoolean("KYC_LoanPayout");
						boolean isMpesaToOkapiEnabled = objResponse.getBoolean("KYC_MpesaToOkapi");
						boolean isSwapAbroadEnabled = objResponse.getBoolean("KYC_OkapiSwap");
						boolean isOkapiToMpesaEnabled = objResponse.getBoolean("KYC_OkapiToMpesa");
						boolean isOkapiVisaEnabled = objResponse.getBoolean("KYC_OkapiToVisa");
						boolean isQuickPayEnabled = objResponse.getBoolean("KYC_QuickPay");
						boolean isRedeemValueCodeEnabled = objResponse.getBoolean("KYC_Redeem");
						boolean isSalaryPayoutEnabled = objResponse.getBoolean("KYC_SalaryPayout");
						boolean isSwapExtendedEnabled = objResponse.getBoolean("KYC_SwapExtended");
						boolean isSwapENoOkapiEnabled = objResponse.getBoolean("KYC_SwapNonOkapi");
						boolean isSwapPayEnabled = objResponse.getBoolean("KYC_SwapPay");
						boolean isVisaToOkapiEnabled = objResponse.getBoolean("KYC_VisaToOkapi");
						boolean isVisaToVisaEnabled = objResponse.getBoolean("KYC_VisaToVisa");
						boolean isWithdrawCashEnabled = objResponse.getBoolean("KYC_WithdrawCash");
						
						boolean isLoanModuleEnabled = objResponse.getBoolean("KYC_LoanModule");
						
						// Visibility comes from session flags, while the enabled state and text
						// colour come from the KYC reply. A disabled entry stays visible in
						// grey_500 and does not deliver taps to onClick.
						this.txtPaymentServices.setVisibility((SessionManager.getIsPaymentServicesEnabled(context) && !isEuropeanPC) ? View.VISIBLE : View.GONE);
						this.txtPaymentServices.setEnabled(isEclecticsServicesEnabled);
						this.txtPaymentServices.setTextColor(isEclecticsServicesEnabled ?getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));
						
						// Loans are controlled only by the session flag here; no KYC value is
						// applied to this entry.
						this.txtLoans.setVisibility(SessionManager.getIsLoansServiceEnabled(context)  ? View.VISIBLE : View.GONE);
						
						this.txtCooperatives.setVisibility(SessionManager.getIsCooperativeServiceEnabled(context)  ? View.VISIBLE : View.GONE);
						this.txtCooperatives.setEnabled(isCooperativeEnabled);
						this.txtCooperatives.setTextColor(isCooperativeEnabled ?getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));
						
						// Only the enabled state and colour are changed; the entry keeps the
						// visibility the constructor gave it.
						this.txtRedeemValueCode.setEnabled(isRedeemValueCodeEnabled);
						this.txtRedeemValueCode.setTextColor(isRedeemValueCodeEnabled ?getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));
						
						this.txtCcToPc.setVisibility(SessionManager.getIsPendingTransferEnabled(context)  ? View.VISIBLE : View.GONE);
						this.txtCcToPc.setEnabled(isC_To_PC_TransferEnabled);
						this.txtCcToPc.setTextColor(isC_To_PC_TransferEnabled ?getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));
						
						this.txtSavingAccounts.setVisibility(SessionManager.getIsEcoBankRegistrationEnabled(context)  ? View.VISIBLE : View.GONE);
						
						this.txtMpesaServices.setVisibility(SessionManager.getIsMpesaServiceEnabled(context)  ? View.VISIBLE : View.GONE);
						
						this.txtDailyLoan.setVisibility(SessionManager.getIsDailyLoanEnabled(context)  ? View.VISIBLE : View.GONE);
						this.txtDailyLoan.setEnabled(isDailyLoanEnabled);
						this.txtDailyLoan.setTextColor(isDailyLoanEnabled ?getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));
								
						//After Done Initializing KYC Services
						
						LogCurrentActivity();
						
						// Opens the panel only now, after the KYC-based states are applied, so the
						// user never sees stale entries. This mirrors the opening path of the
						// other user types.
						Menu_Open.setVisibility(View.VISIBLE);
						is_click = true;
						
						btn_Menu.setBackgroundResource(R.drawable.menu_bar_white);
						
						Menu_Open.bringToFront();
						Menu_Open.invalidate();
					}
					else if (functionName.equalsIgnoreCase("UnSubscribePushService")) {
						
						callUnsubscribeFireBase();
					} else if (functionName.equalsIgnoreCase("Logout")) {
						
						// The session is cleared before the services flag is lowered and the
						// dialog dismissed. The start screen then launches.
						SessionManager.logout(context);
						
						Log.e("CustomActionBar", "Logout");
						
						SessionManager.setServicesSeriesEnabled(false, context);
						CustomProgressDialog.dismissProgressDailog();
						
						Intent intent = new Intent(context,
								StartActivityModern.class);
						// CLEAR_TASK with NEW_TASK replaces the whole task, so Back cannot return
						// to screens of the logged-out user.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
							    |Intent.FLAG_ACTIVITY_NEW_TASK
							    |Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(intent);
					}
				} else {
					
					// Only the three logout tags reset the flag and dialog on failure. A failed
					// GetKYCServices reply just shows the error and leaves the panel closed.
					if (functionName.equalsIgnoreCase("UnSubscribePushService")
							|| functionName.equalsIgnoreCase("UnsubscribeFireBase")
							|| functionName.equalsIgnoreCase("Logout")
							) {
						SessionManager.setServicesSeriesEnabled(false, context);
						CustomProgressDialog.dismissProgressDailog();
					}
					
					// getString throws JSONException when "Error" is missing. That path ends in
					// the generic error message instead.
					String error = objResponse.getString("Error");
					UtilHelper.showErrorMessage("Error", error, context);
				}
			} catch (JSONException e) {
				// A malformed or unexpected reply lands here. For logout tags, the progress dialog
				// is not dismissed on this path.
				e.printStackTrace();
				UtilHelper.showGenericErrorMessage(context);
			} catch (Exception e) {
				e.printStackTrace();
				UtilHelper.showGenericErrorMessage(context);
			}
		}
		

			 /**
			  * Acts on the static btn_Menu, so it hides the button of the most recently
			  * constructed bar, not necessarily this one.
			  */
			 public void HideTopMenu() {
				 btn_Menu.setVisibility(View.GONE);
			 }
			 /**
			  * Also acts on the static button. It can show the menu button even where the
			  * constructor hid it, for example for a user who is not logged in.
			  */
			 public void ShowTopMenu() {
				 btn_Menu.setVisibility(View.VISIBLE);
			 }
		
}
