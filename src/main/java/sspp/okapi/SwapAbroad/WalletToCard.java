/*
 * Drives a screen that sends money from the signed-in user's wallet to a card registered in
 * another country, using a chain of service calls whose replies all come back through
 * onRequestCompleted keyed by a name string. On start it loads the country list, fetches the
 * server time, authorizes the service and then loads the user's saved destination cards, keeping
 * touch input blocked and a progress dialog up until the cards arrive or a call fails. The user
 * then picks a card and enters an amount; losing focus on the amount asks for a fee quote, and
 * Execute sends the final request and opens the success screen. All request data builds up in one
 * shared SwapAbroadModel, whose current request type decides how each SwapAbroad reply is handled.
 * Agents and cashiers also look up a sender by phone number, while VIP customers send as
 * themselves.
 */
package sspp.okapi.SwapAbroad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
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

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.SwapAbroad.Adapter.SwapAbroadListViewAdapterDestination;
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
import sspp.okapi.widget.MLRoundedImageView;

public class WalletToCard extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener {
    CustomEditText edt_amount,edt_sender,edt_message,edt_PinCode,edtCardNumberDestination,edtVisaNameDestination;
    ImageButton btn_next_light;
    CustomTextView txtAppUserName,txtSenderName,txtCurrency,txtSenderFee,txtReceiverFee,txtTotalToPay,lblTotalReceivedSender,lblTotalReceivedReceiver,txtTotalToReceive,txtTotalToReceiveInRecCountry,txtPinCode,emptyDestination;
    CustomImageButton btnExecute,btn_addSender,btnAddCardDestination,btn_cancel,btnAddCardPopUp,btnCancleAddCard;
    LinearLayout rl_sender_fee,rl_Receiver_fee,rlTotalToPay,rlTotalToReceive,rlTotalToReceiveInRecCountry,ll_sender,ll_sender_details,ll_AppUser;
    MLRoundedImageView AppUserImage,SenderProfileImage;
    CustomErrorMessage errormessage,errorMessageCardDestination;
    CustomAnimationBar Anibar;
    ListView lv_destinationCard;
    /**
     * Static, so the value outlives this activity instance; it holds the id of the last card
     * picked and is compared with DestinationcardId to detect when the user switches cards.
     */
    public static int SelectedCardId;
    /**
     * Id of the card picked in the destination list, or -1 when nothing is picked (set in onCreate
     * and after every card reload).
     */
    public static int DestinationcardId;
    FrameLayout fl_addCard;
    Spinner ddl_country;
    JSONArray AllCountriesList,RequiredCountriesArr,AllCards;
    /**
     * Re-entry guard for focus handling: holds the id of the field whose service call is in
     * flight, or 0 when idle, and is reset to 0 when a reply arrives or a call is skipped.
     */
    int PreviousView=0;
    /**
     * True only after a row of the current card list is clicked; the amount field and Execute both
     * refuse to continue while it is false.
     */
    boolean isCardSelected=false;
    /**
     * CountryIdToAddCard follows the add-card spinner; senderVipId is set only by a successful
     * sender lookup and stays 0 otherwise.
     */
    int CountryIdToAddCard=0,ServiceId=0,senderVipId ;
    private static final int PICK_CONTACT = 1;
    Context context;
    SwapAbroadModel objSwapAbroadModel;
    SwapAbroadListViewAdapterDestination swapAbroadListViewAdapterDestination;
    /**
     * Receiver country details for the add-card form, refreshed from the selected spinner row and
     * sent by callAddInternationalCard.
     */
    String ReceivingCountryURL="",ReceiverCountryCode3="",ReceiverCountryCodeNum="",ReceiverCountryName="";
    int ReceiverCurrencyCodeId=0;
    /**
     * Set just before the success screen opens so that onPause keeps the international transaction
     * flag on.
     */
    Boolean IsSuccessPage=false;
    /**
     * Worked out once in setView from the session user type; the two can't both be true because
     * they compare the same user type with different values.
     */
    boolean isAgentOrCashier,isPC;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_to_card);
        context = this;

        //show progress dialog 
        CustomProgressDialog.showProgressDailog(this);

        //set true to disabling touch events while services call
        SessionManager.setServicesSeriesEnabled(true, context);

        // All views are bound before the listeners below are attached, because the listeners read
        // these fields directly.
        rl_sender_fee = (LinearLayout) findViewById(R.id.rl_sender_fee);
        rl_Receiver_fee = (LinearLayout) findViewById(R.id.rl_Receiver_fee);
        rlTotalToPay = (LinearLayout) findViewById(R.id.rlTotalToPay);
        rlTotalToReceive = (LinearLayout) findViewById(R.id.rlTotalToReceive);
        rlTotalToReceiveInRecCountry = (LinearLayout) findViewById(R.id.rlTotalToReceiveInRecCountry);
        fl_addCard = (FrameLayout) findViewById(R.id.fl_addCard);
        ll_sender = (LinearLayout) findViewById(R.id.ll_sender);
        ll_sender_details = (LinearLayout) findViewById(R.id.ll_sender_details);
        ll_AppUser = (LinearLayout) findViewById(R.id.ll_AppUser);
        ddl_country = (Spinner) findViewById(R.id.ddl_country);

        txtAppUserName = (CustomTextView) findViewById(R.id.txtAppUserName);
        txtSenderName = (CustomTextView) findViewById(R.id.txtSenderName);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        txtSenderFee = (CustomTextView) findViewById(R.id.txtSenderFee);
        txtReceiverFee = (CustomTextView) findViewById(R.id.txtReceiverFee);
        txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
        lblTotalReceivedSender = (CustomTextView) findViewById(R.id.lblTotalReceivedSender);
        lblTotalReceivedReceiver = (CustomTextView) findViewById(R.id.lblTotalReceivedReceiver);
        txtTotalToReceive = (CustomTextView) findViewById(R.id.txtTotalToReceive);
        txtTotalToReceiveInRecCountry = (CustomTextView) findViewById(R.id.txtTotalToReceiveInRecCountry);
        txtPinCode = (CustomTextView) findViewById(R.id.txtPinCode);
        emptyDestination = (CustomTextView) findViewById(R.id.emptyDestination);


        btn_addSender = (CustomImageButton) findViewById(R.id.btn_addSender);
        btnAddCardDestination = (CustomImageButton) findViewById(R.id.btnAddCardDestination);
        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        // The next-arrow button isn't used on this screen and stays hidden.
        btn_next_light.setVisibility(View.GONE);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        // Button clicks go to this activity's onClick, which switches on the view id.
        btn_cancel.setOnClickListener(this);
        btnAddCardPopUp = (CustomImageButton) findViewById(R.id.btnAddCardPopUp);
        btnCancleAddCard = (CustomImageButton) findViewById(R.id.btnCancleAddCard);

        AppUserImage = (MLRoundedImageView) findViewById(R.id.AppUserImage);
        SenderProfileImage = (MLRoundedImageView) findViewById(R.id.SenderProfileImage);

        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edt_amount.setOnFocusChangeListener(this);
        edt_sender = (CustomEditText) findViewById(R.id.edt_sender);
        edt_sender.setOnFocusChangeListener(this);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        edt_PinCode = (CustomEditText) findViewById(R.id.edt_PinCode);
        edtCardNumberDestination = (CustomEditText) findViewById(R.id.edtCardNumberDestination);
        edtVisaNameDestination = (CustomEditText) findViewById(R.id.edtVisaNameDestination);
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
        errorMessageCardDestination = (CustomErrorMessage) findViewById(R.id.errorMessageCardDestination);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        Anibar.setVisibility(View.VISIBLE);

        lv_destinationCard = (ListView) findViewById(R.id.lv_destinationCard);
        // Starts with no card chosen; -1 can't match a real CardId in the click handler's
        // comparison.
        lv_destinationCard.clearChoices();
        DestinationcardId = -1;
        // Asking the parent not to intercept lets the list scroll inside a scrolling parent;
        // returning false still lets the ListView handle the touch itself.
        lv_destinationCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Picking a card copies its receiver details from the matching AllCards entry into the
        // model, so later fee and execute requests target that card.
        lv_destinationCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                view.setSelected(true);
                try {
                    JSONObject SelectedCard =new JSONObject();
                    SelectedCard = AllCards.getJSONObject(position);
                    DestinationcardId=SelectedCard.getInt("CardId");

                    // Choosing a different card makes any shown fee quote stale, so the fee rows
                    // are hidden, the amount is cleared and the model's fee values are reset;
                    // picking the same card again keeps them.
                    if(SelectedCardId!=DestinationcardId){
                        rl_sender_fee.setVisibility(View.GONE);
                        rl_Receiver_fee.setVisibility(View.GONE);
                        rlTotalToPay.setVisibility(View.GONE);
                        rlTotalToReceive.setVisibility(View.GONE);
                        rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                        edt_amount.setText("");
                        objSwapAbroadModel.initializeFeeNull();
                    }
                    SelectedCardId=DestinationcardId;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject = AllCards.getJSONObject(position);
                    int rcvAppId = jsonObject.getInt("AppUserId");
                    String ReceivingCountryURL=jsonObject.getString("ReceivingCountryURL");
                    int ReceiverCurrencyCodeId=jsonObject.getInt("ReceiverCurrencyCodeId");
                    int ReceiverCountrCodeId=jsonObject.getInt("AcquirerCountryCode");
                    String ReceiverCountryCode3=jsonObject.getString("ReceiverCountryCode3");
                    String ReceiverCountryCodeNum=jsonObject.getString("ReceiverCountryCodeNum");

                    // The branch below copies the values read above into the model; every key read
                    // above must be present or a JSONException skips the rest of this handler.
                    isCardSelected=true;
                    if(position>=AllCards.length()){
                        objSwapAbroadModel.setRcvAppId(0);
                        objSwapAbroadModel.setRcvCardId(0);
                        objSwapAbroadModel.setReceivingCountryURL("");
                        objSwapAbroadModel.setReceiverCountryCodeId(0);
                        objSwapAbroadModel.setReceiverCurrencyCodeId(0);
                        objSwapAbroadModel.setReceiverCountryCode3("");
                        objSwapAbroadModel.setReceiverCountryCodeNum("");
                    }else{
                        objSwapAbroadModel.setRcvAppId(rcvAppId);
                        objSwapAbroadModel.setRcvCardId(DestinationcardId);
                        objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURL);
                        objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountrCodeId);
                        objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
                        objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3);
                        objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNum);
                    }
                    // The adapter is notified so the rows are redrawn with the new selection.
                    lv_destinationCard.setSelection(position);
                    swapAbroadListViewAdapterDestination.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        btnAddCardPopUp.setOnClickListener(this);
        btnCancleAddCard.setOnClickListener(this);
        btn_addSender.setOnClickListener(this);
        btnAddCardDestination.setOnClickListener(this);
        btnExecute.setOnClickListener(this);

        // The model is created after the listeners are attached but before setView, which starts
        // filling it; the listeners only touch it when events fire later.
        objSwapAbroadModel = new SwapAbroadModel();
        // Marks the session as inside an international transaction; onPause, onResume and
        // onDestroy keep this flag in step with the screen's lifetime.
        SessionManager.setIsInternationalTransaction(true, context);
        ServiceId= Constants.enServiceType.WalletToCard_International.getValue();
        // setView starts the chain of service calls, so it must run last, after every view and the
        // model exist.
        setView();
    }

    void setView(){
        // The currency label comes from the session, not from the selected card.
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));
        // Agents and cashiers send for a customer, so the sender-lookup section is shown and the
        // code field asks for a secure code of at most six characters.
        isAgentOrCashier = SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue();
        isPC = SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue();
        if (isAgentOrCashier) {
            ll_AppUser.setVisibility(View.GONE);
            ll_sender.setVisibility(View.VISIBLE);

            txtPinCode.setText(getString(R.string.secure_code));
            edt_PinCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});//set limit
        }
        // VIP customers send as themselves: their own name and picture are shown and the sender
        // lookup is hidden.
        if (isPC) {
            txtAppUserName.setText(SessionManager.getUserName(context)+" "+SessionManager.getUserSurname(context));
            UtilHelper.LoadImage(context, SessionManager.getmCustomerImage(context), AppUserImage, true);
            ll_AppUser.setVisibility(View.VISIBLE);
            ll_sender.setVisibility(View.GONE);
            ll_sender_details.setVisibility(View.GONE);
        }
        // Runs after the user type is known, because authorizeSwapAbroad picks the agent or VIP
        // fields based on it.
        authorizeSwapAbroad();
    }

    void authorizeSwapAbroad(){
        // The AuthorizeService request type set here stays in the model through the country and
        // date calls; the GetCurrentDateTime reply then sends it via callSwapAbroadService.
        objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
        objSwapAbroadModel.setServiceId(Constants.enServiceType.WalletToCard_International.getValue());
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setCountryCodeId(SessionManager.getCountryCodeId(context));
        objSwapAbroadModel.setCurrencyCodeId(SessionManager.getCurrencyCodeId(context));
        // Both Europe flags are fixed to false for this service.
        objSwapAbroadModel.setIsEurope(false);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);

        //for agent case
        if (isAgentOrCashier) {
            objSwapAbroadModel.setAgentId(SessionManager.getAgentId(context));
        }
        //for vip case
        if (isPC) {
            objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        }
        // Only the country list is requested here; the authorize request itself goes out later,
        // once the country and time replies have come back.
        callGetAllCountriesDetail();//call for get all countries
    }
    public  void callRemoveCard(final int CardId){

        // Asks for confirmation before deleting; Yes sends the removal, whose successful reply
        // reloads the card list.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Delete Card");

        builder.setMessage("Are you sure you want to delete this card ?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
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
    void CheckValidationOnExecute(){
        //checking validations
        if (isAgentOrCashier && edt_sender.getText().length()==0 || edt_amount.getText().length()==0 || edt_PinCode.getText().length()==0) {
                // Reached when an agent or cashier left the sender empty, or when anyone left the
                // amount or the code empty; the sender check applies only to agents and cashiers
                // because && binds before ||.
                errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
                if (edt_amount.getText().length() == 0) {
                    edt_amount.setError(getString(R.string.required));
                }
                if (edt_PinCode.getText().length() == 0) {
                    edt_PinCode.setError(getString(R.string.required));
                }
            } else {
                // Card selection is checked only after all fields are filled, so a missing card is
                // reported on its own.
                if (isCardSelected) {
                    // Switching the request type to Execute makes the SwapAbroad reply open the
                    // success screen instead of showing a fee quote.
                    objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());//assign value for execute request
                    objSwapAbroadModel.setCode(edt_PinCode.getText().toString());
                    objSwapAbroadModel.setMessage(edt_message.getText().toString());
                    callSwapAbroadService();
                } else {
                    errormessage.ShowErrorMessage(context, getString(R.string.error_select_receiver_card));
                }
            }
    }
    //confirmation dialog when click event on cancel button, which cancels the current process
    public void showCancelAlert() {
        // Yes hands off to UtilHelper.CancelCurrentProcess; No only closes the dialog.
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

        // Gives both dialog buttons the same font and 20dip size as the message text.
        alert.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf");
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(face);
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(face);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // to set the size of dialog message text
        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
        messageText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }
    /**
     * Returns true only when the sender field matches the plus-and-digits pattern and
     * libphonenumber can parse the given text; on any failure it shows the phone-format error and
     * returns false.
     */
    public Boolean ValidatePhone(String phone_number)
    {
        Boolean Isvaild;
        try {
            // The pattern check reads the sender field directly, not the argument; the only caller
            // passes that field's text, so both checks see the same number.
            if(!isPhoneValid()){
                throw new Exception();
            }
            // An empty default region means parsing succeeds only when the number carries its own
            // country code, which the leading plus supplies.
            PhoneNumber phoneNumberProto = PhoneNumberUtil.getInstance().parse(phone_number, "");
            phoneNumberProto.getCountryCode();

            Isvaild = true;
        } catch (Exception TechnicalExp) {
            Isvaild = false;
            errormessage.ShowErrorMessage(this, getResources().getString(R.string.er_enter_valid_phone_num_with_signs));
        }
        return Isvaild;
    }

    public Boolean isPhoneValid() {
        String TempNumber = edt_sender.getText().toString();
        // Requires a plus followed by one or more digits and nothing else; for example "+12345678"
        // passes, while "12345678" or "+12 345" fail.
        Pattern MpinPattern = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);//sign is required
        Matcher matcher = MpinPattern.matcher(TempNumber);
        return matcher.matches();
    }
    //call get all countries list
    void callGetAllCountriesLookup() {
        try {
            SwapAbroadBusiness.GetAllCountriesLookup("", 0,
                    context, WalletToCard.this, "GetAllCountriesLookup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //call get all countries list
    void callGetAllCountriesDetail() {
        try {
            SwapAbroadBusiness.GetAllCountriesDetail(SessionManager.getUdid(context),
                    context, WalletToCard.this, "GetAllCountriesDetail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Execute stays disabled until a SwapAbroad reply comes back, where both the success and
     * failure branches enable it again; this blocks a second request while one is pending.
     */
    void callSwapAbroadService() {
        try {
            btnExecute.setEnabled(false);
            // The model's current request type (authorize, fee or execute) decides what the server
            // does and how the reply is handled.
            SwapAbroadBusiness.SwapAbroad(objSwapAbroadModel,
                    context, WalletToCard.this, "SwapAbroad");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up the sender by the typed number within the session user's own country; the reply
     * fills the sender details and the model's sender ids.
     */
    void callGetCustomerDetailByMobileNumber() {
        String strMobile = edt_sender.getText().toString();
        int CountryId = SessionManager.getCountryCodeId(context);
        try {
            ServiceBusiness.GetCustomerDetailByMobileNumber(0, strMobile,
                    CountryId, false, context, WalletToCard.this, "GetCustomerDetailByMobileNumber");
        }
        catch (Exception TechnicalExp) {
            TechnicalExp.printStackTrace();
        }
    }
    /**
     * The server time is stored in the model by the reply handler, which then sends the pending
     * SwapAbroad request.
     */
    private void callGetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(context,
                    WalletToCard.this, "GetCurrentDateTime");
        } catch (Exception Ex) {
            Log.e("in catch block:", Ex.toString());
            Ex.printStackTrace();
            // A failure to even start this call shows a generic error instead of a service
            // message.
            errormessage.ShowGenericErrorMessage(WalletToCard.this);
        }
    }
    /**
     * Sends the card holder name and number from the pop-up form together with the receiver
     * details last set by the country spinner; the two empty strings and false are passed as they
     * stand.
     */
    void callAddInternationalCard() {
        try {
            errormessage.setVisibility(View.GONE);
            SwapAbroadBusiness.AddInternationalCard(SessionManager.getappUserId(context), edtVisaNameDestination.getText().toString()
                    , edtCardNumberDestination.getText().toString(), SessionManager.getCountryCodeId(context), CountryIdToAddCard,"",""
                    , false, ReceivingCountryURL, ReceiverCurrencyCodeId, ReceiverCountryCode3, ReceiverCountryCodeNum, ReceiverCountryName
                    , context, WalletToCard.this, "AddInternationalCard");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Called from the delete confirmation; success reloads the card list, which also clears the
     * current selection.
     */
    void callRemoveInternationalCard(int CardId) {
        try {
            errormessage.setVisibility(View.GONE);
            SwapAbroadBusiness.RemoveInternationalCard(CardId,SessionManager.getappUserId(context),
                    context, WalletToCard.this, "RemoveInternationalCard");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses the ServiceId set in onCreate, so only cards for this wallet-to-card service are
     * returned.
     */
    void callGetInternationalCards() {
        try {
            errormessage.setVisibility(View.GONE);
            int AppUserId=SessionManager.getappUserId(context);
            SwapAbroadBusiness.GetInternationalCards(ServiceId,AppUserId,false,
                    context, WalletToCard.this, "GetInternationalCards");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //method handling the response coming from service
    @Override
    public void onRequestCompleted(final String serviceResponse, final String serviceKey) throws JSONException {
        // Service id passed to the success screen; it is the same value as ServiceId.
        int ServiceIdZelle =Constants.enServiceType.WalletToCard_International.getValue();
        JSONObject jsonObject = new JSONObject(serviceResponse);
        // Parsing the value's string form accepts both a JSON boolean and a "true" string; any
        // other value counts as failure.
        boolean isSuccess = Boolean.parseBoolean(jsonObject.get("IsSuccess").toString());
        // Any earlier error is hidden first, so only the result of this reply is shown.
        errormessage.HideErrorMessage();
        //checking if service response is success
        if (isSuccess) {
            // One service key covers three request types; the model's request type tells which
            // step this reply answers.
            if (serviceKey.equalsIgnoreCase("SwapAbroad")) {
                // Clearing the guard lets the next focus change on a field start a new call.
                PreviousView=0;
                btnExecute.setEnabled(true);
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()){
                    // The authorize reply fills the model, and only then are the destination cards
                    // loaded, the last step of the start-up chain.
                    objSwapAbroadModel.initializeAuthorizeService(jsonObject);
                    callGetInternationalCards();
                }
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    // The model stores the quote first, so the labels below read the new values.
                    objSwapAbroadModel.initializeFee(jsonObject);

                    // Each amount is shown as the sender's three-letter country code, a space and
                    // the value formatted by UtilHelper.FormatDouble.
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3()+" "+UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtReceiverFee.setText(objSwapAbroadModel.getSenderCountryCode3()+" "+UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3()+" "+UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    lblTotalReceivedSender.setText(getString(R.string.total_to_receive_bracket) + objSwapAbroadModel.getSenderCountryCode3() + "):");
                    txtTotalToReceive.setText(objSwapAbroadModel.getSenderCountryCode3()+" "+UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceive()));
                    // The amount in the receiver's country is labelled with the receiver's
                    // three-letter code instead of the sender's.
                    lblTotalReceivedReceiver.setText(getString(R.string.total_to_receive_bracket) + objSwapAbroadModel.getReceiverCountryCode3() + "):");
                    txtTotalToReceiveInRecCountry.setText(objSwapAbroadModel.getReceiverCountryCode3()+" "+UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));

                    rl_sender_fee.setVisibility(View.VISIBLE);
                    // The receiver fee row is shown only when that fee is not zero.
                    rl_Receiver_fee.setVisibility(objSwapAbroadModel.getReceiverFee() == 0 ? View.GONE : View.VISIBLE);
                    rlTotalToPay.setVisibility(View.VISIBLE);
                    rlTotalToReceiveInRecCountry.setVisibility(View.VISIBLE);
                }
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    // All values passed to the success screen are read from the reply itself, not
                    // from the model.
                    objSwapAbroadModel.initializeExecute(jsonObject);
                    Intent intent = new Intent(WalletToCard.this, SwapAbroadSuccess.class);
                    intent.putExtra("SenderTransactionNumber", jsonObject.getString("SenderTransactionNumber"));
                    intent.putExtra("ReceiverTransactionNumber", jsonObject.getString("ReceiverTransactionNumber"));
                    intent.putExtra("Amount", jsonObject.getDouble("Amount"));
                    intent.putExtra("SenderFee", jsonObject.getDouble("SenderFee"));
                    intent.putExtra("ReceiverFee", jsonObject.getDouble("ReceiverFee"));
                    intent.putExtra("TotalToPay", jsonObject.getDouble("TotalToPay"));
                    intent.putExtra("TotalToReceive", jsonObject.getDouble("TotalToReceive"));
                    intent.putExtra("TotalToReceiveInReceiverCountry", jsonObject.getDouble("TotalToReceiveInReceiverCountry"));
                    intent.putExtra("SenderCountryCode3", jsonObject.getString("SenderCountryCode3"));
                    intent.putExtra("ReceiverCountryCode3", jsonObject.getString("ReceiverCountryCode3"));
                    intent.putExtra("Heading", getString(R.string.wallet_to_card));
                    intent.putExtra("serviceId", ServiceIdZelle);
                    // senderVipId is 0 unless a sender lookup succeeded on this screen.
                    intent.putExtra("CustomerIdForLimits", senderVipId);
                    intent.putExtra("Message", jsonObject.getString("Message"));
                    // Keeps only the text before the first "T", so a combined date and time value
                    // is passed as the date alone; the reply's Date must contain a "T", or
                    // substring throws.
                    String Date = jsonObject.getString("Date");
                    int DateTime = Date.indexOf("T");
                    String formatedDate = Date.substring(0, DateTime);
                    intent.putExtra("Date", formatedDate);

                    // Set before startActivity so that the onPause caused by opening the success
                    // screen keeps the international flag on.
                    IsSuccessPage=true;
                    startActivity(intent);
                }
            }
            else if (serviceKey.equalsIgnoreCase("GetAllCountriesLookup")) {
                // Spinner positions line up with AllCountriesList indices because the names are
                // added in array order.
                AllCountriesList = jsonObject.getJSONArray("AllCountriesList");
                List<String> AllCountriesNamesList = new ArrayList<String>();
                for (int i = 0; i < AllCountriesList.length(); i++) {
                    AllCountriesNamesList.add(AllCountriesList.getJSONObject(i).getString("CountryName"));
                }
                ArrayAdapter<String> dataCountriesAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, AllCountriesNamesList);
                dataCountriesAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                ddl_country.setAdapter(dataCountriesAdapter);//init spinner adapter with data collection
                // Selecting row 0 gives the spinner a defined starting row before the listener
                // below is attached.
                ddl_country.setSelection(0);//set selected
                // The date call is chained from here too, so its reply sends whatever SwapAbroad
                // request type the model holds.
                callGetCurrentDateTime();

                //spinner selection event listener
                ddl_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // Every field is read from the row at the spinner's current position;
                            // if a key is missing, the fields set before it keep their new values
                            // and the rest keep their old ones.
                            CountryIdToAddCard= AllCountriesList.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("CountryId");
                            ReceivingCountryURL= AllCountriesList.getJSONObject(ddl_country.getSelectedItemPosition()).getString("Url");
                            ReceiverCurrencyCodeId= AllCountriesList.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("CurrencyId");
                            ReceiverCountryCode3= AllCountriesList.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryCode3");
                            ReceiverCountryCodeNum= AllCountriesList.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryCodeNum");
                            ReceiverCountryName= AllCountriesList.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });


            }
            else if (serviceKey.equalsIgnoreCase("GetAllCountriesDetail")) {
                // j is the last filled index of RequiredCountries, so put(j + 1) appends without
                // gaps; for example, if only the third and fifth countries match, they land at 0
                // and 1.
                int j=-1;
                RequiredCountriesArr = new JSONArray();
                JSONArray RequiredCountries = new JSONArray();
                AllCountriesList = jsonObject.getJSONArray("AllCountries");
                List<String> AllCountriesNamesList = new ArrayList<String>();

                //add only African countries other than the user's own country

                for (int i = 0; i < AllCountriesList.length(); i++) {
                    // Skips the user's own country, then keeps only countries on the continent
                    // given by the Africa constant.
                    if (AllCountriesList.getJSONObject(i).getInt("CountryId") != SessionManager.getCountryCodeId(context)) {
                        if (AllCountriesList.getJSONObject(i).getInt("ContinentId") == Constants.enContinents.Africa.getValue()) {
                            j=j+1;
                            RequiredCountries.put(j, AllCountriesList.getJSONObject(i));
                        }
                    }
                }

                //sorting array alphabetically
                RequiredCountriesArr= UtilHelper.sortJSONArrayAlphabetically(RequiredCountries);

                // The names come from the sorted array, so spinner position i maps to
                // RequiredCountriesArr index i in the listener below.
                for (int i = 0; i < RequiredCountriesArr.length(); i++) {
                    AllCountriesNamesList.add(RequiredCountriesArr.getJSONObject(i).getString("CountryName"));
                }
                ArrayAdapter<String> dataCountriesAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, AllCountriesNamesList);
                dataCountriesAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                ddl_country.setAdapter(dataCountriesAdapter);//init spinner adapter with data collection
                ddl_country.setSelection(0);//set selected
                // Continues the start-up chain: the server time reply goes on to send the
                // authorize request.
                callGetCurrentDateTime();

                //spinner selection event listener
                ddl_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // These entries are read with the "ReceivingCountryURL" key, unlike
                            // the lookup list, which uses "Url".
                            CountryIdToAddCard= RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("CountryId");
                            ReceivingCountryURL= RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("ReceivingCountryURL");
                            ReceiverCurrencyCodeId= RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("CurrencyId");
                            ReceiverCountryCode3= RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryCode3");
                            ReceiverCountryCodeNum= RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryCodeNum");
                            ReceiverCountryName= RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }else if (serviceKey.equalsIgnoreCase("GetCustomerDetailByMobileNumber")) {
                PreviousView=0;

              // The looked-up customer replaces the session sender in the model for the request;
              // senderVipId is also kept for the success screen.
              senderVipId = jsonObject.getInt("CustomerId");
              // The animation bar is given the found customer id; a failed or cleared lookup
              // passes 0 instead.
              Anibar.setInternationalCustomerProperties(senderVipId, true);
              objSwapAbroadModel.setSenderVIPId(senderVipId);
              objSwapAbroadModel.setSenderAppId(jsonObject.getInt("AppUserId"));
              txtSenderName.setText(jsonObject.getString("CustomerName")+" "+jsonObject.getString("CustomerSurname"));
              UtilHelper.LoadImage(context, jsonObject.getString("CustomerImage"), SenderProfileImage, true);
              ll_sender_details.setVisibility(View.VISIBLE);
            }
            else if (serviceKey.equalsIgnoreCase("GetCurrentDateTime")) {
                // The server time is stored on the model before the pending request goes out.
                String currentDateTime=jsonObject.getString("CurrentDateTime");
                objSwapAbroadModel.setDate(currentDateTime);
                // Sends the request type already set in the model, which during start-up is
                // AuthorizeService.
                callSwapAbroadService();
            }else if (serviceKey.equalsIgnoreCase("GetInternationalCards")) {
                // A reload always drops the current selection, so the user has to pick a card
                // again after adding or removing one.
                AllCards = new JSONArray();
                AllCards = jsonObject.getJSONArray("AllCards");
                DestinationcardId=-1;
                isCardSelected=false;
                // An empty list hides the ListView and shows the empty-destination text instead.
                if (AllCards.length() == 0) {
                    emptyDestination.setVisibility(View.VISIBLE);
                    lv_destinationCard.setVisibility(View.GONE);
                } else {
                    emptyDestination.setVisibility(View.GONE);
                    lv_destinationCard.setVisibility(View.VISIBLE);
                    swapAbroadListViewAdapterDestination = new SwapAbroadListViewAdapterDestination(context,
                            AllCards, Constants.enServiceType.WalletToCard_International.getValue());
                    lv_destinationCard.setAdapter(swapAbroadListViewAdapterDestination);//set custom adapter of listview
                    lv_destinationCard.setEmptyView(emptyDestination);//set empty text
                }
                // This is where the start-up chain ends: the progress dialog is dismissed and
                // touch input is unblocked.
                CustomProgressDialog.dismissProgressDailog();//dismiss progress dialog

                //set false to enable touch events in activity
                SessionManager.setServicesSeriesEnabled(false, context);
            }
            else if (serviceKey.equalsIgnoreCase("AddInternationalCard")) {
                // A successful add hides the pop-up and clears its fields before the card list
                // reloads.
                fl_addCard.setVisibility(View.GONE);

                edtVisaNameDestination.setText("");
                edtCardNumberDestination.setText("");

                callGetInternationalCards();
            }
            else if (serviceKey.equalsIgnoreCase("RemoveInternationalCard")) {
                callGetInternationalCards();
            }
        } else {
            // Failed SwapAbroad replies always enable Execute again; a failed fee quote also hides
            // the quote rows and clears the model's fees so no stale totals are kept.
            if (serviceKey.equalsIgnoreCase("SwapAbroad")) {
                btnExecute.setEnabled(true);
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    rl_sender_fee.setVisibility(View.GONE);
                    rl_Receiver_fee.setVisibility(View.GONE);
                    rlTotalToPay.setVisibility(View.GONE);
                    rlTotalToReceive.setVisibility(View.GONE);
                    rlTotalToReceiveInRecCountry.setVisibility(View.GONE);

                    objSwapAbroadModel.initializeFeeNull();
                    errormessage.ShowErrorMessage(context, jsonObject.getString("Error"));
                }
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    errormessage.ShowErrorMessage(context, jsonObject.getString("Error"));
                }
                else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    errormessage.ShowErrorMessage(context, jsonObject.getString("Error"));
                }
            }
            else if (serviceKey=="GetCustomerDetailByMobileNumber"){
                // A failed lookup resets the animation bar and both sender ids in the model to 0
                // and hides the sender details.
                Anibar.setInternationalCustomerProperties(0, true);
                ll_sender_details.setVisibility(View.GONE);
                objSwapAbroadModel.setSenderVIPId(0);
                objSwapAbroadModel.setSenderAppId(0);
                errormessage.ShowErrorMessage(WalletToCard.this, jsonObject.get("Error").toString());
            }
            else if (serviceKey.equalsIgnoreCase("AddInternationalCard")) {
                // Add-card errors appear inside the pop-up rather than in the main error area.
                errorMessageCardDestination.ShowErrorMessage(context, jsonObject.get("Error").toString());
            }
            else {
                // Any other failure, including those during the start-up chain, shows the server
                // error and enables Execute again.
                errormessage.ShowErrorMessage(WalletToCard.this, jsonObject.get("Error").toString());
                btnExecute.setEnabled(true);
            }
            // Whichever call failed, the guard, the progress dialog and the touch block are all
            // reset so the screen stays usable.
            PreviousView=0;
            CustomProgressDialog.dismissProgressDailog();  //dismiss progress dialog

            //set false to enable touch events in activity
            SessionManager.setServicesSeriesEnabled(false, context);
        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the validity check below can then drop repeated
        // clicks.
        super.onClick(v);

        //call check method to avoid multiple click of same button
        if (UtilHelper.isExecutionValid(v) == false) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btn_addSender:
                // Opens the contact picker limited to phone entries; the chosen number arrives in
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                // Focus goes to the sender field so that when it is left after the number is
                // filled in, the sender lookup runs.
                edt_sender.requestFocus();
                break;
            case R.id.btnAddCardDestination:
                fl_addCard.setVisibility(View.VISIBLE);
                break;
            case R.id.btnCancleAddCard:
                // Cancelling the pop-up resets the country spinner to its first row and clears the
                // fields, their errors and the pop-up's error message.
                ddl_country.setSelection(0);
                fl_addCard.setVisibility(View.GONE);
                errorMessageCardDestination.HideErrorMessage();
                edtCardNumberDestination.setText("");
                edtVisaNameDestination.setText("");
                edtCardNumberDestination.setError(null);
                edtVisaNameDestination.setError(null);
                break;
            case R.id.btnAddCardPopUp:
                errorMessageCardDestination.HideErrorMessage();
                // Both card fields must be non-empty before the add request is sent; each empty
                // one gets its own required error.
                if (edtCardNumberDestination.getText().length() == 0 || edtVisaNameDestination.getText().length() == 0) {

                    if (edtCardNumberDestination.getText().length() == 0) {
                        edtCardNumberDestination.setError(getString(R.string.required));
                    }
                    if (edtVisaNameDestination.getText().length() == 0) {
                        edtVisaNameDestination.setError(getString(R.string.required));
                    }
                }else{
                    callAddInternationalCard();
                }
                break;
            case R.id.btnExecute:
                // The old error is hidden so validation shows only the current problem.
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Lookups and fee quotes run when a field loses focus, guarded by PreviousView so that a
        // focus change while a call is pending only resets the guard.
        switch (v.getId()){
            case R.id.edt_amount:
                // Runs on every focus change of the amount field, so a code entered for an earlier
                // quote has to be typed again.
                edt_PinCode.setText("");
                if(hasFocus == false) {
                    // A non-zero guard means a call is still pending; this focus loss only resets
                    // the guard instead of starting another call.
                    if(PreviousView==0) {
                        errormessage.HideErrorMessage();
                        PreviousView=R.id.edt_amount;
                        // A fee quote needs a chosen card; without one the amount is cleared and
                        // the user is asked to pick a card first.
                        if(isCardSelected) {
                            if (!edt_amount.getText().toString().isEmpty()) {
                                rl_sender_fee.setVisibility(View.GONE);
                                rl_Receiver_fee.setVisibility(View.GONE);
                                rlTotalToPay.setVisibility(View.GONE);
                                rlTotalToReceive.setVisibility(View.GONE);
                                rlTotalToReceiveInRecCountry.setVisibility(View.GONE);

                                // The amount text must parse as a double; the request type is then
                                // switched to Fee so the reply fills the quote rows.
                                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                                objSwapAbroadModel.setRequestType(Constants.enRequestType.Fee.getValue());
                                callSwapAbroadService();
                            }else {
                                // An empty amount sends no request, so the guard is released here
                                // instead of in a reply.
                                PreviousView=0;
                                rl_sender_fee.setVisibility(View.GONE);
                                rl_Receiver_fee.setVisibility(View.GONE);
                                rlTotalToPay.setVisibility(View.GONE);
                                rlTotalToReceive.setVisibility(View.GONE);
                                rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                            }
                        }else{
                            errormessage.ShowErrorMessage(context,getString(R.string.error_select_receiver_card_first));
                            edt_amount.setText("");
                        }
                    }else{
                        // Resets the guard so the next focus loss can start a call.
                        PreviousView=0;
                    }
                }
                break;
            case R.id.edt_sender:
                if(hasFocus == false) {
                    if(PreviousView==0) {

                        errormessage.HideErrorMessage();
                        // The guard is set before the checks; each path that sends no request sets
                        // it back to 0.
                        PreviousView = R.id.edt_sender;
                        //call service only when not empty
                        if (edt_sender.getText().length() == 0) {
                            PreviousView=0;
                            ll_sender_details.setVisibility(View.GONE);
                            Anibar.setInternationalCustomerProperties(0, true);
                        } else {
                            // Only a number that passes both format checks is sent for lookup; an
                            // invalid one resets the sender section the same way an empty field
                            // does.
                            if (ValidatePhone(edt_sender.getText().toString())) {
                                callGetCustomerDetailByMobileNumber();
                            } else {
                                PreviousView=0;
                                Anibar.setInternationalCustomerProperties(0, true);
                                ll_sender_details.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        PreviousView=0;
                    }
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Cursor c = null;
                    // The picker returns a URI for a single phone row, so the query asks only for
                    // its number and type.
                    Uri contactData = data.getData();
                    if (contactData != null)
                        try {
                            c = getContentResolver()
                                    .query(contactData,
                                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                                                    ContactsContract.CommonDataKinds.Phone.TYPE},
                                            null, null, null);
                            // Only the first row is used; spaces are removed from the number, so
                            // "+12 345 678" becomes "+12345678", which the plus-and-digits check
                            // accepts.
                            if (c != null && c.moveToFirst()) {
                                String number = c.getString(0);
                                c.getInt(1);
                                String phoneNumber = number.replace(" ", "");
                                edt_sender.setText(phoneNumber);
                                SessionManager.setIsInternationalTransaction(true, context);
                            }
                        } finally {
                            // The cursor is closed in finally, so it is released even if reading a
                            // column throws.
                            if (c != null) {
                                c.close();
                            }
                        }

                }
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
        // Only reads the view id; the destination list uses the anonymous listener set in
        // onCreate.
        v.getId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Always clears the international flag when the screen is destroyed.
        SessionManager.setIsInternationalTransaction(false, context);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Leaving for any screen other than the success page clears the international flag;
        // onResume sets it again when the user comes back.
        if(!IsSuccessPage) {
            SessionManager.setIsInternationalTransaction(false, context);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the flag that onPause may have cleared.
        SessionManager.setIsInternationalTransaction(true, context);
    }
}
