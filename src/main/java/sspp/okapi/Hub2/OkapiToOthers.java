/*
 * Builds a menu of buttons created at run time: one for a separate services screen when the
 * session enables it, and one per provider name returned by the server. Each provider button opens
 * OkapiToFromProvider with that name in the "selectedProvider" extra. When the session enables
 * neither service, only the no-service panel is shown. Opening this screen also sets the session's
 * international-transaction flag back to false.
 */
package sspp.okapi.Hub2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.MpesaServices.ActivityMpesaServices;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class OkapiToOthers extends BaseActivity{

    CustomErrorMessage errormessage;
    ImageButton btn_next_light;
    Context context;
    CustomImageButton btn_cancel, btnDone;
    LinearLayout ll_buttonLayout;
    LinearLayout ll_noServiceAvailable;
    CustomTextView txtheading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_okapi_to_others);
        context = this;
        // Resets the flag that picking a contact on the transfer screen sets to true.
        SessionManager.setIsInternationalTransaction(false,context);
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);

        ll_buttonLayout = (LinearLayout) findViewById(R.id.ll_buttonLayout);
        ll_noServiceAvailable = (LinearLayout) findViewById(R.id.ll_noServiceAvailable);
        txtheading=(CustomTextView)findViewById(R.id.txtheading);
        btn_cancel=(CustomImageButton)findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btnDone=(CustomImageButton)findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        btn_next_light=(ImageButton)findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);

        // The no-service panel appears only when both session flags are off; otherwise each
        // enabled source adds its own buttons.
        if(!SessionManager.getIsMpesaServiceEnabled(context) && !SessionManager.getIsHub2ServicesEnabled(context))
            ll_noServiceAvailable.setVisibility(View.VISIBLE);
        else{

            // The services button is added before the provider request is made, so it sits above
            // any provider buttons added later.
            if(SessionManager.getIsMpesaServiceEnabled(context))
                addMpesaButton();

            if (SessionManager.getIsHub2ServicesEnabled(context))
                callGetMobileMoneyProviders();
        }
    }

    /**
     * Asks before abandoning the process; only the positive button calls CancelCurrentProcess.
     */
    public void showCancelAlert(){
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(this.getString(R.string.confirmation_dialog_title))
                .setMessage(this.getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }
                }).create();

        alert.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        });
        alert.show();

        // The message view exists only after show(), which is why it is styled after that call.
        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
        messageText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    /**
     * Requests providers for the session's country code id; the reply arrives in
     * onRequestCompleted under the "GetMobileMoneyProviders" mode. Exceptions are only logged, so
     * no message is shown and no provider buttons are added.
     */
    void callGetMobileMoneyProviders() {

        try {
            ServiceBusiness.GetMobileMoneyProviders(SessionManager.getCountryCodeId(context), context, this, "GetMobileMoneyProviders");
        }
        catch (Exception e) {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Adds a full-width button that opens the services screen.
     */
    void addMpesaButton(){

        Button button = new Button(this);
        button.setText(getString(R.string.mpesa_services));
        button.setBackgroundColor(getResources().getColor(R.color.okapi_dashboard_background_color));
        button.setTextColor(getResources().getColor(R.color.deep_orange_500));
        // setTextSize with a plain float uses scaled pixels, while setWidth and setHeight take
        // pixels.
        button.setTextSize(18);
        button.setWidth(200);
        button.setHeight(150);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_buttonLayout);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(button, lp);
        lp.setMargins(20, 20, 20, 10);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(OkapiToOthers.this, ActivityMpesaServices.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        if(!UtilHelper.isExecutionValid(v))
            return;

        int view_id = v.getId();
        Intent i;

        switch (view_id) {

            case R.id.btn_cancel:
                showCancelAlert();
                break;

            case R.id.btnDone:
                i = new Intent(this, MainActivityWithTabs.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onRequestCompleted(String result, String mode) throws JSONException {

        JSONObject json;

        try {
            json = new JSONObject(result);

            // Boolean.parseBoolean is true only for the text "true", ignoring case; a missing
            // IsSuccess key throws and ends in the generic error.
            if (Boolean.parseBoolean(json.get("IsSuccess").toString())) {

                if (mode.equals("GetMobileMoneyProviders")) {

                    JSONArray arr = json.getJSONArray("Data");

                    // An empty Data array adds no buttons and shows nothing else.
                    if(arr.length() != 0){


                        // Each array entry becomes one button, appended below the buttons already
                        // in the layout; an entry without "Name" throws and ends the loop in the
                        // generic error.
                        for (int i = 0; i < arr.length(); i++) {

                            Button button = new Button(this);
                            button.setText(arr.getJSONObject(i).getString("Name"));
                            button.setBackgroundColor(getResources().getColor(R.color.okapi_dashboard_background_color));
                            button.setTextColor(getResources().getColor(R.color.deep_orange_500));
                            button.setTextSize(18);
                            button.setWidth(200);
                            button.setHeight(150);
                            LinearLayout layout = (LinearLayout) findViewById(R.id.ll_buttonLayout);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layout.addView(button, lp);
                            lp.setMargins(20, 20, 20, 10);
                            // The name is copied into a final local so each button's listener
                            // keeps its own provider rather than a shared variable.
                            final String selectedProvider= arr.getJSONObject(i).getString("Name");
                            button.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, OkapiToFromProvider.class);
                                    intent.putExtra("selectedProvider",selectedProvider);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }

            } else{
                // A failed reply shows the server's Error text.
                errormessage.ShowErrorMessage(OkapiToOthers.this, json.get("Error").toString());
            }

        }
        catch (Exception e) {
            // Any exception, such as malformed JSON, shows the generic error; buttons added before
            // the exception stay in the layout.
            errormessage.ShowGenericErrorMessage(context);
        }
    }
}
