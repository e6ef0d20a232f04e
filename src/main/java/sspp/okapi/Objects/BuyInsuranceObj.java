/*
 * Holds the data for one insurance purchase as public mutable fields that other code fills in and
 * reads. setDetailsForSenderCustomer copies the paying customer's identity and contact data from a
 * server JSON object. initialize copies the app user id, currency, device id and user type from
 * the session for the given context. The two fill methods set separate fields, so they can run in
 * either order. FullPremiumAmount and mAgentID are static and therefore shared by every instance.
 */
package sspp.okapi.Objects;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.session.SessionManager;

public class BuyInsuranceObj {
    public double PremiumAmount = 0;
    public double newCreditCardAmount = 0;
    public double newCashAmount = 0;
    /**
     * A boxed Boolean, so unlike the primitive flags it stays null until something assigns it.
     */
    public Boolean ShowSpouseAndChildren;
    public boolean ShowFuneralBeneficiary = false;
    public String startInsuranceDate;
    public double totalAmount = 0;
    public  double newOkapiAccountAmount = 0;
    public static int FullPremiumAmount = 0;
    public double cashAmount;
    public double accountAmount;
    public double creditCardAmount;
    public int countryCodeId;
    public int receiverCompanyId;
    public String receiverCompanyName;
    public  int purposeOfTransaction;
    public int upgradeCustomerId;
    public boolean isPremiumCustomer;

    public int paymentType, currencyCodeId, userType, agentId, appUserId, customerId;
    public String cvvValue, cardHolderName,expiryDate;
    public String payerName, payerSurname, payerAddress, payerTelNo;
    public String customerNum, payerMobNum, udId ;
    public double fee;
    public String visaCardNumber, acquiringBin;
    public int productId, acquirerCountryCodeId, durationInDays;
    public static int mAgentID =0;
    public boolean isUpgrade,updateVisaInfo;
    public int packageId;
    public String referenceNumber;
    public JSONArray customFieldsArray;

    public void setDetailsForSenderCustomer(JSONObject jsonObjectCustomer)
    {
        try {
            // Keys are read in order; a missing or unconvertible key throws, and every later
            // assignment is skipped. Earlier fields then hold new values while later ones,
            // including updateVisaInfo, keep whatever they had.
            customerId = jsonObjectCustomer.getInt("CustomerId");
            customerNum = jsonObjectCustomer.getString("CustomerNumber");
            isPremiumCustomer = jsonObjectCustomer.getBoolean("IsPremiumCustomer");
            payerName = jsonObjectCustomer.getString("CustomerName");
            payerSurname = jsonObjectCustomer.getString("CustomerSurname");
            payerAddress = jsonObjectCustomer.getString("AddressLine1");
            payerTelNo = jsonObjectCustomer.getString("CustomerTelephone");
            payerMobNum = jsonObjectCustomer.getString("CustomerMob");
            countryCodeId = jsonObjectCustomer.getInt("CountryId");
            updateVisaInfo=false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initialize(Context context)
    {
        appUserId = SessionManager.getappUserId(context);
        currencyCodeId = SessionManager.getCurrencyCodeId(context);
        udId = SessionManager.getUdid(context);
        userType = SessionManager.getUserType(context);
    }
}
