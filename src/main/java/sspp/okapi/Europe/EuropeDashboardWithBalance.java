/*
 * Runs a customer dashboard for sending money from a European country. It fills the header from
 * the session and builds the side menu. It then runs a chain of service calls whose replies all
 * land in onRequestCompleted, where each success starts the next call and the country lookup fills
 * the spinners. Spinner callbacks copy the chosen countries' fields into shared fields. The form
 * moves from a get-started panel to the country and amount panel, then to a payment choice whose
 * radio flags and delivery position pick serviceId. Calculate fetches and shows the fee; Start
 * fetches it again and, on success, opens a transfer screen with those fields as extras.
 */
package sspp.okapi.Europe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Europe.CardTransfer.CashPickupCardTransfer;
import sspp.okapi.Europe.CardTransfer.OkapiWalletCardTransfer;
import sspp.okapi.Europe.OnlineBankTransfer.CashPickupOnlineBankTransfer;
import sspp.okapi.Europe.OnlineBankTransfer.OkapiWalletOnlineBankTransfer;
import sspp.okapi.Extras.Settings.AgentSettingsActivity;
import sspp.okapi.Extras.Settings.PremiumCustomerSettingsActivity;
import sspp.okapi.LoginActivityNewPassword;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.OkapiResideMenu.ResideMenu;
import sspp.okapi.R;
import sspp.okapi.business.AgentBusiness;
import sspp.okapi.business.LoginBusiness;
import sspp.okapi.business.MessageBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.business.SwapAbroadBusiness;
import sspp.okapi.message.MessagesInbox;
import sspp.okapi.quickpay.QuickPayTransaction;
import sspp.okapi.reports.AccountStatementReportForDashboard;
import sspp.okapi.reports.CumulativeReportsActivity;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.OnSwipeTouchListener;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.ActivityEmailVerification;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomProgressDialog;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.DashboardExpandableMenuAdapter;
import sspp.okapi.widget.DashboardMenuModel;
import sspp.okapi.widget.MLRoundedImageView;

import timber.log.Timber;

/**
 * Acts as its own listener for clicks, navigation items, spinner selections and payment radio
 * changes, so each callback switches on the view or group id to tell the sources apart. Service
 * replies arrive through the onRequestCompleted override, keyed by the tag each request wrapper
 * passes.
 */
public class EuropeDashboardWithBalance extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener
{
    ImageView btnLogOut, btnSettings;
    Context context;
    CustomTextView txtLimits, txtResetPassword, txtVerifyEmail, txtTransactions;
    ResideMenu resideMenuLimits;
    ResideMenu resideMenuTransactions;
    CustomTextView txtUserName, txtCustomerNumber, txtCurrency, txtErrorMessage;
    Spinner spCountryGetStarted, spSenderCountry, spReceiverCountry, spServices;
    Button btnToolTip;
    CustomEditText edt_amount;
    CustomTextView txtConversionRate, txtYouSend, txtSenderFee, txtTotalToPay, txtTotalToReceive;
    LinearLayout ll_getStarted, ll_fee, ll_buttons_calculate_start, ll_paymentMethod, ll_swapAcrossCountries, ll_emailPasswordPopUp, ll_passwordPopUp;
    CustomImageButton btnGetStarted, btnCalculate, btnStart, btnContinue, btnResetPassword, btnNoPassword, btnVerifyEmail, btnNoEmail;
    DrawerLayout drawer;
    /**
     * Filled by the GetAllCountriesLookup reply. SenderCountriesList holds European rows at the
     * same indices as the sender spinner rows. ReceiverCountriesList holds each receiver row one
     * index below its spinner row, because the spinner has a placeholder first.
     * EuropeanCountriesList is only reset to an empty array there.
     */
    JSONArray AllCountriesList, EuropeanCountriesList, SenderCountriesList, ReceiverCountriesList;
    Boolean isCompanyCustomer, isSubAgent, isVisaCustomer = false;
    NavigationView navigationViewRight;
    MLRoundedImageView profileImage;
    List<DashboardMenuModel> headerList = new ArrayList<DashboardMenuModel>();
    HashMap<DashboardMenuModel, List<DashboardMenuModel>> childList = new HashMap<DashboardMenuModel, List<DashboardMenuModel>>();
    /**
     * Index of the expanded side-menu group, or -1 when none is recorded. The expand listener uses
     * it to keep one group open at a time, and the drawer close callback collapses it.
     */
    int previousGroup = -1;
    RelativeLayout rl_footer;
    /**
     * isPasswordExpired picks which vertical offset the email popup slides to. It must therefore
     * be set before ShowEmailVerificationAlert runs when both popups are shown.
     */
    Boolean isEmailVerified = false,isPasswordExpired = false;
    ImageButton btn_Menu;
    ExpandableListView expandableListView;
    DashboardExpandableMenuAdapter expandableListAdapter;

    //region Variables for getting balance of swap abroad account
    Boolean IsExpressSavingAccountOpened = false, IsAgreedOnXpressTAC = false, IsCCToPCEnabled = false;
    //endregion
    Boolean IsCooperativeServiceEnabled = false, IsDailyLoanServiceEnabled = false;
    Boolean IsEcoBankServiceEnabled = false, IsMpesaServiceEnabled = false, IsSwapAbroadServiceEnabled = true, IsPaymentServiceEnabled = true;
    /**
     * serviceId is chosen from the payment flags and the delivery position when Calculate or Start
     * is pressed. Both fee requests and callIntent read it, and zero means no mapping matched.
     */
    int serviceId = 0, agentDisabledServices = 0, TACID = 0;

    //region Get Europe Fee
    Boolean isSenderEuropean = false, isReceiverEuropean = false, isSenderTrustlyCountry = false;
    /**
     * These ids and strings are written by the spinner callbacks and the base currency reply. They
     * are then read by the fee requests and copied into the extras of the transfer screen.
     */
    int SenderCountryId = 0, SenderCurrencyCodeId = 0, ReceiverCountryId = 0, ReceiverCurrencyCodeId = 0, BaseCurrencyCodeId = 0, ReceiverCountryOkapiId = 0;
    String ReceiverCountryCodeNum = "", SenderCountryCodeNum = "", SenderCountryCurrency = "", ReceivingCountryURL = "", ReceiverCountryCode3 = "", ReceiverCountryName = "", BaseCurrencySymbol = "";
    //endregion

    //region RadioButton
    private RadioGroup radioGroup;
    private RadioButton radioOnlineTransfer, radioCardPayment;
    /**
     * Set only by onCheckedChanged or cleared together with radioGroup.clearCheck(), so at most
     * one is true. deliveryMethodPosition mirrors the services spinner: 1 for cash pickup, 2 for
     * wallet, 0 for the placeholder.
     */
    boolean isOnlineTransferChosen = false, isCardPaymentChosen = false;
    int deliveryMethodPosition = 0;
    CustomTextView txtOnlineTransfer, txtOnlineTransferBottomLine;
    LinearLayout ll_cardTransfer, ll_onlineBankTransfer;
    //endregion

    ImageLoader imageLoader;

    /**
     * Binds views and listeners, fills the header from the session, builds the side menu and popup
     * swipe handlers, then starts the service chain. Everything the form needs later, such as the
     * country lists, arrives through onRequestCompleted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_europe_dashboard_with_balance);

        context = this;

        // Enabled before the first request. onRequestCompleted disables it again when the start-up
        // chain ends, when any call fails or throws, and on logout.
        UtilHelper.enableBatchServiceCall(EuropeDashboardWithBalance.this);

        // The drawer and its header view must be bound before the header name, membership line and
        // profile image are filled in below.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_dashboard);
        navigationViewRight = (NavigationView) findViewById(R.id.nav_view_dashboard);

        txtLimits= (CustomTextView) findViewById(R.id.txtLimits);
        txtResetPassword=(CustomTextView) findViewById(R.id.txtResetPassword);
        txtVerifyEmail=(CustomTextView) findViewById(R.id.txtVerifyEmail);
        txtUserName = (CustomTextView) findViewById(R.id.txtUserName);
        txtCustomerNumber = (CustomTextView) findViewById(R.id.txtCustomerNumber);
        btnLogOut = (ImageView) findViewById(R.id.btnLogOut);
        btnSettings = (ImageView) findViewById(R.id.btnSettings);
        txtTransactions=(CustomTextView) findViewById(R.id.txtTransactions);
        ll_emailPasswordPopUp = (LinearLayout) findViewById(R.id.ll_emailPasswordPopUp);
        ll_passwordPopUp = (LinearLayout) findViewById(R.id.ll_passwordPopUp);
        imageLoader = new ImageLoader(context);

        ll_getStarted = (LinearLayout) findViewById(R.id.ll_getStarted);
        ll_swapAcrossCountries = (LinearLayout) findViewById(R.id.ll_swapAcrossCountries);
        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
        ll_buttons_calculate_start = (LinearLayout) findViewById(R.id.ll_buttons_calculate_start);
        ll_paymentMethod = (LinearLayout) findViewById(R.id.ll_paymentMethod);

        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        txtErrorMessage = (CustomTextView) findViewById(R.id.txtErrorMessage);
        txtConversionRate = (CustomTextView) findViewById(R.id.txtConversionRate);
        txtYouSend = (CustomTextView) findViewById(R.id.txtYouSend);
        txtSenderFee = (CustomTextView) findViewById(R.id.txtSenderFee);
        txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
        txtTotalToReceive = (CustomTextView) findViewById(R.id.txtTotalToReceive);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);

        btnGetStarted = (CustomImageButton) findViewById(R.id.btnGetStarted);
        btnGetStarted.setOnClickListener(this);

        btnCalculate = (CustomImageButton) findViewById(R.id.btnCalculate);
        btnCalculate.setOnClickListener(this);

        btnContinue = (CustomImageButton) findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);

        btnToolTip = (Button) findViewById(R.id.btnToolTip);
        btnToolTip.setOnClickListener(this);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioOnlineTransfer = (RadioButton) findViewById(R.id.radioOnlineTransfer);
        radioCardPayment = (RadioButton) findViewById(R.id.radioCardPayment);
        radioGroup.setOnCheckedChangeListener(this);

        txtOnlineTransfer = (CustomTextView) findViewById(R.id.txtOnlineTransfer);
        txtOnlineTransferBottomLine = (CustomTextView) findViewById(R.id.txtOnlineTransferBottomLine);

        btnStart = (CustomImageButton) findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);

        // Every spinner reports to this activity's onItemSelected, which tells them apart by their
        // ids.
        spCountryGetStarted = (Spinner) findViewById(R.id.spCountryGetStarted);
        spCountryGetStarted.setOnItemSelectedListener(this);

        spSenderCountry = (Spinner) findViewById(R.id.spSenderCountry);
        spSenderCountry.setOnItemSelectedListener(this);

        spReceiverCountry = (Spinner) findViewById(R.id.spReceiverCountry);
        spReceiverCountry.setOnItemSelectedListener(this);

        spServices = (Spinner) findViewById(R.id.spServices);
        spServices.setOnItemSelectedListener(this);

        // Setting User Name, Customer Number and Name in Header (NavigationView)
        String fullName = SessionManager.getUserName(context) + " " + SessionManager.getUserSurname(context);
        // Joins first name and surname with a space, upper-cases them and appends "!".
        txtUserName.setText(fullName.toUpperCase() + "!");
        txtCustomerNumber.setText(SessionManager.getCustomerNumber(context));
        View headerview = navigationViewRight.getHeaderView(0);
        TextView textView = (TextView) headerview.findViewById(R.id.txtName);
        textView.setText(SessionManager.getUserName(context) + " " + SessionManager.getUserSurname(context));
        textView.setText(fullName.toUpperCase() + "!");
        textView = (TextView) headerview.findViewById(R.id.txtAppLevelTitle);
        // The membership line is built from the session title but then hidden.
        String s1 = context.getString(R.string.lbl_membership) + " " + SessionManager.getCustomerMembershipTitle(context);
        textView.setText(s1);
        textView.setVisibility(View.GONE);
        profileImage = (MLRoundedImageView) headerview.findViewById(R.id.imageViewProfile);
        // A non-empty stored image URL goes through ProcessImageFromUrl, which loads it only if
        // the image loader returns a bitmap. A null or empty value is handed straight to
        // UtilHelper.LoadImage.
        if (SessionManager.getmCustomerImage(context) != null && !SessionManager.getmCustomerImage(context).equalsIgnoreCase(""))
            ProcessImageFromUrl(SessionManager.getmCustomerImage(context));
        else
            UtilHelper.LoadImage(context, SessionManager.getmCustomerImage(context), profileImage, true);

        btn_Menu =  (ImageButton) findViewById(R.id.btn_MenuDashboard);
        btnNoPassword = (CustomImageButton) findViewById(R.id.btnNoPassword);
        btnResetPassword = (CustomImageButton) findViewById(R.id.btnResetPassword);
        btnVerifyEmail = (CustomImageButton) findViewById(R.id.btnVerifyEmail);
        btnNoEmail = (CustomImageButton) findViewById(R.id.btnNoEmail);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

        // Each of these taps reaches onClick, which dispatches on the view id.
        txtLimits.setOnClickListener(this);
        txtTransactions.setOnClickListener(this);
        btnLogOut.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        btn_Menu.setOnClickListener(this);
        btnNoPassword.setOnClickListener(this);
        btnResetPassword.setOnClickListener(this);
        btnVerifyEmail.setOnClickListener(this);
        btnNoEmail.setOnClickListener(this);
        ll_passwordPopUp.setOnClickListener(this);
        // The menu data must exist before populateExpandableList wraps headerList and childList in
        // the adapter.
        prepareMenuData();
        populateExpandableList();
        // Raises both popups above their sibling views, so they draw over the dashboard when made
        // visible.
        ll_emailPasswordPopUp.bringToFront();
        ll_passwordPopUp.bringToFront();

        // The insurance object has to be created in the session before initialize is called on it.
        SessionManager.createInsuranceObj();

        SessionManager.objInsurance.initialize(context);

        navigationViewRight.setNavigationItemSelectedListener(EuropeDashboardWithBalance.this);
        // The toggle is only registered as a drawer listener. On close it scrolls the menu list
        // back to the top and collapses the recorded group, so the next opening starts from a
        // folded menu.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.open_account, R.string.close) {


            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                expandableListView.smoothScrollToPosition(0);

                // Skipped when no group is recorded (-1).
                if (previousGroup >= 0)
                    expandableListView.collapseGroup(previousGroup);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawer.addDrawerListener(toggle);

        addListenerOnAlertDialogs();

        // With no stored email the verification call is skipped. isEmailVerified stays false, so
        // the email popup will show, and the chain starts at the password expiry check.
        if (SessionManager.getEmailAddress(context).length() == 0) {
            isEmailVerified = false;
            callGetPasswordExpiryDate();
        } else {
            CallIsEmailVerified();
        }
    }

    //region Error show hide
    void showError(String error) {
        txtErrorMessage.setText(error);
        txtErrorMessage.setVisibility(View.VISIBLE);
        txtErrorMessage.getParent().requestChildFocus(txtErrorMessage, txtErrorMessage);
    }

    void hideError() {
        txtErrorMessage.setText("");
        txtErrorMessage.setVisibility(View.GONE);
    }
    //endregion

    //region Check validations on calculate button click
    void calculateFee() {
        if (spReceiverCountry.getSelectedItemPosition() == 0)
            showError(getString(R.string.er_select_receiver_country));
        else if (spServices.getSelectedItemPosition() == 0)
            showError(getString(R.string.er_select_service));
        else if (edt_amount.getText().length() == 0)
            showError(getString(R.string.title_activity_amount_error));
        else
            callGetSwapAbroadFeeForEurope();
    }
    //endregion

    void checkValidationOnContinue() {
        if (spReceiverCountry.getSelectedItemPosition() == 0)
            showError(getString(R.string.er_select_receiver_country));
        else if (spServices.getSelectedItemPosition() == 0)
            showError(getString(R.string.er_select_delivery_method));
        else if (edt_amount.getText().length() == 0)
            showError(getString(R.string.title_activity_amount_error));
        else {
            hideError();
            ll_getStarted.setVisibility(View.GONE);
            ll_swapAcrossCountries.setVisibility(View.GONE);

            // Online bank transfer is offered only when the sender row has IsTrustlyCountry true;
            // otherwise its radio and both texts are hidden.
            if (isSenderTrustlyCountry) {
                radioOnlineTransfer.setVisibility(View.VISIBLE);
                txtOnlineTransfer.setVisibility(View.VISIBLE);
                txtOnlineTransferBottomLine.setVisibility(View.VISIBLE);
            }
            if (!isSenderTrustlyCountry) {
                radioOnlineTransfer.setVisibility(View.GONE);
                txtOnlineTransfer.setVisibility(View.GONE);
                txtOnlineTransferBottomLine.setVisibility(View.GONE);
            }
            ll_paymentMethod.setVisibility(View.VISIBLE);
            ll_buttons_calculate_start.setVisibility(View.VISIBLE);

            // Any earlier payment choice is cleared each time this panel opens, so the user must
            // pick again before Calculate or Start. clearCheck reports id -1 to onCheckedChanged,
            // which matches no case, so these explicit resets are what clear the flags.
            isOnlineTransferChosen = false;
            isCardPaymentChosen = false;
            radioGroup.clearCheck();
        }
    }

    //region Call Intent to extra activity
    void callIntent() {
        Intent intent;

        if(serviceId == Constants.enServiceType.TrustlyCashPickup.getValue())
            intent = new Intent(EuropeDashboardWithBalance.this, CashPickupOnlineBankTransfer.class);
        else if (serviceId == Constants.enServiceType.TrustlyOkapiWallet.getValue())
            intent = new Intent(EuropeDashboardWithBalance.this, OkapiWalletOnlineBankTransfer.class);
        else if (serviceId == Constants.enServiceType.EcommpayCardToCash.getValue())
            intent = new Intent(EuropeDashboardWithBalance.this, CashPickupCardTransfer.class);
        else
            intent = new Intent(EuropeDashboardWithBalance.this, OkapiWalletCardTransfer.class);

        // The amount is sent as a double, as the fee request parsed the same text.
        double amount = Double.parseDouble(edt_amount.getText().toString());
        // The extras carry the ids and codes copied from the selected country rows and the base
        // currency reply. The SenderCountryCode3 extra receives SenderCountryCurrency, which holds
        // the sender row's CountryCode3.
        intent.putExtra("SenderCountryId", SenderCountryId);
        intent.putExtra("SenderCurrencyCodeId", SenderCurrencyCodeId);
        intent.putExtra("ReceiverCountryId", ReceiverCountryId);
        intent.putExtra("Amount", amount);
        intent.putExtra("ReceivingCountryURL", ReceivingCountryURL);
        intent.putExtra("ReceiverCurrencyCodeId", ReceiverCurrencyCodeId);
        intent.putExtra("BaseCurrencyCodeId", BaseCurrencyCodeId);
        intent.putExtra("BaseCurrencySymbol", BaseCurrencySymbol);
        intent.putExtra("ReceiverCountryCode3", ReceiverCountryCode3);
        intent.putExtra("ReceiverCountryCodeNum", ReceiverCountryCodeNum);
        intent.putExtra("ReceiverCountryNameForDisplay", ReceiverCountryName);
        intent.putExtra("SenderCountryCodeNum", SenderCountryCodeNum);
        intent.putExtra("SenderCountryCode3", SenderCountryCurrency);
        intent.putExtra("ReceiverCountryOkapiId", ReceiverCountryOkapiId);

        // Launched from inside onRequestCompleted, so a failure while reading the amount text here
        // is caught there and shown as the generic error.
        startActivity(intent);
    }
    //endregion

    //region Call Web Services
    void callGetAllCountriesLookup() {
        try {
            SwapAbroadBusiness.GetAllCountriesLookup("", 0L, context, this, "GetAllCountriesLookup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both fee requests send the same arguments and differ only in their tag: this one fills the
     * fee panel, while the OnStart one opens the transfer screen. The amount text is parsed as a
     * double, so "150.5" is sent as 150.5.
     */
    void callGetSwapAbroadFeeForEurope() {
        try {
            SwapAbroadBusiness.GetSwapAbroadFeeForEurope(serviceId, SenderCountryId,
                    ReceiverCountryId, Double.parseDouble(edt_amount.getText().toString()),
                    SessionManager.getUdid(context), 1, context, this, "GetSwapAbroadFeeForEurope");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callGetSwapAbroadFeeForEuropeOnStart() {
        try {
            SwapAbroadBusiness.GetSwapAbroadFeeForEurope(serviceId, SenderCountryId,
                    ReceiverCountryId, Double.parseDouble(edt_amount.getText().toString()),
                    SessionManager.getUdid(context), 1, context, this, "GetSwapAbroadFeeForEuropeOnStart");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Last link of the start-up chain; its reply stores the base currency and turns batch calls
     * off.
     */
    void callGetBaseCurrencyInfo() {
        try {
            SwapAbroadBusiness.GetBaseCurrencyInfo(context, this, "GetBaseCurrencyInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the platform's navigation_bar_height dimension in pixels and returns 0 when the
     * resource id is not found.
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
     * First step of logout. It shows a progress dialog and marks the service series enabled in the
     * session before asking the server to drop the push subscription; the success branch then
     * chains UnsubscribeFireBase and Logout.
     */
    void callUnSubcribePushService() {
        try {
            CustomProgressDialog.showProgressDailog(context);
            SessionManager.setServicesSeriesEnabled(true, context);
            LoginBusiness.UnSubscribePushService(SessionManager.getApplicationUserId(context), SessionManager.getFirebaseInstanceId(context), context, this, "UnSubscribePushService");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Start of the chain when an email is stored. The reply's Value becomes isEmailVerified, and
     * the password expiry check follows.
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
     * Its reply stores the country name in the session and moves the chain on to the balance limit
     * call.
     */
    private void CallCountryService() {
        try {
            ServiceBusiness.GetAppUserCountry(context, this, "GetAppUserCountry");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Its reply stores the unread count and moves the chain on to the user country call.
     */
    void callGetUnreadMessagesCount() {
        try {
            MessageBusiness.GetUnreadMessagesCount(SessionManager.getApplicationUserId(context), context, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the current serviceId, so it reflects whatever the last Calculate or Start chose. Its
     * success branch does nothing further.
     */
    private void callGetKYCServicesByServiceId() {
        int vIPCustomerId = SessionManager.getVIPCustomerId(context);
        try {
            ServiceBusiness.GetKYCServicesByServiceId(vIPCustomerId, serviceId, context, this, "GetKYCServicesByServiceId");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored login username and password. The reply's Days value drives the
     * reset-password popup, and the chain then continues to the unread message count.
     */
    void callGetPasswordExpiryDate() {
        try {
            LoginBusiness.GetPasswordExpiryDate(SessionManager.getLoginUsername(context), SessionManager.getLoginPassword(context), context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its reply stores the swap abroad and 3DS flags in the session, then starts the country
     * lookup.
     */
    public void callOkapiServicesStatus() {
        try {
            ServiceBusiness.OkapiServicesStatus(context, SessionManager.getappUserId(context), this, "OkapiServicesStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the reply branch opens the quick pay screen.
     */
    private void CallQuickPayService(int agentId) {
        try {
            AgentBusiness.GetCompanyServicesByAgentId(agentId, true, context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the app user id from getAgentId and the currency from the session's country code id.
     * The reply's content is not read; its success only moves the chain on to the service status
     * call.
     */
    public void callGetBalanceLimit() {
        int appUserId = SessionManager.getAgentId(context);
        int customerId = SessionManager.getVIPCustomerId(context);
        int currencyCodeId = SessionManager.getCountryCodeId(context);
        String TimeZoneInfo = SessionManager.getTimeZoneInfo(context);

        ServiceBusiness.GetBalanceLimit(appUserId, customerId, currencyCodeId, TimeZoneInfo, context, this, "GetBalanceLimit");
    }

    void callUnsubscribeFireBase(){
        try {
            LoginBusiness.UnsubscribeFireBase(context, this, "UnsubscribeFireBase");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Last step of the logout chain; the device id identifies the session to end.
     */
    void callLogOut() {
        String udid = SessionManager.getUdid(context);

        try {
            LoginBusiness.Logout(udid, context, this, "Logout");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Show Popups
    public void ShowEmailVerificationAlert() {
        ll_emailPasswordPopUp.setVisibility(View.VISIBLE);

        if (isPasswordExpired) {
            ll_emailPasswordPopUp.animate().translationY(context.getResources().getDimension(R.dimen.dashboard_email_pass_second_popup_margin_top)).setDuration(800).start();
        } else {
            ll_emailPasswordPopUp.animate().translationY(context.getResources().getDimension(R.dimen.dashboard_email_pass_first_popup_margin_top)).setDuration(800).start();
        }

        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(700); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        txtVerifyEmail.startAnimation(anim);
    }

    /**
     * Builds the text as the reset message, the day count and the days label joined by spaces, so
     * 7 days puts "7" between them. The popup slides to the first-popup offset and its text blinks
     * like the email one.
     */
    public void ShowPasswordExpiryAlert(String days) {
        txtResetPassword.setText(getResources().getString(R.string.reset_password_msg) + " " + days + " " + getResources().getString(R.string.title_days));
        ll_passwordPopUp.setVisibility(View.VISIBLE);
        ll_passwordPopUp.animate().translationY(context.getResources().getDimension(R.dimen.dashboard_email_pass_first_popup_margin_top)).setDuration(800).start();
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(700); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        txtResetPassword.startAnimation(anim);
    }
    //endregion

    public void openResideMenu(){
        if (resideMenuLimits != null)
            resideMenuLimits.openMenu(0);
    }

    public void openResideMenuTransactions(){
        if (resideMenuTransactions != null)
            resideMenuTransactions.openMenu(1);
    }

    /**
     * Expanding a group collapses the one in previousGroup and records the new one. The click
     * listener opens the screen matching the group's label and returns false, so the list still
     * performs its own expand or collapse.
     */
    private void populateExpandableList() {
        expandableListAdapter = new DashboardExpandableMenuAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with group 1 recorded, expanding group 3 collapses 1 and records 3. If
                // group 3 was closed by tapping it, previousGroup still holds 3, so reopening it
                // sets -1 instead.
                if (groupPosition != previousGroup) {
                    expandableListView.collapseGroup(previousGroup);
                    previousGroup = groupPosition;
                } else {
                    previousGroup = -1;
                }
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Groups are matched by their localized labels, so changing one of these strings
                // changes which action its entry triggers; a label matching none does nothing.
                if (headerList.get(groupPosition).isGroup) {
                    if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_cst_act_bar_reports))) {
                        startActivity(new Intent(context, CumulativeReportsActivity.class));
                    }
                    if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_cst_act_bar_messages))) {
                        startActivity(new Intent(context, MessagesInbox.class));
                    }
                    if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.settings))) {
                        startActivity(new Intent(context, PremiumCustomerSettingsActivity.class));
                    }
                    if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_cst_act_bar_logout))) {
                        showLogOutPopUp(context);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Central reply handler. When IsSuccess is true it runs the branch named by methodName, and
     * most branches start the next call of the start-up or logout chain. When IsSuccess is false
     * it shows the server's Error text and disables batch calls. Any exception, such as a missing
     * key, shows the generic error instead.
     */
    @Override
    public void onRequestCompleted(String result, String methodName) throws JSONException {
        hideError();
        try {
            // Parsing json
            JSONObject jo = new JSONObject(result);

            if (jo.getBoolean("IsSuccess")) {

                if (methodName.equalsIgnoreCase("IsEmailVerified")) {
                    isEmailVerified = jo.getBoolean("Value");
                    callGetPasswordExpiryDate();
                } else if (methodName.equalsIgnoreCase("GetPasswordExpiryDate")) {
                    int val = jo.getInt("Days");

                    // Fewer than 11 days counts as expiring: 10 shows the reset popup, 11 does
                    // not. isPasswordExpired is set first, so an email popup shown in the same
                    // branch uses the second-popup offset.
                    if (val < 11) {
                        isPasswordExpired = true;

                        if (isEmailVerified) {
                            // The day count is saved to the session only when the email is
                            // verified.
                            SessionManager.setPasswordExpiryDate(context, String.valueOf(val));
                            ShowPasswordExpiryAlert(String.valueOf(val));
                        } else {
                            ShowPasswordExpiryAlert(String.valueOf(val));
                            ShowEmailVerificationAlert();
                        }
                    } else {
                        if (!isEmailVerified) {
                            ShowEmailVerificationAlert();
                        }
                        isPasswordExpired = false;
                    }
                    // Runs whatever the expiry outcome, so the chain always continues from here.
                    callGetUnreadMessagesCount();
                } else if (methodName.equalsIgnoreCase("GetUnreadMessagesCount")) {
                    // The count arrives as a string and is parsed with ConversionHelper before
                    // being saved.
                    SessionManager.setMessageCount(ConversionHelper.parseInt(jo.getString("count")), context);
                    CallCountryService();
                } else if (methodName.equalsIgnoreCase("GetAppUserCountry")) {
                    SessionManager.setCountryName(jo.getString("CountryName"), context);
                    callGetBalanceLimit();
                } else if (methodName.equalsIgnoreCase("GetBalanceLimit")) {
                    callOkapiServicesStatus();
                } else if (methodName.equalsIgnoreCase("GetCompanyServicesByAgentId")) {
                    startActivity(new Intent(context, QuickPayTransaction.class));
                } else if (methodName.equalsIgnoreCase("GetKYCServicesByServiceId")) {

                } else if (methodName.equals("OkapiServicesStatus")) {
                    // Both flags are stored in the session; this screen does not read them back.
                    SessionManager.setIsSwapAbroadServiceEnabled(jo.getBoolean("IsSwapAbroadServiceEnabled"), context);
                    SessionManager.setIs3DSEuropeEnabled(jo.getBoolean("Is3DSEuropeEnabled"), context);

                    callGetAllCountriesLookup();
                } else if (methodName.equalsIgnoreCase("GetAllCountriesLookup")) {
                    // Builds both lists in one pass over the sorted array. European rows other
                    // than CountryCodeId 131 become sender rows with no placeholder. Rows whose
                    // CountryCodeId is one of the Constants entries Kenya, Botswana, Guinea, Congo
                    // or Senegal become receiver rows after a "select" placeholder.
                    AllCountriesList = jo.getJSONArray("AllCountriesList");
                    AllCountriesList = UtilHelper.sortJSONArrayAlphabetically(AllCountriesList);
                    EuropeanCountriesList = new JSONArray();
                    SenderCountriesList = new JSONArray();
                    ReceiverCountriesList = new JSONArray();
                    // pos1 starts at -1, so the first sender row lands at index 0. This keeps
                    // SenderCountriesList indices equal to list1 and spinner positions.
                    int pos1 = -1;
                    List<String> list1 = new ArrayList<String>();
                    List<String> list2 = new ArrayList<String>();
                    List<String> list4 = new ArrayList<String>();

                    //region Getting Sender Countries and Receiver Countries list
                    list4.add(getString(R.string.select_with_hyphen));
                    for (int i = 0; i < AllCountriesList.length(); i++) {
                        if (AllCountriesList.getJSONObject(i).getBoolean("IsEurope") && AllCountriesList.getJSONObject(i).getInt("CountryCodeId") != 131) {
                            pos1++;
                            SenderCountriesList.put(pos1, AllCountriesList.getJSONObject(i));
                            list1.add(AllCountriesList.getJSONObject(i).getString("CountryName"));
                        }

                        if ((AllCountriesList.getJSONObject(i).getInt("CountryCodeId") == Constants.enCountryId.Kenya.getValue()) ||
                                (AllCountriesList.getJSONObject(i).getInt("CountryCodeId") == Constants.enCountryId.Botswana.getValue()) ||
                                (AllCountriesList.getJSONObject(i).getInt("CountryCodeId") == Constants.enCountryId.Guinea.getValue()) ||
                                (AllCountriesList.getJSONObject(i).getInt("CountryCodeId") == Constants.enCountryId.Congo.getValue()) ||
                                (AllCountriesList.getJSONObject(i).getInt("CountryCodeId") == Constants.enCountryId.Senegal.getValue())) {
                            ReceiverCountriesList.put(AllCountriesList.getJSONObject(i));
                            list4.add(AllCountriesList.getJSONObject(i).getString("CountryName"));
                        }
                    }
                    //endregion

                    //region Setting SessionCountry Sender Countries Spinner
                    int pos = 0;
                    for (int j = 0; j < SenderCountriesList.length(); j++) {
                        if (SenderCountriesList.getJSONObject(j).getInt("CountryCodeId") == SessionManager.getCountryCodeId(context))
                            pos = j;
                    }

                    // Both sender spinners share this adapter, so a position means the same
                    // country in each. Both are disabled, which locks the sender to the session
                    // country.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list1);
                    adapter.setDropDownViewResource(R.layout.spinner_style_layout);
                    spCountryGetStarted.setAdapter(adapter);
                    spCountryGetStarted.setSelection(pos);
                    spCountryGetStarted.setEnabled(false);

                    spSenderCountry.setAdapter(adapter);
                    spSenderCountry.setSelection(pos);
                    spSenderCountry.setEnabled(false);
                    //endregion

                    //region Setting Receiver Countries Spinner
                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list4);
                    adapter2.setDropDownViewResource(R.layout.spinner_style_layout);
                    spReceiverCountry.setAdapter(adapter2);
                    spReceiverCountry.setSelection(0);
                    //endregion

                    //region Setting Service Types Spinner
                    list2.add(getString(R.string.select_with_hyphen));
                    list2.add(getString(R.string.cash_pickup));
                    list2.add(getString(R.string.okapi_wallet));

                    ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list2);
                    adapter3.setDropDownViewResource(R.layout.spinner_style_layout);
                    spServices.setAdapter(adapter3);
                    spServices.setSelection(0);
                    //endregion

                    callGetBaseCurrencyInfo();
                } else if (methodName.equals("GetBaseCurrencyInfo")) {
                    // Kept in the fields and in the session; the fields are later passed as extras
                    // to the transfer screen.
                    BaseCurrencySymbol = jo.getString("BaseCurrency3Char");
                    SessionManager.setBaseCurrencySymbol(context, BaseCurrencySymbol);

                    BaseCurrencyCodeId = jo.getInt("BaseCurrencyCodeId");
                    SessionManager.setBaseCurrencyCodeId(context, BaseCurrencyCodeId);

                    // End of the start-up chain, so batch service calls are turned off here.
                    UtilHelper.disableBatchServiceCall(context);
                } else if (methodName.equals("GetSwapAbroadFeeForEurope")) {
                    // The server's strings are shown as received, with total to pay prefixed by
                    // "~". The fee panel replaces the Calculate button until a radio change or a
                    // country change hides it again.
                    txtConversionRate.setText(jo.getString("ConversionRate"));
                    txtYouSend.setText(jo.getString("SendingAmount"));
                    txtSenderFee.setText(jo.getString("Fee"));
                    txtTotalToPay.setText("~" + jo.getString("TotalToPay"));
                    txtTotalToReceive.setText(jo.getString("ReceivingAmount"));

                    btnCalculate.setVisibility(View.GONE);
                    ll_fee.setVisibility(View.VISIBLE);
                    // Moves focus toward Start, so a scrolling parent brings it into view.
                    btnStart.getParent().requestChildFocus(btnStart, btnStart);
                } else if (methodName.equals("GetSwapAbroadFeeForEuropeOnStart")) {
                    // The fee values from the Start request are not shown; the transfer screen
                    // opens directly.
                    callIntent();
                } else if (methodName.equalsIgnoreCase("UnSubscribePushService")){
                    callUnsubscribeFireBase();
                } else if (methodName.equalsIgnoreCase("UnsubscribeFireBase")) {
                    callLogOut();
                } else if (methodName.equalsIgnoreCase("Logout")) {
                    // Clears the session, then opens the start screen with CLEAR_TOP, NEW_TASK and
                    // CLEAR_TASK. This removes the dashboard and the rest of the task from the
                    // back stack.
                    SessionManager.logout(context);
                    Log.e("CustomActionBarWithTabs", "Logout");
                    UtilHelper.disableBatchServiceCall(context);
                    Intent i = new Intent(context, StartActivityModern.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                }
            } else { //region If response IsSuccess is false
                // Either fee failure resets the payment choice and returns to the country and
                // amount panel, so the user edits the inputs and presses Continue again.
                if (methodName.equals("GetSwapAbroadFeeForEurope")) {
                    isOnlineTransferChosen = false;
                    isCardPaymentChosen = false;
                    radioGroup.clearCheck();

                    ll_fee.setVisibility(View.GONE);
                    ll_paymentMethod.setVisibility(View.GONE);
                    ll_buttons_calculate_start.setVisibility(View.GONE);
                    ll_swapAcrossCountries.setVisibility(View.VISIBLE);
                } else if (methodName.equals("GetSwapAbroadFeeForEuropeOnStart")) {
                    isOnlineTransferChosen = false;
                    isCardPaymentChosen = false;
                    radioGroup.clearCheck();

                    ll_fee.setVisibility(View.GONE);
                    ll_paymentMethod.setVisibility(View.GONE);
                    ll_buttons_calculate_start.setVisibility(View.GONE);
                    ll_swapAcrossCountries.setVisibility(View.VISIBLE);
                }

                // Runs for every failed call. With batch calls turned off and no next call
                // started, a failure ends whichever chain was running.
                String ExceptionMsg = jo.getString("Error");
                showError(ExceptionMsg);
                UtilHelper.disableBatchServiceCall(context);
            }
            //endregion
        }
        catch (Exception e) {
            e.printStackTrace();
            Timber.e(e.toString());
            showError(getString(R.string.er_default_oops_something));
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    /**
     * Only VIP customers get entries: reports, messages, settings and logout, in that order. Each
     * entry whose hasChildren is false maps to a null child list, and other user types get an
     * empty side menu.
     */
    private void prepareMenuData() {

        if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
            DashboardMenuModel menuModel = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_reports), true, false, R.drawable.reports_icon);
            headerList.add(menuModel);
            if (!menuModel.hasChildren) {
                childList.put(menuModel, null);
            }

            menuModel = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_messages), true, false, R.drawable.messages_icon);
            headerList.add(menuModel);
            if (!menuModel.hasChildren) {
                childList.put(menuModel, null);
            }

            menuModel = new DashboardMenuModel(getResources().getString(R.string.settings), true, false, R.drawable.settings_black);
            headerList.add(menuModel);
            if (!menuModel.hasChildren) {
                childList.put(menuModel, null);
            }

            menuModel = new DashboardMenuModel(getResources().getString(R.string.title_cst_act_bar_logout), true, false, R.drawable.logout_black);
            headerList.add(menuModel);
            if (!menuModel.hasChildren) {
                childList.put(menuModel, null);
            }
        }
    }

    /**
     * Shows a confirm dialog built from the logout layout. Yes starts the unsubscribe and logout
     * chain; No dismisses the dialog.
     */
    public void showLogOutPopUp(Context context) {
        final AlertDialog.Builder deleteDialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View confirm_dialog = inflater.inflate(R.layout.logout_popup, null);
        CustomImageButton btnYes = (CustomImageButton) confirm_dialog.findViewById(R.id.btnYes);
        CustomImageButton btnNo = (CustomImageButton) confirm_dialog.findViewById(R.id.btnNo);

        deleteDialog.setView(confirm_dialog);

        final AlertDialog dialog = deleteDialog.create();
        dialog.show();

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Dispatches by view id. Calculate and Start share the same serviceId mapping, but Calculate
     * also runs the form checks before fetching the fee. Start fetches the fee directly and opens
     * the transfer screen on success.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnGetStarted:
                ll_getStarted.setVisibility(View.GONE);
                ll_swapAcrossCountries.setVisibility(View.VISIBLE);
                break;

            case R.id.btnCalculate:
                if (!isOnlineTransferChosen && !isCardPaymentChosen)
                    showError(getString(R.string.er_select_payment_method));
                else {
                    // Mapping examples: card payment with wallet (position 2) gives
                    // CardToWallet_International, online transfer with cash pickup (position 1)
                    // gives TrustlyCashPickup, and position 0 gives 0.
                    if (isOnlineTransferChosen && deliveryMethodPosition == 1)
                        serviceId = Constants.enServiceType.TrustlyCashPickup.getValue();
                    else if (isOnlineTransferChosen && deliveryMethodPosition == 2)
                        serviceId = Constants.enServiceType.TrustlyOkapiWallet.getValue();
                    else if (isCardPaymentChosen && deliveryMethodPosition == 1)
                        serviceId = Constants.enServiceType.EcommpayCardToCash.getValue();
                    else if (isCardPaymentChosen && deliveryMethodPosition == 2)
                        serviceId = Constants.enServiceType.CardToWallet_International.getValue();
                    else
                        serviceId = 0;

                    calculateFee();
                }
                break;

            case R.id.btnContinue:
                checkValidationOnContinue();
                break;

            case R.id.btnStart:
                if (!isOnlineTransferChosen && !isCardPaymentChosen)
                    showError(getString(R.string.er_select_payment_method));
                else {
                    // Same mapping as Calculate; the result is read by callIntent once the fee
                    // reply succeeds.
                    if (isOnlineTransferChosen && deliveryMethodPosition == 1)
                        serviceId = Constants.enServiceType.TrustlyCashPickup.getValue();
                    else if (isOnlineTransferChosen && deliveryMethodPosition == 2)
                        serviceId = Constants.enServiceType.TrustlyOkapiWallet.getValue();
                    else if (isCardPaymentChosen && deliveryMethodPosition == 1)
                        serviceId = Constants.enServiceType.EcommpayCardToCash.getValue();
                    else if (isCardPaymentChosen && deliveryMethodPosition == 2)
                        serviceId = Constants.enServiceType.CardToWallet_International.getValue();
                    else
                        serviceId = 0;

                    callGetSwapAbroadFeeForEuropeOnStart();
                }
                break;

            // Opens the new password screen marked as coming from home, passing the customer id
            // and user type from the session.
            case  R.id.btnResetPassword:
            {
                int userTypeId = SessionManager.getUserType(context);
                int customerId = SessionManager.getVIPCustomerId(context);
                Intent i = new Intent(context, LoginActivityNewPassword.class);
                i.putExtra("CustomerId", customerId);
                i.putExtra("UserTypeId", userTypeId);
                i.putExtra("IsAppUserActive", true);
                i.putExtra("isFromHome", true);
                i.putExtra("FROM_ACTIVITY", "Home");
                startActivity(i);
            }
            break;

            // Shows a white tooltip above the button saying the values may differ; it can be
            // cancelled and is dismissed by a tap.
            case R.id.btnToolTip:
                Button viewKit = (Button) v;
                new Tooltip.Builder(viewKit)
                        .setText(R.string.txt_tooltip_values_may_differ)
                        .setTextColor(Color.WHITE)
                        .setGravity(Gravity.TOP)
                        .setCancelable(true)
                        .setDismissOnClick(true)
                        .show();
                break;

            case R.id.btnVerifyEmail:
                startActivity(new Intent(context, ActivityEmailVerification.class));
                break;

            case R.id.btnLogOut:
                showLogOutPopUp(context);
                break;

            // VIP customers get the premium settings screen, and every other user type gets the
            // agent settings.
            case R.id.btnSettings:
                if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue())
                    startActivity(new Intent(context, PremiumCustomerSettingsActivity.class));
                else
                    startActivity(new Intent(context, AgentSettingsActivity.class));
                break;

            case R.id.ll_reports:
                startActivity(new Intent(context, CumulativeReportsActivity.class));
                break;

            case R.id.txtLimits:
                openResideMenu();
                break;

            case R.id.txtTransactions:
                openResideMenuTransactions();
                break;

            // Clears the recorded group before opening the drawer from the start edge.
            case R.id.btn_MenuDashboard:
                expandableListView.collapseGroup(-1);
                previousGroup=-1;
                drawer.openDrawer(Gravity.START);
                break;

            // Resets the popup's translation to zero and hides it, so a later
            // ShowPasswordExpiryAlert slides it again from the resting position.
            case R.id.btnNoPassword:
                ll_passwordPopUp.animate().translationY(0).start();
                ll_passwordPopUp.animate().translationX(0).start();
                ll_passwordPopUp.setVisibility(View.GONE);
                break;

            // Same reset for the email popup, so ShowEmailVerificationAlert starts its slide from
            // zero.
            case R.id.btnNoEmail:
                ll_emailPasswordPopUp.animate().translationY(0).start();
                ll_emailPasswordPopUp.animate().translationX(0).start();
                ll_emailPasswordPopUp.setVisibility(View.GONE);
                break;

            case R.id.txtBalance:
                startActivity(new Intent(context, AccountStatementReportForDashboard.class));
                break;
        }
    }

    /**
     * Spinner selections update the shared country and service fields. They also fire for the
     * programmatic selections made in onRequestCompleted, which is how the sender fields fill
     * without user input.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        switch (parent.getId())
        {
            case R.id.spCountryGetStarted:
                // Mirrors the get-started country into the sender spinner, which then runs its own
                // case.
                int pos = spCountryGetStarted.getSelectedItemPosition();
                spSenderCountry.setSelection(pos);
                spSenderCountry.setEnabled(false);
                break;

            case R.id.spSenderCountry:
                try
                {
                    // position indexes SenderCountriesList directly, since list1 has no
                    // placeholder.
                    isSenderEuropean = SenderCountriesList.getJSONObject(position).getBoolean("IsEurope");
                    SenderCountryCurrency = SenderCountriesList.getJSONObject(position).getString("CountryCode3");
                    txtCurrency.setText(SenderCountryCurrency);
                    SenderCountryId = SenderCountriesList.getJSONObject(position).getInt("CountryCodeId");
                    SenderCurrencyCodeId = SenderCountriesList.getJSONObject(position).getInt("CurrencyCodeId");
                    SenderCountryCodeNum = SenderCountriesList.getJSONObject(position).getString("CountryCodeNum");
                    isSenderTrustlyCountry = SenderCountriesList.getJSONObject(position).getBoolean("IsTrustlyCountry");
                    // Hides a fee already shown, since it was computed for the previous sender.
                    ll_fee.setVisibility(View.GONE);
                } catch (JSONException e) {
                    Timber.e("Exception: " + e);
                    e.printStackTrace();
                }
                break;

            case R.id.spReceiverCountry:
                try
                {
                    // Row 0, the placeholder, leaves the previous receiver values in place. Row k
                    // reads ReceiverCountriesList entry k-1, so row 1 uses entry 0.
                    if (spReceiverCountry.getSelectedItemPosition() > 0) {
                        // The first spinner entry is the "select" placeholder
                        isReceiverEuropean = ReceiverCountriesList.getJSONObject(position - 1).getBoolean("IsEurope");
                        ReceiverCountryId = ReceiverCountriesList.getJSONObject(position - 1).getInt("CountryCodeId");
                        ReceivingCountryURL = ReceiverCountriesList.getJSONObject(position - 1).getString("Url");
                        ReceiverCurrencyCodeId = ReceiverCountriesList.getJSONObject(position - 1).getInt("CurrencyCodeId");
                        ReceiverCountryCodeNum = ReceiverCountriesList.getJSONObject(position - 1).getString("CountryCodeNum");
                        ReceiverCountryCode3 = ReceiverCountriesList.getJSONObject(position - 1).getString("CountryCode3");
                        ReceiverCountryName = ReceiverCountriesList.getJSONObject(position - 1).getString("CountryName");
                        ReceiverCountryOkapiId = ReceiverCountriesList.getJSONObject(position - 1).getInt("OkapisId");

                        // Hides a fee already shown, since it was computed for the previous
                        // receiver.
                        ll_fee.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    Timber.e("Exception: " + e);
                    e.printStackTrace();
                }
                break;

            case R.id.spServices:
                // Position 1 is cash pickup and 2 is wallet, matching the order of the service
                // spinner rows.
                if (spServices.getSelectedItemPosition() == 1)
                    deliveryMethodPosition = 1;
                else if (spServices.getSelectedItemPosition() == 2)
                    deliveryMethodPosition = 2;
                else
                    deliveryMethodPosition = 0;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Consumes every navigation item selection without acting on it.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return true;
    }

    /**
     * Fetches a bitmap for the URL through the image loader. Only when one is returned is the
     * stored customer image loaded into the profile view; otherwise it only logs. Exceptions are
     * printed and leave the view as it was.
     */
    private void ProcessImageFromUrl(final String url) {
        try {
            if (!url.isEmpty()) {
                Bitmap ob = imageLoader.getBitmapDetail(url);
                if (ob != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(ob);
                    Log.e("inside run", "bitmap has size:" + ob.toString().length());
                    Log.e("inside run", "ob is not null");
                    UtilHelper.LoadImage(context, SessionManager.getmCustomerImage(context), profileImage, true);
                } else {
                    Log.e("inside run", "bitmap is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either radio marks its own method and clears the other. It then hides the fee panel and
     * shows Calculate again, since a fee shown earlier was computed for a different choice.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId)
        {
            case R.id.radioOnlineTransfer:
                isOnlineTransferChosen = true;
                isCardPaymentChosen = false;

                ll_fee.setVisibility(View.GONE);
                btnCalculate.setVisibility(View.VISIBLE);
                break;

            case R.id.radioCardPayment:
                isCardPaymentChosen = true;
                isOnlineTransferChosen = false;

                ll_fee.setVisibility(View.GONE);
                btnCalculate.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Swiping either popup left or right slides it sideways, hides it and resets both translations
     * to zero with no duration. Vertical swipes only show a short toast.
     */
    void addListenerOnAlertDialogs() {
        ll_emailPasswordPopUp.setOnTouchListener(new OnSwipeTouchListener(EuropeDashboardWithBalance.this) {
            @Override
            public void onSwipeRight() {
                // A right swipe moves the popup 1000 px; a left swipe moves it 500 px.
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

            public void onSwipeTop() {
                Toast.makeText(EuropeDashboardWithBalance.this, "top", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeBottom() {
                Toast.makeText(EuropeDashboardWithBalance.this, "bottom", Toast.LENGTH_SHORT).show();
            }

        });

        // Same swipe handling for the password popup, so it also returns to zero translation for
        // its next slide-in.
        ll_passwordPopUp.setOnTouchListener(new OnSwipeTouchListener(EuropeDashboardWithBalance.this) {
            @Override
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

            public void onSwipeTop() {
                Toast.makeText(EuropeDashboardWithBalance.this, "top", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeBottom() {
                Toast.makeText(EuropeDashboardWithBalance.this, "bottom", Toast.LENGTH_SHORT).show();
            }

        });
    }

}
