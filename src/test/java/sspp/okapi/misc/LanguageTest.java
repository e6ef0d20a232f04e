package sspp.okapi.misc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import sspp.okapi.AppTest;
import sspp.okapi.ModernDesign.LoginModernLowerActivity;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.R;

/** J08: the language switch on the start screen turns the screens French. */
public class LanguageTest extends AppTest {
    @Test
    public void frenchFromStartScreen() {
        StartActivityModern start = start(StartActivityModern.class);
        click(start, R.id.ll_language);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(start, R.id.ibtnLogin);
        LoginModernLowerActivity login = next(start, LoginModernLowerActivity.class);
        assertTrue(texts(login).toString(), texts(login).contains("Connexion"));
    }
}
