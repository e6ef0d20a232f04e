/*
 * Builds one free-text input row for a dynamic form control and binds it to the shared control
 * model. The control's row in the JSON array supplies the label, description and placeholder. The
 * handler's model list at the same position supplies the required flag, the maximum length and the
 * saved value. The heading is added first, then the field. The saved value is restored after the
 * watcher is attached, so from then on every edit is written straight back to the model at that
 * position.
 */
package sspp.okapi.Insurance.MotorTP;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.Insurance.MotorTP.Handler.MotorTPDynamicControlsHandler;
import sspp.okapi.R;
import sspp.okapi.widget.CustomTextView;

public class MotorTPEditTextHandler {

    /**
     * The heading must be added before the field so the label sits above the input. Any exception
     * aborts the remaining steps, which can leave the row only partly built.
     */
    public void populateEditText(final MotorTPDynamicControlsAdapter.ViewHolder holder, final JSONArray dataArray, final MotorTPDynamicControlsHandler jsonResponseHandler, final int position, final Context context) {
        try {

            addHeading(holder, position, jsonResponseHandler,dataArray, context);


            final EditText edt = new EditText(context);

            // The field fills its container in both directions, so the size of ll_editText decides
            // how big the input appears.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
            edt.setGravity(Gravity.CENTER);
            edt.setSingleLine(true);
            edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // The branch is needed because setBackground only exists from API 16 onward, and older
            // devices must use the deprecated setter.
            if (Build.VERSION.SDK_INT < 16) {
                edt.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
            } else {
                edt.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_drawable));
            }
            edt.setLayoutParams(layoutParams);
            holder.ll_editText.addView(edt);

            // A plain text control uses neither the file button row nor the template row, so both
            // are hidden.
            holder.ll_editTextWithButton.setVisibility(View.GONE);
            holder.ll_template.setVisibility(View.GONE);


            InputFilter[] FilterArray = new InputFilter[1];
            // Max length comes from the control's TextField_MaxLength string; a non-numeric or
            // missing value leaves the field without a length filter.
            try {
                // For example, a TextField_MaxLength of "10" caps input at 10 characters.
                FilterArray[0] = new InputFilter.LengthFilter(Integer.parseInt(jsonResponseHandler.getMotorTPDynamicControls().get(position).getTextField_MaxLength()));
                edt.setFilters(FilterArray);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The length filter is already installed when the saved value is restored. With a
            // limit of "5" and a saved "ABCDEFG", the field shows "ABCDE", and the watcher writes
            // "ABCDE" back to the model.
            updateValueInModel(edt, position, jsonResponseHandler, dataArray, context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label comes from dataArray while IsRequired and Description are tested on
     * jsonResponseHandler.ToJSON(), so both must list the same controls in the same order. A
     * required label "Chassis No" shows as "Chassis No*".
     */
    void addHeading(final MotorTPDynamicControlsAdapter.ViewHolder holder, final int position, final MotorTPDynamicControlsHandler jsonResponseHandler, JSONArray dataArray, final Context context) {
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

            String heading = dataArray.getJSONObject(position).getString("Label");
            final CustomTextView tvHeading = new CustomTextView(context);
            tvHeading.setGravity(Gravity.CENTER);
            int paddingHeadingMiniel = context.getResources().getDimensionPixelSize(R.dimen._10sdp);
            tvHeading.setTextSize(16);

            JSONArray jsonResponse = jsonResponseHandler.ToJSON();
            if (jsonResponse.getJSONObject(position).getString("IsRequired").equalsIgnoreCase("true")) {
                tvHeading.setText(heading+"*");
            }
            else {
                tvHeading.setText(heading);
            }
            tvHeading.setTextColor(tvHeading.getResources().getColor(R.color.blue_grey_700));
            tvHeading.setLayoutParams(layoutParams);
            holder.ll_TextView.addView(tvHeading);

            // Both an empty string and the literal text "null" count as no description. In either
            // case the whole description container is hidden.
            if (!jsonResponse.getJSONObject(position).getString("Description").equalsIgnoreCase("") && !jsonResponse.getJSONObject(position).getString("Description").equalsIgnoreCase("null")) {
                layoutParams = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

                String instruction = dataArray.getJSONObject(position).getString("Description");
                final CustomTextView tvDecription = new CustomTextView(context);
                tvDecription.setGravity(Gravity.CENTER);
                int paddingMiniel = context.getResources().getDimensionPixelSize(R.dimen._10sdp);
                tvDecription.setTextSize(16);


                tvDecription.setText(instruction);
                tvDecription.setTextColor(tvDecription.getResources().getColor(R.color.blue_grey_700));
                // The heading is made bold only in this branch, so a control without a description
                // keeps a normal-weight label.
                tvHeading.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvDecription.setLayoutParams(layoutParams);
                holder.ll_description.addView(tvDecription);


            } else {
                holder.ll_description.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void updateValueInModel(final EditText edt, final int position, final MotorTPDynamicControlsHandler jsonResponseHandler, final JSONArray dataArray, final Context context) {
        try {
            // Each change copies the full current text into the model entry at this position,
            // which keeps the model matching what the user typed.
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

            // The text "null" is treated like a missing value. Because the watcher is already
            // attached, this setText also passes the value back through it into the model.
            if (jsonResponseHandler.getMotorTPDynamicControls().get(position).getValue() != null && !jsonResponseHandler.getMotorTPDynamicControls().get(position).getValue().equalsIgnoreCase("null")) {
                edt.setText(jsonResponseHandler.getMotorTPDynamicControls().get(position).getValue());
            }

            // The hint is skipped only when the placeholder is the literal "null". getString
            // throws if the key is absent, and the outer catch then swallows that error.
            if (!dataArray.getJSONObject(position).getString("TextField_Placeholder").equalsIgnoreCase("null")) {
                edt.setHint(dataArray.getJSONObject(position).getString("TextField_Placeholder"));
                edt.setHintTextColor(ContextCompat.getColor(context, R.color.grey_400));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
