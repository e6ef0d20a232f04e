// Stand-in for the app's backend: messages and invitations.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

class Messages {
    static void register(Map<String, Op> ops) {
        ops.put("GetAllMessages", Messages::inbox);
        ops.put("GetMessage", r -> { JSONObject m = mine(r); m.put("IsRead", true); return copy(row(m), ok(), true); });
        ops.put("DeleteMessage", r -> { data.getJSONArray("Messages").remove(index(mine(r))); return ok(); });
        ops.put("ReplyMessage", Messages::send);
        ops.put("GetCustomerPendingFriendInvitesCount", r -> ok("Count", data.getInt("InvitesPerCustomer") - invites(inviter(r.i("customerId")), "Pending").length()));
        ops.put("GetCustomerFriendInvitationLists", r -> { JSONObject c = inviter(r.i("customerId"));
            return ok("Pending", invites(c, "Pending"), "Joined", invites(c, "Joined"), "Declined", invites(c, "Declined")); });
        ops.put("SendRequestToInvitee", Messages::invite);
        ops.put("DeclineFriendInvite", r -> { JSONObject i = need(invite(inviter(r.i("inviterCustomerId")), r.s("inviteeMobNum")), "er_default_oops_something");
            data.getJSONArray("Invites").remove(index(i)); return ok(); });
    }

    /** The session user's messages, newest first, as the inbox lists them. */
    static JSONObject inbox(Req r) throws JSONException {
        JSONArray all = where("Messages", "AppUserId", r.user().getInt("AppUserId"));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) rows.add(row(all.getJSONObject(i)));
        rows.sort((a, b) -> b.optString("SendingDate").compareTo(a.optString("SendingDate")));
        return ok("MessagesList", new JSONArray(rows));
    }

    static JSONObject row(JSONObject m) {
        return obj("MessageId", m.optInt("MessageId"), "Name", m.optString("From", "Admin"), "Subject", m.optString("Subject"), "MessageDetail", m.optString("Body"),
                "SendingDate", m.optString("Date").replace('T', ' '), "Status", m.optBoolean("IsRead") ? "Read" : "Unread");
    }

    /** The message of the request's messageId, if it belongs to the session user. */
    static JSONObject mine(Req r) {
        JSONObject m = find("Messages", "MessageId", r.i("messageId"));
        return need(m != null && m.optInt("AppUserId") == r.user().optInt("AppUserId") ? m : null, "er_default_oops_something");
    }

    /** Position of an object (by identity) in data[list] of Messages or Invites. */
    static int index(JSONObject o) {
        for (String list : new String[]{"Messages", "Invites"})
            for (int i = 0; i < data.optJSONArray(list).length(); i++) if (data.optJSONArray(list).opt(i) == o) return i;
        return -1;
    }

    /** A reply (messageId of one of the user's messages) or a new message to an admin (adminTypeId), kept in SentMessages. */
    static JSONObject send(Req r) throws JSONException {
        JSONObject u = r.user(), to = r.body.has("messageId") ? mine(r) : null;
        if (r.s("messageTitle").trim().isEmpty() || r.s("message").trim().isEmpty()) throw new Fail("er_fill_subjct_and_msg_filed");
        JSONArray admins = data.getJSONArray("AdminTypes");
        if (to == null && (r.i("adminTypeId") < 1 || r.i("adminTypeId") > admins.length())) throw new Fail("er_select_recipient");
        int id = data.getInt("NextMessageId");
        data.put("NextMessageId", id + 1);
        data.getJSONArray("SentMessages").put(obj("MessageId", id, "AppUserId", u.getInt("AppUserId"), "ReplyTo", to == null ? 0 : to.getInt("MessageId"),
                "To", to == null ? admins.getString(r.i("adminTypeId") - 1) : to.optString("From", "Admin"), "Subject", r.s("messageTitle"), "Body", r.s("message"), "Date", now()));
        return ok();
    }

    static JSONObject inviter(int customerId) { return need(customer(customerId, ""), "er_specified_customer_not_found"); }

    static JSONArray invites(JSONObject c, String status) throws JSONException {
        JSONArray all = where("Invites", "InviterCustomerId", cid(c)), res = new JSONArray();
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("Status").equals(status)) res.put(all.getJSONObject(i));
        return res;
    }

    static JSONObject invite(JSONObject c, String mobile) {
        JSONArray all = where("Invites", "InviterCustomerId", cid(c));
        for (int i = 0; i < all.length(); i++) if (all.optJSONObject(i).optString("InviteeMobileNumber").equals(mobile)) return all.optJSONObject(i);
        return null;
    }

    /** Invites a phone number that is no customer yet, within the inviter's quota; the invitation goes out by SMS. */
    static JSONObject invite(Req r) throws JSONException {
        JSONObject c = inviter(r.i("inviterId"));
        String mobile = r.s("inviteeMobileNumber");
        if (!mobile.matches("\\+\\d{8,15}")) throw new Fail("er_enter_valid_phone_num_with_signs");
        if (find("Users", "Mobile", mobile) != null || invite(c, mobile) != null) throw new Fail("er_number_already_registered");
        if (invites(c, "Pending").length() >= data.getInt("InvitesPerCustomer")) throw new Fail("er_remaining_reqs_zero");
        data.getJSONArray("Invites").put(obj("InviterCustomerId", cid(c), "InviteeMobileNumber", mobile, "Status", "Pending",
                "InvitationDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))));
        data.getJSONArray("Outbox").put(obj("AppUserId", 0, "To", mobile, "Subject", "Invitation", "Body", c.optString("UserName") + " invites you to open a wallet.", "Date", now()));
        return ok();
    }
}
