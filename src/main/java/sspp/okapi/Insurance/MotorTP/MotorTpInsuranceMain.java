/*
 * Screen that lets the user pick a start date. onCreate binds the views, loads today's date into
 * the fields and the inline DatePicker, and wires the start-date text to open a date picker
 * dialog. The shared year, month and day fields carry the date between setDateFrom, the dialog and
 * its listener. The listener writes the chosen date back into those fields, the text view and the
 * inline picker.
 */
package sspp.okapi.Insurance.MotorTP;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.BaseActivity;
import sspp.okapi.R;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomErrorMessage;
import sspp.okapi.widget.CustomTextView;

public class MotorTpInsuranceMain extends BaseActivity {
    CustomTextView txtStartDate;
    private DatePicker dpResult;
    private int year;
    private int month;
    private int day;
    static final int DATE_DIALOG_IDD = 999;
    private String fromDateSaved = "";
    CustomErrorMessage errormessage;
    JSONArray transTypes;

    @Override
    public void onRequestCompleted(String requestName, String response) throws JSONException {
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor_tp_insurance_main);
        
        txtStartDate = (CustomTextView)findViewById(R.id.txtStartDate);
        dpResult = (DatePicker) findViewById (R.id.dpResult);
        errormessage = (CustomErrorMessage) findViewById(R.id.errormessage);

        setDateFrom();
        addListenerFrom();
    }

    // display current date
    public void setDateFrom() {
        // Must run before the first dialog opens, because onCreateDialog builds the dialog from
        // these fields. Calendar.MONTH is zero-based, which matches what DatePicker expects.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // set current date into datepicker
        dpResult.init(year, month, day, null);

    }

    public void addListenerFrom() {
        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any error that is showing before the picker opens.
                errormessage.HideErrorMessage();
                showDialog(DATE_DIALOG_IDD);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_IDD:
                // open the date picker at the currently stored date
                return new DatePickerDialog(this, datePickerListener, year, month,day);
        }
        // Only DATE_DIALOG_IDD produces a dialog; any other id returns null.
        return null;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
            // Stores the choice in the shared fields, which also set the inline picker below.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // The date is shown as day-month-year with dashes, while fromDateSaved holds
            // month/day/year with slashes. Month index 2 becomes 3 in both.
            txtStartDate.setText(new StringBuilder()
                    // Month is 0 based so add 1
                    .append(UtilHelper.GetTwoDigitNumber(day)).append("-")
                    .append(UtilHelper.GetTwoDigitNumber(month + 1)).append("-")
                    .append(UtilHelper.GetTwoDigitNumber(year)));


            // FROM
            fromDateSaved =
                    UtilHelper.GetTwoDigitNumber(month + 1) + "/"+
                            UtilHelper.GetTwoDigitNumber(day) + "/"
                            + UtilHelper.GetTwoDigitNumber(year);

            // set selected date into datepicker also
            dpResult.init(year, month, day, null);
        }
    };
}
