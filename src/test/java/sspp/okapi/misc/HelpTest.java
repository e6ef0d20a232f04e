/*
 * Opens Help from the start screen and checks that its topic buttons show panels with the matching
 * text and that the OK buttons hide them again. It then logs in and checks that the Services
 * screen lists the swap description and closes when back is pressed.
 */
package sspp.okapi.misc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sspp.okapi.login.LoginTest.home;

import android.view.View;

import org.junit.Test;

import sspp.okapi.AppTest;
import sspp.okapi.Help;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.R;
import sspp.okapi.servicesTab.ServicesTab;

/** J76: Help from the start screen's bar opens and closes its topic panels; ServicesTab from the home's bar lists the services. */
public class HelpTest extends AppTest {
    @Test
    public void helpTopicsAndServices() {
        StartActivityModern start = start(StartActivityModern.class);
        click(start, R.id.Help);
        Help help = next(start, Help.class);
        // Both panels are looked up once and kept, so later checks see the same views being shown
        // and hidden.
        View topic = help.findViewById(R.id.fl_help), types = help.findViewById(R.id.fl_help_customerTypes);
        click(help, R.id.ibtnReports);
        assertTrue(topic.isShown() && texts(topic).contains(help.getString(R.string.title_help_report_desc)));
        click(help, R.id.ibtn_custok);
        assertFalse(topic.isShown());
        click(help, R.id.ibtnCustomers);
        assertTrue(texts(types).contains(help.getString(R.string.help_customers_desc)));
        // The customer-types panel must show the customers text without the swap text; the
        // Services screen shows the swap text instead.
        assertFalse(texts(types).contains(help.getString(R.string.help_swap_desc)));
        click(help, R.id.ibtn_ok2);
        assertFalse(types.isShown());

        MainActivityWithTabs home = home("pc1");
        click(home, R.id.Services);
        ServicesTab services = next(home, ServicesTab.class);
        assertTrue(texts(services).contains(services.getString(R.string.help_swap_desc)));
        click(services, R.id.btn_back);
        assertTrue(services.isFinishing());
    }
}
