/*
 * These tests cover login, logout and the checks around them, run against the stub server under
 * Robolectric. The form helper opens the login screen from the start screen and fills in the name
 * and password. The home helper logs in and waits until the home's start-up calls are done, and
 * shows() scans Robolectric's shown dialogs for an alert with a given message. The cashier tests
 * set server flags first, then read the custom dialog that stops the login, through cashierDialog.
 */
package sspp.okapi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.Spinner;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import sspp.okapi.AppTest;
import sspp.okapi.Europe.EuropeModernDesign.EuropeModernDesignDashboard;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.ModernDesign.LoginModernLowerActivity;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.OnClearFromRecentService;
import sspp.okapi.R;
import sspp.okapi.session.SessionManager;
import sspp.okapi.widget.CustomDialogBox;
import stubserver.StubServer;

/** J01, J02, J07, J11, the version check and the logout when the task is removed. */
public class LoginTest extends AppTest {
    /** The login screen as the start screen opens it, the name and password typed in. */
    static LoginModernLowerActivity form(String user, String password) {
        // The login form is reached as a user reaches it, by tapping login on the start screen.
        StartActivityModern start = start(StartActivityModern.class);
        click(start, R.id.ibtnLogin);
        LoginModernLowerActivity form = next(start, LoginModernLowerActivity.class);
        type(form, R.id.edt_username, user);
        type(form, R.id.edt_pwd, password);
        return form;
    }

    /** The home screen once its start-up calls are done. */
    public static MainActivityWithTabs home(String user) {
        MainActivityWithTabs home = (MainActivityWithTabs) login(user, MainActivityWithTabs.class);
        // The services flag turning false is what marks the start-up calls as done.
        waitUntil(() -> !SessionManager.getServicesSeriesEnabled(home));
        return home;
    }

    /** Whether an alert with this message is showing. */
    public static boolean shows(String message) {
        // Only AlertDialogs that are still showing count; the message is compared through
        // String.valueOf, so a missing message is compared as the text "null".
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return true;
        return false;
    }

    @Test
    public void eachUserGroupReachesItsHome() {
        // The two mobile users must reach the tabbed home, and eupc1 the Europe dashboard.
        home("pc1");
        home("agent1");
        assertTrue(login("eupc1", EuropeModernDesignDashboard.class) != null);
        // Each login registers the device token on the server.
        for (String u : new String[]{"pc1", "agent1", "eupc1"}) assertTrue(u, StubServer.get(u, "DeviceToken") != null);
    }

    @Test
    public void keepsNoPasswordInPreferences() {
        Activity home = home("pc1");
        // No stored preference value equals the password the other tests log in with.
        assertFalse(home.getSharedPreferences(SessionManager.PREF_FILE_NAME, Context.MODE_PRIVATE).getAll().containsValue("Pass@1234"));
    }

    @Test
    public void refusesEmptyNameAndWrongPassword() {
        // An empty name with a password must be refused locally with the fill-all-fields alert.
        LoginModernLowerActivity form = form("", "Pass@1234");
        click(form, R.id.ibtnLogin);
        assertTrue(shows(form.getString(R.string.fill_all_fields_error)));
        type(form, R.id.edt_username, "pc1");
        type(form, R.id.edt_pwd, "Wrong@1234");
        click(form, R.id.ibtnLogin);
        // Waits until the server has logged pc1's failure, so the alert checked next is the
        // server's answer.
        waitUntil(() -> StubServer.get(null, "LoginFailures").toString().contains("\"pc1\""));
        assertTrue(shows(form.getString(R.string.er_invalid_username_password)));
        // A failed login starts no other screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void asksForUpdateWhenServerVersionDiffers() {
        // With both server version values at 105, the start screen must ask for an update.
        StubServer.set(null, "AppVersion", 105);
        StubServer.set(null, "AppLastVersion", 105);
        StartActivityModern start = start(StartActivityModern.class);
        waitUntil(() -> shows(start.getString(R.string.msg_update_okapi)));
    }

    @Test
    public void recoversUserNameByEmail() {
        LoginModernLowerActivity form = form("", "");
        click(form, R.id.txtForgetPassword);
        Spinner country = form.findViewById(R.id.ddl_country);
        waitUntil(() -> country.getCount() == 3); // Select, Congo, Sweden: the live countries
        country.setSelection(1);
        click(form, R.id.ibtn_UserName);
        type(form, R.id.edtEmailForgetPassword, "pc1@example.com");
        ((Spinner) form.findViewById(R.id.spnUserGroup)).setSelection(1);
        click(form, R.id.btn_sendPassword);
        waitUntil(() -> texts(form).contains(form.getString(R.string.msg_confirmation_email_sent)));
        // The e-mail the server queued has the user name pc1 as its body.
        assertTrue(StubServer.get(null, "Outbox").toString().contains("\"Body\":\"pc1\""));
    }

    @Test
    public void logsOutFromTheHome() {
        // The token is read before login so that logout can be shown to replace it.
        String token = FirebaseInstanceId.getInstance().getToken();
        MainActivityWithTabs home = home("pc1");
        click(home, R.id.btn_Menu);
        waitUntil(() -> home.findViewById(R.id.Menu_Open).isShown());
        click(home, R.id.txtLogout);
        next(home, StartActivityModern.class);
        // Logout removes the device token on the server, replaces the local token and clears the
        // logged-in flag.
        assertNull(StubServer.get("pc1", "DeviceToken"));
        assertNotEquals(token, FirebaseInstanceId.getInstance().getToken());
        assertFalse(SessionManager.getIsLoggedIn(home));
    }

    @Test
    public void removingTheTaskLogsOut() {
        Activity home = home("pc1");
        // Opening the home starts OnClearFromRecentService, which is then driven directly below.
        assertEquals(OnClearFromRecentService.class.getName(), shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());
        // onTaskRemoved is called with a null intent, as the test only needs its side effects.
        Robolectric.buildService(OnClearFromRecentService.class).create().get().onTaskRemoved(null);
        assertFalse(SessionManager.getIsLoggedIn(home));
        // The stored hash key is reset to an empty string.
        assertEquals("", SessionManager.getHashKey(home));
    }

    /** The cashier's dialog once the call before the home has been checked. */
    static CustomDialogBox cashierDialog(Activity form) {
        click(form, R.id.ibtnLogin);
        // Waits for the latest dialog to be a showing CustomDialogBox, since it appears only after
        // the server call returns.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogBox && ShadowDialog.getLatestDialog().isShowing());
        return (CustomDialogBox) ShadowDialog.getLatestDialog();
    }

    @Test
    public void cashierShiftOverStopsTheCall() {
        // A shift end of 00:00 has always passed, so the cashier's shift is over.
        StubServer.set("cashier1", "ShiftEnd", "00:00");
        Dialog d = cashierDialog(form("cashier1", "Pass@1234"));
        assertEquals("Shift Expired", shadowOf(d).getTitle().toString());
        // The login stops before the device token is registered.
        assertNull(StubServer.get("cashier1", "DeviceToken"));
    }

    @Test
    public void cashierShiftOverDialogStaysWhileOffline() {
        StubServer.set("cashier1", "ShiftEnd", "00:00");
        LoginModernLowerActivity form = form("cashier1", "Pass@1234");
        Dialog d = cashierDialog(form);
        // The network is dropped before the dialog's buttons are pressed.
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Neither OK nor Back may close the dialog while there is no network.
        d.findViewById(R.id.Okbtn2).performClick();
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(d.isShowing());
    }

    @Test
    public void cashierLoginCodeLetsTheCallGoOn() {
        StubServer.set("cashier1", "LoginCodeRequired", true);
        LoginModernLowerActivity form = form("cashier1", "Pass@1234");
        Dialog d = cashierDialog(form);
        assertEquals("Renew Session", shadowOf(d).getTitle().toString());
        ((android.widget.EditText) d.findViewById(R.id.Code)).setText("0000");
        d.findViewById(R.id.Okbtn).performClick();
        assertTrue(shows(form.getString(R.string.er_invalid_login_code)));
        ((android.widget.EditText) d.findViewById(R.id.Code)).setText("4321");
        d.findViewById(R.id.Okbtn).performClick();
        // The correct code lets the login carry on to the home.
        next(form, MainActivityWithTabs.class);
        // The server clears its flag once the code has been accepted.
        assertEquals(false, StubServer.get("cashier1", "LoginCodeRequired"));
    }
}
