/*
 * Sets up a recurring monthly transfer into the express saving account, with the day of the month
 * picked from a spinner. onCreate sends two server requests. The current-date reply sets
 * Currentmonth and Currentyear and fills the spinner with that month's days; the account-details
 * reply stores ExpressSavingAccountId. The Deposit button then sends the amount, title, chosen day
 * and that id through ScheduleAutoTransfer, and the reply clears the form. All replies come back
 * through onRequestCompleted, which tells them apart by the tag string passed with each request.
 */
package sspp.okapi.SavingAccounts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sspp.okapi.BaseActivity;
import sspp.okapi.Interface.IServiceInvokerCallback;
import sspp.okapi.R;
import sspp.okapi.business.ServiceBusiness;
import sspp.okapi.session.SessionManager;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomAnimationBar;
import sspp.okapi.widget.CustomAnimationBarEcoBank;
import sspp.okapi.widget.CustomEditText;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomImageButton;
import sspp.okapi.widget.CustomTextView;

public class MonthlySavingActivity extends BaseActivity implements IServiceInvokerCallback {

    CustomEditText edt_Title;
    CustomEditText edt_Amount;
    Spinner dd_days;
    CustomTextView txtCurrency;

    CustomAnimationBarEcoBank AnibarEB;
    CustomAnimationBar Anibar;

    CustomErrorMessage errorMessage;

    CustomImageButton btn_cancel;
    CustomImageButton btnMonthlyTransfers;
    CustomImageButton btnDeposit;

    Context context;

    /**
     * The 1-based month and the year taken from the server date. Both stay 0 until the "date"
     * reply arrives, and initializeDays reads them through getDaysinMonth.
     */
    private int Currentmonth;
    private int Currentyear;

    /**
     * Stays 0 until the GetExpressSavingAccountDetails reply sets it, so a transfer scheduled
     * before then sends 0.
     */
    int ExpressSavingAccountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_saving);
        context = this;

        edt_Title = (CustomEditText) findViewById(R.id.edt_Title);
        edt_Amount = (CustomEditText) findViewById(R.id.edt_Amount);
        dd_days = (Spinner) findViewById(R.id.dd_days);
        btn_cancel = (CustomImageButton) findViewById(R.id.btn_cancel);
        btnMonthlyTransfers = (CustomImageButton) findViewById(R.id.btnMonthlyTransfers);
        btnDeposit = (CustomImageButton) findViewById(R.id.btnDeposit);


        errorMessage = (CustomErrorMessage) findViewById(R.id.errorMessage);
        Anibar = (CustomAnimationBar) findViewById(R.id.Anibar);
        AnibarEB = (CustomAnimationBarEcoBank) findViewById(R.id.AnibarEB);
        txtCurrency = (CustomTextView) findViewById(R.id.txtCurrency);
        txtCurrency.setText(SessionManager.getCurrencyReceived(context));
        btnDeposit.setOnClickListener(this);
        btnMonthlyTransfers.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        Anibar.HideLimitmenu(true);
        // The spinner stays empty after onCreate; it is filled only when the date reply reaches
        // onRequestCompleted.
        GetCurrentDateTime();
        callGetExpressSavingAccountDetails();
    }

    void initializeDays() {

        // Day numbers run from 1 to the month's length, so list position p holds day p + 1, which
        // callAddMonthlyTransferService relies on.
        List<Integer> days = new ArrayList<Integer>();


        int daysinMonth = getDaysinMonth();
        for (int i = 1; i <= daysinMonth; i++) {
            days.add(i);
        }


        // The same layout is used for the closed spinner and for its drop-down rows.
        ArrayAdapter<Integer> dataAdapter_days = new ArrayAdapter<Integer>(this, R.layout.spinner_style_layout, days);

        dataAdapter_days.setDropDownViewResource(R.layout.spinner_style_layout);

        dd_days.setAdapter(dataAdapter_days);

    }

    private void GetCurrentDateTime() {
        try {
            // The reply to this request is handled under the tag "date", and any exception while
            // sending it shows the generic error.
            ServiceBusiness.GetCurrentDateTime(context, this, "date");
        } catch (Exception ex) {
            Log.e("in catch block:", ex.toString());
            ex.printStackTrace();
            errorMessage.ShowGenericErrorMessage(context);
        }
    }

    int getDaysinMonth() {

        // Calendar months are 0-based, hence Currentmonth - 1. For month 4 the calendar gets index
        // 3 and getActualMaximum returns 30; for month 2 it returns 29 or 28, depending on whether
        // the year is a leap year.
        return new GregorianCalendar(Currentyear, Currentmonth - 1, 1).getActualMaximum(GregorianCalendar.DATE);
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        // Clicks go through only when UtilHelper.isExecutionValid(v) returns true.
        if (!UtilHelper.isExecutionValid(v))
            return;
        switch (v.getId()) {
            case R.id.btnMonthlyTransfers: {
                errorMessage.setVisibility(View.GONE);
                // Opens the MonthlyTransfers screen without any field checks.
                startActivity(new Intent(this, MonthlyTransfers.class));
            }
            break;
            case R.id.btnDeposit: {
                // Only the amount and title are checked; the day comes from the spinner's current
                // selection.
                if (edt_Amount.getText().toString().length() == 0 || edt_Title.getText().toString().length() == 0)
                    errorMessage.ShowErrorMessage(context, getString(R.string.fill_all_fields_error));
                else {
                    callAddMonthlyTransferService();
                }
            }
            break;
            case R.id.btn_cancel: {
                showCancelAlert();
            }
            break;
        }
    }

    void callAddMonthlyTransferService() {

        try {
            // The day sent is the selected position plus one: position 0 sends day 1 and position
            // 14 sends day 15. With nothing selected the position is -1, so the day sent is 0.
            ServiceBusiness.ScheduleAutoTransfer(SessionManager.getVIPCustomerId(context), ExpressSavingAccountId,
                    edt_Amount.getText().toString(), dd_days.getSelectedItemPosition() + 1, edt_Title.getText().toString(), context, this, "ScheduleAutoTransfer");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void callGetExpressSavingAccountDetails() {

        try {
            // ScheduleAutoTransfer needs the account id that this reply provides.
            ServiceBusiness.GetExpressSavingAccountDetails(SessionManager.getVIPCustomerId(context), context, this, "GetExpressSavingAccountDetails");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showCancelAlert() {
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
                        dialog.cancel();
                    }
                }).show();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        });
        // The message view is styled after show(), once the dialog content exists.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro.regular.ttf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    @Override
    public void onRequestCompleted(String response, String serviceName) throws JSONException {

        JSONObject json_objec = new JSONObject(response);
        // IsSuccess may be a JSON boolean or a string; only "true" in any letter case counts as
        // success.
        boolean IsSuccess = Boolean.parseBoolean(json_objec.get("IsSuccess").toString());
        if (IsSuccess) {
            if (serviceName.equalsIgnoreCase("date")) {

                // date part before the first space is month/day/year
                String Date = json_objec.getString("CurrentDateTime");
                int indx = Date.indexOf(' ');
                String date = Date.substring(0, indx);
                // For a value shaped as month/day/year followed by a time, split gives month, day
                // and year in that order, and the day at index 1 is not used.
                String[] split = date.split("/");

                Currentmonth = Integer.parseInt(split[0]);
                Currentyear = Integer.parseInt(split[2]);

                // initializeDays runs only after both fields are set, so the spinner matches the
                // server's month rather than the device's.
                initializeDays();
            } else if (serviceName.equalsIgnoreCase("GetExpressSavingAccountDetails")) {
                // Reading the value through get and toString lets the id arrive as either a number
                // or a numeric string.
                ExpressSavingAccountId = Integer.parseInt(json_objec.get("ExpressSavingAccountId").toString());
            } else if (serviceName.equalsIgnoreCase("ScheduleAutoTransfer")) {
                edt_Title.setText("");
                edt_Amount.setText("");
                // Resetting to position 0 selects day 1 again.
                dd_days.setSelection(0);
                errorMessage.ShowSuccessMessage(this,getString(R.string.msg_monthly_transfer_added));
            }
        } else {
            // A failed reply for any tag shows only the generic error; the server's own text is
            // not shown.
            errorMessage.ShowGenericErrorMessage(context);
        }
    }
}
