/*
 * Runs a screen that moves money from one of the user's saved cards to another card in a European
 * country. It loads lookup data and card lists, shows fees once an amount and cards are known, and
 * executes the transfer, optionally after 3-D Secure authentication. Every service call reports
 * back to onRequestCompleted with an operation tag, and each successful response starts the next
 * call. Startup therefore runs in this order: source of funds, transaction purposes, server date
 * and time, authorize, sender cards, receiver cards, then the countries lookup. One
 * SwapAbroadModel carries all request state, and its current request type decides how a SwapAbroad
 * response is handled. A 3-D Secure outcome returns through stateChangedEurope, which sends the
 * final execute request.
 */
package sspp.okapi.Europe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Europe.Adapter.SwapAbroadEuropeLvAdapterDestination;
import sspp.okapi.Europe.Adapter.SwapAbroadEuropeLvAdapterSource;
import sspp.okapi.Model.ThreeDSecureCommunicationModel;
import sspp.okapi.R;
import sspp.okapi.SwapAbroad.SwapAbroadModel;
import sspp.okapi.Visa3DSecure.VisaAuthenticationActivity;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.business.SwapAbroadBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomProgressDialog;
import sspp.okapi.widget.CustomTextView;

import timber.log.Timber;

/**
 * Button clicks reach the overridden onClick through setOnClickListener(this); since this class
 * does not declare View.OnClickListener itself, BaseActivity must supply that type. The remaining
 * interfaces cover the amount field's focus, spinner selection and the Europe 3-D Secure result.
 */
public class CardToCardEurope extends BaseActivity implements View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, ThreeDSecureCommunicationModel.OnCustomStateListenerEurope,
        AdapterView.OnItemSelectedListener {
    Context context;
    LinearLayout rl_sender_fee, rl_Receiver_fee, rlTotalToPay, rlTotalToReceive, rlTotalToReceiveInRecCountry,
            ll_SourceWitht3dSecurity;
    CustomTextView txtCurrency, txtSenderFee, txtReceiverFee, txtTotalToPay, txtTotalToReceive,
            txtTotalToReceiveInRecCountry, txtPinCode, emptyDestination, emptySource,
            lblTotalReceivedSender, lblTotalReceivedReceiver;
    CustomImageButton btnAddCardPopUp, btnAddCardPopUpSource, btnCancleAddCard, btnCancleAddCardSource, btnExecute,
            btnAddDestinationCard, btnAddSourceCard, btn_cancel;
    CustomAnimationBar Anibar;
    CustomEditText edt_amount, edt_message, edt_cvv, edtCardNumberDestination, edtCardNumberSourceFl,
            edtVisaNameDestination, edtCardExpirySourceFl, edtCvvSourceFl, edtVisaNameSourceFl;
    CustomErrorMessage errormessage, errorMessageCardDestination, errorMessageAddVisaCardSource;
    FrameLayout fl_addCard, fl_add_card_source;
    ListView listview_source, lv_destinationCard;
    SwapAbroadEuropeLvAdapterDestination swapAbroadEuropeLvAdapterDestination;
    SwapAbroadEuropeLvAdapterSource swapAbroadEuropeLvAdapterSource;
    ImageButton btn_next_light;
    Spinner spAddCardCountries, spAddCardSenderCountries, sp_sourceOfFunds, sp_purposeOfTransaction;
    /**
     * Set true only by a click in the matching card list and reset to false whenever that list is
     * reloaded; CheckValidationOnExecute refuses to run until both are true.
     */
    boolean isDestinationCardSelected = false, isSourceCardSelected = false;
    /**
     * AllCards and AllCardsSource are indexed exactly like their list rows. The source-of-funds
     * and purpose arrays sit one position behind their spinners, because each spinner has a
     * placeholder at position 0. EuropeanCountriesList lines up directly with the sender-country
     * spinner and is offset by one in the add-card country spinner.
     */
    JSONArray AllCards, AllCountriesList, AllCardsSource, EuropeanCountriesList, sourceOfFundsArray,
            purposeOfTransactionArray;

    int RecAppUserId = 0;
    /**
     * Together with the ReceiverCountry fields below, this holds the country chosen in the
     * add-destination-card form; onItemSelected fills them and callAddInternationalCard sends
     * them.
     */
    String ReceivingCountryURL = "";

    /**
     * Static, so the values live beyond one activity instance; onCreate and every card-list reload
     * set them back to -1 (no card clicked) and 0 (nothing handled yet).
     */
    public static int SourceCardId;
    public static int DestinationcardId;
    /**
     * Remember the card id last acted on, so a second tap on the same row returns early and does
     * not send another fee request.
     */
    public static int SelectedSourceCardId, SelectedDestinationCardId;

    String ReceiverCountryCode3 = "";
    String ReceiverCountryCodeNum = "";
    String ReceiverCountryName = "";
    int ReceiverCurrencyCodeId = 0;
    /**
     * Set just before the summary screen opens, so onStop keeps the international-transaction flag
     * for that screen.
     */
    Boolean IsSuccessPage = false;
    /**
     * Set by a failed 3-D Secure result and cleared only by a successful one; while it is true,
     * every onResume shows the authentication error.
     */
    boolean hasVisaAuthenticationFailed = false;
    /**
     * Amount is the whole-number amount passed in the intent; the fee and execute requests parse
     * the text field as a double instead.
     */
    int ServiceId = 0, SenderCountryId = 0, SenderCurrencyCodeId = 0,
            ReceiverCountryIdFromDashboard = 0, Amount = 0, SelectedDestinationCardType = 0,
            SelectedSourceCardType = 0, sourceOfFunds = 0, purposeOfTransactionId = 0;

    /**
     * The FromDashboard values come from intent extras; getStringExtra gives null for any extra
     * that is absent, so these strings may be null rather than empty.
     */
    String SenderCountryCurrency = "", ReceiverCountryCurrency = "",
            ReceivingCountryURLFromDashboard = "", ReceiverCountryCode3FromDashboard = "",
            ReceiverCountryCodeNumFromDashboard = "", SenderCountryCodeNumFromDashboard = "",
            SenderCountryCode3FromDashboard = "", BaseCurrencySymbolFromDashboard = "",
            ReceiverCountryNameForDisplay = "";
    int ReceiverCountryCodeId, ReceiverCurrencyCodeIdFromDashboard = 0,
            BaseCurrencyCodeIdFromDashboard = 0;
    /**
     * Filled from the GetCurrentDateTime response and passed to CheckDates, so sender-card expiry
     * is judged against the server's clock rather than the device's.
     */
    private int Currentmonth, Currentyear;
    /**
     * Shared request state for every SwapAbroad call. Card clicks, spinners and intent extras
     * write into it, and its request type picks the response branch in onRequestCompleted.
     */
    SwapAbroadModel objSwapAbroadModel;

    /**
     * Binds the views and wires the two card lists, then hands off to getExtras, which starts the
     * chain of service calls. Nothing is loaded before that chain begins.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_to_card_europe);
        // Registered first, so a 3-D Secure result delivered to the shared communication model
        // reaches this instance.
        ThreeDSecureCommunicationModel.getInstance().setListenerEurope(this);
        this.context = this;
        // Shown here while the startup chain runs; in this class it is dismissed at the end of the
        // failure path in onRequestCompleted.
        CustomProgressDialog.showProgressDailog(CardToCardEurope.this);
        // Turned off again at the end of the failure path in onRequestCompleted.
        SessionManager.setServicesSeriesEnabled(true, context);
        rl_sender_fee = (LinearLayout) findViewById(R.id.rl_sender_fee);
        rl_Receiver_fee = (LinearLayout) findViewById(R.id.rl_Receiver_fee);
        rlTotalToPay = (LinearLayout) findViewById(R.id.rlTotalToPay);
        rlTotalToReceive = (LinearLayout) findViewById(R.id.rlTotalToReceive);
        rlTotalToReceiveInRecCountry = (LinearLayout) findViewById(R.id.rlTotalToReceiveInRecCountry);
        ll_SourceWitht3dSecurity = (LinearLayout) findViewById(R.id.ll_SourceWitht3dSecurity);

        fl_addCard = (FrameLayout) findViewById(R.id.fl_addCard);
        fl_add_card_source = (FrameLayout) findViewById(R.id.fl_add_card_source);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        txtSenderFee = (CustomTextView) findViewById(R.id.txtSenderFee);
        txtReceiverFee = (CustomTextView) findViewById(R.id.txtReceiverFee);
        txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
        lblTotalReceivedSender = (CustomTextView) findViewById(R.id.lblTotalReceivedSender);
        lblTotalReceivedReceiver = (CustomTextView) findViewById(R.id.lblTotalReceivedReceiver);
        txtTotalToReceive = (CustomTextView) findViewById(R.id.txtTotalToReceive);
        txtTotalToReceiveInRecCountry = (CustomTextView) findViewById(R.id.txtTotalToReceiveInRecCountry);
        txtPinCode = (CustomTextView) findViewById(R.id.txtPinCode);

        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        btnAddCardPopUp = (CustomImageButton) findViewById(R.id.btnAddCardPopUp);
        btnCancleAddCard = (CustomImageButton) findViewById(R.id.btnCancleAddCard);
        btnAddDestinationCard = (CustomImageButton) findViewById(R.id.btnAddDestinationCard);
        btnAddSourceCard = (CustomImageButton) findViewById(R.id.btnAddSourceCard);
        btnAddCardPopUpSource = (CustomImageButton) findViewById(R.id.btnAddCardPopUpSource);
        btnCancleAddCardSource = (CustomImageButton) findViewById(R.id.btnCancleAddCardSource);

        spAddCardCountries = (Spinner) findViewById(R.id.spAddCardCountries);
        spAddCardCountries.setOnItemSelectedListener(this);
        spAddCardSenderCountries = (Spinner) findViewById(R.id.spAddCardSenderCountries);
        spAddCardSenderCountries.setOnItemSelectedListener(this);
        sp_sourceOfFunds = (Spinner) findViewById(R.id.sp_sourceOfFunds);
        sp_sourceOfFunds.setOnItemSelectedListener(this);
        sp_purposeOfTransaction = (Spinner) findViewById(R.id.sp_purposeOfTransaction);
        sp_purposeOfTransaction.setOnItemSelectedListener(this);

        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        emptyDestination = (CustomTextView) findViewById(R.id.emptyDestination);
        emptySource = (CustomTextView) findViewById(R.id.emptySource);

        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edt_amount.setOnFocusChangeListener(this);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        edt_cvv = (CustomEditText) findViewById(R.id.edt_cvv);

        edtCardNumberDestination = (CustomEditText) findViewById(R.id.edtCardNumberDestination);
        edtVisaNameDestination = (CustomEditText) findViewById(R.id.edtVisaNameDestination);

        edtCardNumberSourceFl = (CustomEditText) findViewById(R.id.edtCardNumberSourceFl);
        edtCardExpirySourceFl = (CustomEditText) findViewById(R.id.edtCardExpirySourceFl);
        edtCvvSourceFl = (CustomEditText) findViewById(R.id.edtCvvSourceFl);
        edtVisaNameSourceFl = (CustomEditText) findViewById(R.id.edtVisaNameSourceFl);

        errormessage = (CustomErrorMessage) findViewById(R.id.errorMessage);
        errorMessageCardDestination = (CustomErrorMessage) findViewById(R.id.errorMessageCardDestination);
        errorMessageAddVisaCardSource = (CustomErrorMessage) findViewById(R.id.errorMessageAddVisaCardSource);

        listview_source = (ListView) findViewById(R.id.listview_source);
        // Clears any list choice and resets the static source ids, so a selection left over from
        // an earlier instance is not treated as current.
        listview_source.clearChoices();
        SourceCardId = -1;
        SelectedSourceCardId = 0;
        // The list sits inside a scrolling parent. Asking the parent not to intercept touches lets
        // the list scroll by itself, and returning false still lets the list handle the touch and
        // report clicks.
        listview_source.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Selecting a sender card records it in the model and, when an amount is already typed,
        // asks for a new fee quote.
        listview_source.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                view.setSelected(true);
                try {
                    JSONObject selectedCardObject = new JSONObject();
                    // The row position indexes AllCardsSource directly; the array is replaced each
                    // time the sender list is reloaded.
                    selectedCardObject = AllCardsSource.getJSONObject(position);
                    SourceCardId = selectedCardObject.getInt("CardId");
                    // A repeat tap on the card already handled stops here, so no duplicate fee
                    // request is sent.
                    if (SelectedSourceCardId == SourceCardId) {
                        return;
                    }
                    SelectedSourceCardId = SourceCardId;
                    // The currency label switches to the sender's three-letter code from the
                    // intent, and only when that code is non-empty.
                    SenderCountryCurrency = SenderCountryCode3FromDashboard;
                    if (SenderCountryCurrency != null && !SenderCountryCurrency.isEmpty()) {
                        txtCurrency.setText(SenderCountryCurrency);
                    }
                    int senderAppId = selectedCardObject.getInt("AppUserId");
                    SelectedSourceCardType = selectedCardObject.getInt("CardType");
                    isSourceCardSelected = true;
                    if (position >= AllCardsSource.length()) {
                        objSwapAbroadModel.setSenderCardId(0);
                    } else {
                        objSwapAbroadModel.setSenderAppId(senderAppId);
                        objSwapAbroadModel.setSenderCardId(SourceCardId);
                    }
                    listview_source.setSelection(position);
                    swapAbroadEuropeLvAdapterSource.notifyDataSetChanged();
                    // Re-quotes the fee with the new card when an amount is present; otherwise the
                    // fee rows are hidden and the model's fee values cleared, so totals for an
                    // earlier selection are not left on screen.
                    if ((edt_amount.getText().length() != 0 && !edt_amount.getText().equals(""))) {
                        objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount
                                .getText().toString()));
                        objSwapAbroadModel
                                .setRequestType(Constants.enRequestType.Fee
                                        .getValue());
                        callSwapAbroadService();
                    } else {
                        hideFeeDetails();
                        objSwapAbroadModel.initializeFeeNull();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        lv_destinationCard = (ListView) findViewById(R.id.lv_destinationCard);
        lv_destinationCard.clearChoices();
        DestinationcardId = -1;
        SelectedDestinationCardId = 0;
        lv_destinationCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Selecting a receiver card copies that card's receiver details into the model, replacing
        // the intent defaults written by getExtras, and re-quotes the fee when an amount is typed.
        lv_destinationCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                try {
                    JSONObject selectedCardObject = new JSONObject();
                    selectedCardObject = AllCards.getJSONObject(position);
                    DestinationcardId = selectedCardObject.getInt("CardId");
                    // Same repeat-tap guard as the sender list, keyed on the card id and not on
                    // the row position.
                    if (SelectedDestinationCardId == DestinationcardId) {
                        return;
                    }
                    SelectedDestinationCardId = DestinationcardId;
                    // These locals shadow the same-named fields, so the fields used by the
                    // add-card form keep the values set by the country spinner.
                    int RecAppUserId = selectedCardObject.getInt("AppUserId");
                    String ReceivingCountryURL = selectedCardObject.getString("ReceivingCountryURL");
                    selectedCardObject.getInt("ReceiverCurrencyCodeId");
                    int AcquirerCountryCode = selectedCardObject.getInt("AcquirerCountryCode");
                    String ReceiverCountryCode3 = selectedCardObject.getString("ReceiverCountryCode3");
                    String ReceiverCountryCodeNum = selectedCardObject.getString("ReceiverCountryCodeNum");

                    SelectedDestinationCardType = selectedCardObject.getInt("CardType");
                    // Overwrites the country name from the intent; the fee label and the summary
                    // screen show whichever name was set last.
                    ReceiverCountryNameForDisplay = selectedCardObject.getString("CountryName");
                    isDestinationCardSelected = true;
                    if (position >= AllCards.length()) {
                        objSwapAbroadModel.setRcvAppId(0);
                        objSwapAbroadModel.setRcvCardId(0);
                        objSwapAbroadModel.setReceivingCountryURL("");
                        objSwapAbroadModel.setReceiverCountryCodeId(0);
                        objSwapAbroadModel.setReceiverCurrencyCodeId(0);
                        objSwapAbroadModel.setReceiverCountryCode3("");
                        objSwapAbroadModel.setReceiverCountryCodeNum("");
                    } else {
                        objSwapAbroadModel.setRcvAppId(RecAppUserId);
                        objSwapAbroadModel.setRcvCardId(DestinationcardId);
                        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURL);
                        objSwapAbroadModel.setReceiverCountryCodeId(AcquirerCountryCode);
                        // The receiver currency id sent is the dashboard's base currency id, not
                        // the card's own ReceiverCurrencyCodeId, which is read above and
                        // discarded.
                        objSwapAbroadModel.setReceiverCurrencyCodeId(BaseCurrencyCodeIdFromDashboard);
                        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3);
                        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNum);
                    }
                    // notifyDataSetChanged redraws the rows so the adapter can show the new
                    // selection.
                    lv_destinationCard.setSelection(position);
                    swapAbroadEuropeLvAdapterDestination.notifyDataSetChanged();
                    if ((edt_amount.getText().length() != 0 && !edt_amount.getText()
                            .equals(""))) {
                        objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount
                                .getText().toString()));
                        objSwapAbroadModel
                                .setRequestType(Constants.enRequestType.Fee
                                        .getValue());
                        callSwapAbroadService();
                    } else {
                        hideFeeDetails();
                        objSwapAbroadModel.initializeFeeNull();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        btnExecute.setOnClickListener(this);

        btnAddCardPopUp.setOnClickListener(this);
        btnCancleAddCard.setOnClickListener(this);
        btnAddDestinationCard.setOnClickListener(this);
        btnAddSourceCard.setOnClickListener(this);
        btnAddCardPopUpSource.setOnClickListener(this);
        btnCancleAddCardSource.setOnClickListener(this);

        // Has to exist before getExtras runs, because getExtras writes the intent values into it.
        objSwapAbroadModel = new SwapAbroadModel();
        // Cleared again in onStop unless the summary screen is being opened.
        SessionManager.setIsInternationalTransaction(true, CardToCardEurope.this);
        getExtras();
    }

    /**
     * Copies the intent extras into fields and into the model, then continues through setView. The
     * service id is fixed to the international card-to-card type and does not come from the
     * intent.
     */
    void getExtras() {
        ServiceId = Constants.enServiceType.CardToCard_International.getValue();
        SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        SenderCurrencyCodeId = getIntent().getIntExtra("SenderCurrencyCodeId", 0);
        // With no sender country in the intent, the session's country code is used instead.
        if (SenderCountryId == 0) {
            SenderCountryId = SessionManager.getCountryCodeId(context);
        }
        Amount = getIntent().getIntExtra("Amount", 0);

        // An amount of 0 leaves the field empty, so the field shows nothing instead of "0" and the
        // fee request after the countries lookup is skipped.
        if (Amount == 0) {
            edt_amount.setText("");
        } else {
            edt_amount.setText(String.valueOf(Amount));
        }
        objSwapAbroadModel.setAmount(Amount);

        ReceivingCountryURLFromDashboard = getIntent().getStringExtra("ReceivingCountryURL");
        ReceiverCountryIdFromDashboard = getIntent().getIntExtra("ReceiverCountryId", 0);
        ReceiverCurrencyCodeIdFromDashboard = getIntent().getIntExtra("ReceiverCurrencyCodeId", 0);
        ReceiverCountryCode3FromDashboard = getIntent().getStringExtra("ReceiverCountryCode3");
        ReceiverCountryCodeNumFromDashboard = getIntent().getStringExtra("ReceiverCountryCodeNum");
        SenderCountryCodeNumFromDashboard = getIntent().getStringExtra("SenderCountryCodeNum");
        SenderCountryCode3FromDashboard = getIntent().getStringExtra("SenderCountryCode3");
        ReceiverCountryNameForDisplay = getIntent().getStringExtra("ReceiverCountryNameForDisplay");

        BaseCurrencySymbolFromDashboard = getIntent().getStringExtra("BaseCurrencySymbol");
        BaseCurrencyCodeIdFromDashboard = getIntent().getIntExtra("BaseCurrencyCodeId", 0);

        objSwapAbroadModel.setSenderCountryCodeNum(SenderCountryCodeNumFromDashboard);
        objSwapAbroadModel.setSenderCountryCode3(SenderCountryCode3FromDashboard);

        // Receiver defaults come from the dashboard. A receiver-card click replaces them, and the
        // countries-lookup response writes them back before the first fee quote.
        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
        objSwapAbroadModel.setReceiverCurrencyCodeId(BaseCurrencyCodeIdFromDashboard);
        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);

        objSwapAbroadModel.setCountryCodeId(SenderCountryId);
        objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);
        objSwapAbroadModel.setJwTValidationRequired(false);
        setView();
    }

    /**
     * Hides the animation bar, shows the session's received currency until a sender card is
     * chosen, and moves on to the expiry formatting step.
     */
    void setView() {
        Anibar.setVisibility(View.GONE);
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));
        setExpiryDateForSenderCard();
    }

    /**
     * Adds automatic "MM-YY" hyphen insertion to the sender-card expiry field, then starts the
     * startup chain with the source-of-funds request.
     */
    public void setExpiryDateForSenderCard() {
        edtCardExpirySourceFl.addTextChangedListener(new TextWatcher() {
            // Records, before each edit, whether the text already had a hyphen at index 2, so that
            // afterTextChanged can tell typing apart from deleting.
            boolean hyphenExists;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if (s.length() >= 3 && s.charAt(2) == '-') {
                    hyphenExists = true;
                } else {
                    hyphenExists = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "0" then "5" reaches length 2 with no hyphen before the edit, so the text
                // becomes "05-". Deleting back from "05-" to "05" finds a hyphen in the old text
                // and appends nothing, so the hyphen can be removed. The append fires the watcher
                // again, at length 3, where it does nothing.
                if (s.length() == 2 && !hyphenExists) {
                    s.append('-');
                }
            }

        });
        // Placed here so the watcher is attached before any network work starts; its response
        // calls callTransactionPurposes.
        callGetSourceOfFunds();
    }

    /**
     * Fills in the sender identity and the Europe flags, then requests the server time. The
     * response to that request sends the AuthorizeService SwapAbroad request.
     */
    void authorizeSwapAbroad() {
        objSwapAbroadModel.setServiceId(ServiceId);
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        objSwapAbroadModel.setIsEurope(true);
        objSwapAbroadModel.setisReceiverEuropeCountry(true);
        callGetCurrentDateTime();
    }

    /**
     * The tag "GetSourceOfFunds" selects the matching branch in onRequestCompleted. A thrown
     * exception is only printed.
     */
    void callGetSourceOfFunds() {
        try {
            ServiceBusiness.GetSourceOfFunds(
                    CardToCardEurope.this,
                    CardToCardEurope.this,
                    "GetSourceOfFunds");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its success fills the purpose spinner and then calls authorizeSwapAbroad.
     */
    void callTransactionPurposes() {
        try {
            ServiceBusiness.TransactionPurposes(
                    CardToCardEurope.this,
                    CardToCardEurope.this,
                    "TransactionPurposes");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before leaving: yes returns to the dashboard through UtilHelper, and no just closes the
     * dialog. The text is restyled with the bundled font at 20dip.
     */
    public void showCancelAlert() {
        AlertDialog alert = new AlertDialog.Builder(
                context)
                .setTitle(
                        getString(R.string.confirmation_dialog_title))
                .setMessage(
                        getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                UtilHelper.returnToDashboard(context);
                            }
                        })

                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                return;
                            }
                        }).show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(
                        Typeface.createFromAsset(context.getAssets(),
                                "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(
                        Typeface.createFromAsset(context.getAssets(),
                                "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view is looked up after show(), once the dialog's content exists, so it can
        // be given the same font and size as the buttons.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Only the expiry is checked here; the empty-field checks run earlier in onClick. A bad date
     * shows its error inside the add-card form.
     */
    boolean isSenderCardValid() {
        if (!(CheckDates(edtCardExpirySourceFl.getText().toString(), Currentmonth, Currentyear))) {
            errorMessageAddVisaCardSource.ShowErrorMessage(context, getString(R.string.error_enter_valid_date));
            return false;
        }
        return true;
    }

    /**
     * Expects "MM-YY": the month is the first two characters, the year is everything from index 3,
     * and that year is compared with the last two digits of the server year. With month 3 and a
     * year ending in 25: "05-25" passes (3 < 5, same year), "02-25" fails, "01-26" passes (later
     * year, month > 0), and "13-30" fails (month > 12).
     */
    public boolean CheckDates(String d, int month, int year) {
        boolean b = false;
        // Text of three characters or fewer, or text that does not parse, leaves the result false.
        if (d.length() > 3) {
            String val = d.substring(0, 2);
            String ex = d.substring(3);
            String sur = Integer.toString(year).substring(2);
            try {
                if (Integer.parseInt(val) > 12) {
                    b = false;
                } else if (month < Integer.parseInt(val) && (Integer.parseInt(sur) <= Integer.parseInt(ex))) {
                    b = true;
                } else if ((Integer.parseInt(sur) < Integer.parseInt(ex)) && (Integer.parseInt(val) > 0)) {
                    b = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * The Fee response makes four of these rows visible again; rlTotalToReceive is hidden here and
     * is not shown there.
     */
    void hideFeeDetails() {
        rl_sender_fee.setVisibility(View.GONE);
        rl_Receiver_fee.setVisibility(View.GONE);
        rlTotalToPay.setVisibility(View.GONE);
        rlTotalToReceive.setVisibility(View.GONE);
        rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
    }

    /**
     * Checks run in order and stop at the first failure: amount and a CVV of three or more
     * characters, then both cards, then both spinners, then that the two card ids differ. Only
     * then is the request type set and the request sent.
     */
    void CheckValidationOnExecute() {
        // A CVV with 1 or 2 characters gets the invalid mark; an empty one gets the required mark.
        if (edt_amount.getText().length() == 0 || edt_cvv.getText().length() < 3) {
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
            if (edt_amount.getText().length() == 0) {
                edt_amount.setError(getString(R.string.required));
            }
            if (edt_cvv.getText().length() == 0) {
                edt_cvv.setError(getString(R.string.required));
            } else if (edt_cvv.getText().length() < 3) {
                edt_cvv.setError(getString(R.string.invalid_cvv));
            }
            return;
        }

        // The sender card is checked first, so with neither card chosen the sender-card error is
        // shown.
        if (!isDestinationCardSelected || !isSourceCardSelected) {
            if (!isSourceCardSelected) {
                errormessage.ShowErrorMessage(context, getString(R.string.error_select_sender_card));
                return;
            } else if (!isDestinationCardSelected) {
                errormessage.ShowErrorMessage(context, getString(R.string.error_select_receiver_card_first));
                return;
            } else {
                return;
            }
        } else if (sp_sourceOfFunds.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_source_of_funds));
            return;
        } else if (sp_purposeOfTransaction.getSelectedItemPosition() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.er_select_transaction_purpose));
            return;
        } else if (SourceCardId != DestinationcardId) {
            objSwapAbroadModel.setCode(edt_cvv.getText().toString());
            // With 3-D Secure on for Europe, the first request only authorizes. The execute
            // request is sent later from stateChangedEurope.
            if (SessionManager.getIs3DSEuropeEnabled(context)) {
                objSwapAbroadModel
                        .setRequestType(Constants.enRequestType.AuthorizeServiceWith3ds
                                .getValue());
            } else {
                objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute
                        .getValue());
            }
            callSwapAbroadService();
        } else {
            errormessage.ShowErrorMessage(context, getString(R.string.error_same_sender_receiver));
            return;
        }
    }

    /**
     * Asks for confirmation; only "yes" sends RemoveInternationalCard. On success, the fee figures
     * are cleared and both card lists are reloaded.
     */
    public void callRemoveCard(final int CardId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.delete_card));
        builder.setMessage(getString(R.string.er_delete_card));
        builder.setPositiveButton(getString(R.string.title_okapi_prem_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callRemoveInternationalCard(CardId);
                    }

                });
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                });
        builder.show();
    }

    /**
     * The tag "GetAllCountriesLookup" routes the reply to the branch that builds both country
     * spinners and may request the first fee quote.
     */
    void callGetAllCountriesLookup() {
        try {
            SwapAbroadBusiness.GetAllCountriesLookup("", 0L, context, this,
                    "GetAllCountriesLookup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables Execute until the SwapAbroad reply, success or failure, enables it again, so a
     * second submission cannot start while one is in flight. The model's current request type
     * decides both the server action and the reply branch.
     */
    void callSwapAbroadService() {
        try {
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the call cannot be issued, the generic error is shown, because the startup chain cannot
     * continue past this step.
     */
    private void callGetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(
                    CardToCardEurope.this,
                    CardToCardEurope.this,
                    "GetCurrentDateTime");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Sends the new sender card with its CVV and expiry, once the expiry passes CheckDates. The
     * country is SenderCountryId, which the sender-country spinner may have replaced.
     */
    void callAddInternationalCardSender() {
        UtilHelper.enableBatchServiceCall(context);
        try {
            if (isSenderCardValid()) {
                int AppUserId = SessionManager.getappUserId(context);
                String CardName = edtVisaNameSourceFl.getText().toString();
                String CardNumber = edtCardNumberSourceFl.getText().toString();
                String Cvv = edtCvvSourceFl.getText().toString();
                String CardExpiry = edtCardExpirySourceFl.getText().toString();
                errorMessageAddVisaCardSource.setVisibility(View.GONE);

                SwapAbroadBusiness.AddInternationalCard(AppUserId, CardName, CardNumber, SenderCountryId,
                        0, Cvv, CardExpiry, true, "", 0, "", "",
                        "", context, this, "AddInternationalCardSender");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a receiver card with no CVV or expiry. Its country details come from the fields set by
     * the add-card country spinner.
     */
    void callAddInternationalCard() {
        UtilHelper.enableBatchServiceCall(context);
        try {
            errormessage.setVisibility(View.GONE);
            SwapAbroadBusiness.AddInternationalCard(SessionManager.getappUserId(context),
                    edtVisaNameDestination.getText().toString(), edtCardNumberDestination.getText().toString(),
                    SessionManager.getCountryCodeId(context), ReceiverCountryCodeId,
                    "", "", false, ReceivingCountryURL, ReceiverCurrencyCodeId,
                    ReceiverCountryCode3, ReceiverCountryCodeNum, ReceiverCountryName,
                    context,
                    this, "AddInternationalCard");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callRemoveInternationalCard(int CardId) {
        UtilHelper.enableBatchServiceCall(context);
        try {
            errormessage.setVisibility(View.GONE);
            SwapAbroadBusiness.RemoveInternationalCard(CardId, SessionManager.getappUserId(context),
                    context, this, "RemoveInternationalCard");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The four card-list requests differ only in the boolean (true for the sender list, false for
     * the receiver list) and in the tag. The tag decides whether the reply continues the startup
     * chain or ends it.
     */
    void callGetInternationalCards() {
        try {
            errormessage.setVisibility(View.GONE);
            int AppUserId = SessionManager.getappUserId(context);
            SwapAbroadBusiness.GetInternationalCards(ServiceId, AppUserId, false, context, this,
                    "GetInternationalCards");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Startup chain: the receiver list reply goes on to the countries lookup.
     */
    void callGetInternationalCardsInitialCall() {
        try {
            errormessage.setVisibility(View.GONE);
            int AppUserId = SessionManager.getappUserId(context);
            SwapAbroadBusiness.GetInternationalCards(ServiceId, AppUserId, false, context, this,
                    "GetInternationalCardsInitialCall");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refresh after adding or removing a card: its reply reloads the receiver list through
     * callGetInternationalCards.
     */
    void callGetInternationalCardsSender() {
        try {
            errormessage.setVisibility(View.GONE);
            int AppUserId = SessionManager.getappUserId(context);
            SwapAbroadBusiness.GetInternationalCards(ServiceId, AppUserId, true, context, this,
                    "GetInternationalCardsSender");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * First card request of the startup chain; its reply requests the receiver cards next.
     */
    void callGetInternationalCardsInitialCallSender() {
        try {
            errormessage.setVisibility(View.GONE);
            int AppUserId = SessionManager.getappUserId(context);
            SwapAbroadBusiness.GetInternationalCards(ServiceId, AppUserId, true, context, this,
                    "GetInternationalCardsInitialCallSender");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single callback for every request issued here, dispatched on the operation tag. Successful
     * replies update the screen and usually start the next request. Failures show the server's
     * "Error" text in the error view that fits the operation.
     */
    @Override
    public void onRequestCompleted(String result, String operation)
            throws JSONException {
        int i;
        JSONObject jobj = new JSONObject(result);
        // parseBoolean gives true only for "true" in any letter case, so any other IsSuccess value
        // is treated as failure.
        boolean IsSuccess = Boolean.parseBoolean(jobj.get("IsSuccess")
                .toString());
        errormessage.HideErrorMessage();
        if (IsSuccess) {
            if (operation.equalsIgnoreCase("GetSourceOfFunds")) {
                sourceOfFundsArray = jobj.getJSONArray("items");
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.select));
                // The placeholder is added first, so item i of the array sits at spinner position
                // i + 1; onItemSelected subtracts 1 to get back to the array index.
                if (jobj.getJSONArray("items").length() > 0) {
                    for (i = 0; i < jobj.getJSONArray("items").length(); i++) {
                        JSONObject obj = jobj.getJSONArray("items")
                                .getJSONObject(i);
                        String name = obj.getString("Name");
                        list.add(name);
                    }
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(dataAdapter);
                // Continues the startup chain once the spinner has entries.
                callTransactionPurposes();
            }
            if (operation.equalsIgnoreCase("TransactionPurposes")) {
                purposeOfTransactionArray = jobj.getJSONArray("items");
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.select));
                if (jobj.getJSONArray("items").length() > 0) {
                    for (i = 0; i < jobj.getJSONArray("items").length(); i++) {
                        JSONObject obj = jobj.getJSONArray("items")
                                .getJSONObject(i);
                        String name = obj.getString("Name");
                        list.add(name);
                    }
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(dataAdapter);
                // Continues the chain: the transaction purposes are in place, so the authorize
                // step starts.
                authorizeSwapAbroad();
            } else if (operation.equalsIgnoreCase("GetCurrentDateTime")) {
                String dateToDisplay = jobj.getString("CurrentDateTime");
                objSwapAbroadModel.setDate(dateToDisplay);
                // Example: "3/14/2025 10:00" keeps "3/14/2025" before the first space, which splits
                // into month 3 and year 2025. The month must come first and the year third.
                String[] dateParts = dateToDisplay.substring(0, dateToDisplay.indexOf(' ')).split("/");
                Currentmonth = Integer.parseInt(dateParts[0]);
                Currentyear = Integer.parseInt(dateParts[2]);

                // The authorize request is sent only after the server date is stored, so the
                // expiry check has a current month and year to compare against.
                objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            } else if (operation.equalsIgnoreCase("SwapAbroad")) {
                // Enabled again first, whatever kind of SwapAbroad reply this is.
                btnExecute.setEnabled(true);
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService
                        .getValue()) {
                    // Authorize is the fourth startup step; its reply is followed by the
                    // sender-card request.
                    objSwapAbroadModel.initializeAuthorizeService(jobj);
                    callGetInternationalCardsInitialCallSender();
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee
                        .getValue()) {
                    // Sender-side amounts are prefixed with the sender's three-letter code and
                    // receiver-side amounts with the dashboard currency symbol.
                    objSwapAbroadModel.initializeFee(jobj);
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " "
                            + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtReceiverFee.setText(BaseCurrencySymbolFromDashboard
                            + " "
                            + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " "
                            + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    lblTotalReceivedSender.setText(getString(R.string.total_to_receive_bracket)
                            + objSwapAbroadModel.getSenderCountryCode3() + "):");
                    txtTotalToReceive.setText(objSwapAbroadModel.getSenderCountryCode3()
                            + " "
                            + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceive()));
                    lblTotalReceivedReceiver.setText(getString(R.string.total_to_receive_bracket)
                            + getString(R.string.in) + " "
                            + ReceiverCountryNameForDisplay + "):");
                    txtTotalToReceiveInRecCountry
                            .setText(BaseCurrencySymbolFromDashboard
                                    + " "
                                    + UtilHelper.FormatDouble(objSwapAbroadModel
                                    .getTotalToReceiveInReceiverCountry()));
                    rl_sender_fee.setVisibility(View.VISIBLE);
                    // The receiver-fee row appears only when that fee is non-zero; the other three
                    // rows always appear after a successful quote.
                    rl_Receiver_fee
                            .setVisibility(objSwapAbroadModel.getReceiverFee() != 0 ? View.VISIBLE
                                    : View.GONE);
                    rlTotalToPay.setVisibility(View.VISIBLE);
                    rlTotalToReceiveInRecCountry.setVisibility(View.VISIBLE);
                    UtilHelper.disableBatchServiceCall(context);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeServiceWith3ds
                        .getValue()) {
                    // Keeps the ACS values in the model and opens VisaAuthenticationActivity with
                    // the request message, MD and URL. stateChangedEurope, registered in onCreate,
                    // handles the outcome.
                    objSwapAbroadModel.setACSRquestMessage(jobj.getString("ACSRequestMessage"));
                    objSwapAbroadModel.setACSResponseMessage(jobj.getString("ACSResponseMessage"));
                    objSwapAbroadModel.setACSUrl(jobj.getString("ACSUrl"));
                    objSwapAbroadModel.setMD(jobj.getString("MD"));
                    Intent intent = new Intent(context, VisaAuthenticationActivity.class);
                    intent.putExtra("ACSRquestMessage", objSwapAbroadModel.getACSRquestMessage());
                    intent.putExtra("MD", objSwapAbroadModel.getMD());
                    intent.putExtra("ACSUrl", objSwapAbroadModel.getACSUrl());
                    intent.putExtra("isFromEurope", true);
                    startActivity(intent);
                    UtilHelper.disableBatchServiceCall(context);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute
                        .getValue()) {
                    // A successful execute passes the server's figures, plus the display name and
                    // currency symbol held here, to the summary screen.
                    objSwapAbroadModel.initializeExecute(jobj);
                    Intent intent = new Intent(this,
                            SummarySwapAbroadEurope.class);
                    intent.putExtra("SenderTransactionNumber", jobj.getString("SenderTransactionNumber"));
                    intent.putExtra("ReceiverTransactionNumber", jobj.getString("ReceiverTransactionNumber"));
                    intent.putExtra("Amount", jobj.getDouble("Amount"));
                    intent.putExtra("SenderFee", jobj.getDouble("SenderFee"));
                    intent.putExtra("ReceiverFee", jobj.getDouble("ReceiverFee"));
                    intent.putExtra("ReceiverCountryNameForDisplay", ReceiverCountryNameForDisplay);
                    intent.putExtra("TotalToPay", jobj.getDouble("TotalToPay"));
                    intent.putExtra("TotalToReceive", jobj.getDouble("TotalToReceive"));
                    intent.putExtra("TotalToReceiveInReceiverCountry", jobj.getDouble("TotalToReceiveInReceiverCountry"));
                    intent.putExtra("SenderCountryCode3", jobj.getString("SenderCountryCode3"));
                    intent.putExtra("BaseCurrencySymbolFromDashboard", BaseCurrencySymbolFromDashboard);
                    intent.putExtra("Heading", getString(R.string.card_to_card2));
                    intent.putExtra("serviceId", ServiceId);
                    intent.putExtra("Message", jobj.getString("Message"));
                    String dateToDisplay = jobj.getString("Date");
                    // Keeps only the text before the first "T" of the server date; the value must
                    // contain a "T", because indexOf returns -1 otherwise and substring then
                    // throws.
                    intent.putExtra("Date", dateToDisplay.substring(0, dateToDisplay.indexOf("T")));
                    // Set before startActivity so that the onStop caused by leaving for the
                    // summary keeps the international flag.
                    IsSuccessPage = true;
                    startActivity(intent);
                    UtilHelper.disableBatchServiceCall(context);
                }
            } else if (operation.equalsIgnoreCase("GetInternationalCardsInitialCallSender")) {
                // Reloading the sender list discards the old selection: the ids go back to -1 and
                // 0 and the selected flag to false. An empty list shows the empty view instead,
                // and a new adapter is built on every reload.
                AllCardsSource = new JSONArray();
                AllCardsSource = jobj.getJSONArray("AllCards");
                SourceCardId = -1;
                SelectedSourceCardId = 0;
                isSourceCardSelected = false;
                if (AllCardsSource.length() == 0) {
                    emptySource.setVisibility(View.VISIBLE);
                    listview_source.setVisibility(View.GONE);
                } else {
                    emptySource.setVisibility(View.GONE);
                    listview_source.setVisibility(View.VISIBLE);
                    swapAbroadEuropeLvAdapterSource = new SwapAbroadEuropeLvAdapterSource(
                            context, AllCardsSource, ServiceId);
                    listview_source.setAdapter(swapAbroadEuropeLvAdapterSource);
                    listview_source.setEmptyView(emptySource);
                }
                // Startup chain: the receiver cards are requested next.
                callGetInternationalCardsInitialCall();
            } else if (operation.equalsIgnoreCase("GetInternationalCardsInitialCall")) {
                // Same reset for the receiver list. After this reload, CheckValidationOnExecute
                // needs a fresh receiver-card tap.
                AllCards = new JSONArray();
                AllCards = jobj.getJSONArray("AllCards");
                DestinationcardId = -1;
                SelectedDestinationCardId = 0;
                isDestinationCardSelected = false;
                if (AllCards.length() == 0) {
                    emptyDestination.setVisibility(View.VISIBLE);
                    lv_destinationCard.setVisibility(View.GONE);
                } else {
                    emptyDestination.setVisibility(View.GONE);
                    lv_destinationCard.setVisibility(View.VISIBLE);
                    swapAbroadEuropeLvAdapterDestination = new SwapAbroadEuropeLvAdapterDestination(
                            context, AllCards, ServiceId);
                    lv_destinationCard
                            .setAdapter(swapAbroadEuropeLvAdapterDestination);
                    lv_destinationCard.setEmptyView(emptyDestination);
                }
                // Startup chain: the countries lookup is the last step.
                callGetAllCountriesLookup();
            } else if (operation.equalsIgnoreCase("GetInternationalCardsSender")) {
                AllCardsSource = new JSONArray();
                AllCardsSource = jobj.getJSONArray("AllCards");
                SourceCardId = -1;
                SelectedSourceCardId = 0;
                isSourceCardSelected = false;
                if (AllCardsSource.length() == 0) {
                    emptySource.setVisibility(View.VISIBLE);
                    listview_source.setVisibility(View.GONE);
                } else {
                    emptySource.setVisibility(View.GONE);
                    listview_source.setVisibility(View.VISIBLE);
                    swapAbroadEuropeLvAdapterSource = new SwapAbroadEuropeLvAdapterSource(
                            context, AllCardsSource, ServiceId);
                    listview_source.setAdapter(swapAbroadEuropeLvAdapterSource);
                    listview_source.setEmptyView(emptySource);
                }
                // Refresh chain: the receiver list is reloaded after the sender list.
                callGetInternationalCards();
            } else if (operation.equalsIgnoreCase("GetInternationalCards")) {
                AllCards = new JSONArray();
                AllCards = jobj.getJSONArray("AllCards");
                DestinationcardId = -1;
                SelectedDestinationCardId = 0;
                isDestinationCardSelected = false;
                if (AllCards.length() == 0) {
                    emptyDestination.setVisibility(View.VISIBLE);
                    lv_destinationCard.setVisibility(View.GONE);
                } else {
                    emptyDestination.setVisibility(View.GONE);
                    lv_destinationCard.setVisibility(View.VISIBLE);
                    swapAbroadEuropeLvAdapterDestination = new SwapAbroadEuropeLvAdapterDestination(
                            context, AllCards, ServiceId);
                    lv_destinationCard
                            .setAdapter(swapAbroadEuropeLvAdapterDestination);
                    lv_destinationCard.setEmptyView(emptyDestination);
                }
                // End of the refresh chain.
                UtilHelper.disableBatchServiceCall(context);
            } else if (operation.equalsIgnoreCase("GetAllCountriesLookup")) {
                // The countries are sorted first and then filtered on IsEurope, and j counts only
                // the kept entries. For a sorted list A (Europe), B (not Europe), C (Europe),
                // EuropeanCountriesList holds [A, C], the sender spinner shows [A, C] and the
                // add-card spinner shows [Select, A, C]. Choosing C at position 2 reads index 1.
                AllCountriesList = jobj.getJSONArray("AllCountriesList");
                AllCountriesList = UtilHelper.sortJSONArrayAlphabetically(AllCountriesList);
                int j = -1;
                EuropeanCountriesList = new JSONArray();
                List<String> listAddCardSenderCountries = new ArrayList<String>();
                List<String> listAddCardCountries = new ArrayList<String>();
                listAddCardCountries.add(getString(R.string.select_with_hyphen));
                for (i = 0; i < AllCountriesList.length(); i++) {
                    if (AllCountriesList.getJSONObject(i).getBoolean("IsEurope")) {
                        j++;
                        EuropeanCountriesList.put(j, AllCountriesList.getJSONObject(i));
                    }
                }
                for (i = 0; i < EuropeanCountriesList.length(); i++) {
                    EuropeanCountriesList.getJSONObject(i).getInt("CountryCodeId");
                    listAddCardSenderCountries.add(EuropeanCountriesList.getJSONObject(i).getString("CountryName"));
                    listAddCardCountries.add(EuropeanCountriesList.getJSONObject(i).getString("CountryName"));
                }
                ArrayAdapter<String> dataAdapteraddCardSender = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, listAddCardSenderCountries);
                dataAdapteraddCardSender.setDropDownViewResource(R.layout.spinner_style_layout);
                spAddCardSenderCountries.setAdapter(dataAdapteraddCardSender);
                // Setting position 0 on the sender spinner selects the first European country,
                // because that spinner has no placeholder.
                spAddCardSenderCountries.setSelection(0);

                List<String> list = new ArrayList<>();
                list.add(getString(R.string.select_with_hyphen));
                for (i = 0; i < AllCountriesList.length(); i++) {
                    try {
                        JSONObject obj = AllCountriesList.getJSONObject(i);
                        String name = obj.getString("CountryName");
                        list.add(name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ArrayAdapter<String> dataAdapteraddCard = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, listAddCardCountries);
                dataAdapteraddCard.setDropDownViewResource(R.layout.spinner_style_layout);
                spAddCardCountries.setAdapter(dataAdapteraddCard);
                spAddCardCountries.setSelection(0);
                // Without an amount, the startup chain ends here. With one, the intent's receiver
                // values are written back, with no receiver card or app id, and a fee quote is
                // requested, so an amount passed in the intent shows fees right away.
                if (edt_amount.getText().length() == 0 || edt_amount.getText().equals("0")) {
                    UtilHelper.disableBatchServiceCall(context);
                    return;
                } else {
                    objSwapAbroadModel.setRcvAppId(0);
                    objSwapAbroadModel.setRcvCardId(0);
                    objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURLFromDashboard);
                    objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryIdFromDashboard);
                    objSwapAbroadModel.setReceiverCurrencyCodeId(BaseCurrencyCodeIdFromDashboard);
                    objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3FromDashboard);
                    objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNumFromDashboard);
                    objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                    callSwapAbroadService();
                }
            } else if (operation.equalsIgnoreCase("AddInternationalCardSender")) {
                // Closes the sender-card form, clears its fields, and reloads both card lists
                // through the refresh chain.
                fl_add_card_source.setVisibility(View.GONE);
                spAddCardSenderCountries.setSelection(0);
                edtCardNumberSourceFl.setText("");
                edtCardExpirySourceFl.setText("");
                edtCvvSourceFl.setText("");
                edtVisaNameSourceFl.setText("");
                callGetInternationalCardsSender();
            } else if (operation.equalsIgnoreCase("AddInternationalCard")) {
                // The refresh starts with the sender list, whose reply then reloads the receiver
                // list, so the new receiver card appears after both lists reload.
                fl_addCard.setVisibility(View.GONE);
                spAddCardCountries.setSelection(0);
                edtVisaNameDestination.setText("");
                edtCardNumberDestination.setText("");
                callGetInternationalCardsSender();
            } else if (operation.equalsIgnoreCase("RemoveInternationalCard")) {
                // Fees are cleared because the removed card may have been part of the current
                // quote.
                hideFeeDetails();
                objSwapAbroadModel.initializeFeeNull();
                callGetInternationalCardsSender();
            }
        } else {
            // Every failed SwapAbroad shows the server error. A failed fee quote also hides the
            // fee rows and clears the model's fee values, so no stale totals remain.
            if (operation.equalsIgnoreCase("SwapAbroad")) {
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee
                        .getValue()) {
                    hideFeeDetails();
                    objSwapAbroadModel.initializeFeeNull();
                    errormessage.ShowErrorMessage(context, jobj.getString("Error"));
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute
                        .getValue()) {
                    errormessage.ShowErrorMessage(context, jobj.getString("Error"));
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService
                        .getValue()) {
                    errormessage.ShowErrorMessage(context, jobj.getString("Error"));
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeServiceWith3ds
                        .getValue()) {
                    errormessage.ShowErrorMessage(context, jobj.getString("Error"));
                } else {
                    errormessage.ShowErrorMessage(context, jobj.getString("Error"));
                }
                btnExecute.setEnabled(true);
            } else {
                // Card-form failures are shown inside the form that sent them; all other failures
                // use the main error view.
                if (operation.equalsIgnoreCase("AddInternationalCard")) {
                    errorMessageCardDestination.ShowErrorMessage(context, jobj.get("Error").toString());
                } else if (operation.equalsIgnoreCase("AddInternationalCardSender")) {
                    errorMessageAddVisaCardSource.ShowErrorMessage(
                            context, jobj.get("Error").toString());
                } else {
                    errormessage.ShowErrorMessage(
                            CardToCardEurope.this, jobj.get("Error")
                                    .toString());
                    btnExecute.setEnabled(true);
                }
            }
            // On any failure, the loading dialog is closed and the service-series flag set in
            // onCreate is turned off.
            CustomProgressDialog.dismissProgressDailog();
            SessionManager.setServicesSeriesEnabled(false, context);
        }
    }

    /**
     * BaseActivity's handler runs first. The click is dropped when UtilHelper.isExecutionValid
     * rejects it; otherwise the view id selects the action.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!UtilHelper.isExecutionValid(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            // Both fields are required. Position 0 of the country spinner is the placeholder, so a
            // country has to be picked before the card is sent.
            case R.id.btnAddCardPopUp:
                errorMessageCardDestination.HideErrorMessage();
                edtCardNumberDestination.getText().toString();
                if (edtCardNumberDestination.getText().length() == 0
                        || edtVisaNameDestination.getText().length() == 0) {
                    if (edtCardNumberDestination.getText().length() == 0) {
                        edtCardNumberDestination.setError(getString(R.string.required));
                    }
                    if (edtVisaNameDestination.getText().length() == 0) {
                        edtVisaNameDestination.setError(getString(R.string.required));
                    }
                    return;
                } else if (spAddCardCountries.getSelectedItemPosition() == 0) {
                    errorMessageCardDestination.ShowErrorMessage(context,
                            getString(R.string.er_select_receiver_country));
                } else {
                    callAddInternationalCard();
                }
                break;

            // Resets the receiver-card form completely, including field error marks, so a reopened
            // form starts clean.
            case R.id.btnCancleAddCard:
                spAddCardCountries.setSelection(0);
                fl_addCard.setVisibility(View.GONE);
                errorMessageCardDestination.HideErrorMessage();
                edtCardNumberDestination.setText("");
                edtVisaNameDestination.setText("");
                edtCardNumberDestination.setError(null);
                edtVisaNameDestination.setError(null);

                break;

            case R.id.btnAddDestinationCard:
                fl_addCard.setVisibility(View.VISIBLE);
                break;
            case R.id.btnAddSourceCard:
                errorMessageAddVisaCardSource.setVisibility(View.GONE);
                fl_add_card_source.setVisibility(View.VISIBLE);
                break;
            // All four fields are required here; expiry validity is checked later in
            // callAddInternationalCardSender.
            case R.id.btnAddCardPopUpSource:
                errorMessageAddVisaCardSource.HideErrorMessage();
                if (edtCardNumberSourceFl.getText().length() == 0
                        || edtVisaNameSourceFl.getText().length() == 0
                        || edtCardExpirySourceFl.getText().length() == 0
                        || edtCvvSourceFl.getText().length() == 0) {
                    if (edtCardNumberSourceFl.getText().length() == 0) {
                        edtCardNumberSourceFl.setError(getString(R.string.required));
                    }
                    if (edtCardExpirySourceFl.getText().length() == 0) {
                        edtCardExpirySourceFl.setError(getString(R.string.required));
                    }
                    if (edtCvvSourceFl.getText().length() == 0) {
                        edtCvvSourceFl.setError(getString(R.string.required));
                    }
                    if (edtVisaNameSourceFl.getText().length() == 0) {
                        edtVisaNameSourceFl.setError(getString(R.string.required));
                    }
                } else {
                    callAddInternationalCardSender();
                }
                break;
            case R.id.btnCancleAddCardSource:
                edtCardNumberSourceFl.setText("");
                edtCardExpirySourceFl.setText("");
                edtCvvSourceFl.setText("");
                edtVisaNameSourceFl.setText("");
                errorMessageAddVisaCardSource.HideErrorMessage();
                fl_add_card_source.setVisibility(View.GONE);
                break;
            // Clears any earlier error so that only the first failed check is shown.
            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;
        }
    }

    /**
     * Clears the CVV whenever the amount field gains or loses focus, so a changed amount always
     * needs the CVV typed again. Leaving the field requests a fee quote when the amount is valid.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.edt_amount:
                edt_cvv.setText("");
                if (!hasFocus) {

                    // A receiver is needed first, either a tapped receiver card or a receiver
                    // country passed in the intent.
                    if (isDestinationCardSelected == false
                            && ReceiverCountryIdFromDashboard == 0) {
                        errormessage
                                .ShowErrorMessage(context,
                                        getString(R.string.error_select_receiver_card_first));
                        return;
                    } else {
                        if (edt_amount.getText().toString().isEmpty() || edt_amount.getText().toString().equals("0")) {
                            hideFeeDetails();
                            errormessage
                                    .ShowErrorMessage(
                                            context,
                                            getString(R.string.title_activity_amount_error));
                            return;
                        } else {
                            hideFeeDetails();
                            try {
                                // Non-numeric text shows the amount error and sends no request.
                                objSwapAbroadModel.setAmount(Double
                                        .parseDouble(edt_amount.getText().toString()));
                            } catch (NumberFormatException e) {
                                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                                return;
                            }
                            objSwapAbroadModel
                                    .setRequestType(Constants.enRequestType.Fee
                                            .getValue());
                            callSwapAbroadService();
                        }
                    }
                }
                break;
        }
    }

    /**
     * The single case takes no action; the card lists use their own item-click listeners set in
     * onCreate.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
        switch (view.getId()) {
            case R.id.spAddCardCountries:
                break;
        }
    }

    /**
     * Dispatches on the spinner id; arg2 is the chosen position.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int arg2, long id) {
        switch (parent.getId()) {
            case R.id.spAddCardCountries:
                // With the placeholder at position 0, position n reads EuropeanCountriesList[n -
                // 1]. Choosing the placeholder clears all of the add-card country fields.
                if (spAddCardCountries.getSelectedItemPosition() > 0) {
                    try {
                        ReceiverCountryCodeId = EuropeanCountriesList
                                .getJSONObject(arg2 - 1)
                                .getInt("CountryCodeId");
                        ReceivingCountryURL = EuropeanCountriesList
                                .getJSONObject(arg2 - 1).getString("Url");
                        ReceiverCurrencyCodeId = EuropeanCountriesList
                                .getJSONObject(arg2 - 1).getInt(
                                        "CurrencyCodeId");
                        ReceiverCountryCode3 = EuropeanCountriesList
                                .getJSONObject(arg2 - 1).getString(
                                        "CountryCode3");
                        ReceiverCountryCodeNum = EuropeanCountriesList
                                .getJSONObject(arg2 - 1).getString(
                                        "CountryCodeNum");
                        ReceiverCountryName = EuropeanCountriesList
                                .getJSONObject(arg2 - 1).getString(
                                        "CountryName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ReceiverCountryCodeId = 0;
                    ReceivingCountryURL = "";
                    ReceiverCurrencyCodeId = 0;
                    ReceiverCountryCode3 = "";
                    ReceiverCountryCodeNum = "";
                    ReceiverCountryName = "";
                }
                break;
            // This spinner has no placeholder, so its position indexes EuropeanCountriesList
            // directly.
            case R.id.spAddCardSenderCountries:
                try {
                    SenderCountryId = EuropeanCountriesList
                            .getJSONObject(arg2).getInt("CountryCodeId");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
                break;
            case R.id.sp_sourceOfFunds:
                try {
                    // Position 0 sends 0 as "none chosen"; any other position maps to the Id of
                    // array item position - 1.
                    if (arg2 > 0) {
                        objSwapAbroadModel
                                .setSourceOfFunds(sourceOfFundsArray
                                        .getJSONObject(arg2 - 1).getInt("Id"));
                    } else {
                        objSwapAbroadModel.setSourceOfFunds(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
                break;
            case R.id.sp_purposeOfTransaction:
                try {
                    if (arg2 > 0) {
                        purposeOfTransactionId = purposeOfTransactionArray.getJSONObject(arg2 - 1).getInt("Id");
                        objSwapAbroadModel.setPurposeOfTransaction(purposeOfTransactionId);
                    } else {
                        purposeOfTransactionId = 0;
                        objSwapAbroadModel.setPurposeOfTransaction(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.e("Exception: " + e);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * The international-transaction flag stays set only while the summary screen is open. Any
     * other stop clears it, including leaving for the 3-D Secure screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!IsSuccessPage) {
            SessionManager.setIsInternationalTransaction(false, CardToCardEurope.this);
        }
    }

    /**
     * Returning from a failed 3-D Secure attempt shows the authentication error here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hasVisaAuthenticationFailed) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_card_authentication_failed));
        }
    }

    /**
     * A null or false result counts as failure. On success, MD and the ACS response are stored and
     * the execute request is sent, which is the step that completes a 3-D Secure transfer.
     */
    @Override
    public void stateChangedEurope(Boolean isSuccess, final String md, final String acsResponseMessage) {
        if (!Boolean.TRUE.equals(isSuccess)) {
            hasVisaAuthenticationFailed = true;
            return;
        }
        hasVisaAuthenticationFailed = false;
        objSwapAbroadModel.setACSResponseMessage(acsResponseMessage);
        objSwapAbroadModel.setMD(md);
        objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute
                .getValue());
        // Batch mode is switched on before sending; the Execute reply switches it off once the
        // summary opens.
        UtilHelper.enableBatchServiceCall(context);
        callSwapAbroadService();
    }
}
