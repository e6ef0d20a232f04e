/*
 * Builds the "source of funds" panel of a money transfer screen: a card list with add and delete,
 * an agent wallet balance, the user's own wallet balance, or a customer lookup by mobile number
 * for agents. The constructor inflates the layout, wires the listeners, hides every section and
 * asks the server for the current date. showSourceLayout then picks one section, and most sections
 * start a service call with this view as the callback. onRequestCompleted routes each reply by its
 * tag string and updates the views, the SessionManager balance and the static serviceObj that
 * holds the chosen sender ids. Errors appear in a CustomErrorMessage view that is found in the
 * host activity through an id read from an XML attribute.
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
import sspp.okapi.util.UtilHelper;
import sspp.okapi.util.VisaValidator;

public class MoneyTransferServiceSource extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, IServiceInvokerCallback, AdapterView.OnItemClickListener {
    public static JSONObject senderResponse;
    /**
     * Static and shared by every instance; the attribute constructor replaces it with a fresh
     * model, so the most recently inflated panel owns the sender ids that other code reads from
     * here.
     */
    public static MoneyTransferModel serviceObj;
    CardAdapter adapter;
    JSONArray cardList;
    /**
     * Holds the last successful "VisaDetails" reply; PopulateDetails reads the customer name,
     * image and number from it.
     */
    JSONObject resp;
    /**
     * Both stay 0 until the "date" reply arrives; CheckDates compares the typed expiry against
     * them.
     */
    private int Currentmonth;
    private int Currentyear;
    /**
     * -1 means no card is chosen. A row tap or a row delete button sets it, and a successful
     * removal resets it to -1.
     */
    public int SourcecardId = -1;
    Boolean isCardDeleted = false;
    public int selectedPositionSource = -1;
    CustomErrorMessage errormessage;
    sspp.okapi.util.ImageLoader imageLoader;

    ActivityMoneyTransferService activityMoneyTransferService;

    /**
     * Only inflates the layout. It binds no view fields and registers no listeners, so the methods
     * that touch those fields rely on the attribute constructor.
     */
    public MoneyTransferServiceSource(Context context) {
        super(context);
        this.context = context;
        this.activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.source_layout_money_transfer_services, this);
    }

    /**
     * Used when the panel is inflated from XML; every view field, listener and the error view id
     * come from here.
     */
    public MoneyTransferServiceSource(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.source_layout_money_transfer_services, this);

        // In the layout editor preview, binding and server calls are skipped and only the inflated
        // layout is drawn.
        if (!this.isInEditMode()) {
            ll_CustomerData = (LinearLayout) findViewById(R.id.ll_CustomerData);
            ll_Balance = (LinearLayout) findViewById(R.id.ll_Balance);
            ProfileImage = (MLRoundedImageView) findViewById(R.id.ProfileImage);

            searchCustomerLayout = (LinearLayout) findViewById(R.id.searchCustomerLayout);
            btnSearch = (CustomImageButton) findViewById(R.id.btnSearch);

            edt_CustomerNumber = (CustomEditText) findViewById(R.id.edt_CustomerNumber);

            txtSource = (CustomTextView) findViewById(R.id.txtSource);
            txtBalance = (CustomTextView) findViewById(R.id.txtBalance);

            txtName = (CustomTextView) findViewById(R.id.txtName);
            txtCustomerNumber = (CustomTextView) findViewById(R.id.txtCustomerNumber);

            ll_cards = (LinearLayout) findViewById(R.id.ll_cards);
            card_list = (ListView) findViewById(R.id.card_list);
            View empty = findViewById(R.id.empty);
            card_list.setEmptyView(empty);

            btnAddCard = (CustomImageButton) findViewById(R.id.btnAddCard);
            btnDeleteCard = (CustomImageButton) findViewById(R.id.btnDeleteCard);

            ll_addCards = (LinearLayout) findViewById(R.id.ll_addCards);
            btnCancle = (CustomImageButton) findViewById(R.id.btnCancle);
            btn_AddNewCard = (CustomImageButton) findViewById(R.id.btn_AddNewCard);
            edt_CardNumber = (CustomEditText) findViewById(R.id.edt_CardNumber);
            edt_Expiry = (CustomEditText) findViewById(R.id.edt_Expiry);
            edt_cvv = (CustomEditText) findViewById(R.id.edt_cvv);
            edt_Name = (CustomEditText) findViewById(R.id.edt_Name);
            // Seeds the session with the field's initial text so a session read before any edit
            // still gets a value.
            CustomerNumberSource = edt_CustomerNumber.getText().toString();
            SessionManager.setCustomerNumberSource(CustomerNumberSource, context);
            isCardDeleted = false;
            SourcecardId = -1;
            btnCancle.setOnClickListener(this);
            btn_AddNewCard.setOnClickListener(this);
            card_list.setOnItemClickListener(this);

            btnAddCard.setOnClickListener(this);
            btnDeleteCard.setOnClickListener(this);
            btnSearch.setOnClickListener(this);
            ll_CustomerData.setVisibility(View.GONE);
            ll_Balance.setVisibility(GONE);
            btnDeleteCard.setVisibility(View.GONE);
            ll_addCards.setVisibility(View.GONE);
            this.activity = activity;
            serviceObj = new MoneyTransferModel();
            // The resource id of the error message view, taken from a custom XML attribute, or 0
            // when the attribute is absent; the view itself is looked up in the activity on each
            // use.
            id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/sspp.okapi", "Parrent_errormessage_id", 0);
            // Asks the parent not to intercept touches so the list can scroll inside a scrolling
            // parent; returning false lets the list still handle the event itself.
            card_list.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            // Starts with every section hidden; showSourceLayout later reveals one.
            hideAllLayouts();
            imageLoader = new sspp.okapi.util.ImageLoader(this.context);

            // The expiry formatter must be attached before typing begins, and the date request
            // must finish before CheckDates can compare against a real month and year.
            setDate();
            GetCurrentDateTime();
        }
    }

    /**
     * Inserts a hyphen after the month. Typing "0" then "7" leaves length 2 with no hyphen, so the
     * text becomes "07-". If the user deletes the "-" from "07-", beforeTextChanged has already
     * seen a hyphen at index 2, so nothing is appended and the deletion stands.
     */
    public void setDate() {
        edt_Expiry.addTextChangedListener(new TextWatcher() {
            boolean hyphenExists;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records, before each edit, whether the third character is already a hyphen, so
                // afterTextChanged can tell typing from deleting.
                if (s.length() >= 3 && (s.charAt(2) == '-'))
                    hyphenExists = true;
                else hyphenExists = false;

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ((s.length() == 2) && (!hyphenExists))
                    s.append('-');

            }
        });
    }

    /**
     * The reply comes back in onRequestCompleted under the tag "date". Until then the stored month
     * and year stay 0.
     */
    private void GetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(context, this, "date");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(context);
        }
    }

    /**
     * Runs the lookup when the customer number field loses focus. It uses CustomerNumberSource as
     * last stored, which only the search button or the setCustomerNumber watcher update.
     */
    public void ifHasFocus() {
        edt_CustomerNumber.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus == false) {

                    CallService();
                }

            }
        });
    }

    /**
     * Copies the field text into CustomerNumberSource and the session after every edit, so both
     * always match what is shown.
     */
    public void setCustomerNumber() {
        edt_CustomerNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                CustomerNumberSource = edt_CustomerNumber.getText().toString();
                SessionManager.setCustomerNumberSource(CustomerNumberSource, context);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * Clears every section first, then opens one by purchase type. For "PC_W", agents and cashier
     * agents get the customer search, VIP customers get their own balance, and other user types
     * get an empty panel. An unknown type also leaves the panel visible with every section hidden.
     */
    public void showSourceLayout(String purchaseType) {
        hideAllLayouts();
        setVisibility(View.VISIBLE);
        switch (purchaseType) {
            case "VISA":
                showMyCardLayout();
                break;
            case "AG_W":
                showMyAgentWalletLayout();
                break;
            case "PC_W":
                if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {
                    showMyWalletAtAgentLayout();
                } else if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
                    showMyWalletLayout();
                }
                break;
        }
    }

    public void hideSourceLayout() {
        setVisibility(View.GONE);
    }

    void setSourceTxt(String txt) {
        txtSource.setText(txt);
    }

    /**
     * Sets the text and reveals the balance row in one step; hideBalance is the only counterpart.
     */
    void showBalance(String txt) {
        txtBalance.setText(txt);
        ll_Balance.setVisibility(VISIBLE);
    }

    void hideBalance() {
        ll_Balance.setVisibility(GONE);
    }

    /**
     * The balance arrives later under the tag "GetPremiumCustomerBalance" and is shown by
     * onRequestCompleted.
     */
    void showMyWalletLayout() {
        this.setSourceTxt("My Wallet");
        callGetPremiumCustomerBalance(SessionManager.getVIPCustomerId(context));
    }

    void hideMyWalletLayout() {
        hideBalance();
    }

    /**
     * The balance of the logged-in agent arrives under the tag "GetAgentUserBalance".
     */
    void showMyAgentWalletLayout() {
        this.setSourceTxt("My Agent Wallet");
        callGetAgentUserBalance(SessionManager.getAgentId(context));
    }

    void hideMyAgentWalletLayout() {
        hideBalance();
    }

    /**
     * Only reveals the search box; no request is sent until the user searches or the field loses
     * focus.
     */
    void showMyWalletAtAgentLayout() {
        this.setSourceTxt("Sender Wallet");
        searchCustomerLayout.setVisibility(VISIBLE);
    }

    void hideMyWalletAtAgentLayout() {
        hideBalance();
        searchCustomerLayout.setVisibility(GONE);
    }

    /**
     * The card section stays hidden until the "getCards" reply fills the list and reveals it.
     */
    void showMyCardLayout() {
        this.callGetCards();
    }

    void hideMyCardLayout() {
        ll_cards.setVisibility(View.GONE);
    }

    /**
     * Resets the panel to a blank state: balance, customer search and card list are all hidden.
     */
    void hideAllLayouts() {
        hideMyWalletAtAgentLayout();
        hideMyCardLayout();
        hideMyAgentWalletLayout();
        hideMyWalletLayout();
    }

    private void init(Context context, Activity activity) {
        this.activity = activity;
    }

    CustomEditText edt_cvv;
    CustomEditText edt_CardNumber, edt_Name, edt_Expiry;
    LinearLayout ll_CustomerData;
    LinearLayout ll_Balance;
    MLRoundedImageView ProfileImage;
    CustomTextView txtName, txtCustomerNumber;
    CustomTextView txtSource, txtBalance;
    LinearLayout searchCustomerLayout;
    CustomImageButton btnSearch;
    CustomEditText edt_CustomerNumber;
    LinearLayout ll_cards;
    public ListView card_list;
    CustomImageButton btnAddCard, btnDeleteCard, btnCancle, btn_AddNewCard;
    LinearLayout ll_addCards;
    /**
     * Error view resource id read in the attribute constructor; 0 if the attribute was missing.
     */
    int id;

    /**
     * Add and cancel both clear the four card fields, so an opened form always starts empty. Add
     * shows the form and hides its own button, and cancel reverses that. Search stores the typed
     * number before the lookup, because CallService reads the stored value and not the field.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddCard:
                edt_CardNumber.setText("");
                edt_Expiry.setText("");
                edt_cvv.setText("");
                edt_Name.setText("");
                ll_addCards.setVisibility(View.VISIBLE);
                btnAddCard.setVisibility(View.GONE);
                break;
            case R.id.btn_AddNewCard:
                callAddCard();
                break;
            case R.id.btnDeleteCard:
                callRemoveCard();
                break;
            case R.id.btnCancle:
                ll_addCards.setVisibility(View.GONE);
                edt_CardNumber.setText("");
                edt_Expiry.setText("");
                edt_cvv.setText("");
                edt_Name.setText("");
                btnAddCard.setVisibility(View.VISIBLE);
                break;

            case R.id.btnSearch:
                CustomerNumberSource = edt_CustomerNumber.getText().toString();
                SessionManager.setCustomerNumberSource(CustomerNumberSource, context);
                CallService();
                break;
        }

    }

    /**
     * Set in the attribute constructor; CallService reads its length, so it must be non-null
     * before any lookup.
     */
    String CustomerNumberSource;

    /**
     * Hides the previous customer details first so they cannot stay on screen during a new lookup.
     * An empty number shows a prompt. The AgentToAgent service looks up an agent; any other
     * service looks up a customer under the tag "VisaDetails". Both send the live field text.
     * Exceptions are only logged.
     */
    private void CallService() {
        try {
            ll_CustomerData.setVisibility(View.GONE);
            errormessage = (CustomErrorMessage) activity.findViewById(id);

            if (CustomerNumberSource.length() == 0) {
                errormessage.ShowErrorMessage(context, "Please enter customer mobile number in source");
            } else if (SessionManager.getServiceId(context) == Constants.enServiceType.AgentToAgent.getValue()) {
                ServiceBusiness.GetAgentDetailsByUserMobileNumber(edt_CustomerNumber.getText().toString(), SessionManager.getCountryCodeId(context),
                        context, this, "GetAgentDetailsByUserAccountNumber");
            } else {
                ServiceBusiness.GetCustomerDetailByMobileNumber(0, edt_CustomerNumber.getText().toString(), SessionManager.getCountryCodeId(context),
                        false, context, this, "VisaDetails");
            }
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Reply tag "getCards". Also called after each add or remove to reload the list.
     */
    public void callGetCards() {
        try {
            MoneyTransferBusiness.GetCards(SessionManager.getappUserId(context), true, context, this, "getCards");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the fields exactly as typed, so the expiry goes in "MM-YY" form, for example "07-27".
     * isValidate has just set errormessage, so hiding it here works on the looked-up view.
     */
    void callAddCard() {
        try {
            if (isValidate()) {
                MoneyTransferBusiness.AddCard(SessionManager.getappUserId(context), edt_Name.getText().toString(), edt_CardNumber.getText().toString(), edt_cvv.getText().toString(),
                        edt_Expiry.getText().toString(), SessionManager.getCountryCodeId(context), true, context, this, "AddCard");
                errormessage.setVisibility(GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation; only "Yes" sends the removal, using whatever SourcecardId holds at
     * that moment, and "No" just closes the dialog.
     */
    void callRemoveCard() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Card");
        builder.setMessage("Are you sure you want to delete this card ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                callRemoveCardService();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Reply tag "RemoveCard"; that reply resets the selection and reloads the list.
     */
    public void callRemoveCardService() {
        try {
            MoneyTransferBusiness.RemoveCard(SessionManager.getappUserId(context), SourcecardId, context, this, "RemoveCard");
            errormessage.setVisibility(GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order: card number, card format, CVV, expiry, then holder name. The
     * first failure shows its message and returns false, and any error still showing is hidden
     * first so stale text does not remain.
     */
    boolean isValidate() {
        errormessage = (CustomErrorMessage) activity.findViewById(id);

        if (errormessage.isShown())
            errormessage.HideErrorMessage();

        if (edt_CardNumber.getText().toString().length() == 0) {
            errormessage.ShowErrorMessage(context, "Please enter card number");
            return false;
        }

        if (!VisaValidator.validate(edt_CardNumber.getText().toString(), (byte) 0)) {
            errormessage.ShowErrorMessage(context, "Please enter a valid card number");
            return false;
        }

        if (edt_cvv.getText().toString().length() == 0 || edt_cvv.getText().toString() == null) {
            errormessage.ShowErrorMessage(context, "Please enter a valid CVV");
            return false;
        }


        // Uses the server month and year from the "date" reply, not the device clock.
        if (!CheckDates(edt_Expiry.getText().toString(), Currentmonth, Currentyear)) {
            errormessage.ShowErrorMessage(context, "Please enter a valid date");
            return false;
        }

        if (edt_Name.getText().toString().length() == 0 || edt_Name.getText().toString() == null) {
            errormessage.ShowErrorMessage(context, "Please enter a card holder name");
            return false;
        }
        return true;
    }

    /**
     * Reply tag "GetPremiumCustomerBalance".
     */
    void callGetPremiumCustomerBalance(int customerId) {
        try {
            ServiceBusiness.GetPremiumCustomerBalance(customerId, context, this, "GetPremiumCustomerBalance");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply tag "GetAgentUserBalance".
     */
    void callGetAgentUserBalance(int agentId) {
        try {
            ServiceBusiness.GetAgentUserBalance(agentId, context, this, "GetAgentUserBalance");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the customer card from resp: the image, the name and surname joined and upper-cased,
     * and the number. The balance comes from the session, which each caller sets just before
     * calling this method.
     */
    private void PopulateDetails() {
        try {

            imageLoader = new sspp.okapi.util.ImageLoader(context);
            imageLoader.DisplayImage(resp.getString("CustomerImage"), ProfileImage);
            txtName.setText((resp.getString("CustomerName").toString() + " " + resp.getString("CustomerSurname").toString()).toUpperCase());
            txtCustomerNumber.setText(resp.getString("CustomerNumber"));
            ll_CustomerData.setVisibility(View.VISIBLE);
            showBalance((UtilHelper.FormatDouble(SessionManager.getBalance(context))) + " Ksh");
        } catch (JSONException e) {
            e.printStackTrace();
            UtilHelper.showGenericErrorMessage(context);
        }
    }

    android.app.Activity activity;

    public Context context;

    @Override
    public void onRequestCompleted(String res, String callback) throws JSONException {
        try {
            int serviceId = SessionManager.getServiceId(context);
            // The error view is looked up again on every reply, so later hide and show calls use
            // the current view.
            errormessage = (CustomErrorMessage) activity.findViewById(id);
            JSONObject response = new JSONObject(res);
            if (Boolean.parseBoolean(response.get("IsSuccess").toString())) {
                // Stores the sender app user id and customer id in serviceObj and saves the
                // balance to the session. Non-agent users see only the balance; agents and cashier
                // agents get the full customer details through PopulateDetails.
                if (callback == "VisaDetails") {
                    resp = response;
                    int appUserId = response.getInt("AppUserId");
                    serviceObj.setSenderAppId(appUserId);

                    int customerId=response.getInt("CustomerId");
                    serviceObj.setSenderVIPId(customerId);

                    SessionManager.setBalance(String.valueOf(response.getDouble("CustomerBalance")), context);
                    if ((SessionManager.getUserType(context) != Constants.enUserTypes.Agent.getValue()) && SessionManager.getUserType(context) != Constants.enUserTypes.CashierAgent.getValue()) {

                        showBalance((UtilHelper.FormatDouble(SessionManager.getBalance(context))) + " Ksh");
                    } else {
                        PopulateDetails();
                    }

                } else if (callback == "RemoveCard") {
                    // Clears the selection both here and in serviceObj, then reloads the list. For
                    // international card-to-card and Visa-to-Visa services the destination card
                    // list in the host activity is also refreshed, which requires the context to
                    // be an ActivityMoneyTransferService.
                    btnDeleteCard.setVisibility(View.GONE);
                    SourcecardId = -1;
                    serviceObj.setSenderCardId(SourcecardId);
                    selectedPositionSource = -1;
                    isCardDeleted = true;
                    callGetCards();
                    if (serviceId == Constants.enServiceType.CardToCard_International.getValue() || serviceId == Constants.enServiceType.VisaToVisa.getValue()) {
                        ((ActivityMoneyTransferService) getContext()).refreshDestinationCardLayout();
                    }
                } else if (callback == "getCards") {
                    // cardList and the adapter are both built from the same "Cards" array, and
                    // onItemClick reads cardList at the adapter position, so the two must stay in
                    // the same order.
                    this.setSourceTxt("My Card");
                    cardList = new JSONArray();
                    cardList = response.getJSONArray("Cards");

                    adapter = new CardAdapter(response.getJSONArray("Cards"));

                    card_list.setAdapter(adapter);
                    ll_cards.setVisibility(View.VISIBLE);

                } else if (callback == "AddCard") {
                    // Closes the add form, reloads the list, and for the same two card services
                    // refreshes the destination card list.
                    ll_addCards.setVisibility(GONE);
                    btnAddCard.setVisibility(View.VISIBLE);
                    callGetCards();//api call to get cards
                    if (serviceId == Constants.enServiceType.CardToCard_International.getValue() || serviceId == Constants.enServiceType.VisaToVisa.getValue()) {
                        ((ActivityMoneyTransferService) getContext()).refreshDestinationCardLayout();
                    }
                } else if (callback == "GetAgentUserBalance") {
                    // The agent's balance is saved to the session first, then formatted from it
                    // with the " Ksh" suffix.
                    SessionManager.setBalance(String.valueOf(response.getDouble("Balance")), context);
                    showBalance((UtilHelper.FormatDouble(SessionManager.getBalance(context))) + " Ksh");
                } else if (callback == "GetPremiumCustomerBalance") {
                    // Uses the same split as "VisaDetails": only the balance for non-agents, full
                    // details for agents and cashier agents.
                    SessionManager.setBalance(String.valueOf(response.getDouble("Balance")), context);

                    if ((SessionManager.getUserType(context) != Constants.enUserTypes.Agent.getValue()) && SessionManager.getUserType(context) != Constants.enUserTypes.CashierAgent.getValue()) {

                        showBalance((UtilHelper.FormatDouble(SessionManager.getBalance(context))) + " Ksh");
                    } else {
                        PopulateDetails();
                    }
                } else if (callback.equals("GetAgentDetailsByUserAccountNumber")) {
                    // The sender agent id is the logged-in agent from the session, while the app
                    // user id comes from the reply. The balance row is shown with whatever text it
                    // last held, since this branch sets no balance.
                    int senderAgentId = SessionManager.getAgentId(context);
                    serviceObj.setSenderAgentId(senderAgentId);

                    int appUserId = response.getInt("AppUserId");
                    serviceObj.setSenderAppId(appUserId);

                    txtName.setText(response.getString("CompanyName"));
                    imageLoader = new sspp.okapi.util.ImageLoader(context);
                    imageLoader.DisplayImage(response.getString("CompanyImage"), ProfileImage);
                    txtCustomerNumber.setText(response.getString("CustomerNumber"));
                    ll_CustomerData.setVisibility(View.VISIBLE);

                    ll_Balance.setVisibility(VISIBLE);

                } else if (callback.equalsIgnoreCase("date")) {
                    // Sets Currentmonth and Currentyear, which CheckDates needs in order to accept
                    // any expiry.
                    String currentDateTime = response.getString("CurrentDateTime");
                    int idx = currentDateTime.indexOf(' ');
                    currentDateTime = currentDateTime.substring(0, idx);
                    String[] arr = currentDateTime.split("/");
                    // The server date is read as month/day/year followed by a space and time; the
                    // text from the first space on is dropped and fields 0 and 2 are kept, so
                    // "07/15/2024 10:30:00" gives month 7 and year 2024. A value without a space
                    // or with fewer than three slash parts throws, which the outer catch turns
                    // into the generic error.
                    Currentmonth = Integer.parseInt(arr[0]);
                    Currentyear = Integer.parseInt(arr[2]);
                }
                if (!errormessage.ishidden())
                    errormessage.HideErrorMessage();
                // a successful response hides any previously shown error message
            } else {
                // For the two lookup tags a failure also clears the stored destination customer
                // number before the server error is shown.
                if (callback.equals("GetAgentDetailsByUserAccountNumber") || callback.equalsIgnoreCase("VisaDetails")) {
                    SessionManager.setCustomerNumberDestination("", context);
                }
                errormessage = (CustomErrorMessage) activity.findViewById(id);
                errormessage.ShowErrorMessage(activity, response.get("Error").toString());
            }
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            UtilHelper.showGenericErrorMessage(context);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long rowid) {

        card_list.clearChoices();
        v.setSelected(true);
        try {
            JSONObject elements = new JSONObject();
            selectedPositionSource = position;
            elements = cardList.getJSONObject(position);
            int cardId = elements.getInt("CardId");
            SourcecardId = cardId;
            serviceObj.setSenderCardId(SourcecardId);
            adapter.notifyDataSetChanged();

            card_list.setSelection(position);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not used by the list, which reports taps through onItemClick; the empty body only satisfies
     * the interface.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long rowid) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Expects "MM-YY": the month is characters 0 to 1, the year is everything from index 3, and
     * the current year is cut to its last two digits. The date passes when the month is at most 12
     * and either the current month is earlier in a year not yet past, or the year is later with a
     * month above 0. With 7/2024, "09-24" passes, "07-24" fails because the months are equal, and
     * "03-25" passes. Text of three characters or fewer, or a non-numeric month or year, gives
     * false.
     */
    public boolean CheckDates(String expiryDate, int currentmonth1, int currentyear1) {
        boolean b = false;
        if (expiryDate.length() > 3) {

            String month = expiryDate.substring(0, 2);
            String year = expiryDate.substring(3);
            String currentyear = Integer.toString(currentyear1).substring(2);
            try {
                if (Integer.parseInt(month) <= 12) {
                    if ((currentmonth1 < Integer.parseInt(month) && Integer
                            .parseInt(currentyear) <= Integer.parseInt(year))
                            || (Integer.parseInt(currentyear) < Integer
                            .parseInt(year) && Integer
                            .parseInt(month) > 0)) {
                        b = true;

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }


    /**
     * Wraps the reply's JSON card array; the item id is simply the row position.
     */
    public class CardAdapter extends BaseAdapter {
        private JSONArray Data;

        public CardAdapter(JSONArray jArray) {
            JSONArray data = new JSONArray();
            Data = jArray;
        }

        @Override
        public int getCount() {
            return Data.length();
        }

        /**
         * Returns the raw JSON element, or null if the index cannot be read.
         */
        @Override
        public Object getItem(int position) {
            try {
                return Data.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_cards_money_transfer, null);
            holder.txt_cardHolderName = (CustomTextView) convertView.findViewById(R.id.txt_cardHolderName);
            holder.txt_CardNumber = (CustomTextView) convertView.findViewById(R.id.txt_CardNumber);
            holder.txt_HolderVisa = (CustomTextView) convertView.findViewById(R.id.txt_HolderVisa);
            holder.txt_cardHolderExpiryDate = (CustomTextView) convertView.findViewById(R.id.txt_cardHolderExpiryDate);

            holder.btnDeleteCard = (ImageView) convertView.findViewById(R.id.btnDeleteCard);
            convertView.setTag(R.layout.template_benefits, holder);

            try {
                holder.txt_cardHolderName.setText((Data.getJSONObject(position).getString("Name")));
                holder.txt_CardNumber.setText(Data.getJSONObject(position).getString("CardNumber"));
                String expiryDate = Data.getJSONObject(position).getString("ExpiryDate");
                expiryDate = expiryDate.substring(0, expiryDate.indexOf(" "));
                holder.txt_cardHolderExpiryDate.setText(expiryDate);
                if (Data.getJSONObject(position).getInt("CardId") == SourcecardId) {
                    convertView.setBackgroundColor(getResources().getColor(R.color.orange_500));

                }

                // The row's delete button selects that card by setting SourcecardId from cardList,
                // then opens the confirmation dialog. serviceObj is not updated here, and
                // SourcecardId keeps the value even if the user answers "No".
                holder.btnDeleteCard.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject elements = new JSONObject();
                            elements = cardList.getJSONObject(position);
                            int cardId = elements.getInt("CardId");
                            SourcecardId = cardId;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callRemoveCard();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Holds the per-row views that getView fills. It is static, so it keeps no reference to the
     * outer panel.
     */
    public static class ViewHolder {
        CustomTextView txt_cardHolderName, txt_CardNumber, txt_HolderVisa, txt_cardHolderExpiryDate;
        ImageView btnDeleteCard;
    }


}
