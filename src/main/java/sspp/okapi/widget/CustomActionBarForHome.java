/*
 * Builds the home screen's top bar as a custom RelativeLayout: it inflates top_menu_new_theme,
 * shows the session user's name, profile image and message badge, and sets up a drop-down menu
 * whose entries are hidden, shown or relabelled by user type, login state and cashier or sub-agent
 * flags read from SessionManager. Every entry sends its clicks to one onClick, which branches on
 * the user type again and starts the matching screen. Some entries first store a service id in the
 * session, so one transfer screen can serve several flows. Logout is a chain of three
 * LoginBusiness requests (UnSubscribePushService, UnsubscribeFireBase, Logout). onRequestCompleted
 * starts each step by its request tag after the previous one succeeds. Several views and the
 * dialog builder are static, so each inflated instance overwrites what the previous one stored
 * there.
 */
package sspp.okapi.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.ActivityTermsAndConditions;
import sspp.okapi.CompanyCustomerToPremiumCustomer.CompanyCustomerToPremiumCustomer;
import sspp.okapi.Cooperatives.Cooperatives;
import sspp.okapi.Insurance.InsuranceMenuActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.InviteFriend.InviteFriendActivity;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.MoneyTransferServices.ActivityCardServicesPC;
import sspp.okapi.MoneyTransferServices.MoneyTransferActivityNew;
import sspp.okapi.MpesaServices.ActivityMpesaServices;
import sspp.okapi.R;
import sspp.okapi.SavingAccounts.OpenAccount;
import sspp.okapi.SavingAccounts.SavingAccount;
import sspp.okapi.business.LoginBusiness;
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
 * Acts both as the click listener for every menu entry and as the callback for LoginBusiness
 * requests. Replies are told apart only by the string tag passed with each request.
 */
public class CustomActionBarForHome extends RelativeLayout implements View.OnClickListener, IServiceInvokerCallback {
    /**
     * These static views are assigned only by the inflation constructor, so they always refer to
     * the most recently inflated bar, whichever screen it belongs to.
     */
    public static ImageButton btn_Menu;
    public static CustomTextView txt_username;
    public static CustomTextView txt_linkVerify;
    public static CustomPasswordExpiryDateValidator customPasswordExpiryDateValidator;
    public static CustomEmailValidationControl customEmailValidationControl;
    /**
     * Recreated with each inflated instance's context.
     */
    static AlertDialog.Builder alertDialogBuilder;
    /**
     * Static and shared by every instance: setIsReportPage writes it, and init overwrites it with
     * its withLogo argument on each construction outside edit mode.
     */
    private static boolean isReportPage = false;
    /**
     * Drop-down toggle state: true while Menu_Open is visible. It starts false to match the menu
     * being hidden at construction.
     */
    public boolean is_click = false;
    /**
     * Used for session reads, starting activities and as the LoginBusiness context.
     * showEmailVerification can replace it after construction.
     */
    public Context context;
    ImageView ProfileImage;
    Activity activity;
    FrameLayout fl_view_image;
    ImageView profileImageView;
    CustomImageButton btn_popup_close;
    CustomTextView txtSwap, txtCardServices, txtMpesaServices, txtRedeemValueCode, txtCcToPC, txtSavingAccounts, txtFindAgent;
    sspp.okapi.util.ImageLoader imageLoader;
    public RelativeLayout Menu_Open;
    CustomTextView txtCooperatives;
    CustomTextView txtSndCollectMoney;
    CustomTextView txtVisaToVisa;
    CustomTextView txtVisaToOkapi;
    CustomTextView txtVisaToVisaInternational;
    CustomTextView txtVisaToOkapiInternational;
    CustomTextView txtDespsitWithdrawals;
    CustomTextView txtSwapPay;
    CustomTextView txtA2a;
    CustomTextView txtInsurance;
    CustomTextView txtCustomers;
    CustomTextView txtReports;
    CustomTextView txtQuickPay;
    RelativeLayout txtMessages;
    CustomTextView txtLogout;
    Button btnMessageNoticesCount;
    CustomTextView txtInviteFriend;
    /**
     * Written only just before the terms screen is launched from the saving-accounts entry, then
     * passed as the "TACID" extra.
     */
    int TACID = 0;
    final Handler handler = new Handler();

    /**
     * Layout-inflation constructor. It is the only constructor that inflates the layout, looks up
     * the views and applies the visibility rules; the other two only record the context and
     * activity.
     */
    public CustomActionBarForHome(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor preview. It passes a null activity and hands the current
        // static isReportPage back to init, so that flag keeps its value here.
        if (!isInEditMode())
            init(context, null, isReportPage);
        // Runs before inflation and also in edit mode.
        LogCurrentActivity();

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                android.content.Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.top_menu_new_theme, this, true);

        imageLoader = new sspp.okapi.util.ImageLoader(context);
        fl_view_image = (FrameLayout) findViewById(R.id.fl_view_image);
        // The image popup starts hidden; btn_popup_close hides it again in every onClick branch.
        fl_view_image.setVisibility(View.GONE);
        ProfileImage = (ImageView) findViewById(R.id.ProfileImage);
        profileImageView = (ImageView) findViewById(R.id.profileImageView);
        btn_popup_close = (CustomImageButton) findViewById(R.id.btn_popup_close);
        btn_popup_close.setOnClickListener(this);
        txt_username = (CustomTextView) findViewById(R.id.txt_Location);
        // Joins session first name and surname with a space. For example "ab" and "cd" become "AB
        // CD!" after toUpperCase and the appended "!".
        String userFullName = SessionManager.getUserName(context) + " " + SessionManager.getUserSurname(context);
        txt_username.setText(userFullName.toUpperCase() + "!");
        customPasswordExpiryDateValidator = new CustomPasswordExpiryDateValidator(context);
        // The field ends up referring to the validator declared in the inflated layout.
        customPasswordExpiryDateValidator = (CustomPasswordExpiryDateValidator) findViewById(R.id.customPasswordExpiryDateValidator);
        customEmailValidationControl = (CustomEmailValidationControl) findViewById(R.id.customEmailValidator);

        txtSwap = (CustomTextView) findViewById(R.id.txtSwap);
        txtCardServices = (CustomTextView) findViewById(R.id.txtCardServices);
        txtMpesaServices = (CustomTextView) findViewById(R.id.txtMpesaServices);
        txtRedeemValueCode = (CustomTextView) findViewById(R.id.txtRedeemValueCode);
        txtCcToPC = (CustomTextView) findViewById(R.id.txtCcToPC);
        txtSavingAccounts = (CustomTextView) findViewById(R.id.txtSavingAccounts);
        txtFindAgent = (CustomTextView) findViewById(R.id.txtFindAgent);
        btn_Menu = (ImageButton) findViewById(R.id.btn_Menu);
        // The drop-down starts hidden; btn_Menu toggles it through onClick.
        Menu_Open = (RelativeLayout) findViewById(R.id.Menu_Open);
        Menu_Open.setVisibility(View.GONE);
        txtSwap = (CustomTextView) findViewById(R.id.txtSwap);
        txtCooperatives = (CustomTextView) findViewById(R.id.txtCooperatives);
        txtSndCollectMoney = (CustomTextView) findViewById(R.id.txtSndCollectMoney);
        txtVisaToVisa = (CustomTextView) findViewById(R.id.txtVisaToVisa);
        txtVisaToOkapi = (CustomTextView) findViewById(R.id.txtVisaToOkapi);
        txtVisaToVisaInternational = (CustomTextView) findViewById(R.id.txtVisaToVisaInternational);
        txtVisaToOkapiInternational = (CustomTextView) findViewById(R.id.txtVisaToOkapiInternational);
        txtDespsitWithdrawals = (CustomTextView) findViewById(R.id.txtDespsitWithdrawals);
        txtSwapPay = (CustomTextView) findViewById(R.id.txtSwapPay);
        txtA2a = (CustomTextView) findViewById(R.id.txtA2a);
        txtInsurance = (CustomTextView) findViewById(R.id.txtInsurance);
        txtCustomers = (CustomTextView) findViewById(R.id.txtCustomers);
        txtReports = (CustomTextView) findViewById(R.id.txtReports);
        txtQuickPay = (CustomTextView) findViewById(R.id.txtQuickPay);
        txtMessages = (RelativeLayout) findViewById(R.id.txtMessages);
        txtLogout = (CustomTextView) findViewById(R.id.txtLogout);
        btnMessageNoticesCount = (Button) findViewById(R.id.btnMessageNoticesCount);
        txtInviteFriend = (CustomTextView) findViewById(R.id.txtInviteFriend);

        alertDialogBuilder = new AlertDialog.Builder(context);

        // All entries share this listener. An entry reacts only if the onClick branch for the
        // current user type has a case for its id; otherwise the click is ignored.
        btn_Menu.setOnClickListener(this);
        txtCooperatives.setOnClickListener(this);
        txtVisaToVisa.setOnClickListener(this);
        txtVisaToOkapi.setOnClickListener(this);
        txtVisaToVisaInternational.setOnClickListener(this);
        txtVisaToOkapiInternational.setOnClickListener(this);
        txtSndCollectMoney.setOnClickListener(this);
        txtInviteFriend.setOnClickListener(this);
        txtA2a.setOnClickListener(this);
        txtDespsitWithdrawals.setOnClickListener(this);
        txtSwapPay.setOnClickListener(this);
        txtInsurance.setOnClickListener(this);
        txtCustomers.setOnClickListener(this);
        txtReports.setOnClickListener(this);
        txtMessages.setOnClickListener(this);
        txtLogout.setOnClickListener(this);

        txtSwap.setOnClickListener(this);
        txtCardServices.setOnClickListener(this);
        txtMpesaServices.setOnClickListener(this);
        txtRedeemValueCode.setOnClickListener(this);
        txtCcToPC.setOnClickListener(this);

        txtSavingAccounts.setOnClickListener(this);
        txtFindAgent.setOnClickListener(this);
        btnMessageNoticesCount.setOnClickListener(this);
        txtQuickPay.setOnClickListener(this);
        // Initial badge value from the session. Later it is replaced by setMessageCount or by a
        // request reply whose tag is not one of the logout tags.
        btnMessageNoticesCount.setText(String.valueOf(SessionManager.getMessageCount(getContext())));

        // Visibility by user type. The first three branches match VipCustomer, ReceiverUser and
        // CardUser. The last branch covers every other type and is split by login state. The
        // getUserType reads happen again for each comparison.
        if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
            txtSndCollectMoney.setText(context.getResources().getString(R.string.title_cst_act_bar_PremSndCollMoney));
            txtDespsitWithdrawals.setVisibility(View.GONE);
            txtQuickPay.setVisibility(View.GONE);
            txtA2a.setVisibility(View.GONE);
            txtSwapPay.setVisibility(View.GONE);
            txtCustomers.setVisibility(View.GONE);
            txtVisaToVisa.setVisibility(View.GONE);
            txtVisaToVisaInternational.setVisibility(View.GONE);
            txtVisaToOkapi.setVisibility(View.GONE);
            txtVisaToOkapiInternational.setVisibility(View.GONE);
        } else if (SessionManager.getUserType(context) == Constants.enUserTypes.ReceiverUser.getValue()) {
            txtSndCollectMoney.setVisibility(View.GONE);
            txtDespsitWithdrawals.setVisibility(View.GONE);
            txtSwapPay.setVisibility(View.GONE);
            txtInsurance.setVisibility(View.GONE);
            txtA2a.setVisibility(View.GONE);
            txtCustomers.setVisibility(View.GONE);
            txtMessages.setVisibility(View.GONE);
            txtFindAgent.setVisibility(View.GONE);
            txtSwap.setVisibility(View.GONE);
            txtCardServices.setVisibility(View.GONE);
            txtMpesaServices.setVisibility(View.GONE);
            txtRedeemValueCode.setVisibility(View.GONE);
            txtCcToPC.setVisibility(View.GONE);
            txtSavingAccounts.setVisibility(View.GONE);

            btnMessageNoticesCount.setVisibility(View.GONE);
            txtInviteFriend.setVisibility(View.GONE);

            txtVisaToVisa.setVisibility(View.GONE);
            txtVisaToVisaInternational.setVisibility(View.GONE);
            txtVisaToOkapi.setVisibility(View.GONE);
            txtVisaToOkapiInternational.setVisibility(View.GONE);

            txtCooperatives.setVisibility(View.GONE);
        } else if (SessionManager.getUserType(context) == Constants.enUserTypes.CardUser.getValue()) {
            txtVisaToOkapi.setVisibility(View.VISIBLE);
            txtVisaToOkapiInternational.setVisibility(View.GONE);
            txtVisaToVisa.setVisibility(View.VISIBLE);
            txtVisaToVisaInternational.setVisibility(View.GONE);
            txtSndCollectMoney.setVisibility(View.GONE);
            txtReports.setText(context.getResources().getString(R.string.title_cst_act_bar_Transactions));
            txtDespsitWithdrawals.setVisibility(View.GONE);
            txtSwapPay.setVisibility(View.GONE);
            txtInsurance.setVisibility(View.GONE);
            txtA2a.setVisibility(View.GONE);
            txtCustomers.setVisibility(View.GONE);
            txtMessages.setVisibility(View.GONE);
            txtFindAgent.setVisibility(View.GONE);
            txtSwap.setVisibility(View.GONE);
            txtCardServices.setVisibility(View.GONE);
            txtMpesaServices.setVisibility(View.GONE);
            txtRedeemValueCode.setVisibility(View.GONE);
            txtCcToPC.setVisibility(View.GONE);
            txtSavingAccounts.setVisibility(View.GONE);
            txtQuickPay.setVisibility(View.GONE);
            btnMessageNoticesCount.setVisibility(View.GONE);
            txtInviteFriend.setVisibility(View.GONE);
            txtCooperatives.setVisibility(View.GONE);
        } else {
            // When logged out, btn_Menu itself is hidden, so the drop-down cannot be opened from
            // this bar.
            if (!SessionManager.getIsLoggedIn(context)) {
                txtSndCollectMoney.setVisibility(View.GONE);
                txtDespsitWithdrawals.setVisibility(View.GONE);
                txtSwapPay.setVisibility(View.GONE);
                txtInsurance.setVisibility(View.GONE);
                txtCustomers.setVisibility(View.GONE);
                txtReports.setVisibility(View.GONE);
                txtMessages.setVisibility(View.GONE);
                txtLogout.setVisibility(View.GONE);
                btn_Menu.setVisibility(View.GONE);
                txtA2a.setVisibility(View.GONE);
                txtSwap.setVisibility(View.GONE);
                txtCardServices.setVisibility(View.GONE);
                txtMpesaServices.setVisibility(View.GONE);
                txtRedeemValueCode.setVisibility(View.GONE);
                txtCcToPC.setVisibility(View.GONE);
                txtSavingAccounts.setVisibility(View.GONE);

                txtInviteFriend.setVisibility(View.GONE);

                txtVisaToVisa.setVisibility(View.GONE);
                txtVisaToVisaInternational.setVisibility(View.GONE);
                txtVisaToOkapi.setVisibility(View.GONE);
                txtVisaToOkapiInternational.setVisibility(View.GONE);
                txtCooperatives.setVisibility(View.GONE);
            } else {

                // Logged-in users of other types get the same send-money label as VipCustomer and
                // lose the customer-only and card entries.
                txtSndCollectMoney.setText(context.getResources().getString(R.string.title_cst_act_bar_PremSndCollMoney));

                txtFindAgent.setVisibility(View.GONE);

                txtSwap.setVisibility(View.GONE);
                txtCardServices.setVisibility(View.GONE);
                txtMpesaServices.setVisibility(View.GONE);
                txtRedeemValueCode.setVisibility(View.GONE);
                txtCcToPC.setVisibility(View.GONE);

                txtSavingAccounts.setVisibility(View.GONE);
                txtInviteFriend.setVisibility(View.GONE);

                txtVisaToVisa.setVisibility(View.GONE);
                txtVisaToVisaInternational.setVisibility(View.GONE);
                txtVisaToOkapi.setVisibility(View.GONE);
                txtVisaToOkapiInternational.setVisibility(View.GONE);
                txtCooperatives.setVisibility(View.GONE);
            }
        }

        // Runs after the block above, so for cashier agents it overrides those choices. A limited
        // cashier is reduced to Customers and Logout, both forced visible. Any other cashier only
        // loses A2a.
        if (SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {

            if (SessionManager.getIsLimitedCashier(context)) {
                txtCustomers.setVisibility(View.VISIBLE);
                txtSndCollectMoney.setVisibility(View.GONE);
                txtQuickPay.setVisibility(View.GONE);
                txtDespsitWithdrawals.setVisibility(View.GONE);
                txtSwapPay.setVisibility(View.GONE);
                txtInsurance.setVisibility(View.GONE);
                txtReports.setVisibility(View.GONE);
                txtMessages.setVisibility(View.GONE);
                txtLogout.setVisibility(View.VISIBLE);
                txtA2a.setVisibility(View.GONE);

                txtInviteFriend.setVisibility(View.GONE);

                txtVisaToVisa.setVisibility(View.GONE);
                txtVisaToVisaInternational.setVisibility(View.GONE);
                txtVisaToOkapi.setVisibility(View.GONE);
                txtVisaToOkapiInternational.setVisibility(View.GONE);
                txtCooperatives.setVisibility(View.GONE);

            } else {
                txtA2a.setVisibility(View.GONE);
            }
        }
        // A sub-agent without its own account loses A2a whatever the earlier rules set.
        if (SessionManager.getIsSubAgent(context) && !SessionManager.getIsSubAgentOwnAccount(context)) {
            txtA2a.setVisibility(View.GONE);
        }

        // A non-empty image URL goes through ProcessImageFromUrl. Any other value is passed
        // straight to UtilHelper.LoadImage. getmCustomerImage is read up to three times.
        if (SessionManager.getmCustomerImage(context) != null && !SessionManager.getmCustomerImage(context).equalsIgnoreCase("")) {
            ProcessImageFromUrl(SessionManager.getmCustomerImage(context));
        } else {
            UtilHelper.LoadImage(context, SessionManager.getmCustomerImage(context), ProfileImage, true);
        }
    }

    /**
     * Programmatic constructor: nothing is inflated, and withLogo ends up in the static
     * isReportPage through init.
     */
    public CustomActionBarForHome(Context context, boolean withLogo) {
        super(context);
        if (!isInEditMode())
            init(context, null, withLogo);
        LogCurrentActivity();
    }

    /**
     * Same as above, but also records the hosting activity.
     */
    public CustomActionBarForHome(Context context, Activity activity, boolean withLogo) {
        super(context);
        if (!isInEditMode())
            init(context, activity, withLogo);
        LogCurrentActivity();
    }

    /**
     * Because the inflation constructor passes this static value back into init, setting it before
     * inflation keeps it for that bar. Any programmatic construction replaces it with its withLogo
     * argument.
     */
    public static void setIsReportPage(boolean isReportPage) {
        CustomActionBarForHome.isReportPage = isReportPage;
    }

    /**
     * Only when imageLoader returns a non-null bitmap is the profile image loaded, and LoadImage
     * is given the session's image URL again rather than the url argument. Any exception is
     * printed and swallowed, leaving ProfileImage as the layout set it.
     */
    private void ProcessImageFromUrl(String url) {
        try {
            if (!url.isEmpty()) {
                Bitmap bm = imageLoader.getBitmapDetail(url);
                if (bm != null) {
                    new BitmapDrawable(bm);
                    // Logs the length of the bitmap's toString text, not its pixel or byte size.
                    Log.e("inside run", "bitmap has size:" + bm.toString().length());
                    Log.e("inside run", "ob is not null");
                    UtilHelper.LoadImage(context, SessionManager.getmCustomerImage(context), ProfileImage, true);
                } else {
                    Log.e("inside run", "bitmap is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Lets a host screen replace the badge text, for example after fetching a new unread count.
     */
    public void setMessageCount(String count) {
        btnMessageNoticesCount.setText(count);
    }

    /**
     * Replaces this.context before showing the control, so the txt_linkVerify case later starts
     * ActivityEmailVerification from the caller's context.
     */
    public void showEmailVerification(Context currentContext) {
        this.context = currentContext;
        customEmailValidationControl.setVisibility(View.VISIBLE);
    }

    public void showPasswordExpired(String expiryDate) {
        // Looked up again on each call, so the static field points to this instance's child even
        // if another bar was inflated later.
        customPasswordExpiryDateValidator = (CustomPasswordExpiryDateValidator) findViewById(R.id.customPasswordExpiryDateValidator);
        customPasswordExpiryDateValidator.showPasswordExpiry(expiryDate);
        customPasswordExpiryDateValidator.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the control first, then lets it run its own hide logic with the caller's context.
     */
    public void hidePasswordExpired(Context currentContext) {
        customPasswordExpiryDateValidator = (CustomPasswordExpiryDateValidator) findViewById(R.id.customPasswordExpiryDateValidator);
        customPasswordExpiryDateValidator.setVisibility(View.GONE);
        customPasswordExpiryDateValidator.hidePasswordExpiry(currentContext);
    }

    /**
     * Records context and activity. withLogo lands in the static isReportPage, which is shared by
     * all instances.
     */
    private void init(Context context, Activity activity, boolean withLogo) {
        this.activity = activity;
        isReportPage = withLogo;
        this.context = context;

    }

    /**
     * Debug logging only: asks ActivityManager for one running task and logs the class and package
     * of its top activity. It relies on get(0) finding an entry in the returned list.
     */
    private void LogCurrentActivity() {
        ActivityManager am = (ActivityManager) getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

        ComponentName componentInfo = taskInfo.get(0).topActivity;
        Log.d("in LogCurrentActivity:", "CURRENT Activity ::"
                + taskInfo.get(0).topActivity.getClassName()
                + "   Package Name :  "
                + componentInfo.getPackageName());


    }

    /**
     * The user type is read from the session on every click, so the branch follows the current
     * session rather than the one at construction. Within a branch, ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {


        if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
            switch (v.getId()) {

                // The toggle is the same in all four branches: it flips is_click and Menu_Open
                // visibility. Both states set the same menu_bar drawable.
                case R.id.btn_Menu:
                    if (is_click) {
                        Menu_Open.setVisibility(View.GONE);
                        is_click = false;
                        btn_Menu.setBackgroundResource(R.drawable.menu_bar);
                    } else {

                        // VipCustomer only: each time the menu opens, these three entries are
                        // re-evaluated from session feature flags, overriding the constructor's
                        // visibility.
                        if (SessionManager.getIsEcoBankRegistrationEnabled(context)) {
                            txtSavingAccounts.setVisibility(View.VISIBLE);
                        } else {
                            txtSavingAccounts.setVisibility(View.GONE);
                        }
                        if (SessionManager.getIsMpesaServiceEnabled(context)) {
                            txtMpesaServices.setVisibility(View.VISIBLE);
                        } else {
                            txtMpesaServices.setVisibility(View.GONE);
                        }
                        if (SessionManager.getIsPendingTransferEnabled(context)) {
                            txtCcToPC.setVisibility(View.VISIBLE);
                        } else {
                            txtCcToPC.setVisibility(View.GONE);
                        }
                        LogCurrentActivity();
                        Menu_Open.setVisibility(View.VISIBLE);
                        is_click = true;
                        btn_Menu.setBackgroundResource(R.drawable.menu_bar);
                        // bringToFront raises the drop-down above its siblings in this
                        // RelativeLayout so it covers the content below; invalidate requests a
                        // redraw.
                        Menu_Open.bringToFront();
                        Menu_Open.invalidate();
                    }
                    break;
                case R.id.btn_popup_close:
                    fl_view_image.setVisibility(View.GONE);
                    break;
                case R.id.txtSwap:
                    getContext().startActivity(new Intent(getContext(), SwapServicesActivity.class));

                    break;
                case R.id.txtCooperatives:
                    getContext().startActivity(new Intent(getContext(), Cooperatives.class));

                    break;
                case R.id.txtSndCollectMoney:
                    // The service id is stored before launching, because MoneyTransferActivityNew
                    // serves several entries (SendMoney, AgentToAgent and the four card transfers)
                    // and these differ only by this id.
                    SessionManager.setServiceId(Constants.enServiceType.SendMoney.getValue(), this.context);
                    getContext().startActivity(new Intent(getContext(), MoneyTransferActivityNew.class));
                    break;

                case R.id.txtCardServices:

                    getContext().startActivity(new Intent(getContext(), ActivityCardServicesPC.class));
                    break;
                case R.id.txtMpesaServices:
                    getContext().startActivity(new Intent(getContext(), ActivityMpesaServices.class));
                    break;
                case R.id.txtRedeemValueCode:
                    getContext().startActivity(new Intent(getContext(), Redeem.class));
                    break;
                case R.id.txtInsurance:

                    getContext().startActivity(new Intent(getContext(), InsuranceMenuActivity.class));
                    break;
                case R.id.txtFindAgent:
                    getContext().startActivity(new Intent(getContext(), FindAgentNewActivity.class));

                    break;
                case R.id.txtInviteFriend:
                    getContext().startActivity(new Intent(getContext(), InviteFriendActivity.class));
                    break;


                case R.id.txtReports:
                    getContext().startActivity(new Intent(getContext(), CumulativeReportsActivity.class));
                    break;

                case R.id.txtCcToPC:
                    getContext().startActivity(new Intent(getContext(), CompanyCustomerToPremiumCustomer.class));
                    break;
                case R.id.txtMessages:
                    getContext().startActivity(new Intent(getContext(), MessagesInbox.class));
                    break;
                case R.id.txtLogout:
                    callUnSubcribePushService();
                    break;
                // Three outcomes: with no terms agreement, the terms screen is shown with the
                // saving-account TACID; with agreement and an opened account, SavingAccount; with
                // agreement but no account yet, OpenAccount.
                case R.id.txtSavingAccounts:
                    if (SessionManager.getIsAgreedOnXpressTAC(getContext())) {
                        if (SessionManager.getIsExpressSavingAccountOpened(getContext())) {
                            getContext().startActivity(new Intent(getContext(), SavingAccount.class));
                        } else {
                            getContext().startActivity(new Intent(getContext(), OpenAccount.class));
                        }
                    } else {
                        Intent mIntent = new Intent(getContext(), ActivityTermsAndConditions.class);
                        TACID = Constants.enTACTypes.TermsAndConditionIdsExpressSavingAccount.getValue();
                        mIntent.putExtra("TACID", TACID);
                        getContext().startActivity(mIntent);
                    }
                    break;
                case R.id.txt_linkVerify:
                    // Uses this.context, which may be the context set by showEmailVerification
                    // rather than the one given at construction.
                    Intent mIntent = new Intent(this.context, ActivityEmailVerification.class);
                    this.context.startActivity(mIntent);
                    break;
            }
        } else if (SessionManager.getUserType(context) == Constants.enUserTypes.CardUser.getValue()) {
            // CardUser branch: the four transfer entries differ only in the service id written
            // before MoneyTransferActivityNew starts.
            switch (v.getId()) {
                case R.id.btn_Menu:
                    if (is_click) {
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
                case R.id.btn_popup_close:
                    fl_view_image.setVisibility(View.GONE);
                    break;
                case R.id.txtVisaToVisa:
                    SessionManager.setServiceId(Constants.enServiceType.VisaToVisa.getValue(), getContext());
                    getContext().startActivity(new Intent(getContext(), MoneyTransferActivityNew.class));
                    break;
                case R.id.txtVisaToOkapi:

                    SessionManager.setServiceId(Constants.enServiceType.VisaToOkapi.getValue(), getContext());
                    getContext().startActivity(new Intent(getContext(), MoneyTransferActivityNew.class));
                    break;
                case R.id.txtVisaToVisaInternational:
                    SessionManager.setServiceId(Constants.enServiceType.CardToCard_International.getValue(), getContext());
                    getContext().startActivity(new Intent(getContext(), MoneyTransferActivityNew.class));
                    break;
                case R.id.txtVisaToOkapiInternational:
                    SessionManager.setServiceId(Constants.enServiceType.CardToWallet_International.getValue(), getContext());
                    getContext().startActivity(new Intent(getContext(), MoneyTransferActivityNew.class));
                    break;

                case R.id.txtReports:
                    getContext().startActivity(new Intent(getContext(), CumulativeReportsActivity.class));

                    break;

                case R.id.txtLogout:
                    callUnSubcribePushService();
                    break;
                case R.id.txt_linkVerify:
                    Intent mIntent = new Intent(this.context, ActivityEmailVerification.class);
                    this.context.startActivity(mIntent);
                    break;
            }
        } else if (SessionManager.getUserType(context) == Constants.enUserTypes.ReceiverUser.getValue()) {
            switch (v.getId()) {
                case R.id.btn_Menu:
                    if (is_click) {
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
                case R.id.btn_popup_close:
                    fl_view_image.setVisibility(View.GONE);
                    break;
                case R.id.txtQuickPay:
                    // Receivers get the QuickPayTransactionCC screen, while the fallback branch
                    // opens QuickPayTransaction for the same entry id.
                    getContext().startActivity(new Intent(getContext(), QuickPayTransactionCC.class));
                    break;
                case R.id.txtReports:
                    getContext().startActivity(new Intent(getContext(), CumulativeReportsActivity.class));
                    break;
                case R.id.txtLogout:
                    callUnSubcribePushService();
                    break;
                case R.id.txt_linkVerify:
                    Intent mIntent = new Intent(this.context, ActivityEmailVerification.class);
                    this.context.startActivity(mIntent);
                    break;
            }
        } else {
            // Fallback for every other user type, including cashiers and sub-agents, whose visible
            // entries were narrowed in the constructor.
            switch (v.getId()) {

                case R.id.btn_Menu:
                    if (is_click) {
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
                case R.id.txtSwapPay:
                    getContext().startActivity(new Intent(getContext(), SwapPaySenderAgent.class));
                    break;
                case R.id.btn_popup_close:
                    fl_view_image.setVisibility(View.GONE);
                    break;
                case R.id.txtSndCollectMoney:
                    SessionManager.setServiceId(Constants.enServiceType.SendMoney.getValue(), this.context);
                    getContext().startActivity(new Intent(getContext(), MoneyTransferActivityNew.class));
                    break;
                case R.id.txtA2a:
                    SessionManager.setServiceId(Constants.enServiceType.AgentToAgent.getValue(), context);
                    getContext().startActivity(new Intent(getContext(), MoneyTransferActivityNew.class));

                    break;
                case R.id.txtDespsitWithdrawals:
                    getContext().startActivity(new Intent(getContext(), DepositAndWithdrawal.class));
                    break;
                case R.id.txtInsurance:
                    getContext().startActivity(new Intent(getContext(), InsuranceMenuActivity.class));
                    break;
                case R.id.txtCustomers:
                    getContext().startActivity(new Intent(getContext(), Customers.class));
                    break;
                case R.id.txtReports:
                    getContext().startActivity(new Intent(getContext(), CumulativeReportsActivity.class));
                    break;
                case R.id.txtMessages:
                    getContext().startActivity(new Intent(getContext(), MessagesInbox.class));
                    break;
                case R.id.txtLogout:
                    callUnSubcribePushService();
                    break;
                case R.id.txtQuickPay:
                    getContext().startActivity(new Intent(getContext(), QuickPayTransaction.class));
                    break;
                case R.id.txt_linkVerify:
                    Intent mIntent = new Intent(this.context, ActivityEmailVerification.class);
                    this.context.startActivity(mIntent);
                    break;
            }
        }
    }

    /**
     * Second logout step. Its tag "UnsubscribeFireBase" makes a successful reply start callLogOut.
     */
    void callUnsubscribeFireBase() {

        try {
            LoginBusiness.UnsubscribeFireBase(this.context, this, "UnsubscribeFireBase");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Third logout step. It sends the device UDID stored in the session, and its "Logout" tag
     * triggers the final session clear and restart.
     */
    void callLogOut() {
        String UDID = SessionManager.getUdid(context);
        try {
            LoginBusiness.Logout(UDID, this.context, this, "Logout");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First logout step. It shows the progress dialog that onRequestCompleted later dismisses,
     * sets the services-series flag, and sends the application user id and Firebase instance id
     * with the "UnSubscribePushService" tag.
     */
    void callUnSubcribePushService() {
        try {
            CustomProgressDialog.showProgressDailog(this.context);
            SessionManager.setServicesSeriesEnabled(true, this.context);
            LoginBusiness.UnSubscribePushService(SessionManager.getApplicationUserId(context),
                    SessionManager.getFirebaseInstanceId(context),
                    this.context, this, "UnSubscribePushService");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestCompleted(String result, String reqTag) {
        try {
            JSONObject parentObject = new JSONObject(result);
            Log.e("Result", parentObject.toString());
            boolean IsSuccess = Boolean.parseBoolean(parentObject.get("IsSuccess").toString());
            if (IsSuccess) {
                // Logout runs as a chain: push service -> FireBase -> logout
                if (reqTag.equalsIgnoreCase("UnsubscribeFireBase")) {
                    callLogOut();
                } else if (reqTag.equalsIgnoreCase("UnSubscribePushService")) {
                    callUnsubscribeFireBase();
                } else if (reqTag.equalsIgnoreCase("Logout")) {
                    // Final step: clears the session, then sets the series flag false and back to
                    // true around dismissing the dialog. The start screen is relaunched with flags
                    // that clear the task, so Back cannot return to logged-in screens. NEW_TASK
                    // also allows starting from a context that is not an Activity.
                    SessionManager.logout(this.context);
                    Log.e("CustomActionBarForHome", "Logout");
                    SessionManager.setServicesSeriesEnabled(false, this.context);
                    CustomProgressDialog.dismissProgressDailog();
                    SessionManager.setServicesSeriesEnabled(true, this.context);
                    Intent serviceIntent = new Intent(this.context, StartActivityModern.class);
                    serviceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    this.context.startActivity(serviceIntent);
                } else {
                    // Any other tag is treated as a message-count reply, and its "count" field
                    // replaces the badge text.
                    btnMessageNoticesCount.setText(parentObject.getString("count"));
                }
            } else {
                // On failure of any logout step, the chain stops there: the series flag is cleared
                // and the dialog dismissed, and no further step is sent.
                if (reqTag.equalsIgnoreCase("UnSubscribePushService") ||
                        reqTag.equalsIgnoreCase("UnsubscribeFireBase") ||
                        reqTag.equalsIgnoreCase("Logout")) {
                    SessionManager.setServicesSeriesEnabled(false, this.context);
                    CustomProgressDialog.dismissProgressDailog();
                }
                // The server's error text is shown only when the session holds a non-empty email
                // address; otherwise the failure is silent apart from the dialog handling above.
                if (SessionManager.getEmailAddress(context).length() != 0) {
                    UtilHelper.showErrorMessage("Error", parentObject.getString("Error"),
                            this.context);
                }
            }
        } catch (JSONException e) {
            // Both catch blocks print the trace and show the same generic error, including when
            // result is not valid JSON.
            e.printStackTrace();
            UtilHelper.showGenericErrorMessage(this.context);
        } catch (Exception e) {
            e.printStackTrace();
            UtilHelper.showGenericErrorMessage(this.context);
        }
    }

    /**
     * Only the menu button is hidden; an already open drop-down and is_click are left unchanged.
     */
    public void HideTopMenu() {
        btn_Menu.setVisibility(View.GONE);
    }

    public void ShowTopMenu() {
        btn_Menu.setVisibility(View.VISIBLE);
    }
}
