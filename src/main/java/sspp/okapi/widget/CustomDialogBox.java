/*
 * Shows one of two modal panels, chosen by the id string given to the constructor: a shift-expired
 * notice or a prompt for a login code that renews the session. The constructor inflates one layout
 * holding both panels, shows the matching one and saves the dialog-appeared flag as "1". A
 * successful code and the online exit paths save the flag back as "0". Exits go through logout(),
 * which acts only when online and restarts the start screen in a new task. While offline, the back
 * key and both exit buttons do nothing, so the dialog stays up.
 */
package sspp.okapi.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.ModernDesign.StartActivityModern;
import sspp.okapi.R;
import sspp.okapi.business.AsyncServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.ConnectionManager;

public class CustomDialogBox extends Dialog implements View.OnClickListener {

  /**
   * Both panels live in the same layout, and the constructor makes exactly one of them visible for
   * each of the two known ids.
   */
  RelativeLayout LayoutExpiredSession,LayoutCodeAuthentication;
    Context mContext;
    EditText Textcode;
    CustomTextView mText;
    /**
     * Compared against "ShiftExpired" and "LogincodeRequired", and only in the constructor.
     */
    String mId;
    private CustomImageButton btnOk,btnOk2,btnCancle;

    public CustomDialogBox() {
        super(null);
    }

    public CustomDialogBox(Context context, String id) {
        super(context);
        mContext = context;
        mId = id;

        // The content view has to be set before the findViewById calls below, which search the
        // inflated layout.
        setContentView(R.layout.activity_authenticate_login_code);
        // Touching outside cannot dismiss the dialog, so leaving it goes through the buttons or
        // the back key.
        this.setCanceledOnTouchOutside(false);
        LayoutExpiredSession=(RelativeLayout)findViewById(R.id.ShiftExpired);
        LayoutCodeAuthentication=(RelativeLayout)findViewById(R.id.LogincodeRequired);
        btnOk = (CustomImageButton)findViewById(R.id.Okbtn);
        btnOk2 = (CustomImageButton)findViewById(R.id.Okbtn2);
        btnCancle = (CustomImageButton)findViewById(R.id.cancleBtn);
        Textcode=(EditText)findViewById(R.id.Code);
        mText=(CustomTextView)findViewById(R.id.MessageCustomdilog);
        btnOk.setOnClickListener(this);
        btnOk2.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        // A null id throws NullPointerException here. Any other unmatched id leaves both panels as
        // the layout defines them and sets no title.
        if (mId.equals("ShiftExpired")) {
            LayoutExpiredSession.setVisibility(View.VISIBLE);
            LayoutCodeAuthentication.setVisibility(View.GONE);
            this.setTitle("Shift Expired");
        } else if (mId.equals("LogincodeRequired")) {
            LayoutExpiredSession.setVisibility(View.GONE);
            LayoutCodeAuthentication.setVisibility(View.VISIBLE);
            this.setTitle("Renew Session");
            this.hide();
        }
        // Saved for either id, so the flag reads "1" while the dialog is up.
        SessionManager.saveCdilogappearedFlag("1", mContext);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

      /**
       * Offline this does nothing, so the session is kept. Online it clears the session, then
       * starts the start screen with NEW_TASK, which a non-activity context needs, and CLEAR_TASK,
       * which removes every activity already in the task.
       */
      void logout()
    {
        if (ConnectionManager.isOnline(mContext) == true)
            {
            SessionManager.logout(mContext);
                Log.e("CustomeDialogBox", "Logout");
                Intent intent = new Intent(mContext, StartActivityModern.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            }
        }
    /**
     * Back logs out instead of just closing the dialog, and offline it leaves the dialog up; it
     * returns true so the event counts as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!ConnectionManager.isOnline(mContext)) return true;
            logout();
            // Calling through lets the dialog's default back handling run after the logout.
            super.onKeyDown(keyCode, event);
            return true;
        }
        // Any other key is reported as unhandled, so normal key processing continues.
        return false;
    }


    /**
     * Only replaces mId. Panel visibility and title were fixed in the constructor, and onClick
     * never reads mId.
     */
    public void SetId(String id) {
        mId = id;
    }

    @Override
    public void onClick(View view) {
        // Okbtn submits the code, Okbtn2 acknowledges the expired shift, and cancleBtn abandons
        // code entry.
        switch (view.getId()) {
            case R.id.Okbtn:

                // Both buttons are disabled before the request starts, so these buttons cannot
                // send the code again while it runs.
                btnOk.setEnabled(false);
                btnCancle.setEnabled(false);
                // Hide Keyboard
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(Textcode.getWindowToken(), 0);
                try {
                    // Runs on the click thread and returns the raw response; a null or empty
                    // result enables both buttons again so the user can retry.
                    String responseString = AsyncServiceBusiness.AuthenticateLoginCode(
                            Textcode.getText().toString(), mContext);
                    btnOk.setEnabled(true);
                    btnCancle.setEnabled(true);
                    if(responseString != null && !responseString.isEmpty())
                    {
                        // Text that is not JSON throws JSONException, and so does getBoolean when
                        // the IsSuccess key is missing; both cases land in the catch below.
                        JSONObject jsonObj = new JSONObject(responseString);

                        // The buttons are enabled again once a response has been received.
                        btnOk.setEnabled(true);
                        btnCancle.setEnabled(true);
                        // If the terms were accepted, the tabbed main screen replaces the whole
                        // task; otherwise the dialog is only hidden and the current screen stays.
                        // Either way the flag is cleared.
                        if (jsonObj.getBoolean("IsSuccess")) {

                            if (SessionManager.getIsAgreedOnTAC(mContext)) {
                                mContext.startActivity(new Intent(mContext,MainActivityWithTabs.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                            } else {
                                this.hide();

                            }

                            SessionManager.saveCdilogappearedFlag("0", mContext);


                        } else {

                            // Error is first tried as the name of a string resource, and
                            // getIdentifier returns 0 when no such resource exists. For example,
                            // an Error equal to a string resource's name shows that resource's
                            // localized text, while free-text is shown unchanged.
                            String sResource = jsonObj.getString("Error");
                            String resourceIdentfier ="";
                            int resId = mContext.getResources().getIdentifier(sResource, "string",
                                    mContext.getPackageName());
                            if (resId == 0) {
                                resourceIdentfier = jsonObj.getString("Error");
                            } else {
                                resourceIdentfier = mContext.getString(resId);
                            }
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                    mContext);

                            // set title
                            alertDialogBuilder.setTitle("Error");

                            // set dialog message
                            alertDialogBuilder.setMessage(resourceIdentfier).setNegativeButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Closing the alert empties the code field for a fresh
                                            // attempt.
                                            Textcode.setText("");

                                        }

                                    });

                            AlertDialog alert = alertDialogBuilder.create();
                            // show alert
                            alert.show();

                            // Looked up after show(), because the alert builds its views only when
                            // it is first shown.
                            TextView textView = (TextView) alert.findViewById(android.R.id.message);
                            Typeface font = Typeface.createFromAsset(mContext.getAssets(),
                                    "fonts/source-sans-pro.regular.ttf");
                            textView.setTypeface(font);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                        }
                    }

                } catch (JSONException e) {
                    // A malformed response enables both buttons again so the user can retry.
                    btnOk.setEnabled(true);
                    btnCancle.setEnabled(true);
                    e.printStackTrace();
                }

                break;
            case R.id.Okbtn2:
                // Offline, the tap is ignored and the dialog stays open.
                if (!ConnectionManager.isOnline(mContext)) break;
                SessionManager.saveCdilogappearedFlag("0", mContext);

                logout();
                dismiss();
                break;
            case R.id.cancleBtn:
                if (!ConnectionManager.isOnline(mContext)) break;
                SessionManager.saveCdilogappearedFlag("0", mContext);
                logout();
                dismiss();
                break;
            // Only the three buttons above register this listener. Any other view clears the flag
            // and calls logout without dismissing the dialog.
            default:
                SessionManager.saveCdilogappearedFlag("0", mContext);
                logout();
        }

    }
}
