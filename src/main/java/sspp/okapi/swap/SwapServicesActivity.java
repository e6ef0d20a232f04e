/*
 * Shows a menu of swap services and, when one is tapped, asks the server through ServiceBusiness
 * whether the signed-in customer may use that service. The tap stores the chosen service in
 * serviceId and, for the two OkapiSwap buttons, in SwapModule. The reply arrives later in
 * onRequestCompleted, which reads those fields to pick the screen to open, so they must stay
 * unchanged between request and reply. A failed request shows the server's error text, and an
 * unauthorized customer sees a membership-upgrade message.
 */
package sspp.okapi.swap;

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
import sspp.okapi.widget.CustomImageButton;

public class SwapServicesActivity extends BaseActivity {
    Context ctx;
    CustomImageButton btnSwap, btnSwapMe, btnSwapPay, btnSwapOwn, btnSwapNonOkapi, btn_back;
    /**
     * Holds the service chosen by the last tap; onRequestCompleted compares it with the
     * service-type values to choose the next activity.
     */
    int serviceId;
    /**
     * Tells apart the two buttons that share the OkapiSwap id; it holds "Swap" or "SwapMe" and
     * starts empty.
     */
    String SwapModule = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_services);
        ctx = SwapServicesActivity.this;
        btnSwapPay = (CustomImageButton) findViewById(R.id.btnSwapPay);
        btnSwapOwn = (CustomImageButton) findViewById(R.id.btnSwapOwn);
        // The own-account swap button shows only when the session country is Congo; elsewhere it
        // is hidden and cannot be tapped.
        if (SessionManager.getCountryCodeId(ctx) != Constants.enCountryId.Congo.getValue()) {
            btnSwapOwn.setVisibility(View.GONE);
        }
        btnSwap = (CustomImageButton) findViewById(R.id.btnSwap);
        btnSwapNonOkapi = (CustomImageButton) findViewById(R.id.btnSwapNonOkapi);
        btnSwapMe = (CustomImageButton) findViewById(R.id.btnSwapMe);

        btn_back = (CustomImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btnSwap.setOnClickListener(this);
        btnSwapMe.setOnClickListener(this);
        btnSwapPay.setOnClickListener(this);
        btnSwapOwn.setOnClickListener(this);
        btnSwapNonOkapi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                startActivity(new Intent(SwapServicesActivity.this, MainActivityWithTabs.class));
                break;
            // btnSwap and btnSwapMe both request OkapiSwap authorization; only SwapModule tells
            // the reply handler which screen to open.
            case R.id.btnSwap:
                SwapModule = "Swap";
                serviceId = Constants.enServiceType.OkapiSwap.getValue();
                callGetKYCServicesByServiceId();
                break;
            case R.id.btnSwapMe:
                SwapModule = "SwapMe";
                serviceId = Constants.enServiceType.OkapiSwap.getValue();
                callGetKYCServicesByServiceId();
                break;
            case R.id.btnSwapNonOkapi:
                serviceId = Constants.enServiceType.SwapNonOkapi.getValue();
                callGetKYCServicesByServiceId();
                break;
            case R.id.btnSwapPay:
                serviceId = Constants.enServiceType.SwapPay.getValue();
                callGetKYCServicesByServiceId();
                break;
            case R.id.btnSwapOwn:
                serviceId = Constants.enServiceType.SwapOwn.getValue();
                callGetKYCServicesByServiceId();
                break;
        }
    }

    /**
     * The last argument is a tag that comes back as the source of onRequestCompleted, which
     * handles only replies carrying it. An exception while sending is only logged, so nothing
     * opens.
     */
    private void callGetKYCServicesByServiceId() {
        int customerId = SessionManager.getVIPCustomerId(ctx);
        try {
            ServiceBusiness.GetKYCServicesByServiceId(
                    customerId,serviceId
                    , ctx, this, "GetKYCServicesByServiceId");
        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestCompleted(String message, String source)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(message);
        // IsSuccess is read through toString, so either a JSON boolean or the text "true" counts
        // as success; any other value counts as false.
        Boolean isSuccess = Boolean.parseBoolean(jsonObject.get("IsSuccess").toString());
        if (source.equalsIgnoreCase("GetKYCServicesByServiceId")) {
            if (isSuccess) {
                Boolean isAuthorize = jsonObject.getBoolean("IsAuthorize");
                if (isAuthorize) {
                    // Example: after a tap on btnSwapMe, serviceId holds the OkapiSwap value and
                    // SwapModule is "SwapMe", so SwapMeActivity opens.
                    if (serviceId == Constants.enServiceType.OkapiSwap.getValue()) {
                        if (SwapModule.equals("Swap")) {
                            startActivity(new Intent(ctx, SwapPremSender.class));
                        } else if (SwapModule.equals("SwapMe")) {
                            startActivity(new Intent(ctx, SwapMeActivity.class));
                        }
                    } else if (serviceId == Constants.enServiceType.SwapNonOkapi.getValue()) {
                        startActivity(new Intent(ctx, SwapNonOkapi.class));
                    } else if (serviceId == Constants.enServiceType.SwapPay.getValue()) {
                        startActivity(new Intent(ctx, SwapPaySender.class));
                    } else if (serviceId == Constants.enServiceType.SwapOwn.getValue()) {
                        startActivity(new Intent(ctx, SwapOwnActivity.class));
                    }
                } else {
                    UtilHelper.showErrorMessage(getString(R.string.error), getString(R.string.upgrade_membership_level_error), ctx);
                }
            } else {
                UtilHelper.showErrorMessage(getString(R.string.error), jsonObject.getString("Error"), ctx);
            }
        }
    }
}
