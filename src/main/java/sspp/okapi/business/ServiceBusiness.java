/*
 * Builds the request body for each remote operation the app calls and hands it to a transport, one
 * static method per operation, with no fields of its own. Most methods fill an Android org.json
 * JSONObject for VolleyServiceHandling.invokeVolley. The rest stream keys into a
 * CustomJsonStringer for invokeWCFService or, in one case, invokeServicenew, both inherited from
 * BaseBusiness. Each dispatch gets the operation name, the body, a Context and an
 * IServiceInvokerCallback, and all but invokeServicenew also get a tag string. Many methods read
 * the device id or the customer, agent, country or currency ids from SessionManager, so the
 * session must be filled before they run.
 */
package sspp.okapi.business;

import android.content.Context;
import android.text.Editable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Insurance.BuyInsuranceTransactionDetailsActivity;
import sspp.okapi.Insurance.FIleClaimSelectProductActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.Objects.BuyInsuranceObj;
import sspp.okapi.depositandwithdrawal.DepositsTransactionDetails;
import sspp.okapi.service.VolleyServiceHandling;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.CustomJsonStringer;

import timber.log.Timber;

/**
 * Every member is static, so callers reach the wrappers as ServiceBusiness.Method(...). Extending
 * BaseBusiness is what lets the unqualified invokeWCFService and invokeServicenew calls resolve,
 * since neither is declared in this class and nothing is statically imported.
 */
public class ServiceBusiness extends BaseBusiness {

    /**
     * Sends the address and the app user id to ResendVerifyCode. Like the other early wrappers
     * that have no tag parameter, it passes the operation name as the tag, so callers cannot
     * choose the label.
     */
    public static void ResendVerifyCode(String emailAddress, int appUserId, Context context,
                                        IServiceInvokerCallback callback) throws Exception {
        JSONObject jsonObj = new JSONObject();
        // JSONObject.put(String, Object) removes the key when the value is null instead of storing
        // a JSON null. A null emailAddress would therefore leave only appUserId in the body.
        jsonObj.put("emailAddress", emailAddress);
        jsonObj.put("appUserId", appUserId);

        // The fifth argument is the tag; here it repeats the operation name, so every call of this
        // method carries the same label.
        VolleyServiceHandling.invokeVolley("ResendVerifyCode",jsonObj,context,callback,"ResendVerifyCode");
    }

    /**
     * Asks IsEmailVerified about one address. The body has a single field, and a null address
     * turns it into an empty object {}, because put drops null values.
     */
    public static void IsEmailVerified(String emailAddress, Context context,
                                       IServiceInvokerCallback callback) throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("emailAddress", emailAddress);

        VolleyServiceHandling.invokeVolley("IsEmailVerified",jsonObj,context,callback,"IsEmailVerified");
    }

    /**
     * The caller chooses deviceType here, whereas AgreedOnBiometricTAC and RegisterDeviceDetails
     * write a fixed 1 into a field of the same name.
     */
    public static void GetAppVersion(int deviceType, Context context,
                                     IServiceInvokerCallback callback) throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("deviceType", deviceType);
        VolleyServiceHandling.invokeVolley("GetAppVersion",jsonObj,context,callback,"GetAppVersion");
    }

    /**
     * Asks for a product's custom fields for one company. JSON keys are case-sensitive, so the
     * capitalised ProductId here and the lowercase productId in GetProductDetailById are different
     * fields to whatever reads them.
     */
    public static void GetAllCustomFieldsForProduct(int productId, int companyId, Context context,
                                                    IServiceInvokerCallback callback) throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("ProductId", productId);
        jsonObj.put("CompanyId", companyId);
        VolleyServiceHandling.invokeVolley("GetAllCustomFieldsForProduct",jsonObj,context,callback,"GetAllCustomFieldsForProduct");

    }

    /**
     * Uses the stringer path: object() opens the top-level object, each key().value() pair appends
     * a field, and the builder itself is handed to invokeWCFService. The operation name and tag
     * are spelled LoginName, unlike this method's own name, so a search for the operation name
     * will not find this method.
     */
    public static void UserVerifiedByLoginNmaeAndCustomerNumber(String userName,
                                                                String customerNumber, Context context,
                                                                IServiceInvokerCallback callback) throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        // object() has to come before the first key(); every stringer-based method in this class
        // follows the same open-then-append order.
        mStringer.object();
        mStringer.key("userName").value(userName);
        mStringer.key("customerNumber").value(customerNumber);

        // Writes the built parameters to the Timber log at error level before the request goes
        // out, including the user name and the customer number.
        Timber.e("UserVerifiedByLoginNameAndCustomerNumber Params " + mStringer.toString());
        // The leading true is forwarded unchanged, as in every invokeWCFService call in this
        // class.
        invokeWCFService(true, "UserVerifiedByLoginNameAndCustomerNumber",mStringer,context,callback,"UserVerifiedByLoginNameAndCustomerNumber");

    }

    /**
     * Checks a value code for a customer. The body is {code, customerId}, and RedeemWallet sends
     * the same two keys plus udId.
     */
    public static void VerifyValueCode(int customerId, String code, Context context,
                                       IServiceInvokerCallback callback) throws Exception {


        JSONObject jsonObj = new JSONObject();
        jsonObj.put("code", code);
        jsonObj.put("customerId", customerId);

        VolleyServiceHandling.invokeVolley("VerifyValueCode",jsonObj,context,callback,"VerifyValueCode");



    }

    /**
     * Adds the caller's udId to the VerifyValueCode fields. The device id comes from the argument
     * here, not from SessionManager, so the caller decides which id is sent.
     */
    public static void RedeemWallet(int customerId, String code,String udId, Context context,
                                    IServiceInvokerCallback callback) throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("code", code);
        jsonObj.put("customerId", customerId);
        jsonObj.put("udId", udId);

        VolleyServiceHandling.invokeVolley("RedeemWallet",jsonObj,context,callback,"RedeemWallet");
    }





    /**
     * International counterpart of VerifyValueCode that also names the agent.
     * RedeemInternationalTransaction repeats these three keys and adds agentPincode and udId.
     */
    public static void VerifyValueCodeInternationalTransaction(int customerId, int agentId,
                                                               String code, Context context,
                                                               IServiceInvokerCallback callback) throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("code", code);
        jsonObj.put("customerId", customerId );
        jsonObj.put("agentId", agentId);

        VolleyServiceHandling.invokeVolley("VerifyValueCodeInternationalTransaction",jsonObj,context,callback,"VerifyValueCodeInternationalTransaction");


    }

    /**
     * Redeems an international transaction with the code, the agent's pincode and the caller's
     * device id. The parameter order (customerId, agentId, code, agentPincode, udId) need not
     * match the order of the puts, because the members of a JSON object are unordered.
     */
    public static void RedeemInternationalTransaction(int customerId, int agentId, String code,String agentPincode,
                                                      String udId, Context context,
                                                      IServiceInvokerCallback callback) throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("code", code);
        jsonObj.put("agentPincode", agentPincode);
        jsonObj.put("customerId", customerId );
        jsonObj.put("agentId", agentId);
        jsonObj.put("udId", udId);

        VolleyServiceHandling.invokeVolley("RedeemInternationalTransaction",jsonObj,context,callback,"RedeemInternationalTransaction");

    }

    /**
     * Asks GetServiceFee for a fee using the amount, the service and agent ids and three customer
     * ids, all under capitalised keys. put(String, double) throws JSONException for a NaN or
     * infinite amount, which stops the method before anything is dispatched.
     */
    public static void GetServiceFee(double amount, int serviceId, int agentId,
                                     int senderVIPCustomerId, int senderCompanyCustomerId,
                                     int receiverVIPCustomerId, Context context,
                                     IServiceInvokerCallback callback, String invoker) throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("Amount", amount);
        jsonObj.put("ServiceId", serviceId );
        jsonObj.put("AgentId", agentId);
        jsonObj.put("SenderVIPCustomerId", senderVIPCustomerId);
        jsonObj.put("SenderCompanyCustomerId", senderCompanyCustomerId);
        jsonObj.put("ReceiverVIPCustomerId", receiverVIPCustomerId);

        // The tag is the invoker argument rather than the operation name, so each caller labels
        // its own fee request.
        VolleyServiceHandling.invokeVolley("GetServiceFee",jsonObj,context,callback,invoker);
    }




    /**
     * Sends an outgoing Mpesa transfer with customer, Mpesa phone number, amount, pincode, message
     * and the caller's udId. A null message or pincode is dropped from the body by put rather than
     * sent as null.
     */
    public static void MpesaServices_OkapiToMpesaExecute(int customerId, String mpesaPhoneNumber,
                                                         double amount, String pincode,
                                                         String message, String udId, Context context,
                                                         IServiceInvokerCallback callback) throws Exception {

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("customerId", customerId);
        jsonObj.put("mpesaPhoneNumber", mpesaPhoneNumber );
        jsonObj.put("amount", amount);
        jsonObj.put("pincode", pincode);
        jsonObj.put("message", message);
        jsonObj.put("udId", udId);

        VolleyServiceHandling.invokeVolley("MpesaServices_OkapiToMpesaExecute",jsonObj,context,callback,"MpesaServices_OkapiToMpesaExecute");
    }

    /**
     * Inbound counterpart of MpesaServices_OkapiToMpesaExecute, with the same keys minus pincode.
     * Here the phone number is the first parameter and customerId the second, so arguments cannot
     * be copied positionally between the two methods.
     */
    public static void MpesaServices_MpesaToOkapiExecute(String mpesaPhoneNumber, int customerId,
                                                         double amount, String message, String udId,
                                                         Context context,
                                                         IServiceInvokerCallback callback) throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("customerId", customerId);
        jsonObj.put("mpesaPhoneNumber", mpesaPhoneNumber );
        jsonObj.put("amount", amount);
        jsonObj.put("message", message);
        jsonObj.put("udId", udId);

        VolleyServiceHandling.invokeVolley("MpesaServices_MpesaToOkapiExecute",jsonObj,context,callback,"MpesaServices_MpesaToOkapiExecute");
    }

    /**
     * Sends one uniqueIdentifier string and nothing from the session. If it is null, the body is
     * an empty object.
     */
    public static void MpesaServices_MpesaToOkapiConfirm(String uniqueIdentifier,
                                                         Context context,
                                                         IServiceInvokerCallback callback) throws Exception {

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("uniqueIdentifier", uniqueIdentifier);


        VolleyServiceHandling.invokeVolley("MpesaServices_MpesaToOkapiConfirm",jsonObj,context,callback,"MpesaServices_MpesaToOkapiConfirm");
    }

    /**
     * Sends a swap to a receiver identified by mobile number. amount is a boxed Double, so
     * put(String, Object) takes it: a null amount removes the Amount key without throwing, while
     * NaN or infinity throws JSONException.
     */
    public static void ExecuteSwapNonOkapi(int senderCustomerId, String receiverMobileNumber,
                                           Double amount, String timezone, String message,
                                           String pinCode,
                                           Context context, IServiceInvokerCallback callback,
                                           String invokerName) throws Exception {

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("SenderCustomerId", senderCustomerId);
        jsonObj.put("ReceiverMobileNumber", receiverMobileNumber );
        jsonObj.put("Amount", amount);
        jsonObj.put("timezone", timezone);
        jsonObj.put("Message", message);
        jsonObj.put("pinCode", pinCode);
        // The device id is read from SessionManager at call time, so the session must already hold
        // it. AddMoneyTransferForSwap builds the same seven keys for a different operation.
        jsonObj.put("udId", SessionManager.getUdid(context));

        VolleyServiceHandling.invokeVolley("ExecuteSwapNonOkapi",jsonObj,context,callback,invokerName);
    }






    /**
     * Looks the customer up through GetCustomerbyAccountNoAndCustomerNo with account number,
     * customer number and country all filled in. GetWithdrawl and GetEasyPayAgentSender call the
     * same operation but write customerNumber as null.
     */
    public static void depToOwnAccount(String accountNumber,
                                       String customerNumber, int countryId, Context context,
                                       IServiceInvokerCallback callback) throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("accountNumber").value(accountNumber);
        mStringer.key("customerNumber").value(customerNumber);
        mStringer.key("countryId").value(countryId);

        // Logs the account and customer numbers with the country id at error level before
        // dispatch.
        Timber.e("depToOwnAccount Params " + mStringer.toString());
        // The tag is fixed to the operation name, whereas GetWithdrawl labels the same operation
        // with an empty string.
        invokeWCFService(true, "GetCustomerbyAccountNoAndCustomerNo",mStringer,context,callback,"GetCustomerbyAccountNoAndCustomerNo");
    }

    /**
     * Prices an insurance purchase from a BuyInsuranceObj. The country id comes from the session
     * while the currency id comes from the object, so the two values are taken from different
     * sources.
     */
    public static void GetInsuranceFee(BuyInsuranceObj buyInsuranceObj,
                                       Context mCntx, IServiceInvokerCallback serviceCallback,String TAG)
            throws Exception
    {
        // Read once, before the body is built, and put last under countryCodeId.
        int countryId = SessionManager.getCountryCodeId(mCntx);

        JSONObject jsonObj= new JSONObject();
        jsonObj.put("isUpgrade", buyInsuranceObj.isUpgrade);

        // Upgrades are priced against upgradeCustomerId and everything else against customerId.
        // With customerId 10 and upgradeCustomerId 20, isUpgrade=false sends vipCustomerId 10 and
        // isUpgrade=true sends 20.
        if (!buyInsuranceObj.isUpgrade)
            jsonObj.put("vipCustomerId", buyInsuranceObj.customerId);
        else
            jsonObj.put("vipCustomerId", buyInsuranceObj.upgradeCustomerId);

        jsonObj.put("productId", buyInsuranceObj.productId);
        // The object's packageId goes out as CurrentpackageId and PremiumAmount as premium. These
        // keys differ from the ones BuyInsuranceForcustomer uses for the same fields.
        jsonObj.put("CurrentpackageId", buyInsuranceObj.packageId);
        jsonObj.put("premium", buyInsuranceObj.PremiumAmount);
        // paymentType travels under TransactionType here but under paymentType in
        // BuyInsuranceForcustomer.
        jsonObj.put("TransactionType", buyInsuranceObj.paymentType);
        jsonObj.put("countryCodeId", countryId);
        jsonObj.put("currencyCodeId", buyInsuranceObj.currencyCodeId);

        // The caller's TAG is forwarded as the tag.
        VolleyServiceHandling.invokeVolley("GetInsuranceFee", jsonObj, mCntx, serviceCallback, TAG);
    }

    /**
     * Builds a single claim record. The arguments go in one-for-one, the agent id and device id
     * come from SessionManager, and the image names become a JSON array. claimant is nested as a
     * whole object.
     */
    public static void FileClaimForCustomer(JSONObject claimant, int benifitId,
                                            int customerId,
                                            int customerRegisteredPackageId, double amountClaimed,
                                            String claimDate, int claimStatusId,
                                            String claimStatusTitle,
                                            Boolean isPaymentRecievedByCustomer, String createdDate,
                                            int createdBy, String modifiedDate, String modifiedBy,
                                            ArrayList<String> images, Context context,
                                            IServiceInvokerCallback callback, String invokerName)
            throws Exception {

        JSONObject jsonObject1 = new JSONObject();

        // no agent in the session is sent as -1
        int agentId = SessionManager.getAgentId(context);
        if(agentId == 0)
            agentId = -1;

        // Each image string becomes one array element, in list order.
        JSONArray jArray = new JSONArray(images);
        // An empty list is replaced by null, and put with a null value removes the key. A claim
        // without images therefore carries no Images field at all rather than [].
        if(jArray.length() == 0)
            jArray = null;
        SessionManager.getVIPCustomerId(context);

        // claimant must be non-null because its length() is read. An object with no members
        // (length 0) is left out, so the body then has no claimant key.
        if(claimant.length() != 0)
        {
            jsonObject1.put("claimant",claimant);
        }

            // These puts run for every claim; despite the indentation, only the claimant put above
            // is inside the if.
            jsonObject1.put("BenifitId",benifitId);
            jsonObject1.put("AgentId",agentId);
            jsonObject1.put("CustomerId", customerId);
            jsonObject1.put("CustomerRegisteredPackageId",customerRegisteredPackageId);
            jsonObject1.put("AmountClaimed",amountClaimed);
            jsonObject1.put("ClaimDate",claimDate);
            jsonObject1.put("ClaimStatusId",claimStatusId);
            jsonObject1.put("ClaimStatusTitle",claimStatusTitle);
            // isPaymentRecievedByCustomer is a boxed Boolean, so a null value leaves that key out
            // of the claim.
            jsonObject1.put("isPaymentRecievedByCustomer",isPaymentRecievedByCustomer);
            jsonObject1.put("CreatedDate",createdDate);
            jsonObject1.put("CreatedBy",createdBy);
            jsonObject1.put("ModifiedDate",modifiedDate);
            jsonObject1.put("ModifiedBy",modifiedBy);
            jsonObject1.put("Images",jArray);
            // The device id is read from the session at call time, not taken as an argument.
            jsonObject1.put("udId", SessionManager.getUdid(context));

        // invokerName is forwarded as the tag.
        VolleyServiceHandling.invokeVolley("FileClaimForCustomer", jsonObject1, context, callback, invokerName);
    }

    /**
     * Sends a full insurance purchase. Product, package, payer, amount and card fields come from
     * BuyInsuranceObj, the principal, spouse and children come from the arguments, and the country
     * id comes from the session. The body includes the object's card number, expiry and CVV.
     */
    public static void BuyInsuranceForcustomer(BuyInsuranceObj buyInsuranceObj,
                                                Context context,String principleFName,
                                                String principleLName, String principlesDOB,
                                                String spouseFName, String spouseLName,
                                                String spouseDOB,
                                                int principleBeneficiaryTypeId, int spouseBeneficiaryTypeId,
                                                List<String> childrenFNames,
                                                List<String> childrenLNames,
                                                List<String> childrenDOBS, int sourceOfFunds,
                                                String secureCode, String pinCode, String funeralbeneficiaryMob,
                                                IServiceInvokerCallback callback, String invokerName)
            throws Exception {

        // The country id is read from the session once, before any array is built.
        int countryCodeId = SessionManager.getCountryCodeId(context);

        JSONObject jsonObj= new JSONObject();

        // Children arrive as three separate lists (first names, last names and dates of birth),
        // each turned into its own JSON array in list order.
        JSONArray FArray = new JSONArray(childrenFNames);
        JSONArray LArray = new JSONArray(childrenLNames);
        JSONArray DOBarray = new JSONArray(childrenDOBS);
        // without children all three lists are sent as null
        if(FArray.length() == 0) {

            // Only the first-name array is tested. With no first names, all three arrays are
            // nulled and their keys left out, even if the last-name or date lists hold entries;
            // with one or more first names, all three go out as given.
            FArray = null;
            LArray = null;
            DOBarray = null;
        }

        jsonObj.put("productId", buyInsuranceObj.productId);
        jsonObj.put("packageId", buyInsuranceObj.packageId);
        jsonObj.put("userType", buyInsuranceObj.userType);
        // The agent id depends on static state. When
        // BuyInsuranceTransactionDetailsActivity.isAgent is true, the static
        // BuyInsuranceObj.mAgentID is sent and this object's agentId is not; both statics must
        // hold current values before this call.
        jsonObj.put("agentId", (BuyInsuranceTransactionDetailsActivity.isAgent ? BuyInsuranceObj.mAgentID
                : buyInsuranceObj.agentId));
        jsonObj.put("customerId", buyInsuranceObj.customerId);
        jsonObj.put("customerNum", buyInsuranceObj.customerNum);
        jsonObj.put("payerName", buyInsuranceObj.payerName);
        jsonObj.put("payerSurname", buyInsuranceObj.payerSurname);
        jsonObj.put("payerAddress", buyInsuranceObj.payerAddress);
        jsonObj.put("payerTelNo", buyInsuranceObj.payerTelNo);
        jsonObj.put("payerMobNum", buyInsuranceObj.payerMobNum);
        jsonObj.put("paymentType", buyInsuranceObj.paymentType);
        jsonObj.put("cashAmount", buyInsuranceObj.cashAmount);
        jsonObj.put("creditCardAmount", buyInsuranceObj.creditCardAmount);
        jsonObj.put("accountAmount", buyInsuranceObj.accountAmount);
        jsonObj.put("PremiumAmount", buyInsuranceObj.PremiumAmount);
        jsonObj.put("fee", buyInsuranceObj.fee);
        jsonObj.put("receiverCompanyId", buyInsuranceObj.receiverCompanyId);
        jsonObj.put("receiverCompanyName", buyInsuranceObj.receiverCompanyName);
        jsonObj.put("totalAmount", buyInsuranceObj.totalAmount);
        jsonObj.put("appUserId", buyInsuranceObj.appUserId );
        // The country id is the session value read at the top; the currency id on the next line
        // comes from the object.
        jsonObj.put("countryCodeId", countryCodeId);
        jsonObj.put("currencyCodeId", buyInsuranceObj.currencyCodeId);
        jsonObj.put("purposeOfTransaction", buyInsuranceObj.purposeOfTransaction);
        // udId comes from the object here, whereas FileClaimForCustomer reads it from the session.
        jsonObj.put("udId", buyInsuranceObj.udId);
        jsonObj.put("visaCardNumber", buyInsuranceObj.visaCardNumber);
        jsonObj.put("acquiringBin", buyInsuranceObj.acquiringBin);
        jsonObj.put("acquirerCountryCodeId", buyInsuranceObj.acquirerCountryCodeId);
        jsonObj.put("expiryDate", buyInsuranceObj.expiryDate);
        jsonObj.put("cvvValue", buyInsuranceObj.cvvValue);
        jsonObj.put("cardHolderName", buyInsuranceObj.cardHolderName);
        jsonObj.put("updateVisaInfo", buyInsuranceObj.updateVisaInfo);
        jsonObj.put("referenceNumber", buyInsuranceObj.referenceNumber);
        jsonObj.put("isUpgrade", buyInsuranceObj.isUpgrade);
        // The object's startInsuranceDate is sent under the shorter key startDate.
        jsonObj.put("startDate", buyInsuranceObj.startInsuranceDate);
        // customFieldsArray is put as it is; a null value leaves customFields out of the body.
        jsonObj.put("customFields", buyInsuranceObj.customFieldsArray);
        jsonObj.put("principleFName", principleFName);
        jsonObj.put("principleLName", principleLName);
        jsonObj.put("principleDOB", principlesDOB);
        jsonObj.put("spouseFName", spouseFName);
        jsonObj.put("spouseLName", spouseLName);
        jsonObj.put("spouseDOB", spouseDOB);
        // The relationship type ids for spouse and principal go under keys spelled Realtionship;
        // that spelling is part of the field name as sent.
        jsonObj.put("BeneficiaryRealtionshipTypeIdOfSpouse", spouseBeneficiaryTypeId);
        jsonObj.put("BeneficiaryRealtionshipTypeIdOfPrinciple", principleBeneficiaryTypeId);
        jsonObj.put("ChildrenFNames", FArray);
        jsonObj.put("ChildrenLNames", LArray);
        jsonObj.put("ChildrenDOBs", DOBarray);
        jsonObj.put("sourceOfFunds", sourceOfFunds);
        jsonObj.put("secureCode", secureCode);
        jsonObj.put("pinCode", pinCode);
        jsonObj.put("funeralBeneficiaryMobile", funeralbeneficiaryMob);

        // The operation is BuyInsuranceForCustomer with a capital C, unlike this method's name.
        VolleyServiceHandling.invokeVolley("BuyInsuranceForCustomer",jsonObj,context,callback,invokerName);
    }

    /**
     * Asks for one product by id, with the caller's tag.
     */
    public static void GetProductDetailById(int productId, Context context,
                                            IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("productId", productId);

        VolleyServiceHandling.invokeVolley("GetProductDetailById",mObject,context,callback,TAG);
    }

    /**
     * Looks up a depositor through GetCustomerDetail. Several later methods call the same
     * operation and differ only in which of customerId, customerNumber, countryId and isVisaToPc
     * they fill and which they leave null.
     */
    public static void depToOtherAccountDepositor(int customerId,
                                                  String customerNo, int countryId, Context context,
                                                  IServiceInvokerCallback callback) throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("countryId").value(countryId);
        mStringer.key("customerId").value(customerId);
        mStringer.key("customerNumber").value(customerNo);
        // Fixed to false, whereas GetCustomerDetailForSender passes the caller's isVisaToPc.
        mStringer.key("isVisaToPc").value(false);

        // No parameters are logged on this path, and the tag is the operation name.
        invokeWCFService(true, "GetCustomerDetail",mStringer,context,callback,"GetCustomerDetail");
    }

    /**
     * Records a deposit for a premium customer at an agent. Country and currency go out as
     * fkCountryCodeID and fkCurrencyCodeId, with ID and Id cased differently, and idIdentity is
     * sent as iDIdentity.
     */
    public static void AddPremiumCustomerDeposit(int vipCustomerId, int agentId, double amount,
                                                 boolean idIdentity, boolean pictureIdentity,
                                                 String customerName, String customerSurname,
                                                 String address, String telephone, String mobile,
                                                 String email, int appUserId, int countryCodeId,
                                                 int currencyCodeId, String path, String udId,
                                                 int sourceOfFunds, Context context,
                                                 IServiceInvokerCallback callback)
            throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("vipCustomerId", vipCustomerId);
        mJsonObj.put("agentId", agentId);
        mJsonObj.put("amount", amount);
        mJsonObj.put("iDIdentity", idIdentity);
        mJsonObj.put("pictureIdentity", pictureIdentity);
        mJsonObj.put("customerName", customerName);
        mJsonObj.put("customerSurname", customerSurname);
        mJsonObj.put("address", address);
        mJsonObj.put("telephone", telephone);
        mJsonObj.put("mobile", mobile);
        mJsonObj.put("email", email);
        mJsonObj.put("appUserId", appUserId);
        mJsonObj.put("fkCountryCodeID", countryCodeId);
        mJsonObj.put("fkCurrencyCodeId", currencyCodeId);
        mJsonObj.put("path", path);
        mJsonObj.put("udId", udId);
        mJsonObj.put("sourceOfFunds", sourceOfFunds);

        // The tag is fixed to the operation name; this method has no tag parameter.
        VolleyServiceHandling.invokeVolley("AddPremiumCustomerDeposit",mJsonObj,context,callback,"AddPremiumCustomerDeposit");
    }

    /**
     * Same body as AddPremiumCustomerDeposit, plus senderVipCustomerId. Here sourceOfFunds comes
     * before path in the signature, while in the deposit method it comes after udId, so arguments
     * must be matched by name, not by position.
     */
    public static void AddPremiumDepositToOtherAccount(int vipCustomerId, int senderVIPCustomerId,
                                                       int agentId, double amount,
                                                       boolean idIdentity, boolean pictureIdentity,
                                                       String customerName,
                                                       String customerSurname, String address,
                                                       String telephone, String mobile,
                                                       String email, int appUserId,
                                                       int countryCodeId, int currencyCodeId,
                                                       int sourceOfFunds, String path, String udId,
                                                       Context context,
                                                       IServiceInvokerCallback callback) throws Exception {

        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("vipCustomerId", vipCustomerId);
        mJsonObj.put("senderVipCustomerId", senderVIPCustomerId);
        mJsonObj.put("agentId", agentId);
        mJsonObj.put("amount", amount);
        mJsonObj.put("iDIdentity", idIdentity);
        mJsonObj.put("pictureIdentity", pictureIdentity);
        mJsonObj.put("customerName", customerName);
        mJsonObj.put("customerSurname", customerSurname);
        mJsonObj.put("address", address);
        mJsonObj.put("telephone", telephone);
        mJsonObj.put("mobile", mobile);
        mJsonObj.put("email", email);
        mJsonObj.put("appUserId", appUserId);
        mJsonObj.put("fkCountryCodeID", countryCodeId);
        mJsonObj.put("fkCurrencyCodeId", currencyCodeId);
        mJsonObj.put("path", path);
        mJsonObj.put("udId", udId);
        mJsonObj.put("sourceOfFunds", sourceOfFunds);

        VolleyServiceHandling.invokeVolley("AddPremiumDepositToOtherAccount",mJsonObj,context,callback,"AddPremiumDepositToOtherAccount");

    }

    /**
     * Looks a customer up by account number and country.
     */
    public static void GetWithdrawl(String accountNumber,
                                    String customerNumber, int countryId, Context context,
                                    IServiceInvokerCallback callback) throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("accountNumber").value(accountNumber);
        // Written as null regardless of the customerNumber argument.
        mStringer.key("customerNumber").value(null);
        mStringer.key("countryId").value(countryId);

        Timber.e("GetWithdrawl Params " + mStringer.toString());
        // The tag passed on is an empty string, unlike depToOwnAccount, which labels the same
        // operation with its name.
        invokeWCFService(true, "GetCustomerbyAccountNoAndCustomerNo",mStringer,context,callback,"");
    }

    /**
     * Fee for a withdrawal at an agent; countryCodeId goes out under countryId. GetWithdrawFee
     * further down is a separate, stringer-based operation.
     */
    public static void GetWithdrawalFee(int agentId, int customerId,
                                        double amount, int countryCodeId, Context context,
                                        IServiceInvokerCallback callback, String TAG) throws Exception {
        JSONObject mObject = new JSONObject();

        mObject.put("agentId", agentId);
        mObject.put("customerId", customerId);
        mObject.put("amount", amount);
        mObject.put("countryId", countryCodeId);

        // The operation requested is spelled GetWithdrawlFee, which differs from this method's
        // name.
        VolleyServiceHandling.invokeVolley("GetWithdrawlFee",mObject,context,callback,TAG);
    }

    /**
     * A single agentId field; GetAgentDetails sends an identical body to a different operation.
     */
    public static void GetAgentSettings(int agentId, Context context,
                                        IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("agentId", agentId);

        VolleyServiceHandling.invokeVolley("GetAgentSettings",mObject,context,callback,TAG);
    }

    /**
     * The body is an empty object, so only the context, callback and tag reach the transport.
     */
    public static void AllConfigurations(Context context,
                                         IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mObject =  new JSONObject();
        VolleyServiceHandling.invokeVolley("AllConfigurations",mObject,context,callback,TAG);
    }

    /**
     * Asks for an agent's details by id, with the caller's tag.
     */
    public static void GetAgentDetails(int agentId, Context context,
                                       IServiceInvokerCallback callback, String TAG)
            throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("agentId", agentId);

        VolleyServiceHandling.invokeVolley("GetAgentDetails",mObject,context,callback,TAG);


    }


    /**
     * The key is AgentId, capitalised, unlike agentId in GetAgentDetails.
     */
    public static void GetAgentCommissionDetails(int agentId, Context context,
                                                 IServiceInvokerCallback callback,String TAG)
            throws Exception {

        JSONObject mObject = new JSONObject();
        mObject.put("AgentId", agentId);
        // The device id is added from the session at call time.
        mObject.put("udId", SessionManager.getUdid(context));

        VolleyServiceHandling.invokeVolley("GetAgentCommissionDetails",mObject,context,callback,TAG);

    }

    /**
     * One-field stringer request for a card customer; the parameters are logged before dispatch.
     */
    public static void GetVisaCustomerDetail(int customerId, Context context,
                                             IServiceInvokerCallback callback,String TAG) throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("customerId").value(customerId);

        Timber.e("GetVisaCustomerDetail Params " + mStringer.toString());
        invokeWCFService(true, "GetVisaCustomerDetail",mStringer,context,callback,TAG);

    }

    /**
     * Sets which card is a customer's default. Both ids are logged and then sent with the caller's
     * tag.
     */
    public static void SetVisaCustomerDefaultCard(int customerId, int cardId,
                                                  Context context,
                                                  IServiceInvokerCallback callback, String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("customerId").value(customerId);
        mStringer.key("cardId").value(cardId);

        Timber.e("SetVisaCustomerDefaultCard Params " + mStringer.toString());
        invokeWCFService(true, "SetVisaCustomerDefaultCard",mStringer,context,callback,TAG);
    }

    /**
     * Calls GetCustomerDetails, with a trailing s, which is a different operation from the
     * GetCustomerDetail used by the lookup methods in this class.
     */
    public static void GetCustomerDetails(int customerId, Context context,
                                          IServiceInvokerCallback callback,String TAG)
            throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("customerId", customerId);

        VolleyServiceHandling.invokeVolley("GetCustomerDetails",mObject,context,callback,TAG);
    }

    /**
     * Sends a KYC registration with verification flags, personal data, five photo strings and two
     * date-of-birth flags. The verification flags and isMale are boxed Booleans, so a null one is
     * left out of the body; isDobDayAvailable and isDobMonthAvailable are primitives and are
     * always present.
     */
    public static void RegisterPremiumCustomerWithKYCModules(int applicationUserId, int premiumCustomerId, int agentapplicationUserId, int agentId, int customerAppLevelId, int requestedAppLevelId, Boolean hasPictureVerified, Boolean hasIDNumberVerified, Boolean hasPhysicalFormVerified, Boolean isInformationCorrect, Boolean hasAttestedByAgent, String name, String surname, String mobileNumber, String emailAddress, String permanentAddress, String permanentPostalCode, String permanentCity, String dob, Boolean isMale, String idNumber, String placeOfBirth, int permanentCountryCodeId, int currencyId, String profilePhoto, String nationalIdPhoto, String physicalFormPhoto, String nationalIdBackPhoto, String nationalIdWithFacePhoto, String udId, boolean isDobDayAvailable, boolean isDobMonthAvailable, Context context, IServiceInvokerCallback callback, String TAG)
            throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("applicationUserId", applicationUserId);
        mJsonObj.put("premiumCustomerId", premiumCustomerId);
        mJsonObj.put("agentapplicationUserId", agentapplicationUserId);
        mJsonObj.put("agentId", agentId);
        mJsonObj.put("customerAppLevelId", customerAppLevelId);
        mJsonObj.put("requestedAppLevelId", requestedAppLevelId);
        mJsonObj.put("hasPictureVerified", hasPictureVerified);
        mJsonObj.put("hasIDNumberVerified", hasIDNumberVerified);
        mJsonObj.put("hasPhysicalFormVerified", hasPhysicalFormVerified);
        mJsonObj.put("isInformationCorrect", isInformationCorrect);
        mJsonObj.put("hasAttestedByAgent", hasAttestedByAgent);
        mJsonObj.put("name", name);
        mJsonObj.put("surname", surname);
        mJsonObj.put("mobileNumber", mobileNumber);
        mJsonObj.put("emailAddress", emailAddress);
        mJsonObj.put("permanentAddress", permanentAddress);
        mJsonObj.put("permanentPostalCode", permanentPostalCode);
        mJsonObj.put("permanentCity", permanentCity);
        mJsonObj.put("dob", dob);
        mJsonObj.put("isMale", isMale);
        mJsonObj.put("idNumber", idNumber);
        mJsonObj.put("placeOfBirth", placeOfBirth);
        mJsonObj.put("permanentCountryCodeId", permanentCountryCodeId);
        mJsonObj.put("currencyId", currencyId);
        // The five photo arguments are put as given; a null photo string removes that key rather
        // than sending an empty value.
        mJsonObj.put("profilePhoto", profilePhoto);
        mJsonObj.put("nationalIdPhoto", nationalIdPhoto);
        mJsonObj.put("physicalFormPhoto", physicalFormPhoto);
        mJsonObj.put("nationalIdBackPhoto", nationalIdBackPhoto);
        mJsonObj.put("nationalIdWithFacePhoto", nationalIdWithFacePhoto);
        mJsonObj.put("udId", udId);
        mJsonObj.put("isDobDayAvailable", isDobDayAvailable);
        mJsonObj.put("isDobMonthAvailable", isDobMonthAvailable);


        VolleyServiceHandling.invokeVolley("RegisterPremiumCustomerWithKYCModules",mJsonObj,context,callback,TAG);


    }

    /**
     * Updates an agent's profile. contactPersonMobNum goes out under contactPersonMobileNo; the
     * other keys match the parameter names.
     */
    public static void UpdateAgentSettings(int appUserId, int agentId,
                                           String emailAddress, String mobNum,
                                           String address, String city,
                                           String county, String contactPersonMobNum,
                                           String imageName, String contactPersonGivenName,
                                           String contactPersonSurname, Context context,
                                           IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("appUserId", appUserId);
        mJsonObj.put("agentId", agentId);
        mJsonObj.put("emailAddress", emailAddress);
        mJsonObj.put("mobNum", mobNum);
        mJsonObj.put("address", address);
        mJsonObj.put("city", city);
        mJsonObj.put("county", county);
        mJsonObj.put("contactPersonMobileNo", contactPersonMobNum);
        mJsonObj.put("imageName", imageName);
        mJsonObj.put("contactPersonGivenName", contactPersonGivenName);
        mJsonObj.put("contactPersonSurname", contactPersonSurname);

        VolleyServiceHandling.invokeVolley("UpdateAgentSettings",mJsonObj,context,callback,TAG);
    }

    /**
     * includeFutureSubscriptions is a boxed Boolean, so null leaves the key out, and CustomerId is
     * capitalised. GetRegisteredProduct sends an identical body to the same operation.
     */
    public static void GetCustomerRegisteredProductAndPackage(
            Boolean includeFutureSubscriptions, int customerId, Context context,
            IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mObject = new JSONObject();

        mObject.put("includeFutureSubscriptions",includeFutureSubscriptions);
        mObject.put("CustomerId",customerId);

        VolleyServiceHandling.invokeVolley("GetCustomerRegisteredProductAndPackage",mObject,context,callback,TAG);
    }

    /**
     * Lists the sub-agents of one agent, by agent id.
     */
    public static void GetSubAgents(int agentId, Context context,
                                    IServiceInvokerCallback callback,String TAG) throws Exception {

        JSONObject mObject = new JSONObject();
        mObject.put("agentId",agentId);

        VolleyServiceHandling.invokeVolley("GetSubAgents",mObject,context,callback,TAG);
    }

    /**
     * Uses a lowercase productId key, unlike ProductId in GetCustomerBenefits; keys are
     * case-sensitive, so these are different fields.
     */
    public static void GetPackageByProductId(int productId, Context context,
                                             IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("productId",productId);

        VolleyServiceHandling.invokeVolley("GetPackageByProductId",mObject,context,callback,TAG);
    }

    /**
     * Only the package id is sent; no customer id goes with it.
     */
    public static void GetCustomerRegisteredPackageBenefits(int packageId,
                                                            Context context, IServiceInvokerCallback callback,
                                                            String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("packageId",packageId);

        VolleyServiceHandling.invokeVolley("GetCustomerRegisteredPackageBenefits",mObject,context,callback,TAG);

    }

    /**
     * In the same body, productId is lowercase and CustomerId is capitalised.
     */
    public static void GetCustomerRegisteredPackagesById(int productId,
                                                         int customerId, Context context,
                                                         IServiceInvokerCallback callback,
                                                         String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("productId",productId);
        mObject.put("CustomerId",customerId);

        VolleyServiceHandling.invokeVolley("GetCustomerRegisteredPackagesById",mObject,context,callback,TAG);
    }


    /**
     * Both keys are capitalised here, ProductId and CustomerId.
     */
    public static void GetCustomerBenefits(int productId, int customerId,
                                           Context context, IServiceInvokerCallback callback,
                                           String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("ProductId",productId);
        mObject.put("CustomerId",customerId);

        VolleyServiceHandling.invokeVolley("GetCustomerBenefits",mObject,context,callback,TAG);
    }

    /**
     * Declines an invite identified by the invitee's mobile number and the inviter's customer id
     * together.
     */
    public static void DeclineFriendInvite(String inviteeMobNum,
                                           int inviterCustomerId, Context context,
                                           IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("inviteeMobNum",inviteeMobNum);
        mObject.put("inviterCustomerId",inviterCustomerId);

        VolleyServiceHandling.invokeVolley("DeclineFriendInvite",mObject,context,callback,TAG);

    }

    /**
     * Completes a registration. Next-of-kin details are nested under oNextofKin and the
     * verification flags sit at the top level; the body goes through the stringer path after being
     * logged.
     */
    public static void RegisterCustomerComplete(int premCustomerAppUserId,
                                                int premiumCustomerId, int enHearAboutOkapiId,
                                                String ONFirstName, String ONLastName,
                                                String onCNIC, String onRelationShip,
                                                String onContactNumber, String onAddress,
                                                boolean isInfomationCorrect, String udId,
                                                boolean hasIdNumberVerified,
                                                boolean hasPhysicalFormVerified,
                                                boolean hasPictureVerified, int agentId,
                                                Context context,
                                                IServiceInvokerCallback callback, String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("premCustomerAppUserId").value(premCustomerAppUserId);
        mStringer.key("premiumCustomerId").value(premiumCustomerId);
        mStringer.key("enHearAboutOkapiId").value(enHearAboutOkapiId);
        // object() opens the nested next-of-kin object and endObject() closes it, so the keys
        // after this chain land in the outer object again. The ON and on arguments fill FirstName
        // through Address.
        mStringer.key("oNextofKin").object()
                .key("FirstName").value(ONFirstName)
                .key("LastName").value(ONLastName)
                .key("CNIC").value(onCNIC)
                .key("RelationShip").value(onRelationShip)
                .key("ContactNumber").value(onContactNumber)
                .key("Address").value(onAddress)
                .endObject();
        // isInfomationCorrect fills isInformationCorrect, and two lines down hasIdNumberVerified
        // fills hasIDNumberVerified.
        mStringer.key("isInformationCorrect").value(isInfomationCorrect);
        mStringer.key("udId").value(udId);
        mStringer.key("hasIDNumberVerified").value(hasIdNumberVerified);
        mStringer.key("hasPhysicalFormVerified").value(hasPhysicalFormVerified);
        mStringer.key("hasPictureVerified").value(hasPictureVerified);
        mStringer.key("agentId").value(agentId);

        Timber.e("RegisterCustomerComplete Params " + mStringer.toString());
        invokeWCFService(true, "RegisterCustomerComplete",mStringer,context,callback,TAG);
    }

    /**
     * First registration step, sent as a JSONObject. Several arguments are renamed on the way out:
     * dob becomes DOB, idNn becomes idNumber and isPremimumCustomer becomes isPremiumCustomer. The
     * profile, ID and address photos become profilePhoto, idPicture, idPictureBack,
     * idPictureWithFace and evidenceBillPhoto.
     */
    public static void RegisterCustomerPartial(int premCustomerAppUserId, int premiumCustomerId, int agentapplicationUserId,
                                               int agentId, String name, String surname,
                                               int currencyId, int permenantCountryCodeId,
                                               String mobileNumber, String emailAddress,
                                               String permanentAddress,
                                               String permanentPostalCode,
                                               String permanentCity, String placeOfBirth,
                                               String dob, boolean isMale,
                                               String idNn, boolean isPremimumCustomer,
                                               String userName, int fkChampionId,
                                               boolean isInformationCorrect, String udId,
                                               int batchPcId, int introducerId,
                                               String profileImageString,
                                               String idFrontSidePhoto,
                                               String idBackSidePhoto, String idWithFacePhoto,
                                               String proofOfAddressPhoto,
                                               boolean isDOBDayAvailable, boolean isDOBMonthAvailable,
                                               int cultureId, String idCardIssuingDate,
                                               String idCardExpiryDate, Context context,
                                               IServiceInvokerCallback callback,
                                               String TAG) throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("premCustomerAppUserId", premCustomerAppUserId);
        mJsonObj.put("premiumCustomerId", premiumCustomerId);
        mJsonObj.put("agentapplicationUserId", agentapplicationUserId);
        mJsonObj.put("agentId", agentId);
        mJsonObj.put("name", name);
        mJsonObj.put("surname", surname);
        mJsonObj.put("currencyId", currencyId);
        // The key keeps the spelling permenantCountryCodeId.
        mJsonObj.put("permenantCountryCodeId", permenantCountryCodeId);
        mJsonObj.put("mobileNumber", mobileNumber);
        mJsonObj.put("emailAddress", emailAddress);
        mJsonObj.put("permanentAddress", permanentAddress);
        mJsonObj.put("permanentPostalCode", permanentPostalCode);
        mJsonObj.put("permanentCity", permanentCity);
        mJsonObj.put("placeOfBirth", placeOfBirth);
        mJsonObj.put("DOB", dob);
        mJsonObj.put("isMale", isMale);
        mJsonObj.put("idNumber", idNn);
        mJsonObj.put("isPremiumCustomer", isPremimumCustomer);
        mJsonObj.put("userName", userName);
        mJsonObj.put("fkChampionId", fkChampionId);
        mJsonObj.put("isInformationCorrect", isInformationCorrect);
        mJsonObj.put("udId", udId);
        mJsonObj.put("batchPcId", batchPcId);
        mJsonObj.put("introducerId", introducerId);
        mJsonObj.put("profilePhoto", profileImageString);
        mJsonObj.put("idPicture",idFrontSidePhoto );
        mJsonObj.put("idPictureBack", idBackSidePhoto);
        mJsonObj.put("idPictureWithFace", idWithFacePhoto);
        mJsonObj.put("evidenceBillPhoto", proofOfAddressPhoto);
        mJsonObj.put("isDobDayAvailable", isDOBDayAvailable);
        mJsonObj.put("isDobMonthAvailable", isDOBMonthAvailable);
        mJsonObj.put("cultureId", cultureId);
        mJsonObj.put("idCardIssuingDate", idCardIssuingDate);
        mJsonObj.put("idCardExpiryDate", idCardExpiryDate);

        VolleyServiceHandling.invokeVolley("RegisterCustomerPartial",mJsonObj,context,callback,TAG);
    }

    /**
     * Checks that a user name is unused. The key is username in lower case, with appUserId
     * alongside.
     */
    public static void IsUnique_InAppUser_Username(String userName,
                                                   int appUserId, Context context,
                                                   IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mJsonObj = new JSONObject();
        mJsonObj.put("username",userName);
        mJsonObj.put("appUserId",appUserId);

        VolleyServiceHandling.invokeVolley("IsUnique_InAppUser_Username",mJsonObj,context,callback,TAG);
    }

    /**
     * Stringer-based CheckSecureCode. A JSONObject-based overload further down takes the Context
     * first, and Java chooses between the two by argument order.
     */
    public static void CheckSecureCode(int customerId, String secureCode,
                                       Context context, IServiceInvokerCallback callback, String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("customerId").value(customerId);
        mStringer.key("secureCode").value(secureCode);

        invokeWCFService(true, "CheckSecureCode",mStringer,context,callback,TAG);

    }

    /**
     * Withdrawal counterpart of AddPremiumCustomerDeposit. It uses the same identity and contact
     * keys, adds withdrawalFee and secureCode, and has no sourceOfFunds.
     */
    public static void AddPremiumCustomerWithdraw(int vipCustomerId, int agentId,
                                                  double amount, double withdrawalFee,
                                                  boolean idIdentity, boolean pictureIdentity,
                                                  String customerName, String customerSurname,
                                                  String address, String telephone, String mobile,
                                                  String email, int appUserId, int countryCodeId,
                                                  int currencyCodeId, String path,
                                                  String udId, String secureCode,
                                                  Context context, IServiceInvokerCallback callback,
                                                  String TAG)
            throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("vipCustomerId", vipCustomerId);
        mJsonObj.put("agentId", agentId);
        mJsonObj.put("amount", amount);
        mJsonObj.put("withdrawalFee", withdrawalFee);
        mJsonObj.put("iDIdentity", idIdentity);
        mJsonObj.put("pictureIdentity", pictureIdentity);
        mJsonObj.put("customerName", customerName);
        mJsonObj.put("customerSurname", customerSurname);
        mJsonObj.put("address", address);
        mJsonObj.put("telephone", telephone);
        mJsonObj.put("mobile", mobile);
        mJsonObj.put("email", email);
        mJsonObj.put("appUserId", appUserId);
        mJsonObj.put("fkCountryCodeID", countryCodeId);
        mJsonObj.put("fkCurrencyCodeId", currencyCodeId);
        mJsonObj.put("path", path);
        mJsonObj.put("udId", udId);
        mJsonObj.put("secureCode", secureCode);

        VolleyServiceHandling.invokeVolley("AddPremiumCustomerWithdraw",mJsonObj,context,callback,TAG);
    }

    /**
     * Fills all four lookup fields from the arguments and sends them through the stringer path.
     */
    public static void GetCustomerDetailForSender(int customerId,
                                                  String customerNo, int countryId, boolean isVisaToPc,
                                                  Context context, IServiceInvokerCallback callback)
            throws Exception {

        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("customerId").value(customerId);
        mStringer.key("customerNumber").value(customerNo);
        mStringer.key("countryId").value(countryId);
        mStringer.key("isVisaToPc").value(isVisaToPc);

        Timber.e("Send Money Sender Params " + mStringer.toString());
        // The tag is the fixed string VisaDetails, so callers of this method cannot choose the
        // label.
        invokeWCFService(true, "GetCustomerDetail",mStringer,context,callback,"VisaDetails");
    }

    /**
     * Same four fields as GetCustomerDetailForSender, but built as a JSONObject, sent over Volley
     * and tagged by the caller.
     */
    public static void GetCustomerDetailForSenderAfterSearch(int customerId,
                                                             String customerNo, int countryId, boolean isVisaToPc,
                                                             Context context, IServiceInvokerCallback callback,String TAG)
            throws Exception {

        JSONObject mObject = new JSONObject();
        mObject.put("customerId",customerId);
        mObject.put("customerNumber",customerNo);
        mObject.put("countryId",countryId);
        mObject.put("isVisaToPc",isVisaToPc);

        VolleyServiceHandling.invokeVolley("GetCustomerDetail",mObject,context,callback,TAG);


    }

    /**
     * Registers a card user, with profile and card data in one stringer body that is not logged
     * here. loginName goes out as userName, imageName as profileImageName, expDate as
     * cardExpiryDate and cvv as cardCvv2Value.
     */
    public static void VisaCustomerRegistration(int cardUserId, String name,
                                                String surname, String address, String postalCode,
                                                String city, int countryCodeId,
                                                String mobileNumber, String dob, String email,
                                                String loginName, String password, String imageName,
                                                String bin, String primaryAccountNumber,
                                                String expDate, String cvv,
                                                Context context, IServiceInvokerCallback callback,
                                                String TAG) throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("cardUserId").value(cardUserId);
        mStringer.key("name").value(name);
        mStringer.key("surname").value(surname);
        mStringer.key("address").value(address);
        mStringer.key("postalCode").value(postalCode);
        mStringer.key("city").value(city);
        mStringer.key("countryCodeId").value(countryCodeId);
        mStringer.key("mobileNumber").value(mobileNumber);
        mStringer.key("dob").value(dob);
        mStringer.key("email").value(email);
        mStringer.key("userName").value(loginName);
        mStringer.key("password").value(password);
        mStringer.key("profileImageName").value(imageName);
        mStringer.key("bin").value(bin);
        mStringer.key("primaryAccountNumber").value(primaryAccountNumber);
        mStringer.key("cardExpiryDate").value(expDate);
        mStringer.key("cardCvv2Value").value(cvv);

        invokeWCFService(true,"VisaCustomerRegistration",mStringer,context,callback,TAG);
    }

    /**
     * Saves a card customer under capitalised keys (LoginName, Email through Password), except
     * udId. The country is sent both as the Country string and as CountryCodeId.
     */
    public static void SaveVisaCustomer(String loginName, String email,
                                        String name, String surname, String address, String city,
                                        String country, String mobileNumber, String imageName,
                                        int countryCodeId, int currencyCodeId, String dob,
                                        String password, String udId, Context context,
                                        IServiceInvokerCallback callback, String TAG)
            throws Exception {

        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("LoginName").value(loginName);
        mStringer.key("Email").value(email);
        mStringer.key("Name").value(name);
        mStringer.key("Surname").value(surname);
        mStringer.key("Address").value(address);
        mStringer.key("City").value(city);
        mStringer.key("Country").value(country);

        mStringer.key("Mobile").value(mobileNumber);
        mStringer.key("ImageName").value(imageName);
        mStringer.key("CountryCodeId").value(countryCodeId);
        mStringer.key("CurrencyCodeId").value(currencyCodeId);
        mStringer.key("DateOfBirth").value(dob);
        mStringer.key("Password").value(password);
        mStringer.key("udId").value(udId);

        invokeWCFService(true, "SaveVisaCustomer",mStringer,context,callback,TAG);
    }

    /**
     * Only customerNumber comes from the arguments.
     */
    public static void GetCustomerDetailForReceiver(int customerId,
                                                    String customerNo, int countryId, boolean isVisaToPc,
                                                    Context context,
                                                    IServiceInvokerCallback callback,String TAG)
            throws Exception {

        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        // customerId, countryId and isVisaToPc are written as null, so requests from this method
        // differ only in the customer number.
        mStringer.key("customerId").value(null);
        mStringer.key("customerNumber").value(customerNo);
        mStringer.key("countryId").value(null);
        mStringer.key("isVisaToPc").value(null);

        Timber.e("Send Money Sender Params " + mStringer.toString());
        invokeWCFService(true, "GetCustomerDetail",mStringer,context,callback,TAG);
    }

    /**
     * Looks a customer up by mobile number through GetCustomerDetailByMobileNumber.
     */
    public static void GetCustomerDetailByMobileNumber(int customerId,
                                                       String customerMobileNumber, int countryId, boolean isVisaToPc,
                                                       Context context,
                                                       IServiceInvokerCallback callback,String TAG)
            throws Exception {

        JSONObject mObject = new JSONObject();
        // put with a null value removes rather than stores, so the body holds only
        // customerMobileNumber.
        mObject.put("customerId",null);
        mObject.put("customerMobileNumber",customerMobileNumber);
        mObject.put("countryId",null);
        mObject.put("isVisaToPc",null);

        VolleyServiceHandling.invokeVolley("GetCustomerDetailByMobileNumber",mObject,context,callback,TAG);
    }

    /**
     * Lists wallet types for a company customer; the key CompanyCustomerId is capitalised.
     */
    public static void MoneyTransfer_GetWalletTypesByReceiverId(
            int companyCustomerId, Context context,
            IServiceInvokerCallback callback, String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("CompanyCustomerId",companyCustomerId);

        VolleyServiceHandling.invokeVolley("MoneyTransfer_GetWalletTypesByReceiverId",mObject,context,callback,TAG);
    }

    /**
     * Fee lookup for a company-to-private transfer. The body mixes lowercase amount, serviceId and
     * receiverVIPCustomerId with the capitalised SenderCompanyCustomerId.
     */
    public static void MoneyTransfer_GetFeeForCCToPC(double amount,
                                                     int serviceId, int senderCompanyCustomerId,
                                                     int receiverVIPCustomerId,
                                                     Context context,
                                                     IServiceInvokerCallback callback,String TAG)
            throws Exception {

        JSONObject mObject = new JSONObject();

        mObject.put("amount",amount);
        mObject.put("serviceId",serviceId);
        mObject.put("SenderCompanyCustomerId",senderCompanyCustomerId);
        mObject.put("receiverVIPCustomerId",receiverVIPCustomerId);

        VolleyServiceHandling.invokeVolley("MoneyTransfer_GetFeeForCCToPC",mObject,context,callback,TAG);

    }

    /**
     * Executes a company-to-private transaction with a manager code.
     */
    public static void ExecuteCCToPCTrannsaction(double amount,
                                                  int companyId, int premiumCustomerId,
                                                  String managerCode, String message,
                                                  Context context,
                                                  IServiceInvokerCallback callback, String TAG)
            throws Exception {
        JSONObject mObject = new JSONObject();

        mObject.put("Amount",amount);
        mObject.put("CompanyId",companyId);
        mObject.put("PremiumCustomerId",premiumCustomerId);
        mObject.put("ManagerCode",managerCode);
        mObject.put("Message",message);
        // The session's device id goes out under udid, all lower case, unlike udId and UDID
        // elsewhere.
        mObject.put("udid",SessionManager.getUdid(context));

        VolleyServiceHandling.invokeVolley("ExecuteCCToPCTrannsaction",mObject,context,callback,TAG);
    }

    /**
     * Executes the company-to-private transfer with the caller's udId and a wallet type id.
     * message and amount are lowercase keys among capitalised ones.
     */
    public static void MoneyTransfer_CCToPCExecute(
            int senderCompanyCustomerId, int receiverPcId, String message,
            double amount, String managercode, String udId, int walletTypeId,
            Context context, IServiceInvokerCallback callback, String TAG)
            throws Exception {
        JSONObject mObject = new JSONObject();

        mObject.put("SenderCompanyCustomerId",senderCompanyCustomerId);
        mObject.put("ReceiverPcId",receiverPcId);
        mObject.put("message",message);
        mObject.put("amount",amount);
        mObject.put("Managercode",managercode);
        mObject.put("udId",udId);
        mObject.put("WalletTypeId",walletTypeId);

        VolleyServiceHandling.invokeVolley("MoneyTransfer_CCToPCExecute",mObject,context,callback,TAG);
    }

    /**
     * Asks for company details by premium customer id.
     */
    public static void MoneyTransfer_GetComapnyDetailsByPremiumCustomerId(
            int premiumCustomerId, Context context,
            IServiceInvokerCallback callback, String TAG) throws Exception {

        JSONObject mObject = new JSONObject();
        mObject.put("PremiumCustomerId",premiumCustomerId);

        VolleyServiceHandling.invokeVolley("MoneyTransfer_GetComapnyDetailsByPremiumCustomerId",mObject,context,callback,TAG);
    }

    /**
     * Only PremiumCustomerId comes from the caller.
     */
    public static void GetCompanyWalletInfo(int premiumCustomerId,
                                            Context context,
                                            IServiceInvokerCallback callback, String TAG)
            throws Exception {

        JSONObject mObject = new JSONObject();
        mObject.put("PremiumCustomerId",premiumCustomerId);
        // AppUserId comes from SessionManager.getApplicationUserId, while CheckForCashierCode
        // reads its app user id through getappUserId.
        mObject.put("AppUserId",SessionManager.getApplicationUserId(context));
        // The device id is read from the session and sent as UDID.
        mObject.put("UDID",SessionManager.getUdid(context));

        VolleyServiceHandling.invokeVolley("GetCompanyWalletInfo",mObject,context,callback,TAG);
    }

    /**
     * Receiver lookup after a search: customerId, customerNumber and countryId come from the
     * arguments, and isVisaToPc is written as null.
     */
    public static void GetCustomerDetailForReceiverAfterSearch(int customerId,
                                                               String customerNo, int countryId, boolean isVisaToPc,
                                                               Context context,
                                                               IServiceInvokerCallback callback,String TAG)
            throws Exception {

        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("customerId").value(customerId);
        mStringer.key("customerNumber").value(customerNo);
        mStringer.key("countryId").value(countryId);
        mStringer.key("isVisaToPc").value(null);

        Timber.e("Send Money Sender Params " + mStringer.toString());
        invokeWCFService(true, "GetCustomerDetail",mStringer,context,callback,TAG);
    }

    /**
     * Receiver lookup after registration: customerId and customerNumber come from the arguments,
     * and countryId and isVisaToPc are written as null.
     */
    public static void GetCustomerDetailForReceiverAfterRegister(int customerId,
                                                                 String customerNo,
                                                                 int countryId, boolean isVisaToPc,
                                                                 Context context,
                                                                 IServiceInvokerCallback callback, String TAG)
            throws Exception {

        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("customerId").value(customerId);
        mStringer.key("customerNumber").value(customerNo);
        mStringer.key("countryId").value(null);
        mStringer.key("isVisaToPc").value(null);

        invokeWCFService(true, "GetCustomerDetail",mStringer,context,callback,TAG);
    }

    /**
     * Sends a money transfer made at an agent to the SendMoneyAtAgent operation. The body carries
     * the amount split into cash, card and account parts, fees and exchange rates, sender and
     * receiver details, temporary address lines, and the pin and secure codes. Keys follow the
     * parameter names except for a few renamed below.
     */
    public static void SendMoneyAtAgentNew(double accountAmount, int agentId,
                                           double amount, int appUserId,
                                           double cashAmount, double creditCardAmount,
                                           int deliveryPaymentType, int destCountryId,
                                           int destCountryIdTemporaryAmountAndFees,
                                           int destCurrencyId, double fee,
                                           boolean isReceiverPremiumCustomer,
                                           boolean isSenderPremiumCustomer,
                                           double okapiExchangeRate, String path,
                                           int paymentType, double pickupFee,
                                           int purposeOfTransaction,
                                           String receiverAddress, int receiverCustomerId,
                                           String receiverCustomerNo, String receiverEmail,
                                           String receiverMobNum, String receiverName,
                                           String receiverSurname, String senderAddress,
                                           int senderCustomerId,
                                           String senderCustomerNo, String senderEmail,
                                           boolean senderIdIdentity, String senderMobNum,
                                           String senderName, boolean senderPictureIdentity,
                                           String senderSurname, String senderTelephoneNo,
                                           int sourceCountryId, int sourceCurrencyId,
                                           int sourceOfFund, String tempAddressCO_id,
                                           String tempAddressId1, String tempAddressId2,
                                           String time, String udId, double visaConvertedAmount,
                                           double visaExchangeRate, String message, String pincode,
                                           String secureCode, Context context,
                                           IServiceInvokerCallback callback, String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("accountAmount").value(accountAmount);
        mStringer.key("agentId").value(agentId);
        mStringer.key("amount").value(amount);
        mStringer.key("appUserId").value(appUserId);
        mStringer.key("cashAmount").value(cashAmount);
        mStringer.key("creditCardAmount").value(creditCardAmount);
        mStringer.key("deliveryPaymentType").value(deliveryPaymentType);
        mStringer.key("destCountryId").value(destCountryId);
        mStringer.key("destCountryIdTemporaryAmountAndFees").value(destCountryIdTemporaryAmountAndFees);
        mStringer.key("destCurrencyId").value(destCurrencyId);
        mStringer.key("fee").value(fee);
        mStringer.key("isReceiverPremiumCustomer").value(isReceiverPremiumCustomer);
        mStringer.key("isSenderPremiumCustomer").value(isSenderPremiumCustomer);
        mStringer.key("okapiExchangeRate").value(okapiExchangeRate);
        mStringer.key("path").value(path);
        mStringer.key("paymentType").value(paymentType);
        mStringer.key("pickupFee").value(pickupFee);
        mStringer.key("purposeOfTransaction").value(purposeOfTransaction);
        mStringer.key("receiverAddress").value(receiverAddress);
        mStringer.key("receiverCustomerId").value(receiverCustomerId);
        mStringer.key("receiverCustomerNo").value(receiverCustomerNo);
        mStringer.key("receiverEmail").value(receiverEmail);
        mStringer.key("receiverMobNum").value(receiverMobNum);
        mStringer.key("receiverName").value(receiverName);
        mStringer.key("receiverSurname").value(receiverSurname);
        mStringer.key("senderAddress").value(senderAddress);
        mStringer.key("senderCustomerId").value(senderCustomerId);
        mStringer.key("senderCustomerNo").value(senderCustomerNo);
        mStringer.key("senderEmail").value(senderEmail);
        mStringer.key("senderIdIdentity").value(senderIdIdentity);
        mStringer.key("senderMobNum").value(senderMobNum);
        mStringer.key("senderName").value(senderName);
        mStringer.key("senderPictureIdentity").value(senderPictureIdentity);
        mStringer.key("senderSurname").value(senderSurname);
        mStringer.key("senderTelephoneNo").value(senderTelephoneNo);
        mStringer.key("sourceCountryId").value(sourceCountryId);
        mStringer.key("sourceCurrencyId").value(sourceCurrencyId);
        mStringer.key("sourceOfFund").value(sourceOfFund);
        // tempAddressCO_id, tempAddressId1 and tempAddressId2 go out as tempAddressCO,
        // tempAddressLine1 and tempAddressLine2, and the time argument goes out as timeZone.
        mStringer.key("tempAddressCO").value(tempAddressCO_id);
        mStringer.key("tempAddressLine1").value(tempAddressId1);
        mStringer.key("tempAddressLine2").value(tempAddressId2);
        mStringer.key("timeZone").value(time);
        mStringer.key("udId").value(udId);
        mStringer.key("visaConvertedAmount").value(visaConvertedAmount);
        mStringer.key("visaExchangeRate").value(visaExchangeRate);
        mStringer.key("message").value(message);
        mStringer.key("pinCode").value(pincode);
        mStringer.key("secureCode").value(secureCode);

        // The operation name drops the New of this method's name; the caller's tag is forwarded.
        invokeWCFService(true, "SendMoneyAtAgent",mStringer,context,callback,TAG);

    }

    /**
     * Empty body; neither an argument nor a session value goes into the request.
     */
    public static void GetAllCountries(Context context,
                                       IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        VolleyServiceHandling.invokeVolley("GetAllCountries",mObject,context,callback,TAG);
    }

    /**
     * Also sends an empty object, so nothing in the body itself identifies the user.
     */
    public static void GetAppUserCountry(Context context,
                                         IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        VolleyServiceHandling.invokeVolley("GetAppUserCountry",mObject,context,callback,TAG);
    }

    /**
     * Asks for the KYC modules of one customer at a given app level.
     */
    public static void GetKYCModulesByAppLevelId(int customerId, int appLevelId, Context context, IServiceInvokerCallback callback,
                                                 String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("customerId",customerId);
        mObject.put("appLevelId",appLevelId);

        VolleyServiceHandling.invokeVolley("GetKYCModulesByAppLevelId",mObject,context,callback,TAG);
    }

    /**
     * Empty body.
     */
    public static void GetDefaultKYCModule(Context context,
                                           IServiceInvokerCallback callback,String TAG) throws Exception {


        JSONObject mObject = new JSONObject();
        VolleyServiceHandling.invokeVolley("GetDefaultKYCModule",mObject,context,callback,TAG);
    }

    /**
     * Takes no customer argument.
     */
    public static void GetKYCModuleByLevelId(Context context,
                                             IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        // vipCustomerId is read from SessionManager when the method runs, so it reflects the
        // session at call time.
        mObject.put("vipCustomerId",SessionManager.getVIPCustomerId(context));

        VolleyServiceHandling.invokeVolley("GetKYCModuleByLevelId",mObject,context,callback,TAG);
    }

    /**
     * Asks for KYC services by customer and service id.
     */
    public static void GetKYCServicesByServiceId(int customerId, int serviceId, Context context,
                                                 IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("customerId",customerId);
        mObject.put("serviceId",serviceId);

        VolleyServiceHandling.invokeVolley("GetKYCServicesByServiceId",mObject,context,callback,TAG);
    }

    /**
     * Single customerId field.
     */
    public static void CheckKYCPlanForCustomer(int customerId, Context context,
                                               IServiceInvokerCallback callback,String TAG) throws Exception {

        JSONObject mObject = new JSONObject();
        mObject.put("customerId",customerId);

        VolleyServiceHandling.invokeVolley("CheckKYCPlanForCustomer",mObject,context,callback,TAG);
    }

    /**
     * Single customerId field, sent to GetKYCServices.
     */
    public static void GetKYCServices(int customerId, Context context,
                                      IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("customerId",customerId);

        VolleyServiceHandling.invokeVolley("GetKYCServices",mObject,context,callback,TAG);
    }

    /**
     * Asks for membership plans in one country, given the customer's current and requested app
     * levels.
     */
    public static void GetMembershipPlans(int countryId, int customerAppLevelId, int requestedAppLevelId, Context context, IServiceInvokerCallback callback,
                                          String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("countryId",countryId);
        mObject.put("customerAppLevelId",customerAppLevelId);
        mObject.put("requestedAppLevelId",requestedAppLevelId);

        VolleyServiceHandling.invokeVolley("GetMembershipPlans",mObject,context,callback,TAG);

    }

    /**
     * Downgrades a customer to downgradeId and records the acting agent's id.
     */
    public static void DowngradeCustomerLevel(int customerId, int downgradeId, int agentId, Context context, IServiceInvokerCallback callback,
                                              String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("customerId",customerId);
        mObject.put("downgradeId",downgradeId);
        mObject.put("agentId",agentId);

        VolleyServiceHandling.invokeVolley("DowngradeCustomerLevel",mObject,context,callback,TAG);
    }

    /**
     * Checks a membership code together with the caller's device id.
     */
    public static void CheckMembershipCode(String membershipCode, String udId,
                                           Context context, IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("membershipCode",membershipCode);
        mObject.put("udId",udId);

        VolleyServiceHandling.invokeVolley("CheckMembershipCode",mObject,context,callback,TAG);

    }

    /**
     * Sends a country entry with the name and URL under capitalised keys; countryID goes out under
     * the key OkapiId.
     */
    public static void CountryDirectory(String countryName, String countryURL, int countryID, Context context,
                                        IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("CountryName",countryName);
        mObject.put("CountryURL",countryURL);
        mObject.put("OkapiId",countryID);

        VolleyServiceHandling.invokeVolley("CountryDirectory",mObject,context,callback,TAG);
    }

    /**
     * Empty body.
     */
    public static void GetIntroducer(Context context,
                                     IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mObject = new JSONObject();
        VolleyServiceHandling.invokeVolley("GetIntroducer",mObject,context,callback,TAG);
    }

    /**
     * Stringer request for a user's premium-customer receivers in one country; the parameters are
     * logged first.
     */
    public static void GetPremiumCustomerReceiver(int appUserId, int countryId,
                                                  Context context,
                                                  IServiceInvokerCallback callback,String TAG) throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("appUserId").value(appUserId);
        mStringer.key("countryId").value(countryId);

        Timber.e("GetPremiumCustomerReceiver Params " + mStringer.toString());
        invokeWCFService(true, "GetPremiumCustomerReceiver",mStringer,context,callback,TAG);
    }

    /**
     * Lookup through GetCustomerDetail over Volley.
     */
    public static void SearchPremiumcustomer(int customerId,
                                             String customerNo, int countryId, boolean isVisaToPc,
                                             Context context, IServiceInvokerCallback callback,String TAG)
            throws Exception {
        JSONObject mObject = new JSONObject();
        // The null puts for customerId and isVisaToPc add nothing, so the body holds
        // customerNumber and countryId only.
        mObject.put("customerId",null);
        mObject.put("customerNumber",customerNo);
        mObject.put("countryId",countryId);
        mObject.put("isVisaToPc",null);

        VolleyServiceHandling.invokeVolley("GetCustomerDetail",mObject,context,callback,TAG);
    }

    /**
     * Mirror of SearchPremiumcustomer on the stringer path: customerId comes from the argument,
     * and customerNumber and isVisaToPc are written as null.
     */
    public static void SearchPremiumcustomerFromLayout(int customerId,
                                                       String customerNo, int countryId, boolean isVisaToPc,
                                                       Context context,
                                                       IServiceInvokerCallback callback,String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("customerId").value(customerId);
        mStringer.key("customerNumber").value(null);
        mStringer.key("countryId").value(countryId);
        mStringer.key("isVisaToPc").value(null);

        invokeWCFService(true, "GetCustomerDetail",mStringer,context,callback,TAG);
    }

    /**
     * Asks for one card user's settings through the stringer path.
     */
    public static void GetCardUserSettings(int cardUserId, Context context,
                                           IServiceInvokerCallback callback,String TAG) throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("cardUserId").value(cardUserId);

        invokeWCFService(true,"GetCardUserSettings",mStringer,context,callback,TAG);
    }

    /**
     * Asks for a company customer's settings in a given country.
     */
    public static void GetCompanyCustomerSettings(int receiverId, int countryCodeId,
                                                  Context context,
                                                  IServiceInvokerCallback callback,
                                                  String TAG) throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("receiverId",receiverId);
        mJsonObj.put("countryCodeId",countryCodeId);

        VolleyServiceHandling.invokeVolley("GetCompanyCustomerSettings",mJsonObj,context,callback,TAG);
    }

    /**
     * Updates a card user's mobile number and email address.
     */
    public static void UpdateCardUserSettings(int appUserId, int cardUserId,
                                              String mobileNumber, String emailAddress,
                                              Context context,
                                              IServiceInvokerCallback callback,String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("appUserId").value(appUserId);
        mStringer.key("cardUserId").value(cardUserId);
        mStringer.key("mobileNumber").value(mobileNumber);
        mStringer.key("emailAddress").value(emailAddress);

        invokeWCFService(true,"UpdateCardUserSettings",mStringer,context,callback,TAG);
    }

    /**
     * Asks for one customer's settings.
     */
    public static void GetCustomerSettings(int customerId, Context context,
                                           IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mJsonObj = new JSONObject();
        mJsonObj.put("customerId", customerId);

        VolleyServiceHandling.invokeVolley("GetCustomerSettings",mJsonObj,context,callback,TAG);
    }

    /**
     * Updates a customer's profile; pinNumber goes out under pinCode.
     */
    public static void UpdateCustomerSettings(int appUserId, int customerId,
                                              String firstName, String lastName, String address,
                                              String postalCode, String city,
                                              String mobileNumber, String emailAddress,
                                              String imageName, String pinNumber, Context context,
                                              IServiceInvokerCallback callback,String TAG)
            throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("appUserId", appUserId);
        mJsonObj.put("customerId", customerId);
        mJsonObj.put("firstName", firstName);
        mJsonObj.put("lastName", lastName);
        mJsonObj.put("address", address);
        mJsonObj.put("postalCode", postalCode);
        mJsonObj.put("city", city);
        mJsonObj.put("mobileNumber", mobileNumber);
        mJsonObj.put("emailAddress", emailAddress);
        mJsonObj.put("imageName", imageName);
        mJsonObj.put("pinCode", pinNumber);

        VolleyServiceHandling.invokeVolley("UpdateCustomerSettings",mJsonObj,context,callback,TAG);

    }

    /**
     * isRecivingSMS is a boxed Boolean sent under isRecievingSMS, so a null value leaves that key
     * out.
     */
    public static void UpdateCompanyCustomerSettings(int appUserId,
                                                     int receiverId,
                                                     String contactPersonName,
                                                     String contactPersonSurname,
                                                     String address1,
                                                     String address2,
                                                     String mobileNumber,
                                                     Boolean isRecivingSMS,
                                                     String emailAddress,
                                                     String imageName,
                                                     Context context,
                                                     IServiceInvokerCallback callback, String TAG)
            throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("appUserId", appUserId);
        mJsonObj.put("receiverId", receiverId);
        mJsonObj.put("contactPersonName", contactPersonName);
        mJsonObj.put("contactPersonSurname", contactPersonSurname);
        mJsonObj.put("address1", address1);
        mJsonObj.put("address2", address2);
        mJsonObj.put("mobileNumber", mobileNumber);
        mJsonObj.put("isRecievingSMS", isRecivingSMS);
        mJsonObj.put("emailAddress",  emailAddress);
        mJsonObj.put("imageName", imageName);

        VolleyServiceHandling.invokeVolley("UpdateCompanyCustomerSettings",mJsonObj,context,callback,TAG);
    }

    /**
     * Adds a receiver customer to a user's list for a country, through the stringer path.
     */
    public static void AddPremiumCustomerReceiver(int appUserId,
                                                  int receiverCustomerId, int countryId, Context context,
                                                  IServiceInvokerCallback callback, String TAG)
            throws Exception {

        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("appUserId").value(appUserId);
        mStringer.key("receiverCustomerId").value(receiverCustomerId);
        mStringer.key("countryId").value(countryId);

        invokeWCFService(true,"AddPremiumCustomerReceiver",mStringer,context,callback,TAG);

    }

    /**
     * Asks for the card receivers saved for a user.
     */
    public static void GetVisaCustomerReceiver(int appUserId, Context context,
                                               IServiceInvokerCallback callback, String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("appUserId").value(appUserId);

        invokeWCFService(true,"GetVisaCustomerReceiver",mStringer,context,callback,TAG);
    }

    /**
     * Saves a card receiver with holder name, card number, acquiring BIN, acquirer country and
     * expiry date.
     */
    public static void AddVisaCustomerReceiver(int appUserId,
                                               String cardHolderName, String cardNumber,
                                               String acquiringBin,
                                               int acquirerCountryCode, String expiryDate,
                                               Context context,
                                               IServiceInvokerCallback callback, String TAG)
            throws Exception {

        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("appUserId").value(appUserId);
        mStringer.key("cardHolderName").value(cardHolderName);
        mStringer.key("cardNumber").value(cardNumber);
        mStringer.key("acquiringBin").value(acquiringBin);
        mStringer.key("acquirerCountryCode").value(acquirerCountryCode);
        mStringer.key("expiryDate").value(expiryDate);

        invokeWCFService(true,"AddVisaCustomerReceiver",mStringer,context,callback,TAG);
    }

    /**
     * Asks for the currency of one country through the stringer path.
     */
    public static void GetCurrencyByCountryId(int countryId, Context context,
                                              IServiceInvokerCallback callback,String TAG) throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("countryId").value(countryId);

        invokeWCFService(true,"GetCurrencyByCountryId",mStringer,context,callback,TAG);
    }

    /**
     * Pin check for an app user; the key appUserID has a capital ID.
     */
    public static void CheckPinCodeByAppUserID(int appUserID, String pinCode,
                                               Context context,
                                               IServiceInvokerCallback callback,String TAG)
            throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("appUserID",appUserID);
        mJsonObj.put("pinCode",pinCode);

        VolleyServiceHandling.invokeVolley("CheckPinCodeByAppUserID",mJsonObj,context,callback,TAG);
    }

    /**
     * Asks for a terms text by id and culture.
     */
    public static void GetTermsCondition(int id, int cultureId, Context context,
                                         IServiceInvokerCallback callback, String TAG)
            throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("id",id);
        mJsonObj.put("cultureId",cultureId);

        VolleyServiceHandling.invokeVolley("GetTermsCondition",mJsonObj,context,callback,TAG);
    }

    /**
     * Agent pin check through the stringer path. CheckPinCodeByAppUserID and CheckPinCode do the
     * same for app users and customers.
     */
    public static void CheckPinCodeByAgentID(int agentId, String pinCode,
                                             Context context,
                                             IServiceInvokerCallback callback,String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("agentId").value(agentId);
        mStringer.key("pinCode").value(pinCode);

        invokeWCFService(true,"CheckPinCodeByAgentID",mStringer,context,callback,TAG);
    }

    /**
     * Counts the incoming swap requests for a customer.
     */
    public static void GetAllSwapMeInRequestsCountByCustomerId(
            int requestedToCustomerId, Context context,
            IServiceInvokerCallback callback, String TAG) throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("requestedToCustomerId",requestedToCustomerId);

        VolleyServiceHandling.invokeVolley("GetAllSwapMeInRequestsCountByCustomerId",mJsonObj,context,callback,TAG);
    }

    /**
     * Declines one swap request, identified by its id.
     */
    public static void DeclineSwapMeRequestBySwapMeId(int swapMeId,
                                                      Context context,
                                                      IServiceInvokerCallback callback,String TAG)
            throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("swapMeId",swapMeId);

        VolleyServiceHandling.invokeVolley("DeclineSwapMeRequestBySwapMeId",mJsonObj,context,callback,TAG);

    }

    /**
     * Approves an outgoing swap request. swapAmount is a boxed Double, so null leaves the key out
     * and NaN throws; timezone goes out as timeZone.
     */
    public static void ExecuteApproveSwapMeOutRequest(int swapMeId,
                                                      int senderCustomerId,
                                                      String receiverMobileNumber, String timezone,
                                                      Double swapAmount, String message,
                                                      String pinCode,
                                                      String udId, Context context,
                                                      IServiceInvokerCallback callback, String TAG)
            throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("swapMeId",swapMeId);
        mJsonObj.put("senderCustomerId",senderCustomerId);
        mJsonObj.put("receiverMobileNumber",receiverMobileNumber);
        mJsonObj.put("timeZone",timezone);
        mJsonObj.put("swapAmount",swapAmount);
        mJsonObj.put("message", message);
        mJsonObj.put("pinCode",pinCode);
        mJsonObj.put("udId",udId);

        VolleyServiceHandling.invokeVolley("ExecuteApproveSwapMeOutRequest",mJsonObj,context,callback,TAG);
    }

    /**
     * The customerId argument is sent under vipCustomerId.
     */
    public static void CheckPinCode(int customerId, String pinCode,
                                    Context context,
                                    IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("vipCustomerId",customerId);
        mJsonObj.put("pinCode",pinCode);

        VolleyServiceHandling.invokeVolley("CheckPinCode",mJsonObj,context,callback,TAG);
    }

    /**
     * Re-sends an agent's pin for the given device id; the parameters are logged first.
     */
    public static void ResendAgentPinCodeByAgentID(int agentId, String udId,
                                                   Context context,
                                                   IServiceInvokerCallback callback,String TAG) throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("agentId").value(agentId);
        mStringer.key("udId").value(udId);

        Timber.e("ResendAgentPinCodeByAgentID Params " + mStringer.toString());
        invokeWCFService(true,"ResendAgentPinCodeByAgentID",mStringer,context,callback,TAG);
    }

    /**
     * Fee for sending money from a premium customer. job goes out as userType, isPremimumCustomer
     * as isReceiverPremiumCustomer, countryId as sourceContryId and paymentType as
     * sendPaymentType.
     */
    public static void GetSendMoneyFeeForPremCust(int customerId, int job,
                                                  boolean isPremimumCustomer,
                                                  double amount, int destCountryId,
                                                  int deliveryPaymentType, int countryId,
                                                  int paymentType, Context context,
                                                  IServiceInvokerCallback callback,String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("vipCustomerId").value(customerId);
        mStringer.key("userType").value(job);
        mStringer.key("isReceiverPremiumCustomer").value(isPremimumCustomer);
        mStringer.key("amount").value(amount);
        mStringer.key("destCountryId").value(destCountryId);
        mStringer.key("deliveryPaymentType").value(deliveryPaymentType);
        mStringer.key("sourceContryId").value(countryId);
        mStringer.key("sendPaymentType").value(paymentType);

        // The operation is GetSendMoneyFeeAtPC, not the method's name.
        invokeWCFService(true,"GetSendMoneyFeeAtPC",mStringer,context,callback,TAG);
    }

    /**
     * Empty body.
     */
    public static void TransactionPurposes(Context context,
                                                  IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mObj = new JSONObject();

        VolleyServiceHandling.invokeVolley("TransactionPurposes",mObj,context,callback,TAG);
    }
    /**
     * Sends money from a premium customer with sender and receiver details, card data for both
     * sides, country and currency ids, rates and codes. senderAquiringBin and receiverAquiringBin
     * go out as senderAcquiringBin and receiverAcquiringBin, isVisainfo as isVisaInfo and
     * cvv2value as cvv2Value.
     */
    public static void SendMoneyAtVIP(int appUserId,
                                      int vipCustomerId, String timeZone,
                                      String senderName, String senderAddress,
                                      String senderTelephone, double amount,
                                      double fee, double pickupFee, String senderMobNum,
                                      String receivermobNum, String receiverName,
                                      String receiverAddress,
                                      String receiverTelephone, String senderEmail,
                                      String receiverEmail, String senderSurname,
                                      String receiverSurname, int receiverCustomerId,
                                      String senderCustomerNo, String senderCardNumber,
                                      String senderAquiringBin,
                                      int senderAcquirerCountry, String receiverCustomerNo,
                                      int destCountryCodeId,
                                      int destCurrencyCodeId, int sourceCountryCodeId,
                                      int sourceCurrencyCodeId,
                                      String receiverVisaCardNumber,
                                      String receiverAquiringBin,
                                      String reciverAcquirerCountry, double visaExchangeRate,
                                      double okapiExchangeRate,
                                      double visaConvertedAmount,
                                      boolean isReceiverPremiumCustomer, int paymentType,
                                      int deliveryPaymentId,
                                      boolean receiverVisaCustomer,
                                      int purposeOfTransaction, String expiryDate,
                                      boolean isVisainfo, String cvv2value, String message,
                                      String pinCode,String secureCode,Context context,
                                      IServiceInvokerCallback callback,String TAG) throws Exception {

        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("appUserId").value(appUserId);
        mStringer.key("vipCustomerId").value(vipCustomerId);
        mStringer.key("timeZone").value(timeZone);
        mStringer.key("senderName").value(senderName);
        mStringer.key("senderAddress").value(senderAddress);
        mStringer.key("senderTelephone").value(senderTelephone);
        mStringer.key("amount").value(amount);
        mStringer.key("fee").value(fee);
        mStringer.key("pickupFee").value(pickupFee);
        mStringer.key("senderMobNum").value(senderMobNum);
        mStringer.key("receivermobNum").value(receivermobNum);
        mStringer.key("receiverName").value(receiverName);
        mStringer.key("receiverAddress").value(receiverAddress);
        mStringer.key("receiverTelephone").value(receiverTelephone);
        mStringer.key("senderEmail").value(senderEmail);
        mStringer.key("receiverEmail").value(receiverEmail);
        mStringer.key("senderSurname").value(senderSurname);
        mStringer.key("receiverSurname").value(receiverSurname);
        mStringer.key("receiverCustomerId").value(receiverCustomerId);
        mStringer.key("senderCustomerNo").value(senderCustomerNo);
        mStringer.key("senderCardNumber").value(senderCardNumber);
        mStringer.key("senderAcquiringBin").value(senderAquiringBin);
        mStringer.key("senderAcquirerCountry").value(senderAcquirerCountry);
        mStringer.key("receiverCustomerNo").value(receiverCustomerNo);
        mStringer.key("destCountryCodeId").value(destCountryCodeId);
        mStringer.key("destCurrencyCodeId").value(destCurrencyCodeId);
        mStringer.key("sourceCountryCodeId").value(sourceCountryCodeId);
        mStringer.key("sourceCurrencyCodeId").value(sourceCurrencyCodeId);
        mStringer.key("receiverVisaCardNumber").value(receiverVisaCardNumber);
        mStringer.key("receiverAcquiringBin").value(receiverAquiringBin);
        // The key reciverAcquirerCountry keeps that spelling, and its value is a String here.
        mStringer.key("reciverAcquirerCountry").value(reciverAcquirerCountry);
        mStringer.key("visaExchangeRate").value(visaExchangeRate);
        mStringer.key("okapiExchangeRate").value(okapiExchangeRate);
        mStringer.key("visaConvertedAmount").value(visaConvertedAmount);
        mStringer.key("isReceiverPremiumCustomer").value(isReceiverPremiumCustomer);
        mStringer.key("paymentType").value(paymentType);
        mStringer.key("deliveryPaymentId").value(deliveryPaymentId);
        mStringer.key("receiverVisaCustomer").value(receiverVisaCustomer);
        mStringer.key("purposeOfTransaction").value(purposeOfTransaction);
        mStringer.key("expiryDate").value(expiryDate);
        mStringer.key("isVisaInfo").value(isVisainfo);
        mStringer.key("cvv2Value").value(cvv2value);
        mStringer.key("message").value(message);
        mStringer.key("pinCode").value(pinCode);
        mStringer.key("secureCode").value(secureCode);

        invokeWCFService(true,"SendMoneyAtVIP",mStringer,context,callback,TAG);
    }

    /**
     * The customerId argument is sent as cardUserId.
     */
    public static void GetCardUserDetail(int customerId, Context context,
                                         IServiceInvokerCallback callback,String TAG) throws Exception {

        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("cardUserId").value(customerId);

        invokeWCFService(true,"GetCardUserDetail",mStringer,context,callback,TAG);
    }

    /**
     * Fee and conversion rate for a card transfer. isVisaToVisa is boxed, customerId goes out as
     * cardUserId, receiverAquiringBinCountryId as receiverAcqCountryCode, and the four country and
     * currency ids go under shorter destCountryId-style keys.
     */
    public static void GetFeeAndConversionRate(
            Boolean isVisaToVisa, double amount, int customerId,
            int receiverCardUserId, int receiverCustomerId,
            String receiverAcqBin,
            String receiverAquiringBinCountryId,
            String cardNumber, int destCountryCodeId,
            int destCurrencyCodeId, int sourceCountryCodeId,
            int sourceCurrencyCodeId, String senderName,
            String senderCountryId, Context context,
            IServiceInvokerCallback callback,String TAG) throws Exception {

        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("isVisaToVisa").value(isVisaToVisa);
        mStringer.key("amount").value(amount);
        mStringer.key("cardUserId").value(customerId);
        mStringer.key("receiverCardUserId").value(receiverCardUserId);
        mStringer.key("receiverCustomerId").value(receiverCustomerId);
        mStringer.key("receiverAcqCountryCode").value(receiverAquiringBinCountryId);
        mStringer.key("cardNumber").value(cardNumber);
        mStringer.key("receiverAcqBin").value(receiverAcqBin);
        mStringer.key("destCountryId").value(destCountryCodeId);
        mStringer.key("destCurrencyId").value(destCurrencyCodeId);
        mStringer.key("sourceCountryId").value(sourceCountryCodeId);
        mStringer.key("sourceCurrencyId").value(sourceCurrencyCodeId);
        mStringer.key("senderName").value(senderName);
        mStringer.key("selectedCountryName").value(senderCountryId);

        invokeWCFService(true, "GetFeeAndConversionRate",mStringer,context,callback,TAG);

    }

    /**
     * Sends a card-to-card or card-to-customer transfer. customerId is sent as cardUserId, fee as
     * fees, receiverPayAmmount as destinationAmount, senderCvvValue as cvcValue, senderBinCode as
     * acquiringBin and convertionRate as conversionRate.
     */
    public static void VisaToVisaOrCustomer(int customerId, double amount,
                                            double fee, double receiverPayAmmount,
                                            String senderName, String senderAddress,
                                            int senderCountryName, String senderTelPhone,
                                            String senderMobNum, String receiverMobNum,
                                            String receiverName, String receiverAddress,
                                            String receiverTelephone,
                                            String receiverEmail, String senderEmail,
                                            String senderSurname,
                                            String receiverSurname, int appUserId,
                                            String senderCardNumber, String senderExpiryDate,
                                            String senderCvvValue,
                                            String senderBinCode, String receiverCardNumber,
                                            double convertionRate, int sourceCountryCodeId,
                                            int sourceCurrencyCodeId, int destCountryCodeId,
                                            int destCurrencyCodeId,
                                            int binCode, int cardNumber, String timeZone,
                                            boolean isVisaToVisa, int receiverCustomerId,
                                            String message,
                                            Context context,
                                            IServiceInvokerCallback callback,String TAG) throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("cardUserId").value(customerId);
        mStringer.key("amount").value(amount);
        mStringer.key("fees").value(fee);
        mStringer.key("destinationAmount").value(receiverPayAmmount);
        mStringer.key("senderName").value(senderName);
        mStringer.key("senderAddress").value(senderAddress);
        mStringer.key("selectedCountryCodeId").value(senderCountryName);
        mStringer.key("senderTelephone").value(senderTelPhone);
        mStringer.key("senderMobNum").value(senderMobNum);
        mStringer.key("receiverMobNum").value(receiverMobNum);
        mStringer.key("receiverName").value(receiverName);
        mStringer.key("receiverAddress").value(receiverAddress);
        mStringer.key("receiverTelephone").value(receiverTelephone);
        mStringer.key("receiverEmail").value(receiverEmail);
        mStringer.key("senderEmail").value(senderEmail);
        mStringer.key("senderSurname").value(senderSurname);
        mStringer.key("receiverSurname").value(receiverSurname);
        mStringer.key("appUserId").value(appUserId);
        mStringer.key("senderCardNumber").value(senderCardNumber);
        mStringer.key("senderExpiryDate").value(senderExpiryDate);
        mStringer.key("cvcValue").value(senderCvvValue);
        mStringer.key("acquiringBin").value(senderBinCode);
        mStringer.key("receiverCardNumber").value(receiverCardNumber);
        mStringer.key("conversionRate").value(convertionRate);
        mStringer.key("sourceCountryCodeId").value(sourceCountryCodeId);
        mStringer.key("sourceCurrencyCodeId").value(sourceCurrencyCodeId);
        mStringer.key("destCountryCodeId").value(destCountryCodeId);
        mStringer.key("destCurrencyCodeId").value(destCurrencyCodeId);
        mStringer.key("receiverBINCode").value(binCode);
        mStringer.key("receiverAcquirerCountryCode").value(cardNumber);
        mStringer.key("timeZone").value(timeZone);
        mStringer.key("isVisaToVisa").value(isVisaToVisa);
        mStringer.key("receiverCustomerId").value(receiverCustomerId);
        mStringer.key("message").value(message);

        invokeWCFService(true,"VisaToVisaOrCustomer",mStringer,context,callback,TAG);
    }

    /**
     * Looks up a money collection at an agent; trNumber goes out as transactionNo and job as
     * userType.
     */
    public static void GetCollectMoneyDetails(int agentId, String trNumber,
                                              int job, Context context,
                                              IServiceInvokerCallback callback, String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("agentId").value(agentId);
        mStringer.key("transactionNo").value(trNumber);
        mStringer.key("userType").value(job);

        invokeWCFService(true,"GetCollectMoneyDetails",mStringer,context,callback,TAG);
    }

    /**
     * Marks a transfer as paid out at an agent, with amounts, rates, the receiver's identity flags
     * and contact details. The two receiver flags use capitalised keys.
     */
    public static void MarkMoneyAsPaid(int transferId, int agentId,
                                       double pickupAmount, double pickupFees,
                                       boolean receiverIdIdentity,
                                       boolean receiverPictureIdentity, int appUserId,
                                       int destCountryCodeId, String path, String udId,
                                       int sourceCountryCodeId, int sourceCurrencyCodeId,
                                       double okapiExchangeRate,
                                       double visaExchangeRate, double visaConvertedAmount,
                                       String receiptNo, String mobileNum,
                                       String emailAddress, Context context,
                                       IServiceInvokerCallback callback,String TAG) throws Exception {

        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("transferId").value(transferId);
        mStringer.key("agentId").value(agentId);
        mStringer.key("pickupAmount").value(pickupAmount);
        mStringer.key("pickupFees").value(pickupFees);
        mStringer.key("ReceiverIdIdentity").value(receiverIdIdentity);
        mStringer.key("ReceiverPictureIdentity").value(receiverPictureIdentity);
        mStringer.key("appUserId").value(appUserId);
        mStringer.key("destCountryCodeId").value(destCountryCodeId);
        mStringer.key("path").value(path);
        mStringer.key("udId").value(udId);
        mStringer.key("sourceCountryCodeId").value(sourceCountryCodeId);
        mStringer.key("sourceCurrencyCodeId").value(sourceCurrencyCodeId);
        mStringer.key("okapiExchangeRate").value(okapiExchangeRate);
        mStringer.key("visaExchangeRate").value(visaExchangeRate);
        mStringer.key("visaConvertedAmount").value(visaConvertedAmount);
        mStringer.key("receiptNo").value(receiptNo);
        mStringer.key("mobileNum").value(mobileNum);
        mStringer.key("emailAddress").value(emailAddress);

        // All parameters, including the receiver's mobile number and email address, are logged at
        // error level before sending.
        Timber.e("MarkMoneyAsPaid Params " + mStringer.toString());
        invokeWCFService(true,"MarkMoneyAsPaid",mStringer,context,callback,TAG);
    }

    /**
     * customerNumber and countryId come from the arguments; customerId and isVisaToPc are written
     * as null.
     */
    public static void GetCustomerDetailInPayAndBills(int customerId,
                                                      String customerNo, int countryId, boolean isVisaToPc,
                                                      Context context,
                                                      IServiceInvokerCallback callback)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("customerId").value(null);
        mStringer.key("customerNumber").value(customerNo);
        mStringer.key("countryId").value(countryId);
        mStringer.key("isVisaToPc").value(null);

        // The tag is fixed to GetCustomerDetail.
        invokeWCFService(true,"GetCustomerDetail",mStringer,context,callback,"GetCustomerDetail");
    }

    /**
     * Searches receivers by name or registration number, which go out as name and regNumber.
     */
    public static void GetRecieversByNameOrRegNo(String receiverName,
                                                 String recieversRegNo,
                                                 int currencyCodeId, Context context,
                                                 IServiceInvokerCallback callback,String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("name").value(receiverName);
        mStringer.key("regNumber").value(recieversRegNo);
        mStringer.key("countryCodeId").value(currencyCodeId);

        invokeWCFService(true,"GetRecieversByNameOrRegNo",mStringer,context,callback,TAG);
    }

    /**
     * Reports a missing company to the ReportMissingEntity operation; countryId goes out as
     * countryCodeId and company as companyName.
     */
    public static void GetReportMissingEntity(int appUserId, int countryId,
                                              String company, Context context,
                                              IServiceInvokerCallback callback, String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("appUserId").value(appUserId);
        mStringer.key("countryCodeId").value(countryId);
        mStringer.key("companyName").value(company);

        invokeWCFService(true,"ReportMissingEntity",mStringer,context,callback,TAG);
    }

    /**
     * Asks for a bill payment fee; paymentType goes out as sendPaymentType.
     */
    public static void GetBillPaymentFees(double accountAmount,
                                          double amount, int countryCodeId,
                                          int currencyCodeId,
                                          int agentId, int vipCustomerId,
                                          boolean isPremiumCustomer,
                                          int paymentType, Context context,
                                          IServiceInvokerCallback callback,
                                          String TAG)
            throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("accountAmount",accountAmount);
        mJsonObj.put("agentId",agentId);
        mJsonObj.put("amount",amount);
        mJsonObj.put("countryCodeId",countryCodeId);
        mJsonObj.put("currencyCodeId",currencyCodeId);
        mJsonObj.put("isPremiumCustomer",isPremiumCustomer);
        mJsonObj.put("sendPaymentType",paymentType);
        mJsonObj.put("vipCustomerId",vipCustomerId);

        VolleyServiceHandling.invokeVolley("GetBillPaymentFees",mJsonObj,context,callback,TAG);
    }

    /**
     * Send-money fee through the stringer path. paymentType goes out as senderPaymentType, and the
     * key reciverCustomerId keeps its spelling.
     */
    public static void GetSendMoneyFees(double accountAmount,
                                        int agentId, double amount, int countryId,
                                        int deliveryPaymentType, int reciverCustomerId,
                                        int senderCustomerId, int paymentType,
                                        int sourceCountryId, Context context,
                                        IServiceInvokerCallback callback,
                                        String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("accountAmount").value(accountAmount);
        mStringer.key("agentId").value(agentId);
        mStringer.key("amount").value(amount);
        mStringer.key("countryId").value(countryId);
        mStringer.key("deliveryPaymentType").value(deliveryPaymentType);
        mStringer.key("reciverCustomerId").value(reciverCustomerId);
        mStringer.key("senderCustomerId").value(senderCustomerId);
        mStringer.key("senderPaymentType").value(paymentType);
        mStringer.key("sourceCountryId").value(sourceCountryId);

        Timber.e("GetSendMoneyFee Params " + mStringer.toString());
        invokeWCFService(true,"GetSendMoneyFee",mStringer,context,callback,TAG);
    }

    /**
     * Asks for the fee of an EasyPay agent payment through the stringer path.
     */
    public static void GetEasyPayAgentFee(double accountAmount,
                                          double amount, int countryId,
                                          int paymentType, int vipCustomerId,
                                          Context context,
                                          IServiceInvokerCallback callback,
                                          String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("accountAmount").value(accountAmount);
        mStringer.key("amount").value(amount);
        mStringer.key("countryId").value(countryId);
        mStringer.key("paymentType").value(paymentType);
        mStringer.key("vipCustomerId").value(vipCustomerId);

        invokeWCFService(true,"GetEasyPayAgentFee",mStringer,context,callback,TAG);

    }

    /**
     * Saves a bill payment. agentUserType goes out as userType, customerNo as customerNum,
     * payerSurnmae as payerSurname, payerTelephone as payerTelNo, amount as billAmount, companyId
     * as receiverCompanyId and acquairerCountryCode as acquirerCountryCodeId. sourceFunds is a
     * String here, not an int as in other methods.
     */
    public static void SavePayment(int agentUserType, int agentId, int customerId,
                                   boolean isPremiumCustomer, String customerNo,
                                   String payerName, String payerSurnmae,
                                   String payerAddress, String payerTelephone,
                                   String payerMobNum, String payerEmail,
                                   String billNumber, int paymentType,
                                   double cashAmount, double creditCardAmount,
                                   double accountAmount, double amount, double fee,
                                   int companyId, String companyName, double totalAmount,
                                   int appUserId, int countryCodeId, int currencyCodeId,
                                   String sourceFunds, String message,
                                   int purposeOfTransac, String udid,
                                   String visaCardNumber,
                                   String acquiringBin, int acquairerCountryCode,
                                   String expiryDate, String cvvValue,
                                   String cardHolderName, String referenceNumber,
                                   String paymentMessage, boolean updateVisaInfo,
                                   Context context,
                                   IServiceInvokerCallback callback,String TAG) throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("userType").value(agentUserType);
        mStringer.key("agentId").value(agentId);
        mStringer.key("customerId").value(customerId);
        mStringer.key("isPremiumCustomer").value(isPremiumCustomer);
        mStringer.key("customerNum").value(customerNo);
        mStringer.key("payerName").value(payerName);
        mStringer.key("payerSurname").value(payerSurnmae);
        mStringer.key("payerAddress").value(payerAddress);
        mStringer.key("payerTelNo").value(payerTelephone);
        mStringer.key("payerMobNum").value(payerMobNum);
        mStringer.key("payerEmail").value(payerEmail);
        mStringer.key("billNumber").value(billNumber);
        mStringer.key("paymentType").value(paymentType);
        mStringer.key("cashAmount").value(cashAmount);
        mStringer.key("creditCardAmount").value(creditCardAmount);
        mStringer.key("accountAmount").value(accountAmount);
        mStringer.key("billAmount").value(amount);
        mStringer.key("fee").value(fee);
        mStringer.key("receiverCompanyId").value(companyId);
        mStringer.key("receiverCompanyName").value(companyName);
        mStringer.key("totalAmount").value(totalAmount);
        mStringer.key("appUserId").value(appUserId);
        mStringer.key("countryCodeId").value(countryCodeId);
        mStringer.key("currencyCodeId").value(currencyCodeId);
        mStringer.key("sourceOfFunds").value(sourceFunds);
        mStringer.key("message").value(message);
        mStringer.key("purposeOfTransaction").value(purposeOfTransac);
        mStringer.key("udId").value(udid);
        mStringer.key("visaCardNumber").value(visaCardNumber);
        mStringer.key("acquiringBin").value(acquiringBin);
        mStringer.key("acquirerCountryCodeId").value(acquairerCountryCode);
        mStringer.key("expiryDate").value(expiryDate);
        mStringer.key("cvvValue").value(cvvValue);
        mStringer.key("cardHolderName").value(cardHolderName);
        mStringer.key("referenceNumber").value(referenceNumber);
        mStringer.key("paymentMessage").value(paymentMessage);
        mStringer.key("updateVisaInfo").value(updateVisaInfo);

        Timber.e("SavePayment Params", "SavePayment Params:" + mStringer.toString());
        invokeWCFService(true, "SavePayment",mStringer,context,callback,TAG);
    }

    /**
     * The only method here that returns a value: it passes the stringer to invokeServicenew, which
     * takes no tag, and returns that call's JSONObject to the caller.
     */
    public static JSONObject CheckCustomerIDNumberOrEmailAddress(int customerId,
                                                                 String idNumber, Editable emailaddress,
                                                                 Context context,
                                                                 IServiceInvokerCallback callback) throws Exception {

        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("customerId").value(customerId);
        mStringer.key("idNumber").value(idNumber);
        // emailaddress is an Editable and is handed to value() as is, with no toString() call in
        // this method.
        mStringer.key("emailaddress").value(emailaddress);

        Timber.e("CheckCustomerIDNumberOrEmailAddress  Sender Params", mStringer.toString());
        return invokeServicenew(true, "CheckCustomerIDNumberOrEmailAddress",mStringer,context,callback);
    }

    /**
     * Looks up an EasyPay sender through GetCustomerbyAccountNoAndCustomerNo, with the operation
     * name as tag.
     */
    public static void GetEasyPayAgentSender(String mobileNumber,
                                             String customerNumber, int countryCodeId, Context context,
                                             IServiceInvokerCallback callback) throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        // mobileNumber goes out under accountNumber, and customerNumber is written as null on the
        // next line; this is the same shape GetWithdrawl sends to this operation.
        mStringer.key("accountNumber").value(mobileNumber);
        mStringer.key("customerNumber").value(null);
        mStringer.key("countryId").value(countryCodeId);

        Timber.e("GetCustomerbyAccountNoAndCustomerNo For EasyPay Sender Params", mStringer.toString());
        invokeWCFService(true, "GetCustomerbyAccountNoAndCustomerNo",mStringer,context,callback,"GetCustomerbyAccountNoAndCustomerNo");
    }

    /**
     * Sent over Volley with customerId, customerNumber and countryId from the arguments.
     */
    public static void GetCustomerDetailForSenderAfterSearchInEasyPay(
            int customerId, String customerNo, int countryId,
            boolean isVisaToPc, Context context,
            IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("customerId",customerId);
        mJsonObj.put("customerNumber",customerNo);
        mJsonObj.put("countryId",countryId);
        // The null put means isVisaToPc is absent from this body.
        mJsonObj.put("isVisaToPc",null);

        VolleyServiceHandling.invokeVolley("GetCustomerDetail",mJsonObj,context,callback,TAG);

    }

    /**
     * Stringer counterpart of GetCustomerDetailForSenderAfterSearchInEasyPay: the same three
     * values, with isVisaToPc written as null and the parameters logged first.
     */
    public static void GetCustomerDetailForSenderAfterRegisterInBillsPayment(
            int customerId, String customerNo, int countryId,
            boolean isVisaToPc, Context context,
            IServiceInvokerCallback callback,String TAG) throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("customerId").value(customerId);
        mStringer.key("customerNumber").value(customerNo);
        mStringer.key("countryId").value(countryId);
        mStringer.key("isVisaToPc").value(null);

        Timber.e("GetCustomerDetailForSenderAfterRegisterInBillsPayment "  + mStringer.toString());
        invokeWCFService(true, "GetCustomerDetail",mStringer,context,callback,TAG);
    }

    /**
     * Looks a customer up by mobile number under the capitalised key MobileNumber.
     */
    public static void GetCustomerByMobNumber(String mobileNumber,
                                              Context context,
                                              IServiceInvokerCallback callback, String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("MobileNumber").value(mobileNumber);

        Timber.e("GetCustomerByMobNumber " + mStringer.toString());
        invokeWCFService(true,"GetCustomerByMobNumber",mStringer,context,callback,TAG);
    }

    /**
     * Checks that a mobile number is unused, together with appUserId.
     */
    public static void IsUnique_InPrivateCustomer_Mobile(String mobile,
                                                         int appUserId, Context context,
                                                         IServiceInvokerCallback callback,String TAG)
            throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("mobile",mobile);
        mJsonObj.put("appUserId",appUserId);

        VolleyServiceHandling.invokeVolley("IsUnique_InPrivateCustomer_Mobile",mJsonObj,context,callback,TAG);
    }

    /**
     * The appUserId argument is sent under customerId.
     */
    public static void IsIDNumberAlreadyExist(String idNumber, int appUserId,
                                              Context context,
                                              IServiceInvokerCallback callback,String TAG)
            throws Exception {
        JSONObject mJsonObj = new JSONObject();

        mJsonObj.put("idNumber",idNumber);
        mJsonObj.put("customerId",appUserId);

        VolleyServiceHandling.invokeVolley("IsIDNumberAlreadyExist",mJsonObj,context,callback,TAG);
    }

    /**
     * Same seven keys as ExecuteSwapNonOkapi, with the session's device id, but sent to
     * AddMoneyTransferForSwap and tagged by the caller.
     */
    public static void AddMoneyTransferForSwap(int senderCustomerId,
                                               String receiverMobileNumber, Double amount,
                                               String timezone, String message, String pinCode,
                                               Context context,
                                               IServiceInvokerCallback callback, String TAG)
            throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("SenderCustomerId",senderCustomerId);
        jsonObj.put("ReceiverMobileNumber",receiverMobileNumber);
        jsonObj.put("Amount",amount);
        jsonObj.put("timezone",timezone);
        jsonObj.put("Message",message);
        jsonObj.put("pinCode",pinCode);
        jsonObj.put("udId",SessionManager.getUdid(context));

        VolleyServiceHandling.invokeVolley("AddMoneyTransferForSwap",jsonObj,context,callback,TAG);
    }

    /**
     * Checks a user name and an email address together, with appUserId.
     */
    public static void IsUserNameOrEmailAddressAlreadyExist(String userName,
                                                            String emailAddress, int appUserId,
                                                            Context context,
                                                            IServiceInvokerCallback callback,String TAG)
            throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("userName", userName);
        jsonObj.put("emailAddress", emailAddress);
        jsonObj.put("appUserId", appUserId);

        VolleyServiceHandling.invokeVolley("IsUserNameOrEmailAddressAlreadyExist",jsonObj,context,callback,TAG);
    }

    /**
     * Looks up an EasyPay shop by name, number and account; AccountNumber is capitalised among
     * lowercase keys.
     */
    public static void GetEasyPayAgentReceiver(String shopName,
                                               String shopNumber, int paymentTypeId,
                                               String AccountNumber, int countryCodeId,
                                               Context context,
                                               IServiceInvokerCallback callback,String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("shopName").value(shopName);
        mStringer.key("shopNumber").value(shopNumber);
        mStringer.key("currencyCodeId").value(paymentTypeId);
        mStringer.key("AccountNumber").value(AccountNumber);
        mStringer.key("countryCodeId").value(countryCodeId);

        Timber.e("GetShopUserDetail For EasyPay Receiver Params", mStringer.toString());
        invokeWCFService(true, "GetShopUserDetail",mStringer,context,callback,TAG);
    }

    /**
     * Asks for shop details by agent and country; the parameters are logged first.
     */
    public static void GetShopDetailByAgentId(int agentId, int countryId,
                                              Context context,
                                              IServiceInvokerCallback callback,String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("agentId").value(agentId);
        mStringer.key("countryId").value(countryId);

        Timber.e("GetShopDetailByAgentId For EasyPay Params", mStringer.toString());
        invokeWCFService(true, "GetShopDetailByAgentId",mStringer,context,callback,TAG);
    }

    /**
     * Sends an EasyPay payment at an agent. senderTelePhone goes out as senderTelNum, and the
     * receiver fields as recMobNum, recName, recAddress, recTelNum and recEmail. vipCustomerId
     * becomes senderVIPCustomerId, the country and currency ids become senderCountryId and
     * senderCurrencyId, and the identity flags become idIdentification and picIdentification.
     */
    public static void EasyPayAtAgent(int activeAgentId, String senderName,
                                      String senderAddress,
                                      String senderTelePhone, double totalAmount,
                                      double cashAmount, double accountAmount,
                                      int vipCustomerId, String senderMobNum,
                                      String recieverMobNum,
                                      String receiverName, String receiverAddress,
                                      String receiverTelePhone,
                                      String senderEmail, String recieverEmail,
                                      int appUserId, int countryCodeId,
                                      boolean idIdentity, boolean pictureIdentity,
                                      int currencyCodeId, int shopId,
                                      int paymentType, String secureCode, String udid,
                                      Context context,
                                      IServiceInvokerCallback callback,String TAG) throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("agentId").value(activeAgentId);
        mStringer.key("senderName").value(senderName);
        mStringer.key("senderAddress").value(senderAddress);
        mStringer.key("senderTelNum").value(senderTelePhone);
        mStringer.key("totalAmount").value(totalAmount);
        mStringer.key("cashAmount").value(cashAmount);
        mStringer.key("accountAmount").value(accountAmount);
        mStringer.key("senderVIPCustomerId").value(vipCustomerId);
        mStringer.key("senderMobNum").value(senderMobNum);
        mStringer.key("recMobNum").value(recieverMobNum);
        mStringer.key("recName").value(receiverName);
        mStringer.key("recAddress").value(receiverAddress);
        mStringer.key("recTelNum").value(receiverTelePhone);
        mStringer.key("senderEmail").value(senderEmail);
        mStringer.key("recEmail").value(recieverEmail);
        mStringer.key("appUserId").value(appUserId);
        mStringer.key("senderCountryId").value(countryCodeId);
        mStringer.key("idIdentification").value(idIdentity);
        mStringer.key("picIdentification").value(pictureIdentity);
        mStringer.key("senderCurrencyId").value(currencyCodeId);
        mStringer.key("shopId").value(shopId);
        mStringer.key("paymentType").value(paymentType);
        mStringer.key("secureCode").value(secureCode);
        mStringer.key("udId").value(udid);

        invokeWCFService(true,"EasyPayAtAgent",mStringer,context,callback,TAG);
    }

    /**
     * Cashier variant of EasyPayAtAgent with no identity flags, plus isThisYourAccount,
     * customerIdNumber and customerNameForOwnAccount. Keys are written mostly alphabetically;
     * member order in a JSON object carries no meaning, so reordering them changes nothing.
     */
    public static void EasyPayAtCashierAgent(int activeAgentId,
                                             String senderName, String senderAddress,
                                             String senderTelePhone,
                                             double totalAmount, double cashAmount,
                                             double accountAmount, int vipCustomerId,
                                             String senderMobNum, String recieverMobNum,
                                             String receiverName, String receiverAddress,
                                             String receiverTelePhone,
                                             String senderEmail, String recieverEmail,
                                             int appUserId, int countryCodeId,
                                             int currencyCodeId, int shopId,
                                             int paymentType, String secureCode,
                                             boolean isThisYourAccount,
                                             String customerIdNumber,
                                             String udid,
                                             String customerNameForOwnAccount,
                                             Context context, IServiceInvokerCallback callback,
                                             String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("agentId").value(activeAgentId);
        mStringer.key("appUserId").value(appUserId);
        mStringer.key("cashAmount").value(cashAmount);
        mStringer.key("customerIdNumber").value(customerIdNumber);
        mStringer.key("customerNameForOwnAccount").value(customerNameForOwnAccount);
        mStringer.key("isThisYourAccount").value(isThisYourAccount);
        mStringer.key("paymentType").value(paymentType);
        mStringer.key("recAddress").value(receiverAddress);
        mStringer.key("recEmail").value(recieverEmail);
        mStringer.key("recMobNum").value(recieverMobNum);
        mStringer.key("recName").value(receiverName);
        mStringer.key("recTelNum").value(receiverTelePhone);
        mStringer.key("secureCode").value(secureCode);
        mStringer.key("senderAddress").value(senderAddress);
        mStringer.key("senderCountryId").value(countryCodeId);
        mStringer.key("senderCurrencyId").value(currencyCodeId);
        mStringer.key("senderEmail").value(senderEmail);
        mStringer.key("senderMobNum").value(senderMobNum);
        mStringer.key("senderName").value(senderName);
        mStringer.key("senderTelNum").value(senderTelePhone);
        mStringer.key("senderVIPCustomerId").value(vipCustomerId);
        mStringer.key("shopId").value(shopId);
        mStringer.key("totalAmount").value(totalAmount);
        mStringer.key("accountAmount").value(accountAmount);
        mStringer.key("udId").value(udid);

        Timber.e("EasyPayAtCashierAgent For EasyPay Params", mStringer.toString());
        invokeWCFService(true,"EasyPayAtCashierAgent",mStringer,context,callback,TAG);

    }

    /**
     * Sends money to an EasyPay shop through the SendMoneyToEasyShopAtPC operation. The receiver
     * arguments go out as shopMobNum, shopName, shopAddress, shopTelNum and shopEmail, and
     * receiverCustomerId as vipCustomerId.
     */
    public static void EasyPayAtPrepayPrem(String senderName,
                                           String senderAddress,
                                           String senderTelePhone, double amount,
                                           int receiverCustomerId,
                                           String senderMobNum, String recieverMobNum,
                                           String receiverName, String receiverAddress,
                                           String receiverTelePhone, String senderEmail,
                                           String recieverEmail, int appUserId,
                                           int countryCodeId, int currencyCodeId,
                                           int userType, int paymentTypeId, String udid,
                                           Context context,
                                           IServiceInvokerCallback callback,String TAG) throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("senderName").value(senderName);
        mStringer.key("senderAddress").value(senderAddress);
        mStringer.key("senderTelNum").value(senderTelePhone);
        mStringer.key("amount").value(amount);
        mStringer.key("vipCustomerId").value(receiverCustomerId);
        mStringer.key("senderMobNum").value(senderMobNum);
        mStringer.key("shopMobNum").value(recieverMobNum);
        mStringer.key("shopName").value(receiverName);
        mStringer.key("shopAddress").value(receiverAddress);
        mStringer.key("shopTelNum").value(receiverTelePhone);
        mStringer.key("senderEmail").value(senderEmail);
        mStringer.key("shopEmail").value(recieverEmail);
        mStringer.key("appUserId").value(appUserId);
        mStringer.key("countryCodeId").value(countryCodeId);
        mStringer.key("currencyCodeId").value(currencyCodeId);
        mStringer.key("shopUserId").value(userType);
        mStringer.key("shopId").value(paymentTypeId);
        mStringer.key("udId").value(udid);

        Timber.e("SendMoneyToEasyShopAtPC For EasyPay Params", mStringer.toString());
        invokeWCFService(true, "SendMoneyToEasyShopAtPC",mStringer,context,callback,TAG);
    }

    /**
     * Asks for the pickup details of an EasyPay reference at an agent; referenceNumber goes out as
     * transactionNo.
     */
    public static void GetEasyPayPickUpDetails(int activeAgentId,
                                               String referenceNumber, Context context,
                                               IServiceInvokerCallback callback,String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("agentId").value(activeAgentId);
        mStringer.key("transactionNo").value(referenceNumber);

        Timber.e("GetEasyPayPickUpDetails For Pickup Params", mStringer.toString());
        invokeWCFService(true, "GetEasyPayPickUpDetails",mStringer,context,callback,TAG);
    }

    /**
     * Completes an EasyPay pickup. recieverTypeId goes out as id, recieverCustomerId as
     * vipCustomerId, transactionReference as transactionNo and idNumber as idNumberCollect.
     */
    public static void EasyPayPickupForPrePay(int recieverTypeId,
                                              int appUserId, int agentId,
                                              int recieverCustomerId,
                                              String transactionReference, String idNumber,
                                              String secureCode,
                                              boolean isThisYourAccount, String udid,
                                              Context context,
                                              IServiceInvokerCallback callback,String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("id").value(recieverTypeId);
        mStringer.key("appUserId").value(appUserId);
        mStringer.key("agentId").value(agentId);
        mStringer.key("vipCustomerId").value(recieverCustomerId);
        mStringer.key("transactionNo").value(transactionReference);
        mStringer.key("idNumberCollect").value(idNumber);
        mStringer.key("secureCode").value(secureCode);
        mStringer.key("isThisYourAccount").value(isThisYourAccount);
        mStringer.key("udId").value(udid);

        Timber.e("EasyPayPickupForPrePay For EasyPay Params", mStringer.toString());
        invokeWCFService(true, "EasyPayPickupForPrePay",mStringer,context,callback,TAG);
    }

    /**
     * Declares no checked exception, so callers need no try block. Anything thrown while building
     * or dispatching is caught inside this method.
     */
    public static void GetBalanceLimit(int agentId,
                                       int customerId, int countryCodeId,
                                       String timezone, Context context,
                                       IServiceInvokerCallback callback, String TAG) {
        try {
            JSONObject mjsonObj = new JSONObject();
            mjsonObj.put("agentId",agentId);
            mjsonObj.put("customerId",customerId);
            mjsonObj.put("countryCodeId",countryCodeId);
            mjsonObj.put("timezone",timezone);

            VolleyServiceHandling.invokeVolley("GetBalanceLimit",mjsonObj,context,callback,TAG);
        } catch (Exception ex) {

        }
    }

    /**
     * Empty body, with the same wrapping as GetBalanceLimit, so it declares no exception.
     */
    public static void GetCurrentDateTime(Context context, IServiceInvokerCallback callback,
                                          String TAG) {
        try {
            JSONObject jsonObj = new JSONObject();
            VolleyServiceHandling.invokeVolley("GetCurrentDateTime",jsonObj,context,callback,TAG);

        } catch (Exception ex) {

        }
    }

    /**
     * Sends an empty body to the SourceOfFunds operation; the method name adds Get.
     */
    public static void GetSourceOfFunds(Context context, IServiceInvokerCallback callback,String TAG)
            throws Exception {
        JSONObject jsonObj = new JSONObject();
        VolleyServiceHandling.invokeVolley("SourceOfFunds",jsonObj,context,callback,TAG);
    }

    /**
     * JSONObject-based CheckSecureCode over Volley. Taking the Context first is what separates it
     * from the stringer overload above.
     */
    public static void CheckSecureCode(Context context, int customerId,
                                       String secureCode, IServiceInvokerCallback callback,
                                       String TAG) throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("customerId",customerId);
        jsonObj.put("secureCode",secureCode);

        VolleyServiceHandling.invokeVolley("CheckSecureCode",jsonObj,context,callback,TAG);
    }

    /**
     * Empty body, wrapped like GetBalanceLimit so it declares no exception.
     */
    public static void GetNextTransactionNumber(Context context,
                                                IServiceInvokerCallback callback,String TAG) {
        try {
            JSONObject jsonObj = new JSONObject();

            VolleyServiceHandling.invokeVolley("GetNextTransactionNumber",jsonObj,context,callback,TAG);

        } catch (Exception ex) {

        }
    }

    /**
     * This method and the next three build the same five-key body and differ only in the operation
     * they name. customerIdNumber goes out as customerIdNum.
     */
    public static void SearchPremiumCustomerByAgent(String customerNumber,
                                                    String okapiAccountNumber, String customerIdNumber,
                                                    int countryCodeId, boolean returnActiveOnly,
                                                    Context context,
                                                    IServiceInvokerCallback callback,String TAG)
            throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("customerNumber",customerNumber);
        jsonObj.put("okapiAccountNumber",okapiAccountNumber);
        jsonObj.put("countryCodeId",countryCodeId);
        jsonObj.put("returnActiveOnly",returnActiveOnly);
        jsonObj.put("customerIdNum",customerIdNumber);

        VolleyServiceHandling.invokeVolley("SearchPremiumCustomerByAgent",jsonObj,context,callback,TAG);

    }

    /**
     * Same body as SearchPremiumCustomerByAgent, sent to SearchPremiumAccountCustomerByAgent.
     */
    public static void SearchPremiumAccountCustomerByAgent(String customerNumber,
                                                           String okapiAccountNumber,
                                                           String customerIdNumber,
                                                           int countryCodeId,
                                                           boolean returnActiveOnly,
                                                           Context context,
                                                           IServiceInvokerCallback callback,String TAG)
            throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("customerNumber",customerNumber);
        jsonObj.put("okapiAccountNumber",okapiAccountNumber);
        jsonObj.put("countryCodeId",countryCodeId);
        jsonObj.put("returnActiveOnly",returnActiveOnly);
        jsonObj.put("customerIdNum",customerIdNumber);

        VolleyServiceHandling.invokeVolley("SearchPremiumAccountCustomerByAgent",jsonObj,context,callback,TAG);
    }

    /**
     * Same body again, sent to SearchCustomerByAgentForInsurance.
     */
    public static void SearchCustomerByAgentForInsurance(String customerNumber,
                                                         String okapiAccountNumber, String customerIdNumber,
                                                         int countryCodeId, boolean returnActiveOnly,
                                                         Context context,
                                                         IServiceInvokerCallback callback,String TAG)
            throws Exception {

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("customerNumber",customerNumber);
        jsonObj.put("okapiAccountNumber",okapiAccountNumber);
        jsonObj.put("countryCodeId",countryCodeId);
        jsonObj.put("returnActiveOnly",returnActiveOnly);
        jsonObj.put("customerIdNum",customerIdNumber);

        VolleyServiceHandling.invokeVolley("SearchCustomerByAgentForInsurance",jsonObj,context,callback,TAG);
    }
    /**
     * Same body again, sent to SearchPremiumAccountCustomerByAgentForClaimInsurance.
     */
    public static void SearchPremiumAccountCustomerByAgentForClaimInsurance(
            String customerNumber,
            String okapiAccountNumber, String customerIdNumber,
            int countryCodeId, boolean returnActiveOnly,
            Context context,
            IServiceInvokerCallback callback,String TAG)
            throws Exception {

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("customerNumber",customerNumber);
        jsonObj.put("okapiAccountNumber",okapiAccountNumber);
        jsonObj.put("countryCodeId",countryCodeId);
        jsonObj.put("returnActiveOnly",returnActiveOnly);
        jsonObj.put("customerIdNum",customerIdNumber);

        VolleyServiceHandling.invokeVolley("SearchPremiumAccountCustomerByAgentForClaimInsurance",jsonObj,context,callback,TAG);
    }

    /**
     * Sent to SearchProductByAgent; customerId goes out as vipCustomerId.
     */
    public static void SearchPremiumAccountProductByAgent(String companyName,
                                                          String productName, int customerId,
                                                          Context context,
                                                          IServiceInvokerCallback callback,String TAG)
            throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("vipCustomerId",customerId);
        jsonObj.put("companyName",companyName);
        jsonObj.put("productName",productName);

        VolleyServiceHandling.invokeVolley("SearchProductByAgent",jsonObj,context,callback,TAG);
    }

    /**
     * Identical body and operation to GetCustomerRegisteredProductAndPackage above.
     */
    public static void GetRegisteredProduct(
            Boolean includeFutureSubscriptions, int customerId,
            Context context,
            IServiceInvokerCallback callback,String TAG) throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("includeFutureSubscriptions",includeFutureSubscriptions);
        jsonObj.put("CustomerId",customerId);

        VolleyServiceHandling.invokeVolley("GetCustomerRegisteredProductAndPackage",jsonObj,context,callback,TAG);

    }






    /**
     * Re-sends a transaction code; transactionNo goes out as transactionNumber, and the parameters
     * are logged.
     */
    public static void ResendMTSOrEPSCode(String transactionNo, String udId,
                                          Context context,
                                          IServiceInvokerCallback callback,String TAG)
            throws Exception {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("transactionNumber").value(transactionNo);
        mStringer.key("udId").value(udId);

        Timber.e("ResendMTSOrEPSCode params", mStringer.toString());
        invokeWCFService(true, "ResendMTSOrEPSCode",mStringer,context,callback,TAG);
    }

    /**
     * Resends a pin security code by customer id, with the caller's device id.
     */
    public static void ResendPinSecurityCode(int customerId, String udId,
                                             Context context,
                                             IServiceInvokerCallback callback,String TAG)
            throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("customerId",customerId);
        jsonObj.put("udId",udId);

        VolleyServiceHandling.invokeVolley("ResendPinSecurityCode",jsonObj,context,callback,TAG);
    }
    /**
     * Same two fields as ResendPinSecurityCode, sent to a different operation.
     */
    public static void ResendMembershipCodeBySMSAndEmail(int customerId,
                                                         String udId, Context context,
                                                         IServiceInvokerCallback callback,String TAG)
            throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("customerId",customerId);
        jsonObj.put("udId",udId);

        VolleyServiceHandling.invokeVolley("ResendMembershipCodeBySMSAndEmail",jsonObj,context,callback,TAG);

    }

    /**
     * Keyed by app user id instead of customer id.
     */
    public static void ResendPinSecurityCodeByAppUser(int appUserId,
                                                      String udId, Context context,
                                                      IServiceInvokerCallback callback,String TAG)
            throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("appUserId",appUserId);
        jsonObj.put("udId",udId);

        VolleyServiceHandling.invokeVolley("ResendPinSecurityCodeByAppUser",jsonObj,context,callback,TAG);
    }

    /**
     * Takes a DepositsTransactionDetails rather than the interface, so only that screen type can
     * be passed as the callback; declares only JSONException.
     */
    public static void GetDepositFee(int agentId, int customerId, double amount,
                                     int countryId,
                                     Context context,
                                     DepositsTransactionDetails callback,String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("agentId",agentId);
        jsonObj.put("customerId",customerId);
        jsonObj.put("amount",amount);
        jsonObj.put("countryId",countryId);

        VolleyServiceHandling.invokeVolley("GetDepositFee",jsonObj,context,callback,TAG);
    }

    /**
     * The callback is typed as FIleClaimSelectProductActivity, and both keys are capitalised.
     */
    public static void GetBenefitDetailForCustomer(int productBenefitId,int customerId,
                                                   Context context,FIleClaimSelectProductActivity callback,String TAG)
            throws JSONException {

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("ProductBenefitId",productBenefitId);
        jsonObj.put("CustomerId",customerId);

        VolleyServiceHandling.invokeVolley("GetBenefitDetailForCustomer",jsonObj,context,callback,TAG);
    }

    /**
     * Records acceptance of a terms version; the key TACId keeps its case.
     */
    public static void UpdateUserTermAndConditionFlag(int appUserID, int TACId,
                                                      Context context,
                                                      IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("appUserId",appUserID);
        jsonObj.put("TACId",TACId);

        VolleyServiceHandling.invokeVolley("UpdateUserTermAndConditionFlag",jsonObj,context,callback,TAG);

    }

    /**
     * Empty body.
     */
    public static void IsEcoBankRegistrationEnabled(Context context,
                                                    IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        VolleyServiceHandling.invokeVolley("IsEcoBankRegistrationEnabled",jsonObj,context,callback,TAG);
    }

    /**
     * AppUserId is capitalised here but lowercase in OkapiServicesStatus; keys are case-sensitive.
     */
    public static void SubscriptionStatusPcServices(Context context,
                                                    int appUserId,
                                                    IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("AppUserId",appUserId);

        VolleyServiceHandling.invokeVolley("SubscriptionStatusPcServices",jsonObj,context,callback,TAG);
    }

    /**
     * Single lowercase appUserId field.
     */
    public static void OkapiServicesStatus(Context context,
                                           int appUserId,
                                           IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("appUserId",appUserId);

        VolleyServiceHandling.invokeVolley("OkapiServicesStatus",jsonObj,context,callback,TAG);
    }

    /**
     * Card deposit to an agent through the stringer path. cardNumber goes out as visaNumber,
     * cvvValue as cvvNumber and expiryDate as expiry. The country key is fkCountryCodeId here but
     * fkCountryCodeID in WithdrawFromAgentToVisa.
     */
    public static void DepositToAgentByVisa(int appUserId,
                                            double amount, String cardNumber,
                                            String cvvValue, int agentId,
                                            int countryCodeId,
                                            int currencyCodeId, String expiryDate,
                                            String cardHolderName,
                                            Context context,
                                            IServiceInvokerCallback callback,String TAG) throws JSONException {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("appUserId").value(appUserId);
        mStringer.key("amount").value(amount);
        mStringer.key("visaNumber").value(cardNumber);
        mStringer.key("cvvNumber").value(cvvValue);
        mStringer.key("agentId").value(agentId);
        mStringer.key("fkCountryCodeId").value(countryCodeId);
        mStringer.key("fkCurrencyCodeId").value(currencyCodeId);
        mStringer.key("expiry").value(expiryDate);
        mStringer.key("cardHolderName").value(cardHolderName);

        invokeWCFService(true,"DepositToAgentByVisa",mStringer,context,callback,TAG);
    }

    /**
     * Withdrawal to a card, with fee and pin code; no CVV or expiry date is sent.
     */
    public static void WithdrawFromAgentToVisa(int appUserId,
                                               double amount, double fee, String cardNumber,
                                               int agentId, int countryCodeId,
                                               int currencyCodeId, String cardHolderName,
                                               String pinCode, Context context,
                                               IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("appUserId").value(appUserId);
        mStringer.key("amount").value(amount);
        mStringer.key("fee").value(fee);
        mStringer.key("visaNumber").value(cardNumber);
        mStringer.key("agentId").value(agentId);
        mStringer.key("fkCountryCodeID").value(countryCodeId);
        mStringer.key("fkCurrencyCodeId").value(currencyCodeId);
        mStringer.key("cardHolderName").value(cardHolderName);
        mStringer.key("pinCode").value(pinCode);

        invokeWCFService(true, "WithdrawFromAgentToVisa",mStringer,context,callback,TAG);
    }

    /**
     * Stringer-based GetWithdrawFee, separate from the GetWithdrawlFee operation that
     * GetWithdrawalFee calls.
     */
    public static void GetWithdrawFee(int agentId, double amount, int countryId,
                                      Context context,
                                      IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("agentId").value(agentId);
        mStringer.key("amount").value(amount);
        mStringer.key("countryId").value(countryId);

        Timber.e("GetWithdrawFee params " + mStringer.toString());
        invokeWCFService(true, "GetWithdrawFee", mStringer, context, callback, TAG);
    }

    /**
     * Checks an agent's secure code through the stringer path.
     */
    public static void CheckSecureCodeByAgentID(int agentId,
                                                String secureCode, Context context,
                                                IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("agentId").value(agentId);
        mStringer.key("secureCode").value(secureCode);

        invokeWCFService(true, "CheckSecureCodeByAgentID",mStringer,context,callback,TAG);
    }

    /**
     * Looks a company up by swap pay number.
     */
    public static void GetCompanyDetailsBySwapPayNumber(
            String swapPayNumber, Context context,
            IServiceInvokerCallback callback,String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("swapPayNumber",swapPayNumber);

        VolleyServiceHandling.invokeVolley("GetCompanyDetailsBySwapPayNumber",jsonObj,context,callback,TAG);

    }

    /**
     * Looks an agent up by account number and country; the parameters are logged first.
     */
    public static void GetAgentDetailsByUserAccountNumber(
            String userAccountNumber, int countryCodeId,
            Context context,
            IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("userAccountNumber").value(userAccountNumber);
        mStringer.key("countryCodeId").value(countryCodeId);

        Timber.e("GetAgentDetailsByUserAccountNumber params " + mStringer.toString());
        invokeWCFService(true, "GetAgentDetailsByUserAccountNumber", mStringer, context, callback, TAG);
    }

    /**
     * Looks an agent up by mobile number and country over Volley.
     */
    public static void GetAgentDetailsByUserMobileNumber(
            String userMobileNumber, int countryCodeId, Context context,
            IServiceInvokerCallback callback,String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("userMobileNumber",userMobileNumber);
        jsonObj.put("countryCodeId",countryCodeId);

        VolleyServiceHandling.invokeVolley("GetAgentDetailsByUserMobileNumber",jsonObj,context,callback,TAG);
    }

    /**
     * Looks a customer up by the sender's mobile number.
     */
    public static void GetSwapPayCustomerDetailsByMobileNumber(
            String senderMobileNumber, Context context,
            IServiceInvokerCallback callback,String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("senderMobileNumber",senderMobileNumber);

        VolleyServiceHandling.invokeVolley("GetSwapPayCustomerDetailsByMobileNumber",jsonObj,context,callback,TAG);
    }

    /**
     * Asks for the swap pay fee given agent, company, amount, country and currency.
     */
    public static void GetSwapPayFee(int agentId, int companyId, double amount,
                                     int countryCodeId, int currencyCodeId,
                                     Context context,
                                     IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("agentId",agentId);
        jsonObj.put("companyId",companyId);
        jsonObj.put("amount",amount);
        jsonObj.put("countryCodeId",countryCodeId);
        jsonObj.put("currencyCodeId",currencyCodeId);

        VolleyServiceHandling.invokeVolley("GetSwapPayFee",jsonObj,context,callback,TAG);
    }

    /**
     * Asks for the agent-to-agent fee by amount, country and currency.
     */
    public static void GetAgentToAgentFee(double amount, int countryCodeId,
                                          int currencyCodeId, Context context,
                                          IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("amount").value(amount);
        mStringer.key("countryCodeId").value(countryCodeId);
        mStringer.key("currencyCodeId").value(currencyCodeId);

        Timber.e("GetAgentToAgentFee params " + mStringer.toString());
        invokeWCFService(true, "GetAgentToAgentFee", mStringer, context, callback, TAG);
    }

    /**
     * Agent-to-agent swap transfer through the stringer path; timezone goes out as timeZone.
     */
    public static void AddMoneyTransferForAgentToAgentForSwap(int senderAgentId, String receiverUserAccountNumber, double amount, String timezone, String message, int countryCodeId, int currencyCodeId, String pinCode, Context context, IServiceInvokerCallback callback,
                                                              String TAG) throws JSONException {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("senderAgentId").value(senderAgentId);
        mStringer.key("receiverUserAccountNumber").value(receiverUserAccountNumber);
        mStringer.key("amount").value(amount);
        mStringer.key("timeZone").value(timezone);
        mStringer.key("message").value(message);
        mStringer.key("countryCodeId").value(countryCodeId);
        mStringer.key("currencyCodeId").value(currencyCodeId);
        mStringer.key("pinCode ").value(pinCode);

        invokeWCFService(true, "AddMoneyTransferForAgentToAgentForSwap", mStringer, context, callback, TAG);
    }

    /**
     * Swap pay transfer with the device id read from the session. SwapOwnNotes, fee and
     * FeeCurrency are carried in the generic keys field1, field2 and field3, in that order.
     */
    public static void AddMoneyTransferForSwapPay(int senderAgentId,
                                                  int senderCustomerId, String receiverSwapPayNumber,
                                                  double amount, String timezone, String message,
                                                  int countryCodeId, int currencyCodeId,
                                                  String secureCode, String pinCode,
                                                  String SwapOwnNotes, String fee,
                                                  String FeeCurrency, Context context,
                                                  IServiceInvokerCallback callback,
                                                  String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("agentId",senderAgentId);
        jsonObj.put("senderCustomerId",senderCustomerId);
        jsonObj.put("swapPayNumber",receiverSwapPayNumber);
        jsonObj.put("amount",amount);
        jsonObj.put("timeZone",timezone);
        jsonObj.put("message",message);
        jsonObj.put("countryCodeId",countryCodeId);
        jsonObj.put("currencyCodeId",currencyCodeId);
        jsonObj.put("secureCode",secureCode);
        jsonObj.put("pinCode",pinCode);
        jsonObj.put("udId",SessionManager.getUdid(context));
        jsonObj.put("field1",SwapOwnNotes);
        // fee is a String, so it is sent as JSON text, not as a number.
        jsonObj.put("field2",fee);
        jsonObj.put("field3",FeeCurrency);

        VolleyServiceHandling.invokeVolley("AddMoneyTransferForSwapPay",jsonObj,context,callback,TAG);


    }

    /**
     * Looks a customer up by the requested-to mobile number.
     */
    public static void GetCustomerDetailsByMobileNumber(
            String requestedToMobileNumber, Context context,
            IServiceInvokerCallback callback,String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("requestedToMobileNumber",requestedToMobileNumber);

        VolleyServiceHandling.invokeVolley("GetCustomerDetailsByMobileNumber",jsonObj,context,callback,TAG);
    }

    /**
     * Creates a swap request with no pin code or device id, unlike ExecuteApproveSwapMeOutRequest.
     * swapAmount is a boxed Double, so null leaves the key out.
     */
    public static void ExecuteSwapMeOutRequest(int senderCustomerId,
                                               String receiverMobileNumber,
                                               String timezone, Double swapAmount,
                                               String message, Context context,
                                               IServiceInvokerCallback callback,
                                               String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("senderCustomerId",senderCustomerId);
        jsonObj.put("receiverMobileNumber",receiverMobileNumber);
        jsonObj.put("timeZone",timezone);
        jsonObj.put("swapAmount",swapAmount);
        jsonObj.put("message",message);

        VolleyServiceHandling.invokeVolley("ExecuteSwapMeOutRequest",jsonObj,context,callback,TAG);

    }

    /**
     * Lists the incoming swap requests of a customer.
     */
    public static void GetAllSwapMeInRequestsByCustomerId(
            int requestedToCustomerId, Context context,
            IServiceInvokerCallback callback,String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("requestedToCustomerId",requestedToCustomerId);

        VolleyServiceHandling.invokeVolley("GetAllSwapMeInRequestsByCustomerId",jsonObj,context,callback,TAG);
    }

    /**
     * requestedByCustomer goes out as customerId.
     */
    public static void GetSwapMeInRequestReport(int requestedByCustomer,
                                                Context context,
                                                IServiceInvokerCallback callback,
                                                String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("customerId",requestedByCustomer);

        VolleyServiceHandling.invokeVolley("GetSwapMeInRequestReport",jsonObj,context,callback,TAG);
    }

    /**
     * requestedByCustomerId also goes out as customerId.
     */
    public static void GetSwapMeOutRequestReport(
            int requestedByCustomerId,
            Context context,
            IServiceInvokerCallback callback, String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("customerId",requestedByCustomerId);

        VolleyServiceHandling.invokeVolley("GetSwapMeOutRequestReport",jsonObj,context,callback,TAG);
    }

    /**
     * Asks for a swap fee; the date is passed through as the caller's string, with no formatting
     * here.
     */
    public static void GetSwapFee(double amount, int senderId,
                                  int receiverId, int countryCodeId,
                                  int currencyCodeId, String date,
                                  Context context,
                                  IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("Amount",amount);
        jsonObj.put("SenderId",senderId);
        jsonObj.put("ReceiverId",receiverId);
        jsonObj.put("CountryCodeId",countryCodeId);
        jsonObj.put("CurrencyCodeId",currencyCodeId);
        jsonObj.put("Date",date);

        VolleyServiceHandling.invokeVolley("GetSwapFee",jsonObj,context,callback,TAG);
    }

    /**
     * Mpesa fee request; receiverCustomerId goes out as receiverVIPCustomerId.
     */
    public static void MpesaServices_GetMpesaFee(double amount,
                                                 int serviceId, int atAgentId,
                                                 int senderVIPCustomerId,
                                                 int receiverCustomerId,
                                                 Context context,
                                                 IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("amount",amount);
        jsonObj.put("serviceId",serviceId);
        jsonObj.put("atAgentId",atAgentId);
        jsonObj.put("senderVIPCustomerId",senderVIPCustomerId);
        jsonObj.put("receiverVIPCustomerId",receiverCustomerId);

        VolleyServiceHandling.invokeVolley("MpesaServices_GetMpesaFee",jsonObj,context,callback,TAG);
    }

    /**
     * Same six keys as GetSwapFee, sent to GetSwapNonOkapiFee.
     */
    public static void GetSwapNonOkapiFee(double amount,
                                          int senderId, int receiverId,
                                          int countryCodeId, int currencyCodeId,
                                          String currentDate, Context context,
                                          IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("Amount",amount);
        jsonObj.put("SenderId",senderId);
        jsonObj.put("ReceiverId",receiverId);
        jsonObj.put("CountryCodeId",countryCodeId);
        jsonObj.put("CurrencyCodeId",currencyCodeId);
        jsonObj.put("Date",currentDate);

        VolleyServiceHandling.invokeVolley("GetSwapNonOkapiFee",jsonObj,context,callback,TAG);

    }

    /**
     * Fee calculator request with amount, inclusive flag, country, currency, payment and
     * transaction types, and agent id.
     */
    public static void GetAllFeeForCalculator(int vipCustomerId,
                                              boolean isFeeInclusive, double amount,
                                              int countryCodeId, int currencyCodeId,
                                              int paymentType, int transType,
                                              int executorType, int agentId, Context context,
                                              IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("vipCustomerId",vipCustomerId);
        jsonObj.put("isFeeInclusive",isFeeInclusive);
        jsonObj.put("amount",amount);
        jsonObj.put("countryCodeId",countryCodeId);
        jsonObj.put("currencyCodeId",currencyCodeId);
        jsonObj.put("paymentType",paymentType);
        jsonObj.put("transType",transType);
        // the executor type is always sent as 0
        jsonObj.put("executorType",0);
        jsonObj.put("agentId",agentId);

        VolleyServiceHandling.invokeVolley("GetAllFeeForCalculator",jsonObj,context,callback,TAG);
    }

    /**
     * Records acceptance of the biometric terms through the stringer path.
     */
    public static void AgreedOnBiometricTAC(int appUserId,Context context,
                                            IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("appUserId").value(appUserId);
        // deviceType is the long 1L here, while RegisterDeviceDetails puts the int 1.
        mStringer.key("deviceType").value(1L);

        Timber.e("AgreedOnBiometricTAC params "+ mStringer.toString());
        invokeWCFService(true, "AgreedOnBiometricTAC", mStringer, context, callback, TAG);
    }

    /**
     * Registers the device token with a fixed deviceType.
     */
    public static void RegisterDeviceDetails(String deviceToken,Context context,
                                             IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        // putOpt skips a null token without throwing, so the body can be just {"deviceType":1}.
        jsonObj.putOpt("deviceToken",deviceToken);
        jsonObj.put("deviceType",1);

        VolleyServiceHandling.invokeVolley("RegisterDeviceDetails",jsonObj,context,callback,TAG);
    }

    /**
     * Searches champions by name or number; the parameters are logged first.
     */
    public static void GetChampionByNameOrNumber(String championName,
                                                 String championNumber, Context context,
                                                 IServiceInvokerCallback callback, String TAG)
            throws JSONException {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("championName").value(championName);
        mStringer.key("championNumber").value(championNumber);

        Timber.e("GetChampionByNameOrNumber params " + mStringer.toString());
        invokeWCFService(true, "GetChampionByNameOrNumber", mStringer, context, callback, TAG);

    }

    /**
     * Asks for one boolean setting by key.
     */
    public static void GetBool(String key,Context context,
                               IServiceInvokerCallback callback, String TAG)
            throws JSONException {

        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("Key").value(key);
        // The only builder in this class that calls endObject() on its top-level object itself,
        // before logging and dispatch.
        mStringer.endObject();

        Timber.e("GetBool params " + mStringer.toString());
        invokeWCFService(true, "GetBool", mStringer, context, callback, TAG);
    }

    /**
     * Counts a customer's pending friend invites.
     */
    public static void GetCustomerPendingFriendInvitesCount(int customerId,
                                                            Context context,
                                                            IServiceInvokerCallback callback,
                                                            String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("customerId",customerId);

        VolleyServiceHandling.invokeVolley("GetCustomerPendingFriendInvitesCount",jsonObj,context,callback,TAG);
    }

    /**
     * Lists a customer's friend invitations.
     */
    public static void GetCustomerFriendInvitationLists(int customerId,
                                                        Context context,
                                                        IServiceInvokerCallback callback,
                                                        String TAG) throws JSONException {

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("customerId",customerId);

        VolleyServiceHandling.invokeVolley("GetCustomerFriendInvitationLists",jsonObj,context,callback,TAG);
    }

    /**
     * customerId goes out as inviterId and mobileNo as inviteeMobileNumber.
     * UpdateStatusToJoinedAfterSignup sends the same two keys through the stringer path.
     */
    public static void SendRequestToInvitee(int customerId, String mobileNo,
                                            Context context, IServiceInvokerCallback callback, String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("inviterId",customerId);
        jsonObj.put("inviteeMobileNumber",mobileNo);

        VolleyServiceHandling.invokeVolley("SendRequestToInvitee",jsonObj,context,callback,TAG);
    }

    /**
     * Same keys as SendRequestToInvitee, sent as a stringer body after logging.
     */
    public static void UpdateStatusToJoinedAfterSignup(int customerId,
                                                       String mobileNo, Context context,
                                                       IServiceInvokerCallback callback, String TAG) throws JSONException {

        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("inviterId").value(customerId);
        mStringer.key("inviteeMobileNumber").value(mobileNo);

        Timber.e("UpdateStatusToJoinedAfterSignup params " + mStringer.toString());
        invokeWCFService(true, "UpdateStatusToJoinedAfterSignup", mStringer, context, callback, TAG);
    }


    /**
     * Every value comes from the session (app user id, agent id and time zone info), read when the
     * method runs.
     */
    public static void CheckForCashierCode(Context context,IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("appUserId",SessionManager.getappUserId(context));
        jsonObj.put("agentId",SessionManager.getAgentId(context));
        jsonObj.put("timeZoneInfo",SessionManager.getTimeZoneInfo(context));

        VolleyServiceHandling.invokeVolley("CheckForCashierCode",jsonObj,context,callback,TAG);
    }

    /**
     * Looks a card customer up by customer number.
     */
    public static void GetVisaCustomerByCustomerNumber(String customerNumber,
                                                       Context context, IServiceInvokerCallback callback, String TAG)
            throws JSONException {

        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("customerNumber").value(customerNumber);

        Timber.e("AddCard params " + mStringer.toString());
        invokeWCFService(true, "GetVisaCustomerByCustomerNumber", mStringer, context, callback, TAG);
    }

    /**
     * The customerNumber parameter is sent under mobileNumber.
     */
    public static void GetVisaCustomerByMobileNumber(String customerNumber,
                                                     Context context,
                                                     IServiceInvokerCallback callback,String TAG)
            throws JSONException {

        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("mobileNumber").value(customerNumber);

        Timber.e("AddCard params " + mStringer.toString());
        invokeWCFService(true, "GetVisaCustomerByMobileNumber", mStringer, context, callback, TAG);
    }



    /**
     * Both flags are boxed Booleans, so a null one leaves Is3DSecureEnabled or Is3DSecureRequired
     * out of the body.
     */
    public static void Settings(Boolean is3DSecureEnabled, Boolean is3DSecureRequired, Context context,
                                IServiceInvokerCallback callback, String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();

        jsonObj.put("Is3DSecureEnabled",is3DSecureEnabled);
        jsonObj.put("Is3DSecureRequired",is3DSecureRequired);

        VolleyServiceHandling.invokeVolley("Settings",jsonObj,context,callback,TAG);

    }

    /**
     * Asks for a premium customer's balance through the stringer path.
     */
    public static void GetPremiumCustomerBalance(int customerId,
                                                 Context context, IServiceInvokerCallback callback, String TAG)
            throws JSONException {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("customerId").value(customerId);

        Timber.e("GetPremiumCustomerBalance params " + mStringer.toString());
        invokeWCFService(true, "GetPremiumCustomerBalance", mStringer, context, callback, TAG);
    }

    /**
     * Asks for an agent's balance through the stringer path.
     */
    public static void GetAgentUserBalance(int agentId,
                                           Context context, IServiceInvokerCallback callback, String TAG)
            throws JSONException {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("agentId").value(agentId);

        Timber.e("GetAgentUserBalance params " + mStringer.toString());
        invokeWCFService(true, "GetAgentUserBalance", mStringer, context, callback, TAG);
    }

    /**
     * The VIPCustomerId key is shared by all the express saving requests below.
     */
    public static void CreateOrRetrieveSavingAccount(int vipCustomerId,
                                                     Context context, IServiceInvokerCallback callback, String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();

        jsonObj.put("VIPCustomerId",vipCustomerId);

        VolleyServiceHandling.invokeVolley("CreateOrRetrieveSavingAccount",jsonObj,context,callback,TAG);
    }

    /**
     * Deletes one scheduled transfer by id.
     */
    public static void DeleteAutoTransfer(int expExpressSavingAutoTransferId,
                                          Context context, IServiceInvokerCallback callback, String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();

        jsonObj.put("ExpressSavingAutoTransferId",expExpressSavingAutoTransferId);

        VolleyServiceHandling.invokeVolley("DeleteAutoTransfer",jsonObj,context,callback,TAG);
    }

    /**
     * Schedules a transfer into a saving account. amount is a String and transferDate an int, both
     * sent as given.
     */
    public static void ScheduleAutoTransfer(int vipCustomerId,
                                            int fkExpressSavingAccountId, String amount, int transferDate,
                                            String title, Context context, IServiceInvokerCallback callback,
                                            String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();

        jsonObj.put("VIPCustomerId",vipCustomerId);
        jsonObj.put("fkExpressSavingAccountId",fkExpressSavingAccountId);
        jsonObj.put("amount",amount);
        jsonObj.put("transferDate",transferDate);
        jsonObj.put("title",title);


        VolleyServiceHandling.invokeVolley("ScheduleAutoTransfer",jsonObj,context,callback,TAG);
    }

    /**
     * Asks whether the saving account is open.
     */
    public static void IsExpressSavingAccountOpened(int vipCustomerId,
                                                    Context context,
                                                    IServiceInvokerCallback callback,String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("VIPCustomerId",vipCustomerId);

        VolleyServiceHandling.invokeVolley("IsExpressSavingAccountOpened",jsonObj,context,callback,TAG);
    }

    /**
     * Asks for the saving account balance.
     */
    public static void GetExpressSavingAccountBalance(int vipCustomerId,
                                                      Context context,
                                                      IServiceInvokerCallback callback,
                                                      String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("VIPCustomerId",vipCustomerId);

        VolleyServiceHandling.invokeVolley("GetExpressSavingAccountBalance",jsonObj,context,callback,TAG);
    }

    /**
     * Asks for the saving account details.
     */
    public static void GetExpressSavingAccountDetails(int vipCustomerId,
                                                      Context context,
                                                      IServiceInvokerCallback callback, String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("VIPCustomerId",vipCustomerId);

        VolleyServiceHandling.invokeVolley("GetExpressSavingAccountDetails",jsonObj,context,callback,TAG);
    }

    /**
     * Lists the scheduled transfers.
     */
    public static void GetAutoTransfers(int vipCustomerId,
                                        Context context, IServiceInvokerCallback callback, String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("VIPCustomerId",vipCustomerId);

        VolleyServiceHandling.invokeVolley("GetAutoTransfers",jsonObj,context,callback,TAG);
    }

    /**
     * Lists the saving account transactions.
     */
    public static void GetExpressSavingTransactions(int vipCustomerId,
                                                    Context context,
                                                    IServiceInvokerCallback callback, String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("VIPCustomerId",vipCustomerId);

        VolleyServiceHandling.invokeVolley("GetExpressSavingTransactions",jsonObj,context,callback,TAG);
    }

    /**
     * Moves savings to the wallet. amount is a String, and the device id comes from the session.
     */
    public static void TransferFromExpressSavingAccountToWallet(int vipCustomerId,
                                                                String amount, int fkCountryCodeId,
                                                                int fkCurrencyCodeId, Context context,
                                                                IServiceInvokerCallback callback, String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("VIPCustomerId",vipCustomerId);
        jsonObj.put("amount",amount);
        jsonObj.put("fkCountryCodeId",fkCountryCodeId);
        jsonObj.put("fkCurrencyCodeId",fkCurrencyCodeId);
        jsonObj.put("udId", SessionManager.getUdid(context));

        VolleyServiceHandling.invokeVolley("TransferFromExpressSavingAccountToWallet",jsonObj,context,callback,TAG);
    }

    /**
     * Reverse direction of TransferFromExpressSavingAccountToWallet, with the same five keys.
     */
    public static void TransferToExpressSavingAccountFromWallet(int vipCustomerId,
                                                                String amount, int fkCountryCodeId,
                                                                int fkCurrencyCodeId, Context context,
                                                                IServiceInvokerCallback callback, String TAG)
            throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("VIPCustomerId",vipCustomerId);
        jsonObj.put("amount",amount);
        jsonObj.put("fkCountryCodeId",fkCountryCodeId);
        jsonObj.put("fkCurrencyCodeId",fkCurrencyCodeId);
        jsonObj.put("udId", SessionManager.getUdid(context));

        VolleyServiceHandling.invokeVolley("TransferToExpressSavingAccountFromWallet",jsonObj,context,callback,TAG);
    }

    /**
     * groupId goes out under ServiceID, the same key InitializeService fills with a provider id.
     */
    public static void GetServices(int groupId, Context context, IServiceInvokerCallback callback,
                                   String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("ServiceID",groupId);

        VolleyServiceHandling.invokeVolley("GetServices",jsonObj,context,callback,TAG);
    }

    /**
     * Sends the provider id under ServiceID.
     */
    public static void InitializeService(int providerId, Context context, IServiceInvokerCallback callback,
                                         String TAG) throws JSONException {

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("ServiceID",providerId);

        VolleyServiceHandling.invokeVolley("InitializeService",jsonObj,context,callback,TAG);
    }

    /**
     * Wraps the caller's body under JSONInterface next to ServiceID; a null body leaves that key
     * out. PopulatePayment uses the same envelope for a different operation.
     */
    public static void PopulateValidation(JSONObject bodyObject, int providerId, Context context,
                                          IServiceInvokerCallback callback, String TAG) throws JSONException {

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("JSONInterface",bodyObject);
        jsonObj.put("ServiceID",providerId);

        VolleyServiceHandling.invokeVolley("PopulateValidation",jsonObj,context,callback,TAG);

    }

    /**
     * Wraps the caller's body under JSONValidationRequest.
     */
    public static void Validation(JSONObject bodyObject, int providerId, Context context,
                                  IServiceInvokerCallback callback, String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("JSONValidationRequest",bodyObject);
        jsonObj.put("ServiceID",providerId);

        VolleyServiceHandling.invokeVolley("Validation",jsonObj,context,callback,TAG);
    }

    /**
     * Same JSONInterface envelope as PopulateValidation, sent to PopulatePayment.
     */
    public static void PopulatePayment(JSONObject bodyObject, int providerId, Context context,
                                       IServiceInvokerCallback callback,String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("JSONInterface",bodyObject);
        jsonObj.put("ServiceID",providerId);

        VolleyServiceHandling.invokeVolley("PopulatePayment",jsonObj,context,callback,TAG);
    }

    /**
     * Wraps the caller's body under JSONPaymentRequest, with the caller's UDID.
     */
    public static void Payment(JSONObject bodyObject, int providerId, String udId, Context context,
                               IServiceInvokerCallback callback, String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("JSONPaymentRequest",bodyObject);
        jsonObj.put("ServiceID",providerId);
        jsonObj.put("UDID",udId);

        VolleyServiceHandling.invokeVolley("Payment",jsonObj,context,callback,TAG);
    }

    /**
     * Wraps the caller's body under JSONConfirmationRequest.
     */
    public static void Confirmation(JSONObject bodyObject, int providerId, Context context,
                                    IServiceInvokerCallback callback, String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("JSONConfirmationRequest",bodyObject);
        jsonObj.put("ServiceID",providerId);

        VolleyServiceHandling.invokeVolley("Confirmation",jsonObj,context,callback,TAG);
    }


    /**
     * Turns auto pay on or off for one loan; the boxed Active flag is logged with the ids.
     */
    public static void ToggleAutoPay(int customerId, int loanId,
                                     Boolean active, Context context, IServiceInvokerCallback callback,
                                     String TAG) throws JSONException {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("CustomerId").value(customerId);
        mStringer.key("LoanId").value(loanId);
        mStringer.key("Active").value(active);


        Timber.e("ToggleAutoPay params " + mStringer.toString());
        invokeWCFService(true, "ToggleAutoPay", mStringer, context, callback, TAG);

    }

    /**
     * Asks for the auto pay state of one loan.
     */
    public static void GetAutoPayState(int customerId, int loanId, Context context,
                                       IServiceInvokerCallback callback, String TAG) throws JSONException {
        CustomJsonStringer mStringer = new CustomJsonStringer();
        mStringer.object();
        mStringer.key("CustomerId").value(customerId);
        mStringer.key("LoanId").value(loanId);

        Timber.e("GetAutoPayState params " + mStringer.toString());
        invokeWCFService(true, "GetAutoPayState", mStringer, context, callback, TAG);
    }

    /**
     * Only the amount comes from the caller; the customer, country, currency and device ids are
     * read from the session.
     */
    public static void GetSwapOwnFeeInDRC(String amount, Context context,
                                          IServiceInvokerCallback callback, String TAG) throws JSONException {

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("CustomerId", SessionManager.getVIPCustomerId(context));
        jsonObj.put("Amount", amount);
        jsonObj.put("CountryCodeId", SessionManager.getCountryCodeId(context));
        jsonObj.put("CurrencyCodeId", SessionManager.getCurrencyCodeId(context));
        jsonObj.put("UDID", SessionManager.getUdid(context));

        VolleyServiceHandling.invokeVolley("GetSwapOwnFeeInDRC", jsonObj, context, callback, TAG);
    }

    /**
     * Asks for the APG country list, with the caller's UDID.
     */
    public static void GetAPGCountryList(String udid, Context context,
                                         IServiceInvokerCallback callback, String TAG) throws JSONException {

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("UDID", udid);

        VolleyServiceHandling.invokeVolley("GetAPGCountryList", jsonObj, context, callback, TAG);
    }

    /**
     * receivingCountryCode2 goes out as countryCode2.
     */
    public static void GetAPGWallets(String udid, String receivingCountryCode2,
                                     Context context, IServiceInvokerCallback callback, String TAG) throws JSONException {

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("countryCode2", receivingCountryCode2);
        jsonObj.put("UDID", udid);

        VolleyServiceHandling.invokeVolley("GetAPGWallets", jsonObj, context, callback, TAG);


    }

    /**
     * Same two keys as GetAPGWallets, sent to GetAPGBanks.
     */
    public static void GetAPGBanks(String udid, String receivingCountryCode2,
                                   Context context, IServiceInvokerCallback callback, String TAG) throws JSONException {

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("countryCode2", receivingCountryCode2);
        jsonObj.put("UDID", udid);

        VolleyServiceHandling.invokeVolley("GetAPGBanks", jsonObj, context, callback, TAG);
    }

    /**
     * amount is an int, so only whole units can be sent.
     */
    public static void GetExchangeRate(int amount, String fromCurrencyCode, String toCurrencyCode,
                                       String udid, Context context, IServiceInvokerCallback callback,
                                       String TAG) throws JSONException {


        JSONObject jsonObj = new JSONObject();
        jsonObj.put("amount", amount);
        jsonObj.put("fromCurrencyCode", fromCurrencyCode);
        jsonObj.put("toCurrencyCode", toCurrencyCode);
        jsonObj.put("UDID", udid);

        VolleyServiceHandling.invokeVolley("GetExchangeRate", jsonObj, context, callback, TAG);
    }

    /**
     * Asks for the APG sources of funds, with the caller's UDID.
     */
    public static void GetAPGSourceOfFunds(String udid, Context context,
                                           IServiceInvokerCallback callback, String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("UDID", udid);

        VolleyServiceHandling.invokeVolley("GetAPGSourceOfFunds", jsonObj, context, callback, TAG);
    }

    /**
     * Asks for the APG transaction purposes, with the caller's UDID.
     */
    public static void GetAPGPurposeOfTransaction(String udid, Context context,
                                                  IServiceInvokerCallback callback, String TAG) throws JSONException {

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("UDID", udid);

        VolleyServiceHandling.invokeVolley("GetAPGPurposeOfTransaction", jsonObj, context, callback, TAG);
    }

    /**
     * amount is a String here, and serviceId goes out as ServiceID.
     */
    public static void GetAPGFee(String udid, String amount, int customerId, int agentId,
                                 int serviceId, String receivingCountryCode2, Context context,
                                 IServiceInvokerCallback callback, String TAG) throws JSONException {

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("UDID", udid);
        jsonObj.put("amount", amount);
        jsonObj.put("customerId", customerId);
        jsonObj.put("agentId", agentId);
        jsonObj.put("ServiceID", serviceId);
        jsonObj.put("receivingCountryCode2", receivingCountryCode2);

        VolleyServiceHandling.invokeVolley("GetAPGFee", jsonObj, context, callback, TAG);

    }

    /**
     * Sends an APG transfer. APGAccount goes out as ReceiverWalletNumber, receiverAccount as
     * ReceiverIBAN, the receiver's names as beneficiaryFirstName and beneficiaryLastName,
     * receiverCountry as receiverCountryID and secureCode as code.
     */
    public static void SendToAPG(int customerId, String APGAccount,
                                 String receiverAccount, String amount, String message,
                                 String trChannel, String countryWallet, String toCountry,
                                 String source, String purpose, String receiversFirstName,
                                 String receiversLastName, String bankSwiftCode,
                                 String toBankAccountNumber, String receiverCurrencyType,
                                 int agentId, int receiverCountry, String receivingCountryCode2,
                                 int serviceId, String secureCode, String udid,
                                 Context context, IServiceInvokerCallback callback,
                                 String TAG) throws JSONException {

        JSONObject jsonObj = new JSONObject();

        jsonObj.put("SenderCustomerId", customerId);
        jsonObj.put("ReceiverWalletNumber", APGAccount);
        jsonObj.put("ReceiverIBAN", receiverAccount);
        jsonObj.put("Amount", amount);
        jsonObj.put("Message", message);
        jsonObj.put("trChannel", trChannel);
        jsonObj.put("countryWallet", countryWallet);
        jsonObj.put("toCountry", toCountry);
        jsonObj.put("Source", source);
        jsonObj.put("Purpose", purpose);
        jsonObj.put("beneficiaryFirstName", receiversFirstName);
        jsonObj.put("beneficiaryLastName", receiversLastName);
        jsonObj.put("bankSwiftCode", bankSwiftCode);
        jsonObj.put("toBankAccountNumber", toBankAccountNumber);
        jsonObj.put("receiverCurrencyType", receiverCurrencyType);
        jsonObj.put("agentId", agentId);
        jsonObj.put("receiverCountryID", receiverCountry);
        jsonObj.put("receivingCountryCode2", receivingCountryCode2);
        jsonObj.put("ServiceID", serviceId);
        jsonObj.put("code", secureCode);
        jsonObj.put("UDID", udid);


        VolleyServiceHandling.invokeVolley("SendToAPG", jsonObj, context, callback, TAG);

    }

    /**
     * startDate and endDate go out as fromDate and toDate, and pageIndex as pageNumber.
     */
    public static void GetReservedAmounts(String udid, String startDate, String endDate,
                                          int customerId, int pageIndex, int pageSize,
                                          Context context, IServiceInvokerCallback callback,
                                          String TAG) throws JSONException {

        JSONObject jsonObj = new JSONObject();

        jsonObj.put("UDID", udid);
        jsonObj.put("fromDate", startDate);
        jsonObj.put("toDate", endDate);
        jsonObj.put("customerId", customerId);
        jsonObj.put("pageNumber", pageIndex);
        jsonObj.put("pageSize", pageSize);

        VolleyServiceHandling.invokeVolley("GetReservedAmounts", jsonObj, context, callback, TAG);
    }


    /**
     * Pincode and Message come from the caller; the customer, country, currency and device ids
     * come from the session.
     */
    public static void ExecuteSwapOwnTransactionInDRC(String amount,String pinCode,String Message,
                                                      Context context, IServiceInvokerCallback callback,
                                                      String TAG) throws JSONException {

        JSONObject jsonObj = new JSONObject();

        jsonObj.put("CustomerId", SessionManager.getVIPCustomerId(context));
        jsonObj.put("Amount", amount);
        jsonObj.put("Pincode", pinCode);
        jsonObj.put("Message", Message);
        jsonObj.put("CountryCodeId", SessionManager.getCountryCodeId(context));
        jsonObj.put("CurrencyCodeId", SessionManager.getCurrencyCodeId(context));
        jsonObj.put("UDID", SessionManager.getUdid(context));

        VolleyServiceHandling.invokeVolley("ExecuteSwapOwnTransactionInDRC", jsonObj, context, callback, TAG);

    }

    /**
     * Looks a merchant up by id, with the device and customer ids from the session.
     */
    public static void GetMerchantDetails(int merchantId, Context context,
                                          IServiceInvokerCallback callback, String TAG) throws JSONException {

        JSONObject jsonObj = new JSONObject();

        jsonObj.put("MerchantID", merchantId);
        jsonObj.put("UDID", SessionManager.getUdid(context));
        jsonObj.put("CustomerId", SessionManager.getVIPCustomerId(context));


        VolleyServiceHandling.invokeVolley("GetMerchantDetails", jsonObj, context, callback, TAG);

    }

    /**
     * merchantPayload is nested whole under MerchantPayload. amount is a boxed Double, so null
     * omits it; pinCode is an int, so the pin goes out as a number.
     */
    public static void ExecuteVisaQRPayment(JSONObject merchantPayload, Double amount, String message,
                                            int pinCode, Context context, IServiceInvokerCallback callback,
                                            String TAG) throws JSONException {

        JSONObject jsonObj = new JSONObject();

        jsonObj.put("MerchantPayload", merchantPayload);
        jsonObj.put("Amount", amount);
        jsonObj.put("Message", message);
        jsonObj.put("Pincode", pinCode);
        jsonObj.put("UDID", SessionManager.getUdid(context));
        jsonObj.put("VIPCustomerId", SessionManager.getVIPCustomerId(context));


        VolleyServiceHandling.invokeVolley("ExecuteVisaQRPayment", jsonObj, context, callback, TAG);
    }

    /**
     * Sends the raw QR data with the session's customer and device ids.
     */
    public static void GetQRCodeDetails(String qrCodeData,Context context, IServiceInvokerCallback callback,
                                        String TAG) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("CustomerId", SessionManager.getVIPCustomerId(context));
        jsonObj.put("QRCodeData", qrCodeData);
        jsonObj.put("UDID", SessionManager.getUdid(context));


        VolleyServiceHandling.invokeVolley("GetQRCodeDetails", jsonObj, context, callback, TAG);
    }
    /**
     * Asks for the fee of a QR payment; no device id is sent.
     */
    public static void GetVISAQRPaymentFee(Double amount, Context context, IServiceInvokerCallback callback,
                                           String TAG) throws JSONException{
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("Amount", amount);
        jsonObj.put("CustomerId", SessionManager.getVIPCustomerId(context));


        VolleyServiceHandling.invokeVolley("GetVISAQRPaymentFee", jsonObj, context, callback, TAG);
    }

    /**
     * Lists the mobile money providers for a country, with the session's device id.
     */
    public static void GetMobileMoneyProviders(int coutryCodeId,Context context, IServiceInvokerCallback callback,
                                               String TAG) throws JSONException{
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("CountryCodeId", coutryCodeId);
        jsonObj.put("UDID", SessionManager.getUdid(context));

        VolleyServiceHandling.invokeVolley("GetMobileMoneyProviders", jsonObj, context, callback, TAG);
    }

    /**
     * Asks for the fee of sending to mobile money; amount is an int.
     */
    public static void GetOkapiToMobileMoneyFee(String mobileProvider, int amount, Context context,
                                                IServiceInvokerCallback callback,
                                                String TAG) throws JSONException{
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("Provider", mobileProvider);
        jsonObj.put("Amount", amount);
        jsonObj.put("CustomerId", SessionManager.getVIPCustomerId(context));
        jsonObj.put("UDID", SessionManager.getUdid(context));

        VolleyServiceHandling.invokeVolley("GetOkapiToMobileMoneyFee", jsonObj, context, callback, TAG);
    }

    /**
     * Reverse-direction fee, with the same four keys.
     */
    public static void GetMobileMoneyToOkapiFee(String mobileProvider, int amount, Context context,
                                                IServiceInvokerCallback callback,
                                                String TAG) throws JSONException{
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("Provider", mobileProvider);
        jsonObj.put("Amount", amount);
        jsonObj.put("CustomerId", SessionManager.getVIPCustomerId(context));
        jsonObj.put("UDID", SessionManager.getUdid(context));

        VolleyServiceHandling.invokeVolley("GetMobileMoneyToOkapiFee", jsonObj, context, callback, TAG);
    }

    /**
     * Executes the transfer; mobileNumber goes out as PhoneNumber and mobileProvider as Provider.
     */
    public static void ExecuteOkapiToMobileMoneyTransaction(String code, int amount, String description,
                                                            String mobileNumber, String mobileProvider,Context context,
                                                            IServiceInvokerCallback callback,String TAG) throws JSONException{
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("CustomerId", SessionManager.getVIPCustomerId(context));
        jsonObj.put("Code", code);
        jsonObj.put("Amount", amount);
        jsonObj.put("Description", description);
        jsonObj.put("PhoneNumber", mobileNumber);
        jsonObj.put("Provider", mobileProvider);
        jsonObj.put("UDID", SessionManager.getUdid(context));

        VolleyServiceHandling.invokeVolley("ExecuteOkapiToMobileMoneyTransaction", jsonObj, context, callback, TAG);
    }

    /**
     * transactionId goes out as IntentId and token as Token.
     * AuthorizeMobileMoneyToOkapiTransaction sends the same two keys together with Otp.
     */
    public static void AttemptMobileMoneyToOkapiTransaction(int mAmount, String transactionId, String token, String phoneNumber,
                                                            String providerCode, Context context, IServiceInvokerCallback callback, String TAG) throws JSONException{
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("Amount", mAmount);
        jsonObj.put("CustomerId", SessionManager.getVIPCustomerId(context));
        jsonObj.put("IntentId", transactionId);
        jsonObj.put("Token", token);
        jsonObj.put("PhoneNumber", phoneNumber);
        jsonObj.put("Provider", providerCode);
        jsonObj.put("UDID", SessionManager.getUdid(context));

        VolleyServiceHandling.invokeVolley("AttemptMobileMoneyToOkapiTransaction", jsonObj, context, callback, TAG);
    }

    /**
     * Sends the intent id, the context token and the one-time code under IntentId, Token and Otp,
     * with the session's customer and device ids.
     */
    public static void AuthorizeMobileMoneyToOkapiTransaction(String intentID,String transactionContextToken,String otp,Context context,
                                                              IServiceInvokerCallback callback,String TAG) throws JSONException{
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("CustomerId", SessionManager.getVIPCustomerId(context));
        jsonObj.put("IntentId", intentID);
        jsonObj.put("Token", transactionContextToken);
        jsonObj.put("Otp", otp);
        jsonObj.put("UDID", SessionManager.getUdid(context));

        VolleyServiceHandling.invokeVolley("AuthorizeMobileMoneyToOkapiTransaction", jsonObj, context, callback, TAG);
    }

}
