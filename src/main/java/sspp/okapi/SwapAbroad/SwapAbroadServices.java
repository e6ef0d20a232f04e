/*
 * Shows a screen with four international transfer choices and a back button. Choosing a transfer
 * stores its service type in serviceId and asks the server, through ServiceBusiness, whether the
 * customer may use it. The answer arrives in onRequestCompleted, which uses the stored serviceId
 * to open the matching transfer screen or show an error. The session's international-transaction
 * flag is set on create and resume and cleared on pause.
 */
package sspp.okapi.SwapAbroad;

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

public class SwapAbroadServices extends BaseActivity implements View.OnClickListener {

    CustomImageButton btnWalletToWallet, btnWalletToCard, btnCardToWallet, btnCardToCard,btn_back;
    Context context;
    int serviceId = 0;

    /**
     * Sets the international flag here as well as in onResume, and makes this activity's onClick
     * the listener for all five buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_abroad_services);

        context = this;

        btnWalletToWallet = (CustomImageButton) findViewById(R.id.btnWalletToWallet);
        btnWalletToCard = (CustomImageButton) findViewById(R.id.btnWalletToCard);
        btnCardToWallet = (CustomImageButton) findViewById(R.id.btnCardToWallet);
        btnCardToCard = (CustomImageButton) findViewById(R.id.btnCardToCard);
        btn_back = (CustomImageButton) findViewById(R.id.btn_back);

        btnWalletToWallet.setOnClickListener(this);
        btnWalletToCard.setOnClickListener(this);
        btnCardToWallet.setOnClickListener(this);
        btnCardToCard.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        SessionManager.setIsInternationalTransaction(true , context);
    }

    /**
     * Sends the session's customer id and the current serviceId. The last argument is the tag that
     * onRequestCompleted compares against. An exception thrown while starting the request is only
     * logged, so no screen opens and no message is shown.
     */
    private void callGetKYCServicesByServiceId() {

        int CusId = SessionManager.getVIPCustomerId(context);

        try{
            ServiceBusiness.GetKYCServicesByServiceId(CusId, serviceId, context, this, "GetKYCServicesByServiceId");

        }catch (Exception e){
            Log.e("in catch block:", e.toString());
            e.printStackTrace();

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.btn_back:
            {
                // Starts the main tab screen without calling finish on this one.
                Intent i = new Intent(SwapAbroadServices.this, MainActivityWithTabs.class);
                startActivity(i);
                break;
            }

            case R.id.btnWalletToWallet:
                // The value is kept in a field because the response arrives later. If another
                // transfer button is pressed before then, the later choice decides which screen
                // opens.
                serviceId =
                        Constants.enServiceType.WalletToWallet_International.getValue();
                callGetKYCServicesByServiceId();

                break;

            case R.id.btnWalletToCard:

                serviceId =
                        Constants.enServiceType.WalletToCard_International.getValue();
                callGetKYCServicesByServiceId();

                break;

            case R.id.btnCardToWallet:

                serviceId =
                        Constants.enServiceType.CardToWallet_International.getValue();

                callGetKYCServicesByServiceId();

                break;

            case R.id.btnCardToCard:

                serviceId =
                        Constants.enServiceType.CardToCard_International.getValue();
                callGetKYCServicesByServiceId();
        }
    }

    @Override
    public void onRequestCompleted(String response, final String methodName) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        // IsSuccess is read through toString, so both a JSON boolean true and the text "true" in
        // any case count as success, and any other value counts as failure. A missing key throws
        // JSONException out of this method.
        boolean response_status = Boolean.parseBoolean(jsonObject.get("IsSuccess").toString());
        if (methodName.equalsIgnoreCase("GetKYCServicesByServiceId")) {
            if (response_status) {

                // getBoolean throws when IsAuthorize is absent. A false value shows the
                // upgrade_membership_level_error string instead of opening a screen.
                Boolean IsAuthorize = jsonObject.getBoolean("IsAuthorize");
                if(IsAuthorize){

                    // A serviceId of 0, or any value matching none of the four international
                    // types, opens nothing.
                    if(serviceId == Constants.enServiceType.WalletToWallet_International.getValue())
                    {
                        Intent walletToWallet = new Intent(SwapAbroadServices.this, WalletToWallet.class);
                        startActivity(walletToWallet);
                    }
                    else if(serviceId == Constants.enServiceType.WalletToCard_International.getValue())
                    {
                        Intent walletToCard = new Intent(SwapAbroadServices.this, WalletToCard.class);
                        startActivity(walletToCard);
                    }
                    else if(serviceId == Constants.enServiceType.CardToWallet_International.getValue())
                    {
                        Intent cardToWallet = new Intent(SwapAbroadServices.this, CardToWallet.class);
                        startActivity(cardToWallet);
                    }
                    else if(serviceId == Constants.enServiceType.CardToCard_International.getValue())
                    {
                        Intent cardToCard = new Intent(SwapAbroadServices.this, CardToCard.class);
                        startActivity(cardToCard);
                    }
                }
                else{
                    UtilHelper.showErrorMessage("Error", getString(R.string.upgrade_membership_level_error),
                            context);
                }
            } else {
                // Shows the server's Error text; if that key is missing, getString throws out of
                // this method.
                UtilHelper.showErrorMessage("Error", jsonObject.getString("Error"),
                        context);

            }

        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Cleared whenever this screen leaves the foreground, including when it opens a transfer
        // screen, and set again when onResume runs.
        SessionManager.setIsInternationalTransaction(false, context);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        SessionManager.setIsInternationalTransaction(true, context);
    }
}
