/*
 * Adds one labelled button to a dynamic-form row and hides the row's other input containers,
 * leaving ll_editText visible. The label comes from Params.Label of the control at the given
 * position in dataArray. No click handling is attached here.
 */
package sspp.okapi.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.Eclectics.DynamicControlsAdapter;
import sspp.okapi.Model.Eclectics.DropDownHandler;
import sspp.okapi.Model.Eclectics.Handler.JsonResponseHandler;
import sspp.okapi.R;

public class DynamicButtonHandler {

    public void populateButtons(DynamicControlsAdapter.ViewHolder viewHolder, final JsonResponseHandler jsonResponseHandler, DropDownHandler dropDownHandler, final JSONArray dataArray, final int position, final Context context) {
        try {
            final Button mBtn = new Button(context);


            // The 300 by 100 size and the margins below are raw pixel values and are not scaled
            // for screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(300,100);

            // setBackground exists only from API 16, so older devices use the deprecated setter.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mBtn.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.green_btn_unpressed));
            } else {
                mBtn.setBackground(ContextCompat.getDrawable(context,R.drawable.green_btn_unpressed));
            }
            // A missing Label throws before the button is added, so the row gets no button and the
            // other containers keep their visibility.
            String buttonText = dataArray.getJSONObject(position).getJSONObject("Params").getString("Label");
            mBtn.setText(buttonText);
            mBtn.setTextColor(context.getResources().getColor(R.color.light_green_700));
            params.rightMargin=50;
            params.leftMargin=50;
            params.bottomMargin=20;
            params.topMargin=20;
            mBtn.setLayoutParams(params);
            viewHolder.ll_editText.addView(mBtn);

            viewHolder.ll_editTextSmall.setVisibility(View.GONE);
            viewHolder.ll_editTextWithButton.setVisibility(View.GONE);
            viewHolder.ll_TextView.setVisibility(View.GONE);
            viewHolder.ll_checkBoxWithLabel.setVisibility(View.GONE);
            viewHolder.rl_editTextAmount.setVisibility(View.GONE);
            viewHolder.rl_editTextMobile.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
