/*
 * Agent menu for customers. Its buttons open registration flagged as started by an agent, customer
 * search, or membership verification at the agent, and the back button finishes the screen. A
 * helper can request the country list and reports send failures on the error banner; the request
 * callback leaves every reply unhandled.
 */
package sspp.okapi.customers;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import org.json.JSONException;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.customers.CustomerLevels.VerifyMembershipAtAgent;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;

public class Customers extends BaseActivity {
    CustomImageButton RegNewCustomer, SearchCustomer, btnVerifyMembership, btn_back;
    CustomErrorMessage er;
    private CustomAnimationBar Anibar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customers);
        er = (CustomErrorMessage) findViewById(R.id.incError);
        RegNewCustomer = (CustomImageButton) findViewById(R.id.btnRegisterCustomer);
        SearchCustomer = (CustomImageButton) findViewById(R.id.btnSearchCustomer);
        btnVerifyMembership = (CustomImageButton) findViewById(R.id.btnVerifyMembership);
        btn_back = (CustomImageButton) findViewById(R.id.btn_back);
        RegNewCustomer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Customers.this, PremiumCustomerRegistrationLatest.class);
                // The extra marks the registration as started by an agent.
                // CompleteRegistrationOnLogin reads an extra of the same name to choose its agent
                // mode.
                i.putExtra("IsRegistrationFromAgent", true);
                startActivity(i);
            }
        });
        SearchCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Customers.this, SearchCustomer.class);
                startActivity(i);
            }
        });
        btnVerifyMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Customers.this, VerifyMembershipAtAgent.class);
                startActivity(intent);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing returns to whatever screen opened this menu.
                finish();
            }
        });

        Anibar = (CustomAnimationBar) findViewById(R.id.incLimitInfo);

        Anibar.HideLimitmenu(true);

    }

    /**
     * Requests the country list under the name "getcountries". An exception while sending is
     * logged and shown as the generic error message, not rethrown.
     */
    private void CallCountryService() {

        try {

            ServiceBusiness.GetAllCountries(this, this, "getcountries");

        } catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();

            er.ShowGenericErrorMessage(this);
        }

    }


    /**
     * Replies, including any for "getcountries", arrive here and are dropped because the body is
     * empty.
     */
    @Override
    public void onRequestCompleted(String response, String requestName) throws JSONException {


    }
}
