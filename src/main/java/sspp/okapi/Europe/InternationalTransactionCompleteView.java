/*
 * Shows the outcome screen that external payment pages return to through a VIEW intent, using the
 * host and path of the incoming URI. handleResponseURL picks exactly one of three panels (success,
 * fail, processing), or opens StartActivity when the user is not logged in or the host/path pair
 * is not recognised. Every home button returns to the dashboard directly, while the cancel button
 * first asks for confirmation. All choices are made once, in onCreate, from the launching intent.
 */
package sspp.okapi.Europe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import sspp.okapi.R;
import sspp.okapi.StartActivity;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomImageButton;

/**
 * Holds the three result panels, each with its own home button, plus top-bar controls that this
 * screen hides.
 */
public class InternationalTransactionCompleteView extends AppCompatActivity implements View.OnClickListener {
    CustomImageButton btn_cancel;
    Context context;
    LinearLayout ll_failView, ll_successView, ll_macropayView;
    ImageButton btn_next_light;
    CustomAnimationBar Anibar;
    CustomImageButton btnGoToHomeSuccess, btnGoToHomeFail, btnGoToHomeMacropay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_international_transaction_complete_view);
        context = this;
        ll_successView = (LinearLayout) findViewById(R.id.ll_successView);
        ll_failView = (LinearLayout) findViewById(R.id.ll_failView);
        ll_macropayView = (LinearLayout) findViewById(R.id.ll_macropayView);
        btn_next_light = (ImageButton) findViewById(R.id.btn_next_light);
        // The next arrow and the progress bar are hidden because this screen only reports a result
        // and offers no further step.
        btn_next_light.setVisibility(View.GONE);
        Anibar = (CustomAnimationBar) findViewById(R.id.logout_progress_bar);
        Anibar.setVisibility(View.GONE);

        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        btnGoToHomeSuccess = (CustomImageButton) findViewById(R.id.btnGoToHomeSuccess);
        btnGoToHomeSuccess.setOnClickListener(this);

        btnGoToHomeFail = (CustomImageButton) findViewById(R.id.btnGoToHomeFail);
        btnGoToHomeFail.setOnClickListener(this);

        btnGoToHomeMacropay = (CustomImageButton) findViewById(R.id.btnGoToHomeMacropay);
        btnGoToHomeMacropay.setOnClickListener(this);

        // Runs last so that every panel and button it may toggle has already been looked up.
        handleResponseURL();
    }

    /**
     * Routes on the data URI of the launching intent: first the login state, then the host, then
     * the path. Every host and path comparison ignores case, so "/SUCCESS" matches "/success".
     */
    void handleResponseURL() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // Any other action, such as a normal in-app launch, changes nothing, so the panels keep
        // the visibility the layout gives them.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            String hostURI = uri.getHost();
            String path = uri.getPath();
            // The login check comes before the host, so a logged-out user is sent to the start
            // screen whatever the URI says.
            if (SessionManager.getIsLoggedIn(context)) {
                // The first three hosts share one rule: "/success" shows only the success panel,
                // "/fail" shows only the fail panel, and any other path opens StartActivity.
                if (hostURI.equalsIgnoreCase("trustly")) {
                    if (path.equalsIgnoreCase("/success")) {
                        ll_successView.setVisibility(View.VISIBLE);
                        ll_failView.setVisibility(View.GONE);
                        ll_macropayView.setVisibility(View.GONE);
                    } else if (path.equalsIgnoreCase("/fail")) {
                        ll_successView.setVisibility(View.GONE);
                        ll_failView.setVisibility(View.VISIBLE);
                        ll_macropayView.setVisibility(View.GONE);
                    } else {
                        startActivity(new Intent(InternationalTransactionCompleteView.this, StartActivity.class));
                    }
                } else if (hostURI.equalsIgnoreCase("ecommpay")) {
                    if (path.equalsIgnoreCase("/success")) {
                        ll_successView.setVisibility(View.VISIBLE);
                        ll_failView.setVisibility(View.GONE);
                        ll_macropayView.setVisibility(View.GONE);
                    } else if (path.equalsIgnoreCase("/fail")) {
                        ll_successView.setVisibility(View.GONE);
                        ll_failView.setVisibility(View.VISIBLE);
                        ll_macropayView.setVisibility(View.GONE);
                    } else {
                        startActivity(new Intent(InternationalTransactionCompleteView.this, StartActivity.class));
                    }
                } else if (hostURI.equalsIgnoreCase("trustpayment")) {
                    if (path.equalsIgnoreCase("/success")) {
                        ll_successView.setVisibility(View.VISIBLE);
                        ll_failView.setVisibility(View.GONE);
                        ll_macropayView.setVisibility(View.GONE);
                    } else if (path.equalsIgnoreCase("/fail")) {
                        ll_successView.setVisibility(View.GONE);
                        ll_failView.setVisibility(View.VISIBLE);
                        ll_macropayView.setVisibility(View.GONE);
                    } else {
                        startActivity(new Intent(InternationalTransactionCompleteView.this, StartActivity.class));
                    }
                } else if (hostURI.equalsIgnoreCase("macropay")) {
                    // This host has no success or fail path; only "/processing" is accepted, and
                    // it shows the processing panel alone.
                    if (path.equalsIgnoreCase("/processing")) {
                        ll_successView.setVisibility(View.GONE);
                        ll_failView.setVisibility(View.GONE);
                        ll_macropayView.setVisibility(View.VISIBLE);
                    } else {
                        startActivity(new Intent(InternationalTransactionCompleteView.this, StartActivity.class));
                    }
                } else {
                    // An unrecognised host is handled the same way as an unrecognised path.
                    startActivity(new Intent(InternationalTransactionCompleteView.this, StartActivity.class));
                }
            } else {
                startActivity(new Intent(InternationalTransactionCompleteView.this, StartActivity.class));
            }
        }
    }

    /**
     * Builds a yes/no confirmation; "yes" returns to the dashboard and "no" only closes the
     * dialog.
     */
    public void showCancelAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context).setTitle(getString(R.string.confirmation_dialog_title)).setMessage(getString(R.string.confirmation_dialog_cancel_confirmation)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                UtilHelper.returnToDashboard(context);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        }).create();

        // The buttons are styled inside the show listener because AlertDialog.getButton returns
        // null until the dialog has been created.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(
                        context.getAssets(),
                        "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(
                        context.getAssets(),
                        "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        });
        alert.show();
        // The message view is looked up only after show(), which builds the dialog's content; it
        // gets the same font and 20sp size as the buttons.
        TextView msgview = (TextView) alert.findViewById(android.R.id.message);
        msgview.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        msgview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    public void onClick(View v) {

        // Cancel is the only button that asks first; the three home buttons, one per panel, go
        // straight to the dashboard.
        switch (v.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btnGoToHomeSuccess:
                UtilHelper.returnToDashboard(context);
                break;
            case R.id.btnGoToHomeFail:
                UtilHelper.returnToDashboard(context);
                break;
            case R.id.btnGoToHomeMacropay:
                UtilHelper.returnToDashboard(context);
                break;

        }
    }
}
