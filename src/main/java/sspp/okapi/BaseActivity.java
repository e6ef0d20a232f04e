package sspp.okapi;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;

/**
 * Base of the app's screens: each screen is its own click listener and service callback, and
 * passes every click here first.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, IServiceInvokerCallback {

    /**
     * Shared click handling: a tap on any control closes the soft keyboard.
     */
    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Either check failing skips hiding, so a null view or a missing service cannot throw.
        if (imm != null && v != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Replaces every digit with '*' except the last visible ones (the first ones when fromStart),
     * e.g. ("+243812345678", 4, false) gives "+********5678".
     */
    public static String maskPhoneNo(String phoneNo, int visible, boolean fromStart) {
        // A null number gives an empty string, not an exception.
        if (phoneNo == null) return "";
        StringBuilder sb = new StringBuilder(phoneNo);
        int digits = 0;
        // The digits are counted first because the cut-off for the last visible ones depends on
        // the total. Non-digits such as '+' are never masked.
        for (int i = 0; i < sb.length(); i++) if (Character.isDigit(sb.charAt(i))) digits++;
        for (int i = 0, d = 0; i < sb.length(); i++) {
            if (!Character.isDigit(sb.charAt(i))) continue;
            // If visible is at least the digit count, nothing is masked. If it is 0 or less, every
            // digit is.
            boolean shown = fromStart ? d < visible : d >= digits - visible;
            if (!shown) sb.setCharAt(i, '*');
            d++;
        }
        return sb.toString();
    }

    /**
     * The session's currency code, followed by the formatted amount when one is given.
     */
    public String currency(String amount) {
        String code = SessionManager.getCurrencyReceived(this);
        // With no amount, only the code is shown.
        return amount == null || amount.isEmpty() ? code : UtilHelper.FormatCurrency(code, amount);
    }
}
