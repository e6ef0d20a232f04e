/*
 * Lets the user answer one message: the sender name, the original subject and the message id
 * arrive as intent extras, and the subject and body typed here are sent with
 * MessageBusiness.GetReplyMessage, with this activity as the callback. ReplyToMessage checks that
 * both fields are filled before sending. onRequestCompleted reads the JSON reply and shows a
 * confirmation dialog on success, or the server's error text in the banner otherwise. Confirming
 * or cancelling that dialog clears the fields and opens MessagesInbox, while cancelling the form
 * asks first and then finishes this activity.
 */
package sspp.okapi.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.MessageBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class ReplyMessage extends BaseActivity implements IServiceInvokerCallback, View.OnClickListener {

    EditText SubjectEditTextReply;
    EditText MessageEditTextReply;
    CustomTextView SenderReplyName;
    CustomImageButton SendMessageButtonReply;
    CustomImageButton CancelButtonReply;
    Context context;
    CustomErrorMessage er;
    /**
     * Id of the message being answered, taken from the MsgId extra; it is 0 when that extra is
     * absent.
     */
    int MsgId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_message);
        context = this;
        Intent in = getIntent();
        // Extras read from the caller: SingleSenderName for the recipient label, Subject to
        // prefill the subject field, and MsgId for the reply target.
        String senderName = in.getStringExtra("SingleSenderName");

        SubjectEditTextReply = (EditText) findViewById(R.id.etMsgSubjectReply);
        MessageEditTextReply = (EditText) findViewById(R.id.etMessageTypeAreaReply);
        SendMessageButtonReply = (CustomImageButton) findViewById(R.id.ibtnSendMessageReply);
        CancelButtonReply = (CustomImageButton) findViewById(R.id.ibtnCancel);
        SenderReplyName = (CustomTextView) findViewById(R.id.spinnerMsgSenderListReply);
        SenderReplyName.setText(senderName);
        // The subject is prefilled but stays editable, so whatever is left in the field is what
        // gets sent.
        SubjectEditTextReply.setText(in.getStringExtra("Subject"));
        MsgId = getIntent().getExtras().getInt("MsgId", 0);
        er = (CustomErrorMessage) findViewById(R.id.er);


        //Cancel Alert

        CancelButtonReply.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showCancelAlert();


            }
        });


        //Reply Buttom Listener


        SendMessageButtonReply.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any exception from ReplyToMessage, including its declared Exception, is caught
                // here and shown as the generic error.
                try {
                    ReplyToMessage();
                } catch (Exception e) {
                    er.ShowGenericErrorMessage(context);
                    er.ShowGenericErrorMessage(context);
                }

            }

        });
    }


    //Reply Message

    public void ReplyToMessage() throws Exception {

        // Rejects only fields that are exactly empty, so text made of spaces counts as filled; the
        // reply goes out with MsgId and the session's user id and user type.
        if ((SubjectEditTextReply.getText().toString().equalsIgnoreCase("")) || (MessageEditTextReply.getText().toString().equalsIgnoreCase(""))) {
            er.ShowErrorMessage(this, getString(R.string.er_fill_subjct_and_msg_filed));
        } else {
            MessageBusiness.GetReplyMessage(MsgId, SessionManager.getApplicationUserId(this), SessionManager.getUserType(this), SubjectEditTextReply.getText().toString(), MessageEditTextReply.getText().toString(), context, this);
        }


    }


    //Reply Response

    @Override
    public void onRequestCompleted(String response, String requestType) {
        // Clears any banner left from an earlier attempt before the new outcome is shown.
        if (!er.ishidden()) {
            er.HideErrorMessage();
        }
        JSONObject object = null;
        try {

            object = new JSONObject(response);
            // IsSuccess goes through toString and parseBoolean, so a JSON true or "true" in any
            // case means success; a missing key throws JSONException and ends in the generic
            // error.
            boolean success = Boolean.parseBoolean(object.get("IsSuccess").toString());
            Log.e("ReplyResponse", object.toString());
            if (success) {
                // Both the yes button and cancelling the dialog, for example with the back key,
                // clear the form and start MessagesInbox, so the user leaves the reply screen
                // either way; this activity itself is not finished here.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.msg_sent))

                        .setMessage(getString(R.string.msg_reply_sent))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SubjectEditTextReply.setText("");
                                MessageEditTextReply.setText("");
                                Intent intent = new Intent(ReplyMessage.this, MessagesInbox.class);
                                startActivity(intent);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                SubjectEditTextReply.setText("");
                                MessageEditTextReply.setText("");
                                Intent intent = new Intent(ReplyMessage.this, MessagesInbox.class);
                                startActivity(intent);
                            }
                        })
                        .setIcon(R.drawable.tick_messege)
                        .show();


            } else {
                // getString throws if the Error key is missing, which also ends in the generic
                // error.
                er.ShowErrorMessage(this, object.getString("Error"));


            }
        } catch (JSONException e) {
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }


    //Show Cancel Confiramtion
    public void showCancelAlert() {
        // Confirms before leaving: yes finishes the activity and drops the typed reply, while no
        // only dismisses the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);


            }
        });
        // Looked up only after show(), because the dialog's content views exist once it has been
        // shown.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

    }
}
