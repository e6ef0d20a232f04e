/*
 * Entry screen for daily loans. Each of two buttons stores a service id, then asks the server
 * whether the session's VIP customer may use that service. The reply arrives later in
 * onRequestCompleted, which opens MyLoan or OthersLoan according to the stored serviceId. Because
 * serviceId is overwritten on every tap, the last tap made before a reply arrives decides which
 * screen opens.
 */
package sspp.okapi.WeekLoans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomImageButton;

public class ActivityDailyLoan extends BaseActivity implements View.OnClickListener {

    Context context;
    CustomImageButton  btnMyLoan, btnOthersLoan;
    CustomImageButton btn_back;
    /**
     * Holds the service chosen by the last tap and is read again when the authorization reply
     * arrives.
     */
    int serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_loan);
        context = this;

        btnMyLoan = findViewById(R.id.btnMyLoan);
        btnOthersLoan = findViewById(R.id.btnOthersLoan);
        btn_back = findViewById(R.id.btn_back);

        btnMyLoan.setOnClickListener(this);
        btnOthersLoan.setOnClickListener(this);
        btn_back.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.btnMyLoan:
                serviceId = Constants.enServiceType.OkapiWalletToCustomerWallet_DailyLoan.getValue();
                callGetKYCServicesByServiceId();
                break;

            case R.id.btnOthersLoan:
                serviceId = Constants.enServiceType.DailyLoanRepayment.getValue();
                callGetKYCServicesByServiceId();
                break;

            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * The VIP customer id is used whatever the session user type is. The tag string lets
     * onRequestCompleted pick out this reply. An exception thrown while starting the request is
     * only logged, and no screen opens.
     */
    private void callGetKYCServicesByServiceId() {
        int vipCustomerId = SessionManager.getVIPCustomerId(context);
        try {
            ServiceBusiness.GetKYCServicesByServiceId(vipCustomerId, serviceId, context, ActivityDailyLoan.this, "GetKYCServicesByServiceId");
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestCompleted(String response, String ServiceType) throws JSONException {
        // Matches the tag passed at the call, ignoring case.
        if (ServiceType.equalsIgnoreCase("GetKYCServicesByServiceId")) {

            JSONObject jsonObject = new JSONObject(response);

            // Reading the value through toString lets both a JSON true and the string "true" count
            // as success; any other value counts as failure.
            if (Boolean.parseBoolean(jsonObject.get("IsSuccess").toString())) {

                // getBoolean throws JSONException when the key is absent, and that exception
                // leaves this method.
                Boolean IsAuthorize = Boolean.valueOf(jsonObject.getBoolean("IsAuthorize"));

                if (IsAuthorize) {

                    // If serviceId matches neither constant, an authorized reply opens nothing.
                    if(serviceId == Constants.enServiceType.OkapiWalletToCustomerWallet_DailyLoan.getValue()) {
                        Intent intent = new Intent(context, MyLoan.class);
                        startActivity(intent);
                    }
                    else if(serviceId == Constants.enServiceType.DailyLoanRepayment.getValue()){
                        Intent intent = new Intent(context, OthersLoan.class);
                        startActivity(intent);
                    }
                } else {
                    // The server answered but refused this service for the customer, so the
                    // membership-level message is shown.
                    UtilHelper.showErrorMessage("Error", getString(R.string.upgrade_membership_level_error), context);
                }

            } else {
                // Shows the server's own Error text; a reply with no Error key throws from
                // getString.
                UtilHelper.showErrorMessage("Error", jsonObject.getString("Error"), context);
            }
        }

    }


}
