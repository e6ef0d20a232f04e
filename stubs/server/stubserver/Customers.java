// Stand-in for the app's backend: customer registration, passwords, terms, search, levels and KYC modules.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import static stubserver.StubServer.*;

class Customers {
    static final SecureRandom RND = new SecureRandom();
    /** KYC module, the user's field it fills, and the request keys of RegisterCustomerPartial and RegisterPremiumCustomerWithKYCModules. */
    static final String[][] FIELDS = {{"KYC_FirstName", "UserName", "name", "name"}, {"KYC_LastName", "UserSurname", "surname", "surname"},
            {"KYC_MobileNumber", "Mobile", "mobileNumber", "mobileNumber"}, {"KYC_Email", "EmailAddress", "emailAddress", "emailAddress"},
            {"KYC_Address", "Address", "permanentAddress", "permanentAddress"}, {"KYC_Postcode", "PostalCode", "permanentPostalCode", "permanentPostalCode"},
            {"KYC_City", "City", "permanentCity", "permanentCity"}, {"KYC_NationalID", "IDNumber", "idNumber", "idNumber"},
            {"KYC_PlaceOfBirth", "PlaceOfBirth", "placeOfBirth", "placeOfBirth"}, {"KYC_DateOfBirth", "DOB", "DOB", "dob"},
            {"KYC_Photo", "ProfilePhoto", "profilePhoto", "profilePhoto"}, {"KYC_Evidence_NationalID", "IdPicture", "idPicture", "nationalIdPhoto"},
            {"KYC_Evidence_NationalIDBack", "IdPictureBack", "idPictureBack", "nationalIdBackPhoto"},
            {"KYC_Evidence_NationalIDWithFace", "IdPictureWithFace", "idPictureWithFace", "nationalIdWithFacePhoto"},
            {"KYC_Evidence_Bill", "EvidenceBillPhoto", "evidenceBillPhoto", "physicalFormPhoto"}, {"KYC_Gender", "Gender", "", ""}};
    /** Plan fields of GetMembershipPlans and the data Limits they come from. */
    static final String[][] PLAN = {{"CustomerDailyLimitCash", "CustomerDailyLimitCash"}, {"CustomerTransactionLimitCash", "CustomerTransactionLimitCash"},
            {"CustomerDailyLimitAccount", "CustomerDailyLimitAccount"}, {"CustomerTransactionLimitAccount", "CustomerTransactionLimitAccount"},
            {"CustomerDailyLimitInternationalAccount", "InternationalCustomerDailyLimitAccount"},
            {"CustomerTransactionLimitInternationalAccount", "InternationalCustomerTransactionLimitAccount"}, {"SwapTransactionLimit", "SwapTransactionLimit"},
            {"SwapDailyLimit", "SwapDailyLimit"}, {"DailyDepositLimit", "DailyDepositLimit"}, {"DailyWithdrawLimit", "DailyWithdrawalLimit"},
            {"SwapNoOfOutTransactionDailyLimit", "RemainingFreeOutgoingSwaps"}, {"SwapNoOfInTransactionDailyLimit", "RemainingFreeIncomingSwaps"},
            {"SwapMeDailyRequestLimit", "SwapMeDailyOutgoingLimit"}};
    static final String RULE = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[^A-Za-z\\d\\s])\\S{8,}$";

    static void register(Map<String, Op> ops) {
        ops.put("GetAllCountriesLookup", Customers::countries);
        ops.put("GetCurrentDateTime", r -> ok("CurrentDateTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss"))));
        ops.put("GetDefaultKYCModule", r -> copy(data.getJSONObject("DefaultKYCModule"), ok(), true));
        ops.put("AllConfigurations", r -> ok("Value", data.getJSONObject("Configurations")));
        ops.put("GetIntroducer", r -> ok("IntroducerDetails", data.getJSONArray("Introducers")));
        ops.put("IsEcoBankRegistrationEnabled", r -> ok("Value", reg().getBoolean("EcoBankRegistrationEnabled")));
        ops.put("GetChampionByNameOrNumber", Customers::champions);
        ops.put("IsUnique_InAppUser_Username", r -> ok("IsUnique", unique("LoginName", r.s("username"), r.i("appUserId"))));
        ops.put("RegisterCustomerPartial", Customers::registerPartial);
        ops.put("GetPendingCustomerByTransactionCode", Customers::pending);
        ops.put("RegisterCustomerComplete", Customers::registerComplete);
        ops.put("GetCustomerDetails", r -> { JSONObject u = pc(r.i("customerId"));
            return put(copy(detail(u), ok(), true), "CustomerMembershipTitle", title(u.optInt("CustomerAppLevelId")), "CurrentAppLevelId", u.optInt("CustomerAppLevelId"),
                    "RequestedAppLevelId", u.optInt("RequestedAppLevelId"), "MobNum", u.optString("Mobile")); });
        // password and recovery
        ops.put("ResetPasswordAndExpiryDate", r -> { setPassword(r.user(), r.s("Password"), r.z("isActive"));
            return ok("SuccessMessage", "Your password has been changed. Please log in with the new password."); });
        ops.put("UserHasCustomerNumberAndPINAndIsNotAdmin", r -> { JSONObject u = login(r.s("UserName"));
            return ok("UserHasCustomerNumberAndPINAndIsNotAdmin", !u.optString("CustomerNumber").isEmpty() && !u.optString("Pin").isEmpty()); });
        ops.put("UserVerifiedByLoginNameAndCustomerNumber", r -> ok("Value", login(r.s("userName")).optString("CustomerNumber").equalsIgnoreCase(r.s("customerNumber"))));
        ops.put("IsUserVerified", r -> { JSONObject u = login(r.s("userName"));
            return ok("Value", u.optString("CustomerNumber").equalsIgnoreCase(r.s("customerNumber")) && u.optString("Pin").equals(r.s("pinCode"))); });
        ops.put("RecoverPassword", r -> { JSONObject u = login(r.s("loginName")); checkPin(u, r.s("pinCode")); setPassword(u, r.s("password"), true); return ok(); });
        ops.put("ResetPasswordByUserName", r -> { JSONObject u = login(r.s("UserName")); String p = temporary();
            u.put("Password", p).put("IsAppUserActive", false);
            send(u, "Temporary password", "Your temporary password is " + p + ". Set a new password when you log in.");
            return ok(); });
        // terms and e-mail
        ops.put("GetTermsCondition", r -> ok("OkapiTAC", need(data.getJSONObject("Terms").optJSONArray(r.s("id")), "er_default_oops_something").getString(r.i("cultureId") == 2 ? 1 : 0)));
        ops.put("UpdateUserTermAndConditionFlag", Customers::agreeTerms);
        ops.put("AgreedOnBiometricTAC", r -> { self(r, r.i("appUserId")).put("IsAgreedOnBiometricTAC", true); return ok(); });
        ops.put("IsUserNameOrEmailAddressAlreadyExist", r -> ok("IsEmailExist", !unique("EmailAddress", r.s("emailAddress"), r.i("appUserId")),
                "IsUserNameExist", !unique("LoginName", r.s("userName"), r.i("appUserId"))));
        ops.put("ResendVerifyCode", Customers::resendVerifyCode);
        // the agent's customer search and codes
        ops.put("SearchPremiumCustomerByAgent", Customers::search);
        ops.put("SearchPremiumAccountCustomerByAgent", Customers::search);
        ops.put("GetPremiumCustomerDetailByAgent", r -> { JSONObject u = pc(r.i("premCustomerId"));
            return put(copy(row(u), ok(), true), "CustomerImageName", u.optString("CustomerImage"), "Name", u.optString("UserName"), "Surname", u.optString("UserSurname"),
                    "CurrentAddress", u.optString("Address"), "PermanentAddress", u.optString("Address"), "MobileNumber", u.optString("Mobile"),
                    "IsLevelRequestPending", u.optInt("RequestedAppLevelId") > 0); });
        ops.put("ResendAgentPinCodeByAgentID", r -> { JSONObject a = need(agent(r.i("agentId")), "er_specified_customer_not_found");
            send(a, "PIN", "Your PIN is " + a.getString("Pin") + "."); return ok(); });
        ops.put("ResendMembershipCodeBySMSAndEmail", r -> { JSONObject u = pc(r.i("customerId"));
            send(u, "Membership code", "Your membership code is " + need(u.optString("MembershipCode", null), "er_cust_detail_not_exist") + "."); return ok(); });
        // membership levels
        ops.put("GetMembershipPlans", Customers::plans);
        ops.put("DowngradeCustomerLevel", Customers::downgrade);
        ops.put("GetKYCModulesByAppLevelId", r -> { JSONObject res = ok(), u = pc(r.i("customerId"));
            for (String[] f : FIELDS) res.put(f[0], missing(u, r.i("appLevelId"), f));
            return res; });
        ops.put("RegisterPremiumCustomerWithKYCModules", Customers::levelRequest);
        ops.put("CheckMembershipCode", r -> { JSONObject a = agentUser(r), u = need(find("Users", "MembershipCode", r.s("membershipCode").trim()), "er_cust_detail_not_exist");
            u.put("CodeCheckedBy", a.getInt("AppUserId"));
            return ok("VIPCustomerId", u.getInt("VIPCustomerId")); });
    }

    static JSONObject reg() { return data.optJSONObject("Registration"); }

    static String title(int level) { JSONObject l = data.optJSONObject("Levels").optJSONObject(String.valueOf(level)); return l == null ? "" : l.optString("Title"); }

    /** A premium customer by id; fails with er_specified_customer_not_found. */
    static JSONObject pc(int id) { JSONObject u = customer(id, ""); return need(u != null && u.optInt("UserType") == 6 ? u : null, "er_specified_customer_not_found"); }

    static JSONObject login(String name) { return need(byLogin(name), "er_cust_detail_not_exist"); }

    /** The session user, who must be the user of appUserId. */
    static JSONObject self(Req r, int appUserId) { JSONObject u = r.user(); if (u.optInt("AppUserId") != appUserId) throw new Fail("er_session_expired"); return u; }

    static JSONObject agentUser(Req r) { JSONObject a = r.user(); if (a.optInt("AgentId") == 0) throw new Fail("er_session_expired"); return a; }

    static boolean unique(String key, String value, int appUserId) {
        JSONArray same = where("Users", key, value);
        return value.isEmpty() || same.length() == 0 || same.length() == 1 && same.optJSONObject(0).optInt("AppUserId") == appUserId;
    }

    static String digits(int n) { StringBuilder s = new StringBuilder(); while (s.length() < n) s.append(RND.nextInt(10)); return s.toString(); }

    static String temporary() { return "Tmp" + digits(5) + "!x"; }

    /** Keeps a message to the user (SMS and e-mail) in the data's Outbox. */
    static void send(JSONObject u, String subject, String body) throws JSONException {
        data.getJSONArray("Outbox").put(obj("AppUserId", u.optInt("AppUserId"), "To", u.optString("Mobile"), "Email", u.optString("EmailAddress"), "Subject", subject, "Body", body, "Date", now()));
    }

    static void setPassword(JSONObject u, String password, boolean active) throws JSONException {
        if (!password.matches(RULE)) throw new Fail("er_password_requirements");
        u.put("Password", password).put("IsAppUserActive", active).put("PasswordExpiryDays", 90);
    }

    static JSONObject countries(Req r) throws JSONException {
        JSONArray cs = data.getJSONArray("Countries"), res = new JSONArray();
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            res.put(put(copy(c, obj(), true, "Services", "Base"), "CountryCodeId", c.getInt("CountryId"), "OkapisId", c.getInt("OkapiId"), "Url", url(c.getString("Base")),
                    "CurrencyCodeId", data.getJSONObject("Bases").getJSONObject(c.getString("Base")).getInt("CurrencyCodeId")));
        }
        return ok("AllCountriesList", res);
    }

    static JSONObject champions(Req r) throws JSONException {
        JSONArray all = data.getJSONArray("Champions"), res = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            String name = c.getString("Name") + " " + c.getString("Surname");
            if ((r.s("championName").isEmpty() || name.toLowerCase().contains(r.s("championName").toLowerCase()))
                    && (r.s("championNumber").isEmpty() || c.getString("ChampionNumber").equalsIgnoreCase(r.s("championNumber")))) res.put(c);
        }
        if (res.length() == 0) throw new Fail("er_specified_customer_not_found");
        return ok("ChampionDetailList", res);
    }

    /** "M/D/YYYY" as the app sends it, kept as "dd/MM/yyyy" like the seeded users. */
    static LocalDate date(String mdy) { String[] p = mdy.split("/"); return LocalDate.of(Integer.parseInt(p[2].trim()), Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim())); }

    /** Copies the customer fields that the request fills (key column k) into u; an empty value leaves the field. */
    static void fill(JSONObject u, Req r, int k) throws JSONException {
        for (String[] f : FIELDS) {
            String v = f[k].isEmpty() ? "" : r.s(f[k]).trim();
            if (f[1].equals("DOB") && !v.isEmpty()) {
                LocalDate d = date(v);
                if (Period.between(d, LocalDate.now()).getYears() < reg().getInt("MinimumAge")) throw new Fail("error_underage");
                v = d.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            }
            if (f[0].contains("Photo") || f[0].contains("Evidence")) if (!v.isEmpty() && !files.containsKey(v)) throw new Fail("error_upload_fail");
            if (!v.isEmpty()) u.put(f[1], v);
        }
        if (!unique("Mobile", u.optString("Mobile"), u.optInt("AppUserId"))) throw new Fail("er_number_already_registered");
        if (!unique("IDNumber", u.optString("IDNumber"), u.optInt("AppUserId"))) throw new Fail("er_id_already_used");
    }

    /** Self sign-up (no session) or registration by the session's agent: a new premium customer with a temporary password and a PIN. */
    static JSONObject registerPartial(Req r) throws JSONException {
        JSONObject agent = r.s("hashKey").isEmpty() ? null : agentUser(r);
        String name = r.s("userName").trim();
        if (name.length() < 6 || !unique("LoginName", name, 0)) throw new Fail("username_exists");
        if (!r.z("isInformationCorrect")) throw new Fail("error_all_verified");
        String base = agent == null ? null : r.wallet(agent);
        for (java.util.Iterator<String> k = data.getJSONObject("Bases").keys(); base == null && k.hasNext(); ) {
            String w = k.next();
            JSONObject b = data.getJSONObject("Bases").getJSONObject(w);
            if (b.getInt("CountryId") == r.i("permenantCountryCodeId") && (r.i("currencyId") == 0 || b.getInt("CurrencyCodeId") == r.i("currencyId"))) base = w;
        }
        int id = 1, vip = 1;
        JSONArray us = data.getJSONArray("Users");
        for (int i = 0; i < us.length(); i++) { id = Math.max(id, us.getJSONObject(i).optInt("AppUserId") + 1); vip = Math.max(vip, us.getJSONObject(i).optInt("VIPCustomerId") + 1); }
        JSONObject u = obj("AppUserId", id, "LoginName", name, "Password", temporary(), "Pin", digits(4), "UserType", 6, "VIPCustomerId", vip,
                "CustomerAppLevelId", reg().getInt("FirstLevelId"), "CustomerNumber", "PC" + vip, "IsEmailVerified", false, "IsRegistrationCompleted", false,
                "IsAppUserActive", false, "PasswordExpiryDays", 0, "IsAgreedOnTAC", false, "Gender", r.z("isMale") ? "M" : "F",
                "Base", need(base, "er_select_receiver_country"), "Balances", obj(base, 0), "TransactionCode", "TC" + digits(6),
                "RegisteredByAgentId", agent == null ? 0 : agent.getInt("AgentId"), "IntroducerId", r.i("introducerId"), "ChampionId", r.i("fkChampionId"),
                "IdCardIssuingDate", r.s("idCardIssuingDate"), "IdCardExpiryDate", r.s("idCardExpiryDate"));
        fill(u, r, 2);
        copy(new JSONObject(data.getJSONObject("LoginDefaults").toString()), u, false);
        us.put(u);
        send(u, "Welcome", "Your username is " + name + ", your temporary password " + u.getString("Password") + " and your PIN " + u.getString("Pin")
                + ". Registration code " + u.getString("TransactionCode") + ".");
        return ok("TransactionCode", u.getString("TransactionCode"), "CustomerNumber", u.getString("CustomerNumber"), "PremCustomerAppUserId", id,
                "PremCustomerId", vip, "IDNumber", u.optString("IDNumber"), "IsEcoBankOnline", reg().getBoolean("EcoBankOnline"));
    }

    /** A registration not yet completed, by its code, in the agent's country. */
    static JSONObject pending(Req r) throws JSONException {
        JSONObject a = agentUser(r), u = find("Users", "TransactionCode", r.s("transactionCode").trim());
        if (u == null || u.optBoolean("IsRegistrationCompleted") || country(u.getString("Base")).getInt("CountryId") != country(r.wallet(a)).getInt("CountryId"))
            throw new Fail("er_cust_detail_not_exist");
        return ok("IDNumber", u.optString("IDNumber"), "CustomerNumber", u.getString("CustomerNumber"), "PremCustomerAppUserId", u.getInt("AppUserId"),
                "PremiumCustomerId", u.getInt("VIPCustomerId"));
    }

    static JSONObject registerComplete(Req r) throws JSONException {
        JSONObject me = r.user(), u = pc(r.i("premiumCustomerId")), kin = r.body.optJSONObject("oNextofKin");
        if (u.getInt("AppUserId") != r.i("premCustomerAppUserId") || (r.i("agentId") > 0 ? me.optInt("AgentId") != r.i("agentId") : me != u))
            throw new Fail("er_session_expired");
        if (u.optBoolean("IsRegistrationCompleted")) throw new Fail("er_cust_detail_not_exist");
        if (kin == null || kin.optString("FirstName").isEmpty() || kin.optString("LastName").isEmpty() || kin.optString("RelationShip").isEmpty()
                || !kin.optString("ContactNumber").matches("^\\+\\d+$")) throw new Fail("fill_all_fields_error");
        if (!r.z("isInformationCorrect") || !r.z("hasIDNumberVerified") || !r.z("hasPictureVerified")) throw new Fail("fill_all_fields_error");
        u.put("NextOfKin", kin).put("HearAboutId", r.i("enHearAboutOkapiId")).put("IsRegistrationCompleted", true).put("CompletedByAgentId", r.i("agentId"));
        return ok();
    }

    static JSONObject agreeTerms(Req r) throws JSONException {
        JSONObject u = self(r, r.i("appUserId"));
        switch (r.i("TACId")) {
            case 1: u.put("IsAgreedOnTAC", true); break;
            case 2: u.put("Services", put(u.has("Services") ? u.getJSONObject("Services") : obj(), "IsAgreedOnXpressTAC", true)); break;
            case 3: u.put("IsAgreedOnBiometricTAC", true); break;
            default: throw new Fail("er_default_oops_something");
        }
        return ok();
    }

    static JSONObject resendVerifyCode(Req r) throws JSONException {
        JSONObject u = self(r, r.i("appUserId"));
        String e = r.s("emailAddress").trim();
        if (!e.matches("(?i)^[\\w.-]+@([\\w-]+\\.)+[A-Z]{2,4}$")) throw new Fail("invalid_email");
        if (!unique("EmailAddress", e, u.getInt("AppUserId"))) throw new Fail("er_email_already_in_use");
        u.put("EmailAddress", e).put("IsEmailVerified", false).put("VerifyCode", digits(6));
        send(u, "Verify your e-mail", "Your verification code is " + u.getString("VerifyCode") + ".");
        return ok();
    }

    /** A search row: the customer's details with the names the search screens read. */
    static JSONObject row(JSONObject u) throws JSONException {
        JSONObject c = country(u.getString("Base"));
        return put(detail(u), "PremiumCustomerId", cid(u), "PremCustomerId", cid(u), "FirstName", u.optString("UserName"), "Surname", u.optString("UserSurname"),
                "CountryName", c.getString("CountryName"), "CountryCodeId", c.getInt("CountryId"), "ProfileImage", u.optString("CustomerImage"),
                "CustomerAppLevelId", u.optInt("CustomerAppLevelId"));
    }

    /** Premium customers of the country matching every criterion given (customer number, account or mobile number, ID number). */
    static JSONObject search(Req r) throws JSONException {
        agentUser(r);
        String number = r.s("customerNumber").trim(), account = r.s("okapiAccountNumber").trim(), idn = r.s("customerIdNum").trim();
        if (number.isEmpty() && account.isEmpty() && idn.isEmpty()) throw new Fail("er_specified_customer_not_found");
        JSONArray us = where("Users", "UserType", 6), res = new JSONArray();
        for (int i = 0; i < us.length(); i++) {
            JSONObject u = us.getJSONObject(i);
            if (country(u.getString("Base")).getInt("CountryId") == r.i("countryCodeId") && (number.isEmpty() || number.equalsIgnoreCase(u.optString("CustomerNumber")))
                    && (account.isEmpty() || account.equalsIgnoreCase(u.optString("CustomerNumber")) || account.equals(u.optString("Mobile")))
                    && (idn.isEmpty() || idn.equalsIgnoreCase(u.optString("IDNumber"))) && (!r.z("returnActiveOnly") || u.optBoolean("IsAppUserActive"))) res.put(row(u));
        }
        if (res.length() == 0) throw new Fail("er_specified_customer_not_found");
        return ok("SearchPremiumCustomers", res);
    }

    /** Every level with its limits (the data's Limits for the wallet's currency times the level's factor) and its status for the customer. */
    static JSONObject plans(Req r) throws JSONException {
        JSONObject lim = data.getJSONObject("Limits").getJSONObject(currency(r.wallet(r.user())).getString("Code")), levels = data.getJSONObject("Levels");
        JSONArray res = new JSONArray();
        for (int id = 1; levels.has(String.valueOf(id)); id++) {
            double f = data.getJSONObject("LevelFactors").getDouble(String.valueOf(id));
            JSONObject p = Home.kycFlags(obj("AppLevelId", id, "AppLevelTitle", title(id)), String.valueOf(id));
            put(p, "Status", id == r.i("customerAppLevelId") ? "Active" : id == r.i("requestedAppLevelId") ? "Pending" : "");
            for (String[] k : PLAN) p.put(k[0], k[0].startsWith("SwapNo") ? String.valueOf(Math.round(lim.getDouble(k[1]) * f)) : money(lim.getDouble(k[1]) * f));
            res.put(p);
        }
        return ok("MembershipPlans", res);
    }

    static JSONObject downgrade(Req r) throws JSONException {
        JSONObject me = r.user(), u = pc(r.i("customerId"));
        if (r.i("agentId") > 0 ? me.optInt("AgentId") != r.i("agentId") : me != u) throw new Fail("er_session_expired");
        if (u.optInt("RequestedAppLevelId") > 0) throw new Fail("er_cant_send_new_req");
        if (r.i("downgradeId") < 1 || r.i("downgradeId") >= u.getInt("CustomerAppLevelId")) throw new Fail("er_level_already_selected");
        u.put("CustomerAppLevelId", r.i("downgradeId"));
        return ok();
    }

    /** Whether the level asks for this module and the customer has not given it yet. */
    static boolean missing(JSONObject u, int level, String[] f) {
        JSONArray m = data.optJSONObject("LevelModules").optJSONArray(String.valueOf(level));
        for (int i = 0; m != null && i < m.length(); i++) if (m.optString(i).equals(f[0])) return u.optString(f[1]).isEmpty();
        return false;
    }

    /**
     * The customer asks for a level (a code for the agent is sent) or completes the modules of the current one;
     * the agent who checked that code verifies the customer and the level becomes the requested one.
     */
    static JSONObject levelRequest(Req r) throws JSONException {
        JSONObject me = r.user(), u = pc(r.i("premiumCustomerId"));
        int level = r.i("requestedAppLevelId"), verification = reg().getInt("MembershipVerification");
        boolean byAgent = r.i("agentId") > 0;
        if (byAgent ? me.optInt("AgentId") != r.i("agentId") || u.optInt("CodeCheckedBy") != me.getInt("AppUserId") || level != u.optInt("RequestedAppLevelId") : me != u)
            throw new Fail("er_session_expired");
        if (!r.z("isInformationCorrect") || byAgent && !(r.z("hasPictureVerified") && r.z("hasIDNumberVerified") && r.z("hasPhysicalFormVerified") && r.z("hasAttestedByAgent")))
            throw new Fail("er_verify_all_identities");
        if (!byAgent && u.optInt("RequestedAppLevelId") > 0) throw new Fail("er_lvl_req_already_in_progress");
        if (!byAgent && level < u.getInt("CustomerAppLevelId")) throw new Fail("er_level_already_selected");
        fill(u, r, 3);
        if (missing(u, level, FIELDS[FIELDS.length - 1])) u.put("Gender", r.z("isMale") ? "M" : "F");
        for (String[] f : FIELDS) if (missing(u, level, f)) throw new Fail("fill_all_fields_error");
        if (byAgent || level == u.getInt("CustomerAppLevelId")) {
            u.put("CustomerAppLevelId", level).put("IsKYCModulesMissing", false).remove("RequestedAppLevelId");
            u.remove("MembershipCode");
            u.remove("CodeCheckedBy");
            return ok("MembershipPhase", 3, "MembershipVerification", verification, "IsVerifiedByAgent", byAgent, "MembershipCode", "");
        }
        u.put("RequestedAppLevelId", level).put("MembershipCode", digits(6));
        send(u, "Membership code", "Bring your membership code " + u.getString("MembershipCode") + " to an agent.");
        return ok("MembershipPhase", 2, "MembershipVerification", verification, "IsVerifiedByAgent", false, "MembershipCode", u.getString("MembershipCode"));
    }
}
