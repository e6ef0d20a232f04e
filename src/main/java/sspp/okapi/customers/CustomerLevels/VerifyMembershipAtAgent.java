/*
 * Lets an agent check a customer's membership code and move on to the level update screen. The
 * agent types a code. The verify click rejects an empty field; otherwise it sends the code and the
 * device id from SessionManager to the CheckMembershipCode service. A successful reply supplies
 * the customer's VIPCustomerId, which is passed to UpdateCustomerLevel together with a flag
 * marking that the update comes from an agent. Failures show the server's Error text in the inline
 * error widget, and cancel asks for confirmation before calling UtilHelper.CancelCurrentProcess.
 */
package sspp.okapi.customers.CustomerLevels;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;

public class VerifyMembershipAtAgent extends BaseActivity implements View.OnClickListener {
    Context context;
    CustomErrorMessage errormessage;
    CustomImageButton btn_cancel;
    CustomImageButton ibtn_verify;
    CustomEditText edt_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_membership_at_agent);

        context = this;

        // Views must be looked up before listeners are attached, otherwise setClickListeners would
        // act on null fields.
        initialize();
        setClickListeners();
    }

    void initialize(){
        ibtn_verify=(CustomImageButton)findViewById(R.id.ibtn_verify);
        edt_code=(CustomEditText)findViewById(R.id.edt_code);
        errormessage=(CustomErrorMessage)findViewById(R.id.errormessage);
        btn_cancel=(CustomImageButton)findViewById(R.id.btn_cancel);
    }

    void setClickListeners(){
        ibtn_verify.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    //This function is used for checking the entered membership code
    public void callGetMembershipPlans() {
        // Despite its name, this sends the entered code for checking. Any exception while starting
        // the call is only printed, with no message shown to the agent.
        try{
            //The service call
            ServiceBusiness.CheckMembershipCode(edt_code.getText().toString(),SessionManager.getUdid(context),context, VerifyMembershipAtAgent.this,"CheckMembershipCode");

        }catch (Exception e){e.printStackTrace();}
    }

    //alert dialog for confirmation to leave the activity
    public void showCancelAlert() {
        //Here we are getting all values which are required to apply on the alert dialog
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the dialog hands off to the shared cancel routine; "no" just
                        // closes the dialog.
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

        //The below code is for dialog's button's font and text size modifications
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        //The below code is the settings for alert's body
        TextView txt = (TextView) alert.findViewById(android.R.id.message);
        // The message TextView exists only once the dialog is shown, so it is styled after show().
        txt.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    @Override
    public void onRequestCompleted(String response, String RequestName) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);

        Boolean IsSuccess = Boolean.valueOf(jsonObject.getBoolean("IsSuccess"));
        if(IsSuccess){
            // Only the CheckMembershipCode reply is acted on; a successful reply under any other
            // name does nothing.
            if(RequestName.equalsIgnoreCase("CheckMembershipCode")){
                int VIPCustomerId= jsonObject.getInt("VIPCustomerId");

                Intent intent = new Intent(context, UpdateCustomerLevel.class);
                intent.putExtra("VIPCustomerId", VIPCustomerId);
                // Tells UpdateCustomerLevel that the code was verified through an agent; no
                // current or requested level id is passed from here.
                intent.putExtra("isVerifyingFromAgent",true);
                startActivity(intent);
            }
        }else {
            // A failed check keeps the agent on this screen with the server's Error text shown
            // inline.
            errormessage.ShowErrorMessage(context, jsonObject.getString("Error"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_cancel:
                showCancelAlert();
                break;

            case R.id.ibtn_verify:
                // Only a zero-length field is rejected. A single space has length 1 and is still
                // sent to the service.
                if(edt_code.getText().toString().length() == 0){
                    errormessage.ShowErrorMessage(context, getString(R.string.er_enter_memship_code));
                }
                else{
                    callGetMembershipPlans();
                }
                break;
        }
    }
}
