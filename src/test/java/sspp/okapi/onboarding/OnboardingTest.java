package sspp.okapi.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sspp.okapi.AppTest;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.R;
import sspp.okapi.customers.PremiumCustomerRegistrationLatest;
import stubserver.StubServer;

/** Shared steps of the onboarding tests: filling the registration form, reading what the server sent a user. */
abstract class OnboardingTest extends AppTest {
    /** The agent's home: the Others tab's Customers panel, then the entry; returns the screen it starts. */
    static <T extends Activity> T fromAgentCustomers(int entry, Class<T> screen) {
        Activity home = login("agent1", MainActivityWithTabs.class);
        click(home, R.id.txtOthersTab);
        click(home, R.id.ibtnCustomers);
        click(home, entry);
        return next(home, screen);
    }

    /** Waits until the screen's error or success banner shows this text (it may still show an earlier one). */
    static void banner(Activity a, int id, String expected) {
        View v = a.findViewById(id);
        try {
            waitUntil(() -> v.isShown() && String.join(" ", texts(v)).equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, String.join(" ", texts(v)));
        }
    }

    /**
     * Waits for the condition, then a second longer: Robolectric's spinner reports a selection twice (at once and again at layout),
     * so a screen that loads on selection asks the server twice.
     */
    static void settle(BooleanSupplier done) {
        waitUntil(done);
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    static void pick(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
    }

    /** The sign-up form, opened from the start screen as a new customer does. */
    static PremiumCustomerRegistrationLatest openSignUp() {
        StartActivityModern start = start(StartActivityModern.class);
        click(start, R.id.textSignUp);
        return next(start, PremiumCustomerRegistrationLatest.class);
    }

    /** Fills the registration form of a Congo customer born in the given year; the start-up look-ups must have arrived. */
    static void fillForm(PremiumCustomerRegistrationLatest a, String user, String mobile, int birthYear) {
        settle(() -> ((Spinner) a.findViewById(R.id.sp_introducer)).getAdapter() != null);
        String[] f = {"Amani", "Kabeya", user, mobile, user + "@example.com", "7 Avenue Kasai", "Kinshasa", "ID" + mobile.substring(4)};
        int[] ids = {R.id.edtGivenName, R.id.edtSurName, R.id.edtUserName, R.id.edtMobile, R.id.edtEmail, R.id.edtPermanentAdd, R.id.edtCity, R.id.edtIdNumber};
        for (int i = 0; i < ids.length; i++) type(a, ids[i], f[i]);
        a.findViewById(R.id.chkBoxFemale).performClick();
        int[][] dates = {{R.id.sp_year, birthYear - 1929}, {R.id.sp_month, 5}, {R.id.sp_day, 14}, {R.id.sp_id_issuing_year, 2020 - 1929},
                {R.id.sp_id_issuing_month, 3}, {R.id.sp_id_issuing_day, 1}, {R.id.sp_id_expiry_year, 2030 - 1929}, {R.id.sp_id_expiry_month, 3}, {R.id.sp_id_expiry_day, 1}};
        for (int[] d : dates) pick(a, d[0], d[1]);
        click(a, R.id.chkBoxCorrectInformation);
    }

    /** A value from the last message the server sent the user (SMS or e-mail), found by the pattern's first group. */
    static String sent(String login, String pattern) throws Exception {
        int id = (Integer) StubServer.get(login, "AppUserId");
        JSONArray out = new JSONArray(String.valueOf(StubServer.get(null, "Outbox")));
        for (int i = out.length() - 1; i >= 0; i--) {
            Matcher m = Pattern.compile(pattern).matcher(out.getJSONObject(i).getString("Body"));
            if (out.getJSONObject(i).getInt("AppUserId") == id && m.find()) return m.group(1);
        }
        throw new AssertionError("nothing sent to " + login);
    }

    /** Waits for the app's alert dialog, taps its button and returns its message. */
    static String confirm() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.getButton(d.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Taps the shown view of this id (home banners and the top bar reuse the same ids). */
    static void tapShown(Activity a, int id) {
        View[] v = {null};
        waitUntil(() -> (v[0] = shown(a.getWindow().getDecorView(), id)) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(v[0].performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = shown(((ViewGroup) v).getChildAt(i), id);
            if (f != null) return f;
        }
        return null;
    }
}
