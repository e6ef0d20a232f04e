/*
 * Presents two outgoing APG transfer choices, wallet and bank, plus a back button, and opens the
 * matching transfer screen when one is tapped. It also holds a membership check:
 * callGetKYCServicesByServiceId sends a request tagged "GetKYCServicesByServiceId" with this
 * activity as the callback, and onRequestCompleted parses the JSON reply. When the reply is both
 * successful and authorized, it opens the wallet or bank screen picked by serviceId; otherwise it
 * shows an error dialog.
 */
package sspp.okapi.APG;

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

public class APGServicesActivity extends BaseActivity
{
    CustomImageButton btnOkapiToAPGBank, btnOkapiToAPGWallet,btn_back;
    String APGModule = "";
    /**
     * Set in onCreate and reused as the context for the session lookup, the service call and the
     * error dialogs.
     */
    Context ctx;
    /**
     * Chooses the screen that onRequestCompleted opens; only the Okapi_To_APG_Wallet and
     * Okapi_To_APG_Bank values lead anywhere.
     */
    int serviceId;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apgservices);

        ctx = this;
        btnOkapiToAPGWallet = (CustomImageButton)findViewById(R.id.btnOkapiToAPGWallet);
        btnOkapiToAPGBank = (CustomImageButton)findViewById(R.id.btnOkapiToAPGBank);
        btn_back = (CustomImageButton)findViewById(R.id.btn_back);
        // Each button reports to this activity's onClick, which dispatches on the view id.
        btnOkapiToAPGWallet.setOnClickListener(this);
        btnOkapiToAPGBank.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Lets BaseActivity handle the click before the id switch runs.
        super.onClick(v);
        int id = v.getId();
        switch (id)
        {
            case R.id.btnOkapiToAPGWallet:
                Intent intent = new Intent(this, OkapiToAPGWallet.class);
                startActivity(intent);
                break;

            case R.id.btnOkapiToAPGBank:
                Intent intentBank = new Intent(this, OkapiToAPGBank.class);
                startActivity(intentBank);
                break;

            case R.id.btn_back:
                // Goes back by starting MainActivityWithTabs rather than by calling finish on this
                // screen.
                Intent intentb = new Intent(this, MainActivityWithTabs.class);
                startActivity(intentb);
                break;

            default:
                break;
        }
    }

    private void callGetKYCServicesByServiceId()
    {
        int customerId = SessionManager.getVIPCustomerId(ctx);
        try
        {
            // The tag passed here must equal the one tested in onRequestCompleted, or the reply is
            // parsed but then ignored.
            ServiceBusiness.GetKYCServicesByServiceId(customerId, serviceId, ctx, this, "GetKYCServicesByServiceId");
        }
        catch (Exception e)
        {
            // A failed call is only logged, so the user sees no message and stays on this screen.
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestCompleted(final String result, final String tag) throws JSONException
    {
        JSONObject resultJSON = new JSONObject(result);
        // Read before the tag check, so every reply must carry IsSuccess or a JSONException leaves
        // the method; parseBoolean yields true for a JSON true or the text "true" in any case, and
        // false for anything else.
        boolean isSuccess = Boolean.parseBoolean(resultJSON.get("IsSuccess").toString());
        if (tag.equalsIgnoreCase("GetKYCServicesByServiceId"))
        {
            if (isSuccess)
            {
                // A missing IsAuthorize throws a JSONException instead of counting as
                // unauthorized.
                Boolean isAuthorize = resultJSON.getBoolean("IsAuthorize");
                if (isAuthorize)
                {
                    // If serviceId matches neither service value, an authorized reply opens
                    // nothing.
                    if (serviceId == Constants.enServiceType.Okapi_To_APG_Wallet.getValue())
                    {
                        Intent intent = new Intent(this, OkapiToAPGWallet.class);
                        startActivity(intent);
                    }else if (serviceId == Constants.enServiceType.Okapi_To_APG_Bank.getValue()){
                        Intent intentBank = new Intent(this, OkapiToAPGBank.class);
                        startActivity(intentBank);
                    }
                }
                else
                {
                    UtilHelper.showErrorMessage(getString(R.string.error), getString(R.string.upgrade_membership_level_error), ctx);
                }
            }
            else
            {
                // The server's Error text is shown unchanged as the dialog message.
                String Exception = resultJSON.getString("Error");
                UtilHelper.showErrorMessage(getString(R.string.error), Exception, ctx);
            }
        }
    }
}
