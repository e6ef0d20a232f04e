// Stand-in for the app's backend: domestic transfers, swaps, SwapMe requests, Swap Pay, card transfers (MoneyTransfer)
// and cards, company wallet to own wallet, Quick Pay, Visa QR, and the 3-D Secure page the card screens load.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.StubServer.*;

/**
 * Registers one handler per backend operation name in the shared ops map; each handler reads its
 * arguments from the Req and reads or changes the shared in-memory data JSON, and refuses a
 * request by throwing Fail with an error key. Handlers that move money check the payer's PIN, the
 * secure code at an agent, or the card's CVV before recording the transfer with a fee. Record ids
 * come from counters in data through next. A card transfer calls MoneyTransfer three times, with
 * requestType 11, then 1, then 5, and threeDSecure issues the JWT and CMPI pair that the execute
 * step accepts only once. Requests for money and payments to unregistered numbers leave rows in
 * SwapMeRequests, ValueCodes and Outbox that later calls read. A QR code is split into
 * tag-length-value fields and must pass a CRC-16 check before it is accepted.
 */
class Transfers {
    static final List<Integer> FROM_CARD = Arrays.asList(54, 55, 56), TO_CARD = Arrays.asList(53, 54, 57), FROM_AGENT = Arrays.asList(57, 58), TO_AGENT = Arrays.asList(56, 58);
    static final Map<Integer, String> SERVICES = new HashMap<>();

    static {
        String[] n = {"SendMoney", "OkapiToVisa", "VisaToVisa", "VisaToOkapi", "VisaToAgent", "AgentToVisa", "AgentToAgent"};
        for (int i = 0; i < n.length; i++) SERVICES.put(52 + i, n[i]);
    }

    static void register(Map<String, Op> ops) {
        ops.put("GetAgentDetailsByUserMobileNumber", r -> {
            JSONObject a = find("Users", "Mobile", r.s("userMobileNumber"));
            return agentDetail(need(a != null && a.optInt("AgentId") > 0 ? a : null, "er_specified_customer_not_found")); });
        ops.put("Settings", r -> ok("Is3DSecureEnabled", data.optBoolean("Secure3DEnabled")));
        // swaps
        ops.put("GetSwapPayCustomerDetailsByMobileNumber", r -> { JSONObject c = byMobile(r.s("senderMobileNumber"));
            return ok("SenderCustomerId", cid(c), "SenderName", name(c), "ImageName", c.optString("CustomerImage"), "IsActive", c.optBoolean("IsAppUserActive"), "IdNumber", c.optString("IDNumber")); });
        ops.put("GetSwapFee", r -> feeReply(r, "Swap"));
        ops.put("GetSwapNonOkapiFee", r -> feeReply(r, "SwapNonOkapi"));
        ops.put("AddMoneyTransferForSwap", Transfers::swap);
        ops.put("ExecuteSwapNonOkapi", Transfers::swapNonOkapi);
        ops.put("GetCustomerDetailsByMobileNumber", r -> { JSONObject c = byMobile(r.s("requestedToMobileNumber"));
            return ok("RequestedToCustomerId", cid(c), "RequestedTo", name(c), "ImageName", c.optString("CustomerImage")); });
        ops.put("ExecuteSwapMeOutRequest", Transfers::swapMeRequest);
        ops.put("GetAllSwapMeInRequestsCountByCustomerId", r -> ok("Count", swapMeList(r.i("requestedToCustomerId"), true).length()));
        ops.put("GetAllSwapMeInRequestsByCustomerId", r -> { JSONArray l = swapMeList(r.i("requestedToCustomerId"), false); return ok("SwapMeList", l, "Count", l.length()); });
        ops.put("ExecuteApproveSwapMeOutRequest", Transfers::swapMeApprove);
        ops.put("DeclineSwapMeRequestBySwapMeId", r -> { put(swapMe(r), "IsDeclined", true); return ok(); });
        ops.put("GetSwapOwnFeeInDRC", r -> swapOwn(r, false));
        ops.put("ExecuteSwapOwnTransactionInDRC", r -> swapOwn(r, true));
        // Swap Pay
        ops.put("GetCompanyDetailsBySwapPayNumber", r -> { JSONObject p = swapPay(r.s("swapPayNumber"));
            return copy(p, ok("ReceiverCompanyName", p.getString("CompanyName"), "ReceiverCompanyId", p.getInt("CompanyId")), false, "SwapPayNumber"); });
        ops.put("GetSwapPayFee", r -> { double a = r.d("amount"), f = fee("SwapPay", a, r.wallet(r.user()));
            need(find("SwapPayCompanies", "CompanyId", r.i("companyId")), "er_enter_valid_swap_pay_num");
            return ok("IsFeeExclusive", true, "Fee", f, "TotalAmount", round(a + f)); });
        ops.put("AddMoneyTransferForSwapPay", Transfers::swapPayment);
        // cards and card transfers
        ops.put("GetCards", r -> { JSONArray cs = new JSONArray(), all = data.getJSONArray("Cards");
            for (int i = 0; i < all.length(); i++) { JSONObject c = all.getJSONObject(i);
                if (c.getInt("AppUserId") == r.user().getInt("AppUserId") && c.optBoolean("IsSender") == r.z("isSender"))
                    cs.put(obj("CardId", c.getInt("CardId"), "Name", c.getString("Name"), "CardNumber", mask(c), "ExpiryDate", c.getString("ExpiryDate") + " 23:59",
                            "AcquirerCountryCode", c.optInt("AcquirerCountryCode", country(c.getString("Base")).getInt("CountryId")))); }
            return ok("Cards", cs); });
        ops.put("AddCard", Transfers::addCard);
        ops.put("RemoveCard", r -> { JSONObject c = card(r.i("cardId"));
            if (c.getInt("AppUserId") != r.user().getInt("AppUserId") || c.getInt("CardId") == r.user().optInt("MainCardId")) throw new Fail("er_visa_cus_cant_be_deleted");
            JSONArray all = data.getJSONArray("Cards");
            for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i) == c) all.remove(i);
            return ok(); });
        ops.put("GetVisaCustomerByMobileNumber", r -> { JSONObject c = byMobile(r.s("mobileNumber"));
            if (c.optInt("VisaCustomerId") == 0) throw new Fail("er_specified_customer_not_found");
            return ok("VisaCustomerId", c.getInt("VisaCustomerId"), "AppUserId", c.getInt("AppUserId"), "MainCardId", c.getInt("MainCardId"), "CustomerNumber", c.getString("CustomerNumber")); });
        ops.put("MoneyTransfer", Transfers::moneyTransfer);
        ops.put("MoneyTransferMobile3DSecure.aspx", Transfers::threeDSecure);
        // company wallet to own wallet
        ops.put("GetCompanyWalletInfo", r -> { JSONObject w = wallet(r.i("PremiumCustomerId")), c = cust(w.getInt("CompanyId"));
            return ok("CompanyId", w.getInt("CompanyId"), "CompanyName", name(c), "Image", c.optString("CustomerImage"),
                    "Balance", currency(r.wallet(w)).getString("Code") + " " + money(balance(w, r.wallet(w)))); });
        ops.put("MoneyTransfer_GetFeeForCCToPC", r -> { JSONObject w = wallet(r.i("receiverVIPCustomerId")); double a = r.d("amount"), f = fee("CCToPC", a, r.wallet(w));
            return ok("TotalAmount", round(a + f), "SenderFee", f, "ReceiverFee", 0); });
        ops.put("ExecuteCCToPCTrannsaction", Transfers::ccToPc);
        // Quick Pay
        ops.put("GetCompanyServicesByAgentId", r -> { JSONObject a = need(agent(r.i("agentId")), "er_specified_customer_not_found");
            for (Object q : list("QuickPayCompanies")) if (quickPayAgent((JSONObject) q, a)) return services((JSONObject) q);
            throw new Fail("er_select_service"); });
        ops.put("GetCompanyServicesByCompanyId", r -> services(need(find("QuickPayCompanies", "CompanyId", r.i("companyId")), "er_select_service")));
        ops.put("CheckQuickCode", r -> { quickPin(r.s("AccNumber"), r.s("QuickCode")); return ok(); });
        ops.put("QuickPayExecute", Transfers::quickPay);
        // Visa QR
        ops.put("GetQRCodeDetails", r -> ok("MerchantPayload", merchant(r.s("QRCodeData"))));
        ops.put("GetVISAQRPaymentFee", r -> { double a = r.d("Amount"), f = fee("VisaQR", a, r.wallet(cust(r.i("CustomerId"))));
            return ok("SenderFee", money(f), "TotalToPay", money(a + f), "ReceiverFee", money(0), "TotalToReceive", money(a)); });
        ops.put("ExecuteVisaQRPayment", Transfers::visaQr);
    }

    /** The rows of data[key] (created empty when missing). */
    static List<Object> list(String key) throws JSONException {
        if (!data.has(key)) data.put(key, new JSONArray());
        return items(data.getJSONArray(key));
    }

    static List<Object> items(JSONArray a) throws JSONException {
        Object[] o = new Object[a.length()];
        for (int i = 0; i < o.length; i++) o[i] = a.get(i);
        return Arrays.asList(o);
    }

    static JSONObject cust(int id) { return need(customer(id, ""), "er_specified_customer_not_found"); }

    /** The customer (premium, card or company) of a mobile number. */
    static JSONObject byMobile(String mobile) { return need(customer(0, mobile), "er_specified_customer_not_found"); }

    static String name(JSONObject u) { return (u.optString("UserName") + " " + u.optString("UserSurname")).trim(); }

    static void allow(JSONObject c, int serviceId) { if (!Home.allowed(c, serviceId)) throw new Fail("upgrade_membership_level_error"); }

    static int next(String key) throws JSONException { int n = data.getInt(key); data.put(key, n + 1); return n; }

    static JSONObject agentDetail(JSONObject a) {
        return ok("AgentId", a.optInt("AgentId"), "AppUserId", a.optInt("AppUserId"), "CompanyName", name(a), "CompanyImage", a.optString("CustomerImage"),
                "CustomerNumber", a.optString("CustomerNumber"));
    }

    static JSONObject feeReply(Req r, String type) {
        double a = r.d("Amount"), f = fee(type, a, r.wallet(cust(r.i("SenderId"))));
        return ok("Fee", f, "TotalAmount", round(a + f), "IsFeeExclusive", true);
    }

    static JSONObject receipt(JSONObject t) throws JSONException { return ok("TransactionId", t.getString("TransactionNumber"), "TransactionDate", Cash.mdy(t.getString("Date"))); }

    static JSONObject swap(Req r) throws JSONException {
        JSONObject s = cust(r.i("SenderCustomerId")), to = byMobile(r.s("ReceiverMobileNumber"));
        checkPin(s, r.s("pinCode"));
        if (s == to) throw new Fail("er_cant_swap_to_own_number");
        if (r.d("Amount") < 10) throw new Fail("er_amount_less_than_10");
        return receipt(put(tx(r, "Swap", s, to, r.d("Amount"), fee("Swap", r.d("Amount"), r.wallet(s))), "Message", r.s("Message")));
    }

    /** Money for a number with no account waits as a value code, sent by SMS, that the number's owner redeems once registered. */
    static JSONObject swapNonOkapi(Req r) throws JSONException {
        JSONObject s = cust(r.i("SenderCustomerId"));
        String to = r.s("ReceiverMobileNumber");
        checkPin(s, r.s("pinCode"));
        if (find("Users", "Mobile", to) != null) throw new Fail("er_number_already_registered");
        if (r.d("Amount") < 10) throw new Fail("er_amount_less_than_10");
        JSONObject t = put(tx(r, "SwapNonOkapi", s, null, r.d("Amount"), fee("SwapNonOkapi", r.d("Amount"), r.wallet(s))), "ReceiverMobile", to);
        String code = "SW" + t.getString("TransactionNumber");
        list("ValueCodes");
        data.getJSONArray("ValueCodes").put(obj("Code", code, "Amount", t.get("Amount"), "Wallet", t.get("Wallet"), "SenderMobile", s.optString("Mobile"),
                "ReceiverMobile", to, "Message", r.s("Message"), "Date", t.get("Date"), "Redeemed", false));
        data.getJSONArray("Outbox").put(obj("To", to, "Subject", "Money received", "Body", name(s) + " sent you money, code " + code, "Date", now()));
        return receipt(t);
    }

    static JSONObject swapMeRequest(Req r) throws JSONException {
        JSONObject by = cust(r.i("senderCustomerId")), to = byMobile(r.s("receiverMobileNumber"));
        if (by == to) throw new Fail("er_swap_sender_receiver_same");
        if (r.d("swapAmount") < 10) throw new Fail("er_amount_less_than_10");
        String d = now();
        data.getJSONArray("SwapMeRequests").put(obj("SwapMeId", next("NextSwapMeId"), "RequestedByCustomerId", cid(by), "RequestedToCustomerId", cid(to),
                "Amount", r.d("swapAmount"), "Wallet", r.wallet(by), "Message", r.s("message"), "Date", d, "IsApproved", false, "IsDeclined", false));
        return ok("TransactionDate", Cash.mdy(d));
    }

    static JSONArray swapMeList(int customerId, boolean pendingOnly) throws JSONException {
        JSONArray l = new JSONArray();
        for (Object o : list("SwapMeRequests")) {
            JSONObject q = (JSONObject) o, by = customer(q.getInt("RequestedByCustomerId"), "");
            if (q.getInt("RequestedToCustomerId") != customerId || pendingOnly && (q.getBoolean("IsApproved") || q.getBoolean("IsDeclined"))) continue;
            l.put(put(copy(q, obj(), true, "Wallet", "RequestedByCustomerId", "RequestedToCustomerId"), "RequestedBy", name(by), "PhoneNumber", by.optString("Mobile"),
                    "Amount", money(q.getDouble("Amount")), "ImageName", by.optString("CustomerImage")));
        }
        return l;
    }

    /** The open request of r's swapMeId addressed to the session's customer. */
    static JSONObject swapMe(Req r) throws JSONException {
        JSONObject q = need(find("SwapMeRequests", "SwapMeId", r.i("swapMeId")), "er_default_oops_something");
        if (q.getInt("RequestedToCustomerId") != cid(r.user()) || q.getBoolean("IsApproved") || q.getBoolean("IsDeclined")) throw new Fail("er_default_oops_something");
        return q;
    }

    static JSONObject swapMeApprove(Req r) throws JSONException {
        JSONObject q = swapMe(r), payer = r.user(), by = cust(q.getInt("RequestedByCustomerId"));
        checkPin(payer, r.s("pinCode"));
        double a = convert(q.getDouble("Amount"), q.getString("Wallet"), r.wallet(payer));
        JSONObject t = put(tx(r, "SwapMe", payer, by, a, fee("Swap", a, r.wallet(payer))), "SwapMeId", q.getInt("SwapMeId"), "Message", q.optString("Message"));
        put(q, "IsApproved", true, "TransactionId", t.get("TransactionId"));
        return receipt(t);
    }

    /** A customer's own balance changes currency: the wallet of this base pays, its pair (SwapOwnWallets) receives. */
    static JSONObject swapOwn(Req r, boolean execute) throws JSONException {
        JSONObject c = cust(r.i("CustomerId"));
        String fw = r.wallet(c), tw = need(data.getJSONObject("SwapOwnWallets").optString(fw, null), "er_default_oops_something"), cur = currency(fw).getString("Code");
        double a;
        try { a = Double.parseDouble(r.s("Amount")); } catch (NumberFormatException e) { throw new Fail("er_enter_valid_value"); }
        double f = fee("SwapOwn", a, fw), got = convert(a, fw, tw);
        JSONObject res = ok("SenderFee", money(f), "TotalToPay", money(a + f), "ReceiverFee", money(0), "TotalToReceive", money(got));
        if (!execute) return res;
        checkPin(c, r.s("Pincode"));
        JSONObject t = tx(r, "SwapOwn", c, null, a, f);
        move(c, tw, got);
        put(t, "ToAppUserId", c.getInt("AppUserId"), "ReceivedAmount", got, "ReceivedCurrency", currency(tw).getString("Code"), "ReceiverTransactionNumber", String.valueOf(next("NextTransactionNumber")));
        return ok("Summary", obj("Type", cur + " to " + currency(tw).getString("Code"), "Sender Transaction ID", t.get("TransactionNumber"), "Receiver Transaction ID",
                t.get("ReceiverTransactionNumber"), "Amount", cur + " " + money(a), "Sender Fee", cur + " " + money(f), "Receiver Fee", currency(tw).getString("Code") + " 0.00",
                "Date", Cash.mdy(t.getString("Date")), "Total Paid", cur + " " + money(a + f), "Message", r.s("Message")));
    }

    static JSONObject swapPay(String number) { return need(find("SwapPayCompanies", "SwapPayNumber", number.trim()), "er_enter_valid_swap_pay_num"); }

    /** A customer pays a company by its Swap Pay number: with a PIN, or at an agent with the customer's secure code; the company's field rules apply. */
    static JSONObject swapPayment(Req r) throws JSONException {
        JSONObject p = swapPay(r.s("swapPayNumber")), c = cust(r.i("senderCustomerId"));
        if (r.i("agentId") > 0) {
            if (r.user().optInt("AgentId") != r.i("agentId")) throw new Fail("er_default_oops_something");
            Cash.checkSecureCode(c, r.s("secureCode"));
        } else checkPin(c, r.s("pinCode"));
        if (!p.getBoolean("IsActive")) throw new Fail("inactive_company_customer_error");
        if (!c.optBoolean("IsAppUserActive")) throw new Fail("inactive_customer_error");
        allow(c, data.getJSONObject("KycServices").getInt("SwapPay"));
        for (int i = 1; i <= 3; i++) {
            JSONObject f = p.getJSONObject("Field" + i);
            String v = r.s("field" + i);
            if (f.getBoolean("IsActive") && (v.isEmpty() ? f.getBoolean("IsRequired") : !v.matches(f.getString("RegEx")))) throw new Fail("er_enter_valid_value");
        }
        double a = r.d("amount");
        JSONObject t = tx(r, "SwapPay", c, cust(p.getInt("CompanyId")), a, fee("SwapPay", a, r.wallet(c)));
        put(t, "SwapPayNumber", p.getString("SwapPayNumber"), "AgentId", r.i("agentId"), "Message", r.s("message"), "Fields", new JSONArray(Arrays.asList(r.s("field1"), r.s("field2"), r.s("field3"))));
        return put(receipt(t), "ReceiverData", obj("ReceiverCompanyName", p.getString("CompanyName")));
    }

    static JSONObject card(int id) { return need(find("Cards", "CardId", id), "error_select_receiver_card"); }

    static String mask(JSONObject c) { String n = c.optString("CardNumber"); return n.replaceAll("\\d(?=\\d{4})", "X"); }

    /** A card of the user; adding a number the user already has as such updates that card. */
    static JSONObject addCard(Req r) throws JSONException {
        JSONObject u = r.user();
        String n = r.s("cardNumber").replaceAll("\\s", "");
        boolean sender = r.z("isSender");
        if (!luhn(n)) throw new Fail("error_enter_valid_card_number");
        if (r.s("cardHolderName").trim().isEmpty()) throw new Fail("error_enter_card_holder_name");
        if (sender && !r.s("ExpiryDate").matches("(0[1-9]|1[0-2])-\\d\\d")) throw new Fail("error_enter_valid_date");
        JSONObject c = null;
        for (Object o : list("Cards"))
            if (((JSONObject) o).getInt("AppUserId") == u.getInt("AppUserId") && ((JSONObject) o).getString("CardNumber").equals(n) && ((JSONObject) o).getBoolean("IsSender") == sender) c = (JSONObject) o;
        if (c == null) data.getJSONArray("Cards").put(c = obj("CardId", next("NextCardId"), "AppUserId", u.getInt("AppUserId"), "CardNumber", n, "IsSender", sender,
                "Base", u.optString("Base"), "Balances", new JSONObject(data.getJSONObject("NewCardBalances").toString())));
        else if (sender && !c.optString("CVV").equals(r.s("cvv"))) throw new Fail("invalid_cvv");
        put(c, "Name", r.s("cardHolderName").trim().toUpperCase(), "ExpiryDate", r.s("ExpiryDate"), "CVV", sender ? r.s("cvv") : "", "AcquirerCountryCode", r.i("AcquirerCountryCode"));
        return ok("CardId", c.getInt("CardId"));
    }

    static boolean luhn(String n) {
        if (!n.matches("\\d{12,19}")) return false;
        int s = 0;
        for (int i = n.length() - 1, k = 0; i >= 0; i--, k++) { int d = (n.charAt(i) - '0') * (k % 2 + 1); s += d > 9 ? d - 9 : d; }
        return s % 10 == 0;
    }

    /**
     * The phased card and wallet transfer: requestType 11 authorizes the service for the sender's level, 1 quotes the fee, 5 executes
     * (sender's PIN, the walk-in sender's secure code at an agent, or the source card's CVV and, where 3-D Secure applies, its token).
     * The posted model comes back filled in.
     */
    static JSONObject moneyTransfer(Req r) throws JSONException {
        JSONObject u = r.user(), m = copy(r.body, ok(), false, "hashKey", "executorAppUserId", "udId");
        int s = r.i("ServiceId"), type = r.i("requestType");
        String service = need(SERVICES.get(s), "er_default_oops_something");
        for (String k : new String[]{"Date", "TransactionNumber", "Code", "ErrorMessage", "Message", "JWT3DSecure", "CMPI3DSecure"}) if (!m.has(k)) m.put(k, "");
        put(m, "ServiceName", service, "SenderAccountType", FROM_CARD.contains(s) ? "Card" : FROM_AGENT.contains(s) ? "Agent" : "Wallet",
                "ReceiverAccountType", TO_CARD.contains(s) ? "Card" : TO_AGENT.contains(s) ? "Agent" : "Wallet", "JwTValidationRequired", true);
        if (type == 11) {
            if (cid(u) > 0) allow(u, s);
            return put(m, "Code", "");
        }
        double a = r.d("Amount");
        if (a <= 0) throw new Fail("error_enter_amount");
        if (type == 1) return put(m, "FeeId", 1, "Fee", fee(service, a, r.wallet(u)));
        if (type != 5) throw new Fail("er_default_oops_something");
        JSONObject from = FROM_CARD.contains(s) ? own(r, card(r.i("SenderCardId"))) : FROM_AGENT.contains(s) ? agent(r.i("SenderAgentId")) : customer(r.i("SenderVIPId"), "");
        JSONObject to = TO_CARD.contains(s) ? card(r.i("RcvCardId")) : TO_AGENT.contains(s) ? agent(r.i("RcvAgentId")) : customer(r.i("RcvVIPId"), "");
        if (from == null || FROM_AGENT.contains(s) && from != u) throw new Fail("error_enter_sender_mobile");
        if (to == null) throw new Fail("error_enter_receiver_mobile");
        if (from == to) throw new Fail("error_sender_receiver_same");
        if (FROM_CARD.contains(s)) {
            if (!from.optString("CVV").equals(r.s("Code"))) throw new Fail("invalid_cvv");
            if (!r.s("JWT3DSecure").isEmpty() || u.optBoolean("Is3DSecurityEnabled") && data.optBoolean("Secure3DEnabled")) {
                JSONObject auth = find("ThreeDSecureAuths", "JWT", r.s("JWT3DSecure"));
                if (auth == null || auth.getBoolean("Used") || auth.getInt("CardId") != from.getInt("CardId") || !auth.getString("CMPI").equals(r.s("CMPI3DSecure")))
                    throw new Fail("error_card_authentication_failed");
                auth.put("Used", true);
            }
        } else if (s == 52 && u.optInt("AgentId") > 0) Cash.checkSecureCode(from, r.s("Code"));
        else checkPin(from, r.s("Code"));
        if (cid(from) > 0) allow(from, s);
        double f = fee(service, a, r.wallet(from));
        JSONObject t = put(tx(r, service, from, to, a, f), "ServiceId", s, "AgentId", r.i("AgentId"), "Message", r.s("Message"),
                "SenderCardId", FROM_CARD.contains(s) ? from.getInt("CardId") : 0, "RcvCardId", TO_CARD.contains(s) ? to.getInt("CardId") : 0);
        return put(m, "MoneyTransferId", t.getInt("TransactionId"), "TransactionNumber", t.getString("TransactionNumber"), "Fee", f, "Date", t.getString("Date"), "IsDone", true);
    }

    static JSONObject own(Req r, JSONObject card) { return card.optInt("AppUserId") == r.user().optInt("AppUserId") && card.optBoolean("IsSender") ? card : null; }

    /**
     * The 3-D Secure page: the first post (card, amount and the customer's, agent's or card user's id) sends a one-time code to the
     * card holder's phone (Outbox) and shows a form for it; posting the code ends on the data: URL the app reads, with a token for
     * MoneyTransfer when the code was right.
     */
    static JSONObject threeDSecure(Req r) throws JSONException {
        String page = "MoneyTransferMobile3DSecure.aspx";
        if (!r.body.has("Session")) {
            JSONObject u = need(r.i("AgentId") > 0 ? agent(r.i("AgentId")) : customer(r.i("CustomerId") + r.i("VisaCustomerId"), ""), "error_card_authentication_failed"), c = null;
            for (Object o : list("Cards"))
                if (((JSONObject) o).getInt("AppUserId") == u.getInt("AppUserId") && ((JSONObject) o).getString("CardNumber").equals(r.s("CardNumber"))) c = (JSONObject) o;
            if (c == null || !c.getString("ExpiryDate").equals(r.s("Expiry"))) throw new Fail("error_card_authentication_failed");
            String session = UUID.randomUUID().toString(), otp = String.valueOf(100000 + (int) (Math.random() * 900000));
            data.getJSONArray("ThreeDSecureAuths").put(obj("Session", session, "Otp", otp, "CardId", c.getInt("CardId"), "Amount", r.s("Amount"), "Used", false));
            data.getJSONArray("Outbox").put(obj("To", u.optString("Mobile"), "Subject", "Card authentication", "Body", "Your code is " + otp, "Date", now()));
            return ok("Html", "<html><body><h3>Card authentication</h3><p>Pay " + r.s("Amount") + " with card " + mask(c) + ". Enter the code sent to your phone.</p>"
                    + "<form method=\"post\" action=\"" + page + "\"><input type=\"hidden\" name=\"Session\" value=\"" + session + "\">"
                    + "<input name=\"Otp\"><input type=\"submit\" value=\"Confirm\"></form></body></html>");
        }
        JSONObject a = need(find("ThreeDSecureAuths", "Session", r.s("Session")), "error_card_authentication_failed");
        boolean good = !a.has("JWT") && a.getString("Otp").equals(r.s("Otp").trim());
        put(a, "JWT", UUID.randomUUID().toString(), "CMPI", UUID.randomUUID().toString(), "Used", !good);
        String url = "data:,?JWT=" + a.getString("JWT") + "&CMPI=" + a.getString("CMPI") + "&Success=" + good + "&JwTValidationRequired=true";
        return ok("Html", "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url + "\"></head><body></body></html>");
    }

    static JSONObject wallet(int vipCustomerId) { return need(find("CompanyWallets", "VIPCustomerId", vipCustomerId), "er_specified_customer_not_found"); }

    /** The customer's pending balance held by a company moves to the customer's own wallet (the customer's PIN authorises it). */
    static JSONObject ccToPc(Req r) throws JSONException {
        JSONObject w = wallet(r.i("PremiumCustomerId")), c = cust(r.i("PremiumCustomerId"));
        if (w.getInt("CompanyId") != r.i("CompanyId")) throw new Fail("er_specified_customer_not_found");
        checkPin(c, r.s("ManagerCode"));
        allow(c, 129);
        double a = r.d("Amount"), f = fee("CCToPC", a, r.wallet(w));
        if (a > balance(w, r.wallet(w))) throw new Fail("er_amount_reater_than_pending_balance");
        if (a + f > balance(w, r.wallet(w))) throw new Fail("er_total_amount_greater_than_pending_balance");
        JSONObject t = put(tx(r, "CCToPC", w, c, a, f), "CompanyId", w.getInt("CompanyId"), "Message", r.s("Message"));
        return ok("TransactionNumber", t.getString("TransactionNumber"), "Date", Cash.mdy(t.getString("Date")));
    }

    static boolean quickPayAgent(JSONObject q, JSONObject a) throws JSONException {
        for (Object id : items(q.getJSONArray("Agents"))) if ((Integer) id == a.optInt("AgentId") || (Integer) id == a.optInt("fkParentAgentId")) return true;
        return false;
    }

    static JSONObject services(JSONObject q) throws JSONException {
        JSONObject c = cust(q.getInt("CompanyId"));
        return ok("companyName", name(c), "companyId", String.valueOf(q.getInt("CompanyId")), "companyImage", c.optString("CustomerImage"), "companyOfferedServices", q.getJSONArray("Services"));
    }

    static JSONObject quickPin(String account, String pin) {
        JSONObject c = need(account.isEmpty() ? null : customer(0, account), "er_specified_customer_not_found");
        if (pin.isEmpty() || !pin.equals(data.optJSONObject("QuickPins").optString(c.optString("LoginName")))) throw new Fail("invalid_pincode");
        return c;
    }

    /** A customer pays a company's service with the quick PIN, at one of the company's agents or to the company itself; the company's pending Quick Pay transfers grow. */
    static JSONObject quickPay(Req r) throws JSONException {
        JSONObject c = quickPin(r.s("AccNumber"), r.s("quickPin")), u = r.user();
        JSONObject q = need(find("QuickPayCompanies", "CompanyId", r.i("receiverCompanyId")), "er_select_service"), company = cust(q.getInt("CompanyId")), svc = null;
        if (r.i("agentId") > 0 ? u.optInt("AgentId") != r.i("agentId") || !quickPayAgent(q, u) : cid(u) != q.getInt("CompanyId")) throw new Fail("er_default_oops_something");
        for (Object o : items(q.getJSONArray("Services")))
            if (((JSONObject) o).getString("serviceId").equals(r.s("serviceId"))) svc = (JSONObject) o;
        need(svc, "er_select_service");
        double a = svc.getDouble("serviceCharges");
        JSONObject t = put(tx(r, "QuickPay", c, null, a, svc.getDouble("serviceFee")), "CompanyId", q.getInt("CompanyId"), "ServiceId", r.s("serviceId"), "AgentId", Math.max(0, r.i("agentId")));
        double pending = round(company.optDouble("PendingQuickPayTransfers", 0) + t.getDouble("ReceivedAmount"));
        company.put("PendingQuickPayTransfers", pending);
        return ok("PendingQuickPayTransfers", pending, "TransactionId", t.getString("TransactionNumber"));
    }

    /** An EMV merchant-presented QR code (Visa merchant id in tag 02 or 03, CRC in tag 63) as the payload fields the screen reads. */
    static JSONObject merchant(String qr) throws JSONException {
        Map<String, String> t = new HashMap<>(), add = new HashMap<>(), info = new HashMap<>();
        try {
            tlv(qr, t);
            tlv(t.getOrDefault("62", ""), add);
            tlv(t.getOrDefault("64", ""), info);
        } catch (RuntimeException e) {
            throw new Fail("er_transaction_failed");
        }
        int crc = 0xFFFF;
        for (byte b : qr.substring(0, Math.max(0, qr.length() - 4)).getBytes()) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = ((crc & 0x8000) != 0 ? crc << 1 ^ 0x1021 : crc << 1) & 0xFFFF;
        }
        String id = t.getOrDefault("02", t.get("03"));
        if (id == null || !qr.endsWith(String.format("6304%04X", crc)) || !t.containsKey("59")) throw new Fail("er_transaction_failed");
        String[] addKeys = {"BillNumber", "MobileNumber", "StoreLabel", "LoyaltyNumber", "ReferenceLabel", "CustomerLabel", "TerminalLabel", "PurposeOfTransaction", "AdditionalConsumerDataRequest"};
        JSONObject a = obj();
        for (int i = 0; i < addKeys.length; i++) a.put(addKeys[i], v(add, "0" + (i + 1)));
        return obj("MerchantID", id, "MerchantName", t.get("59"), "MerchantCity", v(t, "60"), "TransactionAmount", v(t, "54"), "TipOrConvenienceIndicator", v(t, "55"),
                "ValueOfConvenienceFeeFixed", v(t, "56"), "ValueOfConvenienceFeePercentage", v(t, "57"), "AdditionalData", a,
                "MerchantInformation", obj("LanguagePreference", v(info, "00"), "MerchantNameAlternateLanguage", v(info, "01")));
    }

    static void tlv(String s, Map<String, String> m) { for (int i = 0; i < s.length(); ) { int n = Integer.parseInt(s.substring(i + 2, i + 4)); m.put(s.substring(i, i + 2), s.substring(i + 4, i += 4 + n)); } }

    static Object v(Map<String, String> m, String tag) { return m.containsKey(tag) ? m.get(tag) : JSONObject.NULL; }

    static JSONObject visaQr(Req r) throws JSONException {
        JSONObject c = cust(r.i("VIPCustomerId")), p = r.body.getJSONObject("MerchantPayload"), add = p.getJSONObject("AdditionalData");
        checkPin(c, r.s("Pincode"));
        for (java.util.Iterator<String> k = add.keys(); k.hasNext(); ) if ("***".equals(add.optString(k.next()))) throw new Fail("er_all_fields_required");
        double a = r.d("Amount"), f = fee("VisaQR", a, r.wallet(c));
        String cur = currency(r.wallet(c)).getString("Code");
        JSONObject t = put(tx(r, "VisaQR", c, null, a, f), "MerchantID", p.optString("MerchantID"), "MerchantName", p.optString("MerchantName"), "Message", r.s("Message"));
        return ok("Summary", obj("Transaction ID", t.getString("TransactionNumber"), "Fee", cur + " " + money(f), "Date", t.getString("Date").replace('T', ' '),
                "Message", r.s("Message"), "Amount", cur + " " + money(a + f)));
    }
}
