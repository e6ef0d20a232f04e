package sspp.okapi.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;

import java.net.URL;
import java.util.Scanner;

import sspp.okapi.Europe.EuropeModernDesign.EuropeModernDesignDashboard;
import sspp.okapi.Europe.InternationalTransactionCompleteView;
import sspp.okapi.Europe.OnlineBankTransfer.CashPickupOnlineBankTransfer;
import sspp.okapi.R;

/** J40: a European customer quotes and sends money abroad; the provider's page brings the app back through the deep link. */
public class EuropeSendAbroadTest extends IntlTest {
    @Test
    public void quoteSendAndReturnFromProviderPage() throws Exception {
        Activity eud = login("eupc1", EuropeModernDesignDashboard.class);
        Activity s = open(eud, CashPickupOnlineBankTransfer.class, "Congo", "Cash pickup", true);
        assertEquals("5.00", text(eud, R.id.txtFee));
        assertEquals("1 SEK = 0.1000 USD", text(eud, R.id.txtConversionRate));
        assertEquals("Kinshasa, Congo", text(s, R.id.edtReceiverCountry));
        assertEquals("SEK 505.00", text(s, R.id.txtTotalToPay));
        Intent browser = execute(s);
        JSONObject t = lastTx();
        assertEquals(140, t.getInt("ServiceId"));
        assertEquals("Trustly", t.getString("PaidWith"));
        assertEquals(50.0, t.getDouble("ReceivedAmount"), 0);
        String page = new Scanner(new URL(browser.getDataString()).openStream()).useDelimiter("\\A").next();
        assertTrue(page, page.contains("SEK 505.00") && page.contains(t.getString("TransactionNumber")));
        for (String link : new String[]{"okapi://trustly/success", "okapi://trustly/fail", "okapi://macropay/processing"}) {
            assertTrue(link.startsWith("okapi://macropay") || page.contains(link));
            Activity done = start(InternationalTransactionCompleteView.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            int shown = link.endsWith("success") ? R.id.ll_successView : link.endsWith("fail") ? R.id.ll_failView : R.id.ll_macropayView;
            for (int id : new int[]{R.id.ll_successView, R.id.ll_failView, R.id.ll_macropayView})
                assertEquals(link, id == shown ? View.VISIBLE : View.GONE, done.findViewById(id).getVisibility());
        }
    }
}
