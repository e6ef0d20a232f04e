/*
 * Watches a WebView during card authentication and reads the result from data: URLs that the page
 * navigates to. A progress dialog is shown when the client is built and dismissed each time a page
 * finishes loading. A result can arrive through an intercepted navigation or through a load error
 * on a data: URL. Both paths finish the hosting VisaAuthenticationActivity and then pass the
 * parsed query values to the shared ThreeDSecureCommunicationModel.
 */
package sspp.okapi.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sspp.okapi.Model.ThreeDSecureCommunicationModel;
import sspp.okapi.Visa3DSecure.VisaAuthenticationActivity;
import sspp.okapi.widget.CustomProgressDialog;

@SuppressWarnings("deprecation")
public class CustomWebViewClient extends WebViewClient {
    private CustomProgressDialog progressBar;
    Context context;
    /**
     * The context must be a VisaAuthenticationActivity, because both result paths cast it in order
     * to finish it.
     */
    public CustomWebViewClient(Context context) {
        CustomProgressDialog.showProgressDailog(context);
        this.context=context;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        CustomProgressDialog.dismissProgressDailog();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e("WEB_VIEW_TEST", "error code:" + errorCode);
        // Check the error url and make a decision for the point an error occurs
        if (URLUtil.isDataUrl(failingUrl)) {
            // Rewrites ":,?" to ":/?" so that Uri.parse gives a hierarchical URI; Android's Uri
            // refuses getQueryParameter on an opaque one. Example: "data:,?MD=a&PaRes=b" becomes
            // "data:/?MD=a&PaRes=b".
            String url = failingUrl.replace(":,?", ":/?");
            Uri uri = Uri.parse(url);
            // Both markers are plain substring checks on the whole URL, and the JWT branch is
            // tested first. Boolean.parseBoolean turns a missing value, or any value other than
            // "true" in any case, into false.
            if (url.contains("JWT")&&url.contains("CMPI")) {
                String jwt = uri.getQueryParameter("JWT");
                String authenticationStatus = uri.getQueryParameter("Success");
                String cmpi = uri.getQueryParameter("CMPI");
                String isJWTValidationRequired = uri.getQueryParameter("JwTValidationRequired");
                ((VisaAuthenticationActivity) context).finish();
                ThreeDSecureCommunicationModel.getInstance().changeState(true,jwt,cmpi,Boolean.parseBoolean(authenticationStatus),Boolean.parseBoolean(isJWTValidationRequired));
            }
            else if (url.contains("MD")&&url.contains("PaRes")) {
                // Replaces the failed page with about:blank before the activity is closed.
                view.loadUrl("about:blank");
                String md = uri.getQueryParameter("MD");
                String authenticationStatus = uri.getQueryParameter("Success");
                String paRes = uri.getQueryParameter("PaRes");
                ((VisaAuthenticationActivity) context).finish();
                ThreeDSecureCommunicationModel.getInstance().changeStateEurope(Boolean.parseBoolean(authenticationStatus),md,paRes);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (URLUtil.isDataUrl(url)) {
            String uri = url.replace(":,?", ":/?");
            Uri parsedUri = Uri.parse(uri);
            if (uri.contains("JWT")&&uri.contains("CMPI")) {
                String jwt = parsedUri.getQueryParameter("JWT");
                String authenticationStatus = parsedUri.getQueryParameter("Success");
                String cmpi = parsedUri.getQueryParameter("CMPI");
                String isJWTValidationRequired = parsedUri.getQueryParameter("JwTValidationRequired");
                ((VisaAuthenticationActivity) context).finish();
                ThreeDSecureCommunicationModel.getInstance().changeState(true,jwt,cmpi,Boolean.parseBoolean(authenticationStatus),Boolean.parseBoolean(isJWTValidationRequired));
            } else if (uri.contains("MD")&&uri.contains("PaRes")) {
                String md = parsedUri.getQueryParameter("MD");
                String authenticationStatus = parsedUri.getQueryParameter("Success");
                String paRes = parsedUri.getQueryParameter("PaRes");
                ((VisaAuthenticationActivity) context).finish();
                ThreeDSecureCommunicationModel.getInstance().changeStateEurope(Boolean.parseBoolean(authenticationStatus),md,paRes);
            }
            // Returns true for every data: URL, even when neither set of markers matched, so the
            // WebView never loads one; all other URLs get the default handling.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

}
