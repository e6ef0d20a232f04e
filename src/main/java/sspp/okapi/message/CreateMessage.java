/*
 * Lets the user compose a message to a fixed administrator recipient and send it through
 * MessageBusiness.CreateNewMessage, passing this activity as the IServiceInvokerCallback so the
 * server's JSON reply comes back to onRequestCompleted. onCreate binds the views and then calls
 * addItemsOnAdminSpinner, which fills the recipient list and attaches the send and cancel
 * handlers. Sending runs in this order: the send button, the recipient check, the empty-field
 * check in NewMessage, then the request. A successful reply shows a dialog whose OK button closes
 * the activity, and a failed one shows the server's error text in the shared error banner.
 */
package sspp.okapi.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.MessageBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;

public class CreateMessage extends BaseActivity implements IServiceInvokerCallback {

    EditText SubjectEditText;
    EditText MessageEditText;

    CustomImageButton SendMessageButton;
    Spinner adminSpinner;
    CustomErrorMessage er;

    static AlertDialog.Builder alertDialogBuilder;

    CustomImageButton btn_cancel;
    /**
     * Holds this activity so the anonymous listeners can hand it to the error banner and the
     * dialogs.
     */
    Context context;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_message);

        SubjectEditText = (EditText) findViewById(R.id.etMsgSubject);
        MessageEditText = (EditText) findViewById(R.id.etMessageTypeArea);
        SendMessageButton = (CustomImageButton) findViewById(R.id.ibtnSendMessage);

        btn_cancel = (CustomImageButton) findViewById(R.id.ibtnCancel);

        context = this;
        er = (CustomErrorMessage) findViewById(R.id.er);

        // Must run after the views above are bound, because it attaches listeners to
        // SendMessageButton and btn_cancel.
        addItemsOnAdminSpinner();
    }


    public void addItemsOnAdminSpinner() {

        adminSpinner = (Spinner) findViewById(R.id.spinnerMsgSenderList);
        List<String> list = new ArrayList<String>();

        // Position 0 is a placeholder prompt that the send handler rejects; the selected position,
        // 0 to 3, is what NewMessage passes on as the recipient.
        list.add("Please Select :");
        list.add("Admin");
        list.add("Support Admin");
        list.add("Super Admin");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_layout, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_style_layout);
        adminSpinner.setAdapter(dataAdapter);

        // Preselects position 3 and locks the spinner, so every message goes to that entry and the
        // position-0 check below can only trigger if this selection changes.
        adminSpinner.setSelection(3);
        adminSpinner.setEnabled(false);


        //Send Message Action Button Listener

        SendMessageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Any exception from validation or from starting the request, including
                // NewMessage's declared Exception, is caught here and shown as the generic error
                // rather than ending the click handler abruptly.
                try {
                    if (adminSpinner.getSelectedItemPosition() == 0) {
                        er.ShowErrorMessage(context, getString(R.string.er_select_recipient));
                    } else {
                        NewMessage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    er.ShowGenericErrorMessage(context);
                }
            }

        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showCancelAlert();

            }
        });
    }


    /**
     * Rejects only fields that are exactly empty: a subject of a single space is not equal to ""
     * and is sent as typed, untrimmed, together with the session's user id and user type.
     */
    public void NewMessage() throws Exception {
        if (SubjectEditText.getText().toString().equalsIgnoreCase("") || (MessageEditText.getText().toString().equalsIgnoreCase("")))

        {
            er.ShowErrorMessage(this, getString(R.string._er_fill_subject_and_message));
        } else {

            MessageBusiness.CreateNewMessage(SessionManager.getApplicationUserId(this), SessionManager.getUserType(this), adminSpinner.getSelectedItemPosition(), SubjectEditText.getText().toString(), MessageEditText.getText().toString(), context, this);
        }


    }

    @Override
    public void onRequestCompleted(String response, String requestType) {
        // Clears any banner left from an earlier attempt before the new outcome is shown.
        if (!er.ishidden()) {
            er.HideErrorMessage();
        }
        JSONObject object = null;
        try {

            object = new JSONObject(response);
            // IsSuccess is read through toString and parseBoolean, so a JSON true or the string
            // "true" in any case counts as success and any other value as failure; a missing key
            // throws JSONException and ends in the generic error.
            boolean success = Boolean.parseBoolean(object.get("IsSuccess").toString());
            if (success) {


                showMessage(getString(R.string.dialog_title_success), getString(R.string.msg_sent_successfully), context);

            } else {
                // getString throws if the Error key is missing, which also ends in the generic
                // error.
                er.ShowErrorMessage(CreateMessage.this, object.getString("Error"));


            }
        } catch (JSONException e) {
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }


    }

    /**
     * Builds and shows a one-button dialog with the given title and text; pressing OK finishes
     * this activity.
     */
    public void showMessage(String title, String message,
                            Context context) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);


        alertDialogBuilder.setTitle("This is title");


        alertDialogBuilder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });


        final AlertDialog alertDialog = alertDialogBuilder.create();


        alertDialog.show();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);


            }
        });
        // The message TextView is looked up only after show(), because the dialog's content views
        // are created when it is shown.
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);


    }


    public void close() {
        finish();
    }


    //Method to Show ALert Dialog for Cancel Confirmation
    public void showCancelAlert() {
        // Asks for confirmation before discarding the draft: yes finishes the activity and loses
        // the typed text, while no only closes the dialog.
        final AlertDialog ad = new AlertDialog.Builder(context).setTitle(getString(R.string.confirmation_dialog_title))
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
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);


            }
        });
        // Styled after show() for the same reason as in showMessage, since the message view exists
        // only once the dialog is shown.
        TextView textView = (TextView) ad.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

    }


}
