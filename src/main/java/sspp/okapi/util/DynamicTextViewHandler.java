/*
 * Fills a read-only row of the dynamic form. It hides the input layouts of other control types,
 * adds the heading through DynamicEditTextHandler, and appends a centred text view with the
 * control's value to ll_editText.
 */
package sspp.okapi.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;

import sspp.okapi.Eclectics.DynamicControlsAdapter;
import sspp.okapi.Model.Eclectics.DropDownHandler;
import sspp.okapi.Model.Eclectics.Handler.JsonResponseHandler;
import sspp.okapi.R;
import sspp.okapi.widget.CustomTextView;

/**
 * Read-only control (type 1): its label, and below it the value the server filled in.
 */
public class DynamicTextViewHandler {
    public void populateTextView(DynamicControlsAdapter.ViewHolder holder, JsonResponseHandler response, DropDownHandler dropDownHandler,
                                 JSONArray jsonArray, int position, Context context) {
        // ll_editText stays visible because the value is added into it.
        holder.ll_editTextWithButton.setVisibility(View.GONE);
        holder.ll_checkBoxWithLabel.setVisibility(View.GONE);
        holder.rl_editTextAmount.setVisibility(View.GONE);
        holder.rl_editTextMobile.setVisibility(View.GONE);
        new DynamicEditTextHandler().addHeading(holder, position, response, jsonArray, context);

        // The value comes from the control at this row's position in the parsed response.
        String value = response.getControls().getControls().get(position).getParams().getValue();
        CustomTextView txtValue = new CustomTextView(context);
        txtValue.setGravity(Gravity.CENTER);
        txtValue.setTextSize(15);
        txtValue.setTextColor(ContextCompat.getColor(context, R.color.blue_grey_700));
        // A JSON null arrives as the text "null" and is shown as empty.
        txtValue.setText(value == null || value.equalsIgnoreCase("null") ? "" : value);
        // Full width with centred gravity centres the text across the row.
        txtValue.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.ll_editText.addView(txtValue);
    }
}
