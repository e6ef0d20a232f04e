package sspp.okapi.misc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Locale;

import sspp.okapi.AppTest;
import sspp.okapi.ModernDesign.LoginModernLowerActivity;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.R;
import sspp.okapi.SplashScreenActivity;

/** J08: the language switch on the start screen turns the screens French, and the app starts in French the next time. */
public class LanguageTest extends AppTest {
    @Test
    public void frenchFromStartScreen() {
        ActivityController<StartActivityModern> screen = Robolectric.buildActivity(StartActivityModern.class).setup();
        click(screen.get(), R.id.ll_language);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The item at index 1 is the one that turns the screens French.
        shadowOf(dialog).clickOnItem(1);
        // The choice recreates the start screen, and that happens only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        StartActivityModern start = screen.get(); // the choice recreates the start screen: a person taps the new one
        click(start, R.id.ibtnLogin);
        LoginModernLowerActivity login = next(start, LoginModernLowerActivity.class);
        assertTrue(texts(login).toString(), texts(login).contains("Connexion"));

        // The next start: a new process in the device's language, then the app as the launcher starts it.
        Locale.setDefault(Locale.US);
        // The device is set to US English, so French can only come from the saved choice.
        RuntimeEnvironment.setQualifiers("en-rUS");
        // Rerunning the application's start applies the saved language, as a new process would.
        RuntimeEnvironment.getApplication().onCreate();
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        // Moves the clock past the splash delay so the splash hands over to the start screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.splashTimeOut));
        StartActivityModern again = next(splash, StartActivityModern.class);
        assertTrue(texts(again).toString(), texts(again).contains("Connexion"));
    }
}
