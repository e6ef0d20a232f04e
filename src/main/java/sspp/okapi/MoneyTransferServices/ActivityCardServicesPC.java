/*
 * Lets the user pick one of three card transfer directions, checks with the service whether the
 * VIP customer may use it, and opens the transfer screen if so. A button tap stores the chosen id
 * in the serviceId field. It then calls ServiceBusiness with this activity as callback and the tag
 * "GetKYCServicesByServiceId". The reply arrives in onRequestCompleted, which reads the same field
 * to decide what to open. The chosen id is saved in SessionManager before MoneyTransferActivityNew
 * starts.
 */
package sspp.okapi.MoneyTransferServices;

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

public class ActivityCardServicesPC extends BaseActivity
{
    Context ctx;
    CustomImageButton btnOkapiToVisa;
    CustomImageButton btnVisaToVisa;
    CustomImageButton btnVisaToOkapi;
    CustomImageButton btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_services_pc);
        this.ctx = this;
        btnOkapiToVisa = (CustomImageButton) findViewById(R.id.btnOkapiToVisa);
        btnVisaToVisa = (CustomImageButton) findViewById(R.id.btnVisaToVisa);
        btnVisaToOkapi = (CustomImageButton) findViewById(R.id.btnVisaToOkapi);
        btn_back = (CustomImageButton) findViewById(R.id.btn_back);

        // The activity itself listens to all four buttons, and onClick tells them apart by view
        // id.
        btn_back.setOnClickListener(this);
        btnOkapiToVisa.setOnClickListener(this);
        btnVisaToVisa.setOnClickListener(this);
        btnVisaToOkapi.setOnClickListener(this);
    }

    /**
     * Set in onClick before the KYC request and read again in onRequestCompleted, so it carries
     * the chosen service across the round trip; a second tap before the reply overwrites it.
     */
    int serviceId;

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btnOkapiToVisa:
                serviceId = Constants.enServiceType.OkapiToVisa.getValue();
                callGetKYCServicesByServiceId();
                break;
            case R.id.btnVisaToVisa:
                serviceId = Constants.enServiceType.VisaToVisa.getValue();
                callGetKYCServicesByServiceId();
                break;
            case R.id.btnVisaToOkapi:
                serviceId = Constants.enServiceType.VisaToOkapi.getValue();
                callGetKYCServicesByServiceId();
                break;
            case R.id.btn_back:
                // Opens the tabbed main screen with a plain intent; nothing here finishes this
                // activity.
                startActivity(new Intent(ActivityCardServicesPC.this, MainActivityWithTabs.class));
                break;
        }

    }

    /**
     * Sends the KYC check for the current serviceId and the session's VIP customer id; an
     * exception while starting the request is only logged, so the screen stays as it is with no
     * message.
     */
    private void callGetKYCServicesByServiceId()
    {
        int VipId = SessionManager.getVIPCustomerId(this.ctx);

        try
        {
            ServiceBusiness.GetKYCServicesByServiceId(VipId, serviceId, ActivityCardServicesPC.this, this, "GetKYCServicesByServiceId");
        } catch (Exception ex)
        {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestCompleted(String handlerResult, String reference) throws JSONException
    {
        JSONObject response = new JSONObject(handlerResult);
        // Going through toString lets IsSuccess be a JSON boolean or the text "true" in any case;
        // any other value counts as false, and a missing key makes get throw JSONException.
        boolean isSuccess = Boolean.parseBoolean(response.get("IsSuccess").toString());


        if (reference.equalsIgnoreCase("GetKYCServicesByServiceId"))
        {
            if (isSuccess)
            {
                // getBoolean also accepts the strings "true" and "false" and throws if IsAuthorize
                // is absent.
                Boolean isAuthorize = response.getBoolean("IsAuthorize");
                if (isAuthorize)
                {
                    // Each branch stores its id in the session before starting the same transfer
                    // screen; an authorized id matching none of the three does nothing.
                    if (serviceId == Constants.enServiceType.OkapiToVisa.getValue())
                    {
                        SessionManager.setServiceId(Constants.enServiceType.OkapiToVisa.getValue(), this);
                        startActivity(new Intent(ActivityCardServicesPC.this, MoneyTransferActivityNew.class));
                    } else if (serviceId == Constants.enServiceType.VisaToVisa.getValue())
                    {
                        SessionManager.setServiceId(Constants.enServiceType.VisaToVisa.getValue(), this);
                        startActivity(new Intent(ActivityCardServicesPC.this, MoneyTransferActivityNew.class));
                    } else if (serviceId == Constants.enServiceType.VisaToOkapi.getValue())
                    {
                        SessionManager.setServiceId(Constants.enServiceType.VisaToOkapi.getValue(), this);
                        startActivity(new Intent(ActivityCardServicesPC.this, MoneyTransferActivityNew.class));
                    }
                } else {
                    // Successful but not authorized: shows the upgrade-membership error resource
                    // instead of any server text.
                    UtilHelper.showErrorMessage(getString(R.string.error), getString(R.string.upgrade_membership_level_error), this.ctx);
                }
            } else {
                // On failure the server's Error text is shown unchanged.
                UtilHelper.showErrorMessage(getString(R.string.error), response.getString("Error"), this.ctx);
            }

        }
    }

}
