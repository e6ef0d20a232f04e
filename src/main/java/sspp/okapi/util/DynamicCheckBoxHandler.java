/*
 * Builds a toggle for a boolean dynamic-form control from a plain Button whose background switches
 * between the check and uncheck drawables, with a TextView label next to it. The toggle keeps its
 * own state in the button tag. Each tap writes "true" or "false" back into the control's Params
 * value in jsonResponseHandler, so the form data follows the toggle. The control at a given
 * position in dataArray and the one at that position in jsonResponseHandler's control list are
 * taken to be the same control.
 */
package sspp.okapi.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;

import sspp.okapi.Eclectics.DynamicControlsAdapter;
import sspp.okapi.Model.Eclectics.DropDownHandler;
import sspp.okapi.Model.Eclectics.Handler.JsonResponseHandler;
import sspp.okapi.R;

public class DynamicCheckBoxHandler {
    public void populateCheckBox(DynamicControlsAdapter.ViewHolder viewHolder, final JsonResponseHandler jsonResponseHandler, DropDownHandler mDropDownHandlerObject, JSONArray dataArray, final int position, final Context context) {
        try {
            final Button checkBox = new Button(context);
            // The tag holds the toggle state as a Boolean and starts at false, whatever value is
            // already stored.
            checkBox.setTag(false);

            // Full-width params for the label; the box itself gets its own square params further
            // down.
            LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                checkBox.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.check));
            } else {
                checkBox.setBackground(ContextCompat.getDrawable(context,R.drawable.check));
            }
            // The box is a square whose side is the _20sdp dimension converted to pixels.
            int size= context.getResources().getDimensionPixelSize(R.dimen._20sdp);
            LinearLayout.LayoutParams imageParams=new LinearLayout.LayoutParams(size,size);

            checkBox.setLayoutParams(imageParams);
            viewHolder.ll_checkBox.addView(checkBox);
            // A missing Label throws after the box has been added, so the row shows a box with no
            // label, no listener and no hidden containers.
            String textViewLabel = dataArray.getJSONObject(position).getJSONObject("Params").getString("Label");
            TextView checkBoxLabel = new TextView(context);
            checkBoxLabel.setText(textViewLabel);
            checkBoxLabel.setTextColor(ContextCompat.getColor(context,R.color.blue_grey_700));
            checkBoxLabel.setTextSize(16);
            checkBoxLabel.setLayoutParams(boxParams);
            viewHolder.ll_checkBoxLabel.addView(checkBoxLabel);

            viewHolder.ll_editTextWithButton.setVisibility(View.GONE);
            viewHolder.ll_editText.setVisibility(View.GONE);
            viewHolder.ll_TextView.setVisibility(View.GONE);
            viewHolder.rl_editTextAmount.setVisibility(View.GONE);
            viewHolder.rl_editTextMobile.setVisibility(View.GONE);
            // A stored value of "false", in any case, shows the check drawable and any other value
            // shows uncheck, which matches the click handler below, where "true" goes with
            // uncheck.
            if (jsonResponseHandler.getControls().getControls().get(position).getParams().getValue().equalsIgnoreCase("false")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    checkBox.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.check));
                } else {
                    checkBox.setBackground(ContextCompat.getDrawable(context,R.drawable.check));
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    checkBox.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.uncheck));
                } else {
                    checkBox.setBackground(ContextCompat.getDrawable(context,R.drawable.uncheck));
                }
            }

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares the tag's string form, so a Boolean false and the text "false" are
                    // read the same way. Example: with tag false, a tap sets the tag to true,
                    // shows uncheck and stores "true"; a second tap restores false, check and
                    // "false".
                    if (checkBox.getTag().toString().equalsIgnoreCase("false")) {
                        checkBox.setTag(true);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            checkBox.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.uncheck));
                        } else {
                            checkBox.setBackground(ContextCompat.getDrawable(context,R.drawable.uncheck));
                        }
                        jsonResponseHandler.getControls().getControls().get(position).getParams().setValue("true");
                    } else {
                        checkBox.setTag(false);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            checkBox.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.check));
                        } else {
                            checkBox.setBackground(ContextCompat.getDrawable(context,R.drawable.check));
                        }
                        jsonResponseHandler.getControls().getControls().get(position).getParams().setValue("false");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
