package sspp.okapi.widget;

import android.content.Context;

import sspp.okapi.session.SessionManager;

/**
 * Keeps the first customer-lookup response of a send-money or insurance flow.
 */
public class SendMoneyStrings {
    public static void setFirstResponse(String response, Context context) {
        // The response goes into the session's preference file. apply writes it in the background,
        // and each call replaces the last value.
        context.getSharedPreferences(SessionManager.PREF_FILE_NAME, Context.MODE_PRIVATE).edit().putString("FirstResponse", response).apply();
    }
}
