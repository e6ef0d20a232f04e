/*
 * Launches the splash activity, lets its timed hand-off run, and on the modern start screen checks
 * that login and sign-up are visible and that the language row opens a dialog.
 */
package sspp.okapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import sspp.okapi.ModernDesign.StartActivityModern;

/** J-start, and the README's start: the launcher opens, and after its delay the start screen shows. */
public class StartAppTest extends AppTest {
    @Test
    public void launcherOpensStartScreen() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        // This advances the Robolectric main looper's clock by splashTimeOut milliseconds, so work
        // the splash screen schedules within its timeout runs before the next screen is looked
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.splashTimeOut));
        StartActivityModern home = next(splash, StartActivityModern.class);
        System.out.println("Screen: " + home.getClass().getName() + " " + texts(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ibtnLogin).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.textSignUp).getVisibility());
        // The last dialog Robolectric recorded must be open after this tap.
        click(home, R.id.ll_language);
        Dialog language = ShadowDialog.getLatestDialog();
        assertTrue(language != null && language.isShowing());
    }
}
