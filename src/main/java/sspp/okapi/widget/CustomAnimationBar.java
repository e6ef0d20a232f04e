/*
 * A RelativeLayout widget that keeps a limits panel off-screen to the right and shows a tab that
 * slides it in and out on each tap. Opening the panel refreshes row visibility and asks
 * ServiceBusiness for balance and limit data. On transaction pages it also asks for the next
 * transaction number, with this widget as the callback. onRequestCompleted routes each response by
 * its tag to a method that fills the rows, choosing them by the session's user type and the
 * customer, premium, international and transaction-page flags the host sets. Only the AttributeSet
 * constructor inflates the layout and looks up the views; the other two constructors leave every
 * view field unset.
 */
package sspp.okapi.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;

/**
 * Serves as the click listener for the panel and the tab and as the service callback, so both
 * requests it sends come back to onRequestCompleted on this same instance.
 */
public class CustomAnimationBar extends RelativeLayout implements View.OnClickListener, IServiceInvokerCallback {
    Activity activity;

    /**
     * Open/closed toggle for the panel: false means the next tap on the tab opens it, true means
     * the next tap closes it.
     */
    boolean is_click = false;
    /**
     * Screen width in pixels, read once in the constructor; it becomes the panel's hidden left
     * margin.
     */
    int width = 0;
    int height = 0;

    private RelativeLayout myImageView;
    private LinearLayout Clip2;
    private CustomTextView txtAgentDailyLimit, txtAgentPendingCommission, txtInternationalAgentDailyLimit;
    private CustomTextView txtAgentBalanceLimit, txtCustomerDailyLimitCash, txtCustomerTransactionLimitCash;
    private CustomTextView txtCustomerDailyLimitAccount, txtCustomerTransactionLimitAccount, txtSwapmeOutLimit, txtRemainingdailyfreeincomingswaps, txtremainingdailyfreeoutgoingswap;
    private CustomTextView txtDepositLimit, txtWithdrawalLimit, txtCustomerBalance, txtInternationalDailylimit, txtInternationalTransactionLimit;
    private CustomTextView txtTransactionId, txtTransactionDate, txtSwapDailyLimit, txtSwapTransactionLimit;
    private LinearLayout ll_AgentBalance, ll_AgentDailyLimit, ll_AgentPendingCommission, ll_InternationalAgentDailyLimit, ll_SwapmeOutLimit;
    private LinearLayout ll_CustomerDailyLimitCash, ll_CustomerTransactionLimitCash, ll_CustomerDailyLimitAccount, ll_CustomerTransactionLimitAccount, ll_remainingdailyfreeoutgoingswap, ll_Remainingdailyfreeincomingswaps;
    private LinearLayout ll_DepositLimit, ll_WithdrawalLimit, ll_CustomerBalance, ll_InternationalDailyLimit, ll_InternationalTransactionLimit;
    private LinearLayout ll_TransactionId, ll_TransactionDate, ll_SwapDailyLimit, ll_SwapTransactionLimit;

    private int listCounter = 0;
    /**
     * Threshold used while closing: a frame value at or below it moves the panel back off-screen.
     */
    private int mMarginKnown = 0;
    /**
     * Left margin of the panel when hidden, equal to the screen width, so the panel sits just past
     * the right edge.
     */
    private int mMarginLeft = 0;

    /**
     * Target value of the closing animator, and of the opening animator once marginList holds
     * values.
     */
    private int mMarginRight = 0;

    /**
     * Filled with the animated values of each closing animation and cleared when the next one
     * starts. Whether it is empty decides the opening animator's target.
     */
    ArrayList<Integer> marginList;
    /**
     * When true, opening the panel also requests a transaction number and the transaction id and
     * date rows are shown. ShowLimits sets it for card users.
     */
    private boolean isTransactionPage = false;
    /**
     * Id of the customer the host has selected; a value above 0 means one is selected. Agents send
     * it with the balance request, and it decides which customer rows show.
     */
    private int savedCustomerId = 0;
    /**
     * Combined with the session's international flag: either one being true puts agent users on
     * the international layout.
     */
    private boolean isInternationalTransaction = false;
    private boolean isPremiumCustomer = false;
    /**
     * Agent id from the session; a value above 0 shows the agent daily limit row.
     */
    private int agentId = 0;

    float initialX = 0;

    public Context context;
    View view;

    /**
     * Only calls super: no layout is inflated and context, the views and marginList stay null, so
     * this instance cannot handle clicks or service responses.
     */
    public CustomAnimationBar(Context context) {
        super(context);
    }

    /**
     * Also only calls super; the Activity argument is not stored.
     */
    public CustomAnimationBar(Context context, Activity mActivity) {
        super(context);
    }

    /**
     * Layout-inflation constructor: builds the view tree, looks up every row, parks the panel
     * off-screen and applies the initial row visibility.
     */
    public CustomAnimationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Skipped in the layout editor; at runtime the bar starts visible.
        if (!isInEditMode())
            setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout directly to this view, so findViewById below searches it.
        layoutInflater.inflate(R.layout.quick_play_screen, this, true);
        // Read before UpdateVisibilityOfLayouts runs at the end of the constructor, which uses it
        // to show or hide the agent daily limit row.
        agentId = SessionManager.getAgentId(this.context);
        myImageView = (RelativeLayout) findViewById(R.id.Clip);
        Clip2 = (LinearLayout) findViewById(R.id.Clip2);
        txtAgentDailyLimit = (CustomTextView) findViewById(R.id.txtAgentDailyLimit);
        txtAgentPendingCommission = (CustomTextView) findViewById(R.id.txtAgentPendingCommission);
        txtInternationalAgentDailyLimit = (CustomTextView) findViewById(R.id.txtInternationalAgentDailyLimit);
        txtAgentBalanceLimit = (CustomTextView) findViewById(R.id.txtAgentBalanceLimit);
        txtCustomerDailyLimitCash = (CustomTextView) findViewById(R.id.txtCustomerDailyLimitCash);
        txtCustomerTransactionLimitCash = (CustomTextView) findViewById(R.id.txtCustomerTransactionLimitCash);
        txtCustomerDailyLimitAccount = (CustomTextView) findViewById(R.id.txtCustomerDailyLimitAccount);
        txtCustomerTransactionLimitAccount = (CustomTextView) findViewById(R.id.txtCustomerTransactionLimitAccount);
        txtSwapmeOutLimit = (CustomTextView) findViewById(R.id.txtSwapmeOutLimit);
        ll_remainingdailyfreeoutgoingswap = (LinearLayout) findViewById(R.id.ll_remainingdailyfreeoutgoingswap);
        ll_Remainingdailyfreeincomingswaps = (LinearLayout) findViewById(R.id.ll_Remainingdailyfreeincomingswaps);
        txtRemainingdailyfreeincomingswaps = (CustomTextView) findViewById(R.id.txtRemainingdailyfreeincomingswaps);
        txtremainingdailyfreeoutgoingswap = (CustomTextView) findViewById(R.id.txtremainingdailyfreeoutgoingswap);
        txtDepositLimit = (CustomTextView) findViewById(R.id.txtDepositLimit);
        txtWithdrawalLimit = (CustomTextView) findViewById(R.id.txtWithdrawalLimit);
        txtCustomerBalance = (CustomTextView) findViewById(R.id.txtCustomerBalance);
        txtInternationalDailylimit = (CustomTextView) findViewById(R.id.txtInternationalDailylimit);
        txtInternationalTransactionLimit = (CustomTextView) findViewById(R.id.txtInternationalTransactionLimit);
        txtTransactionId = (CustomTextView) findViewById(R.id.txtTransactionId);
        txtTransactionDate = (CustomTextView) findViewById(R.id.txtTransactionDate);
        txtSwapDailyLimit = (CustomTextView) findViewById(R.id.txtSwapDailyLimit);
        txtSwapTransactionLimit = (CustomTextView) findViewById(R.id.txtSwapTransactionLimit);
        ll_AgentBalance = (LinearLayout) findViewById(R.id.ll_AgentBalance);
        ll_AgentDailyLimit = (LinearLayout) findViewById(R.id.ll_AgentDailyLimit);
        ll_AgentPendingCommission = (LinearLayout) findViewById(R.id.ll_AgentPendingCommission);
        ll_InternationalAgentDailyLimit = (LinearLayout) findViewById(R.id.ll_InternationalAgentDailyLimit);
        ll_CustomerDailyLimitCash = (LinearLayout) findViewById(R.id.ll_CustomerDailyLimitCash);
        ll_CustomerTransactionLimitCash = (LinearLayout) findViewById(R.id.ll_CustomerTransactionLimitCash);
        ll_CustomerDailyLimitAccount = (LinearLayout) findViewById(R.id.ll_CustomerDailyLimitAccount);
        ll_CustomerTransactionLimitAccount = (LinearLayout) findViewById(R.id.ll_CustomerTransactionLimitAccount);
        ll_DepositLimit = (LinearLayout) findViewById(R.id.ll_DepositLimit);
        ll_WithdrawalLimit = (LinearLayout) findViewById(R.id.ll_WithdrawalLimit);
        ll_CustomerBalance = (LinearLayout) findViewById(R.id.ll_CustomerBalance);
        ll_InternationalDailyLimit = (LinearLayout) findViewById(R.id.ll_InternationalDailyLimit);
        ll_InternationalTransactionLimit = (LinearLayout) findViewById(R.id.ll_InternationalTransactionLimit);
        ll_TransactionId = (LinearLayout) findViewById(R.id.ll_TransactionId);
        ll_TransactionDate = (LinearLayout) findViewById(R.id.ll_TransactionDate);
        ll_SwapDailyLimit = (LinearLayout) findViewById(R.id.ll_SwapDailyLimit);
        ll_SwapTransactionLimit = (LinearLayout) findViewById(R.id.ll_SwapTransactionLimit);
        ll_SwapmeOutLimit = (LinearLayout) findViewById(R.id.ll_SwapmeOutLimit);
        view = findViewById(R.id.view);

        // Both are raised above their siblings so the panel and tab draw on top of the inflated
        // content and receive the taps.
        myImageView.bringToFront();
        Clip2.bringToFront();
        myImageView.setOnClickListener(this);
        Clip2.setOnClickListener(this);
        marginList = new ArrayList<Integer>();
        myImageView.setVisibility(View.VISIBLE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        width = display.getWidth();
        height = display.getHeight();

        // The limits panel starts fully off-screen to the right
        RelativeLayout.LayoutParams menulLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The panel gets fresh WRAP_CONTENT params, so any rules it had in the layout XML are
        // dropped; its left margin equals the screen width.
        menulLayoutParams.leftMargin = width;
        mMarginLeft = width;

        myImageView.setLayoutParams(menulLayoutParams);

        RelativeLayout.LayoutParams menuImageLayoutParams = (RelativeLayout.LayoutParams) Clip2.getLayoutParams();
        // The tab starts 35 dp to the left, converted for the screen density; for example, -35 dp
        // at 480 dpi is -105 px.
        menuImageLayoutParams.leftMargin = convertDpToPixel(-35, this.context);

        Clip2.setLayoutParams(menuImageLayoutParams);

        // Needs context, agentId and every row lookup above it to have run first.
        UpdateVisibilityOfLayouts();

        // Picks the tab artwork by the session language: "fr" gets the French image and any other
        // value gets the English one.
        if (SessionManager.getAppLanguage(context).equals("fr")) {
            Clip2.setBackgroundResource(R.drawable.my_limits_menu_french);
        } else {
            Clip2.setBackgroundResource(R.drawable.my_limits_menu_english);
        }
    }

    /**
     * Sends the balance request tagged "getbalance". Agent id comes from the session each time;
     * the customer id depends on the user type. The result arrives in onRequestCompleted and goes
     * on to ShowLimits.
     */
    private void GetBalance() {
        agentId = SessionManager.getAgentId(context);
        if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue()
                || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {
            int currencyId = SessionManager.getCountryCodeId(context);
            String TimeZone = SessionManager.getTimeZoneInfo(context);
            // Agents and cashier agents send savedCustomerId, which stays 0 until the host sets a
            // customer.
            ServiceBusiness.GetBalanceLimit(agentId, savedCustomerId, currencyId, TimeZone, context, this, "getbalance");
        } else if (SessionManager.getUserType(context) == Constants.enUserTypes.CardUser.getValue()) {
            int customerId = SessionManager.getCardUserId(context);
            int currencyId = SessionManager.getCountryCodeId(context);
            String TimeZone = SessionManager.getTimeZoneInfo(context);
            ServiceBusiness.GetBalanceLimit(agentId, customerId, currencyId, TimeZone, context, this, "getbalance");

        } else {
            // Every user type other than agent, cashier agent and card user sends the VIP customer
            // id from the session.
            int customerId = SessionManager.getVIPCustomerId(context);
            int currencyId = SessionManager.getCountryCodeId(context);
            String TimeZone = SessionManager.getTimeZoneInfo(context);
            ServiceBusiness.GetBalanceLimit(agentId, customerId, currencyId, TimeZone, context, this, "getbalance");
        }
    }

    private void callGetTransactionNumberService() {
        // The "transaction_number" tag sends the response to ShowTransactionNumber.
        ServiceBusiness.GetNextTransactionNumber(context, this, "transaction_number");
    }

    private void init(Context context, Activity mActivity) {
        activity = mActivity;
    }

    @Override
    public void onClick(View v) {
        // Only the tab (Clip2) is handled; taps on the panel reach this method but match no case.
        switch (v.getId()) {

            case R.id.Clip2:
                // Opening: shows the panel and the extra view, moves the tab, then starts the
                // slide and the service requests.
                if (!is_click) {
                    is_click = true;
                    myImageView.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams menuImageLayoutParams = (RelativeLayout.LayoutParams) Clip2.getLayoutParams();
                    // mMarginLeft / 480 is integer division, done before the float step. For a
                    // 1080 px screen, 1080 / 480 = 2, times 8 is 16, divided by 1.5 is about 10.67
                    // dp, which is 28 px at 420 dpi. For a 720 px screen the else branch gives 1 ×
                    // 8 = 8 dp, which is 16 px at 320 dpi.
                    if (mMarginLeft > 800) {
                        menuImageLayoutParams.leftMargin = convertDpToPixel(mMarginLeft / 480 * 8 / 1.5F, this.context);
                    } else {
                        menuImageLayoutParams.leftMargin = convertDpToPixel(mMarginLeft / 480 * 8, this.context);
                    }

                    Clip2.setLayoutParams(menuImageLayoutParams);
                    slideToLeftCustom();
                } else {
                    // Closing: hides the extra view and runs the closing animation with its
                    // reposition enabled; the tab goes back to -35 dp there.
                    is_click = false;
                    view.setVisibility(View.GONE);
                    slideToRightCustom(true);
                }
                break;
        }
    }

    /**
     * px = dp × densityDpi / 160; a density of 160 dpi maps 1 dp to 1 px.
     */
    private int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        // The cast truncates toward zero: -35 dp at 420 dpi is -91.875, which becomes -91.
        return (int) px;
    }

    /**
     * Refreshes row visibility before the panel appears, so flags changed since the last open
     * apply. Then it places the panel and fires the requests.
     */
    private void slideToLeftCustom() {
        Log.e("slideToLeftCustom:", "in slideToLeftCustom:");
        UpdateVisibilityOfLayouts();
        final RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        listCounter = marginList.size() - 1;
        Log.e("marginList Size", String.valueOf(marginList.size()));
        // The target is 0 while marginList is empty, as on the first open, and mMarginRight after
        // any closing animation has filled it.
        ValueAnimator anim = ValueAnimator.ofInt(marginList.size() == 0 ? 0 : mMarginRight);
        anim.setDuration(500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame ignores the animated value and puts the panel at a fixed 30 px left
                // margin, so it rests there once the first frame runs.
                localLayoutParams.leftMargin = 30;
                myImageView.setLayoutParams(localLayoutParams);
            }
        });
        anim.start();
        // Requests go out right after the animator starts, without waiting for it to finish; the
        // rows fill whenever the responses arrive.
        GetBalance();
        if (IsTransactionPage()) {
            callGetTransactionNumberService();
        }
    }

    /**
     * Closes the panel. When TransactionCompleted is true, the animation's frames move the panel
     * back to mMarginLeft; when false, only marginList is filled and the panel stays where it is.
     */
    private void slideToRightCustom(final boolean TransactionCompleted) {
        Log.e("slideToRightCustom:", "in slideToRightCustom:");
        listCounter = 0;
        // Cleared before the animator starts, so the list holds only this run's frame values and
        // the next open sees it as non-empty.
        marginList.clear();
        final RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ValueAnimator anim = ValueAnimator.ofInt(mMarginRight);
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Each frame is recorded, so after any run that produced a frame,
                // slideToLeftCustom takes the mMarginRight branch.
                marginList.add(value);

                if (TransactionCompleted) {
                    // A frame moves the panel off-screen only when its value is at or below
                    // mMarginKnown; with both fields at 0, every frame value is 0 and passes.
                    if (value <= mMarginKnown) {
                        localLayoutParams.leftMargin = mMarginLeft;
                        myImageView.setLayoutParams(localLayoutParams);
                    }
                }
            }
        });
        anim.start();
        // The tab returns to its closed position at once, without waiting for the animation.
        RelativeLayout.LayoutParams menuImageLayoutParams = (RelativeLayout.LayoutParams) Clip2.getLayoutParams();
        menuImageLayoutParams.leftMargin = convertDpToPixel(-35, context);
        Clip2.setLayoutParams(menuImageLayoutParams);
    }


    /**
     * Hiding sets the bar, panel and tab to GONE. Showing restores only the bar and the tab; the
     * panel stays GONE until the next open sets it VISIBLE.
     */
    public void HideLimitmenu(boolean Hide) {
        if (Hide) {
            setVisibility(View.GONE);
            myImageView.setVisibility(View.GONE);
            Clip2.setVisibility(View.GONE);
        } else {
            Clip2.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the rows from the balance response, branching first on user type and then on the
     * international and region flags from the session. A missing key makes getString or getBoolean
     * throw JSONException. The catch only prints it, so rows set before that key keep their new
     * text and the rest keep their old values.
     */
    private void ShowLimits(String response) {
        try {
            JSONObject jsonLimit = new JSONObject(response);
            if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue()
                    || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {

                // Agents take the international layout if either the session flag or the host's
                // flag is set.
                if (SessionManager.getIsInternationalTransaction(context)
                        || isInternationalTransaction) {
                    if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue()) {
                        txtAgentPendingCommission.setText(UtilHelper.FormatDouble(jsonLimit.getString("AgentPendingCommission")));
                        ll_AgentPendingCommission.setVisibility(View.VISIBLE);
                    }

                    // The agent balance is saved to the session even when DisplayBalance hides its
                    // row.
                    SessionManager.setBalance(jsonLimit.getString("AgentBalance"), context);
                    if (jsonLimit.getBoolean("DisplayBalance")) {
                        ll_AgentBalance.setVisibility(View.VISIBLE);
                        txtAgentBalanceLimit.setText(UtilHelper.FormatDouble(jsonLimit.getString("AgentBalance")));
                    } else {
                        ll_AgentBalance.setVisibility(View.GONE);
                    }

                    txtInternationalAgentDailyLimit.setText(UtilHelper.FormatDouble(jsonLimit.getString("DailyInternationalAgentLimit")));
                    ll_InternationalAgentDailyLimit.setVisibility(View.VISIBLE);
                    // Customer international limits show only when a customer is selected. The
                    // customer balance text is set, but its row stays GONE in both branches.
                    if (savedCustomerId > 0) {
                        txtCustomerBalance.setText(UtilHelper.FormatDouble(jsonLimit.getString("CustomerBalance")));
                        txtInternationalDailylimit.setText(UtilHelper.FormatDouble(jsonLimit.getString("InternationalCustomerDailyLimitAccount")));
                        txtInternationalTransactionLimit.setText(UtilHelper.FormatDouble(jsonLimit.getString("InternationalCustomerTransactionLimitAccount")));
                        ll_CustomerBalance.setVisibility(View.GONE);
                        ll_InternationalDailyLimit.setVisibility(View.VISIBLE);
                        ll_InternationalTransactionLimit.setVisibility(View.VISIBLE);
                    } else {
                        ll_CustomerBalance.setVisibility(View.GONE);
                        ll_InternationalDailyLimit.setVisibility(View.GONE);
                        ll_InternationalTransactionLimit.setVisibility(View.GONE);
                    }
                    ll_remainingdailyfreeoutgoingswap.setVisibility(View.GONE);
                    ll_Remainingdailyfreeincomingswaps.setVisibility(View.GONE);

                    ll_AgentDailyLimit.setVisibility(View.GONE);
                    ll_CustomerDailyLimitCash.setVisibility(View.GONE);
                    ll_CustomerTransactionLimitCash.setVisibility(View.GONE);
                    ll_CustomerDailyLimitAccount.setVisibility(View.GONE);
                    ll_CustomerTransactionLimitAccount.setVisibility(View.GONE);
                    ll_DepositLimit.setVisibility(View.GONE);
                    ll_WithdrawalLimit.setVisibility(View.GONE);
                    ll_SwapTransactionLimit.setVisibility(View.GONE);
                    ll_SwapDailyLimit.setVisibility(View.GONE);
                    ll_SwapmeOutLimit.setVisibility(View.GONE);
                } else {
                    // Domestic agent layout: international and swap rows are hidden here, but the
                    // customer, deposit and withdrawal rows are only given text; their visibility
                    // comes from UpdateVisibilityOfLayouts.
                    ll_CustomerBalance.setVisibility(View.GONE);
                    ll_InternationalDailyLimit.setVisibility(View.GONE);
                    ll_InternationalTransactionLimit.setVisibility(View.GONE);
                    ll_SwapTransactionLimit.setVisibility(View.GONE);
                    ll_SwapDailyLimit.setVisibility(View.GONE);
                    ll_remainingdailyfreeoutgoingswap.setVisibility(View.GONE);
                    ll_Remainingdailyfreeincomingswaps.setVisibility(View.GONE);
                    ll_SwapmeOutLimit.setVisibility(View.GONE);
                    SessionManager.setBalance(jsonLimit.getString("AgentBalance"), context);
                    txtAgentDailyLimit.setText(UtilHelper.FormatDouble(jsonLimit.getString("AgentDailyLimit")));
                    if (jsonLimit.getBoolean("DisplayBalance")) {
                        ll_AgentBalance.setVisibility(View.VISIBLE);
                        txtAgentBalanceLimit.setText(UtilHelper.FormatDouble(jsonLimit.getString("AgentBalance")));
                    } else {
                        ll_AgentBalance.setVisibility(View.GONE);
                    }
                    if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue()) {
                        txtAgentPendingCommission.setText(UtilHelper.FormatDouble(jsonLimit.getString("AgentPendingCommission")));
                        ll_AgentPendingCommission.setVisibility(View.VISIBLE);
                    }

                    txtCustomerDailyLimitCash.setText(UtilHelper.FormatDouble(jsonLimit.getString("CustomerDailyLimitCash")));
                    txtCustomerTransactionLimitCash.setText(UtilHelper.FormatDouble(jsonLimit.getString("CustomerTransactionLimitCash")));
                    txtCustomerDailyLimitAccount.setText(UtilHelper.FormatDouble(jsonLimit.getString("CustomerDailyLimitAccount")));
                    txtCustomerTransactionLimitAccount.setText(UtilHelper.FormatDouble(jsonLimit.getString("CustomerTransactionLimitAccount")));
                    txtDepositLimit.setText(UtilHelper.FormatDouble(jsonLimit.getString("DailyDepositLimit")));
                    txtWithdrawalLimit.setText(UtilHelper.FormatDouble(jsonLimit.getString("DailyWithdrawalLimit")));
                }
            } else if (SessionManager.getUserType(context) == Constants.enUserTypes.CardUser.getValue()) {
                // Card users get no values from the response; nearly every row is hidden.
                ll_remainingdailyfreeoutgoingswap.setVisibility(View.GONE);
                ll_Remainingdailyfreeincomingswaps.setVisibility(View.GONE);

                ll_AgentBalance.setVisibility(View.GONE);
                ll_AgentDailyLimit.setVisibility(View.GONE);
                ll_InternationalAgentDailyLimit.setVisibility(View.GONE);
                ll_CustomerDailyLimitCash.setVisibility(View.GONE);
                ll_CustomerTransactionLimitCash.setVisibility(View.GONE);
                ll_CustomerDailyLimitAccount.setVisibility(View.GONE);
                ll_CustomerTransactionLimitAccount.setVisibility(View.GONE);
                ll_DepositLimit.setVisibility(View.GONE);
                ll_WithdrawalLimit.setVisibility(View.GONE);
                ll_CustomerBalance.setVisibility(View.GONE);
                ll_InternationalDailyLimit.setVisibility(View.GONE);
                ll_InternationalTransactionLimit.setVisibility(View.GONE);
                ll_SwapTransactionLimit.setVisibility(View.GONE);
                ll_SwapDailyLimit.setVisibility(View.GONE);
                // Setting this means the next open also requests a transaction number and shows
                // the transaction rows.
                isTransactionPage = true;
            } else {
                // The region check runs before the international check, so a session with both
                // flags set gets the first layout.
                if (SessionManager.getIsAfrica(context)) {
                    SessionManager.setBalance(jsonLimit.getString("CustomerBalance"), context);
                    // A formatted balance of "-0.00" is shown as "0.00"; any other formatted value
                    // is shown as it is.
                    txtCustomerBalance.setText(UtilHelper.FormatDouble(jsonLimit.getString("CustomerBalance")).equals("-0.00") ? "0.00" : UtilHelper.FormatDouble(jsonLimit.getString("CustomerBalance")));
                    txtCustomerDailyLimitCash.setText(UtilHelper.FormatDouble(jsonLimit.getString("CustomerDailyLimitCash")));
                    txtCustomerTransactionLimitCash.setText(UtilHelper.FormatDouble(jsonLimit.getString("CustomerTransactionLimitCash")));
                    txtCustomerDailyLimitAccount.setText(UtilHelper.FormatDouble(jsonLimit.getString("CustomerDailyLimitAccount")));
                    txtCustomerTransactionLimitAccount.setText(UtilHelper.FormatDouble(jsonLimit.getString("CustomerTransactionLimitAccount")));
                    ll_CustomerDailyLimitCash.setVisibility(View.VISIBLE);
                    ll_CustomerTransactionLimitCash.setVisibility(View.VISIBLE);
                    ll_CustomerDailyLimitAccount.setVisibility(View.VISIBLE);
                    ll_CustomerTransactionLimitAccount.setVisibility(View.VISIBLE);
                    ll_CustomerBalance.setVisibility(View.VISIBLE);

                    ll_InternationalDailyLimit.setVisibility(View.GONE);
                    ll_InternationalTransactionLimit.setVisibility(View.GONE);
                    ll_remainingdailyfreeoutgoingswap.setVisibility(View.GONE);
                    ll_Remainingdailyfreeincomingswaps.setVisibility(View.GONE);
                    ll_AgentBalance.setVisibility(View.GONE);
                    ll_AgentDailyLimit.setVisibility(View.GONE);
                    ll_DepositLimit.setVisibility(View.GONE);
                    ll_WithdrawalLimit.setVisibility(View.GONE);
                    ll_SwapTransactionLimit.setVisibility(View.GONE);
                    ll_SwapDailyLimit.setVisibility(View.GONE);
                    ll_SwapmeOutLimit.setVisibility(View.GONE);
                    ll_remainingdailyfreeoutgoingswap.setVisibility(View.GONE);
                    ll_Remainingdailyfreeincomingswaps.setVisibility(View.GONE);
                } else if (SessionManager.getIsInternationalTransaction(context)) {
                    // International customer layout: balance plus the two international limits.
                    // The balance is not saved to the session in this branch.
                    txtCustomerBalance.setText(UtilHelper.FormatDouble(jsonLimit.getString("CustomerBalance")).equals("-0.00") ? "0.00" : UtilHelper.FormatDouble(jsonLimit.getString("CustomerBalance")));
                    txtInternationalDailylimit.setText(UtilHelper.FormatDouble(jsonLimit.getString("InternationalCustomerDailyLimitAccount")));
                    txtInternationalTransactionLimit.setText(UtilHelper.FormatDouble(jsonLimit.getString("InternationalCustomerTransactionLimitAccount")));

                    ll_CustomerBalance.setVisibility(View.VISIBLE);
                    ll_InternationalDailyLimit.setVisibility(View.VISIBLE);
                    ll_InternationalTransactionLimit.setVisibility(View.VISIBLE);
                    ll_remainingdailyfreeoutgoingswap.setVisibility(View.GONE);
                    ll_Remainingdailyfreeincomingswaps.setVisibility(View.GONE);
                    ll_AgentBalance.setVisibility(View.GONE);
                    ll_AgentDailyLimit.setVisibility(View.GONE);
                    ll_InternationalAgentDailyLimit.setVisibility(View.GONE);
                    ll_CustomerDailyLimitCash.setVisibility(View.GONE);
                    ll_CustomerTransactionLimitCash.setVisibility(View.GONE);
                    ll_CustomerDailyLimitAccount.setVisibility(View.GONE);
                    ll_CustomerTransactionLimitAccount.setVisibility(View.GONE);
                    ll_DepositLimit.setVisibility(View.GONE);
                    ll_WithdrawalLimit.setVisibility(View.GONE);
                    ll_SwapTransactionLimit.setVisibility(View.GONE);
                    ll_SwapDailyLimit.setVisibility(View.GONE);
                    ll_SwapmeOutLimit.setVisibility(View.GONE);
                } else {
                    // Default customer layout: swap allowances, the swap-out limit and the cash
                    // and account limits. The agent daily limit text is set here, but its row
                    // visibility is left unchanged.
                    txtRemainingdailyfreeincomingswaps.setText(UtilHelper.FormatDouble(jsonLimit.getString("RemainingFreeIncomingSwaps")));
                    txtremainingdailyfreeoutgoingswap.setText(UtilHelper.FormatDouble(jsonLimit.getString("RemainingFreeOutgoingSwaps")));
                    txtSwapmeOutLimit.setText(UtilHelper.FormatDouble(jsonLimit.getString("SwapMeDailyOutgoingLimit")));
                    ll_AgentBalance.setVisibility(View.GONE);
                    txtAgentDailyLimit.setText(UtilHelper.FormatDouble(jsonLimit.getString("AgentDailyLimit")));
                    txtCustomerDailyLimitCash.setText(UtilHelper.FormatDouble(jsonLimit.getString("CustomerDailyLimitCash")));
                    txtCustomerTransactionLimitCash.setText(UtilHelper.FormatDouble(jsonLimit.getString("CustomerTransactionLimitCash")));
                    txtCustomerDailyLimitAccount.setText(UtilHelper.FormatDouble(jsonLimit.getString("CustomerDailyLimitAccount")));
                    txtCustomerTransactionLimitAccount.setText(UtilHelper.FormatDouble(jsonLimit.getString("CustomerTransactionLimitAccount")));

                    ll_DepositLimit.setVisibility(View.GONE);
                    ll_WithdrawalLimit.setVisibility(View.GONE);
                    ll_CustomerBalance.setVisibility(View.VISIBLE);
                    ll_InternationalDailyLimit.setVisibility(View.GONE);
                    ll_InternationalTransactionLimit.setVisibility(View.GONE);
                    ll_remainingdailyfreeoutgoingswap.setVisibility(View.VISIBLE);
                    ll_Remainingdailyfreeincomingswaps.setVisibility(View.VISIBLE);
                    ll_CustomerDailyLimitCash.setVisibility(View.VISIBLE);
                    ll_CustomerTransactionLimitCash.setVisibility(View.VISIBLE);
                    ll_CustomerDailyLimitAccount.setVisibility(View.VISIBLE);
                    ll_CustomerTransactionLimitAccount.setVisibility(View.VISIBLE);
                    ll_SwapTransactionLimit.setVisibility(View.VISIBLE);
                    ll_SwapDailyLimit.setVisibility(View.VISIBLE);
                    ll_SwapmeOutLimit.setVisibility(View.VISIBLE);
                    // Balance and both swap limits are also saved to the session, so other screens
                    // can read the last values fetched.
                    SessionManager.setBalance(jsonLimit.getString("CustomerBalance"), context);
                    txtCustomerBalance.setText(UtilHelper.FormatDouble(jsonLimit.getString("CustomerBalance")).equals("-0.00") ? "0.00" : UtilHelper.FormatDouble(jsonLimit.getString("CustomerBalance")));
                    txtSwapTransactionLimit.setText(UtilHelper.FormatDouble(jsonLimit.getString("SwapTransactionLimit")));
                    SessionManager.setSwapTransactionLimit(jsonLimit.getString("SwapTransactionLimit"), context);
                    txtSwapDailyLimit.setText(UtilHelper.FormatDouble(jsonLimit.getString("SwapDailyLimit")));
                    SessionManager.setSwapDailyLimit(jsonLimit.getString("SwapDailyLimit"), context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the transaction number from the response. The date shown is the device's current date,
     * not a value from the response.
     */
    private void ShowTransactionNumber(String response) {
        try {
            JSONObject jsonLimit = new JSONObject(response);
            txtTransactionId.setVisibility(View.VISIBLE);
            txtTransactionId.setText(jsonLimit.getString("TransactionNumber"));
            // Two-digit day, month and year joined by hyphens, formatted with the default locale
            // and time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy");
            String strDate = formatter.format(new Date());
            txtTransactionDate.setText(strDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestCompleted(String response, String requestType) {
        // Tags are compared ignoring case; a response with any other tag is ignored.
        if (requestType.equalsIgnoreCase("getbalance")) {
            ShowLimits(response);
        } else if (requestType.equalsIgnoreCase("transaction_number")) {
            ShowTransactionNumber(response);
        }
    }


    private boolean IsPremiumCustomer() {
        return isPremiumCustomer;
    }

    private boolean IsTransactionPage() {
        return isTransactionPage;
    }

    /**
     * Stores the selected customer and premium flag and reapplies row visibility at once.
     */
    public void SetCustomerProperties(int savedCustomerId, boolean isPremiumCustomer) {
        this.savedCustomerId = savedCustomerId;
        this.isPremiumCustomer = isPremiumCustomer;
        UpdateVisibilityOfLayouts();
    }


    /**
     * Unlike the other setters, this does not refresh visibility; the new values take effect on
     * the next open or the next balance response.
     */
    public void setInternationalCustomerProperties(int savedCustomerId, boolean isInternationalTransaction) {
        this.savedCustomerId = savedCustomerId;
        this.isInternationalTransaction = isInternationalTransaction;
    }

    /**
     * Reapplies visibility so the transaction id and date rows follow the new flag right away.
     */
    public void SetIsTransactionPage(boolean isTransactionPage) {
        this.isTransactionPage = isTransactionPage;
        UpdateVisibilityOfLayouts();
    }

    /**
     * Shows or hides rows from the current flags. A row is visible when its condition holds and
     * GONE otherwise: agentId > 0, savedCustomerId > 0, the premium flag, and the transaction-page
     * flag.
     */
    private void UpdateVisibilityOfLayouts() {
        int agentVisibility = (agentId > 0 ? View.VISIBLE : View.GONE);
        int transactionVisibility = (IsTransactionPage() ? View.VISIBLE : View.GONE);
        int customerVisibility = (savedCustomerId > 0 ? View.VISIBLE : View.GONE);
        int premiumVisibility = (IsPremiumCustomer() ? View.VISIBLE : View.GONE);
        if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue()
                || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {

            // In international mode this method changes nothing for agents; ShowLimits sets those
            // rows when the response arrives.
            if (!SessionManager.getIsInternationalTransaction(context)
                    && !isInternationalTransaction) {
                ll_AgentDailyLimit.setVisibility(agentVisibility);
                ll_CustomerDailyLimitCash.setVisibility(customerVisibility);
                ll_CustomerTransactionLimitCash.setVisibility(customerVisibility);
                // Account, deposit, withdrawal, balance and swap rows follow the premium flag
                // only, whether or not a customer is selected.
                ll_CustomerDailyLimitAccount.setVisibility(premiumVisibility);
                ll_CustomerTransactionLimitAccount.setVisibility(premiumVisibility);
                ll_DepositLimit.setVisibility(premiumVisibility);
                ll_WithdrawalLimit.setVisibility(premiumVisibility);
                ll_CustomerBalance.setVisibility(premiumVisibility);
                ll_SwapTransactionLimit.setVisibility(premiumVisibility);
                ll_SwapDailyLimit.setVisibility(premiumVisibility);
            }
        } else if (SessionManager.getUserType(context) == Constants.enUserTypes.CardUser.getValue()) {
            // Card users only have their transaction rows toggled here.
            ll_TransactionId.setVisibility(transactionVisibility);
            ll_TransactionDate.setVisibility(transactionVisibility);
        } else {
            ll_AgentDailyLimit.setVisibility(View.GONE);
            ll_InternationalAgentDailyLimit.setVisibility(View.GONE);
            ll_TransactionId.setVisibility(transactionVisibility);
            ll_TransactionDate.setVisibility(transactionVisibility);

            // 8 is View.GONE. When the date row is gone, the swap transaction row is placed below
            // the customer balance row. The rule is only ever added, so it stays on the params
            // after the date row becomes visible again.
            if (ll_TransactionDate.getVisibility() == 8) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_SwapTransactionLimit.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.ll_CustomerBalance);
                ll_SwapTransactionLimit.setLayoutParams(params);
            }

        }
    }
}
