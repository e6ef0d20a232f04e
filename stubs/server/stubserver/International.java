// Stand-in for the app's backend: international transfers (Swap Abroad, Europe, partner corridors) and cards.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import static stubserver.StubServer.*;

class International {
    /** Receiver fields a known receiver keeps as text (the screens read each with getString). */
    static final String[] TEXTS = {"Name", "Surname", "MobileNumber", "ReceiverFirstName", "ReceiverLastName", "ReceiverMiddleName", "ReceiverMobile",
            "ReceiverCountryName", "ReceiverCityName", "ReceiverBankName", "ReceiverBankAccountNo", "ReceiverTPlusAccountNumber", "ReceiverAccountName",
            "ReceiverAddress", "ReceiverCustomerID", "ReceiverCustomerType", "ReceiverLocationCode", "ReceiverLocationName", "ReceivingAgentCode",
            "ReceiverMobileMoneyProviderId", "ReceiverMobileMoneyProviderName", "ReceivingCountryURL", "ReceiverCountryCodeNum", "ReceiverCountryCode3"};

    static void register(Map<String, Op> ops) {
        ops.put("GetAllCountriesDetail", r -> ok("AllCountries", countries(null)));
        ops.put("GetAllOkapiSwapReceiverCountriesDetail", r -> ok("AllCountries", countries(""), "DefaultReceiverCountryId", data.getInt("DefaultReceiverCountryId")));
        ops.put("GetAllTawakalReceiverCountriesDetail", r -> ok("AllCountries", countries("Tawakal")));
        ops.put("GetReceiveMethodsAndDetailsAccordingToReceiverCountryId", r -> { String c = r.s("ReceiverCountryId");
            return ok("ReceiverMethods", need(data.getJSONObject("ReceiveMethods").optJSONArray(c), "er_select_receiver_country"),
                    "ReceiverCities", list("ReceiverCities", c), "ReceiverBanks", list("ReceiverBanks", c)); });
        ops.put("GetPaymentMethodsAccordingToSendingCountry", r -> ok("PaymentMethodName", provider(r.i("SenderCountryId"), "Bank")));
        ops.put("GetSwapAbroadFeeForEurope", International::europeFee);
        ops.put("GetInternationalCustomer", International::internationalCustomer);
        ops.put("ValidateAndFetchCustomerDetails", r -> { JSONObject c = need(find("TawakalCustomers", "Mobile", r.s("Mobile")), "er_specified_customer_not_found");
            String name = c.getString("ReceiverFirstName") + " " + c.getString("ReceiverSurname");
            return put(copy(c, ok(), true, "Mobile"), "ReceiverMobile", r.s("Mobile"), "ReceiverName", name, "ReceiverAccountName", name); });
        for (String k : new String[]{"International", "Tawakal", "Redsea"}) {
            ops.put("Get" + k + "Receivers", International::receivers);
            ops.put("Remove" + k + "Receiver", r -> { remove("IntlReceivers", "Id", r.i("Id"), "SenderId", r.i("FkSenderId")); return ok(); });
        }
        ops.put("GetInternationalCards", r -> ok("AllCards", mine("IntlCards", r.i("AppUserId"), r.body.has("IsSender") ? r.z("IsSender") : null)));
        ops.put("AddInternationalCard", International::addInternationalCard);
        ops.put("RemoveInternationalCard", r -> { remove("IntlCards", "CardId", r.i("CardId"), "AppUserId", r.i("AppUserId")); return ok(); });
        ops.put("TransactionPurposes", r -> ok("items", data.getJSONArray("TransactionPurposes")));
        ops.put("GetTawakalSourceOfFunds", r -> ok("items", data.getJSONArray("TawakalSourcesOfFunds")));
        ops.put("GetTawakalTransactionPurposes", r -> ok("items", data.getJSONArray("TawakalPurposes")));
        ops.put("SwapAbroad", International::swapAbroad);
    }

    static JSONArray all(String list) throws JSONException {
        JSONArray a = new JSONArray(data.getJSONArray(list).toString()), b = data.optJSONArray("Intl" + list);
        for (int i = 0; b != null && i < b.length(); i++) a.put(b.get(i));
        return a;
    }

    static JSONObject country(int id) throws JSONException {
        JSONArray cs = all("Countries");
        for (int i = 0; i < cs.length(); i++) if (cs.getJSONObject(i).getInt("CountryId") == id) return cs.getJSONObject(i);
        throw new Fail("er_select_receiver_country");
    }

    /** The wallet a country's customers receive in (Congo receives in USD). */
    static String wallet(JSONObject c) { return data.optJSONObject("ReceiveWallets").optString(c.optString("CountryId"), c.optString("Base")); }

    static JSONObject currencyOf(JSONObject c) throws JSONException {
        int id = c.has("CurrencyCodeId") ? c.getInt("CurrencyCodeId") : data.getJSONObject("Bases").getJSONObject(wallet(c)).getInt("CurrencyCodeId");
        JSONArray cs = all("Currencies");
        for (int i = 0; i < cs.length(); i++) if (cs.getJSONObject(i).getInt("CurrencyCodeId") == id) return cs.getJSONObject(i);
        throw new Fail("er_default_oops_something");
    }

    /** Countries with the field names the screens read; methods "" keeps receiving countries, a name those with that partner's methods. */
    static JSONArray countries(String methods) throws JSONException {
        JSONArray cs = all("Countries"), res = new JSONArray();
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i), cur = currencyOf(c);
            String m = String.valueOf(data.getJSONObject("ReceiveMethods").opt(c.getString("CountryId")));
            if (methods != null && (m.equals("null") || !m.contains(methods))) continue;
            String url = c.has("Base") ? url(wallet(c)) : root + data.getString("BasePath") + c.getString("CountryName").toLowerCase();
            res.put(put(copy(c, obj(), true, "Services"), "CountryCodeId", c.get("CountryId"), "OkapisId", c.get("OkapiId"), "CountryCode3", cur.get("Code"),
                    "CurrencyId", cur.get("CurrencyCodeId"), "CurrencyCodeId", cur.get("CurrencyCodeId"), "ReceivingCountryURL", url, "Url", url,
                    "IsTrustlyCountry", data.getJSONObject("PaymentProviders").has(c.getString("CountryId"))));
        }
        return res;
    }

    static JSONArray list(String key, String country) { JSONArray a = data.optJSONObject(key).optJSONArray(country); return a == null ? new JSONArray() : a; }

    static String provider(int country, String kind) { JSONObject p = data.optJSONObject("PaymentProviders").optJSONObject(String.valueOf(country)); return need(p, "er_select_service").optString(kind); }

    /** Rows of a list owned by the app user, optionally only the sender's or the receiver's. */
    static JSONArray mine(String list, int appUserId, Boolean sender) throws JSONException {
        if (!data.has(list)) data.put(list, new JSONArray());
        JSONArray rows = where(list, "AppUserId", appUserId), res = new JSONArray();
        for (int i = 0; i < rows.length(); i++) if (sender == null || rows.getJSONObject(i).optBoolean("IsSender") == sender) res.put(rows.get(i));
        return res;
    }

    static void remove(String list, String key, int id, String owner, int ownerId) {
        JSONArray a = data.optJSONArray(list);
        for (int i = 0; a != null && i < a.length(); i++)
            if (a.optJSONObject(i).optInt(key) == id && a.optJSONObject(i).optInt(owner) == ownerId) { a.remove(i); return; }
        throw new Fail("er_default_oops_something");
    }

    static int nextId() throws JSONException { int n = data.getInt("NextIntlId"); data.put("NextIntlId", n + 1); return n; }

    static JSONObject addInternationalCard(Req r) throws JSONException {
        String number = r.s("CardNumber");
        if (!number.matches("\\d{12,19}")) throw new Fail("error_enter_valid_card_number");
        if (r.s("CardHolderName").isEmpty()) throw new Fail("fill_all_fields_error");
        JSONArray own = mine("IntlCards", r.i("AppUserId"), r.z("IsSender"));
        for (int i = 0; i < own.length(); i++) if (own.getJSONObject(i).getString("CardNumber").equals(number)) throw new Fail("This card is already saved.");
        data.getJSONArray("IntlCards").put(obj("CardId", nextId(), "AppUserId", r.i("AppUserId"), "Name", r.s("CardHolderName"), "CardNumber", number,
                "ExpiryDate", (r.s("ExpiryDate").isEmpty() ? "-" : r.s("ExpiryDate")) + " 00:00:00", "CVV", r.s("CVV"), "IsSender", r.z("IsSender"),
                "CountryName", r.s("ReceiverCountryName"), "AcquirerCountryCode", r.i("ReceiverCountryCodeID"), "ReceivingCountryURL", r.s("ReceivingCountryURL"),
                "ReceiverCurrencyCodeId", r.i("ReceiverCurrencyCodeId"), "ReceiverCountryCode3", r.s("ReceiverCountryCode3"),
                "ReceiverCountryCodeNum", r.s("ReceiverCountryCodeNum"), "CardType", number.startsWith("4") ? 1 : 2));
        return ok();
    }

    /** A customer abroad: an app user of another country, or a wallet holder the data keeps for that country. */
    static JSONObject receiver(int appUserId, String mobile) throws JSONException {
        for (String list : new String[]{"Users", "IntlWallets"}) {
            JSONArray us = data.getJSONArray(list);
            for (int i = 0; i < us.length(); i++) {
                JSONObject u = us.getJSONObject(i);
                if (cid(u) > 0 && (appUserId > 0 ? u.getInt("AppUserId") == appUserId : mobile.equals(u.optString("Mobile")))) return u;
            }
        }
        throw new Fail("er_specified_customer_not_found");
    }

    static JSONObject countryOf(JSONObject u) throws JSONException { return u.has("Base") ? country(StubServer.country(u.getString("Base")).getInt("CountryId")) : country(u.getInt("CountryId")); }

    static JSONObject internationalCustomer(Req r) throws JSONException {
        JSONObject u = receiver(0, r.s("Mobile"));
        if (r.i("OkapiId") > 0 && countryOf(u).getInt("OkapiId") != r.i("OkapiId") || u.getInt("AppUserId") == r.user().getInt("AppUserId"))
            throw new Fail("er_specified_customer_not_found");
        return ok("RcvAppId", u.getInt("AppUserId"), "RcvVIPId", cid(u), "IsReceiverQA", false, "Name", u.getString("UserName"),
                "Surname", u.getString("UserSurname"), "ImageName", u.optString("CustomerImage"));
    }

    static JSONObject receivers(Req r) throws JSONException {
        JSONArray rows = where("IntlReceivers", "SenderId", r.i("SenderId")), res = new JSONArray();
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).getInt("ServiceId") == r.i("ServiceId")) res.put(rows.get(i));
        return ok("AllInternationalReceivers", res, "AllTawakalReceivers", res, "AllRedseaReceivers", res);
    }

    /** The conversion from the sender's currency to the receiving country's. */
    static double rate(JSONObject from, JSONObject to) { return from.optDouble("RateToUSD", 1) / to.optDouble("RateToUSD", 1); }

    static JSONObject europeFee(Req r) throws JSONException {
        need(data.getJSONObject("IntlServices").optString(r.s("ServiceId"), null), "er_select_service");
        double amount = r.d("Amount");
        if (amount <= 0) throw new Fail("title_activity_amount_error");
        JSONObject from = currencyOf(country(r.i("SenderCountryId"))), to = currencyOf(country(r.i("ReceiverCountryId")));
        double fee = fee("SwapAbroad", amount, wallet(country(r.i("SenderCountryId")))), rate = rate(from, to);
        return ok("ConversionRate", "1 " + from.getString("Code") + " = " + String.format("%.4f", rate) + " " + to.getString("Code"),
                "SendingAmount", money(amount), "Fee", money(fee), "TotalToPay", money(amount + fee), "ReceiverFee", money(0),
                "ReceivingAmount", money(amount * rate), "SenderToReceiverConversionRate", rate, "IsReceiverFeeVisible", false);
    }

    /**
     * The phases of a transfer abroad (requestType 11 authorize, 1 fee, 5 execute), answering the posted model filled in.
     * Outside Europe the sender's wallet (an agent's float for its customer) or card pays and a wallet abroad is credited;
     * from Europe the customer pays on the provider's page, whose address the reply carries, and the transfer waits for it.
     */
    static JSONObject swapAbroad(Req r) throws JSONException {
        JSONObject u = r.user(), res = put(copy(r.body, obj(), true, "hashKey", "executorAppUserId"), "IsSuccess", true, "Error", "");
        String[] s = need(data.getJSONObject("IntlServices").optString(r.s("ServiceId"), null), "er_select_service").split(":");
        put(res, "ServiceName", s[0], "SenderAccountType", s[1], "ReceiverAccountType", s[2]);
        if (!Home.allowed(cid(u) > 0 ? u : null, r.i("ServiceId"))) throw new Fail("upgrade_membership_level_error");
        int type = r.i("requestType");
        if (type == 11) return res;
        boolean europe = r.z("isEurope");
        double amount = r.d("Amount");
        if (amount <= 0) throw new Fail("title_activity_amount_error");
        String sw = r.wallet(u);
        JSONObject rc = country(r.i("ReceiverCountryCodeId")), from = currency(sw), to = currencyOf(rc);
        double fee = fee("SwapAbroad", amount, sw), received = round(amount * rate(from, to));
        put(res, "FeeId", 1, "Fee", fee, "SenderFee", fee, "ReceiverFee", 0, "TotalToPay", round(amount + fee), "TotalToReceive", amount,
                "TotalToReceiveInReceiverCountry", received, "SenderCountryCode3", from.get("Code"), "ReceiverCountryCode3", to.get("Code"),
                "SenderCountryCodeNum", StubServer.country(sw).get("CountryCodeNum"), "ReceiverCountryCodeNum", rc.get("CountryCodeNum"));
        boolean page = europe && !r.z("isReceiverEuropeCountry");
        if (type == 1) return res;
        JSONObject card = s[1].equals("Card") && !page ? senderCard(u, r.i("SenderCardId")) : null;
        if (card != null && !card.optString("CVV").equals(r.s("Code"))) throw new Fail("invalid_cvv");
        if (type == 12) return challenge(res);
        if (type != 5) throw new Fail("er_default_oops_something");
        if (card == null) checkPin(u, r.s("Code"));
        else if (!r.s("MD").isEmpty() && !r.s("ACSResponseMessage").equals(data.getJSONObject("Intl3ds").remove(r.s("MD"))))
            throw new Fail("error_card_authentication_failed");
        if (page && (r.i("SourceofFund") == 0 || r.i("PurposeofTranscation") == 0)) throw new Fail("fill_all_fields_error");
        JSONObject to2 = s[2].equals("Wallet") ? receiver(r.i("RcvAppId"), r.s("ReceiverMobile")) : null;
        if (s[1].equals("Wallet")) {
            if (balance(u, sw) < amount + fee) throw new Fail("er_insufficient_balance");
            move(u, sw, -amount - fee);
        }
        if (to2 != null && !page) {
            if (to2.has("Balances")) move(to2, wallet(countryOf(to2)), received);
            else to2.put("Balance", round(to2.optDouble("Balance") + received));
        }
        int n = data.getInt("NextTransactionNumber");
        data.put("NextTransactionNumber", n + 2);
        String date = now(), pay = page ? provider(r.i("CountryCodeId") > 0 ? r.i("CountryCodeId") : StubServer.country(sw).getInt("CountryId"), s[1].equals("Card") ? "Card" : "Bank") : "";
        JSONObject t = obj("TransactionId", n, "TransactionNumber", String.valueOf(n), "ReceiverTransactionNumber", String.valueOf(n + 1), "Type", "SwapAbroad",
                "ServiceId", r.i("ServiceId"), "ServiceName", s[0], "FromAppUserId", u.getInt("AppUserId"), "AgentId", r.i("AgentId"), "SenderVIPId", r.i("SenderVIPId"),
                "SenderCardId", r.i("SenderCardId"), "ToAppUserId", to2 == null ? 0 : to2.getInt("AppUserId"), "RcvCardId", r.i("RcvCardId"), "ReceiverName", receiverName(r, to2),
                "Amount", amount, "Fee", fee, "Currency", from.get("Code"), "Wallet", s[1].equals("Wallet") ? sw : "", "ReceivedAmount", received,
                "ReceivedCurrency", to.get("Code"), "ReceiverCountryId", rc.get("CountryId"), "PaidWith", page ? pay : card == null ? "Wallet" : "Card",
                "Status", page ? "Pending" : "Done", "Message", r.s("Message"), "Date", date);
        data.getJSONArray("Transactions").put(t);
        if (page) keepReceiver(r, u, rc, to2);
        put(res, "SwapAbroadId", n, "TransactionNumber", String.valueOf(n), "SenderTransactionNumber", String.valueOf(n), "ReceiverTransactionNumber", String.valueOf(n + 1),
                "ReceivingTransactionNumber", String.valueOf(n + 1), "IsDone", !page, "Date", date, "Message", r.s("Message"), "ErrorMessage", "",
                "JWT3DSecure", r.s("JWT3DSecure"), "CMPI3DSecure", r.s("CMPI3DSecure"), "Code", "");
        if (!page) return res;
        String name = pay.toLowerCase() + "-" + n + ".html", url = root + "pay/" + name;
        String links = "<a href=\"okapi://" + pay.toLowerCase() + "/success\">Pay</a> <a href=\"okapi://" + pay.toLowerCase() + "/fail\">Cancel</a>"
                + (s[1].equals("Card") ? " <a href=\"okapi://macropay/processing\">Pay later</a>" : "");
        files.put(name, ("<html><body><h1>" + pay + "</h1><p>Transfer " + n + ": pay " + from.get("Code") + " " + money(amount + fee) + " to send "
                + to.get("Code") + " " + money(received) + "</p>" + links + "</body></html>").getBytes(StandardCharsets.UTF_8));
        return put(res, "requestType", pay.equals("Trustly") ? 13 : pay.equals("Ecommpay") ? 14 : 16, pay.equals("Trustly") ? "TrustlyURL"
                : pay.equals("Ecommpay") ? "EcommpayURL" : "TrustPaymentPageURL", url);
    }

    /** The receiver named in the transfer: the wallet's holder, else the receiving card's, else the names the sender typed. */
    static String receiverName(Req r, JSONObject wallet) {
        JSONObject card = find("IntlCards", "CardId", r.i("RcvCardId"));
        return wallet != null ? Reports.name(wallet) : card != null ? card.optString("Name") : (r.s("ReceiverFirstName") + " " + r.s("ReceiverSurname")).trim();
    }

    /** The sender's own card, saved for transfers or as a sending international card. */
    static JSONObject senderCard(JSONObject u, int id) {
        for (String list : new String[]{"Cards", "IntlCards"}) {
            JSONObject c = find(list, "CardId", id);
            if (c != null && c.optInt("AppUserId") == u.optInt("AppUserId") && c.optBoolean("IsSender", true)) return c;
        }
        throw new Fail("error_select_sender_card");
    }

    /** 3-D Secure: the card issuer's page (a stand-in served here) answers the challenge MD with PaRes, which Execute must bring back. */
    static JSONObject challenge(JSONObject res) throws JSONException {
        String md = UUID.randomUUID().toString(), pares = UUID.randomUUID().toString(), back = "data:,?MD=" + md + "&PaRes=" + pares + "&Success=";
        if (!data.has("Intl3ds")) data.put("Intl3ds", new JSONObject());
        data.getJSONObject("Intl3ds").put(md, pares);
        files.put("SwapAbroadEuropeMobile3d.aspx", ("<html><body><p>Card authentication</p><a href=\"" + back + "true\">Confirm</a> <a href=\""
                + back + "false\">Cancel</a></body></html>").getBytes(StandardCharsets.UTF_8));
        return put(res, "ACSUrl", root + "acs", "ACSRequestMessage", md, "MD", md, "ACSResponseMessage", "");
    }

    /** Keeps a new receiver of a European customer, so the screen lists it next time. */
    static void keepReceiver(Req r, JSONObject u, JSONObject rc, JSONObject wallet) throws JSONException {
        String mobile = r.s("ReceiverMobile");
        JSONArray known = where("IntlReceivers", "SenderId", cid(u));
        for (int i = 0; i < known.length(); i++)
            if (known.getJSONObject(i).getInt("ServiceId") == r.i("ServiceId") && known.getJSONObject(i).getString("MobileNumber").equals(mobile)) return;
        JSONObject k = obj("Id", nextId(), "SenderId", cid(u), "ServiceId", r.i("ServiceId"), "ReceiverCountryName", rc.get("CountryName"), "OkapiId", rc.get("OkapiId"));
        for (java.util.Iterator<String> i = r.body.keys(); i.hasNext(); ) { String key = i.next(); if (key.startsWith("Receiv") && !r.body.isNull(key)) k.put(key, r.body.get(key)); }
        put(k, "Name", wallet == null ? r.s("ReceiverFirstName") : wallet.getString("UserName"), "Surname", wallet == null ? r.s("ReceiverSurname") : wallet.getString("UserSurname"),
                "MobileNumber", mobile, "ReceiverLastName", r.s("ReceiverSurname"),
                "ReceiverCityName", name(list("ReceiverCities", rc.getString("CountryId")), "ReceiverCityID", r.i("ReceiverCityId"), "ReceiverCityName"),
                "ReceiverBankName", name(list("ReceiverBanks", rc.getString("CountryId")), "ReceiverBankID", r.i("ReceiverBankId"), "ReceiverBankName"));
        for (String key : TEXTS) if (!k.has(key)) k.put(key, "");
        data.getJSONArray("IntlReceivers").put(k);
    }

    static String name(JSONArray rows, String key, int id, String field) {
        for (int i = 0; i < rows.length(); i++) if (rows.optJSONObject(i).optInt(key) == id) return rows.optJSONObject(i).optString(field);
        return "";
    }
}
