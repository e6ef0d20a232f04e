/*
 * Builds the JSON request bodies for the international transfer, card, receiver and lookup service
 * calls, and hands each one to VolleyServiceHandling.invokeVolley under a fixed operation name,
 * passing the caller's context, callback and tag through unchanged. Each method is static, keeps
 * no state and returns nothing, so any reply reaches the caller only through the
 * IServiceInvokerCallback. The only shared inputs are values read from SessionManager at call
 * time, mainly the device identifier and, for some receiver calls, the VIP customer id. Any
 * JSONException from building the body stops the method before invokeVolley runs.
 */
package sspp.okapi.business;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.SwapAbroad.SwapAbroadModel;
import sspp.okapi.service.VolleyServiceHandling;
import sspp.okapi.session.SessionManager;

/**
 * Groups one static request builder per remote operation; the string given to invokeVolley and the
 * JSON key spellings together form the request contract, so a rename on either side changes what
 * is sent.
 */
public class SwapAbroadBusiness extends BaseBusiness {

    /**
     * Flattens the whole SwapAbroadModel into one JSON object and submits it as the "SwapAbroad"
     * operation. Most keys take the getter's name, but a few differ, so check the key rather than
     * the getter when tracing a field. If the model returns null for an object-typed field,
     * Android's JSONObject.put removes that key, so the field is missing from the body rather than
     * sent as null.
     */
    public static void SwapAbroad(SwapAbroadModel model, Context mContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /*
        SwapAbroadId,ServiceId, ServiceName, SenderAccountType, ReceiverAccountType, requestType, SenderAppId, SenderVIPId, SenderCardId,
                                RcvAppId, RcvVIPId, RcvCardId, FeeId,Amount,Fee,SenderFee, ReceiverFee,Date, TransactionNumber, ReceivingTransactionNumber,
                                IsDone,AgentId, Code, Message, ErrorMessage,CountryCodeId,CurrencyCodeId, ReceiverCountryCodeId, ReceivingCountryURL, Error,
                                IsSuccess,udId,TotalToPay,TotalToReceive
        */
        JSONObject json = new JSONObject();


        // Keys are case-sensitive and mix styles ("requestType", "udId", "isEurope" next to
        // "ServiceId"). Each key is kept exactly as written here, so normalising the casing would
        // change the body.
        json.put("SwapAbroadId", model.getSwapAbroadId());
        json.put("ServiceId", model.getServiceId());
        json.put("ServiceName", model.getServiceName());
        json.put("SenderAccountType", model.getSenderAccountType());
        json.put("ReceiverAccountType", model.getReceiverAccountType());
        json.put("requestType", model.getRequestType());
        json.put("SenderAppId", model.getSenderAppId());
        json.put("SenderVIPId", model.getSenderVIPId());
        json.put("SenderCardId", model.getSenderCardId());

        json.put("RcvAppId", model.getRcvAppId());
        json.put("RcvVIPId", model.getRcvVIPId());
        json.put("RcvCardId", model.getRcvCardId());
        json.put("FeeId", model.getFeeId());
        json.put("Amount", model.getAmount());
        json.put("Fee", model.getFee());
        json.put("SenderFee", model.getSenderFee());
        json.put("ReceiverFee", model.getReceiverFee());
        json.put("Date", model.getDate());
        // The generic "TransactionNumber" key is filled from the sender-side getter, while the
        // receiving side keeps its own "ReceivingTransactionNumber" key below.
        json.put("TransactionNumber", model.getSenderTransactionNumber());
        json.put("ReceivingTransactionNumber", model.getReceivingTransactionNumber());
        // Boolean getters such as isDone and isSuccess are written as JSON true/false, not as 0/1
        // or strings.
        json.put("IsDone", model.isDone());
        json.put("AgentId", model.getAgentId());
        json.put("Code", model.getCode());
        json.put("Message", model.getMessage());
        json.put("ErrorMessage", model.getErrorMessage());
        json.put("CountryCodeId", model.getCountryCodeId());
        json.put("CurrencyCodeId", model.getCurrencyCodeId());
        json.put("ReceiverCountryCodeId", model.getReceiverCountryCodeId());
        json.put("ReceivingCountryURL", model.getReceivingCountryURL());
        json.put("Error", model.getError());
        json.put("IsSuccess", model.isSuccess());
        // The device identifier comes from the session at call time, not from the model, so every
        // SwapAbroad body carries the id stored for this context.
        json.put("udId", SessionManager.getUdid(mContext));
        json.put("TotalToPay", model.getTotalToPay());
        json.put("TotalToReceive", model.getTotalToReceive());
        json.put("TotalToReceiveInReceiverCountry", model.getTotalToReceiveInReceiverCountry());
        json.put("SenderCountryCode3", model.getSenderCountryCode3());
        json.put("SenderCountryCodeNum", model.getSenderCountryCodeNum());
        json.put("ReceiverCountryCode3", model.getReceiverCountryCode3());
        json.put("ReceiverCountryCodeNum", model.getReceiverCountryCodeNum());
        json.put("ReceiverIsQA", model.isReceiverIsQA());
        json.put("JWT3DSecure", model.getJWT3DSecure());
        json.put("CMPI3DSecure", model.getCMPI3DSecure());
        json.put("JwTValidationRequired", model.isJwTValidationRequired());
        // The key casing differs from the getters here: getSourceOfFunds feeds "SourceofFund" and
        // getPurposeOfTransaction feeds "PurposeofTranscation"; keep the keys as they are when the
        // model changes.
        json.put("SourceofFund", model.getSourceOfFunds());
        json.put("PurposeofTranscation", model.getPurposeOfTransaction());
        json.put("ACSResponseMessage", model.getACSResponseMessage());
        json.put("ACSUrl", model.getACSUrl());
        json.put("ACSRequestMessage", model.getACSRquestMessage());
        json.put("MD", model.getMD());

        json.put("ReceiverCurrencyCodeId", model.getReceiverCurrencyCodeId());
        // "isEurope" and "isReceiverEuropeCountry" use get-style getters, so their JSON type
        // follows whatever type those getters return, not necessarily a boolean.
        json.put("isEurope", model.getIsEurope());

        json.put("isReceiverEuropeCountry", model.getIsReceiverEuropeCountry());
        json.put("ReceiverSurname", model.getReceiverSurname());
        json.put("ReceiverFirstName", model.getReceiverFirstName());
        json.put("ReceiverMobile", model.getReceiverMobile());


        json.put("ReceiverCityId", model.getReceiverCityId());

        json.put("ReceiverBankId", model.getReceiverBankId());
        json.put("ReceiverBankAccountNo", model.getReceiverBankAccountNo());
        json.put("ReceiverMiddleName", model.getReceiverMiddleName());
        json.put("ReceiverTPlusAccountNumber", model.getReceiverTPlusAccountNumber());
        json.put("ReceiverAccountName", model.getReceiverAccountName());
        json.put("ReceiverAddress", model.getReceiverAddress());
        json.put("ReceiverCustomerID", model.getReceiverCustomerID());
        json.put("ReceiverCustomerType", model.getReceiverCustomerType());


        json.put("MobileMoneyProviderId", model.getMobileMoneyProviderId());
        json.put("MobileMoneyProviderName", model.getMobileMoneyProviderName());

        json.put("IsTawakal", model.isTawakal());
        json.put("ReceiverLocationCode", model.getReceiverLocationCode());
        json.put("ReceiverLocationName", model.getReceiverLocationName());
        json.put("ReceivingAgentCode", model.getReceivingAgentCode());


        json.put("ReceiverMobileMoneyProviderId", model.getReceiverMobileMoneyProviderId());
        json.put("ReceiverMobileMoneyProviderName", model.getReceiverMobileMoneyProviderName());


        // Sent only after every put succeeds; a JSONException on any earlier line, for example
        // from a NaN or infinite numeric getter, propagates and no request goes out.
        VolleyServiceHandling.invokeVolley("SwapAbroad", json, mContext, callback, Tag);

    }

    /**
     * Unlike most methods here, the device id arrives as the udid parameter and is sent under
     * "UDID", so the caller chooses it instead of SessionManager.
     */
    public static void GetInternationalCustomer(int mOkapiId, int SenderCustomerId,
                                                int agentId, String mobile,
                                                String number, String username,
                                                String udid, Context AppContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /*
        OkapiId ,SenderCustomerId,AgentId,Mobile,Number, Username,UDID
        */
        JSONObject json = new JSONObject();
        json.put("OkapiId", mOkapiId);
        json.put("SenderCustomerId", SenderCustomerId);
        json.put("AgentId", agentId);
        json.put("Mobile", mobile);
        json.put("Number", number);
        json.put("Username", username);
        json.put("UDID", udid);


        VolleyServiceHandling.invokeVolley("GetInternationalCustomer", json, AppContext, callback, Tag);

    }

    /**
     * The card number and CVV are placed into the request body as plain strings.
     */
    public static void AddInternationalCard(int AppUserId, String CardHolderName, String CardNumber, int SenderCountryCodeId
            ,int ReceiverCountryCodeId, String CVV, String ExpiryDate, boolean IsSender, String ReceivingCountryUrl,int ReceiverCurrencyCodeId,String ReceiverCountryCode3,String ReceiverCountryCodeNum,String ReceiverCountryName, Context AppContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /*
        AppUserId, CardHolderName, CardNumber, SenderCountryCodeID, ReceiverCountryCodeID, CVV, ExpiryDate, IsSender,
        ReceivingCountryURL, ReceiverCurrencyCodeId, ReceiverCountryCode3, ReceiverCountryCodeNum, ReceiverCountryName
        */
        JSONObject json = new JSONObject();

        // Every value is a parameter; nothing is read from the session, so the body depends only
        // on what the caller passes.
        json.put("AppUserId", AppUserId);
        json.put("CardHolderName", CardHolderName);
        json.put("CardNumber", CardNumber);
        // The two country keys end in "ID" in capitals while "ReceiverCurrencyCodeId" below ends
        // in "Id"; the mixed casing is part of this operation's body.
        json.put("SenderCountryCodeID", SenderCountryCodeId);
        json.put("ReceiverCountryCodeID", ReceiverCountryCodeId);
        json.put("CVV", CVV);
        json.put("ExpiryDate", ExpiryDate);
        // Sent under the same "IsSender" key that GetInternationalCards uses.
        json.put("IsSender", IsSender);
        json.put("ReceivingCountryURL", ReceivingCountryUrl);
        json.put("ReceiverCurrencyCodeId", ReceiverCurrencyCodeId);
        json.put("ReceiverCountryCode3", ReceiverCountryCode3);
        json.put("ReceiverCountryCodeNum", ReceiverCountryCodeNum);
        json.put("ReceiverCountryName", ReceiverCountryName);


        VolleyServiceHandling.invokeVolley("AddInternationalCard", json, AppContext, callback, Tag);

    }

    /**
     * Sends only the two ids, with no device id or session values, so the caller supplies both.
     */
    public static void RemoveInternationalCard(int CardId, int AppUserId, Context AppContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /*
        CardId, AppUserId
        */
        JSONObject json = new JSONObject();

        json.put("CardId", CardId);
        json.put("AppUserId", AppUserId);

        VolleyServiceHandling.invokeVolley("RemoveInternationalCard", json, AppContext, callback, Tag);

    }

    /**
     * The body holds just the service id, user id and IsSender flag as a JSON number, number and
     * boolean.
     */
    public static void GetInternationalCards(int ServiceId, int AppUserId, boolean IsSender, Context AppContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /*
        ServiceId, AppUserId, IsSender
        */
        JSONObject json = new JSONObject();

        json.put("ServiceId", ServiceId);
        json.put("AppUserId", AppUserId);
        json.put("IsSender", IsSender);

        VolleyServiceHandling.invokeVolley("GetInternationalCards", json, AppContext, callback, Tag);

    }

    /**
     * The hash and nonce are passed through as given; this method neither computes nor checks
     * them. Nonce is a long and stays a JSON number, so values beyond int range are not truncated
     * here.
     */
    public static void GetAllCountriesLookup(String Hash, long Nonce, Context AppContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /*
        Hash, Nonce
        */
        JSONObject json = new JSONObject();

        json.put("Hash", Hash);
        json.put("Nonce", Nonce);

        VolleyServiceHandling.invokeVolley("GetAllCountriesLookup", json, AppContext, callback, Tag);

    }

    /**
     * Same "UDID" body as GetAllCountriesDetail, but the id is always read from SessionManager
     * instead of being passed in.
     */
    public static void GetAllOkapiSwapReceiverCountriesDetail(Context AppContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /*
        UDID
        */
        JSONObject json = new JSONObject();

        json.put("UDID", SessionManager.getUdid(AppContext));

        VolleyServiceHandling.invokeVolley("GetAllOkapiSwapReceiverCountriesDetail", json, AppContext, callback, Tag);

    }

    /**
     * The caller supplies the UDID; a null argument removes the key, so the body is then an empty
     * object.
     */
    public static void GetAllCountriesDetail(String UDID, Context AppContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /*
        UDID
        */
        JSONObject json = new JSONObject();

        json.put("UDID", UDID);

        VolleyServiceHandling.invokeVolley("GetAllCountriesDetail", json, AppContext, callback, Tag);

    }

    /**
     * Amount is a boxed Double: null drops the "Amount" key, while NaN or infinity makes put throw
     * JSONException before the request is built. For example, Amount = Double.NaN aborts the call,
     * whereas 25.5 is sent as 25.5.
     */
    public static void GetSwapAbroadFeeForEurope(int ServiceId, int SenderCountryId,
                                                 int ReceiverCountryId, Double Amount, String UDID,
                                                 int DeviceType, Context AppContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /* ServiceId,SenderCountryId,ReceiverCountryId,Amount,udId,deviceType*/
        JSONObject json = new JSONObject();
        json.put("ServiceId", ServiceId);
        json.put("SenderCountryId", SenderCountryId);
        json.put("ReceiverCountryId", ReceiverCountryId);
        json.put("Amount", Amount);
        json.put("udId", UDID);
        // deviceType comes from the caller here, while GetBaseCurrencyInfo and the receiver calls
        // below always send the constant 1.
        json.put("deviceType", DeviceType);


        VolleyServiceHandling.invokeVolley("GetSwapAbroadFeeForEurope", json, AppContext, callback, Tag);

    }

    /**
     * The body holds just the session device id and deviceType 1, so it needs no input beyond the
     * context.
     */
    public static void GetBaseCurrencyInfo(Context mContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /* udId,deviceType*/
        JSONObject json = new JSONObject();
        json.put("udId", SessionManager.getUdid(mContext));
        // deviceType is fixed at 1, the same literal used in the other session-based requests that
        // send "udId".
        json.put("deviceType", 1);


        VolleyServiceHandling.invokeVolley("GetBaseCurrencyInfo", json, mContext, callback, Tag);
    }

    /**
     * SenderId is taken from the caller, whereas the similar receiver lookup in
     * GetTawakalReceivers reads the sender from the session.
     */
    public static void GetInternationalReceivers(int SenderId, int ServiceId, Context AppContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /* SenderId,ServiceId,udId,deviceType*/
        JSONObject json = new JSONObject();
        json.put("SenderId", SenderId);
        json.put("ServiceId", ServiceId);
        json.put("udId", SessionManager.getUdid(AppContext));
        json.put("deviceType", 1);


        VolleyServiceHandling.invokeVolley("GetInternationalReceivers", json, AppContext, callback, Tag);

    }

    /**
     * Both the receiver row id and its owning sender id are sent, so the caller must pass the
     * sender that owns the receiver.
     */
    public static void RemoveInternationalReceiver(int Id, int FkSenderId, Context AppContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /* Id,FkSenderId,udId,deviceType*/
        JSONObject json = new JSONObject();
        json.put("Id", Id);
        json.put("FkSenderId", FkSenderId);
        json.put("udId", SessionManager.getUdid(AppContext));
        json.put("deviceType", 1);


        VolleyServiceHandling.invokeVolley("RemoveInternationalReceiver", json, AppContext, callback, Tag);
    }

    /**
     * The parameter ReceiverCountryID is sent under "ReceiverCountryId", and the device id under
     * upper-case "UDID" rather than "udId".
     */
    public static void GetReceiveMethodsAndDetailsAccordingToReceiverCountryId(int ReceiverCountryID, Context mContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /* ReceiverCountryId, UDID */
        JSONObject json = new JSONObject();
        json.put("ReceiverCountryId", ReceiverCountryID);
        json.put("UDID", SessionManager.getUdid(mContext));


        VolleyServiceHandling.invokeVolley("GetReceiveMethodsAndDetailsAccordingToReceiverCountryId", json, mContext, callback, Tag);

    }

    /**
     * The sender is always the VIP customer id stored in the session, so this call reflects
     * whichever customer the session holds when it runs.
     */
    public static void GetTawakalReceivers(int ServiceId, Context AppContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /* SenderId, ServiceId, UDID */
        JSONObject json = new JSONObject();

        json.put("SenderId", SessionManager.getVIPCustomerId(AppContext));
        json.put("ServiceId", ServiceId);
        json.put("UDID", SessionManager.getUdid(AppContext));


        VolleyServiceHandling.invokeVolley("GetTawakalReceivers", json, AppContext, callback, Tag);

    }

    /**
     * Only the row id comes from the caller; the owning sender "FkSenderId" is taken from the
     * session, so it cannot target another sender's receiver.
     */
    public static void RemoveTawakalReceiver(int Id, Context AppContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /* Id, FkSenderId, UDID */
        JSONObject json = new JSONObject();
        json.put("Id", Id);
        json.put("FkSenderId", SessionManager.getVIPCustomerId(AppContext));
        json.put("UDID", SessionManager.getUdid(AppContext));


        VolleyServiceHandling.invokeVolley("RemoveTawakalReceiver", json, AppContext, callback, Tag);

    }

    /**
     * SenderVIPId is filled from the session, not from a parameter. A null Mobile or
     * ReceivingAgentCode removes that key from the body instead of sending null.
     */
    public static void ValidateAndFetchCustomerDetails(String Mobile, int MobileMoneyProviderId, String ReceivingAgentCode, Context mContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /* Mobile, SenderVIPId, MobileMoneyProviderId, ReceivingAgentCode, UDID */
        JSONObject json = new JSONObject();
        json.put("Mobile", Mobile);
        json.put("SenderVIPId", SessionManager.getVIPCustomerId(mContext));
        json.put("MobileMoneyProviderId", MobileMoneyProviderId);
        json.put("ReceivingAgentCode", ReceivingAgentCode);
        json.put("UDID", SessionManager.getUdid(mContext));


        VolleyServiceHandling.invokeVolley("ValidateAndFetchCustomerDetails", json, mContext, callback, Tag);

    }

    /**
     * Sends only the session device id, so the result depends on the service alone.
     */
    public static void GetTawakalTransactionPurposes(Context mContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /* UDID */
        JSONObject json = new JSONObject();
        json.put("UDID", SessionManager.getUdid(mContext));

        VolleyServiceHandling.invokeVolley("GetTawakalTransactionPurposes", json, mContext, callback, Tag);

    }

    /**
     * Same single-key UDID body as the transaction-purposes call, sent under a different operation
     * name.
     */
    public static void GetTawakalSourceOfFunds(Context mContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /* UDID */
        JSONObject json = new JSONObject();
        json.put("UDID", SessionManager.getUdid(mContext));

        VolleyServiceHandling.invokeVolley("GetTawakalSourceOfFunds", json, mContext, callback, Tag);

    }

    /**
     * Same single-key UDID body again; only the operation name differs.
     */
    public static void GetAllTawakalReceiverCountriesDetail(Context mContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /* UDID */
        JSONObject json = new JSONObject();
        json.put("UDID", SessionManager.getUdid(mContext));

        VolleyServiceHandling.invokeVolley("GetAllTawakalReceiverCountriesDetail", json, mContext, callback, Tag);

    }

    /**
     * Mirrors GetInternationalReceivers field for field, lower-case "udId" and constant deviceType
     * 1 included, but is sent as "GetRedseaReceivers".
     */
    public static void GetRedseaReceivers(int SenderId, int ServiceId, Context mContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /* SenderId, ServiceId, udId, deviceType */
        JSONObject json = new JSONObject();

        json.put("SenderId", SenderId);
        json.put("ServiceId", ServiceId);
        json.put("udId", SessionManager.getUdid(mContext));
        json.put("deviceType", 1);


        VolleyServiceHandling.invokeVolley("GetRedseaReceivers", json, mContext, callback, Tag);

    }

    /**
     * Mirrors RemoveInternationalReceiver, with the sender id supplied by the caller rather than
     * by the session.
     */
    public static void RemoveRedseaReceiver(int Id, int FkSenderId, Context mContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /* Id, FkSenderId, udId, deviceType */
        JSONObject json = new JSONObject();
        json.put("Id", Id);
        json.put("FkSenderId", FkSenderId);

        json.put("udId", SessionManager.getUdid(mContext));
        json.put("deviceType", 1);


        VolleyServiceHandling.invokeVolley("RemoveRedseaReceiver", json, mContext, callback, Tag);

    }

    /**
     * Sends only the sending-country id, without any device id or deviceType, unlike most requests
     * in this class.
     */
    public static void GetPaymentMethodsAccordingToSendingCountry(int SenderCountryId, Context mContext, IServiceInvokerCallback callback, String Tag) throws JSONException {
        /* SenderCountryId*/
        JSONObject json = new JSONObject();
        json.put("SenderCountryId", SenderCountryId);

        VolleyServiceHandling.invokeVolley("GetPaymentMethodsAccordingToSendingCountry", json, mContext, callback, Tag);
    }
}
