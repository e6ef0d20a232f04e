/*
 * Wraps the message server calls (listing, reading, deleting, creating and replying to messages,
 * and counting unread ones) as static methods. Each method puts its ids and text into a JSONObject
 * and passes it to VolleyServiceHandling.invokeVolley with a fixed server method name and a fixed
 * request name, and results arrive only through the callback. The same class also serves as a
 * plain message record: its instance fields, filled through setters, hold one message's ids,
 * sender, subject, body, date and the visible and read flags. The static calls never read or write
 * those fields.
 */
package sspp.okapi.business;

import android.content.Context;

import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.service.VolleyServiceHandling;

public class MessageBusiness extends BaseBusiness {
    /**
     * No constructor fills these fields, so they stay 0 or null until a setter is called.
     */
    private int ApplicationUserId, AgentId, MessageId, SenderId,MsgId;
    private String SenderName, MsgSubject, MsgDetail, MsgDate;
    /**
     * isRead is set to false explicitly, which is the same as its default; IsVisible also starts
     * false.
     */
    private boolean IsVisible,isRead=false;


    /**
     * The server method is "GetAllMessages", while the request name is the short "getmsg". Only
     * appUserId is sent, so the server decides which messages count as the inbox.
     */
    public static void GetInboxMessages(int appUserId,Context context, IServiceInvokerCallback callback) throws Exception{
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("appUserId",appUserId);

        VolleyServiceHandling.invokeVolley("GetAllMessages", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                "getmsg");  //RequestName
    }

    /**
     * Deletes by message id alone, and no user id is sent; the request name is "delmsg".
     */
    public static void DeleteMessage(int messageId,Context context, IServiceInvokerCallback callback) throws Exception{
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("messageId",messageId);

        VolleyServiceHandling.invokeVolley("DeleteMessage", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                "delmsg");  //RequestName
    }

    /**
     * Uses the same server method and the same body as GetMessageStatus. Only the request name
     * "Showmsg" differs, and that is what tells the two requests apart when they are handed to
     * invokeVolley.
     */
    public static void ShowMessage(int messageId,Context context, IServiceInvokerCallback callback) throws Exception{
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("messageId",messageId);

        VolleyServiceHandling.invokeVolley("GetMessage", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                "Showmsg");  //RequestName
    }

    /**
     * Here the request name "GetMessage" is the same as the server method name, unlike
     * ShowMessage.
     */
    public static void GetMessageStatus(int messageId,Context context, IServiceInvokerCallback callback) throws Exception{
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("messageId",messageId);

        VolleyServiceHandling.invokeVolley("GetMessage", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                "GetMessage");  //RequestName
    }

    /**
     * Calls the "ReplyMessage" server method like GetReplyMessage, but it sends adminTypeId and no
     * messageId, so the body names no earlier message to answer.
     */
    public static void CreateNewMessage(int appUserId,int userType,int adminTypeId,String messageTitle,String message,Context context, IServiceInvokerCallback callback) throws Exception{
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("appUserId",appUserId);
        jsonParams.put("userType",userType);
        jsonParams.put("adminTypeId",adminTypeId);
        jsonParams.put("messageTitle",messageTitle);
        jsonParams.put("message",message);

        VolleyServiceHandling.invokeVolley("ReplyMessage", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                "ReplyMessage");  //RequestName
    }

    /**
     * Sends the messageId of the message being answered and no adminTypeId. The server method and
     * request name are the same as in CreateNewMessage, so only the body keys differ.
     */
    public static void GetReplyMessage(int messageId,int appUserId,int userType,String messageTitle,String message,Context context, IServiceInvokerCallback callback)throws Exception {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("messageId",messageId);
        jsonParams.put("appUserId",appUserId);
        jsonParams.put("userType",userType);
        jsonParams.put("messageTitle",messageTitle);
        jsonParams.put("message",message);

        VolleyServiceHandling.invokeVolley("ReplyMessage", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                "ReplyMessage");  //RequestName

    }

    /**
     * appUserId is the only key sent; the count comes back through the callback under
     * "GetUnreadMessagesCount".
     */
    public static void GetUnreadMessagesCount(int appUserId,Context context, IServiceInvokerCallback callback) throws Exception{
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("appUserId",appUserId);

        VolleyServiceHandling.invokeVolley("GetUnreadMessagesCount", //method Name
                jsonParams, //RequestParam
                context, // Context
                callback, // ResponseCallback
                "GetUnreadMessagesCount");  //RequestName
    }

    public int getApplicationUserId() {
        return ApplicationUserId;
    }
    public void setApplicationUserId(int applicationUserId) {
        ApplicationUserId = applicationUserId;
    }
    public String getSenderName() {
        return SenderName;
    }
    public void setSenderName(String senderName) {
        SenderName = senderName;
    }
    public int getAgentId() {
        return AgentId;
    }
    public void setAgentId(int agentId) {
        AgentId = agentId;
    }
    public String getMsgSubject() {
        return MsgSubject;
    }
    public void setMsgSubject(String msgSubject) {
        MsgSubject = msgSubject;
    }
    public String getMsgDetail() {
        return MsgDetail;
    }
    public void setMsgDetail(String msgDetail) {
        MsgDetail = msgDetail;
    }
    public int getMessageId() {
        return MessageId;
    }
    public void setMessageId(int messageId) {
        MessageId = messageId;
    }
    public String getMsgDate() {
        return MsgDate;
    }
    public void setMsgDate(String msgDate) {
        MsgDate = msgDate;
    }
    public int getSenderId() {
        return SenderId;
    }
    public void setSenderId(int senderId) {
        SenderId = senderId;
    }
    public boolean isVisible() {
        return IsVisible;
    }
    /**
     * The setter is named setisVisible, and it pairs with the getter isVisible.
     */
    public void setisVisible(boolean isVisible) {
        IsVisible = isVisible;
    }

    public boolean isRead(){
        return isRead;
    }
    public void setRead(boolean read){
        isRead = read;
    }
}
