/*
 * Drives a money-transfer form whose code field, panels and card lists follow the service id and
 * user type held in SessionManager, and gathers sender, receiver, card and amount data into one
 * MoneyTransferModel. Each server call carries a tag and this activity as callback, and
 * onRequestCompleted routes every reply by that tag, often starting the next call. At start the
 * model is prepared for authorization and a date request follows, whose reply sends it; leaving
 * the amount field requests the fee. Execute validates, may save the typed card and pass 3-D
 * Secure authentication, then sends the transfer and opens the success screen.
 */
package sspp.okapi.MoneyTransferServices;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.Model.MoneyTransferModel;
import sspp.okapi.Model.ThreeDSecureCommunicationModel;
import sspp.okapi.R;
import sspp.okapi.Visa3DSecure.VisaAuthenticationActivity;
import sspp.okapi.business.MoneyTransferBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.swap.SwapPremSender;
import sspp.okapi.util.Constants;
import sspp.okapi.util.CustomCardsListviewAdpaterDestination;
import sspp.okapi.util.CustomCardsListviewAdpaterSource;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.util.VisaValidator;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;

/**
 * Acts as focus, click and list listener for its own views, as the IServiceInvokerCallback for
 * every business call it makes, and as the listener that receives the 3-D Secure result through
 * stateChanged.
 */
public class MoneyTransferActivityNew extends BaseActivity implements OnFocusChangeListener, OnClickListener,
        OnItemSelectedListener, OnItemClickListener, IServiceInvokerCallback, ThreeDSecureCommunicationModel.OnCustomStateListener {
    /**
     * Card ids of the chosen source and destination cards, with -1 meaning none chosen. They are
     * static, so every instance shares them and they outlive the activity; onCreate resets both to
     * -1 so a new screen does not inherit an old choice.
     */
    public static int SourcecardId = -1;
    public static int DestinationcardId = -1;
    /**
     * Request code for the contact picker; onActivityResult handles only this code.
     */
    private static final int PICK_CONTACT = 1;
    /**
     * App user id from the last visa customer lookup; a destination row at or past cardListLength
     * sends this as the receiver app id.
     */
    int VisaCustomerAppUserId;
    int receiverVipId;
    int senderVipId;
    /**
     * Focus-loss guard for the receiver, sender and amount fields. When it is zero, the next focus
     * loss is handled and the field's view id is stored; while it is non-zero, the next focus loss
     * only resets it to zero. Successful lookup and transfer replies and rejected phone numbers
     * set it back to zero.
     */
    int PreviousView;
    /**
     * Masked label such as "VISA .... 4321", built from the last four digits of the chosen or
     * typed source card and passed to the success screen for card-funded services.
     */
    String senderCardNumber;
    /**
     * Customer and service ids for the KYC check, filled from the sender lookup reply just before
     * callGetKYCServicesByServiceId reads them.
     */
    int KYCServiceId;
    int KYCCustomerId;
    JSONObject jsonObject;
    Context context;
    CustomTextView txtheading,
            txtCode,
            txtCurrency,
            txtSenderName,
            txtReceiverName,
            txtSenderFee,
            txtReceiverFee,
            txtFee,
            txtTotal;
    /**
     * Request model shared by every transfer call. Its request type (authorize, fee or execute)
     * decides both what callMoneyTransferService sends and how the MoneyTransfer reply is read, so
     * it has to stay the same while a request is pending.
     */
    MoneyTransferModel serviceObj;
    CustomAnimationBar Anibar;
    LinearLayout ll_sender_input_layout,
            ll_sender_details,
            ll_receiver_details,
            ll_send_money_agent_sender,
            ll_send_money_agent_receiver,
            sender_layout,
            ll_cardServices_source,
            ll_cardServices_destination,
            ll_SourceCardWith3dSecurity,
            ll_SourceCardWithout3dSecurity,
            ll_AppUser;
    CustomEditText edt_sender,
            edt_receiver,
            edt_amount,
            edt_Code,
            edt_message;
    CustomImageButton btnAddSourceCard, btn_next, btn_cancel, btnAddCardPopUpSource,
            btnAddCardDestination, btn_execute, btn_add_new_visa_card_destination,
            btn_add_new_visa_customer, btnCancleAddCardSource, btnAddOwnAccount,
            btnCancleAddingVisaCardDestination, btnCancleAddingVisaCustomer, btn_AddVisaCust;

    ImageButton btn_next_light;
    CustomImageButton ibtn_addSender, ibtn_addReceiver, ibtn_addrecepient;
    /**
     * Card arrays from the last getSourceCards and getDestinationCards replies. List positions
     * index straight into them, and the destination array may end with appended visa customer
     * rows.
     */
    JSONArray sourceCardList, destinationCardList;
    ListView listview_source, listview_destination;
    CustomCardsListviewAdpaterSource Sourceadapter;
    CustomCardsListviewAdpaterDestination Destinationadapter;
    /**
     * Positions of the chosen rows, -1 when none; isVerified treats a negative destination
     * position as no receiver card chosen.
     */
    public int selectedPositionDestination, selectedPositionSource;
    Button btnclose_swap;
    FrameLayout fl_try_swap;
    RelativeLayout rl_Senderfee, rl_Receiverfee, rl_fee, rl_Total;
    JSONArray destinationCards;
    View empty, emptyDestination, emptySource;
    ScrollView btn_add_new_visa_card_destination_scroll, btn_add_new_visa_customer_scroll;
    CustomEditText edtCardNumberSource, edtCardExpirySource, edtVisaNameSource, edtCardNumberDestination, edtVisaNameDestination, edtVisaCustomerMobileNumber, edtCardNumberSourceFl, edtCardExpirySourceFl, edtCvvSourceFl, edtVisaNameSourceFl;
    CustomErrorMessage errormessage, errorMessageAddVisaCardSource, errorMessageAddVisaCardDestination, errorMessageAddVisaCustomer;
    CustomTextView txtAppUserName, tvTrySwap, tvSwapMessage;
    MLRoundedImageView SenderProfileImage, ReceiverProfileImage, AppUserImage;
    ImageLoader imageLoader;
    FrameLayout fl_add_visa_card_source, fl_add_visa_card_destination, fl_add_visa_customer;
    /**
     * Number of cards the server returned in the last destination list, counted before visa
     * customer rows are appended; rows at this index or beyond are visa customers.
     */
    public static int cardListLength;

    String VisaCustomerId;
    /**
     * Month and full year taken from the server date reply. CheckDates compares the card expiry
     * against them, so they hold 0 until that reply arrives.
     */
    private int Currentmonth, Currentyear;
    /**
     * Set by the contact buttons to choose where the picked number goes: isSender for the sender
     * field, isVisaCust for the visa customer mobile field, and neither for the receiver field.
     */
    boolean isSender;
    boolean isVisaCust;

    /**
     * Copies of the sender and receiver phone fields, taken at the start of isVerified.
     */
    String CustomerNumberSource = "";
    String CustomerNumberDestination = "";
    /**
     * True once execution has started. The date reply reads it to choose between the 3-D Secure
     * settings check and a direct transfer call, and a fee request sets it back to false.
     */
    Boolean isMoneyTransferExecuting = false;
    /**
     * Makes ValidatePhone show its error in the visa customer popup instead of the main error
     * view; ValidatePhone clears it after every check.
     */
    boolean isAddVisaCustError = false;
    /**
     * is3dSecurityEnabled is read from SessionManager in onCreate and decides which source card
     * inputs are shown and which execute path runs.
     */
    Boolean is3dSecurityEnabled, is3DSecureSuccess = false;
    /**
     * Visa customers added by mobile number on this screen. Each destination list reload appends
     * them after the server cards so they stay selectable.
     */
    JSONArray visaCustomers;
    /**
     * Tokens from a successful 3-D Secure authentication, copied into the model before the
     * transfer is sent.
     */
    String JWT = "";
    String CMPI = "";
    /**
     * True while the KYC upgrade error is on screen; the receiver and amount focus handlers then
     * neither hide it nor replace it with their own messages.
     */
    boolean isKycErrorDisplayed = false;
    /**
     * Set when the 3-D Secure callback reports failure; onResume then shows the error and
     * re-enables the execute button.
     */
    boolean hasVisaAuthenticationFailed = false;

    /**
     * Binds all views and listeners, hides optional panels and resets the static selections, then
     * prepares the model, lays out the screen for the service and requests the server date. The
     * order of the last three calls matters: authorizeMoneyTransfer sets the model's request type
     * before the date reply calls callMoneyTransferService, so that first transfer call is the
     * authorize request.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer_new);
        // Registers this activity so that the 3-D Secure result arrives in stateChanged after
        // VisaAuthenticationActivity runs.
        ThreeDSecureCommunicationModel.getInstance().setListener(this);
        context = this;
        btn_add_new_visa_card_destination_scroll = (ScrollView) findViewById(R.id.btn_add_new_visa_card_destination_scroll);
        btn_add_new_visa_customer_scroll = (ScrollView) findViewById(R.id.btn_add_new_visa_customer_scroll);

        fl_add_visa_card_source = (FrameLayout) findViewById(R.id.fl_add_visa_card_source);
        fl_add_visa_card_destination = (FrameLayout) findViewById(R.id.fl_add_visa_card_destination);
        fl_add_visa_customer = (FrameLayout) findViewById(R.id.fl_add_visa_customer);
        fl_try_swap = (FrameLayout) findViewById(R.id.fl_try_swap);

        edtCardNumberSource = (CustomEditText) findViewById(R.id.edtCardNumberSource);
        edtCardNumberSource.setOnFocusChangeListener(this);
        edtCardExpirySource = (CustomEditText) findViewById(R.id.edtCardExpirySource);
        edtVisaNameSource = (CustomEditText) findViewById(R.id.edtVisaNameSource);
        edtCardNumberDestination = (CustomEditText) findViewById(R.id.edtCardNumberDestination);
        edtVisaNameDestination = (CustomEditText) findViewById(R.id.edtVisaNameDestination);
        edtVisaCustomerMobileNumber = (CustomEditText) findViewById(R.id.edtVisaCustomerMobileNumber);

        edtCardNumberSourceFl = (CustomEditText) findViewById(R.id.edtCardNumberSourceFl);
        edtCardExpirySourceFl = (CustomEditText) findViewById(R.id.edtCardExpirySourceFl);
        edtCvvSourceFl = (CustomEditText) findViewById(R.id.edtCvvSourceFl);
        edtVisaNameSourceFl = (CustomEditText) findViewById(R.id.edtVisaNameSourceFl);

        btn_add_new_visa_card_destination = (CustomImageButton) findViewById(R.id.btn_add_new_visa_card_destination);
        btn_add_new_visa_card_destination.setOnClickListener(this);
        btnCancleAddingVisaCardDestination = (CustomImageButton) findViewById(R.id.btnCancleAddingVisaCardDestination);
        btnCancleAddingVisaCardDestination.setOnClickListener(this);

        btn_add_new_visa_customer = (CustomImageButton) findViewById(R.id.btn_add_new_visa_customer);
        btn_add_new_visa_customer.setOnClickListener(this);
        btnCancleAddingVisaCustomer = (CustomImageButton) findViewById(R.id.btnCancleAddingVisaCustomer);
        btnCancleAddingVisaCustomer.setOnClickListener(this);

        btnAddOwnAccount = (CustomImageButton) findViewById(R.id.btnAddOwnAccount);
        btnAddOwnAccount.setOnClickListener(this);
        // Hidden by default. onServiceIdChnaged shows it for VisaToAgent and for VIP customers on
        // VisaToOkapi, and a successful receiver lookup hides it again.
        btnAddOwnAccount.setVisibility(View.GONE);

        txtheading = (CustomTextView) findViewById(R.id.txtheading);
        tvTrySwap = (CustomTextView) findViewById(R.id.tvTrySwap);
        tvSwapMessage = (CustomTextView) findViewById(R.id.tvSwapMessage);

        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        txtCurrency.setText(SessionManager.getCurrencyReceived(context));
        sender_layout = (LinearLayout) findViewById(R.id.sender_layout);
        ll_send_money_agent_sender = (LinearLayout) findViewById(R.id.ll_send_money_agent_sender);
        ll_sender_input_layout = (LinearLayout) findViewById(R.id.ll_sender_input_layout);
        edt_sender = (CustomEditText) findViewById(R.id.edt_sender);
        edt_sender.setOnFocusChangeListener(this);
        edt_receiver = (CustomEditText) findViewById(R.id.edt_receiver);
        edt_receiver.setOnFocusChangeListener(this);
        ibtn_addSender = (CustomImageButton) findViewById(R.id.ibtn_addSender);
        ibtn_addSender.setOnClickListener(this);
        ibtn_addReceiver = (CustomImageButton) findViewById(R.id.ibtn_addReceiver);
        ibtn_addReceiver.setOnClickListener(this);
        ibtn_addrecepient = (CustomImageButton) findViewById(R.id.ibtn_addrecepient);
        ibtn_addrecepient.setOnClickListener(this);
        ll_sender_details = (LinearLayout) findViewById(R.id.ll_sender_details);
        txtSenderName = (CustomTextView) findViewById(R.id.txtSenderName);
        SenderProfileImage = (MLRoundedImageView) findViewById(R.id.SenderProfileImage);
        ll_send_money_agent_receiver = (LinearLayout) findViewById(R.id.ll_send_money_agent_receiver);
        ll_receiver_details = (LinearLayout) findViewById(R.id.ll_receiver_details);
        ll_SourceCardWith3dSecurity = (LinearLayout) findViewById(R.id.ll_SourceCardWith3dSecurity);
        ll_SourceCardWithout3dSecurity = (LinearLayout) findViewById(R.id.ll_SourceCardWithout3dSecurity);
        ll_cardServices_destination = (LinearLayout) findViewById(R.id.ll_cardServices_destination);
        ll_AppUser = (LinearLayout) findViewById(R.id.ll_AppUser);
        ll_cardServices_source = (LinearLayout) findViewById(R.id.ll_cardServices_source);
        txtReceiverName = (CustomTextView) findViewById(R.id.txtReceiverName);
        ReceiverProfileImage = (MLRoundedImageView) findViewById(R.id.ReceiverProfileImage);

        AppUserImage = (MLRoundedImageView) findViewById(R.id.AppUserImage);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edt_amount.setOnFocusChangeListener(this);
        rl_fee = (RelativeLayout) findViewById(R.id.rl_fee);
        rl_Senderfee = (RelativeLayout) findViewById(R.id.rl_Senderfee);
        rl_Receiverfee = (RelativeLayout) findViewById(R.id.rl_Receiverfee);
        txtReceiverFee = (CustomTextView) findViewById(R.id.txtReceiverFee);
        txtFee = (CustomTextView) findViewById(R.id.txtFee);
        txtSenderFee = (CustomTextView) findViewById(R.id.txtSenderFee);
        rl_Total = (RelativeLayout) findViewById(R.id.rl_Total);
        txtTotal = (CustomTextView) findViewById(R.id.txtTotal);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        edt_Code = (CustomEditText) findViewById(R.id.edt_Code);
        txtCode = (CustomTextView) findViewById(R.id.txtCode);
        txtAppUserName = (CustomTextView) findViewById(R.id.txtAppUserName);
        btn_execute = (CustomImageButton) findViewById(R.id.btn_execute);
        btn_execute.setOnClickListener(this);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_next = (CustomImageButton) findViewById(R.id.btn_next);
        btn_next.setVisibility(View.GONE);
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);

        errorMessageAddVisaCardSource = (CustomErrorMessage) findViewById(R.id.errorMessageAddVisaCardSource);
        errorMessageAddVisaCardDestination = (CustomErrorMessage) findViewById(R.id.errorMessageAddVisaCardDestination);
        errorMessageAddVisaCustomer = (CustomErrorMessage) findViewById(R.id.errorMessageAddVisaCustomer);

        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        listview_destination = (ListView) findViewById(R.id.listview_destination);
        listview_source = (ListView) findViewById(R.id.listview_source);
        btnAddCardDestination = (CustomImageButton) findViewById(R.id.btnAddCardDestination);
        btnAddCardDestination.setOnClickListener(this);
        btnAddSourceCard = (CustomImageButton) findViewById(R.id.btnAddSourceCard);
        btnAddSourceCard.setOnClickListener(this);
        btnAddCardPopUpSource = (CustomImageButton) findViewById(R.id.btnAddCardPopUpSource);
        btnAddCardPopUpSource.setOnClickListener(this);
        btnCancleAddCardSource = (CustomImageButton) findViewById(R.id.btnCancleAddCardSource);
        btnCancleAddCardSource.setOnClickListener(this);
        btn_AddVisaCust = (CustomImageButton) findViewById(R.id.btn_AddVisaCust);
        btn_AddVisaCust.setOnClickListener(this);
        btn_AddVisaCust.setVisibility(View.GONE);

        Anibar = (CustomAnimationBar) findViewById(R.id.SwapCustomAnimationBar);
        btnclose_swap = (Button) findViewById(R.id.btnclose_swap);
        // Selection state starts empty; isVerified relies on these -1 values to detect that no
        // card has been picked.
        selectedPositionDestination = -1;
        selectedPositionSource = -1;
        isMoneyTransferExecuting = false;
        visaCustomers = new JSONArray();
        SourcecardId = -1;
        DestinationcardId = -1;
        VisaCustomerAppUserId = 0;
        // Card users do not get the animation bar.
        if (Constants.enUserTypes.CardUser.getValue() == SessionManager.getUserType(context)) {
            Anibar.setVisibility(View.GONE);

        }
        empty = findViewById(R.id.empty);
        emptyDestination = findViewById(R.id.emptyDestination);
        emptySource = findViewById(R.id.emptySource);
        ll_cardServices_source.setVisibility(View.GONE);
        ll_cardServices_destination.setVisibility(View.GONE);
        listview_source.setOnTouchListener(new View.OnTouchListener() {

            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of
                // child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false lets the list still handle the touch itself for scrolling and
                // item clicks.
                return false;
            }
        });

        // Stores the tapped source card in both the static id and the model, then shows its last
        // four digits in the code label so the user knows which card's CVV to type. For a stored
        // number ending in 4321 the label reads "CVV of VISA .... 4321*" and senderCardNumber
        // becomes "VISA .... 4321".
        listview_source.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                listview_source.clearChoices();
                view.setSelected(true);
                try {
                    JSONObject jObject = new JSONObject();
                    selectedPositionSource = position;
                    SourcecardId = sourceCardList.getJSONObject(selectedPositionSource).getInt("CardId");
                    serviceObj.setSenderCardId(SourcecardId);
                    listview_source.setSelection(position);
                    Sourceadapter.notifyDataSetChanged();
                    txtCode.setText("CVV of VISA .... " + sourceCardList.getJSONObject(position).getString("CardNumber").substring(sourceCardList.getJSONObject(position).getString("CardNumber").length() - 4) + "*");
                    senderCardNumber = "VISA .... " + sourceCardList.getJSONObject(position).getString("CardNumber").substring(sourceCardList.getJSONObject(position).getString("CardNumber").length() - 4);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });

        listview_destination.setOnTouchListener(new View.OnTouchListener() {

            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of
                // child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Rows before cardListLength are the user's saved cards and send receiver app id 0; rows
        // from cardListLength on are appended visa customers and send VisaCustomerAppUserId. With
        // 3 server cards and one visa customer, tapping position 3 sets the receiver app id to the
        // visa customer's.
        listview_destination.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listview_destination.clearChoices();
                view.setSelected(true);
                try {
                    JSONObject jObject = new JSONObject();
                    selectedPositionDestination = position;
                    DestinationcardId = destinationCardList.getJSONObject(selectedPositionDestination).getInt("CardId");
                    serviceObj.setRcvCardId(DestinationcardId);
                    if (position >= cardListLength) {
                        serviceObj.setRcvAppId(VisaCustomerAppUserId);
                    } else {
                        serviceObj.setRcvAppId(0);
                    }
                    // Highlights the tapped row in orange before the adapter is told to redraw.
                    view.setBackgroundColor(getResources().getColor(R.color.orange_500));
                    listview_destination.setSelection(position);
                    Destinationadapter.notifyDataSetChanged();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } // onItemClickListener_destination
        });
        btn_next_light.setVisibility(View.GONE);
        imageLoader = new ImageLoader(MoneyTransferActivityNew.this);
        ll_sender_details.setVisibility(View.GONE);
        ll_receiver_details.setVisibility(View.GONE);
        serviceObj = new MoneyTransferModel();
        rl_Total.setVisibility(View.GONE);
        rl_fee.setVisibility(View.GONE);
        ll_AppUser.setVisibility(View.GONE);
        btnclose_swap.setOnClickListener(this);
        tvTrySwap.setOnClickListener(this);

        // The hyphen watcher for the inline expiry field is attached only when 3-D Secure is on,
        // because only then is that field shown. The popup expiry field gets its watcher when the
        // add-card popup opens.
        is3dSecurityEnabled = SessionManager.getIs3dSecurityEnabled(context);
        if (is3dSecurityEnabled) {
            setDateWith3dSecurity();
        }

        authorizeMoneyTransfer();
        onServiceIdChnaged();
        // The reply to this request sets Currentmonth and Currentyear for expiry checks. Because
        // isMoneyTransferExecuting is still false, it also sends the prepared authorize request.
        GetCurrentDateTimeWithoutBatch();

    }

    /**
     * Configures the form for the session's service id. It sets the label and maximum length of
     * the code field (4 for a PIN, 6 for the agent send-money secure code, 3 for a CVV), the
     * heading, which sender, receiver and card panels show, and which card lists to fetch. It runs
     * at start and again after a card is removed.
     */
    @SuppressLint("SetTextI18n")
    public void onServiceIdChnaged() {

        int serviceId = SessionManager.getServiceId(this.context);

        // The logged-in agent is the sender, so the sender input is replaced by the user's own
        // name and picture.
        if (serviceId == Constants.enServiceType.AgentToAgent.getValue()) {
            txtCode.setText(getString(R.string.pin_code));
            txtheading.setText(getString(R.string.agent_to_agent));
            edt_Code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            ll_sender_input_layout.setVisibility(View.GONE);
            txtAppUserName.setText(SessionManager.getUserName(this.context) + " " + SessionManager.getUserSurname(this.context));
            UtilHelper.LoadImage(context, SessionManager.getmCustomerImage(context), AppUserImage, true);

            ll_sender_details.setVisibility(View.GONE);
            ll_AppUser.setVisibility(View.VISIBLE);
        }


        // VIP customers send from their own account with a 4-digit PIN; other user types type the
        // sender's phone and a 6-digit secure code.
        if (serviceId == Constants.enServiceType.SendMoney.getValue()) {
            if (SessionManager.getUserType(this.context) == Constants.enUserTypes.VipCustomer.getValue()) {
                txtCode.setText(getString(R.string.pin_code));
                edt_Code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                ll_sender_input_layout.setVisibility(View.GONE);
                txtAppUserName.setText(SessionManager.getUserName(this.context) + " " + SessionManager.getUserSurname(this.context));
                UtilHelper.LoadImage(context, SessionManager.getmCustomerImage(context), AppUserImage, true);
                ll_sender_details.setVisibility(View.GONE);
                ll_AppUser.setVisibility(View.VISIBLE);
            } else {
                txtCode.setText(getString(R.string.secure_code));
                edt_Code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            }
            txtheading.setText(getString(R.string.swap_extended));

        }
        // The user's own account funds a transfer to a card picked from the destination list, so
        // only the destination list is fetched.
        if (serviceId == Constants.enServiceType.AgentToVisa.getValue()) {
            txtAppUserName.setText(SessionManager.getUserName(this.context) + " " + SessionManager.getUserSurname(this.context));
            UtilHelper.LoadImage(context, SessionManager.getmCustomerImage(context), AppUserImage, true);
            ll_sender_input_layout.setVisibility(View.GONE);
            ll_sender_details.setVisibility(View.GONE);
            ll_receiver_details.setVisibility(View.GONE);
            ll_send_money_agent_receiver.setVisibility(View.GONE);
            ll_receiver_details.setVisibility(View.GONE);
            ll_AppUser.setVisibility(View.VISIBLE);
            ll_cardServices_destination.setVisibility(View.VISIBLE);
            edt_Code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            txtheading.setText(getString(R.string.agent_to_visa));
            txtCode.setText(getString(R.string.pin_code));

            callGetDestinationCards();

        }

        // The sender pays with a card. With 3-D Secure the card details are typed inline and
        // nothing is fetched; without it the saved source cards are loaded for picking.
        if (serviceId == Constants.enServiceType.VisaToAgent.getValue()) {
            txtCode.setText(getString(R.string.cvv));
            txtheading.setText(getString(R.string.visa_to_agent));
            edt_Code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            btnAddOwnAccount.setVisibility(View.VISIBLE);
            ll_send_money_agent_sender.setVisibility(View.GONE);
            ll_cardServices_source.setVisibility(View.VISIBLE);
            if (is3dSecurityEnabled) {
                ll_SourceCardWith3dSecurity.setVisibility(View.VISIBLE);
                ll_SourceCardWithout3dSecurity.setVisibility(View.GONE);
            } else {
                ll_SourceCardWith3dSecurity.setVisibility(View.GONE);
                ll_SourceCardWithout3dSecurity.setVisibility(View.VISIBLE);
                callGetSourceCards();
            }

        }

        // Needs both lists. With 3-D Secure the source card is typed, so only destination cards
        // are fetched; without it the source fetch runs first and its reply then fetches the
        // destination cards.
        if (serviceId == Constants.enServiceType.VisaToVisa.getValue()) {
            txtCode.setText(getString(R.string.cvv));
            txtheading.setText(getString(R.string.lbl_visa_to_visa));
            edt_Code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            ll_sender_input_layout.setVisibility(View.GONE);
            txtSenderName.setText(SessionManager.getUserName(this.context) + " " + SessionManager.getUserSurname(this.context));
            UtilHelper.LoadImage(context, SessionManager.getmCustomerImage(context), SenderProfileImage, true);

            ll_sender_details.setVisibility(View.GONE);
            ll_receiver_details.setVisibility(View.GONE);
            ll_send_money_agent_receiver.setVisibility(View.GONE);
            ll_receiver_details.setVisibility(View.GONE);
            ll_cardServices_source.setVisibility(View.VISIBLE);
            if (is3dSecurityEnabled) {
                ll_SourceCardWith3dSecurity.setVisibility(View.VISIBLE);
                ll_SourceCardWithout3dSecurity.setVisibility(View.GONE);
                callGetDestinationCards();
            } else {
                ll_SourceCardWith3dSecurity.setVisibility(View.GONE);
                ll_SourceCardWithout3dSecurity.setVisibility(View.VISIBLE);
                callGetSourceCards();
            }
            ll_cardServices_destination.setVisibility(View.VISIBLE);

        }
        // Card-funded transfer into a customer account. The sender VIP id is set here and the
        // receiver is entered by phone; VIP customers can also fill the receiver with their own
        // number through btnAddOwnAccount.
        if (serviceId == Constants.enServiceType.VisaToOkapi.getValue()) {

            txtCode.setText(getString(R.string.cvv));
            txtheading.setText(getString(R.string.lbl_visa_to_okapi));
            serviceObj.setSenderVIPId(SessionManager.getVIPCustomerId(this.context));
            edt_Code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

            ll_sender_details.setVisibility(View.GONE);
            ll_receiver_details.setVisibility(View.VISIBLE);
            ll_send_money_agent_receiver.setVisibility(View.VISIBLE);
            ll_send_money_agent_sender.setVisibility(View.GONE);
            ll_receiver_details.setVisibility(View.GONE);
            ll_cardServices_source.setVisibility(View.VISIBLE);
            if (is3dSecurityEnabled) {
                ll_SourceCardWith3dSecurity.setVisibility(View.VISIBLE);
                ll_SourceCardWithout3dSecurity.setVisibility(View.GONE);
            } else {
                ll_SourceCardWith3dSecurity.setVisibility(View.GONE);
                ll_SourceCardWithout3dSecurity.setVisibility(View.VISIBLE);
                callGetSourceCards();
            }
            ll_cardServices_destination.setVisibility(View.GONE);
            if (Constants.enUserTypes.VipCustomer.getValue() == SessionManager.getUserType(this.context)) {
                btnAddOwnAccount.setVisibility(View.VISIBLE);
            }

        }
        // Same layout as AgentToVisa: the user's own account is the sender and a destination card
        // is picked from the fetched list.
        if (serviceId == Constants.enServiceType.OkapiToVisa.getValue()) {

            txtCode.setText(getString(R.string.pin_code));
            edt_Code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            txtheading.setText(getString(R.string.lbl_okapi_to_visa));

            txtAppUserName.setText(SessionManager.getUserName(this.context) + " " + SessionManager.getUserSurname(this.context));
            UtilHelper.LoadImage(context, SessionManager.getmCustomerImage(context), AppUserImage, true);
            ll_sender_input_layout.setVisibility(View.GONE);
            ll_sender_details.setVisibility(View.GONE);
            ll_receiver_details.setVisibility(View.GONE);
            ll_send_money_agent_receiver.setVisibility(View.GONE);
            ll_receiver_details.setVisibility(View.GONE);
            ll_cardServices_destination.setVisibility(View.VISIBLE);
            ll_AppUser.setVisibility(View.VISIBLE);
            callGetDestinationCards();

        }
        // The international services only set the code label, length and heading here; their
        // panels keep the defaults set in onCreate.
        if (serviceId == Constants.enServiceType.WalletToCard_International.getValue()) { //Wallet to card (Int.)
            txtCode.setText("Pin code*");
            edt_Code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            txtheading.setText(getString(R.string.lbl_okapi_to_visa_int));
        }

        if (serviceId == Constants.enServiceType.CardToWallet_International.getValue()) { //Card to Wallet (Int.)
            txtCode.setText("CVV*");
            txtheading.setText("VISA TO OKAPI(INT)");
            edt_Code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        }
        if (serviceId == Constants.enServiceType.CardToCard_International.getValue()) { //Card to Card (Int.)
            txtCode.setText("CVV*");
            txtheading.setText("VISA TO VISA(INT)");
            edt_Code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        }
    }

    /**
     * Fills the model for the authorize request without sending it; the send happens when the
     * start-up date reply arrives. VIP and card users are the sender app user. VIP customers also
     * give their VIP id, except on VisaToOkapi, where onServiceIdChnaged sets it. Agents give
     * their app user and agent ids, except on SendMoney, where the sender comes from the sender
     * phone lookup.
     */
    void authorizeMoneyTransfer() {
        serviceObj.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
        serviceObj.setServiceId(SessionManager.getServiceId(context));
        // Starts as true; a successful 3-D Secure callback overwrites it with the value it
        // reports.
        serviceObj.setJwTValidationRequired(true);
        if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue() || SessionManager.getUserType(context) == Constants.enUserTypes.CardUser.getValue()) {
            serviceObj.setSenderAppId(SessionManager.getApplicationUserId(context));
        }
        if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue() && Constants.enServiceType.VisaToOkapi.getValue() != SessionManager.getServiceId(context)) {
            serviceObj.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        }
        if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue() && Constants.enServiceType.SendMoney.getValue() != SessionManager.getServiceId(context)) {
            serviceObj.setSenderAppId(SessionManager.getApplicationUserId(context));
            serviceObj.setSenderAgentId(SessionManager.getAgentId(context));
        }
        serviceObj.setCountryCodeId(SessionManager.getCountryCodeId(context));
        serviceObj.setCurrencyCodeId(SessionManager.getCurrencyCodeId(context));
        serviceObj.setAgentId(SessionManager.getAgentId(context));
    }

    /**
     * Checks the inline source card fields used with 3-D Secure, in order: number present, number
     * accepted by VisaValidator, expiry not before the server month, holder name present. It stops
     * at the first failure and shows its message. The CVV is not checked here because it comes
     * from edt_Code.
     */
    boolean isValidate() {
        if (edtCardNumberSource.getText().toString().length() == 0) {
            errorMessageAddVisaCardSource.ShowErrorMessage(context, getString(R.string.error_enter_card_number));
            return false;
        } else if (!VisaValidator.validate(edtCardNumberSource.getText().toString(), (byte) 0x00)) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_enter_valid_card_number));
            return false;
        } else if (!CheckDates(edtCardExpirySource.getText().toString(), Currentmonth, Currentyear)) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_enter_valid_date));
            return false;
        } else if (edtVisaNameSource.getText().toString().length() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_enter_card_holder_name));
            return false;
        } else if (edtVisaNameSource.getText().toString() == null) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_enter_card_holder_name));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs the same checks on the add-card popup, adds a CVV presence check, and shows every
     * message in the popup's own error view.
     */
    boolean isValidCard() {
        if (edtCardNumberSourceFl.getText().toString().length() == 0) {
            errorMessageAddVisaCardSource.ShowErrorMessage(context, getString(R.string.error_enter_card_number));
            return false;
        } else if (!VisaValidator.validate(edtCardNumberSourceFl.getText().toString(), (byte) 0x00)) {
            errorMessageAddVisaCardSource.ShowErrorMessage(context, getString(R.string.error_enter_valid_card_number));
            return false;
        } else if (!CheckDates(edtCardExpirySourceFl.getText().toString(), Currentmonth, Currentyear)) {
            errorMessageAddVisaCardSource.ShowErrorMessage(context, getString(R.string.error_enter_valid_date));
            return false;
        } else if (edtCvvSourceFl.getText().toString().length() == 0) {
            errorMessageAddVisaCardSource.ShowErrorMessage(context, getString(R.string.error_enter_cvv));
            return false;
        } else if (edtVisaNameSourceFl.getText().toString().length() == 0) {
            errorMessageAddVisaCardSource.ShowErrorMessage(context, getString(R.string.error_enter_card_holder_name));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks a new destination card: number present and accepted by VisaValidator, holder name
     * present. No expiry or CVV is asked for, matching the empty strings callAddDestinationCard
     * sends.
     */
    boolean isValidateDestination() {
        errorMessageAddVisaCardDestination.setVisibility(View.GONE);
        if (edtCardNumberDestination.getText().toString().length() == 0) {
            errorMessageAddVisaCardDestination.ShowErrorMessage(context, getString(R.string.error_enter_card_number));
            return false;
        } else if (!VisaValidator.validate(edtCardNumberDestination.getText().toString(), (byte) 0x00)) {
            errorMessageAddVisaCardDestination.ShowErrorMessage(context, getString(R.string.error_enter_valid_card_number));
            return false;
        } else if (edtVisaNameDestination.getText().toString().length() == 0) {
            errorMessageAddVisaCardDestination.ShowErrorMessage(context, getString(R.string.error_enter_card_holder_name));
            return false;
        } else if (edtVisaNameDestination.getText().toString() == null) {
            errorMessageAddVisaCardDestination.ShowErrorMessage(context, getString(R.string.error_enter_card_holder_name));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads an expiry as a two-digit month, one separator character, then year digits, and
     * compares it with the current month and the last two digits of the current year. A month of
     * 12 or less passes if it is not before the current month in a year not before the current
     * one, or if it is above zero in a later year. With current month 6 and a year ending 30,
     * "08-30" and "03-31" pass, while "03-30" and "13-31" fail. Text of three characters or fewer,
     * or non-numeric parts, give false.
     */
    public boolean CheckDates(String startDate, int currentmonth, int currentYear) {
        boolean checkFlag = false;
        if (startDate.length() > 3) {
            String sMonth = startDate.substring(0, 2);
            String sYear = startDate.substring(3, startDate.length());
            // Drops the first two digits, so a four-digit year becomes its last two digits.
            String sCurrentyear = Integer.toString(currentYear).substring(2);
            try {
                if (Integer.parseInt(sMonth) > 12) {
                    checkFlag = false;
                } else if (currentmonth <= Integer.parseInt(sMonth) && Integer.parseInt(sCurrentyear) <= Integer.parseInt(sYear)) {
                    checkFlag = true;
                } else if (Integer.parseInt(sCurrentyear) < Integer.parseInt(sYear) && Integer.parseInt(sMonth) > 0) {
                    checkFlag = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return checkFlag;
    }

    /**
     * Asks for confirmation before abandoning the transfer: Yes hands off to
     * UtilHelper.CancelCurrentProcess, and No just closes the dialog. The message text gets the
     * app font after show(), because the dialog's message view exists only once the dialog is
     * shown.
     */
    public void showCancelAlert() {
        final AlertDialog alert;
        alert = new AlertDialog.Builder(context).setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })

                .show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button neg = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                neg.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                neg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                Button pos = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                pos.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                pos.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            }
        });
        TextView view = (TextView) alert.findViewById(android.R.id.message);
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    public void showErrorOnDeleteCard() {
        errormessage.ShowErrorMessage(this, getString(R.string.er_visa_cus_cant_be_deleted));
    }

    /**
     * Asks the user to confirm before removing a card. Only Yes sends the RemoveCard request,
     * whose success reply clears the selections and rebuilds the form.
     */
    public void callRemoveCard(final int SourceCardID) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(getString(R.string.delete_card));
        alert.setMessage(R.string.er_delete_card);
        alert.setPositiveButton(getString(R.string.title_okapi_prem_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                callRemoveCardService(SourceCardID);
            }
        });

        alert.setNegativeButton(getString(R.string.title_okapi_prem_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //  Canceled.
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * Inserts the hyphen after the month in the inline expiry field. beforeTextChanged notes
     * whether a hyphen already sits at index 2, and afterTextChanged appends one only when the
     * text reaches two characters without it. Typing "0" then "5" gives "05-"; backspacing from
     * "05-" to "05" leaves it alone, because the hyphen existed just before the edit.
     */
    public void setDateWith3dSecurity() {
        edtCardExpirySource.addTextChangedListener(new TextWatcher() {
            boolean hyphenExists;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence str, int st, int c, int count) {

            /*check if hyphon already exists*/
                if (str.length() >= 3 && str.charAt(2) == '-')
                    hyphenExists = true;
                else
                    hyphenExists = false;
            }

            @Override
            public void afterTextChanged(Editable ym) {
                if (ym.length() == 2 && !hyphenExists)
                    ym.append('-');
            }

        });
    }

    /**
     * Applies the same hyphen handling to the expiry field of the add-card popup; it is attached
     * each time that popup is opened.
     */
    public void setDateWithout3dSecurity() {
        edtCardExpirySourceFl.addTextChangedListener(new TextWatcher() {
            boolean hyphenExists;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence str, int st, int c, int count) {

            /*check if hyphon already exists*/
                if (str.length() >= 3 && str.charAt(2) == '-')
                    hyphenExists = true;
                else
                    hyphenExists = false;
            }

            @Override
            public void afterTextChanged(Editable ym) {
                if (ym.length() == 2 && !hyphenExists)
                    ym.append('-');
            }

        });
    }

    /**
     * Reloads the destination list through the same GetCards request used at start.
     */
    public void refreshDestinationCardLayout() {
        callGetDestinationCards();
    }

    /**
     * Returns true, after showing why in the popup, when the visa customer must not be added. That
     * happens for a card id of 0, for a card user's own default card, or for a card id already in
     * the destination list. False means the customer can be appended. A row whose CardId cannot be
     * read is skipped.
     */
    Boolean checkVisaCustomer(int cardId) {
        if (cardId == 0) {
            errorMessageAddVisaCustomer.ShowErrorMessage(context, getString(R.string.error_card_not_configured));
            return true;
        } else if (cardId == SessionManager.getDefaultCardCustomerId(context) && SessionManager.getUserType(context) == Constants.enUserTypes.CardUser.getValue()) {
            errorMessageAddVisaCustomer.ShowErrorMessage(context, getString(R.string.error_cant_add_own_vc));
            return true;
        } else {
            for (int i = 0; i < destinationCardList.length(); i++) {

                try {
                    if (destinationCardList.getJSONObject(i).getInt("CardId") == cardId) {
                        errorMessageAddVisaCustomer.ShowErrorMessage(context, getString(R.string.error_vc_already_exists));
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Activity-level click handler for the destination list. It records the row and the receiver
     * card id, but unlike the listener registered in onCreate it neither sets the receiver app id
     * nor redraws the adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listview_destination:
                listview_destination.clearChoices();
                view.setSelected(true);
                try {
                    JSONObject jObject = new JSONObject();
                    selectedPositionDestination = position;
                    DestinationcardId = destinationCardList.getJSONObject(selectedPositionDestination).getInt("CardId");
                    serviceObj.setRcvCardId(DestinationcardId);
                    listview_destination.setSelection(position);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sends the removal for the given card, and the reply is routed by the RemoveCard tag. A
     * JSONException while building the request is only logged, so no reply follows.
     */
    public void callRemoveCardService(int sourceCardId) {
        try {

            MoneyTransferBusiness.RemoveCard(SessionManager.getappUserId(context), sourceCardId, context, this, "RemoveCard");
            errormessage.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The source and destination fetches differ only in the boolean and the tag; the tag decides
     * which list onRequestCompleted fills. A JSONException is only logged and leaves the list
     * unchanged.
     */
    public void callGetDestinationCards() {
        try {
            MoneyTransferBusiness.GetCards(SessionManager.getappUserId(context), false, context, this, "getDestinationCards");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void callGetSourceCards() {
        try {

            MoneyTransferBusiness.GetCards(SessionManager.getappUserId(context), true, context, this, "getSourceCards");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts execution once isVerified passes, and disables the execute button so a second tap
     * cannot send a second request; failure replies enable it again. Card-funded services with 3-D
     * Secure first save the typed card through callAddSourceCard, whose reply continues the chain.
     * Every other case copies the code into the model, marks execution as running and asks for the
     * date in batch mode, and that reply sends the transfer.
     */
    public void executeTransaction() {
        int serviceId = SessionManager.getServiceId(context);
        if (isVerified()) {
            errormessage.setVisibility(View.GONE);
            btn_execute.setEnabled(false);
            // VisaToAgent, VisaToOkapi and VisaToVisa are the services whose sender pays with a
            // card.
            if (serviceId == Constants.enServiceType.VisaToAgent.getValue() || serviceId == Constants.enServiceType.VisaToOkapi.getValue() || serviceId == Constants.enServiceType.VisaToVisa.getValue()) {
                if (is3dSecurityEnabled) {
                    callAddSourceCard();
                } else {
                    serviceObj.setCode(edt_Code.getText().toString());
                    isMoneyTransferExecuting = true;
                    GetCurrentDateTimeWithBatch();
                }
            } else {
                serviceObj.setCode(edt_Code.getText().toString());
                isMoneyTransferExecuting = true;
                GetCurrentDateTimeWithBatch();
            }
        }
    }

    /**
     * Validates the form in a fixed order and shows only the first problem. It checks that the
     * amount is present, then that the code is present (with a message worded for the service as
     * PIN, secure code or CVV), then the service's rules for sender and receiver phones and cards.
     * It also copies the phone fields into CustomerNumberSource and CustomerNumberDestination as
     * it starts.
     */
    public Boolean isVerified() {

        int serviceId = SessionManager.getServiceId(context);
        CustomerNumberSource = edt_sender.getText().toString();
        CustomerNumberDestination = edt_receiver.getText().toString();

        if (edt_amount.getText().length() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_enter_amount));
            return false;
        } else if (edt_Code.getText().length() == 0) {

            if (serviceId == Constants.enServiceType.AgentToAgent.getValue()) { // Agent to Agent
                errormessage.ShowErrorMessage(context, getString(R.string.error_enter_pin_code));
                return false;
            } else if ((SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) && serviceId == Constants.enServiceType.SendMoney.getValue()) {
                errormessage.ShowErrorMessage(context, getString(R.string.error_enter_secure_code));
                return false;
            } else if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue() && serviceId == Constants.enServiceType.SendMoney.getValue()) {
                errormessage.ShowErrorMessage(context, getString(R.string.error_enter_pin_code));
                return false;
            } else if (serviceId == Constants.enServiceType.AgentToVisa.getValue()) { // Agent to Visa
                errormessage.ShowErrorMessage(context, getString(R.string.error_enter_pin_code));
                return false;
            } else if (serviceId == Constants.enServiceType.VisaToAgent.getValue()) { // Visa to Agent(VCS)
                errormessage.ShowErrorMessage(context, getString(R.string.error_enter_cvv));
                return false;
            } else if (serviceId == Constants.enServiceType.OkapiToVisa.getValue() ||
                    serviceId == Constants.enServiceType.WalletToCard_International.getValue()) { // Okapi to Visa & Wallet to Card (Int.)
                errormessage.ShowErrorMessage(context, getString(R.string.error_enter_pin_code));
                return false;
            } else if (serviceId == Constants.enServiceType.VisaToVisa.getValue() ||
                    serviceId == Constants.enServiceType.CardToCard_International.getValue()) { // Visa to Visa & Card to Card (Int.)
                errormessage.ShowErrorMessage(context, getString(R.string.error_enter_cvv));
                return false;
            } else if (serviceId == Constants.enServiceType.VisaToOkapi.getValue() ||
                    serviceId == Constants.enServiceType.CardToWallet_International.getValue()) { // Visa to Okapi (VCS) & Card to Wallet (Int.)
                errormessage.ShowErrorMessage(context, getString(R.string.error_enter_cvv));
                return false;
            }
        } else {
            // Agents and cashier agents must give both phones, and the two must differ; other
            // users give only the receiver phone because they are the sender.
            if (serviceId == Constants.enServiceType.SendMoney.getValue()) {   // Send Money
                if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue()
                        || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {
                    if (CustomerNumberSource.equals(""))
                    {
                        errormessage.ShowErrorMessage(context, getString(R.string.error_enter_sender_mobile));
                        return false;
                    } else if (CustomerNumberDestination.equals("")) {
                        errormessage.ShowErrorMessage(context, getString(R.string.error_enter_receiver_mobile));
                        return false;
                    } else if (CustomerNumberSource.equalsIgnoreCase(CustomerNumberDestination)) {
                        errormessage.ShowErrorMessage(context, getString(R.string.error_sender_receiver_same));
                        return false;
                    }
                } else if (CustomerNumberDestination.equals("")) {
                    errormessage.ShowErrorMessage(context, getString(R.string.error_enter_receiver_mobile));
                    return false;
                }
            } else if (serviceId == Constants.enServiceType.VisaToVisa.getValue() ||
                    serviceId == Constants.enServiceType.CardToCard_International.getValue()) { // Visa to Visa & Card to Card (Int.)

                // With 3-D Secure the card is typed and not yet saved, so only the three inline
                // fields are checked; without it a card must have been picked from the list.
                if (is3dSecurityEnabled) {
                    if (edtCardNumberSource.getText().toString().length() == 0 ||
                            edtCardExpirySource.getText().toString().length() == 0 ||
                            edtVisaNameSource.getText().toString().length() == 0) {
                        errormessage.ShowErrorMessage(context, getString(R.string.error_enter_sender_card_details));
                        return false;
                    }

                } else {
                    if (SourcecardId == -1) {
                        errormessage.ShowErrorMessage(context, getString(R.string.error_select_sender_card));
                        return false;
                    }
                }
                if (selectedPositionDestination < 0) {
                    errormessage.ShowErrorMessage(context, getString(R.string.error_select_receiver_card));
                    return false;
                } else if (SourcecardId == DestinationcardId) {
                    errormessage.ShowErrorMessage(context, getString(R.string.error_sender_receiver_same));
                    return false;
                }
            } else if (serviceId == Constants.enServiceType.VisaToOkapi.getValue() ||
                    serviceId == Constants.enServiceType.CardToWallet_International.getValue()) { // Visa to Okapi (VCS) & Card to Wallet (Int.)

                if (is3dSecurityEnabled) {
                    if (edtCardNumberSource.getText().toString().length() == 0 ||
                            edtCardExpirySource.getText().toString().length() == 0 ||
                            edtVisaNameSource.getText().toString().length() == 0) {
                        errormessage.ShowErrorMessage(context, getString(R.string.error_enter_sender_card_details));
                        return false;
                    }
                } else {
                    if (SourcecardId == -1) {
                        errormessage.ShowErrorMessage(context, getString(R.string.error_select_sender_card));
                        return false;
                    }
                }

                if (CustomerNumberDestination.equals("")) {
                    errormessage.ShowErrorMessage(context, getString(R.string.error_enter_receiver_mobile));
                    return false;
                }
            } else if (serviceId == Constants.enServiceType.OkapiToVisa.getValue() ||
                    serviceId == Constants.enServiceType.WalletToCard_International.getValue()) { // Okapi to Visa & Wallet to Card (Int.)
                if (selectedPositionDestination < 0) {
                    errormessage.ShowErrorMessage(context, getString(R.string.error_select_receiver_card));
                    return false;
                }
            } else if (serviceId == Constants.enServiceType.VisaToAgent.getValue()) { // Visa to Agent (VCS)
                if (is3dSecurityEnabled) {
                    if (edtCardNumberSource.getText().toString().length() == 0 ||
                            edtCardExpirySource.getText().toString().length() == 0 ||
                            edtVisaNameSource.getText().toString().length() == 0) {
                        errormessage.ShowErrorMessage(context, getString(R.string.error_enter_sender_card_details));
                        return false;
                    }
                } else {
                    if (SourcecardId == -1) {
                        errormessage.ShowErrorMessage(context, getString(R.string.error_select_sender_card));
                        return false;
                    }
                }

                if (CustomerNumberDestination.equals("")) {
                    errormessage.ShowErrorMessage(context, getString(R.string.error_enter_receiver_mobile));
                    return false;
                }
            } else if (serviceId == Constants.enServiceType.AgentToVisa.getValue()) { // Agent to Visa
                if (selectedPositionDestination < 0) {
                    errormessage.ShowErrorMessage(context, getString(R.string.error_select_receiver_card));
                    return false;
                }
            } else if (serviceId == Constants.enServiceType.AgentToAgent.getValue()) { // Agent to Agent
                if (CustomerNumberDestination.equals("")) {
                    errormessage.ShowErrorMessage(context, getString(R.string.error_enter_receiver_mobile));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Requests the server date without enabling batch mode. It is used at start and after a 3-D
     * Secure card save, whose request already enabled batch mode.
     */
    private void GetCurrentDateTimeWithoutBatch() {
        try {
            ServiceBusiness.GetCurrentDateTime(context, this, "date");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Turns batch service calls on before the date request of a direct execution. They are turned
     * off again once the success screen or the authentication screen is started.
     */
    private void GetCurrentDateTimeWithBatch() {
        try {
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.GetCurrentDateTime(context, this, "date");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Looks up the customer behind the sender phone. The reply fills the sender panel and, for
     * SendMoney, starts the KYC check.
     */
    void callGetCustomerDetailByMobileNumberSender() {
        try {
            ServiceBusiness.GetCustomerDetailByMobileNumber(0, edt_sender.getText().toString(), SessionManager.getCountryCodeId(context), false, context, this, "GetCustomerDetailByMobileNumberSender");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the KYC ids stored from the sender lookup; the reply enables or locks the rest of the
     * form.
     */
    private void callGetKYCServicesByServiceId() {
        try {
            ServiceBusiness.GetKYCServicesByServiceId(KYCCustomerId, KYCServiceId, context, this, "GetKYCServicesByServiceId");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Customer lookup for the receiver phone. It serves every service except AgentToAgent and
     * VisaToAgent, whose receiver is an agent looked up by callGetAgentDetailsByUserMobileNumber.
     */
    void callGetCustomerDetailByMobileNumberReceiver() {
        try {
            ServiceBusiness.GetCustomerDetailByMobileNumber(0, edt_receiver.getText().toString(), SessionManager.getCountryCodeId(context), false, context, this, "GetCustomerDetailByMobileNumberReceiver");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callGetAgentDetailsByUserMobileNumber() {
        try {
            ServiceBusiness.GetAgentDetailsByUserMobileNumber(edt_receiver.getText().toString(), SessionManager.getCountryCodeId(context), context, this, "GetAgentDetailsByUserMobileNumber");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single sender for authorize, fee and execute requests; which one goes out depends on the
     * model's request type at the time of the call. The execute button stays disabled until the
     * MoneyTransfer reply arrives.
     */
    void callMoneyTransferService() {
        try {
            btn_execute.setEnabled(false);
            serviceObj.setMoneyTransferMessage(edt_message.getText().toString());
            MoneyTransferBusiness.MoneyTransfer(serviceObj, context, this, "MoneyTransfer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server settings whether 3-D Secure authentication applies to this transfer; only
     * the date reply on the 3-D Secure card path calls it.
     */
    void callSettings() {
        try {
            ServiceBusiness.Settings(false, false, context, this, "Settings");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a source card through AddCard with the AddSourceCard tag. With 3-D Secure it sends the
     * inline fields, with edt_Code as the CVV and in batch mode, as the first step of execution.
     * Otherwise it sends the popup fields, and the reply reloads the source list. A failed inline
     * check re-enables the execute button that executeTransaction disabled.
     */
    void callAddSourceCard() {
        try {
            if (is3dSecurityEnabled) {
                if (isValidate()) {
                    UtilHelper.enableBatchServiceCall(context);
                    MoneyTransferBusiness.AddCard(SessionManager.getappUserId(context), edtVisaNameSource.getText().toString(), edtCardNumberSource.getText().toString(), edt_Code.getText().toString(), edtCardExpirySource.getText().toString(), SessionManager.getCountryCodeId(context), true, context, this, "AddSourceCard");
                    errormessage.setVisibility(View.GONE);
                } else {
                    btn_execute.setEnabled(true);
                }
            } else {
                if (isValidCard()) {
                    MoneyTransferBusiness.AddCard(SessionManager.getappUserId(context), edtVisaNameSourceFl.getText().toString(), edtCardNumberSourceFl.getText().toString(), edtCvvSourceFl.getText().toString(), edtCardExpirySourceFl.getText().toString(), SessionManager.getCountryCodeId(context), true, context, this, "AddSourceCard");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a new destination card with an empty CVV and expiry and the opposite boolean to the
     * source save; the reply closes the popup and reloads the destination list.
     */
    void callAddDestinationCard() {
        try {
            if (isValidateDestination()) {
                MoneyTransferBusiness.AddCard(SessionManager.getappUserId(context), edtVisaNameDestination.getText().toString(), edtCardNumberDestination.getText().toString(), "", "", SessionManager.getCountryCodeId(context), false, context, this, "AddDestinationCard");
                errorMessageAddVisaCardDestination.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a visa customer by the popup phone; the reply adds that customer's main card to the
     * destination list.
     */
    void callGetVisaCustomerByMobileNumber() {
        try {
            ServiceBusiness.GetVisaCustomerByMobileNumber(edtVisaCustomerMobileNumber.getText().toString(), context, this, "GetVisaCustomerByMobileNumber");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's own agent record, or below the customer record, so that its phone can be
     * put into the receiver field for btnAddOwnAccount.
     */
    void callGetAgentDetails() {
        try {
            ServiceBusiness.GetAgentDetails(SessionManager.getAgentId(context), context, this, "GetAgentDetails");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callGetCustomerDetails() {
        try {
            ServiceBusiness.GetCustomerDetails(SessionManager.getVIPCustomerId(context), context, this, "GetCustomerDetails");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Central reply handler. It parses the JSON and, on IsSuccess, routes by the tag given when
     * the request was made; otherwise it shows the reply's Error text in the view that belongs to
     * that request. Several replies start the next call, which is how the date, settings and
     * transfer steps chain. Any exception while handling, including an absent key, ends in the
     * generic error message.
     */
    @Override
    public void onRequestCompleted(String requestData, String requestType) throws JSONException {
        JSONObject response;
        try {
            int serviceId = SessionManager.getServiceId(context);

            JSONObject result = new JSONObject(requestData);
            if (Boolean.parseBoolean(result.get("IsSuccess").toString())) {
                if (requestType == "GetCustomerDetailByMobileNumberSender") {
                    // The animation bar is given the sender's customer id; the failure path resets
                    // it with 0.
                    Anibar.SetCustomerProperties(result.getInt("CustomerId"), true);
                    PreviousView = 0;
                    senderVipId = result.getInt("CustomerId");
                    serviceObj.setSenderVIPId(senderVipId);
                    serviceObj.setSenderAppId(result.getInt("AppUserId"));
                    txtSenderName.setText(result.getString("CustomerName") + " " + result.getString("CustomerSurname"));
                    UtilHelper.LoadImage(context, result.getString("CustomerImage"), SenderProfileImage, true);
                    ll_sender_details.setVisibility(View.VISIBLE);
                    if (serviceId == Constants.enServiceType.SendMoney.getValue()) {//Send Money
                        // Call checkKYC Service only for send money
                        KYCCustomerId = senderVipId;
                        KYCServiceId = Constants.enServiceType.SendMoney.getValue();
                        callGetKYCServicesByServiceId();
                    }
                } else if (requestType.equalsIgnoreCase("GetKYCServicesByServiceId")) {
                    // An authorized sender gets the receiver, amount, message and code inputs
                    // re-enabled with the normal background. Otherwise those inputs are disabled,
                    // cleared and greyed, the fee rows are hidden, and the upgrade message is kept
                    // on screen.
                    if (Boolean.valueOf(result.getBoolean("IsAuthorize"))) {
                        if (serviceId == Constants.enServiceType.SendMoney.getValue()) {
                            edt_receiver.setEnabled(true);
                            ibtn_addrecepient.setEnabled(true);
                            edt_amount.setEnabled(true);
                            edt_message.setEnabled(true);
                            edt_Code.setEnabled(true);
                            btn_execute.setEnabled(true);
                            // setBackground exists only from API 16, so older versions use
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT < 16) {
                                edt_receiver.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                                edt_amount.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                                edt_Code.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                            } else {
                                edt_receiver.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                                edt_amount.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                                edt_Code.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                            }
                            isKycErrorDisplayed = false;
                        }
                    } else {
                        edt_receiver.setEnabled(false);
                        ibtn_addrecepient.setEnabled(false);
                        edt_receiver.setText("");
                        ll_receiver_details.setVisibility(View.GONE);
                        edt_amount.setEnabled(false);
                        edt_amount.setText("");
                        rl_fee.setVisibility(View.GONE);
                        rl_Total.setVisibility(View.GONE);
                        edt_Code.setEnabled(false);
                        edt_Code.setText("");
                        btn_execute.setEnabled(false);
                        if (Build.VERSION.SDK_INT < 16) {
                            edt_receiver.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                            edt_amount.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                            edt_Code.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                        } else {
                            edt_receiver.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                            edt_amount.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                            edt_Code.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                        }
                        // Show the error message
                        errormessage.ShowErrorMessage(context, getString(R.string.upgrade_membership_level_error));
                        isKycErrorDisplayed = true;
                    }
                } else if (requestType == "GetCustomerDetailByMobileNumberReceiver") {

                    receiverVipId = result.getInt("CustomerId");
                    // A VIP customer cannot send money to their own account, so the receiver ids
                    // are cleared.
                    if (receiverVipId == SessionManager.getVIPCustomerId(context) && Constants.enServiceType.SendMoney.getValue() == serviceId) {

                        errormessage.ShowErrorMessage(context, getString(R.string.error_sender_receiver_same));
                        ll_receiver_details.setVisibility(View.GONE);
                        serviceObj.setRcvVIPId(0);
                        serviceObj.setRcvAppId(0);
                    } else {
                        PreviousView = 0;
                        btnAddOwnAccount.setVisibility(View.GONE);
                        // Services that pay into a card send the receiver VIP id as 0; the other
                        // services send the looked-up customer's id.
                        if (Constants.enServiceType.AgentToVisa.getValue() == SessionManager.getServiceId(context)
                                || Constants.enServiceType.MyOkapiToVisa.getValue() == SessionManager.getServiceId(context)
                                || Constants.enServiceType.OkapiToVisa.getValue() == SessionManager.getServiceId(context)
                                || Constants.enServiceType.WalletToCard_International.getValue() == SessionManager.getServiceId(context)
                                || Constants.enServiceType.VisaToVisa.getValue() == SessionManager.getServiceId(context)
                                || Constants.enServiceType.CardToCard_International.getValue() == SessionManager.getServiceId(context)
                        ) {
                            serviceObj.setRcvVIPId(0);
                        } else {
                            serviceObj.setRcvVIPId(receiverVipId);
                        }
                        serviceObj.setRcvAppId(result.getInt("AppUserId"));
                        txtReceiverName.setText(result.getString("CustomerName") + " " + result.getString("CustomerSurname"));
                        UtilHelper.LoadImage(context, result.getString("CustomerImage"), ReceiverProfileImage, true);
                        ll_receiver_details.setVisibility(View.VISIBLE);
                    }
                } else if (requestType == "GetAgentDetailsByUserMobileNumber") {

                    // An agent cannot send agent-to-agent to its own agent id.
                    if (SessionManager.getAgentId(context) == result.getInt("AgentId") && Constants.enServiceType.AgentToAgent.getValue() == serviceId) {

                        errormessage.ShowErrorMessage(context, getString(R.string.error_sender_receiver_same));
                        serviceObj.setRcvAppId(0);
                        serviceObj.setRcvAgentId(0);
                        ll_receiver_details.setVisibility(View.GONE);
                    } else {
                        PreviousView = 0;
                        btnAddOwnAccount.setVisibility(View.GONE);
                        serviceObj.setRcvAppId(result.getInt("AppUserId"));
                        serviceObj.setRcvAgentId(result.getInt("AgentId"));
                        txtReceiverName.setText(result.getString("CompanyName"));
                        UtilHelper.LoadImage(context, result.getString("CompanyImage"), ReceiverProfileImage, true);
                        ll_receiver_details.setVisibility(View.VISIBLE);
                    }
                }
                // Replies for the own-account button put the user's own phone into the receiver
                // field. requestFocus lets the next focus loss run the usual receiver lookup.
                if (requestType.equalsIgnoreCase("GetAgentDetails")) {
                    response = new JSONObject(requestData);
                    edt_receiver.setText(response.get("PhoneNumber").toString());
                    edt_receiver.requestFocus();
                } else if (requestType.equalsIgnoreCase("GetCustomerDetails")) {
                    response = new JSONObject(requestData);
                    edt_receiver.setText(response.get("MobNum").toString());
                    edt_receiver.requestFocus();
                } else if (requestType == "MoneyTransfer") {

                    PreviousView = 0;
                    btn_execute.setEnabled(true);

                    // The reply is read according to the model's current request type, which is
                    // the type that was sent.
                    if (serviceObj.getRequestType() == Constants.enRequestType.Fee.getValue()) {

                        // Fee reply: the total shown is amount plus fee, so 100 and 2.5 give 102.5
                        // before formatting. The fee row is hidden when the fee is 0, and VIP
                        // customers on SendMoney also get a balance limit request.
                        serviceObj.initFee(result);
                        txtFee.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(serviceObj.getFee()));
                        txtTotal.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(serviceObj.getAmount() + serviceObj.getFee()));
                        rl_fee.setVisibility(View.VISIBLE);
                        rl_Total.setVisibility(View.VISIBLE);
                        if (serviceObj.getFee() == 0) {
                            rl_fee.setVisibility(View.GONE);
                        }
                        if (serviceId == Constants.enServiceType.SendMoney.getValue() && SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
                            ServiceBusiness.GetBalanceLimit(0, SessionManager.getVIPCustomerId(context), SessionManager.getCountryCodeId(context), SessionManager.getTimeZoneInfo(context), context, this, "getbalance");
                        }
                    } else if (serviceObj.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                        serviceObj.initAuthorizeService(result);
                    } else if (serviceObj.getRequestType() == Constants.enRequestType.Execute.getValue()) {

                        // Execute reply: the success screen receives the amounts, heading,
                        // service, sender id, transaction number, the masked card for card-funded
                        // services and the first 10 characters of Date. Batch mode is then
                        // switched off.
                        serviceObj.init(result);

                        Intent i = new Intent(MoneyTransferActivityNew.this, ActivityMoneyTransferSuccess.class);
                        i.putExtra("Amount", result.getDouble("Amount"));
                        i.putExtra("Fee", result.getDouble("Fee"));
                        i.putExtra("txtheading", txtheading.getText().toString());
                        i.putExtra("serviceId", serviceId);
                        i.putExtra("SenderCustomerIdForSendMoneyAgent", senderVipId);
                        i.putExtra("TransactionNumber", result.getString("TransactionNumber"));
                        if (serviceId == Constants.enServiceType.VisaToAgent.getValue() || serviceId == Constants.enServiceType.VisaToVisa.getValue() ||
                                serviceId == Constants.enServiceType.VisaToOkapi.getValue()) {
                            i.putExtra("CardNumber", senderCardNumber);
                        }
                        i.putExtra("Date", result.getString("Date").substring(0, 10));
                        startActivity(i);
                        UtilHelper.disableBatchServiceCall(context);
                    }

                } else if (requestType.equalsIgnoreCase("getbalance")) {
                    // Stores both swap limits and shows the swap suggestion when the typed amount
                    // is within both, quoting the smaller limit. With amount 50, transaction limit
                    // 100 and daily limit 500 the message quotes 100; with transaction limit 500
                    // and daily limit 200 it quotes 200.
                    SessionManager.setSwapTransactionLimit(result.getString("SwapTransactionLimit"), context);
                    SessionManager.setSwapDailyLimit(result.getString("SwapDailyLimit"), context);
                    double userenterdamt = Double.parseDouble(edt_amount.getText().toString());
                    String dailyLimit = result.getString("SwapDailyLimit");
                    String transactionLimit = result.getString("SwapTransactionLimit");

                    if (userenterdamt <= Double.parseDouble(transactionLimit) && userenterdamt <= Double.parseDouble(dailyLimit)) {
                        if (Double.parseDouble(transactionLimit) < Double.parseDouble(dailyLimit)) {
                            tvSwapMessage.setText(getString(R.string.msg_for_less_or_equal) + " " + transactionLimit + " " + getString(R.string.msg_use_okapi_swap_for_free));
                        } else {
                            tvSwapMessage.setText(getString(R.string.msg_for_less_or_equal) + " " + dailyLimit + " " + getString(R.string.msg_use_okapi_swap_for_free));
                        }
                        fl_try_swap.setVisibility(View.VISIBLE);
                    }
                } else if (requestType.equalsIgnoreCase("date")) {
                    // Date reply: the full value goes into the model, then the part before the
                    // first space is split on "/", and the first and third fields become
                    // Currentmonth and Currentyear, so the month must come first. During a 3-D
                    // Secure execution of a card-funded service the next step is the settings
                    // check; otherwise it is the transfer call, which at start-up is the authorize
                    // request.
                    String dateStr = result.getString("CurrentDateTime");

                    serviceObj.setDate(dateStr);

                    dateStr = dateStr.substring(0, dateStr.indexOf(' '));
                    final String[] datestrsplit = dateStr.split("/");

                    Currentmonth = Integer.parseInt(datestrsplit[0]);
                    Currentyear = Integer.parseInt(datestrsplit[2]);

                    if (isMoneyTransferExecuting && is3dSecurityEnabled) {
                        if (serviceId == Constants.enServiceType.VisaToAgent.getValue() || serviceId == Constants.enServiceType.VisaToVisa.getValue() ||
                                serviceId == Constants.enServiceType.VisaToOkapi.getValue()) {
                            callSettings();
                        } else {
                            callMoneyTransferService();
                        }
                    } else {
                        callMoneyTransferService();
                    }
                } else if (requestType.equalsIgnoreCase("Settings")) {
                    // When 3-D Secure is required, the authentication screen gets the total of
                    // amount and fee together with the typed card and expiry; its result returns
                    // through stateChanged, which sends the transfer. Otherwise the transfer is
                    // sent directly.
                    if (result.getBoolean("Is3DSecureEnabled")) {
                        Intent i = new Intent(context, VisaAuthenticationActivity.class);
                        String amount = String.valueOf(serviceObj.getAmount() + serviceObj.getFee());
                        i.putExtra("Amount", amount);
                        i.putExtra("Expiry", edtCardExpirySource.getText().toString());
                        i.putExtra("CardNumber", edtCardNumberSource.getText().toString());
                        startActivity(i);
                        UtilHelper.disableBatchServiceCall(context);
                    } else {
                        callMoneyTransferService();
                    }
                } else if (requestType == "getDestinationCards") {
                    // Rebuilds the destination list from the server cards, records their count in
                    // cardListLength, and appends every remembered visa customer after them, so
                    // those rows keep positions from cardListLength on.
                    destinationCardList = new JSONArray();
                    destinationCardList = result.getJSONArray("Cards");
                    cardListLength = destinationCardList.length();
                    if (visaCustomers.length() > 0) {
                        for (int i = 0; i < visaCustomers.length(); i++) {
                            destinationCardList.put(visaCustomers.getJSONObject(i));
                        }
                    }
                    Destinationadapter = new CustomCardsListviewAdpaterDestination(MoneyTransferActivityNew.this, destinationCardList);
                    listview_destination.setAdapter(Destinationadapter);
                    ll_cardServices_destination.setVisibility(View.VISIBLE);
                    listview_destination.setEmptyView(emptyDestination);

                } else if (requestType == "getSourceCards") {
                    // A fresh source list clears the chosen source card in both the static id and
                    // the model. For VisaToVisa the destination fetch starts here, after the
                    // source reply.
                    sourceCardList = new JSONArray();
                    sourceCardList = result.getJSONArray("Cards");
                    Sourceadapter = new CustomCardsListviewAdpaterSource(MoneyTransferActivityNew.this, sourceCardList);
                    listview_source.setAdapter(Sourceadapter);
                    listview_source.setEmptyView(emptySource);
                    SourcecardId = -1;// default we set -1
                    serviceObj.setSenderCardId(0);

                    if (serviceId == Constants.enServiceType.VisaToVisa.getValue()) {
                        callGetDestinationCards();
                    }

                } else if (requestType == "AddSourceCard") {

                    // With 3-D Secure this is a step of execution: the saved card's id becomes the
                    // sender card and, unless it matches the chosen destination card, the date
                    // request follows. Without 3-D Secure the reply only closes and clears the
                    // add-card popup and reloads the source list.
                    if (is3dSecurityEnabled) {
                        serviceObj.setCode(edt_Code.getText().toString());
                        serviceObj.setSenderCardId(result.getInt("CardId"));
                        SourcecardId = result.getInt("CardId");
                        if (SourcecardId == DestinationcardId) {
                            btn_execute.setEnabled(true);
                            errormessage.ShowErrorMessage(context, getString(R.string.error_sender_receiver_same));
                        } else {
                            isMoneyTransferExecuting = true;
                            GetCurrentDateTimeWithoutBatch();
                        }
                    } else {
                        fl_add_visa_card_source.setVisibility(View.GONE);
                        edtCardNumberSourceFl.setText("");
                        edtCardExpirySourceFl.setText("");
                        edtCvvSourceFl.setText("");
                        edtVisaNameSourceFl.setText("");
                        errorMessageAddVisaCardSource.HideErrorMessage();
                        callGetSourceCards();
                    }
                } else if (requestType == "AddDestinationCard") {
                    // A saved destination card closes and clears the popup and reloads the list;
                    // for Visa-to-Visa and Card-to-Card (Int.) the list is reloaded once more
                    // through refreshDestinationCardLayout.
                    fl_add_visa_card_destination.setVisibility(View.GONE);
                    callGetDestinationCards();
                    edtVisaNameDestination.setText("");
                    edtCardNumberDestination.setText("");
                    errorMessageAddVisaCardDestination.HideErrorMessage();
                    // Code to call destination cards id for visa to visa and card to card (Int.) services

                    if (serviceId == Constants.enServiceType.CardToCard_International.getValue() ||
                            serviceId == Constants.enServiceType.VisaToVisa.getValue()) {
                        ((MoneyTransferActivityNew) context).refreshDestinationCardLayout();
                    }
                } else if (requestType == "GetVisaCustomerByMobileNumber") {
                    // Builds a destination row for the visa customer with the customer number as
                    // name, the main card id and a fully masked number. checkVisaCustomer rejects
                    // invalid or duplicate cards before the row is built.
                    response = new JSONObject(requestData);
                    VisaCustomerId = response.get("VisaCustomerId").toString();
                    VisaCustomerAppUserId = response.getInt("AppUserId");
                    jsonObject = new JSONObject();
                    JSONObject VisaCustomer = jsonObject;
                    if (checkVisaCustomer(response.getInt("MainCardId"))) {
                        // VC Already added
                        return;
                    }
                    VisaCustomer.put("Name", response.getString("CustomerNumber"));
                    VisaCustomer.put("CardId", response.getInt("MainCardId"));
                    VisaCustomer.put("CardNumber", "XXXXXXXXXXXXXXXX");

                    // Only one visa customer is kept. When one was added before, the remembered
                    // list is emptied and the last destination row, where the earlier customer was
                    // appended, is dropped before the new row goes in. With 3 server cards and one
                    // visa customer the list has 4 rows; a second lookup keeps the first 3 and
                    // appends the new one, giving 4 again.
                    if (visaCustomers.length() > 0) {
                        visaCustomers = new JSONArray(new ArrayList());
                        JSONArray tempJSONArray = new JSONArray();
                        int len = destinationCardList.length();
                        if (destinationCardList != null) {
                            for (int i = 0; i < len; i++) {
                                tempJSONArray.put(destinationCardList.get(i));
                            }
                            destinationCardList = new JSONArray(new ArrayList());
                            for (int j = 0; j < tempJSONArray.length() - 1; j++) {
                                destinationCardList.put(tempJSONArray.get(j));
                            }
                        }

                    }
                    visaCustomers.put(VisaCustomer);
                    destinationCardList.put(VisaCustomer);

                    Destinationadapter = new CustomCardsListviewAdpaterDestination(MoneyTransferActivityNew.this, destinationCardList);
                    listview_destination.setAdapter(Destinationadapter);
                    fl_add_visa_customer.setVisibility(View.GONE);
                    edtVisaCustomerMobileNumber.setText("");
                } else if (requestType == "RemoveCard") {
                    // After removal the chosen cards are cleared, and onServiceIdChnaged rebuilds
                    // the form and fetches the card lists again.
                    SourcecardId = -1;
                    selectedPositionSource = -1;
                    selectedPositionDestination = -1;
                    onServiceIdChnaged();
                }
            } else {

                // Any failed reply re-enables the execute button before the error is shown.
                btn_execute.setEnabled(true);
                // A failed 3-D Secure card save shows its error in the main view; a failed popup
                // save shows it in the popup.
                if (requestType == "AddSourceCard") {
                    if (is3dSecurityEnabled) {
                        errormessage.ShowErrorMessage(MoneyTransferActivityNew.this, result.get("Error").toString());
                    } else {
                        errorMessageAddVisaCardSource.ShowErrorMessage(MoneyTransferActivityNew.this, result.get("Error").toString());
                    }
                } else if (requestType == "AddDestinationCard") {
                    errorMessageAddVisaCardDestination.ShowErrorMessage(MoneyTransferActivityNew.this, result.get("Error").toString());
                } else if (requestType == "GetVisaCustomerByMobileNumber") {
                    errorMessageAddVisaCustomer.ShowErrorMessage(MoneyTransferActivityNew.this, result.get("Error").toString());
                } else if (requestType == "GetCustomerDetailByMobileNumberReceiver") {
                    errormessage.ShowErrorMessage(MoneyTransferActivityNew.this, result.get("Error").toString());
                    ll_receiver_details.setVisibility(View.GONE);
                    serviceObj.setRcvVIPId(0);
                    serviceObj.setRcvAppId(0);
                } else if (requestType == "GetKYCServicesByServiceId") {
                    UtilHelper.showErrorMessage(getString(R.string.error), result.getString("Error"), context);
                } else if (requestType == "GetCustomerDetailByMobileNumberSender") {
                    // A failed sender lookup clears the sender ids in the model and resets the
                    // animation bar.
                    errormessage.ShowErrorMessage(MoneyTransferActivityNew.this, result.get("Error").toString());
                    Anibar = (CustomAnimationBar) findViewById(R.id.SwapCustomAnimationBar);
                    Anibar.SetCustomerProperties(0, false);
                    ll_sender_details.setVisibility(View.GONE);
                    serviceObj.setSenderVIPId(0);
                    serviceObj.setSenderAppId(0);
                } else if (requestType == "GetAgentDetailsByUserMobileNumber") {
                    // A failed agent lookup clears the receiver ids, the receiver name and the
                    // phone field.
                    serviceObj.setRcvAppId(0);
                    serviceObj.setRcvAgentId(0);
                    txtReceiverName.setText("");
                    edt_receiver.setText("");
                    ll_receiver_details.setVisibility(View.GONE);
                    errormessage.ShowErrorMessage(MoneyTransferActivityNew.this, result.get("Error").toString());
                    btn_execute.setEnabled(true);
                } else if (requestType == "MoneyTransfer") {
                    // A failed fee request also hides the fee and total rows.
                    if (serviceObj.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                        rl_fee.setVisibility(View.GONE);
                        rl_Total.setVisibility(View.GONE);
                        errormessage.ShowErrorMessage(MoneyTransferActivityNew.this, result.get("Error").toString());
                        btn_execute.setEnabled(true);
                    } else {
                        errormessage.ShowErrorMessage(MoneyTransferActivityNew.this, result.get("Error").toString());
                        btn_execute.setEnabled(true);
                    }
                } else {
                    errormessage.ShowErrorMessage(MoneyTransferActivityNew.this, result.get("Error").toString());
                    btn_execute.setEnabled(true);
                }

            }
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            UtilHelper.showGenericErrorMessage(context);
        }
    }

    /**
     * Runs checks and lookups when the source card, receiver, sender or amount field loses focus.
     * The receiver, sender and amount cases share PreviousView: a focus loss is handled only while
     * it is 0 and then stores the field's id, so the next focus loss just resets it. Successful
     * replies and rejected phones reset it so that the following one is handled.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edtCardNumberSource:
                if (!hasFocus) {
                    errormessage.HideErrorMessage();
                    // A valid typed card sets the CVV label and senderCardNumber from its last
                    // four digits; an invalid one restores the plain CVV label and shows the
                    // error.
                    if (edtCardNumberSource.getText().toString().length() != 0) {
                        if (VisaValidator.validate(edtCardNumberSource.getText().toString(), (byte) 0x00)) {
                            txtCode.setText("CVV of VISA .... " + edtCardNumberSource.getText().toString().substring(edtCardNumberSource.getText().toString().length() - 4) + "*");
                            senderCardNumber = "VISA .... " + edtCardNumberSource.getText().toString().substring(edtCardNumberSource.getText().toString().length() - 4);
                        } else {
                            txtCode.setText(getString(R.string.cvv));
                            errormessage.ShowErrorMessage(context, getString(R.string.error_enter_valid_card_number));
                        }

                    }
                }
                break;
            case R.id.edt_receiver:
                if (!hasFocus) {
                    if (PreviousView == 0) {
                        PreviousView = R.id.edt_receiver;
                        if (!isKycErrorDisplayed)
                            errormessage.HideErrorMessage();
                        if (edt_receiver.getText().length() == 0) {
                            ll_receiver_details.setVisibility(View.GONE);
                            if (!isKycErrorDisplayed)
                                errormessage.ShowErrorMessage(context, getString(R.string.error_enter_valid_receiver_mobile));
                        } else if (Constants.enServiceType.AgentToAgent.getValue() == SessionManager.getServiceId(context)
                                || Constants.enServiceType.VisaToAgent.getValue() == SessionManager.getServiceId(context)) {
                            if (ValidatePhone(edt_receiver.getText().toString()))
                                callGetAgentDetailsByUserMobileNumber();
                            else {
                                PreviousView = 0;
                                ll_receiver_details.setVisibility(View.GONE);
                            }
                        } else {
                            if (ValidatePhone(edt_receiver.getText().toString())) {
                                if (edt_sender.getText().toString().equals(edt_receiver.getText().toString())) {
                                    errormessage.ShowErrorMessage(context, getString(R.string.error_sender_receiver_same));
                                    edt_receiver.setText("");
                                    ll_receiver_details.setVisibility(View.GONE);
                                } else
                                    callGetCustomerDetailByMobileNumberReceiver();
                            } else {
                                PreviousView = 0;
                                ll_receiver_details.setVisibility(View.GONE);
                            }
                        }
                    } else

                        PreviousView = 0;
                }
                break;
            case R.id.edt_sender:
                if (!hasFocus) {
                    if (PreviousView == 0) {
                        errormessage.HideErrorMessage();
                        PreviousView = R.id.edt_sender;
                        // An empty or rejected sender phone hides the sender panel and resets the
                        // animation bar; a sender phone equal to the receiver phone is cleared.
                        if (edt_sender.getText().length() == 0) {
                            ll_sender_details.setVisibility(View.GONE);
                            errormessage.ShowErrorMessage(context, getString(R.string.error_enter_valid_sender_mobile));
                            Anibar = (CustomAnimationBar) findViewById(R.id.SwapCustomAnimationBar);
                            Anibar.SetCustomerProperties(0, false);
                        } else {
                            if (ValidatePhone(edt_sender.getText().toString())) {
                                if (edt_sender.getText().toString().equals(edt_receiver.getText().toString())) {
                                    errormessage.ShowErrorMessage(context, getString(R.string.error_sender_receiver_same));
                                    Anibar = (CustomAnimationBar) findViewById(R.id.SwapCustomAnimationBar);
                                    Anibar.SetCustomerProperties(0, false);
                                    edt_sender.setText("");
                                    ll_sender_details.setVisibility(View.GONE);

                                } else
                                    callGetCustomerDetailByMobileNumberSender();
                            } else {
                                PreviousView = 0;
                                Anibar = (CustomAnimationBar) findViewById(R.id.SwapCustomAnimationBar);
                                Anibar.SetCustomerProperties(0, false);
                                ll_sender_details.setVisibility(View.GONE);
                            }

                        }
                    } else

                        PreviousView = 0;
                }
                break;
            case R.id.edt_amount:
                if (!hasFocus) {
                    if (PreviousView == 0) {
                        PreviousView = R.id.edt_amount;
                        if (!isKycErrorDisplayed)
                            errormessage.HideErrorMessage();
                        // A readable amount is stored in the model and sent as a fee request,
                        // which also clears isMoneyTransferExecuting. An empty amount hides the
                        // fee and total rows.
                        if (!edt_amount.getText().toString().isEmpty()) {
                            // Input that parseDouble cannot read, such as ".", gets the amount
                            // error and no fee request.
                            try {
                                serviceObj.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                            } catch (NumberFormatException e) {
                                PreviousView = 0;
                                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                                break;
                            }
                            serviceObj.setRequestType(Constants.enRequestType.Fee.getValue());
                            isMoneyTransferExecuting = false;
                            callMoneyTransferService();
                        } else {
                            rl_fee.setVisibility(View.GONE);
                            rl_Total.setVisibility(View.GONE);
                            if (!isKycErrorDisplayed)
                                errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                        }
                    } else

                        PreviousView = 0;

                }
                break;
        }

    }

    /**
     * Handles the contact picker. It reads the number and type of the picked phone row, removes
     * spaces, and writes the number into the field chosen by isSender and isVisaCust, then focuses
     * that field so a later focus loss validates it. A cancelled pick or a null data URI changes
     * nothing, and an opened cursor is closed in every case.
     */
    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == MoneyTransferActivityNew.RESULT_OK) {
                    Uri contactData = data.getData();
                    if (null != contactData) {
                        Cursor cur = null;
                        String number;
                        try {
                            cur = getContentResolver().query(
                                    contactData,
                                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                                            ContactsContract.CommonDataKinds.Phone.TYPE}, null, null,
                                    null);
                            if (cur != null && cur.moveToFirst()) {
                                number = cur.getString(0);
                                int phoneType = cur.getInt(1);
                                // Only spaces are removed, so "+123 456" becomes "+123456";
                                // ValidatePhone still needs a leading + and digits alone.
                                number = number.replace(" ", "");
                                if (isSender) {
                                    edt_sender.setText(number);
                                    edt_sender.requestFocus();
                                } else if (isVisaCust) {
                                    edtVisaCustomerMobileNumber.setText(number);
                                    edtVisaCustomerMobileNumber.requestFocus();
                                } else {
                                    edt_receiver.setText(number);
                                    edt_receiver.requestFocus();
                                }


                            }
                        } finally {
                            if (cur != null) {
                                cur.close();
                            }
                        }
                    }
                }
                break;
        }

    }

    /**
     * Accepts a number only when it is a + followed by digits and libphonenumber can parse it with
     * no default region; "+12345" reaches the parser, while "012345" and "+12 345" fail the
     * pattern. A rejection, including a caught parse failure, shows the phone error in the visa
     * customer popup when isAddVisaCustError is set, and in the main view otherwise. Every call
     * clears that flag.
     */
    public Boolean ValidatePhone(String MobNum) {

        try {
            if (isPhoneValid(MobNum)) {

                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse(MobNum, "");
                int countryCodephoneNum = phoneNumberProto.getCountryCode();
                isAddVisaCustError = false;
                return true;
            } else {
                if (isAddVisaCustError) {
                    errorMessageAddVisaCustomer.ShowErrorMessage(MoneyTransferActivityNew.this, getString(R.string.er_enter_valid_phone_num_with_signs));
                } else {
                    errormessage.ShowErrorMessage(MoneyTransferActivityNew.this, getString(R.string.er_enter_valid_phone_num_with_signs));
                }
                isAddVisaCustError = false;
                return false;
            }
        } catch (Exception e) {

            if (isAddVisaCustError) {
                errorMessageAddVisaCustomer.ShowErrorMessage(MoneyTransferActivityNew.this, getString(R.string.er_enter_valid_phone_num_with_signs));
            } else {
                errormessage.ShowErrorMessage(MoneyTransferActivityNew.this, getString(R.string.er_enter_valid_phone_num_with_signs));
            }
            isAddVisaCustError = false;
            return false;
        }
    }

    /**
     * Full-string match: a leading + followed by at least one digit and nothing else.
     */
    public Boolean isPhoneValid(String mobNum) {
        Pattern p = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(mobNum);
        return m.matches();
    }

    /**
     * Calls the base handler first and ignores the click when UtilHelper.isExecutionValid rejects
     * it. Otherwise it dispatches by view id to the contact picker, opening and closing the
     * popups, add and lookup requests, execution, cancel, the own-account fill and the swap panel.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!UtilHelper.isExecutionValid(v))
            return;
        switch (v.getId()) {
            case R.id.ibtn_addSender:
                isSender = true;
                isVisaCust = false;
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                break;
            // This button targets the visa customer mobile field, not the main receiver field.
            case R.id.ibtn_addReceiver:
                isSender = false;
                isVisaCust = true;
                Intent intentReciver = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intentReciver.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intentReciver, PICK_CONTACT);
                break;
            case R.id.ibtn_addrecepient:
                isSender = false;
                isVisaCust = false;
                Intent intentrecepient = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intentrecepient.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intentrecepient, PICK_CONTACT);
                break;
            case R.id.btnAddCardDestination:
                errorMessageAddVisaCardDestination.setVisibility(View.GONE);
                fl_add_visa_card_destination.setVisibility(View.VISIBLE);
                break;
            case R.id.btnCancleAddingVisaCardDestination:
                fl_add_visa_card_destination.setVisibility(View.GONE);
                edtCardNumberDestination.setText("");
                edtVisaNameDestination.setText("");
                break;
            case R.id.btn_add_new_visa_card_destination:
                callAddDestinationCard();
                break;
            // Each opening attaches the hyphen watcher to the popup expiry field.
            case R.id.btnAddSourceCard:
                setDateWithout3dSecurity();
                errorMessageAddVisaCardSource.setVisibility(View.GONE);
                fl_add_visa_card_source.setVisibility(View.VISIBLE);
                break;
            case R.id.btnCancleAddCardSource:
                edtCardNumberSourceFl.setText("");
                edtCardExpirySourceFl.setText("");
                edtCvvSourceFl.setText("");
                edtVisaNameSourceFl.setText("");
                errorMessageAddVisaCardSource.HideErrorMessage();
                fl_add_visa_card_source.setVisibility(View.GONE);
                break;
            case R.id.btnCancleAddingVisaCustomer:
                edtVisaCustomerMobileNumber.setText("");
                fl_add_visa_customer.setVisibility(View.GONE);
                break;
            case R.id.btnAddCardPopUpSource:
                callAddSourceCard();
                break;
            case R.id.btn_AddVisaCust:
                errorMessageAddVisaCustomer.setVisibility(View.GONE);
                fl_add_visa_customer.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_add_new_visa_customer:
                if (edtVisaCustomerMobileNumber.getText().length() == 0) {
                    errorMessageAddVisaCustomer.ShowErrorMessage(context, getString(R.string.error_enter_valid_mobile));
                } else {
                    // Sets the popup error flag before ValidatePhone so that a bad number is
                    // reported inside the popup.
                    isAddVisaCustError = true;
                    if (ValidatePhone(edtVisaCustomerMobileNumber.getText().toString())) {
                        callGetVisaCustomerByMobileNumber();
                    }
                }
                break;
            case R.id.btn_execute:
                // The request type is switched to Execute before validation, so the MoneyTransfer
                // reply of this run is read as an execution.
                serviceObj.setRequestType(Constants.enRequestType.Execute.getValue());
                executeTransaction();
                break;
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btnAddOwnAccount:
                // Agents and cashier agents fetch their agent record and VIP customers their
                // customer record; each reply writes the user's own phone into the receiver field.
                if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue()
                        || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {
                    callGetAgentDetails();
                } else if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
                    callGetCustomerDetails();
                }
                break;

            case R.id.btnclose_swap:
                fl_try_swap.setVisibility(View.GONE);
                break;

            case R.id.tvTrySwap:
                startActivity(new Intent(MoneyTransferActivityNew.this, SwapPremSender.class));
                break;

            default:
                break;
        }
    }

    /**
     * Receives the 3-D Secure outcome. A valid result stores the tokens and validation flag in the
     * model and sends the transfer, still with the Execute request type; a failed one only sets
     * the flag that onResume reports.
     */
    @Override
    public void stateChanged(Boolean isValid, String JWT, String CMPI, Boolean jwtValidationRequired) {
        if (isValid) {
            this.JWT = JWT;
            this.CMPI = CMPI;
            serviceObj.setJWT(this.JWT);
            serviceObj.setCMPI(this.CMPI);
            serviceObj.setJwTValidationRequired(jwtValidationRequired);
            hasVisaAuthenticationFailed = false;
            callMoneyTransferService();
        } else {
            hasVisaAuthenticationFailed = true;
        }
    }

    /**
     * Shows the authentication error and re-enables execute when the last 3-D Secure result
     * failed. The flag stays set until a later valid result, so each resume in between shows the
     * message again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hasVisaAuthenticationFailed) {
            errormessage.ShowErrorMessage(context, getString(R.string.error_card_authentication_failed));
            btn_execute.setEnabled(true);
        }
    }

    /**
     * A tap outside the focused text field clears its focus and hides the keyboard. Clearing focus
     * fires onFocusChange, so tapping away from the phone or amount fields is what starts their
     * lookups and the fee request.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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
        return super.dispatchTouchEvent(ev);
    }

}
