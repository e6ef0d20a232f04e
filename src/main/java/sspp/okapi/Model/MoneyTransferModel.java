/*
 * Holds the state of one money transfer as it moves through service calls: sender and receiver
 * identifiers, amount and fee, result code and errors, and 3-D Secure tokens. It is filled by
 * three loaders. init reads every known key leniently, while initFee and initAuthorizeService read
 * fixed subsets with strict getters. None of the loaders sets Message, Error or IsSuccess; only
 * their setters change those fields.
 */
package sspp.okapi.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyTransferModel {
   /**
    * Message backs getMoneyTransferMessage; Error and ErrorMessage are separate fields with
    * separate accessors.
    */
   String TransactionNumber, ErrorMessage, Code, Date, Message, Error;
   int MoneyTransferId, ServiceId, AgentId, FeeId, CountryCodeId, CurrencyCodeId;
   int SenderAppId, SenderVIPId, SenderCardId, SenderAgentId;
   /**
    * requestType uses the same lower-case spelling as the JSON key that the loaders read.
    */
   int RcvAppId, RcvVIPId, RcvCardId, RcvAgentId, requestType;
   /**
    * Both are doubles, read with optDouble in init and getDouble in initFee.
    */
   double Amount, Fee;
   String ReceiverAccountType, SenderAccountType, ServiceName;
   boolean IsDone, IsSuccess;
   /**
    * Filled by init from the JSON keys JWT3DSecure and CMPI3DSecure, not from keys named JWT and
    * CMPI.
    */
   private String JWT;
   private String CMPI;
   /**
    * Boxed, so it stays null until a loader or the setter fills it, while the primitive flags
    * start as false.
    */
   Boolean JwTValidationRequired;

    public int getMoneyTransferId() {
        return MoneyTransferId;
    }

    public void setMoneyTransferId(int moneyTransferId) {
        MoneyTransferId = moneyTransferId;
    }

    public int getServiceId() {
        return ServiceId;
    }

    public void setServiceId(int serviceId) {
        ServiceId = serviceId;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    /**
     * Uses its own Message field, separate from the service name.
     */
    public String getMoneyTransferMessage() {
        return Message;
    }

    public void setMoneyTransferMessage(String message) {
        Message = message;
    }


    public String getSenderAccountType() {
        return SenderAccountType;
    }

    public void setSenderAccountType(String senderAccountType) {
        SenderAccountType = senderAccountType;
    }

    public String getReceiverAccountType() {
        return ReceiverAccountType;
    }

    public void setReceiverAccountType(String receiverAccountType) {
        ReceiverAccountType = receiverAccountType;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getSenderAppId() {
        return SenderAppId;
    }

    public void setSenderAppId(int senderAppId) {
        SenderAppId = senderAppId;
    }

    public int getSenderVIPId() {
        return SenderVIPId;
    }

    public void setSenderVIPId(int senderVIPId) {
        SenderVIPId = senderVIPId;
    }

    public int getSenderCardId() {
        return SenderCardId;
    }

    public void setSenderCardId(int senderCardId) {
        SenderCardId = senderCardId;
    }

    public int getSenderAgentId() {
        return SenderAgentId;
    }

    public void setSenderAgentId(int senderAgentId) {
        SenderAgentId = senderAgentId;
    }

    public int getRcvAppId() {
        return RcvAppId;
    }

    public void setRcvAppId(int rcvAppId) {
        RcvAppId = rcvAppId;
    }

    public int getRcvVIPId() {
        return RcvVIPId;
    }

    public void setRcvVIPId(int rcvVIPId) {
        RcvVIPId = rcvVIPId;
    }

    public int getRcvCardId() {
        return RcvCardId;
    }

    public void setRcvCardId(int rcvCardId) {
        RcvCardId = rcvCardId;
    }

    public int getRcvAgentId() {
        return RcvAgentId;
    }

    public void setRcvAgentId(int rcvAgentId) {
        RcvAgentId = rcvAgentId;
    }


    public int getFeeId() {
        return FeeId;
    }

    public void setFeeId(int feeId) {
        FeeId = feeId;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public double getFee() {
        return Fee;
    }

    public void setFee(double fee) {
        Fee = fee;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTransactionNumber() {
        return TransactionNumber;
    }

    public void setTransactionNumber(String transactionNumber) {
        TransactionNumber = transactionNumber;
    }

    public boolean isDone() {
        return IsDone;
    }

    public void setDone(boolean done) {
        IsDone = done;
    }

    public int getAgentId() {
        return AgentId;
    }

    public void setAgentId(int agentId) {
        AgentId = agentId;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public int getCountryCodeId() {
        return CountryCodeId;
    }

    public void setCountryCodeId(int countryCodeId) {
        CountryCodeId = countryCodeId;
    }

    public int getCurrencyCodeId() {
        return CurrencyCodeId;
    }

    public void setCurrencyCodeId(int currencyCodeId) {
        CurrencyCodeId = currencyCodeId;
    }

    /**
     * Only setError fills this; the loaders read ErrorMessage instead.
     */
    public String getError() {
        return Error;
    }

    public void setError(String error) {
        Error = error;
    }

    /**
     * No loader reads IsSuccess from JSON, so it stays false unless setSuccess is called.
     */
    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public Boolean getJwTValidationRequired() {
        return JwTValidationRequired;
    }

    public void setJwTValidationRequired(Boolean jwTValidationRequired) {
        JwTValidationRequired = jwTValidationRequired;
    }

    /**
     * Reads every field; a missing key, or a null or mistyped number or flag, leaves that field as
     * it was, and the rest are still read.
     */
    public void init(JSONObject jsonResponse) {
        try {
            // Each call passes the field's current value as the fallback; for example, if
            // MoneyTransferId is 42 and the response lacks that key, optInt returns 42. A sequence
            // of partial responses therefore builds up the model.
            MoneyTransferId = jsonResponse.optInt("MoneyTransferId", MoneyTransferId);
            ServiceId = jsonResponse.optInt("ServiceId", ServiceId);
            ServiceName = jsonResponse.optString("ServiceName", ServiceName);
            SenderAccountType = jsonResponse.optString("SenderAccountType", SenderAccountType);
            ReceiverAccountType = jsonResponse.optString("ReceiverAccountType", ReceiverAccountType);
            requestType = jsonResponse.optInt("requestType", requestType);
            SenderAppId = jsonResponse.optInt("SenderAppId", SenderAppId);
            SenderVIPId = jsonResponse.optInt("SenderVIPId", SenderVIPId);
            SenderCardId = jsonResponse.optInt("SenderCardId", SenderCardId);
            SenderAgentId = jsonResponse.optInt("SenderAgentId", SenderAgentId);
            RcvAppId = jsonResponse.optInt("RcvAppId", RcvAppId);
            RcvVIPId = jsonResponse.optInt("RcvVIPId", RcvVIPId);
            RcvCardId = jsonResponse.optInt("RcvCardId", RcvCardId);
            RcvAgentId = jsonResponse.optInt("RcvAgentId", RcvAgentId);
            FeeId = jsonResponse.optInt("FeeId", FeeId);
            Amount = jsonResponse.optDouble("Amount", Amount);
            Fee = jsonResponse.optDouble("Fee", Fee);
            Date = jsonResponse.optString("Date", Date);
            TransactionNumber = jsonResponse.optString("TransactionNumber", TransactionNumber);
            IsDone = jsonResponse.optBoolean("IsDone", IsDone);
            AgentId = jsonResponse.optInt("AgentId", AgentId);
            Code = jsonResponse.optString("Code", Code);
            ErrorMessage = jsonResponse.optString("ErrorMessage", ErrorMessage);
            CountryCodeId = jsonResponse.optInt("CountryCodeId", CountryCodeId);
            CurrencyCodeId = jsonResponse.optInt("CurrencyCodeId", CurrencyCodeId);
            this.JWT = jsonResponse.optString("JWT3DSecure", JWT);
            this.CMPI = jsonResponse.optString("CMPI3DSecure", CMPI);
            // isNull is true for a missing key and for JSON null, and in either case the old value
            // is kept. Otherwise getBoolean must read the value as a boolean or it throws. Because
            // this is the last step, a throw here loses no other field.
            this.JwTValidationRequired = jsonResponse.isNull("JwTValidationRequired") ? JwTValidationRequired : Boolean.valueOf(jsonResponse.getBoolean("JwTValidationRequired"));
        } catch (JSONException e){
            // The opt getters never throw JSONException, so only the getBoolean call can reach
            // this catch; the trace is printed and init returns normally.
            e.printStackTrace();
        }

    }

    /**
     * Reads eight keys with strict getters, in order. The first missing or mistyped key throws, so
     * fields before it are already overwritten and the rest keep their old values. For example, if
     * requestType is absent, ServiceId through ReceiverAccountType are updated but FeeId, Amount
     * and Fee are not.
     */
    public void initFee(JSONObject jsonResponse) {

        try {
            ServiceId = jsonResponse.getInt("ServiceId");
            ServiceName = jsonResponse.getString("ServiceName");
            SenderAccountType = jsonResponse.getString("SenderAccountType");
            ReceiverAccountType = jsonResponse.getString("ReceiverAccountType");
            requestType = jsonResponse.getInt("requestType");
            FeeId = jsonResponse.getInt("FeeId");
            Amount = jsonResponse.getDouble("Amount");
            Fee = jsonResponse.getDouble("Fee");
        } catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Uses the same stop-at-first-failure pattern as initFee for six keys, ending with Code. It
     * does not touch FeeId, Amount, Fee or any identifiers.
     */
    public void initAuthorizeService(JSONObject jsonresponse) {
        try {
            ServiceId = jsonresponse.getInt("ServiceId");
            ServiceName = jsonresponse.getString("ServiceName");
            SenderAccountType = jsonresponse.getString("SenderAccountType");
            ReceiverAccountType = jsonresponse.getString("ReceiverAccountType");
            requestType = jsonresponse.getInt("requestType");
            Code = jsonresponse.getString("Code");

        } catch (JSONException e){
            e.printStackTrace();
        }


    }

    public String getJWT() {
        return JWT;
    }

    public void setJWT(String JWT) {
        this.JWT = JWT;
    }

    public String getCMPI() {
        return CMPI;
    }

    public void setCMPI(String CMPI) {
        this.CMPI = CMPI;
    }
}
