/*
 * Collects a customer's remaining registration details (names, contact number, relationship, ID
 * number, address and how they heard of the service) and submits them through ServiceBusiness. It
 * runs in one of two modes, chosen by the IsRegistrationFromAgent extra. In agent mode the
 * customer ids come from the intent and the agent must tick the ID-number and picture checks. In
 * self-registration mode the ids come from SessionManager and both checks are preset. On start it
 * asks the server whether EcoBank registration is enabled. Replies to that query and to the
 * registration arrive in onRequestCompleted, keyed by request name, which then shows a completion
 * panel or moves on to setting a new password.
 */
package sspp.okapi.customers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.LoginActivityNewPassword;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class CompleteRegistrationOnLogin extends BaseActivity implements AdapterView.OnItemSelectedListener {
    CustomTextView txtCustomerNumber, txtIsInfoCorrect, tvIdNumberVerification, txtheading,
            txtSuccessMessage;
    LinearLayout ll_MainDetails, llSignUpComplete;
    RelativeLayout AgentSecChk;
    ImageButton btn_next_light;
    /**
     * isEcoBankRegistrationEnabled stays false until the IsEcoBankRegistrationEnabled reply sets
     * it, so a registration reply handled before that reply is treated as disabled.
     */
    boolean isRegistrationFromAgent, isEcoBankRegistrationEnabled;
    Button chkBoxPer, checkBoxIdNo, checkBoxPicVeri;
    CustomImageButton btn_cancel, btnDone, btnFinish;
    Spinner dd_hear;
    Context context;
    /**
     * isInformationCorrect mirrors the chkBoxPer toggle and must be true before checkValidation
     * will submit.
     */
    boolean IsAgreedOnTAC, isInformationCorrect = false;
    CustomEditText edtGivenName, edtLastName, edtContactNumber, edtRelationship, edtIdNumber,
            edtAddress;

    /**
     * Both flags must be true to submit. Self-registration presets them in onCreate; in agent mode
     * only the checkbox taps in onClick change them.
     */
    boolean hasIdNumberVerified, hasPictureVerified;
    ArrayAdapter<CharSequence> hear_adapter;

    CustomAnimationBar Anibar;
    CustomErrorMessage errormessage;
    /**
     * enHearAboutOkapiId is the code sent with the registration, taken from the spinner position
     * in onItemSelected. AgentId is 0 for self-registration.
     */
    int enHearAboutOkapiId = 0, PremCustomerAppUserId, PremiumCustomerId, AgentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_registration_on_login);
        context = this;
        Anibar = (CustomAnimationBar) findViewById(R.id.incLimitInfo);
        Anibar.setVisibility(View.GONE);
        txtCustomerNumber = (CustomTextView) findViewById(R.id.txtCustomerNumber);
        txtIsInfoCorrect = (CustomTextView) findViewById(R.id.txtIsInfoCorrect);
        tvIdNumberVerification = (CustomTextView) findViewById(R.id.tvIdNumberVerification);
        txtheading = (CustomTextView) findViewById(R.id.txtheading);
        txtSuccessMessage = (CustomTextView) findViewById(R.id.txtSuccessMessage);
        txtSuccessMessage.setVisibility(View.GONE);

        errormessage = (CustomErrorMessage) findViewById(R.id.incError);
        edtGivenName = (CustomEditText) findViewById(R.id.edtGivenName);
        edtLastName = (CustomEditText) findViewById(R.id.edtLastName);
        edtIdNumber = (CustomEditText) findViewById(R.id.edtIdNumber);
        edtRelationship = (CustomEditText) findViewById(R.id.edtRelationship);
        edtContactNumber = (CustomEditText) findViewById(R.id.edtContactNumber);
        edtAddress = (CustomEditText) findViewById(R.id.edtAddress);

        dd_hear = (Spinner) findViewById(R.id.dd_hear);

        btnFinish = (CustomImageButton) findViewById(R.id.btnFinish);
        chkBoxPer = (Button) findViewById(R.id.chkBoxPer);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);

        btnDone = (CustomImageButton) findViewById(R.id.btnDone);

        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        checkBoxIdNo = (Button) findViewById(R.id.checkBoxIdNo);
        checkBoxPicVeri = (Button) findViewById(R.id.checkBoxPicVeri);

        AgentSecChk = (RelativeLayout) findViewById(R.id.AgentSecChk);

        llSignUpComplete = (LinearLayout) findViewById(R.id.llSignUpComplete);
        ll_MainDetails = (LinearLayout) findViewById(R.id.ll_MainDetails);
        btn_next_light.setVisibility(View.GONE);
        dd_hear.setOnItemSelectedListener(this);
        btnFinish.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        chkBoxPer.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        // Tags start as the string "false", so the first tap in onClick takes the branch that
        // marks each box as ticked.
        chkBoxPer.setTag("false");
        checkBoxIdNo.setTag("false");
        checkBoxPicVeri.setTag("false");
        // A missing extra reads as false, which selects self-registration.
        isRegistrationFromAgent = getIntent().getBooleanExtra("IsRegistrationFromAgent", false);

        // Agent mode reads the customer's ids from the intent, each defaulting to 0 if absent, and
        // takes the agent id from the session.
        if (isRegistrationFromAgent) {
            AgentSecChk.setVisibility(View.VISIBLE);
            tvIdNumberVerification.setText(getIntent().getStringExtra("IDNumber"));
            txtCustomerNumber.setText(getIntent().getStringExtra("CustomerNumber"));
            PremiumCustomerId = getIntent().getIntExtra("PremiumCustomerId", 0);
            PremCustomerAppUserId = getIntent().getIntExtra("PremCustomerAppUserId", 0);
            AgentId = SessionManager.getAgentId(context);
        } else {
            // Self-registration has no agent checks, so both verification flags are set true here.
            // checkValidation then depends only on the fields and isInformationCorrect.
            AgentSecChk.setVisibility(View.GONE);
            hasIdNumberVerified = true;
            hasPictureVerified = true;
            PremCustomerAppUserId = SessionManager.getApplicationUserId(context);
            PremiumCustomerId = SessionManager.getVIPCustomerId(context);
            AgentId = 0;
        }
        checkBoxIdNo.setOnClickListener(this);
        checkBoxPicVeri.setOnClickListener(this);
        edtGivenName.requestFocus();
        // Runs in both modes, so in agent mode it repeats the earlier assignment from the same
        // extra.
        String customerNumber = getIntent().getStringExtra("CustomerNumber");
        txtCustomerNumber.setText(customerNumber);
        edtGivenName.requestFocus();
        SetAdaptersInSpinner();
        // Sends the EcoBank query whose reply decides what the completion screen shows after a
        // successful agent registration.
        callIsEcoBankRegistrationEnabled();
    }

    /**
     * Accepts a number only if it is '+' followed by digits and libphonenumber can parse it. The
     * empty region suffices because a leading '+' carries the country code. On rejection, by the
     * pattern or by a parse exception such as an unknown country code, the contact field shows an
     * error and false is returned. Example: '+12025550100' passes the pattern, while '2025550100'
     * and '+1 202' fail it.
     */
    public Boolean ValidatePhone(String phone) {
        boolean isValid = false;
        try
        {
            if(isPhoneValid(phone))
            {
                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber phonenumber = phoneNumberUtil.parse(phone, "");
                int countryCode=phonenumber.getCountryCode();

                isValid = true;
            }
            else
            {
                edtContactNumber.setError(getString(R.string.er_enter_valid_phone_num_with_signs));
            }

        }
        catch (Exception e){
            edtContactNumber.setError(getString(R.string.er_enter_valid_phone_num_with_signs));
        }
        return isValid;
    }

    /**
     * Matches the whole string against '+' followed by one or more digits, with no spaces or other
     * characters. An empty string or a lone '+' fails.
     */
    public Boolean isPhoneValid(String number) {
        String expression = "^\\+\\d+$";
        CharSequence inputStr = number;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }

    /**
     * Submits only when given name, last name, contact number and relationship are non-empty and
     * all three confirmation flags are true; ID number and address may be blank. On failure each
     * empty required field gets its own error, and the banner shows the fill-all-fields message
     * when a flag is false. On success the banner is hidden first and the phone format check runs
     * last, so a badly formatted number stops the request.
     */
    void checkValidation() {
        if (edtGivenName.getText().length() == 0 ||
        edtLastName.getText().length() == 0 ||
        edtContactNumber.getText().length() == 0 ||
        edtRelationship.getText().length() == 0||
        !isInformationCorrect ||
        !hasIdNumberVerified ||
        !hasPictureVerified) {
            if (edtGivenName.getText().length() == 0)
                edtGivenName.setError(getResources().getString(R.string.required));
            if (edtLastName.getText().length() == 0)
                edtLastName.setError(getResources().getString(R.string.required));
            if (edtContactNumber.getText().length() == 0)
                edtContactNumber.setError(getResources().getString(R.string.required));
            if (edtRelationship.getText().length() == 0)
                edtRelationship.setError(getResources().getString(R.string.required));

            if (!isInformationCorrect)
                errormessage.ShowErrorMessage(context, getResources().getString(R.string.fill_all_fields_error));
            // Same message as the line above; when both conditions hold, the banner is simply set
            // twice.
            if (!hasIdNumberVerified || !hasPictureVerified)
                errormessage.ShowErrorMessage(context, getResources().getString(R.string.fill_all_fields_error));
        } else {
            errormessage.HideErrorMessage();
            if (ValidatePhone(edtContactNumber.getText().toString()))
                callRegisterCustomerComplete();
        }
    }

    /**
     * The request name passed here is the key onRequestCompleted compares to route the reply. A
     * JSONException while building the request is only printed.
     */
    public void callIsEcoBankRegistrationEnabled() {
        try {
            ServiceBusiness.IsEcoBankRegistrationEnabled(context, this, "IsEcoBankRegistrationEnabled");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the form with the ids set in onCreate and the current verification flags. Any
     * exception is printed and nothing is shown to the user.
     */
    void callRegisterCustomerComplete() {
        try {
            ServiceBusiness.RegisterCustomerComplete(PremCustomerAppUserId, PremiumCustomerId, enHearAboutOkapiId, edtGivenName.getText().toString(), edtLastName.getText().toString(), edtIdNumber.getText().toString(), edtRelationship.getText().toString(), edtContactNumber.getText().toString(), edtAddress.getText().toString(), isInformationCorrect, SessionManager.getUdid(context), hasIdNumberVerified, true, hasPictureVerified, AgentId, context, this, "RegisterCustomerComplete");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up details for the session's customer id. Its reply sets the customer number label in
     * onRequestCompleted.
     */
    void callGetCustomerDetails() {
        try {
            ServiceBusiness.GetCustomerDetails(SessionManager.getVIPCustomerId(context), context, this, "GetCustomerDetails");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks for confirmation before leaving the form. Yes opens MainActivityWithTabs for an agent
     * and StartActivityModern otherwise; no only closes the dialog.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.confirmation_dialog_title)).setMessage(getResources().getString(R.string.confirmation_dialog_cancel_confirmation)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isRegistrationFromAgent) {
                    Intent i = new Intent(CompleteRegistrationOnLogin.this, MainActivityWithTabs.class);
                    startActivity(i);
                } else {
                    Intent j = new Intent(CompleteRegistrationOnLogin.this, StartActivityModern.class);
                    startActivity(j);
                }
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        //Set Font for message in alertDialog
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        // The message view is looked up after show(), once the dialog's content exists, and given
        // the same font and 20dip size as the buttons.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Fills the spinner from the hear array resource. Positions in that array are what
     * onItemSelected turns into enHearAboutOkapiId.
     */
    private void SetAdaptersInSpinner() {
        hear_adapter = ArrayAdapter.createFromResource(
                this, R.array.hear, android.R.layout.simple_list_item_1);
        dd_hear.setAdapter(hear_adapter);
    }


    /**
     * Routes server replies by the request name each call was made with. The EcoBank and
     * registration replies carry an IsSuccess flag; when it is false, their Error text goes to the
     * banner. A malformed reply or a missing key throws JSONException to the caller.
     */
    @Override
    public void onRequestCompleted(String response, String requestName) throws JSONException {
        if (requestName.equalsIgnoreCase("GetCustomerDetails")) {
            JSONObject json = new JSONObject(response);
            txtCustomerNumber.setText(json.getString("CustomerNumber"));
        } else if (requestName != null && requestName.equals("IsEcoBankRegistrationEnabled")) {
            JSONObject json = new JSONObject(response);
            boolean IsSuccess = json.getBoolean("IsSuccess");
            if (IsSuccess) {
                isEcoBankRegistrationEnabled = json.getBoolean("Value");
            } else {
                errormessage.ShowErrorMessage(context, json.get("Error").toString());
            }
        } else if (requestName.equalsIgnoreCase("RegisterCustomerComplete")) {
            JSONObject json = new JSONObject(response);
            boolean IsSuccess = json.getBoolean("IsSuccess");
            if (IsSuccess) {
                // The agent stays on this screen: the form is swapped for the completion panel and
                // the heading changes. When EcoBank registration is off, the success text also
                // appears and the done button is relabelled OK.
                if (isRegistrationFromAgent) {
                    ll_MainDetails.setVisibility(View.GONE);
                    txtheading.setText(getResources().getString(R.string.title_reg_bas_info_reg));
                    if (!isEcoBankRegistrationEnabled) {
                        txtSuccessMessage.setVisibility(View.VISIBLE);
                        btnDone.setText(getResources().getString(R.string.ok));
                    }
                    llSignUpComplete.setVisibility(View.VISIBLE);
                } else {
                    // A self-registering customer goes on to set a new password. CLEAR_TOP removes
                    // any activities above an existing LoginActivityNewPassword in the task, and
                    // the extras mark this as a first-time login coming from this screen.
                    Intent i = new Intent(CompleteRegistrationOnLogin.this, LoginActivityNewPassword.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("CustomerId", SessionManager.getVIPCustomerId(context));
                    i.putExtra("UserTypeId", SessionManager.getUserType(context));
                    i.putExtra("isFromHome",false);
                    i.putExtra("isFirstTimeLogin", true);
                    i.putExtra("IsAppUserActive", true);
                    i.putExtra("FROM_ACTIVITY", "Login");
                    i.putExtra("isFromCompleteRegistrationActivtiy",true);
                    startActivity(i);
                }
            } else {
                errormessage.ShowErrorMessage(context, json.getString("Error"));
            }
        }
    }

    /**
     * Maps spinner positions 1, 2 and 3 to the same codes and every other position, including 0,
     * to 0. For example, choosing the third entry (position 2) stores 2.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


        switch (parent.getId()) {

            case R.id.dd_hear:
                if (dd_hear.getSelectedItemPosition() == 1) {
                    enHearAboutOkapiId = 1;
                } else if (dd_hear.getSelectedItemPosition() == 2) {
                    enHearAboutOkapiId =  2;
                } else if (dd_hear.getSelectedItemPosition() == 3) {
                    enHearAboutOkapiId =  3;
                } else enHearAboutOkapiId =  0;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, then this screen's buttons are handled.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnFinish:

                // Clears any earlier banner so that only errors from this attempt are shown.
                errormessage.HideErrorMessage();
                checkValidation();

                break;
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.checkBoxIdNo:

                // The tag is read through toString() because it starts as the string "false" but
                // is then stored as a Boolean. Both forms compare the same way, so each tap flips
                // hasIdNumberVerified.
                if (checkBoxIdNo.getTag().toString().equals("false")) {

                    hasIdNumberVerified = true;
                    checkBoxIdNo.setTag(true);
                    checkBoxIdNo.setBackgroundResource(R.drawable.uncheck);
                } else {
                    hasIdNumberVerified = false;
                    checkBoxIdNo.setTag(false);
                    checkBoxIdNo.setBackgroundResource(R.drawable.check);

                }
                break;
            case R.id.checkBoxPicVeri:

                // Same toggle as the ID box, driving hasPictureVerified.
                if (checkBoxPicVeri.getTag().toString().equals("false")) {

                    hasPictureVerified = true;
                    checkBoxPicVeri.setTag(true);
                    checkBoxPicVeri.setBackgroundResource(R.drawable.uncheck);
                } else {
                    hasPictureVerified = false;
                    checkBoxPicVeri.setTag(false);
                    checkBoxPicVeri.setBackgroundResource(R.drawable.check);

                }
                break;
            case R.id.chkBoxPer:

                // This box keeps String tags throughout, so equals("true") flips
                // isInformationCorrect on each tap.
                if (chkBoxPer.getTag().equals("true")) {
                    chkBoxPer.setTag("false");
                    chkBoxPer.setBackgroundResource(R.drawable.check);
                    isInformationCorrect = false;
                } else {
                    chkBoxPer.setTag("true");
                    chkBoxPer.setBackgroundResource(R.drawable.uncheck);
                    isInformationCorrect = true;
                }
                break;
            case R.id.btnDone:
                // Opens MainActivityWithTabs; this is the exit from the completion panel shown
                // after an agent registration.
                Intent j = new Intent(context, MainActivityWithTabs.class);
                startActivity(j);
                break;
        }
    }

    /**
     * With nothing selected, enHearAboutOkapiId keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
