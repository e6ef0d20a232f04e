/*
 * Runs a form that sends an amount to a bank account in a chosen country. Each step is a
 * ServiceBusiness web-service call, and every JSON reply comes back to onRequestCompleted, told
 * apart by the string passed as the call's last argument. The calls form a chain: the country list
 * loads at start, picking a country sets a local or international serviceId and runs the KYC
 * check, and an authorized reply loads banks, then source-of-funds, then purpose-of-transaction
 * lists. Leaving the amount field asks for the fee, and the execute button validates the form
 * before calling SendToAPG, whose success opens APGServicesSuccess. For non-VIP users the sender
 * is first looked up by phone number, and the country spinner stays disabled until that lookup
 * succeeds.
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
import android.provider.ContactsContract.CommonDataKinds.Phone;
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
 * Registers itself as click and focus listener for its own views; both callbacks branch on the
 * view id. Replies from every service call arrive through the onRequestCompleted override.
 */
public class OkapiToAPGBank extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    //region Controls

    //Spinners
    Spinner sp_countries, sp_banks, sp_sourceOfFunds, sp_purposeOfTransaction;

    //Labels + buttons
    CustomTextView txtCurrency, txtFee, txtTotalToPay, txtCode, txtheading, txtSenderName, txtSelectCountry;
    /**
     * Opens the contacts picker; the chosen number is written into the sender field, not into any
     * beneficiary field.
     */
    CustomImageButton ibtn_addrecepient;
    //Layouts
    LinearLayout ll_TransactionDetail, ll_Fee, ll_TotalToPay, ll_SenderCustomer, ll_sender,ll_dummyLayoutSpinner;
    /**
     * Gets a click listener only for non-VIP users; the click just clears focus from the sender
     * field so the phone lookup runs.
     */
    RelativeLayout rl_ddlCountries;

    //Animation Bar
    CustomAnimationBar Anibar;

    //Edit Text
    CustomEditText edt_BankAccountNumber, edt_BeneficiaryFirstName, edt_BeneficiaryLastName, edt_Amount, edt_PinCode, edt_sender;

    //Buttons
    CustomImageButton ibtn_execute, btn_cancel;

    //Error Message
    CustomErrorMessage errorMessage;

    //Profile image
    MLRoundedImageView ProfileImage;

    //endregion

    //region Variables
    Context context;
    /**
     * In the shown code only ReceiverIBAN, Source, Purpose and bankSwiftCode are assigned.
     * ReceiverIBAN and bankSwiftCode both take the selected bank's bankSwiftCode. Source and
     * Purpose hold the selected entries' name text, not an id.
     */
    String ReceiverIBAN, Source, Purpose, bankSwiftCode, beneficiaryFirstName, beneficiaryLastName, toBankAccountNumber, amount;
    /**
     * Both are set from the selected country's countryIsoCode. countryCode goes to the bank, fee
     * and send calls, and toCountry goes to the send call.
     */
    String countryCode,toCountry;
    /**
     * receiverCurrencyType is filled from the selected country's countryIsoCode3 and passed to
     * SendToAPG.
     */
    String countryWallet, receiverCurrencyType;
    int receiverCountryID;
    /**
     * Kept after the country list reply so a spinner position can be mapped back to its JSON entry
     * as position - 1.
     */
    JSONArray APGCountries;
    /**
     * SenderCustomerId comes from the session for VIP users and from the phone lookup reply
     * otherwise. agentId is 0 for VIP users. serviceId switches between the local and
     * international service when a country is picked.
     */
    int SenderCustomerId, agentId, serviceId;


    /**
     * Request code for the contacts picker; onActivityResult matches it as the literal 1.
     */
    private static final int PICK_CONTACT = 1;
    //endregion

    //region On Create Method and other life cycle methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_okapi_to_apgbank);

        // Kept as a field so the anonymous listeners and SessionManager calls below can reach the
        // activity.
        context = this;

        //Fill all controls
        {
            // Every view is looked up in the layout set just above. An id missing from that layout
            // gives a null field that fails at its first use.
            sp_countries = (Spinner) findViewById(R.id.sp_countries);
            sp_banks = (Spinner) findViewById(R.id.sp_banks);

            sp_sourceOfFunds = (Spinner) findViewById(R.id.sp_sourceOfFunds);
            sp_purposeOfTransaction = (Spinner) findViewById(R.id.sp_purposeOfTransaction);

            txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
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
            ll_dummyLayoutSpinner = (LinearLayout)findViewById(R.id.ll_dummyLayoutSpinner);

            rl_ddlCountries = (RelativeLayout) findViewById(R.id.rl_ddlCountries);
            Anibar = (CustomAnimationBar) findViewById(R.id.animation_bar);
            edt_BankAccountNumber = (CustomEditText) findViewById(R.id.edt_BankAccountNumber);
            edt_BeneficiaryFirstName = (CustomEditText) findViewById(R.id.edt_BeneficiaryFirstName);
            edt_BeneficiaryLastName = (CustomEditText) findViewById(R.id.edt_BeneficiaryLastName);
            edt_Amount = (CustomEditText) findViewById(R.id.edt_Amount);
            edt_PinCode = (CustomEditText) findViewById(R.id.edt_PinCode);
            edt_sender = (CustomEditText) findViewById(R.id.edt_sender);

            ibtn_execute = (CustomImageButton) findViewById(R.id.ibtn_execute);

            //Buttons
            btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
            ibtn_addrecepient = (CustomImageButton) findViewById(R.id.ibtn_addrecepient);

            errorMessage = (CustomErrorMessage) findViewById(R.id.errorMessage);

            ProfileImage = (MLRoundedImageView) findViewById(R.id.SenderProfileImage);
        }

        //Button Click
        {
            // The country-area and placeholder-layout click listeners are added only in the
            // non-VIP branch further down.
            ibtn_execute.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
            ibtn_addrecepient.setOnClickListener(this);


        }

        //Focus Change Listener
        {
            // Losing focus on the amount field is what triggers the fee request, in onFocusChange.
            edt_Amount.setOnFocusChangeListener(this);
        }



        edt_Amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every change, including the setText("") calls made when a country is picked,
            // the sender changes or an amount is rejected, so each of those also empties the code
            // field.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Amount changed, so the pin code has to be entered again.
                edt_PinCode.setText("");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The currency label is read once from the session and is not changed when another country
        // is picked.
        txtCurrency.setText(SessionManager.getCurrencyReceived(context));

        // A VIP user is the sender, so the sender search row is hidden and no phone lookup takes
        // place.
        if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
            this.SenderCustomerId = SessionManager.getVIPCustomerId(context);
            this.agentId = 0;
            ll_SenderCustomer.setVisibility(View.GONE);
            // A VIP user enters a code of at most 4 characters under the pin-code label. The other
            // branch allows 6 under the secure-code label.
            edt_PinCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            txtCode.setText(getResources().getString(R.string.pin_code));
        } else {
            // An agent must first find the sender by phone number before anything else in the form
            // can be used.
            this.agentId = SessionManager.getAgentId(context);
            edt_sender.setOnFocusChangeListener(this);
            ll_dummyLayoutSpinner.setOnClickListener(this);
            // Stays disabled until a successful sender lookup re-enables it in onRequestCompleted.
            sp_countries.setEnabled(false);
            rl_ddlCountries.setOnClickListener(this);
            edt_PinCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            txtCode.setText(getResources().getString(R.string.secure_code));

            //region edt_sender TextChanged
            edt_sender.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit to the sender number throws away everything chosen for the previous
                    // sender. The country goes back to the placeholder and is locked again, the
                    // placeholder layout is shown, all amount, fee and detail rows are hidden, and
                    // the other spinners return to their placeholder entry.
                    sp_countries.setSelection(0);
                    sp_countries.setEnabled(false);
                    ll_dummyLayoutSpinner.setVisibility(View.VISIBLE);
                    edt_Amount.setText("");
                    ll_Fee.setVisibility(View.GONE);
                    ll_TotalToPay.setVisibility(View.GONE);
                    ll_TransactionDetail.setVisibility(View.GONE);
                    ll_sender.setVisibility(View.GONE);
                    sp_banks.setSelection(0);
                    sp_purposeOfTransaction.setSelection(0);
                    sp_sourceOfFunds.setSelection(0);
                    errorMessage.HideErrorMessage();
                    // Customer id 0 is passed to the animation bar while no sender is known.
                    Anibar.SetCustomerProperties(0, false);

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            //endregion
        }

        // Local service by default; picking a country may replace it with the international
        // service.
        serviceId = Constants.enServiceType.Okapi_To_APG_Bank.getValue();

        // Starts the call chain. Nothing else is loaded until this reply arrives.
        callGetAPGCountryList();


    }


    //endregion

    //region Private Methods
    private void callGetAPGBanks() {
        try {
            // Needs countryCode, so it is only called after a country is picked and the KYC reply
            // authorizes it. An exception is only logged, so no reply arrives and the form stays
            // as it was.
            ServiceBusiness.GetAPGBanks(SessionManager.getUdid(context), countryCode, this, this, "GetAPGBanks");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    // call ws to get country list
    private void callGetAPGCountryList() {
        try {
            // Its reply fills the country spinner and attaches the listener that drives the rest
            // of the chain.
            ServiceBusiness.GetAPGCountryList(SessionManager.getUdid(context), this, this, "GetAPGCountryList");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    //call ws to get purpose of transaction list
    private void callGetAPGPurposeOfTransaction() {
        try {
            // Last link in the chain, called once the source-of-funds list has been filled.
            ServiceBusiness.GetAPGPurposeOfTransaction(SessionManager.getUdid(context), this, this, "GetAPGPurposeOfTransaction");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    //call ws to get source of fund list
    private void callGetAPGSourceOfFunds() {
        try {
            // Called after the bank list is filled; its reply in turn requests the purpose list.
            ServiceBusiness.GetAPGSourceOfFunds(SessionManager.getUdid(context), this, this, "GetAPGSourceOfFunds");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    //call ws to get service FEE
    private void callGetAPGFee() {
        try {
            // The amount goes to the server as the typed text, not as the double parsed in
            // onFocusChange. The fee depends on sender, agent, serviceId and countryCode, so it
            // reflects the most recent country choice.
            ServiceBusiness.GetAPGFee(SessionManager.getUdid(context), edt_Amount.getText().toString(), SenderCustomerId, agentId, serviceId,countryCode, this, this, "GetAPGFee");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    // call ws to send amount to APG
    private void callSendToAPG() {
        try {
                // Combines values gathered earlier: the country fields from the country listener,
                // Source and Purpose from their spinners, bankSwiftCode from the bank spinner, and
                // the code typed by the user. The account number text is passed in two argument
                // positions, and several positions get empty strings.
                ServiceBusiness.SendToAPG(SenderCustomerId, "", edt_BankAccountNumber.getText().toString(), edt_Amount.getText().toString(), "", Constants.enTrChannel.APGBank.toString(), "", toCountry, Source, Purpose, edt_BeneficiaryFirstName.getText().toString(), edt_BeneficiaryLastName.getText().toString(), bankSwiftCode, edt_BankAccountNumber.getText().toString(), receiverCurrencyType, agentId, receiverCountryID, countryCode ,serviceId,edt_PinCode.getText().toString(), SessionManager.getUdid(context), this, this, "SendToAPG");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    //region callGetCustomerDetailByMobileNumberSender
    void callGetCustomerDetailByMobileNumberSender() {

        try {
            // The "Sender" suffix in the tag keeps this reply apart from other customer lookups.
            // The phone text is sent as typed, after ValidatePhone has accepted it.
            ServiceBusiness.GetCustomerDetailByMobileNumber(0, edt_sender.getText().toString(), SessionManager.getCountryCodeId(context), false, context, this, "GetCustomerDetailByMobileNumberSender");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //Call kyc ws
    private void callGetKYCServicesByServiceId() {
        try {

            // Uses the serviceId just chosen by the country listener, so the local and
            // international services can get different authorization results.
            ServiceBusiness.GetKYCServicesByServiceId(SenderCustomerId, serviceId, context, this, "GetKYCServicesByServiceId");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    //endregion

    //region Validations
    Boolean validateData() {
        // The checks run in order and stop at the first failure, so only one error message is
        // shown at a time. The method never returns null.
        Boolean IsValid = false;

        //Sender validation
        if (SessionManager.getUserType(context) != Constants.enUserTypes.VipCustomer.getValue()) {
            // Only agents must have a sender number; a VIP user is always the sender.
            if (edt_sender.getText().toString().length() == 0) {
                errorMessage.ShowErrorMessage(context, getResources().getString(R.string.Exception_PleaseSearchSenderCustomerFirst));
                return IsValid;
            }
        }

        // Position 0 is the placeholder, so any value below 1 means no bank was chosen. This also
        // covers -1, returned when nothing is selected.
        if (sp_banks.getSelectedItemPosition() < 1) {
            errorMessage.ShowErrorMessage(context, getResources().getString(R.string.please_select_bank));
            return IsValid;
        }

        // Checks only that the five text fields are non-empty. Whether the amount is above zero is
        // checked on focus loss, not here.
        if ((edt_BankAccountNumber.getText().length() != 0) && (edt_Amount.getText().length() != 0) && (edt_PinCode.getText().length() != 0) && (edt_BeneficiaryFirstName.getText().length() != 0) && (edt_BeneficiaryLastName.getText().length() != 0)) {
            if (sp_sourceOfFunds.getSelectedItemPosition() < 1) {
                errorMessage.ShowErrorMessage(context, getResources().getString(R.string.please_select_source_of_funds));
                return IsValid;
            }

            if (sp_purposeOfTransaction.getSelectedItemPosition() < 1) {
                errorMessage.ShowErrorMessage(context, getResources().getString(R.string.please_select_purpose_of_transaction));
                return IsValid;
            }


            // Reached only when every text field is filled and both the source and purpose
            // spinners are past the placeholder.
            IsValid = true;
        } else {
            errorMessage.ShowErrorMessage(context, getResources().getString(R.string.fill_all_fields_error));
            return IsValid;
        }
        return IsValid;
    }



    //endregion

    //region On Request Completed
    @Override
    public void onRequestCompleted(String jsonString, String ServiceName) throws JSONException {
        // Text that is not valid JSON throws JSONException, which the method passes on to its
        // caller.
        JSONObject jsonObject = new JSONObject(jsonString);

        // On failure each service shows the reply's Error text; the fee and sender-lookup cases
        // also reset parts of the form in the else branch.
        if (jsonObject.getBoolean("IsSuccess")) {
            if (ServiceName.equalsIgnoreCase("GetAPGCountryList")) {
                APGCountries = jsonObject.getJSONArray("APGCountries");
                if (APGCountries.length() > 0) {
                    List<String> list = new ArrayList<String>();
                    // The placeholder at position 0 shifts every entry by one, which is why the
                    // listeners read index position - 1.
                    list.add(getString(R.string.select));
                    for (int i = 0; i < APGCountries.length(); i++) {
                        list.add(APGCountries.getJSONObject(i).getString("name"));
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                            (this, R.layout.spinner_style_layout, list);
                    dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                    sp_countries.setAdapter(dataAdapter);

                    // The listener is attached after the adapter is set and captures the
                    // APGCountries field, so it reads whatever list is stored when it fires.
                    sp_countries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                               @Override
                                                               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                                                   Boolean isLocal = false;
                                                                   if (position > 0) {
                                                                       try {

                                                                           // Example: picking spinner position 3 reads
                                                                           // APGCountries entry 2. countryCode and toCountry
                                                                           // get the same countryIsoCode value.
                                                                           countryCode = APGCountries.getJSONObject(position - 1).getString("countryIsoCode");
                                                                           toCountry = APGCountries.getJSONObject(position - 1).getString("countryIsoCode");
                                                                           receiverCurrencyType = APGCountries.getJSONObject(position - 1).getString("countryIsoCode3");
                                                                           receiverCountryID = APGCountries.getJSONObject(position - 1).getInt("id");
                                                                           // A new country starts a fresh transfer: amount,
                                                                           // code, account and beneficiary names are emptied
                                                                           // and the detail rows hidden until banks load again.
                                                                           edt_Amount.setText("");
                                                                           ll_Fee.setVisibility(View.GONE);
                                                                           ll_TotalToPay.setVisibility(View.GONE);
                                                                           ll_TransactionDetail.setVisibility(View.GONE);
                                                                           edt_PinCode.setText("");
                                                                           edt_BankAccountNumber.setText("");
                                                                           edt_BeneficiaryFirstName.setText("");
                                                                           edt_BeneficiaryLastName.setText("");
                                                                           sp_sourceOfFunds.setSelection(0);
                                                                           sp_purposeOfTransaction.setSelection(0);
                                                                           errorMessage.HideErrorMessage();

                                                                           txtSelectCountry.setVisibility(View.GONE);

                                                                           // Compares case-insensitively, so a session code
                                                                           // "XY" and a country code "xy" count as local. A
                                                                           // local transfer uses the local service and clears
                                                                           // the international flag. Any other country uses the
                                                                           // international service and sets the flag.
                                                                           if (SessionManager.getCountryCode2Char(context).equalsIgnoreCase(countryCode)) {
                                                                               serviceId = Constants.enServiceType.Okapi_To_APG_Bank.getValue();
                                                                               Anibar.setInternationalCustomerProperties(SenderCustomerId, false);
                                                                               SessionManager.setIsInternationalTransaction(isLocal, context);
                                                                               // For a local transfer the animation bar's second
                                                                               // argument is true only for VIP users.
                                                                               if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue())
                                                                                   Anibar.SetCustomerProperties(SenderCustomerId, true);
                                                                               else
                                                                                   Anibar.SetCustomerProperties(SenderCustomerId, false);
                                                                           } else {
                                                                               serviceId = Constants.enServiceType.Okapi_To_APG_Bank_International.getValue();
                                                                               Anibar.setInternationalCustomerProperties(SenderCustomerId, true);
                                                                               SessionManager.setIsInternationalTransaction(true, context);
                                                                           }
                                                                       } catch (JSONException e) {
                                                                           e.printStackTrace();
                                                                       }
                                                                       // Placed after the try block, so the KYC call runs
                                                                       // even when reading the country entry threw.
                                                                       callGetKYCServicesByServiceId();

                                                                   } else {
                                                                       // The placeholder was chosen: the international flag
                                                                       // is cleared and the prompt to select a country is
                                                                       // shown again.
                                                                       Anibar.SetCustomerProperties(0, true);
                                                                       SessionManager.setIsInternationalTransaction(isLocal, context);
                                                                       txtSelectCountry.setVisibility(View.VISIBLE);
                                                                   }

                                                               }

                                                               @Override
                                                               public void onNothingSelected(AdapterView<?> parent) {

                                                               }
                                                           }
                    );

                } else
                    errorMessage.ShowErrorMessage(context, "No country available");

            } else if (ServiceName.equalsIgnoreCase("GetAPGBanks")) {
                // Declared final so the bank listener can read it after this method has returned.
                final JSONArray Banks = jsonObject.getJSONArray("Banks");
                if (Banks.length() > 0) {
                    // The transaction detail section appears only when the chosen country has at
                    // least one bank.
                    ll_TransactionDetail.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<String>();
                    list.add(getString(R.string.select));
                    for (int i = 0; i < Banks.length(); i++)
                        list.add(Banks.getJSONObject(i).getString("bankName"));

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                            (this, R.layout.spinner_style_layout, list);
                    dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                    sp_banks.setAdapter(dataAdapter);

                    sp_banks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            if (position > 0) {

                                try {
                                    // Index position - 1 skips the placeholder. The selected
                                    // bank's bankSwiftCode is stored in both fields.
                                    ReceiverIBAN = Banks.getJSONObject(position - 1).getString("bankSwiftCode");
                                    bankSwiftCode = Banks.getJSONObject(position - 1).getString("bankSwiftCode");


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // The source-of-funds list is requested only when banks exist. With an empty
                    // bank list the chain stops here with an error.
                    callGetAPGSourceOfFunds();

                } else
                    errorMessage.ShowErrorMessage(context, getResources().getString(R.string.no_bank_available_for_this_country));

            } else if (ServiceName.equalsIgnoreCase("GetAPGSourceOfFunds")) {
                // The list is not checked for being empty; with no entries the spinner holds only
                // the placeholder and validateData will reject it.
                final JSONArray SourceOfFunds = jsonObject.getJSONArray("SourceOfFunds");
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.select));
                for (int i = 0; i < SourceOfFunds.length(); i++) {
                    list.add(SourceOfFunds.getJSONObject(i).getString("name"));
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                        (this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_sourceOfFunds.setAdapter(dataAdapter);

                sp_sourceOfFunds.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        if (position > 0) {
                            try {
                                // Stores the display name, which SendToAPG later sends as the
                                // source value.
                                Source = SourceOfFunds.getJSONObject(position - 1).getString("name");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // The next link in the chain; the purpose list is requested only after this
                // adapter is in place.
                callGetAPGPurposeOfTransaction();

            } else if (ServiceName.equalsIgnoreCase("GetAPGPurposeOfTransaction")) {
                // End of the list chain; nothing is requested after this adapter is set.
                final JSONArray PurposeOfTransaction = jsonObject.getJSONArray("PurposeOfTransaction");
                List<String> list = new ArrayList<String>();
                list.add(getString(R.string.select));
                for (int i = 0; i < PurposeOfTransaction.length(); i++) {
                    list.add(PurposeOfTransaction.getJSONObject(i).getString("name"));
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                        (this, R.layout.spinner_style_layout, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
                sp_purposeOfTransaction.setAdapter(dataAdapter);

                sp_purposeOfTransaction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        if (position > 0) {
                            try {
                                Purpose = PurposeOfTransaction.getJSONObject(position - 1).getString("name");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else if (ServiceName.equalsIgnoreCase("GetAPGFee")) {
                // Fee and total are shown exactly as the server returns them, with no local
                // arithmetic.
                txtFee.setText(jsonObject.getString("Fee"));
                txtTotalToPay.setText(jsonObject.getString("TotalToPay"));
                ll_Fee.setVisibility(View.VISIBLE);
                ll_TotalToPay.setVisibility(View.VISIBLE);
            } else if (ServiceName.equalsIgnoreCase("SendToAPG")) {
                // The success screen gets the typed amount and the server's fee, total, status and
                // transaction data. The reply here uses lowercase keys fee and totalToPay, unlike
                // the GetAPGFee reply.
                Intent intent = new Intent(context, APGServicesSuccess.class);
                intent.putExtra("transactionNumber", jsonObject.getString("transactionNumber"));
                intent.putExtra("transactionDate", jsonObject.getString("transactionDate"));
                intent.putExtra("Amount", edt_Amount.getText().toString());
                intent.putExtra("Fee", jsonObject.getString("fee"));
                intent.putExtra("TotalToPay", jsonObject.getString("totalToPay"));
                intent.putExtra("status", jsonObject.getString("status"));
                intent.putExtra("SenderCustomerId", SenderCustomerId);
                intent.putExtra("txtheading", txtheading.getText().toString());
                intent.putExtra("serviceId", serviceId);
                startActivity(intent);
            }else if (ServiceName.equalsIgnoreCase("GetCustomerDetailByMobileNumberSender")) {
                    // A found sender becomes SenderCustomerId for the fee, KYC and send calls.
                    SenderCustomerId = jsonObject.getInt("CustomerId");
                    PreviousView = 0;
                    txtSenderName.setText(jsonObject.getString("CustomerName") + " " + jsonObject.getString("CustomerSurname"));
                    UtilHelper.LoadImage(context, jsonObject.getString("CustomerImage"), ProfileImage, true);
                    ll_sender.setVisibility(View.VISIBLE);
                    // Unlocks country choice and hides the placeholder layout now that a sender is
                    // known.
                    sp_countries.setEnabled(true);
                    ll_dummyLayoutSpinner.setVisibility(View.GONE);

            } else if (ServiceName.equalsIgnoreCase("GetKYCServicesByServiceId")) {
                // Only an authorized result continues the chain to the bank list.
                Boolean IsAuthorize = Boolean.valueOf(jsonObject.getBoolean("IsAuthorize"));

                if (IsAuthorize)
                    callGetAPGBanks();
                else {
                    // The detail section stays hidden while the sender is not authorized for this
                    // service.
                    ll_TransactionDetail.setVisibility(View.GONE);
                    errorMessage.ShowErrorMessage(context, getString(R.string.upgrade_membership_level_error));
                }
            }
        } else {
            // A failed fee request hides the fee and total rows so no earlier figures stay on
            // screen.
            if (ServiceName.equalsIgnoreCase("GetAPGFee")) {
                errorMessage.ShowErrorMessage(context, jsonObject.getString("Error"));
                ll_Fee.setVisibility(View.GONE);
                ll_TotalToPay.setVisibility(View.GONE);
            } else {
                if (ServiceName.equalsIgnoreCase("GetCustomerDetailByMobileNumberSender")) {
                    // Emptying the field fires the sender text watcher, which also resets the
                    // country and the rest of the form.
                    edt_sender.setText("");
                    ll_sender.setVisibility(View.GONE);
                    errorMessage.ShowErrorMessage(context, jsonObject.getString("Error"));
                    Anibar.SetCustomerProperties(0, false);
                } else {
                    errorMessage.ShowErrorMessage(context, jsonObject.getString("Error"));
                }
            }
        }
    }

    //endregion

    //region OnClick
    public void showCancelAlert() {
        // show() is called while building, so the dialog is on screen before the styling steps
        // below run. Choosing yes hands off to UtilHelper.CancelCurrentProcess; no just closes the
        // dialog.
        AlertDialog alert = new AlertDialog.Builder(context).setTitle(getString(R.string.confirmation_dialog_title)).
                setMessage(getString(R.string.confirmation_dialog_cancel_confirmation)).
                setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
        // A final reference so the anonymous show listener can reach the dialog's buttons.
        final AlertDialog myAlert = alert;
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                myAlert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                myAlert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                myAlert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                myAlert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        });
        // Looked up after show(), once the dialog's content view exists; the message gets the same
        // font asset and 20sp size as the buttons.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. The view id is read before the
        // UtilHelper.isExecutionValid check, which can end the handling early.
        super.onClick(v);

        int id = v.getId();

        if (!UtilHelper.isExecutionValid(v))
            return;

        switch (id) {

            case R.id.btn_cancel:
                showCancelAlert();
                break;

            case R.id.ibtn_execute:
                // The send call is made only when validateData passes; otherwise the error it
                // showed stays on screen.
                if (validateData())
                    callSendToAPG();
                break;

            case R.id.rl_ddlCountries:
                // Clearing focus fires onFocusChange for the sender field, which validates the
                // number and starts the customer lookup.
                edt_sender.clearFocus();
                break;

            case R.id.ibtn_addrecepient:
                // ACTION_PICK limited to the phone content type, so the result points at a phone
                // entry; onActivityResult reads it.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                break;

            // Does the same as the country-area click, since this layout is visible while the
            // country spinner is disabled.
            case R.id.ll_dummyLayoutSpinner:
                edt_sender.clearFocus();
                break;

        }

    }

    //endregion

    //region OnFocus Change
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edt_sender:

                // The sender lookup runs only when focus leaves the field and the number passes
                // ValidatePhone. A rejected number hides the sender row.
                if (!hasFocus) {
                    if (ValidatePhone()) {
                        errorMessage.HideErrorMessage();
                        callGetCustomerDetailByMobileNumberSender();
                    } else
                        ll_sender.setVisibility(View.GONE);
                }
                break;

            case R.id.edt_Amount:

                // Examples: "12.5" parses to 12.5 and requests the fee. "0", "-3" and "abc" (read
                // as 0) empty the field, hide the fee rows and show the greater-than-zero error.
                // An empty field does nothing.
                if (!hasFocus) {
                    if (edt_Amount.getText().toString().length() > 0) {
                        // Text that cannot be read as a number is treated as zero. Only values
                        // above zero request a fee.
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
                            // Emptying the amount also empties the code field through the amount
                            // text watcher.
                            edt_Amount.setText("");
                            ll_Fee.setVisibility(View.GONE);
                            ll_TotalToPay.setVisibility(View.GONE);
                            errorMessage.ShowErrorMessage(context, getString(R.string.Exception_AmountMustBeGreaterThanZero));
                        }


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
            // 1 is the PICK_CONTACT request code; other request codes are ignored here.
            case (1):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        Cursor c = null;
                        try {
                            // Projection order sets the column indexes: 0 is the number and 1 is
                            // its type.
                            c = getContentResolver().query(contactData, new String[]{Phone.NUMBER, Phone.TYPE}, null, null, null);

                            if (c != null && c.moveToFirst()) {
                                String number = c.getString(0);

                                c.getInt(1);


                                // Only spaces are removed, so "+12 345 678" becomes "+12345678".
                                // Other characters such as dashes stay and will fail the "+digits"
                                // check.
                                number = number.replace(" ", "");
                                edt_sender.setText(number);
                                // Focusing the field means that when focus later leaves it, the
                                // usual validation and sender lookup run.
                                edt_sender.requestFocus();
                            }
                        } finally {
                            // Closed in finally so the cursor is released even if reading a column
                            // throws.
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
     * Returns true only when the text is non-empty, matches "+" followed by digits, and
     * PhoneNumberUtil can parse it. Each failing case sets the field's tag to "false" and shows an
     * error, or clears the field.
     */
    public Boolean ValidatePhone() {
        Boolean IsValidPhone = false;
        if (!edt_sender.getText().toString().isEmpty()) {
            String phone = edt_sender.getText().toString();

            try {
                // The format check comes first, so the library parse below only sees text made of
                // a leading "+" and digits.
                if (!isPhoneValid()) {
                    errorMessage.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
                    edt_sender.setTag("false");
                    return IsValidPhone;
                }
                try {
                    errorMessage.HideErrorMessage();
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    // With an empty default region the library has to take the country from the
                    // number itself, which the leading "+" supplies. The parsed result is
                    // discarded; only success or an exception counts.
                    phoneUtil.parse(phone, "");
                    IsValidPhone = true;
                } catch (Exception e) {
                    // Clearing the text fires the sender watcher, which resets the dependent form
                    // fields.
                    edt_sender.setText("");
                    edt_sender.setTag("false");
                    e.printStackTrace();
                }
            } catch (Exception e) {
                edt_sender.setText("");
                ll_sender.setVisibility(View.GONE);
                edt_sender.setTag("false");
                errorMessage.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
                return IsValidPhone;

            }
        } else {
            // An empty field also shows an error. This is reached when focus leaves the sender
            // field without a number.
            edt_sender.setText("");
            edt_sender.setTag("false");
            ll_sender.setVisibility(View.GONE);
            errorMessage.ShowErrorMessage(context, getString(R.string.error_enter_valid_mobile), this);
        }
        return IsValidPhone;
    }

    public Boolean isPhoneValid() {
        // Accepts only "+" followed by one or more digits: "+123456" matches, while "123456", "+"
        // and "+12 34" do not.
        String regexStr = "^\\+\\d+$";
        String phone = edt_sender.getText().toString();
        Pattern pattern = Pattern.compile(regexStr, Pattern.CASE_INSENSITIVE);
        return pattern.matcher(phone).matches();
    }

    //endregion

    //region Hidekeyboard
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A tap outside the focused text field clears its focus and hides the keyboard. Clearing
        // focus fires onFocusChange, so tapping elsewhere also starts the fee request or the
        // sender lookup.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // The tap's raw screen coordinates are tested against the field's visible
                // rectangle; a tap inside the field keeps focus.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the tapped view still gets its own touch handling.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Set to 0 after a successful sender lookup; no other use appears in this class.
     */
    int PreviousView = 0;
    //endregion
}
