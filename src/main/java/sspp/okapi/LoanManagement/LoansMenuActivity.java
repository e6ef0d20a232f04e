/*
 * Loans menu: each of three buttons records which screen was chosen and the service id it needs.
 * It then asks the server whether the customer is authorised for that service. onRequestCompleted
 * reads the same two fields to open NewLoan, LoanRequests or ExistingLoans, or shows an error.
 * Because this state is shared, onClick must set both fields before starting the check. The cancel
 * button asks for confirmation before handing off to UtilHelper.CancelCurrentProcess.
 */
package sspp.okapi.LoanManagement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomImageButton;

/**
 *
 * Defines the main loans menu application layers
 */
public class LoansMenuActivity extends BaseActivity implements View.OnClickListener {

    Context context;

    CustomImageButton ibtnNewLoans;
    CustomImageButton ibtnExistingLoans;
    CustomImageButton ibtnLoanRequests;
    CustomImageButton btn_cancel;

    /**
     * Both fields hold the most recent tap. If another button is tapped before a reply arrives,
     * that reply acts on the newer choice.
     */
    int serviceId;
    /**
     * Starts empty, which matches no branch in onRequestCompleted until a button sets it.
     */
    String LoanModule = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loans_menu);

        context = this;
        ibtnNewLoans = (CustomImageButton) findViewById(R.id.ibtnNewLoans);
        ibtnExistingLoans = (CustomImageButton) findViewById(R.id.ibtnExistingLoans);
        ibtnLoanRequests = (CustomImageButton) findViewById(R.id.ibtnLoanRequests);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);


        ibtnNewLoans.setOnClickListener(this);
        ibtnExistingLoans.setOnClickListener(this);
        ibtnLoanRequests.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);


    }

    /**
     * Handles the event where the user wants to cancel the current activity
     */
    public void showCancelAlert() {
        final AlertDialog alert;
        alert = new AlertDialog.Builder(this)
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
            public void onShow(DialogInterface alertdialog) {
                Button button = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                button = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Checks whether the user is authorised to transact a certain service
     */
    private void callGetKYCServicesByServiceId() {
        int customerId = SessionManager.getVIPCustomerId(context);
        try {

            // The tag must match the name checked in onRequestCompleted.
            ServiceBusiness.GetKYCServicesByServiceId(customerId, serviceId, context, this, "GetKYCServicesByServiceId");
        } catch (Exception ex) {
            // Any exception is only logged, so the user sees no response to the tap.
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Retrieves the value of the response from the API call
     * @param result the response from the API
     * @param APIName the name of the API being executed
     * @throws JSONException
     */
    @Override
    public void onRequestCompleted(String result, String APIName) throws JSONException {
        if (APIName.equalsIgnoreCase("GetKYCServicesByServiceId")) {
            JSONObject mainObj = new JSONObject(result);

            // IsSuccess is read through get().toString() and parseBoolean, so a boolean true or
            // the string "true" both pass. Any other value counts as false and shows the server's
            // Error text.
            if (Boolean.parseBoolean(mainObj.get("IsSuccess").toString())) {
                // A successful reply with IsAuthorize false means the customer lacks the required
                // level, and they get the upgrade-membership message.
                if (Boolean.valueOf(mainObj.getBoolean("IsAuthorize"))) {

                    // The payout service gates both new loans and loan requests, told apart by
                    // LoanModule. The repayment service always opens ExistingLoans, whatever
                    // LoanModule holds.
                    if (serviceId == Constants.enServiceType.LoanModule_Payout.getValue()) {
                        if (LoanModule.equals("NewLoans")) {
                            Intent existingloans = new Intent(context, NewLoan.class);
                            startActivity(existingloans);
                        } else if (LoanModule.equals("LoanRequests")) {
                            Intent loanrequests = new Intent(context, LoanRequests.class);
                            startActivity(loanrequests);
                        }
                    } else if (serviceId == Constants.enServiceType.LoanModule_Repayment.getValue()) {
                        Intent existingloans = new Intent(context, ExistingLoans.class);
                        startActivity(existingloans);
                    }
                } else {
                    UtilHelper.showErrorMessage(getString(R.string.error), getString(R.string.upgrade_membership_level_error), context);

                }
            } else {
                UtilHelper.showErrorMessage(getString(R.string.error), mainObj.getString("Error"), context);

            }
        }
    }

    /**
     * Checks the button click for the loans menu items
     * @param view the view clicked
     */
    @Override
    public void onClick(View view) {
        // BaseActivity's click handling runs before any menu item is handled.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.ibtnNewLoans:
                // Tapping New Loans stores "NewLoans" and the payout id. An authorised reply then
                // matches the payout branch in onRequestCompleted and opens NewLoan.
                LoanModule = "NewLoans";
                serviceId = Constants.enServiceType.LoanModule_Payout.getValue();
                callGetKYCServicesByServiceId();
                break;
            case R.id.ibtnLoanRequests:
                // Shares the payout service id with New Loans, so only LoanModule decides which
                // screen opens.
                LoanModule = "LoanRequests";
                serviceId = Constants.enServiceType.LoanModule_Payout.getValue();
                callGetKYCServicesByServiceId();
                break;
            case R.id.ibtnExistingLoans:
                // The stored "ExistingLoans" name is not tested in onRequestCompleted; only the
                // repayment service id selects the ExistingLoans screen.
                LoanModule = "ExistingLoans";
                serviceId = Constants.enServiceType.LoanModule_Repayment.getValue();
                callGetKYCServicesByServiceId();
                break;
        }
    }

}
