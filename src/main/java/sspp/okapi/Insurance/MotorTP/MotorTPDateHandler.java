/*
 * Builds a date-entry row for a dynamic form and keeps the chosen date in the shared control
 * model. populateDate stores its arguments in fields and adds a heading through addHeading. It
 * then adds a centred TextView that shows either the stored value or a DD-MM-YYYY hint. Tapping
 * that view opens a DatePickerDialog whose listener, date, reads those fields back. The listener
 * checks the picked year against the row's age limits and either reports an error through the
 * activity or writes the formatted date into both the model and the TextView. updateValueInModel
 * separately binds an EditText to a model entry in both directions.
 */
package sspp.okapi.Insurance.MotorTP;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.Insurance.BuyInsuranceTransactionDetailsActivity;
import sspp.okapi.Insurance.MotorTP.Handler.MotorTPDynamicControls;
import sspp.okapi.Insurance.MotorTP.Handler.MotorTPDynamicControlsHandler;
import sspp.okapi.R;
import sspp.okapi.util.UtilHelper;
import sspp.okapi.widget.CustomTextView;

public class MotorTPDateHandler {
    DatePicker datePicker;
    TextView txtDate;

    /**
     * Last date picked in the dialog. month keeps the dialog's 0-based month, so January is 0.
     */
    int day;
    int month;
    int year;

    /**
     * Row index recorded on tap. The listener uses it to pick the JSON entry holding the age
     * limits and the model entry that receives the date.
     */
    int selectedPosition = 0;

    MotorTPDynamicControlsHandler jsonResponseHandler;
    JSONArray dataArray;
    MotorTPDynamicControlsAdapter.ViewHolder holder;
    Context context;

    /**
     * Starting date for every dialog opened here. onDateSet updates it before validating, so even
     * a rejected pick becomes the next dialog's starting date.
     */
    final Calendar myCalendar = Calendar.getInstance();

    /**
     * Saves the arguments in fields because the date listener runs later and has no parameters of
     * its own. txtDate is replaced on each call, so one instance serves a single row.
     */
    public void populateDate(final MotorTPDynamicControlsAdapter.ViewHolder holder, final MotorTPDynamicControlsHandler jsonResponseHandler, final JSONArray dataArray, final int position, final Context context){
        try {
            this.jsonResponseHandler = jsonResponseHandler;
            this.dataArray = dataArray;
            this.holder = holder;
            this.context = context;


            // Called first so the label and description sit above the date field.
            addHeading(holder, position, jsonResponseHandler, dataArray, context);

            datePicker = new DatePicker(context);
            txtDate = new TextView(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            // setBackground only exists from API 16, so older devices use the deprecated setter.
            if (Build.VERSION.SDK_INT < 16) {
                txtDate.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
            } else {
                txtDate.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
            }

            JSONArray array = jsonResponseHandler.ToJSON();
            // An empty string and the literal text "null" both count as no value. The hint then
            // shows the same layout that onDateSet writes.
            if (array.getJSONObject(position).getString("Value").equalsIgnoreCase("") || array.getJSONObject(position).getString("Value").equalsIgnoreCase("null")){
                txtDate.setHint("DD-MM-YYYY");
            } else {
                // The text comes from the model entry rather than the JSON copy checked above, so
                // a date picked earlier is shown.
                txtDate.setText(jsonResponseHandler.getMotorTPDynamicControls().get(position).getValue());
            }

            txtDate.setLayoutParams(params);

            holder.ll_editText.addView(txtDate);
            txtDate.setTextSize(16);
            txtDate.setGravity(Gravity.CENTER);

            // These containers belong to other control types, so they are hidden to leave only the
            // label, description and date.
            holder.ll_editTextSmall.setVisibility(View.GONE);
            holder.ll_editTextWithButton.setVisibility(View.GONE);
            holder.ll_template.setVisibility(View.GONE);


            txtDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The row index and a false isMainDatePicker flag are stored in the activity's
                    // static fields before the dialog opens.
                    BuyInsuranceTransactionDetailsActivity.selectedDatePickerPosition = position;
                    BuyInsuranceTransactionDetailsActivity.isMainDatePicker = false;

                    selectedPosition = position;

                    // The dialog starts at myCalendar, which is the current date until a date has
                    // been picked.
                    new DatePickerDialog(context, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });

        }
        catch (Exception e){
            // Any failure, such as a missing JSON key, is only printed, and the row keeps whatever
            // views were already added.
            e.printStackTrace();
        }
    }

    /**
     * Adds the label, with an asterisk when IsRequired equals "true" in any case, to ll_TextView.
     * A description is added to ll_description unless it is empty or "null", in which case that
     * container is hidden. The label is read from dataArray while the flags come from
     * jsonResponseHandler.ToJSON().
     */
    void addHeading(final MotorTPDynamicControlsAdapter.ViewHolder holder, final int position, final MotorTPDynamicControlsHandler jsonResponseHandler, final JSONArray dataArray, final Context context){

        try {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //Adding the text
            String labelText = dataArray.getJSONObject(position).getString("Label");
            CustomTextView textView = new CustomTextView(context);
            textView.setGravity(Gravity.CENTER);
            int padding = context.getResources().getDimensionPixelSize(R.dimen._10sdp);
            textView.setTextSize(16);

            JSONArray json = jsonResponseHandler.ToJSON();
            if (json.getJSONObject(position).getString("IsRequired").equalsIgnoreCase("true")) {
                textView.setText(labelText + "*");
            } else {
                textView.setText(labelText);
            }
            textView.setTextColor(textView.getResources().getColor(R.color.blue_grey_700));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setLayoutParams(layoutParams);
            holder.ll_TextView.addView(textView);
            //adding description
            if (json.getJSONObject(position).getString("Description").equalsIgnoreCase("") || json.getJSONObject(position).getString("Description").equalsIgnoreCase("null")) {
                holder.ll_description.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                String description = dataArray.getJSONObject(position).getString("Description");
                CustomTextView textViewD = new CustomTextView(context);
                textViewD.setGravity(Gravity.CENTER);
                int padding1 = context.getResources().getDimensionPixelSize(R.dimen._10sdp);
                textViewD.setTextSize(16);
                textViewD.setText(description);
                textViewD.setTextColor(textViewD.getResources().getColor(R.color.blue_grey_700));
                textViewD.setLayoutParams(layoutParams1);
                holder.ll_description.addView(textViewD);
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Writes the whole EditText text into the model entry at position after every change, then
     * fills the field from the model.
     */
    void updateValueInModel(final EditText edt, final int position, final MotorTPDynamicControlsHandler jsonResponseHandler, JSONArray dataArray, final Context context){
        try {
            edt.addTextChangedListener(new TextWatcher() {
                boolean hyphenExists;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable editable) {
                    jsonResponseHandler.getMotorTPDynamicControls().get(position).setValue(edt.getText().toString());
                }
            });

            // The watcher is attached before setText, so seeding the field also fires
            // afterTextChanged and writes the same value back. A null or "null" model value leaves
            // the field empty.
            try{
                if (jsonResponseHandler.getMotorTPDynamicControls().get(position).getValue() != null){
                    if (!jsonResponseHandler.getMotorTPDynamicControls().get(position).getValue().equalsIgnoreCase("null")) {
                        edt.setText(jsonResponseHandler.getMotorTPDynamicControls().get(position).getValue());
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Validates the picked date against the age limits of the row in selectedPosition and stores
     * it in DD-MM-YYYY form.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            MotorTPDateHandler.this.year = year;
            MotorTPDateHandler.this.month = monthOfYear;
            MotorTPDateHandler.this.day = dayOfMonth;

            // Only years are compared: months and days play no part in the age checks.
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int minAge = 0;
            int maxAge = 0;
            try {
                JSONArray array = jsonResponseHandler.ToJSON();

                if (!array.getJSONObject(selectedPosition).getString("DateField_MinAge").equalsIgnoreCase("") && !array.getJSONObject(selectedPosition).getString("DateField_MinAge").equalsIgnoreCase("null")){
                    // The limits become boundary years. With DateField_MinAge 18, minAge is
                    // currentYear - 18, and any later year is rejected. A limit left at 0 means
                    // none is set.
                    minAge = currentYear - Integer.parseInt(array.getJSONObject(selectedPosition).getString("DateField_MinAge"));
                }
                if (!array.getJSONObject(selectedPosition).getString("DateField_MaxAge").equalsIgnoreCase("") && !array.getJSONObject(selectedPosition).getString("DateField_MaxAge").equalsIgnoreCase("null")){
                    maxAge = currentYear - Integer.parseInt(array.getJSONObject(selectedPosition).getString("DateField_MaxAge"));
                }

                // The error text shows currentYear - minAge, which gives back the configured age
                // (18 in the example above). The value in the model is left unchanged.
                if (MotorTPDateHandler.this.year > minAge && minAge != 0){
                    ((BuyInsuranceTransactionDetailsActivity) context).showErrorMessage(context.getString(R.string.er_date_must_be_) + (currentYear - minAge) + context.getString(R.string.years_in_past));
                }
                else if (MotorTPDateHandler.this.year < maxAge && maxAge != 0){
                    ((BuyInsuranceTransactionDetailsActivity) context).showErrorMessage(context.getString(R.string.er_date_cant_be_more_than) + (currentYear - maxAge) + context.getString(R.string.years_in_past));
                }
                else {
                    // month + 1 converts the 0-based month, so a pick of day 5 and monthOfYear 0
                    // is stored as "05-01-" followed by the year. The model and the TextView
                    // receive the same string.
                    jsonResponseHandler.getMotorTPDynamicControls().get(selectedPosition).setValue(UtilHelper.GetTwoDigitNumber(day) + "-" + UtilHelper.GetTwoDigitNumber(month + 1) + "-" + UtilHelper.GetTwoDigitNumber(MotorTPDateHandler.this.year));
                    txtDate.setText(UtilHelper.GetTwoDigitNumber(day) + "-" + UtilHelper.GetTwoDigitNumber(month + 1) + "-" + UtilHelper.GetTwoDigitNumber(MotorTPDateHandler.this.year));
                }
            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }

    };
}
