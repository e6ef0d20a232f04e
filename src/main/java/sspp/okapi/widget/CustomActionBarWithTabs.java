/*
 * Builds the top bar of the tabbed main screen: it inflates its layout, shows the user's name and
 * picture, and fills a drop-down service menu whose items are shown or hidden from user type,
 * continent, country and session flags read from SessionManager. Every menu view uses this object
 * as its click listener, so onClick branches first on the user type saved in the session and then
 * on the view id to open a screen, move the pager one tab, or open and close the menu. Network
 * work runs as chains through onRequestCompleted: a currency switch re-authenticates and then
 * registers the device, reads the unread message count and, for VipCustomer users, the customer
 * detail. The menu button may first fetch KYC flags that enable or grey out items, and logout runs
 * three calls in a fixed order before returning to the start screen. Many fields are static, so
 * their values are shared with every other instance and with any class that reads them.
 */
package sspp.okapi.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.ActivityTermsAndConditions;
import sspp.okapi.CompanyCustomerToPremiumCustomer.CompanyCustomerToPremiumCustomer;
import sspp.okapi.Cooperatives.Cooperatives;
import sspp.okapi.Eclectics.PaymentServices;
import sspp.okapi.Eclectics.PaymentServicesSearchCustomer;
import sspp.okapi.Europe.AgentTransactions.CashPickupAtAgent;
import sspp.okapi.Hub2.OkapiToOthers;
import sspp.okapi.Insurance.InsuranceMenuActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.InviteFriend.InviteFriendActivity;
import sspp.okapi.LoanManagement.LoansMenuActivity;
import sspp.okapi.MainActivityWithTabs;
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
import sspp.okapi.business.MessageBusiness;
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
import sspp.okapi.util.Constants.enContinents;
import sspp.okapi.util.Constants.enCountryId;
import sspp.okapi.util.Constants.enUserTypes;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.CurrencyChangeHandler;
import sspp.okapi.util.UtilHelper;

import timber.log.Timber;

/**
 * The bar serves as the click listener for all of its menu views and as the callback for every
 * service call it starts. After construction, onClick and onRequestCompleted are therefore the
 * only entry points. The method name string passed to each business call is the key that
 * onRequestCompleted compares to choose a branch.
 */
public class CustomActionBarWithTabs extends RelativeLayout implements View.OnClickListener, IServiceInvokerCallback {

    /**
     * Static, so it holds the validator view from the most recently built or refreshed bar. The
     * constructor and the show and hide methods all set it again from this bar's layout.
     */
    public static CustomPasswordExpiryDateValidator customPasswordExpiryDateValidator;

    /**
     * isFPTAAgreedonServer is set from the IsAgreedOnBiometricTAC field of a successful
     * AuthenticateAppUser response handled here.
     */
    public static boolean isFPTAAgreedonServer = false, IsEcoBankServiceEnabled = false, IsExpressSavingAccountOpened = false;
    /**
     * Both are filled by a successful AuthenticateAppUser response. IsKYCModulesMissing is written
     * only when the returned user type is VipCustomer, so for other users it keeps its last value.
     */
    public static boolean IsAppUserActive, IsKYCModulesMissing;

    public static CustomEmailValidationControl customEmailValidationControl;
    public static CustomTextView txt_linkVerify;
    final Handler handler = new Handler();
    /**
     * Tracks whether Menu_Open is currently open. Each btn_Menu click checks it first, and it must
     * change together with Menu_Open's visibility. The GetKYCServices success branch also sets it
     * to true when it opens the menu.
     */
    public boolean is_click = false;
    /**
     * Set by init and again by the AttributeSet constructor, and replaced by
     * showEmailVerification. It feeds the SessionManager calls, the dialogs and some screen
     * starts, while other branches start screens through getContext().
     */
    public Context context;

    /**
     * Read once at construction. It is compared with FROYO before the show listener is attached in
     * showErrorAndRedirectToFranc.
     */
    final int sdk = Build.VERSION.SDK_INT;
    /**
     * UserTypeId and CustomerId come from the AuthenticateAppUser response. CustomerId is taken
     * from AgentId, VIPCustomerId, VisaCustomerId or CompanyCustomerId depending on the user type.
     * TACID is written when the saving-accounts item opens the terms screen.
     */
    int UserTypeId, CustomerId = 0, TACID = 0;
    /**
     * Computed once in the AttributeSet constructor from session values and never refreshed, so a
     * re-authentication that changes user type or continent does not update them. isEuropeanPC
     * implies isPC.
     */
    Boolean isPC = false, isEuropeanPC = false, isAfrica = false;
    Activity activity;
    /**
     * username and password are remembered by callAuthenticateAppUser, so the success handler can
     * save them as the login credentials. CustomerNumber is copied from the same response.
     */
    String username, password, CustomerNumber;
    /**
     * Static and bound to the R.id.txt_Location view, the same view the txt_Location field later
     * points to. The name text and the continent text colour therefore land on one view.
     */
    public static CustomTextView txt_username;
    /**
     * Static and shared by all bars. init overwrites it on every construction outside edit mode,
     * and setIsReportPage sets it directly.
     */
    private static boolean isReportPage;
    /**
     * The drop-down service menu panel. It starts hidden, and its visibility must change together
     * with is_click.
     */
    public RelativeLayout Menu_Open;
    LinearLayout topmenu;
    CustomTextView txtWelcome;
    public static ImageButton btn_Menu;
    /**
     * Used only by ProcessImageFromUrl, to check that the stored customer image URL yields a
     * bitmap.
     */
    sspp.okapi.util.ImageLoader imageLoader;
    public static ImageButton imgUba;

    CustomTextView txtMembershipPlan, txtPaymentServices, txtCardServices, txtRedeemValueCode, txtCcToPc, txtSavingAccounts,
            txtOverDraft, txtFindAgent;
    RelativeLayout txtMessages;
    LinearLayout ll_fragments;
    CustomTextView txt_AppLevelTitle;


    CustomTextView txtOkapiToOthers, txtCooperatives, txtLoans, txtDespsitWithdrawals, txtRedeemAgent, txtSwapPay,
            txtSwapExtended, txtSwapServices, txtSwapAbroad, txtVisaQRPayments;

    CustomTextView txtA2a, txtInsurance, txtDailyLoan, txtCustomers, txtReports, txtQuickPay;
    CustomTextView lblMessage;
    Button btnMessageNoticesCount;
    CustomTextView txtInviteFriend;
    CustomTextView txt_Location;
    public static boolean isEmailVerified = false;

    CustomTextView txtTransactionTab, txtOthersTab;
    CustomTextView txtAnimationBarOthers, txtAnimationBarMain;
    CustomTextView txtLogout;

    CurrencyChangeHandler currencyChangeHandler;

    CustomTextView txtDepositToCustomer;
    /**
     * Starts empty and is compared only with the two currency labels. The spinner listener
     * re-authenticates only after it has recorded one label and the user then picks the other.
     */
    String PreviousCurrencySelected = "";
    ImageView ProfileImage, profileImageView;
    FrameLayout fl_view_image;
    CustomImageButton btn_popup_close;
    /**
     * IsRegistrationCompleted is set from the AuthenticateAppUser response.
     */
    public static boolean IsRegistrationCompleted = false, isPasswordExpired = false;
    Spinner sp_currency;
    /**
     * Static. The constructor creates one from its context, and showErrorAndRedirectToFranc
     * replaces it with a fresh builder on every error, so titles and buttons from an earlier
     * dialog do not carry over.
     */
    static AlertDialog.Builder alertDialogBuilder;
    View viewBubble;
    /**
     * Filled from PasswordExpiryDays in a successful AuthenticateAppUser response.
     */
    int expireDays = 0;

    /**
     * Used when the bar is built in code. Unlike the AttributeSet constructor, it does not inflate
     * the layout or look up any child view, so after it the view fields are still null. init is
     * skipped in the layout editor's edit mode.
     */
    public CustomActionBarWithTabs(Context context, boolean isReportPage) {
        super(context);
        if (!isInEditMode()) {
            init(context, null, isReportPage);
        }
        // Runs outside the edit-mode guard and only writes a debug log line naming the top
        // activity.
        LogCurrentActivity();

    }

    /**
     * Same as the constructor above, but also stores the given Activity through init.
     */
    public CustomActionBarWithTabs(Context context, Activity activity,
                                   boolean isReportPage) {
        super(context);

        if (!isInEditMode()) {
            init(context, activity, isReportPage);
        }
        LogCurrentActivity();

    }

    /**
     * Index 1 is the second entry that setCurrency adds, so this only works after setCurrency has
     * filled the spinner, which happens only for Congo. Changing the selection fires the item
     * listener, which re-authenticates against the USD path if the previously recorded label was
     * the CDF one.
     */
    public void changeCurrencyToUSD() {
        sp_currency.setSelection(1);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public CustomActionBarWithTabs(Context context, AttributeSet attrs) {
        // Constructor used when the bar is declared in XML. It passes the current static
        // isReportPage to init, so it keeps whatever flag was last set instead of resetting it.
        super(context, attrs);
        if (!isInEditMode()) {
            init(context, null, isReportPage);
        }
        LogCurrentActivity();
        // Set again here so the context is present even in edit mode, where init was skipped.
        this.context = context;
        /* Bind custom layout with the action bar */
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated children to this layout, so every findViewById below searches this
        // bar's own hierarchy. Each id looked up below must exist in this layout, or the cast or
        // the following listener call fails during construction.
        inflater.inflate(R.layout.top_menu_new_theme_tabbar, this, true);

        topmenu = (LinearLayout) this.findViewById(R.id.topmenu);

        sp_currency = (Spinner) this.findViewById(R.id.sp_currency);

        imageLoader = new sspp.okapi.util.ImageLoader(context);
        fl_view_image = (FrameLayout) this.findViewById(R.id.fl_view_image);
        // The full-size profile image frame starts hidden. The btn_popup_close branch of onClick
        // hides it again.
        fl_view_image.setVisibility(View.GONE);
        ProfileImage = (ImageView) this.findViewById(R.id.ProfileImage);
        profileImageView = (ImageView) this.findViewById(R.id.profileImageView);
        btn_popup_close = (CustomImageButton) this.findViewById(R.id.btn_popup_close);


        btn_popup_close.setOnClickListener(this);

        txt_username = (CustomTextView) this.findViewById(R.id.txt_Location);
        // Joins first name and surname with a space, then upper-cases and appends an exclamation
        // mark. For example, "ab" and "cd" give "AB CD!". After a re-authentication, the success
        // handler writes the name without upper-casing it.
        String lblUserAsName = SessionManager.getUserName(context) + " " + SessionManager.getUserSurname(context);
        txt_username.setText(lblUserAsName.toUpperCase() + "!");

        customPasswordExpiryDateValidator = new CustomPasswordExpiryDateValidator(context);
        customPasswordExpiryDateValidator = (CustomPasswordExpiryDateValidator) this.findViewById(R.id.customPasswordExpiryDateValidator);
        customEmailValidationControl = (CustomEmailValidationControl) this.findViewById(R.id.customEmailValidator);
        txtMembershipPlan = (CustomTextView) this.findViewById(R.id.txtMembershipPlan);
        txtPaymentServices = (CustomTextView) this.findViewById(R.id.txtPaymentServices);
        txtCardServices = (CustomTextView) this.findViewById(R.id.txtCardServices);
        txtRedeemValueCode = (CustomTextView) this.findViewById(R.id.txtRedeemValueCode);
        txtCcToPc = (CustomTextView) this.findViewById(R.id.txtCcToPc);
        txtSavingAccounts = (CustomTextView) this.findViewById(R.id.txtSavingAccounts);
        txtOverDraft = (CustomTextView) this.findViewById(R.id.txtOverDraft);
        txtFindAgent = (CustomTextView) this.findViewById(R.id.txtFindAgent);

        btn_Menu = (ImageButton) this.findViewById(R.id.btn_Menu);
        imgUba = (ImageButton) this.findViewById(R.id.imgUba);


        Menu_Open = (RelativeLayout) this.findViewById(R.id.Menu_Open);
        // Hidden at start, which matches is_click starting false.
        Menu_Open.setVisibility(View.GONE);
        txt_AppLevelTitle = (CustomTextView) this.findViewById(R.id.txt_AppLevelTitle);
        ll_fragments = (LinearLayout) this.findViewById(R.id.ll_fragments);

        txtOkapiToOthers = (CustomTextView) this
                .findViewById(R.id.txtOkapiToOthers);
        txtCooperatives = (CustomTextView) this
                .findViewById(R.id.txtCooperatives);
        txtLoans = (CustomTextView) this.findViewById(R.id.txtLoans);
        txtDespsitWithdrawals = (CustomTextView) this
                .findViewById(R.id.txtDespsitWithdrawals);
        txtRedeemAgent = (CustomTextView) this
                .findViewById(R.id.txtRedeemAgent);
        txtSwapPay = (CustomTextView) this.findViewById(R.id.txtSwapPay);
        txtSwapExtended = (CustomTextView) this
                .findViewById(R.id.txtSwapExtended);
        txtSwapServices = (CustomTextView) this.findViewById(R.id.txtSwapServices);
        txtSwapAbroad = (CustomTextView) this.findViewById(R.id.txtSwapAbroad);
        txtVisaQRPayments = (CustomTextView) this.findViewById(R.id.txtVisaQRPayments);

        txtA2a = (CustomTextView) this.findViewById(R.id.txtA2a);
        txtInsurance = (CustomTextView) this.findViewById(R.id.txtInsurance);
        txtDailyLoan = (CustomTextView) this.findViewById(R.id.txtDailyLoan);
        txtCustomers = (CustomTextView) this.findViewById(R.id.txtCustomers);
        txtReports = (CustomTextView) this.findViewById(R.id.txtReports);
        txtQuickPay = (CustomTextView) this.findViewById(R.id.txtQuickPay);


        lblMessage = (CustomTextView) this.findViewById(R.id.lblMessage);
        txtMessages = (RelativeLayout) this.findViewById(R.id.txtMessages);
        txtLogout = (CustomTextView) this.findViewById(R.id.txtLogout);


        btnMessageNoticesCount = (Button) this.findViewById(R.id.btnMessageNoticesCount);
        txtInviteFriend = (CustomTextView) this.findViewById(R.id.txtInviteFriend);
        txtTransactionTab = (CustomTextView) this.findViewById(R.id.txtTransactionTab);
        txtOthersTab = (CustomTextView) this.findViewById(R.id.txtOthersTab);
        txtAnimationBarOthers = (CustomTextView) this.findViewById(R.id.txtAnimationBarOthers);
        txtAnimationBarMain = (CustomTextView) this.findViewById(R.id.txtAnimationBarMain);

        txtWelcome = (CustomTextView) this.findViewById(R.id.txtWelcome);
        txt_Location = (CustomTextView) this.findViewById(R.id.txt_Location);
        // Instantiate Variable
        txtDepositToCustomer = (CustomTextView) this.findViewById(R.id.txtDepositToCustomer);

        // alert box
        alertDialogBuilder = new AlertDialog.Builder(
                context);

        // Attach on click event listener with all services
        txtMembershipPlan.setOnClickListener(this);
        txtPaymentServices.setOnClickListener(this);
        btn_Menu.setOnClickListener(this);
        imgUba.setOnClickListener(this);
        txtOkapiToOthers.setOnClickListener(this);
        txtCooperatives.setOnClickListener(this);
        txtLoans.setOnClickListener(this);
        txtInviteFriend.setOnClickListener(this);
        txtA2a.setOnClickListener(this);
        txtDespsitWithdrawals.setOnClickListener(this);
        txtRedeemAgent.setOnClickListener(this);
        txtSwapPay.setOnClickListener(this);
        txtSwapExtended.setOnClickListener(this);
        txtSwapAbroad.setOnClickListener(this);
        txtVisaQRPayments.setOnClickListener(this);
        txtSwapServices.setOnClickListener(this);
        txtInsurance.setOnClickListener(this);
        txtDailyLoan.setOnClickListener(this);
        txtCustomers.setOnClickListener(this);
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
        txtTransactionTab.setOnClickListener(this);
        txtOthersTab.setOnClickListener(this);
        txtAnimationBarMain.setOnClickListener(this);
        txtAnimationBarOthers.setOnClickListener(this);

        txtDepositToCustomer.setOnClickListener(this);


        // Gets a different bubble background per continent below.
        viewBubble = findViewById(R.id.viewBubble);


        currencyChangeHandler = new CurrencyChangeHandler(context);
        // The Europe continent gets a white bar, dark text and the level title hidden. Every other
        // continent gets an orange bar with light text.
        if (SessionManager.getContinentId(context) == enContinents.Europe.getValue()) {
            topmenu.setBackgroundColor(getResources().getColor(R.color.true_white));
            txtWelcome.setTextColor(getResources().getColor(R.color.blue_grey_700));
            txt_Location.setTextColor(getResources().getColor(R.color.blue_grey_700));
            txt_AppLevelTitle.setTextColor(getResources().getColor(R.color.blue_grey_700));
            txt_AppLevelTitle.setVisibility(GONE);

            // View.setBackground exists only from API level 16, so older devices fall back to the
            // deprecated setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= 16) {
                btn_Menu.setBackground(getResources().getDrawable(R.drawable.menu_bar_blue_grey));
                viewBubble.setBackground(getResources().getDrawable(R.drawable.dark_bubble));
            } else {
                btn_Menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bar_blue_grey));
                viewBubble.setBackgroundDrawable(getResources().getDrawable(R.drawable.dark_bubble));
            }
        } else {
            topmenu.setBackgroundColor(getResources().getColor(R.color.deep_orange_500));
            txtWelcome.setTextColor(getResources().getColor(R.color.blue_grey_50));
            txt_Location.setTextColor(getResources().getColor(R.color.blue_grey_50));
            txt_AppLevelTitle.setTextColor(getResources().getColor(R.color.blue_grey_50));
            if (Build.VERSION.SDK_INT >= 16) {
                btn_Menu.setBackground(getResources().getDrawable(R.drawable.menu_bar_white));
                viewBubble.setBackground(getResources().getDrawable(R.drawable.green_bubble1));
            } else {
                btn_Menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bar_white));
                viewBubble.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_bubble1));
            }
        }

        // A user counts as PC when the session user type is VipCustomer.
        isPC = (SessionManager.getUserType(context) == enUserTypes.VipCustomer.getValue());
        isEuropeanPC = (SessionManager.getContinentId(context) == enContinents.Europe.getValue() && isPC);
        isAfrica = SessionManager.getIsAfrica(context);


        // Visibility matrix, decided in this order: PC users, split into European PC, African PC
        // and the rest, then non-PC users by user type and login state. The cashier and sub-agent
        // overrides further down run after this block, so they take priority over it.
        if (isPC) {
            if (isEuropeanPC) {
                txtSwapAbroad.setVisibility(VISIBLE);
                txtMessages.setVisibility(VISIBLE);
                btnMessageNoticesCount.setVisibility(VISIBLE);
                txtMembershipPlan.setVisibility(VISIBLE);
                // Title text is the lbl_membership string, a space, and the membership title
                // stored in the session.
                txt_AppLevelTitle.setText(context.getString(R.string.lbl_membership) + " " + SessionManager.getCustomerMembershipTitle(context));

                txtSwapAbroad.setVisibility(GONE);
                txtSwapExtended.setVisibility(GONE);
                txtSwapServices.setVisibility(GONE);
                txtVisaQRPayments.setVisibility(GONE);
                txtOkapiToOthers.setVisibility(GONE);
                txtMembershipPlan.setVisibility(GONE);
                if (txtSndCollectMoney != null) {
                    txtSndCollectMoney.setVisibility(GONE);
                }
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
                txtPaymentServices.setVisibility(GONE);
                txtQuickPay.setVisibility(GONE);
                txtLoans.setVisibility(GONE);
                txtDepositToCustomer.setVisibility(GONE);


            } else if (isAfrica && isPC) {
                txtSwapPay.setVisibility(VISIBLE);
                txtMessages.setVisibility(VISIBLE);
                btnMessageNoticesCount.setVisibility(VISIBLE);
                txtReports.setVisibility(VISIBLE);
                txtReports.setText(R.string.ac_report);
                txtMembershipPlan.setVisibility(GONE);
                txt_AppLevelTitle.setVisibility(GONE);

                txtSwapAbroad.setVisibility(GONE);
                txtSwapExtended.setVisibility(GONE);
                txtSwapServices.setVisibility(GONE);
                txtVisaQRPayments.setVisibility(GONE);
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
                txtPaymentServices.setVisibility(GONE);
                txtQuickPay.setVisibility(GONE);
                txtLoans.setVisibility(GONE);
                txtDepositToCustomer.setVisibility(GONE);
            } else {
                txt_AppLevelTitle.setText(context.getString(R.string.lbl_membership) + " " + SessionManager.getCustomerMembershipTitle(context));
                txtDespsitWithdrawals.setVisibility(GONE);
                txtRedeemAgent.setVisibility(GONE);
                txtQuickPay.setVisibility(GONE);
                txtA2a.setVisibility(GONE);
                txtSwapPay.setVisibility(GONE);
                txtCustomers.setVisibility(GONE);
                txtSwapExtended.setVisibility(GONE);
                txtDepositToCustomer.setVisibility(GONE);
            }
        } else {
            // For non-PC users the checks run in this order: ReceiverUser, CardUser, not logged
            // in, Africa, then the default. A logged-out receiver or card user therefore takes its
            // user-type branch and keeps btn_Menu visible.
            if (SessionManager.getUserType(this.context) == enUserTypes.ReceiverUser.getValue()) {
                txtSwapAbroad.setVisibility(GONE);
                txtSwapExtended.setVisibility(GONE);
                txtSwapServices.setVisibility(GONE);
                txtVisaQRPayments.setVisibility(GONE);
                txtOkapiToOthers.setVisibility(GONE);
                txtDespsitWithdrawals.setVisibility(GONE);
                txtRedeemAgent.setVisibility(GONE);
                txtSwapPay.setVisibility(GONE);
                txtInsurance.setVisibility(GONE);
                txtDailyLoan.setVisibility(GONE);
                txtA2a.setVisibility(GONE);
                txtCustomers.setVisibility(GONE);
                txtMessages.setVisibility(View.GONE);
                txtFindAgent.setVisibility(GONE);
                txtCardServices.setVisibility(GONE);
                txtRedeemValueCode.setVisibility(GONE);
                txtCcToPc.setVisibility(GONE);
                txtSavingAccounts.setVisibility(GONE);
                txtOverDraft.setVisibility(GONE);
                btnMessageNoticesCount.setVisibility(GONE);
                txtInviteFriend.setVisibility(GONE);
                txtCooperatives.setVisibility(GONE);
                txtPaymentServices.setVisibility(GONE);
                txtLoans.setVisibility(GONE);
                txtMembershipPlan.setVisibility(GONE);
                txtDepositToCustomer.setVisibility(GONE);
                txt_AppLevelTitle.setVisibility(GONE);
                txt_AppLevelTitle.setText("");
            } else if (SessionManager.getUserType(this.context) == enUserTypes.CardUser.getValue()) {
                txtSwapAbroad.setVisibility(GONE);
                txtSwapExtended.setVisibility(GONE);
                txtSwapServices.setVisibility(GONE);
                txtVisaQRPayments.setVisibility(GONE);
                txtOkapiToOthers.setVisibility(GONE);
                txtReports.setText(context.getResources().getString(R.string.title_cst_act_bar_Transactions));
                txtDespsitWithdrawals.setVisibility(GONE);
                txtRedeemAgent.setVisibility(GONE);
                txtSwapPay.setVisibility(GONE);
                txtInsurance.setVisibility(GONE);
                txtDailyLoan.setVisibility(GONE);
                txtA2a.setVisibility(GONE);
                txtCustomers.setVisibility(GONE);
                txtMessages.setVisibility(View.GONE);
                txtFindAgent.setVisibility(GONE);
                txtCardServices.setVisibility(GONE);
                txtRedeemValueCode.setVisibility(GONE);
                txtCcToPc.setVisibility(GONE);
                txtSavingAccounts.setVisibility(GONE);
                txtOverDraft.setVisibility(GONE);
                txtQuickPay.setVisibility(GONE);
                btnMessageNoticesCount.setVisibility(GONE);
                txtInviteFriend.setVisibility(GONE);
                txtCooperatives.setVisibility(GONE);
                txtPaymentServices.setVisibility(GONE);
                txtMembershipPlan.setVisibility(GONE);
                txt_AppLevelTitle.setText("");
                txtLoans.setVisibility(GONE);
                txtDepositToCustomer.setVisibility(GONE);
            } else if (!SessionManager.getIsLoggedIn(context)) {
                txtSwapAbroad.setVisibility(GONE);
                txtSwapExtended.setVisibility(GONE);
                txtSwapServices.setVisibility(GONE);
                txtVisaQRPayments.setVisibility(GONE);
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
                txtCardServices.setVisibility(GONE);
                txtRedeemValueCode.setVisibility(GONE);
                txtCcToPc.setVisibility(GONE);
                txtSavingAccounts.setVisibility(GONE);
                txtOverDraft.setVisibility(GONE);
                txtInviteFriend.setVisibility(GONE);
                txtCooperatives.setVisibility(GONE);
                txtPaymentServices.setVisibility(GONE);
                txtLoans.setVisibility(GONE);
                txtMembershipPlan.setVisibility(GONE);
                txt_AppLevelTitle.setVisibility(GONE);
                txtDepositToCustomer.setVisibility(GONE);
                txt_AppLevelTitle.setText("");
            } else if (isAfrica) {
                txtDepositToCustomer.setVisibility(VISIBLE);
                txtSwapPay.setVisibility(VISIBLE);
                txtMessages.setVisibility(VISIBLE);
                btnMessageNoticesCount.setVisibility(VISIBLE);
                txtReports.setVisibility(VISIBLE);
                txtReports.setText(R.string.ac_report);
                txtMembershipPlan.setVisibility(GONE);
                txt_AppLevelTitle.setVisibility(GONE);


                txtSwapAbroad.setVisibility(GONE);
                txtSwapExtended.setVisibility(GONE);
                txtSwapServices.setVisibility(GONE);
                txtVisaQRPayments.setVisibility(GONE);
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
                txtPaymentServices.setVisibility(GONE);
                txtQuickPay.setVisibility(GONE);
                txtLoans.setVisibility(GONE);
            } else {
                txtSwapServices.setVisibility(GONE);
                txtVisaQRPayments.setVisibility(GONE);
                txtFindAgent.setVisibility(GONE);
                txtCardServices.setVisibility(GONE);
                txtRedeemValueCode.setVisibility(GONE);
                txtCcToPc.setVisibility(GONE);
                txtSavingAccounts.setVisibility(GONE);
                txtOverDraft.setVisibility(GONE);
                txtInviteFriend.setVisibility(GONE);
                txtCooperatives.setVisibility(GONE);

                txtDailyLoan.setVisibility(GONE);
                txt_AppLevelTitle.setText("");
                txtMembershipPlan.setVisibility(GONE);
                txtLoans.setVisibility(GONE);
                txtDepositToCustomer.setVisibility(GONE);

                // Redeem at agent appears only for these five country ids. Any other country hides
                // it.
                if (SessionManager.getCountryCodeId(context) == enCountryId.Kenya.getValue() ||
                        SessionManager.getCountryCodeId(context) == enCountryId.Botswana.getValue() ||
                        SessionManager.getCountryCodeId(context) == enCountryId.Guinea.getValue() ||
                        SessionManager.getCountryCodeId(context) == enCountryId.Senegal.getValue() ||
                        SessionManager.getCountryCodeId(context) == enCountryId.Congo.getValue()) {
                    txtRedeemAgent.setVisibility(View.VISIBLE);
                } else {
                    txtRedeemAgent.setVisibility(View.GONE);
                }

            }
        }


        // Applied after the matrix above, so it overrides it for CashierAgent users. A limited
        // cashier keeps customers and logout and loses almost everything else. A cashier who is
        // not limited only loses A2a.
        if (SessionManager.getUserType(this.context) == enUserTypes.CashierAgent.getValue()) {
            if (SessionManager.getIsLimitedCashier(this.context)) {
                txtSwapAbroad.setVisibility(GONE);
                txtSwapExtended.setVisibility(GONE);
                txtSwapServices.setVisibility(GONE);
                txtVisaQRPayments.setVisibility(GONE);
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
                txtPaymentServices.setVisibility(GONE);
                txtLoans.setVisibility(GONE);
                txt_AppLevelTitle.setVisibility(GONE);
                txtDepositToCustomer.setVisibility(GONE);
                txt_AppLevelTitle.setText("");
                txtMembershipPlan.setVisibility(GONE);
            } else {
                txtA2a.setVisibility(GONE);
            }
        }
        // Runs after the cashier rule. A sub-agent who does not use their own account loses A2a,
        // even when an earlier branch made it visible.
        if (SessionManager.getIsSubAgent(this.context)) {
            if (!SessionManager.getIsSubAgentOwnAccount(this.context)) {
                txtA2a.setVisibility(GONE);
            }
        }


        // A non-null, non-empty stored image value goes through ProcessImageFromUrl. Any other
        // value is handed straight to UtilHelper.LoadImage with the same value.
        if (SessionManager.getmCustomerImage(this.context) != null && !SessionManager.getmCustomerImage(this.context).equalsIgnoreCase("")) {
            ProcessImageFromUrl(SessionManager.getmCustomerImage(this.context));
        } else {
            UtilHelper.LoadImage(this.context, SessionManager.getmCustomerImage(this.context), ProfileImage, true);

        }
        // Congo shows the currency spinner and fills it through setCurrency. Senegal and Guinea
        // show imgUba instead, and other countries show neither. Only Congo ever gets a spinner
        // adapter or selection listener.
        if (SessionManager.getCountryCodeId(this.context) == enCountryId.Congo.getValue()) {
            imgUba.setVisibility(GONE);

            sp_currency.setVisibility(VISIBLE);
            setCurrency();

        } else if (SessionManager.getCountryCodeId(this.context) == enCountryId.Senegal.getValue() ||
                SessionManager.getCountryCodeId(this.context) == enCountryId.Guinea.getValue()) {
            sp_currency.setVisibility(GONE);
            imgUba.setVisibility(VISIBLE);

        } else {
            sp_currency.setVisibility(GONE);
            imgUba.setVisibility(GONE);

        }


    }

    /**
     * Fills the currency spinner with exactly two entries: index 0 is the currency_cdf label and
     * index 1 is the currency_usd label. changeCurrencyToUSD, the listener and the error dialog
     * all rely on these positions, so changing the order breaks them.
     */
    void setCurrency() {


        List<String> list = new ArrayList<String>();
        list.clear();
        list.add(context.getString(R.string.currency_cdf));
        list.add(context.getString(R.string.currency_usd));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_style_layout, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
        sp_currency.setAdapter(dataAdapter);
        // Restores the saved choice. Only a saved value equal to the USD label selects index 1,
        // and any other saved value selects index 0.
        if (SessionManager.getSelectedCurrency(this.context).equals(context.getString(R.string.currency_usd))) {
            sp_currency.setSelection(1);
        } else {
            sp_currency.setSelection(0);
        }


        // On each selection, saves the chosen label in the session and derives that currency's
        // service path from the current one. It re-authenticates only when the recorded previous
        // label was the other currency, then records the new label.
        sp_currency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                String Username = SessionManager.getLoginUsername(context);
                String Password = SessionManager.getLoginPassword(context);

                // Reads the spinner's current position rather than the pos argument. The two match
                // when the event comes from a user pick or from setSelection.
                if (sp_currency.getSelectedItemPosition() == 0) {
                    SessionManager.setSelectedCurrency(context.getString(R.string.currency_cdf), context);
                    String path = SessionManager.getnewServiceUrlPath(context);
                    // Keeps everything before the first ".com/" and appends ".com/congoFranc". For
                    // example, if ".com/" starts at index 10, the first 10 characters are kept.
                    // The stored path must contain ".com/". Otherwise indexOf returns -1,
                    // substring(0, -1) throws StringIndexOutOfBoundsException, and nothing in the
                    // listener catches it.
                    String CDFUrl = path.substring(0, path.indexOf(".com/")) + ".com/congoFranc";
                    // The new path reaches the session only through callAuthenticateAppUser, so
                    // selecting CDF while the recorded previous label is not USD saves the label
                    // but leaves the service path as it was.
                    if (PreviousCurrencySelected.equals(context.getString(R.string.currency_usd))) {
                        callAuthenticateAppUser(Username, Password, CDFUrl);
                    }
                    PreviousCurrencySelected = context.getString(R.string.currency_cdf);
                } else {
                    SessionManager.setSelectedCurrency(context.getString(R.string.currency_usd), context);
                    String path = SessionManager.getnewServiceUrlPath(context);
                    // Uses lastIndexOf, so the cut is at the last ".com/", while the CDF branch
                    // cuts at the first. The two give the same prefix when ".com/" appears exactly
                    // once in the path.
                    String USDUrl = path.substring(0, path.lastIndexOf(".com/")) + ".com/CongoUSD";
                    if (PreviousCurrencySelected.equals(context.getString(R.string.currency_cdf))) {
                        callAuthenticateAppUser(Username, Password, USDUrl);
                    }
                    PreviousCurrencySelected = context.getString(R.string.currency_usd);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Shown when re-authentication after a currency switch fails. For example: the user is on CDF
     * and picks USD, so the previous label is CDF, the USD path is used and the previous label
     * becomes USD. The server then returns an error and this dialog opens. OK selects index 0,
     * which fires the listener again and re-authenticates against the CDF path.
     */
    void showErrorAndRedirectToFranc(String title, String message) {
        alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        // The dialog cannot be cancelled, so the only way out is OK, which always moves the
        // spinner back to index 0.
        alertDialogBuilder.setCancelable(false);

        final AlertDialog dialog = alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sp_currency.setSelection(0);


            }

        }).create();


        // The button font can only be set once the dialog is shown, because AlertDialog creates
        // its buttons during show, so the change is made in the show listener.
        if (sdk >= Build.VERSION_CODES.FROYO) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(),
                            "fonts/source-sans-pro.regular.ttf"));

                }
            });
        }
        // show must come first, because the dialog's message view is created during show. Looking
        // up android.R.id.message before that would return no view.
        dialog.show();
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        // Ends the batch mode that callAuthenticateAppUser turned on before the request.
        UtilHelper.disableBatchServiceCall(context);
    }

    /**
     * Turns batch mode on and saves the new URL as both the service path and the country URL
     * before sending the request. Anything that reads those session values from then on sees the
     * new path. A success continues the chain with RegisterDeviceDetails. Any exception thrown
     * while starting the call is only printed.
     */
    public void callAuthenticateAppUser(String username, String password, String serviceUrl) {
        try {
            UtilHelper.enableBatchServiceCall(context);
            SessionManager.setnewServiceUrlPath(serviceUrl, context);
            SessionManager.setCurrentCountryUrl(serviceUrl, context);
            this.username = username;
            this.password = password;

            // The culture id comes from the session, so the re-login uses the user's current
            // language setting.
            int CultureId = SessionManager.getCultureId(context);

            LoginBusiness.AuthenticateAppUser(username, password, SessionManager.getUdid(context), CultureId, context, this, "AuthenticateAppUser");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the re-authentication chain. Its success reply either finishes the chain for
     * receiver users or asks for the unread message count.
     */
    void callRegisterDeviceDetails() {
        try {
            ServiceBusiness.RegisterDeviceDetails(SessionManager.getFirebaseInstanceId(context), context, this, "RegisterDeviceDetails");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Third step of the chain. The success branch saves the count in the session and continues
     * with the customer detail only for VipCustomer users.
     */
    void callGetUnreadMessagesCount() {
        try {
            MessageBusiness.GetUnreadMessagesCount(SessionManager.getApplicationUserId(context), context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get VIP customer details
     */
    private void CallGetCustomerDetail() {
        try {
            ServiceBusiness.GetCustomerDetailForSenderAfterSearch(SessionManager.getVIPCustomerId(context), "", SessionManager.getCountryCodeId(context), false, context, this, "GetCustomerDetail");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sets the static flag shared by every bar, including ones already on screen.
     */
    public static void setIsReportPage(boolean isReport) {
        isReportPage = isReport;
    }

    /**
     * Fetches a bitmap through imageLoader only to check that the stored URL yields one. The image
     * shown is still loaded by UtilHelper.LoadImage from the session value, not from this bitmap.
     * A null bitmap only logs, and any exception is printed and swallowed.
     */
    private void ProcessImageFromUrl(final String result) {
        try {
            if (!(result.isEmpty())) {
                final String PicturePath = result;
                final Bitmap ob = imageLoader.getBitmapDetail(PicturePath);
                if (ob != null) {
                    new BitmapDrawable(ob);
                    Log.e("inside run", "bitmap has size:" + ob.toString().length());
                    Log.e("inside run", "ob is not null");
                    UtilHelper.LoadImage(this.context, SessionManager.getmCustomerImage(this.context), ProfileImage, true);
                } else {
                    Log.e("inside run", "bitmap is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the text as given. Other paths write the count kept in SessionManager instead, so a
     * later menu opening can replace this value.
     */
    public void setMessageCount(String messageCount) {
        btnMessageNoticesCount.setText(messageCount);
    }

    /**
     * Replaces this bar's context with the one given, so later session reads, dialogs and screen
     * starts that use the context field use it too.
     */
    public void showEmailVerification(Context context) {
        this.context = context;
        customEmailValidationControl = (CustomEmailValidationControl) this.findViewById(R.id.customEmailValidator);
        customEmailValidationControl.setVisibility(VISIBLE);
    }

    /**
     * Looks the validator up again in this bar's layout before passing it the expiry date, so the
     * static field points at this bar's view.
     */
    public void showPasswordExpired(String passwordExpiryDate) {
        customPasswordExpiryDateValidator = (CustomPasswordExpiryDateValidator) this.findViewById(R.id.customPasswordExpiryDateValidator);
        customPasswordExpiryDateValidator.showPasswordExpiry(passwordExpiryDate);
        customPasswordExpiryDateValidator.setVisibility(VISIBLE);
    }

    /**
     * Hides the view first and then lets the validator clear its own expiry state using the given
     * context.
     */
    public void hidePasswordExpired(Context context) {
        customPasswordExpiryDateValidator = (CustomPasswordExpiryDateValidator) this.findViewById(R.id.customPasswordExpiryDateValidator);
        customPasswordExpiryDateValidator.setVisibility(GONE);
        customPasswordExpiryDateValidator.hidePasswordExpiry(context);
    }

    /**
     * Stores the owning Activity, which is null from two of the constructors. It also sets the
     * shared static report-page flag and the context used by every session call.
     */
    private void init(Context context, Activity activity, boolean _isReportPage) {
        this.activity = activity;
        CustomActionBarWithTabs.isReportPage = _isReportPage;
        this.context = context;
    }

    /**
     * Log the name of current activity
     */
    private void LogCurrentActivity() {
        ActivityManager manager = (ActivityManager) this.getContext().getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
        ComponentName currentActivity = taskInfo.get(0).topActivity;
        Log.d("in LogCurrentActivity:", "CURRENT Activity ::" + taskInfo
                .get(0).topActivity.getClassName() + "   Package Name :  " + currentActivity.getPackageName());
    }

    /**
     * Hides the fragment container inside the bar's layout.
     */
    public void hideFragments() {
        this.ll_fragments.setVisibility(GONE);
    }

    CustomTextView txtSndCollectMoney;

    /**
     * Sends the same request as callGetUnreadMessagesCount without a method name. Which name the
     * callback then receives is decided inside MessageBusiness.
     */
    void callGetMessageCount() {
        try {
            MessageBusiness.GetUnreadMessagesCount(SessionManager.getApplicationUserId(context), context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On click event listener for the all services
     */
    public void onClick(View view) {
        Intent intent;
        // VipCustomer users reach every customer service from here. Items hidden by the visibility
        // rules cannot be clicked, so they never reach their case.
        if (SessionManager.getUserType(this.context) == enUserTypes.VipCustomer.getValue()) {
            switch (view.getId()) {
                case R.id.btn_popup_close:
                    fl_view_image.setVisibility(GONE);
                    break;
                case R.id.txtCardServices:
                    intent = new Intent(this.getContext(),
                            ActivityCardServicesPC.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtMessages:
                    intent = new Intent(this.getContext(),
                            MessagesInbox.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtMembershipPlan:
                    intent = new Intent(this.getContext(),
                            AppLimitsMenu.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtFindAgent:
                    intent = new Intent(this.getContext(),
                            FindAgentNewActivity.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtInsurance:
                    intent = new Intent(this.getContext(),
                            InsuranceMenuActivity.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtRedeemValueCode:
                    intent = new Intent(this.getContext(),
                            Redeem.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtCcToPc:
                    intent = new Intent(this.getContext(),
                            CompanyCustomerToPremiumCustomer.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtSwapAbroad:
                    // In Congo with the CDF label selected, swap abroad is handed to
                    // CurrencyChangeHandler instead of opening SwapAbroadServices. Outside Congo,
                    // or with USD selected, the screen opens directly.
                    if (SessionManager.getCountryCodeId(context) == enCountryId.Congo.getValue() && SessionManager.getSelectedCurrency(context).equals(CustomActionBarWithTabs.this.context.getString(R.string.currency_cdf))) {
                        currencyChangeHandler.changeCurrencyOnSwapAbroad(context);
                    } else {
                        intent = new Intent(this.getContext(),
                                SwapAbroadServices.class);
                        this.getContext().startActivity(intent);
                    }

                    break;
                case R.id.txtSwapPay:
                    intent = new Intent(this.context,
                            SwapPaySender.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtDailyLoan:
                    intent = new Intent(this.getContext(),
                            ActivityDailyLoan.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtInviteFriend:
                    // Works the opposite way to swap abroad: in Congo with the USD label selected,
                    // invite friend is handed to CurrencyChangeHandler, and otherwise
                    // InviteFriendActivity opens.
                    if (SessionManager.getCountryCodeId(context) == enCountryId.Congo.getValue() && SessionManager.getSelectedCurrency(context).equals(CustomActionBarWithTabs.this.context.getString(R.string.currency_usd))) {
                        currencyChangeHandler.changeCurrencyOnInviteFriend(context);
                    }
                    else {
                        intent = new Intent(this.getContext(),
                                InviteFriendActivity.class);
                        this.getContext().startActivity(intent);
                    }
                    break;
                case R.id.txtVisaQRPayments:
                    intent = new Intent(this.getContext(),
                            VisaQrTransactionActivity.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtSwapServices:
                    intent = new Intent(this.getContext(),
                            SwapServicesActivity.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtSavingAccounts:
                    // Three outcomes. Terms not accepted opens the terms screen with the
                    // express-saving TACID. Terms accepted and account opened opens SavingAccount.
                    // Terms accepted but no account opens OpenAccount. The assignment inside
                    // putExtra also stores that id in the TACID field.
                    if (SessionManager.getIsAgreedOnXpressTAC(this.getContext())) {
                        if (SessionManager.getIsExpressSavingAccountOpened(this.getContext())) {
                            intent = new Intent(this.getContext(),
                                    SavingAccount.class);
                        } else {
                            intent = new Intent(this.getContext(),
                                    OpenAccount.class);
                        }
                    } else {
                        intent = new Intent(this.getContext(),
                                ActivityTermsAndConditions.class);
                        intent.putExtra("TACID", TACID = Constants.enTACTypes.TermsAndConditionIdsExpressSavingAccount.getValue());
                    }
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtCooperatives:
                    intent = new Intent(this.getContext(),
                            Cooperatives.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtLoans:
                    intent = new Intent(this.getContext(),
                            LoansMenuActivity.class);
                    this.getContext().startActivity(intent);
                    break;
                // ActivityEmailVerification has no import, so it resolves to a class in this
                // package.
                case R.id.txt_linkVerify:
                    intent = new Intent(this.context, ActivityEmailVerification.class);
                    this.context.startActivity(intent);
                    break;
                case R.id.txtOverDraft:
                    intent = new Intent(this.getContext(),
                            OverDraft.class);
                    this.getContext().startActivity(intent);
                    break;
                // Logout starts a three-step chain: push unsubscription, then UnsubscribeFireBase,
                // then Logout. The return to the start screen happens only when the final Logout
                // reply succeeds.
                case R.id.txtLogout:
                    callUnSubcribePushService();

                    break;
                // A second click closes an open menu. African PC users open it at once with the
                // stored message count. Other PC users first request KYC services, and the menu
                // opens only in that reply's success branch, so a failed request leaves it closed
                // with is_click still false.
                case R.id.btn_Menu:

                    if (this.is_click) {
                        Menu_Open.setVisibility(GONE);
                        is_click = false;
                    } else if (isAfrica) {
                        btnMessageNoticesCount.setText(String.valueOf(SessionManager.getMessageCount(context)));
                        Menu_Open.setVisibility(VISIBLE);
                        is_click = true;
                    } else {
                        btnMessageNoticesCount.setText(String.valueOf(SessionManager.getMessageCount(context)));
                        callGetKYCServices();
                    }

                    break;
                case R.id.txtPaymentServices:
                    intent = new Intent(this.getContext(),
                            PaymentServices.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtReports:
                    intent = new Intent(this.getContext(),
                            CumulativeReportsActivity.class);
                    this.getContext().startActivity(intent);
                    break;
                // Highlights the transaction tab and moves the pager one page back, for example
                // from item 1 to item 0. pager2 is static on MainActivityWithTabs, so it must
                // already be set when the click arrives.
                case R.id.txtTransactionTab:
                    this.txtTransactionTab.setTextColor(getResources().getColor(R.color.Okapi_View_Bg));
                    this.txtOthersTab.setTextColor(getResources().getColor(R.color.unselected_text_color));
                    this.txtAnimationBarMain.setBackgroundColor(getResources().getColor(R.color.button_bottom_bar_color));
                    this.txtAnimationBarOthers.setBackgroundColor(getResources().getColor(R.color.deep_orange_500));
                    MainActivityWithTabs.pager2.setCurrentItem(MainActivityWithTabs.pager2.getCurrentItem() - 1);
                    break;
                // Mirror of the transaction tab: highlights the other tab and moves the pager one
                // page forward, for example from item 0 to item 1.
                case R.id.txtOthersTab:
                    this.txtTransactionTab.setTextColor(getResources().getColor(R.color.unselected_text_color));
                    this.txtOthersTab.setTextColor(getResources().getColor(R.color.Okapi_View_Bg));
                    this.txtAnimationBarMain.setBackgroundColor(getResources().getColor(R.color.deep_orange_500));
                    this.txtAnimationBarOthers.setBackgroundColor(getResources().getColor(R.color.button_bottom_bar_color));
                    MainActivityWithTabs.pager2.setCurrentItem(MainActivityWithTabs.pager2.getCurrentItem() + 1);
                    break;
                case R.id.txtOkapiToOthers:
                    intent = new Intent(this.getContext(),
                            OkapiToOthers.class);
                    this.getContext().startActivity(intent);
                    break;
            }
        }
        // User is card user
        else if (SessionManager.getUserType(this.context) == enUserTypes.CardUser.getValue()) {
            switch (view.getId()) {
                case R.id.btn_popup_close:
                    fl_view_image.setVisibility(View.GONE);
                    break;
                case R.id.txt_linkVerify:
                    intent = new Intent(this.context, ActivityEmailVerification.class);
                    this.context.startActivity(intent);

                    break;
                case R.id.txtLogout:
                    callUnSubcribePushService();
                    break;
                case R.id.txtTransactionTab:
                    this.txtTransactionTab.setTextColor(getResources().getColor(R.color.Okapi_View_Bg));
                    this.txtOthersTab.setTextColor(getResources().getColor(R.color.unselected_text_color));
                    this.txtAnimationBarMain.setBackgroundColor(getResources().getColor(R.color.button_bottom_bar_color));
                    this.txtAnimationBarOthers.setBackgroundColor(getResources().getColor(R.color.deep_orange_500));
                    MainActivityWithTabs.pager2.setCurrentItem(MainActivityWithTabs.pager2.getCurrentItem() - 1);
                    break;
                case R.id.txtOthersTab:
                    this.txtTransactionTab.setTextColor(getResources().getColor(R.color.unselected_text_color));
                    this.txtOthersTab.setTextColor(getResources().getColor(R.color.Okapi_View_Bg));
                    this.txtAnimationBarMain.setBackgroundColor(getResources().getColor(R.color.deep_orange_500));
                    this.txtAnimationBarOthers.setBackgroundColor(getResources().getColor(R.color.button_bottom_bar_color));
                    MainActivityWithTabs.pager2.setCurrentItem(MainActivityWithTabs.pager2.getCurrentItem() + 1);
                    break;
                case R.id.btn_Menu:
                    if (is_click) {
                        Menu_Open.setVisibility(View.GONE);
                        is_click = false;
                    } else {
                        LogCurrentActivity();
                        // bringToFront and invalidate put the panel above its sibling views in
                        // this RelativeLayout and redraw it, so it is not drawn underneath them.
                        Menu_Open.setVisibility(View.VISIBLE);
                        is_click = true;
                        Menu_Open.bringToFront();
                        Menu_Open.invalidate();

                    }
                    break;
            }

        }
        // User is receiver user
        else if (SessionManager.getUserType(this.context) == enUserTypes.ReceiverUser.getValue()) {
            switch (view.getId()) {
                case R.id.btn_popup_close:
                    fl_view_image.setVisibility(View.GONE);
                    break;

                case R.id.txt_linkVerify:
                    intent = new Intent(this.context, ActivityEmailVerification.class);
                    this.context.startActivity(intent);
                    break;

                case R.id.txtReports:
                    intent = new Intent(this.getContext(),
                            CumulativeReportsActivity.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtQuickPay:
                    intent = new Intent(this.getContext(),
                            QuickPayTransactionCC.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtLogout:
                    callUnSubcribePushService();
                    break;
                case R.id.txtTransactionTab:
                    this.txtTransactionTab.setTextColor(getResources().getColor(R.color.Okapi_View_Bg));
                    this.txtOthersTab.setTextColor(getResources().getColor(R.color.unselected_text_color));
                    this.txtAnimationBarMain.setBackgroundColor(getResources().getColor(R.color.button_bottom_bar_color));
                    this.txtAnimationBarOthers.setBackgroundColor(getResources().getColor(R.color.deep_orange_500));
                    MainActivityWithTabs.pager2.setCurrentItem(MainActivityWithTabs.pager2.getCurrentItem() - 1);
                    break;
                case R.id.txtOthersTab:
                    this.txtTransactionTab.setTextColor(getResources().getColor(R.color.unselected_text_color));
                    this.txtOthersTab.setTextColor(getResources().getColor(R.color.Okapi_View_Bg));
                    this.txtAnimationBarMain.setBackgroundColor(getResources().getColor(R.color.deep_orange_500));
                    this.txtAnimationBarOthers.setBackgroundColor(getResources().getColor(R.color.button_bottom_bar_color));
                    MainActivityWithTabs.pager2.setCurrentItem(MainActivityWithTabs.pager2.getCurrentItem() + 1);
                    break;
                case R.id.btn_Menu:
                    if (is_click) {
                        Menu_Open.setVisibility(View.GONE);
                        is_click = false;
                    } else {
                        LogCurrentActivity();
                        Menu_Open.setVisibility(View.VISIBLE);
                        is_click = true;
                        Menu_Open.bringToFront();
                        Menu_Open.invalidate();
                    }

                    break;
            }
        }
        // Any other user type
        else {
            switch (view.getId()) {

                case R.id.btn_popup_close:
                    fl_view_image.setVisibility(View.GONE);
                    break;
                case R.id.txt_linkVerify:
                    intent = new Intent(this.context, ActivityEmailVerification.class);
                    this.context.startActivity(intent);
                    break;
                case R.id.txtSwapPay:
                    intent = new Intent(this.getContext(),
                            SwapPaySenderAgent.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtSwapExtended:
                    // Swap extended and A2a open the same MoneyTransferActivityNew. The service id
                    // is saved to the session before startActivity so the opened screen can read
                    // which transfer kind was chosen.
                    SessionManager.setServiceId(Constants.enServiceType.SendMoney.getValue(), context);

                    intent = new Intent(this.getContext(),
                            MoneyTransferActivityNew.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtSwapAbroad:
                    // Same Congo rule as the VipCustomer branch, except that the direct route
                    // opens WalletToWallet.
                    if (SessionManager.getCountryCodeId(context) == enCountryId.Congo.getValue() && SessionManager.getSelectedCurrency(context).equals(CustomActionBarWithTabs.this.context.getString(R.string.currency_cdf))) {
                        currencyChangeHandler.changeCurrencyOnSwapAbroad(context);
                    } else {
                        intent = new Intent(this.getContext(),
                                WalletToWallet.class);
                        this.getContext().startActivity(intent);
                    }
                    break;
                case R.id.txtA2a:
                    SessionManager.setServiceId(Constants.enServiceType.AgentToAgent.getValue(), context);
                    intent = new Intent(this.getContext(),
                            MoneyTransferActivityNew.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtInsurance:
                    intent = new Intent(this.getContext(),
                            InsuranceMenuActivity.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtRedeemAgent:
                    intent = new Intent(this.getContext(),
                            CashPickupAtAgent.class);
                    this.getContext().startActivity(intent);


                    break;
                case R.id.txtOkapiToOthers:
                    intent = new Intent(this.getContext(),
                            MoneyTransferServicesMenu.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtCustomers:

                    intent = new Intent(this.getContext(),
                            Customers.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtDespsitWithdrawals:
                    intent = new Intent(this.getContext(),
                            DepositAndWithdrawal.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtPaymentServices:
                    intent = new Intent(this.getContext(),
                            PaymentServicesSearchCustomer.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtDepositToCustomer:
                    intent = new Intent(this.getContext(),
                            DepositAndWithdrawNew.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtMessages:
                    intent = new Intent(this.getContext(),
                            MessagesInbox.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtQuickPay:
                    intent = new Intent(this.getContext(),
                            QuickPayTransaction.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtReports:
                    intent = new Intent(this.getContext(),
                            CumulativeReportsActivity.class);
                    this.getContext().startActivity(intent);
                    break;
                case R.id.txtTransactionTab:
                    this.txtTransactionTab.setTextColor(getResources().getColor(R.color.Okapi_View_Bg));
                    this.txtOthersTab.setTextColor(getResources().getColor(R.color.unselected_text_color));
                    this.txtAnimationBarMain.setBackgroundColor(getResources().getColor(R.color.button_bottom_bar_color));
                    this.txtAnimationBarOthers.setBackgroundColor(getResources().getColor(R.color.deep_orange_500));
                    MainActivityWithTabs.pager2.setCurrentItem(MainActivityWithTabs.pager2.getCurrentItem() - 1);
                    break;
                case R.id.txtOthersTab:
                    this.txtTransactionTab.setTextColor(getResources().getColor(R.color.unselected_text_color));
                    this.txtOthersTab.setTextColor(getResources().getColor(R.color.Okapi_View_Bg));
                    this.txtAnimationBarMain.setBackgroundColor(getResources().getColor(R.color.deep_orange_500));
                    this.txtAnimationBarOthers.setBackgroundColor(getResources().getColor(R.color.button_bottom_bar_color));
                    MainActivityWithTabs.pager2.setCurrentItem(MainActivityWithTabs.pager2.getCurrentItem() + 1);
                    break;
                case R.id.txtLogout:
                    callUnSubcribePushService();
                    break;
                // Outside Africa, every menu opening recomputes payment services, OkapiToOthers
                // and swap abroad from the session service flags. A limited cashier always has all
                // three hidden. The count badge is refreshed from the session before the panel is
                // shown.
                case R.id.btn_Menu:

                    if (this.is_click) {
                        Menu_Open.setVisibility(View.GONE);
                        is_click = false;
                    } else {
                        if (!isAfrica) {
                            if (!SessionManager.getIsAPGServiceEnabled(context)) {
                                txtOkapiToOthers.setVisibility(View.GONE);
                            }
                            if (SessionManager.getIsPaymentServicesEnabled(context) && !SessionManager.getIsLimitedCashier(this.context)) {
                                txtPaymentServices.setVisibility(VISIBLE);
                            } else {
                                txtPaymentServices.setVisibility(GONE);
                            }
                            if (SessionManager.getIsAPGServiceEnabled(context) && !SessionManager.getIsLimitedCashier(this.context)) {
                                txtOkapiToOthers.setVisibility(VISIBLE);
                            } else {
                                txtOkapiToOthers.setVisibility(GONE);
                            }

                            // Swap abroad is shown only when the service is enabled and the
                            // cashier is not limited.
                            txtSwapAbroad.setVisibility((SessionManager.getIsSwapAbroadServiceEnabled(this.context) && !SessionManager.getIsLimitedCashier(this.context)) ? VISIBLE : GONE);
                        }
                        btnMessageNoticesCount.setText(String.valueOf(SessionManager.getMessageCount(context)));
                        LogCurrentActivity();
                        Menu_Open.setVisibility(View.VISIBLE);
                        is_click = true;
                        Menu_Open.bringToFront();
                        Menu_Open.invalidate();
                    }
                    break;
            }
        }
    }

    /**
     * Requests the KYC flags for the stored VIP customer id. The reply both sets the menu item
     * states and opens the menu.
     */
    private void callGetKYCServices() {
        int VIPCustomerId = SessionManager.getVIPCustomerId(this.context);
        try {
            ServiceBusiness.GetKYCServices(VIPCustomerId, context, this, "GetKYCServices");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * unsubscribe fire base
     */
    void callUnsubscribeFireBase() {
        try {
            LoginBusiness.UnsubscribeFireBase(context, this, "UnsubscribeFireBase");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * call for logout
     */
    void callLogOut() {
        String udid = SessionManager.getUdid(context);
        try {
            LoginBusiness.Logout(udid, context, this, "Logout");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * call unsubscribe push notification
     */
    void callUnSubcribePushService() {
        try {
            CustomProgressDialog.showProgressDailog(context);
            SessionManager.setServicesSeriesEnabled(true, context);
            LoginBusiness.UnSubscribePushService(SessionManager.getApplicationUserId(context), SessionManager.getFirebaseInstanceId(context), context, this, "UnSubscribePushService");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every reply is a JSON object. IsSuccess is read through get and toString before
     * Boolean.parseBoolean, so a JSON true and the string "true" both count as success. Any
     * missing key or parse error jumps to the catch block, which shows the generic error.
     */
    @Override
    public void onRequestCompleted(String response, String methodname) {
        JSONObject object;
        try {
            object = new JSONObject(response);

            boolean IsSuccess = Boolean.parseBoolean(object.get("IsSuccess")
                    .toString());
            if (IsSuccess) {


                // Copies the login reply into the session field by field. Each getX throws
                // JSONException on a missing key, so one absent field stops the copy partway
                // through, with the earlier fields already saved, and shows the generic error.
                if (methodname.equals("AuthenticateAppUser")) {

                    boolean IsAgreedOnTAC = object.getBoolean("IsAgreedOnTAC");
                    SessionManager.SetHashKey(context, object.getString("HashKey"));

                    SessionManager.setappUserId(object.getInt("ApplicationUserId"), this.context);

                    SessionManager.setApplicationUserId(object.getInt("ApplicationUserId"), this.context);
                    SessionManager.setCustomerNumber(object.getString("CustomerNumber"), this.context);
                    SessionManager.setIsCompanyCustomer(object.getBoolean("IsQuickPayCompanyCustomer"), this.context);
                    SessionManager.setIsSubAgent(object.getBoolean("IsSubAgent"), this.context);
                    SessionManager.setIsSubAgentOwnAccount(object.getBoolean("IsSubAgentUsingOwnAccount"), this.context);
                    SessionManager.setIsAgreeOnTAC(IsAgreedOnTAC, this.context);
                    SessionManager.setIsEMailVerified(object.getBoolean("IsEmailVerified"), this.context);
                    SessionManager.setIsIs3dSecurityEnabled(object.getBoolean("Is3DSecurityEnabled"), this.context);
                    SessionManager.setEmailAddress(context, object.getString("EmailAddress"));
                    SessionManager.setCurrency(object.getString("CurrencySymbol"), this.context);
                    // Keeps only the first three characters of Currency, so the value must have at
                    // least three. For example, a ten-character value keeps its first three.
                    SessionManager.setCurrencyReceived(object.getString("Currency").substring(0, 3), this.context);
                    SessionManager.setUserType(object.getInt("UserType"), this.context);
                    SessionManager.setOkapiId(object.getInt("OkapiId"), this.context);
                    SessionManager.setContinentId(object.getInt("ContinentId"), this.context);
                    SessionManager.setUserName(object.get("UserName").toString(), this.context);
                    SessionManager.setUserSurname(object.get("UserSurname").toString(), this.context);
                    SessionManager.setmCustomerImage(object.get("CustomerImage").toString(), this.context);
                    SessionManager.setLoggedInUserData(object, this.context);
                    SessionManager.setPendingQuickPayTransfers(object.getDouble("PendingQuickPayTransfers"), this.context);
                    // Saves the credentials that callAuthenticateAppUser remembered, so the next
                    // currency switch can log in again with them.
                    SessionManager.setLoginPassword(this.password, this.context);
                    SessionManager.setLoginUsername(this.username, this.context);
                    SessionManager.setLocalDateTime(this.context, object.getString("CurrentLocalDate"));
                    SessionManager.IsQuickPayAgent = object.getBoolean("IsQuickPayAgent");
                    CustomActionBarWithTabs.isFPTAAgreedonServer = object.getBoolean("IsAgreedOnBiometricTAC");

                    this.UserTypeId = object.getInt("UserType");

                    SessionManager.setIsLimitedCashier(object.getBoolean("IsLimitedCashier"), this.context);
                    CustomActionBarWithTabs.IsRegistrationCompleted = object.getBoolean("IsRegistrationCompleted");
                    this.CustomerNumber = object.getString("CustomerNumber");
                    // CustomerId depends on the returned user type. Agents and cashiers use
                    // AgentId, VipCustomer uses VIPCustomerId along with its level and membership
                    // title, card users use VisaCustomerId, and receiver users use
                    // CompanyCustomerId.
                    if (UserTypeId == enUserTypes.Agent.getValue() || UserTypeId == enUserTypes.CashierAgent.getValue()) {
                        this.CustomerId = object.getInt("AgentId");
                    }
                    if (UserTypeId == enUserTypes.VipCustomer.getValue()) {
                        CustomActionBarWithTabs.IsKYCModulesMissing = object.getBoolean("IsKYCModulesMissing");
                        SessionManager.setIsKYCModulesMissing(CustomActionBarWithTabs.IsKYCModulesMissing, this.context);
                        this.CustomerId = object.getInt("VIPCustomerId");
                        SessionManager.setCustomerAppLevelId(context, object.getInt("CustomerAppLevelId"));
                        SessionManager.setCustomerMembershipTitle(context, object.getString("CustomerMembershipTitle"));
                    }
                    if (UserTypeId == enUserTypes.CardUser.getValue()) {
                        this.CustomerId = object.getInt("VisaCustomerId");
                        SessionManager.setDefaultCardCustomerId(object.getInt("MainCardId"), context);
                    }
                    if (UserTypeId == enUserTypes.ReceiverUser.getValue()) {
                        this.CustomerId = object.getInt("CompanyCustomerId");
                        SessionManager.setcompanyCustomerId(this.CustomerId, context);
                    }
                    IsAppUserActive = object.getBoolean("IsAppUserActive");
                    this.expireDays = object.getInt("PasswordExpiryDays");
                    SessionManager.setCurrency(object.getString("CurrencySymbol"), this.context);
                    SessionManager.setLoggedInUserData(object, this.context);

                    SessionManager.populateMethod(object, this.context);
                    SessionManager.setIsPaymentServicesEnabled(object.getBoolean("IsPaymentServicesEnabled"), this.context);

                    /* Load Customer Image */
                    UtilHelper.LoadImage(this.context, SessionManager.getmCustomerImage(this.context), ProfileImage, true);
                    // Shows the refreshed name and surname with a trailing exclamation mark,
                    // without the upper-casing the constructor applies.
                    txt_username.setText(SessionManager.getUserName(this.context) + " " + SessionManager.getUserSurname(this.context) + "!");

                    // Continues the chain with device registration.
                    callRegisterDeviceDetails();
                } else if (methodname.equals("RegisterDeviceDetails")) {
                    // For receiver users the chain ends here. The pending quick pay total is
                    // written into the host screen, which requires this bar's context to be a
                    // MainActivityWithTabs, otherwise the cast throws and the generic error is
                    // shown.
                    if (SessionManager.getUserType(this.context) == enUserTypes.ReceiverUser.getValue()) {
                        UtilHelper.disableBatchServiceCall(this.context);
                        ((MainActivityWithTabs) this.context).pendingQuickpayTransfersValue.setText(" " + SessionManager.getCurrencyReceived(this.context)
                                + " " + UtilHelper.FormatDouble(SessionManager.getPendingQuickPayTransfers(this.context)));
                    } else {
                        callGetUnreadMessagesCount();
                    }

                } else if (methodname.equalsIgnoreCase("GetUnreadMessagesCount")) {
                    // Saves the count as an integer through ConversionHelper. Only VipCustomer
                    // users go on to the customer detail, and every other user ends the batch
                    // here.
                    SessionManager.setMessageCount(ConversionHelper.parseInt(object.getString("count")), this.context);
                    if (SessionManager.getUserType(this.context) == enUserTypes.VipCustomer.getValue()) {
                        CallGetCustomerDetail();
                    } else {
                        UtilHelper.disableBatchServiceCall(this.context);
                    }
                } else if (methodname == "GetCustomerDetail") {
                    // Saves the returned customer object on SessionManager.objInsurance, then ends
                    // the batch and the chain.
                    SessionManager.objInsurance.setDetailsForSenderCustomer(object);
                    UtilHelper.disableBatchServiceCall(this.context);
                } else if (methodname.equalsIgnoreCase("UnsubscribeFireBase")) {
                    callLogOut();
                } else if (methodname.equalsIgnoreCase("GetKYCServices")) {
                    // Every KYC key is required, except KYC_VISAQRPayments, which is treated as
                    // false when absent.
                    boolean KYC_ClaimPayout = object.getBoolean("KYC_ClaimPayout");
                    boolean KYC_CompanyWalletToPCWallet = object.getBoolean("KYC_CompanyWalletToPCWallet");
                    boolean KYC_Cooperative = object.getBoolean("KYC_Cooperative");
                    boolean KYC_CooperativeLoan = object.getBoolean("KYC_CooperativeLoan");
                    boolean KYC_CooperativeLoanRepayment = object.getBoolean("KYC_CooperativeLoanRepayment");
                    boolean KYC_CooperativeSaving = object.getBoolean("KYC_CooperativeSaving");
                    boolean KYC_CooperativeSavingRepayment = object.getBoolean("KYC_CooperativeSavingRepayment");
                    boolean KYC_DailyLoan = object.getBoolean("KYC_DailyLoan");
                    boolean KYC_DepositCash = object.getBoolean("KYC_DepositCash");
                    boolean KYC_EclecticsPay = object.getBoolean("KYC_EclecticsPay");
                    boolean KYC_ExpressSaving_Deposit = object.getBoolean("KYC_ExpressSaving_Deposit");
                    boolean KYC_ExpressSaving_Withdraw = object.getBoolean("KYC_ExpressSaving_Withdraw");
                    boolean KYC_Insurance = object.getBoolean("KYC_Insurance");
                    boolean KYC_KickBack = object.getBoolean("KYC_KickBack");
                    boolean KYC_LoanPayout = object.getBoolean("KYC_LoanPayout");
                    boolean KYC_MpesaToOkapi = object.getBoolean("KYC_MpesaToOkapi");
                    boolean KYC_OkapiSwap = object.getBoolean("KYC_OkapiSwap");
                    boolean KYC_OkapiToMpesa = object.getBoolean("KYC_OkapiToMpesa");
                    boolean KYC_OkapiToVisa = object.getBoolean("KYC_OkapiToVisa");
                    boolean KYC_QuickPay = object.getBoolean("KYC_QuickPay");
                    boolean KYC_Redeem = object.getBoolean("KYC_Redeem");
                    boolean KYC_SalaryPayout = object.getBoolean("KYC_SalaryPayout");
                    boolean KYC_SwapExtended = object.getBoolean("KYC_SwapExtended");
                    boolean KYC_SwapNonOkapi = object.getBoolean("KYC_SwapNonOkapi");
                    boolean KYC_SwapPay = object.getBoolean("KYC_SwapPay");
                    boolean KYC_VisaToOkapi = object.getBoolean("KYC_VisaToOkapi");
                    boolean KYC_VisaToVisa = object.getBoolean("KYC_VisaToVisa");
                    boolean KYC_WithdrawCash = object.getBoolean("KYC_WithdrawCash");
                    boolean KYC_LoanModule = object.getBoolean("KYC_LoanModule");
                    boolean KYC_VISAQRPayments = object.has("KYC_VISAQRPayments") ? object.getBoolean("KYC_VISAQRPayments") : false;

                    /** Business Logic to enable and disable the menu items start here**/

                            txtPaymentServices.setVisibility(SessionManager.getIsPaymentServicesEnabled(this.context) && !isEuropeanPC ? VISIBLE:GONE);
                    // Each item follows the same pattern: session service flags decide whether it
                    // is visible, and its KYC flag decides whether it is clickable. A disabled
                    // item is drawn in grey_500 and an enabled one in blue_grey_600, while a
                    // hidden item stays hidden whatever its KYC flag.
                    txtPaymentServices.setEnabled(KYC_EclecticsPay);
                    txtPaymentServices.setTextColor(KYC_EclecticsPay ? getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));

                    // Swap abroad is shown when enabled in the session, except for European PC
                    // users.
                    txtSwapAbroad.setVisibility(SessionManager.getIsSwapAbroadServiceEnabled(this.context) && !isEuropeanPC ? VISIBLE:GONE);

                    txtVisaQRPayments.setVisibility(SessionManager.getIsVisaQREnabled(this.context) ? VISIBLE : GONE);
                    txtVisaQRPayments.setEnabled(KYC_VISAQRPayments);
                    txtVisaQRPayments.setTextColor(KYC_VISAQRPayments ? getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));

                    // Uses the isPC value from construction, so these four items are resolved from
                    // service flags only for users who were VipCustomer when the bar was built.
                    if (isPC) {
                        txtSwapServices.setVisibility(SessionManager.getIsSwapServicesEnabled(this.context) ? VISIBLE : GONE);
                        txtCardServices.setVisibility(SessionManager.getIsCardServicesEnabled(this.context) ? VISIBLE : GONE);
                        txtInsurance.setVisibility(SessionManager.getIsInsuranceEnabled(this.context) ? VISIBLE : GONE);
                        txtRedeemValueCode.setVisibility(SessionManager.getIsRedeemEnabled(this.context) ? VISIBLE : GONE);
                    }

                    txtLoans.setVisibility(SessionManager.getIsLoansServiceEnabled(this.context) ? VISIBLE : GONE);

                    txtCooperatives.setVisibility(SessionManager.getIsCooperativeServiceEnabled(this.context) ? VISIBLE : GONE);

                    txtCooperatives.setEnabled(KYC_Cooperative);
                    txtCooperatives.setTextColor(KYC_Cooperative ? getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));

                    txtRedeemValueCode.setEnabled(KYC_Redeem);
                    txtRedeemValueCode.setTextColor(KYC_Redeem ? getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));

                    txtCcToPc.setVisibility(SessionManager.getIsPendingTransferEnabled(this.context) ? VISIBLE : GONE);
                    txtCcToPc.setEnabled(KYC_CompanyWalletToPCWallet);
                    txtCcToPc.setTextColor(KYC_CompanyWalletToPCWallet ? getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));
                    txtSavingAccounts.setVisibility(SessionManager.getIsEcoBankRegistrationEnabled(this.context) ? VISIBLE : GONE);

                    txtDailyLoan.setVisibility(SessionManager.getIsDailyLoanEnabled(this.context) ? VISIBLE : GONE);
                    txtDailyLoan.setEnabled(KYC_DailyLoan);
                    txtDailyLoan.setTextColor(KYC_DailyLoan ? getResources().getColor(R.color.blue_grey_600) : getResources().getColor(R.color.grey_500));

                    txtOverDraft.setVisibility(SessionManager.getIsOverDraftServiceEnabled(this.context) ? VISIBLE : GONE);

                    // OkapiToOthers is hidden only when both underlying services are off. This
                    // branch never makes it visible.
                    if (!SessionManager.getIsHub2ServicesEnabled(this.context) && !SessionManager.getIsMpesaServiceEnabled(this.context)) {
                        txtOkapiToOthers.setVisibility(View.GONE);
                    }

                    /** Make the layout dynamic: Enable / Disable menu items Business Logic ends here**/

                    LogCurrentActivity();
                    // Opens the menu only after all states are applied, and sets is_click so the
                    // next btn_Menu click closes it.
                    Menu_Open.setVisibility(View.VISIBLE);
                    is_click = true;
                    Menu_Open.bringToFront();
                    Menu_Open.invalidate();
                } else if (methodname.equalsIgnoreCase("UnSubscribePushService")) {
                    // The push unsubscription succeeded, so logout continues with its second step.
                    callUnsubscribeFireBase();
                } else if (methodname.equalsIgnoreCase("Logout")) {
                    // Clears the session and the services-series flag, closes the progress dialog,
                    // then opens the start screen. NEW_TASK and CLEAR_TASK clear the back stack,
                    // and NEW_TASK also allows the start from a context that is not an Activity.
                    SessionManager.logout(context);
                    Log.e("CustomActionBarWithTabs", "Logout");
                    SessionManager.setServicesSeriesEnabled(false, context);
                    CustomProgressDialog.dismissProgressDailog();
                    Intent i = new Intent(context, StartActivityModern.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                } else if (methodname.equalsIgnoreCase("GetUnreadMessagesCount")) {
                    SessionManager.setMessageCount(ConversionHelper.parseInt(object.getString("count")), this.context);
                    txtTransactionTab.setTextColor(getResources().getColor(R.color.unselected_text_color));
                    txtOthersTab.setTextColor(getResources().getColor(R.color.Okapi_View_Bg));
                    txtAnimationBarMain.setBackgroundColor(getResources().getColor(R.color.deep_orange_500));
                    txtAnimationBarOthers.setBackgroundColor(getResources().getColor(R.color.button_bottom_bar_color));
                    MainActivityWithTabs.pager2.setCurrentItem(MainActivityWithTabs.pager2.getCurrentItem() + 1);
                } else {
                    // Any success reply whose method name matches none of the branches above is
                    // read as carrying a count field for the notice badge.
                    btnMessageNoticesCount.setText(object.getString("count"));
                }
            } else {//error response

                // A failed re-authentication shows the dialog that moves the spinner back to index
                // 0. Any other failure ends batch mode and shows the server's Error text.
                if (methodname.equals("AuthenticateAppUser")) {

                    String error;
                    error = object.getString("Error");
                    showErrorAndRedirectToFranc(this.context.getString(R.string.error), error);
                } else {
                    UtilHelper.disableBatchServiceCall(this.context);
                    String error;
                    error = object.getString("Error");
                    UtilHelper.showErrorMessage(this.context.getString(R.string.error), error, this.context);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("Exeption: " + e);

            // Any JSON or runtime error in handling ends in the generic error message. Batch mode
            // and the progress dialog are left as they were.
            UtilHelper.showGenericErrorMessage(context);
        }

    }

    /**
     * Only hides the menu button. An already open Menu_Open panel stays as it is.
     */
    public void HideTopMenu() {
        btn_Menu.setVisibility(View.GONE);
    }

    /**
     * Shows the menu button again, including for a logged-out user whose button was hidden during
     * construction.
     */
    public void ShowTopMenu() {
        btn_Menu.setVisibility(View.VISIBLE);
    }

}
