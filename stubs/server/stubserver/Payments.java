// Stand-in for the app's backend: bill payments (services built from their controls), M-Pesa, Hub2 mobile money and APG.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubserver.StubServer.*;

class Payments {
    static final Random RND = new Random();

    static void register(Map<String, Op> ops) {
        // the customers area answers this search; this one serves until it lands
        ops.put("GetServices", r -> ok("Services", list("BillServices", "CountryId", country(r.base).get("CountryId"), "Key", "Value")));
        ops.put("InitializeService", Payments::initialize);
        ops.put("PopulateValidation", r -> ok("JSONValidationRequest", request(r)));
        ops.put("PopulatePayment", r -> ok("JSONPaymentRequest", request(r)));
        ops.put("Validation", Payments::validation);
        ops.put("Payment", Payments::payment);
        ops.put("Confirmation", Payments::confirmation);
        ops.put("MpesaServices_GetMpesaFee", r -> { double a = positive(r.d("amount")), f = fee("Mpesa", a, r.wallet(r.user()));
            return ok("VisibleFee", money(f), "TotalAmount", money(a + f)); });
        ops.put("MpesaServices_OkapiToMpesaExecute", r -> mpesa(r, true));
        ops.put("MpesaServices_MpesaToOkapiExecute", r -> mpesa(r, false));
        ops.put("MpesaServices_MpesaToOkapiConfirm", r -> { JSONObject t = need(find("Transactions", "UniqueIdentifier", r.s("uniqueIdentifier")), "er_transaction_failed");
            return ok("TransactionNumber", t.getString("TransactionNumber"), "TransferDate", t.getString("TransferDate")); });
        ops.put("GetMobileMoneyProviders", r -> ok("Data", list("MobileMoneyProviders", "CountryId", r.i("CountryCodeId"), "Name")));
        ops.put("GetOkapiToMobileMoneyFee", r -> { provider(r); String w = r.wallet(r.user()); double a = positive(r.i("Amount")), f = fee("MobileMoney", a, w);
            return ok("Fee", amt(f, w), "TotalToPay", amt(a + f, w)); });
        ops.put("ExecuteOkapiToMobileMoneyTransaction", Payments::toMobileMoney);
        ops.put("GetMobileMoneyToOkapiFee", Payments::mobileMoneyQuote);
        ops.put("AttemptMobileMoneyToOkapiTransaction", Payments::mobileMoneyAttempt);
        ops.put("AuthorizeMobileMoneyToOkapiTransaction", Payments::mobileMoneyAuthorize);
        ops.put("GetAPGCountryList", r -> ok("APGCountries", list("APGCountries", null, null, "id", "name", "countryIsoCode", "countryIsoCode3")));
        ops.put("GetAPGWallets", r -> ok("Wallets", apgCountry(r.s("countryCode2")).getJSONArray("Wallets")));
        ops.put("GetAPGBanks", r -> ok("Banks", apgCountry(r.s("countryCode2")).getJSONArray("Banks")));
        ops.put("GetAPGSourceOfFunds", r -> ok("SourceOfFunds", data.getJSONArray("APGSourceOfFunds")));
        ops.put("GetAPGPurposeOfTransaction", r -> ok("PurposeOfTransaction", data.getJSONArray("APGPurposes")));
        ops.put("GetAPGFee", r -> { apgCountry(r.s("receivingCountryCode2")); String w = r.wallet(r.user()); double a = positive(amount(r.s("amount"))), f = fee("APG", a, w);
            return ok("Fee", amt(f, w), "TotalToPay", amt(a + f, w)); });
        ops.put("SendToAPG", Payments::sendToApg);
    }

    /** Rows of data[list] (those whose key equals val, or all when key is null), with only the given fields. */
    static JSONArray list(String list, String key, Object val, String... fields) throws JSONException {
        JSONArray rows = key == null ? data.getJSONArray(list) : where(list, key, val), res = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject o = obj();
            for (String f : fields) o.put(f, rows.getJSONObject(i).get(f));
            res.put(o);
        }
        return res;
    }

    /** The first of rows whose key equals val, or null. */
    static JSONObject row(JSONArray rows, String key, String val) throws JSONException {
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).getString(key).equals(val)) return rows.getJSONObject(i);
        return null;
    }

    static double amount(String s) { try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { throw new Fail("er_enter_valid_value"); } }

    static double positive(double a) { if (a <= 0) throw new Fail("Exception_AmountMustBeGreaterThanZero"); return a; }

    // ---- bill payments ----
    static JSONObject service(int id) { return need(find("BillServices", "Key", id), "er_default_oops_something"); }

    /** The service's interface as the app reads it: its controls (without the server's rules), fee definition and config. */
    static JSONObject initialize(Req r) throws JSONException {
        JSONObject s = service(r.i("ServiceID"));
        JSONArray cs = s.getJSONArray("Controls"), controls = new JSONArray();
        for (int i = 0; i < cs.length(); i++) controls.put(copy(cs.getJSONObject(i), obj(), true, "Rule"));
        return ok("JSONInterface", obj("Controls", controls, "FeeDefinition", s.getJSONArray("FeeDefinition"),
                "Config", obj("ValidateOnLoad", s.getBoolean("ValidateOnLoad"), "ServiceDescription", s.optString("ServiceDescription", "null"))).toString());
    }

    /** A request built from the form's controls: the service and each control's value by its id. */
    static JSONObject request(Req r) throws JSONException {
        JSONArray cs = r.body.getJSONObject("JSONInterface").getJSONArray("Controls");
        JSONObject values = obj();
        for (int i = 0; i < cs.length(); i++) values.put(cs.getJSONObject(i).getString("Id"), cs.getJSONObject(i).getJSONObject("Params").optString("Value"));
        return obj("ServiceID", r.i("ServiceID"), "Values", values);
    }

    /** Checks the entered values against each control's rules; fills what a lookup finds into out (by control id). */
    static void check(JSONObject s, JSONObject values, JSONObject out) throws JSONException {
        JSONArray cs = s.getJSONArray("Controls");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i), p = c.getJSONObject("Params"), rule = c.optJSONObject("Rule");
            String v = values.optString(c.getString("Id")).trim(), bad = rule != null && rule.has("Message") ? rule.getString("Message") : "Invalid value for " + p.optString("Label");
            int type = c.getInt("Type");
            if (type != 0 && type != 3 || !p.optBoolean("Enabled", true)) continue;
            if (v.isEmpty() || v.equals("null")) {
                if (p.optBoolean("IsRequired")) throw new Fail("fill_all_fields_error");
                continue;
            }
            if (type == 3 && row(rule.getJSONArray("Values"), "Value", v) == null || p.has("RegEx") && !v.matches(p.getString("RegEx"))
                    || rule != null && v.matches("[0-9.]+") && Double.parseDouble(v) < rule.optDouble("Min", 0)) throw new Fail(bad);
            JSONObject fills = rule == null ? null : rule.optJSONObject("Lookup");
            if (fills == null) continue;
            JSONObject account = need(s.getJSONObject("Accounts").optJSONObject(v), bad);
            for (java.util.Iterator<String> k = fills.keys(); k.hasNext(); ) { String id = k.next(); out.put(id, account.getString(fills.getString(id))); }
        }
    }

    /** On load: the drop-downs' values (as JSON text); on a check: what the lookups find. */
    static JSONObject validation(Req r) throws JSONException {
        JSONObject q = r.body.getJSONObject("JSONValidationRequest"), s = service(q.getInt("ServiceID")), msgs = obj();
        JSONArray cs = s.getJSONArray("Controls");
        if (q.optInt("RequestType") == 0) {
            for (int i = 0; i < cs.length(); i++) if (cs.getJSONObject(i).getInt("Type") == 3)
                msgs.put(cs.getJSONObject(i).getString("Id"), obj("Id", cs.getJSONObject(i).getString("Id"), "Values", cs.getJSONObject(i).getJSONObject("Rule").getJSONArray("Values")).toString());
        } else check(s, q.getJSONObject("Values"), msgs);
        return ok("JSONValidationResponse", obj("ValidationMessages", msgs));
    }

    /** Pays the bill from the logged-in user's wallet (a customer's PIN, or the agent's secure code for a searched customer). */
    static JSONObject payment(Req r) throws JSONException {
        JSONObject q = r.body.getJSONObject("JSONPaymentRequest"), s = service(q.getInt("ServiceID")), values = q.getJSONObject("Values"), fills = obj(), u = r.user();
        check(s, values, fills);
        JSONObject c = cid(u) > 0 ? u : need(customer(q.optInt("CustomerId"), ""), "er_specified_customer_not_found");
        if (!Home.allowed(c, 73)) throw new Fail("upgrade_membership_level_error");
        checkPin(u, q.has("SecureCode") ? q.getString("SecureCode") : q.optString("PinCode"));
        JSONArray cs = s.getJSONArray("Controls"), summary = new JSONArray().put(obj("Item1", "Service", "Item2", s.getString("Value")))
                .put(obj("Item1", "Paid by", "Item2", c.optString("UserName") + " " + c.optString("UserSurname")));
        double amount = 0;
        for (int i = 0; i < cs.length(); i++) {
            JSONObject ct = cs.getJSONObject(i), p = ct.getJSONObject("Params");
            String id = ct.getString("Id"), v = fills.has(id) ? fills.getString(id) : values.optString(id);
            if (ct.getInt("Type") == 3) v = row(ct.getJSONObject("Rule").getJSONArray("Values"), "Value", v).getString("Text");
            if (p.optInt("TextBoxType") == 14) amount = amount(v);
            else if ((ct.getInt("Type") <= 1 || ct.getInt("Type") == 3) && !v.isEmpty()) summary.put(obj("Item1", p.getString("Label"), "Item2", v));
        }
        JSONObject f = s.getJSONArray("FeeDefinition").getJSONObject(0), lim = f.getJSONObject("Constraint");
        double ceiling = amount(lim.getString("Ceiling")), fee = round(Math.max(part(f, "Sender", amount), amount(lim.getString("Floor"))));
        if (ceiling > 0) fee = Math.min(fee, ceiling);
        JSONObject t = tx(r, "BillPayment", u, null, positive(amount), fee);
        if (cid(u) == 0) u.put("PendingCommission", round(u.optDouble("PendingCommission", 0) + part(f, "Agent", amount)));
        String w = t.getString("Wallet");
        for (Object[] kv : new Object[][]{{"Transaction number", t.getString("TransactionNumber")},
                {"Amount", amt(amount, w)}, {"Fee", amt(fee, w)}, {"Total", amt(amount + fee, w)}, {"Date", t.getString("Date")}}) summary.put(obj("Item1", kv[0], "Item2", kv[1]));
        put(t, "ServiceID", s.getInt("Key"), "CustomerId", cid(c), "Summary", summary, "Polls", s.optInt("Polls"));
        return ok("JSONPaymentResponse", obj("IsSuccess", true, "ErrorMessage", "null", "IsAwaitConfirmation", s.optInt("Polls") > 0, "Summary", summary,
                "ConfirmationReceipt", obj("TransactionNumber", t.getString("TransactionNumber"))));
    }

    /** One party's part of a fee definition: Fixed plus Percentage of the amount. */
    static double part(JSONObject fee, String party, double amount) throws JSONException {
        JSONObject p = fee.getJSONObject(party);
        return amount(p.getString("Fixed")) + amount * amount(p.getString("Percentage")) / 100;
    }

    /** The biller confirms a payment after the number of polls its service sets. */
    static JSONObject confirmation(Req r) throws JSONException {
        JSONObject t = need(find("Transactions", "TransactionNumber", r.body.getJSONObject("JSONConfirmationRequest").getJSONObject("ConfirmationReceipt").getString("TransactionNumber")), "er_transaction_failed");
        t.put("Polls", t.optInt("Polls") - 1);
        return ok("IsAwaitConfirmation", t.getInt("Polls") > 0, "JSONConfirmationResponse", obj("IsSuccess", true, "ErrorMessage", "null", "Summary", t.getJSONArray("Summary")));
    }

    // ---- M-Pesa and Hub2 ----
    /** Wallet to M-Pesa (PIN) or M-Pesa to wallet (approved on the phone); the M-Pesa account moves in KES. */
    static JSONObject mpesa(Req r, boolean out) throws JSONException {
        JSONObject c = need(customer(r.i("customerId"), ""), "er_specified_customer_not_found"), m = need(find("MpesaAccounts", "Phone", r.s("mpesaPhoneNumber")), "error_enter_valid_mobile");
        if (out) checkPin(c, r.s("pincode"));
        double a = positive(r.d("amount")), f = fee("Mpesa", a, r.wallet(c)), kes = convert(out ? a : a + f, r.wallet(c), "kenya");
        if (!out && m.getDouble("Balance") < kes) throw new Fail("er_insufficient_balance");
        JSONObject t = out ? tx(r, "OkapiToMpesa", c, null, a, f) : tx(r, "MpesaToOkapi", null, c, a, f);
        m.put("Balance", round(m.getDouble("Balance") + (out ? kes : -kes)));
        put(t, "MpesaPhone", m.getString("Phone"), "Message", r.s("message"), "UniqueIdentifier", UUID.randomUUID().toString(),
                "TransferDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss")));
        return ok("UniqueIdentifier", t.getString("UniqueIdentifier"), "TransactionNumber", t.getString("TransactionNumber"), "TransferDate", t.getString("TransferDate"));
    }

    static JSONObject provider(Req r) { return need(find("MobileMoneyProviders", "Name", r.s("Provider")), "er_default_oops_something"); }

    /** The provider's account of a phone number. */
    static JSONObject account(JSONObject provider, String phone) throws JSONException { return need(row(provider.getJSONArray("Accounts"), "Phone", phone), "er_enter_valid_phone_num_with_signs"); }

    /** Money with the wallet's currency code, e.g. "1500.00 CDF". */
    static String amt(double d, String wallet) { return money(d) + " " + currency(wallet).optString("Code"); }

    static JSONObject receipt(JSONObject t) throws JSONException {
        return ok("TransactionNumber", t.getString("TransactionNumber"), "TransactionDate", t.getString("Date"), "Amount", amt(t.getDouble("Amount"), t.getString("Wallet")),
                "Fee", amt(t.getDouble("Fee"), t.getString("Wallet")), "TotalToPay", amt(t.getDouble("Amount") + t.getDouble("Fee"), t.getString("Wallet")));
    }

    static JSONObject toMobileMoney(Req r) throws JSONException {
        JSONObject c = need(customer(r.i("CustomerId"), ""), "er_specified_customer_not_found"), a = account(provider(r), r.s("PhoneNumber"));
        checkPin(c, r.s("Code"));
        double amount = positive(r.i("Amount"));
        JSONObject t = put(tx(r, "Hub2", c, null, amount, fee("MobileMoney", amount, r.wallet(c))), "Provider", r.s("Provider"), "Phone", a.getString("Phone"), "Message", r.s("Description"));
        a.put("Balance", round(a.getDouble("Balance") + amount));
        return receipt(t);
    }

    /** A quote opens an intent (IntentId and Token) for this amount. */
    static JSONObject mobileMoneyQuote(Req r) throws JSONException {
        provider(r);
        String w = r.wallet(r.user());
        double a = positive(r.i("Amount")), f = fee("MobileMoney", a, w);
        JSONObject in = obj("IntentId", UUID.randomUUID().toString(), "Token", UUID.randomUUID().toString(), "Provider", r.s("Provider"), "CustomerId", r.i("CustomerId"),
                "Amount", a, "Fee", f, "Status", "Quoted");
        data.getJSONArray("Hub2Intents").put(in);
        return ok("IntentId", in.getString("IntentId"), "Token", in.getString("Token"), "Fee", amt(f, w), "TotalToPay", amt(a + f, w));
    }

    static JSONObject intent(Req r, String status) throws JSONException {
        JSONObject in = find("Hub2Intents", "IntentId", r.s("IntentId"));
        if (in == null || !in.getString("Token").equals(r.s("Token")) || in.getInt("CustomerId") != r.i("CustomerId") || !in.getString("Status").equals(status)) throw new Fail("er_transaction_failed");
        return in;
    }

    /** The provider sends a one-time code to the paying phone; the server keeps it on the intent. */
    static JSONObject mobileMoneyAttempt(Req r) throws JSONException {
        JSONObject in = intent(r, "Quoted"), a = account(provider(r), r.s("PhoneNumber"));
        if (in.getDouble("Amount") != r.i("Amount")) throw new Fail("er_transaction_failed");
        if (a.getDouble("Balance") < in.getDouble("Amount") + in.getDouble("Fee")) throw new Fail("er_insufficient_balance");
        put(in, "Phone", a.getString("Phone"), "Otp", String.format("%06d", RND.nextInt(1000000)), "Status", "Otp");
        return ok("Type", "otp");
    }

    static JSONObject mobileMoneyAuthorize(Req r) throws JSONException {
        JSONObject in = intent(r, "Otp"), c = need(customer(r.i("CustomerId"), ""), "er_specified_customer_not_found"), a = account(find("MobileMoneyProviders", "Name", in.getString("Provider")), in.getString("Phone"));
        if (!in.getString("Otp").equals(r.s("Otp"))) throw new Fail("Invalid OTP code.");
        JSONObject t = put(tx(r, "Hub2", null, c, in.getDouble("Amount"), in.getDouble("Fee")), "Provider", in.getString("Provider"), "Phone", a.getString("Phone"));
        a.put("Balance", round(a.getDouble("Balance") - in.getDouble("Amount") - in.getDouble("Fee")));
        in.put("Status", "Done");
        return receipt(t);
    }

    // ---- APG ----
    static JSONObject apgCountry(String code2) { return need(find("APGCountries", "countryIsoCode", code2), "er_select_receiver_country"); }

    /** Sends from the user's wallet (the agent's secure code for a searched sender, or the customer's PIN) to a wallet or bank abroad. */
    static JSONObject sendToApg(Req r) throws JSONException {
        JSONObject u = r.user(), sender = need(customer(r.i("SenderCustomerId"), ""), "Exception_PleaseSearchSenderCustomerFirst"), c = apgCountry(r.s("receivingCountryCode2"));
        if (!Home.allowed(sender, r.i("ServiceID"))) throw new Fail("upgrade_membership_level_error");
        checkPin(u, r.s("code"));
        boolean wallet = r.s("trChannel").equals("CshAPG01");
        if (wallet ? row(c.getJSONArray("Wallets"), "mnc", r.s("countryWallet")) == null : row(c.getJSONArray("Banks"), "bankSwiftCode", r.s("bankSwiftCode")) == null) throw new Fail(wallet ? "please_select_wallet" : "please_select_bank");
        if (!wallet && row(data.getJSONArray("APGSourceOfFunds"), "name", r.s("Source")) == null) throw new Fail("please_select_source_of_funds");
        if (!wallet && row(data.getJSONArray("APGPurposes"), "name", r.s("Purpose")) == null) throw new Fail("please_select_purpose_of_transaction");
        String to = wallet ? r.s("ReceiverWalletNumber") : r.s("toBankAccountNumber");
        if (to.isEmpty() || !wallet && (r.s("beneficiaryFirstName").isEmpty() || r.s("beneficiaryLastName").isEmpty())) throw new Fail("fill_all_fields_error");
        double a = positive(amount(r.s("Amount"))), f = fee("APG", a, r.wallet(u));
        JSONObject t = put(tx(r, wallet ? "APGWallet" : "APGBank", u, null, a, f), "SenderCustomerId", cid(sender), "To", to, "Country", c.getString("countryIsoCode"),
                "Beneficiary", (r.s("beneficiaryFirstName") + " " + r.s("beneficiaryLastName")).trim(), "Status", "Completed");
        return ok("transactionNumber", t.getString("TransactionNumber"), "transactionDate", t.getString("Date"), "fee", amt(f, t.getString("Wallet")), "totalToPay", amt(a + f, t.getString("Wallet")), "status", "Completed");
    }
}
