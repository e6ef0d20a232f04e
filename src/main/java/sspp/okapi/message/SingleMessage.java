package sspp.okapi.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.MessageBusiness;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

/**
 * Shows one message by the id passed in the launching intent, and handles the server replies for
 * the show and delete requests through the callback.
 */
public class SingleMessage extends BaseActivity implements IServiceInvokerCallback {


    CustomImageButton BackBtn, MessageReply, MessageDelete;
    int MsgId;
    /**
     * Static, so it is shared by every instance of this activity.
     */
    private static int mMessageId;
    CustomTextView SingleSenderName, SingleDate, SingleSubject, SingleMessageDetail, SingleFrom;
    Context mContext;
    CustomErrorMessage er;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_message);
        mContext = this;


        SingleSenderName = (CustomTextView) findViewById(R.id.tvSingleSenderName);
        SingleDate = (CustomTextView) findViewById(R.id.tvSingleDate);
        SingleSubject = (CustomTextView) findViewById(R.id.tvSingleSubject);
        SingleMessageDetail = (CustomTextView) findViewById(R.id.tvSingleMsgDetail);
        MessageReply = (CustomImageButton) findViewById(R.id.btnSingleMsgReply);
        MessageDelete = (CustomImageButton) findViewById(R.id.btnSingleMsgDelete);
        BackBtn = (CustomImageButton) findViewById(R.id.btn_back);
        SingleFrom = (CustomTextView) findViewById(R.id.tvSingleFrom);
        // The extras bundle must be present, otherwise the next line throws; a missing "MsgId" key
        // falls back to 0.
        Bundle b = getIntent().getExtras();
        MsgId = b.getInt("MsgId", 0);
        // The error view is bound after the other views, and the catch below depends on it being
        // set before the request is made.
        er = (CustomErrorMessage) findViewById(R.id.errMsg);

        //try catch to avoid errors in communication with server
        try {

            //requesting the message from the server
            ShowSingleMessage();

        } catch (Exception e) {
            //printing the stack trace
            e.printStackTrace();

            // If the request cannot even be sent, the generic error is shown and the screen stays
            // empty.
            er.ShowGenericErrorMessage(SingleMessage.this);
        }

        //Scrolling method starts here
        SingleMessageDetail.setMovementMethod(new ScrollingMovementMethod());
        //Scrolling method ends here


        //On click back button starts here
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the inbox as a new activity; this screen is not finished, so it stays
                // on the back stack.
                Intent intent = new Intent(SingleMessage.this, MessagesInbox.class);
                startActivity(intent);
            }
        });
        //On click back button ends here

        //Reply button click starts here
        MessageReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reply screen gets the sender name, the message id and the subject as they
                // are currently shown.
                Intent intent = new Intent(SingleMessage.this, ReplyMessage.class);
                //Passing sender details to reply message
                intent.putExtra("SingleSenderName", SingleSenderName.getText().toString());
                intent.putExtra("MsgId", MsgId);
                // getText() returns a CharSequence, so the extra is put as a CharSequence, not a
                // String.
                intent.putExtra("Subject", SingleSubject.getText());
                startActivity(intent);
            }
        });
        //Reply button click ends here

        //Delete message button starts here
        MessageDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                //showing an alert box for confirmation
                new AlertDialog.Builder(mContext).setTitle(getString(R.string.confirmation_dialog_title))
                        .setMessage(getString(R.string.confirmation_Delete_messege_confirmation))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                //try catch to handle communication exception
                                try {

                                    //Calling a method for delete message
                                    DeleteSingleMessage();
                                    //Finished calling a method for delete message
                                } catch (Exception e) {

                                    //Printing the stack trace in case of exception
                                    e.printStackTrace();
                                }

                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the dialog and sends no request.
                        return;
                    }
                }).show();
            }
        });
        //Delete message button Ends here


        //scrolling the multiline message inside its parent starts here
        SingleMessageDetail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false lets the text view still handle the touch itself, so its own
                // scrolling keeps working.
                return false;
            }
        });
        //scrolling the multiline message inside its parent ends here


    }

    //Method for show message
    public void ShowSingleMessage() throws Exception {
        MessageBusiness.ShowMessage(MsgId, mContext, this);
    }

    //Method for Delete message
    public void DeleteSingleMessage() throws Exception {
        MessageBusiness.DeleteMessage(MsgId, mContext, this);
    }

    /**
     * The request tag picks the branch: "Showmsg" fills the fields and "delmsg" confirms the
     * delete; any other tag is ignored.
     */
    @Override
    public void onRequestCompleted(String response, String RequestString) {

        // A successful reply clears an error left on screen by an earlier failed request.
        if (!er.ishidden()) {
            er.HideErrorMessage();
        }

        //checking request string starts
        if (RequestString == "Showmsg") {

            //try catch to avoid JSON errors
            try {

                //creating JSON object starts here
                final JSONObject result = new JSONObject(response);
                //creating JSON object ends here

                //Checking for success starts here
                if (Boolean.parseBoolean(result.get("IsSuccess").toString())) {


                    //Updating UI Starts here
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The views are changed inside runOnUiThread, so a field missing from
                            // the JSON is caught here on the UI thread and not by the outer catch.
                            try {
                                SingleSenderName.setText(result.get("Name").toString());
                                SingleSubject.setText(result.get("Subject").toString());
                                SingleDate.setText(result.get("SendingDate").toString());
                                SingleMessageDetail.setText(result.get("MessageDetail").toString());
                            } catch (JSONException e) {
                                e.printStackTrace();

                                er.ShowGenericErrorMessage(mContext);
                            }
                        }
                    });
                    //updating UI ends here


                    Log.e("JSONObJectMsg", result.toString());
                } else {
                    //Showing error message to user before proceeding
                    er.ShowErrorMessage(SingleMessage.this, result.get("Error").toString());
                    //Showing error message ends here

                }
                //Checking for success ends here

            } catch (JSONException ep) {
                //Printing the stack trace for exception
                ep.printStackTrace();

                er.ShowGenericErrorMessage(SingleMessage.this);

            }
            //Avoiding error ends here

        }
        //checking request string ends here

        else if (RequestString == "delmsg") {

            //trying for exception
            try {

                //creating object of Json
                JSONObject result = new JSONObject(response);

                //checking for json success
                if (Boolean.parseBoolean(result.get("IsSuccess").toString())) {

                    //show message to user about delete message
                    new AlertDialog.Builder(mContext).setTitle(getString(R.string.title_status))
                            .setMessage(getString(R.string.msg_deleted))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    //Going back to messages activity after delete message

                                    //trying for exception
                                    try {
                                        // The inbox is opened only after the user presses OK, so
                                        // the deleted message is not shown again before
                                        // confirmation.
                                        Intent intent = new Intent(SingleMessage.this, MessagesInbox.class);
                                        startActivity(intent);
                                    } catch (Exception e) {

                                        //printing the stack trace
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                } else {
                    //Showing the error message to the user
                    er.ShowErrorMessage(SingleMessage.this, result.get("Error").toString());
                }

            } catch (JSONException e) {

                //Print the stack trace in case of exception
                e.printStackTrace();

                er.ShowGenericErrorMessage(SingleMessage.this);

            }

        }
        //checking request string Ends here

    }
}
