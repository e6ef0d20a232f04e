/*
 * Receives a completed request's name and raw response string; implementations may throw
 * JSONException.
 */
package sspp.okapi.Interface;

import org.json.JSONException;

public interface IServiceInvokerCallback {
    public void onRequestCompleted(String requestName, String response) throws JSONException;
}
