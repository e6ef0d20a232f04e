/*
 * Lists the customer's loan requests in a grid. onCreate reuses the activity_existing_loans
 * layout, replacing its empty-state text and heading, and then requests the list. The reply
 * reaches onRequestCompleted, which builds a CustomLoanRequestsAdapter from the LoanRequests
 * array. The cancel button asks for confirmation before handing off to
 * UtilHelper.CancelCurrentProcess.
 */
package sspp.okapi.LoanManagement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.LoanBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 *
 * Displays the loan requests that may be completed by a customer
 */
public class LoanRequests extends BaseActivity implements IServiceInvokerCallback, View.OnClickListener {

    Context context;

    GridView gridviewLoans;
    CustomImageButton btn_cancel;
    CustomLoanRequestsAdapter customExistingLoansAdapter;
    CustomAnimationBar Anibar;
    CustomTextView txtEmpty;
    CustomTextView txtHeading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_existing_loans);

        context = this;
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        gridviewLoans = (GridView) findViewById(R.id.gridviewLoans);
        txtEmpty = (CustomTextView) findViewById(R.id.txtEmpty);
        // AdapterView shows the empty view while no adapter is set or the adapter is empty, so the
        // no-requests text is visible during loading as well as for an empty result.
        gridviewLoans.setEmptyView(txtEmpty);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        // No code in this class makes the animation bar visible again.
        Anibar.setVisibility(View.GONE);
        txtHeading = (CustomTextView) findViewById(R.id.txtheading);

        // Both texts are set in code because the layout is shared with the existing-loans screen.
        txtEmpty.setText(getString(R.string.no_loan_requests_exists));
        txtHeading.setText(getString(R.string.loan_requests));
        btn_cancel.setOnClickListener(this);
        callGetExistingCustomerLoans();
    }

    /**
     * Calls the GetExistingCustomerLoanRequests api call
     */
    void callGetExistingCustomerLoans() {
        try {
            // The tag must match the string checked in onRequestCompleted, or the reply is
            // ignored. A JSONException is only printed, leaving the empty text on screen.
            LoanBusiness.GetExistingCustomerLoanRequests(SessionManager.getVIPCustomerId(context), 10, 1, context, this, "GetExistingCustomerLoanRequests");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the click action for when the user wants to cancel the loan request
     */
    public void showCancelAlert() {
        final AlertDialog alert;
        alert = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming ends the current process through UtilHelper; declining leaves
                        // the list as it is.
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
        // The message view exists at this point because show() has already run.
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Get the data related to the loan requests
     * @param result the response from the API
     * @param APIName the name of the API being executed
     * @throws JSONException
     */
    @Override
    public void onRequestCompleted(String result, String APIName) throws JSONException {
        JSONObject mainObject = new JSONObject(result);

        // No else branch exists, so a failed reply leaves the grid as it was, with no error shown.
        if (Boolean.valueOf(mainObject.getBoolean("IsSuccess"))) {

            if (APIName.equalsIgnoreCase("GetExistingCustomerLoanRequests")) {

                JSONArray jsonloanRequests = mainObject.getJSONArray("LoanRequests");
                // Each successful reply builds a fresh adapter and replaces the previous one.
                customExistingLoansAdapter = new CustomLoanRequestsAdapter(jsonloanRequests, context);
                gridviewLoans.setAdapter(customExistingLoansAdapter);
            }

        }
    }

    /**
     * Handles user interface events
     * @param v the view clicked
     */
    @Override
    public void onClick(View v) {
        // Only the cancel button is handled. This handler does not call super.onClick or
        // UtilHelper.isExecutionValid.
        switch (v.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
        }
    }
}
