/*
 * A custom LinearLayout that lets the user choose who receives a money transfer: a customer or
 * agent found by mobile number, or a card picked from a list loaded from the server. Button and
 * list taps start asynchronous requests through the business classes, and each request carries a
 * caller name. onRequestCompleted parses the JSON reply and branches on that name. It fills the
 * static serviceObj with receiver ids, updates the text and image views, or reloads the card list.
 * Labels and buttons follow the service id and user type read from SessionManager. Errors go to a
 * CustomErrorMessage looked up in the host Activity through an id taken from the layout
 * attributes.
 */
package sspp.okapi.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.Model.MoneyTransferModel;
import sspp.okapi.MoneyTransferServices.ActivityMoneyTransferService;
import sspp.okapi.R;
import sspp.okapi.business.MoneyTransferBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.util.VisaValidator;

/**
 * One instance acts as the click listener for its own buttons, the callback for every service
 * request it starts, and the item listener of the card list, so all replies arrive in the same
 * onRequestCompleted.
 */
public class MoneyTransferServiceDestination extends LinearLayout implements View.OnClickListener,
        IServiceInvokerCallback, AdapterView.OnItemClickListener {

    /**
     * Static, so a single model is shared by every instance and is readable from other classes;
     * each construction through the attribute constructor replaces it with a new empty model,
     * dropping receiver ids set earlier.
     */
    public static MoneyTransferModel serviceObj = null;

    /**
     * Index into cardList of the chosen row, or -1 when nothing is chosen; it is compared with
     * cardListLength to tell server cards apart from locally added visa customer entries.
     */
    public int selectedPositionDestination = -1;
    /**
     * CardId of the chosen row, or -1 for none; getView highlights the row whose CardId matches
     * it, and it is the id sent by callRemoveCardService.
     */
    public int DestinationcardId = -1;
    public Context context;
    Activity activity;

    LinearLayout ll_CustomerData;
    LinearLayout searchCustomerLayout;
    LinearLayout ll_AddVisaCustomer;
    MLRoundedImageView ProfileImage;

    CustomImageButton btn_selectOwnAccount;
    CustomImageButton btnSearch;
    LinearLayout ll_addCards;
    LinearLayout ll_cards;
    CustomImageButton btnCancle;
    CustomImageButton btnAddCard;

    CustomImageButton btnCancleVisaLayout;
    CustomImageButton btnDeleteCard;
    CustomImageButton btn_ShowCardPopup;
    CustomImageButton btn_AddNewVisaCust;
    CustomImageButton btn_AddVisaCust;

    CustomEditText edt_CustomerNumber;
    CustomTextView txtDestination;
    CustomTextView txtName;
    CustomTextView txtCustomerNumber;
    LinearLayout ll_btnSelectOwnAccount;

    public ListView card_list;

    CardAdapter adapter;
    CustomImageButton btn_AddNewCard;
    CustomEditText edt_CardNumber;
    CustomEditText edt_VisaCustomerNumber;
    CustomEditText edt_Name;
    CustomErrorMessage errormessage;
    String CustomerNumberDestination;
    String CustomerNumber;
    String VisaCustomerNumber;
    String VisaCustomerId;
    /**
     * Number of cards in the last getCards reply, counted before visaCustomers entries are
     * appended, so positions at or above this value are local visa customer entries.
     */
    int cardListLength;

    /**
     * Entries built from visa customer lookups; kept for the life of the view and appended to
     * every card list reloaded from the server so they survive a reload.
     */
    JSONArray visaCustomers;
    /**
     * Server cards followed by visaCustomers entries; it stays null until the first getCards
     * reply, and checkVisaCustomer, onItemClick and the row delete buttons all read it.
     */
    JSONArray cardList;
    JSONObject jsonObject;
    ImageLoader imageLoader;
    /**
     * Resource id of the error message view inside the host Activity, read from the
     * Parent_errormessage_id attribute, with 0 when the attribute is absent.
     */
    int id;

    /**
     * Month and year of the server clock, filled by the "date" reply; both stay 0 until that reply
     * has arrived.
     */
    private int Currentmonth;
    private int Currentyear;

    /**
     * Inflates the layout only: no child view is looked up, no listener is set and serviceObj is
     * not replaced, so the view fields stay null on this path.
     */
    public MoneyTransferServiceDestination(Context context) {
        super(context);
        this.context = context;
        activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.destination_layout_money_transfer_services, this, true);
    }

    /**
     * Used when the widget is inflated from XML: it binds the child views, sets the starting
     * visibility, wires the listeners and creates a new serviceObj, then asks the server for its
     * date and sets the service label.
     */
    public MoneyTransferServiceDestination(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the layout's children its own children, which is what lets
        // the findViewById calls below find them.
        inflater.inflate(R.layout.destination_layout_money_transfer_services, this, true);

        //skip the following code when shown in the layout editor
        if (!isInEditMode()) {
            ll_CustomerData = (LinearLayout) findViewById(R.id.ll_CustomerData);
            searchCustomerLayout = (LinearLayout) findViewById(R.id.searchCustomerLayout);
            ll_AddVisaCustomer = (LinearLayout) findViewById(R.id.ll_AddVisaCustomer);

            ProfileImage = (MLRoundedImageView) findViewById(R.id.ProfileImage);

            btn_selectOwnAccount = (CustomImageButton) findViewById(R.id.btn_selectOwnAccount);
            btnSearch = (CustomImageButton) findViewById(R.id.btnSearch);

            ll_addCards = (LinearLayout) findViewById(R.id.ll_addCards);
            ll_cards = (LinearLayout) findViewById(R.id.ll_cards);
            btnCancle = (CustomImageButton) findViewById(R.id.btnCancle);
            // The add-card form starts hidden and is opened by btnAddCard.
            ll_addCards.setVisibility(GONE);
            btnAddCard = (CustomImageButton) findViewById(R.id.btnAddCard);
            btnCancleVisaLayout = (CustomImageButton) findViewById(R.id.btnCancleVisaLayout);
            btnDeleteCard = (CustomImageButton) findViewById(R.id.btnDeleteCard);
            btn_ShowCardPopup = (CustomImageButton) findViewById(R.id.btnDeleteCard);
            btn_AddNewVisaCust = (CustomImageButton) findViewById(R.id.btn_AddNewVisaCust);
            btn_AddVisaCust = (CustomImageButton) findViewById(R.id.btn_AddVisaCust);

            edt_CustomerNumber = (CustomEditText) findViewById(R.id.edt_CustomerNumber);

            txtDestination = (CustomTextView) findViewById(R.id.txtDestination);
            txtName = (CustomTextView) findViewById(R.id.txtName);
            txtCustomerNumber = (CustomTextView) findViewById(R.id.txtCustomerNumber);

            ll_btnSelectOwnAccount = (LinearLayout) findViewById(R.id.ll_btnSelectOwnAccount);

            card_list = (ListView) findViewById(R.id.card_list);
            final View v = findViewById(R.id.empty);
            // When the adapter reports zero rows, the ListView shows this empty view instead of
            // the list.
            card_list.setEmptyView(v);

            btn_AddNewCard = (CustomImageButton) findViewById(R.id.btn_AddNewCard);

            edt_CardNumber = (CustomEditText) findViewById(R.id.edt_CardNumber);
            edt_VisaCustomerNumber = (CustomEditText) findViewById(R.id.edt_VisaCustomerNumber);
            edt_Name = (CustomEditText) findViewById(R.id.edt_Name);

            // The field's starting text is stored as the session destination number, so
            // SessionManager matches the field from the start.
            CustomerNumberDestination = edt_CustomerNumber.getText().toString();
            SessionManager.setCustomerNumberDestination(CustomerNumberDestination, context);

            // Starts empty, so the getCards reply has nothing to append until a visa customer has
            // been added.
            visaCustomers = new JSONArray();

            btnSearch.setOnClickListener(this);

            // The receiver details panel stays hidden until a lookup succeeds; the own-account
            // button stays hidden until onServiceIdChnaged decides.
            ll_CustomerData.setVisibility(GONE);
            ll_btnSelectOwnAccount.setVisibility(GONE);
            btn_selectOwnAccount.setOnClickListener(this);

            btnAddCard.setOnClickListener(this);
            btnCancle.setOnClickListener(this);
            btnDeleteCard.setOnClickListener(this);
            btn_AddNewCard.setOnClickListener(this);
            btnCancleVisaLayout.setOnClickListener(this);
            btn_AddNewVisaCust.setOnClickListener(this);
            btn_AddVisaCust.setOnClickListener(this);
            btn_ShowCardPopup.setOnClickListener(this);

            // Deletion is driven by the per-row buttons that CardAdapter.getView wires; this
            // button is hidden again after each removal.
            btnDeleteCard.setVisibility(GONE);

            card_list.setOnItemClickListener(this);

            this.activity = (Activity) context;
            ll_cards.setVisibility(GONE);
            ll_AddVisaCustomer.setVisibility(GONE);

            // A new model for each construction, with no card chosen yet.
            serviceObj = new MoneyTransferModel();
            DestinationcardId = -1;

            // Reads the error view id from the app's own attribute namespace; when the attribute
            // is missing the lookups later use 0.
            id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/sspp.okapi", "Parent_errormessage_id", 0);

            // Returning false lets the ListView still handle the touch itself after it has stopped
            // the parent from taking it.
            card_list.setOnTouchListener(new ListView.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    // Disallow the touch request for parent scroll on touch of child view
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            // The date request is asynchronous, so Currentmonth and Currentyear are set later by
            // the reply; the label set by onServiceIdChnaged applies at once.
            imageLoader = new ImageLoader(context);
            GetCurrentDateTime();
            onServiceIdChnaged();
        }
    }

    /**
     * Hides the mobile-number search area and requests the cards; the list itself is made visible
     * only when the getCards reply arrives.
     */
    public void showLayouts() {
        searchCustomerLayout.setVisibility(GONE);
        callGetCards();
    }

    /**
     * Confirmation dialog before deletion: only Yes sends the request and No just closes the
     * dialog, so DestinationcardId must already hold the card to remove.
     */
    void callRemoveCard() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Delete Card");
        alertDialog.setMessage("Are you sure you want to delete this card ?");
        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        callRemoveCardService();
                    }
                });
        alertDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }

    //invokes remove card service
    public void callRemoveCardService() {
        try {
            // The reply comes back under "RemoveCard", where the selection is reset and the cards
            // are reloaded.
            MoneyTransferBusiness.RemoveCard(SessionManager.getappUserId(context), DestinationcardId, context, this, "RemoveCard");
            // The error view is hidden as soon as the request is sent, before any reply.
            errormessage.setVisibility(GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for its current time; the reply, tagged "date", is parsed into Currentmonth
     * and Currentyear, and a failure to send shows the generic error.
     */
    private void GetCurrentDateTime() {
        try {

            ServiceBusiness.GetCurrentDateTime(context, this, "date");

        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            errormessage.ShowGenericErrorMessage(context);
        }
    }

    /**
     * Sets the destination label and the own-account button from the session service id.
     * VisaToAgent shows the button and AgentToAgent hides it. SendMoney and the card services
     * change only the label. VisaToOkapi and CardToWallet_International hide the button for card
     * users and show it for every other user type. Any other id changes nothing.
     */
    public void onServiceIdChnaged() {

        int serviceId = SessionManager.getServiceId(context);

        if (serviceId == Constants.enServiceType.VisaToAgent.getValue()) {
            ll_btnSelectOwnAccount.setVisibility(VISIBLE);
            txtDestination.setText("Agent Wallet");
        } else if (serviceId == Constants.enServiceType.AgentToAgent.getValue()) {
            ll_btnSelectOwnAccount.setVisibility(GONE);
            txtDestination.setText("Agent Wallet");
        } else if (serviceId == Constants.enServiceType.SendMoney.getValue()) {
            txtDestination.setText("Wallet");
        } else if (serviceId == Constants.enServiceType.AgentToVisa.getValue() ||
                serviceId == Constants.enServiceType.VisaToVisa.getValue() ||
                serviceId == Constants.enServiceType.OkapiToVisa.getValue() ||
                serviceId == Constants.enServiceType.WalletToCard_International.getValue() ||
                serviceId == Constants.enServiceType.CardToCard_International.getValue()) {

            txtDestination.setText("Card");
        } else if (serviceId == Constants.enServiceType.VisaToOkapi.getValue() ||
                serviceId == Constants.enServiceType.CardToWallet_International.getValue()) {
            txtDestination.setText("Wallet");

            if (SessionManager.getUserType(context) == Constants.enUserTypes.CardUser.getValue()) {
                ll_btnSelectOwnAccount.setVisibility(GONE);
            } else {
                ll_btnSelectOwnAccount.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Requests the app user's cards; the "getCards" reply rebuilds cardList and the adapter.
     */
    public void callGetCards() {
        try {
            MoneyTransferBusiness.GetCards(SessionManager.getappUserId(context), false, context, this, "getCards");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the widget visible, then "VISA" hides the search area and loads cards, "PC_W" only
     * relabels the destination as Wallet for VisaToOkapi, and any other type just shows the
     * widget.
     */
    public void showDestinationLayout(String type) {
        setVisibility(VISIBLE);
        switch (type) {
            case "VISA":
                showLayouts();
                break;

            case "PC_W":
                if (SessionManager.getServiceId(context) == Constants.enServiceType.VisaToOkapi.getValue()) {
                    txtDestination.setText("Wallet");
                }
                break;
        }

    }

    /**
     * Only stores the given activity; the context argument is not used.
     */
    private void init(Context context, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every button shares this listener, so the action is chosen by the id of the tapped view.
        switch (v.getId()) {

            case R.id.btn_selectOwnAccount:
                // Agents and cashier agents fetch their own agent details and VIP customers their
                // own customer details; other user types get nothing. The reply only fills the
                // number field, so the receiver lookup still needs btnSearch or a focus change.
                if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {
                    callGetAgentDetails();
                } else if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
                    callGetCustomerDetails();
                }
                break;
            case R.id.btnSearch:
                CallService();
                break;
            // Opens the card form and closes the visa customer form, so the two forms are never
            // open together, and clears all three inputs.
            case R.id.btnAddCard:
                ll_addCards.setVisibility(VISIBLE);
                ll_AddVisaCustomer.setVisibility(GONE);
                btnAddCard.setVisibility(GONE);
                btn_AddVisaCust.setVisibility(VISIBLE);
                edt_VisaCustomerNumber.setText("");
                edt_CardNumber.setText("");
                edt_Name.setText("");
                break;
            // Closes the card form and brings back both add buttons.
            case R.id.btnCancle:
                ll_addCards.setVisibility(GONE);
                edt_CardNumber.setText("");
                edt_Name.setText("");
                btnAddCard.setVisibility(VISIBLE);
                btn_AddVisaCust.setVisibility(VISIBLE);
                break;
            // Closes the visa customer form and brings back both add buttons.
            case R.id.btnCancleVisaLayout:
                ll_AddVisaCustomer.setVisibility(GONE);
                edt_VisaCustomerNumber.setText("");
                btn_AddVisaCust.setVisibility(VISIBLE);
                btnAddCard.setVisibility(VISIBLE);
                break;
            // Opens the visa customer form in place of the card form and clears all inputs.
            case R.id.btn_AddVisaCust:
                ll_AddVisaCustomer.setVisibility(VISIBLE);
                ll_addCards.setVisibility(GONE);
                btn_AddVisaCust.setVisibility(GONE);
                btnAddCard.setVisibility(VISIBLE);
                edt_VisaCustomerNumber.setText("");
                edt_CardNumber.setText("");
                edt_Name.setText("");
                break;
            case R.id.btnDeleteCard:

                // Only positions below cardListLength - 1 may be deleted; with three server cards,
                // positions 0 and 1 open the confirmation, while position 2 and any visa entry
                // after it show the error.
                if (selectedPositionDestination < cardListLength - 1) {
                    callRemoveCard();
                } else {
                    errormessage = (CustomErrorMessage) activity.findViewById(id);
                    errormessage.ShowErrorMessage(context, "Card can not be deleted");
                }
                break;
            case R.id.btn_AddNewVisaCust:

                // The number must be non-empty; the form closes as soon as the lookup is sent,
                // before its reply.
                VisaCustomerNumber = edt_VisaCustomerNumber.getText().toString();

                if (VisaCustomerNumber.length() == 0) {
                    errormessage.ShowErrorMessage(context, "Please enter a valid mobile number!");
                } else {
                    callGetVisaCustomerByCustomerNumber();
                    ll_AddVisaCustomer.setVisibility(GONE);
                    btn_AddVisaCust.setVisibility(VISIBLE);
                }
                break;
            case R.id.btn_AddNewCard:
                // callAddCard reads and validates the fields before they are cleared here; the
                // fields are cleared even when validation fails.
                callAddCard();
                edt_CardNumber.setText("");
                edt_Name.setText("");
                break;
            default:
                break;
        }

    }

    /**
     * Looks up the error view and hides any old message, then checks in order that the card number
     * is non-empty, that it passes VisaValidator with mode 0, and that the holder name is
     * non-empty; the first failure is shown and false is returned.
     */
    boolean isValidate() {
        errormessage = (CustomErrorMessage) activity.findViewById(id);
        if (errormessage.isShown()) {
            errormessage.HideErrorMessage();
        }

        if (edt_CardNumber.getText().toString().length() == 0) {
            errormessage.ShowErrorMessage(context, "Please enter card number");
            return false;
        } else if (!VisaValidator.validate(edt_CardNumber.getText().toString(), (byte) 0)) {
            errormessage.ShowErrorMessage(context, "Please enter a valid card number");
            return false;
        } else if (edt_Name.getText().toString().length() == 0 || edt_Name.getText().toString() == null) {
            errormessage.ShowErrorMessage(context, "Please enter a card holder name");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Expects text like "MM/YY": the first two characters are the month and the text from index 3
     * on is the year, compared with the last two digits of Cyear. With month 5 of 2024, "06/24" is
     * true, "05/24" is false, "01/25" is true and "13/25" is false. Text shorter than four
     * characters, or a failed parse, returns false.
     */
    public boolean CheckDates(String newDate, int Cmonth, int Cyear) {
        int datelength = newDate.length();
        boolean CheckExpiry = false;
        if (datelength > 3) {
            String month = newDate.substring(0, 2);
            String year = newDate.substring(3);

            String sYear = Integer.toString(Cyear);

            String CurrentYear = sYear.substring(2);

            try {

                if (Integer.parseInt(month) > 12) {
                    return false;
                } else {
                    // The && binds tighter than ||, so a later year passes whatever the month,
                    // while the same year needs a later month.
                    if (Cmonth < Integer.parseInt(month) && Integer.parseInt(CurrentYear) <= Integer.parseInt(year) || Integer.parseInt(CurrentYear) < Integer.parseInt(year)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return CheckExpiry;
    }

    //Add Card service
    void callAddCard() {
        try {
            if (isValidate()) {
                // Sends the holder name, card number, two empty strings and the session country
                // code id; the reply comes back under "AddCard".
                MoneyTransferBusiness.AddCard(SessionManager.getappUserId(context), edt_Name.getText().toString(), edt_CardNumber.getText().toString(), "", "", SessionManager.getCountryCodeId(context), false, context, this, "AddCard");
                errormessage.setVisibility(GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes leaving the number field run the same lookup as the search button; it takes effect
     * only once the host calls this method.
     */
    public void ifHasFocus() {
        edt_CustomerNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    CallService();
                }
            }
        });
    }

    /**
     * Keeps the session destination number in step with every edit of the field; it takes effect
     * only once the host calls this method.
     */
    public void setCustomerNumber() {
        edt_CustomerNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                CustomerNumberDestination = edt_CustomerNumber.getText().toString();
                SessionManager.setCustomerNumberDestination(CustomerNumberDestination, context);
                edt_CustomerNumber.hasFocus();
            }
        });
    }

    private void CallService() {
        try {
            CustomerNumberDestination = edt_CustomerNumber.getText().toString();
            SessionManager.setCustomerNumberDestination(CustomerNumberDestination, context);
            // Hides the previous receiver so stale details are not shown while a new lookup is
            // pending.
            ll_CustomerData.setVisibility(GONE);
            errormessage = (CustomErrorMessage) activity.findViewById(id);
            // An empty number shows an error instead of sending a request.
            if (CustomerNumberDestination.length() == 0) {
                errormessage.ShowErrorMessage(context, "Please enter customer mobile number in destination");
            } else {
                // Agent services look the number up as an agent, with the reply under
                // "GetAgentDetailsByUserMobileNumber"; every other service looks up a customer,
                // with the reply under "VisaDetails".
                if (SessionManager.getServiceId(context) == Constants.enServiceType.AgentToAgent.getValue() || SessionManager.getServiceId(context) == Constants.enServiceType.VisaToAgent.getValue()) {
                    ServiceBusiness.GetAgentDetailsByUserMobileNumber(edt_CustomerNumber.getText().toString(), SessionManager.getCountryCodeId(context), context, this, "GetAgentDetailsByUserMobileNumber");

                } else {
                    ServiceBusiness.GetCustomerDetailByMobileNumber(0, edt_CustomerNumber.getText().toString(), SessionManager.getCountryCodeId(context), false, context, this, "VisaDetails");
                }
            }
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the signed-in agent's own details; the reply puts the agent's phone number into the
     * field.
     */
    void callGetAgentDetails() {
        try {
            ServiceBusiness.GetAgentDetails(SessionManager.getAgentId(context), context, this, "GetAgentDetails");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the signed-in VIP customer's own details; the reply puts their mobile number into
     * the field.
     */
    void callGetCustomerDetails() {
        try {
            ServiceBusiness.GetCustomerDetails(SessionManager.getVIPCustomerId(context), context, this, "GetCustomerDetails");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a visa customer by the number typed into the visa customer form.
     */
    void callGetVisaCustomerByCustomerNumber() {
        try {
            ServiceBusiness.GetVisaCustomerByMobileNumber(VisaCustomerNumber, context, this, "GetVisaCustomerByMobileNumber");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the receiver's image, then the name and surname joined by a space in upper case, then
     * the customer number. The panel becomes visible only after every key was read, so a missing
     * key shows the generic error and leaves it hidden.
     */
    private void PopulateDetails(JSONObject jObj) {
        try {
            imageLoader = new ImageLoader(context);
            imageLoader.DisplayImage(jObj.getString("CustomerImage"), ProfileImage);
            String customerName = jObj.get("CustomerName").toString() + " " + jObj.get("CustomerSurname").toString();
            txtName.setText(customerName.toUpperCase());
            txtCustomerNumber.setText(jObj.getString("CustomerNumber"));
            ll_CustomerData.setVisibility(VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
            UtilHelper.showGenericErrorMessage(context);
        }
    }

    /**
     * Linear scan over the server cards and visa entries for a matching CardId; a row that fails
     * to parse is skipped. The parameter hides the error-view field of the same name.
     */
    Boolean checkVisaCustomer(int id) {
        for (int index = 0; index < cardList.length(); index++) {
            try {
                if (cardList.getJSONObject(index).getInt("CardId") == id) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onRequestCompleted(String response, String callerName) throws JSONException {
        try {
            int serviceId = SessionManager.getServiceId(context);
            errormessage = (CustomErrorMessage) activity.findViewById(id);
            JSONObject jObj = new JSONObject(response);
            boolean success = Boolean.parseBoolean(jObj.get("IsSuccess").toString());
            if (success) {
                if (callerName.equalsIgnoreCase("GetAgentDetails")) {
                    // The phone number is read from the top level of the reply and only fills the
                    // field.
                    CustomerNumber = new JSONObject(response).get("PhoneNumber").toString();
                    edt_CustomerNumber.setText(CustomerNumber);

                } else if (callerName.equalsIgnoreCase("GetCustomerDetails")) {
                    CustomerNumber = new JSONObject(response).get("MobNum").toString();
                    edt_CustomerNumber.setText(CustomerNumber);
                } else if (callerName == "RemoveCard") {
                    // The selection is cleared in the fields and in serviceObj before the reload,
                    // so the removed card is not left as the receiver.
                    btnDeleteCard.setVisibility(GONE);
                    DestinationcardId = -1;
                    serviceObj.setRcvCardId(DestinationcardId);
                    selectedPositionDestination = -1;
                    callGetCards();
                    // For these two services the host activity is told to refresh its source card
                    // layout; the cast needs the context to be an ActivityMoneyTransferService.
                    if (serviceId == Constants.enServiceType.CardToCard_International.getValue() ||
                            serviceId == Constants.enServiceType.VisaToVisa.getValue())

                    {
                        ((ActivityMoneyTransferService) getContext()).refreshSourceCardLayout();
                    }
                } else if (callerName.equals("GetAgentDetailsByUserMobileNumber")) {
                    int appUserId = jObj.getInt("AppUserId");
                    serviceObj.setRcvAppId(appUserId);
                    int agentId = jObj.getInt("AgentId");
                    // An agent may not send to itself, except under VisaToAgent; on a match the
                    // stored destination number is cleared and the receiver stays unset.
                    if (SessionManager.getAgentId(context) == agentId && serviceId != Constants.enServiceType.VisaToAgent.getValue()) {
                        SessionManager.setCustomerNumberDestination("", context);
                        errormessage.ShowErrorMessage(context, "Sender and recevier must be different");
                    } else {
                        serviceObj.setRcvAgentId(agentId);
                        txtName.setText(jObj.getString("CompanyName"));
                        imageLoader = new ImageLoader(context);
                        imageLoader.DisplayImage(jObj.getString("CompanyImage"), ProfileImage);
                        ll_CustomerData.setVisibility(VISIBLE);
                    }
                } else if (callerName == "GetVisaCustomerByMobileNumber") {

                    edt_VisaCustomerNumber.setText("");
                    JSONObject jsonData = new JSONObject(response);
                    VisaCustomerId = jsonData.get("VisaCustomerId").toString();
                    jsonObject = new JSONObject();
                    // A visa customer becomes a card-like entry: its name is the customer number,
                    // its CardId the main card id and its number a masked string. A CardId already
                    // in the list is rejected as a duplicate. cardList must already be loaded
                    // here.
                    int cardId = jsonData.getInt("MainCardId");
                    if (checkVisaCustomer(cardId)) {
                        errormessage = (CustomErrorMessage) activity.findViewById(id);
                        errormessage.ShowErrorMessage(activity, "Visa customer already exist");
                    } else {
                        jsonObject.put("Name", jsonData.getString("CustomerNumber"));
                        jsonObject.put("CardId", jsonData.getInt("MainCardId"));
                        jsonObject.put("CardNumber", "XXXXXXXXXXXXXXXX");
                        // Added both to visaCustomers, so later reloads keep it, and to the
                        // current cardList, so it shows at once.
                        visaCustomers.put(jsonObject);
                        cardList.put(jsonObject);
                        adapter = new CardAdapter(cardList);
                        card_list.setAdapter(adapter);
                    }
                } else if (callerName == "AddCard") {
                    // After a card is added the form closes, the add buttons return and the list
                    // is reloaded from the server.
                    ll_addCards.setVisibility(GONE);
                    btnAddCard.setVisibility(VISIBLE);
                    btn_AddVisaCust.setVisibility(VISIBLE);
                    edt_CardNumber.setText("");
                    edt_Name.setText("");
                    callGetCards();
                    if (serviceId == Constants.enServiceType.CardToCard_International.getValue() ||
                            serviceId == Constants.enServiceType.VisaToVisa.getValue()) {
                        ((ActivityMoneyTransferService) getContext()).refreshSourceCardLayout();
                    }
                } else if (callerName.equalsIgnoreCase("getCards")) {
                    // The server array replaces cardList, and cardListLength is taken before the
                    // visa entries are appended. With three server cards and one visa entry the
                    // list holds 4 rows, cardListLength is 3 and the visa entry sits at position
                    // 3.
                    cardList = new JSONArray();
                    cardList = jObj.getJSONArray("Cards");
                    cardListLength = cardList.length();
                    if (visaCustomers.length() > 0) {
                        for (int index = 0; index < visaCustomers.length(); index++) {
                            cardList.put(visaCustomers.getJSONObject(index));
                        }
                    }
                    adapter = new CardAdapter(cardList);
                    card_list.setAdapter(adapter);

                    // The card section becomes visible only here, once cards have loaded.
                    ll_cards.setVisibility(VISIBLE);
                } else {
                    if (callerName.equalsIgnoreCase("date")) {
                        String currentDate = jObj.getString("CurrentDateTime");
                        // The server time text is cut at its first space to drop the time part. The
                        // remaining date is split on "/" with the month first and the year third,
                        // so "5/14/2024 10:00" gives month 5 and year 2024.
                        String finaldate = currentDate.substring(0, currentDate.indexOf(' '));
                        String[] dateList = finaldate.split("/");
                        Currentmonth = Integer.parseInt(dateList[0]);
                        Currentyear = Integer.parseInt(dateList[2]);
                    } else {
                        if (callerName.equalsIgnoreCase("VisaDetails")) {
                            int customerId = jObj.getInt("CustomerId");
                            // A VIP customer may not send money to themselves under SendMoney; on
                            // a match the stored number is cleared.
                            if (SessionManager.getVIPCustomerId(context) == customerId && serviceId == Constants.enServiceType.SendMoney.getValue()) {
                                SessionManager.setCustomerNumberDestination("", context);
                                errormessage.ShowErrorMessage(context, "Sender and recevier must be different");
                            } else {
                                // The receiver's customer and app user ids go into serviceObj
                                // before the details are shown.
                                serviceObj.setRcvVIPId(customerId);
                                int appUserId = jObj.getInt("AppUserId");
                                serviceObj.setRcvAppId(appUserId);
                                PopulateDetails(jObj);
                                // A successful lookup removes an error left over from an earlier
                                // attempt.
                                if (!errormessage.ishidden()) {
                                    errormessage.HideErrorMessage();
                                }
                            }
                        }
                    }
                }
            } else {
                // Failed receiver lookups clear the stored destination number so a rejected number
                // is not carried forward.
                if (callerName.equals("GetAgentDetailsByUserMobileNumber")) {
                    SessionManager.setCustomerNumberDestination("", context);
                } else if (callerName.equalsIgnoreCase("VisaDetails")) {
                    SessionManager.setCustomerNumberDestination("", context);
                }
                errormessage = (CustomErrorMessage) activity.findViewById(id);
                errormessage.ShowErrorMessage(activity, jObj.get("Error").toString());
            }
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            UtilHelper.showGenericErrorMessage(context);

        }
    }

    /**
     * Records the tapped row's position and CardId in the fields and in serviceObj, then rebuilds
     * the adapter so getView moves the highlight to the new row. setSelection brings the chosen
     * row back into view after the rebuild.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //select a single row
        card_list.clearChoices();

        view.setSelected(true);
        card_list.setItemChecked(position, true);

        try {
            JSONObject selectedCardObj = new JSONObject();
            selectedPositionDestination = position;
            selectedCardObj = cardList.getJSONObject(position);
            DestinationcardId = selectedCardObj.getInt("CardId");
            serviceObj.setRcvCardId(DestinationcardId);

            adapter = new CardAdapter(cardList);
            card_list.setAdapter(adapter);
            card_list.setSelection(position);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the text views of one card row.
     */
    public static class ViewHolder {
        CustomTextView txt_cardHolderName;
        CustomTextView txt_CardNumber;
        CustomTextView txt_HolderVisa;
        CustomTextView txt_cardHolderExpiryDate;
    }

    /**
     * Wraps the JSONArray it is given by reference, so the row count and the rows follow that
     * array.
     */
    public class CardAdapter extends BaseAdapter {

        private JSONArray Data;

        public CardAdapter(JSONArray data) {
            JSONArray visaCust = new JSONArray();
            Data = data;

        }

        @Override
        public int getCount() {
            return Data.length();
        }

        @Override
        public Object getItem(int i) {
            // Returns the raw array element, or null when the index has no element.
            Object selectedData;

            try {
                selectedData = Data.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
                selectedData = null;
            }
            return selectedData;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            MoneyTransferServiceSource.ViewHolder holder = new MoneyTransferServiceSource.ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.row_cards_money_transfer, null);
            holder.txt_cardHolderName = (CustomTextView) rowView.findViewById(R.id.txt_cardHolderName);
            holder.txt_CardNumber = (CustomTextView) rowView.findViewById(R.id.txt_CardNumber);
            holder.txt_HolderVisa = (CustomTextView) rowView.findViewById(R.id.txt_HolderVisa);
            holder.txt_cardHolderExpiryDate = (CustomTextView) rowView.findViewById(R.id.txt_cardHolderExpiryDate);
            holder.btnDeleteCard = (ImageView) rowView.findViewById(R.id.btnDeleteCard);
            rowView.setTag(R.layout.template_benefits, holder);
            try {
                holder.txt_cardHolderName.setText(Data.getJSONObject(position).getString("Name"));
                holder.txt_CardNumber.setText(Data.getJSONObject(position).getString("CardNumber"));
                // Expiry date and visa label are hidden in the destination list.
                holder.txt_cardHolderExpiryDate.setVisibility(GONE);
                holder.txt_HolderVisa.setVisibility(GONE);

                // The row whose CardId equals DestinationcardId is drawn in orange, which marks
                // the current choice.
                if (Data.getJSONObject(position).getInt("CardId") == DestinationcardId) {
                    rowView.setBackgroundColor(getResources().getColor(R.color.orange_500));
                }

                // Tapping a row's delete icon sets it as the card to delete even if it was not the
                // chosen row. Only server cards, at positions below cardListLength, get the
                // confirmation: with cardListLength 3, rows 0 to 2 can be deleted and a visa entry
                // at row 3 shows the error.
                holder.btnDeleteCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj = cardList.getJSONObject(position);

                            DestinationcardId = obj.getInt("CardId");
                            selectedPositionDestination = position;
                            if (selectedPositionDestination < cardListLength) {
                                callRemoveCard();
                            } else {
                                errormessage = (CustomErrorMessage) activity.findViewById(id);
                                errormessage.ShowErrorMessage(context, "Card can not be deleted");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rowView;
        }
    }
}
