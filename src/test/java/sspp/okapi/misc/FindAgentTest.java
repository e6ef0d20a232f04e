/*
 * Searches for agents from the find-agent screen in two ways. Logged out, from the start screen,
 * it searches by typed city, county and country; logged in, from the Others tab, it searches by
 * the device's last known GPS position. The agents helper waits for the expected number of rows
 * and renders each one through the adapter, so each assertion compares one text line per agent.
 */
package sspp.okapi.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sspp.okapi.login.LoginTest.home;
import static sspp.okapi.misc.MessagesTest.waitFor;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sspp.okapi.AppTest;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.R;
import sspp.okapi.findagent.FindAgentNewActivity;

/** J72: agents by city, county and country (logged out, from the start screen's bar) or near the device (logged in, from the Others tab). */
public class FindAgentTest extends AppTest {
    /** The agents listed once the search answered, as "name | location | distance". */
    static String agents(FindAgentNewActivity a, int count) {
        ListView list = a.findViewById(R.id.lvAgents);
        // Rows are read only once the adapter holds exactly count items, so nothing is read before
        // the answer fills the list.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            // Each row joins name and address with " | " and ends with a newline after the
            // distance, as in "Ilunga Till Limete | 7 Boulevard Lumumba, Kinshasa | 0.00 KM\n".
            for (int id : new int[]{R.id.txtName, R.id.txtAddress, R.id.txtDistance}) s.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.txtDistance ? "\n" : " | ");
        }
        return s.toString();
    }

    @Test
    public void byLocationLoggedOut() {
        StartActivityModern start = start(StartActivityModern.class);
        click(start, R.id.btn_find_agent);
        FindAgentNewActivity find = next(start, FindAgentNewActivity.class);
        type(find, R.id.edtCity, "kinshasa");
        click(find, R.id.btnSearchAgent);
        // City alone must give three agents; their text is not checked.
        agents(find, 3);
        type(find, R.id.edtCountry, "Congo");
        type(find, R.id.edtCounty, "Limete");
        click(find, R.id.btnSearchAgent);
        // Adding country and county narrows the result to one agent, shown at 0.00 KM.
        assertEquals("Ilunga Till Limete | 7 Boulevard Lumumba, Kinshasa | 0.00 KM\n", agents(find, 1));
        type(find, R.id.edtCity, "Lubumbashi");
        click(find, R.id.btnSearchAgent);
        // A city with no agents shows the no-agent title instead of rows.
        waitFor(find, find.getString(R.string.NoAgentFoundTitle));
    }

    @Test
    public void nearTheDeviceLoggedIn() {
        MainActivityWithTabs home = home("pc1");
        click(home, R.id.txtOthersTab);
        click(home, R.id.ibtnPremFindAgent);
        FindAgentNewActivity find = next(home, FindAgentNewActivity.class);
        // Permission is granted and the GPS fix is set before the closest-agent tap, so the lookup
        // that tap starts can use them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-4.31);
        here.setLongitude(15.31);
        shadowOf((LocationManager) find.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(find, R.id.btnClosestAgent);
        // The two agents must come back nearest first, 0.76 KM and then 7.66 KM from the set
        // point.
        assertEquals("Mbala Cash Point | 12 Avenue du Commerce, Kinshasa | 0.76 KM\nIlunga Till Limete | 7 Boulevard Lumumba, Kinshasa | 7.66 KM\n", agents(find, 2));
    }
}
