/*
 * Provides a slide-in panel that shows balances and limits for the signed-in user, and a tab that
 * opens and closes it. A tap on the tab flips is_click. Opening moves the panel on screen and
 * requests the balance with the tag "getbalance". Closing moves the panel back to its off-screen
 * margin and resets the tab. Service replies come back through onRequestCompleted, which routes
 * each tag to ShowLimits or ShowTransactionNumber to fill the rows for the session's user type.
 * UpdateVisibilityOfLayouts decides which rows show from agentId, savedCustomerId,
 * isPremiumCustomer and isTransactionPage, and it runs again whenever a setter changes one of
 * these.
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

public class CustomAnimationBarNew extends RelativeLayout implements View.OnClickListener,IServiceInvokerCallback {
    Activity activity;
    /**
     * True while the panel is open; onClick flips it on each tap of the tab.
     */
    boolean is_click = false;
    int width =0;
    int height = 0;
    private int listCounter;
    /**
     * mMarginLeft holds the panel's closed left margin (the display width). mMarginKnown and
     * mMarginRight keep their initial 0 in this class.
     */
    private int mMarginKnown = 0,mMarginLeft=0,mMarginRight=0;
    private boolean isTransactionPage = false;
    /**
     * Customer id sent with the balance request for agent users; 0 until SetCustomerProperties
     * sets it, and 0 also hides the customer cash rows.
     */
    private int savedCustomerId = 0;
    private boolean isPremiumCustomer = false;
    private int agentId =0;
    public Context context;
    private RelativeLayout myImageView;
    private LinearLayout Clip2;
    float initialX=0;
    View view;
    private CustomTextView txtAgentDailyLimit;
    private CustomTextView txtAgentPendingCommission;
    private CustomTextView txtAgentBalanceLimit;
    private CustomTextView txtCustomerDailyLimitCash;
    private CustomTextView txtCustomerTransactionLimitCash;
    private CustomTextView txtCustomerDailyLimitAccount;
    private CustomTextView txtCustomerTransactionLimitAccount;
    private CustomTextView txtSwapmeOutLimit;
    private LinearLayout ll_remainingdailyfreeoutgoingswap;
    private LinearLayout ll_Remainingdailyfreeincomingswaps;
    private CustomTextView txtRemainingdailyfreeincomingswaps;
    private CustomTextView txtremainingdailyfreeoutgoingswap;
    private CustomTextView txtDepositLimit;
    private CustomTextView txtWithdrawalLimit;
    private CustomTextView txtCustomerBalance;
    private CustomTextView txtTransactionId;
    private CustomTextView txtTransactionDate;
    private CustomTextView txtSwapDailyLimit;
    private CustomTextView txtSwapTransactionLimit;
    private LinearLayout ll_AgentBalance;
    private LinearLayout ll_AgentDailyLimit;
    private LinearLayout ll_AgentPendingCommission;
    private LinearLayout ll_CustomerDailyLimitCash;
    private LinearLayout ll_CustomerTransactionLimitCash;
    private LinearLayout ll_CustomerDailyLimitAccount;
    private LinearLayout ll_CustomerTransactionLimitAccount;
    private LinearLayout ll_DepositLimit;
    private LinearLayout ll_WithdrawalLimit;
    private LinearLayout ll_CustomerBalance;
    private LinearLayout ll_TransactionId;
    private LinearLayout ll_TransactionDate;
    private LinearLayout ll_SwapDailyLimit;
    private LinearLayout ll_SwapTransactionLimit;
    private LinearLayout ll_SwapmeOutLimit;
    /**
     * Filled with every animated value of the last close animation and cleared when the next close
     * starts; slideToLeftCustom reads its size to pick the open animation's value.
     */
    ArrayList<Integer> marginList;


    /**
     * Inflates the panel layout into this view, looks up every row and text view, puts the panel
     * just off the right edge of the screen and the tab at -35 dp, then runs a first visibility
     * pass with no customer set.
     */
    public CustomAnimationBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (!isInEditMode()) {
            this.setVisibility(View.VISIBLE);
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.quick_play_screen_new, this, true);
        // Read once here so the first UpdateVisibilityOfLayouts pass can decide the agent daily
        // limit row; GetBalance reads it again before each request.
        agentId = SessionManager.getAgentId(context);
        myImageView = (RelativeLayout) findViewById(R.id.Clip);
        Clip2 = (LinearLayout)findViewById(R.id.Clip2);
        view = findViewById(R.id.view);

        // Europe sessions get the white tab and open-menu backgrounds, all others the green ones;
        // the language check further down can replace the tab background again.
        if (SessionManager.getContinentId(context) == Constants.enContinents.Europe.getValue()) {
            Clip2.setBackgroundResource(R.drawable.my_limits_menu_white);
            view.setBackground(getResources().getDrawable(R.drawable.mylimit_open_menu_white));
        } else {
            Clip2.setBackgroundResource(R.drawable.my_limits_menu_new_green);
            view.setBackground(getResources().getDrawable(R.drawable.mylimit_openmenu_green));
        }
        txtAgentDailyLimit = (CustomTextView)findViewById(R.id.txtAgentDailyLimit);
        txtAgentPendingCommission = (CustomTextView)findViewById(R.id.txtAgentPendingCommission);
        txtAgentBalanceLimit = (CustomTextView)findViewById(R.id.txtAgentBalanceLimit);

        txtCustomerDailyLimitCash = (CustomTextView)findViewById(R.id.txtCustomerDailyLimitCash);
        txtCustomerTransactionLimitCash = (CustomTextView)findViewById(R.id.txtCustomerTransactionLimitCash);
        txtCustomerDailyLimitAccount = (CustomTextView)findViewById(R.id.txtCustomerDailyLimitAccount);
        txtCustomerTransactionLimitAccount = (CustomTextView)findViewById(R.id.txtCustomerTransactionLimitAccount);
        txtSwapmeOutLimit = (CustomTextView)findViewById(R.id.txtSwapmeOutLimit);
        ll_remainingdailyfreeoutgoingswap = (LinearLayout)findViewById(R.id.ll_remainingdailyfreeoutgoingswap);
        ll_Remainingdailyfreeincomingswaps = (LinearLayout)findViewById(R.id.ll_Remainingdailyfreeincomingswaps);
        txtRemainingdailyfreeincomingswaps = (CustomTextView)findViewById(R.id.txtRemainingdailyfreeincomingswaps);
        txtremainingdailyfreeoutgoingswap = (CustomTextView)findViewById(R.id.txtremainingdailyfreeoutgoingswap);
        txtDepositLimit = (CustomTextView)findViewById(R.id.txtDepositLimit);
        txtWithdrawalLimit = (CustomTextView)findViewById(R.id.txtWithdrawalLimit);
        txtCustomerBalance = (CustomTextView)findViewById(R.id.txtCustomerBalance);
        txtTransactionId = (CustomTextView)findViewById(R.id.txtTransactionId);
        txtTransactionDate = (CustomTextView)findViewById(R.id.txtTransactionDate);
        txtSwapDailyLimit = (CustomTextView)findViewById(R.id.txtSwapDailyLimit);
        txtSwapTransactionLimit = (CustomTextView)findViewById(R.id.txtSwapTransactionLimit);

        ll_AgentBalance = (LinearLayout)findViewById(R.id.ll_AgentBalance);
        ll_AgentDailyLimit = (LinearLayout)findViewById(R.id.ll_AgentDailyLimit);
        ll_AgentPendingCommission = (LinearLayout)findViewById(R.id.ll_AgentPendingCommission);
        ll_CustomerDailyLimitCash = (LinearLayout)findViewById(R.id.ll_CustomerDailyLimitCash);
        ll_CustomerTransactionLimitCash = (LinearLayout)findViewById(R.id.ll_CustomerTransactionLimitCash);
        ll_CustomerDailyLimitAccount = (LinearLayout)findViewById(R.id.ll_CustomerDailyLimitAccount);
        ll_CustomerTransactionLimitAccount = (LinearLayout)findViewById(R.id.ll_CustomerTransactionLimitAccount);
        ll_DepositLimit = (LinearLayout)findViewById(R.id.ll_DepositLimit);
        ll_WithdrawalLimit = (LinearLayout)findViewById(R.id.ll_WithdrawalLimit);
        ll_CustomerBalance = (LinearLayout)findViewById(R.id.ll_CustomerBalance);
        ll_TransactionId = (LinearLayout)findViewById(R.id.ll_TransactionId);
        ll_TransactionDate = (LinearLayout)findViewById(R.id.ll_TransactionDate);
        ll_SwapDailyLimit = (LinearLayout)findViewById(R.id.ll_SwapDailyLimit);

        ll_SwapTransactionLimit = (LinearLayout)findViewById(R.id.ll_SwapTransactionLimit);
        ll_SwapmeOutLimit = (LinearLayout)findViewById(R.id.ll_SwapmeOutLimit);
        // Raises the panel and the tab above the other inflated children so they draw on top and
        // receive taps.
        myImageView.bringToFront();
        Clip2.bringToFront();

        myImageView.setOnClickListener(this);
        Clip2.setOnClickListener(this);

        marginList=new ArrayList<Integer>();

        myImageView.setVisibility(VISIBLE);
        // Screen size in pixels; only the width is used afterwards, as the panel's closed margin.
        Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
        width = display.getWidth();
        height =display.getHeight();

        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A left margin equal to the screen width puts the panel's left edge at the right border,
        // so it starts out of view.
        localLayoutParams.leftMargin = width;
        mMarginLeft = width;
        myImageView.setLayoutParams(localLayoutParams);


        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)Clip2.getLayoutParams();
        // The tab starts at -35 dp, the same position slideToRightCustom restores after each
        // close. At 480 dpi this is -35 * 3 = -105 px.
        relativeParams.leftMargin = convertDpToPixel(-35,this.context);
        Clip2.setLayoutParams(relativeParams);
        // With no customer and both flags false, an agent sees only the agent daily limit row (if
        // agentId > 0) among the rows this method controls, and other non-card users see no
        // transaction rows.
        UpdateVisibilityOfLayouts();

        String currentLanguage = SessionManager.getAppLanguage(context);
        // For French the tab gets its own background whatever the continent; only the tab is
        // affected, not the open-menu view background set above.
        if (currentLanguage.equals("fr")) {
            Clip2.setBackgroundResource(R.drawable.my_limits_menu_french);
        }else{
            if (SessionManager.getContinentId(context) == Constants.enContinents.Europe.getValue()) {
                Clip2.setBackgroundResource(R.drawable.my_limits_menu_white);
            } else {
                Clip2.setBackgroundResource(R.drawable.my_limits_menu_new_green);
            }
        }
    }

    /**
     * Creates the view without inflating the layout, so every view field stays null and the
     * continent, margin and language setup above does not happen.
     */
    public CustomAnimationBarNew(Context context) {
        super(context);
    }
    /**
     * Sends one balance and limit request whose second id depends on the user type. Agents and
     * cashier agents send savedCustomerId, card users send their card user id, and every other
     * user sends the VIP customer id. The tag "getbalance" and this callback route the reply to
     * ShowLimits.
     */
    private void GetBalance() {
        String timeZone;
        // Re-read so a change of agent in the session since construction is sent with the request.
        agentId = SessionManager.getAgentId(context);

        if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue()
                || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {
            int countryCodeId = SessionManager.getCountryCodeId(context);
            timeZone = SessionManager.getTimeZoneInfo(context);

            ServiceBusiness.GetBalanceLimit(agentId, savedCustomerId, countryCodeId, timeZone, context, this, "getbalance");
        } else if (SessionManager.getUserType(context) == Constants.enUserTypes.CardUser.getValue()) {
            int cardUserId= SessionManager.getCardUserId(context);
            int countryCodeId = SessionManager.getCountryCodeId(context);
            timeZone = SessionManager.getTimeZoneInfo(context);

            ServiceBusiness.GetBalanceLimit(agentId, cardUserId, countryCodeId, timeZone, context, this, "getbalance");
        } else {
            int vipCustomerId= SessionManager.getVIPCustomerId(context);
            int countryCodeId = SessionManager.getCountryCodeId(context);
            timeZone = SessionManager.getTimeZoneInfo(context);

            ServiceBusiness.GetBalanceLimit(agentId, vipCustomerId, countryCodeId, timeZone, context, this, "getbalance");
        }
    }

    /**
     * Asks for the next transaction number with the tag "transaction_number", so
     * onRequestCompleted passes the reply to ShowTransactionNumber.
     */
    private void callGetTransactionNumberService() {
        ServiceBusiness.GetNextTransactionNumber(context,this,"transaction_number");
    }

    private void init(Context context, Activity activity) {
        this.activity = activity;
    }

    /**
     * Only taps on the tab (id Clip2) act. The panel is registered too, but its id is Clip, so
     * taps on it fall through with no effect. The first tap opens and the next closes, alternating
     * on is_click.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.Clip2) {
            if (!is_click) {
                is_click = true;
                myImageView.setVisibility(View.VISIBLE);
                this.view.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)Clip2.getLayoutParams();
                // Integer division makes the dp offset step in whole multiples of 480 px of screen
                // width. For a 1080 px width: 1080/480 = 2, * 8 = 16, / 1.5 = 10.67 dp, which is
                // 32 px at 480 dpi. For 720 px: 720/480 = 1, * 8 = 8 dp, which is 16 px at 320
                // dpi.
                if(mMarginLeft > 800){
                    relativeParams.leftMargin = convertDpToPixel((mMarginLeft/480)*8/1.5f,context);
                }else{
                    relativeParams.leftMargin = convertDpToPixel((mMarginLeft/480)*8,context);
                }
                Clip2.setLayoutParams(relativeParams);
                // Opening also fires the balance request, so each open refreshes the figures.
                slideToLeftCustom();
            } else if (is_click) {
                // Hides the open-menu view at once, before the close animation runs.
                is_click = false;
                this.view.setVisibility(View.GONE);
                // Passing true lets the close animation put the panel back at its off-screen
                // margin.
                slideToRightCustom(true);
            }
        }
    }

    /**
     * Scales dp by densityDpi / 160 and truncates toward zero. For example, 10.67 dp at 480 dpi
     * gives 32.0 px, and -35 dp at 320 dpi gives -70 px.
     */
    private int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Refreshes row visibility so the panel opens with the rows for the current customer and page.
     * It then runs a 500 ms animator and starts the balance request without waiting for the
     * animation to end; the reply arrives later in onRequestCompleted.
     */
    private void slideToLeftCustom() {
        Log.e("slideToLeftCustom:","in slideToLeftCustom:");
        UpdateVisibilityOfLayouts();
        final RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Points at the last recorded close value; -1 when no close has run yet.
        listCounter = marginList.size()-1 ;
        Log.e("marginList Size",String.valueOf(marginList.size()));
        // Chooses 0 when no close animation has recorded values yet, otherwise mMarginRight.
        ValueAnimator va = ValueAnimator.ofInt((marginList.size()==0)?0:mMarginRight);
        va.setDuration(500);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the same 30 px left margin and ignores the animated value, so
                // the panel stays 30 px from the left while the animator runs.
                localLayoutParams.leftMargin = 30;
                myImageView.setLayoutParams(localLayoutParams);

            }
        });
        va.start();

        GetBalance();
    }

    /**
     * Clears the values recorded by the previous close, then records each animated value of a 250
     * ms animator into marginList. When isMargin is true, frames whose value is at or below
     * mMarginKnown move the panel back to mMarginLeft, which is off screen.
     */
    private void slideToRightCustom(final boolean isMargin) {
        Log.e("slideToRightCustom:","in slideToRightCustom:");
        listCounter=0;
        marginList.clear();
        final RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        ValueAnimator va = ValueAnimator.ofInt(mMarginRight);
        va.setDuration(250);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int i = (Integer) animation.getAnimatedValue();
                marginList.add(i);
                 if(isMargin && i <= mMarginKnown) {
                       localLayoutParams.leftMargin = mMarginLeft;
                      myImageView.setLayoutParams(localLayoutParams);
                 }
            }
        });
        va.start();
        // The tab returns to -35 dp at once, not animated, while the panel animation is still
        // running.
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)Clip2.getLayoutParams();
        relativeParams.leftMargin = convertDpToPixel(-35,context);
        Clip2.setLayoutParams(relativeParams);
    }

    /**
     * true hides the whole widget, the panel and the tab. false shows the widget and the tab but
     * leaves the panel's own visibility as it was. is_click is not changed, so the next tap
     * carries on from the earlier open or closed state.
     */
    public void HideLimitmenu(boolean ishide) {
        if (ishide == true) {
            this.setVisibility(View.GONE);
            myImageView.setVisibility(GONE);
            Clip2.setVisibility(GONE);
        } else {
            Clip2.setVisibility(VISIBLE);
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the balance reply and fills rows by user type. getString and getBoolean throw on a
     * missing key; the catch then stops filling, and rows already set keep their new values while
     * the rest keep their old ones.
     */
    private void ShowLimits(String data) {
        JSONObject jsonobj;

        try {
            jsonobj = new JSONObject(data);

            if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue()
                    || SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {
                ll_CustomerBalance.setVisibility(View.GONE);
                ll_SwapTransactionLimit.setVisibility(View.GONE);
                ll_SwapDailyLimit.setVisibility(View.GONE);
                ll_remainingdailyfreeoutgoingswap.setVisibility(View.GONE);
                ll_Remainingdailyfreeincomingswaps.setVisibility(View.GONE);
                ll_SwapmeOutLimit.setVisibility(View.GONE);

                // The raw server string goes into the session before formatting; only the text
                // view gets the FormatDouble form.
                SessionManager.setBalance(jsonobj.getString("AgentBalance"), context);

                txtAgentDailyLimit.setText(UtilHelper.FormatDouble(jsonobj.getString("AgentDailyLimit")));

                // The server decides with DisplayBalance whether the agent sees a balance row;
                // when it is false the row is hidden and its old text is not replaced.
                if (jsonobj.getBoolean("DisplayBalance")) {
                    ll_AgentBalance.setVisibility(View.VISIBLE);
                    txtAgentBalanceLimit.setText(UtilHelper.FormatDouble(jsonobj.getString("AgentBalance")));
                } else
                    ll_AgentBalance.setVisibility(View.GONE);

                // Only plain agents get the pending commission row; for cashier agents this method
                // leaves that row's visibility and text alone.
                if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue()) {
                    txtAgentPendingCommission.setText(UtilHelper.FormatDouble(jsonobj.getString("AgentPendingCommission")));
                    ll_AgentPendingCommission.setVisibility(View.VISIBLE);
                }

                txtCustomerDailyLimitCash.setText(UtilHelper.FormatDouble(jsonobj.getString("CustomerDailyLimitCash")));
                txtCustomerTransactionLimitCash.setText(UtilHelper.FormatDouble(jsonobj.getString("CustomerTransactionLimitCash")));
                txtCustomerDailyLimitAccount.setText(UtilHelper.FormatDouble(jsonobj.getString("CustomerDailyLimitAccount")));
                txtCustomerTransactionLimitAccount.setText(UtilHelper.FormatDouble(jsonobj.getString("CustomerTransactionLimitAccount")));

                txtDepositLimit.setText(UtilHelper.FormatDouble(jsonobj.getString("DailyDepositLimit")));
                txtWithdrawalLimit.setText(UtilHelper.FormatDouble(jsonobj.getString("DailyWithdrawalLimit")));
            } else if (SessionManager.getUserType(context) == Constants.enUserTypes.CardUser.getValue()) {
                // Card users see none of these limit rows. Marking the page as a transaction page
                // does not call UpdateVisibilityOfLayouts, so the transaction rows follow only on
                // the next visibility pass.
                ll_remainingdailyfreeoutgoingswap.setVisibility(View.GONE);
                ll_Remainingdailyfreeincomingswaps.setVisibility(View.GONE);
                ll_AgentBalance.setVisibility(View.GONE);
                ll_AgentDailyLimit.setVisibility(View.GONE);
                ll_CustomerDailyLimitCash.setVisibility(View.GONE);
                ll_CustomerTransactionLimitCash.setVisibility(View.GONE);
                ll_CustomerDailyLimitAccount.setVisibility(View.GONE);
                ll_CustomerTransactionLimitAccount.setVisibility(View.GONE);
                ll_DepositLimit.setVisibility(View.GONE);
                ll_WithdrawalLimit.setVisibility(View.GONE);
                ll_CustomerBalance.setVisibility(View.GONE);
                ll_SwapTransactionLimit.setVisibility(View.GONE);
                ll_SwapDailyLimit.setVisibility(View.GONE);
                isTransactionPage = true;
            } else {

                // Africa sessions show the balance and cash and account limits and hide the swap,
                // free swap, agent balance, deposit and withdrawal rows. Other sessions below also
                // fill the swap figures and store both swap limits in the session.
                if (SessionManager.getIsAfrica(context)) {
                    SessionManager.setBalance(jsonobj.getString("CustomerBalance"), context);
                    String balance = UtilHelper.FormatDouble(jsonobj.getString("CustomerBalance"));
                    // A formatted negative zero is shown as "0.00"; the session keeps the raw
                    // server string.
                    if (balance.equals("-0.00"))
                        balance = "0.00";

                    txtCustomerBalance.setText(balance);
                    txtCustomerDailyLimitCash.setText(UtilHelper.FormatDouble(jsonobj.getString("CustomerDailyLimitCash")));
                    txtCustomerTransactionLimitCash.setText(UtilHelper.FormatDouble(jsonobj.getString("CustomerTransactionLimitCash")));
                    txtCustomerDailyLimitAccount.setText(UtilHelper.FormatDouble(jsonobj.getString("CustomerDailyLimitAccount")));
                    txtCustomerTransactionLimitAccount.setText(UtilHelper.FormatDouble(jsonobj.getString("CustomerTransactionLimitAccount")));

                    ll_SwapTransactionLimit.setVisibility(View.GONE);
                    ll_SwapDailyLimit.setVisibility(View.GONE);
                    ll_SwapmeOutLimit.setVisibility(View.GONE);

                    ll_remainingdailyfreeoutgoingswap.setVisibility(View.GONE);
                    ll_Remainingdailyfreeincomingswaps.setVisibility(View.GONE);
                    ll_AgentBalance.setVisibility(View.GONE);


                    ll_DepositLimit.setVisibility(View.GONE);
                    ll_WithdrawalLimit.setVisibility(View.GONE);
                } else {

                    // Free swap counts go through FormatDouble like the amounts; the visibility of
                    // these two free swap rows is not set in this branch.
                    txtRemainingdailyfreeincomingswaps.setText(UtilHelper.FormatDouble(jsonobj.getString("RemainingFreeIncomingSwaps")));
                    txtremainingdailyfreeoutgoingswap.setText(UtilHelper.FormatDouble(jsonobj.getString("RemainingFreeOutgoingSwaps")));
                    txtSwapmeOutLimit.setText(UtilHelper.FormatDouble(jsonobj.getString("SwapMeDailyOutgoingLimit")));
                    ll_AgentBalance.setVisibility(View.GONE);
                    txtAgentDailyLimit.setText(UtilHelper.FormatDouble(jsonobj.getString("AgentDailyLimit")));
                    txtCustomerDailyLimitCash.setText(UtilHelper.FormatDouble(jsonobj.getString("CustomerDailyLimitCash")));
                    txtCustomerTransactionLimitCash.setText(UtilHelper.FormatDouble(jsonobj.getString("CustomerTransactionLimitCash")));
                    txtCustomerDailyLimitAccount.setText(UtilHelper.FormatDouble(jsonobj.getString("CustomerDailyLimitAccount")));
                    txtCustomerTransactionLimitAccount.setText(UtilHelper.FormatDouble(jsonobj.getString("CustomerTransactionLimitAccount")));
                    ll_DepositLimit.setVisibility(View.GONE);
                    ll_WithdrawalLimit.setVisibility(View.GONE);

                    SessionManager.setBalance(jsonobj.getString("CustomerBalance"),context);
                    String balance = UtilHelper.FormatDouble(jsonobj.getString("CustomerBalance"));
                    if (balance.equals("-0.00"))
                        balance = "0.00";

                    txtCustomerBalance.setText(balance);
                    txtSwapTransactionLimit.setText(UtilHelper.FormatDouble(jsonobj.getString("SwapTransactionLimit")));
                    // The raw limit strings are saved to the session before SwapDailyLimit is
                    // shown on screen.
                    SessionManager.setSwapTransactionLimit(jsonobj.getString("SwapTransactionLimit"),context);
                    SessionManager.setSwapDailyLimit(jsonobj.getString("SwapDailyLimit"),context);
                    txtSwapDailyLimit.setText(UtilHelper.FormatDouble(jsonobj.getString("SwapDailyLimit")));

                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the transaction number from the reply and today's device date as two-digit day, month
     * and year joined by hyphens, formatted in the default locale.
     */
    private void ShowTransactionNumber(String data) {

        JSONObject jsonobj;

        try {
            jsonobj = new JSONObject(data);

            // Only the text view is made visible; the surrounding row still follows
            // isTransactionPage through UpdateVisibilityOfLayouts.
            txtTransactionId.setVisibility(View.VISIBLE);
            txtTransactionId.setText(jsonobj.getString("TransactionNumber"));

            SimpleDateFormat dateFormatLocal = new SimpleDateFormat("dd-MM-yy");
            String todaysDate = dateFormatLocal.format(new Date());
            txtTransactionDate.setText(todaysDate);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a reply by its tag, ignoring case. The two checks are separate ifs, not else-if, and
     * any other tag is ignored.
     */
    public void onRequestCompleted(String result, String method) {

        if (method.equalsIgnoreCase("getbalance")){
            ShowLimits(result);
        } if (method.equalsIgnoreCase("transaction_number")){
            ShowTransactionNumber(result);
        }

    }

    private boolean IsPremiumCustomer(){

        return isPremiumCustomer;
    }

    private boolean IsTransactionPage(){

        return isTransactionPage;
    }

    /**
     * The customer id takes effect in the next agent balance request, and both values decide the
     * agent rows on the visibility pass that follows. For example, id 12 and not premium shows the
     * cash limit rows and hides the account, deposit, withdrawal, balance and swap rows.
     */
    public void SetCustomerProperties(int customerId, boolean isPremiumCustomer)
    {
        this.savedCustomerId = customerId;
        this.isPremiumCustomer = isPremiumCustomer;
        UpdateVisibilityOfLayouts();
    }
    /**
     * Sets the flag and reapplies visibility so the transaction id and date rows follow it at
     * once.
     */
    public void SetIsTransactionPage(boolean isTransactionPage){
        this.isTransactionPage = isTransactionPage;
        UpdateVisibilityOfLayouts();
    }
    /**
     * Turns the four inputs into VISIBLE or GONE and applies them by user type. Agents and cashier
     * agents use the agent, customer and premium rules. Card users only toggle the transaction
     * rows. All other users hide the agent daily limit row and toggle the transaction rows.
     * ShowLimits can later hide rows that this method showed.
     */
    private void UpdateVisibilityOfLayouts() {

        // agentId comes from the session at construction or at the last GetBalance, so a session
        // with no agent (id 0 or below) hides the agent daily limit row.
        int agentBalanceVisibility = ((this.agentId > 0) ? VISIBLE : GONE);
        int transactionPageVisibility = ((IsTransactionPage()) ? VISIBLE : GONE);
        int customerIDvisibility = ((this.savedCustomerId > 0) ? VISIBLE : GONE);
        int isPremiumCustomerVisibility = ((IsPremiumCustomer()) ? VISIBLE : GONE);

        if (SessionManager.getUserType(context) == Constants.enUserTypes.Agent.getValue() ||
                SessionManager.getUserType(context) == Constants.enUserTypes.CashierAgent.getValue()) {
            ll_AgentDailyLimit.setVisibility(agentBalanceVisibility);
            ll_CustomerDailyLimitCash.setVisibility(customerIDvisibility);
            ll_CustomerTransactionLimitCash.setVisibility(customerIDvisibility);
            ll_CustomerDailyLimitAccount.setVisibility(isPremiumCustomerVisibility);
            ll_CustomerTransactionLimitAccount.setVisibility(isPremiumCustomerVisibility);
            ll_DepositLimit.setVisibility(isPremiumCustomerVisibility);
            ll_WithdrawalLimit.setVisibility(isPremiumCustomerVisibility);
            ll_CustomerBalance.setVisibility(isPremiumCustomerVisibility);
            ll_SwapTransactionLimit.setVisibility(isPremiumCustomerVisibility);
            ll_SwapDailyLimit.setVisibility(isPremiumCustomerVisibility);

        } else if (SessionManager.getUserType(context) == Constants.enUserTypes.CardUser.getValue()) {


        ll_TransactionId.setVisibility(transactionPageVisibility);
            ll_TransactionDate.setVisibility(transactionPageVisibility);
        }  else  {
            ll_AgentDailyLimit.setVisibility(GONE);

            ll_TransactionId.setVisibility(transactionPageVisibility);
            ll_TransactionDate.setVisibility(transactionPageVisibility);

            /* When the transaction date row is hidden, anchor the swap limit row below the customer balance
             * so the remaining rows still show with the complete background.
             */

            if(ll_TransactionDate.getVisibility() == GONE){
                // The BELOW rule is only ever added, so it stays after the transaction date row
                // becomes visible again.
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)ll_SwapTransactionLimit.getLayoutParams();
                relativeParams.addRule(RelativeLayout.BELOW, R.id.ll_CustomerBalance);
                ll_SwapTransactionLimit.setLayoutParams(relativeParams);
            }
        }
    }
}
