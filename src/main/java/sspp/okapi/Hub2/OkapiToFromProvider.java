/*
 * Lets the user choose a transfer direction for a provider picked earlier. Both options are
 * labelled with the provider name, and each click starts the matching transfer screen with the
 * provider passed on under "selectedProvider". Cancel asks for confirmation before calling
 * UtilHelper.CancelCurrentProcess. The screen makes no service calls, so its reply callback is
 * empty.
 */
package sspp.okapi.Hub2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

@SuppressWarnings("ALL")
public class OkapiToFromProvider extends BaseActivity {


    LinearLayout ibtnOkapiToProvider, ibtnProviderToOkapi;
    CustomImageButton btn_cancel;
    CustomTextView txtOkapiToProvider, txtProviderToOkapi, txtheading;
    /**
     * Read from the launching intent under "selectedProvider" and forwarded unchanged to whichever
     * transfer screen is chosen.
     */
    String selectedProvider = "";
    Context context;

    ImageButton btn_next_light;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_okapi_to_from_provider);
        context = this;
        ibtnOkapiToProvider = findViewById(R.id.ibtnOkapiToProvider);
        ibtnOkapiToProvider.setOnClickListener(this);
        ibtnProviderToOkapi = findViewById(R.id.ibtnProviderToOkapi);
        ibtnProviderToOkapi.setOnClickListener(this);
        txtheading = (CustomTextView) findViewById(R.id.txtheading);
        txtOkapiToProvider = (CustomTextView) findViewById(R.id.txtOkapiToProvider);
        txtProviderToOkapi = (CustomTextView) findViewById(R.id.txtProviderToOkapi);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_next_light = findViewById(R.id.btn_next_light);
        // The next arrow is hidden because moving on happens only through the two direction
        // options.
        btn_next_light.setVisibility(View.GONE);
        selectedProvider = getIntent().getStringExtra("selectedProvider");
        txtheading.setText(selectedProvider);
        txtOkapiToProvider.setText("Okapi To " + selectedProvider);
        txtProviderToOkapi.setText(selectedProvider + " To " + "Okapi");
    }

    /**
     * Shows a yes/no dialog; only "yes" cancels the flow, and the message and buttons are restyled
     * with the app font at 20dip.
     */
    public void showCancelAlert() {
        AlertDialog alert;
        alert = new AlertDialog.Builder(context).setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whicharg) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterfaceArg) {

                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    /**
     * Left empty because this screen sends no service requests.
     */
    @Override
    public void onRequestCompleted(String result, String methodName) throws JSONException {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks rejected by UtilHelper.isExecutionValid do nothing, as on the transfer screens.
        if (!UtilHelper.isExecutionValid(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            // Okapi-to-provider direction opens OkapiToMobileMoney.
            case R.id.ibtnOkapiToProvider:
                Intent OkapiToMobilemoneyIntent = new Intent(OkapiToFromProvider.this, OkapiToMobileMoney.class);

                OkapiToMobilemoneyIntent.putExtra("selectedProvider", selectedProvider);
                startActivity(OkapiToMobilemoneyIntent);
                break;
            // Provider-to-Okapi direction opens MobileMoneyToOkapi, which reads this extra for its
            // heading and its service calls.
            case R.id.ibtnProviderToOkapi:
                Intent MobileMoneyToOkapiIntent = new Intent(OkapiToFromProvider.this, MobileMoneyToOkapi.class);
                MobileMoneyToOkapiIntent.putExtra("selectedProvider", selectedProvider);
                startActivity(MobileMoneyToOkapiIntent);
                break;
            default:
                break;
        }
    }
}
