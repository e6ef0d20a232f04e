package sspp.okapi.util;

import android.content.Context;

import sspp.okapi.R;
import sspp.okapi.session.SessionManager;

/**
 * Base URL that a service method name is appended to: the core directory until UserLogin has
 * picked the user's country instance, then that instance's api folder.
 */
public class ServicePathResolver {
    public String getServicePath(String method, Context ctx) {
        // The path ends with "/api/", so callers append the method name directly.
        if (SessionManager.getisNewUrl(ctx)) return SessionManager.getCurrentCountryUrl(ctx) + "/api/";
        return ctx.getString(R.string.okapi_core_path);
    }
}
