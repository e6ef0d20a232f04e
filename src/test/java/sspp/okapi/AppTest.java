package sspp.okapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.android.volley.CacheDispatcher;
import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import sspp.okapi.ModernDesign.LoginModernLowerActivity;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.util.UtilHelper;
import stubserver.StubServer;

/** Drives the app as a person would: starts screens as the app starts them, types, clicks and waits for the server. */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    @Before
    public void host() {
        StubServer.reset();
        try { // the app's tap guard keeps its last tap time in statics, while each test starts the clock anew
            for (String f : new String[]{"lastButtonPressTime", "lastExecuteTime"}) {
                Field t = UtilHelper.class.getDeclaredField(f);
                t.setAccessible(true);
                t.setLong(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(ctx, SplashScreenActivity.class);
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A test is one run of the app; it ends as the app's process would: Volley's threads stop and what they still carry answers no screen of the next test. */
    @After
    public void endRun() {
        try {
            Field poster = ExecutorDelivery.class.getDeclaredField("mResponsePoster");
            poster.setAccessible(true);
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!(t instanceof NetworkDispatcher || t instanceof CacheDispatcher)) continue;
                Field d = t.getClass().getDeclaredField("mDelivery");
                d.setAccessible(true);
                poster.set(d.get(t), (Executor) r -> { });
                if (t instanceof NetworkDispatcher) ((NetworkDispatcher) t).quit(); else ((CacheDispatcher) t).quit();
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Idles the main looper until the condition holds; Volley and AsyncTask answer on real threads. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the screen starts another one, then builds that one with the intent it was given. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && started[0].getComponent() != null && expected.getName().equals(started[0].getComponent().getClassName()));
        return start(expected, started[0]);
    }

    /** Logs in from the start screen as a person would, through the login screen; returns the screen reached. */
    public static Activity login(String user, String password, Class<? extends Activity> home) {
        StartActivityModern start = start(StartActivityModern.class);
        click(start, R.id.ibtnLogin);
        LoginModernLowerActivity form = next(start, LoginModernLowerActivity.class);
        type(form, R.id.edt_username, user);
        type(form, R.id.edt_pwd, password);
        click(form, R.id.ibtnLogin);
        Activity a = next(form, home);
        loaded(a);
        return a;
    }

    /** A person waits until the loading dialog over the screen is gone. */
    static void loaded(Activity a) {
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing() && over(d, a)));
    }

    static boolean over(Dialog d, Activity a) {
        Context c = d.getContext();
        while (c != a && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c == a;
    }

    public static Activity login(String user, Class<? extends Activity> home) {
        return login(user, "Pass@1234", home);
    }

    public static void type(Activity a, int id, String text) {
        loaded(a);
        TextView v = a.findViewById(id);
        assertTrue("not shown: " + a.getResources().getResourceEntryName(id), v.isShown());
        v.setText(text);
    }

    /** A person takes a moment between taps; the app ignores taps that come too fast (UtilHelper.isExecutionValid). */
    public static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        loaded(a);
        View v = a.findViewById(id);
        assertTrue("not shown: " + a.getResources().getResourceEntryName(id), v.isShown());
        assertTrue("not clickable: " + a.getResources().getResourceEntryName(id), v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that a person sees on the screen. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The text of one view on the screen. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
