/*
 * Runs the send-money dashboard for European senders. It collects the sender and receiver country,
 * receive method, payment type and an amount, gets a fee quote from the server, and opens the
 * transfer screen that fits the chosen combination. Setup is a chain of server calls: most
 * successful replies, handled by tag in onRequestCompleted, start the next call, ending with the
 * country lists that fill the spinners. Spinner selections write shared form fields, which
 * getServiceId turns into a service id and callIntent into a target screen. The class also drives
 * the side drawer, two reminder pop-ups and a three-step logout.
 */
package sspp.okapi.Europe.EuropeModernDesign;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Europe.CardTransfer.BankDepositCashCardTransfer;
import sspp.okapi.Europe.CardTransfer.CardToMobileMoneyHub2;
import sspp.okapi.Europe.CardTransfer.CashPickupCardTransfer;
import sspp.okapi.Europe.CardTransfer.OkapiWalletCardTransfer;
import sspp.okapi.Europe.CardTransfer.RedseaCardToBankDepositCash;
import sspp.okapi.Europe.CardTransfer.RedseaCardToCash;
import sspp.okapi.Europe.CardTransfer.RemitCoreCardToBankDepositCash;
import sspp.okapi.Europe.CardTransfer.RemitCoreCardToCash;
import sspp.okapi.Europe.CardTransfer.RemitCoreCardToMobileMoney;
import sspp.okapi.Europe.CardTransfer.TawakalCardToBankDeposit;
import sspp.okapi.Europe.CardTransfer.TawakalCardToCash;
import sspp.okapi.Europe.CardTransfer.TawakalCardToMobileMoney;
import sspp.okapi.Europe.CardTransfer.TawakalCardToMpesaWallet;
import sspp.okapi.Europe.CardTransfer.TawakalCardToTPlusWallet;
import sspp.okapi.Europe.OnlineBankTransfer.AccountToMobileMoneyHub2;
import sspp.okapi.Europe.OnlineBankTransfer.BankDepositCashOnlineBankTransfer;
import sspp.okapi.Europe.OnlineBankTransfer.CashPickupOnlineBankTransfer;
import sspp.okapi.Europe.OnlineBankTransfer.OkapiWalletOnlineBankTransfer;
import sspp.okapi.Europe.OnlineBankTransfer.RedseaAccountToBankDepositCash;
import sspp.okapi.Europe.OnlineBankTransfer.RedseaAccountToCash;
import sspp.okapi.Europe.OnlineBankTransfer.RemitCoreAccountToBankDepositCash;
import sspp.okapi.Europe.OnlineBankTransfer.RemitCoreAccountToCash;
import sspp.okapi.Europe.OnlineBankTransfer.RemitCoreAccountToMobileMoney;
import sspp.okapi.Europe.OnlineBankTransfer.TawakalAccountToBankDeposit;
import sspp.okapi.Europe.OnlineBankTransfer.TawakalAccountToCash;
import sspp.okapi.Europe.OnlineBankTransfer.TawakalAccountToMobileMoney;
import sspp.okapi.Europe.OnlineBankTransfer.TawakalAccountToMpesaWallet;
import sspp.okapi.Europe.OnlineBankTransfer.TawakalAccountToTPlusWallet;
import sspp.okapi.Extras.Settings.AgentSettingsActivity;
import sspp.okapi.Extras.Settings.PremiumCustomerSettingsActivity;
import sspp.okapi.LoginActivityNewPassword;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.OkapiResideMenu.ResideMenu;
import sspp.okapi.OkapiResideMenu.ResideMenuItem;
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
 * Acts as its own click, spinner-selection, focus and drawer-item listener, so one onClick and one
 * onItemSelected switch on the view id for every widget registered with this. Most fields are form
 * state that spinner callbacks and server replies fill in and that callIntent later copies into
 * extras. They start at 0 or empty and only mean something once the matching selection has been
 * reported.
 */
public class EuropeModernDesignDashboard extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {

    ImageView btnLogOut, imgSendingCountryFlag, imgReceivingCountryFlag, btnSettings;
    CustomEditText edtAmountSending, edtAmountReceiving;
    CustomImageButton btnNoPassword;
    CustomTextView txtVerifyEmail, txtResetPassword;
    ImageView btn_Menu;
    NavigationView navigationViewRight;
    ResideMenu resideMenuLimits, resideMenuTransactions;
    LinearLayout ll_emailPasswordPopUp, ll_passwordPopUp, ll_fee;
    ImageLoader imageLoader;
    CustomImageButton btnResetPassword;
    CustomImageButton btnVerifyEmail, btnNoEmail, btnContinue;
    CustomTextView txtUserName, txtTotalToPay, txtErrorMessage, txtConversionRate, txtFee, txtToAndFrom, txtReceiverCurrency, txtSenderCurrency;
    /**
     * Drawer menu headers in display order. prepareMenuData fills this list and
     * populateExpandableList hands it to the adapter, so it must be filled before the adapter is
     * created.
     */
    List<DashboardMenuModel> headerList = new ArrayList<DashboardMenuModel>();
    /**
     * Maps each header to its child rows; a header whose hasChildren is false is stored with a
     * null value.
     */
    HashMap<DashboardMenuModel, List<DashboardMenuModel>> childList = new HashMap<DashboardMenuModel, List<DashboardMenuModel>>();
    ExpandableListView expandableListView;
    DashboardExpandableMenuAdapter expandableListAdapter;
    /**
     * Group position of the last expanded drawer group, or -1 when none is tracked. onGroupExpand
     * uses it to keep a single group open, and onDrawerClosed collapses it.
     */
    int previousGroup = -1;
    Context context;
    DrawerLayout drawer;
    /**
     * isEmailVerified comes from the email check reply and decides which pop-ups the
     * password-expiry reply shows. isPasswordExpired makes ShowEmailVerificationAlert use the
     * second-pop-up offset while the password pop-up is also on screen.
     */
    Boolean isEmailVerified = false, isPasswordExpired = false;
    MLRoundedImageView profileImage;
    /**
     * Service id chosen by getServiceId from the payment type and receive method. It is 0 when no
     * pair matches, which makes callIntent show the generic error instead of opening a screen.
     */
    int serviceId = 0;
    /**
     * Read from the selected sender country entry; decides whether the online bank payment radio
     * button is shown.
     */
    Boolean isSenderTrustlyCountry = false;
    LinearLayout ll_receiverFee, ll_address;
    RelativeLayout rl_receiverDDL;
    Spinner spSenderCountry, spReceiverCountry, spProvider, spCities, spBanks, spLocations, spReceiveMethod, spPaymentMethod;
    /**
     * These ids are copied from the selected country entries and from the base-currency reply.
     * They stay 0 until those arrive, so a fee request sent earlier carries 0 for a missing
     * country.
     */
    int SenderCountryId = 0;
    int SenderCurrencyCodeId = 0;
    int ReceiverCountryId = 0;
    int ReceiverCurrencyCodeId = 0;
    int BaseCurrencyCodeId = 0;
    /**
     * Server arrays kept so a spinner position can be turned back into its JSON entry. Each
     * spinner's label list is built from one of these arrays in the same order, so position i in
     * the spinner is entry i in the array. SenderCountriesList holds only the European entries of
     * AllCountriesList.
     */
    JSONArray SenderCountriesList, ArrayReceiverMethods, ArrayReceiverCities, ArrayReceiverBanks, ArrayReceiverLocations, ArrayReceiverProviders, EuropeanCountriesList, AllCountriesList, ReceiverCountriesList;
    /**
     * Label from the payment-methods reply, shown on the online bank radio button. The reply chain
     * requests payment methods before the country lists, so this is set by the time the sender
     * country is selected.
     */
    String PaymentMethodName = "";
    String ReceiverCountryCodeNum = "";
    String SenderCountryCodeNum = "";
    String SenderCountryCurrency = "";
    String ReceivingCountryURL = "";
    String ReceiverCountryCode3 = "";
    String ReceiverCountryName = "";
    String BaseCurrencySymbol = "";
    int ReceiverCountryOkapiId = 0;
    /**
     * Receiver-side choices from the provider and location spinners. They are reset to empty when
     * the selected receive method lists no providers or no locations.
     */
    String ReceiverMobileMoneyProviderName = "";
    String ReceiverMobileMoneyProviderId = "";
    String ReceiverLocationCode = "";
    String ReceivingAgentCode = "";
    String ReceiverLocationName = "";
    RadioButton radioCardPayment, radioOnlineBankPayment;
    RadioGroup radioGroupPaymentMehtod;
    /**
     * Full flag image addresses, built from the entry's CountryImage name when a country is
     * selected.
     */
    String SendingCountryImgURL;
    String ReceivingCountryImgURL;
    /**
     * City and bank choices from their spinners. They are reset to 0 and empty when the
     * receive-methods reply has no cities or no banks.
     */
    int selectedReceiverCityId = 0;
    int selectedReceiverBankId = 0;
    String selectedReceiverBankName = "";
    String selectedReceiverCityName = "";
    /**
     * Payment type flags, kept in step by the radio group listener so exactly one of them is true.
     * Card is the default until the user picks online transfer.
     */
    boolean isOnlineTransferChosen = false, isCardPaymentChosen = true;
    /**
     * ReceiverMethodId of the selected receive method. It stays 0 until a method from the
     * receive-methods reply has been selected.
     */
    int selectedReceiverMethodId = 0;
    CustomTextView txtReceiverFee, txtBank, txtCity, txtLocation, txtProvider, txtAddress;
    /**
     * Receiving units per sending unit from the latest fee reply, used to turn a typed receiving
     * amount back into a sending amount. It starts at 1.0, so before any quote the two amounts are
     * treated as equal.
     */
    Double SenderToReceiverConversionRate = 1.0;

    /**
     * Binds the views, wires the listeners, builds the drawer menu and then starts the setup chain
     * of server calls. The rest of the screen fills in as replies arrive in onRequestCompleted, so
     * the country and method fields are still empty when this returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_europe_modern_design_dashboard);
        context = this;

        // Paired with the disableBatchServiceCall calls made when a quote reply, a failure or the
        // logout reply is handled.
        UtilHelper.enableBatchServiceCall(this);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_dashboard);
        navigationViewRight = findViewById(R.id.nav_view_dashboard);
        txtResetPassword = findViewById(R.id.txtResetPassword);
        txtVerifyEmail = findViewById(R.id.txtVerifyEmail);
        txtUserName = findViewById(R.id.txtUserName);
        btnLogOut = findViewById(R.id.btnLogOut);
        btnSettings = findViewById(R.id.btnSettings);
        ll_emailPasswordPopUp = findViewById(R.id.ll_emailPasswordPopUp);
        ll_passwordPopUp = findViewById(R.id.ll_passwordPopUp);
        ll_fee = findViewById(R.id.ll_fee);
        ll_receiverFee = findViewById(R.id.ll_receiverFee);
        ll_address = findViewById(R.id.ll_address);
        rl_receiverDDL = findViewById(R.id.rl_receiverDDL);
        imageLoader = new ImageLoader(context);
        txtErrorMessage = findViewById(R.id.txtErrorMessage);
        txtConversionRate = findViewById(R.id.txtConversionRate);
        txtFee = findViewById(R.id.txtFee);
        txtReceiverFee = findViewById(R.id.txtReceiverFee);
        txtTotalToPay = findViewById(R.id.txtTotalToPay);
        txtToAndFrom = findViewById(R.id.txtToAndFrom);
        txtSenderCurrency = findViewById(R.id.txtSenderCurrency);
        txtReceiverCurrency = findViewById(R.id.txtReceiverCurrency);
        txtBank = findViewById(R.id.txtBank);
        txtCity = findViewById(R.id.txtCity);
        txtLocation = findViewById(R.id.txtLocation);
        txtProvider = findViewById(R.id.txtProvider);
        txtAddress = findViewById(R.id.txtAddress);
        edtAmountSending = findViewById(R.id.edtAmountSending);
        // Focusing either amount field clears the other one (see onFocusChange), so at most one of
        // them holds the amount the user typed.
        edtAmountSending.setOnFocusChangeListener(this);
        edtAmountReceiving = findViewById(R.id.edtAmountReceiving);
        edtAmountReceiving.setOnFocusChangeListener(this);
        btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);
        spSenderCountry = (Spinner) findViewById(R.id.spSenderCountry);
        spSenderCountry.setOnItemSelectedListener(this);
        spReceiverCountry = (Spinner) findViewById(R.id.spReceiverCountry);
        spReceiverCountry.setOnItemSelectedListener(this);
        spReceiveMethod = (Spinner) findViewById(R.id.spReceiveMethod);
        spReceiveMethod.setOnItemSelectedListener(this);
        spPaymentMethod = (Spinner) findViewById(R.id.spPaymentMethod);
        // The payment type is picked with the radio group; this spinner stays hidden.
        spPaymentMethod.setVisibility(View.GONE);
        spCities = (Spinner) findViewById(R.id.spCities);
        spCities.setOnItemSelectedListener(this);
        spBanks = (Spinner) findViewById(R.id.spBanks);
        spBanks.setOnItemSelectedListener(this);
        spLocations = (Spinner) findViewById(R.id.spLocations);
        spLocations.setOnItemSelectedListener(this);
        spProvider = (Spinner) findViewById(R.id.spProvider);
        spProvider.setOnItemSelectedListener(this);
        radioGroupPaymentMehtod = (RadioGroup) findViewById(R.id.radioGroupPaymentMehtod);
        radioCardPayment = (RadioButton) findViewById(R.id.radioCardPayment);
        radioOnlineBankPayment = (RadioButton) findViewById(R.id.radioOnlineBankPayment);
        // Only the two radio ids are handled, and both flags are written together, so getServiceId
        // never sees both flags true.
        radioGroupPaymentMehtod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioCardPayment) {
                    isCardPaymentChosen = true;
                    isOnlineTransferChosen = false;
                }
                if (checkedId == R.id.radioOnlineBankPayment) {
                    isCardPaymentChosen = false;
                    isOnlineTransferChosen = true;
                }
            }
        });

        // Built once and reused for the greeting and the drawer header, upper-cased in both
        // places.
        String userFullName = SessionManager.getUserName(context) +  " " + SessionManager.getUserSurname(context);
        txtUserName.setText(userFullName.toUpperCase());

        // Start :: region Set UserName at top of small menu
        View headerView = navigationViewRight.getHeaderView(0);
        TextView txtName = (TextView) headerView.findViewById(R.id.txtName);
        txtName.setText(SessionManager.getUserName(context) + " " + SessionManager.getUserSurname(context));
        txtName.setText(userFullName.toUpperCase() + "!");
        TextView txtAppLevelTitle = (TextView) headerView.findViewById(R.id.txtAppLevelTitle);
        txtAppLevelTitle.setText(context.getString(R.string.lbl_membership) + " " + SessionManager.getCustomerMembershipTitle(context));
        // The membership line is filled in but kept hidden.
        txtAppLevelTitle.setVisibility(View.GONE);
        // End :: region Set UserName at top of small menu

        // Start :: region Set profile picture
        profileImage = (MLRoundedImageView) headerView.findViewById(R.id.imageViewProfile);

        // A non-empty stored image address goes through ProcessImageFromUrl, which loads the
        // picture only when the bitmap can be fetched. Otherwise LoadImage is called directly with
        // the empty or null value.
        if (SessionManager.getmCustomerImage(context) != null && !SessionManager.getmCustomerImage(context).equalsIgnoreCase("")) {
            ProcessImageFromUrl(SessionManager.getmCustomerImage(context));
        } else {
            UtilHelper.LoadImage(context, SessionManager.getmCustomerImage(context), profileImage, true);
        }
        // End :: region Set profile picture

        btn_Menu = (ImageView) findViewById(R.id.btn_MenuDashboard);
        imgSendingCountryFlag = findViewById(R.id.imgSendingCountryFlag);
        imgReceivingCountryFlag = findViewById(R.id.imgReceivingCountryFlag);
        btnNoPassword = findViewById(R.id.btnNoPassword);
        btnResetPassword = findViewById(R.id.btnResetPassword);
        btnVerifyEmail = findViewById(R.id.btnVerifyEmail);
        btnNoEmail = findViewById(R.id.btnNoEmail);
        expandableListView = findViewById(R.id.expandableListView);

        btnLogOut.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        btn_Menu.setOnClickListener(this);
        btnNoPassword.setOnClickListener(this);
        btnResetPassword.setOnClickListener(this);
        btnVerifyEmail.setOnClickListener(this);
        btnNoEmail.setOnClickListener(this);
        ll_passwordPopUp.setOnClickListener(this);
        // The menu data must exist before populateExpandableList builds the adapter from
        // headerList and childList.
        prepareMenuData();
        populateExpandableList();


        // Bringing the pop-ups to the front keeps them drawn above their siblings when they slide
        // in.
        ll_emailPasswordPopUp.bringToFront();
        ll_passwordPopUp.bringToFront();

        SessionManager.createInsuranceObj();
        SessionManager.objInsurance.initialize(context);

        navigationViewRight.setNavigationItemSelectedListener(this);


        // When the drawer closes, its list scrolls back to the top and any tracked open group is
        // collapsed, so the drawer reopens in its initial state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.open_account, R.string.close) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                expandableListView.smoothScrollToPosition(0);
                if (previousGroup >= 0) {
                    expandableListView.collapseGroup(previousGroup);
                }
            }


            public void onDrawerOpened(View drawerVew) {
                super.onDrawerOpened(drawerVew);
            }
        };

        drawer.addDrawerListener(toggle);
        // Adds swipe-to-dismiss handling to both reminder pop-ups.
        addListenerOnAlertDialogs();

        // Pressing Done in the sending field asks for a fresh quote for the typed amount; an empty
        // field is ignored. Returning false leaves the event unconsumed, so the editor's default
        // Done handling still runs.
        edtAmountSending.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (v.getId() == R.id.edtAmountSending && actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edtAmountSending.getText().length() != 0) {
                        Double d = Double.parseDouble(edtAmountSending.getText().toString());
                        callGetSwapAbroadFeeForEurope(d);
                    }
                }
                return false;
            }
        });

        edtAmountReceiving.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (v.getId() == R.id.edtAmountReceiving && actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edtAmountReceiving.getText().length() != 0) {
                        Double receivingAmount = Double.parseDouble(edtAmountReceiving.getText().toString());
                        // Turns the typed receiving amount back into a whole sending amount using
                        // the last quoted rate. For example, 6500 received at a rate of 6.5 gives
                        // 1000 to send. The quote is then requested for that sending amount, and
                        // its reply rewrites the receiving field with the server's rounded figure.
                        int sendingAmountInteger = (int) Math.round(receivingAmount / SenderToReceiverConversionRate);
                        String sendingAmountInStringFormat = String.valueOf(sendingAmountInteger);
                        edtAmountSending.setText(sendingAmountInStringFormat);
                        Double d = Double.valueOf(sendingAmountInteger);
                        callGetSwapAbroadFeeForEurope(d);
                    }
                }
                return false;
            }
        });

        // A user with no email skips the verification check and goes straight to the
        // password-expiry check. Otherwise that check is started from the verification reply, so
        // both paths reach the same setup chain.
        if (SessionManager.getEmailAddress(context).length() == 0) {
            isEmailVerified = false;
            callGetPasswordExpiryDate();
        } else {
            CallIsEmailVerified();
        }

    }

    /**
     * Shows the message in the shared error label and asks its parent to give focus to the label,
     * which lets a scrolling parent bring it into view.
     */
    void showError(String message) {
        txtErrorMessage.setText(message);
        txtErrorMessage.setVisibility(View.VISIBLE);
        txtErrorMessage.getParent().requestChildFocus(txtErrorMessage, txtErrorMessage);
    }

    /**
     * The fee, payment-method and receive-method request wrappers call this, and so does each
     * reply, so an old message does not stay next to new results.
     */
    void hideError() {
        txtErrorMessage.setText("");
        txtErrorMessage.setVisibility(View.GONE);
    }

    /**
     * Handles Continue. With neither amount filled it shows the amount error. With only one filled
     * it requests a quote under the on-continue tag, and that reply opens the transfer screen; a
     * receiving-only amount is converted to a sending amount first. With both filled, the quote on
     * screen is taken as current and callIntent runs at once.
     */
    void checkValidationOnContinue() {
        if (edtAmountSending.getText().length() != 0 || edtAmountReceiving.getText().length() != 0) {
            hideError();
            // Needed for the both-filled branch, which reaches callIntent without another fee
            // request; callIntent reads serviceId to choose the screen.
            getServiceId();
            if (edtAmountSending.getText().length() != 0 && !(edtAmountReceiving.getText().length() != 0)) {
                double amount = Double.parseDouble(edtAmountSending.getText().toString());
                callGetSwapAbroadFeeForEuropeOnContinue(amount);
            } else if (edtAmountReceiving.getText().length() != 0 && !(edtAmountSending.getText().length() != 0)) {
                Double receivingAmount = Double.parseDouble(edtAmountReceiving.getText().toString());
                // Same conversion as the Done handler: 150000 received at 150 per sending unit
                // becomes 1000 to send. Math.round gives a long, which is cast to int.
                int sendingAmountInteger = (int) Math.round(receivingAmount / SenderToReceiverConversionRate);
                String sendingAmountInStringFormat = String.valueOf(sendingAmountInteger);
                edtAmountSending.setText(sendingAmountInStringFormat);
                Double d = Double.valueOf(sendingAmountInteger);
                callGetSwapAbroadFeeForEuropeOnContinue(d);
            } else {
                callIntent();
            }
        } else {
            showError(getString(R.string.title_activity_amount_error));
        }
    }

    /**
     * Maps the pair of payment type and receive method to a service id. The first block covers
     * online bank transfer and the second covers card payment, and both test the same receive
     * methods in the same order. The radio flags are exclusive, so at most one block can match. A
     * method id that is not listed leaves serviceId at 0.
     */
    void getServiceId() {
        if (isOnlineTransferChosen && selectedReceiverMethodId == Constants.enReceiveMethod.CashPickUp.getValue()) {
            serviceId = Constants.enServiceType.TrustlyCashPickup.getValue();
        } else if (isOnlineTransferChosen && selectedReceiverMethodId == Constants.enReceiveMethod.OkapiWallet.getValue()) {
            serviceId = Constants.enServiceType.TrustlyOkapiWallet.getValue();
        } else if (isOnlineTransferChosen && selectedReceiverMethodId == Constants.enReceiveMethod.BankDepositCash.getValue()) {
            serviceId = Constants.enServiceType.AccountToBankDepositCash_International.getValue();
        } else if (isOnlineTransferChosen && selectedReceiverMethodId == Constants.enReceiveMethod.MobileMoney.getValue()) {
            serviceId = Constants.enServiceType.AccountToMobileMoney.getValue();
        } else if (isOnlineTransferChosen && selectedReceiverMethodId == Constants.enReceiveMethod.TPlus.getValue()) {
            serviceId = Constants.enServiceType.AccountToTPlusWallet.getValue();
        } else if (isOnlineTransferChosen && selectedReceiverMethodId == Constants.enReceiveMethod.CashPickUpTawakal.getValue()) {
            serviceId = Constants.enServiceType.AccountToCashTawakal_International.getValue();
        } else if (isOnlineTransferChosen && selectedReceiverMethodId == Constants.enReceiveMethod.BankDepositTawakal.getValue()) {
            serviceId = Constants.enServiceType.AccountToBankDeposit_International.getValue();
        } else if (isOnlineTransferChosen && selectedReceiverMethodId == Constants.enReceiveMethod.Mpesa.getValue()) {
            serviceId = Constants.enServiceType.AccountToMpesaWallet_International.getValue();
        } else if (isOnlineTransferChosen && selectedReceiverMethodId == Constants.enReceiveMethod.MobileMoneyHub2.getValue()) {
            serviceId = Constants.enServiceType.AccountToMobileMoneyHub2_International.getValue();
        } else if (isOnlineTransferChosen && selectedReceiverMethodId == Constants.enReceiveMethod.CashPickUpRedsea.getValue()) {
            serviceId = Constants.enServiceType.AccountToCashRedsea_International.getValue();
        } else if (isOnlineTransferChosen && selectedReceiverMethodId == Constants.enReceiveMethod.BankDepositCashRedsea.getValue()) {
            serviceId = Constants.enServiceType.AccountToBankDepositCashRedsea_International.getValue();
        } else if (isOnlineTransferChosen && selectedReceiverMethodId == Constants.enReceiveMethod.CashPickUpRemitCore.getValue()) {
            serviceId = Constants.enServiceType.AccountToCashRemitCore_International.getValue();
        } else if (isOnlineTransferChosen && selectedReceiverMethodId == Constants.enReceiveMethod.BankDepositCashRemitCore.getValue()) {
            serviceId = Constants.enServiceType.AccountToBankDepositCashRemitCore_International.getValue();
        } else if (isOnlineTransferChosen && selectedReceiverMethodId == Constants.enReceiveMethod.MobileMoneyRemitCore.getValue()) {
            serviceId = Constants.enServiceType.AccountToMobileMoneyRemitCore_International.getValue();
        } else if (isCardPaymentChosen && selectedReceiverMethodId == Constants.enReceiveMethod.CashPickUp.getValue()) {
            serviceId = Constants.enServiceType.EcommpayCardToCash.getValue();
        } else if (isCardPaymentChosen && selectedReceiverMethodId == Constants.enReceiveMethod.OkapiWallet.getValue()) {
            serviceId = Constants.enServiceType.CardToWallet_International.getValue();
        } else if (isCardPaymentChosen && selectedReceiverMethodId == Constants.enReceiveMethod.BankDepositCash.getValue()) {
            serviceId = Constants.enServiceType.CardToBankDepositCash_International.getValue();
        } else if (isCardPaymentChosen && selectedReceiverMethodId == Constants.enReceiveMethod.MobileMoney.getValue()) {
            serviceId = Constants.enServiceType.CardToMobileMoney.getValue();
        } else if (isCardPaymentChosen && selectedReceiverMethodId == Constants.enReceiveMethod.TPlus.getValue()) {
            serviceId = Constants.enServiceType.CardToTPlusWallet.getValue();
        } else if (isCardPaymentChosen && selectedReceiverMethodId == Constants.enReceiveMethod.CashPickUpTawakal.getValue()) {
            serviceId = Constants.enServiceType.CardToCashTawakal_International.getValue();
        } else if (isCardPaymentChosen && selectedReceiverMethodId == Constants.enReceiveMethod.BankDepositTawakal.getValue()) {
            serviceId = Constants.enServiceType.CardToBankDeposit_International.getValue();
        } else if (isCardPaymentChosen && selectedReceiverMethodId == Constants.enReceiveMethod.Mpesa.getValue()) {
            serviceId = Constants.enServiceType.CardToMpesaWallet_International.getValue();
        } else if (isCardPaymentChosen && selectedReceiverMethodId == Constants.enReceiveMethod.MobileMoneyHub2.getValue()) {
            serviceId = Constants.enServiceType.CardToMobileMoneyHub2_International.getValue();
        } else if (isCardPaymentChosen && selectedReceiverMethodId == Constants.enReceiveMethod.CashPickUpRedsea.getValue()) {
            serviceId = Constants.enServiceType.CardToCashRedsea_International.getValue();
        } else if (isCardPaymentChosen && selectedReceiverMethodId == Constants.enReceiveMethod.BankDepositCashRedsea.getValue()) {
            serviceId = Constants.enServiceType.CardToBankDepositCashRedsea_International.getValue();
        } else if (isCardPaymentChosen && selectedReceiverMethodId == Constants.enReceiveMethod.CashPickUpRemitCore.getValue()) {
            serviceId = Constants.enServiceType.CardToCashRemitCore_International.getValue();
        } else if (isCardPaymentChosen && selectedReceiverMethodId == Constants.enReceiveMethod.BankDepositCashRemitCore.getValue()) {
            serviceId = Constants.enServiceType.CardToBankDepositCashRemitCore_International.getValue();
        } else if (isCardPaymentChosen && selectedReceiverMethodId == Constants.enReceiveMethod.MobileMoneyRemitCore.getValue()) {
            serviceId = Constants.enServiceType.CardToMobileMoneyRemitCore_International.getValue();
        } else {
            // Zero is the no-match value that callIntent turns into the generic error.
            serviceId = 0;
        }
    }

    /**
     * Second half of the mapping: each service id produced by getServiceId opens one transfer
     * screen, online bank screens first, then card screens. A new receive method needs an entry
     * both here and in getServiceId, or Continue ends in the generic error.
     */
    void callIntent() {
        Intent intent = null;

        if (serviceId == Constants.enServiceType.TrustlyCashPickup.getValue()) {
            intent = new Intent(this, CashPickupOnlineBankTransfer.class);
        } else if (serviceId == Constants.enServiceType.TrustlyOkapiWallet.getValue()) {
            intent = new Intent(this, OkapiWalletOnlineBankTransfer.class);
        } else if (serviceId == Constants.enServiceType.AccountToBankDepositCash_International.getValue()) {
            intent = new Intent(this, BankDepositCashOnlineBankTransfer.class);
        } else if (serviceId == Constants.enServiceType.AccountToMobileMoney.getValue()) {
            intent = new Intent(this, TawakalAccountToMobileMoney.class);
        } else if (serviceId == Constants.enServiceType.AccountToTPlusWallet.getValue()) {
            intent = new Intent(this, TawakalAccountToTPlusWallet.class);
        } else if (serviceId == Constants.enServiceType.AccountToCashTawakal_International.getValue()) {
            intent = new Intent(this, TawakalAccountToCash.class);
        } else if (serviceId == Constants.enServiceType.AccountToBankDeposit_International.getValue()) {
            intent = new Intent(this, TawakalAccountToBankDeposit.class);
        } else if (serviceId == Constants.enServiceType.AccountToMpesaWallet_International.getValue()) {
            intent = new Intent(this, TawakalAccountToMpesaWallet.class);
        } else if (serviceId == Constants.enServiceType.AccountToMobileMoneyHub2_International.getValue()) {
            intent = new Intent(this, AccountToMobileMoneyHub2.class);
        } else if (serviceId == Constants.enServiceType.AccountToCashRedsea_International.getValue()) {
            intent = new Intent(this, RedseaAccountToCash.class);
        } else if (serviceId == Constants.enServiceType.AccountToBankDepositCashRedsea_International.getValue()) {
            intent = new Intent(this, RedseaAccountToBankDepositCash.class);
        } else if (serviceId == Constants.enServiceType.AccountToCashRemitCore_International.getValue()) {
            intent = new Intent(this, RemitCoreAccountToCash.class);
        } else if (serviceId == Constants.enServiceType.AccountToBankDepositCashRemitCore_International.getValue()) {
            intent = new Intent(this, RemitCoreAccountToBankDepositCash.class);
        } else if (serviceId == Constants.enServiceType.AccountToMobileMoneyRemitCore_International.getValue()) {
            intent = new Intent(this, RemitCoreAccountToMobileMoney.class);
        } else if (serviceId == Constants.enServiceType.EcommpayCardToCash.getValue()) {
            intent = new Intent(this, CashPickupCardTransfer.class);
        } else if (serviceId == Constants.enServiceType.CardToWallet_International.getValue()) {
            intent = new Intent(this, OkapiWalletCardTransfer.class);
        } else if (serviceId == Constants.enServiceType.CardToBankDepositCash_International.getValue()) {
            intent = new Intent(this, BankDepositCashCardTransfer.class);
        } else if (serviceId == Constants.enServiceType.CardToMobileMoney.getValue()) {
            intent = new Intent(this, TawakalCardToMobileMoney.class);
        } else if (serviceId == Constants.enServiceType.CardToTPlusWallet.getValue()) {
            intent = new Intent(this, TawakalCardToTPlusWallet.class);
        } else if (serviceId == Constants.enServiceType.CardToCashTawakal_International.getValue()) {
            intent = new Intent(this, TawakalCardToCash.class);
        } else if (serviceId == Constants.enServiceType.CardToBankDeposit_International.getValue()) {
            intent = new Intent(this, TawakalCardToBankDeposit.class);
        } else if (serviceId == Constants.enServiceType.CardToMpesaWallet_International.getValue()) {
            intent = new Intent(this, TawakalCardToMpesaWallet.class);
        } else if (serviceId == Constants.enServiceType.CardToMobileMoneyHub2_International.getValue()) {
            intent = new Intent(this, CardToMobileMoneyHub2.class);
        } else if (serviceId == Constants.enServiceType.CardToCashRedsea_International.getValue()) {
            intent = new Intent(this, RedseaCardToCash.class);
        } else if (serviceId == Constants.enServiceType.CardToBankDepositCashRedsea_International.getValue()) {
            intent = new Intent(this, RedseaCardToBankDepositCash.class);
        } else if (serviceId == Constants.enServiceType.CardToCashRemitCore_International.getValue()) {
            intent = new Intent(this, RemitCoreCardToCash.class);
        } else if (serviceId == Constants.enServiceType.CardToBankDepositCashRemitCore_International.getValue()) {
            intent = new Intent(this, RemitCoreCardToBankDepositCash.class);
        } else if (serviceId == Constants.enServiceType.CardToMobileMoneyRemitCore_International.getValue()) {
            intent = new Intent(this, RemitCoreCardToMobileMoney.class);
        }


        // Reached when serviceId is 0 or not in the list above.
        if (intent == null) {
            showError(getString(R.string.er_default_oops_something));
            return;
        }

        // The sending field must hold a number here. Both callers reach this point after that
        // field has been filled, either by the user or by converting a receiving amount.
        Double d = Double.parseDouble(edtAmountSending.getText().toString());
        intent.putExtra("SenderCountryId", SenderCountryId);
        intent.putExtra("SenderCurrencyCodeId", SenderCurrencyCodeId);
        intent.putExtra("ReceiverCountryId", ReceiverCountryId);
        intent.putExtra("Amount", d);
        intent.putExtra("ReceivingCountryURL", ReceivingCountryURL);
        intent.putExtra("ReceiverCurrencyCodeId", ReceiverCurrencyCodeId);
        intent.putExtra("ReceiverCountryCode3", ReceiverCountryCode3);
        intent.putExtra("ReceiverCountryCodeNum", ReceiverCountryCodeNum);
        intent.putExtra("ReceiverCountryNameForDisplay", ReceiverCountryName);
        intent.putExtra("SenderCountryCodeNum", SenderCountryCodeNum);
        // The key names a country code, but the value is SenderCountryCurrency, which holds the
        // sender entry's CountryCode3.
        intent.putExtra("SenderCountryCode3", SenderCountryCurrency);
        intent.putExtra("ReceiverCountryOkapiId", ReceiverCountryOkapiId);

        // Method-specific details. A detail whose list came back empty is sent as 0 or empty,
        // because the spinner handlers reset it.
        intent.putExtra("selectedReceiverCityId", selectedReceiverCityId);
        intent.putExtra("selectedReceiverBankId", selectedReceiverBankId);
        intent.putExtra("selectedReceiverBankName", selectedReceiverBankName);
        intent.putExtra("selectedReceiverCityName", selectedReceiverCityName);
        intent.putExtra("ReceiverLocationCode", ReceiverLocationCode);
        intent.putExtra("ReceiverLocationName", ReceiverLocationName);
        intent.putExtra("ReceivingAgentCode", ReceivingAgentCode);
        intent.putExtra("ReceiverMobileMoneyProviderId", ReceiverMobileMoneyProviderId);
        intent.putExtra("ReceiverMobileMoneyProviderName", ReceiverMobileMoneyProviderName);

        startActivity(intent);
    }

    /**
     * Starts the sender-country step of the setup chain. The tag passed here is the one
     * onRequestCompleted matches, as with the other request wrappers. A JSONException while
     * building the request is only printed.
     */
    void callGetAllCountriesLookup() {
        try {
            SwapAbroadBusiness.GetAllCountriesLookup("",0L,context, this, "GetAllCountriesLookup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requested from the sender-country reply, so the receiver list loads after the sender spinner
     * is in place.
     */
    void callGetAllOkapiSwapReceiverCountriesDetail() {
        try {
            SwapAbroadBusiness.GetAllOkapiSwapReceiverCountriesDetail(context, this, "GetAllOkapiSwapReceiverCountriesDetail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a fee quote for an amount in the sending currency. It recomputes serviceId first so
     * the quote matches the current payment type and receive method. The reply only updates the
     * quote shown on screen.
     */
    void callGetSwapAbroadFeeForEurope(Double d) {
        hideError();
        getServiceId();
        try {
            SwapAbroadBusiness.GetSwapAbroadFeeForEurope(serviceId, SenderCountryId, ReceiverCountryId, d, SessionManager.getUdid(context), 1, context, this, "GetSwapAbroadFeeForEurope");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the user's stored country id rather than the sender spinner, because the sender list
     * has not loaded yet at this point in the chain.
     */
    void callGetPaymentMethodsAccordingToSendingCountry() {
        hideError();
        try {
            SwapAbroadBusiness.GetPaymentMethodsAccordingToSendingCountry(SessionManager.getCountryCodeId(context), context, this, "GetPaymentMethodsAccordingToSendingCountry");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as callGetSwapAbroadFeeForEurope, but sent under its own tag so that the reply
     * also runs callIntent.
     */
    void callGetSwapAbroadFeeForEuropeOnContinue(Double d) {
        hideError();
        getServiceId();
        try {
            SwapAbroadBusiness.GetSwapAbroadFeeForEurope(serviceId, SenderCountryId, ReceiverCountryId, d, SessionManager.getUdid(context), 1, context, this, "GetSwapAbroadFeeForEuropeOnContinue");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the methods, cities and banks for ReceiverCountryId, so that field must already
     * hold the selected receiver country.
     */
    void callGetReceiveMethodsAndDetailsAccordingToReceiverCountryId() {
        hideError();
        try {
            SwapAbroadBusiness.GetReceiveMethodsAndDetailsAccordingToReceiverCountryId(ReceiverCountryId, context, this, "GetReceiveMethodsAndDetailsAccordingToReceiverCountryId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Last step before the country lists; its reply stores the base currency symbol and id in the
     * session.
     */
    void callGetBaseCurrencyInfo() {
        try {
            SwapAbroadBusiness.GetBaseCurrencyInfo(context, this, "GetBaseCurrencyInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the platform's navigation_bar_height dimension by name and returns its pixel size,
     * or 0 when the resource id is not found.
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
     * First step of logout. It shows the progress dialog, sets the services-series flag and
     * unsubscribes from push. The reply chain then continues with callUnsubscribeFireBase and
     * callLogOut. If an exception is thrown here, it is printed and the chain does not start.
     */
    void callUnSubcribePushService() {
        try {
            CustomProgressDialog.showProgressDailog(context);
            SessionManager.setServicesSeriesEnabled(true, context);
            LoginBusiness.UnSubscribePushService(SessionManager.getApplicationUserId(EuropeModernDesignDashboard.this.context), SessionManager.getFirebaseInstanceId(EuropeModernDesignDashboard.this.context), EuropeModernDesignDashboard.this.context, EuropeModernDesignDashboard.this, "UnSubscribePushService");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its reply, handled under the IsEmailVerified tag, stores the result and starts the
     * password-expiry check.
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
     * Its reply stores the country name that the sending-route text uses, then requests the
     * balance limits.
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
     * Its reply stores the unread count in the session and then asks for the user's country.
     */
    void callGetUnreadMessagesCount() {
        try {
            MessageBusiness.GetUnreadMessagesCount(SessionManager.getApplicationUserId(context), this.context, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the current serviceId, so getServiceId has to run first for the id to match the user's
     * choice.
     */
    private void callGetKYCServicesByServiceId() {
        int appUserId = SessionManager.getVIPCustomerId(context);

        try {
            ServiceBusiness.GetKYCServicesByServiceId(appUserId, serviceId, context, this, "GetKYCServicesByServiceId");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Sends the stored login name and password. The reply carries the days left, which
     * onRequestCompleted compares with 11.
     */
    void callGetPasswordExpiryDate() {
        try {
            LoginBusiness.GetPasswordExpiryDate(SessionManager.getLoginUsername(context), SessionManager.getLoginPassword(context), context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its reply stores the two service flags in the session and requests the base currency info.
     */
    public void callOkapiServicesStatus() {
        try {
            ServiceBusiness.OkapiServicesStatus(context, SessionManager.getappUserId(context), this, "OkapiServicesStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A GetCompanyServicesByAgentId reply opens the quick pay screen.
     */
    private void CallQuickPayService(int countryCodeId) {
        try {
            AgentBusiness.GetCompanyServicesByAgentId(countryCodeId, true, context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its reply builds the limits side menu and then requests the services status.
     */
    public void callGetBalanceLimit() {
        ServiceBusiness.GetBalanceLimit(SessionManager.getAgentId(context), SessionManager.getVIPCustomerId(context), SessionManager.getCountryCodeId(context), SessionManager.getTimeZoneInfo(context), context, this, "GetBalanceLimit");
    }

    /**
     * Second logout step, started by the push-unsubscribe reply.
     */
    void callUnsubscribeFireBase() {
        try {
            LoginBusiness.UnsubscribeFireBase(context, this, "UnsubscribeFireBase");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last logout step; its reply clears the session and restarts the app at the start screen.
     */
    void callLogOut() {
        String udid = SessionManager.getUdid(EuropeModernDesignDashboard.this.context);
        try {
            LoginBusiness.Logout(udid, EuropeModernDesignDashboard.this.context, EuropeModernDesignDashboard.this, "Logout");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the email pop-up down and makes its label blink without end. While the password
     * pop-up is also shown (isPasswordExpired), it uses the second-pop-up offset instead of the
     * first, so the caller must set isPasswordExpired before calling this.
     */
    public void ShowEmailVerificationAlert() {
        ll_emailPasswordPopUp.setVisibility(View.VISIBLE);
        //Start animation
        if (isPasswordExpired) {
            ll_emailPasswordPopUp.animate()
                    .translationY(context.getResources().getDimension(R.dimen.dashboard_email_pass_second_popup_margin_top))
                    .setDuration(800)
                    .start();
        } else {
            ll_emailPasswordPopUp.animate()
                    .translationY(context.getResources().getDimension(R.dimen.dashboard_email_pass_first_popup_margin_top))
                    .setDuration(800)
                    .start();
        }

        // Alpha goes from 0 to 1 over 700 ms, then reverses, and repeats until the animation is
        // replaced or cleared.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(700); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        txtVerifyEmail.startAnimation(anim);
    }

    /**
     * Builds the message from the reset text, the day count and the word for days. It then slides
     * the password pop-up in at the first-pop-up offset with the same blinking label.
     */
    public void ShowPasswordExpiryAlert(String ExpiryDays) {
        txtResetPassword.setText(getResources().getString(R.string.reset_password_msg) + " " + ExpiryDays + " " + getResources().getString(R.string.title_days));
        ll_passwordPopUp.setVisibility(View.VISIBLE);
        //Start animation
        ll_passwordPopUp.animate()
                .translationY(context.getResources().getDimension(R.dimen.dashboard_email_pass_first_popup_margin_top))
                .setDuration(800)
                .start();

        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(700);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        txtResetPassword.startAnimation(anim);


    }

    /**
     * resideMenuLimits is created only by the GetBalanceLimit reply, so this relies on that reply
     * having arrived.
     */
    public void openResideMenu() {
        resideMenuLimits.openMenu(0);
    }

    public void openResideMenuTransactions() {
        resideMenuTransactions.openMenu(1);
    }

    /**
     * Only VIP customers get drawer entries: reports, messages, settings and logout, in that
     * order. For other user types both collections stay empty.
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
     * Attaches the adapter and two listeners. One keeps a single group expanded. The other routes
     * header taps to screens by comparing the header text with the same string resources used in
     * prepareMenuData.
     */
    private void populateExpandableList() {
        expandableListAdapter = new DashboardExpandableMenuAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding a different group collapses the previous one and tracks the new one.
                // Expanding the tracked group again resets the tracker to -1.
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
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Matching is by display text, so a header and its action stay linked only while
                // both use the same string resource.
                if (headerList.get(groupPosition).isGroup) {
                    if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_cst_act_bar_reports))) {
                        Intent intent = new Intent(context, CumulativeReportsActivity.class);
                        startActivity(intent);
                    }
                    if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_cst_act_bar_messages))) {
                        Intent intent = new Intent(context, MessagesInbox.class);
                        startActivity(intent);
                    }
                    if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.settings))) {
                        startActivity(new Intent(context, PremiumCustomerSettingsActivity.class));
                    }
                    if (headerList.get(groupPosition).menuName.equalsIgnoreCase(getResources().getString(R.string.title_cst_act_bar_logout))) {
                        showLogOutPopUp(context);
                    }
                }
                // Returning false leaves the tap unconsumed, so the list still runs its own expand
                // handling and onGroupExpand.
                return false;
            }
        });
    }

    /**
     * Single reply handler for every request made with this class as callback; the tag picks the
     * branch. Successful setup replies each start the next request, in this order: email check,
     * password expiry, payment methods, unread count, user country, balance limits, services
     * status, base currency, sender countries, receiver countries. A reply with IsSuccess false
     * shows the server's Error text. An exception while reading the reply shows the generic error.
     * Both of these stop the chain.
     */
    @Override
    public void onRequestCompleted(String result, String mTag) throws JSONException {
        hideError();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("IsSuccess")) {
                if (mTag.equalsIgnoreCase("IsEmailVerified")) {
                    isEmailVerified = jsonObject.getBoolean("Value");
                    callGetPasswordExpiryDate();
                } else if (mTag.equalsIgnoreCase("GetPasswordExpiryDate")) {
                    int Days = jsonObject.getInt("Days");
                    // Fewer than 11 days left counts as expiring. The password pop-up is shown,
                    // and the email pop-up too when the email is unverified. For example, 7 days
                    // shows the pop-up with 7; 30 days shows no password pop-up.
                    if (Days < 11) {
                        isPasswordExpired = true;
                        if (isEmailVerified) {
                            // Only this path saves the day count to the session.
                            SessionManager.setPasswordExpiryDate(context, String.valueOf(Days));
                            ShowPasswordExpiryAlert(String.valueOf(Days));
                        } else {
                            ShowPasswordExpiryAlert(String.valueOf(Days));
                            ShowEmailVerificationAlert();
                        }
                    } else {
                        if (!isEmailVerified) {
                            ShowEmailVerificationAlert();
                        }
                        isPasswordExpired = false;
                    }
                    // Runs whatever the expiry result was, so setup continues past the pop-ups.
                    callGetPaymentMethodsAccordingToSendingCountry();
                } else if (mTag.equalsIgnoreCase("GetPaymentMethodsAccordingToSendingCountry")) {
                    PaymentMethodName = jsonObject.getString("PaymentMethodName");
                    callGetUnreadMessagesCount();
                } else if (mTag.equalsIgnoreCase("GetUnreadMessagesCount")) {
                    // The count arrives as a string and is parsed with ConversionHelper before it
                    // is stored.
                    SessionManager.setMessageCount(ConversionHelper.parseInt(jsonObject.getString("count")), context);
                    CallCountryService();
                } else if (mTag.equalsIgnoreCase("GetAppUserCountry")) {
                    SessionManager.setCountryName(jsonObject.getString("CountryName"), context);
                    callGetBalanceLimit();
                } else if (mTag.equalsIgnoreCase("GetBalanceLimit")) {
                    // The limits menu that txtLimits opens is built from this reply.
                    resideMenuLimits = new ResideMenu(this);
                    resideMenuLimits.setBackgroundColor(getResources().getColor(R.color.Okapi_View_Bg));
                    resideMenuLimits.attachToActivity(this);
                    resideMenuLimits.addMenuItem(new ResideMenuItem(this, true, jsonObject), 0);
                    // The chain continues only after the limits menu has been attached.
                    callOkapiServicesStatus();
                } else if (mTag.equalsIgnoreCase("GetCompanyServicesByAgentId")) {
                    startActivity(new Intent(context, QuickPayTransaction.class));
                } else if (mTag.equals("OkapiServicesStatus")) {
                    // Both flags are stored in the session; this class does not read them back.
                    SessionManager.setIsSwapAbroadServiceEnabled(jsonObject.getBoolean("IsSwapAbroadServiceEnabled"), context);
                    SessionManager.setIs3DSEuropeEnabled(jsonObject.getBoolean("Is3DSEuropeEnabled"), context);

                    callGetBaseCurrencyInfo();
                } else if (mTag.equals("GetBaseCurrencyInfo")) {
                    // The base currency is kept both in this field and in the session.
                    BaseCurrencySymbol = jsonObject.getString("BaseCurrency3Char");
                    SessionManager.setBaseCurrencySymbol(context, BaseCurrencySymbol);
                    BaseCurrencyCodeId = jsonObject.getInt("BaseCurrencyCodeId");
                    SessionManager.setBaseCurrencyCodeId(context, BaseCurrencyCodeId);
                    callGetAllCountriesLookup();
                } else if (mTag.equalsIgnoreCase("GetAllCountriesLookup")) {
                    AllCountriesList = jsonObject.getJSONArray("AllCountriesList");
                    AllCountriesList = UtilHelper.sortJSONArrayAlphabetically(AllCountriesList);
                    SenderCountriesList = new JSONArray();
                    List<String> list = new ArrayList<String>();
                    int index = -1;
                    // Only entries with IsEurope true become sender countries. SenderCountriesList
                    // and the spinner labels are appended together, so their positions match. For
                    // example, if entries 0 and 3 of the sorted list are European, they become
                    // positions 0 and 1.
                    for (int i = 0; i < AllCountriesList.length(); i++) {
                        if (AllCountriesList.getJSONObject(i).getBoolean("IsEurope")) {
                            SenderCountriesList.put(++index, AllCountriesList.getJSONObject(i));
                            list.add(AllCountriesList.getJSONObject(i).getString("CountryName"));
                        }
                    }
                    //Sending Country should be same as app user country
                    int flagSenderCountryIndex = 0;
                    // Finds the position of the user's own country. With no match it stays 0, the
                    // first European entry; with duplicate ids, the last match wins.
                    for (int i = 0; i < SenderCountriesList.length(); i++) {
                        if (SenderCountriesList.getJSONObject(i).getInt("CountryCodeId") == SessionManager.getCountryCodeId(context)) {
                            flagSenderCountryIndex = i;
                        }
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                    dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                    spSenderCountry.setAdapter(dataAdapter);
                    spSenderCountry.setSelection(flagSenderCountryIndex);
                    // The sender is fixed to the user's country, so the spinner is disabled. The
                    // selection set above still reaches onItemSelected and fills the sender
                    // fields.
                    spSenderCountry.setEnabled(false);
                    // Receiver countries are requested only after the sender list is in place.
                    callGetAllOkapiSwapReceiverCountriesDetail();
                } else if (mTag.equalsIgnoreCase("GetAllOkapiSwapReceiverCountriesDetail")) {
                    ReceiverCountriesList = jsonObject.getJSONArray("AllCountries");
                    ReceiverCountriesList = UtilHelper.sortJSONArrayAlphabetically(ReceiverCountriesList);
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < ReceiverCountriesList.length(); i++) {
                        list.add(ReceiverCountriesList.getJSONObject(i).getString("CountryName"));
                    }
                    // The default receiver comes from the reply; position 0 is used when no entry
                    // has that id.
                    int DefaultReceiverCountryId = jsonObject.getInt("DefaultReceiverCountryId");
                    int flagReceiverCountryIndex = 0;
                    for (int i = 0; i < ReceiverCountriesList.length(); i++) {
                        if (ReceiverCountriesList.getJSONObject(i).getInt("CountryCodeId") == DefaultReceiverCountryId) {
                            flagReceiverCountryIndex = i;
                        }
                    }


                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                    dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                    spReceiverCountry.setAdapter(dataAdapter);
                    // Setting the selection leads to the receiver-country branch of
                    // onItemSelected, which fills the receiver fields and requests the receive
                    // methods.
                    spReceiverCountry.setSelection(flagReceiverCountryIndex);
                } else if (mTag.equals("GetSwapAbroadFeeForEurope")) {

                    // Stored for turning typed receiving amounts into sending amounts.
                    SenderToReceiverConversionRate = jsonObject.getDouble("SenderToReceiverConversionRate");

                    txtConversionRate.setText(jsonObject.getString("ConversionRate"));
                    txtConversionRate.setVisibility(View.VISIBLE);

                    // The receiving amount is rounded to a whole number for display; for example,
                    // 6512.6 becomes 6513.
                    Double ds = Double.parseDouble(jsonObject.getString("ReceivingAmount"));
                    int dsi = (int) Math.round(ds);
                    String receivingAmountString = String.valueOf(dsi);

                    edtAmountReceiving.setText(receivingAmountString);


                    txtFee.setText(jsonObject.getString("Fee"));
                    txtTotalToPay.setText(jsonObject.getString("TotalToPay"));
                    // The receiver fee row is shown only when the reply asks for it; otherwise its
                    // text is cleared as well.
                    if (jsonObject.getBoolean("IsReceiverFeeVisible")) {
                        txtReceiverFee.setText(jsonObject.getString("ReceiverFee"));
                        ll_receiverFee.setVisibility(View.VISIBLE);
                    } else {
                        txtReceiverFee.setText("");
                        ll_receiverFee.setVisibility(View.GONE);
                    }
                    ll_fee.setVisibility(View.VISIBLE);
                    // Handling this quote reply is one of the points where batch calls are
                    // switched back off.
                    UtilHelper.disableBatchServiceCall(context);
                } else if (mTag.equals("GetSwapAbroadFeeForEuropeOnContinue")) {
                    SenderToReceiverConversionRate = jsonObject.getDouble("SenderToReceiverConversionRate");

                    txtConversionRate.setText(jsonObject.getString("ConversionRate"));
                    txtConversionRate.setVisibility(View.VISIBLE);

                    Double ds = Double.parseDouble(jsonObject.getString("ReceivingAmount"));
                    int dsi = (int) Math.round(ds);
                    String receivingAmountString = String.valueOf(dsi);

                    edtAmountReceiving.setText(receivingAmountString);

                    txtFee.setText(jsonObject.getString("Fee"));
                    txtTotalToPay.setText(jsonObject.getString("TotalToPay"));
                    if (jsonObject.getBoolean("IsReceiverFeeVisible")) {
                        txtReceiverFee.setText(jsonObject.getString("ReceiverFee"));
                        ll_receiverFee.setVisibility(View.VISIBLE);
                    } else {
                        txtReceiverFee.setText("");
                        ll_receiverFee.setVisibility(View.GONE);
                    }
                    ll_fee.setVisibility(View.VISIBLE);

                    // The screen opens only after the quote succeeds. A failed quote goes to the
                    // error branch and the user stays on this screen.
                    callIntent();
                } else if (mTag.equals("GetReceiveMethodsAndDetailsAccordingToReceiverCountryId")) {
                    // The three arrays are kept so that spinner positions map back to entries;
                    // each label list below is built in array order.
                    ArrayReceiverMethods = jsonObject.getJSONArray("ReceiverMethods");
                    ArrayReceiverCities = jsonObject.getJSONArray("ReceiverCities");
                    ArrayReceiverBanks = jsonObject.getJSONArray("ReceiverBanks");


                    List<String> listReceiverMethods = new ArrayList<String>();
                    List<String> listReceiverCities = new ArrayList<String>();
                    List<String> listReceiverBanks = new ArrayList<String>();

                    if (ArrayReceiverMethods.length() > 0) {
                        for (int i = 0; i < ArrayReceiverMethods.length(); i++) {
                            listReceiverMethods.add(ArrayReceiverMethods.getJSONObject(i).getString("ReceiverMethodName"));
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, listReceiverMethods);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                        spReceiveMethod.setAdapter(dataAdapter);
                        // The selected method then reaches onItemSelected, which sets the method
                        // id, shows the matching detail spinners and asks for a new quote.
                        spReceiveMethod.setSelection(0);
                    } else {
                        // An empty adapter clears the methods left over from the previous receiver
                        // country.
                        spReceiveMethod.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_style_layout, listReceiverMethods));
                    }

                    if (ArrayReceiverCities.length() > 0) {
                        for (int i = 0; i < ArrayReceiverCities.length(); i++) {
                            listReceiverCities.add(ArrayReceiverCities.getJSONObject(i).getString("ReceiverCityName"));
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, listReceiverCities);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                        spCities.setAdapter(dataAdapter);
                        spCities.setSelection(0);
                        txtCity.setVisibility(View.VISIBLE);
                        spCities.setVisibility(View.VISIBLE);
                    } else {
                        // With no cities in the reply, the city choice is reset so no city from an
                        // earlier country is sent on.
                        selectedReceiverCityId = 0;
                        selectedReceiverCityName = "";
                        txtCity.setVisibility(View.GONE);
                        spCities.setVisibility(View.GONE);
                    }
                    if (ArrayReceiverBanks.length() > 0) {
                        for (int i = 0; i < ArrayReceiverBanks.length(); i++) {
                            listReceiverBanks.add(ArrayReceiverBanks.getJSONObject(i).getString("ReceiverBankName"));
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, listReceiverBanks);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                        spBanks.setAdapter(dataAdapter);
                        spBanks.setSelection(0);
                        txtBank.setVisibility(View.VISIBLE);
                        spBanks.setVisibility(View.VISIBLE);
                    } else {
                        // Same reset for banks when the reply lists none.
                        selectedReceiverBankId = 0;
                        selectedReceiverBankName = "";
                        txtBank.setVisibility(View.GONE);
                        spBanks.setVisibility(View.GONE);
                    }
                } else if (mTag.equalsIgnoreCase("UnSubscribePushService")) {
                    // Push unsubscription succeeded, so the next logout step runs.
                    callUnsubscribeFireBase();
                } else if (mTag.equalsIgnoreCase("UnsubscribeFireBase")) {
                    callLogOut();
                } else if (mTag.equalsIgnoreCase("Logout")) {
                    // The session is cleared first. The start screen is then opened with flags
                    // that clear the task, so going back does not return to this dashboard.
                    SessionManager.logout(EuropeModernDesignDashboard.this.context);
                    Log.e("CustomActionBarWithTabs", "Logout");
                    UtilHelper.disableBatchServiceCall(context);
                    Intent intent = new Intent(EuropeModernDesignDashboard.this.context, StartActivityModern.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            } else {
                // A failed quote hides the fee panel and clears the receiving field, so no old
                // figure stays next to the error.
                if (mTag.equals("GetSwapAbroadFeeForEurope")) {
                    ll_fee.setVisibility(View.GONE);
                    edtAmountReceiving.setText("");
                } else if (mTag.equals("GetSwapAbroadFeeForEuropeOnContinue")) {
                    ll_fee.setVisibility(View.GONE);
                    edtAmountReceiving.setText("");
                }
                // Any failed reply, including a failed setup step, shows the server's message; no
                // further request is made.
                showError(jsonObject.getString("Error"));
                UtilHelper.disableBatchServiceCall(EuropeModernDesignDashboard.this.context);
            }
        } catch (Exception e1) {
            // Parsing or view errors in any branch end here and show the generic message.
            e1.printStackTrace();
            Timber.e(e1.toString());
            showError(getString(R.string.er_default_oops_something));
            UtilHelper.disableBatchServiceCall(EuropeModernDesignDashboard.this.context);
        }
    }

    /**
     * Shows the logout confirmation built from the logout_popup layout. Yes starts the logout
     * chain with callUnSubcribePushService and closes the dialog; No only closes it.
     */
    public void showLogOutPopUp(Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.logout_popup, null);

        CustomImageButton btnYes = (CustomImageButton) dialogView.findViewById(R.id.btnYes);
        CustomImageButton btnNo = (CustomImageButton) dialogView.findViewById(R.id.btnNo);

        dialogBuilder.setView(dialogView);

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callUnSubcribePushService();
                alertDialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_MenuDashboard:
                // Resets the group tracker before opening the drawer from the start edge.
                expandableListView.collapseGroup(-1);
                previousGroup = -1;
                drawer.openDrawer(Gravity.START);
                break;
            case R.id.ll_reports:
                Intent intent = new Intent(context, CumulativeReportsActivity.class);
                startActivity(intent);
                break;
            case R.id.txtTransactions:
                openResideMenuTransactions();
                break;
            case R.id.txtLimits:
                openResideMenu();
                break;
            case R.id.txtBalance:
                Intent intent1 = new Intent(context, AccountStatementReportForDashboard.class);
                startActivity(intent1);
                break;
            case R.id.btnNoEmail:
                // Dismissing the email pop-up moves it back to zero offset before hiding it, so
                // the next ShowEmailVerificationAlert slides it in from its starting place.
                ll_emailPasswordPopUp.animate().translationY(0).start();
                ll_emailPasswordPopUp.animate().translationX(0).start();
                ll_emailPasswordPopUp.setVisibility(View.GONE);
                break;
            case R.id.btnLogOut:
                showLogOutPopUp(context);
                break;
            case R.id.btnNoPassword:
                // Same reset-then-hide for the password pop-up.
                ll_passwordPopUp.animate().translationY(0).start();
                ll_passwordPopUp.animate().translationX(0).start();
                ll_passwordPopUp.setVisibility(View.GONE);
                break;
            case R.id.btnResetPassword:
                int userType = SessionManager.getUserType(context);
                int customerId = SessionManager.getVIPCustomerId(context);
                // The new-password screen gets the customer id and user type, plus flags saying it
                // was opened from the home screen.
                Intent intent22 = new Intent(context, LoginActivityNewPassword.class);
                intent22.putExtra("CustomerId", customerId);
                intent22.putExtra("UserTypeId", userType);
                intent22.putExtra("IsAppUserActive", true);
                intent22.putExtra("isFromHome", true);
                intent22.putExtra("FROM_ACTIVITY", "Home");
                startActivity(intent22);
                break;
            case R.id.btnVerifyEmail:
                startActivity(new Intent(context, ActivityEmailVerification.class));
                break;
            case R.id.btnSettings:
                // VIP customers get their own settings screen; every other user type gets the
                // agent settings.
                if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
                    startActivity(new Intent(context, PremiumCustomerSettingsActivity.class));
                } else {
                    startActivity(new Intent(context, AgentSettingsActivity.class));
                }
                break;
            case R.id.btnContinue:
                // Validation may request a quote before the screen is left; see
                // checkValidationOnContinue.
                checkValidationOnContinue();
                break;

        }
    }

    /**
     * A left or right swipe dismisses a pop-up: it slides off by 1000 to the right or 500 to the
     * left and is hidden. Both offsets are then reset with zero duration so it can slide in again
     * later. Up and down swipes only show a short toast.
     */
    void addListenerOnAlertDialogs() {
        ll_emailPasswordPopUp.setOnTouchListener(new OnSwipeTouchListener(EuropeModernDesignDashboard.this) {
            public void onSwipeTop() {
                Toast.makeText(EuropeModernDesignDashboard.this, "top", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeRight() {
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
                Toast.makeText(EuropeModernDesignDashboard.this, "bottom", Toast.LENGTH_SHORT).show();
            }

        });

        // Same swipe handling for the password pop-up.
        ll_passwordPopUp.setOnTouchListener(new OnSwipeTouchListener(EuropeModernDesignDashboard.this) {
            public void onSwipeTop() {
                Toast.makeText(EuropeModernDesignDashboard.this, "top", Toast.LENGTH_SHORT).show();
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
                Toast.makeText(EuropeModernDesignDashboard.this, "bottom", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Fetches the bitmap through the image loader. Only when one comes back does
     * UtilHelper.LoadImage put the stored customer image into the profile view. A null bitmap or
     * any exception leaves the view unchanged.
     */
    private void ProcessImageFromUrl(String imageUrl) {
        try {
            if (!imageUrl.isEmpty()) {
                Bitmap ob = imageLoader.getBitmapDetail(imageUrl);
                if (ob != null) {
                    BitmapDrawable bmd = new BitmapDrawable(ob);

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
     * Returning true marks the tapped item as handled; no item opens anything here.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return true;
    }

    /**
     * One handler for all spinners, chosen by spinner id. Each case reads the entry at the
     * reported position from the array the spinner's labels were built from and copies its fields
     * into form state. Selections cascade: a receiver country triggers the receive-methods
     * request, whose reply fills the method, city and bank spinners, and a method selection fills
     * locations and providers and asks for a new quote.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

            case R.id.spCities:
                try {
                    // The position indexes ArrayReceiverCities directly, because spCities was
                    // built from it in order.
                    selectedReceiverCityId = ArrayReceiverCities.getJSONObject(position).getInt("ReceiverCityID");
                    selectedReceiverCityName = ArrayReceiverCities.getJSONObject(position).getString("ReceiverCityName");


                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                break;
            case R.id.spBanks:
                try {
                    // Same position mapping for banks, using ArrayReceiverBanks.
                    selectedReceiverBankId = ArrayReceiverBanks.getJSONObject(position).getInt("ReceiverBankID");
                    selectedReceiverBankName = ArrayReceiverBanks.getJSONObject(position).getString("ReceiverBankName");

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                break;
            case R.id.spLocations:
                try {
                    // Locations come from the selected method's own ReceiverLocations array, which
                    // ArrayReceiverLocations points to.
                    ReceiverLocationCode = ArrayReceiverLocations.getJSONObject(position).getString("ReceiverLocationCode");
                    ReceiverLocationName = ArrayReceiverLocations.getJSONObject(position).getString("ReceiverLocationName");
                    ReceivingAgentCode = ArrayReceiverLocations.getJSONObject(position).getString("ReceivingAgentCode");

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                break;
            case R.id.spProvider:
                try {
                    // Providers come from the selected method's ReceiverProviders array, stored in
                    // ArrayReceiverProviders when the method was selected.
                    ReceiverMobileMoneyProviderId = ArrayReceiverProviders.getJSONObject(position).getString("ReceiverMobileMoneyProviderId");
                    ReceiverMobileMoneyProviderName = ArrayReceiverProviders.getJSONObject(position).getString("ReceiverMobileMoneyProviderName");


                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                break;
            case R.id.spReceiveMethod:
                try {
                    selectedReceiverMethodId = ArrayReceiverMethods.getJSONObject(position).getInt("ReceiverMethodId");

                    // A method with a non-null, non-empty ReceiverLocations array fills the
                    // location spinner. Otherwise the location values are cleared and the spinner
                    // is hidden.
                    if (!ArrayReceiverMethods.getJSONObject(position).isNull("ReceiverLocations") &&
                            ArrayReceiverMethods.getJSONObject(position).getJSONArray("ReceiverLocations").length() > 0) {
                        List<String> listReceiverLocations = new ArrayList<String>();
                        ArrayReceiverLocations = ArrayReceiverMethods.getJSONObject(position).getJSONArray("ReceiverLocations");

                        for (int i = 0; i < ArrayReceiverLocations.length(); i++) {
                            listReceiverLocations.add(ArrayReceiverLocations.getJSONObject(i).getString("ReceiverLocationName"));
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, listReceiverLocations);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                        spLocations.setAdapter(dataAdapter);
                        spLocations.setSelection(0);
                        txtLocation.setVisibility(View.VISIBLE);
                        spLocations.setVisibility(View.VISIBLE);
                    } else {
                        ReceiverLocationCode = "";
                        ReceiverLocationName = "";
                        ReceivingAgentCode = "";
                        txtLocation.setVisibility(View.GONE);
                        spLocations.setVisibility(View.GONE);
                    }

                    // The location row is shown only for the cash pickup method tested here; for
                    // any other method it is hidden.
                    if (selectedReceiverMethodId != Constants.enReceiveMethod.CashPickUpTawakal.getValue()) {
                        txtLocation.setVisibility(View.GONE);
                        spLocations.setVisibility(View.GONE);
                    }

                    // Providers follow the same rule as locations, using the method's
                    // ReceiverProviders array.
                    if (!ArrayReceiverMethods.getJSONObject(position).isNull("ReceiverProviders") &&
                            ArrayReceiverMethods.getJSONObject(position).getJSONArray("ReceiverProviders").length() > 0) {

                        List<String> listReceiverProviders = new ArrayList<String>();
                        ArrayReceiverProviders = ArrayReceiverMethods.getJSONObject(position).getJSONArray("ReceiverProviders");

                        for (int i = 0; i < ArrayReceiverProviders.length(); i++) {
                            listReceiverProviders.add(ArrayReceiverProviders.getJSONObject(i).getString("ReceiverMobileMoneyProviderName"));
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, listReceiverProviders);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                        spProvider.setAdapter(dataAdapter);
                        spProvider.setSelection(0);
                        txtProvider.setVisibility(View.VISIBLE);
                        spProvider.setVisibility(View.VISIBLE);
                    } else {
                        ReceiverMobileMoneyProviderName = "";
                        ReceiverMobileMoneyProviderId = "";
                        txtProvider.setVisibility(View.GONE);
                        spProvider.setVisibility(View.GONE);
                    }

                    // Final visibility for each method. The hub mobile money method shows
                    // providers. The next three methods each show just one of cities, banks or
                    // providers. Any other method hides providers and leaves the city and bank
                    // rows as the receive-methods reply set them.
                    if (selectedReceiverMethodId == Constants.enReceiveMethod.MobileMoneyHub2.getValue()) {
                        txtProvider.setVisibility(View.VISIBLE);
                        spProvider.setVisibility(View.VISIBLE);

                    } else if (selectedReceiverMethodId == Constants.enReceiveMethod.CashPickUpRemitCore.getValue()) {
                        txtProvider.setVisibility(View.GONE);
                        spProvider.setVisibility(View.GONE);

                        txtCity.setVisibility(View.VISIBLE);
                        spCities.setVisibility(View.VISIBLE);
                        txtBank.setVisibility(View.GONE);
                        spBanks.setVisibility(View.GONE);

                    } else if (selectedReceiverMethodId == Constants.enReceiveMethod.BankDepositCashRemitCore.getValue()) {
                        txtProvider.setVisibility(View.GONE);
                        spProvider.setVisibility(View.GONE);
                        txtCity.setVisibility(View.GONE);
                        spCities.setVisibility(View.GONE);

                        txtBank.setVisibility(View.VISIBLE);
                        spBanks.setVisibility(View.VISIBLE);
                    } else if (selectedReceiverMethodId == Constants.enReceiveMethod.MobileMoneyRemitCore.getValue()) {
                        txtProvider.setVisibility(View.VISIBLE);
                        spProvider.setVisibility(View.VISIBLE);
                        txtCity.setVisibility(View.GONE);
                        spCities.setVisibility(View.GONE);
                        txtBank.setVisibility(View.GONE);
                        spBanks.setVisibility(View.GONE);
                    } else {
                        txtProvider.setVisibility(View.GONE);
                        spProvider.setVisibility(View.GONE);
                    }

                    // Asks for a new quote for the new method. If there is a sending amount, that
                    // amount is quoted. If only a receiving amount exists, the sending field is
                    // set to 1000 and 1000 is quoted, and the reply then replaces the typed
                    // receiving amount.
                    if (edtAmountSending.getText().length() > 0) {
                        Double d = Double.parseDouble(edtAmountSending.getText().toString());
                        callGetSwapAbroadFeeForEurope(d);
                    } else if (edtAmountReceiving.getText().length() > 0 && !(edtAmountSending.getText().length() > 0)) {
                        edtAmountSending.setText("1000");
                        double d = 1000;
                        callGetSwapAbroadFeeForEurope(d);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                break;
            case R.id.spReceiverCountry:
                try {
                    String sendingCountry = SessionManager.getCountryName(context);
                    String recevingCountry = ReceiverCountriesList.getJSONObject(position).getString("CountryName");
                    // The route text is French when the app language is fr and English otherwise.
                    // It uses the session country name as the sender.
                    if (SessionManager.getAppLanguage(context).equals("fr")) {
                        txtToAndFrom.setText("envoyer de l'argent de la " + sendingCountry + " au " + recevingCountry);
                    } else {
                        txtToAndFrom.setText("Sending money from " + sendingCountry + " to " + recevingCountry);
                    }

                    // The flag address is a fixed image base plus the entry's CountryImage name;
                    // it is also stored in ReceivingCountryImgURL.
                    String imgURLSpinner = ReceivingCountryImgURL = "https://swap.example/images/" + ReceiverCountriesList.getJSONObject(position).getString("CountryImage");

                    boolean resizeFlagFlag = true;

                    UtilHelper.LoadImageNotClickable(context, imgURLSpinner, imgReceivingCountryFlag, resizeFlagFlag);

                    // These fields feed the fee request and callIntent's extras.
                    ReceiverCountryId = ReceiverCountriesList.getJSONObject(position).getInt("CountryCodeId");
                    ReceivingCountryURL = ReceiverCountriesList.getJSONObject(position).getString("ReceivingCountryURL");
                    ReceiverCurrencyCodeId = ReceiverCountriesList.getJSONObject(position).getInt("CurrencyCodeId");
                    ReceiverCountryCodeNum = ReceiverCountriesList.getJSONObject(position).getString("CountryCodeNum");
                    ReceiverCountryCode3 = ReceiverCountriesList.getJSONObject(position).getString("CountryCode3");
                    ReceiverCountryName = ReceiverCountriesList.getJSONObject(position).getString("CountryName");
                    ReceiverCountryOkapiId = ReceiverCountriesList.getJSONObject(position).getInt("OkapiId");
                    txtReceiverCurrency.setText(ReceiverCountryCode3);
                    // A new receiver country resets the sending amount to 1000 before its methods
                    // load, so the quote that follows the method selection is for 1000.
                    edtAmountSending.setText("1000");

                    // Two receiver countries show a fixed address line; any other country clears
                    // and hides it.
                    if (ReceiverCountryId == Constants.enCountryId.Kenya_RemitCore.getValue()) {
                        txtAddress.setText("Sample Plaza, Suite 1, Example Road, Nairobi");
                        ll_address.setVisibility(View.VISIBLE);
                    } else if (ReceiverCountryId == Constants.enCountryId.Uganda_RemitCore.getValue()) {
                        txtAddress.setText("Example Money Transfer, Sample Towers, Room 1, Example Street, Kampala");
                        ll_address.setVisibility(View.VISIBLE);
                    } else {
                        txtAddress.setText("");
                        ll_address.setVisibility(View.GONE);
                    }
                    // Must run after ReceiverCountryId is set, because the request reads that
                    // field.
                    callGetReceiveMethodsAndDetailsAccordingToReceiverCountryId();
                } catch (JSONException e) {
                    Timber.e("Exception: " + e);
                    e.printStackTrace();
                }
                break;
            case R.id.spSenderCountry:
                try {
                    // Fills the sender fields from the European entry at this position. The
                    // country id and currency id go into the fee request and callIntent's extras.
                    String imgURLSpinner = SendingCountryImgURL = "https://swap.example/images/" + SenderCountriesList.getJSONObject(position).getString("CountryImage");
                    boolean resizeFlagFlag = true;
                    UtilHelper.LoadImageNotClickable(context, imgURLSpinner, imgSendingCountryFlag, resizeFlagFlag);
                    SenderCountryCurrency = SenderCountriesList.getJSONObject(position).getString("CountryCode3");
                    SenderCountryId = SenderCountriesList.getJSONObject(position).getInt("CountryCodeId");
                    SenderCurrencyCodeId = SenderCountriesList.getJSONObject(position).getInt("CurrencyCodeId");
                    SenderCountryCodeNum = SenderCountriesList.getJSONObject(position).getString("CountryCodeNum");
                    isSenderTrustlyCountry = SenderCountriesList.getJSONObject(position).getBoolean("IsTrustlyCountry");
                    txtSenderCurrency.setText(SenderCountryCurrency);
                    // Online bank payment is offered only when the sender entry's flag allows it,
                    // labelled with the name from the payment-methods reply.
                    if (isSenderTrustlyCountry) {
                        radioOnlineBankPayment.setVisibility(View.VISIBLE);
                        radioOnlineBankPayment.setText(PaymentMethodName);
                    } else {
                        radioOnlineBankPayment.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    Timber.e("Exception: " + e);
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * True when ReceiverCountryId equals any of the twelve listed country constants. It compares
     * the current field, so it reflects the latest receiver selection.
     */
    public boolean isReceiverRihamCountry() {
        return (ReceiverCountryId == Constants.enRihamCountryCode.Eritrea.getValue()
                || ReceiverCountryId == Constants.enRihamCountryCode.Ethiopia.getValue()
                || ReceiverCountryId == Constants.enRihamCountryCode.Egypt.getValue()
                || ReceiverCountryId == Constants.enRihamCountryCode.Uganda.getValue()
                || ReceiverCountryId == Constants.enRihamCountryCode.Sudan.getValue()
                || ReceiverCountryId == Constants.enRihamCountryCode.SouthSudan.getValue()
                || ReceiverCountryId == Constants.enRihamCountryCode.SaudiArabia.getValue()
                || ReceiverCountryId == Constants.enRihamCountryCode.Turkey.getValue()
                || ReceiverCountryId == Constants.enRihamCountryCode.UnitedArabEmirates.getValue()
                || ReceiverCountryId == Constants.enRihamCountryCode.Jordan.getValue()
                || ReceiverCountryId == Constants.enRihamCountryCode.Palestin.getValue()
                || ReceiverCountryId == Constants.enRihamCountryCode.Kenya_Riham.getValue());
    }

    /**
     * Same kind of check against fifteen other country constants.
     */
    public boolean isReceiverRedseaCountry() {
        return (ReceiverCountryId == Constants.enRedseaCountryCode.Belgium_Redsea.getValue()
                || ReceiverCountryId == Constants.enRedseaCountryCode.Canada_Redsea.getValue()
                || ReceiverCountryId == Constants.enRedseaCountryCode.Egypt_Redsea.getValue()
                || ReceiverCountryId == Constants.enRedseaCountryCode.Eritrea_Redsea.getValue()
                || ReceiverCountryId == Constants.enRedseaCountryCode.Ethiopia_Redsea.getValue()
                || ReceiverCountryId == Constants.enRedseaCountryCode.France_Redsea.getValue()
                || ReceiverCountryId == Constants.enRedseaCountryCode.Germany_Redsea.getValue()
                || ReceiverCountryId == Constants.enRedseaCountryCode.Norway_Redsea.getValue()
                || ReceiverCountryId == Constants.enRedseaCountryCode.Sudan_Redsea.getValue()
                || ReceiverCountryId == Constants.enRedseaCountryCode.Sweden_Redsea.getValue()
                || ReceiverCountryId == Constants.enRedseaCountryCode.Switzerland_Redsea.getValue()
                || ReceiverCountryId == Constants.enRedseaCountryCode.Turkey_Redsea.getValue()
                || ReceiverCountryId == Constants.enRedseaCountryCode.Uganda_Redsea.getValue()
                || ReceiverCountryId == Constants.enRedseaCountryCode.UnitedKingdom_Redsea.getValue()
                || ReceiverCountryId == Constants.enRedseaCountryCode.UnitedStatesOfAmerica_Redsea.getValue());
    }

    /**
     * Typing into one amount field invalidates the other. Focusing the sending field clears the
     * receiving one, and the reverse, and the fee panel stays hidden until a new quote arrives.
     * Losing focus changes nothing.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.edtAmountSending:
                if (hasFocus) {
                    edtAmountReceiving.setText("");
                    ll_fee.setVisibility(View.GONE);
                }
                break;

            case R.id.edtAmountReceiving:
                if (hasFocus) {
                    edtAmountSending.setText("");
                    ll_fee.setVisibility(View.GONE);
                }
                break;
        }
    }
}
