/*
 * Handles incoming Firebase Cloud Messaging messages by logging only the sender and, when present,
 * the notification body.
 */
package sspp.okapi.notifications;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class OkapiFirebaseMessagingService extends FirebaseMessagingService {

    private static final String tag = "FCM Service";

    /**
     * Nothing is shown to the user or stored here, and any data payload is left unread.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteNotification) {
        Log.e(tag, "From: " + remoteNotification.getFrom());
        // data-only messages carry no notification payload
        if (remoteNotification.getNotification() != null) {
            Log.e(tag, "Notification Message Body: " + remoteNotification.getNotification().getBody());
        }
    }
}
