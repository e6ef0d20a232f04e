/*
 * Drives the older European card-to-wallet and card-to-card screens after a login as eupc1,
 * through the Swap Abroad menu, using IntlTest's shared steps to type, pick, blur and wait until
 * every queued request has finished. Each test checks the quoted totals on screen, then compares
 * the result screen with the last transaction the stub server recorded. The card-to-card test also
 * gets past the 3-D Secure screen by handing it a link taken from the stub's page.
 */
package sspp.okapi.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sspp.okapi.Europe.CardToCardEurope;
import sspp.okapi.Europe.CardToWalletEurope;
import sspp.okapi.Europe.EuropeModernDesign.EuropeModernDesignDashboard;
import sspp.okapi.Europe.SummarySwapAbroadEurope;
import sspp.okapi.Europe.SwapAbroadEuropeServices;
import sspp.okapi.R;
import sspp.okapi.SwapAbroad.SwapAbroadSuccess;
import sspp.okapi.Visa3DSecure.VisaAuthenticationActivity;
import stubserver.StubServer;

/** J41: the older Europe card to wallet and card to card, from the Swap Abroad menu of a European customer. */
public class EuropeCardTest extends IntlTest {
    /**
     * Starts the services menu directly after login instead of tapping through the dashboard. It
     * settles so the chosen screen's own startup requests have been answered before any field is
     * touched.
     */
    static Activity open(int button, Class<? extends Activity> screen) {
        login("eupc1", EuropeModernDesignDashboard.class);
        Activity menu = start(SwapAbroadEuropeServices.class);
        click(menu, button);
        Activity s = next(menu, screen);
        settle();
        return s;
    }

    @Test
    public void cardToWallet() throws Exception {
        Activity s = open(R.id.btnCardToWallet, CardToWalletEurope.class);
        pick(s, R.id.spReceiverCountry, "Kenya");
        type(s, R.id.edt_recepient, "+254700000001");
        // Blurring the recipient field starts the receiver lookup, and the wait needs the name the
        // stub holds for this number.
        blur(s, R.id.edt_recepient);
        waitUntil(() -> text(s, R.id.txtRecepientName).equals("Wanjiru Kamau"));
        type(s, R.id.edt_amount, "100");
        blur(s, R.id.edt_amount);
        // The quote for 100 comes back as SEK 102.00 to pay, so 2.00 is added to the amount;
        // waiting on that text confirms the quote arrived.
        waitUntil(() -> text(s, R.id.txtTotalToPay).equals("SEK 102.00"));
        type(s, R.id.edtCardNumberSource, "4111111111111111");
        type(s, R.id.edtCardExpirySource, "12-39");
        type(s, R.id.edtVisaNameSource, "Erik Lindqvist");
        type(s, R.id.edt_cvv, "123");
        click(s, R.id.btnExecute);
        // The first card number is refused with the not-allowed-as-sender error. Only the number
        // is retyped before executing again, so the other card fields carry over.
        assertTrue(texts(s).contains(s.getString(R.string.er_visa_card_as_sender_not_allowed)));
        type(s, R.id.edtCardNumberSource, "5555555555554444");
        click(s, R.id.btnExecute);
        Activity done = next(s, SwapAbroadSuccess.class);
        // The success screen must repeat the receiver transaction number of the last stored
        // transaction and show KES 1250.00 for the 100 sent.
        assertEquals(lastTx().getString("ReceiverTransactionNumber"), text(done, R.id.txtReceiverTransactionNumber));
        assertEquals("KES 1250.00", text(done, R.id.txtTotalToRecForRecCountry));
        // The wallet list the stub keeps must now hold a balance of 2250, so the transfer changed
        // the stub's wallet state.
        assertTrue(StubServer.get(null, "IntlWallets").toString().contains("\"Balance\":2250"));
    }

    @Test
    public void cardToCardWith3dSecure() throws Exception {
        Activity s = open(R.id.btnCardToCard, CardToCardEurope.class);
        click(s, R.id.btnAddSourceCard);
        type(s, R.id.edtCardNumberSourceFl, "5555555555554444");
        type(s, R.id.edtCardExpirySourceFl, "12-39");
        type(s, R.id.edtCvvSourceFl, "321");
        type(s, R.id.edtVisaNameSourceFl, "Erik Lindqvist");
        click(s, R.id.btnAddCardPopUpSource);
        // Settling after saving the source card lets its request finish before the destination
        // popup opens.
        settle();
        click(s, R.id.btnAddDestinationCard);
        pick(s, R.id.spAddCardCountries, "Sweden");
        type(s, R.id.edtCardNumberDestination, "4012888888881881");
        type(s, R.id.edtVisaNameDestination, "Anna Berg");
        click(s, R.id.btnAddCardPopUp);
        // Each list holds only the card just added; tapping its row selects it, first as
        // destination, then as source.
        row(s, R.id.lv_destinationCard);
        row(s, R.id.listview_source);
        type(s, R.id.edt_amount, "100");
        blur(s, R.id.edt_amount);
        waitUntil(() -> text(s, R.id.txtTotalToPay).equals("SEK 102.00"));
        assertEquals("SEK 100.00", text(s, R.id.txtTotalToReceiveInRecCountry));
        // These spinners are picked by position, not by label, because an Integer item skips the
        // label search in pick.
        pick(s, R.id.sp_sourceOfFunds, 3);
        pick(s, R.id.sp_purposeOfTransaction, 1);
        type(s, R.id.edt_cvv, "321");
        click(s, R.id.btnExecute);
        Activity acs = next(s, VisaAuthenticationActivity.class);
        // Reads the stub's 3-D Secure page whole, since the \A delimiter makes the entire stream
        // one token, so the data: link ending in true can be found in it.
        String page = new Scanner(new URL("http://127.0.0.1:18765/okapi.com/sweden/SwapAbroadEuropeMobile3d.aspx").openStream()).useDelimiter("\\A").next();
        Matcher m = Pattern.compile("href=\"(data:[^\"]*true)\"").matcher(page);
        assertTrue(page, m.find());
        WebView web = acs.findViewById(R.id.webview);
        // Handing that link to the activity's WebView client acts as if the page navigated there,
        // which lets the flow go on to the summary.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1));
        Activity done = next(s, SummarySwapAbroadEurope.class);
        // The summary must carry the sender transaction number and SEK 100.00 received, and the
        // stored transaction must say it was paid with a card.
        assertEquals(lastTx().getString("TransactionNumber"), text(done, R.id.txtSenderTransactionNumber));
        assertEquals("SEK 100.00", text(done, R.id.txtTotalToRecForRecCountry));
        assertEquals("Card", lastTx().getString("PaidWith"));
    }
}
