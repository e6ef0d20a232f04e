/*
 * Moves money from a mobile money provider into Okapi, in steps driven by server replies. The user
 * enters an amount and a phone number. Leaving the amount field asks for a fee quote, and Execute
 * either attempts the transfer at once or first gets a quote and then attempts it. The attempt
 * reply's type picks the next panel: an OTP entry that leads to an authorize call, a redirection
 * link, or a USSD/processing summary. The IntentId and Token from the quote are kept in fields and
 * sent with the attempt and authorize calls. Every service reply comes back through
 * onRequestCompleted, keyed by the method name passed with the request.
 */
package sspp.okapi.Hub2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.MainActivityWithTabs;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

@SuppressWarnings("ALL")
public class MobileMoneyToOkapi extends BaseActivity implements View.OnFocusChangeListener {
    CustomImageButton btn_execute, btnOk, btnDone;
    CustomImageButton btnContinueOtp, btnContinueURL;
    CustomAnimationBar Anibar;
    CustomImageButton btn_addrecepient, btn_cancel;
    RelativeLayout MainLayout, SuccessLayout;
    RelativeLayout rl_fee, rl_Total;
    CustomEditText edt_amount, edt_phoneNumber;
    CustomTextView txtTransactionNumber, txtTransactionDate, txtCalculatedFee, txtAmount, txtFee, txtTotalAmount, txtTotal, txtheading, txtCurrency;
    CustomErrorMessage errormessage;
    CustomEditText edtOTP;
    String selectedProvider = "", Date, cutDate;
    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    private static final int PICK_CONTACT = 1;
    /**
     * IntentId and Token are filled by a successful fee quote, cleared by a failed one, and sent
     * to both the attempt and authorize calls. RedirectionUrl is filled only by a "redirection"
     * attempt reply and opened by btnContinueURL.
     */
    String IntentId = "", Token = "", RedirectionUrl = "";
    Context context;
    CustomEditText edt_description;
    LinearLayout ll_SuccessFee, ll_Otp, ll_URL, ll_USSD;
    ImageButton btn_next_light;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_money_to_okapi);
        context = this;
        Anibar = findViewById(R.id.BottomBar);
        Anibar.HideLimitmenu(false);
        errormessage = findViewById(R.id.errormessage);
        MainLayout = findViewById(R.id.MainLayout);
        rl_fee = findViewById(R.id.rl_fee);
        // The fee and total rows stay hidden until a quote succeeds; checkValidation reads
        // rl_fee's visibility as the sign that a quote is already held.
        rl_fee.setVisibility(View.GONE);
        rl_Total = findViewById(R.id.rl_Total);
        rl_Total.setVisibility(View.GONE);
        SuccessLayout = findViewById(R.id.SuccessLayout);
        // The success panel is shown only after an attempt or authorize reply, which also hides
        // MainLayout.
        SuccessLayout.setVisibility(View.GONE);
        edt_phoneNumber = findViewById(R.id.edt_phoneNumber);
        edt_description = findViewById(R.id.edt_description);
        edtOTP = findViewById(R.id.edtOTP);
        edt_amount = findViewById(R.id.edt_amount);
        // Losing focus on the amount field triggers the fee quote in onFocusChange.
        edt_amount.setOnFocusChangeListener(this);
        btn_addrecepient = (CustomImageButton) findViewById(R.id.btn_addrecepient);
        ll_SuccessFee = findViewById(R.id.ll_SuccessFee);
        ll_Otp = findViewById(R.id.ll_Otp);
        ll_URL = findViewById(R.id.ll_URL);
        ll_USSD = findViewById(R.id.ll_USSD);
        btn_execute = (CustomImageButton) findViewById(R.id.btn_execute);
        btn_execute.setOnClickListener(this);
        btnOk = (CustomImageButton) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        btnContinueOtp = (CustomImageButton) findViewById(R.id.btnContinueOtp);
        btnContinueOtp.setOnClickListener(this);
        btnContinueURL = (CustomImageButton) findViewById(R.id.btnContinueURL);
        btnContinueURL.setOnClickListener(this);
        btnDone = (CustomImageButton) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_next_light = findViewById(R.id.btn_next_light);
        btn_next_light.setVisibility(View.GONE);
        btn_addrecepient.setOnClickListener(this);
        txtheading = (CustomTextView) findViewById(R.id.txtheading);
        txtTransactionNumber = (CustomTextView) findViewById(R.id.txtTransactionNumber);
        txtTransactionDate = (CustomTextView) findViewById(R.id.txtTransactionDate);
        txtAmount = (CustomTextView) findViewById(R.id.txtAmount);
        txtFee = (CustomTextView) findViewById(R.id.txtFee);
        txtTotalAmount = (CustomTextView) findViewById(R.id.txtTotalAmount);
        txtCalculatedFee = (CustomTextView) findViewById(R.id.txtCalculatedFee);
        txtTotal = (CustomTextView) findViewById(R.id.txtTotal);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        // The currency label comes from the session rather than from any quote reply.
        txtCurrency.setText(SessionManager.getCurrencyReceived(context));
        // Provider name passed by the launching screen under "selectedProvider". It is used for
        // the heading and sent with the quote and attempt calls.
        selectedProvider = getIntent().getStringExtra("selectedProvider");
        txtheading.setText(selectedProvider + " To " + "Okapi");
    }

    /**
     * Asks for confirmation before abandoning the flow. "Yes" hands off to
     * UtilHelper.CancelCurrentProcess, and "No" only dismisses the dialog.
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
        // The message view is looked up after show(), once the dialog's views exist, and restyled
        // with the same font and size as the buttons.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    //region Web service callbacks

    @Override
    public void onRequestCompleted(String result, String methodName) throws JSONException {
        // Clears any error left by an earlier call before this reply is handled.
        if (!errormessage.ishidden()) {
            errormessage.HideErrorMessage();
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // IsSuccess is read through toString, so a JSON boolean true and the string "true"
            // both count as success. A missing key throws and ends in the generic error below.
            if (Boolean.parseBoolean(jsonObject.get("IsSuccess").toString())) {
                // Quote requested by leaving the amount field: it stores the intent data, shows
                // fee and total, and locks the amount so the quote keeps matching it.
                if (methodName.equals("GetMobileMoneyToOkapiFee")) {
                    IntentId = jsonObject.getString("IntentId");
                    Token = jsonObject.getString("Token");
                    txtCalculatedFee.setText(jsonObject.getString("Fee"));
                    txtTotal.setText(jsonObject.getString("TotalToPay"));
                    rl_Total.setVisibility(View.VISIBLE);
                    rl_fee.setVisibility(View.VISIBLE);
                    edt_amount.setEnabled(false);
                } else if (methodName.equals("GetMobileMoneyToOkapiFeeOnExecute")) {
                    IntentId = jsonObject.getString("IntentId");
                    Token = jsonObject.getString("Token");
                    txtCalculatedFee.setText(jsonObject.getString("Fee"));
                    txtTotal.setText(jsonObject.getString("TotalToPay"));
                    rl_Total.setVisibility(View.VISIBLE);
                    rl_fee.setVisibility(View.VISIBLE);
                    edt_amount.setEnabled(false);
                    callAttemptMobileMoneyToOkapiTransaction();
                } else if (methodName.equals("AttemptMobileMoneyToOkapiTransaction")) {
                    // Type selects the next step: "otp" shows the OTP panel; "redirection", "ussd"
                    // and "processing" show the transaction summary; any other value gives the
                    // generic error.
                    String TransType = jsonObject.getString("Type");
                    if (TransType.equals("otp")) {
                        MainLayout.setVisibility(View.GONE);
                        SuccessLayout.setVisibility(View.GONE);
                        ll_Otp.setVisibility(View.VISIBLE);
                    } else if (TransType.equals("redirection") || TransType.equals("ussd") || TransType.equals("processing")) {
                        txtTransactionNumber.setText(jsonObject.getString("TransactionNumber"));
                        txtTransactionDate.setText(jsonObject.getString("TransactionDate"));
                        txtAmount.setText(jsonObject.getString("Amount"));
                        txtFee.setText(jsonObject.getString("Fee"));
                        txtTotalAmount.setText(jsonObject.getString("TotalToPay"));
                        // USSD and processing replies show the summary without the Done button,
                        // with the USSD panel in its place.
                        if (TransType.equals("ussd") || TransType.equals("processing")) {
                            MainLayout.setVisibility(View.GONE);
                            btnDone.setVisibility(View.GONE);
                            ll_USSD.setVisibility(View.VISIBLE);
                            SuccessLayout.setVisibility(View.VISIBLE);
                            ll_Otp.setVisibility(View.GONE);
                        } else {
                            // A redirection reply keeps the URL for btnContinueURL and shows the
                            // link panel instead of Done.
                            RedirectionUrl = jsonObject.getString("RedirectionUrl");
                            MainLayout.setVisibility(View.GONE);
                            btnDone.setVisibility(View.GONE);
                            ll_URL.setVisibility(View.VISIBLE);
                            SuccessLayout.setVisibility(View.VISIBLE);
                            ll_Otp.setVisibility(View.GONE);
                        }
                    } else {
                        errormessage.ShowGenericErrorMessage(context);
                    }
                    // Runs after every successful attempt reply, whatever its type, including the
                    // generic-error branch.
                    UtilHelper.disableBatchServiceCall(context);
                } else if (methodName.equals("AuthorizeMobileMoneyToOkapiTransaction")) {
                    // The authorize reply, sent after the OTP, fills the summary and shows Done in
                    // place of the link panel.
                    txtTransactionNumber.setText(jsonObject.getString("TransactionNumber"));
                    txtTransactionDate.setText(jsonObject.getString("TransactionDate"));
                    txtAmount.setText(jsonObject.getString("Amount"));
                    txtFee.setText(jsonObject.getString("Fee"));
                    txtTotalAmount.setText(jsonObject.getString("TotalToPay"));
                    MainLayout.setVisibility(View.GONE);
                    ll_URL.setVisibility(View.GONE);
                    btnDone.setVisibility(View.VISIBLE);
                    SuccessLayout.setVisibility(View.VISIBLE);
                    ll_Otp.setVisibility(View.GONE);
                }
            } else {
                // A failed quote hides the fee rows and clears IntentId and Token, so the next
                // Execute asks for a fresh quote. The amount field was never disabled, so it stays
                // editable.
                if (methodName.equals("GetMobileMoneyToOkapiFee")) {
                    rl_fee.setVisibility(View.GONE);
                    txtCalculatedFee.setText("");
                    rl_Total.setVisibility(View.GONE);
                    txtTotal.setText("");
                    IntentId = "";
                    Token = "";
                }
                // For any failed call, the server's "Error" text is shown as it stands.
                errormessage.ShowErrorMessage(this, jsonObject.get("Error").toString());
            }
        } catch (Exception e) {
            // Non-JSON input and missing keys, such as no "Token" in a quote, all end here with a
            // generic message.
            errormessage.ShowGenericErrorMessage(context);
        }
    }

    /**
     * Both fields are required, and each empty one gets its own error mark. Once both are filled,
     * a visible fee row means a quote is held, so the attempt runs directly; otherwise the
     * quote-on-execute call runs and chains into the attempt from onRequestCompleted.
     */
    private void checkValidation() {
        if ((edt_amount.getText().length() == 0) ||
                (edt_phoneNumber.getText().length() == 0)) {
            if (edt_amount.getText().length() == 0)
                edt_amount.setError(getString(R.string.required));
            if (edt_phoneNumber.getText().length() == 0)
                edt_phoneNumber.setError(getString(R.string.required));
        } else {
            if (rl_fee.getVisibility() == View.VISIBLE) {
                callAttemptMobileMoneyToOkapiTransaction();
            } else {
                callGetMobileMoneyToOkapiFeeOnExecute();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks that UtilHelper.isExecutionValid rejects are dropped before any action.
        if (!UtilHelper.isExecutionValid(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_cancel:
                showCancelAlert();
                break;
            case R.id.btn_execute:
                checkValidation();
                break;
            case R.id.btnContinueOtp:
                callAuthorizeMobileMoneyToOkapiTransaction();
                break;
            // The link panel is swapped for Done before the URL opens via ACTION_VIEW, so Done is
            // waiting when the user comes back.
            case R.id.btnContinueURL:

                ll_URL.setVisibility(View.GONE);
                btnDone.setVisibility(View.VISIBLE);
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(RedirectionUrl)));
                break;
            case R.id.btnOk:
                startActivity(new Intent(this, MainActivityWithTabs.class));
                break;
            // No break here, so this case falls into default, which only breaks.
            case R.id.btnDone:
                startActivity(new Intent(this, MainActivityWithTabs.class));
            default:
                break;
            // Picks a contact limited to phone entries, so the returned row carries the NUMBER and
            // TYPE columns queried in onActivityResult.
            case R.id.btn_addrecepient:
                final Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
                edt_phoneNumber.requestFocus();

                break;
        }
    }

    //endregion

    //region Web service business

    void callGetMobileMoneyToOkapiFee() {
        try {
            // Integer.parseInt throws NumberFormatException on a non-integer amount such as
            // "10.5"; it is caught along with JSONException.
            ServiceBusiness.GetMobileMoneyToOkapiFee(selectedProvider, Integer.parseInt(edt_amount.getText().toString()), context, this, "GetMobileMoneyToOkapiFee");
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as callGetMobileMoneyToOkapiFee, but under its own method name so the reply
     * chains into the attempt. If the amount is not an integer, nothing is sent and the exception
     * is only printed.
     */
    void callGetMobileMoneyToOkapiFeeOnExecute() {
        try {
            ServiceBusiness.GetMobileMoneyToOkapiFee(selectedProvider, Integer.parseInt(edt_amount.getText().toString()), context, this, "GetMobileMoneyToOkapiFeeOnExecute");
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the amount again along with the IntentId and Token from the quote, the phone number
     * and the provider. If the amount is not an integer, nothing is sent.
     */
    void callAttemptMobileMoneyToOkapiTransaction() {
        try {
            ServiceBusiness.AttemptMobileMoneyToOkapiTransaction(Integer.parseInt(edt_amount.getText().toString()), IntentId, Token, edt_phoneNumber.getText().toString(), selectedProvider, context, this, "AttemptMobileMoneyToOkapiTransaction");
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Authorize sends only IntentId, Token and the OTP the user typed; the amount is not sent
     * again.
     */
    void callAuthorizeMobileMoneyToOkapiTransaction() {
        try {
            ServiceBusiness.AuthorizeMobileMoneyToOkapiTransaction(IntentId, Token, edtOTP.getText().toString(), context, this, "AuthorizeMobileMoneyToOkapiTransaction");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //endregion

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edt_amount:
                // Runs only when focus leaves the field. A non-empty amount asks for a quote; an
                // empty one hides the fee rows and shows an amount error.
                if (!hasFocus) {
                    if (!edt_amount.getText().toString().isEmpty()) {
                        callGetMobileMoneyToOkapiFee();
                    } else {
                        rl_fee.setVisibility(View.GONE);
                        rl_Total.setVisibility(View.GONE);

                        errormessage.ShowErrorMessage(context, getString(R.string.title_activity_amount_error), this);
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                // Cancelled picks are ignored.
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        Cursor c = null;
                        try {
                            c = getContentResolver()
                                    .query(contactData,
                                            new String[]{
                                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                                    ContactsContract.CommonDataKinds.Phone.TYPE},
                                            null, null, null);
                            // Only the first row is read; an empty cursor leaves the phone field
                            // unchanged.
                            if ((c != null) && (c.moveToFirst())) {
                                String number = c.getString(0);
                                int type = c
                                        .getInt(1);
                                // Spaces are removed, so "81 234 5678" becomes "812345678".
                                number = number.replace(" ", "");
                                edt_phoneNumber.setText(number);
                                // Any picked contact marks the session as an international
                                // transaction.
                                SessionManager.setIsInternationalTransaction(true, context);
                            }
                        } finally {
                            // The finally block closes the cursor even if reading a column throws.
                            if (c != null) {
                                c.close();
                            }
                        }
                    }
                }
                break;
        }
    }


}
