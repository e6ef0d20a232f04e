/*
 * Builds the app's bottom navigation bar and picks one of four button rows to show: logged-out,
 * company customer, card customer or the default logged-in row. The choice uses session values
 * read once in the constructor. Every button and dialog control sends its clicks to one onClick
 * switch. Most buttons save their view id in the session and then start an activity with
 * FLAG_ACTIVITY_CLEAR_TOP. The same view also holds a PIN/password dialog and a help overlay. PIN
 * checks and PIN resends are sent through ServiceBusiness, and their replies come back to
 * onRequestCompleted, where the tag passed with each request selects how the JSON reply is
 * handled.
 */
package sspp.okapi.widget;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Extras.Calculator.AgentCalculatorActivity;
import sspp.okapi.Extras.Calculator.CalculatorActivityPremVisa;
import sspp.okapi.Extras.Settings.AgentSettingsActivity;
import sspp.okapi.Extras.Settings.CashierSettingsActivity;
import sspp.okapi.Extras.Settings.CompanyCustomerSettingsActivity;
import sspp.okapi.Extras.Settings.PremiumCustomerSettingsActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.findagent.FindAgentNewActivity;
import sspp.okapi.servicesTab.ServicesTab;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;

/**
 * Acts as its own click listener and as the callback for service requests, so a single instance
 * handles both taps and server replies.
 */
public class BottomBarView extends LinearLayout implements android.view.View.OnClickListener, IServiceInvokerCallback {

    Context mContext;
    LinearLayout LoggedoutBottomBar, LoggedBottomBar,LoggedCCBottomBar,LoggedVCBottomBar ;
    /**
     * These are static, so all instances share them and every constructor call overwrites them.
     * After several bars are built, the fields point at the views of the bar built last.
     */
    public static LinearLayout MyOkapi, MyOkapi2, Calculator, Settings, btn_find_agent, Help, Services, SettingsCC,HelpVC,btn_find_agentCC,btn_find_agentVC ,SettingsVC,MyOkapiCC,MyOkapiVC,HelpCC,Help2;
    boolean isLoggedIn ;
    boolean isSubAgent;
    boolean isCompanyCustomer,isVisaCustomer ;
    SessionManager sessionManager = new SessionManager();
    /**
     * Error banner found inside the inflated layout. It is used for both error and success
     * messages, and onRequestCompleted hides it before handling any reply.
     */
    CustomErrorMessage er;
    Button btn_crossokapi;
    FrameLayout Fl_help, FL_dialogpincode;
    CustomTextView tvpincode;
    EditText edt_PinCode;
    CustomTextView reSendPin;
    Button ibtn_submit;
    public CustomImageButton ibtn_ok;
    ScrollView MySettingsScrollview;
    /**
     * Set to true after a correct password or a successful PIN reply, and set to false after a
     * failed check.
     */
    boolean isVerified = false;

    public BottomBarView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor delegates here with null attrs, so both inflation paths run the
     * same setup.
     */
    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true puts the layout's children inside this view. That is
        // what lets the findViewById calls below find them.
        layoutInflater.inflate(R.layout.bottom_bar_view, this, true);
        this.LoggedoutBottomBar = (LinearLayout) findViewById(R.id.LoggedoutBottomBar);
        this.LoggedBottomBar = (LinearLayout) findViewById(R.id.LoggedBottomBar);
        this.LoggedCCBottomBar = (LinearLayout) findViewById(R.id.LoggedCCBottomBar);
        this.LoggedVCBottomBar = (LinearLayout) findViewById(R.id.LoggedVCBottomBar);


        this.MyOkapi = (LinearLayout) findViewById(R.id.MyOkapi);
        this.MyOkapiCC = (LinearLayout) findViewById(R.id.MyOkapiCC);
        this.MyOkapiVC = (LinearLayout) findViewById(R.id.MyOkapiVC);
        this.Calculator = (LinearLayout) findViewById(R.id.Calculator);
        this.Settings = (LinearLayout) findViewById(R.id.Settings);
        this.SettingsVC = (LinearLayout) findViewById(R.id.SettingsVC);
        this.Help = (LinearLayout) findViewById(R.id.Help);

        this.er = (CustomErrorMessage) findViewById(R.id.CustomErrorMessageFind);

        this.MyOkapi2 = (LinearLayout) findViewById(R.id.MyOkapi2);
        this.btn_find_agent = (LinearLayout) findViewById(R.id.btn_find_agent);
        this.btn_find_agentCC = (LinearLayout) findViewById(R.id.btn_find_agentCC);
        this.btn_find_agentVC = (LinearLayout) findViewById(R.id.btn_find_agentVC);
        this.Services = (LinearLayout) findViewById(R.id.Services);
        this.SettingsCC = (LinearLayout) findViewById(R.id.SettingsCC);
        this.Help2 = (LinearLayout) findViewById(R.id.Help2);
        this.HelpCC = (LinearLayout) findViewById(R.id.HelpCC);
        this.HelpVC = (LinearLayout) findViewById(R.id.HelpVC);

        this.btn_crossokapi = (Button) findViewById(R.id.btn_crossokapi);

        this.MySettingsScrollview = (ScrollView) findViewById(R.id.MySettingsScrollview);

        // Every tab button, including those in rows that are currently hidden, shares the single
        // onClick handler. Only the visible row can actually be tapped.
        this.MyOkapi2.setOnClickListener(this);
        this.btn_find_agent.setOnClickListener(this);
        this.Services.setOnClickListener(this);
        this.Help2.setOnClickListener(this);
        this.MyOkapiCC.setOnClickListener(this);
        this.MyOkapiVC.setOnClickListener(this);
        this.btn_find_agentCC.setOnClickListener(this);
        this.btn_find_agentVC.setOnClickListener(this);
        this.SettingsCC.setOnClickListener(this);
        this.HelpCC.setOnClickListener(this);
        this.HelpVC.setOnClickListener(this);
        this.MyOkapi.setOnClickListener(this);
        this.Calculator.setOnClickListener(this);
        this.Settings.setOnClickListener(this);
        this.SettingsVC.setOnClickListener(this);
        this.Help.setOnClickListener(this);

        this.ibtn_ok = (CustomImageButton) findViewById(R.id.ibtn_ok);
        this.FL_dialogpincode = (FrameLayout) findViewById(R.id.FL_dialogpincode);

        this.Fl_help = (FrameLayout) findViewById(R.id.fl_help);
        this.tvpincode = (CustomTextView) findViewById(R.id.tvpincode);
        this.edt_PinCode = (EditText) findViewById(R.id.edt_PinCode);
        this.reSendPin = (CustomTextView) findViewById(R.id.reSendPin);
        // Resend link, submit button, close button and help OK button are wired here as well.
        // onClick tells them apart by view id.
        this.reSendPin.setOnClickListener(this);
        this.ibtn_submit = (Button) findViewById(R.id.ibtn_submit);
        this.ibtn_submit.setOnClickListener(this);
        this.btn_crossokapi.setOnClickListener(this);
        this.ibtn_ok.setOnClickListener(this);

        // Login state, sub-agent flag and customer type are read only once, here. If the session
        // changes later, this bar does not update; only a newly built bar shows the new state.
        isLoggedIn =sessionManager.getIsLoggedIn(context);
        Log.e("--isLoggedInBottomBar:", String.valueOf(isLoggedIn));

        isSubAgent=sessionManager.getIsSubAgent(context);
        // The whole bar starts hidden whatever the user type is. A host must call SetVisible to
        // show it.
        this.setVisibility(GONE);

        isCompanyCustomer = sessionManager.getIsCompanyCustomer(context);
        // The visa flag is worked out from the user type, not read from its own session value. It
        // is true only when the stored user type equals the CardUser value.
        isVisaCustomer = false;
        if(sessionManager.getUserType(context)==Constants.enUserTypes.CardUser.getValue())
            isVisaCustomer = true;

        // Exactly one row ends up visible, checked in this order: logged-out first, then company
        // customer, then card customer, then the default logged-in row. For example, a logged-in
        // user who is both a company customer and a card user gets the CC row, because the company
        // check comes first.
        if (isLoggedIn == false) {
            this.LoggedoutBottomBar.setVisibility(VISIBLE);
            this.LoggedBottomBar.setVisibility(GONE);
            this.LoggedCCBottomBar.setVisibility(GONE);
            this.LoggedVCBottomBar.setVisibility(GONE);
        } else if (isCompanyCustomer) {
            this.LoggedBottomBar.setVisibility(GONE);
            this.LoggedoutBottomBar.setVisibility(GONE);
            this.LoggedVCBottomBar.setVisibility(GONE);
            this.LoggedCCBottomBar.setVisibility(VISIBLE);
        }
        else if(isVisaCustomer){
            this.LoggedBottomBar.setVisibility(GONE);
            this.LoggedoutBottomBar.setVisibility(GONE);
            this.LoggedVCBottomBar.setVisibility(VISIBLE);
            this.LoggedCCBottomBar.setVisibility(GONE);
        }
        else {
            this.LoggedBottomBar.setVisibility(VISIBLE);
            this.LoggedoutBottomBar.setVisibility(GONE);
            this.LoggedCCBottomBar.setVisibility(GONE);
            this.LoggedVCBottomBar.setVisibility(GONE);

        }

    }

    /**
     * Sends the session's app user id and the typed PIN. The reply arrives in onRequestCompleted
     * under the "pincode" tag. If the call throws, the exception is logged and a generic error is
     * shown, and no reply is handled.
     */
    private void CheckPinCode() {
        try {
            ServiceBusiness.CheckPinCodeByAppUserID(sessionManager.getappUserId(mContext), edt_PinCode.getText().toString(), mContext, this, "pincode");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(mContext);
        }
    }

    /**
     * Shows or hides the whole bar. Which inner row is visible was already fixed by the
     * constructor.
     */
    public void SetVisible(){
        this.setVisibility(VISIBLE);

    }
    public void SetHide(){
        this.setVisibility(GONE);

    }
    @Override
    public void onClick(View view) {
        // Every navigation case below adds FLAG_ACTIVITY_CLEAR_TOP. If the target activity is
        // already in the back stack, the activities above it are removed and that instance is
        // brought to the front.
        Intent myIntent;
        switch (view.getId()) {

            // Saves the pressed id before starting the activity, so the next screen can read which
            // tab is selected.
            case R.id.MyOkapi2:
                sessionManager.setBottomBarPressedButtonId(R.id.MyOkapi2,mContext);
                Log.e("BottomBarView", "BottomBarView-StartActivity-"+isLoggedIn);
                myIntent = new Intent(mContext, StartActivityModern.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(myIntent);
                break;
            case R.id.btn_find_agent:
                // Users whose continent is Europe get an error and nothing else. Because of the
                // early return, the saved pressed id keeps its previous value.
                if (sessionManager.getContinentId(mContext) == Constants.enContinents.Europe.getValue())
                {
                    UtilHelper.showErrorMessage("Error", "This service is not available in your country!", mContext);
                    return;
                }
                sessionManager.setBottomBarPressedButtonId(R.id.btn_find_agent,mContext);
                myIntent = new Intent(mContext, FindAgentNewActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(myIntent);
                break;
            // Services starts its screen without saving a pressed id, so the stored selection
            // stays whatever it was before.
            case R.id.Services:
                myIntent = new Intent(mContext, ServicesTab.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(myIntent);
                break;
            // The company-customer and card-customer find-agent buttons have no continent check.
            // They save their own id and open the same find-agent screen.
            case R.id.btn_find_agentCC:
                sessionManager.setBottomBarPressedButtonId(R.id.btn_find_agentCC,mContext);
                 myIntent = new Intent(mContext, FindAgentNewActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(myIntent);
                break;
            case R.id.btn_find_agentVC:
                sessionManager.setBottomBarPressedButtonId(R.id.btn_find_agentVC,mContext);
                myIntent = new Intent(mContext, FindAgentNewActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(myIntent);
                break;
            // This path does not build its own intent; it delegates the move to
            // UtilHelper.returnToDashboard.
            case R.id.MyOkapi:
                sessionManager.setBottomBarPressedButtonId(R.id.MyOkapi,mContext);
                Log.e("BottomBarView", "BottomBarView-MainActivity-"+isLoggedIn);
                UtilHelper.returnToDashboard(mContext);

                break;
            // The CC and VC home buttons both open MainActivityWithTabs directly and differ only
            // in the id they save.
            case R.id.MyOkapiCC:
                sessionManager.setBottomBarPressedButtonId(R.id.MyOkapiCC,mContext);
                Log.e("BottomBarView", "BottomBarView-MainActivity-"+isLoggedIn);

                myIntent = new Intent(mContext, MainActivityWithTabs.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(myIntent);
                break;
            case R.id.MyOkapiVC:
                sessionManager.setBottomBarPressedButtonId(R.id.MyOkapiVC,mContext);
                Log.e("BottomBarView", "BottomBarView-MainActivity-"+isLoggedIn);

                myIntent = new Intent(mContext, MainActivityWithTabs.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(myIntent);
                break;

            case R.id.Calculator:
                // Same Europe gate as the find-agent button: the error is shown before the pressed
                // id is saved.
                if (sessionManager.getContinentId(mContext) == Constants.enContinents.Europe.getValue())
                {
                    UtilHelper.showErrorMessage("Error", "This service is not available in your country!", mContext);
                    return;
                }
                sessionManager.setBottomBarPressedButtonId(R.id.Calculator,mContext);
                // VipCustomer and CardUser get the premium/visa calculator, and Agent and
                // CashierAgent get the agent calculator. Any other user type only has the pressed
                // id saved, and no screen opens.
                if (sessionManager.getUserType(mContext) == Constants.enUserTypes.VipCustomer.getValue()||sessionManager.getUserType(mContext) == Constants.enUserTypes.CardUser.getValue()) {
                    Log.e("BottomBarView", "BottomBarView-Calculator_Activity-PC/VC"+isLoggedIn);
                    myIntent = new Intent(mContext, CalculatorActivityPremVisa.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(myIntent);

                }
                else if (sessionManager.getUserType(mContext)  ==  Constants.enUserTypes.Agent.getValue()||sessionManager.getUserType(mContext) == Constants.enUserTypes.CashierAgent.getValue()) {
                    Log.e("BottomBarView", "BottomBarView-Calculator_Activity-Agent"+isLoggedIn);
                    myIntent = new Intent(mContext, AgentCalculatorActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(myIntent);
                }

                break;
            // SettingsVC falls through into Settings, so it saves R.id.Settings rather than its
            // own id. After that, the screen is chosen by user type.
            case R.id.SettingsVC:
            case R.id.Settings:
                sessionManager.setBottomBarPressedButtonId(R.id.Settings,mContext);
                if (sessionManager.getUserType(mContext) == Constants.enUserTypes.Agent.getValue()) {
                    myIntent = new Intent(mContext, AgentSettingsActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(myIntent);
                } else if (sessionManager.getUserType(mContext) == Constants.enUserTypes.CashierAgent.getValue()) {

                    myIntent = new Intent(mContext, CashierSettingsActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(myIntent);
                }
                else if (sessionManager.getUserType(mContext)==Constants.enUserTypes.VipCustomer.getValue()||sessionManager.getUserType(mContext)==Constants.enUserTypes.CardUser.getValue())
                {
                    myIntent = new Intent(mContext, PremiumCustomerSettingsActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(myIntent);
                }
                break;
            // Company-customer settings opens with no user-type check and saves no pressed id.
            case R.id.SettingsCC:

                myIntent = new Intent(mContext, CompanyCustomerSettingsActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(myIntent);
                break;
            // All four help buttons open the same Help screen. Each saves its own id, so the next
            // screen can tell which row was used.
            case R.id.Help:
                sessionManager.setBottomBarPressedButtonId(R.id.Help,mContext);
                Log.e("BottomBarView", "BottomBarView-MainActivity-"+isLoggedIn);
                myIntent = new Intent(mContext, sspp.okapi.Help.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(myIntent);
                break;
            case R.id.Help2:
                sessionManager.setBottomBarPressedButtonId(R.id.Help2,mContext);
                Log.e("BottomBarView", "BottomBarView-MainActivity-"+isLoggedIn);
                myIntent = new Intent(mContext, sspp.okapi.Help.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(myIntent);
                break;
            case R.id.HelpCC:
                sessionManager.setBottomBarPressedButtonId(R.id.HelpCC,mContext);
                Log.e("BottomBarView", "BottomBarView-MainActivity-"+isLoggedIn);
                myIntent = new Intent(mContext, sspp.okapi.Help.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(myIntent);
                break;
            case R.id.HelpVC:
                sessionManager.setBottomBarPressedButtonId(R.id.HelpVC,mContext);
                Log.e("BottomBarView", "BottomBarView-MainActivity-"+isLoggedIn);
                myIntent = new Intent(mContext, sspp.okapi.Help.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(myIntent);
                break;

            // OK on the help overlay only hides the overlay; it starts nothing.
            case R.id.ibtn_ok:
                Fl_help.setVisibility(View.GONE);
                break;
            // Closing the PIN dialog also clears the field, so a half-typed PIN is gone the next
            // time it opens.
            case R.id.btn_crossokapi:
                FL_dialogpincode.setVisibility(GONE);
                edt_PinCode.setText("");
                break;

            case R.id.reSendPin:
                try {
                    // Asks the server to resend the PIN using the session's app user id and UDID.
                    // The reply comes back under the "ResendCode" tag.
                    ServiceBusiness.ResendPinSecurityCodeByAppUser(sessionManager.getappUserId(this.mContext), sessionManager.getUdid(mContext), this.mContext, this, "ResendCode");
                } catch (Exception e) {
                    e.printStackTrace();
                    er.ShowGenericErrorMessage(this.mContext);
                }
                break;
            case R.id.ibtn_submit:

                // Card and VIP users are checked against the server, and everyone else against the
                // locally stored login password.
                if (sessionManager.getUserType(this.mContext) == Constants.enUserTypes.VipCustomer.getValue()||sessionManager.getUserType(this.mContext) == Constants.enUserTypes.CardUser.getValue())
                    CheckPinCode();
                else
                    CheckPassword();
                break;
        }
    }
    /**
     * Compares the typed text with the password stored in the session, using an exact,
     * case-sensitive String.equals. If no password is stored, equals gets null and returns false,
     * so the error branch runs.
     */
    private void CheckPassword() {
        String pas=sessionManager.getLoginPassword(this.mContext);
        if( edt_PinCode.getText().toString().equals(pas)){
            FL_dialogpincode.setVisibility(GONE);
            isVerified = true;
            // A match always opens AgentSettingsActivity, even for cashier agents. The pressed id
            // is saved only after the activity has been started.
            Intent in = new Intent(mContext, AgentSettingsActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.mContext.startActivity(in);
            sessionManager.setBottomBarPressedButtonId(R.id.Settings,this.mContext);

        }else {
            isVerified = false;
            // On a mismatch, the settings scroll view is shown and an error appears. The dialog
            // stays open and the typed text is kept.
            MySettingsScrollview.setVisibility(VISIBLE);
            er.ShowErrorMessage(this.mContext, "ERROR", "Invalid password!", mContext);
        }

    }

    @Override
    public void onRequestCompleted(String result, String TAG) throws JSONException {
        if (!this.er.ishidden())
            this.er.HideErrorMessage();
        JSONObject jsonResult = new JSONObject(result);
        if (TAG.equalsIgnoreCase("pincode")) {
            // IsSuccess is turned into a string and then parsed. Only "true", in any case, counts
            // as success, so a value such as 1 or "yes" takes the error branch.
            if (Boolean.parseBoolean(jsonResult.get("IsSuccess").toString())) {
                // On PIN success, the dialog closes, the field is cleared and premium settings
                // opens. As in CheckPassword, the Settings id is saved after startActivity.
                FL_dialogpincode.setVisibility(GONE);
                edt_PinCode.setText("");
                isVerified = true;
                Intent in = new Intent(mContext, PremiumCustomerSettingsActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.mContext.startActivity(in);
                sessionManager.setBottomBarPressedButtonId(R.id.Settings,this.mContext);
            } else {
                MySettingsScrollview.setVisibility(VISIBLE);
                // The server's "Error" text is shown as it is, and isVerified is reset so an
                // earlier success does not carry over.
                er.ShowErrorMessage(this.mContext, "ERROR", jsonResult.get("Error").toString(), mContext);
                isVerified = false;
            }
        } else if (TAG.equalsIgnoreCase("ResendCode")) {
            if (Boolean.parseBoolean(jsonResult.get("IsSuccess").toString())) {
                // A successful resend only shows a confirmation string. The dialog and the field
                // are left as they were.
                er.ShowSuccessMessage(this.mContext, this.mContext.getString(R.string.msg_resend_code_success));
            } else {
                MySettingsScrollview.setVisibility(VISIBLE);
                er.ShowErrorMessage(this.mContext, jsonResult.getString("Error"));

            }
        }
    }

    /**
     * Sets the dialog up for a numeric PIN: the digits are masked and the resend link is shown,
     * since a PIN can be sent again.
     */
    private void ShowDialogCustomerPincode() {
        FL_dialogpincode.setVisibility(VISIBLE);
        tvpincode.setText("Enter your pincode:");
        edt_PinCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_PinCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        reSendPin.setVisibility(VISIBLE);

    }
    /**
     * Sets the same dialog up for a text password. The resend link is hidden because there is
     * nothing to send for a local password. Submit then goes to CheckPassword unless the user type
     * is VIP or card.
     */
    public void showDialogAgentPassword() {
        FL_dialogpincode.setVisibility(VISIBLE);
        tvpincode.setText("Enter your password:");
        edt_PinCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_PinCode.setInputType(
                InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
        reSendPin.setVisibility(GONE);

    }

}
