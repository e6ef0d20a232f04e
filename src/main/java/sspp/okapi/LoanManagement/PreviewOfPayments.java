/*
 * Shows a read-only preview of loan payments in a list. The rows come from the "PaymentPreview"
 * JSON string passed in the intent and are handed straight to CustomPreviewOfPaymentsAdapter. No
 * request is sent from here, so the service callback stays empty and the only active input is the
 * back button in the action bar.
 */
package sspp.okapi.LoanManagement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomActionBar;
import sspp.okapi.widget.CustomImageButton;

public class PreviewOfPayments extends BaseActivity implements IServiceInvokerCallback,View.OnClickListener {
    Context context;
    CustomActionBar actionBar;
    CustomImageButton btn_back;
    ListView listViewPaymentsPreview;
    /**
     * Parsed once in onCreate. It stays null if the extra is not valid JSON.
     */
    JSONArray PaymentPreview;
    CustomPreviewOfPaymentsAdapter customLoanProductsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the static flag is already in place when the layout
        // holding the action bar is inflated.
        CustomActionBar.setIsReportPage(true);
        setContentView(R.layout.activity_preview_of_payments);

        context = this;
        actionBar = (CustomActionBar) findViewById(R.id.actionBar);

        // The back button is found inside the action bar view rather than the whole window.
        btn_back = (CustomImageButton) actionBar.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        listViewPaymentsPreview = (ListView)findViewById(R.id.listViewPaymentsPreview);
        try {
            PaymentPreview = new JSONArray(getIntent().getStringExtra("PaymentPreview"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter receives the parsed array as is; the list shows what that array holds and is
        // never refreshed later.
        customLoanProductsAdapter = new CustomPreviewOfPaymentsAdapter(PaymentPreview, context);
        listViewPaymentsPreview.setAdapter(customLoanProductsAdapter);
        btn_back.setOnClickListener(this);
    }


    /**
     * Confirms a cancel with the user. "Yes" calls UtilHelper.CancelCurrentProcess, and "No" only
     * dismisses. The dialog's buttons and message are then restyled to 20sp with the bundled font.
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

        alert.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        });

        // The message view exists only after show(), which is why this lookup comes after the
        // builder chain.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
    }
    @Override
    public void onRequestCompleted(String result, String RequestName) throws JSONException {

    }
    @Override
    public void onClick(View view) {
        // Back is the only id handled; any other click is ignored.
        int id = view.getId();
        switch (id){
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
