/*
 * Runs a two-step redemption of a code the user types. Verify sends the code with the session's
 * customer id. On success it stores the reply's balance, date, parties and message in fields,
 * shows them in the summary layout and locks the code box. Redeem then sends the same code with
 * the device id, and its success opens ActivityRedeemSuccess with the stored fields. Verify must
 * therefore succeed first for those extras to hold values. Both replies arrive in
 * onRequestCompleted, told apart by request name, and a failure reply shows its Error text in the
 * error banner.
 */
package sspp.okapi.swap;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class Redeem extends BaseActivity {

    Context ctx;
    CustomImageButton ibtn_verify,ibtn_redeem,btn_cancel;
    ImageButton btn_next_light;
    CustomEditText edt_code;
    CustomTextView txtSender,txtReceiver,txtAmount,txtDate,txtTime,txtMessage;
    RelativeLayout SuccessLayout;
    LinearLayout ll_summary_message;
    String Balance,Code,Date,Message,ReceiverMobile,SenderMobile,cutDate,Time;
    CustomErrorMessage er;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        ll_summary_message= (LinearLayout) findViewById(R.id.ll_summary_message);
        SuccessLayout=(RelativeLayout) findViewById(R.id.SuccessLayout);
        // The summary stays hidden until a verify reply succeeds.
        SuccessLayout.setVisibility(View.GONE);
        edt_code=(CustomEditText) findViewById(R.id.edt_code);
        ibtn_verify=(CustomImageButton) findViewById(R.id.ibtn_verify);
        ibtn_verify.setOnClickListener(this);
        ibtn_redeem=(CustomImageButton) findViewById(R.id.ibtn_redeem);
        ibtn_redeem.setOnClickListener(this);
        btn_cancel= (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_next_light= (ImageButton) findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);
        txtSender=(CustomTextView) findViewById(R.id.txtSender);
        txtReceiver=(CustomTextView) findViewById(R.id.txtReceiver);
        txtAmount=(CustomTextView) findViewById(R.id.txtAmount);
        txtDate=(CustomTextView) findViewById(R.id.txtDate);
        txtTime=(CustomTextView) findViewById(R.id.txtTime);
        txtMessage=(CustomTextView) findViewById(R.id.txtMessage);
        er= (CustomErrorMessage) findViewById(R.id.er);
        // ctx is set last, but it is only read from click handlers and reply callbacks, which run
        // after onCreate returns.
        ctx=this;
    }



    /**
     * Asks for confirmation: Yes hands off to UtilHelper.CancelCurrentProcess, No only dismisses
     * the dialog.
     */
    public void showCancelAlert()
    {
        final AlertDialog alert=new AlertDialog.Builder(ctx).setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                UtilHelper.CancelCurrentProcess(ctx);
            }}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int which) {

                // do nothing
            }
        }).show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface( Typeface.createFromAsset(ctx.getAssets(),
                        "fonts/source-sans-pro.regular.ttf")) ;
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(ctx.getAssets(),
                        "fonts/source-sans-pro.regular.ttf")) ;
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });

        // The message view is looked up after show(), once the dialog's views have been created.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);

        textView.setTypeface(Typeface.createFromAsset(ctx.getAssets(),
                "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    void callVerifyValueCode()
    {
        try
        {
            // The code is read from the text box at call time. Any exception is only printed, so
            // the user sees no error for a request that was not sent.
            ServiceBusiness.VerifyValueCode(SessionManager.getVIPCustomerId(ctx),edt_code.getText().toString(),ctx, this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    void callRedeemWallet()
    {
        try
        {
            // edt_code is disabled after a successful verify, so the text sent here is the code
            // that was verified.
            ServiceBusiness.RedeemWallet(SessionManager.getVIPCustomerId(ctx),edt_code.getText().toString(), SessionManager.getUdid(ctx),ctx, this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestCompleted(String response, String requestName) throws JSONException {
        // Clears any earlier error before handling the new reply.
        er.HideErrorMessage();
        try
        {
            JSONObject json;
            json = new JSONObject(response);
            // getBoolean throws JSONException if IsSuccess is missing or not a boolean; the catch
            // below only prints it.
            if (json.getBoolean("IsSuccess")) {

                if (requestName.equalsIgnoreCase("VerifyValueCode"))
                {
                    ibtn_verify.setVisibility(View.GONE);
                    SuccessLayout.setVisibility(View.VISIBLE);
                    edt_code.setEnabled(false);
                    Balance      =  json.getString("Balance");
                    Code         =  json.getString("Code");
                    Date         =  json.getString("Date");

                    // first part is the date, the next two form the time
                    String parts[] = Date.split("\\s+");
                    // The split is on runs of whitespace, so a value shaped like "<date> <clock>
                    // PM" gives cutDate "<date>" and Time "<clock> PM". With fewer than three
                    // parts, parts[2] throws an index exception that the JSONException catch does
                    // not cover.
                    cutDate = parts[0].toString();
                    Time = parts[1].toString()+" "+parts[2].toString();

                    Message      =  json.getString("Message");
                    ReceiverMobile =  json.getString("ReceiverMobile");
                    SenderMobile   =  json.getString("SenderMobile");

                    txtSender.setText(SenderMobile);
                    txtReceiver.setText(ReceiverMobile);
                    txtAmount.setText(SessionManager.getCurrencyReceived(ctx)+ " " + UtilHelper.FormatDouble(Balance));
                    // The date goes through UtilHelper.parseDateFromMDYToDMY. The same conversion
                    // of cutDate is sent later as the Date extra.
                    txtDate.setText(UtilHelper.parseDateFromMDYToDMY(cutDate));
                    txtTime.setText(Time);

                    // An empty message hides the whole message row instead of showing blank text.
                    if(Message.length()==0)
                    {
                        ll_summary_message.setVisibility(View.GONE);
                    }
                    else
                    {
                        txtMessage.setText(Message);
                    }
                }
                else if (requestName.equalsIgnoreCase("RedeemWallet"))
                {
                    // Every extra except TransactionId comes from fields the verify reply set.
                    // This activity is not finished, so it stays below the receipt.
                    Intent it=new Intent(this,ActivityRedeemSuccess.class);
                    it.putExtra("Time",Time);
                    it.putExtra("TransactionId",json.getString("TransactionId"));
                    it.putExtra("Balance",Balance);
                    it.putExtra("SenderMobile",SenderMobile);
                    it.putExtra("ReceiverMobile",ReceiverMobile);
                    it.putExtra("Message",Message);
                    it.putExtra("Date",UtilHelper.parseDateFromMDYToDMY(cutDate));
                    startActivity(it);
                }


            }
            else
            {
                json.getString("Error");
                // The Error text goes to the banner; a reply without an Error key throws, and the
                // catch below prints it.
                er.ShowErrorMessage(this,json.getString("Error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When UtilHelper.isExecutionValid returns false for this view, the click is dropped
        // before any case runs.
        if (!UtilHelper.isExecutionValid(v))
            return;

        switch (v.getId())
        {
            case R.id.ibtn_verify:
                // An empty code is rejected locally, so no request is sent. Text of only spaces is
                // not empty and goes to the service.
                if (edt_code.getText().toString().length()==0)
                {
                    er.ShowErrorMessage(ctx,getString(R.string.er_enter_redeem_code));
                }
                else
                {
                    callVerifyValueCode();
                }
                break;
            case R.id.ibtn_redeem:
                // No local check here; the code box's current text is sent as is.
                callRedeemWallet();
                break;
            case R.id.btn_cancel:
                showCancelAlert();
                break;
        }

    }


}
