/*
 * Runs the signed-in dashboard. It reads the user's role from the session, shows shortcut buttons
 * for that role, a side drawer with an expandable service menu, and a balance header, and sends
 * taps to feature screens. Start-up data comes from a chain of asynchronous requests whose replies
 * all arrive in onRequestCompleted, keyed by request name, with each reply starting the next
 * request. Service-enable flags from the status reply are kept in fields and copied to the
 * session, and they must be set before prepareMenuData and the boom-button builders run. Gated
 * services store a service id, ask the server whether the customer's plan allows it, and open the
 * matching screen only when the reply authorizes it.
 */
package sspp.okapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.CompanyCustomerToPremiumCustomer.CompanyCustomerToPremiumCustomer;
import sspp.okapi.Cooperatives.Cooperatives;
import sspp.okapi.Eclectics.PaymentServices;
import sspp.okapi.Eclectics.PaymentServicesSearchCustomer;
import sspp.okapi.Europe.SwapAbroadEuropeServices;
import sspp.okapi.Extras.Calculator.AgentCalculatorActivity;
import sspp.okapi.Extras.Calculator.CalculatorActivityPremVisa;
import sspp.okapi.Extras.Settings.AgentSettingsActivity;
import sspp.okapi.Extras.Settings.CompanyCustomerSettingsActivity;
import sspp.okapi.Extras.Settings.PremiumCustomerSettingsActivity;
import sspp.okapi.Insurance.BuyInsuranceSearchCustActivity;
import sspp.okapi.Insurance.BuyInsuranceSearchProductActivity;
import sspp.okapi.Insurance.ClaimInsuranceStatusActivity;
import sspp.okapi.Insurance.FIleClaimSelectProductActivity;
import sspp.okapi.Insurance.FileClaimActivity;
import sspp.okapi.Insurance.MyInsuranceMyProductsActivity;
import sspp.okapi.LoanManagement.ExistingLoans;
import sspp.okapi.LoanManagement.LoanRequests;
import sspp.okapi.LoanManagement.LoansMenuActivity;
import sspp.okapi.LoanManagement.NewLoan;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.MoneyTransferServices.ActivityCardServicesPC;
import sspp.okapi.MoneyTransferServices.MoneyTransferActivityNew;
import sspp.okapi.MpesaServices.ActivityMpesaServices;
import sspp.okapi.MpesaServices.MpesaToOkapi;
import sspp.okapi.MpesaServices.OkapiToMpesa;
import sspp.okapi.OkapiResideMenu.ResideMenu;
import sspp.okapi.OkapiResideMenu.ResideMenuItem;
import sspp.okapi.SavingAccounts.MoneyTransferActivity;
import sspp.okapi.SavingAccounts.MonthlySavingActivity;
import sspp.okapi.SavingAccounts.OpenAccount;
import sspp.okapi.SavingAccounts.SavingAccount;
import sspp.okapi.SavingAccounts.TransferReport;
import sspp.okapi.SwapAbroad.CardToCard;
import sspp.okapi.SwapAbroad.CardToWallet;
import sspp.okapi.SwapAbroad.SwapAbroadServices;
import sspp.okapi.SwapAbroad.WalletToCard;
import sspp.okapi.SwapAbroad.WalletToWallet;
import sspp.okapi.WeekLoans.ActivityDailyLoan;
import sspp.okapi.WeekLoans.MyLoan;
import sspp.okapi.WeekLoans.OthersLoan;
import sspp.okapi.business.AgentBusiness;
import sspp.okapi.business.LoginBusiness;
import sspp.okapi.business.MessageBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.customers.Customers;
import sspp.okapi.depositandwithdrawal.DepositAndWithdrawNew;
import sspp.okapi.depositandwithdrawal.WithDrawals;
import sspp.okapi.findagent.FindAgentNewActivity;
import sspp.okapi.message.MessagesInbox;
import sspp.okapi.quickpay.QuickPayTransaction;
import sspp.okapi.quickpay.QuickPayTransactionCC;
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
import sspp.okapi.swap.SwapServicesActivity;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.OnSwipeTouchListener;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.ActivityEmailVerification;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomProgressDialog;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.DashboardExpandableMenuAdapter;
import sspp.okapi.widget.DashboardMenuModel;
import sspp.okapi.widget.MLRoundedImageView;

import static sspp.okapi.session.SessionManager.*;
import static sspp.okapi.util.Constants.*;

/**
 * Acts as the single click handler for the dashboard views and the reside-menu items through
 * onClick, and as the request callback for every business call it makes, so replies are told apart
 * only by their request-name string. Role flags are fixed in onCreate. The service flags, the menu
 * lists and the boom builders are filled in later by the reply chain, so most state here only
 * becomes complete once the last reply of that chain has arrived.
 */
public class MainActivityWithBalance extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    ImageButton btn_Menu;
    /**
     * Set to this activity in onCreate and passed to every session read, business call and Intent,
     * so it is only usable once onCreate has run.
     */
    Context context;
    NavigationView navigationViewRight;
    DrawerLayout drawer;
    /**
     * Buttons inside the two sliding popups: the "No" buttons hide their popup, reset-password
     * opens the new-password screen, and verify-email opens email verification.
     */
    CustomImageButton btnResetPassword, btnNoPassword, btnNoEmail, btnVerifyEmail;
    ImageView btnLogOut, btnSettings;
    /**
     * txtBalance shows the balance from the balance reply, or the pending quick pay total for
     * company customers; txtLimits and txtTransactions open the two reside menus when tapped.
     */
    CustomTextView txtTransfers, txtPayments, txtInsurance, txtLimits, txtTransactions, txtBalance, txtResetPassword, txtVerifyEmail,
            txtTitleBalance, txtUserName, txtCustomerNumber;
    /**
     * Alternative bottom bars and shortcut groups for each role; onCreate shows or hides them, so
     * only the set that fits the signed-in role stays visible.
     */
    LinearLayout ll_Transfers, ll_Payments, ll_Insurance, ll_emailPasswordPopUp, ll_passwordPopUp, ll_bottomButtons, ll_bottomButtonsCC,
            ll_quickPayCC, ll_findAgentCC, ll_reportsCC, ll_bottomButtonsLimitedCashier, ll_customersLC, ll_calculatorLC, ll_messagesLC,
            centerButtons, ll_customerNumer;
    RelativeLayout rl_footer;
    /**
     * Three boom menus built by the populateBoomButtons methods; a first pass in onCreate adds
     * builders, and the services-status reply removes those builders and adds them again to fit
     * the enabled services.
     */
    BoomMenuButton bmbTransfers, bmbPayments, bmbInsurance;
    /**
     * Both are created only inside reply handlers: the limits menu from the balance reply and the
     * transactions menu from the services-status reply, each holding one item at index 0 or 1
     * respectively.
     */
    ResideMenu resideMenuLimits, resideMenuTransactions;
    /**
     * isCC is true for the ReceiverUser type; it selects the company-customer layout, menu and
     * alerts throughout the class.
     */
    Boolean isCC = false, isVisaCustomer = false;
    LinearLayout ll_reports;
    ImageLoader imageLoader;
    MLRoundedImageView profileImage;
    /**
     * headerList holds the drawer's top-level entries in display order, and childList maps each of
     * those entries to its child list, or to null for a leaf entry. The adapter and both click
     * listeners index into these two structures by group and child position.
     */
    DashboardExpandableMenuAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    List<DashboardMenuModel> headerList = new ArrayList<DashboardMenuModel>();
    HashMap<DashboardMenuModel, List<DashboardMenuModel>> childList = new HashMap<DashboardMenuModel, List<DashboardMenuModel>>();
    /**
     * Index of the currently expanded drawer group, or -1 when none is. The expand listener uses
     * it to keep at most one group open, and the child-click handler and drawer-close callback
     * collapse it.
     */
    int previousGroup = -1;
    /**
     * Role flags derived once in onCreate from the session user type. A limited cashier must be a
     * cashier agent whose session limited flag is true, so isCashierAgent is also true for it, and
     * checks on isAgent || isCashierAgent cover limited cashiers too.
     */
    Boolean isPC = false, isAgent = false, isEuropeanPC = false, isCashierAgent = false, isLimitedCashier = false;
    /**
     * The service flags start as true and keep that value until the services-status reply replaces
     * them. The boom-button passes in onCreate therefore see every service as enabled.
     * isEmailVerified starts true and becomes false when no email is stored or when the email
     * check reports an unverified address.
     */
    Boolean isSubAgent, isCompanyCustomer, isEmailVerified = true, isPasswordExpired = false,
            IsExpressSavingAccountOpened = false, IsAgreedOnXpressTAC = false, IsCCToPCEnabled = true, IsCooperativeServiceEnabled = true,
            IsDailyLoanServiceEnabled = true, IsEcoBankServiceEnabled = true, IsMpesaServiceEnabled = true,
            IsPaymentServiceEnabled = true, IsSwapAbroadServiceEnabled = true;
    /**
     * serviceId carries the tapped gated service from the tap handler to the
     * GetKYCServicesByServiceId reply, which opens the screen for whatever value the field holds
     * at reply time. The disabled counters only ever increase, in prepareMenuData and the
     * services-status reply, and the PC boom builder reads them to size its menus.
     */
    int serviceId, agentDisabledServices = 0, pcDisabledServicesForTransfers = 0, pcDisabledServicesForLoans = 0, TACID = 0;
    /**
     * Tell apart services that share one service id: SwapModule picks between two swap screens for
     * the same swap id, and InsuranceModule picks between buying and viewing for the insurance id.
     * Both are compared by exact string in the authorization reply.
     */
    String InsuranceModule = "", SwapModule = "", LoanModule = "";

    /**
     * Binds the views, derives role flags from the session, lays out the area for that role, wires
     * the listeners, and starts the start-up request chain. The progress dialog shown here stays
     * up until the last reply of that chain dismisses it, and the session services-series flag set
     * here is cleared at that same point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_with_balance);
        context = this;
        CustomProgressDialog.showProgressDailog(MainActivityWithBalance.this);
        // Set to true at the start of a request chain and back to false only where the chain ends,
        // alongside dismissing the progress dialog; the start-up chain and the logout chain both
        // begin by setting it.
        SessionManager.setServicesSeriesEnabled(true, context);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_dashboard);
        navigationViewRight = (NavigationView) findViewById(R.id.nav_view_dashboard);
        txtLimits = (CustomTextView) findViewById(R.id.txtLimits);
        txtResetPassword = (CustomTextView) findViewById(R.id.txtResetPassword);
        txtVerifyEmail = (CustomTextView) findViewById(R.id.txtVerifyEmail);
        txtBalance = (CustomTextView) findViewById(R.id.txtBalance);

        txtUserName = (CustomTextView) findViewById(R.id.txtUserName);
        txtCustomerNumber = (CustomTextView) findViewById(R.id.txtCustomerNumber);
        txtPayments = (CustomTextView) findViewById(R.id.txtPayments);
        txtInsurance = (CustomTextView) findViewById(R.id.txtInsurance);
        txtTransfers = (CustomTextView) findViewById(R.id.txtTransfers);
        txtTitleBalance = (CustomTextView) findViewById(R.id.txtTitleBalance);
        btnLogOut = (ImageView) findViewById(R.id.btnLogOut);
        btnSettings = (ImageView) findViewById(R.id.btnSettings);
        ll_reports = (LinearLayout) findViewById(R.id.ll_reports);
        txtTransactions = (CustomTextView) findViewById(R.id.txtTransactions);
        ll_Transfers = (LinearLayout) findViewById(R.id.ll_Transfers);
        ll_Payments = (LinearLayout) findViewById(R.id.ll_Payments);
        ll_Insurance = (LinearLayout) findViewById(R.id.ll_Insurance);
        ll_emailPasswordPopUp = (LinearLayout) findViewById(R.id.ll_emailPasswordPopUp);
        ll_passwordPopUp = (LinearLayout) findViewById(R.id.ll_passwordPopUp);
        ll_bottomButtons = (LinearLayout) findViewById(R.id.ll_bottomButtons);
        ll_quickPayCC = (LinearLayout) findViewById(R.id.ll_quickPayCC);
        ll_bottomButtonsCC = (LinearLayout) findViewById(R.id.ll_bottomButtonsCC);
        ll_findAgentCC = (LinearLayout) findViewById(R.id.ll_findAgentCC);
        ll_reportsCC = (LinearLayout) findViewById(R.id.ll_reportsCC);
        centerButtons = (LinearLayout) findViewById(R.id.centerButtons);
        ll_customerNumer = (LinearLayout) findViewById(R.id.ll_customerNumer);

        ll_customersLC = (LinearLayout) findViewById(R.id.ll_customersLC);
        ll_calculatorLC = (LinearLayout) findViewById(R.id.ll_calculatorLC);
        ll_messagesLC = (LinearLayout) findViewById(R.id.ll_messagesLC);
        ll_bottomButtonsLimitedCashier = (LinearLayout) findViewById(R.id.ll_bottomButtonsLimitedCashier);

        bmbTransfers = (BoomMenuButton) findViewById(R.id.bmbTransfers);
        bmbPayments = (BoomMenuButton) findViewById(R.id.bmbPayments);
        bmbInsurance = (BoomMenuButton) findViewById(R.id.bmbInsurance);
        // Each flag compares the stored user type id with one enum value, so for any signed-in
        // user at most one of isPC, isCC, isAgent and isCashierAgent is true, while isEuropeanPC
        // depends only on the stored continent id.
        isPC = getUserType(context) == Constants.enUserTypes.VipCustomer.getValue();
        isEuropeanPC = getContinentId(context) == enContinents.Europe.getValue();
        isCC = getUserType(context) == enUserTypes.ReceiverUser.getValue();
        isAgent = getUserType(context) == enUserTypes.Agent.getValue();
        isCashierAgent = getUserType(context) == enUserTypes.CashierAgent.getValue();
        // Needs both the cashier-agent type and the session limited flag, so an ordinary cashier
        // agent gets the full agent layout and menu.
        isLimitedCashier = getUserType(context) == enUserTypes.CashierAgent.getValue() && getIsLimitedCashier(context) == true;
        imageLoader = new ImageLoader(context);
        // Greeting is first name, a space and surname, upper-cased with an exclamation mark, so a
        // first name "a" and surname "b" display as "A B!"; the drawer header below shows the same
        // two parts without upper-casing.
        String fullName = getUserName(context) + " " + getUserSurname(context);
        txtUserName.setText(fullName.toUpperCase() + "!");
        txtCustomerNumber.setText(getCustomerNumber(context));

        View header = navigationViewRight.getHeaderView(0);
        TextView txtHeaderName = (TextView) header.findViewById(R.id.txtName);
        txtHeaderName.setText(getUserName(context) + " " + getUserSurname(context));

        TextView txtHeaderLevel = (TextView) header.findViewById(R.id.txtAppLevelTitle);
        txtHeaderLevel.setText(context.getString(R.string.lbl_membership) + " " + SessionManager.getCustomerMembershipTitle(context));
        profileImage = (MLRoundedImageView) header.findViewById(R.id.imageViewProfile);
        // A stored image URL that is non-null and non-empty goes through ProcessImageFromUrl,
        // which loads it only after the bitmap fetch succeeds; a null or empty value is passed
        // straight to UtilHelper.LoadImage.
        if (getmCustomerImage(context) != null && !getmCustomerImage(context).equalsIgnoreCase(""))
            ProcessImageFromUrl(getmCustomerImage(context));
        else
            UtilHelper.LoadImage(context, getmCustomerImage(context), profileImage, true);

        // Chooses the shortcut area by role. Premium customers and full agents get their boom
        // menus built with firstTime true, which adds builders to the menus as laid out, because
        // the service flags are still at their defaults here; the services-status reply rebuilds
        // the menus later. If no role flag matches, none of these branches changes the layout.
        if (isPC) {
            ll_bottomButtonsCC.setVisibility(View.GONE);
            ll_bottomButtonsLimitedCashier.setVisibility(View.GONE);
            populateBoomButtonsPC(true);
        } else if (isAgent || isCashierAgent) {
            // A limited cashier sees only the limited bottom bar with customers, calculator and
            // messages; the center boom menus are hidden and no boom builders are added for it.
            if (isLimitedCashier) {
                ll_bottomButtonsCC.setVisibility(View.GONE);
                ll_bottomButtonsLimitedCashier.setVisibility(View.VISIBLE);
                txtCustomerNumber.setVisibility(View.GONE);
                centerButtons.setVisibility(View.GONE);
            } else {
                ll_bottomButtonsCC.setVisibility(View.GONE);
                ll_bottomButtonsLimitedCashier.setVisibility(View.GONE);
                populateBoomButtonsAgent(true);
                txtCustomerNumber.setVisibility(View.GONE);
            }
        } else if (isCC) {
            // Company customers see their own bottom bar instead of the boom menus. The balance
            // field is reused to show the pending quick pay total, prefixed with the received
            // currency and a space.
            ll_bottomButtonsCC.setVisibility(View.VISIBLE);
            ll_bottomButtonsLimitedCashier.setVisibility(View.GONE);
            ll_Insurance.setVisibility(View.GONE);
            ll_Payments.setVisibility(View.GONE);
            ll_Transfers.setVisibility(View.GONE);
            centerButtons.setVisibility(View.GONE);
            ll_customerNumer.setVisibility(View.GONE);
            txtTitleBalance.setText("Pending Quick pay transfers");
            txtBalance.setText(getCurrencyReceived(context) + " " + getPendingQuickPayTransfers(context));
        }

        btn_Menu = (ImageButton) findViewById(R.id.btn_MenuDashboard);
        btnNoPassword = (CustomImageButton) findViewById(R.id.btnNoPassword);
        btnResetPassword = (CustomImageButton) findViewById(R.id.btnResetPassword);
        btnNoEmail = (CustomImageButton) findViewById(R.id.btnNoEmail);
        btnVerifyEmail = (CustomImageButton) findViewById(R.id.btnVerifyEmail);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

        // Every listener is this activity, so onClick's switch on view id decides the action; a
        // view added here must also get a case there or a tap does nothing.
        txtLimits.setOnClickListener(this);
        txtTransactions.setOnClickListener(this);
        txtBalance.setOnClickListener(this);
        btnLogOut.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        btn_Menu.setOnClickListener(this);
        btnNoPassword.setOnClickListener(this);
        btnResetPassword.setOnClickListener(this);
        btnNoEmail.setOnClickListener(this);
        btnVerifyEmail.setOnClickListener(this);
        ll_passwordPopUp.setOnClickListener(this);
        ll_reports.setOnClickListener(this);
        ll_quickPayCC.setOnClickListener(this);
        ll_reportsCC.setOnClickListener(this);
        ll_findAgentCC.setOnClickListener(this);
        ll_messagesLC.setOnClickListener(this);
        ll_calculatorLC.setOnClickListener(this);
        ll_customersLC.setOnClickListener(this);
        // Raises both popups above their sibling views in the same parent so that the slide-in
        // animations draw over the dashboard content.
        ll_emailPasswordPopUp.bringToFront();
        ll_passwordPopUp.bringToFront();

        //To Initialize Insurance Object & populate its properties
        SessionManager.createInsuranceObj();
        // Creates the session insurance object before any menu can be tapped, because the
        // insurance menu and boom handlers write objInsurance.isUpgrade. The premium-customer
        // search reply creates and initializes it again before adding sender details.
        SessionManager.objInsurance.initialize(context);

        navigationViewRight.setNavigationItemSelectedListener(this);

        // Hidden until the services-status reply shows it for premium customers and agents;
        // company customers and limited cashiers end their chains without making it visible.
        ll_bottomButtons.setVisibility(View.GONE);
        // Used only as a drawer listener, not tied to an action bar; the two string resources are
        // its open and close descriptions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.open_account, R.string.close) {
            // Each close returns the drawer list to the top and collapses the expanded group, so
            // the next open starts collapsed; previousGroup itself is reset by the menu-button
            // case in onClick.
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                expandableListView.smoothScrollToPosition(0);
                if (previousGroup >= 0)
                    expandableListView.collapseGroup(previousGroup);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawer.addDrawerListener(toggle);
        // Attaches the swipe-to-dismiss listeners to both popups; it must follow the view binding
        // above, since it reads the popup fields.
        addListenerOnAlertDialogs();

        // Both paths reach GetPasswordExpiryDate. With no stored email the email check is skipped
        // and the user is treated as unverified; otherwise the IsEmailVerified reply makes the
        // expiry request itself.
        if (getEmailAddress(context).length() == 0) {
            isEmailVerified = false;
            callGetPasswordExpiryDate();
        } else CallIsEmailVerified();
    }

    /**
     * Looks up the system navigation bar height by name in the "android" package; an identifier of
     * 0 means the resource is not defined and the method returns 0. As an example of the size
     * conversion, a 48dp value on a screen with density 3.0 comes back as 144 pixels.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * First step of the logout chain: the UnSubscribePushService reply calls
     * callUnsubscribeFireBase, that reply calls callLogOut, and the Logout reply clears the
     * session and returns to the start screen. Each step continues only when its reply reports
     * IsSuccess.
     */
    void callUnSubcribePushService() {
        try {
            CustomProgressDialog.showProgressDailog(context);
            SessionManager.setServicesSeriesEnabled(true, context);
            LoginBusiness.UnSubscribePushService(SessionManager.getApplicationUserId(context),
                    getFirebaseInstanceId(context), context, MainActivityWithBalance.this, "UnSubscribePushService");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its reply is handled in the IsEmailVerified branch of onRequestCompleted, which updates
     * isEmailVerified when the check succeeds and then requests the password expiry in either
     * case.
     */
    private void CallIsEmailVerified() {
        try {
            ServiceBusiness.IsEmailVerified(SessionManager.getEmailAddress(context), context, MainActivityWithBalance.this);
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * The body of the GetAppUserCountry reply is not read; the reply only triggers the balance
     * request that comes next in the chain.
     */
    private void CallCountryService() {
        try {
            ServiceBusiness.GetAppUserCountry(context, MainActivityWithBalance.this, "GetAppUserCountry");
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Its reply stores the unread count in the session. Limited cashiers then finish their chain,
     * and every other non-company user continues to the country request.
     */
    void callGetUnreadMessagesCount() {
        try {
            MessageBusiness.GetUnreadMessagesCount(SessionManager.getApplicationUserId(context), context, MainActivityWithBalance.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Its reply, when successful, calls CallGetKYCServices, whose successful reply in turn
     * requests the services status; only the IsSuccess flag of each reply is read.
     */
    private void CallCheckKYCPlanForCustomer() {
        try {
            ServiceBusiness.CheckKYCPlanForCustomer(SessionManager.getVIPCustomerId(context), context,
                    MainActivityWithBalance.this, "CheckKYCPlanForCustomer");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    private void CallGetKYCServices() {
        try {
            ServiceBusiness.GetKYCServices(SessionManager.getVIPCustomerId(context), context,
                    MainActivityWithBalance.this, "GetKYCServices");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends the serviceId field as set by the tap that just ran. The reply branch reads the same
     * field, so a second tap before the reply arrives changes which screen opens.
     */
    private void callGetKYCServicesByServiceId() {
        int customerId = SessionManager.getVIPCustomerId(context);
        try {
            ServiceBusiness.GetKYCServicesByServiceId(customerId, serviceId, context,
                    MainActivityWithBalance.this, "GetKYCServicesByServiceId");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Its reply stores the account-opened flag in the field and in the session, then ends the
     * services series and dismisses the progress dialog even when IsSuccess is false.
     */
    void callIsExpressSavingAccountOpened() {
        try {
            ServiceBusiness.IsExpressSavingAccountOpened(SessionManager.getVIPCustomerId(context),
                    context, MainActivityWithBalance.this, "IsExpressSavingAccountOpened");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Password Reset
    void callGetPasswordExpiryDate() {
        // Uses the stored login username and password. The reply decides whether the password
        // alert shows, and it is the point where the company-customer chain ends and the other
        // chains continue.
        try {
            LoginBusiness.GetPasswordExpiryDate(getLoginUsername(context), getLoginPassword(context), context, MainActivityWithBalance.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Searches with the premium customer's own id, an empty search text and a false flag under the
     * request name "search"; a successful reply loads sender details into the insurance object and
     * then requests the services status.
     */
    private void CallServiceAfterSearch() {
        try {
            ServiceBusiness.GetCustomerDetailForSenderAfterSearch(SessionManager.getVIPCustomerId(context), "",
                    getCountryCodeId(context), false, this.context, MainActivityWithBalance.this, "search");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Its reply supplies the eight service-enable flags that drive the drawer menu and the boom
     * menus, and for premium customers and agents it ends the start-up chain.
     */
    public void callOkapiServicesStatus() {
        try {
            ServiceBusiness.OkapiServicesStatus(context, SessionManager.getappUserId(context),
                    MainActivityWithBalance.this, "OkapiServicesStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Quick pay first asks the server for the agent's company services; a successful reply opens
     * QuickPayTransaction and a failed one shows the server's Error text in an error dialog.
     */
    private void CallQuickPayService(int agentId) {
        try {
            AgentBusiness.GetCompanyServicesByAgentId(agentId, true, context, MainActivityWithBalance.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends agent id, VIP customer id, country code id and time zone; the reply chooses the
     * customer or agent balance field by user type and builds the limits reside menu from the
     * whole reply.
     */
    public void callGetBalanceLimit() {
        ServiceBusiness.GetBalanceLimit(getAgentId(context), getVIPCustomerId(context),
                getCountryCodeId(context), getTimeZoneInfo(context), context, MainActivityWithBalance.this, "GetBalanceLimit");
    }

    void callUnsubscribeFireBase() {
        try {
            LoginBusiness.UnsubscribeFireBase(context, MainActivityWithBalance.this, "UnsubscribeFireBase");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last step of the logout chain, identified by the device UDID from the session; only a
     * successful reply clears the session.
     */
    void callLogOut() {
        String udid = getUdid(context);
        try {
            LoginBusiness.Logout(udid, context, MainActivityWithBalance.this, "Logout");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the email popup visible and slides it 400 pixels down over 800 ms. The message then
     * blinks without end: a 200 ms fade from transparent to opaque that repeats in reverse.
     */
    public void ShowEmailVerificationAlert() {
        ll_emailPasswordPopUp.setVisibility(View.VISIBLE);
        ll_emailPasswordPopUp.animate().translationY(400).setDuration(800).start();
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(200); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        txtVerifyEmail.startAnimation(anim);
    }

    /**
     * Same pattern as the email alert, but slides only 100 pixels; the days value is inserted as
     * given, so the caller passes the count already as text.
     */
    public void ShowPasswordExpiryAlert(String days) {
        // With days "7" the text is the reset-password message, a space, "7", then the days label
        // with no space before it.
        txtResetPassword.setText(getResources().getString(R.string.reset_password_msg) + " " + days + getResources().getString(R.string.title_days));
        ll_passwordPopUp.setVisibility(View.VISIBLE);
        ll_passwordPopUp.animate().translationY(100).setDuration(800).start();
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(200); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        txtResetPassword.startAnimation(anim);
    }

    /**
     * Returning true lets NavigationView mark the item as selected; nothing else happens here,
     * because the drawer's menu is the expandable list, whose listeners are set in
     * populateExpandableList.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return true;
    }

    /**
     * Opens the limits menu with index 0, the same index its single item was added with;
     * resideMenuLimits exists only after the GetBalanceLimit reply has been handled.
     */
    public void openResideMenu() {
        resideMenuLimits.openMenu(0);
    }

    /**
     * Opens the transactions menu with index 1, matching its single item; resideMenuTransactions
     * is created only in the services-status reply.
     */
    public void openResideMenuTransactions() {
        resideMenuTransactions.openMenu(1);
    }

    /**
     * Binds headerList and childList to a new adapter and installs expand, group-click and
     * child-click listeners. It is called once at the end of each start-up chain, after
     * prepareMenuData has filled both structures.
     */
    private void populateExpandableList() {
        expandableListAdapter = new DashboardExpandableMenuAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: with previousGroup 2, expanding group 5 collapses
                // 2 and records 5. If the same group index is expanded again, the record is
                // cleared to -1.
                if (groupPosition != previousGroup) {
                    expandableListView.collapseGroup(previousGroup);
                    previousGroup = groupPosition;
                } else {
                    previousGroup = -1;
                }
            }
        });

        // Returning false at the end lets the list do its default expand or collapse, so groups
        // with children still open. Only leaf groups are acted on here.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Entries are matched by their display text against the same string resources that
                // prepareMenuData used to build them, ignoring case, so renaming a resource keeps
                // the two in step. The names within a role are distinct, so at most one of the
                // checks in a branch fires.
                if (headerList.get(groupPosition).isGroup) {
                    if (!headerList.get(groupPosition).hasChildren) {
                        // Premium customers: settings, messages, help, calculator and find-agent
                        // open directly, and logout starts the unsubscribe chain. Payment
                        // services, company-to-premium wallet, cooperatives and redeem only set
                        // serviceId and ask the plan check, whose reply opens the screen.
                        if (isPC) {
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.settings)))
                                startActivity(new Intent(context, PremiumCustomerSettingsActivity.class));
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_cst_act_bar_messages)))
                                startActivity(new Intent(context, MessagesInbox.class));
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.help)))
                                startActivity(new Intent(context, Help.class));
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.calculator)))
                                startActivity(new Intent(context, CalculatorActivityPremVisa.class));
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_cst_act_bar_payment_services))) {
                                serviceId = enServiceType.EclecticsPay.getValue();
                                callGetKYCServicesByServiceId();
                            }
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.company_wallet_to_pc_wallet))) {
                                serviceId = enServiceType.CC_To_PC.getValue();
                                callGetKYCServicesByServiceId();
                            }
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.cooperatives))) {
                                serviceId = enServiceType.CooperativeLoan.getValue();
                                callGetKYCServicesByServiceId();
                            }
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.redeem))) {
                                serviceId = enServiceType.Redeem.getValue();
                                callGetKYCServicesByServiceId();
                            }
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.find_agent))) {
                                startActivity(new Intent(context, FindAgentNewActivity.class));
                            }
                            // Savings needs the Express terms to be accepted first; otherwise the
                            // terms screen opens with the savings TAC id. Once accepted, a tap
                            // opens the existing account, or the account form while no account
                            // is open, using the session copy of the account flag.
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.savings))) {
                                if (getIsAgreedOnXpressTAC(context)) {
                                    if (getIsExpressSavingAccountOpened(context))
                                        startActivity(new Intent(context, SavingAccount.class));
                                    else
                                        startActivity(new Intent(context, OpenAccount.class));
                                } else {
                                    Intent intentTACH = new Intent(context, ActivityTermsAndConditions.class);
                                    TACID = Constants.enTACTypes.TermsAndConditionIdsExpressSavingAccount.getValue();
                                    intentTACH.putExtra("TACID", TACID);
                                    startActivity(intentTACH);
                                }
                            }
                            // The drawer's logout starts the unsubscribe chain at once, without
                            // the Yes/No popup that the header logout button shows.
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_cst_act_bar_logout)))
                                callUnSubcribePushService();
                        } else if (isAgent || isCashierAgent) {
                            // Agents and cashier agents, limited ones included. Unlike the premium
                            // branch, every entry here opens its screen directly or calls a
                            // service without a plan check.
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.settings)))
                                startActivity(new Intent(context, AgentSettingsActivity.class));
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.help)))
                                startActivity(new Intent(context, Help.class));
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.calculator)))
                                startActivity(new Intent(context, AgentCalculatorActivity.class));
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_cst_act_bar_swap_pay)))
                                startActivity(new Intent(context, SwapPaySenderAgent.class));
                            // Several entries open MoneyTransferActivityNew, and each one in this
                            // class first stores its own service id in the session: swap-extended
                            // uses SendMoney and agent-to-agent uses AgentToAgent.
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.swap_extended))) {
                                setServiceId(enServiceType.SendMoney.getValue(), context);
                                startActivity(new Intent(context, MoneyTransferActivityNew.class));
                            }
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.swap_abroad)))
                                startActivity(new Intent(context, WalletToWallet.class));
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_cst_act_bar_payment_services)))
                                startActivity(new Intent(context, PaymentServicesSearchCustomer.class));
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.agent_to_agent))) {
                                setServiceId(enServiceType.AgentToAgent.getValue(), context);
                                startActivity(new Intent(context, MoneyTransferActivityNew.class));
                            }
                            // Quick pay waits for the company-services reply before it opens the
                            // quick pay screen.
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase((getResources().getString(R.string.title_quickpay_small)))) {
                                int agentId = getAgentId(context);
                                CallQuickPayService(agentId);
                            }
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_cst_act_bar_logout)))
                                callUnSubcribePushService();
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_cst_act_bar_messages)))
                                startActivity(new Intent(context, MessagesInbox.class));
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_cst_act_bar_customers)))
                                startActivity(new Intent(context, Customers.class));
                        } else if (isCC) {
                            // Company customers: quick pay, reports, settings, help, calculator
                            // and logout, all acting at once.
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_quickpay_small)))
                                startActivity(new Intent(context, QuickPayTransactionCC.class));
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_cst_act_bar_reports)))
                                startActivity(new Intent(context, CumulativeReportsActivity.class));
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.settings)))
                                startActivity(new Intent(context, CompanyCustomerSettingsActivity.class));
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.help)))
                                startActivity(new Intent(context, Help.class));
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.calculator)))
                                startActivity(new Intent(context, AgentCalculatorActivity.class));
                            if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_cst_act_bar_logout)))
                                callUnSubcribePushService();
                        }
                    }
                }

                // Always false, so the list still expands or collapses the tapped group after any
                // action above.
                return false;
            }
        });

        // Children are chosen by header text and child position. The positions follow the order in
        // which prepareMenuData added the children, so reordering them there changes what each
        // child opens.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Leaf groups map to null in childList, so this check skips child handling for
                // them.
                if (childList.get(headerList.get(groupPosition)) != null) {
                    if (isPC) {
                        // Swap group: children 0 and 2 both send the same swap service id and
                        // differ only in SwapModule. With "Swap" the authorization reply opens
                        // SwapPremSender, and with "SwapMe" it opens SwapMeActivity.
                        if (headerList.get(groupPosition).menuName.equalsIgnoreCase((getResources().getString(R.string.title_cst_act_bar_Swap_2)))) {
                            if (childPosition == 0) {
                                SwapModule = "Swap";
                                serviceId = enServiceType.OkapiSwap.getValue();
                                callGetKYCServicesByServiceId();
                            }
                            if (childPosition == 1) {
                                serviceId = enServiceType.SwapNonOkapi.getValue();
                                callGetKYCServicesByServiceId();
                            }
                            if (childPosition == 2) {
                                SwapModule = "SwapMe";
                                serviceId = enServiceType.OkapiSwap.getValue();
                                callGetKYCServicesByServiceId();
                            }
                            if (childPosition == 3) {
                                serviceId = enServiceType.SwapPay.getValue();
                                callGetKYCServicesByServiceId();
                            }
                        } else if (headerList.get(groupPosition).menuName.equalsIgnoreCase((getResources().getString(R.string.swap_abroad)))) {
                            if (childPosition == 0) {
                                serviceId = enServiceType.WalletToWallet_International.getValue();
                                callGetKYCServicesByServiceId();
                            }
                            if (childPosition == 1) {
                                serviceId = enServiceType.WalletToCard_International.getValue();
                                callGetKYCServicesByServiceId();
                            }
                            if (childPosition == 2) {
                                serviceId = enServiceType.CardToWallet_International.getValue();
                                callGetKYCServicesByServiceId();
                            }
                            if (childPosition == 3) {
                                serviceId = enServiceType.CardToCard_International.getValue();
                                callGetKYCServicesByServiceId();
                            }
                        } else if (headerList.get(groupPosition).menuName.equalsIgnoreCase((getResources().getString(R.string.mpesa_services)))) {
                            if (childPosition == 0) {
                                serviceId = enServiceType.OkapiToMpesa.getValue();
                                callGetKYCServicesByServiceId();
                            }
                            if (childPosition == 1) {
                                serviceId = enServiceType.MpesaToOkapi.getValue();
                                callGetKYCServicesByServiceId();
                            }
                        } else if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.card_services))) {
                            if (childPosition == 0) {
                                serviceId = enServiceType.OkapiToVisa.getValue();
                                callGetKYCServicesByServiceId();
                            }
                            if (childPosition == 1) {
                                serviceId = enServiceType.VisaToOkapi.getValue();
                                callGetKYCServicesByServiceId();
                            }
                            if (childPosition == 2) {
                                serviceId = enServiceType.VisaToVisa.getValue();
                                callGetKYCServicesByServiceId();
                            }
                        } else if (headerList.get(groupPosition).menuName.equalsIgnoreCase((getResources().getString(R.string.title_cst_act_bar_insurance)))) {
                            // Insurance: buy, claim and my-insurance clear isUpgrade and go
                            // through the plan check; view-claims sets isUpgrade to true and opens
                            // the claim-status screen directly.
                            if (childPosition == 0) {
                                InsuranceModule = "BuyInsurance";
                                serviceId = enServiceType.Insurance.getValue();
                                objInsurance.isUpgrade = false;
                                callGetKYCServicesByServiceId();
                            }
                            if (childPosition == 1) {
                                serviceId = enServiceType.ClaimPayout.getValue();
                                objInsurance.isUpgrade = false;
                                callGetKYCServicesByServiceId();
                            }
                            if (childPosition == 2) {
                                InsuranceModule = "MyInsurance";
                                serviceId = enServiceType.Insurance.getValue();
                                objInsurance.isUpgrade = false;
                                callGetKYCServicesByServiceId();
                            }
                            if (childPosition == 3) {
                                objInsurance.isUpgrade = true;
                                startActivity(new Intent(context, ClaimInsuranceStatusActivity.class));
                            }
                        } else if (headerList.get(groupPosition).menuName.equalsIgnoreCase((getResources().getString(R.string.daily_loan)))) {
                            if (childPosition == 0) {
                                serviceId = enServiceType.OkapiWalletToCustomerWallet_DailyLoan.getValue();
                                callGetKYCServicesByServiceId();
                            }
                            if (childPosition == 1) {
                                serviceId = enServiceType.DailyLoanRepayment.getValue();
                                callGetKYCServicesByServiceId();
                            }
                        } else if (headerList.get(groupPosition).menuName.equalsIgnoreCase((getResources().getString(R.string.savings)))) {
                            // Savings children exist only when the account-opened field was true
                            // when the menu was built; each one opens its screen without a plan
                            // check.
                            if (childPosition == 0) {
                                Intent transferReportIntent = new Intent(context, TransferReport.class);
                                startActivity(transferReportIntent);
                            }
                            if (childPosition == 1) {
                                startActivity(new Intent(context, MoneyTransferActivity.class));
                            }
                            if (childPosition == 2) {
                                Intent monthlySavingIntent = new Intent(context, MonthlySavingActivity.class);
                                startActivity(monthlySavingIntent);
                            }
                        }
                    } else if (isAgent || isCashierAgent) {
                        // Agent deposit group: children 2 and 3 exist only for full agents. A
                        // cashier agent's group has two children, so those positions never occur
                        // for it.
                        if (headerList.get(groupPosition).menuName.equalsIgnoreCase((getResources().getString(R.string.title_cst_act_bar_dep_withdraw)))) {
                            if (childPosition == 0) {
                                startActivity(new Intent(context, DepositAndWithdrawNew.class));
                            }
                            if (childPosition == 1) {
                                startActivity(new Intent(context, WithDrawals.class));
                            }
                            if (childPosition == 2) {
                                setServiceId(enServiceType.AgentToVisa.getValue(), context);
                                startActivity(new Intent(context, MoneyTransferActivityNew.class));
                            }
                            if (childPosition == 3) {
                                setServiceId(enServiceType.VisaToAgent.getValue(), context);
                                startActivity(new Intent(context, MoneyTransferActivityNew.class));
                            }
                        } else if (headerList.get(groupPosition).menuName.equalsIgnoreCase((getResources().getString(R.string.title_cst_act_bar_insurance)))) {
                            if (childPosition == 0) {
                                objInsurance.isUpgrade = false;
                                startActivity(new Intent(context, BuyInsuranceSearchCustActivity.class));
                            }
                            if (childPosition == 1) {
                                objInsurance.isUpgrade = false;
                                context.startActivity(new Intent(context, FileClaimActivity.class));
                            }
                            if (childPosition == 2) {
                                objInsurance.isUpgrade = false;
                                context.startActivity(new Intent(context, MyInsuranceMyProductsActivity.class));
                            }
                            if (childPosition == 3) {
                                objInsurance.isUpgrade = true;
                                context.startActivity(new Intent(context, ClaimInsuranceStatusActivity.class));
                            }
                        }
                    }

                    // After a child is handled the open group is collapsed; previousGroup keeps
                    // its value, so the expand listener still compares new expansions against it.
                    DashboardMenuModel headerInfo = childList.get(headerList.get(groupPosition)).get(childPosition);
                    expandableListView.collapseGroup(previousGroup);
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Dispatches every asynchronous reply by request name. The start-up chain goes from email
     * check to password expiry, then unread count, country, balance, the premium-only search, and
     * finally services status, with each branch starting the next request. Any exception, such as
     * a missing JSON key, is printed and swallowed, which also stops the chain at that step.
     */
    @Override
    public void onRequestCompleted(String response, String requestName) throws JSONException {
        JSONObject item;
        try {
            // A failed email check leaves isEmailVerified unchanged; the password expiry request
            // follows either way.
            if (requestName.equalsIgnoreCase("IsEmailVerified")) {
                item = new JSONObject(response);
                // A failed email check leaves the email flag as it was; the password check runs
                // either way.
                if (item.getBoolean("IsSuccess")) {
                    Boolean isVerifiedFlag = item.getBoolean("Value");
                    isEmailVerified = isVerifiedFlag;
                }
                callGetPasswordExpiryDate();
            } else if (requestName.equalsIgnoreCase("GetPasswordExpiryDate")) {
                item = new JSONObject(response);
                if (item.getBoolean("IsSuccess")) {
                    int days = item.getInt("Days");
                    // Days below 11, so 10 or fewer, counts as expiring: Days 10 sets
                    // isPasswordExpired and Days 11 clears it. The days are stored in the session
                    // only when the email is verified. Company customers see their alerts here,
                    // while other roles see theirs after the services-status reply.
                    if (days < 11) {
                        isPasswordExpired = true;
                        if (isEmailVerified) {
                            setPasswordExpiryDate(context, String.valueOf(days));
                            if (isCC) ShowPasswordExpiryAlert(String.valueOf(days));
                        } else {
                            if (isCC) {
                                ShowEmailVerificationAlert();
                                ShowPasswordExpiryAlert(String.valueOf(days));
                            }
                        }
                    } else {
                        if (!isEmailVerified) {
                            if (isCC) ShowEmailVerificationAlert();
                        }
                        isPasswordExpired = false;
                    }
                }

                // Company customers end their chain here: the menu is built, the series flag is
                // cleared and the progress dialog is dismissed. Every other role requests the
                // unread message count next.
                if (!isCC) callGetUnreadMessagesCount();
                else {
                    ll_bottomButtons.setVisibility(View.GONE);
                    prepareMenuData();
                    populateExpandableList();
                    SessionManager.setServicesSeriesEnabled(false, context);
                    CustomProgressDialog.dismissProgressDailog();
                }
            } else if (requestName.equalsIgnoreCase("GetUnreadMessagesCount")) {
                // The count arrives as a string and is converted before it is stored. Limited
                // cashiers finish here with the limited menu, and all others continue to the
                // country request.
                item = new JSONObject(response);
                setMessageCount(ConversionHelper.parseInt(item.getString("count")), context);
                if (isLimitedCashier) {
                    prepareMenuData();
                    populateExpandableList();
                    SessionManager.setServicesSeriesEnabled(false, context);
                    CustomProgressDialog.dismissProgressDailog();
                } else CallCountryService();
            } else if (requestName.equalsIgnoreCase("GetAppUserCountry")) {
                // The country reply body is ignored; the reply only starts the balance request.
                callGetBalanceLimit();
            } else if (requestName.equalsIgnoreCase("GetBalanceLimit")) {
                // Premium customers see CustomerBalance and everyone else sees AgentBalance, both
                // shown as the raw strings from the reply.
                item = new JSONObject(response);
                if (getUserType(context) == enUserTypes.VipCustomer.getValue())
                    txtBalance.setText(item.getString("CustomerBalance"));
                else txtBalance.setText(item.getString("AgentBalance"));

                // Builds a new limits menu from this reply, holding one item at index 0, which
                // matches openResideMenu's index.
                resideMenuLimits = new ResideMenu(this);
                resideMenuLimits.setBackgroundColor(getResources().getColor(R.color.Okapi_View_Bg));
                resideMenuLimits.attachToActivity(this);

                ResideMenuItem resideItem = new ResideMenuItem(this, true, item);
                resideItem.setOnClickListener(this);
                resideMenuLimits.addMenuItem(resideItem, 0);

                // Premium customers need their sender details loaded before the services status is
                // requested; agents go to the services status directly.
                if (getUserType(context) == enUserTypes.VipCustomer.getValue())
                    CallServiceAfterSearch();
                else
                    callOkapiServicesStatus();

            } else if (requestName.equalsIgnoreCase("GetCompanyServicesByAgentId")) {
                JSONObject res = new JSONObject(response);
                Log.e("Result", res.toString());
                if (res.getBoolean("IsSuccess")) {
                    startActivity(new Intent(context, QuickPayTransaction.class));
                } else
                    UtilHelper.showErrorMessage("Error", res.getString("Error"), context);

            } else if ((requestName == "search")) {
                // IsSuccess is read through toString and parseBoolean, so both a JSON boolean and
                // the string "true" count as success. On success the insurance object is created
                // and initialized again, so the details set below replace any earlier ones.
                try {
                    item = new JSONObject(response);
                    if (Boolean.parseBoolean(item.get("IsSuccess").toString())) {
                        SessionManager.createInsuranceObj();
                        SessionManager.objInsurance.initialize(context);
                        SessionManager.objInsurance.setDetailsForSenderCustomer(item);
                        callOkapiServicesStatus();
                    }
                } catch (Exception ex) {
                    Log.e("in catch block:", ex.toString());
                    ex.printStackTrace();
                }
            } else if (requestName.equalsIgnoreCase("IsExpressSavingAccountOpened")) {
                // Updates the field and the session copy only when IsSuccess is true; the series
                // end and the dialog dismissal below run in both cases.
                item = new JSONObject(response);
                if (item.getBoolean("IsSuccess")) {
                    IsExpressSavingAccountOpened = item.getBoolean("Value");
                    SessionManager.setIsExpressSavingAccountOpened(IsExpressSavingAccountOpened, context);
                }
                SessionManager.setServicesSeriesEnabled(false, context);
                CustomProgressDialog.dismissProgressDailog();
            } else if (requestName.equalsIgnoreCase("CheckKYCPlanForCustomer")) {
                // Continues the plan chain only on success; a failed reply stops it without a
                // message.
                JSONObject res = new JSONObject(response);
                if (res.getBoolean("IsSuccess")) {
                    CallGetKYCServices();
                }
            } else if (requestName.equalsIgnoreCase("GetKYCServices")) {
                JSONObject res = new JSONObject(response);
                if (res.
                        getBoolean("IsSuccess")) {
                    callOkapiServicesStatus();
                }
            } else if (requestName.equalsIgnoreCase("GetKYCServicesByServiceId")) {
                // A failed call shows the server's Error text. A successful call with IsAuthorize
                // false shows the upgrade-membership error. Only an authorized reply opens a
                // screen, chosen by the serviceId stored at tap time.
                JSONObject res = new JSONObject(response);
                if (res.getBoolean("IsSuccess")) {
                    Boolean isAuthorize = res.getBoolean("IsAuthorize");
                    if (isAuthorize) {
                        if (serviceId == enServiceType.EclecticsPay.getValue())
                            startActivity(new Intent(context, PaymentServices.class));
                        else if (serviceId == enServiceType.OkapiSwap.getValue()) {
                            // For the swap id, SwapModule decides the screen; if it holds neither
                            // "Swap" nor "SwapMe", nothing opens.
                            if (SwapModule.equals("Swap"))
                                startActivity(new Intent(context, SwapPremSender.class));
                            else if (SwapModule.equals("SwapMe"))
                                startActivity(new Intent(context, SwapMeActivity.class));
                        } else if (serviceId == enServiceType.SwapNonOkapi.getValue())
                            startActivity(new Intent(context, SwapNonOkapi.class));
                        else if (serviceId == enServiceType.SwapPay.getValue())
                            startActivity(new Intent(context, SwapPaySender.class));
                        else if (serviceId == enServiceType.SwapOwn.getValue())
                            startActivity(new Intent(context, SwapOwnActivity.class));
                        else if (serviceId == enServiceType.WalletToWallet_International.getValue())
                            startActivity(new Intent(context, WalletToWallet.class));
                        else if (serviceId == enServiceType.WalletToCard_International.getValue())
                            startActivity(new Intent(context, WalletToCard.class));
                        else if (serviceId == enServiceType.CardToWallet_International.getValue())
                            startActivity(new Intent(context, CardToWallet.class));
                        else if (serviceId == enServiceType.CardToCard_International.getValue())
                            startActivity(new Intent(context, CardToCard.class));
                        else if (serviceId == enServiceType.CooperativeLoan.getValue())
                            startActivity(new Intent(context, Cooperatives.class));
                        else if (serviceId == enServiceType.OkapiToMpesa.getValue())
                            startActivity(new Intent(context, OkapiToMpesa.class));
                        else if (serviceId == enServiceType.MpesaToOkapi.getValue())
                            startActivity(new Intent(context, MpesaToOkapi.class));
                        else if (serviceId == enServiceType.OkapiToVisa.getValue()) {
                            // Transfer-style services write their id to the session before opening
                            // the shared transfer screen, so that screen receives the id confirmed
                            // by the authorization.
                            setServiceId(enServiceType.OkapiToVisa.getValue(), context);
                            startActivity(new Intent(context, MoneyTransferActivityNew.class));
                        } else if (serviceId == enServiceType.VisaToVisa.getValue()) {
                            setServiceId(enServiceType.VisaToVisa.getValue(), context);
                            startActivity(new Intent(context, MoneyTransferActivityNew.class));
                        } else if (serviceId == enServiceType.VisaToOkapi.getValue()) {
                            setServiceId(enServiceType.VisaToOkapi.getValue(), context);
                            startActivity(new Intent(context, MoneyTransferActivityNew.class));
                        } else if (serviceId == enServiceType.Redeem.getValue())
                            startActivity(new Intent(context, Redeem.class));
                        else if (serviceId == enServiceType.CC_To_PC.getValue()) {
                            startActivity(new Intent(context, CompanyCustomerToPremiumCustomer.class));
                        } else if (serviceId == enServiceType.Insurance.getValue()) {
                            // For the insurance id, InsuranceModule picks my-insurance or
                            // buy-insurance; the claim tap sends a different id and is handled by
                            // the next branch.
                            if (InsuranceModule.equals("MyInsurance"))
                                startActivity(new Intent(context, MyInsuranceMyProductsActivity.class));
                            else if (InsuranceModule.equals("BuyInsurance"))
                                startActivity(new Intent(context, BuyInsuranceSearchProductActivity.class));
                        } else if (serviceId == enServiceType.ClaimPayout.getValue()) {
                            startActivity(new Intent(context, FIleClaimSelectProductActivity.class));
                        } else if (serviceId == enServiceType.OkapiWalletToCustomerWallet_DailyLoan.getValue()) {
                            startActivity(new Intent(context, MyLoan.class));
                        } else if (serviceId == enServiceType.DailyLoanRepayment.getValue()) {
                            startActivity(new Intent(context, OthersLoan.class));
                        } else if (serviceId == enServiceType.LoanModule_Payout.getValue()) {
                            if (LoanModule.equals("NewLoan"))
                                startActivity(new Intent(context, NewLoan.class));
                            else if (LoanModule.equals("LoanRequests"))
                                startActivity(new Intent(context, LoanRequests.class));
                        } else if (serviceId == enServiceType.LoanModule_Repayment.getValue()) {
                            startActivity(new Intent(context, ExistingLoans.class));
                        }
                    } else {
                        UtilHelper.showErrorMessage("Error", getString(R.string.upgrade_membership_level_error), context);
                    }
                } else
                    UtilHelper.showErrorMessage("Error", res.getString("Error"), context);

            } else if (requestName.equals("OkapiServicesStatus")) {
                // All eight flags must be present: getBoolean throws on a missing key, and the
                // catch below then skips the session writes, the menu build and the dialog
                // dismissal.
                JSONObject res = new JSONObject(response);
                if (res.getBoolean("IsSuccess")) {
                    IsAgreedOnXpressTAC = res.getBoolean("IsAgreedOnXpressTAC");
                    IsCCToPCEnabled = res.getBoolean("IsCCToPCEnabled");
                    IsCooperativeServiceEnabled = res.getBoolean("IsCooperativeServiceEnabled");
                    IsDailyLoanServiceEnabled = res.getBoolean("IsDailyLoanServiceEnabled");
                    IsEcoBankServiceEnabled = res.getBoolean("IsEcoBankServiceEnabled");
                    IsMpesaServiceEnabled = res.getBoolean("IsMpesaServiceEnabled");
                    IsPaymentServiceEnabled = res.getBoolean("IsPaymentServiceEnabled");
                    IsSwapAbroadServiceEnabled = res.getBoolean("IsSwapAbroadServiceEnabled");

                    // The session copies are read later by the savings taps, which check the
                    // terms-agreed flag from the session rather than from the field.
                    SessionManager.setIsAgreedOnXpressTAC(IsAgreedOnXpressTAC, context);
                    SessionManager.setIsPendingTransferEnabled(IsCCToPCEnabled, context);
                    SessionManager.setIsCooperativeServiceEnabled(IsCooperativeServiceEnabled, context);
                    SessionManager.setIsDailyLoanEnabled(IsDailyLoanServiceEnabled, context);
                    SessionManager.setIsEcoBankRegistrationEnabled(IsEcoBankServiceEnabled, context);
                    SessionManager.setIsMpesaServiceEnabled(IsMpesaServiceEnabled, context);
                    SessionManager.setIsPaymentServicesEnabled(IsPaymentServiceEnabled, context);
                    SessionManager.setIsSwapAbroadServiceEnabled(IsSwapAbroadServiceEnabled, context);

                    // prepareMenuData must run before populateBoomButtonsPC, because it increments
                    // the disabled counters that the PC builder uses to size its menus.
                    prepareMenuData();
                    populateExpandableList();
                    // Premium customers and agents differ only in which boom builder runs; both
                    // then build a transactions menu from this reply at index 1, show the bottom
                    // buttons, clear the series flag and dismiss the dialog.
                    if (getUserType(context) == enUserTypes.VipCustomer.getValue()) {
                        populateBoomButtonsPC(false);

                        resideMenuTransactions = new ResideMenu(this);
                        resideMenuTransactions.setBackgroundColor(getResources().getColor(R.color.Okapi_View_Bg));
                        resideMenuTransactions.attachToActivity(this);

                        ResideMenuItem resideItem = new ResideMenuItem(this, false, res);
                        resideItem.setOnClickListener(this);
                        resideMenuTransactions.addMenuItem(resideItem, 1);

                        // requestFitSystemWindows is called only on API 16 and later.
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            resideMenuTransactions.requestFitSystemWindows();
                        }

                        ll_bottomButtons.setVisibility(View.VISIBLE);
                        SessionManager.setServicesSeriesEnabled(false, context);
                        CustomProgressDialog.dismissProgressDailog();
                    } else {
                        // Counts the agent's disabled services before the rebuild; the agent
                        // builder itself sizes its menus from the two flags directly.
                        if (IsPaymentServiceEnabled == false) agentDisabledServices++;
                        if (IsSwapAbroadServiceEnabled == false) agentDisabledServices++;
                        populateBoomButtonsAgent(false);

                        resideMenuTransactions = new ResideMenu(this);
                        resideMenuTransactions.setBackgroundColor(getResources().getColor(R.color.Okapi_View_Bg));
                        resideMenuTransactions.attachToActivity(this);

                        ResideMenuItem resideItem = new ResideMenuItem(this, false, res);
                        resideItem.setOnClickListener(this);
                        resideMenuTransactions.addMenuItem(resideItem, 1);

                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            resideMenuTransactions.requestFitSystemWindows();
                        }

                        ll_bottomButtons.setVisibility(View.VISIBLE);
                        SessionManager.setServicesSeriesEnabled(false, context);
                        CustomProgressDialog.dismissProgressDailog();
                    }

                    // Alerts for premium customers and agents appear only after the menus are
                    // built. The password alert uses the days text stored in the session by the
                    // password-expiry reply.
                    if (!isEmailVerified) ShowEmailVerificationAlert();
                    if (isPasswordExpired)
                        ShowPasswordExpiryAlert(SessionManager.getPasswordExpiryDate(context));
                }
            } else if (requestName.equalsIgnoreCase("UnSubscribePushService")) {
                // Logout chain, push unsubscribe: on success, unsubscribe from the push service;
                // on failure the chain stops and the user stays signed in.
                JSONObject res = new JSONObject(response);
                if (res.getBoolean("IsSuccess")) {
                    callUnsubscribeFireBase();
                }
            } else if (requestName.equalsIgnoreCase("UnsubscribeFireBase")) {
                // Logout chain, second step: only a successful unsubscribe reply sends the logout
                // request.
                JSONObject res = new JSONObject(response);
                if (res.getBoolean("IsSuccess")) {
                    callLogOut();
                }
            } else if (requestName.equalsIgnoreCase("Logout")) {
                // On success the session is cleared before the start screen opens, so the next
                // screen sees no signed-in user.
                JSONObject res = new JSONObject(response);
                if (res.getBoolean("IsSuccess")) {
                    SessionManager.logout(context);
                    Log.e("CustomActionBarWithTabs", "Logout");
                    SessionManager.setServicesSeriesEnabled(false, context);
                    CustomProgressDialog.dismissProgressDailog();
                    Intent intent = new Intent(context, StartActivityModern.class);
                    // NEW_TASK together with CLEAR_TASK makes the start screen the only activity
                    // in a fresh task, so Back cannot return to the dashboard.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a custom Yes/No dialog inflated without a parent. Yes starts the logout chain, and No
     * only dismisses the dialog.
     */
    public void showLogOutPopUp(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.logout_popup, null);
        final CustomImageButton btnYes = (CustomImageButton) view.findViewById(R.id.btnYes);
        final CustomImageButton btnNo = (CustomImageButton) view.findViewById(R.id.btnNo);

        alertDialogBuilder.setView(view);
        final AlertDialog dialog = alertDialogBuilder.create();

        dialog.show();

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                callUnSubcribePushService();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Routes all registered views and reside-menu items by view id; an id not listed here is
     * ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogOut:
                showLogOutPopUp(context);
                break;
            case R.id.btnNoEmail:
                // Resets both translations to 0 before hiding, so the next
                // ShowEmailVerificationAlert slides in from the resting position; the password
                // case below does the same for its popup.
                ll_emailPasswordPopUp.animate().translationY(0).start();
                ll_emailPasswordPopUp.animate().translationX(0).start();
                ll_emailPasswordPopUp.setVisibility(View.GONE);
                break;
            case R.id.btnNoPassword:
                ll_passwordPopUp.animate().translationY(0).start();
                ll_passwordPopUp.animate().translationX(0).start();
                ll_passwordPopUp.setVisibility(View.GONE);
                break;
            case R.id.btnResetPassword:

                // Maps the role to the id the new-password screen needs: VIP customer id for
                // premium customers; agent id for agents, cashier agents and agent managers; card
                // user id for card users; company customer id for receiver users. Any other type
                // sends 0.
                int userTypeId = SessionManager.getUserType(context);
                int vipCustomerId = SessionManager.getVIPCustomerId(context);
                int agentId = SessionManager.getAgentId(context);
                int cardUserId = SessionManager.getCardUserId(context);
                int getcompanyCustomerId = SessionManager.getcompanyCustomerId(context);
                int customerId = 0;

                if (userTypeId == Constants.enUserTypes.VipCustomer.getValue())
                    customerId = vipCustomerId;
                else if (userTypeId == Constants.enUserTypes.Agent.getValue() || userTypeId == Constants.enUserTypes.CashierAgent.getValue() || userTypeId == Constants.enUserTypes.AgentManager.getValue())
                    customerId = agentId;
                else if (userTypeId == Constants.enUserTypes.CardUser.getValue())
                    customerId = cardUserId;
                else if (userTypeId == Constants.enUserTypes.ReceiverUser.getValue())
                    customerId = getcompanyCustomerId;

                Intent intent = new Intent(context, LoginActivityNewPassword.class);
                intent.putExtra("CustomerId", customerId);
                intent.putExtra("UserTypeId", userTypeId);
                intent.putExtra("IsAppUserActive", true);
                intent.putExtra("isFromHome", true);
                intent.putExtra("FROM_ACTIVITY", "Home");

                startActivity(intent);
                break;
            case R.id.btnSettings:
                // A limited cashier is a cashier agent, so it gets the agent settings screen.
                if (isPC) {
                    startActivity(new Intent(context, PremiumCustomerSettingsActivity.class));
                } else if (isAgent || isCashierAgent) {
                    startActivity(new Intent(context, AgentSettingsActivity.class));
                } else if (isCC) {
                    startActivity(new Intent(context, CompanyCustomerSettingsActivity.class));
                }
                break;
            case R.id.btnVerifyEmail:
                startActivity(new Intent(context, ActivityEmailVerification.class));
                break;
            case R.id.txtLimits:
                openResideMenu();
                break;
            case R.id.txtTransactions:
                openResideMenuTransactions();
                break;
            case R.id.txtBalance:
                startActivity(new Intent(context, AccountStatementReportForDashboard.class));
                break;
            case R.id.btn_MenuDashboard:
                // Clears the expanded-group record before opening the drawer, so the first
                // expansion afterwards never tries to collapse an old group.
                expandableListView.collapseGroup(-1);
                previousGroup = -1;
                drawer.openDrawer(Gravity.START);
                break;
            case R.id.ll_reports:
                startActivity(new Intent(context, CumulativeReportsActivity.class));
                break;
            case R.id.ll_quickPayCC:
                startActivity(new Intent(context, QuickPayTransactionCC.class));
                break;
            case R.id.ll_reportsCC:
                startActivity(new Intent(context, CumulativeReportsActivity.class));
                break;
            case R.id.ll_findAgentCC:
                startActivity(new Intent(context, FindAgentNewActivity.class));
                break;
            case R.id.ll_messagesLC:
                startActivity(new Intent(context, MessagesInbox.class));
                break;
            case R.id.ll_calculatorLC:
                startActivity(new Intent(context, AgentCalculatorActivity.class));
                break;
            case R.id.ll_customersLC:
                startActivity(new Intent(context, Customers.class));
                break;
        }
    }

    /**
     * Appends the role's entries to headerList and childList without clearing them first, so it
     * relies on being called once per activity. Groups with children are mapped to their child
     * lists and leaf groups to null. For premium customers it also counts disabled services into
     * the two counters that the PC boom builder uses.
     */
    private void prepareMenuData() {
        if (isPC) {
            // The premium swap group always shows four children, and their order sets the child
            // positions handled in the child-click listener.
            DashboardMenuModel parentItem = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_Swap_2), true, true, R.drawable.swap_icon);
            headerList.add(parentItem);
            List<DashboardMenuModel> child = new ArrayList<>();
            child.add(new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_Swap), true, false, R.drawable.ic_expand_more));
            child.add(new DashboardMenuModel(getResources().getString(R.string.lbl_swap_non_okapi), false, true, R.drawable.ic_expand_more));
            child.add(new DashboardMenuModel(getResources().getString(R.string.title_swapme), false, true, R.drawable.ic_expand_more));
            child.add(new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_swap_pay), false, true, R.drawable.ic_expand_more));
            if (parentItem.hasChildren) {
                Log.d("API123", "here");
                childList.put(parentItem, child);
            }

            // Disabled transfer-type services are counted into pcDisabledServicesForTransfers:
            // swap abroad, payment services, the mpesa_services group and company-to-premium
            // wallet. For example, swap abroad and payment services both off gives 2, which later
            // shrinks the transfers boom to five pieces.
            if (IsSwapAbroadServiceEnabled == true) {
                parentItem = new DashboardMenuModel(getResources().getString(R.string.swap_abroad), true, true, R.drawable.swap_abroad_icon);
                headerList.add(parentItem);
                child = new ArrayList<>();
                child.add(new DashboardMenuModel(getResources().getString(R.string.wallet_to_wallet), true, false, R.drawable.ic_expand_more));
                child.add(new DashboardMenuModel(getResources().getString(R.string.wallet_to_card), false, true, R.drawable.ic_expand_more));
                child.add(new DashboardMenuModel(getResources().getString(R.string.card_to_wallet), false, true, R.drawable.ic_expand_more));
                child.add(new DashboardMenuModel(getResources().getString(R.string.card_to_card), false, true, R.drawable.ic_expand_more));
                if (parentItem.hasChildren) {
                    Log.d("API123", "here");
                    childList.put(parentItem, child);
                }
            } else pcDisabledServicesForTransfers++;

            if (IsPaymentServiceEnabled == true) {
                parentItem = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_payment_services), true, false, R.drawable.payment_service_icon);
                headerList.add(parentItem);
                if (!parentItem.hasChildren) {
                    childList.put(parentItem, null);
                }
            } else pcDisabledServicesForTransfers++;

            if (IsMpesaServiceEnabled == true) {
                parentItem = new DashboardMenuModel(getResources().getString(R.string.mpesa_services), true, true, R.drawable.mpesa_services_icon);
                headerList.add(parentItem);
                child = new ArrayList<>();
                child.add(new DashboardMenuModel(getResources().getString(R.string.okapi_to_mpesa), false, true, R.drawable.ic_expand_more));
                child.add(new DashboardMenuModel(getResources().getString(R.string.mpesa_to_okapi), false, true, R.drawable.ic_expand_more));
                if (parentItem.hasChildren) {
                    Log.d("API123", "here");
                    childList.put(parentItem, child);
                }
            } else pcDisabledServicesForTransfers++;

            // Card services and insurance have no enable flag, so they are always listed for
            // premium customers.
            parentItem = new DashboardMenuModel(getResources().getString(R.string.card_services), true, true, R.drawable.card_orange);
            headerList.add(parentItem);
            child = new ArrayList<>();
            child.add(new DashboardMenuModel(getResources().getString(R.string.okapi_to_visa), false, true, R.drawable.ic_expand_more));
            child.add(new DashboardMenuModel(getResources().getString(R.string.visa_to_okapi), false, true, R.drawable.ic_expand_more));
            child.add(new DashboardMenuModel(getResources().getString(R.string.visa_to_visa), false, true, R.drawable.ic_expand_more));
            if (parentItem.hasChildren) {
                Log.d("API123", "here");
                childList.put(parentItem, child);
            }

            parentItem = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_insurance), true, true, R.drawable.insurance_icon);
            headerList.add(parentItem);
            child = new ArrayList<>();
            child.add(new DashboardMenuModel(getResources().getString(R.string.buy_insurance), true, false, R.drawable.ic_expand_more));
            child.add(new DashboardMenuModel(getResources().getString(R.string.claim_insurance), false, false, R.drawable.ic_expand_more));
            child.add(new DashboardMenuModel(getResources().getString(R.string.my_insurance), false, false, R.drawable.ic_expand_more));
            child.add(new DashboardMenuModel(getResources().getString(R.string.view_claim), false, false, R.drawable.ic_expand_more));
            if (parentItem.hasChildren) {
                Log.d("API123", "here");
                childList.put(parentItem, child);
            }

            // Daily loans, cooperatives and savings count into pcDisabledServicesForLoans instead,
            // with a maximum of 3.
            if (IsDailyLoanServiceEnabled == true) {
                parentItem = new DashboardMenuModel(getResources().getString(R.string.daily_loan), true, true, R.drawable.week_loans_icon);
                headerList.add(parentItem);
                child = new ArrayList<>();
                child.add(new DashboardMenuModel(getResources().getString(R.string.my_loans), true, false, R.drawable.ic_expand_more));
                child.add(new DashboardMenuModel(getResources().getString(R.string.others_loan), false, false, R.drawable.ic_expand_more));
                if (parentItem.hasChildren) {
                    Log.d("API123", "here");
                    childList.put(parentItem, child);
                }
            } else pcDisabledServicesForLoans++;

            if (IsCCToPCEnabled == true) {
                parentItem = new DashboardMenuModel(getResources().getString(R.string.company_wallet_to_pc_wallet), true, false, R.drawable.swap_icon);
                headerList.add(parentItem);
                if (!parentItem.hasChildren) {
                    childList.put(parentItem, null);
                }
            } else pcDisabledServicesForTransfers++;

            if (IsCooperativeServiceEnabled == true) {
                parentItem = new DashboardMenuModel(getResources().getString(R.string.cooperatives), true, false, R.drawable.cooperative_icon);
                headerList.add(parentItem);
                if (!parentItem.hasChildren) {
                    childList.put(parentItem, null);
                }
            } else pcDisabledServicesForLoans++;

            parentItem = new DashboardMenuModel(getResources().getString(R.string.redeem), true, false, R.drawable.redeem_icon);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }

            // Savings is a leaf until an account is open: tapping the leaf goes through the terms
            // or account-opening check in the group-click listener, while the child entries appear
            // only after an account exists.
            if (IsEcoBankServiceEnabled == true) {
                parentItem = new DashboardMenuModel(getResources().getString(R.string.savings), true, false, R.drawable.savings_icon);
                headerList.add(parentItem);
                // Reads the field, which changes only in the IsExpressSavingAccountOpened reply,
                // so its value when the menu is built decides whether children are shown.
                if (IsExpressSavingAccountOpened) {
                    child = new ArrayList<>();
                    child.add(new DashboardMenuModel(getResources().getString(R.string.transfer_report), true, false, R.drawable.ic_expand_more));
                    child.add(new DashboardMenuModel(getResources().getString(R.string.transfer_money), false, false, R.drawable.ic_expand_more));
                    child.add(new DashboardMenuModel(getResources().getString(R.string.monthly_saving), true, false, R.drawable.ic_expand_more));
                    if (parentItem.hasChildren) {
                        Log.d("API123", "here");
                        childList.put(parentItem, child);
                    }
                } else {
                    if (!parentItem.hasChildren) {
                        childList.put(parentItem, null);
                    }
                }
            } else pcDisabledServicesForLoans++;

            parentItem = new DashboardMenuModel(getResources().getString(R.string.find_agent), true, false, R.drawable.findagent_black);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }

            parentItem = new DashboardMenuModel(getResources().getString(R.string.settings), true, false, R.drawable.settings_black);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }

            parentItem = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_messages), true, false, R.drawable.messages_icon);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }

            parentItem = new DashboardMenuModel(getResources().getString(R.string.help), true, false, R.drawable.info_black);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }

            parentItem = new DashboardMenuModel(getResources().getString(R.string.calculator), true, false, R.drawable.keyboard_black);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }

            parentItem = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_logout), true, false, R.drawable.logout_black);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }
        } else if (isAgent || isCashierAgent) {

            // Limited cashiers skip every entry up to quick pay and start at the customers group.
            if (!isLimitedCashier) {
                DashboardMenuModel parentItem = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_dep_withdraw), true, true, R.drawable.deposit_withdrawal_icon);
                headerList.add(parentItem);
                List<DashboardMenuModel> child = new ArrayList<>();
                child.add(new DashboardMenuModel(getResources().getString(R.string.deposit_money), true, false, R.drawable.ic_expand_more));
                child.add(new DashboardMenuModel(getResources().getString(R.string.withdraw_money), false, true, R.drawable.ic_expand_more));
                // Card-transfer children are added only for full agents; their positions 2 and 3
                // match the deposit group cases in the child-click listener.
                if (isAgent) {
                    child.add(new DashboardMenuModel(getResources().getString(R.string.agent_to_visa), false, true, R.drawable.ic_expand_more));
                    child.add(new DashboardMenuModel(getResources().getString(R.string.visa_to_agent), false, true, R.drawable.ic_expand_more));
                }
                if (parentItem.hasChildren) {
                    Log.d("API123", "here");
                    childList.put(parentItem, child);
                }

                parentItem = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_swap_pay), true, false, R.drawable.swap_icon);
                headerList.add(parentItem);
                if (!parentItem.hasChildren) {
                    childList.put(parentItem, null);
                }

                parentItem = new DashboardMenuModel(getResources().getString(R.string.swap_extended), true, false, R.drawable.send_collect_icon);
                headerList.add(parentItem);
                if (!parentItem.hasChildren) {
                    childList.put(parentItem, null);
                }

                parentItem = new DashboardMenuModel(getResources().getString(R.string.swap_abroad), true, false, R.drawable.swap_abroad_icon);
                headerList.add(parentItem);
                if (!parentItem.hasChildren) {
                    childList.put(parentItem, null);
                }

                parentItem = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_payment_services), true, false, R.drawable.payment_service_icon);
                headerList.add(parentItem);
                if (!parentItem.hasChildren) {
                    childList.put(parentItem, null);
                }

                parentItem = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_insurance), true, true, R.drawable.insurance_icon);
                headerList.add(parentItem);
                child = new ArrayList<>();
                child.add(new DashboardMenuModel(getResources().getString(R.string.buy_insurance), true, false, R.drawable.ic_expand_more));
                child.add(new DashboardMenuModel(getResources().getString(R.string.claim_insurance), false, false, R.drawable.ic_expand_more));
                child.add(new DashboardMenuModel(getResources().getString(R.string.view_insurance), false, false, R.drawable.ic_expand_more));
                child.add(new DashboardMenuModel(getResources().getString(R.string.view_claim), false, false, R.drawable.ic_expand_more));
                if (parentItem.hasChildren) {
                    Log.d("API123", "here");
                    childList.put(parentItem, child);
                }

                // Agent-to-agent transfer is listed only for full agents, not for cashier agents.
                if (isAgent) {
                    parentItem = new DashboardMenuModel(getResources().getString(R.string.agent_to_agent), true, false, R.drawable.swap_icon);
                    headerList.add(parentItem);
                    if (!parentItem.hasChildren) {
                        childList.put(parentItem, null);
                    }
                }

                parentItem = new DashboardMenuModel(getResources().getString(R.string.title_quickpay_small), true, false, R.drawable.quick_pay_icon);
                headerList.add(parentItem);
                if (!parentItem.hasChildren) {
                    childList.put(parentItem, null);
                }
            }

            // Every agent kind, limited ones included, gets customers, messages, settings, help,
            // calculator and logout.
            DashboardMenuModel parentItem = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_customers), true, false, R.drawable.customers_icon);
            headerList.add(parentItem);
            List<DashboardMenuModel> child = new ArrayList<>();
            child.add(new DashboardMenuModel(getResources().getString(R.string.register_new_customer), true, false, R.drawable.ic_expand_more));
            child.add(new DashboardMenuModel(getResources().getString(R.string.search_customer1), false, false, R.drawable.ic_expand_more));
            child.add(new DashboardMenuModel(getResources().getString(R.string.verify_membership), false, false, R.drawable.ic_expand_more));
            if (parentItem.hasChildren) {
                Log.d("API123", "here");
                childList.put(parentItem, child);
            }

            parentItem = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_messages), true, false, R.drawable.messages_icon);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }

            parentItem = new DashboardMenuModel(getResources().getString(R.string.settings), true, false, R.drawable.settings_black);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }

            parentItem = new DashboardMenuModel(getResources().getString(R.string.help), true, false, R.drawable.info_black);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }

            parentItem = new DashboardMenuModel(getResources().getString(R.string.calculator), true, false, R.drawable.keyboard_black);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }

            parentItem = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_logout), true, false, R.drawable.logout_black);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }
        } else if (isCC) {
            // Company customers get six leaf entries, each handled directly by the group-click
            // listener.
            DashboardMenuModel parentItem = new DashboardMenuModel(getResources().getString(R.string.title_quickpay_small), true, false, R.drawable.quick_pay_icon);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }

            parentItem = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_reports), true, false, R.drawable.reports_icon);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }


            parentItem = new DashboardMenuModel(getResources().getString(R.string.settings), true, false, R.drawable.settings_black);
            headerList.add(parentItem);

            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }

            parentItem = new DashboardMenuModel(getResources().getString(R.string.help), true, false, R.drawable.info_black);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }

            parentItem = new DashboardMenuModel(getResources().getString(R.string.calculator), true, false, R.drawable.keyboard_black);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }

            parentItem = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_logout), true, false, R.drawable.logout_black);
            headerList.add(parentItem);
            if (!parentItem.hasChildren) {
                childList.put(parentItem, null);
            }

        }
    }

    /**
     * With firstTime true it adds builders to the menus as the layout sized them. With firstTime
     * false, from the services-status reply, it removes the earlier builders, resizes the menus
     * for disabled services, and then adds the builders again.
     */
    void populateBoomButtonsAgent(boolean firstTime) {
        if (!firstTime) {
            bmbTransfers = (BoomMenuButton) findViewById(R.id.bmbTransfers);
            bmbPayments = (BoomMenuButton) findViewById(R.id.bmbPayments);
            bmbInsurance = (BoomMenuButton) findViewById(R.id.bmbInsurance);
            bmbTransfers.getBuilders();
            // Each removeBuilder(0) drops the current first builder, so repeated calls empty the
            // list from the front: seven for transfers, three for payments and four for insurance.
            bmbTransfers.removeBuilder(0);
            bmbTransfers.removeBuilder(0);
            bmbTransfers.removeBuilder(0);
            bmbTransfers.removeBuilder(0);
            bmbTransfers.removeBuilder(0);
            bmbTransfers.removeBuilder(0);
            bmbTransfers.removeBuilder(0);
            bmbPayments.removeBuilder(0);
            bmbPayments.removeBuilder(0);
            bmbPayments.removeBuilder(0);
            bmbInsurance.removeBuilder(0);
            bmbInsurance.removeBuilder(0);
            bmbInsurance.removeBuilder(0);
            bmbInsurance.removeBuilder(0);

            // With Swap Abroad off the transfers menu shrinks to six pieces; the loop runs one extra
            // index, so the Swap Abroad slot at i 5 adds nothing and i 6 still adds Swap Extended.
            if (IsSwapAbroadServiceEnabled == false) {
                bmbTransfers.setPiecePlaceEnum(PiecePlaceEnum.DOT_6_1);
                bmbTransfers.setButtonPlaceEnum(ButtonPlaceEnum.SC_6_1);
            }
            // Payments is first set to three pieces and then cut to two when Payment Services is
            // off. The loop then runs i 0 to 2, and the i 0 button is skipped.
            bmbPayments.setPiecePlaceEnum(PiecePlaceEnum.DOT_3_1);
            bmbPayments.setButtonPlaceEnum(ButtonPlaceEnum.SC_3_1);

            if (IsPaymentServiceEnabled == false) {
                bmbPayments.setPiecePlaceEnum(PiecePlaceEnum.DOT_2_1);
                bmbPayments.setButtonPlaceEnum(ButtonPlaceEnum.SC_2_1);
            }
        }

        // Without swap abroad the menu holds six pieces and the loop runs seven indices, 0 to 6.
        for (int i = 0; i < bmbTransfers.getPiecePlaceEnum().pieceNumber() + (IsSwapAbroadServiceEnabled ? 0 : 1); i++) {
            // 90 dp converted to pixels by densityDpi/160 and truncated: at 320 dpi this gives
            // 180, and at 480 dpi 270.
            int width = (int) (90 * (context.getResources().getDisplayMetrics().densityDpi / 160f));
            int points = (int) (width * 0.5);
            int four = width * 4;
            int points2 = (int) (four * 0.5);
            if (i == 0) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.deposit_withdrawal_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(12)
                        .textWidth(width)
                        .normalText("Deposit Money")
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                startActivity(new Intent(context, DepositAndWithdrawNew.class));
                            }
                        });
                bmbTransfers.addBuilder(builder);
            }
            if (i == 1) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.deposit_withdrawal_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(12)
                        .textWidth(width + 5)
                        .normalText("Withdraw Money")
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                startActivity(new Intent(context, DepositAndWithdrawNew.class));
                            }
                        });
                bmbTransfers.addBuilder(builder);
            }
            if (i == 2) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.card_orange)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(12)
                        .textWidth(width)
                        .normalText("Visa To Agent")
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                setServiceId(enServiceType.VisaToAgent.getValue(), context);
                                startActivity(new Intent(context, MoneyTransferActivityNew.class));
                            }
                        });
                bmbTransfers.addBuilder(builder);
            }
            if (i == 3) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.card_orange)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(12)
                        .textWidth(width)
                        .normalText("Agent To Visa")
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                setServiceId(enServiceType.AgentToVisa.getValue(), context);
                                startActivity(new Intent(context, MoneyTransferActivityNew.class));
                            }
                        });
                bmbTransfers.addBuilder(builder);
            }
            if (i == 4) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.card_orange)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(12)
                        .textWidth(width + 5)
                        .normalText("Agent To Agent")
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                setServiceId(enServiceType.AgentToAgent.getValue(), context);
                                startActivity(new Intent(context, MoneyTransferActivityNew.class));
                            }
                        });
                bmbTransfers.addBuilder(builder);
            }
            // The swap-abroad button is the only transfers slot that can be missing, which is why
            // the loop bound adds one when it is off.
            if (i == 5) {
                if (IsSwapAbroadServiceEnabled == true) {
                    TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                            .normalImageRes(R.drawable.swap_abroad_icon)
                            .imagePadding(new Rect(20, 20, 20, 20))
                            .normalTextColorRes(R.color.Okapi_View_Bg)
                            .textSize(12)
                            .textWidth(width)
                            .normalText("Swap Abroad")
                            .normalColorRes(R.color.white)
                            .listener(new OnBMClickListener() {
                                @Override
                                public void onBoomButtonClick(int index) {
                                    startActivity(new Intent(context, WalletToWallet.class));
                                }
                            });

                    bmbTransfers.addBuilder(builder);
                }
            }
            // This button's text width is a raw 280 pixels and is not scaled by screen density
            // like the others.
            if (i == 6) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.arrow_up_orange)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(12)
                        .textWidth(280)
                        .normalText("Swap (Extended)")
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                setServiceId(enServiceType.SendMoney.getValue(), context);
                                startActivity(new Intent(context, MoneyTransferActivityNew.class));
                            }
                        });

                bmbTransfers.addBuilder(builder);
            }
        }

        for (int i = 0; i < bmbPayments.getPiecePlaceEnum().pieceNumber() + (IsPaymentServiceEnabled ? 0 : 1); i++) {
            int width = (int) (120 * (context.getResources().getDisplayMetrics().densityDpi / 160f));
            int points = (int) (width * 0.5);
            int four = width * 4;
            int points2 = (int) (four * 0.5);
            // Payment services fills slot 0 only when enabled; with it off, the loop starts at 0
            // but the first button added is Swap pay. The width here is 120 dp, for example 360
            // pixels at 480 dpi.
            if (i == 0 && IsPaymentServiceEnabled == true) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.payment_service_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(13)
                        .textWidth(width)
                        .normalText("Payment Services")
                        .normalColorRes(R.color.white)
                        .normalColor(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                startActivity(new Intent(context, PaymentServicesSearchCustomer.class));
                            }
                        });

                bmbPayments.addBuilder(builder);
            }

            if (i == 1) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.swap_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(13)
                        .normalText("Swap pay")
                        .textWidth(width)
                        .normalColorRes(R.color.white)
                        .normalColor(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                startActivity(new Intent(context, SwapPaySenderAgent.class));
                            }
                        });

                bmbPayments.addBuilder(builder);
            }
            if (i == 2) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.quick_pay_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(13)
                        .textWidth(width)
                        .normalText("Quick Pay")
                        .normalColorRes(R.color.white)
                        .normalColor(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                int agentId = SessionManager.getAgentId(context);
                                CallQuickPayService(agentId);
                            }
                        });

                bmbPayments.addBuilder(builder);
            }
        }

        // The loop bound comes from the insurance menu's own piece count, and only indices 0 to 3
        // add a button, so pieces beyond four get no builder.
        for (int i = 0; i < bmbInsurance.getPiecePlaceEnum().pieceNumber(); i++) {
            int width = (int) (280 * (context.getResources().getDisplayMetrics().densityDpi / 160f));
            int points = (int) (width * 0.5);
            int four = width * 4;
            int points2 = (int) (four * 0.5);

            if (i == 0) {
                HamButton.Builder builder = new HamButton.Builder()
                        .normalImageRes(R.drawable.insurance_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.blue_grey_500)
                        .textSize(14)
                        .normalText("Buy Insurance")
                        .subNormalText("Buy Insurance Using Okapi")
                        .subTextSize(13)
                        .subNormalTextColorRes(R.color.blue_grey_500)
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                objInsurance.isUpgrade = false;
                                startActivity(new Intent(context, BuyInsuranceSearchCustActivity.class));
                            }
                        });
                bmbInsurance.addBuilder(builder);
            }
            if (i == 1) {
                HamButton.Builder builder = new HamButton.Builder()
                        .normalImageRes(R.drawable.insurance_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.blue_grey_500)
                        .textSize(14)
                        .normalText("Claim Insurance")
                        .subNormalText("Claim your insurances")
                        .subTextSize(13)
                        .subNormalTextColorRes(R.color.blue_grey_500)
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                objInsurance.isUpgrade = false;
                                startActivity(new Intent(context, FileClaimActivity.class));
                            }
                        });
                bmbInsurance.addBuilder(builder);
            }
            if (i == 2) {
                HamButton.Builder builder = new HamButton.Builder()
                        .normalImageRes(R.drawable.insurance_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.blue_grey_500)
                        .textSize(14)
                        .normalText("View Insurance")
                        .subNormalText("View your insurances")
                        .subTextSize(13)
                        .subNormalTextColorRes(R.color.blue_grey_500)
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                objInsurance.isUpgrade = false;
                                startActivity(new Intent(context, MyInsuranceMyProductsActivity.class));
                            }
                        });
                bmbInsurance.addBuilder(builder);
            }
            if (i == 3) {
                HamButton.Builder builder = new HamButton.Builder()
                        .normalImageRes(R.drawable.insurance_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.blue_grey_500)
                        .textSize(14)
                        .normalText("View Claims")
                        .subNormalText("View your claims ")
                        .subTextSize(13)
                        .subNormalTextColorRes(R.color.blue_grey_500)
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                objInsurance.isUpgrade = true;
                                startActivity(new Intent(context, ClaimInsuranceStatusActivity.class));
                            }
                        });
                bmbInsurance.addBuilder(builder);
            }
        }
    }

    /**
     * Builds the premium customer's three menus: transfers, loans shown under the payments button,
     * and insurance. The loops run over fixed ranges and skip each disabled service. As a result,
     * the number of builders added is 7 minus the transfer counter and 4 minus the loan counter,
     * which matches the piece layouts chosen below.
     */
    void populateBoomButtonsPC(boolean firstTime) {
        // The middle boom is relabelled because for premium customers it holds loan and savings
        // services.
        txtPayments.setText("Loans");
        if (!firstTime) {
            bmbTransfers = (BoomMenuButton) findViewById(R.id.bmbTransfers);
            bmbPayments = (BoomMenuButton) findViewById(R.id.bmbPayments);
            bmbInsurance = (BoomMenuButton) findViewById(R.id.bmbInsurance);
            bmbTransfers.getBuilders();
            // The first pass from onCreate sees every flag still true, so it adds seven transfer
            // builders and four loan builders; these removals match those counts.
            bmbTransfers.removeBuilder(0);
            bmbTransfers.removeBuilder(0);
            bmbTransfers.removeBuilder(0);
            bmbTransfers.removeBuilder(0);
            bmbTransfers.removeBuilder(0);
            bmbTransfers.removeBuilder(0);
            bmbTransfers.removeBuilder(0);
            bmbPayments.removeBuilder(0);
            bmbPayments.removeBuilder(0);
            bmbPayments.removeBuilder(0);
            bmbPayments.removeBuilder(0);
            bmbInsurance.removeBuilder(0);
            bmbInsurance.removeBuilder(0);
            bmbInsurance.removeBuilder(0);
            bmbInsurance.removeBuilder(0);

            // Seven transfer services minus the disabled count: 1 gives six pieces, 2 five, 3 four
            // and 4 three; with 0 the layout's own piece setting is kept.
            if (pcDisabledServicesForTransfers == 1) {
                bmbTransfers.setPiecePlaceEnum(PiecePlaceEnum.DOT_6_1);
                bmbTransfers.setButtonPlaceEnum(ButtonPlaceEnum.SC_6_1);
            } else if (pcDisabledServicesForTransfers == 2) {
                bmbTransfers.setPiecePlaceEnum(PiecePlaceEnum.DOT_5_1);
                bmbTransfers.setButtonPlaceEnum(ButtonPlaceEnum.SC_5_1);
            } else if (pcDisabledServicesForTransfers == 3) {
                bmbTransfers.setPiecePlaceEnum(PiecePlaceEnum.DOT_4_1);
                bmbTransfers.setButtonPlaceEnum(ButtonPlaceEnum.SC_4_1);
            } else if (pcDisabledServicesForTransfers == 4) {
                bmbTransfers.setPiecePlaceEnum(PiecePlaceEnum.DOT_3_1);
                bmbTransfers.setButtonPlaceEnum(ButtonPlaceEnum.SC_3_1);
            }

            // Four loan services minus the disabled count: 1 gives three pieces, 2 two and 3 one;
            // with 0 the layout's setting is kept.
            if (pcDisabledServicesForLoans == 1) {
                bmbPayments.setPiecePlaceEnum(PiecePlaceEnum.DOT_3_1);
                bmbPayments.setButtonPlaceEnum(ButtonPlaceEnum.SC_3_1);
            } else if (pcDisabledServicesForLoans == 2) {
                bmbPayments.setPiecePlaceEnum(PiecePlaceEnum.DOT_2_1);
                bmbPayments.setButtonPlaceEnum(ButtonPlaceEnum.SC_2_1);
            } else if (pcDisabledServicesForLoans == 3) {
                bmbPayments.setPiecePlaceEnum(PiecePlaceEnum.DOT_1);
                bmbPayments.setButtonPlaceEnum(ButtonPlaceEnum.SC_1);
            }
        }

        // Eight indices with no button at 7. The flag checks at 1, 2, 3 and 5 are the same four
        // services counted in pcDisabledServicesForTransfers, so the builders added equal the
        // piece count set above.
        for (int i = 0; i < 8; i++) {
            int width = (int) (100 * (context.getResources().getDisplayMetrics().densityDpi / 160f));
            int points = (int) (width * 0.5);
            int four = width * 4;
            int points2 = (int) (four * 0.5);
            if (i == 0) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.swap_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(12)
                        .textWidth(width)
                        .normalText(getResources().getString(R.string.title_cst_act_bar_Swap_2))
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                startActivity(new Intent(context, SwapServicesActivity.class));
                            }
                        });

                bmbTransfers.addBuilder(builder);
            }
            if (i == 1 && IsSwapAbroadServiceEnabled == true) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.swap_abroad_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(12)
                        .textWidth(width)
                        .normalText(getResources().getString(R.string.swap_abroad))
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                // Customers whose continent is Europe get the European swap-abroad
                                // screen; all others get the general one.
                                if (isEuropeanPC)
                                    startActivity(new Intent(context, SwapAbroadEuropeServices.class));
                                else
                                    startActivity(new Intent(context, SwapAbroadServices.class));
                            }
                        });

                bmbTransfers.addBuilder(builder);
            }
            if (i == 2 && IsPaymentServiceEnabled == true) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.payment_service_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(12)
                        .textWidth(width)
                        .normalText(getResources().getString(R.string.title_cst_act_bar_payment_services))
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                setServiceId(enServiceType.AgentToVisa.getValue(), context);
                                startActivity(new Intent(context, PaymentServices.class));
                            }
                        });

                bmbTransfers.addBuilder(builder);
            }
            if (i == 3 && IsMpesaServiceEnabled == true) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.mpesa_services_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(12)
                        .textWidth(width + 5)
                        .normalText(getResources().getString(R.string.mpesa_services))
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                startActivity(new Intent(context, ActivityMpesaServices.class));
                            }
                        });

                bmbTransfers.addBuilder(builder);
            }

            if (i == 4) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()

                        .normalImageRes(R.drawable.card_orange)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(12)
                        .textWidth(280)
                        .normalText(getResources().getString(R.string.card_services))
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                startActivity(new Intent(context, ActivityCardServicesPC.class));
                            }
                        });

                bmbTransfers.addBuilder(builder);
            }
            if (i == 5 && IsCCToPCEnabled == true) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()

                        .normalImageRes(R.drawable.swap_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(12)
                        .textWidth(280)
                        .normalText(getResources().getString(R.string.company_wallet_to_pc_wallet))
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {

                                setServiceId(enServiceType.SendMoney.getValue(), context);
                                startActivity(new Intent(context, CompanyCustomerToPremiumCustomer.class));
                            }
                        });

                bmbTransfers.addBuilder(builder);
            }
            if (i == 6) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.redeem_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(12)
                        .textWidth(280)
                        .normalText(getResources().getString(R.string.redeem))
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                setServiceId(enServiceType.SendMoney.getValue(), context);
                                startActivity(new Intent(context, Redeem.class));
                            }
                        });

                bmbTransfers.addBuilder(builder);
            }
        }

        // Five indices with no button at 4. Daily loans, cooperatives and savings are skipped when
        // disabled, the same three services that pcDisabledServicesForLoans counts.
        for (int i = 0; i < 5; i++) {
            int width = (int) (120 * (context.getResources().getDisplayMetrics().densityDpi / 160f));
            int points = (int) (width * 0.5);
            int four = width * 4;
            int points2 = (int) (four * 0.5);


            // 120 dp wide per button, for example 240 pixels at 320 dpi.
            if (i == 0 && IsDailyLoanServiceEnabled == true) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.week_loans_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(13)
                        .textWidth(width)
                        .normalText(getResources().getString(R.string.daily_loan))
                        .normalColorRes(R.color.white)
                        .normalColor(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                startActivity(new Intent(context, ActivityDailyLoan.class));
                            }
                        });

                bmbPayments.addBuilder(builder);
            }

            if (i == 1) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.loans_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(13)
                        .textWidth(width)
                        .normalText(getResources().getString(R.string.cust_act_bar_loans))
                        .normalColorRes(R.color.white)
                        .normalColor(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                startActivity(new Intent(context, LoansMenuActivity.class));

                            }
                        });
                bmbPayments.addBuilder(builder);
            }

            if (i == 2 && IsCooperativeServiceEnabled == true) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.cooperative_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(13)
                        .normalText(getResources().getString(R.string.title_cst_act_bar_Cooperatives))
                        .textWidth(width)
                        .normalColorRes(R.color.white)
                        .normalColor(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                startActivity(new Intent(context, Cooperatives.class));
                            }
                        });
                bmbPayments.addBuilder(builder);
            }
            if (i == 3 && IsEcoBankServiceEnabled == true) {
                TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .normalImageRes(R.drawable.savings_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.Okapi_View_Bg)
                        .textSize(13)
                        .textWidth(width)
                        .normalText(getResources().getString(R.string.cust_act_bar_savings))
                        .normalColorRes(R.color.white)
                        .normalColor(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                // Savings needs the session terms-agreed flag first; without it
                                // the terms screen opens with the savings terms id. Once agreed,
                                // the session account flag chooses between the account screen and
                                // the account-opening form.
                                if (getIsAgreedOnXpressTAC(context)) {
                                    if (getIsExpressSavingAccountOpened(context))
                                        startActivity(new Intent(context, SavingAccount.class));
                                    else
                                        startActivity(new Intent(context, OpenAccount.class));

                                } else {
                                    Intent intentTACH = new Intent(context, ActivityTermsAndConditions.class);
                                    TACID = Constants.enTACTypes.TermsAndConditionIdsExpressSavingAccount.getValue();
                                    intentTACH.putExtra("TACID", TACID);
                                    startActivity(intentTACH);
                                }
                            }
                        });

                bmbPayments.addBuilder(builder);
            }
        }

        // Buy and claim set serviceId and go through the plan check, as the drawer does.
        // My-insurance and view-claims open directly, and only view-claims sets isUpgrade to true.
        for (int i = 0; i < bmbInsurance.getPiecePlaceEnum().pieceNumber(); i++) {
            int width = (int) (280 * (context.getResources().getDisplayMetrics().densityDpi / 160f));
            int points = (int) (width * 0.5);
            int four = width * 4;
            int points2 = (int) (four * 0.5);

            if (i == 0) {
                HamButton.Builder builder = new HamButton.Builder()
                        .normalImageRes(R.drawable.insurance_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.blue_grey_500)
                        .textSize(14)

                        .normalText(getResources().getString(R.string.buy_insurance))
                        .subNormalText("Buy Insurance Using Okapi").subTextSize(13)
                        .subNormalTextColorRes(R.color.blue_grey_500)
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                InsuranceModule = "BuyInsurance";
                                serviceId = enServiceType.Insurance.getValue();
                                objInsurance.isUpgrade = false;
                                callGetKYCServicesByServiceId();
                            }
                        });
                bmbInsurance.addBuilder(builder);
            }
            if (i == 1) {
                HamButton.Builder builder = new HamButton.Builder()
                        .normalImageRes(R.drawable.insurance_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.blue_grey_500)
                        .textSize(14)

                        .normalText(getResources().getString(R.string.lbl_claim_insurance))
                        .subNormalText("Claim your insurances").subTextSize(13)
                        .subNormalTextColorRes(R.color.blue_grey_500)
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                serviceId = enServiceType.ClaimPayout.getValue();
                                objInsurance.isUpgrade = false;
                                callGetKYCServicesByServiceId();
                            }
                        });
                bmbInsurance.addBuilder(builder);
            }
            if (i == 2) {
                HamButton.Builder builder = new HamButton.Builder()

                        .normalImageRes(R.drawable.insurance_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.blue_grey_500)
                        .textSize(14)
                        .normalText(getResources().getString(R.string.my_insurance))
                        .subNormalText("View your insurances").subTextSize(13)
                        .subNormalTextColorRes(R.color.blue_grey_500)
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                objInsurance.isUpgrade = false;
                                startActivity(new Intent(context, MyInsuranceMyProductsActivity.class));
                            }
                        });
                bmbInsurance.addBuilder(builder);
            }
            if (i == 3) {
                HamButton.Builder builder = new HamButton.Builder()
                        .normalImageRes(R.drawable.insurance_icon)
                        .imagePadding(new Rect(20, 20, 20, 20))
                        .normalTextColorRes(R.color.blue_grey_500)
                        .textSize(14)
                        .normalText(getResources().getString(R.string.view_claim))
                        .subNormalText("View your claims")
                        .subTextSize(13)
                        .subNormalTextColorRes(R.color.blue_grey_500)
                        .normalColorRes(R.color.white)
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                objInsurance.isUpgrade = true;
                                startActivity(new Intent(context, ClaimInsuranceStatusActivity.class));
                            }
                        });
                bmbInsurance.addBuilder(builder);
            }
        }
    }

    /**
     * Makes both popups dismissable by swiping left or right; swiping up or down only shows a
     * short toast.
     */
    void addListenerOnAlertDialogs() {
        ll_emailPasswordPopUp.setOnTouchListener(new OnSwipeTouchListener(MainActivityWithBalance.this) {
            public void onSwipeTop() {
                Toast.makeText(MainActivityWithBalance.this, "top", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeRight() {
                // The popup is hidden at once and its X and Y translations are reset with zero
                // duration, so the next show animation starts from the resting position instead of
                // off screen.
                ll_emailPasswordPopUp.animate().translationX(1000).start();
                ll_emailPasswordPopUp.setVisibility(View.GONE);
                ll_emailPasswordPopUp.animate().translationY(0).setDuration(0).start();
                ll_emailPasswordPopUp.animate().translationX(0).setDuration(0).start();
            }

            public void onSwipeLeft() {
                ll_emailPasswordPopUp.animate().translationX(-500).start();
                ll_emailPasswordPopUp.setVisibility(View.GONE);
                ll_emailPasswordPopUp.animate().translationY(0).setDuration(0).start();
                ll_emailPasswordPopUp.animate().translationX(0).setDuration(0).start();
            }

            public void onSwipeBottom() {
                Toast.makeText(MainActivityWithBalance.this, "bottom", Toast.LENGTH_SHORT).show();
            }

        });

        // Same swipe handling for the password popup, so a sideways swipe hides it and clears its
        // offsets.
        ll_passwordPopUp.setOnTouchListener(new OnSwipeTouchListener(MainActivityWithBalance.this) {
            public void onSwipeTop() {
                Toast.makeText(MainActivityWithBalance.this, "top", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeRight() {
                ll_passwordPopUp.animate().translationX(1000).start();
                ll_passwordPopUp.setVisibility(View.GONE);
                ll_passwordPopUp.animate().translationY(0).setDuration(0).start();
                ll_passwordPopUp.animate().translationX(0).setDuration(0).start();
            }

            public void onSwipeLeft() {
                ll_passwordPopUp.animate().translationX(-500).start();
                ll_passwordPopUp.setVisibility(View.GONE);
                ll_passwordPopUp.animate().translationY(0).setDuration(0).start();
                ll_passwordPopUp.animate().translationX(0).setDuration(0).start();
            }

            public void onSwipeBottom() {
                Toast.makeText(MainActivityWithBalance.this, "bottom", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Fetches the image with the activity's ImageLoader and, if a bitmap comes back, loads the
     * session image URL into the header's round profile view. A null bitmap is only logged, and
     * any exception is printed and ignored.
     */
    private void ProcessImageFromUrl(final String image) {
        try {
            // An empty URL skips everything, leaving the profile view as the layout set it.
            if (!image.isEmpty()) {
                Bitmap backGroundImgbitmap = imageLoader.getBitmapDetail(image);

                if (backGroundImgbitmap != null) {
                    BitmapDrawable ob = new BitmapDrawable(backGroundImgbitmap);
                    Log.e("inside run", "bitmap has size:" + backGroundImgbitmap.toString().length());
                    Log.e("inside run", "ob is not null");
                    // The fetched bitmap only confirms that the image is reachable; the view is
                    // filled by UtilHelper.LoadImage using the URL from the session.
                    UtilHelper.LoadImage(context, SessionManager.getmCustomerImage(context), profileImage, true);
                } else {
                    Log.e("inside run", "bitmap is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
