/*
 * These tests follow the push token from the token service to the server at login, and a pushed
 * message into the messaging service's log. The first test deletes the instance id, finds the
 * token service started by the app, runs it, and logs in as pc1 until the server's device token
 * equals the current one. It then hands the messaging service a message and looks for its body in
 * the log. The second test creates the token service directly and checks that it stores the
 * current token in the session.
 */
package sspp.okapi.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sspp.okapi.AppTest;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.ModernDesign.LoginModernLowerActivity;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.R;
import sspp.okapi.notifications.FirebaseIDService;
import sspp.okapi.notifications.OkapiFirebaseMessagingService;
import sspp.okapi.session.SessionManager;
import stubserver.StubServer;

/** The push token reaches the server at login (RegisterDeviceDetails), and a pushed message is handled by the messaging service. */
public class PushTest extends AppTest {
    @Test
    public void tokenReachesServerAndMessageIsHandled() throws Exception {
        // Deleting the instance id means a fresh token must be obtained and sent.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        StartActivityModern start = start(StartActivityModern.class);
        click(start, R.id.ibtnLogin);
        LoginModernLowerActivity form = next(start, LoginModernLowerActivity.class);
        Intent service;
        // Takes started services one by one until the app's start of FirebaseIDService is reached.
        do service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!FirebaseIDService.class.getName().equals(service.getComponent().getClassName()));
        // Runs the service with the app's own intent.
        Robolectric.buildService(FirebaseIDService.class, service).create().startCommand(0, 1);
        type(form, R.id.edt_username, "pc1");
        type(form, R.id.edt_pwd, "Pass@1234");
        click(form, R.id.ibtnLogin);
        next(form, MainActivityWithTabs.class);
        // The token is sent asynchronously after login, so the check waits for the server value.
        waitUntil(() -> FirebaseInstanceId.getInstance().getToken().equals(StubServer.get("pc1", "DeviceToken")));

        Robolectric.buildService(OkapiFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage("server", "Your wallet was credited"));
        // The service logs the body under the tag "FCM Service", with this prefix.
        assertTrue(ShadowLog.getLogsForTag("FCM Service").stream().anyMatch(l -> l.msg.equals("Notification Message Body: Your wallet was credited")));
    }

    @Test
    public void serviceStoresTheTokenWhileNoneIsStored() {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Creating the service is enough for it to store the current token.
        Robolectric.buildService(FirebaseIDService.class).create();
        assertEquals(token, SessionManager.getFirebaseInstanceId(RuntimeEnvironment.getApplication()));
    }
}
