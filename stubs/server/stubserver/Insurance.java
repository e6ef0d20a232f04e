// Stand-in for the app's backend: insurance products, packages and benefits, purchases and upgrades, claims with their documents.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;

import static stubserver.StubServer.*;

class Insurance {
    static void register(Map<String, Op> ops) {
        ops.put("SearchProductByAgent", r -> { JSONArray all = data.getJSONArray("InsuranceProducts"), res = new JSONArray();
            for (int i = 0; i < all.length(); i++) { JSONObject p = all.getJSONObject(i); // products the customer doesn't hold, by company and name
                if (has(p, "CreatedBy", r.s("companyName")) && has(p, "Title", r.s("productName")) && plan(r.i("vipCustomerId"), p.getInt("ProductId")) == null) res.put(p); }
            return ok("ProductInfo", res); });
        ops.put("GetProductDetailById", r -> copy(product(r.i("productId")), ok(), false));
        ops.put("GetPackageByProductId", r -> ok("Package", where("InsurancePackages", "ProductId", r.i("productId"))));
        ops.put("GetCustomerRegisteredPackageBenefits", r -> ok("Benifits", where("InsuranceBenefits", "packageId", r.i("packageId"))));
        ops.put("GetAllCustomFieldsForProduct", r -> { JSONArray fs = product(r.i("ProductId")).optJSONArray("CustomFields"), res = new JSONArray();
            for (int i = 0; fs != null && i < fs.length(); i++) res.put(copy(fs.getJSONObject(i), obj("Description", "", "IsRequired", false, "DateField_MaxAge", "", "DateField_MinAge", "",
                    "TextField_Regex", "", "TextField_RegexMessage", "", "TextField_MaxLength", "", "TextField_Placeholder", "null", "FileField_AllowedExtensions", "",
                    "FileField_InstructionFile", "", "DropDownField_ListOfItems", "", "DropDownField_DefaultItem", ""), true));
            return ok("CustomFields", res); });
        ops.put("GetInsuranceFee", r -> { JSONObject c = customer(r.i("vipCustomerId"), ""), pk = pack(r.i("CurrentpackageId"));
            if (c == null) c = r.user();
            return ok("TotalFee", fee("Insurance", charge(c, pk, r.z("isUpgrade")), r.wallet(c))); });
        ops.put("BuyInsuranceForCustomer", Insurance::buy);
        ops.put("GetCustomerRegisteredProductAndPackage", Insurance::registered);
        ops.put("GetCustomerRegisteredPackagesById", r -> ok("PackageId", held(r.i("CustomerId"), r.i("productId")).getInt("packageId")));
        ops.put("GetCustomerBenefits", r -> { JSONArray bs = where("InsuranceBenefits", "packageId", held(r.i("CustomerId"), r.i("ProductId")).getInt("packageId"));
            for (int i = 0; i < bs.length(); i++) bs.put(i, copy(bs.getJSONObject(i), obj("BenefitTitle", bs.getJSONObject(i).get("BenefitTypeTitle")), false));
            return ok("CustomerBenefits", bs); });
        ops.put("GetBenefitDetailForCustomer", r -> { JSONObject b = benefit(r.i("ProductBenefitId")), p = held(r.i("CustomerId"), pack(b.getInt("packageId")).getInt("ProductId"));
            double[] used = used(p, b);
            return ok("BenefitAmount", b.get("BenefitAmountCovered"), "MaxAmountPerClaim", b.get("MaxAmountPerClaim"), "MaxPaymentsCanMade", b.get("MaxPaymentsCanMade"),
                    "RemainingBenefit", b.getDouble("BenefitAmountCovered") - used[0], "RemainingNoOfPayment", b.getInt("MaxPaymentsCanMade") - (int) used[1]); });
        ops.put("FileClaimForCustomer", Insurance::claim);
        ops.put("GetClaimForCustomer", Insurance::claims);
        ops.put("IsUnique_InPrivateCustomer_Mobile", r -> ok("IsUnique", find("Users", "Mobile", r.s("mobile")) == null));
        ops.put("IsIDNumberAlreadyExist", r -> ok("isIdNumberExist", find("Users", "IDNumber", r.s("idNumber")) != null));
    }

    static boolean has(JSONObject o, String key, String part) { return o.optString(key).toLowerCase().contains(part.trim().toLowerCase()); }

    static JSONObject product(int id) { return need(find("InsuranceProducts", "ProductId", id), "er_product_not_found"); }

    static JSONObject pack(int id) { return need(find("InsurancePackages", "packageId", id), "er_default_oops_something"); }

    static JSONObject benefit(int id) { return need(find("InsuranceBenefits", "ProductBenefitId", id), "title_error_product_benefit"); }

    /** The customer's plan of the product, or null. */
    static JSONObject plan(int customerId, int productId) {
        JSONArray ps = where("InsuranceRegistrations", "CustomerId", customerId);
        for (int i = 0; i < ps.length(); i++) if (ps.optJSONObject(i).optInt("ProductId") == productId) return ps.optJSONObject(i);
        return null;
    }

    static JSONObject held(int customerId, int productId) { return need(plan(customerId, productId), "er_customer_didnt_buy_insurance"); }

    /** What the customer pays for the package: its premium, or on an upgrade what it costs more than the held package. */
    static double charge(JSONObject c, JSONObject pk, boolean upgrade) throws JSONException {
        if (!upgrade) return pk.getDouble("premium");
        double more = pk.getDouble("premium") - pack(held(cid(c), pk.getInt("ProductId")).getInt("packageId")).getDouble("premium");
        if (more <= 0) throw new Fail("error_new_package_premium_should_be_heigher");
        return more;
    }

    /** A new plan (from the start date, with its beneficiaries and custom fields) or an upgrade of the held plan; the payer pays premium and fee. */
    static JSONObject buy(Req r) throws JSONException {
        JSONObject u = r.user(), c = need(customer(r.i("customerId"), ""), "er_specified_customer_not_found"), pk = pack(r.i("packageId"));
        JSONObject pr = product(pk.getInt("ProductId")), p = plan(cid(c), pr.getInt("ProductId"));
        boolean agent = u.optInt("AgentId") > 0, upgrade = r.z("isUpgrade");
        if (!agent && cid(u) != cid(c)) throw new Fail("er_default_oops_something");
        Cash.allow(c, "Insurance");
        double amount = charge(c, pk, upgrade);
        LocalDate start = null;
        if (!upgrade) {
            if (p != null) throw new Fail("The customer already holds this product; upgrade its package instead.");
            if (r.s("startDate").isEmpty()) throw new Fail("er_select_insurance_start_date");
            start = LocalDate.parse(r.s("startDate"), DateTimeFormatter.ofPattern("M/d/yyyy"));
            if (start.isBefore(LocalDate.now())) throw new Fail("er_invalid_start_date");
            fields(pr, r.body.optJSONArray("customFields"));
        }
        JSONObject payer = c;
        if (!agent) checkPin(c, r.s("pinCode"));
        else if (r.i("paymentType") == 4) Cash.checkSecureCode(c, r.s("secureCode"));
        else if (r.i("paymentType") == 1) payer = u; // the agent took the cash and pays from the float
        else throw new Fail("Only cash or account payments are taken here.");
        double fee = fee("Insurance", amount, r.wallet(c));
        JSONObject t = put(tx(r, "Insurance", payer, null, pk.optBoolean("isFeeInclucsive") ? amount - fee : amount, fee),
                "CustomerId", cid(c), "ProductId", pr.get("ProductId"), "PackageId", pk.get("packageId"));
        if (upgrade) p.put("packageId", pk.get("packageId"));
        else data.getJSONArray("InsuranceRegistrations").put(copy(r.body, obj("CustomerRegisteredPlanId", next(), "CustomerId", cid(c), "ProductId", pr.get("ProductId"),
                "packageId", pk.get("packageId"), "Start", start.toString(), "End", start.plusDays(pr.getInt("DurationInDays") - 1).toString(), "CreatedOn", now(),
                "TransactionNumber", t.get("TransactionNumber")), false, "hashKey", "secureCode", "pinCode", "cvvValue"));
        return Cash.receipt(t);
    }

    /** Each required field has a value: a choice from the list, text matching its pattern, or the name of an uploaded file. */
    static void fields(JSONObject pr, JSONArray values) throws JSONException {
        JSONArray fs = pr.optJSONArray("CustomFields");
        for (int i = 0; fs != null && i < fs.length(); i++) {
            JSONObject f = fs.getJSONObject(i);
            String v = "";
            for (int j = 0; values != null && j < values.length(); j++) if (values.getJSONObject(j).optInt("Id") == f.getInt("Id")) v = values.getJSONObject(j).optString("Value");
            int type = f.getInt("FieldTypeId");
            boolean ok = v.isEmpty() || v.equals("null") ? !f.optBoolean("IsRequired") : type == 1 ? v.matches(f.optString("TextField_Regex", ".*"))
                    : type == 3 ? files.containsKey(v) : type != 4 || Arrays.asList(f.getString("DropDownField_ListOfItems").split("\\s*,\\s*")).contains(v);
            if (!ok) throw new Fail("Please give a valid " + f.getString("Label") + ".");
        }
    }

    static int next() throws JSONException { int n = data.getInt("NextInsuranceId"); data.put("NextInsuranceId", n + 1); return n; }

    static String day(String isoDate) { return Cash.mdy(isoDate + "T00:00:00"); }

    /** The customer's plans, each product beside its package; plans that start later only when asked for. */
    static JSONObject registered(Req r) throws JSONException {
        JSONArray ps = where("InsuranceRegistrations", "CustomerId", r.i("CustomerId")), products = new JSONArray(), packages = new JSONArray();
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i), pk = pack(p.getInt("packageId"));
            if (!r.z("includeFutureSubscriptions") && LocalDate.parse(p.getString("Start")).isAfter(LocalDate.now())) continue;
            products.put(copy(product(p.getInt("ProductId")), obj("CreatedDate", Cash.mdy(p.getString("CreatedOn"))), false, "CustomFields"));
            packages.put(obj("CustomerRegisteredPlanId", p.get("CustomerRegisteredPlanId"), "ProductPackageId", pk.get("packageId"), "Title", pk.get("Title"),
                    "PremiumAmount", pk.get("premium"), "PlanStartDate", day(p.getString("Start")), "PlanEndDate", day(p.getString("End")), "CreatedOn", Cash.mdy(p.getString("CreatedOn"))));
        }
        return ok("CustomerRegisteredProducts", products, "CustomerRegisteredPackage", packages);
    }

    /** The amount and number of the plan's claims on the benefit, rejected ones left out. */
    static double[] used(JSONObject plan, JSONObject b) {
        double[] used = {0, 0};
        JSONArray cs = where("InsuranceClaims", "PlanId", plan.opt("CustomerRegisteredPlanId"));
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.optJSONObject(i);
            if (c.optInt("BenefitId") == b.optInt("ProductBenefitId") && !c.optString("Status").equals("Rejected")) { used[0] += c.optDouble("Amount"); used[1]++; }
        }
        return used;
    }

    /** A pending claim on a benefit of the customer's plan, within its limits, by the customer or (third-party products) another claimant, with 1-3 uploaded documents. */
    static JSONObject claim(Req r) throws JSONException {
        JSONObject u = r.user(), c = need(customer(r.i("CustomerId"), ""), "er_specified_customer_not_found"), b = benefit(r.i("BenifitId"));
        JSONObject p = need(find("InsuranceRegistrations", "CustomerRegisteredPlanId", r.i("CustomerRegisteredPackageId")), "er_customer_didnt_buy_insurance");
        if (u.optInt("AgentId") == 0 && cid(u) != cid(c) || p.getInt("CustomerId") != cid(c) || p.getInt("packageId") != b.getInt("packageId")) throw new Fail("er_customer_didnt_buy_insurance");
        Cash.allow(c, "ClaimPayout");
        double amount = r.d("AmountClaimed"), used[] = used(p, b);
        if (amount <= 0) throw new Fail("er_amount_cant_be_zero");
        if (amount > b.getDouble("MaxAmountPerClaim")) throw new Fail("error_claim_amount_exceeds_max_amount");
        if (amount > b.getDouble("BenefitAmountCovered") - used[0]) throw new Fail("error_claim_amount_exceeds_remaining_benefit");
        if (used[1] >= b.getInt("MaxPaymentsCanMade")) throw new Fail("error_no_remaining_payments");
        JSONObject pr = product(p.getInt("ProductId")), claimant = r.body.optJSONObject("claimant");
        if (pr.optBoolean("IsClaimantThirdParty") != (claimant != null)) throw new Fail("er_default_oops_something");
        if (claimant != null && claimant.optInt("VIPCustomerId") == cid(c)) throw new Fail("er_customer_and_claimant_must_be_diff");
        JSONArray images = r.body.optJSONArray("Images"), kept = new JSONArray();
        if (images == null || images.length() == 0) throw new Fail("error_upload_atleast_one_file");
        if (images.length() > 3) throw new Fail("Up to three documents may be sent.");
        for (int i = 0; i < images.length(); i++) kept.put(need(uploaded(images.getString(i)), "error_upload_fail"));
        int id = next();
        String date = now();
        data.getJSONArray("InsuranceClaims").put(obj("ClaimId", id, "CustomerId", cid(c), "AgentId", u.optInt("AgentId"), "PlanId", p.get("CustomerRegisteredPlanId"),
                "packageId", p.get("packageId"), "BenefitId", b.get("ProductBenefitId"), "Amount", amount, "Claimant", claimant, "Files", kept, "Status", "Pending", "Date", date));
        return ok("DateTime", Cash.mdy(date), "ClaimId", String.valueOf(id), "ProductTitle", pr.get("Title"), "CustomerNumber", c.optString("CustomerNumber"),
                "CustomerName", c.optString("UserName") + " " + c.optString("UserSurname"));
    }

    /** The stored name of the latest upload of that file name. */
    static String uploaded(String name) {
        String found = null, tail = "_" + name.replaceAll("[^\\w.-]", "_");
        for (String k : files.keySet()) if (k.endsWith(tail) && (found == null || Integer.parseInt(k.split("_")[0]) > Integer.parseInt(found.split("_")[0]))) found = k;
        return found;
    }

    /** The agent's claims (AgentId sent) or the customer's. */
    static JSONObject claims(Req r) throws JSONException {
        JSONObject u = r.user();
        boolean byAgent = r.body.has("AgentId");
        if (byAgent ? r.i("AgentId") != u.optInt("AgentId") : u.optInt("AgentId") == 0 && r.i("CustomerId") != cid(u)) throw new Fail("er_default_oops_something");
        JSONArray cs = where("InsuranceClaims", byAgent ? "AgentId" : "CustomerId", r.i(byAgent ? "AgentId" : "CustomerId")), res = new JSONArray();
        for (int i = 0; i < cs.length(); i++) {
            JSONObject cl = cs.getJSONObject(i), c = customer(cl.getInt("CustomerId"), ""), b = benefit(cl.getInt("BenefitId")), pk = pack(cl.getInt("packageId")), pr = product(pk.getInt("ProductId"));
            res.put(obj("ClaimId", String.valueOf(cl.get("ClaimId")), "ClaimDate", Cash.mdy(cl.getString("Date")), "ClaimAmount", money(cl.getDouble("Amount")),
                    "CompanyName", pr.get("CreatedBy"), "CustomerName", c.optString("UserName") + " " + c.optString("UserSurname"), "ProductTitle", pr.get("Title"),
                    "PackageTitle", pk.get("Title"), "BenefitTitle", b.get("BenefitTypeTitle"), "Status", cl.get("Status"), "ApprovedAmount", money(cl.optDouble("ApprovedAmount", 0)),
                    "ClaimDisapprovalReason", cl.optString("Reason"), "SummaryDocumentLink", ""));
        }
        return ok("Claims", res);
    }
}
