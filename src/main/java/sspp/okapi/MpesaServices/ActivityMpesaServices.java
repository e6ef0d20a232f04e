/*
 * Offers the two M-Pesa transfer directions and opens the matching transfer screen only after the
 * KYC check succeeds and reports IsAuthorize. onClick records the tapped service id in the
 * serviceId field and sends the check with the reference "GetKYCServicesByServiceId".
 * onRequestCompleted reads that field back to choose between OkapiToMpesa and MpesaToOkapi. Unlike
 * the card services screen, no service id is written to the session before navigating.
 */
package sspp.okapi.MpesaServices;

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

public class ActivityMpesaServices extends BaseActivity
{
    Context ctx;
    CustomImageButton btnOkapiToMpesa;
    CustomImageButton btnMpesaToOkapi;
    CustomImageButton btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpesa_services);
        this.ctx = this;
        btnOkapiToMpesa = (CustomImageButton) findViewById(R.id.btnOkapiToMpesa);
        btnMpesaToOkapi = (CustomImageButton) findViewById(R.id.btnMpesaToOkapi);
        btn_back = (CustomImageButton) findViewById(R.id.btn_back);
        btnOkapiToMpesa.setOnClickListener(this);
        btnMpesaToOkapi.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    /**
     * Holds the tapped service across the request; it must be set before
     * callGetKYCServicesByServiceId runs, because both the request and the reply handler read it.
     */
    int serviceId;

    /**
     * An exception while starting the request is only logged, leaving the user on this screen with
     * no error shown.
     */
    private void callGetKYCServicesByServiceId()
    {
        int VipId = SessionManager.getVIPCustomerId(this.ctx);

        try
        {
            ServiceBusiness.GetKYCServicesByServiceId(VipId, serviceId, ActivityMpesaServices.this, this, "GetKYCServicesByServiceId");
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
        // IsSuccess may be a JSON boolean or the text "true"; any other value means failure, and a
        // missing key throws JSONException.
        boolean isSuccess = Boolean.parseBoolean(response.get("IsSuccess").toString());

        if (reference.equalsIgnoreCase("GetKYCServicesByServiceId"))
        {
            if (isSuccess)
            {
                Boolean isAuthorize = response.getBoolean("IsAuthorize");
                if(isAuthorize)
                {
                    // An authorized id other than these two opens nothing.
                    if (serviceId == Constants.enServiceType.OkapiToMpesa.getValue())
                    {
                        startActivity(new Intent(ctx, OkapiToMpesa.class));
                    }
                    else if (serviceId == Constants.enServiceType.MpesaToOkapi.getValue())
                    {
                        startActivity(new Intent(ctx, MpesaToOkapi.class));
                    }
                }
                else
                {
                    // Success without authorization shows the upgrade-membership error resource.
                    UtilHelper.showErrorMessage(getString(R.string.error), getString(R.string.upgrade_membership_level_error), ActivityMpesaServices.this.ctx);
                }
            }
            else
            {
                // A failed request shows the server's Error text as is.
                UtilHelper.showErrorMessage(getString(R.string.error), response.getString("Error"), ActivityMpesaServices.this.ctx);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int id = v.getId();
        switch (id)
        {

            case R.id.btnOkapiToMpesa:
                serviceId = Constants.enServiceType.OkapiToMpesa.getValue();
                callGetKYCServicesByServiceId();
                break;
            case R.id.btnMpesaToOkapi:
                serviceId = Constants.enServiceType.MpesaToOkapi.getValue();
                callGetKYCServicesByServiceId();
                break;
            case R.id.btn_back:
                // Returns to the tabbed main screen with a plain intent; this activity is not
                // finished here.
                startActivity(new Intent(ActivityMpesaServices.this, MainActivityWithTabs.class));
                break;

        }
    }

}
