/*
 * A centred text bar that asks the service for the express saving account balance of the session's
 * VIP customer each time it is attached to a window. It shows the answer as "Savings: amount" in
 * the session's currency once the callback arrives.
 */
package sspp.okapi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;

import timber.log.Timber;

/**
 * Bar of the express saving account screens showing the account's balance, fetched each time the
 * bar is attached to a window.
 */
public class CustomAnimationBarEcoBank extends LinearLayout implements IServiceInvokerCallback {
    private final CustomTextView txtBalance;

    public CustomAnimationBarEcoBank(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        txtBalance = new CustomTextView(context);
        txtBalance.setTextSize(16);
        addView(txtBalance);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout editor's preview has no session or network, so no request is made there.
        if (isInEditMode()) return;
        try {
            // The bar itself is the callback, and the tag names the request. Because the request
            // repeats on every attach, re-showing the bar refreshes the balance.
            ServiceBusiness.GetExpressSavingAccountBalance(SessionManager.getVIPCustomerId(getContext()), getContext(), this, "GetExpressSavingAccountBalance");
        } catch (JSONException e) {
            Timber.e(e);
        }
    }

    @Override
    public void onRequestCompleted(String response, String tag) throws JSONException {
        // A reply without IsSuccess or with invalid JSON throws. When IsSuccess is false, the text
        // is left as it was, which is empty until a balance has first been shown.
        JSONObject obj = new JSONObject(response);
        if (obj.getBoolean("IsSuccess"))
            txtBalance.setText(getContext().getString(R.string.savings) + ": "
                    + UtilHelper.FormatCurrency(SessionManager.getCurrencyReceived(getContext()), obj.get("Balance")));
    }
}
