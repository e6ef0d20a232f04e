/*
 * Shared steps for savings and credit tests that start from the tabbed home. They cover logging in
 * until the home is ready, tapping through to a screen, answering confirmation dialogs, reaching
 * into list rows, reading private fields and JSON that StubServer keeps, and waiting for text on a
 * screen or in an alert. Most helpers poll through waitUntil instead of checking once.
 */
package sspp.okapi.savings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import sspp.okapi.AppTest;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.session.SessionManager;
import stubserver.StubServer;

/** Savings and credit jobs start on the home screen once its start-up chain has answered. */
public abstract class FromHome extends AppTest {
    public static MainActivityWithTabs home(String user) {
        MainActivityWithTabs home = (MainActivityWithTabs) login(user, MainActivityWithTabs.class);
        // The home counts as ready once the session's services-series flag reads false.
        waitUntil(() -> !SessionManager.getServicesSeriesEnabled(home));
        return home;
    }

    /** Taps the home's buttons in turn (a panel's tile, then its entry) and returns the screen they start. */
    public static <T extends Activity> T open(Activity from, Class<T> screen, int... ids) {
        // Every id is clicked on the same screen, so both the tile and the entry must be on from.
        for (int id : ids) click(from, id);
        return next(from, screen);
    }

    /** Waits for a new confirmation dialog and says yes. */
    public static void confirm() {
        AlertDialog[] d = new AlertDialog[1];
        // ProgressDialog is a subclass of AlertDialog, so a progress dialog shown while a request
        // runs would otherwise be taken for the confirmation.
        waitUntil(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing()
                && !(d[0] instanceof ProgressDialog));
        // performClick returns true only if a click listener ran.
        assertTrue(d[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // Resetting makes the next confirm wait for a new dialog rather than find this one again.
        ShadowAlertDialog.reset();
    }

    /** Lets the screen lay out its lists. */
    public static void laidOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A screen's own state that it shows nowhere. */
    public static Object field(Object o, String name) {
        try {
            // getDeclaredField sees only the object's own class, not its superclasses; a missing
            // field fails the test as an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a button of a row of the screen's list or grid, scrolled into view. */
    public static void tapRow(Activity a, int list, int row, int button) {
        AdapterView<?> v = a.findViewById(list);
        waitUntil(() -> v.getAdapter() != null && v.getAdapter().getCount() > row);
        // getView with no view to reuse builds a fresh row, so the tap reaches whatever listener
        // the adapter sets in getView, not a view on screen.
        assertTrue(v.getAdapter().getView(row, null, v).findViewById(button).performClick());
    }

    public static JSONObject data(String key, int i) throws Exception {
        // The key holds a JSON array as text, and i picks the element.
        return new JSONArray((String) StubServer.get(null, key)).getJSONObject(i);
    }

    /** The person leaves the field, which starts the screen's check of it. */
    public static void leave(Activity a, int id) {
        View v = a.findViewById(id);
        // The focus listener is called directly with hasFocus false; a view with no listener
        // throws here.
        v.getOnFocusChangeListener().onFocusChange(v, false);
    }

    /** Waits for an alert that says the text. */
    public static void alerted(String text) {
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
        });
    }

    /** Waits until the screen shows the text. */
    public static void shows(Activity a, String text) {
        waitUntil(() -> {
            // Each poll first gives the looper another 500 ms.
            laidOut();
            return texts(a).contains(text);
        });
    }
}
