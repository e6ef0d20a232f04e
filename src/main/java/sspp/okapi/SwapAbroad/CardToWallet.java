/*
 * Runs the screen that sends money from a Visa card to a wallet holder in another country, as a
 * chain of server calls whose replies all come back to onRequestCompleted, where the request name
 * picks the branch. Start-up runs in a fixed order: authorizeSwapAbroad, then the country list,
 * then the server date, then an authorize SwapAbroad call, then the saved card list, with each
 * reply starting the next step. When the recipient or amount field loses focus, the screen looks
 * up the recipient or asks for a fee quote. Execute either pays at once from a chosen saved card
 * or, when 3D Secure is on, saves the typed card, reads Settings and may hand off to
 * VisaAuthenticationActivity, whose result returns through stateChanged. objSwapAbroadModel holds
 * the state of every request, and its request type decides how each SwapAbroad reply is read.
 */
package sspp.okapi.SwapAbroad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Model.ThreeDSecureCommunicationModel;
import sspp.okapi.R;
import sspp.okapi.SwapAbroad.Adapter.SwapAbroadListViewAdapterSource;
import sspp.okapi.Visa3DSecure.VisaAuthenticationActivity;
import sspp.okapi.business.MoneyTransferBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.business.SwapAbroadBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.util.VisaValidator;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomProgressDialog;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;

/**
 * Acts as its own click, focus and 3D Secure listener, so a single onClick, a single onFocusChange
 * and a single stateChanged serve every registered view and the authentication result.
 */
public class CardToWallet extends BaseActivity implements android.view.View.OnFocusChangeListener, ThreeDSecureCommunicationModel.OnCustomStateListener {
    /************
     **** Members
     ************/
    Context context;
    /**
     * Request state shared by every SwapAbroad call. Its request type (authorize, fee or execute)
     * is set before each call and read back in onRequestCompleted to decide how the reply is
     * handled.
     */
    SwapAbroadModel objSwapAbroadModel;
    /**
     * Saved cards from the last getSourceCards reply. Positions in lv_sourceCard index straight
     * into this array, so the array and the list adapter are replaced together.
     */
    JSONArray SourceCards;

    LinearLayout rl_sender_fee;
    LinearLayout rl_Receiver_fee;
    LinearLayout rlTotalToPay;
    LinearLayout rlTotalToReceive;
    LinearLayout rlTotalToReceiveInRecCountry;
    LinearLayout ll_recepeint_details, ll_SourceWitht3dSecurity, ll_SourceWithout3dSecurity;
    MLRoundedImageView RecepientProfileImage;
    CustomTextView txtRecepientName;
    CustomTextView txtCurrency;
    CustomTextView txtSenderFee;
    CustomTextView txtReceiverFee;
    CustomTextView txtTotalToPay;
    CustomTextView lblTotalReceivedSender;
    CustomTextView lblTotalReceivedReceiver;
    CustomTextView txtTotalToReceive;
    CustomTextView txtTotalToReceiveInRecCountry;
    CustomTextView txtPinCode, emptySource;
    /**
     * Fields ending in Fl belong to the add-card pop-up inside fl_addCardSource. The card fields
     * without that suffix are the inline 3D Secure entry, and edt_cvv serves both payment paths.
     */
    CustomEditText edt_recepient, edtCardNumberSource, edtCardExpirySource, edtVisaNameSource, edtCardNumberSourceFl, edtCardExpirySourceFl,
            edtVisaNameSourceFl, edt_add_card_cvv_source, edt_amount, edt_message, edt_cvv;

    SwapAbroadListViewAdapterSource swapAbroadListViewAdapterSource;
    /**
     * RequiredCountriesArr holds the countries offered in ddl_country in spinner order, so a
     * spinner position is also an index into this array.
     */
    JSONArray RequiredCountriesArr, AllCountriesList;
    CustomImageButton btnAddSourceCard, btnExecute, btnAddCardPopUpSource, btnCancleAddCardSource,
            btn_addrecepient;
    ImageButton btn_next_light;
    Spinner ddl_country;
    FrameLayout fl_addCardSource;
    CustomImageButton btn_cancel;

    /**
     * Request code that onActivityResult matches to recognise the contact picker's result.
     */
    private static final int PICK_CONTACT = 1;
    CustomErrorMessage errormessage, errorMessageCardSource;
    String senderCardNumber;
    /**
     * PreviousView is nonzero while a recipient lookup or fee request started by a focus change is
     * still pending. onFocusChange skips one focus loss and clears it while it is nonzero, and the
     * replies reset it to 0. OkapiId is the selected country's value, passed to
     * GetInternationalCustomer.
     */
    int PreviousView = 0, OkapiId = 0;
    CustomAnimationBar Anibar;
    ListView lv_sourceCard;
    /**
     * Id of the chosen saved card, or -1 when none is chosen. It is reset in onCreate and again
     * whenever the card list reloads.
     */
    public static int SourceCardId;
    /**
     * Current month and four-digit year taken from the server's GetCurrentDateTime reply.
     * CheckDates needs both to be set before any card expiry is checked.
     */
    private int Currentmonth, Currentyear;
    int ReceiverCurrencyCodeId = 0, ReceiverCountryCodeId = 0;
    String ReceivingCountryURL = "", ReceiverCountryCode3 = "", ReceiverCountryCodeNum = "";
    public int selectedPositionSource;
    /**
     * isSourceCardSelected gates the Execute path without 3D Secure. IsSuccessPage stops onPause
     * from clearing the international-transaction flag when the success screen opens.
     */
    boolean isAgentOrCashier, Is3dSecurityEnabled, isPC, isSourceCardSelected = false, IsSuccessPage = false;
    /**
     * Set when 3D Secure reports a failure. Each later onResume shows the error until a successful
     * authentication clears this flag.
     */
    boolean hasVisaAuthenticationFailed = false;
    int SenderCustomerId = 0, AgentId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_to_wallet);
        // listen for three d security result
        ThreeDSecureCommunicationModel.getInstance().setListener(this);
        context = this;
        // show progress dailog
        CustomProgressDialog.showProgressDailog(this);
        // set services series enable
        SessionManager.setServicesSeriesEnabled(true,context);
        // get all components
        rl_sender_fee = (LinearLayout) findViewById(R.id.rl_sender_fee);
        rl_Receiver_fee = (LinearLayout) findViewById(R.id.rl_Receiver_fee);
        rlTotalToPay = (LinearLayout) findViewById(R.id.rlTotalToPay);
        rlTotalToReceive = (LinearLayout) findViewById(R.id.rlTotalToReceive);
        rlTotalToReceiveInRecCountry = (LinearLayout) findViewById(R.id.rlTotalToReceiveInRecCountry);
        ll_recepeint_details = (LinearLayout) findViewById(R.id.ll_recepeint_details);
        ll_SourceWitht3dSecurity = (LinearLayout) findViewById(R.id.ll_SourceWitht3dSecurity);
        ll_SourceWithout3dSecurity = (LinearLayout) findViewById(R.id.ll_SourceWithout3dSecurity);
        RecepientProfileImage = (MLRoundedImageView) findViewById(R.id.RecepientProfileImage);
        emptySource = (CustomTextView) findViewById(R.id.emptySource);
        txtRecepientName = (CustomTextView) findViewById(R.id.txtRecepientName);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        txtSenderFee = (CustomTextView) findViewById(R.id.txtSenderFee);
        txtReceiverFee = (CustomTextView) findViewById(R.id.txtReceiverFee);
        txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
        lblTotalReceivedSender = (CustomTextView) findViewById(R.id.lblTotalReceivedSender);
        lblTotalReceivedReceiver = (CustomTextView) findViewById(R.id.lblTotalReceivedReceiver);
        txtTotalToReceive = (CustomTextView) findViewById(R.id.txtTotalToReceive);
        txtTotalToReceiveInRecCountry = (CustomTextView) findViewById(R.id.txtTotalToReceiveInRecCountry);
        txtPinCode = (CustomTextView) findViewById(R.id.txtPinCode);

        btnAddSourceCard = (CustomImageButton) findViewById(R.id.btnAddSourceCard);
        btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btnAddCardPopUpSource = (CustomImageButton) findViewById(R.id.btnAddCardPopUpSource);
        btnCancleAddCardSource = (CustomImageButton) findViewById(R.id.btnCancleAddCardSource);
        ddl_country = (Spinner) findViewById(R.id.ddl_country);
        fl_addCardSource = (FrameLayout) findViewById(R.id.fl_addCardSource);

        edt_recepient = (CustomEditText) findViewById(R.id.edt_recepient);
        // invoke focus change event to look up the recipient
        edt_recepient.setOnFocusChangeListener(this);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        // invoke focus change event to validate fee
        edt_amount.setOnFocusChangeListener(this);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        edt_cvv = (CustomEditText) findViewById(R.id.edt_cvv);
        edtCardNumberSource = (CustomEditText) findViewById(R.id.edtCardNumberSource);
        // invoke focus change event to validate the card number
        edtCardNumberSource.setOnFocusChangeListener(this);
        edtCardExpirySource = (CustomEditText) findViewById(R.id.edtCardExpirySource);
        edtVisaNameSource = (CustomEditText) findViewById(R.id.edtVisaNameSource);

        edtCardNumberSourceFl = (CustomEditText) findViewById(R.id.edtCardNumberSourceFl);
        edtCardExpirySourceFl = (CustomEditText) findViewById(R.id.edtCardExpirySourceFl);
        edtVisaNameSourceFl = (CustomEditText) findViewById(R.id.edtVisaNameSourceFl);
        edt_add_card_cvv_source = (CustomEditText) findViewById(R.id.edt_add_card_cvv_source);

        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
        errorMessageCardSource = (CustomErrorMessage) findViewById(R.id.errorMessageCardSource);

        /****************************
         * Button Click
         **********************/
        btn_cancel.setOnClickListener(this);
        // These buttons, like btn_cancel above, all go to onClick below, which switches on the
        // view id.
        btnAddCardPopUpSource.setOnClickListener(this);
        btnCancleAddCardSource.setOnClickListener(this);
        btnAddSourceCard.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);

        lv_sourceCard = (ListView) findViewById(R.id.lv_sourceCard);
        // No card starts selected. The value -1 marks both the card id and the list position as
        // unset.
        lv_sourceCard.clearChoices();
        SourceCardId = -1;
        selectedPositionSource = -1;
        lv_sourceCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the scrolling parent from taking the gesture so the nested card list can
                // scroll by itself. Returning false leaves the event to the ListView.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // select individual sender card
        lv_sourceCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Copies the tapped card's id and acquirer country into the model and marks a card as
            // chosen. CheckValidationOnExecute requires that mark on the path without 3D Secure.
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                itemView.setSelected(true);
                JSONObject Card = new JSONObject();
                try {
                    Card = SourceCards.getJSONObject(position);
                    selectedPositionSource = position;
                    // get card id
                    SourceCardId = Card.getInt("CardId");
                    // get acquirer country code id
                    int AcquirerCountryCode = Card.getInt("AcquirerCountryCode");
                    isSourceCardSelected = true;
                    if (position >= SourceCards.length()) {
                        objSwapAbroadModel.setSenderCardId(0);
                    } else {
                        objSwapAbroadModel.setSenderCardId(SourceCardId);
                        objSwapAbroadModel.setCountryCodeId(AcquirerCountryCode);
                    }

                    lv_sourceCard.setSelection(position);

                    // swap abroad listview
                    swapAbroadListViewAdapterSource.notifyDataSetChanged();
                    // show CVV label with card no. ending
                    txtPinCode.setText("CVV of VISA .... " + SourceCards.getJSONObject(position).getString("CardNumber")
                            .substring(SourceCards.getJSONObject(position).getString("CardNumber").length() - 4) + "*");
                    // Keeps only the last four digits of the card number. For example, CardNumber
                    // "1234567812345678" gives substring(16 - 4) = "5678", so the label reads "CVV
                    // of VISA .... 5678*". The stored number needs at least four characters for
                    // this to work.
                    senderCardNumber = "VISA .... "
                            + SourceCards.getJSONObject(position).getString("CardNumber")
                            .substring(SourceCards.getJSONObject(position).getString("CardNumber").length() - 4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Created before setView, because the load chain that setView starts begins filling it in
        // authorizeSwapAbroad.
        objSwapAbroadModel = new SwapAbroadModel();

        // set view
        setView();

    }

    /**
     * Reads the user type and the 3D Secure setting from the session and shows exactly one of the
     * two card-entry layouts. Either branch reaches authorizeSwapAbroad through its expiry
     * formatter, which starts the load chain.
     */
    void setView() {
        // checks if logged in user is agent or cashier
        isAgentOrCashier = (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) ? true : false;
        // checks if logged in user is private customer
        isPC = (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) ? true : false;
        // checks if 3d security is enabled
        Is3dSecurityEnabled = SessionManager.getIs3dSecurityEnabled(context);
        // set currency code
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));
        // checks if 3d security is enabled
        if (Is3dSecurityEnabled) {
            ll_SourceWitht3dSecurity.setVisibility(View.VISIBLE);
            ll_SourceWithout3dSecurity.setVisibility(View.GONE);
            setExpiryDateFor3dSecurity();
        } else {
            ll_SourceWitht3dSecurity.setVisibility(View.GONE);
            ll_SourceWithout3dSecurity.setVisibility(View.VISIBLE);
            setExpiryDate();
        }
    }

    /*
     * apply formatting of expiry date
     */
    public void setExpiryDate() {
        // beforeTextChanged records whether a hyphen already sits at index 2, so afterTextChanged
        // adds one only when the text grows to two characters without it. Typing 0 and then 5
        // gives "05-". Backspacing "05-" to "05" finds that the hyphen was there before, so it is
        // not put back and the user can delete past it.
        edtCardExpirySourceFl.addTextChangedListener(new TextWatcher() {
            boolean hyphenExists;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() >= 3 && s.charAt(2) == '-') {
                    // if hypen exists already
                    hyphenExists = true;
                } else {
                    // if hypen does not exist already
                    hyphenExists = false;
                }
            }

            // insert hyphen after the month of expiry date
            public void afterTextChanged(Editable s) {
                // The append calls this watcher again, but at length 3 the check does nothing
                // more.
                if (s.length() == 2) {
                    if (!hyphenExists) {
                        s.append('-');
                    }
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
        // Starts the authorize and load chain. setView reaches it only through this method or its
        // 3D Secure twin below.
        authorizeSwapAbroad();
    }

    /*
     * apply formatting of expiry date with three d security of the card
     */
    public void setExpiryDateFor3dSecurity() {
        // Applies the same hyphen rule as setExpiryDate to the inline 3D Secure expiry field.
        // isSenderCardValidFor3DSecurity and the Settings reply both read that field.
        edtCardExpirySource.addTextChangedListener(new TextWatcher() {
            boolean hyphenExists;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() >= 3 && s.charAt(2) == '-') {
                    hyphenExists = true;
                } else {
                    hyphenExists = false;
                }
            }

            // insert hyphen after the month of expiry date
            public void afterTextChanged(Editable s) {
                if (s.length() == 2) {
                    if (!hyphenExists) {
                        s.append('-');
                    }
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
        authorizeSwapAbroad();
    }

    /**
     * Asks for confirmation before calling UtilHelper.CancelCurrentProcess. Choosing No only
     * closes the dialog.
     */
    public void showCancelAlert() {
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // process cancelation of the request
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing.
                    }
                })
                .create();
        // The buttons are styled in the OnShowListener because the dialog's buttons exist only
        // once it is shown. BUTTON1 is the positive button and BUTTON2 the negative one.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(DialogInterface.BUTTON2)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON2).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(DialogInterface.BUTTON1)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON1).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        alert.show();
        // The message view is looked up after show(), once the dialog's content has been created.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Succeeds only when isPhoneValid matches, meaning a plus sign followed by digits, and
     * libphonenumber can also parse the number with no default region. Any failure shows the phone
     * error and returns false. isPhoneValid reads edt_recepient itself, while str is what goes to
     * the parser.
     */
    public Boolean ValidatePhone(String str) {
        boolean flag;
        try {
            // check the pattern and parse phone number
            if (!isPhoneValid()) {
                throw new Exception();
            }
            String PhoneNo = str;
            // With an empty region the number must carry its own country code, which the leading
            // plus supplies. An unknown country code makes parse throw, which lands in the catch
            // below.
            PhoneNumberUtil.getInstance().parse(PhoneNo, "").getCountryCode();
            flag = true;
        } catch (Exception e) {
            // invalid phone number
            errormessage.ShowErrorMessage(this, getResources().getString(R.string.er_enter_valid_phone_num_with_signs));
            flag = false;
        }
        return flag;
    }

    /*
     * checks if phone number is valid
     */
    public Boolean isPhoneValid() {
        String home_expr = edt_recepient.getText().toString();
        // For example, "+441234567" matches, while "441234567", "+44 123" and "+" do not. The case
        // flag has no effect on this pattern, which contains only digits and a plus sign.
        Pattern p = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(home_expr);
        return m.matches();
    }

    /**
     * Asks for confirmation before deleting a card. Choosing Yes calls
     * callRemoveSourceCardService, and its RemoveSourceCard reply reloads the card list.
     */
    public void callRemoveSourceCard(final int SourceCardID) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Card");
        builder.setMessage("Are you sure you want to delete this card ?");
        // delete card alert dailog box
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // remove card from locker
                callRemoveSourceCardService(SourceCardID);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Fills the model for an AuthorizeService request with the session's user, country, currency
     * and VIP ids, then fetches the country list first. The authorize call itself is sent later,
     * once the country and date replies have arrived.
     */
    void authorizeSwapAbroad() {
        objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
        objSwapAbroadModel.setServiceId(Constants.enServiceType.CardToWallet_International.getValue());
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setCountryCodeId(SessionManager.getCountryCodeId(context));
        objSwapAbroadModel.setCurrencyCodeId(SessionManager.getCurrencyCodeId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        // JWT validation starts as required, and both sender and receiver start marked as not
        // European. stateChanged may later replace the validation flag with the one from 3D
        // Secure.
        objSwapAbroadModel.setJwTValidationRequired(true);
        objSwapAbroadModel.setIsEurope(false);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);
        // checks if logged in user is agent or cashier
        if (isAgentOrCashier) {
            // Only agents and cashier agents have an agent id set on the request.
            objSwapAbroadModel.setAgentId(SessionManager.getAgentId(context));
        }
        callGetAllCountriesDetail();
    }

    /**
     * Checks the fields each payment path needs, then starts that path. With 3D Secure on, the
     * typed card is saved first; otherwise Execute is sent at once with the chosen saved card. The
     * CVV needs at least three characters. An empty field gets a required error, and a one- or
     * two-character CVV gets an invalid-CVV error.
     */
    void CheckValidationOnExecute() {
        // checks if 3d security is enabled
        if (Is3dSecurityEnabled) {
            if (edtCardNumberSource.getText().length() != 0 && edtCardExpirySource.getText().length() != 0
                    && edtVisaNameSource.getText().length() != 0 && edt_recepient.getText().length() != 0
                    && edt_amount.getText().length() != 0 && edt_cvv.getText().length() >= 3) {
                // Nothing is charged yet. The AddCardFor3dSecurity reply leads to Settings, which
                // decides whether authentication runs before Execute.
                callAddCardFor3dSecurity();
            } else {
                // sets error message
                errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
                // set error in edittext
                if (edtCardNumberSource.getText().length() == 0) {
                    edtCardNumberSource.setError(getString(R.string.required));
                }
                if (edtCardExpirySource.getText().length() == 0) {
                    edtCardExpirySource.setError(getString(R.string.required));
                }
                if (edtVisaNameSource.getText().length() == 0) {
                    edtVisaNameSource.setError(getString(R.string.required));
                }
                if (edt_amount.getText().length() == 0) {
                    edt_amount.setError(getString(R.string.required));
                }
                if (edt_cvv.getText().length() == 0) {
                    edt_cvv.setError(getString(R.string.required));
                }else if (edt_cvv.getText().length() < 3 ){
                    edt_cvv.setError(getString(R.string.invalid_cvv));
                }
            }
        } else {
                // Recipient, amount and CVV must all be filled. The amount and fee were already
                // placed in the model by onFocusChange when the amount field lost focus.
                if (edt_recepient.getText().length() != 0 && edt_amount.getText().length() != 0 && edt_cvv.getText().length() >= 3) {
                if (isSourceCardSelected) {
                    // Switching the request type to Execute makes the SwapAbroad reply open the
                    // success screen instead of showing fees.
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
                    objSwapAbroadModel.setCode(edt_cvv.getText().toString());
                    objSwapAbroadModel.setMessage(edt_message.getText().toString());
                    callSwapAbroadService();
                } else {
                    errormessage.ShowErrorMessage(context, getString(R.string.error_select_sender_card));
                }
            } else {
                // sets error message
                errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
                if (edt_amount.getText().length() == 0) {
                    edt_amount.setError(getString(R.string.required));
                }
                if (edt_cvv.getText().length() == 0) {
                    edt_cvv.setError(getString(R.string.required));
                }else if (edt_cvv.getText().length() < 3 ){
                    edt_cvv.setError(getString(R.string.invalid_cvv));
                }
            }
        }
    }

    /*
     * checks that the expiry date (MM-YY) is after the current month and year
     */
    public boolean CheckDates(String edt_add_card_expirated_source, int Currentmonth2, int Currentyear2) {
        // Expects the form MM-YY: the month is the first two characters and the year is everything
        // after index 2. For "05-27" with month 3 and year 2025, exmon is 05, exyear is 27 and
        // Currentyear is 25; the checks 3 < 5 and 25 <= 27 pass, so the result is true. "03-25" in
        // that same month fails both clauses, so the current month is refused. Text of three
        // characters or fewer, a month above 12, or non-digits (caught below) all give false.
        int len = edt_add_card_expirated_source.length();
        boolean bool_value = false;
        if (len > 3) {
            String exmon = edt_add_card_expirated_source.substring(0, 2);
            String exyear = edt_add_card_expirated_source.substring(3);
            // Keeps the last two digits of a four-digit year, so 2025 becomes "25", for comparison
            // with the card's two-digit year.
            String Currentyear = Integer.toString(Currentyear2).substring(2);
            try {

                if (Integer.parseInt(exmon) > 12) {
                    return bool_value;
                }
                // && binds tighter than ||. The date passes if its month is later in the same or a
                // later year, or if it is any month from 1 to 12 in a later year. Month 00 fails
                // both clauses, since Currentmonth2 from the server is at least 1.
                if (Currentmonth2 < Integer.parseInt(exmon) && Integer.parseInt(Currentyear) <= Integer.parseInt(exyear) || Integer.parseInt(Currentyear) < Integer.parseInt(exyear) && Integer.parseInt(exmon) > 0) {
                    bool_value = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bool_value;

    }

    /*
     * checks if sender card is valid
     */
    boolean isSenderCardValid() {
        // Checks the pop-up's card number with VisaValidator, then its expiry with CheckDates. The
        // first failure is shown in the pop-up's own error view and the method returns false.
        if (!VisaValidator.validate(edtCardNumberSourceFl.getText().toString(),
                (byte) 0)) {
            errorMessageCardSource.ShowErrorMessage(context,
                    getResources().getString(R.string.error_enter_valid_card_number));
            return false;
        } else {
            if (!CheckDates(edtCardExpirySourceFl.getText().toString(), Currentmonth, Currentyear)) {
                errorMessageCardSource.ShowErrorMessage(context,
                        getResources().getString(R.string.error_enter_valid_date));
                return false;
            }
        }
        return true;
    }

    /*
     * checks if sender card is valid with three d security
     */
    boolean isSenderCardValidFor3DSecurity() {
        // Runs the same checks on the inline 3D Secure fields. A bad card number is shown in the
        // screen's main error view.
        if (!VisaValidator.validate(edtCardNumberSource.getText().toString(),
                (byte) 0)) {
            errormessage.ShowErrorMessage(context,
                    getResources().getString(R.string.error_enter_valid_card_number));
            return false;
        } else {
            if (!CheckDates(edtCardExpirySource.getText().toString(), Currentmonth, Currentyear)) {
                errorMessageCardSource.ShowErrorMessage(context,
                        getResources().getString(R.string.error_enter_valid_date));
                return false;
            }

        }
        return true;
    }

    void callGetAllCountriesLookup() {
        try {
            // Requests the lookup form of the country list. Its reply fills RequiredCountriesArr
            // using the OkapisId and Url keys.
            SwapAbroadBusiness.GetAllCountriesLookup("", 0L, this, this, "GetAllCountriesLookup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callGetAllCountriesDetail() {
        try {
            // The reply is handled in the GetAllCountriesDetail branch, which fills the spinner
            // and then asks for the server date.
            SwapAbroadBusiness.GetAllCountriesDetail(SessionManager.getUdid(this), this, this, "GetAllCountriesDetail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callSwapAbroadService() {
        try {
            // Execute stays disabled until the reply arrives. The success and failure SwapAbroad
            // branches both enable it again, which blocks a second tap while a request is pending.
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, this, this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callGetInternationalCustomer() {
        try {
            // The sender is the session's VIP customer. AgentId is always sent as 0 here, and
            // OkapiId comes from the country selected in the spinner.
            SenderCustomerId = SessionManager.getVIPCustomerId(context);
            AgentId = 0;
            String Recipient = edt_recepient.getText().toString();
            String udid = SessionManager.getUdid(context);

            SwapAbroadBusiness.GetInternationalCustomer(OkapiId, SenderCustomerId, AgentId, Recipient, "", "", udid, this, this, "GetInternationalCustomer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void callGetCurrentDateTime() {
        try {
            // The reply sets Currentmonth and Currentyear, then sends the authorize request that
            // authorizeSwapAbroad prepared.
            ServiceBusiness.GetCurrentDateTime(this, this, "GetCurrentDateTime");
        } catch (Exception e) {
            // Any exception here, not only JSON errors, is logged and shows the generic error
            // message.
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    public void callGetSourceCards() {
        try {

            // The reply comes back named getSourceCards and rebuilds the card list.
            MoneyTransferBusiness.GetCards(
                    SessionManager.getappUserId(this),
                    true, this, this, "getSourceCards");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callAddCard() {
        try {
            // Card details are sent only after isSenderCardValid passes. Otherwise the Execute
            // button is enabled again.
            if (isSenderCardValid()) {
                int appno = SessionManager.getappUserId(this);
                String name = edtVisaNameSourceFl.getText().toString();
                String pan = edtCardNumberSourceFl.getText().toString();
                int CountryCodeId = SessionManager.getCountryCodeId(this);
                MoneyTransferBusiness.AddCard(appno, name, pan, edt_add_card_cvv_source.getText().toString(),
                        edtCardExpirySourceFl.getText().toString(), CountryCodeId, true, this, this,
                        "AddSourceCard");
                errormessage.setVisibility(View.GONE);
            } else {
                btnExecute.setEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
         * adds sender card to locker with three d security
         */
    void callAddCardFor3dSecurity() {
        try {
            if (isSenderCardValidFor3DSecurity()) {
                int appno = SessionManager.getappUserId(this);
                String name = edtVisaNameSource.getText().toString();
                String pan = edtCardNumberSource.getText().toString();
                int CountryCodeId = SessionManager.getCountryCodeId(this);
                String CVVCode = edt_cvv.getText().toString();
                String Expiry = edtCardExpirySource.getText().toString();
                // enable batch services
                UtilHelper.enableBatchServiceCall(context);
                // On this path the CVV typed for payment is also stored as the card's CVV, since
                // there is no separate add-card CVV field here.
                MoneyTransferBusiness.AddCard(appno, name, pan, CVVCode, Expiry, CountryCodeId, true, this, this,
                        "AddCardFor3dSecurity");
                errormessage.setVisibility(View.GONE);
            } else {
                btnExecute.setEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * Removes sender card from locker
     */
    public void callRemoveSourceCardService(int CardId) {
        try {

            // The RemoveSourceCard reply reloads the list so the deleted card disappears.
            MoneyTransferBusiness.RemoveCard(SessionManager.getappUserId(this), CardId, this, this,
                    "RemoveSourceCard");
            errormessage.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callSettings() {
        try {
            // The Settings reply's Is3DSecureEnabled decides whether payment goes through
            // VisaAuthenticationActivity or is executed directly.
            ServiceBusiness.Settings(false, false, this, this, "Settings");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
         * On request completed
         * @JSONObject
         * @String
         */

    @Override
    public void onRequestCompleted(String jOtemp, String requestName)
            throws JSONException {
        // get service id of card to wallet
        int ServiceId = Constants.enServiceType.CardToWallet_International
                .getValue();
        // Each reply is JSON with an IsSuccess field. The request name given when the call was
        // made picks the branch below.
        JSONObject jobj = new JSONObject(jOtemp);
        // Read through toString, so both a JSON boolean and the text "true" in any case count as
        // success.
        boolean isSuccess = Boolean.parseBoolean(jobj.get("IsSuccess").toString());
        // Clears any earlier error before this reply's handling may show a new one.
        errormessage.HideErrorMessage();
        if (isSuccess) {
            // get response for swap abroad
            if (requestName.equalsIgnoreCase("SwapAbroad")) {
                // Reset on each successful SwapAbroad reply, so the next focus loss starts a
                // request again.
                PreviousView = 0;
                btnExecute.setEnabled(true);

                // The request type set just before the call tells which kind of SwapAbroad reply
                // this is.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    // initialize auth service
                    objSwapAbroadModel.initializeAuthorizeService(jobj);

                    // Authorization is done, so the saved cards load next. That reply ends the
                    // start-up chain and dismisses the progress dialog.
                    callGetSourceCards();

                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    // The sender fee, receiver fee, total to pay and total to receive are shown
                    // with the sender's three-letter code. Only the amount in the receiver's
                    // country uses ReceiverCountryCode3.
                    objSwapAbroadModel.initializeFee(jobj);

                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3()
                            + " "
                            + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtReceiverFee.setText(objSwapAbroadModel.getSenderCountryCode3()
                            + " "
                            + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3()
                            + " "
                            + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    lblTotalReceivedSender.setText(getString(R.string.total_to_receive_bracket)
                            + objSwapAbroadModel.getSenderCountryCode3() + "):");
                    txtTotalToReceive.setText(objSwapAbroadModel.getSenderCountryCode3()
                            + " "
                            + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceive()));
                    lblTotalReceivedReceiver.setText((getString(R.string.total_to_receive_bracket))
                            + objSwapAbroadModel.getReceiverCountryCode3() + "):");
                    txtTotalToReceiveInRecCountry.setText(objSwapAbroadModel.getReceiverCountryCode3()
                            + " "
                            + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));

                    rl_sender_fee.setVisibility(View.VISIBLE);
                    // The receiver-fee row is shown only when that fee is nonzero. The other fee
                    // rows are shown on every successful quote.
                    rl_Receiver_fee.setVisibility(objSwapAbroadModel.getReceiverFee() != 0 ? View.VISIBLE
                            : View.GONE);
                    rlTotalToPay.setVisibility(View.VISIBLE);
                    rlTotalToReceiveInRecCountry.setVisibility(View.VISIBLE);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    // initialize objSwapAbroadModel
                    objSwapAbroadModel.initializeExecute(jobj);
                    // Passes the server's transaction numbers, amounts, fees, totals, country
                    // codes and message to SwapAbroadSuccess, along with the heading and this
                    // service's id.
                    Intent intent = new Intent(this,
                            SwapAbroadSuccess.class);
                    intent.putExtra("SenderTransactionNumber",
                            jobj.getString("SenderTransactionNumber"));
                    intent.putExtra("ReceiverTransactionNumber",
                            jobj.getString("ReceiverTransactionNumber"));
                    intent.putExtra("Amount", jobj.getDouble("Amount"));
                    intent.putExtra("SenderFee",
                            jobj.getDouble("SenderFee"));
                    intent.putExtra("ReceiverFee",
                            jobj.getDouble("ReceiverFee"));
                    intent.putExtra("TotalToPay",
                            jobj.getDouble("TotalToPay"));
                    intent.putExtra("TotalToReceive",
                            jobj.getDouble("TotalToReceive"));
                    intent.putExtra("TotalToReceiveInReceiverCountry", jobj.getDouble("TotalToReceiveInReceiverCountry"));
                    intent.putExtra("SenderCountryCode3",
                            jobj.getString("SenderCountryCode3"));
                    intent.putExtra("ReceiverCountryCode3",
                            jobj.getString("ReceiverCountryCode3"));
                    intent.putExtra("Heading", getString(R.string.card_to_wallet));

                    intent.putExtra("serviceId", ServiceId);
                    intent.putExtra("Message", jobj.getString("Message"));

                    String ExecuteDateTime = jobj.getString("Date");
                    // Keeps only the date part before the T of a value shaped like
                    // "YYYY-MM-DDThh:mm:ss".
                    intent.putExtra("Date", ExecuteDateTime.substring(0, ExecuteDateTime.indexOf("T")));
                    //check for three d security
                    if (Is3dSecurityEnabled) {
                        // With 3D Secure the card was typed in, so the masked number comes from
                        // that field. Otherwise it comes from the saved card at
                        // selectedPositionSource.
                        intent.putExtra("CardNumber", "VISA .... "
                                + edtCardNumberSource.getText().toString()
                                .substring(edtCardNumberSource.getText().toString().length() - 4));
                    } else {
                        intent.putExtra("CardNumber", "VISA .... "
                                + SourceCards.getJSONObject(selectedPositionSource).getString("CardNumber")
                                .substring(SourceCards.getJSONObject(selectedPositionSource).getString("CardNumber").length() - 4));
                    }
                    // Set before startActivity so the onPause that follows keeps the
                    // international-transaction flag.
                    IsSuccessPage = true;
                    startActivity(intent);
                    // disable batch services execution
                    UtilHelper.disableBatchServiceCall(context);

                }

            }
            // get response for get all countries
            else if (requestName.equalsIgnoreCase("GetAllCountriesLookup")) {
                RequiredCountriesArr = new JSONArray();
                AllCountriesList = new JSONArray();
                AllCountriesList = jobj.getJSONArray("AllCountriesList");

                // j starts at -1, so put(++j, ...) appends matches at 0, 1, 2 and so on. From five
                // countries with the second and fourth excluded, entries 0, 2 and 4 land at
                // positions 0, 1 and 2.
                int j = -1;
                List<String> list = new ArrayList<String>();
                // get other than nationality countries
                for (int i = 0; i < AllCountriesList.length(); i++) {
                    // Drops the user's own country and the Europe entry, both compared by
                    // OkapisId.
                    if (AllCountriesList.getJSONObject(i).getInt("OkapisId") != SessionManager
                            .getCountryCodeId(context) && AllCountriesList.getJSONObject(i).getInt("OkapisId") != Constants.enOkapis.Europe.getValue()) {
                        RequiredCountriesArr.put(++j, AllCountriesList.getJSONObject(i));
                    }
                }
                // list countries on spinner
                for (int i = 0; i < RequiredCountriesArr.length(); i++) {
                    list.add(RequiredCountriesArr.getJSONObject(i).getString("CountryName"));
                }
                // The spinner's labels come from RequiredCountriesArr in the same order, so
                // ddl_country positions map one to one to its entries.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                ddl_country.setAdapter(dataAdapter);
                // Asks for the server date next, which continues the start-up chain.
                callGetCurrentDateTime();
                // spinner on item selection
                ddl_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Changing the country clears the recipient, the amount, the fee display and
                    // the model's fee values. It then copies the new country's URL, ids and codes
                    // into the model.
                    public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
                        try {
                            // empty textbox
                            edt_recepient.setText("");
                            // hide customer detail
                            ll_recepeint_details.setVisibility(View.GONE);
                            edt_amount.setText("");
                            // hide fee detail
                            rl_sender_fee.setVisibility(View.GONE);
                            rl_Receiver_fee.setVisibility(View.GONE);
                            rlTotalToPay.setVisibility(View.GONE);
                            rlTotalToReceive.setVisibility(View.GONE);
                            rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                            objSwapAbroadModel.initializeFeeNull();
                            // retrieves url of selected item on spinner
                            ReceivingCountryURL = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("Url");
                            objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURL);
                            // retrieves country id of select item on spinner
                            ReceiverCountryCodeId = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("CountryId");
                            objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryCodeId);
                            // retrieves currency id of select item on spinner
                            ReceiverCurrencyCodeId = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("CurrencyId");
                            // retrieves country code of select item  on spinner
                            ReceiverCountryCode3 = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryCode3");
                            objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3);

                            ReceiverCountryCodeNum = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryCodeNum");
                            objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNum);

                            // OkapiId is passed later to GetInternationalCustomer for the
                            // recipient lookup.
                            OkapiId = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("OkapisId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } else if (requestName.equalsIgnoreCase("GetAllCountriesDetail")) {
                // Follows the same flow as the lookup branch, but reads this reply's AllCountries
                // array and keys.
                RequiredCountriesArr = new JSONArray();
                JSONArray RequiredCountriesArr1 = new JSONArray();
                AllCountriesList = new JSONArray();
                AllCountriesList = jobj.getJSONArray("AllCountries");

                int j = -1;
                List<String> list = new ArrayList<String>();
                // get other than nationality countries
                for (int i = 0; i < AllCountriesList.length(); i++) {
                    // Here the user's own country is matched on CountryId and Europe on
                    // ContinentId. The remaining countries are sorted by UtilHelper before they
                    // fill the spinner.
                    if (AllCountriesList.getJSONObject(i).getInt("CountryId") != SessionManager
                            .getCountryCodeId(context) && AllCountriesList.getJSONObject(i).getInt("ContinentId") != Constants.enContinents.Europe.getValue()) {
                        RequiredCountriesArr1.put(++j, AllCountriesList.getJSONObject(i));
                    }
                }
                RequiredCountriesArr = UtilHelper.sortJSONArrayAlphabetically(RequiredCountriesArr1);
                // list countries on spinner
                for (int i = 0; i < RequiredCountriesArr.length(); i++) {
                    list.add(RequiredCountriesArr.getJSONObject(i).getString("CountryName"));
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                ddl_country.setAdapter(dataAdapter);
                callGetCurrentDateTime();
                // spinner on item selection
                ddl_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
                        try {
                            // empty textbox
                            edt_recepient.setText("");
                            // hide customer detail
                            ll_recepeint_details.setVisibility(View.GONE);
                            edt_amount.setText("");
                            // hide fee detail
                            rl_sender_fee.setVisibility(View.GONE);
                            rl_Receiver_fee.setVisibility(View.GONE);
                            rlTotalToPay.setVisibility(View.GONE);
                            rlTotalToReceive.setVisibility(View.GONE);
                            rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                            objSwapAbroadModel.initializeFeeNull();
                            // retrieves url of selected item on spinner
                            ReceivingCountryURL = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("ReceivingCountryURL");
                            objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURL);
                            // retrieves country id of select item on spinner
                            ReceiverCountryCodeId = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("CountryId");
                            objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryCodeId);
                            // retrieves currency id of select item on spinner
                            ReceiverCurrencyCodeId = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("CurrencyId");
                            // This branch also copies the receiver currency id into the model.
                            objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
                            // retrieves country code of select item on spinner
                            ReceiverCountryCode3 = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryCode3");
                            objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3);

                            ReceiverCountryCodeNum = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryCodeNum");
                            objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNum);

                            // Read from the OkapiId key here, while the lookup branch reads
                            // OkapisId.
                            OkapiId = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("OkapiId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            } else if (requestName.equalsIgnoreCase("GetInternationalCustomer")) {
                // Stores the receiver's app and VIP ids in the model and shows the name and photo.
                // The photo path is the selected country's URL followed by ImageName.
                PreviousView = 0;
                objSwapAbroadModel.setRcvAppId(jobj
                        .getInt("RcvAppId"));
                objSwapAbroadModel.setRcvVIPId(jobj
                        .getInt("RcvVIPId"));
                objSwapAbroadModel
                        .setReceiverIsQA(jobj
                                .getBoolean("IsReceiverQA"));
                String RecepientName = jobj.getString("Name")
                        + " " + jobj.getString("Surname");
                txtRecepientName.setText(RecepientName);
                UtilHelper.LoadImage(context, ReceivingCountryURL + jobj
                        .getString("ImageName"), RecepientProfileImage, true);
                // show customer detail
                ll_recepeint_details.setVisibility(View.VISIBLE);
            } else if (requestName.equalsIgnoreCase("GetCurrentDateTime")) {
                String currentDateTime = jobj.getString("CurrentDateTime");
                // The date string goes into the model unchanged before it is split below.
                objSwapAbroadModel.setDate(currentDateTime);
                // The text before the first space is split on "/". For "MM/DD/YYYY hh:mm", arr[0]
                // is the month and arr[2] the four-digit year.
                String[] arr = currentDateTime.substring(0, currentDateTime.indexOf(' ')).split("/");
                Currentmonth = Integer.parseInt(arr[0]);
                Currentyear = Integer.parseInt(arr[2]);
                // The authorize request prepared in authorizeSwapAbroad is sent now that the
                // card-date check has its current month and year.
                callSwapAbroadService();
            }
            // get response for add source card
            else if (requestName.equalsIgnoreCase("AddSourceCard")) {
                // Closes and clears the pop-up, then reloads the list so the new card appears.
                fl_addCardSource.setVisibility(View.GONE);
                errorMessageCardSource.HideErrorMessage();
                edtCardNumberSourceFl.setText("");
                edtCardExpirySourceFl.setText("");
                edt_add_card_cvv_source.setText("");
                edtVisaNameSourceFl.setText("");
                callGetSourceCards();
            }
            // get response for add card with three d security
            else if (requestName.equalsIgnoreCase("AddCardFor3dSecurity")) {
                // The saved card's id becomes the sender card for the Execute call that follows
                // Settings or 3D Secure.
                int cardId = jobj.getInt("CardId");
                objSwapAbroadModel.setSenderCardId(cardId);
                callSettings();
            }
            // get response for access source card
            else if (requestName == "getSourceCards") {
                SourceCards = new JSONArray();
                SourceCards = jobj.getJSONArray("Cards");
                // Any earlier choice is dropped because positions in the new list may differ, so
                // the user has to pick a card again.
                SourceCardId = -1;
                isSourceCardSelected = false;

                // An empty list hides the ListView and shows the empty-state text instead.
                if (SourceCards.length() == 0) {
                    emptySource.setVisibility(View.VISIBLE);
                    lv_sourceCard.setVisibility(View.GONE);
                } else {
                    emptySource.setVisibility(View.GONE);
                    lv_sourceCard.setVisibility(View.VISIBLE);
                    // bind source cards to the list
                    swapAbroadListViewAdapterSource = new SwapAbroadListViewAdapterSource(
                            context, SourceCards, Constants.enServiceType
                            .CardToWallet_International.getValue());
                    lv_sourceCard.setAdapter(swapAbroadListViewAdapterSource);
                    lv_sourceCard.setEmptyView(emptySource);
                }
                // dismiss progress dailog
                CustomProgressDialog.dismissProgressDailog();
                // disable services series
                SessionManager.setServicesSeriesEnabled(false,context);
            }
            // get response for remove source card
            else if (requestName.equalsIgnoreCase("RemoveSourceCard")) {
                callGetSourceCards();
            }
            // get response for settings
            else if (requestName.equalsIgnoreCase("Settings")) {
                // When 3D Secure is on, payment waits for VisaAuthenticationActivity, and its
                // result comes back through stateChanged. Otherwise Execute is sent straight away.
                if (jobj.getBoolean("Is3DSecureEnabled")) {
                    Intent intent4 = new Intent(context,
                            VisaAuthenticationActivity.class);
                    // Sends the amount plus fee as text; for example, 100.0 + 2.5 gives "102.5".
                    intent4.putExtra("Amount", String.valueOf(objSwapAbroadModel.getAmount() + objSwapAbroadModel.getFee()));
                    // Card expiry date
                    intent4.putExtra("Expiry", edtCardExpirySource.getText().toString());
                    // Card number
                    intent4.putExtra("CardNumber", edtCardNumberSource.getText().toString());
                    startActivity(intent4);
                    // disable batch service call
                    UtilHelper.disableBatchServiceCall(context);
                } else {
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
                    objSwapAbroadModel.setCode(edt_cvv.getText().toString());
                    objSwapAbroadModel.setMessage(edt_message.getText().toString());
                    callSwapAbroadService();
                }
            }

        } else {
            // get response for swap abroad
            if (requestName.equalsIgnoreCase("SwapAbroad")) {
                // Any SwapAbroad failure enables Execute again.
                btnExecute.setEnabled(true);
                // A failed fee quote hides every fee row and clears the model's fee values, so no
                // earlier quote stays shown or stored.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    rl_sender_fee.setVisibility(View.GONE);
                    rl_Receiver_fee.setVisibility(View.GONE);
                    rlTotalToPay.setVisibility(View.GONE);
                    rlTotalToReceive.setVisibility(View.GONE);
                    rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                    PreviousView = 0;
                    objSwapAbroadModel.initializeFeeNull();
                    errormessage.ShowErrorMessage(context, jobj.getString("Error"));

                } else {
                    if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                        errormessage.ShowErrorMessage(context, jobj.getString("Error"));
                    } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                        errormessage.ShowErrorMessage(context, jobj.getString("Error"));
                    }
                }
            }
            // get response for international customer
            else if (requestName.equalsIgnoreCase("GetInternationalCustomer")) {
                // Zeroing the receiver ids and hiding the details removes the previous recipient
                // after a failed lookup.
                objSwapAbroadModel.setRcvAppId(0);
                objSwapAbroadModel.setRcvVIPId(0);
                ll_recepeint_details.setVisibility(View.GONE);
                PreviousView = 0;
                errormessage.ShowErrorMessage(this, jobj.get("Error").toString());
            }
            // get response for add source card
            else if (requestName.equalsIgnoreCase("AddSourceCard")) {
                // Add-card errors appear inside the pop-up. Any other failure uses the main error
                // view and enables Execute again.
                errorMessageCardSource.ShowErrorMessage(context, jobj.get("Error").toString());
            } else {
                errormessage.ShowErrorMessage(this, jobj.get("Error").toString());
                btnExecute.setEnabled(true);
            }
            // dismiss progress dailog
            CustomProgressDialog.dismissProgressDailog();
            // disable services series
            SessionManager.setServicesSeriesEnabled(false,context);
        }

    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first. If isExecutionValid returns false for this view,
        // handling stops here.
        super.onClick(v);
        if (!UtilHelper.isExecutionValid(v)) {
            return;
        }
        switch (v.getId()) {

            case R.id.btn_cancel:
                showCancelAlert();
                break;

            case R.id.btnCancleAddCardSource:
                // Cancelling the pop-up hides it and clears its four fields along with their error
                // marks.
                fl_addCardSource.setVisibility(View.GONE);
                errorMessageCardSource.HideErrorMessage();
                edtCardNumberSourceFl.setText("");
                edtCardExpirySourceFl.setText("");
                edt_add_card_cvv_source.setText("");
                edtVisaNameSourceFl.setText("");
                edtCardNumberSourceFl.setError(null);
                edtCardExpirySourceFl.setError(null);
                edt_add_card_cvv_source.setError(null);
                edtVisaNameSourceFl.setError(null);
                break;

            case R.id.btnAddSourceCard:
                fl_addCardSource.setVisibility(View.VISIBLE);
                break;

            case R.id.btnAddCardPopUpSource:
                errorMessageCardSource.HideErrorMessage();
                // checks if any field is empty or not
                if (edtCardNumberSourceFl.getText().length() == 0 || edtCardExpirySourceFl.getText().length() == 0 || edt_add_card_cvv_source.getText().length() == 0 || edtVisaNameSourceFl.getText().length() == 0) {
                    if (edtCardNumberSourceFl.getText().length() == 0) {
                        edtCardNumberSourceFl.setError(getString(R.string.required));
                    }
                    if (edtCardExpirySourceFl.getText().length() == 0) {
                        edtCardExpirySourceFl.setError(getString(R.string.required));
                    }
                    if (edt_add_card_cvv_source.getText().length() == 0) {
                        edt_add_card_cvv_source.setError(getString(R.string.required));
                    }
                    if (edtVisaNameSourceFl.getText().length() == 0) {
                        edtVisaNameSourceFl.setError(getString(R.string.required));
                    }
                } else {
                    // add card
                    callAddCard();
                }

                break;
            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();

                break;
            case R.id.btn_addrecepient:
                // Opens the contact picker filtered to phone entries. onActivityResult writes the
                // chosen number into edt_recepient.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                // Moves focus to the recipient field, so leaving that field after the pick
                // triggers the lookup in onFocusChange.
                edt_recepient.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //perform on focus change operations
        switch (v.getId()) {
            case R.id.edt_recepient:
                // on leaving recepient textbox
                if (!hasFocus) {
                    // While PreviousView is nonzero, one focus loss is skipped and the guard is
                    // cleared instead of starting a second request.
                    if (PreviousView == 0) {
                        errormessage.HideErrorMessage();
                        // Marks a lookup as in progress until its reply, or one of the failure
                        // branches below, resets the guard.
                        PreviousView = R.id.edt_recepient;
                        // verifies if length is zero
                        if (edt_recepient.getText().length() == 0) {
                            PreviousView = 0;
                            ll_recepeint_details.setVisibility(View.GONE);
                        } else if (ValidatePhone(edt_recepient.getText().toString())) {
                            callGetInternationalCustomer();
                        } else {
                            PreviousView = 0;
                            // set customer property if phone number is invalid
                            Anibar = (CustomAnimationBar) findViewById(R.id.animationView);
                            Anibar.SetCustomerProperties(0, false);
                            ll_recepeint_details.setVisibility(View.GONE);
                        }
                    } else {
                        PreviousView = 0;
                    }
                }
                break;
            case R.id.edtCardNumberSource:
                if (!hasFocus) {
                    errormessage.HideErrorMessage();
                    if (edtCardNumberSource.getText().toString().length() != 0) {
                        // verifies card number ad show cvv on textbox if valid
                        if (VisaValidator.validate(edtCardNumberSource.getText().toString(), (byte) 0)) {
                            txtPinCode.setText("CVV of VISA .... "
                                    + edtCardNumberSource.getText().toString()
                                    .substring(edtCardNumberSource.getText().toString().length() -
                                            4) + "*");

                            senderCardNumber = "VISA .... "
                                    + edtCardNumberSource.getText().toString()
                                    .substring(edtCardNumberSource.getText().toString().length() - 4);
                        } else {
                            // show invalid card number
                            txtPinCode.setText(getString(R.string.cvv));
                            errormessage.ShowErrorMessage(context, getString(R.string.error_enter_valid_card_number));
                        }
                    }
                }
                break;
            case R.id.edt_amount:
                // empty cvv during amount focus
                edt_cvv.setText("");
                if (!hasFocus) {
                    if (PreviousView == 0) {
                        errormessage.HideErrorMessage();
                        PreviousView = R.id.edt_amount;
                        // if amount edittext is not empty
                        if (!edt_amount.getText().toString().isEmpty()) {
                            // Old fee rows stay hidden until the new quote arrives.
                            rl_sender_fee.setVisibility(View.GONE);
                            rl_Receiver_fee.setVisibility(View.GONE);
                            rlTotalToPay.setVisibility(View.GONE);
                            rlTotalToReceive.setVisibility(View.GONE);
                            rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                            // The amount is parsed as a double before the fee request. Text that
                            // is not a number sends no request.
                            try {
                                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                            } catch (NumberFormatException e) {
                                PreviousView = 0;
                                edt_amount.setError(getString(R.string.required));
                                break;
                            }
                            // The Fee request type makes the SwapAbroad reply fill in the fee
                            // rows.
                            objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                            callSwapAbroadService();
                        } else {
                            PreviousView = 0;
                            rl_sender_fee.setVisibility(View.GONE);
                            rl_Receiver_fee.setVisibility(View.GONE);
                            rlTotalToPay.setVisibility(View.GONE);
                            rlTotalToReceive.setVisibility(View.GONE);
                            rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                        }
                    } else {
                        PreviousView = 0;
                    }
                }
                break;
            default:
                break;
        }
    }

    // activity on on pick contact
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only the contact-picker result with RESULT_OK and a data URI is read.
        if (reqCode == PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {

                Uri contactData = data.getData();
                if (contactData != null) {
                    Cursor cur = null;
                    try {
                        // Queries the picked entry for its number and type, and uses only the
                        // first row.
                        cur = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                        if (cur != null && cur.moveToFirst()) {
                            String number = cur.getString(0);
                            int type = cur.getInt(1);
                            // Spaces are removed, so "+44 20 1234" becomes "+44201234", which the
                            // plus-and-digits check in isPhoneValid can match.
                            number = number.replace(" ", "");
                            edt_recepient.setText(number);
                            SessionManager.setIsInternationalTransaction(true, context);
                        }
                    } finally {
                        // The cursor is closed in finally, even when reading it fails.
                        if (cur != null) {
                            cur.close();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen clears the session's international flag unless the success screen is
        // opening. onResume sets the flag again.
        if (!IsSuccessPage) {
            SessionManager.setIsInternationalTransaction(false,context);
        }
    }

    /*
     * perform three d security response
     */
    @Override
    public void stateChanged(Boolean aBoolean, String jwt3DSecure, String cmpi3DSecure, Boolean jwtValidationRequired) {
        // if three d security completed success
        if (aBoolean) {
            // set authentication available in swap abroad model
            objSwapAbroadModel.setJWT3DSecure(jwt3DSecure);
            // The 3D Secure JWT, CMPI data and validation flag go out with the Execute request
            // sent below.
            objSwapAbroadModel.setCMPI3DSecure(cmpi3DSecure);
            objSwapAbroadModel.setJwTValidationRequired(jwtValidationRequired);
            // A successful authentication clears any failure recorded earlier, so onResume stops
            // showing the error.
            hasVisaAuthenticationFailed = false;
            // execute swap abroad
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            objSwapAbroadModel.setCode(edt_cvv.getText().toString());
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            // The CVV and message are read from the fields again after the user returns from
            // authentication.
            callSwapAbroadService();
        } else hasVisaAuthenticationFailed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the session flag on every return, including from the contact picker and from
        // VisaAuthenticationActivity.
        SessionManager.setIsInternationalTransaction(true,context);
        if (hasVisaAuthenticationFailed)
            errormessage.ShowErrorMessage(context, getString(R.string.error_card_authentication_failed));
    }

    /*
     * hide soft keyboard on touch
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On a press outside the focused EditText, focus is cleared and the keyboard hidden.
        // Clearing focus fires onFocusChange, which starts the recipient lookup or the fee quote.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

        // The event still goes through normal dispatch, so the tap also reaches the view it landed
        // on.
        return super.dispatchTouchEvent(ev);
    }
}
