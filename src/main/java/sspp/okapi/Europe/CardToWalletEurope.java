/*
 * Runs a card-to-wallet transfer screen in which a sender in a European country pays from a card
 * to a wallet holder in one of a short fixed list of receiver countries. Startup is a chain of
 * server calls, each started from the previous response in onRequestCompleted: current date-time,
 * then a SwapAbroad AuthorizeService request, then the country lookup that fills both spinners.
 * Leaving the amount or recipient field, or picking a receiver country, sends fee and customer
 * lookups, and PreviousView holds off overlapping ones. Execute validates the form, adds the card
 * and reads Settings. It then either opens 3-D Secure authentication, whose outcome comes back
 * through stateChanged, or sends the Execute request directly. objSwapAbroadModel carries the
 * request state through every step.
 */
package sspp.okapi.Europe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Model.ThreeDSecureCommunicationModel;
import sspp.okapi.R;
import sspp.okapi.SwapAbroad.SwapAbroadModel;
import sspp.okapi.SwapAbroad.SwapAbroadSuccess;
import sspp.okapi.Visa3DSecure.VisaAuthenticationActivity;
import sspp.okapi.business.MoneyTransferBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.business.SwapAbroadBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.CardValidator;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomProgressDialog;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;

import timber.log.Timber;

/**
 * Acts as the listener for focus changes on the amount and recipient fields, for 3-D Secure
 * results from the ThreeDSecureCommunicationModel singleton and for spinner selections. Button
 * clicks reach the onClick override because the buttons register this activity as their listener.
 */
public class CardToWalletEurope extends BaseActivity
        implements View.OnFocusChangeListener, ThreeDSecureCommunicationModel.OnCustomStateListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Request code that onActivityResult matches to recognise the contact picker's result.
     */
    private static final int PICK_CONTACT = 1;
    /**
     * Month and year of the server's current time, filled by the GetCurrentDateTime response. They
     * stay 0 until it arrives and are the reference for card-expiry checks in CheckDates.
     */
    private int Currentmonth;
    private int Currentyear;
    LinearLayout ll_SourceWitht3dSecurity;
    LinearLayout ll_SourceWithout3dSecurity;
    ImageButton btn_next_light;
    Context context;
    CustomTextView txtTotalToPay;
    CustomTextView txtTotalToReceive;
    CustomTextView txtSenderFee;
    CustomTextView txtReceiverFee;
    CustomTextView txtRecepientName;
    CustomTextView txtTotalToReceiveInRecCountry;
    RelativeLayout rl_sender_fee;
    RelativeLayout rl_Receiver_fee;
    RelativeLayout rlTotalToPay;
    RelativeLayout rlTotalToReceive;
    RelativeLayout rlTotalToReceiveInRecCountry;
    CustomTextView lblTotalReceivedSender;
    CustomTextView lblTotalReceivedReceiver;
    CustomTextView txtCurrency;
    MLRoundedImageView RecepientProfileImage;
    CustomEditText edt_recepient;
    CustomEditText edt_amount;
    CustomEditText edt_message;
    CustomEditText edtVisaNameSource;
    CustomEditText edtCardNumberSource;
    CustomEditText edtCardExpirySource;
    CustomEditText edt_cvv;
    CustomImageButton btn_addrecepient;
    Spinner spReceiverCountry;
    Spinner spSenderCountry;
    CustomErrorMessage errormessage;
    CustomErrorMessage errorMessageCardSource;
    LinearLayout ll_recepeint_details;
    CustomImageButton btn_cancel;
    CustomTextView emptySource;
    /**
     * Full country lookup from the server. EuropeanCountriesList holds its IsEurope entries in
     * sender-spinner order. ReceiverCountriesList holds the receiver entries, where spinner
     * position p maps to index p-1 because of the placeholder row.
     */
    JSONArray AllCountriesList;
    JSONArray EuropeanCountriesList;
    JSONArray ReceiverCountriesList;
    SwapAbroadModel objSwapAbroadModel;
    /**
     * Guard against overlapping focus-driven requests. It holds the id of the field whose request
     * is in flight, or 0 when none is; responses and every early exit reset it to 0.
     */
    int PreviousView = 0;
    CustomImageButton btnExecute;
    CustomAnimationBar Anibar;
    /**
     * Taken from the chosen receiver country's OkapisId entry and sent with
     * GetInternationalCustomer. It is reset to 0 when the placeholder is chosen.
     */
    int OkapiId = 0;
    int ReceiverCurrencyCodeId = 0;
    int ReceiverCountryCodeId = 0;
    /**
     * Image URL prefix of the chosen receiver country; the recipient's ImageName is appended to
     * it.
     */
    String ReceivingCountryURL = "";
    String ReceiverCountryCode3 = "";
    String ReceiverCountryCodeNum = "";
    boolean isPC;
    boolean isSourceCardSelected = false;
    /**
     * Set when the success screen is launched, so that onStop keeps the international-transaction
     * flag.
     */
    boolean IsSuccessPage = false;
    /**
     * Set by a failed 3-D Secure result. It is shown on every onResume until a later success
     * clears it.
     */
    boolean hasVisaAuthenticationFailed = false;
    CustomTextView txtPinCode;
    int SenderCustomerId = 0;
    int AgentId = 0;
    int ServiceId = 0;
    int SenderCountryId = 0;
    int ReceiverCountryId = 0;
    /**
     * Amount from the launching intent. 0 means none was passed, and the amount field is left
     * empty.
     */
    int Amount = 0;
    String SenderCountryCurrency = "";
    String ReceiverCountryCurrency = "";
    boolean Is3dSecurityEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_to_wallet_europe);
        // Registers this instance on the shared ThreeDSecureCommunicationModel so that the
        // authentication screen's outcome comes back through stateChanged.
        ThreeDSecureCommunicationModel.getInstance().setListener(this);
        this.context = this;
        // Shown for the startup chain. onRequestCompleted dismisses it in its failure branch.
        CustomProgressDialog.showProgressDailog(this);
        SessionManager.setServicesSeriesEnabled(true, this.context);
        this.rl_sender_fee = (RelativeLayout) findViewById(R.id.rl_sender_fee);
        this.rl_Receiver_fee = (RelativeLayout) findViewById(R.id.rl_Receiver_fee);
        this.rlTotalToPay = (RelativeLayout) findViewById(R.id.rlTotalToPay);
        this.rlTotalToReceive = (RelativeLayout) findViewById(R.id.rlTotalToReceive);
        this.rlTotalToReceiveInRecCountry = (RelativeLayout) findViewById(R.id.rlTotalToReceiveInRecCountry);
        this.ll_recepeint_details = (LinearLayout) findViewById(R.id.ll_recepeint_details);
        this.ll_SourceWitht3dSecurity = (LinearLayout) findViewById(R.id.ll_SourceWitht3dSecurity);
        this.ll_SourceWithout3dSecurity = (LinearLayout) findViewById(R.id.ll_SourceWithout3dSecurity);
        this.RecepientProfileImage = (MLRoundedImageView) findViewById(R.id.RecepientProfileImage);
        this.emptySource = (CustomTextView) findViewById(R.id.emptySource);
        this.txtRecepientName = (CustomTextView) findViewById(R.id.txtRecepientName);
        this.txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        this.txtSenderFee = (CustomTextView) findViewById(R.id.txtSenderFee);
        this.txtReceiverFee = (CustomTextView) findViewById(R.id.txtReceiverFee);
        this.txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
        this.lblTotalReceivedSender = (CustomTextView) findViewById(R.id.lblTotalReceivedSender);
        this.lblTotalReceivedReceiver = (CustomTextView) findViewById(R.id.lblTotalReceivedReceiver);
        this.txtTotalToReceive = (CustomTextView) findViewById(R.id.txtTotalToReceive);
        this.txtTotalToReceiveInRecCountry = (CustomTextView) findViewById(R.id.txtTotalToReceiveInRecCountry);
        this.txtPinCode = (CustomTextView) findViewById(R.id.txtPinCode);
        this.btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        this.btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        this.btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        this.btn_next_light.setVisibility(View.GONE);
        this.btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        this.spSenderCountry = (Spinner) findViewById(R.id.spSenderCountry);
        // Both spinners and the two fields below report to this activity, and their handlers drive
        // the fee and recipient lookups.
        this.spSenderCountry.setOnItemSelectedListener(this);
        this.spReceiverCountry = (Spinner) findViewById(R.id.spReceiverCountry);
        this.spReceiverCountry.setOnItemSelectedListener(this);
        this.edt_recepient = (CustomEditText) findViewById(R.id.edt_recepient);
        this.edt_recepient.setOnFocusChangeListener(this);
        this.edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        this.edt_amount.setOnFocusChangeListener(this);
        this.edt_message = (CustomEditText) findViewById(R.id.edt_message);
        this.edt_cvv = (CustomEditText) findViewById(R.id.edt_cvv);
        this.edtCardNumberSource = (CustomEditText) findViewById(R.id.edtCardNumberSource);
        this.edtCardExpirySource = (CustomEditText) findViewById(R.id.edtCardExpirySource);
        this.edtVisaNameSource = (CustomEditText) findViewById(R.id.edtVisaNameSource);
        this.errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
        this.errorMessageCardSource = (CustomErrorMessage) findViewById(R.id.errorMessageCardSource);
        this.btn_cancel.setOnClickListener(this);
        this.btnExecute.setOnClickListener(this);
        this.btn_addrecepient.setOnClickListener(this);
        // One model object serves the whole screen. Every SwapAbroad request reads its fields, so
        // the setters called in the handlers decide what the next request sends.
        this.objSwapAbroadModel = new SwapAbroadModel();
        // Marks the session as an international transaction. onStop clears it unless the success
        // screen was opened.
        SessionManager.setIsInternationalTransaction(true, this.context);
        // Starts the chain getExtras, setView, setExpiryDateForSenderCard, authorizeSwapAbroad,
        // callGetCurrentDateTime, so the first server call begins here. All views must be bound
        // before this point because those steps write to edt_amount and the expiry field.
        getExtras();
    }

    /**
     * Reads the starting values from the launching intent. A missing SenderCountryId (0) falls
     * back to the session's country. A ReceiverCountryId of 0 later leaves the receiver spinner on
     * its placeholder, since no entry matches it.
     */
    void getExtras() {
        this.ServiceId = Constants.enServiceType.CardToWallet_International.getValue();
        this.SenderCountryId = getIntent().getIntExtra("SenderCountryId", 0);
        if (this.SenderCountryId == 0) {
            this.SenderCountryId = SessionManager.getCountryCodeId(this.context);
        }
        this.ReceiverCountryId = getIntent().getIntExtra("ReceiverCountryId", 0);
        this.Amount = getIntent().getIntExtra("Amount", 0);
        if (this.Amount == 0) {
            this.edt_amount.setText("");
        } else {
            this.edt_amount.setText(String.valueOf(this.Amount));
        }
        setView();
    }

    /**
     * isPC is true only for the VipCustomer user type.
     */
    void setView() {
        this.isPC = SessionManager.getUserType(this.context) == Constants.enUserTypes.VipCustomer.getValue();
        this.Is3dSecurityEnabled = SessionManager.getIs3dSecurityEnabled(this.context);
        setExpiryDateForSenderCard();
    }

    /**
     * Attaches the expiry-field formatter and then continues the startup chain through
     * authorizeSwapAbroad, so this method does more than its name says.
     */
    public void setExpiryDateForSenderCard() {
        // Inserts the '-' separator after the two month digits (MM-YY)
        this.edtCardExpirySource.addTextChangedListener(new TextWatcher() {
            // Whether position 2 held '-' before the edit. beforeTextChanged records it so that
            // afterTextChanged can tell typing from deleting.
            boolean hyphenExists;

            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                if (s.length() >= 3 && s.charAt(2) == '-') {
                    this.hyphenExists = true;
                } else {
                    this.hyphenExists = false;
                }
            }

            public void afterTextChanged(Editable s) {
                // Example: typing "0" then "7" gives "07" with no earlier hyphen, so it becomes
                // "07-". Deleting from "07-" gives "07", but hyphenExists was true, so the hyphen
                // is not put back and the user can erase past it.
                if (s.length() == 2 && !this.hyphenExists) {
                    s.append('-');
                }
            }

            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }
        });
        authorizeSwapAbroad();
    }

    /**
     * Asks for confirmation before leaving. Yes returns to the dashboard through UtilHelper; No
     * only closes the dialog.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(this.context).setTitle(R.string.confirmation_dialog_title).setMessage(R.string.confirmation_dialog_cancel_confirmation).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                UtilHelper.returnToDashboard(CardToWalletEurope.this.context);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(CardToWalletEurope.this.context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(CardToWalletEurope.this.context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
            }
        });
        // The message view can be looked up only after show() has built the dialog's views.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
    }

    /**
     * Runs the format check and then libphonenumber's parse with no default region, which needs a
     * leading '+' and throws NumberParseException when it cannot read a country calling code. The
     * parsed code is discarded, and only whether parsing succeeded matters. Any failure, including
     * the Exception the format check throws, shows the same error and returns false.
     */
    public Boolean ValidatePhone(String Phone) {
        Boolean ValidPhone = false;
        try {
            if (isPhoneValid()) {
                PhoneNumberUtil.getInstance().parse(Phone, "").getCountryCode();
                ValidPhone = true;
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            this.errormessage.ShowErrorMessage(this, "Please enter valid phone number with country code starting with '+' and without spaces");
        }
        return ValidPhone;
    }

    public Boolean isPhoneValid() {
        // The whole field must be '+' followed by one or more digits. Spaces and separators are
        // not allowed. Pattern.CASE_INSENSITIVE has no effect on this pattern.
        return Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE).matcher(this.edt_recepient.getText().toString()).matches();
    }

    /**
     * Fills the model's service and sender identity fields from the session and asks for JWT
     * validation. These must be set before the AuthorizeService request that follows the date-time
     * response.
     */
    void authorizeSwapAbroad() {

        this.objSwapAbroadModel.setServiceId(this.ServiceId);
        this.objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(this.context));
        this.objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(this.context));
        this.objSwapAbroadModel.setJwTValidationRequired(true);
        callGetCurrentDateTime();
    }

    /**
     * Every required field must be non-empty and the CVV at least three characters long. Otherwise
     * one banner is shown, empty fields get a required mark, a short CVV gets an invalid-CVV mark
     * and nothing is sent. All three CVV branches return, so callAddCard runs only when the first
     * condition is false.
     */
    void CheckValidationOnExecute() {
        if (this.edtCardNumberSource.getText().length() == 0 || this.edtCardExpirySource.getText().length() == 0 || this.edtVisaNameSource.getText().length() == 0 || this.edt_recepient.getText().length() == 0 || this.edt_amount.getText().length() == 0 || this.edt_cvv.getText().length() < 3) {
            this.errormessage.ShowErrorMessage(this.context, getString(R.string.fill_all_fields_error));
            if (this.edtCardNumberSource.getText().length() == 0) {
                this.edtCardNumberSource.setError(getString(R.string.required));
            }
            if (this.edtCardExpirySource.getText().length() == 0) {
                this.edtCardExpirySource.setError(getString(R.string.required));
            }
            if (this.edtVisaNameSource.getText().length() == 0) {
                this.edtVisaNameSource.setError(getString(R.string.required));
            }
            if (this.edt_amount.getText().length() == 0) {
                this.edt_amount.setError(getString(R.string.required));
            }
            if (this.edt_cvv.getText().length() == 0) {
                this.edt_cvv.setError(getString(R.string.required));
                return;
            } else if (this.edt_cvv.getText().length() < 3) {
                this.edt_cvv.setError(getString(R.string.invalid_cvv));
                return;
            } else {
                return;
            }
        }
        callAddCard();
    }

    /**
     * Takes MM-YY text and compares it with the server month and two-digit year. The month must be
     * at most 12. A card passes if its month is later than the current month in the same or a
     * later year, or if its year is later and its month is above 0. Example with current month 5
     * and a year ending in 30: "06-30" passes, "05-30" fails because the month is not later, and
     * "01-31" passes on the year.
     */
    public boolean CheckDates(String enteredExpiryDate, int Currentmonth, int Currentyear) {
        // Text of three characters or fewer has no year part after "MM-", so it fails at once.
        if (enteredExpiryDate.length() <= 3) {
            return false;
        }
        String month = enteredExpiryDate.substring(0, 2);
        String year = enteredExpiryDate.substring(3);

        boolean b = true;
        try {
            // If the server time has not arrived, Currentyear is 0. "0".substring(2) then throws,
            // and the catch returns false, so every expiry fails.
            String yearCurrent = Integer.toString(Currentyear).substring(2);
            if (Integer.parseInt(month) > 12) {
                return false;
            }
            if ((Currentmonth < Integer.parseInt(month) && Integer.parseInt(yearCurrent) <= Integer.parseInt(year)) || (Integer.parseInt(yearCurrent) < Integer.parseInt(year) && Integer.parseInt(month) > 0)) {
                return b;
            }
            b = false;
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only the MASTER card type can pass. VISA is refused with its own message, MASTER must also
     * have an expiry that CheckDates accepts, and any other type from CardValidator gets the
     * invalid-card-number message. Each failure writes to the shared error banner.
     */
    boolean isSenderCardValid() {
        int cardType = CardValidator.getCardType(this.edtCardNumberSource.getText().toString());

        if (cardType == Constants.enCardType.VISA.getValue() || cardType == Constants.enCardType.MASTER.getValue()) {

            if (cardType == Constants.enCardType.VISA.getValue()) {
                this.errormessage.ShowErrorMessage(this.context, getString(R.string.er_visa_card_as_sender_not_allowed));
                return false;
            } else if (CheckDates(this.edtCardExpirySource.getText().toString(), this.Currentmonth, this.Currentyear)) {
                return true;
            } else {
                this.errormessage.ShowErrorMessage(this.context, "Please enter a valid date");
                return false;
            }
        }
        this.errormessage.ShowErrorMessage(this.context, getString(R.string.error_enter_valid_card_number));
        return false;
    }

    /**
     * Rebuilds the receiver list and its spinner from AllCountriesList, so the country lookup must
     * have arrived first. The spinner's first row is the select placeholder, so entry i sits at
     * position i+1. The preselected position is that of ReceiverCountryId, or 0 when nothing
     * matches it.
     */
    void setReceiverCountries() throws JSONException {

        this.ReceiverCountriesList = new JSONArray();

        for (int j = 0; j < this.AllCountriesList.length(); j++) {
            // Only Kenya, Botswana and Nigeria can be receivers. This list is rebuilt each time a
            // sender country is picked.
            if (this.AllCountriesList.getJSONObject(j).getInt("CountryCodeId") == Constants.enCountryId.Kenya.getValue() || this.AllCountriesList.getJSONObject(j).getInt("CountryCodeId") == Constants.enCountryId.Botswana.getValue() || this.AllCountriesList.getJSONObject(j).getInt("CountryCodeId") == Constants.enCountryId.Nigeria.getValue()) {
                this.ReceiverCountriesList.put(this.AllCountriesList.getJSONObject(j));
            }
        }

        int index = 0;
        List<String> spinnerArray = new ArrayList();
        spinnerArray.add(getString(R.string.select_with_hyphen));
        for (int i = 0; i < this.ReceiverCountriesList.length(); i++) {
            try {
                if (this.ReceiverCountriesList.getJSONObject(i).getInt("CountryCodeId") == this.ReceiverCountryId) {
                    index = i + 1;
                }
                spinnerArray.add(this.ReceiverCountriesList.getJSONObject(i).getString("CountryName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_style_layout, spinnerArray);
        adapter.setDropDownViewResource(R.layout.spinner_style_layout);

        // A new adapter and selection can cause onItemSelected for the receiver spinner, which
        // empties the recipient field and hides the recipient's details.
        this.spReceiverCountry.setAdapter(adapter);
        this.spReceiverCountry.setSelection(index);
    }

    /**
     * Requests the full country list. The call name passed here is what onRequestCompleted
     * branches on when the response arrives.
     */
    void callGetAllCountriesLookup() {
        try {
            SwapAbroadBusiness.GetAllCountriesLookup("", 0L, this.context, this, "GetAllCountriesLookup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends whatever request type is currently set on the model (AuthorizeService, Fee or Execute)
     * and disables the execute button. onRequestCompleted enables the button again on both success
     * and failure of this call.
     */
    void callSwapAbroadService() {
        try {
            this.btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(this.objSwapAbroadModel, this.context, this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the wallet holder by the typed phone number together with OkapiId, so a receiver
     * country must be chosen first; onFocusChange checks this. AgentId is always 0 here.
     */
    void callGetInternationalCustomer() {
        try {
            this.SenderCustomerId = SessionManager.getVIPCustomerId(this.context);
            this.AgentId = 0;
            SwapAbroadBusiness.GetInternationalCustomer(this.OkapiId, this.SenderCustomerId, this.AgentId, this.edt_recepient.getText().toString(), "", "", SessionManager.getUdid(this.context), this.context, this, "GetInternationalCustomer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * First server call of the startup chain. Its response sets the expiry reference month and
     * year and sends the AuthorizeService request. An exception thrown here shows the generic
     * error, and the chain stops.
     */
    private void callGetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(this.context, this, "GetCurrentDateTime");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            this.errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Registers the typed card with the server once isSenderCardValid passes, and the AddCard
     * response then drives Settings and the transfer. Batch service calls are enabled before the
     * request and disabled later at the fee, execute and 3-D Secure steps of onRequestCompleted.
     * An invalid card sends nothing.
     */
    void callAddCard() {

        try {
            if (isSenderCardValid()) {
                int UserAppId = SessionManager.getappUserId(this.context);
                String VisaName = this.edtVisaNameSource.getText().toString();
                String CardNumber = this.edtCardNumberSource.getText().toString();
                int CountryCodeId = this.SenderCountryId;
                String CVV = this.edt_cvv.getText().toString();
                String Expiry = this.edtCardExpirySource.getText().toString();

                UtilHelper.enableBatchServiceCall(this.context);
                MoneyTransferBusiness.AddCard(UserAppId, VisaName, CardNumber, CVV, Expiry, CountryCodeId, true, this.context, this, "AddCard");
                this.errormessage.setVisibility(View.GONE);

            } else {
                this.btnExecute.setEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches settings whose Is3DSecureEnabled value decides between the authentication screen and
     * a direct Execute request.
     */
    void callSettings() {
        try {
            ServiceBusiness.Settings(false, false, this.context, this, "Settings");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Central handler for every server response from this screen, chosen by callName. IsSuccess is
     * read as text, so only a value whose string form is "true" in any letter case counts as
     * success, and a missing key throws JSONException to the caller. On success each branch stores
     * its results and often starts the next call. On failure the handler shows the server's Error
     * text, dismisses the progress dialog and ends the service series.
     */
    public void onRequestCompleted(String response, String callName) throws JSONException {
        JSONObject responseObject = new JSONObject(response);
        boolean isSuccess = Boolean.parseBoolean(responseObject.get("IsSuccess").toString());
        this.errormessage.HideErrorMessage();
        if (isSuccess) {
            if (callName.equalsIgnoreCase("SwapAbroad")) {
                this.PreviousView = 0;
                this.btnExecute.setEnabled(true);
                // The one SwapAbroad call name serves three request types, so the model's current
                // request type tells which response this is.
                if (this.objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {

                    this.objSwapAbroadModel.initializeAuthorizeService(responseObject);
                    // Authorisation is complete; the country lookup comes next.
                    callGetAllCountriesLookup();
                } else if (this.objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    this.objSwapAbroadModel.initializeFee(responseObject);
                    // Fee figures are shown with two decimals after the sender's three-letter
                    // code. For example, a sender fee of 2.5 with code "ABC" displays "ABC 2.50".
                    // Only the receiver-country total uses the receiver's code.
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.objSwapAbroadModel.getSenderCountryCode3());
                    sb.append(" ");
                    sb.append(String.format("%.2f", this.objSwapAbroadModel.getSenderFee()));
                    this.txtSenderFee.setText(sb.toString());
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(this.objSwapAbroadModel.getSenderCountryCode3());
                    sb2.append(" ");
                    sb2.append(String.format("%.2f", this.objSwapAbroadModel.getReceiverFee()));
                    this.txtReceiverFee.setText(sb2.toString());
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append(this.objSwapAbroadModel.getSenderCountryCode3());
                    sb3.append(" ");
                    sb3.append(String.format("%.2f", this.objSwapAbroadModel.getTotalToPay()));
                    this.txtTotalToPay.setText(sb3.toString());
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("Total To Receive(");
                    sb4.append(this.objSwapAbroadModel.getSenderCountryCode3());
                    sb4.append("):");
                    this.lblTotalReceivedSender.setText(sb4.toString());
                    StringBuilder sb5 = new StringBuilder();
                    sb5.append(this.objSwapAbroadModel.getSenderCountryCode3());
                    sb5.append(" ");
                    sb5.append(String.format("%.2f", this.objSwapAbroadModel.getTotalToReceive()));
                    this.txtTotalToReceive.setText(sb5.toString());
                    StringBuilder sb6 = new StringBuilder();
                    sb6.append("Total To Receive(");
                    sb6.append(this.objSwapAbroadModel.getReceiverCountryCode3());
                    sb6.append("):");
                    this.lblTotalReceivedReceiver.setText(sb6.toString());
                    StringBuilder sb7 = new StringBuilder();
                    sb7.append(this.objSwapAbroadModel.getReceiverCountryCode3());
                    sb7.append(" ");
                    sb7.append(String.format("%.2f", this.objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    this.txtTotalToReceiveInRecCountry.setText(sb7.toString());
                    this.rl_sender_fee.setVisibility(View.VISIBLE);
                    // The receiver-fee row appears only when that fee is not exactly zero.
                    if (this.objSwapAbroadModel.getReceiverFee() != 0.0d) {
                        this.rl_Receiver_fee.setVisibility(View.VISIBLE);
                    } else {
                        this.rl_Receiver_fee.setVisibility(View.GONE);
                    }
                    this.rlTotalToPay.setVisibility(View.VISIBLE);
                    this.rlTotalToReceiveInRecCountry.setVisibility(View.VISIBLE);
                    UtilHelper.disableBatchServiceCall(this.context);
                } else if (this.objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    this.objSwapAbroadModel.initializeExecute(responseObject);
                    Intent intent = new Intent(this, SwapAbroadSuccess.class);
                    intent.putExtra("SenderTransactionNumber", responseObject.getString("SenderTransactionNumber"));
                    intent.putExtra("ReceiverTransactionNumber", responseObject.getString("ReceiverTransactionNumber"));
                    intent.putExtra("Amount", responseObject.getDouble("Amount"));
                    intent.putExtra("SenderFee", responseObject.getDouble("SenderFee"));
                    intent.putExtra("ReceiverFee", responseObject.getDouble("ReceiverFee"));
                    intent.putExtra("TotalToPay", responseObject.getDouble("TotalToPay"));
                    intent.putExtra("TotalToReceive", responseObject.getDouble("TotalToReceive"));
                    intent.putExtra("TotalToReceiveInReceiverCountry", responseObject.getDouble("TotalToReceiveInReceiverCountry"));
                    intent.putExtra("SenderCountryCode3", responseObject.getString("SenderCountryCode3"));
                    intent.putExtra("ReceiverCountryCode3", responseObject.getString("ReceiverCountryCode3"));
                    intent.putExtra("Heading", "Card to Wallet");
                    intent.putExtra("serviceId", this.ServiceId);
                    intent.putExtra("Message", responseObject.getString("Message"));
                    String Date = responseObject.getString("Date");
                    // Keeps the text before the first 'T', so a combined date-time value passes
                    // only its date part. The Date value must contain a 'T', or substring throws.
                    intent.putExtra("Date", Date.substring(0, Date.indexOf("T")));
                    // Set before the success screen starts, so the onStop that follows keeps the
                    // international-transaction flag.
                    this.IsSuccessPage = true;
                    startActivity(intent);
                    UtilHelper.disableBatchServiceCall(this.context);
                }
            } else if (callName.equalsIgnoreCase("GetAllCountriesLookup")) {
                this.AllCountriesList = responseObject.getJSONArray("AllCountriesList");
                this.EuropeanCountriesList = new JSONArray();
                int j = -1;

                List<String> spinnerArray = new ArrayList<String>();

                for (int i = 0; i < this.AllCountriesList.length(); i++) {
                    // put(j, ...) with j counting the matches keeps the European entries
                    // contiguous and in lookup order.
                    if (this.AllCountriesList.getJSONObject(i).getBoolean("IsEurope")) {
                        j++;
                        this.EuropeanCountriesList.put(j, this.AllCountriesList.getJSONObject(i));
                    }
                }

                int index = 0;

                // The sender spinner has no placeholder, so position equals list index. If
                // SenderCountryId matches nothing, the first European country is chosen.
                for (int i = 0; i < this.EuropeanCountriesList.length(); i++) {
                    if (this.EuropeanCountriesList.getJSONObject(i).getInt("CountryCodeId") == SenderCountryId) {
                        index = i;
                    }
                    spinnerArray.add(this.EuropeanCountriesList.getJSONObject(i).getString("CountryName"));
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, spinnerArray);
                adapter.setDropDownViewResource(R.layout.spinner_style_layout);

                // Setting the adapter and selection can trigger the sender spinner's
                // onItemSelected, which fills the model's sender fields and builds the receiver
                // list.
                this.spSenderCountry.setAdapter(adapter);
                this.spSenderCountry.setSelection(index);

                // With no amount there is no fee request to continue the batch, so batch mode ends
                // here.
                if (this.edt_amount.getText().length() == 0 || this.edt_amount.getText().toString().equals("0")) {
                    UtilHelper.disableBatchServiceCall(this.context);
                }

            } else if (callName.equalsIgnoreCase("GetInternationalCustomer")) {
                this.PreviousView = 0;
                this.objSwapAbroadModel.setRcvAppId(responseObject.getInt("RcvAppId"));
                this.objSwapAbroadModel.setRcvVIPId(responseObject.getInt("RcvVIPId"));
                this.objSwapAbroadModel.setReceiverIsQA(responseObject.getBoolean("IsReceiverQA"));
                String RcvName = responseObject.getString("Name") + " " + responseObject.getString("Surname");
                this.txtRecepientName.setText(RcvName);

                // The picture address is the receiver country's URL prefix followed by the
                // returned ImageName.
                UtilHelper.LoadImage(this.context, this.ReceivingCountryURL + responseObject.getString("ImageName"), this.RecepientProfileImage, true);
                this.ll_recepeint_details.setVisibility(View.VISIBLE);
            } else if (callName.equalsIgnoreCase("GetCurrentDateTime")) {
                String CurrentDate = responseObject.getString("CurrentDateTime");
                this.objSwapAbroadModel.setDate(CurrentDate);
                // Expects text with a space after the date part and three slash-separated fields.
                // The first field becomes Currentmonth and the third becomes Currentyear. A value
                // without a space makes substring throw.
                String[] dateParts = CurrentDate.substring(0, CurrentDate.indexOf(' ')).split("/");
                this.Currentmonth = Integer.parseInt(dateParts[0]);
                this.Currentyear = Integer.parseInt(dateParts[2]);
                // The request type must be set before callSwapAbroadService, because the
                // SwapAbroad response is read according to it.
                this.objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
                callSwapAbroadService();
            } else if (callName.equalsIgnoreCase("AddCard")) {
                int CardId = responseObject.getInt("CardId");
                this.objSwapAbroadModel.setSenderCardId(CardId);
                // The new card's id is stored on the model for the Execute request before settings
                // are fetched.
                callSettings();
            } else if (callName.equalsIgnoreCase("Settings")) {
                if (responseObject.getBoolean("Is3DSecureEnabled")) {
                    Intent lanchVisa3dSecureValidationPage = new Intent(this.context, VisaAuthenticationActivity.class);
                    // The amount passed to authentication is the model's amount plus its fee,
                    // turned into text with String.valueOf.
                    lanchVisa3dSecureValidationPage.putExtra("Amount", String.valueOf(this.objSwapAbroadModel.getAmount() + this.objSwapAbroadModel.getFee()));
                    lanchVisa3dSecureValidationPage.putExtra("Expiry", this.edtCardExpirySource.getText().toString());
                    lanchVisa3dSecureValidationPage.putExtra("CardNumber", this.edtCardNumberSource.getText().toString());
                    startActivity(lanchVisa3dSecureValidationPage);
                    UtilHelper.disableBatchServiceCall(this.context);
                } else {
                    // Without 3-D Secure, Execute is sent directly with the CVV as the code and
                    // the optional message.
                    this.objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
                    this.objSwapAbroadModel.setCode(this.edt_cvv.getText().toString());
                    this.objSwapAbroadModel.setMessage(this.edt_message.getText().toString());
                    callSwapAbroadService();
                }
            }
        } else {
            if (callName.equalsIgnoreCase("SwapAbroad")) {
                this.btnExecute.setEnabled(true);
                this.PreviousView = 0;
                // A failed fee request hides every fee row and clears the model's fee values, so
                // old figures are neither shown nor sent.
                if (this.objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    this.rl_sender_fee.setVisibility(View.GONE);
                    this.rl_Receiver_fee.setVisibility(View.GONE);
                    this.rlTotalToPay.setVisibility(View.GONE);
                    this.rlTotalToReceive.setVisibility(View.GONE);
                    this.rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                    this.objSwapAbroadModel.initializeFeeNull();
                    this.errormessage.ShowErrorMessage(this.context, responseObject.getString("Error"));

                } else if (this.objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue() || this.objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    this.errormessage.ShowErrorMessage(this.context, responseObject.getString("Error"));
                }
            } else if (callName.equalsIgnoreCase("GetInternationalCustomer")) {
                // A failed lookup zeroes the receiver ids on the model, so it no longer holds a
                // previous recipient's ids.
                this.PreviousView = 0;
                this.objSwapAbroadModel.setRcvAppId(0);
                this.objSwapAbroadModel.setRcvVIPId(0);
                this.ll_recepeint_details.setVisibility(View.GONE);
                this.errormessage.ShowErrorMessage(this, responseObject.get("Error").toString());
            } else {
                // Errors under the AddSourceCard call name go to the card section's banner. Every
                // other failure goes to the main banner and re-enables execute.
                if (callName.equalsIgnoreCase("AddSourceCard")) {
                    this.errorMessageCardSource.ShowErrorMessage(this.context, responseObject.get("Error").toString());
                } else {
                    this.errormessage.ShowErrorMessage(this, responseObject.get("Error").toString());
                    this.btnExecute.setEnabled(true);
                }
            }
            // Failure ends the series of chained calls: the progress dialog is closed and the
            // session's series flag is cleared.
            CustomProgressDialog.dismissProgressDailog();
            SessionManager.setServicesSeriesEnabled(false, this.context);
        }
    }

    /**
     * Handles the three buttons when UtilHelper.isExecutionValid approves the click. Execute
     * validates the form and may start the add-card flow, add-recipient opens the phone picker,
     * and cancel asks for confirmation.
     */
    public void onClick(View v) {
        super.onClick(v);
        if (UtilHelper.isExecutionValid(v)) {
            switch (v.getId()) {
                case R.id.btnExecute:
                    this.errormessage.HideErrorMessage();
                    CheckValidationOnExecute();
                    return;
                case R.id.btn_addrecepient:
                    // The phone_v2 type makes the picker return a phone-number row.
                    startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI).setType("vnd.android.cursor.dir/phone_v2"), PICK_CONTACT);
                    // Focus is put on the recipient field. The customer lookup runs only when that
                    // field later loses focus.
                    this.edt_recepient.requestFocus();
                    return;
                case R.id.btn_cancel:
                    showCancelAlert();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Sends requests when the amount or recipient field loses focus. PreviousView must be 0 for a
     * request to start. A focus loss while it is non-zero only resets it to 0 and sends nothing.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edt_amount:
                // Any focus change on the amount, gained or lost, clears the CVV, so the code has
                // to be typed again after the amount changes.
                this.edt_cvv.setText("");
                if (!hasFocus) {
                    if (this.PreviousView == 0) {
                        this.errormessage.HideErrorMessage();
                        this.PreviousView = R.id.edt_amount;
                        if (this.edt_amount.getText().toString().isEmpty()) {
                            this.PreviousView = 0;
                            this.rl_sender_fee.setVisibility(View.GONE);
                            this.rl_Receiver_fee.setVisibility(View.GONE);
                            this.rlTotalToPay.setVisibility(View.GONE);
                            this.rlTotalToReceive.setVisibility(View.GONE);
                            this.rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                            return;
                        }
                        // Old fee rows are hidden before the new Fee request, so they reappear
                        // only when its response arrives.
                        this.rl_sender_fee.setVisibility(View.GONE);
                        this.rl_Receiver_fee.setVisibility(View.GONE);
                        this.rlTotalToPay.setVisibility(View.GONE);
                        this.rlTotalToReceive.setVisibility(View.GONE);
                        this.rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                        // parseDouble throws on text that is not numeric. That case is caught
                        // and no fee request is sent.
                        try {
                            this.objSwapAbroadModel.setAmount(Double.parseDouble(this.edt_amount.getText().toString()));
                        } catch (NumberFormatException e) {
                            this.PreviousView = 0;
                            return;
                        }
                        this.objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                        // Position 0 is the placeholder, so no fee can be requested until a
                        // receiver country is chosen.
                        if (this.spReceiverCountry.getSelectedItemPosition() == 0) {
                            this.PreviousView = 0;
                            this.errormessage.ShowErrorMessage(this.context, getString(R.string.er_select_receiver_country));
                            return;
                        } else {
                            callSwapAbroadService();
                            return;
                        }
                    }
                    this.PreviousView = 0;
                    return;
                }
                return;
            case R.id.edt_recepient:
                if (!hasFocus) {
                    if (this.PreviousView == 0) {
                        this.errormessage.HideErrorMessage();
                        this.PreviousView = R.id.edt_recepient;
                        if (this.edt_recepient.getText().length() == 0) {
                            this.PreviousView = 0;
                            this.ll_recepeint_details.setVisibility(View.GONE);
                            return;
                        } else if (ValidatePhone(this.edt_recepient.getText().toString())) {
                            if (this.spReceiverCountry.getSelectedItemPosition() != 0) {
                                callGetInternationalCustomer();
                                return;
                            } else {
                                this.PreviousView = 0;
                                this.errormessage.ShowErrorMessage(this.context, getString(R.string.er_select_receiver_country));
                                return;
                            }
                        } else {
                            // For an invalid number, the animation bar is reset with
                            // SetCustomerProperties(0, false) and the recipient details are
                            // hidden.
                            this.Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
                            this.Anibar.SetCustomerProperties(0, false);
                            this.PreviousView = 0;
                            this.ll_recepeint_details.setVisibility(View.GONE);
                            return;
                        }
                    }
                    this.PreviousView = 0;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Reads the picked contact's phone row, where data1 holds the number and data2 its type.
     * Spaces are removed, so "+12 345" becomes "+12345" and can pass isPhoneValid; other
     * separators stay.
     */
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == PICK_CONTACT && resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            if (contactData != null) {
                Cursor c1 = null;
                try {
                    c1 = getContentResolver().query(contactData, new String[]{"data1", "data2"}, null, null, null);
                    if (c1 != null && c1.moveToFirst()) {
                        String PhoneNo = c1.getString(0);
                        c1.getInt(1);
                        this.edt_recepient.setText(PhoneNo.replace(" ", ""));
                        // Opening the picker stopped this activity and onStop cleared the flag, so
                        // it is set again here.
                        SessionManager.setIsInternationalTransaction(true, this.context);
                    }
                } finally {
                    // The cursor is closed whether or not a row was read.
                    if (c1 != null) {
                        c1.close();
                    }
                }
            }
        }
    }

    /**
     * Leaving the screen ends the international transaction in the session, except after the
     * success screen has been started.
     */
    protected void onStop() {
        super.onStop();
        if (!this.IsSuccessPage) {
            SessionManager.setIsInternationalTransaction(false, this.context);
        }
    }

    /**
     * Receives the 3-D Secure outcome. On success the JWT, CMPI and validation flag are stored,
     * and Execute is sent with the current CVV and message. On failure only the flag is set, and
     * the error is shown when this screen resumes.
     */
    public void stateChanged(Boolean isSuccess, String jwt, String cmpi, Boolean jwtValidationRequired) {
        if (isSuccess.booleanValue()) {
            this.objSwapAbroadModel.setJWT3DSecure(jwt);
            this.objSwapAbroadModel.setCMPI3DSecure(cmpi);
            this.objSwapAbroadModel.setJwTValidationRequired(jwtValidationRequired);
            this.hasVisaAuthenticationFailed = false;
            this.objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            this.objSwapAbroadModel.setCode(this.edt_cvv.getText().toString());
            this.objSwapAbroadModel.setMessage(this.edt_message.getText().toString());
            callSwapAbroadService();
            return;
        }
        this.hasVisaAuthenticationFailed = true;
    }

    public void onResume() {
        super.onResume();
        // The flag is not cleared here, so the error reappears on each resume until a successful
        // authentication clears it.
        if (this.hasVisaAuthenticationFailed) {
            this.errormessage.ShowErrorMessage(this.context, getString(R.string.error_card_authentication_failed));
        }
    }

    /**
     * A receiver selection copies the chosen country's ids, codes, URL and OkapiId into fields and
     * the model. It asks for fees when the amount is neither empty nor "0"; choosing the
     * placeholder instead hides the fee rows and clears the fee values. A sender selection copies
     * the sender country's codes into the model and rebuilds the receiver list.
     */
    public void onItemSelected(AdapterView<?> arg0, View arg1, int i, long id) {
        switch (arg0.getId()) {
            case R.id.spReceiverCountry:
                if (this.spReceiverCountry.getSelectedItemPosition() > 0) {
                    try {
                        // Position i counts the placeholder row, so the list entry is i-1. For
                        // example, position 2 reads entry 1.
                        this.ReceivingCountryURL = this.ReceiverCountriesList.getJSONObject(i - 1).getString("Url");
                        this.objSwapAbroadModel.setReceivingCountryURL(this.ReceivingCountryURL);
                        this.ReceiverCountryId = this.ReceiverCountriesList.getJSONObject(i - 1).getInt("CountryCodeId");
                        this.objSwapAbroadModel.setReceiverCountryCodeId(this.ReceiverCountryId);
                        this.ReceiverCurrencyCodeId = this.ReceiverCountriesList.getJSONObject(i - 1).getInt("CurrencyCodeId");
                        this.objSwapAbroadModel.setReceiverCurrencyCodeId(this.ReceiverCurrencyCodeId);
                        this.ReceiverCountryCurrency = this.ReceiverCountriesList.getJSONObject(i - 1).getString("CountryCode3");
                        this.objSwapAbroadModel.setReceiverCountryCode3(this.ReceiverCountryCurrency);
                        this.ReceiverCountryCodeNum = this.ReceiverCountriesList.getJSONObject(i - 1).getString("CountryCodeNum");
                        this.objSwapAbroadModel.setReceiverCountryCodeNum(this.ReceiverCountryCodeNum);
                        this.OkapiId = this.ReceiverCountriesList.getJSONObject(i - 1).getInt("OkapisId");
                        // Only the literal text "0" is skipped; an amount such as "0.00" still
                        // sends a fee request.
                        if (this.edt_amount.getText().length() != 0 && !this.edt_amount.getText().toString().equals("0")) {
                            this.objSwapAbroadModel.setAmount(Double.parseDouble(this.edt_amount.getText().toString()));
                            this.objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                            callSwapAbroadService();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    this.rl_sender_fee.setVisibility(View.GONE);
                    this.rl_Receiver_fee.setVisibility(View.GONE);
                    this.rlTotalToPay.setVisibility(View.GONE);
                    this.rlTotalToReceive.setVisibility(View.GONE);
                    this.rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                    this.OkapiId = 0;
                    this.objSwapAbroadModel.initializeFeeNull();
                }
                // The recipient field is emptied and its details hidden after every receiver
                // selection, including picking the same country again.
                this.ll_recepeint_details.setVisibility(View.GONE);
                this.edt_recepient.setText("");
                return;
            case R.id.spSenderCountry:
                try {
                    // The sender spinner has no placeholder, so position i is the list index
                    // itself.
                    this.SenderCountryCurrency = this.EuropeanCountriesList.getJSONObject(i).getString("CountryCode3");
                    this.txtCurrency.setText(this.SenderCountryCurrency);
                    this.SenderCountryId = this.EuropeanCountriesList.getJSONObject(i).getInt("CountryCodeId");
                    int SenderCurrencyCodeId = this.EuropeanCountriesList.getJSONObject(i).getInt("CurrencyCodeId");
                    String SenderCountryCodeNum = this.EuropeanCountriesList.getJSONObject(i).getString("CountryCodeNum");
                    this.objSwapAbroadModel.setCountryCodeId(this.SenderCountryId);
                    this.objSwapAbroadModel.setCurrencyCodeId(SenderCurrencyCodeId);
                    this.objSwapAbroadModel.setSenderCountryCode3(this.SenderCountryCurrency);
                    this.objSwapAbroadModel.setSenderCountryCodeNum(SenderCountryCodeNum);
                    // Rebuilding the receiver list moves the receiver spinner to
                    // ReceiverCountryId's position, or to the placeholder.
                    setReceiverCountries();
                    return;
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    Timber.e("Exception: " + e2);
                    return;
                }
            default:
                return;
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
