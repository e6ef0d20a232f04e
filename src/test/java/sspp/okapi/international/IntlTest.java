package sspp.okapi.international;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.json.JSONObject;
import org.junit.Before;

import java.util.concurrent.atomic.AtomicInteger;

import sspp.okapi.AppTest;
import sspp.okapi.ApplicationClass;
import sspp.okapi.R;
import stubserver.StubServer;

/** Steps the international tests share. */
public abstract class IntlTest extends AppTest {
    static final AtomicInteger pending = new AtomicInteger();

    /** Counts the app's requests, so a step can wait until every answer (and what it started) has been handled. */
    @Before
    public void countRequests() {
        pending.set(0);
        ApplicationClass.getInstance().getRequestQueue().addRequestEventListener((r, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet();
        });
    }

    static void settle() { waitUntil(() -> pending.get() == 0); }

    /** Waits until the spinner offers the item and no answer is pending, then picks it as a person would and waits for what that starts. */
    static void pick(Activity a, int id, Object item) {
        settle();
        AdapterView<?> s = a.findViewById(id);
        int[] at = {item instanceof Integer ? (Integer) item : -1};
        waitUntil(() -> {
            Adapter ad = s.getAdapter();
            for (int i = 0; ad != null && i < ad.getCount(); i++) if (ad.getItem(i).toString().equals(item)) at[0] = i;
            return ad != null && at[0] >= 0 && at[0] < ad.getCount();
        });
        if (s.getSelectedItemPosition() != at[0]) s.setSelection(at[0]);
        waitUntil(() -> s.getSelectedItemPosition() == at[0]);
        settle();
    }

    /** The field loses focus, as when the person moves on; the screens look things up then. */
    static void blur(Activity a, int id) {
        View v = a.findViewById(id);
        v.getOnFocusChangeListener().onFocusChange(v, false);
        settle();
    }

    /** Taps the list's only row once the list shows it. */
    static void row(Activity s, int id) {
        settle();
        ListView lv = s.findViewById(id);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        settle();
    }

    /** On the European dashboard: picks receiving country, receive method and payment, quotes 500 (or the amount) and continues to the transfer screen. */
    static <T extends Activity> T open(Activity eud, Class<T> screen, String country, String method, boolean bank) {
        return open(eud, screen, country, method, bank, "500");
    }

    static <T extends Activity> T open(Activity eud, Class<T> screen, String country, String method, boolean bank, String amount) {
        pick(eud, R.id.spReceiverCountry, country);
        pick(eud, R.id.spReceiveMethod, method);
        eud.findViewById(bank ? R.id.radioOnlineBankPayment : R.id.radioCardPayment).performClick();
        type(eud, R.id.edtAmountSending, amount);
        type(eud, R.id.edtAmountReceiving, "");
        click(eud, R.id.btnContinue);
        T s = next(eud, screen);
        settle();
        return s;
    }

    /** Fills a Europe transfer screen's receiver fields, PIN, source of funds and purpose, executes, and returns the browser intent. */
    static Intent execute(Activity s, String phone) {
        int[] ids = {R.id.edtGivenNameReceiver, R.id.edtMiddleNameReceiver, R.id.edtSurNameReceiver, R.id.edtBankAccountNoReceiver, R.id.edtPhoneNumberReceiver, R.id.edtPincode};
        String[] values = {"Marie", "Ngalula", "Kabongo", "00012345678", phone, "5555"};
        for (int i = 0; i < ids.length; i++) if (s.findViewById(ids[i]) != null && ((TextView) s.findViewById(ids[i])).length() == 0) type(s, ids[i], values[i]);
        pick(s, R.id.sp_sourceOfFunds, 1);
        pick(s, R.id.sp_purposeOfTransaction, 3);
        click(s, R.id.btnExecute);
        return started(s, Intent.ACTION_VIEW);
    }

    /** The next screen the activity starts, whichever it is (e.g. the browser). */
    static Intent started(Activity a, String action) {
        Intent[] i = new Intent[1];
        waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null && action.equals(i[0].getAction()));
        return i[0];
    }

    static JSONObject lastTx() throws Exception { return new JSONObject(StubServer.txJson(-1)); }
}
