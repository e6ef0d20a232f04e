/*
 * Covers the older start and login screens. A return link opened on the transaction-complete
 * screen with no session leads through start and login to the tabbed home, and the start screen
 * opened with an extra while logged in goes straight home.
 */
package sspp.okapi.misc;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sspp.okapi.AppTest;
import sspp.okapi.Europe.InternationalTransactionCompleteView;
import sspp.okapi.LoginActivityLower;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.StartActivity;

/** A payment page's return link while logged out leads to the legacy start and login screens, which log the user in. */
public class LegacyLoginTest extends AppTest {
    @Test
    public void returnLinkLoggedOutLogsInThroughLegacyScreens() {
        // No login runs before this start, so the screen opens the link without a session.
        InternationalTransactionCompleteView link = start(InternationalTransactionCompleteView.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("okapi://trustly/success")));
        StartActivity start = next(link, StartActivity.class);
        click(start, R.id.ibtnLogin);
        LoginActivityLower login = next(start, LoginActivityLower.class);
        type(login, R.id.edt_username, "pc1");
        type(login, R.id.edt_pwd, "Pass@1234");
        click(login, R.id.ibtnLogin);
        // The case passes once the tabbed home starts after the typed credentials.
        next(login, MainActivityWithTabs.class);
    }

    /** Opened with extras while the user is logged in, the legacy start screen goes home with the session kept. */
    @Test
    public void startWithExtrasWhileLoggedInGoesHome() {
        login("pc1", MainActivityWithTabs.class);
        // The only extra is FromNotification, set to true.
        StartActivity start = start(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class).putExtra("FromNotification", true));
        MainActivityWithTabs home = next(start, MainActivityWithTabs.class);
        waitUntil(() -> home.findViewById(R.id.ibtnSwapAbroad).isShown()); // the customer's tiles, which need the session
    }
}
