/*
 * Builds the home screen with tabs: the top and bottom bars, a Quick Pay total shown only to
 * receiver users, a two-page pager (transactions at position 0, others at position 1), and a
 * banner pager for the password and e-mail messages. StartMessageTimer fills the banner pager
 * through showPasswordExpiry and showEmailVerification, which share the fragments2 list. It then
 * schedules a Timer whose task posts to the main-thread handler, so only the UI thread changes the
 * banner page. onPageSelected refreshes the others page each time it is opened. onDestroy stops
 * the timer and drops any posted flip.
 */
package sspp.okapi;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.BottomBarView;
import sspp.okapi.widget.CustomActionBarWithTabs;
import sspp.okapi.widget.EmailFragment;
import sspp.okapi.widget.FragmentAdapterErrors;
import sspp.okapi.widget.FragmentPagerAdapter;
import sspp.okapi.widget.NonSwipableScrollview;
import sspp.okapi.widget.OthersFragment;
import sspp.okapi.widget.PasswordFragment;
import sspp.okapi.widget.TransactionFragment;

/**
 * Home for users outside Europe: the tabbed top bar over a pager with the transactions tab and the
 * others tab. The transactions tab runs the start-up chain and calls back here for the e-mail and
 * password banners, which work as on EuropeDashboard.
 */
public class MainActivityWithTabs extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so it holds the pager of whichever instance of this activity ran onCreate last.
     */
    public static ViewPager pager2;
    public TextView pendingQuickpayTransfersValue;
    CustomActionBarWithTabs topbar;
    /**
     * Shows the fragments2 pages; the timer task moves its current item between 0 and 1.
     */
    NonSwipableScrollview fragment_errorMessage;
    /**
     * Kept as a field so that onPageSelected refreshes the same instance that was handed to the
     * pager adapter.
     */
    OthersFragment others;
    /**
     * Grows by one page on each showPasswordExpiry or showEmailVerification call, so one
     * StartMessageTimer call adds two pages, password first.
     */
    List<Fragment> fragments2 = new ArrayList<Fragment>();
    /**
     * Static and shared by all instances; StartMessageTimer cancels the previous task before it
     * makes a new one.
     */
    private static TimerTask timertask;
    private Timer timer;
    /**
     * Created with the activity on the main thread, so runnables posted from the Timer thread run
     * where views may be touched.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_with_tabs);

        topbar = (CustomActionBarWithTabs) findViewById(R.id.topbar);
        fragment_errorMessage = (NonSwipableScrollview) findViewById(R.id.fragment_errorMessage);
        ((BottomBarView) findViewById(R.id.bottomtabbar)).SetVisible();

        // Company customers see the Quick Pay transfers waiting for them.
        pendingQuickpayTransfersValue = (TextView) findViewById(R.id.pendingQuickpayTransfersValue);
        // True only when the session's user type equals the ReceiverUser value; every other type
        // hides the Quick Pay row.
        boolean isCC = SessionManager.getUserType(this) == Constants.enUserTypes.ReceiverUser.getValue();
        findViewById(R.id.ll_pendingQuickpay).setVisibility(isCC ? View.VISIBLE : View.GONE);
        // The text is built only for receiver users, as the received currency, a space, and the
        // formatted pending amount.
        if (isCC)
            pendingQuickpayTransfersValue.setText(SessionManager.getCurrencyReceived(this) + " " + UtilHelper.FormatDouble(SessionManager.getPendingQuickPayTransfers(this)));

        // Instantiated before the adapter is built, so that the others field and page 1 of the
        // pager are the same fragment.
        others = (OthersFragment) Fragment.instantiate(this, OthersFragment.class.getName());
        pager2 = (ViewPager) findViewById(R.id.pager2);
        // List order sets the positions: index 0 is the transactions page and index 1 is the
        // others page that onPageSelected checks for.
        pager2.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                Arrays.asList(Fragment.instantiate(this, TransactionFragment.class.getName()), (Fragment) others)));
        // Registers this activity, so onPageSelected runs on every page change.
        pager2.addOnPageChangeListener(this);
    }

    /**
     * Taps on the tabs are ignored while the top bar's menu is open.
     */
    public boolean isTopBarClicked() {
        return topbar.is_click;
    }

    public void setCurrencyToUSD() {
        topbar.changeCurrencyToUSD();
    }

    /**
     * Adds the password page and the e-mail page, then flips between them every five seconds.
     */
    public void StartMessageTimer() {
        // Password first and e-mail second, so they become pages 0 and 1, the two items the timer
        // switches between.
        showPasswordExpiry();
        showEmailVerification();
        // Cancelling the old task and timer before new ones are made keeps a second call from
        // leaving two timers flipping the same pager.
        if (timertask != null) {
            timertask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        timertask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // With a single page nothing flips; when repeated calls add more than two
                        // pages, only items 0 and 1 are ever shown.
                        if (fragments2.size() > 1) {
                            // Item 1 goes to 0, and any other item goes to 1; for example, 0 → 1 →
                            // 0 on each tick.
                            fragment_errorMessage.setCurrentItem(fragment_errorMessage.getCurrentItem() == 1 ? 0 : 1);
                        }
                    }
                });
            }
        };
        timer = new Timer();
        // The first flip comes 5000 ms after scheduling, and then one follows every 5000 ms.
        timer.schedule(timertask, 5000, 5000);
    }

    public void showEmailVerification() {
        fragments2.add(Fragment.instantiate(this, EmailFragment.class.getName()));
        // A new adapter over the whole list replaces the old one each time; after
        // StartMessageTimer this FragmentPagerAdapter is the one left on the banner pager.
        fragment_errorMessage.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments2));
    }

    public void showPasswordExpiry() {
        fragments2.add(Fragment.instantiate(this, PasswordFragment.class.getName()));
        // Uses FragmentAdapterErrors; in StartMessageTimer this adapter is replaced at once by the
        // one that showEmailVerification sets.
        fragment_errorMessage.setAdapter(new FragmentAdapterErrors(getSupportFragmentManager(), fragments2));
    }

    public void hideErrors() {
        fragment_errorMessage.setVisibility(View.GONE);
    }

    public void ShowErrors() {
        fragment_errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * The others tab reads the overdraft flag and the message count that the transactions tab's
     * start-up chain stored, so it is refreshed each time it is shown.
     */
    @Override
    public void onPageSelected(int position) {
        // Position 1 is the others page, from the list order given in onCreate; position 0
        // triggers nothing.
        if (position == 1) {
            others.viewOverdraft(this);
            others.changeMessageCountTextForPc(this);
            others.changeMessageCountTextForAgents(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Request results are not handled in this activity.
     */
    @Override
    public void onRequestCompleted(String response, String tag) {
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer drops its scheduled task, and setting it to null keeps the object
        // from being reused.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Removes any flip already posted but not yet run, so none touches the banner pager after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
