/*
 * Lets a user pick a European sending country, a receiving country, a transfer service and an
 * amount, fetch a fee quote, then open a card-to-wallet or card-to-card screen with those choices.
 * On creation it starts a chain of service calls, and onRequestCompleted starts each next call
 * only when the previous one succeeds: email verification (skipped when no email is stored),
 * password expiry, unread message count, service status, then the country lookup that fills the
 * country spinners. A pager shows password-expiry and email-verification notices, and a timer
 * flips between them when both exist. Spinner callbacks copy fields from the country JSON arrays
 * into instance fields that the fee request and the launch intent read later.
 */
package sspp.okapi.Europe;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.LoginBusiness;
import sspp.okapi.business.MessageBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.business.SwapAbroadBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.BottomBarView;
import sspp.okapi.widget.CustomAnimationBarNew;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.EmailFragment;
import sspp.okapi.widget.FragmentAdapterErrors;
import sspp.okapi.widget.FragmentPagerAdapter;
import sspp.okapi.widget.NonSwipableScrollview;
import sspp.okapi.widget.PasswordFragment;

import timber.log.Timber;

/**
 * All four spinners report to onItemSelected here, and the three buttons are handed to onClick,
 * which overrides BaseActivity's handler and calls it first.
 */
public class EuropeDashboard extends BaseActivity implements AdapterView.OnItemSelectedListener{

    CustomAnimationBarNew Anibar;
    BottomBarView bottomtabbar;

    LinearLayout ll_getStarted, ll_swapAcrossCountries, ll_fee, ll_buttons_calculate_send;
    CustomImageButton btnGetStarted, btnCalculate, btnSend;
    Spinner spCountryGetStarted, spSenderCountry, spReceiverCountry, spServices;

    CustomTextView txtCurrency ;

    Context context;


    /**
     * Zero means no service is chosen; the spServices case of onItemSelected sets it from the
     * selected position.
     */
    int ServiceId = 0;
    /**
     * Filled from the chosen country objects' CountryCodeId and CurrencyCodeId fields, then sent
     * with the fee request and the launch intent.
     */
    int SenderCountryId =0, ReceiverCountryId = 0, ReceiverCurrencyCodeId = 0;
    CustomTextView txtConversionRate, txtYouSend, txtSenderFee, txtTotalToPay, txtReceiverFee, txtTotalToReceive, txtErrorMessage;
    CustomEditText edt_amount;

    /**
     * SenderCountryCurrency holds the sender country's CountryCode3 and prefixes the sender-side
     * fee labels; ReceivingCountryURL comes from the receiver's Url field.
     */
    String ReceiverCountryCodeNum ="", SenderCountryCodeNum = "", SenderCountryCurrency ="",ReceivingCountryURL="";
    String ReceiverCountryCode3 = "";

    private FragmentPagerAdapter mPagerAdapter;
    private FragmentAdapterErrors mPagerAdapterErrors;

    /**
     * EuropeanCountriesList lines up one-to-one with the sender spinner. ReceiverCountriesList is
     * offset by one from the receiver spinner, whose position 0 is the select placeholder.
     */
    JSONArray AllCountriesList, EuropeanCountriesList, ReceiverCountriesList;

    /**
     * isEmailVerified is unboxed in the password-expiry handler, so it must be set first; onCreate
     * or the IsEmailVerified response does this before that call is made.
     */
    Boolean isSenderEuropean =false , isReceiverEuropean = false, isEmailVerified;

    public static NonSwipableScrollview fragment_errorMessage;

    private static TimerTask timertask;
    /**
     * showPasswordExpiry and showEmailVerification append to this shared list, and the page-flip
     * task only acts when it holds more than one page.
     */
    List<Fragment> fragments2;

    /**
     * Created on the thread that builds the activity, so runnables posted from the Timer's
     * background thread run on the UI thread.
     */
    final android.os.Handler handler = new android.os.Handler();
    Timer timer;
    Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_europe_dashboard);
        if (Build.VERSION.SDK_INT >= 3)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        context = this;

        fragments2 = new Vector<Fragment>();

        fragment_errorMessage = (NonSwipableScrollview) super.findViewById(R.id.fragment_errorMessage);

        bottomtabbar = (BottomBarView)findViewById(R.id.bottomtabbar);
        bottomtabbar.SetVisible();

        Anibar = (CustomAnimationBarNew) findViewById(R.id.Anibar);
        Anibar.setVisibility(View.VISIBLE);

        ll_getStarted = (LinearLayout) findViewById(R.id.ll_getStarted);
        ll_swapAcrossCountries = (LinearLayout) findViewById(R.id.ll_swapAcrossCountries);

        ll_fee = (LinearLayout) findViewById(R.id.ll_fee);

        ll_buttons_calculate_send = (LinearLayout) findViewById(R.id.ll_buttons_calculate_send);

        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);

        txtErrorMessage = (CustomTextView) findViewById(R.id.txtErrorMessage);
        txtConversionRate = (CustomTextView) findViewById(R.id.txtConversionRate);
        txtYouSend = (CustomTextView) findViewById(R.id.txtYouSend);
        txtSenderFee = (CustomTextView) findViewById(R.id.txtSenderFee);
        txtTotalToPay = (CustomTextView) findViewById(R.id.txtTotalToPay);
        txtReceiverFee = (CustomTextView) findViewById(R.id.txtReceiverFee);
        txtTotalToReceive = (CustomTextView) findViewById(R.id.txtTotalToReceive);

        edt_amount = (CustomEditText) findViewById(R.id.edt_amount);

        btnGetStarted = (CustomImageButton) findViewById(R.id.btnGetStarted);
        btnCalculate = (CustomImageButton) findViewById(R.id.btnCalculate);
        btnSend = (CustomImageButton) findViewById(R.id.btnSend);

        btnGetStarted.setOnClickListener(this);
        btnCalculate.setOnClickListener(this);
        btnSend.setOnClickListener(this);

        spCountryGetStarted = (Spinner) findViewById(R.id.spCountryGetStarted);
        spCountryGetStarted.setOnItemSelectedListener(this);

        spSenderCountry = (Spinner) findViewById(R.id.spSenderCountry);
        spSenderCountry.setOnItemSelectedListener(this);

        spReceiverCountry = (Spinner) findViewById(R.id.spReceiverCountry);
        spReceiverCountry.setOnItemSelectedListener(this);

        spServices = (Spinner) findViewById(R.id.spServices);
        spServices.setOnItemSelectedListener(this);

        // With no stored email the verification call is skipped and the chain starts at the
        // password-expiry request, treating the email as unverified.
        if(SessionManager.getEmailAddress(context).length() ==0)
        {
            isEmailVerified =false;
            callGetPasswordExpiryDate();
        }
        else
        {
            callIsEmailVerified();
        }
    }

    /**
     * Appends the password page and then the email page, so page 0 is the password notice and page
     * 1 the email notice, and then schedules flips between them.
     */
    public void StartMessageTimer() {
        showPasswordExpiry();
        showEmailVerification();

        // Cancels any earlier task so a second call does not leave two tasks flipping pages.
        if (timertask != null) {
            timertask.cancel();
        }

        // Alternates between the two message pages every five seconds
        timertask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {

                            // With only one page there is nothing to flip; any exception from the
                            // pager is swallowed so the timer keeps running.
                            if (fragments2.size() > 1) {
                                if (fragment_errorMessage.getCurrentItem() == 1) {
                                    fragment_errorMessage.setCurrentItem(0);
                                } else {
                                    fragment_errorMessage.setCurrentItem(1);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };

        timer = new Timer();

        // First flip after five seconds, then one every five seconds until the task or timer is
        // cancelled.
        timer.schedule(timertask, 5000, 5000);

    }

    /**
     * Each call appends another fragment and installs a new adapter over the same list. Called
     * right after showPasswordExpiry, it replaces that adapter, and the new one still shows both
     * pages.
     */
    public void showEmailVerification() {
        fragments2.add(Fragment.instantiate(EuropeDashboard.this, EmailFragment.class.getName()));
        this.mPagerAdapter = new FragmentPagerAdapter(super.getSupportFragmentManager(), fragments2);
        fragment_errorMessage.setAdapter(this.mPagerAdapter);
    }

    public void showPasswordExpiry() {
        fragments2.add(Fragment.instantiate(EuropeDashboard.this, PasswordFragment.class.getName()));
        this.mPagerAdapterErrors = new FragmentAdapterErrors(super.getSupportFragmentManager(), fragments2);
        fragment_errorMessage.setAdapter(this.mPagerAdapterErrors);


    }

    public void hideErrors() {
        fragment_errorMessage.setVisibility(View.GONE);
    }

    public void ShowErrors() {
        fragment_errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Has the same effect as ShowErrors.
     */
    public void Errors() {
        fragment_errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels only the task; the Timer thread itself is cancelled in onDestroy.
     */
    public void stopTimer() {
        if (timertask != null) {
            handler.removeCallbacks(runnable);
            timertask.cancel();
        }
    }

    private void callIsEmailVerified() {
        // Batch mode is switched on only on this path; onRequestCompleted switches it off after
        // the country lookup or on any failed response.
        UtilHelper.enableBatchServiceCall(context);
        try {
            ServiceBusiness.IsEmailVerified(SessionManager.getEmailAddress(context),context, EuropeDashboard.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callGetPasswordExpiryDate ()
    {
        try {
            LoginBusiness.GetPasswordExpiryDate(SessionManager.getLoginUsername(context),SessionManager.getLoginPassword(context),context, EuropeDashboard.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void callGetUnreadMessagesCount ()
    {
        try {
            MessageBusiness.GetUnreadMessagesCount(SessionManager.getApplicationUserId(context),context, EuropeDashboard.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callOkapiServicesStatus ()  {
        try {
            // The tag passed here is matched with case-sensitive equals in onRequestCompleted,
            // while the earlier calls are matched with equalsIgnoreCase.
            ServiceBusiness.OkapiServicesStatus(context,SessionManager.getappUserId(context), EuropeDashboard.this, "OkapiServicesStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callGetAllCountriesDetail ()
    {
        try {
            SwapAbroadBusiness.GetAllCountriesDetail(SessionManager.getUdid(context), context, EuropeDashboard.this, "GetAllCountriesDetail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callGetAllCountriesLookup ()
    {
        try {
            SwapAbroadBusiness.GetAllCountriesLookup("",0L, context, EuropeDashboard.this, "GetAllCountriesLookup");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callGetSwapAbroadFeeForEurope ()
    {
        try {
            // calculateFee only checks that the amount is not empty. Only JSONException is caught
            // here, so text that is not a number throws a NumberFormatException out of this
            // method.
            SwapAbroadBusiness.GetSwapAbroadFeeForEurope(ServiceId, SenderCountryId, ReceiverCountryId, Double.parseDouble(edt_amount.getText().toString()), SessionManager.getUdid(context), 1, context, EuropeDashboard.this, "GetSwapAbroadFeeForEurope");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs each time a sender country is picked. It rebuilds the receiver list with the same
     * IsEurope filter and resets the receiver spinner to the placeholder. Spinner position p maps
     * to list index p-1, for example position 3 to index 2.
     */
    void setReceiverCountries() throws JSONException {

        ReceiverCountriesList = new JSONArray();

        for (int i = 0; i < AllCountriesList.length(); i++) {
            if(AllCountriesList.getJSONObject(i).getBoolean("IsEurope"))
            {
                ReceiverCountriesList.put(AllCountriesList.getJSONObject(i));
            }
        }

        List<String> Header = new ArrayList<String>();

        Header.add(getString(R.string.select_with_hyphen));

        // A country object without CountryName is logged and left out of the spinner but kept in
        // ReceiverCountriesList, which would shift the index mapping.
        for (int i = 0; i < ReceiverCountriesList.length(); i++) {
            try {
                Header.add(ReceiverCountriesList.getJSONObject(i).getString("CountryName"));
            } catch (JSONException e) {
                Timber.e("Exception: " + e);
                e.printStackTrace();
            }
        }

        ArrayAdapter<String> ArrayAdaptercountries = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, Header);
        ArrayAdaptercountries.setDropDownViewResource(R.layout.spinner_style_layout);
        spReceiverCountry.setAdapter(ArrayAdaptercountries);
        spReceiverCountry.setSelection(0);
    }

    /**
     * Rebuilds the service spinner from the current flags. Both countries European gives [select,
     * card to card]; otherwise [select, card to wallet, card to card]. The spServices case of
     * onItemSelected must read positions against the same layout.
     */
    void setAvailableServices ()
    {
        List<String> Header = new ArrayList<String>();

        // With no receiver chosen only the placeholder is offered, so the service selection
        // returns to position 0.
        if(spReceiverCountry.getSelectedItemPosition()>0)
        {
            if(isSenderEuropean && isReceiverEuropean)
            {
                Header.add(getString(R.string.select_with_hyphen));
                Header.add(getString(R.string.card_to_card2));
            }
            else
            {
                Header.add(getString(R.string.select_with_hyphen));
                Header.add(getString(R.string.card_to_wallet2));
                Header.add(getString(R.string.card_to_card2));
            }
        }
        else
        {
            Header.add(getString(R.string.select_with_hyphen));
        }

        ArrayAdapter<String> ArrayAdaptercountries = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, Header);
        ArrayAdaptercountries.setDropDownViewResource(R.layout.spinner_style_layout);
        spServices.setAdapter(ArrayAdaptercountries);
        spServices.setSelection(0);
    }

    void showError(String message)
    {
        txtErrorMessage.setText(message);
        txtErrorMessage.setVisibility(View.VISIBLE);
    }
    void hideError()
    {
        txtErrorMessage.setText("");
        txtErrorMessage.setVisibility(View.GONE);
    }

    /**
     * Checks receiver, then service, then amount, and shows only the first failure. A visible
     * error is cleared only when a later response succeeds.
     */
    void calculateFee ()
    {
        if(spReceiverCountry.getSelectedItemPosition() ==0)
        {
            showError(getString(R.string.er_select_receiver_country));
        }
        else if(spServices.getSelectedItemPosition() ==0)
        {
            showError(getString(R.string.er_select_service));
        }
        else if (edt_amount.getText().length() ==0)
        {
            showError(getString(R.string.title_activity_amount_error));
        }
        else {

            callGetSwapAbroadFeeForEurope();
        }
    }

    /**
     * Uses the same checks as calculateFee but does not require a fee quote to have been fetched
     * first.
     */
    void moveToTransactionView ()
    {
        if(spReceiverCountry.getSelectedItemPosition() ==0)
        {
            showError(getString(R.string.er_select_receiver_country));
        }
        else if(spServices.getSelectedItemPosition() ==0)
        {
            showError(getString(R.string.er_select_service));
        }
        else if (edt_amount.getText().length() ==0)
        {
            showError(getString(R.string.title_activity_amount_error));
        }
        else {

            callIntent();
        }
    }

    /**
     * Only CardToWallet_International opens the wallet screen; every other ServiceId opens the
     * card screen. The validation before this ensures a service position above 0 was picked.
     */
    void callIntent()
    {
        Intent intent;
        if(ServiceId == Constants.enServiceType.CardToWallet_International.getValue())
        {
            intent = new Intent(this, CardToWalletEurope.class);
        }
        else
        {
            intent = new Intent(this, CardToCardEurope.class);
        }

        // Parsed as an int here, whereas the fee request parses a double, so an amount like "12.5"
        // gets a quote but throws NumberFormatException at this line.
        int Amount =  Integer.parseInt(edt_amount.getText().toString());

        intent.putExtra("SenderCountryId",SenderCountryId);
        intent.putExtra("ReceiverCountryId",ReceiverCountryId);
        intent.putExtra("Amount",Amount);
        intent.putExtra("ReceivingCountryURL",ReceivingCountryURL);
        intent.putExtra("ReceiverCurrencyCodeId",ReceiverCurrencyCodeId);
        intent.putExtra("ReceiverCountryCode3",ReceiverCountryCode3);
        intent.putExtra("ReceiverCountryCodeNum",ReceiverCountryCodeNum);
        intent.putExtra("SenderCountryCodeNum",SenderCountryCodeNum);
        // The extra named SenderCountryCode3 carries SenderCountryCurrency, which holds the
        // sender's CountryCode3.
        intent.putExtra("SenderCountryCode3",SenderCountryCurrency);
        startActivity(intent);
    }

    /**
     * Each response must contain IsSuccess. On success the error text is cleared and methodName
     * picks the handler, which usually starts the next call in the chain. On failure the Error
     * field is shown, batch mode is switched off and the chain stops.
     */
    @Override
    public void onRequestCompleted(String response, String methodName) throws JSONException {
        JSONObject jObject = new JSONObject(response);

        if (jObject.getBoolean("IsSuccess")) {

            hideError();

            if(methodName.equalsIgnoreCase("IsEmailVerified"))
            {
                isEmailVerified = jObject.getBoolean("Value");
                callGetPasswordExpiryDate();
            }

            else if(methodName.equalsIgnoreCase("GetPasswordExpiryDate"))
            {
                // Days below 11 stores the count and shows the password notice, adding the email
                // notice with rotation when the email is unverified. For example, Days 7 with an
                // unverified email builds [password, email] and starts flipping. From 11 up, only
                // an unverified email shows a notice.
                int day = jObject.getInt("Days");

                if (day < 11)
                {
                    SessionManager.setPasswordExpiryDate(context, String.valueOf(day));

                    if(isEmailVerified)
                    {
                        ShowErrors();
                        showPasswordExpiry();
                    }
                    else
                    {
                        ShowErrors();
                        StartMessageTimer();
                    }
                }
                else
                {
                    if(isEmailVerified)
                    {
                        hideErrors();
                    }
                    else
                    {
                        ShowErrors();
                        showEmailVerification();
                    }
                }
               callGetUnreadMessagesCount();
            }

            else if(methodName.equalsIgnoreCase("GetUnreadMessagesCount"))
            {
                // The count arrives as a string and is converted by ConversionHelper before it is
                // stored in the session.
                SessionManager.setMessageCount(ConversionHelper.parseInt(jObject.getString("count")), context);

               callOkapiServicesStatus();
            }

            else if(methodName.equals("OkapiServicesStatus"))
            {
                SessionManager.setIsSwapAbroadServiceEnabled(jObject.getBoolean("IsSwapAbroadServiceEnabled"), context);
                callGetAllCountriesLookup();
            }

            else if(methodName.equalsIgnoreCase("GetAllCountriesLookup"))
            {
                AllCountriesList =  jObject.getJSONArray("AllCountriesList");

                EuropeanCountriesList = new JSONArray();

                // idx counts only European entries, so put(idx, ...) fills positions 0, 1, 2 with
                // no gaps even when non-European entries sit between them.
                int idx = -1;
                List<String> Header = new ArrayList<String>();

                for(int i =0; i< AllCountriesList.length(); i++)
                {
                    if(AllCountriesList.getJSONObject(i).getBoolean("IsEurope"))
                    {
                        idx = idx + 1;
                        EuropeanCountriesList.put(idx,AllCountriesList.getJSONObject(i));
                    }
                }

                // If several entries match the session's CountryCodeId the last one wins; if none
                // match, the first European country is selected.
                int defaultCountryPosition =0;
                for (int i = 0; i < EuropeanCountriesList.length(); i++)
                {
                    if(EuropeanCountriesList.getJSONObject(i).getInt("CountryCodeId") == SessionManager.getCountryCodeId(context))
                    {
                        defaultCountryPosition = i;
                    }
                    Header.add(EuropeanCountriesList.getJSONObject(i).getString("CountryName"));
                }

                // Both spinners share one adapter, so their positions refer to the same countries;
                // the spCountryGetStarted case relies on this when it copies its position.
                ArrayAdapter<String> ArrayAdaptercountries = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, Header);
                ArrayAdaptercountries.setDropDownViewResource(R.layout.spinner_style_layout);
                spCountryGetStarted.setAdapter(ArrayAdaptercountries);
                spCountryGetStarted.setSelection(defaultCountryPosition);

                spSenderCountry.setAdapter(ArrayAdaptercountries);
                spSenderCountry.setSelection(defaultCountryPosition);
                // The lookup ends the startup chain, so batch mode is switched off here.
                UtilHelper.disableBatchServiceCall(context);
            }

            else if(methodName.equals("GetSwapAbroadFeeForEurope"))
            {
                // Sender amounts are prefixed with the sender's CountryCode3 and receiver amounts
                // with the receiver's.
                txtConversionRate.setText(jObject.getString("ConversionRate"));
                txtYouSend.setText(SenderCountryCurrency + " " + jObject.getString("SendingAmount"));
                txtSenderFee.setText(SenderCountryCurrency + " " + jObject.getString("Fee"));
                txtTotalToPay.setText(SenderCountryCurrency + " " + jObject.getString("TotalToPay"));

                txtReceiverFee.setText(ReceiverCountryCode3 + " " + jObject.getString("ReceiverFee"));

                txtTotalToReceive.setText(ReceiverCountryCode3 + " " + jObject.getString("ReceivingAmount"));

                ll_fee.setVisibility(View.VISIBLE);
               // Shows the fee panel, then asks the button row's parent to bring that row into
               // view.
               ll_buttons_calculate_send.getParent().requestChildFocus(ll_buttons_calculate_send, ll_buttons_calculate_send);
            }
        } else {


            // A failed quote hides the fee panel so figures from an earlier quote are not left on
            // screen.
            if(methodName.equals("GetSwapAbroadFeeForEurope"))
            {
                ll_fee.setVisibility(View.GONE);
            }

            txtErrorMessage.setText(jObject.getString("Error"));
            txtErrorMessage.setVisibility(View.VISIBLE);
            UtilHelper.disableBatchServiceCall(context);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // The Timer exists only if StartMessageTimer ran, hence the null check.
        if (timer != null) {
            timer.cancel();
        }
        // Drops any page flips that are already posted but have not run yet.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId())
        {

                case R.id.spCountryGetStarted:

                    // Copies the get-started choice into the sender spinner, which in turn fires
                    // the spSenderCountry case.
                    int countryPosition = spCountryGetStarted.getSelectedItemPosition();

                    spSenderCountry.setSelection(countryPosition);

                    break;

                case R.id.spSenderCountry:

                    try {

                        // Uses position directly because the sender list has no placeholder.
                        isSenderEuropean = EuropeanCountriesList.getJSONObject(position).getBoolean("IsEurope");
                        SenderCountryCurrency = EuropeanCountriesList.getJSONObject(position).getString("CountryCode3");
                        txtCurrency.setText(SenderCountryCurrency);

                        SenderCountryId = EuropeanCountriesList.getJSONObject(position).getInt("CountryCodeId");
                        SenderCountryCodeNum = EuropeanCountriesList.getJSONObject(position).getString("CountryCodeNum");

                        // The receiver list and choice are reset, so a sender change forces the
                        // receiver and service to be picked again.
                        setReceiverCountries();

                    } catch (JSONException e) {
                        Timber.e("Exception: " + e);
                        e.printStackTrace();
                    }

                    break;

                case R.id.spReceiverCountry:

                    try {
                        // At the placeholder the receiver fields keep their previous values, and
                        // only the service list is reset.
                        if(spReceiverCountry.getSelectedItemPosition()>0)
                        {

                            // Position 1 reads index 0, the first entry after the placeholder.
                            isReceiverEuropean = ReceiverCountriesList.getJSONObject(position -1).getBoolean("IsEurope");

                            ReceiverCountryId =  ReceiverCountriesList.getJSONObject(position -1).getInt("CountryCodeId");
                            ReceivingCountryURL = ReceiverCountriesList.getJSONObject(position -1).getString("Url");
                            ReceiverCurrencyCodeId = ReceiverCountriesList.getJSONObject(position -1).getInt("CurrencyCodeId");
                            ReceiverCountryCodeNum = ReceiverCountriesList.getJSONObject(position -1).getString("CountryCodeNum");

                            ReceiverCountryCode3 =  ReceiverCountriesList.getJSONObject(position -1).getString("CountryCode3");
                        }

                        setAvailableServices();

                    } catch (JSONException e) {
                        Timber.e("Exception: " + e);
                        e.printStackTrace();
                    }
                    break;

                case R.id.spServices:

                    // Maps the service position to a ServiceId. With a European receiver, 1 means
                    // card to card. Otherwise 1 means card to wallet and 2 means card to card.
                    // Position 0 always gives 0.
                    if(isReceiverEuropean)
                    {
                        if(spServices.getSelectedItemPosition() ==1)
                        {
                            ServiceId =  Constants.enServiceType.CardToCard_International.getValue();
                        }
                        else
                        {
                            ServiceId =  0;
                        }
                    }
                    else
                    {
                        if(spServices.getSelectedItemPosition() ==1)
                        {
                            ServiceId =  Constants.enServiceType.CardToWallet_International.getValue();
                        }
                        else if(spServices.getSelectedItemPosition() ==2)
                        {
                            ServiceId =  Constants.enServiceType.CardToCard_International.getValue();
                        }
                        else
                        {
                            ServiceId =  0;
                        }

                    }
                    break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {


            // Swaps the intro panel for the transfer form.
            case R.id.btnGetStarted:

                ll_getStarted.setVisibility(View.GONE);
                ll_swapAcrossCountries.setVisibility(View.VISIBLE);

                break;

            case R.id.btnCalculate:

                calculateFee();

                break;

            case R.id.btnSend:

                moveToTransactionView ();

                break;

        }
    }

    /**
     * Nothing is cleared when a spinner loses its selection; the fields keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
