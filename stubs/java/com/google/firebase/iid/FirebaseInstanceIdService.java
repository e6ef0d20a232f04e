package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for Firebase's FirebaseInstanceIdService: a plain Service told of a new token (onTokenRefresh) when it is started. */
public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only called when the service starts after a new token. Firebase calls onTokenRefresh
        // itself whenever the token changes.
        if (FirebaseInstanceId.getInstance().takeAnnouncement()) onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
