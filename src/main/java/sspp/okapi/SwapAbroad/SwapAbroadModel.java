/*
 * Holds the data of one transfer between a sender and a receiver: ids, amounts and fees,
 * transaction numbers, status texts, country and currency codes, receiver details and the 3DSecure
 * and ACS strings. Most members are plain getter and setter pairs. Three methods fill a subset of
 * fields from a JSONObject with fixed keys: initializeAuthorizeService reads five keys,
 * initializeFee reads those plus the fee breakdown, and initializeExecute reads the widest set.
 * None of them passes a JSONException on, so a caller keeps working with whatever fields were
 * assigned before the failing key.
 */
package sspp.okapi.SwapAbroad;

import org.json.JSONException;
import org.json.JSONObject;


public class SwapAbroadModel {
    /**
     * Integer ids default to 0 until a setter or initializeExecute assigns them, so a reader sees
     * 0 for any id the response did not carry. SourceOfFunds and purposeOfTransaction are filled
     * only by their setters, because no JSON method reads them.
     */
    int SwapAbroadId, ServiceId, SenderAppId,SenderVIPId,SenderCardId,
    RcvAppId, RcvVIPId, RcvCardId, ReceiverCountryCodeId, ReceiverCurrencyCodeId, FeeId, executorAppUserId, SourceOfFunds,purposeOfTransaction;
    /**
     * Money values are doubles that start at 0.0. Fee is set only by initializeExecute and setFee;
     * initializeFee fills SenderFee and ReceiverFee but leaves Fee untouched.
     */
    double Amount,Fee, SenderFee, ReceiverFee, TotalToPay, TotalToReceive, TotalToReceiveInReceiverCountry;

    /**
     * These strings start empty rather than null, so their getters return "" before any
     * assignment. A setter can still store null, because none of them checks its argument.
     */
    String ServiceName = "", SenderAccountType = "", ReceiverAccountType = "", Date = "", SenderTransactionNumber = "",
            ReceivingTransactionNumber = "", Code = "", Message = "", ErrorMessage = "", ReceivingCountryURL = "",
            SenderCurrency = "", ReceiverCurrency = "";
    /**
     * requestType is read by all three JSON methods, while CountryCodeId and CurrencyCodeId are
     * read only by initializeExecute.
     */
    int requestType, CountryCodeId, CurrencyCodeId;
    boolean IsDone;
    /**
     * Public and also exposed through isTawakal and setTawakal, so direct writes and setter writes
     * change the same value; no JSON method sets it.
     */
    public boolean IsTawakal;
    int AgentId;
    /**
     * hashKey has no initializer and stays null until setHashKey, unlike Error, which starts
     * empty. No JSON method reads either field.
     */
    String hashKey, Error = "";
    /**
     * IsSuccess changes only through setSuccess, while ReceiverIsQA is also filled by
     * initializeExecute.
     */
    boolean IsSuccess, ReceiverIsQA;
    String udId = "", SenderCountryCode3 = "", SenderCountryCodeNum = "",
            ReceiverCountryCode3 = "", ReceiverCountryCodeNum = "";
    /**
     * Unlike the strings above, these two provider fields and the location and agent strings below
     * start as null.
     */
    String ReceiverMobileMoneyProviderId;
    String ReceiverMobileMoneyProviderName;
    /**
     * Private, so these two strings are reached only through their accessors. Both start empty and
     * are filled by initializeExecute or the setters.
     */
    private String JWT3DSecure = "", CMPI3DSecure = "";
    /**
     * Defaults to false until initializeExecute reads JwTValidationRequired or the setter runs.
     */
    boolean JwTValidationRequired;
    String ReceiverLocationCode;
    String ReceiverLocationName;
    String ReceivingAgentCode;
    /**
     * City and bank ids default to 0. Like the bank account, name and mobile strings next to them,
     * they are set only through setters and never from JSON.
     */
    private int ReceiverCityId, ReceiverBankId;
    private String ReceiverBankAccountNo = "", ReceiverFirstName = "", ReceiverSurname = "", ReceiverMobile = "";


    /**
     * The public fields from here down to MobileMoneyProviderName also have accessors, so
     * assigning a field directly and calling its setter change the same value.
     */
    public String ReceiverMiddleName="";

    public String ReceiverTPlusAccountNumber = "";
    public String ReceiverAccountName = "";
    public String ReceiverAddress = "";
    public String ReceiverCustomerID = "";
    public String ReceiverCustomerType = "";
    /**
     * This int is separate from the String ReceiverMobileMoneyProviderId, and each has its own
     * name field. Setting one pair does not change the other.
     */
    public int MobileMoneyProviderId=0;
    public String MobileMoneyProviderName = "";

    /**
     * Private strings reached only through their accessors. All start empty, and no JSON method
     * fills them.
     */
    private String ACSResponseMessage = "", ACSUrl = "", ACSRquestMessage = "", MD = "";
    public String getReceiverMobileMoneyProviderId(){return ReceiverMobileMoneyProviderId;}
    public void setReceiverMobileMoneyProviderId(String ReceiverMobileMoneyProviderId){this.ReceiverMobileMoneyProviderId = ReceiverMobileMoneyProviderId;}

    public String getReceiverMobileMoneyProviderName(){return ReceiverMobileMoneyProviderName;}
    public void setReceiverMobileMoneyProviderName(String ReceiverMobileMoneyProviderName){this.ReceiverMobileMoneyProviderName = ReceiverMobileMoneyProviderName;}

    public String getReceiverMiddleName(){return ReceiverMiddleName;}
    public void setReceiverMiddleName(String ReceiverMiddleName){this.ReceiverMiddleName = ReceiverMiddleName;}

    public String getReceiverTPlusAccountNumber(){return ReceiverTPlusAccountNumber;};
    public void setReceiverTPlusAccountNumber(String ReceiverTPlusAccountNumber){this.ReceiverTPlusAccountNumber = ReceiverTPlusAccountNumber;};

    public String getReceiverAccountName(){return ReceiverAccountName;};
    public void setReceiverAccountName(String ReceiverAccountName){this.ReceiverAccountName = ReceiverAccountName;};

    public String getReceiverAddress(){return ReceiverAddress;};
    public void setReceiverAddress(String ReceiverAddress){this.ReceiverAddress = ReceiverAddress;};

    public String getReceiverCustomerID(){return ReceiverCustomerID;};
    public void setReceiverCustomerID(String ReceiverCustomerID){this.ReceiverCustomerID = ReceiverCustomerID;};

    public String getReceiverCustomerType(){return ReceiverCustomerType;};
    public void setReceiverCustomerType(String ReceiverCustomerType){this.ReceiverCustomerType = ReceiverCustomerType;};

    public int getMobileMoneyProviderId(){return MobileMoneyProviderId;};
    public void setMobileMoneyProviderId(int MobileMoneyProviderId){this.MobileMoneyProviderId = MobileMoneyProviderId;};

    public String getMobileMoneyProviderName(){return MobileMoneyProviderName;};
    public void setMobileMoneyProviderName(String MobileMoneyProviderName){this.MobileMoneyProviderName = MobileMoneyProviderName;};


    public boolean isTawakal() {return IsTawakal;}

    public void setTawakal(boolean tawkal) {
        this.IsTawakal = tawkal;
    }

    /**
     * Both flags default to false. Callers must use the exact spellings getIsEurope, setIsEurope,
     * getIsReceiverEuropeCountry and setisReceiverEuropeCountry.
     */
    private boolean isEurope;
    private boolean isReceiverEuropeCountry;

    /**
     * Leaves every field at its initializer or Java default. An instance is filled afterwards
     * through setters or one of the initialize methods.
     */
    public SwapAbroadModel() {

    }

    public String getReceiverLocationCode() {return ReceiverLocationCode;}

    public void setReceiverLocationCode(String ReceiverLocationCode) {
        this.ReceiverLocationCode = ReceiverLocationCode;
    }

    public String getReceiverLocationName() {
        return ReceiverLocationName;
    }

    public void setReceiverLocationName(String ReceiverLocationName) {
        this.ReceiverLocationName = ReceiverLocationName;
    }

    public String getReceivingAgentCode() {return ReceivingAgentCode;}

    public void setReceivingAgentCode(String ReceivingAgentCode) {
        this.ReceivingAgentCode = ReceivingAgentCode;
    }

    public int getReceiverCityId() {
        return this.ReceiverCityId;
    }

    public void setReceiverCityId(int receiverCityId) {
        this.ReceiverCityId = receiverCityId;
    }

    public int getReceiverBankId() {
        return this.ReceiverBankId;
    }

    public void setReceiverBankId(int receiverBankId) {
        this.ReceiverBankId = receiverBankId;
    }

    public String getReceiverBankAccountNo() {
        return this.ReceiverBankAccountNo;
    }

    public void setReceiverBankAccountNo(String receiverBankAccountNo) {
        this.ReceiverBankAccountNo = receiverBankAccountNo;
    }

    public String getReceiverFirstName() {
        return this.ReceiverFirstName;
    }

    public void setReceiverFirstName(String receiverFirstName) {
        this.ReceiverFirstName = receiverFirstName;
    }

    public String getReceiverSurname() {
        return this.ReceiverSurname;
    }

    public void setReceiverSurname(String receiverSurname) {
        this.ReceiverSurname = receiverSurname;
    }

    public String getReceiverMobile() {
        return this.ReceiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.ReceiverMobile = receiverMobile;
    }

    public int getSwapAbroadId() {
        return this.SwapAbroadId;
    }

    public void setSwapAbroadId(int swapAbroadId) {
        this.SwapAbroadId = swapAbroadId;
    }

    public int getServiceId() {
        return this.ServiceId;
    }

    public void setServiceId(int serviceId) {
        this.ServiceId = serviceId;
    }

    public String getServiceName() {
        return this.ServiceName;
    }

    public void setServiceName(String serviceName) {
        this.ServiceName = serviceName;
    }

    public String getSenderAccountType() {
        return this.SenderAccountType;
    }

    public void setSenderAccountType(String senderAccountType) {
        this.SenderAccountType = senderAccountType;
    }

    public String getReceiverAccountType() {
        return this.ReceiverAccountType;
    }

    public void setReceiverAccountType(String receiverAccountType) {
        this.ReceiverAccountType = receiverAccountType;
    }

    public int getRequestType() {
        return this.requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getSenderAppId() {
        return this.SenderAppId;
    }

    public void setSenderAppId(int senderAppId) {
        this.SenderAppId = senderAppId;
    }

    public int getSenderVIPId() {
        return this.SenderVIPId;
    }

    public void setSenderVIPId(int senderVIPId) {
        this.SenderVIPId = senderVIPId;
    }

    public int getSenderCardId() {
        return this.SenderCardId;
    }

    public void setSenderCardId(int senderCardId) {
        this.SenderCardId = senderCardId;
    }

    public int getRcvAppId() {
        return this.RcvAppId;
    }

    public void setRcvAppId(int receiverAppId) {
        this.RcvAppId = receiverAppId;
    }

    public int getRcvVIPId() {
        return this.RcvVIPId;
    }

    public void setRcvVIPId(int receiverVIPId) {
        this.RcvVIPId = receiverVIPId;
    }

    public int getRcvCardId() {
        return this.RcvCardId;
    }

    public void setRcvCardId(int receiverCardId) {
        this.RcvCardId = receiverCardId;
    }

    public int getFeeId() {
        return this.FeeId;
    }

    public void setFeeId(int feeId) {
        this.FeeId = feeId;
    }

    public double getAmount() {
        return this.Amount;
    }

    public void setAmount(double amount) {
        this.Amount = amount;
    }

    public double getFee() {
        return this.Fee;
    }

    public void setFee(double fee) {
        this.Fee = fee;
    }

    public double getSenderFee() {
        return this.SenderFee;
    }

    public void setSenderFee(double senderFee) {
        this.SenderFee = senderFee;
    }

    public double getReceiverFee() {
        return this.ReceiverFee;
    }

    public void setReceiverFee(double receiverFee) {
        this.ReceiverFee = receiverFee;
    }

    public double getTotalToPay() {
        return this.TotalToPay;
    }

    public void setTotalToPay(double totalToPay) {
        this.TotalToPay = totalToPay;
    }

    public double getTotalToReceive() {
        return this.TotalToReceive;
    }

    public void setTotalToReceive(double totalToReceive) {
        this.TotalToReceive = totalToReceive;
    }

    public double getTotalToReceiveInReceiverCountry() {
        return this.TotalToReceiveInReceiverCountry;
    }

    public void setTotalToReceiveInReceiverCountry(double totalToReceiveInReceiverCountry) {
        this.TotalToReceiveInReceiverCountry = totalToReceiveInReceiverCountry;
    }

    public String getDate() {
        return this.Date;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    public String getReceivingTransactionNumber() {
        return this.ReceivingTransactionNumber;
    }

    public void setReceivingTransactionNumber(String receivingTransactionNumber) {
        this.ReceivingTransactionNumber = receivingTransactionNumber;
    }

    public boolean isDone() {
        return this.IsDone;
    }

    public void setDone(boolean done) {
        this.IsDone = done;
    }

    public int getAgentId() {
        return this.AgentId;
    }

    public void setAgentId(int agentId) {
        this.AgentId = agentId;
    }

    public String getCode() {
        return this.Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getMessage() {
        return this.Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public String getErrorMessage() {
        return this.ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.ErrorMessage = errorMessage;
    }

    public int getCountryCodeId() {
        return this.CountryCodeId;
    }

    public void setCountryCodeId(int countryCodeId) {
        this.CountryCodeId = countryCodeId;
    }

    public int getCurrencyCodeId() {return this.CurrencyCodeId;}

    public void setCurrencyCodeId(int currencyCodeId) {
        this.CurrencyCodeId = currencyCodeId;
    }

    public int getExecutorAppUserId() {
        return this.executorAppUserId;
    }

    public void setExecutorAppUserId(int executorAppUserId) {
        this.executorAppUserId = executorAppUserId;
    }

    public int getReceiverCountryCodeId() {return this.ReceiverCountryCodeId;}

    public void setReceiverCountryCodeId(int receiverCountryCodeId) {
        this.ReceiverCountryCodeId = receiverCountryCodeId;
    }

    public int getReceiverCurrencyCodeId() {return this.ReceiverCurrencyCodeId;}

    public void setReceiverCurrencyCodeId(int receiverCurrencyCodeId) {
        this.ReceiverCurrencyCodeId = receiverCurrencyCodeId;
    }

    public String getReceivingCountryURL() {
        return this.ReceivingCountryURL;
    }

    public void setReceivingCountryURL(String receivingCountryURL) {
        this.ReceivingCountryURL = receivingCountryURL;
    }

    public String getHashKey() {
        return this.hashKey;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public String getError() {
        return this.Error;
    }

    public void setError(String error) {
        this.Error = error;
    }

    public boolean isSuccess() {
        return this.IsSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.IsSuccess = isSuccess;
    }

    public String getUdId() {
        return this.udId;
    }

    public void setUdId(String udId) {
        this.udId = udId;
    }

    public String getSenderTransactionNumber() {
        return this.SenderTransactionNumber;
    }

    public void setSenderTransactionNumber(String senderTransactionNumber) {
        this.SenderTransactionNumber = senderTransactionNumber;
    }

    public String getSenderCurrency() {
        return this.SenderCurrency;
    }

    public void setSenderCurrency(String senderCurrency) {
        this.SenderCurrency = senderCurrency;
    }

    public String getReceiverCurrency() {
        return this.ReceiverCurrency;
    }

    public void setReceiverCurrency(String receiverCurrency) {
        this.ReceiverCurrency = receiverCurrency;
    }

    public String getSenderCountryCode3() {
        return this.SenderCountryCode3;
    }

    public void setSenderCountryCode3(String senderCountryCode3) {
        this.SenderCountryCode3 = senderCountryCode3;
    }

    public String getSenderCountryCodeNum() {
        return this.SenderCountryCodeNum;
    }

    public void setSenderCountryCodeNum(String senderCountryCodeNum) {
        this.SenderCountryCodeNum = senderCountryCodeNum;
    }

    public String getReceiverCountryCode3() {
        return this.ReceiverCountryCode3;
    }

    public void setReceiverCountryCode3(String receiverCountryCode3) {
        this.ReceiverCountryCode3 = receiverCountryCode3;
    }

    public String getReceiverCountryCodeNum() {
        return this.ReceiverCountryCodeNum;
    }

    public void setReceiverCountryCodeNum(String receiverCountryCodeNum) {
        this.ReceiverCountryCodeNum = receiverCountryCodeNum;
    }

    public boolean isReceiverIsQA() {
        return this.ReceiverIsQA;
    }

    public void setReceiverIsQA(boolean receiverIsQA) {
        this.ReceiverIsQA = receiverIsQA;
    }

    public String getJWT3DSecure() {
        return this.JWT3DSecure;
    }

    public void setJWT3DSecure(String JWT3DSecure) {
        this.JWT3DSecure = JWT3DSecure;
    }

    public String getCMPI3DSecure() {
        return this.CMPI3DSecure;
    }

    public void setCMPI3DSecure(String CMPI3DSecure) {
        this.CMPI3DSecure = CMPI3DSecure;
    }

    public boolean isJwTValidationRequired() {
        return this.JwTValidationRequired;
    }

    public void setJwTValidationRequired(boolean jwTValidationRequired) {
        this.JwTValidationRequired = jwTValidationRequired;
    }


    /**
     * Reads only the service identity and the request type. Keys are read in order, so when one is
     * missing or has the wrong type, the fields before it are already overwritten and the rest
     * keep their previous values. The exception is printed and not passed on, so the caller cannot
     * tell a partial load from a full one.
     */
    public void initializeAuthorizeService(JSONObject obj) {

        try {

            this.ServiceId = obj.getInt("ServiceId");
            this.ServiceName = obj.getString("ServiceName");
            this.SenderAccountType = obj.getString("SenderAccountType");
            this.ReceiverAccountType = obj.getString("ReceiverAccountType");
            this.requestType = obj.getInt("requestType");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same five keys as initializeAuthorizeService plus the fee breakdown and sender country
     * codes. Assignments stop at the first missing or mistyped key; the exception is printed and
     * the amount and fee totals are zeroed as in initializeFeeNull.
     */
    public void initializeFee(JSONObject obj) {

        try {

            this.ServiceId = obj.getInt("ServiceId");
            this.ServiceName = obj.getString("ServiceName");
            this.SenderAccountType = obj.getString("SenderAccountType");
            this.ReceiverAccountType = obj.getString("ReceiverAccountType");
            this.requestType = obj.getInt("requestType");
            this.FeeId = obj.getInt("FeeId");
            this.Amount = obj.getDouble("Amount");
            this.SenderFee = obj.getDouble("SenderFee");
            this.ReceiverFee = obj.getDouble("ReceiverFee");
            this.TotalToPay = obj.getDouble("TotalToPay");
            this.TotalToReceive = obj.getDouble("TotalToReceive");
            this.TotalToReceiveInReceiverCountry = obj.getDouble("TotalToReceiveInReceiverCountry");
            this.SenderCountryCode3 = obj.getString("SenderCountryCode3");
            this.SenderCountryCodeNum = obj.getString("SenderCountryCodeNum");


        } catch (JSONException e) {
            e.printStackTrace();
            // The reset also hits values that were read successfully. For example, a missing
            // SenderCountryCode3 comes after Amount has been read as 100.0, yet Amount ends at 0.
            // ServiceId and the other fields assigned before the failure keep their new values.
            initializeFeeNull();
        }

    }

    /**
     * Resets the six amount and total fields to 0 but leaves Fee, FeeId and the service fields as
     * they were. Because it is public, a caller can also clear the amounts without a failed parse.
     */
    public void initializeFeeNull() {

        this.Amount = 0;
        this.SenderFee = 0;
        this.ReceiverFee = 0;
        this.TotalToPay = 0;
        this.TotalToReceive = 0;
        this.TotalToReceiveInReceiverCountry = 0;

    }

    /**
     * Fills the widest set of fields, from ids and amounts through transaction numbers, status
     * texts, and country and currency codes to the 3DSecure strings. It does not read the receiver
     * name, bank, mobile, provider, location or ACS fields, so those must come from setters.
     * Unlike initializeFee, a failing key zeroes nothing: fields before it hold new values and
     * fields after it keep old ones.
     */
    public void initializeExecute(JSONObject obj) {

        try {

            this.SwapAbroadId = obj.getInt("SwapAbroadId");
            this.ServiceId = obj.getInt("ServiceId");
            this.ServiceName = obj.getString("ServiceName");
            this.SenderAccountType = obj.getString("SenderAccountType");
            this.ReceiverAccountType = obj.getString("ReceiverAccountType");
            this.requestType = obj.getInt("requestType");
            this.SenderAppId = obj.getInt("SenderAppId");
            this.SenderVIPId = obj.getInt("SenderVIPId");
            this.SenderCardId = obj.getInt("SenderCardId");
            this.RcvAppId = obj.getInt("RcvAppId");
            this.RcvVIPId = obj.getInt("RcvVIPId");
            this.RcvCardId = obj.getInt("RcvCardId");
            this.FeeId = obj.getInt("FeeId");
            this.Amount = obj.getDouble("Amount");
            // Fee is read here in addition to SenderFee and ReceiverFee; this is the only JSON
            // method that sets it.
            this.Fee = obj.getDouble("Fee");
            this.SenderFee = obj.getDouble("SenderFee");
            this.ReceiverFee = obj.getDouble("ReceiverFee");
            this.Date = obj.getString("Date");
            this.SenderTransactionNumber = obj.getString("SenderTransactionNumber");
            this.ReceivingTransactionNumber = obj.getString("ReceivingTransactionNumber");
            // getBoolean also fails when the value is neither a boolean nor the text true or
            // false, and that stops every assignment below this line.
            this.IsDone = obj.getBoolean("IsDone");
            this.AgentId = obj.getInt("AgentId");
            this.Code = obj.getString("Code");
            this.Message = obj.getString("Message");
            this.ErrorMessage = obj.getString("ErrorMessage");
            this.CountryCodeId = obj.getInt("CountryCodeId");
            this.CurrencyCodeId = obj.getInt("CurrencyCodeId");
            this.ReceiverCountryCodeId = obj.getInt("ReceiverCountryCodeId");
            this.ReceiverCurrencyCodeId = obj.getInt("ReceiverCurrencyCodeId");
            this.ReceivingCountryURL = obj.getString("ReceivingCountryURL");
            this.TotalToPay = obj.getDouble("TotalToPay");
            this.TotalToReceive = obj.getDouble("TotalToReceive");
            this.TotalToReceiveInReceiverCountry = obj.getDouble("TotalToReceiveInReceiverCountry");
            this.SenderCountryCode3 = obj.getString("SenderCountryCode3");
            this.SenderCountryCodeNum = obj.getString("SenderCountryCodeNum");
            this.ReceiverCountryCode3 = obj.getString("ReceiverCountryCode3");
            this.ReceiverCountryCodeNum = obj.getString("ReceiverCountryCodeNum");
            this.ReceiverIsQA = obj.getBoolean("ReceiverIsQA");
            this.JWT3DSecure = obj.getString("JWT3DSecure");
            this.CMPI3DSecure = obj.getString("CMPI3DSecure");
            this.JwTValidationRequired = obj.getBoolean("JwTValidationRequired");


        } catch (JSONException e) {
            // Only printed, so the object stays partly filled and the caller continues with it.
            e.printStackTrace();
        }

    }

    public int getSourceOfFunds() {
        return SourceOfFunds;
    }

    public void setSourceOfFunds(int sourceOfFunds) {
        this.SourceOfFunds = sourceOfFunds;
    }

    public int getPurposeOfTransaction() {
        return purposeOfTransaction;
    }

    public void setPurposeOfTransaction(int purposeOfTransaction) {
        this.purposeOfTransaction = purposeOfTransaction;
    }

    public String getACSResponseMessage() {
        return this.ACSResponseMessage;
    }

    public void setACSResponseMessage(String ACSResponseMessage) {
        this.ACSResponseMessage = ACSResponseMessage;
    }

    public String getACSUrl() {
        return this.ACSUrl;
    }

    public void setACSUrl(String ACSUrl) {
        this.ACSUrl = ACSUrl;
    }

    public String getACSRquestMessage() {
        return this.ACSRquestMessage;
    }

    public void setACSRquestMessage(String ACSRquestMessage) {
        this.ACSRquestMessage = ACSRquestMessage;
    }

    public String getMD() {
        return this.MD;
    }

    public void setMD(String MD) {
        this.MD = MD;
    }

    public boolean getIsEurope() {
        return isEurope;
    }

    public void setIsEurope(boolean isEurope){this.isEurope = isEurope;}

    public boolean getIsReceiverEuropeCountry() {
        return isReceiverEuropeCountry;
    }

    public void setisReceiverEuropeCountry(boolean isReceiverEuropeCountry) {this.isReceiverEuropeCountry = isReceiverEuropeCountry;}
}
