/*
 * Runs one JSON POST on AsyncTask's background thread and returns the response body as the task's
 * result. The URL is the base path that ServicePathResolver gives for the method name, with the
 * method name appended. The request body is the CustomJsonStringer's text. Only the method, body
 * and context are kept.
 */
package sspp.okapi.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.util.CustomJsonStringer;
import sspp.okapi.util.ServicePathResolver;

import timber.log.Timber;

/**
 * Service call whose callers wait for the answer with execute().get(): the raw response text is
 * the task's result ("" when the call fails). As the caller's thread waits, no progress is shown,
 * and the callback and activity are not called back.
 */
public class ServiceClient extends AsyncTask<Void, Void, String> {
    private final String method;
    private final CustomJsonStringer body;
    private final Context ctx;

    public ServiceClient(boolean showProgress, String method, CustomJsonStringer body, Context ctx, IServiceInvokerCallback callback) {
        this.method = method;
        this.body = body;
        this.ctx = ctx;
    }

    public ServiceClient(boolean showProgress, String method, CustomJsonStringer body, Context ctx, IServiceInvokerCallback callback, String tag) {
        this(showProgress, method, body, ctx, callback);
    }

    /**
     * The cast picks the main constructor for the null callback; a bare null would match both this
     * overload and the one taking a callback.
     */
    public ServiceClient(boolean showProgress, String method, CustomJsonStringer body, Context ctx, Activity activity) {
        this(showProgress, method, body, ctx, (IServiceInvokerCallback) null);
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // The service path is resolved on each call from the method name and context.
            return post(new ServicePathResolver().getServicePath(method, ctx) + method, body.toString());
        } catch (IOException e) {
            Timber.e(e);
            return "";
        }
    }

    /**
     * POSTs a JSON body and returns the response text, error responses included.
     */
    static String post(String url, String json) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            // Both limits are 150000 ms, that is 150 seconds, one for connecting and one for each
            // read.
            con.setConnectTimeout(150000);
            con.setReadTimeout(150000);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-type", "application/json;charset=UTF-8");
            // The body is written and its stream closed before the response code is read.
            try (OutputStream os = con.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Codes of 400 and above are read from the error stream, so a server error's body is
            // returned like a normal one.
            InputStream is = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
            // getErrorStream can return null when there is no error body, which gives an empty
            // result.
            if (is == null) return "";
            // The \\A delimiter makes the first token the whole stream, so next() reads all of it;
            // an empty body gives "".
            try (Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A")) {
                return s.hasNext() ? s.next() : "";
            }
        } finally {
            // The connection is released on every path, exceptions included.
            con.disconnect();
        }
    }
}
