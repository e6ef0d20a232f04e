package sspp.okapi.international;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;

import sspp.okapi.AppTest;
import sspp.okapi.R;
import stubserver.StubServer;

/** Steps the international tests share. */
public abstract class IntlTest extends AppTest {
    /** Waits until the spinner offers the item, then picks it as a person would. */
    static void pick(Activity a, int id, String item) {
        Spinner s = a.findViewById(id);
        int[] at = {-1};
        waitUntil(() -> {
            Adapter ad = s.getAdapter();
            for (int i = 0; ad != null && i < ad.getCount(); i++) if (ad.getItem(i).toString().equals(item)) at[0] = i;
            return at[0] >= 0;
        });
        if (s.getSelectedItemPosition() != at[0]) s.setSelection(at[0]);
        waitUntil(() -> s.getSelectedItemPosition() == at[0]);
    }

    /** The spinner's item at position (e.g. the first real entry after "Select"). */
    static void pick(Activity a, int id, int position) {
        AdapterView<?> s = a.findViewById(id);
        waitUntil(() -> s.getAdapter() != null && s.getAdapter().getCount() > position);
        s.setSelection(position);
    }

    /** The next screen the activity starts, whichever it is (e.g. the browser). */
    static Intent started(Activity a, String action) {
        Intent[] i = new Intent[1];
        waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null && action.equals(i[0].getAction()));
        return i[0];
    }

    /** The field loses focus, as when the person moves on; the screens look things up then. */
    static void blur(Activity a, int id) {
        View v = a.findViewById(id);
        v.getOnFocusChangeListener().onFocusChange(v, false);
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** On the European dashboard: picks receiving country, receive method and payment, quotes 500 and continues to the transfer screen. */
    static <T extends Activity> T open(Activity eud, Class<T> screen, String country, String method, boolean bank) {
        pick(eud, R.id.spReceiverCountry, country);
        pick(eud, R.id.spReceiveMethod, method);
        eud.findViewById(bank ? R.id.radioOnlineBankPayment : R.id.radioCardPayment).performClick();
        type(eud, R.id.edtAmountSending, "500");
        type(eud, R.id.edtAmountReceiving, "");
        click(eud, R.id.btnContinue);
        T s = next(eud, screen);
        waitUntil(() -> ((TextView) s.findViewById(R.id.txtTotalToPay)).length() > 0);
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

    static JSONObject lastTx() throws Exception { return new JSONObject(StubServer.txJson(-1)); }
}
