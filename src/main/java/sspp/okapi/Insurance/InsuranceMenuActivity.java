/*
 * Builds the insurance menu and routes each choice to the next insurance screen, with different
 * behaviour for agents and VIP customers. onCreate picks which buttons are visible from the
 * session user type and resets the shared insurance object in SessionManager. For a VIP customer
 * it also requests the sender's details, which the callback stores in that object. Clicks either
 * open an agent screen directly or first run a KYC service check. Before that check, onClick
 * stores the chosen flow in serviceId and InsuranceModule, and onRequestCompleted reads them back
 * to decide which screen to open.
 */
package sspp.okapi.Insurance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;

/**
 * Receives both service responses through onRequestCompleted. The calledService tag, "search" or
 * "GetKYCServicesByServiceId", tells them apart.
 */
public class InsuranceMenuActivity extends BaseActivity implements IServiceInvokerCallback, View.OnClickListener {

    /**
     * The insurance module selected from the menu
     */
    String InsuranceModule = "";

    JSONArray Response = null;

    /**
     * The back button
     */
    CustomImageButton btn_back;

    /**
     * context object
     */
    Context context;

    /**
     * the animation bar
     */
    CustomAnimationBar anibar;

    /**
     * Any visible error is hidden at the start of every service callback, so a message lasts only
     * until the next response.
     */
    CustomErrorMessage er;

    static Context mContext;

    /**
     * Written in onClick just before the KYC request and read back in its callback; it holds
     * either the Insurance or the ClaimPayout service type value.
     */
    int serviceId;
    /**
     * True only when the session user type equals VipCustomer; computed once in onCreate and
     * reused by the click handlers.
     */
    boolean IsPC;
    CustomImageButton ibtnBuyInsurance, ibtnMyInsurance, ibtnClaimInsurance, ibtnClaimInsuranceStatus, ibtnUpgradeInsurance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_insurance_menu);

        ibtnMyInsurance = (CustomImageButton) findViewById(R.id.ibtnMyInsurance);
        ibtnBuyInsurance = (CustomImageButton) findViewById(R.id.ibtnBuyInsurance);
        ibtnBuyInsurance.setOnClickListener(this);
        ibtnClaimInsurance = (CustomImageButton) findViewById(R.id.ibtnClaimInsurance);
        ibtnClaimInsuranceStatus = (CustomImageButton) findViewById(R.id.ibtnClaimInsuranceStatus);
        ibtnUpgradeInsurance = (CustomImageButton) findViewById(R.id.ibtnUpgradeInsurance);
        ibtnUpgradeInsurance.setOnClickListener(this);
        ibtnClaimInsuranceStatus.setOnClickListener(this);
        ibtnClaimInsurance.setOnClickListener(this);
        ibtnMyInsurance.setOnClickListener(this);
        btn_back = (CustomImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        er = (CustomErrorMessage) findViewById(R.id.Er);

        anibar = (CustomAnimationBar) findViewById(R.id.anibar);
        anibar.HideLimitmenu(true);
        IsPC = SessionManager.getUserType(this) == Constants.enUserTypes.VipCustomer.getValue();
        // A new insurance object is created and initialized on every onCreate, so the isUpgrade
        // writes in onClick and the sender details stored by the search callback always land on a
        // fresh object.
        SessionManager.createInsuranceObj();
        SessionManager.objInsurance.initialize(this);

        // Agents and cashier agents see Upgrade instead of My Insurance. VIP customers see the
        // reverse and also trigger the sender-detail load. Any other user type keeps the layout's
        // default visibility and loads nothing.
        if (SessionManager.getUserType(this) == Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(this) == Constants.enUserTypes.CashierAgent.getValue()) {
            ibtnMyInsurance.setVisibility(View.GONE);
            ibtnUpgradeInsurance.setVisibility(View.VISIBLE);
        } else if(IsPC){
            ibtnMyInsurance.setVisibility(View.VISIBLE);
            ibtnUpgradeInsurance.setVisibility(View.GONE);
            CallServiceAfterSearch();
        }
    }

    /**
     * Requests the sender details for the session VIP customer and country, tagged "search" so
     * onRequestCompleted can recognise the reply. If the request throws, a generic error is shown
     * at once.
     */
    private void CallServiceAfterSearch() {

        try {
            ServiceBusiness.GetCustomerDetailForSenderAfterSearch(SessionManager.getVIPCustomerId(this), "", SessionManager.getCountryCodeId(this), false, context, this, "search");
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Opens the main tabs screen without calling finish, so this menu stays on the
                // back stack.
                Intent intent = new Intent(this, MainActivityWithTabs.class);
                startActivity(intent);

                break;
            case R.id.ibtnBuyInsurance: {
                SessionManager.objInsurance.isUpgrade = false;
                // Agents go straight to customer search; VIP customers must first pass the KYC
                // check for the Insurance service. Any other user type gets no action.
                if (SessionManager.getUserType(this) == Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(this) == Constants.enUserTypes.CashierAgent.getValue()) {
                    startActivity(new Intent(this, BuyInsuranceSearchCustActivity.class));
                } else if(IsPC){
                    // Set before the request so the KYC callback can tell Buy from My Insurance,
                    // since both use the same Insurance service id.
                    InsuranceModule = "BuyInsurance";
                    serviceId = Constants.enServiceType.Insurance.getValue();
                    callGetKYCServicesByServiceId();
                }
                break;
            }
            case R.id.ibtnClaimInsurance:{
                SessionManager.objInsurance.isUpgrade = false;
                if (SessionManager.getUserType(this) == Constants.enUserTypes.Agent.getValue() || SessionManager.getUserType(this) == Constants.enUserTypes.CashierAgent.getValue()) {
                    startActivity(new Intent(this, FileClaimActivity.class));
                } else if(IsPC){
                    // InsuranceModule is not set here; the callback chooses the claim screen from
                    // serviceId alone.
                    serviceId = Constants.enServiceType.ClaimPayout.getValue();
                    callGetKYCServicesByServiceId();
                }
                break;
            }
            case R.id.ibtnClaimInsuranceStatus: {
                // Unlike the other buttons this sets isUpgrade to true, and the menu is finished
                // after the status screen opens.
                SessionManager.objInsurance.isUpgrade = true;
                startActivity(new Intent(this, ClaimInsuranceStatusActivity.class));
                finish();
                break;
            }
            case R.id.ibtnMyInsurance: {
                SessionManager.objInsurance.isUpgrade = false;
                // This handler does not check the user type; it always runs the KYC check with the
                // Insurance service id.
                InsuranceModule = "MyInsurance";
                serviceId = Constants.enServiceType.Insurance.getValue();
                callGetKYCServicesByServiceId();
                break;
            }
            case R.id.ibtnUpgradeInsurance: {
                SessionManager.objInsurance.isUpgrade = false;
                startActivity(new Intent(this, SearchCustomerUpgradeInsuranceAgentActivity.class));
                finish();
                break;
            }
        }
    }


    /**
     * Sends the session VIP customer id and the current serviceId to the KYC service under the tag
     * "GetKYCServicesByServiceId". If the request throws, the exception is only logged and no
     * error is shown.
     */
    private void callGetKYCServicesByServiceId() {
        int vipCustomerId = SessionManager.getVIPCustomerId(context);
        try {
            ServiceBusiness.GetKYCServicesByServiceId(vipCustomerId, serviceId, context, this, "GetKYCServicesByServiceId");

        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestCompleted(String result, String calledService) throws JSONException {
        if (er.ishidden() == false)
            er.HideErrorMessage();

        if (calledService == "search") {
            boolean isSuccess = false;
            try {

                JSONObject res = new JSONObject(result);
                // Going through toString and parseBoolean accepts IsSuccess whether the JSON holds
                // a boolean or the string "true".
                isSuccess = Boolean.parseBoolean(res.get("IsSuccess").toString());
                if (isSuccess) {
                    SessionManager.objInsurance.setDetailsForSenderCustomer(res);
                } else {
                    er.ShowErrorMessage(this, "ERROR", res.get("Error").toString(), context);
                }
            } catch (Exception ex) {
                Log.e("in catch block:", ex.toString());
                ex.printStackTrace();
                // A generic error is shown only when the failure came before success was
                // confirmed. An exception thrown while storing the details after IsSuccess was
                // true is only logged.
                if (!isSuccess)
                    er.ShowGenericErrorMessage(this);
            }
        } else if (calledService.equalsIgnoreCase("GetKYCServicesByServiceId")) {
            // There is no local catch in this branch, so a malformed KYC response throws a
            // JSONException out to the caller.
            JSONObject res = new JSONObject(result);
            if (Boolean.parseBoolean(res.get("IsSuccess").toString())) {
                if (Boolean.valueOf(res.getBoolean("IsAuthorize"))) {
                    // Example: serviceId equal to Insurance with InsuranceModule "MyInsurance"
                    // opens MyInsuranceMyProductsActivity, while serviceId equal to ClaimPayout
                    // opens FIleClaimSelectProductActivity.
                    if (serviceId == Constants.enServiceType.Insurance.getValue()) {
                        if (InsuranceModule.equals("MyInsurance"))
                            startActivity(new Intent(context, MyInsuranceMyProductsActivity.class));
                        else if (InsuranceModule.equals("BuyInsurance"))
                            startActivity(new Intent(context, BuyInsuranceSearchProductActivity.class));
                    } else if (serviceId == Constants.enServiceType.ClaimPayout.getValue())
                        startActivity(new Intent(context, FIleClaimSelectProductActivity.class));
                } else {
                    // The customer passed the request but is not authorized for this service, so
                    // an upgrade-membership message is shown.
                    UtilHelper.showErrorMessage(getString(R.string.error), getString(R.string.upgrade_membership_level_error), context);
                }
            } else {
                // The server's own Error text is shown when IsSuccess is false.
                UtilHelper.showErrorMessage(getString(R.string.error), res.getString("Error"), context);
            }
        }
    }


}
