// Stand-in for the app's backend: loans (products, applications, schedules of payments, repayments), daily loans, cooperatives and overdraft.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import static stubserver.Savings.next;
import static stubserver.Savings.owner;
import static stubserver.StubServer.*;

class Loans {
    static void register(Map<String, Op> ops) {
        ops.put("GetListOfProductsForLoanApplication", r -> ok("Products", products(r, owner(r, "CustomerId"))));
        ops.put("GetLoanApplicationProduct", Loans::preview);
        ops.put("ExecuteLoanApplicationRequest", Loans::apply);
        ops.put("GetExistingCustomerLoanRequests", r -> ok("LoanRequests", where("LoanRequests", "CustomerId", cid(owner(r, "CustomerId")))));
        ops.put("GetExistingCustomerLoans", Loans::loans);
        ops.put("GetExistingCustomerLoan", Loans::loan);
        ops.put("GetCustomerLoanRepayment", Loans::instalment);
        ops.put("ExecuteCustomerLoanRepayment", Loans::repay);
        ops.put("GetAutoPayState", r -> ok("IsAutoPayActive", myLoan(r).optBoolean("AutoPay")));
        ops.put("ToggleAutoPay", r -> { myLoan(r).put("AutoPay", r.z("Active")); return ok(); });

        ops.put("GetMaxLoanAmountAndBalance", Loans::daily);
        ops.put("GetAllLoanRequests", Loans::dailyRequests);
        ops.put("RequestDailyLoan", Loans::requestDaily);
        ops.put("RetractDailyLoan", r -> { need(dailyLoan(cid(owner(r, "CustomerId")), "Pending", r.i("LoanRequestId")), "er_default_oops_something").put("Status", "Retracted"); return ok(); });
        ops.put("DailyLoanRepayment", r -> { JSONObject u = owner(r, "CustomerId"); checkPin(u, r.s("Pincode"));
            return repayDaily(r, u, need(dailyLoan(cid(u), "Active", 0), "You have no daily loan to repay.")); });
        ops.put("GetDailyLoanDetailsByMobileNumber", Loans::dailyOfOther);
        ops.put("DailyLoanOtherCustomerRepayment", r -> { JSONObject u = owner(r, "PaidBackByCustomerId"); checkPin(u, r.s("Pincode"));
            return repayDaily(r, u, need(dailyLoan(r.i("CustomerId"), "Active", r.i("LoanRequestId")), "This customer has no daily loan to repay.")); });

        ops.put("CustomerGroupMemberships", Loans::groups);
        ops.put("CooperativeCompanies", r -> ok("Companies", data.getJSONArray("Cooperatives"),
                "Message", "You are not a member of a cooperative group yet. Visit one of these cooperatives to join."));
        ops.put("MemberAccounts", Loans::memberAccounts);
        ops.put("MemberLoanEligibility", r -> ok("IsEligible", eligible(member(r), r.d("Amount"), r)));
        ops.put("RequestLoan", Loans::requestCooperativeLoan);
        ops.put("RetractLoan", r -> { need(pick(requests(member(r).getInt("MemberId"), "Pending"), "RequestId", r.i("LoanRequestId")), "er_default_oops_something").put("Status", "Retracted"); return ok(); });
        ops.put("GetServiceFee", r -> { double f = coopFee(r, r.user()); return ok("SenderFee", f, "TotalToPay", money(r.d("Amount") + f)); });
        ops.put("SavingTransaction", r -> cooperativeMove(r, "CooperativeSaving"));
        ops.put("LoanRepaymentTransaction", r -> cooperativeMove(r, "CooperativeLoanRepayment"));

        ops.put("GetCustomerOverDraftDetails", Loans::overdraft);
        ops.put("ApplyForOverDraft", Loans::applyOverdraft);
    }

    // ---- helpers ----
    static String stamp() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")); }

    static String day(LocalDate d) { return d.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " 00:00"; }

    /** An amount as the summaries show it, e.g. "CDF 1500.00". */
    static String cash(Req r, JSONObject u, double amount) { return currency(r.wallet(u)).optString("Code") + " " + money(amount); }

    static double amount(Req r, String key) {
        double a = r.d(key);
        if (!(a > 0)) throw new Fail("title_activity_amount_error");
        return a;
    }

    // ---- loan module: products, applications and loans with their schedules of payments ----
    static JSONArray products(Req r, JSONObject u) throws JSONException {
        JSONArray all = where("LoanProducts", "Currency", currency(r.wallet(u)).getString("Code")), res = new JSONArray();
        double a = amount(r, "Amount");
        for (int i = 0; i < all.length(); i++)
            if (a >= all.getJSONObject(i).getDouble("StartLimit") && a <= all.getJSONObject(i).getDouble("EndLimit")) res.put(all.getJSONObject(i));
        return res;
    }

    static JSONObject product(Req r, JSONObject u) throws JSONException {
        JSONArray ps = products(r, u);
        for (int i = 0; i < ps.length(); i++) if (ps.getJSONObject(i).getInt("ProductId") == r.i("ProductId")) return ps.getJSONObject(i);
        throw new Fail("no_product_for_entrd_amount");
    }

    /**
     * The monthly payments of a loan started on start: equal shares of the amount, each with a month's interest on the whole
     * amount (the product's rate per D/W/M/Y); unpaid ones past their day are overdue and bear the penalty rate.
     */
    static JSONArray payments(JSONObject p, int loanId, double amount, LocalDate start, JSONArray paid) throws JSONException {
        int n = p.getInt("DurationInMonths");
        double perMonth = Map.of("D", 365 / 12.0, "W", 52 / 12.0, "Y", 1 / 12.0).getOrDefault(p.getString("InterestRateFrequency"), 1.0);
        double share = round(amount / n), interest = round(amount * p.getDouble("InterestRatePercentage") * perMonth / 100);
        JSONArray res = new JSONArray();
        for (int i = 1; i <= n; i++) {
            LocalDate due = start.plusMonths(i);
            double a = i == n ? round(amount - share * (n - 1)) : share;
            boolean isPaid = has(paid, i), late = !isPaid && due.isBefore(LocalDate.now());
            double penalty = late ? round((a + interest) * p.getDouble("PenaltyRatePercentage") / 100) : 0;
            res.put(obj("Id", loanId * 100 + i, "PaymentOrder", i, "DueDate", day(due), "Due", due.toString(), "Amount", a, "Interest", interest,
                    "Penalty", penalty, "Total", round(a + interest + penalty), "IsPaid", isPaid, "IsOverdue", late, "Status", isPaid ? "Paid" : late ? "Overdue" : "Unpaid"));
        }
        return res;
    }

    static double sum(JSONArray ps, String key, Boolean paid) {
        double s = 0;
        for (int i = 0; i < ps.length(); i++) if (paid == null || ps.optJSONObject(i).optBoolean("IsPaid") == paid) s += ps.optJSONObject(i).optDouble(key);
        return round(s);
    }

    static JSONObject preview(Req r) throws JSONException {
        JSONObject u = owner(r, "CustomerId"), p = product(r, u);
        JSONArray ps = payments(p, 0, r.d("Amount"), LocalDate.now(), new JSONArray());
        return ok("Product", p, "PaymentPreview", ps, "Status", obj("StartDate", day(LocalDate.now()), "EndDate", ps.getJSONObject(ps.length() - 1).getString("DueDate"),
                "NextPaymentDueDate", ps.getJSONObject(0).getString("DueDate"), "CustomerName", u.getString("UserName") + " " + u.getString("UserSurname"),
                "NumberOfPayments", ps.length(), "TotalUnpaidAmount", r.d("Amount"), "TotalUnpaidInterest", sum(ps, "Interest", null)));
    }

    /** An application waits for the lender's approval; LoanRequests lists it. */
    static JSONObject apply(Req r) throws JSONException {
        JSONObject u = owner(r, "CustomerId"), p = product(r, u);
        checkPin(u, r.s("PinCode"));
        data.getJSONArray("LoanRequests").put(obj("LoanRequestId", next("NextLoanRequestId"), "CustomerId", cid(u), "ProductId", p.getInt("ProductId"),
                "ProductName", p.getString("ProductName"), "Amount", r.d("Amount"), "RequestDate", now(), "IsApproved", false, "IsDeclined", false, "ReasonForNotApproval", ""));
        return ok("Summary", obj("Amount", cash(r, u, r.d("Amount")), "Status", "Pending approval", "Date", stamp(),
                "Message", "Your loan request has been sent to " + p.getString("CompanyName") + " for approval."));
    }

    static JSONObject myLoan(Req r) {
        JSONObject l = find("CustomerLoans", "Id", r.i("LoanId"));
        return need(l != null && l.optInt("CustomerId") == cid(owner(r, "CustomerId")) ? l : null, "er_default_oops_something");
    }

    /** A loan's payments; seeded loans start StartedMonthsAgo months before today. */
    static JSONArray payments(JSONObject l) throws JSONException {
        return payments(find("LoanProducts", "ProductId", l.getInt("ProductId")), l.getInt("Id"), l.getDouble("Amount"),
                LocalDate.now().minusMonths(l.getInt("StartedMonthsAgo")), l.getJSONArray("Paid"));
    }

    static JSONObject firstUnpaid(JSONArray ps) {
        for (int i = 0; i < ps.length(); i++) if (!ps.optJSONObject(i).optBoolean("IsPaid")) return ps.optJSONObject(i);
        return null;
    }

    static JSONObject loans(Req r) throws JSONException {
        JSONArray ls = where("CustomerLoans", "CustomerId", cid(owner(r, "CustomerId"))), res = new JSONArray();
        for (int i = 0; i < ls.length(); i++) {
            JSONObject l = ls.getJSONObject(i);
            JSONArray ps = payments(l);
            JSONObject next = firstUnpaid(ps);
            double overdue = 0;
            for (int j = 0; j < ps.length(); j++) if (ps.getJSONObject(j).getBoolean("IsOverdue")) overdue += ps.getJSONObject(j).getDouble("Total");
            res.put(obj("Id", l.getInt("Id"), "ProductName", find("LoanProducts", "ProductId", l.getInt("ProductId")).getString("ProductName"),
                    "TransactionId", l.getString("TransactionId"), "Amount", l.getDouble("Amount"), "NextPaymentDate", next == null ? JSONObject.NULL : next.getString("Due") + "T00:00:00",
                    "IsPaymentsOverdue", overdue > 0, "OverdueAmount", round(overdue), "IsActiveLoan", next != null,
                    "RepaidPercentage", (int) (100 * sum(ps, "Amount", true) / l.getDouble("Amount"))));
        }
        return ok("Loans", res);
    }

    /** One loan; PaymentState filters its payments: 0 all, 1 unpaid, 2 paid, 3 overdue. */
    static JSONObject loan(Req r) throws JSONException {
        JSONObject l = myLoan(r), p = find("LoanProducts", "ProductId", l.getInt("ProductId")), u = r.user(), next;
        JSONArray ps = payments(l), shown = new JSONArray();
        for (int i = 0; i < ps.length(); i++) {
            JSONObject x = ps.getJSONObject(i);
            int state = r.i("PaymentState");
            if (state == 0 || state == 1 && !x.getBoolean("IsPaid") || state == 2 && x.getBoolean("IsPaid") || state == 3 && x.getBoolean("IsOverdue")) shown.put(x);
        }
        next = firstUnpaid(ps);
        return ok("Product", p, "Payments", shown, "Loan", obj("Amount", l.getDouble("Amount"), "TotalInterest", sum(ps, "Interest", null),
                "TotalRepaidAmount", sum(ps, "Amount", true), "TotalRepaidInterest", sum(ps, "Interest", true)),
                "Status", obj("StartDate", day(LocalDate.now().minusMonths(l.getInt("StartedMonthsAgo"))), "EndDate", ps.getJSONObject(ps.length() - 1).getString("DueDate"),
                        "NextPaymentDueDate", next == null ? JSONObject.NULL : next.getString("Due") + "T00:00:00", "CustomerName", u.getString("UserName") + " " + u.getString("UserSurname"),
                        "NumberOfPayments", ps.length(), "TotalUnpaidAmount", sum(ps, "Amount", false), "TotalUnpaidInterest", sum(ps, "Interest", false),
                        "TotalPaidPenalty", l.optDouble("PaidPenalty", 0), "TotalUnpaidPenalty", sum(ps, "Penalty", false)));
    }

    static JSONObject payment(Req r, JSONObject l) throws JSONException {
        JSONObject x = need(pick(payments(l), "Id", r.i("PaymentId")), "er_default_oops_something");
        if (x.getBoolean("IsPaid")) throw new Fail("This payment is already paid.");
        return x;
    }

    static JSONObject pick(JSONArray a, String key, int id) {
        for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i).optInt(key) == id) return a.optJSONObject(i);
        return null;
    }

    static boolean has(JSONArray a, int v) {
        for (int i = 0; i < a.length(); i++) if (a.optInt(i) == v) return true;
        return false;
    }

    static JSONObject instalment(Req r) throws JSONException {
        JSONObject l = myLoan(r), x = payment(r, l);
        double f = fee("LoanRepayment", x.getDouble("Total"), r.wallet(r.user()));
        return ok("PaymentOrder", x.getInt("PaymentOrder"), "ProductName", find("LoanProducts", "ProductId", l.getInt("ProductId")).getString("ProductName"),
                "Interest", x.getDouble("Interest"), "Penalty", x.getDouble("Penalty"), "Fee", f, "TotalToPay", round(x.getDouble("Total") + f));
    }

    /** Pays one instalment (amount, interest and any penalty, plus the fee) from the wallet. */
    static JSONObject repay(Req r) throws JSONException {
        JSONObject l = myLoan(r), x = payment(r, l), u = r.user();
        checkPin(u, r.s("PinCode"));
        double f = fee("LoanRepayment", x.getDouble("Total"), r.wallet(u));
        JSONObject t = tx(r, "LoanRepayment", u, null, x.getDouble("Total"), f).put("LoanId", l.getInt("Id")).put("PaymentId", x.getInt("Id"));
        l.getJSONArray("Paid").put(x.getInt("PaymentOrder"));
        l.put("PaidPenalty", round(l.optDouble("PaidPenalty", 0) + x.getDouble("Penalty")));
        JSONObject s = obj("Transaction ID", t.getString("TransactionNumber"), "Date", stamp(), "Loan Amount", cash(r, u, x.getDouble("Amount")),
                "Interest Amount", cash(r, u, x.getDouble("Interest")), "Fee", cash(r, u, f), "Total Amount", cash(r, u, x.getDouble("Total") + f));
        if (x.getDouble("Penalty") > 0) put(s, "Penalty Amount", cash(r, u, x.getDouble("Penalty")), "Penalty", x.getDouble("Penalty"));
        return ok("Summary", s);
    }

    // ---- daily loans: a company lends to its members for days; the interest grows by phases ----
    static JSONObject company(JSONObject u) {
        JSONArray cs = data.optJSONArray("DailyLoanCompanies");
        for (int i = 0; i < cs.length(); i++) if (has(cs.optJSONObject(i).optJSONArray("Members"), cid(u))) return cs.optJSONObject(i);
        throw new Fail("You are not a member of a daily loan company.");
    }

    /** The customer's daily loan in that status (and of that id, unless 0). */
    static JSONObject dailyLoan(int customer, String status, int id) {
        JSONArray ls = where("DailyLoans", "CustomerId", customer);
        for (int i = 0; i < ls.length(); i++)
            if (ls.optJSONObject(i).optString("Status").equals(status) && (id == 0 || ls.optJSONObject(i).optInt("LoanRequestId") == id)) return ls.optJSONObject(i);
        return null;
    }

    /** What an active loan costs today: the interest of the phase its age falls in, and the repayment fee. */
    static JSONObject quote(JSONObject l, Req r, JSONObject payer) throws JSONException {
        JSONObject c = find("DailyLoanCompanies", "CompanyId", l.getInt("CompanyId")), phase = null;
        long days = ChronoUnit.DAYS.between(LocalDate.now().minusDays(l.optInt("DisbursedDaysAgo")), LocalDate.now());
        for (int i = 0; phase == null; i++) if (days <= c.getJSONArray("Phases").getJSONObject(i).getInt("Days")) phase = c.getJSONArray("Phases").getJSONObject(i);
        double a = l.getDouble("Amount"), interest = round(a * phase.getDouble("Percent") / 100), f = fee("DailyLoanRepayment", a + interest, r.wallet(payer));
        return obj("LoanAmount", a, "Interest", interest, "InterestPhase", phase.getString("Name"), "CompoundedInterestAmount", round(a + interest),
                "Fee", f, "TotalAmount", round(a + interest + f));
    }

    static JSONObject daily(Req r) throws JSONException {
        JSONObject u = owner(r, "CustomerId"), c = company(u), active = dailyLoan(cid(u), "Active", 0);
        JSONObject res = ok("CompanyId", c.getInt("CompanyId"), "MaxLoanAmount", c.getJSONObject("MaxLoanAmount").optDouble(currency(r.wallet(u)).getString("Code")),
                "Balance", balance(u, r.wallet(u)), "LoanRepaymentVisible", active != null, "LoanRequestVisible", active == null && dailyLoan(cid(u), "Pending", 0) == null);
        return copy(active != null ? quote(active, r, u) : obj("LoanAmount", 0, "Interest", 0, "InterestPhase", "", "CompoundedInterestAmount", 0, "Fee", 0, "TotalAmount", 0), res, true);
    }

    static JSONObject dailyRequests(Req r) throws JSONException {
        JSONObject p = dailyLoan(cid(owner(r, "CustomerId")), "Pending", 0);
        return ok("AllLoans", p == null ? new JSONArray() : new JSONArray().put(put(new JSONObject(p.toString()), "CanRevoke", true)));
    }

    /** A request within the company's maximum, with its manager's code, waits for the company to pay it out. */
    static JSONObject requestDaily(Req r) throws JSONException {
        JSONObject u = owner(r, "CustomerId"), c = company(u);
        double a = amount(r, "Amount");
        if (c.getInt("CompanyId") != r.i("CompanyId") || !c.getString("ManagerCode").equals(r.s("ManagerCode"))) throw new Fail("Invalid manager code.");
        if (a > c.getJSONObject("MaxLoanAmount").optDouble(currency(r.wallet(u)).getString("Code"))) throw new Fail("exceeds_max_loan_amount");
        if (dailyLoan(cid(u), "Active", 0) != null || dailyLoan(cid(u), "Pending", 0) != null) throw new Fail("You already have a daily loan or a request.");
        data.getJSONArray("DailyLoans").put(obj("LoanRequestId", next("NextDailyLoanRequestId"), "CustomerId", cid(u), "CompanyId", c.getInt("CompanyId"),
                "Amount", a, "Status", "Pending", "AppliedDate", now()));
        return ok("Summary", obj("Type", "Daily loan request", "Message", "Your request has been sent to the manager of " + c.getString("CompanyName") + ".",
                "Amount", cash(r, u, a), "Date", stamp()));
    }

    static JSONObject dailyOfOther(Req r) throws JSONException {
        JSONObject c = need(customer(0, r.s("MobileNumber")), "er_specified_customer_not_found"), l = need(dailyLoan(cid(c), "Active", 0), "This customer has no daily loan to repay.");
        return copy(quote(l, r, r.user()), ok("CustomerId", cid(c), "CustomerName", c.getString("UserName") + " " + c.getString("UserSurname"),
                "CustomerImage", c.optString("CustomerImage"), "CompanyId", l.getInt("CompanyId"), "LoanRequestId", l.getInt("LoanRequestId")), true);
    }

    /** The payer pays the loan with its interest, plus the fee, from the wallet; the loan is closed. */
    static JSONObject repayDaily(Req r, JSONObject payer, JSONObject l) throws JSONException {
        JSONObject q = quote(l, r, payer);
        JSONObject t = tx(r, "DailyLoanRepayment", payer, null, q.getDouble("CompoundedInterestAmount"), q.getDouble("Fee")).put("LoanRequestId", l.getInt("LoanRequestId"));
        l.put("Status", "Repaid");
        JSONObject owner = customer(l.getInt("CustomerId"), "");
        return ok("Summary", obj("Type", "Daily loan repayment", "Message", "The daily loan of " + owner.getString("UserName") + " " + owner.getString("UserSurname") + " is repaid.",
                "Amount", cash(r, payer, q.getDouble("CompoundedInterestAmount")), "Date", stamp(), "Loan Fee", cash(r, payer, q.getDouble("Interest")),
                "Loan Phase", q.getString("InterestPhase"), "Fee", cash(r, payer, q.getDouble("Fee")), "Total Amount", cash(r, payer, q.getDouble("TotalAmount")),
                "Transaction ID", t.getString("TransactionNumber")));
    }

    // ---- cooperatives: members of a group save in their member account and borrow against it ----
    static JSONObject groups(Req r) throws JSONException {
        JSONArray ms = where("CooperativeMembers", "CustomerId", cid(owner(r, "CustomerId"))), res = new JSONArray();
        for (int i = 0; i < ms.length(); i++) {
            JSONObject m = ms.getJSONObject(i), g = find("CooperativeGroups", "GroupId", m.getInt("GroupId")), c = find("Cooperatives", "CompanyId", g.getInt("CompanyId"));
            JSONArray mates = where("CooperativeMembers", "GroupId", g.getInt("GroupId")), names = new JSONArray();
            for (int j = 0; j < mates.length(); j++) {
                JSONObject u = customer(mates.getJSONObject(j).getInt("CustomerId"), "");
                names.put(u.getString("UserName") + " " + u.getString("UserSurname"));
            }
            res.put(obj("MemberId", m.getInt("MemberId"), "GroupName", g.getString("GroupName"), "CooperativeName", c.getString("CompanyName"),
                    "CooperativeGroupMembers", names, "CooperativeGroupManagers", g.getJSONArray("Managers"), "CooperativeManagers", c.getJSONArray("Managers")));
        }
        return ok("Groups", res);
    }

    static JSONObject member(Req r) {
        JSONObject m = find("CooperativeMembers", "MemberId", r.i("MemberId"));
        return need(m != null && m.optInt("CustomerId") == cid(r.user()) ? m : null, "er_default_oops_something");
    }

    static JSONArray requests(int member, String status) throws JSONException {
        JSONArray all = where("CooperativeLoanRequests", "MemberId", member), res = new JSONArray();
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("Status").equals(status)) res.put(all.getJSONObject(i));
        return res;
    }

    static JSONObject memberAccounts(Req r) throws JSONException {
        JSONObject m = member(r);
        return ok("SavingAccountBalance", balance(m, r.wallet(m)), "LoanAccountBalance", m.getDouble("LoanBalance"), "PendingLoans", requests(m.getInt("MemberId"), "Pending"));
    }

    /** A member may owe up to its cooperative's LoanToSavingRatio times its savings, pending requests included. */
    static boolean eligible(JSONObject m, double amount, Req r) throws JSONException {
        JSONObject c = find("Cooperatives", "CompanyId", find("CooperativeGroups", "GroupId", m.getInt("GroupId")).getInt("CompanyId"));
        double owed = m.getDouble("LoanBalance") + sum(requests(m.getInt("MemberId"), "Pending"), "Amount", null);
        return amount > 0 && owed + amount <= balance(m, r.wallet(m)) * c.getDouble("LoanToSavingRatio");
    }

    static JSONObject requestCooperativeLoan(Req r) throws JSONException {
        JSONObject m = member(r), u = r.user();
        checkPin(u, r.s("Pincode"));
        if (!eligible(m, r.d("Amount"), r)) throw new Fail("not_eligible_for_loan");
        data.getJSONArray("CooperativeLoanRequests").put(obj("RequestId", next("NextCooperativeLoanRequestId"), "MemberId", m.getInt("MemberId"),
                "Amount", r.d("Amount"), "Timestamp", now(), "Status", "Pending"));
        return ok("Summary", obj("Type", "Cooperative loan request", "Message", "Your loan request has been sent to your group's managers.",
                "Amount", cash(r, u, r.d("Amount")), "Date", stamp()));
    }

    static double coopFee(Req r, JSONObject u) { return fee("Cooperative", amount(r, "Amount"), r.wallet(u)); }

    /** Saving moves money from the wallet to the member account; a loan repayment pays the member's loan down. */
    static JSONObject cooperativeMove(Req r, String type) throws JSONException {
        JSONObject m = member(r), u = r.user();
        checkPin(u, r.s("Pincode"));
        double a = amount(r, "Amount"), f = coopFee(r, u);
        boolean saving = type.equals("CooperativeSaving");
        if (!saving && a > m.getDouble("LoanBalance")) throw new Fail("The amount is more than the loan balance.");
        JSONObject t = tx(r, type, u, saving ? m : null, a, f).put("MemberId", m.getInt("MemberId"));
        if (!saving) m.put("LoanBalance", round(m.getDouble("LoanBalance") - a));
        return ok("Summary", obj("Amount", cash(r, u, a), "Fee", cash(r, u, f), "Date", stamp(), "Transaction ID", t.getString("TransactionNumber")));
    }

    // ---- overdraft: the limit grows with the number of the customer's transactions ----
    static JSONObject overdraft(Req r) throws JSONException {
        JSONObject u = owner(r, "customerId"), od = data.getJSONObject("OverDraft"), q = find("OverDraftRequests", "CustomerId", cid(u));
        String code = currency(r.wallet(u)).getString("Code");
        JSONObject res = ok("HasAppliedForOverDraft", q != null, "OverDraftType", od.getInt("OverDraftType"), "OverDraftApproval", od.getInt("OverDraftApproval"),
                "DefaultOverDraftAmount", money(od.getJSONObject("DefaultAmount").getDouble(code)), "CustomerOverDraftSlabs", od.getJSONObject("Slabs").getJSONArray(code));
        return q == null ? res : put(res, "OverDraftRequestStatus", q.getString("Status"), "OverDraftRequestStatusId", q.getInt("StatusId"), "CoolDownPercentage", 0,
                "AssignedOverDraftAmount", money(q.getDouble("Assigned")), "RemainingOverDraftAmount", money(q.getDouble("Assigned")));
    }

    /** Up to the limit of the slab the customer's transaction count falls in, the overdraft is assigned at once; above it, it waits for review. */
    static JSONObject applyOverdraft(Req r) throws JSONException {
        JSONObject u = owner(r, "customerId");
        if (find("OverDraftRequests", "CustomerId", cid(u)) != null) throw new Fail("You have already applied for an overdraft.");
        double a = amount(r, "overDraftAmount"), max = 0;
        int count = where("Transactions", "FromAppUserId", u.getInt("AppUserId")).length();
        JSONArray slabs = data.getJSONObject("OverDraft").getJSONObject("Slabs").getJSONArray(currency(r.wallet(u)).getString("Code"));
        for (int i = 0; i < slabs.length(); i++)
            if (count >= slabs.getJSONObject(i).getInt("NoOfTransactionStartLimit") && count <= slabs.getJSONObject(i).getInt("NoOfTransactionEndLimit")) max = slabs.getJSONObject(i).getDouble("MaxOverDraftAmount");
        boolean assigned = a <= max;
        data.getJSONArray("OverDraftRequests").put(obj("CustomerId", cid(u), "Amount", a, "Assigned", assigned ? a : 0, "StatusId", assigned ? 4 : 1,
                "Status", assigned ? "Assigned" : "Pending", "Date", now()));
        return ok("Summary", obj("Amount", money(a), "Status", assigned ? "Assigned" : "Pending", "Date", stamp(), "Message", assigned
                ? "Your overdraft is assigned: you may spend up to " + cash(r, u, a) + " more than your balance."
                : "Your limit is " + cash(r, u, max) + "; your request waits for review."));
    }
}
