// Stand-in for the app's backend: cash deposits and withdrawals at agents, PIN and secure codes, value codes.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.*;

class Cash {
    static void register(Map<String, Op> ops) {
        ops.put("GetCustomerDetailByMobileNumber", r -> { JSONObject c = need(customer(0, r.s("customerMobileNumber")), "er_specified_customer_not_found");
            return put(copy(detail(c), ok(), true), "CustomerBalance", balance(c, r.wallet(c))); });
        ops.put("GetAllCountries", r -> ok("Countries", data.getJSONArray("Countries")));
        ops.put("SourceOfFunds", r -> ok("items", data.getJSONArray("SourceOfFunds")));
        ops.put("GetDepositFee", r -> ok("Fee", money(fee("Deposit", r.d("amount"), r.wallet(cust(r))))));
        ops.put("GetWithdrawlFee", r -> { double f = fee("Withdrawal", r.d("amount"), r.wallet(cust(r)));
            return ok("Fee", f, "TotalAmount", round(r.d("amount") + f)); });
        ops.put("AddPremiumCustomerDeposit", r -> deposit(r, "vipCustomerId"));
        ops.put("AddPremiumDepositToOtherAccount", r -> deposit(r, "senderVipCustomerId"));
        ops.put("AddPremiumCustomerWithdraw", Cash::withdraw);
        ops.put("CheckSecureCode", r -> { checkSecureCode(cust(r), r.s("secureCode")); return ok(); });
        ops.put("CheckPinCode", r -> { checkPin(need(customer(r.i("vipCustomerId"), ""), "er_specified_customer_not_found"), r.s("pinCode")); return ok(); });
        ops.put("ResendPinSecurityCode", r -> { JSONObject c = cust(r);
            Customers.send(c, "PIN", "Your PIN is " + c.getString("Pin") + ". Your secure code is " + secureCode(c) + ".");
            return ok(); });
        ops.put("VerifyValueCode", r -> codeDetail(r, valueCode(r, cust(r))));
        ops.put("VerifyValueCodeInternationalTransaction", r -> { agent(r); return codeDetail(r, valueCode(r, null)); });
        ops.put("RedeemWallet", r -> redeem(r, cust(r), "RedeemWallet"));
        ops.put("RedeemInternationalTransaction", r -> { JSONObject a = agent(r); checkPin(a, r.s("agentPincode")); return redeem(r, a, "CashPickup"); });
    }

    static JSONObject cust(Req r) { return need(customer(r.i("customerId"), ""), "er_specified_customer_not_found"); }

    /** The session's agent or cashier, which must be the request's agentId. */
    static JSONObject agent(Req r) {
        JSONObject a = r.user();
        if (a.optInt("AgentId") == 0 || a.optInt("AgentId") != r.i("agentId")) throw new Fail("er_default_oops_something");
        return a;
    }

    static String secureCode(JSONObject c) { return data.optJSONObject("SecureCodes").optString(c.optString("LoginName")); }

    static void checkSecureCode(JSONObject c, String code) { if (code.isEmpty() || !code.equals(secureCode(c))) throw new Fail("er_invalid_secure_code"); }

    /** Dates as the cash screens read them: month/day/year, time and AM/PM. */
    static String mdy(String iso) { return LocalDateTime.parse(iso).format(DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US)); }

    /** A customer the agent serves: active, with the level's right to the service, ID and photo checked by the agent. */
    static JSONObject served(Req r, String idKey, String service) {
        JSONObject c = need(customer(r.i(idKey), ""), "er_specified_customer_not_found");
        if (!c.optBoolean("IsAppUserActive")) throw new Fail("inactive_customer_error");
        allow(c, service);
        if (!r.z("iDIdentity") || !r.z("pictureIdentity")) throw new Fail("er_verify_all_identities");
        return c;
    }

    static void allow(JSONObject c, String service) { if (!Home.allowed(c, data.optJSONObject("KycServices").optInt(service))) throw new Fail("upgrade_membership_level_error"); }

    static JSONObject receipt(JSONObject t) throws JSONException {
        return ok("TransactionNumber", t.getString("TransactionNumber"), "TransactionDate", mdy(t.getString("Date")), "Amount", t.get("Amount"), "Fee", t.get("Fee"));
    }

    /** Cash in: the agent's float pays the amount into the receiver's wallet; the depositor is depositorKey's customer. */
    static JSONObject deposit(Req r, String depositorKey) throws JSONException {
        JSONObject a = agent(r), to = served(r, "vipCustomerId", "DepositCash"), from = served(r, depositorKey, "DepositCash");
        if (depositorKey.startsWith("sender") && cid(to) == cid(from)) throw new Fail("er_cant_deposit_to_own_account");
        int src = r.i("sourceOfFunds");
        if (src < 1 || src > data.getJSONArray("SourceOfFunds").length()) throw new Fail("er_select_source_of_funds");
        JSONObject t = tx(r, to == from ? "Deposit" : "DepositToOtherAccount", a, to, r.d("amount"), fee("Deposit", r.d("amount"), r.wallet(to)));
        return receipt(put(t, "DepositorCustomerId", cid(from), "SourceOfFunds", data.getJSONArray("SourceOfFunds").getJSONObject(src - 1).getString("Name")));
    }

    /** Cash out: the customer's wallet pays amount and fee (the customer's secure code authorises it); the agent's float gets the amount. */
    static JSONObject withdraw(Req r) throws JSONException {
        JSONObject a = agent(r), c = served(r, "vipCustomerId", "WithdrawCash");
        checkSecureCode(c, r.s("secureCode"));
        return receipt(tx(r, "Withdrawal", c, a, r.d("amount"), fee("Withdrawal", r.d("amount"), r.wallet(c))));
    }

    /** An unredeemed value code; a customer may use only codes sent to the customer's mobile. */
    static JSONObject valueCode(Req r, JSONObject customer) {
        JSONObject v = need(find("ValueCodes", "Code", r.s("code").trim()), "er_invalid_value_code");
        if (customer != null) {
            if (!v.optString("ReceiverMobile").equals(customer.optString("Mobile"))) throw new Fail("er_invalid_value_code");
            allow(customer, "Redeem");
        }
        if (v.optBoolean("Redeemed")) throw new Fail("er_value_code_already_redeemed");
        return v;
    }

    /** The code's amount in the wallet of the request's base. */
    static double amount(Req r, JSONObject v, JSONObject u) { return convert(v.optDouble("Amount"), v.optString("Wallet"), r.wallet(u)); }

    static JSONObject codeDetail(Req r, JSONObject v) throws JSONException {
        return ok("Code", v.getString("Code"), "Balance", money(amount(r, v, r.user())), "Date", mdy(v.getString("Date")), "Message", v.optString("Message"),
                "SenderMobile", v.optString("SenderMobile"), "ReceiverMobile", v.optString("ReceiverMobile"));
    }

    /** Pays the code's amount into u's wallet (a customer's wallet, or the float of the agent who paid it out in cash) and spends the code. */
    static JSONObject redeem(Req r, JSONObject u, String type) throws JSONException {
        JSONObject v = valueCode(r, cid(u) > 0 ? u : null), t = tx(r, type, null, u, amount(r, v, u), 0);
        put(v, "Redeemed", true, "TransactionId", t.get("TransactionId"));
        return ok("TransactionId", t.getString("TransactionNumber"));
    }
}
