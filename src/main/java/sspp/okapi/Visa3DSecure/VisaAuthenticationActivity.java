/*
 * Opens an in-app web page that carries out card authentication by posting form-encoded fields to
 * one of two server pages. onCreate chooses a branch from the isFromEurope extra, copies the
 * matching extras into fields, and then calls loadPage. loadPage adds the signed-in user's id,
 * builds the POST body, and hands the page to a WebView that uses CustomWebViewClient. This screen
 * starts no service requests, so onRequestCompleted stays empty.
 */
package sspp.okapi.Visa3DSecure;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.CustomWebViewClient;
import sspp.okapi.widget.CustomTextView;

import timber.log.Timber;

public class VisaAuthenticationActivity extends BaseActivity {
    WebView webView;
    CustomTextView txtheading;
    Context context;
    /**
     * These are filled only on the card-details branch and stay null when isFromEurope is true.
     */
    String CardNumber, Amount, Expiry;
    boolean isFromEurope = false;
    /**
     * These are filled only when the isFromEurope extra is true, and are posted to the Europe page
     * as they are.
     */
    String ACSRquestMessage, MD, ACSUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visa_authentication);
        context = this;
        webView = (WebView) findViewById(R.id.webview);
        txtheading = (CustomTextView) findViewById(R.id.txtheading);

        // A missing extra reads as false, so the card-details branch is the default.
        if (getIntent().getBooleanExtra("isFromEurope", false)) {
            ACSRquestMessage = getIntent().getStringExtra("ACSRquestMessage");
            MD = getIntent().getStringExtra("MD");
            ACSUrl = getIntent().getStringExtra("ACSUrl");
            isFromEurope = true;
        } else {
            Amount = getIntent().getStringExtra("Amount");
            Expiry = getIntent().getStringExtra("Expiry");
            CardNumber = getIntent().getStringExtra("CardNumber");

            isFromEurope = false;
        }
        loadPage();
    }

    /**
     * The id and its field name come from the session user type. For example, an Agent with id 42
     * gives "AgentId=42". If none of the three types match, the parameter stays empty and the id
     * stays 0, so the body starts with "0&Amount=".
     */
    void loadPage() {
        int id = 0;
        String parameter = "";
        if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue()) {
            id = SessionManager.getAgentId(context);
            parameter = "AgentId=";
        } else if (SessionManager.getUserType(context) == Constants.enUserTypes.VipCustomer.getValue()) {
            id = SessionManager.getVIPCustomerId(context);
            parameter = "CustomerId=";
        } else if (SessionManager.getUserType(context) == Constants.enUserTypes.CardUser.getValue()) {
            id = SessionManager.getCardUserId(context);
            parameter = "VisaCustomerId=";
        }
        String postData = "";
        webView.removeAllViews();
        String serviceUrl = SessionManager.getnewServiceUrlPath(context);
        String url = "";
        if (isFromEurope) {

            txtheading.setText(getString(R.string.card_authentication));
            url = serviceUrl + "/SwapAbroadEuropeMobile3d.aspx";
            webView.getSettings().setJavaScriptEnabled(true);
            try {
                // String.valueOf makes a missing ACSUrl encode as the text "null". The other two
                // values go straight to the encoder.
                postData = "ACSUrl=" + URLEncoder.encode(String.valueOf(ACSUrl), "UTF-8") +
                        "&ACSRequestMessage=" + URLEncoder.encode(ACSRquestMessage, "UTF-8") +
                        "&MD=" + URLEncoder.encode(MD, "UTF-8") +
                        "&isSubmitedData=true";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Timber.e(postData);
        } else {
            url = serviceUrl + "/MoneyTransferMobile3DSecure.aspx";
            webView.getSettings().setJavaScriptEnabled(true);

            try {
                // Example: an Agent with id 42 and Amount "10.00" gives
                // "AgentId=42&Amount=10.00&Expiry=…&CardNumber=…".
                postData = parameter + URLEncoder.encode(String.valueOf(id), "UTF-8") +
                        "&Amount=" + URLEncoder.encode(String.valueOf(Amount), "UTF-8") +
                        "&Expiry=" + URLEncoder.encode(Expiry, "UTF-8") +
                        "&CardNumber=" + URLEncoder.encode(String.valueOf(CardNumber), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        // The client is set before postUrl so that it also handles the first page load.
        webView.setWebViewClient(new CustomWebViewClient(context));
        // After URL-encoding the body is plain ASCII, so the default charset that getBytes uses
        // leaves the bytes unchanged.
        webView.postUrl(url, postData.getBytes());
    }

    @Override
    public void onRequestCompleted(String response, String ServiceType) throws JSONException {

    }
}
