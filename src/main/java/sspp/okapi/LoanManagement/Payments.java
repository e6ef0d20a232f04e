/*
 * Shows a loan's payment schedule in a grid and lets the customer filter it and switch automatic
 * payment on or off. The schedule first comes from the launching intent as a JSON string. Each
 * spinner selection asks the server for the loan again and rebuilds the grid from the reply. The
 * auto-pay state is fetched at start, and after every toggle it is fetched again. Every reply
 * arrives in onRequestCompleted, which uses the request name passed with each call to decide which
 * part of the screen to update.
 */
package sspp.okapi.LoanManagement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.LoanBusiness;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class Payments extends BaseActivity implements IServiceInvokerCallback,View.OnClickListener {


    Spinner sp_filter;

    Context context;
    /**
     * Current schedule rows. The intent fills it first, then each successful
     * GetExistingCustomerLoan reply replaces it wholesale.
     */
    JSONArray Payments;
    CustomPaymentsAdapter customPaymentsAdapter;
    CustomTextView txtEmpty,txtAutoPayMessage,txtAutoPayStatus;
    /**
     * Read from the intent with a default of 0, and sent with every request this screen makes.
     */
    int LoanId;
    CustomImageButton btn_back,ibtnToggleAutoPay;
    GridView gridviewPayments;
    CustomAnimationBar Anibar;
    /**
     * Stays null until the first successful GetAutoPayState reply. The toggle code relies on this
     * null to tell "not loaded" apart from false.
     */
    Boolean IsAutoPayActive;
    LinearLayout ll_AutoPay;
    /**
     * Only used once in onCreate, to decide whether the auto-pay section is shown.
     */
    int repaidPercentage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);
        context = this;
        btn_back = (CustomImageButton)findViewById(R.id.btn_back);
        ibtnToggleAutoPay = (CustomImageButton)findViewById(R.id.ibtnToggleAutoPay);
        gridviewPayments = (GridView)findViewById(R.id.gridviewPayments);
        txtEmpty = (CustomTextView)findViewById(R.id.txtEmpty);
        txtAutoPayMessage = (CustomTextView)findViewById(R.id.txtAutoPayMessage);
        txtAutoPayStatus = (CustomTextView)findViewById(R.id.txtAutoPayStatus);
        ll_AutoPay = (LinearLayout)findViewById(R.id.ll_AutoPay);
        sp_filter = (Spinner)findViewById(R.id.sp_filter);
        gridviewPayments.setEmptyView(txtEmpty);
        Anibar = (CustomAnimationBar)findViewById(R.id.AnimationBar);
        Anibar.setVisibility(View.GONE);

        try {
            // A malformed "Payments" extra throws here, so LoanId and repaidPercentage keep their
            // default of 0 and the auto-pay section stays visible.
            Payments = new JSONArray(getIntent().getStringExtra("Payments"));
            LoanId = getIntent().getIntExtra("LoanId",0);
            repaidPercentage = getIntent().getIntExtra("RepaidPercentage",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        btn_back.setOnClickListener(this);
        ibtnToggleAutoPay.setOnClickListener(this);
        //If loan is fully repaid then hide Auto Pay
        if(repaidPercentage == 100){
            // Only an exact 100 hides the section; for example, 99 keeps it shown.
            ll_AutoPay.setVisibility(View.GONE);
        }else{
            ll_AutoPay.setVisibility(View.VISIBLE);
        }
        // The grid is filled from the intent data first, so rows appear before any server reply.
        // The filter and the auto-pay state are then loaded over the network.
        populatePayments();
        populateFilter();
        callGetAutoPayState();
    }

    void populateFilter(){
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.all));
        list.add(getString(R.string.unpaid));
        list.add(getString(R.string.paid));
        list.add(getString(R.string.overdue));
        // The list position is what gets sent to the server, so the order above (all, unpaid,
        // paid, overdue → 0 to 3) must not change without the request changing too.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
        sp_filter.setAdapter(dataAdapter);
        // Android usually reports the initial selection once the spinner is laid out, so opening
        // the screen typically sends a request with position 0 as well.
        sp_filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                callGetExistingCustomerLoan(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    void callGetExistingCustomerLoan(int selection){
        try {
            // The selection travels unchanged as the filter argument, and the reply is routed back
            // under the name "GetExistingCustomerLoan".
            LoanBusiness.GetExistingCustomerLoan(LoanId, SessionManager.getVIPCustomerId(context), selection, 1000, 1, context, this, "GetExistingCustomerLoan");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    void populatePayments(){
        // A new adapter is built on each call instead of updating the old one, so the grid always
        // shows whatever array Payments holds at that moment.
        customPaymentsAdapter = new CustomPaymentsAdapter(Payments, LoanId, context);
        gridviewPayments.setAdapter(customPaymentsAdapter);
    }

    void callToggleAutoPay(){
        try {
            // The tap is ignored if the state has not yet been loaded, for
            // example a tap before GetAutoPayState answers.
            if (IsAutoPayActive == null) {
                return;
            }
            // The new state is derived from the last state the server reported, not from the
            // button text. For example, with true loaded, false is sent.
            Boolean IsActive = !IsAutoPayActive;
            // The local flag is not flipped here. The screen changes only after the success reply
            // triggers a fresh state fetch.
            ServiceBusiness.ToggleAutoPay(SessionManager.getVIPCustomerId(context), LoanId, IsActive, context, this, "ToggleAutoPay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    void callGetAutoPayState(){
        try {
            // Its reply sets IsAutoPayActive and all three auto-pay texts.
            ServiceBusiness.GetAutoPayState(SessionManager.getVIPCustomerId(context), LoanId, context, this, "GetAutoPayState");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks the user to confirm a cancel. "Yes" hands off to UtilHelper.CancelCurrentProcess, and
     * "No" only closes the dialog.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(this)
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
                }).show();

        // This listener is attached after show() has already been called on the dialog.
        alert.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        });

        // The message view is looked up after show(), once the dialog's content has been created,
        // and then given the same font and 20sp size as the buttons.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
    }
    @Override
    public void onRequestCompleted(String result, String RequestName) throws JSONException {
        JSONObject jsonobject = new JSONObject(result);
        // A reply without IsSuccess true changes nothing on screen; a missing key throws
        // JSONException to the caller.
        if(Boolean.valueOf(jsonobject.getBoolean("IsSuccess"))) {
            if (RequestName.equalsIgnoreCase("ToggleAutoPay")) {
                // After a successful toggle, the state is read back from the server rather than
                // assumed.
                callGetAutoPayState();
            }else if(RequestName.equalsIgnoreCase("GetAutoPayState")){
                // Stores the server's value, which enables later toggles. The branches below keep
                // the message, the button label and the status text in step with it.
                IsAutoPayActive = jsonobject.getBoolean("IsAutoPayActive");
                if(IsAutoPayActive){
                    txtAutoPayMessage.setText(getString(R.string.msg_monthly_payment_will_auto_paid));
                    ibtnToggleAutoPay.setText(getString(R.string.deactivate));
                    txtAutoPayStatus.setText(" " + getString(R.string.active));
                }else{
                    txtAutoPayMessage.setText(getString(R.string.msg_auto_pay_monthly_payments));
                    ibtnToggleAutoPay.setText(getString(R.string.activate));
                    txtAutoPayStatus.setText(" " + getString(R.string.inactive));
                }
            }else if(RequestName.equalsIgnoreCase("GetExistingCustomerLoan")) {
                // Replaces the schedule with the filtered list from the reply and rebuilds the
                // grid.
                Payments = jsonobject.getJSONArray("Payments");
                populatePayments();
            }
        }
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.ibtnToggleAutoPay:
                callToggleAutoPay();
                break;
            case R.id.btn_back:
                // Closes only this screen and returns to whichever one opened it.
                finish();
                break;
            default:
                break;
        }
    }
}
