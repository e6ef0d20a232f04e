/*
 * Runs an international card-to-card transfer screen. The sender picks or types a source VISA
 * card, picks or adds a destination card in another country, enters an amount to get a fee quote,
 * and then executes the transfer. Setup is a chain of service calls, each started from the
 * previous one's response in onRequestCompleted: countries detail, server date and time, service
 * authorization, source cards (only without 3D Secure), then destination cards, after which the
 * progress dialog is dismissed. A single SwapAbroadModel carries every request, and its request
 * type (authorize, fee or execute) decides how a SwapAbroad response is handled. With 3D Secure,
 * the typed card is added first and settings are read; an authentication activity may then run,
 * and its outcome comes back through stateChanged.
 */
package sspp.okapi.SwapAbroad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Model.ThreeDSecureCommunicationModel;
import sspp.okapi.R;
import sspp.okapi.SwapAbroad.Adapter.SwapAbroadListViewAdapterDestination;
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

/**
 * Acts as its own listener for clicks, focus changes and the 3D Secure outcome. Every service call
 * passes this activity and a string tag, and onRequestCompleted branches on that tag to continue
 * the flow.
 */
public class CardToCard extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, ThreeDSecureCommunicationModel.OnCustomStateListener {

    /**
     * Fee and total rows. They are hidden whenever the quote is stale or missing, and shown again
     * only by a successful fee response.
     */
    LinearLayout rl_sender_fee, rl_Receiver_fee, rlTotalToPay, rlTotalToReceive, rlTotalToReceiveInRecCountry;
    CustomTextView txtCurrency;
    CustomTextView txtPinCode, txtSenderFee;
    CustomTextView txtReceiverFee, txtTotalToPay;
    CustomTextView lblTotalReceivedSender, lblTotalReceivedReceiver;
    CustomTextView txtTotalToReceive;
    CustomTextView txtTotalToReceiveInRecCountry;
    /**
     * Only one of these two sender layouts is visible. setView picks it from Is3dSecurityEnabled:
     * with 3D Secure the sender types a card, and without it the sender chooses from the saved
     * source card list.
     */
    LinearLayout ll_SourceWitht3dSecurity, ll_SourceWithout3dSecurity;
    /**
     * errormessage is the screen-wide message. The other two sit in the add-source-card and
     * add-destination-card popups, so popup failures appear inside the popup that caused them.
     */
    CustomErrorMessage errormessage, errorMessageCardSource, errorMessageCardDestination;
    String senderCardNumber;
    CustomAnimationBar Anibar;
    CustomImageButton btnExecute, btnAddCardPopUp, btnCancleAddCard, btnAddSourceCard, btnAddCardPopUpSource, btnCancleAddCardSource, btnAddDestinationCard, btn_cancel;
    ImageButton btn_next_light;
    CustomEditText
            edtCardNumberDestination,
            edtCardExpirySource,
            edt_add_card_cvv_source,
            edtVisaNameDestination,
            edtVisaNameSource,
            edtCardNumberSource,
            edtCardNumberSourceFl,
            edtCardExpirySourceFl,
            edtVisaNameSourceFl,
            edt_amount, edt_message, edt_cvv;
    /**
     * Add-card popups for destination and source cards. They are opened and closed by the add and
     * cancel buttons, and closed after a successful add.
     */
    FrameLayout fl_addCard, fl_addCardSource;
    /**
     * Request model reused by the authorize, fee and execute calls. Its request type must be set
     * before callSwapAbroadService, because the response handler reads it back to choose a branch.
     * It is created in onCreate before setView, since setView leads to writes into it.
     */
    SwapAbroadModel objSwapAbroadModel;
    /**
     * Row of the chosen saved source card, or -1 until a row is tapped. The execute success branch
     * reads SourceCards at this index to build the masked card number for the success page.
     */
    public int selectedPositionSource;
    Context context;
    /**
     * Guard for the amount field's focus-loss handler. The value 0 means the next focus loss may
     * request a fee. After a request is sent it holds R.id.edt_amount, and it goes back to 0 on
     * the next focus loss, on any successful SwapAbroad response, or when the amount is empty or
     * cannot be parsed.
     */
    int PreviousView = 0;
    ListView lv_sourceCard, lv_destinationCard;
    /**
     * Card id of the tapped destination row. It is set to -1 in onCreate and after each reload of
     * destination cards. The 3D Secure add-card response compares the new sender card against it.
     */
    public static int DestinationcardId;
    /**
     * Id of the tapped saved source card. It is -1 until a row is tapped and again after each
     * reload of source cards.
     */
    public static int SourceCardId;
    /**
     * Last destination card id seen by the row click handler; tapping a different card clears the
     * amount and the quoted fee. Because it is static and onCreate does not reset it, it keeps its
     * value across instances of this screen.
     */
    public static int SelectedDestinationCardId;
    CustomTextView emptyDestination, emptySource;
    Spinner ddl_country;
    /**
     * Read from the session in setView. It chooses the typed-card flow (true) or the saved-card
     * flow (false) for the sender, and the matching validation when Execute is pressed.
     */
    boolean Is3dSecurityEnabled;
    /**
     * Card and country arrays taken from service responses. List row positions and spinner
     * positions index straight into SourceCards, AllCards and RequiredCountriesArr, because the
     * adapters are built from those same arrays in the same order.
     */
    JSONArray SourceCards, AllCards, AllCountriesList, RequiredCountriesArr;
    /**
     * CountryIdToAddCard and the Receiver fields below are filled by the country spinner's
     * selection handler. callAddInternationalCard sends them when a destination card is added.
     */
    int CountryIdToAddCard;
    /**
     * Set when a row in the matching list is tapped, and cleared when that list is reloaded. A fee
     * request needs the destination flag; the saved-card execute path needs both flags.
     */
    boolean isDestinationCardSelected = false, isSourceCardSelected = false;
    /**
     * ServiceId is set in onCreate and passed to the destination card lookup.
     */
    int RecAppUserId = 0, ServiceId = 0;
    SwapAbroadListViewAdapterDestination swapAbroadListViewAdapterDestination;
    SwapAbroadListViewAdapterSource swapAbroadListViewAdapterSource;
    String ReceivingCountryURL = "";
    String ReceiverCountryCode3 = "";
    String ReceiverCountryCodeNum = "";
    String ReceiverCountryName = "";
    int ReceiverCurrencyCodeId = 0;
    /**
     * Month and year of the server's current date. The GetCurrentDateTime response sets them, and
     * CheckDates uses them to reject expired cards. They stay 0 until that response arrives.
     */
    private int Currentmonth;
    private int Currentyear;
    /**
     * Set just before the success page starts, so that onPause leaves the
     * international-transaction session flag on.
     */
    Boolean IsSuccessPage = false;
    /**
     * User-type flags derived in setView. Agents and cashier agents add their agent id to the
     * authorize request.
     */
    boolean isPC ,isAgentOrCashier;
    boolean isEuropeanPC = false;
    /**
     * Set by stateChanged when 3D Secure authentication reports failure, and reset when it
     * succeeds. While it is true, onResume shows the failure message.
     */
    boolean hasVisaAuthenticationFailed=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_to_card);
        // Registers this activity on the shared singleton, so the 3D Secure result from the
        // authentication activity reaches stateChanged.
        ThreeDSecureCommunicationModel.getInstance().setListener(this);
        /**
         * Setting main context here
         * */
        context = this;
        // The progress dialog stays up through the whole setup chain. It is dismissed by the
        // destination cards response or by any failed response.
        CustomProgressDialog.showProgressDailog(this);
        /**
         * Enabling Services series for handling per screen
         * */
        SessionManager.setServicesSeriesEnabled(true,context);

        /**
         * Finding all elements on screen
         * */
        rl_sender_fee = (LinearLayout) findViewById(R.id.rl_sender_fee);
        rl_Receiver_fee = (LinearLayout) findViewById(R.id.rl_Receiver_fee);
        rlTotalToPay = (LinearLayout) findViewById(R.id.rlTotalToPay);
        rlTotalToReceive = (LinearLayout) findViewById(R.id.rlTotalToReceive);
        rlTotalToReceiveInRecCountry = (LinearLayout) findViewById(R.id.rlTotalToReceiveInRecCountry);
        ll_SourceWitht3dSecurity = (LinearLayout) findViewById(R.id.ll_SourceWitht3dSecurity);
        ll_SourceWithout3dSecurity = (LinearLayout) findViewById(R.id.ll_SourceWithout3dSecurity);
        fl_addCard = (FrameLayout) findViewById(R.id.fl_addCard);
        fl_addCardSource = (FrameLayout) findViewById(R.id.fl_addCardSource);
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
        // Hidden here; nothing in this class makes it visible again.
        btn_next_light.setVisibility(View.GONE);

        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        btnAddCardPopUp = (CustomImageButton) findViewById(R.id.btnAddCardPopUp);
        btnAddCardPopUpSource = (CustomImageButton) findViewById(R.id.btnAddCardPopUpSource);
        btnCancleAddCard = (CustomImageButton) findViewById(R.id.btnCancleAddCard);
        btnCancleAddCardSource = (CustomImageButton) findViewById(R.id.btnCancleAddCardSource);
        btnAddSourceCard = (CustomImageButton) findViewById(R.id.btnAddSourceCard);
        btnAddDestinationCard = (CustomImageButton) findViewById(R.id.btnAddDestinationCard);
        ddl_country = (Spinner) findViewById(R.id.ddl_country);
        Anibar = (CustomAnimationBar) findViewById(R.id.anibar);

        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        // When the amount field loses focus, onFocusChange requests a fee quote.
        edt_amount.setOnFocusChangeListener(this);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        edt_cvv = (CustomEditText) findViewById(R.id.edt_cvv);
        edtCardNumberSourceFl = (CustomEditText) findViewById(R.id.edtCardNumberSourceFl);
        edtCardExpirySourceFl = (CustomEditText) findViewById(R.id.edtCardExpirySourceFl);
        edtVisaNameSourceFl = (CustomEditText) findViewById(R.id.edtVisaNameSourceFl);
        edt_add_card_cvv_source = (CustomEditText) findViewById(R.id.edt_add_card_cvv_source);
        edtCardNumberSource = (CustomEditText) findViewById(R.id.edtCardNumberSource);
        // When the typed source card number loses focus, onFocusChange validates it and updates
        // the CVV label.
        edtCardNumberSource.setOnFocusChangeListener(this);
        edtCardExpirySource = (CustomEditText) findViewById(R.id.edtCardExpirySource);
        edtVisaNameSource = (CustomEditText) findViewById(R.id.edtVisaNameSource);
        edtCardNumberDestination = (CustomEditText) findViewById(R.id.edtCardNumberDestination);
        edtVisaNameDestination = (CustomEditText) findViewById(R.id.edtVisaNameDestination);
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);

        errorMessageCardSource = (CustomErrorMessage) findViewById(R.id.errorMessageCardSource);
        errorMessageCardDestination = (CustomErrorMessage) findViewById(R.id.errorMessageCardDestination);
        emptyDestination = (CustomTextView) findViewById(R.id.emptyDestination);
        emptySource = (CustomTextView) findViewById(R.id.emptySource);
        lv_sourceCard = (ListView) findViewById(R.id.lv_sourceCard);
        // The selection starts empty. SourceCardId and selectedPositionSource stay -1 until the
        // user taps a saved card.
        lv_sourceCard.clearChoices();
        SourceCardId = -1;
        selectedPositionSource=-1;
        /**
         * Keeps the parent from intercepting touches while scrolling the list
         * */
        lv_sourceCard.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the scrolling parent from taking over the gesture, so this nested list can
                // scroll itself. Returning false leaves normal list handling, including item
                // clicks, in place.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        /**
         * Listener for changing color of listview items when selected
         * */
        lv_sourceCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                try {
                    JSONObject obj = new JSONObject();
                    // The row position indexes SourceCards directly, because the source adapter is
                    // built from this same array.
                    obj = SourceCards.getJSONObject(position);
                    selectedPositionSource=position;
                    SourceCardId = obj.getInt("CardId");
                    // The card's acquirer country replaces the session country that
                    // authorizeSwapAbroad put into the model, so fee and execute requests use the
                    // chosen card's country.
                    int countryId = obj.getInt("AcquirerCountryCode");
                    isSourceCardSelected = true;

                    if(position>=SourceCards.length()){
                        objSwapAbroadModel.setSenderCardId(0);
                    }
                    else {
                        objSwapAbroadModel.setSenderCardId(SourceCardId);
                        objSwapAbroadModel.setCountryCodeId(countryId);
                    }
                    lv_sourceCard.setSelection(position);
                    // Redraws the rows after the selection change.
                    swapAbroadListViewAdapterSource.notifyDataSetChanged();

                // Shows the last four digits of the stored number: a number ending in 5678 gives
                // "CVV of VISA .... 5678*". The stored number needs at least four characters,
                // because substring with a negative start throws an exception that this
                // JSONException catch does not handle.
                txtPinCode.setText("CVV of VISA .... "
                        + SourceCards.getJSONObject(position).getString("CardNumber")
                        .substring(SourceCards.getJSONObject(position).getString("CardNumber").length() - 4) + "*");
                senderCardNumber = "VISA .... "
                        + SourceCards.getJSONObject(position).getString("CardNumber")
                        .substring(SourceCards.getJSONObject(position).getString("CardNumber").length() - 4);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        });

        // The destination list starts with no selection and DestinationcardId at -1, so a fee
        // request is refused until a row is tapped.
        lv_destinationCard = (ListView) findViewById(R.id.lv_destinationCard);
        lv_destinationCard.clearChoices();
        DestinationcardId = -1;

        /**
         * Keeps the parent from intercepting touches while scrolling the list
         * */
        lv_destinationCard.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same nested-scroll handling as the source list.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        /**
         * Listener for changing color of listview items when selected
         * */
        lv_destinationCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                try {
                    JSONObject obj = new JSONObject();
                    // AllCards backs the destination adapter, so the row position indexes it
                    // directly.
                    obj = AllCards.getJSONObject(position);
                    DestinationcardId = obj.getInt("CardId");
                    // A different destination card makes the quoted fee stale. The fee rows are
                    // hidden, the amount is cleared and the model's fee values are reset, so a new
                    // amount must be entered to get a new quote.
                    if (SelectedDestinationCardId != DestinationcardId) {
                        rl_sender_fee.setVisibility(View.GONE);
                        rl_Receiver_fee.setVisibility(View.GONE);
                        rlTotalToPay.setVisibility(View.GONE);
                        rlTotalToReceive.setVisibility(View.GONE);
                        rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                        edt_amount.setText("");
                        objSwapAbroadModel.initializeFeeNull();
                    }
                    // Remembered so that tapping the same card again keeps the current amount and
                    // quote.
                    SelectedDestinationCardId = DestinationcardId;
                    int appUserId = obj.getInt("AppUserId");
                    String receivingCountryURL = obj.getString("ReceivingCountryURL");
                    int receiverCurrencyCodeId = obj.getInt("ReceiverCurrencyCodeId");
                    int CountryId = obj.getInt("AcquirerCountryCode");
                    String receiverCountryCode3 = obj.getString("ReceiverCountryCode3");
                    String receiverCountryCodeNum = obj.getString("ReceiverCountryCodeNum");
                    // The receiver values below are copied from the card object into the model.
                    // Fee and execute requests then target this card's user, country, currency and
                    // URL.
                    isDestinationCardSelected = true;

                    if(position>=AllCards.length()){
                        objSwapAbroadModel.setRcvAppId(0);
                        objSwapAbroadModel.setRcvCardId(0);
                        objSwapAbroadModel.setReceivingCountryURL("");
                        objSwapAbroadModel.setReceiverCountryCodeId(0);
                        objSwapAbroadModel.setReceiverCurrencyCodeId(0);
                        objSwapAbroadModel.setReceiverCountryCode3("");
                        objSwapAbroadModel.setReceiverCountryCodeNum("");
                    }
                    else {
                        objSwapAbroadModel.setRcvAppId(appUserId);
                        objSwapAbroadModel.setRcvCardId(DestinationcardId);
                        objSwapAbroadModel.setReceivingCountryURL(receivingCountryURL);
                        objSwapAbroadModel.setReceiverCountryCodeId(CountryId);
                        objSwapAbroadModel.setReceiverCurrencyCodeId(receiverCurrencyCodeId);
                        objSwapAbroadModel.setReceiverCountryCode3(receiverCountryCode3);
                        objSwapAbroadModel.setReceiverCountryCodeNum(receiverCountryCodeNum);
                    }

                    lv_destinationCard.setSelection(position);
                    // Redraws the destination rows after the selection change.
                    swapAbroadListViewAdapterDestination.notifyDataSetChanged();
                }
                catch (JSONException e) {
                        e.printStackTrace();
                }
            }
        });
        // All buttons share onClick, which switches on the view id.
        btnExecute.setOnClickListener(this);
        btnAddCardPopUp.setOnClickListener(this);
        btnCancleAddCard.setOnClickListener(this);
        btnAddCardPopUpSource.setOnClickListener(this);
        btnCancleAddCardSource.setOnClickListener(this);
        btnAddSourceCard.setOnClickListener(this);
        btnAddDestinationCard.setOnClickListener(this);
        // Must exist before setView, because setView leads to authorizeSwapAbroad, which writes
        // the authorize fields into it.
        objSwapAbroadModel = new SwapAbroadModel();

        /**
         * Setting Transaction type International Transaction
         * */
        SessionManager.setIsInternationalTransaction(true,context);
        /**
         * Service id used when loading destination cards
         * */
        ServiceId = Constants.enServiceType.CardToCard_International.getValue();
        // Starts the setup chain; nothing is loaded before this runs.
        setView();
    }


    /**
     * Derives the user type and continent from the session, shows the matching sender layout and
     * shows the received currency. It then attaches an expiry formatter through one of the two
     * setExpiryDate methods, each of which starts authorization.
     */
    void setView() {
         isAgentOrCashier = SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue();
         isPC = SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue();
         isEuropeanPC= SessionManager.getContinentId(context) == Constants.enContinents.Europe.getValue();
        // The animation bar is hidden when the session's continent is Europe, and shown otherwise.
        Anibar.setVisibility(isEuropeanPC ? View.GONE : View.VISIBLE);

        /**
         * Enabling and disabling visibility of view on the basis of sender card typed
         * */
        Is3dSecurityEnabled = SessionManager.getIs3dSecurityEnabled(context);
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));
        // With 3D Secure the typed-card layout and its expiry field are used; otherwise the
        // saved-card layout and the popup's expiry field are used.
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



    /**
     * Attaches the expiry formatter to the saved-card popup's expiry field, then starts
     * authorization. Authorization therefore runs once per setView call, whichever flow is chosen.
     */
    public void setExpiryDate() {
        edtCardExpirySourceFl.addTextChangedListener(new TextWatcher() {
            boolean hyphenExists;

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Records whether a hyphen already sits at index 2 before the edit.
                // afterTextChanged uses this, so deleting from "01-" back to "01" does not add the
                // hyphen again.
                hyphenExists = !(s.length() < 3 || s.charAt(2) != '-');
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                // Typing the second digit, for example "01", appends a hyphen to give "01-", the
                // MM-YY form that CheckDates parses. The append triggers this watcher again, but
                // the text is then three characters long, so nothing more is added.
                if (s.length() == 2 && !hyphenExists)
                    s.append('-');
            }
        });
        authorizeSwapAbroad();
    }

    /**
     * Same formatter, applied to the typed-card expiry field used with 3D Secure, then starts
     * authorization.
     */
    public void setExpiryDateFor3dSecurity() {
        edtCardExpirySource.addTextChangedListener(new TextWatcher() {
            boolean hyphenExists;

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                hyphenExists = !(s.length() < 3 || s.charAt(2) != '-');
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                if (s.length() == 2 && !hyphenExists)
                    s.append('-');
            }
        });
        authorizeSwapAbroad();
    }

    /**
     * Function authorize swap abroad service call
     * */
    void authorizeSwapAbroad() {
        // Authorize request. Sender identity, country, currency and VIP id come from the session,
        // the 3D Secure JWT validation flag starts as required, and both Europe flags are false.
        objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
        objSwapAbroadModel.setServiceId(Constants.enServiceType.CardToCard_International.getValue());
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setCountryCodeId(SessionManager.getCountryCodeId(context));
        objSwapAbroadModel.setCurrencyCodeId(SessionManager.getCurrencyCodeId(context));
        objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        objSwapAbroadModel.setJwTValidationRequired(true);
        objSwapAbroadModel.setIsEurope(false);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);
        // Only agents and cashier agents send an agent id.
        if(isAgentOrCashier){
            objSwapAbroadModel.setAgentId(SessionManager.getAgentId(context));
        }
        // The authorize request is not sent here. It is sent from the GetCurrentDateTime response
        // once countries and the server date have loaded, with the request type still set to
        // AuthorizeService.
        callGetAllCountriesDetail();
    }

    /**
     * Asks for confirmation before deleting a source card
     * */
    public void callRemoveSourceCard(final int SourceCardID) {
        AlertDialog.Builder builder;

        // Confirmation before removing a saved source card. Only Yes calls the remove service, and
        // the RemoveSourceCard response then reloads the source list.
        builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Card");
        builder.setMessage("Are you sure you want to delete this card ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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

    public void showCancelAlert() {
        // show() returns a dialog that is already on screen. The message view is then found and
        // given the bundled font at 20dip.
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes hands the cancel to UtilHelper.CancelCurrentProcess; No only
                        // dismisses the dialog.
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        TextView message = (TextView) alert.findViewById(android.R.id.message);
        message.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Function checks the visa validity of senders provided card
     * */
    boolean isSenderCardValid() { //check the visa validity
        // Checks the saved-card popup fields: the card number through VisaValidator, then the
        // expiry through CheckDates against the server date. The first failure is shown in the
        // popup's error message and ends the check.
        if (!VisaValidator.validate(edtCardNumberSourceFl.getText().toString(), (byte) 0)) {
            errorMessageCardSource.ShowErrorMessage(context, this.getResources().getString(R.string.error_enter_valid_card_number));
            return false;
        }

        if (!CheckDates(edtCardExpirySourceFl.getText().toString(), Currentmonth, Currentyear)) {
            errorMessageCardSource.ShowErrorMessage(context, this.getResources().getString(R.string.error_enter_valid_date));

            return false;
        }
        return true;

    }

    /**
     * Function checks the visa validity of senders provided card visa card
     * */
    boolean isSenderCardValidFor3DSecurity() { //check the visa validity
        // Typed-card version for 3D Secure. A bad number is reported in the main error message,
        // and a bad expiry in the source-card error message.
        if (!VisaValidator.validate(edtCardNumberSource.getText().toString(), (byte) 0)) {
            errormessage.ShowErrorMessage(context, this.getResources().getString(R.string.error_enter_valid_card_number));
            return false;
        }

        if (!CheckDates(edtCardExpirySource.getText().toString(), Currentmonth, Currentyear)) {
            errorMessageCardSource.ShowErrorMessage(context, this.getResources().getString(R.string.error_enter_valid_date));
            return false;
        }
        return true;
    }
    /**
     * Function checks date validity of card expiry providing a simple logic
     * */
    public boolean CheckDates(String expday, int currentmonth, int currentyear) {
        boolean requiredResult = false;
        boolean totalresult = false;

        if (expday.length() > 3) {
            String day = expday.substring(0, 2);
            String year = expday.substring(3);
            // currentyear is expected as a four-digit year, so 2025 gives "25".
            String cyear = Integer.toString(currentyear).substring(2);
            try {
                if (Integer.parseInt(day) > 12) {
                    return false;
                }
                // Java binds && tighter than ||, so the month > 0 test applies only to the
                // later-year clause. The same-year clause already needs a month above the current
                // one.
                if (((currentmonth < Integer.parseInt(day)) && (Integer.parseInt(cyear) <= Integer.parseInt(year)))
                        || (Integer.parseInt(cyear) < Integer.parseInt(year)) && (Integer.parseInt(day) > 0)) {
                    requiredResult = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            totalresult = requiredResult;
        }

        return totalresult;
    }

    /**
     * Execute button validation on the bases of card type
     * */
    void CheckValidationOnExecute() {
        if (Is3dSecurityEnabled) {
            // A CVV shorter than three characters counts as missing. It gets the invalid-CVV mark
            // rather than the required mark when it is not empty.
            if (edtCardNumberSource.getText().length() == 0 || edtCardExpirySource.getText().length() == 0 || edtVisaNameSource.getText().length() == 0 || edt_amount.getText().length() == 0||edt_cvv.getText().length() < 3) {
                errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
                if (edtCardNumberSource.getText().length() == 0)
                    edtCardNumberSource.setError(getString(R.string.required));
                if (edtCardExpirySource.getText().length() == 0)
                    edtCardExpirySource.setError(getString(R.string.required));
                if (edtVisaNameSource.getText().length() == 0)
                    edtVisaNameSource.setError(getString(R.string.required));
                if (edt_amount.getText().length() == 0)
                    edt_amount.setError(getString(R.string.required));
                if (edt_cvv.getText().length() == 0)
                    edt_cvv.setError(getString(R.string.required));
                else if (edt_cvv.getText().length() < 3)
                    edt_cvv.setError(getString(R.string.invalid_cvv));
            } else {
                // The add-card response chain, not this method, leads to the actual transfer.
                callAddCardFor3dSecurity();
            }
        } else {
            // In the saved-card flow, the card details were checked when the card was added, so
            // only the amount and CVV are checked here.
            if (edt_amount.getText().length() == 0 || edt_cvv.getText().length() < 3) {
                errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
                if (edt_amount.getText().length() == 0)
                    edt_amount.setError(getString(R.string.required));
                if (edt_cvv.getText().length() == 0)
                    edt_cvv.setError(getString(R.string.required));
                else if (edt_cvv.getText().length() < 3)
                    edt_cvv.setError(getString(R.string.invalid_cvv));
            } else {
                // The fields are filled, but the saved-card path also needs a tapped row in each
                // list. A missing sender card is reported before a missing receiver card.
                if (isDestinationCardSelected&&isSourceCardSelected) {
                    // Switching the request type to Execute is what makes the SwapAbroad response
                    // open the success page.
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
                    objSwapAbroadModel.setCode(edt_cvv.getText().toString());
                    objSwapAbroadModel.setMessage(edt_message.getText().toString());
                    callSwapAbroadService();
                }
                else {
                    if (!isSourceCardSelected) {
                        errormessage.ShowErrorMessage(context, getString(R.string.error_select_sender_card));
                    }
                    else {
                        errormessage.ShowErrorMessage(context, getString(R.string.error_select_receiver_card));
                    }
                }
            }
        }
    }

    /**
     * Asks for confirmation before deleting a destination card
     * */
    public void callRemoveCard(final int CardId) {
        AlertDialog.Builder builder;
        // Confirmation before removing a destination card. Yes calls the remove service, and the
        // RemoveInternationalCard response reloads the destination list.
        builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Card");
        builder.setMessage("Are you sure you want to delete this card ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callRemoveInternationalCard(CardId);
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
     * Function calls look up api for all countries call
     * */
    void callGetAllCountriesLookup() {
        try {
            SwapAbroadBusiness.GetAllCountriesLookup("", 0L, context, this, "GetAllCountriesLookup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Function calls detail api for all countries call
     * */
    void callGetAllCountriesDetail() {
        try {
            // Passes the device UDID from the session. The response builds the destination country
            // spinner and continues the setup chain with the server date.
            SwapAbroadBusiness.GetAllCountriesDetail(SessionManager.getUdid(context), context, this, "GetAllCountriesDetail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Function calls visa cards swap abroad service
     * */
    void callSwapAbroadService() {
        try {
            // The execute button stays disabled while a SwapAbroad request is out. Any successful
            // SwapAbroad response, or a failed execute, enables it again.
            btnExecute.setEnabled(false);
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel, context, this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Function simple service call to get current date time.
     * */
    private void callGetCurrentDateTime() {
        try {
            // The response sets the model's date and the month and year used for expiry checks,
            // then sends the authorize request.
            ServiceBusiness.GetCurrentDateTime(context, this, "GetCurrentDateTime");

        } catch (Exception e) {
            // If the call cannot be started, the error is logged and the generic error is shown;
            // the setup chain stops here.
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Function calls visa source card service to get all visa source cards
     * */
    public void callGetSourceCards() {
        try {
            // The getSourceCards response fills the saved source list and then loads destination
            // cards.
            MoneyTransferBusiness.GetCards(SessionManager.getappUserId(context), true, context, this, "getSourceCards");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Function calls add visa card service to add visa card on the bases of source card type
     * */
    void callAddCard() {
        try {
            // An invalid card or expiry leaves the popup open with its error and enables the
            // execute button again.
            if (isSenderCardValid()) {
                int appId = SessionManager.getappUserId(context);
                String cardHName = edtVisaNameSourceFl.getText().toString();
                String cardNumber = edtCardNumberSourceFl.getText().toString();
                int countryId = SessionManager.getCountryCodeId(context);
                String cardExpiry = edtCardExpirySourceFl.getText().toString();
                String cardCvv = edt_add_card_cvv_source.getText().toString();

                // Sent with the session's country. On success, the popup is closed and cleared and
                // the source list is reloaded.
                MoneyTransferBusiness.AddCard(appId, cardHName, cardNumber, cardCvv, cardExpiry, countryId, true, context, this, "AddSourceCard");
                errormessage.setVisibility(View.GONE);

            } else {
                btnExecute.setEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Function calls add visa card service to add visa card on the bases of 3d visa card type
     * */
    void callAddCardFor3dSecurity() {
        try {
            if (isSenderCardValidFor3DSecurity()) {
                int appId = SessionManager.getappUserId(context);
                String cardHName = edtVisaNameSource.getText().toString();
                String cardNumber = edtCardNumberSource.getText().toString();
                int countryId = SessionManager.getCountryCodeId(context);
                String cardCvv = edt_cvv.getText().toString();
                String cardExpiry = edtCardExpirySource.getText().toString();
                // Batch service calls are enabled for the 3D Secure execute sequence. They are
                // disabled again when the authentication activity or the success page starts.
                UtilHelper.enableBatchServiceCall(context);
                // The AddCardFor3dSecurity tag leads to a same-card check, then Settings, then
                // either authentication or execute. The CVV comes from the main CVV field, not
                // from the popup.
                MoneyTransferBusiness.AddCard(appId, cardHName, cardNumber, cardCvv, cardExpiry, countryId, true, context, this, "AddCardFor3dSecurity");
                errormessage.setVisibility(View.GONE);

            } else {
                btnExecute.setEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Function calls remove visa card service
     * */
    public void callRemoveSourceCardService(int sourceCardId) {
        try {
            // A successful removal reloads the saved source cards through the response handler.
            MoneyTransferBusiness.RemoveCard(SessionManager.getappUserId(context), sourceCardId, context, this, "RemoveSourceCard");
            errormessage.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Function calls add destination card service
     * */
    void callAddInternationalCard() {
        try {
            errormessage.setVisibility(View.GONE);
            // Sends the holder name and number typed in the destination popup, together with the
            // country, URL, currency and codes stored by the spinner's selection handler. The two
            // empty strings and false are passed as they stand.
            SwapAbroadBusiness.AddInternationalCard(SessionManager.getappUserId(context), edtVisaNameDestination.getText().toString(), edtCardNumberDestination.getText().toString(), SessionManager.getCountryCodeId(context), CountryIdToAddCard, "", "", false, ReceivingCountryURL, ReceiverCurrencyCodeId, ReceiverCountryCode3, ReceiverCountryCodeNum, ReceiverCountryName, context, this, "AddInternationalCard");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Function calls remove destination card service
     * */
    void callRemoveInternationalCard(int cardId) {
        try {
            errormessage.setVisibility(View.GONE);
            // A successful removal reloads the destination cards through the response handler.
            SwapAbroadBusiness.RemoveInternationalCard(cardId, SessionManager.getappUserId(context), context, this, "RemoveInternationalCard");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Function calls all destination card service
     * */
    void callGetInternationalCards() {
        try {
            errormessage.setVisibility(View.GONE);
            int AppUserId = SessionManager.getappUserId(context);
            // ServiceId was set in onCreate to the international card-to-card service. The
            // response replaces AllCards and resets the destination selection.
            SwapAbroadBusiness.GetInternationalCards(ServiceId, AppUserId, false, context, this, "GetInternationalCards");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Function calls settings service
     * */
    void callSettings() {
        try {
            // The Settings response decides whether 3D Secure authentication runs before the
            // transfer is executed.
            ServiceBusiness.Settings(false, false, context, this, "Settings");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Functionality for service call get response
     * */
    @Override
    public void onRequestCompleted(String response, String serviceRequested) throws JSONException {
        JSONObject resp = null;
        Boolean IsSuccess = false;
        // Sent to the success page as its serviceId.
        int serviceId = Constants.enServiceType.CardToCard_International.getValue();

        resp = new JSONObject(response);
        // IsSuccess is read through toString, so a JSON boolean and a "true" or "false" string
        // both parse the same way.
        IsSuccess = Boolean.parseBoolean(resp.get("IsSuccess").toString());
        errormessage.HideErrorMessage();
        if (IsSuccess) {
            if (serviceRequested.equalsIgnoreCase("SwapAbroad")) {
                // A SwapAbroad reply reopens the fee guard and enables the execute button, then
                // branches on the request type that was sent.
                PreviousView=0;
                btnExecute.setEnabled(true);
                if(objSwapAbroadModel.getRequestType()==Constants.enRequestType.AuthorizeService.getValue()){
                    // Authorize reply. With 3D Secure the sender types a card, so only destination
                    // cards are loaded. Otherwise saved source cards load first, and their
                    // response loads destination cards.
                    objSwapAbroadModel.initializeAuthorizeService(resp);
                   if(Is3dSecurityEnabled){
                    callGetInternationalCards();
                     }
                   else{
                    callGetSourceCards();
                   }
            }
                else if(objSwapAbroadModel.getRequestType()==Constants.enRequestType.Fee.getValue()){
                    objSwapAbroadModel.initializeFee(resp);
                    // The sender fee, receiver fee, total to pay and total to receive are labelled
                    // with the sender's three-letter country code. Only the receiver-country total
                    // uses the receiver's code.
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtReceiverFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    lblTotalReceivedSender.setText(getString(R.string.total_to_receive_bracket) + objSwapAbroadModel.getSenderCountryCode3() + "):");
                    txtTotalToReceive.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceive()));
                    lblTotalReceivedReceiver.setText(getString(R.string.total_to_receive_bracket) + objSwapAbroadModel.getReceiverCountryCode3() + "):");
                    txtTotalToReceiveInRecCountry.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));

                    /**
                     * Fee rows are shown once the fee for the entered amount is returned
                     * */
                    rl_sender_fee.setVisibility(View.VISIBLE);
                    // The receiver fee row appears only when that fee is non-zero.
                    rl_Receiver_fee.setVisibility(objSwapAbroadModel.getReceiverFee() != 0 ? View.VISIBLE : View.GONE);
                    rlTotalToPay.setVisibility(View.VISIBLE);

                    rlTotalToReceiveInRecCountry.setVisibility(View.VISIBLE);

                }

                else
                if(objSwapAbroadModel.getRequestType()==Constants.enRequestType.Execute.getValue()){
                        // Execute reply. The model keeps the result, and the success page gets
                        // transaction numbers, amounts, fees, country codes and the message from
                        // the response.
                        objSwapAbroadModel.initializeExecute(resp);
                /**
                 * Txn details Intent for viewing information on success page
                 * */
                Intent intent = new Intent(CardToCard.this, SwapAbroadSuccess.class);
                intent.putExtra("SenderTransactionNumber", resp.getString("SenderTransactionNumber"));
                intent.putExtra("ReceiverTransactionNumber", resp.getString("ReceiverTransactionNumber"));
                intent.putExtra("Amount", resp.getDouble("Amount"));
                intent.putExtra("SenderFee", resp.getDouble("SenderFee"));
                intent.putExtra("ReceiverFee", resp.getDouble("ReceiverFee"));
                intent.putExtra("TotalToPay", resp.getDouble("TotalToPay"));
                intent.putExtra("TotalToReceive", resp.getDouble("TotalToReceive"));
                intent.putExtra("TotalToReceiveInReceiverCountry", resp.getDouble("TotalToReceiveInReceiverCountry"));
                intent.putExtra("SenderCountryCode3", resp.getString("SenderCountryCode3"));
                intent.putExtra("ReceiverCountryCode3", resp.getString("ReceiverCountryCode3"));
                intent.putExtra("Heading", getString(R.string.card_to_card));
                intent.putExtra("serviceId", serviceId);
                intent.putExtra("Message", resp.getString("Message"));
                String date = resp.getString("Date");
                // Keeps the text before the first T, so a "yyyy-MM-ddTHH:mm" value keeps only its
                // date part. A value with no T makes substring throw.
                date = date.substring(0, date.indexOf("T"));
                intent.putExtra("Date", date);

                /**
                 * Setting value for 3dSecurity in case of using 3d visa card
                 * */
                if (Is3dSecurityEnabled)
                    intent.putExtra("CardNumber", "VISA .... " + edtCardNumberSource.getText().toString().substring(edtCardNumberSource.getText().toString().length() - 4));
                else
                    intent.putExtra("CardNumber", "VISA .... " + SourceCards.getJSONObject(selectedPositionSource).getString("CardNumber").substring(SourceCards.getJSONObject(selectedPositionSource).getString("CardNumber").length() - 4));

                // Set before startActivity, so the onPause that follows keeps the
                // international-transaction flag.
                IsSuccessPage=true;
                startActivity(intent);
                UtilHelper.disableBatchServiceCall(context);
            }

                 }
            else if (serviceRequested.equalsIgnoreCase("GetAllCountriesLookup")) { // All Countries Code Service Response

                // Full country list with no filtering. The spinner handler in this branch reads
                // the URL from the Url key, while the detail branch reads ReceivingCountryURL.
                AllCountriesList = resp.getJSONArray("AllCountriesList");
                List<String> spinnerArray = new ArrayList<String>();
                for (int i = 0; i < AllCountriesList.length(); i++)
                {
                    spinnerArray.add(AllCountriesList.getJSONObject(i).getString("CountryName"));
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, spinnerArray);
                adapter.setDropDownViewResource(R.layout.spinner_style_layout);
                ddl_country.setAdapter(adapter);
                ddl_country.setSelection(0);
                // Moves on to the server date, as the detail branch does.
                callGetCurrentDateTime();
                ddl_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            CountryIdToAddCard = AllCountriesList.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("CountryId");
                            ReceivingCountryURL = AllCountriesList.getJSONObject(ddl_country.getSelectedItemPosition()).getString("Url");
                            ReceiverCurrencyCodeId = AllCountriesList.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("CurrencyId");
                            ReceiverCountryCode3 = AllCountriesList.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryCode3");
                            ReceiverCountryCodeNum = AllCountriesList.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryCodeNum");
                            ReceiverCountryName = AllCountriesList.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            }
            else if (serviceRequested.equalsIgnoreCase("GetAllCountriesDetail")) { // All Countries Details Service Response start

                // Keeps only African countries other than the user's own, so the spinner never
                // offers the sender's country. UtilHelper sorts the matches before they feed the
                // spinner, and spinner positions index RequiredCountriesArr.
                RequiredCountriesArr = new JSONArray();
                JSONArray RequiredCountriesArr_temp = new JSONArray();
                AllCountriesList = resp.getJSONArray("AllCountries");
                List<String> spinnerArray = new ArrayList<String>();
                // counter starts at -1 and is incremented before each put, so matches are stored
                // at 0, 1, 2 and so on, with no gaps.
                int counter = -1;
                for (int i = 0; i < AllCountriesList.length(); i++) {
                    if (AllCountriesList.getJSONObject(i).getInt("CountryId") != SessionManager.getCountryCodeId(context)) {
                          if(AllCountriesList.getJSONObject(i).getInt("ContinentId")==Constants.enContinents.Africa.getValue()){
                        counter++;
                        RequiredCountriesArr_temp.put(counter, AllCountriesList.getJSONObject(i));
                     }
                    }
                }
                RequiredCountriesArr=UtilHelper.sortJSONArrayAlphabetically(RequiredCountriesArr_temp);
                for(int i=0;i<RequiredCountriesArr.length();i++){
                    spinnerArray.add(RequiredCountriesArr.getJSONObject(i).getString("CountryName"));
                }


                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, spinnerArray);
                adapter.setDropDownViewResource(R.layout.spinner_style_layout);
                ddl_country.setAdapter(adapter);
                // Position 0 is selected before the listener is attached. The listener fills
                // CountryIdToAddCard and the receiver fields from whichever row is chosen.
                ddl_country.setSelection(0);
                // Continues the setup chain; the date response sends the authorize request.
                callGetCurrentDateTime();
                ddl_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            // Each value is read from the selected row of the filtered, sorted
                            // array, which matches the spinner's order.
                            CountryIdToAddCard = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("CountryId");
                            ReceivingCountryURL = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("ReceivingCountryURL");
                            ReceiverCurrencyCodeId = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("CurrencyId");
                            ReceiverCountryCode3 = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryCode3");
                            ReceiverCountryCodeNum = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryCodeNum");
                            ReceiverCountryName = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            }
                         // All Countries Details Service Response End
            else if (serviceRequested.equalsIgnoreCase("GetCurrentDateTime")) {
                // Expected as month/day/year, then a space, then the time. For example "03/14/2025
                // 10:30" is cut at the first space to "03/14/2025", giving month 3 and year 2025.
                // The full string is stored in the model first.
                String DateTime = resp.getString("CurrentDateTime");
                objSwapAbroadModel.setDate(DateTime);
                DateTime = DateTime.substring(0, DateTime.indexOf(' '));
                String str[] = DateTime.split("/");
                Currentmonth = Integer.parseInt(str[0]);
                Currentyear = Integer.parseInt(str[2]);
                // The model's request type is still AuthorizeService at this point, so this sends
                // the authorize request.
                callSwapAbroadService();
            }
            else if (serviceRequested == "getSourceCards") {
                // A fresh card list invalidates any earlier choice, so the selected id and flag
                // are reset. The empty view replaces the list when there are no cards.
                SourceCards = new JSONArray();
                SourceCards = resp.getJSONArray("Cards");
                SourceCardId = -1;
                isSourceCardSelected = false;
                if (SourceCards.length() == 0) {
                    emptySource.setVisibility(View.VISIBLE);
               lv_sourceCard.setVisibility(View.GONE);
                } else {
                    emptySource.setVisibility(View.GONE);
                    lv_sourceCard.setVisibility(View.VISIBLE);
                    swapAbroadListViewAdapterSource = new SwapAbroadListViewAdapterSource(context, SourceCards, Constants.enServiceType.CardToCard_International.getValue());
                                lv_sourceCard.setAdapter(swapAbroadListViewAdapterSource);
                    lv_sourceCard.setEmptyView(emptySource);

                }
                // Destination cards always load after source cards, both on the first load and on
                // a reload after adding or removing a source card.
                callGetInternationalCards();
            } else if (serviceRequested.equalsIgnoreCase("GetInternationalCards")) {
                AllCards = new JSONArray();
                // A fresh destination list clears the selected id and flag, so a fee quote needs a
                // new tap.
                AllCards = resp.getJSONArray("AllCards");
                DestinationcardId = -1;
                isDestinationCardSelected = false;
                if (AllCards.length() == 0) {

                    emptyDestination.setVisibility(View.VISIBLE);
                    lv_destinationCard.setVisibility(View.GONE);
                } else {
                    emptyDestination.setVisibility(View.GONE);
                    lv_destinationCard.setVisibility(View.VISIBLE);
                    /**
                     * set adapter for destination cards listview
                     * */
                    swapAbroadListViewAdapterDestination = new SwapAbroadListViewAdapterDestination(context, AllCards, Constants.enServiceType.CardToCard_International.getValue());
                    lv_destinationCard.setAdapter(swapAbroadListViewAdapterDestination);
                    lv_destinationCard.setEmptyView(emptyDestination);
                }
                // Last step of the setup chain: the progress dialog is dismissed and the services
                // series is switched off.
                CustomProgressDialog.dismissProgressDailog();
                SessionManager.setServicesSeriesEnabled(false,context);
            } else if (serviceRequested.equalsIgnoreCase("AddSourceCard")) {
                // A successful add closes the popup, clears its fields and reloads the source
                // list, which in turn reloads the destination list.
                fl_addCardSource.setVisibility(View.GONE);
                errorMessageCardSource.HideErrorMessage();
                edtCardNumberSourceFl.setText("");
                edtCardExpirySourceFl.setText("");
                edt_add_card_cvv_source.setText("");
                edtVisaNameSourceFl.setText("");
                callGetSourceCards();
            }
            // Sender and receiver card must not be the same card
            else if (serviceRequested.equalsIgnoreCase("AddCardFor3dSecurity")) {
                 // DestinationcardId is -1 when no destination row has been tapped, so any
                 // returned id differs from it then. Only a match blocks the transfer.
                 int SenderCardID= resp.getInt("CardId");
                if(SenderCardID!=DestinationcardId) {
                    objSwapAbroadModel.setSenderCardId(SenderCardID);
                    // Settings decides next whether 3D Secure authentication is needed.
                    callSettings();
                }
                else{
                    errormessage.ShowErrorMessage(context,getString(R.string.error_same_sender_receiver));
                }
            }
            else if (serviceRequested.equalsIgnoreCase("AddInternationalCard")) {
                // A successful add closes the popup, clears its fields and reloads the destination
                // list.
                fl_addCard.setVisibility(View.GONE);
                edtVisaNameDestination.setText("");
                edtCardNumberDestination.setText("");
                /**
                 * refresh all destination cards call
                 * */
                callGetInternationalCards();
            }

            else if (serviceRequested.equalsIgnoreCase("RemoveSourceCard")) {
                /**
                 * refresh all source cards call
                 * */
                callGetSourceCards();
            }
            else if (serviceRequested.equalsIgnoreCase("RemoveInternationalCard")) {
                /**
                 * refresh all destination cards call
                 * */
                callGetInternationalCards();
            }
            else if (serviceRequested.equalsIgnoreCase("Settings")) {
                // With 3D Secure on, the authentication activity gets the model's amount plus its
                // fee as the charge, along with the typed expiry and card number; the transfer
                // continues in stateChanged. Otherwise the transfer is executed at once with the
                // current CVV and message.
                if (resp.getBoolean("Is3DSecureEnabled")) {
                    Intent i = new Intent(context, VisaAuthenticationActivity.class);
                    i.putExtra("Amount", String.valueOf(objSwapAbroadModel.getAmount()+objSwapAbroadModel.getFee()));
                    i.putExtra("Expiry", edtCardExpirySource.getText().toString());
                    i.putExtra("CardNumber", edtCardNumberSource.getText().toString());
                    startActivity(i);
                    UtilHelper.disableBatchServiceCall(context);
                } else {
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
                    objSwapAbroadModel.setCode(edt_cvv.getText().toString());
                    objSwapAbroadModel.setMessage(edt_message.getText().toString());
                    callSwapAbroadService();
                }
            }
        }
        else {
            /**
             * Failure functionality
             * */
            if (serviceRequested.equalsIgnoreCase("SwapAbroad")) {
                // Failed fee quote. The fee rows are hidden and the model's fee values reset, so
                // no stale quote remains.
                if(objSwapAbroadModel.getRequestType()==Constants.enRequestType.Fee.getValue()){
                    /**
                     * Visibility changed of GONE of Views
                     * */
                    rl_sender_fee.setVisibility(View.GONE);
                    rl_Receiver_fee.setVisibility(View.GONE);
                    rlTotalToPay.setVisibility(View.GONE);
                    rlTotalToReceive.setVisibility(View.GONE);
                    rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                    errormessage.ShowErrorMessage(context, resp.getString("Error"));}
                else if(objSwapAbroadModel.getRequestType()==Constants.enRequestType.Execute.getValue()){
                    // A failed execute enables the button again, so the user can retry.
                    errormessage.ShowErrorMessage(context, resp.getString("Error"));
                    btnExecute.setEnabled(true);
                }
                else if(objSwapAbroadModel.getRequestType()==Constants.enRequestType.AuthorizeService.getValue()){
                    // A failed authorize shows the server's error. No card lists are loaded after
                    // it.
                    errormessage.ShowErrorMessage(context, resp.getString("Error"));
                }
            } else if (serviceRequested.equalsIgnoreCase("AddSourceCard"))
                errorMessageCardSource.ShowErrorMessage(context, resp.get("Error").toString());

            else if (serviceRequested.equalsIgnoreCase("AddInternationalCard"))
                errorMessageCardDestination.ShowErrorMessage(context, resp.get("Error").toString());
            else {
                // Any other failed call, such as card lists, countries, date, Settings or card
                // removal, shows the server's Error text in the main message.
                errormessage.ShowErrorMessage(this, resp.get("Error").toString());
                btnExecute.setEnabled(true);
            }
            // Every failure closes the progress dialog and switches the services series off, which
            // also ends the setup chain if it is still running.
            CustomProgressDialog.dismissProgressDailog();
            SessionManager.setServicesSeriesEnabled(false,context);
                    }

    }

    /**
     * Onclick handling
     * */
    @Override
    public void onClick(View v) {
        // UtilHelper.isExecutionValid can stop the click before any case runs.
        super.onClick(v);
        if(!UtilHelper.isExecutionValid(v)) return;
        switch (v.getId()) {

            case R.id.btnAddCardPopUp: {
                errorMessageCardDestination.HideErrorMessage();
                // A destination card needs a number and a holder name; its country comes from the
                // spinner.
                if (edtCardNumberDestination.getText().length() != 0 && edtVisaNameDestination.getText().length() != 0) {
                    callAddInternationalCard();
                } else {
                    if (edtCardNumberDestination.getText().length() == 0)
                        edtCardNumberDestination.setError(getString(R.string.required));
                    if (edtVisaNameDestination.getText().length() == 0)
                        edtVisaNameDestination.setError(getString(R.string.required));
                }
            }
            break;

            case R.id.btnAddCardPopUpSource: {
                errorMessageCardSource.HideErrorMessage();

                // All popup fields must be filled, and the CVV must have at least three
                // characters, before the card is validated and added.
                if (edtCardNumberSourceFl.getText().length() != 0 && edtCardExpirySourceFl.getText().length() != 0 && edt_add_card_cvv_source.getText().length() != 0&&edt_add_card_cvv_source.getText().length() >= 3 && edtVisaNameSourceFl.getText().length() != 0) {
                    callAddCard();
                } else {
                    if (edtCardNumberSourceFl.getText().length() == 0)
                        edtCardNumberSourceFl.setError(getString(R.string.required));
                    if (edtCardExpirySourceFl.getText().length() == 0)
                        edtCardExpirySourceFl.setError(getString(R.string.required));
                    if (edt_add_card_cvv_source.getText().length() == 0)
                        edt_add_card_cvv_source.setError(getString(R.string.required));
                    else if (edt_add_card_cvv_source.getText().length() < 3)
                        edt_add_card_cvv_source.setError(getString(R.string.invalid_cvv));
                    if (edtVisaNameSourceFl.getText().length() == 0)
                        edtVisaNameSourceFl.setError(getString(R.string.required));
                }
            }
            break;

            case R.id.btnCancleAddCard: {
                // Cancelling resets the country spinner to its first entry and clears the fields
                // and their error marks.
                ddl_country.setSelection(0);
                fl_addCard.setVisibility(View.GONE);
                errorMessageCardDestination.HideErrorMessage();
                edtCardNumberDestination.setText("");
                edtVisaNameDestination.setText("");
                edtCardNumberDestination.setError(null);
                edtVisaNameDestination.setError(null);
            }
            break;

            case R.id.btnCancleAddCardSource: {
                // Closes the source popup and clears its fields and error marks, so the next
                // opening starts empty.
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
            }
            break;

            case R.id.btnAddSourceCard: {
                fl_addCardSource.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.btnAddDestinationCard: {
                fl_addCard.setVisibility(View.VISIBLE);
            }
            break;

            case R.id.btnExecute: {
                errormessage.HideErrorMessage();
                // The main message is hidden first, so only errors from this attempt remain.
                CheckValidationOnExecute();
            }
            break;
            case R.id.btn_cancel:
            {
                showCancelAlert();
            }
            break;
        }
    }

    /**
     * Focus listener to handle view changes when focused and service calls on the basis of previous view
     * */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edt_amount: {

                // The CVV field is cleared on every focus change of the amount, gained or lost, so
                // a CVV never carries over to a new amount.
                edt_cvv.setText("");
                if (!hasFocus) {
                    // The first focus loss with PreviousView at 0 sends a fee request and sets the
                    // guard. A second focus loss before any SwapAbroad response only resets it to
                    // 0, without a request.
                    if (PreviousView == 0) {
                        errormessage.HideErrorMessage();
                        PreviousView= R.id.edt_amount;
                    // A fee quote needs a destination card. Without one, the amount is cleared and
                    // the user is asked to pick a receiver card first.
                    if(isDestinationCardSelected) {
                        if (!edt_amount.getText().toString().isEmpty()){
                        rl_sender_fee.setVisibility(View.GONE);
                        rl_Receiver_fee.setVisibility(View.GONE);
                        rlTotalToPay.setVisibility(View.GONE);
                        rlTotalToReceive.setVisibility(View.GONE);
                        rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                        // Text that parseDouble cannot parse is cleared and sends no request.
                        try {
                            objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                        } catch (NumberFormatException e) {
                            PreviousView = 0;
                            edt_amount.setText("");
                            // An amount that cannot be parsed, such as "1.2.3", reopens the guard,
                            // clears the field and leaves the switch without a request.
                            break;
                        }
                        // The fee rows were hidden above and come back only in the Fee success
                        // branch.
                        objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                        callSwapAbroadService();
                        }
                        else{
                            // An empty amount hides the fee rows and reopens the guard.
                            PreviousView = 0;
                            rl_sender_fee.setVisibility(View.GONE);
                            rl_Receiver_fee.setVisibility(View.GONE);
                            rlTotalToPay.setVisibility(View.GONE);
                            rlTotalToReceive.setVisibility(View.GONE);
                            rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                        }
                    }
                    else{
                        errormessage.ShowErrorMessage(context, getString(R.string.error_select_receiver_card_first));
                        edt_amount.setText("");
                    }
                    }
                    else {
                        PreviousView=0;
                    }
                }
            }
            break;

            case R.id.edtCardNumberSource: {
                if (!hasFocus) {
                    errormessage.HideErrorMessage();
                    if (edtCardNumberSource.getText().toString().length() != 0) {
                        // A valid typed number updates the CVV label with its last four digits. An
                        // invalid one restores the plain CVV label and shows an error.
                        if (VisaValidator.validate(edtCardNumberSource.getText().toString(), (byte) 0)) {
                            txtPinCode.setText("CVV of VISA .... "
                                    + edtCardNumberSource.getText().toString()
                                    .substring(edtCardNumberSource.getText().toString().length() - 4) + "*");
                            senderCardNumber = "VISA .... "
                                    + edtCardNumberSource.getText().toString()
                                    .substring(edtCardNumberSource.getText().toString().length() - 4);
                        }
                        else {
                            txtPinCode.setText(getString(R.string.cvv));
                            errormessage.ShowErrorMessage(context, getString(R.string.error_enter_valid_card_number));
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen for anything but the success page turns the international-transaction
        // flag off; onResume turns it back on.
        if(!IsSuccessPage)
         SessionManager.setIsInternationalTransaction(false,context);
    }
    @Override
    public void stateChanged(Boolean success, String jwt, String cmpi, Boolean validationRequired) {
        // Receives the 3D Secure outcome through ThreeDSecureCommunicationModel. On success, the
        // JWT, CMPI value and validation flag go into the model, and the transfer is executed with
        // the current CVV and message. On failure only the flag is set, and onResume reports it
        // once this screen is in front again.
        if(success){
            objSwapAbroadModel.setJWT3DSecure(jwt);
            objSwapAbroadModel.setCMPI3DSecure(cmpi);
            objSwapAbroadModel.setJwTValidationRequired(validationRequired);
            hasVisaAuthenticationFailed=false;
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            objSwapAbroadModel.setCode(edt_cvv.getText().toString());
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            callSwapAbroadService();
        }
        else{
            hasVisaAuthenticationFailed=true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SessionManager.setIsInternationalTransaction(true,context);
        // The failure message is shown on every resume while the flag stays true.
        if(hasVisaAuthenticationFailed){
            errormessage.ShowErrorMessage(context, getString(R.string.error_card_authentication_failed));
        }
    }

    /**
     * Function hide the keyboard ,when clicked anywhere on screens to excape editText principle
     * **/
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down outside the focused edit text's on-screen bounds, focus is cleared and
        // the keyboard hidden. Clearing focus from the amount field runs onFocusChange, so tapping
        // elsewhere is what requests a fee quote.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if ( v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on to normal dispatch, so the tap still reaches its target.
        return super.dispatchTouchEvent( ev );
    }
}
