package sspp.okapi.payments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;

import sspp.okapi.AppTest;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import stubserver.StubServer;

/** Steps shared by the payment tests: the home screen, dynamic views, choices and messages. */
public abstract class PayTest extends AppTest {
    /** Logs in and taps the home screen's tiles in turn; returns the screen the last one starts. */
    static <T extends Activity> T open(String user, Class<T> screen, int... tiles) {
        Activity home = login(user, MainActivityWithTabs.class);
        // Tiles are clicked in the order given.
        for (int t : tiles) click(home, t);
        return next(home, screen);
    }

    /** Taps a view that has no id of its own, a moment after the last tap. */
    static void tap(View v) {
        // Moves the main looper's clock two seconds ahead before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // performClick returns false when the view has no click listener, so tapping a view
        // without one fails the test.
        assertTrue(v.performClick());
        // Runs what the click posted before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of that class inside root (depth first), or null. */
    static <T extends View> T find(View root, Class<T> type) {
        // A hidden view is skipped with all its children, so a match inside a hidden group is
        // never returned.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T t = find(((ViewGroup) root).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** Waits until the drop-down has its choices, then picks the one at that position (as its list does, not as Robolectric's shortcut). */
    static void choose(Spinner s, int position) {
        waitUntil(() -> s.getCount() > position);
        // false selects without animation; the idle then delivers the selection callback the
        // Spinner posts.
        s.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void choose(Activity a, int id, int position) {
        choose((Spinner) a.findViewById(id), position);
    }

    /** Waits until the screen shows this text. */
    static void shows(Activity a, String text) {
        // contains compares whole strings, so the text must equal one shown text exactly, not be
        // part of one.
        waitUntil(() -> texts(a).contains(text));
    }

    /** A field of the server's last transaction. */
    static String lastTx(String key) {
        try {
            // Index -1 asks for the last transaction; the value comes back as text even when the
            // field is a number.
            return new JSONObject(StubServer.txJson(-1)).get(key).toString();
        } catch (JSONException e) {
            // Wrapped unchecked so tests need not declare JSONException.
            throw new RuntimeException(e);
        }
    }

    static String string(Activity a, int id) {
        return a.getString(id);
    }
}
