/*
 * Runs the screen for sending money from this app's account to a mobile wallet in a chosen
 * country, for either a VIP customer (the sender is the signed-in user) or an agent (who must
 * first look up a sender by phone number). The steps are driven by the server's replies: choosing
 * a country triggers a KYC check, whose approval loads that country's wallets. Losing focus on the
 * amount fetches the fee, and the execute button validates the form and sends the transfer. Every
 * server call passes a tag string that comes back as methodName in onRequestCompleted, which
 * routes the reply. The country, wallet, sender and service fields written by those replies are
 * the shared state that the later calls read.
 */
package sspp.okapi.APG;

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
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;

/**
 * Registers itself as the click and focus listener for its views, and receives server replies
 * through the onRequestCompleted override, so each ServiceBusiness call's last argument must match
 * one of the tags tested there.
 */
public class OkapiToAPGWallet extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    Context context;

    CustomImageButton ibtn_execute, btn_cancel, ibtn_addrecepient;
    /**
     * Country list as returned by the server; spinner position p maps to index p - 1 here, because
     * position 0 of the spinner is the "select" placeholder.
     */
    JSONArray APGCountries;
    Spinner sp_countries, sp_wallets;
    /**
     * countryCode and toCountry both hold the selected country's two-letter ISO code,
     * receiverCurrencyType its three-letter ISO code, and countryWallet the "mnc" value of the
     * chosen wallet; all are read later by the fee and send calls.
     */
    String countryCode, countryWallet, receiverCurrencyType, walletNumber, amount, toCountry;
    CustomEditText edt_WalletNumber, edt_Amount, edt_PinCode, edt_sender;
    /**
     * SenderCustomerId is the VIP's own id or the id of the sender found by phone lookup; agentId
     * is 0 for VIP users; serviceId is set to the domestic or international service value when a
     * country is chosen.
     */
    int SenderCustomerId, receiverCountryID, agentId, serviceId;
    CustomTextView txtFee, txtTotalToPay, txtSenderName, txtCode, txtheading;
    CustomErrorMessage errorMessage;
    LinearLayout ll_TransactionDetail, ll_Fee, ll_TotalToPay, ll_SenderCustomer, ll_sender,ll_dummyLayoutSpinner;
    RelativeLayout rl_ddlCountries;
    CustomAnimationBar Anibar;
    MLRoundedImageView ProfileImage;
    CustomTextView txtSelectCountry, txtCurrency;
    int PreviousView = 0;
    /**
     * Request code passed to the contact picker and matched in onActivityResult.
     */
    private static final int PICK_CONTACT = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_okapi_to_apgwallet);
        context = this;
        sp_countries = (Spinner) findViewById(R.id.sp_countries);
        sp_wallets = (Spinner) findViewById(R.id.sp_wallets);
        txtCurrency=(CustomTextView)findViewById(R.id.txtCurrency);
        txtFee = (CustomTextView) findViewById(R.id.txtFee);
        txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
        txtSenderName = (CustomTextView) findViewById(R.id.txtSenderName);
        txtCode = (CustomTextView) findViewById(R.id.txtCode);
        txtheading = (CustomTextView) findViewById(R.id.txtheading);
        txtSelectCountry = (CustomTextView) findViewById(R.id.txtSelectCountry);

        ll_TransactionDetail = (LinearLayout) findViewById(R.id.ll_TransactionDetail);
        ll_Fee = (LinearLayout) findViewById(R.id.ll_Fee);
        ll_TotalToPay = (LinearLayout) findViewById(R.id.ll_TotalToPay);
        ll_SenderCustomer = (LinearLayout) findViewById(R.id.ll_SenderCustomer);
        ll_sender = (LinearLayout) findViewById(R.id.ll_sender);
        ll_dummyLayoutSpinner=(LinearLayout)findViewById(R.id.ll_dummyLayoutSpinner);
        rl_ddlCountries = (RelativeLayout) findViewById(R.id.rl_ddlCountries);

        Anibar = (CustomAnimationBar) findViewById(R.id.cus_animbar);

        edt_WalletNumber = (CustomEditText) findViewById(R.id.edt_WalletNumber);
        edt_Amount = (CustomEditText) findViewById(R.id.edt_Amount);
        edt_PinCode = (CustomEditText) findViewById(R.id.edt_PinCode);
        edt_sender = (CustomEditText) findViewById(R.id.edt_sender);
        ibtn_execute = (CustomImageButton) findViewById(R.id.ibtn_execute);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        ibtn_addrecepient = (CustomImageButton) findViewById(R.id.ibtn_addrecepient);
        errorMessage = (CustomErrorMessage) findViewById(R.id.errorMessage);
        ProfileImage = (MLRoundedImageView) findViewById(R.id.SenderProfileImage);

        ibtn_execute.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        ibtn_addrecepient.setOnClickListener(this);

        edt_Amount.setOnFocusChangeListener(this);

        edt_Amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the amount empties the PIN or secure code, so the code must be typed
                // again after the amount changes.
                edt_PinCode.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        txtCurrency.setText(SessionManager.getCurrencyReceived(context));


        // VIP path: the sender is the logged-in customer, so the sender search block is hidden and
        // the code field takes at most 4 characters.
        if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
            SenderCustomerId = SessionManager.getVIPCustomerId(context);
            agentId = 0;
            ll_SenderCustomer.setVisibility(View.GONE);
            edt_PinCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)}); //4chars only
            txtCode.setText(getResources().getString(R.string.pin_code));

        } else {
            // Agent path: the country spinner stays disabled until a sender is found. The overlay
            // layout and the country row take the taps instead and clear focus from the sender
            // field, which starts the sender lookup in onFocusChange.
            agentId = SessionManager.getAgentId(context);
            sp_countries.setEnabled(false);
            ll_dummyLayoutSpinner.setOnClickListener(this);
            edt_sender.setOnFocusChangeListener(this);
            rl_ddlCountries.setOnClickListener(this);

            // Agents enter a secure code of up to 6 characters instead of the VIP's 4-character
            // PIN.
            edt_PinCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)}); //6chars only
            txtCode.setText(getResources().getString(R.string.secure_code));

            edt_sender.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Any change to the sender number undoes the whole form: country back to the
                    // placeholder and locked again, amount cleared, fee and detail sections
                    // hidden. The next sender lookup has to succeed before a country can be
                    // picked.
                    sp_countries.setSelection(0);
                    sp_countries.setEnabled(false);
                    ll_dummyLayoutSpinner.setVisibility(View.VISIBLE);
                    edt_Amount.setText("");
                    ll_Fee.setVisibility(View.GONE);
                    ll_TotalToPay.setVisibility(View.GONE);
                    ll_TransactionDetail.setVisibility(View.GONE);
                    ll_sender.setVisibility(View.GONE);
                    errorMessage.HideErrorMessage();
                    Anibar.SetCustomerProperties(0,false);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // Both user types start by loading the country list; its reply fills sp_countries and
        // installs the selection listener.
        callGetAPGCountryList();

    }

    private void callGetAPGCountryList() {
        try {
            // Each call* method only logs an exception thrown while starting the request; the
            // reply itself arrives later in onRequestCompleted under the tag given here.
            ServiceBusiness.GetAPGCountryList(SessionManager.getUdid(context), this, this, "GetAPGCountryList");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    private void callGetAPGWallets() {
        try {
            // Uses the countryCode stored by the country selection listener, so it only runs after
            // a real country has been chosen.
            ServiceBusiness.GetAPGWallets(SessionManager.getUdid(context), countryCode, this, this, "GetAPGWallets");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    private void callGetAPGFee() {
        try {
            // Sends the amount text unchanged; onFocusChange only calls this after the text has
            // parsed to a value greater than zero.
            ServiceBusiness.GetAPGFee(SessionManager.getUdid(context), edt_Amount.getText().toString(), SenderCustomerId, agentId, serviceId, countryCode, this, this, "GetAPGFee");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    private void callSendToAPG() {
        try {
            // Sends the selected country values (toCountry, receiverCurrencyType,
            // receiverCountryID, countryCode), the wallet's mnc as countryWallet, the current
            // serviceId and the typed code. It passes empty strings in the positions this screen
            // has no input for.
            ServiceBusiness.SendToAPG(SenderCustomerId, edt_WalletNumber.getText().toString(), "", edt_Amount.getText().toString(), "", Constants.enTrChannel.APGWallet.toString(), countryWallet, toCountry, "", "", "", "", "", "", receiverCurrencyType, agentId, receiverCountryID, countryCode, serviceId, edt_PinCode.getText().toString(), SessionManager.getUdid(context), this, this, "SendToAPG");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    void callGetCustomerDetailByMobileNumberSender() {
        try {
            // Looks the sender up by the typed number within the session's country code id; the
            // reply is routed under the "GetCustomerDetailByMobileNumberSender" tag.
            ServiceBusiness.GetCustomerDetailByMobileNumber(0, edt_sender.getText().toString(), SessionManager.getCountryCodeId(context), false, context, this, "GetCustomerDetailByMobileNumberSender");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void callGetKYCServicesByServiceId() {
        try {
            // Asks whether the sender may use the chosen service; the IsAuthorize flag in the
            // reply decides whether wallets are loaded.
            ServiceBusiness.GetKYCServicesByServiceId(SenderCustomerId, serviceId, context, this, "GetKYCServicesByServiceId");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order and the first failure shows its message and returns false: missing
     * sender (agents only), wallet still on the placeholder, then any empty wallet number, amount
     * or code. Amount positivity is not rechecked here; it is enforced when the amount field loses
     * focus.
     */
    Boolean validateData() {

        if (SessionManager.getUserType(context) != Constants.enUserTypes.VipCustomer.getValue() && edt_sender.getText().toString().length() == 0) {
            errorMessage.ShowErrorMessage(context, getResources().getString(R.string.Exception_PleaseSearchSenderCustomerFirst));
            return false;
        }

        if (sp_wallets.getSelectedItemPosition() < 1) {
            errorMessage.ShowErrorMessage(context, getResources().getString(R.string.please_select_wallet));
            return false;
        }
        if (edt_WalletNumber.getText().length() == 0 || edt_Amount.getText().length() == 0
                || edt_PinCode.getText().length() == 0) {
            errorMessage.ShowErrorMessage(context, getResources().getString(R.string.fill_all_fields_error));
            return false;
        }


        return true;
    }


    @Override
    public void onRequestCompleted(String response, String methodName) throws JSONException {

        JSONObject jsonResponse = new JSONObject(response);
        boolean success = jsonResponse.getBoolean("IsSuccess");
        if (success) {
            if (methodName.equalsIgnoreCase("GetAPGCountryList")) {
                APGCountries = jsonResponse.getJSONArray("APGCountries");

                if (APGCountries.length() > 0) {
                    // The placeholder entry is added first, which is why every later position
                    // lookup subtracts one.
                    List<String> countries = new ArrayList<String>();
                    countries.add(getString(R.string.select));

                    for (int i = 0; i < APGCountries.length(); i++) {
                        countries.add(APGCountries.getJSONObject(i).getString("name"));
                    }

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_style_layout, countries);

                    dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);

                    sp_countries.setAdapter(dataAdapter);

                    sp_countries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                            // Position 0 is the placeholder. For example, position 3 reads
                            // APGCountries entry 2 and stores its ISO codes and id.
                            if (position > 0) {
                                try {
                                    Anibar.SetCustomerProperties(0,true);

                                    countryCode = APGCountries.getJSONObject(position - 1).getString("countryIsoCode");
                                    toCountry = APGCountries.getJSONObject(position - 1).getString("countryIsoCode");
                                    receiverCurrencyType = APGCountries.getJSONObject(position - 1).getString("countryIsoCode3");
                                    receiverCountryID = APGCountries.getJSONObject(position - 1).getInt("id");

                                    // A new country clears the amount, wallet number, code and
                                    // fee, because the fee and wallet list depend on the country.
                                    edt_Amount.setText("");
                                    edt_WalletNumber.setText("");
                                    ll_Fee.setVisibility(View.GONE);
                                    ll_TotalToPay.setVisibility(View.GONE);
                                    edt_PinCode.setText("");
                                    errorMessage.HideErrorMessage();
                                    txtSelectCountry.setVisibility(View.GONE);

                                    // Case-insensitive match of the session's two-letter country
                                    // code with the selected one picks the domestic service id;
                                    // any other country uses the international service id and
                                    // marks the session transaction as international.
                                    if (SessionManager.getCountryCode2Char(context).equalsIgnoreCase(countryCode)) {
                                        serviceId = Constants.enServiceType.Okapi_To_APG_Wallet.getValue();

                                        Anibar.setInternationalCustomerProperties(SenderCustomerId,false);

                                        SessionManager.setIsInternationalTransaction(false, context);


                                        // The customer properties are shown with the flag true for
                                        // VIP users and false for agents.
                                        if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
                                            Anibar.SetCustomerProperties(SenderCustomerId,true);
                                        } else {
                                            Anibar.SetCustomerProperties(SenderCustomerId,false);
                                        }
                                    } else {
                                        serviceId = Constants.enServiceType.Okapi_To_APG_Wallet_International.getValue();
                                        Anibar.setInternationalCustomerProperties(SenderCustomerId,true);

                                        SessionManager.setIsInternationalTransaction(true, context);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Runs for every non-placeholder choice; the wallets are requested
                                // only from its reply, when IsAuthorize is true.
                                callGetKYCServicesByServiceId();

                            } else {
                                // Returning to the placeholder resets the bar to no customer,
                                // clears the international flag and shows the "select country"
                                // prompt again.
                                Anibar.SetCustomerProperties(0,true);
                                SessionManager.setIsInternationalTransaction(false, context);
                                txtSelectCountry.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                } else {
                    errorMessage.ShowErrorMessage(context, "No country available");
                }
            } else if (methodName.equalsIgnoreCase("GetAPGWallets")) {
                final JSONArray Wallets = jsonResponse.getJSONArray("Wallets");

                if (Wallets.length() > 0) {
                    // The transaction section becomes visible only once at least one wallet
                    // exists; an empty list leaves it as it was and shows an error.
                    ll_TransactionDetail.setVisibility(View.VISIBLE);

                    List<String> wallets = new ArrayList<String>();
                    wallets.add(getString(R.string.select));

                    for (int i = 0; i < Wallets.length(); i++) {
                        wallets.add(Wallets.getJSONObject(i).getString("name"));
                    }

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_style_layout, wallets);

                    dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                    sp_wallets.setAdapter(dataAdapter);

                    sp_wallets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                            if (position > 0) {
                                try {
                                    // Same offset rule as the country spinner: wallet position p
                                    // reads Wallets entry p - 1, and its mnc is what SendToAPG
                                    // receives as the wallet.
                                    countryWallet = Wallets.getJSONObject(position - 1).getString("mnc");

                                    // clear the transaction detail
                                    edt_WalletNumber.setText("");
                                    edt_Amount.setText("");
                                    ll_Fee.setVisibility(View.GONE);
                                    ll_TotalToPay.setVisibility(View.GONE);
                                    edt_PinCode.setText("");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

                } else {
                    errorMessage.ShowErrorMessage(context, "No Wallet available for this country");
                }
            } else if (methodName.equalsIgnoreCase("GetAPGFee")) {
                // Fee and total come back as strings and are shown as given; the two rows stay
                // hidden until this reply arrives.
                txtFee.setText(jsonResponse.getString("Fee"));
                txtTotalToPay.setText(jsonResponse.getString("TotalToPay"));
                ll_Fee.setVisibility(View.VISIBLE);
                ll_TotalToPay.setVisibility(View.VISIBLE);
            } else if (methodName.equalsIgnoreCase("SendToAPG")) {

                // The success screen gets the server's transaction number, date, fee, total and
                // status, plus the typed amount and the current sender, heading and service id.
                Intent i = new Intent(context, APGServicesSuccess.class);
                i.putExtra("transactionNumber", jsonResponse.getString("transactionNumber"));
                i.putExtra("transactionDate", jsonResponse.getString("transactionDate"));
                i.putExtra("Amount", edt_Amount.getText().toString());
                i.putExtra("Fee", jsonResponse.getString("fee"));
                i.putExtra("TotalToPay", jsonResponse.getString("totalToPay"));
                i.putExtra("status", jsonResponse.getString("status"));
                i.putExtra("SenderCustomerId", SenderCustomerId);
                i.putExtra("txtheading", txtheading.getText().toString());
                i.putExtra("serviceId", serviceId);
                startActivity(i);

            } else if (methodName == "GetCustomerDetailByMobileNumberSender") {
                // Recording the found sender makes the country spinner usable and removes the
                // overlay that was catching taps while it was locked.
                SenderCustomerId = jsonResponse.getInt("CustomerId");
                // this line is to set PreviousView = 0 when search for sender clicked and gained an existing customer
                PreviousView = 0;
                txtSenderName.setText(jsonResponse.getString("CustomerName") + " " + jsonResponse.getString("CustomerSurname"));
                UtilHelper.LoadImage(context, jsonResponse.getString("CustomerImage"), ProfileImage, true);
                ll_sender.setVisibility(View.VISIBLE);
                sp_countries.setEnabled(true);
                ll_dummyLayoutSpinner.setVisibility(View.GONE);

            }else if (methodName.equalsIgnoreCase("GetKYCServicesByServiceId")) {
                Boolean isAuthorize = jsonResponse.getBoolean("IsAuthorize");
                if (isAuthorize) {
                    callGetAPGWallets();
                }else {
                    // Without authorization the transaction section is hidden again, so no wallet
                    // can be chosen for this country.
                    ll_TransactionDetail.setVisibility(View.GONE);
                    errorMessage.ShowErrorMessage(context,getString(R.string.upgrade_membership_level_error));
                }
            }

        } else {
            // A failed fee request empties the amount and hides the fee rows, so the user must
            // enter a new amount; that fires the amount watcher and clears the code as well.
            if (methodName.equalsIgnoreCase("GetAPGFee")) {
                errorMessage.ShowErrorMessage(context, jsonResponse.getString("Error"));
                ll_Fee.setVisibility(View.GONE);
                ll_TotalToPay.setVisibility(View.GONE);
                edt_Amount.setText("");
            } else if (methodName.equalsIgnoreCase("GetCustomerDetailByMobileNumberSender")) {
                // A failed sender lookup empties the number and resets the bar. Emptying the field
                // also runs the sender watcher, which locks the country spinner again.
                edt_sender.setText("");
                ll_sender.setVisibility(View.GONE);
                errorMessage.ShowErrorMessage(context, jsonResponse.getString("Error"));
                Anibar.SetCustomerProperties(0,false);
            } else {
                errorMessage.ShowErrorMessage(context, jsonResponse.getString("Error"));
            }
        }
    }

    /**
     * Asks for confirmation before cancelling; only the positive button calls
     * UtilHelper.CancelCurrentProcess, and the negative button just closes the dialog.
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

                    }
                })
                .show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // Both dialog buttons get the same bundled font at 20 dip.
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F);

            }
        });

        // The message view is looked up after show(), when the dialog's views exist, and styled
        // like the buttons.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // UtilHelper.isExecutionValid can veto the click, in which case none of the cases below
        // run.
        if (!UtilHelper.isExecutionValid(view)) {
            return;
        }

        switch (view.getId()) {

            case R.id.ibtn_execute:
                if (validateData()) {
                    callSendToAPG();
                }
                break;

            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.ibtn_addrecepient:
                // Restricting the type to phone entries makes the picked URI point at a phone row,
                // whose number column onActivityResult reads.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                break;
            case R.id.ll_dummyLayoutSpinner:
                // Taps on the locked country area only move focus away from the sender field,
                // which makes onFocusChange validate the number and start the lookup.
                edt_sender.clearFocus();
                break;
            case R.id.rl_ddlCountries:
                edt_sender.clearFocus();
                break;

        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.edt_Amount:
                // Runs only when the amount field loses focus with some text in it. Text that
                // parses to more than zero requests the fee; for example "25" triggers the
                // request, while "0" or "abc" both become 0, empty the field, hide the fee rows
                // and show the error.
                if (!b && edt_Amount.getText().toString().length() > 0) {
                    // Text that cannot be read as a number is treated as zero.
                    double enteredAmount;
                    try {
                        enteredAmount = Double.parseDouble(edt_Amount.getText().toString());
                    } catch (NumberFormatException e) {
                        enteredAmount = 0;
                    }
                    if (enteredAmount > 0) {
                        errorMessage.HideErrorMessage();

                        callGetAPGFee();
                    } else {
                        edt_Amount.setText("");
                        ll_Fee.setVisibility(View.GONE);
                        ll_TotalToPay.setVisibility(View.GONE);
                        errorMessage.ShowErrorMessage(context, getString(R.string.Exception_AmountMustBeGreaterThanZero));
                    }

                }
                break;

            case R.id.edt_sender:
                // Leaving the sender field validates the number and starts the lookup only if
                // ValidatePhone passes; otherwise the sender details are hidden.
                if (!b) {
                    if (ValidatePhone()) {
                        errorMessage.HideErrorMessage();
                        callGetCustomerDetailByMobileNumberSender();
                    } else {
                        ll_sender.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {

                    Uri contactData = data.getData();
                    if (contactData != null) {
                        Cursor c = null;
                        try {
                            // Reads the number and type columns of the picked phone row and uses
                            // only the first row.
                            c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);

                            if ((c != null) && c.moveToFirst()) {

                                String number = c.getString(0);
                                c.getInt(1);

                                // Spaces are stripped so the value can match the "+digits" pattern
                                // in isPhoneValid, for example "+12 345 678" becomes "+12345678".
                                String Number = number.replace(" ", "");

                                // Setting the text runs the sender watcher, which resets the form;
                                // the lookup itself waits until focus leaves the field.
                                edt_sender.setText(Number);
                                edt_sender.requestFocus();

                            }
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns true only when the field is non-empty, matches the "+digits" pattern and parses with
     * PhoneNumberUtil. Failures mark the field's tag as "false" and usually show an error; a
     * failed parse empties the field.
     */
    public Boolean ValidatePhone() {
        boolean valid = false;
        if (edt_sender.getText().toString().isEmpty()) {
            edt_sender.setText("");
            edt_sender.setTag("false");
            ll_sender.setVisibility(View.GONE);
            errorMessage.ShowErrorMessage(context,getString(R.string.error_enter_valid_mobile), this);
        } else {

            String PhoneNumber = edt_sender.getText().toString();

            try {

                if (isPhoneValid()) {
                    try {
                        errorMessage.HideErrorMessage();
                        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                        // With no default region, parsing only succeeds for numbers in
                        // international form, which the pattern check above already requires. Only
                        // the thrown exception matters here; the parsed result is discarded.
                        phoneNumberUtil.parse(PhoneNumber, "");
                        valid = true;
                    } catch (Exception er) {
                        edt_sender.setText("");
                        edt_sender.setTag("false");
                        er.printStackTrace();
                    }
                } else {

                    edt_sender.setTag("false");
                    errorMessage.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
                    return false;
                }

            } catch (Exception er) {
                edt_sender.setText("");
                ll_sender.setVisibility(View.GONE);
                edt_sender.setTag("false");
                errorMessage.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
            }


        }
        return valid;
    }


    public Boolean isPhoneValid() {

        Boolean flag = false;

//        + sign has been entered
        String PhoneNumber = edt_sender.getText().toString();

        // Requires a plus sign followed by one or more digits and nothing else: "+123" matches,
        // while "123", "+" and "+12 3" do not.
        Pattern p = Pattern.compile("^\\+\\d+$", Pattern.CASE_INSENSITIVE);

        Matcher m = p.matcher(PhoneNumber);
        flag = m.matches();


        return flag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch that starts outside the focused text field, focus is cleared and the keyboard
        // hidden. Clearing focus fires onFocusChange, so tapping elsewhere is what starts the fee
        // and sender lookups.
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
