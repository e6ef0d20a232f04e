// Stand-in for the app's backend: server, dispatch on the operation name, state from data.json, shared helpers.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    /** One operation: reads the request, returns the reply (start it with ok(...)), or throws Fail. */
    public interface Op { JSONObject run(Req r) throws Exception; }

    /** A failed answer; the message is the reply's Error (text or a string-resource name). */
    public static class Fail extends RuntimeException { public Fail(String error) { super(error); } }

    static final Map<String, Op> OPS = new HashMap<>();
    static final Map<String, Integer> sessions = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static JSONObject data;
    static String root;
    private static HttpServer server;

    static {
        Login.register(OPS); Home.register(OPS); Customers.register(OPS); Cash.register(OPS); Transfers.register(OPS);
        International.register(OPS); Payments.register(OPS); Loans.register(OPS); Savings.register(OPS);
        Reports.register(OPS); Insurance.register(OPS); Messages.register(OPS); Settings.register(OPS);
        OPS.put("UploadFile", StubServer::upload);
        OPS.put("UploadImageFile", StubServer::upload);
        reset();
    }

    public static void main(String[] a) { start(a.length > 0 ? Integer.parseInt(a[0]) : 18765); }

    /** Starts the server once per JVM; later calls return at once. */
    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            root = "http://127.0.0.1:" + port + "/";
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StubServer::exchange);
            server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
            server.start();
            System.err.println("stubserver listening on " + root);
        } catch (BindException e) {
            System.err.println("stubserver: port " + port + " already in use");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Reloads data.json (path: system property stubserver.data), users filled with LoginDefaults. */
    public static synchronized void reset() {
        try {
            Path main = Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json"));
            data = read(main);
            // each business area may keep its own seed data beside it, in data-<area>.json
            try (DirectoryStream<Path> areas = Files.newDirectoryStream(main.toAbsolutePath().getParent(), "data-*.json")) {
                for (Path p : areas) copy(read(p), data, true);
            }
            JSONArray us = data.getJSONArray("Users");
            for (int i = 0; i < us.length(); i++) copy(new JSONObject(data.getJSONObject("LoginDefaults").toString()), us.getJSONObject(i), false);
            files.clear();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONObject read(Path p) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
    }

    // ---- test API (JDK types only, so it works across class loaders) ----
    public static JSONObject state() { return data; }
    /** Logs the user in at its home base as AuthenticateAppUser does; returns the reply (with HashKey) as JSON text. */
    public static String login(String login) { JSONObject u = byLogin(login); return call("AuthenticateAppUser", u.optString("Base"), null, obj("userID", login, "password", u.optString("Password")).toString().getBytes(StandardCharsets.UTF_8)).toString(); }
    public static synchronized double balanceOf(String login) { return balanceOf(login, byLogin(login).optString("Base")); }
    public static synchronized double balanceOf(String login, String wallet) { return byLogin(login).optJSONObject("Balances").optDouble(wallet, 0); }
    public static synchronized void setBalance(String login, String wallet, double v) { put(byLogin(login).optJSONObject("Balances"), wallet, v); }
    /** Sets a user's field (login null: a top-level data field, e.g. AppVersion). */
    public static synchronized void set(String login, String key, Object v) { put(login == null ? data : byLogin(login), key, v); }
    public static synchronized Object get(String login, String key) { Object o = (login == null ? data : byLogin(login)).opt(key); return o instanceof JSONObject || o instanceof JSONArray ? o.toString() : o; }
    public static synchronized int txCount() { return data.optJSONArray("Transactions").length(); }
    /** Transaction i as JSON text; negative i counts from the end (-1 = last). */
    public static synchronized String txJson(int i) { JSONArray t = data.optJSONArray("Transactions"); return t.optJSONObject(i < 0 ? t.length() + i : i).toString(); }

    // ---- HTTP ----
    private static void exchange(HttpExchange x) {
        try {
            byte[] in = x.getRequestBody().readAllBytes(), out;
            String path = x.getRequestURI().getPath(), op = path.substring(path.lastIndexOf('/') + 1);
            String type = "application/json; charset=utf-8";
            if ((path.contains("/Uploaded/") || op.contains(".")) && !OPS.containsKey(op)) {
                synchronized (StubServer.class) { out = files.get(op); }
                if (out == null) { x.sendResponseHeaders(404, -1); return; }
                type = op.endsWith(".html") || op.endsWith(".aspx") ? "text/html; charset=utf-8" : "application/octet-stream";
            } else {
                String base = path.substring(0, path.lastIndexOf('/')).replaceAll("/api$", "");
                JSONObject res = call(op, base.substring(base.lastIndexOf('/') + 1), x.getRequestHeaders().getFirst("Content-Type"), in);
                // a web page the app shows (3-D Secure) comes back as its Html
                if (res.has("Html")) type = "text/html; charset=utf-8";
                out = (res.has("Html") ? res.getString("Html") : res.toString()).getBytes(StandardCharsets.UTF_8);
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(200, out.length);
            x.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            x.close();
        }
    }

    static synchronized JSONObject call(String op, String base, String contentType, byte[] in) {
        Req r = null;
        JSONObject res;
        try {
            r = new Req(op, base, contentType, in);
            if (!r.s("hashKey").isEmpty() && !sessions.containsKey(r.s("hashKey"))) throw new Fail("er_session_expired");
            Op h = OPS.get(op);
            if (h == null) System.err.println("stubserver: no operation " + op);
            res = h == null ? ok("IsSuccess", false, "Error", "er_default_oops_something") : h.run(r);
        } catch (Fail f) {
            res = ok("IsSuccess", false, "Error", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            res = ok("IsSuccess", false, "Error", "er_default_oops_something");
        }
        if (System.getProperty("stubserver.log") != null) System.err.println("stubserver " + base + "/" + op + " " + (r == null ? "" : r.body) + " -> " + res);
        return res;
    }

    static JSONObject upload(Req r) {
        if (r.files.isEmpty()) throw new Fail("error_upload_fail");
        String name = "";
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) files.put(name = (files.size() + 1) + "_" + f.getKey().replaceAll("[^\\w.-]", "_"), f.getValue());
        return ok("FileName", (r.base.isEmpty() ? root.substring(0, root.length() - 1) : url(r.base)) + "/Uploaded/" + name); // a URL the screens show
    }

    // ---- helpers for the area classes ----
    /** A successful reply with the given key/value pairs (later pairs may override IsSuccess/Error). */
    public static JSONObject ok(Object... kv) { return put(obj("IsSuccess", true, "Error", ""), kv); }

    public static JSONObject obj(Object... kv) { return put(new JSONObject(), kv); }

    /** Puts key/value pairs into o (a null value removes the key). */
    public static JSONObject put(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** Copies src's fields into dst (all, or only those dst lacks), leaving out the skipped keys. */
    public static JSONObject copy(JSONObject src, JSONObject dst, boolean overwrite, String... skip) throws JSONException {
        for (java.util.Iterator<String> k = src.keys(); k.hasNext(); ) {
            String key = k.next();
            if ((overwrite || !dst.has(key)) && !java.util.Arrays.asList(skip).contains(key)) dst.put(key, src.get(key));
        }
        return dst;
    }

    /** Rows of data[list] whose key equals val (compared as text, case-insensitive). */
    public static JSONArray where(String list, String key, Object val) {
        JSONArray all = data.optJSONArray(list), res = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++)
            if (String.valueOf(all.optJSONObject(i).opt(key)).equalsIgnoreCase(String.valueOf(val))) res.put(all.optJSONObject(i));
        return res;
    }

    public static JSONObject find(String list, String key, Object val) { return where(list, key, val).optJSONObject(0); }

    public static <T> T need(T o, String error) { if (o == null) throw new Fail(error); return o; }

    public static JSONObject byLogin(String login) { return find("Users", "LoginName", login); }

    public static JSONObject agent(int agentId) { return agentId > 0 ? find("Users", "AgentId", agentId) : null; }

    /** The customer's id for its type: premium (VIPCustomerId), card (VisaCustomerId) or company (CompanyCustomerId). */
    public static int cid(JSONObject u) { return u.optInt("VIPCustomerId") + u.optInt("VisaCustomerId") + u.optInt("CompanyCustomerId"); }

    /** A customer by id, or else by customer number or mobile number; null when none matches. */
    public static JSONObject customer(int id, String number) {
        JSONArray us = data.optJSONArray("Users");
        for (int i = 0; i < us.length(); i++) {
            JSONObject u = us.optJSONObject(i);
            if (cid(u) > 0 && (id > 0 ? cid(u) == id : !number.isEmpty() && (number.equalsIgnoreCase(u.optString("CustomerNumber")) || number.equals(u.optString("Mobile"))))) return u;
        }
        return null;
    }

    public static JSONObject country(String wallet) { return find("Countries", "CountryId", data.optJSONObject("Bases").optJSONObject(wallet).optInt("CountryId")); }

    public static JSONObject currency(String wallet) { return find("Currencies", "CurrencyCodeId", data.optJSONObject("Bases").optJSONObject(wallet).optInt("CurrencyCodeId")); }

    /** The country base URL of a wallet, e.g. http://127.0.0.1:18765/okapi.com/congoFranc */
    public static String url(String wallet) { return root + data.optString("BasePath") + wallet; }

    public static double balance(JSONObject u, String wallet) { return u.optJSONObject("Balances").optDouble(wallet, 0); }

    public static void move(JSONObject u, String wallet, double amount) throws JSONException { u.getJSONObject("Balances").put(wallet, round(balance(u, wallet) + amount)); }

    public static void checkPin(JSONObject u, String pin) { if (!u.optString("Pin").equals(pin)) throw new Fail("invalid_pincode"); }

    /** The fee of the data's rule for this transaction type (else Default): percent, at least Min, at most Max (Min/Max per currency code). */
    public static double fee(String type, double amount, String wallet) {
        JSONObject rules = data.optJSONObject("FeeRules"), rule = rules.has(type) ? rules.optJSONObject(type) : rules.optJSONObject("Default");
        String code = currency(wallet).optString("Code");
        double f = Math.max(amount * rule.optDouble("Percent", 0) / 100, perCurrency(rule.opt("Min"), code));
        double max = perCurrency(rule.opt("Max"), code);
        return round(max > 0 ? Math.min(f, max) : f);
    }

    private static double perCurrency(Object v, String code) { return v instanceof JSONObject ? ((JSONObject) v).optDouble(code, 0) : v instanceof Number ? ((Number) v).doubleValue() : 0; }

    /** amount converted between two wallets' currencies by their RateToUSD. */
    public static double convert(double amount, String from, String to) { return round(amount * currency(from).optDouble("RateToUSD", 1) / currency(to).optDouble("RateToUSD", 1)); }

    /**
     * Books a transaction: from (null = cash in) pays amount + fee from its wallet at this base, to (null = cash out) receives
     * amount converted to its own wallet. Fails with er_insufficient_balance. Returns the kept record (add fields as needed).
     */
    public static JSONObject tx(Req r, String type, JSONObject from, JSONObject to, double amount, double fee) throws JSONException {
        String fw = from == null ? r.wallet(to) : r.wallet(from), tw = to == null ? fw : r.wallet(to);
        if (amount <= 0) throw new Fail("er_enter_valid_value");
        if (from != null) {
            if (balance(from, fw) < amount + fee) throw new Fail("er_insufficient_balance");
            move(from, fw, -amount - fee);
        }
        double received = convert(amount, fw, tw);
        if (to != null) move(to, tw, received);
        int n = data.getInt("NextTransactionNumber");
        data.put("NextTransactionNumber", n + 1);
        JSONObject t = obj("TransactionId", n, "TransactionNumber", String.valueOf(n), "Type", type,
                "FromAppUserId", from == null ? 0 : from.getInt("AppUserId"), "ToAppUserId", to == null ? 0 : to.getInt("AppUserId"),
                "Amount", amount, "Fee", fee, "Currency", currency(fw).getString("Code"), "Wallet", fw,
                "ReceivedAmount", received, "ReceivedCurrency", currency(tw).getString("Code"), "Date", now());
        data.getJSONArray("Transactions").put(t);
        return t;
    }

    /** Customer fields as GetCustomerDetail answers them (also used by searches elsewhere). */
    public static JSONObject detail(JSONObject u) {
        JSONObject c = country(u.optString("Base"));
        return obj("CustomerId", cid(u), "AppUserId", u.optInt("AppUserId"), "CustomerNumber", u.optString("CustomerNumber"),
                "IsPremiumCustomer", u.optInt("UserType") == 6, "CustomerName", u.optString("UserName"), "CustomerSurname", u.optString("UserSurname"),
                "AddressLine1", u.optString("Address"), "CustomerAddress", u.optString("Address"), "PostalCode", u.optString("PostalCode"),
                "City", u.optString("City"), "CustomerTelephone", u.optString("Mobile"), "CustomerMob", u.optString("Mobile"), "CustomerEmail", u.optString("EmailAddress"),
                "CountryId", c.optInt("CountryId"), "CustomerCountry", c.optString("CountryName"), "CustomerImage", u.optString("CustomerImage"),
                "IsActive", u.optBoolean("IsAppUserActive"), "IsRegistrationPending", !u.optBoolean("IsRegistrationCompleted"),
                "IdNumber", u.optString("IDNumber"), "UserType", u.optInt("UserType"),
                "AccountNumber", u.optString("CustomerNumber"));
    }

    public static double round(double d) { return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue(); }

    /** Money as text with two decimals, e.g. "1500.00". */
    public static String money(double d) { return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    public static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")); }
}
