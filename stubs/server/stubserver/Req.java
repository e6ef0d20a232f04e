// Stand-in for the app's backend: one request (operation, country base, JSON body or multipart parts, session user).
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
    /** op: the operation; base: the wallet key of the URL's country base ("congoFranc", "" on the core path). */
    public final String op, base;
    public final JSONObject body;
    /** Uploaded files of a multipart request, by file name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    Req(String op, String base, String contentType, byte[] in) throws JSONException {
        this.op = op;
        this.base = base;
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (contentType != null && contentType.startsWith("multipart/") && m.find()) {
            body = new JSONObject();
            for (String part : new String(in, StandardCharsets.ISO_8859_1).split("\r?\n?--" + Pattern.quote(m.group(1)))) {
                int i = part.indexOf("\r\n\r\n");
                if (i < 0) continue;
                String head = part.substring(0, i), content = part.substring(i + 4);
                Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (f.find()) files.put(f.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                else if (n.find()) body.put(n.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            body = new JSONObject(); // a web page's form
            for (String kv : new String(in, StandardCharsets.UTF_8).split("&"))
                if (kv.contains("=")) body.put(dec(kv.substring(0, kv.indexOf('='))), dec(kv.substring(kv.indexOf('=') + 1)));
        } else {
            String s = new String(in, StandardCharsets.UTF_8).trim();
            JSONObject o;
            try {
                o = new JSONObject(s.isEmpty() ? "{}" : s);
            } catch (JSONException e) {
                o = new JSONObject(s + "}"); // unsecured WCF bodies are never closed
            }
            body = o;
        }
    }

    private static String dec(String s) { return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8); }

    public String s(String k) { return body.isNull(k) ? "" : body.optString(k); }
    public int i(String k) { return body.optInt(k); }
    public double d(String k) { return body.optDouble(k, 0); }
    public boolean z(String k) { return body.optBoolean(k); }

    /** The logged-in user of this request's hashKey; fails with er_session_expired. */
    public JSONObject user() {
        Integer id = StubServer.sessions.get(s("hashKey"));
        return StubServer.need(id == null ? null : StubServer.find("Users", "AppUserId", id), "er_session_expired");
    }

    /** The user's wallet at this request's base, else the user's home wallet (Base). */
    public String wallet(JSONObject u) { return u.optJSONObject("Balances").has(base) ? base : u.optString("Base"); }
}
