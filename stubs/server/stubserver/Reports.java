// Stand-in for the app's backend: reports and statements, computed from the recorded transactions.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

public class Reports {
    /** Report operation, kind of rows, e-mail operation (if a screen sends one). */
    static final String[][] REPORTS = {
            {"AllAgents_GetTransactionReport", "all", "AllAgents_EmailTransactionReport"},
            {"PremiumCustomer_GetTransactionReport", "all", "PremiumCustomer_EmailTransactionReport"},
            {"VisaCustomer_GetTransactionReport", "all", "VisaCustomer_EmailTransactionReport"},
            {"GetTransactionReport", "all"},
            {"AllAgents_GetInternationalTransactionReport", "intl", "AllAgents_EmailInternationalTransactionReport"},
            {"PremiumCustomer_GetInternationalTransactionReport", "intl", "PremiumCustomer_EmailInternationalTransactionReport"},
            {"AllAgents_GetInterntionalCommissionReport", "commission", "AllAgents_EmailInternationalCommissionReport"},
            {"Company_GetQuickPayReport", "quickpay", "Company_EmailQuickPayReport"},
            {"PremiumCustomer_GetSwapOwnTransactionReport", "swapown", "PremiumCustomer_EmailSwapOwnTransactionReport"},
            {"AllAgents_GetAccountStatement", "statement", "AllAgents_EmailAccountStatement"},
            {"PremiumCustomer_GetAccountStatement", "statement"}};
    static final String[] SUMS = {"Amount", "Fee", "TotalAmount", "NetAmount", "Commision", "AgentManagerCommision", "SubAgentCommision", "PartnersCommission", "MyCommission"};

    static void register(Map<String, Op> ops) {
        ops.put("GetTransactionTypesByUserTypeId", r -> ok("TransactionTypes", types("TransactionTypes", r.i("userTypeId"))));
        ops.put("GetTransactionTypesByUserTypeIdForCalculator", r -> ok("TransactionTypes", types("TransactionTypes", r.i("userTypeId"))));
        ops.put("GetInternationalTransactionTypesByUserTypeId", r -> ok("TransactionTypes", types("InternationalTransactionTypes", r.i("userTypeId"))));
        ops.put("GetSortByItemsForQuickPayCompanyCustomerReport", r -> ok("SortByItems", data.getJSONArray("QuickPaySortBy")));
        ops.put("GetNextTransactionNumber", r -> { r.user(); return ok("TransactionNumber", data.getString("NextTransactionNumber")); });
        ops.put("GetSwapMeInRequestReport", r -> swapMe(r, "RequestedToCustomerId", "RequestedByCustomerId", "RequestedBy"));
        ops.put("GetSwapMeOutRequestReport", r -> swapMe(r, "RequestedByCustomerId", "RequestedToCustomerId", "RequestedTo"));
        for (String[] e : REPORTS) {
            ops.put(e[0], r -> report(r, e[1], false));
            if (e.length > 2) ops.put(e[2], r -> email(r, e[1]));
        }
    }

    /** The data's types (id and name) offered to this user type. */
    static JSONArray types(String list, int userType) {
        JSONArray all = data.optJSONArray(list), res = new JSONArray();
        for (int i = 0; i < all.length(); i++)
            if (has(all.optJSONObject(i).optJSONArray("UserTypes"), userType))
                res.put(obj("Id", all.optJSONObject(i).optInt("Id"), "TransactionType", all.optJSONObject(i).optString("TransactionType")));
        return res;
    }

    /** The type entry (of either list) that names this transaction's Type, or that has this id. */
    static JSONObject typeOf(String type, int id) {
        for (String list : new String[]{"TransactionTypes", "InternationalTransactionTypes"})
            for (int i = 0; i < data.optJSONArray(list).length(); i++) {
                JSONObject e = data.optJSONArray(list).optJSONObject(i);
                if (id > 0 ? e.optInt("Id") == id : has(e.optJSONArray("Types"), type)) return e;
            }
        return null;
    }

    /** Whether the array holds the value (compared as text, case-insensitive). */
    static boolean has(JSONArray a, Object v) {
        for (int i = 0; i < a.length(); i++) if (String.valueOf(a.opt(i)).equalsIgnoreCase(String.valueOf(v))) return true;
        return false;
    }

    static boolean international(JSONObject t) {
        JSONObject e = typeOf(t.optString("Type"), 0);
        return t.optBoolean("International") || e != null && e.optInt("Id") > 20;
    }

    static JSONObject user(int appUserId) { return appUserId > 0 ? find("Users", "AppUserId", appUserId) : null; }

    static String name(JSONObject u) { return u == null ? "-" : (u.optString("UserName") + " " + u.optString("UserSurname")).trim(); }

    static String text(Object v) { return String.valueOf(v).toLowerCase(); }

    /** The user whose report is asked: an agent by agentId, else a customer by customerId / receiverId. */
    static JSONObject owner(Req r) {
        return need(r.i("agentId") > 0 ? agent(r.i("agentId")) : customer(r.i("customerId") + r.i("receiverId"), ""), "er_specified_customer_not_found");
    }

    /**
     * The owner's transactions of this kind, newest first, filtered by dates, type and search, sorted and paged as asked
     * (pageSize 0: all), with sums over all matching rows in the wallet's currency. An empty page fails with title_empty_list, which ends the tables' paging;
     * a customer's statement without entries still answers its first page, with the balance.
     */
    static JSONObject report(Req r, String kind, boolean all) throws JSONException {
        JSONObject u = owner(r), c = obj();
        String w = r.wallet(u), code = currency(w).getString("Code");
        int me = u.getInt("AppUserId"), typeId = r.i("transactionTypeId") + r.i("transactionType"), size = all ? 0 : r.i("pageSize");
        JSONObject type = typeOf("", typeId), rates = data.getJSONObject("Commissions");
        LocalDate from = day(r.s("fromDate")), to = day(r.s("toDate"));
        JSONArray txs = data.getJSONArray("Transactions");
        List<JSONObject> rows = new ArrayList<>();
        double bal = balance(u, w);
        for (int i = txs.length() - 1; i >= 0; i--) {
            JSONObject t = txs.getJSONObject(i), s = user(t.optInt("FromAppUserId")), d = user(t.optInt("ToAppUserId"));
            JSONObject x = t.has("ExecutorAppUserId") ? user(t.getInt("ExecutorAppUserId")) : s != null ? s : d;
            boolean out = s != null && s.getInt("AppUserId") == me, in = d != null && d.getInt("AppUserId") == me, did = x != null && x.getInt("AppUserId") == me;
            double a = t.getDouble("Amount"), f = t.getDouble("Fee"), got = t.optDouble("ReceivedAmount", a);
            double delta = (out && t.optString("Wallet").equals(w) ? -a - f : 0) + (in && t.optString("ReceivedCurrency").equals(code) ? got : 0);
            bal = round(bal - delta);
            if (kind.equals("statement") && delta == 0) continue;
            String date = LocalDateTime.parse(t.getString("Date")).format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss")), num = t.getString("TransactionNumber");
            LocalDate on = LocalDateTime.parse(t.getString("Date")).toLocalDate();
            String sender = t.optString("SenderName", name(s)), receiver = t.optString("ReceiverName", name(d));
            boolean shown = kind.equals("all") ? out || in || did : kind.equals("intl") ? (out || in || did) && international(t)
                    : kind.equals("commission") ? did && international(t) : kind.equals("quickpay") ? (in || t.optInt("CompanyId", -1) == cid(u)) && t.optString("Type").equalsIgnoreCase("QuickPay")
                    : !kind.equals("swapown") || out && t.optString("Type").equalsIgnoreCase("SwapOwn");
            if (!shown || from != null && on.isBefore(from) || to != null && on.isAfter(to)
                    || type != null && !has(type.getJSONArray("Types"), t.optString("Type"))) continue;
            String v = r.s("searchValue").trim().toLowerCase(), sc = s == null ? "" : country(s.optString("Base")).optString("CountryName"), dc = d == null ? "" : country(d.optString("Base")).optString("CountryName");
            String[] fields = {num + " " + sender + " " + receiver, num, (s == null ? "" : s.optString("CustomerNumber")) + " " + (d == null ? "" : d.optString("CustomerNumber")), sender, receiver, sc, dc};
            if (!v.isEmpty() && !text(fields[Math.min(Math.max(r.i("searchBy"), 0), 6)]).contains(v)) continue;
            JSONObject typeEntry = typeOf(t.optString("Type"), 0), row = obj("TransactionDate", date, "Date", date, "PaymentDate", date,
                    "Type", t.optString("Type"), "TypeId", typeEntry == null ? 0 : typeEntry.getInt("Id"), "TransactionNumber", num, "TransactionId", num,
                    "QuickPayId", t.optString("QuickPayId", num), "SenderTransactionNumber", num, "ReceiverTransactionNumber", t.optString("ReceiverTransactionNumber", num),
                    "ReferenceNumber", t.optString("ReferenceNumber", num), "ExecuterName", name(x), "ExecuterRole", x == null ? "-" : data.getJSONObject("Roles").optString(x.optString("UserType"), "-"),
                    "SenderName", sender, "ReceiverName", receiver, "CustomerName", t.optString("CustomerName", kind.equals("swapown") ? receiver : sender),
                    "ServiceName", t.optString("ServiceName", t.optString("Type")), "Amount", money(kind.equals("statement") ? delta : a),
                    "Currency", kind.equals("statement") ? code : t.optString("Currency"), "SenderCurrency", t.optString("Currency"), "ReceiverCurrency", t.optString("ReceivedCurrency"),
                    "Fee", money(f), "TotalAmount", money(a + f), "TotalPaid", money(a + f), "NetAmount", money(got), "AmountReceived", money(got), "TotalReceived", money(got),
                    "Message", t.optString("Message"), "Status", t.optString("Status", "Completed"), "TXCode", t.optString("TXCode"), "Interest", money(0),
                    "RunningBalance", money(round(bal + delta)), "SenderCountry", sc, "ReceiverCountry", dc);
            for (java.util.Iterator<String> k = rates.keys(); k.hasNext(); ) { String n = k.next(); row.put(n, money(f * rates.getDouble(n) / 100)); }
            rows.add(row);
        }
        if (kind.equals("quickpay") && r.i("sortBy") > 1)
            rows.sort(r.i("sortBy") == 2 ? Comparator.comparingDouble((JSONObject o) -> -o.optDouble("TotalAmount")) : Comparator.comparing((JSONObject o) -> o.optString("CustomerName")));
        for (String k : SUMS) {
            double sum = 0;
            for (JSONObject o : rows) if (o.optString("Currency").equals(code)) sum += o.optDouble(k);
            c.put(k, money(sum));
        }
        int first = size > 0 ? (Math.max(r.i("pageNumber"), 1) - 1) * size : 0;
        List<JSONObject> page = rows.subList(Math.min(first, rows.size()), size > 0 ? Math.min(first + size, rows.size()) : rows.size());
        if (page.isEmpty() && !(first == 0 && r.op.equals("PremiumCustomer_GetAccountStatement"))) throw new Fail("title_empty_list");
        return ok("ReportData", new JSONArray(page), "ReportSums", c, "AvailableBalance", balance(u, w), "TotalRecords", rows.size());
    }

    /** Test API: books a transaction as StubServer.tx does at the payer's home base (fee by the data's rule); returns it as JSON text. */
    public static String book(String type, String from, String to, double amount) {
        synchronized (StubServer.class) {
            try {
                JSONObject s = from == null ? null : byLogin(from), d = to == null ? null : byLogin(to);
                String base = (s == null ? d : s).getString("Base");
                return tx(new Req("book", base, null, new byte[0]), type, s, d, amount, s == null ? 0 : fee(type, amount, base)).toString();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Test API: sets a data key to the given JSON (object or array), e.g. the SwapMeRequests list. */
    public static void set(String key, String json) {
        synchronized (StubServer.class) {
            try {
                data.put(key, new org.json.JSONTokener(json).nextValue());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Dates come as month/day/year; empty means no bound. */
    static LocalDate day(String s) { return s.trim().isEmpty() ? null : LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("M/d/yyyy")); }

    /** E-mails the whole report (all pages) to the owner: the mail is kept in Outbox. */
    static JSONObject email(Req r, String kind) throws JSONException {
        JSONObject u = owner(r), rep = report(r, kind, true);
        if (u.optString("EmailAddress").isEmpty()) throw new Fail("er_email_not_registered");
        data.getJSONArray("Outbox").put(obj("To", u.getString("EmailAddress"), "Subject", r.op, "Format", r.s("reportFormat"), "Rows", rep.getJSONArray("ReportData"), "Date", now()));
        return ok();
    }

    /** The customer's SwapMe requests, newest first: asked of them (in) or asked by them (out), with the other party. */
    static JSONObject swapMe(Req r, String mine, String other, String label) throws JSONException {
        JSONArray qs = where("SwapMeRequests", mine, r.i("customerId")), res = new JSONArray();
        for (int i = qs.length() - 1; i >= 0; i--) {
            JSONObject q = qs.getJSONObject(i), o = customer(q.getInt(other), "");
            res.put(obj("SwapMeId", q.getInt("SwapMeId"), label, name(o), "PhoneNumber", o == null ? "-" : o.optString("Mobile"), "Amount", money(q.getDouble("Amount")),
                    "Message", q.optString("Message"), "Status", q.optBoolean("IsApproved") ? "Approved" : q.optBoolean("IsDeclined") ? "Declined" : "Pending", "Date", q.optString("Date")));
        }
        if (res.length() == 0) throw new Fail("title_empty_list");
        return ok("SwapMeList", res);
    }
}
