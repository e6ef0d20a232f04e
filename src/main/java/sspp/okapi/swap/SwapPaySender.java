/*
 * Runs a screen that pays a company identified by a swap-pay number. When the number field loses
 * focus, the company is looked up. A successful lookup fills in up to three custom input fields
 * and enables the amount. When the amount field loses focus, the fee is fetched. Execute validates
 * the form, fetches the fee if it is not yet shown, checks the PIN and then sends the transfer.
 * Each reply arrives in onRequestCompleted, which branches on the type string sent with the
 * request and starts the next step. The steps share the "True"/"False" tags on the number and
 * amount fields, isFeeVisible, isSwapPayBeingCalledOnExecute, CcompanyId, ReceiverData and
 * TotalAmount.
 */
package sspp.okapi.swap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;
import sspp.okapi.widget.MLRoundedImageView;

public class SwapPaySender extends BaseActivity
{
    CustomEditText edtFieldOne;
    CustomEditText edtFieldTwo;
    CustomEditText edtFieldThree;
    LinearLayout ll_fieldOne;
    LinearLayout ll_fieldTwo;
    LinearLayout ll_fieldThree;
    LinearLayout ll_mainCustomFields;
    CustomTextView txtFieldOne;
    CustomTextView txtFieldTwo;
    CustomTextView txtFieldThree;
    /**
     * Labels of the three custom fields, copied from the company lookup and appended to validation
     * error messages.
     */
    String fieldOneText = "";
    String fieldTwoText = "";
    String fieldThreeText = "";
    /**
     * Patterns from the company lookup, each checked with String.matches, so the whole value must
     * match.
     */
    String fieldOneRegex = "";
    String fieldTwoRegex = "";
    String fieldThreeRegex = "";
    /**
     * Required flags from the lookup; an inactive field is forced back to not required.
     */
    boolean isFieldOneRequired = false;
    boolean isFieldTwoRequired = false;
    boolean isFieldThreeRequired = false;
    /**
     * Active flags from the lookup; a failed lookup clears all three, so no custom field is
     * validated.
     */
    boolean isFieldOneActive = false;
    boolean isFieldTwoActive = false;
    boolean isFieldThreeActive = false;
    CustomAnimationBar Anibar;
    CustomTextView txtTransactionId;
    CustomTextView txtFee;
    CustomTextView txtTotalAmount;
    CustomTextView txtTotal;
    private static final int PICK_CONTACT = 1;
    CustomImageButton ibtn_execute;
    CustomEditText edt_PinCode;
    Context context;
    CustomEditText edt_swapPayNumber;
    CustomEditText edt_amount;
    CustomErrorMessage er;
    CustomEditText edt_message;
    CustomTextView edt_Recmessage;
    LinearLayout BasInfRow1;
    /**
     * True only after a successful fee reply; every reset of the number or amount clears it.
     * Execute uses it to decide whether to fetch the fee first or go straight to the PIN check.
     */
    boolean isFeeVisible;
    /**
     * Set to true when execute has to fetch the fee first, so the fee reply goes on to the PIN
     * check; losing focus on the amount sets it back to false.
     */
    boolean isSwapPayBeingCalledOnExecute;
    RelativeLayout SuccessLayout;
    CustomImageButton btn_Done;
    CustomImageButton btn_cancel;
    ImageButton btn_next_light;
    CustomTextView txtComapnyName;
    RelativeLayout parent;
    RelativeLayout rl_CompanyInfo;
    RelativeLayout rl_titleSwap;
    RelativeLayout rl_Total;
    RelativeLayout rl_fee;
    RelativeLayout SwapLayout;
    MLRoundedImageView ProfileImage;
    LinearLayout ll_recepient;
    ImageLoader imageLoader;
    /**
     * Formatted total from the last fee reply, shown again on the success summary.
     */
    String TotalAmount = "0.00";
    CustomImageButton btn_next;
    /**
     * Whole response of the last successful company lookup; the success summary reads the receiver
     * name from it.
     */
    JSONObject ReceiverData;
    /**
     * Company id from the last successful lookup, sent with each fee request; it stays 0 until a
     * lookup succeeds.
     */
    int CcompanyId;
    LinearLayout ll_summary_message;
    LinearLayout ll_summary_fee;
    CustomTextView txtReceiver;
    CustomTextView txtAmount;
    CustomTextView txtCurrency;
    CustomTextView txtDate;
    CustomTextView txtTime;
    CustomTextView txtsFee;

    /**
     * Binds the views and registers this activity as the click listener for execute, cancel and
     * done. It installs the focus handlers that drive the two lookups and leaves the amount
     * disabled until a company is found.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_pay);

        context = this;

        Anibar = (CustomAnimationBar)findViewById(R.id.Anibar);
        Anibar.SetIsTransactionPage(true);
        BasInfRow1 = (LinearLayout)findViewById(R.id.BasInfRow1);

        ll_mainCustomFields = (LinearLayout)findViewById(R.id.ll_mainCustomFields);
        ll_fieldOne = (LinearLayout)findViewById(R.id.ll_fieldOne);
        ll_fieldTwo = (LinearLayout)findViewById(R.id.ll_fieldTwo);
        ll_fieldThree = (LinearLayout)findViewById(R.id.ll_fieldThree);
        ll_summary_message = (LinearLayout)findViewById(R.id.ll_summary_message);
        ll_summary_fee = (LinearLayout)findViewById(R.id.ll_summary_fee);

        er = (CustomErrorMessage)findViewById(R.id.ErrorMessage);
        edt_Recmessage = (CustomTextView)findViewById(R.id.edt_Recmessage);
        txtTotalAmount = (CustomTextView)findViewById(R.id.txtTotalAmount);
        Anibar = (CustomAnimationBar)findViewById(R.id.Anibar);
        SuccessLayout = (RelativeLayout)findViewById(R.id.SuccessLayout);
        SwapLayout = (RelativeLayout)findViewById(R.id.SwapLayout);
        btn_cancel = (CustomImageButton)findViewById(R.id.btn_cancel);
        btn_Done = (CustomImageButton)findViewById(R.id.btn_Done);
        btn_cancel.setOnClickListener(this);
        btn_Done.setOnClickListener(this);
        Anibar.setVisibility(View.VISIBLE);

        edt_swapPayNumber = (CustomEditText)findViewById(R.id.edt_swapPayNumber);
        edtFieldOne = (CustomEditText)findViewById(R.id.edtFieldOne);
        edtFieldTwo = (CustomEditText)findViewById(R.id.edtFieldTwo);
        edtFieldThree = (CustomEditText)findViewById(R.id.edtFieldThree);
        edt_amount = (CustomEditText)findViewById(R.id.edt_amount);
        // Allows at most 9 digits before the decimal point and 2 after it.
        setAmountMaxLength(9,2);

        txtReceiver = (CustomTextView)findViewById(R.id.txtReceiver);
        txtFieldOne = (CustomTextView)findViewById(R.id.txtFieldOne);
        txtFieldTwo = (CustomTextView)findViewById(R.id.txtFieldTwo);
        txtFieldThree = (CustomTextView)findViewById(R.id.txtFieldThree);
        txtAmount = (CustomTextView)findViewById(R.id.txtAmount);
        txtsFee = (CustomTextView)findViewById(R.id.txtsFee);
        txtCurrency = (CustomTextView)findViewById(R.id.txtCurrency);
        txtCurrency.setText(SessionManager.getCurrencyReceived(context));
        txtDate = (CustomTextView)findViewById(R.id.txtDate);
        txtTime = (CustomTextView)findViewById(R.id.txtTime);
        txtTransactionId = (CustomTextView)findViewById(R.id.txtTransactionId);
        txtFee = (CustomTextView)findViewById(R.id.txtFee);
        txtTotal = (CustomTextView)findViewById(R.id.txtTotal);

        edt_message = (CustomEditText)findViewById(R.id.edt_message);
        edt_PinCode = (CustomEditText)findViewById(R.id.edt_PinCode);
        ibtn_execute = (CustomImageButton)findViewById(R.id.ibtn_execute);
        ibtn_execute.setOnClickListener(this);
        btn_next_light = (ImageButton)findViewById(R.id.btn_next_light);
        // The light "next" button is hidden for the whole life of this screen.
        btn_next_light.setVisibility(View.GONE);
        btn_next = (CustomImageButton)findViewById(R.id.btn_next);

        ProfileImage = (MLRoundedImageView)findViewById(R.id.ProfileImage);
        txtComapnyName = (CustomTextView)findViewById(R.id.txtComapnyName);

        rl_CompanyInfo = (RelativeLayout)findViewById(R.id.rl_CompanyInfo);
        rl_titleSwap = (RelativeLayout)findViewById(R.id.rl_titleSwap);
        rl_titleSwap.setOnClickListener(this);
        ll_recepient = (LinearLayout)findViewById(R.id.ll_recepient);
        rl_Total  = (RelativeLayout)findViewById(R.id.rl_Total);
        rl_fee  = (RelativeLayout)findViewById(R.id.rl_fee);

        edt_amount.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edt_swapPayNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);

        imageLoader = new ImageLoader(this);
        BasInfRow1.setOnClickListener(this);

        isFeeVisible = false;
        isSwapPayBeingCalledOnExecute = false;

        // The amount stays disabled until a company lookup succeeds, which enables it and swaps in
        // the normal background.
        edt_amount.setEnabled(false);

        // Below API 16 only the deprecated setBackgroundDrawable exists; setBackground was added
        // in API 16.
        if(android.os.Build.VERSION.SDK_INT < 16){
            edt_amount.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
        }else{
            edt_amount.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
        }

        // Each tag tells the other field's focus handler whether it may send its request. After an
        // empty or failed request, a field's tag becomes "False". The other field's next focus
        // loss then skips its request once and puts the tag back to "True".
        edt_amount.setTag(R.string.textbox_tag,"True");
        edt_swapPayNumber.setTag(R.string.textbox_tag,"True");

        // When the amount loses focus, the fee is fetched unless the number field is flagged
        // "False" from an empty or failed lookup; that case only clears the flag.
        edt_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if(edt_swapPayNumber.getTag(R.string.textbox_tag).toString().equalsIgnoreCase("True")) {
                        // The fee reply must not go on to the PIN check when the fee was fetched
                        // only because focus moved.
                        isSwapPayBeingCalledOnExecute = false;
                        CallGetSwapPayFee();
                    }
                    else
                    {
                        edt_swapPayNumber.setTag(R.string.textbox_tag,"True");
                    }
                }
            }
        });

        // When the number loses focus, the company is looked up unless the amount is flagged
        // "False" from an empty or failed fee request; that case only clears the flag.
        edt_swapPayNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if(edt_amount.getTag(R.string.textbox_tag).toString().equalsIgnoreCase("True"))
                        CallGetCompanyDetailsBySwapPayNumber();
                    else
                    {
                        edt_amount.setTag(R.string.textbox_tag,"True");
                    }
                }
            }
        });

        // While a finger is down on the message box, the parent is asked not to steal the touch.
        // On ACTION_UP the parent may intercept again. Returning false lets the edit text still
        // handle the touch as usual.
        edt_message.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event )
            {
                // Tell the parent view we want this event
                if (v.getId() == R.id.edt_message) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        // Hides the soft keyboard as soon as the message box loses focus.
        edt_message.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }

    // Restricts the amount to the given number of digits before and after the decimal point
    void setAmountMaxLength(final int maxDigitsBeforeDecimalPoint, final int maxDigitsAfterDecimalPoint){
        // The filter judges each edit by the text it would produce, not by the typed characters
        // alone.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {

                // Rebuilds the full text as it would be after the edit, by splicing the new
                // characters over dstart..dend of the current text.
                StringBuilder builder = new StringBuilder(dest);
                builder.replace(dstart, dend, source
                        .subSequence(start, end).toString());

                // The integer part must start with 1-9 and have at most max-1 further digits; an
                // optional '.' may follow with up to max digits. With 9 and 2, "123456789.12",
                // ".5" and "" pass, while "0.5" fails on the leading zero and "1234567890" fails
                // with ten digits.
                if (!builder.toString()
                        .matches("(([1-9]{1})([0-9]{0,"+(maxDigitsBeforeDecimalPoint-1)+"})?)?(\\.[0-9]{0,"+maxDigitsAfterDecimalPoint+"})?")) {

                    // An empty source means a deletion; returning the removed text puts it back.
                    // Deleting the "1" from "105" would leave "05", so that deletion is refused.
                    if(source.length() == 0)
                        return dest.subSequence(dstart, dend);

                    // A rejected insertion is dropped by replacing it with nothing.
                    return "";
                }

                // Null accepts the edit unchanged.
                return null;
            }
        };

        edt_amount.setFilters(new InputFilter[] { filter });
    }

    private void CheckPinCode()
    {
        try
        {
            // Batch service calls are enabled here and disabled again only after a successful
            // transfer reply.
            UtilHelper.enableBatchServiceCall(context);
            String sSwapPayPin = edt_PinCode.getText().toString();
            // A successful reply of type "pincode" goes on to the transfer request in
            // onRequestCompleted.
            ServiceBusiness.CheckPinCode(SessionManager.getVIPCustomerId(context),
                    edt_PinCode.getText().toString(), context, this,"pincode");
        }
        catch (Exception e)
        {
            Log.e("in catch block:", e.toString());
            e.printStackTrace();
            // Any failure while sending the PIN check only shows the generic error; no request is
            // made.
            er.ShowGenericErrorMessage(this);
        }
    }

    public void onClick(View v)
    {
        super.onClick(v);

        // The click is ignored whenever UtilHelper.isExecutionValid rejects the view.
        if(!UtilHelper.isExecutionValid(v))
        {
            return;
        }

        switch (v.getId())
        {
            case R.id.ibtn_execute:
                // The number, amount and PIN must all be non-empty before anything else is
                // checked; otherwise the "fill all fields" error is shown.
                if(!edt_swapPayNumber.getText().toString().equals("") && !edt_amount.getText().toString().equals("") && !edt_PinCode.getText().toString().equals("")) {


                // The custom fields are checked in order one, two, three, and only the first
                // failure is shown. A required field that is empty gets the "enter value" error. A
                // required, active field whose value does not match its pattern gets the "valid
                // value" error. An optional, active field gets that error only if it is non-empty
                // and does not match, so with the pattern [0-9]{4}, "" passes but "12345" fails.
                if(isFieldOneRequired && edtFieldOne.getText().toString().length() == 0){
                    er.ShowErrorMessage(context,getString(R.string.er_enter_value_in) + fieldOneText, this);
                }
                else if(isFieldOneRequired && isFieldOneActive && !edtFieldOne.getText().toString().matches(fieldOneRegex)){
                    er.ShowErrorMessage(context,getString(R.string.er_enter_valid_value) + fieldOneText, this);
                }
                else if(!isFieldOneRequired && isFieldOneActive && edtFieldOne.getText().toString().length() != 0 && !edtFieldOne.getText().toString().matches(fieldOneRegex)){
                    er.ShowErrorMessage(context,getString(R.string.er_enter_valid_value) + fieldOneText, this);
                }
                else if(isFieldTwoRequired && edtFieldTwo.getText().toString().length() == 0){
                    er.ShowErrorMessage(context,getString(R.string.er_enter_value_in) + fieldTwoText, this);
                }
                else if(isFieldTwoRequired && isFieldTwoActive && !edtFieldTwo.getText().toString().matches(fieldTwoRegex)){
                    er.ShowErrorMessage(context,getString(R.string.er_enter_valid_value) + fieldTwoText, this);
                }
                else if(!isFieldTwoRequired && isFieldTwoActive && edtFieldTwo.getText().toString().length() != 0 && !edtFieldTwo.getText().toString().matches(fieldTwoRegex)){
                    er.ShowErrorMessage(context,getString(R.string.er_enter_valid_value) + fieldTwoText, this);
                }
                else if(isFieldThreeRequired && edtFieldThree.getText().toString().length() == 0){
                    er.ShowErrorMessage(context,getString(R.string.er_enter_value_in) + fieldThreeText, this);
                }
                else if(isFieldThreeRequired && isFieldThreeActive && !edtFieldThree.getText().toString().matches(fieldThreeRegex)){
                    er.ShowErrorMessage(context,getString(R.string.er_enter_valid_value) + fieldThreeText, this);
                }
                else if(!isFieldThreeRequired && isFieldThreeActive && edtFieldThree.getText().toString().length() != 0 && !edtFieldThree.getText().toString().matches(fieldThreeRegex)){
                    er.ShowErrorMessage(context,getString(R.string.er_enter_valid_value) + fieldThreeText, this);
                }
                else{

                er.HideErrorMessage();
                // Leaving the number field looks the company up again, which clears the amount and
                // fee, so the request waits until the amount is entered for that company.
                if(edt_swapPayNumber.hasFocus()) {
                    edt_swapPayNumber.clearFocus();
                    break;
                }

                    // The request chain is fee, then PIN check, then transfer. If the fee is
                    // already shown, it starts at the PIN check. Otherwise the flag makes the fee
                    // reply go on to the PIN check.
                    if(isFeeVisible)
                    {
                        CheckPinCode();
                    }
                    else
                    {
                        isSwapPayBeingCalledOnExecute = true;
                        CallGetSwapPayFee();
                    }

                }

                }
                else {
                    er.ShowErrorMessage(context, getString(R.string.fill_all_fields_error), this);
                }



            break;



            case R.id.btn_cancel:
                // Asks for confirmation before cancelling.
                showCancelAlert();
                break;

            case R.id.btn_Done:
                // Done is shown after a successful transfer and returns to the home page.
                UtilHelper.GoToHomePage(this);
                break;

        }


    }

    /**
     * A non-empty number is sent for lookup, and the reply is handled under
     * "GetCompanyDetailsBySwapPayNumber". An empty number instead resets the recipient, amount,
     * fee and total, and disables the amount. The number is also flagged "False", so the next
     * amount focus loss skips the fee request.
     */
    void CallGetCompanyDetailsBySwapPayNumber(){

        if(!edt_swapPayNumber.getText().toString().isEmpty()) {
            try {
                ServiceBusiness.GetCompanyDetailsBySwapPayNumber(edt_swapPayNumber.getText().toString(), context, this, "GetCompanyDetailsBySwapPayNumber");
            } catch (JSONException e) {
                // A JSON error while building the request is only logged; the screen is left as it
                // is.
                e.printStackTrace();
            }
        }
        else{
            edt_swapPayNumber.setTag(R.string.textbox_tag,"False");
            ll_recepient.setVisibility(View.GONE);
            rl_CompanyInfo.setVisibility(View.GONE);
            edt_amount.setText("");
            txtTotal.setText("");
            txtFee.setText("");
            rl_Total.setVisibility(View.GONE);
            isFeeVisible = false;
            rl_fee.setVisibility(View.GONE);
            edt_amount.setEnabled(false);

            if(android.os.Build.VERSION.SDK_INT < 16){
                edt_amount.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
            }else{
                edt_amount.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
            }
        }
    }

    /**
     * Sends the company id from the last lookup, the parsed amount and the session country and
     * currency ids. The reply is handled under "GetSwapPayFee". An empty amount sends nothing. It
     * flags the amount "False", hides the fee and total, clears isFeeVisible and shows the amount
     * error.
     */
    void CallGetSwapPayFee(){
        if(!edt_amount.getText().toString().isEmpty()) {
            try {
                ServiceBusiness.GetSwapPayFee(0, CcompanyId, ConversionHelper.parseDouble(edt_amount.getText().toString()), SessionManager.getCountryCodeId(context), SessionManager.getCurrencyCodeId(context), context, this, "GetSwapPayFee");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            edt_amount.setTag(R.string.textbox_tag,"False");
            rl_fee.setVisibility(View.GONE);
            rl_Total.setVisibility(View.GONE);
            isFeeVisible = false;
            er.ShowErrorMessage(context,getString(R.string.title_activity_amount_error),this);
        }
    }

    /**
     * Sends the transfer with the number, amount, time zone, message, session ids, PIN and the
     * three custom values, even for inactive fields. The reply is handled under
     * "AddMoneyTransferForSwapPay".
     */
    void CallAddMoneyTransferForSwapPay(){

        try {

            // Execute is disabled while the transfer is pending, so a second tap cannot send it
            // again; both the success and failure replies enable it.
            ibtn_execute.setEnabled(false);
            ServiceBusiness.AddMoneyTransferForSwapPay(0,SessionManager.getVIPCustomerId(context),edt_swapPayNumber.getText().toString(),
                    ConversionHelper.parseDouble(edt_amount.getText().toString()), SessionManager.getTimeZoneInfo(context).toString(),edt_message.getText().toString(),
                    SessionManager.getCountryCodeId(context), SessionManager.getCurrencyCodeId(context),"",edt_PinCode.getText().toString(),
                    edtFieldOne.getText().toString(),edtFieldTwo.getText().toString(),edtFieldThree.getText().toString(), context, this, "AddMoneyTransferForSwapPay");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void onRequestCompleted(String jsonResponse,String type) throws JSONException
    {
        // Any error from the previous step is cleared before the reply is shown.
        er.HideErrorMessage();

        try{
        JSONObject object = new JSONObject(jsonResponse);

        // IsSuccess is read through toString and parseBoolean, so it may arrive as a JSON boolean
        // or as the text "true".
        if (Boolean.parseBoolean(object.get("IsSuccess").toString())) {
            if(type.equals("GetCompanyDetailsBySwapPayNumber")) {

                // A successful lookup marks the number as good, stores the company name and id and
                // loads its image.
                ll_mainCustomFields.setVisibility(View.VISIBLE);

                edt_swapPayNumber.setTag(R.string.textbox_tag,"True");
                    txtComapnyName.setText(object.getString("ReceiverCompanyName"));
                    CcompanyId = object.getInt("ReceiverCompanyId");
                    UtilHelper.LoadImage(context, object.getString("ImageName"), ProfileImage, true);

                    JSONObject f1 = new JSONObject();
                    JSONObject f2 = new JSONObject();
                    JSONObject f3 = new JSONObject();

                    f1 = object.getJSONObject("Field1");
                    f2 = object.getJSONObject("Field2");
                    f3 = object.getJSONObject("Field3");

                    // For each of the three fields, an inactive field is hidden and made not
                    // required, so validation skips it. An active field stores its pattern and
                    // label, and gets a "*" after its label if required. The placeholder becomes
                    // the hint unless it is empty or the text "null".
                    isFieldOneRequired = f1.getBoolean("IsRequired");
                    isFieldOneActive = f1.getBoolean("IsActive");
                    if (!f1.getBoolean("IsActive")) {
                        ll_fieldOne.setVisibility(View.GONE);
                        isFieldOneRequired = false;
                    } else {
                        fieldOneRegex = f1.getString("RegEx");
                        fieldOneText = f1.getString("Label");
                        if(isFieldOneRequired){
                            txtFieldOne.setText(f1.getString("Label") + "*");
                        }
                        else{
                            txtFieldOne.setText(f1.getString("Label"));
                        }

                        if(!f1.getString("Placeholder").equalsIgnoreCase("null") && !f1.getString("Placeholder").equalsIgnoreCase("")) {
                            edtFieldOne.setHint(f1.getString("Placeholder"));
                        }
                        else
                            edtFieldOne.setHint("");

                        ll_fieldOne.setVisibility(View.VISIBLE);
                    }

                    isFieldTwoRequired = f2.getBoolean("IsRequired");
                    isFieldTwoActive = f2.getBoolean("IsActive");
                    if (!f2.getBoolean("IsActive")) {
                        ll_fieldTwo.setVisibility(View.GONE);
                        isFieldTwoRequired = false;
                    } else {
                        fieldTwoRegex = f2.getString("RegEx");
                        fieldTwoText = f2.getString("Label");
                        if(isFieldTwoRequired){
                            txtFieldTwo.setText(f2.getString("Label") + "*");
                        }
                        else{
                            txtFieldTwo.setText(f2.getString("Label"));
                        }

                        if(!f2.getString("Placeholder").equalsIgnoreCase("null") && !f2.getString("Placeholder").equalsIgnoreCase("")) {
                            edtFieldTwo.setHint(f2.getString("Placeholder"));
                        }
                        else
                            edtFieldTwo.setHint("");

                        ll_fieldTwo.setVisibility(View.VISIBLE);
                    }

                    isFieldThreeRequired = f3.getBoolean("IsRequired");
                    isFieldThreeActive = f3.getBoolean("IsActive");
                    if (!f3.getBoolean("IsActive")) {
                        ll_fieldThree.setVisibility(View.GONE);
                        isFieldThreeRequired = false;
                    } else {
                        fieldThreeRegex = f3.getString("RegEx");
                        fieldThreeText = f3.getString("Label");
                        if(isFieldThreeRequired){
                            txtFieldThree.setText(f3.getString("Label") + "*");
                        }
                        else{
                            txtFieldThree.setText(f3.getString("Label"));
                        }

                        if(!f3.getString("Placeholder").equalsIgnoreCase("null") && !f3.getString("Placeholder").equalsIgnoreCase("")) {
                            edtFieldThree.setHint(f3.getString("Placeholder"));
                        }
                        else
                            edtFieldThree.setHint("");

                        ll_fieldThree.setVisibility(View.VISIBLE);
                    }


                    // A new company invalidates any earlier fee and total. The amount and fee are
                    // cleared, isFeeVisible is reset, and the amount is enabled with its normal
                    // background.
                    rl_CompanyInfo.setVisibility(View.VISIBLE);
                    ll_recepient.setVisibility(View.VISIBLE);
                    ReceiverData = object;

                    edt_amount.setText("");
                    txtTotal.setText("");
                    txtFee.setText("");
                    rl_Total.setVisibility(View.GONE);
                    isFeeVisible = false;
                    rl_fee.setVisibility(View.GONE);
                    edt_amount.setEnabled(true);

                    if(android.os.Build.VERSION.SDK_INT < 16){
                        edt_amount.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                    }else{
                        edt_amount.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
                    }
            }
            else if(type.equals("GetSwapPayFee")){

                // A successful fee reply marks the amount as good.
                edt_amount.setTag(R.string.textbox_tag,"True");

                // The fee row is shown only when IsFeeExclusive is true; the total row is always
                // shown.
                if(object.getBoolean("IsFeeExclusive")) {
                    txtFee.setVisibility(View.VISIBLE);
                    txtFee.setText(SessionManager.getCurrencyReceived(this) + " " + UtilHelper.FormatDouble(object.getDouble("Fee")));
                    rl_fee.setVisibility(View.VISIBLE);
                }
                else{
                    rl_fee.setVisibility(View.GONE);
                    txtFee.setVisibility(View.GONE);
                }
                // The total is kept in TotalAmount because the success summary reads it after the
                // form is hidden.
                TotalAmount = UtilHelper.FormatDouble(object.getString("TotalAmount"));
                txtTotal.setText(SessionManager.getCurrencyReceived(this) + " " + TotalAmount);
                rl_Total.setVisibility(View.VISIBLE);
                isFeeVisible = true;

                // Only a fee request started by execute goes on to the PIN check.
                if(isSwapPayBeingCalledOnExecute){
                    CheckPinCode();
                }
            }
            else if(type.equals("AddMoneyTransferForSwapPay")){

                // Switches from the form to the success summary and hides cancel; the summary
                // repeats the form's amount, fee, receiver and message.
                ibtn_execute.setEnabled(true);
                SwapLayout.setVisibility(View.GONE);
                SuccessLayout.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
                txtAmount.setText(SessionManager.getCurrencyReceived(context) + " " + UtilHelper.FormatDouble(edt_amount.getText().toString()));

                // The fee appears in the summary only if the form was showing it.
                if(rl_fee.getVisibility() == View.VISIBLE)
                {
                    txtsFee.setText(txtFee.getText().toString());
                }
                else{
                    ll_summary_fee.setVisibility(View.GONE);
                }

                // The receiver name comes from the stored lookup response, not from the transfer
                // reply.
                txtReceiver.setText(ReceiverData.getString("ReceiverCompanyName"));

                // An empty message hides the message row of the summary.
                if(edt_message.getText().length() == 0)
                {
                    ll_summary_message.setVisibility(View.GONE);
                }
                else {
                    edt_Recmessage.setText(edt_message.getText());
                }

                // TransactionDate is split at its first space. The text before it goes through
                // parseDateFromMDYToDMY as the date, and the text after it is shown as the time.
                txtDate.setText(UtilHelper.parseDateFromMDYToDMY(object.getString("TransactionDate").substring(0, object.getString("TransactionDate").indexOf(' '))));

                txtTime.setText(object.getString("TransactionDate").substring(object.getString("TransactionDate").indexOf(' ') + 1));
                txtTransactionId.setText(object.getString("TransactionId"));
                txtTotalAmount.setText(SessionManager.getCurrencyReceived(context) + " " + TotalAmount);

                // Ends the batch started by CheckPinCode.
                UtilHelper.disableBatchServiceCall(context);
            }
            else if(type.equals("pincode"))
            {
                // A correct PIN sends the transfer.
                CallAddMoneyTransferForSwapPay();
            }
        } else {
                // A failed lookup hides the custom fields and clears their flags, so execute
                // validates none of them. It also empties the number and flags it "False", then
                // resets and disables the amount, fee and total.
                if(type.equals("GetCompanyDetailsBySwapPayNumber")) {

                    ll_mainCustomFields.setVisibility(View.GONE);

                    isFieldOneRequired = false;
                    isFieldTwoRequired = false;
                    isFieldThreeRequired = false;

                    isFieldOneActive = false;
                    isFieldTwoActive = false;
                    isFieldThreeActive = false;
                    edt_swapPayNumber.setText("");
                    edt_swapPayNumber.setTag(R.string.textbox_tag,"False");
                    rl_CompanyInfo.setVisibility(View.GONE);
                    ll_recepient.setVisibility(View.GONE);
                    edt_amount.setText("");
                    txtTotal.setText("");
                    txtFee.setText("");
                    rl_Total.setVisibility(View.GONE);
                    isFeeVisible = false;
                    rl_fee.setVisibility(View.GONE);
                    edt_amount.setEnabled(false);
                    edt_amount.setEnabled(false);

                    if(android.os.Build.VERSION.SDK_INT < 16){
                        edt_amount.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                    }else{
                        edt_amount.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable_disabled));
                    }

                }
                else if(type.equals("GetSwapPayFee")){
                    // A failed fee request empties the amount and flags it "False", so the next
                    // number focus loss skips the company lookup once.
                    edt_amount.setText("");
                            edt_amount.setTag(R.string.textbox_tag,"False");
                    rl_fee.setVisibility(View.GONE);
                    rl_Total.setVisibility(View.GONE);
                    isFeeVisible = false;
                }
                else if(type.equals("AddMoneyTransferForSwapPay")){
                    // After a failed transfer the form stays up, and execute is enabled again.
                    ibtn_execute.setEnabled(true);
                }

            String error = object.getString("Error");
            // For every failed reply, including a wrong PIN, the server's Error text is shown.
            er.ShowErrorMessage(this,object.getString("Error"),this);
        }
    } catch (JSONException e) {
        // An unparseable reply or a missing key is only logged; the screen keeps whatever the
        // branch had set before the failure.
        e.printStackTrace();
    }

    }

    /**
     * Yes calls UtilHelper.CancelCurrentProcess; No only closes the dialog.
     */
    public void showCancelAlert (){
        final AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.confirmation_dialog_title))
                .setMessage(getString(R.string.confirmation_dialog_cancel_confirmation))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UtilHelper.CancelCurrentProcess(context);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        // Gives both dialog buttons the bundled font and a 20dp text size.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            }
        });

        // The message view can be found and styled here because show() has already created the
        // dialog's views.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
    }
}
