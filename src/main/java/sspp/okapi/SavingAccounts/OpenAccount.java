/*
 * Shows an account-opening screen with two confirmation dialogs. The cancel button asks before
 * calling UtilHelper.CancelCurrentProcess, and the open button asks before requesting
 * CreateOrRetrieveSavingAccount for the current customer. When that request reports success,
 * onRequestCompleted opens SavingAccount; a failure shows the reply's Error text. Both dialogs are
 * built the same way, then restyle their message and buttons with the same asset font at 20 dip.
 */
package sspp.okapi.SavingAccounts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class OpenAccount extends BaseActivity implements IServiceInvokerCallback {
    CustomImageButton btnOpenAccount;
    Context ctx;
    ImageButton btn_next_light;
    CustomTextView txtReadMore, txtHiddenText;
    CustomAnimationBar Anibar;
    CustomImageButton btn_cancel, btn_next;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_account);
        ctx=this;
        btnOpenAccount = (CustomImageButton) findViewById(R.id.btnOpenAccount);
        txtReadMore = (CustomTextView) findViewById(R.id.txtReadMore);
        txtHiddenText = (CustomTextView) findViewById(R.id.txtHiddenText);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        Anibar.HideLimitmenu(true);
        // All three views share this activity as listener, and onClick dispatches on the view id.
        btnOpenAccount.setOnClickListener(this);
        txtReadMore.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }
    /**
     * Yes hands off to UtilHelper.CancelCurrentProcess with this activity's context; No has an
     * empty handler, so the dialog just closes.
     */
    public void showCancelAlert(){
        final AlertDialog alert =new AlertDialog.Builder(ctx)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.CancelCurrentProcess(ctx);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
        // Button fonts and sizes are applied from the show listener through the final alert
        // reference, since the buttons are reached through the dialog itself.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // The message view is looked up after show(), once the dialog's content views exist, and
        // gets the same font and 20 dip size as the buttons.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

    }

    /**
     * Same pattern as showCancelAlert: Yes sends the create-or-retrieve request, and No only
     * closes the dialog.
     */
    public void showAccountOpeningAlert(){
         final AlertDialog alert =new AlertDialog.Builder(ctx)
                .setTitle(getString(R.string.title_account_opening))
                .setMessage(getString(R.string.msg_open_saving_account))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callCreateOrRetrieveSavingAccount();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the cancel and open buttons have cases; other ids, txtReadMore included, get only
        // the base class handling from super.onClick.
        switch (v.getId()){
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btnOpenAccount:
                showAccountOpeningAlert();
                break;
        }
    }

    /**
     * The tag "CreateOrRetrieveSavingAccount" is the name onRequestCompleted matches; a
     * JSONException while building the request is printed, and no dialog or error appears.
     */
    void callCreateOrRetrieveSavingAccount() {


            try {


                ServiceBusiness.CreateOrRetrieveSavingAccount(SessionManager
                        .getVIPCustomerId(this), ctx, this,
                        "CreateOrRetrieveSavingAccount");


            } catch (JSONException e) {
                e.printStackTrace();
            }

    }

    @Override
    public void onRequestCompleted(String result, String methodName)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // IsSuccess is parsed from its text form, so JSON true and "true" both succeed; anything
        // else shows the reply's Error field.
        if (Boolean.parseBoolean(jsonObject.get("IsSuccess").toString())) {
            if (methodName.equalsIgnoreCase("CreateOrRetrieveSavingAccount")) {
                // Opens SavingAccount on top of this screen; this activity is not finished here.
                startActivity(new Intent(OpenAccount.this,SavingAccount.class));


            }


        } else {
            UtilHelper.showErrorMessage(getString(R.string.error),
                    jsonObject.getString("Error"), ctx);


        }
    }

}
