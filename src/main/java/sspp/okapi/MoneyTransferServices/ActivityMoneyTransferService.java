/*
 * Drives one money-transfer screen whose variant (send money or an agent, card or wallet
 * combination) comes from the session's service id. onCreate fills a shared MoneyTransferModel
 * with session ids and sends an authorize request, and its reply reveals the source and
 * destination widgets. Leaving the amount field sends a fee request. The execute button validates
 * input, copies sender and receiver ids from the two widgets, fetches the server time and only
 * then sends the execute request. Every transfer request goes out through callMoneyTransferService
 * with the same model and tag, so onRequestCompleted tells replies apart by the model's current
 * request type; the success reply opens ActivityMoneyTransferSuccess.
 */
package sspp.okapi.MoneyTransferServices;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.Model.MoneyTransferModel;
import sspp.okapi.R;
import sspp.okapi.business.MoneyTransferBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomProgressDialog;
import sspp.okapi.widget.CustomResendCodeControl;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MoneyTransferServiceDestination;
import sspp.okapi.widget.MoneyTransferServiceSource;
import sspp.okapi.widget.ResendCode_PasswordActivity;

/**
 * Registers itself as the click listener for its buttons and as the callback for every network
 * request, so after onCreate the two entry points are onClick and onRequestCompleted.
 */
public class ActivityMoneyTransferService extends BaseActivity implements IServiceInvokerCallback {
    ResendCode_PasswordActivity CustomControl1;
    Context ctx;
    CustomTextView txtheading;
    CustomEditText edt_Amount, edt_pin;
    CustomTextView  txt_fee;
    LinearLayout fee_layout;
    CustomImageButton btn_cancel;
    CustomImageButton ibtn_execute;
    CustomAnimationBar Anibar;
    /**
     * One request model reused by the authorize, fee and execute requests. Its request type must
     * be set before each send, because the reply handler reads it when the reply arrives, not when
     * the request left.
     */
    MoneyTransferModel serviceObj;
    MoneyTransferServiceDestination DestinationCustomControl;
    MoneyTransferServiceSource SourceCustomControl;
    CustomErrorMessage er;
    /**
     * Refilled from the session on each isVerified call, so they hold the session's values at
     * validation time rather than at creation.
     */
    String CustomerNumberSource, CustomerNumberDestination;
    ImageButton btn_next_light;
    /**
     * Shown only by resendCode, for the user-type and service pairs listed there.
     */
    CustomResendCodeControl customResendCodeControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer_services);
        ctx = this;
        CustomControl1 = (ResendCode_PasswordActivity) findViewById(R.id.CustomControl1);
        customResendCodeControl = (CustomResendCodeControl) findViewById(R.id.customResendCodeControl);
        customResendCodeControl.setOnClickListener(this);
        // The progress dialog covers only the synchronous setup below and is dismissed before the
        // authorize request is sent, so it does not wait for the server.
        CustomProgressDialog.showProgressDailog(ctx);
        serviceObj = new MoneyTransferModel();
        txtheading = (CustomTextView) findViewById(R.id.txtheading);
        edt_Amount = (CustomEditText) findViewById(R.id.edt_Amount);
        fee_layout = (LinearLayout) findViewById(R.id.fee_layout);
        txt_fee = (CustomTextView) findViewById(R.id.txt_fee);
        edt_pin = (CustomEditText) findViewById(R.id.edt_pin);
        ibtn_execute = (CustomImageButton) findViewById(R.id.ibtn_execute);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        SourceCustomControl = (MoneyTransferServiceSource) findViewById(R.id.SourceCustomControl);
        DestinationCustomControl = (MoneyTransferServiceDestination) findViewById(R.id.DestinationCustomControl);
        er = (CustomErrorMessage) findViewById(R.id.er);
        // The next button stays hidden and the fee row stays hidden until a fee reply fills it.
        btn_next_light.setVisibility(View.GONE);
        btn_cancel.setOnClickListener(this);
        fee_layout.setVisibility(View.GONE);
        ibtn_execute.setOnClickListener(this);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        showAmoutFee();

        // Card users get the limit menu of the animation bar hidden.
        if (Constants.enUserTypes.CardUser.getValue() == SessionManager.getUserType(ctx)) {
            Anibar.HideLimitmenu(true);
        }
        // Enabled here, but callMoneyTransferService disables it again at once; it comes back when
        // the authorize reply is parsed.
        ibtn_execute.setEnabled(true);
        SourceCustomControl.hideSourceLayout();
        // AuthorizeService is the first request type, and onRequestCompleted uses it to route the
        // reply to initAuthorizeService.
        serviceObj.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
        serviceObj.setServiceId(SessionManager.getServiceId(ctx));
        // Only VIP customers and card users get a sender app id now, and only VIP customers get a
        // sender VIP id; for other services and users executeTransaction fills the sender ids
        // later.
        if (SessionManager.getUserType(ctx) == Constants.enUserTypes.VipCustomer.getValue() || SessionManager.getUserType(ctx) == Constants.enUserTypes.CardUser.getValue()) {
            serviceObj.setSenderAppId(SessionManager.getApplicationUserId(ctx));
        }
        if (SessionManager.getUserType(ctx) == Constants.enUserTypes.VipCustomer.getValue()) {
            serviceObj.setSenderVIPId(SessionManager.getVIPCustomerId(ctx));
        }
        serviceObj.setCountryCodeId(SessionManager.getCountryCodeId(ctx));
        serviceObj.setCurrencyCodeId(SessionManager.getCurrencyCodeId(ctx));
        serviceObj.setAgentId(SessionManager.getAgentId(ctx));

        CustomProgressDialog.dismissProgressDailog();
        // Cancel stays disabled until the authorize reply succeeds, which re-enables it.
        btn_cancel.setEnabled(false);
        callMoneyTransferService();
        onServiceIdChnaged();
    }

    /**
     * Returns true only when the amount is filled and the service-specific rules pass, and shows
     * the message of the first rule that fails. With an empty code field, the services listed
     * below fail with their code prompt, while any other service passes at once without checking
     * source or destination. With a filled code field, phone numbers or selected cards are checked
     * per service. Example: VisaToVisa with code 123, source position 0, destination position 2
     * and equal card ids fails with the same-card message.
     */
    public Boolean isVerified() {
        Boolean verified = false;
        final int currentService = SessionManager.getServiceId(ctx);
        // Read from the session on every call, so numbers entered after the screen opened are seen
        // here.
        CustomerNumberSource = SessionManager.getCustomerNumberSource(ctx);
        CustomerNumberDestination = SessionManager.getCustomerNumberDestination(ctx);

        // Only emptiness is checked here. Whether the amount parses as a number is decided when
        // the fee is requested and when the transaction is executed.
        if (edt_Amount.getText().length() == 0) {
            er.ShowErrorMessage(ctx, "PLease enter an amount");
            verified = false;
        } else {
            if (edt_pin.getText().length() == 0) {
                if (currentService == Constants.enServiceType.AgentToAgent.getValue()) {

                    er.ShowErrorMessage(ctx, "Please enter Pin code!");
                    verified = false;
                } else if ((SessionManager.getUserType(ctx) == Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(ctx) == Constants.enUserTypes.CashierAgent.getValue()) && (currentService == Constants.enServiceType.SendMoney.getValue())) {

                    er.ShowErrorMessage(ctx, "Please enter secure code!");
                    verified = false;
                } else if (SessionManager.getUserType(ctx) == Constants.enUserTypes.VipCustomer.getValue() && (currentService == Constants.enServiceType.SendMoney.getValue())) {

                    er.ShowErrorMessage(ctx, "Please enter pin code!");
                    verified = false;
                } else if (currentService == Constants.enServiceType.AgentToVisa.getValue()) {

                    er.ShowErrorMessage(ctx, "Please enter Pin code!");
                    verified = false;
                } else if (currentService == Constants.enServiceType.VisaToAgent.getValue()) {

                    er.ShowErrorMessage(ctx, "Please enter CVV!");
                    verified = false;
                } else if (currentService == Constants.enServiceType.OkapiToVisa.getValue() || currentService == Constants.enServiceType.WalletToCard_International.getValue()) {

                    er.ShowErrorMessage(ctx, "Please enter Pin code!");
                    verified = false;
                } else if (currentService == Constants.enServiceType.VisaToVisa.getValue() || currentService == Constants.enServiceType.CardToCard_International.getValue()) {

                    er.ShowErrorMessage(ctx, "Please enter CVV!");
                    verified = false;
                } else if (currentService == Constants.enServiceType.VisaToOkapi.getValue() || currentService == Constants.enServiceType.CardToWallet_International.getValue()) {

                    er.ShowErrorMessage(ctx, "Please enter CVV!");
                    verified = false;
                } else {
                    verified = true;
                }
            } else {
                // For agents and cashiers both numbers are required and must differ, compared
                // ignoring case; other user types need only the destination number.
                if (currentService == Constants.enServiceType.SendMoney.getValue()) {
                    if (SessionManager.getUserType(ctx) == Constants.enUserTypes.Agent.getValue() || (SessionManager.getUserType(ctx) == Constants.enUserTypes.CashierAgent.getValue())) {
                        if (CustomerNumberSource.equals("")) {

                            er.ShowErrorMessage(ctx, "Please enter mobile number in source");
                            verified = false;
                        } else if (CustomerNumberDestination.equals("")) {

                            er.ShowErrorMessage(ctx, "Please enter mobile number in destination");
                            verified = false;
                        } else if (CustomerNumberSource.equalsIgnoreCase(CustomerNumberDestination)) {

                            er.ShowErrorMessage(ctx, "Can not send into own acount");
                            verified = false;
                        } else {
                            verified = true;
                        }
                    } else if (CustomerNumberDestination.equals("")) {
                        er.ShowErrorMessage(ctx, "Please enter mobile number in destination");
                        verified = false;
                    } else {
                        verified = true;
                    }
                } else if (currentService == Constants.enServiceType.VisaToVisa.getValue() || currentService == Constants.enServiceType.CardToCard_International.getValue()) {
                    // A negative selected position means no card has been picked in that widget.
                    if (SourceCustomControl.selectedPositionSource < 0) {

                        er.ShowErrorMessage(ctx, "Please Select a card in source");
                        verified = false;
                    } else if (DestinationCustomControl.selectedPositionDestination < 0) {

                        er.ShowErrorMessage(ctx, "Please Select a card in destination");
                        verified = false;
                    } else if (DestinationCustomControl.DestinationcardId == SourceCustomControl.SourcecardId) {

                        er.ShowErrorMessage(ctx, "Sender and receiver card can not be same");
                        verified = false;
                    } else {
                        verified = true;
                    }
                } else if (currentService == Constants.enServiceType.VisaToOkapi.getValue() || currentService == Constants.enServiceType.CardToWallet_International.getValue()) {
                    if (SourceCustomControl.selectedPositionSource < 0) {

                        er.ShowErrorMessage(ctx, "Please Select a card in source");
                        verified = false;
                    } else if (CustomerNumberDestination.equals("")) {

                        er.ShowErrorMessage(ctx, "Please enter mobile number in destination");
                        verified = false;
                    } else {
                        verified = true;
                    }
                } else if (currentService == Constants.enServiceType.OkapiToVisa.getValue() || currentService == Constants.enServiceType.WalletToCard_International.getValue()) {
                    if (DestinationCustomControl.selectedPositionDestination < 0) {

                        er.ShowErrorMessage(ctx, "Please Select a card in destination");
                        verified = false;
                    } else {
                        verified = true;
                    }
                } else if (currentService == Constants.enServiceType.VisaToAgent.getValue()) {
                    if (SourceCustomControl.selectedPositionSource < 0) {
                        er.ShowErrorMessage(ctx, "Please Select a card in source");
                        verified = false;
                    } else if (CustomerNumberDestination.equals("")) {
                        er.ShowErrorMessage(ctx, "Please enter mobile number in destination");
                        verified = false;
                    } else {
                        verified = true;
                    }
                } else if (currentService == Constants.enServiceType.AgentToVisa.getValue()) {
                    if (DestinationCustomControl.selectedPositionDestination < 0) {
                        er.ShowErrorMessage(ctx, "Please Select a card in destination");
                        verified = false;
                    } else {
                        verified = true;
                    }
                } else if (currentService == Constants.enServiceType.AgentToAgent.getValue()) {
                    if (CustomerNumberDestination.equals("")) {
                        er.ShowErrorMessage(ctx, "Please enter mobile number in destination");
                        verified = false;
                    } else {
                        verified = true;
                    }
                } else {
                    verified = true;
                }
            }
        }
        return verified;
    }

    public void refreshDestinationCardLayout() {
        DestinationCustomControl.callGetCards();
    }

    public void refreshSourceCardLayout() {
        SourceCustomControl.callGetCards();
    }

    /**
     * Runs only when isVerified passes. It then parses the amount, disables execute, copies the
     * ids for the current service into serviceObj and starts the server-time request, whose reply
     * sends the execute request.
     */
    public void executeTransaction() {

        int currentService = SessionManager.getServiceId(ctx);

        if (isVerified()) {
            er.setVisibility(View.GONE);
            try {
                // "250.75" becomes 250.75, while "1,000" throws and the method returns before
                // execute is disabled, so the user can correct and retry.
                serviceObj.setAmount(Double.parseDouble(edt_Amount.getText().toString()));
            } catch (NumberFormatException e) {
                er.ShowErrorMessage(ctx, "Please enter a valid amount");
                return;
            }
            // Disabled so a second execute cannot start while this one waits; onRequestCompleted
            // enables it again when a reply is parsed.
            ibtn_execute.setEnabled(false);
            if (currentService == Constants.enServiceType.SendMoney.getValue()) {

                // Agents and cashiers act for a customer, so both sender and receiver ids come
                // from the class-level (static) models of the source and destination widgets; a
                // VIP customer sends from its own session ids. Other user types get no ids copied
                // here.
                if (SessionManager.getUserType(ctx) == Constants.enUserTypes.Agent.getValue() || (SessionManager.getUserType(ctx) == Constants.enUserTypes.CashierAgent.getValue())) {
                    serviceObj.setSenderVIPId(MoneyTransferServiceSource.serviceObj.getSenderVIPId());
                    serviceObj.setRcvVIPId(MoneyTransferServiceDestination.serviceObj.getRcvVIPId());
                    serviceObj.setSenderAppId(MoneyTransferServiceSource.serviceObj.getSenderAppId());
                    serviceObj.setRcvAppId(MoneyTransferServiceDestination.serviceObj.getRcvAppId());
                } else if (SessionManager.getUserType(ctx) == Constants.enUserTypes.VipCustomer.getValue()) {
                    serviceObj.setSenderVIPId(SessionManager.getVIPCustomerId(ctx));
                    serviceObj.setSenderAppId(SessionManager.getApplicationUserId(ctx));
                    serviceObj.setRcvAppId(MoneyTransferServiceDestination.serviceObj.getRcvAppId());
                    serviceObj.setRcvVIPId(MoneyTransferServiceDestination.serviceObj.getRcvVIPId());
                }
            } else if (currentService == Constants.enServiceType.AgentToAgent.getValue()) {
                serviceObj.setSenderAppId(SessionManager.getApplicationUserId(ctx));
                serviceObj.setRcvAppId(MoneyTransferServiceDestination.serviceObj.getRcvAppId());
                serviceObj.setSenderAgentId(SessionManager.getAgentId(ctx));
                serviceObj.setRcvAgentId(MoneyTransferServiceDestination.serviceObj.getRcvAgentId());

            } else if (currentService == Constants.enServiceType.AgentToVisa.getValue()) {
                serviceObj.setSenderAppId(SessionManager.getApplicationUserId(ctx));
                serviceObj.setSenderAgentId(SessionManager.getAgentId(ctx));
                serviceObj.setRcvCardId(MoneyTransferServiceDestination.serviceObj.getRcvCardId());
            } else if (currentService == Constants.enServiceType.VisaToAgent.getValue()) {
                serviceObj.setSenderCardId(MoneyTransferServiceSource.serviceObj.getSenderCardId());
                serviceObj.setRcvAgentId(MoneyTransferServiceDestination.serviceObj.getRcvAgentId());
                serviceObj.setRcvAppId(MoneyTransferServiceDestination.serviceObj.getRcvAppId());
                serviceObj.setSenderAgentId(SessionManager.getAgentId(ctx));
                serviceObj.setSenderAppId(SessionManager.getApplicationUserId(ctx));
            } else if (currentService == Constants.enServiceType.VisaToVisa.getValue() || currentService == Constants.enServiceType.CardToCard_International.getValue()) {
                serviceObj.setSenderCardId(MoneyTransferServiceSource.serviceObj.getSenderCardId());
                serviceObj.setRcvCardId(MoneyTransferServiceDestination.serviceObj.getRcvCardId());
                serviceObj.setSenderAppId(SessionManager.getApplicationUserId(ctx));
            } else if (currentService == Constants.enServiceType.VisaToOkapi.getValue() || currentService == Constants.enServiceType.CardToWallet_International.getValue()) {
                serviceObj.setSenderCardId(MoneyTransferServiceSource.serviceObj.getSenderCardId());
                serviceObj.setSenderAppId(SessionManager.getApplicationUserId(ctx));
                serviceObj.setRcvAppId(MoneyTransferServiceDestination.serviceObj.getRcvAppId());
                serviceObj.setRcvVIPId(MoneyTransferServiceDestination.serviceObj.getRcvVIPId());
            } else if (currentService == Constants.enServiceType.OkapiToVisa.getValue() || currentService == Constants.enServiceType.WalletToCard_International.getValue()) {
                serviceObj.setSenderVIPId(SessionManager.getVIPCustomerId(ctx));
                serviceObj.setSenderAppId(SessionManager.getApplicationUserId(ctx));
                serviceObj.setRcvCardId(MoneyTransferServiceDestination.serviceObj.getRcvCardId());
            }
            // The code field holds the pin, secure code or CVV, depending on the hint that
            // onServiceIdChnaged set.
            serviceObj.setCode(edt_pin.getText().toString());
            // The execute request is not sent here; the date reply in onRequestCompleted stamps
            // serviceObj with the server time and then sends it.
            GetCurrentDateTime();
        }
    }

    /**
     * Asks for the app user's cards under the getCards tag. That reply stores the first card as
     * the sender card and sends serviceObj again with whatever request type it holds.
     */
    void callGetCards() {
        try {
            MoneyTransferBusiness.GetCards(SessionManager.getappUserId(ctx), true, ctx, this, "getCards");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the code field's hint, its maximum length and the screen heading from the session's
     * service id: 4 characters for pin codes, 6 for the agent secure code and 3 for CVV.
     * setFilters replaces the field's filters, so after this only the length limit applies.
     * Services not matched keep the layout's defaults.
     */
    public void onServiceIdChnaged() {
        int currentService = SessionManager.getServiceId(ctx);
        if (currentService == Constants.enServiceType.AgentToAgent.getValue()) {
            edt_pin.setHint("Pin Code");
            txtheading.setText("A2A");
            edt_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        }

        if (currentService == Constants.enServiceType.SendMoney.getValue()) {

            // Send money needs a 4-character pin from VIP customers and a 6-character secure code
            // from anyone else.
            if (SessionManager.getUserType(ctx) == Constants.enUserTypes.VipCustomer.getValue()) {
                edt_pin.setHint("Pin Code");
                edt_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            } else {
                edt_pin.setHint("Secure Code");
                edt_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            }

            txtheading.setText("Send Money");
        }
        if (currentService == Constants.enServiceType.AgentToVisa.getValue()) {
            edt_pin.setHint("Pin Code");
            edt_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            txtheading.setText("Agent to Visa");
        }
        if (currentService == Constants.enServiceType.VisaToAgent.getValue()) {
            edt_pin.setHint("CVV");
            txtheading.setText("Visa to Agent");
            edt_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        }
        if (currentService == Constants.enServiceType.VisaToVisa.getValue()) {
            edt_pin.setHint("CVV");
            txtheading.setText("Visa to Visa");
            edt_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        }
        if (currentService == Constants.enServiceType.VisaToOkapi.getValue()) {
            edt_pin.setHint("CVV");
            txtheading.setText("Visa to Okapi");
            edt_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        }
        if (currentService == Constants.enServiceType.OkapiToVisa.getValue()) {
            edt_pin.setHint("Pin code");
            edt_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            txtheading.setText("Okapi to Visa");
        }
        if (currentService == Constants.enServiceType.WalletToCard_International.getValue()) {
            edt_pin.setHint("Pin code");
            edt_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            txtheading.setText("Okapi to Visa(INT)");
        }
        if (currentService == Constants.enServiceType.CardToWallet_International.getValue()) {
            edt_pin.setHint("CVV");
            txtheading.setText("Visa to Okapi(INT)");
            edt_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        }
        if (currentService == Constants.enServiceType.CardToCard_International.getValue()) {
            edt_pin.setHint("CVV");
            txtheading.setText("Visa to Visa(INT)");
            edt_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        }
    }

    void showSourceLayout() {
        // The account types come from serviceObj after initAuthorizeService has loaded the
        // authorize reply into it.
        SourceCustomControl.showSourceLayout(serviceObj.getSenderAccountType());
    }

    void showDestinationLayout() {
        DestinationCustomControl.showDestinationLayout(serviceObj.getReceiverAccountType());
    }

    /**
     * Registers a listener that requests a fee each time the amount field loses focus with text in
     * it, while an empty field just hides the fee row. The request type is switched to Fee right
     * before sending, so the reply updates the fee row instead of going through authorization
     * again.
     */
    public void showAmoutFee() {
        edt_Amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (edt_Amount.getText().length() != 0) {
                        try {
                            // Input "abc" throws here; the fee row is hidden and no request is
                            // sent.
                            serviceObj.setAmount(Double.parseDouble(edt_Amount.getText().toString()));
                        } catch (NumberFormatException e) {
                            fee_layout.setVisibility(View.GONE);
                            er.ShowErrorMessage(ctx, "Please enter a valid amount");
                            return;
                        }
                        serviceObj.setRequestType(Constants.enRequestType.Fee.getValue());
                        callMoneyTransferService();
                    } else {
                        fee_layout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Asks for confirmation before cancelling: yes hands over to UtilHelper.CancelCurrentProcess,
     * no only dismisses the dialog.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(ctx)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UtilHelper.CancelCurrentProcess(ctx);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Do nothing.
                    }
                }).show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);


            }
        });


        // Looked up after show(), because AlertDialog builds its content views only when first
        // shown.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        // The message text uses the same asset font and 20dip size as the dialog's buttons.
        Typeface face = Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf");
        textView.setTypeface(face);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

    }

    /**
     * Shows the same secure-code prompt that isVerified uses for agent send money.
     */
    public void emptySecureCoderAlert() {
        er.ShowErrorMessage(ctx, "Please enter secure code!");
    }

    @Override
    public void onRequestCompleted(String result, String MethodName) throws JSONException {
        try {
            JSONObject jsonObj = new JSONObject(result);
            // Execute comes back for every reply that parses, success or not, undoing the disable
            // in callMoneyTransferService and executeTransaction; a reply that fails to parse
            // leaves it disabled.
            ibtn_execute.setEnabled(true);
            // IsSuccess goes through toString and parseBoolean, so a JSON true or the string
            // "TRUE" passes and any other value counts as failure; a missing key throws and ends
            // in the catch below.
            if (Boolean.parseBoolean(jsonObj.get("IsSuccess").toString())) {
                if (MethodName == "MoneyTransfer") {
                    if (serviceObj.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                        serviceObj.initAuthorizeService(jsonObj);
                        showSourceLayout();
                        showDestinationLayout();
                        // Cancel becomes usable only from here, once the transfer has been
                        // authorized.
                        btn_cancel.setEnabled(true);

                    } else if (serviceObj.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                        serviceObj.initFee(jsonObj);
                        // The fee is shown with a Ksh prefix through UtilHelper.FormatCurrency.
                        txt_fee.setText(UtilHelper.FormatCurrency("Ksh", serviceObj.getFee()));
                        fee_layout.setVisibility(View.VISIBLE);
                    } else if (serviceObj.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                        serviceObj.init(jsonObj); // init() method used to provide data from JSONObject to serviceObj's Corresponding members

                        // The success screen gets the amount, fee and transaction number from the
                        // reply and the heading from this screen.
                        Intent intent = new Intent(this, ActivityMoneyTransferSuccess.class);
                        intent.putExtra("Amount", jsonObj.getDouble("Amount"));
                        intent.putExtra("Fee", jsonObj.getDouble("Fee"));
                        intent.putExtra("txtheading", txtheading.getText().toString());
                        intent.putExtra("TransactionNumber", (jsonObj.getString("TransactionNumber")));
                        // Keeps the first ten characters of Date; a shorter string throws
                        // StringIndexOutOfBoundsException, which the catch below turns into the
                        // generic error.
                        intent.putExtra("Date", (jsonObj.getString("Date").substring(0, 10)));
                        startActivity(intent);
                    }
                } else if (MethodName.equalsIgnoreCase("date")) {
                    // The server time is stored before resending, and at this point the request
                    // type is still Execute, which onClick set.
                    String date = jsonObj.getString("CurrentDateTime");
                    serviceObj.setDate(date);
                    callMoneyTransferService();
                } else if (MethodName.equalsIgnoreCase("getCards")) {

                    JSONArray cards = jsonObj.getJSONArray("Cards");
                    // Only the first card is used; an empty Cards array throws and ends in the
                    // generic error message.
                    JSONObject cardsInfo = cards.getJSONObject(0);
                    cardsInfo.getString("CardId");
                    // CardNumber must parse as an int; a non-numeric value or one beyond the int
                    // range throws and is caught below.
                    serviceObj.setSenderCardId(Integer.parseInt(cardsInfo.getString("CardNumber")));
                    callMoneyTransferService();
                }
                if (!er.ishidden()) er.HideErrorMessage();
            } else {
                er.ShowErrorMessage(ctx, jsonObj.get("Error").toString());
            }
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            UtilHelper.showGenericErrorMessage(ctx);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.btn_cancel:
                showCancelAlert();
                break;

            case R.id.ibtn_execute:
                serviceObj.setRequestType(Constants.enRequestType.Execute.getValue());
                executeTransaction();
                break;

        }
    }

    /**
     * The reply arrives under the date tag, and onRequestCompleted continues the execution from
     * there.
     */
    private void GetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(ctx, this, "date");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Disables execute until a reply is parsed and sends serviceObj with an empty transfer message
     * under the MoneyTransfer tag; the reply is routed by the request type that serviceObj holds
     * when it arrives.
     */
    void callMoneyTransferService() {
        try {
            ibtn_execute.setEnabled(false);
            serviceObj.setMoneyTransferMessage("");
            MoneyTransferBusiness.MoneyTransfer(serviceObj, ctx, this, "MoneyTransfer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the resend-code control only for fixed pairs: agents and cashiers on agent-to-Visa or
     * agent-to-agent get it with their agent id, and on send money with the sender VIP id that
     * executeTransaction copied into serviceObj. VIP customers on send money or wallet-to-card
     * services get it with their session VIP id. Every other pair leaves the control as it is.
     */
    void resendCode() {
        if ((SessionManager.getUserType(ctx) == Constants.enUserTypes.Agent.getValue()) || (SessionManager.getUserType(ctx) == Constants.enUserTypes.CashierAgent.getValue())) {

            if ((SessionManager.getServiceId(ctx) == Constants.enServiceType.AgentToVisa.getValue())
                    || (SessionManager.getServiceId(ctx) == Constants.enServiceType.AgentToAgent.getValue())) {
                customResendCodeControl.setVisibility(View.VISIBLE);
                customResendCodeControl.showControlForAgent(this, "", SessionManager.getAgentId(ctx), this, CustomControl1);

            } else if (SessionManager.getServiceId(ctx) == Constants.enServiceType.SendMoney.getValue()) {
                customResendCodeControl.setVisibility(View.VISIBLE);
                customResendCodeControl.showControl(this, "", serviceObj.getSenderVIPId(), this, CustomControl1);
            }
        }

        if (SessionManager.getUserType(ctx) == Constants.enUserTypes.VipCustomer.getValue()) {
            if ((SessionManager.getServiceId(ctx) == Constants.enServiceType.SendMoney.getValue())
                    || (SessionManager.getServiceId(ctx) == Constants.enServiceType.OkapiToVisa.getValue()
                    || SessionManager.getServiceId(ctx) == Constants.enServiceType.WalletToCard_International.getValue())) {
                customResendCodeControl.setVisibility(View.VISIBLE);
                customResendCodeControl.showControl(this, "", SessionManager.getVIPCustomerId(ctx), this, CustomControl1);
            }
        }
    }

    void showDestinationLayout(int accountType) {
    }

}
