/*
 * Runs an international wallet-to-wallet transfer screen: the user picks a receiving country,
 * enters a sender phone (agents and cashiers only), a recipient phone and an amount, sees a fee
 * quote, then executes with a code. Every server call goes through ServiceBusiness or
 * SwapAbroadBusiness with a tag string, and every reply comes back to onRequestCompleted, which
 * branches on that tag. Startup is a chain: authorizeSwapAbroad fills the model, the country list
 * loads, the current date/time is fetched, and only then is the AuthorizeService request sent. One
 * shared objSwapAbroadModel holds the request type (AuthorizeService, Fee or Execute), and a
 * SwapAbroad reply is read according to the type the model holds when it arrives. Phone lookups
 * and the fee quote start from onFocusChange when a field loses focus, gated by PreviousView.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.business.SwapAbroadBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomProgressDialog;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;
import sspp.okapi.widget.SpinnerAdapterCountries;

/**
 * Implements OnFocusChangeListener so that the sender, recipient and amount fields can trigger
 * their server calls when they lose focus. Click handling and onRequestCompleted override
 * BaseActivity.
 */
public class WalletToWallet extends BaseActivity implements View.OnFocusChangeListener {

    /**
     * Read from the "OkapiId" or "OkapisId" key of the selected country and sent with the
     * recipient lookup. It stays 0 until a country is selected.
     */
    int OkapiId = 0;
    /**
     * Read from the selected country's "CurrencyId". The detail-list handler also copies it into
     * the model.
     */
    int ReceiverCurrencyCodeId = 0;
    int ReceiverCountryCodeId = 0;
    /**
     * Base URL of the selected country. The recipient image path from GetInternationalCustomer is
     * appended to it, so it must be set before that reply is handled.
     */
    String ReceivingCountryURL = "";
    String ReceiverCountryCode3 = "";
    String ReceiverCountryCodeNum = "";
    /* LinearLayout */
    LinearLayout rl_Receiver_fee, rl_sender_fee, rlTotalToReceiveInRecCountry, rlTotalToReceive, rlTotalToPay, ll_AppUser,
            ll_sender, ll_recepeint, ll_sender_details, ll_recepeint_details;
    /* TextView */
    CustomTextView txtSenderName, txtRecepientName, txtSenderFee, txtReceiverFee, txtTotalToPay, lblTotalReceivedSender,
            lblTotalReceivedReceiver, txtTotalToReceive, txtTotalToReceiveInRecCountry, txtAppUserName, txtheading,
            txtCurrency, txtPinCode;
    /* EditText */
    CustomEditText edt_sender, edt_recepient, edt_amount, edt_message, edt_PinCode;
    /* ImageButton */
    CustomImageButton btnExecute, btn_addSender, btn_addrecepient, btn_cancel;
    /**
     * AllCountriesList holds the raw server list. RequiredCountriesArr holds the filtered, sorted
     * list, and its indexes match the spinner positions one for one.
     */
    JSONArray AllCountriesList, RequiredCountriesArr;
    Spinner ddl_country;
    SpinnerAdapterCountries countryadapter;
    CustomAnimationBar Anibar;
    MLRoundedImageView AppUserImage, SenderProfileImage, RecepientProfileImage;
    /**
     * Set once in setView from the session user type. Agent and CashierAgent set the first flag,
     * VipCustomer sets the second, and any other type leaves both false.
     */
    boolean isAgentOrCashier, isPC;
    /**
     * Shared request state for every SwapAbroad call. Its request type decides how
     * onRequestCompleted reads the next SwapAbroad reply.
     */
    SwapAbroadModel objSwapAbroadModel;
    Context context;
    String CountryDetails, CountryUrl;
    ImageLoader imageLoader;
    /**
     * Tells onActivityResult which field gets the picked number, because both pickers share the
     * PICK_CONTACT request code.
     */
    Boolean isContactPickerSender;
    /**
     * Customer id from the sender lookup. For non-VIP users it becomes the sender id in the
     * recipient lookup and the limits id passed to the success screen, and it stays 0 until a
     * sender lookup succeeds.
     */
    int senderVipId;
    CustomErrorMessage errormessage;
    /**
     * Set just before the success screen starts, so that onPause keeps the
     * international-transaction flag on for that screen.
     */
    boolean IsSuccessPage = false;
    ImageButton btn_next_light;

    /**
     * Computed in callGetInternationalCustomer just before the call, from either the session VIP
     * id or senderVipId.
     */
    int SenderCustomerId = 0;
    int AgentId = 0;

    /**
     * Request code shared by both contact pickers, matched in onActivityResult.
     */
    private static final int PICK_CONTACT = 1;
    /**
     * Holds the id of the field whose focus-loss request is pending, or 0 when none is. While it
     * is nonzero, the next focus loss only clears it and sends nothing. Success replies for the
     * lookups and SwapAbroad clear it. Failure replies leave it unchanged, so the focus loss after
     * a failed request only clears it.
     */
    int PreviousView = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the views and listeners and starts the startup chain through setView. The progress
        // dialog shown here stays up until the AuthorizeService reply or any failure reply
        // dismisses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_to_wallet);
        context = this;
        CustomProgressDialog.showProgressDailog(this);
        // Switched back to false at the same points where the progress dialog is dismissed.
        SessionManager.setServicesSeriesEnabled(true, context);
        /* ImageViews */
        AppUserImage = (MLRoundedImageView) findViewById(R.id.AppUserImage);
        SenderProfileImage = (MLRoundedImageView) findViewById(R.id.SenderProfileImage);
        RecepientProfileImage = (MLRoundedImageView) findViewById(R.id.RecepientProfileImage);
        /* Text View */
        txtAppUserName = (CustomTextView) findViewById(R.id.txtAppUserName);
        txtheading = (CustomTextView) findViewById(R.id.txtheading);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        txtSenderName = (CustomTextView) findViewById(R.id.txtSenderName);
        txtSenderFee = (CustomTextView) findViewById(R.id.txtSenderFee);
        txtReceiverFee = (CustomTextView) findViewById(R.id.txtReceiverFee);
        txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
        lblTotalReceivedSender = (CustomTextView) findViewById(R.id.lblTotalReceivedSender);
        lblTotalReceivedReceiver = (CustomTextView) findViewById(R.id.lblTotalReceivedReceiver);
        txtTotalToReceive = (CustomTextView) findViewById(R.id.txtTotalToReceive);
        txtTotalToReceiveInRecCountry = (CustomTextView) findViewById(R.id.txtTotalToReceiveInRecCountry);
        txtRecepientName = (CustomTextView) findViewById(R.id.txtRecepientName);
        txtPinCode = (CustomTextView) findViewById(R.id.txtPinCode);
        /* EDitTexts */
        edt_sender = (CustomEditText) findViewById(R.id.edt_sender);
        // Only these three edit fields report focus changes; the message and code fields do not.
        edt_sender.setOnFocusChangeListener(this);
        edt_recepient = (CustomEditText) findViewById(R.id.edt_recepient);
        edt_recepient.setOnFocusChangeListener(this);
        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);
        edt_amount.setOnFocusChangeListener(this);
        edt_message = (CustomEditText) findViewById(R.id.edt_message);
        edt_PinCode = (CustomEditText) findViewById(R.id.edt_PinCode);
        /* ImageButton */
        btnExecute = (CustomImageButton) findViewById(R.id.btnExecute);
        btn_addSender = (CustomImageButton) findViewById(R.id.btn_addSender);
        btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        // The light next button is never shown on this screen.
        btn_next_light.setVisibility(View.GONE);
        /* Spinner */
        ddl_country = (Spinner) findViewById(R.id.ddl_country);
        /* LinearLayout */
        rl_sender_fee = (LinearLayout) findViewById(R.id.rl_sender_fee);
        rl_Receiver_fee = (LinearLayout) findViewById(R.id.rl_Receiver_fee);
        rlTotalToPay = (LinearLayout) findViewById(R.id.rlTotalToPay);
        rlTotalToReceive = (LinearLayout) findViewById(R.id.rlTotalToReceive);
        rlTotalToReceiveInRecCountry = (LinearLayout) findViewById(R.id.rlTotalToReceiveInRecCountry);
        ll_recepeint = (LinearLayout) findViewById(R.id.ll_recepeint);
        ll_AppUser = (LinearLayout) findViewById(R.id.ll_AppUser);
        ll_sender = (LinearLayout) findViewById(R.id.ll_sender);
        ll_sender_details = (LinearLayout) findViewById(R.id.ll_sender_details);
        ll_recepeint_details = (LinearLayout) findViewById(R.id.ll_recepeint_details);

        // One model instance lives for the whole activity. Every later request type and every
        // lookup result is written into it.
        imageLoader = new ImageLoader(this);
        objSwapAbroadModel = new SwapAbroadModel();
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        Anibar.setVisibility(View.VISIBLE);
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);
        // Capture button clicks
        btnExecute.setOnClickListener(this);
        btn_addSender.setOnClickListener(this);
        btn_addrecepient.setOnClickListener(this);
        // Called last, after all views and listeners exist, because it leads to the network calls
        // whose replies touch these views.
        setView();
    }

    /**
     * Sets up the layout for the user type and then starts authorization. Agents and cashiers type
     * a sender number and a 6-character secure code. VIP customers see their own name and picture
     * in place of the sender entry.
     */
    void setView() {
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));
        isAgentOrCashier = (SessionManager.getUserType(this.context) == Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(this.context) == Constants.enUserTypes.CashierAgent.getValue()) ? true : false;
        isPC = (SessionManager.getUserType(this.context) == Constants.enUserTypes.VipCustomer.getValue()) ? true : false;
        if (isAgentOrCashier) {
            ll_AppUser.setVisibility(View.GONE);
            ll_sender.setVisibility(View.VISIBLE);
            txtheading.setText(getResources().getString(R.string.swap_abroad_heading));
            txtPinCode.setText(getString(R.string.secure_code));
            // LengthFilter(6) caps the code at 6 characters, so typing "1234567" leaves "123456".
            edt_PinCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }
        if (isPC) {
            // The name shown is the session name and surname joined by one space.
            txtAppUserName.setText(SessionManager.getUserName(this.context) + " " + SessionManager.getUserSurname(this.context));
            UtilHelper.LoadImage(context, SessionManager.getmCustomerImage(context), AppUserImage, true);
            ll_AppUser.setVisibility(View.VISIBLE);
            ll_sender.setVisibility(View.GONE);
            ll_sender_details.setVisibility(View.GONE);
        }
        authorizeSwapAbroad();
    }

    /**
     * Prepares the model for the AuthorizeService request without sending it. The request is sent
     * only after the country list and the current date/time arrive. Both Europe flags are false,
     * and the country handlers leave out European entries.
     */
    void authorizeSwapAbroad() {
        objSwapAbroadModel.setRequestType(Constants.enRequestType.AuthorizeService.getValue());
        objSwapAbroadModel.setServiceId(Constants.enServiceType.WalletToWallet_International.getValue());
        objSwapAbroadModel.setSenderAppId(SessionManager.getApplicationUserId(context));
        objSwapAbroadModel.setCountryCodeId(SessionManager.getCountryCodeId(context));
        objSwapAbroadModel.setCurrencyCodeId(SessionManager.getCurrencyCodeId(context));
        objSwapAbroadModel.setIsEurope(false);
        objSwapAbroadModel.setisReceiverEuropeCountry(false);
        // Only one of the agent id and the VIP sender id is set, depending on the user type. A
        // user who is neither sets neither.
        if (isAgentOrCashier)
            objSwapAbroadModel.setAgentId(SessionManager.getAgentId(context));
        if (isPC)
            objSwapAbroadModel.setSenderVIPId(SessionManager.getVIPCustomerId(context));
        callGetAllCountriesDetail();
    }

    /**
     * Asks the user to confirm leaving. Only the positive button acts, and it calls
     * UtilHelper.CancelCurrentProcess; the negative button just closes the dialog.
     */
    public void showCancelAlert() {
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
                        // do nothing
                    }
                })
                .show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // This lookup runs after show(), when the dialog's content view exists, so the message
        // view can be found and styled.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf");
        textView.setTypeface(face);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Returns true only when isPhoneValid accepts the text and PhoneNumberUtil can parse it. An
     * empty region is passed, so parsing depends on the leading '+' country prefix that the regex
     * already requires. A regex failure and a parse exception both show the same error message and
     * return false.
     */
    public Boolean ValidatePhone(String sPrimaryPhone) {

        Boolean isValid = false;
        try {
            if (isPhoneValid(sPrimaryPhone)) {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber numberProto = phoneUtil.parse(sPrimaryPhone, "");
                int countryCode = numberProto.getCountryCode();
                isValid = true;
            } else {
                errormessage.ShowErrorMessage(this, getResources().getString(R.string.er_enter_valid_phone_num_with_signs));
            }
        } catch (Exception e) {
            errormessage.ShowErrorMessage(this, getResources().getString(R.string.er_enter_valid_phone_num_with_signs));
        }
        return isValid;
    }

    /**
     * The pattern accepts a '+' followed by one or more digits and nothing else. "+15550100"
     * matches, while "15550100", "+1 555 0100" and "+" do not.
     */
    public Boolean isPhoneValid(String sPhone) {
        String phoneNumberRegex = "^\\+\\d+$";
        Pattern p = Pattern.compile(phoneNumberRegex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(sPhone);
        return m.matches();
    }

    /**
     * The sender field is required only for agents and cashiers; the recipient, amount and code
     * are always required. Only the amount and the code get inline "required" marks. When all
     * fields pass, the model switches to Execute, and the request goes out with whatever fee,
     * sender and receiver data earlier replies stored in it.
     */
    void CheckValidationOnExecute() {
        if ((isAgentOrCashier && edt_sender.getText().length() == 0) || edt_recepient.getText().length() == 0 || edt_amount.getText().length() == 0 || edt_PinCode.getText().length() == 0) {
            errormessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
            if (edt_amount.getText().length() == 0)
                edt_amount.setError(getString(R.string.required));
            if (edt_PinCode.getText().length() == 0)
                edt_PinCode.setError(getString(R.string.required));
        } else {
            objSwapAbroadModel.setRequestType(Constants.enRequestType.Execute.getValue());
            objSwapAbroadModel.setCode(edt_PinCode.getText().toString());
            objSwapAbroadModel.setMessage(edt_message.getText().toString());
            callSwapAbroadService();
        }
    }

    /**
     * Loads the alternative country lookup. Its reply is handled under the "GetAllCountriesLookup"
     * tag, which reads different key names from the detail list.
     */
    void callGetAllCountriesLookup() {
        try {
            SwapAbroadBusiness.GetAllCountriesLookup("", 0, context, this, "GetAllCountriesLookup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent with the device UDID. Its reply fills the country spinner and continues the startup
     * chain.
     */
    void callGetAllCountriesDetail() {
        try {
            SwapAbroadBusiness.GetAllCountriesDetail(SessionManager.getUdid(context), context, this, "GetAllCountriesDetail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the model with whatever request type it currently holds. The execute button is
     * disabled first. Any successful SwapAbroad reply enables it again, and so does a failed
     * Execute reply.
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
     * Looks up the sender by the typed number within the logged-in user's country. The reply fills
     * the sender panel and the model's sender ids.
     */
    void callGetCustomerDetailByMobileNumber() {
        String MobileNumber = edt_sender.getText().toString();
        int CountryId = SessionManager.getCountryCodeId(context);
        try {
            ServiceBusiness.GetCustomerDetailByMobileNumber(0, MobileNumber, CountryId, false, context, this, "GetCustomerDetailByMobileNumber");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the recipient in the selected country. The sender side is the VIP customer with
     * agent 0 for VIP users, or senderVipId with the session agent for the others. An agent must
     * therefore resolve the sender first, or a sender id of 0 is sent.
     */
    void callGetInternationalCustomer() {
        try {
            if (isPC) {
                SenderCustomerId = SessionManager.getVIPCustomerId(context);
                AgentId = 0;
            } else {
                SenderCustomerId = senderVipId;
                AgentId = SessionManager.getAgentId(context);
            }
            String ReceiverMobile = edt_recepient.getText().toString();
            String agentMobile = "";
            String agentPlatform = "";
            String udiD = SessionManager.getUdid(context);
            SwapAbroadBusiness.GetInternationalCustomer(OkapiId, SenderCustomerId, AgentId, ReceiverMobile, agentMobile, agentPlatform, udiD, context, this, "GetInternationalCustomer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the server's current date/time. The reply stores it in the model and sends the
     * pending SwapAbroad request. If the call throws, the chain stops here and a generic error is
     * shown.
     */
    private void callGetCurrentDateTime() {
        try {
            ServiceBusiness.GetCurrentDateTime(context, WalletToWallet.this, "GetCurrentDateTime");
        } catch (Exception e) {
            // store exception message in Activity/Debug logs
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            errormessage.ShowGenericErrorMessage(WalletToWallet.this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A click that UtilHelper.isExecutionValid rejects is dropped before any handling.
        if (!UtilHelper.isExecutionValid(v))
            return;
        switch (v.getId()) {
            case R.id.btnExecute:
                errormessage.HideErrorMessage();
                CheckValidationOnExecute();
                break;
            case R.id.btn_addSender:
                // The flag must be set before the picker starts, because the result arrives later
                // in onActivityResult.
                isContactPickerSender = true;
                Intent intentFirst = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intentFirst.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intentFirst, PICK_CONTACT);
                // Focusing the field means the picked number is validated and looked up by
                // onFocusChange when the field later loses focus. setText in onActivityResult does
                // not start a lookup itself.
                edt_sender.requestFocus();
                break;
            case R.id.btn_addrecepient:
                isContactPickerSender = false;
                Intent intentSecond = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intentSecond.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intentSecond, PICK_CONTACT);
                edt_recepient.requestFocus();
                break;
            case R.id.btn_cancel:
                showCancelAlert();
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    // Only a successful pick with a data URI is read. A cancelled picker changes
                    // nothing.
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        Cursor c = null;
                        try {
                            c = getContentResolver().query(contactData, new String[]{
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.TYPE,
                            }, null, null, null);
                            // Only the first row's number is used. Spaces are removed, so "+1 555
                            // 0100" becomes "+15550100". Other separators stay, and isPhoneValid
                            // will then reject the number on focus loss.
                            if (c != null && c.moveToFirst()) {
                                String number = c.getString(0);
                                c.getInt(1);
                                number = number.replace(" ", "");
                                if (isContactPickerSender) {
                                    edt_sender.setText(number);
                                    SessionManager.setIsInternationalTransaction(true, context);
                                } else {
                                    edt_recepient.setText(number);
                                    SessionManager.setIsInternationalTransaction(true, context);
                                }
                            }
                        } finally {
                            // The cursor is closed in finally, so it is released even if reading a
                            // column throws.
                            if (c != null) {
                                c.close();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestCompleted(String result, String requestType) throws JSONException {
        int objServiceType = Constants.enServiceType.WalletToWallet_International.getValue();
        JSONObject json = new JSONObject(result);
        boolean success = Boolean.parseBoolean(json.get("IsSuccess").toString());
        errormessage.HideErrorMessage();
        if (success) {
            if (requestType.equalsIgnoreCase("SwapAbroad")) {
                PreviousView = 0;
                btnExecute.setEnabled(true);
                // Which part of the reply to read depends on the model's current request type, not
                // on which request produced the reply. A Fee reply that arrives after the type has
                // changed is therefore handled as that newer type.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    objSwapAbroadModel.initializeAuthorizeService(json);
                    // This is where the progress dialog from onCreate ends on a normal startup.
                    CustomProgressDialog.dismissProgressDailog();
                    SessionManager.setServicesSeriesEnabled(false, context);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    objSwapAbroadModel.initializeFee(json);
                    // The sender fee, receiver fee, total to pay and total to receive are all
                    // labelled with the sender country's three-letter code. Only the amount in the
                    // receiving country uses the receiver's code.
                    txtSenderFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getSenderFee()));
                    txtReceiverFee.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getReceiverFee()));
                    txtTotalToPay.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToPay()));
                    lblTotalReceivedSender.setText(getString(R.string.total_to_receive_bracket) + objSwapAbroadModel.getSenderCountryCode3() + "):");
                    txtTotalToReceive.setText(objSwapAbroadModel.getSenderCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceive()));
                    lblTotalReceivedReceiver.setText(getString(R.string.total_to_receive_bracket) + objSwapAbroadModel.getReceiverCountryCode3() + "):");
                    txtTotalToReceiveInRecCountry.setText(objSwapAbroadModel.getReceiverCountryCode3() + " " + UtilHelper.FormatDouble(objSwapAbroadModel.getTotalToReceiveInReceiverCountry()));
                    rl_sender_fee.setVisibility(View.VISIBLE);
                    // The receiver fee row is shown only when that fee is nonzero.
                    rl_Receiver_fee.setVisibility(objSwapAbroadModel.getReceiverFee() != 0 ? View.VISIBLE : View.GONE);
                    rlTotalToPay.setVisibility(View.VISIBLE);
                    rlTotalToReceiveInRecCountry.setVisibility(View.VISIBLE);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    objSwapAbroadModel.initializeExecute(json);
                    Intent intent = new Intent(WalletToWallet.this, SwapAbroadSuccess.class);
                    // The success screen's values are copied from this reply, not from the model.
                    intent.putExtra("SenderTransactionNumber", json.getString("SenderTransactionNumber"));
                    intent.putExtra("ReceiverTransactionNumber", json.getString("ReceiverTransactionNumber"));
                    intent.putExtra("Amount", json.getDouble("Amount"));
                    intent.putExtra("SenderFee", json.getDouble("SenderFee"));
                    intent.putExtra("ReceiverFee", json.getDouble("ReceiverFee"));
                    intent.putExtra("TotalToPay", json.getDouble("TotalToPay"));
                    intent.putExtra("TotalToReceive", json.getDouble("TotalToReceive"));
                    intent.putExtra("TotalToReceiveInReceiverCountry", json.getDouble("TotalToReceiveInReceiverCountry"));
                    intent.putExtra("SenderCountryCode3", json.getString("SenderCountryCode3"));
                    intent.putExtra("ReceiverCountryCode3", json.getString("ReceiverCountryCode3"));
                    if (isPC)
                        intent.putExtra("Heading", getString(R.string.wallet_to_wallet));
                    else
                        intent.putExtra("Heading", getString(R.string.swap_abroad));
                    intent.putExtra("serviceId", objServiceType);
                    intent.putExtra("CustomerIdForLimits", senderVipId);
                    intent.putExtra("Message", json.getString("Message"));
                    String transDate = json.getString("Date");
                    // Keeps the text before the first "T", so "YYYY-MM-DDThh:mm:ss" becomes
                    // "YYYY-MM-DD". A date string without "T" makes indexOf return -1, and
                    // substring then throws.
                    intent.putExtra("Date", transDate.substring(0, transDate.indexOf("T")));
                    // Set before startActivity so that the onPause that follows does not clear the
                    // international-transaction flag.
                    IsSuccessPage = true;
                    startActivity(intent);
                }
            } else if (requestType.equalsIgnoreCase("GetAllCountriesLookup")) {
                RequiredCountriesArr = new JSONArray();
                JSONArray tempArr = new JSONArray();
                AllCountriesList = new JSONArray();
                AllCountriesList = json.getJSONArray("AllCountriesList");
                List<String> list = new ArrayList<String>();
                // GlbInt starts at -1 and is raised before each put, so the kept countries fill
                // indexes 0, 1, 2… with no gaps. For example, five countries with the user's own
                // country and one Europe entry removed give indexes 0 to 2.
                int GlbInt = -1;
                for (int i = 0; i < AllCountriesList.length(); i++) {
                    // This lookup list is filtered on "OkapisId" against both the session country
                    // id and the Europe value.
                    if (AllCountriesList.getJSONObject(i).getInt("OkapisId") != SessionManager.getCountryCodeId(context) && AllCountriesList.getJSONObject(i).getInt("OkapisId") != Constants.enOkapis.Europe.getValue()) {
                        GlbInt++;
                        tempArr.put(GlbInt, AllCountriesList.getJSONObject(i));
                    }
                }
                // The spinner labels are built from the sorted array in its order, so spinner
                // position i always refers to RequiredCountriesArr entry i.
                RequiredCountriesArr = UtilHelper.sortJSONArrayAlphabetically(tempArr);
                for (int i = 0; i < RequiredCountriesArr.length(); i++) {
                    list.add(RequiredCountriesArr.getJSONObject(i).getString("CountryName"));
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                ddl_country.setAdapter(dataAdapter);
                // The date/time call continues the startup chain, and its reply sends the pending
                // SwapAbroad request.
                callGetCurrentDateTime();
                ddl_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        try {
                            // A new country invalidates the recipient, the amount and any fee
                            // quote, so all of them and the model's fee fields are cleared before
                            // the new country's data is stored.
                            edt_recepient.setText("");
                            ll_recepeint_details.setVisibility(View.GONE);
                            edt_amount.setText("");
                            rl_sender_fee.setVisibility(View.GONE);
                            rl_Receiver_fee.setVisibility(View.GONE);
                            rlTotalToPay.setVisibility(View.GONE);
                            rlTotalToReceive.setVisibility(View.GONE);
                            rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                            objSwapAbroadModel.initializeFeeNull();
                            // The lookup list supplies the URL under "Url" and the id under
                            // "OkapisId". The currency id is kept here but not copied into the
                            // model.
                            ReceivingCountryURL = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("Url");
                            objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURL);
                            ReceiverCountryCodeId = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("CountryId");
                            objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryCodeId);
                            ReceiverCurrencyCodeId = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("CurrencyId");
                            ReceiverCountryCode3 = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryCode3");
                            objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3);
                            ReceiverCountryCodeNum = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryCodeNum");
                            objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNum);
                            OkapiId = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("OkapisId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });
            } else if (requestType.equalsIgnoreCase("GetAllCountriesDetail")) {
                RequiredCountriesArr = new JSONArray();
                AllCountriesList = new JSONArray();
                JSONArray tempArr = new JSONArray();
                AllCountriesList = json.getJSONArray("AllCountries");
                List<String> list = new ArrayList<String>();
                int GlbInt = -1;
                for (int i = 0; i < AllCountriesList.length(); i++) {
                    // The detail list drops the user's own country by "CountryId" and drops every
                    // country whose "ContinentId" is Europe. If no country remains, the spinner is
                    // empty and the receiver fields keep their defaults of 0 and "".
                    if (AllCountriesList.getJSONObject(i).getInt("CountryId") != SessionManager.getCountryCodeId(context) && AllCountriesList.getJSONObject(i).getInt("ContinentId") != Constants.enContinents.Europe.getValue()) {
                        GlbInt++;
                        tempArr.put(GlbInt, AllCountriesList.getJSONObject(i));
                    }
                }
                RequiredCountriesArr = UtilHelper.sortJSONArrayAlphabetically(tempArr);
                for (int i = 0; i < RequiredCountriesArr.length(); i++) {
                    list.add(RequiredCountriesArr.getJSONObject(i).getString("CountryName"));
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                ddl_country.setAdapter(dataAdapter);
                callGetCurrentDateTime();
                ddl_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        try {
                            edt_recepient.setText("");
                            ll_recepeint_details.setVisibility(View.GONE);
                            edt_amount.setText("");
                            rl_sender_fee.setVisibility(View.GONE);
                            rl_Receiver_fee.setVisibility(View.GONE);
                            rlTotalToPay.setVisibility(View.GONE);
                            rlTotalToReceive.setVisibility(View.GONE);
                            rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                            objSwapAbroadModel.initializeFeeNull();
                            // The detail list supplies the URL under "ReceivingCountryURL" and the
                            // id under "OkapiId". Unlike the lookup handler, this one also copies
                            // the currency id into the model.
                            ReceivingCountryURL = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("ReceivingCountryURL");
                            objSwapAbroadModel.setReceivingCountryURL(ReceivingCountryURL);
                            ReceiverCountryCodeId = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("CountryId");
                            objSwapAbroadModel.setReceiverCountryCodeId(ReceiverCountryCodeId);
                            ReceiverCurrencyCodeId = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("CurrencyId");
                            objSwapAbroadModel.setReceiverCurrencyCodeId(ReceiverCurrencyCodeId);
                            ReceiverCountryCode3 = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryCode3");
                            objSwapAbroadModel.setReceiverCountryCode3(ReceiverCountryCode3);
                            ReceiverCountryCodeNum = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getString("CountryCodeNum");
                            objSwapAbroadModel.setReceiverCountryCodeNum(ReceiverCountryCodeNum);
                            OkapiId = RequiredCountriesArr.getJSONObject(ddl_country.getSelectedItemPosition()).getInt("OkapiId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });
            } else if (requestType.equalsIgnoreCase("GetCustomerDetailByMobileNumber")) {
                PreviousView = 0;
                //get Customer Data
                Anibar.setInternationalCustomerProperties(json.getInt("CustomerId"), true);
                // Stored both in the field, for the recipient lookup and the success screen, and
                // in the model, for the SwapAbroad requests.
                senderVipId = json.getInt("CustomerId");
                objSwapAbroadModel.setSenderVIPId(senderVipId);
                objSwapAbroadModel.setSenderAppId(json.getInt("AppUserId"));
                String Name = json.getString("CustomerName") + " " + json.getString("CustomerSurname");
                txtSenderName.setText(Name);
                // The sender image comes from the reply as given, while the recipient image below
                // is prefixed with the receiving country's URL.
                UtilHelper.LoadImage(context, json.getString("CustomerImage"), SenderProfileImage, true);
                ll_sender_details.setVisibility(View.VISIBLE);
            } else if (requestType.equalsIgnoreCase("GetInternationalCustomer")) {
                PreviousView = 0;
                //get Customer Data
                objSwapAbroadModel.setRcvAppId(json.getInt("RcvAppId"));
                objSwapAbroadModel.setRcvVIPId(json.getInt("RcvVIPId"));
                // The receiver's app id, VIP id and QA flag are kept in the model for the Fee and
                // Execute requests.
                objSwapAbroadModel.setReceiverIsQA(json.getBoolean("IsReceiverQA"));
                String Name = json.getString("Name") + " " + json.getString("Surname");
                txtRecepientName.setText(Name);
                // The image address is the selected country's URL and the image name joined with
                // no separator.
                UtilHelper.LoadImage(context, ReceivingCountryURL + json.getString("ImageName"), RecepientProfileImage, true);
                ll_recepeint_details.setVisibility(View.VISIBLE);
            } else if (requestType.equalsIgnoreCase("GetCurrentDateTime")) {
                String CurrentDateTime = json.getString("CurrentDateTime");
                objSwapAbroadModel.setDate(CurrentDateTime);
                // At startup the model still holds AuthorizeService here, so this sends the
                // authorization request.
                callSwapAbroadService();
            }
        } else {
            if (requestType.equalsIgnoreCase("SwapAbroad")) {
                // A failed Fee request hides the quote rows and clears the model's fee values so
                // that no stale quote remains.
                if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Fee.getValue()) {
                    rl_sender_fee.setVisibility(View.GONE);
                    rl_Receiver_fee.setVisibility(View.GONE);
                    rlTotalToPay.setVisibility(View.GONE);
                    rlTotalToReceive.setVisibility(View.GONE);
                    rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                    objSwapAbroadModel.initializeFeeNull();
                    errormessage.ShowErrorMessage(context, json.getString("Error"));
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.Execute.getValue()) {
                    errormessage.ShowErrorMessage(context, json.getString("Error"));
                    btnExecute.setEnabled(true);
                } else if (objSwapAbroadModel.getRequestType() == Constants.enRequestType.AuthorizeService.getValue()) {
                    errormessage.ShowErrorMessage(context, json.getString("Error"));
                }
            } else if (requestType.equalsIgnoreCase("GetCustomerDetailByMobileNumber")) {
                // A failed sender lookup zeroes the sender ids in the model and the bar and hides
                // the sender panel. senderVipId keeps its previous value.
                Anibar.setInternationalCustomerProperties(0, true);
                ll_sender_details.setVisibility(View.GONE);
                objSwapAbroadModel.setSenderVIPId(0);
                objSwapAbroadModel.setSenderAppId(0);
                errormessage.ShowErrorMessage(WalletToWallet.this, json.get("Error").toString());
            } else if (requestType.equalsIgnoreCase("GetInternationalCustomer")) {
                // A failed recipient lookup zeroes the receiver ids in the model and hides the
                // recipient panel.
                objSwapAbroadModel.setRcvAppId(0);
                objSwapAbroadModel.setRcvVIPId(0);
                ll_recepeint_details.setVisibility(View.GONE);
                errormessage.ShowErrorMessage(WalletToWallet.this, json.get("Error").toString());
            } else {
                errormessage.ShowErrorMessage(WalletToWallet.this, json.get("Error").toString());
                btnExecute.setEnabled(true);
            }
            // Every failure reply ends the progress dialog and the services-series flag, including
            // a failure during the startup chain.
            CustomProgressDialog.dismissProgressDailog();
            SessionManager.setServicesSeriesEnabled(false, context);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edt_sender:
                if (!hasFocus) {
                    if (PreviousView == 0) {
                        PreviousView = R.id.edt_sender;
                        if (edt_sender.getText().length() == 0) {
                            PreviousView = 0;
                            ll_sender_details.setVisibility(View.GONE);
                            Anibar.setInternationalCustomerProperties(0, true);
                        } else if (ValidatePhone(edt_sender.getText().toString())) {
                            callGetCustomerDetailByMobileNumber();
                        } else {
                            PreviousView = 0;
                            Anibar.setInternationalCustomerProperties(0, true);
                            ll_sender_details.setVisibility(View.GONE);
                        }
                    } else {
                        PreviousView = 0;
                    }
                }
                break;
            case R.id.edt_recepient:
                if (!hasFocus) {
                    if (PreviousView == 0) {
                        PreviousView = R.id.edt_recepient;
                        if (edt_recepient.getText().length() == 0) {
                            PreviousView = 0;
                            ll_recepeint_details.setVisibility(View.GONE);
                        } else if (ValidatePhone(edt_recepient.getText().toString())) {
                            callGetInternationalCustomer();
                        } else {
                            PreviousView = 0;
                            ll_recepeint_details.setVisibility(View.GONE);
                        }
                    } else {
                        PreviousView = 0;
                    }
                }
                break;
            case R.id.edt_amount:
                // This runs on gaining and on losing focus, so any visit to the amount field
                // clears the typed code.
                edt_PinCode.setText("");
                if (!hasFocus) {
                    if (PreviousView == 0) {
                        PreviousView = R.id.edt_amount;
                        // A non-empty amount hides the old quote and asks for a new one by sending
                        // the model as a Fee request. For example, "100" is parsed to 100.0 and
                        // becomes the model amount.
                        if (!(edt_amount.getText().toString().isEmpty())) {
                            rl_sender_fee.setVisibility(View.GONE);
                            rl_Receiver_fee.setVisibility(View.GONE);
                            rlTotalToPay.setVisibility(View.GONE);
                            rlTotalToReceive.setVisibility(View.GONE);
                            rlTotalToReceiveInRecCountry.setVisibility(View.GONE);
                            // The amount is parsed as a plain double. Text that is not a number,
                            // such as "1,5", gets no fee quote.
                            try {
                                objSwapAbroadModel.setAmount(Double.parseDouble(edt_amount.getText().toString()));
                            } catch (NumberFormatException e) {
                                // The break leaves the switch with PreviousView cleared and the
                                // quote rows hidden, and no fee request is sent.
                                PreviousView = 0;
                                break;
                            }
                            // The request type must be switched to Fee before sending, because the
                            // reply is read by this type.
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
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving for any screen other than the success page turns the international-transaction
        // flag off. onResume turns it back on when the user returns.
        if (!IsSuccessPage)
            SessionManager.setIsInternationalTransaction(false, context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is also set whenever a contact is picked, and it is cleared again by onPause.
        SessionManager.setIsInternationalTransaction(true, context);
    }
}
