// Stand-in for the app's backend: profile, settings, PIN checks, fee calculator and agent locator.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

class Settings {
    static final String EMAIL = "(?i)^[\\w.-]+@([\\w-]+\\.)+[A-Z]{2,4}$", PHONE = "\\+\\d{8,15}";

    static void register(Map<String, Op> ops) {
        ops.put("CheckPinCodeByAppUserID", r -> { checkPin(self(r, r.i("appUserID")), r.s("pinCode")); return ok(); });
        ops.put("ResendPinSecurityCodeByAppUser", r -> { JSONObject u = self(r, r.i("appUserId")); Customers.send(u, "PIN", u.optString("Pin")); return ok(); });
        ops.put("GetKYCModuleByLevelId", Settings::levelModules);
        ops.put("UpdateCustomerSettings", Settings::updateCustomer);
        ops.put("GetCompanyCustomerSettings", Settings::company);
        ops.put("UpdateCompanyCustomerSettings", Settings::updateCompany);
        ops.put("GetAgentSettings", r -> { JSONObject a = related(r); JSONObject p = agent(a.optInt("fkParentAgentId"));
            return ok("CompanyName", a.optString("CompanyName"), "ContactPersonName", a.optString("ContactPersonName"), "ContactPersonSurname", a.optString("ContactPersonSurname"),
                    "EmailAddress", a.optString("EmailAddress"), "PhoneNumber", a.optString("Mobile"), "UserName", a.optString("LoginName"), "Address", a.optString("Address"),
                    "City", a.optString("City"), "Country", country(a.optString("Base")).optString("CountryName"), "ParentAgentName", p == null ? "" : prof(p).optString("CompanyName"),
                    "ProfileImage", a.optString("CustomerImage")); });
        ops.put("GetAgentDetails", r -> { JSONObject a = related(r);
            return ok("CompanyName", a.optString("CompanyName"), "EmailAddress", a.optString("EmailAddress"), "PhoneNumber", a.optString("Mobile"), "Address", a.optString("Address"),
                    "City", a.optString("City"), "County", a.optString("County"), "Country", country(a.optString("Base")).optString("CountryName"),
                    "ContactPersonName", a.optString("ContactPersonName"), "ContactPersonSurname", a.optString("ContactPersonSurname"),
                    "ContactPersonPhoneNumber", a.optString("ContactPersonPhoneNumber"), "RegistrationNumber", a.optString("RegistrationNumber")); });
        ops.put("UpdateAgentSettings", Settings::updateAgent);
        ops.put("GetSubAgents", r -> { JSONObject a = related(r); JSONArray subs = where("Users", "fkParentAgentId", a.getInt("AgentId")), res = new JSONArray();
            for (int i = 0; i < subs.length(); i++) { JSONObject s = prof(subs.getJSONObject(i));
                res.put(obj("AgentId", s.getInt("AgentId"), "SubAgentName", s.optString("CompanyName"), "Address", s.optString("Address"), "County", s.optString("County"),
                        "City", s.optString("City"), "Country", country(s.optString("Base")).optString("CountryName"))); }
            return ok("SubAgents", res); });
        ops.put("FindClosestAgent", r -> agents(r, "", "", "", true));
        ops.put("FindAgentByLocation", r -> agents(r, r.s("country"), r.s("county"), r.s("city"), false));
        ops.put("GetAllFeeForCalculator", Settings::calculate);
    }

    /** The user of appUserId, which must be the session's own. */
    static JSONObject self(Req r, int appUserId) throws JSONException {
        JSONObject u = r.user();
        if (u.getInt("AppUserId") != appUserId) throw new Fail("er_session_expired");
        return u;
    }

    /** The user with its seed profile (Profiles[AppUserId]) filled in where its own value is missing or empty. */
    static JSONObject prof(JSONObject u) throws JSONException {
        JSONObject p = data.getJSONObject("Profiles").optJSONObject(u.getString("AppUserId"));
        for (Iterator<String> k = p == null ? null : p.keys(); k != null && k.hasNext(); ) {
            String key = k.next();
            if (u.optString(key).isEmpty()) u.put(key, p.get(key));
        }
        return u;
    }

    /** The agent of agentId: the session's agent itself, its parent agent, or one of its sub-agents. */
    static JSONObject related(Req r) throws JSONException {
        JSONObject u = r.user(), a = need(agent(r.i("agentId")), "er_default_oops_something");
        int me = u.optInt("AgentId");
        if (me == 0 || a != u && a.optInt("AgentId") != u.optInt("fkParentAgentId") && a.optInt("fkParentAgentId") != me) throw new Fail("er_default_oops_something");
        return prof(a);
    }

    /** An uploaded file (by the name the screen sends) becomes the user's picture. */
    static void image(Req r, JSONObject u, String name) throws JSONException {
        if (!name.isEmpty() && files.containsKey(name)) u.put("CustomerImage", url(r.wallet(u)) + "/Uploaded/" + name);
    }

    static void check(boolean ok, String error) { if (!ok) throw new Fail(error); }

    static JSONObject levelModules(Req r) throws JSONException {
        JSONObject c = need(customer(r.i("vipCustomerId"), ""), "er_specified_customer_not_found"), res = ok();
        String modules = String.valueOf(data.getJSONObject("LevelModules").optJSONArray(c.optString("CustomerAppLevelId")));
        for (String k : new String[]{"FirstName", "LastName", "Address", "Postcode", "City", "MobileNumber", "Email", "DateOfBirth", "Photo"})
            res.put("KYC_" + k, modules.contains("\"KYC_" + k + "\""));
        return res;
    }

    /** Saves the fields the configuration lets a customer edit; the PIN typed at the settings gate confirms. */
    static JSONObject updateCustomer(Req r) throws JSONException {
        JSONObject u = self(r, r.i("appUserId")), can = data.getJSONObject("Configurations");
        check(cid(u) == r.i("customerId"), "er_specified_customer_not_found");
        checkPin(u, r.s("pinCode"));
        String[][] fields = {{"FirstName", "firstName", "UserName"}, {"LastName", "lastName", "UserSurname"}, {"Address", "address", "Address"},
                {"Postcode", "postalCode", "PostalCode"}, {"City", "city", "City"}, {"MobileNumber", "mobileNumber", "Mobile"}, {"Email", "emailAddress", "EmailAddress"}};
        check(r.s("emailAddress").isEmpty() || r.s("emailAddress").matches(EMAIL), "error_invalid_email");
        check(!can.optBoolean("CustomerCanEdit_MobileNumber") || r.s("mobileNumber").matches(PHONE), "er_enter_valid_phone_num_with_signs");
        if (!u.optString("EmailAddress").equalsIgnoreCase(r.s("emailAddress")) && can.optBoolean("CustomerCanEdit_Email")) u.put("IsEmailVerified", false);
        for (String[] f : fields) if (can.optBoolean("CustomerCanEdit_" + f[0])) u.put(f[2], r.s(f[1]).trim());
        if (can.optBoolean("CustomerCanEdit_Photo")) image(r, u, r.s("imageName"));
        return ok();
    }

    static JSONObject company(Req r) throws JSONException {
        JSONObject c = prof(need(customer(r.i("receiverId"), ""), "er_specified_customer_not_found"));
        check(c == r.user(), "er_specified_customer_not_found");
        return ok("FirstName", c.optString("ContactPersonName"), "SurName", c.optString("ContactPersonSurname"), "Address", c.optString("Address"),
                "Address1", c.optString("Address2"), "CellPhoneNumber", c.optString("Mobile"), "Country", country(c.optString("Base")).optString("CountryName"),
                "CustomerNumber", c.optString("CustomerNumber"), "CustomerType", c.optString("CustomerType"), "EmailAddress", c.optString("EmailAddress"),
                "RegistrationDate", c.optString("RegistrationDate"), "ImageName", c.optString("CustomerImage"), "IsRecievingSMS", c.optBoolean("IsRecievingSMS"));
    }

    static JSONObject updateCompany(Req r) throws JSONException {
        JSONObject c = prof(self(r, r.i("appUserId")));
        check(cid(c) == r.i("receiverId"), "er_specified_customer_not_found");
        check(!r.s("contactPersonName").isEmpty() && !r.s("contactPersonSurname").isEmpty() && !r.s("address1").isEmpty(), "er_all_fields_required");
        check(r.s("emailAddress").matches(EMAIL), "error_invalid_email");
        check(r.s("mobileNumber").matches(PHONE), "er_enter_valid_phone_num_with_signs");
        put(c, "ContactPersonName", r.s("contactPersonName"), "ContactPersonSurname", r.s("contactPersonSurname"), "Address", r.s("address1"),
                "Address2", r.s("address2"), "Mobile", r.s("mobileNumber"), "EmailAddress", r.s("emailAddress"), "IsRecievingSMS", r.z("isRecievingSMS"));
        image(r, c, r.s("imageName"));
        return ok();
    }

    static JSONObject updateAgent(Req r) throws JSONException {
        JSONObject a = prof(self(r, r.i("appUserId")));
        check(a.optInt("AgentId") == r.i("agentId"), "er_default_oops_something");
        for (String k : new String[]{"emailAddress", "mobNum", "address", "city", "contactPersonGivenName", "contactPersonSurname"}) check(!r.s(k).trim().isEmpty(), "er_all_fields_required");
        check(r.s("emailAddress").matches(EMAIL), "error_invalid_email");
        check(r.s("mobNum").matches(PHONE), "er_enter_valid_phone_num_with_signs");
        put(a, "EmailAddress", r.s("emailAddress"), "Mobile", r.s("mobNum"), "Address", r.s("address"), "City", r.s("city"),
                "ContactPersonName", r.s("contactPersonGivenName"), "ContactPersonSurname", r.s("contactPersonSurname"));
        if (!r.s("county").isEmpty()) a.put("County", r.s("county"));
        if (!r.s("contactPersonMobileNo").isEmpty()) a.put("ContactPersonPhoneNumber", r.s("contactPersonMobileNo"));
        image(r, a, r.s("imageName"));
        return ok();
    }

    /** Agents by location (each given part must match), or the closest ones within FindAgentRadiusKm; nearest first when a position is known. */
    static JSONObject agents(Req r, String country, String county, String city, boolean closest) throws JSONException {
        double lat = r.d("latitude"), lon = r.d("longitude");
        boolean here = lat != 0 || lon != 0;
        JSONArray us = data.getJSONArray("Users");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < us.length(); i++) {
            JSONObject a = us.getJSONObject(i);
            if (a.optInt("AgentId") == 0 || !data.getJSONObject("Profiles").has(a.getString("AppUserId"))) continue;
            prof(a);
            double km = here ? km(lat, lon, a.getDouble("Latitude"), a.getDouble("Longitude")) : 0;
            if (closest ? km <= data.getDouble("FindAgentRadiusKm") : (country.isEmpty() || country.equalsIgnoreCase(country(a.getString("Base")).getString("CountryName")))
                    && (county.isEmpty() || county.equalsIgnoreCase(a.optString("County"))) && (city.isEmpty() || city.equalsIgnoreCase(a.optString("City"))))
                found.add(obj("Name", a.optString("CompanyName"), "Balance", money(balance(a, a.getString("Base"))), "Location", a.optString("Address") + ", " + a.optString("City"), "Distance", round(km)));
        }
        found.sort((x, y) -> Double.compare(x.optDouble("Distance"), y.optDouble("Distance")));
        return ok("Agents", new JSONArray(found));
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The calculator quotes what the transaction of that type (the reports' TransactionTypes, whose first Types entry is the
     * transaction and fee rule name the operations use) charges: the sender pays the amount plus that fee.
     */
    static JSONObject calculate(Req r) throws JSONException {
        JSONObject t = need(Reports.typeOf("", r.i("transType")), "er_default_oops_something");
        double a = r.d("amount"), f = fee(t.getJSONArray("Types").getString(0), a, r.wallet(r.user()));
        check(a > 0, "er_enter_valid_value");
        return ok("SenderFee", money(f), "ReceiverFee", money(0), "TotalToPay", money(a + f), "ReceivedAmount", money(a));
    }
}
