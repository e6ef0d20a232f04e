// Stand-in for the app's backend: express saving account (a savings wallet beside the customer's own), its monthly transfers, and the terms.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import static stubserver.StubServer.*;

class Savings {
    static void register(Map<String, Op> ops) {
        ops.put("IsExpressSavingAccountOpened", r -> ok("Value", find("ExpressSavingAccounts", "VIPCustomerId", r.i("VIPCustomerId")) != null));
        ops.put("CreateOrRetrieveSavingAccount", Savings::open);
        ops.put("GetExpressSavingAccountDetails", r -> { JSONObject a = account(r); return ok("ExpressSavingAccountId", a.getInt("ExpressSavingAccountId"), "Balance", balance(a, r.wallet(a))); });
        ops.put("GetExpressSavingAccountBalance", r -> { JSONObject a = account(r); return ok("Balance", balance(a, r.wallet(a))); });
        ops.put("TransferToExpressSavingAccountFromWallet", r -> { JSONObject a = account(r); keep(tx(r, "ExpressSavingDeposit", owner(r), a, r.d("amount"), 0), a); return ok(); });
        ops.put("TransferFromExpressSavingAccountToWallet", r -> { JSONObject a = account(r); keep(tx(r, "ExpressSavingWithdrawal", a, owner(r), r.d("amount"), 0), a); return ok(); });
        ops.put("GetExpressSavingTransactions", Savings::transactions);
        ops.put("ScheduleAutoTransfer", Savings::schedule);
        ops.put("GetAutoTransfers", r -> ok("Records", where("ExpressSavingAutoTransfers", "VIPCustomerId", account(r).getInt("VIPCustomerId"))));
        ops.put("DeleteAutoTransfer", Savings::unschedule);
        // start-up and terms operations the savings jobs pass through; another area's own version wins
    }

    /** The next number of a counter kept in the data (e.g. NextLoanId). */
    static int next(String counter) throws JSONException {
        int n = data.getInt(counter);
        data.put(counter, n + 1);
        return n;
    }

    /** The session's customer, who must be the one the request names under key. */
    static JSONObject owner(Req r, String key) {
        JSONObject u = r.user();
        if (cid(u) != r.i(key)) throw new Fail("er_specified_customer_not_found");
        return u;
    }

    static JSONObject owner(Req r) { return owner(r, "VIPCustomerId"); }

    static JSONObject account(Req r) { return need(find("ExpressSavingAccounts", "VIPCustomerId", cid(owner(r))), "Your savings account is not open yet."); }

    /** Marks a booked move as the account's (the report lists these). */
    static void keep(JSONObject t, JSONObject a) throws JSONException { t.put("ExpressSavingAccountId", a.getInt("ExpressSavingAccountId")); }

    /** Opens the customer's account (one wallet per wallet the customer has), or returns the open one. */
    static JSONObject open(Req r) throws JSONException {
        JSONObject u = owner(r);
        if (find("ExpressSavingAccounts", "VIPCustomerId", cid(u)) == null) {
            JSONObject b = new JSONObject();
            for (java.util.Iterator<String> k = u.getJSONObject("Balances").keys(); k.hasNext(); ) b.put(k.next(), 0);
            data.getJSONArray("ExpressSavingAccounts").put(obj("ExpressSavingAccountId", next("NextExpressSavingAccountId"), "VIPCustomerId", cid(u),
                    "AppUserId", u.getInt("AppUserId"), "Base", u.getString("Base"), "Balances", b, "OpenedDate", now()));
        }
        return ok();
    }

    /** The account's moves, newest first; a withdrawal's amount is negative. */
    static JSONObject transactions(Req r) throws JSONException {
        JSONArray all = where("Transactions", "ExpressSavingAccountId", account(r).getInt("ExpressSavingAccountId")), res = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject t = all.getJSONObject(i);
            res.put(obj("TransactionNumber", t.getString("TransactionNumber"), "TransferDate", t.getString("Date"), "Currency", t.getString("Currency"),
                    "Amount", t.getString("Type").endsWith("Withdrawal") ? -t.getDouble("Amount") : t.getDouble("Amount")));
        }
        return ok("Records", res);
    }

    static JSONObject schedule(Req r) throws JSONException {
        JSONObject a = account(r);
        if (r.i("fkExpressSavingAccountId") != a.getInt("ExpressSavingAccountId")) throw new Fail("Your savings account is not open yet.");
        if (r.s("title").trim().isEmpty() || r.i("transferDate") < 1 || r.i("transferDate") > 31) throw new Fail("fill_all_fields_error");
        if (!(r.d("amount") > 0)) throw new Fail("title_activity_amount_error");
        data.getJSONArray("ExpressSavingAutoTransfers").put(obj("ExpressSavingAutoTransferId", next("NextExpressSavingAutoTransferId"), "VIPCustomerId", a.getInt("VIPCustomerId"),
                "fkExpressSavingAccountId", a.getInt("ExpressSavingAccountId"), "Title", r.s("title").trim(), "Amount", r.d("amount"), "TransferDate", r.i("transferDate"), "Wallet", r.wallet(a)));
        return ok();
    }

    static JSONObject unschedule(Req r) throws JSONException {
        JSONArray all = data.getJSONArray("ExpressSavingAutoTransfers");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getInt("ExpressSavingAutoTransferId") == r.i("ExpressSavingAutoTransferId") && all.getJSONObject(i).getInt("VIPCustomerId") == cid(r.user())) {
                all.remove(i);
                return ok();
            }
        throw new Fail("er_default_oops_something");
    }
}
