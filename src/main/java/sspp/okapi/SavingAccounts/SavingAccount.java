/*
 * Acts as the saving-account menu. Back opens MainActivityWithTabs, and the other three buttons
 * open TransferReport, MoneyTransferActivity and MonthlySavingActivity. It also holds a KYC check
 * that asks the service whether the customer may use the service in serviceId. An authorized reply
 * for ExpressSaving_Deposit opens MoneyTransferActivity, while an unauthorized or failed reply
 * shows an error dialog.
 */
package sspp.okapi.SavingAccounts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomAnimationBarEcoBank;
import sspp.okapi.widget.CustomImageButton;

public class SavingAccount extends BaseActivity {
    CustomAnimationBar Anibar;
    CustomAnimationBarEcoBank AnibarEB;
    CustomImageButton btnTransferReport,btnTransferMoney, btnMonthlySaving ,btn_back;
    Context ctx;
    /**
     * Sent with the KYC request and compared in the reply handler against ExpressSaving_Deposit's
     * value; as an int field it holds 0 unless set.
     */
    int serviceId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving_account);
        ctx=this;
        AnibarEB = (CustomAnimationBarEcoBank) findViewById(R.id.AnibarEB);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        Anibar.HideLimitmenu(true);
        btnTransferReport = (CustomImageButton) findViewById(R.id.btnTransferReport);
        btnTransferMoney = (CustomImageButton) findViewById(R.id.btnTransferMoney);
        btnMonthlySaving = (CustomImageButton) findViewById(R.id.btnMonthlySaving);
        btn_back=(CustomImageButton)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btnTransferReport.setOnClickListener(this);
        btnTransferMoney.setOnClickListener(this);
        btnMonthlySaving.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case starts a new activity, and none of them finishes this one.
        switch (v.getId()){
            case R.id.btn_back:
                startActivity(new Intent(SavingAccount.this,MainActivityWithTabs.class));
                break;
            case R.id.btnTransferReport:
                startActivity(new Intent(SavingAccount.this, TransferReport.class));
                break;
            case R.id.btnTransferMoney:
                startActivity(new Intent(ctx, MoneyTransferActivity.class));
                break;

            case R.id.btnMonthlySaving:
                startActivity(new Intent(SavingAccount.this, MonthlySavingActivity.class));
                break;
        }
    }
    private void callGetKYCServicesByServiceId() {

        // The customer id comes from the session and is sent together with serviceId.
        int VIPCustomerId = SessionManager.getVIPCustomerId(ctx);

        // Any exception, not just JSONException, is logged and swallowed, so a failed request
        // leaves the screen unchanged.
        try {

            ServiceBusiness.GetKYCServicesByServiceId(
                    VIPCustomerId, serviceId, ctx, this,
                    "GetKYCServicesByServiceId");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }
    @Override
    public void onRequestCompleted(String result, String methodName) throws JSONException {
        // Only the GetKYCServicesByServiceId reply is handled here; other method names are
        // ignored.
        if (methodName.equalsIgnoreCase("GetKYCServicesByServiceId")) {

            JSONObject jsonObject = new JSONObject(result);
            if (Boolean.parseBoolean(jsonObject.get("IsSuccess").toString())) {
                // An authorized customer goes on to the service check below; an IsAuthorize of
                // false shows the upgrade-membership error instead.
                if (Boolean.valueOf(jsonObject.getBoolean("IsAuthorize")) == true) {
                    // Only the deposit service opens MoneyTransferActivity; an authorized reply
                    // for any other serviceId does nothing.
                    if (serviceId == Constants.enServiceType.ExpressSaving_Deposit.getValue()) {
                        startActivity(new Intent(SavingAccount.this, MoneyTransferActivity.class));
                    }

                } else {
                    {
                        UtilHelper
                                .showErrorMessage(
                                        getString(R.string.error),
                                        getString(R.string.upgrade_membership_level_error),
                                        ctx);
                    }

                }

            } else {
                UtilHelper.showErrorMessage(getString(R.string.error),
                        jsonObject.getString("Error"), ctx);
            }

        }

    }
}
