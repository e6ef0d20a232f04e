/*
 * Shows a deposit menu with two choices and a back button. onCreate inflates the layout, finds the
 * buttons and registers this activity as the click listener for all three. onClick then routes by
 * view id to the own-account or other-account deposit screen, or passes the back press to
 * UtilHelper.CancelCurrentProcess.
 */
package sspp.okapi.depositandwithdrawal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.json.JSONException;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class DepositAndWithdrawNew extends BaseActivity{

    CustomImageButton ibtnMyOwnAccount, ibtnOtherAccount;

    CustomTextView txtheading;
    CustomImageButton btn_back;

    String ref="DepAndWithdrawal";

    CustomAnimationBar Anibar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_withdraw_new);
        ibtnMyOwnAccount = (CustomImageButton) findViewById(R.id.ibtnMyOwnAccount);
        ibtnOtherAccount = (CustomImageButton) findViewById(R.id.ibtnOtherAccount);

        // Both buttons share one listener, so onClick has to branch on the view id to tell them
        // apart.
        ibtnMyOwnAccount.setOnClickListener(this);
        ibtnOtherAccount.setOnClickListener(this);

        txtheading = (CustomTextView) findViewById(R.id.txtheading);
        btn_back = (CustomImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        Anibar = (CustomAnimationBar) findViewById(R.id.custom_animation_bar_layout);
        Anibar.HideLimitmenu(false);
    }

    @Override
    public void onRequestCompleted(String requestName, String response) throws JSONException {

    }

    @Override
    public void onClick(View v) {

        // A click whose id matches none of the cases falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.btn_back: {
                // Back goes through UtilHelper.CancelCurrentProcess rather than a plain finish, so
                // leaving this screen follows that helper's handling.
                UtilHelper.CancelCurrentProcess(this);
                break;
            }

            case R.id.ibtnOtherAccount:
            {
                // Each choice starts a new activity and does not finish this one, so the menu
                // stays on the back stack.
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
