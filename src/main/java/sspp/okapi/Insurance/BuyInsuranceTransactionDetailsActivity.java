/*
 * Runs a one-screen insurance purchase or upgrade in which the String field step decides what each
 * btn_next press does, moving from fee summary and payment options through product custom fields
 * and beneficiaries to a security or PIN panel and then a success panel. ServiceBusiness replies
 * land in onRequestCompleted, which branches on the Name string, so most step changes happen there
 * rather than in click handlers. Amounts, fee, payment type and customer ids live in
 * sessionManager.objInsurance, which CallBuyInsurance settles before sending the purchase. The
 * session user type splits the flow: VIP customers pay by account and confirm with a PIN, while
 * agents choose a payment option and pass identity checks.
 */
package sspp.okapi.Insurance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Insurance.MotorTP.Handler.MotorTPDynamicControlsHandler;
import sspp.okapi.Insurance.MotorTP.MotorTPDynamicControlsAdapter;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.Objects.BuyInsuranceObj;
import sspp.okapi.Objects.PCsender;
import sspp.okapi.R;
import sspp.okapi.SpinnerAdapterSourceOfFunds;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomResendCodeControl;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;
import sspp.okapi.widget.ResendCode_PasswordActivity;

import timber.log.Timber;

/**
 * Besides the listeners it implements, the activity relies on an onClick from BaseActivity, which
 * it overrides below and calls first. onScroll drives the arrow buttons of the custom-field list,
 * and onRequestCompleted receives the ServiceBusiness replies for this screen.
 */
public class BuyInsuranceTransactionDetailsActivity extends BaseActivity implements TextWatcher,
        OnScrollListener, IServiceInvokerCallback {
    // Variable
    ImageButton btn_verify, btn_verify_pc;
    /**
     * btn_next and btn_next_light are toggled as a pair, the code showing one and hiding the
     * other, with btn_next_light showing until the fee reply arrives. btn_Execute_agent submits
     * the agent confirmation, btn_Execute_pc the PIN confirmation, and btn_SuccDone leaves the
     * success panel for the home page.
     */
    CustomImageButton btn_next, btn_cancel, btn_Execute, btn_Execute_agent, btn_Execute_pc, btn_SuccDone;

    CustomTextView txtName, txtCustomerNumber, txtHeading, txtAmount, txt_PremSecureCode, txt_Cash,
            txtSenderPaymentMethod;

    /**
     * Panels of the step flow: SenderPayment holds the payment options, SecurityLayoutAgent and
     * SecurityLayoutPC the two confirmation forms and SuccessLayout the receipt; the show* helpers
     * flip their visibility to move between steps.
     */
    RelativeLayout SenderPayment, SecurityLayoutAgent, SecurityLayoutPC, SuccessLayout;
    /**
     * edt_funeral_benificiary holds the funeral-cost beneficiary's phone number, typed or filled
     * from the contact picker, and isPhoneValid must accept it before any lookup. The two popup
     * fields hold a child's names while the add or edit child popup is open.
     */
    CustomEditText edt_funeral_benificiary, edt_popup_firstname, edt_popup_lastname;
    /**
     * listview shows ChildList and listViewDynamicControls shows the product custom fields built
     * in the GetAllCustomFieldsForProduct reply. Both keep their parent from intercepting touches,
     * set up in onCreate, so they can scroll inside it.
     */
    ListView listview, listViewDynamicControls;
    CustomAnimationBar Anibar;
    LinearLayout ll_spouse_notsingle, ll_CustomerData, beneficiaryLayout, ll_motorTP;
    TextView  txt_attested;
    CustomResendCodeControl btn_resendCode, btn_resendCode_pc;
    ResendCode_PasswordActivity CustomControl1;
    /**
     * er shows errors for the main screen; er_popup carries the messages of the child popup, and
     * those calls also make PopScrollView visible.
     */
    CustomErrorMessage er, er_popup;
    /**
     * rl_upDownArrows is hidden together with the custom-field list when the product returns no
     * custom fields.
     */
    RelativeLayout rl_upDownArrows, rl_funeralBenificiary;
    // PopUp Controls
    CustomImageButton btn_popup_ok, btn_search_beneficiary, btn_popup_close, btn_Cashpopup_ok, btn_add_child;
    Button btn_Cashpopup_close;
    /**
     * Overlay for adding or editing one child; btn_popup_ok saves it into ChildList and
     * btn_popup_close dismisses it without saving.
     */
    FrameLayout Fl_Add_Child;
    // ArrayList
    public ArrayList<HashMap<String, String>> ChildList;

    /**
     * Static, and built in onCreate around ChildList; the adapter reads the activity's ChildList
     * field directly, so changes to that list show up after madapter.notifyDataSetChanged(). Each
     * ChildList map uses the keys fn, ln and date.
     */
    static ChildrenAdapter madapter;

    /**
     * Child birth date in the popup: btn_add_child resets it to the R.string.mm_dd_yy text and
     * updateLabel writes the picked date as MM/dd/yy.
     */
    CustomTextView edt_popup_dob;
    /**
     * Picker that setDateFrom sets to today; the date dialogs opened from the click handlers are
     * separate DatePickerDialog instances.
     */
    private DatePicker dpResult;

    // JSONObject
    JSONObject CustomerInfo;
    JSONObject savedFeeResult = null;
    /**
     * Shows the found beneficiary's picture, loaded in PopulateDetails.
     */
    MLRoundedImageView ProfileImage;
    SessionManager sessionManager;
    // Image
    ImageView picVerification, btnArrowUp, btnArrowDown;

    /**
     * These Buttons act as checkboxes: the tag String "true" or "false" is the checked state the
     * code tests, and the background shows it, with the drawable named uncheck used for the
     * selected option and check for cleared ones. The five payment buttons are kept exclusive
     * through uncheckAllCheckboxes; checkBoxId and checkBoxPic toggle independently.
     */
    Button cbCash, cbOkapiAccount, cbOkapiAccountAndCash, cbCreditCard, cbCreditCardAndCash, checkBoxId, checkBoxPic;

    /**
     * edt_CreditCardAmount and edt_OkapiCashAmount take the editable share of a split payment and
     * are checked by their editor-action listeners in onCreate; edt_securitycode holds the agent
     * secure code and edt_securitycode_pc the PIN or secure code of the other panel, and both are
     * sent with the purchase.
     */
    EditText edt_CreditCardAmount, edt_OkapiCashAmount, edt_securitycode, edt_securitycode_pc, edt_SourceofFunds;

    Context context;
    ScrollView PopScrollView;
    /**
     * MM/dd/yyyy in Locale.US; the birth-date branch of the date listener formats the picked day
     * and today with it before comparing them.
     */
    private SimpleDateFormat dateFormatter;
    SimpleDateFormat sdf;
    /**
     * Warning overlay shown from the summary step when a split puts nothing on the card or
     * everything in cash; its OK button switches the payment to plain cash.
     */
    FrameLayout Fl_msgCashWarning;
    CustomTextView txtTransactionId,txtTransAmount,txtTransFee;
    LinearLayout ll_OkapiAccount, ll_OkapiAccountAndCash, ll_transFee;
    LinearLayout ll_creditcard_amount_edt, ll_cash_amount, ll_cash_amount_edt, ll_account_amount, ll_securityCode;
    CustomTextView txt_Fee;
    CustomTextView txt_AccountAmount, txtTotalToPay, txt_finAmount, txtDate, txt_title;
    CustomTextView txtTranstime, txtSenderName, txtReceiver, txtRecFee;

    /**
     * Local shares of the total for the chosen payment option; the option handlers and split
     * editors set them, while the figures that reach the purchase are those copied into
     * objInsurance, including its newCashAmount, newCreditCardAmount and newOkapiAccountAmount
     * fields.
     */
    public double PremiumAmount, accountAmount, cashAmount, creditCardAmount;
    /**
     * ProductId comes from the intent only for a new purchase and stays 0 on an upgrade;
     * searchedBeneficiaryId is the CustomerId of the last successful phone lookup; PayType is the
     * selected payment type, starting at cash.
     */
    int ProductId, searchedBeneficiaryId, PayType = Constants.enPaymentTypes.Cash.getValue();
    RelativeLayout rl_principle, rl_spouse, rl_children, Rl_show;

    JSONArray customFields;

    /**
     * Only id that onCreateDialog turns into a DatePickerDialog.
     */
    static final int DATE_DIALOG_IDD = 999;
    /**
     * Last picked date as Calendar parts, so month is zero-based; both date listeners write them
     * and the GetCurrentDateTime reply reads them to build the start and end dates.
     */
    private int year;
    private int month;
    private int day;
    ImageButton btn_next_light;
    MotorTPDynamicControlsAdapter motorTPDynamicControlsAdapter;
    MotorTPDynamicControlsHandler motorTPDynamicControlsHandler;

    double amt;
    double currentPremiumForFee;

    /**
     * Static, so other classes can read it; CallBuyInsurance sets it from the session user type
     * just before sending the purchase.
     */
    public static Boolean isAgent = false;
    /**
     * Set after a successful secure-code, PIN or resend reply.
     */
    Boolean isVerified = false;
    /**
     * Symbol used only by the private FormatCurrency helper; other amount labels are prefixed with
     * the session's getCurrencyReceived instead.
     */
    String currencySymbol = "Ksh";

    /**
     * Marks a beneficiary phone lookup started by btn_next, whose successful reply then continues
     * to the security step; a lookup started by btn_search_beneficiary only shows the found
     * customer. Failed or refused lookups clear it.
     */
    Boolean isNextClicked = false;
    JSONObject sender, receiver;
    private ImageLoader imageLoader;
    /**
     * Source-of-funds spinner; the source reply fills it, preselects the entry whose Id is 11 and
     * disables it, so the user cannot change the choice.
     */
    Spinner dd_source;
    /**
     * Raw JSON text of the last source-of-funds reply.
     */
    String source = "";
    /**
     * Items of the source-of-funds reply, handed to the spinner adapter.
     */
    JSONArray sourceArray = null;

    SpinnerAdapterSourceOfFunds spinnerAdapterSourceOfFunds;
    /**
     * True after a split editor accepted an amount, false after a rejection or a newly chosen
     * payment option.
     */
    Boolean isEdited = false;
    /**
     * Current step of the btn_next state machine: payment_options, summary, summary_cash,
     * beneficiaries_cash, motorTP, beneficiaries, security, or the empty string set once the
     * summary step passes its checks. A value matching no branch makes btn_next do nothing.
     */
    String step = "";
    /**
     * Which birth-date field a picker targets: principle, spouse, or the empty string for the
     * child popup. updateLabel writes to the matching field, and the date listener applies the
     * adult rule to the first two and the child rules to the last.
     */
    String dobLabel = "";
    /**
     * Static and shared by every dialog that uses the date listener, so each opener sets it just
     * before showing its dialog.
     */
    public static Boolean isMainDatePicker = false; // true===> for txtStartDate
    boolean IsDonebeneficiary = false;
    /**
     * Static; set by the GetCurrentDateTime reply after a valid start date and cleared on
     * rejection, and validateDynamicControls refuses to continue while it is false.
     */
    public static Boolean isStartDateSelected = false;
    /**
     * Static; false only after the custom-field reply returns at least one field, in which case
     * motorTPDynamicControlsHandler exists and validateDynamicControls and CallBuyInsurance read
     * values from it.
     */
    public static Boolean isCustomFieldsEmpty = false;
    public static int selectedDatePickerPosition = -1;
    /**
     * Start date picked in the main picker; the GetCurrentDateTime reply compares it with the
     * server's date.
     */
    private Date selectedDate;
    /**
     * When true, btn_popup_ok overwrites ChildList at index position instead of appending; a tap
     * on a child row sets it and btn_add_child clears it.
     */
    Boolean isEditingMode = false;
    int position;
    String cashAmountString = "";
    /**
     * Relationship type ids passed unchanged to BuyInsuranceForcustomer for the principal and the
     * spouse.
     */
    int BeneficiaryRealtionshipTypeIdOfPrinciple = 3, BeneficiaryRealtionshipTypeIdOfSpouse = 0;
    CustomTextView tvIdNumberVerification, spouse_dob, principle_dob;
    EditText edt_spouse_firstname, edt_spouse_lasttname, edt_principle_firstname,
            edt_principle_lasttname;
    /**
     * Last date picked in any of the click-opened pickers; those dialogs start from it, and
     * updateLabel formats it.
     */
    Calendar myCalendar = Calendar.getInstance();
    int startDay;
    int startMonth;
    int startYear;
    /**
     * Start date for the purchase in M/d/yyyy form without zero padding, built in the
     * GetCurrentDateTime reply and copied to startInsuranceDate by CallBuyInsurance; it stays
     * empty until a start date passes the server check.
     */
    String startDateForService = "";// For Insurance execute service
    private String fromDateSaved = "";
    /**
     * Source-of-funds id sent with the purchase; the source reply sets it to 11 when the list has
     * an entry with that Id, otherwise it keeps 0.
     */
    int sourceOfFundsId = 0;
    CustomTextView txtFee, txtFeeTitle, txtStartDate, txtEndDate;
    /**
     * Field initialisers run before the constructor body, so c already holds the current time when
     * the constructor reads it.
     */
    Calendar c = Calendar.getInstance();

    /**
     * Records today's date in startYear, startMonth and startDay, with month zero-based as
     * Calendar returns it.
     */
    public BuyInsuranceTransactionDetailsActivity() {
        startYear = c.get(Calendar.YEAR);
        startMonth = c.get(Calendar.MONTH);
        startDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Binds the views, configures the screen by user type, requests the fee and, for non-VIP
     * users, the customer settings, and installs the split-amount editors. Nothing moves past the
     * summary until the getFee reply arrives, because btn_next_light is left showing until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_insurance_transaction_details);
        context = this;
        // Variable
        txtHeading = (CustomTextView) findViewById(R.id.txtHeading);

        // An upgrade only changes the heading here; ProductId is read only for a new purchase, and
        // later code reads the same upgrade extra again where it matters.
        if (getIntent().getBooleanExtra("upgrade", false))
            txtHeading.setText(R.string.title_upgrade_insurance);
        else {
            txtHeading.setText(R.string.buy_insurance);
            ProductId = getIntent().getIntExtra("ProductId", 0);
        }

        isStartDateSelected = false;
        isCustomFieldsEmpty = true; // until the product's fields are fetched; an upgrade never fetches them
        // init sender resend control
        CustomControl1 = (ResendCode_PasswordActivity) findViewById(R.id.CustomControl1);
        dateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        ChildList = new ArrayList<HashMap<String, String>>();

        ProfileImage = (MLRoundedImageView) findViewById(R.id.ProfileImage);
        // The PIN or secure code is numeric and masked; its maximum length is set below by user
        // type, four digits for VIP customers and six for others.
        edt_securitycode_pc = (EditText) findViewById(R.id.edt_securitycode_pc);
        edt_securitycode_pc.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt_securitycode_pc.setTransformationMethod(PasswordTransformationMethod.getInstance());
        er = (CustomErrorMessage) findViewById(R.id.er);
        
        txtTransactionId = (CustomTextView) findViewById(R.id.txtTransactionId);
        txtTransAmount = (CustomTextView) findViewById(R.id.txtTransAmount);
        txtTransFee = (CustomTextView) findViewById(R.id.txtTransFee);
        er_popup = (CustomErrorMessage) findViewById(R.id.er_popup);
        imageLoader = new ImageLoader(this);
        // The session manager supplies user type, ids, currency and the package premium, and its
        // objInsurance field carries the purchase state that the handlers below update.
        sessionManager = new SessionManager();

        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        txtName = (CustomTextView) findViewById(R.id.txtName);
        txtCustomerNumber = (CustomTextView) findViewById(R.id.txtCustomerNumber);
        ll_CustomerData = (LinearLayout) findViewById(R.id.ll_CustomerData);

        btn_next = (CustomImageButton) findViewById(R.id.btn_next);
        PopScrollView = (ScrollView) findViewById(R.id.PopScrollView);

        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
        SenderPayment = (RelativeLayout) findViewById(R.id.rlPaymentOptions);
        rl_funeralBenificiary = (RelativeLayout) findViewById(R.id.rl_funeralBenificiary);
        // ibtn_addSender opens the phone contact picker; onActivityResult copies the chosen number
        // into the beneficiary phone field.
        ibtn_addSender = (CustomImageButton) findViewById(R.id.ibtn_addSender);
        ibtn_addSender.setOnClickListener(this);
        txt_PremSecureCode = (CustomTextView) findViewById(R.id.txt_PremSecureCode);

        cbCash = (Button) findViewById(R.id.cbCash);
        cbOkapiAccount = (Button) findViewById(R.id.cbOkapiAccount);
        cbOkapiAccountAndCash = (Button) findViewById(R.id.cbOkapiAccountAndCash);
        txt_Cash = (CustomTextView) findViewById(R.id.txt_Cash);
        cbCreditCard = (Button) findViewById(R.id.cbCreditCard);
        cbCreditCardAndCash = (Button) findViewById(R.id.cbCreditCardAndCash);
        ll_OkapiAccount = (LinearLayout) findViewById(R.id.ll_OkapiAccount);
        ll_OkapiAccountAndCash = (LinearLayout) findViewById(R.id.ll_OkapiAccountAndCash);
        ll_transFee = (LinearLayout) findViewById(R.id.ll_transFee);
        ll_motorTP = (LinearLayout) findViewById(R.id.ll_motorTP);
        rl_upDownArrows = (RelativeLayout) findViewById(R.id.rl_upDownArrows);
        dpResult = (DatePicker) findViewById(R.id.dpResult);
        btn_Cashpopup_close = (Button) findViewById(R.id.btn_Cashpopup_close);
        btn_Cashpopup_ok = (CustomImageButton) findViewById(R.id.btn_Cashpopup_ok);
        checkBoxId = (Button) findViewById(R.id.checkBoxId);
        checkBoxPic = (Button) findViewById(R.id.checkBoxPic);
        txt_attested = (TextView) findViewById(R.id.txt_attested);
        btn_Execute = (CustomImageButton) findViewById(R.id.btn_Execute);
        btn_Execute_agent = (CustomImageButton) findViewById(R.id.btn_Execute_agent);
        btn_Execute_pc = (CustomImageButton) findViewById(R.id.btn_Execute_pc);
        txt_title = (CustomTextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);

        txt_attested.setText(sessionManager.getUserName(context));
        txt_attested.setText(sessionManager.getUserName(context));
        tvIdNumberVerification = (CustomTextView) findViewById(R.id.tvIdNumberVerification);
        picVerification = (ImageView) findViewById(R.id.picVerification);

        SuccessLayout = (RelativeLayout) findViewById(R.id.SuccessLayout);
        btn_SuccDone = (CustomImageButton) findViewById(R.id.btn_SuccDone);
        txtDate = (CustomTextView) findViewById(R.id.txtDate);
        txtTranstime = (CustomTextView) findViewById(R.id.txtTranstime);
        txtSenderName = (CustomTextView) findViewById(R.id.txtSenderName);
        txtReceiver = (CustomTextView) findViewById(R.id.txtReceiver);
        txtRecFee = (CustomTextView) findViewById(R.id.txtRecFee);
        txt_finAmount = (CustomTextView) findViewById(R.id.txt_finAmount);

        ll_creditcard_amount_edt = (LinearLayout) findViewById(R.id.ll_creditcard_amount_edt);
        ll_cash_amount = (LinearLayout) findViewById(R.id.ll_cash_amount);
        ll_cash_amount_edt = (LinearLayout) findViewById(R.id.ll_cash_amount_edt);
        ll_account_amount = (LinearLayout) findViewById(R.id.ll_account_amount);
        ll_securityCode = (LinearLayout) findViewById(R.id.ll_securityCode);
        ll_spouse_notsingle = (LinearLayout) findViewById(R.id.ll_spouse_notsingle);

        txt_Fee = (CustomTextView) findViewById(R.id.txt_Fee);
        txt_Cash = (CustomTextView) findViewById(R.id.txt_Cash);
        txt_AccountAmount = (CustomTextView) findViewById(R.id.txt_AccountAmount);
        Rl_show = (RelativeLayout) findViewById(R.id.Rl_show);
        txtFee = (CustomTextView) findViewById(R.id.txtFee);
        txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
        dd_source = (Spinner) findViewById(R.id.dd_source);
        edt_securitycode = (EditText) findViewById(R.id.edt_securitycode);
        edt_CreditCardAmount = (EditText) findViewById(R.id.edt_CreditCardAmount);
        edt_OkapiCashAmount = (EditText) findViewById(R.id.edt_OkapiCashAmount);
        btn_verify = (ImageButton) findViewById(R.id.btn_verify);
        txtStartDate = (CustomTextView) findViewById(R.id.txtStartDate);
        txtEndDate = (CustomTextView) findViewById(R.id.txtEndDate);
        txtFeeTitle = (CustomTextView) findViewById(R.id.txtFeeTitle);
        listview = (ListView) findViewById(R.id.listchildren);
        listViewDynamicControls = (ListView) findViewById(R.id.listViewMotorTPDynamicControls);
        btnArrowUp = (ImageView) findViewById(R.id.btnArrowUp);
        btnArrowDown = (ImageView) findViewById(R.id.btnArrowDown);
        // Must run after txtStartDate is bound above, since it attaches the start-date click
        // listener to that view.
        addListenerFrom();

        // requestDisallowInterceptTouchEvent(true) keeps the parent from taking over the gesture
        // so the child list can scroll inside it; returning false still lets the list handle the
        // touch.
        listview.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        listViewDynamicControls.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Only this list reports scroll changes, which onScroll uses to show or hide the up and
        // down arrows.
        listViewDynamicControls.setOnScrollListener(this);
        // CustomerInfo is parsed only when the extra is present and non-empty; a JSON error is
        // printed and leaves the verification ID and picture unset.
        if (getIntent().getStringExtra("CustomerInfo") != null
                && !getIntent().getStringExtra("CustomerInfo").equals("")) {
            try {
                CustomerInfo = new JSONObject(getIntent().getStringExtra("CustomerInfo"));

                tvIdNumberVerification.setText(CustomerInfo.getString("IdNumber"));
                UtilHelper.LoadImage(context, CustomerInfo.getString("CustomerImage"), picVerification, true);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        Fl_msgCashWarning = (FrameLayout) findViewById(R.id.Fl_msgCashWarning);
        btn_add_child = (CustomImageButton) findViewById(R.id.btn_add_child);
        Fl_Add_Child = (FrameLayout) findViewById(R.id.Fl_Add_Child);
        btn_add_child.setOnClickListener(this);

        btn_popup_ok = (CustomImageButton) findViewById(R.id.btn_popup_ok);
        btn_popup_ok.setOnClickListener(this);

        btn_search_beneficiary = (CustomImageButton) findViewById(R.id.btn_search_beneficiary);
        btn_search_beneficiary.setOnClickListener(this);

        btn_popup_close = (CustomImageButton) findViewById(R.id.btn_popup_close);
        btn_popup_close.setOnClickListener(this);

        edt_popup_firstname = (CustomEditText) findViewById(R.id.edt_popup_firstname);

        edt_funeral_benificiary = (CustomEditText) findViewById(R.id.edt_funeral_benificiary);
        edt_popup_lastname = (CustomEditText) findViewById(R.id.edt_popup_lastname);

        edt_popup_dob = (CustomTextView) findViewById(R.id.edt_popup_dob);

        edt_popup_dob.setOnClickListener(this);

        btn_Cashpopup_ok.setOnClickListener(this);
        btn_Cashpopup_close.setOnClickListener(this);

        String[] options = {"Single", "Husband", "Wife"};

        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.spinner_style_layout, options);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_style_layout);

        // init beneficiary controls

        principle_dob = (CustomTextView) findViewById(R.id.principle_dob);
        principle_dob.setOnClickListener(this);
        edt_principle_firstname = (EditText) findViewById(R.id.edt_principle_firstname);
        edt_principle_lasttname = (EditText) findViewById(R.id.edt_principle_lasttname);

        spouse_dob = (CustomTextView) findViewById(R.id.spouse_dob);
        spouse_dob.setOnClickListener(this);
        edt_spouse_firstname = (EditText) findViewById(R.id.edt_spouse_firstname);
        edt_spouse_lasttname = (EditText) findViewById(R.id.edt_spouse_lastname);

        // LinearLayouts
        SecurityLayoutAgent = (RelativeLayout) findViewById(R.id.SecurityLayout);
        SecurityLayoutPC = (RelativeLayout) findViewById(R.id.SecurityLayoutPC);

        beneficiaryLayout = (LinearLayout) findViewById(R.id.beneficiaryLayout);
        rl_principle = (RelativeLayout) findViewById(R.id.rl_principle);
        rl_spouse = (RelativeLayout) findViewById(R.id.rl_spouse);
        rl_children = (RelativeLayout) findViewById(R.id.rl_children);
        madapter = new ChildrenAdapter(this, ChildList);
        listview.setAdapter(madapter);

        // VIP customers pay from their account, so the payment options are hidden, the premium is
        // shown (the CurrentPremiumAmount extra on an upgrade), the fee is requested and the
        // principal is prefilled from the session. Other users get a six-digit code field and a
        // customer-settings request whose SenderDetailsPc reply prefills the principal.
        if (sessionManager.getUserType(this) == Constants.enUserTypes.VipCustomer.getValue()) {
            cbOkapiAccount.setTag("true");
            sessionManager.objInsurance.paymentType=Constants.enPaymentTypes.AccountNo.getValue();
            SenderPayment.setVisibility(View.GONE);
            if (getIntent().getBooleanExtra("upgrade", false)) {
                txtAmount.setText(sessionManager.getCurrencyReceived(context) + " "
                        + UtilHelper.FormatDouble(getIntent().getDoubleExtra("CurrentPremiumAmount", 0)));
            } else {
                txtAmount.setText(sessionManager.getCurrencyReceived(context) + " "
                        + UtilHelper.FormatDouble(sessionManager.getPackagePremium(this)));
            }
            // accountAmount, cashAmount and creditCardAmount are still at their default 0 here;
            // the fee reply and later steps set the real amounts.
            sessionManager.objInsurance.PremiumAmount = sessionManager.getPackagePremium(this);
            sessionManager.objInsurance.accountAmount = accountAmount;
            sessionManager.objInsurance.cashAmount = cashAmount;
            sessionManager.objInsurance.creditCardAmount = creditCardAmount;
            sessionManager.objInsurance.customerId = sessionManager.getVIPCustomerId(this);

            sessionManager.objInsurance.countryCodeId = sessionManager.getCountryCodeId(BuyInsuranceTransactionDetailsActivity.this);
            int customerId = sessionManager.getVIPCustomerId(this);
            try {
                // The reply comes back as getFee and sets the fee and total; if the call throws, a
                // generic error is shown and the light next button stays.
                ServiceBusiness.GetInsuranceFee(sessionManager.objInsurance, BuyInsuranceTransactionDetailsActivity.this, BuyInsuranceTransactionDetailsActivity.this,
                        "getFee");
            } catch (Exception e) {
                e.printStackTrace();
                er.ShowGenericErrorMessage(BuyInsuranceTransactionDetailsActivity.this);
            }

            txt_PremSecureCode.setText(getResources().getString(R.string.enter_pin_code_colon));
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(4);
            edt_securitycode_pc.setFilters(fArray);
            edt_principle_firstname.setText(sessionManager.getUserName(context));
            edt_principle_lasttname.setText(sessionManager.getUserSurname(context));
            principle_dob.setText(sessionManager.getUserDob(context));
        } else {
            txt_PremSecureCode.setText(getResources().getString(R.string.title_send_money_sec_code));
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(6);
            edt_securitycode_pc.setFilters(fArray);
            callGetPcDetailsService(sessionManager.objInsurance.customerId);
        }

        // Initial tags: both identity checks cleared and cash selected; the drawables are brought
        // in line a few lines below.
        checkBoxId.setTag("false");
        checkBoxPic.setTag("false");
        cbCash.setTag("true");
        cbOkapiAccount.setTag("false");
        cbOkapiAccountAndCash.setTag("false");
        cbCreditCard.setTag("false");
        cbCreditCardAndCash.setTag("false");

        checkBoxId.setOnClickListener(this);
        checkBoxPic.setOnClickListener(this);
        cbCash.setOnClickListener(this);
        cbOkapiAccount.setOnClickListener(this);
        cbOkapiAccountAndCash.setOnClickListener(this);
        cbCreditCard.setOnClickListener(this);
        cbCreditCardAndCash.setOnClickListener(this);
        // btn_Execute is hidden; the agent and PIN panels have their own execute buttons.
        btn_Execute.setVisibility(View.GONE);
        btn_Execute_agent.setOnClickListener(this);

        btn_Execute_pc.setOnClickListener(this);

        btn_next_light.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        btn_SuccDone.setOnClickListener(this);

        btnArrowUp.setOnClickListener(this);
        btnArrowDown.setOnClickListener(this);
        txtSenderPaymentMethod = (CustomTextView) findViewById(R.id.txtSenderPaymentMethod);
        txtSenderPaymentMethod.setVisibility(View.GONE);

        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);

        Anibar.SetIsTransactionPage(true);
        Anibar.HideLimitmenu(false);

        // SelectPackageActivity.isFeeInclucsive is a static flag: when the fee is included in the
        // premium it is not shown as its own row. The getFee reply repeats this check.
        if (!SelectPackageActivity.isFeeInclucsive) {
            txtFeeTitle.setVisibility(View.VISIBLE);
            txtFee.setVisibility(View.VISIBLE);
        } else {
            txtFeeTitle.setVisibility(View.GONE);
            txtFee.setVisibility(View.GONE);
        }

        // Picks the customer whose policy is bought: agents use the stored upgrade customer on an
        // upgrade and otherwise keep objInsurance.customerId, while other users use their own VIP
        // customer id; the choice is mirrored into the static
        // BuyInsuranceSearchCustActivity.InsCustId that Anibar receives next.
        if ((sessionManager.getUserType(this) == Constants.enUserTypes.Agent.getValue())
                || (sessionManager.getUserType(this) == Constants.enUserTypes.CashierAgent.getValue())) {

            if (getIntent() != null && getIntent().getBooleanExtra("upgrade", false)) {
                BuyInsuranceSearchCustActivity.InsCustId = sessionManager.getCustomerIdOfUpgradeInsByAgent(this);
                sessionManager.objInsurance.customerId = BuyInsuranceSearchCustActivity.InsCustId;
            } else {
                BuyInsuranceSearchCustActivity.InsCustId = sessionManager.objInsurance.customerId;
                sessionManager.objInsurance.customerId = BuyInsuranceSearchCustActivity.InsCustId;
            }

        } else {
            BuyInsuranceSearchCustActivity.InsCustId = sessionManager.getVIPCustomerId(this);
            sessionManager.objInsurance.customerId = BuyInsuranceSearchCustActivity.InsCustId;
        }
        Anibar.SetCustomerProperties(BuyInsuranceSearchCustActivity.InsCustId, BuyInsuranceSearchCustActivity.InsIsPrem);
        // setNextVisible shows btn_next, but the lines just below swap back to btn_next_light, so
        // the screen waits for the getFee reply, which shows btn_next again.
        setNextVisible();
        PayType = Constants.enPaymentTypes.Cash.getValue();
        uncheckAllCheckboxes();
        cbCash.setTag("true");
        cbCash.setBackgroundResource(R.drawable.uncheck);
        btn_next_light.setVisibility(View.VISIBLE);
        btn_next.setVisibility(View.GONE);

        // Listener for EditText (CreditCard Amount)
        edt_CreditCardAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // Checks a typed card share when the keyboard sends Done or Next. The rest, total
            // minus the card share, goes to cash and must be at least the fee; an empty or
            // rejected value restores the previous card amount and shows an error. With total 1050
            // and fee 50, typing 1000 leaves 50 in cash and is accepted, 1020 leaves 30 and is
            // rejected, and 1100 leaves -50, below the fee, so the first check rejects it too.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {

                    er.HideErrorMessage();
                    if (edt_CreditCardAmount.getText().toString().equalsIgnoreCase("")) {
                        edt_CreditCardAmount.setText(String.valueOf(creditCardAmount));
                        txt_Cash.setText(String.valueOf(sessionManager.objInsurance.fee));
                        cashAmount = sessionManager.objInsurance.fee;
                        er.ShowErrorMessage(context, getString(R.string.er_enter_credit_card_amount));
                        isEdited = false;
                    } else {
                        double diff = sessionManager.objInsurance.totalAmount
                                - ConversionHelper.parseDouble(edt_CreditCardAmount.getText().toString());
                        double editedAccountAmount = ConversionHelper
                                .parseDouble(edt_OkapiCashAmount.getText().toString());

                        if ((diff == 0) || (diff < sessionManager.objInsurance.fee)) {

                            edt_CreditCardAmount.setText(String.valueOf(creditCardAmount));
                            txt_Cash.setText(String.valueOf(sessionManager.objInsurance.fee));
                            er.ShowErrorMessage(context,
                                    getString(R.string.er_amount_cant_be_less_than) + sessionManager.objInsurance.fee);
                            isEdited = false;
                        } else if (ConversionHelper.parseDouble(edt_CreditCardAmount.getText().toString()) > sessionManager.objInsurance.totalAmount) {

							er.ShowErrorMessage(context, getString(R.string.er_max_amount)
									+ sessionManager.objInsurance.totalAmount);
							edt_CreditCardAmount.setText(String.valueOf(creditCardAmount));
							txt_Cash.setText(String.valueOf(sessionManager.objInsurance.fee));
                            cashAmount = sessionManager.objInsurance.fee;
                            isEdited = false;
                        } else {
                            // Accepted split: the cash share and both new* amounts are stored so
                            // CallBuyInsurance sends these figures for a CashAndCreditCard
                            // payment.
                            txt_Cash.setText(FormatCurrency(diff));
                            cashAmount = diff;
                            sessionManager.objInsurance.newCreditCardAmount = ConversionHelper
                                    .parseDouble(edt_CreditCardAmount.getText().toString());
                            sessionManager.objInsurance.newCashAmount = cashAmount;
                            isEdited = true;
                        }

                    }

                }

                // Returning false lets the keyboard action continue with its default behaviour
                // after the check.
                return false;
            }
        });
        // Listener for EditText (Okapi Account Amount)
        edt_OkapiCashAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Checks a typed cash share for the cash-plus-account option on Done or Next. The
            // value must be non-empty, non-zero, no more than the total and at least the fee, and
            // the account then pays total minus cash. With total 1050 and fee 50, 200 gives an
            // account share of 850, while 30 or 1100 are rejected and the field is reset to the
            // previous cash amount cut to a whole number.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    er.HideErrorMessage();

                    if (edt_OkapiCashAmount.getText().toString().equalsIgnoreCase("")) {
                        edt_OkapiCashAmount.setText(String.valueOf((int) cashAmount));
                        er.ShowErrorMessage(context, getString(R.string.er_enter_cash_amount));
                        txt_AccountAmount.setText(String.valueOf(accountAmount));
                        isEdited = false;

                    } else {
                        if (ConversionHelper.parseDouble(edt_OkapiCashAmount.getText().toString()) == 0) {
                            edt_OkapiCashAmount.setText(String.valueOf((int) cashAmount));
                            txt_AccountAmount.setText(String.valueOf(accountAmount));
                            er.ShowErrorMessage(context, getString(R.string.er_amount_cant_be_less_than)
                                    + (int) sessionManager.objInsurance.fee);
                            isEdited = false;

                        } else {

                            double diff = sessionManager.objInsurance.totalAmount
                                    - ConversionHelper.parseDouble(edt_OkapiCashAmount.getText().toString());

                            if (ConversionHelper.parseDouble(edt_OkapiCashAmount.getText().toString()) > sessionManager.objInsurance.totalAmount) {
							edt_OkapiCashAmount.setText(String.valueOf((int) cashAmount));
							txt_AccountAmount.setText(String.valueOf(accountAmount));
							er.ShowErrorMessage(context, getString(R.string.er_max_amount_equal)
									+ (int) sessionManager.objInsurance.totalAmount);
							isEdited = false;
						} else if (ConversionHelper.parseDouble(edt_OkapiCashAmount.getText().toString()) < sessionManager.objInsurance.fee) {
							edt_OkapiCashAmount.setText(String.valueOf((int) cashAmount));
							txt_AccountAmount.setText(String.valueOf(accountAmount));
							er.ShowErrorMessage(context, getString(R.string.er_amount_cant_be_less_than)
									+ (int) sessionManager.objInsurance.fee);
							isEdited = false;
						} else {
							// Accepted split: newCashAmount and newOkapiAccountAmount are what
							// CallBuyInsurance sends for a CashAndAccount payment.
							txt_AccountAmount.setText(FormatCurrency(diff));
                                sessionManager.objInsurance.newCashAmount = ConversionHelper
                                        .parseDouble(edt_OkapiCashAmount.getText().toString());
                                sessionManager.objInsurance.newOkapiAccountAmount = diff;
                                isEdited = true;
                            }

                        }
                    }
                }

                return false;
            }
        });
        // Resets every user to the cash option and seeds objInsurance so the fee request below has
        // amounts to send; totalAmount starts at the package premium and the getFee reply
        // recomputes it. VIP customers are switched back to AccountNo by the summary step and by
        // CallBuyInsurance.
        PayType = Constants.enPaymentTypes.Cash.getValue();
        uncheckAllCheckboxes();
        cbCash.setTag("true");
        cbCash.setBackgroundResource(R.drawable.uncheck);
        ll_account_amount.setVisibility(View.GONE);
        ll_cash_amount_edt.setVisibility(View.GONE);
        ll_creditcard_amount_edt.setVisibility(View.GONE);
        ll_cash_amount.setVisibility(View.VISIBLE);
        cashAmount = sessionManager.objInsurance.totalAmount;
        creditCardAmount = 0;
        accountAmount = 0;

        sessionManager.objInsurance.paymentType = PayType;
        txtAmount.setText(sessionManager.getCurrencyReceived(context) + " "
                + UtilHelper.FormatDouble(sessionManager.getPackagePremium(this)));
        sessionManager.objInsurance.PremiumAmount = sessionManager.getPackagePremium(this);
        sessionManager.objInsurance.customerId = sessionManager.getVIPCustomerId(this);
        sessionManager.objInsurance.accountAmount = accountAmount;
        sessionManager.objInsurance.upgradeCustomerId = sessionManager.getCustomerIdOfUpgradeInsByAgent(this);
        sessionManager.objInsurance.cashAmount = cashAmount;
        sessionManager.objInsurance.creditCardAmount = creditCardAmount;
        sessionManager.objInsurance.totalAmount = sessionManager.getPackagePremium(this);
        // This request is unconditional; the getFee reply, not this call, moves the screen on by
        // showing btn_next and the summary.
        try {
            ServiceBusiness.GetInsuranceFee(sessionManager.objInsurance, BuyInsuranceTransactionDetailsActivity.this,
                    BuyInsuranceTransactionDetailsActivity.this, "getFee");
        } catch (Exception e) {
            e.printStackTrace();
            er.ShowGenericErrorMessage(BuyInsuranceTransactionDetailsActivity.this);
        }

        // Any editor action in the popup name fields hides the popup error panel; returning false
        // keeps the default keyboard behaviour.
        edt_popup_firstname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                PopScrollView.setVisibility(View.GONE);
                return false;
            }
        });
        edt_popup_lastname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                PopScrollView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Sets the date picker to the current date.
     */
    public void setDateFrom() {

        // Get current date by calender
        final Calendar c = Calendar.getInstance();
        // Copies today's date into the shared year, month and day fields, which the date listeners
        // and the GetCurrentDateTime reply also use, then sets dpResult to it.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Show current date
        dpResult.init(year, month, day, null);
    }

    /**
     * When the dialog created
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_IDD builds a dialog, seeded from the shared year, month and day and
        // reporting to datePickerListener; any other id returns null.
        switch (id) {
            case DATE_DIALOG_IDD:
                return new DatePickerDialog(this, datePickerListener, year, month, day);
        }
        return null;
    }

    /**
     * Stores the picked date in myCalendar and the shared fields without updating a label or
     * running checks, unlike the date listener used by the click handlers.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // when a date is set, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            myCalendar.set(Calendar.YEAR, selectedYear);
            myCalendar.set(Calendar.MONTH, selectedMonth);
            myCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
        }
    };

    /**
     * Shows the active next button and hides its light counterpart.
     */
    private void setNextVisible() {

        btn_next_light.setVisibility(View.GONE);
        btn_next.setVisibility(View.VISIBLE);

    }

    /**
     * Get Customer detail by mobile number for benificial
     */
    void callGetCustomerDetailByMobileNumber() {
        // Looks up the beneficiary by phone number; the reply comes back as
        // GetCustomerDetailByMobileNumber. An invalid number shows an error without a request and
        // leaves isNextClicked as it was; an exception from the call is only printed.
        try {
            if (isPhoneValid()) {
                ServiceBusiness.GetCustomerDetailByMobileNumber(0,
                        edt_funeral_benificiary.getText().toString(), sessionManager.getCountryCodeId(context),
                        false, context, this, "GetCustomerDetailByMobileNumber");

            } else {

                er.ShowErrorMessage(BuyInsuranceTransactionDetailsActivity.this,
                        getString(R.string.er_enter_valid_phone_num_with_signs), BuyInsuranceTransactionDetailsActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the product's custom fields for ProductId and the receiver company in objInsurance;
     * whatever the reply holds, its handler moves to the motorTP step.
     */
    void callGetAllCustomFieldsForProduct() {
        try {
            ServiceBusiness.GetAllCustomFieldsForProduct(ProductId, sessionManager.objInsurance.receiverCompanyId,
                    context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for its current date so the chosen start date is judged against server time;
     * the GetCurrentDateTime reply finishes the start-date handling.
     */
    void callGetCurrentDateTime() {
        ServiceBusiness.GetCurrentDateTime(this, this, "GetCurrentDateTime");
    }

    public void addListenerFrom() {

        // Sets isMainDatePicker before showing the dialog so the shared date listener takes its
        // start-date branch; the dialog opens on myCalendar, the last date picked.
        txtStartDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                er.HideErrorMessage();
                isMainDatePicker = true;
                new DatePickerDialog(context, date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

    }

    /**
     * Selects the account-only option: the account pays objInsurance.totalAmount in full and the
     * cash and card shares are zeroed. showSummaryLayout calls this for non-VIP users, so after
     * the fee reply they start on this option rather than cash.
     */
    void selectOkapiAccount() {

        er.HideErrorMessage();
        isEdited = false;
        PayType = Constants.enPaymentTypes.AccountNo.getValue();
        uncheckAllCheckboxes();
        cbOkapiAccount.setTag("true");
        cbOkapiAccount.setBackgroundResource(R.drawable.uncheck);
        ll_account_amount.setVisibility(View.VISIBLE);
        ll_cash_amount_edt.setVisibility(View.GONE);
        ll_creditcard_amount_edt.setVisibility(View.GONE);
        ll_cash_amount.setVisibility(View.GONE);
        txt_AccountAmount
                .setText(sessionManager.getCurrencyReceived(context) + " "
                        + UtilHelper.FormatDouble(sessionManager.objInsurance.totalAmount));
        cashAmount = 0;
        creditCardAmount = 0;
        accountAmount = sessionManager.objInsurance.totalAmount;

    }

    /*************** listiview dynamic controls scrolling ************************/

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Arrow visibility for the custom-field list: up is hidden at the top and down is hidden when
     * the last item is visible. With six items showing 0 to 3, up is hidden and down shown;
     * scrolled to show 2 to 5, up shows and down hides. The id check ignores any other list
     * reporting here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getId() == R.id.listViewMotorTPDynamicControls) {
            if (firstVisibleItem == 0) {
                btnArrowUp.setVisibility(View.GONE);
                btnArrowDown.setVisibility(View.VISIBLE);
            } else {
                btnArrowUp.setVisibility(View.VISIBLE);
            }
            int p = listViewDynamicControls.getLastVisiblePosition();
            int c = listViewDynamicControls.getCount();
            if (listViewDynamicControls.getLastVisiblePosition() == c - 1) {
                btnArrowDown.setVisibility(View.GONE);
            } else {
                btnArrowDown.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Calls the BaseActivity handler first, then stops when UtilHelper.isExecutionValid rejects
     * the view; otherwise the view id picks the action below.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (!UtilHelper.isExecutionValid(v))
            return;

        switch (v.getId()) {
            // Closing the cash warning puts step back to summary, so the next btn_next re-runs the
            // summary checks.
            case R.id.btn_Cashpopup_close:
                Fl_msgCashWarning.setVisibility(View.INVISIBLE);
                step = "summary";
                break;

            // Accepting the cash warning switches the payment to plain cash for the whole total.
            // On an upgrade step becomes summary_cash, where btn_next goes straight to security;
            // on a new purchase it becomes beneficiaries_cash, where btn_next requests the custom
            // fields.
            case R.id.btn_Cashpopup_ok:

                if (sessionManager.objInsurance.isUpgrade) {
                    Fl_msgCashWarning.setVisibility(View.INVISIBLE);
                    sessionManager.objInsurance.purposeOfTransaction = 15;

                    PayType = Constants.enPaymentTypes.Cash.getValue();
                    er.HideErrorMessage();
                    uncheckAllCheckboxes();
                    cbCash.setTag("true");
                    cbCash.setBackgroundResource(R.drawable.uncheck);
                    ll_account_amount.setVisibility(View.GONE);
                    ll_cash_amount_edt.setVisibility(View.GONE);
                    ll_creditcard_amount_edt.setVisibility(View.GONE);
                    ll_cash_amount.setVisibility(View.VISIBLE);
                    creditCardAmount = 0;
                    accountAmount = 0;
                    cashAmount = sessionManager.objInsurance.totalAmount;
                    txt_Cash.setText(UtilHelper.FormatCurrency(
                            UtilHelper.GetCurrencySymbol(sessionManager.getCountryCodeId(BuyInsuranceTransactionDetailsActivity.this), BuyInsuranceTransactionDetailsActivity.this),
                            UtilHelper.FormatDouble(sessionManager.objInsurance.totalAmount)));
                    step = "summary_cash";
                } else {
                    Fl_msgCashWarning.setVisibility(View.INVISIBLE);
                    PayType = Constants.enPaymentTypes.Cash.getValue();
                    uncheckAllCheckboxes();
                    cbCash.setTag("true");
                    cbCash.setBackgroundResource(R.drawable.uncheck);
                    ll_account_amount.setVisibility(View.GONE);
                    ll_cash_amount_edt.setVisibility(View.GONE);
                    ll_creditcard_amount_edt.setVisibility(View.GONE);
                    ll_cash_amount.setVisibility(View.VISIBLE);
                    creditCardAmount = 0;
                    accountAmount = 0;
                    cashAmount = sessionManager.objInsurance.totalAmount;
                    txt_Cash.setText(UtilHelper.FormatCurrency(
                            UtilHelper.GetCurrencySymbol(sessionManager.getCountryCodeId(BuyInsuranceTransactionDetailsActivity.this), BuyInsuranceTransactionDetailsActivity.this),
                            UtilHelper.FormatDouble(sessionManager.objInsurance.totalAmount)));
                    step = "beneficiaries_cash";
                }

                break;
            case R.id.btn_Execute_agent:
                // BuyInsuranceObj.mAgentID is static and takes the agent id before either branch
                // runs.
                BuyInsuranceObj.mAgentID = sessionManager.getAgentId(context);
                // these payment types need no secure code
                if (PayType != Constants.enPaymentTypes.Cash.getValue() && PayType != Constants.enPaymentTypes.CreditCard.getValue() && PayType != Constants.enPaymentTypes.CashAndCreditCard.getValue() && PayType != Constants.enPaymentTypes.Visa.getValue()) {
                    // Payment types outside cash, card, cash-and-card and Visa need both identity
                    // checks and a secure code; the server verifies the code and the
                    // check_securecode reply sends the purchase. An empty code or an unticked
                    // check only shows an alert.
                    if (checkBoxId.getTag().equals("true") && checkBoxPic.getTag().equals("true")) {
                        String securityCode = edt_securitycode.getText().toString();
                        if (!securityCode.equalsIgnoreCase(""))
                            CallCheckSecureCodeService(securityCode);
                        else
                            er.ShowErrorMessage(this, "ALERT", getString(R.string.er_enter_secure_code), context);
                    } else
                        er.ShowErrorMessage(this, "ALERT", getString(R.string.er_verify_all_identities), context);
                } else {
                    // Cash and card types skip the secure code: with both checks ticked the
                    // purchase is sent at once under the agent's id.
                    sessionManager.objInsurance.agentId = sessionManager.getAgentId(context);
                    if (checkBoxId.getTag().equals("true") && checkBoxPic.getTag().equals("true"))
                        CallBuyInsurance();
                    else
                        er.ShowErrorMessage(this, "ALERT", getString(R.string.er_verify_all_identities), context);
                }
                break;
            case R.id.btn_Execute_pc:
                // The PIN goes to the server first; its reply shares the check_securecode branch,
                // which sends the purchase on success.
                String pinCode = edt_securitycode_pc.getText().toString();
                if (!pinCode.equalsIgnoreCase(""))
                    CallCheckPinCodeService(pinCode);
                else
                    er.ShowErrorMessage(this, "ALERT", getString(R.string.error_enter_pin_code), context);
                break;
            case R.id.btn_add_child:
                // At most five children: the popup opens only while fewer than five are listed,
                // with cleared fields and isEditingMode false so btn_popup_ok appends.
                if (ChildList.size() < 5) {
                    Fl_Add_Child.setVisibility(View.VISIBLE);
                    edt_popup_firstname.setText("");
                    edt_popup_lastname.setText("");
                    edt_popup_dob.setText(getString(R.string.mm_dd_yy));
                    isEditingMode = false;
                    edt_popup_firstname.requestFocus();
                } else {
                    er.ShowErrorMessage(BuyInsuranceTransactionDetailsActivity.this, "ERROR",
                            getString(R.string.er_max_child_limit), context);

                }

                break;

            case R.id.btn_popup_ok:
                // Both names are required and the birth date must differ from the MM-DD-YY text;
                // otherwise the popup stays open with its error shown.
                if (edt_popup_firstname.getText().toString().equalsIgnoreCase("")
                        || edt_popup_lastname.getText().toString().equalsIgnoreCase("")
                        || edt_popup_dob.getText().toString().equalsIgnoreCase("MM-DD-YY")) {
                    PopScrollView.setVisibility(View.VISIBLE);
                    er_popup.ShowErrorMessage(BuyInsuranceTransactionDetailsActivity.this,
                            getString(R.string.fill_all_fields_error));
                } else {
                    Fl_Add_Child.setVisibility(View.GONE);

                    // Editing overwrites the entry at position and adding appends a new map;
                    // either way notifyDataSetChanged refreshes the list.
                    if (isEditingMode) {
                        ChildList.get(position).put("fn", edt_popup_firstname.getText().toString());
                        ChildList.get(position).put("ln", edt_popup_lastname.getText().toString());
                        ChildList.get(position).put("date", edt_popup_dob.getText().toString());

                        madapter.notifyDataSetChanged();
                    } else {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("fn", edt_popup_firstname.getText().toString());
                        map.put("ln", edt_popup_lastname.getText().toString());
                        map.put("date", edt_popup_dob.getText().toString());
                        ChildList.add(map);

                        madapter.notifyDataSetChanged();
                    }

                }
                break;
            case R.id.btn_search_beneficiary:
                callGetCustomerDetailByMobileNumber();
                break;

            case R.id.btn_popup_close:
                PopScrollView.setVisibility(View.GONE);
                Fl_Add_Child.setVisibility(View.GONE);
                break;
            // Each identity check toggles its own tag; btn_Execute_agent requires both tags to
            // read "true".
            case R.id.checkBoxPic:
                if (checkBoxPic.getTag().equals("true")) {
                    checkBoxPic.setTag("false");
                    checkBoxPic.setBackgroundResource(R.drawable.check);
                } else {
                    checkBoxPic.setTag("true");
                    checkBoxPic.setBackgroundResource(R.drawable.uncheck);
                }
                break;
            case R.id.btnArrowDown:
                // post() runs the scroll after the current layout pass; down scrolls to one past
                // the last visible item and up to one before the first.
                listViewDynamicControls.post(new Runnable() {

                    @Override
                    public void run() {
                        listViewDynamicControls
                                .smoothScrollToPosition(listViewDynamicControls.getLastVisiblePosition() + 1);
                    }
                });

                break;
            case R.id.btnArrowUp:
                listViewDynamicControls.post(new Runnable() {
                    @Override
                    public void run() {
                        listViewDynamicControls
                                .smoothScrollToPosition(listViewDynamicControls.getFirstVisiblePosition() - 1);
                    }
                });
                break;
            case R.id.checkBoxId:
                if (checkBoxId.getTag().equals("true")) {
                    checkBoxId.setTag("false");
                    checkBoxId.setBackgroundResource(R.drawable.check);
                } else {
                    checkBoxId.setTag("true");
                    checkBoxId.setBackgroundResource(R.drawable.uncheck);
                }
                break;

            /*************************** Payment Option Page *****************************/
            case R.id.cbCash:

                // Cash pays objInsurance.totalAmount in full; the card and account shares drop to
                // 0 and isEdited is cleared because no split remains.
                isEdited = false;
                er.HideErrorMessage();
                PayType = Constants.enPaymentTypes.Cash.getValue();
                uncheckAllCheckboxes();
                cbCash.setTag("true");
                cbCash.setBackgroundResource(R.drawable.uncheck);
                ll_account_amount.setVisibility(View.GONE);
                ll_cash_amount_edt.setVisibility(View.GONE);
                ll_creditcard_amount_edt.setVisibility(View.GONE);
                ll_cash_amount.setVisibility(View.VISIBLE);
                creditCardAmount = 0;
                accountAmount = 0;
                cashAmount = sessionManager.objInsurance.totalAmount;
                txt_Cash.setText(UtilHelper.FormatCurrency(
                UtilHelper.GetCurrencySymbol(sessionManager.getCountryCodeId(BuyInsuranceTransactionDetailsActivity.this), BuyInsuranceTransactionDetailsActivity.this),
                UtilHelper.FormatDouble(sessionManager.objInsurance.totalAmount)));
                break;

            // Account pays the whole total; step becomes summary so btn_next runs the summary
            // checks next.
            case R.id.cbOkapiAccount:
                er.HideErrorMessage();
                isEdited = false;
                step = "summary";
                PayType = Constants.enPaymentTypes.AccountNo.getValue();
                uncheckAllCheckboxes();
                cbOkapiAccount.setTag("true");
                cbOkapiAccount.setBackgroundResource(R.drawable.uncheck);
                ll_account_amount.setVisibility(View.VISIBLE);
                ll_cash_amount_edt.setVisibility(View.GONE);
                ll_creditcard_amount_edt.setVisibility(View.GONE);
                ll_cash_amount.setVisibility(View.GONE);
                txt_AccountAmount.setText(FormatCurrency(UtilHelper.FormatDouble(sessionManager.objInsurance.totalAmount)));
                cashAmount = 0;
                creditCardAmount = 0;
                accountAmount = sessionManager.objInsurance.totalAmount;
                break;

            // Cash plus account: the cash share starts at the fee cut to a whole number and the
            // account takes the rest of the total. When the fee is not inclusive, a total of 1050
            // and a fee of 50.5 start cash at 50 and the account at 1000.5; edt_OkapiCashAmount
            // then lets the user move the split.
            case R.id.cbOkapiAccountAndCash:
                er.HideErrorMessage();
                isEdited = false;
                step = "summary";
                PayType = Constants.enPaymentTypes.CashAndAccount.getValue();
                uncheckAllCheckboxes();
                cbOkapiAccountAndCash.setTag("true");
                cbOkapiAccountAndCash.setBackgroundResource(R.drawable.uncheck);
                ll_account_amount.setVisibility(View.VISIBLE);
                ll_cash_amount_edt.setVisibility(View.VISIBLE);
                edt_OkapiCashAmount.setVisibility(View.VISIBLE);
                if (SelectPackageActivity.isFeeInclucsive) {
                    edt_OkapiCashAmount.setText(((int) sessionManager.objInsurance.fee) + "");
                    cashAmount = (int) sessionManager.objInsurance.fee;
                    accountAmount = sessionManager.objInsurance.totalAmount - (int) sessionManager.objInsurance.fee;
                    txt_AccountAmount.setText(FormatCurrency(accountAmount));
                    accountAmount = sessionManager.objInsurance.PremiumAmount - sessionManager.objInsurance.fee;

                } else {
                    edt_OkapiCashAmount.setText(((int) sessionManager.objInsurance.fee) + "");
                    accountAmount = sessionManager.objInsurance.totalAmount - (int) sessionManager.objInsurance.fee;
                    txt_AccountAmount.setText(FormatCurrency(accountAmount));
                    cashAmount = (int) sessionManager.objInsurance.fee;

                }

                // Stored as new* amounts so CallBuyInsurance has a split even if the user never
                // confirms the cash field.
                sessionManager.objInsurance.newCashAmount = cashAmount;
                sessionManager.objInsurance.newOkapiAccountAmount = accountAmount;
                ll_creditcard_amount_edt.setVisibility(View.GONE);
                ll_cash_amount.setVisibility(View.GONE);
                creditCardAmount = 0;

                break;

            // Card pays the whole total; the field is filled with the formatted total and
            // disabled, and the cash-plus-card option enables it again for editing.
            case R.id.cbCreditCard:
                er.HideErrorMessage();
                isEdited = false;
                step = "summary";
                PayType = Constants.enPaymentTypes.CreditCard.getValue();
                uncheckAllCheckboxes();
                cbCreditCard.setTag("true");
                cbCreditCard.setBackgroundResource(R.drawable.uncheck);
                ll_account_amount.setVisibility(View.GONE);
                ll_cash_amount_edt.setVisibility(View.GONE);
                ll_creditcard_amount_edt.setVisibility(View.VISIBLE);
                ll_cash_amount.setVisibility(View.GONE);
                edt_CreditCardAmount.setText(FormatCurrency(UtilHelper.FormatDouble(sessionManager.objInsurance.totalAmount)));
                edt_CreditCardAmount.setEnabled(false);
                edt_CreditCardAmount.setBackgroundColor(getResources().getColor(R.color.ofwite));
                creditCardAmount = sessionManager.objInsurance.totalAmount;
                accountAmount = 0;

                break;
            // Cash plus card: the card share is the premium, less the fee when the fee is
            // inclusive, cut to a whole number, and cash takes the fee. With a premium of 1000.7
            // and a fee of 50 not inclusive, the card starts at 1000 and cash at 50; the field
            // stays editable for the split editor.
            case R.id.cbCreditCardAndCash:
                er.HideErrorMessage();
                isEdited = false;
                step = "summary";
                PayType = Constants.enPaymentTypes.CashAndCreditCard.getValue();
                uncheckAllCheckboxes();
                cbCreditCardAndCash.setTag("true");
                cbCreditCardAndCash.setBackgroundResource(R.drawable.uncheck);
                ll_account_amount.setVisibility(View.GONE);
                ll_cash_amount_edt.setVisibility(View.GONE);
                ll_creditcard_amount_edt.setVisibility(View.VISIBLE);
                ll_cash_amount.setVisibility(View.VISIBLE);
                edt_CreditCardAmount.setBackgroundResource(R.drawable.img_text_field);
                if (SelectPackageActivity.isFeeInclucsive) {
                    creditCardAmount = (int) (sessionManager.objInsurance.PremiumAmount - sessionManager.objInsurance.fee);
                    edt_CreditCardAmount.setText((int) creditCardAmount + "");
                    txt_Cash.setText(FormatCurrency(UtilHelper.FormatDouble(sessionManager.objInsurance.fee)));
                    cashAmount = sessionManager.objInsurance.fee;
                } else {
                    creditCardAmount = (int) sessionManager.objInsurance.PremiumAmount;
                    edt_CreditCardAmount.setText((int) creditCardAmount + "");
                    txt_Cash.setText(FormatCurrency(UtilHelper.FormatDouble(sessionManager.objInsurance.fee)));
                    cashAmount = sessionManager.objInsurance.fee;
                }
                edt_CreditCardAmount.setEnabled(true);
                edt_OkapiCashAmount.setText("");
                edt_OkapiCashAmount.setVisibility(View.GONE);
                txt_Cash.setVisibility(View.VISIBLE);
                accountAmount = 0;
                // Stored so CallBuyInsurance sends this split even if the card field is never
                // confirmed.
                sessionManager.objInsurance.newCreditCardAmount = creditCardAmount;
                sessionManager.objInsurance.newCashAmount = cashAmount;
                break;
            case R.id.btn_next:
                er.HideErrorMessage();
                // Requires one payment button tagged "true", which holds from onCreate on because
                // every call to uncheckAllCheckboxes is followed by tagging one option; the step
                // value then chooses the action.
                if ((cbOkapiAccount.getTag().equals("true")) || (cbOkapiAccountAndCash.getTag().equals("true"))
                        || (cbCash.getTag().equals("true")) || (cbCreditCard.getTag().equals("true"))
                        || (cbCreditCardAndCash.getTag().equals("true"))) {
                    // Shows the payment options in place of the summary panel; the next press runs
                    // the summary step.
                    if (step.equalsIgnoreCase("payment_options")) {
                        Rl_show.setVisibility(View.GONE);
                        SenderPayment.setVisibility(View.VISIBLE);
                        txt_Cash.setText(FormatCurrency(
                                UtilHelper.FormatDouble(sessionManager.objInsurance.totalAmount)));
                        step = "summary";
                    }
                    else if (step.equalsIgnoreCase("summary_cash"))
                        showSecurityLayout();
                    else if (step.equalsIgnoreCase("beneficiaries_cash")) {
                        // Reached after the cash warning on a new purchase; the custom-field reply
                        // moves on to the motorTP step.
                        callGetAllCustomFieldsForProduct();
                    } else if (step.equalsIgnoreCase("motorTP")) {

                        // The motorTP step needs a valid start date and valid custom fields before
                        // the beneficiaries are shown.
                        if (validateDynamicControls())
                            showBeneficiaryLayout();
                    }
                    else if (step.equalsIgnoreCase("beneficiaries")) {
                        // The funeral beneficiary phone is required only when
                        // objInsurance.ShowFuneralBeneficiary is set; the principal needs both
                        // names and a birth date other than the DD-MM-YY text.
                        boolean isEmptyFunds = edt_funeral_benificiary.getText().length() == 0;
                        boolean funeralBeneficiary = sessionManager.objInsurance.ShowFuneralBeneficiary;

                        boolean isFundEmpty = isEmptyFunds && funeralBeneficiary;
                        boolean PrincipalFirstName = isempty(edt_principle_firstname);
                        boolean PrincipalSecondName = isempty(edt_principle_lasttname);
                        Boolean IsPDoB = principle_dob.getText().toString().equalsIgnoreCase("DD-MM-YY");

                        if ((!PrincipalFirstName) && (!PrincipalSecondName) && (!isFundEmpty)
                                && (!IsPDoB)) {

                            // A phone number means a lookup first; isNextClicked makes its reply
                            // continue to security when the beneficiary is accepted.
                            if (edt_funeral_benificiary.getText().toString().length() != 0) {
                                isNextClicked = true;
                                callGetCustomerDetailByMobileNumber();

                            } else { // funeral beneficiary is empty

                                // Without a phone number the children are checked in turn, and for
                                // each entry that passes, the security panel is shown and step set
                                // to security; with no children the flow goes straight there.
                                if (ChildList.size() > 0) {

                                    for (int index = 0; index < ChildList.size(); index++) {

                                        if ((ChildList.get(index).get("fn") != null)
                                                && (!ChildList.get(index).get("fn").equalsIgnoreCase("")
                                                || (ChildList.get(index).get("ln") != null))
                                                && (!ChildList.get(index).get("ln").equalsIgnoreCase("")
                                                || !ChildList.get(index).get("date").equalsIgnoreCase("MM-DD-YY"))) {

                                            er.HideErrorMessage();
                                            showSecurityLayout();
                                            setNextVisible();
                                            step = "security";

                                        } else {

                                            er.ShowErrorMessage(context,
                                                    context.getString(R.string.er_all_children_fields_are_required));
                                        }

                                    }

                                } else {
                                    step = "security";
                                    er.HideErrorMessage();
                                    showSecurityLayout();
                                }

                            }

                        } else {

                            // With both names present the failure is the funeral phone or the
                            // birth date, and the message says which; otherwise each empty name
                            // field gets its own required marker.
                            if ((!isempty(edt_principle_firstname)) && (!isempty(edt_principle_lasttname))) {
                                if (isFundEmpty) {
                                    er.ShowErrorMessage(BuyInsuranceTransactionDetailsActivity.this,
                                            getString(R.string.er_funeral_cost_beneficiary_required));
                                } else
                                    er.ShowErrorMessage(BuyInsuranceTransactionDetailsActivity.this,
                                            getString(R.string.fill_all_fields_error));
                            } else {
                                if (isempty(edt_principle_firstname)) {

                                    edt_principle_firstname.setError(getString(R.string.required));
                                }
                                if (isempty(edt_principle_lasttname)) {

                                    edt_principle_lasttname.setError(getString(R.string.required));
                                }

                            }
                        }
                    } else if (step.equalsIgnoreCase("summary")) {

                        // A split option with its editable field left empty cannot continue.
                        if (((PayType == Constants.enPaymentTypes.CashAndCreditCard.getValue())
                                            && edt_CreditCardAmount.getText().toString().equalsIgnoreCase(""))
                                    || ((PayType == Constants.enPaymentTypes.CashAndAccount.getValue())
                                            && edt_OkapiCashAmount.getText().toString().equalsIgnoreCase(""))) {


                            er.ShowErrorMessage(this, getString(R.string.er_amount_cant_be_empty));
                        }

                        else {
                            // VIP customers send the AccountNo payment type with the full total on
                            // the account, regardless of PayType.
                            if (sessionManager.getUserType(this) == Constants.enUserTypes.VipCustomer.getValue()) {
                                sessionManager.objInsurance.accountAmount = sessionManager.objInsurance.totalAmount;
                                sessionManager.objInsurance.paymentType = Constants.enPaymentTypes.AccountNo.getValue();
                            }
                            else {
                                sessionManager.objInsurance.paymentType = PayType;
                            }
                            // Clearing step keeps a repeated btn_next press from running this step
                            // again until a later step sets a new value.
                            step = "";
                            sessionManager.objInsurance.purposeOfTransaction = 15;

                            Rl_show.setVisibility(View.GONE);
                            if (sessionManager.objInsurance.isUpgrade) {
                                // The warning appears when the cash-plus-card split leaves 0 on
                                // the card or the cash-plus-account split puts the whole total in
                                // cash; otherwise an upgrade goes to security and a new purchase
                                // to the custom fields.
                                if (((PayType == Constants.enPaymentTypes.CashAndCreditCard.getValue())
                                        && (Double.parseDouble(edt_CreditCardAmount.getText().toString()) == 0))
                                        || ((PayType == Constants.enPaymentTypes.CashAndAccount.getValue())
                                        && (Double.parseDouble(edt_OkapiCashAmount.getText()
                                        .toString()) == sessionManager.objInsurance.totalAmount))) {
                                    Fl_msgCashWarning.setVisibility(View.VISIBLE);
                                } else {
                                    sessionManager.objInsurance.purposeOfTransaction = 15;
                                    er.HideErrorMessage();
                                    showSecurityLayout();

                                }
                            } else {
                                if (((PayType == Constants.enPaymentTypes.CashAndCreditCard.getValue())
                                        && (Double.parseDouble(edt_CreditCardAmount.getText().toString()) == 0))
                                        || ((PayType == Constants.enPaymentTypes.CashAndAccount.getValue())
                                        && (Double.parseDouble(edt_OkapiCashAmount.getText()
                                        .toString()) == sessionManager.objInsurance.totalAmount))) {
                                    Fl_msgCashWarning.setVisibility(View.VISIBLE);
                                } else {
                                    callGetAllCustomFieldsForProduct();
                                }
                            }
                        }
                    } else if (step.equalsIgnoreCase("security")) {
                        // Security step: a new purchase re-checks the principal's names and birth
                        // date and each child before showing the security panel; an upgrade shows
                        // it directly.
                        sessionManager.objInsurance.purposeOfTransaction = 15;
                        Rl_show.setVisibility(View.GONE);
                        if (!sessionManager.objInsurance.isUpgrade) {
                            if ((!isempty(edt_principle_firstname)) && (!isempty(edt_principle_lasttname))
                                    && (!principle_dob.getText().toString().equalsIgnoreCase("DD-MM-YY"))) {
                                if (ChildList.size() > 0) {

                                    for (int index = 0; index < ChildList.size(); index++) {

                                        if ((ChildList.get(index).get("fn") != null)
                                                && (!ChildList.get(index).get("fn").equalsIgnoreCase("")
                                                || (ChildList.get(index).get("ln") != null))
                                                && (!ChildList.get(index).get("ln").equalsIgnoreCase("")
                                                || !ChildList.get(index).get("date").equalsIgnoreCase("MM-DD-YY"))) {

                                            er.HideErrorMessage();
                                            showSecurityLayout();

                                        } else {

                                            er.ShowErrorMessage(context,
                                                    context.getString(R.string.er_all_children_fields_are_required));

                                        }

                                    }

                                } else {
                                    er.HideErrorMessage();
                                    showSecurityLayout();
                                }
                            } else {

                                er.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
                            }
                        } else {
                            er.HideErrorMessage();
                            showSecurityLayout();
                        }
                    }
                }
                break;

            case R.id.btn_cancel:
                showCancelAlert();
                break;
        
            case R.id.ibtn_addSender:
                // Picks a phone entry from the contacts; PICK_CONTACT identifies the result in
                // onActivityResult.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(contactPickerIntent, PICK_CONTACT);
                break;

            case R.id.btn_SuccDone:

                // finish() closes this screen before UtilHelper.GoToHomePage opens the home page.
                finish();
                UtilHelper.GoToHomePage(context);
                
                break;

            case R.id.edt_popup_dob:
                // The empty dobLabel routes the picked date to the child popup; the popup error
                // panel is hidden while picking.
                dobLabel = "";
                isMainDatePicker = false;
                PopScrollView.setVisibility(View.GONE);
                new DatePickerDialog(context, date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            // The principle and spouse labels apply the adult age rule in the date listener and
            // name the field updateLabel writes.
            case R.id.principle_dob:
                dobLabel = "principle";
                isMainDatePicker = false;
                new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.spouse_dob:
                dobLabel = "spouse";
                isMainDatePicker = false;
                new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;

            default:
                break;
        }

    }

    /**
     * Shared by the start-date and birth-date pickers; isMainDatePicker, set by whichever handler
     * opened the dialog, picks the branch.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Start date: the pick is stored and parsed into selectedDate, but the label and end
            // date wait for the server date in the GetCurrentDateTime reply.
            if (isMainDatePicker) { // for main InsuranceDate Picker
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                BuyInsuranceTransactionDetailsActivity.this.year = year;
                BuyInsuranceTransactionDetailsActivity.this.month = monthOfYear;
                BuyInsuranceTransactionDetailsActivity.this.day = dayOfMonth;
                // Built from the fields just set, so day and month are the pick; month is stored
                // zero-based, hence the plus one. A parse failure is printed and keeps the
                // previous selectedDate.
                String selectedDateString = new StringBuilder().append(UtilHelper.GetTwoDigitNumber(day)).append("/")
                        .append(UtilHelper.GetTwoDigitNumber(month + 1)).append("/").append(String.valueOf(year))
                        .toString();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    selectedDate = simpleDateFormat.parse(selectedDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                callGetCurrentDateTime();

            } else {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                BuyInsuranceTransactionDetailsActivity.this.year = year;
                BuyInsuranceTransactionDetailsActivity.this.month = monthOfYear;
                BuyInsuranceTransactionDetailsActivity.this.day = dayOfMonth;
                // Birth date: the pick and today are both rendered as MM/dd/yyyy and parsed back,
                // so the comparisons below ignore the time of day.
                final Calendar c = Calendar.getInstance();
                c.set(BuyInsuranceTransactionDetailsActivity.this.year, monthOfYear, dayOfMonth);
                String startdate = dateFormatter.format(c.getTime());

                final Calendar currentCal = Calendar.getInstance();
                String currentdate = dateFormatter.format(currentCal.getTime());
                Date dateOfSelection = new Date(startdate);
                Date currentDate = new Date(currentdate);
                // Age is the difference in calendar years only: a birth date in any month of the
                // year eighteen years back gives 18.
                int diff = getYear(dateOfSelection, currentDate);
                if (dobLabel.equalsIgnoreCase("principle") || dobLabel.equalsIgnoreCase("spouse")) {
                    // Principal and spouse must be at least 18 by that year count; a younger pick
                    // resets the field to the DD-MM-YY text, which the next-step checks reject.
                    if (diff < 18) {
                        er.ShowErrorMessage(context, getString(R.string.error_underage));
                        if (dobLabel.equalsIgnoreCase("principle"))
                            principle_dob.setText("DD-MM-YY");
                        else
                            spouse_dob.setText("DD-MM-YY");
                    } else {
                        updateLabel();
                        if (!er.ishidden())
                            er.HideErrorMessage();
                    }
                } else {

                    // Children: today and future dates are refused, and a year difference above 18
                    // is refused, so 18 itself passes; the popup error panel shows the reason.
                    if (startdate.equalsIgnoreCase(currentdate)) {

                        PopScrollView.setVisibility(View.VISIBLE);
                        er_popup.ShowErrorMessage(context, getString(R.string.er_child_dob));

                    } else if (dateOfSelection.after(currentDate)) {

                        PopScrollView.setVisibility(View.VISIBLE);
                        er_popup.ShowErrorMessage(context, getString(R.string.er_child_dob_future));
                    } else if (diff > 18) {
                        PopScrollView.setVisibility(View.VISIBLE);
                        er_popup.ShowErrorMessage(context, getString(R.string.er_child_age_shud_be_less_than_18));
                    } else {

                        // Valid child date: the popup error panel is hidden and the popup
                        // birth-date field gets the date.
                        PopScrollView.setVisibility(View.GONE);
                        updateLabel();
                        if (!er.ishidden())
                            er.HideErrorMessage();
                    }
                }
            }
        }

    };

    /**
     * Subtracts the four-digit years of the two dates, ignoring month and day; a later year in
     * dateOfSelection gives a negative result and the same year gives 0.
     */
    int getYear(Date dateOfSelection, Date currentDate) {

        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy");

        int selectedYear = Integer.parseInt(myFormat.format(dateOfSelection));

        int currentYear = Integer.parseInt(myFormat.format(currentDate));

        int diff = currentYear - selectedYear;
        return diff;

    }

    /**
     * Writes myCalendar as MM/dd/yy to the field named by dobLabel; any other label falls through
     * to the child popup field.
     */
    private void updateLabel() {

        String myFormat = "MM/dd/yy";
        sdf = new SimpleDateFormat(myFormat, Locale.US);
        if (dobLabel.equalsIgnoreCase("principle")) {
            principle_dob.setText(sdf.format(myCalendar.getTime()));

        } else if (dobLabel.equalsIgnoreCase("spouse")) {
            spouse_dob.setText(sdf.format(myCalendar.getTime()));
        } else
            edt_popup_dob.setText(sdf.format(myCalendar.getTime()));
    }

    /*************************** **************** ****************************/
    private boolean isempty(EditText txt) {
        // Trimmed text, so a field holding only spaces counts as empty.
        String s = txt.getText().toString();
        s = s.trim();
        if (s.isEmpty() || s.length() == 0 || s.equals("") || s == null) {
            return true;
        }

        return false;
    }

    /**
     * Accepts a plus sign followed by one or more digits and nothing else: +123 passes, while 123,
     * +12 3 or +12-3 fail. The contact picker strips spaces, but other separators in a picked
     * number still fail.
     */
    public Boolean isPhoneValid() {
        String sPhone = edt_funeral_benificiary.getText().toString();

        Pattern p = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);

        Matcher m = p.matcher(sPhone);

        return m.matches();
    }

    /**
     * Beneficiary step: the principal and spouse section are shown, the funeral phone and the
     * spouse-and-children rows follow the objInsurance flags, the custom-field panel is hidden and
     * step becomes beneficiaries.
     */
    private void showBeneficiaryLayout() {
        SenderPayment.setVisibility(View.GONE);
        Rl_show.setVisibility(View.GONE);
        SuccessLayout.setVisibility(View.GONE);
        SecurityLayoutAgent.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);
        btn_next_light.setVisibility(View.GONE);
        rl_principle.setVisibility(View.VISIBLE);

        ll_spouse_notsingle.setVisibility(View.VISIBLE);

        if (sessionManager.objInsurance.ShowFuneralBeneficiary) {
            rl_funeralBenificiary.setVisibility(View.VISIBLE);
        } else {
            rl_funeralBenificiary.setVisibility(View.GONE);
        }
        if (sessionManager.objInsurance.ShowSpouseAndChildren) {
            rl_spouse.setVisibility(View.VISIBLE);
            rl_children.setVisibility(View.VISIBLE);
        } else {
            rl_spouse.setVisibility(View.GONE);
            rl_children.setVisibility(View.GONE);
        }
        ll_motorTP.setVisibility(View.GONE);
        setNextVisible();
        step = "beneficiaries";
    }

    /**
     * Custom-field step: the beneficiary rows are hidden, ll_motorTP is shown and step becomes
     * motorTP, which btn_next validates through validateDynamicControls.
     */
    private void showMotorTpPayout() {
        SenderPayment.setVisibility(View.GONE);
        Rl_show.setVisibility(View.GONE);
        SuccessLayout.setVisibility(View.GONE);
        SecurityLayoutAgent.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);
        btn_next_light.setVisibility(View.GONE);
        rl_principle.setVisibility(View.VISIBLE);
        ll_spouse_notsingle.setVisibility(View.GONE);

        rl_funeralBenificiary.setVisibility(View.GONE);
        rl_principle.setVisibility(View.GONE);
        rl_spouse.setVisibility(View.GONE);
        rl_children.setVisibility(View.GONE);
        ll_motorTP.setVisibility(View.VISIBLE);
        setNextVisible();
        step = "motorTP";
    }

    /**
     * Formats with the fixed currencySymbol field; other labels are prefixed with the session
     * currency instead.
     */
    private String FormatCurrency(Object amount) {
        return UtilHelper.FormatCurrency(currencySymbol, amount);
    }

    /**
     * Clears the five payment buttons' tags and drawables; each caller then marks its own option,
     * keeping exactly one selected.
     */
    private void uncheckAllCheckboxes() {

        cbCash.setBackgroundResource(R.drawable.check);
        cbOkapiAccount.setBackgroundResource(R.drawable.check);
        cbOkapiAccountAndCash.setBackgroundResource(R.drawable.check);
        cbCreditCard.setBackgroundResource(R.drawable.check);
        cbCreditCardAndCash.setBackgroundResource(R.drawable.check);

        cbCash.setTag("false");
        cbOkapiAccount.setTag("false");
        cbOkapiAccountAndCash.setTag("false");
        cbCreditCard.setTag("false");
        cbCreditCardAndCash.setTag("false");

    }

    /**
     * VIP customers stay on the summary step because their payment is fixed to the account; other
     * users get the summary panel, step payment_options and the account-only option preselected.
     */
    private void showSummaryLayout() {

        if (!er.ishidden())
            er.HideErrorMessage();
        if (sessionManager.getUserType(this) == Constants.enUserTypes.VipCustomer.getValue()) {
            step = "summary";
            btn_next.setVisibility(View.VISIBLE);
        }
        else{
            SenderPayment.setVisibility(View.GONE);
            Rl_show.setVisibility(View.VISIBLE);
            step = "payment_options";
            btn_next.setVisibility(View.VISIBLE);
            selectOkapiAccount();
        }

    }

    /**
     * Receipt panel: the payment, summary and security panels and the next and cancel buttons are
     * hidden, leaving btn_SuccDone as the way out.
     */
    private void showSuccessLayout() {
        if (!er.ishidden())
            er.HideErrorMessage();
        SenderPayment.setVisibility(View.GONE);
        Rl_show.setVisibility(View.GONE);
        SecurityLayoutAgent.setVisibility(View.GONE);
        SecurityLayoutPC.setVisibility(View.GONE);

        btn_next.setVisibility(View.GONE);
        btn_next_light.setVisibility(View.GONE);
        SenderPayment.setVisibility(View.GONE);
        SuccessLayout.setVisibility(View.VISIBLE);
        btn_cancel.setVisibility(View.GONE);
    }

    // listen to root layout to see changes in root layout height
    public void setListenerToRootView() {
        // Toasts on every global layout pass: one message when the root is more than three times
        // wider than tall, for example 1080 by 300, and the other message otherwise.
        final View activityRootView = findViewById(R.id.activityRoot);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getHeight();

                if ((1.0 * activityRootView.getWidth() / heightDiff) > 3) {
                    Toast.makeText(context, "Make changes for Keyboard not visible", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, "Make changes for keyboard visible", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private static final int PICK_CONTACT = 1;
    CustomImageButton ibtn_addSender;

    /**
     * Handles the contact pick: with RESULT_OK and a data URI, the first row's number has its
     * spaces removed and goes into the beneficiary phone field; the cursor is closed in finally
     * whatever happens.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        Cursor c = null;

                        try {
                            // Define the columns to retrieve
                            String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.TYPE};

                            // Query the content resolver
                            c = getContentResolver().query(contactData, projection, // Columns
                                    // to
                                    // return
                                    null, // Columns for the where clause
                                    null, // Values for the where clause
                                    null); // Sort order

                            // If the cursor returned is valid, get the phone
                            // number
                            if (c != null && c.moveToFirst()) {

                                String number = c.getString(0);

                                int type = c.getInt(1);

                                number = number.replace(" ", "");
                                edt_funeral_benificiary.setText(number);

                            }
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows the found beneficiary unless it is the same customer as the searched user, in which
     * case only the error appears. A JSON error shows a generic message.
     */
    private void PopulateDetails(JSONObject json) {

        try {
                if (searchedBeneficiaryId == sessionManager.getSearchedUserId(context))
                    er.ShowErrorMessage(context, getString(R.string.er_beneficiary_must_be_diff).toString());
                else {
                    imageLoader = new ImageLoader(this);
                    UtilHelper.LoadImage(context, json.getString("CustomerImage"), ProfileImage, true);
                    // The first name is upper-cased, then the whole string again, so the label
                    // ends up in capitals.
                    String custName = json.getString("CustomerName").toString().toUpperCase() + " "
                            + json.getString("CustomerSurname").toString();
                    txtName.setText(custName.toUpperCase());
                    txtCustomerNumber.setText(json.getString("CustomerNumber"));
                    ll_CustomerData.setVisibility(View.VISIBLE);
                }
        } catch (JSONException e) {
            e.printStackTrace();
            UtilHelper.showGenericErrorMessage(BuyInsuranceTransactionDetailsActivity.this);
        }

    }

    /**
     * Handles the ServiceBusiness replies for this screen, branching on Name; the JSON must carry
     * IsSuccess. A JSON error shows a generic message and swaps btn_next back to btn_next_light,
     * and a date parse error is only printed. btn_Execute_agent is re-enabled first so the agent
     * can retry after any reply.
     */
    @Override
    public void onRequestCompleted(String result, String Name) {

        if (!er.ishidden())
            er.HideErrorMessage();
        btn_Execute_agent.setEnabled(true);
        JSONObject json;
        try {
            json = new JSONObject(result);
            Boolean status = Boolean.parseBoolean(json.get("IsSuccess").toString());
            // On success the CustomerId is kept. A btn_next lookup moves to security: with
            // children listed it checks them as the beneficiary step does, otherwise it first
            // refuses the VIP customer's own id, or for other users the searched user's id. A
            // search-button lookup applies the same refusal and then shows the details.
            if (Name != null && Name.equalsIgnoreCase("GetCustomerDetailByMobileNumber")) {
                if (status) {
                    searchedBeneficiaryId = json.getInt("CustomerId");
                    if (isNextClicked) // this method is called on click of next button
                    {

                        if (ChildList.size() > 0) {

                            for (int index = 0; index < ChildList.size(); index++) {

                                if ((ChildList.get(index).get("fn") != null)
                                        && (!ChildList.get(index).get("fn").equalsIgnoreCase("")
                                        || (ChildList.get(index).get("ln") != null))
                                        && (!ChildList.get(index).get("ln").equalsIgnoreCase("")
                                        || !ChildList.get(index).get("date").equalsIgnoreCase("MM-DD-YY"))) {

                                    er.HideErrorMessage();
                                    showSecurityLayout();
                                    setNextVisible();
                                    step = "security";

                                } else {

                                    er.ShowErrorMessage(context,
                                            context.getString(R.string.er_all_children_fields_are_required));
                                }

                            }
                        } else if (sessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer
                                .getValue()) {
                            if (searchedBeneficiaryId == sessionManager.getVIPCustomerId(context)) {
                                isNextClicked = false;

                                ll_CustomerData.setVisibility(View.GONE);
                                er.ShowErrorMessage(context, getString(R.string.er_beneficiary_must_be_diff).toString());

                            } else {
                                step = "security";
                                er.HideErrorMessage();
                                showSecurityLayout();
                            }
                        } else if (searchedBeneficiaryId == sessionManager.getSearchedUserId(context)) {
                            isNextClicked = false;

                            ll_CustomerData.setVisibility(View.GONE);
                            er.ShowErrorMessage(context, getString(R.string.er_beneficiary_must_be_diff).toString());

                        } else {
                            step = "security";
                            er.HideErrorMessage();
                            showSecurityLayout();
                        }

                    } else if (sessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer
                            .getValue()) {

                        if (searchedBeneficiaryId == sessionManager.getVIPCustomerId(context)) {
                            isNextClicked = false;

                            ll_CustomerData.setVisibility(View.GONE);
                            er.ShowErrorMessage(context, getString(R.string.er_beneficiary_must_be_diff).toString());

                        } else
                            PopulateDetails(json);
                    } else if (searchedBeneficiaryId == sessionManager.getSearchedUserId(context)) {
                        isNextClicked = false;

                        ll_CustomerData.setVisibility(View.GONE);
                        er.ShowErrorMessage(context, getString(R.string.er_beneficiary_must_be_diff).toString());

                    } else {
                        PopulateDetails(json);
                    }
                } else {

                    // Failed lookup: isNextClicked is cleared so a later search does not move the
                    // flow on, and the server's Error text is shown.
                    isNextClicked = false;

                    ll_CustomerData.setVisibility(View.GONE);
                    er.ShowErrorMessage(this, "ERROR", json.get("Error").toString(), context);

                }
            }
            // Customer settings reply: PCsender parses the JSON, and its first name, surname and
            // birth date prefill the principal fields.
            if (Name != null && Name.equalsIgnoreCase("SenderDetailsPc")) {
                PCsender PCs = new PCsender();
                PCs.setDetails(json);

                String DOB = PCs.DOB;
                String FirstName = PCs.FirstName;
                String SurName = PCs.SurName;
                edt_principle_firstname.setText(PCs.FirstName);
                edt_principle_lasttname.setText(PCs.SurName);
                principle_dob.setText(PCs.DOB);
            }

            if (Name.equalsIgnoreCase("amount")) {

                try {

                    if (status) {

                        btn_next_light.setVisibility(View.GONE);
                        btn_next.setVisibility(View.VISIBLE);
                        if (!er.ishidden())
                            er.HideErrorMessage();
                    } else {

                        er.ShowErrorMessage(this, "ERROR", json.get("Error").toString(), context);
                    }

                } catch (Exception e) {
                    Log.e("in catch block:", e.toString());
                    e.printStackTrace();
                    er.ShowGenericErrorMessage(BuyInsuranceTransactionDetailsActivity.this);
                }

            } else if (Name.equalsIgnoreCase("execute")) {

                try {

                    // Purchase reply: on success the receipt fields are filled, the fee row is
                    // hidden when the fee is inclusive, and the success panel appears.
                    if (status) {
                        try {
                            String date_value = json.getString("TransactionDate");

                            // parse(String) reads the date from the start of TransactionDate and
                            // ignores the rest, so a time after the first space does not break it;
                            // the time label takes the text after that space.
                            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                            java.util.Date dt = formatter.parse(date_value);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            String resultDate = sdf.format(dt);

                            txtDate.setText(resultDate);

                            txtTransactionId.setText(json.getString("TransactionNumber"));

                            txtTransAmount.setText(sessionManager.getCurrencyReceived(context) + " "
                                    + UtilHelper.FormatDouble(sessionManager.objInsurance.PremiumAmount));
                            txtTransFee.setText(sessionManager.getCurrencyReceived(context) + " "
                                    + UtilHelper.FormatDouble(sessionManager.objInsurance.fee));
                            ll_transFee.setVisibility(SelectPackageActivity.isFeeInclucsive? View.GONE : View.VISIBLE);

                            // split(" ")[1] needs a space in TransactionDate; without one the
                            // exception is caught and a generic error shows, and the lines after
                            // this inner catch still show the success panel.
                            txtTranstime.setText(date_value.split(" ")[1]);
                        } catch (Exception e) {
                            Log.e("in catch block:", e.toString());
                            e.printStackTrace();
                            er.ShowGenericErrorMessage(BuyInsuranceTransactionDetailsActivity.this);
                        }

                        txt_finAmount.setText(sessionManager.getCurrencyReceived(context) + " "
                                + UtilHelper.FormatDouble(sessionManager.objInsurance.totalAmount));

                        showSuccessLayout();
                        // Pairs with enableBatchServiceCall in CallCheckPinCodeService, run once
                        // the purchase has succeeded.
                        UtilHelper.disableBatchServiceCall(context);
                    }

                    else {
                        er.ShowErrorMessage(this, "ERROR", json.get("Error").toString(), context);
                    }
                } catch (Exception e) {

                    Log.e("in catch block:", e.toString());
                    e.printStackTrace();
                    er.ShowGenericErrorMessage(BuyInsuranceTransactionDetailsActivity.this);
                }
            } else if (Name.equalsIgnoreCase("purposes")) {
                JSONObject metadata = new JSONObject();
                try {
                    metadata = new JSONObject(result);

                } catch (JSONException e) {
                    e.printStackTrace();
                    er.ShowGenericErrorMessage(BuyInsuranceTransactionDetailsActivity.this);
                }
            } else if (Name.equalsIgnoreCase("GetAllCustomFieldsForProduct")) {
                // Non-empty fields get a handler that gathers their values and an adapter that
                // draws them; with none, the list and arrows are hidden. Both cases open the
                // motorTP step, where only the start date is then checked when the list is empty.
                customFields = json.getJSONArray("CustomFields");

                if (customFields.length() > 0) { // dynamic controls are
                    // displayed
                    motorTPDynamicControlsHandler = new MotorTPDynamicControlsHandler(customFields);
                    motorTPDynamicControlsAdapter = new MotorTPDynamicControlsAdapter(customFields,
                            motorTPDynamicControlsHandler, this.context);
                    listViewDynamicControls.setAdapter(motorTPDynamicControlsAdapter);
                    isCustomFieldsEmpty = false;
                    showMotorTpPayout();

                } else { // No controls are shown

                    listViewDynamicControls.setVisibility(View.GONE);
                    rl_upDownArrows.setVisibility(View.GONE);
                    isCustomFieldsEmpty = true;

                    showMotorTpPayout();

                }

            } else if (Name.equalsIgnoreCase("GetCurrentDateTime")) {

                if (status) {

                    // Drops everything after the last space, the time, and parses the rest as
                    // MM/dd/yyyy.
                    String currentDate = json.getString("CurrentDateTime");
                    currentDate = currentDate.substring(0, currentDate.lastIndexOf(' '));

                    String pattern = "MM/dd/yyyy";
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                    Date currentDate1 = simpleDateFormat.parse(currentDate);
                    Date selectedDate1 = selectedDate; // saved every time a date is selected

                    // after() is strict, so a start date equal to the server's today is accepted;
                    // an earlier one clears the flag, resets the label and shows an error.
                    if (currentDate1.after(selectedDate1)) {

                        isStartDateSelected = false;
                        txtStartDate.setText("DD-MM-YY");
                        showErrorMessage(getString(R.string.er_invalid_start_date));

                    } else { // this code is for end date
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar c = Calendar.getInstance();
                        try {
                            c.setTime(sdf.parse(String.valueOf(year + "-" + (month + 1) + "-" + day)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The end date is inclusive: a durationInDays of 365 ends 364 days after
                        // the start, and 1 ends on the start day.
                        c.add(Calendar.DATE, sessionManager.objInsurance.durationInDays - 1);
                        String endDate = new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
                        txtEndDate.setText(endDate);
                        isStartDateSelected = true;

                        // Both strings are unpadded: the service gets month/day/year and the label
                        // day-month-year.
                        startDateForService = (month + 1) + "/" + day + "/" + year;
                        txtStartDate.setText(day + "-" + (month + 1) + "-" + year);

                    }

                }

            }

            else if (Name.equalsIgnoreCase("check_securecode")) {

                // Shared by the agent secure-code check and the VIP PIN check: success sets
                // agentId to -1 and sends the purchase.
                if (status) {

                    isVerified = true;
                    if (isVerified) {
                        sessionManager.objInsurance.agentId = -1;
                        CallBuyInsurance();
                    }

                } else {
                    er.ShowErrorMessage(this, "ERROR", json.get("Error").toString(), context);
                }
            } else if (Name.equalsIgnoreCase("Resendcode")) {
                if (status) {
                    isVerified = true;
                    if (isVerified) {
                        er.ShowSuccessMessage(this, getString(R.string.msg_resend_code_success));
                    }

                } else {
                    er.ShowErrorMessage(this, "ERROR", json.get("Error").toString(), context);
                }
            } else if (Name.equalsIgnoreCase("getFee")) {
                // Fee reply: the summary panel is shown before the status is checked; on success
                // the fee and totals are set, the source-of-funds list is requested and the
                // summary step begins.
                Rl_show.setVisibility(View.VISIBLE);
                if (status) {
                    btn_next_light.setVisibility(View.GONE);
                    btn_next.setVisibility(View.VISIBLE);
                    JSONObject json1 = new JSONObject(result);

                    Double fee = json1.getDouble("TotalFee");

                    sessionManager.objInsurance.fee = fee;

                    txtFee.setText(sessionManager.getCurrencyReceived(context) + " "
                            + UtilHelper.FormatDouble(fee));

                    if (!SelectPackageActivity.isFeeInclucsive) {
                        txtFeeTitle.setVisibility(View.VISIBLE);
                        txtFee.setVisibility(View.VISIBLE);
                    } else {
                        txtFeeTitle.setVisibility(View.GONE);
                        txtFee.setVisibility(View.GONE);

                    }
                    // A first total of package premium plus fee, replaced by each branch below.
                    sessionManager.objInsurance.totalAmount = sessionManager.getPackagePremium(this) + sessionManager.objInsurance.fee;
                    sessionManager.objInsurance.PremiumAmount = getIntent().getDoubleExtra("CurrentPremiumAmount", 0);
                    // VIP and agent upgrades compute the same amounts here; a new purchase charges
                    // the package premium, plus the fee unless it is inclusive.
                    if ((sessionManager.getUserType(this) == Constants.enUserTypes.VipCustomer.getValue())
                            && getIntent().getBooleanExtra("upgrade", false)) {
                        // Upgrades charge only the premium difference: with a current premium of
                        // 1500, an old one of 1000 and a fee of 50, the total is 550, or 500 when
                        // the fee is inclusive. Math.abs keeps the difference positive when the
                        // new premium is lower.
                        double amountDifference = Math
                                .abs(getIntent().getDoubleExtra("CurrentPremiumAmount", 0)
                                        - getIntent().getDoubleExtra("oldPremiumAmount", 0));

                        if (!SelectPackageActivity.isFeeInclucsive) {
                            txtTotalToPay.setText(sessionManager.getCurrencyReceived(context) + " "
                                    + UtilHelper.FormatDouble(amountDifference + fee));
                            sessionManager.objInsurance.totalAmount = amountDifference + fee;
                        } else {
                            txtTotalToPay.setText(sessionManager.getCurrencyReceived(context) + " "
                                    + UtilHelper.FormatDouble(amountDifference));
                            sessionManager.objInsurance.totalAmount = amountDifference;
                        }
                        sessionManager.objInsurance.PremiumAmount = amountDifference;
                        sessionManager.objInsurance.accountAmount = amountDifference;
                    } else if (getIntent().getBooleanExtra("upgrade", false)) {
                        double amountDifference = Math
                                .abs(getIntent().getDoubleExtra("CurrentPremiumAmount", 0)
                                        - getIntent().getDoubleExtra("oldPremiumAmount", 0));
                        if (!SelectPackageActivity.isFeeInclucsive) {
                            txtTotalToPay.setText(sessionManager.getCurrencyReceived(context) + " "
                                    + UtilHelper.FormatDouble(amountDifference + fee));
                            sessionManager.objInsurance.totalAmount = amountDifference + fee;
                        } else {
                            txtTotalToPay.setText(sessionManager.getCurrencyReceived(context) + " "
                                    + UtilHelper.FormatDouble(amountDifference));
                            sessionManager.objInsurance.totalAmount = amountDifference;
                        }

                        sessionManager.objInsurance.PremiumAmount = amountDifference;
                        sessionManager.objInsurance.accountAmount = amountDifference;
                    } else {
                        sessionManager.objInsurance.PremiumAmount = sessionManager.getPackagePremium(this);
                        if (!SelectPackageActivity.isFeeInclucsive) {
                            txtTotalToPay.setText(sessionManager.getCurrencyReceived(context) + " "
                                    + UtilHelper.FormatDouble(sessionManager.objInsurance.PremiumAmount + fee));
                            sessionManager.objInsurance.totalAmount = sessionManager.objInsurance.PremiumAmount + fee;
                        } else {
                            txtTotalToPay.setText(sessionManager.getCurrencyReceived(context) + " "
                                    + UtilHelper.FormatDouble(sessionManager.objInsurance.PremiumAmount));
                            sessionManager.objInsurance.totalAmount = sessionManager.objInsurance.PremiumAmount;
                        }
                    }

                    // The cash label shows the final total, which is what the cash option charges.
                    txt_Cash.setText(sessionManager.getCurrencyReceived(context) + " "
                            + UtilHelper.FormatDouble(sessionManager.objInsurance.totalAmount));

                    // Requests the source-of-funds list, whose reply arrives under source, and
                    // then opens the summary step.
                    getTransactionPurposes();
                    showSummaryLayout();

                } else {
                    er.ShowErrorMessage(this, "ERROR", json.get("Error").toString(), context);

                }
            } else if (Name.equalsIgnoreCase("source")) // Source of funds
            {
                // Source-of-funds reply: the items array fills the spinner, the entry whose Id is
                // 11 becomes the selection and sourceOfFundsId, and the spinner is disabled.
                // Without such an entry the first item is selected and sourceOfFundsId keeps its
                // previous value.
                source = result;
                JSONObject metadata = new JSONObject();
                try {
                    metadata = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    er.ShowGenericErrorMessage(BuyInsuranceTransactionDetailsActivity.this);
                }
                sourceArray = null;
                sourceArray = metadata.getJSONArray("items");
                int selectedPositionDefault = 0;
                JSONArray tempArray = new JSONArray();
                for (int i = 0; i < sourceArray.length(); i++) {
                    tempArray.put(sourceArray.get(i));

                    if (sourceArray.getJSONObject(i).getInt("Id") == 11) {
                        sourceOfFundsId = sourceArray.getJSONObject(i).getInt("Id");
                        selectedPositionDefault = i;
                    }
                }
                sourceArray = tempArray;

                if (sourceArray.length() > 0) {
                    spinnerAdapterSourceOfFunds = new SpinnerAdapterSourceOfFunds(this.context, sourceArray);
                    dd_source.setAdapter(spinnerAdapterSourceOfFunds);
                    dd_source.setSelection(selectedPositionDefault);
                    dd_source.setEnabled(false);
                }

            }
        } catch (JSONException e) {
            // A JSON error in any reply branch lands here, and btn_next_light replaces btn_next
            // until a later reply shows it again.
            e.printStackTrace();
            er.ShowGenericErrorMessage(BuyInsuranceTransactionDetailsActivity.this);
            btn_next.setVisibility(View.GONE);
            btn_next_light.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches customer settings for the given id; the SenderDetailsPc reply prefills the
     * principal. An exception is logged and nothing is shown.
     */
    void callGetPcDetailsService(int customerId) {
        try {
            ServiceBusiness.GetCustomerSettings(customerId, this, this, "SenderDetailsPc");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Requests the source-of-funds list; the reply arrives under source.
     */
    private void getTransactionPurposes() {
        try {
            ServiceBusiness.GetSourceOfFunds(this, this, "source");

        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(BuyInsuranceTransactionDetailsActivity.this);
        }
    }

    /**
     * Security panel: agents get SecurityLayoutAgent, with the secure-code row hidden for cash,
     * card, cash-and-card and Visa payments; VIP customers get SecurityLayoutPC with the PIN
     * label. For other user types only the summary and beneficiary panels and next buttons are
     * hidden.
     */
    private void showSecurityLayout() {

        Anibar.HideLimitmenu(false);
        btn_next_light.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);
        if (!er.ishidden())
            er.HideErrorMessage();
        Rl_show.setVisibility(View.GONE);
        beneficiaryLayout.setVisibility(View.GONE);
        if (sessionManager.getUserType(this) == Constants.enUserTypes.Agent.getValue()
                || (sessionManager.getUserType(this) == Constants.enUserTypes.CashierAgent.getValue())) {
            SenderPayment.setVisibility(View.GONE);
            Rl_show.setVisibility(View.GONE);
            SuccessLayout.setVisibility(View.GONE);
            SecurityLayoutAgent.setVisibility(View.VISIBLE);
            // these payment types need no secure code
            if (PayType == Constants.enPaymentTypes.Cash.getValue() || PayType == Constants.enPaymentTypes.CreditCard.getValue() || PayType == Constants.enPaymentTypes.CashAndCreditCard.getValue() || PayType == Constants.enPaymentTypes.Visa.getValue()) {
                ll_securityCode.setVisibility(View.GONE);
            }
            SecurityLayoutPC.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);
            btn_next_light.setVisibility(View.GONE);

        } else if (sessionManager.getUserType(this) == Constants.enUserTypes.VipCustomer.getValue()) {
            SenderPayment.setVisibility(View.GONE);
            Rl_show.setVisibility(View.GONE);
            SuccessLayout.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.VISIBLE);
            SecurityLayoutAgent.setVisibility(View.GONE);

            btn_next.setVisibility(View.GONE);
            btn_next_light.setVisibility(View.GONE);
            SecurityLayoutPC.setVisibility(View.VISIBLE);

            if (sessionManager.getUserType(this) == Constants.enUserTypes.VipCustomer.getValue()) {
                txt_PremSecureCode.setText(getResources().getString(R.string.enter_pin_code_colon));
            } else {
                txt_PremSecureCode.setText(getResources().getString(R.string.title_send_money_sec_code));
            }
            txt_PremSecureCode.getText();
            txt_PremSecureCode.setVisibility(View.VISIBLE);
            txt_PremSecureCode.getVisibility();
        }

    }

    /************************ Calling Verify Service ************************/
    private void CallCheckSecureCodeService(String securityCode) {

        // Agents verify against the upgrade customer on an upgrade and objInsurance.customerId
        // otherwise; other users against their own VIP id. The reply arrives as check_securecode.
        try {

            int customerId;

            if (sessionManager.getUserType(this) == Constants.enUserTypes.Agent.getValue()
                    || (sessionManager.getUserType(this) == Constants.enUserTypes.CashierAgent.getValue())) {

                if (getIntent() != null && getIntent().getBooleanExtra("upgrade", false))
                    customerId = sessionManager.getCustomerIdOfUpgradeInsByAgent(this);
                else
                    customerId = sessionManager.objInsurance.customerId;

            } else
                customerId = sessionManager.getVIPCustomerId(this);

            ServiceBusiness.CheckSecureCode(context, customerId, securityCode, this,
                    "check_securecode");
        } catch (Exception e) {
            Timber.e("in catch block:" + e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(BuyInsuranceTransactionDetailsActivity.this);
        }
    }

    private void CallCheckPinCodeService(String pinCode) {

        try {

            // Batch service calls are enabled before the PIN check and disabled again in the
            // purchase's success reply.
            UtilHelper.enableBatchServiceCall(context);
            int customerId;

            customerId = sessionManager.getVIPCustomerId(this);

            ServiceBusiness.CheckPinCode(customerId, pinCode, this, this, "check_securecode");
        } catch (Exception e) {
            Timber.e("in catch block:" + e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(BuyInsuranceTransactionDetailsActivity.this);
        }
    }

    /**
     * Display Error Message
     *
     * @param message Is the error message that to showed in error dialog.
     */
    public void showErrorMessage(final String message) {

        er.ShowErrorMessage(BuyInsuranceTransactionDetailsActivity.this, message);

    }

    /**
     * Refuses without a start date; with custom fields, checks each value by FieldTypeId and shows
     * the first problem. Required text needs a value other than empty or "null" and must match
     * TextField_Regex when one is set; optional text is matched only when both value and regex are
     * set. matches() needs the whole value to fit, so a regex of \d{4} fails on 12345. Required
     * dates and files need a value, required drop-downs must differ from
     * DropDownField_DefaultItem, and other type ids pass.
     */
    Boolean validateDynamicControls() {
        try {
            er.HideErrorMessage();
            if (isStartDateSelected) {
                if (!isCustomFieldsEmpty) {
                    // Each object from ToJSON must carry the keys read below; a missing key throws
                    // JSONException, which ends in the catch and returns false.
                    JSONArray controlsValues = motorTPDynamicControlsHandler.ToJSON();

                    for (int i = 0; i < controlsValues.length(); i++) {
                        if (controlsValues.getJSONObject(i).getInt("FieldTypeId") == 1) // textbox
                        {
                            controlsValues.getJSONObject(i).getString("Value");
                            controlsValues.getJSONObject(i).getString("TextField_Regex");
                            if (controlsValues.getJSONObject(i).getBoolean("IsRequired")) {
                                if ((controlsValues.getJSONObject(i).getString("Value").equalsIgnoreCase(""))
                                        || (controlsValues.getJSONObject(i).getString("Value").equalsIgnoreCase("null")))

                                {

                                    showErrorMessage(getString(R.string.er_enter_value_in)
                                            + controlsValues.getJSONObject(i).getString("Label"));

                                    return false;
                                } else if ((!controlsValues.getJSONObject(i).getString("TextField_Regex")
                                        .equalsIgnoreCase(""))
                                        && (!controlsValues.getJSONObject(i).getString("TextField_Regex")
                                        .equalsIgnoreCase("null")))

                                {
                                    if (!controlsValues.getJSONObject(i).getString("Value")
                                            .matches(controlsValues.getJSONObject(i).getString("TextField_Regex"))) {
                                        showErrorMessage(controlsValues.getJSONObject(i)
                                                .getString("TextField_RegexMessage"));

                                        return false;
                                    }
                                }

                            } else {
                                if ((!controlsValues.getJSONObject(i).getString("Value").equalsIgnoreCase(""))
                                        && (!controlsValues.getJSONObject(i).getString("Value").equalsIgnoreCase("null"))
                                        && (!controlsValues.getJSONObject(i).getString("TextField_Regex")
                                        .equalsIgnoreCase(""))
                                        && (!controlsValues.getJSONObject(i).getString("TextField_Regex")
                                        .equalsIgnoreCase("null")))

                                {
                                    if (!controlsValues.getJSONObject(i).getString("Value").matches(
                                            controlsValues.getJSONObject(i).getString("TextField_Regex"))) {
                                        showErrorMessage(controlsValues.getJSONObject(i)
                                                .getString("TextField_RegexMessage"));

                                        return false;
                                    }
                                }
                            }
                        } else if (controlsValues.getJSONObject(i).getInt("FieldTypeId") == 2) // date
                        {
                            if (controlsValues.getJSONObject(i).getBoolean("IsRequired")) {
                                if ((controlsValues.getJSONObject(i).getString("Value").equalsIgnoreCase(""))
                                        || (controlsValues.getJSONObject(i).getString("Value").equalsIgnoreCase("null")))

                                {

                                    showErrorMessage(getString(R.string.er_select_date_in)
                                            + controlsValues.getJSONObject(i).getString("Label"));

                                    return false;
                                }
                            }
                        } else if (controlsValues.getJSONObject(i).getInt("FieldTypeId") == 3) // file
                        // upload
                        {
                            if (controlsValues.getJSONObject(i).getBoolean("IsRequired")) {
                                if ((controlsValues.getJSONObject(i).getString("Value").equalsIgnoreCase(""))
                                        || (controlsValues.getJSONObject(i).getString("Value").equalsIgnoreCase("null")))

                                {

                                    showErrorMessage(getString(R.string.er_upload_file_in)
                                            + controlsValues.getJSONObject(i).getString("Label"));

                                    return false;
                                }
                            }
                        } else if (controlsValues.getJSONObject(i).getInt("FieldTypeId") == 4) // drop
                        // down
                        {
                            if ((controlsValues.getJSONObject(i).getString("Value")
                                    .equalsIgnoreCase(controlsValues.getJSONObject(i)
                                            .getString("DropDownField_DefaultItem")))
                                    && (controlsValues.getJSONObject(i).getBoolean("IsRequired"))) {
                                showErrorMessage(getString(R.string.er_select_value_in)
                                        + controlsValues.getJSONObject(i).getString("Label"));

                                return false;
                            }
                        }
                    }
                }
                // Also reached when the product has no custom fields, so only the start date is
                // required then.
                return true;

            } else {
                showErrorMessage(getString(R.string.er_select_insurance_start_date));

                return false;
            }

        } catch (JSONException e) {
            // A JSON error is printed and the method returns false, keeping the user on the step.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Settles objInsurance and sends the purchase; the reply arrives as execute. Custom fields
     * become Id and Value pairs, the start date and customer id are set, the total is the premium
     * plus the fee unless inclusive, and the shares follow the payment type. Children go as three
     * parallel lists, and an upgrade sends empty principal fields.
     */
    private void CallBuyInsurance() {
        sessionManager.objInsurance.userType = sessionManager.getUserType(this);

        try {

            if (!isCustomFieldsEmpty) {
                JSONArray customFieldsArray = new JSONArray();
                JSONArray controlsValues = motorTPDynamicControlsHandler.ToJSON();
                for (int i = 0; i < controlsValues.length(); i++) {
                    JSONObject eachObject = new JSONObject();
                    eachObject.put("Id", controlsValues.getJSONObject(i).getInt("Id"));
                    eachObject.put("Value", controlsValues.getJSONObject(i).getString("Value"));
                    customFieldsArray.put(eachObject);
                }
                sessionManager.objInsurance.customFieldsArray = customFieldsArray;

            } else {
                JSONArray customFieldsArray = new JSONArray();
                sessionManager.objInsurance.customFieldsArray = customFieldsArray;
            }

            // startDateForService stays empty if no start date passed the server check.
            sessionManager.objInsurance.startInsuranceDate = startDateForService;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Upgrades keep the premium difference set by the fee reply; new purchases take the
        // package premium.
        if (!getIntent().getBooleanExtra("upgrade", false))
            sessionManager.objInsurance.PremiumAmount = sessionManager.getPackagePremium(this);

        if (sessionManager.getUserType(this) == Constants.enUserTypes.Agent.getValue()
                || (sessionManager.getUserType(this) == Constants.enUserTypes.CashierAgent.getValue())) {
            isAgent = true;

            if (getIntent() != null && getIntent().getBooleanExtra("upgrade", false)) {
                sessionManager.objInsurance.customerId = BuyInsuranceSearchCustActivity.InsCustId = sessionManager
                        .getCustomerIdOfUpgradeInsByAgent(this);
            } else {
                sessionManager.objInsurance.customerId = BuyInsuranceSearchCustActivity.InsCustId = sessionManager.objInsurance.customerId;
            }

        } else {
            isAgent = false;
            BuyInsuranceSearchCustActivity.InsCustId = sessionManager.getVIPCustomerId(this);
            sessionManager.objInsurance.customerId = BuyInsuranceSearchCustActivity.InsCustId;
            // Non-agent purchases send agentId -1, the same value the secure-code reply sets.
            sessionManager.objInsurance.agentId = -1;

        }

        if (SelectPackageActivity.isFeeInclucsive)
            sessionManager.objInsurance.totalAmount = sessionManager.objInsurance.PremiumAmount;
        else
            sessionManager.objInsurance.totalAmount = sessionManager.objInsurance.PremiumAmount
                    + sessionManager.objInsurance.fee;

        // VIP customers always send the AccountNo payment type with the whole total as the account
        // amount, whatever payment button state remains.
        if (sessionManager.getUserType(this) == Constants.enUserTypes.VipCustomer.getValue()) {
            sessionManager.objInsurance.accountAmount = sessionManager.objInsurance.totalAmount;
            sessionManager.objInsurance.paymentType = Constants.enPaymentTypes.AccountNo.getValue();
        } else {

            sessionManager.objInsurance.paymentType = PayType;
            // Split types send the new* amounts stored by the option buttons or split editors;
            // single types put the whole total on one method. A type without a branch here, such
            // as Visa, keeps the amounts objInsurance already holds.
            if (sessionManager.objInsurance.paymentType == Constants.enPaymentTypes.CashAndCreditCard.getValue()) {
                sessionManager.objInsurance.cashAmount = sessionManager.objInsurance.newCashAmount;
                sessionManager.objInsurance.creditCardAmount = sessionManager.objInsurance.newCreditCardAmount;
                sessionManager.objInsurance.accountAmount = 0;
            } else if (sessionManager.objInsurance.paymentType == Constants.enPaymentTypes.CashAndAccount.getValue()) {
                sessionManager.objInsurance.cashAmount = sessionManager.objInsurance.newCashAmount;
                sessionManager.objInsurance.accountAmount = sessionManager.objInsurance.newOkapiAccountAmount;

            } else if (sessionManager.objInsurance.paymentType == Constants.enPaymentTypes.Cash.getValue()) {
                sessionManager.objInsurance.cashAmount = sessionManager.objInsurance.totalAmount;
                sessionManager.objInsurance.accountAmount = 0;
            } else if (sessionManager.objInsurance.paymentType == Constants.enPaymentTypes.CreditCard.getValue()) {
                sessionManager.objInsurance.creditCardAmount = sessionManager.objInsurance.totalAmount;
                sessionManager.objInsurance.accountAmount = 0;
            } else if (sessionManager.objInsurance.paymentType == Constants.enPaymentTypes.AccountNo.getValue()) {
                sessionManager.objInsurance.cashAmount = 0;
                sessionManager.objInsurance.accountAmount = sessionManager.objInsurance.totalAmount;
            }
        }

        try {
            List<String> firstNames = new ArrayList<String>();
            List<String> lastNames = new ArrayList<String>();
            List<String> dates = new ArrayList<String>();

            // The three lists stay parallel: index i of each belongs to ChildList entry i.
            for (int i = 0; i < ChildList.size(); i++) {
                firstNames.add(ChildList.get(i).get("fn"));
                lastNames.add(ChildList.get(i).get("ln"));
                dates.add(ChildList.get(i).get("date"));
            }
			// An upgrade clears the principal fields on screen, so empty names and an empty birth
			// date are sent.
			if (getIntent().getBooleanExtra("upgrade", false)) {
				edt_principle_firstname.setText("");
				edt_principle_lasttname.setText("");
				principle_dob.setText("");
			}

            ServiceBusiness.BuyInsuranceForcustomer(sessionManager.objInsurance, BuyInsuranceTransactionDetailsActivity.this,
                    edt_principle_firstname.getText().toString(), edt_principle_lasttname.getText().toString(),
                    principle_dob.getText().toString(), edt_spouse_firstname.getText().toString(),edt_spouse_lasttname.getText().toString(), spouse_dob.getText().toString(),
                    BeneficiaryRealtionshipTypeIdOfPrinciple, BeneficiaryRealtionshipTypeIdOfSpouse, firstNames,
                    lastNames, dates, sourceOfFundsId, edt_securitycode.getText().toString(),
                    edt_securitycode_pc.getText().toString(), edt_funeral_benificiary.getText().toString(),
                    BuyInsuranceTransactionDetailsActivity.this, "execute");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(BuyInsuranceTransactionDetailsActivity.this);
        }
    }

    /**
     * Lists ChildList, reading the activity's field rather than the constructor argument. Tapping
     * a name or date opens the popup prefilled with isEditingMode set, so btn_popup_ok overwrites
     * the entry at the activity's position field; the delete button asks for confirmation before
     * removing the row.
     */
    private class ChildrenAdapter extends BaseAdapter implements OnClickListener {

        String dateSet = "DD-MM-YY";
        Activity activity;

        private ChildrenAdapter(Activity a, ArrayList<HashMap<String, String>> child_detail) {
            activity = a;
        }

        @Override
        public int getCount() {

            // Counts the activity's ChildList directly.
            return ChildList.size();
        }

        @Override
        public Object getItem(int position) {
            return ChildList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            ViewHolder holder;
            // A new row is inflated on every call without reusing convertView, so each row's
            // listeners capture this call's position.
            vi = activity.getLayoutInflater().inflate(R.layout.add_children_list_cell, null);
            holder = new ViewHolder();
            holder.btn_Delete = (CustomImageButton) vi.findViewById(R.id.btn_Delete);
            holder.FirstName = (CustomTextView) vi.findViewById(R.id.edt_fn);
            holder.LastName = (CustomTextView) vi.findViewById(R.id.edt_ln);
            holder.child_dob = (CustomTextView) vi.findViewById(R.id.ch_dob);
            holder.list_cell = (LinearLayout) vi.findViewById(R.id.list_cell);
            vi.setTag(holder);

            try {
                HashMap<String, String> h = ChildList.get(position);

                holder.FirstName.setText(h.get("fn"));
                holder.LastName.setText(h.get("ln"));
                holder.child_dob.setText(h.get("date"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.FirstName.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Fl_Add_Child.setVisibility(View.VISIBLE);
                    HashMap<String, String> h = ChildList.get(position);

                    edt_popup_firstname.setText(h.get("fn"));
                    edt_popup_lastname.setText(h.get("ln"));
                    edt_popup_dob.setText(h.get("date"));

                    isEditingMode = true;

                    PopScrollView.setVisibility(View.GONE);
                }
            });
            holder.LastName.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Fl_Add_Child.setVisibility(View.VISIBLE);
                    HashMap<String, String> h = ChildList.get(position);

                    edt_popup_firstname.setText(h.get("fn"));
                    edt_popup_lastname.setText(h.get("ln"));
                    edt_popup_dob.setText(h.get("date"));

                    isEditingMode = true;

                    PopScrollView.setVisibility(View.GONE);
                }
            });
            holder.child_dob.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Fl_Add_Child.setVisibility(View.VISIBLE);
                    HashMap<String, String> h = ChildList.get(position);

                    edt_popup_firstname.setText(h.get("fn"));
                    edt_popup_lastname.setText(h.get("ln"));
                    edt_popup_dob.setText(h.get("date"));

                    isEditingMode = true;

                    PopScrollView.setVisibility(View.GONE);
                }
            });

            holder.btn_Delete.setOnClickListener(new OnClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onClick(final View v) {
                    // Yes removes the row at this position and refreshes the list; No does
                    // nothing. The main error is hidden as soon as the dialog opens, before any
                    // answer.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BuyInsuranceTransactionDetailsActivity.this.context);
                    alertDialogBuilder.setTitle(getString(R.string.confirmation_dialog_title));

                    alertDialogBuilder.setMessage(context.getString(R.string.confirmation_Delete_Child_confirmation));

                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ChildList.remove(position);
                            madapter.notifyDataSetChanged();
                        }
                    });

                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialogBuilder.show();

                    if (!er.ishidden())
                        er.HideErrorMessage();

                }
            });
            return vi;
        }

        @Override
        public void onClick(View v) {

        }

    }

    /**
     * Row views found in getView; a new holder is made for every row and stored as its tag.
     */
    static class ViewHolder {
        CustomTextView FirstName, LastName;
        static TextView child_dob;
        CustomImageButton btn_Delete;
        LinearLayout list_cell;
    }

    /**
     * Asks for confirmation and calls UtilHelper.CancelCurrentProcess on yes. The message text is
     * restyled right away, which works because show() has already built the dialog's views; the
     * show listener sets the same font and 20sp size on the buttons.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        UtilHelper.CancelCurrentProcess(context);
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Do Nothing
                    }
                }).show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {

                Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf");

                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(face);

                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(face);

                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        });

        TextView text = (TextView) alert.findViewById(android.R.id.message);

        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf");

        text.setTypeface(face);

        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

    }

}
