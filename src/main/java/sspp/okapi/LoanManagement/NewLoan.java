/*
 * Lets the customer enter an amount and see which loan products fit it. Submit sends the typed
 * text through LoanBusiness with this activity as the callback. onRequestCompleted then fills the
 * grid with a CustomLoanProductsAdapter built from the returned Products and the amount text. An
 * empty amount, an empty product list and a failed reply each show a message in the error widget
 * instead. Cancel opens a yes/no dialog whose yes runs UtilHelper.CancelCurrentProcess.
 */
package sspp.okapi.LoanManagement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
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
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class NewLoan extends BaseActivity implements IServiceInvokerCallback, View.OnClickListener {

    CustomEditText edtAmount;
    CustomImageButton btnSubmit, btn_cancel;
    GridView gridviewProducts;
    CustomErrorMessage errormessage;
    CustomTextView txtCurrency;
    Context context;
    CustomAnimationBar Anibar;
    /**
     * Replaced with a new adapter on each reply that has at least one product.
     */
    CustomLoanProductsAdapter customLoanProductsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_loan);
        context = this;
        edtAmount = (CustomEditText) findViewById(R.id.edtAmount);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        txtCurrency.setText(SessionManager.getCurrencyReceived(context));
        btnSubmit = (CustomImageButton) findViewById(R.id.btnSubmit);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        gridviewProducts = (GridView) findViewById(R.id.gridviewProducts);
        errormessage = (CustomErrorMessage) findViewById(R.id.error_message);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        // The animation bar starts hidden and is not shown anywhere in this class.
        Anibar.setVisibility(View.GONE);

        btnSubmit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // Keep the parent from intercepting touch events so the grid can scroll
        gridviewProducts.setOnTouchListener(new View.OnTouchListener() {
            // Returning false leaves the event unconsumed, so the grid still gets it and scrolls.
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    void callGetListOfProductsForLoanApplication(){
        try{
            // The amount goes out as the raw field text, not a number; a JSONException is only
            // printed and no request is made.
            LoanBusiness.GetListOfProductsForLoanApplication(edtAmount.getText().toString(), SessionManager.getVIPCustomerId(context), context, this, "GetListOfProductsForLoanApplication");
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    public void showCancelAlert(){
        final android.app.AlertDialog alert = new android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()  {
                    public void onClick(final DialogInterface dialog, final int which) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                }).show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alert.getButton(android.app.AlertDialog.BUTTON_NEGATIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view exists only after show(), which is why this runs after the builder
        // chain.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    @Override
    public void onRequestCompleted(String result, String Method)
            throws JSONException {
        // A reply without IsSuccess makes getBoolean throw, and the JSONException goes to the
        // caller.
        JSONObject jsonObject = new JSONObject(result);
        Boolean IsSuccess = jsonObject
                .getBoolean("IsSuccess");
        if (IsSuccess) {
            if (Method.equalsIgnoreCase("GetListOfProductsForLoanApplication")) {
                JSONArray Products = jsonObject.getJSONArray("Products");
                // An empty list shows the no-product message and leaves the grid's current adapter
                // in place.
                if (Products.length() > 0) {
                    errormessage.HideErrorMessage();
                    // The amount is read from the field again at reply time, so an edit made while
                    // waiting reaches the adapter but not the request.
                    customLoanProductsAdapter = new CustomLoanProductsAdapter(Products, edtAmount.getText().toString(), context);
                    gridviewProducts.setAdapter(customLoanProductsAdapter);
                }
                else{
                    errormessage.ShowErrorMessage(context, getString(R.string.no_product_for_entrd_amount));
                }
            }
        }
        else{
            errormessage.ShowErrorMessage(context, jsonObject.getString("Error"));
        }
    }

    @Override
    public void onClick(View v){
        // BaseActivity's onClick runs first, and then UtilHelper.isExecutionValid can stop the
        // click before either button is handled.
        super.onClick(v);
        if(!UtilHelper.isExecutionValid(v))
            return;
        switch (v.getId()){
            case R.id.btnSubmit:
                // Only emptiness is checked, so text such as "0" or spaces is still sent.
                if(edtAmount.getText().toString().length() > 0)
                    callGetListOfProductsForLoanApplication();
                else{
                    errormessage.ShowErrorMessage(context, getString(R.string.error_enter_amount));
                }
                break;
            case R.id.btn_cancel:
                // Execution falls through into default, which only breaks.
                showCancelAlert();
            default:
                break;
        }
    }
}
