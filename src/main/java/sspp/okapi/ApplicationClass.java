package sspp.okapi;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.session.SessionManager;

/**
 * The application object; applies the saved app language at the app's start and holds the one Volley request queue the app shares.
 */
public class ApplicationClass extends Application {
    private static ApplicationClass instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this object from here on; before onCreate runs it
        // returns null.
        instance = this;
        // The saved language is applied only when one is set. With none saved, the device language
        // stays.
        if (!SessionManager.getAppLanguage(this).isEmpty()) StartActivityModern.setLocale(SessionManager.getAppLanguage(this), this);
    }

    public static synchronized ApplicationClass getInstance() {
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        // Built lazily on the application context, so the one queue never holds an activity.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }
}
