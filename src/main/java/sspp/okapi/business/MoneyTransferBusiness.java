/*
 * Sends card-payment requests: a full money transfer, adding a card, removing a card and listing
 * cards. Each static method packs its inputs into a JSONObject and calls
 * VolleyServiceHandling.invokeVolley with a fixed server method and the caller's request name.
 * Answers come back only through the callback. MoneyTransfer copies a MoneyTransferModel field by
 * field and adds the device id from SessionManager, so the session must hold that id before the
 * call.
 */
package sspp.okapi.business;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.Model.MoneyTransferModel;
import sspp.okapi.service.VolleyServiceHandling;
import sspp.okapi.session.SessionManager;

public class MoneyTransferBusiness extends BaseBusiness {

    /**
     * Declares only JSONException. Each model getter is copied to one key, including result-like
     * fields such as Code, Message, ErrorMessage, Error and IsSuccess. A getter returning null
     * removes that key under Android's org.json. Key names mix upper and lower case and must stay
     * exactly as written.
     */
    public static void MoneyTransfer(MoneyTransferModel transferModel, Context context, IServiceInvokerCallback callback, String RequestName) throws JSONException{
        JSONObject jsonParams = new JSONObject();

        jsonParams.put("MoneyTransferId",transferModel.getMoneyTransferId());
        jsonParams.put("ServiceId",transferModel.getServiceId());
        jsonParams.put("ServiceName",transferModel.getServiceName());
        jsonParams.put("SenderAccountType",transferModel.getSenderAccountType());
        jsonParams.put("ReceiverAccountType",transferModel.getReceiverAccountType());
        jsonParams.put("requestType",transferModel.getRequestType());
        jsonParams.put("SenderAppId",transferModel.getSenderAppId());
        jsonParams.put("SenderVIPId",transferModel.getSenderVIPId());
        jsonParams.put("SenderCardId",transferModel.getSenderCardId());
        jsonParams.put("SenderAgentId",transferModel.getSenderAgentId());
        jsonParams.put("RcvAppId",transferModel.getRcvAppId());
        jsonParams.put("RcvVIPId",transferModel.getRcvVIPId());
        jsonParams.put("RcvCardId",transferModel.getRcvCardId());
        jsonParams.put("RcvAgentId",transferModel.getRcvAgentId());
        jsonParams.put("FeeId",transferModel.getFeeId());
        jsonParams.put("Amount",transferModel.getAmount());
        jsonParams.put("Fee",transferModel.getFee());
        jsonParams.put("Date",transferModel.getDate());
        jsonParams.put("TransactionNumber",transferModel.getTransactionNumber());
        jsonParams.put("IsDone",transferModel.isDone());
        jsonParams.put("AgentId",transferModel.getAgentId());
        jsonParams.put("Code",transferModel.getCode());
        // The "Message" key takes its value from getMoneyTransferMessage, so the key name and the
        // getter name do not match.
        jsonParams.put("Message",transferModel.getMoneyTransferMessage());
        jsonParams.put("ErrorMessage",transferModel.getErrorMessage());
        jsonParams.put("CountryCodeId",transferModel.getCountryCodeId());
        jsonParams.put("CurrencyCodeId",transferModel.getCurrencyCodeId());
        jsonParams.put("Error",transferModel.getError());
        jsonParams.put("IsSuccess",transferModel.isSuccess());
        // udId is the only value in this body that does not come from the model.
        jsonParams.put("udId", SessionManager.getUdid(context));
        // The model's JWT and CMPI values are sent under the keys "JWT3DSecure" and
        // "CMPI3DSecure".
        jsonParams.put("JWT3DSecure",transferModel.getJWT());
        jsonParams.put("CMPI3DSecure",transferModel.getCMPI());
        jsonParams.put("JwTValidationRequired",transferModel.getJwTValidationRequired());


        VolleyServiceHandling.invokeVolley("MoneyTransfer", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                RequestName);  //RequestName
    }

    /**
     * nameOnCard, creditCardNumber and securityCode are sent as cardHolderName, cardNumber and
     * cvv, and citizenshipCountryCode is sent as AcquirerCountryCode. The values go out as given,
     * with no format check here. isSender is a boxed Boolean, so a null value removes that key.
     */
    public static void AddCard (int appUserId, String nameOnCard,String creditCardNumber,String securityCode,String expDate,int citizenshipCountryCode,Boolean isSender,Context context, IServiceInvokerCallback callback,String requestName) throws JSONException{
        JSONObject jsonParams = new JSONObject();

        jsonParams.put("appUserId",appUserId);
        jsonParams.put("cardHolderName",nameOnCard);
        jsonParams.put("cardNumber",creditCardNumber);
        jsonParams.put("cvv",securityCode);
        jsonParams.put("ExpiryDate",expDate);
        jsonParams.put("AcquirerCountryCode",citizenshipCountryCode);
        jsonParams.put("isSender",isSender);

        VolleyServiceHandling.invokeVolley("AddCard", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                requestName);  //RequestName
    }

    /**
     * Removal is keyed by both the user id and the card id; nothing here checks that the card
     * belongs to that user.
     */
    public static void RemoveCard (int appUserId,int cardId,Context context, IServiceInvokerCallback callback,String requestName) throws JSONException {
        JSONObject jsonParams = new JSONObject();

        jsonParams.put("appUserId",appUserId);
        jsonParams.put("cardId",cardId);

        VolleyServiceHandling.invokeVolley("RemoveCard", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                requestName);  //RequestName
    }

    /**
     * A null isSender removes its key, which leaves appUserId as the only filter in the request.
     */
    public static void GetCards (int appUserId, Boolean isSender, Context context, IServiceInvokerCallback callback, String requestName) throws JSONException {
        JSONObject jsonParams = new JSONObject();

        jsonParams.put("appUserId",appUserId);
        jsonParams.put("isSender",isSender);

        VolleyServiceHandling.invokeVolley("GetCards", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                requestName);  //RequestName
    }

}
