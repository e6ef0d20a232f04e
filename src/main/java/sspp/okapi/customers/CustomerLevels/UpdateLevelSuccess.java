/*
 * Shows the result screen after a membership level change request and returns the user to the main
 * tabs. onCreate reads the request outcome from the launching Intent, and setView then picks the
 * message text and decides whether the membership code is shown, based on the membership phase and
 * the country's verification mode. Pressing Done fetches the customer details again.
 * onRequestCompleted stores the current level id and membership title in SessionManager, so later
 * screens read the updated values, and then opens MainActivityWithTabs. The cancel button is
 * hidden in onCreate, but its click still leads to a confirmation dialog that calls
 * UtilHelper.CancelCurrentProcess.
 */
package sspp.okapi.customers.CustomerLevels;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class UpdateLevelSuccess extends BaseActivity implements View.OnClickListener{
    CustomImageButton btnDone;
    CustomTextView txtVerificationNumber, txtMessage, txtThankYou;
    Context context;
    CustomImageButton btn_cancle;
    ImageButton btn_next_light;
    /**
     * Set only from a successful GetCustomerDetails response, and copied into the session there.
     */
    int CurrentAppLevelId;
    int VIPCustomerId;
    int MembershipPhase;
    String MembershipCode;
    /**
     * Only read when the verification mode is VerificationByBoth; it decides whether the code
     * still has to be taken to an agent.
     */
    boolean IsVerifiedByAgent;
    LinearLayout ll_VerificationNumber;
    /**
     * Compared against the Constants.enMembershipVerification values; 0 is the default when the
     * extra is missing.
     */
    int MembershipVerification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_level_success);
        context = this;
        txtVerificationNumber=(CustomTextView)findViewById(R.id.txtVerificationNumber);
        txtMessage=(CustomTextView)findViewById(R.id.txtMessage);
        txtThankYou=(CustomTextView)findViewById(R.id.txtThankYou);
        ll_VerificationNumber=(LinearLayout)findViewById(R.id.ll_VerificationNumber);
        btnDone=(CustomImageButton)findViewById(R.id.btnDone);

        btn_next_light=(ImageButton)findViewById(R.id.btn_next_light);
        // Neither the next arrow nor cancel belongs on this final screen, so both are hidden from
        // the start.
        btn_next_light.setVisibility(View.GONE);
        btn_cancle=(CustomImageButton)findViewById(R.id.btn_cancel);
        btn_cancle.setVisibility(View.GONE);

        btnDone.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);

        // Extras that are absent give the defaults: MembershipCode is null, the ints are 0 and
        // IsVerifiedByAgent is false, and setView then branches on those defaults.
        MembershipCode=getIntent().getStringExtra("MembershipCode");
        VIPCustomerId=getIntent().getIntExtra("VIPCustomerId", 0);
        IsVerifiedByAgent=getIntent().getBooleanExtra("IsVerifiedByAgent", false);
        MembershipPhase = getIntent().getIntExtra("MembershipPhase", 0);
        MembershipVerification = getIntent().getIntExtra("MembershipVerification", 0);

        // Must run after the extras above are read, because every branch in setView depends on
        // them.
        setView();
    }

    /**
     * Changes views only for the Active or Pending phase. Any other phase, or a Pending phase with
     * a verification value outside the three known ones, leaves the layout exactly as inflated.
     */
    void setView(){
        //This condition is to check if the current membership phase of the customer is Active
        if(MembershipPhase == Constants.enMembershipPhase.Active.getValue()){
            // An active membership needs no further verification, so the verification block is
            // hidden.
            ll_VerificationNumber.setVisibility(View.GONE);
        }

        //This condition is to check if the current membership phase of the customer is Pending
        else if(MembershipPhase == Constants.enMembershipPhase.Pending.getValue()){
            //This condition is to check if the Membership verification of the country is Verification by agent only
            if(MembershipVerification == Constants.enMembershipVerification.VerificationByAgent.getValue()){
                // Agent-only verification: the customer has to show this code at an agent, so the
                // code is written into the block and the block is shown.
                txtMessage.setText(getString(R.string.bring_membership_code_to_agent));
                txtVerificationNumber.setText(MembershipCode);
                ll_VerificationNumber.setVisibility(View.VISIBLE);
            }

            //This condition is to check if the Membership verification of the country is Verification by Okapi only
            else if(MembershipVerification == Constants.enMembershipVerification.VerificationByOkapi.getValue()){
                // Okapi-only verification: no code is needed, so the thank-you text and the code
                // view are hidden while the block stays visible to carry the approval message.
                txtThankYou.setVisibility(View.GONE);
                txtMessage.setText(getString(R.string.request_sent_for_approal));
                txtVerificationNumber.setVisibility(View.GONE);
                ll_VerificationNumber.setVisibility(View.VISIBLE);
            }

            else if(MembershipVerification == Constants.enMembershipVerification.VerificationByBoth.getValue()){
                // Both modes: if an agent already verified the code, this matches the Okapi-only
                // branch; otherwise it matches the agent-only branch and shows the code.
                if(IsVerifiedByAgent){
                    txtThankYou.setVisibility(View.GONE);
                    txtMessage.setText(getString(R.string.request_sent_for_approal));
                    txtVerificationNumber.setVisibility(View.GONE);
                    ll_VerificationNumber.setVisibility(View.VISIBLE);
                }
                else {
                    txtMessage.setText(getString(R.string.bring_membership_code_to_agent));
                    txtVerificationNumber.setText(MembershipCode);
                    ll_VerificationNumber.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //This function is used for getting the customer details
    private void CallGetCustomerDetails() {
        // The response is delivered later to onRequestCompleted. A failure while starting the call
        // is only logged, so the screen simply stays open.
        try{
            //The service call
            ServiceBusiness.GetCustomerDetails(VIPCustomerId, context, UpdateLevelSuccess.this, "GetCustomerDetails");
        }catch (Exception e){
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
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
        // The message TextView is looked up after show(), because an AlertDialog builds its
        // content views only when it is shown.
        txt.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    @Override
    public void onRequestCompleted(String response, String RequestName) throws JSONException {
        // Every response here is treated as the customer details reply, since GetCustomerDetails
        // is the only request this screen sends. A missing key throws a JSONException to the
        // caller.
        JSONObject jsonObject = new JSONObject(response);

        Boolean IsSuccess = Boolean.valueOf(jsonObject.getBoolean("IsSuccess"));
        if(IsSuccess){
            CurrentAppLevelId = jsonObject.getInt("CurrentAppLevelId");

            // Saving the level id and title before leaving keeps the session in step with the
            // server for the main tabs.
            SessionManager.setCustomerAppLevelId(context, CurrentAppLevelId);
            SessionManager.setCustomerMembershipTitle(context, jsonObject.getString("CustomerMembershipTitle"));

            startActivity(new Intent(context, MainActivityWithTabs.class));
        }
        else{
            // On failure the user stays on this screen and sees the server's Error text in an
            // alert.
            UtilHelper.ShowAlertDialog(context, "Error", jsonObject.getString("Error"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.btn_cancel:
                showCancelAlert();
                break;

            case R.id.btnDone:
                // Navigation is not done here; it happens only after a successful response
                // arrives.
                CallGetCustomerDetails();
                break;
        }
    }
}
