// Stand-in for the app's backend: start-up, login, session and cashier-shift operations.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalTime;
import java.util.Map;
import java.util.UUID;

import static stubserver.StubServer.*;

class Login {
    static void register(Map<String, Op> ops) {
        ops.put("GetAppVersion", r -> ok("AppVersion", data.getInt("AppVersion"), "AppLastVersion", data.getInt("AppLastVersion")));
        ops.put("CountryDirectory", Login::countryDirectory);
        ops.put("UserLogin", r -> ok("OkapiUrl", url(user(r.s("Username")).getString("Base"))));
        ops.put("AuthenticateAppUser", Login::authenticate);
        ops.put("LoginFailureActivity", r -> { data.getJSONArray("LoginFailures").put(obj("LoginName", r.s("loginName"), "udId", r.s("udId"), "Date", now())); return ok(); });
        ops.put("GetCustomerSettings", Login::customerSettings);
        ops.put("RegisterDeviceDetails", r -> { r.user().put("DeviceToken", r.s("deviceToken")); return ok(); });
        ops.put("UnSubscribePushService", r -> { r.user().remove("DeviceToken"); return ok(); });
        ops.put("RecoverUsernameByEmailAndUserGroup", Login::recoverUsername);
        ops.put("Logout", r -> { sessions.remove(r.s("hashKey")); return ok(); });
        ops.put("CheckForCashierCode", Login::checkForCashierCode);
        ops.put("AuthenticateLoginCode", Login::authenticateLoginCode);
    }

    static JSONObject user(String login) { return need(byLogin(login), "er_invalid_username_password"); }

    /** The user of login name and password; fails with er_invalid_username_password. */
    static JSONObject checkPassword(String login, String password) {
        JSONObject u = user(login);
        if (!u.optString("Password").equals(password)) throw new Fail("er_invalid_username_password");
        return u;
    }

    static JSONObject countryDirectory(Req r) throws JSONException {
        JSONArray cs = data.getJSONArray("Countries"), res = new JSONArray();
        for (int i = 0; i < cs.length(); i++)
            res.put(put(copy(cs.getJSONObject(i), obj(), true, "Services"), "CountryURL", url(cs.getJSONObject(i).getString("Base"))));
        return ok("Countries", res);
    }

    /** Logs in at the request's base: the wallet there sets country and currency (Congo: congoFranc = CDF, CongoUSD = USD). */
    static JSONObject authenticate(Req r) throws JSONException {
        JSONObject u = checkPassword(r.s("userID"), r.s("password"));
        String key = UUID.randomUUID().toString(), w = r.wallet(u);
        sessions.put(key, u.getInt("AppUserId"));
        JSONObject c = country(w), cur = currency(w), level = data.getJSONObject("Levels").optJSONObject(u.optString("CustomerAppLevelId"));
        return put(copy(u, ok(), true, "Password", "Pin", "LoginCode"), "AppVersion", data.getInt("AppVersion"), "AppLastVersion", data.getInt("AppLastVersion"),
                "HashKey", key, "ApplicationUserId", u.getInt("AppUserId"), "CountryCodeId", c.getInt("CountryId"), "ContinentId", c.getInt("ContinentId"),
                "OkapiId", c.getInt("OkapiId"), "TimeZoneInfo", c.getString("TimeZoneInfo"), "Currency", cur.getString("Code"),
                "CurrencySymbol", cur.getString("Symbol"), "CurrencyCodeId", cur.getInt("CurrencyCodeId"), "Culture", r.i("cultureId") == 2 ? "fr-FR" : "en-US",
                "CurrentLocalDate", now(), "CustomerMembershipTitle", level == null ? "" : level.getString("Title"));
    }

    static JSONObject customerSettings(Req r) {
        JSONObject u = r.i("customerId") > 0 ? need(customer(r.i("customerId"), ""), "er_specified_customer_not_found") : r.user();
        return ok("CustomerId", cid(u), "FirstName", u.optString("UserName"), "SurName", u.optString("UserSurname"), "Address", u.optString("Address"),
                "City", u.optString("City"), "PostalCode", u.optString("PostalCode"), "Country", country(u.optString("Base")).optString("CountryName"),
                "CellPhoneNumber", u.optString("Mobile"), "EmailAddress", u.optString("EmailAddress"), "DOB", u.optString("DOB"),
                "IsDobDayAvailable", true, "IsDobMonthAvailable", true);
    }

    /** userGroup (enUserGroupOnApp): 0 premium customers, 1 company customers, 2 agents, sub-agents and cashiers. */
    static JSONObject recoverUsername(Req r) throws JSONException {
        JSONArray us = where("Users", "EmailAddress", r.s("emailAddress"));
        for (int i = 0; i < us.length(); i++) {
            int t = us.getJSONObject(i).getInt("UserType");
            if (r.i("userGroup") == (t == 6 ? 0 : t == 5 ? 1 : t == 0 || t == 8 || t == 10 ? 2 : -1)) {
                data.getJSONArray("Outbox").put(obj("To", r.s("emailAddress"), "Subject", "Username", "Body", us.getJSONObject(i).getString("LoginName"), "Date", now()));
                return ok();
            }
        }
        throw new Fail("er_email_not_registered");
    }

    /** A cashier's shift runs from ShiftStart to ShiftEnd (local time); LoginCodeRequired asks for LoginCode first. */
    static JSONObject checkForCashierCode(Req r) {
        JSONObject u = r.user();
        LocalTime now = LocalTime.now();
        boolean over = u.has("ShiftEnd") && (now.isBefore(LocalTime.parse(u.optString("ShiftStart", "00:00"))) || now.isAfter(LocalTime.parse(u.optString("ShiftEnd"))));
        return ok("HasCashierShiftCompleted", over, "IsLoginCodeRequired", u.optBoolean("LoginCodeRequired"));
    }

    static JSONObject authenticateLoginCode(Req r) throws JSONException {
        JSONObject u = r.user();
        if (!u.has("LoginCode") || !u.getString("LoginCode").equals(r.s("loginCode"))) throw new Fail("er_invalid_login_code");
        u.put("LoginCodeRequired", false);
        return ok();
    }
}
