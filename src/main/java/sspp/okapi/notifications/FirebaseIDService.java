package sspp.okapi.notifications;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import sspp.okapi.R;
import sspp.okapi.session.SessionManager;

/**
 * Keeps the stored Firebase instance token in step with the current one.
 */
public class FirebaseIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseIDService";

    @Override
    public void onCreate() {

        String token = FirebaseInstanceId.getInstance().getToken();
        String currentToken = SessionManager.getFirebaseInstanceId(getApplicationContext());
        String defaultToken = getApplication().getString(R.string.pref_firebase_instance_id_default_key);
        // The token is stored when one exists and the stored value still equals the default
        // placeholder; later changes arrive through onTokenRefresh.
        if (token != null && currentToken.equalsIgnoreCase(defaultToken)) {
            SessionManager.setFirebaseInstanceId(getApplicationContext(), token);
        }
        super.onCreate();
    }

    /**
     * Called when the InstanceID token is generated or updated; stores the new token in the session.
     */
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        // This stores whatever getToken() returns, including null, with no check.
        SessionManager.setFirebaseInstanceId(getApplicationContext(), token);

        Log.d(TAG, "Refreshed token");
    }


    /**
     * Empty; nothing in these files calls it.
     */
    private void sendRegistrationToServer(String token) {
    }
}
