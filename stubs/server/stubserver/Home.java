// Stand-in for the app's backend: the home screens' start-up chain, feature flags, KYC gate and balances.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

import static stubserver.StubServer.*;

class Home {
    static void register(Map<String, Op> ops) {
        ops.put("IsEmailVerified", r -> { JSONObject u = r.body.has("emailAddress") ? find("Users", "EmailAddress", r.s("emailAddress")) : byLogin(r.s("userName"));
            return ok("Value", u != null && (!r.body.has("emailAddress") || u.optBoolean("IsEmailVerified"))); });
        ops.put("GetPasswordExpiryDate", r -> ok("Days", Login.checkPassword(r.s("userID"), r.s("password")).getInt("PasswordExpiryDays")));
        ops.put("GetUnreadMessagesCount", r -> ok("count", String.valueOf(unread(r.i("appUserId")))));
        ops.put("GetAppUserCountry", r -> { JSONObject c = country(r.wallet(r.user()));
            return ok("CountryName", c.getString("CountryName"), "CountryId", c.getInt("CountryId"), "CountryCode2Char", c.getString("CountryCode2Char")); });
        ops.put("GetBaseCurrencyInfo", r -> { JSONObject c = currency(r.wallet(r.user()));
            return ok("BaseCurrency3Char", c.getString("Code"), "BaseCurrencyCodeId", c.getInt("CurrencyCodeId")); });
        ops.put("GetCustomerDetail", r -> copy(detail(need(customer(r.i("customerId"), r.s("customerNumber")), "er_specified_customer_not_found")), ok(), true));
        ops.put("OkapiServicesStatus", Home::servicesStatus);
        ops.put("GetKYCServices", Home::kycServices);
        ops.put("GetKYCServicesByServiceId", r -> ok("IsAuthorize", allowed(customer(r.i("customerId"), ""), r.i("serviceId"))));
        ops.put("GetBalanceLimit", Home::balanceLimit);
        ops.put("GetAgentUserBalance", r -> { JSONObject a = need(agent(r.i("agentId")), "er_specified_customer_not_found"); return ok("Balance", balance(a, r.wallet(a))); });
        ops.put("GetPremiumCustomerBalance", r -> { JSONObject c = need(customer(r.i("customerId"), ""), "er_specified_customer_not_found");
            return put(copy(detail(c), ok(), true), "Balance", balance(c, r.wallet(c))); });
    }

    static int unread(int appUserId) {
        JSONArray m = where("Messages", "AppUserId", appUserId);
        int n = 0;
        for (int i = 0; i < m.length(); i++) if (!m.optJSONObject(i).optBoolean("IsRead")) n++;
        return n;
    }

    /** Flags: data ServicesStatus, overridden by the country's and then the user's Services (an object or its JSON text). */
    static JSONObject servicesStatus(Req r) throws JSONException {
        JSONObject u = r.i("appUserId") > 0 ? need(find("Users", "AppUserId", r.i("appUserId")), "er_default_oops_something") : r.user();
        JSONObject res = copy(data.getJSONObject("ServicesStatus"), ok(), true), c = country(r.wallet(u));
        for (Object o : new Object[]{c.opt("Services"), u.opt("Services")}) if (o != null) copy(new JSONObject(o.toString()), res, true); // a test may set them as JSON text
        return res;
    }

    /** A service is allowed unless the customer's level (Levels[CustomerAppLevelId]) lists its id in Denied; non-customers pass. */
    static boolean allowed(JSONObject customer, int serviceId) {
        return customer == null || allowedAt(customer.optString("CustomerAppLevelId"), serviceId);
    }

    static boolean allowedAt(String levelId, int serviceId) {
        JSONObject level = data.optJSONObject("Levels").optJSONObject(levelId);
        JSONArray denied = level == null ? null : level.optJSONArray("Denied");
        for (int i = 0; denied != null && i < denied.length(); i++) if (denied.optInt(i) == serviceId) return false;
        return true;
    }

    static JSONObject kycServices(Req r) throws JSONException {
        JSONObject c = customer(r.i("customerId"), "");
        return kycFlags(ok(), c == null ? null : c.optString("CustomerAppLevelId"));
    }

    /** Puts KYC_<name> for each service of the data's KycServices: whether the level allows it (no level: a non-customer, all allowed). */
    static JSONObject kycFlags(JSONObject res, String levelId) throws JSONException {
        JSONObject ids = data.getJSONObject("KycServices");
        for (Iterator<String> k = ids.keys(); k.hasNext(); ) {
            String name = k.next();
            res.put("KYC_" + name, levelId == null || allowedAt(levelId, ids.getInt(name)));
        }
        return res;
    }

    /** Balances as text at the request's base; limits from data Limits for that wallet's currency. */
    static JSONObject balanceLimit(Req r) throws JSONException {
        JSONObject a = agent(r.i("agentId")), u = r.user(), c = r.i("customerId") > 0 ? customer(r.i("customerId"), "") : cid(u) > 0 ? u : null;
        JSONObject lim = data.getJSONObject("Limits").optJSONObject(currency(r.wallet(u)).getString("Code")), res = ok("DisplayBalance", true,
                "AgentBalance", money(a == null ? 0 : balance(a, r.wallet(a))), "CustomerBalance", money(c == null ? 0 : balance(c, r.wallet(c))),
                "AgentPendingCommission", money(a == null ? 0 : a.optDouble("PendingCommission", 0)));
        for (Iterator<String> k = lim == null ? null : lim.keys(); k != null && k.hasNext(); ) {
            String name = k.next();
            res.put(name, money(lim.getDouble(name)));
        }
        return res;
    }
}
