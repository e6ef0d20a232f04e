/*
 * Runs a deposit and withdrawal menu as two panels inside one activity: a main panel with deposit,
 * withdrawal and two card transfer buttons, and a deposit-type panel with own-account and
 * other-account choices. The ref string records which panel is showing. showDepsTypeLayout and
 * showDepAndWithdrawalLayout change panel visibility, heading and ref together. The back button
 * reads ref to decide between returning to the main panel and opening MainActivityWithTabs. The
 * card transfer buttons write a service id into SessionManager before opening
 * MoneyTransferActivityNew.
 */
package sspp.okapi.depositandwithdrawal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONException;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.MoneyTransferServices.MoneyTransferActivityNew;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class DepositAndWithdrawal extends BaseActivity {

    CustomImageButton ibtnDepositMoney, ibtnMoneyWithDrawal;
    CustomImageButton ibtnMyOwnAccount, ibtnOtherAccount;
    RelativeLayout DepositsTypelayout;
    CustomTextView txtheading;
    CustomImageButton btn_back;
    RelativeLayout DepAndWithdrwals;

    CustomImageButton ibtnMyOkpaiToVisa;
    CustomImageButton ibtnVisaToMyOkpai;

    /**
     * Starts as "DepAndWithdrawal" to match the main panel shown at launch; the literals here must
     * match those compared in the back branch of onClick.
     */
    String ref="DepAndWithdrawal";

    CustomAnimationBar Anibar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depositandwithdrawal);
        ibtnDepositMoney = (CustomImageButton) findViewById(R.id.ibtnDepositMoney);
        ibtnMoneyWithDrawal = (CustomImageButton) findViewById(R.id.ibtnMoneyWithDrawal);
        DepAndWithdrwals = (RelativeLayout) findViewById(R.id.DepAndWithdrwals);
        ibtnMyOkpaiToVisa = (CustomImageButton) findViewById(R.id.ibtnMyOkpaiToVisa);
        ibtnVisaToMyOkpai = (CustomImageButton) findViewById(R.id.ibtnVisaToMyOkpai);

        ibtnDepositMoney.setOnClickListener(this);
        ibtnMoneyWithDrawal.setOnClickListener(this);
        ibtnMyOwnAccount = (CustomImageButton) findViewById(R.id.ibtnMyOwnAccount);
        ibtnOtherAccount = (CustomImageButton) findViewById(R.id.ibtnOtherAccount);
        DepositsTypelayout = (RelativeLayout) findViewById(R.id.DepositsTypelayout);
        ibtnMyOwnAccount.setOnClickListener(this);
        ibtnOtherAccount.setOnClickListener(this);

        txtheading = (CustomTextView) findViewById(R.id.txtheading);
        btn_back = (CustomImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        ibtnMyOkpaiToVisa.setOnClickListener(this);
        ibtnVisaToMyOkpai.setOnClickListener(this);
        Anibar = (CustomAnimationBar) findViewById(R.id.custom_animation_bar_layout);
        Anibar.HideLimitmenu(false);
        // Cashier agents lose both card transfer buttons, whatever the sub-agent check below
        // decides.
        if(SessionManager.getUserType(this)== Constants.enUserTypes.CashierAgent.getValue())
        {
            ibtnMyOkpaiToVisa.setVisibility(View.GONE);
            ibtnVisaToMyOkpai.setVisibility(View.GONE);
        }
        // The empty branch leaves visibility alone, so a sub-agent with their own account keeps
        // the buttons unless the cashier-agent check above already hid them. Any other sub-agent
        // loses them.
        if(SessionManager.getIsSubAgent(this))
        {
            if (SessionManager.getIsSubAgentOwnAccount(this)) {

            } else {
                ibtnMyOkpaiToVisa.setVisibility(View.GONE);
                ibtnVisaToMyOkpai.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets ref along with the visible panel, so that the next back press leaves for the tabs
     * screen.
     */
    private void showDepAndWithdrawalLayout()
    {
        DepositsTypelayout.setVisibility(View.GONE);
        DepAndWithdrwals.setVisibility(View.VISIBLE);
        txtheading.setText(getString(R.string.title_deposit_and_withdrawal));
        ref = "DepAndWithdrawal";
    }

    /**
     * Setting ref to "DepositsType" makes the next back press return to the main panel instead of
     * leaving the activity.
     */
    private void showDepsTypeLayout()
    {
        DepAndWithdrwals.setVisibility(View.GONE);
        DepositsTypelayout.setVisibility(View.VISIBLE);
        txtheading.setText(getString(R.string.title_deposits_type));
        ref = "DepositsType";
    }

    @Override
    public void onRequestCompleted(String requestName, String response) throws JSONException {

    }

    @Override
    public void onClick(View v) {



        switch (v.getId())
        {

            case R.id.ibtnVisaToMyOkpai:
            {
                // The Intent carries no extras, so the transfer direction (VisaToAgent here,
                // AgentToVisa below) reaches the next screen only through the session value set
                // just before the start.
                SessionManager.setServiceId(Constants.enServiceType.VisaToAgent.getValue(), this);
                startActivity(new Intent(this, MoneyTransferActivityNew.class));
                break;
            }

            case R.id.ibtnMyOkpaiToVisa:
            {
                SessionManager.setServiceId(Constants.enServiceType.AgentToVisa.getValue(), this);
                startActivity(new Intent(this, MoneyTransferActivityNew.class));
                break;
            }

            case R.id.ibtnDepositMoney:
            {
               // Deposit does not leave the activity; it switches to the deposit-type panel.
               showDepsTypeLayout();
                break;
            }

            case R.id.btn_back: {

                // Example: after Deposit, ref is "DepositsType", so the first back press shows the
                // main panel again and the second opens MainActivityWithTabs. Any other ref value
                // makes back do nothing.
                if(ref.equalsIgnoreCase("DepAndWithdrawal")) {
                    startActivity(new Intent(this, MainActivityWithTabs.class));
                }
                else if(ref.equalsIgnoreCase("DepositsType"))
                {
                  showDepAndWithdrawalLayout();
                }
                break;
            }

            case R.id.ibtnMoneyWithDrawal:
            {
                // Withdrawal opens its own screen directly, with no session value set here.
                startActivity(new Intent(this, WithDrawals.class));
                break;
            }

            case R.id.ibtnOtherAccount:
            {
                // The two deposit-type buttons open the same screens as the matching buttons in
                // DepositAndWithdrawNew.
                startActivity(new Intent(this, DepositToOtherAccountDepositor.class));
                break;
            }

            case R.id.ibtnMyOwnAccount:
            {
                startActivity(new Intent(this, DepositToOwnAccount.class));
                break;
            }
        }

    }
}
