/*
 * Shows a help screen of feature tiles. Tapping a tile opens an overlay panel that explains the
 * feature or lists service details. A shared backdrop image is shown with each panel.
 * Single-feature tiles reuse one title-and-description panel (fl_help), while Customers, Swap and
 * OkapiToOthers share a second panel (fl_help_customerTypes) and switch which inner section is
 * visible. Support uses its own panel, fl_support. The layout at start depends on session data:
 * the continent id controls the bottom bar and the cancel button, and the Africa flag picks
 * between the international section and the all-users section.
 */
package sspp.okapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONException;

import sspp.okapi.session.SessionManager;
import sspp.okapi.util.Constants;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.BottomBarView;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class Help extends BaseActivity implements View.OnClickListener {

    /**
     * Tappable tile rows, one per help topic. All of them are wired to this activity's onClick.
     */
    LinearLayout ibtnA2A, ibtnCalculator, ibtnOverdraft, ibtnInviteFriend, ibtnMyLimits, ibtnReports, ibtnQuickPay, ibtnDepAndWithDrawal, ibtnInsurance, ibtnCustomers, ibtnSwap, ibtnSupport,
        ibtnOkapiToOthers;
    Context context;
    CustomTextView tv_title, tv_des, tv_customer_type, txtOkapiAfricaUrl,
        txtOkapiEuropeUrl, txtSwapPayForInternational,
        txtSwapPayForInternationalDesc, tv_des_okapiToOthers;
    CustomImageButton btn_ok;
    CustomImageButton btn_custok;
    CustomImageButton btnSupportOk;
    CustomImageButton btn_ok2;
    CustomImageButton ibtn_okOkapiToOThers;
    /**
     * The three overlay panels: single-topic text, grouped sections, and support.
     */
    FrameLayout fl_help, fl_help_customerTypes, fl_support;
    /**
     * Backdrop shown behind the fl_help and fl_help_customerTypes overlays. It is hidden again by
     * each of their close buttons.
     */
    ImageView img_overlapImage;
    LinearLayout ll_customer, ll_swap, ll_okapiToOthers, ll_International;
    RelativeLayout rl_AllUsers;
    BottomBarView bottomtabbar;
    CustomImageButton btn_cancel;
    ScrollView scrollview1;

    /**
     * Overrides the BaseActivity request callback. Any response that arrives here is ignored.
     */
    @Override
    public void onRequestCompleted(String response, String flag)
        throws JSONException {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        context = this;

        scrollview1 = (ScrollView) findViewById(R.id.scrollview1);
        bottomtabbar = (BottomBarView) findViewById(R.id.bottomtabbar);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        // Europe users get no bottom tab bar. Instead, a cancel button appears at the top to leave
        // the screen, since the tab bar is not there to navigate away.
        if (SessionManager.getContinentId(context) == Constants.enContinents.Europe
            .getValue()) {
            bottomtabbar.SetHide();
            // With the tab bar hidden, the scroll view's bottom margin is set to 0 so content
            // reaches the bottom of the screen. Because the layout params object is changed in
            // place, no setLayoutParams call follows.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) scrollview1
                .getLayoutParams();
            mlp.bottomMargin = 0;
            btn_cancel.setVisibility(View.VISIBLE);
        } else {
            bottomtabbar.SetVisible();
            btn_cancel.setVisibility(View.GONE);
        }

        fl_help = (FrameLayout) findViewById(R.id.fl_help);
        fl_support = (FrameLayout) findViewById(R.id.fl_support);
        fl_help_customerTypes = (FrameLayout) findViewById(R.id.fl_help_customerTypes);

        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        txtOkapiEuropeUrl = (CustomTextView) findViewById(R.id.txtOkapiEuropeUrl);
        txtOkapiAfricaUrl = (CustomTextView) findViewById(R.id.txtOkapiAfricaUrl);
        tv_des = (CustomTextView) findViewById(R.id.tv_des);
        tv_customer_type = (CustomTextView) findViewById(R.id.tv_customerTypes);
        btn_ok = (CustomImageButton) findViewById(R.id.ibtn_ok);
        btnSupportOk = (CustomImageButton) findViewById(R.id.btnSupportOk);
        btn_ok2 = (CustomImageButton) findViewById(R.id.ibtn_ok2);
        btn_custok = (CustomImageButton) findViewById(R.id.ibtn_custok);
        ibtn_okOkapiToOThers = (CustomImageButton) findViewById(R.id.ibtn_okOkapiToOThers);


        ibtnSwap = (LinearLayout) findViewById(R.id.ibtnSwap);
        ibtnSupport = (LinearLayout) findViewById(R.id.ibtnSupport);
        ibtnCustomers = (LinearLayout) findViewById(R.id.ibtnCustomers);
        ibtnDepAndWithDrawal = (LinearLayout) findViewById(R.id.ibtnDepAndWithDrawal);
        ibtnQuickPay = (LinearLayout) findViewById(R.id.ibtnQuickPay);
        ibtnInsurance = (LinearLayout) findViewById(R.id.ibtnInsurance);

        ibtnReports = (LinearLayout) findViewById(R.id.ibtnReports);
        ibtnCalculator = (LinearLayout) findViewById(R.id.ibtnCalculator);
        ibtnA2A = (LinearLayout) findViewById(R.id.ibtnA2A);
        ibtnMyLimits = (LinearLayout) findViewById(R.id.ibtnMyLimits);
        ibtnInviteFriend = (LinearLayout) findViewById(R.id.ibtnInviteFriend);
        ibtnOverdraft = (LinearLayout) findViewById(R.id.ibtnOverdraft);
        img_overlapImage = (ImageView) findViewById(R.id.img_overlapImage);

        ll_swap = (LinearLayout) findViewById(R.id.ll_swap);
        ll_customer = (LinearLayout) findViewById(R.id.ll_customer);
        ibtnOkapiToOthers = (LinearLayout) findViewById(R.id.ibtnOkapiToOthers);
        ll_okapiToOthers = (LinearLayout) findViewById(R.id.ll_okapiToOthers);
        ll_International = (LinearLayout) findViewById(R.id.ll_International);
        rl_AllUsers = (RelativeLayout) findViewById(R.id.rl_AllUsers);

        // Every tile, close button and URL label sends clicks to onClick. The backdrop image is
        // registered as well, but it has no case there, so its clicks reach default and nothing
        // happens.
        img_overlapImage.setOnClickListener(this);
        ibtnSwap.setOnClickListener(this);
        ibtnSupport.setOnClickListener(this);
        ibtnCustomers.setOnClickListener(this);
        ibtnDepAndWithDrawal.setOnClickListener(this);
        ibtnQuickPay.setOnClickListener(this);
        ibtnInsurance.setOnClickListener(this);
        ibtnReports.setOnClickListener(this);
        ibtnCalculator.setOnClickListener(this);
        ibtnMyLimits.setOnClickListener(this);
        ibtnMyLimits.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_ok2.setOnClickListener(this);
        btn_custok.setOnClickListener(this);
        ibtnInviteFriend.setOnClickListener(this);
        ibtnOverdraft.setOnClickListener(this);
        ibtnA2A.setOnClickListener(this);
        ibtnOkapiToOthers.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btnSupportOk.setOnClickListener(this);
        txtOkapiEuropeUrl.setOnClickListener(this);
        txtOkapiAfricaUrl.setOnClickListener(this);
        ibtn_okOkapiToOThers.setOnClickListener(this);
        // The Africa flag is checked separately from the continent id above. It shows the
        // international section and hides the all-users section, or the reverse.
        if (SessionManager.getIsAfrica(context)) {
            ll_International.setVisibility(View.VISIBLE);
            rl_AllUsers.setVisibility(View.GONE);
        } else {
            ll_International.setVisibility(View.GONE);
            rl_AllUsers.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same confirmation dialog and font styling as the password-recovery screen, but Yes returns
     * to the dashboard instead of the start screen.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(this)
            .setTitle(getString(R.string.confirmation_dialog_title))
            .setMessage(
                getString(R.string.confirmation_dialog_cancel_confirmation))
            .setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses UtilHelper to navigate. This activity does not call finish()
                        // itself.
                        UtilHelper.returnToDashboard(context);
                    }
                }).setNegativeButton(android.R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                }).show();

        // Sets the bundled font and 20dip size on both buttons. The swapped local names do not
        // change the result, because both buttons get identical styling.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button bPositive = alert
                    .getButton(DialogInterface.BUTTON_NEGATIVE);
                bPositive.setTypeface(Typeface.createFromAsset(
                    context.getAssets(),
                    "fonts/source-sans-pro.regular.ttf"));
                bPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                Button bNegative = alert
                    .getButton(DialogInterface.BUTTON_POSITIVE);
                bNegative.setTypeface(Typeface.createFromAsset(
                    context.getAssets(),
                    "fonts/source-sans-pro.regular.ttf"));
                bNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            }
        });

        // The message view exists only once show() has run above. Moving this lookup before show()
        // would make titleView null.
        TextView titleView = (TextView) alert
            .findViewById(android.R.id.message);

        titleView
            .setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/source-sans-pro.regular.ttf"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Each tile case either fills the shared title and description and calls Visibility(), or
        // opens a grouped panel and shows just one of its three inner sections.
        switch (view.getId()) {
            // Pattern for single-topic tiles: set the title and description strings, then call
            // Visibility(). Adding a topic means adding a tile and a case like this one.
            case R.id.ibtnA2A:
                tv_title.setText(getResources().getString(
                    R.string.title_help_agent2agent));
                tv_des.setText(getResources().getString(
                    R.string.title_help_agent2agent_desc));
                Visibility();
                break;


            case R.id.ibtnCalculator:
                tv_title.setText(getResources().getString(
                    R.string.title_help_calculator));
                tv_des.setText(getResources().getString(
                    R.string.title_help_calculator_desc));
                Visibility();
                break;

            case R.id.ibtnDepAndWithDrawal:
                tv_title.setText(getResources().getString(
                    R.string.title_help_depositNwithdrawal));
                tv_des.setText(getResources().getString(
                    R.string.title_help_depositNwithdrawal_desc));
                Visibility();
                break;

            case R.id.ibtnInsurance:
                tv_title.setText(getResources().getString(
                    R.string.title_help_insurance));
                tv_des.setText(getResources().getString(
                    R.string.title_help_insurance_desc));
                Visibility();
                break;

            case R.id.ibtnInviteFriend:
                tv_title.setText(getResources().getString(
                    R.string.title_help_invitecustomer));
                tv_des.setText(getResources().getString(
                    R.string.title_help_invitecustomer_desc));
                Visibility();
                break;
            case R.id.ibtnMyLimits:
                tv_title.setText(getResources().getString(
                    R.string.title_help_mylimits));
                tv_des.setText(getResources().getString(
                    R.string.title_help_mylimits_desc));
                Visibility();
                break;
            case R.id.ibtnQuickPay:
                tv_title.setText(getResources().getString(
                    R.string.title_help_quickpay));
                tv_des.setText(getResources().getString(
                    R.string.title_help_quickpay_desc));
                Visibility();
                break;
            // getString and getResources().getString return the same text. The two calls are mixed
            // here only in style.
            case R.id.ibtnOverdraft:
                tv_title.setText(getResources().getString(
                    R.string.over_draft));

                tv_des.setText(getString(R.string.over_draft_help_info));
                Visibility();
                break;
            case R.id.ibtnReports:
                tv_title.setText(getResources().getString(
                    R.string.title_help_report));
                tv_des.setText(getResources().getString(
                    R.string.title_help_report_desc));
                Visibility();
                break;

            // Grouped panel: hides fl_help, shows fl_help_customerTypes with the swap title, and
            // shows only ll_swap out of the three sections.
            case R.id.ibtnSwap:

                img_overlapImage.setVisibility(View.VISIBLE);
                fl_help.setVisibility(View.GONE);
                fl_help_customerTypes.setVisibility(View.VISIBLE);
                tv_customer_type.setText(getString(R.string.title_swap_services));
                ll_customer.setVisibility(View.GONE);
                ll_swap.setVisibility(View.VISIBLE);

                ll_okapiToOthers.setVisibility(View.GONE);

                break;
            // The support panel opens without the backdrop and stays separate from the other two
            // panels. Only btnSupportOk closes it.
            case R.id.ibtnSupport:
                fl_support.setVisibility(View.VISIBLE);
                break;
            // Same grouped panel, but only the ll_okapiToOthers section is visible.
            case R.id.ibtnOkapiToOthers:
                img_overlapImage.setVisibility(View.VISIBLE);
                fl_help.setVisibility(View.GONE);
                fl_help_customerTypes.setVisibility(View.VISIBLE);
                tv_customer_type.setText(getString(R.string.okapi_to_others));
                ll_customer.setVisibility(View.GONE);
                ll_swap.setVisibility(View.GONE);

                ll_okapiToOthers.setVisibility(View.VISIBLE);
                break;
            // Same grouped panel, but only the ll_customer section is visible.
            case R.id.ibtnCustomers:
                img_overlapImage.setVisibility(View.VISIBLE);
                fl_help.setVisibility(View.GONE);
                fl_help_customerTypes.setVisibility(View.VISIBLE);
                tv_customer_type.setText(getString(R.string.title_cst_act_bar_customers));
                ll_customer.setVisibility(View.VISIBLE);
                ll_swap.setVisibility(View.GONE);
                ll_okapiToOthers.setVisibility(View.GONE);
                break;
            // The cancel button is visible only for Europe users, as set in onCreate.
            case R.id.btn_cancel:
                showCancelAlert();
                break;

            // Closes the grouped panel and its backdrop. ibtn_ok2 and ibtn_okOkapiToOThers do
            // exactly the same.
            case R.id.ibtn_ok:

                img_overlapImage.setVisibility(View.GONE);
                fl_help_customerTypes.setVisibility(View.GONE);
                break;
            case R.id.btnSupportOk:
                fl_support.setVisibility(View.GONE);
                break;
            case R.id.ibtn_okOkapiToOThers:
                img_overlapImage.setVisibility(View.GONE);
                fl_help_customerTypes.setVisibility(View.GONE);
                break;
            // This button closes the single-topic panel fl_help, not the grouped panel.
            case R.id.ibtn_custok:
                img_overlapImage.setVisibility(View.GONE);
                fl_help.setVisibility(View.GONE);
                break;
            // Opens the URL through ACTION_VIEW, which lets the system choose a browser. If no app
            // can handle it, startActivity throws.
            case R.id.txtOkapiEuropeUrl:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://europe-site.example/"));
                startActivity(browserIntent);
                break;
            case R.id.txtOkapiAfricaUrl:
                Intent browserIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.africa-site.example/"));
                startActivity(browserIntent1);
                break;

            case R.id.ibtn_ok2:

                img_overlapImage.setVisibility(View.GONE);
                fl_help_customerTypes.setVisibility(View.GONE);
                break;
            // Covers the backdrop image and any other view id, which are ignored.
            default:
                break;
        }
    }

    /**
     * Opens the single-topic panel and hides the grouped one, so the two overlays are never
     * visible together.
     */
    public void Visibility() {
        img_overlapImage.setVisibility(View.VISIBLE);
        fl_help_customerTypes.setVisibility(View.GONE);
        fl_help.setVisibility(View.VISIBLE);
    }


}
