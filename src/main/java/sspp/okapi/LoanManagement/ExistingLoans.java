/*
 * Lists the current session customer's existing loans in a grid. onCreate binds the views and
 * makes txtEmpty the grid's empty view, so the no-loans text shows until an adapter with rows
 * arrives. It then requests the loans through LoanBusiness, with this activity as the callback.
 * onRequestCompleted builds a CustomExistingLoansAdapter from the response's Loans array. The
 * cancel button opens a yes/no dialog, and yes hands off to UtilHelper.CancelCurrentProcess.
 */
package sspp.okapi.LoanManagement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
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

public class ExistingLoans extends BaseActivity implements IServiceInvokerCallback, View.OnClickListener {


    CustomImageButton btn_cancel;

    CustomTextView txtHeading, txtEmpty;

    Context context;
    CustomExistingLoansAdapter customExistingLoansAdapter;
    GridView gridviewLoans;
    CustomAnimationBar Anibar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_existing_loans);
        context = this;
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        gridviewLoans = (GridView) findViewById(R.id.gridviewLoans);
        txtEmpty = (CustomTextView) findViewById(R.id.txtEmpty);
        // While the grid has no adapter or no rows it stays hidden and txtEmpty shows instead, so
        // a failed or unsuccessful response leaves the no-loans text on screen.
        gridviewLoans.setEmptyView(txtEmpty);
        Anibar = (CustomAnimationBar) findViewById(R.id.ParentanimationBar);
        // The animation bar starts hidden, and nothing in this activity shows it again.
        Anibar.setVisibility(View.GONE);

        txtHeading = (CustomTextView) findViewById(R.id.txtheading);

        txtEmpty.setText(getString(R.string.no_loans));
        txtHeading.setText(getString(R.string.existing_loan));
        btn_cancel.setOnClickListener(this);
        // The request goes out last, after every view is bound, because the response callback
        // writes to gridviewLoans.
        callGetExistingCustomerLoans();
    }


    void callGetExistingCustomerLoans() {
        try {


            // The final tag must match the string checked in onRequestCompleted, which compares it
            // ignoring case. A JSONException while building the request is only printed, so the
            // grid stays empty.
            LoanBusiness.GetExistingCustomerLoans(SessionManager.getVIPCustomerId(context), 10, 1, context, this, "GetExistingCustomerLoans");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showCancelAlert() {


        // show() builds and displays the dialog at once, so alert already holds its content views
        // when the lines below look them up.
        final AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the yes button acts; no just dismisses the dialog.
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
            public void onShow(DialogInterface dialogInterface) {
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);


            }
        });

        // The message view is looked up only after show(), once the dialog's content exists, and
        // gets the same font and 20dip size as the buttons.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    @Override
    public void onRequestCompleted(String result, String Requesttype) throws JSONException {
        // Invalid JSON or a missing IsSuccess key throws JSONException here, and it propagates out
        // of this callback.
        JSONObject JSReader = new JSONObject(result);
        Boolean IsSuccess = Boolean.valueOf(JSReader.getBoolean("IsSuccess"));

        // An unsuccessful result, or any other request tag, leaves the grid untouched, so the
        // empty view keeps showing.
        if (IsSuccess && Requesttype.equalsIgnoreCase("GetExistingCustomerLoans")) {
            JSONArray arrayLoan = JSReader.getJSONArray("Loans");
            // Each successful response replaces the adapter outright rather than adding to earlier
            // rows.
            customExistingLoansAdapter = new CustomExistingLoansAdapter(arrayLoan, context);
            gridviewLoans.setAdapter(customExistingLoansAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is handled; clicks from any other view are ignored.
        if (v.getId() == R.id.btn_cancel) {
            showCancelAlert();
        }
    }
}
