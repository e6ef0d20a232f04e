/*
 * Shows the limits and allowed features of one customer level on a single screen, using a JSON
 * string handed over in the launching Intent under the extra "Limits". onCreate binds every view,
 * parses that string and passes the result to populateValues. populateValues writes the amount and
 * count values into text fields and hides each feature label whose boolean flag is false. The back
 * button closes the screen. showCancelAlert builds a styled yes/no confirmation dialog, and
 * onRequestCompleted parses a request result and reads its IsSuccess flag.
 */
package sspp.okapi.customers.CustomerLevels;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * Registers itself as the click listener, but only btn_back is given that listener in this class,
 * so onClick only ever sees the back button from here.
 */
public class AppLimits extends BaseActivity implements View.OnClickListener
{
    /**
     * Hidden as soon as the layout is bound and never shown again in this class.
     */
    CustomAnimationBar Anibar;
    /**
     * Holds this activity; the dialog builder, the Yes handler and the font loading in
     * showCancelAlert all use it.
     */
    Context context;

    /**
     * Parsed limits for the level; set once in onCreate and then read by populateValues.
     */
    JSONObject object;

    CustomTextView txtHeaderTitle;

    /**
     * Value fields; amounts are formatted before display, while the three swap count fields show
     * the raw JSON string.
     */
    CustomTextView txtLevelTitle, txtDailyLimitCashValue, txtTransactionLimitCashValue,
            txtDailyLimitAccountValue, txtTransactionLimitAccountValue, txtDailyLimitAccountInternationalValue,
            txtTransactionLimitAccountInternationalValue, txtSwapTransactionLimitValue, txtDepositLimitValue,
            txtWithdrawLimitValue, txtSwapDailyTransactionLimitValue, txtDailyFreeOutgoingSwapValue,
            txtDailyFreeIncomingSwapValue, txtSwapMeDailyOutgoingValue;

    /**
     * Feature labels start with whatever visibility the layout gives them, and populateValues can
     * only hide them, never show them.
     */
    CustomTextView KYC_LoanModule, txtKYC_CompanyWalletToPCWallet, txtKYC_ExpressSaving_Deposit,
            txtKYC_ExpressSaving_Withdraw, txtKYC_MpesaToOkapi, txtKYC_DepositCash,
            txtKYC_EclecticsPay, txtKYC_OkapiSwap, txtKYC_OkapiToMpesa,
            txtKYC_OkapiToVisa, txtKYC_Insurance, txtKYC_QuickPay, txtKYC_Redeem, txtKYC_SwapExtended,
            txtKYC_SwapNonOkapi, txtKYC_SwapPay, txtKYC_VisaToOkapi, txtKYC_VisaToVisa,
            txtKYC_WithdrawCash, txtKYC_SwapAbroad, txtKYC_DailyLoan, txtKYC_Cooperative;

    CustomTextView txtKYC_OkapiWalletToCustomerWallet_DailyLoan;

    CustomTextView txtKYC_CooperativeSaving;
    CustomTextView KYC_OkapiToAPGWalletInternational;
    CustomTextView KYC_OkapiToAPGBankInternational;
    CustomTextView KYC_OkapiToAPGWalletDomestic;
    CustomTextView KYC_OkapiToAPGBankDomestic;
    CustomImageButton btn_back, btn_change_level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_limits);

        // Stored before any dialog can be built, because showCancelAlert relies on it.
        context = AppLimits.this;

        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        Anibar.setVisibility(View.GONE);

        txtLevelTitle = (CustomTextView)findViewById(R.id.txtLevelTitle);

        txtDailyLimitCashValue = (CustomTextView)findViewById(R.id.txtDailyLimitCashValue);
        txtTransactionLimitCashValue  = (CustomTextView)findViewById(R.id.txtTransactionLimitCashValue);
        txtDailyLimitAccountValue  = (CustomTextView)findViewById(R.id.txtDailyLimitAccountValue);
        txtTransactionLimitAccountValue  = (CustomTextView)findViewById(R.id.txtTransactionLimitAccountValue);
        txtDailyLimitAccountInternationalValue  = (CustomTextView)findViewById(R.id.txtDailyLimitAccountInternationalValue);
        txtTransactionLimitAccountInternationalValue  = (CustomTextView)findViewById(R.id.txtTransactionLimitAccountInternationalValue);


        txtSwapTransactionLimitValue = (CustomTextView)findViewById(R.id.txtSwapTransactionLimitValue);
        txtDepositLimitValue = (CustomTextView)findViewById(R.id.txtDepositLimitValue);
        txtWithdrawLimitValue = (CustomTextView)findViewById(R.id.txtWithdrawLimitValue);
        txtSwapDailyTransactionLimitValue = (CustomTextView)findViewById(R.id.txtSwapDailyTransactionLimitValue);
        txtDailyFreeOutgoingSwapValue = (CustomTextView)findViewById(R.id.txtDailyFreeOutgoingSwapValue);
        txtDailyFreeIncomingSwapValue = (CustomTextView)findViewById(R.id.txtDailyFreeIncomingSwapValue);
        txtSwapMeDailyOutgoingValue = (CustomTextView)findViewById(R.id.txtSwapMeDailyOutgoingValue);


        // Every label bound from here on is hidden later by a matching boolean key, so each key
        // needs a view bound here first or the hide call has nothing to act on.
        KYC_LoanModule = (CustomTextView)findViewById(R.id.KYC_LoanModule);
        txtKYC_CompanyWalletToPCWallet = (CustomTextView)findViewById(R.id.txtKYC_CompanyWalletToPCWallet);
        txtKYC_ExpressSaving_Deposit = (CustomTextView)findViewById(R.id.txtKYC_ExpressSaving_Deposit);
        txtKYC_ExpressSaving_Withdraw = (CustomTextView)findViewById(R.id.txtKYC_ExpressSaving_Withdraw);
        txtKYC_MpesaToOkapi = (CustomTextView)findViewById(R.id.txtKYC_MpesaToOkapi);
        txtKYC_DepositCash = (CustomTextView)findViewById(R.id.txtKYC_DepositCash);
        txtKYC_EclecticsPay = (CustomTextView)findViewById(R.id.txtKYC_EclecticsPay);
        txtKYC_OkapiSwap = (CustomTextView)findViewById(R.id.txtKYC_OkapiSwap);
        txtKYC_OkapiToMpesa = (CustomTextView)findViewById(R.id.txtKYC_OkapiToMpesa);
        txtKYC_OkapiToVisa = (CustomTextView)findViewById(R.id.txtKYC_OkapiToVisa);
        txtKYC_Insurance = (CustomTextView)findViewById(R.id.txtKYC_Insurance);
        txtKYC_QuickPay = (CustomTextView)findViewById(R.id.txtKYC_QuickPay);
        txtKYC_Redeem = (CustomTextView)findViewById(R.id.txtKYC_Redeem);
        txtKYC_SwapExtended = (CustomTextView)findViewById(R.id.txtKYC_SwapExtended);
        txtKYC_SwapNonOkapi = (CustomTextView)findViewById(R.id.txtKYC_SwapNonOkapi);
        txtKYC_SwapPay = (CustomTextView)findViewById(R.id.txtKYC_SwapPay);
        txtKYC_VisaToOkapi = (CustomTextView)findViewById(R.id.txtKYC_VisaToOkapi);
        txtKYC_VisaToVisa = (CustomTextView)findViewById(R.id.txtKYC_VisaToVisa);
        txtKYC_WithdrawCash = (CustomTextView)findViewById(R.id.txtKYC_WithdrawCash);
        txtKYC_SwapAbroad = (CustomTextView)findViewById(R.id.txtKYC_SwapAbroad);
        txtKYC_DailyLoan = (CustomTextView)findViewById(R.id.txtKYC_DailyLoan);
        txtKYC_Cooperative = (CustomTextView)findViewById(R.id.txtKYC_Cooperative);


        txtHeaderTitle = (CustomTextView) findViewById(R.id.txtHeaderTitle);
        KYC_OkapiToAPGWalletInternational = (CustomTextView)findViewById(R.id.KYC_OkapiToAPGWalletInternational);
        KYC_OkapiToAPGBankInternational = (CustomTextView)findViewById(R.id.KYC_OkapiToAPGBankInternational);
        KYC_OkapiToAPGWalletDomestic = (CustomTextView)findViewById(R.id.KYC_OkapiToAPGWalletDomestic);
        KYC_OkapiToAPGBankDomestic = (CustomTextView)findViewById(R.id.KYC_OkapiToAPGBankDomestic);

        btn_back = (CustomImageButton)findViewById(R.id.btn_back);
        // The back button is the only view wired to onClick.
        btn_back.setOnClickListener(this);



        // If parsing throws a JSONException, only the stack trace is printed and object keeps its
        // earlier value, which is null on a freshly created activity; populateValues is still
        // called after that.
        String  alimitString = getIntent().getStringExtra("Limits");
        try
        {
            object = new JSONObject(alimitString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Must run after all the findViewById calls above, since it writes into every bound field.
        populateValues(object);
    }

    /**
     * Reads the keys in a fixed order inside one try block, so the first missing key or wrongly
     * typed value stops everything after it. For example, if "SwapDailyLimit" is absent, getString
     * throws there, the remaining count fields keep their layout text and no feature label is
     * hidden at all, because the amount keys are read before any boolean flag.
     */
    void populateValues(JSONObject object)
    {
        try
        {
            // The header text comes from resources, so it is set even when the JSON holds no
            // title.
            txtHeaderTitle.setText(getString(R.string.title_app_limits));
            txtLevelTitle.setText(object.getString("AppLevelTitle"));
            // Amount keys are read as strings and handed to UtilHelper.FormatDouble, so the JSON
            // may carry them as numbers or as strings; getString turns either into text before
            // formatting.
            txtDailyLimitCashValue.setText(UtilHelper.FormatDouble(object.getString("CustomerDailyLimitCash")));
            txtTransactionLimitCashValue.setText(UtilHelper.FormatDouble(object.getString("CustomerTransactionLimitCash")));
            txtDailyLimitAccountValue.setText(UtilHelper.FormatDouble(object.getString("CustomerDailyLimitAccount")));
            txtTransactionLimitAccountValue.setText(UtilHelper.FormatDouble(object.getString("CustomerTransactionLimitAccount")));
            txtDailyLimitAccountInternationalValue.setText(UtilHelper.FormatDouble(object.getString("CustomerDailyLimitInternationalAccount")));
            txtTransactionLimitAccountInternationalValue.setText(UtilHelper.FormatDouble(object.getString("CustomerTransactionLimitInternationalAccount")));

            txtSwapTransactionLimitValue.setText(UtilHelper.FormatDouble(object.getString("SwapTransactionLimit")));
            txtDepositLimitValue.setText(UtilHelper.FormatDouble(object.getString("DailyDepositLimit")));
            txtWithdrawLimitValue.setText(UtilHelper.FormatDouble(object.getString("DailyWithdrawLimit")));
            txtSwapDailyTransactionLimitValue.setText(UtilHelper.FormatDouble(object.getString("SwapDailyLimit")));
            // These three are counts of transactions or requests, so they are shown exactly as
            // received, without FormatDouble.
            txtDailyFreeOutgoingSwapValue.setText(object.getString("SwapNoOfOutTransactionDailyLimit"));
            txtDailyFreeIncomingSwapValue.setText(object.getString("SwapNoOfInTransactionDailyLimit"));
            txtSwapMeDailyOutgoingValue.setText(object.getString("SwapMeDailyRequestLimit"));


            // Hide each feature the current level does not allow
            if(!object.getBoolean("KYC_CompanyWalletToPCWallet"))
            {
                // A true flag leaves the label as the layout set it; only false hides it. GONE
                // also frees the label's space, so the remaining labels close up rather than
                // leaving gaps.
                txtKYC_CompanyWalletToPCWallet.setVisibility(View.GONE);
            }

            // getBoolean throws when a key is missing or is not a boolean, which ends the whole
            // method at that point and leaves every later label visible.
            if(!object.getBoolean("KYC_ExpressSaving_Deposit"))
            {
                txtKYC_ExpressSaving_Deposit.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_ExpressSaving_Withdraw"))
            {
                txtKYC_ExpressSaving_Withdraw.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_LoanModule"))
            {
                KYC_LoanModule.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_MpesaToOkapi"))
            {
                txtKYC_MpesaToOkapi.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_DepositCash"))
            {
                txtKYC_DepositCash.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_EclecticsPay"))
            {
                txtKYC_EclecticsPay.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_OkapiSwap"))
            {
                txtKYC_OkapiSwap.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_OkapiToMpesa"))
            {
                txtKYC_OkapiToMpesa.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_OkapiToVisa"))
            {
                txtKYC_OkapiToVisa.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_Insurance"))
            {
                txtKYC_Insurance.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_QuickPay"))
            {
                txtKYC_QuickPay.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_Redeem"))
            {
                txtKYC_Redeem.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_SwapExtended"))
            {
                txtKYC_SwapExtended.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_SwapNonOkapi"))
            {
                txtKYC_SwapNonOkapi.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_SwapPay"))
            {
                txtKYC_SwapPay.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_VisaToOkapi"))
            {
                txtKYC_VisaToOkapi.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_VisaToVisa"))
            {
                txtKYC_VisaToVisa.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_WithdrawCash"))
            {
                txtKYC_WithdrawCash.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_SwapAbroad"))
            {
                txtKYC_SwapAbroad.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_DailyLoan"))
            {
                txtKYC_DailyLoan.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_Cooperative"))
            {
                txtKYC_Cooperative.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_OkapiToAPGBankI"))
            {
                KYC_OkapiToAPGBankInternational.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_OkapiToAPGWalletI"))
            {
                KYC_OkapiToAPGWalletInternational.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_OkapiToAPGWalletD"))
            {
                KYC_OkapiToAPGWalletDomestic.setVisibility(View.GONE);
            }

            if(!object.getBoolean("KYC_OkapiToAPGBankD"))
            {
                KYC_OkapiToAPGBankDomestic.setVisibility(View.GONE);
            }
        }
        catch(JSONException e)
        {
            // Any JSONException from the reads above is only logged; the user sees a partly filled
            // screen with no message.
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to confirm cancelling. Yes calls UtilHelper.CancelCurrentProcess with this
     * activity, while No has an empty handler, so the dialog's default dismissal on a button click
     * is the only effect.
     */
    public void showCancelAlert()
    {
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
                .create();

        // The dialog's buttons exist only once it is shown, so their font and size are set in the
        // show listener rather than straight after create.
        alert.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                Button noButton= alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                // Each createFromAsset call loads the font file from assets again; this method
                // does it three times per dialog.
                noButton.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                // Twenty density-independent pixels scale with screen density but not with the
                // user's font-size setting, unlike scaled pixels.
                noButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                Button yesButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                yesButton.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                yesButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
            }
        });
        alert.show();

        // The message view is looked up after show() for the same reason as the buttons: the
        // dialog's content views are only built once it is shown.
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
    }

    /**
     * Parses result as a JSON object and reads IsSuccess; a malformed result or missing IsSuccess
     * key throws a JSONException to the caller, as the method declares.
     */
    @Override
    public void onRequestCompleted(String result, String tag) throws JSONException
    {
        JSONObject obj = new JSONObject(result);
        // The boxed Boolean is unboxed by the comparison below; getBoolean returns a primitive, so
        // it cannot be null here.
        Boolean status = obj.getBoolean("IsSuccess");

        if(status==true)
        {
            // The tag is matched without regard to case, and this branch performs no action.
            if(tag.equalsIgnoreCase("GetMembershipPlans"))
            {

            }

        }

    }

    @Override
    public void onClick(View view)
    {
       // The base class handles the click first, and then the switch adds this screen's own case.
       super.onClick(view);

        switch (view.getId())
        {
            case R.id.btn_back:
                // Closes this screen, returning to whatever activity lies below it in the back
                // stack; the parsed limits are not passed back.
                finish();
                break;
        }
    }
}
