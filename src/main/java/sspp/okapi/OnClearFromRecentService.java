/*
 * Ends the user session when the app's task is swiped away from recents. onTaskRemoved logs out
 * through SessionManager and then stops the service. START_NOT_STICKY means the system does not
 * recreate the service after killing it, and onBind returns null, so components cannot bind to it.
 */
package sspp.okapi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import sspp.okapi.session.SessionManager;

public class OnClearFromRecentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ClearFromRecentService", "Service Started");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");
        // Logging out happens before stopSelf, so the session is cleared while the service is
        // still alive.
        SessionManager.logout(this);
        Log.d("ClearFromRecentService", "Service Destroyed");
        Log.e("OnClearFromRecentServices called function: ", "SessionManager.logout");
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
