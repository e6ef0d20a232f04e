/*
 * Lets the user choose between the card-to-wallet and card-to-card international services after a
 * KYC check. A button click stores the chosen service id, then asks ServiceBusiness for KYC
 * authorisation, with this activity as the callback. onRequestCompleted reads IsSuccess and
 * IsAuthorize from the JSON reply. It then opens the matching Europe screen or shows an error.
 */
package sspp.okapi.Europe;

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

public class SwapAbroadEuropeServices extends BaseActivity implements View.OnClickListener {

    CustomImageButton btn_back, btnCardToCard, btnCardToWallet;
    Context context;
    /**
     * Shared between the click handler and the callback; it must be set before the request is
     * sent, because the reply handler reads it to choose the next screen.
     */
    int serviceId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_abroad_europe_services);
        context = SwapAbroadEuropeServices.this;
        btnCardToWallet = findViewById(R.id.btnCardToWallet);
        btnCardToCard = findViewById(R.id.btnCardToCard);
        btn_back = findViewById(R.id.btn_back);
        btnCardToWallet.setOnClickListener(this);
        btnCardToCard.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        SessionManager.setIsInternationalTransaction(true, context);
    }

    /**
     * The API name passed last is the same string that onRequestCompleted compares against;
     * exceptions thrown while sending are only logged.
     */
    private void callGetKYCServicesByServiceId() {
        int nCustomerId = SessionManager.getVIPCustomerId(context);
        try {
            String strAPICall = "GetKYCServicesByServiceId";
            ServiceBusiness.GetKYCServicesByServiceId(nCustomerId, serviceId, context, this, strAPICall);
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestCompleted(String jsonResultString, String callbackName) throws JSONException {
        JSONObject objJsonResponse = new JSONObject(jsonResultString);
        // Converting the value to a string before parsing accepts a JSON true or a "true" string
        // in any case; any other value counts as failure, and a missing key throws JSONException.
        boolean isSuccess = Boolean.parseBoolean(objJsonResponse.get("IsSuccess").toString());

        if (callbackName.equalsIgnoreCase("GetKYCServicesByServiceId")) {
            if (isSuccess) {
                // If the user is authorised but the service id matches neither service, nothing is
                // opened.
                if (Boolean.valueOf(objJsonResponse.getBoolean("IsAuthorize"))) {
                    if (serviceId == Constants.enServiceType.CardToWallet_International.getValue())
                        startActivity(new Intent(SwapAbroadEuropeServices.this, CardToWalletEurope.class));
                    else if (serviceId == Constants.enServiceType.CardToCard_International.getValue())
                        startActivity(new Intent(SwapAbroadEuropeServices.this, CardToCardEurope.class).putExtra("BaseCurrencySymbol", SessionManager.getBaseCurrencySymbol(context)));
                } else {
                    // A successful reply without authorisation shows the upgrade-membership
                    // message.
                    UtilHelper.showErrorMessage("Error", context.getString(R.string.upgrade_membership_level_error), context);
                }
            } else {
                // A failed reply shows the server's "Error" text.
                String msg = objJsonResponse.getString("Error");
                UtilHelper.showErrorMessage("Error", msg, context);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the service buttons set serviceId and start
        // the KYC request.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnCardToWallet: {
                serviceId = Constants.enServiceType.CardToWallet_International.getValue();
                callGetKYCServicesByServiceId();
                break;
            }
            case R.id.btnCardToCard: {
                serviceId = Constants.enServiceType.CardToCard_International.getValue();
                callGetKYCServicesByServiceId();
                break;
            }
            case R.id.btn_back: {
                UtilHelper.returnToDashboard(context);
                break;
            }
        }
    }
}
