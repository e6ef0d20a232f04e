/*
 * Runs a form for sending an amount to a phone number: the user enters a recipient (typed or
 * picked from contacts), an amount, an optional message and a PIN. When the amount field loses
 * focus, a fee request is sent. The swap button first validates the fields locally, then sends a
 * PIN check, and only a successful PIN check leads to the execute request. Every service reply
 * comes back through onRequestCompleted, which picks its branch by the request-type string passed
 * with the call. After a successful execute, the summary layout is filled from the form fields and
 * from the fields saved from earlier replies (TransactionId, TransactionDateTime, TotalAmount).
 */
package sspp.okapi.swap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.ConversionHelper;
import sspp.okapi.util.ImageLoader;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;

public class SwapNonOkapi extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * Set from the execute reply's "TransactionDate"; ShowSuccessLayout expects a date and a time
     * separated by a space.
     */
    String TransactionDateTime;
    String TransactionId;
    CustomAnimationBar Anibar;
    CustomImageButton btn_cancel, ibtn_swapok,ibtn_addrecepient,ibtn_swap;
    RelativeLayout swapLayout, successLayout,errorLayout;
    CustomTextView  txtAmount, txtReceiver, txtTransactionId,
    txtDate, txtTime, txtCurrency,txtMessage,txtErrorMessage;;
    ImageButton btn_next_light;
    EditText edtRecepient,edtamount,edtmessage,edtpin;
    LinearLayout ll_recepeint,ll_summary_message;
    /**
     * Tells the OK button which result screen is showing; onClick compares it case-insensitively,
     * and ShowSuccessLayout sets it to "successLayout".
     */
    String pointer = "";
    /**
     * While this is nonzero, the next focus loss of the amount field skips the fee request and
     * resets this to 0.
     */
    int PreviousView = 0;
    CustomErrorMessage er;
    Boolean isSwapSuccessful=false;
    MLRoundedImageView ProfileImage;
    CustomTextView txtsFee,txtRecepientName,txtFee,txtTotal,txtTotalAmount;
    RelativeLayout rl_fee,rl_Total;
    ImageLoader imageLoader;
    /**
     * Holds the total from the last successful fee reply; it stays 0.0 until one arrives and is
     * shown on the summary.
     */
    Double TotalAmount=0.0;

    Context context;
    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    private static final int PICK_CONTACT=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_non_okapi);

        context=this;
        Anibar = (CustomAnimationBar) findViewById(R.id.Animationbar);
        Anibar.SetIsTransactionPage(true);
        ibtn_swap=(CustomImageButton) findViewById(R.id.ibtn_swap);
        ibtn_addrecepient=(CustomImageButton) findViewById(R.id.ibtn_addrecepient);
        ibtn_swapok=(CustomImageButton) findViewById(R.id.ibtn_swapok);

        btn_cancel = (CustomImageButton) findViewById(R.id.ibtn_back);
        btn_cancel.setOnClickListener(this);

        btn_next_light = (ImageButton)findViewById(R.id.ibtn_light_arrow);
        btn_next_light.setVisibility(View.GONE);

        swapLayout = (RelativeLayout) findViewById(R.id.SwapLayout);
        successLayout = (RelativeLayout) findViewById(R.id.SuccessLayout);
        errorLayout = (RelativeLayout) findViewById(R.id.ErrorLayout);
        rl_fee=(RelativeLayout)findViewById(R.id.rl_fee);
        rl_Total=(RelativeLayout)findViewById(R.id.rl_Total);
        txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
        txtReceiver = (CustomTextView) findViewById(R.id.txtReceiver);
        txtTransactionId = (CustomTextView) findViewById(R.id.txtTransactionId);
        txtDate = (CustomTextView) findViewById(R.id.txtDate);
        txtTime = (CustomTextView) findViewById(R.id.txtTime);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        txtMessage = (CustomTextView) findViewById(R.id.txtMessage);
        txtFee=(CustomTextView)findViewById(R.id.txtFee);
        txtsFee=(CustomTextView) findViewById(R.id.txtsFee);
        txtTotal=(CustomTextView)findViewById(R.id.txtTotal);
        txtErrorMessage=(CustomTextView)findViewById(R.id.txtErrorMessage);
        txtRecepientName=(CustomTextView)findViewById(R.id.txtRecepientName);
        txtTotalAmount=(CustomTextView) findViewById(R.id.txtTotalAmount);

        edtRecepient=(EditText)findViewById(R.id.edt_recepient);
        edtamount=(EditText)findViewById(R.id.edt_amount);
        // Losing focus on the amount field is what starts the fee request (see onFocusChange).
        edtamount.setOnFocusChangeListener(this);
        edtmessage=(EditText)findViewById(R.id.edt_message);
        edtpin=(EditText)findViewById(R.id.edt_PinCode);
        imageLoader = new ImageLoader(this);
        ProfileImage = (MLRoundedImageView) findViewById(R.id.ProfileImage);
        isSwapSuccessful=false;

        ll_recepeint=(LinearLayout)findViewById(R.id.ll_recepeint);
        ll_summary_message=(LinearLayout)findViewById(R.id.ll_summary_message);

        Anibar = (CustomAnimationBar) findViewById(R.id.Animationbar);
        Anibar.setVisibility(View.VISIBLE);
        er=(CustomErrorMessage)findViewById(R.id.ErrorMessage);
        ibtn_swap.setOnClickListener(this);
        ibtn_addrecepient.setOnClickListener(this);
        ibtn_swapok.setOnClickListener(this);
        // Currency label taken from the session, the same prefix used for fee, total and amount
        // texts.
        txtCurrency.setText(SessionManager.getCurrencyReceived(this));

        edtRecepient.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Pressing Done in the recipient field clears any error banner that is showing.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if(!er.ishidden())
                        er.HideErrorMessage();

                    if(edtRecepient.getText().toString().equalsIgnoreCase("")){
                    }
                    else {
                    }
                }
                // Returning false lets the keyboard still carry out its default Done handling.
                return false;
            }
        });
        edtmessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edt_message) {
                    // Let the message field scroll inside the parent until the finger is lifted
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking strips the pointer-index bits from the action, so the value can be
                    // compared with the plain action constants.
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }

                // Returning false leaves the EditText's own touch handling (cursor, scrolling) in
                // place.
                return false;
            }
        });
    }

    /**
     * Last local check before the PIN request; a number that fails the format shows an error and
     * sends nothing.
     */
    public void ValidatePhone(){
        if (isPhoneValid()){
            CheckPinCode();
        }
        else {
            er.ShowErrorMessage(this, getString(R.string.er_enter_valid_phone_num_with_signs));
        }
    }
    public Boolean isPhoneValid() {
        String phonetxt;
        phonetxt=edtRecepient.getText().toString();
        // Accepts only a plus sign followed by one or more digits, with nothing else: "+12345"
        // passes, while "12345" and "+123 45" fail.
        String phoneRegex = "^\\+\\d+$";
        Pattern patt = Pattern.compile(phoneRegex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = patt.matcher(phonetxt);
        return matcher.matches();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        // The event is dispatched first, then the focused view's position is read.
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText || v instanceof TextView) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Turns raw screen coordinates into the focused view's parent coordinates, so they can
            // be compared with getLeft and getRight. Example: the view is at screen x 100 and has
            // left 20, and the tap is at raw x 50, so x = 50 + 20 - 100 = -30, which is left of 20
            // and counts as outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
                    .getBottom())) {
                w.getId();
            }
        }
        return ret;
    }

    /**
     * Turns on batch service calls, then sends the customer id and PIN tagged "CheckPinCode"; the
     * reply arrives in onRequestCompleted, which calls callExecuteSwapNonOkapi on success. A
     * thrown exception shows the generic error.
     */
    private void CheckPinCode(){
        try{
            UtilHelper.enableBatchServiceCall(context);
            ServiceBusiness.CheckPinCode(SessionManager.getVIPCustomerId(context),edtpin.getText().toString(),
                    context,this,"CheckPinCode");
        }
        catch (Exception e) {
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    /**
     * Sends recipient, amount, time-zone info, message and PIN tagged "ExecuteSwapNonOkapi". An
     * amount that Double.parseDouble rejects throws, is caught here and shows the generic error.
     */
    public void callExecuteSwapNonOkapi(){
        try{
            ServiceBusiness.ExecuteSwapNonOkapi(SessionManager.getVIPCustomerId(context),edtRecepient.getText().toString(),
                    Double.parseDouble(edtamount.getText().toString()),SessionManager.getTimeZoneInfo(context),edtmessage.getText().toString(),
                    edtpin.getText().toString(),context,this,"ExecuteSwapNonOkapi");
        }
        catch (Exception e) {
            Log.e("in catch block:",e.toString());
            e.printStackTrace();
            er.ShowGenericErrorMessage(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!UtilHelper.isExecutionValid(v))
            return;

        switch (v.getId()){
            case R.id.ibtn_back:
                showCancelAlert();
                break;

            case R.id.ibtn_addrecepient:
                // Restricting the picker to phone items makes the returned URI point at a phone
                // row, so onActivityResult can read its NUMBER column.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                // Moving focus to the recipient field means that, if the amount field had focus,
                // its blur handler runs and requests the fee.
                edtRecepient.requestFocus();
                break;

            case R.id.ibtn_swap:

                // Recipient, amount and PIN are required; the message may be empty.
                if(edtRecepient.getText().toString().equals("")||edtamount.getText().toString().equals("")||edtpin.getText().toString().equals(""))
                    er.ShowErrorMessage(context,getString(R.string.fill_all_fields_error));
                else{
                    // Amounts below 10 are rejected: "9.5" shows the minimum-amount error, while
                    // "10" goes on to phone validation.
                    if(Double.parseDouble(edtamount.getText().toString())<10)
                        er.ShowErrorMessage(context,getString(R.string.er_amount_less_than_10));

                    else
                        ValidatePhone();
                }
                break;

            case R.id.ibtn_swapok:
                // Going back from the error screen shows the form again and clears the PIN, so it
                // has to be typed again before the next attempt.
                if (pointer.equalsIgnoreCase("errorLayout")){
                    errorLayout.setVisibility(View.GONE);
                    swapLayout.setVisibility(View.VISIBLE);
                    ibtn_swapok.setVisibility(View.GONE);
                    edtpin.setText("");
                }
                else if(pointer.equalsIgnoreCase("successLayout")){
                    // OK on the success screen ends the whole flow through
                    // UtilHelper.CancelCurrentProcess.
                    UtilHelper.CancelCurrentProcess(context);
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                if (contactData != null) {
                    Cursor c = null;
                    try {
                        // Asks for NUMBER then TYPE, so column 0 is the number and column 1 is the
                        // type when they are read below.
                        c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                        if (c != null && c.moveToFirst()) {
                            String num = c.getString(0);
                            int type = c.getInt(1);
                            // Spaces are removed so that "+1 234" becomes "+1234" and can pass the
                            // plus-and-digits check; other separators such as '-' stay in and
                            // still fail it.
                            num=num.replace(" ","");
                            edtRecepient.setText(num);
                        }
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                }
            }
        }
    }

    public void ShowErrorLayout(String error)
    {
        er.ShowErrorMessage(context, error);
    }

    /**
     * Swaps the form for the summary, shows OK instead of cancel, and sets pointer so that OK then
     * ends the process.
     */
    public void ShowSuccessLayout(){
        pointer="successLayout";
        swapLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        //Hide cancel button and Show ok button
        btn_cancel.setVisibility(View.GONE);
        ibtn_swapok.setVisibility(View.VISIBLE);
        //Populate Success Page
        txtReceiver.setText(edtRecepient.getText().toString());
        txtTransactionId.setText(TransactionId);
        // The fee is copied from the form's fee label, which holds the last fee reply; it is empty
        // if that fee request failed.
        txtsFee.setText(txtFee.getText().toString());
        txtAmount.setText(SessionManager.getCurrencyReceived(this) + " " + UtilHelper.FormatDouble(edtamount.getText().toString()));
        txtTotalAmount.setText(SessionManager.getCurrencyReceived(this) + " " + UtilHelper.FormatDouble(TotalAmount));
        // The message row is hidden when no message was entered.
        if (edtmessage.getText().toString().length() == 0){
            ll_summary_message.setVisibility(View.GONE);
        } else {
            txtMessage.setText(edtmessage.getText().toString());
        }
        String ResponseDate = TransactionDateTime;
        // The part before the first space is the date, converted by the helper from month-day-year
        // to day-month-year; the rest is shown as the time. A value with no space makes substring
        // throw, and because this runs inside onRequestCompleted's try block, that shows the
        // generic error.
        String Date = ResponseDate.substring(0, ResponseDate.indexOf(' '));
        txtDate.setText(UtilHelper.parseDateFromMDYToDMY(Date));
        txtTime.setText(ResponseDate.substring(ResponseDate.indexOf(' ') + 1 ));

    }

    /**
     * Asks for confirmation: Yes ends the current process, No only closes the dialog.
     */
    public void showCancelAlert(){
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTypeface(Typeface.createFromAsset (context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTypeface(Typeface.createFromAsset (context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // This lookup can find the message view because show() has already built the dialog's
        // views.
        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
        messageText.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/source-sans-pro.regular.ttf"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    @Override
    public void onRequestCompleted(String result, String RequestType) throws JSONException {
        JSONObject jsonobj = new JSONObject(result);
        if(!er.ishidden())
            er.HideErrorMessage();
        try {
            if (RequestType.equalsIgnoreCase("ExecuteSwapNonOkapi")){
                JSONObject json=new JSONObject(result);
                Boolean IsSuccess = json.getBoolean("IsSuccess");
                if(IsSuccess){
                    // Saved for ShowSuccessLayout, which reads both of these fields.
                    TransactionDateTime = json.getString("TransactionDate");
                    TransactionId = json.getString("TransactionId");
                    isSwapSuccessful=true;
                    ShowSuccessLayout();
                    // Turns batch calls back off; CheckPinCode turned them on, and this is reached
                    // only after a successful execute.
                    UtilHelper.disableBatchServiceCall(context);
                }
                else
                    er.ShowErrorMessage(this, json.getString("Error"));
            }
            else if(RequestType.equalsIgnoreCase("GetSwapNonOkapiFee")){
                JSONObject json=new JSONObject(result);
                Boolean IsSuccess = json.getBoolean("IsSuccess");
                if(IsSuccess){
                    TotalAmount=json.getDouble("TotalAmount");
                    // callGetSwapNonOkapiFee disabled the swap button, and both reply outcomes
                    // turn it back on.
                    ibtn_swap.setEnabled(true);
                    txtFee.setText(SessionManager.getCurrencyReceived(context) + " "+UtilHelper.FormatDouble(json.getDouble("Fee")));
                    txtTotal.setText(SessionManager.getCurrencyReceived(context) + " "+UtilHelper.FormatDouble(TotalAmount));
                    // An exclusive fee shows both the fee row and the total row; otherwise only
                    // the fee row is hidden, and the total row keeps the state onFocusChange left
                    // it in, hidden before the request.
                    if(json.getBoolean("IsFeeExclusive")){
                        rl_fee.setVisibility(View.VISIBLE);
                        rl_Total.setVisibility(View.VISIBLE);
                    }
                    else{
                        rl_fee.setVisibility(View.GONE);
                    }
                }
                else{
                    ibtn_swap.setEnabled(true);
                    er.ShowErrorMessage(this, json.getString("Error"));
                    txtFee.setText("");
                    txtAmount.setText("");
                    rl_fee.setVisibility(View.GONE);
                    rl_Total.setVisibility(View.GONE);
                }
            }
            else if(RequestType.equalsIgnoreCase("CheckPinCode")){
                // A passed PIN check goes straight on to the execute request; a failed one shows
                // the server's error text.
                if(jsonobj.getBoolean("IsSuccess"))
                    callExecuteSwapNonOkapi();
                else
                    er.ShowErrorMessage(context, jsonobj.getString("Error"));
            }
        }
        catch (Exception e){
            // Any exception inside the routing, such as a missing key, shows the generic error.
            er.ShowGenericErrorMessage(context);
        }
    }

    /**
     * Disables the swap button until the fee reply arrives, then sends the amount with the
     * session's customer, country and currency ids, tagged "GetSwapNonOkapiFee". Only
     * JSONException is caught here.
     */
    void callGetSwapNonOkapiFee(){
        try {
            ibtn_swap.setEnabled(false);
            ServiceBusiness.GetSwapNonOkapiFee(ConversionHelper.parseDouble(edtamount.getText().toString()),SessionManager.getVIPCustomerId(context),
                    0,SessionManager.getCountryCodeId(context),SessionManager.getCurrencyCodeId(context),
                    "",context,this,"GetSwapNonOkapiFee");
        }
        catch (JSONException e) {
            e.printStackTrace();
            Log.e("in catch block:",e.toString());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On blur, with PreviousView at 0, the error banner is hidden. A non-empty amount hides
        // the old fee and total rows and requests a fresh fee; an empty one shows the amount error
        // instead. When the field gains focus, the PIN is cleared, so changing the amount means
        // typing the PIN again.
        if (v.getId() == R.id.edt_amount){
            if (!hasFocus){
                if(PreviousView==0) {
                    er.HideErrorMessage();
                    if (!edtamount.getText().toString().isEmpty()) {
                        rl_fee.setVisibility(View.GONE);
                        rl_Total.setVisibility(View.GONE);
                        callGetSwapNonOkapiFee();
                    } else {
                        rl_fee.setVisibility(View.GONE);
                        rl_Total.setVisibility(View.GONE);
                        er.ShowErrorMessage(context, getString(R.string.title_activity_amount_error));
                    }
                }
                else
                    PreviousView=0;
            }
            else{
                edtpin.setText("");
            }
        }
    }
}
