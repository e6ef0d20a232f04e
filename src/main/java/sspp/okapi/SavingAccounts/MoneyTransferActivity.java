/*
 * Lets the user move an entered amount from the wallet into the express saving account (deposit)
 * or back to the wallet (withdraw), using three server round trips driven by clicks and the
 * onRequestCompleted callback. A button click checks the matching amount field, records the chosen
 * operation in serviceId and isDeposit, and asks GetKYCServicesByServiceId whether the customer
 * may use that service. An authorized reply opens a confirmation dialog, and its Yes button sends
 * the deposit or withdraw request; that reply clears the amount field and shows a success message.
 * Each request carries a tag string, and onRequestCompleted compares serviceName against these
 * tags to tell the replies apart.
 */
package sspp.okapi.SavingAccounts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomAnimationBarEcoBank;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class MoneyTransferActivity extends BaseActivity implements IServiceInvokerCallback {

    CustomImageButton btn_cancel;
    CustomImageButton btnDeposit;
    CustomImageButton btnWithdraw;
    CustomEditText edt_AmountDeposit;
    CustomEditText edt_AmountWithdraw;
    CustomTextView txtCurrency;
    CustomTextView txtCurrency1;

    CustomAnimationBarEcoBank AnibarEB;
    CustomAnimationBar Anibar;

    CustomErrorMessage errorMessage;

    Context context;
    /**
     * Service type of the last chosen operation. It is set on each Deposit or Withdraw click and
     * read again in onRequestCompleted when the KYC reply arrives; it is 0 until a button is
     * clicked.
     */
    int serviceId = 0;
    /**
     * True for deposit and false for withdraw. The confirmation dialog's Yes handler reads it to
     * pick callDepositService or callWithdrawService, so it must be set before
     * showTransactionAlert runs.
     */
    Boolean isDeposit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer);
        context = this;

        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        // Both currency labels get the same session currency value.
        txtCurrency.setText(SessionManager.getCurrencyReceived(context));

        txtCurrency1 = (CustomTextView) findViewById(R.id.txtCurrency1);
        txtCurrency1.setText(SessionManager.getCurrencyReceived(context));

        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        AnibarEB = (CustomAnimationBarEcoBank) findViewById(R.id.AnibarEB);
        AnibarEB.setVisibility(View.VISIBLE);
            Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);


        btnDeposit = (CustomImageButton) findViewById(R.id.btnDeposit);
        btnWithdraw = (CustomImageButton) findViewById(R.id.btnWithdraw);


        edt_AmountDeposit = (CustomEditText) findViewById(R.id.edt_AmountDeposit);
        edt_AmountWithdraw = (CustomEditText) findViewById(R.id.edt_AmountWithdraw);
        errorMessage = (CustomErrorMessage) findViewById(R.id.errorMessage);
        Anibar.HideLimitmenu(true);
            // The activity handles all three buttons itself, and onClick dispatches on the view
            // id.
            btn_cancel.setOnClickListener(this);
        btnDeposit.setOnClickListener(this);
        btnWithdraw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        // Every click passes through UtilHelper.isExecutionValid; when it returns false, none of
        // the cases below run.
        if (!UtilHelper.isExecutionValid(v))
            return;
        switch (v.getId()) {
            case R.id.btnDeposit: {
                // serviceId and isDeposit are stored before the amount check, so they change even
                // when the field is empty and no request is sent.
                serviceId = Constants.enServiceType.ExpressSaving_Deposit.getValue();
                isDeposit = true;
                errorMessage.setVisibility(View.GONE);
                // Only emptiness is checked here; the amount text goes to the server exactly as
                // typed, without being parsed as a number.
                if (edt_AmountDeposit.getText().toString().length() == 0) {
                    errorMessage.ShowErrorMessage(context,getString(R.string.error_enter_amount));
                } else
                    callGetKYCServicesByServiceId();

            }
            break;
            case R.id.btnWithdraw: {
                serviceId = Constants.enServiceType.ExpressSaving_Withdraw.getValue();
                isDeposit = false;
                errorMessage.setVisibility(View.GONE);
                if (edt_AmountWithdraw.getText().toString().length() == 0) {
                    errorMessage.ShowErrorMessage(context,getString(R.string.error_enter_amount));
                } else
                    callGetKYCServicesByServiceId();

            }
            break;
            case R.id.btn_cancel: {
                showCancelAlert();
            }
            break;
        }
    }

    private void callGetKYCServicesByServiceId() {
        // The KYC check is asked for the current serviceId, so the reply says whether this
        // customer may use the chosen deposit or withdraw service.
        int vipCustomerId = SessionManager.getVIPCustomerId(context);
        try {
            ServiceBusiness.GetKYCServicesByServiceId(vipCustomerId, serviceId, context, this, "GetKYCServicesByServiceId");
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            errorMessage.ShowGenericErrorMessage(context);
        }

    }

    public void showTransactionAlert() {
        // Calling show() at the end of the builder chain displays the dialog at once and returns
        // it, so the styling below works on a dialog that is already built.
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_Transaction))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // isDeposit still holds the choice from the click that started the KYC
                        // check.
                        if (isDeposit)
                            callDepositService();
                        else
                            callWithdrawService();

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // No closes the dialog without sending any request.
                        dialog.cancel();
                    }
                }).show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // The message view is found through android.R.id.message, which exists once show() has
        // built the dialog content.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    void callDepositService() {

        try {
            // Deposit sends the raw text of the deposit field together with the session's
            // customer, country and currency ids; its tag matches the first branch in
            // onRequestCompleted.
            ServiceBusiness.TransferToExpressSavingAccountFromWallet(SessionManager.getVIPCustomerId(context), edt_AmountDeposit.getText().toString(),
                    SessionManager.getCountryCodeId(context), SessionManager.getCurrencyCodeId(context), context, this, "TransferToExpressSavingAccountFromWallet");

        } catch (JSONException e) {
            // A JSONException here is only printed, and the user sees no message.
            e.printStackTrace();
        }
    }

    void callWithdrawService() {

        try {
            // Withdraw sends the withdraw field's text; getCountryCodeId and getCurrencyCodeId
            // receive this, the same activity that context refers to.
            ServiceBusiness.TransferFromExpressSavingAccountToWallet(SessionManager.getVIPCustomerId(context), edt_AmountWithdraw.getText().toString(),
                    SessionManager.getCountryCodeId(this), SessionManager.getCurrencyCodeId(this), context, this, "TransferFromExpressSavingAccountToWallet");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Yes hands off to UtilHelper.CancelCurrentProcess, passing this activity
                        // as the context.
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    @Override
    public void onRequestCompleted(String response, String serviceName) throws JSONException {

        // new JSONObject throws JSONException when the body is not a JSON object, and get throws
        // when IsSuccess is missing; both exceptions propagate out of this method.
        JSONObject json_objec = new JSONObject(response);
        // Going through toString and parseBoolean accepts IsSuccess as either a JSON boolean or a
        // string; "true" in any letter case gives true, and any other value gives false.
        boolean IsSuccess = Boolean.parseBoolean(json_objec.get("IsSuccess").toString());
        if (IsSuccess) {
            // Each transfer branch clears only the field it sent, so the other amount stays as
            // typed.
            if (serviceName.equalsIgnoreCase("TransferToExpressSavingAccountFromWallet")) {
                edt_AmountDeposit.setText("");
                errorMessage.ShowSuccessMessage(this,getString(R.string.transaction_successful_message));
            } else if (serviceName.equalsIgnoreCase("TransferFromExpressSavingAccountToWallet")) {
                edt_AmountWithdraw.setText("");
                errorMessage.ShowSuccessMessage(this,getString(R.string.transaction_successful_message));
            } else if (serviceName.equalsIgnoreCase("GetKYCServicesByServiceId")) {
                // getBoolean requires IsAuthorize to be present in this reply. A false value shows
                // the membership upgrade error instead of the dialog.
                Boolean IsAuthorize = json_objec.getBoolean("IsAuthorize");
                if (IsAuthorize) {
                    // Both known service types open the same dialog; a serviceId that matches
                    // neither does nothing.
                    if (serviceId == Constants.enServiceType.ExpressSaving_Deposit.getValue())
                        showTransactionAlert();
                    else if (serviceId == Constants.enServiceType.ExpressSaving_Withdraw.getValue())
                        showTransactionAlert();

                } else
                    UtilHelper.showErrorMessage(getString(R.string.error), getString(R.string.upgrade_membership_level_error), this);
            }
        } else {
            // On failure the server's Error text is shown as it is, whatever the service tag.
            UtilHelper.showErrorMessage(getString(R.string.error), json_objec.getString("Error"), this);
        }


    }
}
