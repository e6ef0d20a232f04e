/*
 * Runs one HTTP GET or POST against a service URL on a background thread and delivers the JSON
 * reply text to an IServiceInvokerCallback on the UI thread. doInBackground answers
 * UnsubscribeFireBase locally, builds an error JSON when offline, and otherwise URL-encodes the
 * path segments of mMethod, resolves the base path and sends the request. onPostExecute re-enables
 * touch and replaces any reply lacking Error and IsSuccess with a maintenance error. It then maps
 * server error names to string resources and calls the callback. The context must be an Activity,
 * and the progress dialog is tied to the session's services-series flag.
 */
package sspp.okapi.service;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.WindowManager;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.CustomJsonStringer;
import sspp.okapi.util.ServicePathResolver;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomProgressDialog;

import timber.log.Timber;

public class WCFServiceClient extends AsyncTask<Void, Void, String> {
    /**
     * True sends a POST with the serialized parameters as a UTF-8 JSON body; false sends a GET
     * with no body.
     */
    boolean mIsPost;
    CustomJsonStringer mRequestParameters;
    /**
     * Service method, optionally followed by path parameters.
     */
    String mMethod;
    /**
     * Context of the calling activity.
     */
    Context mCtx;
    /**
     * Passed back unchanged to the callback.
     */
    String mMode;
    Activity activity;
    IServiceInvokerCallback mCallback;

    /**
     * Only stores the values; nothing is sent until the task is executed. The url argument is the
     * method name, not a full URL.
     */
    public WCFServiceClient(Context context, boolean isPost, String url,
                            CustomJsonStringer jStr, IServiceInvokerCallback callback, String mode) {
        this.mCtx = context;

        this.mIsPost = isPost;
        this.mMethod = url;
        this.mRequestParameters = jStr;
        this.mCallback = callback;
        this.mMode = mode;


    }

    /**
     * Returns only the base path; the caller appends mMethod. It runs after doInBackground has
     * rewritten mMethod, so the resolver sees the encoded value.
     */
    private String getServiceUrl() {
        ServicePathResolver spr = new ServicePathResolver();
        String servicePath = spr.getServicePath(mMethod, mCtx);
        return servicePath;
    }

    @Override
    protected void onPreExecute() {
        if (!SessionManager.getServicesSeriesEnabled(this.mCtx))
            CustomProgressDialog.showProgressDailog(this.mCtx);
    }

    @Override
    protected void onCancelled() {
        // Does nothing, so a cancelled task neither dismisses the progress dialog nor calls the
        // callback.
        return;
    }

    @Override
    protected void onPostExecute(String result) {
        Activity SourceActivity = (Activity) this.mCtx;


        // Clears FLAG_NOT_TOUCHABLE so the activity accepts touch input again once the reply
        // arrives.
        SourceActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Timber.e("Service Result " + result.toString().replace(",", ",\n")
            .replace("{", "{ \n").replace("}", "\n }"));

        try {

            // A reply passes only if both "Error" and "IsSuccess" appear after its first
            // character. For example, the empty string returned when doInBackground fails gives
            // indexOf -1, so it becomes the maintenance error. That error's string "false" is
            // still read as false by getBoolean.
            if (result.indexOf("Error") > 0 && result.indexOf("IsSuccess") > 0) {
            } else {
                result = "{ \"Error\": \"Server under maintainance please try after some time or contact system administrator.\","
                    + "\"IsSuccess\": \"false\"}";
            }
            // API 17 and later test isDestroyed, while older versions test isFinishing. Either
            // early return skips the dismissal and the callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (SourceActivity.isDestroyed()) {
                    return;
                }
                if (!SessionManager.getServicesSeriesEnabled(this.mCtx))
                    CustomProgressDialog.dismissProgressDailog();

                JSONObject responseObj = new JSONObject(result);

                if (!responseObj.getBoolean("IsSuccess")) {
                    // Error message from server
                    String serverError = responseObj.getString("Error");
                    // Get error id from strings if it exists
                    int resId = SourceActivity.getResources().getIdentifier(serverError, "string", SourceActivity.getPackageName());
                    // As in the branch below, a 0 from getIdentifier keeps the server's own text.
                    String errorTxt = resId == 0 ? responseObj.getString("Error") : SourceActivity.getString(resId);
                    // Update Error object with text from strings
                    responseObj.put("Error", errorTxt);
                    result = responseObj.toString();
                }

                this.mCallback.onRequestCompleted(result, mMode);
            } else {
                if (SourceActivity.isFinishing()) {
                    return;
                }
                if (!SessionManager.getServicesSeriesEnabled(this.mCtx))
                    CustomProgressDialog.dismissProgressDailog();

                JSONObject responseObj = new JSONObject(result);

                if (!responseObj.getBoolean("IsSuccess")) {
                    // Error message from server
                    String serverError = responseObj.getString("Error");
                    // Get error id from strings if it exists
                    int resId = SourceActivity.getResources().getIdentifier(serverError, "string", SourceActivity.getPackageName());
                    String errorTxt = resId == 0 ? responseObj.getString("Error") : SourceActivity.getString(resId);
                    // Update Error object with text from strings
                    responseObj.put("Error", errorTxt);
                    result = responseObj.toString();
                }

                this.mCallback.onRequestCompleted(result, mMode);
            }
        } catch (JSONException e) {
            // On unparseable JSON, the dialog is dismissed, a generic error is shown and the
            // series flag is cleared, and the callback is not called.
            if (!SessionManager.getServicesSeriesEnabled(this.mCtx))
                CustomProgressDialog.dismissProgressDailog();
            e.printStackTrace();
            Timber.e(e);
            UtilHelper.showErrorMessage("Error", SourceActivity.getString(R.string.er_default_oops_something), this.mCtx);
            SessionManager.setServicesSeriesEnabled(false, this.mCtx);
            CustomProgressDialog.dismissProgressDailog();
        }


    }

    /**
     * Performs request to the service layer.
     */
    @Override
    protected String doInBackground(Void... params) {
        try {

            // Handled without a network request: deletes the Firebase instance ID and returns a
            // success JSON. On IOException it returns "", which onPostExecute turns into the
            // maintenance error.
            if (mMethod.equalsIgnoreCase("UnsubscribeFireBase")) {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();

                    JSONObject unScbRes = new JSONObject();
                    unScbRes.put("IsSuccess", true);
                    unScbRes.put("Error", "");

                    return unScbRes.toString();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    return "";
                }

            }

            if (isOnline()) {

                // Encode URL segments
                if (mMethod.contains("/")) {
                    String[] segments = mMethod.split("/");
                    if (segments.length > 1) {
                        mMethod = segments[0];
                        for (int ii = 1; ii < segments.length; ii++) {
                            mMethod += "/" + Uri.encode(segments[ii]);
                        }
                    }
                }

                Timber.e("Service method: " + mMethod + "\n params: " + mRequestParameters.toString()
                    .replace(",", ",\n").replace("{", "{ \n").replace("}", "\n }"));

                HttpUriRequest httpUriRequest;

                if (mIsPost) {
                    httpUriRequest = new HttpPost(getServiceUrl() + mMethod);
                    StringEntity stringEntity = new StringEntity(
                        mRequestParameters.toString(), "UTF-8");
                    ((HttpPost) httpUriRequest).setEntity(stringEntity);
                } else {
                    httpUriRequest = new HttpGet(getServiceUrl() + mMethod);
                }

                String proxyHost = Proxy.getDefaultHost();
                int proxyPort = Proxy.getDefaultPort();

                // Routes the request through the system default proxy when one is configured.
                if (proxyPort != 0 && proxyHost != "" && proxyHost != null) {
                    HttpHost httpHost = new HttpHost(proxyHost, proxyPort);
                    ConnRouteParams.setDefaultProxy(
                        httpUriRequest.getParams(), httpHost);
                }

                httpUriRequest.setHeader("Accept", "application/json");
                httpUriRequest.setHeader("Content-type",
                    "application/json;charset=UTF-8");

                SSLContext sslcontext = SSLContext.getInstance("TLSv1.1");   // force specific protocol here
                // Null arguments make the context use the default key and trust managers. The
                // factory then allows TLSv1, TLSv1.1 and TLSv1.2 on the socket.
                sslcontext.init(null, null, null);
                SSLConnectionSocketFactory sf = new SSLConnectionSocketFactory(sslcontext, new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"}, null, SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                CloseableHttpClient httpClient = HttpClients.custom()
                    .setSSLSocketFactory(sf)
                    .build();

                // A new client is built for every call; the reply body is read as UTF-8.
                HttpResponse httpResponse = httpClient.execute(httpUriRequest);
                String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

                return result;
            } else {

                // When offline, no request is made; the reply is IsSuccess false with the
                // lost-connection text.
                return GetCustomErrorJSON(mCtx.getString(R.string.er_lost_internet_connection)).toString();
            }

        } catch (Exception e) {

            // Any failure returns "", which onPostExecute replaces with the maintenance error.
            e.printStackTrace();

            return "";
        }

    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mCtx
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection that is still connecting also counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Builds {"IsSuccess": false, "Error": errorMsg}, or returns null if a put fails.
     */
    private JSONObject GetCustomErrorJSON(String errorMsg) {

        JSONObject jsonError = null;
        try {
            jsonError = new JSONObject();
            jsonError.put("IsSuccess", false);
            jsonError.put("Error", errorMsg);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonError;

    }

}
